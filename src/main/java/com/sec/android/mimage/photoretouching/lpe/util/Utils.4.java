package com.sec.android.mimage.photoretouching.lpe.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.hardware.display.SemMdnieManager;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    public static PhotoRetouching sInstance = null;

    public static MotionPhotoActivity mMotionInstance = null;

    /**
     * Ends with a separator so folder names can be appended directly.
     */
    public final static String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory() + File.separator;

	public static boolean checkForScreenMirroringSupport(Context context) {
        if (getDeviceName().startsWith("c7")) {
            return false;
        } else {
            return isEnableWfd(context);
        }
    }

    /**
     * Disabled for the listed device prefixes and mass models. When screen sharing reports -1, it
     * is unsupported. Otherwise a MotionPhotoActivity always qualifies, and other contexts need
     * nearby or DMR support.
     */
    public static boolean checkForChangePlayerSupport(Context context) {
        boolean ret = false;
        String deviceName = getDeviceName();
        if (isMassModel() || deviceName.startsWith("s5") || deviceName.startsWith("j2") || deviceName.startsWith("on5")) {
            return false;
        } else {
            DisplayManager mDisplayManager = (DisplayManager)context.getSystemService("display");
            int shareSupport = mDisplayManager.semCheckScreenSharingSupported();
            if (shareSupport == -1) {
                return false;
            } else {
                if (context instanceof MotionPhotoActivity) {
                    ret = true;
                } else if (isEnableNearby() || isEnableNearbyDMR()) {
                    ret = true;
                }
            }
        }
        return ret;
    }


    public static boolean isEnableNearby() {
        String str = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_ALLSHARE_CONFIG_VERSION");
        // Only the exact value "NONE" disables it. Any other config value enables it.
        if (str.equals("NONE")) {
            return false;
        }
        return true;
    }

    public static boolean isEnableNearbyDMR() {
        String str = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_ALLSHARE_CONFIG_VERSION");
        // "ALL" or a VZW sales code enables DMR.
        if (str.equals("ALL") || isEnableIsVZW()) {
            return true;
        }
        return false;
    }




    /**
     * Read once when the class loads.
     */
    private static final String mSalesCode = SemSystemProperties.get("ro.csc.sales_code");

    public static boolean isEnableIsVZW() {
        String OPERATOR = "VZW";
        if (OPERATOR.equalsIgnoreCase(mSalesCode)) {
            return true;
        }
        return false;
    }


    public static boolean isEnableWfd(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isFeatureEnabled = pm.hasSystemFeature("com.sec.feature.wfd_support");
        if (isFeatureEnabled) {
            return true;
        }
        return false;
    }

    public static boolean isInstalledQuickConnect(Context context) {
        if(context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.qconnect", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static boolean isInstalledOneConnect(Context context) {
        if(context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.oneconnect", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * A null context counts as installed. With a context, any non-null theme package setting
     * counts.
     */
    public static boolean isThemeInstalled(Context context) {
        if (context != null) {
            String themePackageName = android.provider.Settings.System.
                    getString(context.getContentResolver(), "current_sec_active_themepackage");
            if (themePackageName != null) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }
    
    public static void register(PhotoRetouching pe) {
        sInstance = pe;
    }

    public static boolean hasPEInstance() {
        return sInstance != null;
    }

    public static boolean isMainInstance(PhotoRetouching pe) {
        return sInstance == pe;
    }

    public static boolean isMainInstanceService() {
        return sInstance != null && sInstance.getIntent().getStringExtra("service") != null;
    }

    /**
     * Requires a registered instance. sInstance must be non-null.
     */
    public static void passIntent(Context context, Intent intent) {
        sInstance.onNewIntent(context, intent);
    }
    
    /**
     * Clears only if pe is still the registered instance, so an older instance tearing down cannot
     * unregister a newer one.
     */
    public static void deRegister(PhotoRetouching pe) {
        if(pe == sInstance)
            sInstance=null;
    }

    public static void registerMotion(MotionPhotoActivity motion) {
        mMotionInstance = motion;
    }

    public static void deRegisterMotion (MotionPhotoActivity motion) {
        if(motion == mMotionInstance)
            mMotionInstance=null;
    }

    public static boolean hasMotionInstance() {
        return mMotionInstance != null;
    }

    public static void finishPEService() {
        if (mMotionInstance != null) {
            mMotionInstance.finishPEService();
        }
    }

    /**
     * Requires a registered motion instance.
     */
    public static void passIntentMotion(Intent intent) {
        mMotionInstance.onNewIntent(intent);
    }

    /**
     * -1 means no motion activity is registered.
     */
    public static int getMotionTaskId() {
        return mMotionInstance != null ? mMotionInstance.getTaskId() : -1;
    }

    public static boolean isLauncher(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        } else if (intent.getAction().equals(Intent.ACTION_MAIN)) {
            return true;
        }
        return false;
    }

    /**
     * Wraps the launcher intent's data URI as a one-item EDIT selection. Returns null when the
     * intent has no extras. Otherwise data.getData() must be non-null.
     */
    public static Intent convertIntentFromLauncher(Intent data) {
        Intent intent = new Intent();
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        ArrayList<Uri> selectedItems = new ArrayList<Uri>();
        selectedItems.add(data.getData());
        intent.putParcelableArrayListExtra("selectedItems", selectedItems);
        intent.putExtra("selectedCount", 1);
        intent.putExtra("path", data.getData().getPath());
        intent.setAction("android.intent.action.EDIT");
        return intent;
    }

    public static boolean hasPEInstanceSerivceActive() {
        return sInstance != null && sInstance.isServiceActive;
    }

    /**
     * -1 means no main instance is registered.
     */
    public static int getTaskId() {
        return sInstance != null ? sInstance.getTaskId() : -1;
    }

    public static void ConfigureSALog(Application pApp) {
        SamsungAnalytics.setConfiguration(
                pApp,
                new com.samsung.context.sdk.samsunganalytics.Configuration().setTrackingId(
                        "TRACKING_ID_PLACEHOLDER").setVersion("10.0").enableAutoDeviceId());

    }

    public static void insertScreenViewSALog(String pScreenId) {
        SamsungAnalytics.getInstance().sendLog(
                new LogBuilders.ScreenViewBuilder().setScreenView(pScreenId).build());

    }

    public static void insertEventSALog(String pScreenId, String pEventId, String pEventLabel) {
        Map<String, String> customDimen = new HashMap<String, String>();
        // The label is sent as the custom dimension "det".
        customDimen.put("det", pEventLabel);

        SamsungAnalytics.getInstance().sendLog(
                new LogBuilders.EventBuilder()
                        .setEventName(pEventId)
                        .setDimension(customDimen)
                        .setScreenView(pScreenId).build());
    }

    public static void insertEventHaveValueSALog(String pScreenId, String pEventId, String pEventLabel, long pEventValue) {
        Map<String, String> customDimen = new HashMap<String, String>();
        customDimen.put("det", pEventLabel);

        SamsungAnalytics.getInstance().sendLog(
                new LogBuilders.EventBuilder()
                        .setEventName(pEventId)
                        .setDimension(customDimen)
                        .setScreenView(pScreenId)
                        .setEventValue(pEventValue)
                        .build());
    }


    private static int mLabelStyleNum = 0x1;

    public static int getLabelStyleNum() {
        return mLabelStyleNum;
    }

    /**
     * Installed on every RenderScript context that getBlurBitmap creates. It only logs.
     */
    private static RenderScript.RSMessageHandler mRsMessage = new RenderScript.RSMessageHandler() {
        public void run() {
            Log.d("PEDIT_Utils", "Dummy RSMessageHandler");
        }
    };

    public static boolean isWinnerDevice() {
        String deviceName = getDeviceName();
        if (deviceName != null && deviceName.length() > 0 && deviceName.toLowerCase().startsWith("winner"))
            return true;
        else
            return false;
    }

    /**
     * Uses the spe Utils window size. Only an exact width of 1536 returns true.
     */
    public static boolean isWinnerMainLCD(Context ctx) {
        int width = 0;
        int height = 0;
        width = com.sec.android.mimage.spe.util.Utils.getWindowWidth(ctx);
        height = com.sec.android.mimage.spe.util.Utils.getWindowHeight(ctx);
        Log.d("PEDIT_Utils","width="+width+" height="+height);
        if (width == 1536)
            return true;
        else
            return false;
    }

    /**
     * Context must be an Activity. Starts from display metrics and removes the window header bar
     * in desktop or freeform mode. In portrait it adds the navigation bar back when the bar is
     * hidden and the activity is not in multi-window mode.
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the first of up to 50 running tasks whose top activity belongs to this package. If
        // none matches, the freeform adjustment is skipped.
        List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(50);
        ActivityManager.RunningTaskInfo currenttaskInfo = null;
        for (ActivityManager.RunningTaskInfo taskInfo : ar) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                currenttaskInfo = taskInfo;
                break;
            }
        }

        // Subtract the window header bar in desktop or freeform mode
        if (Utils.isDesktopMode(context)) {
            int deskTopBarHeight = context.getResources()
                    .getDimensionPixelOffset(R.dimen.window_header_bar_height_desktop_mode);
            height -= deskTopBarHeight;
        } else if (currenttaskInfo != null &&
                currenttaskInfo.semIsFreeform()) {
            height -= context.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.window_header_bar_height);
        }
        try {
            int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 1
                        && !((Activity) context).isInMultiWindowMode()) {
                    height = height + navigationBarHeight;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        l("Utils::getWindowHeight = " + height + " caller = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));

        // In MultiGridActivity the measured main layout height wins. Before layout it reports 0,
        // so the computed height is used.
        if (context instanceof MultiGridActivity &&
                ((Activity) context).findViewById(R.id.main_layout) != null) {
            int mainlayoutHeight = ((Activity) context).findViewById(R.id.main_layout).getHeight();
            return mainlayoutHeight > 0 ? mainlayoutHeight : height;
        }

        return height;
    }

    public static boolean isFreeForm(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> ar = am.getRunningTasks(50);
        ActivityManager.RunningTaskInfo currenttaskInfo = null;
        for (ActivityManager.RunningTaskInfo taskInfo : ar) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                currenttaskInfo = taskInfo;
                break;
            }
        }
        return currenttaskInfo != null &&
                currenttaskInfo.semIsFreeform();
    }

    /**
     * Context must be an Activity. Unlike getWindowHeight, the MultiGridActivity layout width
     * returns before the navigation bar adjustment, which only applies in landscape.
     */
    public static int getWindowWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        l("Utils::getWindowWidth = " + width + " caller = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));

        if (context instanceof MultiGridActivity &&
                ((Activity) context).findViewById(R.id.main_layout) != null) {
            int mainlayoutWidth = ((Activity) context).findViewById(R.id.main_layout).getWidth();
            return mainlayoutWidth > 0 ? mainlayoutWidth : width;
        }

        try {
            int navigationBarHeight = context.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled") == 1
                        && !((Activity) context).isInMultiWindowMode()) {
                    width = width + navigationBarHeight;
                }
            }
        } catch (Exception e) {
        }
        return width;
    }

    public static boolean isDesktopMode(Context mContext) {
        return mContext.getResources().getConfiguration().semDesktopModeEnabled == 1;
    }

    /**
     * The bar counts as enabled only when the hide setting is explicitly 0. A missing setting
     * yields false.
     */
    public static boolean isNavigationBarEnabled(Context mContext) {
        boolean flag = false;
        try {
            if (Settings.Global.getInt(mContext.getContentResolver(), "navigationbar_hide_bar_enabled") == 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return flag;
    }

    public static boolean isGraceUX() {
        return true;
    }

    public static boolean isDreamUX() {
        return true;
    }
    public static boolean isNotSupportFolder(String path) {
        // Matches with contains, so a folder path anywhere in the string counts.
        if (path.contains(EXTERNAL_STORAGE + "RetailMedia") ||
                path.contains(EXTERNAL_STORAGE + "Samsung") ||
                path.contains(EXTERNAL_STORAGE + "LiveVideo") ||
                path.contains(EXTERNAL_STORAGE + ".cloudagent"))
            return true;
        else
            return false;
    }

    public static boolean isCloudFolder(String path) {
        if(path != null && path.contains("/data/sec/cloud/0/")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSupportExifInterface(String path ) {
       // The comparison lowercases the path, so extensions match in any case.
       return path.toLowerCase().endsWith(".jpg")
             || path.toLowerCase().endsWith(".jpeg")
             || path.toLowerCase().endsWith(".dng")
             || path.toLowerCase().endsWith(".tiff")
             || path.toLowerCase().endsWith(".wav")
         || path.toLowerCase().endsWith(".cr2")
         || path.toLowerCase().endsWith(".arw")
         || path.toLowerCase().endsWith(".rw2")
         || path.toLowerCase().endsWith(".orf")
         || path.toLowerCase().endsWith( ".raf" );
    }

    public static boolean isLiteVersion() {
        return "lite".equals("mid");
    }

    public static void setStrokeForText(TextView view, int color, float strokeAlpha) {
        view.semAddStrokeTextEffect(1.0f, color, strokeAlpha);
    }

    /**
     * Reads the GPS tags from the source file and, if they parse, writes the same four tags into
     * the destination file. Returns null when either path is not an EXIF-capable type, a tag is
     * missing, parsing fails, or the destination cannot be written.
     */
    public static Location getLocation(String srcFilePath, String destFilePath) {

        String sLatitude, sLongitude, sLatitudeRef, sLongitudeRef;
        double dLatitude, dLongitude;

        try{
            if (srcFilePath == null) {
                return null;
            } else if (isSupportExifInterface(srcFilePath) && isSupportExifInterface(destFilePath)) {
                ExifInterface ef = new ExifInterface(srcFilePath);
                sLatitude = ef.getAttribute("GPSLatitude");
                sLongitude = ef.getAttribute("GPSLongitude");
                sLatitudeRef = ef.getAttribute("GPSLatitudeRef");
                sLongitudeRef = ef.getAttribute("GPSLongitudeRef");
            } else {
                return null;
            }
        } catch( IOException e ) {
            return null;
        }

        if (sLatitude == null || sLatitudeRef == null || sLongitude == null || sLongitudeRef == null){
            return null;
        }

        dLatitude = convertStringToDouble(sLatitude);
        // 999 from convertStringToDouble lands here. Any value over 180 is treated as unparseable.
        if(dLatitude > 180) {
            return null;
        }
        dLongitude = convertStringToDouble(sLongitude);
        if(dLongitude > 180) {
            return null;
        }
        // EXIF stores unsigned magnitudes. The hemisphere reference supplies the sign, with south
        // and west negative.
        if (sLatitudeRef.contains("S")) {
            dLatitude = -dLatitude;
        }
        if (sLongitudeRef.contains("W")) {
            dLongitude = -dLongitude;
        }

        Location loc = new Location("exif");
        loc.setLatitude(dLatitude);
        loc.setLongitude(dLongitude);

        // Copy the GPS tags to the destination file
        try {
            ExifInterface ef = new ExifInterface(destFilePath);
            ef.setAttribute("GPSLatitude", sLatitude);
            ef.setAttribute("GPSLatitudeRef", sLatitudeRef);
            ef.setAttribute("GPSLongitude", sLongitude);
            ef.setAttribute("GPSLongitudeRef", sLongitudeRef);
            ef.saveAttributes();
        } catch (IOException e) {
            return null;
        }
        return loc;
    }

    // Parses an EXIF "d/x,m/y,s/z" rational triple; returns 999 on failure
    static double convertStringToDouble(String sDMS) {
        double dRV = 999;
        try{
            // With fewer than three comma parts, the array access below throws and is swallowed.
            // If a later component fails, the partial sum is returned instead of 999.
            String [] DMSs = sDMS.split(",", 3);
            String [] s = DMSs[0].split("/",2);
            dRV = (Double.valueOf(s[0])) / (Double.valueOf(s[1]));
            s = DMSs[1].split("/",2);
            dRV += (Double.valueOf(s[0])/Double.valueOf(s[1])) / 60;
            s = DMSs[2].split("/",2);
            dRV += (Double.valueOf(s[0])/Double.valueOf(s[1])) / 3600;
        } catch(Exception e){
        }
        return dRV;
    }

    public static boolean checkCameraPermission(Context context) {
        int hasCameraPermission = context.checkSelfPermission(android.Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean checkStoragePermission(Context context) {
        int hasWritePermission = context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadPermission = context.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (hasReadPermission == PackageManager.PERMISSION_GRANTED &&
                hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean isUtraPowerSavingMode(Context mContext) {
        // A missing setting counts as off.
        return Settings.System.getInt(mContext.getContentResolver(), "emergency_mode", 0) == 1;
    }

    // Points the RenderScript disk cache at the app cache dir via reflection
    private static void setRenderScriptCacheDir(Context context) {
        try {
            Class<?> RenderScriptCacheDir = Class.forName("android.renderscript.RenderScriptCacheDir");
            Method setupDiskCache = RenderScriptCacheDir.getMethod("setupDiskCache", java.io.File.class);
            setupDiskCache.setAccessible(true);
            setupDiskCache.invoke(null, context.getCacheDir());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a blurred copy of sentBitmap, or null if the copy itself fails. If RenderScript
     * throws after the copy, the unblurred copy is returned. sentBitmap is recycled only when the
     * blur finished and recycled is true.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int radius, boolean recycled) {
        Bitmap bitmap = null;
        try {
            // The blur runs with a U8_4 element, so the allocation needs 4 bytes per pixel.
            // RGB_565 input is widened to ARGB_8888 first.
            if (sentBitmap.getConfig() == Bitmap.Config.RGB_565) {
                bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
            }
            RenderScript rs;
            // Must run before RenderScript.create so the new context picks up the cache directory.
            setRenderScriptCacheDir(context);
            rs = RenderScript.create(context);

            rs.setMessageHandler(mRsMessage);

            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script;
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii in (0, 25]. Anything else throws, is caught below,
            // and leaves the copy unblurred.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);

            output.copyTo(bitmap);

            // Destroyed on the success path only. An exception before this line skips it.
            rs.destroy();
            if (recycled && !sentBitmap.isRecycled()) {
                sentBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales both sides with rounding. For example, 1000x750 at 0.5 gives 500x375. Returns null
     * when either side rounds to 0, such as 1x1 at 0.4. Returns the same bitmap, never recycled,
     * when the size does not change.
     */
    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width > 0 && height > 0) {
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                Bitmap.Config config = bitmap.getConfig();
                // getConfig can be null for some bitmaps. createBitmap needs a concrete config.
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap newBitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(newBitmap);
                canvas.scale(scale, scale);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                if (recycle) bitmap.recycle();
                return newBitmap;
            }
        } else {
            Log.w("PEDIT_Utils", "invalid image size..width = " + width + "  height = " + height);
            return null;
        }
        return bitmap;
    }

    //exclude jpeg type
    public static boolean isRAWImageSupported(String path) {
        // Suffixes are matched without a leading dot.
        return (path.toLowerCase().endsWith("arw")    ///Sony
                || path.toLowerCase().endsWith("cr2")  ///Canon
                || path.toLowerCase().endsWith("nef")  ///Nikon
                || path.toLowerCase().endsWith("nrw")  ///Nikon
                || path.toLowerCase().endsWith("orf")  ///Olympus
                || path.toLowerCase().endsWith("pef")  ///Pentax
                || path.toLowerCase().endsWith("raf")  ///Fuji
                || path.toLowerCase().endsWith("rw2")  ///Panasonic
                || path.toLowerCase().endsWith("srw")  ///Samsung
                || path.toLowerCase().endsWith("dng"));
    }

    public static boolean isIndianChar(char asChar) {
        // Covers U+0900 up to but not including U+0DFF, the Indic script blocks from Devanagari
        // onward.
        return asChar >= 0x900 && asChar < 0xDFF;
    }

    public static boolean isInPinWindowsMode(Context mContext) {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only pinned lock-task mode counts. Full lock-task mode returns false.
            return am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
        }
        return false;
    }

    public static void setmDNIeUIMode(Context context, int feature) {
        SemMdnieManager mdnie = (SemMdnieManager) context.getSystemService("mDNIe");
        if (mdnie != null) {
            mdnie.setContentMode(feature);
        }
    }
}
