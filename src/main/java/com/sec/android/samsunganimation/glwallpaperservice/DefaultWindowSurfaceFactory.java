package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Blocks the calling thread until EGL hands back a non-null surface, EGL throws, or the thread is interrupted.
 */
class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory{
    // Retries every 10 ms until a window surface is created.
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
            Object nativeWindow) {
        EGLSurface result = null;
        // A null result is retried; a thrown exception ends the loop with a null result.
        while (result == null) {
            try {
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable th) {
                return null;
            } finally {
                if (result == null) {
                    // An interrupt during the pause ends the loop and keeps the interrupt status.
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException t) {
                        Thread.currentThread().interrupt();
                        return null;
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
