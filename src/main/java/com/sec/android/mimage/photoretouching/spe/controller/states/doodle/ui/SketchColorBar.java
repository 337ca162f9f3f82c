/*
 * Configures a nine-swatch color picker bar for ColorPickerBase. Each swatch is a GradientDrawable
 * filled and outlined with the UpdateCallbackE.colorIds entry at its index, and named from
 * colorResIds. The first two swatches get fixed outline colors. After the base class applies its
 * selected tint, the first item's selected-state marker is retinted with a fixed color.
 */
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
import com.sec.android.mimage.photoretouching.R;

public class SketchColorBar extends ColorPickerBase {
    public static final int[] colorResIds = {R.string.color_res_ids_027c, R.string.color_res_ids_0265, R.string.color_res_ids_0278, R.string.color_res_ids_0275, R.string.color_res_ids_027d, R.string.color_res_ids_026e, R.string.color_res_ids_026c, R.string.color_res_ids_0266, R.string.color_res_ids_0640};

    public SketchColorBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // colorbar.ColorPickerBase
    public final void applySelectedTint() {
        super.applySelectedTint();
        View markerView = ((RelativeLayout) this.itemViews.get(0)).findViewById(R.id.marker_view_038f);
        if (markerView != null) {
            StateListDrawable stateListDrawable = (StateListDrawable) markerView.getBackground();
            VectorDrawable vectorDrawable = (VectorDrawable) stateListDrawable.getStateDrawable(stateListDrawable.findStateDrawableIndex(new int[]{android.R.attr.state_selected}));
            if (vectorDrawable != null) {
                vectorDrawable.setTint(getContext().getColor(R.color.sketch_color_bar_color_00b0));
            }
        }
    }

    @Override // colorbar.ColorPickerBase
    public int getColorBarForegroundResource() {
        return R.drawable.sketch_color_bar_drawable_0aea;
    }

    @Override // colorbar.ColorPickerBase
    public final Drawable getSwatchDrawable(int index) {
        GradientDrawable gradientDrawable = (GradientDrawable) getContext().getDrawable(R.drawable.gradient_drawable_0ae9);
        if (gradientDrawable != null) {
            int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0413);
            Context context = getContext();
            int[] colorIds = UpdateCallbackE.colorIds;
            // Each swatch is first outlined in its own fill color. Indexes 0 and 1 then override
            // that outline with fixed colors.
            gradientDrawable.setStroke(dimensionPixelSize, context.getColor(colorIds[index]));
            if (index == 0) {
                gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0413), getContext().getColor(R.color.sketch_color_bar_color_00de));
            }
            if (index == 1) {
                gradientDrawable.setStroke(getContext().getResources().getDimensionPixelSize(R.dimen.dimension_pixel_size_0413), getContext().getColor(R.color.sketch_color_bar_color_00dd));
            }
            gradientDrawable.setColor(getContext().getColor(colorIds[index]));
        }
        return gradientDrawable;
    }

    @Override // colorbar.ColorPickerBase
    public final String getSwatchName(int index) {
        return getResources().getString(colorResIds[index]);
    }

    /**
     * Nine matches the length of colorResIds. colorIds needs at least nine entries because
     * getSwatchDrawable indexes it too.
     */
    @Override // colorbar.ColorPickerBase
    public int getNumColors() {
        return 9;
    }
}
