package com.samsung.android.media.imageprocessingPE;

/**
 * A YUV420 image buffer handed to the auto-enhance engine with its size, orientation and bit depth
 * code.
 */
public class SemAutoEnhanceImageInfoPE {
    public byte[] pBuffer;
    public int width;
    public int height;
    public int orientation;
    public int format;

    public SemAutoEnhanceImageInfoPE(byte[] pBuffer, int width, int height, int orientation, int format) {
        this.pBuffer = pBuffer;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.format = format;
    }
}
