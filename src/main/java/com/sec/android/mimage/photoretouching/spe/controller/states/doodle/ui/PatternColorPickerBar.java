/*
 * Supplies the swatches of a pattern picker to ColorPickerBase. The icon for each index comes from
 * ColorResources.patternIconIds, and the name comes from the eight string ids in
 * patternNameResIds. Both look-ups index their arrays directly, so an index outside either array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import colorbar.ColorPickerBase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import common.ColorResources;
import com.sec.android.mimage.photoretouching.R;

public class PatternColorPickerBar extends ColorPickerBase {
    public static final int[] patternNameResIds = {R.string.pattern_name_res_ids_04d7, R.string.pattern_name_res_ids_04d6, R.string.pattern_name_res_ids_04d0, R.string.pattern_name_res_ids_04d5, R.string.pattern_name_res_ids_04d9, R.string.pattern_name_res_ids_04da, R.string.pattern_name_res_ids_04d8, R.string.pattern_name_res_ids_04d4};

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
