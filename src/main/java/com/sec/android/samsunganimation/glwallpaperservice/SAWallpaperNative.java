/*
 * Declares static JNI entry points into a native library, covering surface setup, resize,
 * rendering, pause and resume, asset access, blur capture and debug flags. Each method forwards
 * its arguments directly to native code.
 */
package com.sec.android.samsunganimation.glwallpaperservice;

import android.content.res.AssetManager;

import com.sec.android.samsunganimation.SamsungAnimationDesc;

class SAWallpaperNative {
    static {
        // Loading in the static initializer binds the library before any native method here can be
        // called.
        System.loadLibrary(SamsungAnimationDesc.mName);
    }

    public static native void nativeInitSAGLSurface(int handle);
    public static native void nativeResizeSAGLSurface(int w, int h, int viewPortHandle);
    public static native void nativeRenderSAGLSurface(int handle);
    public static native void nativeSwapAnimationSAGLSurface();
    public static native void nativePauseSAGLSurface();
    public static native void nativeResumeSAGLSurface();
    public static native void nativeSetAssetManager(AssetManager mgr);
    public static native void nativeSetBlurCapture(int w);
    public static native void nativeClearBlurCapture();
    /**
     * These setters pass their boolean straight through, since the class holds no Java-side state.
     */
    public static native void nativeEnableLogFPS(boolean enable);
    public static native void nativeEnableShowFPS(boolean enable);
    public static native void nativeEnableTranslucent(boolean enable);
}
