// Stand-in for the vendor S Pen SDK colour gradation popup of the pen settings panel (it shows nothing; it keeps whether it is open).
package com.samsung.android.sdk.pen.settingui;

public class SpenColorGradationPopup {
    private boolean mShowing;

    void show() {
        mShowing = true;
    }

    boolean isShowing() {
        return mShowing;
    }

    public void dismiss() {
        mShowing = false;
    }
}
