/*
 * Maps a palette index to a colour int and to the string resource that names that colour. Colours
 * come from the resource table UpdateCallbackE.colorResIds, while names come from the local NAMES
 * table, which has COUNT entries.
 */
package util;

import android.content.Context;

import com.sec.android.mimage.photoretouching.R;

/** The 24 colours of the colour bars (three pages of eight) and their spoken names. */
public final class PaletteUtils {
    public static final int COUNT = 24;
    private static final int[] NAMES = {
            R.string.color_white, R.string.color_light_grey, R.string.color_grey, R.string.color_dark_grey, R.string.color_black,
            R.string.color_brown, R.string.color_light_brown, R.string.color_cream, R.string.color_red, R.string.color_orange,
            R.string.color_yellow, R.string.color_light_green, R.string.color_green, R.string.color_teal, R.string.color_light_blue,
            R.string.color_blue, R.string.color_indigo, R.string.color_deep_purple, R.string.color_purple, R.string.color_pink,
            R.string.color_light_pink, R.string.color_lavender, R.string.color_sky, R.string.color_mint};

    private PaletteUtils() {
    }

    public static int getColor(Context context, int index) {
        // The index is passed through unclamped, unlike getColorNameResId.
        return context.getColor(UpdateCallbackE.colorResIds[index]);
    }

    public static int getColorNameResId(int index) {
        // Clamps the index to 0..COUNT−1: 30 returns the last name and −2 returns the first.
        return NAMES[Math.max(0, Math.min(COUNT - 1, index))];
    }
}
