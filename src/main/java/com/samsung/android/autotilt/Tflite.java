/*
 * Wraps a TensorFlow Lite Interpreter built from a model memory-mapped out of the app's assets.
 * The constructor either yields a ready interpreter or throws; it runs on four CPU threads by
 * default, or on a GPU delegate when asked. Both run overloads and isInterpretable report false
 * once close has released the interpreter, so close ends the object's useful life. The shape
 * getters need an open interpreter.
 */
package com.samsung.android.autotilt;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

public class Tflite {
    private static final String TAG = "Tflite";

    private Interpreter mInterpreter;
    @Nullable
    private GpuDelegate mGpuDelegate;

    private final Context mContext;
    public enum ProcessingUnit {CPU, GPU}
    private static final int NUM_OF_THREADS = 4;

    public Tflite(Context context, String tfliteFileName) {
        this(context, tfliteFileName, ProcessingUnit.CPU);
    }

    public Tflite(Context context, String tfliteFileName, ProcessingUnit unit) {
        Log.d(TAG, "load tflite model: " + tfliteFileName);
        mContext = context;
        MappedByteBuffer tfliteModel = loadModelFromAsset(tfliteFileName);
        // A missing or unreadable asset becomes an exception, so a constructed Tflite holds an
        // interpreter until close.
        if (tfliteModel == null) {
            String message = "cannot load tflite model " + tfliteFileName;
            Log.e(TAG, message);
            throw new IllegalStateException(message);
        }

        Interpreter.Options options = new Interpreter.Options();
        if (unit == ProcessingUnit.GPU) {
            mGpuDelegate = new GpuDelegate();
            options.addDelegate(mGpuDelegate);
        } else {
            options.setNumThreads(NUM_OF_THREADS);
        }
        Log.d(TAG, "new Interpreter start");
        try {
            mInterpreter = new Interpreter(tfliteModel, options);
        } catch (RuntimeException e) {
            // If the interpreter cannot be built, the delegate would be left open with no owner,
            // so it is closed before the exception is rethrown.
            if (mGpuDelegate != null) {
                mGpuDelegate.close();
                mGpuDelegate = null;
            }
            throw e;
        }
        Log.d(TAG, "new Interpreter end");
    }

    /**
     * Returns false instead of throwing when called after close; outputs maps each output tensor
     * index to the array that receives it.
     */
    public boolean run(@NonNull final Object[] inputs, @NonNull final Map<Integer, Object> outputs) {
        if (!isInterpretable()) {
            return false;
        }
        Log.d(TAG, "tflite interpreter run start");
        mInterpreter.runForMultipleInputsOutputs(inputs, outputs);
        Log.d(TAG, "tflite interpreter run end");

        return true;
    }

    public boolean run(@NonNull final ByteBuffer input, @NonNull final ByteBuffer output) {
        if (!isInterpretable()) {
            return false;
        }
        Log.d(TAG, "tflite interpreter run start");
        mInterpreter.run(input, output);
        Log.d(TAG, "tflite interpreter run end");

        return true;
    }

    @Nullable
    private MappedByteBuffer loadModelFromAsset(String tfliteFileName) {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            return null;
        }

        try (final AssetFileDescriptor fileDescriptor = mContext.getAssets()
                .openFd(tfliteFileName);
             final FileInputStream inputStream = new FileInputStream(
                     fileDescriptor.getFileDescriptor());
             final FileChannel fileChannel = inputStream.getChannel()) {
            final long startOffset = fileDescriptor.getStartOffset();
            final long declaredLength = fileDescriptor.getDeclaredLength();

            return fileChannel.map(FileChannel.MapMode.READ_ONLY,
                    startOffset,
                    declaredLength);

        } catch (IOException e) {
            Log.w(TAG, "Error load model from asset");
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Fields are nulled after closing, so a second call does nothing and later run calls return
     * false.
     */
    public void close() {
        Log.d(TAG, "close - E");
        if (mInterpreter != null) {
            mInterpreter.close();

            mInterpreter = null;
        }
        // The delegate is released only after the interpreter that uses it.
        if (mGpuDelegate != null) {
            mGpuDelegate.close();
            mGpuDelegate = null;
        }
    }

    public Interpreter getInterpreter() {
        return mInterpreter;
    }

    public boolean isInterpretable() {
        return mInterpreter != null;
    }

    /**
     * Reads tensor 0's shape and throws if called after close, which is why callers check
     * isInterpretable first.
     */
    public int[] getInputShape() {
        return mInterpreter.getInputTensor(0).shape();
    }

    public int[] getOutputShape() {
        return mInterpreter.getOutputTensor(0).shape();
    }
}
