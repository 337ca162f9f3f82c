/*
 * Maps a dial index to its title string resource, in the same order as the ToneItem constants.
 */
package utils;

import com.sec.android.mimage.photoretouching.R;

/** Titles of the RAW editor's tone items, by dial index. */
public final class ToneTitles {
    private static final int[] TITLES = {
            R.string.rawedit_exposure, R.string.rawedit_contrast, R.string.rawedit_highlights,
            R.string.rawedit_shadows, R.string.rawedit_vibrance, R.string.rawedit_saturation,
            R.string.rawedit_temperature, R.string.rawedit_denoise
    };

    private ToneTitles() {
    }

    public static int getTitleRes(int index) {
        // Out-of-range indices are clamped; for example, -1 gives the exposure title and 10 gives
        // the denoise title.
        return TITLES[Math.max(0, Math.min(TITLES.length - 1, index))];
    }
}
