/*
 * Dispatches color conversions to and from NV21 by a color-space code. Only code 5 is handled, by
 * calling the native ARGB converters; any other code logs and returns -1 without touching
 * outputBuffer. A return of 0 means the native call was made, and callers size outputBuffer
 * themselves.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

import com.samsung.android.portrait.imagehandler.ImageHandlerJNI;

// This class is the interface class of imagehandler
public class SecPortraitColorConverter {

    private static final String TAG = "SecPortraitColorConverter";

    /**
     * width and height go unchanged to the native converter; SecPortraitDepthGeneric sizes
     * outputBuffer from even-rounded dimensions while passing the original ones here.
     */
    public static int convertImageColorToNV21(byte[] inputBuffer,
            byte[] outputBuffer,
            int inputColorSpace,
            int width, int height) {

        int ret_value = 0;
        switch (inputColorSpace) {
            case 5:
                ImageHandlerJNI.convertARGBtoNV21(inputBuffer, outputBuffer, width, height);
                break;
            default:
                ret_value = -1;
                Log.i(TAG, "convertImageColorToNV21: Not supported color space");
                break;
        }

        return ret_value;
    }

    public static int convertNV21toImageColor(byte[] inputBuffer,
            byte[] outputBuffer,
            int outputColorSpace,
            int width, int height) {
        int ret_value = 0;
        switch (outputColorSpace) {
            case 5:
                ImageHandlerJNI.convertNV21toARGB(inputBuffer, outputBuffer, width, height);
                break;
            default:
                ret_value = -1;
                Log.i(TAG, "convertNV21toImageColor: Not supported color space");
                break;
        }

        return ret_value;
    }

}
