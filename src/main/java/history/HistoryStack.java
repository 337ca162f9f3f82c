package history;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Undo steps of a selection screen, kept in order; work on them runs on one thread. */
public class HistoryStack {
    private final ArrayDeque<Object> steps = new ArrayDeque<>();
    private final ExecutorService worker = newIdleReleasingWorker();

    private static ExecutorService newIdleReleasingWorker() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public void submit(Runnable task) {
        worker.submit(task);
    }

    public synchronized void clear() {
        steps.clear();
    }
}
