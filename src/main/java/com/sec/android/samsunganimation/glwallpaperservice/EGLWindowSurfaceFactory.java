/*
 * Package-private interface for creating and destroying an EGL window surface on a given display
 * and config.
 */
package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

interface EGLWindowSurfaceFactory {
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    /**
     * Frees a surface that createWindowSurface made.
     */
    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
