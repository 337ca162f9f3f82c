/*
 * Groups the parameter sets used for depth-of-field and effect processing. The constructor creates
 * dofParam, runDOFParam and refocusParam, and fgInfo is created with the field. mEffectMenu stays
 * null until effectMenu is called. DualBokehHelper reads the input size from DOFParam and writes
 * the colour space into it.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.graphics.ColorSpace;

import com.samsung.android.media.portraitviewerinterface.effectmenu.EffectMenu;

public class FocusShot {

    public DOFParam dofParam;

    public RunDOFParam runDOFParam;
    public EffectMenu mEffectMenu;
    public RefocusParam refocusParam;
    public FGInfo fgInfo = new FGInfo();

    public FocusShot() {
        dofParam = new DOFParam();
        runDOFParam = new RunDOFParam();
        refocusParam = new RefocusParam();
    }

    /**
     * Replaces any previous menu with a new EffectMenu built from the preview flag.
     */
    public void effectMenu(int isPreview){
        mEffectMenu = new EffectMenu(isPreview);
    }

    /**
     * Input and image-level settings. mImageInputWidth and mImageInputHeight must be set before
     * DualBokehHelper.setHeightWidth, which derives preview and image sizes from them.
     */
    public static class DOFParam {
        public int mIsArtBokehSupports = -1;
        public int permissibleLeft;
        public int permissibleTop;
        public int permissibleBottom;
        public int permissibleRight;
        public int mProcessBitmapWidth;
        public int mProcessBitmapHeight;
        public int mPreviewBitmapWidth;
        public int mPreviewBitmapHeight;
        public int mImageInputWidth;
        public int mImageInputHeight;
        /**
         * Defaults of 1440 by 1080 apply until something assigns them.
         */
        public int SCREEN_WIDTH = 1440;
        public int SCREEN_HEIGHT = 1080;
        public int si_depthprov;
        public int si_camtype;
        public int si_maxdisp;
        public int si_mindisp;
        public int si_blurval;
        public int si_blurver;
        public int cal_disparity;
        public int mOriginalEffectPosition = 0;
        public int enginesolution;

        public float BokehThreshhold;

        public boolean isBigFace = false;
        public boolean isLighting = false;
        public boolean isFaceImage = false;
        public boolean isLightingFace = false;

        public int engineProvider;
        public boolean mIsSwitchInput = false;
        public boolean disableRefocus = false;
        public boolean isArtBokeh;
        public boolean isEffectImage;

        public boolean isLighting360 = false;

        public boolean isDebugDevice = false;
        public int inputRotation;

        public int mIsHDR;
        public int mIsBigBokehSupports;

        public boolean isBigCircleImage;

        public int hiddenImageRotation = 0;
        public int image_orientation;
        public int mWaterMark;
        public int mImageRotation;

        /**
         * Left unchanged by setColorSpace when the decoded file reports no colour space, so it can
         * stay null.
         */
        public ColorSpace colorSpace;
    }


    /**
     * Per-run state. The selection positions and colour bounds use -1 as their unset value, and
     * the update flags start false.
     */
    public static class RunDOFParam {
        public int ArtBokeh_index;
        public int TestLevel;
        public int EffectMode;
        public int mEffectNum;
        public int ArtBokehTemplate;
        public int si_ProcessMode;
        public int is_Preview;
        public String libraryPath;
        public String filePath;
        public String dumpPath;


        public int input1_X;
        public int input2_X;

        public boolean isDebugMode;
        public int effectmenu;


        public int mLightingValue = -1;
        public int mLightDirectionH = 0;
        public int mLightDirectionV = 0;
        public int crRegionColorMax = -1;
        public int crRegionColorMin = -1;
        public int debugTOF = 0;
        public int countDebugDevice = 0;
        public int mPrevSelectedEffectPosition = -1;
        public int mCurrentSelectedEffectPosition = -1;
        public int mActualArtBokehSubEffectOfInputImage = -1;
        public int mActualEffectOfInputImage = -1;

        public int mCurrentSelectedEffect = 0;
        public int mCurrentSelectedArtBokehSubEffect = -1;


        public int doneArt = 0;
        public int doneLevel = 0;
        public int mEffectLevel;

        public String SCREEN_ID = "362";

        public boolean mIsInpuImageSupportsForEffects = false;
        public boolean blurUpdated = false;
        public boolean focusUpdated = false;
        public boolean artbokehUpdated = false;
        public boolean effectUpdated = false;
        public boolean lightingUpdated = false;
        /**
         * References to a DOFParam and FGInfo for a run; nothing here sets them, so they start
         * null.
         */
        public DOFParam sDOFParam;
        public FGInfo sFGInfo;
        public boolean isDualShot = false;


    }

    /**
     * Position and focus range, with no default values beyond the language zeros.
     */
    public static class FGInfo {
        public int si_x;
        public int si_y;
        public float si_focusrange;
    }

    public static class RefocusParam {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public int frameHeight;
        public int frameWidth;
        public int fullWidth;
    }
}
