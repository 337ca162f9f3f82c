/*
 * Base GL surface view that acts as its own renderer. The constructors set up a GLES 2.0 renderer,
 * and subclasses supply the renderer callbacks, keep mScreenWidth and mScreenHeight current, and
 * assign mGLProgram. Drawing code reads the sizes, shader program info and background colour
 * through this class. The four GLBaseContext size getters all report the same stored screen size.
 */
package com.sec.android.mimage.photoretouching.lpe.gl;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.sec.android.mimage.spe.states.doodle.GLBaseContext;
import com.sec.android.mimage.spe.util.Utils;

abstract public class GLContext extends GLSurfaceView implements GLSurfaceView.Renderer, GLBaseContext {
    
    /***********************************************************************
     * Variables
     ***********************************************************************/
    protected int mScreenWidth;
    protected int mScreenHeight;
    private Context mContext;
    
    protected GLProgram mGLProgram;
    
    protected float mBackgroundColor[] = {0.0f, 0.0f, 0.0f, 0.0f}; 
    /***********************************************************************
     * Constructors
     ***********************************************************************/
    
    public GLContext(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GLContext(Context context) {
        super(context);
        mContext = context;
        init();
    }
    
    // GLES 2.0 context, rendered on demand (RENDERMODE_WHEN_DIRTY)
    private void init() {
        // setEGLContextClientVersion has to come before setRenderer, and setRenderer may be called
        // only once per view, so init runs once per constructor.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(0);
    }
    
    /***********************************************************************
     * Public Methods
     ***********************************************************************/
    
    public Context getAppContext() {
        return mContext;
    }
    
    /**
     * Delegates to mGLProgram, which this class never assigns. A subclass must have created it
     * before this is called; GLMainContext does so in onSurfaceCreated.
     */
    public GLProgram.ProgramInfo getProgramInfo(int shader) { 
        return mGLProgram.getProgramInfo(shader); 
    }

    public int getScreenWidth() { 
        return mScreenWidth; 
    }
    
    public int getScreenHeight() { 
        return mScreenHeight; 
    }
            
    @Override
    public void requestRender() {
        com.sec.android.mimage.photoretouching.lpe.util.Utils.l("GLContext::requestRender = "
                + Utils.findCaller(new Throwable()));
        super.requestRender();
    }
    
    public int getOrientation(){
        return mContext.getResources().getConfiguration().orientation;
    }
    
    /**
     * onPause stops the GL thread before the activity finishes. The cast requires the view's
     * context to be an Activity, and runOnUiThread below has the same requirement.
     */
    public void finish(){
        onPause();
        ((Activity)getContext()).finish();
    }
    
    public void runOnUiThread(Runnable runnable){
        ((Activity)getContext()).runOnUiThread(runnable);
    }
    
    /**
     * The new colour takes effect when the next frame calls glClearColor, and requestRender
     * schedules that frame.
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha){
        mBackgroundColor[0] = red;
        mBackgroundColor[1] = green;
        mBackgroundColor[2] = blue;
        mBackgroundColor[3] = alpha;
        requestRender();
    }
    
    public abstract void clickSound();
    
    /***********************************************************************
     * implemented from GLBaseContext
     ***********************************************************************/
    @Override
    public int getSurfaceWidth() {
        // Surface and real sizes are not tracked separately; both getter pairs return the last
        // stored screen size.
        return getScreenWidth();
    }
    
    @Override
    public int getSurfaceHeight() {
        return getScreenHeight();
    }

    @Override
    public int getRealWidth() {
        return getScreenWidth();
    }

    @Override
    public int getRealHeight() {
        return getScreenHeight();
    }
}
