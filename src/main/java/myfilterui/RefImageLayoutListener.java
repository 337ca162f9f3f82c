package myfilterui;

import android.view.ViewTreeObserver;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Once the reference picture is laid out, its corner frame is sized to it (narrow screens use its width). */
public final class RefImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MyFilterActivity activity;
    private final boolean isNarrow;

    public RefImageLayoutListener(MyFilterActivity activity, boolean isNarrow) {
        this.activity = activity;
        this.isNarrow = isNarrow;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.refImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int size = this.isNarrow ? this.activity.refImageView.getWidth() : this.activity.refImageView.getHeight();
        if (this.activity.baseBitmap != null && size > 0) {
            this.activity.layoutEffectPreview(size);
        }
    }
}
