/*
 * Colour picker bar for mosaic swatches. The base class asks for each swatch by sequence index,
 * and the index looks up the drawable in ColorResources.iconResIds and the name in LABEL_IDS.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import colorbar.ColorPickerBase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import common.ColorResources;
import com.sec.android.mimage.photoretouching.R;

public class MosaicColorPickerBar extends ColorPickerBase {
    /**
     * Eight labels: indices 0 to 3 share one string and 4 to 7 another. Index 8 or higher throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] LABEL_IDS = {R.string.label_ids_04d2, R.string.label_ids_04d2, R.string.label_ids_04d2, R.string.label_ids_04d2, R.string.label_ids_04d1, R.string.label_ids_04d1,
            R.string.label_ids_04d1, R.string.label_ids_04d1};

    public MosaicColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Drawable getSwatchDrawable(int customColorSequence) {
        return getContext().getDrawable(ColorResources.iconResIds[customColorSequence]);
    }

    @Override
    public final String getSwatchName(int customColorSequence) {
        return getResources().getString(LABEL_IDS[customColorSequence]);
    }
}
