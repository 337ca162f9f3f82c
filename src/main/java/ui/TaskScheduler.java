package ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Runs a task on the screen's main thread after a delay in milliseconds, unless the screen is closing by then. */
public final class TaskScheduler {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TaskScheduler(Activity activity) {
        this.activity = activity;
    }

    public void schedule(long delayMillis, Runnable task) {
        handler.postDelayed(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                task.run();
            }
        }, delayMillis);
    }
}
