package g2;

import android.os.CountDownTimer;
import android.view.View;

/** The views that pulse while the vertical seek bar is dragged, and the timer that collapses it when left alone. */
public final class AnimationController {
    public View primaryScaleView;
    public View secondaryScaleView;
    public CountDownTimer countDownTimer;

    /** Scales the view from one size to another over the duration (milliseconds). */
    public static void animateScale(View view, float from, float to, long duration) {
        if (view == null) {
            return;
        }
        view.setScaleX(from);
        view.setScaleY(from);
        view.animate().scaleX(to).scaleY(to).setDuration(duration).start();
    }
}
