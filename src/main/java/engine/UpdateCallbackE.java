package engine;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A blur engine of the matting tools: its type, and the blur of an image (its pixels row-major,
 * the bitmap's size) as result pixels.
 */
public interface UpdateCallbackE {
    int getType();

    int[] blur(Bitmap originalBitmap, Context context, int[] inputPixels);
}
