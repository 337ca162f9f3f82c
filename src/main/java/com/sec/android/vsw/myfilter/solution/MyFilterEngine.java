/*
 * Applies a filter to a bitmap through one of three native paths, chosen by comparing the loaded
 * library version against fixed thresholds. Version 2.0.4 or later, with both filter parameters
 * and a file name, uses ProcessBitmapV2 with a grain template decoded once and cached. Version
 * 1.1.7 or later uses ProcessBitmap on the given bitmap. Older libraries run ProcessRGBA into a
 * fresh bitmap, which is returned instead of the input. isVersionSupported calls GetLibVersion on
 * every check.
 */
package com.sec.android.vsw.myfilter.solution;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.context.sdk.samsunganalytics.internal.sender.c;

import java.nio.ByteBuffer;

public abstract class MyFilterEngine {
    public static Context context;
    /**
     * Static cache, so the template file is decoded only once and reused by every later V2 call.
     */
    public static Bitmap grainTemplate;

    static {
        System.loadLibrary("MyFilter.camera.samsung");
    }

    public static native void ProcessRestoration(String fileName, float[] bUsefunParam, float[] fSharpenParam);

    public static native void ProcessRestorationV2(String InputPath, String OutputPath, float[] fSharpenParam, float[] fNR1Param, float[] fNR2Param, float[] fNRSParam, int pow_limit, int YUV420_to_RGB);

    public static native void ProcessBitmap(Bitmap input_frame, byte[] input_YUV, int mWidth, int mHeight, double mZoom);

    public static native void ProcessBitmapV2(Bitmap input_frame, byte[] input_YUV, Bitmap input_GrainTemplate, byte[] mFilterParams_Byte, String fileName, double mZoom);

    public static native void ProcessRGBA(byte[] input_RGBA, byte[] output_RGBA, byte[] input_YUV, int mWidth, int mHeight, double mZoom);

    public static native void GenerateVignettingMask(Bitmap input_frame, Bitmap mask_frame, float[] vignetting, byte[] convertedBuffer);

    public static native String GetLibVersion();

    public static Bitmap applyFilter(Bitmap bitmap, Bitmap bitmap_YUV, byte[] filterParams_Byte, String fileName) {
        Log.i("MyFilterEngine-AAR,123,250110", "processRGBA - Begin");
        // If the parameters or the file name are null, even a new library falls through to the
        // 1.1.7 path.
        if (isVersionSupported("2.0.4") && filterParams_Byte != null && fileName != null) {
            if (grainTemplate == null) {
                grainTemplate = BitmapFactory.decodeFile("/system//cameradata/myfilter/GrainTemplateImage");
                // The copy is ARGB_8888 and immutable, since the second argument is false.
                grainTemplate = grainTemplate.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Both newer paths return the same bitmap object that was passed in.
            ProcessBitmapV2(bitmap, c.F(bitmap_YUV), grainTemplate, filterParams_Byte, fileName, 1.0d);
            Log.i("MyFilterEngine-AAR,123,250110", "processBitmap - End");
        } else if (isVersionSupported("1.1.7")) {
            Log.i("MyFilterEngine-AAR,123,250110", "processBitmap - Begin");
            int dstWidth = bitmap.getWidth();
            int dstHeight = bitmap.getHeight();
            ProcessBitmap(bitmap, c.F(bitmap_YUV), dstWidth, dstHeight, 1.0d);
            Log.i("MyFilterEngine-AAR,123,250110", "processBitmap - End");
        } else {
            int dstWidth2 = bitmap.getWidth();
            int dstHeight2 = bitmap.getHeight();
            // The RGBA path needs a separate ARGB_8888 destination of the same size as the input.
            Bitmap dstBitmap = Bitmap.createBitmap(dstWidth2, dstHeight2, Bitmap.Config.ARGB_8888);
            byte[] buffer_Src = c.F(bitmap);
            byte[] buffer_Dst = c.F(dstBitmap);
            ProcessRGBA(buffer_Src, buffer_Dst, c.F(bitmap_YUV), dstWidth2, dstHeight2, 1.0d);
            ByteBuffer byteBuffer = ByteBuffer.wrap(buffer_Dst);
            // copyPixelsFromBuffer reads from the buffer's current position, so the position must
            // be at 0.
            byteBuffer.rewind();
            dstBitmap.copyPixelsFromBuffer(byteBuffer);
            bitmap = dstBitmap;
        }
        Log.i("MyFilterEngine-AAR,123,250110", "processRGBA - End");
        return bitmap;
    }

    // True when the native library version is at least the required version
    public static boolean isVersionSupported(String requiredVersion) {
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character.
        String[] parsedRequiredVersion = requiredVersion.split("\\.");
        // Only the text before the first comma is compared; for example "2.1.0,abc" becomes ["2",
        // "1", "0"].
        String[] parsedCurrentVersion = GetLibVersion().split(",")[0].split("\\.");
        // Compares parts from the left and stops at the first difference: required 2.0.4 against
        // 2.1.0 is equal at index 0, then 0 < 1 at index 1, so the result is true; against 1.9.9,
        // 2 > 1 at index 0 gives false.
        for (int i = 0; i < parsedCurrentVersion.length; i++) {
            if (Integer.parseInt(parsedRequiredVersion[i]) > Integer.parseInt(parsedCurrentVersion[i])) {
                return false;
            }
            if (Integer.parseInt(parsedRequiredVersion[i]) < Integer.parseInt(parsedCurrentVersion[i])) {
                return true;
            }
        }
        // Equal versions count as supported.
        return true;
    }
}
