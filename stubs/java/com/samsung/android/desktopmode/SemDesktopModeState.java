// Stand-in for the Samsung framework's desktop-mode state: desktop mode off.
package com.samsung.android.desktopmode;

public class SemDesktopModeState {
    public int enabled = 1;
}
