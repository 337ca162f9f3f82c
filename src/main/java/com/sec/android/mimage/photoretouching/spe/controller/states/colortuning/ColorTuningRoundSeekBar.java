/*
 * Adapts RoundedSeekbar for color tuning with a wider ruler, its own defaults and an integer
 * progress setter that always redraws.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.colortuning;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class ColorTuningRoundSeekBar extends RoundedSeekbar {
    public ColorTuningRoundSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rulerWidthDp = 351;
        // The 351 dp ruler is converted to pixels by screen density, e.g. 1053 px at density 3.0,
        // before reloadBitmaps runs.
        this.rulerWidth = (int) (((float) this.rulerWidthDp) * getResources().getDisplayMetrics().density);
        reloadBitmaps();
    }

    @Override
    public final void resetDefaults() {
        setDefaultMax(100.0f);
        setDefaultMin(100.0f);
        this.tickInterval = 4;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setProgress(int value) {
        // Progress is replaced only when it differs by more than 1e-9, yet drawFrame and
        // invalidate run on every call.
        if (Math.abs(this.progress - ((float) value)) > 1.0E-9f) {
            this.progress = (float) value;
        }
        drawFrame();
        invalidate();
    }
}
