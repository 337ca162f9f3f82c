/*
 * Two static lookup tables of colour resource IDs, read by swatch position; the class only carries
 * constants and is never instantiated.
 */
package util;

import com.sec.android.mimage.photoretouching.R;

/** Colour resources of the pickers: the 24 palette colours and the 9 colours of the sketch bar. */
public final class UpdateCallbackE {
    /**
     * Palette resource IDs, indices 0 to 23 in swatch order; an index outside that range throws
     * ArrayIndexOutOfBoundsException, so callers must keep positions under colorResIds.length.
     */
    public static final int[] colorResIds = {
            R.color.palette_color_0, R.color.palette_color_1, R.color.palette_color_2, R.color.palette_color_3,
            R.color.palette_color_4, R.color.palette_color_5, R.color.palette_color_6, R.color.palette_color_7,
            R.color.palette_color_8, R.color.palette_color_9, R.color.palette_color_10, R.color.palette_color_11,
            R.color.palette_color_12, R.color.palette_color_13, R.color.palette_color_14, R.color.palette_color_15,
            R.color.palette_color_16, R.color.palette_color_17, R.color.palette_color_18, R.color.palette_color_19,
            R.color.palette_color_20, R.color.palette_color_21, R.color.palette_color_22, R.color.palette_color_23};
    /**
     * Sketch bar IDs, indices 0 to 8, a separate and shorter table than the palette.
     */
    public static final int[] colorIds = {
            R.color.sketch_color_0, R.color.sketch_color_1, R.color.sketch_color_2, R.color.sketch_color_3,
            R.color.sketch_color_4, R.color.sketch_color_5, R.color.sketch_color_6, R.color.sketch_color_7,
            R.color.sketch_color_8};

    private UpdateCallbackE() {
    }
}
