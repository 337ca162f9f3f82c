/*
 * Wraps one layer's ImageData and connects it to the GL preview, the layer manager, the history
 * manager and the state manager. Each decode call builds a DecodeTask that shares this layer's
 * ImageData and GL context. ImageData reports back through mImageDataListener, which sends preview
 * pixels to the preview view and icons to the layer manager, and hands out the shared managers. A
 * layer id of -1 means setId has not run yet, and preview pushes are skipped until it has.
 */
package com.sec.android.mimage.photoretouching.lpe.layer;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;

public class LayerData {
    private GLContext mGLContext;
    private ImageData mImageData;
    private LayerManager mLayerManager;
    private HistoryManager mHistoryManager;
    private GLPreviewView mPreviewView;
    private StateManager mStateManager;

    /**
     * Stays -1 until setId runs. The preview callback checks for -1 before sending pixels, and
     * onIconUpdated passes the value to the layer manager unchanged.
     */
    private int mLayerId = -1;

    public int getLayerId() {
        return mLayerId;
    }

    public void setId(int id) {
        mLayerId =  id;
    }

    public LayerData(GLContext glContext, LayerManager layerManager, StateManager stateManager, HistoryManager historyManager, GLPreviewView previewView) {
        mGLContext = glContext;
        mLayerManager = layerManager;
        mHistoryManager = historyManager;
        mPreviewView = previewView;
        mStateManager = stateManager;
        // mImageDataListener is set by a field initializer, and Java runs all field initializers
        // before the constructor body, so the listener already exists here even though it is
        // declared further down.
        mImageData = new ImageData(mImageDataListener, glContext, historyManager);
    }

    public void draw() {

    }


    /**
     * Decodes a file path into this layer's ImageData. It calls start() when async is true;
     * otherwise it calls run() directly from this method.
     */
    public void decode(String filePath, DecodeTask.OnDecodeListener listener, boolean async, boolean isSuperImpose) {
        DecodeTask task = new DecodeTask(filePath, mImageData, listener, mGLContext, isSuperImpose);
        if (async) {
            task.start();
        } else {
            task.run();
        }
    }

    /**
     * Works like the path-only variant but also hands the Uri to DecodeTask, with the same
     * start/run choice.
     */
    public void decode(String filePath, Uri uri, DecodeTask.OnDecodeListener listener, boolean async, boolean isSuperImpose) {
        DecodeTask task = new DecodeTask(filePath, uri, mImageData, listener, mGLContext, isSuperImpose);
        if (async) {
            task.start();
        } else {
            task.run();
        }
    }

    /**
     * A Uri-only decode always goes through start(); it offers no synchronous path.
     */
    public void decode(Uri uri, DecodeTask.OnDecodeListener listener, boolean isSuperImpose) {
        DecodeTask task = new DecodeTask(uri, mImageData, listener, mGLContext, isSuperImpose);
        task.start();
    }


    /**
     * A bitmap decode passes no listener to DecodeTask; otherwise it follows the same start/run
     * choice as the path variants.
     */
    public void decode(Bitmap bitmap, boolean async, boolean isSuperImpose) {
        DecodeTask task = new DecodeTask(bitmap,mImageData, mGLContext, isSuperImpose);
        if (async) {
            task.start();
        } else {
            task.run();
        }
    }

    public int[] getPreviewBuffer() {
        return mImageData.getPreviewBuffer();
    }

    public int getPreviewWidth() {
        return mImageData.getPreviewWidth();
    }

    public int getPreviewHeight() {
        return mImageData.getPreviewHeight();
    }

    private ImageData.ImageDataListener mImageDataListener = new ImageData.ImageDataListener() {
        @Override
        public void onPreviewUpdated() {
            // Pixels are sent only once the layer has an id and while the preview view is not
            // long-clicked. Otherwise the update is dropped; nothing is stored for later.
            if (mLayerId != -1 && !mPreviewView.isLongClicked()) {
                mPreviewView.setImageData(getPreviewBuffer(), getPreviewWidth(), getPreviewHeight(), mLayerId);
            }
        }

        @Override
        public void onOriginalUpdated() {
            mPreviewView.onOriginalDataUpdated();
        }

        @Override
        public void displayBitmap(Bitmap bmp) {

        }

        @Override
        public void onIconUpdated(Bitmap bmp) {
            // getLayerId here resolves to the listener's own method below, which returns the same
            // mLayerId.
            mLayerManager.updateLayerIcon(bmp, getLayerId());

        }

        @Override
        public int getLayerId() {
            return mLayerId;
        }

        @Override
        public void onEffectThumbsUpdated() {

        }

        @Override
        public LayerManager getLayerManager() {
            return mLayerManager;
        }

        @Override
        public HistoryManager getHistoryManager() {
            return mHistoryManager;
        }

        @Override
        public void clearSelectionBorder() {
            mLayerManager.clearSelectionBorder();
        }

        @Override
        public int[] getPreviewOutputBuffer() {
            return mLayerManager.getPreviewOutputBuffer();
        }

        @Override
        public int getServiceId() {
            return mLayerManager.getmServiceId();
        }

        @Override
        public void onPreviewUpdate(int width, int height) {
            mLayerManager.onPreviewUpdate(width, height);
        }

        @Override
        public StateManager getStateManager() {
            return mStateManager;
        }
    };

    public ImageData getImageData() {
        return mImageData;
    }
}
