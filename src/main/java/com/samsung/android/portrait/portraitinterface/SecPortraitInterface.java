/*
 * Abstract base that the portrait entry points here extend. It declares an initialize and release
 * lifecycle, three run overloads for files, int buffers and untyped objects, and data and property
 * accessors keyed by id. The constructor logs the version string once per instance, because each
 * subclass constructor calls it first.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

public abstract class SecPortraitInterface {
    public static final String Version = "2.7.2";
    public static final String TAG = "SecPortraitInterface";
    
    public SecPortraitInterface() {
        Log.i(TAG, "version: " + Version);
    }

    public abstract int initialize(final int num_cpu_cores);

    public abstract int release();

    /**
     * In the subclasses shown, 2 means not initialized or unsupported input, and other nonzero
     * values come from loading or from the engine.
     */
    public abstract int run(final SecPortraitImageFile in, final SecPortraitImageFile out);
    public abstract int run(final SecPortraitImageBuffer in, final SecPortraitImageBuffer out);
    public abstract int run(final Object in, final Object out, final int type);

    public abstract Object getData(final int type);
    public abstract void setData(final int type, final Object data);
    public abstract int getProperty(final int type);
    public abstract void setProperty(final int type, final int data);
}
