/*
 * Hosts the OpenGL ES 2.0 surface and acts as its own renderer, repainting only when a render is
 * requested. On surface creation it sets blending, scissoring and the clear colour, builds the
 * shader programs and records the GPU size limit. On each size change it stores the surface size
 * and the real screen size, and on each frame it clears and hands drawing to the application
 * manager. Each callback passes on to the matching AppManager method, so setAppManager should be
 * called before the surface comes up. Mouse-wheel scrolls are forwarded the same way.
 */
package com.sec.android.mimage.spe.ui;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLContext extends GLSurfaceView implements GLSurfaceView.Renderer, GLBaseContext {
    private AppManager mAppManager;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mRealWidth;
    private int mRealHeight;

    /**
     * Shared by every instance and stays 0 until the first surface is created, when it becomes the
     * smaller of the texture and renderbuffer limits.
     */
    public static int MAX_GPU_SIZE = 0;

    protected GLProgram mGLProgram;

    public GLContext(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setOnGenericMotionListener(new OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                boolean result = false;
                // Only ACTION_SCROLL is handled. Other generic motion events are reported as
                // unhandled.
                if ((event.getAction() == MotionEvent.ACTION_SCROLL) && mAppManager != null) {
                    result = mAppManager.onScroll(event);
                }
                return result;
            }
        });
    }

    public void setAppManager(AppManager appManager) {
        mAppManager = appManager;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(Constants.backgroundColor[0], Constants.backgroundColor[1],
                Constants.backgroundColor[2], Constants.backgroundColor[3]);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        mGLProgram = new GLProgram(getContext());
        int[] max = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
        int maxTextureSize = max[0];
        // The same array is reused, so the texture limit is copied out first; for example limits
        // of 16384 and 8192 give MAX_GPU_SIZE 8192.
        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, max, 0);
        MAX_GPU_SIZE = Math.min(maxTextureSize, max[0]);
        if (mAppManager != null) {
            mAppManager.onSurfaceCreated();
        }
    }

    public int getMaxTextureSize() {
        return MAX_GPU_SIZE;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glScissor(0, 0, width, height);
        Utils.setIsPortrait(getContext(), width, height);
        mSurfaceWidth = width;
        mSurfaceHeight = height;

        // In multi-window, with a keyboard, or in desktop mode the real size equals the surface
        // size; otherwise it is read from the display's real metrics, which cover the whole
        // physical display rather than just this surface.
        if (((Activity) getContext()).isInMultiWindowMode() || Utils.isMobileKeyboardAvailable(getContext()) || Utils.isDesktopMode(getContext())) {
            // normal screen
            mRealWidth = mSurfaceWidth;
            mRealHeight = mSurfaceHeight;
        } else {
            // full-screen
            DisplayMetrics realMetrics = new DisplayMetrics();
            Display d = ((WindowManager) getContext().getSystemService(
                            Context.WINDOW_SERVICE)).getDefaultDisplay();
            d.getRealMetrics(realMetrics);
            mRealWidth = realMetrics.widthPixels;
            mRealHeight = realMetrics.heightPixels;
        }

        if (mAppManager != null) {
            mAppManager.onSurfaceChanged();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GL10.GL_COLOR_BUFFER_BIT);
        mAppManager.draw();
        // Resets the scissor box to the whole surface after the frame, since drawing code may
        // narrow it and scissor testing stays enabled.
        GLES20.glScissor(0, 0, mSurfaceWidth, mSurfaceHeight);
    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public GLProgram.ProgramInfo getProgramInfo(int programId) {
        return mGLProgram.getProgramInfo(programId);
    }

    public int getOrientation(){
        return  getResources().getConfiguration().orientation;
    }

    @Override
    public int getRealWidth() {
        return mRealWidth;
    }

    @Override
    public int getRealHeight() {
        return mRealHeight;
    }
}
