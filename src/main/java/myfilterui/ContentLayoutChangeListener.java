package myfilterui;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Once the content is laid out around the keyboard (kind 0), the hidden name editor shows; runs once. */
public final class ContentLayoutChangeListener implements View.OnLayoutChangeListener {
    private final MyFilterActivity activity;
    private final int kind;

    public ContentLayoutChangeListener(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        v.removeOnLayoutChangeListener(this);
        this.activity.nameEditText.setVisibility(View.VISIBLE);
    }
}
