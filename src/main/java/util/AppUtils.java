package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.util.Log;

import java.util.Map;

/** App-level helpers of the newest editor and its screens: strings, packages, usage log, AI settings. */
public final class AppUtils {
    private static final String PREFS = "intelligence_settings";
    private static final String KEY_ENABLED = "intelligence_enabled";

    private AppUtils() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getLocalizedString(Context context, int resId) {
        return getString(context, resId);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isLargeTextEnabled(Context context) {
        return context.getResources().getConfiguration().fontScale > 1.3f;
    }

    /** Popup and freeform windows are laid out against the window, not the screen. */
    public static boolean needsWindowAdjustment(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageEnabled(PackageManager pm, String packageName) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The skew of a clip of the given size about its centre, as a matrix. */
    public static Matrix createSkewMatrix(float width, float height, float skewX, float skewY) {
        Matrix matrix = new Matrix();
        matrix.setSkew(skewX, skewY, width / 2f, height / 2f);
        return matrix;
    }

    public static void setIntelligenceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isIntelligenceEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /** Writes the default AI-feature state once (state 0: off until the user turns it on). */
    public static void initFeatureState(int state, Context context) {
        SharedPreferences p = prefs(context);
        if (!p.contains(KEY_ENABLED)) {
            p.edit().putBoolean(KEY_ENABLED, state != 0).apply();
        }
    }

    public static void applyFlags(int state, Context context) {
        initFeatureState(state, context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void insertLog(String screen, String event, String detail) {
        sendEventLog(screen, event, detail);
    }

    public static void sendEventLog(String screen, String event, String detail) {
        Log.i("AppUtils", screen + "/" + event + (detail == null || detail.isEmpty() ? "" : " " + detail));
    }

    public static void sendEventLogWithValue(String screen, String event, String detail, long value) {
        Log.i("AppUtils", screen + "/" + event + "=" + value + " " + detail);
    }

    public static void sendEventLogWithDetails(Map<String, String> details, String screen, String event) {
        Log.i("AppUtils", screen + "/" + event + " " + details);
    }
}
