/*
 * Converts between the EXIF orientation tag and a rotation angle in both directions through
 * ExifInterface. Only the three pure rotations map to angles; I/O errors are logged, not thrown.
 */
package com.arcsoft.beautyface;

import android.media.ExifInterface;

import java.io.IOException;

/** Reads and writes a JPEG's EXIF orientation as a rotation in degrees (0, 90, 180 or 270). */
public class ImageExif {
    private static final String TAG = "ArcSoft_ImageExif";

    /** 0 when the file has no orientation or cannot be read. */
    public static int getExifOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed orientations also land here, so a flipped image reads as 0.
            default:
                return 0;
            }
        } catch (IOException e) {
            ArcLog.e(TAG, "getExifOrientation " + e);
            return 0;
        }
    }

    /** A failure to rewrite the file is only logged. */
    public static void setExifOrientation(String path, int angle) {
        int orientation;
        // Normalises the angle into 0..359 first, so -90 gives ((-90 % 360) + 360) % 360 = 270 and
        // 450 gives 90. An angle that is not a multiple of 90, such as 45, writes
        // ORIENTATION_NORMAL.
        switch (((angle % 360) + 360) % 360) {
        case 90:
            orientation = ExifInterface.ORIENTATION_ROTATE_90;
            break;
        case 180:
            orientation = ExifInterface.ORIENTATION_ROTATE_180;
            break;
        case 270:
            orientation = ExifInterface.ORIENTATION_ROTATE_270;
            break;
        default:
            orientation = ExifInterface.ORIENTATION_NORMAL;
            break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            // Rewrites the file in place, so the path must be writable.
            exif.saveAttributes();
        } catch (IOException e) {
            ArcLog.e(TAG, "setExifOrientation " + e);
        }
    }
}
