// Stand-in for the older vendor S Pen SDK listener of changes made in the stroke setting panel.
package com.samsung.spensdk.applistener;

public interface SettingStrokeChangeListener {
    void onClearAll(boolean selected);

    void onEraserWidthChanged(int size);

    void onStrokeAlphaChanged(int alpha);

    void onStrokeColorChanged(int color);

    void onStrokeStyleChanged(int style);

    void onStrokeWidthChanged(int width);
}
