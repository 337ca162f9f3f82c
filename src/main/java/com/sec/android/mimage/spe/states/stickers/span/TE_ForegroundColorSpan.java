/*
 * A ForegroundColorSpan reporting its text color int as its dynamic style, so adjacent spans can
 * be compared by value and rebuilt.
 */
package com.sec.android.mimage.spe.states.stickers.span;

import android.text.style.ForegroundColorSpan;

public class TE_ForegroundColorSpan extends ForegroundColorSpan implements IDynamicSpan {

    public TE_ForegroundColorSpan(int color) {
        super(color);
    }

    @Override
    public int getDynamicStyle() {
        return getForegroundColor();
    }
}
