package com.samsung.android.media.imageprocessingPE;

/**
 * Native side of SemAutoEnhancePE: colour conversion between ARGB pixels and YUV420 buffers, and
 * the engine cycle init, decision, apply, deinit on a handle (0 means init failed).
 */
public class SemAutoEnhanceNativePE {
    static {
        System.loadLibrary("SemAutoEnhancePE");
    }

    public static native void ARGBToYUV420(int[] argb, byte[] yuv, int width, int height);

    public static native void YUV420ToARGB(byte[] yuv, int[] argb, int width, int height);

    public static native long AutoEnhanceInit(SemAutoEnhanceImageInfoPE input, SemAutoEnhanceParamsPE params);

    public static native int AutoEnhanceDecision(long handle);

    public static native int getAutoEnhanceDecision(long handle);

    public static native int AutoEnhanceApply(long handle, SemAutoEnhanceImageInfoPE input, SemAutoEnhanceImageInfoPE output, int faceCount);

    public static native int AutoEnhanceDeInit(long handle);

    public static native void nativeByteRelease(byte[] buffer);
}
