package com.sec.android.mimage.photoretouching.util;

/** The pending result of a job submitted to a ThreadPool. */
public interface Future<T> {
	void cancel();

	boolean isCancelled();

	boolean isDone();

	/** Waits for the job and returns its result (null when it failed or was cancelled). */
	T get();

	void waitDone();
}
