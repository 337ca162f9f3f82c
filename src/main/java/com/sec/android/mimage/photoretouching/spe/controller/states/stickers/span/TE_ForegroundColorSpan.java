/*
 * Foreground-color span that exposes its color int through getValue, boxed as an Integer, so span
 * controllers can compare colors with equals.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span;

import android.text.style.ForegroundColorSpan;

import textspan.ValueSpan;

public class TE_ForegroundColorSpan extends ForegroundColorSpan implements ValueSpan {

	public TE_ForegroundColorSpan(int color) {
		super(color);
	}

	@Override
	public final Object getValue() {
		return getForegroundColor();
	}
}
