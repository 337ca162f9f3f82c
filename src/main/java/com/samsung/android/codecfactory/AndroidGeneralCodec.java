/*
 * Decodes an image file into an NV21 byte buffer. It reads the whole file, lets BitmapFactory
 * decode it, records the width and height on the codec, converts the ARGB pixels with
 * Utils.bitmapToNV21 and copies the result into a direct ByteBuffer. Encoding is left to
 * subclasses.
 */
package com.samsung.android.codecfactory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.portrait.imagehandler.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public abstract class AndroidGeneralCodec extends PImageCodec {
    private static final String TAG = "AndroidCodec";

    @Override
    public ByteBuffer decode(String path) {
        byte[] image_bytes = null;
        Bitmap bitmap;
        Log.i(TAG, "image path: " + path);
        try {
            image_bytes = Files.readAllBytes(new File(path).toPath());
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
            return null;
        }
        bitmap = BitmapFactory.decodeByteArray(image_bytes, 0, image_bytes.length);
        // Unrecognised or corrupt data decodes to null, so the method returns before width or
        // height are touched.
        if (bitmap == null) {
            return null;
        }
        try {
            int width = bitmap.getWidth();
            this.width = width;
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        try {
            int height = bitmap.getHeight();
            this.height = height;
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        // getPixels fills one ARGB int per pixel, row by row, with a stride equal to the width.
        int[] pixels = new int[this.width * this.height];
        bitmap.getPixels(pixels, 0, this.width, 0, 0, this.width, this.height);
        // NV21 buffer size is computed on dimensions rounded up to even values
        int w = this.width % 2;
        // For example, a 5x3 image is rounded to 6x4, so nv21_w is 6*12=72 and the buffer below
        // gets 36 bytes: a 24-byte Y plane plus 12 bytes of interleaved chroma.
        int nv21_w = (w == 1 ? this.width + w : this.width) * ((this.height % 2 == 1 ? this.height + 1 : this.height) * 3);
        byte[] nv21_bytes = new byte[nv21_w / 2];
        Utils.bitmapToNV21(nv21_bytes, pixels, this.width, this.height);
        try {
            bitmap.recycle();
        } catch (NullPointerException e4) {
            e4.printStackTrace();
        }
        // After the copy the buffer's position sits at its end, so readers must rewind it first.
        ByteBuffer imageBuffer = BufferConverter.allocByteArray(nv21_bytes);
        return imageBuffer;
    }
}
