/*
 * Static helpers for the collage screens: they scale images down, turn a content Uri into a file
 * path, size and orientation through MediaStore, build TalkBack content descriptions and pick a
 * save folder from the collage items. For a missing local path they fall back to a cloud thumbnail
 * path, and for orientation to HEIF EXIF data or container metadata. Each MediaStore helper opens
 * its own cursor on the Uri's first row and closes it before a normal return, so the helpers can
 * be called in any order. ImageMetaData carries what getUriMetaData gathers. The only shared state
 * is the SEP9_5_VERSION field that iSEP9_5_version reads.
 */
package com.sec.android.mimage.photoretouching.multigrid.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.samsung.android.media.SemHEIFCodec;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.data.CollageItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CollageUtils {
    /**
     * Public and not final, so any code can change it; iSEP9_5_version compares against it.
     */
    public static int SEP9_5_VERSION = 2701;
    private static final String TAG = "PEDIT_CollageUtils";

    /**
     * Never returns less than 1 because a ratio below 1 is clamped before the square root. For
     * example, imageSize 4,000,000 and maxSize 1,000,000 give ratio 4 and result 2, while 500,000
     * over 1,000,000 gives 1. When the sizes are pixel counts, the square root turns the area
     * ratio into a per-side factor.
     */
    public static float getResizeRatio(final float imageSize, final float maxSize) {
        final float ratio = imageSize / maxSize;
        final float resizeCoefficient = (ratio < 1.0f) ? 1.0f : ratio;
        return (float)Math.sqrt(resizeCoefficient);
    }

    /**
     * Doubles index while srcLength / index stays above dstLength, keeps the last such index and
     * then adds one. For example, src 1000 and dst 300 set 1 and then 2, stop at index 4 because
     * 250 is not above 300, and return 3. Returns 1 when srcLength is not above dstLength.
     */
    public static int getSampleSize(final int srcLength, final int dstLength) {
        int sampleSize = 1;
        if (srcLength > dstLength) {
            for (int index = 1; srcLength / index > dstLength;index = index * 2) {
                sampleSize = index;
            }
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * Joins the lines with '\n', so every line ending becomes '\n' and the text ends in '\n'
     * whenever there is at least one line; an empty resource gives "". Returns null if reading
     * throws.
     */
    public static String readRawTextFile(final Context ctx, final int resId) {
        final InputStream inputStream = ctx.getResources().openRawResource(resId);
        final InputStreamReader inputreader = new InputStreamReader(inputStream);
        final BufferedReader buffreader = new BufferedReader(inputreader);
        final StringBuilder text = new StringBuilder();
        try {
            String line;
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return text.toString();
    }

    /**
     * Accepts null and already recycled bitmaps, so calls after the first do nothing.
     */
    public static void recycleBitmap(final Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Returns the "_data" column of the Uri's first MediaStore row; null when the uri is null, the
     * cursor is null, there is no row or anything throws.
     */
    public static String getPath(final Context context, final Uri uri) {
        String path = null;
        try {
            if (uri != null) {
                final Cursor cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);


                if (cur == null) {
                    return null;
                }

                if (!cur.moveToFirst()) {
                    cur.close();
                    return null;
                }

                int columnIndex = cur.getColumnIndex("_data");
                path = cur.getString(columnIndex);

                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    /**
     * Returns null for a null uri, a null cursor, an empty cursor or any exception. Otherwise it
     * returns an ImageMetaData, even when the path ends up null.
     */
    public static ImageMetaData getUriMetaData(final Context context, final Uri uri) {
        ImageMetaData data = null;
        try {
            if (uri != null) {
                final Cursor cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);

                if (cur != null) {
                    if (!cur.moveToFirst()) {
                        cur.close();
                        return null;
                    }
                    int columnIndex = cur.getColumnIndex("_data");
                    String path = cur.getString(columnIndex);

                    Log.i(TAG, "path = " + path);

                    // No local path: fall back to the cloud thumbnail
                    if (path == null || path.isEmpty()) {
                        columnIndex = cur.getColumnIndex("_id");
                        String cloudID = cur.getString(columnIndex);
                        path = getCloudThumbPath(context, cloudID);
                    }

                    // File existence is only logged; a missing file still yields metadata holding
                    // that path.
                    if (path != null) {
                        File file = new File(path);

                        if (file.exists()) {
                            Log.i(TAG, "Path and File exist");
                        } else {
                            Log.i(TAG, "Path exist, File not exist");
                        }
                    }

                    // Width and height come from the same row and are read before the cursor is
                    // closed.
                    columnIndex = cur.getColumnIndex("width");
                    final int width = cur.getInt(columnIndex);

                    columnIndex = cur.getColumnIndex("height");
                    final int height = cur.getInt(columnIndex);

                    cur.close();

                    data = new ImageMetaData(uri, path, width, height);
                }
            }
        } catch (Exception e)  {
            e.printStackTrace();
            Log.i(TAG, "Exception = " + e.toString());
        }
        return data;
    }

    /**
     * Looks up cloud_thumb_path in Constants.FILES_TABLE_URI for rows whose cloud_id is in the
     * given id, which is pasted into the selection text as is. Returns the first row's value, or
     * null for a null cursor, no match or an error while reading. The query call sits outside the
     * try, so an exception it throws reaches the caller; getUriMetaData catches it.
     */
    public static String getCloudThumbPath(final Context context, String cloudID) {
        String cloud_thumb_path = null;
        Log.i(TAG, "cloudID = "+ cloudID);
        final String where = "cloud_id IN (" + cloudID + ")";
        final String[] projectionIn = {"cloud_thumb_path"};
        Cursor c = context.getContentResolver().query(Constants.FILES_TABLE_URI, projectionIn, ""+where, null, null);
        try {
            if (c == null) {
                Log.i(TAG, "Cursor null");
                return null;
            }
            if (c.moveToFirst()) {
                cloud_thumb_path = c.getString(c.getColumnIndex("cloud_thumb_path"));
                Log.i(TAG, "cloud_Thumb_Path "+cloud_thumb_path);
                return cloud_thumb_path;
            }
        } catch (Exception ex) {
            Log.i(TAG, "error: " + ex.getMessage(), ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return cloud_thumb_path;
    }

    public static class ImageMetaData {
        private Uri uri;
        private String path;
        private int width;
        private int height;

        public ImageMetaData(final Uri uri, final String path, final int width, final int height) {
            this.uri = uri;
            this.path = path;
            this.width = width;
            this.height = height;
        }

        /**
         * Leaves width and height at 0.
         */
        public ImageMetaData(final Uri uri, final String path) {
            this.uri = uri;
            this.path = path;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(final Uri uri) {
            this.uri = uri;
        }

        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(final int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(final int height) {
            this.height = height;
        }
    }


    /**
     * Reads the density from the Activity's default display; a null or non-Activity context, such
     * as the application context, gives 1.0.
     */
    public static float getDisplayDensity(Context mContext) {
        float lDensity = 1.0f;

        if (mContext != null && (mContext instanceof Activity)) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext)
                    .getWindowManager().getDefaultDisplay().getMetrics(dm);
            lDensity = dm.density;
        }
        return lDensity;
    }

    /**
     * True once the platform's vendor version reaches SEP9_5_VERSION. Stock Android has no vendor
     * version (0).
     */
    public static boolean iSEP9_5_version() {
        // Compares the constant 0 with the field, so the result depends only on SEP9_5_VERSION:
        // true when it is 0 or less, false with its initial 2701.
        if (0 >= SEP9_5_VERSION ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 for a null uri, no cursor, no row, a negative degree or an exception. A
     * non-negative degree other than 0, 90, 180 or 270 gives 1. For example, 90 becomes 6.
     */
    public static int getOrientationViaMediaStore(final Context context, final Uri uri) {
        int rotation = -1;

        try {
            if (uri != null) {
                final Cursor cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);

                if (cur == null) {
                    return rotation;
                }

                if (!cur.moveToFirst()) {
                    cur.close();
                    return rotation;
                }

                int columnIndex = cur.getColumnIndex("orientation");
                final int degree = cur.getInt(columnIndex);

                // Map degrees to EXIF orientation values
                if (degree >= 0) {
                    rotation = 1;
                    switch (degree) {
                    case 0:
                        rotation = 1;
                        break;
                    case 90:
                        rotation = 6;
                        break;
                    case 180:
                        rotation = 3;
                        break;
                    case 270:
                        rotation = 8;
                        break;
                    default:
                        break;
                    }
                }

                cur.close();
            }
        } catch (Exception e)  {
            e.printStackTrace();
            Log.i(TAG, "Exception = " + e.toString());
        }

        return rotation;
    }

    /**
     * Returns an EXIF orientation code. It first reads the tag from the EXIF block that
     * SemHEIFCodec extracts. When there is no block, or the tag is absent (-1), it reads the
     * container rotation instead. The result stays -1 only if both sources fail.
     */
    public static int getOrientationForHEIFImage(String imagePath) {
        int rotation = -1;
        try {
            byte[] exif = SemHEIFCodec.getExifData(imagePath);
            if (exif != null) {
                ExifInterface mEx = new ExifInterface(new ByteArrayInputStream(exif));
                rotation = mEx.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            }

            // Fall back to the container's rotation metadata
            if (rotation == -1 || exif == null) {
                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                try {
                    mRetriever.setDataSource(imagePath);
                    String degree = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_IMAGE_ROTATION);
                    if (degree != null) {
                        rotation = 1;
                        // Any other value, including 0, keeps 1 (normal).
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
                } finally {
                    // Releases the retriever even when setDataSource or parsing throws.
                    mRetriever.release();
                }
            }

        } catch (IOException e)  {
            e.printStackTrace();
            Log.i(TAG, "Exception = " + e.toString());
        }
        return rotation;
    }

    /**
     * Maps the EXIF tag of the Uri's stream to degrees (0, 90, 180 or 270), the reverse of the two
     * methods above. A missing or unrecognised tag gives 0. The result is -1 only for null
     * arguments or an IOException raised before the switch.
     */
    public static int getRotateDegreeForCloudImage(final ContentResolver contentResolver, final Uri imageUri) {
        int rotation = -1;
        if (contentResolver != null && imageUri != null) {
            try {
                InputStream inputStream = contentResolver.openInputStream(imageUri);
                ExifInterface mEx = new ExifInterface(inputStream);
                if (mEx != null) {
                    int mExOrientation = mEx.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (mExOrientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotation = 0;
                            break;
                    }
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * A null description gives "". Otherwise the description is returned, with ", " and the button
     * string appended when context is non-null and TalkBack is on. For example, "Save" becomes
     * "Save, " followed by R.string.button.
     */
    public static String getContenDescriptionButton(final Context context, final String contentDescription) {
        String contentDescriptionString = contentDescription != null ? contentDescription : "";
        if (contentDescription != null) {
            StringBuilder contentDescriptionBuilder = new StringBuilder(contentDescriptionString);
            if (context != null && Utils.isTalkBackEnabled(context)) {
                String buttonString = context.getString(R.string.button);
                contentDescriptionBuilder.append(", " + buttonString);
            }
            contentDescriptionString = contentDescriptionBuilder.toString();
        }
        return contentDescriptionString;
    }

    /**
     * Like getContenDescriptionButton, but with TalkBack on it also appends ", " and the selected
     * string whenever iSEP9_5_version is false, which holds with the initial SEP9_5_VERSION.
     */
    public static String getContentDescriptionButtonWithSelection(final Context context, final String contentDescription) {
        String contentDescriptionString = contentDescription != null ? contentDescription : "";
        if (contentDescription != null) {
            StringBuilder contentDescriptionBuilder = new StringBuilder(contentDescription);
            if (context != null && Utils.isTalkBackEnabled(context)) {
                String buttonString = context.getString(R.string.button);
                String selectedString = context.getString(R.string.selected);

                contentDescriptionBuilder.append(", " + buttonString);
                if (!iSEP9_5_version()) {
                    contentDescriptionBuilder.append(", " + selectedString);
                }
            }

            contentDescriptionString = contentDescriptionBuilder.toString();
        }
        return contentDescriptionString;
    }

    /**
     * A resId of 0 or less returns null without touching context.
     */
    public static String getString(final Context context, int resId) {
        return (resId > 0 ? context.getString(resId) : null);
    }

    /**
     * Returns the directory of the first item whose path contains the personal page root and
     * exists on disk. For example, "/x/y/p.jpg" gives "/x/y" with no trailing slash. Null for a
     * null list, a null root or no match.
     */
    public static String getSaveDirPathForPrivate(final Context context, ArrayList<CollageItem> items) {
        String resultDirPath = null;
        String personalPage = Utils.getPersonalPageRoot(context);

        if (items != null) {
            for (CollageItem item : items) {
                String path = item.getFilePath();
                if (path != null && personalPage != null && path.contains(personalPage)) {
                    if (new File(path).exists()) {
                        resultDirPath = path.substring(0, path.lastIndexOf('/'));
                        break;
                    }
                }
            }
        } else {
            return null;
        }
        return resultDirPath;
    }

    /**
     * Same as getSaveDirPathForPrivate without the root filter: the first existing path in list
     * order decides.
     */
    public static String getSaveDirPath(ArrayList<CollageItem> items) {
        String resultDirPath = null;
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                CollageItem item = items.get(index);
                String path = item.getFilePath();
                if (path != null) {
                    if (new File(path).exists()) {
                        resultDirPath = path.substring(0, path.lastIndexOf('/'));
                        break;
                    }
                }
            }
        } else {
            return null;
        }
        return resultDirPath;
    }
}
