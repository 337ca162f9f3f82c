package com.samsung.android.saiv.face;

/**
 * Slim figure (slim legs) of the face library (libsaiv_face_jni.so): finds the foot position of
 * the person below the faces, draws the legs slimmer by a level, then crops the image to the
 * narrower width the slimming leaves and reports the foot position of the cropped image.
 */
public class slimFigureEngine {
    static {
        System.loadLibrary("saiv_face_jni");
    }

    public static native void Init();

    public static native void Release();

    public static native int GetFootPosition(int[] argb, int width, int height, int faceCount,
                                             int[] left, int[] top, int[] faceWidth, int[] faceHeight);

    public static native int UpdateFootPosition();

    public static native void slimBodyRun(int[] in, int[] out, int footPosY, int width, int height, int level);

    public static native int ResultCrop(int[] argb, int width, int height);
}
