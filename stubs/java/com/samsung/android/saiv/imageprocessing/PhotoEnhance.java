// Stand-in for the vision library's photo enhancer: backlight compensation copies the input, tilt estimation finds no tilt.
package com.samsung.android.saiv.imageprocessing;

public class PhotoEnhance {
    public static void Blc(int[] input, int[] output, int width, int height, float level) {
        System.arraycopy(input, 0, output, 0, Math.min(width * height, Math.min(input.length, output.length)));
    }

    public static float TiltEstimation(int[] input, int width, int height) {
        return 0f;
    }
}
