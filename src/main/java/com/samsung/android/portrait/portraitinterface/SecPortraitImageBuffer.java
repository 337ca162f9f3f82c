/*
 * Holds an int[] image with its type code, width and height, the form the decision face effect's
 * run converts before processing. getBuffer hands out a copy, while setBuffer writes into the held
 * array.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

public class SecPortraitImageBuffer {
    private static final String TAG = "SecPortraitImageBuffer";

    private int[] buffer;
    private int    imageType;
    private int    width;
    private int    height;

    public SecPortraitImageBuffer(final int[] buffer, final int imageType, final int width, final int height) {
        // The array is stored by reference, so later changes the caller makes to it show up here.
        this.buffer = buffer;
        this.imageType = imageType;
        this.width = width;
        this.height = height;
    }

    public int[] getBuffer()    { return buffer.clone(); }
    public int    getHeight()    { return height; }
    public int    getImageType() { return imageType; }
    public int    getWidth()    { return width; }

    public void setBuffer(final int[] newBuffer)    {
        Log.i(TAG, "buffer length " + buffer + " " + newBuffer.length);
        // Copies into the existing array, which keeps its length: a longer newBuffer makes
        // System.arraycopy throw IndexOutOfBoundsException, and a shorter one leaves the tail
        // unchanged.
        System.arraycopy(newBuffer, 0, buffer, 0, newBuffer.length);
    }
}
