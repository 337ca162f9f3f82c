/*
 * Enhances an ARGB image by converting it to a YUV420 byte buffer and scoring its quality with
 * ImageScreener, using parameters read from an app asset. It then maps the first face region to
 * the image orientation and runs the native init, decision, apply and de-init steps in that order
 * on one handle. Finally it converts the result back to ARGB. The quality scores become the
 * per-defect strengths passed to native init, so scoring must finish before the parameters are
 * built. getFaceInformation fills caller-owned region and pose arrays from face detection, keeping
 * at most 10 faces.
 */
package com.samsung.android.media.imageprocessingPE;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.util.Log;

import com.samsung.android.camera.imageprocessing.ImageScreener;
import com.samsung.android.media.face.SemFace;
import com.samsung.android.media.face.SemFaceDetection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SemAutoEnhancePE {
    private static final String TAG = "SemAutoEnhance";
    private static final int maxFaceNum = 10;

    /**
     * Returns 0 on success, 3 if either working buffer cannot be allocated, and 1 if a native step
     * fails. faceRois[0] is rewritten in place when faceCount is positive, so the caller's array
     * changes.
     */
    public static int enhanceImage(int[] inputPixels, int[] outputPixels, int width, int height, int orientation, int faceCount, SemAutoEnhanceImageROIPE[] faceRois, Context context) {
        byte[] inputBuffer;
        byte[] outputBuffer;
        Log.i(TAG, "enhanceImage START");
        int pixelCount = width * height;
        int paddedPixelCount = (width + 1) * (height + 1);
        try {
            // YUV420 buffers: luma plane plus half-size chroma data
            inputBuffer = new byte[(paddedPixelCount / 2) + pixelCount];
            try {
                outputBuffer = new byte[pixelCount + (paddedPixelCount / 2)];
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "SemAutoEnhance outputbuffer allocation failed - OOM");
                return 3;
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "SemAutoEnhance inputbuffer allocation failed - OOM");
            return 3;
        }
        Log.i(TAG, "enhanceImage ARGBToYUV420 S");
        SemAutoEnhanceNativePE.ARGBToYUV420(inputPixels, inputBuffer, width, height);
        Log.i(TAG, "enhanceImage ARGBToYUV420 E");
        SemAutoEnhanceDCMParametersPE dcmParameters = new SemAutoEnhanceDCMParametersPE();
        Log.i(TAG, "enhanceImage orientation :" + orientation);
        Log.i(TAG, "getImageScreenerValues S");
        try {
            // An IOException is logged and swallowed, so the strengths stay as the new parameters
            // object was constructed and enhancement still proceeds.
            getImageScreenerValues(inputBuffer, width, height, dcmParameters, context);
        } catch (IOException e) {
            Log.e(TAG, "getImageScreenerValues throws IOException");
            e.printStackTrace();
        }
        Log.i(TAG, "getImageScreenerValues E");
        SemAutoEnhanceImageROIPE sFaceROI;
        int currentFaceNumber;
        if (faceCount > 0) {
            // Map the first face ROI according to the image orientation
            if (orientation == 3) {
                SemAutoEnhanceImageROIPE roi = faceRois[0];
                int top = roi.s32Top;
                roi.s32Top = height - roi.s32Bottom;
                roi.s32Bottom = height - top;
                int left = roi.s32Left;
                roi.s32Left = width - roi.s32Right;
                roi.s32Right = width - left;
                currentFaceNumber = 1;
            } else {
                // Orientation 6 takes the new left and right from the old top and bottom, and the
                // new top and bottom from height minus the old right and left; orientation 8 uses
                // width minus the old bottom and top for left and right; any other value leaves
                // the region unchanged.
                if (orientation == 6) {
                    SemAutoEnhanceImageROIPE roi = faceRois[0];
                    int left = roi.s32Left;
                    roi.s32Left = roi.s32Top;
                    roi.s32Top = height - roi.s32Right;
                    roi.s32Right = roi.s32Bottom;
                    roi.s32Bottom = height - left;
                } else if (orientation == 8) {
                    SemAutoEnhanceImageROIPE roi = faceRois[0];
                    int left = roi.s32Left;
                    roi.s32Left = width - roi.s32Bottom;
                    roi.s32Bottom = roi.s32Right;
                    roi.s32Right = width - roi.s32Top;
                    roi.s32Top = left;
                }
                // For any positive faceCount, only one face region and a face flag of 1 go to
                // native init; the full faceCount is passed only to the apply step.
                currentFaceNumber = 1;
            }
            sFaceROI = new SemAutoEnhanceImageROIPE(faceRois[0].s32Left, faceRois[0].s32Top, faceRois[0].s32Right, faceRois[0].s32Bottom);
            StringBuilder sb = new StringBuilder("AERoi.left : ");
            sb.append(sFaceROI.s32Left);
            Log.w(TAG, sb.toString());
            Log.w(TAG, "AERoi.top : " + sFaceROI.s32Top);
            Log.w(TAG, "AERoi.right : " + sFaceROI.s32Right);
            Log.w(TAG, "AERoi.bottom : " + sFaceROI.s32Bottom);
        } else {
            // With no faces, init gets a region of all -1 and a face flag of 0.
            SemAutoEnhanceImageROIPE emptyRoi = new SemAutoEnhanceImageROIPE(-1, -1, -1, -1);
            currentFaceNumber = 0;
            sFaceROI = emptyRoi;
        }
        SemAutoEnhanceImageInfoPE inputInfo = new SemAutoEnhanceImageInfoPE(inputBuffer, width, height, orientation, 4);
        SemAutoEnhanceImageInfoPE outputInfo = new SemAutoEnhanceImageInfoPE(outputBuffer, width, height, orientation, 4);
        SemAutoEnhanceParamsPE enhanceParams = new SemAutoEnhanceParamsPE(dcmParameters.ContrastStrength, dcmParameters.UnderExposureStrength, dcmParameters.OverExposureStrength, dcmParameters.BlurStrength, dcmParameters.OutFocusBgStrength, currentFaceNumber, sFaceROI);
        Log.i(TAG, "AutoEnhanceInit S");
        long autoEnhanceInit = SemAutoEnhanceNativePE.AutoEnhanceInit(inputInfo, enhanceParams);
        // A zero handle means init failed, so there is no handle to de-init.
        if (autoEnhanceInit == 0) {
            Log.e(TAG, "SemAutoEnhance Init Failed");
            return 1;
        }
        Log.i(TAG, "AutoEnhanceInit E");
        Log.i(TAG, "AutoEnhanceDecision S");
        // On decision or apply failure, both buffers are released and the handle is de-initialised
        // before returning 1, the same cleanup as the success path.
        if (SemAutoEnhanceNativePE.AutoEnhanceDecision(autoEnhanceInit) != 0) {
            Log.e(TAG, "AutoEnhance Decision Failed");
            SemAutoEnhanceNativePE.nativeByteRelease(inputBuffer);
            SemAutoEnhanceNativePE.nativeByteRelease(outputBuffer);
            SemAutoEnhanceNativePE.AutoEnhanceDeInit(autoEnhanceInit);
            return 1;
        }
        Log.i(TAG, "AutoEnhanceDecision E");
        Log.i(TAG, "SemAutoEnhanceDecision : " + SemAutoEnhanceNativePE.getAutoEnhanceDecision(autoEnhanceInit));
        Log.i(TAG, "APP - SemAutoEnhanceApply S ");
        if (SemAutoEnhanceNativePE.AutoEnhanceApply(autoEnhanceInit, inputInfo, outputInfo, faceCount) != 0) {
            Log.e(TAG, "SemAutoEnhance Apply Failed");
            SemAutoEnhanceNativePE.nativeByteRelease(inputBuffer);
            SemAutoEnhanceNativePE.nativeByteRelease(outputBuffer);
            SemAutoEnhanceNativePE.AutoEnhanceDeInit(autoEnhanceInit);
            return 1;
        }
        Log.i(TAG, "APP - SemAutoEnhanceApply E ");
        Log.i(TAG, "enhanceImage YUV420ToARGB S");
        // The output is written to outputPixels before de-init, so a de-init failure still returns
        // 1 even though the pixels have already been produced.
        SemAutoEnhanceNativePE.YUV420ToARGB(outputBuffer, outputPixels, width, height);
        Log.i(TAG, "enhanceImage YUV420ToARGB E");
        SemAutoEnhanceNativePE.nativeByteRelease(inputBuffer);
        SemAutoEnhanceNativePE.nativeByteRelease(outputBuffer);
        if (SemAutoEnhanceNativePE.AutoEnhanceDeInit(autoEnhanceInit) != 0) {
            Log.e(TAG, "SemAutoEnhance Apply Failed");
            return 1;
        }
        Log.i(TAG, "enhanceImage END");
        return 0;
    }

    /**
     * Returns the detected face count, capped at 10; the format argument is not read.
     */
    public static int getFaceInformation(byte[] imageData, int format, SemAutoEnhanceImageROIPE[] faceRois, int[] facePoses, int width, int height) {
        SemFaceDetection semFaceDetection = new SemFaceDetection();
        semFaceDetection.init();
        ArrayList faces = new ArrayList();
        int run = semFaceDetection.run(imageData, width, height, faces);
        // faceRois needs at least this many non-null entries and facePoses this many slots,
        // because the loop writes into existing objects rather than creating them.
        if (run > 10) {
            run = 10;
        }
        for (int i = 0; i < run; i++) {
            Rect rect = new Rect();
            rect = ((SemFace) faces.get(i)).getRect();
            SemAutoEnhanceImageROIPE roi = faceRois[i];
            int left = rect.left;
            roi.s32Left = left;
            roi.s32Top = rect.top;
            roi.s32Right = rect.right;
            roi.s32Bottom = rect.bottom;
            facePoses[i] = ((SemFace) faces.get(i)).getPose();
        }
        semFaceDetection.release();
        return run;
    }

    /**
     * Loads the screener parameter text from assets, scores the YUV buffer, and copies the scores
     * into dcmParameters.
     */
    private static void getImageScreenerValues(byte[] imageData, int width, int height, SemAutoEnhanceDCMParametersPE dcmParameters, Context context) throws IOException {
        byte[] parameterBuffer = new byte[10240];
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("imageScreener/Low&NotLow.txt");
            // One read fills at most 10240 bytes. A longer asset is cut off, and for a shorter one
            // the untouched zero bytes still become part of the String built below.
            if (inputStream.read(parameterBuffer) < 0) {
                Log.e(TAG, "parameterBuffer1 is null");
            }
        } catch (Throwable e) {
            if (inputStream != null) {
                inputStream.close();
            }
            throw e;
        }
        inputStream.close();
        ImageScreener imageScreener = new ImageScreener(new String(parameterBuffer));
        ImageScreener.QualityFactorScores qualityFactorScores = imageScreener.getQualityFactorScores(imageData, width, height, 9);
        // When no scores are returned, dcmParameters keeps its previous values.
        if (qualityFactorScores != null) {
            setDCMValues(dcmParameters, qualityFactorScores);
        } else {
            Log.e(TAG, "DCMValues are null");
        }
        Log.i(TAG, "DCM.BlurStrength: " + dcmParameters.BlurStrength);
        Log.i(TAG, "DCM.ContrastStrength: " + dcmParameters.ContrastStrength);
        Log.i(TAG, "DCM.OutFocusBgStrength: " + dcmParameters.OutFocusBgStrength);
        Log.i(TAG, "DCM.OverExposureStrength: " + dcmParameters.OverExposureStrength);
        Log.i(TAG, "DCM.UnderExposureStrength: " + dcmParameters.UnderExposureStrength);
        Log.i(TAG, "DCM.BrightnessMean :" + dcmParameters.BrightnessMean);
        Log.i(TAG, "DCM.FeatureNumber: " + dcmParameters.FeatureNumber);
        Log.i(TAG, "DCM.FeaturePointDistribution: " + dcmParameters.FeaturePointDistribution);
        Log.i(TAG, "DCM.MotionBlur: " + dcmParameters.MotionBlur);
        Log.i(TAG, "DCM.SkyLineIncline: " + dcmParameters.SkyLineIncline);
        Log.i(TAG, "DCM.TotalQuality: " + dcmParameters.TotalQuality);
    }

    /**
     * Copies every score field into its DCM counterpart; enhanceImage reads only the five strength
     * fields from these.
     */
    private static void setDCMValues(SemAutoEnhanceDCMParametersPE dcmParameters, ImageScreener.QualityFactorScores qualityFactorScores) {
        dcmParameters.BlurStrength = qualityFactorScores.blur;
        dcmParameters.ContrastStrength = qualityFactorScores.contrast;
        dcmParameters.OutFocusBgStrength = qualityFactorScores.outFocusBackground;
        dcmParameters.OverExposureStrength = qualityFactorScores.overExposure;
        dcmParameters.UnderExposureStrength = qualityFactorScores.underExposure;
        dcmParameters.BrightnessMean = qualityFactorScores.brightnessMean;
        dcmParameters.FeatureNumber = qualityFactorScores.featureNumber;
        dcmParameters.FeaturePointDistribution = qualityFactorScores.featurePointDistribution;
        dcmParameters.MotionBlur = qualityFactorScores.motionBlur;
        dcmParameters.SkyLineIncline = qualityFactorScores.skylineIncline;
        dcmParameters.TotalQuality = qualityFactorScores.totalQuality;
    }
}
