/*
 * Wraps a portrait engine so that an image given as a file, an int[] ARGB buffer or a Bitmap is
 * turned into one shared input ByteBuffer and processed. initialize must succeed before run,
 * setProperty, getProperty, getData or setData do anything, and release reverses it; the
 * isInitialized flag guards both. run picks a private converter by input class, and each converter
 * fills inputByteBuff, inputWidth and inputHeight before run hands them to the engine's setImage
 * and process. Every overridden method is synchronized, so two calls never write the shared buffer
 * fields at once.
 */
package com.samsung.android.portrait.portraitinterface;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.codecfactory.BufferConverter;
import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.imagehandler.ImageHandlerJNI;
import com.samsung.android.portrait.imagehandler.ImageLoader;
import com.samsung.android.portrait.imagehandler.OrientationManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SecPortraitGalleryDecisionFaceEffect extends SecPortraitInterface {
    private static final String TAG = "SecPortraitGalleryDecisionFaceEffect";
    /**
     * Bytes per packed int pixel, used to size the byte view of an int[] ARGB buffer.
     */
    private final int bytes_per_datum = 4;

    /**
     * Created in the constructor and kept for the object's life; initialize and release switch it
     * on and off rather than replacing it.
     */
    private SinglePortraitWrapper engineHandle = null;
    /**
     * Written by the setByteBuffer helpers and read by run; each run replaces it, so it holds only
     * the most recent image.
     */
    private ByteBuffer inputByteBuff = null;
    private int inputWidth = 0;
    private int inputHeight = 0;
    private String sInputFile = null;
    private boolean isInitialized = false;

    public SecPortraitGalleryDecisionFaceEffect() {
        this.engineHandle = new SinglePortraitWrapper();
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(Object inputObj, Object outputObj, final int inputType) {
        Log.i(TAG, "run E");

        int ret = 0;

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before run!");
            return 2;
        }

        // set input buffer
        if (inputObj instanceof SecPortraitImageFile) {
            ret = setByteBufferFromFile((SecPortraitImageFile)inputObj);
            // set device orientation param
            int orientation_val = OrientationManager.getDeviceOrientationFromExif(((SecPortraitImageFile)inputObj).getFilePath());
            engineHandle.setProperty(1004, orientation_val);
        } else if (inputObj instanceof SecPortraitImageBuffer) {
            ret = setByteBufferFromIntARGB((SecPortraitImageBuffer)inputObj);
        } else if (inputObj instanceof Bitmap) {
            ret = setByteBufferFromBitmap((Bitmap)inputObj);
        } else {
            return 2;
        }

        // Any nonzero helper code, including the 2 the helpers return, is reported as 1, so
        // callers can tell a load failure from a bad call.
        if (ret != 0) {
            return 1;
        }

        // set image info (NV21)
        engineHandle.setImage(inputByteBuff, inputWidth, inputHeight, inputWidth, inputHeight, 2, null, 0, 0, 0, 0, 0);

        ret = engineHandle.process();

        Log.i(TAG, "run X : " + Integer.toString(ret));

        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int initialize(int input_core_cnt) {
        Log.i(TAG, "initialize E");

        int ret = 0;
        if (isInitialized == true) {
            ret = 0; // 이미 초기화가 되어 있으니까 그냥 0 반환
            Log.i(TAG, "already initialized!");
        } else {
            ret = engineHandle.initialize(70, input_core_cnt);
            if (ret == 0) {
                isInitialized = true;
            }
        }

        Log.i(TAG, "initialize X");

        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int release() {
        Log.i(TAG, "release E");

        int ret = 0;
        if (isInitialized == true) {
            ret = engineHandle.release();
            // engine release success
            if (ret == 0) {
                isInitialized = false;
            }
        } else {
            Log.i(TAG, "already released!");
        }

        Log.i(TAG, "release X");
        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public Object getData(int propId) {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getData!");
            return null;
        }

        switch (propId) {
            default:
                Log.i(TAG, "getData: Not supported type");
                return null;
        }
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public void setData(int propId, Object inputValue) {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setData!");
            return;
        }

        Log.i(TAG, "setData: Not supported at all");
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public void setProperty(int propId, int value) {
        Log.i(TAG, "setProperty: id="+propId + " value:" + value);
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setProperty!");
            return;
        }
        engineHandle.setProperty(propId, value);
    }

    @Override // 부모 abstract 메소드 재정의
    synchronized public int getProperty(int propId) {
        int ret = 0;

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getProperty!");
            ret = -1;
            return ret;
        }

        switch (propId) {
            case 2600:
            case 2601:
                ret = engineHandle.getProperty(propId);
                Log.i(TAG, "getProperty: " + Integer.toString(propId) + ", ret: " + Integer.toString(ret));
                break;
            default:
                Log.i(TAG, "getProperty: Not supported type");
                ret = 0;
                break;
        }

        return ret;
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(final SecPortraitImageFile sInput, final SecPortraitImageFile sOutput) {
        Log.i(TAG, "run_file E");
        Log.i(TAG, "run_file X");

        return 2;
    }

    @Override // 부모 abstract 메소드 재정의
    public synchronized int run(final SecPortraitImageBuffer sInput, final SecPortraitImageBuffer sOutput) {
        Log.i(TAG, "run_buffer E");
        Log.i(TAG, "run_buffer X");

        return 2;
    }

    /**
     * Pads odd dimensions up by one so the image has whole 2x2 chroma blocks, then sizes the
     * buffer as a full luma plane plus a half-height plane. For a 101x75 bitmap this gives 102x76,
     * so 7752 + 102*38 = 11628 bytes. Returns 2 when the buffer cannot be made.
     */
    private int setByteBufferFromBitmap(final Bitmap bitmap) {
        Log.i(TAG, "setByteBufferFromBitmap E");

        this.inputWidth = (bitmap.getWidth() % 2 == 0) ? bitmap.getWidth() : bitmap.getWidth() + 1;
        this.inputHeight = (bitmap.getHeight() % 2 == 0) ? bitmap.getHeight() : bitmap.getHeight() + 1;

        Log.i(TAG, "setByteBufferFromBitmap input resolution : width_" + inputWidth + ", height_" + inputHeight);

        int size = this.inputWidth * this.inputHeight + this.inputWidth * (this.inputHeight / 2);
        byte[] inputData = new byte[size];
        ImageHandlerJNI.convertBitmaptoNV21(bitmap, inputData);

        inputByteBuff = null;

        inputByteBuff = BufferConverter.allocByteArray(inputData);

        if (inputByteBuff == null) {
            Log.e(TAG, "setByteBufferFromBitmap fail!");
            return 2;
        }

        Log.i(TAG, "setByteBufferFromBitmap X");

        return 0;
    }

    /**
     * The loader decides the width, height and buffer layout. Width and height are taken even when
     * loading fails, and only a null buffer is reported, as 2.
     */
    private int setByteBufferFromFile(final SecPortraitImageFile sInput) {
        Log.i(TAG, "setByteBufferFromFile E");

        this.inputByteBuff = null;
        ImageLoader loader = new ImageLoader();

        // load image and put to input buffer
        inputByteBuff = loader.loadImage(sInput.getFilePath());

        // get image info after load
        inputWidth = loader.getWidth();
        inputHeight = loader.getHeight();

        Log.i(TAG, "setByteBufferFromFile input resolution : width_" + inputWidth + ", height_" + inputHeight);

        // check errors
        if (inputByteBuff == null) {
            Log.i(TAG, "setByteBufferFromFile loadImage fails");
            return 2;
        }

        Log.i(TAG, "setByteBufferFromFile X");

        return 0;
    }

    private int setByteBufferFromIntARGB(final SecPortraitImageBuffer sInput) {
        Log.i(TAG, "setByteBufferFromIntARGB E");

        // convert int to byte[]
        final ByteBuffer tmpByteBuffer = ByteBuffer.allocateDirect(sInput.getBuffer().length*(this.bytes_per_datum));
        tmpByteBuffer.order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(sInput.getBuffer());
        Log.i(TAG, "setByteBufferFromIntARGB int2byte done");

        // resolution should be even for NV21
        inputWidth = (sInput.getWidth() % 2 == 0) ? sInput.getWidth() : sInput.getWidth() + 1;
        inputHeight = (sInput.getHeight() % 2 == 0) ? sInput.getHeight() : sInput.getHeight() + 1;

        Log.i(TAG, "setByteBufferFromIntARGB input resolution : width_" + inputWidth + ", height_" + inputHeight);

        // convert argb to nv21
        int size = inputWidth * inputHeight * 3 / 2;
        byte[] inputData = new byte[size];
        int nConvRet = SecPortraitColorConverter.convertImageColorToNV21(BufferConverter.ByteBufferToByteArray(tmpByteBuffer), inputData, sInput.getImageType(), sInput.getWidth(), sInput.getHeight());
        // A negative converter result returns 2 before inputByteBuff is cleared, so the previous
        // buffer stays in place.
        if (nConvRet < 0) {
            Log.e(TAG, "setByteBufferFromIntARGB argb2nv21 fail!");
            return 2;
        }
        Log.i(TAG, "setByteBufferFromIntARGB argb2nv21 done");

        // with byte[] allocate buffer 
        inputByteBuff = null;

        inputByteBuff = BufferConverter.allocByteArray(inputData);

        if (inputByteBuff == null) {
            Log.e(TAG, "setByteBufferFromIntARGB fail!");
            return 2;
        }

        Log.i(TAG, "setByteBufferFromIntARGB X");

        return 0;
    }
}
