/*
 * Static image helpers that decode bitmaps from resources, files or byte arrays with
 * down-sampling, and that rotate, save and recycle them. Other helpers keep MediaStore image rows
 * in step with files on disk by inserting, scanning and deleting records keyed by file path. The
 * two decode methods call calculateInSampleSize, which calls prevPowerOf2, and rotateBitmap calls
 * recycleBitmap on its input. The only mutable state is mLastClickTime for the click debounce. The
 * decode methods and isFastDoubleClick are static synchronized, so they share the class lock.
 */
package com.arcsoft.beautyface;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArcUtils {
    private static final String TAG = "ArcSoft_ArcUtils";
    /**
     * mLastClickTime 最后点击的时间 用某一时间段内只允许点击一次保存按钮保存照片
     */
    private static long mLastClickTime = 0;

    /**
     * load Bitmap Form Drawable ID
     *
     */
    public static Bitmap getBitmapFromID(Context context, int resID){
        // ARGB_8888 asks for four bytes per pixel; the call yields null when the resource cannot
        // be decoded as an image.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return  BitmapFactory.decodeResource(context.getResources(), resID, opt);
    }
    /**
     * The caller must already hold the monitor of object, or wait throws
     * IllegalMonitorStateException; an interrupt is only logged and the method returns.
     */
    public static void waitWithoutInterrupt(Object object) {
        try {
            object.wait();
        } catch (InterruptedException e) {
            // Should not happen.
            ArcLog.w(TAG, "unexpected interrupt: " + object);
        }
    }


    public static int randomIntDataFromArray(int[] array){
        // Math.random is in [0, 1), so for length 3 a draw of 0.99 gives 2.97, cast to index 2; an
        // empty array throws ArrayIndexOutOfBoundsException.
        int index = (int)(Math.random() * array.length);
        return array[index];
    }

    /**
     * 旋转Bitmap
     * @param source 需要旋转的bitmap
     * @param degree 要旋转的度数
     * @param config 构建bitmap的config;
     * @return the bitmap after rotation;
     */
    public static Bitmap rotateBitmap(Bitmap source, int degree, Bitmap.Config config){
        // With degree 0 the same bitmap is returned, not recycled.
        Bitmap newSource = source;

        if (source == null || source.isRecycled()) {
            return null;
        }

        if (degree != 0) {
            Matrix mtx = new Matrix();
            mtx.reset();
            // The four corners as x,y pairs, (0,0), (w,h), (0,h) and (w,0), rotated about the
            // centre to find the bounding box of the turned image.
            float[] srctmp = {0, 0, source.getWidth(), source.getHeight(), 0, source.getHeight(),
                    source.getWidth(), 0};

            mtx.postRotate(degree, source.getWidth() / 2, source.getHeight() / 2);
            mtx.mapPoints(srctmp);

            float maxwidth = Math.max(srctmp[0], Math.max(srctmp[2], Math.max(srctmp[4], srctmp[6])));
            float minwidth = Math.min(srctmp[0], Math.min(srctmp[2], Math.min(srctmp[4], srctmp[6])

            ));
            float maxheight = Math.max(srctmp[1], Math.max(srctmp[3], Math.max(srctmp[5], srctmp[7])));
            float minheight = Math.min(srctmp[1], Math.min(srctmp[3], Math.min(srctmp[5], srctmp[7])));
            // The box sizes the new bitmap: 400x300 turned 90 degrees gives 300 by 400, and the
            // int cast drops any fraction from other angles.
            int newWid = (int) (maxwidth - minwidth);
            int newHgt = (int) (maxheight - minheight);

            mtx.reset();
            // Shifting by half the size difference centres the source on the new canvas: for
            // 400x300 at 90 degrees the shift is -50 in x and +50 in y, moving the centre
            // (200,150) to (150,200).
            mtx.setTranslate(-(source.getWidth() - newWid) / 2, -(source.getHeight() - newHgt) / 2);
            mtx.postRotate(degree, newWid / 2, newHgt / 2);
            newSource = Bitmap.createBitmap(newWid, newHgt, config);

            Canvas cv = new Canvas(newSource);
            cv.drawBitmap(source, mtx, new Paint());
            // After a non-zero rotation the source is recycled, so callers must use only the
            // returned bitmap.
            recycleBitmap(source);
        }
        return newSource;
    }

    /**
     * 安全释放Bitmap
     * @param bitmap Bitmap of Drawable
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 不保留源文件时，删除源图片及其媒体库记录
     *
     */
    public static void deleteSourceFile(boolean isKeepSrcFiles, String[] path, Context mContext) {
        // Nothing happens when sources are kept; null entries in path are skipped.
        if (!isKeepSrcFiles) {
            if (null != path) {
                for (int i = 0; i < path.length; i++) {
                    if (null == path[i]) {
                        continue;
                    }
                    File srouceFile = new File(path[i]);
                    if (srouceFile != null && srouceFile.exists()) {
                        // The delete result is not checked, and the lookup below runs whether or
                        // not a file was found.
                        srouceFile.delete();
                        ArcLog.e(TAG, "delete deleteSourceFile(),delete file : " + path[i]);
                    }

                    Cursor cursor = null;
                    int imageID = -1;
                    try {
                        // An id is taken only when exactly one row's DATA equals the path; zero or
                        // several matches leave -1, so no row is deleted.
                        cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID
                                },
                                MediaStore.Images.Media.DATA + " = ?",
                                new String[]{path[i]},
                                null);
                        if (cursor != null) {
                            if (cursor.getCount() == 1) {
                                cursor.moveToFirst();
                                imageID = cursor.getInt(0);
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                ArcLog.e(TAG, e.getMessage());
                            }
                        }
                    }
                    if (imageID != -1) {
                        mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + " = " + imageID,
                                null);
                    }
                }
            }
        }
    }

    /**
     * Only the parent directories of path are created, not the file itself.
     */
    public static void createFile(String path) {
        if (path != null) {
            File file = new File(path);
            String dirName = file.getParent();
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /*
     * 文件存在时，将其记录插入媒体库并通知媒体扫描
     */
    public static final boolean refreshDBRecords(Context mContext, String outfilename) {
        // Returns true whenever the file exists, without checking that the insert succeeded.
        boolean fileExist = false;
        if (mContext != null && outfilename != null) {
            File f = new File(outfilename);

            if (f.exists()) {
                fileExist = true;
                String title;
                String displayName;
                String path;

                String fileName = f.getName();
                title = fileName;
                displayName = fileName;
                path = f.getAbsolutePath();
                String mimeType = String.format("image/jpeg");
                // lastModified is in milliseconds and this column in seconds, so 12345 ms becomes
                // 12.
                long dateModify = f.lastModified() / 1000;
                long fileSize = f.length();
                ContentValues values = new ContentValues(6);
                values.put(MediaStore.Images.ImageColumns.TITLE, title);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateModify);
                values.put(MediaStore.Images.ImageColumns.SIZE, fileSize);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = mContext.getContentResolver();
                resolver.insert(uri, values);
                Uri data = Uri.parse("file://" + outfilename);
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
            }
        }
        return fileExist;
    }


    /**
     * Removes at most one MediaStore image row whose DATA equals the given path; the file on disk
     * is not touched.
     */
    public static final void deleteFileIfAlreadyExist(Context mContext, String mExifJPG) {
        if (mContext != null && mExifJPG != null) {
            Cursor cursor = null;
            Uri uri;
            String localPath;
            String strClause = MediaStore.Video.Media.DATE_TAKEN + " DESC"
                    + ", " + MediaStore.Video.Media._ID + " DESC";
            // 0 means no row found, and the delete below runs only for a non-zero id.
            int mTransientUriId = 0;

            try {
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
                        },
                        MediaStore.Images.Media.DATA + "=?",
                        new String[]{mExifJPG},
                        strClause);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        mTransientUriId = cursor.getInt(0);
                        localPath = cursor.getString(1);
                        // Rows come newest first; the loop stops at the first path matching
                        // ignoring case, and if none does, the last row's id is kept.
                        if (!localPath.equalsIgnoreCase(mExifJPG)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                    while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (mTransientUriId != 0) {
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mTransientUriId));
                mContext.getContentResolver().delete(uri, null, null);
            }
        }
    }

    /**************
     * decode files from storage
     */

    public static synchronized Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, so a sample size can be chosen before
        // pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Same two-pass decode from a byte array; a null array throws NullPointerException at
     * data.length.
     */
    public static synchronized Bitmap decodeSampledBitmapFromFile(byte[] data, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * options must already hold outWidth and outHeight from a bounds-only decode; the result is a
     * power of two, 1 when the image fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                // The ratio uses the shorter side: 4000x3000 with a 1000x1000 request gives
                // round(3000/1000) = 3. A ratio of 0 becomes 1 in the loop below, because the
                // float division by 0 gives Infinity.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory, so this is the maximum
            // sample size that can be used
            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // For 8000x1000 against 1000x1000 the size starts at 1; 8000000 exceeds the 2000000
            // cap, so it becomes 2, giving 2000000, and the loop stops.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

        }
        // Rounds down to a power of two, so 3 becomes 2 and 4000x3000 decodes at 2000x1500.
        return prevPowerOf2(inSampleSize);
    }

    public static int prevPowerOf2(int n) {
        // highestOneBit keeps only the top set bit, so 6 gives 4 and 8 stays 8.
        if (n <= 0) throw new IllegalArgumentException();
        return Integer.highestOneBit(n);
    }


    /**
     * Returns false for a null or recycled bitmap, an empty name or a file that cannot be opened,
     * and otherwise the compress result. The parent directory must exist already, which createFile
     * can ensure.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, Bitmap.CompressFormat format, String fileName) {
        boolean success = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            if (!TextUtils.isEmpty(fileName)) {
                FileOutputStream outstream = null;
                try {
                    outstream = new FileOutputStream(fileName);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (outstream != null) {
                    // Close failures are only printed and do not change the result.
                    success = bitmap.compress(format, 100, outstream);
                    try {
                        outstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return success;
    }

    /**
     * protected from double click...
     *
     * @return true if double click occur.
     */
    public static synchronized boolean isFastDoubleClick() {
        // A click within 500 ms of the last accepted one returns true and keeps the stored time.
        // Clicks at 1000, 1300 and 1600 ms give false, true, false.
        long time = System.currentTimeMillis();
        if (time - mLastClickTime < 500) {
            return true;
        } else {
            mLastClickTime = time;
            return false;
        }
    }

}
