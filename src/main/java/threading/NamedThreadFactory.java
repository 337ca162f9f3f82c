/*
 * Gives each thread a pool-specific name and the lowest priority.
 */
package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Threads named by their pool (kind 10: the preset pool), background priority. */
public class NamedThreadFactory implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter belongs to this factory and its first value is 1. Kind 10 gives preset-1,
        // preset-2 and so on; any other kind gives worker-N.
        Thread t = new Thread(r, (kind == 10 ? "preset-" : "worker-") + count.incrementAndGet());
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
