package aisettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sec.android.mimage.photoretouching.AISettingsActivity;

import util.AppUtils;

/** The device's AI service that the AI features need: whether it is there, and its setup. */
public final class IntelligenceServiceHelper {
    public static final String SERVICE_PACKAGE = "com.samsung.android.scs";
    public static final String ACTION_SETUP = "com.samsung.android.scs.action.SETUP";

    private IntelligenceServiceHelper() {
    }

    public static boolean isInstalled(Context context) {
        return AppUtils.isPackageInstalled(context.getPackageManager(), SERVICE_PACKAGE);
    }

    /** Opens the AI settings page whose title is titleRes. */
    public static void openSetting(Activity activity, int titleRes) {
        String page = null;
        for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) AISettingsActivity.themeResIdByFragment).entrySet()) {
            if (e.getValue().equals(titleRes)) {
                page = (String) e.getKey();
            }
        }
        activity.startActivity(new Intent(activity, AISettingsActivity.class).putExtra("dest_fragment", page));
    }

    /** The AI service is there and its switch (system setting SdkConfig.KEY) is not off. */
    public static boolean isServiceEnabled(Context context) {
        return AppUtils.isPackageEnabled(context.getPackageManager(), SERVICE_PACKAGE)
                && android.provider.Settings.System.getInt(context.getContentResolver(), intelligence.SdkConfig.KEY, 1) != 0;
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        android.provider.Settings.System.putInt(context.getContentResolver(), intelligence.SdkConfig.KEY, enabled ? 1 : 0);
    }

    /** Opens the AI service's setup; its answer comes back to the settings screen under request 2131887040. */
    public static void requestService(Activity activity) {
        Intent intent = new Intent(ACTION_SETUP).setPackage(SERVICE_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 2131887040);
        }
    }

    /** Asks the AI service to set itself up (full screen, or as a pop-up when popup is set). */
    public static void requestSetup(Activity activity, boolean popup) {
        Intent intent = new Intent(ACTION_SETUP).setPackage(SERVICE_PACKAGE).putExtra("popup", popup);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
