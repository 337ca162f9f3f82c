/*
 * Holds one history step of a layer: preview pixels, a handle to the original image, depth
 * details, a depth bitmap and face and enhancement flags. setPreviewData copies the pixels and
 * queues them with HistoryThreadManager, whose callbacks move mPreviewState from SET through
 * RUNNING to DONE and store the handle FileHandler returned. Original data arrives as a ready
 * handle and is marked DONE at once. clean deletes the stored preview and original through
 * FileHandler.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import android.graphics.Bitmap;

import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;

import java.util.Arrays;

public class HistoryEvent {
    public static final int STATE_NONE = 0;
    public static final int STATE_SET = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_DONE = 3;

    /**
     * Volatile because the worker thread writes it through the job callbacks while other threads
     * read it with getPreviewState.
     */
    private volatile int mPreviewState;
    private int mOriginalState;
    private int mPreviewDepthHeight;
    private int mPreviewDepthWidth;
    private int mOriginalDepthHeight;
    private int mOriginalDepthWidth;
    private int mOriginalHeight;
    private int mOriginalWidth;
    private int mPreviewHeight;
    private int mPreviewWidth;
    public boolean mIsPng = false;
    /**
     * -1 means no stored file; clean skips a handle still at -1.
     */
    private int mOriginalId = -1;
    /**
     * Stays -1 until the background write finishes and onJobDone stores the handle.
     */
    private volatile int mPreviewId = -1;
    private int mOriginalDepthId = -1;
    private int mPreviewDepthId = -1;

    private int mLayerId;

    private boolean isFacePresent = false;
    private boolean isAutoEnhanced = false;

    private Bitmap mDepthBitmap;

    /**
     * Constructor
     *
     * set layerId
     */
    public HistoryEvent(int layerId)
    {
        mLayerId = layerId;
    }

    /**
     * Null data leaves size, state and id unchanged.
     */
    public void setPreviewData(int[] data, int width, int height) {
        if (data != null) {
            // The copy keeps later changes to the caller's array out of the queued job.
            final int[] preData = Arrays.copyOf(data, data.length);

            mPreviewWidth = width;
            mPreviewHeight = height;
            // 1 is STATE_SET: queued but not yet started.
            mPreviewState = 1;

            // If HistoryThreadManager.init has not run, the job is dropped and the state stays SET
            // with the id at -1.
            HistoryThreadManager.addPreview(preData, new HistoryThreadManager.HistoryJobCallback() {

                @Override
                public void onJobStarted() {
                    mPreviewState = HistoryEvent.STATE_RUNNING;
                }

                @Override
                public void onJobDone(int id) {
                    mPreviewId = id;
                    mPreviewState = HistoryEvent.STATE_DONE;
                }
            });
        }
    }

    public void setOriginalData(int handle, int width, int height) {
        // The handle already exists, so the state goes from RUNNING to DONE within this call.
        mOriginalState = HistoryEvent.STATE_RUNNING;

        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalId = handle;
        mOriginalState = HistoryEvent.STATE_DONE;
    }

    /**
     * Set preview depth info
     * @param previewId
     * @param width
     * @param height
     */
    public void setPreviewDepthData(int previewId, int width, int height) {
        mPreviewDepthId = previewId;
        mPreviewDepthWidth = width;
        mPreviewDepthHeight = height;
    }

    public void setOriginalDepthData(int originalDepthId, int width, int height) {
        mOriginalDepthId = originalDepthId;
        mOriginalDepthWidth = width;
        mOriginalDepthHeight = height;
    }

    public void setOriginalDimensions(int width, int height) {
        mOriginalWidth = width;
        mOriginalHeight = height;
    }

    public int getPreviewState() {
        return mPreviewState;
    }

    public int getOriginalState() {
        return mOriginalState;
    }

    public int getLayerId() {
        return mLayerId;
    }

    public int getPreviewId() {
        return mPreviewId;
    }

    public int getOriginalId() {
        return mOriginalId;
    }

    /**
     * Also marks the original DONE, just as setOriginalData does.
     */
    public void setOriginalId(int originalId) {
        mOriginalId = originalId;
        mOriginalState = HistoryEvent.STATE_DONE;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    public boolean getIsPng() {
        return mIsPng;
    }

    public void setIsPng(boolean isPng) {
        mIsPng = isPng;
    }

    public boolean getFaceDetected() {
        return isFacePresent;
    }

    public void setFaceDetected(boolean present) {
        isFacePresent = present;
    }

    public boolean getAutoEnhanced() {
        return isAutoEnhanced;
    }

    public void setAutoEnhanced(boolean present) {
        isAutoEnhanced = present;
    }

    /**
     * Deletes only the preview and original handles; depth ids are left alone.
     */
    public void clean() {
        if (mPreviewId != -1) {
            FileHandler.delete(mPreviewId);
        }
        if (mOriginalId != -1) {
            FileHandler.delete(mOriginalId);
        }
    }

    public void setDepthBitmap(Bitmap bmp) {
        mDepthBitmap = bmp;
    }

    public Bitmap getDepthBitmap() {
        return mDepthBitmap;
    }
}
