/*
 * Prepares the native buffers for a dual-camera bokeh edit and records them in one shared static
 * DualBokehData. initBufferHandler must run first: it stores the data object, creates a fresh
 * FocusShot and opens the native handle. setInitData then turns the chosen input into JPEG bytes
 * and decodes them into separate full-size and preview inputs and outputs. It also copies the
 * depth map and extra-info blocks into native memory, optionally applies beauty to both inputs,
 * and fills face and pet parameters. The private set*Buff helpers only fill descriptor fields
 * (format code, size, native address, byte size) on the shared data's buffer objects.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.media.SemHEIFCodec;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.FaceParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PetParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PortraitBuff;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotCoreInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.FocusShotMetaInfo;
import com.samsung.android.media.portraitviewerinterface.data.dualbokeh.ImageDataDual;
import com.samsung.app.focusshot.BufferHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BufferHandleUtilsDualBokeh {
    /**
     * Shared by every method here and set only by initBufferHandler; any other method called
     * before it dereferences null.
     */
    static DualBokehData mDualBokehData;
    static final String TAG = "SemPortrait_BufferHandleUtilsDualBokeh";

    /**
     * Runs the native beauty pass on the preview-sized input buffer, using preview dimensions and
     * the data's beauty mode, levels, orientation and flip flag. info_parsed2 must be non-null
     * because it is read even for the log line. A missing native method is printed and skipped,
     * leaving the buffer unchanged.
     */
    private static void applyBeautyEffectPreview() {
        Log.i(TAG, "applyBeautyEffectPreview B_Start: retouch" + mDualBokehData.retouchLevel + " & Color" + mDualBokehData.skinColorLevel + " & beautyMode" + mDualBokehData.beautyMode + " & ObjectOri" + mDualBokehData.objectOrientation + " & ImageF" + mDualBokehData.info_parsed2.mImageFlip);
        try {
            BufferHandler.ApplyBeautyEffect(mDualBokehData.bufferHandle, mDualBokehData.inputData_Prev, mDualBokehData.previewWidth, mDualBokehData.previewHeight, mDualBokehData.beautyMode, mDualBokehData.retouchLevel, mDualBokehData.skinColorLevel, mDualBokehData.objectOrientation, mDualBokehData.info_parsed2.mImageFlip);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the preview pass but on the full-size save buffer at inputWidth by inputHeight, so
     * both paths get the same settings at their own resolution.
     */
    private static void applyBeautyEffectSave() {
        Log.i(TAG, "applyBeautyEffectSave B_Start: retouch" + mDualBokehData.retouchLevel + " & Color" + mDualBokehData.skinColorLevel + " & beautyMode" + mDualBokehData.beautyMode + " & ObjectOri" + mDualBokehData.objectOrientation + " & ImageF" + mDualBokehData.info_parsed2.mImageFlip);
        try {
            BufferHandler.ApplyBeautyEffect(mDualBokehData.bufferHandle, mDualBokehData.inputData_save, mDualBokehData.inputWidth, mDualBokehData.inputHeight, mDualBokehData.beautyMode, mDualBokehData.retouchLevel, mDualBokehData.skinColorLevel, mDualBokehData.objectOrientation, mDualBokehData.info_parsed2.mImageFlip);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when the native handle is non-zero and 0 otherwise. The log shows the handle
     * before InitLib, so it prints any earlier value. If InitLib is missing, the catch leaves
     * bufferHandle at its previous value, so a handle left over from an earlier call still yields
     * 1.
     */
    public static int initBufferHandler(DualBokehData data) {
        mDualBokehData = data;
        // A new FocusShot replaces any earlier one, and setInputBuff and setOutBuff later read
        // their sizes from its dofParam.
        data.mFocusShotDOF = new FocusShot();
        Log.i(TAG, "BufferHandler.init " + mDualBokehData.bufferHandle);
        try {
            mDualBokehData.bufferHandle = BufferHandler.InitLib();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (mDualBokehData.bufferHandle == 0) {
            Log.i(TAG, "bufferHandle error");
            return 0;
        }
        return 1;
    }

    /**
     * Depth samples are counted as one byte each, so a 480 by 360 map gives nativeBuffSize
     * 172,800. Only the first entry of the header's width and height arrays is used.
     */
    private static boolean setDepthmapBuff(long buffaddress, ImageDataDual cap) {
        mDualBokehData.mDepthmapBuff.format = 2;
        mDualBokehData.mDepthmapBuff.width = cap.mSEFMetaData.mDofHeader2.mDepthMapWidth[0];
        mDualBokehData.mDepthmapBuff.height = cap.mSEFMetaData.mDofHeader2.mDepthMapHeight[0];
        mDualBokehData.mDepthmapBuff.nativeBuff = buffaddress;
        mDualBokehData.mDepthmapBuff.nativeBuffSize = mDualBokehData.mDepthmapBuff.width * mDualBokehData.mDepthmapBuff.height;
        Log.i(TAG, "AllocateBuffer setDepthmapBuff::" + mDualBokehData.bufferHandle + ":" + mDualBokehData.mDepthmapBuff.height + " " + mDualBokehData.mDepthmapBuff.width);
        return true;
    }

    /**
     * Extra info is untyped bytes, so width and height are zero and the size is the caller's byte
     * count. That count is also copied to extrainfosize.
     */
    public static boolean setExtraInfoBuff(long buffaddress, int buffSize) {
        mDualBokehData.mExtraInfo.format = 0;
        mDualBokehData.mExtraInfo.width = 0;
        mDualBokehData.mExtraInfo.height = 0;
        mDualBokehData.mExtraInfo.nativeBuff = buffaddress;
        mDualBokehData.mExtraInfo.nativeBuffSize = buffSize;
        mDualBokehData.extrainfosize = buffSize;
        Log.i(TAG, "AllocateBuffer setExtraInfoBuff::" + mDualBokehData.bufferHandle + ":" + mDualBokehData.mExtraInfo.nativeBuff);
        return true;
    }

    /**
     * Describes the tele buffer decoded in setInitData, not a new allocation, so it must run after
     * teleNV21Buf is set. The size assumes 1.5 bytes per pixel: 4000 by 3000 gives 12,000,000
     * times 3, shifted right once, which is 18,000,000.
     */
    private static boolean setGlassBuff(ImageDataDual cap) {
        mDualBokehData.mInputBuff_Glass.format = 1;
        mDualBokehData.mInputBuff_Glass.width = mDualBokehData.inputWidth;
        mDualBokehData.mInputBuff_Glass.height = mDualBokehData.inputHeight;
        mDualBokehData.mInputBuff_Glass.nativeBuff = mDualBokehData.teleNV21Buf;
        mDualBokehData.mInputBuff_Glass.nativeBuffSize = ((mDualBokehData.inputWidth * mDualBokehData.inputHeight) * 3) >> 1;
        Log.i(TAG, "AllocateBuffer setGlassBuff::" + mDualBokehData.teleNV21Buf + ":" + mDualBokehData.mInputBuff.height + " " + mDualBokehData.mInputBuff.width);
        return true;
    }

    /**
     * Requires initBufferHandler first, a non-null extraData, and an input that decodes to a
     * bitmap, since the result is compressed with no check.
     */
    public static void setInitData(ImageDataDual data) {
        byte[] depthmapData = data.depthData1;
        byte[] extrainfoData = data.extraData;
        byte[] relightExtrainfoData = data.relightExtraData;
        // isSwitchInput picks the second camera's image as the source for every buffer below.
        byte[] inputJPEGBuff = data.isSwitchInput ? data.subInput : data.mainInput;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayInputStream bis = new ByteArrayInputStream(inputJPEGBuff);
        // Decoding to ARGB_8888 and re-encoding as JPEG at quality 100 means every native decode
        // below reads the same JPEG bytes, whatever the source container was.
        Bitmap bmpMain = SemHEIFCodec.decodeStream(bis, options);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmpMain.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bJpgBuf = stream.toByteArray();
        try {
            // The tele buffer always uses inputWidth by inputHeight, with no fallback to the
            // helper size used for the save buffers.
            mDualBokehData.teleNV21Buf = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, mDualBokehData.inputWidth, mDualBokehData.inputHeight);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        // AllocateBuffer is not wrapped like the decode calls, so a missing native method here
        // propagates out of this method.
        mDualBokehData.depthDataBuf = BufferHandler.AllocateBuffer(mDualBokehData.bufferHandle, depthmapData);
        Log.i(TAG, "AllocateBuffer depthData::" + mDualBokehData.depthDataBuf + ":" + mDualBokehData.depthDataBuf);
        setDepthmapBuff(mDualBokehData.depthDataBuf, data);
        mDualBokehData.extraDataBuf = BufferHandler.AllocateBuffer(mDualBokehData.bufferHandle, extrainfoData);
        Log.i(TAG, "AllocateBuffer extraData::" + mDualBokehData.extraDataBuf + ":" + mDualBokehData.extraDataBuf);
        setExtraInfoBuff(mDualBokehData.extraDataBuf, extrainfoData.length);
        // Relight extra info is optional; when absent, relightExtraDataBuf and mRelightExtraInfo
        // keep their previous contents.
        if (relightExtrainfoData != null) {
            mDualBokehData.relightExtraDataBuf = BufferHandler.AllocateBuffer(mDualBokehData.bufferHandle, relightExtrainfoData);
            Log.i(TAG, "AllocateBuffer relightExtraData::" + mDualBokehData.bufferHandle + ":" + mDualBokehData.relightExtraDataBuf);
            setRelightMaskExtraBuf(mDualBokehData.relightExtraDataBuf, relightExtrainfoData.length);
        }
        try {
            mDualBokehData.inputData_Prev = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, mDualBokehData.previewWidth, mDualBokehData.previewHeight);
        } catch (UnsatisfiedLinkError e2) {
            e2.printStackTrace();
        }
        // Beauty is applied only when beautyApply is exactly 2. It runs before the preview input
        // descriptor is filled, and the later face and pet parameters for preview read this same
        // buffer.
        if (mDualBokehData.beautyApply == 2) {
            applyBeautyEffectPreview();
        }
        setInputPrevBuff(mDualBokehData.inputData_Prev, data);
        // The preview output is a fresh decode of the JPEG, not a copy of the input, so it never
        // carries the beauty pass.
        mDualBokehData.outputData_Prev = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, mDualBokehData.previewWidth, mDualBokehData.previewHeight);
        Log.i(TAG, "AllocateBuffer outputData_Prev::" + mDualBokehData.outputData_Prev + ":" + mDualBokehData.outputData_Prev);
        setOutPrevBuff(mDualBokehData.outputData_Prev, data);
        // Fallback size from DualBokehHelper, used only when either input dimension is zero or
        // negative.
        int[] wh = DualBokehHelper.getHeightWidth();
        int gstWidth = wh[0];
        int gstHeight = wh[1];
        try {
            // For example, an inputWidth of 0 makes both the save input and save output decode at
            // the helper's width and height instead.
            if (mDualBokehData.inputWidth > 0 && mDualBokehData.inputHeight > 0) {
                mDualBokehData.inputData_save = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, mDualBokehData.inputWidth, mDualBokehData.inputHeight);
            } else {
                mDualBokehData.inputData_save = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, gstWidth, gstHeight);
            }
        } catch (UnsatisfiedLinkError e3) {
            e3.printStackTrace();
        }
        if (mDualBokehData.beautyApply == 2) {
            applyBeautyEffectSave();
        }
        setInputBuff(mDualBokehData.inputData_save, data);
        if (mDualBokehData.inputWidth > 0 && mDualBokehData.inputHeight > 0) {
            // Unlike the save input decode, this decode is outside a try block, so a missing
            // native method stops the method here before setOutBuff and setGlassBuff.
            mDualBokehData.outputData_save = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, mDualBokehData.inputWidth, mDualBokehData.inputHeight);
        } else {
            mDualBokehData.outputData_save = BufferHandler.DecodeJpegBufferToNV21(mDualBokehData.bufferHandle, bJpgBuf, gstWidth, gstHeight);
        }
        Log.i(TAG, "AllocateBuffer outputData_save::" + mDualBokehData.outputData_save + ":" + mDualBokehData.outputData_save);
        setOutBuff(mDualBokehData.outputData_save, data);
        setGlassBuff(data);
        // Face and pet parameters are filled only when core metadata exists. The full-size ones
        // use the tele buffer at mInputBuff's size, and the preview ones use the preview input,
        // which may already have beauty applied.
        if (data.mSEFCoreData != null) {
            // A minor version above 2, e.g. 3, takes the version2_3 helpers and returns.
            // Otherwise, including when info_parsed1 is null, the older helpers run.
            if (mDualBokehData.info_parsed1 != null && mDualBokehData.info_parsed1.ver_minor > 2) {
                FaceParamUtilDual.setFaceParam_version2_3(mDualBokehData.faceParam, mDualBokehData.teleNV21Buf, mDualBokehData.mInputBuff.width, mDualBokehData.mInputBuff.height, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader, false);
                FaceParamUtilDual.setPetParam_version2_3(mDualBokehData.petParam, mDualBokehData.teleNV21Buf, mDualBokehData.mInputBuff.width, mDualBokehData.mInputBuff.height, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader);
                FaceParamUtilDual.setFaceParam_version2_3(mDualBokehData.faceParam_prev, mDualBokehData.inputData_Prev, mDualBokehData.previewWidth, mDualBokehData.previewHeight, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader, false);
                FaceParamUtilDual.setPetParam_version2_3(mDualBokehData.petParam_prev, mDualBokehData.inputData_Prev, mDualBokehData.previewWidth, mDualBokehData.previewHeight, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader);
                return;
            }
            FaceParamUtilDual.setFaceParam(mDualBokehData.faceParam, mDualBokehData.teleNV21Buf, mDualBokehData.mInputBuff.width, mDualBokehData.mInputBuff.height, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader, false);
            FaceParamUtilDual.setPetParam(mDualBokehData.petParam, mDualBokehData.teleNV21Buf, mDualBokehData.mInputBuff.width, mDualBokehData.mInputBuff.height, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader);
            FaceParamUtilDual.setFaceParam(mDualBokehData.faceParam_prev, mDualBokehData.inputData_Prev, mDualBokehData.previewWidth, mDualBokehData.previewHeight, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader, false);
            FaceParamUtilDual.setPetParam(mDualBokehData.petParam_prev, mDualBokehData.inputData_Prev, mDualBokehData.previewWidth, mDualBokehData.previewHeight, mDualBokehData.objectOrientation, mDualBokehData.bufferHandle, data.mSEFMetaData.mDofHeader2, data.mSEFCoreData.mHeader);
        }
    }

    /**
     * Width and height come from the FocusShot dofParam created in initBufferHandler, not from
     * inputWidth or inputHeight. The byte count is width times height times 3 halved, all in int
     * arithmetic.
     */
    private static boolean setInputBuff(long buffaddress, ImageDataDual cap) {
        mDualBokehData.mInputBuff.format = 1;
        mDualBokehData.mInputBuff.width = mDualBokehData.mFocusShotDOF.dofParam.mImageInputWidth;
        mDualBokehData.mInputBuff.height = mDualBokehData.mFocusShotDOF.dofParam.mImageInputHeight;
        mDualBokehData.mInputBuff.nativeBuff = buffaddress;
        mDualBokehData.mInputBuff.nativeBuffSize = ((mDualBokehData.mInputBuff.width * mDualBokehData.mInputBuff.height) * 3) >> 1;
        Log.i(TAG, "AllocateBuffer setInputBuff::" + buffaddress + ":" + mDualBokehData.mInputBuff.height + " " + mDualBokehData.mInputBuff.width);
        return true;
    }

    /**
     * Sized from previewWidth and previewHeight, so 1080 by 810 gives 874,800 times 3, shifted
     * right once, which is 1,312,200 bytes.
     */
    private static boolean setInputPrevBuff(long buffaddress, ImageDataDual cap) {
        mDualBokehData.mInputBuff_Prev.format = 1;
        mDualBokehData.mInputBuff_Prev.width = mDualBokehData.previewWidth;
        mDualBokehData.mInputBuff_Prev.height = mDualBokehData.previewHeight;
        mDualBokehData.mInputBuff_Prev.nativeBuff = buffaddress;
        mDualBokehData.mInputBuff_Prev.nativeBuffSize = ((mDualBokehData.mInputBuff_Prev.width * mDualBokehData.mInputBuff_Prev.height) * 3) >> 1;
        Log.i(TAG, "AllocateBuffer setInputPrevBuff::" + buffaddress + ":" + mDualBokehData.previewWidth + " " + mDualBokehData.previewHeight);
        return true;
    }

    /**
     * Uses the same dofParam size as setInputBuff, so the save input and output descriptors always
     * agree in size.
     */
    private static boolean setOutBuff(long buffaddress, ImageDataDual cap) {
        mDualBokehData.mOutBuff.format = 1;
        mDualBokehData.mOutBuff.width = mDualBokehData.mFocusShotDOF.dofParam.mImageInputWidth;
        mDualBokehData.mOutBuff.height = mDualBokehData.mFocusShotDOF.dofParam.mImageInputHeight;
        mDualBokehData.mOutBuff.nativeBuff = buffaddress;
        mDualBokehData.mOutBuff.nativeBuffSize = ((mDualBokehData.mOutBuff.width * mDualBokehData.mOutBuff.height) * 3) >> 1;
        Log.i(TAG, "AllocateBuffer setOutBuff::" + buffaddress + ":" + mDualBokehData.mOutBuff.height + " " + mDualBokehData.mOutBuff.width);
        return true;
    }

    /**
     * Mirrors setInputPrevBuff for the preview output, so both preview descriptors share one size.
     */
    private static boolean setOutPrevBuff(long buffaddress, ImageDataDual cap) {
        mDualBokehData.mOutBuff_Prev.format = 1;
        mDualBokehData.mOutBuff_Prev.width = mDualBokehData.previewWidth;
        mDualBokehData.mOutBuff_Prev.height = mDualBokehData.previewHeight;
        mDualBokehData.mOutBuff_Prev.nativeBuff = buffaddress;
        mDualBokehData.mOutBuff_Prev.nativeBuffSize = ((mDualBokehData.mOutBuff_Prev.width * mDualBokehData.mOutBuff_Prev.height) * 3) >> 1;
        Log.i(TAG, "AllocateBuffer setOutPrevBuff::" + buffaddress + ":" + mDualBokehData.previewWidth + " " + mDualBokehData.previewHeight);
        return true;
    }

    /**
     * Same layout as setExtraInfoBuff but for the relight block, also storing the byte count in
     * relightextrainfosize. setInitData calls it only when relight data is present.
     */
    public static boolean setRelightMaskExtraBuf(long buffaddress, int buffSize) {
        mDualBokehData.mRelightExtraInfo.format = 0;
        mDualBokehData.mRelightExtraInfo.width = 0;
        mDualBokehData.mRelightExtraInfo.height = 0;
        mDualBokehData.mRelightExtraInfo.nativeBuff = buffaddress;
        mDualBokehData.mRelightExtraInfo.nativeBuffSize = buffSize;
        mDualBokehData.relightextrainfosize = buffSize;
        Log.i(TAG, "AllocateBuffer setRelightMaskExtraBuf::" + mDualBokehData.bufferHandle + ":" + mDualBokehData.mRelightExtraInfo.nativeBuff);
        return true;
    }
}
