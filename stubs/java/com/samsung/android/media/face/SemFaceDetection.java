// Stand-in for the device framework's face detector (com.samsung.android.media.face): it reports
// one face, the box of the pixels whose luma stands apart from the image border's mean luma, or
// none when no pixel does. The data is a YUV buffer whose first width*height bytes are luma.
package com.samsung.android.media.face;

import android.graphics.Rect;

import java.util.List;

public class SemFaceDetection {
    private static final int THRESHOLD = 32;

    public int init() {
        return 0;
    }

    public int run(byte[] data, int width, int height, List faces) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return -1;
        }
        long sum = 0;
        int n = 0;
        for (int x = 0; x < width; x++) {
            sum += (data[x] & 0xff) + (data[(height - 1) * width + x] & 0xff);
            n += 2;
        }
        for (int y = 0; y < height; y++) {
            sum += (data[y * width] & 0xff) + (data[y * width + width - 1] & 0xff);
            n += 2;
        }
        int mean = (int) (sum / n);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((data[y * width + x] & 0xff) - mean) > THRESHOLD) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return 0;
        }
        faces.add(new SemFace(new Rect(left, top, right + 1, bottom + 1), 0));
        return 1;
    }

    public void release() {
    }
}
