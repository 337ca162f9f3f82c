/*
 * Text color controller: newSpan(int) wraps a given color, and newSpan() copies the EditText's
 * current text color for ranges applied without a value.
 */
package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.content.Context;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.TE_ForegroundColorSpan;

public class TE_ForegroundColorSpanController extends TE_ABS_DynamicSpanController<TE_ForegroundColorSpan> {

    public TE_ForegroundColorSpanController(Context context, EditText mEditText) {
        super(context, mEditText);
    }

    protected TE_ForegroundColorSpan newSpan(int style) {
        return new TE_ForegroundColorSpan(style);
    }

    @Override
    public TE_ForegroundColorSpan newSpan() {
        return new TE_ForegroundColorSpan(getEditText().getCurrentTextColor());
    }
}
