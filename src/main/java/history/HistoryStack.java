package history;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Undo steps of a selection screen, kept in order; work on them runs on one thread. */
public class HistoryStack {
    private final ArrayDeque<Object> steps = new ArrayDeque<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public void submit(Runnable task) {
        worker.submit(task);
    }

    public synchronized void clear() {
        steps.clear();
    }
}
