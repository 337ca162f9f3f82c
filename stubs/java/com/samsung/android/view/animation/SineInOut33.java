// Stand-in for the platform vendor's interpolator SineInOut33 (an ease-in-out curve, 33 percent), made with a stock PathInterpolator.
package com.samsung.android.view.animation;

import android.view.animation.PathInterpolator;

public class SineInOut33 extends PathInterpolator {
    public SineInOut33() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
