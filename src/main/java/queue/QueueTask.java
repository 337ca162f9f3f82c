package queue;

/** Kind 0: the last task of a queue; after it the queue's thread ends. */
public class QueueTask implements Runnable {
    private final TaskQueue queue;
    private final int kind;

    public QueueTask(TaskQueue queue, int kind) {
        this.queue = queue;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            queue.worker.shutdown();
        }
    }
}
