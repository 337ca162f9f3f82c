/*
 * Singleton front for a native photo beauty library. getInstance loads the PhotoEditorBeauty
 * native library on first use, so it must be called before any static native method. getFaceRect
 * turns the four ints from getFaceRect1 into a Rect.
 */
package com.samsung.android.beauty;

import android.graphics.Rect;

public class PhotoEditorBeauty {
    static private PhotoEditorBeauty instance = null;

    private PhotoEditorBeauty() {
    }

    public static PhotoEditorBeauty getInstance() {
        if (instance == null) {
            instance = new PhotoEditorBeauty();
            System.loadLibrary("PhotoEditorBeauty");
        }

        return instance;
    }

    public static native boolean Init();

    public static native void Release();

    public static native void setProperty(int property, int val, int index, int bAll);

    public static native int runFD(byte[] inRgbData, int width, int height, int format);

    public static native int[] getFaceRect1(int index);

    public static native void runBeauty(byte[] output, int outputWidth, int outputHeight, int[] pBeautyProp, int bIsBeauty);

    public Rect getFaceRect(int index) {
        final Rect rect = new Rect();
        final int[] face = getFaceRect1(index);
        // The native array is ordered left, right, top, bottom, unlike Rect's constructor order,
        // hence the field-by-field copy.
        rect.left = face[0];
        rect.right = face[1];
        rect.top = face[2];
        rect.bottom = face[3];
        return rect;
    }

}
