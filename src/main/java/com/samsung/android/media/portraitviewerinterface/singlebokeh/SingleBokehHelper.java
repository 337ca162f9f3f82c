/*
 * Prepares a SingleBokehData for a single-image portrait (bokeh) view from one image file and its
 * ImageDataSingle. setInitParams is the entry point. It initialises the
 * BufferHandleUtilsSingleBokeh buffers and passes in the SEF metadata. It then derives preview and
 * image sizes from the DOF parameters and reads the color space from the decoded file. Finally it
 * hands each data buffer to the buffer utilities. updateSEFData separately delegates rewriting the
 * SEF metadata to ReWriteSEFMetaInfo, and every int method returns 0.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.ImageDataSingle;
import com.samsung.android.media.portraitviewerinterface.model.SEFResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SingleBokehHelper {

    private static final String TAG = "SemPortrait_SingleBokehHelper";

    /**
     * Decodes the whole file only to read its color space, and leaves the DOF colorSpace unchanged
     * when the bitmap reports none. If decoding returns null, the resulting NullPointerException
     * is caught along with IOException and only printed.
     */
    public static int setColorSpace(String inputPath, SingleBokehData singleBokehData) {
        try (InputStream is = new FileInputStream(inputPath)) {
            Bitmap dstBitmap = BitmapFactory.decodeStream(is);
            if (dstBitmap.getColorSpace() != null) {
                singleBokehData.mFocusShotSIOF.dofParam.colorSpace = dstBitmap.getColorSpace();
            }
            Log.i(TAG, "colorSpace : " + singleBokehData.mFocusShotSIOF.dofParam.colorSpace);
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int setHeightWidth(SingleBokehData singleBokehData) {
        int hPrev, wPrev;
        FocusShotSIOF.DOFParam dofParam = singleBokehData.mFocusShotSIOF.dofParam;
        // Fits the input aspect ratio inside the preview bounds. Images wider than tall take
        // previewMaxWidth, and all others, including square ones, take previewMaxHeight. Example:
        // input 4000x2250 gives a ratio of about 1.778. With previewMaxWidth 1080, the height is
        // 1080/1.778 = 607.5, truncated to 607, then raised to 608 below.
        float ratio = (float) dofParam.inputWidth / (float) dofParam.inputHeight;
        if (ratio > 1) {
            wPrev = singleBokehData.previewMaxWidth;
            hPrev = (int) (wPrev / ratio);
        }
        else {
            hPrev = singleBokehData.previewMaxHeight;
            wPrev = (int) (hPrev * ratio);
        }
        // Preview dimensions must be even
        if ((wPrev & 1) != 0) {
            wPrev = wPrev + 1;
        }
        if ((hPrev & 1) != 0) {
            hPrev = hPrev + 1;
        }

        Log.i(TAG, " singleBokehData.previewWidth : " + wPrev + " singleBokehData.previewWidth : " + hPrev);
        singleBokehData.previewWidth = wPrev;
        singleBokehData.previewHeight = hPrev;

        // The full image size is copied unchanged from the DOF input dimensions, unlike the scaled
        // preview size.
        singleBokehData.imageHeight = singleBokehData.mFocusShotSIOF.dofParam.inputHeight;
        singleBokehData.imageWidth = singleBokehData.mFocusShotSIOF.dofParam.inputWidth;

        return 0;
    }

    public static int setInitParams(String inputPath, ImageDataSingle imageDataSingle, SingleBokehData singleBokehData) {
        BufferHandleUtilsSingleBokeh.initBufferHandler(singleBokehData);
        BufferHandleUtilsSingleBokeh.setMetainfo(imageDataSingle.mSEFMetaData);
        setHeightWidth(singleBokehData);
        setColorSpace(inputPath, singleBokehData);

        // Input data is forwarded only when present, while the buffers below are passed whatever
        // getData returns.
        if (imageDataSingle.inputData.getData() != null) {
            Log.i("SemPortraitViewer", "alex input data is not null");
            BufferHandleUtilsSingleBokeh.setInputData(imageDataSingle.inputData.getData());
        }
        BufferHandleUtilsSingleBokeh.setSegData(imageDataSingle.segData.getData());
        BufferHandleUtilsSingleBokeh.setSWDepthData(imageDataSingle.swDepthData.getData());
        BufferHandleUtilsSingleBokeh.setHWDepthData(imageDataSingle.hwDepthData.getData());
        BufferHandleUtilsSingleBokeh.setMattingData(imageDataSingle.mattingData.getData());
        BufferHandleUtilsSingleBokeh.setBodyDepthData(imageDataSingle.bodyDepthData.getData());
        BufferHandleUtilsSingleBokeh.setFinalDepthData(imageDataSingle.finalDepthData.getData());
        BufferHandleUtilsSingleBokeh.setFaceData();
        return 0;
    }


    public static void updateSEFData(SingleBokehData singleBokehData, ImageDataSingle imageDataSingle, File bufferFilePath, SEFResult sefResult) {
        ReWriteSEFMetaInfo reWriteSEFMetaInfo=new ReWriteSEFMetaInfo();
        reWriteSEFMetaInfo.reWriteSEFMetaInfo(bufferFilePath,sefResult,imageDataSingle,singleBokehData);
    }

}
