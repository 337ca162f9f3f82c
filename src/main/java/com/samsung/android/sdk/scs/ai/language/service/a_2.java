package com.samsung.android.sdk.scs.ai.language.service;

import android.content.Context;
import android.graphics.RectF;

/** Outlined helpers of the app: points of a rectangle from normalised coordinates, log text. */
public final class a_2 {
    private a_2() {
    }

    /** rect.width() * t + start: x of a normalised position t in the rectangle. */
    public static float scaleWidth(RectF rect, float t, float start) {
        return rect.width() * t + start;
    }

    /** rect.height() * t + start: y of a normalised position t in the rectangle. */
    public static float scaleHeight(RectF rect, float t, float start) {
        return rect.height() * t + start;
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /** A dimension scaled for the layout mode: 1 for phones, 1.5 in landscape, 2 on tablets. */
    public static int layoutDimension(Context context, int dimenRes, int layoutMode) {
        int base = context.getResources().getDimensionPixelSize(dimenRes);
        return layoutMode == 2 ? base * 2 : layoutMode == 1 ? base * 3 / 2 : base;
    }
}
