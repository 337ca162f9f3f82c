/*
 * Reads the EXIF orientation tag of an image file and turns it into the rotation value that
 * setInputBitmap stores as deviceOrientation; a second mapping turns the same tag into a
 * quarter-turn index.
 */
package com.samsung.android.media.portraitviewerinterface.addPortrait;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class OrientationManager {
    private static String TAG = "OrientationManager";

    /**
     * Equals (EXIF rotation + 270) mod 360: rotate 90 gives 0 and rotate 180 gives 90, while
     * normal or undefined gives 270. Flipped, transposed and unknown values also fall through to
     * 270.
     */
    private static int convertDeviceOrientationFromExif(int seExifOrientation) {
        switch (seExifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED: {
                return 270;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                return 0;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                return 90;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                return 180;
            }
            default:
                Log.i(TAG, "conversionDeviceOrientation is not defined in exif");
        }

        return 270;
    }

    /**
     * Equals (EXIF quarter turns + 2) mod 4: rotate 90 gives 3 and rotate 270 gives 1. Any other
     * value gives 2, the same as normal.
     */
    private static int convertObjectOrientationFromExif(int seExifOrientation) {
        switch (seExifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED: {
                return 2;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                return 3;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                return 0;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                return 1;
            }
            default:
                Log.i(TAG, "conversionDeviceOrientation is not defined in exif");
        }

        return 2;
    }

    public static int getDeviceOrientationFromExif(String imgPath) {
        return convertDeviceOrientationFromExif(getImageOrientationFromExif(imgPath));
    }

    /**
     * Returns 1, the EXIF normal value, when the tag is missing, and 0, the undefined value, when
     * the file cannot be read; both map to 270 in the device conversion.
     */
    public static int getImageOrientationFromExif(String imgPath) {
        ExifInterface exif;
        int orientation = 1;

        try {
            exif = new ExifInterface(imgPath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (orientString != null) {
                orientation = Integer.parseInt(orientString);
            }
            Log.i(TAG, "getOrientationFromExif: " + exif.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return orientation;
    }
}
