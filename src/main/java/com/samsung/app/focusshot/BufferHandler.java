/*
 * Declares the static native entry points of a shared library that is loaded once, when the class
 * is first initialized. By their signatures, InitLib yields a long handle that the other calls
 * take as addr or handle and Deinit takes at the end, while AllocateBuffer and
 * DecodeJpegBufferToNV21 yield long buffer values that the pixel calls accept.
 */
package com.samsung.app.focusshot;

import android.graphics.Bitmap;
import android.util.Log;

public abstract class BufferHandler {

    static {
        // A failed load is only logged, so class initialization still succeeds and the first
        // native call then throws UnsatisfiedLinkError.
        try {
            Log.i("DOFV", "Load secbufferhandler.camera.samsung");
            System.loadLibrary("secbufferhandler.camera.samsung");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(e.getClass().getName(), e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public static native long InitLib();

    public static native void Deinit(long addr);

    public static native long DecodeJpegBufferToNV21(long handle, byte[] jpegBuf, int height, int width);

    public static native void ConvertNV21AndWriteToBitmap(long addr, long buffer, int width, int height,
                                                          Bitmap bitmap);

    public static native void GetBufferAsByteArray(long addr, long buffer, byte[] data,
                                                   int dataLength);

    public static native long AllocateBuffer(long addr, byte[] data);

    /**
     * Height precedes width here, in DecodeJpegBufferToNV21 and in ApplyBeautyEffect, but follows
     * it in ConvertNV21AndWriteToBitmap.
     */
    public static native int FaceLandmark(long addr, long buffer, int height, int width,
                                          int[] faceRect,
                                          float[] eagleEyeErrScore, int maxNumFaces,
                                          int imageOrientation,
                                          int[] faceLandmarks);

    public static native void ApplyBeautyEffect(long addr, long buffer, int height,
                                                int width, int blurAmount,
                                                int sharpenRatio, int contoursRatio,
                                                int colorsRatio, int brighteningRatio);

}
