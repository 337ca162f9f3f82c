/*
 * Answers the editor screens' layout questions from two sources: static fields that are fixed when
 * the class loads or set by other code, and methods that read the given context's current
 * configuration, window metrics or display. Size checks use a smallest width of 600dp for tablets
 * and under 320dp for the cover display, and every fold check goes through isFoldable. Window size
 * and insets come from WindowManager's current metrics, falling back to display metrics or zero
 * insets when the service is missing. The apply methods change the given activity's window
 * directly.
 */
package feature;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

/** Device features and window states that the newest editor and its screens lay out by. */
public final class FeatureFlags {
    /**
     * The single object, built at class load; only skipForeground needs it, since everything else
     * is static.
     */
    public static final FeatureFlags instance = new FeatureFlags();
    /** Lite layout: the light-weight editor without palette and preview animations. */
    public static boolean liteMode = false;
    /**
     * Read once from the system configuration when the class loads, so it does not follow later
     * changes; isTablet(Context) reads the live configuration instead.
     */
    public static boolean tabletMode = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    /**
     * Copies tabletMode's value at load time; later assignments to tabletMode do not reach it.
     */
    public static boolean largeScreen = tabletMode;
    public static boolean usePaletteBar = true;
    public static boolean sketchGuideSupported = true;
    public static boolean enabled = true;
    public static boolean isMainDisplay = true;
    /** Strokes left for the magic pen; kept while strokeCountLocked is set. */
    public static int magicStrokeCount = 5;
    public static boolean strokeCountLocked = false;
    /** Set while a foldable is folded; the fold-state listener of a screen keeps it current. */
    public static boolean isFolded = false;

    /** Set while the editor is started for a background job and must not come to the foreground. */
    public boolean skipForeground;

    /**
     * Private, so instance is the only object of this class.
     */
    private FeatureFlags() {
    }

    public static boolean isTablet() {
        return tabletMode;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp marks a tablet: 411dp does not count, 800dp does.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletModel() {
        return tabletMode;
    }

    public static boolean isLargeLayout() {
        return largeScreen;
    }

    public static boolean isLargeScreenDevice(Context context) {
        return isTablet(context);
    }

    public static boolean isFoldable() {
        // Fixed at false, so every check built on it (isFlexMode, isFoldOpened, isFoldedLayout,
        // isFoldDevice) returns false.
        return false;
    }

    public static boolean isFoldableModel() {
        return isFoldable();
    }

    /** Flex mode is a half-folded foldable standing on its hinge. */
    public static boolean isFlexMode(Context context) {
        // All three must hold: a foldable, isFolded clear, and the folded layout.
        return isFoldable() && !isFolded && isFoldedLayout(context);
    }

    public static boolean isFlipModel() {
        return false;
    }

    public static boolean isFoldDevice(Context context) {
        return isFoldable();
    }

    public static boolean isFoldOpened(Context context) {
        // Open is judged by the same 600dp smallest-width threshold as a tablet.
        return isFoldable() && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isFoldedLayout(Context context) {
        return isFoldable() && !isFoldOpened(context);
    }

    public static boolean isCoverDisplay(Context context) {
        // A smallest width under 320dp counts as the cover screen: 260dp does, 360dp does not.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 320;
    }

    public static boolean isMainDisplay(Context context) {
        return !isCoverDisplay(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isReverseLandscape(Context context) {
        // Only ROTATION_270 counts as reverse landscape; a null display gives false.
        return context.getDisplay() != null && context.getDisplay().getRotation() == Surface.ROTATION_270;
    }

    public static boolean isMultiWindow(Context context) {
        // Only an Activity can report multi-window mode; any other context gives false.
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isMultiWindowMode(Context context) {
        return isMultiWindow(context);
    }

    public static boolean isSplitMode(Context context) {
        return isMultiWindow(context);
    }

    public static boolean isSplitView(Context context) {
        // Split view means multi-window with the window under 600dp wide.
        return isMultiWindow(context) && context.getResources().getConfiguration().screenWidthDp < 600;
    }

    public static boolean isFreeform(Context context) {
        // Freeform means multi-window with the window smaller than the display in at least one
        // direction.
        return isMultiWindow(context) && !isFullScreen(context);
    }

    public static boolean isMultiWindowSupported() {
        return true;
    }

    public static boolean isSplitScreenSupported() {
        return isMultiWindowSupported();
    }

    public static boolean isPopupView() {
        return false;
    }

    /** Desktop mode is the UI mode of a desk dock. */
    public static boolean isDesktopMode(Context context) {
        // Masking keeps only the UI mode type bits, so night-mode bits do not affect the
        // comparison.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isDesktopMode() {
        // The same check against the system configuration, for callers that have no context.
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isDexMode(Context context) {
        return isDesktopMode(context);
    }

    public static boolean isDexMode() {
        return isDesktopMode();
    }

    public static boolean isFullScreen(Context context) {
        // Both window dimensions must reach the display's: a 1080x1200 window on a 1080x2400
        // display is not full screen.
        return getScreenWidth(context) >= Resources.getSystem().getDisplayMetrics().widthPixels
                && getScreenHeight(context) >= Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isFullWidthLayout(Context context) {
        // Portrait always uses full width; landscape does so only on tablets.
        return !isLandscape(context) || isTablet(context);
    }

    public static boolean isEdgeToEdge(Context context) {
        // Depends only on the platform level, API 35 and up; the context is not read.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isEditMenuShown() {
        return !liteMode;
    }

    public static boolean isLargeTextEnabled() {
        // Large text means a font scale above 1.3; exactly 1.3 does not count.
        return Resources.getSystem().getConfiguration().fontScale > 1.3f;
    }

    public static boolean isDimEnabled(Context context) {
        return !isLandscape(context);
    }

    public static boolean useThinStroke(Context context) {
        // Thin strokes apply below density 2.0, for example on a 1.5 density screen.
        return context.getResources().getDisplayMetrics().density < 2.0f;
    }

    public static boolean useWideMargins(Context context) {
        return isTablet(context) || isLandscape(context);
    }

    public static boolean isPreviewFeatureSupported() {
        return !liteMode;
    }

    public static boolean isPreviewFeatureEnabled(Context context) {
        return isPreviewFeatureSupported() && !isMultiWindow(context);
    }

    public static boolean isPreviewAlignedLoading() {
        return isPreviewFeatureSupported();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isEnabled(Context context) {
        // Needs both the global flag and landscape orientation.
        return enabled && isLandscape(context);
    }

    public static boolean isControlsPinned(Activity activity) {
        // Pinned only in landscape and outside multi-window.
        return isLandscape(activity) && !isMultiWindow(activity);
    }

    public static boolean shouldSkipUpdateCheck(Context context) {
        return isDesktopMode(context);
    }

    public static boolean isEqual(float a, float b) {
        // With a tolerance of 1e-4, 0.3 and 0.30001 are equal, while 0.3 and 0.3002 are not.
        return Math.abs(a - b) < 1.0E-4f;
    }

    public static int getLayoutMode(Context context) {
        // Returns 2 for a tablet in any orientation, which takes precedence over landscape, 1 for
        // other landscape and 0 for other portrait.
        return isTablet(context) ? 2 : isLandscape(context) ? 1 : 0;
    }

    public static int getScreenWidth(Context context) {
        return currentBounds(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return currentBounds(context)[1];
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    private static int[] currentBounds(Context context) {
        // Current window metrics give the window's own bounds, which are smaller than the display
        // in multi-window; display metrics are the fallback when no WindowManager is returned.
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm != null) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            return new int[]{metrics.getBounds().width(), metrics.getBounds().height()};
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 for a missing resource, which gives a height of 0.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** System bar and cutout insets of the window: left, top, right, bottom. */
    public static int[] getWindowInsets(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            // Without a WindowManager, every inset is 0.
            return new int[4];
        }
        WindowInsets insets = wm.getCurrentWindowMetrics().getWindowInsets();
        // Combining both types gives, on each side, the larger of the system bar and cutout
        // insets.
        Insets i = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
        return new int[]{i.left, i.top, i.right, i.bottom};
    }

    public static int[] getInsets(Context context) {
        return getWindowInsets(context);
    }

    public static int[] getDisplayInsets(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return new int[4];
        }
        // Only the cutout is counted here, without system bars.
        Insets i = wm.getCurrentWindowMetrics().getWindowInsets().getInsets(WindowInsets.Type.displayCutout());
        return new int[]{i.left, i.top, i.right, i.bottom};
    }

    public static void applyStatusBarStyle(Activity activity) {
        // Transparent, so the content shows under the status bar.
        activity.getWindow().setStatusBarColor(activity.getColor(android.R.color.transparent));
    }

    public static void applyNavigationBarStyle(Activity activity) {
        // Transparent, so the content shows under the navigation bar.
        activity.getWindow().setNavigationBarColor(activity.getColor(android.R.color.transparent));
    }

    public static void applyDisplayCutout(Activity activity) {
        // Short-edges mode lets content extend into a cutout on the screen's short edges.
        activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void logScreenView(Activity activity) {
        // Logs the simple class name, for example "screen LassoEditActivity".
        Log.i("FeatureFlags", "screen " + activity.getClass().getSimpleName());
    }
}
