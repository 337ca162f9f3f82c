// Stand-in for the vendor display hardware interface: stock Android has no screen colour (mDNIe) modes, so the mode asked for is only kept.
package com.sec.android.hardware;

public final class SecHardwareInterface {
    private static int sUiMode;

    private SecHardwareInterface() {
    }

    public static boolean setmDNIeUIMode(int mode) {
        sUiMode = mode;
        return true;
    }

    public static int getmDNIeUIMode() {
        return sUiMode;
    }
}
