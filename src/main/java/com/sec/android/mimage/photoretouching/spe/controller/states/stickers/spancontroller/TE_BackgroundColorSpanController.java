/*
 * Background-color controller with Integer colors. The no-value newSpan() reads the color from the
 * EditText's background. That background must be a ColorDrawable, or the cast throws
 * ClassCastException.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span.TE_BackgroundColorSpan;

public class TE_BackgroundColorSpanController extends
		TE_ABS_DynamicSpanController<TE_BackgroundColorSpan, Integer> {

	public TE_BackgroundColorSpanController(EditText mEditText) {
		super(mEditText);
	}

	@Override
	public TE_BackgroundColorSpan newSpan(Integer color) {
		return new TE_BackgroundColorSpan(color);
	}

	@Override
	public TE_BackgroundColorSpan newSpan() {
		return new TE_BackgroundColorSpan(((ColorDrawable) getEditText().getBackground()).getColor());
	}
}
