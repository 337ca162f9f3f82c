/*
 * Static helpers that read resources, configuration and system services for screen-size, font,
 * window and package checks, and hold shared static state that screens read and write. Nothing is
 * cached, so each check follows the current configuration.
 */
package utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;

/** Activity, window and string helpers of the newest editor and its screens. */
public final class ActivityUtils {
    public static final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri defaultUri = MediaStore.Images.Media.getContentUri("external");
    /** The sticker store of the decoration provider. */
    public static final Uri STICKER_URI = Uri.parse("content://com.sec.android.mimage.photoretouching.decoration/sticker");
    /** Window width of a popup window in pixels, or 1 for the full screen width. */
    public static int displayMode = 1;
    public static float narrowWidthRatio = 0.9f;
    public static float mediumWidthRatio = 0.75f;
    public static float wideWidthRatio = 0.6f;
    /**
     * Static busy flags that start false and keep their value across activities until something
     * resets them.
     */
    public static boolean presetApplying;
    public static boolean blockingTaskActive;
    public static boolean blockingDialogActive;

    private ActivityUtils() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Alias of getString, as is getLocalizedString; both resolve the ID against the context's
     * current locale.
     */
    public static String getStringResource(Context context, int resId) {
        return getString(context, resId);
    }

    public static String getLocalizedString(Context context, int resId) {
        return getString(context, resId);
    }

    /** A button's spoken description: its label and the word "Button". */
    public static String getButtonDescription(Context context, int resId) {
        // The suffix is a literal, not a resource, so it stays English in every locale; for
        // example, label "Save" gives "Save, Button".
        return getString(context, resId) + ", " + "Button";
    }

    public static boolean isLargeScreen(Context context) {
        // Uses smallest width, so a 600 dp tablet stays large in both orientations; isTabletMode
        // is the same test.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletMode(Context context) {
        return isLargeScreen(context);
    }

    public static boolean isLargeFontScale(Context context) {
        // A font scale of 1.3 or more counts as large; for example, 1.3 is large and 1.15 is not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isLargeFont(Context context) {
        return isLargeFontScale(context);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A missing system resource (ID 0) counts as having a navigation bar.
        return id <= 0 || res.getBoolean(id);
    }

    /** The system bars are hidden in landscape on phones, where the image needs the height. */
    public static boolean shouldHideSystemUi(Context context) {
        // True only in landscape on a window whose smallest width is under 600 dp.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !isLargeScreen(context);
    }

    public static boolean isTaskRootActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    public static boolean isTranslucentSupported(Activity activity) {
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // With no ActivityManager the answer is true; low-RAM devices get false.
        return am == null || !am.isLowRamDevice();
    }

    public static boolean isStickerCenterInstalled() {
        return false;
    }

    public static boolean isStickerCenterInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // false case.
            context.getPackageManager().getPackageInfo("com.samsung.android.stickercenter", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Takes the window width of a popup or freeform window as displayMode. */
    public static void checkWindowMode(Context context) {
        // Non-activity contexts count as not multi-window, so displayMode falls back to 1; for
        // example, a multi-window activity 1080 pixels wide sets 1080.
        boolean multi = context instanceof Activity && ((Activity) context).isInMultiWindowMode();
        displayMode = multi ? context.getResources().getDisplayMetrics().widthPixels : 1;
    }
}
