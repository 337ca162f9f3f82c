/*
 * Builds four-cornered outlines for a tilted "pile" multigrid layout, one per image, from fixed
 * corner tables. getPathPoints picks a table by image count and aspect ratio and stores it in the
 * shared static mCurrentPreset. getPaths calls it first, then scales each corner by the canvas
 * rectangle into Android Path objects. The selected table and the returned path list are both
 * static state shared by all callers, so the list returned by one getPaths call is cleared and
 * refilled by the next.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

import android.graphics.Path;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultiGridView;

import java.util.ArrayList;

/**
 * Style data whose slot shapes come entirely from per-corner coordinates rather than from a
 * rotation angle, so getRotate reports zero for every index.
 */
public class MultigridPileCPathData extends MultigridStyleData {
    /**
     * Each preset is indexed [slot][corner][x or y], with four corners per slot. Coordinates are
     * fractions of the canvas width and height, so 0.5 means the middle. A table's name gives its
     * slot count and aspect ratio, and its number of slots equals that count.
     */
    private static final float[][][] mPilePreset2_1to1 = {
            {
                    { 0.04170f, 0.28330f }, { 0.43330f, 0.25560f }, { 0.46940f, 0.76670f }, { 0.07780f, 0.79170f }
            }, {
                    { 0.50280f, 0.26390f }, { 0.96670f, 0.28330f }, { 0.95280f, 0.64170f }, { 0.48890f, 0.62220f }
            }
    };

    private static final float[][][] mPilePreset3_1to1 = {
            {
                    { 0.68610f, 0.28890f }, { 0.96940f, 0.31110f }, { 0.93890f, 0.68330f }, { 0.65830f, 0.66110f }
            }, {
                    { 0.33330f, 0.32220f }, { 0.73610f, 0.33890f }, { 0.72220f, 0.64720f }, { 0.31940f, 0.63060f }
            }, {
                    { 0.01940f, 0.30280f }, { 0.35280f, 0.28060f }, { 0.38330f, 0.71670f }, { 0.05000f, 0.73890f }
            }
    };

    private static final float[][][] mPilePreset4_1to1 = {
            {
                    { 0.10280f, 0.56670f }, { 0.47780f, 0.54440f }, { 0.49720f, 0.83060f }, { 0.12220f, 0.85280f }
            }, {
                    { 0.56390f, 0.53060f }, { 0.88890f, 0.54440f }, { 0.86670f, 0.96940f }, { 0.54440f, 0.95280f }
            }, {
                    { 0.12500f, 0.10830f }, { 0.42780f, 0.10000f }, { 0.43890f, 0.49720f }, { 0.13610f, 0.50560f }
            }, {
                    { 0.52220f, 0.10280f }, { 0.91940f, 0.11110f }, { 0.91390f, 0.41390f }, { 0.51670f, 0.40560f }
            }
    };

    private static final float[][][] mPilePreset5_1to1 = {
            {
                    { 0.67780f, 0.60560f }, { 0.91110f, 0.58060f }, { 0.94170f, 0.88890f }, { 0.70830f, 0.91110f }
            }, {
                    { 0.40000f, 0.56940f }, { 0.65000f, 0.58890f }, { 0.62220f, 0.91940f }, { 0.37220f, 0.90000f }
            }, {
                    { 0.04440f, 0.58890f }, { 0.33610f, 0.59440f }, { 0.33060f, 0.81670f }, { 0.03890f, 0.81110f }
            }, {
                    { 0.11940f, 0.15560f }, { 0.40560f, 0.13330f }, { 0.43610f, 0.50830f }, { 0.15000f, 0.53060f }
            }, {
                    { 0.53060f, 0.15280f }, { 0.90560f, 0.16110f }, { 0.90000f, 0.44720f }, { 0.52500f, 0.44170f }
            }
    };

    private static final float[][][] mPilePreset6_1to1 = {
            {
                    { 0.70000f, 0.13330f }, { 0.95830f, 0.15560f }, { 0.93060f, 0.49170f }, { 0.67500f, 0.47220f }
            }, {
                    { 0.33330f, 0.16390f }, { 0.68060f, 0.16940f }, { 0.67500f, 0.43610f }, { 0.32780f, 0.42780f }
            }, {
                    { 0.01940f, 0.13610f }, { 0.30280f, 0.10830f }, { 0.33890f, 0.47500f }, { 0.05830f, 0.50560f }
            }, {
                    { 0.67780f, 0.60560f }, { 0.91110f, 0.58060f }, { 0.94170f, 0.88890f }, { 0.70830f, 0.91110f }
            }, {
                    { 0.40000f, 0.56940f }, { 0.65000f, 0.58890f }, { 0.62220f, 0.91940f }, { 0.37220f, 0.90000f }
            }, {
                    { 0.04440f, 0.58890f }, { 0.33610f, 0.59440f }, { 0.33060f, 0.81670f }, { 0.03890f, 0.81110f }
            }
    };

    /**
     * The 9:16 tables are chosen for every ratio other than PROPORTION_1_TO_1.
     */
    private static final float[][][] mPilePreset2_9to16 = {
            {
                    { 0.01390f, 0.30940f }, { 0.51110f, 0.29530f }, { 0.54440f, 0.65940f }, { 0.04720f, 0.67340f }
            }, {
                    { 0.51390f, 0.28750f }, { 0.96110f, 0.29690f }, { 0.94720f, 0.62660f }, { 0.49440f, 0.61720f }
            }
    };

    private static final float[][][] mPilePreset3_9to16 = {
            {
                    { 0.25000f, 0.59690f }, { 0.71110f, 0.60940f }, { 0.69720f, 0.80780f }, { 0.23610f, 0.79690f }
            }, {
                    { 0.56390f, 0.19380f }, { 0.95560f, 0.21250f }, { 0.91670f, 0.50000f }, { 0.52220f, 0.48280f }
            }, {
                    { 0.05560f, 0.20310f }, { 0.46110f, 0.19530f }, { 0.47780f, 0.49220f }, { 0.07220f, 0.50000f }
            }
    };

    private static final float[][][] mPilePreset4_9to16 = {
            {
                    { 0.03330f, 0.56720f }, { 0.51940f, 0.57810f }, { 0.50560f, 0.78910f }, { 0.01670f, 0.77810f }
            }, {
                    { 0.57780f, 0.57810f }, { 0.92500f, 0.56560f }, { 0.95000f, 0.82030f }, { 0.60280f, 0.83130f }
            }, {
                    { 0.03060f, 0.19220f }, { 0.42780f, 0.18590f }, { 0.44440f, 0.47660f }, { 0.04440f, 0.48130f }
            }, {
                    { 0.47500f, 0.20470f }, { 0.99170f, 0.20940f }, { 0.98330f, 0.43280f }, { 0.46940f, 0.42810f }
            }
    };

    /**
     * Some x values here fall below 0 or above 1, so those corners land left or right of canvasRoi
     * once scaled. For example, -0.0722 on a 720-wide area starting at 0 gives about -52.
     */
    private static final float[][][] mPilePreset5_9to16 = {
            {
                    { 0.67220f, 0.19840f }, { 1.18610f, 0.18280f }, { 1.20560f, 0.40630f }, { 0.69170f, 0.42190f }
            }, {
                    { 0.34170f, 0.18590f }, { 0.76110f, 0.21250f }, { 0.70000f, 0.51720f }, { 0.28330f, 0.49060f }
            }, {
                    { -0.07220f, 0.19220f }, { 0.32500f, 0.18590f }, { 0.33890f, 0.47500f }, { -0.05830f, 0.48130f }
            }, {
                    { 0.04440f, 0.56720f }, { 0.51940f, 0.57810f }, { 0.50560f, 0.78910f }, { 0.01670f, 0.77810f }
            }, {
                    { 0.57780f, 0.57810f }, { 0.92220f, 0.56560f }, { 0.95000f, 0.82030f }, { 0.60280f, 0.83130f }
            }
    };

    private static final float[][][] mPilePreset6_9to16 = {
            {
                    { 0.67220f, 0.19840f }, { 1.18610f, 0.18280f }, { 1.20560f, 0.40630f }, { 0.69170f, 0.42190f }
            }, {
                    { 0.34170f, 0.18590f }, { 0.76110f, 0.21250f }, { 0.70000f, 0.51720f }, { 0.28330f, 0.49060f }
            }, {
                    { -0.07220f, 0.19220f }, { 0.32500f, 0.18280f }, { 0.33890f, 0.47500f }, { -0.05830f, 0.48130f }
            }, {
                    { 0.72500f, 0.57810f }, { 1.07220f, 0.56720f }, { 1.09720f, 0.82030f }, { 0.75000f, 0.83130f }
            }, {
                    { 0.33330f, 0.57970f }, { 0.70000f, 0.57660f }, { 0.70560f, 0.84530f }, { 0.33890f, 0.84840f }
            }, {
                    { -0.09440f, 0.57190f }, { 0.37780f, 0.58280f }, { 0.37780f, 0.79380f }, { -0.10830f, 0.78280f }
            }
    };

    /**
     * Set by getPathPoints and read by getPaths right after that call. It holds null after a count
     * the switch does not match.
     */
    static float[][][] mCurrentPreset = null;
    /**
     * One list is reused across calls. Every getPaths call clears it, so a list returned earlier
     * is emptied and refilled rather than replaced.
     */
    static ArrayList<Path> mDrawPaths = null;

    public static ArrayList<Path> getPaths(int imgCnt, MultiGridView.ViewRatio proportion, Rect canvasRoi) {
        // Returning here leaves mDrawPaths untouched, so the caller gets null while the old list
        // keeps its previous paths. This happens for any count the switch does not match.
        if (getPathPoints(imgCnt, proportion) == null)
            return null;

        if (mDrawPaths == null)
            mDrawPaths = new ArrayList<Path>();
        else
            mDrawPaths.clear();

        // Corners map from fractions to pixels as fraction * size + offset. For example, with
        // canvasRoi left 100, top 50, width 720 and height 1280, the point (0.5, 0.25) becomes
        // (460, 370).
        int viewWidth = canvasRoi.width();
        int viewHeight = canvasRoi.height();

        int leftPadding = canvasRoi.left;
        int topPadding = canvasRoi.top;

        // The loop runs imgCnt times and reads slot i of the selected table, so imgCnt 1 uses only
        // the first slot of a two-slot table.
        for (int i = 0; i < imgCnt; i++) {
            Path path = new Path();
            // Each path starts at corner 0 and visits corners 1, 2 and 3 in table order.
            path.moveTo(mCurrentPreset[i][0][0] * viewWidth + leftPadding, mCurrentPreset[i][0][1] * viewHeight + topPadding);
            path.lineTo(mCurrentPreset[i][1][0] * viewWidth + leftPadding, mCurrentPreset[i][1][1] * viewHeight + topPadding);
            path.lineTo(mCurrentPreset[i][2][0] * viewWidth + leftPadding, mCurrentPreset[i][2][1] * viewHeight + topPadding);
            path.lineTo(mCurrentPreset[i][3][0] * viewWidth + leftPadding, mCurrentPreset[i][3][1] * viewHeight + topPadding);
            // Instead of calling close(), the outline returns to corner 0 with a line and then
            // draws the first edge again up to corner 1.
            path.lineTo(mCurrentPreset[i][0][0] * viewWidth + leftPadding, mCurrentPreset[i][0][1] * viewHeight + topPadding);
            path.lineTo(mCurrentPreset[i][1][0] * viewWidth + leftPadding, mCurrentPreset[i][1][1] * viewHeight + topPadding);
            mDrawPaths.add(path);
        }
        return mDrawPaths;
    }

    public static float[][][] getPathPoints(int imgCnt, MultiGridView.ViewRatio proportion) {
        // Caps imgCnt with Math.min against a bound built from getMaxStyleNum(2). The capped value
        // then drives the switch.
        int maxImgCnt = Math.min(imgCnt, (505413632 + MultigridStyleData.getMaxStyleNum(2) - 1));
        switch (maxImgCnt) {
            // A single image shares the two-slot tables with case 2, and getPaths draws only the
            // first quad from them.
            case 1:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset2_1to1;
                } else {
                    mCurrentPreset = mPilePreset2_9to16;
                }
                break;

            case 2:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset2_1to1;
                } else {
                    mCurrentPreset = mPilePreset2_9to16;
                }
                break;
            case 3:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset3_1to1;
                } else {
                    mCurrentPreset = mPilePreset3_9to16;
                }

                break;
            case 4:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset4_1to1;
                } else {
                    mCurrentPreset = mPilePreset4_9to16;
                }
                break;
            case 5:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset5_1to1;
                } else {
                    mCurrentPreset = mPilePreset5_9to16;
                }
                break;
            case 6:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = mPilePreset6_1to1;
                } else {
                    mCurrentPreset = mPilePreset6_9to16;
                }
                break;

            // Zero, a negative count or any count not listed here sets mCurrentPreset to null,
            // which getPaths treats as no layout.
            default:
                mCurrentPreset = null;
                break;
        }
        return mCurrentPreset;
    }

    /**
     * No slot is rotated, because the tilt in this style is already built into the corner
     * coordinates of the presets.
     */
    @Override public int getRotate(int index) { return 0; }

}
