package myfilterui;

import android.view.View;

import feature.FeatureFlags;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/**
 * UI steps of the My Filter screen by kind: 0 shows the filtered preview; 6 shows the finished
 * filter (preview, reference corner) and ends the wait; 7 shows the wait for the filter data;
 * 8 shows the original photo while the image is held; 9 redraws after a layout change;
 * 11 brings the keyboard back to a name being edited.
 */
public final class MyFilterRunnable implements Runnable {
    private final MyFilterActivity activity;
    private final int kind;

    public MyFilterRunnable(MyFilterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        MyFilterActivity a = this.activity;
        if (a.isDestroyed()) {
            return;
        }
        switch (this.kind) {
            case 0:
            case 9:
                a.drawPreview(a.filteredBitmap);
                break;
            case 6:
                a.drawPreview(a.filteredBitmap);
                a.refImageView.setImageBitmap(a.previewBitmap != null ? a.previewBitmap : a.baseBitmap);
                if (a.baseBitmap != null) {
                    a.layoutEffectPreview(FeatureFlags.getScreenWidth(a) / 4);
                }
                a.setProgressVisible(false);
                a.isReady = true;
                break;
            case 7:
                a.setProgressVisible(true);
                break;
            case 8:
                a.isPressing = true;
                a.drawPreview(a.copyBitmap);
                a.setMessageVisible(true);
                break;
            case 11:
                if (a.editLayout.getVisibility() == View.VISIBLE) {
                    a.showKeyboard();
                }
                break;
            default:
                break;
        }
    }
}
