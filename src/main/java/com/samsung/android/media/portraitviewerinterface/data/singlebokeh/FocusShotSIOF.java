/*
 * Bundles three mutable parameter records and an EffectMenu reference, all public fields with no
 * validation or logic. Each record is created once with its owning object, while mEffectMenu stays
 * null until a caller assigns it.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

import android.graphics.ColorSpace;

import com.samsung.android.media.portraitviewerinterface.effectmenu.EffectMenu;

public class FocusShotSIOF {
    public static class FGInfo{
        public int si_x;
        public int si_y;
        public float si_focusrange;
    }
    /**
     * Every new FocusShotSIOF starts with its own records, though the public fields can later be
     * pointed at shared ones.
     */
    public FocusShotSIOF.FGInfo fgInfo = new FocusShotSIOF.FGInfo();

    /**
     * Only numFace (1), e2eMode (0) and numPet (0) have explicit initializers. Every other int
     * starts at 0, each boolean at false, and filePath and colorSpace at null.
     */
    public static class DOFParam {
        public int metaLength;
        public int mPortrait;
        public boolean isMotionPhoto;
        public boolean isSEF;
        public boolean isLightingSupports;
        public int isArtBokehSupports;
        public int e2eMode = 0;
        public int relightVersion;

        public int numFace = 1;

        public int rectTop;
        public int rectLeft;
        public int rectBottom;
        public int rectRight;

        public int faceRotation;

        public int mPreviewResWidth;
        public int mPreviewResHeight;
        public int outputWidth;
        public int outputHeight;
        public int numPet = 0;
        public int imageRotation;
        public int inputRotation;
        public int hiddenImageRotation;

        public int deviceOrientation;
        public int objectOrientation;
        public int imageOrientationDegrees;

        public int inputWidth;
        public int inputHeight;
        public int segWidth;
        public int segHeight;
        public int segChannel;
        public int mSrcWidth;
        public int mSrcHeight;

        // SW
        public int swDepthWidth;
        public int swDepthHeight;
        // HW
        public int hwDepthWidth;
        public int hwDepthHeight;
        //matting
        public int mattingWidth;
        public int mattingHeight;
        // B2
        public int bodyDepthWidth;
        public int bodyDepthHeight;
        // Final
        public int finalMapWidth;
        public int finalMapHeight;
        public int flipStatus;
        public String filePath;

        public int maskWidth;
        public int maskHeight;

        public boolean isLightingFace;
        public int lightDirectionH;
        public int lightDirectionV;

        public ColorSpace colorSpace;
    }
    public FocusShotSIOF.DOFParam dofParam = new FocusShotSIOF.DOFParam();

    /**
     * The seven per-effect strengths start at DEFAULT_STRENGTH. relightLevel, effect_strength,
     * doneLevel and both light directions start at -1, and every remaining field starts at 0,
     * false or null.
     */
    public static class RunDOFParam {
        /**
         * This constant is private, so other classes see only the values copied into the strength
         * fields, not the constant itself.
         */
        private static final int DEFAULT_STRENGTH = 71;
        public int currentSelectedEffect = 0;
        public int currentSelectedEffectIndex;
        public int relightLevel= -1 ;
        public int effect_strength = -1;
        public int doneLevel= -1 ;
        public int blur_strength = DEFAULT_STRENGTH;
        public int zoom_strength = DEFAULT_STRENGTH;
        public int spin_strength = DEFAULT_STRENGTH;
        public int vintage_strength = DEFAULT_STRENGTH;
        public int mono_strength = DEFAULT_STRENGTH;
        public int stagelight_side_strength = DEFAULT_STRENGTH;
        public int colorpop_strength =  DEFAULT_STRENGTH;
        /**
         * These are separate from the same-named DOFParam fields, which start at 0 rather than -1;
         * writing one pair leaves the other unchanged.
         */
        public int lightDirectionH = -1;
        public int lightDirectionV = -1;
        public int currentSelectedArtBokehSubEffect = 0;

     // For SIOF
        public int SIOFmask;
        public boolean isDebugMode;
        public String dumpPath;
        public boolean isShowMoreInfo;
    // SIOF zoom in
        public int si_ProcessMode;
        public int si_ProcessStrength;
    // ArtBokeh
        public int ArtBokehTemplate;
        public int effectmenu;
        public int is_Preview;
        public int input_x;
    }
    public FocusShotSIOF.RunDOFParam runDOFParam = new FocusShotSIOF.RunDOFParam();
    public EffectMenu mEffectMenu;

}
