package com.sec.android.mimage.photoretouching.multigrid.Interface.style;

import android.graphics.Path;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultiGridView;

import java.util.ArrayList;

/**
 * Pile layouts of the cascade kind: the tiles overlap along the diagonal from the top left to the
 * bottom right. Each tile is four corners as {x, y} fractions of the canvas, in the order
 * top-left, top-right, bottom-right, bottom-left, like the other pile styles.
 */
public class MultigridPileBPathData extends MultigridStyleData {

    static float[][][] mCurrentPreset = null;
    static ArrayList<Path> mDrawPaths = null;

    /**
     * Returns null when getPathPoints has no preset for imgCnt.
     */
    public static ArrayList<Path> getPaths(int imgCnt, MultiGridView.ViewRatio proportion, Rect canvasRoi) {
        float[][][] drawRects = getPathPoints(imgCnt, proportion);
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
        for (int i = 0; i < imgCnt; i++) {
            Path path = new Path();
            path.moveTo(drawRects[i][0][0] * grid_w + offset_x, drawRects[i][0][1] * grid_h + offset_y);
            for (int k = 1; k < 4; k++) {
                path.lineTo(drawRects[i][k][0] * grid_w + offset_x, drawRects[i][k][1] * grid_h + offset_y);
            }
            path.close();
            mDrawPaths.add(path);
        }
        return mDrawPaths;
    }

    /**
     * Sets mCurrentPreset as well as returning it; null for counts outside 1 to 6. The tiles are
     * half the canvas wide (1:1) or 0.6 wide and 0.3 high (other ratios), spread evenly along the
     * diagonal.
     */
    public static float[][][] getPathPoints(int imgCnt, MultiGridView.ViewRatio proportion) {
        if (imgCnt < 1 || imgCnt > 6) {
            mCurrentPreset = null;
            return null;
        }
        boolean square = proportion == MultiGridView.ViewRatio.PROPORTION_1_TO_1;
        float w = square ? 0.5f : 0.6f;
        float h = square ? 0.5f : 0.3f;
        float margin = 0.06f;
        int n = Math.max(imgCnt, 2);
        float stepX = (1f - 2 * margin - w) / (n - 1);
        float stepY = (1f - 2 * margin - h) / (n - 1);
        float[][][] preset = new float[n][4][2];
        for (int i = 0; i < n; i++) {
            float l = margin + i * stepX, t = margin + i * stepY;
            preset[i] = new float[][] { { l, t }, { l + w, t }, { l + w, t + h }, { l, t + h } };
        }
        mCurrentPreset = preset;
        return preset;
    }

    // Pile mode is never rotated
    @Override
    public int getRotate(int index) {
        return 0;
    }
}
