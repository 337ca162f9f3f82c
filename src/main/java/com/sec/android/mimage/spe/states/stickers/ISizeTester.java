/*
 * Groups four onTestSize overloads, each returning an int for a candidate size from different
 * inputs.
 */
package com.sec.android.mimage.spe.states.stickers;

import android.graphics.RectF;

public interface ISizeTester {
    int onTestSize(int suggestedSize, RectF availableSpace);

    int onTestSize(int suggestedSize, String text);

    public abstract int onTestSize(float size);

    int onTestSize(int labelWidth, String text, int row, int textSize);
}
