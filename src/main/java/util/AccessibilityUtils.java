package util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityManager;

import java.text.NumberFormat;

/** Spoken descriptions, tooltips and system-bar helpers of the newest editor and its screens. */
public final class AccessibilityUtils {
    private AccessibilityUtils() {
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled();
    }

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    public static boolean isTalkBackOn(Context context) {
        return isTalkBackEnabled(context);
    }

    public static boolean isScreenReaderEnabled(Context context) {
        return isTalkBackEnabled(context);
    }

    /** A number in the digits of the current locale. */
    public static String formatNumber(Number number) {
        return NumberFormat.getInstance().format(number);
    }

    public static void setContentDescription(View view, CharSequence text) {
        if (view != null) {
            view.setContentDescription(text);
        }
    }

    public static void setDescription(View view, CharSequence text) {
        setContentDescription(view, text);
    }

    public static void setAccessibilityDescription(View view, CharSequence text) {
        setContentDescription(view, text);
    }

    public static void setAccessibilityLabel(View view, CharSequence text) {
        setContentDescription(view, text);
    }

    /** Description and tooltip of a button. */
    public static void setButtonDescription(View view, CharSequence text) {
        if (view != null) {
            view.setContentDescription(text);
            view.setTooltipText(text);
        }
    }

    public static void setTooltip(View view, CharSequence text) {
        if (view != null) {
            view.setTooltipText(text);
        }
    }

    public static void setTooltipText(View view, CharSequence text) {
        setTooltip(view, text);
    }

    public static void setHoverText(View view, CharSequence text) {
        setTooltip(view, text);
    }

    public static void setToggleDescription(View view, CharSequence text) {
        setContentDescription(view, text);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideSystemBars(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    public static void showSystemBars(Window window) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.show(WindowInsets.Type.systemBars());
        }
    }

    public static void setupWindow(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void applyWindowSettings(Window window) {
        setupWindow(window);
    }
}
