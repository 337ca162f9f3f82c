// Stand-in for the vision library's body-slimming engine: a renderer, so it copies the input; the foot line is taken below the lowest face (six face heights under its top), within the image.
package com.samsung.android.saiv.face;

public class slimFigureEngine {
    private static int sFootPosY = -1;

    public static void Init() {
        sFootPosY = -1;
    }

    public static void Release() {
        sFootPosY = -1;
    }

    public static int GetFootPosition(int[] input, int width, int height, int count, int[] left, int[] top, int[] width2, int[] height2) {
        int foot = -1;
        for (int i = 0; i < count; i++) foot = Math.max(foot, Math.min(height - 1, top[i] + height2[i] * 6));
        sFootPosY = foot;
        return foot;
    }

    public static int ResultCrop(int[] input, int width, int height) {
        return width;
    }

    public static int UpdateFootPosition() {
        return sFootPosY;
    }

    public static void slimBodyRun(int[] input, int[] output, int footPosY, int width, int height, int level) {
        System.arraycopy(input, 0, output, 0, Math.min(input.length, output.length));
    }
}
