// Stand-in for the vendor JPEG decoder com.obrovio.images.QrBitmapFactory: decodes with the platform BitmapFactory.
package com.obrovio.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.InputStream;

public class QrBitmapFactory {
    public static class Options {
        public boolean inJustDecodeBounds;
        public int inSampleSize = 1;
        public int inPreferredConfig = 7; // ARGB_8888
        public int outWidth;
        public int outHeight;
        public String outMimeType;
        public int count_nr;
        public final int inDecodeMode;

        public Options() {
            this(0);
        }

        public Options(int decodeMode) {
            inDecodeMode = decodeMode;
        }

        BitmapFactory.Options toPlatform() {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = inJustDecodeBounds;
            o.inSampleSize = Math.max(1, inSampleSize);
            o.inPreferredConfig = inPreferredConfig == 0 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
            // A writable bitmap of its own, as the callers' platform fallback asks for (they draw
            // into it, or copy it and recycle the source).
            o.inMutable = true;
            return o;
        }

        void readBack(BitmapFactory.Options o) {
            outWidth = o.outWidth;
            outHeight = o.outHeight;
            outMimeType = o.outMimeType;
        }
    }

    public static Bitmap decodeFile(String path, Options options) {
        BitmapFactory.Options o = options.toPlatform();
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        options.readBack(o);
        return bitmap;
    }

    /** Decodes the stream at its own size (or only its bounds, with inJustDecodeBounds). */
    public static Bitmap decodeStream(InputStream stream, Options options) {
        return decodeStream(stream, 0, 0, options);
    }

    /** Decodes the stream to a bitmap of width x height (the image's own size when either is 0). */
    public static Bitmap decodeStream(InputStream stream, int width, int height, Options options) {
        BitmapFactory.Options o = options.toPlatform();
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o);
        options.readBack(o);
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
