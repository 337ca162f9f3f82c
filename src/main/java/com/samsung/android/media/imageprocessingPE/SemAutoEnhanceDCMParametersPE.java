package com.samsung.android.media.imageprocessingPE;

/**
 * Image quality scores (from ImageScreener) that set the strengths of the auto-enhance engine.
 */
public class SemAutoEnhanceDCMParametersPE {
    public float BlurStrength;
    public float ContrastStrength;
    public float OutFocusBgStrength;
    public float OverExposureStrength;
    public float UnderExposureStrength;
    public float BrightnessMean;
    public float FeatureNumber;
    public float FeaturePointDistribution;
    public float MotionBlur;
    public float SkyLineIncline;
    public float TotalQuality;
}
