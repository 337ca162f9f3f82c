/*
 * Connects a portrait viewer client to the SemPortraitEditor native engine through static methods.
 * It handles three kinds of input: single-bokeh SEF files, dual-bokeh SEF files, and any other
 * image, which goes through GalleryPreprocess as the add-portrait path. The calls run in this
 * order: setPreviewMaxHeightWidth, parse, initialize, then any mix of setters and
 * processPreview/processSave, and finally deInitialize. parse fills the per-type data, the relight
 * model, the face model and the focus model from the SEF parser. initialize creates the engine in
 * mode 1, 2 or 3 and pushes the init params. Each process call re-sends the current parameters
 * under numeric keys, runs the engine and converts its NV21 output into the caller's bitmap, and
 * because all state is static only one image is held at a time.
 */
package com.samsung.android.media.portraitviewerinterface.clientinterface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.util.Log;

import com.samsung.android.media.SemExtendedFormat;
import com.samsung.android.media.SemHEIFCodec;
import com.samsung.android.media.portraitviewerinterface.addPortrait.GalleryPreprocess;
import com.samsung.android.media.portraitviewerinterface.clientinterface.key.Constants;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.BokehInitParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.DisparityData;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.DualBokehParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.GlassBufferParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.MaskBufferParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.MetaData;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.Point;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PortraitBuff;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PortraitInt;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PortraitLong;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.RelightExtraBuffParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.RelightingSetParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.SetLibrary;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.SetRegionColor;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.SingleBokehInitParam;
import com.samsung.android.media.portraitviewerinterface.dualbokeh.ColorTransform;
import com.samsung.android.media.portraitviewerinterface.dualbokeh.DualBokehData;
import com.samsung.android.media.portraitviewerinterface.dualbokeh.DualBokehHelper;
import com.samsung.android.media.portraitviewerinterface.dualbokeh.ImageCheck;
import com.samsung.android.media.portraitviewerinterface.effectmenu.EffectMenu;
import com.samsung.android.media.portraitviewerinterface.model.FaceRectangle;
import com.samsung.android.media.portraitviewerinterface.model.FocusPoints;
import com.samsung.android.media.portraitviewerinterface.model.RelightParams;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;
import com.samsung.android.media.portraitviewerinterface.sefparser.SEFParser;
import com.samsung.android.media.portraitviewerinterface.singlebokeh.SingleBokehData;
import com.samsung.android.media.portraitviewerinterface.singlebokeh.SingleBokehHelper;
import com.samsung.android.media.portraitviewerinterface.utils.DataUtils;
import com.samsung.android.media.portraitviewerinterface.utils.IConstants;
import com.samsung.android.media.portraitviewerinterface.utils.MapBlurValue;
import com.samsung.android.media.semportraiteditor.SemPortraitEditor;
import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;
import com.samsung.app.focusshot.BufferHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class SemPortraitViewer {
    private static final String TAG = "SemPortraitViewer";

    /**
     * Holds the parsed SEF information.
     */
    public static SEFParser sefParser = null;
    /**
     * Read in two places. parse uses it to set dualBokehData.is2MPreview. updateHeightWidth uses
     * it to choose between dualBokehData's preview size and the main input size from the SEF
     * header. updateHeightWidth runs in both parse and initialize, so changing this flag between
     * those calls affects only the second size update.
     */
    public static boolean is2MPreviewDual = true;
    /**
     * Stored by parse. initialize later reads it to build GalleryPreprocess, and
     * initializeSingleBokehPipeline reads it to resolve the color space for the add-portrait path.
     */
    public static String filePath;

    /**
     * parse rebuilds only the data object that matches the parser's type flag. The other object
     * may still hold an earlier file's values, so every access below is guarded by
     * sefParser.isSingleBokeh or sefParser.isDualBokeh.
     */
    private static SingleBokehData singleBokehData;
    private static DualBokehData dualBokehData;
    /**
     * Set true by initialize when the parser reports neither bokeh type. Every branch that reads
     * it is tested after both bokeh flags, so a bokeh file always takes the bokeh branch even when
     * this flag is true.
     */
    public static boolean isAddPortrait = false;
    /**
     * parse refreshes the two feature flags from DataUtils.featureCheck on every call.
     * getSupportedRelightType and getEffectMenuList combine them with the face and core-info flags
     * below.
     */
    private static boolean hasRelightFeature = false;
    private static boolean hasRelight360Feature = false;
    /**
     * For dual files this is copied from dofParam.isLightingFace in parse. hasCoreInfo is true
     * only when the dual SEF carried core data, and it gates both the relight defaults and the
     * face rectangle.
     */
    private static boolean hasFaceForRelight = false;
    private static boolean hasCoreInfo = false;

    /**
     * Only setPreviewMaxHeightWidth writes these limits, and parse copies them into the bokeh data
     * before the helpers compute preview sizes. If setPreviewMaxHeightWidth was not called first,
     * the helpers receive 0 for both limits.
     */
    private static int previewMaxWidth = 0;
    private static int previewMaxHeight = 0;
    /**
     * Filled by updateHeightWidth and returned unchanged by the getters. They stay 0 until the
     * first update runs.
     */
    private static int previewWidth = 0;
    private static int previewHeight = 0;
    private static int imageHeight = 0;
    private static int imageWidth = 0;

    /**
     * Image-to-preview scale factors, used to divide full-image focus coordinates down to preview
     * coordinates. For example, a 4000x3000 image with a 1440x1080 preview gives about 2.78 on
     * both axes. The default of 1 leaves coordinates unchanged before any update runs.
     */
    private static float previewRatioW = 1.f;
    private static float previewRatioH = 1.f;

    /**
     * Created by initialize on the add-portrait path. It owns the buffer handle and the NV21
     * preview, save and blurred buffers that processPreview, processSave, getAddPortraitImg and
     * deInitialize use.
     */
    private static GalleryPreprocess galleryPreprocess;

    /**
     * parse recreates all three models on each call. The getters return these live objects, so the
     * caller shares them with the values that the relighting setters later send to the engine.
     */
    private static FaceRectangle mFaceRectangle;
    private static FocusPoints mFocusPoints;
    private static RelightParams mRelightParams;

    /**
     * Taken from the single or dual dofParam in updateHeightWidth, or from decoding the file in
     * setColorSpaceForAddPortrait. It stays null until one of those runs, and output bitmaps for
     * dual and add-portrait images are created with it.
     */
    private static ColorSpace colorSpace = null;

    /**
     * Sets the maximum preview size depending on orientation.
     *
     * @param width  : width
     * @param height : height
     */
    public static int setPreviewMaxHeightWidth(int width, int height) {
        // Defaults to a 1440x1080 limit and swaps to 1080x1440 only when width is strictly greater
        // than height. For example, 4000x3000 gives previewMaxWidth 1080 and previewMaxHeight
        // 1440, while a square 3000x3000 keeps 1440x1080. The method always returns 0.
        previewMaxWidth = 1440;
        previewMaxHeight = 1080;

        if (width > height) {
            previewMaxWidth = 1080;
            previewMaxHeight = 1440;
        }
        return 0;
    }

    /**
     * DE initialize
     */
    public static int deInitialize() {
        // The engine is deinitialized first, then the native buffer handle of the current mode is
        // released, and the engine is destroyed last. Each handle is zeroed after Deinit, so a
        // second call skips the release. The only null guard is on sefParser; the single and dual
        // branches assume parse created the matching data object.
        Log.i(TAG, "deInitialize E");

        SemPortraitEditor.deInitialize();
        if (sefParser != null) {
            if (sefParser.isSingleBokeh) {
                if (singleBokehData.bufferHandle != 0) {
                    BufferHandler.Deinit(singleBokehData.bufferHandle);
                    singleBokehData.bufferHandle = 0;
                }
            } else if (sefParser.isDualBokeh) {
                if (dualBokehData.bufferHandle != 0) {
                    BufferHandler.Deinit(dualBokehData.bufferHandle);
                    dualBokehData.bufferHandle = 0;
                }
            } else if (isAddPortrait) {
                if (galleryPreprocess.bufferHandle != 0) {
                    BufferHandler.Deinit(galleryPreprocess.bufferHandle);
                    galleryPreprocess.bufferHandle = 0;
                }
            }
        }
        SemPortraitEditor.destroy();
        Log.i(TAG, "deInitialize X");
        return 0;
    }

    /**
     * initialize
     */
    public static int initialize() {
        // Requires parse to have run, because sefParser is dereferenced without a check. The
        // engine mode follows the parser flags: 1 for single bokeh, 2 for dual bokeh, and 3 (then
        // 1) for add portrait. The method returns 0, or the nonzero preprocessing result on the
        // add-portrait path.
        Log.i(TAG, "initialize() E");
        if (sefParser.isSingleBokeh) {
            // The engine is created before updateHeightWidth and the init params. All three params
            // are set before SemPortraitEditor.initialize, and the library names under key 12
            // follow after it.
            SemPortraitEditor.create(1);
            updateHeightWidth();
            Log.i(TAG, "data single bokeh init : " + singleBokehData.previewNV21Buf + " " + singleBokehData.inputNV21Buf + " " + singleBokehData.segDataBuf);
            hasFaceForRelight = true;
            SingleBokehInitParam singleBokehInitParam = new SingleBokehInitParam();
            singleBokehInitParam.previewImgAddress = singleBokehData.previewNV21Buf;
            singleBokehInitParam.previewHeight = singleBokehData.previewHeight;
            singleBokehInitParam.previewWidth = singleBokehData.previewWidth;
            singleBokehInitParam.imageHeight = singleBokehData.imageHeight;
            singleBokehInitParam.imageWidth = singleBokehData.imageWidth;
            singleBokehInitParam.captureInputAddress = singleBokehData.inputNV21Buf;
            singleBokehInitParam.segMapAddress = singleBokehData.segDataBuf;
            singleBokehInitParam.depthSWMapAddress = singleBokehData.swDepthDataBuf;
            singleBokehInitParam.mattingMapAddress = singleBokehData.mattingDataBuf;
            singleBokehInitParam.bodyDepthMapAddress = singleBokehData.bodyDepthDataBuf;
            singleBokehInitParam.finalMapAddress = singleBokehData.finalDepthDataBuf;
            singleBokehInitParam.metaBuffAddress = singleBokehData.metaDataBuf;
            singleBokehInitParam.metaLength = singleBokehData.mFocusShotSIOF.dofParam.metaLength;
            // Relighting is reported as supported to the engine for every single-bokeh file,
            // whatever the feature flags say. The feature flags only affect what
            // getSupportedRelightType and getEffectMenuList report to the client.
            singleBokehInitParam.isRelightSupported = 1;
            singleBokehInitParam.e2eMode = singleBokehData.mFocusShotSIOF.dofParam.e2eMode;

            SemPortraitEditor.setParam(1000, singleBokehInitParam);

            // create the separate preview and save param here
            BokehInitParam singleBokehInitParamPreview = new BokehInitParam();
            singleBokehInitParamPreview.paramType = 1;
            singleBokehInitParamPreview.i32CameraMode = 17;
            singleBokehInitParamPreview.i32Mode = 3;
            singleBokehInitParamPreview.i32Height = singleBokehData.previewWidth;
            singleBokehInitParamPreview.i32Width = singleBokehData.previewHeight;
            singleBokehInitParamPreview.i32ProjectID = 0;
            Log.i(TAG, "single bokeh preview param init: "
                    + singleBokehInitParamPreview.i32CameraMode + " "
                    + singleBokehInitParamPreview.i32ProjectID + " "
                    + singleBokehInitParamPreview.i32Mode + " "
                    + singleBokehInitParamPreview.i32Width
                    + singleBokehInitParamPreview.i32Height);
            SemPortraitEditor.setParam(2000, singleBokehInitParamPreview);

            BokehInitParam singleBokehInitParamSave = new BokehInitParam();
            singleBokehInitParamSave.paramType = 2;
            singleBokehInitParamSave.i32CameraMode = 17;
            singleBokehInitParamSave.i32Mode = 3;
            singleBokehInitParamSave.i32Height = singleBokehData.imageWidth;
            singleBokehInitParamSave.i32Width = singleBokehData.imageHeight;
            singleBokehInitParamSave.i32ProjectID = 0;
            Log.i(TAG, "single bokeh save param init: "
                    + singleBokehInitParamSave.i32CameraMode + " "
                    + singleBokehInitParamSave.i32ProjectID + " "
                    + singleBokehInitParamSave.i32Mode + " "
                    + singleBokehInitParamSave.i32Width
                    + singleBokehInitParamSave.i32Height);
            SemPortraitEditor.setParam(2000, singleBokehInitParamSave);


            // The relight library choice below is the same three-way chain used in
            // setArcsoftLibrary. The 360-lite model check wins over the mid-model check, and
            // anything else gets the default library.
            SemPortraitEditor.initialize();

            //send relight lib name here
            SetLibrary setLibrary = new SetLibrary();
            setLibrary.refocusLibName = "";
            if (DataUtils.is360LiteModel()) {
                setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_360_lite.so";
            } else if (DataUtils.isPLMidModel()) {
                setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_low.so";
            } else {
                setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_360.so";
            }
            SemPortraitEditor.setParam(12, setLibrary);


        } else if (sefParser.isDualBokeh) {
            // Unlike the single path, the dual path takes camera mode and project ID from the
            // file's dualBokehData, not the fixed values 17 and 0. The save param is registered
            // before the preview param, both under key 2000.
            SemPortraitEditor.create(2);
            updateHeightWidth();
            Log.i(TAG, "hasFaceForRelight:" + hasFaceForRelight);
            BokehInitParam bokehInitParamSave = new BokehInitParam();
            bokehInitParamSave.paramType = 2;
            bokehInitParamSave.i32CameraMode = dualBokehData.cameraMode;
            bokehInitParamSave.i32Mode = 3;
            bokehInitParamSave.i32Height = dualBokehData.imageHeight;
            bokehInitParamSave.i32Width = dualBokehData.imageWidth;
            bokehInitParamSave.i32ProjectID = dualBokehData.engineSolution;
            Log.i(TAG, "data dual bokeh bokehInitParamSave: "
                    + bokehInitParamSave.i32CameraMode + " "
                    + bokehInitParamSave.i32ProjectID + " "
                    + bokehInitParamSave.i32Mode + " "
                    + bokehInitParamSave.i32Width
                    + bokehInitParamSave.i32Height);
            SemPortraitEditor.setParam(2000, bokehInitParamSave);
            BokehInitParam bokehInitParamPreview = new BokehInitParam();
            bokehInitParamPreview.paramType = 1;
            bokehInitParamPreview.i32CameraMode = dualBokehData.cameraMode;
            bokehInitParamPreview.i32Mode = 3;
            bokehInitParamPreview.i32Height = dualBokehData.previewHeight;
            bokehInitParamPreview.i32Width = dualBokehData.previewWidth;
            bokehInitParamPreview.i32ProjectID = dualBokehData.engineSolution;
            Log.i(TAG, "data dual bokeh bokehInitParamPreview: "
                    + bokehInitParamPreview.i32CameraMode + " "
                    + bokehInitParamPreview.i32ProjectID + " "
                    + bokehInitParamPreview.i32Mode + " "
                    + bokehInitParamPreview.i32Width + " "
                    + bokehInitParamPreview.i32Height);
            SemPortraitEditor.setParam(2000, bokehInitParamPreview);

            // After the engine is initialized, three steps follow in order: the library names
            // chosen from engineSolution, the one-time depth and glass buffers, and the first
            // round of bokeh params. Their return codes are not checked here.
            SemPortraitEditor.initialize();
            setArcsoftLibrary(dualBokehData.engineSolution);
            setCommonBuffersForDualBokeh();
            setDualBokehParam();
        } else {
            // For Add Portrait call
            isAddPortrait = true;
            Log.i(TAG, "Apply Add Portrait Call");
            galleryPreprocess = new GalleryPreprocess(filePath);
            galleryPreprocess.setInputBitmap();
            updateHeightWidth();

            // GalleryPreprocess
            SemPortraitEditor.create(3);
            SemPortraitEditor.setParam(3000, galleryPreprocess.addPortraitInitParam);
            SemPortraitEditor.initialize();
            int ret = galleryPreprocess.runPreprocess();

            // On a nonzero result the engine is destroyed and that code is returned without
            // building the single bokeh pipeline. isAddPortrait is left true.
            if (ret != 0) {
                SemPortraitEditor.deInitialize();
                SemPortraitEditor.destroy();
                return ret;
            } else {
                // Exceptions from getData are only logged, and the pipeline is still built from
                // whatever galleryPreprocess holds afterwards.
                try {
                    galleryPreprocess.getData();
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }
                // The preprocessing engine is destroyed before initializeSingleBokehPipeline
                // creates a fresh mode 1 engine. That new engine reuses the same
                // addPortraitInitParam object, now filled with the preprocessed buffers.
                SemPortraitEditor.deInitialize();
                SemPortraitEditor.destroy();

                // Configure Single Bokeh pipeline
                initializeSingleBokehPipeline(galleryPreprocess.addPortraitInitParam);
            }

        }
        Log.i(TAG, "initialize() X");
        return 0;
    }


    /**
     * Picks the refocus library from the project ID, which is dualBokehData.engineSolution. For
     * example, 53 on an LSI model gives the _54_s22_lsi library, 53 elsewhere gives _54, 15 gives
     * the front library, and an unlisted 12 falls to the _48 default. The relight library is then
     * chosen as in the single path, and both names go out under key 12. The result is returned,
     * but initialize ignores it.
     */
    private static int setArcsoftLibrary(int projectId) {
        Log.i(TAG, "setArcsoftLibrary: projectID : " + projectId);
        SetLibrary setLibrary = new SetLibrary();
        switch (projectId) {
            case 11:
                setLibrary.refocusLibName = "libdualcam_refocus_gallery_beyond.so";
                break;
            case 15:
                setLibrary.refocusLibName = "libdualcam_refocus_gallery_front_beyond.so";
                break;
            case 24:
                setLibrary.refocusLibName = "libdualcam_refocus_gallery_wt_beyond.so";
                break;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                if (DataUtils.isLSIModel()) {
                    setLibrary.refocusLibName = "libdualcam_refocus_gallery_54_s22_lsi.so";
                } else {
                    setLibrary.refocusLibName = "libdualcam_refocus_gallery_54.so";
                }
                break;
            default:
                setLibrary.refocusLibName = "libdualcam_refocus_gallery_48.so";
                break;
        }
        Log.i(TAG, "setArcsoftLibrary: setLibrary.refocusLibName : " + setLibrary.refocusLibName);
        if (DataUtils.is360LiteModel()) {
            setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_360_lite.so";
        } else if (DataUtils.isPLMidModel()) {
            setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_low.so";
        } else {
            setLibrary.relightLibName = "libdualcam_portraitlighting_gallery_360.so";
        }
        return SemPortraitEditor.setParam(12, setLibrary);
    }

    /**
     * set the buffers which are common to both preview and save buffers
     */
    private static int setCommonBuffersForDualBokeh() {
        // Runs once from initialize, sending the depth map and extra-info buffers under key 2202.
        // When the SEF reports lighting support, the glass buffer follows under key 2201. ret
        // holds the result of the last setParam call made.
        int ret;

        DisparityData disparityData = new DisparityData();
        disparityData.depthMap = dualBokehData.mDepthmapBuff;
        disparityData.extraInfo = dualBokehData.extraDataBuf;
        disparityData.extraInfoSize = dualBokehData.extrainfosize;
        Log.i(TAG, "disparityData " + disparityData.depthMap + " " + disparityData.extraInfo + " " + disparityData.extraInfoSize);
        ret = SemPortraitEditor.setParam(2202, disparityData);

        if (sefParser.isLightingSupport) {

            GlassBufferParam glassBufferParam = new GlassBufferParam();
            glassBufferParam.nativeBuffSize = dualBokehData.mInputBuff_Glass.nativeBuffSize;
            glassBufferParam.nativeBuff = dualBokehData.mInputBuff_Glass.nativeBuff;
            ret = SemPortraitEditor.setParam(2201, glassBufferParam);
            Log.i(TAG, "glassBufferParam " + glassBufferParam.nativeBuff + glassBufferParam.nativeBuffSize);

            MaskBufferParam maskBufferParam = new MaskBufferParam();
            maskBufferParam.nativeBuffSize = dualBokehData.mExtraInfo.nativeBuffSize;
            maskBufferParam.nativeBuff = dualBokehData.mExtraInfo.nativeBuff;
            Log.i(TAG, "maskBufferParam " + maskBufferParam.nativeBuff + " " + maskBufferParam.nativeBuffSize);

            RelightExtraBuffParam relightExtraBuffParam = new RelightExtraBuffParam();
            relightExtraBuffParam.nativeBuffSize = dualBokehData.mRelightExtraInfo.nativeBuffSize;
            relightExtraBuffParam.nativeBuff = dualBokehData.mRelightExtraInfo.nativeBuff;
            Log.i(TAG, "relighExtraBuffParam " + relightExtraBuffParam.nativeBuff + " " + relightExtraBuffParam.nativeBuffSize);
        }
        return ret;
    }

    /**
     * Sets the dual bokeh parameters (spot, color spot, noise, foreground blur, DOF and blur intensity).
     */
    private static int setDualBokehParam() {
        // Called from initialize and again at the start of every dual processPreview and
        // processSave. A level stored by setEffectLevel therefore reaches the engine on the next
        // process call. Without SEF core data, only the shine fields, depth value and blur
        // intensity are filled; the other fields keep the defaults of a new DualBokehParam.
        int ret;

        DualBokehParam setBokehParam = new DualBokehParam();
        setBokehParam.i32ShineLevel = dualBokehData.shineLevel;
        setBokehParam.i32ShineThres = dualBokehData.shineThres;
        Log.i(TAG, "spotParam " + setBokehParam.i32ShineLevel + " " + setBokehParam.i32ShineThres);

        if (sefParser.mSEFdataDual.mSEFCoreData != null) {
            // The boolean color-spot flag becomes the int 1 or 0, and the spot scale is copied
            // from the core header.
            setBokehParam.bEnableColorSpot = dualBokehData.setColorSpotable ? 1 : 0;
            setBokehParam.i32Scale = sefParser.mSEFdataDual.mSEFCoreData.mHeader.nColorSpotvalue;
            Log.i(TAG, "dualBokehParam " + setBokehParam.bEnableColorSpot + " " + setBokehParam.i32Scale);

            // Noise is turned on whenever the header's set mode is positive. For example,
            // addNoise_SetMode 2 gives bNoiseOn 1 and i32FillNoiseMode 2, while 0 gives bNoiseOn
            // 0.
            setBokehParam.bNoiseOn = sefParser.mSEFdataDual.mSEFCoreData.mHeader.addNoise_SetMode > 0 ? 1 : 0;
            setBokehParam.fNoiseIntensity = sefParser.mSEFdataDual.mSEFCoreData.mHeader.addNoise_Intensity;
            setBokehParam.i32FillNoiseMode = sefParser.mSEFdataDual.mSEFCoreData.mHeader.addNoise_SetMode;
            setBokehParam.i32NoiseMode = sefParser.mSEFdataDual.mSEFCoreData.mHeader.addNoise_Mode;
            Log.i(TAG, "noiseParam " + setBokehParam.bNoiseOn + " " + setBokehParam.fNoiseIntensity + " " + setBokehParam.i32FillNoiseMode + " " + setBokehParam.i32NoiseMode);

            setBokehParam.i32FrgblurLevel = sefParser.mSEFdataDual.mSEFCoreData.mHeader.applyFrontBlur;
            // The foreground blur level is always 5; only i32FrgblurLevel comes from the file.
            setBokehParam.i32ForegroundBlurLevel = 5;
            Log.i(TAG, "foregroundParam " + setBokehParam.i32FrgblurLevel + " " + setBokehParam.i32ForegroundBlurLevel);

            // The DOF change flag is derived from the range itself. A range of 3 gives bDOFChange
            // 1 with level 3, and a range of 0 gives bDOFChange 0 with level 0.
            setBokehParam.bDOFChange = sefParser.mSEFdataDual.mSEFCoreData.mHeader.nSetDofRange > 0 ? 1 : 0;
            setBokehParam.i32DOFLevel = sefParser.mSEFdataDual.mSEFCoreData.mHeader.nSetDofRange;
            Log.i(TAG, "setBokehParam " + setBokehParam.bDOFChange + " " + setBokehParam.i32DOFLevel);

            setBokehParam.i32BokehType = sefParser.mSEFdataDual.mSEFCoreData.mHeader.nSetBokehType;
            Log.i(TAG, "nSetBokehType " + setBokehParam.i32BokehType);
            // Engine solutions of 50 and above, the same range that selects the _54 libraries in
            // setArcsoftLibrary, also get spot type 1.
            if (dualBokehData.engineSolution >= 50) {
                setBokehParam.i32BokehSpotType = 1;
                Log.i(TAG, "i32BokehSpotType " + setBokehParam.i32BokehSpotType);
            }
        }

        // Blur intensity is sent as the raw stored mEffectLevel, the value setEffectLevel last
        // wrote. getSavedEffectLevel, by contrast, maps this value through mapBlurValueFrom7to100
        // before returning it.
        setBokehParam.i32DeptValue = -1;
        setBokehParam.i32BlurIntensity = dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel;
        Log.i(TAG, "i32DeptValue " + setBokehParam.i32DeptValue + "i32BlurIntensity: " + setBokehParam.i32BlurIntensity);
        ret = SemPortraitEditor.setParam(2001, setBokehParam);
        Log.i(TAG, "setBokehParam ");
        return ret;
    }

    /**
     * Decodes the whole file with BitmapFactory first. If that yields null, it retries with
     * SemHEIFCodec using ARGB_8888. A decoded bitmap's own color space is used when present;
     * otherwise DataUtils.getColorSpace decides from the path. An IOException or
     * NullPointerException falls back to sRGB, so the field is set on every path.
     */
    private static void setColorSpaceForAddPortrait(String filePath) {
        Bitmap bm;

        try (InputStream stream = new FileInputStream(filePath)) {
            bm = BitmapFactory.decodeStream(stream);
            if (bm == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bm = SemHEIFCodec.decodeFile(filePath, options);
            }
            if (bm != null && bm.getColorSpace() != null) {
                colorSpace = bm.getColorSpace();
                Log.i(TAG, "setColorSpaceForAddPortrait colorSpace: is " + colorSpace);
            } else {
                colorSpace = DataUtils.getColorSpace(filePath);
                Log.i(TAG, "setColorSpaceForAddPortrait colorSpace: is " + colorSpace);
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            Log.i(TAG, "setColorSpaceForAddPortrait colorSpace: is " + colorSpace);
        }
    }

    /**
     * Copies the preview and original sizes and the two NV21 addresses from galleryPreprocess into
     * the shared init param, then resolves the color space from filePath. Only then is the mode 1
     * engine created. Unlike the single branch of initialize, only the key 1000 param is sent
     * before SemPortraitEditor.initialize, and no library names are sent.
     */
    private static int initializeSingleBokehPipeline(SingleBokehInitParam addPortraitInitParam) {
        Log.i(TAG, "initializeSingleBokehPipeline: E");
        addPortraitInitParam.previewHeight = galleryPreprocess.getPreviewHeight();
        addPortraitInitParam.previewWidth = galleryPreprocess.getPreviewWidth();
        addPortraitInitParam.imageHeight = galleryPreprocess.getImgOriginalHeight();
        addPortraitInitParam.imageWidth = galleryPreprocess.getImgOriginalWidth();
        addPortraitInitParam.previewImgAddress = galleryPreprocess.getImgAddressNV21Preview();
        addPortraitInitParam.captureInputAddress = galleryPreprocess.getImgAddressNV21Save();

        setColorSpaceForAddPortrait(filePath);

        SemPortraitEditor.create(1);
        SemPortraitEditor.setParam(1000, addPortraitInitParam);
        SemPortraitEditor.initialize();
        Log.i(TAG, "initializeSingleBokehPipeline: X");
        return 0;
    }

    /**
     * Parse
     *
     * @param filePath : filePath
     */
    public static int parse(final String filePath) {
        // Resets the relight flags on every call and replaces the parser and the three model
        // objects. Objects returned earlier by getCurrentLightParams, getFaceRect or
        // getInitialFocusPoints therefore no longer track the current file.
        Log.i("SemPortraitViewer  AAR Version", "1.2.26");
        Log.i(TAG + "  ", "parse E" + filePath);
        int ret;

        hasRelightFeature = DataUtils.featureCheck("RELIGHT");
        hasRelight360Feature = DataUtils.featureCheck("LIGHT360");
        hasFaceForRelight = false;
        hasCoreInfo = false;
        Log.i(TAG, " supported feature: "
                + "hasRelightFeature  --> " + hasRelightFeature
                + ", hasRelight360Feature --> " + hasRelight360Feature
        );

        SemPortraitViewer.filePath = filePath;
        sefParser = new SEFParser();
        sefParser.setFilePath(filePath);
        mRelightParams = new RelightParams();
        mFaceRectangle = new FaceRectangle();
        mFocusPoints = new FocusPoints();

        // The three parser steps are chained. Each runs only while the previous one returned
        // RESULT_OK, and ret keeps the first failing code. The type branches below still run and
        // depend only on the flags the parser has set.
        ret = sefParser.isValidSEF();
        if (ret == Constants.RESULT_OK) {
            ret = sefParser.identifyFileType();
        }
        if (ret == Constants.RESULT_OK) {
            ret = sefParser.parseSEF();
        }

        // The preview limits are copied in before SingleBokehHelper.setInitParams, which fills the
        // sizes, buffers and DOF params that the rest of the class reads.
        if (sefParser.isSingleBokeh) {
            singleBokehData = new SingleBokehData();
            singleBokehData.previewMaxHeight = previewMaxHeight;
            singleBokehData.previewMaxWidth = previewMaxWidth;
            SingleBokehHelper.setInitParams(filePath, sefParser.mSEFdataSingle, singleBokehData);
            // A light type of 6 makes both relighting setters send bAutoLight 0. Direction comes
            // from dofParam, while intensity comes from runDOFParam.relightLevel.
            mRelightParams.lightType = 6;
            mRelightParams.lightH = singleBokehData.mFocusShotSIOF.dofParam.lightDirectionH;
            mRelightParams.lightV = singleBokehData.mFocusShotSIOF.dofParam.lightDirectionV;
            mRelightParams.lightIntensity = singleBokehData.mFocusShotSIOF.runDOFParam.relightLevel;
            // The face rectangle is taken from entry 0 of the face arrays, so those arrays must
            // hold at least one element even when no face was found.
            mFaceRectangle.faceTop = singleBokehData.faceParam.prtFaces_top[0];
            mFaceRectangle.faceBottom = singleBokehData.faceParam.prtFaces_bottom[0];
            mFaceRectangle.faceLeft = singleBokehData.faceParam.prtFaces_left[0];
            mFaceRectangle.faceRight = singleBokehData.faceParam.prtFaces_right[0];
            // A single-bokeh file has no stored focus point. The client receives (-1, -1), the
            // same marker setRefocus writes into fgInfo for single images.
            mFocusPoints.point_x = -1;
            mFocusPoints.point_y = -1;
        } else if (sefParser.isDualBokeh) {
            dualBokehData = new DualBokehData();
            Log.i(TAG, "2M PREVIEW ENABLED :" + is2MPreviewDual);

            if (is2MPreviewDual) {
                dualBokehData.is2MPreview = true;
            }
            dualBokehData.previewMaxHeight = previewMaxHeight;
            dualBokehData.previewMaxWidth = previewMaxWidth;
            // updateHeightWidth runs here, and again in initialize, so the preview and image sizes
            // are available to the client right after parse.
            DualBokehHelper.setInitParams(filePath, sefParser.mSEFdataDual, dualBokehData);
            updateHeightWidth();

            hasFaceForRelight = dualBokehData.mFocusShotDOF.dofParam.isLightingFace;
            // Without core data, the relight defaults and face rectangle keep whatever new
            // RelightParams and FaceRectangle objects hold, and getSupportedRelightType reports 0
            // for the file.
            if (sefParser.mSEFdataDual.mSEFCoreData != null) {
                hasCoreInfo = true;
            }
            Log.i(TAG, "hasCoreInfo" + hasCoreInfo);

            // The stored focus point is in full-image coordinates. setMetaDataParamPreview divides
            // it by the preview ratios before sending.
            mFocusPoints.point_x = dualBokehData.mFocusShotDOF.fgInfo.si_x;
            mFocusPoints.point_y = dualBokehData.mFocusShotDOF.fgInfo.si_y;
            Log.i(TAG, "Focus Point Dual Bokeh " + mFocusPoints.point_x + " " + mFocusPoints.point_y);
            if (hasCoreInfo) {
                mRelightParams.lightType = 6;
                mRelightParams.lightH = sefParser.mSEFdataDual.mSEFCoreData.mHeader.n360LightingDirectionH;
                mRelightParams.lightV = sefParser.mSEFdataDual.mSEFCoreData.mHeader.n360LightingDirectionV;
                mRelightParams.lightIntensity = sefParser.mSEFdataDual.mSEFCoreData.mHeader.nReLightLevelIntensity;
                mFaceRectangle.faceTop = dualBokehData.faceParam.prtFaces_top[0];
                mFaceRectangle.faceBottom = dualBokehData.faceParam.prtFaces_bottom[0];
                mFaceRectangle.faceLeft = dualBokehData.faceParam.prtFaces_left[0];
                mFaceRectangle.faceRight = dualBokehData.faceParam.prtFaces_right[0];
            }
        }
        Log.i(TAG + " ", "parse X");
        return ret;
    }

    /**
     * updateHeightWidth
     */
    private static void updateHeightWidth() {
        // For single images the ratios are image size over preview size. For example, 4000x3000
        // over 1440x1080 gives about 2.78 and 2.78. The float casts keep the fraction that integer
        // division would drop.
        if (sefParser.isSingleBokeh) {
            previewWidth = singleBokehData.previewWidth;
            previewHeight = singleBokehData.previewHeight;
            imageHeight = singleBokehData.imageHeight;
            imageWidth = singleBokehData.imageWidth;
            colorSpace = singleBokehData.mFocusShotSIOF.dofParam.colorSpace;
            previewRatioW = (float) imageWidth / (float) previewWidth;
            previewRatioH = (float) imageHeight / (float) previewHeight;
        } else if (sefParser.isDualBokeh) {
            // With 2M preview, the dual preview and image sizes come from dualBokehData. Otherwise
            // both are set to the main input size from the SEF header, so the ratios work out to
            // exactly 1; for example, 2000/2000 gives 1.0. Color space is taken from dofParam in
            // both cases.
            if (is2MPreviewDual) {
                previewWidth = dualBokehData.previewWidth;
                previewHeight = dualBokehData.previewHeight;
                imageHeight = dualBokehData.imageHeight;
                imageWidth = dualBokehData.imageWidth;
                previewRatioW = (float) imageWidth / (float) previewWidth;
                previewRatioH = (float) imageHeight / (float) previewHeight;
            } else {
                previewWidth = sefParser.mSEFdataDual.mSEFMetaData.mDofHeader2.mInputMainWidth;
                previewHeight = sefParser.mSEFdataDual.mSEFMetaData.mDofHeader2.mInputMainHeight;
                imageHeight = previewHeight;
                imageWidth = previewWidth;
                previewRatioW = (float) previewWidth / (float) imageWidth;
                previewRatioH = (float) previewHeight / (float) imageHeight;
            }
            colorSpace = dualBokehData.mFocusShotDOF.dofParam.colorSpace;
        } else if (isAddPortrait) {
            previewWidth = galleryPreprocess.getPreviewWidth();
            previewHeight = galleryPreprocess.getPreviewHeight();
            imageHeight = galleryPreprocess.getImgOriginalHeight();
            imageWidth = galleryPreprocess.getImgOriginalWidth();
        }
    }

    /**
     * This getter and the three below return the fields filled by updateHeightWidth, so all are 0
     * before the first parse or initialize.
     */
    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static int getPreviewHeight() {
        return previewHeight;
    }

    public static int getImageHeight() {
        return imageHeight;
    }

    public static int getImageWidth() {
        return imageWidth;
    }

    /**
     * Builds a new SEFResult each call through the helper for the current type. For add-portrait
     * or unrecognized images, the result comes back as a freshly constructed, unfilled object.
     */
    public static SEFResult getSEFData() {
        SEFResult result = new SEFResult();
        if (sefParser.isSingleBokeh) {
            SingleBokehHelper.updateSEFData(singleBokehData, sefParser.mSEFdataSingle, SEFParser.getSefFile(), result);
        } else if (sefParser.isDualBokeh) {
            DualBokehHelper.updateSEFData(dualBokehData, sefParser.mSEFdataDual, SEFParser.getSefFile(), result);
        }
        return result;
    }

    /**
     * Reports 1 for single bokeh, 2 for dual bokeh and -1 for anything else, add-portrait images
     * included.
     */
    public static int getImageType() {
        if (sefParser.isSingleBokeh) {
            return 1;
        } else if (sefParser.isDualBokeh) {
            return 2;
        } else {
            return -1;
        }
    }

    public static boolean disableRefocus() {
        return false;
    }

    /**
     * The bitmap argument is not read. Coordinates take effect only on the next processPreview or
     * processSave, and the method always returns 0.
     */
    public static int setRefocus(int x, int y, Bitmap bitmap) {
        Log.i(TAG + " ", "setRefocus: " + x + " " + y);
        // Dual stores the point as given, in full-image coordinates. The preview metadata later
        // divides it by previewRatioW and previewRatioH, and the save metadata uses it unchanged.
        if (sefParser.isDualBokeh) {
            // FG focus point for Dual bokeh
            Log.i("SemPortraitViewer dualbokeh refocus ", "metaData: " + x + " " + y);
            dualBokehData.mFocusShotDOF.fgInfo.si_x = x;
            dualBokehData.mFocusShotDOF.fgInfo.si_y = y;
        } else if (sefParser.isSingleBokeh) {
            // FG focus point is reset for Single bokeh
            Log.i("SemPortraitViewer singlebokeh refocus", "metaData: " + x + " " + y);
            // Single bokeh ignores the requested point and writes -1. setRefocusSingleSave then
            // skips sending a key 1004 focus point, because it requires both coordinates to be
            // non-negative.
            singleBokehData.mFocusShotSIOF.fgInfo.si_x = -1;
            singleBokehData.mFocusShotSIOF.fgInfo.si_y = -1;

        } else if (isAddPortrait) {
            // Add portrait keeps the point in the shared focus model, which processPreview sends
            // under key 1004 with paramType 1.
            if (mFocusPoints == null) {
                mFocusPoints = new FocusPoints();
            }
            mFocusPoints.point_x = x;
            mFocusPoints.point_y = y;
        }
        return 0;
    }


    /**
     * The light type is forced to 6, so both relighting setters send bAutoLight 0 after this call.
     * The values are also copied into the per-type run params. They reach the engine only on the
     * next process call, through setRelightingParamSingle or setRelightingParamDual.
     */
    public static int setLightParams(final RelightParams obj) {
        mRelightParams.lightH = obj.lightH;
        mRelightParams.lightV = obj.lightV;
        mRelightParams.lightIntensity = obj.lightIntensity;
        mRelightParams.lightType = 6;

        if (sefParser.isSingleBokeh) {
            singleBokehData.mFocusShotSIOF.runDOFParam.relightLevel = obj.lightIntensity;
            singleBokehData.mFocusShotSIOF.runDOFParam.lightDirectionH = obj.lightH;
            singleBokehData.mFocusShotSIOF.runDOFParam.lightDirectionV = obj.lightV;
        } else if (sefParser.isDualBokeh) {
            dualBokehData.mFocusShotDOF.runDOFParam.mLightingValue = obj.lightIntensity;
            dualBokehData.mFocusShotDOF.runDOFParam.mLightDirectionH = obj.lightH;
            dualBokehData.mFocusShotDOF.runDOFParam.mLightDirectionV = obj.lightV;
        } else if (isAddPortrait) {
            Log.i(TAG, "Implementation pending");
        }
        return 0;
    }

    /**
     * Returns the live model that the relighting setters read from, not a copy.
     */
    public static RelightParams getCurrentLightParams() {
        return mRelightParams;
    }

    /**
     * Returns the face rectangle filled by parse, taken from the first face entry. It throws
     * NullPointerException if parse has not run.
     */
    public static FaceRectangle getFaceRect() {
        Log.i(TAG, " getFaceRect :"
                + "mFaceRectangle.faceTop :" + mFaceRectangle.faceTop
                + "mFaceRectangle.faceBottom :" + mFaceRectangle.faceBottom
                + "mFaceRectangle.faceLeft :" + mFaceRectangle.faceLeft
                + ", mFaceRectangle.faceRight :" + mFaceRectangle.faceRight);
        return mFaceRectangle;
    }

    /**
     * Despite its name, it returns the live focus model. On the add-portrait path, setRefocus
     * overwrites this model, so later calls see the latest point.
     */
    public static FocusPoints getInitialFocusPoints() {
        return mFocusPoints;
    }

    /**
     * The engine runs even when img is null; the converted result is then simply discarded. The
     * method always returns 0, because setParam and process results are not checked.
     */
    public static int processPreview(final Bitmap img) {
        Log.i(TAG, "processPreview E");
        long lTimeStamp;

        if (sefParser.isSingleBokeh) {
            lTimeStamp = System.currentTimeMillis();
            // Focus, metadata (including the region colors and mask), and relighting are sent
            // before the input address under key 1001, and process(1) then runs on preview-type
            // params. The result is read back from previewNV21Buf, the same buffer passed as
            // input.
            setRefocusSinglePreview();
            setMetaDataSinglePreview();
            setRelightingParamSingle();
            PortraitLong param = new PortraitLong();
            param.data = singleBokehData.previewNV21Buf;

            SemPortraitEditor.setParam(1001, param);
            SemPortraitEditor.process(1);
            Log.i(TAG, "processPreview ::Time:" + (System.currentTimeMillis() - lTimeStamp) + "ms");

            // The temporary bitmap matches the preview size and uses the color space recorded in
            // the file's DOF params.
            Bitmap outResultBitmap = Bitmap.createBitmap(singleBokehData.previewWidth, singleBokehData.previewHeight, Bitmap.Config.ARGB_8888, false, singleBokehData.mFocusShotSIOF.dofParam.colorSpace);

            // If the native conversion is missing, the error is only printed, and the blank bitmap
            // is still drawn onto img.
            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(singleBokehData.bufferHandle, singleBokehData.previewNV21Buf, singleBokehData.previewWidth, singleBokehData.previewHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                // A null source rect draws the whole result, scaled to fill img. For example, a
                // 1440x1080 result drawn into a 720x540 img is halved on both axes.
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        } else if (sefParser.isDualBokeh) {
            lTimeStamp = System.currentTimeMillis();
            // Each dual preview re-sends the bokeh params, the region colors, the preview metadata
            // and the relighting params. It then sends the preview input and output buffers with
            // paramType 1 under keys 2301 and 2302 before process(1). The result is read from the
            // separate preview output buffer.
            setDualBokehParam();
            setRegionColorDual();
            setMetaDataParamPreview();
            setRelightingParamDual();
            dualBokehData.mInputBuff_Prev.paramType = 1;
            dualBokehData.mOutBuff_Prev.paramType = 1;
            SemPortraitEditor.setParam(2301, dualBokehData.mInputBuff_Prev);
            SemPortraitEditor.setParam(2302, dualBokehData.mOutBuff_Prev);
            SemPortraitEditor.process(1);
            Log.i(TAG, "processPreview ::Time:" + (System.currentTimeMillis() - lTimeStamp) + "ms");

            // Unlike the single branch, this uses the shared colorSpace field, which
            // updateHeightWidth set from the dual DOF params.
            Bitmap outResultBitmap = Bitmap.createBitmap(dualBokehData.previewWidth, dualBokehData.previewHeight, Bitmap.Config.ARGB_8888, false, colorSpace);

            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(dualBokehData.bufferHandle, dualBokehData.mOutBuff_Prev.nativeBuff, dualBokehData.previewWidth, dualBokehData.previewHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        } else if (isAddPortrait) {
            // The preview NV21 address is both the engine input and the buffer read back after
            // process(1). A focus point, when present, goes first under key 1004 with paramType 1.
            PortraitLong portraitLongParam = new PortraitLong();
            portraitLongParam.data = galleryPreprocess.addPortraitInitParam.previewImgAddress;

            if (mFocusPoints != null) {
                PortraitData param = new Point(mFocusPoints.point_x, mFocusPoints.point_y);
                param.paramType = 1;
                SemPortraitEditor.setParam(1004, param);
            }

            SemPortraitEditor.setParam(1001, portraitLongParam);
            SemPortraitEditor.process(1);

            // Render output
            Bitmap outResultBitmap = Bitmap.createBitmap(galleryPreprocess.addPortraitInitParam.previewWidth, galleryPreprocess.addPortraitInitParam.previewHeight, Bitmap.Config.ARGB_8888, false, getColorSpace());

            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(galleryPreprocess.bufferHandle, galleryPreprocess.addPortraitInitParam.previewImgAddress, galleryPreprocess.addPortraitInitParam.previewWidth, galleryPreprocess.addPortraitInitParam.previewHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        }

        Log.i(TAG, "processPreview X");
        return 0;
    }

    /**
     * @param img : bitmap to store rendered image
     */
    public static int processSave(final Bitmap img) {
        // The save path mirrors processPreview but uses paramType 2, full-resolution buffers, and
        // process(2). Like preview, it returns 0 whatever the engine reports.
        Log.i(TAG, "processSave E");
        long lTimeStamp;

        if (sefParser.isSingleBokeh) {
            // The save-side helpers send the focus point only when it is non-negative, and they
            // send full-image metadata and the current relighting values.
            setRefocusSingleSave();
            setMetaDataSingleSave();
            setRelightingParamSingle();
            // A new output buffer is allocated on every save. For a 4000x3000 output, that is
            // 18,000,000 bytes. When bufferHandle is 0, no allocation happens and outDataBuf keeps
            // its previous value.
            if (singleBokehData.bufferHandle != 0) {
                try {
                    // NV21 buffer: width * height * 3 / 2 bytes
                    singleBokehData.outDataBuf = BufferHandler.AllocateBuffer(singleBokehData.bufferHandle, new byte[singleBokehData.mFocusShotSIOF.dofParam.outputWidth * singleBokehData.mFocusShotSIOF.dofParam.outputHeight * 3 / 2]);
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                }
            }
            PortraitLong param = new PortraitLong();
            param.data = singleBokehData.outDataBuf;

            // Key 1002 carries the output address, unlike preview, where key 1001 carries one
            // buffer that is both input and output.
            SemPortraitEditor.setParam(1002, param);
            lTimeStamp = System.currentTimeMillis();
            SemPortraitEditor.process(2);
            Log.i(TAG, "processSave ::Time:" + (System.currentTimeMillis() - lTimeStamp) + "ms");

            // The saved bitmap takes its size from dofParam.outputWidth and outputHeight, not from
            // the imageWidth and imageHeight fields.
            Bitmap outResultBitmap = Bitmap.createBitmap(singleBokehData.mFocusShotSIOF.dofParam.outputWidth, singleBokehData.mFocusShotSIOF.dofParam.outputHeight, Bitmap.Config.ARGB_8888, false, singleBokehData.mFocusShotSIOF.dofParam.colorSpace);

            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(singleBokehData.bufferHandle, singleBokehData.outDataBuf, singleBokehData.mFocusShotSIOF.dofParam.outputWidth, singleBokehData.mFocusShotSIOF.dofParam.outputHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        } else if (sefParser.isDualBokeh) {
            lTimeStamp = System.currentTimeMillis();
            // Dual save runs the same four setters as preview but sends the region colors last.
            // Each setter uses its own key, and the metadata here is the unscaled save version.
            setDualBokehParam();
            setMetaDataParamSave();
            setRelightingParamDual();
            setRegionColorDual();
            dualBokehData.mInputBuff.paramType = 2;
            dualBokehData.mOutBuff.paramType = 2;
            SemPortraitEditor.setParam(2301, dualBokehData.mInputBuff);
            SemPortraitEditor.setParam(2302, dualBokehData.mOutBuff);
            SemPortraitEditor.process(2);
            Log.i(TAG, "processSave ::Time:" + (System.currentTimeMillis() - lTimeStamp) + "ms");

            // Size comes from the static imageWidth and imageHeight, set by updateHeightWidth.
            // Without 2M preview, those equal the header's main input size.
            Bitmap outResultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888, false, colorSpace);

            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(dualBokehData.bufferHandle, dualBokehData.mOutBuff.nativeBuff, imageWidth, imageHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        } else if (isAddPortrait) {
            // The output buffer is sized from the add-portrait init param's original image size
            // and allocated fresh on each save.
            if (galleryPreprocess.bufferHandle != 0) {
                try {
                    // NV21 buffer: width * height * 3 / 2 bytes
                    galleryPreprocess.outDataBuf = BufferHandler.AllocateBuffer(galleryPreprocess.bufferHandle, new byte[galleryPreprocess.addPortraitInitParam.imageWidth * galleryPreprocess.addPortraitInitParam.imageHeight * 3 / 2]);
                } catch (UnsatisfiedLinkError error) {
                    error.printStackTrace();
                }
            }

            PortraitLong param = new PortraitLong();
            param.data = galleryPreprocess.outDataBuf;

            SemPortraitEditor.setParam(1002, param);
            SemPortraitEditor.process(2);

            // Render output
            Bitmap outResultBitmap = Bitmap.createBitmap(galleryPreprocess.addPortraitInitParam.imageWidth, galleryPreprocess.addPortraitInitParam.imageHeight, Bitmap.Config.ARGB_8888, false, getColorSpace());

            try {
                BufferHandler.ConvertNV21AndWriteToBitmap(galleryPreprocess.bufferHandle, galleryPreprocess.outDataBuf, galleryPreprocess.addPortraitInitParam.imageWidth, galleryPreprocess.addPortraitInitParam.imageHeight, outResultBitmap);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
            if (img != null) {
                Canvas canvas = new Canvas(img);
                Rect rect = new Rect(0, 0, img.getWidth(), img.getHeight());
                Rect outRect = null;
                canvas.drawBitmap(outResultBitmap, outRect, rect, null);

                outResultBitmap.recycle();
            }
        }
        Log.i(TAG, "processSave X");
        return 0;
    }

    /**
     * Key 10 is sent before the type check, so the engine receives the effect even on the
     * add-portrait path, where only a log line follows. Bokeh files also store it, so
     * getSavedEffect for dual returns this latest value.
     */
    public static int setEffect(int mEffectType) {
        SemPortraitEditor.setParam(10, new PortraitInt(mEffectType));
        if (sefParser.isSingleBokeh) {
            singleBokehData.mFocusShotSIOF.runDOFParam.currentSelectedEffect = mEffectType;
        } else if (sefParser.isDualBokeh) {
            dualBokehData.mFocusShotDOF.runDOFParam.EffectMode = mEffectType;
        } else if (isAddPortrait) {
            Log.i(TAG, "Setting effects in Add Portrait not supported yet, default is " + "BLUR");
        }
        return 0;
    }

    /**
     * For single files the effect is re-read from the SEF header, and the current selection is
     * reset to it as a side effect. For dual files it returns the current EffectMode, which
     * setEffect may already have changed. Other images get 0.
     */
    public static int getSavedEffect() {
        int mEffect = 0;
        if (sefParser.isSingleBokeh) {
            mEffect = sefParser.mSEFdataSingle.mSEFMetaData.mHeader.mEffectType;
            singleBokehData.mFocusShotSIOF.runDOFParam.currentSelectedEffect = mEffect;
        } else if (sefParser.isDualBokeh) {
            mEffect = dualBokehData.mFocusShotDOF.runDOFParam.EffectMode;
        }
        Log.i(TAG + " ", "getSavedEffect: " + mEffect);
        return mEffect;
    }

    /**
     * Single returns the header strength as stored. Dual converts the current mEffectLevel with
     * mapBlurValueFrom7to100. Add portrait always reports 72, and anything else reports 0.
     */
    public static int getSavedEffectLevel() {
        int mEffectLevel = 0;
        if (sefParser.isSingleBokeh) {
            mEffectLevel = sefParser.mSEFdataSingle.mSEFMetaData.mHeader.mEffectStrength;
        } else if (sefParser.isDualBokeh) {
            mEffectLevel = MapBlurValue.mapBlurValueFrom7to100(dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel);
        } else if (isAddPortrait) {
            Log.i(TAG, " getSavedEffectLevel isAddPortrait");
            mEffectLevel = 72;
        }
        Log.i(TAG + " ", "getSavedEffectLevel: " + mEffectLevel);
        return mEffectLevel;
    }

    /**
     * The level is stored before key 11 is sent. For dual files the stored mEffectLevel later
     * feeds both the bokeh blur intensity and the relight intensity. For single files
     * effect_strength feeds the relight intensity.
     */
    public static int setEffectLevel(int level) {
        Log.i(TAG, "setEffectLevel level by PE : " + level);
        if (sefParser.isSingleBokeh) {
            singleBokehData.mFocusShotSIOF.runDOFParam.effect_strength = level;
        } else if (sefParser.isDualBokeh) {
            dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel = level;
        } else if (isAddPortrait) {
            // Pending implementation
            Log.i(TAG, "Implementation pending");
        }
        SemPortraitEditor.setParam(11, new PortraitInt(level));
        return 0;
    }

    public static ArrayList<Integer> getEffectMenuList() {
        // Relighting counts as available if either feature flag is set. Add-portrait and
        // unrecognized images keep EffectMenu(0), and the method returns that menu's list.
        boolean hasRelight = hasRelight360Feature || hasRelightFeature;

        EffectMenu effectMenu = new EffectMenu(0);

        if (sefParser.isDualBokeh) {
            // Tracking is true when the file holds at least one face or one pet. For example, 0
            // faces and 1 pet still gives true.
            boolean hasTrackingCheck = dualBokehData.faceParam.i32FacesNum > 0 || dualBokehData.petParam.i32PetNum > 0;
            int menu = DataUtils.selectMenuSEP(
                    ImageCheck.isEffectImage_dualbokeh(dualBokehData.mFocusShotDOF.dofParam.enginesolution),
                    hasTrackingCheck,
                    hasCoreInfo,
                    hasRelight);
            effectMenu = new EffectMenu(menu);
            Log.i(TAG, "effectMenu ID : " + menu);
            dualBokehData.mFocusShotDOF.mEffectMenu = effectMenu;

        } else if (sefParser.isSingleBokeh) {
            // Single bokeh passes true for the effect-image, tracking and core-info inputs, so
            // only the relight availability varies between devices.
            int menu = DataUtils.selectMenuSEP(true, true, true, hasRelight);
            effectMenu = new EffectMenu(menu);
            Log.i(TAG, "effectMenu ID : " + menu);
            singleBokehData.mFocusShotSIOF.mEffectMenu = effectMenu;
        } else {
            Log.i(TAG, "This is Add Portrait feature. No need to show any effect.");
        }
        return effectMenu.getMenuList();
    }

    @Deprecated
    public static int setArtistic(int ArtEffect, Bitmap srcBitmap) {
        return 0;
    }

    @Deprecated
    public static int getSavedArtisticEffect() {
        if (sefParser.isDualBokeh) {
            int artBokehParam = sefParser.mSEFdataDual.mSEFMetaData.mDofHeader2.mArtBokehParam0;
        }
        return 0;
    }

    /**
     * A direct pass-through to SemExtendedFormat.getData. isValidPortraitImage uses it to read the
     * named single-shot entry.
     */
    public static byte[] getData(File sefFile, String dataName) {
        return SemExtendedFormat.getData(sefFile, dataName);
    }

    /**
     * Returns the shared field, which may be null before updateHeightWidth or
     * setColorSpaceForAddPortrait runs. The add-portrait output bitmaps are created with this
     * value.
     */
    public static ColorSpace getColorSpace() {
        Log.i(TAG, "colorSpace is : " + colorSpace);
        return colorSpace;
    }


    /**
     * Sends the preview-size face and pet lists with the image orientation as face priority. The
     * focus point is scaled to the preview by dividing by the ratios and truncating; for example,
     * (2000, 1500) with ratios of about 2.78 becomes (720, 540).
     */
    private static int setMetaDataParamPreview() {
        int ret;
        MetaData metaData = new MetaData();
        metaData.paramType = 1;
        metaData.faceParam = dualBokehData.faceParam_prev;
        metaData.petParam = dualBokehData.petParam_prev;
        metaData.i32SceneType = 0;
        metaData.i32FaceOrientPriority = dualBokehData.imagedegree;
        metaData.ptFocus = new Point((int) (dualBokehData.mFocusShotDOF.fgInfo.si_x / previewRatioW), (int) (dualBokehData.mFocusShotDOF.fgInfo.si_y / previewRatioH));
        Log.i(TAG, "metaDataParam " + metaData.faceParam.i32FacesNum + " " + metaData.petParam.i32PetNum +
                " metaDataParam.ptFocus.x:  " + metaData.ptFocus.x + "metaDataParam.ptFocus.y:   " + metaData.ptFocus.y +
                "  i32FaceOrientPriority : " + metaData.i32FaceOrientPriority);
        ret = SemPortraitEditor.setParam(2003, metaData);
        Log.i(TAG, "setBokehParam 0");
        return ret;
    }


    /**
     * Same key 2003 as the preview metadata, but with paramType 2, full-resolution face and pet
     * lists, and the focus point left unscaled.
     */
    private static int setMetaDataParamSave() {
        int ret;
        MetaData metaData = new MetaData();
        metaData.paramType = 2;
        metaData.faceParam = dualBokehData.faceParam;
        metaData.petParam = dualBokehData.petParam;
        metaData.i32SceneType = 0;
        metaData.ptFocus = new Point(dualBokehData.mFocusShotDOF.fgInfo.si_x, dualBokehData.mFocusShotDOF.fgInfo.si_y);
        metaData.i32FaceOrientPriority = dualBokehData.imagedegree;
        Log.i(TAG, "relightFocusParam " + metaData.faceParam.i32FacesNum + " " + metaData.petParam.i32PetNum +
                " " + metaData.ptFocus.x + " " + metaData.ptFocus.y + " i32FaceOrientPriority (Save) " + metaData.i32FaceOrientPriority);
        ret = SemPortraitEditor.setParam(2003, metaData);
        Log.i(TAG, "setBokehParam 0");
        return ret;
    }

    /**
     * Direction and strength come from the shared relight model, while intensity is the dual
     * effect level. bAutoLight is 0 for light type 6 and 1 for any other type.
     */
    private static int setRelightingParamDual() {
        int ret;
        RelightingSetParam relightingSetParam = new RelightingSetParam();
        relightingSetParam.i32LightDirectionH = mRelightParams.lightH;
        relightingSetParam.i32LightDirectionV = mRelightParams.lightV;
        relightingSetParam.i32LightStrength = mRelightParams.lightIntensity;
        relightingSetParam.i32Intensity = dualBokehData.mFocusShotDOF.runDOFParam.mEffectLevel;
        relightingSetParam.bAutoLight = mRelightParams.lightType == 6 ? 0 : 1;
        ret = SemPortraitEditor.setParam(2002, relightingSetParam);
        return ret;
    }

    /**
     * Same layout as the dual version, except that intensity is the single run param
     * effect_strength.
     */
    private static int setRelightingParamSingle() {
        int ret;
        RelightingSetParam relightingSetParam = new RelightingSetParam();
        relightingSetParam.i32LightDirectionH = mRelightParams.lightH;
        relightingSetParam.i32LightDirectionV = mRelightParams.lightV;
        relightingSetParam.i32LightStrength = mRelightParams.lightIntensity;
        relightingSetParam.i32Intensity = singleBokehData.mFocusShotSIOF.runDOFParam.effect_strength;
        relightingSetParam.bAutoLight = mRelightParams.lightType == 6 ? 0 : 1;
        ret = SemPortraitEditor.setParam(2002, relightingSetParam);
        return ret;
    }

    /**
     * The focus point is the center of the stored DOF rectangle, scaled from input width to
     * preview width. For example, left 1000 and right 3000 give 2000, and 2000 * 1440 / 4000 gives
     * 720. The sum is cast to float so the halving keeps its fraction before the final int
     * truncation.
     */
    private static void setMetaDataSinglePreview() {
        MetaData metaData = new MetaData();
        metaData.paramType = 1;
        metaData.faceParam = singleBokehData.faceParam_prev;
        metaData.petParam = singleBokehData.petParam_prev;
        metaData.i32SceneType = 0;

        Point ptFocus = new Point(0, 0);
        ptFocus.x = (int) ((float) (singleBokehData.mFocusShotSIOF.dofParam.rectLeft + singleBokehData.mFocusShotSIOF.dofParam.rectRight) / 2.0 * singleBokehData.previewWidth / singleBokehData.mFocusShotSIOF.dofParam.inputWidth);
        ptFocus.y = (int) ((float) (singleBokehData.mFocusShotSIOF.dofParam.rectTop + singleBokehData.mFocusShotSIOF.dofParam.rectBottom) / 2.0 * singleBokehData.previewHeight / singleBokehData.mFocusShotSIOF.dofParam.inputHeight);

        metaData.ptFocus = ptFocus;
        Log.i(TAG, "metaDataParam " + metaData.faceParam.i32FacesNum + " " + metaData.petParam.i32PetNum + " " + metaData.ptFocus.x + " " + metaData.ptFocus.y);
        SemPortraitEditor.setParam(2003, metaData);


        // Single images always send 0 for both region color bounds; the dual path computes its
        // bounds in PLightingSetRegionColor instead.
        SetRegionColor set_Region_ColorParam = new SetRegionColor();
        set_Region_ColorParam.crRegionColorMin = 0;
        set_Region_ColorParam.crRegionColorMax = 0;
        SemPortraitEditor.setParam(2206, set_Region_ColorParam);
        Log.i(TAG, "setRegionColor " + set_Region_ColorParam.crRegionColorMax + " " + set_Region_ColorParam.crRegionColorMin);

        // The mask buffer is sent as format 2, with its size taken as width times height. For
        // example, a 640x480 mask is declared as 307,200.
        PortraitBuff portraitBuff = new PortraitBuff();
        portraitBuff.format = 2;
        portraitBuff.width = singleBokehData.mFocusShotSIOF.dofParam.maskWidth;
        portraitBuff.height = singleBokehData.mFocusShotSIOF.dofParam.maskHeight;
        portraitBuff.nativeBuff = singleBokehData.maskDataBuf;
        portraitBuff.nativeBuffSize = portraitBuff.width * portraitBuff.height;
        Log.e(TAG, "set Param relightingMask : " + portraitBuff.nativeBuff);
        SemPortraitEditor.setParam(1003, portraitBuff);
    }

    /**
     * Save sends full-resolution face and pet lists. In the focus calculation, multiplying and
     * dividing by the same input dimension leaves the rectangle center in its own coordinates; for
     * example, top 500 and bottom 1500 give y 1000.
     */
    private static void setMetaDataSingleSave() {
        MetaData metaData = new MetaData();
        metaData.paramType = 2;
        metaData.faceParam = singleBokehData.faceParam;
        metaData.petParam = singleBokehData.petParam;
        metaData.i32SceneType = 0;
        Point ptFocus = new Point(0, 0);
        ptFocus.x = (int) ((float) (singleBokehData.mFocusShotSIOF.dofParam.rectLeft + singleBokehData.mFocusShotSIOF.dofParam.rectRight) / 2.0 * singleBokehData.mFocusShotSIOF.dofParam.inputWidth / singleBokehData.mFocusShotSIOF.dofParam.inputWidth);
        ptFocus.y = (int) ((float) (singleBokehData.mFocusShotSIOF.dofParam.rectTop + singleBokehData.mFocusShotSIOF.dofParam.rectBottom) / 2.0 * singleBokehData.mFocusShotSIOF.dofParam.inputHeight / singleBokehData.mFocusShotSIOF.dofParam.inputHeight);

        metaData.ptFocus = ptFocus;
        Log.i(TAG, "metaDataParam " + metaData.faceParam.i32FacesNum + " " + metaData.petParam.i32PetNum + " " + metaData.ptFocus.x + " " + metaData.ptFocus.y);
        SemPortraitEditor.setParam(2003, metaData);

        SetRegionColor set_Region_ColorParam = new SetRegionColor();
        set_Region_ColorParam.crRegionColorMin = 0;
        set_Region_ColorParam.crRegionColorMax = 0;
        SemPortraitEditor.setParam(2206, set_Region_ColorParam);
        Log.i(TAG, "setRegionColor " + set_Region_ColorParam.crRegionColorMax + " " + set_Region_ColorParam.crRegionColorMin);

        PortraitBuff portraitBuff = new PortraitBuff();
        portraitBuff.format = 2;
        portraitBuff.width = singleBokehData.mFocusShotSIOF.dofParam.maskWidth;
        portraitBuff.height = singleBokehData.mFocusShotSIOF.dofParam.maskHeight;
        portraitBuff.nativeBuff = singleBokehData.maskDataBuf;
        portraitBuff.nativeBuffSize = portraitBuff.width * portraitBuff.height;
        Log.e(TAG, "set Param relightingMask : " + portraitBuff.nativeBuff);
        SemPortraitEditor.setParam(1003, portraitBuff);
    }

    /**
     * PLightingSetRegionColor runs first, so the core-info values or the -1 replacement are in
     * place before key 2206 is sent.
     */
    private static void setRegionColorDual() {
        PLightingSetRegionColor();

        SetRegionColor set_Region_ColorParam = new SetRegionColor();
        set_Region_ColorParam.crRegionColorMin = dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin;
        set_Region_ColorParam.crRegionColorMax = dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax;
        SemPortraitEditor.setParam(2206, set_Region_ColorParam);
        Log.i(TAG, "setRegionColorDual " + set_Region_ColorParam.crRegionColorMax + " " + set_Region_ColorParam.crRegionColorMin);
    }

    /**
     * Sends the stored focus point at full resolution, and only when both coordinates are
     * non-negative. The -1 that setRefocus writes for single files suppresses the key 1004 param.
     */
    private static void setRefocusSingleSave() {
        int x = singleBokehData.mFocusShotSIOF.fgInfo.si_x;
        int y = singleBokehData.mFocusShotSIOF.fgInfo.si_y;
        if ((x >= 0) && (y >= 0)) {
            PortraitData param = new Point(x, y);
            param.paramType = 2;
            SemPortraitEditor.setParam(1004, param);
        }
    }

    /**
     * Coordinates are scaled to the preview by the image-to-preview ratios before the non-negative
     * check. For example, (2000, 1500) with ratios of about 2.78 gives (720, 540).
     */
    private static void setRefocusSinglePreview() {
        int x = (int) (singleBokehData.mFocusShotSIOF.fgInfo.si_x / previewRatioW);
        int y = (int) (singleBokehData.mFocusShotSIOF.fgInfo.si_y / previewRatioH);
        if ((x >= 0) && (y >= 0)) {
            PortraitData param = new Point(x, y);
            param.paramType = 1;
            SemPortraitEditor.setParam(1004, param);
        }
    }

    /**
     * Dual only, and it dereferences dualBokehData without a check. Core-info bounds override the
     * run params when core_info exists. If either bound is still -1, both are replaced by
     * ColorTransform's pair for input 0, with index 0 as min and index 1 as max. It always returns
     * 0.
     */
    public static int PLightingSetRegionColor() {
        if (dualBokehData.core_info != null) {
            dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax = dualBokehData.core_info.nSetRegionColorMax;
            dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin = dualBokehData.core_info.nSetRegionColorMin;
            Log.i(TAG, "PLightingSetRegionColor when not -1  : " + dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax + " " + dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin);
        }
        if ((dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax == -1) || (dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin == -1)) {
            ColorTransform cTransform = new ColorTransform();
            int[] colorRegionArr = cTransform.colorTransform(0);
            dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin = colorRegionArr[0];
            dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax = colorRegionArr[1];
            Log.i(TAG, "PLightingSetRegionColor when -1  : " + dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMax + " " + dualBokehData.mFocusShotDOF.runDOFParam.crRegionColorMin);
        }
        return 0;
    }

    public static int getSupportedRelightType() {
        Log.i(TAG, " getSupportedRelightType");
        // 0: none, 1: fixed relighting, 2: 360 relighting
        int relightType = 0;

        // Single files get type 2 when the 360 feature exists and at least one face was found.
        // Otherwise they get 1 if the plain relight feature exists, and 0 if neither does.
        if (sefParser.isSingleBokeh) {
            if (hasRelight360Feature && singleBokehData.faceParam.i32FacesNum > 0) {
                relightType = 2;
            } else if (hasRelightFeature) {
                // Fixed relighting when 360 relighting is not possible
                relightType = 1;
            }
        } else {
            // Dual files need core info to report anything. Add-portrait images never set
            // hasCoreInfo, so they report 0 here without touching dualBokehData.
            if (hasCoreInfo) {
                // Check if 360 Relight or Normal Relight (with hasFace)
                if (!hasFaceForRelight || !hasRelight360Feature || dualBokehData.faceParam.i32FacesNum <= 0) {
                    if (hasRelightFeature) {
                        relightType = 1;
                    }
                } else {
                    relightType = 2;
                }
            }
        }
        Log.i(TAG, " getSupportedRelightType: " + relightType);

        return relightType;
    }

    /**
     * Works from the path alone and reads no static state, so it can be called before parse. The
     * file must be a valid SEF file and contain at least one of the seven listed data IDs.
     */
    public static boolean isValidPortraitImage(final String filePath) {
        File sefFile = new File(filePath);
        boolean isPortrait;

        try {
            if (!SemExtendedFormat.isValidFile(sefFile)) {
                return false;
            }
            if (SemExtendedFormat.hasData(sefFile, 2736)
                    || SemExtendedFormat.hasData(sefFile, 2752)
                    || SemExtendedFormat.hasData(sefFile, 3024)
                    || SemExtendedFormat.hasData(sefFile, 2880)
                    || SemExtendedFormat.hasData(sefFile, 3232)
                    || SemExtendedFormat.hasData(sefFile, 3008)
                    || SemExtendedFormat.hasData(sefFile, 3216)) {
                isPortrait = true;
                // If reading the named entry throws, the exception is only printed and the result
                // stays true.
                if (SemExtendedFormat.hasData(sefFile, 2880)) {
                    // Single shot meta info must be at least 18 bytes long
                    try {
                        if (getData(sefFile, "SingleShot_Meta_Info").length < 18) {
                            isPortrait = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isPortrait = false;
            }
            // This check runs after the one above. A file holding both 2736 and 2881 is rejected
            // even if the earlier checks marked it as a portrait.
            if (SemExtendedFormat.hasData(sefFile, 2736) && SemExtendedFormat.hasData(sefFile, 2881)) {
                return false;
            }
            return isPortrait;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts the blurred preview NV21 buffer produced by preprocessing, at preview size, so it
     * can be called only after initialize has run the add-portrait path. It returns 1 when the
     * target bitmap is null and 0 otherwise; conversion errors are only printed.
     */
    public static int getAddPortraitImg(Bitmap outResultBitmap) {
        Log.i(TAG, "getAddPortraitImg: E");
        int ret = 0;
        Bitmap outResultBitmapBlurred = Bitmap.createBitmap(galleryPreprocess.addPortraitInitParam.previewWidth, galleryPreprocess.addPortraitInitParam.previewHeight, Bitmap.Config.ARGB_8888, false, getColorSpace());

        try {
            BufferHandler.ConvertNV21AndWriteToBitmap(galleryPreprocess.bufferHandle, galleryPreprocess.imgNV21AddressBlurred, galleryPreprocess.addPortraitInitParam.previewWidth, galleryPreprocess.addPortraitInitParam.previewHeight, outResultBitmapBlurred);
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
        }

        if (outResultBitmap != null) {
            Canvas canvas = new Canvas(outResultBitmap);
            Rect rect = new Rect(0, 0, outResultBitmap.getWidth(), outResultBitmap.getHeight());
            Rect outRect = null;
            // A null source rect scales the whole blurred preview to fill the caller's bitmap.
            canvas.drawBitmap(outResultBitmapBlurred, outRect, rect, null);

            outResultBitmapBlurred.recycle();
        } else {
            ret = 1;
            Log.e(TAG, "getAddPortraitImg: X, outResultBitmap is null");
            return ret;
        }
        Log.i(TAG, "getAddPortraitImg: X");
        return ret;
    }

    /**
     * The 0–100 level is first mapped with mapBlurValueFrom100to7, and that index selects from the
     * table for the project. Projects 1, 2 and 3 have their own tables, and every other project
     * uses BLUR_LEVEL_COMMON.
     */
    public static int blurLevel(int projectid, int mEffectLevel) {
        if (projectid == 1) {
            return IConstants.BLUR_LEVEL_v1[MapBlurValue.mapBlurValueFrom100to7(mEffectLevel)];
        } else if (projectid == 2) {
            return IConstants.BLUR_LEVEL_v2[MapBlurValue.mapBlurValueFrom100to7(mEffectLevel)];
        } else if (projectid == 3) {
            return IConstants.BLUR_LEVEL_v3[MapBlurValue.mapBlurValueFrom100to7(mEffectLevel)];
        } else {
            return IConstants.BLUR_LEVEL_COMMON[MapBlurValue.mapBlurValueFrom100to7(mEffectLevel)];
        }
    }

    public static int mapBlurVersion(int mEffectLevel, int projectid, int mEffectType, int enginesolution) {
        // Tables are applied only when projectid is at least 1 and enginesolution is exactly 1.
        // Effect types 0, 6, 7 and 11 then use the project's own table, and other types use the
        // common table. Any other combination returns the level unchanged; for example, projectid
        // 0 with level 50 returns 50.
        if ((projectid >= 1) && (enginesolution == 1)) {
            if (mEffectType == 0 || mEffectType == 11 ||
                    mEffectType == 6 || mEffectType == 7) {
                return blurLevel(projectid, mEffectLevel);
            } else {
                return IConstants.BLUR_LEVEL_COMMON[MapBlurValue.mapBlurValueFrom100to7(mEffectLevel)];
            }
        } else {
            return mEffectLevel;
        }

    }
}
