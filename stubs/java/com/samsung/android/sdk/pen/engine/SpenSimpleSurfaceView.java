// Stand-in for the vendor S Pen SDK surface drawing view: the same drawing stand-in as SpenSimpleView.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

public class SpenSimpleSurfaceView extends SpenSimpleView {
    public SpenSimpleSurfaceView(Context context) {
        super(context);
    }

    /** A surface placed above the window's other surfaces; this view draws in the window itself. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }
}
