/*
 * Size controller whose spans carry an Integer size. The no-value newSpan() takes the EditText's
 * current text size in pixels, rounded to the nearest int, so 42.6 becomes 43.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.widget.EditText;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span.TE_AbsoluteSizeSpan;

public class TE_AbsoluteSizeSpanController extends
		TE_ABS_DynamicSpanController<TE_AbsoluteSizeSpan, Integer> {

	public TE_AbsoluteSizeSpanController(EditText mEditText) {
		super(mEditText);
	}

	@Override
	public TE_AbsoluteSizeSpan newSpan(Integer value) {
		return new TE_AbsoluteSizeSpan(value);
	}

	@Override
	public TE_AbsoluteSizeSpan newSpan() {
		return new TE_AbsoluteSizeSpan(Math.round(getEditText().getTextSize()));
	}
}
