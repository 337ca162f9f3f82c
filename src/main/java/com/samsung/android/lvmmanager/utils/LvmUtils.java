package com.samsung.android.lvmmanager.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Pixel buffers for the native filters.
 */
public class LvmUtils {
    /** The bitmap's pixels as RGBA bytes, four per pixel, row by row. */
    @NonNull
    public static byte[] convertBitmapToRBG8888(@NonNull Bitmap bitmap) {
        Bitmap argb = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(argb.getByteCount());
        argb.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /** The mask's alpha, one byte per pixel, row by row. */
    @NonNull
    public static byte[] convertBitmapToAlpha8(@NonNull Bitmap mask) {
        int width = mask.getWidth();
        int height = mask.getHeight();
        int[] pixels = new int[width * height];
        mask.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] alpha = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            alpha[i] = (byte) (pixels[i] >>> 24);
        }
        return alpha;
    }
}
