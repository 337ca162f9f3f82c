// Stand-in for the vendor S Pen SDK entry point (com.samsung.android.sdk.pen): the drawing stand-in in this package works on any device, so initializing always succeeds.
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {
    private boolean mInitialized;

    public void initialize(Context context, int maxCacheSize, int createMode) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mInitialized = true;
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        initialize(context, 5, 0);
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /** The package holding the SDK's resources: the stand-in SDK's resources are built into this app. */
    public static String getSpenPackageName() {
        return "com.sec.android.mimage.photoretouching";
    }

    public int getVersionCode() {
        return 1;
    }
}
