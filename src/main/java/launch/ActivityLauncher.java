package launch;

import android.app.Activity;
import android.content.Intent;

/** Starts another app's screen for a result; kind tells the caller's purpose (2: pick a picture) for its log. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startForResult(Activity activity, int requestCode, Intent intent, int kind) {
        activity.startActivityForResult(intent, requestCode);
    }
}
