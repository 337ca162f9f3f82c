/*
 * Update listener that, on each animation frame, interpolates a zoom handler's offset and scale
 * toward the unzoomed view and then pushes the values to the view.
 */
package util;

import android.animation.ValueAnimator;

import rawedit.ZoomTouchHandler;

/** Animates a zoom back from (translateX, translateY, scale) to the unzoomed view as the fraction goes 0..1. */
public class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final ZoomTouchHandler zoom;
    private final ValueAnimator animator;
    private final float startX;
    private final float startY;
    private final float startScale;
    private final int kind;

    public ZoomAnimationListener(ZoomTouchHandler zoom, ValueAnimator animator, float startX, float startY, float startScale, int kind) {
        this.zoom = zoom;
        this.animator = animator;
        this.startX = startX;
        this.startY = startY;
        this.startScale = startScale;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // t runs from 0 to 1, so offsets shrink linearly to 0 and scale moves linearly to 1; for
        // example, startScale 3 at t 0.5 gives scale 2 and half the start offsets.
        float t = (float) animator.getAnimatedValue();
        zoom.translateX = startX * (1 - t);
        zoom.translateY = startY * (1 - t);
        zoom.scale = startScale + (1.0f - startScale) * t;
        zoom.applyToView();
    }
}
