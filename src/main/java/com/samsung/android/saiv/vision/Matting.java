package com.samsung.android.saiv.vision;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Natural image matting for post-processing segmentation results
 */
public class Matting {

    /**
     * Status code that nativeDoMatting returns on success; any other value makes doMatting return
     * null.
     */
    private static final int SUCCESS = 1;
    private static final int STRIPWIDTH = 6;

    private static native int nativeDoMatting(byte[] inputSrc, byte[] maskSrc, byte[] matteSrc, int stripwidth, int width, int height);

    /**
     * Image Matting
     *
     * @param inputImage bitmap ARGB8888 format, same size as of "maskImage"
     * @param maskImage  bitmap ALPHA8, maskbitmap to be refined
     * @return null for failure because of anything
     * matte bitmap, in case of success
     */
    public static Bitmap doMatting(Bitmap inputImage, Bitmap maskImage) throws Exception {
        if (inputImage.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("FormatMismatch:: InputImage ARGB_8888 required");
        if (maskImage.getConfig() != Bitmap.Config.ALPHA_8)
            throw new IllegalArgumentException("FormatMismatch:: MaskImage ALPHA_8 required");
        if (inputImage.getWidth() != maskImage.getWidth() || inputImage.getHeight() != maskImage.getHeight())
            throw new IllegalArgumentException("images size don't match");

        // The mask and matte buffers are a quarter of this size, one byte per pixel. For example,
        // 640x480 with 2560 row bytes gives 1,228,800 bytes for the input and 307,200 for the
        // mask.
        int size = inputImage.getRowBytes() * inputImage.getHeight();
        ByteBuffer inbuf = ByteBuffer.allocate(size);
        ByteBuffer maskbuf = ByteBuffer.allocate(size / 4); //only alpha buffer
        inputImage.copyPixelsToBuffer(inbuf);
        maskImage.copyPixelsToBuffer(maskbuf);

        byte[] maskByteArray = maskbuf.array();
        byte[] inputByteArray = inbuf.array();
        byte[] matteByteArray = new byte[size / 4]; //only alpha buffer
        // Created before the native call and dropped if the call fails.
        Bitmap matte = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ALPHA_8);
        int val = nativeDoMatting(inputByteArray, maskByteArray, matteByteArray, STRIPWIDTH, inputImage.getWidth(), inputImage.getHeight());
        if (SUCCESS == val) {
            ByteBuffer mattebuf = ByteBuffer.allocate(size / 4); //only alpha buffer
            // put advances the position to the end, so the buffer is rewound before
            // copyPixelsFromBuffer reads from the start.
            mattebuf.put(matteByteArray);
            ((Buffer) mattebuf).rewind();
            matte.copyPixelsFromBuffer(mattebuf);
        } else
            matte = null;
        return matte;
    }
}
