// Stand-in for the Samsung framework's sine ease-in-out interpolator.
package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

public class SineInOut60 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (1 - Math.cos(Math.PI * t)) / 2f;
    }
}
