/*
 * Holds the pen type ids, the layout sizes and the per-type defaults for the doodle brush, and
 * turns a pen type id or a name string into the matching setting. Each lookup switches on the id
 * from the PEN_ constants and falls back to a fixed value for ids it does not list, so the eraser,
 * glossy and unknown ids get black, index 0, the normal pen drawable or a bar size of 1. Mosaic
 * thumbnails are decoded on first request and kept in a static array shared by every caller.
 */
package com.sec.android.mimage.spe.states.doodle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.BasePenConstants;

/**
 * Specifies the constants used by the brush pen.
 * 
 * 
 */
public class PenConstants extends BasePenConstants {

    /**
     * Pen type ids; every per-type lookup below switches on these values, and the eraser id sits
     * well apart from the drawing pens.
     */
    public static final int PEN_NORMAL = 1;

    public static final int PEN_CALLIGRAPHY = 2;

    public static final int PEN_MOSAIC = 3;

    public static final int PEN_GLOW = 4;

    public static final int PEN_HIGHLIGHT = 5;

    public static final int PEN_GLOSSY = 6;

    public static final int PEN_ERASER = 100;

    public static final float PEN_LAYOUT_HEIGHT = 42;

    public static final int DOODLE_MARGIN_BOTTOM_PORTRAIT = 130;

    public static final int DOODLE_MARGIN_BOTTOM_LANDSCAPE = 60;

    public static final int SPEN_DOWN_EVENT = 211;

    public static final int SPEN_UP_EVENT_2 = 212;

    public static final int SPEN_MOVE_EVENT = 213;

    public static final int SPEN_UP_EVENT = 214;

    /**
     * MIN_STROKE_SIZE and MAX_STROKE_SIZE are the first and last entries of BRUSH_SIZES and are
     * also returned by the getters, so changing one changes both.
     */
    private static final int MAX_STROKE_SIZE = 100;

    private static final int MIN_STROKE_SIZE = 10;

    // Default values that cannot be changed
    public static final int[] BRUSH_SIZES = { MIN_STROKE_SIZE, 26, 42, 58, 74, MAX_STROKE_SIZE };

    /**
     * BRUSH_CIRCLE_SIZES and BRUSH_ICON_SIZES have six entries each, the same count as
     * BRUSH_SIZES.
     */
    public static final int[] BRUSH_CIRCLE_SIZES = { 5, 9, 13, 17, 21, 25 };

    public static final int COLOR_PICKER_IMAGE_BACKGROUND = 102;

    public static final int COLOR_PICKER_BAR_HEIGHT = 36;

    public static final int COLOR_PICKER_BAR_TOP_BOTTOM_PADDING = 8;

    public static final int COLOR_PICKER_BAR_LANDSCAPE_MARGIN_END = 30;

    public static final int COLOR_PICKER_BAR_PORTRAIT_MARGIN_END = 0;

    public static final int COLOR_PICKER_PARENT_LANDSCAPE_LENGTH = 620;

    public static final int COLOR_PICKER_PARENT_PORTRAIT_LENGTH = 312;

    public static final int COLOR_PICKER_PARENT_LANDSCAPE_BOTTOM_MARGIN = 5;

    public static final int COLOR_PICKER_PARENT_PORTRAIT_BOTTOM_MARGIN = 60;

    public static final int COLOR_PICKER_ROUNDED_IMAGE_SIZE = 70;

    private static final float DEFAULT_STROKE_SIZE = 0.4949F;

    /**
     * Cache filled lazily by getMosaicIcon; its length of 10 sets the valid button indices to 0
     * through 9.
     */
    public static final Bitmap[] mMosaicThumbs = new Bitmap[10];

    public static final int[] BRUSH_ICON_SIZES = { 38, 34, 38, 41, 44, 51 };

    public static final int DOODLE_BUTTON_ICON_SIZE = 33;

    public static final int DOODLE_BUTTON_LAYOUT_SIZE = 252;

    public static final int BRUSH_LAYOUT_WIDTH = 252;

    /**
     * PEN_MOSAIC, PEN_GLOSSY, PEN_ERASER and any unlisted id keep the Color.BLACK default; the
     * normal, glow and highlight pens share one value.
     */
    public static int getDefaultColor(int penType) {
        int mRetrunDefaultColor = Color.BLACK;
        switch (penType) {
        case PenConstants.PEN_NORMAL:
            mRetrunDefaultColor = 0xFFFFA726;
            break;
        case PenConstants.PEN_CALLIGRAPHY:
            mRetrunDefaultColor = 0xFF26C6DA;
            break;
        case PenConstants.PEN_GLOW:
            mRetrunDefaultColor = 0xFFFFA726;
            break;
        case PenConstants.PEN_HIGHLIGHT:
            mRetrunDefaultColor = 0xFFFFA726;
            break;
        }
        return mRetrunDefaultColor;
    }

    /**
     * The result matches getDefaultColor's pen grouping: 9 for the normal, glow and highlight
     * pens, 6 for calligraphy, and 0 for every other id.
     */
    public static int getDefaultColorIndex(int penType) {
        int mReturnDefaultColorIndex = 0;
        switch (penType) {
        case PenConstants.PEN_NORMAL:
            mReturnDefaultColorIndex = 9;
            break;
        case PenConstants.PEN_CALLIGRAPHY:
            mReturnDefaultColorIndex = 6;
            break;
        case PenConstants.PEN_GLOW:
            mReturnDefaultColorIndex = 9;
            break;
        case PenConstants.PEN_HIGHLIGHT:
            mReturnDefaultColorIndex = 9;
            break;
        }
        return mReturnDefaultColorIndex;
    }

    public static float getDefaultStrokeSize() {
        return DEFAULT_STROKE_SIZE;
    }

    /**
     * PEN_GLOW returns the blur drawable, while the eraser, glossy and unknown ids all fall back
     * to the normal pen drawable.
     */
    public static int getPenResource(int penType) {
        int mReturnPenResource = R.drawable.doodle_pen_normal; // default : normal
        switch (penType) {
        case PEN_NORMAL:
            mReturnPenResource = R.drawable.doodle_pen_normal;
            break;
        case PEN_CALLIGRAPHY:
            mReturnPenResource = R.drawable.doodle_pen_calligraphy;
            break;
        case PEN_MOSAIC:
            mReturnPenResource = R.drawable.doodle_pen_mosaic;
            break;
        case PEN_GLOW:
            mReturnPenResource = R.drawable.doodle_pen_blur;
            break;
        case PEN_HIGHLIGHT:
            mReturnPenResource = R.drawable.doodle_pen_highlight;
            break;
        case PEN_ERASER:
            mReturnPenResource = R.drawable.doodle_pen_normal;
            break;
        default:
            mReturnPenResource = R.drawable.doodle_pen_normal;
            break;
        }
        return mReturnPenResource;
    }

    public static int getMaxStrokeSize() {
        return MAX_STROKE_SIZE;
    }

    public static int getMinStrokeSize() {
        return MIN_STROKE_SIZE;
    }

    /**
     * Drawing pens get 24 and mosaic gets 10; the eraser, glossy and unknown ids keep the initial
     * 1.
     */
    public static int getBarSize(int penType) {
        int mReturnBarSize = 1;
        switch (penType) {
        case PenConstants.PEN_NORMAL:
            mReturnBarSize = 24;
            break;
        case PenConstants.PEN_CALLIGRAPHY:
            mReturnBarSize = 24;
            break;
        case PenConstants.PEN_GLOW:
            mReturnBarSize = 24;
            break;
        case PenConstants.PEN_HIGHLIGHT:
            mReturnBarSize = 24;
            break;
        case PenConstants.PEN_MOSAIC:
            mReturnBarSize = 10;
            break;
        }
        return mReturnBarSize;
    }

    /**
     * Decodes the bitmap for the inherited mMosaicDrawables entry once, then returns the cached
     * instance, so the context is used only on the first call for each index. An index outside 0
     * to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static Bitmap getMosaicIcon(Context context, int whichButton) {
        if (null == mMosaicThumbs[whichButton]) {
            mMosaicThumbs[whichButton] = BitmapFactory.decodeResource(context.getResources(),
                    mMosaicDrawables[whichButton]);
        }
        return mMosaicThumbs[whichButton];
    }

    /**
     * Matching ignores case and accepts an alternate spelling for light green, light blue and
     * gray; null or an unmatched name returns -1, for example "grey" gives 4 and "Pink" gives -1.
     */
    public static int getColorIndex(String colorname) {
        int mReturnColorIndex = -1;
        if (colorname != null) {
            if (colorname.equalsIgnoreCase("Red")) {
                mReturnColorIndex = 5;
            } else if (colorname.equalsIgnoreCase("Orange")) {
                mReturnColorIndex = 7;
            } else if (colorname.equalsIgnoreCase("Yellow")) {
                mReturnColorIndex = 10;
            } else if (colorname.equalsIgnoreCase("LightGreen") || colorname.equalsIgnoreCase("light_green")) {
                mReturnColorIndex = 12;
            } else if (colorname.equalsIgnoreCase("SkyBlue") || colorname.equalsIgnoreCase("light_blue")) {
                mReturnColorIndex = 16;
            } else if (colorname.equalsIgnoreCase("Blue")) {
                mReturnColorIndex = 18;
            } else if (colorname.equalsIgnoreCase("Purple")) {
                mReturnColorIndex = 20;
            } else if (colorname.equalsIgnoreCase("Gray") || colorname.equalsIgnoreCase("grey")) {
                mReturnColorIndex = 4;
            } else if (colorname.equalsIgnoreCase("Black")) {
                mReturnColorIndex = 1;
            }
        }
        return mReturnColorIndex;
    }

    /**
     * The string is lowercased and then compared exactly, so "BlurPen" yields PEN_MOSAIC. No
     * string maps to the glow, glossy or eraser ids, and null or any other text returns -1.
     */
    public static int getPenId(String modeString) {
        int mReturnPenId = -1;
        if (modeString != null) {
            String lString = modeString.toLowerCase();
            if (lString.equals("basicpen")) {
                mReturnPenId = PEN_NORMAL;
            } else if (lString.equals("calligraphypen")) {
                mReturnPenId = PEN_CALLIGRAPHY;
            } else if (lString.equals("highlighterpen")) {
                mReturnPenId = PEN_HIGHLIGHT;
            } else if (lString.equals("blurpen")) {
                mReturnPenId = PEN_MOSAIC;
            }
        }
        return mReturnPenId;
    }
}
