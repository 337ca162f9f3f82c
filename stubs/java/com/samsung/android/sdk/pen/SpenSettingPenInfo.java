// Stand-in for the vendor S Pen SDK pen settings (name of the pen type, size in canvas pixels, ARGB colour).
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo implements com.samsung.sdraw.PenSettingInfo {
    public String name = "com.samsung.android.sdk.pen.pen.preload.InkPen";
    public float size = 10.0f;
    public int color = 0xFF000000;
    public boolean isCurvable = true;
    public String advancedSetting = "";

    public SpenSettingPenInfo() {
    }

    public SpenSettingPenInfo(SpenSettingPenInfo other) {
        name = other.name;
        size = other.size;
        color = other.color;
        isCurvable = other.isCurvable;
        advancedSetting = other.advancedSetting;
    }

    /** The older SDK's name for the colour. */
    @Override
    public void setPenColor(int c) {
        color = c;
    }
}
