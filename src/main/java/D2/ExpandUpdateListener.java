package D2;

import android.animation.ValueAnimator;

import com.sec.android.mimage.photoretouching.spe.view.customview.ExpandableVerticalSeekBar;

/**
 * The vertical seek bar grows from its collapsed to its expanded height; its progress moves from
 * the initial value by the given distance as it grows, so the thumb ends at the current value.
 */
public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ExpandableVerticalSeekBar seekBar;
    private final int fromHeight;
    private final int toHeight;
    private final int distance;

    public ExpandUpdateListener(ExpandableVerticalSeekBar seekBar, int fromHeight, int toHeight, int distance) {
        this.seekBar = seekBar;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.distance = distance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        seekBar.getLayoutParams().height = (Integer) animator.getAnimatedValue();
        seekBar.requestLayout();
        seekBar.setProgress(seekBar.initialProgress + Math.round(distance * animator.getAnimatedFraction()));
    }
}
