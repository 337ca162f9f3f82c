/*
 * Runs a background loading loop on its own thread and reports when loading starts and finishes to
 * a listener on the main thread. Each pass clears the dirty flag and calls the load-data callback.
 * Once a pass returns true and nothing has marked the data dirty since, the thread reports
 * finished and waits until notifyDirty() or terminate() wakes it. Loading-state changes go through
 * a main-looper Handler, and a message is posted only when the state actually changes. After
 * terminate(), a final finish is reported and all references are dropped.
 */
package com.sec.android.gallery3d.rcl.provider.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class GalleryPickerDataLoader extends Thread {

    private static final String TAG = "GalleryPickerDataLoader";

    private static final int MSG_LOAD_START = 1;
    private static final int MSG_LOAD_FINISH = 2;

    private Handler mHandler;

    private GalleryPickerDataLoadingListener mLoadingListener;
    private GalleryPickerOnLoadDataListener mOnLoadDataListener;

    private volatile boolean mActive = true;
    private volatile boolean mDirty = true;
    /**
     * Only run() changes this, through updateLoading(), so start and finish messages always
     * alternate.
     */
    private volatile boolean mIsLoading = false;

    public GalleryPickerDataLoader(Context context, String parentsName) {
        super("GalleryPickerDataLoadTask" + parentsName);
        initHandler(context);
    }

    @Override
    public void run() {
        // This stays false until a pass reports success, so the first pass always loads, and a
        // false result from onLoadData() makes the loop load again at once instead of waiting.
        boolean setLoadingTrue = false;
        while (mActive) {
            synchronized (this) {
                if (mActive && !mDirty && setLoadingTrue) {
                    loadFinished();
                    try {
                        // The wait is released by notifyAll() in notifyDirty() or terminate(),
                        // after which the loop rechecks mActive and mDirty.
                        wait();
                    } catch (InterruptedException e) {
                        Log.w(TAG, "unexpected interrupt: " + this);
                    }
                    continue;
                }
            }
            // Load outside the lock so notifyDirty() and terminate() are not blocked
            mDirty = false;
            // Because mDirty was cleared just before this, a notifyDirty() during onLoadData()
            // sets it again and forces one more pass.
            loadStarted();
            if (mOnLoadDataListener != null) {
                setLoadingTrue = mOnLoadDataListener.onLoadData();
            }
        }
        // This covers a loop that ended mid-load; if the last report was already a finish,
        // updateLoading() sends nothing.
        loadFinished();
        clear();
    }

    public synchronized void notifyDirty() {
        mDirty = true;
        notifyAll();
    }

    public synchronized void terminate() {
        mActive = false;
        notifyAll();
    }

    public boolean isActive() {
        return mActive;
    }

    public void setOnLoadDataListener(GalleryPickerOnLoadDataListener onLoadDataListener) {
        mOnLoadDataListener = onLoadDataListener;
    }

    public void setLoadingListener(GalleryPickerDataLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    private void loadStarted() {
        updateLoading(true);
    }

    private void loadFinished() {
        updateLoading(false);
    }

    private void updateLoading(boolean loading) {
        if (mIsLoading != loading) {
            mIsLoading = loading;
            // Back-to-back passes with no wait between them post a single start message, not one
            // per pass.
            mHandler.sendEmptyMessage(loading ? MSG_LOAD_START : MSG_LOAD_FINISH);
        }
    }

    private void clear() {
        mHandler = null;
        mLoadingListener = null;
        mOnLoadDataListener = null;
    }

    private void initHandler(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // This runs on the main thread, and the null checks skip the callbacks once
                // clear() has dropped the listener.
                switch (message.what) {
                    case MSG_LOAD_START:
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingStarted();
                        }
                        break;

                    case MSG_LOAD_FINISH:
                        if (mLoadingListener != null) {
                            mLoadingListener.onLoadingFinished();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Return true when the data is fully loaded so the loader can go idle.
     */
    public interface GalleryPickerOnLoadDataListener {
        public boolean onLoadData();
    }
}
