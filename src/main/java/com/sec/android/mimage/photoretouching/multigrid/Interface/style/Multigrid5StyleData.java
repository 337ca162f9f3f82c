/*
 * Supplies layout geometry for five-image grids: each style maps to a table of five frames, with
 * one row of four coordinates per frame. getDrawRects turns an offset style number and a
 * proportion code into one of eleven collage tables. For four pile styles it instead picks one of
 * two aspect-specific variants. getRotate reports no rotation for any frame. The tables are static
 * and built once when the class loads, so every caller receives the same array instances.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

public class Multigrid5StyleData extends MultigridStyleData {
    /**
     * Returns 0 for every frameNum, including numbers past the fifth frame, so no frame of any
     * style in this class is turned.
     */
    @Override
    public int getRotate( int frameNum ){
        return 0;
    }

    /**
     * Collage rows use only the named constants, so frames line up on shared grid lines; for
     * example, preset 0 places four frames around a fifth whose four entries are p33 and p66.
     */
    private static final float[][] mCollagePreset0 = {
            {p0, p0, p66, p33}, {p66, p0, p100, p66}, {p0, p33, p33, p100}, {p33, p66, p100, p100}, {p33, p33, p66, p66}
    };
    private static final float[][] mCollagePreset1 = {
            {p0, p0, p33, p66}, {p33, p0, p100, p33}, {p0, p66, p66, p100}, {p66, p33, p100, p100}, {p33, p33, p66, p66}
    };
    private static final float[][] mCollagePreset2 = {
            {p0, p0, p50, p33}, {p50, p0, p100, p33}, {p0, p33, p100, p66}, {p0, p66, p50, p100}, {p50, p66, p100, p100}
    };
    private static final float[][] mCollagePreset3 = {
            {p0, p0, p33, p50}, {p0, p50, p33, p100}, {p33, p0, p66, p100}, {p66, p0, p100, p50}, {p66, p50, p100, p100}
    };
    /**
     * Presets 4 and 5 are equal strips: preset 4 varies only the first and third entries, in steps
     * of p20, while preset 5 varies only the second and fourth.
     */
    private static final float[][] mCollagePreset4 = {
            {p0, p0, p20, p100}, {p20, p0, p40, p100}, {p40, p0, p60, p100}, {p60, p0, p80, p100}, {p80, p0, p100, p100}
    };
    private static final float[][] mCollagePreset5 = {
            {p0, p0, p100, p20}, {p0, p20, p100, p40}, {p0, p40, p100, p60}, {p0, p60, p100, p80}, {p0, p80, p100, p100}
    };
    private static final float[][] mCollagePreset6 = {
            {p0, p0, p33, p50}, {p33, p0, p66, p50}, {p66, p0, p100, p50}, {p0, p50, p50, p100}, {p50, p50, p100, p100}
    };
    private static final float[][] mCollagePreset7 = {
            {p0, p0, p50, p50}, {p0, p50, p50, p100}, {p50, p0, p100, p33}, {p50, p33, p100, p66}, {p50, p66, p100, p100}
    };
    private static final float[][] mCollagePreset8 = {
            {p0, p0, p50, p50}, {p50, p0, p100, p50}, {p0, p50, p33, p100}, {p33, p50, p66, p100}, {p66, p50, p100, p100}
    };
    private static final float[][] mCollagePreset9 = {
            {p0, p0, p50, p33}, {p0, p33, p50, p66}, {p0, p66, p50, p100}, {p50, p0, p100, p50}, {p50, p50, p100, p100}
    };
    private static final float[][] mCollagePreset10 = {
            {p0, p0, p100, p33}, {p0, p33, p33, p66}, {p33, p33, p66, p66}, {p66, p33, p100, p66}, {p0, p66, p100, p100}
    };

    /**
     * Math.min clamps style numbers only from above, so any value past 505413632 +
     * getMaxStyleNum(5) - 1 is treated as that highest style. Nothing clamps from below, so values
     * under 505413632 fall to default. Example: 505413632 + 7 returns mCollagePreset7, and
     * proportion is ignored for it. The returned array is the shared static table, so callers must
     * copy it before editing.
     */
    public static float[][] getDrawRects(int stlyeNum, int proportion) {

        // index (or stlyeNum) - 505413632 = style number
        switch (Math.min(stlyeNum, 505413632 + getMaxStyleNum(5) - 1)) {
            case 0 + 505413632:
                return mCollagePreset0;
            case 1 + 505413632:
                return mCollagePreset1;
            case 2 + 505413632:
                return mCollagePreset2;
            case 3 + 505413632:
                return mCollagePreset3;
            case 4 + 505413632:
                return mCollagePreset4;
            case 5 + 505413632:
                return mCollagePreset5;
            case 6 + 505413632:
                return mCollagePreset6;
            case 7 + 505413632:
                return mCollagePreset7;
            case 8 + 505413632:
                return mCollagePreset8;
            case 9 + 505413632:
                return mCollagePreset9;
            case 10 + 505413632:
                return mCollagePreset10;
            // 508559360 selects the 1:1 pile layouts, anything else the 9:16 ones
            case 11 + 505413632:
                // Only the exact code 508559360 picks the square table; any other proportion,
                // including 0, gets the 9:16 one.
                if (proportion == 508559360) {
                    return mPilePreset0_1to1;
                } else {
                    return mPilePreset0_9to16;
                }
            case 12 + 505413632:
                if (proportion == 508559360) {
                    return mPilePreset1_1to1;
                } else {
                    return mPilePreset1_9to16;
                }
            case 13 + 505413632:
                if (proportion == 508559360) {
                    return mPilePreset2_1to1;
                } else {
                    return mPilePreset2_9to16;
                }
            case 14 + 505413632:
                if (proportion == 508559360) {
                    return mPilePreset3_1to1;
                } else {
                    return mPilePreset3_9to16;
                }
            // Reached for style numbers below the base, or whenever the clamp ceiling lies above
            // the last case; callers then get null and must handle it.
            default:
                return null;
        }
    }

    /**
     * Pile rows are free fractions rather than grid constants and may leave the 0..1 range, as
     * with -0.05 and 1.05 here. This lets frames overlap and run past the edge of the area.
     */
    private static final float[][] mPilePreset0_1to1 = {
            {0.1139f, -0.05f, 0.6417f, 0.5278f},  {0.5111f, 0.0333f, 0.9861f, 0.6056f},
            {0.0472f, 0.475f, 0.5444f, 1.0500f},  {0.5167f, 0.5778f, 0.9972f, 0.9667f},
            {0.275f, 0.1861f, 0.8028f, 0.6167f}
    };
    private static final float[][] mPilePreset1_1to1 = {
            {0.1f, 0.5028f, 0.5028f, 0.8194f},    {0.5417f, 0.4889f, 0.8861f, 0.9250f},
            {-0.0139f, 0.2056f, 0.3694f, 0.5111f},{0.6528f, 0.2417f, 1.0333f, 0.5472f},
            {0.3278f, 0.1611f, 0.6889f, 0.6250f}
    };
    private static final float[][] mPilePreset2_1to1 = {
            {0.6778f, 0.5806f, 0.9417f, 0.9111f}, {0.3722f, 0.5694f, 0.6500f, 0.9194f},
            {0.0389f, 0.5889f, 0.3361f, 0.8167f}, {0.1194f, 0.1333f, 0.4361f, 0.5306f},
            {0.5250f, 0.1528f, 0.9056f, 0.4472f}
    };
    private static final float[][] mPilePreset3_1to1 = {
            {0.1083f, 0.2472f, 0.3889f, 0.4194f}, {0.6083f, 0.15f, 0.8583f, 0.4056f},
            {0.1222f, 0.5861f, 0.3028f, 0.7389f}, {0.4611f, 0.5833f, 0.6000f, 0.8139f},
            {0.7389f, 0.5778f, 0.8750f, 0.6972f}
    };
    /**
     * Each 9:16 table pairs with the 1:1 table of the same style number, and these also exceed the
     * 0..1 range, up to 1.2056 in preset 2.
     */
    private static final float[][] mPilePreset0_9to16 = {
            {0.4528f, 0.1563f, 1.0639f, 0.5719f}, {0.0333f, 0.6469f, 0.6528f, 1.0594f},
            {-0.0917f, 0.2766f, 0.5833f, 0.7063f},{0.0194f, 0.0078f, 0.6750f, 0.3109f},
            {0.4083f, 0.5703f, 1.0778f, 0.8969f}
    };
    private static final float[][] mPilePreset1_9to16 = {
            {0.0194f, 0.5000f, 0.6056f, 0.7594f}, {0.4250f, 0.7109f, 0.9778f, 0.9578f},
            {0.0389f, 0.0609f, 0.5250f, 0.4125f}, {0.4639f, 0.1047f, 1.0194f, 0.3547f},
            {0.3194f, 0.3000f, 0.8194f, 0.6563f}
    };
    private static final float[][] mPilePreset2_9to16 = {
            {0.6722f, 0.1828f, 1.2056f, 0.4219f}, {0.2833f, 0.1859f, 0.7611f, 0.5172f},
            {-0.0722f, 0.1859f, 0.3389f, 0.4813f},{0.0167f, 0.5672f, 0.5194f, 0.7891f},
            {0.5778f, 0.5656f, 0.9500f, 0.8313f}
    };
    /**
     * Preset 3 is the only pile style whose rows stay inside 0..1 in both aspects.
     */
    private static final float[][] mPilePreset3_9to16 = {
            {0.1556f, 0.1750f, 0.3556f, 0.3063f}, {0.5944f, 0.0922f, 0.8194f, 0.3000f},
            {0.1778f, 0.4359f, 0.4528f, 0.5406f}, {0.7056f, 0.4422f, 0.8444f, 0.5297f},
            {0.3194f, 0.6797f, 0.6472f, 0.8734f}
    };
}
