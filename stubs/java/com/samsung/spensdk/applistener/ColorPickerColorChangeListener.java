// Stand-in for the older vendor S Pen SDK listener of the colour picked from the canvas.
package com.samsung.spensdk.applistener;

public interface ColorPickerColorChangeListener {
    void onColorPickerColorChanged(int color);
}
