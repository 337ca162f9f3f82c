package myfilterui;

import android.view.View;
import android.view.animation.Animation;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/**
 * The screen's panel animations: while the crop panel moves in (kind 0) or out (kind 1) input is
 * locked; at the end kind 0 hides the screen behind the crop panel and kind 1 removes the crop
 * panel. Kind 2 (reference corner in) needs nothing at its end.
 */
public final class PanelAnimationListener implements Animation.AnimationListener {
    private final MyFilterActivity activity;
    private final int kind;

    public PanelAnimationListener(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.kind != 2) {
            this.activity.inputLocked = true;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.kind == 0) {
            this.activity.topLayout.setVisibility(View.INVISIBLE);
        } else if (this.kind == 1) {
            this.activity.mainPanel.setVisibility(View.GONE);
        }
        if (this.kind != 2) {
            this.activity.inputLocked = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
