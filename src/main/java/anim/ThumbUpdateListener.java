/*
 * On each animator frame, moves the seekbar's value bubble by setting its bottom margin to the
 * animated value and reapplying the layout params. It does nothing when the bubble view is missing
 * or its params have no margins. The kind field is stored but never read.
 */
package anim;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.FixedSeekbarView;

/** Kind 11: the slider's value bubble rises or settles with the animator (its bottom margin, in pixels). */
public final class ThumbUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final FixedSeekbarView.FixedSeekbar seekbar;
    private final int kind;

    public ThumbUpdateListener(FixedSeekbarView.FixedSeekbar seekbar, int kind) {
        this.seekbar = seekbar;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (seekbar.thumbView == null || !(seekbar.thumbView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) seekbar.thumbView.getLayoutParams();
        // The animator must produce Integer values; a float animator would fail this cast.
        lp.bottomMargin = (Integer) animator.getAnimatedValue();
        seekbar.thumbView.setLayoutParams(lp);
    }
}
