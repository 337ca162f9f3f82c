/*
 * Bridges Android bitmaps to a native library that is loaded when the class initializes.
 * extractStyle turns four bitmaps into byte arrays and passes them to the native style routine. It
 * then writes the output array back into the output bitmap and returns the native success flag.
 */
package com.sec.android.vsw.myfilter.solution.optimizer;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.context.sdk.samsunganalytics.internal.sender.c;

import java.nio.ByteBuffer;

public abstract class MyFilterCeresOptimizer {
  public static final int DEFAULT_VALUE = 0;

  public static native int ExtractAIMyFilter(byte[] firstPixels, byte[] secondPixels, byte[] thirdPixels, byte[] outputPixels, float weight, float[] features, boolean enabled);

  public static native boolean ExtractStyleFeature(byte[] firstPixels, byte[] secondPixels, byte[] thirdPixels, byte[] outputPixels, float weight, float[] features);

  public static native String GetOptimizerLibVersion();

  public static native void StopEngine();

  public static boolean extractStyle(Bitmap firstBitmap, Bitmap secondBitmap, Bitmap thirdBitmap, Bitmap outputBitmap, float[] features) {
    Log.i("MyFilterOptimizer-AAR", "extractStyle - Begin");
    byte[] firstPixels = c.F(firstBitmap);
    byte[] secondPixels = c.F(secondBitmap);
    byte[] thirdPixels = c.F(thirdBitmap);
    byte[] outputPixels = c.F(outputBitmap);
    // The weight is fixed at 1.0, and the caller's features array is passed to native code
    // unchanged.
    boolean result = ExtractStyleFeature(firstPixels, secondPixels, thirdPixels, outputPixels, 1.0F, features);
    // The native call writes its result into the output pixel buffer; copy it back into the bitmap.
    ByteBuffer byteBuffer = ByteBuffer.wrap(outputPixels);
    // The read position stays at zero, so the copy starts at the first byte.
    byteBuffer.rewind();
    outputBitmap.copyPixelsFromBuffer(byteBuffer);
    Log.i("MyFilterOptimizer-AAR", "extractStyle - End, " + result);
    return result;
  }

  static {
    // This runs once, at class initialization, so every native method is bound before its first
    // call.
    System.loadLibrary("MyFilter.camera.samsung");
  }
}
