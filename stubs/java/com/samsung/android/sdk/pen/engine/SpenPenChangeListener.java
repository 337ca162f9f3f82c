// Stand-in for the vendor S Pen SDK listener SpenPenChangeListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenPenChangeListener {
    void onChanged(com.samsung.android.sdk.pen.SpenSettingPenInfo info);
}
