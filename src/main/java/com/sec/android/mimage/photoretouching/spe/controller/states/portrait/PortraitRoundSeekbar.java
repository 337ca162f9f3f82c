/*
 * A ruler seekbar for the portrait screen that fixes its scroll range, tick interval and ruler
 * width, and always redraws when progress is set.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.portrait;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class PortraitRoundSeekbar extends RoundedSeekbar {
    @Override
    public final void resetDefaults() {
        setDefaultMax(4.0f);
        setDefaultMin(4.0f);
        setScrollMax(4.0f);
        // The scroll range runs from -4 to 4, so the ruler spans both sides of zero.
        setScrollMin(-4.0f);
        this.tickInterval = 1;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public final void initSize() {
        this.rulerWidthDp = 351;
        // Converts dp to pixels: at density 2.0, 351 dp gives 702 px, and the int cast truncates
        // any fraction. Bitmaps are reloaded afterwards so they match the new width.
        this.rulerWidth = (int) (this.rulerWidthDp * getResources().getDisplayMetrics().density);
        reloadBitmaps();
    }

    public PortraitRoundSeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSize();
    }

    public void setDoubleSeekbar(boolean doubleSeekbar) {
        this.negativeScale = doubleSeekbar;
    }

    public void setProgress(int value) {
        float current = this.progress;
        float target = (float) value;
        // Progress is replaced only when it differs by more than a tiny epsilon, but the frame is
        // redrawn and invalidated either way.
        if (Math.abs(current - target) > 1.0E-9f) {
            this.progress = target;
        }
        drawFrame();
        invalidate();
    }
}
