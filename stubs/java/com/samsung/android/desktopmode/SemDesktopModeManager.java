// Stand-in for the Samsung framework's desktop-mode manager: stock Android has no such service, so getSystemService gives null and callers skip it.
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState();
    }
}
