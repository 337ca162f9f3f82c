/*
 * A rounded seekbar with a 421dp ruler and a scroll range from −15 to 15 centred on 0.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

public class GenAIRoundedSeekbar extends RoundedSeekbar {
    public GenAIRoundedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        rulerWidthDp = 421;
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels; for example, at density 3.0 the ruler is 1263 px wide.
        rulerWidth = (int) (rulerWidthDp * density);

        // Called after rulerWidth is set, so the reload sees the new width.
        reloadBitmaps();
    }

    @Override
    public final void resetDefaults() {
        setDefaultMax(15f);
        setDefaultMin(15f);
        setScrollMax(15f);
        setScrollMin(-15f);
        // The content description is set for progress 0, the centre of the −15 to 15 range.
        setContentDescription(describeProgress(0f));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
