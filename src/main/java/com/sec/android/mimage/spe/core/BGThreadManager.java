package com.sec.android.mimage.spe.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sec.android.mimage.spe.util.Utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @brief Thread wrapper providing a single, non-UI Thread facility where some
 *        jobs can be added to Queue.
 */
public class BGThreadManager {
	private static final String TAG = "SPE_BGThreadManager";
	private Context mContext;

	/**
	 * Owns one worker thread at minimum priority that runs queued jobs one at a time, in the order
	 * they were added. The thread starts in the constructor, but queued jobs wait while the
	 * manager is locked.
	 */
	public static class OriginalThreadManager {

		private Thread thread;
		public static class OriginalJob {
			Runnable job;
			JobDoneCallBack callback;

			public OriginalJob(Runnable r, JobDoneCallBack callback) {
				this.job = r;
				this.callback = callback;

			}
		}

		public interface JobDoneCallBack {
			public void onJobDone();

			public void onJobFailed();
		}

		private class JobThread implements Runnable {

			@Override
			public void run() {
				Log.i(TAG, "Original Thread: " + Thread.currentThread().getName());

				// Records the worker thread so addJob can tell when it is called from a job and
				// run that job inline instead of queueing it.
				thread = Thread.currentThread();
				// Algo:
				// Check if we have items in Queue

				// if yes, do this task, else wait for addition of item and do
				// that.
				while (true) {
					if (exit)
						break;
					if (!sLocked) {
						OriginalJob currJob = sJobQueue.poll();
						BGThreadManager instance = mInstance;
						
						if (currJob != null && instance != null) {
							Utils.log("OriginalThreadManager::Doing Job. " + currJob.job);
							long start = System.currentTimeMillis();
							// The job runs while holding three locks: the owning BGThreadManager,
							// this class and BGThreadManager.class. Other code that locks any of
							// these waits for the job to finish. exit is checked again inside, so
							// a close() during that wait skips the job.
							synchronized (instance) {
								synchronized(OriginalThreadManager.class) {
									if (exit)
										break;
									//current time set at immediately before the thread run
									sOriginalTime = System.currentTimeMillis();
									// Only the first job is delayed by 1000 ms. Later jobs start
									// without delay.
									if (mFirstTime) {
										try {
											Thread.sleep(1000);
										} catch (Exception e) {

										}
										mFirstTime = false;
									}
									synchronized(BGThreadManager.class) {
										if (!exit)
											currJob.job.run();
									}
									//current time set at immediately after the thread run
									sOriginalTime = System.currentTimeMillis();
								}
							}

							// The callback runs after all locks are released. This loop only ever
							// calls onJobDone.
							if (currJob.callback != null) {
								currJob.callback.onJobDone();
							}
							Utils.log("OriginalThreadManager::Job done. " + currJob.job);
							continue;
						}
					}
					OriginalJob currJob = null;
					if (!sLocked) {
						currJob = sJobQueue.peek();
						if (currJob != null)
							continue;
					}

					// thread wait part
					Utils.log("OriginalThreadManager:: waiting: Job Count: " + sJobQueue.size());
					Log.i(TAG, "original going to wait....");
					synchronized (obj) {
						// object notification part
						try {
							// This check and addJob's add-then-notify share the obj lock. A job
							// added after the check therefore ends the wait and is not missed.
							if (!sLocked){
								currJob = sJobQueue.peek();
								if (currJob != null)
									continue;
							}
							obj.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Log.i(TAG, "end of original thread..");
			}
		}

		/**
		 * Set just before and just after each job, so it holds the time of the last job boundary.
		 */
		public long sOriginalTime = System.currentTimeMillis();
		private LinkedBlockingQueue<OriginalJob> sJobQueue;
		private boolean exit = false;
		/**
		 * Starts locked. Jobs only accumulate until release() is called.
		 */
		private boolean sLocked = true;
		private BGThreadManager mInstance;
		private Object obj;
		private boolean mFirstTime = true;

		public OriginalThreadManager(BGThreadManager instance) {
			exit = false;
			this.mInstance = instance;
			obj = new Object();
			sJobQueue = new LinkedBlockingQueue<OriginalJob>();
			Thread orig = new Thread(new JobThread());
			orig.setPriority(Thread.MIN_PRIORITY);
			orig.start();
		}

		public void lock() {
			Log.i(TAG, "OriginalThreadMananger::locked: " + this.hashCode());
			sLocked = true;
		}

		public void release() {
			Log.i(TAG, "OriginalThreadMananger::released");
			sLocked = false;
			synchronized (obj) {
				obj.notify();
			}

		}

		public void close() {
			Log.i(TAG, "Closing Original Thread Manager...");
			// Clears pending jobs, then unlocks and notifies so a waiting worker wakes up, sees
			// exit and leaves its loop.
			exit = true;
			sJobQueue.clear();
			sLocked = false;
			thread = null;
			synchronized (obj) {
				obj.notify();
			}

			mInstance = null;
		}

		public void addJob(Runnable r, JobDoneCallBack callback) {
			// Algo: Add the job to the queue. If a sleeping job is ON for
			// original thread,
			// then awake it. It is assumed that there are multiple producer of
			// jobs and a
			// single consumer (original thread)

			// A job added from the original thread itself runs right away
			if ((Thread.currentThread() == thread) ) {
				r.run();
			} else {

				Utils.log("Adding Job.. " + r);

				if (sJobQueue == null) {
					Utils.log("sJobQueue is null.. " + r);
				} else {
					synchronized (obj) {
						sJobQueue.add(new OriginalJob(r, callback));
						obj.notify();
						Log.i(TAG, "job added notified..");
					}

				}

			}
		}
	}

	private OriginalThreadManager mOriginal;
	private AppManager mAppManager;

	public BGThreadManager(Context context, AppManager appmgr) {
		mAppManager = appmgr;
		mContext = context;
		mOriginal = new OriginalThreadManager(this);
		// Jobs added from here on stay queued until releaseOriginalAfter or a release runs.
		mOriginal.lock();

	}

	public void addOriginalJob(Runnable r) {
		mOriginal.addJob(r, null);
	}

	public void onDestroy() {
		if (mOriginal != null)
			mOriginal.close();
	}

	/**
	 * mContext must be an Activity, otherwise this cast throws ClassCastException.
	 */
	public void runOnUiThread(Runnable r) {
		((Activity) mContext).runOnUiThread(r);
	}

	/**
	 * Sleeps on a new thread so the caller is not blocked for ms milliseconds.
	 */
	public void releaseOriginalAfter(final int ms) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mOriginal != null)
					mOriginal.release();
			}
		}.start();

	}

}
