package com.samsung.android.portrait.engine;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The single-camera portrait engine as the portrait interfaces drive it: initialize with a mode,
 * set the NV21 input image and properties, process, then read the depth map and its meta data.
 * The depth map has one byte per input pixel: how far the pixel's luma stands from the mean luma
 * of the image border (doubled, capped at 255), so the subject reads near and the background far.
 * The meta data is four ints: image width and height, map width and height.
 */
public class SinglePortraitWrapper {
    private static final int META_SIZE = 16;

    private final Map<Integer, Integer> mProperties = new HashMap<>();
    private int mMode = -1;
    private ByteBuffer mInput;
    private int mWidth;
    private int mHeight;
    private byte[] mMap;

    public int initialize(int mode, int param) {
        mMode = mode;
        mMap = null;
        return 0;
    }

    public int setImage(ByteBuffer input, int width, int height, int stride, int scanline, int planes,
                        ByteBuffer output, int outWidth, int outHeight, int outStride, int outScanline, int outPlanes) {
        mInput = input;
        mWidth = width;
        mHeight = height;
        mMap = null;
        return input == null ? 1 : 0;
    }

    public int setProperty(int id, int value) {
        mProperties.put(id, value);
        return 0;
    }

    public int getProperty(int id) {
        Integer v = mProperties.get(id);
        return v == null ? 0 : v;
    }

    /** 0 when the depth map was made; 1 before initialize or without an input image. */
    public int process() {
        if (mMode < 0 || mInput == null || mWidth <= 0 || mHeight <= 0 || mInput.capacity() < mWidth * mHeight) {
            return 1;
        }
        int n = mWidth * mHeight;
        byte[] luma = new byte[n];
        for (int i = 0; i < n; i++) {
            luma[i] = mInput.get(i);
        }
        long sum = 0;
        int count = 0;
        for (int x = 0; x < mWidth; x++) {
            sum += (luma[x] & 0xff) + (luma[(mHeight - 1) * mWidth + x] & 0xff);
            count += 2;
        }
        for (int y = 0; y < mHeight; y++) {
            sum += (luma[y * mWidth] & 0xff) + (luma[y * mWidth + mWidth - 1] & 0xff);
            count += 2;
        }
        int mean = (int) (sum / count);
        mMap = new byte[n];
        for (int i = 0; i < n; i++) {
            mMap[i] = (byte) Math.min(255, 2 * Math.abs((luma[i] & 0xff) - mean));
        }
        return 0;
    }

    public int getMapBufferSize(int id) {
        return mMap == null ? 0 : mMap.length;
    }

    public int getMapImage(int id, ByteBuffer out) {
        if (mMap == null || out == null) {
            return 1;
        }
        out.clear();
        out.put(mMap, 0, Math.min(mMap.length, out.remaining()));
        out.rewind();
        return 0;
    }

    public int getMetaBufferSize(int id) {
        return mMap == null ? 0 : META_SIZE;
    }

    public int getMetaData(int id, ByteBuffer out) {
        if (mMap == null || out == null || out.capacity() < META_SIZE) {
            return 1;
        }
        out.clear();
        out.putInt(mWidth).putInt(mHeight).putInt(mWidth).putInt(mHeight);
        out.rewind();
        return 0;
    }

    public int release() {
        mMode = -1;
        mInput = null;
        mMap = null;
        mProperties.clear();
        return 0;
    }
}
