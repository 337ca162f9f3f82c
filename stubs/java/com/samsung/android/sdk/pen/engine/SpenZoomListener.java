// Stand-in for the vendor S Pen SDK listener SpenZoomListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenZoomListener {
    void onZoom(float x, float y, float ratio);
}
