/*
 * Used as the end listener of the vertical seek bar's expand or collapse animation. It makes the
 * bar important for accessibility again, then either marks it expanded (kind 0) or tells a
 * SeekBarController listener that the bar is no longer expanded.
 */
package D2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.ExpandableVerticalSeekBar;

import g2.SeekBarController;

/** End of the vertical seek bar's expand (kind 0: now expanded) or collapse (kind 1: listener told). */
public final class SeekBarAnimatorListener extends AnimatorListenerAdapter {
    private final ExpandableVerticalSeekBar seekBar;
    private final int kind;

    public SeekBarAnimatorListener(ExpandableVerticalSeekBar seekBar, int kind) {
        this.seekBar = seekBar;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs for both kinds, before the kind-specific step.
        seekBar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (kind == 0) {
            // With a null listener or a listener of another type, instanceof is false and nobody
            // is told.
            ExpandableVerticalSeekBar.expandSeekBar(seekBar);
        } else if (ExpandableVerticalSeekBar.getExpandListener(seekBar) instanceof SeekBarController) {
            ((SeekBarController) ExpandableVerticalSeekBar.getExpandListener(seekBar)).onSeekBarExpand(false);
        }
    }
}
