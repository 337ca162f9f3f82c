/*
 * Defines how callers choose an EGLConfig for a given EGL display connection.
 */
package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

interface EGLConfigChooser{
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
