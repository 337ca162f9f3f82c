package queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Tasks run one after another on their own thread (a render or save queue); a QueueTask of kind 0 ends it. */
public class TaskQueue {
    final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void enqueue(Runnable task) {
        worker.submit(task);
    }
}
