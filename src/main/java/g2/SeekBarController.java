/*
 * Reacts to an expandable vertical seek bar: expand changes go straight to the listener, and when
 * a drag ends the two pulse views shrink back, the chosen progress is reported, and one timer
 * collapses the bar after COLLAPSE_DELAY_MS unless a later release restarts it.
 */
package g2;

import android.os.CountDownTimer;

import com.sec.android.mimage.photoretouching.spe.view.customview.ExpandableVerticalSeekBar;

import D2.SeekBarExpandListener;
import D2.SeekBarTouchListener;

/**
 * Drives an expandable vertical seek bar: when a drag ends the pulse views settle and the bar
 * collapses after a pause; expand and collapse are reported to the listener.
 */
public class SeekBarController implements SeekBarTouchListener, SeekBarExpandListener {
    public interface Listener {
        void onExpandChanged(boolean expanded);

        void onValueChosen(int progress);
    }

    public static final long COLLAPSE_DELAY_MS = 1500L;
    public final AnimationController animationController = new AnimationController();
    private final Listener listener;

    public SeekBarController(Listener listener) {
        this.listener = listener;
    }

    public void onSeekBarExpand(boolean expanded) {
        if (listener != null) {
            listener.onExpandChanged(expanded);
        }
    }

    public void onStopTrackingTouch(ExpandableVerticalSeekBar seekBar) {
        AnimationController.animateScale(animationController.primaryScaleView, 1.07F, 1.0F, 150);
        AnimationController.animateScale(animationController.secondaryScaleView, 1.15F, 1.0F, 150);
        if (listener != null) {
            listener.onValueChosen(seekBar.getProgress());
        }
        // Cancelling the earlier timer lets only the latest release count, so each one starts the
        // full pause over.
        if (animationController.countDownTimer != null) {
            animationController.countDownTimer.cancel();
        }
        // The interval equals the duration, so only onFinish does any work.
        animationController.countDownTimer = new CountDownTimer(COLLAPSE_DELAY_MS, COLLAPSE_DELAY_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Cleared first so a later release does not cancel a timer that has already
                // finished.
                animationController.countDownTimer = null;
                // The bar may have collapsed in the meantime; it is collapsed only if still open.
                if (seekBar.getSeekBarExpand()) {
                    seekBar.animateCollapse();
                }
            }
        }.start();
    }
}
