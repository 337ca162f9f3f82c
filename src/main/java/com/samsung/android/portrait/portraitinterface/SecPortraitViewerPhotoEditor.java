/*
 * Wraps a native portrait-effect engine for photo editing. preprocessing converts a display-size
 * image and a full-size image to NV21 and copies both into native buffers through a BufferHandler
 * handle. It then runs a separate preprocess viewer to get metadata and mask/depth maps, stores
 * those natively too, and starts the engine with every buffer handle. run sets the effect mode and
 * level, renders a preview or a capture, and writes the NV21 result back into the caller's int
 * pixel buffer. Calls must go initialize, preprocessing, then run; release frees the buffer
 * handler and the engine.
 */
package com.samsung.android.portrait.portraitinterface;

import dataholder.DataHolder;

import android.util.Log;

import com.samsung.android.codecfactory.BufferConverter;
import com.samsung.android.portrait.data.DOFSMetaBlock;
import com.samsung.android.portrait.data.ImageUtil;
import com.samsung.android.portrait.data.SetMetaParam;
import com.samsung.android.portrait.imagehandler.BufferHandler;
import com.samsung.app.focusshot.PortraitEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import focusshot.AnimationListener;
import focusshot.FocusShotConfig;

public class SecPortraitViewerPhotoEditor extends SecPortraitViewerInterface {
    private static final String TAG = "SecPortraitViewerPhotoEditor";
    /**
     * Bytes per int pixel, used to size the byte arrays that sit between int pixel buffers and the
     * converters.
     */
    private final int bytes_per_datum = 4;
    /**
     * Stored by initialize and handed to the preprocess viewer created in getMetaFromPrepocessor.
     */
    private int qualityMode = 0;
    /**
     * Shared instance whose config is filled by SetMetaParam; the depth and mask setters read
     * their dimensions from it, so it must exist before preprocessing, which initialize ensures.
     */
    private AnimationListener mFocusShotSIOF;
    private boolean isInitialized = false;

    // For EngineV2
    public long inputNV21Buf = 0;
    /**
     * Native buffer handles returned by BufferHandler.AllocateBuffer; 0 means the matching setter
     * skipped or failed the allocation, and that 0 is passed on to InitEngineV2 unchanged.
     */
    public long displayNV21Buf = 0;
    public long outDataBuf = 0;
    public long segDataBuf = 0;
    private long maskDataBuf = 0;
    private long swDepthDataBuf = 0;
    private long hwDepthDataBuf = 0;
    private long mattingDataBuf = 0;
    private long bodyDepthDataBuf = 0;
    private long finalDepthDataBuf = 0;
    private long metaDataBuf = 0;

    /**
     * Even-aligned sizes set by setImageSize: disp* from the display image, image* from the
     * full-size input; runPreview and runCapture read back exactly these sizes.
     */
    private int dispWidth = 0;
    private int dispHeight = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * True while an engine started by InitEngineV2 is live; release and each new preprocessing
     * call DeinitEngine first when it is set.
     */
    private boolean engineHandle = false;
    private long bufferHandle = 0;
    private int deviceOrientation =0;
    /**
     * Holds the effect property id itself (2000 to 2023), not an index; run subtracts 2000 before
     * calling PortraitEngine.SetMode.
     */
    private int effectMode =2000;
    private int effectLevel =0;
    /**
     * Gate for run: set from the InitEngineV2 result and cleared by release.
     */
    private boolean isPreprocess = false;

    /**
     * Packs the int pixels into bytes, then converts them to NV21 in an array sized for even
     * dimensions, while the converter is given the true size; for example 101x75 becomes 102x76,
     * giving 102*76*3/2 = 11628 bytes.
     */
    private byte[] convertInputToByteArrayNV21(SecPortraitImageBuffer Buffer) {
        Log.d(TAG, "convertInputToByteArrayNV21");
        ByteBuffer buf = convertIntArrayToByteBuffer(Buffer.getBuffer());
        int width = Buffer.getWidth();
        int height = Buffer.getHeight();
        // NV21 stores one chroma pair per 2x2 block, so odd sides are rounded up to keep the 3/2
        // size formula exact.
        int alignWidth  = (width % 2 != 0)  ? width + 1 : width;
        int alignHeight = (height % 2 != 0) ? height + 1 : height;
        int NV21size = alignWidth * alignHeight *3/2;
        byte[] NV21array = new byte[NV21size];
        byte[] inputarray = BufferConverter.ByteBufferToByteArray(buf);
        SecPortraitColorConverter.convertImageColorToNV21(inputarray, NV21array, Buffer.getImageType(),Buffer.getWidth(), Buffer.getHeight());
        return NV21array;
    }
    private ByteBuffer convertIntArrayToByteBuffer(final int[] buffer) {
        Log.d(TAG, "convertIntArrayToByteBuffer");
        // Each int becomes four bytes with the most significant byte first, so an ARGB int is laid
        // out A, R, G, B.
        ByteBuffer intToByte = ByteBuffer.allocateDirect(buffer.length * bytes_per_datum);
        intToByte.order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(buffer);
        return intToByte;
    }
    /**
     * Frees the native handler only when one exists and zeroes the handle, so a second call does
     * nothing and later setters skip allocation.
     */
    private boolean deinitBufferHandler(){
        Log.d(TAG, "deinitBufferHandler");
        if (bufferHandle!=0){
            Log.e(TAG, "deinitBufferHandler " + bufferHandle);
            BufferHandler.Deinit(bufferHandle);
            bufferHandle = 0;
        }
        return true;
    }
    /**
     * Runs a fresh preprocess viewer with the current quality, orientation, effect and level, then
     * pulls metadata (id 2001) and six 8-bit maps (ids 1013 to 1018) into native buffers; the
     * viewer's run result is returned even if any map or the metadata failed.
     */
    private int getMetaFromPrepocessor(SecPortraitImageBuffer buffer) {
        Log.i(TAG, "getMetaFromPrepocessor");
        SecPortraitViewerPreprocess preProcess = new SecPortraitViewerPreprocess();
        preProcess.initialize(qualityMode);
        // The effect mode is sent as a property id with value 1, matching how setProperty here
        // treats effect ids.
        preProcess.setProperty(1004, deviceOrientation);
        preProcess.setProperty(effectMode, 1);
        preProcess.setProperty(2500, effectLevel);
        int preprocessRt = preProcess.run(buffer);
        // lets get metadata at the time of preprocessing.
        metaDataBuf = 0;
        try {
            // setMetainfo must come before the map setters, because SetMetaParam fills the config
            // dimensions those setters check; any exception here is printed and swallowed.
            setMetainfo(new DOFSMetaBlock((byte[]) preProcess.getData(2001), false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // let's get Mask/Depth at the time of preprocessing
        setSegData(ImageUtil.get8bit((byte[]) preProcess.getData(1013)));
        setSWDepthData(ImageUtil.get8bit((byte[]) preProcess.getData(1014)));
        setHWDepthData(ImageUtil.get8bit((byte[]) preProcess.getData(1015)));
        setMattingData(ImageUtil.get8bit((byte[]) preProcess.getData(1016)));
        setBodyDepthData(ImageUtil.get8bit((byte[]) preProcess.getData(1017)));
        setFinalDepthData(ImageUtil.get8bit((byte[]) preProcess.getData(1018)));

        // Released only after every getData result has been handed to a setter.
        preProcess.release();
        return preprocessRt;
    }
    /**
     * A missing native library throws UnsatisfiedLinkError, which is printed; the handle then
     * keeps its previous value, 0 after release. initialize ignores the boolean result, and
     * preprocessing checks bufferHandle directly.
     */
    private boolean initBufferHandler(){
        Log.e(TAG, "BufferHandler.init " + bufferHandle);
        try {
            bufferHandle = BufferHandler.InitLib();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (bufferHandle == 0) {
            Log.i(TAG, "bufferHandle error");
            return false;
        }
        return true;
    }
    /**
     * Copies size bytes starting at offset. If the input is too short it returns the input array
     * itself, and null input returns null. For example, length 24, size 12 and offset 12 gives
     * bytes 12 to 23.
     */
    private static byte[] parseByte(final byte[] in, final int size, final int offset) {
        Log.d(TAG, "parseByte");
        byte[] newReturn = in;
        if(in == null) return null;
        int inputSize = in.length;
        Log.i(TAG, "parseByte inputSize:"+ inputSize + " size:" + size);
        if(inputSize >= size + offset) {
            newReturn = new byte[size];
            for(int i =0; i < size ;i++){
                newReturn[i] = in[i+offset];
            }
        }
        return newReturn;
    }
    /**
     * Renders into outDataBuf and reads back imageWidth*imageHeight*3/2 bytes, which
     * setOutByteBuffer crops to the buffer's own size; it always returns 0.
     */
    private int runCapture(SecPortraitImageBuffer buffer) {
        Log.d(TAG, "runCapture");
        PortraitEngine.RunCapture(outDataBuf);
        int NV21Size = imageWidth * imageHeight*3/2;
        byte[] tempOut = new byte[NV21Size];
        BufferHandler.GetBufferAsByteArray(bufferHandle, outDataBuf, tempOut , NV21Size);
        buffer.setBuffer(setOutByteBuffer(buffer, tempOut, imageWidth, imageHeight));
        return 0;
    }
    /**
     * Same as runCapture but for the display-size image in displayNV21Buf, reading back
     * dispWidth*dispHeight*3/2 bytes.
     */
    private int runPreview(SecPortraitImageBuffer buffer) {
        Log.d(TAG, "runPreview");
        PortraitEngine.RunPreview(displayNV21Buf);
        int NV21Size = dispWidth * dispHeight*3/2;
        byte[] tempOut = new byte[NV21Size];
        BufferHandler.GetBufferAsByteArray(bufferHandle, displayNV21Buf, tempOut , NV21Size);
        buffer.setBuffer(setOutByteBuffer(buffer, tempOut, dispWidth, dispHeight));
        return 0;
    }
    /**
     * Allocates only when data, handler and shared instance exist and the config's body-depth
     * dimensions, set by SetMetaParam, are positive; in every other case the handle becomes 0.
     */
    private void setBodyDepthData (byte[] data) {
        Log.d(TAG, "setBodyDepthData");
        if ( data == null || bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "BodyDepthData error : " + bufferHandle);
            bodyDepthDataBuf = 0;
            return;
        }
        if ( mFocusShotSIOF.config.bodyDepthWidth <= 0 || mFocusShotSIOF.config.bodyDepthHeight <= 0) {
            bodyDepthDataBuf = 0;
            Log.e(TAG, "BodyDepthData size error");
            return;
        }
        else {
            bodyDepthDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
        }
    }
    /**
     * Same rule as setBodyDepthData, checked against the final-depth dimensions.
     */
    private void setFinalDepthData(byte[] data) {
        Log.d(TAG, "setFinalDepthData");
        if ( data == null || bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "FinalDepthData error : " + bufferHandle);
            finalDepthDataBuf = 0;
            return;
        }
        if ( mFocusShotSIOF.config.finalDepthWidth <= 0 || mFocusShotSIOF.config.finalDepthHeight <= 0) {
            finalDepthDataBuf = 0;
            Log.e(TAG, "FinalDepthData size error");
            return;
        }
        else {
            finalDepthDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
        }
    }
    /**
     * Same rule as setBodyDepthData, checked against the hardware-depth dimensions.
     */
    private void setHWDepthData(byte[] data) {
        Log.d(TAG, "setHWDepthData");
        if ( data == null || bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "HWDepthData error : " + bufferHandle);
            hwDepthDataBuf = 0;
            return;
        }
        if ( mFocusShotSIOF.config.hwDepthWidth <= 0 || mFocusShotSIOF.config.hwDepthHeight <= 0) {
            hwDepthDataBuf = 0;
            Log.e(TAG, "HWDepthData size null");
            return;
        }
        else {
            hwDepthDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
            Log.i(TAG, "HWDepthData " + hwDepthDataBuf);
        }
    }
    /**
     * Display size comes from the first argument and image size from the second; odd sides are
     * rounded up to even, for example 4031x3023 becomes 4032x3024.
     */
    private void setImageSize(final SecPortraitImageBuffer InputBuffer, final SecPortraitImageBuffer OutputBuffer){
        dispWidth =  InputBuffer.getWidth();
        dispHeight =  InputBuffer.getHeight();
        imageWidth   =  OutputBuffer.getWidth();
        imageHeight  =  OutputBuffer.getHeight();
        dispWidth  = (dispWidth % 2 != 0) ? dispWidth + 1 : dispWidth;
        dispHeight = (dispHeight % 2 != 0) ? dispHeight + 1 : dispHeight;
        imageWidth  = (imageWidth % 2 != 0) ? imageWidth + 1 : imageWidth;
        imageHeight = (imageHeight % 2 != 0) ? imageHeight + 1 : imageHeight;
    }
    /**
     * Allocates whatever length the converter produced; it only needs the handler and shared
     * instance, both normally present after initialize.
     */
    private void setInputDisplayNV21(byte[] displayData) {
        Log.d(TAG, "setInputDisplayNV21: displayData.length = " + displayData.length);
        if (bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "setInputDisplayNV21 error : " + bufferHandle);
            displayNV21Buf = 0;
            return;
        }
        displayNV21Buf = BufferHandler.AllocateBuffer(bufferHandle, displayData);
    }
    private void setInputNV21(byte[] inputData) {
        Log.d(TAG, "setInputNV21: inputData.length = " + inputData.length);
        if (bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "setInputNV21 error : " + bufferHandle);
            inputNV21Buf = 0;
            return;
        }
        inputNV21Buf = BufferHandler.AllocateBuffer(bufferHandle, inputData);
    }
    /**
     * Same rule as setBodyDepthData for matting; on success the matting handle also replaces the
     * mask handle set earlier by setSegData.
     */
    private void setMattingData(byte[] data) {
        Log.d(TAG, "setMattingData");
        if ( data == null || bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "MattingData error : " + bufferHandle);
            mattingDataBuf = 0;
            return;
        }
        if ( mFocusShotSIOF.config.mattingWidth <= 0 || mFocusShotSIOF.config.mattingHeight <= 0) {
            mattingDataBuf = 0;
            Log.e(TAG, "MattingData size null");
            return;
        }
        else {
            mattingDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
            maskDataBuf = mattingDataBuf;
            FocusShotConfig mConfig = mFocusShotSIOF.config;
            int maskWidth = mConfig.mattingWidth;
            int maskHeight= mConfig.mattingHeight;
        }
    }
    /**
     * Fails without touching metaDataBuf when SetMetaParam does not return 1, when there is no
     * handler, or when allocation throws UnsatisfiedLinkError.
     */
    private boolean setMetainfo(DOFSMetaBlock metaInfo){
        Log.d(TAG, "setMetainfo");
        int metaRt = new SetMetaParam().setMetaParam(metaInfo, mFocusShotSIOF);
        if (metaRt != 1) {
            Log.e(TAG, "SetMetaParam error");
            return false;
        }

        if (bufferHandle == 0) {
            Log.e(TAG, "SetMetaParam: bufferHandle == 0!");
            return false;
        }
        try {
            Log.d(TAG, "setMetainfo: Metainfo.metaBuffer.length = " + metaInfo.metaBuffer.length);
            metaDataBuf = BufferHandler.AllocateBuffer(bufferHandle, metaInfo.metaBuffer);
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "setMetainfo: metaBuffer error, Metainfo.metaBuffer.length = " + metaInfo.metaBuffer.length);
            return false;
        }
        return true;
    }
    /**
     * Converts NV21 of outWidth x outHeight into 4-byte pixels in the buffer's image type, then
     * into ints, and crops when the buffer is smaller than the aligned output.
     */
    private int[] setOutByteBuffer(SecPortraitImageBuffer InputBuffer, byte[] outBuffer, int outWidth, int outHeight) {
        Log.d(TAG, "setOutByteBuffer (W x H) : " + InputBuffer.getWidth() + " x " + InputBuffer.getHeight());
        byte[] tempOutput   =  new byte[outWidth * outHeight * bytes_per_datum];
        SecPortraitColorConverter.convertNV21toImageColor(outBuffer, tempOutput, InputBuffer.getImageType(), outWidth, outHeight);
        int outRtBuffer[] = BufferConverter.convertByteArrayToIntArray(tempOutput);
        if (InputBuffer.getWidth() < outWidth || InputBuffer.getHeight() < outHeight){
            // crop the even-aligned output back to the buffer's own size
            int []inputbuffer = new int[InputBuffer.getHeight() * InputBuffer.getWidth()];
            for( int j = 0 ; j < InputBuffer.getHeight() ; j++ ){
                for( int i = 0 ; i < InputBuffer.getWidth() ; i ++ ){
                    // Source rows use the aligned width as stride; with a 101x75 buffer and
                    // 102-wide output, pixel (100, 1) reads index 202 and writes index 201.
                    int inIndex = i + j * outWidth;
                    int outIndex = i + j * InputBuffer.getWidth();
                    inputbuffer[outIndex]= outRtBuffer[inIndex];
                }
            }
            return inputbuffer;
        }
        return outRtBuffer;
    }
    private void setSWDepthData (byte[] data) {
        Log.d(TAG, "setSWDepthData");
        if ( data == null || bufferHandle == 0 || mFocusShotSIOF == null) {
            Log.e(TAG, "SWDepthData error : " + bufferHandle);
            swDepthDataBuf = 0;
            return;
        }
        if ( mFocusShotSIOF.config.swDepthWidth <= 0 || mFocusShotSIOF.config.swDepthHeight <= 0) {
            swDepthDataBuf = 0;
            Log.e(TAG, "SWDepthData size null");
            return;
        }
        else {
            swDepthDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
        }
    }
    /**
     * Unlike the other map setters there is no config size check here. With segChannel 1 the whole
     * map is the mask; otherwise the mask is the second plane of segWidth*segHeight bytes.
     */
    private void setSegData(byte[] data) {
        Log.d(TAG, "setSegData");
        if ( data == null || bufferHandle == 0 ){
            Log.i(TAG, "segData error : " + bufferHandle);
            segDataBuf = 0;
            return;
        }

        try {
            segDataBuf = BufferHandler.AllocateBuffer(bufferHandle, data);
        } catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        Log.i(TAG, "setSegData::segChannel:" + mFocusShotSIOF.config.segChannel);
        if ( mFocusShotSIOF.config.segChannel == 1) {
            maskDataBuf = segDataBuf;
        } else {
            try {
                // The offset equals one plane, so the first plane is skipped; for a 256x256 map,
                // bytes 65536 to 131071 are taken, or the whole array if it is shorter than
                // 131072.
                int offset = mFocusShotSIOF.config.segWidth * mFocusShotSIOF.config.segHeight;
                int maskDataSize = mFocusShotSIOF.config.segWidth * mFocusShotSIOF.config.segHeight;
                byte[] mask = parseByte(data, maskDataSize, offset);
                maskDataBuf = BufferHandler.AllocateBuffer(bufferHandle, mask);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
        FocusShotConfig mConfig = mFocusShotSIOF.config;
        int maskWidth = mConfig.segWidth;
        int maskHeight= mConfig.segHeight;
    }

    @Override
    public synchronized int initialize(int mode) {
        // Stores the quality mode even when initialization is skipped, so a repeat call changes
        // the mode used by the next preprocessing call.
        Log.i(TAG, "initialize: mode = " + mode);
        this.qualityMode = mode;
        if (isInitialized) {
            Log.i(TAG, "initialize: already initialized, so skip");
            return 0;
        }
       initBufferHandler();
        // Initialize FocusShot's Shared Instance
        mFocusShotSIOF = new AnimationListener();
        FocusShotConfig config = new FocusShotConfig();
        config.engineMode = 1;
        config.engineOption = 0;
        mFocusShotSIOF.config = config;
        mFocusShotSIOF.dataHolder = new DataHolder(0);

        isInitialized = true;
        return 0;
    }

    @Override
    public synchronized int release() {
        Log.i(TAG, "release");
        if (!isInitialized) {
            Log.i(TAG, "release: it had not been initialized, so skip releasing");
            return 0;
        }
        deinitBufferHandler();
        if (engineHandle){
            PortraitEngine.DeinitEngine();
            engineHandle = false;
            Log.i(TAG, "release: engineHandle = false");
        }
        isPreprocess = false;
        isInitialized = false;
        return 0;
    }

    @Override
    public synchronized int getProperty(int property) {
        if (!isInitialized) {
            Log.e(TAG, "getProperty: isInitialized is false!!");
            return 2;
        }

        int ret = 0;

        return ret;
    }
    @Override
    public synchronized void setProperty(int property, int value) {
        Log.i(TAG, "setProperty: id = "  + property + ", value = " + value);
        if (!isInitialized) {
            Log.e(TAG, "setProperty: isInitialized is false!!");
            return;
        }
        switch(property) {
            // effect modes
            case 2000:
            case 2001:
            case 2002:
            case 2006:
            case 2010:
            case 2011:
            case 2020:
            case 2022:
            case 2023:
            {
                effectMode = property;
                break;
            }
            // effect level
            case 2500:{
                effectLevel = value;
                break;
            }
            // device orientation
            case 1004:{
                deviceOrientation = value;
                break;
            }
            default:
                return;
        }
    }
    @Override
    public synchronized Object getData(int data) {
        if (!isInitialized) {
            Log.e(TAG, "getData: isInitialized is false!!");
            return null;
        }
        Object result = null;

        return result;
    }
    @Override
    public synchronized void setData(int data, Object value) {
        if (!isInitialized) {
            Log.e(TAG, "setData: isInitialized is false!!");
            return;
        }
    }
    @Override
    public synchronized int preprocessing(SecPortraitImageBuffer displayMat, SecPortraitImageBuffer input) {
        Log.i(TAG, "preprocessing");
        if (!isInitialized) {
            Log.e(TAG, "preprocessing: isInitialized is false!!");
            return -1;
        }

        if (bufferHandle == 0) {
            Log.e(TAG, "preprocessing: bufferHandle is null");
            return -1;
        }
        // Sizes must be set first, because runPreview and runCapture rely on them to read the
        // buffers allocated here.
        setImageSize(displayMat, input);
        setInputDisplayNV21(convertInputToByteArrayNV21(displayMat));
        setInputNV21(convertInputToByteArrayNV21(input));
        int preprocessRt = getMetaFromPrepocessor(input);
        if (preprocessRt!=0){
            return preprocessRt;
        }
        try {
            FocusShotConfig mConfig = mFocusShotSIOF.config;
            // The output size comes from the config dimensions that SetMetaParam filled during
            // preprocessing.
            int outSize = (mConfig.outWidth * mConfig.outHeight) *3/2;
            byte[] outputData = new byte[outSize];
            outDataBuf = BufferHandler.AllocateBuffer(bufferHandle, outputData);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        // An engine from an earlier preprocessing call is stopped before a new one is started.
        if(engineHandle){
            PortraitEngine.DeinitEngine();
            engineHandle = false;
            Log.i(TAG, "release: engineHandle = false");
        }
        engineHandle = PortraitEngine.InitEngineV2(displayNV21Buf, dispWidth, dispHeight, inputNV21Buf, segDataBuf,
                swDepthDataBuf, mattingDataBuf, bodyDepthDataBuf, finalDepthDataBuf, metaDataBuf, mFocusShotSIOF.config.engineConfig);
        Log.i(TAG, "InitEngineV2 : " + engineHandle);
        // run only checks this flag, so it follows whether InitEngineV2 succeeded.
        isPreprocess = engineHandle;
        return 0;
    }

    @Override
    public int run(SecPortraitImageBuffer output, PortraitViewerRunMode mode) {
        synchronized (this) {
            Log.i(TAG, "run: mode = " + mode);
            if (!isInitialized) {
                Log.e(TAG, "run: isInitialized is false!!");
                return 2;
            }
            if(isPreprocess == false){
                Log.i(TAG, "run: prepocess failed!");
                return 2;
            }
            // Mode ids map to engine modes by offset, for example 2006 becomes 6 and the default
            // 2000 becomes 0.
            PortraitEngine.SetMode(effectMode - 2000);
            PortraitEngine.SetProperty(2500,effectLevel);
            // Stays 1 for any mode other than PREVIEW or CAPTURE; 2 means the instance is not
            // initialized or not preprocessed.
            int result = 1;
            if(mode == PortraitViewerRunMode.PREVIEW) {
                result = runPreview(output);
            } else if(mode == PortraitViewerRunMode.CAPTURE) {
                result = runCapture(output);
            }
            return result;

        }
    }
}
