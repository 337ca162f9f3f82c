package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneScrollView;

/** Kind 15: when the tone scroller's scroll animation ends, its listener hears where it stopped. */
public final class UpdateCallbackI extends AnimatorListenerAdapter {
    private final ToneScrollView view;
    private final int kind;

    public UpdateCallbackI(ToneScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.scrollSettling = false;
        if (view.listener != null) {
            view.listener.onScrollPosition(view.getScrollX(), false);
        }
    }
}
