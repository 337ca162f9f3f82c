package settingsui;

import android.hardware.display.DisplayManager;

import com.sec.android.mimage.photoretouching.SettingsActivity;

/** Display changes seen by the settings screen (kind 1): the up button is set again (it depends on the display shown). */
public class DisplayChangeListener implements DisplayManager.DisplayListener {
    private final SettingsActivity activity;
    private final int kind;

    public DisplayChangeListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (kind == 1) {
            activity.updateHomeAsUp();
        }
    }
}
