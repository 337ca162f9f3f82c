package util;

import android.content.Context;
import android.content.res.Configuration;

/** Margins of the main image area that the floating AI panels lay themselves out against. */
public final class UpdateCallbackI {
    private UpdateCallbackI() {
    }

    /** Left, top, right and bottom margins of the main area on a phone-sized window. */
    public static int[] getMainAreaMargins(Context context) {
        int side = DensityUtils.dpToPx(context, 16.0f);
        return new int[]{side, 0, side, getLayoutOffset(context)};
    }

    /** Margins on a wide window, where the tool panel sits beside the image. */
    public static int[] getWideMainAreaMargins(Context context) {
        int side = DensityUtils.dpToPx(context, 24.0f);
        int panel = DensityUtils.dpToPx(context, 360.0f);
        return DensityUtils.isRtl(context) ? new int[]{panel, 0, side, 0} : new int[]{side, 0, panel, 0};
    }

    /** Height of the bottom tool area under the image: larger in portrait than in landscape. */
    public static int getLayoutOffset(Context context) {
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return DensityUtils.dpToPx(context, landscape ? 64.0f : 160.0f);
    }
}
