/*
 * Static helpers shared by the photo editor, collage, animated-GIF and motion-photo screens. They
 * cover device and feature checks keyed on the product name, system properties and floating
 * features; window and bottom-button sizing; geometry and pixel-format math; bitmap masking, blur
 * and scaling; EXIF and GPS copying; media-store inserts; accessibility strings; and survey and
 * analytics logging. Much of the state lives in public or private static fields that one call sets
 * and a later call reads. For example, getDateTakenFromFilePath and getFavoriteFromFilePath must
 * run before getSaveDirPath for their values to reach the new media row, which is written through
 * updateMediaDB and addImageToImageContentProvider. The nested GSIMLogs singleton caches survey
 * entries until a flush hands them to broadcastGsimLogs as one broadcast.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.renderscript.RenderScript;
import android.util.Log;
import android.view.View;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.privatemode.SemPrivateModeManager;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.agif.BitmapInfo;
import com.sec.android.mimage.photoretouching.agif.MotionPhotoActivity;
import com.sec.android.mimage.photoretouching.lpe.gl.GLMainContext;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import com.obrovio.images.QuramDngBitmap;
import com.obrovio.images.QuramDngJavaExif;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.exif.ExifTag;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.exif.Rational;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.widget.TextView;
import com.samsung.android.hardware.display.SemMdnieManager;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridActivity;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;
import com.samsung.android.media.SemExtendedFormat;
import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.media.MediaMetadataRetriever;
import com.samsung.android.media.SemHEIFCodec;
import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormatSymbols;
import java.util.Iterator;
import com.sec.android.mimage.photoretouching.lpe.core.SecImaging;

public class Utils {

    /**
     * The same key is passed as a literal string in isBixbyFeatureSupported, so this constant and
     * that literal must change together.
     */
    static final String SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY";

    public static final String TAG = "PEDIT_Utils";
    private static final String COMMA_SPACE = ", ";
    /**
     * The hasPermissionDialogShown* methods use literal strings equal to PERMISSION_SP and the
     * four permission_* keys rather than these constants, so renaming a constant alone does not
     * move any stored flag.
     */
    private static final String PERMISSION_SP = "permission_sp";
    private static final String PermissionShownBeforeAGIF = "permission_agif";
    private static final String PermissionShownBeforePE = "permission_pe";
    private static final String PermissionShownBeforeDE = "permission_de";
    private static final String PermissionShownBeforeCollage = "permission_collage";
    private static final String stickeXmlIsGIf = "is_gif";
    private static final String stickerXmlName = "name";

    public static final String AUTHORITY = "com.samsung.cmh";
    public static final String SMARTCROPVIEW_TABLE_NAME = "smartcropview";

    public static final String COMPONENT_NAME_GOOGLE_TALKBACK = "com.google.android.marvin.talkback/.TalkBackService";
    public static final String COMPONENT_NAME_VOICE_ASSISTANT_O = "com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService";
    public static final String COMPONENT_NAME_VOICE_ASSISTANT_P = "com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService";
    /**
     * isRedDotFeatureSupport compares against a literal of the same value instead of this
     * constant, so the two must be kept equal by hand.
     */
    public static final long EDITOR_RED_DOT_SUPPORTED_VERSION = 540200002L;

    public static final int NOT_SUPPORT_FILE = 0;
    public static final int SMALL_BITMAP_INPUT_FILE = 1;
    public static final int NOT_SUPPORT_CLOUD_FILE = 3;

    /**
     * scanFile writes TYPE_PNG or TYPE_AGIF into the visual-art type column; getSaveFileName's
     * switch uses the same 1 and 2 for .png and .gif, and TYPE_JPG, 0, falls to its .jpg default.
     */
    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_AGIF = 2;
    public static final int ACTIVITY_FINISHED = 123;
    /**
     * Ids collected by addToExtraArray; null until initilizeArray runs, and while it is null
     * addToExtraArray silently drops every id.
     */
    public static Set<String> extras;

    public static boolean isDateFragmentClickable = true;

    public static final String PE_3D_PREF_NAME = "PE_3D_Stickers_Pref";
    public static final String PE_3D_STICKER_KEY = "PE_3D_Stickers";
    public static final String PE_LABS_PREF_NAME = "PE_labs_pref";
    public static final String PE_LABS_KEY_NAME_COUNT = "counter";
    public static final String PE_LABS_KEY_NAME_POPUP = "pe_labs_popup";
    public static final String STICKERS_PREF_NAME = "Stickers_PopUp_Pref";
    public static final String STICKERS_PREF_KEY = "Stickers_PopUp";

    /**
     * Computed once when the class loads and ends with a separator, so isNotSupportFolder can
     * append folder names to it directly.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory() + File.separator;
    public static final String TEMP_CAMERA_PATH = EXTERNAL_STORAGE + ".Studio";
    public static final String HISTORY_PATH = TEMP_CAMERA_PATH + "/tempHistoryInfo/";
    public static boolean isFistTimeFromGalaxyApps = false;

    /**
     * Base of the content URIs built here; updateStory appends "story" to it for its update and
     * change notification.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri SMARTCROP_VIEW_URI = Uri.withAppendedPath(AUTHORITY_URI, SMARTCROPVIEW_TABLE_NAME);

    /**
     * Set by registerMotion and cleared only by deRegisterMotion of the same object;
     * passIntentMotion dereferences it without a null check.
     */
    public static MotionPhotoActivity mMotionInstance;

    /**
     * Looks up the media-store id of uri, and only when that row exists asks the media scanner to
     * scan path. When the scan completes, the callback inserts one visual-art row whose cover is
     * the id looked up for uri, not the id of the scanned file. If uri has no row, nothing is
     * scanned and nothing is inserted.
     */
    public static void scanFile(final Context mContext, Uri uri, String path, String mineType, final boolean agif, final String mediaIdList, final String cloudIdList) {
        int mediaID = 0;
        Cursor cursor = null;
        String[] column = {MediaColumns._ID};

        cursor = mContext.getContentResolver().query(uri, column, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                mediaID = cursor.getInt(cursor.getColumnIndex(MediaColumns._ID));
                Log.i(TAG, "Get media ID : " + mediaID);
                // Copied into a final local so the asynchronous scan listener can still read it
                // after this method has returned and the cursor has been closed.
                final int finalMediaId = mediaID;
                MediaScannerConnection.scanFile(mContext,
                        new String[] {
                                path
                        },
                        new String[] {
                                mineType
                        },
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i(TAG, "Finished scanning " + path + " cloudIdList : " + cloudIdList + " mediaIdList : " + mediaIdList);
                                ContentValues valuesText = new ContentValues();
                                // Each id list is written only when given, so a null list leaves
                                // its column out of the insert rather than storing null.
                                if (mediaIdList != null) {
                                    valuesText.put("media_id", mediaIdList);
                                    Log.i(TAG, "Add mediaId List Done : " + mediaIdList);
                                }
                                if (cloudIdList != null) {
                                    valuesText.put("fileid", cloudIdList);
                                    Log.i(TAG, "Add CloudId List Done : " + cloudIdList);
                                }
                                // The agif flag picks both the type and the title: TYPE_AGIF with
                                // "AGIF", or TYPE_PNG with "Collage". media_count and
                                // creation_time are always 0.
                                valuesText.put("type", agif ? TYPE_AGIF : TYPE_PNG);
                                valuesText.put("cover", finalMediaId);
                                valuesText.put("title", agif ? "AGIF" : "Collage");
                                valuesText.put("media_count", 0);
                                valuesText.put("creation_time", 0);
                                mContext.getApplicationContext().getContentResolver().insert(Constants.VISUALART_TABLE_URI, valuesText);
                                Log.i(TAG, "Insert DB Done!!");
                            }
                        });
            }
        }
        if(cursor != null) {
            cursor.close();
        }
    }
    /**
     * Returns {width, height, flag}. When every frame has the first frame's size, the result is
     * that size with flag 1. Otherwise it returns a box 640 px on its long axis that keeps the
     * preview aspect, with flag 0. A null or empty list gives three zeros.
     */
    public static float[] getMaxWidthHeightAgif(Context context, int mPreviewWidth, int mPreviewHeight, ArrayList<BitmapInfo> list) {
        float[] result = new float[3];
        if (list != null && list.size() > 0) {
            boolean isSameSize = true;

            int w = list.get(0).getBitmapWidth();
            int h = list.get(0).getBitmapHeight();
            // Stops at the first frame whose width or height differs from frame 0; one mismatch is
            // enough to use the preview-based size.
            for (BitmapInfo info : list) {
                if (w != info.getBitmapWidth() || h != info.getBitmapHeight()) {
                    isSameSize = false;
                    break;
                }
            }

            if (isSameSize) {
                result[0] = (float) list.get(0).getBitmapWidth();
                result[1] = (float) list.get(0).getBitmapHeight();
                result[2] = 1.0f;
                return result;
            }

            // Example: a portrait 1080x1920 preview gives a scale of 0.5625, so the height is 640
            // and the width 360. In landscape the width is fixed at 640 and the height is derived
            // by dividing instead.
            float scalePreview = (float) mPreviewWidth / (float) mPreviewHeight;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result[0] = 640.0f;
                result[1] = result[0] / scalePreview;
            } else {
                result[1] = 640.0f;
                result[0] = result[1] * scalePreview;
            }
            result[2] = 0.0f;
            return result;
        }
        return result;
    }

    /**
     * True only when the app is signed with the platform key and the package manager reports the
     * imaging system feature; any other signature returns false without querying the feature.
     */
    public static boolean isGPUFilterSupported(Context ctx) {
        PackageManager pm = null;
        boolean isSystemFeatureMatch = false;
        if (isPlatformKey(ctx)) {
            pm = ctx.getPackageManager();
            if (pm != null) {
                isSystemFeatureMatch = pm.hasSystemFeature("com.sec.android.secimaging");
            }
        }
        return isSystemFeatureMatch;
    }


    public static boolean isSupportDisableData() {
        SemFloatingFeature shared_instance = SemFloatingFeature.getInstance();
        // The value comes straight from the device's floating-feature configuration; a missing key
        // reads as false.
        boolean isSupport = shared_instance.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DISABLE_DATA_SERVICE");
        return isSupport;
    }

    public static boolean isSupportDownloadEffect() {
        String deviceName = getDeviceName();
        SemFloatingFeature shared_instance = SemFloatingFeature.getInstance();
        boolean isSupport = shared_instance.getBoolean("SEC_FLOATING_FEATURE_CAMERA_SUPPORT_DOWNLOAD_EFFECT");
        // Even with the feature flag on, products whose name starts with "zero" are excluded.
        return isSupport && !deviceName.startsWith("zero");
    }

    /**
     * Compares the first signature of this package with the first signature of the "android"
     * system package. A missing package, caught as NameNotFoundException, leaves the result false.
     * Only element 0 of each signature array is compared.
     */
    public static boolean isPlatformKey(Context context) {
        boolean isSameSign = false;
        final String SYSTEM_PACKAGE_NAME = "android";
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo targetPkgInfo = mPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            PackageInfo sys = mPackageManager.getPackageInfo(SYSTEM_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
            if (targetPkgInfo != null && targetPkgInfo.signatures != null && sys.signatures[0].equals(targetPkgInfo.signatures[0])) {
                isSameSign = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isSameSign;
    }
    /**
     * DEBUG_LOGS and OPENGL_LOGS are false constants, so l and gl never log. Callers still build
     * their message strings before the call, including the stack lookups some callers pass in.
     */
    public static final void l(String msg) {
        if (DEBUG_LOGS) {
            Log.i(TAG, msg);
        }
    }
    public static final void gl(String msg) {
        if (OPENGL_LOGS) {
            Log.i(TAG, msg);
        }
    }

    private static final boolean DEBUG_LOGS = false;
    private static final boolean OPENGL_LOGS = false;


    /**
     * Sets isIntentFromGallery to true only when uri equals GALLERY_URI. Uri.compareTo compares
     * the string forms, so any extra path or query makes it false. A null uri also gives false.
     */
    public static void checkIfIntentFromGallery(Uri uri) {
        if (uri == null) {
            Utils.isIntentFromGallery = false;
        } else {
            int result = uri.compareTo(GALLERY_URI);
            if (result == 0) {
                Utils.isIntentFromGallery = true;
            } else {
                Utils.isIntentFromGallery = false;
            }
        }
    }

    /**
     * Same test as checkIfIntentFromGallery, against SCROLL_CAPTURE_URI, feeding
     * isNewIntentFromCapture.
     */
    public static void checkIfIntentFromCapture(Uri uri) {
        if (uri == null) {
            Utils.isNewIntentFromCapture = false;
        } else {
            int result = uri.compareTo(SCROLL_CAPTURE_URI);
            if (result == 0) {
                Utils.isNewIntentFromCapture = true;
            } else {
                Utils.isNewIntentFromCapture = false;
            }
        }
    }


    /**
     * Every product-prefix check in this class reads Build.PRODUCT, either here or through
     * getProductName, which also logs the value.
     */
    public static String getDeviceName() {
        return Build.PRODUCT;
    }

    /**
     * A prefix match, so any product name starting with one of these strings counts;
     * checkForChangePlayerSupport rejects all of them.
     */
    public static boolean isMassModel() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("j5")
                || deviceName.startsWith("j7")
                || deviceName.startsWith("a9")
                || deviceName.startsWith("a7")
                || deviceName.startsWith("j3")
                || deviceName.startsWith("gt5")
                || deviceName.startsWith("xcover");
    }

    /**
     * The test is inclusive: a size exactly equal to GLMainContext.MAX_TEXTURE_SIZE already counts
     * as over.
     */
    public static boolean isOverGLTextureSize(int imageSize) {
        return (imageSize >= GLMainContext.MAX_TEXTURE_SIZE);
    }

    public static boolean isSmoothEnable() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("gte")
                || deviceName.startsWith("j5")
                || deviceName.startsWith("grand")
                || deviceName.startsWith("j7")
                || deviceName.startsWith("a9")
                || deviceName.startsWith("gts2")
                || deviceName.startsWith("gt5")
                || deviceName.startsWith("gta");
    }


    /**
     * Fixed to true; callers that branch on it always take the true path.
     */
    public static boolean isGreatUX() {
        return true;
    }

    /**
     * Stores the flag that isSupportAutoEnhance returns later; nothing else in this class changes
     * it.
     */
    public static void enableAutoEnhance(boolean isAutoenhanceSup) {
        mAutoEnhanceFeature = isAutoenhanceSup;
    }

    public static final String GALLERY_PACKAGE = "com.sec.android.gallery3d";
    public static final String SCROLL_CAPTURE_PACKAGE = "com.samsung.android.app.scrollcapture";

    public static final Uri GALLERY_URI = Uri.parse("android-app://" + GALLERY_PACKAGE);
    public static final Uri SCROLL_CAPTURE_URI = Uri.parse("android-app://" + SCROLL_CAPTURE_PACKAGE);
    public static boolean isTaskRunning = false;

    /**
     * A one-shot flag: addImageToImageContentProvider reads it, writes the sef_file_type column
     * for that one insert, and resets it to false.
     */
    public static boolean isSEFFlag = false;

    public static int applyCounterValue = 0;
    public static int undoCounterValue = 0;
    public static int redoCounterValue = 0;

    /**
     * Starts true, so isIntentFromGallery reads true until checkIfIntentFromGallery runs.
     */
    public static boolean isIntentFromGallery = true;
    public static boolean isNewIntentFromCapture = false;
    public static boolean isNewIntentFromGallery = false;

    /**
     * Preview size defaults to 1920x1080 until setPreviewSize replaces it; getPreviewWidth and
     * getPreviewHeight return these.
     */
    private static int mPreviewWidth = 1920;
    private static int mPreviewHeight = 1080;
    private static boolean mIsPng = false;
    private static boolean mAutoEnhanceFeature = false;
    public static boolean isImageEnhanced = false;
    public static int parentTaskId = -1;
    public static int newInstanceTaskId = -1;
    public static boolean mIsLoading = false;
    public static int noOfImagesDecoded = 0;
    /**
     * Filled by getFavoriteFromFilePath and written as is_favorite (value 1 means true) by
     * addImageToImageContentProvider. Nothing in this class resets it, so a later save reuses the
     * last value looked up.
     */
    private static int mIsFavoriteImage = 0;
    /**
     * Compared with the ro.build.version.sep system property in iSEP9_5_version; a missing
     * property reads as 0, which is below this value.
     */
    public static int SEP9_5_VERSION = 2701;

    // Placeholder RenderScript message handler that only logs
    private static RenderScript.RSMessageHandler mRsMessage = new RenderScript.RSMessageHandler() {
        @Override
        public void run() {
            Log.d(TAG, "Dummy RSMessageHandler");
        }
    };

    public static Context mContextForDex = null;
    public static int newMotionInstanceTaskId = -1;
    public static int parentMotionTaskId = -1;
    private static int mLabelStyleNum = 1;
    /**
     * The pixel budget decodeScaleBitmap aims for: 1024*1024 pixels.
     */
    private static int MAX_TEST_IMAGE_SIZE = 1048576;
    public static boolean isDoingCancelFromExecutor = false;
    public static boolean sIsProcessNeededToKillLater = false;
    public static boolean sIsClearTaskNeeded = false;
    public static boolean sIsDestroyed = false;
    public static boolean isDateSet = false;
    public static boolean ENABLE_3DSTICKERS = false;
    /**
     * Read once when the class loads; isEnableIsVZW compares it without regard to case.
     */
    private static final String mSalesCode = SemSystemProperties.get("ro.csc.sales_code");

    // Package names of filter providers
    static String[] filters = {"com.sec.android.filter", "com.samsung.android.provider.filterprovider",
            "com.candycamera.android.filter", "com.thundersoft.ucamera.filter", "com.pinguo.camera360filter",
            "com.linecorp.aillis.filter", "com.thundersoft.ucamera.filter", "com.pinguo.camera360filter",
            "com.linecorp.b612.filter", "com.candycamera.android.filter"};
    public static boolean isNewInstance = false;

    /**
     * The editor activity registered by register; deRegister clears it only for that same
     * instance, and passIntent, getTaskId and isMainInstanceService read it.
     */
    public static PhotoRetouching sInstance;

    public static boolean isA9Device() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("a9");
    }

    public static boolean isTabS3Device() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("gts3");
    }

    /**
     * Requires both fine and coarse location to be granted. A null context returns false; any
     * other context must be an Activity or the cast throws.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        boolean permissionGranted = false;
        if (context != null) {

            Activity act = (Activity) context;
            int hasFineLocPermission = act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int hasCoarseLocPermission = act.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            if ((hasFineLocPermission == PackageManager.PERMISSION_GRANTED) && (hasCoarseLocPermission == PackageManager.PERMISSION_GRANTED)) {
                permissionGranted = true;
            }
        }
        return permissionGranted;
    }

    /**
     * Draws foreground centred on an ARGB_8888 mutable copy of background, leaving the inputs
     * untouched. Example: on 100x100 a 40x20 foreground goes at (30, 40). A larger foreground gets
     * negative offsets and is clipped. Returns null when background is null or recycled, or when
     * foreground is null.
     */
    public static Bitmap blendBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap result = null;
        if (background != null && !background.isRecycled() && foreground != null) {
            result = background.copy(Bitmap.Config.ARGB_8888, true);
            Canvas can = new Canvas(result);

            int left = (background.getWidth() - foreground.getWidth()) / 2;
            int top = (background.getHeight() - foreground.getHeight()) / 2;
            can.drawBitmap(foreground, left, top, null);
        }
        return result;
    }

    /**
     * Resolves resId through a context built with newLocale, leaving the app's own configuration
     * unchanged, so one label can be read in another language.
     */
    public static String getTabName(Context context, int resId, Locale newLocale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(newLocale);
        Context localizedContext = context.createConfigurationContext(config);
        return localizedContext.getString(resId);
    }

    /**
     * Either a tablet build or desktop mode makes the UI use the tablet layout.
     */
    public static boolean isTabletUI(Context context) {
        return isTabletDevice() || isDesktopMode(context);
    }

    /**
     * A substring test on the build characteristics property, so any value containing "tablet"
     * qualifies.
     */
    public static boolean isTabletDevice() {
        String deviceType = SemSystemProperties.get("ro.build.characteristics");
        return deviceType != null && deviceType.contains("tablet");
    }

    public static boolean isTabS2Device() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("gts2");
    }

    public static boolean isTabletModel() {
        String deviceName = getDeviceName();
        return deviceName.startsWith("gts2")
                || deviceName.startsWith("gts3");
    }

    /**
     * True when not in desktop mode and the window area is below 2048*1024 = 2,097,152 px.
     * Example: a 1080x1920 window (2,073,600) is low resolution; 1440x2560 is not. Both sizes come
     * from getWindowWidth and getWindowHeight, so the context must be an Activity.
     */
    public static boolean isLowResolutionDevice(Context context) {
        if (!isDesktopMode(context) && (getWindowWidth(context) * getWindowHeight(context)  < (2048*1024))) {
            return true;
        }
        return false;
    }

    /**
     * Fits the image into the window in both its current and rotated orientation with Matrix
     * CENTER. Each fit scale is capped at 1, and the smaller reciprocal is returned. Example: a
     * 4000x3000 image on a 1080x2220 window fits at 0.27, or at 0.36 when rotated, giving
     * min(3.70, 2.78) = 2.78. An image that fits either way gives 1.
     */
    public static float getScreenRatio(int width, int height, Context context) {
        int scW = getWindowWidth(context);
        int scH = getWindowHeight(context);

        final RectF currScreenRect = new RectF(0, 0,scW, scH);
        final RectF  rotatedScreenRect = new RectF(0,0, scH, scW);
        final float[] matValues = new float[9];
        final RectF imageRect = new RectF(0, 0, width, height);
        final Matrix mat = new Matrix();

        // For ScaleToFit.CENTER the x and y scales are equal, so MSCALE_X alone is the uniform fit
        // scale.
        mat.setRectToRect(imageRect, currScreenRect, Matrix.ScaleToFit.CENTER);
        mat.getValues(matValues);
        float scale1 = Math.min(matValues[Matrix.MSCALE_X], 1);

        mat.reset();

        mat.setRectToRect(imageRect, rotatedScreenRect, Matrix.ScaleToFit.CENTER);
        mat.getValues(matValues);
        float scale2 = Math.min(matValues[Matrix.MSCALE_X], 1);

        return Math.min(1/scale1, 1/scale2);
    }

    /**
     * Doubles i while imageSize/(i*i) still exceeds maxSize, keeps the last i that did, and adds
     * one. Example: 5,000,000 pixels against 1,048,576: i=1 and i=2 pass, i=4 gives 312,500, so
     * the result is 2+1 = 3. The result need not be a power of two; BitmapFactory rounds
     * inSampleSize down to one. A size at or below maxSize returns 1.
     */
    public static int getSampleSize(int imageSize, int maxSize) {
        int samplesize = 1;
        if (imageSize > maxSize) {
            for (int i=1; imageSize/(i*i) > maxSize;) {
                samplesize = i;
                i = i * 2;
            }
            samplesize++;
        }
        return samplesize;
    }

    /**
     * imageSize and maxSize are pixel counts, so the square root turns their ratio into a per-side
     * divisor. Example: 5,000,000 against 1,048,576 is 4.77, giving 2.18. A ratio below 1 is
     * clamped so the image is never enlarged.
     */
    public static float getResizeRatio(float imageSize, float maxSize) {
        float ratio = imageSize / maxSize;
        if (ratio < 1.0f) {
            ratio = 1.0f;
        }
        return (float) Math.sqrt(ratio);
    }

    /**
     * Returns a list of exactly numberOfImage entries, newest first by date taken, padded with
     * null when there are fewer images. It returns null for a count of zero or less, a null or
     * empty cursor, or any exception during the query or read.
     */
    public static ArrayList<Uri> getMostRecentImageUrisList(Context ctx,
            int numberOfImage) {
        if (numberOfImage <= 0) {
            return null;
        }
        ArrayList<Uri> result = new ArrayList<Uri>();
        Uri base_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (base_uri != null) {
            try {
                Cursor cursor = MediaStore.Images.Media.query(ctx.getContentResolver(), base_uri, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
                if (cursor == null) {
                    return null;
                }

                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                }

                int image_count = cursor.getCount();
                for (int i = 0; i < numberOfImage; i++) {
                    if (i < image_count) {
                        result.add(Uri.withAppendedPath(base_uri, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
                        cursor.moveToNext();
                    } else {
                        result.add(null);
                    }
                }
                cursor.close();
            } catch (Exception e) {

                return null;
            }
        }
        return result;
    }

    /**
     * The path half of getPathAndId; null whenever that returns null.
     */
    public static String getPath(Context context, Uri uri) {
        String [] result = getPathAndId(context, uri);
        return result == null ? null : result[0];
    }

    /**
     * Only URIs under the gallery provider authority yield an id, which is their last path
     * segment; any other URI returns null. A null uri throws.
     */
    public static String getCloudId(Uri uri) {
        String id = null;
        if (uri.toString().startsWith("content://com.sec.android.gallery3d.provider/")) {
            String[] result = uri.toString().split("/");
            id = result[result.length - 1];
        }
        return id;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @return the number is string1 of the Uri to query, and the  string0 is the file path of the Uri
     */
    public static String[] getPathAndId(Context context, Uri uri) {
        // For non-content schemes the path comes from the URI itself and result[1] stays null. For
        // content URIs, picker URIs read the cloud thumbnail path and other "/images/media/" URIs
        // read the data column, and both also read _ID. Any other content URI, or a query with no
        // row, returns null.
        String[] result = new String[2];
        String[] MEDIA_TYPE_COLUMN = null;
        if (uri == null) {
            Log.e(TAG, "Uri is null");
            return null;
        }
        if (uri.getScheme() == null || !uri.getScheme().equals("content")) {
            Log.i(TAG, "Uri Path (coming from notification in Gallery)");
            if (uri.getPath().contains("/uri/file://")) {
                result[0] = uri.getPath().replaceFirst("/uri/file://", "");
            } else {
                result[0] = uri.getPath();
            }
        } else {
            if (uri.getPath().contains("/gallery/picker/")) {
                MEDIA_TYPE_COLUMN = new String[] {
                    "cloud_thumb_path",
                    MediaColumns._ID
                };
            } else if (uri.getPath().contains("/images/media/")) {
                MEDIA_TYPE_COLUMN = new String[] {
                    MediaStore.Files.FileColumns.DATA,
                    MediaColumns._ID
                };
            }
            if (MEDIA_TYPE_COLUMN == null) {
                return null;
            }

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, MEDIA_TYPE_COLUMN, null, null, null);
            // MEDIA_TYPE_COLUMN cannot be null here because the early return above handles that
            // case.
            if (cursor.moveToFirst() && MEDIA_TYPE_COLUMN != null) {
                int columnIndex = cursor.getColumnIndex(MEDIA_TYPE_COLUMN[0]);
                result[0] = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex(MEDIA_TYPE_COLUMN[1]);
                result[1] = String.valueOf(cursor.getInt(columnIndex));
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        }
        return  result;
    }

    /**
     * The empty string marks "not read yet". getDateTakenFromFilePath fills it only while it is
     * empty, and resetDataTaken empties it again.
     */
    private static String mDateTaken = "";
    /**
     * Looks up the favorite flag of the media row whose data column equals filePath and stores it
     * in mIsFavoriteImage for the next addImageToImageContentProvider. With no matching row the
     * previous value is kept.
     */
    public static void getFavoriteFromFilePath(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaColumns.IS_FAVORITE }, MediaColumns.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                int columnIndexFavorite = cursor.getColumnIndex(MediaColumns.IS_FAVORITE);
                mIsFavoriteImage = cursor.getInt(columnIndexFavorite);
                cursor.close();
            }
        }
    }

    /**
     * Stores the date-taken string of the row matching filePath, but only while mDateTaken is
     * still empty, so the first file looked up wins until resetDataTaken. The column may be null,
     * which getDateTaken handles.
     */
    public static void getDateTakenFromFilePath(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaColumns.DATE_TAKEN }, MediaColumns.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                if (mDateTaken == "") {
                    int columnIndexDateTaken = cursor.getColumnIndex(MediaColumns.DATE_TAKEN);
                    mDateTaken = cursor.getString(columnIndexDateTaken);
                }
                cursor.close();
            }
        }
    }

    public static long getDateTaken() {
        // Falls back to the current time when no date was read. isGraceUX always returns true, so
        // the last test never triggers the fallback.
        if (mDateTaken == null || mDateTaken == "" || !isGraceUX()) {
            return System.currentTimeMillis();
        }
        // The stored string holds a millisecond count and is parsed as a long; a non-numeric value
        // would throw NumberFormatException.
        return Long.parseLong(mDateTaken);
    }

    public static void resetDataTaken() {
        mDateTaken = "";
    }

    public static String getPersonalPageRoot(Context context) {
        if (context == null)
            return null;

        return SemPrivateModeManager.getPrivateStoragePath(context);
    }

    public static boolean isRTL(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // is layout direction Right-to-left
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * Returns the media-store URI of the row whose data column equals the file's absolute path. If
     * no row exists but the file does, it inserts a row with only that path and returns the new
     * URI. It returns null when neither applies or the context is null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        if(context == null) {
            return null;
        }
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);

        Uri uri = null;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Images.Media._ID));
            // Built from a fixed external images base plus the row id, not from
            // EXTERNAL_CONTENT_URI.
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        if(cursor != null) cursor.close();
        return uri;
    }

    /**
     * Sets the tooltip only on devices with the hovering feature, and reuses the view's content
     * description as the tooltip text.
     */
    public static void setHovering(Context context, View v) {
        if(Utils.isHoveringUI(context)) {
            // tooltip hover popup
            v.setTooltipText(v.getContentDescription());
        }
    }

    public static boolean isHoveringUI(Context context) {
        if(context == null
                || context.getPackageManager() == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
    }

    /**
     * Rotates a 4-byte-per-pixel buffer in place using a copy as the source, with EXIF orientation
     * codes: 6 turns it 90 degrees clockwise (the result is h wide, w tall) and 3 turns it 180
     * degrees. Any other code leaves the bytes unchanged. The buffer must hold at least w*h*4
     * bytes.
     */
    public static void rotate(byte[] bytes, int w, int h, int rotation) {
        byte[] temp = Arrays.copyOf(bytes, bytes.length);
        if (rotation == 6) {
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int indexBefore = (w * i + j) * 4;
                    // Source row i, column j lands in target row j, column h-1-i of an image h
                    // pixels wide. Example with w=3, h=2: pixel (0,0) goes to index 1, the right
                    // end of the first target row.
                    int indexAfter = ((h - i - 1) + (h * j)) * 4;
                    bytes[indexAfter] = temp[indexBefore];
                    bytes[indexAfter + 1] = temp[indexBefore + 1];
                    bytes[indexAfter + 2] = temp[indexBefore + 2];
                    bytes[indexAfter + 3] = temp[indexBefore + 3];
                }
            }
        } else if (rotation == 3) {
            // Reversing the pixel order is a 180-degree turn: source pixel 0 goes to the last
            // pixel, and so on.
            int targetIndex = w * h - 1;
            int sourceIndex = 0;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int indexTarget = targetIndex-- * 4;
                    int indexSource = sourceIndex++ * 4;
                    bytes[indexTarget] = temp[indexSource];
                    bytes[indexTarget + 1] = temp[indexSource + 1];
                    bytes[indexTarget + 2] = temp[indexSource + 2];
                    bytes[indexTarget + 3] = temp[indexSource + 3];
                }
            }
        }

    }

    /**
     * Tests whether (x, y) lies inside the quadrilateral given as four corners in x1[0..7] by
     * comparing areas. The four triangles from the point to the edges p0-p1, p1-p3, p3-p2 and
     * p2-p0 add up to the quad's area only when the point is inside. The quad's area is taken as
     * twice triangle p1-p2-p3, which holds for a parallelogram.
     */
    public static boolean isInside(float x1[],Rect mRect, float x, float y) {

        boolean isInside = false;
        float A1 = area(x1[0],x1[1], x, y, x1[4], x1[5]);
        float A2 = area(x1[0],x1[1], x, y, x1[2], x1[3]);
        float A3 = area(x1[4], x1[5], x, y, x1[6], x1[7]);
        float A4 = area(x1[6], x1[7], x, y, x1[2], x1[3]);
        float A6 = area(x1[2],x1[3],x1[4],x1[5],x1[6],x1[7]);

        // Accepts the ratio within plus or minus 0.0005 percent of 1, so float rounding does not
        // reject points on or near the border. A degenerate quad makes A6 zero and the ratio
        // infinite or NaN, so the test fails.
        if(((A1+A2+A3+A4)/(2*A6))>0.999995 &&((A1+A2+A3+A4)/(2*A6))<1.000005){
            isInside = true;
        }
        return isInside;
    }

    /**
     * Half the absolute cross product of two edges. Example: (0,0), (4,0), (0,3) gives |0 + 4*3 +
     * 0| / 2 = 6.
     */
    public static float area(float x1, float y1, float x2, float y2, float x3, float y3) {
        return Math.abs((x1*(y2-y3) + x2*(y3-y1)+ x3*(y1-y2)) / 2F);
    }

    /**
     * Intersects the two infinite lines through the given point pairs, not the segments. Example:
     * (0,0)-(2,2) and (0,2)-(2,0) meet at (1,1). Parallel lines make m1 - m2 zero, and the float
     * division then yields an infinite or NaN coordinate.
     */
    public static float[] getPointOfIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4){
        //line 1 -->(x1,y1),(x2,y2)
        //line 2 -->(x3,y3),(x4,y4)

        float[] xy = new float[2];
        float m1, m2, c1, c2;

        // A vertical line has no slope, so x is taken from it directly and y is read off the other
        // line.
        if (x1 == x2) {
            xy[0] = x1;
            xy[1] = ((xy[0] - x3) * (y4 - y3) / (x4 - x3) + y3);
        } else if (x3 == x4) {
            xy[0] = x3;
            xy[1] = ((xy[0] - x1) * (y2 - y1) / (x2 - x1) + y1);
        } else {
            m1 = (y2 - y1) / (x2 - x1);
            c1 = y1 + (y1 - y2) * x1 / (x2 - x1);
            m2 = (y4 - y3) / (x4 - x3);
            c2 = y3 + (y3 - y4) * x3 / (x4 - x3);
            xy[0] = (c2 - c1) / (m1 - m2);
            xy[1] = m1 * xy[0] + c1;
        }

        return xy;
    }

    //(x1,y1),(x2,y2) line1 (m,n) point from which perpendicular drawn
    public static float getPerpendicularFromLine(float x1, float y1, float x2, float y2, float m, float n){

        // Distance from (m, n) to the infinite line through the two points. With slope s, the line
        // is written as a*x + y + c = 0 where a = -s and c = s*x1 - y1. Example: line (0,0)-(1,1)
        // and point (0,2) give |0 + 2 + 0| / sqrt(2) = 1.414. A vertical line uses the horizontal
        // distance instead.
        float a, c;
        float pFromLine = 0;
        if (x1 == x2) {
            pFromLine = Math.abs(m - x1);
        } else {
            a = (y1 - y2) / (x2 - x1);
            c = (y2 - y1) * x1 / (x2 - x1) - y1;
            pFromLine = (float)((Math.abs((a * m) + n + c) / Math.sqrt((a * a) + 1)));
        }
        return pFromLine;
    }

    /**
     * Treats the point as on the segment when the distances from it to both ends add up to the
     * segment length after both are rounded to whole units. Example: for (0,0)-(10,0), point (5,
     * 0.5) sums to 10.05, which rounds to 10, so it is on the segment; (5, 3) sums to 11.66,
     * rounds to 12, and is not.
     */
    public static boolean isPointOnLineSegment(float cx1, float cy1, float cx2, float cy2, float x3, float y3){
        double d1= Math.sqrt(((cy1-cy2)*(cy1-cy2))+((cx1-cx2)*(cx1-cx2)));
        long d = Math.round(d1);
        d1= Math.sqrt(((y3-cy2)*(y3-cy2))+((x3-cx2)*(x3-cx2)))+ Math.sqrt(((cy1-y3)*(cy1-y3))+((cx1-x3)*(cx1-x3)));
        long dNew = Math.round(d1);
        if(d == dNew) return true;
        else  return false;
    }

    /**
     * Returns the direction of the line from point 1 to point 2 in radians, after flipping y
     * against bitmapHeight so that up is positive. atan alone covers only half a turn, so the
     * branches below add pi or 2*pi by quadrant. Equal x values make the division infinite, and
     * atan then gives plus or minus pi/2.
     */
    public static double rotationAroundXAxis(float cx1,float cy1, float cx2, float cy2, int bitMapHeight){
        double m;
        cy2=bitMapHeight-cy2;
        cy1=bitMapHeight-cy1;

        m=Math.atan((cy2-cy1)/(cx2-cx1));

        // Example with a height of 100: points (0,100) and (10,90) become (0,0) and (10,10), atan
        // gives pi/4, and since cy2 > cy1 with m > 0 the result becomes 5*pi/4.
        if(cy2>cy1&&m>0) m+=Math.PI;
        if(cy2>cy1&&m<0) m+=2*Math.PI;
        if(cy1>cy2&&m<0) m+=Math.PI;
        return m;
    }

    /**
     * Builds the EXIF block to write into a saved JPEG from the tags of sourcePath. Orientation is
     * forced to 0 and the date-time is set to now. DNG files with no readable EXIF instead get a
     * fixed set of camera tags from the DNG reader. Read failures are only printed, so the method
     * carries on with what it has, and it returns null when the resulting block has no tags.
     */
    public static GalleryExifInterface copyExif(String sourcePath) {

        boolean customTagValue = false;
        GalleryExifInterface exif = new GalleryExifInterface();

        try {
            exif.readExif(sourcePath);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        GalleryExifInterface newExif = new GalleryExifInterface();
        ArrayList<ExifTag> tags1 = new ArrayList<ExifTag>();

        /* copy dng Exif info for only a case of DNG raw files */
        if (exif.getAllTags()==null && sourcePath.toLowerCase().endsWith(".dng")) {
            // Each DNG value is converted into the tag type GalleryExifInterface expects:
            // rationals are rebuilt from numerator and denominator, and small integers are
            // narrowed to Short.
            try {
                QuramDngJavaExif dngExifInfo = new QuramDngJavaExif();
                QuramDngBitmap.getExifInfoFromFile(sourcePath, dngExifInfo);
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_APERTURE_VALUE, new Rational((dngExifInfo.getApertureValue().getNumerator()), (dngExifInfo.getApertureValue().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_INDEX, new Rational((dngExifInfo.getExposureIndex().getNumerator()), (dngExifInfo.getExposureIndex().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_WHITE_BALANCE, Short.valueOf((short) (int) dngExifInfo.getWhiteBalance())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_ISO_SPEED_RATINGS, Short.valueOf((short) (int) dngExifInfo.getISOSpeedRatings(0))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_TIME, new Rational((dngExifInfo.getExposureTime().getNumerator()), (dngExifInfo.getExposureTime().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_LENGTH, new Rational((dngExifInfo.getFocalLength().getNumerator()), (dngExifInfo.getFocalLength().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_BIAS_VALUE, new Rational((dngExifInfo.getExposureBiasValue().getNumerator()), (dngExifInfo.getExposureBiasValue().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_MODE, Short.valueOf((short) (int) dngExifInfo.getExposureMode())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_EXPOSURE_PROGRAM, Short.valueOf((short) (int) dngExifInfo.getExposureProgram())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FLASH, Long.valueOf(dngExifInfo.getFlash())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_F_NUMBER, new Rational((dngExifInfo.getFNumber().getNumerator()), (dngExifInfo.getFNumber().getDenominator()))));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT, Short.valueOf((short) (int) dngExifInfo.getFocalPlaneResolutionUnit())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_LENGTH_IN_35_MM_FILE, Short.valueOf((short) (int) dngExifInfo.getFocalLengthIn35mmFilm())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION, new Rational(dngExifInfo.getFocalPlaneXResolution().getNumerator(), dngExifInfo.getFocalPlaneXResolution().getDenominator())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION, new Rational(dngExifInfo.getFocalPlaneYResolution().getNumerator(), dngExifInfo.getFocalPlaneYResolution().getDenominator())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_PIXEL_X_DIMENSION, Short.valueOf((short) (int) dngExifInfo.getPixelXDimension())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_PIXEL_Y_DIMENSION, Short.valueOf((short) (int) dngExifInfo.getPixelYDimension())));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_MODEL, dngExifInfo.getModel()));
                tags1.add(newExif.buildTag(GalleryExifInterface.TAG_MAKE, dngExifInfo.getMake()));
                exif.setTags(tags1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even after a successful DNG read, so tags1 is empty again before the copy
                // loop below adds every tag of exif to it.
                tags1.clear();
            }
        }

        if(exif.getAllTags()!=null) {
            for (ExifTag tag: exif.getAllTags()) {
                if(tag != null) {
                    if(tag.getTagId() ==
                            GalleryExifInterface.TAG_DATE_TIME) {
                        // The copy carries the save time in its date-time tag rather than the
                        // source's.
                        tag.setTimeValue(System.currentTimeMillis());
                    }

                    if(tag.getTagId() == GalleryExifInterface.TAG_ORIENTATION) {
                        // customTagValue records that an orientation tag was already copied, so
                        // the fallback below does not add a second one.
                        tag.setValue(0);
                        customTagValue = true;
                    }
                    tags1.add(tag);
                }
            }
        }

        if(!customTagValue) {
            // Guarantees every returned block holds an orientation tag of 0, even when the source
            // had none.
            tags1.add(newExif.buildTag(GalleryExifInterface.TAG_ORIENTATION, 0));
            Utils.logD("JW orientation set");
        }

        newExif.setTags(tags1);

        logI("GallerExifInterface end:" + newExif.getAllTags());
        // Callers use null to mean "write the image without EXIF".
        if(newExif.getAllTags() == null)
            newExif = null;

        return newExif;
    }

    /**
     * Copies GPS tags from filePath into imgPath and keeps the location, then inserts a media row
     * titled with fileName minus its folder and extension, dated by getDateTaken. It then
     * broadcasts a scan request for the new row's URI. fileName must contain a '.' after its last
     * '/', or the substring call throws.
     */
    public static void updateMediaDB(Context context, String filePath, String imgPath, String imgDir, String fileName, int width, int height) {
        Location location = null;
        if(filePath != null && imgPath != null) {
            location = getLocation(filePath, imgPath);
        }
        int orientation = 0;
        String title = fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.'));
        // The orientation is always passed as 0, matching the orientation tag that copyExif
        // writes.
        final Uri ret = addImageToImageContentProvider(context.getContentResolver(), title, getDateTaken(),
                location, orientation, imgDir, fileName, width, height);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", ret));
    }

    /**
     * Turns a full save path into a short folder label for display. It drops the first nine
     * characters, and nine more when the storage is not removable, then splits on '/' and replaces
     * the first segment with a localized storage name. Example: remaining segments [x, DCIM,
     * Camera, a.jpg] give "/DCIM/Camera", or "/Camera/DCIM" under a right-to-left layout.
     */
    public static String getDirFromSavePath(Context context, String completePath) {
        String imgDir = null;
        File path =  new File(completePath);
        String[] savePath;
        completePath = completePath.substring(9);
        if(!Environment.isExternalStorageRemovable(path))
            completePath  = completePath.substring(9);
        savePath = completePath.split("/");

        if(Environment.isExternalStorageRemovable(path))
            savePath[0] = context.getResources().getString(R.string.sd_card);
        else
            savePath[0] = context.getResources().getString(R.string.internal_storage);

        if(savePath.length >= 3) {
            if(isRTL(context))
                imgDir = "/" + savePath[savePath.length - 2] + "/" + savePath[savePath.length - 3];
            else
                imgDir = "/" + savePath[savePath.length - 3] + "/" + savePath[savePath.length - 2];
        }
        else if(savePath.length == 2) {
            // With exactly two segments, index 0 is the storage label substituted above, so the
            // label itself is returned.
            imgDir = "/" + savePath[savePath.length - 2];
        }
        else {
            // With a single segment the stripped path is used as is, without the storage label.
            imgDir = "/" + completePath;
        }

        return imgDir;
    }

    /**
     * Returns whether the path lies in the cloud storage folder.
     * @param filePath
     * @return
     */
    public static boolean isCloudFile(String filePath) {
        // Null paths return false; this is the same substring test as isCloudFolder.
        if(filePath != null) {
            return filePath.contains("/data/sec/cloud/0/");
        }
        return false;
    }

    /**
     * Chooses the folder, names the file after the current date with .png or .jpg from
     * iData.isPng(), and writes the bitmap at quality 100. For JPEGs with a source path the EXIF
     * block from copyExif goes in the same stream. It then registers the file with the media
     * store. Returns the absolute path of the new file, or null when the folder cannot be made or
     * the write fails.
     */
    public static String getSaveDirPath(Context ctx, ImageData iData, Bitmap bitmap, int width, int height) {
        StringBuilder imgDir = new StringBuilder();
        String fileName = com.sec.android.mimage.spe.util.Utils.getSimpleDate();
        String path = iData.getFilePath();
        File file;

        if(path != null) {
            /* save image to save folder if it is motion photo.*/
            if(Utils.isNotSupportFolder(path)) {
                // Sources inside the folders listed by isNotSupportFolder are saved to the
                // motion-photo folder instead of beside the original.
                imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
            }
            else {
                file = new File(path);
                // Saves next to the source when it still exists; a missing source falls back to
                // the motion-photo folder, which is created if needed.
                if (file.exists()) {
                    imgDir.append(path.substring(0, path.lastIndexOf('/') + 1));
                } else {
                    file = new File(Constants.MOTION_PHOTO_SAVE_DIR);
                    if(!file.exists())
                        file.mkdirs();

                    imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
                }
            }
        }else {
            // With no source path the image goes to the motion-photo folder, and the global
            // sIsClearTaskNeeded flag is set for the caller to act on.
            sIsClearTaskNeeded = true;
            file = new File(Constants.MOTION_PHOTO_SAVE_DIR);
            if(!file.exists())
                file.mkdirs();
            imgDir.append(Constants.MOTION_PHOTO_SAVE_DIR);
        }

        Bitmap.CompressFormat format;
        if (iData.isPng()) {
            format = Bitmap.CompressFormat.PNG;
            fileName += ".png";
        } else {
            format = Bitmap.CompressFormat.JPEG;
            fileName += ".jpg";
        }

        File nf = new File(imgDir.toString());
        if (!nf.exists()) {

            try {
                if(!nf.mkdirs()) {
                    Utils.logE("make directory!!, fail");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        File f = new File(imgDir.toString(), fileName);
        GalleryExifInterface exif = null;
        OutputStream out = null;
        FileOutputStream fOut = null;
        boolean saved = false;
        // EXIF copying and the world-readable and world-writable bits apply only to JPEG output;
        // PNGs are written with plain defaults.
        if (format == Bitmap.CompressFormat.JPEG) {
            if (path != null) {
                exif = Utils.copyExif(path);
            }
            // Called before the file is written; on a file that does not exist yet these calls
            // fail, which is why the writable failure is only logged.
            f.setReadable(true, false);

            if(!f.setWritable(true, false))
                l("failed to give write permission...");
        }

        try {
            // With EXIF, the compressed JPEG goes through the EXIF writer stream so the tags are
            // merged into the file; otherwise the bitmap is written straight to a file stream.
            if(exif != null) {
                out = exif.getExifWriterStream(f.getAbsolutePath());
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                fOut = new FileOutputStream(f);
                saved = bitmap.compress(format, 100, fOut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Exactly one stream is open here, so closing the EXIF stream or, failing that, the
            // plain one releases the file. A close failure also marks the save as failed.
            try {
                if (out != null) {
                    out.close();
                } else if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
        }
        // The media store is updated only when the image was written. The method returns null when
        // the folder cannot be created or the image cannot be written.
        if (!saved) {
            return null;
        }
        // Runs only after a successful write, and passes the source path so GPS data can be copied
        // and the media row dated.
        updateMediaDB(ctx, path, f.getAbsolutePath(), imgDir.toString(), fileName, width, height);
        return f.getAbsolutePath();
    }
    /**
     * Clears and replaces the set, so ids collected before the call are dropped.
     */
    public static void initilizeArray() {
        if(extras != null) {
            extras.clear();
            extras = null;
        }
        extras = new HashSet<String>();
    }

    public static void addToExtraArray(String streqencyId) {
        if(extras != null && streqencyId != null)
            extras.add(streqencyId);
    }
    /**
     * GSIM Log.
     *
     * @param cvs
     */
    public static void broadcastGsimLogs(Context context, ContentValues[] cvs) {
        // Sends every ContentValues in one broadcast to the context provider package, and only
        // when the survey-mode floating feature is on; a null array or the flag being off sends
        // nothing.
        if (cvs == null) {
            return;
        }

        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (!floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_MULTI_APP_FEATURE_SURVEY");
        intent.putExtra("data", cvs);
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
    }
    /**
     * Each insertLog overload sends a single-feature survey broadcast tagged with this app's
     * package name, only when survey mode is on. This one drops the call when context or featureId
     * is null.
     */
    public static void insertLog(Context context, String featureId) {
        if (context == null || featureId == null) {
            return;
        }
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {

            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", featureId);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", cv);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Here a null extra also cancels the log; the four-argument overload below sends a null extra
     * instead.
     */
    public static void insertLog(Context context, String featureId, String _extra) {
        if (context == null || featureId == null || _extra == null) {
            return;
        }
        SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
        if (floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")) {

            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", featureId);
            cv.put("extra", _extra);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            intent.putExtra("data", cv);
            intent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(intent);
        }
    }

	/**
	 * Adds a numeric value instead of an extra string; the same survey-mode gate and target
	 * package apply.
	 */
	public static void insertLog(Context context, String feature, long value) {
		if (context == null || feature == null) {
			return;
		}
		
		if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")){
		    //Context API Survey Log
            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", feature);
            cv.put("value", value);
                
            Intent apiIntent = new Intent();
            apiIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            apiIntent.putExtra("data", cv);
            apiIntent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(apiIntent);
		}
	}
	
	/**
	 * Only context and feature are checked, so the extra may be null in the sent values.
	 */
	public static void insertLog(Context context, String feature, String extra, long value) {
        if (context == null || feature == null) {
            return;
        }
        
        if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE")){
            //Context API Survey Log
            ContentValues cv = new ContentValues();
            cv.put("app_id", "com.sec.android.mimage.photoretouching");
            cv.put("feature", feature);
            cv.put("extra", extra);
            cv.put("value", value);
                
            Intent apiIntent = new Intent();
            apiIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            apiIntent.putExtra("data", cv);
            apiIntent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(apiIntent);
        }
    }
	
	public static void showToastShort(Context context, String string) {
		if (context != null) {
			Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null context makes Toast.makeText throw NullPointerException, which is caught and printed,
	 * so no toast is shown.
	 */
	public static void showToastShort(Context context, int id) {
		try {
			Toast mToast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
			mToast.show();
		} catch (NullPointerException e) { 
		    e.printStackTrace();
        }
	}

	public static void showToastLong(Context context, String string) {
		if (context != null) {
			Toast.makeText(context, string, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Non-positive ids and a null context return null instead of throwing; any other missing id
	 * still throws from the resources lookup.
	 */
	public static String getString(Context context, int id) {
		if (id <= 0 || context == null) {
			return null;
		}

		return context.getString(id);
	}

	/**
	 * The property defaults to 0 when absent, which is below SEP9_5_VERSION, so devices without it
	 * count as older.
	 */
	public static boolean iSEP9_5_version() {
		return (SemSystemProperties.getInt("ro.build.version.sep", 0) >= SEP9_5_VERSION); 
	}
	
	/**
	 * Adds ", " plus the localized "button" word only while a screen-reader service is on;
	 * otherwise the description is returned unchanged. A null description gives the empty string.
	 */
	public static String getContenDescriptionButton(Context context, String cd) {
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				detailDescription.append(", ").append(resourseStr_button);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    	
    }
	
	//This function is only for adding "selected" state on TextEditor effect list buttons
	public static String getTextEditorContenDescriptionButtonWithSelection(Context context, String cd) {
    	// Always adds both the "button" and "selected" words when a screen reader is on, whatever
    	// the platform version.
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				String resourseStr_selected = context.getString(R.string.selected);
				detailDescription.append(", ").append(resourseStr_button);
				detailDescription.append(", ").append(resourseStr_selected);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    }
	
	public static String getContenDescriptionButtonWithSelection(Context context, String cd) {
    	// Like the text-editor variant, but on platform version 9.5 or later the "selected" word
    	// is left out and only "button" is added.
    	if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null && isTalkBackEnabled(context)) {
				String resourseStr_button = context.getString(R.string.button);
				String resourseStr_selected = context.getString(R.string.selected);
				detailDescription.append(", ").append(resourseStr_button);
				if(Utils.iSEP9_5_version() == false)
					detailDescription.append(", ").append(resourseStr_selected);
			}
			return detailDescription.toString();
		} else {
			return "";
		}
    	
    }
	
	public static String getContentDescriptionEffectManagerButtonWithSelection(Context context, String cd, boolean isSelected) {
		// Does not check for a screen reader: with a context it always adds the localized selected
		// or not-selected word.
		if(cd != null) {
			StringBuilder detailDescription = new StringBuilder(cd);
			if(context != null) {
				String selected = context.getString(R.string.selected);
				String notselected = context.getString(R.string.pen_string_not_selected);
				if(isSelected) {
					detailDescription.append(", ").append(selected);
				} else {
					detailDescription.append(", ").append(notselected);
				}
			}
			return detailDescription.toString();
		} else {
			return "";
		}
	}
	
	
	/**
	 * True if either the platform screen-reader service or the third-party one named in the
	 * constants is listed as enabled.
	 */
	public static boolean isTalkBackEnabled(Context mContext){
		return (isVoiceAssistantEnabled(mContext) || isTalkBackGoogleEnabled(mContext));
	}
	
	public static boolean isVoiceAssistantEnabled(Context mContext){
		return  isAccessibilityServiceEnabled(mContext, ("com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService")) || isAccessibilityServiceEnabled(mContext, "com.samsung.accessibility/com.samsung.android.app.talkback.TalkBackService");
	}
	
	public static boolean isTalkBackGoogleEnabled(Context mContext){
		return isAccessibilityServiceEnabled(mContext, "com.google.android.marvin.talkback/.TalkBackService");
	}
	
	/**
	 * A malformed name makes unflattenFromString return null, which never equals an enabled
	 * service, so the result is false.
	 */
	public static boolean isAccessibilityServiceEnabled(Context context, String service){
		return isAccessibilityServiceEnabled(context, ComponentName.unflattenFromString(service));
	}
	
	public static boolean isAccessibilityServiceEnabled(Context context, ComponentName service) {
		// Compares ComponentNames, so the short ".TalkBackService" form and the fully qualified
		// class name match each other.
		Set<ComponentName> enabledServices = getEnabledServicesFromSettings(context);
		if (enabledServices.isEmpty()) {
			return false;
		}
		else{
			for (ComponentName enabledService : enabledServices) {
				if (enabledService.equals(service)) {
				return true;
				}
			}
		}
		return false;
	}

	/**
	 * The secure setting is a colon-separated list of flattened component names. Entries that do
	 * not parse are skipped, and an unset setting yields an empty set.
	 */
	public static Set<ComponentName> getEnabledServicesFromSettings(Context context) {
		String enabledServicesSetting = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (enabledServicesSetting == null) {
			return Collections.emptySet();
		}
		Set<ComponentName> enabledServices = new HashSet<ComponentName>();
		TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
		colonSplitter.setString(enabledServicesSetting);
		while (colonSplitter.hasNext()) {
			String componentNameString = colonSplitter.next();
			ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
			if (enabledService != null) {
				enabledServices.add(enabledService);
			}
		}
		return enabledServices;
	}
	
	/**
	 * Uses the default locale's case rules; a null text throws.
	 */
	public static String toUppercaseString(String text) {
		String transformedText = text.toUpperCase();
		return transformedText;
	}
	
	/**
	 * True only for a font scale strictly above 1.2; a scale of exactly 1.2 is not huge.
	 */
	public static boolean checkIfHugeFont(Context context)  {  
		Configuration config = context.getResources().getConfiguration();
		float fScale  = config.fontScale;
		float size = 1.2f;
		int result = Float.compare(fScale, size);
		if(result > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True when either side is more than four times the other. Example: 8000x1500 has a ratio of
	 * 5.33, so it is a panorama. A zero height with a positive width gives an infinite ratio,
	 * which also counts.
	 */
	public static boolean isPanoramaImage(int width, int height) {
		return ((double)width / height > 4.0 || (double)height / width > 4.0);
	}
	
	/**
	 * Add Image to MediaProvider
	 * 
	 * @param cr 
	 * 			ContentResolver 
	 * @param title 
	 * 			Image title 
	 * @param dateTaken 
	 *          time
	 * @param directory 
	 * 			Save directory 
	 * @param filename
	 * 			File name
	 * @return Uri of the inserted row, or null if filename is null
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String directory, String filename,int width,int height) {
		// Inserts an image row into the external media store. The title has a known extension
		// stripped, a file name with an unknown extension gets ".jpg" appended, and the MIME type
		// comes from the final extension. Returns null only when filename is null; otherwise it
		// returns whatever the insert returns.
		ContentValues values = new ContentValues();
		long filesize = 0;
		if(filename == null) {
			return null;
		}
		if(directory != null) {
			// The size is measured from the name as given, before any ".jpg" is appended below.
			File ftemp = new File(directory + "/" + filename);
			filesize = ftemp.length();
		}
			
		long current = System.currentTimeMillis();
		long now = current / 1000;
		
		if(title == null) {
			title = filename;
		}
        
		// Strips four characters for three-letter extensions and five for four-letter ones.
		// Example: "photo.jpeg" becomes "photo". A title with another extension keeps it.
		if(title.endsWith(".png") || title.endsWith(".jpg") || title.endsWith(".gif")
        		|| title.endsWith(".PNG") || title.endsWith(".JPG") || title.endsWith(".GIF")){
        		
        	title = title.substring(0, title.length()-4);
        }else if(title.endsWith(".jpeg") || title.endsWith(".agif") || 
        		title.endsWith(".JPEG") || title.endsWith(".AGIF")){
        	
        	title = title.substring(0, title.length()-5);
        }
		values.put(Images.Media.TITLE, title);
		// The display name is stored before ".jpg" may be appended, so DISPLAY_NAME keeps the
		// original name while DATA below gets the appended one.
		values.put(Images.Media.DISPLAY_NAME, filename);
		if (dateTaken > 0) {
			values.put(Images.Media.DATE_TAKEN, dateTaken);
		} else {
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
		}
		values.put(Images.Media.DATE_MODIFIED, now);
		values.put(Images.Media.DATE_ADDED, now);
		
        // Example: "img.heic" becomes "img.heic.jpg", which then gets the image/jpeg MIME type.
        if(!filename.endsWith(".png") && !filename.endsWith(".PNG") &&
                !filename.endsWith(".jpeg") && !filename.endsWith(".JPEG") &&
                !filename.endsWith(".jpg") && !filename.endsWith(".JPG") &&
                !filename.endsWith(".gif") && !filename.endsWith(".GIF") &&
                !filename.endsWith(".agif") && !filename.endsWith(".AGIF")){
            
            filename = filename + ".jpg";
        }
        
  		
        // Files ending in .agif or .AGIF match no branch, so no MIME type is written for them.
        if(filename.endsWith(".png") || filename.endsWith(".PNG")){
            values.put(Images.Media.MIME_TYPE, "image/png");
            
        }else if(filename.endsWith(".jpeg") || filename.endsWith(".jpg") ||
                filename.endsWith(".JPEG") || filename.endsWith(".JPG")){
            
            values.put(Images.Media.MIME_TYPE, "image/jpeg");
            
        }else if(filename.endsWith(".gif") || filename.endsWith(".GIF")){
            
            values.put(Images.Media.MIME_TYPE, "image/gif");
        }
        
        values.put(Images.Media.SIZE, filesize);
		// Orientation 0 is left out of the row rather than written.
		if (orientation != 0) {
			values.put("orientation", orientation);
		}
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
        }
		values.put(Images.Media.WIDTH, width);
		values.put(Images.Media.HEIGHT, height);
		
		// Without a directory the row has no data path, only its metadata.
		if(directory != null) {
			String fullfilename = directory + "/" + filename;
			values.put(Images.Media.DATA, fullfilename);
		}
		
		return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	* Add Image to MediaProvider
	* 
	* @param cr 
	* 			ContentResolver 
	* @param title 
	* 			Image title 
	* @param dateTaken 
	*          time
	* @param directory 
	* 			Save directory 
	* @param filename
	* 			File name
	* @return Uri of the inserted row
	*/
	public static Uri addImageToImageContentProvider(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String directory, String filename,int width,int height) {
		// Like addImage but used by the save path: it trims a trailing '/' from the directory and
		// derives the title from the file name when none is given. Both dates come from dateTaken,
		// the favorite flag comes from mIsFavoriteImage, and the one-shot SEF flag is consumed.
		// Every column is written even when filename is null.
		ContentValues values = new ContentValues();
		if(directory != null && directory.endsWith("/")) {
			directory = directory.substring(0, directory.length()-1);
		}
		long filesize = 0;
		if(directory != null && filename != null) {
			File ftemp = new File(directory + "/" + filename);
			filesize = ftemp.length();
		}
		if((title == null) && (filename != null)) {
			int pos = filename.lastIndexOf('.');
			// Cuts at the last '.', but only when it is not the first character. Example:
			// "a.b.jpg" gives "a.b", and ".jpg" keeps ".jpg".
			title = (pos > 0) ? filename.substring(0, pos) : filename;
			values.put(Images.Media.TITLE, title);
		} else {
			values.put(Images.Media.TITLE, title);
		}

		values.put(Images.Media.DISPLAY_NAME, filename);
		// Unlike addImage, DATE_MODIFIED takes the caller's dateTaken, converted to seconds, rather
		// than the current time in seconds.
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.DATE_MODIFIED, dateTaken / 1000);
		// Uses whatever getFavoriteFromFilePath stored last, so that lookup must run for the right
		// file before saving.
		values.put("is_favorite", mIsFavoriteImage == 1);
		// Reset right after use, so the SEF file type marks exactly one insert.
		if(isSEFFlag) {
			isSEFFlag = false;
			values.put("sef_file_type", 2048);	
		}
		
		// Only a lower-case ".png" ending gives image/png; every other name, including ".PNG", is
		// recorded as image/jpeg.
		if(filename != null) {
			if(filename.endsWith(".png")) {
				values.put(Images.Media.MIME_TYPE, "image/png");				
			} 
			else {
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
			}
		}

		values.put(Images.Media.SIZE, filesize);
		// Unlike addImage, orientation is written even when it is 0.
		values.put("orientation", orientation);
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
		}
		values.put(Images.Media.WIDTH, width);
		values.put(Images.Media.HEIGHT, height);
		if(directory != null && filename != null) {
			String fullfilename = directory + "/" + filename;
			values.put(Images.Media.DATA, fullfilename);
		}
		
		return cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * A global flag kept apart from ImageData.isPng(), which getSaveDirPath uses instead.
	 */
	public static boolean isPng() {
		return mIsPng;
	}
	
	public static void setPng(boolean isPng) {
		mIsPng = isPng;
	}
	
	/**
	 * Not a pure query: the first call stores the flag and returns false, and every later call
	 * returns true. commit() writes synchronously, so the flag is on disk before this returns.
	 */
	public static boolean hasPermissionDialogShownPE(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_pe")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_pe", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean hasPermissionDialogShownDE(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_de")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_de", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Read and write storage must both be granted; either missing gives false.
	 */
	public static boolean isStorePermissionGranted(Context context) {
		int permissionCheckWrite = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int permissionCheckRead = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    	
    	if ( permissionCheckRead == PackageManager.PERMISSION_GRANTED && permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
    		return true;
    	}
    	else {
    		return false;
    	}	
	}
	
	// converts dp to pixel
  	public static int getDpToPixel(Context mContext, int dp) {
  		// Rounds half up. Example: at density 2.625, 10 dp is 26.25 + 0.5 = 26.75, which truncates
  		// to 26 px.
  		float density = mContext.getResources().getDisplayMetrics().density;
  		return (int)(density*dp+0.5);
  	}
  	
	/**
	 * Always returns null so callers can write bmp = recycleBitmap(bmp) and drop their reference
	 * in the same step.
	 */
	public static Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		return null;
	}
	
	/**
	 * Same first-call-records pattern as hasPermissionDialogShownPE, with its own key.
	 */
	public static boolean hasPermissionDialogShownCollage(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_collage")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_collage", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Same first-call-records pattern, for the animated-GIF screen.
	 */
	public static boolean hasPermissionDialogShownAGIF(Context context) {

		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("permission_sp", Context.MODE_PRIVATE);
		if (!pref.contains("permission_agif")) {

			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("permission_agif", true);
			editor.commit();
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Packs ARGB pixels into a w*h*3/2 byte buffer: all Y bytes first, then one interleaved V,U
	 * pair per sampled pixel. Chroma is sampled on even rows where the running pixel index is
	 * even. Y, U and V come from fixed integer formulas shifted right by 8, and each is clamped to
	 * 0..255.
	 */
	static public byte[] convertARGBToYUV(int [] data, int width, int height)  
	{  
	     
	    final int frameSize = width * height;  
	    byte[] yuv = new byte[width*height*3/2];
	    int yIndex = 0;  
	    int uvIndex = frameSize;  
	    int y, u, v;  
	    int r, g, b;  
	    int a ;  
	    int index = 0;  
	    for (int j = 0; j < height; j++) {  
	        for (int i = 0; i < width; i++) {  
	             //RGB   
	            a = (0xFF000000 & data[index]) >> 24;  // maybe this is not needed
	            // A white 0xFFFFFFFF pixel unpacks to r=g=b=255, which the formulas below turn
	            // into y=235 and u=v=128.
	            r = (0x00ff0000 & data[index]) >> 16;  
	            g = (0x0000ff00 & data[index]) >> 8;  
	            b = (0x000000ff & data[index]) >> 0;      
	            //rgb to yuv  
	              
	            y = ((  66 * r + 129 * g +  25 * b + 128) >> 8) + 16;  
	            u = (( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;  
	            v = ((  112 * r -  94 * g -  18 * b + 128) >> 8) + 128;  
	              
	             //clip y   
	            if(y < 0)  
	                y = 0;
	            else if(y > 255)  
	                y = 255;
	            
	            yuv[yIndex++] = (byte)y; 
	            
	            // Each sample writes two bytes, so this keeps the pair inside the buffer when more
	            // pixels qualify than the chroma area has room for.
	            if (uvIndex <= yuv.length - 2){
		            if(j % 2 == 0 && index % 2 == 0)  
		            {
		            	 //clip u and v  
				        if(v < 0)  
				            v = 0;
				        else if(v > 255)  
				            v = 255;  
				          
				          // V is stored before U, the interleaved order that convertYUVToARGB
				          // reads back.
				          yuv[uvIndex++] = (byte)v;
				          
				        if(u < 0)  
				            u =  0;  
				        else if(u > 255)  
				            u = 255;  
				          
				          yuv[uvIndex++] = (byte)u;    
		            }
	            }
	            index ++;  
	        }  
	    }  
	     
	    return yuv;  
	}  
		
	/********************************************************* 
	* Generate YUV value from argb[] 
	********************************************************* 
	* Convert an ARGB color array to a YUV-420-SP byte array,
	* cropped to even width and height.
	* 
	* argb 
	*   Input: The input rgb[] to be converted 
	* dimen 
	*   Output: The even width and height of the YUV image
	*/
	public static byte[] convertARGBToYUV(int[] argb, int width, int height, int[] dimen) {
		// Odd sizes are cropped by one, so chroma subsampling covers whole 2x2 blocks. Example:
		// 5x3 becomes 4x2, and the buffer is 4*2*3/2 = 12 bytes: 8 Y bytes, then two V,U pairs for
		// pixels (0,0) and (0,2).
		dimen[0] = (width%2==0)?width:width-1;
		dimen[1] = (height%2==0)?height:height-1;
		
		byte[] yuv420sp = new byte[dimen[0]*dimen[1]*3/2];

		final int frameSize = dimen[0] * dimen[1];
		int yIndex = 0;
		int uvIndex = frameSize;
		int Y, U, V;

		int R, G, B;
		int offset = 0;

		//convert color space
		for (int j = 0; j < dimen[1]; j++) {
			for (int i = 0; i < dimen[0]; i++) {

				// The source is still indexed with the original width as the row stride, so the
				// cropped column or row is simply skipped.
				offset = j * width + i;

				B = argb[offset] & 0xff;
				G = (argb[offset] & 0xff00) >> 8;
				R = (argb[offset] & 0xff0000) >> 16;

				// RGB to YUV
				int temp = (( 66 * R + 129 * G +  25 * B + 128) >> 8) + 16;
				Y = (temp < 0)?0:((temp > 255)?255:temp);
				yuv420sp[yIndex++] = (byte)Y;

				// not required to sample every pixel
				if(j % 2 == 0 && i % 2 == 0){
					// The chroma for each 2x2 block comes from its top-left pixel only.
					U = (( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
					V = (( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

					//clip U and V  
					temp = V;
					yuv420sp[uvIndex++] = (byte)(temp<0?0:(temp>255?255:temp));   //V
					temp = U;
					yuv420sp[uvIndex++] = (byte)(temp<0?0:(temp>255?255:temp));   //U  
				}
			}
		}
		return yuv420sp;
	}
	
	/**
	 * Converts YUV420 NV21 to ARGB8888
	 *
	 * @param rgb
	 *            Output: The converted ARGB pixels
	 * @param yuv420sp
	 *            The YUV data to be converted
	 * @param width
	 *            Row stride of the output array
	 * @param height
	 *            Height of the output image
	 * @param dimen
	 *            Width and height of the YUV image
	 */
	public static void convertYUVToARGB(int[] rgb, byte[] yuv420sp, int width, int height, int[] dimen){
		// Decodes the interleaved V,U layout written by the converters above into opaque ARGB.
		// width is the stride of rgb and may exceed dimen[0]. Luma is offset by 16 and clamped at
		// 0, and the chroma pair is reread at every even column, so two neighbouring pixels share
		// it.
		int R, G, B, U=0, V=0;
        final int frameSize = dimen[0] * dimen[1]; 
        
        int yp = 0; 
        for (int j = 0; j < dimen[1]; j++) { 
        	int pp = j * width; 
            // Every two rows share one chroma row, and each row holds dimen[0] rounded down to
            // even bytes. Example: for 4x2, both rows read from index 8.
            int uvp = frameSize + (j >> 1) * (dimen[0] >> 1 << 1);
            for (int i = 0; i < dimen[0]; i++, pp++) { 
                int y1 = (yuv420sp[yp++] & 0xff) - 16; 
                y1 = (y1 < 0) ? 0 : y1;
                // chroma is shared by each pair of pixels
                if (i % 2 == 0) {
                	V = (yuv420sp[uvp++] & 0xff) - 128; //V
                	U = (yuv420sp[uvp++] & 0xff) - 128; //U
                } 
                
                // The integer coefficients are scaled so that results fit 18 bits; a clamp to
                // 262143 (2^18 - 1) then keeps every channel in range.
                final int y1192 = 1192 * y1;
                R = (y1192 + 1634 * V);
                G = (y1192 - 833 * V - 400 * U);
                B = (y1192 + 2066 * U);
                
                R = (R < 0) ? 0 : ((R > 262143) ? 262143 : R);    
                G = (G < 0) ? 0 : ((G > 262143) ? 262143 : G);
                B = (B < 0) ? 0 : ((B > 262143) ? 262143 : B);
                
                // The shifts keep bits 10..17 of each channel, which divides by 1024 into 8 bits.
                // Example: Y=235 and U=V=128 give y1=219 and 261048 per channel, so 254 each and
                // 0xFFFEFEFE.
                rgb[pp] = 0xff000000 | ((R << 6) & 0xff0000) | ((G >> 2) & 0xff00) | ((B >> 10) & 0xff);
            } 
        }        
	}
	
	
	public static boolean isButtonBackgroundShown(Context context) {
		// A missing setting reads as 0, so buttons are drawn without a background shape.
		return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) > 0;
	}
	
	/**
	 * True only when a hardware keyboard is attached and exposed; an undefined state counts as no
	 * keyboard.
	 */
	public static boolean isMobileKeyboardAvailable(Context mContext) {
		Configuration config = mContext.getResources().getConfiguration(); 			
		if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
			return true;
		return false;
	}

	/**
	 * Exact float comparison of height/width with 1.6 or its inverse. Example: 1600x2560 gives
	 * exactly 1.6f and matches; a window a few pixels off does not. Window sizes come from
	 * getWindowWidth and getWindowHeight, so the context must be an Activity.
	 */
	public static boolean isScreenRatio1610(Context context){

		
		l("Utils::isScreenRatio1610 caller = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
		
		float screen_width = Utils.getWindowWidth(context);
		float screen_height = Utils.getWindowHeight(context);
		
		float screen_ratio = screen_height / screen_width;
		
		if(screen_ratio == 1.6f || screen_ratio == 0.625f){
			return true;
		}
		return false;
	}

	
    /**
     * Same exact-ratio test using the screen size stored in the collage element instead of the
     * live window.
     */
    public static boolean isScreenRatio1610(CollageElement ce){
        float screen_width = ce.getScreenWidth();
        float screen_height = ce.getScreenHeight();
        
        float screen_ratio = screen_height / screen_width;
        
        if(screen_ratio == 1.6f || screen_ratio == 0.625f){
            return true;
        }
        return false;
    }

	/**
	 * Calls the display manager's screen-sharing check through reflection, so a missing method or
	 * class only logs and returns false. Only an Integer result of 0 means supported.
	 */
	public static boolean checkForScreenSharingSupport(DisplayManager displayManager) {
		boolean result = false;
		try {
		
			Class partypes[] = new Class[0];
			Class<?> classDisplayManager = Class.forName("android.hardware.display.DisplayManager");
			Method semCheckScreenSharingSupported = classDisplayManager.getDeclaredMethod("semCheckScreenSharingSupported", partypes);
			Object returnObj = semCheckScreenSharingSupported.invoke(displayManager);
			
			if (returnObj instanceof Integer && (Integer)returnObj == 0) {
				result = true;
			}
		} catch(ClassNotFoundException e)	{
			Log.i("PEDIT_Utils", "ClassNotFoundException");
		} catch(NoSuchMethodException e)	{
			Log.i("PEDIT_Utils", "NoSuchMethodException");
		} catch(InvocationTargetException e)	{
			Log.i("PEDIT_Utils", "InvocationTargetException");
		} catch(IllegalAccessException e)	{
			Log.i("PEDIT_Utils", "IllegalAccessException");
		}
		return result;
	}

	public static boolean checkForScreenMirroringSupport(Context context) {
        // Products starting with "c7" are excluded; otherwise the answer depends on the wfd system
        // feature.
        if (getDeviceName().startsWith("c7")) {
            return false;
        } else {
            return isEnableWfd(context);
        }
    }

    /**
     * False for the mass-market prefixes and the listed names, or when screen sharing is not
     * supported. Past that, the motion-photo activity is always allowed, and other contexts need
     * one of the nearby-sharing configurations.
     */
    public static boolean checkForChangePlayerSupport(Context context) {
        boolean ret = false;
        String deviceName = getDeviceName();
        if (isMassModel() || deviceName.startsWith("s5") || deviceName.startsWith("j2") || deviceName.startsWith("on5")) {
            return false;
        } else {
            DisplayManager mDisplayManager = (DisplayManager)context.getSystemService("display");
            // Turns the boolean into 0 or -1 only to test it again; -1 means sharing is
            // unsupported.
            int shareSupport = checkForScreenSharingSupport(mDisplayManager) ? 0 : -1;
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


    /**
     * Any configured value other than "NONE" counts as enabled.
     */
    public static boolean isEnableNearby() {
        String str = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_ALLSHARE_CONFIG_VERSION");
        if (str.equals("NONE")) {
            return false;
        }
        return true;
    }

    public static boolean isEnableNearbyDMR() {
        String str = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_ALLSHARE_CONFIG_VERSION");
        // "ALL" qualifies, and so does the VZW sales code whatever the configured value.
        if (str.equals("ALL") || isEnableIsVZW()) {
            return true;
        }
        return false;
    }

    public static boolean isEnableIsVZW() {
        String OPERATOR = "VZW";
        if (OPERATOR.equalsIgnoreCase(mSalesCode)) {
            return true;
        }
        return false;
    }


    /**
     * A plain package-manager feature lookup; the context must not be null.
     */
    public static boolean isEnableWfd(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean isFeatureEnabled = pm.hasSystemFeature("com.sec.feature.wfd_support");
        if (isFeatureEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Existence is checked by fetching package info; a missing package is caught and gives false,
     * as does a null context.
     */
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
     * A null context returns true; otherwise any non-null value of the theme-package setting
     * counts as an installed theme.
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
    
    /**
     * Holds one editor at a time; registering a second replaces the first without notice.
     */
    public static void register(PhotoRetouching pe) {
        sInstance = pe;
    }

    public static boolean hasPEInstance() {
        return sInstance != null;
    }

    public static boolean isMainInstance(PhotoRetouching pe) {
        return sInstance == pe;
    }

    /**
     * True when the registered editor was started with a "service" extra.
     */
    public static boolean isMainInstanceService() {
        return sInstance != null && sInstance.getIntent().getStringExtra("service") != null;
    }

    /**
     * sInstance must be registered; a null one throws. The flags bring the existing activity to
     * the front instead of creating a new one.
     */
    public static void passIntent(Context context, Intent intent) {
        // The platform hands the intent to the running editor's onNewIntent.
        context.startActivity(new Intent(intent).setClass(context, sInstance.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
    
    public static void deRegister(PhotoRetouching pe) {
        // The identity check stops an older instance being destroyed from clearing a newer one
        // that registered after it.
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

    /**
     * Only the registered motion-photo activity is finished; the editor in sInstance is untouched.
     */
    public static void finishPEService() {
        if (mMotionInstance != null) {
            mMotionInstance.finish();
        }
    }

    /**
     * mMotionInstance must be registered, as it is both the sender and the target class.
     */
    public static void passIntentMotion(Intent intent) {
        // The platform hands the intent to the running motion photo screen's onNewIntent.
        mMotionInstance.startActivity(new Intent(intent).setClass(mMotionInstance, mMotionInstance.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    public static int getMotionTaskId() {
        // -1 when no motion-photo activity is registered.
        return mMotionInstance != null ? mMotionInstance.getTaskId() : -1;
    }

    public static boolean isLauncher(Intent intent) {
        // Only ACTION_MAIN counts; a null intent or action returns false.
        if (intent == null || intent.getAction() == null) {
            return false;
        } else if (intent.getAction().equals(Intent.ACTION_MAIN)) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites a launcher intent as an EDIT intent carrying the single data URI in the
     * selectedItems list, with a count of 1 and its path. An intent with no extras returns null,
     * and one with extras but no data throws.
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

    /**
     * Reads the registered editor's service flag; false when nothing is registered.
     */
    public static boolean hasPEInstanceSerivceActive() {
        return sInstance != null && sInstance.isServiceActive;
    }

    public static int getTaskId() {
        return sInstance != null ? sInstance.getTaskId() : -1;
    }

    /**
     * Configures the analytics SDK once for the application, with automatic device ids. Later
     * insert*SALog calls go through the instance this sets up.
     */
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

    /**
     * The event label travels as a custom dimension named "det", alongside the event name and
     * screen id.
     */
    public static void insertEventSALog(String pScreenId, String pEventId, String pEventLabel) {
        Map<String, String> customDimen = new HashMap<String, String>();
        customDimen.put("det", pEventLabel);

        SamsungAnalytics.getInstance().sendLog(
                new LogBuilders.EventBuilder()
                        .setEventName(pEventId)
                        .setDimension(customDimen)
                        .setScreenView(pScreenId).build());
    }

    /**
     * Same as insertEventSALog plus a numeric event value.
     */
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

    public static int getLabelStyleNum() {
        return mLabelStyleNum;
    }

    public static boolean isWinnerDevice() {
        String deviceName = getDeviceName();
        // Compares case-insensitively, unlike most prefix checks in this class.
        if (deviceName != null && deviceName.length() > 0 && deviceName.toLowerCase().startsWith("winner"))
            return true;
        else
            return false;
    }

    /**
     * Uses the window width from the other utility class rather than this one's getWindowWidth,
     * and treats exactly 1536 px as the main screen.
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
     * Starts from the display metrics height. It subtracts the header bar in desktop mode, or in
     * multi-window mode when a task of this package is running. In portrait it adds the
     * navigation-bar height back when the bar is set to hide and the window is not in multi-window
     * mode. In a collage activity whose main layout already has a height, that height wins. The
     * context must be an Activity.
     */
    public static int getWindowHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running-task list is used only to check whether a task of this package is present;
        // the header bar is subtracted in multi-window mode only in that case.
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
                ((Activity) context).isInMultiWindowMode()) {
            height -= context.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.window_header_bar_height);
        }
        // Settings.Global.getInt without a default throws when the setting is absent; that is
        // caught and the height keeps its earlier value.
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

        // A collage layout that has not been laid out yet reports 0, so the computed height is
        // used instead.
        if (context instanceof MultiGridActivity &&
                ((Activity) context).findViewById(R.id.main_layout) != null) {
            int mainlayoutHeight = ((Activity) context).findViewById(R.id.main_layout).getHeight();
            return mainlayoutHeight > 0 ? mainlayoutHeight : height;
        }

        return height;
    }

    /**
     * Same task check as getWindowHeight: a task of this package must be found and the context
     * must be an Activity in multi-window mode.
     */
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
                context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /**
     * Unlike getWindowHeight, the collage layout check comes before the navigation-bar adjustment,
     * so a laid-out collage width is never widened. In landscape the hidden bar's size is added to
     * the width. Any error in that step is ignored and the metrics width is kept.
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
        // Masks the UI mode type, so night-mode bits do not affect the result.
        return (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
    }

    public static boolean isNavigationBarEnabled(Context mContext) {
        boolean flag = false;
        try {
            // A value of 0 for the hide setting means the bar is shown. A missing setting is
            // caught and gives false.
            if (Settings.Global.getInt(mContext.getContentResolver(), "navigationbar_hide_bar_enabled") == 0) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        return flag;
    }

    /**
     * Fixed to true, so getDateTaken never falls back to the current time for this reason.
     */
    public static boolean isGraceUX() {
        return true;
    }

    public static boolean isDreamUX() {
        return true;
    }
    /**
     * True when the path contains one of four folders directly under external storage. A substring
     * test, so a deeper path containing the same text also matches. A null path throws.
     */
    public static boolean isNotSupportFolder(String path) {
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
       // Lower-cases before every comparison, so ".JPG" and ".jpg" both pass. The list decides
       // whether getLocation will read or write GPS tags.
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

    /**
     * Compares two different string literals, so it always returns false.
     */
    public static boolean isLiteVersion() {
        return "lite".equals("mid");
    }

    /**
     * Draws the stroke as a 1-pixel shadow through addStrokeTextEffect.
     */
    public static void setStrokeForText(TextView view, int color, float strokeAlpha) {
        addStrokeTextEffect(view, 1.0f, color, strokeAlpha);
    }

    /**
     * Reads the four GPS tags from the source and returns them as a Location. It also writes the
     * same tags into the destination file. Both files need an extension supported by
     * isSupportExifInterface. Returns null on a missing tag, an unparsable coordinate, or any read
     * or write error, even when the coordinates themselves parsed.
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

        // All four tags must be present; a coordinate without its hemisphere reference is not
        // used.
        if (sLatitude == null || sLatitudeRef == null || sLongitude == null || sLongitudeRef == null){
            return null;
        }

        dLatitude = convertStringToDouble(sLatitude);
        // convertStringToDouble returns 999 on a parse failure, so the value above 180 is how that
        // failure is detected.
        if(dLatitude > 180) {
            return null;
        }
        dLongitude = convertStringToDouble(sLongitude);
        if(dLongitude > 180) {
            return null;
        }
        // Southern latitudes and western longitudes are negated. Example: "37/1,30/1,0/1" with "S"
        // gives -37.5.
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
            // The raw tag strings are copied unchanged, so the destination keeps the source's
            // precision. A failure here discards the location as well.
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
        // Sums degrees, minutes/60 and seconds/3600 from "a/b" rationals. Example: "37/1,30/1,0/1"
        // gives 37.5. Any missing part, bad number or null input leaves 999, which callers treat
        // as invalid. A zero denominator gives an infinite or NaN part instead of 999.
        double dRV = 999;
        try{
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

    /**
     * Checks the camera permission only; it does not request it.
     */
    public static boolean checkCameraPermission(Context context) {
        int hasCameraPermission = context.checkSelfPermission(android.Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isStorePermissionGranted: read and write must both be granted.
     */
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
        // A missing setting reads as 0, so the mode is off.
        return Settings.System.getInt(mContext.getContentResolver(), "emergency_mode", 0) == 1;
    }

    // Points the RenderScript disk cache at the app cache dir via reflection
    private static void setRenderScriptCacheDir(Context context) {
        // Reaches a hidden RenderScript class by reflection to put its disk cache in this app's
        // cache directory. Any reflection failure is printed and ignored, and RenderScript then
        // runs without that setup.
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
     * Blurs a mutable copy of sentBitmap with the RenderScript blur intrinsic and returns the
     * copy. sentBitmap is recycled only if asked and only after a successful blur. If any step
     * throws, the exception is printed and the copy, possibly unblurred, or null if copying
     * failed, is returned.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int radius, boolean recycled) {
        Bitmap bitmap = null;
        try {
            // The blur element is four bytes per pixel (U8_4), so an RGB_565 source is widened to
            // ARGB_8888; other configs are copied as they are.
            if (sentBitmap.getConfig() == Bitmap.Config.RGB_565) {
                bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
            }
            RenderScript rs;
            // Runs before RenderScript.create so the new context can use the cache directory.
            setRenderScriptCacheDir(context);
            rs = RenderScript.create(context);

            rs.setMessageHandler(mRsMessage);

            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());

            ScriptIntrinsicBlur script;
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 up to 25; other values throw, which the
            // catch below turns into returning the unblurred copy.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(output);

            output.copyTo(bitmap);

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
     * Example: 1000x600 at scale 0.5 gives a new 500x300 bitmap drawn with filtering and
     * dithering. If the rounded size equals the original, the same bitmap comes back and is not
     * recycled. A size that rounds to 0 or less returns null and leaves the input alone.
     */
    public static Bitmap resizeBitmapByScale(Bitmap bitmap, float scale, boolean recycle) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width > 0 && height > 0) {
            if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap newBitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(newBitmap);
                // Scaling the canvas rather than the source keeps drawBitmap at (0, 0) while the
                // filter flag smooths the downscale.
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
        // A plain suffix test without a dot, so any lower-cased path ending in these letters
        // matches.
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
        // Covers the Unicode blocks from Devanagari (U+0900) up to U+0DFE; U+0DFF itself is
        // excluded by the strict upper bound.
        return asChar >= 0x900 && asChar < 0xDFF;
    }

    public static boolean isInPinWindowsMode(Context mContext) {
        // Only screen pinning counts; full lock-task mode is a different state and gives false.
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            return am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
        }
        return false;
    }

    public static void setmDNIeUIMode(Context context, int feature) {
        // Does nothing when the service is not available on the device.
        SemMdnieManager mdnie = (SemMdnieManager) context.getSystemService("mDNIe");
        if (mdnie != null) {
            mdnie.setContentMode(feature);
        }
    }

    /**
     * Vector-path drawables hand over their own bitmap. Any other drawable, or a null result,
     * falls back to decoding the resource. The options set up here are not passed to that decode.
     */
    public static Bitmap decodeResource(Context mContext, int drawableId) {
        Bitmap mBitmapLeft = null;
        Drawable drawable = mContext.getResources().getDrawable(drawableId);
        if (drawable instanceof SemPathRenderingDrawable) {
            mBitmapLeft = ((SemPathRenderingDrawable) drawable).getBitmap();
        }
        if (mBitmapLeft == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mBitmapLeft = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        }
        return mBitmapLeft;
    }

    /**
     * True when any bit is shared. Example: mask 0b0110 with value 0b0010 gives true, while 0b0100
     * with 0b0010 gives false.
     */
    public static boolean isBitMaskEnabled(int mask, int value) {
        return (mask & value) != 0;
    }

    /**
     * Sets the width of the sub-button container, then resizes its icon children, text children
     * and icons nested one level deeper (with their red dot), all from dimension resources. The
     * context must be an Activity, and the child layout params must be of the cast types.
     */
    public static void updateSubButtonLayout(Context context, View view, int id, int idBackground, int numberButton, boolean isViewHaveMainButtons) {
        LinearLayout button = (LinearLayout) view.findViewById(id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        // With five or more buttons in multi-window or landscape mode the row fills its parent;
        // every other case uses the computed per-button width.
        if (numberButton >= 5) {
            if (((Activity) context).isInMultiWindowMode() || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = calculateSubButtonWidth(context, numberButton, isViewHaveMainButtons);
            }
        } else {
            params.width = calculateSubButtonWidth(context, numberButton, isViewHaveMainButtons);
        }
        button.setLayoutParams(params);

        // resize background
        LinearLayout background = button.findViewById(idBackground);

        for (int i = 0; i < background.getChildCount(); i++) {

            View child = background.getChildAt(i);
            if (child instanceof ImageView) {
                params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                params.height = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                child.setLayoutParams(params);
            } else if (child instanceof TextView) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) child.getLayoutParams();
                params1.height = context.getResources().getDimensionPixelSize(R.dimen.main_text_height);
                params1.topMargin = context.getResources().getDimensionPixelSize(R.dimen.button_text_margin_top);

                ((TextView) child).setFadingEdgeLength(context.getResources().getDimensionPixelSize(R.dimen.sub_btn_text_fading_edge_length));
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.main_text_size));
                child.setLayoutParams(params1);
            } else if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View child1 = ((ViewGroup) child).getChildAt(j);
                    if (child1 instanceof ImageView) {
                        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) child1.getLayoutParams();
                        params1.width = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                        params1.height = context.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);

                        // The red dot is looked up from the parent group, not from the image, and
                        // is resized to its own dimension on each pass.
                        View redDot = child.findViewById(R.id.red_dot);
                        if (redDot != null) {
                            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) redDot.getLayoutParams();
                            params2.width = context.getResources().getDimensionPixelSize(R.dimen.red_dot_width_height);
                            params2.height = context.getResources().getDimensionPixelSize(R.dimen.red_dot_width_height);
                            redDot.setLayoutParams(params2);
                        }
                        child1.setLayoutParams(params1);
                    }
                }
            }
        }
    }

    /**
     * Arguments are dimension resource ids, not pixels. An id of 0 or less leaves that field
     * untouched, so only the given values change. A view that is not found is ignored.
     */
    public static void updateLinearLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Same rules as updateLinearLayoutParams, applied to a view the caller already holds.
     */
    public static void updateLinearLayoutParamsForView (Context mContext, View view, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Same rules for a view inside a FrameLayout; the cast fails for any other parent type.
     */
    public static void updateFrameLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd >0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Unlike the eight-argument overload, these values are raw pixels, and the margins are always
     * assigned, so passing 0 clears them.
     */
    public static void updateRelativeLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginTop, int marginBottom) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = width;
            }

            if (height > 0) {
                lp.height = height;
            }

            lp.setMarginStart(marginStart);
            lp.topMargin = marginTop;
            lp.bottomMargin = marginBottom;

            layout.setLayoutParams(lp);
        }
    }

    /**
     * Resource-id version: each field is set only when its id is positive.
     */
    public static void updateRelativeLayoutParams (Context mContext, int id, int width, int height, int marginStart, int marginEnd, int marginBot, int marginTop) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }

            if (marginStart > 0) {
                lp.setMarginStart(mContext.getResources().getDimensionPixelSize(marginStart));
            }

            if (marginEnd > 0) {
                lp.setMarginEnd(mContext.getResources().getDimensionPixelSize(marginEnd));
            }

            if (marginTop > 0) {
                lp.topMargin = mContext.getResources().getDimensionPixelSize(marginTop);
            }

            if (marginBot > 0) {
                lp.bottomMargin = mContext.getResources().getDimensionPixelSize(marginBot);
            }
            layout.setLayoutParams(lp);
        }
    }

    /**
     * Width and height only, for views whose parent type is unknown; ids of 0 or less leave the
     * field as it is.
     */
    public static void updateViewGroupParams (Context mContext, int id, int width, int height) {
        View layout = ((Activity) mContext).findViewById(id);
        if (layout != null) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }
            layout.setLayoutParams(lp);
        }
    }

    public static void updateViewGroupParamsForView (Context mContext, View view, int width, int height) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (width > 0) {
                lp.width = mContext.getResources().getDimensionPixelSize(width);
            }

            if (height > 0) {
                lp.height = mContext.getResources().getDimensionPixelSize(height);
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Reads the test dimension in dp and turns its tens into a size label and its last digit into
     * an orientation word, for the log line only. Example: 361 dp gives fd=36 and db=1, logged as
     * "360 land". The dp value itself is returned.
     */
    public static float checkValueDimeninMultiwindows(Activity activity) {
        final float density = activity.getResources().getDisplayMetrics().density;
        String value = "";
        int dimen = (int) (activity.getResources().getDimension(R.dimen.test_dimen) / density);
        int fd = dimen / 10;
        int db = dimen % 10;
        if (fd == 22) {
            value += "220 ";
        } else if (fd == 23) {
            value += "220 x ";
        } else if (fd == 24) {
            value += "220 xx ";
        } else if (fd == 32) {
            value += "320 ";
        } else if (fd == 36) {
            value += "360 ";
        } else if (fd == 46) {
            value += "360 x ";
        } else if (fd == 56) {
            value += "360 xx ";
        } else if (fd == 66) {
            value += "360 xxx ";
        } else if (fd == 56) {
            value += "360 ";
        } else if (fd == 31) {
            value += "316 x ";
        } else if (fd == 37) {
            value += "360 h ";
        } else if (fd == 384) {
            value += "384 ";
        } else if (fd == 41) {
            value += "411 ";
        } else if (fd == 43) {
            value += "411 xxx ";
        } else if (fd == 42) {
            value += "411 xx ";
        } else if (fd == 38) {
            value += "380 ";
        } else if (fd == 39) {
            value += "384 ";
        } else if (fd == 80) {
            value += "800 ";
        } else if (fd == 81) {
            value += "800 mdpi ";
        } else if (fd == 82) {
            value += "800 hdpi ";
        } else if (fd == 61) {
            value += "600 tvpi ";
        } else if (fd == 61) {
            value += "600 tvpi ";
        } else if (fd == 76) {
            value += "768 mdpi ";
        } else if (fd == 77) {
            value += "768 xhdpi ";
        } else {
            value = dimen + " ";
        }
        if (db == 1) {
            value += "land";
        } else if (db == 2) {
            value += "port";
        }

        Log.i("currentdimen", "current folder dimen " + value + " density:" + density);
        return dimen;
    }


    /**
     * True when the file carries any of the five listed extended-format blocks. An IOException is
     * printed and gives false.
     */
    public static boolean is360Image(Context context, String filepath) {
        File inputFile1;
        try {
            inputFile1 = new File(filepath);
            return SemExtendedFormat.hasData(inputFile1, "Easy_360_Info")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_2D_Info")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_2D_NotStitched")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_HDR_Stitched")
                    || SemExtendedFormat.hasData(inputFile1, "Jpeg360_HDR_NotStitched");
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a totalWidth x totalHeight image showing only the part of original under a width x
     * height rectangle. The rectangle is rotated by angle radians about the centre, and original
     * is shifted by (-left, -top). The mask bitmap is recycled before returning.
     */
    public static Bitmap getSquareMaskedBitmap(Bitmap original, float left, float top, float totalWidth, float totalHeight, float angle, float width, float height) {

        Paint paint = new Paint();
        Bitmap mask;

        Bitmap result = Bitmap.createBitmap((int) totalWidth, (int) totalHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        mask = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        float cX = totalWidth / 2;
        float cY = totalHeight / 2;
        paint.setAntiAlias(true);
        Matrix mat = new Matrix();
        mat.reset();
        // The mask's centre is moved to the origin first, so the rotation turns it about its own
        // centre before it is moved to the canvas centre.
        mat.postTranslate(-mask.getWidth() / 2, -mask.getHeight() / 2);
        mat.postRotate((float) (180 * angle / Math.PI));
        mat.postTranslate(cX, cY);
        resultCanvas.drawBitmap(mask, mat, paint);
        // SRC_IN keeps the source only where the destination is opaque, so original shows only
        // inside the white mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(original, -left, -top, paint);
        mask.recycle();

        return result;
    }

    /**
     * Same masking with a circle filling a size x size square. Example: size 200 with left 50, top
     * 80 keeps the disc cut from original starting at (50, 80).
     */
    public static Bitmap getCircleMaskedBitmap(Bitmap original, int left, int top, int size) {

        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        resultCanvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(original, -left, -top, paint);
        return result;
    }

    /**
     * The result has the mask's size, and original shows only where the mask is not transparent.
     */
    public static Bitmap applyBitmapMask(Bitmap original, Bitmap mask, int left, int top) {

        Paint paint = new Paint();
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawBitmap(mask, 0, 0, null);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        resultCanvas.drawBitmap(original, -left, -top, paint);
        return result;
    }

    /**
     * Same value as getDeviceName, but logged on every call.
     */
    public static String getProductName() {
        Log.d("PEDIT_Utils","getProductName : " + Build.PRODUCT);

        return Build.PRODUCT;
    }

    /**
     * A prefix match on the product name against a fixed list; it also feeds
     * isSupport360PEDownloadApk.
     */
    public static boolean isGreatChina() {
        String product_name = getProductName();
        return product_name.startsWith("greatqltezc") || product_name.startsWith("greatqltezm") || product_name.startsWith("greatqltelduzc")
                || product_name.startsWith("c9ltezc") || product_name.startsWith("jackpotqltezc")
                || product_name.startsWith("jackpot2qltezc") || product_name.startsWith("jackpotqltechn")
                || product_name.startsWith("jackpot2qltechn") || product_name.startsWith("kellyltezc")
                || product_name.startsWith("dreamqltezm") || product_name.startsWith("starqltezc")
                || product_name.startsWith("star2qltezc") || product_name.startsWith("dreamqltezc")
                || product_name.startsWith("dream2qltezc") || product_name.startsWith("dreamqltelduzc")
                || product_name.startsWith("dream2qltelduzc") || product_name.startsWith("dreamliteqltezc")
                || product_name.startsWith("astarqltezc") || product_name.startsWith("a6pltezc")
                || product_name.startsWith("a6pltezm") || product_name.startsWith("a6pltelduzc")
                || product_name.startsWith("astarqltezm") || product_name.startsWith("j8pltezc")
                || product_name.startsWith("crownqltezc") || product_name.startsWith("crownqltezm")
                || product_name.startsWith("crownqltelduzc") || product_name.startsWith("gts4lltezc")
                || product_name.startsWith("beyond0qltezc") || product_name.startsWith("beyond0qltezm")
                || product_name.startsWith("beyond1qltezc") || product_name.startsWith("beyond2qltezc")
                || product_name.startsWith("beyond0qltelduzc") || product_name.startsWith("beyond1qltelduzc")
                || product_name.startsWith("beyond2qltelduzc") || product_name.startsWith("a30zc")
                || product_name.startsWith("a30c") || product_name.startsWith("a30zm")
                || product_name.startsWith("a60qzc") || product_name.startsWith("a70qzc")
                || product_name.startsWith("a90qzc")
                || product_name.startsWith("wisdomwifizc")
                || product_name.startsWith("gts4lvwifizc") || product_name.startsWith("gts4lvwifildu")
                || product_name.startsWith("gts4lvzc")
                || product_name.startsWith("beyond1qltezm") || product_name.startsWith("beyond2qltezm")
                || product_name.startsWith("a9y18qltezc")
                || product_name.startsWith("r1qzc")
                || product_name.startsWith("winnerltezc");
    }

    /**
     * Prefix list plus every product that isJadeChina accepts.
     */
    public static boolean is3DStickerLabSupported(){
        String product_name = getProductName();
        return (product_name.startsWith("greatqltezc")||product_name.startsWith("greatqltezm")
                ||product_name.startsWith("greatqltelduzc")||product_name.startsWith("star2qltezc")
                ||product_name.startsWith("astarqltezc")||product_name.startsWith("j8pltezc")
                ||product_name.startsWith("a6pltezc")||product_name.startsWith("a6pltezm")
                ||product_name.startsWith("astarqltezm")||product_name.startsWith("a6pltelduzc")
                ||product_name.startsWith("a8sqltezc")
                ||product_name.startsWith("crownqltezc")||product_name.startsWith("crownqltezm")
                ||product_name.startsWith("crownqltelduzc")
                ||product_name.startsWith("lykanltezc")
                ||product_name.startsWith("lykanltelduzc")
                ||product_name.startsWith("beyond0qltezc")||product_name.startsWith("beyond0qltezm")
                ||product_name.startsWith("beyond1qltezc")||product_name.startsWith("beyond2qltezc")
                ||product_name.startsWith("beyond0qltelduzc")||product_name.startsWith("beyond1qltelduzc")
                ||product_name.startsWith("beyond2qltelduzc")||product_name.startsWith("a30zc")
                ||product_name.startsWith("a30c")||product_name.startsWith("a30zm")||product_name.startsWith("a30zh")
                ||product_name.startsWith("a60qzc")||product_name.startsWith("a60qzh")
                ||product_name.startsWith("a70qzc")||product_name.startsWith("a70qzh")
                ||product_name.startsWith("a90qzc")||product_name.startsWith("a90qzh")
                ||product_name.startsWith("winnerltezc")||product_name.startsWith("winnerltezh")
                ||product_name.startsWith("beyond1qltezm")||product_name.startsWith("beyond2qltezm")
                ||product_name.startsWith("a9y18qltezc")||product_name.startsWith("a9y18qltezh")
                ||product_name.startsWith("r1qzc")||product_name.startsWith("r1qzh")
                ||product_name.startsWith("gts4lvzc")||product_name.startsWith("gts4lvzh")
                ||product_name.startsWith("gts4lvwifizc")||product_name.startsWith("gts4lvwifildu")
                ||Utils.isJadeChina());
    }

    /**
     * Jade products, and the isGreatChina list except the c9 product, plus any product matching
     * one of the listed family or carrier prefixes.
     */
    public static boolean isSupport360PEDownloadApk(){
        String product_name = getProductName();
        return (Utils.isJadeChina()||(Utils.isGreatChina()&&!isC9Device())
                ||product_name.startsWith("hero")
                ||product_name.startsWith("noble")
                ||product_name.startsWith("zen")
                ||product_name.startsWith("poseidon")
                ||product_name.startsWith("gracer")
                ||product_name.startsWith("dream")
                ||product_name.startsWith("cruiser")
                ||product_name.startsWith("great")
                ||product_name.startsWith("star")
                ||product_name.startsWith("crown")
                ||product_name.startsWith("beyond")
                ||product_name.startsWith("winner")
                ||product_name.startsWith("gts3l")
                ||product_name.startsWith("gts4l")
                ||product_name.startsWith("SC-02J")
                ||product_name.startsWith("SC-03J")
                ||product_name.startsWith("SC-01K")
                ||product_name.startsWith("SC-02K")
                ||product_name.startsWith("SC-03K")
                ||product_name.startsWith("SC-01L")
                ||product_name.startsWith("SC-03L")
                ||product_name.startsWith("SC-04L")
                ||product_name.startsWith("SC-06L")
                ||product_name.startsWith("SCV35")
                ||product_name.startsWith("SCV36")
                ||product_name.startsWith("SCV37")
                ||product_name.startsWith("SCV38")
                ||product_name.startsWith("SCV39")
                ||product_name.startsWith("SCV40")
                ||product_name.startsWith("SCV41")
                ||product_name.startsWith("SCV44"));
    }

    /**
     * Checks only that the package exists; a missing package gives false.
     */
    public static boolean isGear360Installed(Context context){
        boolean isInstalled = false;

        try {
            context.getPackageManager().getPackageInfo("com.sec.android.mimage.gear360editor", 0);
            isInstalled = true ;
        } catch (PackageManager.NameNotFoundException e) { }

        return isInstalled ;
    }

    /**
     * The China models of the "dream" family, as the other China lists in this class name them.
     */
    public static boolean isDreamChina() {
        // A strict subset of the prefixes also listed in isGreatChina and isEnable1xMode.
        String product_name = getProductName();
        return product_name.startsWith("dreamqltezc") || product_name.startsWith("dream2qltezc")
                || product_name.startsWith("dreamqltelduzc") || product_name.startsWith("dream2qltelduzc")
                || product_name.startsWith("dreamqltezm");
    }

    /** Set by checkFolderType: a phone with a 12-key keypad (a folder phone) and with two screens. */
    public static boolean FOLDER_TYPE = false;
    public static boolean DUAL_LCD = false;

    /**
     * Must run with a live activity before FOLDER_TYPE or DUAL_LCD are read; until then both stay
     * false.
     */
    public static void checkFolderType(Activity activity) {
        FOLDER_TYPE = activity.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        // Counts every display the manager reports, so any second display, external ones included,
        // sets DUAL_LCD.
        DUAL_LCD = displayManager != null && displayManager.getDisplays().length > 1;
    }

    public static boolean isC5Model() {
        return getDeviceName().startsWith("c5");
    }

    public static boolean isJadeChina() {
        String product_name = getProductName();
        return product_name.startsWith("jadeltezc")
                || product_name.startsWith("jadeltezm")
                || product_name.startsWith("jadeltelduzc");
    }

    /**
     * Overlaps the China lists but adds extra families and the great variant ending "zh".
     */
    public static boolean isEnable1xMode() {
        String deviceName = getProductName();
        return deviceName.startsWith("c9") || deviceName.startsWith("c5pro") || deviceName.startsWith("c7pro")
                || deviceName.startsWith("jadeltezc") || deviceName.startsWith("c10p") ||
                deviceName.startsWith("veneno") || deviceName.startsWith("j3y17q") ||
                deviceName.startsWith("dreamqltezc") || deviceName.startsWith("dream2qltezc") ||
                deviceName.startsWith("dreamqltelduzc") || deviceName.startsWith("dream2qltelduzc") ||
                deviceName.startsWith("dreamqltezm") || deviceName.startsWith("greatqltezc") ||
                deviceName.startsWith("greatqltezm") || deviceName.startsWith("greatqltelduzc") ||
                deviceName.startsWith("greatqltezh");
    }

    public static boolean isC9Device() {
        String deviceName = getProductName();
        return deviceName.startsWith("c9ltezc");
    }

    /**
     * Reads the raw resource line by line and adds '\n' after every line, the last included. A
     * read error returns null; the reader is closed either way.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        String line;
        StringBuilder text = new StringBuilder();

        try {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    /**
     * Sets the width of a bottom-button row: the window width less two margins, or the buttons'
     * total width when that is larger. The result is rounded down to a multiple of numberButtons,
     * so each button gets a whole number of pixels. numberButtons must be positive.
     */
    public static void caculaterBottomButtonWidth(View view, Context mContext, int numberButtons, boolean isMainView) {
        int margin = 0;

        if (isTabS3Device()) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_tab_s3_edge_margin);
            } else {
                int width = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_icon_height);
                int actionBarPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.text_sub_actionbar_margin_right) + mContext.getResources().getDimensionPixelSize(R.dimen.text_sub_actionbar_margin_left);
                margin = width + actionBarPadding;
            }
        } else if (!isMainView && (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land);
        }
        int windowWidth = getWindowWidth(mContext);
        int calculatedButtonWidth = 0;
        int buttonWidth = getButtonWidth(mContext, numberButtons);
        int width = 0;

        // Seven or more buttons that overflow the window also include the gaps between them.
        if (numberButtons >= 7 && getWindowWidth(mContext) < buttonWidth * numberButtons) {
            calculatedButtonWidth = (buttonWidth * numberButtons) + ((numberButtons - 1) * mContext.getResources().getDimensionPixelSize(R.dimen.bottom_button_margin_left));
        } else
            calculatedButtonWidth = buttonWidth * numberButtons;

        // Example: with 4 buttons of 200 px and a 40 px margin on a 1080 px window, 80 + 800 fits,
        // so the width is 1080 - 80 = 1000. With 3 buttons the same window gives 999 after
        // rounding.
        if ((margin * 2) + calculatedButtonWidth > windowWidth) {
            width = calculatedButtonWidth - (calculatedButtonWidth % numberButtons);
        } else {
            width = windowWidth - (margin * 2);
        }

        width = width - (width % numberButtons);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Margins are set only in landscape; in portrait they keep their layout values.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
        }

        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Starts from calculateSubButtonWidth times the button count. The row instead spans the window
     * less margin in landscape, on a Winner product wider than 1000 px in portrait outside
     * multi-window, and on a tablet in portrait outside multi-window. The start and end margins
     * are then set for the same three cases.
     */
    public static void calculateBottomButtonWidth(View view, Context mContext, int numberButtons, boolean isMainView, boolean isViewHaveMainButtons) {
        int calculatedButtonWidth = 0;
        int margin = 0;
        int width = 0;
        boolean isMultiWindow = ((Activity) mContext).isInMultiWindowMode();

        if (isTabletDevice()) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0) * 2;
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
                if (isViewHaveMainButtons)
                    margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            }
        } else if (isWinnerDevice()) {
            if (isMainView || (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && (isMultiWindow || getWindowWidth(mContext) < 1000))) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2;
            } else {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
                if (isViewHaveMainButtons && (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT || isMultiWindow || getWindowWidth(mContext) <= 1000))
                    margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            }
        } else if (isMainView || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port) * 2;
        } else {
            margin = mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (isViewHaveMainButtons)
                margin += mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
        }


        int windowWidth = getWindowWidth(mContext);
        int buttonWidth = calculateSubButtonWidth(mContext, numberButtons, isViewHaveMainButtons);
        calculatedButtonWidth = buttonWidth * numberButtons;
        width = calculatedButtonWidth;


        // These conditions mirror the branches of calculateSubButtonWidth, so the full-width cases
        // here are the ones where it divides the window evenly.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ||
                (isWinnerDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow && getWindowWidth(mContext) > 1000) ||
                (isTabletDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow)) {
            width = windowWidth - margin;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || (isWinnerDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow && getWindowWidth(mContext) > 1000)) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land));
        } else if (isTabletDevice() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isMultiWindow) {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_0));
        } else {
            layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
            layoutParams.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port));
        }

        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * In landscape, on a wide Winner product and on a tablet outside multi-window, the usable
     * window width is split into max(5, numButtons) equal parts. Elsewhere, five or more buttons
     * divide it by 4.5, so the row scrolls with half a button showing. Every result is raised to
     * the minimum button width.
     */
    public static int calculateSubButtonWidth(Context context, int numButtons, boolean isViewHaveMainButtons) {
        boolean isMultiWindow = ((Activity) context).isInMultiWindowMode();
        double minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.min_bottom_button_width);
        int buttonWidth = 0;

        // Example: a 2000 px landscape window with 40 px margins and a 100 px main-button area
        // leaves 1820, so 3 buttons get 1820/5 = 364 each and 7 buttons get 260.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (isViewHaveMainButtons)
                buttonWidth = buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else if (isWinnerDevice() && !isMultiWindow && getWindowWidth(context) > 1000) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_land) * 2;
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else if (isTabletDevice() && !isMultiWindow) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dimen_0) * 2;
            if (numButtons < 5) {
                buttonWidth = buttonWidth / 5;
            } else
                buttonWidth = buttonWidth / numButtons;
        } else {
            // Example: 1080 px with a 20 px margin leaves 1060, so 6 buttons get 1060/4.5 = 235.
            // With 4 buttons the margin is subtracted again: (1060 - 20)/4 = 260.
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port);
            if (numButtons >= 5) {
                buttonWidth = (int) ((double) buttonWidth / 4.5);
            } else {
                buttonWidth = (buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port)) / numButtons;
            }
        }
        if (buttonWidth < minButtonWidth) {
            buttonWidth = (int) minButtonWidth;
        }
        return buttonWidth;
    }

    /**
     * Older sizing rule: landscape splits the window less edge margins and the main-button area
     * into numButtons parts, which throws for zero buttons. Portrait uses the same 4.5 divisor as
     * calculateSubButtonWidth. The minimum width applies here too.
     */
    public static int getButtonWidth(Context context, int numButtons) {
        double minButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.min_bottom_button_width);
        int buttonWidth = 0;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.main_bottom_button_edge_margin) * 2; // side margin
            buttonWidth = buttonWidth - context.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height); // main button area
            buttonWidth = buttonWidth / numButtons;
        } else {
            buttonWidth = getWindowWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.second_depth_button_margin_right_left_port);

            if (numButtons >= 5) {
                buttonWidth = (int) ((double) buttonWidth / 4.5);
            } else {
                buttonWidth = buttonWidth / numButtons;
            }
        }
        if (buttonWidth < minButtonWidth) {
            buttonWidth = (int) minButtonWidth;
        }
        return buttonWidth;
    }


    /**
     * A long prefix list plus whatever isDavinciModel reports from the other utility class.
     */
    public static boolean isAdvancedModeSupported() {
        String productName = getProductName();

        return productName.startsWith("gracer") ||
                productName.startsWith("dream") ||
                productName.startsWith("SC-02J") ||
                productName.startsWith("SC-03J") ||
                productName.startsWith("SCV36") ||
                productName.startsWith("SCV35") ||
                productName.startsWith("SCV37") ||
                productName.startsWith("SCV38") ||
                productName.startsWith("SCV39") ||
                productName.startsWith("SC-02K") ||
                productName.startsWith("SC-03K") ||
                productName.startsWith("SGH-N327") ||
                productName.startsWith("SGH-N943") ||
                productName.startsWith("PXZ") ||
                productName.startsWith("QYA") ||
                productName.startsWith("SGH-N206") ||
                productName.startsWith("SGH-N171") ||
                productName.startsWith("NVX") ||
                productName.startsWith("MUW") ||
                productName.startsWith("cruiser") ||
                productName.startsWith("c10") ||
                productName.startsWith("SC-01K") ||
                productName.startsWith("great") ||
                productName.startsWith("jade") ||
                productName.startsWith("star") ||
                productName.startsWith("hero") ||
                productName.startsWith("poseidon") ||
                productName.startsWith("noble") ||
                productName.startsWith("zen") ||
                productName.startsWith("SM-A460") ||
                productName.startsWith("SGH-N058") ||
                productName.startsWith("crown") ||
                productName.startsWith("beyond") ||
                productName.startsWith("SCV41") ||
                productName.startsWith("SCV42") ||
                productName.startsWith("SC-03L") ||
                productName.startsWith("SC-04L") ||
                productName.startsWith("SCV40") ||
                productName.startsWith("SC-01L") ||
                productName.startsWith("SCV44") ||
                productName.startsWith("SC-06L") ||
                productName.startsWith("winner") ||
                isDavinciModel();
    }

    /**
     * True as soon as one character falls in one of the five listed CJK blocks. Each character's
     * block is logged on the way, and a character outside every block makes the log call throw.
     */
    public static boolean isCJK(String str) {
        int len = str.length();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
            Log.d("PEDIT_Utils", ub.toString());

            if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS.equals(ub) ||
                    Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS.equals(ub) ||
                    Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A.equals(ub) ||
                    Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION.equals(ub) ||
                    Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS.equals(ub)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A script check rather than a block check: only Hangul, Hiragana and Katakana code points
     * count, so Han ideographs give false here.
     */
    public static boolean isCJK(int codepoint) {
        return Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.HANGUL ||
                Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.HIRAGANA ||
                Character.UnicodeScript.of(codepoint) == Character.UnicodeScript.KATAKANA;
    }

    /**
     * When the launching intent carries a story id, links the saved file's media id to that story
     * row and marks it recommended and not new, then notifies observers. The context must be an
     * Activity. With no story id nothing is done.
     */
    public static void updateStory(Context mContext, String path) {
        int media_id = 0;
        int story_id = -1;
        if (((Activity) mContext).getIntent().getExtras() != null) {
            story_id = ((Activity) mContext).getIntent().getExtras().getInt("story_id", -1);
        }
        if (story_id != -1) {
            Cursor c = null;
            c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
            if (c != null && c.moveToFirst()) {
                media_id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            }
            if (c != null) {
                c.close();
            }
            ContentValues values = new ContentValues();
            // If no media row matches the path, the id written is 0.
            values.put("media_id", String.valueOf(media_id));
            values.put("is_recommended", 1);
            values.put("new_content", 0);
            String WHERE = "story_id = ?";
            mContext.getContentResolver().update(Uri.withAppendedPath(AUTHORITY_URI, "story"), values, WHERE, new String[]{String.valueOf(story_id)});
            mContext.getContentResolver().notifyChange(Uri.withAppendedPath(AUTHORITY_URI, "story"), null);
        }
    }

    /**
     * Starts from the locale's currency format and replaces the pattern with "###", so no currency
     * symbol or grouping is shown. The locale's number symbols still apply, and a fractional value
     * is rounded to a whole number.
     */
    public static String formatCurrentStepText(Object stepNumber) {
        String str = "";
        Locale l = Locale.getDefault();
        NumberFormat nf = NumberFormat.getCurrencyInstance(l);

        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern("###");
        str = df.format(stepNumber);
        return str;
    }

    /*
     *  Decodes the image scaled down to about MAX_TEST_IMAGE_SIZE pixels
     */
    public static Bitmap decodeScaleBitmap(Context context, Uri uri) throws FileNotFoundException, IOException {
        // Reads only the bounds first, crops an odd width and height by one, and decodes with an
        // inSampleSize from getSampleSize. It then scales to exactly the size getResizeRatio
        // gives, aiming for about MAX_TEST_IMAGE_SIZE pixels. Returns null when the stream cannot
        // be opened or the decode fails.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp = null;
        Bitmap tmp = null;
        int width = 0;
        int height = 0;
        int tmpWidth, outHeight;
        float scale;

        InputStream input = null;
        input = context.getContentResolver().openInputStream(uri);
        if (input != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            tmpWidth = (options.outWidth % 2 == 0) ? options.outWidth : (options.outWidth - 1);
            outHeight = (options.outHeight % 2 == 0) ? options.outHeight : (options.outHeight - 1);

            // Example: 4000x3000 is 12,000,000 pixels, 11.44 times the budget, so the divisor is
            // 3.38 and the target is about 1182x887.
            scale = getResizeRatio((float) (tmpWidth * outHeight), (float) MAX_TEST_IMAGE_SIZE);
            width = Math.round((float) tmpWidth / scale);
            height = Math.round((float) outHeight / scale);

            // decode with inSampleSize
            options.inJustDecodeBounds = false;
            // For the same 4000x3000 image getSampleSize returns 3; the decoder rounds that down
            // to 2 and produces 2000x1500 before the final scale.
            options.inSampleSize = getSampleSize(tmpWidth * outHeight, MAX_TEST_IMAGE_SIZE);
            input = context.getContentResolver().openInputStream(uri);
            tmp = BitmapFactory.decodeStream(input, null, options);
            input.close();
            if (tmp != null && tmp.getWidth() > 0 && tmp.getHeight() > 0) {
                // createScaledBitmap can return the same object when the size already matches, so
                // the temporary is recycled only when a new bitmap was made.
                bmp = Bitmap.createScaledBitmap(tmp, width, height, true);
                if (tmp != null && bmp != tmp) {
                    tmp.recycle();
                }
            }
        }
        return bmp;
    }

    /**
     * A network that is still connecting also counts as available.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean isNetworkRoaming(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isRoaming();
    }

    /**
     * Checks whether the state without its lowest four bits equals the sub mode.
     */
    public static boolean isSameSubMode(int state, int subMode) {
        // Example: state 0x123 with subMode 0x120 gives true, because the low four bits (0x3) are
        // ignored.
        return (state & ~0xf) == subMode;
    }

    /**
     * Checks that both the sticker center and the app store are installed.
     */
    public static boolean isStickerCenter(Context context) {
        // Both packages must be installed; the first missing one is logged and gives false. A null
        // context also gives false.
        boolean ret = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.stickercenter", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d("PEDIT_Utils", "com.samsung.android.stickercenter is not found");
                return ret;
            }

            try {
                context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", PackageManager.GET_ACTIVITIES);
                ret = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.d("PEDIT_Utils", "com.sec.android.app.samsungapps is not found");
            }
        }
        return ret;
    }

    /**
     * A long prefix list; short prefixes such as "j2" or "c5" match every product starting with
     * them.
     */
    public static boolean isSupportContinuousShots() {
        String mProductName = getDeviceName();

        return mProductName.startsWith("gta") || mProductName.startsWith("gte")
                || mProductName.startsWith("gt5") || mProductName.startsWith("gprime")
                || mProductName.startsWith("e5") || mProductName.startsWith("cprime")
                || mProductName.startsWith("s5neo") || mProductName.startsWith("j2") || mProductName.startsWith("j1")
                || mProductName.startsWith("gts3ll") || mProductName.startsWith("o5") || mProductName.startsWith("SC-01H")
                || mProductName.startsWith("o7") || mProductName.startsWith("a5x") || mProductName.startsWith("a7x") || mProductName.startsWith("SCV32")
                || mProductName.startsWith("LDT") || mProductName.startsWith("a3") || mProductName.startsWith("j3")
                || mProductName.startsWith("j7") || mProductName.startsWith("j5") || mProductName.startsWith("xcover3")
                || mProductName.startsWith("gts28ve") || mProductName.startsWith("gts210ve") || mProductName.startsWith("a9x")
                || mProductName.startsWith("degas2wifi") || mProductName.startsWith("on5") || mProductName.startsWith("on7") ||
                mProductName.startsWith("c5") || mProductName.startsWith("c7") || mProductName.startsWith("elite") ||
                mProductName.startsWith("j8");
    }

    /**
     * Shown for the long duration; a null context is caught as NullPointerException and only
     * printed.
     */
    public static void showToast(Context context, String string) {
        try {
            Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
            toast.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static int getPreviewWidth() {
        return mPreviewWidth;
    }

    public static int getPreviewHeight() {
        return mPreviewHeight;
    }

    /**
     * Names the file by local time in the yyyyMMdd_HHmmss pattern, so two saves within the same
     * second get the same name.
     */
    public static String getSaveFileName(int type) {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strNow = sdfNow.format(new Date(System.currentTimeMillis()));
        String retString;
        switch (type) {
            case 1:
                retString = strNow + ".png";
                break;
            case 2:
                retString = strNow + ".gif";
                break;
            default:
                retString = strNow + ".jpg";
                break;
        }
        return retString;
    }
    public static void logE(String message) {
        Log.e("PEDIT_Utils", message);
    }

    public static void logD(String message) {
        Log.d("PEDIT_Utils", message);
    }

    public static void logI(String message) {
        Log.i("PEDIT_Utils", message);
    }

    /**
     * Affects only what getPreviewWidth and getPreviewHeight return later.
     */
    public static void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /**
     * Unlike the two-argument version, this always adds "button" when a context is given, whether
     * or not a screen reader is on. "selected" is added only for selected items on platform
     * versions before 9.5.
     */
    public static String getContenDescriptionButton(Context context, String title, boolean isSelected){
        String text = "";
        if (title != null) {
            if (isSelected == false) {
                StringBuilder sb = new StringBuilder(title);
                if (context != null){
                    String button = context.getString(R.string.button);
                    sb.append(", ").append(button);
                }
                text = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder(title);
                if (context != null){
                    String button = context.getString(R.string.button);
                    String selected = context.getString(R.string.selected);
                    sb.append(", ").append(button);
                    if (iSEP9_5_version() == false){
                        sb.append(", ").append(selected);
                    }
                }
                text = sb.toString();
            }
        }
        return text;
    }

    /**
     * Scans backwards for the last '/' and returns what follows. Example: "/a/b.jpg" gives
     * "b.jpg", a path ending in '/' gives "", and a path whose only slash is at index 0, such as
     * "/b.jpg", gives null. An empty path throws.
     */
    public static String getFileNameFromPath(String path) {
        int lastpos = path.length() - 1;
        while (path.charAt(lastpos) != '/') {
            --lastpos;
            if (lastpos == 0) {
                return null;
            }
        }
        return (lastpos > 0) ? path.substring(lastpos + 1, path.length()) : null;
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the gallery package even if it has
     * not been started since install.
     */
    public static void sendBrToGallery(Context context) {
        Log.d("PEDIT_Utils","GSEStickers....sendBrToGallery....");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.sec.android.gallery3d");
        intent.setAction("samsung.stickercenter.intent.PROCESS_COMPLETE");
        intent.putExtra("extra_process_no", 99);
        context.sendBroadcast(intent);
    }

    /**
     * Returns -1 when the package is missing or any error occurs, and 0 if the package manager
     * returns no info.
     */
    public static long getPackageVersionCode(String aPkgName, Context context) {
        int rtn_val = 0;

        try {
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(aPkgName, 0);
            if (mPackageInfo != null) {
                rtn_val = mPackageInfo.versionCode;
            }
        } catch (Exception e) {
            rtn_val = -1;
        }

        return rtn_val; //version not found: -1
    }

    /**
     * A missing gallery package gives -1, which is below the threshold, so the feature reads as
     * unsupported.
     */
    public static boolean isRedDotFeatureSupport(Context context) {
        long versionCodeGallery = getPackageVersionCode("com.sec.android.gallery3d", context);
        long versionCodeForRedDotServ = 540200002L;
        return (versionCodeGallery >= versionCodeForRedDotServ) ? true : false;
    }

    /**
     * Maps the whole file read-only and reads it as ints in big-endian order, ByteBuffer's
     * default. Trailing bytes that do not fill an int are dropped. Example: a 10-byte file gives 2
     * ints. Any IOException gives null; both handles are closed either way.
     */
    public static int[] getIntArrayFromFilePath(String filePath) {
        RandomAccessFile aFile = null;
        FileChannel inChannel = null;
        int[] intArray = null;
        try {
            aFile = new RandomAccessFile(filePath, "r");
            inChannel = aFile.getChannel();

            ByteBuffer buffer = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, inChannel.size());
            if (buffer != null) {
                IntBuffer intBuffer = buffer.asIntBuffer();
                if (intBuffer != null) {
                    intArray = new int[intBuffer.remaining()];
                    intBuffer.get(intArray);
                    intBuffer.clear();
                }
                buffer.clear();
            }

        } catch (IOException e) {
            e.printStackTrace();
            intArray = null;

        } finally {
            try {

                if (inChannel != null) {
                    inChannel.close();
                }
                if (aFile != null) {
                    aFile.close();
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return intArray;
    }

    public static boolean isDavinciModel() {
        return com.sec.android.mimage.spe.util.Utils.isDavinci();
    }

    /**
     * Splits the configured brand name on whitespace and returns the second word; a missing value
     * or a single word gives the empty string.
     */
    public static String getBrandName() {
        SemFloatingFeature feature = SemFloatingFeature.getInstance();
        String brandName = feature.getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME");
        String brandNameForModel = "";
        if (brandName != null) {
            String str[] = brandName.split("\\s+");
            if (str != null && str.length >= 2) {
                brandNameForModel = str[1];
            }
        }
        return brandNameForModel;
    }

    /**
     * Id 1 gives a 360x360 bitmap with a centred white circle of radius 137 at alpha 178. Ids 2
     * and 3 give a fully transparent 360x360 bitmap, since drawing it onto itself with a
     * transparent paint changes nothing. Any other id gives null.
     */
    public static Bitmap getCustomBitmap(int id) {
        Bitmap bitmap = null;
        switch (id) {
            case 1:
                bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                paint.setColor(Color.argb(178, 255, 255, 255));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, 137, paint);
                break;
            case 3:
            case 2:
                bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
                Canvas can = new Canvas(bitmap);
                Paint p = new Paint();
                p.setColor(Color.TRANSPARENT);
                p.setStyle(Paint.Style.FILL);
                can.drawBitmap(bitmap, 0, 0, p);
                break;
        }
        return bitmap;
    }

    public static String getMonthName(int month) {
        // month is 1-based: 1 gives "Jan" in English whatever the device locale. 0 or 13 is
        // outside the array and throws.
        String monthName = new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
        return monthName;
    }

    /**
     * Any value containing "TRUE" in any case counts as supported; a missing or empty value gives
     * false.
     */
    public static boolean isBixbyFeatureSupported() {
        String strTrue = "TRUE";
        boolean isSupportBixby = false;
        SemFloatingFeature feature = SemFloatingFeature.getInstance();
        String bixbyStr = feature.getString("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY", (String) null);
        if (bixbyStr != null && bixbyStr.length() > 0) {
            isSupportBixby = bixbyStr.toUpperCase().contains(strTrue);
        }
        return isSupportBixby;
    }

    /**
     * Returns -1 when the URI is null, has no row or the query fails. A non-negative degree
     * becomes 1, or 6, 3 or 8 for 90, 180 and 270, the same codes rotate() accepts. Any other
     * angle, such as 45, gives 1.
     */
    public static int getOrientationViaMediaStore(ContentResolver contentResolver, Uri uri) {
        int rotation = -1;
        if (uri != null) {
            try {
                Cursor cur = MediaStore.Images.Media.query(contentResolver, uri, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex("orientation");
                        int degree = cur.getInt(columnIndex);
                        if (degree >= 0) {
                            // map degrees to EXIF orientation values
                            rotation = 1;
                            switch (degree) {
                                case 90:
                                    rotation = 6;
                                    break;
                                case 180:
                                    rotation = 3;
                                    break;
                                case 270:
                                    rotation = 8;
                                    break;
                            }
                        }
                    }
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("PEDIT_Utils", "Exception = " + e.toString());
            }
        }
        return rotation;
    }

    /**
     * Reads the orientation from the HEIF file's EXIF data first. When that is missing or carries
     * no orientation, it falls back to the rotation in the container metadata, mapped to the same
     * codes as getOrientationViaMediaStore. An IOException leaves whatever was found so far,
     * possibly -1.
     */
    public static int getOrientationForHEIFImage(String filePath) {
        int rotation = -1;
        try {
            byte[] exifData = SemHEIFCodec.getExifData(filePath);
            if (exifData != null) {
                ExifInterface exif = new ExifInterface(new ByteArrayInputStream(exifData));
                rotation = exif.getAttributeInt("Orientation", -1);
            }
            // fall back to the container metadata when EXIF has no orientation
            if (rotation == -1 || exifData == null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String degree = retriever.extractMetadata(31);
                retriever.release();
                if (degree != null) {
                    rotation = 1;
                    switch (Integer.parseInt(degree)) {
                        case 90:
                            rotation = 6;
                            break;
                        case 180:
                            rotation = 3;
                            break;
                        case 270:
                            rotation = 8;
                            break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("PEDIT_Utils", "Exception = " + e.toString());
        }
        return rotation;
    }

    /**
     * Survey-log collector for the collage and animated-GIF screens. Some insert* methods send a
     * broadcast straight away through insertLog. Others only cache an entry per feature, so a
     * later choice overwrites an earlier one, until flushGSIMLogs or flushAgifGSIMLogsOnSave sends
     * the cached entries together and clears the cache.
     */
    public static class GSIMLogs {

        /**
         * Created by the first getInstance call and cleared by onDestroy; the context passed to
         * that first call is kept until then.
         */
        private static GSIMLogs instanceGSIMLogs;
        private Context context;

        // HashMap
        private Map<String, GSIMDataModel> gsimlogsCache;

        public static final String FEATURE_ASPECT_RATIO_C100 = "C100";
        public static final String FEATURE_LAYOUT_C200 = "C200";
        public static final String FEATURE_BORDER_C300 = "C300";
        public static final String FEATURE_BACKGROUND_C400 = "C400";
        public static final String FEATURE_EDIT_POPUP_C500 = "C500";
        public static final String FEATURE_SHUFFLE_C600 = "C600";
        public static final String FEATURE_NUMBER_OF_IMAGE_AT_LAUNCH_C700 = "C700";
        public static final String FEATURE_ADD_IMAGE_C800 = "C800";
        public static final String FEATURE_SWAP_IMAGE_C900 = "C900";
        public static final String FEATURE_AGIF_ADD_IMAGE_A200 = "A200";
        public static final String FEATURE_AGIF_SAVE_IMAGE_A140 = "A140";
        public static final String FEATURE_AGIF_EDIT_A110 = "A110";
        public static final String FEATURE_AGIF_MENU_A100 = "A100";
        public static final String FEATURE_AGIF_RATIO_A120 = "A120";
        public static final String FEATURE_AGIF_SPEED_A130 = "A130";
        public static final String FEATURE_AGIF_DIRECTION_A150 = "A150";

        /**
         * Each insert method indexes one of these arrays with the caller's index. Only
         * insertLayoutGsimLog checks its bounds; the others throw on an index out of range.
         */
        public String[] EXTRA_ASPECT_RATIO = new String[] {"1_1", "1_16"};
        /**
         * Indexed first by image count, then by layout number. Counts 0, 1 and 7 have empty rows,
         * and slot 0 of each used row is an empty label, so a layout index of 0 logs "".
         */
        public String[][] EXTRA_LAYOUT = new String[][] {
                new String[]{},
                new String[]{},
                new String[]{"","Layout_2_1","Layout_2_2","Layout_2_3","Layout_2_4","Layout_2_5","Layout_2_6"},
                new String[]{"","Layout_3_1","Layout_3_2","Layout_3_3","Layout_3_4","Layout_3_5","Layout_3_6","Layout_3_7","Layout_3_8","Layout_3_9","Layout_3_10"},
                new String[]{"","Layout_4_1","Layout_4_2","Layout_4_3","Layout_4_4","Layout_4_5","Layout_4_6","Layout_4_7","Layout_4_8","Layout_4_9","Layout_4_10","Layout_4_11"},
                new String[]{"","Layout_5_1","Layout_5_2","Layout_5_3","Layout_5_4","Layout_5_5","Layout_5_6","Layout_5_7","Layout_5_8","Layout_5_9","Layout_5_10","Layout_5_11"},
                new String[]{"","Layout_6_1","Layout_6_2","Layout_6_3","Layout_6_4","Layout_6_5","Layout_6_6","Layout_6_7","Layout_6_8"},
                new String[]{}
            };
        public String[] EXTRA_BORDER = new String[] {"Margin","Roundness"};
        public String[] EXTRA_BACKGROUND = new String[] {"Color","BG1","BG2","BG3","BG4","BG5","BG6","BG7","BG8","BG9","BG10","BG11","BG12","BG13","BG14","BG15","BG16","BG17","BG18","BG19","BG20","BG21","BG22","BG23","BG24","BG25","BG26","BG27","BG28"};
        public String EXTRA_EDIT_POPUP_REPLACE = "Replace";
        public String EXTRA_EDIT_POPUP_REMOVE = "Remove";
        public String EXTRA_EDIT_POPUP_EFFECT = "Effect";
        public String EXTRA_EDIT_POPUP_ADJUSTMENT = "Adjustment";
        public String EXTRA_SHUFFLE = "Shuffle";
        public String[] EXTRA_AGIF_RATIO = new String[] {"Original","11","43","169"};
        public String[] EXTRA_AGIF_SPEED = new String[] {"x1","x2","x3"};
        public String[] EXTRA_AGIF_EDIT = new String[] {"Add","Remove","Reorder"};
        public String[] EXTRA_AGIF_MENU = new String[] {"Edit","Ratio","Speed","Direction","Decoration"};
        public String[] EXTRA_AGIF_DIRECTION = new String[] {"Backward","Forward","Loop"};

        /**
         * Let insertBorderGsimLog record margin and roundness at most once each until
         * flushGSIMLogs resets them.
         */
        private boolean isMarginDone = false;
        private boolean isRoundnessDone = false;

        private static class GSIMDataModel {
            String feature;
            String extra;
            GSIMDataModel(String feature, String extra) {
                this.feature = feature;
                this.extra = extra;
            }
        }

        private GSIMLogs(Context context) {
            gsimlogsCache = new HashMap<>();
            this.context = context;
        }

        /**
         * Synchronized so two threads cannot each create an instance; later calls ignore their
         * context argument.
         */
        public synchronized static GSIMLogs getInstance(Context context) {
            if (instanceGSIMLogs == null) {
                instanceGSIMLogs = new GSIMLogs(context);
            }
            return instanceGSIMLogs;
        }


        public void logInGsimLogs() {
            flushGSIMLogs();
        }

        /**
         * Border entries are keyed by their extra, so margin and roundness can sit in the cache
         * together; every other feature keeps only its latest entry.
         */
        private void cacheGSIMLogs(GSIMDataModel gsimDataModel) {
            if (gsimlogsCache != null) {
                if (gsimDataModel.feature.equals(FEATURE_BORDER_C300)) {
                    gsimlogsCache.put(gsimDataModel.extra, gsimDataModel); // border entries are keyed by extra so both margin and roundness are kept
                } else {
                    gsimlogsCache.put(gsimDataModel.feature, gsimDataModel);
                }
            }
        }

        /**
         * Sends the collage features in a fixed order: aspect ratio, layout, margin, roundness,
         * background. Both border entries go out under the border feature id. The array is sized
         * to the whole cache, so cached animated-GIF entries leave their slots null at the end.
         */
        private void flushGSIMLogs() {
            if (gsimlogsCache != null) {
                int size =  gsimlogsCache.size();
                ContentValues[] contentValues = new ContentValues[size];
                int index = 0;
                if (gsimlogsCache.containsKey(FEATURE_ASPECT_RATIO_C100)) {
                    if (index < size)
                        contentValues[index++] = bundleData(FEATURE_ASPECT_RATIO_C100, gsimlogsCache.get(FEATURE_ASPECT_RATIO_C100).extra);
                }

                if (gsimlogsCache.containsKey(FEATURE_LAYOUT_C200)) {
                    if (index < size)
                        contentValues[index++] = bundleData(FEATURE_LAYOUT_C200, gsimlogsCache.get(FEATURE_LAYOUT_C200).extra);
                }

                // both border entries are flushed under FEATURE_BORDER_C300
                if (gsimlogsCache.containsKey(EXTRA_BORDER[0])) {
                    if (index < size)
                        contentValues[index++] = bundleData(FEATURE_BORDER_C300, gsimlogsCache.get(EXTRA_BORDER[0]).extra);
                }

                if (gsimlogsCache.containsKey(EXTRA_BORDER[1])) {
                    if (index < size)
                        contentValues[index++] = bundleData(FEATURE_BORDER_C300, gsimlogsCache.get(EXTRA_BORDER[1]).extra);
                }

                if (gsimlogsCache.containsKey(FEATURE_BACKGROUND_C400)) {
                    if (index < size)
                        contentValues[index++] = bundleData(FEATURE_BACKGROUND_C400, gsimlogsCache.get(FEATURE_BACKGROUND_C400).extra);
                }

                // Clearing and resetting the border flags after the broadcast lets the next
                // editing session record both border kinds again.
                Utils.broadcastGsimLogs(context, contentValues);
                gsimlogsCache.clear();
                isMarginDone = isRoundnessDone = false;
            }
        }

        /**
         * Same three columns as insertLog, so cached and direct logs look alike to the provider.
         */
        private static ContentValues bundleData(String feature,String extra) {
            ContentValues contentValue = new ContentValues();
            contentValue.put("app_id", "com.sec.android.mimage.photoretouching");
            contentValue.put("feature", feature);
            contentValue.put("extra", extra);
            return contentValue;
        }

        public void insertAspectRatioGsimLog(int index) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_ASPECT_RATIO_C100, EXTRA_ASPECT_RATIO[index]);
            cacheGSIMLogs(gsimDataModel);
        }

        /**
         * Both indexes are range-checked, so a bad pair is dropped instead of throwing.
         */
        public void insertLayoutGsimLog(int noOfImagesIndex, int innerLayoutIndex) {
            if (noOfImagesIndex >= 0 && noOfImagesIndex < EXTRA_LAYOUT.length && innerLayoutIndex >= 0 && innerLayoutIndex < EXTRA_LAYOUT[noOfImagesIndex].length) {
                GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_LAYOUT_C200, EXTRA_LAYOUT[noOfImagesIndex][innerLayoutIndex]);
                cacheGSIMLogs(gsimDataModel);
            }
        }

        /**
         * Index 0 is margin and any other index is roundness. A repeat of an already recorded kind
         * returns before the cache is touched.
         */
        public void insertBorderGsimLog(int borderIndex) {
            if (isMarginDone && borderIndex == 0 || isRoundnessDone && borderIndex == 1)
                return;

            if (borderIndex == 0) {
                isMarginDone = true;
            } else {
                isRoundnessDone = true;
            }

            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_BORDER_C300, EXTRA_BORDER[borderIndex]);
            cacheGSIMLogs(gsimDataModel);
        }

        public void insertBackgroundGsimLog(int backgroundIndex) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_BACKGROUND_C400, EXTRA_BACKGROUND[backgroundIndex]);
            cacheGSIMLogs(gsimDataModel);
        }

        /**
         * The pop-up, shuffle, swap and count methods bypass the cache and broadcast at once
         * through Utils.insertLog.
         */
        public void insertPopUpReplaceGsimLog() {
            insertLog(context, FEATURE_EDIT_POPUP_C500, EXTRA_EDIT_POPUP_REPLACE);
        }

        public void insertPopUpRemoveGsimLog() {
            insertLog(context, FEATURE_EDIT_POPUP_C500, EXTRA_EDIT_POPUP_REMOVE);
        }

        public void insertPopUpEffectGsimLog() {
            insertLog(context, FEATURE_EDIT_POPUP_C500, EXTRA_EDIT_POPUP_EFFECT);
        }

        public void insertPopUpAdjustmentGsimLog() {
            insertLog(context, FEATURE_EDIT_POPUP_C500, EXTRA_EDIT_POPUP_ADJUSTMENT);
        }

        public void insertShuffleGsimLog() {
            insertLog(context, FEATURE_SHUFFLE_C600, EXTRA_SHUFFLE);
        }

        public void insertSwapGsimLog() {
            insertLog(context, FEATURE_SWAP_IMAGE_C900);
        }

        public void insertNumberOfImagesLaunchedGsimLog(int numberOfImages) {
            insertLog(context, FEATURE_NUMBER_OF_IMAGE_AT_LAUNCH_C700, Integer.toString(numberOfImages));
        }

        public void insertNumberOfImagesAddedGsimLog(int numberOfImages) {
            insertLog(context, FEATURE_ADD_IMAGE_C800, Integer.toString(numberOfImages));
        }

        /**
         * Cached, so only the last saved count before a flush is sent.
         */
        public void insertAgifSavedImagesInGSIMLog(int numberOfImages) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_AGIF_SAVE_IMAGE_A140, Integer.toString(numberOfImages));
            cacheGSIMLogs(gsimDataModel);
        }

        public void insertAgifEditInGSIMLog(int index) {
            insertLog(context, FEATURE_AGIF_EDIT_A110, EXTRA_AGIF_EDIT[index]);
        }

        public void insertAgifMenuInGSIMLog(int index) {
            insertLog(context, FEATURE_AGIF_MENU_A100, EXTRA_AGIF_MENU[index]);
        }

        /**
         * Example: index 5 divided by 4 gives 1, which logs "11"; indexes from 16 upward throw.
         */
        public void insertAgifRatioInGSIMLog(int index) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_AGIF_RATIO_A120, EXTRA_AGIF_RATIO[index / 4]); // category index divided by 4
            cacheGSIMLogs(gsimDataModel);
        }

        public void insertAgifSpeedInGSIMLog(int index) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_AGIF_SPEED_A130, EXTRA_AGIF_SPEED[index]);
            cacheGSIMLogs(gsimDataModel);
        }

        public void insertAgifDirectionInGSIMLog(int index) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_AGIF_DIRECTION_A150, EXTRA_AGIF_DIRECTION[index]);
            cacheGSIMLogs(gsimDataModel);
        }

        /**
         * Sends every cached entry with its map key as the feature id, in map order, so border
         * entries cached here go out under "Margin" or "Roundness" rather than the border id. The
         * border flags are not reset by this flush.
         */
        public void flushAgifGSIMLogsOnSave() {
            if (gsimlogsCache != null) {
                Iterator entries = gsimlogsCache.entrySet().iterator();
                ContentValues[] contentValues = new ContentValues[gsimlogsCache.size()];
                int i = 0;
                while (entries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) entries.next();
                    contentValues[i++] = bundleData(thisEntry.getKey().toString(), ((GSIMDataModel)thisEntry.getValue()).extra);
                    entries.remove();
                }
                Utils.broadcastGsimLogs(context, contentValues);
                gsimlogsCache.clear();
            }
        }

        /**
         * After this the next getInstance call builds a fresh collector. Methods on an instance
         * still held elsewhere find a null cache and skip their work.
         */
        public void onDestroy() {
            if (gsimlogsCache != null) {
                gsimlogsCache.clear();
                gsimlogsCache = null;
            }
            instanceGSIMLogs = null;
            context = null;
        }

    }

    /**
     * Returns what enableAutoEnhance stored last; false until then.
     */
    public static boolean isSupportAutoEnhance() {
        return mAutoEnhanceFeature;
    }

    /**
     * Identical to the two-argument insertLog.
     */
    public static void insertLogMultipleFeature(Context context, String featureId) {
        insertLog(context, featureId);
    }

    /** CPU effects: the effects of the downloadable CPU package (4114..4138). */
    public static boolean isCPUEffects(int id) {
        return id >= Constants.EFFECT_FIRST_CPU && id <= Constants.EFFECT_LAST_CPU;
    }

    /** Effects that ship with the app (no effect, preloaded GPU filters, CPU effects, auto); the rest are downloaded GPU filters. */
    public static boolean isPreloadedEffects(int id) {
        return (id >= Constants.EFFECT_NONE && id < Constants.EFFECT_FIRST_DOWNLOAD_GPU) || id == Constants.EFFECT_AUTO;
    }

    /**
     * The preloaded GPU range is half-open: it starts at EFFECT_FIRST_PRELOAD_GPU and holds
     * exactly NO_OF_PRELOAD_GPU ids.
     */
    public static boolean isPreloadGPUEffects(int id) {
        return id >= Constants.EFFECT_FIRST_PRELOAD_GPU
                && id < Constants.EFFECT_FIRST_PRELOAD_GPU + Constants.NO_OF_PRELOAD_GPU;
    }

    /**
     * The downloaded CPU effects need their separate package; missing means false.
     */
    public static boolean isCPUDownloadedPackageExisted(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sec.android.mimage.photoretouching.downloadCPUfilters", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The primary user (user 0) owns the device. */
    public static boolean isOwner() {
        return android.os.Process.myUid() / 100000 == 0;
    }

    /**
     * Each call creates and initializes a new instance that the caller owns and must hand back to
     * releaseSecImaging; caller is used only in the log line.
     */
    public static SecImaging getNewSecImagingInstance(Context context, String caller) {
        Log.d(TAG, "new SecImaging for " + caller);
        SecImaging secImaging = new SecImaging(context);
        secImaging.initialize();
        return secImaging;
    }

    /**
     * A null instance is only logged, so releasing twice with the reference cleared in between is
     * harmless.
     */
    public static void releaseSecImaging(SecImaging secImaging, String caller) {
        Log.d(TAG, "release SecImaging of " + caller);
        if (secImaging != null) {
            secImaging.release();
        }
    }

    /** Applies GPU filter effectIndex to the bitmap; null when there is no such filter. */
    public static Bitmap doProcess(Context context, SecImaging secImaging, Bitmap input, int effectIndex) {
        // Rejects a null instance or bitmap, and an index outside the filters the instance
        // reports, before changing its filter state.
        if (secImaging == null || input == null || effectIndex < 0
                || effectIndex >= secImaging.getSupportedEffectFilterCount()) {
            return null;
        }
        // The selected filter stays set on secImaging after this call, so the next doProcess on it
        // starts from this effect.
        secImaging.setEffectFilter(effectIndex);
        return secImaging.doProcess(input);
    }

    public static ArrayList<String> sGPUEffectNames = new ArrayList<>();

    /**
     * Copies the list so later changes to the caller's list do not alter the stored names.
     */
    public static void updateGPUEffectNames(ArrayList<String> names) {
        sGPUEffectNames = new ArrayList<>(names);
    }

    public static void applyAutoEnhance(Context context, int[] in, int[] out, int width, int height, int faceNum, int orientation, Rect[] faces) {
        com.sec.android.mimage.spe.util.Utils.applyAutoEnhance(context, in, out, width, height, faceNum, orientation, faces);
    }

    public static void updateVertices(float[] vertices, RectF rect, float scale, float rotation, float transX, float transY) {
        com.sec.android.mimage.spe.util.Utils.updateVertices(vertices, rect, scale, rotation, transX, transY);
    }

    public static void makeScaleMaskBuff(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        com.sec.android.mimage.spe.util.Utils.makeScaleMaskBuff(src, srcWidth, srcHeight, dst, dstWidth, dstHeight);
    }

    /** An outline of the text in the colour at the alpha given, drawn as a shadow of that width. */
    public static void addStrokeTextEffect(TextView view, float width, int color, float strokeAlpha) {
        // Example: a strokeAlpha of 0.5 rounds to alpha 128 and keeps the colour's RGB; the shadow
        // has no offset, so it surrounds the glyphs evenly.
        view.setShadowLayer(width, 0, 0, Color.argb(Math.round(strokeAlpha * 255), Color.red(color), Color.green(color), Color.blue(color)));
    }

    public static float[] pointOnLineSegment(float x1, float y1, float x2, float y2, float t) {
        return com.sec.android.mimage.spe.util.Utils.pointOnLineSegment(x1, y1, x2, y2, t);
    }

    public static boolean isSupportRoundedSeekbarDegreeRTL() {
        return com.sec.android.mimage.spe.util.Utils.isSupportRoundedSeekbarDegreeRTL();
    }

    public static boolean isSmartCropSupport() {
        return com.sec.android.mimage.spe.util.Utils.isSmartCropSupport();
    }

    /** Tilt estimation comes with the app's imaging library (PhotoEnhance), so it is always there. */
    public static boolean isTiltEstimationSupport() {
        return true;
    }

    public static int[] getPreviewSizeForAdjustment(Context context) {
        return com.sec.android.mimage.spe.util.Utils.getPreviewSizeForAdjustment(context);
    }
}
