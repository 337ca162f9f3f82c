/*
 * Top-level GL UI that ties a preview view to the state manager and the layer manager. It builds
 * the preview and registers it, along with itself, as a state listener. It draws the preview and
 * then the state manager's UI, and forwards layout, orientation and image data to the preview.
 * onTouchEvent runs a long-press detector on a Handler before passing every event to the state
 * manager. cleanUp cancels pending long-press callbacks and drops both managers, so draw and
 * onTouchEvent cannot be used after it.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.os.Handler;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.states.AppState;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerData;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.states.StateManager;

public class GLBasicUI implements Listeners.StateChangeListener , LayerManager.LayerListener{     
    
    /***********************************************************************
     * Public Methods
     ***********************************************************************/
    public GLBasicUI(LayerManager layerManager, GLContext context, StateManager mStateManager) {
        // The fields are set before initPreviewUI, which reads both managers and the context.
        mLayerManager = layerManager;
        mContext = context;
        this.mStateManager = mStateManager;
        mStateManager.addListener(this);
        initPreviewUI();
    }
    
    public void draw() {
        if(mPreviewView != null) mPreviewView.onDraw();
        
        // The state manager draws after the preview, so its output lands on top.
        mStateManager.draw();
    }
    
    /***********************************************************************
     * Private Methods
     ***********************************************************************/
    
    private void initPreviewUI() {
        // Created with id 0 and handed to both managers, which then share this one preview
        // instance.
        mPreviewView = new GLPreviewView(mContext, 0, mLayerManager);
        
        mStateManager.setPreviewView(mPreviewView);
        mLayerManager.setPreviewView(mPreviewView);
        
        mStateManager.addListener(mPreviewView);
    }
    
    /***********************************************************************
     * Private Variables
     ***********************************************************************/
    private GLPreviewView mPreviewView;
    private GLContext mContext;
    private LayerManager mLayerManager;
    private StateManager mStateManager;
    private int mService = -1;
    private int mState = 256;
    
    @Override
    public void onStateChange(int oldState, int newState) {
        mState = newState;
    }

    public void onLayout(boolean navigationBarChanged) {
        if(mPreviewView != null) mPreviewView.onSurfaceChanged();
        if(this.mStateManager != null){
            mStateManager.onSurfaceChanged(navigationBarChanged);
        }
    }
    
    public void cleanUp() {
        // Pending long-press runnables are removed first, so none can reach the preview after it
        // is cleaned up.
        mLongClickHandler.removeCallbacksAndMessages(null);
        if(mPreviewView != null) mPreviewView.cleanUp();
        mLayerManager = null;
        mStateManager = null;
    }

    public void setService(int service) {
        mService = service;
    }

    @Override
    public void onLayerAdded(int id) {
    }

    @Override
    public void onLayerRemoved(int id) {      
    }
    
    public void setData(LayerData data) {  
        if(mPreviewView != null) {    
            mPreviewView.setImageData(data.getImageData().getPreviewBuffer(), data.getImageData().getPreviewWidth(),
                    data.getImageData().getPreviewHeight(), data.getLayerId()); 
        }
    }

    public void onOrientationChanged(int orientation) {
        if(mPreviewView != null) {
            mPreviewView.onOrientationChanged(orientation);
        }
    }
    /*********************************************
     * Edit preview
     *********************************************/
    private Handler mLongClickHandler = new Handler();
    /**
     * mLongClickHandler, created just above with new Handler(), binds to the looper of the thread
     * that constructs this object, so that thread must have one; the long-press runnable runs
     * there.
     */
    private final static int LONG_CLICK_DURATION = 500;
    /**
     * Movement tolerance in pixels on each axis before a pending or active long press is
     * cancelled.
     */
    private final static int LONG_TOUCH_RANGE = 30;
    private boolean mIsLongClicked =false;
    private float mLongTouchX = -1;
    private float mLongTouchY = -1;
    public boolean onTouchEvent(MotionEvent me) {
        float x = me.getX();
        float y = me.getY();

        if(me.getAction() == MotionEvent.ACTION_DOWN){
            // If the preview is still in its long-click state, a new down ends it and consumes the
            // event without reaching the state manager.
            if(mPreviewView.isLongClicked()){
                mIsLongClicked =false;
                mPreviewView.onLongClickUp();
                return true;
            }
            mLongTouchX = x;
            mLongTouchY = y;
            // Each down schedules a long press 500 ms later. A move beyond the range, an up or a
            // cancel removes it before it fires.
            mLongClickHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsLongClicked =true;
                    mPreviewView.onLongClick();
                }
            } , LONG_CLICK_DURATION);
        } else if(me.getAction() == MotionEvent.ACTION_MOVE){
            // Example: down at (100, 100) and a move to (125, 140) give dy = 40 > 30, so the
            // pending press is dropped and any active long click ends.
            if(Math.abs(me.getX() - mLongTouchX) > LONG_TOUCH_RANGE || Math.abs(me.getY() - mLongTouchY) > LONG_TOUCH_RANGE){
                mLongClickHandler.removeCallbacksAndMessages(null);
                if(mIsLongClicked){
                    mIsLongClicked =false;
                    mPreviewView.onLongClickUp();
                }

            }
        } else if(me.getAction() == MotionEvent.ACTION_CANCEL || me.getAction() == MotionEvent.ACTION_UP){
            // removeCallbacksAndMessages(null) clears every runnable posted to this handler, not
            // only the latest one.
            mLongClickHandler.removeCallbacksAndMessages(null);
            if(mIsLongClicked){
                mIsLongClicked =false;
                mPreviewView.onLongClickUp();
            }

        }

        // Both branches pass the event to the state manager, and the method reports every event as
        // handled whatever the state manager returns.
        boolean handled = false;
        
        if(mStateManager.getMainState() != AppState.STATE_IDLE){
            handled = mStateManager.onTouchEvent(me);
            if(!handled){
                
            }
        }else{
            handled = mStateManager.onTouchEvent(me);
        }
        return true;
    }
  
}
