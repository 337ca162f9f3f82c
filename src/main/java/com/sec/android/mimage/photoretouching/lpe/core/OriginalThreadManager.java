/*
 * Runs submitted Runnables in queue order on a background worker thread started by init(). addJob
 * queues a job and wakes the worker through the shared monitor object; lock() stops the worker
 * from taking jobs until release() notifies it. After each job the worker calls its callback's
 * onJobDone, or onJobFailed if the job threw a RuntimeException. close() sets the exit flag, drops
 * the queue and wakes the worker so its loop can end.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import android.util.Log;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.util.concurrent.LinkedBlockingQueue;

public class OriginalThreadManager {

	private static final String TAG = "PEDIT_OriginalThreadManager";
	
	private static Object obj;
	private static LinkedBlockingQueue<OriginalJob> sJobQueue;
	private static boolean exit = false;

	private static Thread thread;

	private static boolean sLocked = false;
	
	public interface JobDoneCallBack{
		
		void onJobDone();
		
		void onJobFailed();
	}
	
	public static class OriginalJob {
		Runnable job;
		JobDoneCallBack callback;
		
		public OriginalJob(Runnable r, JobDoneCallBack callBack){
			job = r;
			callback= callBack;
		}
	}
	
	public static void init() {
		exit = false;
		obj = new Object();
		sJobQueue = new LinkedBlockingQueue<OriginalJob>();
		// The thread field is set by the worker itself once it starts running, so
		// isOriginalThread() is false until then.
		new Thread(new JobThread()).start();
		return;
	}

	// Pauses/resumes processing of queued jobs.
	public static void lock() {
		Utils.l("OriginalThreadMananger::locked");
		sLocked = true;
	}

	public static void release() {
		Utils.l("OriginalThreadMananger::released");
		sLocked = false;
		if (obj != null) {
			synchronized (obj) {
				obj.notify();
			}
		}
	}

	public static boolean isOriginalThread() {
		return Thread.currentThread() == thread;
	}

	public static void close() {
		Log.i(TAG, "Closing Original Thread Manager...");
		exit = true;
		if (sJobQueue != null) {
			sJobQueue.clear();
			sJobQueue = null;
		}
		thread = null;
		if (obj != null) {
			synchronized (obj) {
				obj.notify();
			}
		}
	}

	public static int getQueuedCount() {
		// The +1 counts a job taken as in progress: two queued jobs give 3.
		return isJobsDone()?0:sJobQueue.size()+1;
	}
	
	public static boolean isJobsDone() {
		LinkedBlockingQueue<OriginalJob> q = sJobQueue;
		Thread t = thread;
		// Jobs count as done when there is no queue, or the queue is empty and the worker is
		// absent or blocked in wait().
		return q == null || (q.size() == 0 && (t == null || t.getState() == Thread.State.WAITING));
	}
	
	public static void addJob(Runnable r, JobDoneCallBack callBack) {
		// A job submitted from the worker runs at once on the caller's stack, ahead of every
		// queued job.
		if (Thread.currentThread() == thread) {
			r.run();
			if (callBack != null)
				callBack.onJobDone();
		} else {
			Utils.l("Adding Job.. " + r);
			if (sJobQueue == null) {
				Utils.l("sJobQueue is null.. " + r);
				return;
			}
			sJobQueue.add(new OriginalJob(r, callBack));
			synchronized (obj) {
				obj.notify();
			}
		}
	}
	
	private static class JobThread implements Runnable {

		/**
		 * The worker keeps the queue and monitor it was created with; once close() or a later
		 * init() replaces sJobQueue, the loop test fails and this worker ends.
		 */
		private final LinkedBlockingQueue<OriginalJob> mQueue = sJobQueue;
		private final Object mLock = obj;

		@Override
		public void run() {
			Log.i(TAG, "Original Thread: " + Thread.currentThread().getName());
			thread = Thread.currentThread();
			while (!exit && mQueue == sJobQueue) {
				if (sJobQueue == null) {
					continue;
				}
				OriginalJob currJob = null;
				
				if (!sLocked) {
					currJob = mQueue.poll();
					
					if (currJob != null) {
						Utils.l("OriginalThreadManager::Doing Job. " + currJob.job);
						long time = System.currentTimeMillis();
						try {
							currJob.job.run();
						} catch (RuntimeException e) {
							Log.e(TAG, "OriginalThreadManager::Job failed. " + currJob.job, e);
							if(currJob.callback!= null)
								currJob.callback.onJobFailed();
							// A failed job gets no onJobDone, and the worker goes on to the next
							// job.
							continue;
						}
						Utils.l("OriginalThreadManager::Job time: " + (System.currentTimeMillis() - time) + " ms");
						if(currJob.callback!= null)
							currJob.callback.onJobDone();
						Utils.l("OriginalThreadManager::Job done. " + currJob.job);
						continue;
					}
				}
				
				if (!sLocked) {
					currJob = mQueue.peek();
					if (currJob != null) {
						continue;
					}
				}
					
				if (sJobQueue == null)
					continue;
				
				Utils.l("OriginalThreadManager:: waiting: Job Count: " + mQueue.size());
				synchronized (mLock) {
					try {
						// The test is repeated while holding the monitor, so a job added and
						// notified after the checks above is not missed.
						if (!exit && mQueue == sJobQueue && (sLocked || mQueue.isEmpty()))
							mLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			Log.i(TAG, "end of original thread..");
		}
	}
}
