package com.samsung.android.autotilt;

/**
 * Image preparation for the tilt model.
 */
public class JNI {
    /**
     * Resizes the colour pixels (one int per pixel, as Bitmap.getPixels gives them) to the model's
     * size, nearest pixel, and writes them as blue, green, red values 0..255, row by row.
     */
    public static void rgbaToBgrAndResizeImage(int[] src, float[] dst, int width, int height, int dstWidth, int dstHeight) {
        int channels = dst.length / (dstWidth * dstHeight);
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * height / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int pixel = src[sy * width + x * width / dstWidth];
                int at = (y * dstWidth + x) * channels;
                dst[at] = pixel & 0xFF;
                dst[at + 1] = (pixel >> 8) & 0xFF;
                dst[at + 2] = (pixel >> 16) & 0xFF;
            }
        }
    }
}
