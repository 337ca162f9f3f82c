/*
 * Declares static native entry points for contrast, saturation and temperature estimation,
 * vignetting masks, restoration and grain detection. The static initializer loads the shared
 * library when the class is first initialised, so every native call can resolve. The static
 * context, initialized and lock fields are held for callers; no code here reads them.
 */
package com.sec.android.vsw.myfilter.solution;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class AIMyFilterEngine {
    public static Context context;
    /**
     * Boxed Boolean, starting at FALSE.
     */
    public static Boolean initialized = Boolean.FALSE;
    public static final Object lock = new Object();

    static {
        // Throws UnsatisfiedLinkError during class initialisation if the library cannot be loaded.
        System.loadLibrary("MyFilter.camera.samsung");
    }

    public static native int estimateDefaultContrast(byte[] input_YUV, byte[] intensity);

    public static native int estimateDefaultSaturation(byte[] input_YUV, byte[] intensity);

    public static native int estimateDefaultTemperature(byte[] input_YUV, byte[] intensity);

    public static native void GenerateVignettingMask(Bitmap input_frame, Bitmap mask_frame, float[] vignetting, byte[] convertedBuffer);

    public static native void StopEngine();

    public static native void DeinitRestoration();

    public static native void ProcessRestoration(String fileName, float[] bUsefunParam, float[] fSharpenParam);

    public static native void ProcessDetection(String mMode, float[] mFloatCoeff, float[] fSharpenParam);

    public static native void InitRestoration(String TFLite_path);

    public static native void DetectGrain(String mMode, float[] fSharpenParam, float[] mFloatCoeff, int mWidth, int mHeight);
}
