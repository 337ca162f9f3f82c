// Stand-in for the oldest vendor S Pen SDK text setting (com.samsung.sdraw): colour, size, font name and style of the canvas text.
package com.samsung.sdraw;

public class TextSettingInfo {
    private int mColor = 0xFF000000;
    private float mSize = 20.0f;
    private String mFont;
    private int mType;
    private android.text.Layout.Alignment mAlignment = android.text.Layout.Alignment.ALIGN_NORMAL;

    public int getTextColor() {
        return mColor;
    }

    public void setTextColor(int color) {
        mColor = color;
    }

    public float getTextSize() {
        return mSize;
    }

    public void setTextSize(float size) {
        mSize = size;
    }

    /** Font name; null for the default font. */
    public String getTextFont() {
        return mFont;
    }

    public void setTextFont(String font) {
        mFont = font;
    }

    /** Style flags: 0 normal, 1 bold, 2 italic, 3 both. */
    public int getTextType() {
        return mType;
    }

    public void setTextType(int type) {
        mType = type;
    }

    public android.text.Layout.Alignment getTextAlignment() {
        return mAlignment;
    }

    public void setTextAlignment(android.text.Layout.Alignment alignment) {
        mAlignment = alignment;
    }
}
