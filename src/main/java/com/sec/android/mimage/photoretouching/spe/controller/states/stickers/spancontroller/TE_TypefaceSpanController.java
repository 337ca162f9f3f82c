/*
 * Typeface controller whose values are Typeface objects. The no-value newSpan() uses the
 * EditText's current typeface, and the merge logic compares typefaces with equals.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.graphics.Typeface;
import android.widget.EditText;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span.TE_TypefaceSpan;

public class TE_TypefaceSpanController extends TE_ABS_DynamicSpanController<TE_TypefaceSpan, Typeface> {

    public TE_TypefaceSpanController(EditText mEditText) {
        super(mEditText);
    }

    @Override
    public TE_TypefaceSpan newSpan(Typeface value) {
        return new TE_TypefaceSpan(value);
    }

    @Override
    public TE_TypefaceSpan newSpan() {
        return new TE_TypefaceSpan(getEditText().getTypeface());
    }
}
