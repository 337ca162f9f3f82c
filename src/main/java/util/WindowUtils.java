package util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsets;

/** The editor window's layout setup and navigation mode. */
public final class WindowUtils {
    public static final int NAVIGATION_BUTTONS = 0;
    public static final int NAVIGATION_GESTURES = 2;
    public static int navigationMode = NAVIGATION_BUTTONS;

    private WindowUtils() {
    }

    /** The editor draws behind the system bars and takes the navigation mode of the system. */
    public static void setup(Window window) {
        window.setDecorFitsSystemWindows(false);
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        navigationMode = id > 0 ? res.getInteger(id) : NAVIGATION_BUTTONS;
    }

    /** True when a system bar sits on the left or right of the window (landscape navigation bar). */
    public static boolean hasSideInset(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        Insets i = insets.getInsets(WindowInsets.Type.navigationBars());
        return i.left > 0 || i.right > 0;
    }
}
