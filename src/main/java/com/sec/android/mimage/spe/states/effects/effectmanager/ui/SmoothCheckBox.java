package com.sec.android.mimage.spe.states.effects.effectmanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of an effect manager row. setChecked(checked, animate) fades the box in its new state
 * when animate is set.
 */
public class SmoothCheckBox extends CheckBox {
    private static final long FADE_DURATION = 150;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (animate) {
            setAlpha(0.4f);
            animate().alpha(1f).setDuration(FADE_DURATION).start();
        }
    }
}
