/*
 * Base for model wrappers that each name a model asset and a log tag. The constructor builds the
 * Tflite from getTfliteFileName, and prepareInputBuffer turns a pixel array into the float input
 * tensor the model takes. Both abstract methods run inside this constructor, before subclass
 * fields are set, so overrides must not rely on instance state.
 */
package com.samsung.android.autotilt;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class TfliteEnhancer {
    protected Tflite mTflite;

    public TfliteEnhancer(@NonNull final Context context) {
        Log.d(getTag(), "new Tflite start");
        mTflite = new Tflite(context, getTfliteFileName());
        Log.d(getTag(), "new Tflite end");
    }

    @NonNull
    public abstract String getTfliteFileName();

    @NonNull
    public abstract String getTag();

    public void closeTflite() {
        Log.d(getTag(), "closeTflite - E");
        mTflite.close();
        Log.d(getTag(), "closeTflite - X");
    }

    @Nullable
    public ByteBuffer prepareInputBuffer(@NonNull final int[] imgRaw,
                                         final int width,
                                         final int height) {
        Log.d(getTag(), "prepareInputBuffer - E");
        ByteBuffer byteBuffer = null;

        if (!mTflite.isInterpretable()) {
            Log.e(getTag(), "An error occurred while loading tflite");
            return null;
        }

        final int[] inputShape = mTflite.getInputShape();
        final int inputWidth = inputShape[2];
        final int inputHeight = inputShape[1];
        final int numOfPixel = inputShape[3];

        // Images are never upscaled: one smaller than the model input in either dimension gives
        // null, which callers treat as failure.
        if (width < inputWidth || height < inputHeight) {
            Log.w(getTag(), "input image size is too small");
        } else {
            /* pre-processing */
            float[] bgrImg = new float[inputHeight * inputWidth * numOfPixel];
            JNI.rgbaToBgrAndResizeImage(imgRaw, bgrImg, width, height, inputWidth, inputHeight);
            // The buffer is direct, in native order, with four bytes per float, read as [batch,
            // height, width, channels]; a [1, 200, 300, 3] shape would give 3 * 200 * 300 * 4 =
            // 720000 bytes.
            byteBuffer = ByteBuffer.allocateDirect(numOfPixel * inputHeight * inputWidth * 4).order(ByteOrder.nativeOrder());
            FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
            floatBuffer.put(bgrImg);
            Log.d(getTag(), "prepareInputBuffer - X");
        }
        return byteBuffer;
    }
}
