/*
 * Foreground-color controller with Integer colors. newSpan(value) wraps the given color, and the
 * no-value newSpan() uses the EditText's current text color.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.spancontroller;

import android.widget.EditText;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.span.TE_ForegroundColorSpan;

public class TE_ForegroundColorSpanController extends TE_ABS_DynamicSpanController<TE_ForegroundColorSpan, Integer> {

    public TE_ForegroundColorSpanController(EditText mEditText) {
        super(mEditText);
    }

    @Override
    public TE_ForegroundColorSpan newSpan(Integer color) {
        return new TE_ForegroundColorSpan(color);
    }

    @Override
    public TE_ForegroundColorSpan newSpan() {
        return new TE_ForegroundColorSpan(getEditText().getCurrentTextColor());
    }

}
