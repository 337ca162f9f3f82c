/*
 * Holds pen constants shared by subclasses: pattern pens are switched off, and the mosaic
 * drawables are kept in a fixed order.
 */
package com.sec.android.mimage.spe.states.doodle;

import com.sec.android.mimage.photoretouching.R;

public class BasePenConstants {
    public static final boolean HAS_PATTERN_PEN = false;

    /**
     * Both orientations return -1, which matches HAS_PATTERN_PEN being false.
     */
    public static int getPatternBarLandscape() {
        return -1;
    }
    
    public static int getPatternBar() {
        return -1;
    }
    
    // mosaic pen attribute
    protected static final int[] mMosaicDrawables = {
            R.drawable.draw_mosic_01,
            R.drawable.draw_mosic_02,
            R.drawable.draw_mosic_03,
            R.drawable.draw_mosic_04,
            R.drawable.draw_mosic_05,
            R.drawable.blur_circle_05,
            R.drawable.blur_circle_04,
            R.drawable.blur_circle_03,
            R.drawable.blur_circle_02,
            R.drawable.blur_circle_01
    };
}
