package com.sec.android.gallery3d.rcl.provider.libinterface;

import android.content.Context;

/**
 * Tells whether the device shows apps in desktop mode, without depending on a platform library.
 */
public interface DesktopModeInterface {
    boolean isDesktopMode(Context context);
}
