/*
 * Carries, as package-private fields, an image pixel buffer with its size, a video path with a key
 * frame time, and a preview buffer with its size. The constructor stores each array argument by
 * reference.
 */
package com.samsung.android.faceoff.solution;

public class MotionPhotoParam {
    int[] imgBuffer;
    String mpVidPath;

    int imgWidth;
    int imgHeight;
    long keyFrameTime;

    int prevWidth;
    int prevHeight;
    int[] prevBuffer;

    /**
     * Argument order differs from field order: image width and height come before the video path,
     * and the preview buffer comes last.
     */
    public MotionPhotoParam(int[] imgBuffer,
                            int imgWidth,
                            int imgHeight, String mpVidPath,
                            long keyFrameTime,
                            int prevWidth,
                            int prevHeight,
                            int[] prevBuffer) {
        this.imgBuffer = imgBuffer;
        this.mpVidPath = mpVidPath;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.keyFrameTime = keyFrameTime;
        this.prevWidth = prevWidth;
        this.prevHeight = prevHeight;
        this.prevBuffer = prevBuffer;
    }
}
