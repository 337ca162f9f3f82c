/*
 * A ruler seekbar for the portrait background effect screen with a fixed 351 dp ruler, an effect
 * name passed through to the base class, and progress setting that always redraws.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.portrait_bg_effect;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class PortraitBGRoundSeekbar extends RoundedSeekbar {
    public PortraitBGRoundSeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rulerWidthDp = 351;
        // Same dp-to-pixel conversion as the portrait seekbar, truncated by the cast; bitmaps are
        // reloaded afterwards so they match the width.
        this.rulerWidth = (int) (getResources().getDisplayMetrics().density * this.rulerWidthDp);
        reloadBitmaps();
    }

    public void setDoubleSeekbar(boolean doubleSeekbar) {
        this.negativeScale = doubleSeekbar;
    }

    public void setProgress(int value) {
        float current = this.progress;
        float target = (float) value;
        // Differences below the epsilon keep the old float progress, but the redraw happens
        // regardless.
        if (Math.abs(current - target) > 1.0E-9f) {
            this.progress = target;
        }
        drawFrame();
        invalidate();
    }

    public void setSliderEffectName(String effectName) {
        setEffectNameForPBGE(effectName);
    }
}
