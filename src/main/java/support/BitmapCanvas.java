package support;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A canvas that draws into an off-screen bitmap it keeps. */
public class BitmapCanvas extends Canvas {
    public final Bitmap bitmap;

    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
        this.bitmap = bitmap;
    }
}
