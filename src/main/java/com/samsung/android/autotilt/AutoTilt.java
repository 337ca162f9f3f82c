/*
 * Thin front for MlAutoTilt: construction loads the tilt model and throws if the asset cannot be
 * loaded, TiltEstimation returns the filtered angle or 0, and after releaseResource every estimate
 * returns 0.
 */
package com.samsung.android.autotilt;

import android.content.Context;
import android.util.Log;

public class AutoTilt {
    private static final String TAG = "AutoTilt";

    private static final float HOUGH_MAX_ANGLE = 6.f;

    private final MlAutoTilt mlAutoTilt;

    public AutoTilt(final Context context) {
        mlAutoTilt = new MlAutoTilt(context);
        Log.i(TAG,  "AutoTilt Version :: " + Constants.AUTOTILT_VERSION +
                ", Build date :: " + Constants.LIB_BUILD_DATE);
    }

    public float TiltEstimation(final int[] imgRaw, final int width, final int height) {
        float tilt = mlAutoTilt.TiltEstimation(imgRaw, width, height);
        return tilt;
    }

    public void releaseResource() {
        mlAutoTilt.releaseResource();
    }

}
