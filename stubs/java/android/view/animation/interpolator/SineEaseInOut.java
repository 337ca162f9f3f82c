// Stand-in for the vendor framework interpolator android.view.animation.interpolator.SineEaseInOut: a sine ease-in-out curve.
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class SineEaseInOut implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
    }
}
