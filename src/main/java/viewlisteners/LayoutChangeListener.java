package viewlisteners;

import android.view.View;

import com.sec.android.mimage.photoretouching.SettingsActivity;

/** Layout changes of a settings page's list; kind 2 binds the Photo Assist summary again when the width changes (its text wraps anew). */
public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private final SettingsActivity.PhotoAssistFragment fragment;
    private final int kind;

    public LayoutChangeListener(SettingsActivity.PhotoAssistFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (kind == 2 && right - left != oldRight - oldLeft && fragment.summaryPreference != null) {
            v.post(fragment.summaryPreference::notifyChanged);
        }
    }
}
