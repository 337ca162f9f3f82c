package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Rect;

/** Bitmap helpers of the newest editor: recycling, bounds of drawn content, colour spaces, request sizes. */
public final class BitmapUtils {
    /** Longest side of an image sent to an on-device model; cloud requests take up to CLOUD_MAX. */
    public static final int ON_DEVICE_MAX = 1024;
    public static final int CLOUD_MAX = 2048;

    private BitmapUtils() {
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleAll(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            recycle(bitmap);
        }
    }

    /** Smallest rectangle holding every pixel whose alpha is not 0; empty for a blank bitmap. */
    public static Rect getOpaqueBounds(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if ((row[x] >>> 24) != 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    bottom = y;
                }
            }
        }
        return right < 0 ? new Rect() : new Rect(left, top, right + 1, bottom + 1);
    }

    public static Rect getContentBounds(Bitmap bitmap) {
        return getOpaqueBounds(bitmap);
    }

    public static boolean isWideColorGamut(ColorSpace colorSpace) {
        return colorSpace != null && colorSpace.isWideGamut();
    }

    /** Bitmaps in a colour space other than sRGB are converted before they are shown. */
    public static boolean needsConversion(ColorSpace colorSpace) {
        return colorSpace != null && !colorSpace.equals(ColorSpace.get(ColorSpace.Named.SRGB));
    }

    /** A copy of the bitmap drawn into a bitmap of the given colour space. */
    public static Bitmap convertColorSpace(Bitmap bitmap, ColorSpace colorSpace) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888, true, colorSpace);
        new Canvas(out).drawBitmap(bitmap, 0f, 0f, null);
        return out;
    }

    /**
     * The image or mask of an AI request: scaled so its longest side fits the on-device or cloud
     * limit, and in ARGB_8888 (images) or ALPHA_8-free ARGB (masks) so the encoder can read it.
     */
    public static Bitmap prepareBitmap(Bitmap bitmap, boolean isImage, boolean onDevice) {
        int limit = onDevice ? ON_DEVICE_MAX : CLOUD_MAX;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, (float) limit / Math.max(w, h));
        Bitmap out = bitmap;
        if (scale < 1f) {
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), isImage);
        }
        if (out.getConfig() != Bitmap.Config.ARGB_8888) {
            out = out.copy(Bitmap.Config.ARGB_8888, false);
        }
        return out;
    }
}
