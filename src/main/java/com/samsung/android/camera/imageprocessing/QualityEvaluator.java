/*
 * Wraps a native quality scorer: the constructor creates a handle from a directory, and the three
 * score getters pass that handle with the pointer taken from an Image to native code. release
 * frees the handle once, and finalize calls it as a fallback.
 */
package com.samsung.android.camera.imageprocessing;

import com.samsung.android.camera.common.Image;

public class QualityEvaluator {
    private long mSeipHandle = 0;

    private native float blurScore(long handle, long imagePtr);

    private native long init(String dir);

    private native float motionBlurScore(long handle, long imagePtr);

    private native float qualityScore(long handle, long imagePtr);

    private native int release(long handle);

    static {
        System.loadLibrary("ImageScreener.camera.samsung");
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public int release() {
        long handle = this.mSeipHandle;
        if (handle != 0) {
            int status = release(handle);
            this.mSeipHandle = 0L;
            return status;
        }
        // -1 signals that no live handle was left, so repeated release calls never reach native
        // code.
        return -1;
    }

    public float getBlurScore(Image image) {
        if (image == null) {
            // -1 marks a null image and the native scorer is not called; the other two getters
            // follow the same rule.
            return -1.0f;
        }
        return blurScore(this.mSeipHandle, image.getPtr());
    }

    public float getQualityScore(Image image) {
        if (image == null) {
            return -1.0f;
        }
        return qualityScore(this.mSeipHandle, image.getPtr());
    }

    public float getMotionBlurScore(Image image) {
        if (image == null) {
            return -1.0f;
        }
        return motionBlurScore(this.mSeipHandle, image.getPtr());
    }

    public QualityEvaluator(String seienrDir) {
        this.mSeipHandle = init(seienrDir);
    }
}
