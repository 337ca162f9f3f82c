/*
 * Hosts a pen drawing surface over a preview image handed in through the intent, and blends the
 * finished strokes back into that image's shared pixel buffer. onCreate builds the action bar,
 * bottom button, dialog and tray managers, then init() starts the Spen SDK, reads the image
 * (setData), sizes the canvas (setSettingView) and builds the note document and its listeners
 * (setSPenView), in that order because each step reads fields the previous one fills. Bottom
 * buttons switch between pen and eraser or step undo and redo, and the pen and eraser popups are
 * repositioned by refreshPopupState. Multi-window callbacks and onConfigurationChanged recompute
 * canvas size, popup placement and fit zoom. Done captures the page, scales it to preview size and
 * alpha-blends it into the buffer before finishing.
 */
package com.sec.android.mimage.photoretouching.pen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingSelectionInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenContextMenuItemInfo;
import com.samsung.android.sdk.pen.engine.SpenControlListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenPenDetachmentListener;
import com.samsung.android.sdk.pen.engine.SpenSelectionChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.engine.SpenZoomListener;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;
import com.sec.android.mimage.photoretouching.CommonInputData;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.BottomIconButtonLayout;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.spen.SettingView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PenActivity extends Activity {
	/**
	 * Button state codes for refreshPenEraserBtnState, which selects a bottom button only for
	 * BTN_STATE_PEN and BTN_STATE_ERASER; any other value just clears the selection.
	 */
	public static final int BTN_STATE_BACK = 0;
	public static final int BTN_STATE_PEN = 1;
	public static final int BTN_STATE_ERASER = 2;
	public static final int BTN_STATE_UNDO = 3;
	public static final int BTN_STATE_REDO = 4;
	/**
	 * These match the second argument of the two registDialog calls in initDialogs: 2 registers
	 * the undo-all dialog and 1 the redo-all dialog.
	 */
	public static final int UNDOALL_DIALOG = 2;
	public static final int REDOALL_DIALOG = 1;

	private ActionBarManager mActionBarManager = null;
	private ViewButtonsManager mViewButtonsManager = null;
	private DialogsManager mDialogManager = null;
	private PenTrayManager mTrayManager = null;
	private Paint mPaint = null;
	private NfcAdapter nfcAdapter = null;

	private ProgressDialog mProgressDialog = null;

	/**
	 * Static, so they outlive this activity: onDestroy fills them through saveCurrentPenSetting
	 * and the next instance's setSPenView applies the stored pen instead of the default pen.
	 */
	private static SpenSettingPenInfo mPrevSpenSettingPenInfo = null;
	private static SpenSettingRemoverInfo mPrevSpenSettingEraserInfo = null;

	/**
	 * Multiplier on the fit scale for the largest allowed zoom; fitSPenIntoMotherLayout sets the
	 * smallest allowed zoom to 0.75 times the fit scale.
	 */
	private final float SPEN_MAX_ZOOM_RATIO = 3;

	/**
	 * Area the image is fitted into: setData seeds it from the draw_canvas_roi extra,
	 * setCanvasSize overwrites it with the scaled preview size, and fitSPenIntoMotherLayout reads
	 * it to compute the zoom.
	 */
	private Rect mSrcImageRect = null;

	/**
	 * Stays empty until init fills it; fitPopupIntoMotherLayout does nothing while its width or
	 * height is zero, so multi-window callbacks that fire before init finishes skip popup
	 * placement.
	 */
	private Rect mPrevLayoutRect = new Rect();

	private SettingView mSettingView = null;
	private SpenSimpleSurfaceView mSpenView = null;
	private SpenNoteDoc mSpenNoteDoc;
	private SpenPageDoc mSpenPageDoc;
	/**
	 * Set by refreshPopupState and read by mPopupHandler message 1, so it must be assigned before
	 * a deferred eraser reposition runs.
	 */
	SpenSettingRemoverLayout mEraserLayout;

	private RelativeLayout mCanvasContainer = null;
	private RelativeLayout mSettingContainer = null;

	private Bitmap mPreviewBitmap = null;
	private SMultiWindowActivity mSMultiWindowActivity = null;

	private int mPenSettingViewHeight = 0;
	private int mPenSettingViewWidth = 0;
	private int mEraserSettingViewHeight = 0;
	private int mEraserSettingViewWidth = 0;

	/**
	 * mZoomRatio is the fit scale from fitSPenIntoMotherLayout; onZoom compares incoming ratios
	 * against it using mPrevZoomRatio and mPrevTime to snap zoom back to the fit scale.
	 */
	private float mPrevZoomRatio = 0;
	private float mZoomRatio = 0;
	private float mGaugeRatio = 0;
	private long mPrevTime = 0;

	private int mPreviewWidth;
	private int mPreviewHeight;

	private Bitmap mBitmap_bg = null;
	private Bitmap mAngleTextBitmap = null;
	private boolean mPenMultitouch = false;
	private boolean mZoomMultitouch = false;

	private Context mContext = null;

	/**
	 * Id of the last tapped pen or eraser button; tapping the same button again toggles its popup,
	 * tapping the other one hides the popup.
	 */
	private int mMode = ViewStatus.SubMode.PEN_PEN_BUTTON;
	/**
	 * Set once a popup has been positioned while visible; checkSettingViewInited reads them and
	 * resetFlagSettingViewInit clears them on each configuration change.
	 */
	private boolean mIsPenSettingViewInited = false;
	private boolean mIsEraserSettingViewInited = false;

	private boolean mUndoStarckEmpty = false;
	private StoredSettingManager mStoredSettingManager = null;

	/**
	 * Stays -1 until the first onPause; onResume compares it with the current orientation, and
	 * onConfigurationChanged restores the saved mode only once it is set.
	 */
	private int mPrevOrientation = -1;
	private int mCurrentMode = 0;

	/**
	 * Own copy of the latest touch event, kept so onConfigurationChanged can replay it as
	 * ACTION_CANCEL when a stroke is in progress (isDrawing).
	 */
	private MotionEvent mCurMotionEvent = null;
	private boolean isDrawing = false;
	boolean mIsEntered = false;
	/**
	 * When true, close() delays finish() by 400 ms; onConfigurationChanged sets it, and a locale
	 * change sets it back to false before leaving.
	 */
	private boolean configChange = false;

	/**
	 * Holds the array returned by CommonInputData.getData for the image index; runBlending writes
	 * the blended pixels into it in place, which is how Done hands the result back.
	 */
	private int[] mPreviewBuffer = null;

	private Locale locale = null;

	/**
	 * Also caches the activity in mContext, which refreshPopupState uses for dimension lookups.
	 */
	private Context getContext() {
		mContext = this;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be chosen before setContentView inflates the layout, and
		// requestWindowFeature must also precede setContentView or Android throws.
		super.onCreate(savedInstanceState);
		if (QuramUtil.isLightThemeRequired()) {
			setTheme(R.style.PenTheme_Light);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.pen_editor);
		ViewStatus.setCurrentMode(ViewStatus.PEN_VIEW);

		// Managers must exist before init(), which reads mSMultiWindowActivity and every manager
		// while building the action bar, buttons and dialogs.
		createManager();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		winParams.privateFlags |= 2;
		winParams.privateFlags |= 0x100000;
		win.setAttributes(winParams);

		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		// Passing null to setNdefPushMessage turns off NFC push sharing while this activity is in
		// front.
		if (nfcAdapter != null)
			nfcAdapter.setNdefPushMessage(null, this);
		Intent intent = getIntent();
		init(intent);

		mContext = getContext();
		// The current locale is kept so onConfigurationChanged can tell a locale change from a
		// rotation.
		locale = Locale.getDefault();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Tag-discovered NFC intents are dropped here; every other new intent goes to the default
		// handling.
		if (!NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			super.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		// Locale, orientation and global mode are recorded on pause so onResume and
		// onConfigurationChanged can detect what changed meanwhile.
		locale = Locale.getDefault();
		mPrevOrientation = this.getResources().getConfiguration().orientation;
		mCurrentMode = ViewStatus.getCurrentMode();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// If the device rotated while paused, the surface is redrawn and whichever popup is
		// showing (position 16) is repositioned at once.
		if (mPrevOrientation != this.getResources().getConfiguration().orientation) {
			if (mSpenView != null) {
				mSpenView.update();
			}
			refreshPopupState(16, true);
		}
		if (mViewButtonsManager != null)
			mViewButtonsManager.resume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs first because it reads the pen setting from mSpenView, which is closed and cleared
		// just below.
		saveCurrentPenSetting();
		if (mSpenView != null) {
			mSpenView.closeControl();
		}
		if (mSpenView != null) {
			mSpenView.close();
			mSpenView = null;
		}
		// Closing the note document can throw; the error is only printed so the rest of the
		// cleanup still runs.
		if (mSpenNoteDoc != null) {
			try {
				mSpenNoteDoc.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mSpenNoteDoc = null;
		}

		if (mSettingView != null) {
			mSettingView.close();
			mSettingView = null;
		}

		// mPreviewBitmap was handed to the page as its background image, so it is recycled only
		// after the view and document are closed.
		if (mPreviewBitmap != null)
			mPreviewBitmap.recycle();
		mPreviewBitmap = null;

		if (mBitmap_bg != null)
			mBitmap_bg.recycle();
		mBitmap_bg = null;
		if (mAngleTextBitmap != null)
			mAngleTextBitmap.recycle();
		mAngleTextBitmap = null;

		// Each manager is destroyed and its field nulled; delayed callbacks such as
		// setColorPickerPos check for null to stay quiet after this point.
		if (mTrayManager != null)
			mTrayManager.destroy();
		mTrayManager = null;

		if (mActionBarManager != null)
			mActionBarManager.destroy();
		mActionBarManager = null;

		if (mViewButtonsManager != null)
			mViewButtonsManager.destroy();
		mViewButtonsManager = null;
		if (mDialogManager != null)
			mDialogManager.destroy();
		mDialogManager = null;
	}

	/**
	 * Copies the current pen setting field by field into a new static object so it stays usable
	 * after the view closes; the remover setting is filled from a newly constructed
	 * SpenSettingEraserInfo rather than from the view.
	 */
	private void saveCurrentPenSetting() {
		if (mSpenView != null) {
			SpenSettingPenInfo currentPenSetting = mSpenView.getPenSettingInfo();
			SpenSettingEraserInfo currentEraserSetting = new SpenSettingEraserInfo();
			if (mPrevSpenSettingPenInfo != null) {
				mPrevSpenSettingPenInfo = null;
			}
			mPrevSpenSettingPenInfo = new SpenSettingPenInfo();
			mPrevSpenSettingPenInfo.advancedSetting = currentPenSetting.advancedSetting;
			mPrevSpenSettingPenInfo.color = currentPenSetting.color;
			mPrevSpenSettingPenInfo.isCurvable = currentPenSetting.isCurvable;
			mPrevSpenSettingPenInfo.name = currentPenSetting.name;
			mPrevSpenSettingPenInfo.size = currentPenSetting.size;
			if (mPrevSpenSettingEraserInfo != null) {
				mPrevSpenSettingEraserInfo = null;
			}
			mPrevSpenSettingEraserInfo = new SpenSettingRemoverInfo();
			mPrevSpenSettingEraserInfo.size = currentEraserSetting.size;
			mPrevSpenSettingEraserInfo.type = currentEraserSetting.type;
		}
	}

	/**
	 * Leaves without applying strokes: RESULT_CANCELED with button_id 0, global mode back to the
	 * decoration view, then close() notifies the host and finishes.
	 */
	private void backPressed() {
		Intent returnIntent = new Intent(this, PhotoRetouching.class);
		returnIntent.putExtra("button_id", 0);
		this.setResult(Activity.RESULT_CANCELED, returnIntent);
		ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
		close();
	}

	/**
	 * Picks the scale that fits the whole page inside mSrcImageRect, the smaller of the two axis
	 * ratios. Example: a 1080x1500 rect and a 2160x2000 page give x 0.5 and y 0.75, so scale 0.5,
	 * zoom limits 0.375 to 1.5, and mZoomRatio 0.5 for onZoom.
	 */
	private void fitSPenIntoMotherLayout() {
		mSpenView.setZoomable(true);
		int height = 0, witdh = 0;
		height = mSrcImageRect.height();
		witdh = mSrcImageRect.width();

		float scale = 0;
		float x_ratio = 0;
		float y_ratio = 0;
		y_ratio = ((float) (height)) / ((float) (mSpenPageDoc.getHeight()));
		x_ratio = ((float) (witdh)) / ((float) (mSpenPageDoc.getWidth()));
		if (y_ratio >= x_ratio)
			scale = x_ratio;
		else
			scale = y_ratio;

		mSpenView.setMinZoomRatio(scale * 0.75f);
		mSpenView.setMaxZoomRatio(scale * SPEN_MAX_ZOOM_RATIO);
		mSpenView.setZoom(0, 0, scale);
		mZoomRatio = scale;
	}

	/**
	 * Builds the managers and the multi-window listener. Every callback recomputes canvas size
	 * first, because fitSPenIntoMotherLayout reads the mSrcImageRect that setCanvasSize rewrites,
	 * and subtracts the 25 px window bar from the height while in multi-window mode.
	 */
	private void createManager() {
		mActionBarManager = new ActionBarManager(this);
		mViewButtonsManager = new ViewButtonsManager(this);
		mDialogManager = new DialogsManager(this);
		mTrayManager = new PenTrayManager(this);

		mSMultiWindowActivity = new SMultiWindowActivity(this);
		SMultiWindowActivity.StateChangeListener stateChangedListener = new SMultiWindowActivity.StateChangeListener() {
			@Override
			public void onZoneChanged(int zone) {
				Rect rect = mSMultiWindowActivity.getRectInfo();
				int w = rect.width();
				int h = rect.height();
				QuramUtil.LogI("onZoneChanged mSMultiWindowActivity.isMultiWindow():" + mSMultiWindowActivity.isMultiWindow());
				if (mSMultiWindowActivity.isMultiWindow()) {
					h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
				}
				setCanvasSize(w, h);
				fitPopupIntoMotherLayout(w, h);
				fitSPenIntoMotherLayout();
				mActionBarManager.changeLayoutSize(w);
				QuramUtil.LogI("onZoneChanged");
			}

			@Override
			public void onSizeChanged(Rect r) {
				Rect rect = r;
				int w = rect.width();
				int h = rect.height();
				QuramUtil.LogI("onSizeChanged mSMultiWindowActivity.isMultiWindow():" + mSMultiWindowActivity.isMultiWindow());
				if (mSMultiWindowActivity.isMultiWindow()) {
					h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
				}
				setCanvasSize(w, h);
				fitPopupIntoMotherLayout(w, h);
				fitSPenIntoMotherLayout();
				mActionBarManager.changeLayoutSize(w);
				mViewButtonsManager.setViewWidth(w);
				QuramUtil.LogI("onSizeChanged");
			}

			@Override
			public void onModeChanged(boolean mode) {
				Rect rect = mSMultiWindowActivity.getRectInfo();
				int w = rect.width();
				int h = rect.height();
				QuramUtil.LogI("onModeChanged mSMultiWindowActivity.isMultiWindow():" + mSMultiWindowActivity.isMultiWindow());
				if (mSMultiWindowActivity.isMultiWindow()) {
					h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
				} else {
					// Leaving multi-window mode uses the full display size instead of the window
					// rect.
					w = getResources().getDisplayMetrics().widthPixels;
					h = getResources().getDisplayMetrics().heightPixels;
				}
				setCanvasSize(w, h);
				fitPopupIntoMotherLayout(w, h);
				fitSPenIntoMotherLayout();
				mActionBarManager.changeLayoutSize(w);
				mViewButtonsManager.setViewWidth(w);
				QuramUtil.LogI("onModeChanged");
			}
		};
		mSMultiWindowActivity.setStateChangeListener(stateChangedListener);
	}

	/**
	 * Order matters: the action bar, buttons, dialogs and tray come first, then the SDK, then
	 * setData, setSettingView and setSPenView, since each later step reads sizes or views the
	 * earlier ones set.
	 */
	private void init(Intent intent) {

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(false);

		initActionbar();
		initButtons();

		mDialogManager.init();
		initDialogs();

		mTrayManager.initTrayLayout();

		// Initialize Spen
		Spen spenSdk = new Spen();
		// An initialization failure resets the mode and finishes the activity.
		try {
			spenSdk.initialize(getApplicationContext(), 5, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
			ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
			finish();
			return;
		}

		// A false result means setData already called finish(), so no views or document are built.
		if (setData(intent)) {
			setSettingView();
			setSPenView();
			// setSPenView leaves the document null when it could not be created; it has already
			// finished the activity in that case.
			if (mSpenNoteDoc == null) {
				return;
			}
			ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mSettingView.getLayoutParams();
			mParams.topMargin = 34;
			mSettingView.setLayoutParams(mParams);
			refreshUndoRedoBtnState(mUndoStarckEmpty);
			// mPrevLayoutRect is the window area minus bottom buttons and action bar. Example: a
			// 1080x1920 display with 150 px buttons and a 120 px bar gives 1080x1650; once set,
			// fitPopupIntoMotherLayout starts working.
			if (mSMultiWindowActivity != null && mSMultiWindowActivity.isMultiWindow()) {
				Rect rect = mSMultiWindowActivity.getRectInfo();
				int w = rect.width();
				int h = rect.height();
				if (mSMultiWindowActivity.isMultiWindow()) {
					h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
				} else {
					w = getResources().getDisplayMetrics().widthPixels;
					h = getResources().getDisplayMetrics().heightPixels;
				}
				h = h - (mViewButtonsManager.getButtonHeight() + mActionBarManager.getActionbarHeight());
				mPrevLayoutRect.set(0, 0, w, h);
			} else {
				int w = getResources().getDisplayMetrics().widthPixels;
				int h = getResources().getDisplayMetrics().heightPixels;
				h = h - (mViewButtonsManager.getButtonHeight() + mActionBarManager.getActionbarHeight());
				mPrevLayoutRect.set(0, 0, w, h);
			}
		}
	}

	/**
	 * Reads the image index, sizes and the draw_canvas_roi rectangle from the intent. The data
	 * must hold at least viewWidth*viewHeight pixels, and the rectangle must be present whenever
	 * the index check passes because its width is read directly. Any failed check resets the mode
	 * and finishes.
	 */
	private boolean setData(Intent intent) {
		int index = intent.getIntExtra("imageIndex", -1);
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);

		int preview_width = intent.getIntExtra("viewWidth", 0);
		int preview_height = intent.getIntExtra("viewHeight", 0);

		Rect r = intent.getParcelableExtra("draw_canvas_roi");

		if (index != -1 && width != 0 && height != 0 && CommonInputData.getData(index) != null) {
			// The preview bitmap is built from the shared buffer at preview size; it later becomes
			// the page's background image in setSPenView.
			mPreviewBitmap = Bitmap.createBitmap(preview_width, preview_height, Bitmap.Config.ARGB_8888);
			mPreviewBitmap.setPixels(CommonInputData.getData(index), 0, preview_width, 0, 0, preview_width, preview_height);
			mPreviewWidth = preview_width;
			mPreviewHeight = preview_height;
			mPreviewBuffer = CommonInputData.getData(index);
			mSPenInitialWidth = r.width();
			mSPenInitialHeight = r.height();
			mSrcImageRect = new Rect(r);
		} else {
			ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
			finish();
			return false;
		}

		return true;
	}

	/**
	 * Sizes the action bar to the multi-window rect width in multi-window mode, otherwise to the
	 * display width.
	 */
	private void initActionbar() {
		if (mSMultiWindowActivity.isMultiWindow()) {
			mActionBarManager.changeLayoutSize(mSMultiWindowActivity.getRectInfo().width());
		} else {
			mActionBarManager.changeLayoutSize(getResources().getDisplayMetrics().widthPixels);
		}
		init3DepthActionBar();
	}

	/**
	 * Registers the back button (which calls backPressed), the custom button at index 4 that
	 * cancels with the tapped view's id as button_id, and the button at index 3 that runs doDone
	 * and then disables Done.
	 */
	private void init3DepthActionBar() {
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					backPressed();
				}

				@Override
				public void OnLongFunction(View v) {
				}
			});
			mActionBarManager.removeButtonHovering(4);
			mActionBarManager.registCustomizedActionBar(4, true, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					Intent returnIntent = new Intent(PenActivity.this, PhotoRetouching.class);
					returnIntent.putExtra("button_id", v.getId());
					PenActivity.this.setResult(Activity.RESULT_CANCELED, returnIntent);
					ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
					close();
				}

				@Override
				public void OnLongFunction(View v) {
				}
			});
			mActionBarManager.registCustomizedActionBar(3, false, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					doDone();
					mActionBarManager.unableDone();
					mActionBarManager.resetMenu();
				}

				@Override
				public void OnLongFunction(View v) {
				}
			});
			mActionBarManager.changeDoneCancelLayout();
			mActionBarManager.setActionBarBtnVisibility();
		}
	}

	/**
	 * mIsEntered blocks onKeyDown from triggering bottom buttons while the strokes are applied; it
	 * is cleared again only when applying fails, so the activity stays open for another try.
	 */
	private void doDone() {
		mIsEntered = true;
		if (!applyToOriginal()) {
			mIsEntered = false;
			return;
		}
		this.setResult(327682);
		ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
		close();
	}

	/**
	 * Sends the host a Message carrying the configChange flag, when the host handler exists. After
	 * a configuration change finish() waits 400 ms; otherwise it runs at once.
	 */
	private void close() {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean(PhotoRetouching.CONFIG_CHANGE, configChange);
		msg.setData(b);
		if (PhotoRetouching.handler != null)
			PhotoRetouching.handler.sendMessage(msg);
		if (configChange) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 400);
		} else {
			finish();
		}
	}

	/** Returns false when memory ran out before the strokes were blended in. */
	private boolean applyToOriginal() {
		// A null or recycled capture counts as success, so Done still closes without touching the
		// buffer.
		Bitmap temp = null;
		temp = mSpenView.capturePage(1, 273);
		if (temp == null || temp.isRecycled()) {
			return true;
		}
		Bitmap temp2;
		// The capture is drawn onto a bitmap of the full canvas size, then scaled to preview size
		// so each pixel lines up with mPreviewBuffer. Example: a 1440x1080 canvas scaled to
		// 2000x1500 preview pixels.
		temp2 = Bitmap.createBitmap(mSpenView.getCanvasWidth(), mSpenView.getCanvasHeight(), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(temp2);
		tmpCanvas.drawBitmap(temp, 0, 0, null);

		int[] penData;
		boolean applied = true;
		try {
			Bitmap canvasBitmap = Bitmap.createScaledBitmap(temp2, mPreviewWidth, mPreviewHeight, true);
			penData = new int[mPreviewWidth * mPreviewHeight];
			canvasBitmap.getPixels(penData, 0, mPreviewWidth, 0, 0, mPreviewWidth, mPreviewHeight);

			runBlending(penData);
			QuramUtil.recycleBitmap(canvasBitmap);
		} catch (OutOfMemoryError e) {
			applied = false;
		}

		QuramUtil.recycleBitmap(temp2);
		return applied;
	}

	// Alpha-blends the drawn strokes over the preview buffer in place.
	private void runBlending(int[] TmpObjectData) {

		if (mPreviewBuffer == null) {
			return;
		}

		// Walks column by column, using index y*width+x on both arrays, so penData must be at
		// least width*height long. Alpha 0 leaves the pixel alone, 255 replaces it, anything
		// between mixes per channel. Example: alpha 128, stroke red 255 over original red 0 gives
		// (255*128 + 0*127)/255 = 128. The written pixel is always fully opaque.
		for (int indexX = 0; indexX < mPreviewWidth; indexX++) {
			for (int indexY = 0; indexY < mPreviewHeight; indexY++) {
				int colorData = TmpObjectData[indexY * mPreviewWidth + indexX];
				int opaque = (colorData >> 24) & 0xFF;
				if (opaque == 255) {
					mPreviewBuffer[indexY * mPreviewWidth + indexX] = colorData;
				} else if (opaque != 0) {
					int orgColor = mPreviewBuffer[indexY * mPreviewWidth + indexX];
					int orgR = (orgColor >> 16) & 0xFF;
					int orgG = (orgColor >> 8) & 0xFF;
					int orgB = (orgColor) & 0xFF;
					int objR = (colorData >> 16) & 0xFF;
					int objG = (colorData >> 8) & 0xFF;
					int objB = (colorData) & 0xFF;
					int finalR = (objR * opaque + orgR * (255 - opaque)) / 255;
					int finalG = (objG * opaque + orgG * (255 - opaque)) / 255;
					int finalB = (objB * opaque + orgB * (255 - opaque)) / 255;
					mPreviewBuffer[indexY * mPreviewWidth + indexX] = (0xFF << 24) | (finalR << 16) | (finalG << 8) | finalB;
				}
			}
		}
	}

	/**
	 * Each dialog is registered in the same order: registDialog, registButtons, addNoti, positive
	 * and negative buttons, finishRegistingButtons. Undo-all sets mUndoStarckEmpty only when
	 * something was undoable; both OK handlers refresh the undo, redo and Done states afterwards.
	 */
	private void initDialogs() {
		mDialogManager.registDialog(4096, 2, R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Light_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {
			@Override
			public void TouchFunction(View v) {
			}
		});
		mDialogManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSpenPageDoc.isUndoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undoAll();
					mSpenView.updateUndo(userData);
					mUndoStarckEmpty = true;
				}
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}
		});
		mDialogManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogManager.cancelDialog();
			}
		});
		mDialogManager.finishRegistingButtons();

		mDialogManager.registDialog(4096, 1, R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Light_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {
			@Override
			public void TouchFunction(View v) {
			}
		});
		mDialogManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSpenPageDoc.isRedoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redoAll();
					mSpenView.updateRedo(userData);
				}
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}
		});
		mDialogManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogManager.cancelDialog();
			}
		});
		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Gives every main bottom button a touch interface keyed by its id, sized to the multi-window
	 * rect width, and keeps the pen color strip that refreshMenuIcon paints.
	 */
	private void initButtons() {
		mViewButtonsManager.setClearSelectedButton();
		if (mViewButtonsManager != null) {
			Rect rect = mSMultiWindowActivity.getRectInfo();
			int w = rect.width();
			mViewButtonsManager.initBottomButtonWithIcon(w);
			for (int i = 0; i < mViewButtonsManager.getMainBtnList().size(); i++) {
				View v = mViewButtonsManager.getMainBtnList().get(i);
				mViewButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
			}
		}

		mPenColorImage = mViewButtonsManager.getPenColorLine();
	}

	private void setSettingView() {
		// The surface view is added to the canvas container before the sizes are computed;
		// setCanvasSize and setSpenCanvas then fill mSrcImageRect and the document size that
		// setSPenView needs.
		mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
		mSettingContainer = (RelativeLayout) findViewById(R.id.setting_container);

		int w = 0, h = 0;
		Rect rect = mSMultiWindowActivity.getRectInfo();
		w = rect.width();
		h = rect.height();
		QuramUtil.LogI("onConfigurationChanged mSMultiWindowActivity.isMultiWindow():" + mSMultiWindowActivity.isMultiWindow());
		if (mSMultiWindowActivity.isMultiWindow()) {
			h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
		}

		FrameLayout parent = (FrameLayout) this.findViewById(R.id.main_view_assistant_layout);
		mSpenView = new SpenSimpleSurfaceView(getApplicationContext());
		mCanvasContainer.addView(mSpenView);

		setCanvasSize(w, h);
		setSpenCanvas(w, h);
		mSettingView = new SettingView(this, mSettingContainer);
		parent.addView(mSettingView);

		mSettingView.setCanvasView(mSpenView);

		QuramUtil.LogD("alex setSettingView");

	}

	/**
	 * posX and posY are shared between refreshPopupState and this handler: message 0 moves the pen
	 * popup and message 1 the eraser popup to the last computed position. Callers remove pending
	 * messages first, so only the newest deferred move runs.
	 */
	int posX = 0, posY = 0;
	Handler mPopupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				mPenLayout.setPosition(posX, posY);
				break;
			}
			case 1: {
				mEraserLayout.setPosition(posX, posY);
				break;
			}
			}
		}
	};

	/**
	 * Estimates a popup anchor from the bottom buttons: the summed widths of the first two
	 * (position 1) or three (position 2) buttons minus half of the next one. Example: 200 px
	 * buttons and position 1 give 400 - 100 = 300. Any other position sums nothing and returns
	 * minus half of the first button.
	 */
	private int getSettingViewLeft(int position) {
		int size = 0;
		int bottomLeft = 0;
		if (position == 1) {
			size = 2;
		} else if (position == 2) {
			size = 3;
		}
		for (int i = 0; i < size; i++) {
			LinearLayout l = (LinearLayout) mViewButtonsManager.getMainBtnList().get(i);
			l.measure(0, 0);
			bottomLeft += l.getMeasuredWidth();
		}
		LinearLayout l = (LinearLayout) mViewButtonsManager.getMainBtnList().get(size);
		l.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
		return (bottomLeft - (l.getMeasuredWidth() / 2));
	}

	// position: 1 pen popup, 2 eraser popup, 16 whichever is currently showing
	private void refreshPopupState(int position, boolean isUserAction) {
		int x = 0, y = 0;
		int viewHeight = this.getResources().getDisplayMetrics().heightPixels;
		int viewWidth = this.getResources().getDisplayMetrics().widthPixels;
		int orientation = this.getResources().getConfiguration().orientation;
		int bottomHeight = mViewButtonsManager.getButtonHeight();
		int actionbarheight = this.getResources().getDimensionPixelSize(R.dimen.progressbar_height2);
		int bottomPenMargin = 0;
		int bottomEraserMargin = 0;

		if (mSettingView != null) {
			mSettingView.setLayoutDirection(0);
			// The pen popup is handled when asked for directly, when position 16 finds it visible,
			// or whenever pen tool action 2 is set to 5.
			if (position == 1 || (position == 16 && mSettingView.isSettingViewVisible(1))
					|| (mSpenView.getToolTypeAction(2) == 5)) {
				getSettingViewLeft(1);
				final SpenSettingPenLayout penLayout = mSettingView.getSpenSettingPenLayout();
				mPenLayout = penLayout;
				// When the pen popup closes while either tool action is 5, the color picker is
				// moved back under the action bar.
				mPenLayout.setVisibilityChangedListener(new SpenSettingPenLayout.ViewListener() {

					@Override
					public void onVisibilityChanged(int visibility) {
						if (visibility == View.GONE
								&& (mSpenView.getToolTypeAction(2) == 5 || mSpenView.getToolTypeAction(1) == 5))
							setColorPickerPos(mPenLayout);
					}
				});
				SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
				// The popup is measured unconstrained so its width and height can be used before
				// layout.
				mSettingView.getSpenSettingPenLayout().measure(0, 0);
				mPenSettingViewWidth = mSettingView.getSpenSettingPenLayout().getMeasuredWidth();
				mPenSettingViewHeight = mSettingView.getSpenSettingPenLayout().getMeasuredHeight();

				if (mSMultiWindowActivity.isMultiWindow()) {
					Rect rect = mSMultiWindowActivity.getRectInfo();
					int wMid = rect.centerX();
					// Centers the popup on the window and sits it above the bottom buttons.
					// Example: center 540 and width 500 give x 290; in a 1600 px tall window with
					// a 700 px popup and 150 px buttons, y is 750.
					x = wMid - (mPenSettingViewWidth / 2);
					y = rect.height() - (mPenSettingViewHeight + bottomHeight + bottomPenMargin);
					posX = x;
					posY = y;
					// With the newer SDK a user tap moves the popup at once, while
					// system-triggered refreshes defer the move by 50 ms through mPopupHandler.
					if (QuramUtil.isNewSpenJarSupported()) {
						setViewMode(1);
						if (isUserAction) {
							mPenLayout.setPosition(posX, posY);
						} else {
							mPopupHandler.removeMessages(0);
							mPopupHandler.sendEmptyMessageDelayed(0, 50);
						}
					} else {
						mPenLayout.setPosition(x, y);
						setViewMode(1);
					}
				} else {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						int wMid = mSMultiWindowActivity.getRectInfo().centerX();
						x = wMid - (mPenSettingViewWidth / 2);
						if (QuramUtil.isDevice("tr")) {
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 30;
						} else if (QuramUtil.isDevice("patek")) {
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - 35;
						} else {
							// Example: a 1920 px display, 700 px popup, 150 px buttons and 40 px
							// padding give y 1030; non-Marker pens then move up by the
							// highlight-opacity row height.
							y = viewHeight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin) - mContext.getResources().getDimensionPixelSize(R.dimen.spen_bottom_padding);
						}

						if (!penInfo.name.contains("Marker")) {
							y = y - mContext.getResources().getDimensionPixelSize(R.dimen.spen_pen_highlight_opacity_height);
						}

						posX = x;
						posY = y;

						if (QuramUtil.isNewSpenJarSupported()) {
							if (isUserAction) {
								mPenLayout.setPosition(x, y);
							} else {
								mPopupHandler.removeMessages(0);
								mPopupHandler.sendEmptyMessageDelayed(0, 50);
							}
						} else {
							mPenLayout.setPosition(x, y);
						}
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						int wMid = mSMultiWindowActivity.getRectInfo().centerX();
						x = wMid - (mPenSettingViewWidth / 2);
						// Landscape adds the action bar height back in, then clamps posY so the
						// popup never starts above the action bar.
						y = viewHeight + actionbarheight - (mPenSettingViewHeight + bottomHeight + bottomPenMargin);
						posX = x;
						posY = y;
						if (posY < actionbarheight) {
							posY = actionbarheight;
						}
						if (QuramUtil.isNewSpenJarSupported()) {
							if (isUserAction) {
								mPenLayout.setPosition(posX, posY);
							} else {
								mPopupHandler.removeMessages(0);
								mPopupHandler.sendEmptyMessageDelayed(0, 50);
							}
						} else {
							mPenLayout.setPosition(posX, posY);
						}
					}

					// setExpandBarPosition is looked up by reflection on the popup's class; when
					// it is absent or the call fails the error is only printed and positioning
					// goes on.
					if ((penLayout.isShown()) || (mSpenView.getToolTypeAction(2) == 5)) {
						try {
							Method method;
							method = penLayout.getClass().getDeclaredMethod("setExpandBarPosition", new Class[] { int.class });
							if (method != null) {
								method.setAccessible(true);
								try {
									method.invoke(penLayout, new Object[] { 1000 });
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
					} else {
						mSettingView.setViewMode(1, 2);
					}
				}
			}

			if (position == 2 || (position == 16 && mSettingView.isSettingViewVisible(2))) {

				int bottomLeft = getSettingViewLeft(2);

				final SpenSettingRemoverLayout eraserLayout = mSettingView.getSpenSettingEraserLayout();
				SpenSettingRemoverInfo eraserInfo = mSpenView.getRemoverSettingInfo();
				mSettingView.getSpenSettingEraserLayout().measure(0, 0);
				mEraserSettingViewWidth = mSettingView.getSpenSettingEraserLayout().getMeasuredWidth();
				mEraserSettingViewHeight = mSettingView.getSpenSettingEraserLayout().getMeasuredHeight();

				if (mSMultiWindowActivity.isMultiWindow()) {
					Rect rect = mSMultiWindowActivity.getRectInfo();
					int wMid = rect.centerX();
					x = wMid - (mEraserSettingViewWidth / 2);
					y = rect.height() - (mEraserSettingViewHeight + bottomHeight + bottomPenMargin);
				} else {
					int wMid = mSMultiWindowActivity.getRectInfo().centerX();
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						x = wMid - (mEraserSettingViewWidth / 2);
						if (QuramUtil.isDevice("tr") || QuramUtil.isDevice("tb")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 30;
						} else {
							if (QuramUtil.isDevice("patek")) {
								y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 30;
							} else {
								y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_bottom_padding);
							}
						}

						// Keeps the eraser popup inside the screen by moving it left by its
						// overflow. Example: x 700, width 500, screen 1080 gives overflow 120, so
						// x becomes 580.
						if (x + mEraserSettingViewWidth > viewWidth) {
							x = x - (mEraserSettingViewWidth + x - viewWidth);
						}
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (QuramUtil.isDevice("tr") || QuramUtil.isDevice("tb")) {
							y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 30;
						} else {
							if (QuramUtil.isDevice("patek")) {
								y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 30;
							} else {
								y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - mContext.getResources().getDimensionPixelSize(R.dimen.spen_eraser_bottom_padding);
							}
						}

						x = wMid - (mEraserSettingViewWidth / 2);
						if (x + mEraserSettingViewWidth > viewWidth) {
							x = x - (mEraserSettingViewWidth + x - viewWidth);
						}
					}
				}

				// Eraser type 1 moves the popup up by the highlight-opacity row height.
				if (eraserInfo.type == 1) {
					y = y - mContext.getResources().getDimensionPixelSize(R.dimen.spen_pen_highlight_opacity_height);
				}

				posX = x;
				posY = y;
				mEraserLayout = eraserLayout;
				// With the newer SDK y is recomputed with a fixed 10 px margin, replacing the
				// device padding and the type-1 lift chosen above; on "tr" and "tb" devices x is
				// shifted by 100 minus a fifth of the button anchor.
				if (QuramUtil.isNewSpenJarSupported()) {
					if (QuramUtil.isDevice("tr") || QuramUtil.isDevice("tb")) {
						posX = x - (bottomLeft / 5) + 100;
					}

					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						y = viewHeight - (mEraserSettingViewHeight + bottomHeight) - 10;
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						y = viewHeight - (mEraserSettingViewHeight + bottomHeight + bottomEraserMargin) - 10;
					}
					posY = y;
					setViewMode(2);
					if (isUserAction) {
						mEraserLayout.setPosition(posX, posY);
					} else {
						mPopupHandler.removeMessages(1);
						mPopupHandler.sendEmptyMessageDelayed(1, 50);
					}

				} else {
					mEraserLayout.setPosition(x, y);
					setViewMode(2);
				}
			}
		}
	}

	/**
	 * Runs 10 ms later, placing the color picker at x 1 and y equal to the action bar height. The
	 * null check covers an activity destroyed in the meantime, since onDestroy nulls
	 * mActionBarManager.
	 */
	private void setColorPickerPos(final SpenSettingPenLayout pen) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pen != null && mActionBarManager != null) {
					int penX = 1;
					int penY = 0;
					penY = mActionBarManager.getActionbarHeight();
					pen.setColorPickerPosition(penX, penY);
				}
			}
		}, 10);
	}

	/**
	 * MotionEvent.obtain makes a private copy, since the event passed to a listener may be reused
	 * after dispatch; the previous copy is recycled so only one is held.
	 */
	private void copyCurMotionEvent(MotionEvent event) {
		if (mCurMotionEvent != null) {
			mCurMotionEvent.recycle();
		}
		mCurMotionEvent = MotionEvent.obtain(event);
	}

	/**
	 * Builds every SDK listener; setSPenView calls this before attaching them to the page and
	 * view.
	 */
	private void newSpenListener() {
		mHistoryListener = new SpenPageDoc.HistoryListener() {
			@Override
			public void onCommit(SpenPageDoc page) {
				refreshUndoRedoBtnState(mUndoStarckEmpty);
			}

			@Override
			public void onUndoable(SpenPageDoc page, boolean state) {
			}

			@Override
			public void onRedoable(SpenPageDoc page, boolean state) {
			}
		};

		mControlListener = new SpenControlListener() {
			// Accepts a control only when an object list is supplied.
			public boolean onCreated(ArrayList<SpenObjectBase> arg0, ArrayList<Rect> arg1, ArrayList<SpenContextMenuItemInfo> arg2, ArrayList<Integer> arg3, int arg4, PointF arg5) {
				return arg0 != null;
			}

			@Override
			public void onObjectChanged(ArrayList<SpenObjectBase> objectList) {
			}

			@Override
			public void onRectChanged(RectF rect, SpenObjectBase object) {
			}

			@Override
			public void onRotationChanged(float angle, SpenObjectBase object) {
			}

			@Override
			public boolean onClosed(ArrayList<SpenObjectBase> arg0) {
				return false;
			}

			@Override
			public boolean onMenuSelected(ArrayList<SpenObjectBase> objectList, int menuId) {
				return false;
			}
		};

		mPenTouchListener = new SpenTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the canvas first closes an open pen or eraser popup.
				if (mSettingView.isSettingViewVisible(1) || mSettingView.isSettingViewVisible(2)) {
					mSettingView.closeSettingView();
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: // 0
					mPenMultitouch = true;
					mZoomMultitouch = false;
					isDrawing = true;
					copyCurMotionEvent(event);
					break;
				case MotionEvent.ACTION_POINTER_UP: // 6
				// ACTION_POINTER_UP plus 0x100 is the up event of the second pointer, since the
				// pointer index sits in bits above the action code.
				case MotionEvent.ACTION_POINTER_UP + 0x100: // 262
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mPenMultitouch = false;
					isDrawing = false;
					copyCurMotionEvent(event);
					break;
				case MotionEvent.ACTION_POINTER_DOWN: // 5
					mPenMultitouch = true;
					copyCurMotionEvent(event);
					break;
				case MotionEvent.ACTION_MOVE:
					isDrawing = true;
					copyCurMotionEvent(event);
					break;
				}
				// Done is enabled only while the page has something to undo; returning false
				// leaves the touch to the SDK so drawing still happens.
				boolean enabled = mSpenPageDoc.isUndoable();
				if (!enabled) {
					mActionBarManager.unableDone();
				} else {
					mActionBarManager.ableDone();
				}
				return false;
			}
		};

		mSpenZoomListener = new SpenZoomListener() {
			@Override
			public void onZoom(float x, float y, float zoomRatio) {
				// Within 450 ms of the last snap the zoom stays at the fit scale. Otherwise,
				// crossing the fit scale from either side snaps to it and restarts the timer.
				// Example: fit 0.5, previous 0.45, new 0.52 snaps to 0.5; mPrevZoomRatio then
				// becomes 0.52 and mGaugeRatio 104.
				if (Math.abs((System.currentTimeMillis() - mPrevTime)) < 450) {
					mSpenView.setZoom(x, y, mZoomRatio);
					mPrevZoomRatio = mZoomRatio;
					mGaugeRatio = (mPrevZoomRatio / mZoomRatio) * 100;
					mZoomMultitouch = true;
				} else {
					if (mPrevZoomRatio < mZoomRatio) {
						if (zoomRatio >= mZoomRatio) {
							mSpenView.setZoom(x, y, mZoomRatio);
							mPrevZoomRatio = mZoomRatio;
							mPrevTime = System.currentTimeMillis();
						}
					} else if (mPrevZoomRatio > mZoomRatio && zoomRatio <= mZoomRatio) {
						mSpenView.setZoom(x, y, mZoomRatio);
						mPrevZoomRatio = mZoomRatio;
						mPrevTime = System.currentTimeMillis();
					}
					mPrevZoomRatio = zoomRatio;
					mGaugeRatio = (zoomRatio / mZoomRatio) * 100;
					mZoomMultitouch = true;
				}
			}
		};

		mPenDetachmentListener = new SpenPenDetachmentListener() {
			@Override
			public void onDetached(boolean attached) {
			}
		};

		mPenChangeListener = new SpenPenChangeListener() {
			@Override
			public void onChanged(SpenSettingPenInfo penInfo) {
				refreshMenuIcon(penInfo);
			}
		};

		mColorPickerListener = new SpenColorPickerListener() {
			@Override
			public void onChanged(int newColor, int x, int y) {
				// A color taken with the picker is written into the setting view's pen info so the
				// popup shows it.
				if (mSettingView != null) {
					SpenSettingPenInfo penInfo = mSettingView.getSpenPenInfo();
					penInfo.color = newColor;
					mSettingView.setSpenPenInfo(penInfo);
				}
			}
		};

		mEventListener = new SpenSettingRemoverLayout.EventListener() {
			@Override
			public void onClearAll() {
				mSpenPageDoc.removeAllObject();
				mSpenView.update();
				mSettingView.getSpenSettingEraserLayout().setVisibility(View.GONE);
				selectPenButton();
				mActionBarManager.unableDone();
			}
		};
	}

	private void setBitmapBG(Canvas canvas) {
		BitmapDrawable gauge_bg = (BitmapDrawable) getResources().getDrawable(R.drawable.photo_gauge_bg);
		mBitmap_bg = gauge_bg.getBitmap();
	}

	/**
	 * Clears every bottom selection first, so at most the pen or the eraser button ends up
	 * selected.
	 */
	private void refreshPenEraserBtnState(int state) {
		mViewButtonsManager.setClearSelectedButton();
		if (state == BTN_STATE_PEN) {
			mViewButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_PEN_BUTTON, true);
		} else if (state == BTN_STATE_ERASER) {
			mViewButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_ERASER_BUTTON, true);
		}
	}

	private void setSPenView() {
		try {
			// The document size comes from setSpenCanvas, which setSettingView runs first; if
			// creation throws the activity finishes and mSpenNoteDoc stays null for init to check.
			mSpenNoteDoc = new SpenNoteDoc(getApplicationContext(), mSPenCanvasWidth, mSPenCanvasHeight);
		} catch (Exception e1) {
			e1.printStackTrace();
			ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
			finish();
			return;
		}
		newSpenListener();

		mSpenPageDoc = mSpenNoteDoc.appendPage();
		mSpenPageDoc.setBackgroundColor(0xFF2a2a2a);
		mSpenPageDoc.setBackgroundImageMode(2);

		// History is cleared after the background is set, so the undo state starts empty and Done
		// stays disabled until a stroke is committed.
		mSpenPageDoc.setVolatileBackgroundImage(mPreviewBitmap);
		mSpenPageDoc.clearHistory();
		mSpenPageDoc.setHistoryListener(mHistoryListener);
		mSpenView.setBlankColor(0xFF000000);
		mSpenView.setControlListener(mControlListener);
		mSpenView.setTouchListener(mPenTouchListener);
		mSpenView.setZoomListener(mSpenZoomListener);
		mSpenView.setPenDetachmentListener(mPenDetachmentListener);
		mSpenView.setColorPickerListener(mColorPickerListener);
		mSpenView.setSelectionChangeListener(new selectionChangeListener());
		mSpenView.setPenChangeListener(mPenChangeListener);
		mSpenView.setPageDoc(mSpenPageDoc, true);

		// Density is truncated to an int, so 2.625 becomes 2 and the portrait color picker sits at
		// y 112.
		int density = (int) getResources().getDisplayMetrics().density;
		int fingerAction = 2;
		int spenAction = 2;
		int mouseAction = 2;
		int penhaveremove = 4;

		SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
		int pen_x = 1;
		int pen_y;
		if (ViewStatus.isLandscape()) {
			pen_y = 48 * density;
		} else {
			pen_y = 56 * density;
		}

		pen.setColorPickerPosition(pen_x, pen_y);
		mSettingView.closeSettingView();
		mSpenView.setToolTipEnabled(true);
		mSpenView.setToolTypeAction(1, fingerAction);
		mSpenView.setToolTypeAction(2, spenAction);
		mSpenView.setToolTypeAction(4, penhaveremove);
		mSpenView.setToolTypeAction(3, mouseAction);

		refreshPenEraserBtnState(BTN_STATE_PEN);

		refreshUndoRedoBtnState(mUndoStarckEmpty);

		// Without a stored setting the default pen is the third entry of the SDK pen list, black
		// and size 30, so that list needs at least three entries.
		mSpenPenInfoList = (new SpenPenManager(getApplicationContext())).getPenInfoList();

		mSettingView.setEraserListener(mEventListener);

		fitSPenIntoMotherLayout();
		mSpenView.setToolTypeAction(2, spenAction);
		if (mPrevSpenSettingPenInfo != null) {
			mSpenView.setPenSettingInfo(mPrevSpenSettingPenInfo);
			mSettingView.setSpenPenInfo(mPrevSpenSettingPenInfo);
		} else {
			SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
			penInfo.name = mSpenPenInfoList.get(2).className;
			penInfo.color = 0xFF000000;
			penInfo.size = 30;
			mSpenView.setPenSettingInfo(penInfo);
			mSettingView.setSpenPenInfo(penInfo);
		}

		mSpenView.update();

		refreshMenuIcon(mSpenView.getPenSettingInfo());
	}

	/**
	 * Returns early until init has filled mPrevLayoutRect. Both popups are reset to the origin,
	 * the visible one gets its expand bar or view mode reapplied, and the new layout size is
	 * stored.
	 */
	private void fitPopupIntoMotherLayout(int layoutW, int layoutH) {
		if (mViewButtonsManager != null && mSettingView != null) {
			if (mPrevLayoutRect == null || mPrevLayoutRect.width() <= 0 || mPrevLayoutRect.height() <= 0) {
				return;
			}

			SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
			SpenSettingRemoverLayout eraser = mSettingView.getSpenSettingEraserLayout();

			Rect layoutRect = new Rect(0, 0, layoutW, layoutH);
			pen.setPosition(0, 0);
			eraser.setPosition(0, 0);
			if (mSettingView.isSettingViewVisible(1)) {

				if ((pen.isShown()) || (mSpenView.getToolTypeAction(2) == 5)) {
					try {
						Method method;
						method = pen.getClass().getDeclaredMethod("setExpandBarPosition", new Class[] { int.class });
						if (method != null) {
							method.setAccessible(true);
							try {
								method.invoke(pen, new Object[] { 1000 });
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
				} else {
					mSettingView.setViewMode(1, 2);
				}
			} else if (mSettingView.isSettingViewVisible(2)) {
				setViewMode(2);
			}
			mPrevLayoutRect.set(layoutRect);
		}
	}

	/**
	 * Waits the given time off the UI thread, then refits the popups on the UI thread, because
	 * views may only be touched there.
	 */
	class WaitingThread extends Thread {
		int waitingTime = 0;
		int width;
		int height;

		public WaitingThread(int time, int width, int height) {
			this.waitingTime = time;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(waitingTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fitPopupIntoMotherLayout(width, height);
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A locale change leaves the editor through backPressed, with configChange false so
		// close() finishes at once.
		if ((locale != null && !newConfig.locale.equals(locale))) {
			configChange = false;
			backPressed();
			super.onConfigurationChanged(newConfig);
			return;
		}
		// From here on close() delays finish(), and the saved global mode is restored only if
		// onPause has already run.
		configChange = true;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewStatus.setPortrait();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewStatus.setLandscape();
		}
		if (mPrevOrientation != -1) {
			ViewStatus.setCurrentModeForActivity(mCurrentMode);
		}

		// Clearing the init flags makes the next pen or eraser tap reposition its popup for the
		// new layout.
		resetFlagSettingViewInit();
		mTrayManager.configurationChange();
		mActionBarManager.onConfigurationChanged();
		mViewButtonsManager.onConfigurationChanged();

		if (mSMultiWindowActivity.isMultiWindow()) {
			mActionBarManager.changeLayoutSize(mSMultiWindowActivity.getRectInfo().width());
			mViewButtonsManager.changeLayoutSize(mSMultiWindowActivity.getRectInfo().width());
		} else {
			mActionBarManager.changeLayoutSize(getResources().getDisplayMetrics().widthPixels);
			mViewButtonsManager.changeLayoutSize(getResources().getDisplayMetrics().widthPixels);
		}

		mPenColorImage = mViewButtonsManager.getPenColorLine();

		int w = 0, h = 0;
		Rect rect = mSMultiWindowActivity.getRectInfo();
		w = rect.width();
		h = rect.height();
		if (mSMultiWindowActivity.isMultiWindow()) {
			h -= MULTI_WINDOW_WINDOW_BAR_HEIGHT;
		} else {
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
		}
		// Same order as the multi-window callbacks: canvas size first, then popups, then the fit
		// zoom that reads the new mSrcImageRect.
		setCanvasSize(w, h);
		fitPopupIntoMotherLayout(w, h);
		fitSPenIntoMotherLayout();
		refreshMenuIcon(mSpenView.getPenSettingInfo());
		refreshUndoRedoBtnState(mUndoStarckEmpty);

		// The setting view stays hidden for 150 ms while layout settles, then is shown again on
		// the UI thread with the visible popup marked as placed and repositioned through the
		// deferred path.
		mSettingView.setVisibility(View.GONE);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mSettingView.isSettingViewVisible(1)) {
							mIsPenSettingViewInited = true;
						} else if (mSettingView.isSettingViewVisible(2)) {
							mIsEraserSettingViewInited = true;
						}
						mSettingView.setVisibility(View.VISIBLE);
						refreshPopupState(16, false);
						int density = (int) getResources().getDisplayMetrics().density;
						int pen_x = 1;
						int pen_y = 0;
						SpenSettingPenLayout pen = mSettingView.getSpenSettingPenLayout();
						if (!ViewStatus.isLandscape()) {
							pen_y = 56 * density;
							pen.setColorPickerPosition(pen_x, pen_y);
						} else if (ViewStatus.isLandscape()) {
							pen_y = 48 * density;
							pen.setColorPickerPosition(pen_x, pen_y);
						}
					}
				});
				return null;
			}
		}.execute();
		// A stroke in progress is ended by dispatching a cancel built from the last copied event;
		// isDrawing is set only after a copy exists, so mCurMotionEvent is set here.
		if (isDrawing) {
			mCurMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
			dispatchTouchEvent(mCurMotionEvent);
		}
		mPenMultitouch = false;
		mZoomMultitouch = false;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Switches the pen button icon by the full pen class name; a name not listed keeps the current
	 * icon. The color strip is hidden for MagicPen and otherwise shows the pen color made opaque,
	 * so 0x40FF0000 becomes 0xFFFF0000.
	 */
	public void refreshMenuIcon(SpenSettingPenInfo info) {
		if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_fountain_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ObliquePen")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_obliquepen_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_pencil_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_chinesebrush_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Brush")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_brush_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_inkpen_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_marker_icon);
		} else if (info.name.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
			mViewButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.PEN_PEN_BUTTON, R.drawable.bt_penmode_pen_magicpen_icon);
		}

		if (mPenColorImage != null) {
			if (info.name.endsWith("MagicPen")) {
				mPenColorImage.setVisibility(View.INVISIBLE);
			} else {
				mPenColorImage.setBackgroundColor(info.color | 0xFF000000);
				mPenColorImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	private class PenImageData extends ImageData {
		public PenImageData(int[] data, int width, int height, int previewWidth, int previewHeight) {
			setDecodedImage(getApplicationContext(), data, previewWidth, previewHeight, null, 4);

			Rect r = getDrawCanvasRoiBasedOnViewTransform();
			mPreviewBitmap = Bitmap.createBitmap(getPreviewWidth(), getPreviewHeight(), Bitmap.Config.ARGB_8888);
			mPreviewBitmap.setPixels(getPreviewInputBuffer(), 0, getPreviewWidth(), 0, 0, getPreviewWidth(), getPreviewHeight());
			mSPenInitialWidth = r.width();
			mSPenInitialHeight = r.height();
		}
	}

	/**
	 * Fits the preview into w by h using the smaller axis ratio and stores the result in
	 * mSrcImageRect. Example: 1080x1700 with a 2000x1500 preview gives 0.54 and 1.133, so 0.54 and
	 * a 1080x810 rect. Any orientation other than portrait or landscape leaves scale 0 and an
	 * empty rect.
	 */
	public void setCanvasSize(int w, int h) {

		float scale = 0;
		float x_ratio = 0;
		float y_ratio = 0;
		int preview_width = 0;
		int preview_height = 0;
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewStatus.setPortrait();
			preview_width = mPreviewWidth;
			preview_height = mPreviewHeight;
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			// The display size is passed height first in portrait and width first in landscape, so
			// the first argument is always the longer side.
			ViewStatus.setDisplaySize(dm.heightPixels, dm.widthPixels);
			y_ratio = ((float) (h)) / ((float) (preview_height));
			x_ratio = ((float) (w)) / ((float) (preview_width));
			if (y_ratio >= x_ratio)
				scale = x_ratio;
			else
				scale = y_ratio;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewStatus.setLandscape();
			preview_width = mPreviewWidth;
			preview_height = mPreviewHeight;
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			ViewStatus.setDisplaySize(dm.widthPixels, dm.heightPixels);
			y_ratio = ((float) (h)) / ((float) (preview_height));
			x_ratio = ((float) (w)) / ((float) (preview_width));
			if (y_ratio >= x_ratio)
				scale = x_ratio;
			else
				scale = y_ratio;
		}

		mSPenInitialWidth = (int) (preview_width * scale);
		mSPenInitialHeight = (int) (preview_height * scale);

		if (mSrcImageRect == null) {
			mSrcImageRect = new Rect(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		} else {
			mSrcImageRect.set(0, 0, mSPenInitialWidth, mSPenInitialHeight);
		}
		h = h - (mActionBarManager.getActionbarHeight() + mViewButtonsManager.getButtonHeight());
	}

	/**
	 * Computes a fit scale for both orientations by swapping w and h and keeps the larger, so the
	 * document is sized once and still fills the screen after rotation. Example: 1080x1800
	 * portrait and a 2000x1500 preview give 0.54 and 0.72, so a 1440x1080 document.
	 */
	public void setSpenCanvas(int w, int h) {

		float scale = 0;
		float scale_P = 0;
		float scale_L = 0;
		float x_ratio_L = 0;
		float y_ratio_L = 0;
		float x_ratio_P = 0;
		float y_ratio_P = 0;

		int preview_width_L = 0; // view width for landscape
		int preview_height_L = 0; // view height for landscape
		int preview_width_P = 0; // view width for portrait
		int preview_height_P = 0; // view height for portrait

		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewStatus.setPortrait();
			preview_width_P = w;
			preview_height_P = h;
			preview_width_L = h;
			preview_height_L = w;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewStatus.setLandscape();
			preview_width_P = h;
			preview_height_P = w;
			preview_width_L = w;
			preview_height_L = h;
		}

		DisplayMetrics dm = this.getResources().getDisplayMetrics();

		// Calculate scale for portrait
		y_ratio_P = ((float) (preview_height_P)) / ((float) (mPreviewHeight));
		x_ratio_P = ((float) (preview_width_P)) / ((float) (mPreviewWidth));
		if (y_ratio_P >= x_ratio_P) {
			scale_P = x_ratio_P;
		} else {
			scale_P = y_ratio_P;
		}

		// Calculate scale for landscape
		y_ratio_L = ((float) (preview_height_L)) / ((float) (mPreviewHeight));
		x_ratio_L = ((float) (preview_width_L)) / ((float) (mPreviewWidth));
		if (y_ratio_L >= x_ratio_L) {
			scale_L = x_ratio_L;
		} else {
			scale_L = y_ratio_L;
		}

		// set canvas size using larger scale value
		scale = scale_P;
		if (scale_P < scale_L) {
			scale = scale_L;
		}

		// set canvas size for spen document
		mSPenCanvasWidth = (int) (mPreviewWidth * scale);
		mSPenCanvasHeight = (int) (mPreviewHeight * scale);
	}

	/**
	 * Decides only from the page's own history; the argument does not change the result. Done
	 * follows the undo state.
	 */
	public void refreshUndoRedoBtnState(boolean undoStackEmpty) {
		boolean undoable = mSpenPageDoc.isUndoable();
		boolean redoable = mSpenPageDoc.isRedoable();
		if (undoable) {
			mViewButtonsManager.ableUndo();
			mActionBarManager.ableDone();
		} else {
			mViewButtonsManager.unableUndo();
			mActionBarManager.unableDone();
		}
		if (redoable) {
			mViewButtonsManager.ableRedo();
		} else {
			mViewButtonsManager.unableRedo();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		// Enter and D-pad center are always consumed; they press the focused bottom button unless
		// Done is being applied.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			ret = true;
			if (mViewButtonsManager != null) {
				if (!mIsEntered && mViewButtonsManager.hasFocus()) {
					mViewButtonsManager.onkey_main_Enter();
				}
			}
		}
		return ret;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Returns true for every key that is not canceled; back and escape leave through
		// backPressed.
		if (event.isCanceled()) {
			ret = false;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (mActionBarManager != null) {
				mActionBarManager.onEnter();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			backPressed();
		}
		return ret;
	}

	private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(final int id) {
		return new DefaultButtonsListener.DefaultTouchInterface() {
			@Override
			public void TouchFunction(View mv) {
				int settingMode = -1;
				int settingViewSize = -1;
				View v;
				// A tap can come from a child two levels inside the button layout, so its parent's
				// parent stands in for the button.
				if (mv instanceof BottomIconButtonLayout) {
					v = mv;
				} else {
					v = (View) mv.getParent().getParent();
				}

				int fingerAction = -1;
				int spenAction = -1;
				int mouseAction = -1;
				int penhaveremove = -1;

				switch (v.getId()) {
				// Pen sets the tool actions to 2 (4 for the remover slot) and eraser sets them to
				// 4; undo and redo close any open control first.
				case ViewStatus.SubMode.PEN_PEN_BUTTON: // pen
					mViewButtonsManager.setSelectedButton(v.getId(), true);
					settingMode = 1;
					fingerAction = 2;
					spenAction = 2;
					mouseAction = 2;
					penhaveremove = 4;
					settingViewSize = 2;
					break;
				case ViewStatus.SubMode.PEN_ERASER_BUTTON: // eraser
					mViewButtonsManager.setSelectedButton(v.getId(), true);
					settingMode = 2;
					fingerAction = 4;
					spenAction = 4;
					mouseAction = 4;
					penhaveremove = 4;
					settingViewSize = 0;
					break;
				case ViewStatus.SubMode.PEN_UNDO: // undo
					mSpenView.closeControl();
					if (mSpenPageDoc.isUndoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.undo();
						mSpenView.updateUndo(userData);
					}
					mUndoStarckEmpty = true;
					refreshUndoRedoBtnState(mUndoStarckEmpty);
					break;
				case ViewStatus.SubMode.PEN_REDO: // redo
					mSpenView.closeControl();
					SpenPageDoc.HistoryUpdateInfo[] userData = mSpenPageDoc.redo();
					mSpenView.updateRedo(userData);
					refreshUndoRedoBtnState(mUndoStarckEmpty);
					break;
				default:
					break;
				}
				if (v.getId() == ViewStatus.SubMode.PEN_PEN_BUTTON || v.getId() == ViewStatus.SubMode.PEN_ERASER_BUTTON) {
					if (mSpenView.getToolTypeAction(2) == 5) {
						mSettingView.closeSettingView();
					}

					// Tool actions are rewritten only when the pen action actually changes.
					if (mSpenView.getToolTypeAction(2) != spenAction) {
						mSpenView.setToolTypeAction(1, fingerAction);
						mSpenView.setToolTypeAction(2, spenAction);
						mSpenView.setToolTypeAction(4, penhaveremove);
						mSpenView.setToolTypeAction(3, mouseAction);
					}

					// Tapping the active button again toggles its popup, while switching tools
					// hides it.
					if (mMode == v.getId()) {
						mSettingView.toggleShowSettingView(settingMode, settingViewSize);
						mSettingView.setVisibility(View.VISIBLE);
					} else {
						mSettingView.setVisibility(View.GONE);
						mSettingView.closeSettingView();
					}

					mMode = v.getId();
					// The popup is repositioned only the first time it is visible after init or a
					// configuration change.
					if (!checkSettingViewInited(settingMode))
						refreshPopupState(settingMode, true);
					mSpenView.setToolTipEnabled(true);
				}
			}

			@Override
			public void GestureLongPress(View view) {
			}

			@Override
			public void TouchFunction(View view, MotionEvent event) {
			}
		};
	}

	private class selectionChangeListener implements SpenSelectionChangeListener {
		@Override
		public void onChanged(SpenSettingSelectionInfo info) {

		}
	}

	private class PenTrayManager extends TrayManager {
		public PenTrayManager(Context cont) {
			super(cont);
		}

		/**
		 * Detaches the tray layout from its parent so it can be attached again after the
		 * configuration change.
		 */
		public void configurationChange() {
			ViewGroup vGroup = (ViewGroup) mTrayLayout.getParent();
			if (vGroup != null) {
				vGroup.removeView(mTrayLayout);
			}
		}

		private void initTrayLayout() {
			mTrayLayout.disableButtonTouch();
		}
	}

	/**
	 * Selects the pen button and tool as a tap would, but always toggles the pen popup; used after
	 * the eraser's clear-all.
	 */
	private void selectPenButton() {
		mViewButtonsManager.setSelectedButton(ViewStatus.SubMode.PEN_PEN_BUTTON, true);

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

	// Skipped while the pen is in color picker mode (action 5).
	private void setViewMode(int mode) {
		if (mSettingView != null) {
			if (mSpenView.getToolTypeAction(2) != 5) {
				mSettingView.setViewMode(mode, 0);
			}
		}
	}

	// After a restore the image data read in setData is gone, so the activity finishes.
	private boolean mIsRestore;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRestore", true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mIsRestore = savedInstanceState.getBoolean("isRestore");
		if (mIsRestore) {
			finish();
		}
	}

	/**
	 * Returns false exactly once per popup, when that popup is visible and not yet marked, and
	 * marks it; every other call returns true.
	 */
	private boolean checkSettingViewInited(int settingMode) {
		boolean ret = true;
		if (settingMode == 1) {
			if (!mIsPenSettingViewInited && mSettingView.isSettingViewVisible(1)) {
				mIsPenSettingViewInited = true;
				ret = false;
			}
		} else if (settingMode == 2) {
			if (!mIsEraserSettingViewInited && mSettingView.isSettingViewVisible(2)) {
				mIsEraserSettingViewInited = true;
				ret = false;
			}
		}
		return ret;
	}

	private void resetFlagSettingViewInit() {
		mIsPenSettingViewInited = false;
		mIsEraserSettingViewInited = false;
	}

	/**
	 * Keeps six pen slots, 0 to 5, in the "sharedSPenSetting" preferences, each key suffixed with
	 * its slot number.
	 */
	class StoredSettingManager {
		private final String PEN_PATH = "com.samsung.android.sdk.pen.pen.preload.";

		/**
		 * Fills defaults only for slots not yet marked saved and commits each slot separately, so
		 * saved slots keep their values.
		 */
		public boolean init() {
			SharedPreferences sharedPref = getSharedPreferences(getSharedSPenSetting(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			for (int i = 0; i < 6; i++) {
				if (!sharedPref.getBoolean(isSaved(i), false)) {
					editor.putBoolean(isSaved(i), true);
					editor.putString(savedName(i), getDefaultName(i));
					editor.putFloat(savedSize(i), getDefaultSize(i));
					editor.putInt(savedColor(i), getDefaultColor(i));
					editor.putBoolean(savedCurvable(i), true);
					editor.putString(savedAdvancedSetting(i), "");
					editor.commit();
				}
			}

			return true;
		}

		/**
		 * Applies every other slot to the view first and the last-used slot last, so the pen left
		 * active is the last-used one.
		 */
		public boolean load() {

			SharedPreferences sharedPref = getSharedPreferences(getSharedSPenSetting(), Context.MODE_PRIVATE);
			int lastSettingType = sharedPref.getInt(getlastSavedSettingType(), 0);

			for (int i = 0; i < 6; i++) {
				if (i == lastSettingType)
					continue;
				String ba_name = getDefaultName(i);
				float ba_size = getDefaultSize(i);
				int ba_color = getDefaultColor(i);
				boolean ba_isCurvable = true;
				String ba_advancedSetting = "";
				if (sharedPref.getBoolean(isSaved(i), false)) {
					ba_name = sharedPref.getString(savedName(i), getDefaultName(i));
					ba_size = sharedPref.getFloat(savedSize(i), getDefaultSize(i));
					ba_color = sharedPref.getInt(savedColor(i), getDefaultColor(i));
					ba_isCurvable = sharedPref.getBoolean(savedCurvable(i), true);
					ba_advancedSetting = sharedPref.getString(savedAdvancedSetting(i), "");
				}
				SpenSettingPenInfo info = mSpenView.getPenSettingInfo();
				info.name = ba_name;
				info.size = ba_size;
				info.color = ba_color;
				info.isCurvable = ba_isCurvable;
				info.advancedSetting = ba_advancedSetting;
				mSpenView.setPenSettingInfo(info);
				mSettingView.setSpenPenInfo(info);
				mSpenView.update();
			}

			SpenSettingPenInfo info = mSpenView.getPenSettingInfo();
			info.name = sharedPref.getString(savedName(lastSettingType), getDefaultName(lastSettingType));
			info.size = sharedPref.getFloat(savedSize(lastSettingType), getDefaultSize(lastSettingType));
			info.color = sharedPref.getInt(savedColor(lastSettingType), getDefaultColor(lastSettingType));
			info.isCurvable = sharedPref.getBoolean(savedCurvable(lastSettingType), true);
			info.advancedSetting = sharedPref.getString(savedAdvancedSetting(lastSettingType), "");
			mSpenView.setPenSettingInfo(info);
			mSettingView.setSpenPenInfo(info);
			mSpenView.update();
			return true;
		}

		/**
		 * Saves the current pen into the first slot whose stored name matches it and records that
		 * slot as last used; the name also goes to a separate preferences file named like that
		 * key. With no matching slot nothing is written and it still returns true.
		 */
		public boolean commit() {

			SharedPreferences sharedPref = getSharedPreferences(getSharedSPenSetting(), Context.MODE_PRIVATE);
			SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();

			for (int i = 0; i < 6; i++) {
				if (!penInfo.name.equals(sharedPref.getString(savedName(i), ""))) {
					continue;
				}

				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(savedName(i), penInfo.name);
				editor.putFloat(savedSize(i), penInfo.size);
				editor.putInt(savedColor(i), penInfo.color);
				editor.putBoolean(savedCurvable(i), penInfo.isCurvable);
				editor.putString(savedAdvancedSetting(i), penInfo.advancedSetting);
				editor.putInt(getlastSavedSettingType(), i);
				editor.commit();

				SharedPreferences lastSharedPref = getSharedPreferences(getlastSavedSettingType(), Context.MODE_PRIVATE);
				SharedPreferences.Editor lastEditor = lastSharedPref.edit();
				lastEditor.putString(getlastSavedSettingType(), penInfo.name);
				lastEditor.commit();
				return true;
			}
			return true;
		}

		private String getSharedSPenSetting() {
			return "sharedSPenSetting";
		}

		private String isSaved(int type) {
			return "SPenSaved_" + type;
		}

		private String savedName(int type) {
			return "SPenName_" + type;
		}

		private String savedSize(int type) {
			return "SPenSize_" + type;
		}

		private String savedColor(int type) {
			return "SPenColor_" + type;
		}

		private String savedCurvable(int type) {
			return "SPenCurvable_" + type;
		}

		private String savedAdvancedSetting(int type) {
			return "SPenAdvancedSetting_" + type;
		}

		private String getlastSavedSettingType() {
			return "SPenLastSetting";
		}

		private String getDefaultName(int type) {
			String ret = null;
			switch (type) {
			case 0:
				ret = PEN_PATH + "InkPen";
				break;
			case 1:
				ret = PEN_PATH + "Pencil";
				break;
			case 2:
				ret = PEN_PATH + "Brush";
				break;
			case 3:
				ret = PEN_PATH + "ChineseBrush";
				break;
			case 4:
				ret = PEN_PATH + "Marker";
				break;
			case 5:
				ret = PEN_PATH + "MagicPen";
				break;
			}
			return ret;
		}

		/**
		 * Sizes are divided by 5.333333, so 60 becomes about 11.25, 11 about 2.06 and 203 about
		 * 38.06.
		 */
		private float getDefaultSize(int type) {
			float ret = 30;
			float scale = 5.333333f;
			switch (type) {
			case 0:
				ret = 11;
				break;
			case 1:
				ret = 16;
				break;
			case 2:
				ret = 60;
				break;
			case 3:
				ret = 60;
				break;
			case 4:
				ret = 11;
				break;
			case 5:
				ret = 203;
				break;
			}
			return ret / scale;
		}

		/**
		 * Black for every slot, with alpha lowered to 0x7E for slot 4 and 0x7F for slot 5.
		 */
		private int getDefaultColor(int type) {
			int ret = 0xFF000000;
			switch (type) {
			case 4:
				ret = 0x7E000000;
				break;
			case 5:
				ret = 0x7F000000;
				break;
			}
			return ret;
		}
	}

	/**
	 * Shows a non-cancelable progress dialog, runs doDone in the background, then dismisses the
	 * dialog, ignoring dismiss errors, and finishes.
	 */
	private class DoDoneAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... data) {
			doDone();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(PenActivity.this);
			mProgressDialog.setMessage(QuramUtil.getString(PenActivity.this, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {

				}
			}
			ViewStatus.setCurrentMode(ViewStatus.DECORATION_VIEW);
			finish();
		}
	}

	private FrameLayout mPenColorImage;
	/**
	 * Document size from setSpenCanvas, read when setSPenView creates the note document.
	 */
	private int mSPenCanvasWidth;
	private int mSPenCanvasHeight;
	/**
	 * Initial canvas size, set from the draw rectangle in setData and rewritten by setCanvasSize.
	 */
	private int mSPenInitialWidth;
	private int mSPenInitialHeight;

	private List<SpenPenInfo> mSpenPenInfoList;
	SpenSettingPenLayout mPenLayout;

	private SpenPageDoc.HistoryListener mHistoryListener = null;
	private SpenControlListener mControlListener = null;
	private SpenTouchListener mPenTouchListener = null;
	private SpenZoomListener mSpenZoomListener = null;
	private SpenPenDetachmentListener mPenDetachmentListener = null;
	private SpenPenChangeListener mPenChangeListener = null;
	private SpenColorPickerListener mColorPickerListener = null;
	private SpenSettingRemoverLayout.EventListener mEventListener = null;

	/**
	 * Subtracted from the window height in multi-window mode.
	 */
	private final int MULTI_WINDOW_WINDOW_BAR_HEIGHT = 25;
	/**
	 * Same value as the literal 16 given to refreshPopupState to mean whichever popup is showing.
	 */
	private final int CURRENT_SHOWING_SETTING_VIEW = 16;

}
