/*
 * Reads live window insets, display rotation, theme and accessibility settings, network state and
 * file paths, and combines the update checks. The inset getters return four-element arrays ordered
 * left, top, right, bottom, filled with zeros while the window has no root insets yet.
 * isUpdateBlocked negates isStoreUpdateEnabled. Because isUpdateOverridden is constant false,
 * isUpdateRestricted always equals isUpdateBlocked. isUpdateCheckSupported additionally requires
 * an internet-capable network.
 */
package util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** Window cutouts, themes, network and store-update checks of the newest editor and its screens. */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    private static WindowInsets rootInsets(Activity activity) {
        // A missing window is treated like an unattached one: callers receive null and report no
        // insets.
        return activity.getWindow() == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
    }

    public static boolean hasCutout(Activity activity) {
        WindowInsets insets = rootInsets(activity);
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Cutout insets: left, top, right, bottom. */
    public static int[] getCutoutInsets(Activity activity) {
        WindowInsets insets = rootInsets(activity);
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            // The new array is all zeros, so callers can index it without null checks.
            return new int[4];
        }
        // These are cutout safe insets only; system bars are not included.
        return new int[]{cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()};
    }

    /** System-bar and cutout insets together: left, top, right, bottom. */
    public static int[] getSafeInsets(Activity activity) {
        WindowInsets insets = rootInsets(activity);
        if (insets == null) {
            return new int[4];
        }
        // Asking for both types together gives their union per side. For example, a 24 px status
        // bar and a 30 px cutout on top give a top inset of 30.
        Insets i = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        return new int[]{i.left, i.top, i.right, i.bottom};
    }

    public static boolean isNavigationBarShown(Activity activity) {
        WindowInsets insets = rootInsets(activity);
        // Reports live visibility, unlike DensityUtils.getNavBarHeightPx, which only reads a
        // resource size.
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }

    public static int getDisplayRotation(Context context) {
        // Returns a Surface ROTATION_* value, with 0 (ROTATION_0) when there is no display.
        return context.getDisplay() != null ? context.getDisplay().getRotation() : 0;
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme(Context context) {
        return isDarkMode(context);
    }

    public static boolean isHighContrastTheme(Context context) {
        // Only a stored value of exactly 1 counts; a missing setting defaults to 0.
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) == 1;
    }

    public static boolean isAnimationSupported(Context context) {
        // Only a scale of exactly 0 disables animation; reduced scales such as 0.5 still count as
        // supported.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Checks that INTERNET is declared, not that the connection is validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isPopupViewMode() {
        return false;
    }

    public static boolean isStickerCenterEnabled(Context context) {
        // Delegates entirely to ActivityUtils.isStickerCenterInstalled.
        return utils.ActivityUtils.isStickerCenterInstalled(context);
    }

    /** Store updates are offered where the phone has the app store (installed and enabled). */
    public static boolean isStoreUpdateEnabled() {
        return update.UpdateManager.isAvailable();
    }

    public static boolean isUpdateBlocked() {
        return !isStoreUpdateEnabled();
    }

    public static boolean isUpdateOverridden() {
        return false;
    }

    public static boolean isUpdateRestricted() {
        return isUpdateBlocked() && !isUpdateOverridden();
    }

    public static boolean isUpdateCheckSupported(Context context) {
        // The store check runs first, so the network is not queried when the store is unavailable.
        return isStoreUpdateEnabled() && isNetworkAvailable(context);
    }

    /** File path of a content or file URI; null where the provider has none. */
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the file scheme returns its path directly; a URI with no scheme goes through the
        // provider query.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Try-with-resources closes the cursor. The first row's data column is returned; a null
        // cursor or an empty result gives null.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            android.util.Log.w("FeatureUtils", "resolvePath " + uri + ": " + e);
        }
        return null;
    }
}
