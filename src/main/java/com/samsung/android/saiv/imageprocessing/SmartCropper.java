package com.samsung.android.saiv.imageprocessing;

import android.graphics.Rect;

/**
 * Smart crop of the vision library (libsaiv_vision.so): finds the main object of an ARGB image and
 * the crop window of a given ratio around it, no smaller than the minimum crop size (a share of
 * the largest window of that ratio).
 */
public class SmartCropper {
    static {
        System.loadLibrary("saiv_vision");
    }

    private float mMinCropSize = 0.5f;
    private int[] mImage;
    private int mWidth;
    private int mHeight;

    public void setMinCropSize(float minCropSize) {
        mMinCropSize = minCropSize;
    }

    /**
     * maxSize is the longest side the analysis works on; the rects come back in image pixels.
     */
    public void setImage(int[] argb, int width, int height, int maxSize) {
        mImage = argb;
        mWidth = width;
        mHeight = height;
    }

    public Rect findObjectRect() {
        return toRect(nativeFindObjectRect(mImage, mWidth, mHeight));
    }

    public Rect findCropRect(int ratioW, int ratioH) {
        return toRect(nativeFindCropRect(mImage, mWidth, mHeight, ratioW, ratioH, mMinCropSize));
    }

    private static Rect toRect(int[] r) {
        return r == null ? null : new Rect(r[0], r[1], r[2], r[3]);
    }

    private static native int[] nativeFindObjectRect(int[] argb, int width, int height);

    private static native int[] nativeFindCropRect(int[] argb, int width, int height, int ratioW, int ratioH, float minCropSize);
}
