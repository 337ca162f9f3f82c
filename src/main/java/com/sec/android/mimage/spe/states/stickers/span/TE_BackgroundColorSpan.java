/*
 * A BackgroundColorSpan reporting its color int as its dynamic style, so adjacent spans can be
 * compared by value and rebuilt.
 */
package com.sec.android.mimage.spe.states.stickers.span;

import android.text.style.BackgroundColorSpan;

public class TE_BackgroundColorSpan extends BackgroundColorSpan implements IDynamicSpan {
    
    public TE_BackgroundColorSpan(int color) {
        super(color);
    }

    @Override
    public int getDynamicStyle() {
        return getBackgroundColor();
    }
}
