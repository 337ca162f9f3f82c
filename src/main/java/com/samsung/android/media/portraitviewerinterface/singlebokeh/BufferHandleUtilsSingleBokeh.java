/*
 * Converts an encoded portrait photo and its side data (depth maps, matting, segmentation,
 * metadata) into buffers obtained from the native BufferHandler library, and records their handles
 * in one shared SingleBokehData object. initBufferHandler must run first: it stores that object,
 * gives it a fresh FocusShotSIOF and obtains the library handle that every later allocation needs.
 * setMetainfo fills the dofParam sizes that the depth and matting setters check. setInputData
 * produces the NV21 handles that setFaceData reads. A handle of 0 throughout means "no buffer",
 * and each setter writes 0 to its own field when its input or preconditions are missing.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.android.media.SemHEIFCodec;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.DOFSMetaBlock;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;
import com.samsung.app.focusshot.BufferHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BufferHandleUtilsSingleBokeh {
    static final String TAG = "SemPortrait_BufferHandleUtilsSingleBokeh";

    /**
     * Shared state for every static method here; it is replaced on each initBufferHandler call, so
     * only one SingleBokehData is active at a time.
     */
    public static SingleBokehData mSingleBokehData;

    /**
     * Returns 1 when a nonzero library handle was obtained and 0 otherwise.
     */
    public static int initBufferHandler(SingleBokehData single_bokeh_data) {

        mSingleBokehData = single_bokeh_data;

        // A new FocusShotSIOF discards any dofParam values set earlier, so metadata must be
        // applied after this call, not before.
        mSingleBokehData.mFocusShotSIOF = new FocusShotSIOF();

        Log.i(TAG, "BufferHandler.init " + mSingleBokehData.bufferHandle);
        try {
            // If the native library cannot be linked, the UnsatisfiedLinkError is swallowed and
            // bufferHandle keeps whatever value it already had, which the check below then judges.
            mSingleBokehData.bufferHandle = BufferHandler.InitLib();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        if(mSingleBokehData.bufferHandle == 0){
            Log.i(TAG, "bufferHandle error");
            return 0;
        }

        return 1;
    }

    /**
     * Decodes the image twice: the HEIF-codec ARGB_8888 bitmap becomes the full-size NV21 buffer,
     * while the BitmapFactory bitmap supplies the color space and is scaled to produce the preview
     * buffers.
     */
    public static void setInputData(byte[] inputData) {
        if(mSingleBokehData == null || inputData == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.i(TAG, "inputData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.previewNV21Buf = 0;
            mSingleBokehData.inputNV21Buf = 0;
            return;
        }

        // Always true after the guard above; it marks the data as using library buffers before
        // decoding starts.
        if (mSingleBokehData.bufferHandle != 0) {
            mSingleBokehData.isBufferHandle = true;

            try {
                Bitmap teleBmp = BitmapFactory.decodeByteArray(inputData, 0, inputData.length);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap heifBmp = SemHEIFCodec.decodeStream(new ByteArrayInputStream(inputData),opt);

                // The full-size input buffer is encoded from the HEIF-decoded bitmap
                ByteArrayOutputStream streamTele = new ByteArrayOutputStream();
                heifBmp.compress(Bitmap.CompressFormat.JPEG, 100, streamTele);
                byte[] imgTele = streamTele.toByteArray();

                // The preview is scaled from the BitmapFactory bitmap to previewWidth x
                // previewHeight, ignoring aspect ratio, with filtering on.
                Bitmap prevBmp = Bitmap.createScaledBitmap(teleBmp, mSingleBokehData.previewWidth, mSingleBokehData.previewHeight, true);

                Log.i(TAG, "teleBmp:" + teleBmp.getWidth() + "x" + teleBmp.getHeight() + " ::prevBmp:" + prevBmp.getWidth() + "x" + prevBmp.getHeight());

                // The color space is only overwritten when the decoder reports one, so an earlier
                // dofParam value survives otherwise.
                if (teleBmp.getColorSpace() != null) {
                    mSingleBokehData.mFocusShotSIOF.dofParam.colorSpace = teleBmp.getColorSpace();
                }

                Log.i(TAG, "setInputData colorSpace : " + mSingleBokehData.mFocusShotSIOF.dofParam.colorSpace);

                ByteArrayOutputStream streamPrev = new ByteArrayOutputStream();
                prevBmp.compress(Bitmap.CompressFormat.JPEG, 100, streamPrev);
                byte[] imgPrev = streamPrev.toByteArray();

                // getByteCount is width times height times bytes per pixel; for a 4-byte-per-pixel
                // 1080x810 preview that is 3,499,200 bytes, exactly what copyPixelsToBuffer needs.
                int prevByteLength = prevBmp.getByteCount();
                Log.d(TAG, "prevBmp:" + prevByteLength);
                ByteBuffer prevBuf = ByteBuffer.allocate(prevByteLength);
                prevBmp.copyPixelsToBuffer(prevBuf);
                byte[] imgPrevByte = prevBuf.array();

                // prevBuf holds the raw uncompressed preview pixels, separate from the NV21
                // version decoded below from the JPEG bytes.
                mSingleBokehData.prevBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, imgPrevByte);

                mSingleBokehData.previewNV21Buf = BufferHandler.DecodeJpegBufferToNV21(mSingleBokehData.bufferHandle, imgPrev, mSingleBokehData.previewWidth, mSingleBokehData.previewHeight);

                // The full-size NV21 buffer uses dofParam.inputWidth and inputHeight, so those
                // sizes must already be set, typically by setMetainfo.
                mSingleBokehData.inputNV21Buf = BufferHandler.DecodeJpegBufferToNV21(mSingleBokehData.bufferHandle, imgTele, mSingleBokehData.mFocusShotSIOF.dofParam.inputWidth, mSingleBokehData.mFocusShotSIOF.dofParam.inputHeight);

                teleBmp.recycle();

                prevBmp.recycle();

            } catch( NullPointerException | UnsatisfiedLinkError e) {
                e.printStackTrace();
                mSingleBokehData.previewNV21Buf = 0;
                mSingleBokehData.inputNV21Buf = 0;
            }
        }
    }

    /**
     * Allocates the body depth buffer only when dofParam reports a positive body depth size;
     * otherwise the handle is 0.
     */
    public static void setBodyDepthData(byte[] inputBodyDepth) {
        if (mSingleBokehData == null || inputBodyDepth == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.e(TAG, "BodyDepthData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.bodyDepthDataBuf = 0;
            return;
        }

        if (mSingleBokehData.mFocusShotSIOF.dofParam.bodyDepthWidth > 0 && mSingleBokehData.mFocusShotSIOF.dofParam.bodyDepthHeight > 0) {
            mSingleBokehData.bodyDepthDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputBodyDepth);
        } else {
            mSingleBokehData.bodyDepthDataBuf = 0;
            Log.e(TAG, "BodyDepthData size error");
        }
    }

    /**
     * Allocates the matting buffer and makes it the mask, copying its size into maskWidth and
     * maskHeight.
     */
    public static void setMattingData(byte[] inputMattingData) {
        if(mSingleBokehData == null || inputMattingData == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.e(TAG, "MattingData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.mattingDataBuf = 0;
            return;
        }

        if (mSingleBokehData.mFocusShotSIOF.dofParam.mattingWidth > 0 && mSingleBokehData.mFocusShotSIOF.dofParam.mattingHeight > 0) {
            mSingleBokehData.mattingDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputMattingData);
            // setSegData also writes maskDataBuf and the mask size, so whichever of the two runs
            // last decides the mask.
            mSingleBokehData.maskDataBuf = mSingleBokehData.mattingDataBuf;
            mSingleBokehData.mFocusShotSIOF.dofParam.maskWidth = mSingleBokehData.mFocusShotSIOF.dofParam.mattingWidth;
            mSingleBokehData.mFocusShotSIOF.dofParam.maskHeight = mSingleBokehData.mFocusShotSIOF.dofParam.mattingHeight;
            Log.e(TAG, "MattingData: " + mSingleBokehData.mattingDataBuf);
        } else {
            mSingleBokehData.mattingDataBuf = 0;
            Log.e(TAG, "MattingData size null");
        }
    }

    /**
     * Allocates the segmentation buffer and derives the mask from it according to segChannel.
     */
    public static void setSegData(byte[] inputSegData) {
        if (mSingleBokehData == null || inputSegData == null || mSingleBokehData.bufferHandle == 0){
            Log.i(TAG, "segData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.segDataBuf = 0;
            return;
        }

        try {
            // If linking fails, segDataBuf keeps its previous value rather than being reset to 0.
            mSingleBokehData.segDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputSegData);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        Log.i(TAG, "setSegData::segChannel:" + mSingleBokehData.mFocusShotSIOF.dofParam.segChannel);
        // With one channel the whole segmentation buffer is the mask.
        if (mSingleBokehData.mFocusShotSIOF.dofParam.segChannel == 1) {
            mSingleBokehData.maskDataBuf = mSingleBokehData.segDataBuf;
        } else {
            try {
                // Multi-channel segmentation: the mask is the plane that follows the first one
                mSingleBokehData.maskDataBuf = BufferHandler.AllocateBuffer(
                        mSingleBokehData.bufferHandle,
                        parseByte(
                                inputSegData,
                                mSingleBokehData.mFocusShotSIOF.dofParam.segWidth * mSingleBokehData.mFocusShotSIOF.dofParam.segHeight,
                                mSingleBokehData.mFocusShotSIOF.dofParam.segWidth * mSingleBokehData.mFocusShotSIOF.dofParam.segHeight)
                );
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        // The mask size is set from segWidth and segHeight in both branches, even if an allocation
        // above failed.
        mSingleBokehData.mFocusShotSIOF.dofParam.maskWidth = mSingleBokehData.mFocusShotSIOF.dofParam.segWidth;
        mSingleBokehData.mFocusShotSIOF.dofParam.maskHeight = mSingleBokehData.mFocusShotSIOF.dofParam.segHeight;
    }

    /**
     * Returns 1 only when the shared data exists, SetMetaParam accepts the block into the current
     * FocusShotSIOF, the handle is nonzero and the meta buffer allocation links.
     */
    public static int setMetainfo(DOFSMetaBlock inputMetaData) {
        SetMetaParam setMeta = new SetMetaParam();

        if(mSingleBokehData != null){
            // SetMetaParam writes into the FocusShotSIOF created by initBufferHandler, which is
            // where the later size checks read from.
            if (setMeta.setMetaParam(inputMetaData, mSingleBokehData.mFocusShotSIOF) == 1) {
                if (mSingleBokehData.bufferHandle != 0) {
                    try {
                        mSingleBokehData.metaDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputMetaData.metaBuffer);
                    } catch (UnsatisfiedLinkError e) {
                        return 0;
                    }
                    return 1;
                } else {
                    return 0;
                }
            } else {
                Log.e(TAG, "SetMetaParam error");
                return 0;
            }
        }
        Log.e(TAG, "SetMetaParam error");
        return 0;
    }

    /**
     * Allocates the hardware depth buffer only when dofParam gives a positive hardware depth width
     * and height.
     */
    public static void setHWDepthData(byte[] inputHWDepth) {
        if(mSingleBokehData == null || inputHWDepth == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.e(TAG, "HWDepthData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.hwDepthDataBuf = 0;
            return;
        }

        if (mSingleBokehData.mFocusShotSIOF.dofParam.hwDepthHeight > 0 && mSingleBokehData.mFocusShotSIOF.dofParam.hwDepthWidth > 0) {
            mSingleBokehData.hwDepthDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputHWDepth);
            Log.i(TAG, "HWDepthData " + mSingleBokehData.hwDepthDataBuf);
        } else {
            mSingleBokehData.hwDepthDataBuf = 0;
            Log.e(TAG, "HWDepthData size null");
        }
    }

    /**
     * Allocates the software depth buffer only when dofParam gives a positive software depth width
     * and height.
     */
    public static void setSWDepthData(byte[] inputSWDepth) {
        if(mSingleBokehData == null || inputSWDepth == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.e(TAG, "SWDepthData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.swDepthDataBuf = 0;
            return;
        }

        if (mSingleBokehData.mFocusShotSIOF.dofParam.swDepthHeight > 0 && mSingleBokehData.mFocusShotSIOF.dofParam.swDepthWidth > 0) {
            mSingleBokehData.swDepthDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputSWDepth);
        } else {
            mSingleBokehData.swDepthDataBuf = 0;
            Log.e(TAG, "SWDepthData size null");
        }
    }

    /**
     * Allocates the final depth map buffer only when finalMapWidth and finalMapHeight are both
     * positive.
     */
    public static void setFinalDepthData(byte[] inputFinalDepth) {
        if(mSingleBokehData == null || inputFinalDepth == null || mSingleBokehData.bufferHandle == 0 || mSingleBokehData.mFocusShotSIOF == null) {
            Log.e(TAG, "FinalDepthData error : " + mSingleBokehData.bufferHandle);
            mSingleBokehData.finalDepthDataBuf = 0;
            return;
        }

        if (mSingleBokehData.mFocusShotSIOF.dofParam.finalMapWidth > 0 && mSingleBokehData.mFocusShotSIOF.dofParam.finalMapHeight > 0) {
            mSingleBokehData.finalDepthDataBuf = BufferHandler.AllocateBuffer(mSingleBokehData.bufferHandle, inputFinalDepth);
        } else {
            mSingleBokehData.finalDepthDataBuf = 0;
            Log.e(TAG, "FinalDepthData size error");
        }
    }

    /**
     * Copies getSize bytes starting at offset getIndex; null input gives null, and an input too
     * short for the range is returned as is, not truncated.
     */
    public static byte[] parseByte(byte[] src, int getSize, int getIndex) {
        int srcSize;
        byte[] result;

        if(src == null){
            return null;
        }
        srcSize = src.length;

        Log.i(TAG, "parseByte inputSize:" + srcSize + " size:" + getSize);
        // Example: src of 20 bytes with size 12 and index 12 needs 24, so src itself comes back
        // and the caller sees a 20-byte buffer.
        if (srcSize < (getSize + getIndex)) {
            return src;
        }

        result = new byte[getSize];
        for (int i=0; i<getSize; i++){
            result[i] = src[i+getIndex];
        }

        return result;
    }

    /**
     * Fills face and pet parameters for the full image and for the preview, reading the NV21
     * handles from setInputData, so it must run after that call; a failed decode leaves those
     * handles 0.
     */
    public static void setFaceData() {

        FaceParamUtilSingle.setFaceParam(mSingleBokehData.faceParam, mSingleBokehData.inputNV21Buf, mSingleBokehData.imageWidth, mSingleBokehData.imageHeight, mSingleBokehData.mFocusShotSIOF.dofParam.objectOrientation, mSingleBokehData.bufferHandle);

        // The pet parameters take the full image size twice, once as the target size and once as
        // the reference size.
        FaceParamUtilSingle.setPetParam(mSingleBokehData, mSingleBokehData.petParam, mSingleBokehData.imageWidth, mSingleBokehData.imageHeight, mSingleBokehData.imageWidth, mSingleBokehData.imageHeight, mSingleBokehData.mFocusShotSIOF.dofParam.objectOrientation);

        FaceParamUtilSingle.setFaceParam(mSingleBokehData.faceParam_prev, mSingleBokehData.previewNV21Buf, mSingleBokehData.previewWidth, mSingleBokehData.previewHeight, mSingleBokehData.mFocusShotSIOF.dofParam.objectOrientation, mSingleBokehData.bufferHandle);

        // For the preview, the target size is the preview while the reference size stays the full
        // image, so pet coordinates can be scaled between them.
        FaceParamUtilSingle.setPetParam(mSingleBokehData, mSingleBokehData.petParam_prev, mSingleBokehData.previewWidth, mSingleBokehData.previewHeight, mSingleBokehData.imageWidth, mSingleBokehData.imageHeight, mSingleBokehData.mFocusShotSIOF.dofParam.objectOrientation);

    }
}
