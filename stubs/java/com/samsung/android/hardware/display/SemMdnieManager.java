// Stand-in for the vendor framework class com.samsung.android.hardware.display.SemMdnieManager (screen colour mode service); the system never hands one out here.
package com.samsung.android.hardware.display;

public class SemMdnieManager {
    private int mContentMode;

    public boolean setContentMode(int mode) {
        mContentMode = mode;
        return true;
    }

    public int getContentMode() {
        return mContentMode;
    }
}
