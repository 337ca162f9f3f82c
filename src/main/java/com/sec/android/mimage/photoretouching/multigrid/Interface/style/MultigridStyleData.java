/*
 * Holds the per-split lookup tables shared by the collage style classes and converts between style
 * indexes and style ids built on a fixed base value. Table lookups take a split count from 1 to 6,
 * read entry split - 1, and return 0 outside that range. Subclasses such as the pile path data
 * supply getRotate.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

import com.sec.android.mimage.photoretouching.R;

abstract public class MultigridStyleData {

    protected static int MIN_SPLIT_CNT = 1;
    protected static int MAX_SPLIT_CNT = 6;

    protected static int MAX_BG_CNT = 28;

    /**
     * GRID_CNT and STYLE_CNT hold equal values, so getPileStyle gives 0 for every split from 1 to
     * 6.
     */
    protected static int[] GRID_CNT = {6, 6, 10, 11, 11, 8};
    protected static int[] STYLE_CNT = {6, 6, 10, 11, 11, 8};

    /**
     * Splits 1 and 2 share the same first icon.
     */
    protected static int[] START_ICON_ID = {R.drawable.btn_collage_layout_02_01, R.drawable.btn_collage_layout_02_01,
            R.drawable.btn_collage_layout_03_01, R.drawable.btn_collage_layout_04_01,
            R.drawable.btn_collage_layout_05_01, R.drawable.btn_collage_layout_06_01};

    protected static float p0 = 0.0f;
    protected static float p20 = 0.2f;
    protected static float p25 = 0.25f;
    protected static float p33 = 0.33f;
    protected static float p375 = 0.375f;
    protected static float p40 = 0.4f;
    protected static float p50 = 0.5f;
    protected static float p60 = 0.6f;
    protected static float p625 = 0.625f;
    protected static float p66 = 0.66f;
    protected static float p75 = 0.75f;
    protected static float p80 = 0.8f;
    protected static float p100 = 1.0f;

    public abstract int getRotate(int index);

    public static int getMaxGridStyleNum(int split) {
        // For split 3, index 2 is read, giving 10.
        return (split >= MIN_SPLIT_CNT && split <= MAX_SPLIT_CNT) ? GRID_CNT[split - MIN_SPLIT_CNT] : 0;
    }

    public static int getMaxStyleNum(int split) {
        return (split >= MIN_SPLIT_CNT && split <= MAX_SPLIT_CNT) ? STYLE_CNT[split - MIN_SPLIT_CNT] : 0;
    }

    public static int getLayoutIcon(int split) {
        return (split >= MIN_SPLIT_CNT && split <= MAX_SPLIT_CNT) ? START_ICON_ID[split - MIN_SPLIT_CNT] : 0;
    }

    public static int getPileStyle(int split) {
        // Unlike the getters above, this does not check the range: a split outside 1 to 6 indexes
        // past the arrays and throws ArrayIndexOutOfBoundsException; Math.max keeps a negative
        // difference at 0.
        int pile_style = STYLE_CNT[split - MIN_SPLIT_CNT] - GRID_CNT[split - MIN_SPLIT_CNT];
        return (Math.max(0, pile_style));
    }

    public static int isPileStyle(int style, int split) {
        int pile = -1;

        // A negative style or an out-of-range split leaves the result at -1.
        if (style >= 0 && (split >= MIN_SPLIT_CNT && split <= MAX_SPLIT_CNT)) {
            // This is how far the style id lies past the base and the grid styles, and only
            // offsets 0 to 3 are kept; for split 3 (10 grid styles), a style equal to the base
            // plus 12 gives 2.
            pile = style - 505413632 - GRID_CNT[split - MIN_SPLIT_CNT];
            if ((pile < 0) || (pile > 3)) {
                pile = -1;
            }
        }

        return pile;
    }

    public static int getPileStyleId(int style, int split) {
        int pileID = isPileStyle(style, split);
        // A result of -1 passes through unchanged, so callers test for a negative value.
        if (pileID >= 0) {
            pileID += 505413888;
        }

        return pileID;
    }

    public static int getStyleId(int index) {
        return (505413632 + index);
    }

    public static int getMaxStyleId(int split) {
        // For split 2 this is the base plus 5; an invalid split makes getMaxStyleNum return 0, and
        // Math.max lifts base minus 1 back to the base.
        return Math.max(505413632, getMaxStyleNum(split) + 505413632 - 1);
    }

    public static int getMaxGridStyleId(int split) {
        return Math.max(505413632, getMaxGridStyleNum(split) + 505413632 - 1);
    }

    public static float[][] getDrawRects(int style)
    {
        // Returns null for any style; being static, a call made through this class gets null
        // whatever a subclass declares.
        return null;
    }

    public static int getBgImgCnt() {
        return MAX_BG_CNT;
    }

    public static int LEFT = 0;
    public static int TOP = 1;
    public static int RIGHT = 2;
    public static int BOTTOM = 3;

}
