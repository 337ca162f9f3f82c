/*
 * begin records the stroke's start, and each moveTo draws the segment from the last point to the
 * new one into the image's preview pixels, then advances the last point. Mosaic hands the point to
 * PixelOps. Pen and eraser draw the segment into a transparent layer and blend only the pixels it
 * covers: the pen blends its own colour, the eraser the original pixel. Each covered pixel is also
 * set to opaque white in the mask.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import controller.PixelOps;
import image.ImageData;

/**
 * Drawing on the image with a pen (colour, width, opacity), a mosaic brush, or an eraser that
 * brings back the original pixels. Strokes go into the preview pixels until the state is applied.
 */
public final class DoodleTool {
    public static final int PEN = 0;
    public static final int MOSAIC = 1;
    public static final int ERASER = 2;
    public int type = PEN;
    public int color = Color.RED;
    public float width = 12f;
    /** 0..255 */
    public int opacity = 255;
    private final Path path = new Path();
    private float lastX, lastY;

    public void begin(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /** Draws the stroke from the last point to (x, y) into the preview pixels. */
    public void moveTo(ImageData image, float x, float y) {
        int w = image.width, h = image.height;
        // The last argument is half the width, but never below 4. A width of 12 gives 6, and a
        // width of 5 gives 4.
        if (type == MOSAIC) {
            PixelOps.mosaic(image.previewPixels, w, h, Math.round(x), Math.round(y), Math.round(width), Math.max(4, Math.round(width / 2)));
        } else {
            Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(layer);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(width);
            // The eraser draws opaque white only to find the covered pixels; the original pixel
            // replaces that colour below.
            paint.setColor(type == ERASER ? Color.WHITE : color);
            paint.setAlpha(type == ERASER ? 255 : opacity);
            canvas.drawLine(lastX, lastY, x, y, paint);
            int[] stroke = new int[w * h];
            layer.getPixels(stroke, 0, w, 0, 0, w, h);
            for (int i = 0; i < stroke.length; i++) {
                // The layer's alpha is the stroke coverage (scaled by opacity for the pen). Pixels
                // with zero alpha keep their preview value and mask.
                int a = stroke[i] >>> 24;
                if (a == 0) {
                    continue;
                }
                int under = image.previewPixels[i];
                int over = type == ERASER ? image.originalPixels[i] : stroke[i];
                image.previewPixels[i] = blend(under, over, a);
                image.maskPixels[i] = 0xffffffff;
            }
        }
        lastX = x;
        lastY = y;
        path.lineTo(x, y);
    }

    /**
     * Mixes each channel linearly and keeps the under pixel's alpha. For example, red 200 over red
     * 100 at alpha 128 gives (200·128 + 100·127) / 255 = 150.
     */
    static int blend(int under, int over, int alpha) {
        int r = (((over >> 16) & 0xff) * alpha + ((under >> 16) & 0xff) * (255 - alpha)) / 255;
        int g = (((over >> 8) & 0xff) * alpha + ((under >> 8) & 0xff) * (255 - alpha)) / 255;
        int b = ((over & 0xff) * alpha + (under & 0xff) * (255 - alpha)) / 255;
        return (under & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
