/*
 * Turns an ARGB pixel array into an alpha-mask image through a native routine. blur stores the
 * input and its size in public fields, derives an odd kernel size, lets runDTGaussianBlur fill one
 * mask byte per pixel, then expands each byte into a white pixel carrying that byte as alpha. The
 * public fields keep the last call's values and are replaced on each call.
 */
package com.samsung.matting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import util.AnimationListener;

import engine.UpdateCallbackE;

public class GaussianEngine implements UpdateCallbackE {
    private static final String TAG = "SPE_GaussianEngine";

    public int kernelSize;
    public int sampleStep;

    public int width;
    public int height;
    public int[] pixels;
    public byte[] alphaMask;
    public int[] resultPixels;

    static {
        System.loadLibrary("GaussianInterface");
    }

    @Override
    public final int getType() {
        return 1;
    }

    public GaussianEngine() {
        Log.i(TAG, "GaussianEngine: construct");
    }

    @Override
    public final int[] blur(Bitmap originalBitmap, Context context, int[] inputPixels) {
        long time = System.currentTimeMillis();
        pixels = inputPixels;
        width = originalBitmap.getWidth();
        height = originalBitmap.getHeight();
        // Kernel is a hundredth of the shorter side, made odd, then held to 3..15: 1080x1920 gives
        // 10, then 9; 4000x3000 gives 30, then 29, capped to 15; 200x300 gives 2, then 1, raised
        // to 3.
        kernelSize = Math.min(width, height) / 100;
        kernelSize = (kernelSize % 2 == 0) ? kernelSize - 1 : kernelSize;
        kernelSize = Math.min(15, kernelSize); // max cap
        kernelSize = Math.max(3, kernelSize); // min value
        sampleStep = 4;
        AnimationListener.logTiming(TAG, time, System.currentTimeMillis(), "DTGaussianBlur_Preprocess");

        time = System.currentTimeMillis();
        // inputPixels needs at least width*height entries, or createBitmap throws.
        Bitmap inputBitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        alphaMask = new byte[width * height];
        runDTGaussianBlur(inputBitmap, height, width, alphaMask, sampleStep, kernelSize);
        AnimationListener.logTiming(TAG, time, System.currentTimeMillis(), "DTGaussianBlur_Inference");

        time = System.currentTimeMillis();
        int[] alphaPixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Color.argb shifts the widened byte left by 24, so its bit pattern becomes the
                // alpha: byte -1 gives alpha 255.
                alphaPixels[y * width + x] = Color.argb(alphaMask[y * width + x], 255, 255, 255);
            }
        }
        resultPixels = new int[width * height];
        Bitmap alphaOutBitmap = Bitmap.createBitmap(alphaPixels, width, height, Bitmap.Config.ARGB_8888);
        alphaOutBitmap = Bitmap.createScaledBitmap(alphaOutBitmap, width, height, true);
        alphaOutBitmap.getPixels(resultPixels, 0, alphaOutBitmap.getWidth(), 0, 0,
                alphaOutBitmap.getWidth(), alphaOutBitmap.getHeight());
        AnimationListener.logTiming(TAG, time, System.currentTimeMillis(), "DTGaussianBlur_Postprocess");
        return resultPixels;
    }
    private native int runDTGaussianBlur(Bitmap origin, int height, int width, byte[] mask,
                                         int sampleStep, int kernelSize);

}
