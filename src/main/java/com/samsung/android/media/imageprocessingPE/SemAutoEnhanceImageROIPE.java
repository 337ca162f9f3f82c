package com.samsung.android.media.imageprocessingPE;

/**
 * A face region for the auto-enhance engine, in image pixels; all -1 means no face.
 */
public class SemAutoEnhanceImageROIPE {
    public int s32Left;
    public int s32Top;
    public int s32Right;
    public int s32Bottom;

    public SemAutoEnhanceImageROIPE(int s32Left, int s32Top, int s32Right, int s32Bottom) {
        this.s32Left = s32Left;
        this.s32Top = s32Top;
        this.s32Right = s32Right;
        this.s32Bottom = s32Bottom;
    }
}
