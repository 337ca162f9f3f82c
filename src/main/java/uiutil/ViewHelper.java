package uiutil;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

/** Accessibility settings that change how buttons and tooltips show. */
public final class ViewHelper {
    private ViewHelper() {
    }

    /** The "show button shapes" accessibility setting. */
    public static boolean isShowButtonShapes(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
    }

    /** Tooltips stay off while a screen reader explores by touch (it reads the descriptions). */
    public static boolean isTooltipSuppressed(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isTouchExplorationEnabled();
    }
}
