/*
 * Shared constants for the label decoration tab: integer tab identifiers and two tables of
 * drawable resources for label thumbnails. There are only public static fields and no methods.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import com.sec.android.mimage.photoretouching.R;

public class LabelConstants {
    /**
     * LabelFragment passes TAB_LABEL to LabelStickerGridAdapter as the tab identifier; the
     * numbered ones follow it as 41 to 43.
     */
    public static final int TAB_LABEL = 40;
    public static final int TAB_LABEL_1 = 41;
    public static final int TAB_LABEL_2 = 42;
    public static final int TAB_LABEL_3 = 43;

    /**
     * Twelve drawables whose indices 0 to 11 match label_01 to label_12 in order. The array is
     * public and not final, so any caller can replace or change its entries.
     */
    public static int[] mLabelRes = {
            R.drawable.lpe_decoration_label_01_qhd,
            R.drawable.lpe_decoration_label_02_qhd,
            R.drawable.lpe_decoration_label_03_qhd,
            R.drawable.lpe_decoration_label_04_qhd,
            R.drawable.lpe_decoration_label_05_qhd,
            R.drawable.lpe_decoration_label_06_qhd,
            R.drawable.lpe_decoration_label_07_qhd,
            R.drawable.lpe_decoration_label_08_qhd,
            R.drawable.lpe_decoration_label_09_qhd,
            R.drawable.lpe_decoration_label_10_qhd,
            R.drawable.lpe_decoration_label_11_qhd,
            R.drawable.lpe_decoration_label_12_qhd
    };

    /**
     * Twenty-nine drawables listed out of numeric order: index 1 is ic_10 and index 9 is ic_2. An
     * index-based lookup gets them in this listed order, not by suffix number.
     */
    public static int[] mLabelDreamRes = {
            R.drawable.photo_retouching_label_ic_1,
            R.drawable.photo_retouching_label_ic_10,
            R.drawable.photo_retouching_label_ic_14,
            R.drawable.photo_retouching_label_ic_15,
            R.drawable.photo_retouching_label_ic_16,
            R.drawable.photo_retouching_label_ic_17,
            R.drawable.photo_retouching_label_ic_18,
            R.drawable.photo_retouching_label_ic_19,
            R.drawable.photo_retouching_label_ic_20,
            R.drawable.photo_retouching_label_ic_2,
            R.drawable.photo_retouching_label_ic_3,
            R.drawable.photo_retouching_label_ic_4,
            R.drawable.photo_retouching_label_ic_5,
            R.drawable.photo_retouching_label_ic_6,
            R.drawable.photo_retouching_label_ic_7,
            R.drawable.photo_retouching_label_ic_8,
            R.drawable.photo_retouching_label_ic_9,
            R.drawable.photo_retouching_label_ic_11,
            R.drawable.photo_retouching_label_ic_12,
            R.drawable.photo_retouching_label_ic_13,
            R.drawable.photo_retouching_label_ic_21,
            R.drawable.photo_retouching_label_ic_22,
            R.drawable.photo_retouching_label_ic_23,
            R.drawable.photo_retouching_label_ic_24,
            R.drawable.photo_retouching_label_ic_25,
            R.drawable.photo_retouching_label_ic_26,
            R.drawable.photo_retouching_label_ic_27,
            R.drawable.photo_retouching_label_ic_28,
            R.drawable.photo_retouching_label_ic_29
    };
}
