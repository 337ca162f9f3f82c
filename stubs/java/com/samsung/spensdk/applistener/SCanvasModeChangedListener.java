// Stand-in for the older vendor S Pen SDK listener of canvas mode changes.
package com.samsung.spensdk.applistener;

public interface SCanvasModeChangedListener {
    void onModeChanged(int canvasMode);

    void onMovingModeEnabled(boolean enabled);

    void onColorPickerModeEnabled(boolean enabled);
}
