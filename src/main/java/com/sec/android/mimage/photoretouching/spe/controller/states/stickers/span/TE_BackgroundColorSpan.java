/*
 * Background-color span that exposes its color int through getValue, boxed as an Integer, so span
 * controllers can compare colors with equals.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span;

import android.text.style.BackgroundColorSpan;

import textspan.ValueSpan;

public class TE_BackgroundColorSpan extends BackgroundColorSpan implements ValueSpan {

	public TE_BackgroundColorSpan(int color) {
		super(color);
	}

	@Override
	public final Object getValue() {
		return getBackgroundColor();
	}
}
