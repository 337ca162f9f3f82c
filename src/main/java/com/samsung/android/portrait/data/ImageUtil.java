/*
 * Turns an encoded image byte array into one byte per pixel by decoding it to a bitmap and keeping
 * the lowest 8 bits of each ARGB pixel; when decoding fails, the input array comes back unchanged.
 */
package com.samsung.android.portrait.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImageUtil {
    static final String TAG = "DOFV_S_" + "ImgaeUtil";
    public static byte[] get8bit(byte[] inputData) {

        long currentTime = System.currentTimeMillis();

        Bitmap inputBitmapF16;
        // A null input makes inputData.length throw before decoding, which is caught here; that
        // case and an undecodable array both return the input itself, so the result is not always
        // one byte per pixel.
        try {
            inputBitmapF16 = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);
        } catch (NullPointerException e) {
            Log.e(TAG, "get8bit error ");
            return inputData;
        }

        if (inputBitmapF16 == null) {
            Log.e(TAG, "get8bit error ");
            return inputData;
        }
        int imgWidth = inputBitmapF16.getWidth();
        int imgHeight = inputBitmapF16.getHeight();
        int numberOfPixels = imgWidth * imgHeight;

        // The output is row-major with the same stride as getPixels below, so a 4x3 bitmap gives
        // 12 bytes and pixel (x=1, y=2) lands at index 9.
        byte[] result = new byte[numberOfPixels];
        int[] pixels = new int[numberOfPixels];
        inputBitmapF16.getPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
        for (int y=0; y < imgHeight; y++) {
            for (int x=0; x < imgWidth; x++) {
                int index = y * imgWidth + x;
                // Masking with 0xFF keeps the blue channel of the ARGB int, which equals the gray
                // level when all three colour channels match.
                result[index] = (byte)(pixels[index] & 0xFF);
            }
        }
        long timeDiff = System.currentTimeMillis() - currentTime;
        Log.i(TAG, "get Encoded data " + imgWidth + "x" + imgHeight +" time:" + timeDiff + "ms:");
        return result;
    }

}
