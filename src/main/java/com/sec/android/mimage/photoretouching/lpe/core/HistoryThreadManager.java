/*
 * Runs queued preview writes one at a time on a single background thread. addPreview queues a job
 * and wakes the worker, which drains the queue in order, calling onJobStarted, FileHandler.write,
 * then onJobDone with the returned handle. lock pauses draining before the next job, release
 * resumes it, and close sets the exit flag, drops pending jobs and wakes the worker. init must run
 * first, since addPreview drops jobs while the queue is null.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes preview data of the History Events through FileHandler
 * on a background thread.
 */
public class HistoryThreadManager {
    /**
     * exit ends the worker's outer loop; sLocked stops the worker from taking new jobs. Both are
     * written by callers and read by the worker.
     */
    private static boolean exit = false;
    private static boolean sLocked = false;

    private static LinkedBlockingQueue<HistoryJob> sJobQueue;
    /**
     * Monitor shared by callers and the worker for wait and notify.
     */
    private static Object obj;

    /**
     * Must be called.
     */
    public static void init() {
        exit = false;
        obj = new Object();
        sJobQueue = new LinkedBlockingQueue<HistoryJob>();
        // shutdown lets the already running JobThread continue but accepts no further tasks.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new JobThread());
        executor.shutdown();
    }

    public static void lock() {
        Utils.l("HistoryThreadMananger::locked");
        // A job already running is not interrupted; the worker checks the flag before each poll.
        sLocked = true;
    }

    public static void release() {
        Utils.l("HistoryThreadMananger::released");
        sLocked = false;

        if (obj != null) {
            synchronized (obj) {
                obj.notify();
            }
        }
    }

    public static void close() {
        exit = true;
        if (sJobQueue != null) {
            // Cleared jobs never run, so their callbacks never fire.
            sJobQueue.clear();
        }
        if (obj != null) {
            synchronized (obj) {
                obj.notify();
            }
        }
    }

    public static void addPreview(int[] data, HistoryJobCallback callback) {
        if (sJobQueue != null) {
            // Jobs run in the order added; a null queue silently drops the job.
            sJobQueue.add(new HistoryJob(data, callback));
        }
        if (obj == null) {
            obj = new Object();
        }
        // Notifying under the monitor wakes a worker waiting on an empty queue.
        synchronized (obj) {
            obj.notify();
        }
    }

    public static class HistoryJob {
        HistoryJobCallback callback;
        int[] data;

        public HistoryJob(int[] data, HistoryJobCallback callback) {
            this.data = data;
            this.callback = callback;
        }
    }

    public interface HistoryJobCallback {
        public void onJobStarted();

        public void onJobDone(int id);
    }

    private static class JobThread implements Runnable {

        @Override
        public void run() {
            while (!exit) {

                HistoryJob currJob = null;

                // Drains jobs while unlocked, checking the lock before each one.
                while ((!sLocked && (currJob = sJobQueue.poll()) != null)) {
                    Utils.l("HistoryThreadManager::Doing Job. " + currJob);
                    long time = System.currentTimeMillis();

                    if (currJob.callback != null) {
                        currJob.callback.onJobStarted();
                    }
                    int handle = FileHandler.write(currJob.data);

                    Utils.l("HistoryThreadManager::Job time: " + (System.currentTimeMillis() - time) + " ms");
                    if (currJob.callback != null) {
                        currJob.callback.onJobDone(handle);
                    }
                    Utils.l("HistoryThreadManager::Job done. " + currJob);
                }

                // Jobs left while unlocked go straight back to draining instead of waiting.
                if (!sLocked && sJobQueue.peek() != null) {
                    continue;
                }
                Utils.l("HistoryThreadManager:: waiting: Job Count: " + sJobQueue.size());
                synchronized (obj) {
                    try {
                        // Checking again under the monitor means a job added just before this
                        // block is seen, and one added after it notifies only once the wait has
                        // begun.
                        if (sLocked || sJobQueue.peek() == null) {
                            obj.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps going.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
