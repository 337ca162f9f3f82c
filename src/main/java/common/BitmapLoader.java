/*
 * Loads a picture in two passes. The first decode reads only the bounds. From them it picks the
 * smallest power-of-two subsampling that brings width times height to maxPixels or fewer. The
 * second decode then reads the pixels. Each pass opens its own stream through decode.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes a picture from a content or file URI (or a plain path), subsampled to at most maxPixels. */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int maxPixels) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The product is taken as a long so large sizes cannot overflow. For example, 4000x3000
        // with maxPixels 4,000,000 gives 12M at size 1 and 3M at size 2, so inSampleSize is 2.
        while ((long) (bounds.outWidth / options.inSampleSize) * (bounds.outHeight / options.inSampleSize) > maxPixels) {
            options.inSampleSize *= 2;
        }
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        // A missing or "file" scheme reads the path directly, and any other scheme goes through
        // the content resolver. A read or permission failure returns null and leaves the bounds at
        // zero, so loadBitmap returns null.
        try (InputStream in = scheme == null || "file".equals(scheme)
                ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
