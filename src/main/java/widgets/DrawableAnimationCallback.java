package widgets;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

/** Restarts an animated vector when it ends, so a progress animation loops. */
public final class DrawableAnimationCallback extends Animatable2.AnimationCallback {
    private final AnimatedVectorDrawable drawable;

    public DrawableAnimationCallback(AnimatedVectorDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Drawable d) {
        drawable.start();
    }
}
