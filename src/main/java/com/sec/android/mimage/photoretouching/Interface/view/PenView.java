/*
 * Runs a drawing mode over the current image. initPenView gathers the managers and the current
 * ImageData. setData reads the preview size and pixel buffers. setSettingView and setSpenCanvas
 * size a pen SDK page that is large enough for either orientation. setSPenView creates the note
 * and page documents, puts the preview bitmap behind them and attaches the listeners. Bottom
 * buttons switch between pen and eraser, and run undo or redo. On done, the page is captured,
 * scaled to preview size, alpha-blended into the preview buffer and added to history before
 * returning to the normal view. On cancel, the copy taken at setData is restored. Pen settings are
 * kept in static fields when the view is destroyed, so the next instance reopens with the same
 * pen.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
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
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PenEffect;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.spen.SettingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PenView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback{	
	/**
	 * These values serve as button states for refreshPenEraserBtnState and also as message codes
	 * for mPopupHandler. In that handler, BTN_STATE_BACK places the pen popup and BTN_STATE_PEN
	 * places the eraser popup.
	 */
	public static final int BTN_STATE_BACK = 0; 
	public static final int BTN_STATE_PEN = 1; 
	public static final int BTN_STATE_ERASER = 2;
	public static final int BTN_STATE_UNDO = 3;
	public static final int BTN_STATE_REDO = 4;
	/**
	 * Message code for mHandler. onDestroy posts it with a 300 ms delay to hide the shared surface
	 * view, and setSettingView removes any pending copy so a new instance keeps the surface
	 * visible.
	 */
	public static final int INVISIBLE_PEN_VIEW = 5;
	/**
	 * Passed as the mode to refreshPopupState, meaning "reposition whichever setting popup is
	 * currently visible" rather than a specific pen (1) or eraser (2) popup.
	 */
	private static final int CURRENT_SHOWING_SETTING_VIEW = 16;
	private static final int MULTI_WINDOW_WINDOW_BAR_HEIGHT = 25;
	private ViewButtonsManager mButtonsManager = null;
	/**
	 * Multiplied by the fit scale in fitSPenIntoMotherLayout. The user can zoom to three times the
	 * size at which the page first fits the screen.
	 */
	private final float SPEN_MAX_ZOOM_RATIO = 3.0f;
	/**
	 * Size of the image once fitted into the view, always anchored at 0,0. setData fills it,
	 * setCanvasSize overwrites it, and fitSPenIntoMotherLayout compares it with the page size to
	 * get the zoom ratio.
	 */
	private Rect mSrcImageRect = null;
	private SettingView mSettingView = null;
	private SpenSimpleSurfaceView mSpenView = null;
	/**
	 * Assigned directly from ImageData.getPreviewInputBuffer in setData, so runBlending writes the
	 * strokes into that same array rather than into a copy.
	 */
	private int[] mPreviewBuffer = null;
	/**
	 * Independent copy of the preview pixels at entry. doCancel hands it back to ImageData to undo
	 * everything drawn in this mode.
	 */
	private int[] mInitialPreviewBuffer;
	private SpenPageDoc.HistoryListener mHistoryListener = null;
	private SpenControlListener mControlListener = null;
	private SpenTouchListener mPenTouchListener = null;
	private SpenZoomListener mSpenZoomListener = null;
	private SpenPenDetachmentListener mPenDetachmentListener = null;
	private SpenPenChangeListener mPenChangeListener = null;
	private SpenColorPickerListener  mColorPickerListener = null;
	private SpenSettingRemoverLayout.EventListener  mEventListener = null;
	/**
	 * Last known layout area. init sets it to the display minus the bottom button bar and the
	 * action bar. fitPopupIntoMotherLayout does nothing while it is empty.
	 */
	private Rect mPrevLayoutRect = new Rect();
	private SpenNoteDoc mSpenNoteDoc = null;
	private SpenPageDoc mSpenPageDoc = null ;	
	private RelativeLayout mCanvasContainer = null;
	private int mPreviewWidth;
	private int mPreviewHeight;
	private Bitmap mPreviewBitmap = null;
	private int mInitialPreviewWidth;
	private int mInitialPreviewHeight;
	/**
	 * Measured popup sizes, cached on first use in refreshPopupState. A value of zero for both
	 * width and height means the popup has not been measured yet.
	 */
	private int mPenSettingViewHeight = 0;
	private int mPenSettingViewWidth = 0;
	private int mEraserSettingViewHeight = 0;
	private int mEraserSettingViewWidth = 0;
	/**
	 * Zoom snapping state used by mSpenZoomListener. mZoomRatio is the fit scale, mPrevZoomRatio
	 * is the last zoom seen, and mPrevTime is when the zoom last snapped back to the fit scale.
	 */
	private float mPrevZoomRatio = 0.0f;
	private float mZoomRatio = 0.0f;
	private long mPrevTime = 0;
	private List<SpenPenInfo> mSpenPenInfoList;
	private int mSPenInitialWidth;
	private int mSPenInitialHeight;
	private int mSPenCanvasWidth;
	private int mSPenCanvasHeight;
	private Bitmap mBitmap_bg = null;
	private int mMode = ViewStatus.SubMode.PEN_PEN_BUTTON;
	private boolean mIsPenSettingViewInited = false;
	private boolean mIsEraserSettingViewInited = false;
	private boolean mUndoStarckEmpty = false;
	private int mPrevOrientation = -1;
	/**
	 * Private copy of the latest touch event, made by storeMotionEvent. setConfigurationChanged
	 * clones it into an ACTION_CANCEL event when a stroke is in progress.
	 */
	private MotionEvent mCurMotionEvent = null;
	/**
	 * isDrawing is true between a down or move and the matching up or cancel. isClearing blocks
	 * repeated clear-all requests for 500 ms.
	 */
	private boolean isDrawing = false;
	private boolean isClearing = false;
	/**
	 * Static, so these values outlive a PenView instance. saveCurrentPenSetting fills them in
	 * onDestroy, and setSPenView applies the saved pen to the next instance.
	 */
	private static SpenSettingPenInfo mPrevSpenSettingPenInfo = null;
	private static SpenSettingRemoverInfo mPrevSpenSettingEraserInfo = null;
	boolean mIsEntered = false;
	
	/**
	 * Popup position last computed by refreshPopupState. mPopupHandler reads it when its delayed
	 * message arrives, so the most recent values win.
	 */
	int posX = 0;
	int posY = 0;
	private ProgressDialog mProgressDialog = null;
		
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private boolean mIsMinimum = false;
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	private HistoryManager mHistoryManager = null;
	
	SpenSettingPenLayout mPenLayout;
	SpenSettingRemoverLayout mEraserLayout;
	
	private FrameLayout mPenColorImage;
 
	/**
	 * Applies a popup position 50 ms after refreshPopupState posts the request. This path is used
	 * when refreshPopupState is called with notInHandler false, as after a configuration change.
	 */
	Handler mPopupHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
        	switch (msg.what) {
        	case BTN_STATE_BACK:
        		mPenLayout.setPosition(posX, posY);
        		break;
        	case BTN_STATE_PEN:
                mEraserLayout.setPosition(posX, posY);
				break;
			default:
				break;
			}
        }
	};
	
	/**
	 * Hides the surface view when onDestroy's delayed INVISIBLE_PEN_VIEW message arrives, unless
	 * setSettingView has removed the message first.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INVISIBLE_PEN_VIEW:
                if(mSpenView != null) {
                    mSpenView.setVisibility(View.GONE);
                }
				break;
			}
		}
	};
	
	/**
	 * Order matters. The managers and mImageData must be in place (initPenView) before init reads
	 * preview sizes and builds the pen page.
	 */
	public PenView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager, ViewButtonsManager buttonManager, SettingView settingView, SpenSimpleSurfaceView surfaceView) {
		super(context);	
		mSpenView = surfaceView;
		mSettingView = settingView;
		initPenView(context, trayManager, actionbarManager, dialogManager, buttonManager);
		ViewStatus.setCurrentMode(ViewStatus.PEN_VIEW);			
		createManager();			
		init();
	}

	/**
	 * Hides the action bar while the pen mode is shown. The hide call is placed between
	 * removeAnimation and addAnimation.
	 */
	private void createManager() {
		if (mActionBarManager != null) {
			mActionBarManager.removeAnimation();
			mActionBarManager.hide();
			mActionBarManager.addAnimation();
		}	
	}
	
	/**
	 * Re-anchors both setting popups after a layout change; it returns early until init has
	 * recorded a layout size. Both popups are reset to 0,0. If the pen popup is marked visible but
	 * not on screen, its view mode is set again. If it is on screen, setExpandBarPosition is
	 * called through reflection with 1000, and any reflection failure is only printed. A visible
	 * eraser popup has its view mode set again.
	 */
	private void fitPopupIntoMotherLayout(int layoutW, int layoutH) {
		if (mButtonsManager == null || mSettingView == null || mPrevLayoutRect == null || mPrevLayoutRect.width() <= 0 || mPrevLayoutRect.height() <= 0) {
			return;
		}
		SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
		SpenSettingRemoverLayout eraser = mSettingView.getSpenSettingEraserLayout();
		Rect layoutRect = new Rect(0, 0, layoutW, layoutH);
		pen.setPosition(0, 0);
		setColorPickerPos(pen);
		eraser.setPosition(0, 0);
		if 	(mSettingView.isSettingViewVisible(1)){
			if (!pen.isShown()) {				
				mSettingView.setViewMode(1, 2);
			} else {		
				try {
					Method method = pen.getClass().getDeclaredMethod("setExpandBarPosition", int.class);
					if (method != null) {
						method.setAccessible(true);
						try {
							method.invoke(pen, 1000);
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
		} else if (mSettingView.isSettingViewVisible(2)){
			setViewMode(2);
		}		
		mPrevLayoutRect.set(layoutRect);
	}
	
	/**
	 * Uses the full display size from DisplayMetrics as the view area, not the container's
	 * measured size.
	 */
	private void setSettingView(){		
		mCanvasContainer = (RelativeLayout)((Activity)mContext).findViewById(R.id.canvas_container);		
		Rect roi = new Rect(0,0,((Activity)mContext).getResources().getDisplayMetrics().widthPixels,((Activity)mContext).getResources().getDisplayMetrics().heightPixels);
		int width = roi.width();
		int height = roi.height();	
		
		// A previous PenView's onDestroy may have queued a delayed hide of the shared surface
		// view. Removing it here keeps the surface visible for this instance.
		if(mHandler.hasMessages(INVISIBLE_PEN_VIEW)) {
            mHandler.removeMessages(INVISIBLE_PEN_VIEW);
        }
		
		if (mSpenView != null) {
            mSpenView.setVisibility(View.VISIBLE);
        }		

		mCanvasContainer.setVisibility(View.VISIBLE);				
		setCanvasSize( width, height);
		setSpenCanvas(width, height);
	}	
	
	/**
	 * Picks the largest uniform scale at which the preview fits the view:
	 * min(viewWidth/previewWidth, viewHeight/previewHeight). For example, a 1080x1920 view and a
	 * 1000x750 preview give scaleW 1.08 and scaleH 2.56, so the scale is 1.08 and the fitted size
	 * is 1080x810, stored in mSrcImageRect.
	 */
	public void setCanvasSize(int viewWidth, int viewHeight)
	{
		float scale = 0.0f;
		int orientation = mContext.getResources().getConfiguration().orientation;		
		if( orientation == Configuration.ORIENTATION_PORTRAIT)
		{						
			ViewStatus.setPortrait();
			DisplayMetrics display = mContext.getResources().getDisplayMetrics();		
			// In portrait the height is passed first and in landscape the width, so the display's
			// long side comes first when the orientation matches the screen.
			ViewStatus.setDisplaySize(display.heightPixels, display.widthPixels);
			
			float scaleH = (float)viewHeight/(float)mPreviewHeight;
			float scaleW = (float)viewWidth/(float)mPreviewWidth;
						
			if(scaleH >= scaleW)
			{
				scale=scaleW;
			}
			else
			{
				scale=scaleH;
			}
			
		}
		else if( orientation == Configuration.ORIENTATION_LANDSCAPE)
		{								
			ViewStatus.setLandscape();
			DisplayMetrics display = mContext.getResources().getDisplayMetrics();		
			ViewStatus.setDisplaySize(display.widthPixels, display.heightPixels);

			float scaleH = (float)viewHeight/(float)mPreviewHeight;
			float scaleW = (float)viewWidth/(float)mPreviewWidth;		
						
			if(scaleH >= scaleW)
			{
				scale=scaleW;
			}
			else
			{
				scale=scaleH;
			}
		}
		
		mSPenInitialWidth = (int) (mPreviewWidth * scale);
		mSPenInitialHeight = (int) (mPreviewHeight * scale);

		if (mSrcImageRect == null)
		{
			mSrcImageRect = new Rect(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		} else
		{
			mSrcImageRect.set(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		}
		
	}
	/**
	 * Sizes the pen page once so that it fits the image in both orientations. The fit scale is
	 * computed for the view as given and with width and height swapped, and the larger one is
	 * used, rounded to the nearest pixel. For example, a 1080x1920 portrait view and a 1000x750
	 * preview give 1.08 in portrait and min(1.92, 1.44) = 1.44 in landscape, so the page is
	 * 1440x1080. This is why setConfigurationChanged does not rebuild the page.
	 */
	public void setSpenCanvas(int viewWidth, int viewHeight){		
		int viewWdtP = 0;
		int viewHgtP = 0;
		int viewWdtL = 0;
		int viewHgtL = 0;
		
		int orientation = mContext.getResources().getConfiguration().orientation;
		if( orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ViewStatus.setPortrait();
			viewWdtP = viewWidth;
			viewHgtP =  viewHeight;		
			viewWdtL = viewHeight;
			viewHgtL =  viewWidth;	
		}
		else if( orientation == Configuration.ORIENTATION_LANDSCAPE)
		{			
			ViewStatus.setLandscape();
			viewWdtP = viewHeight;
			viewHgtP =  viewWidth;		
			viewWdtL = viewWidth;
			viewHgtL =  viewHeight;	
		}	

		float scaleHP = (float) viewHgtP / (float) mPreviewHeight;
		float scaleWP = (float) viewWdtP / (float) mPreviewWidth;
		float scaleP = 0.0f;
		if (scaleHP >= scaleWP) {
			scaleP = scaleWP;
		} else {
			scaleP = scaleHP;
		}

		float scaleHL = (float) viewHgtL / (float) mPreviewHeight;
		float scaleWL = (float) viewWdtL / (float) mPreviewWidth;
		float scaleL = 0.0f;
		if (scaleHL >= scaleWL) {
			scaleL = scaleWL;
		} else {
			scaleL = scaleHL;
		}
		float scale = 0.0f;
		if( scaleP >= scaleL )
		{
			scale = scaleP;
		}
		else
		{
			scale = scaleL;
		}	
		mSPenCanvasWidth = (int)((float)mPreviewWidth*scale+0.5f);
		mSPenCanvasHeight = (int)((float)mPreviewHeight*scale+0.5f);		
	}
	
	/**
	 * Builds the pen document over the preview and attaches the surface view. If the note document
	 * cannot be created, the mode falls back to the normal view and stops. newSpenListener must
	 * run before the listeners are attached, because it creates the objects that are attached.
	 */
	private void setSPenView(){
		// SpenNoteDoc setting - S
		try {
			mSpenNoteDoc = new SpenNoteDoc(mContext, mSPenCanvasWidth, mSPenCanvasHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mSpenNoteDoc == null) {
			if(mContext instanceof PhotoRetouching){
				((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
			}
			return;
		}

		newSpenListener();
		
		// SpenPageDoc setting - S
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		if (mSpenPageDoc != null) {
			// The preview bitmap is set as the page's volatile background image with mode 2, over
			// a dark background color. It is not a page object, so it is never counted, undone or
			// erased.
			mSpenPageDoc.setBackgroundColor(0xFF2A2A2A);
			mSpenPageDoc.setBackgroundImageMode(2);
			mSpenPageDoc.setVolatileBackgroundImage(mPreviewBitmap);
			
			try {
				// If attaching the page fails, the normal view is requested, but the rest of the
				// setup still runs.
				mSpenView.setPageDoc(mSpenPageDoc, true);	
			} catch (Exception e1) {
				if(mContext instanceof PhotoRetouching){
					((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
				}
			} 
			// History is cleared before the listener is attached, so the undo stack starts empty
			// and onCommit only fires for the user's own strokes.
			mSpenPageDoc.clearHistory();
			mSpenPageDoc.setHistoryListener(mHistoryListener);

			// SpenView setting - S
			mSpenView.setBlankColor (0xFF000000);
			mSpenView.setControlListener(mControlListener);
			mSpenView.setTouchListener(mPenTouchListener);
			
			mSpenView.setZoomListener(mSpenZoomListener);

			mSpenView.setPenDetachmentListener(mPenDetachmentListener);
			mSpenView.setColorPickerListener(mColorPickerListener);
			mSpenView.setPenChangeListener(mPenChangeListener);
			// Decides per event before drawing. It returns true for a down outside the page
			// rectangle on screen and false for up and move. Whenever a pen or eraser popup is
			// open, it closes the popup and returns true.
			mSpenView.setPreTouchListener(new SpenTouchListener() {			
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						boolean isActionDownInside = true;
						boolean ret = false;
						int action = event.getActionMasked();
						boolean isOutBoundary = IsOutsidePageDoc(event);
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							ret = isOutBoundary ? true : false;
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_MOVE:
							ret = isActionDownInside ? false : true;
							break;
						default:
							break;
						}
						if(mSettingView.isSettingViewVisible(1)|| mSettingView.isSettingViewVisible(2)){
							mSettingView.closeSettingView();
							ret = true;
						}
						return ret;
					}
				});
			if(mSettingView != null){
				SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
				setColorPickerPos(pen);
				mSettingView.closeSettingView();
				mSpenView.setToolTipEnabled(true);
				mSpenView.setToolTypeAction(1, 2);
				mSpenView.setToolTypeAction(2, 2);
				mSpenView.setToolTypeAction(4, 4);
				mSpenView.setToolTypeAction(3, 2);
				refreshPenEraserBtnState(BTN_STATE_PEN);
				refreshUndoRedoBtnState(mUndoStarckEmpty);
				// Element 0 of the installed pen list supplies the default pen name when no saved
				// setting exists, so that list must not be empty.
				mSpenPenInfoList = (new SpenPenManager(mContext)).getPenInfoList();
				mSettingView.setEraserListener(mEventListener);
				
				fitSPenIntoMotherLayout();	
				mSpenView.setToolTypeAction(2, 2);	
				// Reuses the pen saved by the previous instance's onDestroy. Otherwise the default
				// is the first pen in black at size 30. Both the surface view and the setting
				// popup get the same info so they agree.
				if(null != mPrevSpenSettingPenInfo){
					mSpenView.setPenSettingInfo(mPrevSpenSettingPenInfo);
					mSettingView.setSpenPenInfo(mPrevSpenSettingPenInfo);
				}else{
					SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
					penInfo.name = mSpenPenInfoList.get(0).className;
					penInfo.color = 0xFF000000;
					penInfo.size = 30;
					mSpenView.setPenSettingInfo(penInfo);
					mSettingView.setSpenPenInfo(penInfo);
				}
				
				mSpenView.update();
				
				refreshMenuIcon(mSpenView.getPenSettingInfo());
			}
			// SpenView setting - E
		}
	}	
	
	/**
	 * Clears every bottom-button selection and then selects only the pen or the eraser. Other
	 * values leave nothing selected.
	 */
	private void refreshPenEraserBtnState(int btn) {
		mButtonsManager.setClearSelectedButton();
		
		if (btn == BTN_STATE_PEN) {
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_PEN_BUTTON, true);
		}else if(btn == BTN_STATE_ERASER){
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_ERASER_BUTTON, true);
		}
	}
	
	/**
	 * Zooms the page so that it fits mSrcImageRect, and limits zooming to 0.75 to 3 times that
	 * fit. For example, a 1080x810 fitted rect and a 1440x1080 page give min(0.75, 0.75) = 0.75.
	 * The minimum zoom is then 0.5625 and the maximum 2.25. mZoomRatio keeps 0.75 for the
	 * zoom-snap listener.
	 */
	private void fitSPenIntoMotherLayout() {
		mSpenView.setZoomable(true);
		int height = mSrcImageRect.height();
		int witdh = mSrcImageRect.width();
		float scaleH = (float) height / (float) mSpenPageDoc.getHeight();
		float scaleW = (float) witdh / (float) mSpenPageDoc.getWidth();
		float scale = 0.0f;
		if (scaleH >= scaleW) {
			scale = scaleW;
		} else {
			scale = scaleH;
		}
		mSpenView.setMinZoomRatio(0.75f * scale);
		mSpenView.setMaxZoomRatio(SPEN_MAX_ZOOM_RATIO * scale);

		mSpenView.setZoom(0.0f, 0.0f, scale);
		mZoomRatio = scale;
	}
	
	/**
	 * Returns a horizontal point inside the bottom bar: the summed measured widths of the first n
	 * buttons minus half of button n's width, with n = 2 for mode 1, 3 for mode 2 and 0 otherwise.
	 * For example, with mode 1 and 200 px buttons, 400 - 100 = 300.
	 */
	private int getSettingViewLeft(int mode){
		int bottomLeft = 0; 
		int size = 0;
		if(mode == 1){
			size = 2;
		}else if(mode == 2){
			size = 3;
		}
		for(int i = 0; i < size; i++){
			LinearLayout l = mButtonsManager.getMainBtnList().get(i);
			l.measure(0, 0);
			bottomLeft += l.getMeasuredWidth();
		}
		LinearLayout l = mButtonsManager.getMainBtnList().get(size);
		l.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
		return (bottomLeft - l.getMeasuredWidth() / 2);
	}

	private void newSpenListener() {
		mHistoryListener = new SpenPageDoc.HistoryListener() {
			@Override
			public void onCommit(SpenPageDoc page) {
				// Each committed stroke or erase re-reads isUndoable and isRedoable to update the
				// undo, redo and Done buttons.
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}

			@Override
			public void onUndoable(SpenPageDoc page, boolean undoable) {

			}

			@Override
			public void onRedoable(SpenPageDoc page, boolean redoable) {

			}
		};
		
		mControlListener = new SpenControlListener() {
			@Override
			public void onObjectChanged(ArrayList<SpenObjectBase> arg0) {

			}

			@Override
			public boolean onMenuSelected(ArrayList<SpenObjectBase> arg0, int arg1) {
				return false;
			}

			@Override
			public boolean onClosed(ArrayList<SpenObjectBase> arg0) {
				return false;
			}

			@Override
			public void onRectChanged(RectF arg0, SpenObjectBase arg1) {

			}

			@Override
			public void onRotationChanged(float arg0, SpenObjectBase arg1) {

			}

			// Returns true whenever the SDK passes a non-null object list, and false otherwise.
			@Override 
			public boolean onCreated(ArrayList<SpenObjectBase> arg0, ArrayList<Rect> arg1, ArrayList<SpenContextMenuItemInfo> arg2, ArrayList<Integer> arg3, int arg4, PointF arg5) {
				if (arg0 != null) {
					return true;
				}
				return false;
			}
		};		
		
		// Closes any open setting popup on touch and records the drawing state plus a copy of the
		// event for a later cancel. Once a page exists, any touch enables Done. It returns false
		// in every case.
		mPenTouchListener = new SpenTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(mSettingView!= null){
					if(mSettingView.isSettingViewVisible(1)|| mSettingView.isSettingViewVisible(2)){
							mSettingView.closeSettingView();
					}
					switch(event.getAction()){
		                case MotionEvent.ACTION_MOVE:
		                    isDrawing = true;
		                    storeMotionEvent(event);
		                    break;
		                case MotionEvent.ACTION_UP:
		                case MotionEvent.ACTION_CANCEL:
		                case MotionEvent.ACTION_POINTER_UP:
		                case MotionEvent.ACTION_POINTER_2_UP:
		                	isDrawing = false;
		                	storeMotionEvent(event);
		                	break;
		                case MotionEvent.ACTION_DOWN:
		                	isDrawing = true;
		                	storeMotionEvent(event);
		                	break;
		                case MotionEvent.ACTION_POINTER_DOWN:
		                    storeMotionEvent(event);
		                    break;
					}
					if(mSpenPageDoc != null){
						mSpenPageDoc.isUndoable();
						mActionBarManager.ableDone();
					}
				}
				return false;
			}
		};
		
		// Makes the fit scale sticky. When a pinch crosses mZoomRatio from either side, the zoom
		// is forced back to mZoomRatio and a 450 ms hold starts; during the hold, every zoom event
		// is reset to mZoomRatio. For example, with a fit of 0.75, a previous zoom of 0.70 and a
		// new zoom of 0.80, the zoom snaps to 0.75, and mPrevZoomRatio then records the raw 0.80.
		mSpenZoomListener = new SpenZoomListener() {
			@Override
			public void onZoom(float x, float y, float zoom) {
				if (Math.abs(System.currentTimeMillis() - mPrevTime) < 450) {
					mSpenView.setZoom(x, y, mZoomRatio);
					mPrevZoomRatio = mZoomRatio;
				} else {
					if (mPrevZoomRatio < mZoomRatio) {
						if (zoom >= mZoomRatio) {
							mSpenView.setZoom(x, y, mZoomRatio);
							mPrevZoomRatio = mZoomRatio;
							mPrevTime = System.currentTimeMillis();
						}
					} else if (mPrevZoomRatio > mZoomRatio) {
						if (zoom <= mZoomRatio) {
							mSpenView.setZoom(x, y, mZoomRatio);
							mPrevZoomRatio = mZoomRatio;
							mPrevTime = System.currentTimeMillis();
						}
					}
					mPrevZoomRatio = zoom;
				}
			}
		};
		
		mPenDetachmentListener = new SpenPenDetachmentListener() {
			@Override
			public void onDetached(boolean detach) {
			}
		};
		
		mPenChangeListener = new SpenPenChangeListener() {
			@Override
			public void onChanged(SpenSettingPenInfo info) {
				refreshMenuIcon(info);
			}
		};
		
		// The picked color is written back into the setting popup's pen info so the popup shows
		// it. The new color is passed in as the color argument, which comes from the pen SDK.
		mColorPickerListener = new SpenColorPickerListener() {
			@Override
			public void onChanged(int color, int x, int y) {
				if(mSettingView != null){
					SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
					penInfo.color = color;
					mSettingView.setSpenPenInfo(penInfo);
				}
			}
		};
		
		// Clears the page and switches back to the pen. isClearing ignores further clear-all calls
		// until a handler resets it 500 ms later.
		mEventListener = new SpenSettingRemoverLayout.EventListener() {			
			@Override
			public void onClearAll() {
				if(!isClearing){
					isClearing = true;
					mSpenPageDoc.removeAllObject();
					mSpenView.update();
					mSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
					selectPenButton();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isClearing = false;
						}
					},500);
				}							
			}
		};		
	}
	
	/**
	 * Maps the page's canvas rectangle into screen coordinates with convertRelative. It reports
	 * true when the touch point falls outside that rectangle, for example in the blank area around
	 * a zoomed-out page.
	 */
	private Boolean IsOutsidePageDoc(MotionEvent event)
	{
		boolean ret = false;
		
		RectF srcRect = new RectF();
		srcRect.left = 0.0f;
		srcRect.top = 0.0f;
		srcRect.right = mSpenView.getCanvasWidth();
		srcRect.bottom = mSpenView.getCanvasHeight();
		
		RectF dstRect =  convertRelative(srcRect);

		if (!dstRect.contains(event.getX(), event.getY())) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Converts canvas coordinates to screen coordinates: screen = (canvas - pan) * zoom + frame
	 * start. It writes into and returns the same RectF it receives. For example, with pan x 100,
	 * zoom 0.75 and frame start x 0, a canvas right edge of 1440 maps to (1440 - 100) * 0.75 =
	 * 1005.
	 */
	private RectF convertRelative(RectF srcRect) {
		RectF dstRect = srcRect;
		PointF pan = mSpenView.getPan();
		PointF startFrame = mSpenView.getFrameStartPosition();
		float ratio = mSpenView.getZoomRatio();

		dstRect.left = (srcRect.left - pan.x) * ratio + startFrame.x;
		dstRect.right = (srcRect.right - pan.x) * ratio + startFrame.x;

		dstRect.top = (srcRect.top - pan.y) * ratio + startFrame.y;
		dstRect.bottom = (srcRect.bottom - pan.y) * ratio + startFrame.y;
		
		return dstRect;
	}
	
	/**
	 * Uses the same tool settings as a pen-button tap, but always toggles the pen popup. It is
	 * used after clear-all from the eraser popup.
	 */
	private void selectPenButton() {
		mButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_PEN_BUTTON, true);
		int settingMode = 1;
		int fingerAction = 2;
		int spenAction = 2;
		int mouseAction = 2;
		int penhaveremove = 4;
		int settingViewSize = 2;
		mSpenView.closeControl();
		// When tool type 2's action is 5, the setting popup is closed before the tool is switched.
		// The same check guards setViewMode.
		if(mSpenView.getToolTypeAction(2) == 5){
			mSettingView.closeSettingView();
		}
		if(mSpenView.getToolTypeAction(2) != spenAction){
			setViewMode(settingMode);
			mSpenView.setToolTypeAction(1, fingerAction);
			mSpenView.setToolTypeAction(2,spenAction);
			mSpenView.setToolTypeAction(4,penhaveremove);
			mSpenView.setToolTypeAction(3,mouseAction);
		}
		mMode = ViewStatus.SubMode.PEN_PEN_BUTTON;
		mSettingView.toggleShowSettingView(settingMode, settingViewSize);
	}
	
	/**
	 * Sets the popup's view mode with 0 as the second argument, except while tool type 2's action
	 * is 5.
	 */
	private void setViewMode(int mode) {
		if(mSettingView != null) {
			if(mSpenView.getToolTypeAction(2) != 5){
				mSettingView.setViewMode(mode, 0);
			}
		}
	}
	
	/**
	 * Chooses the pen button icon from the pen's class name, using the right-to-left drawable when
	 * the layout is right-to-left. A name that matches none of the listed pens leaves the icon
	 * unchanged.
	 */
	public void refreshMenuIcon(SpenSettingPenInfo info) {
		if(mButtonsManager != null){
			if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
				if (!isRTL()){
	                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_fountainpen);
	            } else {
	                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_fountainpen_rtl);
	            }
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ObliquePen")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_obliquepen);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_obliquepen_rtl);
		            }
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_pencil);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_pencil_rtl);
		            }
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_chinesebrush);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_chinesebrush_rtl);
		            }
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_inkpen);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_inkpen_rtl);
		            }				
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_marker);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_marker_rtl);
		            }							
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
				 if (!isRTL()){
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_magicpen);
		            } else {
		                mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.photo_drawing_01_magicpen_rtl);
		            }
			}			
			
			// The color strip under the pen button shows the pen color with alpha forced to opaque
			// by OR-ing in 0xFF000000. It is hidden for names ending in MagicPen.
			if(mPenColorImage!=null){
	            if(info.name.endsWith("MagicPen")){
	                mPenColorImage.setVisibility(View.INVISIBLE);
	            }else{
	                mPenColorImage.setBackgroundColor(0xFF000000|info.color);
	                mPenColorImage.setVisibility(View.VISIBLE);
	            }
			}
		}	
	}
	
	/**
	 * Loads the gauge background drawable's bitmap into mBitmap_bg, which onDestroy recycles.
	 */
	private void setBitmapBG(Canvas canvas) {
		BitmapDrawable gauge_bg = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.photo_gauge_bg);
		mBitmap_bg = gauge_bg.getBitmap();
	}
	
	/**
	 * Positions the pen popup, the eraser popup, or whichever is visible. Each popup is centred
	 * horizontally above the bottom button bar. With notInHandler false, the new position goes
	 * through mPopupHandler with a 50 ms delay instead of being applied at once. Popup sizes are
	 * measured only once, and a fixed width is used for right-to-left layouts.
	 */
	private void refreshPopupState(int mode, boolean notInHandler) {
		int viewHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int orientation = mContext.getResources().getConfiguration().orientation;
		if (mButtonsManager != null)
		{
			int bottomHeight = 0;
			bottomHeight = mButtonsManager.getButtonHeight();
			int actionbarheight = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_height2);
			int bottomPenMargin = 0;
			int bottomEraserMargin = 0;
			int x = 0;
			int y = 0;
			if (mSettingView != null) {
				mSettingView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			    
				// The pen branch runs for mode 1, for a visible pen popup when called with
				// CURRENT_SHOWING_SETTING_VIEW, or whenever tool type 2's action is 5.
				if (mode == 1 || (mode == CURRENT_SHOWING_SETTING_VIEW && mSettingView.isSettingViewVisible(1)) || (mSpenView.getToolTypeAction(2) == 5)) {
					final SpenSettingPenLayout penLayout = mSettingView.getSpenSettingPenLayout();
					mPenLayout = penLayout;
					// Each time the pen popup becomes GONE while tool type 1 or 2 has action 5,
					// the color picker is re-anchored below the action bar.
					mPenLayout.setVisibilityChangedListener(new SpenSettingPenLayout.ViewListener() {
						@Override
						public void onVisibilityChanged(int visibility) {
							if (visibility == View.GONE && ((mSpenView.getToolTypeAction(2) == 5) || (mSpenView.getToolTypeAction(1) == 5))) {
								setColorPickerPos(mPenLayout);
							}
						}
					});
					if ((mPenSettingViewWidth == 0) && (mPenSettingViewHeight == 0)) {
						mSettingView.getSpenSettingPenLayout().measure(0, 0);
						mPenSettingViewWidth = mSettingView.getSpenSettingPenLayout().getMeasuredWidth();
						if (isRTL()) {
							mPenSettingViewWidth = mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_setting_view_width);
                        }
						mPenSettingViewHeight = mSettingView.getSpenSettingPenLayout().getMeasuredHeight();
					}

					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						int centerX = new Rect(0, 0,((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels).centerX();
						x = centerX - mPenSettingViewWidth / 2;
						if (QuramUtil.isNobleFeature()) {
							x += 90;
						}
						if (QuramUtil.isDevice("tr")) {
							// The y position places the popup's bottom above the button bar, minus
							// a padding that depends on the device. For example, with a 1920 px
							// view, a 600 px popup, a 150 px button bar and a 40 px padding, y =
							// 1920 - 750 - 40 = 1130.
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 30;
						} else if (QuramUtil.isDevice("patek")) {
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 35;
						} else {
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - mContext.getResources().getDimensionPixelSize(R.dimen.spen_bottom_padding);
						}
						posX = x;
						posY = y;
						if(QuramUtil.isNewSpenJarSupported()) {
							if (notInHandler) {
								mPenLayout.setPosition(posX, posY);
							} else {
								mPopupHandler.removeMessages(BTN_STATE_BACK);
								mPopupHandler.sendEmptyMessageDelayed(BTN_STATE_BACK, 50);							
							}
						} else {
							mPenLayout.setPosition(posX, posY);
						}
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						int centerX = new Rect(0, 0,((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels).centerX();
						x = centerX - mPenSettingViewWidth / 2;
						// In landscape, the action bar height is added and y is clamped to at
						// least the action bar height, so the popup never starts under the action
						// bar.
						y = viewHeight + actionbarheight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin);
						posX = x;
						posY = y;
						if (posY < actionbarheight) {
							posY = actionbarheight;
						}
						if(QuramUtil.isNewSpenJarSupported()) {
							if(notInHandler) {
								mPenLayout.setPosition(posX, posY);
							} else {
								mPopupHandler.removeMessages(BTN_STATE_BACK);
								mPopupHandler.sendEmptyMessageDelayed(BTN_STATE_BACK, 50);							
							}
						} else {
							mPenLayout.setPosition(posX, posY);
						}
						
					}

					// Same handling as fitPopupIntoMotherLayout. It re-sets the view mode when the
					// popup is not on screen, or calls setExpandBarPosition with 1000 through
					// reflection.
					if (!penLayout.isShown() && (mSpenView.getToolTypeAction(2) != 5)) {
						mSettingView.setViewMode(1, 2);
					}else{
						try {
							Method method = penLayout.getClass().getDeclaredMethod("setExpandBarPosition",int.class);
							if (method != null) {
								method.setAccessible(true);
								try {
									method.invoke(penLayout, 1000);
								} catch (IllegalAccessException e1) {
									e1.printStackTrace();
								} catch (IllegalArgumentException e1) {
									e1.printStackTrace();
								} catch (InvocationTargetException e1) {
									e1.printStackTrace();
								}
							}
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        }
					}
				}
				// The eraser branch runs for mode 2, or for a visible eraser popup when called
				// with CURRENT_SHOWING_SETTING_VIEW.
				if (mode == 2
						|| (mode == CURRENT_SHOWING_SETTING_VIEW
								&& mSettingView
										.isSettingViewVisible(2))) {
					SpenSettingRemoverLayout eraserLayout = mSettingView.getSpenSettingEraserLayout();
					if ((mEraserSettingViewWidth == 0) && (mEraserSettingViewHeight == 0)) {
						mSettingView.getSpenSettingEraserLayout().measure(0, 0);
						mEraserSettingViewWidth = mSettingView.getSpenSettingEraserLayout().getMeasuredWidth();
						if (isRTL()){
							mEraserSettingViewWidth = mContext.getResources()
                                    .getDimensionPixelSize(R.dimen.spen_eraser_setting_view_width);
                        }						
						mEraserSettingViewHeight = mSettingView .getSpenSettingEraserLayout().getMeasuredHeight();
					}				
					Rect layoutRect = new Rect(0, 0, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
					int centerX = layoutRect.centerX();
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						x = centerX - mEraserSettingViewWidth / 2;

						if (QuramUtil.isDevice("tr")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 20;
						} else if (QuramUtil.isDevice("patek")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 30;
						} else {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight)- mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_bottom_padding);
						}
						// Keeps the eraser popup inside the screen width. For example, x = 900
						// with a 300 px popup on a 1080 px screen gives 1200 > 1080, so x becomes
						// 780.
						if ((mEraserSettingViewWidth + x) > viewWidth) {
							x -= ((mEraserSettingViewWidth + x) - viewWidth);
						}
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

						if (QuramUtil.isDevice("tr")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 20;
						} else if (QuramUtil.isDevice("patek")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 30;
						} else {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin)
                                    - mContext
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.spen_eraser_bottom_padding);
						}
						x = centerX - mEraserSettingViewWidth / 2;
						if ((mEraserSettingViewWidth + x) > viewWidth) {
							x -= ((mEraserSettingViewWidth + x) - viewWidth);
						}
					}
					posX = x;
					posY = y;
					mEraserLayout = eraserLayout;
					// With QuramUtil.isNewSpenJarSupported, x gets a per-device offset and y is
					// recomputed with a fixed 10 px gap above the button bar. The view mode is set
					// before the position is applied.
					if(QuramUtil.isNewSpenJarSupported()){
						if (QuramUtil.isDevice("tr") || QuramUtil.isDevice("tb")){ 
							x = x + 130;
							posX = x;
						} else if(QuramUtil.isDevice("a5") || QuramUtil.isDevice("a7") || QuramUtil.isDevice("patek")){
							x = x + 55;
							posX = x;
						}
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 10;
						} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 10;
						}
						posY = y;
						setViewMode(2);						
						if(notInHandler) {
							mEraserLayout.setPosition(posX, posY);
						} else {
							mPopupHandler.removeMessages(BTN_STATE_PEN);
							mPopupHandler.sendEmptyMessageDelayed(BTN_STATE_PEN, 50);							
						}						
					} else{
						mEraserLayout.setPosition(posX, posY);
						setViewMode(2);
					}	
				}
				
			}
		}
	}
	
	/**
	 * Turns the drawing into preview-sized pixels. The page is captured at scale 1 (flag 273) and
	 * drawn onto a canvas-sized ARGB_8888 bitmap, then scaled to the preview size, read into an
	 * int array and blended into the preview buffer. If memory runs out, the error is swallowed
	 * and no blending happens.
	 */
	private void applyToOriginal() {

		Bitmap temp = mSpenView.capturePage(1.f, 273);
		if (temp != null && !temp.isRecycled()) {		
			Bitmap temp2 = Bitmap.createBitmap(mSpenView.getCanvasWidth(), mSpenView.getCanvasHeight(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(temp2);
			tempCanvas.drawBitmap(temp, 0, 0, null);
			try {
				Bitmap canvasBitmap = Bitmap.createScaledBitmap(temp2, mPreviewWidth, mPreviewHeight, true);
				int[] PenData = new int [mPreviewWidth*mPreviewHeight];
				canvasBitmap.getPixels(PenData, 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
				runBlending(PenData);
				QuramUtil.recycleBitmap(canvasBitmap);
		     } catch (OutOfMemoryError e) {}
			QuramUtil.recycleBitmap(temp2);
		}
	}

	/**
	 * Composites stroke pixels over the preview in row-major order (index = width * y + x). Fully
	 * opaque pixels replace the preview pixel, and fully transparent ones leave it untouched. Any
	 * other alpha is blended linearly per channel, and the result is forced opaque. For example,
	 * at alpha 128, a preview red of 200 and a stroke red of 0 give (127 * 200) / 255 = 99.
	 */
	private void runBlending(int[] TmpObjectData) {

		if (mPreviewBuffer != null) {
			int colorData = 0, orgColor = 0;
			int opaque = 0;
			int objR = 0, objG = 0, objB = 0;
			int orgR = 0, orgG = 0, orgB = 0;
			int finalR = 0, finalG = 0, finalB =0; 

			for (int indexX = 0; indexX < mPreviewWidth; indexX++)
			{
				for (int indexY = 0; indexY < mPreviewHeight; indexY++)
				{
					colorData = TmpObjectData[mPreviewWidth * indexY + indexX];
					opaque = (colorData >> 24) & 0xff;
					if (opaque == 255) {
						mPreviewBuffer[mPreviewWidth * indexY + indexX] = colorData;
					} else if (opaque == 0) {

					} else
					{
						orgColor = mPreviewBuffer[mPreviewWidth * indexY + indexX];
						orgR = (orgColor >> 16) & 0xff;
						orgG = (orgColor >> 8) & 0xff;
						orgB = orgColor & 0xff;

						objR = (colorData >> 16) & 0xff;
						objG = (colorData >> 8) & 0xff;
						objB = colorData & 0xff;

						finalR = ((255 - opaque) * orgR + objR * opaque) / 255;
						finalG = ((255 - opaque) * orgG + objG * opaque) / 255;
						finalB = ((255 - opaque) * orgB + objB * opaque) / 255;

						orgColor = finalR;
						orgColor <<= 8;
						orgColor |= finalG;
						orgColor <<= 8;
						orgColor |= finalB;
						orgColor |= 0xff000000;

						mPreviewBuffer[mPreviewWidth * indexY + indexX] = orgColor;
					}
				}
			}
		}
	}	

	/**
	 * Enables undo only when the page reports something to undo, and also enables Done in that
	 * case. With no page, both undo and redo stay disabled.
	 */
	public void refreshUndoRedoBtnState(boolean undoStackEmpty) {
		if (mSpenPageDoc != null) {
			boolean undoable = mSpenPageDoc.isUndoable();
			boolean redoable = mSpenPageDoc.isRedoable();
			if (undoable) {
				mButtonsManager.ableUndo();
				mActionBarManager.ableDone();
			} else {
				mButtonsManager.unableUndo();
			}

			if (redoable) {
				mButtonsManager.ableRedo();
			} else {
				mButtonsManager.unableRedo();
			}
		} else {
			mButtonsManager.unableUndo();
			mButtonsManager.unableRedo();		
		}
	}

	/**
	 * Takes the preview size, the live preview buffer, a separate copy of it for cancel, and the
	 * preview bitmap. It also takes an initial fitted size from ImageData's draw-canvas ROI, which
	 * setCanvasSize later overwrites. It always returns true.
	 */
	private boolean setData() {
		int viewWidth = mImageData.getPreviewWidth();
		int viewHeight = mImageData.getPreviewHeight();
		Rect r = mImageData.getDrawCanvasRoiBasedOnViewTransform();
		mPreviewWidth = viewWidth;
		mPreviewHeight = viewHeight;

		mPreviewBuffer = mImageData.getPreviewInputBuffer();
		// This copy is the only record of the preview before drawing. doCancel writes it back.
		mInitialPreviewBuffer = Arrays.copyOf(mImageData.getPreviewInputBuffer(), mImageData.getPreviewInputBuffer().length);
		mInitialPreviewWidth = mImageData.getPreviewWidth();
		mInitialPreviewHeight = mImageData.getPreviewHeight();
		mPreviewBitmap = mImageData.getPreviewBitmap();
		mSPenInitialWidth = r.width();
		mSPenInitialHeight = r.height();
		mSrcImageRect = new Rect(r);
		return true;
	}
	
	/**
	 * Builds the click handler for bottom buttons; the handler reads the view's id. A touch on a
	 * child view is resolved to its grandparent, which holds the button id. Pen and eraser set the
	 * tool actions and the popup state, while undo and redo step the page history and refresh the
	 * buttons.
	 */
	private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int id) {
		DefaultButtonsListener.DefaultTouchInterface touchInterface = new DefaultButtonsListener.DefaultTouchInterface() {
			@Override
			public void TouchFunction(View mv) {
				if(mSettingView != null){
					View v;
					
					if(mv instanceof BottomIconButtonLayout){
						v = mv;
					}else{
						v = (View) mv.getParent().getParent();
					}					
					int settingMode = -1;
					int fingerAction = -1;
					int spenAction = -1;
					int settingViewSize = -1;
					int mouseAction = -1;
					int penhaveremove = -1;
					
					switch (v.getId()) {
					case ViewStatus.SubMode.PEN_PEN_BUTTON:
                        mButtonsManager.setSelectedButton(v.getId(), true);
						settingMode = 1;
						fingerAction = 2;
						spenAction = 2;
						mouseAction = 2;
						penhaveremove = 4;
						settingViewSize = 2;
						
						break;
					
					case ViewStatus.SubMode.PEN_ERASER_BUTTON:
					    mButtonsManager.setSelectedButton(v.getId(), true);
                        settingMode = 2;
                        fingerAction = 4;
                        spenAction = 4;
                        mouseAction = 4;
                        penhaveremove = 4;
                        settingViewSize = 0;
						
						break;
					case ViewStatus.SubMode.PEN_UNDO:
						mSpenView.closeControl();
						if (mSpenPageDoc.isUndoable()) {
							SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
							mSpenView.updateUndo(userData);
						}
						// The flag is set after the first undo and is passed on to
						// refreshUndoRedoBtnState. The actual button state comes from isUndoable
						// and isRedoable.
						mUndoStarckEmpty = true;
						refreshUndoRedoBtnState(mUndoStarckEmpty);
						break;

					case ViewStatus.SubMode.PEN_REDO:	
						mSpenView.closeControl();
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
						mSpenView.updateRedo(userData);	
						refreshUndoRedoBtnState(mUndoStarckEmpty);
						break;

					default:
						break;
					}
					
					if (v.getId() == ViewStatus.SubMode.PEN_PEN_BUTTON
							|| v.getId() == ViewStatus.SubMode.PEN_ERASER_BUTTON) {					
						if(mSpenView.getToolTypeAction(2) == 5){
							mSettingView.closeSettingView();	
						}
						
						// Tool actions are rewritten only when tool type 2's action actually
						// changes, so tapping the same mode again does not reset them.
						if(mSpenView.getToolTypeAction(2) != spenAction){
							mSpenView.setToolTypeAction(1, fingerAction);
							mSpenView.setToolTypeAction(2,spenAction);
							mSpenView.setToolTypeAction(4,penhaveremove);
							mSpenView.setToolTypeAction(3,mouseAction);						
						}	
						
						// A second tap on the active mode toggles its popup. Switching modes hides
						// and closes any open popup instead.
						if (mMode == v.getId() ) {
							mSettingView.toggleShowSettingView(settingMode, settingViewSize);
							mSettingView.setVisibility(View.VISIBLE);
						} else {
							mSettingView.setVisibility(View.GONE);
							mSettingView.closeSettingView();
						}
						mMode = v.getId();	
						
						// The first time the popup for a mode is visible since the flags were
						// reset, it is positioned immediately.
						if (!checkSettingViewInited(settingMode)) {
							refreshPopupState(settingMode, true);
						}
						
						mSpenView.setToolTipEnabled(true);
					}
				}
			}
			
			@Override
			public void TouchFunction(View v, MotionEvent event) {}
			@Override
			public void GestureLongPress(View v) {}
		};
		return touchInterface;
	}
	
	/**
	 * Returns false exactly once per mode after resetFlagSettingViewInit, on the call where that
	 * mode's popup is visible, and sets the flag so later calls return true. Other mode values
	 * always return true.
	 */
	private boolean checkSettingViewInited(int mode) {
		boolean ret = true;
		if (mode == 1) {
			if (!mIsPenSettingViewInited && mSettingView.isSettingViewVisible(1)) {
				mIsPenSettingViewInited = true;
				ret = false;
			}
		} else if (mode == 2) {
			if (!mIsEraserSettingViewInited && mSettingView.isSettingViewVisible(2)) {
				mIsEraserSettingViewInited = true;
				ret = false;
			}
		}
		return ret;
	}
	/**
	 * Buttons are set up first, then the data is loaded, the canvas is sized and the page is
	 * built, in that order. setSPenView needs the sizes set by setData and setSettingView.
	 */
	private void init() {
		initPenButtons();
		showActionBar();
		if (setData()) {
			setSettingView();
			setSPenView();
			if(mSettingView != null){
				final ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mSettingView .getLayoutParams();
				mParams.topMargin = 50;
				mSettingView.setLayoutParams(mParams);
				int width = mContext.getResources().getDisplayMetrics().widthPixels;
				int height = mContext.getResources().getDisplayMetrics().heightPixels;
				// The area available for popups is the display height minus the bottom button bar
				// and the action bar.
				height -= mButtonsManager.getButtonHeight() + mActionBarManager.getActionbarHeight();
				mPrevLayoutRect.set(0, 0, width, height);
				mCanvasContainer.setAlpha(255f);
			}	
		}
	}
	
	private void resetFlagSettingViewInit(){
		mIsPenSettingViewInited = false;
		mIsEraserSettingViewInited = false;
	}
	
	/**
	 * Copies the current pen's fields into new static objects so the next PenView can restore
	 * them. The eraser values are copied from a newly constructed SpenSettingEraserInfo.
	 */
	private void saveCurrentPenSetting(){
		if(mSpenView !=null){
			SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
			SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
			if (null != mPrevSpenSettingPenInfo) {
				mPrevSpenSettingPenInfo = null;
			}
			mPrevSpenSettingPenInfo = new SpenSettingPenInfo();
			if (null != mPrevSpenSettingPenInfo && null != penInfo) {
				mPrevSpenSettingPenInfo.advancedSetting = penInfo.advancedSetting;
				mPrevSpenSettingPenInfo.color = penInfo.color;
				mPrevSpenSettingPenInfo.isCurvable = penInfo.isCurvable;
				mPrevSpenSettingPenInfo.name = penInfo.name;
				mPrevSpenSettingPenInfo.size = penInfo.size;
			}

			if (null != mPrevSpenSettingEraserInfo) {
				mPrevSpenSettingEraserInfo =  null;
			}
			mPrevSpenSettingEraserInfo = new SpenSettingRemoverInfo();
			if (null != mPrevSpenSettingEraserInfo && null != eraserInfo) {	
				mPrevSpenSettingEraserInfo.size = eraserInfo.size;
				mPrevSpenSettingEraserInfo.type = eraserInfo.type;
			}
		}
	}

	@Override
	public void initEffect() {}
	
	@Override
	public void initView() {
		mActionBarManager.showPen();
		
	}
	
	private void showActionBar(){}
	
	@Override
	public void initButtons(){}
	
	/**
	 * Lays the bottom buttons out for the display width, gives each one the shared click handler,
	 * selects the pen, and sets undo and redo from the page state.
	 */
	public void initPenButtons(){
		if(mButtonsManager != null){			
			mButtonsManager.setClearSelectedButton();
			Rect roi = new Rect(0,0,((Activity)mContext).getResources().getDisplayMetrics().widthPixels,((Activity)mContext).getResources().getDisplayMetrics().heightPixels);
	        int width = roi.width();
			mButtonsManager.initBottomButtonWithIcon(width);			
			for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
			     View v = (View) mButtonsManager.getMainBtnList().get(i);
			     mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
			 }
			mPenColorImage = mButtonsManager.getPenColorLine();
			refreshPenEraserBtnState(BTN_STATE_PEN);
			mButtonsManager.show(true);
			refreshUndoRedoBtnState(mUndoStarckEmpty);
		}		
	}
	
	/**
	 * Back first closes an open setting popup and resets the popup flags. Otherwise it saves when
	 * there is something to undo and the page holds at least one object, and leaves without saving
	 * in every other case.
	 */
	@Override
	public void backPressed()
	{
		if (mSettingView.isSettingViewVisible(1) || mSettingView.isSettingViewVisible(2) || mSpenView.getToolTypeAction(2) == 5) {
			mIsPenSettingViewInited = false;
			mIsEraserSettingViewInited = false;
			mSettingView.closeSettingView();
		} else {
			if (mSpenPageDoc.isUndoable() && mSpenPageDoc.getObjectCount(false) != 0) {
				doDone();
			} else {
				retrunWithoutSaving();
			}
		}
	}
	
	@Override
	public void initActionbar() {
		init3DepthActionBar();
        if(mActionBarManager != null){
            mActionBarManager.changeDoneCancelLayout();
            mActionBarManager.updateActionBarVisibility();
        }
	}
	
	/**
	 * Registers the customized action-bar buttons. The handler registered with 4 resets the menu,
	 * hides the bar and cancels. The one registered with 3 saves when there is content, and
	 * otherwise shows a "no content" toast and leaves.
	 */
	private void init3DepthActionBar() {
		if(mActionBarManager != null){
			mActionBarManager.initActionBarLayout(false,0,0,null);
			mActionBarManager.registCustomizedActionBar(
					4, true, false,
	                new ActionbarButtonsListener.TouchInterface() {
	                    @Override
	                    public void OnLongFunction(View v) {
	                    }
	                    
	                    @Override
	                    public void TouchFunction(View v) {
	                        if(mActionBarManager!=null){
	                        	mActionBarManager.resetMenu(mIsMinimum);
	                        	mActionBarManager.hide();
	                        }
	                        doCancel();
	                    }
	
	                    @Override
	                    public void TouchFunction(View v, MotionEvent event) {
	                    }
	                });
	        
	        mActionBarManager.registCustomizedActionBar(
					3, true, false,
	                new ActionbarButtonsListener.TouchInterface() {
	                    @Override
	                    public void OnLongFunction(View v) {
	                    }
	                    
	                    @Override
	                    public void TouchFunction(View v) {
	                        if(mSpenPageDoc.isUndoable() && mSpenPageDoc.getObjectCount(false) != 0){
	                            mActionBarManager.resetMenu();
	                            doDone();
	                        } else {
	                            QuramUtil.showToast(mContext, R.string.no_content_to_save);
	                            retrunWithoutSaving();                            
	                        }
	                    }
	
	                    @Override
	                    public void TouchFunction(View v, MotionEvent event) {
	                    }
	                });
	
	        mActionBarManager.setActionBarBtnVisibility();
	        mActionBarManager.buttonGone(12);
		}
		
	}
	
	/**
	 * Leaves the mode by posting the switch to the normal view through the UI thread and then
	 * mHandler with no delay. The switch therefore runs after the current event has finished.
	 */
	protected void retrunWithoutSaving()
	{
        ((Activity) (mContext)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mContext instanceof PhotoRetouching) {
                            ((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
                        }
							}
						}, 0);
            }
		});
	}

	@Override
	public void initDialog(){
		mDialogsManager.init();
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {}
	
	@Override
	public void initProgressText() {
	}
	
	/**
	 * Rebuilds the layout after rotation. The fitted size, popup anchors and zoom are recomputed,
	 * but the page itself is kept because setSpenCanvas sized it for both orientations. The popup
	 * flags are reset so the next pen or eraser tap repositions its popup.
	 */
	@Override
	public void setConfigurationChanged() {
		resetFlagSettingViewInit();
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
        mButtonsManager.onConfigurationChanged();
		mActionBarManager.changeLayoutSize(mContext.getResources().getDisplayMetrics().widthPixels);
		mButtonsManager.changeLayoutSize(mContext.getResources().getDisplayMetrics().widthPixels);
        mPenColorImage = mButtonsManager.getPenColorLine();
		
		Rect roi = new Rect(0,0,((Activity)mContext).getResources().getDisplayMetrics().widthPixels,((Activity)mContext).getResources().getDisplayMetrics().heightPixels);
		int width = roi.width();
		int height = roi.height();

		setCanvasSize(width, height);
		fitPopupIntoMotherLayout(width, height);
		fitSPenIntoMotherLayout();
		
		refreshMenuIcon(mSpenView.getPenSettingInfo());
		refreshUndoRedoBtnState(mUndoStarckEmpty);

		if( mSettingView!=null){
			mSettingView .setVisibility(View.GONE);
			
			// The setting view is hidden, then shown again about 150 ms later on the UI thread and
			// repositioned through mPopupHandler, so positions are computed after the new layout
			// has settled. Marking the visible popup as initialized stops a later tap from
			// positioning it a second time.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                    ((Activity) mContext).runOnUiThread(new Runnable() {  
                        @Override
                        public void run() {
                        	if (mSettingView.isSettingViewVisible(1)){
			 	        		mIsPenSettingViewInited = true;
			 	        	}else if (mSettingView.isSettingViewVisible(2)){
	    		 	        	mIsEraserSettingViewInited = true;		
	    		 	        }
	                    	mSettingView.setVisibility(View.VISIBLE);
                        	refreshPopupState(CURRENT_SHOWING_SETTING_VIEW, false);	
                        }
                    });  
					return null;
				}
				
			}.execute();
		}
		
		// A stroke in progress during rotation is ended by dispatching a cancel copy of the last
		// stored event. The copy is recycled after dispatch.
		if(isDrawing) {
		    MotionEvent cancel = MotionEvent.obtain(mCurMotionEvent);
		    cancel.setAction(MotionEvent.ACTION_CANCEL);
		    ((Activity) mContext).dispatchTouchEvent(cancel);
		    cancel.recycle();
		}
	}
	@Override
	public boolean OnTouch(View v, MotionEvent event) {return false;}
	
	/**
	 * Saves the pen setting and detaches every listener before the documents are closed. The
	 * shared surface view is hidden 300 ms later through mHandler, unless a new PenView removes
	 * that message in setSettingView first.
	 */
	@Override
	public void onDestroy() {	
		LinearLayout assitLayout = (LinearLayout)((PhotoRetouching)mContext).findViewById(R.id.main_assistant_layout);
		assitLayout.removeAllViews();
		
		saveCurrentPenSetting();
        clearListeners();
		
        if (mSpenNoteDoc != null) {
            try {
                mSpenNoteDoc.close();
            } catch (Exception e)  {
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
        
        if(mSettingView != null) {
            mSettingView.setVisibility(View.GONE);
            mSettingView.setCanvasView(null);
        }
        
        if(!mHandler.hasMessages(INVISIBLE_PEN_VIEW)) {
            mHandler.sendEmptyMessageDelayed(INVISIBLE_PEN_VIEW, 300);
        }
		
		if(mPreviewBitmap != null) {
		    mPreviewBitmap= null;
		}
		if (mBitmap_bg != null) { mBitmap_bg.recycle();}
		if(mCanvasContainer != null) { mCanvasContainer.setVisibility(View.GONE); mCanvasContainer = null;}
		
		mBitmap_bg = null;
		mImageData  = null;
		mDialogsManager.destroy();
		
		mDialogsManager = null;
		mActionBarManager = null;
		
		if (mButtonsManager != null) {
		    mButtonsManager.free();
		    mButtonsManager = null;
		}
	
		if (mProgressDialog != null) {
		    mProgressDialog.dismiss();
		    mProgressDialog = null;
		}
		
		if (mPreviewBuffer != null) {
		    mPreviewBuffer  = null;
		}
		
		if (mInitialPreviewBuffer != null) {
		    mInitialPreviewBuffer  = null;
		} 
	}

	/**
	 * Keeps a private copy of the event, because the caller's event object does not stay valid
	 * after the callback. The previous copy is recycled. The identity check avoids recycling the
	 * very event that is about to be copied.
	 */
	private void storeMotionEvent(MotionEvent event) {
		if (event == mCurMotionEvent) {
			return;
		}
		if (mCurMotionEvent != null) {
			mCurMotionEvent.recycle();
		}
		mCurMotionEvent = MotionEvent.obtain(event);
	}

	private void clearListeners() {
        if(mSpenView != null) {
            mSpenView.setColorPickerListener(null);
            mSpenView.setControlListener(null);
            mSpenView.setTouchListener(null);
            mSpenView.setZoomListener(null);
            mSpenView.setPenChangeListener(null);
            mSpenView.setPenDetachmentListener(null);
            mSpenView.setPreTouchListener(null);
        }
        if(mSpenPageDoc != null) {
            mSpenPageDoc.setHistoryListener(null);
        }
        if(mSettingView != null) {
            mSettingView.setEraserListener(null);
        }
	}
	
	/**
	 * With unsaved changes, the save-as dialog is shown and the callback is kept for later.
	 * Otherwise the current tray entry is deleted, the new image is requested and the mode returns
	 * to the normal view.
	 */
	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback){
		mNewIntentCallback = callback;
		if(mActionBarManager.isEnabledSave()){				
			mDialogsManager.showDialog(R.string.studio_save_as);				
		}else{
			if(mNewIntentCallback != null){				
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}
	
	/**
	 * Canceled key events return false. Enter or d-pad center is forwarded to the focused bottom
	 * bar (unless mIsEntered is set) and to the action bar. Back follows backPressed. Every
	 * non-canceled key returns true.
	 */
	@Override	
    public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
      		
        boolean ret = true;

        if(event.isCanceled()) {
            return false;
        }
        switch(keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mButtonsManager != null && !mIsEntered) {
                    if (mButtonsManager.hasFocus()) {
                        mButtonsManager.onkey_main_Enter();
                    }
                }
                if ( mActionBarManager != null) {
                    mActionBarManager.onEnter();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                backPressed();
                break;
            default:
                break;
        }
        return ret;
    }
		
	@Override
	public void initSubView() {}	
	
	@Override
	public void initTrayLayout(){
		if(mTrayManager != null){
			mTrayManager.init(false, null, null);
		}
	}
	
	@Override
	public void changeImage(int trayButtonIdx) {}
		
	/**
	 * If the orientation changed while paused (pause records it), the surface is redrawn and the
	 * visible popup is repositioned at once.
	 */
	@Override
	public void onResume() {
		if(mPrevOrientation != mContext.getResources().getConfiguration().orientation) {
		    if(mSpenView != null) {
                mSpenView.update();
            }
		    refreshPopupState(CURRENT_SHOWING_SETTING_VIEW, true);
		}
		if(mButtonsManager != null) {
		    mButtonsManager.resume();
		}
	}
	
	@Override
	public void refreshView() {}
		
	@Override
	public void onOptionsItemSelected(int viewId) {}
	
	@Override
	public void pause() {
		super.pause();
		mPrevOrientation = mContext.getResources().getConfiguration().orientation;
	}
	
	@Override
	public int getActionHeight() {
		return 0;
	}
	
	@Override
	public int getBottomButtonHeight() {
		return 0;
	}
	
	/**
	 * Returns the top of the window's visible display frame, which is the height taken by the
	 * status bar above the window.
	 */
	@Override
	public int getStatusHeight() {
		Rect rect = new Rect();  
		Window window = ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}
	@Override
	public void onLayout() {	
	    QuramUtil.LogD ("devtag, onLayout()");
        mActionBarManager.changeLayoutSize(getImageEditViewWidth());	
    }
	
	/**
	 * Restores the pixels copied in setData and resets the preview before returning to the normal
	 * view, discarding all strokes.
	 */
	private void doCancel() {
	    if (mSpenView.getToolTypeAction(2) == 5) {
	        mIsPenSettingViewInited = false;
            mIsEraserSettingViewInited = false;
            mSettingView.closeSettingView();
        }
	    mImageData.updatePreviewBuffer(mInitialPreviewBuffer, mInitialPreviewWidth, mInitialPreviewHeight);
	    mImageData.resetPreview();
	    ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
	}
	
	/**
	 * Only an empty, non-undoable page counts as nothing to save and goes to doCancel. Otherwise
	 * the strokes are blended into the preview input buffer by applyToOriginal. The input is then
	 * copied to the output buffer and shown in the preview bitmap, recorded as a PenEffect history
	 * entry, and the drawing is refreshed.
	 */
	private void doDone() {
	    boolean undoable = false;
	    if (mSpenView.getToolTypeAction(2) == 5) {
            mIsPenSettingViewInited = false;
            mIsEraserSettingViewInited = false;
            mSettingView.closeSettingView();
        }
	    if (mSpenPageDoc != null) {
	        undoable = mSpenPageDoc.isUndoable();
	    }
	    if (undoable != true && mSpenPageDoc.getObjectCount(false) == 0) {
	        doCancel();
        } else {
            mActionBarManager.hide();
            applyToOriginal();
            System.arraycopy(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewInputBuffer().length);
            mPreviewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
            PenEffect peneffect = new PenEffect(mImageData);
            EffectInfo effectInfo = new EffectInfo(peneffect);
            mHistoryManager.addHistory(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);
            mImageData.updateDrawing();
            ((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
        }
	}

	private void initPenView (Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,  ViewButtonsManager buttonManager) {
		mContext = context;
        mTrayManager = trayManager;
        mActionBarManager = actionbarManager;
        mDialogsManager = dialogManager;
        mButtonsManager = buttonManager; 
        
        this.setInterface(this);
        mImageData = mTrayManager.getCurrentImageData();
        mHistoryManager = mTrayManager.getCurrentHistoryManager();
        // mIsMinimum is set when either preview dimension divided by the original-to-preview ratio
        // is under 100 px. For example, an 80 px wide preview at ratio 0.5 gives 160, which is not
        // minimum. The flag is later passed to resetMenu on cancel.
        if ((mImageData.getPreviewWidth()/mImageData.getOriginalToPreviewRatio() < 100) || (mImageData.getPreviewHeight()/mImageData.getOriginalToPreviewRatio() < 100)) { // min size
            mIsMinimum = true; 
        } else { mIsMinimum = false; }
        setViewLayerType(View.LAYER_TYPE_HARDWARE);
	}
	
	/**
	 * Places the pen popup's color picker just below the action bar, 10 ms after the call. Nothing
	 * happens if the popup or the action bar manager is null by then.
	 */
	private void setColorPickerPos(final SpenSettingPenLayout pen){
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(pen != null && mActionBarManager != null){
					pen.setColorPickerPosition(1, mActionBarManager.getActionbarHeight());
				}
			}
		}, 10);
	}

	/**
	 * True when the current configuration lays out right-to-left. It selects mirrored icons and
	 * fixed popup widths.
	 */
	public boolean isRTL() {
        Configuration config = mContext.getResources().getConfiguration();
        return (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }
	
}
