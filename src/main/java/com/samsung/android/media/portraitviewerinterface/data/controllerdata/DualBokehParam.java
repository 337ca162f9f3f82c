package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

/**
 * Fields with a b prefix are flags stored as int rather than boolean, and fNoiseIntensity is the
 * only float.
 */
public class DualBokehParam  extends PortraitData{
    // show bokeh type
    public int i32BokehType;
    public int i32ArtBokehDegree;
    // show bokeh spot
    public int i32BokehSpotType;
    public int i32BlurIntensity;
    // Segmentation
    public int i32FrgblurLevel;
    public int bDOFChange; //Indicate the depth-level of interest has changed
    public int i32DOFLevel; //depth-of-focus after selecting spot
    public int i32Scale;  //Indicate displayed window size
    public int i32DeptValue; //depth value of the focused point
    /**
     * This is separate from i32FrgblurLevel above, and each field is set on its own.
     */
    public int i32ForegroundBlurLevel;
    // shine effect
    public int i32ShineLevel;
    public int i32ShineThres;
    public int i32ShineTh0;
    public int i32ShineTh1;
    public int i32ShineTh2;

    public int i32ArtId;
    public int bNoiseOn;
    public int i32NoiseMode;
    public int i32FillNoiseMode;
    public float fNoiseIntensity;
    public int bEnableColorSpot;
}
