package com.sec.android.mimage.photoretouching.multigrid.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * Collage tables: the layouts for 2 to 6 images (R.id.layout_N_M, each cell as centre x, centre
 * y, width and height fractions), the background colours of the colour chips, and the files the
 * collage hands to the editor.
 */
public class CollageConstants {
    public static final int MAX_GRIDS = 6;
    public static final String FILE_DIRECTORY = Environment.getExternalStorageDirectory() + "/.collage";
    public static final String PE_RESULT_PATH = FILE_DIRECTORY + "/.collage_result.jpg";
    public static boolean ENABLE_DL_FEATURE = true;

    public static final int COLOR_01 = 0xFFFFFFFF;
    public static final int BG_COLOR_01 = COLOR_01;

    private static final int[][] LAYOUTS = {
            {},
            {},
            { R.id.layout_2_1, R.id.layout_2_2, R.id.layout_2_3, R.id.layout_2_4, R.id.layout_2_5, R.id.layout_2_6 },
            { R.id.layout_3_1, R.id.layout_3_2, R.id.layout_3_3, R.id.layout_3_4, R.id.layout_3_5, R.id.layout_3_6,
                    R.id.layout_3_7, R.id.layout_3_8, R.id.layout_3_9, R.id.layout_3_10 },
            { R.id.layout_4_1, R.id.layout_4_2, R.id.layout_4_3, R.id.layout_4_4, R.id.layout_4_5, R.id.layout_4_6,
                    R.id.layout_4_7, R.id.layout_4_8, R.id.layout_4_9, R.id.layout_4_10, R.id.layout_4_11 },
            { R.id.layout_5_1, R.id.layout_5_2, R.id.layout_5_3, R.id.layout_5_4, R.id.layout_5_5, R.id.layout_5_6,
                    R.id.layout_5_7, R.id.layout_5_8, R.id.layout_5_9, R.id.layout_5_10, R.id.layout_5_11 },
            { R.id.layout_6_1, R.id.layout_6_2, R.id.layout_6_3, R.id.layout_6_4, R.id.layout_6_5, R.id.layout_6_6,
                    R.id.layout_6_7, R.id.layout_6_8 } };

    private static final int[] COLOR_IDS = { R.id.collage_colorpicker_color_01, R.id.collage_colorpicker_color_02,
            R.id.collage_colorpicker_color_03, R.id.collage_colorpicker_color_04, R.id.collage_colorpicker_color_05,
            R.id.collage_colorpicker_color_06, R.id.collage_colorpicker_color_07, R.id.collage_colorpicker_color_08,
            R.id.collage_colorpicker_color_09, R.id.collage_colorpicker_color_10, R.id.collage_colorpicker_color_11,
            R.id.collage_colorpicker_color_12, R.id.collage_colorpicker_color_13, R.id.collage_colorpicker_color_14 };
    private static int[] sColors = { 0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548 };
    private static final int[] PICKER_IDS = { R.id.background_colorpicker_color_01, R.id.background_colorpicker_color_02,
            R.id.background_colorpicker_color_03, R.id.background_colorpicker_color_04,
            R.id.background_colorpicker_color_05, R.id.background_colorpicker_color_06 };
    private static final int[] PICKER_COLORS = { 0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3 };

    /** The layouts of a count: the cells in rows (even variants) or columns (odd variants). */
    private static ArrayList<int[]> patterns(int count) {
        ArrayList<int[]> out = new ArrayList<int[]>();
        compose(count, new int[count], 0, out);
        return out;
    }

    private static void compose(int left, int[] parts, int n, ArrayList<int[]> out) {
        if (left == 0) {
            int[] p = new int[n];
            System.arraycopy(parts, 0, p, 0, n);
            out.add(p);
            return;
        }
        for (int k = Math.min(3, left); k >= 1; k--) {
            parts[n] = k;
            compose(left - k, parts, n + 1, out);
        }
    }

    /** One row per cell: centre x, centre y, width, height as fractions; null for an unknown id. */
    public static float[][] getCollageData(int layout) {
        for (int count = 2; count < LAYOUTS.length; count++) {
            for (int v = 0; v < LAYOUTS[count].length; v++) {
                if (LAYOUTS[count][v] != layout)
                    continue;
                ArrayList<int[]> list = patterns(count);
                int[] lines = list.get((v / 2) % list.size());
                boolean columns = v % 2 == 1;
                float[][] data = new float[count][];
                int cell = 0;
                for (int l = 0; l < lines.length; l++) {
                    for (int k = 0; k < lines[l]; k++) {
                        float along = (k + 0.5f) / lines[l], across = (l + 0.5f) / lines.length;
                        float size = 1f / lines[l], thick = 1f / lines.length;
                        data[cell++] = columns ? new float[] { across, along, thick, size }
                                : new float[] { along, across, size, thick };
                    }
                }
                return data;
            }
        }
        return null;
    }

    public static int getIndexOfLayout(int count, int layout) {
        if (count < 2 || count >= LAYOUTS.length)
            return -1;
        for (int i = 0; i < LAYOUTS[count].length; i++) {
            if (LAYOUTS[count][i] == layout)
                return i;
        }
        return -1;
    }

    /** The layout at position style for the count; the first when style is out of range. */
    public static int getCurrentLayout(int count, int style, Context context) {
        if (count < 2 || count >= LAYOUTS.length)
            return -1;
        return LAYOUTS[count][style >= 0 && style < LAYOUTS[count].length ? style : 0];
    }

    public static int getExtraLayout(int count, int style) {
        return getCurrentLayout(count, style, null);
    }

    public static int getRandomLayout(Context context, int count) {
        if (count < 2 || count >= LAYOUTS.length)
            return -1;
        return LAYOUTS[count][new Random().nextInt(LAYOUTS[count].length)];
    }

    /** Colour of a colour chip of the collage colour picker. */
    public static int getBGColor(int id) {
        for (int i = 0; i < COLOR_IDS.length; i++) {
            if (COLOR_IDS[i] == id)
                return sColors[i];
        }
        return COLOR_01;
    }

    /** Colour of a colour chip of the background bar. */
    public static int getBGColorPicker(int id) {
        for (int i = 0; i < PICKER_IDS.length; i++) {
            if (PICKER_IDS[i] == id)
                return PICKER_COLORS[i];
        }
        return BG_COLOR_01;
    }

    /** The dark theme swaps the first two chips, so the first chip is the dark one. */
    public static void setBGColorForDream() {
        sColors[0] = 0xFF000000;
        sColors[1] = 0xFFFFFFFF;
    }

    /**
     * The background pattern of a border item: a small tile in the item's own colour, repeated
     * tiles[0] x tiles[1] times over the collage.
     */
    public static Bitmap getCollageBG(Resources res, int id, int aspectId, int[] tiles) {
        Bitmap tile = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        float[] hsv = { (id & 0xff) * 360f / 256f, 0.35f, 0.95f };
        tile.eraseColor(Color.HSVToColor(hsv));
        if (tiles != null && tiles.length > 1) {
            tiles[0] = 4;
            tiles[1] = 4;
        }
        return tile;
    }

    /** The tile repeated x by y times. */
    public static Bitmap getTiledBitmap(Bitmap bmp, int x, int y) {
        Bitmap out = Bitmap.createBitmap(bmp.getWidth() * Math.max(1, x), bmp.getHeight() * Math.max(1, y),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (int i = 0; i < Math.max(1, x); i++) {
            for (int j = 0; j < Math.max(1, y); j++) {
                canvas.drawBitmap(bmp, i * bmp.getWidth(), j * bmp.getHeight(), null);
            }
        }
        return out;
    }
}
