// Stand-in for the SCS SDK task (the vendor AI service SDK can't be had): the outcome of one service call, completed once, with its listeners.
package com.samsung.android.sdk.scs.base.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class Task<TResult> {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final String mTaskId = Integer.toString(sNextId.getAndIncrement());
    private final CountDownLatch mDone = new CountDownLatch(1);
    private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<>();
    private TResult mResult;
    private Exception mException;

    public String getTaskId() {
        return mTaskId;
    }

    public synchronized boolean isComplete() {
        return mDone.getCount() == 0;
    }

    public synchronized boolean isSuccessful() {
        return isComplete() && mException == null;
    }

    public synchronized TResult getResult() {
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    /** Runs the listener when the task completes, or now if it has. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!isComplete()) {
                mListeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    /** Completes with a result; a later completion is ignored. */
    public void setResult(TResult result) {
        complete(result, null);
    }

    /** Completes with a failure; a later completion is ignored. */
    public void setException(Exception exception) {
        complete(null, exception);
    }

    void await() throws InterruptedException {
        mDone.await();
    }

    private void complete(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> listeners;
        synchronized (this) {
            if (isComplete()) {
                return;
            }
            mResult = result;
            mException = exception;
            mDone.countDown();
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (OnCompleteListener<TResult> listener : listeners) {
            listener.onComplete(this);
        }
    }
}
