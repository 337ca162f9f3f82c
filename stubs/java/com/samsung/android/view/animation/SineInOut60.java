// Stand-in for the vendor framework interpolator com.samsung.android.view.animation.SineInOut60: a sine in-out curve, steeper in the middle.
package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

public class SineInOut60 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float s = (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
        return (float) (-0.5 * (Math.cos(Math.PI * s) - 1));
    }
}
