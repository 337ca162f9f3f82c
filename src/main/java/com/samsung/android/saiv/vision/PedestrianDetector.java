package com.samsung.android.saiv.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Pedestrian Detection
 */
public class PedestrianDetector {

    /**
     * @param image     - Image bitmap ARGB8888 format
     * @param threshold - threshold applied on the response
     * @param overlap   - overlapping threshold to suppress similar responses
     * @return list of detections returned by the native detector
     */
    public static ArrayList<float[]> detect(Bitmap image,
                                            float threshold, float overlap)
            throws Exception {
        // Only ARGB_8888 is accepted. The raw pixel bytes, row padding included, are passed with
        // width and height to the native detector.
        if (image.getConfig() != Bitmap.Config.ARGB_8888)
            throw new IllegalArgumentException("FormatMismatch:: InputImage ARGB_8888 required");
        int size = image.getRowBytes() * image.getHeight();
        ByteBuffer inbuf = ByteBuffer.allocate(size);
        image.copyPixelsToBuffer(inbuf);
        byte[] inputByteArray = inbuf.array();
        return pedDetect(inputByteArray, image.getWidth(), image.getHeight(), threshold, overlap);
    }

    /**
     * The list and the layout of each float array come straight from native code.
     */
    private static native ArrayList<float[]> pedDetect(byte[] src, int width, int height, float threshold, float overlap);
}
