/*
 * Defines the shared constants the portrait viewer code reads. These include effect, menu and
 * bokeh-shape codes, engine and project codes with a parallel list of project labels, library file
 * names, message codes, and eight-entry lookup tables that MapBlurValue indexes by a seek bar
 * level from 0 to 7. Because this is an interface, every field is implicitly public, static and
 * final and is read without an instance. The two temp paths are built once, when the interface is
 * initialized, from the external storage directory.
 */
package com.samsung.android.media.portraitviewerinterface.utils;

import android.os.Environment;

public interface IConstants {

    int SUPPORTS_OLD_STRENGTH_VALUE = -1;
    int SUPPORTS_ARTBOKEH_VALUE = 1;
    int SUPPORTS_BIGBOKEH_VALUE = 1;


    int SCREEN_WIDTH_MAX = 1480;
    int SCREEN_HEIGHT = 720;
    int SCREEN_HEIGHT_SRIB = 1080;

    int WIDTH2M = 1440;
    int HEIGHT2M = 1080;

    int SCREEN_GAP_MAX = 3;
    /**
     * Equals EFFECT_ART_BOKEH and EFFECT_MENU_8_ART (all 7), so an effect code of 7 matches each
     * of these names.
     */
    int SELECTED_EFFECT_IS_ARTBOKEH = 7;
    int ENGINE_NULL = 0;
    int ENGINE_SRIB = 1;
    int ENGINE_ARC = 2;
    int PRIMARY_DISPLAY_FOLD = 0;
    int SECONDARY_DISPLAY_FOLD = 5;
    /**
     * The low and high bounds span 0 to 0x00FFFFFF, the lower 24 bits of an int; every entry in
     * regionColorMax and regionColorMin falls inside this span.
     */
    int crRegionColorMax_Low = 0;
    int crRegionColorMax_High = 0x00FFFFFF;
    int crRegionColorMin_Low = 0;
    int crRegionColorMin_High = 0x00FFFFFF;
    //To support all popup window
    int APP_IN_POP_UP_VIEW = 1;
    //To support Multi Window
    int APP_IN_MULTI_WINDOW_MODE = 2;

    /**
     * The EFFECT_* codes are not unique across this block, so a value only means something
     * together with the set it came from. For example, EFFECT_BLUR, EFFECT_BOKEH_LENS and
     * EFFECT_MENU_1 are all 0, and EFFECT_BIG_BOKEH equals EFFECT_MENU_5_LIGHT (10).
     */
    int EFFECT_BLUR = 0;
    int EFFECT_BOKEH_SPIN = 1;
    int EFFECT_BOKEH_ZOOM = 2;
    int EFFECT_VINTAGE_LIGHT = 3;
    int EFFECT_STAGE_LIGHT = 4;
    int EFFECT_MONO_TONE = 5;
    int EFFECT_COLOR_POP = 6;
    int EFFECT_ART_BOKEH = 7;
    int EFFECT_MENU_5_LIGHT = 10;
    int EFFECT_MENU_5_LIGHT_ART = 11;
    int EFFECT_BOKEH_LENS = 0;
    int EFFECT_MENU_1 = 0;
    int EFFECT_MENU_1_ART = 1;
    int EFFECT_MENU_4 = 2;
    int EFFECT_MENU_4_ART = 3;
    int EFFECT_MENU_5 = 4;
    int EFFECT_MENU_5_ART = 5;
    int EFFECT_MENU_6 = 12;
    int EFFECT_MENU_6_ART = 13;
    int EFFECT_MENU_7_SEP = 14;
    int EFFECT_MENU_7_SEP_No_Face = 15;
    int EFFECT_MENU_7_SEP_No_Relight = 16;
    int EFFECT_MENU_8 = 6;
    int EFFECT_MENU_8_ART = 7;
    int EFFECT_MENU_9 = 8;
    int EFFECT_MENU_9_ART = 9;
    int EFFECT_COLOR_PICKER = 20;
    /**
     * High key (22) and low key (23) are the only effect codes for which
     * MapBlurValue.blending_level_HighLow changes its input.
     */
    int EFFECT_HIGH_KEY = 22;
    int EFFECT_LOW_KEY = 23;
    int EFFECT_BIG_BOKEH = 10;
    /**
     * An alias of EFFECT_COLOR_POP, so a comparison against either name gives the same result for
     * the value 6.
     */
    int EFFECT_COLOR_POP_RELIGHT = EFFECT_COLOR_POP;
    /**
     * Also equals EFFECT_MENU_5_LIGHT_ART (11). It is one of the four modes for which
     * mapBlurVersion uses the version-specific blur tables.
     */
    int EFFECT_STUDIO_LIGHT = 11;

    int RELIGHT_360 = 2;
    int CORE_RELIGHT = 224;
    int CORE_NIGHT = 280;
    int CORE_MEMORY = 292;
    int CORE_360LIGHT = 304;
    int CORE_ADDNOISE = 320;
    int CORE_GLASSES = 344;
    /**
     * Joining the File from Environment.getExternalStorageDirectory() with strings uses its path
     * text, giving the storage root followed by /ofs_tmp. The value is fixed at initialization.
     */
    String TEMP_FILE_PATH = Environment.getExternalStorageDirectory() +
            "/" + "ofs_tmp";
    String TEMP_FILE_PATH_HIDDEN = Environment.getExternalStorageDirectory() +
            "/" + "ofs_tmp_hidden";
    int PROJECT_ID_GREAT = 3;
    int PROJECT_ID_JACKPOT = 4;
    int PROJECT_ID_STAR = 5;
    int PROJECT_ID_J7 = 6;
    int PROJECT_ID_J8 = 7;
    int PROJECT_ID_ASTAR = 8;
    int PROJECT_ID_CROWN = 9;
    int PROJECT_ID_BEYOND = 11;
    /**
     * SOLUTION_GREAT and SOLUTION_JACKPOT reuse the values 3 and 4 of the matching PROJECT_ID
     * constants, and SOLUTION_NULL is 0.
     */
    int SOLUTION_NULL  = 0;
    int SOLUTION_GREAT = 3;
    int SOLUTION_JACKPOT  = 4;

    /**
     * Both result pairs use 0 for success and 1 for failure, so a result can be tested against 0
     * alone.
     */
    int DOF_RESULT_OK = 0;
    int DOF_RESULT_FAIL = 1;
    int SIOF_RESULT_OK = 0;
    int SIOF_RESULT_FAIL = 1;
    int DEX_MODE_POPUP = 0;
    int SS_MODE_TOUCH_POS_CHANGE = 1;
    int SS_MODE_BLUR_LEVEL_CHANGE = 2;
    /**
     * These codes are not ordered by angle (90 is 0, 0 is 1, 270 is 2, 180 is 3), so an angle
     * cannot be derived by multiplying the code by 90.
     */
    int OBJECT_ORIENTATION_90 = 0;
    int OBJECT_ORIENTATION_0 = 1;
    int OBJECT_ORIENTATION_270 = 2;
    int OBJECT_ORIENTATION_180 = 3;
    int STRENGTH_BAR = 1;
    int RELIGHT_BAR = 2;
    int RELIGHT_NORMAL = 1;
    int NO_RELIGHT = 0;
    int ARTBOKEH_DEFAULT = 0;

    int MAXPREVIEWCONSTRAIT = 1080;
    int MAX_FACE_NUM = 6;
    int MAX_PET_NUM = 6;
    int PROPERTY_BOKEH_LEVEL = 0;
    int PROPERTY_BOKEH_SHAPE = 8;
    int CAT_EYE_BOKEH_TYPE = 1;
    /**
     * Shape codes run from 0 to 22 with no gaps, one code for each of the 23 shapes.
     */
    int BOKEH_SHAPE_CIRCLE = 0;
    int BOKEH_SHAPE_HEART = 1;
    int BOKEH_SHAPE_STAR = 2;
    int BOKEH_SHAPE_POLYGON = 3;
    int BOKEH_SHAPE_TWINKLE = 4;
    int BOKEH_SHAPE_FLOWER = 5;
    int BOKEH_SHAPE_RABBIT = 6;
    int BOKEH_SHAPE_NOTE = 7;
    int BOKEH_SHAPE_BUTTERFLY = 8;
    int BOKEH_SHAPE_AIRPLANE = 9;
    int BOKEH_SHAPE_SNOWFLAKE = 10;
    int BOKEH_SHAPE_CHARACTER = 11;
    int BOKEH_SHAPE_CLOVER = 12;
    int BOKEH_SHAPE_GLITTER = 13;
    int BOKEH_SHAPE_PUMPKIN = 14;
    int BOKEH_SHAPE_HEPTAGON = 15;
    int BOKEH_SHAPE_HEXAGON = 16;
    int BOKEH_SHAPE_KISS = 17;
    int BOKEH_SHAPE_LIGHTNING = 18;
    int BOKEH_SHAPE_MAPLE = 19;
    int BOKEH_SHAPE_MOON = 20;
    int BOKEH_SHAPE_OCTAGON = 21;
    int BOKEH_SHAPE_PAW = 22;
    //Lib name and ID
    int LIVEFOCUS_LIBRARY_FRONT_CAMERA = 1;
    int LIVEFOCUS_LIBRARY_REAR_WUW_CAMERA = 2;
    int LIVEFOCUS_LIBRARY_REAR_TW_CAMERA = 3;
    int MY_PERMISSIONS_REQUEST = 11;
    String LIB_REFOCUS_GALLERY_BEYOND = "libdualcam_refocus_gallery_beyond.so";
    String LIB_REFOCUS_GALLERY_48 = "libdualcam_refocus_gallery_48.so";
    String LIB_REFOCUS_GALLERY_54 = "libdualcam_refocus_gallery_54.so";
    String LIB_REFOCUS_GALLERY_54_S22_LSI = "libdualcam_refocus_gallery_54_s22_lsi.so";

    String LIB_REFOCUS_GALLERY_FRONT_BEYOND = "libdualcam_refocus_gallery_front_beyond.so";
    String LIB_REFOCUS_GALLERY_WT_BEYOND = "libdualcam_refocus_gallery_wt_beyond.so";

    String LIB_REFOCUS_GALLERY_RELIGHT_360 = "libdualcam_portraitlighting_gallery_360.so";
    String LIB_REFOCUS_GALLERY_RELIGHT_360_LITE = "libdualcam_portraitlighting_gallery_360_lite.so";
    String LIB_REFOCUS_GALLERY_RELIGHT_LOW = "libdualcam_portraitlighting_gallery_low.so";

    /**
     * The pet face and body values are the single bits 0x1 and 0x2, so both fit in one mask as 0x3
     * without overlapping. The other SCORE values are plain codes.
     */
    int SCORE_HUMAN = 100;
    int SCORE_PET = 101;
    int SCORE_EXTRAINFO = 140;
    int SCORE_PET_FACE = 0x0001;
    int SCORE_PET_BODY = 0x0002;
    //Stored face minorVer
    int MAX_STORED_FACE_MINOR_VER_2 = 6;
    int MAX_STORED_FACE_MINOR_VER_3 = 12;
    /**
     * This limit is a String rather than an int, so a caller must parse it before comparing it
     * with a number.
     */
    String MAX_PERMITTED_SIZE = "200";
    String ARABIC_LOCALE_STRING = "العربية";

    // project
    int PROJECT_ID_STARP = 0x73;
    int PROJECT_ID_A7 = 0x0c;
    int PROJECT_ID_Aserise = 0x0d;
    int PROJECT_ID_M30 = 0x0e;
    int PROJECT_ID_BEYOND_FRONT = 0x0f;
    int PROJECT_ID_A90 = 0x14;
    int PROJECT_ID_A40S = 0x15;
    int PROJECT_ID_A60 = 0x16;
    int PROJECT_ID_A70 = 0x17;
    int PROJECT_ID_BEYOND_WT = 0x18;
    int PROJECT_ID_DAVINCI = 0x1a;
    int PROJECT_ID_R3 = 0x1c;
    int PROJECT_ID_R5 = 0x1d;
    int PROJECT_ID_HUBBLE = 0x1f;
    int PROJECT_ID_CANVAS = 0x24;
    int PROJECT_ID_PALETTE = 0x27;
    int PROJECT_ID_PALETTE_P3 = 0x28;
    int PROJECT_ID_DUAL_AI_MASS = 0x29;
    int PROJECT_ID_F62 = 0x2a;
    int PROJECT_ID_Q4 = 0x2f;
    int PROJECT_ID_B4 = 0x2e;
    int PROJECT_ID_RAINBOW = 0x2b;
    int PROJECT_ID_RAINBOW_B = 0x2c;
    int PROJECT_ID_DM1_2 = 0x30;
    int PROJECT_ID_DM3   = 0x31;
    int PROJECT_ID_EUREKA = 0x32;
    int PROJECT_ID_E3 = 0x33;
    int PROJECT_ID_Q6 = 0x35;
    int PROJECT_ID_B6 = 0x34;
    int PROJECT_ID_PA3 = 0x36;
    int PROJECT_ID_PA1 = 0x37;
    int PROJECT_ID_PA2 = 0x38;


    /**
     * These labels pair with the IDs only through the positions in projectNameArray and
     * projectIDArray, not through their names.
     */
    String PROJECT_NAME_STARP = "STAR (After P)";
    String PROJECT_NAME_A7 = "A7_2018 (A9_2018)";
    String PROJECT_NAME_Aserise = "Aserise";
    String PROJECT_NAME_A90 = "A90 (R1 use Aseries)";
    String PROJECT_NAME_A40S = "A40s (use Aseries)";
    String PROJECT_NAME_A60 = "A60 (use Aseries + M40)";
    String PROJECT_NAME_A70 = "A70 (use Aseries)";
    String PROJECT_NAME_M30 = "M30";
    String PROJECT_NAME_BEYOND_FRONT = "BEYOND FRONT (WINNER FRONT)";
    String PROJECT_NAME_BEYOND_WT = "BEYOND_WT";
    String PROJECT_NAME_CANVAS = "Canvas";
    String PROJECT_NAME_DAVINCI = "DAVINCI";
    String PROJECT_NAME_R3 = "R3 (Davinci)";
    String PROJECT_NAME_R5 = "R5 (Davinci)";
    String PROJECT_NAME_HUBBLE = "Hubble";
    String PROJECT_NAME_PALETTE = "Palette";
    String PROJECT_NAME_PALETTE_P3 = "Palette_P3";
    String PROJECT_NAME_DUAL_AI_MASS = "Dual+AI_Mass";
    String PROJECT_NAME_F62 = "F62";
    String PROJECT_NAME_RAINBOW = "Rainbow(R,G)";
    String PROJECT_NAME_RAINBOW_B = "Rainbow(B)";
    String PROJECT_NAME_Q4 = "Q4 (Fold)";
    String PROJECT_NAME_B4 = "B4 (Flip)";
    String PROJECT_NAME_DM1_2 = "DM1_2";
    String PROJECT_NAME_DM3   = "DM3";
    String PROJECT_NAME_BEYOND = "BEYOND (WINNER)";

    String PROJECT_NAME_JACKPOT = "JACKPOT";
    String PROJECT_NAME_J7 = "J7DUO (J6PRIME)";
    String PROJECT_NAME_J8= "J8_2018 (A6PLUS)";
    String PROJECT_NAME_ASTAR= "ASTAR";
    String PROJECT_NAME_GREAT = "GREAT";
    String PROJECT_NAME_STAR = "Old STAR";
    String PROJECT_NAME_CROWN = "CROWN";


    /**
     * Holds the codes 1 through 10 in ascending order.
     */
    int[] artbokeEffectIDS = {
            1, 2, 3, 4, 5,
            6, 7, 8, 9, 10
    };
    /**
     * Ten distinct effect codes: 0, 10, 7, 1, 2, 6, 11, 20, 22 and 23.
     */
    int[] effectIDs_All = {
            EFFECT_BLUR, EFFECT_BIG_BOKEH, EFFECT_ART_BOKEH,
            EFFECT_BOKEH_SPIN, EFFECT_BOKEH_ZOOM, EFFECT_COLOR_POP,
            EFFECT_STUDIO_LIGHT,
            EFFECT_COLOR_PICKER, EFFECT_HIGH_KEY, EFFECT_LOW_KEY
    };

    /**
     * SEEKBAR_LEVEL[i] equals i, so mapBlurValueFrom100to7 effectively returns an index into the
     * eight-entry tables below. Each of those tables must keep exactly eight entries, or a level
     * of 7 would go out of bounds.
     */
    int[] SEEKBAR_LEVEL = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Levels rise in steps of 14 up to 70, then 85 and 100. mapBlurValueFrom7to100 reads this
     * table directly, and mapBlurValueFrom100to7 snaps a 0 to 100 value to its nearest entry here.
     */
    int BLUR_LEVEL_COMMON[] = {0, 14, 28, 42, 56, 70, 85, 100};
    /**
     * Versions 1 and 2 peak at 110 and 120, above the 0 to 100 range of the common table.
     * blurLevel selects them for mVer 1 and 2.
     */
    int BLUR_LEVEL_v1[] = {0, 28, 42, 56, 70, 85, 100, 110};
    int BLUR_LEVEL_v2[] = {0, 14, 28, 42, 56, 70, 95, 120};
    int BLUR_LEVEL_v3[] = new int[8];
    int BEAUTY_DUALBLUR = 102;
    /**
     * The high-key and low-key tables mirror each other with opposite signs. For example, level 4
     * gives 57 and -57 through blending_level_HighLow.
     */
    int BLENDING_LEVEL_HIGH[] = {0, 15, 29, 43, 57, 72, 86, 100};
    int BLENDING_LEVEL_LOW[] = {0, -15, -29, -43, -57, -72, -86, -100};
    /**
     * Read by curveLevelHighLow. It rises more slowly than the common table after level 4 and tops
     * out at 90 instead of 100.
     */
    int CURVE_LEVEL_HIGHLOW[] = {0, 15, 30, 45, 60, 70, 80, 90};
    int RELIGHT_LEVEL_STUDIO[] = {20, 29, 39, 48, 57, 71, 86, 100};
    int FACE_INFO_SIZE = 6;
    /**
     * Both DOF tables are zero for levels 0 to 5, so only levels 6 and 7 give a nonzero depth
     * value. mapDOFValue uses v1 for version 1 and v0 for any other version.
     */
    int DOF_v0[] = {0, 0, 0, 0, 0, 0, 50, 100};
    int DOF_v1[] = {0, 0, 0, 0, 0, 0, 60, 70};
    int HLcurve1[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44,
            45, 46, 47, 48, 49, 50, 51, 53, 55, 57, 59, 62, 64, 66, 68, 70, 72, 74, 76, 78, 80, 82, 84,
            86, 88, 90, 92, 94, 96, 97, 99,
            101, 103, 105, 107, 109, 110,
            112, 114, 116, 118, 119, 121, 123, 125, 126, 128, 130, 131, 133, 135, 136, 138,
            140, 141, 143, 144, 146, 147, 149, 151, 152, 154, 155, 157, 158,
            160, 161, 163, 164, 165, 167, 168, 170, 171, 172, 174, 175, 176, 178, 179, 180, 182, 183, 184, 185,
            187, 188, 189, 190, 192, 193, 194, 195, 196, 197, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208,
            209, 210, 211, 212, 213, 214, 215, 216, 217, 218, 219, 220, 221, 221, 222, 223, 224, 225, 226, 226,
            227, 228, 229, 230, 230, 231, 232, 232, 233, 234, 235, 235, 236, 236, 237, 238, 238, 239, 240, 240,
            241, 241, 242, 242, 243, 243, 244, 244, 245, 245, 246, 246, 247, 247, 247, 248, 248, 249, 249, 249,
            250, 250, 250, 250, 251, 251, 251, 252, 252, 252, 252, 252, 253, 253, 253, 253, 253, 253, 254, 254,
            254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254, 254,
            254, 255, 255, 255, 255};
    /**
     * regionColorMax and regionColorMin each hold 18 entries, all within the crRegionColor bounds
     * above.
     */
    int regionColorMax[] = {16162465, 12034702, 15979134, 11187605, 3767647, 5871259, 750748, 2773622, 10853331,
            16757685, 14998986, 16114366, 12371362, 12707506, 6928808, 2976655, 4679548, 12107996};
    int regionColorMin[] = {11949145, 9271660, 14792269, 6780240, 84286, 3370098, 610169, 1255483, 6247588, 14458271,
            13419183, 14601128, 8823925, 10930078, 5741452, 3497590, 4283502, 9477841};

    boolean isDebug = false;

    /**
     * Parallel to projectNameArray: both hold 33 entries in the same order, so index i of one
     * labels index i of the other. Adding or reordering an entry in only one of them shifts every
     * later label.
     */
    int projectIDArray[] = {
            PROJECT_ID_GREAT, PROJECT_ID_JACKPOT, PROJECT_ID_STAR, PROJECT_ID_STARP,
            PROJECT_ID_J7, PROJECT_ID_J8, PROJECT_ID_ASTAR,
            PROJECT_ID_CROWN, PROJECT_ID_BEYOND, PROJECT_ID_A7, PROJECT_ID_Aserise,
            PROJECT_ID_M30, PROJECT_ID_BEYOND_FRONT,
            PROJECT_ID_A90, PROJECT_ID_A40S, PROJECT_ID_A60, PROJECT_ID_A70,
            PROJECT_ID_BEYOND_WT,
            PROJECT_ID_DAVINCI, PROJECT_ID_R3, PROJECT_ID_R5,
            PROJECT_ID_HUBBLE, PROJECT_ID_CANVAS, PROJECT_ID_PALETTE, PROJECT_ID_PALETTE_P3,
            PROJECT_ID_DUAL_AI_MASS, PROJECT_ID_F62, PROJECT_ID_RAINBOW, PROJECT_ID_RAINBOW_B, PROJECT_ID_B4,
            PROJECT_ID_Q4, PROJECT_ID_DM1_2, PROJECT_ID_DM3,
    };

    String projectNameArray[] = {
            PROJECT_NAME_GREAT, PROJECT_NAME_JACKPOT, PROJECT_NAME_STAR, PROJECT_NAME_STARP,
            PROJECT_NAME_J7, PROJECT_NAME_J8 , PROJECT_NAME_ASTAR,
            PROJECT_NAME_CROWN, PROJECT_NAME_BEYOND, PROJECT_NAME_A7, PROJECT_NAME_Aserise,
            PROJECT_NAME_M30, PROJECT_NAME_BEYOND_FRONT,
            PROJECT_NAME_A90, PROJECT_NAME_A40S, PROJECT_NAME_A60, PROJECT_NAME_A70,
            PROJECT_NAME_BEYOND_WT,
            PROJECT_NAME_DAVINCI, PROJECT_NAME_R3, PROJECT_NAME_R5, PROJECT_NAME_HUBBLE,
            PROJECT_NAME_CANVAS, PROJECT_NAME_PALETTE, PROJECT_NAME_PALETTE_P3, PROJECT_NAME_DUAL_AI_MASS, PROJECT_NAME_F62,
            PROJECT_NAME_RAINBOW, PROJECT_NAME_RAINBOW_B, PROJECT_NAME_B4, PROJECT_NAME_Q4, PROJECT_NAME_DM1_2, PROJECT_NAME_DM3,
    };


    // Request Code
    int REQUEST_MANAGE_OVERLAY_PERMISSION = 9999;

    int ARC_DCR_WT_MODE = 1;
    int ARC_DCR_UW_MODE = 2;
    // Init mode for Video/Image Editor
    int ARC_PE_INIT_MODE_VIDEO = 1;
    int ARC_PE_INIT_MODE_IMAGE = 2;
    int ARC_PE_INIT_MODE_IMAGE_EDITOR = 3;
    int ARC_PE_INIT_MODE_VIDEO_EDITOR = 4;
    // Camera mode for Video/Image Editor
    int ARC_PE_DUALCAM_MODE_REAR_WT_SS = 1;
    int ARC_PE_DUALCAM_MODE_REAR_UW_SS = 2;
    int ARC_PE_DUALCAM_MODE_REAR_3X_WT_SS = 3;
    int ARC_PE_DUALCAM_MODE_REAR_5X_WT_SS = 4;
    int ARC_PE_SINGLECAM_MODE_FRONT_SS = 17;
    // Relighting multi - color
    int ARC_DCPL_SKIN = 0x1;
    int ARC_DCPL_LIP = 0x2;
    int ARC_DCPL_HAIR = 0x3;
    int ARC_DCPL_CLOTH = 0x4;
    // Landscape Relighting - Color
    int ARC_DCPL_ORIGINAL2 = 0x5;
    int ARC_DCPL_POINTOLITE = 0x6;
    // Relighting multi - focus
    int ARC_DCPL_FOC_0 = 1;
    int ARC_DCPL_FOC_90 = 2;
    int ARC_DCPL_FOC_270 = 3;
    int ARC_DCPL_FOC_180 = 4;
    // BHPR initPostRefocusMode
    int ARC_BHPR_PRR_DEF_INIT_POST_REFOCUS_MODE = 0; // all features
    int ARC_BHPR_PRR_DEF_INIT_RELIGHTING_ONLY_MODE = 1; // only relighting
    int ARC_FL_FACIAL_POINTS_NUM_MAX = 197;
    int ARC_FL_MAX_FACE_NUM = 10;
    // Popup and MW mode
    int MSG_OUTPUT_UPDATED = 0;
    int MSG_SHOW_PROGRESS = 1;
    int MSG_HIDE_PROGRESS = 2;
    int MSG_SHOW_OUTPUT = 3;
    int MSG_ADJUST_BLUR = 1;
    int MSG_SHOW_COVER = 5;
    int MSG_ADJUST_RELIGHT = 4;
    int MSG_SET_INITIAL_VALUES = 7;
    int MSG_BACKPRESSED = 8;
}
