package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class EffectRoundedSeekBar extends RoundedSeekbar {
    public EffectRoundedSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rulerWidthDp = 351;
        setDefaultMax(50.0f);
        setDefaultMin(50.0f);
        setScrollMax(50.0f);
        setScrollMin(-50.0f);
        this.tickInterval = 2;
        // Pixel width comes from rulerWidthDp, so rulerWidthDp must be set first; 351 dp at density
        // 3.0 gives 1053 px.
        this.rulerWidth = (int) (this.rulerWidthDp * context.getResources().getDisplayMetrics().density);
        reloadBitmaps();
    }

    @Override
    public final void resetDefaults() {
        setDefaultMax(50.0f);
        setDefaultMin(50.0f);
        setScrollMax(50.0f);
        setScrollMin(-50.0f);
        this.tickInterval = 2;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setProgressEffects(int value) {
        // Input maps inversely onto the -50..50 scroll range: value = 0 gives 50, value = 50 gives 0, value =
        // 100 gives -50.
        int invertedValue = 50 - value;
        if (Math.abs(this.progress - invertedValue) > 1.0E-9f) {
            this.progress = (float) invertedValue;
        }
        drawFrame();
        invalidate();
    }
}
