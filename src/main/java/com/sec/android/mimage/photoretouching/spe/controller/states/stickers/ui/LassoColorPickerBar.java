package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

/**
 * Same bar as its parent with a different layout and ColorBar id. inflateLayout runs inside the
 * parent constructor, before this class's fields are set.
 */
public class LassoColorPickerBar extends DecorationColorPickerBar {
    public LassoColorPickerBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void inflateLayout() {
        View.inflate(getContext(), 2131492998, this);
        ColorBar colorBar = (ColorBar) findViewById(2131297242);
        this.colorBar = colorBar;
        colorBar.setTabIndicatorColor(2131233490);
    }
}
