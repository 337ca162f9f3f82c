/*
 * Lets doodle code query the surface sizes, request a render, queue a Runnable and drive
 * onDrawFrame.
 */
package com.sec.android.mimage.spe.states.doodle;

import javax.microedition.khronos.opengles.GL10;

public interface GLBaseContext {
    int getWidth();
    int getHeight();
    void requestRender();
    void queueEvent(Runnable runnable);
    int getSurfaceWidth();
    int getSurfaceHeight();
    int getRealWidth();
    int getRealHeight();
    void onDrawFrame(GL10 gl);
}
