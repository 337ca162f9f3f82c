package device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowManager;

import features.FeatureSet;

/** What this device offers to the newest editor: AI tools, settings, screen shape. */
public final class DeviceUtils {
    public static final DeviceConfig config = DeviceConfig.current();
    public static final FeatureSet defaultFeatures = new FeatureSet("adjustment", "tone", "effects", "decoration");
    /** The Photo Editor settings entry is shown in the system settings. */
    public static boolean editorSettingsEnabled = true;
    /** The summary of the settings entry names the AI tools too. */
    public static boolean extraSummary = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    public static boolean useAlternateDescriptions = false;
    private static Context appContext;
    /** Support level of the on-device generative edit before the application checks it. */
    public static final FeatureConfig defaultSupportLevel = FeatureConfig.NOT_SUPPORT;
    public static FeatureConfig supportLevel = defaultSupportLevel;
    public static long totalRamMb;
    public static int heapSizeMb;
    public static boolean petStudioSupported;

    private DeviceUtils() {
    }

    /** Keeps the application context for the checks that read the memory class. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static int smallestWidthDp() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp;
    }

    /** Phones narrower than 360 dp use the compact layouts. */
    public static boolean isCompactDevice() {
        return smallestWidthDp() < 360;
    }

    public static boolean isFoldDevice() {
        return false;
    }

    public static boolean isAlternateModel() {
        return false;
    }

    public static boolean usesAlternateTitle() {
        return isAlternateModel();
    }

    /** Generative edits need a 64-bit device with a large memory class. */
    public static boolean supportsGenerativeEdit() {
        if (Build.SUPPORTED_64_BIT_ABIS.length == 0) {
            return false;
        }
        if (appContext == null) {
            return true;
        }
        ActivityManager am = appContext.getSystemService(ActivityManager.class);
        return am == null || !am.isLowRamDevice();
    }

    public static boolean supportsSketchToImage() {
        return supportsGenerativeEdit();
    }

    public static boolean isSketchToImageSupported() {
        return supportsSketchToImage();
    }

    public static boolean isBestFaceAvailable() {
        return supportsGenerativeEdit();
    }

    public static boolean isSupported() {
        return supportsGenerativeEdit();
    }

    public static boolean isExemptFromRestriction() {
        return false;
    }

    public static boolean isExtendedSummary() {
        return extraSummary;
    }

    public static boolean supportsPhotoEditorSetting() {
        return editorSettingsEnabled;
    }

    public static boolean supportsSideMargins() {
        return smallestWidthDp() >= 600;
    }

    /** Legal-entity filing information is shown only where the region asks for it. */
    public static boolean isFilingRegion() {
        return "CN".equals(java.util.Locale.getDefault().getCountry());
    }

    public static boolean isFilingEnabled() {
        return isFilingRegion();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null ? wm.getCurrentWindowMetrics().getBounds().width() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null ? wm.getCurrentWindowMetrics().getBounds().height() : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the side system-bar inset (navigation bar on the side in landscape). */
    public static int getSideInsetWidth(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm == null) {
            return 0;
        }
        android.graphics.Insets i = wm.getCurrentWindowMetrics().getWindowInsets().getInsets(WindowInsets.Type.navigationBars());
        return Math.max(i.left, i.right);
    }

    /** The device can run on-device AI edits at all (checked before asking the AI service). */
    public static boolean isDeviceCapable() {
        return supportsGenerativeEdit();
    }

    public static boolean isOnDeviceAiReady() {
        return supportLevel == FeatureConfig.SUPPORT;
    }

    /** Cloud AI edits go through the same AI service as the on-device ones. */
    public static boolean isCloudAiCapable() {
        return isOnDeviceAiReady();
    }
}
