package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import colorbar.ColorPickerBase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import util.UpdateCallbackE;

/**
 * Nine swatches. getNumColors must match the length of colorResIds and the number of entries used
 * from UpdateCallbackE.colorIds.
 */
public class SketchColorBar extends ColorPickerBase {
    public static final int[] colorResIds = {2131886716, 2131886693, 2131886712, 2131886709, 2131886717, 2131886702, 2131886700, 2131886694, 2131887680};

    public SketchColorBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // colorbar.ColorPickerBase
    public final void applySelectedTint() {
        super.applySelectedTint();
        // This runs after the base tint so that the first item's selected-state marker keeps its
        // own tint. The marker's background must be a StateListDrawable whose selected state is a
        // VectorDrawable.
        View markerView = ((RelativeLayout) this.itemViews.get(0)).findViewById(2131297167);
        if (markerView != null) {
            StateListDrawable stateListDrawable = (StateListDrawable) markerView.getBackground();
            VectorDrawable vectorDrawable = (VectorDrawable) stateListDrawable.getStateDrawable(stateListDrawable.findStateDrawableIndex(new int[]{android.R.attr.state_selected}));
            if (vectorDrawable != null) {
                vectorDrawable.setTint(getContext().getColor(2131099824));
            }
        }
    }

    @Override // colorbar.ColorPickerBase
    public int getColorBarForegroundResource() {
        return 2131233514;
    }

    @Override // colorbar.ColorPickerBase
    public final Drawable getSwatchDrawable(int index) {
        GradientDrawable gradientDrawable = (GradientDrawable) getContext().getDrawable(2131233513);
        if (gradientDrawable != null) {
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(2131166227);
            Context context = getContext();
            int[] colorIds = UpdateCallbackE.colorIds;
            // By default the stroke matches the fill. Swatches 0 and 1 replace it with their own
            // stroke colors.
            gradientDrawable.setStroke(dimensionPixelSize, context.getColor(colorIds[index]));
            if (index == 0) {
                gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(2131166227), getContext().getColor(2131099870));
            }
            if (index == 1) {
                gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(2131166227), getContext().getColor(2131099869));
            }
            gradientDrawable.setColor(getContext().getColor(colorIds[index]));
        }
        // May be null if the drawable resource does not resolve.
        return gradientDrawable;
    }

    @Override // colorbar.ColorPickerBase
    public final String getSwatchName(int index) {
        return getResources().getString(colorResIds[index]);
    }

    @Override // colorbar.ColorPickerBase
    public int getNumColors() {
        return 9;
    }
}
