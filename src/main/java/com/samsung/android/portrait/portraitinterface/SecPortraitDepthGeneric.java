/*
 * Runs a single-image depth engine on one input and exposes its depth map as bytes. initialize
 * first checks a feature JSON file, which also supplies the version and output size reported by
 * getProperty, then initializes the engine once. run, getData, setData and setProperty do no
 * engine work until that has succeeded. run turns a file, an ARGB int buffer or a Bitmap into a
 * direct NV21 ByteBuffer held in inputByteBuff, with sizes in inputWidth and inputHeight, then
 * hands it to the engine and processes it; getData(1004) copies the resulting map out. Every
 * public method except the constructor locks on this, so calls on one instance are serialized.
 */
package com.samsung.android.portrait.portraitinterface;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.codecfactory.BufferConverter;
import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.imagehandler.ImageHandlerJNI;
import com.samsung.android.portrait.imagehandler.ImageLoader;
import com.samsung.android.portrait.imagehandler.OrientationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecPortraitDepthGeneric extends SecPortraitInterface {
    private static final String TAG = "SecPortraitDepthGenericAAR";
    /**
     * Bytes per packed ARGB int pixel, used to size the byte copy of an int buffer.
     */
    private final int bytes_per_datum = 4;
    /**
     * Width and height of the current input, rounded up to even on the buffer and Bitmap paths,
     * set before setImage.
     */
    private int inputWidth;
    private int inputHeight;
    /**
     * Output size taken from the feature file's first input_size entry; zero until initialize has
     * read the file.
     */
    private int outputWidth;
    private int outputHeight;
    private String sInputFile;
    /**
     * Pixels for the next process call, replaced on every run.
     */
    private ByteBuffer inputByteBuff;
    private SinglePortraitWrapper engineHandle;
    private boolean isInitialized;
    private int version;

    public SecPortraitDepthGeneric()
    {
        inputWidth = 0;
        inputHeight = 0;
        sInputFile = null;
        inputByteBuff = null;
        outputWidth = 0;
        outputHeight = 0;
        isInitialized = false;
        version = 0;
        engineHandle = new SinglePortraitWrapper();
    }

    /**
     * Returns true when the fixed JSON file has a generic_single_depth entry, storing its Version
     * and first input_size pair as a side effect. For
     * {"generic_single_depth":{"Version":1,"input_size":[[640,480]]}} this gives version 1,
     * outputWidth 640 and outputHeight 480. A missing or unreadable file returns false.
     */
    private boolean isFeatureExist()
    {
        boolean bRet =  false;
        final String sFeatureFilePath = "/system/cameradata/portrait_data/single_bokeh_feature.json";
        try {
            // Read the file content
            String sJsonString = new String(Files.readAllBytes(Paths.get(sFeatureFilePath)));
            // Parse the content as JSON
            JSONObject jsonObject = new JSONObject(sJsonString);
            // Check if the JSON contains the field
            if (jsonObject.has("generic_single_depth")) {
                // bRet is set before the fields are read, so a JSONException from a missing
                // Version or input_size is logged but the method still returns true.
                bRet = true;
                version = jsonObject.getJSONObject("generic_single_depth").getInt("Version");
                JSONArray inputSize = jsonObject.getJSONObject("generic_single_depth").getJSONArray("input_size");
                outputWidth = inputSize.getJSONArray(0).getInt(0);
                outputHeight = inputSize.getJSONArray(0).getInt(1);
                Log.i(TAG, "isFeatureExist: The JSON file contains 'generic_single_depth', version: " + version + "! ");
                Log.i(TAG, "isFeatureExist: The JSON file contains 'generic_single_depth', outputWidth: " + outputWidth + "! ");
                Log.i(TAG, "isFeatureExist: The JSON file contains 'generic_single_depth', outputHeight: " + outputHeight + "! ");
                bRet = true;
            } else {
                Log.i(TAG, "isFeatureExist: The JSON file does not contain 'generic_single_depth'");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "failed to parse json!'");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "failed to open featurefile!'");
        }
        return bRet;
    }

    private int setByteBufferFromIntARGB(SecPortraitImageBuffer imgBuffer) {
        Log.i(TAG, "setByteBufferFromIntARGB E");
        // Each int becomes four bytes; big-endian order lays out an int 0xAARRGGBB as the bytes
        // AA, RR, GG, BB.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(imgBuffer.getBuffer().length * bytes_per_datum);
        byteBuf.order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(imgBuffer.getBuffer());
        Log.i(TAG, "setByteBufferFromIntARGB int2byte done");

        // Odd sizes are rounded up to even because NV21 chroma covers 2x2 blocks: 1001x750 becomes
        // 1002x750, and the array below is 1002*750*3/2 = 1127250 bytes.
        inputWidth = (imgBuffer.getWidth() % 2 == 0 ) ? imgBuffer.getWidth() : imgBuffer.getWidth() + 1;
        inputHeight = (imgBuffer.getHeight() % 2 == 0 ) ? imgBuffer.getHeight() : imgBuffer.getHeight() + 1;
        Log.i(TAG, "setByteBufferFromIntARGB input resolution : width_" + inputWidth + ", height_" + inputHeight);

        byte[] ImageOutputData = new byte[inputWidth * inputHeight * 3 / 2];
        // The converter receives the unrounded width and height, while only the output array uses
        // the rounded size; an image type other than 5 makes this return 2.
        int nConvRet = SecPortraitColorConverter.convertImageColorToNV21(BufferConverter.ByteBufferToByteArray(byteBuf),
                                                          ImageOutputData,
                                                          imgBuffer.getImageType(),
                                                          imgBuffer.getWidth(),
                                                          imgBuffer.getHeight());
        if (nConvRet < 0) {
            Log.e(TAG, "setByteBufferFromIntARGB argb2nv21 fail!");
            return 2;
        }
        Log.i(TAG, "setByteBufferFromIntARGB argb2nv21 done");


        // Clearing first means that if the allocation throws, the field no longer holds the
        // previous input.
        inputByteBuff = null;
        inputByteBuff = BufferConverter.allocByteArray(ImageOutputData);  // NV21
        if (inputByteBuff == null) {
            Log.e(TAG, "setByteBufferFromIntARGB fail!");
            return 2;
        }
        Log.i(TAG, "setByteBufferFromIntARGB X");
        return 0;
    }

    private int setByteBufferFromBitmap(Bitmap bitmap) {
        Log.i(TAG, "setByteBufferFromBitmap E");
        inputWidth = (bitmap.getWidth() % 2 == 0 ) ? bitmap.getWidth() : bitmap.getWidth() + 1;
        inputHeight = (bitmap.getHeight() % 2 == 0 ) ? bitmap.getHeight() : bitmap.getHeight() + 1;
        Log.i(TAG, "setByteBufferFromBitmap input resolution : width_" + inputWidth + ", height_" + inputHeight);

        // Equal to width*height*3/2 because the height is even: 1080x1920 gives 960*1080*3 =
        // 3110400 bytes.
        byte[] ImageOutputData = new byte[inputHeight / 2 * inputWidth * 3];
        ImageHandlerJNI.convertBitmaptoNV21(
                bitmap,
                ImageOutputData   // NV21
        );

        inputByteBuff = null;
        inputByteBuff = BufferConverter.allocByteArray(ImageOutputData);       // Alloc Direct
        if (inputByteBuff == null) {
            Log.e(TAG, "setByteBufferFromBitmap fail!");
            return 2;
        }
        Log.i(TAG, "setByteBufferFromBitmap X");
        return 0;
    }

    private int setByteBufferFromFile(SecPortraitImageFile imgBuffer) {
        Log.i(TAG, "setByteBufferFromFile E");
        inputByteBuff = null;
        ImageLoader loader = new ImageLoader();
        // The loader supplies both the pixel buffer and its dimensions, so no even rounding is
        // applied on this path.
        inputByteBuff = loader.loadImage(imgBuffer.getFilePath());
        inputWidth = loader.getWidth();
        inputHeight = loader.getHeight();
        Log.i(TAG, "setByteBufferFromFile input resolution : width_" + inputWidth + ", height_" + inputHeight);

        if (inputByteBuff == null) {
            Log.i(TAG, "setByteBufferFromFile loadImage fails");
            return 2;
        }
        Log.i(TAG, "setByteBufferFromFile X");
        return 0;
    }


    /**
     * Only args1 is read. Returns 2 before initialization or for an unsupported input type, 1 when
     * preparing the input fails, and otherwise the engine's process result.
     */
    @Override
    public synchronized int run(Object args1, Object args2, int flag) {
        Log.i(TAG, "run E");
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before run!");
            return 2;
        }

        int bRet;
        if (args1 instanceof SecPortraitImageFile) {
            bRet = setByteBufferFromFile((SecPortraitImageFile) args1);
            // This runs before the bRet check, so the EXIF orientation is passed to the engine as
            // property 1004 even when loading failed.
            int sensorOrientation = OrientationManager.getDeviceOrientationFromExif(((SecPortraitImageFile) args1).getFilePath());
            engineHandle.setProperty(1004, sensorOrientation);
        }
        else if (args1 instanceof SecPortraitImageBuffer)
            bRet = setByteBufferFromIntARGB((SecPortraitImageBuffer) args1);
        else if (args1 instanceof Bitmap)
            bRet = setByteBufferFromBitmap((Bitmap) args1);
        else
        {
            Log.e(TAG, "unsuppoted input type!");
            return 2;
        }
        if(bRet != 0)
        {
            return 1;
        }

        // Both size pairs receive the same dimensions; the remaining arguments are fixed
        // constants.
        engineHandle.setImage(
                inputByteBuff, inputWidth, inputHeight,
                inputWidth, inputHeight,
                2, null, 0, 0, 0, 0, 0);

        int nRetVal = engineHandle.process();
        Log.i(TAG, "run X : " + Integer.toString(nRetVal));
        return nRetVal;
    }

    /**
     * Two-file input is not processed: the method only logs under the lock and returns 2.
     */
    @Override
    public int run(SecPortraitImageFile imageFile1, SecPortraitImageFile imageFile2) {
        synchronized (this) {
            Log.i(TAG, "run_file E");
            Log.i(TAG, "run_file X");
        }
        return 2;
    }

    /**
     * Two-buffer input likewise only logs and returns 2.
     */
    @Override
    public int run(SecPortraitImageBuffer imageBuffer1, SecPortraitImageBuffer imageBuffer2) {
        synchronized (this) {
            Log.i(TAG, "run_buffer E");
            Log.i(TAG, "run_buffer X");
        }
        return 2;
    }

    /**
     * Before initialization the value is only logged and dropped, since the engine has not been
     * set up.
     */
    @Override
    public synchronized void setProperty(int type, int value)
    {
        Log.i(TAG, "setProperty: id=" + type + " value:" + value);
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setProperty!");
        }
        else {
            engineHandle.setProperty(type, value);
        }

    }

    @Override
    public synchronized Object getData(int type)
    {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getData!");
            return null;
        }

        // Only type 1004 is served: the engine reports the map size, a size of zero returns null,
        // and otherwise a direct buffer in native byte order is filled by the engine and copied
        // into a new byte array for the caller.
        switch (type) {
            case 1004:
                int map_buf_size = engineHandle.getMapBufferSize(1004);
                if (map_buf_size == 0)
                    return null;
                ByteBuffer object = ByteBuffer.allocateDirect(map_buf_size).order(ByteOrder.nativeOrder());
                engineHandle.getMapImage(1004, object);
                byte[] byteArray = new byte[map_buf_size];
                object.get(byteArray);
                Log.i(TAG, "getData: id: " + type + " size: " + map_buf_size);
                return byteArray;
            default:
                Log.i(TAG, "getData: Not supported type");
        }
        return null;
    }

    /**
     * Accepts no data; after the initialization check it only logs.
     */
    @Override
    public synchronized void setData(int type, Object data)
    {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setData!");
            return;
        }

        Log.i(TAG, "setData: Not supported at all");
    }

    /**
     * Reports values cached by isFeatureExist: 3100 gives version, 3101 output width and 3102
     * output height; other types return 2, and any call before initialization returns -1.
     */
    @Override
    public int getProperty(int type)
    {
        synchronized (this)
        {
            if (!isInitialized) {
                Log.e(TAG, "engine is not initialized before getProperty!");
                return -1;
            }

            int nRetVal = 0;
            switch (type)
            {
                case 3100:
                    nRetVal = version;
                    break;
                case 3101:
                    nRetVal = outputWidth;
                    break;
                case 3102:
                    nRetVal = outputHeight;
                    break;
                default:
                    Log.i(TAG, "getProperty: Not supported type");
                    nRetVal = 2;
                    break;
            }
            Log.i(TAG, "getProperty: id: " + type + " value: " + nRetVal);
            return nRetVal;
        }
    }

    /**
     * The feature file is re-read on every call, even when already initialized, so a missing
     * feature returns 2 before the already-initialized check, and a present one refreshes version
     * and output size.
     */
    @Override
    public int initialize(int loadmode) {
        synchronized (this)
        {
            Log.i(TAG, "initialize E");
            if (isFeatureExist() == false)
            {
                Log.i(TAG, "initialize X: depth feature is not set!");
                return 2;
            }

            if (isInitialized) {
                Log.i(TAG, "already initialized!");
                return 0;
            }

            // The flag is set only on a 0 result, so a failed engine initialize can be retried.
            int nRet = engineHandle.initialize(300, loadmode);
            if (nRet == 0) {
                isInitialized = true;
            }

            Log.i(TAG, "initialize X");
            return nRet;
        }
    }

    /**
     * Returns the engine's result; the instance stays initialized if release fails, and a call
     * while not initialized returns 0.
     */
    @Override
    public synchronized int release() {
        Log.i(TAG, "release E");
        int nRet = 0;
        if (isInitialized) {
            nRet = engineHandle.release();
            if (nRet == 0) {
                isInitialized = false;
            }
        } else {
            Log.i(TAG, "already released!");
        }

        Log.i(TAG, "release X");
        return nRet;
    }

    /**
     * Writes data to path, replacing any previous content; returns -1 on any exception and 0 on
     * success.
     */
    private static int dumpFile(byte[] data, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file, false);

            out.write(data);
            out.close();
        }
        catch (Exception e) {
            Log.i(TAG, "file write fail");
            return -1;
        }
        return 0;
    }

}
