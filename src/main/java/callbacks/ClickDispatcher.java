package callbacks;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Hands a view's clicks to the My Filter screen's click handler (kind 2: the option bar). */
public final class ClickDispatcher implements View.OnClickListener {
    private final MyFilterActivity activity;
    private final int kind;

    public ClickDispatcher(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        this.activity.onClickMyFilter(v);
    }
}
