/*
 * Runs the freehand drawing state of the photo editor: it overlays a pen canvas on the visible
 * preview area, lets the user draw, erase, undo and redo, and on exit turns whatever was drawn
 * into a sticker placed over the image. Heavy pen SDK work (SDK setup, canvas and document
 * creation, teardown) runs on one static background handler thread in post order, and view updates
 * are handed back to the UI thread. Pen and eraser settings live in a private preferences file
 * that init reads and saveCurrentPenSetting writes with the same keys. A main-looper handler hides
 * the app menus while a stroke is in progress and shows them again after a pause.
 */
package com.sec.android.mimage.spe.states.drawing;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;
import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.settingui.SpenColorGradationPopup;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.SettingView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Acts as its own click listener for the pen, eraser, undo and redo buttons; init must run before
 * the other entry points, because it looks up those buttons and builds the canvas they act on.
 */
public class Drawing extends AppState implements View.OnClickListener{
	
	/* Constants ********************************************************************** */	
	private static final String TAG = "SPE_Drawing";
	
	/**
	 * Shared by every instance and created once in init; because it has a single looper, runnables
	 * posted to it (cleanup, canvas creation) run one after another in the order they were posted.
	 */
	private static HandlerThread mHandlerThread;
	private static Handler mHandler;
	
	/**
	 * Passed as the type to refreshPopupState to mean whichever of the pen or eraser popups is
	 * currently visible, rather than a fixed one.
	 */
	private static final int CURRENT_SHOWING_SETTING_VIEW = 16;
	
	/**
	 * Set to true by onExit just before the sticker is added; the waiter thread in onExit polls it
	 * every 100 ms and stops waiting as soon as it reads false, or after ten polls.
	 */
	public static volatile boolean mWaitForSticker = false;
	
	/* Variables ********************************************************************** */
    private Spen mSpenSdk;    
    private SpenSimpleSurfaceView mSpenView;    
    private ViewGroup mSpenContainer;
    private ViewGroup mDrawingParent;
    private RelativeLayout mPenContainer;
    
    /**
     * Created on the handler thread with the canvas rectangle's size; init compares its size with
     * the current rectangle to decide whether the canvas must be rebuilt.
     */
    private SpenNoteDoc mSpenNoteDoc = null;
    private SpenPageDoc mSpenPageDoc = null;
        
    /**
     * Private preferences file holding the pen and eraser settings between sessions.
     */
    private SharedPreferences mSharedpreferences;
    
    /**
     * Guards the one-time lookup of buttons and icons and the first load of pen settings in init.
     */
    private boolean mIsUiInitialized = false;
    private boolean mIsListenersInitialized = false;
    private SettingView mSettingView;
    private SpenSettingPenInfo mPrevSpenSettingPenInfo = null;
    private SpenSettingRemoverInfo mPrevSpenSettingEraserInfo = null;
    /**
     * Set while a clear-all is being handled and cleared 500 ms later, so repeated clear-all
     * events in that window are ignored.
     */
    private boolean isClearing = false;
    /**
     * Holds 262145 after the pen is selected and 262146 after the eraser, starting at 262145;
     * onClick compares it with the clicked button before updating it.
     */
    private int mMode = 262145;
    private SpenSettingPenLayout mPenSettingLayout;
    private SpenSettingRemoverLayout mEraserSettingLayout;    
    /**
     * Measured popup sizes, cached after the first measure; both being zero means not yet
     * measured.
     */
    private int mPenSettingViewHeight = 0;
    private int mPenSettingViewWidth = 0;
    private int mEraserSettingViewHeight = 0;
    private int mEraserSettingViewWidth = 0;
    
    /**
     * Screen rectangle of the preview's visible area rounded to whole pixels; it fixes the canvas
     * view's margins and size, and the document size when a document is made.
     */
    private Rect mSpenCanvasRect;
    
    private SpenControlListener mControlListener;
    private SpenTouchListener mPenTouchListener;
    private SpenZoomListener mSpenZoomListener;
    private SpenPenDetachmentListener mPenDetachmentListener;
    private SpenPenChangeListener mPenChangeListener;
    private SpenColorPickerListener mColorPickerListener;
    private SpenSettingPenLayout.SpenPenSpuitViewListener mSpoidVisibiltyListner;
    private SpenSettingRemoverLayout.EventListener mEventListener;

    private ImageView mUndoIcon;

    private ImageView mRedoIcon;
	
	private LinearLayout mPenBtn;

	private LinearLayout mEraserBtn;

	private LinearLayout mUndoBtn;

	private LinearLayout mRedoBtn;
	/**
	 * Set to true after the first undo click and passed back into refreshUndoRedoBtnState when the
	 * surface changes.
	 */
	private boolean mUndoStarckEmpty = false;
	
    /**
     * Alpha is zero and blue is 1, so the colour is transparent yet differs from a zero int; it
     * serves as the canvas blank and page background colour, as the marker for no saved pen
     * colour, and as the marker for a colour pick on empty canvas.
     */
    private int TRANS_COLOR = Color.argb(0,0,0,1);
    
    private ImageView mPenIcon, mPenIconStroke;

	public Drawing(int state, GLContext glContext,
			AppManager appManager,
			DialogManager dialogManager,
			ActionBarManager actionBarManager,
			StateManager stateManager,
			GLPreview previewView) {
		super(state, 
				glContext, 
				appManager, 
				dialogManager, 
				actionBarManager,
				stateManager,
				previewView);
	}

	@Override
	public void draw() {
		
	}

	@Override
	protected void onSubState(int currState) {
		
	}
	
	@Override
	public void init() {
		// First call only: looks up the bottom-bar views, wires clicks and seeds the pen info from
		// preferences so the pen icon can be drawn before the canvas exists.
		if (!mIsUiInitialized) {
	        
	        mPenBtn = (LinearLayout)((Activity)mContext).findViewById(R.id.draw_pen_bg);
			mEraserBtn = (LinearLayout)((Activity)mContext).findViewById(R.id.draw_eraser_bg);
			mPenBtn.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			mEraserBtn.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			mUndoBtn = (LinearLayout)((Activity)mContext).findViewById(R.id.draw_undo_bg);
			mUndoIcon = (ImageView)((Activity)mContext).findViewById(R.id.draw_undo);
			mRedoBtn = (LinearLayout)((Activity)mContext).findViewById(R.id.draw_redo_bg);
			mRedoIcon = (ImageView)((Activity)mContext).findViewById(R.id.draw_redo);
			
			mPenIcon = (ImageView)((Activity)mContext).findViewById(R.id.draw_pen);
			mPenIconStroke = (ImageView)((Activity)mContext).findViewById(R.id.draw_pen_stroke);
			
			mPenBtn.setOnClickListener(this);
			mEraserBtn.setOnClickListener(this);
			mUndoBtn.setOnClickListener(this);
			mRedoBtn.setOnClickListener(this);
			// No page exists yet on the first call, so undo and redo start dimmed and disabled.
			refreshUndoRedoBtnState(false);
	        
	        mDrawingParent = (ViewGroup)((Activity)mContext).findViewById(R.id.drawing_parent);
	        mSpenContainer = (ViewGroup)((Activity)mContext).findViewById(R.id.spen_container);
	        mPenContainer = (RelativeLayout)((Activity)mContext).findViewById(R.id.pen_container);   

	        // restore the saved pen settings
	        if (mPrevSpenSettingPenInfo != null) {
	            mPrevSpenSettingPenInfo = null;
	        }
	        // A fresh info object is filled field by field from preferences; missing keys fall
	        // back to the transparent colour, curvable, the ink pen and size 37.
	        mPrevSpenSettingPenInfo = new SpenSettingPenInfo();
	        mSharedpreferences = mContext.getSharedPreferences("spen_save_info" , Activity.MODE_PRIVATE);
	        mPrevSpenSettingPenInfo.advancedSetting =  mSharedpreferences.getString("penAdvancedSetting" , "");
	        mPrevSpenSettingPenInfo.color = mSharedpreferences.getInt("penColor" , TRANS_COLOR);

	        // A stored or missing colour equal to TRANS_COLOR is replaced by opaque black and
	        // written back at once, so later reads get a visible colour.
	        if(mPrevSpenSettingPenInfo.color == TRANS_COLOR){
	        	mPrevSpenSettingPenInfo.color = (int) 0xff000000;
	        	SharedPreferences.Editor editor = mSharedpreferences.edit();
	        	editor.putInt("penColor", mPrevSpenSettingPenInfo.color);
	        	editor.commit();
	        }

	        mPrevSpenSettingPenInfo.isCurvable = mSharedpreferences.getBoolean("penIsCurvable" , true);
	        mPrevSpenSettingPenInfo.name = mSharedpreferences.getString("penName" , "com.samsung.android.sdk.pen.pen.preload.InkPen");
	        mPrevSpenSettingPenInfo.size = mSharedpreferences.getFloat("penSize" , 37);

			refreshMenuIcon(mPrevSpenSettingPenInfo);
			
			mIsUiInitialized = true;
		}
		
	    // Runs on every entry, so re-entering the state shows the drawing layer again.
	    mDrawingParent.setVisibility(View.VISIBLE);
	    
        // The static thread is started only once and then reused by later instances and calls.
        if (mHandler == null) {
            mHandlerThread = new HandlerThread("drawing");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }

	    if (!mIsListenersInitialized) {
	    	initListeners();
	    }
	    
	    // SDK setup is posted to the background thread; an unsupported-device exception is
	    // swallowed, so init carries on either way.
	    if(mSpenSdk == null){
	        mHandler.post(new Runnable(){
				@Override
				public void run() {
			        long time = System.currentTimeMillis();
		        	 mSpenSdk = new Spen();
				      try {
				          mSpenSdk.initialize(mContext);
			          } catch (SsdkUnsupportedException e) {
			          }
				      Log.i(TAG, "Spen sdk initialisation time : " + (System.currentTimeMillis() - time) + " ms");				     
				}});        
	    }
	    
        RectF prevRect = mPreviewView.getVisibleRect();
        // Each edge is rounded on its own; for example a visible rect of (10.4, 20.6, 1070.5,
        // 1500.2) gives Rect(10, 21, 1071, 1500), 1061 pixels wide.
        mSpenCanvasRect = new Rect(Math.round(prevRect.left), Math.round(prevRect.top), Math.round(prevRect.right), Math.round(prevRect.bottom));
	    
	    Log.i(TAG, "in init mSpenCanvasRect :: " + mSpenCanvasRect);
	    boolean recreatingSpen = false;
	    // If the preview area changed size since the document was made, the document no longer
	    // fits, so current settings are saved first and cleanUp is queued ahead of the rebuild
	    // below; both run on the same looper, so the rebuild finds the document already null and
	    // makes a new one.
	    if(mSpenNoteDoc != null && (mSpenNoteDoc.getWidth() != mSpenCanvasRect.width() || mSpenNoteDoc.getHeight() != mSpenCanvasRect.height())){
	    	Log.i(TAG, "cleanUp *********************************** Recreate SPEN ******************************");
	    	saveCurrentPenSetting();
	    	recreatingSpen = true;
		    mHandler.post(new Runnable(){
				@Override
				public void run() {
					cleanUp();
				}});
	    }
	    
	    // Canvas creation runs on the handler thread; the exit flag is checked between costly
	    // steps so nothing new is built once the app is exiting.
	    if(mSpenView == null || recreatingSpen){
		    mHandler.post(new Runnable(){
				@Override
				public void run() {
					mSpenView = new SpenSimpleSurfaceView(mContext);
			        
					// A transparent blank colour leaves the areas without strokes see-through over
					// the preview.
					mSpenView.setBlankColor(TRANS_COLOR);
					mSpenView.setControlListener(mControlListener);
					mSpenView.setTouchListener(mPenTouchListener);
					mSpenView.setZoomListener(mSpenZoomListener);
					mSpenView.setPenDetachmentListener(mPenDetachmentListener);
					
					mSpenView.setColorPickerListener(mColorPickerListener);
					
			        // Puts the canvas surface in the media-overlay layer, so it sits above an
			        // ordinary media surface but below the window.
			        mSpenView.setZOrderMediaOverlay(true);
                    if (mAppManager.isExiting()) return;
					if(mSpenNoteDoc == null){
						try {
							// Holds the same lock as cleanUp, so a document cannot be created
							// while a cleanup is tearing the old one down.
							synchronized (Drawing.this) {
			                    if (mAppManager.isExiting()) return;
								mSpenNoteDoc = new SpenNoteDoc(mContext, mSpenCanvasRect.width(), mSpenCanvasRect.height());
								mSpenPageDoc = mSpenNoteDoc.appendPage();
			                    if (mAppManager.isExiting()) return;
			                    mSpenPageDoc.setBackgroundColor(TRANS_COLOR);

								// Tool types 1, 2, 3, 4 and 6 each get an action here; onClick and
								// selectPenButton set the same values when the pen is chosen.
								int fingerAction = 2;
								int spenAction = 2;
								int mouseAction = 2;
								int penhaveremove = 4;
								if(mSpenView != null) {
									mSpenView.setToolTipEnabled(true);
									mSpenView.setToolTypeAction(6, penhaveremove);
									mSpenView.setToolTypeAction(1, fingerAction);
									mSpenView.setToolTypeAction(2, spenAction);
									mSpenView.setToolTypeAction(4, penhaveremove);
									mSpenView.setToolTypeAction(3, mouseAction);
								}

								mSpenView.setPageDoc(mSpenPageDoc, true);
			                    if (mAppManager.isExiting()) return;
								if (mPrevSpenSettingPenInfo != null) {
									mPrevSpenSettingPenInfo = null;
			                         }
			                         // Pen and eraser info are reloaded from preferences, with
			                         // eraser defaults of size 0 and type 1, so a rebuilt canvas
			                         // picks up what saveCurrentPenSetting just stored.
			                         mPrevSpenSettingPenInfo =  new SpenSettingPenInfo();

			                         if (mPrevSpenSettingEraserInfo != null) {
			                        	 mPrevSpenSettingEraserInfo = null;
			                         }
			                        mPrevSpenSettingEraserInfo =  new SpenSettingRemoverInfo();

			                        mPrevSpenSettingEraserInfo.size = mSharedpreferences.getFloat("eraserSize" , 0f);
			                        mPrevSpenSettingEraserInfo.type =  mSharedpreferences.getInt("eraserType" , 1);

			                        mPrevSpenSettingPenInfo.advancedSetting =  mSharedpreferences.getString("penAdvancedSetting" , "");
			                        mPrevSpenSettingPenInfo.color = mSharedpreferences.getInt("penColor" , TRANS_COLOR); 
			                        mPrevSpenSettingPenInfo.isCurvable = mSharedpreferences.getBoolean("penIsCurvable" , true); 
			                        mPrevSpenSettingPenInfo.name = mSharedpreferences.getString("penName" , "com.samsung.android.sdk.pen.pen.preload.InkPen"); 
			                        mPrevSpenSettingPenInfo.size = mSharedpreferences.getFloat("penSize" , 37); 
			                        mSpenView.setPenSettingInfo(mPrevSpenSettingPenInfo);
			                        // History is cleared after setup so the undo stack starts
			                        // empty for the new page.
			                        mSpenPageDoc.clearHistory();
			            	}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
                    // Attaching and sizing the view must happen on the UI thread, so it is handed
                    // back there once the canvas is ready, and the icon is redrawn from the
                    // reloaded pen info.
                    mAppManager.getThreadManager().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							setSpenView();
							refreshMenuIcon(mPrevSpenSettingPenInfo);
						}});
			}});     
	    } else {
	    	// The canvas already exists and fits, so it only needs re-attaching and re-sizing.
	    	setSpenView();
	    }
	    
        // Runs at once, so it only takes effect when a setting view already exists.
        setColorPickerPosition();
        
        if (mAppManager != null)
        	mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
        
        // Marked as shown so the first pen-down hides the menus.
        mIsMenuShown = true;

	}
	
	public void onLanguageChange() {
		if (mSettingView != null) {
			// After a 500 ms delay, records which settings popup was open, closes it, replaces the
			// setting view with a new one filled from the canvas's current pen and eraser info,
			// and reopens the same popup.
			mSettingView.postDelayed(new Runnable() 
            {
                 public void run()
                 {
					 boolean penSettingOpened = mSettingView.isSettingViewVisible(1);
					 boolean eraserSettingOpened = mSettingView.isSettingViewVisible(2);

					 if (penSettingOpened || eraserSettingOpened) {
						 boolean gradientPopupShown = mSettingView.getSpenSettingPenLayout().isColorGradationPopupVisible();
						 mSettingView.closeSettingView();
						 // If the colour gradation popup was showing, the pen layout is closed and
						 // the gradation popup is shown again.
						 if (gradientPopupShown) {
							 mSettingView.getSpenSettingPenLayout().close();
							 mSettingView.getSpenSettingPenLayout().showColorGradationPopup();
						 }
					 }

					 // When tool type 2 has action 5 the setting view is closed as well.
					 if (mSpenView.getToolTypeAction(2) == 5) {
						 mSettingView.closeSettingView();
					 }

					 mPenContainer.removeView(mSettingView);
					 mSettingView = new SettingView(mContext, mPenContainer);
					 mSettingView.setEraserListener(mEventListener);
		        	 mSettingView.setSpenPenInfo(mSpenView.getPenSettingInfo());
		        	 mSettingView.setEraserInfoList(mSpenView.getRemoverSettingInfo());
		        	 mSettingView.setEraserInfo(mSpenView.getRemoverSettingInfo());
		        	 mPenContainer.addView(mSettingView);
		        	 setColorPickerPosition();

					 if(mSpenView != null)
						 mSettingView.setCanvasView(mSpenView);

					 mSettingView.getSpenSettingPenLayout().setPenSpuitVisibilityChangedListener(mSpoidVisibiltyListner);
                 
					 if (penSettingOpened) {
						 refreshPopupState(1, true);
					 } else if (eraserSettingOpened) {
						 refreshPopupState(2, true);
					}
                 }
            }, 500);
		}
	}
       

    /**
     * Attaches the canvas view over the preview and sizes it to the canvas rectangle, with zoom
     * fixed at 1 from the origin.
     */
    public void setSpenView() {
        // While the adjustment panel is showing, retry later
        if (mSpenView != null) {
            // While main state is 262144 and the adjustment panel reports showing, layout is
            // deferred and retried every 50 ms; once the app is exiting the condition fails and
            // layout proceeds at once.
            if (!mAppManager.isExiting() && mStateManager.getMainState() == 262144 && mStateManager.getAdjustment().showAdjustment()) {
            	mGLContext.postDelayed(new Runnable() {
					public void run() {
						setSpenView();
					}
				}, 50);
            } else {
	            // Added only when unparented, so repeat calls do not add the view twice.
	            if (mSpenView.getParent() == null) {
	                mSpenContainer.addView(mSpenView);
	            }
	            // Expects RelativeLayout params from the container; the margins place the canvas
	            // exactly over the visible preview area.
	            RelativeLayout.LayoutParams penLayoutParams = (RelativeLayout.LayoutParams) mSpenView.getLayoutParams();
	            penLayoutParams.leftMargin = mSpenCanvasRect.left;
	            penLayoutParams.topMargin = mSpenCanvasRect.top;
	            penLayoutParams.width = mSpenCanvasRect.width();
	            penLayoutParams.height = mSpenCanvasRect.height();
	            mSpenView.setVisibility(View.VISIBLE);
	            mSpenView.setLayoutParams(penLayoutParams);
	            // Resets zoom to 1 and locks it, so the canvas cannot be pinch-zoomed here.
	            mSpenView.setZoom(0f, 0f, 1f);
	            mSpenView.setZoomable(false);
            }
        }
    }
	
    /**
     * Builds each canvas and settings listener once; init attaches most of them to the canvas, and
     * initSettingView and onLanguageChange attach the rest.
     */
    private void initListeners() {
        mControlListener = new SpenControlListener() {

            @Override
            public boolean onClosed(ArrayList<SpenObjectBase> objectList) {
            	Log.i(TAG, "onClosed");
				return false;
            }

            @Override
            public boolean onCreated(ArrayList<SpenObjectBase> objectList, ArrayList<Rect> controlRect, 
            		ArrayList<SpenContextMenuItemInfo> menuList, ArrayList<Integer> disableControlList, 
            		int rotateControlIndex, PointF startPoint) {
            	Log.i(TAG, "onCreated");
				return true;
            }

            @Override
            public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
            	Log.i(TAG, "onObjectChanged");
            }

            @Override
            public void onRectChanged(RectF rect, SpenObjectBase object) {
            	Log.i(TAG, "onRectChanged   " + rect);
            }

            @Override
            public void onRotationChanged(float angle, SpenObjectBase object) {
            	Log.i(TAG, "onRotationChanged");
            }

            @Override
            public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int menuIndex) {
            	Log.i(TAG, "onMenuSelected");
            	return false;
            }
        };
        
        // Runs on each canvas touch: hides menus on down, schedules them back on up or cancel,
        // closes any open settings popup and updates the undo button from the page history;
        // returning false lets the canvas still handle the touch.
        mPenTouchListener = new SpenTouchListener() {
            
            @Override
            public boolean onTouch(View view, MotionEvent event) {
            	if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A pending show is dropped before hiding, so a quick down after an up does
					// not bring the menus back mid-stroke.
					mMenuHandler.removeMessages(MSG_SHOW_MENUS);
					if (mIsMenuShown)
						mMenuHandler.sendEmptyMessage(MSG_HIDE_MENUS);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mMenuHandler.removeMessages(MSG_HIDE_MENUS);
					if (!mIsMenuShown)
						mMenuHandler.sendEmptyMessageDelayed(MSG_SHOW_MENUS, MENUS_SHOW_DELAY);
				}
            	
            	if (mSettingView != null && (mSettingView.isSettingViewVisible(1) || mSettingView.isSettingViewVisible(2))) {
            		mSettingView.closeSettingView();
            	}
            	
            	// Only the undo button is refreshed here; the redo button is left as it was.
            	boolean undoable = false;
            	if (mSpenPageDoc != null)
            		undoable = mSpenPageDoc.isUndoable();
            	if (!undoable) {
					mUndoBtn.setAlpha(0.4f);
					mUndoBtn.setEnabled(false);
					mUndoIcon.setAlpha(0.4f);
					mUndoIcon.setEnabled(false);
				} else {
					mUndoBtn.setAlpha(1f);
					mUndoBtn.setEnabled(true);
					mUndoIcon.setAlpha(1f);
					mUndoIcon.setEnabled(true);
				}
            	
            	// Save and reset state is refreshed only when a stroke ends.
            	if (event.getAction() == MotionEvent.ACTION_UP)
					mStateManager.updateSaveReset();
            	return false;
            }
        };
		
        mSpenZoomListener = new SpenZoomListener() {
            
            @Override
            public void onZoom(float x, float y, float ratio) {
            	Log.i(TAG, "onZoom");
            }
        };

        mPenDetachmentListener = new SpenPenDetachmentListener() {
           
            @Override
            public void onDetached(boolean detached) {
            	Log.i(TAG, "onDetached");
            }
        };
        
        mPenChangeListener = new SpenPenChangeListener() {

            @Override
            public void onChanged(final SpenSettingPenInfo spenSettingPenInfo) {
            	// The icon refresh is posted to the UI thread because it changes views.
            	mAppManager.getThreadManager().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						refreshMenuIcon(spenSettingPenInfo);
					}});
            	Log.i(TAG, "onChanged - mPenChangeListener");
            }

        };
        
        // A picked colour other than TRANS_COLOR is used as is; TRANS_COLOR means the pick hit
        // empty canvas, so the point is mapped into the preview image and the colour comes from a
        // sticker there, or else from the image pixels.
        mColorPickerListener = new SpenColorPickerListener() {
			@Override
			public void onChanged(int color, int x, int y) {
				if (color != TRANS_COLOR) {
					SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
					penInfo.color = color;
					mSettingView.setSpenPenInfo(penInfo);
				} else {
					RectF view = mPreviewView.getVisibleRect();
					// Get the x-location of selected area
					// Get the y-location of selected area
					float xx = x / view.width();
					// x and y are canvas pixels; dividing by the visible rect size gives
					// fractions, for example x 270 over width 540 gives 0.5, which are then scaled
					// back to screen coordinates inside the visible rect.
					float yy = y / view.height();
					xx = mPreviewView.getVisibleRect().left + mPreviewView.getVisibleRect().width() * xx;
					yy = mPreviewView.getVisibleRect().top + mPreviewView.getVisibleRect().height() * yy;	
					
					// Picks that land outside the visible preview are ignored.
					if (!mPreviewView.getVisibleRect().contains(xx, yy)) {
						return;
					}
					
					ClipInfo info = mAppManager.getImageData().getClipInfo();
					
					// Corners of the preview image as x,y pairs, clockwise from the top-left.
					int[] pos = new int[8];
					pos[0] = 0; pos[1] = 0;
					pos[2] = mAppManager.getImageData().getPreviewWidth(); pos[3] = 0;
					pos[4] = mAppManager.getImageData().getPreviewWidth(); pos[5] = mAppManager.getImageData().getPreviewHeight();
					pos[6] = 0; pos[7] = mAppManager.getImageData().getPreviewHeight();
					
					// Each rotation step shifts the corner list by one pair; after one step the
					// top-left slot holds (width, 0), so normalised point (0, 0) maps to the
					// image's top-right corner.
					for (int i = 0; i < info.getRotation(); i++) {
						int dx = pos[0];
						int dy = pos[1];
						pos[0] = pos[2];
						pos[1] = pos[3];
						pos[2] = pos[4];
						pos[3] = pos[5];
						pos[4] = pos[6];
						pos[5] = pos[7];
						pos[6] = dx;
						pos[7] = dy;
					}
					
					// Rebuilds the preview transform (scale and straighten about the rect centre,
					// then pan) and inverts it, so the screen point goes back into the
					// untransformed preview rectangle.
					Matrix mat = new Matrix();
					
					RectF rect = mPreviewView.getPreviewRect();

					mat.postTranslate(-rect.centerX(), -rect.centerY());
					mat.postScale(mPreviewView.getScale(), mPreviewView.getScale());
					mat.postRotate(-mPreviewView.getStraighten());
					mat.postTranslate(rect.centerX(), rect.centerY());
					
					mat.postTranslate(mPreviewView.getTransX(), mPreviewView.getTransY());
					
					Matrix matInv = new Matrix();
					mat.invert(matInv);
					
					float[] xy = new float[] {xx, yy};
					float[] new_xy = new float[2];
					
					matInv.mapPoints(new_xy, xy);
					
					// Normalised to 0..1 within the preview rectangle.
					new_xy[0] = (new_xy[0] - rect.left) / rect.width();
					new_xy[1] = (new_xy[1] - rect.top) / rect.height();
					
					// Bilinear weights of the four corners, summing to 1; at (0.5, 0.5) each is
					// 0.25 and gives the image centre, and with no rotation (0.25, 0) gives
					// (width/4, 0).
					float d0 = (1 - new_xy[0]) * (1 - new_xy[1]);
			        float d1 = new_xy[0] * (1 - new_xy[1]);
			        float d2 = new_xy[0] * new_xy[1];
			        float d3 = (1 - new_xy[0]) * new_xy[1];
			        
			        new_xy[0] = pos[0] * d0 + pos[2] * d1 + pos[4] * d2 + pos[6] * d3;
			        new_xy[1] = pos[1] * d0 + pos[3] * d1 + pos[5] * d2 + pos[7] * d3;
			        
			        int ixx = Math.round(new_xy[0]);
			        int iyy = Math.round(new_xy[1]);

					// Stickers are asked first, with the canvas point and the image point as
					// fractions of the preview size.
					int newColor = mStateManager.getStickers().getColorAt( x, y, ixx / (float)mAppManager.getImageData().getPreviewWidth(), iyy / (float)mAppManager.getImageData().getPreviewHeight());
					
					// A sticker colour with non-zero alpha wins; otherwise the preview buffer
					// pixel is used, only when the rounded point lies inside the image, indexed
					// row-major as y * width + x.
					if(Color.alpha(newColor) != 0){
						SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
						penInfo.color = newColor;
						mSettingView.setSpenPenInfo(penInfo);
					}else{
						if (ixx >= 0 && ixx < mAppManager.getImageData().getPreviewWidth() &&
								iyy >= 0 && iyy < mAppManager.getImageData().getPreviewHeight()) {
							SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
							penInfo.color = mAppManager.getImageData().getPreviewBuffer()[iyy * mAppManager.getImageData().getPreviewWidth() + ixx];
							mSettingView.setSpenPenInfo(penInfo);
						}
						Log.i(TAG, "onChanged - mColorPickerListener");
					}
				}
			}
		};
        
        mSpoidVisibiltyListner = new SpenSettingPenLayout.SpenPenSpuitViewListener() {
			
			@Override
			public void onVisibilityChanged(int visibility) {
				Log.i(TAG, "onVisibilityChanged");
				// The colour picker is repositioned whenever the spuit view's visibility changes.
				setColorPickerPosition();
			}
		};
		
		// Clear-all from the eraser settings removes each object, refreshes save and reset state,
		// hides the eraser popup and switches back to the pen.
		mEventListener = new SpenSettingRemoverLayout.EventListener() {

			@Override
			public void onClearAll() {
				Log.i(TAG, "onClearAll");
				if(isClearing == false){
					isClearing = true;
					mSpenPageDoc.removeAllObject();
					mSpenView.update();

					SpenSettingRemoverLayout removerLayout = mSettingView.getSpenSettingEraserLayout();
					mStateManager.updateSaveReset();
					removerLayout.setVisibility(View.GONE);
					selectPenButton();
					// Built on the calling thread's looper; it resets the guard after 500 ms.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							isClearing = false;
						}
					}, 500);
				}
			}
		};
		
		mIsListenersInitialized = true;
    }


	/**
	 * Picks the pen icon from the pen's name and tints it with the pen colour; names other than
	 * the six listed keep the current icon images.
	 */
	public void refreshMenuIcon(SpenSettingPenInfo penInfo) {

		if (mPenBtn != null && penInfo != null) {


				if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
					mPenIcon.setImageResource(R.drawable.fountain_pen);
					mPenIconStroke.setImageResource(R.drawable.fountain_pen_stroke);
				} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.ObliquePen")) {
					mPenIcon.setImageResource(R.drawable.calligraphy_pen);
					mPenIconStroke.setImageResource(R.drawable.calligraphy_pen_stroke);
				} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil2")) {
					mPenIcon.setImageResource(R.drawable.pencil);
					mPenIconStroke.setImageResource(R.drawable.pencil_stroke);
				} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.BrushPen")) {
					mPenIcon.setImageResource(R.drawable.brush);
					mPenIconStroke.setImageResource(R.drawable.brush_stroke);
				} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
					mPenIcon.setImageResource(R.drawable.pen);
					mPenIconStroke.setImageResource(R.drawable.pen_stroke);
				} else if (penInfo.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")){
					mPenIcon.setImageResource(R.drawable.marker);
					mPenIconStroke.setImageResource(R.drawable.marker_stroke);
				}
		}

		if (mPenBtn != null && penInfo != null) {
			// & binds tighter than |, so only the alpha is forced to full: 0x80FF0000 becomes
			// 0xFFFF0000, and a translucent pen colour still shows solid on the button.
			mPenIcon.setColorFilter(penInfo.color & 0xFFFFFF | 0xFF000000);
			mPenIconStroke.setColorFilter(mContext.getResources().getColor(R.color.text_seek_color_black));
		}
	}
	
	/**
	 * Leaving the state closes popups and restores pen mode, then either hides an empty canvas or
	 * crops the drawing into a bitmap, hands it to the sticker layer and clears the canvas once
	 * the sticker flag drops or about a second passes.
	 */
	@Override
	public void onExit() {
        try {
            // Reads the pen layout's private gradation popup field by reflection to dismiss it;
            // any failure, including no pen layout yet, is caught and printed.
            Field field = mPenSettingLayout.getClass().getDeclaredField("mColorGradationPopup");
            if (field != null) {
                field.setAccessible(true);
                SpenColorGradationPopup colorPicker = (SpenColorGradationPopup) field.get(mPenSettingLayout);
                colorPicker.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		if (mSettingView != null && (mSettingView.isSettingViewVisible(1) || mSettingView.isSettingViewVisible(2))) {
        	mSettingView.closeSettingView();
		}
		
		if (mSpenView != null && mSpenView.getToolTypeAction(2) == 5) {
			mSettingView.closeSettingView();
		}
		
		// Leaving in eraser mode switches back to the pen so the next entry starts drawing.
		if (mMode == 262146) {
			if(mSpenView != null) {
				selectPenButton();
			}
			mEraserBtn.setSelected(false);
		}
		
		// Nothing drawn: the layers are hidden and the state cancels without making a sticker.
		if (mSpenPageDoc == null || (mSpenPageDoc != null && mSpenPageDoc.getObjectCount(false) == 0)) {
			mDrawingParent.setVisibility(View.INVISIBLE);
			if (mSpenView != null)
				mSpenView.setVisibility(View.INVISIBLE);
			doCancel();
		} else {
			
			Bitmap temp = mSpenView.capturePage(mSpenView.getZoomRatio(), 273);
			RectF objectListRect = new RectF();
			// The union of each object's drawn rectangle gives the bounding box of everything
			// drawn, in page units.
			ArrayList<SpenObjectBase> list = mSpenPageDoc.getObjectList();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0)
					objectListRect = list.get(i).getDrawnRect();
				else
					objectListRect.union(list.get(i).getDrawnRect());
			}
			// Page size and bounding box are converted to capture pixels by the zoom ratio; for
			// example a 1000-wide page at zoom 0.5 is 500 pixels, and a box left of 100 becomes x
			// 50.
			int pagedocWidth = (int) (mSpenView.getCanvasWidth() * mSpenView.getZoomRatio());
			int pagedocHeight = (int) (mSpenView.getCanvasHeight() * mSpenView.getZoomRatio());
			RectF canvasRect = new RectF(0, 0, pagedocWidth, pagedocHeight);
			int x = (int) (objectListRect.left * mSpenView.getZoomRatio());
			int y = (int) (objectListRect.top * mSpenView.getZoomRatio());
			int width = (int) ((objectListRect.right - objectListRect.left) * mSpenView.getZoomRatio());
			int height = (int) ((objectListRect.bottom - objectListRect.top) * mSpenView.getZoomRatio());
			
			Log.i(TAG, "Zoom ratio = " + mSpenView.getZoomRatio());
			// Width and height are trimmed so the box ends inside the captured bitmap, then
			// intersected with the page rectangle before cropping.
			if (x + width > temp.getWidth())
				width = temp.getWidth() - x;
			if (y + height > temp.getHeight())
				height = temp.getHeight() - y;
			objectListRect.set(x, y, x + width, y + height);
			
			objectListRect.intersect(canvasRect);
			
			temp = Bitmap.createBitmap(temp, (int)objectListRect.left, (int)objectListRect.top, (int)objectListRect.width(), (int)objectListRect.height());
			
			RectF prevRect = mPreviewView.getVisibleRect();
			// Scale the visible rect by the canvas zoom relative to the preview width
			float canvasFactor =  mPreviewView.getVisibleRect().width() / mSpenView.getCanvasWidth();
			float additionZoom =  (mSpenView.getZoomRatio() / canvasFactor);
			RectF prevRect1 = new RectF(
					prevRect.centerX() - prevRect.width() / 2f * additionZoom,
					prevRect.centerY() - prevRect.height() / 2f * additionZoom,
					prevRect.centerX() + prevRect.width() / 2f * additionZoom,
					prevRect.centerY() + prevRect.height() / 2f * additionZoom);				
			
			mWaitForSticker = true;
			// The crop's place and size are mapped from capture pixels into prevRect1 in
			// proportion; for example x 50 of 500 puts the sticker's left edge a tenth of the way
			// across.
			mStateManager.getStickers().addSticker(temp, 
					prevRect1.left +  objectListRect.left / pagedocWidth * prevRect1.width(), 
					prevRect1.top +  objectListRect.top / pagedocHeight * prevRect1.height(), 
					objectListRect.width() / pagedocWidth * prevRect1.width(),
					objectListRect.height() / pagedocHeight * prevRect1.height());
			
			// Undo and redo are disabled because the canvas is about to be cleared.
			mUndoBtn.setEnabled(false);
			mUndoBtn.setAlpha(0.4f);
			mUndoIcon.setEnabled(false);
			mUndoIcon.setAlpha(0.4f);
			
			mRedoBtn.setEnabled(false);
			mRedoBtn.setAlpha(0.4f);
			mRedoIcon.setEnabled(false);
			mRedoIcon.setAlpha(0.4f);
			
			
	        // Waits off the UI thread, at most ten 100 ms sleeps, for the sticker flag to drop,
	        // with an interrupt counting as one attempt; then the canvas is cleared, its history
	        // dropped and the view detached on the UI thread.
	        new Thread(new Runnable(){
				@Override
				public void run() {
					int count = 0;
					while(count < 10) {
						if (mWaitForSticker) {
							try {
								Thread.sleep(100);
				        		count++;
							} catch (InterruptedException e) {
								e.printStackTrace();
								count++;
							}
						} else {
							break;
						}
					}
		            mAppManager.getThreadManager().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mDrawingParent.setVisibility(View.INVISIBLE);
							mSpenView.setVisibility(View.INVISIBLE);
							mSpenPageDoc.removeAllObject();
							mSpenPageDoc.clearHistory();
							mSpenView.update();
							mSpenContainer.removeView(mSpenView);
						}});
					
				}}).start();
			// Menus hidden mid-stroke are brought back at once, with any queued show or hide
			// messages dropped.
			if (!mIsMenuShown) {
				mMenuHandler.removeCallbacksAndMessages(null);
				mIsMenuShown = true;
				showMenus();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Settings are saved on the calling thread, then teardown is queued on the drawing thread
		// behind any pending canvas work.
		saveCurrentPenSetting();
		if (mHandler != null) {
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					cleanUp();
				}});
		}
	}

	/**
	 * Writes pen and eraser settings from the canvas to the same keys init reads; nothing is
	 * written when there is no canvas.
	 */
	private void saveCurrentPenSetting() {
		if (mSpenView != null) {
			SharedPreferences.Editor editor = mSharedpreferences.edit();
			
			SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
			SpenSettingRemoverInfo eraserInfo = mSpenView.getRemoverSettingInfo();

			if (penInfo != null) {
				editor.putString("penAdvancedSetting" , penInfo.advancedSetting);
				editor.putInt("penColor",  penInfo.color);
				editor.putBoolean("penIsCurvable" , penInfo.isCurvable);
				editor.putString("penName" , penInfo.name);
				editor.putFloat("penSize" , penInfo.size);
			}

			if (eraserInfo != null) {
				editor.putInt("eraserType" , eraserInfo.type);
				editor.putFloat("eraserSize" , eraserInfo.size);
			}

			editor.commit();
		}
	}

	/**
	 * Shares its lock with the document creation block in init; closes the note document, clears
	 * page history and closes the view, printing failures, and nulls each so init rebuilds them;
	 * the setting view is dropped too, so the next pen or eraser click makes a new one.
	 */
	private synchronized void cleanUp() {
		if (mSpenNoteDoc != null) {
			try {
				mSpenNoteDoc.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenNoteDoc = null;
		}

		if (mSpenPageDoc != null) {
			try {
				mSpenPageDoc.clearHistory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenPageDoc = null;
		}
		if (mSpenView != null) {
			mSpenView.closeControl();
			try {
				mSpenView.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenView = null;
		}

		mSettingView = null;
	}
	
	@Override
	public void onOrientationChanged() {

	}

	@Override
	public void onSurfaceChanged() {
        // Recomputes the canvas rectangle on the UI thread and fits the existing page into it.
        mAppManager.getThreadManager().runOnUiThread(new Runnable(){
			@Override
			public void run() {
		        RectF prevRect = mPreviewView.getVisibleRect();
		        mSpenCanvasRect = new Rect(Math.round(prevRect.left), Math.round(prevRect.top), Math.round(prevRect.right), Math.round(prevRect.bottom));
				if (mSpenView != null && mSpenPageDoc != null) {
					RelativeLayout.LayoutParams penLayoutParams = (RelativeLayout.LayoutParams) mSpenView.getLayoutParams();
					if(penLayoutParams != null){
						penLayoutParams.leftMargin = mSpenCanvasRect.left;
						penLayoutParams.topMargin = mSpenCanvasRect.top;
						penLayoutParams.width = mSpenCanvasRect.width();
						penLayoutParams.height = mSpenCanvasRect.height();
						mSpenView.setLayoutParams(penLayoutParams);
					}
					// The smaller ratio fits the whole page into the new area; a 1080x1440 page in
					// a 540x900 rect gives 0.5 and 0.625, so zoom 0.5, and min and max zoom both
					// take that value before zoom is locked again.
					float heightRatio = mSpenCanvasRect.height() / (float)mSpenPageDoc.getHeight();
					float widthRatio = mSpenCanvasRect.width() / (float)mSpenPageDoc.getWidth();
					float minZoom = heightRatio < widthRatio ? heightRatio : widthRatio;
					mSpenView.setZoomable(true);
					mSpenView.setMinZoomRatio(minZoom * 1.0f);
					mSpenView.setMaxZoomRatio(minZoom * 1.0f);
					mSpenView.setZoom(0f, 0f, minZoom);

					mSpenView.setZoomable(false);
					refreshMenuIcon(mSpenView.getPenSettingInfo());
				}
				// Undo and redo are refreshed only in main state 262144.
				if(mStateManager.getMainState() == 262144)
					refreshUndoRedoBtnState(mUndoStarckEmpty);

				// An open popup for the current mode is repositioned for the new surface size, and
				// the colour picker too when tool type 2 has action 5.
				if (mSettingView != null && mSettingView.isSettingViewVisible(mMode == 262145 ? 1 : 2)) {
					refreshPopupState(mMode == 262145 ? 1 : 2, true);
				}
				if (mSpenView != null && mSpenView.getToolTypeAction(2) == 5) {
					setColorPickerPosition();
				}
			}});
	}

	@Override
	public void onSurfaceCreated() {
		
	}

	@Override
	public void doDone() {
		
	}

	@Override
	public void doCancel() {

	}

	@Override
	public boolean hasChanges() {	
		// True only in main state 262144 while the page holds at least one object.
		return (mStateManager.getMainState() == 262144 && mSpenPageDoc != null &&
				mSpenPageDoc.getObjectList() != null && mSpenPageDoc.getObjectList().size() > 0);	
	}
		
	@Override
    public void reset() {
		// Acts only in main state 262144 with a page: clears objects and history, disables undo
		// and redo, then runs init again to re-show and re-lay out the canvas.
		if ((mStateManager.getMainState() == 262144) &&
				mSpenPageDoc != null) {

			if (mSpenView != null && mSettingView != null) {
				if (mSpenView.getToolTypeAction(2) == 5) {
					mSettingView.closeSettingView();
				}
			}
			
			mSpenPageDoc.removeAllObject();
			mSpenPageDoc.clearHistory();

			if (mSpenView != null) {
					mSpenView.update();
			}

			mUndoBtn.setEnabled(false);
			mUndoBtn.setAlpha(0.4f);
			mUndoIcon.setEnabled(false);
			mUndoIcon.setAlpha(0.4f);

			mRedoBtn.setEnabled(false);
			mRedoBtn.setAlpha(0.4f);
			mRedoIcon.setEnabled(false);
			mRedoIcon.setAlpha(0.4f);

			init();
		}
    }
	
	/**
	 * Pen and eraser clicks set per-tool actions and toggle or hide the settings popup; undo and
	 * redo step the page history and refresh the buttons; nothing happens until the canvas exists.
	 */
	@Override
	public void onClick(View v) {
		int fingerAction = -1;
		int spenAction = -1;
		int mouseAction = -1;
		int penhaveremove = -1;
		int settingMode = -1;
		int settingViewSize = -1;
		if (mSpenView != null) {
			if (v == mPenBtn) {
				Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_PEN_BUTTON_ID, Constants.SPE_SELECT_DOODLE_PEN_EVENT_NAME);

				// Pen uses settings mode 1, popup size 2, action 2 for fingerAction, spenAction
				// and mouseAction and 4 for penhaveremove; the eraser below uses mode 2, size 0
				// and action 4 throughout.
				settingMode = 1;
				settingViewSize = 2;
				fingerAction = 2;
				spenAction = 2;
				mouseAction = 2;
				penhaveremove = 4;
				Log.i(TAG," SUb STate is PEN");

			} else if (v == mEraserBtn) {
				Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, com.sec.android.mimage.spe.util.Constants.SPE_SELECT_DOODLE_PEN_ERASER_BUTTON_ID, com.sec.android.mimage.spe.util.Constants.SPE_SELECT_DOODLE_PEN_ERASER_EVENT_NAME);
				 
				settingMode = 2;
				settingViewSize = 0;

				fingerAction = 4;
				spenAction = 4;
				mouseAction = 4;
				penhaveremove = 4;
				Log.i(TAG," SUb STate is ERASER");

			} else if (v == mUndoBtn) {
				Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_UNDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_UNDO_EVENT_NAME);

				// Any object control is closed before the history changes.
				mSpenView.closeControl();
				if (mSpenPageDoc.isUndoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
					mSpenView.updateUndo(userData);
					mStateManager.updateSaveReset();
				}
				mUndoStarckEmpty = true;
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			} else if (v == mRedoBtn) {
				Utils.insertEventSALog(Constants.SPE_SELECT_DOODLE_SCREEN, Constants.SPE_SELECT_DOODLE_REDO_BUTTON_ID, Constants.SPE_SELECT_DOODLE_REDO_EVENT_NAME);

				mSpenView.closeControl();
				SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
				mSpenView.updateRedo(userData);
				mStateManager.updateSaveReset();
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}	
			if (v == mPenBtn || v == mEraserBtn) {
				if (mSpenView.getToolTypeAction(2) == 5) {
					mSettingView.closeSettingView();
				}
				// Tool actions are rewritten only when tool type 2's action differs from the
				// target.
				if (mSpenView.getToolTypeAction(2) != spenAction) {
					Log.i(TAG," SPEN Action 1");

					mSpenView.setToolTypeAction(1, fingerAction);
					mSpenView.setToolTypeAction(2, spenAction);
	                mSpenView.setToolTypeAction(4, penhaveremove);
					mSpenView.setToolTypeAction(3, mouseAction);
				}
				// mMode still holds the previous tool here, so this is true only when the selected
				// button is clicked again; that toggles its popup, creating the setting view on
				// first use, while switching tools hides the popup.
				if  ((mMode == 262145 && v == mPenBtn) || (mMode == 262146 && v == mEraserBtn)) { // user clicks again on the same button which was already selected.
					if (mSettingView == null) {
						long time = System.currentTimeMillis();
						initSettingView();
						Log.i(TAG, "initSettingView :: " + (System.currentTimeMillis() - time) + " ms");
					}
					mSettingView.setVisibility(View.VISIBLE);
					mSettingView.toggleShowSettingView(settingMode, settingViewSize);
				} else {
					Log.i(TAG," Spen set visible false");

					if (mSettingView != null)  {
						mSettingView.setVisibility(View.GONE);
						mSettingView.closeSettingView();
					}
				}

				// Mode is updated only after the comparison above.
				if (v == mPenBtn) {
					mMode = 262145;
				} else if (v == mEraserBtn) {
					mMode = 262146;
				}

				mPenBtn.setSelected(mMode == 262145);
				mEraserBtn.setSelected(mMode == 262146);
				// If the new mode's popup is showing, it is repositioned.
				if (mSettingView != null && mSettingView.isSettingViewVisible(mMode == 262145 ? 1 : 2)) {
					refreshPopupState(settingMode, true);
				}
			}
		}
	}
	/**
	 * Undo and redo are each enabled at full alpha from the page's own history, or dimmed to 0.4
	 * and disabled; with no page both are dimmed.
	 */
	public void refreshUndoRedoBtnState(boolean undoStarckEmpty) {
		if(mSpenPageDoc==null){
			mUndoBtn.setEnabled(false);
			mUndoBtn.setAlpha(0.4f);
			
			mRedoBtn.setEnabled(false);
			mRedoBtn.setAlpha(0.4f);
			mUndoIcon.setEnabled(false);
			mUndoIcon.setAlpha(0.4f);

			mRedoIcon.setEnabled(false);
			mRedoIcon.setAlpha(0.4f);
		}
		else{
		boolean undoable = mSpenPageDoc.isUndoable();
		boolean redoable = mSpenPageDoc.isRedoable();
		if (undoable) {
			mUndoBtn.setEnabled(true);
			mUndoBtn.setAlpha(1.0f);
			mUndoIcon.setEnabled(true);
			mUndoIcon.setAlpha(1.0f);
		} else {
			mUndoBtn.setEnabled(false);
			mUndoBtn.setAlpha(0.4f);
			mUndoIcon.setEnabled(false);
			mUndoIcon.setAlpha(0.4f);
        }

		if (redoable) {
			mRedoBtn.setEnabled(true);
			mRedoBtn.setAlpha(1.0f);
			mRedoIcon.setEnabled(true);
			mRedoIcon.setAlpha(1.0f);
		} else {
			mRedoBtn.setEnabled(false);
			mRedoBtn.setAlpha(0.4f);
			mRedoIcon.setEnabled(false);
			mRedoIcon.setAlpha(0.4f);
		}
		}
	}

	/**
	 * Creates the settings view in the pen container from the saved pen and eraser info, links it
	 * to the canvas and registers the pen change and spuit listeners; the canvas view must already
	 * exist.
	 */
	private void initSettingView() {
		 mSettingView = new SettingView(mContext, mPenContainer);
		 mSettingView.setEraserListener(mEventListener);
		 mSettingView.setSpenPenInfo(mPrevSpenSettingPenInfo);
		 mSettingView.setEraserInfoList(mPrevSpenSettingEraserInfo);
		 mSettingView.setEraserInfo(mPrevSpenSettingEraserInfo);
		 
		 mPenContainer.addView(mSettingView);
		 setColorPickerPosition();
		 if(mSpenView != null)
			 mSettingView.setCanvasView(mSpenView);
		 mSpenView.setPenChangeListener(mPenChangeListener);
		 mSettingView.getSpenSettingPenLayout().setPenSpuitVisibilityChangedListener(mSpoidVisibiltyListner);
		 mSpenView.setPenSettingInfo(mPrevSpenSettingPenInfo);
	}
	
	/**
	 * Forces pen mode: selects the pen button, closes object control, restores pen actions when
	 * tool type 2 differs, and toggles the pen popup if a setting view exists.
	 */
	private void selectPenButton() {
		mPenBtn.setSelected(true);
		int settingMode = 1;
		int settingViewSize = 2;
        int fingerAction = 2;
        int spenAction = 2;
        int mouseAction = 2;
        int penhaveremove = 4;
        
        mSpenView.closeControl();
 		if (mSpenView.getToolTypeAction(2) == 5) {
			mSettingView.closeSettingView();
		}
        
        if(mSpenView.getToolTypeAction(2) != spenAction) {
			if (mSettingView != null && mSpenView.getToolTypeAction(2) != 5) {
				mSettingView.setViewMode(settingMode, 0);
			}

			mSpenView.setToolTypeAction(1, fingerAction);
			mSpenView.setToolTypeAction(2, spenAction);
        	mSpenView.setToolTypeAction(4, penhaveremove);
			mSpenView.setToolTypeAction(3, mouseAction);
        }

        mMode = 262145;
		mEraserBtn.setSelected(false);
		
		if (mSettingView != null)  {
		       mSettingView.toggleShowSettingView(settingMode, settingViewSize);
	       }
	}

    /**
     * Repositions the pen or eraser setting popup for the current surface size and orientation.
     */
    private void refreshPopupState(int type, boolean bNearToolbar) {
        int surfaceHeight = mGLContext.getSurfaceHeight();
        int surfaceWidth = mGLContext.getSurfaceWidth();
        int orientation = mContext.getResources().getConfiguration().orientation;
        int actionbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_height2);
        int posX = 0;
        int posY = 0;
        int xPos = 0;
        int yPos = 0;
        
        if (mSettingView != null) {
        	mSettingView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
        
        // Pen popup path, taken for type 1, for CURRENT_SHOWING_SETTING_VIEW while the pen popup
        // is visible, or whenever tool type 2 has action 5.
        if (mSettingView != null && (type == 1 
         		|| (type == CURRENT_SHOWING_SETTING_VIEW && mSettingView.isSettingViewVisible(1))
         		|| mSpenView.getToolTypeAction(2) == 5)) {

            SpenSettingPenLayout mPenLayout = mSettingView.getSpenSettingPenLayout();
            mPenSettingLayout = mPenLayout;
            // Measured once with unspecified specs; in right-to-left layouts the width is replaced
            // by a fixed dimension.
            if (mPenSettingViewWidth == 0 && mPenSettingViewHeight == 0) {
            	mSettingView.getSpenSettingPenLayout().measure(0, 0);
            	mPenSettingViewWidth = mSettingView.getSpenSettingPenLayout().getMeasuredWidth();
            	mPenSettingViewHeight = mSettingView.getSpenSettingPenLayout().getMeasuredHeight();
                Log.i(TAG, "measured dimensions:: " + mPenSettingViewWidth + "," + mPenSettingViewHeight);
                  if (com.sec.android.mimage.spe.util.Utils.isRTL(mContext)) {
                    mPenSettingViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_setting_view_width);
                   }
            }
            
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            	
            	Rect documentRect = new Rect(0, 0, com.sec.android.mimage.spe.util.Utils.getWindowWidth(mContext), com.sec.android.mimage.spe.util.Utils.getWindowHeight(mContext)
            			);
            	int centerX = documentRect.centerX();
                // Centred on the window and placed above the bottom bar and padding; for example
                // window width 1080 and popup width 600 give x 240.
                xPos = centerX - mPenSettingViewWidth / 2;
            	yPos = surfaceHeight - (mPenSettingViewHeight + mContext.getResources().getDimensionPixelSize(R.dimen.penview_layout_height) 
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spen_popup_bottom_padding_port));
            	
                posX = xPos;
                posY = yPos;
                
	            // If either coordinate is negative both reset to 0, snapping the popup to the
	            // top-left corner.
	            if (posX < 0 || posY < 0) {
		    		posX = 0;
		    		posY = 0;
				}
                
	            // In multi-window mode the top is kept at least 30 pixels below the action bar
	            // height.
	            if (((Activity)mContext).isInMultiWindowMode() && posY < (actionbarHeight + 30)) {
	            	posY = actionbarHeight + 30;
				}
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = posX;
                params.topMargin = posY;
                mPenSettingLayout.setLayoutParams(params);
               
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	
            	Rect documentRect = new Rect(0, 0, com.sec.android.mimage.spe.util.Utils.getWindowWidth(mContext), com.sec.android.mimage.spe.util.Utils.getWindowHeight(mContext)
            			);
            	int centerX = documentRect.centerX();
                xPos = centerX - mPenSettingViewWidth / 2;
                // Landscape adds the action bar height, and a top above the action bar is pushed
                // to 30 pixels below it.
                yPos = surfaceHeight + actionbarHeight - (mPenSettingViewHeight + mContext.getResources().getDimensionPixelSize(R.dimen.penview_layout_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spen_popup_bottom_padding));
                
                posX = xPos;
                posY = yPos;
                
                if (posY < actionbarHeight) {
                    posY = actionbarHeight + 30;
                }
                
                if(((Activity)mContext).isInMultiWindowMode() && posY < (actionbarHeight + 30)){
                    posY = actionbarHeight + 30;
                }
                
                if (posX < 0 || posY < 0) {
		    		posX = 0;
		    		posY = 0;
				}
                
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = posX;
                params.topMargin = posY;
                mPenSettingLayout.setLayoutParams(params);
            }
            Log.i(TAG,"mPenSettingLayout, posX, posY, width,height : "+posX+","+posY+","+mPenSettingLayout.getWidth()+","+mPenSettingLayout.getHeight());
            // When the pen layout is not shown and tool type 2's action is not 5, view mode (1, 2)
            // is set; otherwise a private setExpandBarPosition is called with 1000 by reflection
            // and any failure is printed.
            if (!mPenLayout.isShown() && mSpenView.getToolTypeAction(2) != 5) {
                mSettingView.setViewMode(1, 2);
            } else {
                Method method;
                try {
                    method = mPenLayout.getClass().getDeclaredMethod("setExpandBarPosition", int.class);
                    if (method != null) {
                        method.setAccessible(true);
                        try {
                            method.invoke(mPenLayout, 1000);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }

        // Eraser popup path, taken for type 2, or for CURRENT_SHOWING_SETTING_VIEW while the
        // eraser popup is visible.
        if (mSettingView != null && (type == 2
         	|| (type == CURRENT_SHOWING_SETTING_VIEW && mSettingView.isSettingViewVisible(2)))) {
            
            SpenSettingRemoverLayout mEraserLayout = mSettingView.getSpenSettingEraserLayout();
            mEraserSettingLayout = mEraserLayout;
            if (mEraserSettingViewWidth == 0 && mEraserSettingViewHeight == 0) {
                mSettingView.getSpenSettingEraserLayout().measure(0, 0);
                mEraserSettingViewWidth = mSettingView.getSpenSettingEraserLayout().getMeasuredWidth();
                mEraserSettingViewHeight = mSettingView.getSpenSettingEraserLayout().getMeasuredHeight();
                if (com.sec.android.mimage.spe.util.Utils.isRTL(mContext)) {
                    mEraserSettingViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_setting_view_width);
                   }
            }
            
            Rect documentRect = new Rect(0, 0, com.sec.android.mimage.spe.util.Utils.getWindowWidth(mContext), com.sec.android.mimage.spe.util.Utils.getWindowHeight(mContext)
        			);
        	int centerX = documentRect.centerX();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            	xPos = centerX - mEraserSettingViewWidth / 2;
                yPos = surfaceHeight - (mContext.getResources().getDimensionPixelSize(R.dimen.penview_layout_height) + mContext.getResources().getDimensionPixelSize(R.dimen.spen_popup_bottom_padding_port) + mEraserSettingViewHeight);
                // A centred popup that runs past the surface's right edge is moved left to end on
                // it; for example x 700, width 500 and surface 1080 give 580.
                if ((xPos + mEraserSettingViewWidth) > surfaceWidth) {
                    xPos = xPos - (xPos + mEraserSettingViewWidth - surfaceWidth);
                }
                posX = xPos;
                posY = yPos;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                yPos = surfaceHeight - (mEraserSettingViewHeight + mContext.getResources().getDimensionPixelSize(R.dimen.penview_layout_height) + mContext.getResources().getDimensionPixelSize(R.dimen.spen_popup_bottom_padding));
                xPos = centerX - mEraserSettingViewWidth / 2;
                if ((xPos + mEraserSettingViewWidth) > surfaceWidth) {
                    xPos = xPos - (xPos + mEraserSettingViewWidth - surfaceWidth);
                }
                posX = xPos;
                posY = yPos;
            }
            
            setViewMode(2);
            
            // Reuses the eraser layout's existing RelativeLayout params rather than new ones.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEraserSettingLayout.getLayoutParams();
            
            if (posX < 0 || posY < 0) {
	    		posX = 0;
	    		posY = 0;
			}
            
            if (((Activity)mContext).isInMultiWindowMode() && posY < (actionbarHeight + 30)) {
            	posY = actionbarHeight + 30;
			}
            
            params.leftMargin = posX;
            params.topMargin = posY;
            mEraserSettingLayout.setLayoutParams(params);
        }
    }
    
    /**
     * Skipped while tool type 2 has action 5.
     */
    private void setViewMode(int mode) {
        if (mSettingView != null && mSpenView.getToolTypeAction(2) != 5) {
            mSettingView.setViewMode(mode, 0);
        }
    }
    
	/**
	 * Places the colour picker at x 1 and a y from dimension resources; does nothing without a
	 * setting view or pen layout.
	 */
	private void setColorPickerPosition() {
        if (mSettingView != null) {
        	SpenSettingPenLayout mPenLayout = mSettingView.getSpenSettingPenLayout();
        	if (mPenLayout == null || mContext == null)
        		return;
            int colorPickerY = (int) mContext.getResources().getDimension(R.dimen.spen_color_picker_pos);
            mPenLayout.setColorPickerPosition(1, colorPickerY);
        }
    }
	
	/**
	 * Touches delivered to the state close any open pen or eraser popup and are always reported as
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mSettingView != null 
    			&& (mSettingView.isSettingViewVisible(1) 
    					|| mSettingView.isSettingViewVisible(2))) {
			mSettingView.closeSettingView();
		}
		return true;
	}

	public void setClipInfo(ClipInfo clipInfo) {

	}
	
	private static final int MSG_HIDE_MENUS = 0;
	private static final int MSG_SHOW_MENUS = 1;
	/**
	 * Delay in milliseconds before menus come back after a stroke or an action bar touch.
	 */
	private static final int MENUS_SHOW_DELAY = 1000;
	
	/**
	 * Tracks whether the app menus are showing; hideMenus and showMenus flip it.
	 */
	private boolean mIsMenuShown = false;
	
	/**
	 * Runs on the main looper, so menu changes happen on the UI thread whichever thread sends;
	 * each message first drops any queued duplicate of itself.
	 */
	private Handler mMenuHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_HIDE_MENUS) {
				removeMessages(MSG_HIDE_MENUS);
				hideMenus();
			} else if (msg.what == MSG_SHOW_MENUS) {
				removeMessages(MSG_SHOW_MENUS);
				showMenus();
			}
		}
	};
	
	public void hideMenus()
	{
		mIsMenuShown = false;
		mAppManager.hideMenus();
		Log.i("devlog", "Hide Menus..");
	}
	
	public void showMenus()
	{
		mIsMenuShown = true;
		mAppManager.showMenus();
		Log.i("devlog", "Show Menus..");
	}
	
	public void onActionBarTouch(MotionEvent event)
	{
		// A down on the action bar hides the menus at once and brings them back after
		// MENUS_SHOW_DELAY, replacing any queued messages.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mMenuHandler.removeCallbacksAndMessages(null);
			mMenuHandler.sendEmptyMessage(MSG_HIDE_MENUS);
			mMenuHandler.sendEmptyMessageDelayed(MSG_SHOW_MENUS, MENUS_SHOW_DELAY);
		}
	}

	/**
	 * Applies an outside pen request: color -1 keeps the current colour and a null or empty name
	 * keeps the current pen; a name is a short class name such as "Marker", prefixed with the
	 * SDK's preload package; does nothing without a setting view.
	 */
	public void updateSpenInfor(String penInfo, int color) {
		if (mSettingView != null) {
			SpenSettingPenInfo spenPenInfo = mSettingView.getSpenPenInfo();

			if (color != -1) {
				spenPenInfo.color = color;
			}

			if (penInfo != null && !penInfo.equals("")) {
				spenPenInfo.name = "com.samsung.android.sdk.pen.pen.preload." + penInfo;
			}

			mSettingView.setSpenPenInfo(spenPenInfo);

			refreshMenuIcon(spenPenInfo);
		}
	}
	/**
	 * With no setting view yet, it is built first and the values applied 500 ms later on the
	 * calling thread's looper; the success response is sent at once, before that delayed apply.
	 */
	public void openSubModeDrawingAndApply( final String penInfo, final int color) {
		if (mSettingView == null) {
			initSettingView();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					updateSpenInfor(penInfo, color);
				}
			}, 500);
		} else {
			updateSpenInfor(penInfo, color);
		}

		mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
	}
	
	/**
	 * Switches tools by replaying an onClick on the other button, so the same tool-action and
	 * popup rules apply; in pen mode it also makes sure the pen button looks selected.
	 */
	public void openSubModeDrawing(boolean isPenMode) {
		switch (mMode) {
			case 262145:
				if (mPenBtn != null && !mPenBtn.isSelected()) {
					mPenBtn.setSelected(true);
				}
				if (!isPenMode) {
					onClick(mEraserBtn);
				}
				break;
			case 262146:
				if (isPenMode) {
					onClick(mPenBtn);
				}
				break;
		}
		
		if (mAppManager != null)
			mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
	}
}
