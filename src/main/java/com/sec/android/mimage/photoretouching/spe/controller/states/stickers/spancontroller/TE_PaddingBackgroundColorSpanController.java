/*
 * Controller for PaddingBackgroundColorSpan with Integer values. newSpan(value) builds the span
 * from that int, and the no-value newSpan() passes the EditText's current text color.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.widget.EditText;

import textspan.PaddingBackgroundColorSpan;

public class TE_PaddingBackgroundColorSpanController extends TE_ABS_DynamicSpanController<PaddingBackgroundColorSpan, Integer> {

    public TE_PaddingBackgroundColorSpanController(EditText mEditText) {
        super(mEditText);
    }

    @Override
    public PaddingBackgroundColorSpan newSpan(Integer value) {
        return new PaddingBackgroundColorSpan(value);
    }

    @Override
    public PaddingBackgroundColorSpan newSpan() {
        return new PaddingBackgroundColorSpan(getEditText().getCurrentTextColor());
    }


}
