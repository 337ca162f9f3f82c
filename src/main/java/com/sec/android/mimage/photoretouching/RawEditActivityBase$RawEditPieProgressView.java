package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.spe.view.customview.PieProgressView;

/**
 * When centered, callers use -100..100 while 0..100 is stored: stored = (p + 100) / 2 and shown =
 * stored * 2 - 100. Example: -40 is stored as 30.
 */
public class RawEditActivityBase$RawEditPieProgressView extends PieProgressView {
    public boolean reset = false;
    public boolean centered = false;

    public int savedProgress;

    public RawEditActivityBase$RawEditPieProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the neutral value while keeping savedProgress, so toggling back restores it.
     */
    public final void toggleReset() {
        reset = !reset;

        if (reset) {
            super.setProgress(centered == true ? 50 * 2 -100 : 0);
        } else {
            super.setProgress(centered == true ? savedProgress * 2 -100 : savedProgress);
        }
    }

    public int getProgress() {
        if (centered) {
            return (reset ? 0 : savedProgress) * 2 -100;
        } else {
            return (reset ? 0 : savedProgress);
        }

    }

    public boolean getmReset() {
        return reset;
    }

    @Override
    public void setProgress(int progress) {
        if (centered) {
            int mavg = 0;
            mavg = progress + 100;
            mavg = mavg / 2;
            progress = mavg;
        }

        // While reset, a mapped value of 0 is ignored and reset stays on. Any other value clears
        // reset and becomes savedProgress.
        if (reset && progress == 0) {
            return;
        }
        reset = false;
        savedProgress = progress;
        super.setProgress(progress);
    }
}
