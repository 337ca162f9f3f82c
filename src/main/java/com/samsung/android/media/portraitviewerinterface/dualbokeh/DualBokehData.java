/*
 * Holds the mutable state for one dual-bokeh image as it passes through
 * DualBokehHelper.setInitParams and later processing. Buffer handles are long fields that start at
 * 0, and PortraitBuff, FaceParam and PetParam containers are created up front. Header objects,
 * sizes, orientations and effect settings begin at defaults and are overwritten from the parsed
 * meta and core headers. Fields that a header does not supply keep their defaults.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.graphics.Bitmap;

import com.samsung.android.media.portraitviewerinterface.data.controllerdata.FaceParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PetParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PortraitBuff;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotCoreInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;

public class DualBokehData {

    static final String TAG = "SemPortrait_DualBokehData";
    public static final int RELIGHTING_FACE_ERROR = 257;
    public static final String ASSET_FOLDER_NAME = "art_bokeh/";
    public static final int BIGBOKEH_SHINE_THRES = 3;
    public static final int BIGBOKEH_SHINE_LEVEL = 80;
    /**
     * Default for beautyApply; it is replaced from the second header only when the metadata major
     * version is 2.
     */
    private static final int BEAUTY_NULL = 0;

    public long mTime;
    public long mTimeP;
    public Bitmap processBitmap;

    /**
     * DualBokehHelper.setHeightWidth and setColorSpace read and write mFocusShotDOF.dofParam, so
     * it must be non-null before setInitParams runs.
     */
    public FocusShot mFocusShotDOF;
    public long bufferHandle = 0;

    public boolean is2MPreview = false;
    public long teleNV21Buf = 0;
    public long depthDataBuf = 0;

    public long extraDataBuf = 0;

    public long inputData_Prev = 0;
    public long outputData_Prev = 0;
    public long inputData_save = 0;
    public long outputData_save = 0;

    public long artMaskBuf = 0;


    /**
     * The header fields stay null until setInitParams assigns them, and core_info stays null when
     * the image has no core data.
     */
    public FocusShotMetaInfo.FirstHeader info_parsed1 = null;
    public FocusShotMetaInfo.SecondHeader info_parsed2 = null;
    public FocusShotCoreInfo.Header core_info = null;

    public PortraitBuff artMask = new PortraitBuff();
    public PortraitBuff mDepthmapBuff = new PortraitBuff();
    public PortraitBuff mExtraInfo = new PortraitBuff();

    public PortraitBuff mRelightExtraInfo = new PortraitBuff();

    public int extrainfosize = 0;
    public int relightextrainfosize = 0;

    public PortraitBuff mInputBuff = new PortraitBuff();
    public PortraitBuff mInputBuff_Prev = new PortraitBuff();
    public PortraitBuff mOutBuff = new PortraitBuff();
    public PortraitBuff mOutBuff_Prev = new PortraitBuff();
    public PortraitBuff mInputBuff_Glass = new PortraitBuff();

    public FaceParam faceParam = new FaceParam();
    public PetParam petParam = new PetParam();


    public FaceParam faceParam_prev = new FaceParam();
    public PetParam petParam_prev = new PetParam();


    public int engineProvider = 0;
    public int engineSolution = 0;

    /**
     * Copied from mApplyBeautyFace only on the version 2 metadata path.
     */
    public int beautyApply = BEAUTY_NULL;
    public byte[] outputDepthmap = null;
    private byte[]artmaskdata = null;

    public long relightExtraDataBuf = 0;

    /**
     * setMetaInfo takes the main input size, or the sub input size when minor version is at least
     * 1 and mSwitchInput is 1.
     */
    public int inputWidth = 0;
    public int inputHeight = 0;
    public int outputWidth = 0;
    public int outputHeight = 0;


    /**
     * A default of 2 survives when the metadata is not version 2.
     */
    public int retouchLevel = 2;
    public int skinColorLevel = 2;

    public int beautyMode = 0;

    public int objectOrientation = 0;
    public int deviceOrientation = 0;
    /**
     * Derived by DualBokehHelper.setImageDegree from the two orientations; for example
     * deviceOrientation 270 with objectOrientation -1 gives 3.
     */
    public int imagedegree = 0;
    public float previewRatioW = 1;
    public float previewRatioH = 1;
    public int cameraMode = 1;

    /**
     * The defaults of 1 hold only when core data is absent; a core shine level of 0 is still
     * stored as 1.
     */
    public int setBokehType = 1;
    public int shineThres = 1;
    public int shineLevel = 1;


    /**
     * Stays -1 until copied from the core header.
     */
    public int applyFrontBlur = -1;
    public float addNoise_Intensity = -1;
    public int addNoise_Mode = -1;
    public int addNoise_SetMode = -1;

    /**
     * True only when dofRangeValue is greater than 0.
     */
    public boolean isDOFChange = false;
    public int dofRangeValue = 0;
    public boolean setColorSpotable = false;
    public boolean isPLresize = false;
    public boolean isInitPLighting_DOFEngine = false;
    /**
     * Holds bits 16 to 23 of the header effect word, and modeWaterMark holds the low 8 bits; for
     * 0x120034 these are 0x120000 and 0x34.
     */
    public int modeEffect = 0;
    public int modeWaterMark = 0;
    public Bitmap mWaterMark = null;
    public int sceneType = 0;

    private int PL_mode;
    public boolean useSWFD = false;
    public int previewMaxWidth = 0;
    public int previewMaxHeight = 0;
    /**
     * The preview size is derived in setHeightWidth, while imageWidth and imageHeight keep the
     * full input size.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    public int imageHeight = 0;
    public int imageWidth = 0;

    public String orignialPathFileName;
    private String tempFileName;
    public String tempFileNameHidden;

    private int templateDegree;

}
