/*
 * Text-size controller: the dynamic merge logic builds spans through newSpan(int), and the base
 * constructor reads the span class from this class's concrete type argument.
 */
package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.content.Context;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.TE_AbsoluteSizeSpan;

public class TE_AbsoluteSizeSpanController extends TE_ABS_DynamicSpanController<TE_AbsoluteSizeSpan> {

    public TE_AbsoluteSizeSpanController(Context context, EditText mEditText) {
        super(context, mEditText);
    }

    protected TE_AbsoluteSizeSpan newSpan(int style) {
        return new TE_AbsoluteSizeSpan(style);
    }

    @Override
    public TE_AbsoluteSizeSpan newSpan() {
        // getTextSize() returns a float pixel size, which is rounded here; for example 42.6
        // becomes 43.
        return new TE_AbsoluteSizeSpan(Math.round(getEditText().getTextSize()));
    }

}
