/*
 * Static helpers that read the live configuration, system services and secure settings to answer
 * layout and input questions. The one piece of shared state is displayMetrics, which holds only
 * what refreshDisplayInfo last copied.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

/** Screen and input checks of the filter screens: orientation, direction, keyboard, navigation, TalkBack. */
public final class DeviceCheck {
    /** The display size last read by refreshDisplayInfo. */
    public static final DisplayMetrics displayMetrics = new DisplayMetrics();

    private DeviceCheck() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The smallest width does not change with rotation, so a device keeps the same answer in both
     * orientations.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletDevice(Context context) {
        return isTablet(context);
    }

    public static boolean isDesktopMode(Context context) {
        // Masks out the type bits first, because uiMode also carries the night-mode flags.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    /**
     * True if any bit of flag is set, not necessarily all of them; value 0b0101 with flag 0b0110
     * gives true.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    public static boolean isTalkBackOn(Context context) {
        // Needs both accessibility and touch exploration enabled; a missing service counts as off.
        AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /** Gesture navigation is navigation mode 2 of the system. */
    public static boolean isGestureNavigation(Context context) {
        // An absent setting reads as 0 and so counts as not gesture navigation.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks the framework dimen up by name; id 0 means there is no such resource and yields
        // height 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isKeyboardShown(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Null insets, as on a detached decor view, count as no keyboard.
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }

    public static void refreshDisplayInfo(Context context) {
        displayMetrics.setTo(context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
