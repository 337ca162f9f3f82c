/*
 * Gathers shared static values for the photo editor: string keys and intent action names, integer
 * codes, numeric logging ids stored as strings and paired with readable event names, a few
 * rendering values, and two small screen helpers. getViewIdFromState turns one exact editor state
 * value into a layout view id from R, and getActionBarHeight resolves the theme's action bar size
 * into pixels, with a fallback. Neither method keeps state, so both can be called in any order by
 * any code. Every field is shared by all users of the class, and fields not declared final can be
 * reassigned while the app runs, after which every later reader sees the new value.
 */
package com.sec.android.mimage.spe.util;

import android.content.Context;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.R;

/**
 * All members are static and are read through the class name; no instance state exists, so nothing
 * here depends on creating an object.
 */
public class Constants {

    /** Constants **/
    public static final String IPE_IS_APPLIED = "IPE_Is_Applied";
    /**
     * The integer codes declared in this class (0, 2, 3, 9, 11, 13, 14, 22 and 33) are all
     * different, so code comparing a returned code against them can tell any two apart; a new code
     * added here needs a value outside that set to keep this true.
     */
    public static final int REQ_CODE_EFFECTS_DOWNLOAD = 2;
    public static final int REQ_CODE_EFFECTS_MANAGER = 3;

    /**
     * Both limits are 100, and like every static final primitive or String here they are
     * compile-time constants, so other classes copy the value when they are compiled and must be
     * rebuilt to pick up a change.
     */
    public static final int MIN_IMAGE_WIDTH = 100;
    public static final int MIN_IMAGE_HEIGHT = 100;

    /**
     * These names are plain literals, not string resources, so their text stays the same whatever
     * language the device uses.
     */
    public static final String WHITE_BALANCE = "White Balance";
    public static final String BRIGHTNESS = "Brightness";
    public static final String CONTRAST = "Contrast";
    public static final String EXPOSURE = "Exposure";
    public static final String HUE = "Hue";
    public static final String SATURATION = "Saturation";
    /**
     * Separator made of a comma and one space; joining "Brightness" and "Contrast" with it gives
     * "Brightness, Contrast".
     */
    public static final String COMMA_SPACE = ", ";
    /**
     * The enable and disable action strings share the same package prefix and differ only in
     * ENABLE versus DISABLE, so code telling them apart must compare the whole string, not a
     * prefix.
     */
    public static final String LAB_FILTER_ENABLE = "com.sec.android.mimage.photoretouching.ENABLE_3D_STICKER";
    public static final String LAB_FILTER_DISABLE = "com.sec.android.mimage.photoretouching.DISABLE_3D_STICKER";
    public static final int    REQUEST_NETWORK_ACTIVITY_CODE = 14;

    /***************************** SCREEN ********************************/
    // Maps an editor state to the id of its background view, or -1 if none
    public static int getViewIdFromState(int currentState) {
        // Starting at -1 means any state the switch does not list, including 0 or a negative
        // value, returns -1; -1 equals View.NO_ID in the Android framework, so callers should
        // check for it before looking up a view.
        int viewID = -1;
        // Each case is a single power of two: 4096 is 2^12, 131072 is 2^17, 262144 is 2^18 and
        // 524288 is 2^19. The switch matches exact values only, so a state holding two of these
        // bits at once, such as 4096 | 131072 = 135168, falls to the default and yields -1.
        switch (currentState) {
            case 4096:
                viewID = R.id.effects_bg;
                break;
            case 524288:
                viewID = R.id.stickers_bg;
                break;
            case 262144:
                viewID = R.id.drawing_bg;
                break;
            case 131072:
                viewID = R.id.adjustment_bg;
                break;
            default:
                break;
        }
        return viewID;
    }

    /**
     * Reads the current theme and the display metrics straight from the context, so context must
     * not be null or the first call throws a NullPointerException.
     */
    public static int getActionBarHeight(Context context) {
        // Fallback of 100 raw pixels, not scaled by density, returned as is when the theme does
        // not define the attribute.
        int actionBarHeight = 100;
        final TypedValue value = new TypedValue();
        // Passing true makes resolveAttribute follow attribute references to the final value, so
        // value.data holds a packed dimension that complexToDimensionPixelSize can convert. For
        // example, a 56dp size on a display with density 3.0 becomes 168 pixels; the conversion
        // rounds to an int and turns any non-zero size into at least one pixel.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(value.data,
                    context.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    /***************************** END OF SCREEN *************************/

    /***************************** FEATURE *******************************/

    public static final int MY_PERMISSIONS_REQUEST = 11;
    public static final int MY_PERMISSION_REQUEST_SAVE_SHARE = 22;
    public static final int LOC_PERMISSION_REQUEST = 33;

    public static final int REQUEST_STICKER_MANAGER = 13;
    public static final int REQUEST_ADD_IMAGE = 0;
    public static final int REQUEST_WATER_MARK_EDIT_STRING = 9;

    /**
     * Feature and screen ids are numeric strings and are not final: they are read when code runs
     * instead of being copied into callers at compile time, and any code can reassign them, which
     * changes the id for every later reader in the process.
     */
    public static String FEATURE_UP_BUTTON = "8001";
    public static String FEATURE_CANCEL_DIALOG = "8050";
    /**
     * Each event name pairs with the id declared just above it; FEATURE_APPLY_DIALOG_EVENT_NAME
     * has no matching id in this block.
     */
    public static String FEATURE_CANCEL_DIALOG_EVENT_NAME = "Cancel";
    public static String FEATURE_DISCARD_DIALOG = "8051";
    public static String FEATURE_DISCARD_DIALOG_EVENT_NAME = "Discard";
    public static String FEATURE_SAVE_DIALOG = "8052";
    public static String FEATURE_SAVE_DIALOG_EVENT_NAME = "Save";
    public static String FEATURE_APPLY_DIALOG_EVENT_NAME = "Apply";
    public static String FEATURE_EFFECTS = "8047";

    /** About photo editor menu **/
    public static String UPDATE = "Update";
    public static String OPEN_SOURCE_LICENSES = "Open source licenses";
    public static String SPE_SELECT_TEXTEDITOR_PORT_COLORBAR_EVENT_NAME = "Color change";
    public static String SPE_SELECT_TEXTEDITOR_TEXT_FONT_STYLE_EVENT_NAME = "Select font style";
    public static String SPE_SELECT_TEXTEDITOR_FONT_STYLE_EVENT_NAME = "Font style";
    public static String SPE_SELECT_TEXTEDITOR_ALIGNMENT_LEFT_EVENT_NAME = "Alignment (Left)";
    public static String SPE_SELECT_TEXTEDITOR_ALIGNMENT_CENTER_EVENT_NAME = "Alignment (Center)";
    public static String SPE_SELECT_TEXTEDITOR_ALIGNMENT_RIGHT_EVENT_NAME = "Alignment (Right)";
    public static String SPE_SELECT_TEXTEDITOR_TEXT_BG_NONE_EVENT_NAME = "'Background (None)";
    public static String SPE_SELECT_TEXTEDITOR_TEXT_BG_OPAQUE_EVENT_NAME = "'Background (Opaque)";
    public static String SPE_SELECT_TEXTEDITOR_TEXT_BG_TRANSLUCENT_EVENT_NAME = "'Background (Translucent)";

    public static String FEATURE_TONE = "8045";
    public static final String TONE = "Tone";
    public static final String TEMPERATURE = "Temperature";

    public static String FEATURE_PORTRAIT = "8048";
    public static final String PORTRAIT = "Portrait";

    public static String FEATURE_SHAPE_CORRECTION = "8054";
    public static final String SHAPE_CORRECTION = "Shape correction";

    /** Style tranfer **/
    public static String FEATURE_STYLE_TRANFER = "8055";
    public static final String STYLE_TRANFER = "Style transfer";

    /**
     * Advanced
     */
    public static String FEATURE_ADVANCED = "8046";
    public static final String ADVANCE = "Advanced";

    /** About photo editor **/
    public static String FEATURE_ABOUT_PHOTO_EDITOR = "8056";
    public static final String ABOUT_PHOTO_EDITOR = "About Photo Editor";

    public static String FEATURE_ROTATE = "8081";
    public static final String ROTATE = "Rotate";

    public static String FEATURE_FLIP_HORIZONTAL = "8082";
    public static final String FLIP_HORIZONTAL = "Flip Horizontal";

    public static String FEATURE_RATIO = "8084";
    public static final String RATIO = "Ratio";

    public static String FEATURE_PERSPECTIVE = "8085";
    public static final String PERSPECTIVE = "Perspective";

    public static String FEATURE_LASSO = "8086";
    public static final String LASO = "Laso";

    public static String FEATURE_STRAIGHTEN = "8090";
    public static final String STRAIGHTEN = "Straighten";

    /** Ratio **/
    public static String FEATURE_RATIO_FREE = "8101";
    /**
     * The ratio ids run consecutively from 8101 to 8107 in the order Free, Original, 1:1, 4:3,
     * 3:4, 16:9 and 9:16, and the labels spell each ratio in words, such as "16 to 9".
     */
    public static final String RATIO_FREE = "Free";
    public static String FEATURE_RATIO_ORIGINAL = "8102";
    public static final String RATIO_ORIGINAL = "Original";
    public static String FEATURE_RATIO_1_1 = "8103";
    public static final String RATIO_1_1 = "1 to 1";
    public static String FEATURE_RATIO_4_3 = "8104";
    public static final String RATIO_4_3 = "4 to 3";
    public static String FEATURE_RATIO_3_4 = "8105";
    public static final String RATIO_3_4 = "3 to 4";
    public static String FEATURE_RATIO_16_9 = "8106";
    public static final String RATIO_16_9 = "16 to 9";
    public static String FEATURE_RATIO_9_16 = "8107";
    public static final String RATIO_9_16 = "9 to 16";

    /** Perspective **/
    public static String FEATURE_PERSPECTIVE_VERTICAL = "8111";
    public static final String PERSPECTIVE_VERTICAL = "Vertical";

    public static String FEATURE_PERSPECTIVE_HORIZONTAL = "8112";
    public static final String PERSPECTIVE_HORIZONTAL = "Horizontal";

    /**
     * Cancel, apply and change take the consecutive ids 8113, 8114 and 8115; only the change
     * action has a name, and PERSPECTIVE_CHANGE holds the same text, "Perspective", as
     * PERSPECTIVE.
     */
    public static String FEATURE_PERSPECTIVE_CANCEL = "8113";
    public static String FEATURE_PERSPECTIVE_APPLY = "8114";
    public static String FEATURE_PERSPECTIVE_CHANGE = "8115";
    public static final String PERSPECTIVE_CHANGE = "Perspective";

    public static String FEATURE_PERSPECTIVE_DOUBLE_TAP_BAR = "8116";

    /**
     * Lasso
     */
    public static String FEATURE_LASSO_AUTO_SHAPE = "8121";
    /**
     * Lasso actions use the consecutive ids 8121 to 8125 and, unlike most groups, have no paired
     * name strings.
     */
    public static String FEATURE_LASSO_ADD = "8122";
    public static String FEATURE_LASSO_REMOVE = "8123";
    public static String FEATURE_LASSO_CANCEL = "8124";
    public static String FEATURE_LASSO_APPLY = "8125";

    /**
     * Effects
     */
    public static String FEATURE_EFFECTS_ADJUST_VALUE = "8232";
    public static String FEATURE_EFFECTS_DOWNLOAD = "8233";
    public static String FEATURE_EFFECTS_MANAGE = "8234";
    public static String FEATURE_EFFECTS_MANAGE_REORDER = "8253";

    /**
     * Tone
     */
    public static String FEATURE_TONE_BRIGHTNESS = "8131";
    /**
     * Tone adjustments use 8131 to 8137, while white balance presets use 8151 to 8156, the Kelvin
     * adjust value uses 8158 and the no white balance option uses 8166, so the ids in this group
     * are not one continuous range.
     */
    public static String FEATURE_TONE_EXPOSURE = "8132";
    public static String FEATURE_TONE_CONTRAST = "8133";
    public static String FEATURE_TONE_HUE = "8134";
    public static String FEATURE_TONE_SATURATION = "8135";
    public static String FEATURE_TONE_WHITE_BALANCE = "8136";
    public static String FEATURE_TONE_WHITE_BALANCE_AUTO = "8151";
    public static String FEATURE_TONE_WHITE_BALANCE_INCANDESCENT = "8152";
    public static String FEATURE_TONE_WHITE_BALANCE_FLUORESCENT = "8153";
    public static String FEATURE_TONE_WHITE_BALANCE_DAYLIGHT = "8154";
    public static String FEATURE_TONE_WHITE_BALANCE_CLOUDY = "8155";
    public static String FEATURE_TONE_WHITE_BALANCE_K = "8156";
    public static String FEATURE_TONE_ADJUST_VALUE = "8137";
    public static String FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE_VALUE_K = "8158";
    public static String FEATURE_TONE_WHITE_BALANCE_NO_WHITE_BALANCE = "8166";

    /**
     * Style tranfer
     */
    public static String FEATURE_STYLE_TRANFER_ID = "8016";
    /**
     * Style transfer ids run from 8016 to 8022, and the only name string in this group is the
     * shared event name "Style".
     */
    public static String FEATURE_STYLE_TRANFER_EVENT_NAME = "Style";
    public static String FEATURE_STYLE_TRANFER_CANCEL = "8017";
    public static String FEATURE_STYLE_TRANFER_APPLY = "8018";
    public static String FEATURE_STYLE_TRANFER_STYLE_MODE = "8019";
    public static String FEATURE_STYLE_TRANFER_BLENDING = "8020";
    public static String FEATURE_STYLE_TRANFER_ADD = "8021";
    public static String FEATURE_STYLE_TRANFER_REMOVE = "8022";

    /**
     * Auto Adjust
     **/
    public static String FEATURE_AUTO_ADJUST = "8023";
    /**
     * Re-Adjustment
     */
    public static String FEATURE_READJUSTMENT = "8033";

    /**
     * App Infor
     **/
    public static String FEATURE_APP_INFOR = "8024";
    public static final String APP_INFOR = "App info";

    /**
     * Update
     **/
    public static String FEATURE_UPDATE = "8025";

    /**
     * Open source licenses
     **/
    public static String FEATURE_OPEN_SOURCE_LICENSES = "8026";

    /**
     * Spot color
     **/
    public static String FEATURE_SPOT_COLOR_ADD = "8159";
    /**
     * Spot color ids run from 8159 to 8165, each followed by its name; the names "Undo" and "Redo"
     * are the same text as the doodle undo and redo names.
     */
    public static String FEATURE_SPOT_COLOR_ADD_EVENT_NAME = "Add color";
    public static String FEATURE_SPOT_COLOR_REMOVE = "8160";
    public static String FEATURE_SPOT_COLOR_REMOVE_EVENT_NAME = "Remove color";
    public static String FEATURE_SPOT_COLOR_ERASE = "8161";
    public static String FEATURE_SPOT_COLOR_ERASE_EVENT_NAME = "Erase color";
    public static String FEATURE_SPOT_COLOR = "8162";
    public static String FEATURE_SPOT_COLOR_EVENT_NAME = "Spot color";
    public static String FEATURE_SPOT_COLOR_ERASE_SIZE = "8163";
    public static String FEATURE_SPOT_COLOR_ERASE_SIZE_EVENT_NAME = "Erase size";
    public static String FEATURE_SPOT_COLOR_UNDO = "8164";
    public static String FEATURE_SPOT_COLOR_UNDO_EVENT_NAME = "Undo";
    public static String FEATURE_SPOT_COLOR_REDO = "8165";
    public static String FEATURE_SPOT_COLOR_REDO_EVENT_NAME = "Redo";
    /**
     * Four float components, the last being 1.0; only the array reference is final, so writing any
     * element changes the value for every reader.
     */
    public static final float[] backgroundColor = new float[] { 0.03f, 0.03f, 0.03f, 1.0f };
    /**
     * Math.sqrt(1.08) is about 1.0392, so applying this factor to both width and height multiplies
     * the area by 1.08, apart from float rounding; for example, 1000 by 1000 becomes about 1039 by
     * 1039.
     */
    public static final float IN_DEPTH_SCALE = (float) Math.sqrt(1.08);


    /**
     * Camera Deco 360
     */
    public static String SCREEN_DECORATION_360 = "878";
    /**
     * The 360 decoration screen id is "878", and its draw, sticker, text, cancel and apply actions
     * take the consecutive ids 8034 to 8038.
     */
    public static String FEATURE_DECORATION_DRAW_360 = "8034";
    public static String FEATURE_DECORATION_STICKER_360 = "8035";
    public static String FEATURE_DECORATION_TEXT_360 = "8036";
    public static String FEATURE_DECORATION_CANCEL_360 = "8037";
    public static String FEATURE_DECORATION_APPLY_360 = "8038";

    /**
     * Shape correction
     */
    public static String FEATURE_SHAPE_CORRECTION_ORIGINAL = "8126";
    /**
     * Original and correction use 8126 and 8127, while cancel and apply use the separate range
     * 8039 and 8040.
     */
    public static String FEATURE_SHAPE_CORRECTION_CORRECTION = "8127";
    public static String FEATURE_SHAPE_CORRECTION_CANCEL = "8039";
    public static String FEATURE_SHAPE_CORRECTION_APPLY = "8040";

    /**
     * Constants for SPE
     */
    public static final boolean AVOID_SCALE_TYPE_MATRIX_FOR_DEX = true;

    /**
     * Screen view id
     **/
    public static String SCREEN_ADJUSTMENT = "813";
    /**
     * Screen ids are three-digit strings while feature ids have four digits;
     * SCREEN_EFFECTS_MANAGE, "819", is declared after "824", so the declaration order is not
     * numeric order.
     */
    public static String SCREEN_PERSPECTIVE = "814";
    public static String SCREEN_LASSO = "815";
    public static String SCREEN_TONE = "816";
    public static String SCREEN_EFFECTS = "818";
    public static String SCREEN_PORTRAIT = "820";
    public static String SCREEN_SPOT_COLOR = "821";
    public static String SCREEN_STYLE_TRANFER = "822";
    public static String SCREEN_AUTO_ADJUST = "823";
    public static String SCREEN_ABOUT_PHOTO_EDITOR = "824";
    public static String SCREEN_EFFECTS_MANAGE = "819";
    public static String SCREEN_STICKER = "833";
    /**
     * Holds "837", the same text as SPE_SELECT_DOODLE_SCREEN, so either field gives the same
     * screen id.
     */
    public static String DRAWING_SCREEN_ID = "837";
    public static String SCREEN_STICKER_MANAGER = "838";

    public static String SPE_UP_BUTTON_EVENT_NAME = "Up Button";

    /**
     * Reset, save and apply use 8921, 8922 and 8923; the transform and effects event ids continue
     * with 8924 and 8925, and the main screen stickers and draw ids with 8926 and 8927.
     */
    public static String SPE_RESET_EVENT_ID = "8921";
    public static String SPE_RESET_EVENT_NAME = "Reset";

    public static String SPE_SAVE_EVENT_ID = "8922";
    public static String SPE_MORE_OPTION_EVENT_ID = "8008";
    public static String SPE_MORE_OPTION_EVENT_NAME = "More Options";

    public static String SPE_SAVE_EVENT_NAME = "Save";

    public static String SPE_APPLY_EVENT_ID = "8923";
    public static String SPE_APPLY_EVENT_NAME = "Apply";

    public static String SPE_TRANSFORM_SCREEN_ID = "881";
    public static String SPE_TRANSFORM_EVENT_ID = "8924";
    public static String SPE_TRANSFORM_EVENT_NAME = "Transform";

    /**
     * Holds "8081", the same text as FEATURE_ROTATE, so both fields produce one identical id
     * wherever they are used.
     */
    public static String SPE_ROTATE_EVENT_ID = "8081";
    public static String SPE_ROTATE_EVENT_NAME = "Rotate";

    public static String SPE_EFFECTS_SCREEN_ID = "882";
    public static String SPE_EFFECTS_EVENT_ID = "8925";
    public static String SPE_EFFECTS_EVENT_NAME = "Effects";

    /**
     * Effect tab
     */
    public static String SPE_EFFECTS_ADJUST_VALUE_EVENT_ID = "8941";
    /**
     * The effects tab ids 8941, 8942 and 8943 each pair with the name declared right after them.
     */
    public static String SPE_EFFECTS_ADJUST_VALUE_EVENT_NAME = "Adjust value";

    public static String SPE_EFFECTS_DOWNLOAD_EVENT_ID = "8942";
    public static String SPE_EFFECTS_DOWNLOAD_EVENT_NAME = "Download";

    public static String SPE_EFFECTS_MANAGE_EVENT_ID = "8943";
    public static String SPE_EFFECTS_MANAGE_EVENT_NAME = "Manage";

    /**
     * Stickers Tab
     */
    public static String SPE_SELECT_GSE_TEXTEDITOR_SCREEN = "839";
    // COLOR
    public static String SPE_SELECT_GSE_TEXTEDITOR_PORT_COLORBAR_ID = "8375";
    // Font style
    public static String SPE_SELECT_GSE_TEXTEDITOR_TEXT_FONT_STYLE_ID = "8992";
    // Style
    public static String SPE_SELECT_GSE_TEXTEDITOR_FONT_STYLE_ID = "8376";
    // ALIGNMENT
    public static String SPE_SELECT_GSE_TEXTEDITOR_ALIGNMENT_ID = "8377";
    // BACKGROUND
    public static String SPE_SELECT_GSE_TEXTEDITOR_TEXT_BG_ID = "8378";

    /**
     * Sticker selection and tab ids are 8331 and 8332, and the recent, top and my sticker ids take
     * 8333 to 8335 but are declared in a different order.
     */
    public static String FEATURE_SELECT_STICKER = "8331";
    public static String FEATURE_SELECT_STICKER_NAME = "Select sticker";
    public static String FEATURE_SELECT_STICKER_TAB = "8332";
    public static String FEATURE_SELECT_STICKER_TAB_NAME = "Select sticker tab";

    public static String FEATURE_RECENT = "8335";
    public static String FEATURE_RECENT_NAME = "Recent";
    public static String FEATURE_TOP_STICKER = "8333";
    public static String FEATURE_TOP_STICKER_NAME = "Top stickers";
    public static String FEATURE_MY_STICKER = "8334";
    public static String FEATURE_MY_STICKER_NAME = "My stickers";


    /**
     * Manage Stickers Tab
     */
    public static String FEATURE_TEXT = "8308";
    /**
     * The text, draw and add image ids (8308, 8305, 8301) and the label and date sticker ids
     * (8362, 8367) each pair with a name; label cancel and apply (8363, 8364) have none.
     */
    public static String FEATURE_TEXT_NAME = "Text";
    public static String FEATURE_DRAW = "8305";
    public static String FEATURE_DRAW_NAME = "Draw";
    public static String FEATURE_STICKER_ADD_IMAGE = "8301";
    public static String FEATURE_STICKER_ADD_IMAGE_NAME = "Add image";
    public static String FEATURE_STICKER_LABEL_STICKER = "8362";
    public static String FEATURE_STICKER_LABEL_STICKER_NAME = "Label sticker";
    public static String FEATURE_STICKER_DATE_STICKER = "8367";
    public static String FEATURE_STICKER_DATE_STICKER_NAME = "Date sticker";
    public static String FEATURE_STICKER_LABEL_CANCEL = "8363";
    public static String FEATURE_STICKER_LABEL_APPLY = "8364";

    /**
     * The sticker manager actions use 8392 to 8396, with reorder declared first even though its
     * id, 8394, falls in the middle.
     */
    public static String FEATURE_STICKER_MANAGER_REORDER = "8394";
    public static String FEATURE_STICKER_MANAGER_SELECT_ALL = "8392";
    public static String FEATURE_STICKER_MANAGER_DELETE = "8393";
    public static String FEATURE_STICKER_MANAGER_CANCEL = "8395";
    public static String FEATURE_STICKER_MANAGER_OK = "8396";
    public static String FEATURE_STICKER = "8302";
    public static String FEATURE_STICKER_NAME = "Stickers";


    /**
     *  SPE FEATURE
     **/
    public static String SPE_MAIN_SCREEN_STICKERS = "8926";
    /**
     * Both main screen event names repeat text used elsewhere: "Stickers" matches
     * FEATURE_STICKER_NAME and "Draw" matches FEATURE_DRAW_NAME.
     */
    public static String SPE_MAIN_SCREEN_STICKERS_EVENT_NAME = "Stickers";
    public static String SPE_MAIN_SCREEN_DRAW = "8927";
    public static String SPE_MAIN_SCREEN_DRAW_EVENT_NAME = "Draw";

    /**
     * The doodle screen id equals DRAWING_SCREEN_ID; the pen, eraser, undo and redo button ids
     * below it take 8381 to 8384.
     */
    public static String SPE_SELECT_DOODLE_SCREEN = "837";
    /**
     * Doodle pen
     */
    public static String SPE_SELECT_DOODLE_PEN_BUTTON_ID = "8381";
    public static String SPE_SELECT_DOODLE_PEN_EVENT_NAME = "Brush";
    public static String SPE_SELECT_DOODLE_PEN_ERASER_BUTTON_ID = "8382";
    public static String SPE_SELECT_DOODLE_PEN_ERASER_EVENT_NAME = "Eraser";
    /**
     * Holds "8982", the same text as SPE_SELECT_DOODLE_SEEK_BAR_ID, and both pair with the name
     * "Pen size change", so the stroke button and the seek bar produce identical id and name
     * pairs.
     */
    public static String SPE_SELECT_DOODLE_STROKE_BUTTON_ID = "8982";
    public static String SPE_SELECT_DOODLE_STROKE_EVENT_NAME = "Pen size change";
    public static String SPE_SELECT_DOODLE_UNDO_BUTTON_ID = "8383";
    public static String SPE_SELECT_DOODLE_UNDO_EVENT_NAME = "Undo";
    public static String SPE_SELECT_DOODLE_REDO_BUTTON_ID = "8384";
    public static String SPE_SELECT_DOODLE_REDO_EVENT_NAME = "Redo";

    /**
     * Normal Pen , Calligraphy Pen , Glow Pen, Blur Pen
     */
    public static String SPE_SELECT_DOODLE_NORMAL_PEN_BUTTON_ID = "8987";
    /**
     * Pen type ids run from 8987 to 8990 in the order basic, calligraphy, glow and mosaic, and the
     * highlighter is set apart at 8999.
     */
    public static String SPE_SELECT_DOODLE_NORMAL_PEN_EVENT_NAME = "Basic pen";
    public static String SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_BUTTON_ID = "8988";
    public static String SPE_SELECT_DOODLE_CALLIGRAPHY_PEN_EVENT_NAME = "Calligraphy pen";
    public static String SPE_SELECT_DOODLE_GLOW_PEN_BUTTON_ID = "8989";
    public static String SPE_SELECT_DOODLE_GLOW_PEN_EVENT_NAME = "Glow pen";
    public static String SPE_SELECT_DOODLE_HIGHLIGHTER = "8999";
    public static String SPE_SELECT_DOODLE_HIGHLIGHTER_NAME = "Highlighter";
    public static String SPE_SELECT_DOODLE_BLUR_PEN_BUTTON_ID = "8990";
    public static String SPE_SELECT_DOODLE_BLUR_PEN_EVENT_NAME = "Mosaic pen";
    // COLOR
    public static String SPE_SELECT_DOODLE_COLOR_SELECTOR_ID = "8985";
    /**
     * Holds the same text, "Color change", as SPE_SELECT_TEXTEDITOR_PORT_COLORBAR_EVENT_NAME, so
     * the doodle and text editor color events are told apart only by their ids.
     */
    public static String SPE_SELECT_DOODLE_COLOR_SELECTOR_EVENT_NAME = "Color change";
    // PEN SIZE
    public static String SPE_SELECT_DOODLE_SEEK_BAR_ID = "8982";
    public static String SPE_SELECT_DOODLE_SEEK_BAR_EVENT_NAME = "Pen size change";
    //Eraser size change
    public static String SPE_SELECT_DOODLE_ERASER_SIZE_CHANGE = "8996";
    /**
     * The eraser size id is 8996, separate from the 8982 shared by the pen size fields.
     */
    public static String SPE_SELECT_DOODLE_ERASER_SIZE_CHANGE_NAME = "Eraser size change";

    public static String SPE_PORTRAIT_EVENT_NAME = "Portrait";
    /**
     * End of Doodle pen
     */
    /**********************End Feature***************************/

    public static final String EFFECT = "Effect";

    /**
     * These final strings are compile-time constants, so their text is copied into other classes
     * when they are compiled, and those classes must be rebuilt after any change here.
     */
    public static final String KEY_IS_GUIDED_BUBBLE = "is_guided_bubble_shown";
    public static final String STICKER_SETTINGS_DATA = "sticker_settings_data";
    public static final String EXIT_BROADCAST = "exit_broadcast";

    /**
     * A full action name compared by exact text; unlike LAB_FILTER_ENABLE and LAB_FILTER_DISABLE,
     * it does not start with the photoretouching package prefix.
     */
    public static final String PERSONAL_PAGE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";
}
