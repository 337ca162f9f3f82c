/*
 * Saves an image buffer as a PNG file by converting its bytes to a Bitmap and compressing it; PNG
 * is lossless, so the quality value of 100 is ignored by compress.
 */
package com.samsung.android.codecfactory;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.portrait.imagehandler.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AndroidPngCodec extends AndroidGeneralCodec {
    private static final String TAG = "AndroidHeifCodec";

    private static void saveAsPng(String outputFileName, Bitmap bm) {
        File fOut = new File(outputFileName);
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream fos = new FileOutputStream(fOut)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            // Failures are logged and not passed to the caller.
            Log.i("saveAsPng", "file write fail");
        }
    }

    @Override
    public ByteBuffer encode(ByteBuffer imageBuffer, int width, int height, int stride, String path) {
        Log.i(TAG, "imageBuffer: " + imageBuffer);
        byte[] srcByteBuffer = new byte[imageBuffer.remaining()];
        // Copying advances the caller's buffer position to its limit.
        imageBuffer.get(srcByteBuffer);
        Bitmap bitmap = Utils.yuvToBitmap(srcByteBuffer, width, height);
        try {
            saveAsPng(path, bitmap);
            // Returns null in every case, and the file at path is the only output.
            return null;
        } catch (Exception e) {
            Log.i(TAG, "file write fail");
            return null;
        }
    }
}
