package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** At the end of the thumb's size animation the value text shows while the thumb is enlarged. */
public final class ThumbAnimatorListener extends AnimatorListenerAdapter {
    private final FixedSeekbarView.FixedSeekbar seekbar;
    private final boolean enlarge;

    public ThumbAnimatorListener(FixedSeekbarView.FixedSeekbar seekbar, boolean enlarge) {
        this.seekbar = seekbar;
        this.enlarge = enlarge;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (seekbar.valueText != null) {
            seekbar.valueText.setVisibility(enlarge ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
        seekbar.invalidate();
    }
}
