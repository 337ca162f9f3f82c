/*
 * Reads the EXIF orientation tag of an image file and maps it to a device orientation in degrees;
 * a second private mapping turns the same tag into object-orientation codes 0 to 3. A missing tag
 * counts as normal (1). An unreadable file yields 0, which equals ORIENTATION_UNDEFINED, so the
 * device mapping gives 270 for it, just as for a normal image.
 */
package com.samsung.android.portrait.imagehandler;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

public class OrientationManager {
    private static String TAG = "OrientationManager";
    /**
     * The result equals the EXIF rotation minus 90 degrees, modulo 360: 90 gives 0, 180 gives 90,
     * 270 gives 180, and normal gives 270; flip and transpose tags fall to the default of 270.
     */
    private static int convertDeviceOrientationFromExif(int exifOrientation){
        int conversionOrientation;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                conversionOrientation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                conversionOrientation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                conversionOrientation = 0;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                conversionOrientation = 270;
                break;
            default:
                conversionOrientation = 270;
                Log.i(TAG, "conversionDeviceOrientation is not defined in exif");
                break;
        }
        return conversionOrientation;
    }

    /**
     * Rotation 180 maps to 0, 270 to 1, 90 to 3, and normal, undefined or any other tag to 2.
     */
    private static int convertObjectOrientationFromExif(int exifOrientation){
        int conversionOrientation;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                conversionOrientation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                conversionOrientation = 1;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                conversionOrientation = 3;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                conversionOrientation = 2;
                break;
            default:
                conversionOrientation = 2;
                Log.i(TAG, "conversionDeviceOrientation is not defined in exif");
                break;
        }
        return conversionOrientation;
    }

    public static int getDeviceOrientationFromExif(String path) {
        int exifOrientation =getImageOrientationFromExif(path);
        return convertDeviceOrientationFromExif(exifOrientation);
    }

    public static int getImageOrientationFromExif(String imagePath){
        // Stays 1, meaning normal, when the file has no orientation tag.
        int orientation = 1;
        try {
            ExifInterface ei = new ExifInterface(imagePath);
            String exifData = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (exifData != null) {
                int deviceOrientation = Integer.parseInt(exifData);
                orientation = deviceOrientation;
            }
            Log.i(TAG, "getOrientationFromExif: " + ei.getAttribute(ExifInterface.TAG_ORIENTATION));

        } catch (IOException e) {
            e.printStackTrace();
            // 0 is ORIENTATION_UNDEFINED, so callers mapping this value treat an unreadable file
            // the same as an unrotated one.
            return 0;
        }
        return orientation;
    }
}
