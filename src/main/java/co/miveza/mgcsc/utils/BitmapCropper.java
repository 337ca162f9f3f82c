/*
 * Cuts a window out of a bitmap, clamping the window to the bitmap's bounds, and scales a bitmap
 * with filtering. Both are stateless static helpers.
 */
package co.miveza.mgcsc.utils;

import android.graphics.Bitmap;

import co.miveza.mgcsc.entities.CropWindow;

/**
 * Cuts a crop window out of a bitmap and scales bitmaps for analysis.
 */
public class BitmapCropper {
    public static Bitmap crop(Bitmap src, CropWindow window) {
        int left = Math.max(0, window.left);
        int top = Math.max(0, window.top);
        int right = Math.min(src.getWidth(), window.right);
        int bottom = Math.min(src.getHeight(), window.bottom);
        // For example, a window from 90 to 130 on a 100-wide source gives x 90 and width 10. The
        // minimum of 1 keeps createBitmap from getting a zero size, which it rejects.
        return Bitmap.createBitmap(src, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    public static Bitmap scale(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
