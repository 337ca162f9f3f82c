// Stand-in for the platform vendor's interpolator SineOut60 (an ease-out curve, 60 percent), made with a stock PathInterpolator.
package com.samsung.android.view.animation;

import android.view.animation.PathInterpolator;

public class SineOut60 extends PathInterpolator {
    public SineOut60() {
        super(0f, 0f, 0.4f, 1f);
    }
}
