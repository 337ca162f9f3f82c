// Stand-in for the older vendor S Pen SDK stroke setting (style, width, colour, alpha).
package com.samsung.spen.settings;

/**
 * In this stub the fields only hold values, and no style, width or alpha range is checked.
 */
public class SettingStrokeInfo {
    public static final int STROKE_STYLE_PENCIL = 0;
    public static final int STROKE_STYLE_ERASER = 5;
    private int mStyle;
    private float mWidth = 10.0f;
    private int mColor = 0xFF000000;
    private int mAlpha = 255;

    public int getStrokeStyle() {
        return mStyle;
    }

    public void setStrokeStyle(int style) {
        mStyle = style;
    }

    public float getStrokeWidth() {
        return mWidth;
    }

    public void setStrokeWidth(float width) {
        mWidth = width;
    }

    public int getStrokeColor() {
        return mColor;
    }

    public void setStrokeColor(int color) {
        mColor = color;
    }

    public int getStrokeAlpha() {
        return mAlpha;
    }

    public void setStrokeAlpha(int alpha) {
        mAlpha = alpha;
    }
}
