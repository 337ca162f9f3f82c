/*
 * Decodes a compressed image byte array with BitmapFactory and flattens it to one byte per pixel
 * in row-major order, keeping the low 8 bits of each ARGB pixel.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImgaeUtil {
    static final String TAG = "DOFV_S_ImgaeUtil";
    public static byte[] get8bit(byte[] data) {
        byte[] retData;
        Log.i(TAG, "data initial size: " + data.length);
        Bitmap bmp;
        long start = System.currentTimeMillis();

        try{
            // If decoding throws NullPointerException or yields null, the input array comes back
            // unchanged, so the result alone does not show whether conversion happened.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }catch (NullPointerException e){
            Log.e(TAG,"get8bit error ");
            return data;
        }
        // undecodable data yields no bitmap
        if (bmp == null) {
            Log.e(TAG,"get8bit error ");
            return data;
        }

        int mWidth = bmp.getWidth();
        int mHeight = bmp.getHeight();
        retData = new byte[mWidth*mHeight];
        int[] tempData = new int[mWidth*mHeight];

        bmp.getPixels(tempData, 0, mWidth, 0, 0, mWidth, mHeight);

        for (int h = 0; h < mHeight; h++) {
            for (int w = 0; w < mWidth; w++) {
                int idx = h * mWidth + w;
                int pixel = tempData[idx];
                // pixel & 0x00FF keeps the blue byte, so 0xFF404040 gives 64. Values above 127
                // become negative Java bytes, so readers must mask them with 0xFF.
                retData[idx] = (byte) (pixel & 0x00FF);
            }
        }

        Log.i(TAG, "get Encoded data "+ mWidth + "x" + mHeight +" time:"+ (System.currentTimeMillis() - start)+"ms:");

        return retData;
    }
}
