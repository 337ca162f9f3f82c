/*
 * Copies EXIF metadata from an original image file onto a result file, and separately overwrites
 * the orientation tag of a single file. reWriteEXIF finds tag names by reflection over the public
 * static fields of ExifInterface. It reads each tag from the original, writes any non-null value
 * into the result, and saves once at the end. reWriteOrientation opens, sets and saves in one
 * step. An IOException from opening or saving is printed and the method returns.
 */
package com.samsung.android.portrait.imagehandler;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;

public class ReWriteEXIF {
    private static final String TAG = "DOFV_ReWriteEXIF";

    public static void reWriteEXIF(String sOri, String sResult) {
        ExifInterface oExif_OriginalImage;
        ExifInterface oExif_Output;
        try {
            oExif_OriginalImage = new ExifInterface(sOri);
            oExif_Output = new ExifInterface(sResult);
            for (Field field : ExifInterface.class.getFields()) {
                String tag = field.getName();

                Log.i(TAG, "Exifname: " + tag);

                try {
                    // Reading the static field yields its value, the tag name; constants that are
                    // not Strings throw ClassCastException on the cast and are skipped by the
                    // catch.
                    tag = (String) field.get(null);
                } catch (Exception e) {
                    continue;
                }
                // Width and length are left out so the result file keeps its own dimension tags
                // instead of taking the original's.
                if (ExifInterface.TAG_IMAGE_WIDTH.equals(tag) || ExifInterface.TAG_IMAGE_LENGTH.equals(tag)) {
                    continue;
                }
                if (tag != null) {
                    String value = oExif_OriginalImage.getAttribute(tag);
                    if (value != null) {
                        oExif_Output.setAttribute(tag, value);

                        Log.i(TAG, "Exifname: " + tag);
                        Log.i(TAG, "Exifname: " + value);
                    }
                }
            }

            // Every setAttribute above is held in memory until this single save writes the result
            // file.
            oExif_Output.saveAttributes();
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_ORIENTATION));
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_DATETIME));
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_MODEL));
            Log.i(TAG, "Exif::" + "ORIENTATION" + ":" + oExif_OriginalImage.getAttribute(ExifInterface.TAG_SOFTWARE));
        }
        catch (IOException e) {
          e.printStackTrace();
        }

    }

    public static void reWriteOrientation(String sDistination, String orientation) {
        try {
            ExifInterface oExif = new ExifInterface(sDistination);
            // The orientation string is stored as given, replacing any existing value before the
            // save.
            oExif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            oExif.saveAttributes();

            Log.i(TAG, "reWriteOrientation done:");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
