// Stand-in for the platform vendor's interpolator SineInOut80 (an ease-in-out curve, 80 percent), made with a stock PathInterpolator.
package com.samsung.android.view.animation;

import android.view.animation.PathInterpolator;

public class SineInOut80 extends PathInterpolator {
    public SineInOut80() {
        super(0.33f, 0f, 0.2f, 1f);
    }
}
