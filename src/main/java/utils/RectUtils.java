package utils;

import android.app.Activity;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.R;

/** Fitting an image into a view. */
public final class RectUtils {
    private RectUtils() {
    }

    /**
     * Fits an image of imageWidth x imageHeight, keeping its aspect, centred into a view of
     * viewWidth x viewHeight, in the space between the activity's top bar and its dial panel (which
     * sits on the bottom bar layout at the foot of the view). [0] is the image's rect in the view,
     * [1] the whole view. The bars' measured heights are used: they are measured, but not yet laid
     * out, when the view's size changes.
     */
    public static RectF[] fitRects(int viewWidth, int viewHeight, int imageWidth, int imageHeight, Activity activity) {
        int spaceTop = activity.findViewById(R.id.top_bar).getMeasuredHeight();
        int spaceBottom = viewHeight - activity.findViewById(R.id.l_l_4).getMeasuredHeight()
                - activity.findViewById(R.id.bottom_bar_layout).getMeasuredHeight();
        float scale = Math.min(viewWidth / (float) imageWidth, (spaceBottom - spaceTop) / (float) imageHeight);
        float w = imageWidth * scale;
        float h = imageHeight * scale;
        float left = (viewWidth - w) / 2;
        float top = (spaceTop + spaceBottom - h) / 2;
        return new RectF[]{new RectF(left, top, left + w, top + h), new RectF(0, 0, viewWidth, viewHeight)};
    }
}
