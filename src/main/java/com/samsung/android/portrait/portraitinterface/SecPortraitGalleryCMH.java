/*
 * Runs a native portrait engine on a file-based image. run loads the input file into a buffer and
 * allocates an output buffer sized from the output file's declared dimensions. It hands both
 * buffers and orientation properties to SinglePortraitWrapper, processes them, then writes the
 * result through saveNV21ToFile and rewrites the EXIF orientation. initialize must succeed before
 * the file-based run, getData, getProperty, setData or setProperty do any work, and release clears
 * that state. Every public method is synchronized on the instance and shares the engine handle and
 * buffer fields.
 */
package com.samsung.android.portrait.portraitinterface;

import util.MathUtils;

import android.util.Log;

import androidx.constraintlayout.motion.widget.a_2;

import com.samsung.android.portrait.engine.SinglePortraitWrapper;
import com.samsung.android.portrait.imagehandler.ImageHandlerJNI;
import com.samsung.android.portrait.imagehandler.ImageLoader;
import com.samsung.android.portrait.imagehandler.OrientationManager;
import com.samsung.android.portrait.imagehandler.ReWriteEXIF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SecPortraitGalleryCMH extends SecPortraitInterface {
    private static final String TAG = "SecPortraitGalleryCMH";
    private SinglePortraitWrapper engineHandle;
    private String sInputFile;
    private String sOutputFile;
    private ByteBuffer inputByteBuff;
    private int inputWidth;
    private int  inputHeight;
    private ByteBuffer outputByteBuff;
    private int outputWidth;
    private int outputHeight;
    /**
     * Set only when engineHandle.initialize returns 0 and cleared only when engineHandle.release
     * returns 0.
     */
    private boolean isInitialized = false;

    public SecPortraitGalleryCMH() {
        engineHandle = new SinglePortraitWrapper();
        inputByteBuff = null;
        inputHeight = inputWidth = 0;
        outputByteBuff =null;
        outputWidth = 0;
        outputHeight = 0;
    }

    /**
     * Loads the input file, runs the engine and saves the result to the output file.
     *
     * @param inputFile input image file
     * @param outputFile output image file
     * @return 0 on success, otherwise an error code
     */
    @Override
    public synchronized int run(SecPortraitImageFile inputFile, SecPortraitImageFile outputFile) {
        Log.i(TAG, "run");

        // Uses the same code, 2, that the unsupported run variants return, so callers cannot tell
        // the two cases apart by value.
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before run!");
            return 2;
        }

        try {
            // A nonzero code from setInputBuffer (2 or 3) ends run before the engine is touched.
            int resutl = setInputBuffer(inputFile);
            if (resutl != 0) {
                return resutl;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        try {
            setOutputBuffer(outputFile);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Input dimensions come from the decoded file and output dimensions from outputFile's
        // declared size; each width/height pair is passed twice, with 2 for both buffers.
        engineHandle.setImage(inputByteBuff, inputWidth, inputHeight, inputWidth, inputHeight, 2,
                outputByteBuff, outputWidth, outputHeight, outputWidth, outputHeight, 2);

        // Both values are read from the input file's EXIF. The device orientation goes to the
        // engine as property 1004, and the image orientation is written into the saved output's
        // EXIF afterwards.
        int imageOrientation = OrientationManager.getImageOrientationFromExif(inputFile.getFilePath());
        int deviceOrientation = OrientationManager.getDeviceOrientationFromExif(inputFile.getFilePath());
        // Set on every run, so values given earlier through setProperty for ids 1002 and 1004 are
        // overwritten here.
        engineHandle.setProperty(1002, 1);
        engineHandle.setProperty(1004, deviceOrientation);
        int result = engineHandle.process();

        // A failing engine result is returned unchanged, and no output file is written.
        if (result != 0) {
            return result;
        }

        try {
            saveImage(outputByteBuff, outputWidth, outputHeight, sOutputFile, Integer.toString(imageOrientation));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Also reached when saveImage threw NoSuchFieldException, because that path only prints
        // the stack trace.
        return 0;
    }

    /**
     * Buffer input is not supported by this engine.
     *
     * @param inputBuffer SecPortraitImageBuffer
     * @param outputBuffer SecPortraitImageBuffer
     * @return always 2
     */
    @Override
    public synchronized int run(SecPortraitImageBuffer inputBuffer, SecPortraitImageBuffer outputBuffer) {
        return 2;
    }

    @Override
    public synchronized int run(Object in, Object out, int type) {
        return 2;
    }

    /**
     * Pads odd dimensions up to even ones before sizing the copy buffer, for example 101x75
     * becomes 102x76. The save call gets both the padded and the original sizes, and this method
     * always returns 0.
     */
    private static int saveImage(ByteBuffer byteBuffer, int width, int height, String sSaveFile, String orientation)
            throws NoSuchFieldException {
        Log.i(TAG, "saveImage");

        byte[] buf;
        int w, h;

        // round the dimensions up to even values
        w = (width % 2 == 0) ? width : width + 1;
        h = (height % 2 == 0) ? height : height + 1;
        buf = new byte[a_2.imageByteSize(w, h, 3, 2)];

        // Copies up to buf.length bytes from the buffer's current position; any bytes of buf
        // beyond what remains stay zero.
        byteBuffer.get(buf, 0, Math.min(buf.length, byteBuffer.remaining()));
        ImageHandlerJNI.saveNV21ToFile(sSaveFile, buf, w, h, width, height);
        ReWriteEXIF.reWriteOrientation(sSaveFile, orientation);

        return 0;
    }

    /**
     * Decodes the input file into inputByteBuff and records its dimensions. If decoding yields
     * null, it returns 3 when the reported size exceeds the supported pixel limit and 2 otherwise.
     */
    private int setInputBuffer(SecPortraitImageFile inputFile) throws NoSuchFieldException {
        Log.i(TAG, "setInputBuffers");

        sInputFile = inputFile.getFilePath();

        ImageLoader imageLoader = new ImageLoader();
        inputByteBuff = imageLoader.loadImage(sInputFile);

        if (inputByteBuff == null) {
            inputWidth = imageLoader.getWidth();
            inputHeight = imageLoader.getHeight();
            // The long cast keeps the product from overflowing: 50000x50000 is 2.5 billion, which
            // is above the int maximum.
            if (((long) inputWidth * inputHeight) > ImageLoader.PORTRAIT_SUPPORT_MAX_PIXELS) {
                return 3;
            } else {
                return 2;
            }
        }

        inputWidth = imageLoader.getWidth();
        inputHeight = imageLoader.getHeight();

        MathUtils.logMessage(new StringBuilder("setInputBuffers").append(inputWidth).append(" & "), inputHeight, TAG);

        return 0;
    }

    /**
     * Sizes the output from outputFile's declared width and height rather than from the input
     * image. It always returns 0, and run ignores that value.
     */
    private int setOutputBuffer(SecPortraitImageFile outputFile) throws NoSuchFieldException {
        Log.i(TAG, "setOutputBuffer");

        outputFile.getFilePath();
        sOutputFile = outputFile.getFilePath();

        outputWidth = outputFile.getWidth();
        outputHeight = outputFile.getHeight();

        // Allocates width*height*3/2 bytes with integer division. For example, 4000x3000 gives
        // 18,000,000 bytes and 101x75 gives 11,362 bytes, which is fewer than saveImage's padded
        // buffer expects; the Math.min there handles the shortfall.
        outputByteBuff = ByteBuffer.allocateDirect(outputWidth * outputHeight*3/2).order(ByteOrder.nativeOrder());

        MathUtils.logMessage(new StringBuilder("setOutputBuffer: outputWidth=").append(outputWidth).append(" outputHeight="),
                outputHeight, TAG);

        return 0;
    }

    /**
     * For map ids 1003, 1004 and 1006, it asks the engine for the size, fills a direct buffer and
     * copies it into a new heap byte array. Id 2001 returns metadata the same way. It returns null
     * when the engine is not initialized or the id is unsupported.
     */
    @Override
    public synchronized Object getData(int type) {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getData!");
            return null;
        }

        switch (type) {
            case 1003:
            case 1004:
            case 1006:
            {
                int size = engineHandle.getMapBufferSize(type);
                ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                engineHandle.getMapImage(type, buffer);
                byte[] temp = new byte[size];
                buffer.get(temp);
                Log.i(TAG,  "getData: id: " + type + " size: " + size);

                return temp;
            }
            case 2001:
            {
                // The size is queried with id 2000, the same id getProperty exposes, while the
                // data itself is fetched with 2001.
                int size = engineHandle.getMetaBufferSize(2000);
                ByteBuffer buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
                engineHandle.getMetaData(type, buffer);
                byte[] temp = new byte[size];
                buffer.get(temp);
                Log.i(TAG,  "getData: id: " + type + " size: " + size);

                return temp;
            }
            default: {
                Log.i(TAG, "getData: Not supported type");
                return null;
            }
        }
    }

    /**
     * Returns -1 before initialization and 0 for unsupported ids, so a 0 result cannot be told
     * apart from a zero-size metadata buffer.
     */
    @Override
    public synchronized int getProperty(int type) {
        int val;

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before getProperty!");
            return -1;
        }

        switch (type) {
            case 2000:
            {
                val = engineHandle.getMetaBufferSize(type);
                Log.i(TAG,  "getProperty: id: " + type + " val: " + val);
                return val;
            }
            default: {
                Log.i(TAG, "getProperty: Not supported type");
                return 0;
            }
        }
    }

    /**
     * Initializes the engine with fixed mode 52, the same code the factory maps to this class. A
     * repeated call only logs and returns 0, so its byteWidth is ignored. On failure the engine's
     * code is returned and the instance stays uninitialized.
     */
    @Override
    public synchronized int initialize(int byteWidth) {
        Log.i(TAG, "initialize");

        int result = 0;

        if (isInitialized == false) {
            result = engineHandle.initialize(52, byteWidth);
            if (result == 0) {
                isInitialized = true;
            }
        } else {
            Log.i(TAG, "already initialized!");
        }

        return result;
    }

    /**
     * Does nothing and returns 0 when not initialized. If the engine's release fails,
     * isInitialized stays true, so a later call tries the release again.
     */
    @Override
    public synchronized int release() {
        Log.i(TAG, "release");

        int result = 0;

        if (isInitialized) {
            result = engineHandle.release();
            if (result == 0) {
                isInitialized = false;
            }
        } else {
            Log.i(TAG, "already released!");
        }

        return result;
    }

    /**
     * Accepts no type: after the initialization check, every call only logs.
     */
    @Override
    public synchronized void setData(int type, Object data) {
        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setData!");
            return;
        }

        switch (type) {
            default: {
                Log.i(TAG, "setData: Not supported at all");
                return;
            }
        }
    }

    /**
     * After initialization, forwards any id and value straight to the engine without validating
     * them.
     */
    @Override
    public synchronized void setProperty(int type, int value) {
        Log.i(TAG, "setProperty: id=" + type + " value:" + value);

        if (!isInitialized) {
            Log.e(TAG, "engine is not initialized before setProperty!");
            return;
        }

        switch (type) {
            default: {
                engineHandle.setProperty(type, value);
                return;
            }
        }
    }
}
