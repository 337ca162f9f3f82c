// Stand-in for the ultra-wide lens distortion correction library: a renderer, so the corrected image is a copy of the input.
package com.samsung.android.ldc;

public class swldc {
    private static swldc sInstance;

    public static swldc getInstance() {
        if (sInstance == null) sInstance = new swldc();
        return sInstance;
    }

    public static int init() {
        return 0;
    }

    public static int setparam(int inWidth, int inHeight, int outWidth, int outHeight, int offsetX, int offsetY, float zoomRatio) {
        return 0;
    }

    public static int runswldc(byte[] input, byte[] output) {
        System.arraycopy(input, 0, output, 0, Math.min(input.length, output.length));
        return 0;
    }

    public static int deinit() {
        return 0;
    }
}
