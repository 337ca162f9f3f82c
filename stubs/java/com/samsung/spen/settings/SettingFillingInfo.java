// Stand-in for the older vendor S Pen SDK fill setting.
package com.samsung.spen.settings;

public class SettingFillingInfo {
    private int mColor;

    public int getFillingColor() {
        return mColor;
    }

    public void setFillingColor(int color) {
        mColor = color;
    }
}
