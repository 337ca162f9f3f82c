package com.samsung.android.saiv.imageprocessing;

/**
 * Photo enhancements of the vision library (libsaiv_vision.so) on ARGB buffers: backlight
 * compensation (Blc, level 0..1 lifts the shadows) and tilt estimation (the horizon's tilt in
 * degrees).
 */
public class PhotoEnhance {
    static {
        System.loadLibrary("saiv_vision");
    }

    public static native void Blc(int[] in, int[] out, int width, int height, float level);

    public static native float TiltEstimation(int[] argb, int width, int height);
}
