/*
 * Holds the strengths, face flag and face region that enhanceImage builds from the screener scores
 * and hands to native init.
 */
package com.samsung.android.media.imageprocessingPE;

public class SemAutoEnhanceParamsPE {
    public float fContrastParam;
    public float fGBlurFactor;
    public float fOEParam;
    public float fOFBlurFactor;
    public float fUEParam;
    public int faceDetection;
    public SemAutoEnhanceImageROIPE sFaceROI;

    /**
     * Arguments come in the order contrast, under-exposure, over-exposure, blur, out-of-focus
     * background, which differs from the field declaration order, so callers must match this
     * order.
     */
    public SemAutoEnhanceParamsPE(float fContrastParam, float fUEParam, float fOEParam, float fGBlurFactor, float fOFBlurFactor, int faceDetection, SemAutoEnhanceImageROIPE sFaceROI) {
        this.fContrastParam = fContrastParam;
        this.fUEParam = fUEParam;
        this.fOEParam = fOEParam;
        this.fGBlurFactor = fGBlurFactor;
        this.fOFBlurFactor = fOFBlurFactor;
        this.faceDetection = faceDetection;
        this.sFaceROI = sFaceROI;
    }
}
