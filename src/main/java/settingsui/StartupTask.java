package settingsui;

import com.sec.android.mimage.photoretouching.SettingsActivity;

import sdk.SdkInitializer;

/** Work the settings screen starts off the main thread; kind 0 sets up the usage-log SDK. */
public class StartupTask implements Runnable {
    private final SettingsActivity activity;
    private final int kind;

    public StartupTask(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            SdkInitializer.INSTANCE.initialize(activity, false);
        }
    }
}
