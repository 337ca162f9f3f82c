package bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import util.BitmapUtils;

/** Scaling, content cropping and outline strokes of sticker and mask bitmaps; the magic pen's stroke budget. */
public final class BitmapScaler {
    /** Longest side of a mask handed on from a crop. */
    public static final int MASK_MAX = 1024;
    /** Strokes the magic pen allows before the budget is used up. */
    public static int strokeCountBase = 5;
    public static int strokeCount = strokeCountBase;

    private BitmapScaler() {
    }

    public static void setStrokeCount(int count) {
        strokeCount = Math.max(0, count);
    }

    /** A new bitmap: this one scaled down (never up) to fit maxWidth x maxHeight, keeping its aspect; the caller may recycle either. */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale >= 1f) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * The bitmap scaled down to MASK_MAX. When normalizedBounds is given it receives the bounds of
     * the drawn (non-transparent) content as fractions of the bitmap's size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, RectF normalizedBounds) {
        if (normalizedBounds != null) {
            Rect opaque = BitmapUtils.getOpaqueBounds(bitmap);
            normalizedBounds.set((float) opaque.left / bitmap.getWidth(), (float) opaque.top / bitmap.getHeight(),
                    (float) opaque.right / bitmap.getWidth(), (float) opaque.bottom / bitmap.getHeight());
        }
        return scaleDown(bitmap, MASK_MAX, MASK_MAX);
    }

    /** Edge pixels of the drawn content: opaque pixels next to a transparent one or the border. */
    public static ArrayList<Point> extractOutline(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        ArrayList<Point> outline = new ArrayList<>();
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                if ((px[y * w + x] >>> 24) == 0) {
                    continue;
                }
                boolean edge = x == 0 || y == 0 || x >= w - 2 || y >= h - 2
                        || (px[y * w + x - 2] >>> 24) == 0 || (px[y * w + x + 2] >>> 24) == 0
                        || (px[(y - 2) * w + x] >>> 24) == 0 || (px[(y + 2) * w + x] >>> 24) == 0;
                if (edge) {
                    outline.add(new Point(x, y));
                }
            }
        }
        return outline;
    }

    /** A copy of the bitmap with a stroke of the given width and colour around its drawn content. */
    public static Bitmap addStroke(Context context, Bitmap bitmap, int stroke, int color, ArrayList<?> outline) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (outline != null) {
            for (Object o : outline) {
                Point p = (Point) o;
                canvas.drawCircle(p.x, p.y, stroke, paint);
            }
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        return out;
    }
}
