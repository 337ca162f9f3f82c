/*
 * Holds the editor's shared constants: activity request codes, dialog, thread and status ids, grid
 * and touch-type codes, filter intent strings, save folders, and many static getters that return
 * per-device pixel sizes, offsets and ratios. Each getter reads the compile-time constant
 * CURRENT_DEVICE_TYPE and returns the value listed for that type, or a fallback when the type has
 * no case. With the type fixed at 7, a getter returns its case 7 value, or its fallback when 7 is
 * not listed. The getters share no mutable state and need no call order. The only runtime work is
 * the class initializer reading the external storage directory, plus the debug log written by
 * getSignatureTextRatio.
 */
package com.sec.android.mimage.photoretouching.common;

import android.os.Environment;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Constants {

    public static final String CLIPBOARDEX_SERVICE = "clipboardEx";
    /**
     * SharedPreferences files are looked up by name, so renaming this or SIGNATURE_PREFS opens a
     * different, empty file and leaves the values stored under the old name unread.
     */
    public static final String MY_PREFS = "PhotoEditorSharedPreferences";
    public static final String SIGNATURE_PREFS = "SignatureSharedPreferences";
    public static final String DEBUG_TAG = "[QURAM_J_PhotoEditor_20130913_v2]";

    public static final String COLLAGE = "Collage";

    // device type that selects the per-device layout values returned below
    public static final int CURRENT_DEVICE_TYPE = 7;
    /**
     * A fixed starting value, the same for every device type; unlike the getters below it does not
     * read CURRENT_DEVICE_TYPE.
     */
    public static final int COLOR_PROGRESS_INITIAL_VALUE = 15;

    // activity requests
    public static final int PICK_IMAGE = 45056;
    /**
     * Request codes run without gaps from 45056 (PICK_IMAGE) to 45071 (SIGNATURE_TEXT_ACTIVITY),
     * and each value appears once, so a returned code maps back to one request; a new request
     * needs a value outside this run.
     */
    public static final int PICK_CAMERA = 45057;
    public static final int PICK_SUBIMAGE = 45058;
    public static final int PICK_SUBIMAGE_MULTIGRID = 45059;
    public static final int PICK_THUMBNAIL = 45060;
    public static final int PEN_ACTIVITY = 45061;
    public static final int PICK_IMAGE_MULTIGRID = 45062;
    public static final int PICK_MULTIGRID = 45063;
    public static final int PICK_IMAGE_MOTIONPHOTO = 45064;
    public static final int PICK_MOTIONPHOTO= 45065;
    public static final int PICK_CAMERA_SUBIMAGE = 45066;
    public static final int PICK_SINGLE_IMAGE_MULTIGRID = 45067;
    public static final int PICK_SIGNATURE_IMAGE = 45068;
    public static final int PICK_MY_SIGNATURE_IMAGE = 45069;
    public static final int SIGNATURE_PEN_ACTIVITY = 45070;
    public static final int SIGNATURE_TEXT_ACTIVITY = 45071;


    // activity requests
    public static final int REQUEST_CODE_PICK_LOCATION = 36;

    // dialog ids
    public static final int DIALOG_ASK_TO_SAVE = 49152;
    public static final int DIALOG_FILE_SAVEAS = 49153;
    public static final int DIALOG_INTRODUCTION = 49154;
    public static final int DIALOG_PROGRESS = 49155;
    public static final int DIALOG_ASK_TO_ERASER = 49156;
    public static final int DIALOG_SELECT = 49157;
    public static final int DIALOG_SUBMENU = 49158;
    public static final int DIALOG_SUBMENU_SHARE = 49159;
    public static final int DIALOG_SUBMENU_EFFECT = 49160;
    public static final int DIALOG_SUBMENU_SETAS = 49161;
    public static final int DIALOG_SUBMENU_COLOR = 49162;
    public static final int DIALOG_SUBMENU_MORE = 49163;
    public static final int DIALOG_COPY_TO_OTHER= 49164;
    public static final int DIALOG_SUBMENU_BSIZE = 49165;
    public static final int DIALOG_SUBSUBMENU_SELECT = 49166;
    public static final int DIALOG_SUBMENU_CROP = 49167;
    public static final int DIALOG_DELETE_STICKER = 49168;
    public static final int DIALOG_CANCEL_MAINVIEW = 49169;
    public static final int DIALOG_UNDOALL = 49170;
    public static final int DIALOG_REDOALL = 49171;
    /**
     * Dialog ids run from 49152 to 49171 and then jump to 49173; no constant here uses 49172. Ids
     * are compared by value, so each must stay unique.
     */
    public static final int DIALOG_SELECT_HAS_REGION = 49173;

    // thread
    public static final int THREAD_START_VIEW = 53248;
    /**
     * Thread codes 53248 to 53253 do not overlap the request (45056 to 45071), status (40960 to
     * 40967) or dialog (49152 to 49173) ranges, so a value from one group cannot be mistaken for
     * another.
     */
    public static final int THREAD_ZOOMING = 53249;
    public static final int THREAD_DASHED_LINE = 53250;
    public static final int THREAD_DIALOG_DISMISS = 53251;
    public static final int THREAD_SHOW_PROGRESS = 53252;
    public static final int THREAD_FINISH_PROGRESS = 53253;

    // status
    public static final int STATUS_EXTRA_MENU = 40966;
    /**
     * Status codes are declared out of numeric order: STATUS_NONE holds the lowest value, 40960,
     * and 40960 to 40967 are each used once.
     */
    public static final int STATUS_FILE_OPEN = 40961;
    public static final int STATUS_NONE = 40960;
    public static final int STATUS_REOPEN_ING = 40965;
    public static final int STATUS_SELECTION = 40967;
    public static final int STATUS_WORKING = 40962;
    public static final int STATUS_WORKING_DONE = 40963;
    public static final int STATUS_WORKSPACE = 40964;

    // multigrid
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_BOTTOM = 5;
    /**
     * Touch types take each value from 0 (NONE) to 9 (ROTATE) once; only the number is compared,
     * so the declaration order has no effect.
     */
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_DEL = 6;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_INNER = 1;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_LB = 8;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_LEFT = 2;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_NONE = 0;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_RB = 7;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_RIGHT = 4;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_ROTATE = 9;
    public static final int MULTIGRID_STAMP_TOUCH_TYPE_TOP = 3;
    /**
     * The letters do not follow the numbers: B is 0, C 1, D 2, E 3, A 4 and F 5. Code that stores
     * or indexes by the value gets that order, not alphabetical order.
     */
    public static final int GRID_STYLE_A = 4;
    public static final int GRID_STYLE_B = 0;
    public static final int GRID_STYLE_C = 1;
    public static final int GRID_STYLE_D = 2;
    public static final int GRID_STYLE_E = 3;
    public static final int GRID_STYLE_F = 5;

    /**
     * Each SPLIT value equals the count in its name, and no constant takes the value 1, so
     * SPLIT_NONE (0) is the only value below 2.
     */
    public static final int SPLIT_NONE = 0;
    public static final int SPLIT_2 = 2;
    public static final int SPLIT_3 = 3;
    public static final int SPLIT_4 = 4;
    public static final int SPLIT_5 = 5;
    public static final int SPLIT_6 = 6;
    /**
     * Fixed limits that do not vary with device type: 30 for undo/redo and 12 for tray images.
     */
    public static final int UNDOREDO_LIMIT = 30;
    public static final int MAX_TRAY_IMAGE = 12;
    /**
     * COPYTOORIGINAL and COPYTOOTHER are distinct codes, 0 and 1, for choosing the copy target.
     */
    public static final int COPYTOORIGINAL = 0;
    public static final int COPYTOOTHER = 1;

    // soft key lengths
    public static final int SOFTKEY_LENGTH_LAND = 84;
    /**
     * Fixed soft key lengths, larger in portrait (96) than in landscape (84), the same for every
     * device type.
     */
    public static final int SOFTKEY_LENGTH_PORT = 96;

    // filters
    public static final String ACTION_REMOTE_ARTISTIC_FILTER = "android.intent.action.ARTISTIC_FILTER";
    /**
     * These actions use the android.intent.action prefix but are plain strings, not platform
     * constants. Intent actions match only on the exact string, so an edit here must be mirrored
     * wherever the intent is filtered.
     */
    public static final String ACTION_REMOTE_BLENDED_FILTER = "android.intent.action.BLENDED_FILTER";
    public static final String ACTION_REMOTE_DISTORT_FILTER = "android.intent.action.DISTORT_FILTER";
    /**
     * Filter type names are lower case with underscores, and the middle word of each name
     * (ARTISTIC, BLENDED, DISTORT) pairs it with one of the three actions above.
     */
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_CARTOONIFY = "cartoonify";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_HALF_TONE = "half_tone";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_MAGIC_PEN = "magic_pen";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_OIL_PAINT = "oil_paint";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_POP_ART = "pop_art";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_POSTERISE = "posterise";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_SKETCH = "sketch";
    public static final String TYPE_REMOTE_ARTISTIC_FILTER_SPLASH = "splash";
    public static final String TYPE_REMOTE_BLENDED_FILTER_DAWN_CAST = "dawn_cast";
    public static final String TYPE_REMOTE_BLENDED_FILTER_LIGHT_FLARE = "light_flare";
    public static final String TYPE_REMOTE_BLENDED_FILTER_LIGHT_STREAK = "light_streak";
    public static final String TYPE_REMOTE_BLENDED_FILTER_STARDUST = "stardust";
    public static final String TYPE_REMOTE_BLENDED_FILTER_SUNBURST = "sunburst";
    public static final String TYPE_REMOTE_DISTORT_FILTER_FISHEYE = "fisheye";
    public static final String TYPE_REMOTE_DISTORT_FILTER_MIRROR = "mirror";
    public static final String TYPE_REMOTE_DISTORT_FILTER_PIXELISE = "pixelise";
    public static final String TYPE_REMOTE_DISTORT_FILTER_TWIRL = "twirl";

    // folder directory
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().toString();
    /**
     * EXTERNAL_STORAGE must stay declared above every path that concatenates it, because Java
     * rejects that forward reference by simple name. These paths are built once when the class
     * initializes, so they keep the storage root seen at that moment. Reading a compile-time
     * constant such as PICK_IMAGE is inlined and does not trigger that initialization.
     */
    public static final String SAVE_DIR = EXTERNAL_STORAGE + "/PhotoEditor";
    public static final String COLLAGE_SAVE_DIR = EXTERNAL_STORAGE + "/Collage";
    public static final String MOTION_PHOTO_SAVE_DIR = EXTERNAL_STORAGE + "/Animated";
    /**
     * Builds the same prefix as SAVE_DIR and appends a dot-prefixed folder, which file browsers on
     * Unix-like systems usually hide.
     */
    public static final String DB_DIR = EXTERNAL_STORAGE + "/PhotoEditor" + "/.db";
    public static final String MY_SIGNATURE_DIR = EXTERNAL_STORAGE + "/My Signature";

    // temp file name
    public static final String TMPFILENAME = "photoeditor_camera_input.jpg";

    /**
     * Upper bound on image width. With type 7 it returns 800, and types outside 0 to 8 return 0,
     * so a caller dividing by it must handle 0.
     */
    public static int getMaxImageWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 1280;
        case 1:
        case 8:
            return 960;
        case 2:
            return 1196;
        case 3:
            return 480;
        case 5:
            return 1920;
        case 6:
            return 1280;
        case 7:
            return 800;
        }
        return 0;
    }

    /**
     * Mirrors getMaxImageWidth except for type 3, which returns 480 wide but 800 high; for type 7
     * both are 800.
     */
    public static int getMaxImageHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 1280;
        case 1:
        case 8:
            return 960;
        case 2:
            return 1196;
        case 3:
            return 800;
        case 5:
            return 1920;
        case 6:
            return 1280;
        case 7:
            return 800;
        }
        return 0;
    }

    /**
     * Limits for grid images are smaller than the single-image limits: type 7 gives 540 here
     * against 800 there. Types 1 and 3 have no case and reach the default of 0.
     */
    public static int getMaxImageWidthMultiGrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 720;
        case 5:
            return 1080;
        case 6:
            return 720;
        case 7:
            return 540;
        case 8:
            return 540;
        default:
            return 0;
        }
    }

    /**
     * Same table as getMaxImageWidthMultiGrid, so grid images are capped to a square: 540 by 540
     * for type 7.
     */
    public static int getMaxImageHeightMultiGrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 720;
        case 5:
            return 1080;
        case 6:
            return 720;
        case 7:
            return 540;
        case 8:
            return 540;
        default:
            return 0;
        }
    }

    /**
     * Only types 5 to 8 are listed. Type 7 returns 140, and types 0 to 4 fall to the default of 0,
     * which places the dialog at the left edge.
     */
    public static int getBrushDlgMotionPhotoXPosition() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 540;
        case 6:
            return 330;
        case 7:
            return 140;
        case 8:
            return 220;
        default:
            return 0;
        }
    }

    /**
     * Portrait main canvas width. Type 7 returns 480, which matches getDeviceWidthPixels(true) for
     * the same type.
     */
    public static int getCanvasWidthPortraitMain() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 720;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
            return 1080;
        case 6:
            return 720;
        }
        return 0;
    }

    /**
     * Portrait main canvas height; type 7 returns 800, so the type 7 main canvas covers the whole
     * 480 by 800 portrait screen.
     */
    public static int getCanvasHeightPortraitMain() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 990;
        case 1:
        case 8:
            return 960;
        case 2:
            return 894;
        case 3:
            return 594;
        case 5:
            return 1920;
        case 6:
            return 1280;
        case 7:
            return 800;
        }
        return 0;
    }

    /**
     * The largest canvas width is the landscape long side for most types: type 7 returns 800,
     * matching getDeviceWidthPixels(false).
     */
    public static int getCanvasWidthMax() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 1292;
        case 1:
        case 8:
            return 960;
        case 3:
            return 646;
        case 5:
            return 1920;
        case 6:
            return 1280;
        case 7:
            return 800;
        }
        return 0;
    }

    /**
     * Counterpart of getCanvasWidthMax on the short side. Type 7 returns 480, and type 6 is listed
     * here with 720.
     */
    public static int getCanvasHeightMax() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 6:
            return 720;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
            return 1080;
        }
        return 0;
    }

    /**
     * Same table as getCanvasWidthPortraitMain; the workspace keeps the full portrait width and
     * differs only in height.
     */
    public static int getCanvasWidthPortraitWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 720;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
            return 1080;
        case 6:
            return 720;
        }
        return 0;
    }

    /**
     * Workspace height is smaller than the main canvas height. For type 7 it is 623 against 800,
     * leaving 177 pixels of the portrait screen for other views.
     */
    public static int getCanvasHeightPortraitWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 990;
        case 1:
        case 8:
            return 782;
        case 2:
            return 894;
        case 3:
            return 594;
        case 5:
            return 1563;
        case 6:
            return 1091;
        case 7:
            return 623;
        }
        return 0;
    }

    /**
     * Portrait grid canvas width for the first layout; type 7 returns 480, and types 0 to 4 are a
     * few pixels under their main canvas widths, for example 708 against 720 for type 0.
     */
    public static int getCanvasWidthPortraitWorkspaceMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 708;
        case 1:
        case 8:
            return 532;
        case 3:
            return 469;
        case 4:
            return 788;
        case 5:
            return 1080;
        case 6:
            return 720;
        case 7:
            return 480;
        }
        return 0;
    }

    /**
     * Type 7 returns 480, giving a 480 by 480 square first grid canvas in portrait. Types 2 and 3
     * share 438 through separate cases.
     */
    public static int getCanvasHeightPortraitWorkspaceMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 1075;
        case 1:
            return 716;
        case 2:
            return 438;
        case 3:
            return 438;
        case 5:
        case 8:
            return 772;
        case 6:
            return 543;
        case 7:
            return 480;
        }
        return 0;
    }

    /**
     * Second portrait grid layout width. Type 7 returns 480, the same as the first layout, while
     * most other types are narrower here (type 0 has 530 against 708).
     */
    public static int getCanvasWidthPortraitWorkspaceMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 530;
        case 1:
            return 400;
        case 3:
            return 352;
        case 4:
            return 590;
        case 5:
        case 8:
            return 540;
        case 6:
            return 355;
        case 7:
            return 480;
        }
        return 0;
    }

    /**
     * Type 7 returns 438, so the second grid layout is 480 by 438. Types 5 and 8 return 1674,
     * which is larger than their portrait main canvas heights.
     */
    public static int getCanvasHeightPortraitWorkspaceMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 1075;
        case 1:
            return 716;
        case 2:
            return 438;
        case 3:
        case 7:
            return 438;
        case 5:
        case 8:
            return 1674;
        case 6:
            return 1116;
        }
        return 0;
    }

    /**
     * Description workspace width in portrait. It matches the main canvas width except for type 5,
     * which returns 537 instead of 1080. Type 7 returns 480.
     */
    public static int getCanvasWidthPortraitWorkspaceDesc() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 720;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
            return 537;
        case 6:
            return 720;
        }
        return 0;
    }

    /**
     * Type 7 returns 634, slightly taller than the 623 plain workspace height for the same type.
     */
    public static int getCanvasHeightPortraitWorkspaceDesc() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1014;
        case 1:
        case 8:
            return 760;
        case 2:
            return 918;
        case 3:
        case 7:
            return 634;
        case 5:
            return 700;
        }
        return 0;
    }

    /**
     * Same values as getCanvasWidthPortraitWorkspaceDesc for every listed type, with type 6
     * grouped under the 720 case; type 7 returns 480.
     */
    public static int getCanvasWidthPortraitWorkspaceDescUndoRedo() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 6:
            return 720;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * The undo/redo variant is shorter than the plain description height: type 7 gives 561 against
     * 634, a 73 pixel difference.
     */
    public static int getCanvasHeightPortraitWorkspaceDescUndoRedo() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 898;
        case 1:
        case 8:
            return 760;
        case 2:
            return 802;
        case 3:
        case 7:
            return 561;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Portrait drawing height. Type 7 returns 718, taller than its 623 workspace; type 5 returns
     * 537.
     */
    public static int getCanvasHeightPortraitDrawingWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1149;
        case 1:
        case 8:
            return 861;
        case 2:
            return 1053;
        case 3:
        case 7:
            return 718;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Portrait eraser height. Type 7 returns 636, between its workspace (623) and drawing (718)
     * heights.
     */
    public static int getCanvasHeightPortraitEraserWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1018;
        case 1:
        case 8:
            return 763;
        case 2:
            return 922;
        case 3:
        case 7:
            return 636;
        case 5:
            return 1080;
        }
        return 0;
    }

    /**
     * Landscape main width equals the device long side; type 7 returns 800. Types 1 and 8 reach
     * 960 through separate cases.
     */
    public static int getCanvasWidthLandscapeMain() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1280;
        case 1:
            return 960;
        case 2:
            return 1196;
        case 3:
        case 7:
            return 800;
        case 5:
            return 1920;
        case 8:
            return 960;
        }
        return 0;
    }

    /**
     * Type 7 returns 480, giving the full 800 by 480 landscape screen. Types 0 and 2 return 498,
     * less than their 720 short side.
     */
    public static int getCanvasHeightLandscapeMain() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 498;
        case 1:
        case 8:
            return 540;
        case 3:
            return 324;
        case 4:
            return 578;
        case 5:
            return 1080;
        case 6:
            return 720;
        case 7:
            return 480;
        }
        return 0;
    }

    /**
     * Same widths as getCanvasWidthLandscapeMain, with types 1 and 8 merged into one case; type 7
     * returns 800.
     */
    public static int getCanvasWidthLandscapeWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1280;
        case 1:
        case 8:
            return 960;
        case 2:
            return 1196;
        case 3:
        case 7:
            return 800;
        case 5:
            return 1920;
        }
        return 0;
    }

    /**
     * Landscape workspace height. Type 7 returns 315, leaving 165 of its 480 landscape pixels for
     * other views.
     */
    public static int getCanvasHeightLandscapeWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 498;
        case 1:
        case 8:
            return 374;
        case 3:
            return 324;
        case 4:
            return 578;
        case 5:
            return 740;
        case 6:
            return 543;
        case 7:
            return 315;
        }
        return 0;
    }

    /**
     * Landscape first grid width. Type 7 returns 276, and types 5 and 8 return 800.
     */
    public static int getCanvasWidthLandscapeWorkspaceMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 508;
        case 1:
            return 378;
        case 3:
        case 7:
            return 276;
        case 5:
        case 8:
            return 800;
        case 6:
            return 533;
        }
        return 0;
    }

    /**
     * Type 7 returns 235, so its first landscape grid canvas is 276 by 235.
     */
    public static int getCanvasHeightLandscapeWorkspaceMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 494;
        case 1:
            return 275;
        case 3:
        case 7:
            return 235;
        case 4:
            return 554;
        case 5:
        case 8:
            return 550;
        case 6:
            return 366;
        }
        return 0;
    }

    /**
     * Landscape second grid width; type 7 returns 208, narrower than the 276 of the first layout.
     */
    public static int getCanvasWidthLandscapeWorkspaceMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 380;
        case 1:
            return 283;
        case 3:
        case 7:
            return 208;
        case 5:
        case 8:
            return 500;
        case 6:
            return 333;
        }
        return 0;
    }

    /**
     * Type 7 returns 235, the same height as the first landscape grid layout.
     */
    public static int getCanvasHeightLandscapeWorkspaceMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 363;
        case 1:
            return 275;
        case 3:
        case 7:
            return 235;
        case 4:
            return 423;
        case 5:
        case 8:
            return 480;
        case 6:
            return 309;
        }
        return 0;
    }

    /**
     * Landscape description width. Type 7 returns 808, 8 pixels over its 800 landscape width, and
     * types 0, 4 and 6 likewise return 1292 against 1280.
     */
    public static int getCanvasWidthLandscapeWorkspaceDesc() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1292;
        case 1:
        case 8:
            return 969;
        case 2:
            return 1208;
        case 3:
        case 7:
            return 808;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 300. Type 4 has its own case with 660.
     */
    public static int getCanvasHeightLandscapeWorkspaceDesc() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 6:
            return 600;
        case 1:
        case 8:
            return 450;
        case 3:
        case 7:
            return 300;
        case 4:
            return 660;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Same table as getCanvasWidthLandscapeWorkspaceDesc; type 7 returns 808.
     */
    public static int getCanvasWidthLandscapeWorkspaceDescUndoRedo() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1292;
        case 1:
        case 8:
            return 969;
        case 2:
            return 1208;
        case 3:
        case 7:
            return 808;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 242, shorter than its 300 description height. Type 6 has no case and gets 0.
     */
    public static int getCanvasHeightLandscapeWorkspaceDescUndoRedo() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 484;
        case 1:
        case 8:
            return 363;
        case 3:
        case 7:
            return 242;
        case 4:
            return 564;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Landscape drawing height. Type 7 returns 479; type 6 has no case and gets 0.
     */
    public static int getCanvasHeightLandscapeDrawingWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 719;
        case 1:
        case 8:
            return 540;
        case 3:
        case 7:
            return 479;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Landscape eraser height. Type 7 returns 295; type 6 has no case and gets 0.
     */
    public static int getCanvasHeightLandscapeEraserWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 590;
        case 1:
        case 8:
            return 442;
        case 3:
        case 7:
            return 295;
        case 4:
            return 670;
        case 5:
            return 600;
        }
        return 0;
    }

    /**
     * Returns the portrait height when isPortrait is true, otherwise the landscape one; type 7
     * gives 72 or 60. Type 6 has no case and gets 0 in both orientations.
     */
    public static int getActionBarHeight(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return isPortrait ? 96 : 80;
        case 1:
        case 8:
            return isPortrait ? 72 : 60;
        case 3:
        case 7:
            return isPortrait ? 72 : 60;
        case 5:
            return isPortrait ? 144 : 120;
        }
        return 0;
    }

    /**
     * Unlike getActionBarHeight, type 6 is listed (72 or 80), and types 1 and 8 return 60 whatever
     * the orientation. Type 5 is taller in landscape (195) than in portrait (165).
     */
    public static int getPenActionBarHeight(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return isPortrait ? 96 : 80;
        case 1:
        case 8:
            return 60;
        case 3:
        case 7:
            return isPortrait ? 72 : 60;
        case 5:
            return isPortrait ? 165 : 195;
        case 6:
            return isPortrait ? 72 : 80;
        }
        return 0;
    }

    /**
     * Takes no orientation argument. Type 7 returns 75, and type 6 has no case, so it gets 0.
     */
    public static int getActionBarHeightDesc() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 120;
        case 1:
        case 8:
            return 90;
        case 3:
        case 7:
            return 75;
        case 5:
            return 196;
        }
        return 0;
    }

    /**
     * Type 7 returns 95, the same as getThumbnailHeight. Type 8 differs by one pixel: 102 wide
     * against 101 high.
     */
    public static int getThumbnailWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 76;
        case 1:
            return 57;
        case 3:
        case 7:
            return 95;
        case 5:
            return 90;
        case 6:
            return 105;
        case 8:
            return 102;
        }
        return 0;
    }

    /**
     * Only types 1, 2, 3 and 8 are listed, so type 7 returns 0 here. The table is identical to
     * getLandscapePortraitThumbnailWidth.
     */
    public static int getPortraitPortraitThumbnailWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 1:
        case 8:
            return 57;
        case 2:
            return 76;
        case 3:
            return 67;
        }
        return 0;
    }

    /**
     * Same cases and values as getPortraitPortraitThumbnailWidth; type 7 returns 0.
     */
    public static int getLandscapePortraitThumbnailWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 1:
        case 8:
            return 57;
        case 2:
            return 76;
        case 3:
            return 67;
        }
        return 0;
    }

    /**
     * Thumbnail height. Type 7 returns 95, which makes a square thumbnail with getThumbnailWidth.
     */
    public static int getThumbnailHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 76;
        case 1:
            return 57;
        case 3:
        case 7:
            return 95;
        case 5:
            return 90;
        case 6:
            return 105;
        case 8:
            return 101;
        }
        return 0;
    }

    /**
     * Save width for the first portrait grid layout. Type 7 returns 468, 12 pixels under its 480
     * grid canvas width; type 6 has no case and gets 0.
     */
    public static int getSaveWidthPortraitMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 708;
        case 1:
            return 532;
        case 3:
        case 7:
            return 468;
        case 4:
            return 788;
        case 5:
        case 8:
            return 800;
        }
        return 0;
    }

    /**
     * Type 7 returns 288, so its first portrait grid layout is saved at 468 by 288.
     */
    public static int getSaveHeightPortraitMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 486;
        case 1:
            return 366;
        case 2:
            return 438;
        case 3:
        case 7:
            return 288;
        case 5:
        case 8:
            return 500;
        }
        return 0;
    }

    /**
     * Type 7 returns 231, just under half of the 468 first-layout width. Types 5 and 8 return 537.
     */
    public static int getSaveWidthPortraitMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 351;
        case 1:
            return 263;
        case 3:
        case 7:
            return 231;
        case 5:
        case 8:
            return 537;
        }
        return 0;
    }

    /**
     * Same heights as getSaveHeightPortraitMultigrid1 except types 5 and 8 (537 against 500); type
     * 7 returns 288.
     */
    public static int getSaveHeightPortraitMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 486;
        case 1:
            return 366;
        case 2:
            return 438;
        case 3:
        case 7:
            return 288;
        case 5:
        case 8:
            return 537;
        }
        return 0;
    }

    /**
     * Overall portrait grid save width. Type 7 returns 480; types 5 and 8 return 850.
     */
    public static int getSaveWidthPortraitMultigrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 720;
        case 1:
            return 540;
        case 3:
        case 7:
            return 480;
        case 4:
            return 800;
        case 5:
        case 8:
            return 850;
        }
        return 0;
    }

    /**
     * Type 7 returns 594, the same value type 3 uses, so its portrait grid save area is 480 by
     * 594.
     */
    public static int getSaveHeightPortraitMultigrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 990;
        case 1:
            return 742;
        case 2:
            return 894;
        case 3:
        case 7:
            return 594;
        case 5:
        case 8:
            return 830;
        }
        return 0;
    }

    /**
     * Landscape first grid save width; type 7 returns 276, equal to its landscape first grid
     * canvas width.
     */
    public static int getSaveWidthLandscapeMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 500;
        case 1:
            return 375;
        case 3:
        case 7:
            return 276;
        case 5:
        case 8:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 235, equal to its landscape first grid canvas height.
     */
    public static int getSaveHeightLandscapeMultigrid1() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 242;
        case 1:
            return 182;
        case 3:
        case 7:
            return 235;
        case 5:
        case 8:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 208; types 1 and 8 share 186, and type 6 has no case and gets 0.
     */
    public static int getSaveWidthLandscapeMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 248;
        case 1:
        case 8:
            return 186;
        case 3:
        case 7:
            return 208;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 235, the same as the first landscape layout, so both save layouts are equally
     * tall for that type.
     */
    public static int getSaveHeightLandscapeMultigrid2() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 242;
        case 1:
        case 8:
            return 182;
        case 3:
        case 7:
            return 235;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Overall landscape grid save width; type 7 returns 288.
     */
    public static int getSaveWidthLandscapeMultigrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 512;
        case 1:
        case 8:
            return 384;
        case 3:
        case 7:
            return 288;
        case 5:
            return 537;
        }
        return 0;
    }

    /**
     * Type 7 returns 324, giving a 288 by 324 landscape save area.
     */
    public static int getSaveHeightLandscapeMultigrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return 506;
        case 1:
        case 8:
            return 380;
        case 3:
        case 7:
            return 324;
        case 4:
            return 586;
        case 5:
            return 590;
        }
        return 0;
    }

    /**
     * Padding used when saving grids. Type 7 returns 6, types 1 and 8 return 4, and type 6 has no
     * case, so it gets 0.
     */
    public static int getSavePaddingMultigrid() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 6;
        case 1:
        case 8:
            return 4;
        case 3:
        case 7:
            return 6;
        case 5:
            return 6;
        }
        return 0;
    }

    /**
     * Type 7 returns 213, paired with height 156 from getLauncherThumbnailHeight.
     */
    public static int getLauncherThumbnailWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
        case 6:
            return 292;
        case 1:
        case 8:
            return 219;
        case 3:
        case 7:
            return 213;
        case 5:
            return 320;
        }
        return 0;
    }

    /**
     * Types 1, 3, 7 and 8 all return 156, though they sit in separate cases.
     */
    public static int getLauncherThumbnailHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
        case 6:
            return 208;
        case 1:
        case 8:
            return 156;
        case 3:
        case 7:
            return 156;
        case 5:
            return 230;
        }
        return 0;
    }

    /**
     * Same widths as getCanvasWidthLandscapeWorkspace; type 7 returns 800.
     */
    public static int getCanvasWidthLandscapeLargeWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
        case 6:
            return 1280;
        case 1:
        case 8:
            return 960;
        case 2:
            return 1196;
        case 3:
        case 7:
            return 800;
        case 5:
            return 1920;
        }
        return 0;
    }

    /**
     * Type 7 returns 480, taller than its 315 landscape workspace height, so the large workspace
     * fills the whole landscape short side.
     */
    public static int getCanvasHeightLandscapeLargeWorkspace() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
        case 6:
            return 640;
        case 1:
        case 8:
            return 480;
        case 3:
        case 7:
            return 480;
        case 5:
            return 609;
        }
        return 0;
    }

    /**
     * Color picker size; type 7 returns 37, one pixel more than types 1 and 8.
     */
    public static int getColorPickerSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 49;
        case 1:
        case 8:
            return 36;
        case 3:
        case 7:
            return 37;
        case 5:
            return 60;
        }
        return 0;
    }

    /**
     * Smallest thumbnail margin. Type 7 returns 14; type 6 has no case and gets 0.
     */
    public static int getThumbMinMarginSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 9;
        case 1:
        case 8:
            return 20;
        case 2:
            return 27;
        case 3:
        case 7:
            return 14;
        case 5:
            return 10;
        }
        return 0;
    }

    /**
     * Largest thumbnail margin. Type 7 returns 235, much greater than its minimum of 14.
     */
    public static int getThumbMaxMarginSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 380;
        case 1:
        case 8:
            return 285;
        case 3:
        case 7:
            return 235;
        case 5:
            return 400;
        }
        return 0;
    }

    /**
     * Pen mode dialog vertical position; type 7 returns 88.
     */
    public static int getVerticalPositionForPenModeDialog() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 140;
        case 1:
        case 8:
            return 105;
        case 3:
        case 7:
            return 88;
        case 5:
            return 150;
        }
        return 0;
    }

    /**
     * Types 5 and 6 have no case and get 0. Type 7 returns 60, which exceeds the 50 used by types
     * 0, 2 and 4.
     */
    public static int getPortraitHorizontalPositionForPenModeDialog() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 50;
        case 1:
        case 8:
            return 35;
        case 3:
        case 7:
            return 60;
        }
        return 0;
    }

    /**
     * Type 7 returns 175, about three times its portrait value of 60.
     */
    public static int getLandscapeHorizontalPositionForPenModeDialog() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 270;
        case 1:
        case 8:
            return 220;
        case 3:
        case 7:
            return 175;
        }
        return 0;
    }

    /**
     * Negative results move the dialog left of its anchor: type 7 returns -4, and types 0 and 4
     * return 0, meaning no shift.
     */
    public static int getPortraitHorizontalPositionForEraserModeDialog() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 0;
        case 1:
        case 8:
            return -5;
        case 2:
            return -20;
        case 3:
        case 7:
            return -4;
        }
        return 0;
    }

    /**
     * Type 7 returns 35, so the eraser dialog moves right in landscape while it moves slightly
     * left (-4) in portrait.
     */
    public static int getLandscapeHorizontalPositionForEraserModeDialog() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 100;
        case 1:
        case 8:
            return 55;
        case 2:
            return 70;
        case 3:
        case 7:
            return 35;
        }
        return 0;
    }

    /**
     * Offset for the crop delete point; type 7 returns 13. Type 6 returns 15, under its 19 from
     * getPositionForCropRectPoint.
     */
    public static int getPositionForCropDeleteRectPoint() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 17;
        case 1:
        case 3:
        case 7:
        case 8:
            return 13;
        case 5:
            return 30;
        case 6:
            return 15;
        }
        return 0;
    }

    /**
     * Matches getPositionForCropDeleteRectPoint for types 0 to 4, 7 and 8 (13 for type 7) but is
     * larger for types 5 (40) and 6 (19).
     */
    public static int getPositionForCropRectPoint() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 17;
        case 1:
        case 3:
        case 7:
        case 8:
            return 13;
        case 5:
            return 40;
        case 6:
            return 19;
        }
        return 0;
    }

    /**
     * Only type 5 is listed, with 10; every other type, including 7, gets 0.
     */
    public static int getPositionForMultigridMinus() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 10;
        }
        return 0;
    }

    /**
     * Offset for bitmap rotation; type 7 returns 10.
     */
    public static int getPositionForBitmapRotate() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 16;
        case 1:
        case 8:
            return 12;
        case 3:
        case 7:
            return 10;
        case 5:
            return 24;
        case 6:
            return 12;
        }
        return 0;
    }

    /**
     * Type 7 returns 108, between type 3 (86) and type 1 (129).
     */
    public static int getIconBitmapSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 172;
        case 1:
        case 8:
            return 129;
        case 3:
            return 86;
        case 5:
            return 200;
        case 6:
            return 155;
        case 7:
            return 108;
        }
        return 0;
    }

    /**
     * Type 7 returns 0.75f. The fallback literal 0 is widened to 0.0f, so a caller dividing by
     * this value for an unlisted type gets an infinite or NaN result instead of an exception.
     */
    public static float getRatioForTarget() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 1.0f;
        case 1:
        case 8:
            return 0.75f;
        case 3:
        case 6:
        case 7:
            return 0.75f;
        case 5:
            return 1.0f;
        }
        return 0;
    }

    /**
     * Only types 5 and 6 read isPortrait: type 5 gives 80 or 90, and type 6 gives 0 either way.
     * Type 7 returns 10.
     */
    public static int getBrushDialogArrowPosition(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 45;
        case 1:
        case 8:
            return 10;
        case 3:
        case 7:
            return 10;
        case 5:
            return isPortrait ? 80 : 90;
        case 6:
            return isPortrait ? 0 : 0;
        }
        return 0;
    }

    /**
     * Type 7 returns 160 in both orientations; type 8 is the only listed type whose value changes
     * with orientation by more than 20 (110 against 190).
     */
    public static int getBrushDialogPositionX(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return isPortrait ? 227 : 233;
        case 1:
            return isPortrait ? 170 : 190;
        case 3:
            return isPortrait ? 235 : 235;
        case 5:
            return isPortrait ? 500 : 500;
        case 6:
            return isPortrait ? 300 : 300;
        case 7:
            return isPortrait ? 160 : 160;
        case 8:
            return isPortrait ? 110 : 190;
        }
        return 0;
    }

    /**
     * Type 7 returns 71 or 60. It matches getBrushDialogPositionY for types 0, 2, 3, 4, 6 and 7,
     * and differs for types 1, 5 and 8.
     */
    public static int getMotionPhotoBrushDialogPositionY(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return isPortrait ? 82 : 65;
        case 1:
            return isPortrait ? 65 : 62;
        case 3:
            return isPortrait ? 41 : 30;
        case 5:
            return isPortrait ? 170 : 140;
        case 6:
            return isPortrait ? 70 : 55;
        case 7:
            return isPortrait ? 71 : 60;
        case 8:
            return isPortrait ? 71 : 68;
        }
        return 0;
    }

    /**
     * Type 7 returns 71 in portrait and 60 in landscape; type 5 is lower here (111 or 90) than in
     * the motion photo variant (170 or 140).
     */
    public static int getBrushDialogPositionY(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return isPortrait ? 82 : 65;
        case 1:
            return isPortrait ? 65 : 52;
        case 3:
            return isPortrait ? 41 : 30;
        case 5:
            return isPortrait ? 111 : 90;
        case 6:
            return isPortrait ? 70 : 55;
        case 7:
            return isPortrait ? 71 : 60;
        case 8:
            return isPortrait ? 70 : 58;
        }
        return 0;
    }

    /**
     * Density factor; type 7 returns 1.5f. getPixelFromDP does not always use the same factor:
     * type 3 multiplies by 1.1 there and type 5 by 2.7.
     */
    public static float getDPForTarget() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 2.0f;
        case 1:
            return 1.4f;
        case 3:
            return 1.5f;
        case 5:
            return 3.0f;
        case 6:
            return 1.5f;
        case 7:
            return 1.5f;
        case 8:
            return 1.5f;
        }
        return 0;
    }

    /**
     * Type 7 returns -70.0f in portrait and -20.0f in landscape. Type 6 is 0 in portrait but 177
     * in landscape.
     */
    public static float getHorizontalDlgSelectMargin(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return isPortrait ? -45.0f : -15.0f;
        case 3:
        case 7:
            return isPortrait ? -70.0f : -20.0f;
        case 5:
            return isPortrait ? 0.0f : 0.0f;
        case 6:
            return isPortrait ? 0.0f : 177.0f;
        }
        return 0;
    }

    /**
     * Differs from getHorizontalDlgSelectMargin for types 4 to 7; type 7 returns 60.0f or 80.0f
     * here instead of -70 or -20.
     */
    public static float getDlgSelectMargin(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 8:
            return isPortrait ? -45.0f : 0;
        case 3:
            return isPortrait ? -70.0f : -20.0f;
        case 4:
            return isPortrait ? 0.0f : 35.0f;
        case 5:
            return isPortrait ? -140.0f : -20.0f;
        case 6:
            return isPortrait ? 110.0f : 85.0f;
        case 7:
            return isPortrait ? 60.0f : 80.0f;
        }
        return 0;
    }

    /**
     * Screen width by orientation. Type 7 returns 480.0f or 800.0f, the short and long sides
     * swapping with isPortrait.
     */
    public static float getDeviceWidthPixels(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
            return isPortrait ? 720.0f : 1280.0f;
        case 1:
        case 8:
            return isPortrait ? 540.0f : 960.0f;
        case 2:
            return isPortrait ? 720.0f : 1196.0f;
        case 3:
        case 7:
            return isPortrait ? 480.0f : 800.0f;
        case 4:
            return isPortrait ? 800.0f : 1280.0f;
        case 5:
            return isPortrait ? 1080.0f : 1920.0f;
        case 6:
            return isPortrait ? 720.0f : 1280.0f;
        }
        return 0;
    }

    /**
     * Counterpart of getDeviceWidthPixels; type 7 returns 800.0f or 480.0f. Type 2 is 1184 in
     * portrait, not the 1196 it has as landscape width.
     */
    public static float getDeviceHeightPixels(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
            return isPortrait ? 1280.0f : 720.0f;
        case 1:
        case 8:
            return isPortrait ? 960.0f : 540.0f;
        case 2:
            return isPortrait ? 1184.0f : 720.0f;
        case 3:
        case 7:
            return isPortrait ? 800.0f : 480.0f;
        case 4:
            return isPortrait ? 1280.0f : 800.0f;
        case 5:
            return isPortrait ? 1920.0f : 1080.0f;
        case 6:
            return isPortrait ? 1280.0f : 720.0f;
        }
        return 0;
    }

    /**
     * Fraction used for the scroll area; type 7 returns 0.85f, the largest listed value. Type 6
     * has no case and gets 0.
     */
    public static final float getScrollAreaValue() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 0.52f;
        case 1:
        case 2:
        case 8:
            return 0.55f;
        case 3:
        case 7:
            return 0.85f;
        case 5:
            return 0.5f;
        }
        return 0;
    }

    /**
     * Type 7 returns 6. The fallback is 2 rather than 0, so types 6 and above 8 get 2.
     */
    public static int getMultigridTextBoxHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 2;
        case 1:
        case 3:
        case 7:
        case 8:
            return 6;
        case 5:
            return 2;
        }
        return 2;
    }

    /**
     * Type 7 returns 2; every other listed type returns 0.
     */
    public static final int getMultigridTextPadding() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 0;
        case 3:
        case 7:
            return 2;
        case 5:
            return 0;
        }
        return 0;
    }

    /**
     * Type 7 returns 25. Every other listed type and the fallback return 40.
     */
    public static final int getCopyToBoxOffset() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 40;
        case 3:
        case 7:
            return 25;
        case 5:
        case 6:
            return 40;
        }
        return 40;
    }

    /**
     * Types 0, 1, 2, 6 and 8 use the fallback of 720 or 1280. Type 7 returns 540 or 960, which is
     * wider than its own 480 by 800 device size.
     */
    public static int getPenContainerWidth(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 3:
        case 7:
            return isPortrait ? 540 : 960;
        case 4:
            return isPortrait ? 800 : 1280;
        case 5:
            return isPortrait ? 1080 : 1920;
        }
        return isPortrait ? 720 : 1280;
    }

    /**
     * Type 7 returns 596 in portrait or 314 in landscape. Types 0 and 2 reach the fallback of 992
     * or 498.
     */
    public static int getPenContainerHeight(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 1:
        case 8:
            return isPortrait ? 744 : 373;
        case 3:
        case 7:
            return isPortrait ? 596 : 314;
        case 4:
            return isPortrait ? 992 : 578;
        case 5:
            return isPortrait ? 1800 : 756;
        case 6:
            return isPortrait ? 992 : 430;
        }
        return isPortrait ? 992 : 498;
    }

    /**
     * Types 5 and 6 ignore isPortrait (736 and 490), and so does the fallback of 491. Type 7
     * returns 540 or 960.
     */
    public static int getEraserContainerWidth(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 3:
        case 7:
            return isPortrait ? 540 : 960;
        case 4:
            return isPortrait ? 800 : 1280;
        case 5:
            return 736;
        case 6:
            return 490;
        case 8:
            return isPortrait ? 540 : 960;
        }
        return 491;
    }

    /**
     * Type 7 returns 596 or 326; types 5, 6 and 8 and the fallback return one value for both
     * orientations.
     */
    public static int getEraserContainerHeight(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 1:
            return isPortrait ? 744 : 373;
        case 3:
        case 7:
            return isPortrait ? 596 : 326;
        case 4:
            return isPortrait ? 992 : 578;
        case 5:
            return 410;
        case 6:
            return 273;
        case 8:
            return 230;
        }
        return 274;
    }

    /**
     * Every case and the fallback return 150, so the result is 150 whatever the device type.
     */
    public static int getColorPickerPopupWidth() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
            return 150;
        case 5:
            return 150;
        }
        return 150;
    }

    /**
     * Every case and the fallback return 100, so the popup is 150 by 100 for all types.
     */
    public static int getColorPickerPopupHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 7:
        case 8:
            return 100;
        case 5:
            return 100;
        }
        return 100;
    }

    /**
     * Type 7 returns 0. Type 8 changes the most with orientation, 10 against 206.
     */
    public static int getPenPopupMarginBottom(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return 142;
        case 1:
        case 3:
        case 7:
            return 0;
        case 5:
            return isPortrait ? 10 : 0;
        case 6:
            return 10;
        case 8:
            return isPortrait ? 10 : 206;
        }
        return 142;
    }

    /**
     * Portrait returns 0 for every type, including the fallback; in landscape, type 7 returns 37
     * and type 4 returns 250.
     */
    public static int getPenPopupMarginLeft(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return isPortrait ? 0 : 50;
        case 1:
        case 8:
            return isPortrait ? 0 : 50;
        case 3:
        case 7:
            return isPortrait ? 0 : 37;
        case 4:
            return isPortrait ? 0 : 250;
        case 5:
            return isPortrait ? 0 : 50;
        }
        return isPortrait ? 0 : 50;
    }

    /**
     * Takes no orientation. Type 7 returns -364, a large negative margin that places the popup
     * below its parent's bottom edge.
     */
    public static int getEraserPopupMarginBottom() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
            return 142;
        case 3:
            return 106;
        case 5:
            return -10;
        case 6:
            return -40;
        case 7:
            return -364;
        case 8:
            return 5;
        }
        return 142;
    }

    /**
     * Types 5 to 8 ignore isPortrait. Type 7 returns -220, moving the popup left of its container.
     */
    public static int getEraserPopupMarginLeft(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return isPortrait ? 0 : 726;
        case 1:
            return isPortrait ? 100 : 600;
        case 3:
            return isPortrait ? 0 : 420;
        case 4:
            return isPortrait ? 150 : 770;
        case 5:
            return isPortrait ? 0 : 0;
        case 6:
            return isPortrait ? -85 : -85;
        case 7:
            return isPortrait ? -220 : -220;
        case 8:
            return isPortrait ? -155 : -155;
        }
        return isPortrait ? 0 : 726;
    }

    /**
     * Type 7 returns 0 or 120. Types 6 and 7 differ: type 6 has no case and gets the fallback of 0
     * or 726.
     */
    public static int getEraserPopupMarginTop(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
            return isPortrait ? 0 : 211;
        case 1:
        case 8:
            return isPortrait ? 0 : 162;
        case 3:
        case 7:
            return isPortrait ? 0 : 120;
        case 4:
            return isPortrait ? 0 : 288;
        case 5:
            return isPortrait ? 0 : 200;
        }
        return isPortrait ? 0 : 726;
    }

    /**
     * Used only for landscape pen popups. Type 7 returns 0; types 0 and 4 shift up by 12.
     */
    public static int getPenPopupLandMarginTop() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return -12;
        case 1:
        case 8:
            return -8;
        case 5:
            return -22;
        case 6:
            return 100;
        case 7:
            return 0;
        }
        return 0;
    }

    /**
     * Type 7 returns 480 or 800, the full screen width. Types 1 and 8 return 712 or 1272, wider
     * than their 540 by 960 screens.
     */
    public static int getBottomViewWidth(boolean isPortrait) {
        switch (CURRENT_DEVICE_TYPE) {
        case 1:
        case 8:
            return isPortrait ? 712 : 1272;
        case 3:
        case 7:
            return isPortrait ? 480 : 800;
        case 4:
            return isPortrait ? 800 : 1280;
        case 5:
            return isPortrait ? 1080 : 1920;
        }
        return isPortrait ? 720 : 1280;
    }

    /**
     * Type 7 returns 96. Type 8 returns 107 here but 142 from getBottomViewHeight.
     */
    public static int getSignatureBottomViewHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 4:
            return 142;
        case 3:
        case 7:
            return 96;
        case 5:
            return 220;
        case 6:
        case 8:
            return 107;
        }
        return 142;
    }

    /**
     * Type 7 returns 96. Types 2 and 6 reach different values: 2 uses the 142 fallback and 6
     * returns 107.
     */
    public static int getBottomViewHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 4:
        case 8:
            return 142;
        case 3:
        case 7:
            return 96;
        case 5:
            return 220;
        case 6:
            return 107;
        }
        return 142;
    }

    /**
     * Pen bottom view height; type 7 returns 96, and types 1 and 8 return 106, shorter than their
     * 142 in getBottomViewHeight.
     */
    public static int getPenBottomViewHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 4:
            return 142;
        case 1:
        case 8:
            return 106;
        case 3:
        case 7:
            return 96;
        case 5:
            return 142;
        case 6:
            return 117;
        }
        return 142;
    }

    /**
     * Landscape always yields 0 because the device switch runs only when isPortrait is true. In
     * portrait, type 7 gives 37 and type 6 gives 0.
     */
    public static int getStatusBarHeight(boolean isPortrait) {
        if (isPortrait) {
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 4:
            case 8:
                return 50;
            case 3:
            case 7:
                return 37;
            case 5:
                return 50;
            case 6:
                return 0;
            }
            return 50;
        }
        return 0;
    }

    /**
     * Multiplies in float and casts to int, which drops the fraction toward zero. For type 7 with
     * dp 15: 15 * 1.5f = 22.5, returned as 22; dp -15 gives -22. Unlisted types get 0 whatever dp
     * is.
     */
    public static int getPixelFromDP(int dp) {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 2:
        case 4:
            return (int) (dp * 2.0f);
        case 1:
            return (int) (dp * 1.4f);
        case 3:
            return (int) (dp * 1.1f);
        case 5:
            return (int) (dp * 2.7f);
        case 6:
            return (int) (dp * 1.5f);
        case 7:
            return (int) (dp * 1.5f);
        case 8:
            return (int) (dp * 1.5f);
        }
        return 0;
    }

    /**
     * Integer factor, not a float. Type 7 falls to the default of 1, although getDPForTarget
     * reports 1.5f for the same type.
     */
    public static int getDPtoPixel() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 4:
            return 2;
        case 5:
            return 3;
        default:
            return 1;
        }
    }

    /**
     * Type 7 reaches the fallback of 17.5f; the left margin can be half a pixel larger than the
     * right, as for types 6 and 8 (23.5 against 23).
     */
    public static float getFrame02marginLeft() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
            return 29;
        case 5:
            return 17.5f;
        case 6:
            return 23.5f;
        case 8:
            return 23.5f;
        }
        return 17.5f;
    }

    /**
     * Type 7 reaches the fallback of 17, so its frame margins are 17.5 left and 17 right.
     */
    public static float getFrame02marginRight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
            return 29;
        case 5:
            return 17;
        case 6:
            return 23;
        case 8:
            return 23;
        }
        return 17;
    }

    /**
     * Type 7 returns 160, larger than its getBeforSplitPortrait value of 90.
     */
    public static int getAfterSplitPortrait() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 356;
        case 6:
            return 239;
        case 7:
            return 160;
        case 8:
            return 178;
        }
        return 360;
    }

    /**
     * Type 7 returns 90; the fallback of 265 equals the type 5 value.
     */
    public static int getBeforSplitPortrait() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 265;
        case 6:
            return 148;
        case 7:
            return 90;
        case 8:
            return 129;
        }
        return 265;
    }

    /**
     * Type 7 returns 150; the fallback of 500 equals the type 5 value.
     */
    public static int getBeforSplitLand() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 500;
        case 6:
            return 316;
        case 7:
            return 150;
        case 8:
            return 250;
        }
        return 500;
    }

    /**
     * Type 7 returns 264. The fallback is 650, not the 636 listed for type 5, so the two are not
     * interchangeable.
     */
    public static int getAfterSplitLand() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 636;
        case 6:
            return 425;
        case 7:
            return 264;
        case 8:
            return 318;
        }
        return 650;
    }

    /**
     * Only types 5 and 6 are listed; type 7 reaches the fallback of 13, the same as type 5.
     */
    public static int getTextSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 13;
        case 6:
            return 16;
        }
        return 13;
    }

    /**
     * Type 7 returns 0; only type 5 gives a nonzero offset, 5.
     */
    public static int getGrayBackgroundLandTop() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 5;
        case 6:
            return 0;
        }
        return 0;
    }

    /**
     * Type 7 returns 18.5f. Types 5 and 8 share 23, and the fallback is 26.
     */
    public static float getBrushSizeCircle() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
        case 8:
            return 23;
        case 6:
            return 20;
        case 7:
            return 18.5f;
        }
        return 26;
    }

    /**
     * Type 7 returns 3, the same as type 5; the fallback is 5.
     */
    public static float getBrushSizeCircleRadius() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 3;
        case 6:
            return 2;
        case 7:
            return 3;
        }
        return 5;
    }

    /**
     * Only type 6 has a case, returning 78; all other types, type 7 included, get 71.
     */
    public static int getSplitHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 6:
            return 78;
        }
        return 71;
    }

    /**
     * Type 7 returns 0; only type 5 has a nonzero value, 4.
     */
    public static int getCropGraybackground() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 4;
        case 6:
            return 0;
        }
        return 0;
    }

    /**
     * Only type 5 allows 10 stickers per portrait page; type 7 gets 8.
     */
    public static int getStickerMaxNumPerPagePortrait() {
        switch (CURRENT_DEVICE_TYPE) {
        case 5:
            return 10;
        }
        return 8;
    }

    /**
     * Only type 7 is listed, so under the current type this returns 5 instead of the usual 6.
     */
    public static int getStickerMaxNumPerPageLand() {
        switch (CURRENT_DEVICE_TYPE) {
        case 7:
            return 5;
        }
        return 6;
    }

    /**
     * Type 8 alone returns 0; type 7 takes the default of 4.
     */
    public static int getFrameHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 8:
            return 0;
        default:
            return 4;
        }
    }

    /**
     * Type 7 returns 16. Types 5 and 6 and the fallback return 40, twice the 20 used by types 0,
     * 1, 2, 4 and 8.
     */
    public static final int getCropTouchTypeOffset() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 20;
        case 3:
        case 7:
            return 16;
        case 5:
        case 6:
            return 40;
        }
        return 40;
    }

    /**
     * Portrait and landscape use separate switches with the same grouping. Type 7 returns 441 or
     * 316, and unlisted types get those same values.
     */
    public static final int getPredictiveTextOffset(boolean isPortrait) {
        if(isPortrait) {
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 333;
            case 3:
            case 7:
                return 441;
            case 5:
            case 6:
                return 738;
            }
            return 441;
        } else {
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 238;
            case 3:
            case 7:
                return 316;
            case 5:
            case 6:
                return 534;
            }
            return 316;
        }
    }

    /**
     * State ends up as 0, 1, 16 or 17, and each has a case whose every path returns. For example,
     * type 7 in portrait with predictive text on gives state 17 and returns 480; landscape with it
     * off gives state 0 and returns 173.
     */
    public static final int getSignatureSipOffset(boolean isPortrait, boolean isPredictiveOn) {
        // bit 0: portrait, bit 4: predictive text on
        int state = 0;

        if(isPortrait) {
            ++state;
        }

        if(isPredictiveOn) {
            state += 16;
        }

        // Each outer case falls back to the type 3 and 7 value when the device type is unlisted.
        // The return 0 after the switch is never reached, because all four possible states are
        // handled.
        switch (state) {
        case 0:
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 131;
            case 3:
            case 7:
                return 173;
            case 5:
            case 6:
                return 312;
            }
            return 173;

        case 1:
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 226;
            case 3:
            case 7:
                return 393;
            case 5:
            case 6:
                return 515;
            }
            return 393;

        case 16:
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 194;
            case 3:
            case 7:
                return 255;
            case 5:
            case 6:
                return 419;
            }
            return 255;

        case 17:
            switch (CURRENT_DEVICE_TYPE) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 8:
                return 289;
            case 3:
            case 7:
                return 480;
            case 5:
            case 6:
                return 644;
            }
            return 480;

        }
        return 0;
    }

    /**
     * Type 7 yields 0.161f in portrait and 0.465f in landscape, and unlisted types get 1.0f. The
     * chosen ratio is written to the debug log on each call, so calling this in a draw loop
     * produces a log line per frame.
     */
    public static float getSignatureTextRatio(boolean isPortrait) {
        float signatureTextScaleRatio;

        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            signatureTextScaleRatio = isPortrait ? 0.43f : 0.422f;
            break;

        case 3:
        case 7:
            signatureTextScaleRatio = isPortrait ? 0.161f : 0.465f;
            break;

        case 5:
        case 6:
            signatureTextScaleRatio = isPortrait ? 0.392f : 1.0f;
            break;

        default:
            signatureTextScaleRatio = 1.0f;
            break;
        }
        QuramUtil.LogD("Cheus, getSignatureTextRatio : " + signatureTextScaleRatio);

        return signatureTextScaleRatio;
    }

    /**
     * Types 5 and 6 return 100. The fallback of 150 is larger than any listed value, so an
     * unlisted type gets the strictest minimum.
     */
    public static int getSignatureMinimumSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 50;
        case 3:
        case 7:
            return 50;
        case 5:
        case 6:
            return 100;
        }
        return 150;
    }

    /**
     * Type 7 returns 71; types 5 and 6 and the fallback return 113.
     */
    public static int getSignatureMinimumHeight() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 71;
        case 3:
        case 7:
            return 71;
        case 5:
        case 6:
            return 113;
        }
        return 113;
    }

    /**
     * Types 0, 1, 2, 4 and 8 return 1.3f. Every other type, 7 included, gets 0.525f from its case
     * or from the fallback.
     */
    public static float getSignatureTextScale() {
        switch (CURRENT_DEVICE_TYPE) {
        case 0:
        case 1:
        case 2:
        case 4:
        case 8:
            return 1.3f;
        case 3:
        case 7:
            return 0.525f;
        case 5:
        case 6:
            return 0.525f;
        }
        return 0.525f;
    }

    /**
     * Only type 8 is listed, returning 27.0f; type 7 and all others get 52.8f.
     */
    public static float getSignatureMinTextSize() {
        switch (CURRENT_DEVICE_TYPE) {
        case 8:
        return 27.0f;
        }
        return 52.8f;
    }
}
