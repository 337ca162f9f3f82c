package uiutil;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/** Sizes views from dimension resources and limits the length of names typed. */
public final class ViewLayoutUtil {
    /** Longest name a user may give. */
    public static final int MAX_NAME_LENGTH = 30;

    private ViewLayoutUtil() {
    }

    /** Sets size and margins of the view with the id from dimension resource ids; 0 keeps that value. */
    public static void setSizeAndMargins(Activity activity, int viewId, int widthRes, int heightRes, int startRes, int topRes, int endRes, int bottomRes) {
        View view = activity.findViewById(viewId);
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (widthRes != 0) {
            params.width = dimen(activity, widthRes);
        }
        if (heightRes != 0) {
            params.height = dimen(activity, heightRes);
        }
        if (startRes != 0) {
            params.setMarginStart(dimen(activity, startRes));
        }
        if (topRes != 0) {
            params.topMargin = dimen(activity, topRes);
        }
        if (endRes != 0) {
            params.setMarginEnd(dimen(activity, endRes));
        }
        if (bottomRes != 0) {
            params.bottomMargin = dimen(activity, bottomRes);
        }
        view.setLayoutParams(params);
    }

    /** The length limit for a name; a longer name already there keeps its length. */
    public static int getMaxLength(Context context, String text) {
        return Math.max(MAX_NAME_LENGTH, text == null ? 0 : text.length());
    }

    /** Replaces the editor's length limit, keeping its other filters. */
    public static void applyMaxLength(Activity activity, EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter) {
                filters[i] = new InputFilter.LengthFilter(maxLength);
            }
        }
        editText.setFilters(filters);
    }

    private static int dimen(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
