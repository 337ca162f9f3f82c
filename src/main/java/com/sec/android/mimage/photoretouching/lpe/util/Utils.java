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

public class Utils {

    static final String SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY";

    public static final String TAG = "PEDIT_Utils";
    private static final String COMMA_SPACE = ", ";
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
    public static final long EDITOR_RED_DOT_SUPPORTED_VERSION = 540200002L;

    public static final int NOT_SUPPORT_FILE = 0;
    public static final int SMALL_BITMAP_INPUT_FILE = 1;
    public static final int NOT_SUPPORT_CLOUD_FILE = 3;

    public static final int TYPE_JPG = 0;
    public static final int TYPE_PNG = 1;
    public static final int TYPE_AGIF = 2;
    public static final int ACTIVITY_FINISHED = 123;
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
     * These paths are built once, when the class loads.
     */
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory() + File.separator;
    public static final String TEMP_CAMERA_PATH = EXTERNAL_STORAGE + ".Studio";
    public static final String HISTORY_PATH = TEMP_CAMERA_PATH + "/tempHistoryInfo/";
    public static boolean isFistTimeFromGalaxyApps = false;

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri SMARTCROP_VIEW_URI = Uri.withAppendedPath(AUTHORITY_URI, SMARTCROPVIEW_TABLE_NAME);

    public static MotionPhotoActivity mMotionInstance;

    /**
     * The media ID comes from the first row of uri and becomes the cover of the new visual-art
     * row. If the query returns no row, no scan starts and nothing is inserted.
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
                final int finalMediaId = mediaID;
                // The scan runs asynchronously, so the ID is copied into a final local for the
                // callback. The cursor can then be closed before the scan finishes.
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
                                // The ID lists are stored only when non-null. A null list leaves
                                // that column out of the insert.
                                if (mediaIdList != null) {
                                    valuesText.put("media_id", mediaIdList);
                                    Log.i(TAG, "Add mediaId List Done : " + mediaIdList);
                                }
                                if (cloudIdList != null) {
                                    valuesText.put("fileid", cloudIdList);
                                    Log.i(TAG, "Add CloudId List Done : " + cloudIdList);
                                }
                                valuesText.put("type", agif ? TYPE_AGIF : TYPE_PNG);
                                valuesText.put("cover", finalMediaId);
                                valuesText.put("title", agif ? "AGIF" : "Collage");
                                valuesText.put("media_count", 0);
                                valuesText.put("creation_time", 0);
                                // Uses the application context because this callback can run after
                                // the caller has returned.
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
     * result[2] is 1 when every frame has the same size, and then the result is that size.
     * Otherwise result[2] is 0 and the size comes from the preview aspect ratio with the long side
     * fixed at 640. Example: a 1920x1080 preview gives 640x360 in landscape and about 1137.8x640
     * in portrait. A null or empty list returns all zeros.
     */
    public static float[] getMaxWidthHeightAgif(Context context, int mPreviewWidth, int mPreviewHeight, ArrayList<BitmapInfo> list) {
        float[] result = new float[3];
        if (list != null && list.size() > 0) {
            boolean isSameSize = true;

            int w = list.get(0).getBitmapWidth();
            int h = list.get(0).getBitmapHeight();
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
     * Requires both the platform signature and the system feature. The feature is not checked for
     * packages that are not platform-signed.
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
        boolean isSupport = shared_instance.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_DISABLE_DATA_SERVICE");
        return isSupport;
    }

    public static boolean isSupportDownloadEffect() {
        String deviceName = getDeviceName();
        SemFloatingFeature shared_instance = SemFloatingFeature.getInstance();
        boolean isSupport = shared_instance.getBoolean("SEC_FLOATING_FEATURE_CAMERA_SUPPORT_DOWNLOAD_EFFECT");
        // Devices whose product name starts with "zero" are excluded even when the floating
        // feature is on.
        return isSupport && !deviceName.startsWith("zero");
    }

    /**
     * True only when this package's first signature equals that of the "android" system package. A
     * missing package gives false.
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
     * Logs only when DEBUG_LOGS is true; it is false here, so nothing is logged.
     */
    public static final void l(String msg) {
        if (DEBUG_LOGS) {
            Log.i(TAG, msg);
        }
    }
    /**
     * Logs only when OPENGL_LOGS is true; it is false here.
     */
    public static final void gl(String msg) {
        if (OPENGL_LOGS) {
            Log.i(TAG, msg);
        }
    }

    private static final boolean DEBUG_LOGS = false;
    private static final boolean OPENGL_LOGS = false;


    /**
     * compareTo demands the whole URI be equal, so a gallery referrer with any extra path or query
     * does not match. isIntentFromGallery starts true until this runs.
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
     * Exact match only, as with the gallery check. A null uri clears the flag.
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


    public static String getDeviceName() {
        return Build.PRODUCT;
    }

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
     * A size equal to MAX_TEXTURE_SIZE already counts as over.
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


    public static boolean isGreatUX() {
        return true;
    }

    public static void enableAutoEnhance(boolean isAutoenhanceSup) {
        mAutoEnhanceFeature = isAutoenhanceSup;
    }

    public static final String GALLERY_PACKAGE = "com.sec.android.gallery3d";
    public static final String SCROLL_CAPTURE_PACKAGE = "com.samsung.android.app.scrollcapture";

    public static final Uri GALLERY_URI = Uri.parse("android-app://" + GALLERY_PACKAGE);
    public static final Uri SCROLL_CAPTURE_URI = Uri.parse("android-app://" + SCROLL_CAPTURE_PACKAGE);
    public static boolean isTaskRunning = false;

    public static boolean isSEFFlag = false;

    public static int applyCounterValue = 0;
    public static int undoCounterValue = 0;
    public static int redoCounterValue = 0;

    public static boolean isIntentFromGallery = true;
    public static boolean isNewIntentFromCapture = false;
    public static boolean isNewIntentFromGallery = false;

    private static int mPreviewWidth = 1920;
    private static int mPreviewHeight = 1080;
    private static boolean mIsPng = false;
    private static boolean mAutoEnhanceFeature = false;
    public static boolean isImageEnhanced = false;
    public static int parentTaskId = -1;
    public static int newInstanceTaskId = -1;
    public static boolean mIsLoading = false;
    public static int noOfImagesDecoded = 0;
    private static int mIsFavoriteImage = 0;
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
    private static int MAX_TEST_IMAGE_SIZE = 1048576;
    public static boolean isDoingCancelFromExecutor = false;
    public static boolean sIsProcessNeededToKillLater = false;
    public static boolean sIsClearTaskNeeded = false;
    public static boolean sIsDestroyed = false;
    public static boolean isDateSet = false;
    public static boolean ENABLE_3DSTICKERS = false;
    /**
     * Read once, when the class loads.
     */
    private static final String mSalesCode = SemSystemProperties.get("ro.csc.sales_code");

    // Package names of filter providers
    static String[] filters = {"com.sec.android.filter", "com.samsung.android.provider.filterprovider",
            "com.candycamera.android.filter", "com.thundersoft.ucamera.filter", "com.pinguo.camera360filter",
            "com.linecorp.aillis.filter", "com.thundersoft.ucamera.filter", "com.pinguo.camera360filter",
            "com.linecorp.b612.filter", "com.candycamera.android.filter"};
    public static boolean isNewInstance = false;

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
     * Both fine and coarse location must be granted. The context must be an Activity, or the cast
     * throws ClassCastException. A null context gives false.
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
     * Draws the foreground centred on a mutable ARGB_8888 copy, so the background bitmap is not
     * changed. A larger foreground gets negative offsets and is clipped. Returns null when either
     * bitmap is null or the background is recycled.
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

    public static String getTabName(Context context, int resId, Locale newLocale) {
        // Works on a copy of the configuration, so the string is resolved in newLocale without
        // changing the caller's locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(newLocale);
        Context localizedContext = context.createConfigurationContext(config);
        String result = localizedContext.getString(resId);
        return result;
    }

    public static boolean isTabletUI(Context context) {
        return isTabletDevice() || isDesktopMode(context);
    }

    public static boolean isTabletDevice() {
        String deviceType = SemSystemProperties.get("ro.build.characteristics");
        // A missing or non-tablet characteristics value counts as not a tablet.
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

    public static boolean isLowResolutionDevice(Context context) {
        // The threshold is 2048*1024 = 2,097,152 pixels. For example, 1080x1920 (2,073,600) counts
        // as low resolution and 1440x2560 does not. Desktop mode never counts as low resolution.
        if (!isDesktopMode(context) && (getWindowWidth(context) * getWindowHeight(context)  < (2048*1024))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the per-side factor by which the image exceeds the screen, using whichever
     * orientation needs less shrinking. Each fit scale is capped at 1, so the result is at least 1
     * and images smaller than the screen give 1. Example: a 4000x3000 image on a 1080x1920 window
     * fits at 0.27 upright and 0.36 rotated, giving min(3.70, 2.78) = 2.78.
     */
    public static float getScreenRatio(int width, int height, Context context) {
        int scW = getWindowWidth(context);
        int scH = getWindowHeight(context);

        final RectF currScreenRect = new RectF(0, 0,scW, scH);
        final RectF  rotatedScreenRect = new RectF(0,0, scH, scW);
        final float[] matValues = new float[9];
        final RectF imageRect = new RectF(0, 0, width, height);
        final Matrix mat = new Matrix();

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
     * Treats imageSize as a pixel count, so each step divides it by i*i. It returns 1 when
     * imageSize <= maxSize. Otherwise it returns one more than the largest power of two tried.
     * Example: 5,000,000 vs 1,000,000 tests i=1 (5,000,000) and i=2 (1,250,000), stops at i=4
     * (312,500), and returns 2+1 = 3, which is not a power of two.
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
     * Sizes are areas, so the ratio is square-rooted to give a per-side factor. Example: 8,000,000
     * / 2,000,000 = 4 gives 2. Ratios below 1 are raised to 1, so the result is never under 1.
     */
    public static float getResizeRatio(float imageSize, float maxSize) {
        float ratio = imageSize / maxSize;
        if (ratio < 1.0f) {
            ratio = 1.0f;
        }
        return (float) Math.sqrt(ratio);
    }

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

                // The list always has numberOfImage entries, newest DATE_TAKEN first, padded with
                // nulls when the store holds fewer images. It returns null for a non-positive
                // count, a null or empty cursor, or any exception.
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

    public static String getPath(Context context, Uri uri) {
        String [] result = getPathAndId(context, uri);
        return result == null ? null : result[0];
    }

    /**
     * Takes the last path segment of a gallery provider URI. String.split drops trailing empty
     * strings, so a trailing slash still yields the last real segment. Other URIs return null.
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

    private static String mDateTaken = "";
    /**
     * Matches the exact DATA path. mIsFavoriteImage keeps its previous value when the cursor is
     * null or has no row.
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

    public static void getDateTakenFromFilePath(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaColumns.DATE_TAKEN }, MediaColumns.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                // Only the first date read is kept; later calls leave it unchanged until
                // resetDataTaken() restores the empty string.
                if (mDateTaken == "") {
                    int columnIndexDateTaken = cursor.getColumnIndex(MediaColumns.DATE_TAKEN);
                    mDateTaken = cursor.getString(columnIndexDateTaken);
                }
                cursor.close();
            }
        }
    }

    /**
     * Falls back to the current time when no date has been read or isGraceUX() is false. A stored
     * value that is not numeric makes Long.parseLong throw NumberFormatException.
     */
    public static long getDateTaken() {
        if (mDateTaken == null || mDateTaken == "" || !isGraceUX()) {
            return System.currentTimeMillis();
        }
        return Long.parseLong(mDateTaken);
    }

    public static void resetDataTaken() {
        if (mDateTaken != null && mDateTaken != "") {
            mDateTaken = "";
        }
    }

    public static String getPersonalPageRoot(Context context) {
        // A null context gives null rather than a storage path.
        if (context == null)
            return null;

        return SemPrivateModeManager.getPrivateStoragePath(context);
    }

    public static boolean isRTL(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // is layout direction Right-to-left
        return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
