/*
 * Writes an image buffer to a HEIC file: encode copies the buffer's remaining bytes, turns them
 * into a Bitmap with Utils.yuvToBitmap, and hands the Bitmap to HeifWriter at quality 100.
 */
package com.samsung.android.codecfactory;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.heifwriter.HeifWriter;

import com.samsung.android.portrait.imagehandler.Utils;

import java.nio.ByteBuffer;

public class AndroidHeicCodec extends AndroidGeneralCodec {
    private static final String TAG = "AndroidHeicCodec";

    private static void saveAsHEIC(String outputPath, Bitmap bm) {
        try {
            Log.i("saveAsHEIC", "width : " + bm.getWidth());
            Log.i("saveAsHEIC", "height : " + bm.getHeight());
            // The writer's dimensions come from the Bitmap, so they match what addBitmap receives.
            HeifWriter heifWriter = new HeifWriter.Builder(outputPath, bm.getWidth(), bm.getHeight(), 2).setQuality(100).build();
            // Frames can only be added after start. stop finishes the output file.
            try {
                heifWriter.start();
                heifWriter.addBitmap(bm);
                heifWriter.stop(0);
            } finally {
                heifWriter.close();
            }
        } catch (Exception e) {
            Log.i("saveAsHEIC", "file write fail");
        }
    }

    @Override
    public ByteBuffer encode(ByteBuffer imageBuffer, int width, int height, int stride, String path) {
        Log.i(TAG, "imageBuffer: " + imageBuffer);
        // Reading the remaining bytes advances the caller's buffer position to its limit.
        byte[] srcByteBuffer = new byte[imageBuffer.remaining()];
        imageBuffer.get(srcByteBuffer);
        Bitmap bitmap = Utils.yuvToBitmap(srcByteBuffer, width, height);
        try {
            saveAsHEIC(path, bitmap);
            // Returns null in every case, and the only output is the file at path.
            return null;
        } catch (Exception e) {
            Log.i(TAG, "file write fail");
            return null;
        }
    }
}
