/*
 * Any thread may queue a task. The scheduled flag keeps at most one drain posted to the main
 * looper at a time, and that drain runs tasks until the queue is empty.
 */
package image;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

import controller.ControllerTask;

/** Runs the controller's image tasks one after another, in the order they were queued, on the main thread. */
public final class Renderer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<ControllerTask> queue = new ArrayDeque<>();
    private boolean scheduled;

    public synchronized void queue(ControllerTask task) {
        queue.add(task);
        if (!scheduled) {
            scheduled = true;
            handler.post(this::drain);
        }
    }

    public synchronized int pending() {
        return queue.size();
    }

    private void drain() {
        while (true) {
            ControllerTask task;
            synchronized (this) {
                task = queue.poll();
                if (task == null) {
                    scheduled = false;
                    return;
                }
            }
            // The task runs outside the lock, so it may queue more work without blocking; tasks
            // queued that way are picked up by this same drain.
            task.run();
        }
    }
}
