package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.imagehandler.ImageLoader;

import java.nio.ByteBuffer;

/**
 * The gallery's portrait decision (factory type 56): runs the portrait engine in its decision mode
 * on a photo file; the outcome is read through getProperty. Only file input is taken: buffer and
 * object runs return 2, this family's failure code.
 */
public class SecPortraitGalleryDecision extends SecPortraitInterface {
    private static final String TAG = "SecPortraitGalleryDecision";
    private static final int ENGINE_MODE = 56;

    private final SinglePortraitWrapper engineHandle = new SinglePortraitWrapper();
    private boolean isInitialized = false;

    @Override
    public synchronized int initialize(int numCpuCores) {
        if (isInitialized) {
            return 0;
        }
        int ret = engineHandle.initialize(ENGINE_MODE, numCpuCores);
        isInitialized = ret == 0;
        return ret;
    }

    @Override
    public synchronized int release() {
        if (!isInitialized) {
            return 0;
        }
        int ret = engineHandle.release();
        if (ret == 0) {
            isInitialized = false;
        }
        return ret;
    }

    /** 0 when the engine decided on the photo; 1 before initialize, 2 when the photo cannot be read. */
    @Override
    public synchronized int run(SecPortraitImageFile in, SecPortraitImageFile out) {
        if (!isInitialized) {
            return 1;
        }
        ImageLoader loader = new ImageLoader();
        ByteBuffer input = loader.loadImage(in.getFilePath());
        if (input == null) {
            Log.e(TAG, "run: cannot load " + in.getFilePath());
            return 2;
        }
        int width = loader.getWidth();
        int height = loader.getHeight();
        engineHandle.setImage(input, width, height, width, height, 2, null, 0, 0, 0, 0, 0);
        return engineHandle.process();
    }

    @Override
    public synchronized int run(SecPortraitImageBuffer in, SecPortraitImageBuffer out) {
        return 2;
    }

    @Override
    public synchronized int run(Object in, Object out, int type) {
        return 2;
    }

    @Override
    public synchronized Object getData(int type) {
        return null;
    }

    @Override
    public synchronized void setData(int type, Object data) {
    }

    @Override
    public synchronized int getProperty(int type) {
        return engineHandle.getProperty(type);
    }

    @Override
    public synchronized void setProperty(int type, int data) {
        engineHandle.setProperty(type, data);
    }
}
