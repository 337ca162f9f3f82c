/*
 * Animates the seek bar's progress from one value to another. Each animated value is written into
 * the bar and, when a label is given, shown in it plus one. Starting a new animation cancels any
 * running one first.
 */
package slider;

import android.animation.ValueAnimator;
import android.widget.SeekBar;
import android.widget.TextView;

/** Moves the slider's progress smoothly to a target and shows each step in the label. */
public final class UpdateCallbackI implements ValueAnimator.AnimatorUpdateListener {
    private final SeekBar seekBar;
    private final TextView label;
    private ValueAnimator animator;

    public UpdateCallbackI(SeekBar seekBar, TextView label) {
        this.seekBar = seekBar;
        this.label = label;
    }

    public void animateProgress(int from, int to) {
        release();
        animator = ValueAnimator.ofInt(from, to);
        // The duration is 100 ms plus 3 ms per step, capped at 300 ms; e.g. a jump of 50 takes 250
        // ms and a jump of 100 takes 300 ms.
        animator.setDuration(Math.min(300L, 3L * Math.abs(to - from) + 100L));
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        int value = (Integer) a.getAnimatedValue();
        seekBar.setProgress(value);
        if (label != null) {
            label.setText(String.valueOf(value + 1));
        }
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
