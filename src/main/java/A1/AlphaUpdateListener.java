package A1;

import android.animation.ValueAnimator;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.view.customview.PieProgressView;

/** Fades a view in as an int animator runs from 0 to 255; kind 1 is the pie progress selection fade. */
public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final Object target;
    private final int kind;

    public AlphaUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int alpha = (Integer) animator.getAnimatedValue();
        if (kind == 1 && target instanceof PieProgressView) {
            PieProgressView view = (PieProgressView) target;
            // Selected: ring and highlight fade in, the sweep from its faint 25 up to opaque.
            view.highlightPaint.setAlpha(alpha);
            view.ringPaint.setAlpha(alpha);
            view.sweepPaint.setAlpha(Math.max(25, alpha));
            view.invalidate();
        } else if (target instanceof View) {
            ((View) target).setAlpha(alpha / 255f);
        }
    }
}
