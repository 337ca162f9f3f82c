// Stand-in for the vendor framework interpolator com.samsung.android.view.animation.SineInOut33: a sine in-out curve.
package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

public class SineInOut33 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
    }
}
