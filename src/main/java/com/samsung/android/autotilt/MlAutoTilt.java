/*
 * Estimates image tilt with a TensorFlow Lite model whose 221 output scores act as angle bins.
 * TiltEstimation has the base class turn the pixels into the model's input buffer, runs the shared
 * interpreter, and passes the score row to getResultAngle, which picks the best bin and maps it to
 * an angle. Any failure along the way yields 0, the same value used for angles judged too small or
 * too large.
 */
package com.samsung.android.autotilt;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class MlAutoTilt extends TfliteEnhancer {
    private static final String TAG = "MlAutoTilt";

    private static final String TFLITE_FILE = "auto-tilt_v0.4.tflite";

    //output
    private static final int OUTPUT_ANGLE_NUM = 221;

    //statistic consts for np.nan
    private static final float NAN_ANGLE = 0.f;

    public MlAutoTilt(@NonNull final Context context) {
        super(context);
    }

    /**
     * Takes the first index with the highest strictly positive score, so ties keep the earlier
     * bin, and maps it as index * 0.1 - 11: bin 0 is -11, bin 110 is 0 and bin 130 is about 2.0. A
     * magnitude below AUTOTILT_MIN_ANGLE or above 10 becomes NAN_ANGLE. If no score exceeds 0, the
     * index stays 0, giving -11, which is then zeroed too.
     */
    private float getResultAngle(final float[][] outputScore) {
        int maxIndex = 0;
        float maxScore = 0;
        float angle = 0;
        for (int i = 0; i < OUTPUT_ANGLE_NUM; i++) {
            if (maxScore < outputScore[0][i]) {
                maxScore = outputScore[0][i];
                maxIndex = i;
            }
        }
        angle = ((float)maxIndex) * 0.1f - 11.f;
        Log.i(TAG, "Tilt angle from model : " + angle);

        angle = Math.abs(angle) < Constants.AUTOTILT_MIN_ANGLE || Math.abs(angle) > 10.f ?
                NAN_ANGLE : angle;

        return angle;
    }

    public float TiltEstimation(final int[] imgRaw, final int width, final int height) {
        Log.d(TAG, "TiltEstimation - E");
        long timerStart = System.currentTimeMillis();
        final ByteBuffer inputTensor = prepareInputBuffer(imgRaw, width, height);
        if (inputTensor == null) {
            Log.e(TAG, "Input tensor was null");
            return 0.0f;
        }

        final Map<Integer, Object> outputMap = new HashMap<>();
        float[][] outputAngle= new float[1][1];
        float[][] outputScore = new float[1][OUTPUT_ANGLE_NUM];
        outputMap.put(0, outputAngle);
        outputMap.put(1, outputScore);
        if (!mTflite.run(new Object[] { inputTensor }, outputMap)) {
            Log.e(TAG, "Cannot run tflite inference");
            return 0.0f;
        }

        float angle = getResultAngle(outputScore);

        Log.i(TAG, "Tilt angle : " + angle);
        Log.d(TAG, "TiltEstimation - X");
        Log.d(TAG,  "total processing time is : " + (System.currentTimeMillis() - timerStart));
        return angle;
    }

    @NonNull
    @Override
    public String getTfliteFileName() {
        return TFLITE_FILE;
    }

    @NonNull
    @Override
    public String getTag() {
        return TAG;
    }

    public void releaseResource(){
        closeTflite();
    }
}
