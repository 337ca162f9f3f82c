/*
 * A palette bar that wraps a ColorBar and turns chip taps into ColorPickerListener callbacks. The
 * constructor inflates the layout through the overridable inflateLayout, then applies one boolean
 * styled attribute to the bar. The chip and touch listeners are registered only while the view is
 * attached to a window, and setListener supplies the receiver for every callback.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui;

import chip.ChipClickListener;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;

import util.UpdateCallbackE;

import colorpicker.ColorPickerListener;
import com.sec.android.mimage.photoretouching.R;

public class DecorationColorPickerBar extends RelativeLayout implements View.OnTouchListener, ChipClickListener {
    public ColorBar colorBar;
    public ColorPickerListener listener;

    public DecorationColorPickerBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        inflateLayout();

        // inflateLayout must already have assigned colorBar, because the first attribute of the
        // ColorBar styleable (default false) is applied to it here. The catch closes the array
        // before rethrowing and keeps any close failure as a suppressed exception.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, StyleableIds.ColorBar, 0, 0);
        try {
            colorBar.setRotationSelected(typedArray.getBoolean(0, false));
        } catch (Throwable error) {
            if (typedArray != null) {
                try {
                    typedArray.close();
                } catch (Throwable suppressed) {
                    error.addSuppressed(suppressed);
                }
            }
            throw error;
        }
        typedArray.close();
    }

    @Override
    public final void onChipClick(int index) {
        int color;
        // With no listener set nothing happens, and the analytics event is not logged either.
        if (this.listener != null) {
            // Index 24 is the extra chip that follows the 24 palette colors
            if (index == 24) {
                this.listener.onCustomColorRequested();
            } else {
                setIndex(index);
                this.listener.onColorIndexSelected(index);

                // The selection is updated and the index reported before the color. For example,
                // index 3 resolves colorResIds[3] through getColor, while index 30 or -1 reports
                // -1 instead of a palette color.
                if (index < 0 || index >= 24) {
                    color = -1;
                } else {
                    color = getContext().getColor(UpdateCallbackE.colorResIds[index]);
                }
                this.listener.onColorSelected(color);
            }
            AnalyticsLogger.logEvent(LogScreen.SPE_SELECT_GSE_TEXTEDITOR_SCREEN, EventFeature.SPE_SELECT_GSE_TEXTEDITOR_PORT_COLORBAR_ID);
        }
    }

    public void inflateLayout() {
        View.inflate(getContext(), R.layout.decoration_color_picker_bar_layout_0042, this);
        ColorBar bar = (ColorBar) findViewById(R.id.bar_01c5);
        this.colorBar = bar;
        bar.setTabIndicatorColor(R.drawable.decoration_color_picker_bar_drawable_0ad2);
    }

    public final void setPosition(float value) {
        this.colorBar.applyScale(value);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both listeners are cleared again on detach, so the ColorBar drops its reference to this
        // view.
        this.colorBar.setChipClickListener(this);
        setOnTouchListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.colorBar.setChipClickListener(null);
        setOnTouchListener(null);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes every touch that reaches the bar itself, so it does not fall
        // through to views behind it.
        return true;
    }

    public void setIndex(int... indices) {
        this.colorBar.setIndex(indices);
    }

    public void setListener(ColorPickerListener colorPickerListener) {
        this.listener = colorPickerListener;
    }
}
