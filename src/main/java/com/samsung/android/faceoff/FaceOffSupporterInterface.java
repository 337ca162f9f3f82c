/*
 * Exposes static native routines that convert Bitmap to NV21 and NV21 to ARGB pixel buffers, and
 * allocate or release byte arrays in native code.
 */
package com.samsung.android.faceoff;

import android.graphics.Bitmap;

public class FaceOffSupporterInterface {
    static{
        // Runs when the class initializes, so the library loads before any native method is
        // called.
        System.loadLibrary("FaceOffWrapper.camera.samsung");
    }
    public static  native int convertBitmaptoNV21(Bitmap bmp, byte [] outNv21Buf);
    public static  native int convertNV21toARGB(int width, int height, byte[] nv21, int [] argb);

    public static native byte[] makeByteArray(int len);
    public static native int releaseByteArray(byte[] data);


}
