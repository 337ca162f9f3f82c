/*
 * Both methods edit the view's existing LayoutParams in place and set them back, which makes the
 * view lay out again. The view must already have LayoutParams.
 */
package x2;

import android.view.View;
import android.view.ViewGroup;

/** Size and margins of a view in pixels; -1 keeps a margin as it is. */
public final class ViewLayoutUtil {
    private ViewLayoutUtil() {
    }

    public static void setSize(View view, int width, int height) {
        // getLayoutParams() returns null for a view that has none, and the next line would then
        // throw.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setSizeAndMargins(View view, int width, int height, int start, int top, int end, int bottom) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Margins change only for MarginLayoutParams. Otherwise only width and height are set.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            // -1 means "keep", so a margin of -1 cannot be set. Start and end follow the layout
            // direction.
            if (start != -1) m.setMarginStart(start);
            if (top != -1) m.topMargin = top;
            if (end != -1) m.setMarginEnd(end);
            if (bottom != -1) m.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }
}
