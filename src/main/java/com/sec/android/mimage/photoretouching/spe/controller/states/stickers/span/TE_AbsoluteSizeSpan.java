/*
 * Absolute text-size span that also reports its size, in pixels as the one-argument constructor
 * sets it, through the ValueSpan getValue method.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span;

import android.text.style.AbsoluteSizeSpan;

import textspan.ValueSpan;

public class TE_AbsoluteSizeSpan extends AbsoluteSizeSpan implements ValueSpan {
	
	public TE_AbsoluteSizeSpan(int size) {
		super(size);
	}

	@Override
	public final Object getValue() {
		return getSize();
	}

}
