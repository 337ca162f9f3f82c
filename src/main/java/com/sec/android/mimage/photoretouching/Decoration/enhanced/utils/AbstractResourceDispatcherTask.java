package com.sec.android.mimage.photoretouching.Decoration.enhanced.utils;

import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Background work unit keyed by mKey. Equality and hash go by key only, so the dispatcher treats
 * two tasks with equal keys as the same request.
 */
public abstract class AbstractResourceDispatcherTask<TK> implements Runnable {
    private static final String TAG = AbstractResourceDispatcherTask.class.getSimpleName();

    protected TK mKey;
    protected WeakReference<View> mView;

    private Future<?> mFuture;

    private boolean mIsSuccess;

    protected Object mValue;
    private ResourceDispatcher mResourceDispatcher;

    public AbstractResourceDispatcherTask(TK key) {
        this.mKey = key;
    }

    public TK getKey() {
        return mKey;
    }

    public View getView() {
        return mView == null ? null : mView.get();
    }

    public void setView(View view) {
        // Held weakly so a pending task does not keep its view alive. getView() returns null once
        // the view is collected or if no view was set.
        this.mView = new WeakReference<>(view);
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public void setResourceDispatcher(ResourceDispatcher dispatcher) {
        mResourceDispatcher = dispatcher;
    }

    public Future<?> getFuture() {
        return mFuture;
    }

    public void setFuture(Future<?> future) {
        mFuture = future;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    void setSuccess(boolean success) {
        mIsSuccess = success;
    }

    // return true to cache
    public boolean useCache() {
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //// THREAD 				MAIN UI THREAD		BACKGROUND THREAD POOL
    //// CALLBACK METHOD		onPreDispatch		onDispatch
    ////						onPostDispatch(false)
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * CALL ON THE MAIN UI THREAD
     */
    public abstract void onPreDispatch();

    /**
     * CALL ON THE <b>BACKGROUND</b> THREAD POOL
     * @return the value loaded from function, should be return <i>null</i> if you want to try again next time {@link #onPreDispatch()} called
     */
    public abstract Object onDispatch() throws IOException;

    /**
     * CALL ON THE MAIN UI THREAD
     * @param updateValue the value load from mResourceDispatcher
     * @param fromCache indicate that <i>updateValue</i> is loaded from cache or load new
     */
    public abstract void onPostDispatch(Object updateValue, boolean fromCache);

    public abstract void onDestroy();

    @Override
    public final void run() {
        try {
            // If onDispatch throws, mValue is not reassigned. Both paths notify the dispatcher, so
            // the main thread always gets a result message.
            mValue = onDispatch();
            // With useCache() false, a non-null value still leaves success false, so the value is
            // not cached and the listener gets onFailed.
            if (mValue != null && useCache()) {
                mIsSuccess = true;
            }
            mResourceDispatcher.notifyDispatcherTaskFinished(this);
        } catch (Throwable e) {
            Log.d(TAG, "mResourceDispatcher failed " + e.getMessage());
            mResourceDispatcher.notifyDispatcherTaskFinished(this);
        }
    }

    protected void runOnUiThread(Callable<Void> callable) {
        mResourceDispatcher.runOnUiThread(this, callable);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractResourceDispatcherTask<?>) {
            AbstractResourceDispatcherTask<?> target = (AbstractResourceDispatcherTask<?>) o;
            if (getKey().equals(target.getKey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        TK key = getKey();
        // A null key falls back to identity hash.
        return key == null ? super.hashCode() : key.hashCode();
    }

}
