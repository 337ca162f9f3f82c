package com.samsung.bgpsegmenter;

import android.graphics.Bitmap;
import android.util.Log;

/*
 * Utility class to process the raw instance segmentation mask.
 */

public class BGPSegmenterUtility {

    static {
        // This load is not caught, so a failure aborts class initialisation and every later use of
        // the class fails too.
        System.loadLibrary("bgpsegmenter.samsung");
    }

    /*
     * processMask checks the input and passes the raw instance mask and labels to the native
     * preprocessMask. Returns -1 on invalid input.
     * Parameters:
     *  inputBitmap                 Image from application, has to be ARGB_8888
     *  numOfInstance               number of instance output from bgp segmenter
     *  inputRawMask                raw instance mask retrieved from bgp segmenter
     *  inputRawLabels              raw labels retrieved from bgp segmenter
     *  originDimension             remap value, 0 - 255
     */
    public final int processMask(Bitmap inputBitmap, int numOfInstance, int[] inputRawMask,
                            int[] inputRawLabels, int originDimension) {
        // A null bitmap throws here, before any of the checks below can return -1.
        int height = inputBitmap.getHeight();
        int width = inputBitmap.getWidth();
        int dimension = width * height;

        final String TAG = "BGPSegmenterUtility";

        Log.i(TAG, "version : v1.1.0");

        if (inputBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Log.e(TAG, "input_image should be of format ARGB_8888");
            return -1;
        }
        // Mask and labels must each hold exactly one entry per pixel, width * height.
        if (dimension != inputRawMask.length) {
            Log.e(TAG, "input_image dimension " + dimension + " instance mask dimension " + inputRawMask.length
                    + "do not match! Returning without process");
            return -1;
        }
        if (dimension != inputRawLabels.length) {
            Log.e(TAG, "input_image dimension " + dimension + " labels dimension " + inputRawLabels.length
                    + "do not match! Returning without process");
            return -1;
        }
        // Only zero is rejected here; any other count is passed on to the native call.
        if (numOfInstance == 0) {
            Log.e(TAG, "No instance detected! Returning without process");
            return -1;
        }
        // Both ends are inclusive, so 0 and 255 are accepted.
        if (originDimension < 0 || originDimension > 255) {
            Log.e(TAG, "Remap value range is 0 - 255, received " + originDimension + "! Returning without process");
            return -1;
        }
        Log.i(TAG, "processmask start");

        // The native result is returned unchanged, so callers see its own codes as well as the -1
        // from the checks above.
        int ret = preprocessMask(inputBitmap, numOfInstance, inputRawMask, inputRawLabels,
                originDimension);
        Log.i(TAG, "processmask end");
        return ret;
    }

    private native int preprocessMask(Bitmap inputBitmap, int numOfInstance, int[] inputRawMask,
                                 int[] inputRawLabels, int originDimension);
}
