/*
 * Listener attached to the histogram's show/hide animation, acting only when the animation ends.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import rawedit.RawEditBaseActivity;

/** End of the histogram's show/hide animation: the histogram takes the other state. */
public class ViewAnimatorListener extends AnimatorListenerAdapter {
    private final RawEditBaseActivity.RawEditHistogramView view;
    private final int kind;

    public ViewAnimatorListener(RawEditBaseActivity.RawEditHistogramView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Toggled, not set, so one listener class serves both show and hide; invalidate redraws
        // the view in its new state.
        view.hideWhileAnimating = !view.hideWhileAnimating;
        view.invalidate();
    }
}
