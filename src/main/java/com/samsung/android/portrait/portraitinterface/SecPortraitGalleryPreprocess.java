/*
 * Drives a portrait engine as a preprocessing step over an image file, then lets callers copy
 * result maps and metadata out as byte arrays. initialize must succeed first. run loads the file
 * into shared input fields, passes the image to the engine, sets two properties and processes.
 * Afterwards getData copies engine output for a fixed set of ids, and getProperty(2000) reports
 * the metadata size. Only the file-to-file run does work; the other overloads return 2.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.imagehandler.ImageLoader;
import com.samsung.android.portrait.imagehandler.OrientationManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SecPortraitGalleryPreprocess extends SecPortraitInterface {
    private static final String TAG = "SecPortraitGalleryPreprocess";

    /**
     * setInputBuffer writes the buffer, size and path fields and run reads them; getData reads
     * only the engine, not these fields.
     */
    private SinglePortraitWrapper engineHandle = null;
    private ByteBuffer inputByteBuff = null;
    private int inputWidth = 0;
    private int inputHeight = 0;
    private String sInputFile;
    private boolean isInitialized = false;

    public SecPortraitGalleryPreprocess() {
        this.engineHandle = new SinglePortraitWrapper();
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(final SecPortraitImageFile sInput, final SecPortraitImageFile sOutput) {
        Log.i(TAG, "run");
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before run!");
            return 2;
        }

        try {
            int ret = setInputBuffer(sInput);
            if (ret != 0) return ret;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // The loaded image fills both the first and the second image slot with the same size and
        // format.
        engineHandle.setImage(inputByteBuff, inputWidth, inputHeight, inputWidth, inputHeight, 2,
                inputByteBuff, inputWidth, inputHeight, inputWidth, inputHeight, 2
        );

        int orientation_val = OrientationManager.getDeviceOrientationFromExif(sInput.getFilePath());
        // Both properties are set after setImage and before process: property 1002 is fixed at 1,
        // and 1004 takes the input file's EXIF orientation.
        engineHandle.setProperty(1002, 1);
        engineHandle.setProperty(1004, orientation_val);

        return engineHandle.process();
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(final SecPortraitImageBuffer inputObject, final SecPortraitImageBuffer outputObject) {
        return 2;
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(Object inputObject, Object outputObject, int algoTypeIdentifier) {
        return 2;
    }

    /**
     * Returns 0 on success, 3 when loading failed and the reported size exceeds
     * ImageLoader.PORTRAIT_SUPPORT_MAX_PIXELS, and 2 for any other load failure.
     */
    private int setInputBuffer(final SecPortraitImageFile sInput) throws NoSuchFieldException {
        Log.i(TAG, "setInputBuffers");
        sInputFile = sInput.getFilePath();
        ImageLoader loader = new ImageLoader();
        inputByteBuff = loader.loadImage(sInputFile);
        inputWidth = loader.getWidth();
        inputHeight = loader.getHeight();

        // check errors
        if(inputByteBuff == null) {
            // The long cast keeps the product from overflowing: 50000*50000 is 2.5 billion, above
            // the int limit of 2147483647, and would wrap in int arithmetic.
            if((long) inputWidth*inputHeight > ImageLoader.PORTRAIT_SUPPORT_MAX_PIXELS) {
                return 3;
            } else {
                return 2;
            }
        }

        Log.i(TAG, "setInputBuffers" + inputWidth + " & " + inputHeight);

        return 0;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int initialize(int input_core_cnt) {
        Log.i(TAG, "initialize");
        int ret = 0;
        if (isInitialized == true) {
            ret = 0;
            Log.i(TAG, "already initialized!");
        } else {
            // Repeated calls return 0 without touching the engine. The flag is set only when the
            // engine returns 0, so a failed attempt can be retried.
            ret = engineHandle.initialize(53, input_core_cnt);
            if (ret == 0) isInitialized = true;
        }
        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int release() {
        Log.i(TAG, "release");

        int ret = 0;
        if (isInitialized == true) {
            // The flag is cleared only when the engine returns 0, so after a failed release the
            // object stays initialized and release can be called again.
            ret = engineHandle.release();
            // engine release success
            if (ret == 0) {
                isInitialized = false;
            }
        } else {
            Log.i(TAG, "already released!");
        }
        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public Object getData(int propID) {
        int bufferSize = 0;

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getData!");
            return null;
        }

        switch (propID) {
            case 1003:
            case 1004:
            case 1006:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
                // A zero size returns null rather than an empty array.
                bufferSize = engineHandle.getMapBufferSize(propID);
                if (bufferSize == 0) return null;
                ByteBuffer outputMap = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
                engineHandle.getMapImage(propID, outputMap);
                byte[] ret_map = new byte[bufferSize];
                outputMap.get(ret_map);
                Log.i(TAG, "getData: id: " + propID + " size: " + bufferSize);
                return ret_map;
            case 2001:
                // The size comes from id 2000, the same value getProperty(2000) reports, while the
                // data is fetched under 2001.
                bufferSize = engineHandle.getMetaBufferSize(2000);
                ByteBuffer outputBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
                engineHandle.getMetaData(propID, outputBuffer);
                byte[] ret_meta = new byte[bufferSize];
                outputBuffer.get(ret_meta);
                Log.i(TAG, "getData: id: " + propID + " size: " + bufferSize);
                return ret_meta;
            default:
                Log.i(TAG, "getData: Not supported type");
                return null;
        }
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public void setData(int propID, Object inputValue) {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setData!");
            return;
        }

        Log.i(TAG, "setData: Not supported at all");
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public void setProperty(int propID, int value) {
        Log.i(TAG, "setProperty: id="+propID + " value:" + value);
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setProperty!");
            return;
        }
        engineHandle.setProperty(propID, value);
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int getProperty(int propID) {
        int ret = 0;

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getProperty!");
            ret = -1;
            return ret;
        }

        switch (propID) {
            case 2000:
                ret = engineHandle.getMetaBufferSize(propID);
                Log.i(TAG, "getProperty: id: " + propID + " val: " + ret);
                break;
            default:
                Log.i(TAG, "getProperty: Not supported type");
                ret = 0;
        }
        return ret;
    }
}
