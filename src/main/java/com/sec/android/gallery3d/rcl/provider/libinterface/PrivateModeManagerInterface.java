/*
 * Abstracts getting a private storage directory path for a Context.
 */
package com.sec.android.gallery3d.rcl.provider.libinterface;

import android.content.Context;

public interface PrivateModeManagerInterface {

    public String getPrivateStoragePath(Context context);
}
