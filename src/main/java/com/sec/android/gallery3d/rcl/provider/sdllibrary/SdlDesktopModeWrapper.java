/*
 * Desktop-mode check for this implementation, which always reports false whatever Context is
 * passed.
 */
package com.sec.android.gallery3d.rcl.provider.sdllibrary;

import android.content.Context;

import com.sec.android.gallery3d.rcl.provider.libinterface.DesktopModeInterface;

public class SdlDesktopModeWrapper implements DesktopModeInterface {
    public boolean isDesktopMode(Context context) {
		return false;
	}
}
