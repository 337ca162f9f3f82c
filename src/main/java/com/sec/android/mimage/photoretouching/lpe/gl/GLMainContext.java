/*
 * Main GL view of the editor. It forwards touch and scroll input to a LayerManager, and on the GL
 * thread it sets up blending, scissoring, the GL program and the texture size limit, then clears
 * the surface and has the layer manager draw each frame. The layer manager is attached through
 * setLayerManager and released in onDestroy, and most callbacks skip it while it is null. Screen
 * size is first read from the window in init and then replaced by the real surface size in
 * onSurfaceChanged. A system setting for the hidden navigation bar is remembered, so that a
 * surface change can tell the layer manager whether that setting flipped.
 */
package com.sec.android.mimage.photoretouching.lpe.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLMainContext extends GLContext {
    /***********************************************************************
     * Variables
     ***********************************************************************/
    private static String TAG = "PEDIT_GLMainContext";
    /**
     * Default until onSurfaceCreated replaces it with the GL_MAX_TEXTURE_SIZE the device reports.
     * Because the field is static, every user reads the last queried value.
     */
    public static int MAX_TEXTURE_SIZE = 4096;
    
    private LayerManager mLayerManager;
    private static final int MSG_SCREEN_SIZE_CHANGED = 1;
    private boolean mReloadTexture = false;
    private Handler mHandler = null;
    private boolean isNavigationHided;
    /***********************************************************************
     * Private Methods
     ***********************************************************************/
    private void init(){
        // This init is private, so it does not replace GLContext's init: the parent constructor
        // runs that one first, and this one runs after it.
        try {
            // A missing setting throws SettingNotFoundException, which is caught, and
            // isNavigationHided keeps its default of false.
            isNavigationHided = Settings.Global.getInt(getAppContext().getContentResolver(),"navigationbar_hide_bar_enabled") == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The Handler is bound to the main looper, so the orientation update and render request
        // run on the UI thread whichever thread sends MSG_SCREEN_SIZE_CHANGED.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                case MSG_SCREEN_SIZE_CHANGED:
                    Utils.l("Requested update size inside handler");
                    if(mLayerManager != null){
                        int orientation = GLMainContext.this.getResources().getConfiguration().orientation;
                        mLayerManager.onOrientationChanged(orientation);
                        requestRender();
                    }
                    break;
                }
            }
        };
        // Initial size comes from the window; onSurfaceChanged overwrites it with the actual
        // surface size.
        mScreenWidth = Utils.getWindowWidth(getAppContext());
        mScreenHeight = Utils.getWindowHeight(getAppContext());
       setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean toReturn = false;
                if(mLayerManager == null) {
                    Log.d(TAG, " layer manager is null");
                    toReturn = false;
                } else {
                    // A secondary-button press is not consumed, so a right click does not reach
                    // the layer manager and the View's own touch handling gets it. Only that down
                    // event is filtered; later events of the same gesture are still forwarded.
                    if(event.getAction() == MotionEvent.ACTION_DOWN && event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                        toReturn = false;
                    } else {
                        toReturn = mLayerManager.onTouch(event);
                    }
                }
                return toReturn;
            }
        });
       
        setOnGenericMotionListener(new OnGenericMotionListener() {
            
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                boolean toReturn = false;
                // Only scroll actions, such as a mouse wheel, are forwarded; all other generic
                // motion is left unconsumed.
                if(event.getAction() == MotionEvent.ACTION_SCROLL) {
                    if(mLayerManager != null) {
                        toReturn = mLayerManager.onScroll(event);
                    }
                }
                return toReturn;
            }
        });
    }
    
    /***********************************************************************
     * Public Methods
     ***********************************************************************/
    
    
    public GLMainContext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLMainContext(Context context) {
        super(context);
        init();
    }
    
    public void setLayerManager(LayerManager layerManager) {
        mLayerManager = layerManager;
    }
        
    /**
     * cleanUp runs before the reference is dropped. It dereferences mLayerManager, so onDestroy
     * needs a layer manager attached and can run only once after setLayerManager.
     */
    public void onDestroy(){
        mLayerManager.cleanUp();
        setOnTouchListener(null);
        mLayerManager = null;
        mGLProgram = null;
        mHandler = null;
    }
    
    /***********************************************************************
     * implemented from Renderer
     ***********************************************************************/
        
      @Override
      public void onSurfaceCreated(GL10 gl, EGLConfig config) {
          Utils.l("GLMainContext::onSurfaceCreated");

          // Blending uses straight alpha (src*alpha + dst*(1-alpha)). The scissor test is enabled,
          // so the glScissor rectangle set in onSurfaceChanged bounds every clear and draw.
          GLES20.glClearColor(mBackgroundColor[0], mBackgroundColor[1], mBackgroundColor[2], mBackgroundColor[3]);
          GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
          GLES20.glEnable(GLES20.GL_BLEND);
          GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

          // Set up the GL programs
          mGLProgram = new GLProgram(getAppContext());
          
          // Query the maximum texture size
          int[] maxSize = new int[1];
          // onSurfaceCreated runs whenever a new GL context is created, so the program and this
          // limit are rebuilt on the GL thread each time.
          GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
          MAX_TEXTURE_SIZE = maxSize[0];
          Log.d(TAG, "MAX_TEXTURE_SIZE = " + MAX_TEXTURE_SIZE);
          
          mReloadTexture = true;
          
          // The layer manager is told last, after the program and texture limit are set, so it can
          // rely on both.
          if(mLayerManager != null) {
              mLayerManager.onSurfaceCreated();
          }
      }

      @Override
      public void onSurfaceChanged(GL10 gl, int width, int height) {
          Utils.l("GLMainContext::onSurfaceChanged = " + width + "x" + height );
          // Viewport and scissor rectangle both cover the whole new surface.
          GLES20.glViewport(0, 0, width, height);
          GLES20.glScissor(0, 0, width, height);
          GLES20.glClearColor(mBackgroundColor[0], mBackgroundColor[1], mBackgroundColor[2], mBackgroundColor[3]);
          mScreenWidth = width;
          mScreenHeight = height;
          if(mLayerManager != null) {
              // Worked case: the setting was 0 when last read and is now 1, so navigationChanged
              // becomes true and isNavigationHided becomes true. The next call, with the setting
              // still 1, reports false. If the setting cannot be read, false is passed.
              boolean navigationChanged = false;
            try {
                if(isNavigationHided != (Settings.Global.getInt(getAppContext().getContentResolver(),"navigationbar_hide_bar_enabled") == 1)){
                    navigationChanged = true;
                }else{
                    navigationChanged = false;
                }
                isNavigationHided = Settings.Global.getInt(getAppContext().getContentResolver(),"navigationbar_hide_bar_enabled") == 1                        ? true : false;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            mLayerManager.onSurfaceChanged(navigationChanged);
          }
      }

      @Override
      public void onDrawFrame(GL10 gl) {
          Utils.l("GLMainContext::onDrawFrame");
          // Unlike the other callbacks, this one has no null check, so a layer manager must be
          // attached before any frame is drawn and no frame may be drawn after onDestroy.
          GLES20.glClearColor(mBackgroundColor[0], mBackgroundColor[1], mBackgroundColor[2], mBackgroundColor[3]);
          GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
         
          long start =  System.currentTimeMillis();
          mLayerManager.draw();
          Utils.gl("GLMainContext::onDrawFrame, time: " + (System.currentTimeMillis() - start) + " ms, at " + System.currentTimeMillis());
      }
     
      @Override
      public void requestRender() {
          
          // Logs the caller and the time the request took. GLContext's version then logs again and
          // schedules the frame.
          Utils.l("GLMainContext::requestRender = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
          long start =  System.currentTimeMillis();
          super.requestRender();          
          Utils.gl("render requested, time:  " + (System.currentTimeMillis() - start) + " ms, at " + System.currentTimeMillis());
      }
      
      /**
       * Only the stored size is refreshed, and it comes from the window rather than the surface;
       * layers are not notified here.
       */
      public void onOrientationChanged(int orientation){
          Utils.l("GLMainContext::onOrientationChanged");
          mScreenWidth = Utils.getWindowWidth(getAppContext());
          mScreenHeight = Utils.getWindowHeight(getAppContext());
      }
      
    @Override
    public void clickSound() {
        // Fulfils GLContext's abstract clickSound with the platform click sound.
        playSoundEffect(SoundEffectConstants.CLICK);
    }
}
