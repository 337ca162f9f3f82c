package editor;

import android.view.accessibility.AccessibilityManager;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Kind 0: when accessibility is turned on or off the lasso screen's labels are set again. */
public class AccessibilityListener implements AccessibilityManager.AccessibilityStateChangeListener {
    private final LassoEditActivity activity;
    private final int kind;

    public AccessibilityListener(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        activity.updateLabels();
    }
}
