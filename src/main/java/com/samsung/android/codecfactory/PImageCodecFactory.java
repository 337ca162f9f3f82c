/*
 * Maps a format name to a new codec instance; matching is exact, so only the listed spellings are
 * accepted.
 */
package com.samsung.android.codecfactory;

import android.util.Log;

public class PImageCodecFactory {
    static final String TAG = "PImageCodecFactory";

    public static PImageCodec create(String enumCodec) {
        Log.i(TAG, "create");
        // A null name throws a NullPointerException from the String switch, and mixed case such as
        // "Jpg" falls through to default.
        switch (enumCodec) {
            case "JPG":
            case "jpg":
            case "JPEG":
            case "jpeg":
                return new AndroidJpgCodec();
            case "PNG":
            case "png":
                return new AndroidPngCodec();
            case "HEIC":
            case "HEIF":
            case "heic":
            case "heif":
                return new AndroidHeicCodec();
            default:
                Log.e(TAG, "create: " + enumCodec + "is not supported.");
                // Callers must check for null, which marks an unsupported format.
                return null;
        }
    }
}
