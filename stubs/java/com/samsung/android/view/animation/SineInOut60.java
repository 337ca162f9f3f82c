// Stand-in for the platform vendor's interpolator SineInOut60 (an ease-in-out curve, 60 percent), made with a stock PathInterpolator.
package com.samsung.android.view.animation;

import android.view.animation.PathInterpolator;

public class SineInOut60 extends PathInterpolator {
    public SineInOut60() {
        super(0.33f, 0f, 0.4f, 1f);
    }
}
