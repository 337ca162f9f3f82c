/*
 * Sets up a rounded ruler seekbar for tone adjustment. Both initDefaults and resetDefaults give it
 * a scroll range of -100 to 100 with a tick every 4 units. setProgressTone turns a tone value into
 * a ruler position and redraws.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.tone;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class ToneRoundedSeekbar extends RoundedSeekbar {
    public boolean mDoubleSideTone;
    public final Context mContext;

    public ToneRoundedSeekbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mDoubleSideTone = true;
        // mContext must be assigned before initDefaults runs, because initDefaults reads the
        // display density through it.
        this.mContext = context;
        initDefaults();
    }

    @Override
    public final void resetDefaults() {
        setDefaultMax(100.0f);
        setDefaultMin(100.0f);
        setScrollMax(100.0f);
        setScrollMin(-100.0f);
        this.tickInterval = 4;
    }

    public final void initDefaults() {
        this.rulerWidthDp = 351;
        setDefaultMax(100.0f);
        setDefaultMin(100.0f);
        setScrollMax(100.0f);
        setScrollMin(-100.0f);
        this.tickInterval = 4;
        // Converts the dp width to pixels: at density 3.0, 351 dp gives 1053 px, and the int cast
        // drops any fraction.
        this.rulerWidth = (int) (((float) this.rulerWidthDp) * this.mContext.getResources().getDisplayMetrics().density);
        reloadBitmaps();
    }

    public void setDoubleSideTone(boolean doubleSideTone) {
        this.mDoubleSideTone = doubleSideTone;
    }

    /**
     * In double-sided mode the value is used as is. In single-sided mode the value is doubled and
     * offset by defaultMax, so 50 becomes defaultMax + 100.
     */
    public void setProgressTone(float progress) {
        float value;
        if (this.mDoubleSideTone) {
            value = progress;
        } else {
            value = this.defaultMax + (progress * 2.0f);
        }
        // Stores the mapped value, draws a frame, then invalidates so the view repaints with it.
        this.progress = value;
        drawFrame();
        invalidate();
    }
}
