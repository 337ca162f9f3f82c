// Stand-in for the vision library's smart cropper: its natives are the C stand-in stubs/native/smart_cropping.c (loaded by the caller before use).
package com.samsung.android.saiv.imageprocessing;

import android.graphics.Rect;

public class SmartCropper {
    private long mHandle;

    public SmartCropper() {
        mHandle = nativeCreate();
    }

    public void setMinCropSize(float ratio) {
        nativeSetMinCropSize(mHandle, ratio);
    }

    public void setImage(int[] argb, int width, int height, int maxSize) {
        nativeSetImage(mHandle, argb, width, height, maxSize);
    }

    public Rect findCropRect(int ratioWidth, int ratioHeight) {
        return nativeFindCropRect(mHandle, ratioWidth, ratioHeight);
    }

    public Rect findObjectRect() {
        return nativeFindObjectRect(mHandle);
    }

    private static native long nativeCreate();
    private static native void nativeSetMinCropSize(long handle, float ratio);
    private static native void nativeSetImage(long handle, int[] argb, int width, int height, int maxSize);
    private static native Rect nativeFindCropRect(long handle, int ratioWidth, int ratioHeight);
    private static native Rect nativeFindObjectRect(long handle);
}
