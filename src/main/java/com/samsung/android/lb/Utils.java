/*
 * Shared I/O helpers: writing a Bitmap as a PNG into a public picture folder and announcing it to
 * the media scanner, reading a raw resource as text for shader sources, and loading a float table
 * that is copied once from assets into the cache directory and then memory-mapped. Failures print
 * a stack trace instead of throwing; getShaderCode and readFloatArray then return null.
 */
package com.samsung.android.lb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class Utils {
    public static void dumpBitmap(Context c, String name, Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory() + "/DCIM/sbril/";
        // Creates the folder on demand and replaces any existing file of the same name.
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        String filename = path + name;
        if (new File(filename).exists()) {
            new File(filename).delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(filename);
            try {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } finally {
                fos.close();
            }
            // The scan broadcast is sent only after the file is written and closed.
            Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(filename));
            media.setData(contentUri);
            c.sendBroadcast(media);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static String getShaderCode(Context ctx, int resId) {
        String shaderCode = null;
        try {
            InputStream inputStream = ctx.getResources().openRawResource(resId);
            // Reads the whole resource in one read sized by available(); the bytes are decoded
            // with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            shaderCode = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shaderCode;
    }


    public static float[] readFloatArray(Context context, String fileName) {
        float[] res = null;
        FileChannel out = null;
        RandomAccessFile raf = null;
        try {
            String outputFilePath = context.getCacheDir() + "/" + fileName;

            // On first use the asset is written to a .tmp file and renamed, so a partly written
            // copy is never left under the final name; if the rename fails the temp file is
            // removed and the method returns null.
            if (!new File(outputFilePath).exists()) {
                InputStream inputStream = context.getAssets().open(fileName);

                byte[] buffer;
                try {
                    buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                } finally {
                    inputStream.close();
                }

                File tmpFile = new File(outputFilePath + ".tmp");
                FileOutputStream outputStream = new FileOutputStream(tmpFile);
                try {
                    outputStream.write(buffer);
                } finally {
                    outputStream.close();
                }
                if (!tmpFile.renameTo(new File(outputFilePath))) {
                    tmpFile.delete();
                    throw new IOException("Cannot create " + outputFilePath);
                }
            }

            raf = new RandomAccessFile(outputFilePath, "r");
            out = raf.getChannel();
            // The file is mapped read-only and viewed as floats in the buffer's default big-endian
            // order: a 1024-byte file yields 256 floats, and trailing bytes short of 4 are
            // ignored.
            MappedByteBuffer byteBuffer = out.map(FileChannel.MapMode.READ_ONLY, 0, out.size());
            FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            res = new float[floatBuffer.remaining()];
            floatBuffer.get(res);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Channel and file are closed on every path, including after a failure.
            try {
                if (out != null) {
                    out.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return res;
    }
}
