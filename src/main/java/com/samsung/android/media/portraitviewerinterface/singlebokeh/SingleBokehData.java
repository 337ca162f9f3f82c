/*
 * Shared state for one single-bokeh session. It holds a native buffer handle and native buffer
 * addresses as longs that start at 0, the FocusShotSIOF parameter set, preview and image sizes,
 * and current and previous face and pet parameters. FaceParamUtilSingle.setPetParam and
 * ReWriteSEFMetaInfo read the effect and rectangle values through mFocusShotSIOF.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.graphics.Bitmap;

import com.samsung.android.media.portraitviewerinterface.data.controllerdata.FaceParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PetParam;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;

public class SingleBokehData {

    static final String TAG = "SemPortrait_SingleBokehData";

    public boolean isBufferHandle;
    /**
     * Starts at 0 until setBufferHandle is called; the getter returns the stored value as is.
     */
    public long bufferHandle=0;
    public void setBufferHandle(long bufferHandle) {
        this.bufferHandle = bufferHandle;
    }
    public long getBufferHandle() {
        return bufferHandle;
    }


    public long inputNV21Buf = 0;
    public long outDataBuf = 0;
    public long segDataBuf = 0;
    public long maskDataBuf = 0;
    public long swDepthDataBuf = 0;
    public long hwDepthDataBuf = 0;
    public long mattingDataBuf = 0;
    public long bodyDepthDataBuf = 0;
    public long finalDepthDataBuf = 0;
    public long metaDataBuf = 0;
    public long previewNV21Buf = 0;
    public Bitmap mPreviewResOutBmp;
    public long prevBuf = 0;

    public int metaDataLength = 0;

    /**
     * No initializer, so it stays null until assigned; setPetParam and reWriteSEFMetaInfo
     * dereference it without a check.
     */
    public FocusShotSIOF mFocusShotSIOF;

    public int previewMaxWidth = 0;
    public int previewMaxHeight = 0;
    public int previewWidth= 0;
    public int previewHeight = 0;

    public int imageHeight = 0;
    public int imageWidth = 0;

    public FaceParam faceParam = new FaceParam();
    public PetParam petParam = new PetParam();

    /**
     * Separate instances from faceParam and petParam, so changes to the current parameters do not
     * reach these.
     */
    public FaceParam faceParam_prev = new FaceParam();
    public PetParam petParam_prev = new PetParam();

}
