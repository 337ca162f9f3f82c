// Stand-in for the vendor S Pen SDK listener SpenSelectionChangeListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenSelectionChangeListener {
    void onChanged(com.samsung.android.sdk.pen.SpenSettingSelectionInfo info);
}
