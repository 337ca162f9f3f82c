package editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

import java.io.InputStream;

/**
 * Loads the lasso screen's image on the pool. Kind 0: the photo, decoded as an editable ARGB
 * bitmap with its pixels and an empty selection. Kind 1 (the caller asked for the original):
 * the original's size is read and logged beside it.
 */
public final class ImageLoadTask implements Runnable {
    private final LassoEditActivity activity;
    private final int kind;

    public ImageLoadTask(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        o.inMutable = true;
        o.inJustDecodeBounds = kind == 1;
        try (InputStream in = activity.getContentResolver().openInputStream(activity.dataUri)) {
            Bitmap b = BitmapFactory.decodeStream(in, null, o);
            if (kind == 1) {
                Log.i("SPE_LassoLoad", "original " + o.outWidth + "x" + o.outHeight);
                return;
            }
            if (b == null) {
                return;
            }
            int w = b.getWidth();
            int h = b.getHeight();
            int[] pixels = new int[w * h];
            b.getPixels(pixels, 0, w, 0, 0, w, h);
            activity.basePixels = pixels;
            activity.maskPixels = new int[w * h];
            activity.sourceBitmap = b;
        } catch (Exception e) {
            Log.e("SPE_LassoLoad", "load " + activity.dataUri + " : " + e);
        }
    }
}
