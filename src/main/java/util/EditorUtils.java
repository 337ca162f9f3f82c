package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** Editor-wide state and checks: the open image, pick requests, crop mode, easy mode, versions. */
public final class EditorUtils {
    public static Uri currentUri;
    public static Dialog activeDialog;
    public static boolean instanceRegistered;
    /** Set while a save or another long job runs in the background; a new editor then does not open. */
    public static boolean backgroundWorking;
    public static boolean cropMode;
    public static boolean largeScreen;
    /** Set when the editor must be started again after it closes (a theme or easy-mode change). */
    public static boolean restartRequested;

    private EditorUtils() {
    }

    /** A pick request asks the editor to return a picked and edited image (ACTION_PICK/GET_CONTENT). */
    public static boolean isPickRequest(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        return Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                || intent.getBooleanExtra("pick", false);
    }

    public static boolean isEasyMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1) == 0;
    }

    /** Version code of an installed package; 0 where it is not installed. */
    public static long getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Crop mode is not used in multi-window, where the crop transition cannot be shown. */
    public static boolean isCropExcluded(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static boolean needsRestart(Activity activity) {
        boolean restart = restartRequested && !activity.isChangingConfigurations();
        restartRequested = false;
        return restart;
    }
}
