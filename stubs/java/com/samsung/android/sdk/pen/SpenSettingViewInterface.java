// Stand-in for the vendor S Pen SDK interface through which setting panels reach the drawing view.
package com.samsung.android.sdk.pen;

public interface SpenSettingViewInterface {
    SpenSettingPenInfo getPenSettingInfo();

    void setPenSettingInfo(SpenSettingPenInfo info);

    SpenSettingRemoverInfo getRemoverSettingInfo();

    void setRemoverSettingInfo(SpenSettingRemoverInfo info);
}
