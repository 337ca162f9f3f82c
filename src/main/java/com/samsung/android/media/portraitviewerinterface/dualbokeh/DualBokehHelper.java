/*
 * Fills a DualBokehData from a parsed ImageDataDual, in the fixed order that setInitParams runs.
 * First it initialises the buffer handler and copies the headers, then it parses meta and core
 * data. Next it maps meta fields (sizes, beauty, effect, engine solution) and core fields (bokeh,
 * shine, DOF, noise). After that it derives the preview and image sizes, checks faces, reads the
 * file's colour space and computes the image degree. Each later step reads fields that an earlier
 * step wrote, so the order matters. The last parsed size is also kept in static fields so that
 * getHeightWidth can return it without a DualBokehData.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotCoreInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;
import com.samsung.android.media.portraitviewerinterface.utils.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DualBokehHelper {

    static final String TAG = "SemPortrait_DualBokehHelper";
    /**
     * Process-wide copy of the last size set by setHeightWidth; each call overwrites it, and it is
     * 0 before the first call.
     */
    public static int mParsedHeight;
    public static int mParsedWidth;

    /**
     * Runs the whole setup in dependency order. setImageDegree must follow setMetaInfo, which
     * supplies the orientations. setHeightWidth needs the input size in mFocusShotDOF.dofParam.
     * Face checking uses checkFace_Sef2_3 when the first DOF header minor version exceeds 2, and
     * checkFace otherwise. The method returns 0 on every path.
     */
    public static int setInitParams(String pathFileName, ImageDataDual imageDataDual, DualBokehData dualBokehData) {
        BufferHandleUtilsDualBokeh.initBufferHandler(dualBokehData);
        dualBokehData.info_parsed1 = imageDataDual.mSEFMetaData.firstHeader();
        dualBokehData.info_parsed2 = imageDataDual.mSEFMetaData.secondHeader();
        DualBokehHelper.setParsingInfo(imageDataDual, dualBokehData);
        setMetaInfo(imageDataDual.mSEFMetaData, dualBokehData);
        setCoreInfo(imageDataDual.mSEFCoreData, dualBokehData);
        setHeightWidth(dualBokehData);
        BufferHandleUtilsDualBokeh.setInitData(imageDataDual);
        if(imageDataDual.mSEFMetaData.mDofHeader1.ver_minor > 2){
            FaceParamUtilDual.checkFace_Sef2_3(imageDataDual, dualBokehData);
        } else {
            FaceParamUtilDual.checkFace(imageDataDual, dualBokehData);
        }

        setColorSpace(pathFileName, dualBokehData);
        dualBokehData.imagedegree = setImageDegree(dualBokehData.objectOrientation, dualBokehData.deviceOrientation);

        return 0;
    }

    /**
     * With null core data only a log line is written, so cameraMode, bokeh, shine, DOF and noise
     * fields keep their DualBokehData defaults.
     */
    private static void setCoreInfo(FocusShotCoreInfo Core_parsed, DualBokehData dualBokehData) {

        if (Core_parsed == null) {
            Log.i(TAG, "No Core Info");
        } else {
            dualBokehData.core_info = Core_parsed.header();
            dualBokehData.cameraMode = DataUtils.setCameraMode(dualBokehData.core_info.nCamera_Type);
            dualBokehData.setBokehType = dualBokehData.core_info.nSetBokehType;
            dualBokehData.shineThres = dualBokehData.core_info.nShineThres;
            // A stored shine level of 0 is replaced with 1, so shineLevel is never 0 here.
            dualBokehData.shineLevel = dualBokehData.core_info.nShineLevel == 0 ? 1 : dualBokehData.core_info.nShineLevel;
            dualBokehData.dofRangeValue = dualBokehData.core_info.nSetDofRange;
            dualBokehData.isDOFChange = dualBokehData.dofRangeValue > 0 ? true : false;
            dualBokehData.setColorSpotable = dualBokehData.core_info.nSetColorSpotable == 1 ? true : false;
            dualBokehData.applyFrontBlur = dualBokehData.core_info.applyFrontBlur;
            dualBokehData.addNoise_Intensity = dualBokehData.core_info.addNoise_Intensity;
            dualBokehData.addNoise_Mode = dualBokehData.core_info.addNoise_Mode;
            dualBokehData.addNoise_SetMode = dualBokehData.core_info.addNoise_SetMode;

            Log.i(TAG, "cameraMode:"+dualBokehData.cameraMode
                    +" ::setBokehType:"+dualBokehData.setBokehType);
            Log.i(TAG, "shineThres:"+dualBokehData.shineThres
                    +" ::shineLevel:"+dualBokehData.shineLevel);
            Log.i(TAG, "isDOFChange:"+dualBokehData.isDOFChange
                    +" ::dofRangeValue:"+dualBokehData.dofRangeValue);
            Log.i(TAG, "setColorSpotable:"+dualBokehData.setColorSpotable
                    +" "+dualBokehData.applyFrontBlur);
            Log.i(TAG, "addNoise_Intensity:"+dualBokehData.addNoise_Intensity
                    +" ::addNoise_Mode:"+dualBokehData.addNoise_Mode
                    +" ::addNoise_SetMode:"+dualBokehData.addNoise_SetMode);
        }
    }






    /**
     * Takes sizes from mFocusShotDOF.dofParam. When is2MPreview is set, the preview is one third
     * of the input. If both sides of that third fall below 1024, the longer side becomes 1080 and
     * the other follows the input aspect ratio. Odd preview sides are then rounded up to even. For
     * example, 4000x3000 becomes 1333x1000 and then 1334x1000. For 3000x2000 the third is
     * 1000x666, both below 1024, so the result is 1080x720. Otherwise the preview equals the input
     * size.
     */
    public static int setHeightWidth(DualBokehData dualBokehData) {

        if (dualBokehData.is2MPreview) {
            Log.i(TAG, " setHeightWidth dualBokehData.mImageInputWidth : " + dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth
                    + " dualBokehData.mImageInputHeight : " + dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight);

            dualBokehData.previewWidth = dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth / 3;
            dualBokehData.previewHeight = dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight / 3;

            if (dualBokehData.previewWidth < 1024 && dualBokehData.previewHeight < 1024) {
                Log.i(TAG, " setHeightWidth height width both less than 1024 after making 1/3");

                // The aspect ratio uses the full input size, not the one-third values.
                int orgImageWidth = dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth;
                int orgImageHeight = dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight;

                // For a portrait input such as 2000x3000, the height becomes 1080 and the width
                // becomes (int)(1080*0.6667), which is 720.
                if (orgImageHeight > orgImageWidth) {
                    Log.i(TAG, " setHeightWidth bitmapRatio height is more than width ");
                    float bitmapRatio = (float) orgImageWidth / orgImageHeight;
                    dualBokehData.previewHeight = 1080;
                    dualBokehData.previewWidth = (int) (1080 * (bitmapRatio));
                } else {
                    Log.i(TAG, " setHeightWidth bitmapRatio width is more than heigth ");
                    float bitmapRatio = (float) orgImageHeight / orgImageWidth;
                    dualBokehData.previewWidth = 1080;
                    dualBokehData.previewHeight = (int) (1080 * (bitmapRatio));
                }
            }

            if ((dualBokehData.previewWidth & 1) != 0) {
                dualBokehData.previewWidth += 1;

            }

            if ((dualBokehData.previewHeight & 1) != 0) {
                dualBokehData.previewHeight += 1;
            }

            Log.i(TAG, " setHeightWidth dualBokehData.previewWidth : " + dualBokehData.previewWidth
                                + " setHeightWidth  dualBokehData.previewHeigh : " + dualBokehData.previewHeight);

        } else {
            dualBokehData.previewWidth = dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth;
            dualBokehData.previewHeight = dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight;

            Log.i(TAG, " setHeightWidth dualBokehData.previewWidth : " + dualBokehData.previewWidth
                    + " setHeightWidth  dualBokehData.previewHeigh : " + dualBokehData.previewHeight);

        }

        dualBokehData.imageWidth = dualBokehData.mFocusShotDOF.dofParam.mImageInputWidth;
        dualBokehData.imageHeight = dualBokehData.mFocusShotDOF.dofParam.mImageInputHeight;


        // Publishes the full input size to the static fields that getHeightWidth reads.
        mParsedWidth = dualBokehData.imageWidth;
        mParsedHeight = dualBokehData.imageHeight;

        Log.i(TAG, "SetParsed WxH : " + mParsedWidth + " x " + mParsedHeight);
        return 0;
    }


    /**
     * Version 2 metadata supplies input size, beauty, orientation and effect fields. Every other
     * version keeps those defaults and only picks engineSolution: 4 when the depth provider is 3
     * and the camera type is 2, and 3 otherwise. beautyMode is then derived from engineSolution on
     * all paths.
     */
    private static void setMetaInfo(FocusShotMetaInfo mSEFMetaData, DualBokehData dualBokehData) {
        dualBokehData.info_parsed1 = mSEFMetaData.firstHeader();
        dualBokehData.info_parsed2 = mSEFMetaData.secondHeader();

        Log.i(TAG, "info_parsed2.mDepthSolutionProvider:" + dualBokehData.info_parsed2.mDepthSolutionProvider);
        Log.i(TAG, "info_parsed2.mDepthCameraType:" + dualBokehData.info_parsed2.mDepthCameraType);


        dualBokehData.outputWidth = dualBokehData.info_parsed2.mOutputWidth;
        dualBokehData.outputHeight = dualBokehData.info_parsed2.mOutputHeight;

        if (dualBokehData.info_parsed1.ver_major == 2 && dualBokehData.info_parsed1.ver_minor >= 0) {
            Log.i(TAG, "metadata : " + dualBokehData.info_parsed1.ver_major + "." + dualBokehData.info_parsed1.ver_minor);

            dualBokehData.inputWidth = dualBokehData.info_parsed2.mInputMainWidth;
            dualBokehData.inputHeight = dualBokehData.info_parsed2.mInputMainHeight;
            // The sub input size replaces the main input size only for minor version 1 or later
            // with mSwitchInput equal to 1.
            if (dualBokehData.info_parsed1.ver_minor >= 1 && dualBokehData.info_parsed2.mSwitchInput == 1) {
                dualBokehData.inputWidth = dualBokehData.info_parsed2.mInputSubWidth;
                dualBokehData.inputHeight = dualBokehData.info_parsed2.mInputSubHeight;
            }

            Log.i(TAG, "inputWidth " + dualBokehData.inputWidth);
            Log.i(TAG, "inputHeight " + dualBokehData.inputHeight);

            dualBokehData.beautyApply = dualBokehData.info_parsed2.mApplyBeautyFace;
            dualBokehData.retouchLevel = dualBokehData.info_parsed2.mRetouchLevel;
            dualBokehData.skinColorLevel = dualBokehData.info_parsed2.mSkinColorLevel;
            dualBokehData.objectOrientation = dualBokehData.info_parsed2.mObjectOrientation;
            dualBokehData.deviceOrientation = dualBokehData.info_parsed2.mDeviceOrientation;
            dualBokehData.modeEffect = dualBokehData.info_parsed2.mEffect & 0xff0000;
            dualBokehData.modeWaterMark = dualBokehData.info_parsed2.mEffect & 0xff;
            dualBokehData.sceneType = 0;

            // mSolutionModel takes priority over mDepthSolutionProvider. When both are 0,
            // engineSolution keeps its earlier value.
            if (dualBokehData.info_parsed2.mSolutionModel != 0) {
                dualBokehData.engineSolution = dualBokehData.info_parsed2.mSolutionModel;
            } else if (dualBokehData.info_parsed2.mDepthSolutionProvider != 0) {
                dualBokehData.engineSolution = dualBokehData.info_parsed2.mDepthSolutionProvider;
            }

            Log.i(TAG, "engineSolution:" + dualBokehData.engineSolution);
            Log.i(TAG, "iw:" + dualBokehData.inputWidth);
            Log.i(TAG, "ih:" + dualBokehData.inputHeight);
            Log.i(TAG, "ApplyBeauty:" + dualBokehData.beautyApply);
            Log.i(TAG, "BeautyLevel_1:" + dualBokehData.retouchLevel);
            Log.i(TAG, "BeautyLevel_2:" + dualBokehData.skinColorLevel);
            Log.i(TAG, "Effect:" + dualBokehData.modeEffect
                    + "::WaterMark:" + dualBokehData.modeWaterMark
                    + "::sceneType:" + dualBokehData.sceneType);


        } else if ((dualBokehData.info_parsed2.mDepthSolutionProvider == 3)
                && (dualBokehData.info_parsed2.mDepthCameraType == 2)) {
            dualBokehData.engineSolution = 4;
            Log.i(TAG, "metadata : 1.0 & Solution4" );
        } else {
            dualBokehData.engineSolution = 3;
            Log.i(TAG, "metadata : 1.0 & Solution3" );
        }

        dualBokehData.beautyMode = CheckEngine.setBeautyMode(dualBokehData.engineSolution);

        Log.i(TAG, "beautyMode : " + dualBokehData.beautyMode);
    }

    /**
     * Tele dimensions are computed from mainInput and passed to meta parsing as two separate
     * values. Meta parsing runs before core parsing, and each call uses a new parser.
     */
    public static void setParsingInfo(ImageDataDual mImageDataDual, DualBokehData dualBokehData) {

        ParsingMeta parsingMeta = new ParsingMeta();
        ParsingCore parsingCore = new ParsingCore();

        int[] teleSize = DataUtils.getDimensionsbyTeleData(mImageDataDual.mainInput);
        parsingMeta.parsingMeta(mImageDataDual, dualBokehData, teleSize[0], teleSize[1]);
        parsingCore.parsingCore(mImageDataDual, dualBokehData);
    }

    /**
     * Decodes the whole file only to read its colour space. An existing colorSpace is kept when
     * the decoded bitmap reports none. An open or decode failure is printed and leaves colorSpace
     * unchanged. The method returns 0 in every case.
     */
    public static int setColorSpace(String pathFileName, DualBokehData dualBokehData) {

        try (InputStream inputStream = new FileInputStream(pathFileName)){
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            if (bitmap.getColorSpace() != null) {
                dualBokehData.mFocusShotDOF.dofParam.colorSpace = bitmap.getColorSpace();
            }

            Log.i(TAG, "colorSpace : " + dualBokehData.mFocusShotDOF.dofParam.colorSpace);

        }  catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * objectOrientation -1 means the device orientation is used instead. Object values 0, 1, 2 and
     * 3 map to 2, 1, 3 and 4; any other value leaves 0. Device angles 90, 270 and 180 map to 2, 3
     * and 4, and any other angle maps to 1.
     */
    public static int setImageDegree(int objectOrientation, int deviceOrientation) {
        int imageDeree = 0;
        if (objectOrientation != -1) {
            if (objectOrientation == 1) {
                imageDeree = 1;
            } else if (objectOrientation == 2) {
                imageDeree = 3;
            } else if (objectOrientation == 3) {
                imageDeree = 4;
            } else if (objectOrientation == 0) {
                imageDeree = 2;
            }

            Log.i(TAG, "SetImageDeree::ObjectOrientation:" + objectOrientation + "::ARC_DCPL_FOC:" + imageDeree);

        } else {
            if (deviceOrientation == 90) {
                imageDeree = 2;
            } else if (deviceOrientation == 270) {
                imageDeree = 3;
            } else if (deviceOrientation == 180) {
                imageDeree = 4;
            } else {
                imageDeree = 1;
            }

            Log.i(TAG, "SetImageDeree::deviceOrientation:" + deviceOrientation + "::imageDegree:" + imageDeree);
        }

        return imageDeree;
    }

    /**
     * Returns a new two-element array, width first then height, taken from the last setHeightWidth
     * call.
     */
    public static int[] getHeightWidth() {
        Log.i(TAG, "getParsed WxH : " + mParsedWidth + " x " + mParsedHeight);
        int[] defaultSize = new int[2];
        defaultSize[0] = mParsedWidth;
        defaultSize[1] = mParsedHeight;
        return defaultSize;
    }


    /**
     * Delegates the rewrite of the file's data to a new RewriteSEFDual for each call.
     */
    public static void updateSEFData(DualBokehData dualBokehData, ImageDataDual imageDataDual, File pathFile, SEFResult sefResult) {
        RewriteSEFDual sef = new RewriteSEFDual();
        sef.reWriteSEFDual(pathFile, imageDataDual, dualBokehData, sefResult);
    }

}
