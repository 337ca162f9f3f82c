/*
 * Holds fixed values for the animated-GIF feature: folders under external storage, default and
 * preset pixel sizes, and string codes for screens and features. FileHandler uses FILE_DIR as its
 * scratch folder, and every path here is resolved once, when the class is first loaded.
 */
package com.sec.android.mimage.photoretouching.agif.util;

import android.os.Environment;

public class Constants {

    /* External Directory */
    public static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/.agif";
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();
    /**
     * Sits under DCIM on the same storage root as FILE_DIR. Like the other paths, it is fixed at
     * class load and is not recomputed later.
     */
    public static final String GIF_PHOTO_SAVE_DIR = EXTERNAL_STORAGE + "/DCIM/GIF";

    /**
     * The default size is portrait, 360 wide by 640 tall, which is a 9:16 ratio.
     */
    public static final int AGIF_WIDTH_SIZE_DEFAULT = 360;
    public static final int AGIF_HEIGHT_SIZE_DEFAULT = 640;

    public static final int AGIF_THUMB_VIEW_WITH_DEFAULT = 230;
    public static final int AGIF_THUMB_VIEW_WITH_BURST_SHOT_NUM = 100;
    /**
     * Each preset pair below is landscape with width before height, and all three are 16:9:
     * 960x540, 1920x1080 and 1280x720.
     */
    public static final int QHD_Width = 960;
    public static final int QHD_Height = 540;
    public static final int FHD_Width = 1920;
    public static final int FHD_Height = 1080;
    public static final int HD_Width = 1280;
    public static final int HD_Height = 720;

    /**
     * Each code is a fixed String, and no two codes share a value, so compare them with equals
     * rather than ==.
     */
    public static final String SCREEN_AGIF = "846";
    public static final String FEATURE_AGIF_BACKWARD = "8621";
    public static final String FEATURE_AGIF_FORWARD = "8622";
    public static final String FEATURE_AGIF_LOOP = "8623";
    public static final String FEATURE_AGIF_1_TO_1 = "8603";
    public static final String FEATURE_AGIF_4_TO_3 = "8604";
    public static final String FEATURE_AGIF_3_TO_4 = "8605";
    public static final String FEATURE_AGIF_16_TO_9 = "8606";
    public static final String FEATURE_AGIF_9_TO_16 = "8607";
    public static final String FEATURE_AGIF_UP_BUTTON = "8001";
    public static final String FEATURE_AGIF_SWIPE_BACKWARD = "8004";
    public static final String FEATURE_AGIF_SWIPE_FORWARD = "8005";
    /**
     * Unlike its neighbours, this holds a word rather than a digit code.
     */
    public static final String FEATURE_AGIF_SPEED_EVENT_NAME = "Speed";
    public static final String FEATURE_AGIF_2_FRAME_PER_SOUND = "8611";
    public static final String FEATURE_AGIF_5_FRAME_PER_SOUND = "8612";
    public static final String FEATURE_AGIF_10_FRAME_PER_SOUND = "8613";
    public static final String FEATURE_AGIF_SEEK_BAR = "8615";
    public static final String FEATURE_AGIF_PLAY = "8552";
    public static final String FEATURE_AGIF_SAVE = "8551";
    public static final String FEATURE_AGIF_SPEED = "8555";
    public static final String FEATURE_AGIF_RATIO = "8554";
    public static final String FEATURE_AGIF_DIRECTION = "8556";
    public static final String FEATURE_AGIF_DECORATION = "8557";
    public static final String FEATURE_AGIF_SHARE = "8601";
    public static final String FEATURE_AGIF_ORIGINAL = "8602";
    public static final String FEATURE_AGIF_ADD_IMAGE = "8581";
    public static final String FEATURE_AGIF_CANCEL = "8029";
    public static final String FEATURE_AGIF_APPLY = "8030";
    public static final String FEATURE_AGIF_EDIT = "8553";
    public static final String FEATURE_AGIF_REORDER = "8572";
    public static final String FEATURE_AGIF_SELECT_FRAME = "8571";
    public static final String FEATURE_AGIF_REMOVE_DECORATION = "8631";
    public static final String FEATURE_AGIF_REMOVE_IMAGE = "8582";
    public static final String FEATURE_AGIF_DECORATION_STICKERS = "8402";
    public static final String FEATURE_AGIF_DECORATION_TEXT = "8403";
    public static final String FEATURE_AGIF_DECORATION_DRAW = "8404";
    public static final String FEATURE_AGIF_DECORATION_CANCEL = "8405";
    public static final String FEATURE_AGIF_DECORATION_APPLY = "8406";

    public static final String SCREEN_AGIF_DECORATION = "847";
}
