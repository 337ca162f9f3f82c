/*
 * Runs jobs on a ThreadPoolExecutor through Worker objects, each of which is at once the Runnable,
 * the caller's Future and the job's JobContext. A job is skipped if it was cancelled before it
 * starts; after that, cancel only sets a flag the job can poll. When run ends, the result is
 * published under the worker's lock and waiters are woken. The result is null for a skipped or
 * failed job. The listener, if there is one, is then called on the pool thread.
 */
package com.sec.android.mimage.photoretouching.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs jobs on a small pool of background threads; each job can see whether it was cancelled. */
public class ThreadPool {
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = 8;
	private static final int KEEP_ALIVE_TIME = 10; // seconds

	public interface Job<T> {
		T run(JobContext jc);
	}

	public interface JobContext {
		boolean isCancelled();
	}

	private final ThreadPoolExecutor mExecutor;

	public ThreadPool() {
		this(CORE_POOL_SIZE, MAX_POOL_SIZE);
	}

	public ThreadPool(int coreThreads, int maxThreads) {
		// The queue has no bound, so jobs beyond the busy threads wait in it in submission order.
		mExecutor = new ThreadPoolExecutor(coreThreads, maxThreads, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public <T> Future<T> submit(Job<T> job) {
		return submit(job, null);
	}

	/** Runs the job in the background; the listener hears of it when it is done. */
	public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
		Worker<T> w = new Worker<T>(job, listener);
		mExecutor.execute(w);
		return w;
	}

	private static class Worker<T> implements Runnable, Future<T>, JobContext {
		private final Job<T> mJob;
		private final FutureListener<T> mListener;
		private volatile boolean mIsCancelled;
		/**
		 * Guarded by the worker's lock; run sets it together with mResult before notifyAll.
		 */
		private boolean mIsDone;
		private T mResult;

		Worker(Job<T> job, FutureListener<T> listener) {
			mJob = job;
			mListener = listener;
		}

		public void run() {
			T result = null;
			if (!mIsCancelled) {
				try {
					result = mJob.run(this);
				} catch (Throwable ex) {
					QuramUtil.LogE("Exception in running a job: " + ex);
				}
			}
			synchronized (this) {
				mResult = result;
				mIsDone = true;
				notifyAll();
			}
			if (mListener != null) {
				mListener.onFutureDone(this);
			}
		}

		public void cancel() {
			mIsCancelled = true;
		}

		public boolean isCancelled() {
			return mIsCancelled;
		}

		public synchronized boolean isDone() {
			return mIsDone;
		}

		public synchronized T get() {
			waitDone();
			return mResult;
		}

		public synchronized void waitDone() {
			while (!mIsDone) {
				try {
					wait();
				} catch (InterruptedException ex) {
					// On interrupt, the flag is restored and waiting stops early, so get can
					// return null before the job has finished.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
