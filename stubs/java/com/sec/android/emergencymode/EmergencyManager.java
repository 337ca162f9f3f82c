// Stand-in for the Samsung emergency-mode framework class: stock Android has no emergency mode.
package com.sec.android.emergencymode;

import android.content.Context;

public class EmergencyManager {
    public static boolean isEmergencyMode(Context context) {
        return false;
    }
}
