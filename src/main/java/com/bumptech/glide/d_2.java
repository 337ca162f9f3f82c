package com.bumptech.glide;

import android.util.Log;
import android.view.ViewGroup;

/** Outlined helpers of the app: an exception logged under its class's name; a button group's selection cleared. */
public final class d_2 {
    private d_2() {
    }

    /** Clears the selection of every button in the group (before one is selected). */
    public static void clearSelection(ViewGroup group, Object context) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(false);
        }
    }

    public static void logException(Throwable e, Class<?> where) {
        Log.e(where.getSimpleName(), String.valueOf(e));
    }
}
