package com.sec.android.mimage.photoretouching.Decoration.enhanced.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Frees the pixels behind drawables that pages drop.
 */
public class GraphicUtils {
    /**
     * Recycles the bitmap of a bitmap drawable; other drawables and recycled bitmaps are left.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
