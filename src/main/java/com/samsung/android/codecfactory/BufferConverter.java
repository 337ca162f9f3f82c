/*
 * Static helpers that move image data between byte arrays, ByteBuffers, int arrays and Bitmaps.
 * Two of them reach into the private address and capacity fields of java.nio.Buffer by reflection,
 * either to read a buffer's address or to make a direct buffer view a given native address. Those
 * two throw NoSuchFieldException on a runtime that lacks the fields.
 */
package com.samsung.android.codecfactory;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class BufferConverter {
    public static Bitmap ByteArrayToBitmap8Bit(byte[] data, int width, int height) {
        int gray;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        // data must hold at least width*height bytes, one gray level per pixel in row order.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Java bytes are signed, so negative values are mapped back into 128..255; for
                // example, byte -56 gives (-56 & 127) + 128 = 72 + 128 = 200.
                if (data[(i * width) + j] < 0) {
                    gray = (data[(i * width) + j] & Byte.MAX_VALUE) + 128;
                } else {
                    gray = data[(i * width) + j];
                }
                pixels[(i * width) + j] = Color.rgb(gray, gray, gray);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @NonNull
    public static byte[] ByteBufferToByteArray(ByteBuffer imageBuffer) {
        ((Buffer) imageBuffer).rewind();
        byte[] byteArray = new byte[imageBuffer.remaining()];
        imageBuffer.get(byteArray);
        ((Buffer) imageBuffer).rewind();
        return byteArray;
    }

    public static ByteBuffer allocByteArray(byte[] ptr) {
        ByteBuffer imageBuffer = ByteBuffer.allocateDirect(ptr.length);
        // put leaves the position at ptr.length, so remaining() is 0 until the buffer is rewound
        // or flipped.
        imageBuffer.put(ptr);
        return imageBuffer;
    }

    public static int[] convertByteArrayToIntArray(byte[] byteArray) {
        // Each int is built from four bytes, most significant first, and trailing bytes beyond a
        // multiple of four are dropped; for example, {0,0,1,2} gives 258, and 6 bytes give one
        // int.
        IntBuffer intBuf = ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN).asIntBuffer();
        int[] array = new int[intBuf.remaining()];
        intBuf.get(array);
        return array;
    }

    public static long getAddress(ByteBuffer obj) throws NoSuchFieldException {
        ByteBuffer bb = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
        try {
            Field addressField = Buffer.class.getDeclaredField("address");
            addressField.setAccessible(true);
            Field capacityField = Buffer.class.getDeclaredField("capacity");
            capacityField.setAccessible(true);
            // Reads the private address field of obj as a long.
            long address = addressField.getLong(obj);
            ((Buffer) bb).clear();
            return address;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static ByteBuffer wrapAddress(long addr, int len) throws NoSuchFieldException {
        ByteBuffer bb = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
        try {
            Field addressField = Buffer.class.getDeclaredField("address");
            addressField.setAccessible(true);
            Field capacityField = Buffer.class.getDeclaredField("capacity");
            capacityField.setAccessible(true);
            // Overwriting address and capacity on the empty direct buffer makes it a view of len
            // bytes at addr; that memory was not allocated by this buffer and must stay valid
            // while the buffer is in use.
            addressField.setLong(bb, addr);
            capacityField.setInt(bb, len);
            ((Buffer) bb).clear();
            return bb;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
