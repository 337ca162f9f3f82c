package device;

import android.app.Activity;
import android.content.Context;
import android.os.UserManager;

/** What the editor is doing now (editing, saving, loaded) and the kind of screen it runs on. */
public final class DeviceState {
    public static boolean editing;
    public static boolean saving;
    public static boolean loaded;
    public static int screenType;

    private DeviceState() {
    }

    public static void reset() {
        editing = false;
        saving = false;
        loaded = false;
        screenType = 0;
    }

    public static boolean isTabletLayout(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Activity activity) {
        return isTabletLayout(activity);
    }

    /** A restricted user (guest, kiosk) may not install apps, so store updates are not offered. */
    public static boolean isRestricted(Context context) {
        UserManager um = context.getSystemService(UserManager.class);
        return um != null && um.hasUserRestriction(UserManager.DISALLOW_INSTALL_APPS);
    }
}
