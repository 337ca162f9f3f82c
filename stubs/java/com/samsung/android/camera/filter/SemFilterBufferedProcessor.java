// Stand-in for the camera app's GPU filter processor (Samsung framework): a renderer, so it returns a copy of the input image.
package com.samsung.android.camera.filter;

import android.graphics.Bitmap;

public class SemFilterBufferedProcessor {
    private boolean mInitialized;
    private SemFilter mFilter;

    public void initialize() {
        mInitialized = true;
    }

    public void setFilter(SemFilter filter) {
        if (!mInitialized) throw new IllegalStateException("not initialized");
        mFilter = filter;
    }

    public Bitmap processImage(Bitmap input) {
        return input == null ? null : input.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        mInitialized = false;
        mFilter = null;
    }
}
