/*
 * Lets callers replace or decorate a GL object, returning the GL to use.
 */
package com.sec.android.samsunganimation.glwallpaperservice;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
    GL wrap(GL gl);
}
