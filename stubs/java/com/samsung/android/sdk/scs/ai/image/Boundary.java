// Stand-in for the SCS SDK boundary (the vendor AI service SDK can't be had): a found region of an image.
package com.samsung.android.sdk.scs.ai.image;

import android.graphics.Rect;

public class Boundary {
    private final Rect mRect;

    public Boundary(Rect rect) {
        mRect = rect;
    }

    public Rect getRect() {
        return mRect;
    }
}
