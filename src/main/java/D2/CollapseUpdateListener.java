/*
 * On each animator frame, the seek bar's layout height becomes the animated int and a new layout
 * is requested, so the bar shrinks a step per frame toward its collapsed height.
 */
package D2;

import android.animation.ValueAnimator;

import com.sec.android.mimage.photoretouching.spe.view.customview.ExpandableVerticalSeekBar;

/** The vertical seek bar shrinks back to its collapsed height (kind 0). */
public final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ExpandableVerticalSeekBar seekBar;
    private final int toHeight;
    private final int fromHeight;
    private final int kind;

    public CollapseUpdateListener(ExpandableVerticalSeekBar seekBar, int toHeight, int fromHeight, int kind) {
        this.seekBar = seekBar;
        this.toHeight = toHeight;
        this.fromHeight = fromHeight;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        seekBar.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        // Writing the height into the layout params alone does not re-measure the view;
        // requestLayout makes the new height count on the next layout pass.
        seekBar.requestLayout();
    }
}
