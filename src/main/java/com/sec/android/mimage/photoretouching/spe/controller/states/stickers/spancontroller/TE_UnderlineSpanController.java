/*
 * Underline controller using the base class's present-or-absent logic; its span carries no value,
 * so the Integer type argument plays no part in its spans.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.widget.EditText;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span.TE_UnderlineSpan;

public class TE_UnderlineSpanController extends TE_ABS_SpanController<TE_UnderlineSpan, Integer> {

	public TE_UnderlineSpanController(EditText mEditText) {
		super(mEditText);
	}

	@Override
	public TE_UnderlineSpan newSpan() {
		return new TE_UnderlineSpan();
	}
}
