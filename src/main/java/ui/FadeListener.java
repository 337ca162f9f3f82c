package ui;

import android.view.View;
import android.view.animation.Animation;

/** Kind 0: the faded-in view stays visible when the fade ends. */
public final class FadeListener implements Animation.AnimationListener {
    private final int kind;
    private final View view;

    public FadeListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view != null) {
            view.setAlpha(1f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
