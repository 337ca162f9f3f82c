package screen;

import android.content.Context;

/** Screen size classes. */
public final class ScreenHelper {
    private ScreenHelper() {
    }

    /** Phone-sized: the shorter side is under 600dp. */
    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** Screens too small for the AI features: the shorter side is under 320dp (cover screens). */
    public static boolean isUnsupportedScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 320;
    }
}
