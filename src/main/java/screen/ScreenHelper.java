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
}
