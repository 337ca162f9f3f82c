package myfilterui;

import com.samsung.android.view.SemWindowManager;

import feature.FeatureFlags;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.effectcore.myfilter.MyFilterActivity;

/** Keeps the fold state and lays the screen out again when the device folds or unfolds. */
public final class FoldStateListener implements SemWindowManager.FoldStateListener {
    private final MyFilterActivity activity;

    public FoldStateListener(MyFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFoldStateChanged(boolean folded) {
        FeatureFlags.isFolded = folded;
        this.activity.isFolded = folded;
        this.activity.runOnUiThread(this.activity::layoutBottomBar);
    }
}
