package util;

import android.content.Context;

import com.sec.android.mimage.photoretouching.R;

/** The 24 colours of the colour bars (three pages of eight) and their spoken names. */
public final class PaletteUtils {
    public static final int COUNT = 24;
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFC8C8C8, 0xFF8C8C8C, 0xFF505050, 0xFF000000, 0xFF6D4C41, 0xFFA1887F, 0xFFFFE0B2,
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF7CB342, 0xFF43A047, 0xFF00897B, 0xFF039BE5, 0xFF1E88E5,
            0xFF3949AB, 0xFF5E35B1, 0xFF8E24AA, 0xFFD81B60, 0xFFF48FB1, 0xFFCE93D8, 0xFF90CAF9, 0xFFA5D6A7};
    private static final int[] NAMES = {
            R.string.color_white, R.string.color_light_grey, R.string.color_grey, R.string.color_dark_grey, R.string.color_black,
            R.string.color_brown, R.string.color_light_brown, R.string.color_cream, R.string.color_red, R.string.color_orange,
            R.string.color_yellow, R.string.color_light_green, R.string.color_green, R.string.color_teal, R.string.color_light_blue,
            R.string.color_blue, R.string.color_indigo, R.string.color_deep_purple, R.string.color_purple, R.string.color_pink,
            R.string.color_light_pink, R.string.color_lavender, R.string.color_sky, R.string.color_mint};

    private PaletteUtils() {
    }

    public static int getColor(Context context, int index) {
        return COLORS[index];
    }

    public static int getColorNameResId(int index) {
        return NAMES[Math.max(0, Math.min(COUNT - 1, index))];
    }
}
