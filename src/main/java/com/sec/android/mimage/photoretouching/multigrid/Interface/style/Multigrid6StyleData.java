/*
 * Supplies the cell layouts for six-image grids as tables of fractional coordinates that a caller
 * scales to its canvas. Each table holds six rows, one per cell, and each row holds four
 * coordinates. getDrawRects maps a style code to one of eight edge-to-edge collage tables or to
 * one of four overlapping pile tables. A pile style picks between two variants by comparing the
 * proportion code with 508559360. Nothing is computed or cached; every call hands back a reference
 * to one of the static arrays.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

public class Multigrid6StyleData extends MultigridStyleData {
    /**
     * Collage tables are built only from the inherited p-constants, so neighbouring cells share
     * exact edge values and tile without gaps. getDrawRects pairs table N with style code
     * 505413632 + N.
     */
    private static final float[][] mCollagePreset7 = {
            {p0, p0, p100, p33},
            {p0, p33, p50, p66},
            {p50, p33, p100, p66},
            {p0, p66, p33, p100},
            {p33, p66, p66, p100},
            {p66, p66, p100, p100}
    };

    private static final float[][] mCollagePreset6 = {
            {p0, p0, p33, p33},
            {p33, p0, p66, p33},
            {p66, p0, p100, p33},
            {p0, p33, p50, p66},
            {p50, p33, p100, p66},
            {p0, p66, p100, p100}
    };

    private static final float[][] mCollagePreset5 = {
            {p0, p0, p33, p33},
            {p0, p33, p33, p66},
            {p0, p66, p33, p100},
            {p33, p0, p66, p33},
            {p66, p0, p100, p33},
            {p33, p33, p100, p100}
    };

    private static final float[][] mCollagePreset4 = {
            {p0, p0, p66, p66},
            {p66, p0, p100, p33},
            {p66, p33, p100, p66},
            {p66, p66, p100, p100},
            {p0, p66, p33, p100},
            {p33, p66, p66, p100}
    };

    private static final float[][] mCollagePreset3 = {
            {p0, p0, p33, p66},
            {p0, p66, p33, p100},
            {p33, p0, p66, p33},
            {p33, p33, p66, p100},
            {p66, p0, p100, p66},
            {p66, p66, p100, p100}
    };

    private static final float[][] mCollagePreset2 = {
            {p0, p0, p66, p33},
            {p66, p0, p100, p33},
            {p0, p33, p33, p66},
            {p33, p33, p100, p66},
            {p0, p66, p66, p100},
            {p66, p66, p100, p100}
    };

    private static final float[][] mCollagePreset1 = {
            {p0, p0, p33, p50},
            {p33, p0, p66, p50},
            {p66, p0, p100, p50},
            {p0, p50, p33, p100},
            {p33, p50, p66, p100},
            {p66, p50, p100, p100}
    };

    private static final float[][] mCollagePreset0 = {
            {p0, p0, p50, p33},
            {p0, p33, p50, p66},
            {p0, p66, p50, p100},
            {p50, p0, p100, p33},
            {p50, p33, p100, p66},
            {p50, p66, p100, p100}
    };

    /**
     * Pile tables use literal fractions, some below 0 or above 1 (for example -0.0833 and 1.1528
     * here), so those cells run past the canvas edge and overlap one another. Row order follows
     * the same six-cell order as the collage tables.
     */
    private static final float[][] mPilePreset0_1to1 = {
            {-0.0833f, 0.0000f, 0.4222f, 0.5944f},
            {0.6889f, 0.1056f, 1.1528f, 0.6500f},
            {0.3278f, -0.0472f, 0.8417f, 0.3639f},
            {-0.0667f, 0.4917f, 0.5278f, 1.1222f},
            {0.5278f, 0.5944f, 1.0472f, 1.0306f},
            {0.2250f, 0.3417f, 0.7472f, 0.7611f}
    };

    private static final float[][] mPilePreset1_1to1 = {
            {-0.0056f, 0.3722f, 0.3639f, 0.8306f},
            {0.6694f, 0.3806f, 1.0000f, 0.8028f},
            {0.2667f, 0.5361f, 0.7472f, 0.9111f},
            {-0.0139f, 0.2056f, 0.3694f, 0.5111f},
            {0.5861f, 0.2028f, 0.9722f, 0.5139f},
            {0.3556f, 0.1417f, 0.7167f, 0.6056f}
    };

    private static final float[][] mPilePreset2_1to1 = {
            {0.6750f, 0.1333f, 0.9583f, 0.4917f},
            {0.3278f, 0.1639f, 0.6806f, 0.4361f},
            {0.0194f, 0.1083f, 0.3389f, 0.5056f},
            {0.6778f, 0.5806f, 0.9417f, 0.9111f},
            {0.3722f, 0.5694f, 0.6500f, 0.9194f},
            {0.0389f, 0.5889f, 0.3361f, 0.8167f}
    };

    private static final float[][] mPilePreset3_1to1 = {
            {0.1361f, 0.1833f, 0.3833f, 0.5056f},
            {0.5694f, 0.1333f, 0.6917f, 0.2500f},
            {0.6028f, 0.4056f, 0.8806f, 0.5778f},
            {0.1194f, 0.7333f, 0.2556f, 0.8528f},
            {0.4000f, 0.7389f, 0.5778f, 0.8889f},
            {0.7278f, 0.7306f, 0.8694f, 0.8444f}
    };

    /**
     * These are the same four pile layouts in their alternate form; getDrawRects returns a 9to16
     * table for every proportion value other than 508559360.
     */
    private static final float[][] mPilePreset0_9to16 = {
            {-0.0194f, 0.5453f, 0.5583f, 0.9344f},
            {0.4611f, 0.0141f, 1.1139f, 0.4453f},
            {0.4028f, 0.4125f, 1.0917f, 0.7375f},
            {-0.0806f, 0.0063f, 0.5806f, 0.3188f},
            {-0.0139f, 0.2266f, 0.6500f, 0.6359f},
            {0.3667f, 0.6797f, 1.0306f, 0.9922f}
    };

    private static final float[][] mPilePreset1_9to16 = {
            {0.0556f, 0.6781f, 0.4944f, 0.9844f},
            {0.4250f, 0.7109f, 0.9750f, 0.9578f},
            {-0.0361f, 0.4078f, 0.5500f, 0.6656f},
            {0.5778f, 0.4156f, 0.9778f, 0.7000f},
            {0.0694f, 0.0250f, 0.5944f, 0.4031f},
            {0.4500f, 0.1516f, 1.0167f, 0.4094f}
    };

    private static final float[][] mPilePreset2_9to16 = {
            {0.6722f, 0.1828f, 1.2056f, 0.4219f},
            {0.2833f, 0.1859f, 0.7611f, 0.5172f},
            {-0.0722f, 0.1828f, 0.3389f, 0.4813f},
            {0.7250f, 0.5672f, 1.0972f, 0.8313f},
            {0.3333f, 0.5766f, 0.7056f, 0.8484f},
            {-0.1083f, 0.5719f, 0.3778f, 0.7938f}
    };

    private static final float[][] mPilePreset3_9to16 = {
            {0.2111f, 0.0813f, 0.7750f, 0.2813f},
            {0.1472f, 0.4313f, 0.4278f, 0.6078f},
            {0.6861f, 0.4172f, 0.8194f, 0.4875f},
            {0.6861f, 0.5938f, 0.8194f, 0.6641f},
            {0.2000f, 0.7891f, 0.3444f, 0.8797f},
            {0.5583f, 0.7781f, 0.8806f, 0.8875f}
    };

    /**
     * Every index yields 0, so no cell of any six-image layout is drawn rotated.
     */
    @Override
    public int getRotate(int index) {
        return 0;
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the layout
     * for every later caller. A style that matches no case returns null.
     */
    public static float[][] getDrawRects(int style, int proportion) {
        float[][] returnPreset = null;

        // Style codes above 505413632 + getMaxStyleNum(6) - 1 are lowered to that bound and so
        // land on the last supported style. Codes below 505413632 pass through unchanged, match no
        // case and give null.
        switch (java.lang.Math.min(style,
                505413632 + MultigridStyleData.getMaxStyleNum(6) - 1)) {
            // Codes 505413632 to 505413639 select collage tables 0 to 7 directly, and the
            // proportion is ignored.
            case 505413632:
                returnPreset = mCollagePreset0;
                break;
            case 505413633:
                returnPreset = mCollagePreset1;
                break;
            case 505413634:
                returnPreset = mCollagePreset2;
                break;
            case 505413635:
                returnPreset = mCollagePreset3;
                break;
            case 505413636:
                returnPreset = mCollagePreset4;
                break;
            case 505413637:
                returnPreset = mCollagePreset5;
                break;
            case 505413638:
                returnPreset = mCollagePreset6;
                break;
            case 505413639:
                returnPreset = mCollagePreset7;
                break;
            // Codes 505413640 to 505413643 select piles 0 to 3. For example, style 505413641 with
            // proportion 508559360 gives mPilePreset1_1to1, and with any other proportion it gives
            // mPilePreset1_9to16.
            case 505413640:
                if (proportion == 508559360) {
                    returnPreset = mPilePreset0_1to1;
                } else {
                    returnPreset = mPilePreset0_9to16;
                }
                break;
            case 505413641:
                if (proportion == 508559360) {
                    returnPreset = mPilePreset1_1to1;
                } else {
                    returnPreset = mPilePreset1_9to16;
                }
                break;
            case 505413642:
                if (proportion == 508559360) {
                    returnPreset = mPilePreset2_1to1;
                } else {
                    returnPreset = mPilePreset2_9to16;
                }
                break;
            case 505413643:
                if (proportion == 508559360) {
                    returnPreset = mPilePreset3_1to1;
                } else {
                    returnPreset = mPilePreset3_9to16;
                }
                break;
        }

        // Stays null when the clamped style matched none of the cases.
        return returnPreset;
    }
}
