package core;

import android.app.Activity;

import common.SettingsStore;

/** Answer of a first-run screen shown for an activity: an accept turns the feature on; either way the activity closes. */
public class FtuCallback {
    private final Activity activity;

    public FtuCallback(Activity activity) {
        this.activity = activity;
    }

    public void onResult(boolean accepted) {
        if (accepted) {
            SettingsStore.getInstance(activity).setEnabled(true);
        }
        activity.finish();
    }
}
