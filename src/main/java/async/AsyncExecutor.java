/*
 * Runs submitted tasks one at a time, in the order they were submitted, on one daemon thread named
 * AsyncExecutor. The shared instance is created on first use.
 */
package async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the editor's small setup tasks. */
public final class AsyncExecutor {
    private static AsyncExecutor instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AsyncExecutor");
        // Because the thread is a daemon, it does not hold the process open at exit.
        t.setDaemon(true);
        return t;
    });

    private AsyncExecutor() {
    }

    public static synchronized AsyncExecutor getInstance() {
        if (instance == null) {
            instance = new AsyncExecutor();
        }
        return instance;
    }

    public static void execute(Runnable task) {
        getInstance().executor.execute(task);
    }
}
