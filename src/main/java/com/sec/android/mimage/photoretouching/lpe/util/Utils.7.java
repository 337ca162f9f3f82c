package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.media.SemHEIFCodec;
import com.sec.android.mimage.photoretouching.R;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Utils {
    public static void logE(String message) {
        Log.e("PEDIT_Utils", message);
    }

    public static void logD(String message) {
        Log.d("PEDIT_Utils", message);
    }

    public static void logI(String message) {
        Log.i("PEDIT_Utils", message);
    }

    private static int mPreviewWidth = 1920;
    private static int mPreviewHeight = 1080;

    public static void setPreviewSize(int width, int height) {
        mPreviewWidth = 360;
        mPreviewHeight = 640;
    }

    /**
     * A null title gives "" and a null context gives the title alone. The "selected" suffix is
     * added only when iSEP9_5_version() returns false.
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
     * Returns the text after the last '/', e.g. "dir/a.jpg" gives "a.jpg". Returns null when the
     * only '/' is at index 0 or there is none, e.g. "/a.jpg" gives null. An empty path throws
     * StringIndexOutOfBoundsException.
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

    public static void sendBrToGallery(Context context) {
        Log.d("PEDIT_Utils","GSEStickers....sendBrToGallery....");
        Intent intent = new Intent();
        // Lets the broadcast reach the gallery even while its package is in the stopped state.
        // setPackage below limits delivery to that one package.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.sec.android.gallery3d");
        intent.setAction("samsung.stickercenter.intent.PROCESS_COMPLETE");
        intent.putExtra("extra_process_no", 99);
        context.sendBroadcast(intent);
    }

    /**
     * Returns 0 when getPackageInfo returns null and -1 on any exception, including a package that
     * is not installed.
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
     * A missing gallery package yields -1, so it counts as unsupported.
     */
    public static boolean isRedDotFeatureSupport(Context context) {
        long versionCodeGallery = getPackageVersionCode("com.sec.android.gallery3d", context);
        long versionCodeForRedDotServ = 540200002L;
        return (versionCodeGallery >= versionCodeForRedDotServ) ? true : false;
    }

    /**
     * The whole file is mapped and read as big-endian ints, the ByteBuffer default. Trailing bytes
     * that do not fill an int are dropped, e.g. a 10-byte file gives 2 ints. Returns null on
     * IOException.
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
     * Returns the second whitespace-separated word of the configured brand name, e.g. "X Y Z"
     * gives "Y". Returns "" when the value is null or has fewer than two words.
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
     * Ids 2 and 3 give a fully transparent 360x360 bitmap, since a new ARGB_8888 bitmap starts
     * transparent. Any other id except 1 returns null.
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
                // The circle is centred at (180, 180) with radius 137. Its fill is white at alpha
                // 178 of 255.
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

    /**
     * month is 1-based, so 1 gives "Jan" and 12 gives "Dec". Values outside 1..12 throw
     * ArrayIndexOutOfBoundsException. Locale.ENGLISH keeps the name the same on every device
     * locale.
     */
    public static String getMonthName(int month) {
        String monthName = new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
        return monthName;
    }

    public static boolean isBixbyFeatureSupported() {
        String strTrue = "TRUE";
        boolean isSupportBixby = false;
        SemFloatingFeature feature = SemFloatingFeature.getInstance();
        String bixbyStr = feature.getString("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY", (String) null);
        if (bixbyStr != null && bixbyStr.length() > 0) {
            // This check ignores case and only looks for "TRUE" anywhere in the value.
            isSupportBixby = bixbyStr.toUpperCase().contains(strTrue);
        }
        return isSupportBixby;
    }

    /**
     * Returns -1 for a null uri, an empty result, a negative degree or any exception. A
     * non-negative degree other than 90, 180 or 270 gives 1.
     */
    public static int getOrientationViaMediaStore(ContentResolver contentResolver, Uri uri) {
        int rotation = -1;
        if (uri != null) {
            try {
                Cursor cur = MediaStore.Images.Media.query(contentResolver, uri, null);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        // If the column is absent this returns -1 and getInt may throw. The catch
                        // below then leaves the result at -1.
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
     * Only IOException is caught here. A non-numeric rotation string or a runtime failure in
     * setDataSource reaches the caller.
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
     * Process-wide singleton that batches usage log entries and sends them through
     * broadcastGsimLogs. Only getInstance is synchronized.
     */
    public static class GSIMLogs {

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

        public String[] EXTRA_ASPECT_RATIO = new String[] {"1_1", "1_16"};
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
         * Keeps the Context from the first call. Later contexts are ignored until onDestroy clears
         * the instance.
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
         * Entries are keyed by feature, so a later entry for the same feature replaces the earlier
         * one. Only the last value per feature is sent. After onDestroy the cache is null and this
         * does nothing.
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
         * The array is sized to the whole cache, but only aspect ratio, layout, margin, roundness
         * and background are written, in that fixed order. Entries under other keys, such as the
         * AGIF ones, leave their slots null and are dropped by clear() without being sent.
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

                Utils.broadcastGsimLogs(context, contentValues);
                gsimlogsCache.clear();
                // Resetting the flags lets margin and roundness be logged again after each flush,
                // once each at most.
                isMarginDone = isRoundnessDone = false;
            }
        }

        private static ContentValues bundleData(String feature,String extra) {
            ContentValues contentValue = new ContentValues();
            contentValue.put("app_id", "com.sec.android.mimage.photoretouching");
            contentValue.put("feature", feature);
            contentValue.put("extra", extra);
            return contentValue;
        }

        /**
         * index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
         */
        public void insertAspectRatioGsimLog(int index) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_ASPECT_RATIO_C100, EXTRA_ASPECT_RATIO[index]);
            cacheGSIMLogs(gsimDataModel);
        }

        /**
         * The first index is the image count, e.g. (3, 2) logs "Layout_3_2". Rows 0, 1 and 7 are
         * empty, so nothing is logged for them. Column 0 logs an empty extra.
         */
        public void insertLayoutGsimLog(int noOfImagesIndex, int innerLayoutIndex) {
            if (noOfImagesIndex >= 0 && noOfImagesIndex < EXTRA_LAYOUT.length && innerLayoutIndex >= 0 && innerLayoutIndex < EXTRA_LAYOUT[noOfImagesIndex].length) {
                GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_LAYOUT_C200, EXTRA_LAYOUT[noOfImagesIndex][innerLayoutIndex]);
                cacheGSIMLogs(gsimDataModel);
            }
        }

        /**
         * Each border option is cached only once until the next flushGSIMLogs. Any index other
         * than 0 sets the roundness flag.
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

        /**
         * backgroundIndex must be 0..28, with 0 meaning "Color".
         */
        public void insertBackgroundGsimLog(int backgroundIndex) {
            GSIMDataModel gsimDataModel = new GSIMDataModel(FEATURE_BACKGROUND_C400, EXTRA_BACKGROUND[backgroundIndex]);
            cacheGSIMLogs(gsimDataModel);
        }

        /**
         * The pop-up, shuffle, swap and image-count logs go through insertLog instead of the
         * cache. No flush includes them.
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

        public void insertAgifRatioInGSIMLog(int index) {
            // Index 0-3 gives "Original", 4-7 gives "11", 8-11 gives "43" and 12-15 gives "169".
            // An index of 16 or more throws.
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
         * Sends every cached entry with the map key as its feature. Border entries therefore go
         * out with the feature "Margin" or "Roundness" rather than C300. The border flags are not
         * reset here.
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
         * Clearing the static instance makes the next getInstance build a fresh one with a new
         * context. Old references keep a null cache, so their caching and flush calls do nothing.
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

}
