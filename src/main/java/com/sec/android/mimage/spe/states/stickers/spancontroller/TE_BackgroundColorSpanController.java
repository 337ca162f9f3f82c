/*
 * Background color controller: merges build spans through newSpan(int), while newSpan() copies the
 * EditText's own background color.
 */
package com.sec.android.mimage.spe.states.stickers.spancontroller;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;

import com.sec.android.mimage.spe.states.stickers.span.TE_BackgroundColorSpan;

public class TE_BackgroundColorSpanController extends TE_ABS_DynamicSpanController<TE_BackgroundColorSpan> {

    public TE_BackgroundColorSpanController(Context context, EditText mEditText) {
        super(context, mEditText);
    }

    protected TE_BackgroundColorSpan newSpan(int style) {
        return new TE_BackgroundColorSpan(style);
    }

    @Override
    public TE_BackgroundColorSpan newSpan() {
        // This needs the EditText background to be a ColorDrawable; any other drawable makes this
        // cast throw ClassCastException.
        return new TE_BackgroundColorSpan(((ColorDrawable)getEditText().getBackground()).getColor());
    }
}
