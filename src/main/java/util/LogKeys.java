/*
 * String constants that name screens, events and details for the usage log. They fall into groups:
 * screen names, event names, detail keys, numbered mode key–value pairs, and shape names paired
 * with lasso or sticker. Callers reference the names, so changing a value changes what gets logged
 * without any compile error.
 */
package util;

/** Screen, event and detail keys of the usage log. */
public final class LogKeys {
    /**
     * Screen names.
     */
    public static final String SCREEN_PORTRAIT = "SPE_PORTRAIT";
    public static final String SCREEN_TEXT = "SPE_TEXT";
    /**
     * Event names.
     */
    public static final String EVENT_FIXER_SIZE = "FIXER_SIZE";
    public static final String EVENT_PORTRAIT_STATUS = "PORTRAIT_STATUS";
    public static final String EVENT_SELECT_FACE = "SELECT_FACE";
    public static final String EVENT_TEXT_COLOR = "TEXT_COLOR";
    /**
     * Detail keys for the portrait and tool entries.
     */
    public static final String PORTRAIT_DETAIL = "portrait";
    public static final String KEY_ARM_SLIM = "arm_slim";
    public static final String KEY_BODY_SLIM = "body_slim";
    public static final String KEY_FIXER = "fixer";
    public static final String KEY_HEAD_RESET_CONTROL = "head_reset";
    public static final String KEY_HEAD_SLIM = "head_slim";
    public static final String KEY_LEG_LENGTH = "leg_length";
    public static final String KEY_LEG_SLIM = "leg_slim";
    public static final String KEY_REFRESH = "refresh";
    public static final String KEY_LASSO = "lasso";
    public static final String KEY_STICKER = "sticker";
    /**
     * Each mode key has a matching value holding its number as a string.
     */
    public static final String MODE1_KEY = "mode1";
    public static final String MODE1_VALUE = "1";
    public static final String MODE2_KEY = "mode2";
    public static final String MODE2_VALUE = "2";
    public static final String MODE3_KEY = "mode3";
    public static final String MODE3_VALUE = "3";
    /**
     * Each shape appears twice, once with a lasso suffix and once with a sticker suffix.
     */
    public static final String FREE_LASSO = "free_lasso";
    public static final String FREE_STICKER = "free_sticker";
    public static final String RECT_LASSO = "rect_lasso";
    public static final String RECT_STICKER = "rect_sticker";
    public static final String CIRCLE_LASSO = "circle_lasso";
    public static final String CIRCLE_STICKER = "circle_sticker";
    public static final String HEART_LASSO = "heart_lasso";
    public static final String HEART_STICKER = "heart_sticker";
    public static final String STAR_LASSO = "star_lasso";
    public static final String STAR_STICKER = "star_sticker";
    public static final String TRI_LASSO = "tri_lasso";
    public static final String TRI_STICKER = "tri_sticker";

    private LogKeys() {
    }
}
