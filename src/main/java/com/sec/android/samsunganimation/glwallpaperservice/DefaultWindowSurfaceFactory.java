package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Blocks the calling thread until EGL hands back a non-null surface.
 */
class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory{
    // Retries every 10 ms until a window surface is created.
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
            Object nativeWindow) {
        EGLSurface result = null;
        // A thrown exception counts the same as a null result, so the loop keeps going.
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable th) {
            } finally {
                if (result == null) {
                    // An interrupt during the pause is ignored and does not end the loop.
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException t) {
                    }
                }
            }
        }
        return result;
    }

    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
