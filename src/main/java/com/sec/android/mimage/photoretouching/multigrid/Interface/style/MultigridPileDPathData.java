/*
 * Builds rectangular outline paths for a "pile" collage layout from a photo count and a canvas
 * ratio, placed inside a given canvas rectangle. getPathPoints picks one of ten fixed tables by
 * count (1 to 6) and by whether the ratio is 1:1 or anything else, and stores its choice in a
 * shared static field. getPaths calls it, then reads that field, scaling each corner fraction by
 * the canvas size and shifting it by the canvas origin. Both methods write static state, so the
 * returned path list is one shared object that the next getPaths call clears and refills.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

import android.graphics.Path;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultiGridView;

import java.util.ArrayList;

public class MultigridPileDPathData extends MultigridStyleData {

    /**
     * Each table lists one rectangle per photo as four corners in the order top-left, top-right,
     * bottom-right, bottom-left. Each corner is a fraction of canvas width (x) and height (y),
     * with y growing downward. getPathPoints uses the table whose leading number matches the photo
     * count.
     */
    private final static float[][][] mPilePreset2_1to1 = {{{0.1250f, 0.3250f}, {0.3722f, 0.3250f}, {0.3722f, 0.6528f}, {0.1250f, 0.6528f}},
            {{0.6111f, 0.3250f}, {0.8611f, 0.3250f}, {0.8611f, 0.6528f}, {0.6111f, 0.6528f}}};

    private final static float[][][] mPilePreset3_1to1 = {{{0.1361f, 0.1611f}, {0.3861f, 0.1611f}, {0.3861f, 0.4889f}, {0.1361f, 0.4889f}},
            {{0.6056f, 0.3944f}, {0.8861f, 0.3944f}, {0.8861f, 0.5639f}, {0.6056f, 0.5639f}},
            {{0.3194f, 0.7361f}, {0.5167f, 0.7361f}, {0.5167f, 0.8667f}, {0.3194f, 0.8667f}}};

    private final static float[][][] mPilePreset4_1to1 = {{{0.1083f, 0.3361f}, {0.3917f, 0.3361f}, {0.3917f, 0.5056f}, {0.1083f, 0.5056f}},
            {{0.6f, 0.2444f}, {0.85f, 0.2444f}, {0.85f, 0.5722f}, {0.6f, 0.5722f}},
            {{0.2056f, 0.6694f}, {0.3833f, 0.6694f}, {0.3833f, 0.8222f}, {0.2056f, 0.8222f}},
            {{0.5444f, 0.8f}, {0.6889f, 0.8f}, {0.6889f, 0.9139f}, {0.5444f, 0.9139f}}};

    private final static float[][][] mPilePreset5_1to1 = {{{0.1083f, 0.2472f}, {0.3889f, 0.2472f}, {0.3889f, 0.4194f}, {0.1083f, 0.4194f}},
            {{0.6083f, 0.15f}, {0.8583f, 0.15f}, {0.8583f, 0.4056f}, {0.6083f, 0.4056f}},
            {{0.1222f, 0.5861f}, {0.3028f, 0.5861f}, {0.3028f, 0.7389f}, {0.1222f, 0.7389f}},
            {{0.4611f, 0.5833f}, {0.6f, 0.5833f}, {0.6f, 0.8139f}, {0.4611f, 0.8139f}},
            {{0.7389f, 0.5778f}, {0.875f, 0.5778f}, {0.875f, 0.6972f}, {0.7389f, 0.6972f}}};

    private final static float[][][] mPilePreset6_1to1 = {{{0.1361f, 0.1833f}, {0.3833f, 0.1833f}, {0.3833f, 0.5056f}, {0.1361f, 0.5056f}},
            {{0.5694f, 0.1333f}, {0.6917f, 0.1333f}, {0.6917f, 0.25f}, {0.5694f, 0.25f}},
            {{0.6028f, 0.4056f}, {0.8806f, 0.4056f}, {0.8806f, 0.5778f}, {0.6028f, 0.5778f}},
            {{0.1194f, 0.7333f}, {0.2556f, 0.7333f}, {0.2556f, 0.8528f}, {0.1194f, 0.8528f}},
            {{0.4f, 0.7389f}, {0.5778f, 0.7389f}, {0.5778f, 0.8889f}, {0.4f, 0.8889f}},
            {{0.7278f, 0.7306f}, {0.8694f, 0.7306f}, {0.8694f, 0.8444f}, {0.7278f, 0.8444f}}};

    /**
     * The 9:16 tables are chosen for every proportion other than PROPORTION_1_TO_1.
     */
    private final static float[][][] mPilePreset2_9to16 = {{{0.2667f, 0.1813f}, {0.7333f, 0.1813f}, {0.7333f, 0.3813f}, {0.2667f, 0.3813f}},
            {{0.2667f, 0.6125f}, {0.7333f, 0.6125f}, {0.7333f, 0.8125f}, {0.2667f, 0.8125f}}};

    private final static float[][][] mPilePreset3_9to16 = {{{0.1556f, 0.1313f}, {0.4528f, 0.1313f}, {0.4528f, 0.3516f}, {0.1556f, 0.3516f}},
            {{0.5139f, 0.5422f}, {0.85f, 0.5422f}, {0.85f, 0.6578f}, {0.5139f, 0.6578f}},
            {{0.1889f, 0.7813f}, {0.425f, 0.7813f}, {0.425f, 0.8688f}, {0.1889f, 0.8688f}}};

    private final static float[][][] mPilePreset4_9to16 = {{{0.1833f, 0.0625f}, {0.4778f, 0.0625f}, {0.4778f, 0.1734f}, {0.1833f, 0.1734f}},
            {{0.3361f, 0.3656f}, {0.6528f, 0.3656f}, {0.6528f, 0.6f}, {0.3361f, 0.6f}},
            {{0.1389f, 0.7984f}, {0.3639f, 0.7984f}, {0.3639f, 0.9078f}, {0.1389f, 0.9078f}},
            {{0.6333f, 0.7984f}, {0.8583f, 0.7984f}, {0.8583f, 0.9078f}, {0.6333f, 0.9078f}}};

    private final static float[][][] mPilePreset5_9to16 = {{{0.1556f, 0.175f}, {0.3556f, 0.175f}, {0.3556f, 0.3063f}, {0.1556f, 0.3063f}},
            {{0.5944f, 0.0922f}, {0.8194f, 0.0922f}, {0.8194f, 0.3f}, {0.5944f, 0.3f}},
            {{0.1806f, 0.4359f}, {0.4528f, 0.4359f}, {0.4528f, 0.5406f}, {0.1806f, 0.5406f}},
            {{0.7056f, 0.4422f}, {0.8444f, 0.4422f}, {0.8444f, 0.5297f}, {0.7056f, 0.5297f}},
            {{0.3194f, 0.6797f}, {0.6472f, 0.6797f}, {0.6472f, 0.8734f}, {0.3194f, 0.8734f}}};

    private final static float[][][] mPilePreset6_9to16 = {{{0.2111f, 0.0813f}, {0.775f, 0.0813f}, {0.775f, 0.2813f}, {0.2111f, 0.2813f}},
            {{0.1472f, 0.4313f}, {0.4278f, 0.4313f}, {0.4278f, 0.6078f}, {0.1472f, 0.6078f}},
            {{0.6861f, 0.4172f}, {0.8194f, 0.4172f}, {0.8194f, 0.4875f}, {0.6861f, 0.4875f}},
            {{0.6861f, 0.5938f}, {0.8194f, 0.5938f}, {0.8194f, 0.6641f}, {0.6861f, 0.6641f}},
            {{0.2f, 0.7891f}, {0.3444f, 0.7891f}, {0.3444f, 0.8797f}, {0.2f, 0.8797f}},
            {{0.5583f, 0.7781f}, {0.8806f, 0.7781f}, {0.8806f, 0.8875f}, {0.5583f, 0.8875f}}};


    /**
     * getPathPoints sets this on every call, to a table or to null, and getPaths reads it right
     * afterwards, so only the most recent selection is held.
     */
    static float[][][] mCurrentPreset = null;
    /**
     * Created on first use and reused after that; each successful getPaths call clears it, so a
     * list returned earlier changes under whoever still holds it.
     */
    static ArrayList<Path> mDrawPaths = null;

    public static ArrayList<Path> getPaths(int imgCnt, MultiGridView.ViewRatio proportion, Rect canvasRoi) {

        float[][][] drawRects = getPathPoints(imgCnt, proportion);
        // When the count has no table (below 1 or above 6), this returns null and leaves the
        // previous path list as it was.
        if (drawRects == null) {
            return null;
        }

        if (mDrawPaths == null) {
            mDrawPaths = new ArrayList<Path>();
        } else {
            mDrawPaths.clear();
        }

        int grid_w = canvasRoi.width();
        int grid_h = canvasRoi.height();
        int offset_x = canvasRoi.left;
        int offset_y = canvasRoi.top;
        // The loop runs imgCnt times; for a count of 1 the two-rectangle table is chosen, but only
        // its first rectangle becomes a path.
        for (int i = 0; i < imgCnt; i++) {
            Path path = new Path();
            // With canvasRoi left 100, top 50, width and height 1000, the first 1:1 two-photo
            // corner (0.125, 0.325) maps to (225, 375).
            path.moveTo(mCurrentPreset[i][0][0] * grid_w + offset_x,
                    mCurrentPreset[i][0][1] * grid_h + offset_y);
            path.lineTo(mCurrentPreset[i][1][0] * grid_w + offset_x,
                    mCurrentPreset[i][1][1] * grid_h + offset_y);
            path.lineTo(mCurrentPreset[i][2][0] * grid_w + offset_x,
                    mCurrentPreset[i][2][1] * grid_h + offset_y);
            path.lineTo(mCurrentPreset[i][3][0] * grid_w + offset_x,
                    mCurrentPreset[i][3][1] * grid_h + offset_y);
            // Returns to the first corner and then draws the top edge again to the second corner;
            // close() is never called on the path.
            path.lineTo(mCurrentPreset[i][0][0] * grid_w + offset_x,
                    mCurrentPreset[i][0][1] * grid_h + offset_y);
            path.lineTo(mCurrentPreset[i][1][0] * grid_w + offset_x,
                    mCurrentPreset[i][1][1] * grid_h + offset_y);
            mDrawPaths.add(path);
        }

        return mDrawPaths;
    }

    public static float[][][] getPathPoints(int imgCnt, MultiGridView.ViewRatio proportion) {
        // getMaxStyleNum(2) is 6, so the cap lies far above 6 and counts 1 to 6 pass through
        // unchanged; zero, negative counts and counts above 6 reach the default and give null.
        switch (Math.min(imgCnt, 505413632 + MultigridStyleData.getMaxStyleNum(2) - 1)) {
            // A single photo reuses the two-photo tables.
            case 1:
                // Any other proportion, including null, falls to the 9:16 table.
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset2_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset2_9to16;
                }
                break;
            case 2:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset2_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset2_9to16;
                }
                break;
            case 3:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset3_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset3_9to16;
                }
                break;
            case 4:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset4_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset4_9to16;
                }
                break;
            case 5:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset5_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset5_9to16;
                }
                break;
            case 6:
                if (proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1) {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset6_1to1;
                } else {
                    mCurrentPreset = MultigridPileDPathData.mPilePreset6_9to16;
                }
                break;
            default:
                mCurrentPreset = null;
                break;
        }

        return mCurrentPreset;
    }

    //Pile mode is never rotated
    @Override
    public int getRotate(int index) {
        // Returns 0 for any index, including one beyond the photo count.
        return 0;
    }

}
