// Stand-in for the One UI material library's font scale cap (com.google.android.material.util
// .MaxFontScaleRatio): the largest font scale a text may take.
package com.google.android.material.util;

public class MaxFontScaleRatio {
    private final float ratio;

    public MaxFontScaleRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }
}
