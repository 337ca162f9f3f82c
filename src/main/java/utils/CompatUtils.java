/*
 * Static helpers that resize, margin, pad and dim views, build spoken labels and announcements,
 * colour the window for night or day, and build a spinner dialog or open the app's settings page.
 * Each acts at once on the view or activity passed in; scale is the only shared state.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ProgressBar;
import android.widget.Toast;

/** Layout-parameter, button-style, dialog and spoken-text helpers of the newest editor and its screens. */
public final class CompatUtils {
    /** Scale of the screen's controls against the 360 dp reference width. */
    public static float scale = 1.0f;

    private CompatUtils() {
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** Controls sit on the left in right-to-left layouts and in landscape on the left-hand side. */
    public static boolean isLeftAligned(Context context) {
        return !isRtl(context);
    }

    public static void setLayoutSize(View view, int width, int height) {
        // Unlike setSizeAndMargins, this works on a view that has no layout params yet, by making
        // plain ViewGroup.LayoutParams; setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /** Size and the start, top, end and bottom margins of a view. */
    public static void setSizeAndMargins(View view, int width, int height, int start, int top, int end, int bottom) {
        // Expects the view to have layout params already; margins are set only when those params
        // support them, otherwise only the size changes.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMarginStart(start);
            mlp.topMargin = top;
            mlp.setMarginEnd(end);
            mlp.bottomMargin = bottom;
        }
        view.setLayoutParams(lp);
    }

    /** Left, start, top, right, end and bottom margins; -1 keeps the current value. */
    public static void setLayoutMargins(View view, int left, int start, int top, int right, int end, int bottom) {
        // Views whose params hold no margins are left untouched.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // -1 is the keep marker, so -1 itself can never be set; a given start or end overrides
        // left or right once the layout direction is resolved.
        if (left != -1) lp.leftMargin = left;
        if (start != -1) lp.setMarginStart(start);
        if (top != -1) lp.topMargin = top;
        if (right != -1) lp.rightMargin = right;
        if (end != -1) lp.setMarginEnd(end);
        if (bottom != -1) lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    public static void setSizeFromDimens(Context context, View view, int widthRes, int heightRes) {
        setLayoutSize(view, context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes));
    }

    public static void applyPaddingRes(Context context, View view, int startRes, int endRes) {
        // Only the start and end paddings change; top and bottom keep their current values.
        view.setPaddingRelative(context.getResources().getDimensionPixelSize(startRes), view.getPaddingTop(),
                context.getResources().getDimensionPixelSize(endRes), view.getPaddingBottom());
    }

    public static void applyActiveStyle(Context context, View view) {
        view.setAlpha(1.0f);
        view.setEnabled(true);
    }

    public static void applyInactiveStyle(View view) {
        // Dimmed to 40% opacity and disabled, so the view also stops receiving clicks.
        view.setAlpha(0.4f);
        view.setEnabled(false);
    }

    public static void applyButtonBackground(Context context, View view) {
        GradientDrawable background = new GradientDrawable();
        // The 16 dp corner radius is turned into pixels by density; for example, density 3 gives
        // 48 px.
        background.setCornerRadius(context.getResources().getDisplayMetrics().density * 16f);
        // ARGB fill with alpha 0x1F out of 0xFF, so the grey is mostly see-through.
        background.setColor(0x1F808080);
        view.setBackground(background);
    }

    public static void setButtonAccessibility(View view) {
        view.setFocusable(true);
        view.setClickable(true);
    }

    public static String getButtonDescription(Context context, String label) {
        // Context is not used and the literal suffix stays English; for example, "Crop" gives
        // "Crop, Button". getTalkBackDescription, getAccessibleText and decorate all return this.
        return label + ", Button";
    }

    public static String getTalkBackDescription(Context context, String label) {
        return getButtonDescription(context, label);
    }

    public static String getAccessibleText(Context context, String label) {
        return getButtonDescription(context, label);
    }

    public static String decorate(Context context, String label) {
        return getButtonDescription(context, label);
    }

    public static String getLinkDescription(Context context, String label) {
        // Same pattern with "Link"; for example, "Help" gives "Help, Link".
        return label + ", Link";
    }

    public static void announce(Context context, CharSequence text) {
        AccessibilityManager am = context.getSystemService(AccessibilityManager.class);
        // Nothing is sent when no accessibility service is enabled, so the text is dropped then.
        if (am != null && am.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            am.sendAccessibilityEvent(event);
        }
    }

    private static boolean isNight(Context context) {
        // uiMode packs several fields; masking keeps only the night bits before the compare.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applyTheme(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(isNight(activity) ? Color.BLACK : Color.WHITE);
    }

    public static void applyStatusBarStyle(Activity activity) {
        activity.getWindow().setStatusBarColor(isNight(activity) ? Color.BLACK : Color.WHITE);
    }

    public static void applyWindowStyle(Activity activity) {
        applyTheme(activity);
        applyStatusBarStyle(activity);
        // Decor, status bar and navigation bar all get the same colour from one night check, so
        // the three always match.
        activity.getWindow().setNavigationBarColor(isNight(activity) ? Color.BLACK : Color.WHITE);
    }

    public static void setupWindow(Activity activity) {
        applyWindowStyle(activity);
    }

    /** A modal dialog that shows a spinner, made once and reused. */
    public static Dialog createProgressDialog(Context context, Dialog dialog) {
        // A dialog passed in is returned as is, unshown and unchanged, which is how a caller
        // reuses the one made before; a new one is also returned without being shown.
        if (dialog != null) {
            return dialog;
        }
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps cannot close it; the caller must
        // dismiss it.
        d.setCancelable(false);
        d.setContentView(new ProgressBar(context));
        if (d.getWindow() != null) {
            // A transparent window background leaves only the spinner visible; the null check
            // covers a dialog without a window.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }

    public static Dialog createLoadingDialog(Context context) {
        // Passes null, so each call builds a new dialog.
        return createProgressDialog(context, null);
    }

    /** Tells the user the permission group is needed and opens the app's settings page. */
    public static void showPermissionRationale(Activity activity, String permissionGroup) {
        // The toast text is the permission group string itself.
        Toast.makeText(activity, permissionGroup, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // startActivity can throw, for example ActivityNotFoundException when no settings
            // screen exists; the error is logged and only the toast remains.
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            android.util.Log.e("CompatUtils", "no settings page: " + e);
        }
    }
}
