/*
 * A DecorationColorPickerBar variant that differs only in the layout it inflates and the ColorBar
 * id it looks up; all chip handling is inherited.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;
import com.sec.android.mimage.photoretouching.R;

public class LassoColorPickerBar extends DecorationColorPickerBar {
    public LassoColorPickerBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void inflateLayout() {
        // This runs from the superclass constructor, so it must assign colorBar before the styled
        // attribute is applied to it.
        View.inflate(getContext(), R.layout.lasso_color_picker_bar_layout_0086, this);
        ColorBar colorBar = (ColorBar) findViewById(R.id.color_bar_03da);
        this.colorBar = colorBar;
        colorBar.setTabIndicatorColor(R.drawable.decoration_color_picker_bar_drawable_0ad2);
    }
}
