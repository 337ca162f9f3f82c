/*
 * On each animator frame, the thumb's width and height are both set to the animated int, so it
 * stays square while it grows or shrinks.
 */
package C2;

import android.animation.ValueAnimator;

import com.sec.android.mimage.photoretouching.spe.view.customview.FixedSeekbarView;

import x2.ViewLayoutUtil;

/** Kind 1: the seek bar's thumb grows or shrinks with the animator (its size in pixels). */
public final class SeekbarAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final FixedSeekbarView.FixedSeekbar seekbar;
    private final int kind;

    public SeekbarAnimationUpdater(FixedSeekbarView.FixedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int size = (Integer) animator.getAnimatedValue();
        // Before the thumb exists or has layout params, frames change nothing.
        if (seekbar.thumb != null && seekbar.thumb.getLayoutParams() != null) {
            ViewLayoutUtil.setSize(seekbar.thumb, size, size);
        }
    }
}
