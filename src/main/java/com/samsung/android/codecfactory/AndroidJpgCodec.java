/*
 * Saves an image buffer as a JPEG file at quality 100 by converting its bytes to a Bitmap and
 * compressing that Bitmap into a FileOutputStream.
 */
package com.samsung.android.codecfactory;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.portrait.imagehandler.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AndroidJpgCodec extends AndroidGeneralCodec {
    private static final String TAG = "AndroidJpgCodec";

    private static void saveAsJpg(String outputFileName, Bitmap bm) {
        File fOut = new File(outputFileName);
        try {
            FileOutputStream fos = new FileOutputStream(fOut);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                // Closing in finally releases the file handle even when compress throws.
                fos.close();
            }
        } catch (Exception e) {
            // Errors from opening, writing and closing are logged and not rethrown.
            Log.i(TAG, "file write fail");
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
            saveAsJpg(path, bitmap);
            // Always returns null, and the file at path is the only result.
            return null;
        } catch (Exception e) {
            Log.i(TAG, "file write fail");
            return null;
        }
    }
}
