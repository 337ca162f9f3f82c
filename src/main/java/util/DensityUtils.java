/*
 * Answers layout questions by reading the current Configuration, DisplayMetrics and framework
 * resources: density conversion, layout direction, orientation, size classes and multi-window
 * shape. A few methods also act on an Activity's window, call a content provider or build a picker
 * intent. Size checks read different Configuration fields, so they can disagree. isTablet and the
 * no-argument isLargeScreen use smallestScreenWidthDp, isLargeDisplay uses screenWidthDp, and
 * isLargeScreen(Context) uses the screenLayout bucket. For example, a landscape phone with a
 * smallest width of 400 dp and a width of 800 dp is a large display but not a tablet. Many methods
 * only delegate to another, so changing the base method changes every alias.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/** Display metrics, layout direction and window-shape helpers of the newest editor and its screens. */
public final class DensityUtils {
    /** Scale of the editor's controls against the 360 dp reference width. */
    public static float scaleFactor = 1.0f;

    private DensityUtils() {
    }

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.625 gives 26.25, which becomes
     * 26.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * The int overload is an exact match for int arguments and gives the same rounded result as
     * the float version.
     */
    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /**
     * Keeps the fraction, for drawing at sub-pixel positions; 10 dp at density 2.625 stays 26.25.
     */
    public static float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlLayout(Context context) {
        return isRtl(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device is a tablet or not in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletMode(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeDisplay(Context context) {
        // screenWidthDp is the current window width, so the result follows rotation and window
        // resizing.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        // The size buckets rise in value, so both LARGE and XLARGE pass the comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen() {
        // Resources.getSystem() describes the whole display rather than this window, so
        // multi-window sizing does not change the answer.
        return isLargeScreen(Resources.getSystem().getConfiguration().smallestScreenWidthDp);
    }

    public static boolean isLargeDevice() {
        return isLargeScreen();
    }

    private static boolean isLargeScreen(int smallestWidthDp) {
        return smallestWidthDp >= 600;
    }

    public static boolean isPhoneLayout(Context context) {
        return !isLargeDisplay(context);
    }

    /** The compact top layout is used on wide but short windows (landscape phones). */
    public static boolean isTopLayout(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // For example, a landscape window 411 dp tall is a top layout, while one exactly 480 dp
        // tall is not.
        return isLandscape(context) && config.screenHeightDp < 480;
    }

    public static boolean isWideWindow(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp >= 840;
    }

    public static boolean isFreeformMode(Context context) {
        // A context that is not an Activity is never freeform. Multi-window alone is not enough:
        // the window must also be smaller than the display in both dimensions.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode() && !isFullWindow(context);
    }

    private static boolean isFullWindow(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Configuration system = Resources.getSystem().getConfiguration();
        // Compares the window's dp size with the system's. Reaching the display in either
        // dimension counts as full: a split window 411×440 dp on a 411×891 dp display matches in
        // width, so it is not freeform.
        return config.screenWidthDp >= system.screenWidthDp || config.screenHeightDp >= system.screenHeightDp;
    }

    public static boolean isPopupWindow(Context context) {
        return isFreeformMode(context);
    }

    /** A popup can be dragged when the window is neither in multi-window nor laid out large. */
    public static boolean isPopupDraggable(Context context) {
        // Any multi-window mode blocks dragging, not only the freeform case that isFreeformMode
        // detects.
        return !(context instanceof Activity && ((Activity) context).isInMultiWindowMode()) && !isLargeDisplay(context);
    }

    public static boolean isCoverDisplay(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 320;
    }

    public static boolean isNavigationBarVisible(Context context) {
        return getNavBarHeightPx(context) > 0;
    }

    public static int getNavBarHeightPx(Context context) {
        Resources res = context.getResources();
        // Reads the framework dimension by name, so the result reflects the resource, not whether
        // the bar is currently on screen. Where the id is missing, the result is 0 and
        // isNavigationBarVisible is false.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }

    /** True when the change touches what the screens lay out by: size, orientation, density or UI mode. */
    public static boolean hasLayoutChanged(Configuration last, Configuration now) {
        // A missing side counts as a change, so a first comparison against no previous
        // configuration always triggers a relayout.
        if (last == null || now == null) {
            return true;
        }
        // Changes outside these six fields, such as fontScale or locale, return false.
        return last.orientation != now.orientation || last.screenWidthDp != now.screenWidthDp
                || last.screenHeightDp != now.screenHeightDp || last.densityDpi != now.densityDpi
                || last.uiMode != now.uiMode || last.smallestScreenWidthDp != now.smallestScreenWidthDp;
    }

    public static boolean isAiBrandingEnabled() {
        // Large devices get true at any API level; other devices need UPSIDE_DOWN_CAKE or later.
        return isLargeScreen() || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isCallerPackage(Activity activity, String packageName) {
        // packageName must be non-null. getCallingPackage() returns null when the screen was not
        // started for a result, which gives false.
        return packageName.equals(activity.getCallingPackage());
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void applyWindowColors(Activity activity) {
        Window window = activity.getWindow();
        // Both bars get the same colour: black in night mode, white otherwise.
        int background = isNightMode(activity) ? Color.BLACK : Color.WHITE;
        window.setStatusBarColor(background);
        window.setNavigationBarColor(background);
    }

    public static void applyDisplaySettings(Activity activity) {
        applyWindowColors(activity);
        // Sets the decor view's direction explicitly from the configuration, after the colours.
        activity.getWindow().getDecorView().setLayoutDirection(
                isRtl(activity) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }

    private static boolean isNightMode(Context context) {
        // Only UI_MODE_NIGHT_YES counts as night; NIGHT_UNDEFINED is treated as day.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Intent of the system photo picker for one image. */
    public static Intent createPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** Calls METHOD on the provider of AUTHORITY for a "authority://method" address; null where the provider fails. */
    public static Bundle callProvider(Context context, String address, Bundle extras) {
        Uri uri = Uri.parse(address);
        try {
            // The arg parameter is always null. A null result can mean either that the provider
            // returned null or that the call failed.
            return context.getContentResolver().call(Uri.parse("content://" + uri.getScheme()), uri.getHost(), null, extras);
        } catch (RuntimeException e) {
            Log.e("DensityUtils", "callProvider " + address + " : " + e);
            return null;
        }
    }

    public static void handleLoadFailure(Context context) {
        // Logs only the simple class name of the context.
        Log.e("DensityUtils", "load failed in " + context.getClass().getSimpleName());
    }
}
