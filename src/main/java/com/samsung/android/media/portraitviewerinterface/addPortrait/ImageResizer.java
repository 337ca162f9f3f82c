package com.samsung.android.media.portraitviewerinterface.addPortrait;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * Rounds bitmap dimensions to the nearest multiple of 32. Halves round up and the minimum is 32:
 * 1000 becomes 992, 1008 becomes 1024, 10 becomes 32.
 */
public class ImageResizer {
    // Calculate the nearest multiple of the given value
    private static int calculateNearestMultiple(int dimension, int multiple) {
        // Round the number to the nearest multiple
        int nearest = ((dimension + multiple / 2) / multiple) * multiple;
        // Never round a small dimension down to zero
        return nearest > 0 ? nearest : multiple;
    }

    // Resize the Bitmap to the nearest multiple of 32
    public static Bitmap resizeToNearest32Multiple(Bitmap originalBitmap) {
        Log.i("ImageResize", "converting to nearest multiple of 32...");
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // Calculate new width and height to the nearest multiple of 32
        int newWidth = calculateNearestMultiple(originalWidth, 32);
        int newHeight = calculateNearestMultiple(originalHeight, 32);

        // The same instance is returned only when nothing changes. Otherwise the input is recycled
        // and must not be used again.
        if(newWidth == originalWidth && newHeight == originalHeight)
            return originalBitmap;

        // Create a scaled Bitmap with the new width and height
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);

        // Recycle the original Bitmap to free up memory
        originalBitmap.recycle();

        return resizedBitmap;
    }
}
