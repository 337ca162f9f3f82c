package settingsui;

import com.samsung.android.view.SemWindowManager;
import com.sec.android.mimage.photoretouching.SettingsActivity;

/** Fold changes seen by the settings screen: the up button is set again (it depends on the display shown). */
public class FoldStateListener implements SemWindowManager.FoldStateListener {
    private final SettingsActivity activity;

    public FoldStateListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFoldStateChanged(boolean folded) {
        activity.runOnUiThread(activity::updateHomeAsUp);
    }
}
