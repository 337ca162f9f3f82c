package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import colorbar.ColorPickerBase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import common.ColorResources;

/**
 * Each swatch is a pattern icon. An index selects from patternIconIds and patternNameResIds in
 * parallel, so both arrays must use the same order. Indexes 0–7 are valid.
 */
public class PatternColorPickerBar extends ColorPickerBase {
    public static final int[] patternNameResIds = {2131887319, 2131887318, 2131887312, 2131887317, 2131887321, 2131887322, 2131887320, 2131887316};

    public PatternColorPickerBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // colorbar.ColorPickerBase
    public final Drawable getSwatchDrawable(int index) {
        return getContext().getDrawable(ColorResources.patternIconIds[index]);
    }

    @Override // colorbar.ColorPickerBase
    public final String getSwatchName(int index) {
        return getResources().getString(patternNameResIds[index]);
    }
}
