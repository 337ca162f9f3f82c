/*
 * Resolves a media content Uri to a file path and decodes a reduced, EXIF-rotated preview bitmap
 * from that file. getPreviewBitmap reads the image bounds first and uses getResizeRatio for the
 * target dimensions and getSampleSize for the decoder subsampling, both against a limit of
 * 1024*1024*2 pixels. After scaling, it rotates the bitmap by the EXIF orientation.
 */
package com.sec.android.mimage.spe.states.doodle.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Reads the MediaStore DATA column of the first row; a null uri, an empty cursor or any
     * exception returns null, and exceptions are only logged.
     */
    public static String getPath(Context context, Uri uri) {
        String returnStr = null;

        if (uri != null) {
            try {
                Cursor cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);
                if (cur != null) {
                    if (!cur.moveToFirst()) {
                        cur.close();
                    } else {
                        int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                        returnStr = cur.getString(columnIndex);
                        cur.close();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, " Error in getting path " + e.getMessage());
            }
        }
        return returnStr;
    }

    /**
     * Takes a pixel-area ratio and returns its square root, so dividing each side by it brings the
     * area down to maxSize. For example, an area of 8M against 2M gives a ratio of 4 and a scale
     * of 2, while any area at or below maxSize gives 1.
     */
    public static float getResizeRatio(float imageSize, float maxSize) {
        float ratio = imageSize / maxSize;
        if (ratio < 1) {
            ratio = 1;
        }
        return (float) Math.sqrt((double) ratio);
    }

    /**
     * The increment and decrement cancel out whenever the loop ran. For example, 8M against 2M
     * ends the loop with 2, so the method returns 2, while 3M against 2M returns 1, as does any
     * image at or below maxSize.
     */
    public static int getSampleSize(int imageSize, int maxSize) {
        int sampleSize = 1;
        if (imageSize > maxSize) {
            // keep the last power of two that still leaves the image above maxSize
            for (int i = 1; imageSize / i > maxSize; i *= 2) {
                sampleSize = i;
            }
            sampleSize++;
        }
        if (sampleSize != 1) {
            sampleSize--;
        }
        return sampleSize;
    }

    public static Bitmap getPreviewBitmap(String filePath) {
        Bitmap bmp = null;
        // The first decode only fills outWidth and outHeight; it does not allocate pixels.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        // Odd dimensions are cut to the next lower even number before any size is computed.
        int tmpWidth = 0, tmpHeight = 0;
        if (o.outWidth % 2 == 0) {
            tmpWidth = o.outWidth;
        } else {
            tmpWidth = o.outWidth - 1;
        }
        if (o.outHeight % 2 == 0) {
            tmpHeight = o.outHeight;
        } else {
            tmpHeight = o.outHeight - 1;
        }

        // For 4000x3000, the area of 12M gives a scale of about 2.392 and a target of 1672x1254,
        // and getSampleSize returns 4 for the decode.
        float scale = getResizeRatio((float) tmpWidth * (float) tmpHeight, 1024f * 1024f * 2);
        int width = Math.round((float) tmpWidth / scale);
        int height = Math.round((float) tmpHeight / scale);

        o.inJustDecodeBounds = false;
        o.inSampleSize = getSampleSize(tmpWidth * tmpHeight, 1024 * 1024 * 2);

        Bitmap tmp = BitmapFactory.decodeFile(filePath, o);

        // A failed decode returns null before any scaling or rotation is done.
        if (tmp == null || tmp.getWidth() <= 0 || tmp.getHeight() <= 0) {
            return null;
        }
        // Resizes whatever the subsampled decode produced to the target computed from the full
        // dimensions.
        bmp = Bitmap.createScaledBitmap(tmp, width, height, true);

        // check Orientation
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            Log.e(TAG, " Error in getting Preview Bitmap " + e.getMessage());
        }

        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            // Only the three plain rotations are applied; flipped or transposed orientations pass
            // through unchanged.
            if ((orientation == ExifInterface.ORIENTATION_ROTATE_90) ||
                    (orientation == ExifInterface.ORIENTATION_ROTATE_180) ||
                    (orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                Bitmap toRecycle = bmp;
                Matrix matrix = new Matrix();
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                // A 90 or 270 degree turn swaps width and height, and the scaled bitmap is
                // recycled once the rotated copy exists.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); // rotating bitmap
                toRecycle.recycle();
            }
        }
        return bmp;
    }
}
