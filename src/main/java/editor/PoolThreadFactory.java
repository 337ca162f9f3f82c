/*
 * Names the lasso pool's threads "lasso-<kind>-<n>", with n counted separately by each factory.
 */
package editor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Kind 0: the lasso screen's worker threads. */
public class PoolThreadFactory implements ThreadFactory {
    private final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public PoolThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet gives each thread its own number, even across threads: kind 0 yields
        // lasso-0-1, then lasso-0-2.
        return new Thread(r, "lasso-" + kind + "-" + count.incrementAndGet());
    }
}
