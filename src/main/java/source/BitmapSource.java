package source;

import android.graphics.Bitmap;

/** Hands out the bitmap a tool cuts from or draws on. */
public interface BitmapSource {
    Bitmap getBitmap();
}
