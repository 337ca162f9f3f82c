package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The value bubble of a filter slider: raised (focused) when its animation ends, or at rest. */
public final class AnimationListener extends AnimatorListenerAdapter {
    private final FixedSeekbarView.FixedSeekbar seekbar;
    private final boolean focused;

    public AnimationListener(FixedSeekbarView.FixedSeekbar seekbar, boolean focused) {
        this.seekbar = seekbar;
        this.focused = focused;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (seekbar.thumbView != null) {
            seekbar.thumbView.setSelected(focused);
        }
        seekbar.invalidate();
    }
}
