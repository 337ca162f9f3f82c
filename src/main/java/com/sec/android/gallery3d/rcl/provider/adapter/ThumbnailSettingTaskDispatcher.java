/*
 * Runs thumbnail AsyncTasks on one shared pool of six background-priority threads fed by an
 * unbounded FIFO queue. After each submission, it drops the oldest queued task whenever more than
 * 72 are waiting.
 */
package com.sec.android.gallery3d.rcl.provider.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.sec.android.gallery3d.rcl.provider.util.PriorityThreadFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailSettingTaskDispatcher {

    private static final String TAG = "AsyncTaskDispatcher";

    private static final int CORE_POOL_SIZE = 6;
    /**
     * This equals the core size, so the pool never grows past six threads, and those core threads
     * are not shrunk by KEEP_ALIVE.
     */
    private static final int MAXIMUM_POOL_SIZE = 6;
    private static final int KEEP_ALIVE = 10;

    private static final int MAX_SIZE = 72;

    private static final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    private static final Executor mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, mQueue, new PriorityThreadFactory("thread-pool", android.os.Process.THREAD_PRIORITY_BACKGROUND));

    public static void put(AsyncTask<Void, Void, Bitmap> task) {
        if (task != null) {
            try {
                task.executeOnExecutor(mExecutor);
                // Drop the oldest pending task once the queue grows too long
                if (mQueue.size() > MAX_SIZE) {
                    // The polled runnable is discarded, so that task never runs; each call removes
                    // at most one.
                    Runnable des = mQueue.poll();
                }
            } catch (Exception e) {
                // Exceptions from executeOnExecutor(), such as resubmitting a task that was
                // already started, are only logged.
                Log.d(TAG, "AsyncTask execution fail." + e.toString());
            }
        }
    }
}
