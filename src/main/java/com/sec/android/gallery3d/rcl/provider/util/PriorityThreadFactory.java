/*
 * Each newThread call returns an unstarted thread named from a counter shared by all threads of
 * this factory. The priority is set inside run, so it applies to the new thread, not to the
 * caller.
 */
package com.sec.android.gallery3d.rcl.provider.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered threads ("name-1", "name-2" ...) that run at the given Process thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String mName;
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(mName + "-" + mNumber.incrementAndGet()) {
            @Override
            public void run() {
                // Called with no thread id, this sets the priority of the thread running it, which
                // is the new thread.
                Process.setThreadPriority(mPriority);
                r.run();
            }
        };
    }
}
