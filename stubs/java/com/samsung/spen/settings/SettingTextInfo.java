// Stand-in for the older vendor S Pen SDK text setting.
package com.samsung.spen.settings;

public class SettingTextInfo {
    private int mColor;
    private float mSize = 20.0f;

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
}
