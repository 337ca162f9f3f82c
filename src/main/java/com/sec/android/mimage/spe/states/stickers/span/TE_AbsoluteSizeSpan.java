/*
 * An AbsoluteSizeSpan whose dynamic style is its size in pixels, so size controllers can compare
 * neighbouring spans by value and rebuild them.
 */
package com.sec.android.mimage.spe.states.stickers.span;

import android.text.style.AbsoluteSizeSpan;

public class TE_AbsoluteSizeSpan extends AbsoluteSizeSpan implements IDynamicSpan {

    public TE_AbsoluteSizeSpan(int size) {
        super(size);
    }

    @Override
    public int getDynamicStyle() {
        return getSize();
    }
}
