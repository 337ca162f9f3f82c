/*
 * Runs the drawing mode of the photo editor: it lays a pen drawing surface over the current
 * preview image, lets the user draw and erase with undo/redo, and on Done blends the strokes back
 * into the preview pixel buffer and records a history entry. The constructor runs initPenView to
 * capture the managers and image data, then init, which wires the bottom buttons, copies preview
 * data in setData, sizes the canvas with setCanvasSize and setSpenCanvas, and builds the note and
 * page documents and their listeners in setSPenView. Touch, zoom and history callbacks keep the
 * undo, redo and Done buttons in step with the page document. Popup positions are worked out in
 * refreshPopupState and may be applied later through mPopupHandler. Cancel restores a saved copy
 * of the preview buffer, and onDestroy stores the pen settings in static fields for the next
 * session before it releases the documents and managers.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.samsung.android.sdk.pen.engine.SpenSimpleView;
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

/**
 * Registers itself through setInterface in initPenView, so it acts both as the frame's test
 * interface and as its init callback.
 */
public class PenSimpleView extends ViewFrame implements ViewFrame.TestInterface,
		ViewFrame.InitViewCallback {
	/**
	 * Mode value for refreshPopupState that means "reposition whichever popup is visible now"
	 * instead of a fixed popup; it stays apart from the mode values 1 (pen) and 2 (eraser).
	 */
	private static final int CURRENT_SHOWING_SETTING_VIEW = 16;
	/**
	 * Multiplied by the fit scale in fitSPenIntoMotherLayout, so the limit is relative to the
	 * fitted size: a fit scale of 0.5 gives a maximum zoom ratio of 1.5.
	 */
	private final float SPEN_MAX_ZOOM_RATIO = 3.0f;
	/**
	 * BTN_STATE_PEN and BTN_STATE_ERASER equal the setting-view modes 1 and 2 that are passed to
	 * isSettingViewVisible and setViewMode, so the same numbers serve both uses.
	 */
	public static final int BTN_STATE_BACK = 0;
	public static final int BTN_STATE_PEN = 1;
	public static final int BTN_STATE_ERASER = 2;
	public static final int BTN_STATE_UNDO = 3;
	public static final int BTN_STATE_REDO = 4;
	/**
	 * Message id for mHandler; onDestroy posts it with a 300 ms delay, and setSettingView removes
	 * a pending one so that a new pen session is not hidden by the previous session's delayed
	 * message.
	 */
	public static final int INVISIBLE_PEN_VIEW = 5;

	/**
	 * Last popup position computed by refreshPopupState; mPopupHandler reads these values when a
	 * delayed message fires, so the latest computed position is the one applied.
	 */
	int posX;
	int posY;

	/**
	 * While true, Enter key presses are not forwarded to the bottom buttons in onFrameKeyUp.
	 */
	boolean mIsEntered;

	private Rect mSrcImageRect = null;
	private SettingView mSettingView = null;
	private SpenSimpleView mSpenView = null;
	/**
	 * The same array the image data hands out as its preview input buffer; runBlending writes
	 * strokes into it in place during Done.
	 */
	private int[] mPreviewBuffer = null;
	/**
	 * Private copy taken in setData; doCancel writes it back so the image returns to its state
	 * from before this session.
	 */
	private int[] mInitialPreviewBuffer;
	private SpenPageDoc.HistoryListener mHistoryListener = null;
	private SpenControlListener mControlListener = null;
	private SpenTouchListener mPenTouchListener = null;
	private SpenSettingRemoverLayout.EventListener mEventListener;

	private SpenZoomListener mSpenZoomListener = null;
	private SpenPenDetachmentListener mPenDetachmentListener = null;
	private SpenPenChangeListener mPenChangeListener = null;
	private SpenColorPickerListener mColorPickerListener = null;

	private Rect mPrevLayoutRect = new Rect();

	/**
	 * The note document is sized to mSPenCanvasWidth by mSPenCanvasHeight, and its single appended
	 * page is mSpenPageDoc, which holds the strokes, the history and the background preview.
	 */
	private SpenNoteDoc mSpenNoteDoc = null;
	private SpenPageDoc mSpenPageDoc = null;
	private List<SpenPenInfo> mSpenPenInfoList;

	private RelativeLayout mCanvasContainer = null;

	private final static int MULTI_WINDOW_WINDOW_BAR_HEIGHT = 25;
	private Bitmap mPreviewBitmap = null;

	/**
	 * Preview size read from the image data; runBlending and applyToOriginal use it as the row
	 * stride and the target size.
	 */
	private int mPreviewWidth;
	private int mPreviewHeight;
	private int mInitialPreviewWidth;
	private int mInitialPreviewHeight;
	/**
	 * Size of the preview scaled to fit the screen, which also sets mSrcImageRect; compare
	 * mSPenCanvasWidth/Height, the resolution of the page document.
	 */
	private int mSPenInitialWidth;
	private int mSPenInitialHeight;
	private int mSPenCanvasWidth;
	private int mSPenCanvasHeight;
	/**
	 * Popup sizes measured once; zero in both fields means "not measured yet" for
	 * refreshPopupState.
	 */
	private int mPenSettingViewHeight = 0;
	private int mPenSettingViewWidth = 0;
	private int mEraserSettingViewHeight = 0;
	private int mEraserSettingViewWidth = 0;
	/**
	 * Set once the matching popup has been shown and positioned; checkSettingViewInited reads
	 * them, and back, cancel, done and configuration changes reset them.
	 */
	private boolean mIsPenSettingViewInited;
	private boolean mIsEraserSettingViewInited;
	/**
	 * State for the zoom snapping in mSpenZoomListener: mZoomRatio is the fit scale,
	 * mPrevZoomRatio is the last ratio reported, and mPrevTime is when the last snap happened.
	 */
	private float mPrevZoomRatio = 0;
	private float mZoomRatio = 0;
	private long mPrevTime = 0;
	/**
	 * Set to true after an undo press and passed to refreshUndoRedoBtnState, which reads the real
	 * undo and redo state from the page document.
	 */
	private boolean mUndoStarckEmpty = false;
	/**
	 * Orientation recorded in pause; onResume compares against it to decide whether the popups
	 * need to be positioned again.
	 */
	private int mPrevOrientation = -1;
	/**
	 * Owned copy of the latest touch event, kept with isDrawing so that setConfigurationChanged
	 * can cancel a stroke that is still in progress.
	 */
	private MotionEvent mCurMotionEvent;
	private boolean isDrawing;
	/**
	 * Guard that blocks repeated clear-all requests for 500 ms.
	 */
	private boolean isClearing;

	/**
	 * Static, so the pen and eraser settings survive from one PenSimpleView instance to the next;
	 * setSPenView restores the pen settings if they are present.
	 */
	private static SpenSettingPenInfo mPrevSpenSettingPenInfo = null;
	private static SpenSettingRemoverInfo mPrevSpenSettingEraserInfo = null;

	private Bitmap mBitmap_bg = null;
	// id of the currently selected bottom button (pen button at start)
	private int mMode = ViewStatus.SubMode.PEN_PEN_BUTTON;

	private FrameLayout mPenColorImage;
	private ViewButtonsManager mButtonsManager = null;
	private ProgressDialog mProgressDialog = null;
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private boolean mIsMinimum = false;
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	private HistoryManager mHistoryManager = null;

	/**
	 * Popup layouts last handled by refreshPopupState; mPopupHandler positions these when its
	 * delayed messages fire.
	 */
	SpenSettingPenLayout mPenLayout;
	SpenSettingRemoverLayout mEraserLayout;

	// message 0 positions the pen popup, message 1 the eraser popup
	Handler mPopupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPenLayout.setPosition(posX, posY);
				break;
			case 1:
				mEraserLayout.setPosition(posX, posY);
				break;
			}
		}
	};

	/**
	 * Hides the shared pen view when INVISIBLE_PEN_VIEW arrives; the view object itself is kept
	 * because the caller owns it.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INVISIBLE_PEN_VIEW:
				if (mSpenView != null) {
					mSpenView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * The order matters: initPenView must run first because init reads the image data and the
	 * managers it stores, and the current mode is set to pen before the action bar is hidden.
	 */
	public PenSimpleView(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager, SettingView settingView,
			SpenSimpleView surfaceView) {
		super(context);
		mSpenView = surfaceView;
		mSettingView = settingView;
		initPenView(context, trayManager, actionbarManager, dialogManager,
				buttonManager);
		ViewStatus.setCurrentMode(ViewStatus.PEN_VIEW);
		createManager();
		init();
	}

	/**
	 * Removes the action bar animation, hides the bar, then adds the animation back, so the hide
	 * happens at once while later show and hide calls still animate.
	 */
	private void createManager() {
		if (mActionBarManager != null) {
			mActionBarManager.removeAnimation();
			mActionBarManager.hide();
			mActionBarManager.addAnimation();
		}
	}

	/**
	 * Called on configuration change. It does nothing until init has stored a non-empty
	 * mPrevLayoutRect. It moves both popups to the origin and, if the pen popup counts as visible,
	 * either switches the pen view mode (when the popup is not shown) or calls
	 * setExpandBarPosition(1000) by reflection; reflection failures are only printed.
	 */
	private void fitPopupIntoMotherLayout(int layoutW, int layoutH) {
		if (mButtonsManager == null || mSettingView == null
				|| mPrevLayoutRect == null || mPrevLayoutRect.width() <= 0
				|| mPrevLayoutRect.height() <= 0) {
			return;
		}

		SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
		SpenSettingRemoverLayout eraser = mSettingView
				.getSpenSettingEraserLayout();

		Rect layoutRect = new Rect(0, 0, layoutW, layoutH);
		pen.setPosition(0,
				0);
		setColorPickerPos(pen);
		eraser.setPosition(0, 0);

		if (mSettingView.isSettingViewVisible(BTN_STATE_PEN)) {
			if (!pen.isShown()) {
				// The pen popup is flagged visible but not on screen, so the pen mode is set again
				// with size argument 2, as refreshPopupState does.
				mSettingView.setViewMode(1, 2);
			} else {
				try {
					// getDeclaredMethod finds a method declared on the concrete layout class,
					// whatever its access; setAccessible lets the call below go ahead.
					Method method = pen.getClass().getDeclaredMethod(
							"setExpandBarPosition", new Class[] { int.class });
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
		} else if (mSettingView.isSettingViewVisible(BTN_STATE_ERASER)) {
			setViewMode(BTN_STATE_ERASER);
		}

		// Stores the new bounds; a later call with a rect that is still empty would have returned
		// early above.
		mPrevLayoutRect.set(layoutRect);
	}

	/**
	 * Uses the full display size in pixels. setCanvasSize must run before setSpenCanvas, and both
	 * need the preview size that setData stored earlier.
	 */
	private void setSettingView() {
		mCanvasContainer = (RelativeLayout) ((Activity) mContext)
				.findViewById(R.id.canvas_container);

		Rect roi = new Rect(0, 0, ((Activity) mContext).getResources()
				.getDisplayMetrics().widthPixels, ((Activity) mContext)
				.getResources().getDisplayMetrics().heightPixels);
		int width = roi.width();
		int height = roi.height();

		// Cancels a hide that onDestroy of a previous session may still have pending, so the
		// shared pen view is not hidden just after it is shown again.
		if (mHandler.hasMessages(INVISIBLE_PEN_VIEW)) {
			mHandler.removeMessages(INVISIBLE_PEN_VIEW);
		}
		if (mSpenView != null) {
			mSpenView.setVisibility(View.VISIBLE);
		}
		mCanvasContainer.setVisibility(View.VISIBLE);

		setCanvasSize(width, height);
		setSpenCanvas(width, height);
	}

	/**
	 * Fits the preview inside the view with a uniform scale, min(viewW/previewW, viewH/previewH).
	 * Example: a 1080x1920 view and a 2000x1500 preview give scaleW 0.54 and scaleH 1.28, so scale
	 * 0.54 and a fitted size of 1080x810. For any orientation other than portrait or landscape the
	 * scale stays 0 and the size becomes 0x0.
	 */
	public void setCanvasSize(int viewWidth, int viewHeight) {
		float scale = 0;

		int orientation = mContext.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewStatus.setPortrait();
			DisplayMetrics display = mContext.getResources().getDisplayMetrics();
			// Portrait passes height first and landscape passes width first, so the two branches
			// give setDisplaySize its arguments in opposite order.
			ViewStatus.setDisplaySize(display.heightPixels, display.widthPixels);
			float scaleH = (float) viewHeight / mPreviewHeight;
			float scaleW = (float) viewWidth / mPreviewWidth;
			if (scaleH >= scaleW) {
				scale = scaleW;
			} else {
				scale = scaleH;
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewStatus.setLandscape();
			DisplayMetrics display = mContext.getResources().getDisplayMetrics();
			ViewStatus.setDisplaySize(display.widthPixels, display.heightPixels);
			float scaleH = (float) viewHeight / mPreviewHeight;
			float scaleW = (float) viewWidth / mPreviewWidth;
			if (scaleH >= scaleW) {
				scale = scaleW;
			} else {
				scale = scaleH;
			}
		}
		mSPenInitialWidth = (int) (mPreviewWidth * scale);
		mSPenInitialHeight = (int) (mPreviewHeight * scale);

		// The rect is reused when it exists, so other code that holds a reference to it sees the
		// new size.
		if (mSrcImageRect == null) {
			mSrcImageRect = new Rect(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		} else {
			mSrcImageRect.set(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		}
	}

	// setting to spen canvas with image data
	public void setSpenCanvas(int viewWidth, int viewHeight) {
		int viewWdtP = 0;
		int viewHgtP = 0;
		int viewWdtL = 0;
		int viewHgtL = 0;
		int orientation = mContext.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewStatus.setPortrait();
			viewWdtP = viewWidth;
			viewHgtP = viewHeight;
			viewWdtL = viewHeight;
			viewHgtL = viewWidth;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewStatus.setLandscape();
			viewWdtP = viewHeight;
			viewHgtP = viewWidth;
			viewWdtL = viewWidth;
			viewHgtL = viewHeight;
		}

		float scaleHP = (float) viewHgtP / mPreviewHeight;
		float scaleWP = (float) viewWdtP / mPreviewWidth;
		float scaleP = 0;

		if (scaleHP >= scaleWP) {
			scaleP = scaleWP;
		} else {
			scaleP = scaleHP;
		}

		float scaleHL = (float) viewHgtL / mPreviewHeight;
		float scaleWL = (float) viewWdtL / mPreviewWidth;
		float scaleL = 0;

		if (scaleHL >= scaleWL) {
			scaleL = scaleWL;
		} else {
			scaleL = scaleHL;
		}

		float scale = scaleP;
		if (scaleP < scaleL) {
			scale = scaleL;
		}
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
		mSPenCanvasWidth = (int) ((mPreviewWidth * scale) + 0.5f);
		mSPenCanvasHeight = (int) ((mPreviewHeight * scale) + 0.5f);
	}

	/**
	 * Builds the drawing document in order: the note document at the canvas size, the listener
	 * objects, one page with a background color and the preview as its background image, then the
	 * page attached to the view. After that it clears history and attaches the listeners, the
	 * pre-touch filter, the tool actions and the pen settings.
	 */
	private void setSPenView() {

		// create new note doc with the spen canvas size
		try {
			mSpenNoteDoc = new SpenNoteDoc(mContext, mSPenCanvasWidth, mSPenCanvasHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listener fields are null until this runs, so it must come before the set...Listener
		// calls below.
		newSpenListener();
		mSpenPageDoc = mSpenNoteDoc.appendPage();
		if (mSpenPageDoc != null) {
			mSpenPageDoc.setBackgroundColor(0xFF2a2a2a);
			mSpenPageDoc.setBackgroundImageMode(2);
			mSpenPageDoc.setVolatileBackgroundImage(mPreviewBitmap);

			try {
				mSpenView.setPageDoc(mSpenPageDoc, true);
			} catch (Exception e2) {
				if (mContext instanceof PhotoRetouching) {
					((PhotoRetouching) mContext)
							.changeViewStatus(ViewStatus.NORMAL_VIEW);
				}
			}

			// Clear the history in the Pageboc
			mSpenPageDoc.clearHistory();
			// Set historyListener to SpenPageDoc
			mSpenPageDoc.setHistoryListener(mHistoryListener);

			// Set color of the area outside the page
			mSpenView.setBlankColor(Color.BLACK);
			// Set ControlListener to the SpenView
			mSpenView.setControlListener(mControlListener);
			// Set TouchListener to the SpenView
			mSpenView.setTouchListener(mPenTouchListener);
			// The zoom listener snaps zoom gestures back to the fit scale that
			// fitSPenIntoMotherLayout stores in mZoomRatio.
			mSpenView.setZoomListener(mSpenZoomListener);
			mSpenView.setPenDetachmentListener(mPenDetachmentListener);
			mSpenView.setColorPickerListener(mColorPickerListener);
			mSpenView.setPenChangeListener(mPenChangeListener);
			// Filters touches before the pen view sees them: a down outside the page, and every
			// later move or up of a gesture whose down was outside, are reported as handled, so a
			// stroke can never start off the page. Any touch while a popup is open closes the
			// popups and is also consumed.
			mSpenView.setPreTouchListener(new SpenTouchListener() {

				// Remembers whether the current gesture began on the page; it starts true so that
				// a stray move before any down passes through.
				private boolean isActionDownInside = true;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getActionMasked();
					boolean ret = false;
					boolean isOutBoundary = IsOutsidePageDoc(event);
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Only ACTION_DOWN updates this flag; moves and ups are judged by where
						// their gesture started.
						isActionDownInside = !isOutBoundary;
						if (isOutBoundary)
							ret = true;

						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_MOVE:
						if (!isActionDownInside)
							ret = true;

						break;

					default:
						break;
					}

					if (mSettingView.isSettingViewVisible(1)
							|| mSettingView
									.isSettingViewVisible(2)) {

						mSettingView.closeSettingView();

						// consume this event but call
						// closeSettingView
						ret = true;

					}
					return ret;

				}

			});
			// The same four action values that selectPenButton and the pen branch of the button
			// handler write, so the starting state matches a tap on the pen button.
			int fingerAction = 2;
			int spenAction = 2;
			int mouseAction = 2;
			int penhaveremove = 4;
			if (mSettingView != null) {
				// Position the color picker of the pen setting view
				SpenSettingPenLayout pen = mSettingView
						.getSpenSettingPenLayout();
				// Applied through a 10 ms delayed post in setColorPickerPos, after the popup has
				// had a chance to lay out.
				setColorPickerPos(pen);

				mSettingView.closeSettingView();

				// Set Mode to SpenView
				mSpenView.setToolTipEnabled(true);
				mSpenView.setToolTypeAction(1, fingerAction);
				mSpenView.setToolTypeAction(2, spenAction);
				mSpenView.setToolTypeAction(4, penhaveremove);
				mSpenView.setToolTypeAction(3, mouseAction);
				refreshPenEraserBtnState(BTN_STATE_PEN);

				// At this point the history was just cleared, so undo and redo both come out
				// disabled.
				refreshUndoRedoBtnState(mUndoStarckEmpty);
				SpenPenManager spenPenManager = new SpenPenManager(mContext);
				mSpenPenInfoList = spenPenManager.getPenInfoList();

				mSettingView.setEraserListener(mEventListener);
				// Must follow setPageDoc, because it reads the page size to compute the fit zoom.
				fitSPenIntoMotherLayout();
				// Settings about pen and eraser type

				mSpenView.setToolTypeAction(2, spenAction);
				// Restores the pen from the previous session if one was saved; otherwise it uses
				// the first pen class that the pen manager lists, opaque black, with size 30.
				if (mPrevSpenSettingPenInfo != null) {
					mSpenView.setPenSettingInfo(mPrevSpenSettingPenInfo);
					mSettingView.setSpenPenInfo(mPrevSpenSettingPenInfo);
				} else {// set initial pen info
					SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
					penInfo.name = mSpenPenInfoList.get(0).className;
					penInfo.color = 0xff000000;
					penInfo.size = 30f;
					mSpenView.setPenSettingInfo(penInfo);
					mSettingView.setSpenPenInfo(penInfo);
				}
				// The view is redrawn first, then the bottom pen icon and color line are updated
				// from the settings now in effect.
				mSpenView.update();
				refreshMenuIcon(mSpenView.getPenSettingInfo());
			}
		}
	}

	/**
	 * Clears every selection first; values other than pen and eraser leave nothing selected.
	 */
	private void refreshPenEraserBtnState(int btn) {

		mButtonsManager.setClearSelectedButton();
		if (btn == BTN_STATE_PEN) {
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_PEN_BUTTON, true);
		} else if (btn == BTN_STATE_ERASER) {
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_ERASER_BUTTON, true);
		}
	}

	/**
	 * Sets the start zoom so the page fills mSrcImageRect, and allows 0.75x to 3x of that fit.
	 * Example: a 1080x810 rect and a 1440x1080 page give scale 0.75, a zoom range of 0.5625 to
	 * 2.25, and a start zoom of 0.75 at pan (0,0). The fit scale is kept in mZoomRatio for zoom
	 * snapping.
	 */
	private void fitSPenIntoMotherLayout() {
		mSpenView.setZoomable(true);
		int height, witdh;
		height = mSrcImageRect.height();
		witdh = mSrcImageRect.width();

		float scaleH = (float) height / mSpenPageDoc.getHeight();
		float scaleW = (float) witdh / mSpenPageDoc.getWidth();
		float scale = 0;

		if (scaleH >= scaleW) {
			scale = scaleW;
		} else {
			scale = scaleH;
		}

		mSpenView.setMinZoomRatio(0.75f * scale);
		mSpenView.setMaxZoomRatio(SPEN_MAX_ZOOM_RATIO * scale);
		mSpenView.setZoom(0, 0, scale);
		mZoomRatio = scale;
	}

	/**
	 * Returns an x offset: the measured widths of the first 2 main buttons (mode 1) or the first 3
	 * (mode 2), minus half the width of the next button. Example: mode 1 with 100 px buttons gives
	 * 200 - 50 = 150. For any other mode the loop does not run and the result is minus half the
	 * width of button 0.
	 */
	private int getSettingViewLeft(int mode) {
		int bottomLeft = 0;
		int size = 0;
		int i = 0;
		if (mode == 1) {
			size = 2;
		} else if (mode == 2) {
			size = 3;
		}

		for (i = 0; i < size; i++) {
			LinearLayout l = mButtonsManager.getMainBtnList()
					.get(i);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each button reports its natural
			// width.
			l.measure(0, 0);
			bottomLeft += l.getMeasuredWidth();
		}

		LinearLayout l = mButtonsManager.getMainBtnList().get(i);
		l.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
		bottomLeft -= (l.getMeasuredWidth() / 2);
		return bottomLeft;
	}

	/**
	 * Creates the listener objects that setSPenView attaches and clearListeners detaches. Only the
	 * history, touch, zoom, pen-change, color-picker and eraser-event listeners act; the others
	 * are empty or return fixed values.
	 */
	private void newSpenListener() {

		mHistoryListener = new SpenPageDoc.HistoryListener() {

			@Override
			public void onCommit(SpenPageDoc arg0) {
				// Each committed change (stroke, erase, clear) updates undo, redo and Done from
				// the page's history.
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}

			@Override
			public void onRedoable(SpenPageDoc arg0, boolean arg1) {
			}

			@Override
			public void onUndoable(SpenPageDoc arg0, boolean arg1) {
			}
		};
		mControlListener = new SpenControlListener() {

			@Override
			public boolean onClosed(ArrayList<SpenObjectBase> arg0) {
				return false;
			}

			@Override
			public boolean onCreated(ArrayList<SpenObjectBase> arg0,
										ArrayList<Rect> rect, ArrayList<SpenContextMenuItemInfo> info, ArrayList<Integer> id,
										int type, PointF point) {
				// Returns true whenever an object list is supplied and false for null; menu items
				// and object changes are ignored.
				return arg0 != null;
			}

			@Override
			public boolean onMenuSelected(ArrayList<SpenObjectBase> arg0,
											int arg1) {
				return false;
			}

			@Override
			public void onObjectChanged(ArrayList<SpenObjectBase> arg0) {
			}

			@Override
			public void onRectChanged(RectF arg0, SpenObjectBase arg1) {

			}

			@Override
			public void onRotationChanged(float arg0, SpenObjectBase arg1) {

			}

		};
		// Closes any open popup on touch, keeps an owned copy of the event, and tracks isDrawing
		// so that a rotation can cancel a stroke that is still going. It always returns false, so
		// the pen view still handles the event and draws.
		mPenTouchListener = new SpenTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (mSettingView != null) {
					if (mSettingView
							.isSettingViewVisible(1)
							|| mSettingView
									.isSettingViewVisible(2)) {
						mSettingView.closeSettingView();
					}
					// getAction() keeps the pointer-index bits, so each pointer case matches only
					// the exact combined value listed.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isDrawing = true;
						storeMotionEvent(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
					case MotionEvent.ACTION_POINTER_2_UP:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						isDrawing = false;
						storeMotionEvent(event);
						break;
					case MotionEvent.ACTION_MOVE:
						isDrawing = true;
						storeMotionEvent(event);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						storeMotionEvent(event);
						break;
					}

					if (mSpenPageDoc != null) {

						// Done is disabled only when nothing is undoable, the page holds no
						// objects and none of the device checks apply; otherwise it is enabled.
						if (mSpenPageDoc.isUndoable() == false
								&& mSpenPageDoc.getObjectCount(false) == 0
								&& !QuramUtil.isNobleFeature()
								&& !QuramUtil.isMass()
								&& !QuramUtil.isDevice("a8")) {
							mActionBarManager.unableDone();
						} else {
							mActionBarManager.ableDone();
						}
					}
				}

				return false;
			}
		};
		// Makes the fit scale "sticky". When a pinch crosses mZoomRatio from either side, the zoom
		// is snapped to it and a 450 ms hold starts, and during the hold every zoom callback is
		// forced back to the fit scale. Example: fit 0.75, previous 0.70, new 0.80 gives a snap to
		// 0.75. If the previous ratio equals the fit exactly, neither crossing branch runs.
		mSpenZoomListener = new SpenZoomListener() {

			@Override
			public void onZoom(float x, float y, float width) {
				if (Math.abs(System.currentTimeMillis() - mPrevTime) < 450) {
					mSpenView.setZoom(x, y, mZoomRatio);
					mPrevZoomRatio = mZoomRatio;
				} else {
					if (mPrevZoomRatio < mZoomRatio) {
						if (width >= mZoomRatio) {
							mSpenView.setZoom(x, y, mZoomRatio);
							mPrevZoomRatio = mZoomRatio;
							mPrevTime = System.currentTimeMillis();
						}
					} else if (mPrevZoomRatio > mZoomRatio) {
						if (width <= mZoomRatio) {
							mSpenView.setZoom(x, y, mZoomRatio);
							mPrevZoomRatio = mZoomRatio;
							mPrevTime = System.currentTimeMillis();
						}
					}
					// Overwrites the assignment in the snap branch, so the next crossing test
					// compares against the ratio reported this time.
					mPrevZoomRatio = width;
				}
			}
		};
		mPenDetachmentListener = new SpenPenDetachmentListener() {

			@Override
			public void onDetached(boolean arg0) {

			}
		};
		mPenChangeListener = new SpenPenChangeListener() {

			@Override
			public void onChanged(SpenSettingPenInfo info) {

				// Keeps the bottom pen icon and color line in step when the pen changes from
				// inside the view.
				refreshMenuIcon(info);
			}
		};
		mColorPickerListener = new SpenColorPickerListener() {

			@Override
			public void onChanged(int arg0, int arg1, int arg2) {
				if (mSettingView != null) {

					// Copies only the picked color (the first argument) into the popup's pen
					// settings; the other two values are ignored.
					SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
					penInfo.color = arg0;
					mSettingView.setSpenPenInfo(penInfo);
				}
			}
		};

		// Clear-all from the eraser popup removes every object, redraws, hides the eraser popup
		// and switches back to the pen. isClearing ignores further requests until a handler post
		// resets it 500 ms later.
		mEventListener = new SpenSettingRemoverLayout.EventListener() {

			@Override
			public void onClearAll() {
				if (!isClearing) {
					isClearing = true;
					mSpenPageDoc.removeAllObject();
					mSpenView.update();
					mSettingView.getSpenSettingEraserLayout().setVisibility(
							View.GONE);
					selectPenButton();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							isClearing = false;
						}
					}, 500);
				}
			}
		};

	};

	/**
	 * Maps the page rectangle (0,0)-(canvas size) to screen coordinates and tests the touch point
	 * against it. Example: pan (100,0), ratio 0.5 and frame start (20,40) map the left edge 0 to
	 * (0-100)*0.5+20 = -30.
	 */
	private Boolean IsOutsidePageDoc(MotionEvent event) {
		RectF srcRect = new RectF();
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = mSpenView.getCanvasWidth();
		srcRect.bottom = mSpenView.getCanvasHeight();

		RectF dstRect = convertRelative(srcRect);

		return !dstRect.contains(event.getX(), event.getY());
	}

	/**
	 * screen = (page - pan) * zoom + frame start, for each edge. dstRect is the same object as
	 * srcRect, so the input is overwritten; this is fine because each assignment reads only the
	 * field it writes.
	 */
	private RectF convertRelative(RectF srcRect) {
		RectF dstRect = srcRect;
		PointF pan = mSpenView.getPan();
		PointF startFrame = mSpenView.getFrameStartPosition();
		float ratio = mSpenView.getZoomRatio();

		dstRect.left = ((srcRect.left - pan.x) * ratio) + startFrame.x;
		dstRect.right = ((srcRect.right - pan.x) * ratio) + startFrame.x;
		dstRect.top = ((srcRect.top - pan.y) * ratio) + startFrame.y;
		dstRect.bottom = ((srcRect.bottom - pan.y) * ratio) + startFrame.y;

		return dstRect;
	}

	/**
	 * Keeps a private copy through obtain, because the system may reuse the event passed in. The
	 * previous copy is recycled, and the identity check stops the stored copy from being recycled
	 * when it is passed in again.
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

	/**
	 * Used after clear-all; it repeats the pen branch of the button handler: select the pen
	 * button, set the pen tool actions if they differ, make pen the current mode, then toggle the
	 * pen popup.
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
		// When tool-type index 2 holds action 5, the popups are closed before the actions are
		// changed.
		if (mSpenView.getToolTypeAction(2) == 5) {
			mSettingView.closeSettingView();
		}
		if (mSpenView.getToolTypeAction(2) != spenAction) {
			setViewMode(settingMode);
			mSpenView.setToolTypeAction(1, fingerAction);
			mSpenView.setToolTypeAction(2, spenAction);
			mSpenView.setToolTypeAction(4, penhaveremove);
			mSpenView.setToolTypeAction(3, mouseAction);
		}

		mMode = ViewStatus.SubMode.PEN_PEN_BUTTON;
		mSettingView.toggleShowSettingView(settingMode, settingViewSize);
	}

	/**
	 * Does nothing while tool-type index 2 holds action 5, so popup mode changes are skipped in
	 * that state.
	 */
	private void setViewMode(int mode) {
		if (mSettingView != null)
		{
			if (mSpenView.getToolTypeAction(2) != 5)
			{
				mSettingView.setViewMode(mode, 0);
			}
		}
	}

	/**
	 * Picks the bottom pen icon from the fully qualified pen class name, with a separate drawable
	 * for right-to-left layouts; an unknown name leaves the icon as it is. The color line is
	 * hidden for MagicPen and otherwise shows the pen color.
	 */
	public void refreshMenuIcon(SpenSettingPenInfo info) {
		if (mButtonsManager != null) {
			if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
				if (isRTL() == false) {
					mButtonsManager.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_fountainpen);
				} else {
					mButtonsManager
							.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_fountainpen_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ObliquePen")) {
				if (isRTL() == false) {
					mButtonsManager.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_obliquepen);
				} else {
					mButtonsManager
							.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_obliquepen_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
				if (isRTL() == false) {
					mButtonsManager.changeSelectionBtnIcon(
							ViewStatus.SubMode.PEN_PEN_BUTTON,
							R.drawable.photo_drawing_01_pencil);
				} else {
					mButtonsManager.changeSelectionBtnIcon(
							ViewStatus.SubMode.PEN_PEN_BUTTON,
							R.drawable.photo_drawing_01_pencil_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
				if (isRTL() == false) {
					mButtonsManager
							.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_chinesebrush);
				} else {
					mButtonsManager
							.changeSelectionBtnIcon(
									ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_chinesebrush_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
				if (isRTL() == false) {
					mButtonsManager
							.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_inkpen);
				} else {
					mButtonsManager
							.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_inkpen_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
				if (isRTL() == false) {
					mButtonsManager
							.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_marker);
				} else {
					mButtonsManager
							.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON,
									R.drawable.photo_drawing_01_marker_rtl);
				}
			} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
				if (isRTL() == false) {
					mButtonsManager.changeSelectionBtnIcon(
							ViewStatus.SubMode.PEN_PEN_BUTTON,
							R.drawable.photo_drawing_01_magicpen);
				} else {
					mButtonsManager.changeSelectionBtnIcon(
							ViewStatus.SubMode.PEN_PEN_BUTTON,
							R.drawable.photo_drawing_01_magicpen_rtl);
				}
			}
			if (mPenColorImage != null) {
				if (info.name.endsWith("MagicPen")) {
					mPenColorImage.setVisibility(View.INVISIBLE);
				} else {
					// Forces full alpha, so a semi-transparent pen still shows a solid swatch:
					// 0x80FF0000 becomes 0xFFFF0000.
					mPenColorImage.setBackgroundColor(info.color & 0x00FFFFFF
							| 0xFF000000);

					mPenColorImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Loads the gauge background bitmap into mBitmap_bg, which onDestroy recycles.
	 */
	private void setBitmapBG(Canvas canvas) {
		BitmapDrawable gauge_bg = (BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.photo_gauge_bg);
		mBitmap_bg = gauge_bg.getBitmap();
	}

	/**
	 * Computes screen positions for the pen popup (mode 1), the eraser popup (mode 2), or
	 * whichever is visible (CURRENT_SHOWING_SETTING_VIEW), from the display size, the cached popup
	 * size, the bottom button height and dimension resources. With notInHandler true the position
	 * is applied at once; otherwise, where the new pen library is supported, it is deferred 50 ms
	 * through mPopupHandler.
	 */
	private void refreshPopupState(int mode, boolean notInHandler) {
		int viewHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int orientation = mContext.getResources().getConfiguration().orientation;

		if (mButtonsManager == null) {
			return;
		}
		int bottomHeight = mButtonsManager.getButtonHeight();
		int actionbarheight = mContext.getResources().getDimensionPixelSize(
				R.dimen.progressbar_height2);
		int bottomPenMargin = 0;
		int bottomEraserMargin = 0;
		int x = 0, y = 0;

		if (mSettingView != null) {

			// Forced left-to-right so that the x offsets computed below are measured from the left
			// edge.
			mSettingView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			// The pen branch also runs whenever tool-type index 2 holds action 5, whatever the
			// mode is.
			if ((mode == 1)
					|| (mode == CURRENT_SHOWING_SETTING_VIEW && mSettingView
							.isSettingViewVisible(1))
					|| (mSpenView
							.getToolTypeAction(2) == 5)) {
				SpenSettingPenLayout penLayout = mSettingView
						.getSpenSettingPenLayout();
				mPenLayout = penLayout;
				// When the pen popup goes GONE while index 1 or 2 holds action 5, the color picker
				// is placed again.
				mPenLayout
						.setVisibilityChangedListener(new SpenSettingPenLayout.ViewListener() {

							@Override
							public void onVisibilityChanged(int visibility) {
								if (visibility == View.GONE
										&& (mSpenView
												.getToolTypeAction(2) == 5 || mSpenView
												.getToolTypeAction(1) == 5)) {
									setColorPickerPos(mPenLayout);
								}
							}
						});
				// Measured only on the first call; in right-to-left layouts the width comes from
				// the eraser-width dimension instead of the measured value.
				if (mPenSettingViewWidth == 0 && mPenSettingViewHeight == 0) {
					mSettingView.getSpenSettingPenLayout().measure(0, 0);
					mPenSettingViewWidth = mSettingView
							.getSpenSettingPenLayout().getMeasuredWidth();
					if (isRTL() == true) {
						mPenSettingViewWidth = mContext
								.getResources()
								.getDimensionPixelSize(
										R.dimen.spen_eraser_setting_view_width);
					}
					mPenSettingViewHeight = mSettingView
							.getSpenSettingPenLayout().getMeasuredHeight();
				}
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					Rect roi = new Rect(0, 0, ((Activity) mContext)
							.getResources().getDisplayMetrics().widthPixels,
							((Activity) mContext).getResources()
									.getDisplayMetrics().heightPixels);
					// Centered horizontally: a 1080 px screen and a 600 px popup give x = 240;
					// devices with the noble feature shift it 90 px further right.
					x = roi.centerX() - mPenSettingViewWidth / 2;
					if (QuramUtil.isNobleFeature()) {
						x += 90;
					}
					if (QuramUtil.isDevice("tr")) {
						// The popup's bottom sits above the bottom buttons with a device-specific
						// gap: 1920 - (800 + 150 + 0) - 30 = 940.
						y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 30;
					} else if (QuramUtil.isDevice("patek")) {
						y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 35;
					} else {
						y = viewHeight
								- (mPenSettingViewHeight + bottomHeight + bottomPenMargin)
								- mContext
										.getResources()
										.getDimensionPixelSize(
												R.dimen.spen_bottom_padding);
					}
					posX = x;
					posY = y;
					if (QuramUtil.isNewSpenJarSupported()) {
						if (notInHandler)
							mPenLayout.setPosition(posX, posY);
						else {
							mPopupHandler.removeMessages(0);
							mPopupHandler.sendEmptyMessageDelayed(0, 50);
						}
					} else
						mPenLayout.setPosition(posX, posY);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					Rect roi = new Rect(0, 0, ((Activity) mContext)
							.getResources().getDisplayMetrics().widthPixels,
							((Activity) mContext).getResources()
									.getDisplayMetrics().heightPixels);
					x = roi.centerX() - mPenSettingViewWidth / 2;
					// Landscape adds the action-bar height and then clamps posY so the popup never
					// starts above the action bar.
					y = viewHeight
							+ actionbarheight
							- (mPenSettingViewHeight + bottomHeight + bottomPenMargin);

					posX = x;
					posY = y;
					if (posY < actionbarheight)
						posY = actionbarheight;

					if (QuramUtil.isNewSpenJarSupported()) {
						if (notInHandler)
							mPenLayout.setPosition(posX, posY);
						else {
							mPopupHandler.removeMessages(0);
							mPopupHandler.sendEmptyMessageDelayed(0, 50);
						}
					} else
						mPenLayout.setPosition(posX, posY);
				}

				// If the popup is not on screen and index 2 does not hold action 5, the pen mode
				// is set again; otherwise the expand bar is moved through the same reflective call
				// as fitPopupIntoMotherLayout.
				if (!penLayout.isShown()
						&& mSpenView
								.getToolTypeAction(2) != 5) {
					mSettingView.setViewMode(1, 2);

				} else {
					try {
						Method method = penLayout.getClass()
								.getDeclaredMethod("setExpandBarPosition",
										new Class[] { int.class });
						if (method != null) {
							method.setAccessible(true);
							try {
								method.invoke(penLayout, 1000);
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

			// The eraser branch is separate from the pen branch, so mode
			// CURRENT_SHOWING_SETTING_VIEW can position both popups when both report visible.
			if ((mode == 2)
					|| (mode == CURRENT_SHOWING_SETTING_VIEW && mSettingView
							.isSettingViewVisible(2))) {
				SpenSettingRemoverLayout eraserLayout = mSettingView
						.getSpenSettingEraserLayout();
				if (mEraserSettingViewWidth == 0
						&& mEraserSettingViewHeight == 0) {
					mSettingView.getSpenSettingEraserLayout().measure(0, 0);
					mEraserSettingViewWidth = mSettingView
							.getSpenSettingEraserLayout().getMeasuredWidth();
					if (isRTL() == true) {
						mEraserSettingViewWidth = mContext
								.getResources()
								.getDimensionPixelSize(
										R.dimen.spen_eraser_setting_view_width);
					}
					mEraserSettingViewHeight = mSettingView
							.getSpenSettingEraserLayout().getMeasuredHeight();
				}
				Rect roi = new Rect(0, 0,
						((Activity) mContext).getResources()
								.getDisplayMetrics().widthPixels,
						((Activity) mContext).getResources()
								.getDisplayMetrics().heightPixels);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					x = roi.centerX() - mEraserSettingViewWidth / 2;
					if (QuramUtil.isDevice("tr")) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight)
										 - 20;
					} else if (QuramUtil.isDevice("patek")) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight)
								 - 30;
					} else {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight)
								-mContext
										.getResources()
										.getDimensionPixelSize(
												R.dimen.spen_eraser_bottom_padding);
					}
					// Pulls the popup back inside the right edge: x 700, width 500 and screen
					// width 1080 give 700 - (1200 - 1080) = 580.
					if ((x + mEraserSettingViewWidth) > viewWidth) {
						x = x - (x + mEraserSettingViewWidth - viewWidth);
					}

				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (QuramUtil.isDevice("tr")) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin)
										- 20;
					} else if (QuramUtil.isDevice("patek")) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin)
										- 30;
					} else {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin)
								 -mContext
										.getResources()
										.getDimensionPixelSize(
												R.dimen.spen_eraser_bottom_padding);
					}
					x = roi.centerX() - mEraserSettingViewWidth / 2;
					if ((x + mEraserSettingViewWidth) > viewWidth) {
						x = x - (x + mEraserSettingViewWidth - viewWidth);
					}
				}

				// posX and posY are taken here, before the device offsets below, which change only
				// posX.
				posX = x;
				posY = y;
				mEraserLayout = eraserLayout;
				if (QuramUtil.isNewSpenJarSupported()) {
					if (QuramUtil.isDevice("tr")||QuramUtil.isDevice("tb")) {
						posX = x + 130;
					} else if (QuramUtil.isDevice("a5") ||
							QuramUtil.isDevice("a7") ||
							QuramUtil.isDevice("patek")) {
						posX = x + 55;
					}
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight) - 10;
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						y = viewHeight
								- (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin)
								- 10;
					}

					// The eraser mode is set before the position is applied, in both branches.
					setViewMode(2);

					if (notInHandler)
						mEraserLayout.setPosition(posX, posY);
					else {
						mPopupHandler.removeMessages(1);
						mPopupHandler.sendEmptyMessageDelayed(1, 50);
					}
				} else {
					mEraserLayout.setPosition(posX, posY);
					setViewMode(2);
				}
			}
		}
	}

	/**
	 * Captures the page at scale 1 onto a bitmap the size of the canvas, scales it to the preview
	 * size, reads its pixels, and blends them into mPreviewBuffer. If memory runs out, the blend
	 * is skipped without any error being raised; the intermediate bitmaps are recycled.
	 */
	private void applyToOriginal() {
		Bitmap temp = mSpenView.capturePage(1f, 273);
		if (temp == null || temp.isRecycled())
			return;

		Bitmap changeRatioObjectBitmap;
		Bitmap tmpObjectBitmap = Bitmap.createBitmap(mSpenView.getCanvasWidth(),
				mSpenView.getCanvasHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpObjectBitmap);
		canvas.drawBitmap(temp, 0, 0, null);

		try {
			changeRatioObjectBitmap = Bitmap
					.createScaledBitmap(tmpObjectBitmap, mPreviewWidth,
							mPreviewHeight, true);

			// Row-major with a stride of mPreviewWidth, the layout runBlending indexes with y *
			// width + x.
			int[] TmpObjectData = new int[mPreviewWidth * mPreviewHeight];
			changeRatioObjectBitmap.getPixels(TmpObjectData, 0, mPreviewWidth,
					0, 0, mPreviewWidth, mPreviewHeight);
			runBlending(TmpObjectData);
			QuramUtil.recycleBitmap(changeRatioObjectBitmap);
		} catch (OutOfMemoryError e) {

		}

		QuramUtil.recycleBitmap(tmpObjectBitmap);
	}

	/**
	 * Source-over blend of each stroke pixel onto the preview: alpha 255 replaces the pixel, alpha
	 * 0 leaves it, and anything else mixes linearly with the result forced opaque. Example: alpha
	 * 128, original red 200 and stroke red 0 give (127*200 + 0)/255 = 99, since integer division
	 * truncates. If the buffer is null, nothing happens.
	 */
	private void runBlending(int[] TmpObjectData) {
		if (mPreviewBuffer != null) {
			for (int indexX = 0; indexX < mPreviewWidth; indexX++) {
				for (int indexY = 0; indexY < mPreviewHeight; indexY++) {
					int colorData = TmpObjectData[indexY * mPreviewWidth
							+ indexX];
					int opaque = (colorData >> 24) & 0xFF;
					if (opaque == 0xFF) {
						mPreviewBuffer[indexY * mPreviewWidth + indexX] = colorData;
					} else if (opaque == 0x00) {
						;
					} else {
						int orgColor = mPreviewBuffer[indexY * mPreviewWidth
								+ indexX];
						int orgR = (orgColor >> 16) & 0xFF;
						int orgG = (orgColor >> 8) & 0xFF;
						int orgB = orgColor & 0xFF;
						int objR = (colorData >> 16) & 0xFF;
						int objG = (colorData >> 8) & 0xFF;
						int objB = colorData & 0xFF;
						int finalR = ((0xFF - opaque) * orgR + objR * opaque) / 0xFF;
						int finalG = ((0xFF - opaque) * orgG + objG * opaque) / 0xFF;
						int finalB = ((0xFF - opaque) * orgB + objB * opaque) / 0xFF;
						mPreviewBuffer[indexY * mPreviewWidth + indexX] = (0xFF << 24)
								| (finalR << 16) | (finalG << 8) | finalB;
					}
				}
			}
		}
	}

	/**
	 * Reads the undo and redo state straight from the page document. Undoable enables both undo
	 * and Done; not undoable disables undo and disables Done only if the page is empty and no
	 * device check applies. With no page yet, undo and redo are both disabled and Done is left
	 * alone.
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
				if (mSpenPageDoc.getObjectCount(false) == 0
						&& !QuramUtil.isNobleFeature() && !QuramUtil.isMass()
						&& !QuramUtil.isDevice("a8")) {
					mActionBarManager.unableDone();
				}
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
	 * Takes the preview size, the live preview buffer, a private copy of it for cancel, the
	 * preview bitmap and the draw region from the image data. It returns true in every case, so
	 * init always goes on to build the canvas.
	 */
	private boolean setData() {
		int viewWidth = mImageData.getPreviewWidth();
		int viewHeight = mImageData.getPreviewHeight();
		Rect r = mImageData.getDrawCanvasRoiBasedOnViewTransform();

		mPreviewWidth = viewWidth;
		mPreviewHeight = viewHeight;

		mPreviewBuffer = mImageData.getPreviewInputBuffer();
		// A copy rather than a reference, because Done blends strokes into the live buffer in
		// place and cancel must restore the untouched pixels.
		mInitialPreviewBuffer = Arrays.copyOf(
				mImageData.getPreviewInputBuffer(),
				mImageData.getPreviewInputBuffer().length);
		mInitialPreviewWidth = mImageData.getPreviewWidth();
		mInitialPreviewHeight = mImageData.getPreviewHeight();
		mPreviewBitmap = mImageData.getPreviewBitmap();
		mSPenInitialWidth = r.width();
		mSPenInitialHeight = r.height();
		mSrcImageRect = new Rect(r);
		return true;
	}

	/**
	 * Builds the click handler for a bottom button. It finds the button view (the view itself or
	 * its grandparent), then either runs undo or redo, or for pen and eraser sets the tool actions
	 * and shows, toggles or hides the popup depending on whether the same button was tapped again.
	 */
	private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int id) {
		DefaultButtonsListener.DefaultTouchInterface mTouchInterface = new DefaultButtonsListener.DefaultTouchInterface() {

			@Override
			public void TouchFunction(View mv) {
				if (mSettingView != null) {
					View v;

					if (mv instanceof BottomIconButtonLayout) {
						v = mv;
					} else {
						v = (View) mv.getParent().getParent();
					}

					// For undo and redo these stay -1; the block that uses them runs only for the
					// pen and eraser buttons.
					int settingMode = -1;
					int fingerAction = -1;
					int spenAction = -1;
					int settingViewSize = -1;
					int mouseAction = -1;
					int penhaveremove = -1;
					switch (v.getId()) {
					case ViewStatus.SubMode.PEN_PEN_BUTTON: // pen
						mButtonsManager.setSelectedButton(v.getId(), true);

						settingMode = 1;
						fingerAction = 2;
						spenAction = 2;
						mouseAction = 2;
						penhaveremove = 4;
						settingViewSize = 2;
						break;
					case ViewStatus.SubMode.PEN_ERASER_BUTTON: // eraser
						mButtonsManager.setSelectedButton(v.getId(), true);

						settingMode = 2;
						fingerAction = 4;
						spenAction = 4;
						mouseAction = 4;
						penhaveremove = 4;
						settingViewSize = 0;
						break;

					case ViewStatus.SubMode.PEN_UNDO: { // undo
						mSpenView.closeControl();
						if (mSpenPageDoc.isUndoable()) {
							SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
							mSpenView.updateUndo(userData);
						}
						// Set after every undo press, whether or not anything was undone.
						mUndoStarckEmpty = true;

						refreshUndoRedoBtnState(mUndoStarckEmpty);

					}
						break;
					case ViewStatus.SubMode.PEN_REDO: { // redo
						mSpenView.closeControl();
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
						mSpenView.updateRedo(userData);
						refreshUndoRedoBtnState(mUndoStarckEmpty);

					}
						break;
					}

					if (v.getId() == ViewStatus.SubMode.PEN_PEN_BUTTON
							|| v.getId() == ViewStatus.SubMode.PEN_ERASER_BUTTON) {

						if (mSpenView
								.getToolTypeAction(2) == 5) {
							mSettingView.closeSettingView();
						}
						if (mSpenView
								.getToolTypeAction(2) != spenAction) {
							mSpenView.setToolTypeAction(
									1, fingerAction);
							mSpenView.setToolTypeAction(
									2, spenAction);
							mSpenView.setToolTypeAction(
									4,
									penhaveremove);
							mSpenView.setToolTypeAction(
									3, mouseAction);
						}
						// Tapping the button that is already selected toggles its popup; switching
						// buttons hides and closes any popup.
						if (mMode == v.getId()) {
							mSettingView.toggleShowSettingView(settingMode,
									settingViewSize);
							mSettingView.setVisibility(View.VISIBLE);
						} else {
							mSettingView.setVisibility(View.GONE);
							mSettingView.closeSettingView();
						}

						mMode = v.getId();
						// The first time a popup turns visible after a reset, it is positioned at
						// once.
						if (!checkSettingViewInited(settingMode)) {
							refreshPopupState(settingMode, true);
						}
						mSpenView.setToolTipEnabled(true);
					}

				}
			}

			@Override
			public void TouchFunction(View v, MotionEvent event) {
			}

			@Override
			public void GestureLongPress(View v) {
			}
		};

		return mTouchInterface;
	}

	/**
	 * Returns false exactly once per reset for a mode whose popup is now visible, and sets that
	 * mode's flag as it does; in every other case it returns true.
	 */
	private boolean checkSettingViewInited(int mode) {
		boolean ret = true;
		if (mode == 1) {
			if (!mIsPenSettingViewInited
					&& mSettingView.isSettingViewVisible(1)) {
				mIsPenSettingViewInited = true;
				ret = false;
			}
		} else if (mode == 2) {
			if (!mIsEraserSettingViewInited
					&& mSettingView.isSettingViewVisible(2)) {
				mIsEraserSettingViewInited = true;
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Buttons are set up first, and setData must succeed before the canvas and pen view are built.
	 * Storing mPrevLayoutRect as the display minus the button and action-bar heights is what lets
	 * fitPopupIntoMotherLayout run on later configuration changes.
	 */
	private void init() {

		initPenButtons();
		showActionBar();

		if (setData()) {
			setSettingView();
			setSPenView();
			if (mSettingView != null) {
				ViewGroup.MarginLayoutParams mParams =
						(ViewGroup.MarginLayoutParams) mSettingView.getLayoutParams();
				mParams.topMargin = 50;
				mSettingView.setLayoutParams(mParams);
				int width = mContext.getResources().getDisplayMetrics().widthPixels;
				int height = mContext.getResources().getDisplayMetrics().heightPixels;
				height -= (mButtonsManager.getButtonHeight() + mActionBarManager
						.getActionbarHeight());
				mPrevLayoutRect.set(0, 0, width, height);
				mCanvasContainer.setAlpha(255);
			}
		}
	}

	private void resetFlagSettingViewInit() {
		mIsPenSettingViewInited = false;
		mIsEraserSettingViewInited = false;
	}

	/**
	 * Copies the current pen's name, color, size, curve flag and advanced setting into a new
	 * static object. The remover settings are filled from a newly built eraser settings object, so
	 * they hold that object's starting values, not values read from the view.
	 */
	private void saveCurrentPenSetting() {

		if (mSpenView != null) {
			SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
			SpenSettingEraserInfo eraserInfo = new SpenSettingEraserInfo();
			if (mPrevSpenSettingPenInfo != null) {
				mPrevSpenSettingPenInfo = null;
			}
			mPrevSpenSettingPenInfo = new SpenSettingPenInfo();
			if ((mPrevSpenSettingPenInfo != null) && (penInfo != null)) {
				mPrevSpenSettingPenInfo.advancedSetting = penInfo.advancedSetting;
				mPrevSpenSettingPenInfo.color = penInfo.color;
				mPrevSpenSettingPenInfo.isCurvable = penInfo.isCurvable;
				mPrevSpenSettingPenInfo.name = penInfo.name;
				mPrevSpenSettingPenInfo.size = penInfo.size;
			}
			if (mPrevSpenSettingEraserInfo != null) {
				mPrevSpenSettingEraserInfo = null;
			}
			mPrevSpenSettingEraserInfo = new SpenSettingRemoverInfo();
			if ((mPrevSpenSettingEraserInfo != null) && (eraserInfo != null)) {
				mPrevSpenSettingEraserInfo.size = eraserInfo.size;
				mPrevSpenSettingEraserInfo.type = eraserInfo.type;
			}
		}
	}

	@Override
	public void initEffect() {

	}

	@Override
	public void initView() {
		// Shows the action bar in its pen layout.
		mActionBarManager.showPen();
	}

	private void showActionBar() {

	}

	@Override
	public void initButtons() {

	}

	/**
	 * Builds the bottom buttons to the display width, gives each main button its click handler,
	 * takes the pen color line, selects the pen and refreshes undo and redo. During init no page
	 * exists yet, so both end up disabled.
	 */
	public void initPenButtons() {
		if (mButtonsManager != null) {
			mButtonsManager.setClearSelectedButton();
			Rect roi = new Rect(0, 0, ((Activity) mContext).getResources()
					.getDisplayMetrics().widthPixels, ((Activity) mContext)
					.getResources().getDisplayMetrics().heightPixels);
			int width = roi.width();
			mButtonsManager.initBottomButtonWithIcon(width);

			for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
				View v = (View) mButtonsManager.getMainBtnList().get(i);
				mButtonsManager.setBtnListener(v.getId(),
						getDefaultTouchInterface(v.getId()));
			}

			mPenColorImage = mButtonsManager.getPenColorLine();

			refreshPenEraserBtnState(BTN_STATE_PEN);
			mButtonsManager.show(true);
			refreshUndoRedoBtnState(mUndoStarckEmpty);
		}
	}

	/**
	 * With no popup open and index 2 not holding action 5, back either leaves without saving (on
	 * the listed devices when nothing was drawn) or runs doDone, which itself falls back to cancel
	 * when the page is empty. Otherwise back only closes the popups and resets their flags.
	 */
	@Override
	public void backPressed() {
		if (!mSettingView
				.isSettingViewVisible(1)
				&& !mSettingView
						.isSettingViewVisible(2)
				&& mSpenView
						.getToolTypeAction(2) != 5) {
			if ((QuramUtil.isNobleFeature() || QuramUtil.isMass() || QuramUtil
					.isDevice("a8"))
					&& (!mSpenPageDoc.isUndoable() || (mSpenPageDoc
							.isUndoable() && mSpenPageDoc.getObjectCount(false) == 0))) {
				retrunWithoutSaving();
			} else {
				doDone();
			}
		} else {
			mIsPenSettingViewInited = false;
			mIsEraserSettingViewInited = false;
			mSettingView.closeSettingView();
		}
	}

	@Override
	public void initActionbar() {
		init3DepthActionBar();
		if (mActionBarManager != null) {
			mActionBarManager.changeDoneCancelLayout();
		}

	}

	/**
	 * Registers cancel (id 4) and Done (id 3) in the action bar. Done starts enabled only on the
	 * noble, mass or a8 devices; elsewhere the touch and history listeners enable it once
	 * something is drawn.
	 */
	private void init3DepthActionBar() {
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(false,
					0, 0, null);
			// cancel button
			mActionBarManager.registCustomizedActionBar(
					4, true, false,
					new ActionbarButtonsListener.TouchInterface() {

						@Override
						public void TouchFunction(View v) {
							if (mActionBarManager != null) {
								mActionBarManager.resetMenu(mIsMinimum);
								mActionBarManager.hide();
							}
							doCancel();
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {

						}

						@Override
						public void OnLongFunction(View V) {

						}

					});

			boolean isEnableDone = false;
			if (QuramUtil.isNobleFeature() || QuramUtil.isMass()
					|| QuramUtil.isDevice("a8")) {
				isEnableDone = true;
			}

			// done button
			mActionBarManager.registCustomizedActionBar(
					3, isEnableDone, false,
					new ActionbarButtonsListener.TouchInterface() {

						@Override
						public void TouchFunction(View v) {
							// On those devices Done with nothing drawn shows a "no content" toast
							// and leaves without saving instead of adding a history entry.
							if ((QuramUtil.isNobleFeature() || QuramUtil
									.isMass() || QuramUtil
									.isDevice("a8"))
									&& (!mSpenPageDoc.isUndoable() || (mSpenPageDoc
											.isUndoable() && mSpenPageDoc
											.getObjectCount(false) == 0))) {
								QuramUtil.showToast(mContext,
										R.string.no_content_to_save);
								retrunWithoutSaving();
							} else {
								if (!QuramUtil.isNobleFeature()) {
									mActionBarManager.unableDone();
								}
								mActionBarManager.resetMenu();
								doDone();
							}
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {

						}

						@Override
						public void OnLongFunction(View V) {

						}

					});

			mActionBarManager.setActionBarBtnVisibility();
			mActionBarManager
					.buttonGone(12);
		}
	}

	/**
	 * Posts to the UI thread and then posts again through mHandler with no delay, so the switch to
	 * the normal view happens after the current message has finished.
	 */
	protected void retrunWithoutSaving() {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mContext instanceof PhotoRetouching) {
							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.NORMAL_VIEW);
						}
					}
				}, 0);
			}
		});
	}

	@Override
	public void initDialog() {
		mDialogsManager.init();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

	}

	@Override
	public void initProgressText() {

	}

	/**
	 * On rotation it resets the popup flags, tells the managers, resizes the bars to the new
	 * width, and fits the canvas and popups again. The setting view is hidden; after a 150 ms
	 * sleep on a background thread it is shown again on the UI thread and repositioned through a
	 * deferred handler message. A stroke still in progress is ended by sending a cancel event.
	 */
	@Override
	public void setConfigurationChanged() {
		resetFlagSettingViewInit();
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mButtonsManager.onConfigurationChanged();
		mActionBarManager.changeLayoutSize(mContext.getResources()
				.getDisplayMetrics().widthPixels);
		mButtonsManager.changeLayoutSize(mContext.getResources()
				.getDisplayMetrics().widthPixels);
		mPenColorImage = mButtonsManager.getPenColorLine();

		Rect roi = new Rect(0, 0, ((Activity) mContext).getResources()
				.getDisplayMetrics().widthPixels, ((Activity) mContext)
				.getResources().getDisplayMetrics().heightPixels);
		int width = roi.width();
		int height = roi.height();
		setCanvasSize(width, height);
		fitPopupIntoMotherLayout(width, height);
		fitSPenIntoMotherLayout();
		refreshMenuIcon(mSpenView.getPenSettingInfo());
		refreshUndoRedoBtnState(mUndoStarckEmpty);
		if (mSettingView != null) {
			mSettingView.setVisibility(View.GONE);
			AsyncTask<Void, Void, Void> handler = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... arg0) {
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mSettingView
									.isSettingViewVisible(1)) {
								mIsPenSettingViewInited = true;
							} else if (mSettingView
									.isSettingViewVisible(2)) {
								mIsEraserSettingViewInited = true;
							}
							mSettingView.setVisibility(View.VISIBLE);
							refreshPopupState(CURRENT_SHOWING_SETTING_VIEW, false);
						}
					});
					return null;
				}

			};
			handler.execute();
		}

		if (isDrawing) {
			// Safe whenever isDrawing is true, because the touch listener stores an event each
			// time it sets isDrawing.
			mCurMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
			((Activity) mContext).dispatchTouchEvent(mCurMotionEvent);
		}
	}

	@Override
	public boolean OnTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Settings are saved first, while the pen view still holds them; then the listeners are
	 * detached, the note document is closed and page history cleared, the setting view is
	 * detached, and the shared pen view is hidden after 300 ms. The image data, managers and
	 * buffers are released after that.
	 */
	@Override
	public void onDestroy() {
		LinearLayout assitLayout = (LinearLayout) ((PhotoRetouching) mContext)
				.findViewById(R.id.main_assistant_layout);
		assitLayout.removeAllViews();

		saveCurrentPenSetting();
		clearListeners();

		if (mSpenNoteDoc != null) {
			try {
				mSpenNoteDoc.close();
			} catch (Exception e1) {
				e1.printStackTrace();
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

		if (mSettingView != null) {
			mSettingView.setVisibility(View.GONE);
			mSettingView.setCanvasView(null);
		}

		if (!mHandler.hasMessages(INVISIBLE_PEN_VIEW)) {
			mHandler.sendEmptyMessageDelayed(INVISIBLE_PEN_VIEW, 300);
		}

		if (mPreviewBitmap != null) {
			mPreviewBitmap = null;
		}
		if (mBitmap_bg != null) {
			mBitmap_bg.recycle();
		}

		if (mCanvasContainer != null) {
			mCanvasContainer.setVisibility(View.GONE);
			mCanvasContainer = null;
		}

		mBitmap_bg = null;

		mImageData = null;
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
			// Drops only this view's reference; the array still belongs to the image data.
			mPreviewBuffer = null;
		}
		if (mInitialPreviewBuffer != null) {
			mInitialPreviewBuffer = null;
		}
	}

	/**
	 * Detaches the listeners from the view, the page and the setting view, so callbacks no longer
	 * reach this instance once it is destroyed.
	 */
	private void clearListeners() {
		if (mSpenView != null) {
			mSpenView.setColorPickerListener(null);
			mSpenView.setControlListener(null);
			mSpenView.setTouchListener(null);
			mSpenView.setZoomListener(null);
			mSpenView.setPenChangeListener(null);
			mSpenView.setPenDetachmentListener(null);
		}
		if (mSpenPageDoc != null) {
			mSpenPageDoc.setHistoryListener(null);
		}

		if (mSettingView != null) {
			mSettingView.setEraserListener(null);
		}
	}

	/**
	 * If saving is enabled, it shows the save-as dialog and keeps the callback for later.
	 * Otherwise it removes the current tray button, asks the callback for the new image and
	 * returns to the normal view.
	 */
	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		if (mActionBarManager.isEnabledSave()) {
			mDialogsManager.showDialog(R.string.studio_save_as);
		} else {
			if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	/**
	 * A canceled key returns false. Enter and D-pad center go to the focused bottom buttons
	 * (unless mIsEntered is set) and then to the action bar, and back runs backPressed. Every
	 * other key that is not canceled still returns true.
	 */
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (event.isCanceled())
			ret = false;
		else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (mButtonsManager != null) {
					if (!mIsEntered) {
						if (mButtonsManager.hasFocus()) {
							mButtonsManager.onkey_main_Enter();
						}
					}
				}
				if (mActionBarManager != null) {
					mActionBarManager.onEnter();
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				backPressed();
				break;
			}
		}
		return ret;
	}

	@Override
	public void initSubView() {

	}

	@Override
	public void initTrayLayout() {
		if (mTrayManager != null)
			mTrayManager.init(false, null, null);
	}

	@Override
	public void changeImage(int trayButtonIdx) {
	}

	/**
	 * Only when the orientation changed since pause does it redraw the pen view and reposition the
	 * visible popup at once.
	 */
	@Override
	public void onResume() {
		if (mPrevOrientation != mContext.getResources().getConfiguration().orientation) {
			if (mSpenView != null) {
				mSpenView.update();
			}
			refreshPopupState(CURRENT_SHOWING_SETTING_VIEW, true);
		}
		if (mButtonsManager != null) {
			mButtonsManager.resume();
		}
	}

	@Override
	public void pause() {
		super.pause();
		// Read back in onResume to detect a rotation that happened while paused.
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

	@Override
	public void onLayout() {
		QuramUtil.LogD("sampleuser, onLayout()");
		// The action bar is resized to the edit view's width on every layout pass.
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
	}

	@Override
	public void refreshView() {
	}

	/**
	 * The top of the window's visible display frame, which is the height covered by the status
	 * bar.
	 */
	@Override
	public int getStatusHeight() {
		Rect rect = new Rect();
		Window window = ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	@Override
	public void onOptionsItemSelected(int viewId) {
	}

	/**
	 * Writes the saved copy and its size back into the image data and resets the preview, so
	 * nothing drawn in this session remains.
	 */
	private void doCancel() {
		if (mSpenView.getToolTypeAction(2) == 5) {
			mIsPenSettingViewInited = false;
			mIsEraserSettingViewInited = false;
			mSettingView.closeSettingView();
		}
		mImageData.updatePreviewBuffer(mInitialPreviewBuffer, mInitialPreviewWidth, mInitialPreviewHeight);
		mImageData.resetPreview();
		((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
	}

	/**
	 * When there is anything undoable or any object, it blends the strokes into the preview input
	 * buffer, copies input to output, pushes the output to the preview bitmap, adds a pen history
	 * entry and updates the drawing; otherwise it runs cancel. applyToOriginal must come before
	 * the copy, because the copy spreads the blended pixels.
	 */
	private void doDone() {
		boolean undoable = false;
		if (mSpenView.getToolTypeAction(2) == 5) {
			mIsPenSettingViewInited = false;
			mIsEraserSettingViewInited = false;
			mSettingView.closeSettingView();
		}
		if (mSpenPageDoc != null)
			undoable = mSpenPageDoc.isUndoable();
		if (undoable == true || mSpenPageDoc.getObjectCount(false) != 0) {
			mActionBarManager.hide();
			applyToOriginal();
			System.arraycopy(mImageData.getPreviewInputBuffer(), 0,
					mImageData.getPreviewOutputBuffer(), 0,
					mImageData.getPreviewInputBuffer().length);
			mPreviewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);
			PenEffect peneffect = new PenEffect(mImageData);
			EffectInfo effectInfo = new EffectInfo(peneffect);
			mHistoryManager.addHistory(mImageData.getPreviewInputBuffer(), mImageData.getPreviewWidth(),
									mImageData.getPreviewHeight(), effectInfo);
			mImageData.updateDrawing();

			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		} else {
			doCancel();
		}
	}

	/**
	 * Stores the collaborators and takes the current image data and history manager from the tray.
	 * The image counts as minimum when preview size divided by the original-to-preview ratio is
	 * below 100 in either direction: a 400 px width with ratio 5 gives 80. The cancel button
	 * passes that flag to resetMenu.
	 */
	private void initPenView(Context context, TrayManager trayManager, ActionBarManager actionbarManager,
			DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;
		setInterface(this);
		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();


		if (mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio() < 100
				|| mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio() < 100) {
			mIsMinimum = true;
		} else {
			mIsMinimum = false;
		}
		this.setViewLayerType(View.LAYER_TYPE_HARDWARE);
	}

	/**
	 * Posts with a new local handler and a 10 ms delay so the popup can lay out first. The picker
	 * goes to x 1 and y equal to the action-bar height, and the step is skipped once the
	 * action-bar manager has been cleared.
	 */
	private void setColorPickerPos(final SpenSettingPenLayout pen) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (pen != null && mActionBarManager != null)
					pen.setColorPickerPosition(1,
							mActionBarManager.getActionbarHeight());
			}
		}, 10);
	}

	/**
	 * Read from the current configuration on each call, so it follows layout-direction changes;
	 * icon choice and popup widths depend on it.
	 */
	public boolean isRTL() {
        Configuration config = mContext.getResources().getConfiguration();
        return config.getLayoutDirection()== View.LAYOUT_DIRECTION_RTL;
    }
}
