package utils;

import android.content.Context;
import android.graphics.RectF;

/** Fitting an image into a view. */
public final class RectUtils {
    private RectUtils() {
    }

    /**
     * Fits an image of imageWidth x imageHeight, keeping its aspect, centred into a view of
     * viewWidth x viewHeight. [0] is the image's rect in the view, [1] the whole view.
     */
    public static RectF[] fitRects(int viewWidth, int viewHeight, int imageWidth, int imageHeight, Context context) {
        float scale = Math.min(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight);
        float w = imageWidth * scale;
        float h = imageHeight * scale;
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        return new RectF[]{new RectF(left, top, left + w, top + h), new RectF(0, 0, viewWidth, viewHeight)};
    }
}
