// Stand-in for the vendor S Pen SDK listener SpenColorPickerListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenColorPickerListener {
    void onChanged(int color, int x, int y);
}
