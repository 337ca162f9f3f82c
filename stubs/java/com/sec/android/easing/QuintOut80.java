// Stand-in for the vendor easing curve QuintOut80: a quintic ease-out.
package com.sec.android.easing;

import android.view.animation.Interpolator;

public class QuintOut80 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = 1.0f - t;
        return 1.0f - u * u * u * u * u;
    }
}
