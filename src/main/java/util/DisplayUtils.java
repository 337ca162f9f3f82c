/*
 * Gives pixel window sizes, the status-bar height, keyboard visibility and system-UI setup for an
 * Activity's window. The density, RTL and size-class checks pass straight through to DensityUtils.
 * applyEditSystemUiMode builds on applySystemUiMode, so any change to the base mode also reaches
 * edit screens.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/** Screen sizes and system-UI modes of the editor's screens. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static boolean isRtl(Context context) {
        return DensityUtils.isRtl(context);
    }

    public static boolean isTablet(Context context) {
        return DensityUtils.isTablet(context);
    }

    public static boolean isLargeScreen() {
        return DensityUtils.isLargeScreen();
    }

    public static boolean isLargeScreenDevice() {
        return DensityUtils.isLargeScreen();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        // Window bounds from getCurrentWindowMetrics include the system-bar areas. Without a
        // WindowManager, the display metrics width is used instead, which is what getWindowWidth
        // always returns.
        return wm != null ? wm.getCurrentWindowMetrics().getBounds().width() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name and returns 0 where it is absent.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isSoftInputVisible(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Before the decor view is attached, the root insets are null, so the keyboard reads as
        // hidden.
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }

    /** Content under the bars; bars shown. */
    public static void applySystemUiMode(Activity activity) {
        // When the decor fits system windows, the framework keeps content out of the bar areas.
        activity.getWindow().setDecorFitsSystemWindows(true);
        // The controller can be null before the view is attached; the bars are then not shown
        // explicitly.
        WindowInsetsController c = activity.getWindow().getDecorView().getWindowInsetsController();
        if (c != null) {
            c.show(WindowInsets.Type.systemBars());
        }
    }

    /** While text is edited the window resizes for the keyboard. */
    public static void applyEditSystemUiMode(Activity activity) {
        applySystemUiMode(activity);
        // Set after the base mode, so the resize behaviour is added on top of it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void applyWindowAdjustment(Activity activity) {
        // setSystemUiVisibility replaces the whole flag set, which clears any other visibility
        // flags.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
