/*
 * Holds the editor's shared settings and lookup tables: image size limits, storage paths, content
 * provider URIs and columns, request codes, broadcast actions, preference keys, logging screen and
 * event ids, and the numeric ids of effects, buttons and states. Switch-based lookups turn those
 * numeric ids into string resources, view ids, states or colour temperatures. Besides constants,
 * it keeps mutable state for the whole process. The main piece is the effect button order
 * sEffectButtonOrder, which setEffectButtonOrder, insert, delete, updateGPUSupport and
 * getSubButtonOrderForEffects all read or change; the CPU effect list is rebuilt by
 * updateCPUEffects. getMainButtonOrder and getSubButtonOrder give the bottom bar its layout, and
 * the effects bar is copied from the shared order.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseIntArray;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Every member is static except those of the nested EffectButtonInfo. Any value or list changed
 * here is therefore seen by all code in the process until it is changed again.
 */
public class Constants {
    /**
     * Image size limits.
     */
    public static final int MAX_PREVIEW_SIZE = 2048 * 1024; // 2M
    /**
     * 720 * 1024 is 737,280, a little over a third of MAX_PREVIEW_SIZE's 2,097,152. The PNG limit
     * below, 2304 * 900 = 2,073,600, sits just under the general one.
     */
    public static final int MAX_PREVIEW_SIZE_SUPERIMPOSE = 720 * 1024;
    // only for PNG
    public static final int MAX_PREVIEW_SIZE_SUPERIMPOSE_PNG = 2304 * 900;
    /**
     * Utils.isLiteVersion() is called once, when the class initializes. The limit therefore stays
     * 8,388,608 or 12,582,912 for the life of the process, even if that call would later answer
     * differently.
     */
    public static final int MAX_ORIGINAL_SIZE = Utils.isLiteVersion() ? 8 * 1024 * 1024
            : 12 * 1024 * 1024; // 8M Lite Version or 12M
    public static final int MAX_RECENT_STICKERS = 30;

    /**
     * Both save directories are built once at class load from the external storage root plus a
     * fixed DCIM subfolder. They are plain strings: nothing here creates the folders or checks
     * that they exist.
     */
    public static final String MOTION_PHOTO_SAVE_DIR = Environment
            .getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String MOTION_GRACE_PHOTO_SAVE_DIR = Environment
            .getExternalStorageDirectory().toString() + "/DCIM/Collage";

    public static final int MAX_SEEK = 100;
    public static final int MAX_STICKER_COUNT = 10;

    /**
     * Authority
     */
    public static final String AUTHORITY = "com.samsung.cmh";
    public static final Uri AUTHORITY_URI = Uri
            .parse("content://" + AUTHORITY);
    /**
     * Table Information
     */

    public static final String VISUALART_TABLE_NAME = "visualart";
    public static final Uri VISUALART_TABLE_URI = Uri.withAppendedPath(
            AUTHORITY_URI, VISUALART_TABLE_NAME);
    /**
     * Column names are plain strings with no compile-time link to the provider. Each must match
     * the provider's column name exactly, or a query using it fails only when it runs.
     */
    public static final String VISUALART_TYPE = "type";
    public static final String VISUALART_CREATION_TIME = "creation_time";
    public static final String VISUALART_TITLE = "title";
    public static final String VISUALART_COVER = "cover";
    public static final String VISUALART_MEDIA_COUNT = "media_count";

    public static final String FIELD_CLOUD_THUMB_PATH = "cloud_thumb_path";

    /**
     * Files tables
     */
    public static final String FILES_TABLE_NAME = "files";
    public static final Uri FILES_TABLE_URI = Uri.withAppendedPath(
            AUTHORITY_URI, FILES_TABLE_NAME);
    public static final String VISUALART_FILE_ID = "fileid";
    public static final String VISUALART_MEDIA_ID = "media_id";

    public static final String FIELD_CLOUD_ID = "cloud_id";

    public static final int TYPE_360 = 101;
    public static final int TYPE_NONE = 0;
    
    //Constants are used to define menu items
    public static final int CONTEXT_MENU_ITEM_UNDOALL = 100;
 	/**
 	 * The context menu item ids run 100 to 103 in a row. A new item needs a value outside that
 	 * run.
 	 */
 	public static final int CONTEXT_MENU_ITEM_REDOALL = 101;
 	public static final int CONTEXT_MENU_ITEM_PREVIOUS = 102;
 	public static final int CONTEXT_MENU_ITEM_HISTORY = 103;

    /**
     * The nine request codes (0, 1, 3, 5, 6, 7, 9, 13 and 9999) all differ. Keep any new code
     * distinct from these so that one result cannot be taken for another.
     */
    public static final int REQUEST_ADD_IMAGE = 0;
    public static final int REQUEST_CAPTURE_IMAGE = 1;
    public static final int REQUEST_EFFECT_DOWNLOAD = 3;
    public static final int REQUEST_ADD_IMAGE_SUPERIMPOSE = 5;
    public static final int REQUEST_ADD_IMAGE_FROM_LAUNCHER = 6;
    public static final int REQUEST_ADD_IMAGE_AFTER_BACK = 7;
    public static final int REQUEST_WATER_MARK_EDIT_STRING = 9;
    public static final int REQUEST_STICKER_MANAGER = 13;

    public static final int REQUEST_MANAGE_OVERLAY_PERMISSION = 9999;

    /**
     * Action strings are compared by exact text. Each one must match, character for character, the
     * string used by the other side of the broadcast or intent.
     */
    public static final String INTENT_CHANGE_PLAYER = "android.intent.action.CHANGE_PLAYER_VIA_EASY_SHARE";
    public static final String INTENT_MOBILE_PRINT = "android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE";
    public static final String PERSONAL_PAGE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";
    public static final String LAB_FILTER_ENABLE = "com.sec.android.mimage.photoretouching.ENABLE_3D_STICKER";
    public static final String LAB_FILTER_DISABLE = "com.sec.android.mimage.photoretouching.DISABLE_3D_STICKER";
    public static final String EFFECT_PREF = "effect";
    public static final String EFFECTS_DATA = "effects_data";
    public static final String DECORATION = "Decoration";
    public static final String DECORATION_APPLY = "Decoration_Apply";
    public static final String DE_DRAWING = "Draw";
    public static final String DE_IMAGE = "Image";
    public static final String DE_STICKER = "Sticker";
    public static final String DE_SHARED_PREF = "decoration_pref";
    public static final String RESET = "Reset";
    public static final String MORE_ACTIONS_PACKAGE_NAME = "more_actions_package_name";

    public static final String STICKER_STATE_SPE_PREF_KEY = "is_in_spe_sticker_state";
    public static final String STICKER_STATE_PE_PRO_PREF_KEY = "is_in_pe_pro_sticker_state";
    public static final String STICKER_SHOW_RED_DOT_PREF_KEY = "show_red_dot";
    public static final String STICKER_SHOW_EXTRA_PROCESS_TO_GALLERY = "extra_process_no";
    public static final String STICKER_SHOW_RED_DOT_KEY_TO_GALLERY = "show_dot";
    public static final String STICKER_STRING_PREF_STRING_DELIMITER = "/";
    public static final String STICKER_SHOW_RED_DOT_PACKAGES_PREF_KEY = "show_red_dot_packages";
    public static final String STICKER_RED_DOT_SHARED_PREF = "sticker_red_dot_pref";
    public static final String STICKER_RED_DOT_GALLERY_BROADCAST_ACTION = "com.sec.android.mimage.photoretouching.SHOW_RED_DOT";
    public static final String STICKER_CENTER_BROADCAST_ACTION = "samsung.stickercenter.intent.PROCESS_COMPLETE";

    /**
     * 1e-9 is far smaller than the spacing between floats near 1.0, which is about 1.2e-7. For
     * values of that size, a difference below EPSILON can only be zero.
     */
    public static final float EPSILON = 0.000000001f;

    /* Logging Feature ID */
    public static final String PHOTOEDITOR_DECORATION_FEATURE_ID = "D100";
    /**
     * Within each pair, the undo id is one above its redo id: E102 against E101 for the "all"
     * pair, and E104 against E103 for the single step pair. Keep that pairing when adding ids.
     */
    public static final String UNDO_ALL_FEATURE_ID = "E102";
    public static final String REDO_ALL_FEATURE_ID = "E101";
    public static final String UNDO_FEATURE_ID = "E104";
    public static final String REDO_FEATURE_ID = "E103";
    public static final String ADJUSTMENT_FEATURE_STRING = "E800";
    public static final String ORIGINAL_IMAGE_FEATURE_ID = "E106";
    public static final String EDIT_STEP_FEATURE_ID = "E105";

    /* Date sticker ids */
    public static final int DATE_STICKER_1 = 1;
    /**
     * These ids start at 1, while the resource name constants below are numbered from 0.
     */
    public static final int DATE_STICKER_2 = 2;
    public static final int DATE_STICKER_3 = 3;
    public static final int DATE_STICKER_4 = 4;
    public static final int DATE_STICKER_5 = 5;

    public static final String ADD_DATE_STICKER_0_RES_NAME = "preset_preview_1_thumb";
    public static final String ADD_DATE_STICKER_1_RES_NAME = "preset_preview_2_us";
    public static final String ADD_DATE_STICKER_2_RES_NAME = "preset_preview_3_us";
    public static final String ADD_DATE_STICKER_3_RES_NAME = "preset_preview_4_us";
    public static final String ADD_DATE_STICKER_4_RES_NAME = "preset_05_onlybrand_240";

    /**
     * Holds the same string as ADD_DATE_STICKER_0_RES_NAME, so both constants name one resource.
     */
    public static final String ADD_DATE_RES_NAME = "preset_preview_1_thumb";
    public static final String ADD_IMAGE_RES_NAME = "gallery_ic_add";
    public static final int ADD_IMAGE_STICKER = 0;
    public static final int LAYER_ADD_ID = 268435456;

    /**
     * Sits four above LAYER_ADD_ID. Both layer ids are far above every button and state id in this
     * class (the largest of those is 589872), so neither can equal one of them.
     */
    public static final int LAYER_SUPER_IMPOSE_ID = 268435460;

    // Maps an effect/button id to its label string; unknown ids give -1.
    public static int getStringResource(int buttonID) {
        // R.string.red is the starting value. Cases 2052, 589842 and 589858 break without
        // assigning, so only those three ids return it. For example, getStringResource(589842)
        // gives R.string.red, while an id with no case, such as 7, reaches default and gets -1.
        int resourseID = R.string.red;

        switch (buttonID) {
            case 2049:
                resourseID = R.string.brightness;
                break;
            case 2050:
                resourseID = R.string.contrast;
                break;
            case 2051:
                resourseID = R.string.saturation;
                break;
            case 2052:
            case 589842:
            case 589858:
                break;
            // Green comes back for 2053, 589843 and 589861, and blue for 2064, 589844 and 589862.
            // The mapping is not one-to-one, so a label cannot be turned back into a single id.
            case 2053:
                resourseID = R.string.green;
                break;
            case 2055:
                resourseID = R.string.temperature;
                break;
            case 2056:
                resourseID = R.string.hue;
                break;
            case 2064:
                resourseID = R.string.blue;
                break;
            case 2065:
                resourseID = R.string.exposure;
                break;
            case 2080:
                resourseID = R.string.white_bal;
                break;
            case 2081:
                resourseID = R.string.white_balance_auto;
                break;
            case 2082:
                resourseID = R.string.white_balance_daylight;
                break;
            case 2083:
                resourseID = R.string.white_balance_cloudy;
                break;
            case 2084:
                resourseID = R.string.white_balance_incandescent;
                break;
            case 2085:
                resourseID = R.string.white_balance_fluorescent;
                break;
            case 2086:
                resourseID = R.string.white_balance_kelvin;
                break;
            // 4170 is the same value as EFFECT_AUTO, so the auto effect button gets this label.
            case 4170:
                resourseID = R.string.auto;
                break;
            case 8193:
                resourseID = R.string.red_eye_fix;
                break;
            case 8194:
                resourseID = R.string.lightning;
                break;
            case 8195:
                resourseID = R.string.smooth_skin;
                break;
            case 8196:
                resourseID = R.string.bg_blur;
                break;
            case 8197:
                resourseID = R.string.eyes;
                break;
            case 8198:
                resourseID = R.string.face;
                break;
            case 8199:
                resourseID = R.string.leg_length;
                break;
            case 262144:
                resourseID = R.string.draw;
                break;
            // The spot colour id 458784 and the three tool ids after it are the ids that getTools
            // works with: its mask maps this whole block to 458752, and it returns 458785 to
            // 458787.
            case 458784:
                resourseID = R.string.spot_color;
                break;
            case 458785:
                resourseID = R.string.add_color;
                break;
            case 458786:
                resourseID = R.string.remove_color;
                break;
            case 458787:
                resourseID = R.string.erase;
                break;
            // Every id from 589840 to 589872 falls in the block that getTools masks down to
            // 589824, which is the fifth main state in getMainButtonOrder. The labels in this
            // block are picked one case at a time, with no arithmetic on the id.
            case 589840:
                resourseID = R.string.tone_curve;
                break;
            case 589841:
                resourseID = R.string.parametric;
                break;
            case 589843:
                resourseID = R.string.green;
                break;
            case 589844:
                resourseID = R.string.blue;
                break;
            case 589856:
                resourseID = R.string.color_tuning;
                break;
            case 589857:
                resourseID = R.string.blackandwhite;
                break;
            case 589859:
                resourseID = R.string.orange;
                break;
            case 589860:
                resourseID = R.string.yellow;
                break;
            case 589861:
                resourseID = R.string.green;
                break;
            case 589862:
                resourseID = R.string.blue;
                break;
            case 589863:
                resourseID = R.string.navy;
                break;
            case 589864:
                resourseID = R.string.purple;
                break;
            case 589865:
                resourseID = R.string.color_1;
                break;
            case 589866:
                resourseID = R.string.color_2;
                break;
            case 589867:
                resourseID = R.string.color_3;
                break;
            case 589868:
                resourseID = R.string.select_color;
                break;
            case 589872:
                resourseID = R.string.backlight;
                break;
            default:
                resourseID = -1;
                break;
        }

        return resourseID;
    }

    /**
     * The given list is kept by reference, not copied. Later changes made through either reference
     * are seen by insert, delete, updateGPUSupport and getSubButtonOrderForEffects. Passing null
     * makes those methods throw NullPointerException.
     */
    public static void setEffectButtonOrder(ArrayList<Integer> mOrder) {
        sEffectButtonOrder = mOrder;
    }

    /**
     * Reads the theme's action bar size and converts it to pixels for the current display. For
     * example, a theme value of 56dp on a display with density 3.0 gives 168.
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 100;
        TypedValue typedValue = new TypedValue();

        // resolveAttribute returns false when the theme has no such attribute. The method then
        // returns the fixed 100, which is a pixel count that is not scaled for density.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize,
                typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, context.getResources()
                            .getDisplayMetrics());

        return actionBarHeight;
    }

    /**
     * Maps decoration bar views to states; any other view id gives -1. The main add image button
     * maps to 524288, which is the decoration main state in getMainButtonOrder. The sub buttons
     * map to the nearby states 524289 to 524298.
     */
    public static int getStateFromViewId(int viewId) {
        int state = -1;
        switch (viewId) {
            case R.id.sub_btn_decoration_text:
                state = 524291;
                break;
            case R.id.sub_btn_decoration_sticker:
                state = 524290;
                break;
            case R.id.sub_btn_decoration_drawing:
                state = 524292;
                break;
            case R.id.sub_btn_decoration_cover:
                state = 524298;
                break;
            case R.id.sub_btn_decoration_add_image:
                state = 524289;
                break;
            case R.id.add_image_main_btn:
                state = 524288;
                break;
        }
        return state;
    }

    /**
     * Only state 524288 maps back to a view. getViewIdFromState(524290) gives -1, even though
     * getStateFromViewId produces 524290 from the sticker button, so the two methods are inverses
     * only for the main button.
     */
    public static int getViewIdFromState(int state) {
        int viewId = -1;
        switch (state) {
            case 524288:
                viewId = R.id.add_image_main_btn;
                break;
        }
        return viewId;
    }

    /**
     * Stays null until setMappingIds is called. Package-private, so only code in this package can
     * assign it directly.
     */
    static SparseIntArray mappingGPUIds;

    /**
     * Returns the stored instance itself. Changes made to it by the caller are seen by every other
     * reader, and the result is null before setMappingIds.
     */
    public static SparseIntArray getMappingIds() {
        return mappingGPUIds;
    }

    /**
     * Appends each id that is not already in the order, keeping the input's order. Because
     * contains is checked again after every add, a value repeated in cpuorders is added only once.
     * A null argument throws NullPointerException at size().
     */
    public static void insert(ArrayList<Integer> cpuorders) {
        for (int i = 0; i < cpuorders.size(); i++) {
            if (!sEffectButtonOrder.contains(cpuorders.get(i))) {
                sEffectButtonOrder.add(cpuorders.get(i));
            }
        }
    }

    /**
     * Takes out of the shared order every id listed in cpuorders. Ids that are not present are
     * skipped.
     */
    public static void delete(ArrayList<Integer> cpuorders) {
        for (int i = 0; i < cpuorders.size(); i++) {
            if (sEffectButtonOrder.contains(cpuorders.get(i))) {
                // get returns an Integer, so remove(Object) is chosen: it removes by value, not by
                // index, and only the first match. insert never creates duplicates, so one removal
                // is enough for ids it added.
                sEffectButtonOrder.remove(cpuorders.get(i));
            }
        }
    }

    /**
     * Preset white balance buttons map to kelvin values, using the labels from getStringResource.
     * Incandescent (2084) gives 2800, fluorescent (2085) 4000, daylight (2082) 5500 and cloudy
     * (2083) 6500.
     */
    public static int getTemperature(int buttonId) {
        int temperature;
        switch (buttonId) {

            case 2084:
                temperature = 2800;
                break;

            case 2085:
                temperature = 4000;
                break;

            case 2082:
                temperature = 5500;
                break;

            case 2083:
                temperature = 6500;
                break;
            // Auto (2081) and any unknown id both fall to the default of 2300. This works before
            // the field's declaration line because the value is a compile-time constant and is
            // inlined.
            case 2081:
            default:
                temperature = Constants.WHITE_BALANCE_DEFAULT_TEMPERATURE;
                break;
        }
        return temperature;
    }

    /**
     * Every preset from getTemperature (2800 to 6500) lies inside the range 2300 to 10000. The
     * default, 2300, equals the minimum, so it sits at the very bottom of that range.
     */
    public static final int WHITE_BALANCE_MAX_TEMPERATURE = 10000;
    public static final int WHITE_BALANCE_MIN_TEMPERATURE = 2300;
    public static final int WHITE_BALANCE_DEFAULT_TEMPERATURE = 2300;

    /**
     * The 18 set here does not survive class initialization. The static block below sets this
     * field to the size of the new empty cpuorder, which is 0, and only updateCPUEffects changes
     * it after that.
     */
    public static int NO_OF_DOWNLOAD_CPU = 18;
    /**
     * Together with EFFECT_FIRST_PRELOAD_GPU, this covers ids 4098 to 4112 inclusive. Both
     * updateGPUSupport and getSubButtonOrderForEffects loop over exactly that range.
     */
    public static int NO_OF_PRELOAD_GPU = 15;
    
    /**
     * These flags are public, mutable and process-wide. A value set by one screen stays in place
     * for every later reader until some code sets it back.
     */
    public static boolean USE_ORIGINAL_FOR_IDLE = true;
    
    public static boolean isLassoCropped = false;
    public static boolean isDngImage = false;
    public static boolean isPngImage = false;
    public static boolean isHeifImage = false;
    /**
     * These run in textual order before the static block, so both lists are null for a moment; the
     * block below then creates them.
     */
    public static ArrayList<Integer> sEffectButtonOrder = null;
    public static ArrayList<Integer> cpuorder = null;

    static {
        // Both fields were just set to null above, so both null checks pass here and each list
        // starts out empty.
        if (sEffectButtonOrder == null) {
            sEffectButtonOrder = new ArrayList<>();
        }
        if (cpuorder == null) {
            cpuorder = new ArrayList<>();
            // cpuorder is still empty here, so this sets NO_OF_DOWNLOAD_CPU to 0.
            NO_OF_DOWNLOAD_CPU = cpuorder.size();
        }
    }

    public static final String packageName = "com.sec.android.mimage.photoretouching";
    /**
     * Adding a File to a String uses the File's path text. The result is the external storage
     * root, then a separator, then a folder name that starts with a dot. It is fixed once at class
     * load.
     */
    public static final String FILE_DIRECTORY = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "._lpetemp";
    public static boolean ENABLE_3DSTICKERS = false;

    /**
     * These logging strings are not final, so they are not compile-time constants. They cannot be
     * used as switch case labels, and any code can reassign them. Several hold the same value:
     * "833" is also used by STICKER_SCREEN_ID, SELECT_STICKER_SCREEN and
     * STICKER_DOWNLOAD_TAB_SCREEN_ID.
     */
    public static String SPE_SELECT_STICKER_SCREEN = "833";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_STICKER_ID = "8331";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_STICKER_EVENT_NAME = "Select sticker";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_TAB_ID = "8332";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_TAB_EVENT_NAME = "Select sticker tab";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_RECENT_TAB_ID = "8335";
    public static String CHINA_SPE_SELECT_STICKER_SCREEN_SELECT_RECENT_TAB_EVENT_NAME = "Recent";

    public static String AGIF_DECORATION = "decoration";
    public static String DEPTH_MAP_SEEKBAR_EVENT_NAME = "Adjust depth";

    /*
     * Sa Ids Start
     */
    public static String SCREEN_MAIN = "811";
    public static String SCREEN_ADJUSTMENT = "813";
    public static String SCREEN_PERSPECTIVE = "814";
    public static String SCREEN_TONE = "816";
    public static String SCREEN_ADVANCED = "817";
    public static String SCREEN_PORTRAIT = "820";
    public static String SCREEN_SPOT_COLOR = "821";

    public static String FEATURE_UP_BUTTON = "8001";
    public static String FEATURE_ZOOM_IN = "8002";
    public static String FEATURE_ZOOM_OUT = "8003";
    public static String FEATURE_UNDO = "8041";
    public static String FEATURE_REDO = "8042";
    public static String FEATURE_SAVE = "8043";

    public static String FEATURE_ADJUSTMENT = "8044";
    public static String ADJUSTMENT_EVENT_NAME = "Transform";
    public static String FEATURE_EFFECTS = "8047";
    public static String FEATURE_DECORATION = "8049";

    public static String FEATURE_CANCEL_DIALOG = "8050";
    public static String FEATURE_CANCEL_DIALOG_EVENT_NAME = "Cancel";
    public static String FEATURE_DISCARD_DIALOG = "8051";
    public static String FEATURE_DISCARD_DIALOG_EVENT_NAME = "Discard";
    public static String FEATURE_SAVE_DIALOG = "8052";
    public static String FEATURE_SAVE_DIALOG_EVENT_NAME = "Save";
    public static String FEATURE_APPLY_DIALOG_EVENT_NAME = "Apply";

    public static String FEATURE_UNDO_ALL = "8061";
    public static String FEATURE_REDO_ALL = "8062";
    public static String FEATURE_ORIGINAL_PICTURE = "8063";
    public static String ORIGINAL_PICTURE_EVENT_NAME = "Original Picture";
    public static String FEATURE_CANCEL_REDO_ALL = "8064";
    public static String FEATURE_REDO_ALL_DIALOG = "8065";
    public static String FEATURE_CANCEL_UNDO_ALL = "8066";
    public static String FEATURE_UNDO_ALL_DIALOG = "8067";
    public static String FEATURE_SELECT_HISTORY = "8071";

    public static String FEATURE_ROTATE = "8081";
    public static String FEATURE_FLIP_HORIZONTAL = "8082";
    public static String FEATURE_FLIP_VERTICAL = "8083";
    public static String FEATURE_RATIO = "8084";
    public static String FEATURE_PERSPECTIVE = "8085";
    public static String FEATURE_LASSO = "8086";
    public static String FEATURE_RESET = "8087";
    public static String FEATURE_STRAIGHTEN = "8090";
    public static String FEATURE_TRANSFORM_AUTO = "8091";

    public static String FEATURE_LASSO_AUTO_SHAPE = "8121";
    public static String FEATURE_LASSO_ADD = "8122";
    public static String FEATURE_LASSO_REMOVE = "8123";

    public static String FEATURE_RATIO_FREE = "8101";
    public static String FEATURE_RATIO_ORIGINAL = "8102";
    public static String FEATURE_RATIO_1_1 = "8103";
    public static String FEATURE_RATIO_4_3 = "8104";
    public static String FEATURE_RATIO_3_4 = "8105";
    public static String FEATURE_RATIO_16_9 = "8106";
    public static String FEATURE_RATIO_9_16 = "8107";

    public static String FEATURE_PERSPECTIVE_VERTICAL = "8111";
    public static String FEATURE_PERSPECTIVE_HORIZONTAL = "8112";
    public static String FEATURE_PERSPECTIVE_CHANGE = "8115";

    public static String FEATURE_TONE_BRIGHTNESS = "8131";
    public static String FEATURE_TONE_EXPOSURE = "8132";
    public static String FEATURE_TONE_CONTRAST = "8133";
    public static String FEATURE_TONE_HUE = "8134";
    public static String FEATURE_TONE_SATURATION = "8135";
    public static String FEATURE_TONE_ADJUST_VALUE = "8137";        //for tone options seek bar
    public static String FEATURE_TONE_WHITE_BALANCE_AUTO = "8151";
    public static String FEATURE_TONE_WHITE_BALANCE_INCANDESCENT = "8152";
    public static String FEATURE_TONE_WHITE_BALANCE_FLUORESCENT = "8153";
    public static String FEATURE_TONE_WHITE_BALANCE_DAYLIGHT = "8154";
    public static String FEATURE_TONE_WHITE_BALANCE_CLOUDY = "8155";
    public static String FEATURE_TONE_WHITE_BALANCE_K = "8156";
    public static String FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE_VALUE_K = "8158";    //for kelvin seek bar
    public static String FEATURE_TONE_WHITE_BALANCE_NO_WHITE_BALANCE = "8166";    //No white balance  
    public static String FEATURE_TONE_SPOT_COLOR = "8162";
    public static String FEATURE_TONE_SPOT_COLOR_EVENT_NAME = "Spot color";

    public static String FEATURE_ADVANCED_PARAMETRIC = "8171";
    public static String FEATURE_ADVANCED_R = "8172";
    public static String FEATURE_ADVANCED_G = "8173";
    public static String FEATURE_ADVANCED_B = "8174";
    public static String FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC = "8175";    // for Advanced Parametric seek bar
    public static String FEATURE_ADVANCED_SHADOW = "8176";                   // for Shadow seek bar
    public static String FEATURE_ADVANCED_DARK = "8177";                   // for dark seek bar
    public static String FEATURE_ADVANCED_LIGHTS = "8178";                   // for lights seek bar
    public static String FEATURE_ADVANCED_HIGHLIGHTS = "8179";                   // for Highlights seek bar
    public static String FEATURE_ADVANCED_TONE_CURVE = "8180";
    public static String FEATURE_ADVANCED_COLOR_TURNING = "8181";
    public static String FEATURE_ADVANCED_BLC = "8182";
    public static String ADVANCED_BLC_EVENT_NAME = "Backlight";
    public static String FEATURE_ADVANCED_CANCEL = "8184";
    public static String FEATURE_ADVANCED_APPLY = "8185";

    public static String FEATURE_ADVANCED_BLACK_WHITE = "8201";
    public static String FEATURE_ADVANCED_COLOR = "8202";
    public static String FEATURE_ADVANCED_COLOR_PICKER = "8203";
    public static String FEATURE_ADVANCED_HUE = "8204";
    public static String FEATURE_ADVANCED_SATURATION = "8205";
    public static String FEATURE_ADVANCED_LUMINANCE = "8206";
    public static String FEATURE_ADVANCED_BLC_ADJUST = "8211";
    public static String ADVANCED_BLC_ADJUST_EVENT_NAME = "Backlight";

    public static String FEATURE_PORTRAIT_SELECT_FACE = "8261";
    public static String FEATURE_PORTRAIT_ADJUST_VALUE = "8262";
    public static String FEATURE_PORTRAIT_BRIGHT_FACE = "8263";
    public static String FEATURE_PORTRAIT_SOFTEN_FACE = "8264";
    public static String FEATURE_PORTRAIT_LARGE_EYES = "8265";
    public static String FEATURE_PORTRAIT_SLIM_FACE = "8266";
    public static String FEATURE_PORTRAIT_BLUR_BG = "8267";
    public static String FEATURE_PORTRAIT_LONG_LEGS = "8268";
    public static String FEATURE_PORTRAIT_FIX_RED_EYE = "8269";
    public static String FEATURE_PORTRAIT_CANCEL = "8270";
    public static String FEATURE_PORTRAIT_APPLY = "8271";
    public static String FEATURE_PORTRAIT_TAP_FIX_RED_EYE = "8281";

    public static String SCREEN_COLLAGE = "841";
    public static String FEATURE_COLLAGE_ADD = "8451";
    public static String FEATURE_COLLAGE_ADD_EVENNT_NAME = "Add";
    public static String FEATURE_COLLAGE_SHUFFLE = "8452";
    public static String FEATURE_COLLAGE_SAVE = "8453";
    public static String FEATURE_COLLAGE_EDIT_IMAGE = "8454";
    public static String FEATURE_COLLAGE_BORDER = "8458";
    public static String FEATURE_COLLAGE_SHARE = "8460";
    public static String FEATURE_COLLAGE_REPLACE = "8471";
    public static String FEATURE_COLLAGE_REMOVE = "8472";
    public static String FEATURE_COLLAGE_1_TO_1 = "8027";
    public static String FEATURE_COLLAGE_LAYOUT_STYLE = "8491";
    public static String FEATURE_COLLAGE_MARGIN = "8501";
    public static String FEATURE_COLLAGE_ROUNDNESS = "8502";
    public static String FEATURE_COLLAGE_SELECT_BACKGROUND_COLOR = "8511";
    public static String FEATURE_COLLAGE_SELECT_BACKGROUND = "8512";
    public static String FEATURE_COLLAGE_COLOR_PICKER = "8513";
    public static String FEATURE_COLLAGE_BG_CLOSE = "8521";
    public static String FEATURE_COLLAGE_BG_CLOSE_EVENT_NAME = "Close";
    public static String FEATURE_COLLAGE_EDIT_IMAGE_2 = "8028";

    public static String DECORATION_SCREEN_ID = "831";
    public static String DECORATION_SCREEN_IMAGES_ID = "8301";
    public static String DECORATION_SCREEN_IMAGES_EVENT_NAME = "Add images";
    public static String DECORATION_SCREEN_COVERS_ID = "8304";
    public static String DECORATION_SCREEN_COVERS_EVENT_NAME = "Covers";
    /**
     * Same value as SELECT_STICKER_SCREEN and SPE_SELECT_STICKER_SCREEN. Events logged under any
     * of these names land on one screen id.
     */
    public static String STICKER_SCREEN_ID = "833";
    public static String STICKER_SCREEN_PERSPECTIVE_ID = "8321";
    public static String STICKER_SCREEN_PERSPECTIVE_EVENT_NAME = "Perspective mode";
    public static String STICKER_SCREEN_DELETE_ID = "8322";
    public static String STICKER_SCREEN_DELETE_EVENT_NAME = "Delete";
    public static String STICKER_SCREEN_ROTATE_ID = "8323";
    public static String STICKER_SCREEN_ROTATE_EVENT_NAME = "Rotate";
    public static String STICKER_SCREEN_CAMERA_ID = "8324";
    public static String STICKER_SCREEN_CAMERA_EVENT_NAME = "Camera";
    public static String STICKER_SCREEN_GALLERY_ID = "8325";
    public static String STICKER_SCREEN_GALLERY_EVENT_NAME = "Gallery";

    public static String SELECT_STICKER_SCREEN = "833";
    public static String SELECT_STICKER_SCREEN_SELECT_STICKER_ID = "8331";
    public static String SELECT_STICKER_SCREEN_SELECT_STICKER_EVENT_NAME = "Select sticker";
    public static String SELECT_STICKER_SCREEN_SELECT_TAB_ID = "8332";
    public static String SELECT_STICKER_SCREEN_SELECT_TAB_EVENT_NAME = "Select sticker tab";

    public static String STICKER_DOWNLOAD_TAB_SCREEN_ID = "833";
    public static String STICKER_DOWNLOAD_TAB_SCREEN_DOWNLOAD_ID = "8337";
    public static String STICKER_DOWNLOAD_TAB_SCREEN_DOWNLOAD_EVENT_NAME = "Download sticker";
    public static String STICKER_DOWNLOAD_TAB_SCREEN_MORE_TEXT_ID = "8336";
    public static String STICKER_DOWNLOAD_TAB_SCREEN_MORE_TEXT_EVENT_NAME = "Galaxy apps";

    public static String COVER_SCREEN_ID = "836";
    public static String COVER_SCREEN_PIXEL_ID = "8371";
    public static String COVER_SCREEN_PIXEL_EVENT_NAME = "Select pixel size";
    public static String COVER_SCREEN_BLUR_ID = "8372";
    public static String COVER_SCREEN_BLUR_EVENT_NAME = "Select blur level";

    /**
     * Shares "837" with SPE_SELECT_DOODLE_SCREEN. DRAWING_PEN_ID below also equals
     * SPE_SELECT_DOODLE_PEN_BUTTON_ID ("8381"), so the two sets of names log the same ids.
     */
    public static String DRAWING_SCREEN_ID = "837";
    public static String DRAWING_PEN_ID = "8381";
    public static String DRAWING_PEN_EVENT_NAME = "Brush";

    public static boolean isApplyDummy = false;

    /*
     * Sa Ids End
     */

    public static String SPE_SELECT_DOODLE_SCREEN = "837";
    public static String SPE_SELECT_DOODLE_PEN_BUTTON_ID = "8381";
    public static String SPE_SELECT_DOODLE_PEN_EVENT_NAME = "Brush";
    public static String SPE_SELECT_DOODLE_UNDO_BUTTON_ID = "8383";
    public static String SPE_SELECT_DOODLE_UNDO_EVENT_NAME = "Undo";
    public static String SPE_SELECT_DOODLE_REDO_BUTTON_ID = "8384";
    public static String SPE_SELECT_DOODLE_REDO_EVENT_NAME = "Redo";
    public static String SPE_SELECT_DOODLE_NORMAL_PEN_BUTTON_ID = "8987";
    public static String SPE_SELECT_DOODLE_NORMAL_PEN_EVENT_NAME = "Basic pen";
    public static String SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_BUTTON_ID = "8988";
    public static String SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_EVENT_NAME = "Calligraphy pen";
    public static String SPE_SELECT_DOODLE_GLOW_PEN_BUTTON_ID = "8989";
    public static String SPE_SELECT_DOODLE_GLOW_PEN_EVENT_NAME = "Glow pen";
    public static String SPE_SELECT_DOODLE_BLUR_PEN_BUTTON_ID = "8990";
    public static String SPE_SELECT_DOODLE_BLUR_PEN_EVENT_NAME = "Mosaic pen";
    public static String SPE_SELECT_DOODLE_COLOR_SELECTOR_ID = "8985";
    public static String SPE_SELECT_DOODLE_COLOR_SELECTOR_EVENT_NAME = "Color change";

    /**
     * Like the logging strings above, these are static but not final, so their values can be
     * replaced at run time.
     */
    static public String SPE_SELECT_PEPRO_TEXTEDITOR_SCREEN = "839";
    static public String SPE_SELECT_PEPRO_TEXTEDITOR_PORT_COLORBAR_ID = "8375";
    static public String SPE_SELECT_PEPRO_TEXTEDITOR_FONT_STYLE_ID = "8376";
    static public String SPE_SELECT_PEPRO_TEXTEDITOR_ALIGNMENT_ID = "8377";
    static public String SPE_SELECT_PEPRO_TEXTEDITOR_TEXT_BG_ID = "8378";
    static public String SPE_SELECT_TEXTEDITOR_PORT_COLORBAR_EVENT_NAME = "Color change";
    static public String SPE_SELECT_TEXTEDITOR_TEXT_FONT_STYLE_EVENT_NAME = "Select font style";
    static public String SPE_SELECT_TEXTEDITOR_FONT_STYLE_EVENT_NAME = "Font style";
    static public String SPE_SELECT_TEXTEDITOR_ALIGNMENT_LEFT_EVENT_NAME = "Alignment (Left)";
    static public String SPE_SELECT_TEXTEDITOR_ALIGNMENT_CENTER_EVENT_NAME = "Alignment (Center)";
    static public String SPE_SELECT_TEXTEDITOR_ALIGNMENT_RIGHT_EVENT_NAME = "Alignment (Right)";
    static public String SPE_SELECT_TEXTEDITOR_TEXT_BG_NONE_EVENT_NAME = "'Background (None)";
    static public String SPE_SELECT_TEXTEDITOR_TEXT_BG_OPAQUE_EVENT_NAME = "'Background (Opaque)";
    static public String SPE_SELECT_TEXTEDITOR_TEXT_BG_TRANSLUCENT_EVENT_NAME = "'Background (Translucent)";

    /*PhotoEditor Lab features*/
    public static final String SPE_PHOTO_EDITOR_LABS_SCREEN_ID = "453";
    /**
     * Unlike most logging strings above, the labs and logging ids in this block are final. They
     * are compile-time constants and cannot be reassigned.
     */
    public static final String SPE_PHOTO_EDITOR_LABS_SWITCH_EVENT_ID = "2135";
    public static final String SPE_PHOTO_EDITOR_LABS_SWITCH_EVENT_NAME = "Stickers with depth control";

    public static final String SPE_DOF_SEEKBAR_EVENT_ID = "2122";

    /* Logging IDs */
    public static final String SPE_SCREEN_MAIN_PELABS_EVENT_ID = "2132";
    public static final String SPE_SCREEN_MAIN_PELABS_EVENT_NAME = "Photo editor labs";

    public static final String SPE_SCREEN_MAIN_PE_SMARTTIP_EVENT_ID = "2133";
    public static final String SPE_SCREEN_MAIN_PE_SMARTTIP_EVENT_NAME = "Smart tip";

    public static final String SPE_SCREEN_MAIN_PEPOPUP_EVENT_ID = "2134";
    public static final String SPE_SCREEN_MAIN_PEPOPUP_EVENT_NAME = "Go";
    /* Logging IDs End*/

    /* Effect ids: 4097 no effect, 4098.. preloaded GPU filters, 4114..4138 CPU effects of the
     * downloadable package, 4139.. downloaded GPU filters, 4170 auto. */
    public static final boolean ENABLE_GL_BOTTOM_BUTTONS = false;
    public static final int EFFECT_NONE = 4097;
    public static final int EFFECT_FIRST_PRELOAD_GPU = 4098;
    public static final int EFFECT_FIRST_CPU = 4114;
    /**
     * Inclusive bound: updateCPUEffects adds 4114 through 4138, which is 25 ids, and sets
     * NO_OF_DOWNLOAD_CPU to 25.
     */
    public static final int EFFECT_LAST_CPU = 4138;
    public static final int EFFECT_FIRST_DOWNLOAD_GPU = 4139;
    public static final int EFFECT_AUTO = 4170;

    /** CPU effects drawn with a texture (stardust, light flare, light streak, dawn cast, impressionist, sketch). */
    public static final ArrayList<Integer> listTextureEffects = new ArrayList<>(
            java.util.Arrays.asList(4116, 4117, 4121, 4125, 4127, 4129));

    public static String SCREEN_LASSO = "815";
    public static String SCREEN_EFFECTS = "818";
    public static String SCREEN_EFFECTS_MANAGE = "819";
    public static String FEATURE_EFFECTS_CHANGE = "8231";
    public static String FEATURE_EFFECTS_ADJUST_VALUE = "8232";
    public static String FEATURE_EFFECTS_ADJUST_VALUE_SEEKBAR = "8235";
    public static String FEATURE_EFFECTS_MANAGE_DONE = "8251";
    public static String FEATURE_EFFECTS_MANAGE_CANCEL = "8252";
    public static String FEATURE_TONE_WHITE_BALANCE = "8136";
    public static String FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE = "8157";

    public static final String VENDOR_AILIIIS = "aillis";
    public static final String VENDOR_B612 = "B612";
    public static final String VENDOR_CAMERA_360 = "Camera360";
    public static final String VENDOR_UCAM = "UCam";
    public static final String VENDOR_CANDYCAMERA = "CandyCamera";
    public static final String VENDOR_LINECAMERA = "linecamera";
    public static final String VENDOR_SWEETSELFIE = "sweetselfie";

    /**
     * Defaults to false until updateGPUSupport is called. getSubButtonOrderForEffects reads it to
     * decide whether to put the preloaded GPU filters at the front of the order.
     */
    private static boolean sGPUSupported = false;

    /** An effect button of the effect manager: its id, whether it is shown, and its place. */
    public static class EffectButtonInfo {
        private int mId;
        private boolean mUse;
        private int mIndex;

        public EffectButtonInfo(int id, boolean use, int index) {
            mId = id;
            mUse = use;
            mIndex = index;
        }

        public int getId() {
            return mId;
        }

        /**
         * Changes only the id; the use flag and index keep their values.
         */
        public void setmId(int id) {
            mId = id;
        }

        public boolean getUse() {
            return mUse;
        }

        public void setUse(boolean use) {
            mUse = use;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }
    }

    /**
     * Stores the given array by reference. Passing null makes getMappingIds return null.
     */
    public static void setMappingIds(SparseIntArray ids) {
        mappingGPUIds = ids;
    }

    /** Without GPU filters the preloaded GPU effects are not offered. */
    public static void updateGPUSupport(Boolean supported) {
        // The null check runs before auto-unboxing, so a null Boolean counts as unsupported
        // instead of throwing.
        sGPUSupported = supported != null && supported;
        if (!sGPUSupported) {
            // Integer.valueOf forces remove(Object), which removes by value. A plain int would
            // call remove(int) and delete by position instead, removing the wrong entries or
            // throwing once the index passes the list's size.
            for (int id = EFFECT_FIRST_PRELOAD_GPU; id < EFFECT_FIRST_PRELOAD_GPU + NO_OF_PRELOAD_GPU; id++) {
                sEffectButtonOrder.remove(Integer.valueOf(id));
            }
        }
    }

    /** The CPU effects of the downloadable package come and go with it. */
    public static void updateCPUEffects(boolean added) {
        // Clearing first means a repeated call does not duplicate ids. After a call with false,
        // the list is empty and NO_OF_DOWNLOAD_CPU becomes 0.
        cpuorder.clear();
        if (added) {
            for (int id = EFFECT_FIRST_CPU; id <= EFFECT_LAST_CPU; id++) {
                cpuorder.add(id);
            }
        }
        NO_OF_DOWNLOAD_CPU = cpuorder.size();
    }

    /**
     * The effect order (sEffectButtonOrder). Until the order holds the no-effect entry, the
     * preloaded effects are put at its front: no effect, then the preloaded GPU filters when they
     * are supported.
     */
    public static ArrayList<Integer> getSubButtonOrderForEffects(int mainState, Context context) {
        // Only the effects state (4096) rebuilds the front of the order, and only while 4097 is
        // missing. Once 4097 is present, later calls leave the order unchanged, including after
        // GPU support turns on.
        if (mainState == 4096 && !sEffectButtonOrder.contains(EFFECT_NONE)) {
            ArrayList<Integer> preloaded = new ArrayList<>();
            preloaded.add(EFFECT_NONE);
            if (sGPUSupported) {
                for (int id = EFFECT_FIRST_PRELOAD_GPU; id < EFFECT_FIRST_PRELOAD_GPU + NO_OF_PRELOAD_GPU; id++) {
                    preloaded.add(id);
                }
            }
            // Drops any preloaded id already in the order, for example one placed there by insert,
            // so that no id appears twice.
            preloaded.removeAll(sEffectButtonOrder);
            // Example: with GPU support and an order of [4114, 4115], this inserts 4097 and 4098
            // through 4112 at the front. The order becomes 18 entries long, starting with 4097 and
            // ending with 4114, 4115.
            sEffectButtonOrder.addAll(0, preloaded);
        }
        // Returns the shared list itself. Any change a caller makes to the returned list alters
        // sEffectButtonOrder for everyone.
        return sEffectButtonOrder;
    }

    /** The buttons of a main state's sub bar, or null when it has none. */
    public static int[] getSubButtonOrder(int mainState, Context context) {
        switch (mainState) {
            case 2048:
                // Tone bar buttons, labelled by getStringResource as exposure, brightness,
                // contrast, saturation, hue and white balance.
                return new int[] {2065, 2049, 2050, 2051, 2056, 2080};
            case 4096: {
                // Copies the shared order into a new int array. Later insert or delete calls do
                // not change an array that has already been returned.
                ArrayList<Integer> order = getSubButtonOrderForEffects(mainState, context);
                int[] ids = new int[order.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = order.get(i);
                }
                return ids;
            }
            case 8192:
                return new int[] {8193, 8194, 8195, 8196, 8197, 8198, 8199};
            default:
                // Main states with no sub bar, such as 131072 and 589824, give null, so callers
                // must check for null before reading the array.
                return null;
        }
    }

    /** The main states of the bottom bar: transform, tone, effects, portrait, advanced, decoration. */
    public static int[] getMainButtonOrder() {
        // A new array is built on each call, so a caller that changes it does not affect the next
        // caller.
        return new int[] {131072, 2048, 4096, 8192, 589824, 524288};
    }

    /** The tools of a state's tool thumb: spot colour's add, remove and erase; none elsewhere. */
    public static int[] getTools(int state) {
        // Clearing the low eight bits maps a whole block of ids to one base value. For example,
        // 458784 & ~0xff gives 458752, so the tools are returned, while 589840 gives 589824 and
        // the result is null.
        if ((state & ~0xff) == 458752) {
            return new int[] {458785, 458786, 458787};
        }
        return null;
    }

    /** Text size and the normal and pressed colours of a GL text label. */
    public static int[] getTextProperties(Resources res, int id) {
        // The order of the three values is: text size in pixels, normal colour, pressed colour.
        // getColor with a null theme resolves the colours without theme attributes.
        return new int[] {res.getDimensionPixelSize(R.dimen.main_text_size),
                res.getColor(R.color.view_buttons_text_color, null),
                res.getColor(R.color.btn_text_press, null)};
    }
}
