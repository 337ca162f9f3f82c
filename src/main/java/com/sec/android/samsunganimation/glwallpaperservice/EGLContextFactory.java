/*
 * Pairs creating and destroying EGL contexts so one implementation governs both ends of a
 * context's life.
 */
package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLContextFactory{
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
    /**
     * Takes the same display the context was created on.
     */
    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
