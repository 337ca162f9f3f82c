/*
 * Gives a span's int value so controllers can compare and rebuild spans.
 */
package com.sec.android.mimage.spe.states.stickers.span;

public interface IDynamicSpan {
    public int getDynamicStyle();
}
