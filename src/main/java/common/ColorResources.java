/*
 * Holds the doodle pens' art and size math as static state. There are tables of drawable ids for
 * mosaic icons, pattern icons and pen textures, and bitmap caches indexed like those tables and
 * decoded on first use. Switches map a pen type to its icon or overlay, and helpers convert dp to
 * pixels. scaleSize maps a slider position linearly between MIN_PEN and MAX_PEN and multiplies the
 * result by a per-pen factor.
 */
package common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sec.android.mimage.photoretouching.R;

/** Art and sizes of the doodle pens: mosaic and pattern swatches, pen textures and icons, size scaling. */
public final class ColorResources {
    /** Smallest and largest pen width in pixels at scale 1. */
    public static final float MIN_PEN = 2f;
    public static final float MAX_PEN = 60f;
    public static float defaultScale = 1.0f;
    public static final int[] iconResIds = {
            R.drawable.doodle_mosaic_icon_0, R.drawable.doodle_mosaic_icon_1, R.drawable.doodle_mosaic_icon_2, R.drawable.doodle_mosaic_icon_3,
            R.drawable.doodle_mosaic_icon_4, R.drawable.doodle_mosaic_icon_5, R.drawable.doodle_mosaic_icon_6, R.drawable.doodle_mosaic_icon_7};
    public static final int[] patternIconIds = {
            R.drawable.doodle_pattern_icon_0, R.drawable.doodle_pattern_icon_1, R.drawable.doodle_pattern_icon_2, R.drawable.doodle_pattern_icon_3,
            R.drawable.doodle_pattern_icon_4, R.drawable.doodle_pattern_icon_5, R.drawable.doodle_pattern_icon_6, R.drawable.doodle_pattern_icon_7};
    public static final int[] penTextureIds = {
            R.drawable.doodle_pen_texture_0, R.drawable.doodle_pen_texture_1, R.drawable.doodle_pen_texture_2, R.drawable.doodle_pen_texture_3,
            R.drawable.doodle_pen_texture_4, R.drawable.doodle_pen_texture_5, R.drawable.doodle_pen_texture_6, R.drawable.doodle_pen_texture_7};
    /** Textures drawn once and kept, one per entry of penTextureIds. */
    public static final Bitmap[] penTextureBitmaps = new Bitmap[penTextureIds.length];
    /**
     * Filled only by getPatternBitmap and sized to patternIconIds, so one index picks both the
     * resource and its decoded bitmap. Entries stay null until first requested.
     */
    private static final Bitmap[] patternBitmaps = new Bitmap[patternIconIds.length];

    private ColorResources() {
    }

    /**
     * Uses the system display density rather than any context's, so at density 2.0, 8 dp becomes
     * 16 px.
     */
    public static float dp(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel; 7 dp at density 1.5 is 10.5, which becomes 11.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp(dp));
    }

    /** Pen width for a slider value of max: MIN_PEN..MAX_PEN, times the factor of the pen type. */
    public static float scaleSize(float factor, int value, int max) {
        // A zero or negative max would divide by zero below, so the smallest width times factor is
        // returned.
        if (max <= 0) {
            return MIN_PEN * factor;
        }
        // value is clamped into 0..max first. For example, factor 1, value 50 and max 100 give 2 +
        // 58 * 50 / 100 = 31 pixels.
        return factor * (MIN_PEN + (MAX_PEN - MIN_PEN) * Math.max(0, Math.min(value, max)) / max);
    }

    /** The pattern of a pattern pen, decoded once. */
    public static Bitmap getPatternBitmap(int index, Context context) {
        // Out-of-range indexes are clamped rather than failing: -3 gives pattern 0 and 12 gives
        // pattern 7.
        int i = Math.max(0, Math.min(patternIconIds.length - 1, index));
        if (patternBitmaps[i] == null) {
            patternBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), patternIconIds[i]);
        }
        return patternBitmaps[i];
    }

    /**
     * Pen types 1 to 9 have their own icon; any other value, 0 included, falls back to the _99
     * icon.
     */
    public static int getIconRes(int penType) {
        switch (penType) {
            case 1: return R.drawable.doodle_pen_icon_1;
            case 2: return R.drawable.doodle_pen_icon_2;
            case 3: return R.drawable.doodle_pen_icon_3;
            case 4: return R.drawable.doodle_pen_icon_4;
            case 5: return R.drawable.doodle_pen_icon_5;
            case 6: return R.drawable.doodle_pen_icon_6;
            case 7: return R.drawable.doodle_pen_icon_7;
            case 8: return R.drawable.doodle_pen_icon_8;
            case 9: return R.drawable.doodle_pen_icon_9;
            default: return R.drawable.doodle_pen_icon_99;
        }
    }

    /**
     * Same mapping as getIconRes, giving the overlay drawable; unknown types get the _99 overlay.
     */
    public static int getOverlayRes(int penType) {
        switch (penType) {
            case 1: return R.drawable.doodle_pen_overlay_1;
            case 2: return R.drawable.doodle_pen_overlay_2;
            case 3: return R.drawable.doodle_pen_overlay_3;
            case 4: return R.drawable.doodle_pen_overlay_4;
            case 5: return R.drawable.doodle_pen_overlay_5;
            case 6: return R.drawable.doodle_pen_overlay_6;
            case 7: return R.drawable.doodle_pen_overlay_7;
            case 8: return R.drawable.doodle_pen_overlay_8;
            case 9: return R.drawable.doodle_pen_overlay_9;
            default: return R.drawable.doodle_pen_overlay_99;
        }
    }
}
