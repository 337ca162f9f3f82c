// Stand-in for the vendor framework class com.samsung.android.privatemode.SemPrivateModeManager: there is no private mode, so no private storage path.
package com.samsung.android.privatemode;

import android.content.Context;

public class SemPrivateModeManager {
    public static String getPrivateStoragePath(Context context) {
        return null;
    }
}
