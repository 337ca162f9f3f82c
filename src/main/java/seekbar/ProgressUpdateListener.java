/*
 * Applies each animation frame's value as progress, clamped at one end only: kind 0 keeps it no
 * lower than negative defaultMin, and any other kind keeps it no higher than defaultMax.
 */
package seekbar;

import android.animation.ValueAnimator;

import com.sec.android.mimage.photoretouching.spe.view.customview.RoundedSeekbar;

/** Moves the seek bar with a hover animation: toward -max (kind 0) or +max (kind 1). */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final RoundedSeekbar seekbar;
    private final int kind;

    public ProgressUpdateListener(RoundedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // For example, with kind 1 and defaultMax 100, an animated 104.5 is applied as 100, while
        // 60 passes unchanged.
        float limit = kind == 0 ? -seekbar.defaultMin : seekbar.defaultMax;
        seekbar.applyProgress(kind == 0 ? Math.max(limit, value) : Math.min(limit, value));
    }
}
