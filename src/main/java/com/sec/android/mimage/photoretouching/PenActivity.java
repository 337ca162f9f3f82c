/*
 * Lets the user draw pen and eraser strokes over a preview of an image held in CommonInputData,
 * then writes the strokes back into that image's pixel buffer. setData reads the buffer index and
 * sizes from intent extras and builds an ImageData, whose constructor also sets mSrcImageRect.
 * setCanvasSize reads that rect, so setData must run before setCanvasView, and setCanvasView must
 * run before initCustombar, which reads the canvas undo state. Done and save scale the canvas
 * bitmap up to the original size and alpha-blend it into the buffer before finishing with a
 * result. The setup is rebuilt from the same fields on each configuration change.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenHoverListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.CommonInputData;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.menu.JQuramScrollView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.pen.util.SPenSDKUtils;

import java.util.HashMap;

/**
 * Returns RESULT_OK, with a "bSave" extra when the save path was taken, or RESULT_CANCELED, whose
 * intent carries the clicked view's id as "vId" when a view was given.
 */
public class PenActivity extends Activity {
	private NfcAdapter nfcAdapter;
	private MyAsyncTask myAsyncTask;
	private LinearLayout mRedo;
	private LinearLayout mUndo;
	private ImageView mRedoImg;
	private ImageView mUndoImg;
	private LinearLayout mSaveBtn;
	private LinearLayout mHome;
	private LinearLayout mBackBtn;

	private View mPenImage;
	private View mPenColorImage;
	final private int MENU_SIDEBUTTON_CHANGE_PEN = 0;
	final private int MENU_SIDEBUTTON_SHOW_SETTING = 1;
	/**
	 * Starts as MENU_SIDEBUTTON_CHANGE_PEN, so releasing the pen side button cycles the stroke
	 * preset unless this field is changed.
	 */
	private int mHoverButtonAction = 0;

	/**
	 * Set just before the side-button handler clicks the pen or eraser button; drawingTouch reads
	 * it to close the setting popup that the click toggled, then clears it.
	 */
	private boolean mCalledFromHoverBtn = false;
	/**
	 * Preview-sized bounds of the image at (0,0), set by the ImageData constructor and by
	 * refreshSrcImageRect; setCanvasSize sizes the canvas container from it, and
	 * onConfigurationChanged clamps the color picker offset to it.
	 */
	private Rect mSrcImageRect = null;
	ImageData mImageData = null;
	RelativeLayout mCanvasContainer = null;
	RelativeLayout mSettingContainer = null;

	private ImageView mImageView = null;
	SCanvasView mCanvasView = null;
	LayoutInflater mInflater = null;
	private View.OnClickListener mDoneListener = null;
	private View.OnClickListener mCancelListener = null;
	private View.OnClickListener mSaveListener = null;
	private CustomBar mCustomBar = null;
	private int penStyle = 0;
	private int penColor = 0;
	private Context mContext = null;
	/**
	 * Order matters: onKeyUp treats index 2, the extra layout key, differently from the rest.
	 * onConfigurationChanged expects every id here to resolve to a LinearLayout.
	 */
	private int[] MenuKeys = { R.id.custom_bar_home_key,
			R.id.custom_bar_multigrid, R.id.custom_bar_extra_layout,
			R.id.custom_bar_cancel, R.id.custom_bar_done,
			R.id.custom_bar_save, R.id.custom_bar_undo, R.id.custom_bar_redo };

	final private int COLOR_PICKER_VIEW_Y = 50;
	/**
	 * Holds the "imageIndex" extra, or -1 when the extra is absent.
	 */
	private int mCommonInpuDataIndex = 0;
	private HoverDialog mHoverDialog = null;
	/**
	 * Used only to find the focused bottom drawing button before the views are rebuilt on
	 * rotation, and to focus it again afterwards.
	 */
	private int[] BottomDrawingKey = {
			R.id.j_bottom_submenu_drawing_back,
			R.id.j_bottom_submenu_pen,
			R.id.j_bottom_submenu_eraser };
	/**
	 * -1 means no mode was saved yet; onPause stores Mode.get() here and onResume puts it back if
	 * it changed while the activity was paused.
	 */
	private int mTempMode = -1;

	private JQuramScrollView mButtonMenu;
	private JBottomCustomMenu mBottomCustomMenu;
	/**
	 * Only passed to setPopupLayoutParam, where it selects the full-size setting container layout
	 * used while the color picker is on.
	 */
	private final int SCANVAS_MODE_INPUT_COLORPICKER = 12;
	/**
	 * Copy of the last DOWN or MOVE event, kept so a stroke still in progress can be ended with a
	 * synthetic ACTION_UP when the screen rotates.
	 */
	private MotionEvent mCurMotionEvent = null;
	private boolean isDrawing = false;

	private View.OnTouchListener mCanvasTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Always returns false, so this listener only observes; the canvas still receives and
			// draws every event.
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// MotionEvent.obtain makes a copy because the framework reuses the original event
				// after dispatch; the previous copy is recycled first so that only one copy is
				// kept at a time.
				isDrawing = true;
				if (mCurMotionEvent != null) {
					mCurMotionEvent.recycle();
				}
				mCurMotionEvent = MotionEvent.obtain(e);
				// The bottom drawing buttons stay unclickable from pen-down until ACTION_UP or ACTION_CANCEL.
				mBottomCustomMenu.setDrawingButtonClickable(false);
				break;
			// Both UP and CANCEL end the stroke and make the bottom buttons clickable again;
			// otherwise they would stay disabled after an interrupted stroke.
			case MotionEvent.ACTION_UP:
				isDrawing = false;
				mBottomCustomMenu.setDrawingButtonClickable(true);
				break;
			case MotionEvent.ACTION_MOVE:
				isDrawing = true;
				if (mCurMotionEvent != null) {
					mCurMotionEvent.recycle();
				}
				mCurMotionEvent = MotionEvent.obtain(e);
				break;
			case MotionEvent.ACTION_CANCEL:
				isDrawing = false;
				mBottomCustomMenu.setDrawingButtonClickable(true);
				break;
			}
			return false;

		}
	};

	SCanvasInitializeListener mSCanvasInitializeListener = new SCanvasInitializeListener() {

		@Override
		public void onInitialized() {
			// Runs once the canvas view reports it is ready; the hover pointer, picker offset,
			// zoom and background settings are applied here rather than at construction.
			mCanvasView
					.setSCanvasHoverPointerStyle(3);
			mCanvasView
					.setSCanvasHoverPointerShowOption(1);
			mCanvasView.setColorPickerViewOffset(
					1,
					COLOR_PICKER_VIEW_Y);
			mCanvasView
					.setEnableMultiTouch(false);
			updateModeState();
			mCanvasView.setCanvasZoomEnable(true);
			mCanvasView
					.setScrollDrawing(false);

			// The background is the preview-sized bitmap, so strokes are recorded in preview
			// coordinates; applyToOriginal later scales them up to the original size.
			mCanvasView.setBackgroundImageExpress(mImageData.getDrawBitmap());
		}
	};
	HistoryUpdateListener mHistoryUpdateListener = new HistoryUpdateListener() {

		@Override
		public void onHistoryChanged(boolean CanUndo, boolean CanRedo) {
			// Reads the state back from the canvas rather than using the two flags passed in.
			refreshUndoRedoBtnState();
		}
	};
	/**
	 * Each callback ignores its inputs and returns null, so no custom hover pointer drawable is
	 * supplied for any mode.
	 */
	CustomHoverPointerSettingListener mCustomHoverPointerSettingListener = new CustomHoverPointerSettingListener() {

		@Override
		public Drawable onHoverPointerDefault(Drawable arg0) {
			return null;
		}

		@Override
		public Drawable onHoverPointerForFilling(SettingFillingInfo arg0,
				Drawable arg1) {
			return null;
		}

		@Override
		public Drawable onHoverPointerForPicker(Drawable arg0) {
			return null;
		}

		@Override
		public Drawable onHoverPointerForStroke(SettingStrokeInfo arg0,
				Drawable arg1) {
			return null;
		}

		@Override
		public Drawable onHoverPointerForText(SettingTextInfo arg0,
				Drawable arg1) {
			return null;
		}
	};

	/**
	 * Every pen, finger, eraser and side-button press closes whichever setting popup is open
	 * before the touch goes on; onTouchButtonUp does nothing.
	 */
	SPenTouchListener mSCanvasTouchListener = new SPenTouchListener() {

		@Override
		public boolean onTouchFinger(View arg0, MotionEvent arg1) {
			closeSettingView();
			return false;
		}

		@Override
		public boolean onTouchPen(View arg0, MotionEvent arg1) {
			closeSettingView();
			return false;
		}

		@Override
		public boolean onTouchPenEraser(View arg0, MotionEvent arg1) {
			closeSettingView();
			return false;
		}

		@Override
		public void onTouchButtonDown(View arg0, MotionEvent arg1) {
			closeSettingView();
		}

		@Override
		public void onTouchButtonUp(View arg0, MotionEvent arg1) {

		}
	};

	ColorPickerColorChangeListener mColorPickerColorChangeListener = new ColorPickerColorChangeListener() {

		@Override
		public void onColorPickerColorChanged(int color) {
			// Mode 10 is the mode the pen button sets in drawingTouch; in any other mode the
			// picked color is dropped.
			int canvasModeType = mCanvasView.getCanvasMode();
			if (canvasModeType == 10) {
				// Only change color when the canvas is in pen mode
				SettingStrokeInfo strokeInfo = mCanvasView
						.getSettingViewStrokeInfo();
				if (strokeInfo != null) {
					strokeInfo.setStrokeColor(color);
				}
			}
		}
	};

	SettingStrokeChangeListener mSettingStrokeChangeListener = new SettingStrokeChangeListener() {
		@Override
		public void onClearAll(boolean bIsSelected) {
			// After clear-all the setting container goes back to the pen popup layout.
			setPopupLayoutParam(10);
			updateModeState();
		}

		@Override
		public void onEraserWidthChanged(int size) {

		}

		@Override
		public void onStrokeAlphaChanged(int alpha) {
		}

		@Override
		public void onStrokeColorChanged(int color) {

			if (mPenColorImage != null) {
				// Forcing the top byte to 0xFF makes the swatch fully opaque; for example
				// 0x80FF0000 is shown as 0xFFFF0000. penColor keeps the value with its original
				// alpha.
				mPenColorImage.setBackgroundColor(color | 0xFF000000);
			}
			penColor = color;
		}

		@Override
		public void onStrokeStyleChanged(int style) {
			// Styles 0, 6, 7, 1 and 2 each get their own icon; any other style leaves the icon as
			// it is. refreshMenuIcon uses the same mapping.
			if (style == 0) {
				if (mPenImage != null) {
					mPenImage
							.setBackgroundResource(R.drawable.bt_penmode_pen_pen_icon2);
				}
			} else if (style == 6) {
				if (mPenImage != null) {
					mPenImage
							.setBackgroundResource(R.drawable.bt_penmode_pen_brush_icon);
				}
			} else if (style == 7) {
				if (mPenImage != null) {
					mPenImage
							.setBackgroundResource(R.drawable.bt_penmode_pen_brush_2_icon);
				}
			} else if (style == 1) {
				if (mPenImage != null) {
					mPenImage
							.setBackgroundResource(R.drawable.bt_penmode_pen_pencil_icon);
				}
			} else if (style == 2) {
				if (mPenImage != null) {
					mPenImage
							.setBackgroundResource(R.drawable.bt_penmode_pen_marker_icon);
				}
			}

			// Style 4 is not stored, so penStyle keeps the last other style, and refreshMenuIcon
			// restores that icon after a rebuild.
			if (style != 4) {
				penStyle = style;
			}

		}

		@Override
		public void onStrokeWidthChanged(int width) {
		}
	};

	SPenHoverListener mSPenHoverListener = new SPenHoverListener() {

		// Pairs each release with a press on this listener; a release with no press recorded
		// before it is ignored.
		boolean isPenButtonDown = false;

		@Override
		public void onHoverButtonDown(View v, MotionEvent event) {
			isPenButtonDown = true;
		}

		@Override
		public void onHoverButtonUp(View v, MotionEvent event) {

			if (isPenButtonDown == false) {
				return;
			}
			isPenButtonDown = false;

			if (mHoverButtonAction == MENU_SIDEBUTTON_CHANGE_PEN) {
				// Change pen
				boolean bIncludeDefinedSetting = false;
				// With no saved presets, the defined settings are included so the cycle has
				// something to step through.
				if (mCanvasView.getSettingViewPresetNum() <= 0) {
					bIncludeDefinedSetting = true;
				}
				boolean bIncludeCustomSetting = true;
				boolean bIncludeEraserSetting = true;

				SettingStrokeInfo settingInfo = mCanvasView
						.getSettingViewNextStrokeInfo(
								bIncludeDefinedSetting,
								bIncludeCustomSetting,
								bIncludeEraserSetting);
				
				if (settingInfo != null) {					
					// The new stroke setting is applied first; then the button for the current
					// mode (10 pen, 11 eraser) is clicked so the bottom menu matches it.
					if (mCanvasView.setSettingViewStrokeInfo(settingInfo)) {
						int nPreviousMode = mCanvasView.getCanvasMode();
						mCalledFromHoverBtn = true;
						if (nPreviousMode == 10) {
							mBottomCustomMenu.getButton(R.id.j_bottom_submenu_pen).performClick();
						} else if (nPreviousMode == 11) {
							mBottomCustomMenu.getButton(R.id.j_bottom_submenu_eraser).performClick();
						}
					}
				}
				updateModeState();
			} else if (mHoverButtonAction == MENU_SIDEBUTTON_SHOW_SETTING) {
				updateModeState();
				closeSettingView();
			}
		}

		@Override
		public boolean onHover(View v, MotionEvent event) {
			return false;
		}
	};

	SCanvasModeChangedListener mSCanvasModeChangedListener = new SCanvasModeChangedListener() {

		@Override
		public void onModeChanged(int canvasMode) {
			buttonPopupState();
			updateModeState();
		}

		@Override
		public void onMovingModeEnabled(boolean isEnable) {
			updateModeState();
		}

		@Override
		public void onColorPickerModeEnabled(boolean isEnable) {
			if (isEnable) {
				setPopupLayoutParam(SCANVAS_MODE_INPUT_COLORPICKER);
			} else {
				setPopupLayoutParam(10);
			}
			buttonPopupState();
			updateModeState();
		}
	};

	/**
	 * Holds the original ARGB buffer at its full size, plus the preview sizes for portrait and
	 * landscape; isPortrait picks which preview size getWidth and getHeight report.
	 */
	public class ImageData {
		private int[] mImageBuff = null;
		private int mImageWidth = 0;
		private int mImageHeight = 0;

		private int mPrePWidth = 0;
		private int mPrePHeight = 0;
		private int mPreLWidth = 0;
		private int mPreLHeight = 0;
		private boolean isPortrait = false;
		private int mMarginPort = 0;
		private int mMarginLand = 0;

		private Bitmap mDrawBitmap;

		public ImageData(int[] buff, int wdt, int hgt, int p_wdt, int p_hgt,
				int l_wdt, int l_hgt, boolean flag, int marginPort,
				int marginLand) {
			mImageBuff = buff;
			mImageWidth = wdt;
			mImageHeight = hgt;
			mPrePWidth = p_wdt;
			mPrePHeight = p_hgt;
			mPreLWidth = l_wdt;
			mPreLHeight = l_hgt;
			isPortrait = flag;
			mMarginPort = marginPort;
			mMarginLand = marginLand;

			// The drawing bitmap is built at the preview size for the orientation at construction;
			// later setPortrait calls change getWidth and getHeight but not this bitmap.
			int bitmapWidth = 0;
			int bitmapHeight = 0;
			if (isPortrait) {
				bitmapWidth = p_wdt;
				bitmapHeight = p_hgt;
			} else {
				bitmapWidth = l_wdt;
				bitmapHeight = l_hgt;
			}
			// Reads buff row by row with a stride of wdt, so buff must hold at least wdt*hgt ints.
			mDrawBitmap = Bitmap.createBitmap(mImageBuff, wdt, hgt,
					Config.ARGB_8888);
			// Scales to the preview size, for example 4000x3000 down to 800x600.
			// createScaledBitmap needs both preview sizes to be positive, and setData does not
			// check them.
			mDrawBitmap = Bitmap.createScaledBitmap(mDrawBitmap, bitmapWidth,
					bitmapHeight, true);

			// Side effect on the outer activity: setCanvasSize relies on this rect being set
			// before it runs.
			mSrcImageRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
		}

		public void setPortrait(boolean port) {
			isPortrait = port;
		}

		public boolean isPortrait() {
			return isPortrait;
		}

		public Bitmap getDrawBitmap() {
			return mDrawBitmap;
		}

		public int getWidth() {
			return isPortrait ? mPrePWidth : mPreLWidth;
		}

		public int getHeight() {
			return isPortrait ? mPrePHeight : mPreLHeight;
		}
	}

	/**
	 * Called after a rotation so the canvas container is sized from the preview dimensions for the
	 * new orientation.
	 */
	private void refreshSrcImageRect() {
		if (mImageData != null) {
			mSrcImageRect = new Rect(0, 0, mImageData.getWidth(),
					mImageData.getHeight());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pen_workspace);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.privateFlags |= 0x4000000;
		win.setAttributes(lp);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A null NDEF message turns off NFC push while this activity is shown.
		if (nfcAdapter != null) {
			nfcAdapter.setNdefPushMessage(null, this);
		}

		Intent intent = getIntent();
		// init does not use the intent; the posted setup reads getIntent() again.
		init(intent);
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		// Tag intents arrive here through the foreground dispatch enabled in onResume; they are
		// dropped, so a tag scanned while drawing is handled by nothing else.
		if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			return;
		} else {
			super.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		mTempMode = Mode.get();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Puts the Mode back only if something changed it while this activity was paused.
		if ((mTempMode != -1) && (mTempMode != Mode.get()))
			Mode.set(mTempMode);

		// A single-top intent back to this activity, with null filters and tech lists, sends every
		// discovered tag to onNewIntent here.
		Intent intent = new Intent(getApplicationContext(), this.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent, 0);
		if (nfcAdapter != null && pIntent != null) {
			nfcAdapter.enableForegroundDispatch(this, pIntent, null, null);
		}
	}

	@Override
	public void finish() {

		super.finish();

		if(mCanvasView != null){
			if(mCanvasView.getBitmap(true) != null && !mCanvasView.getBitmap(true).isRecycled()){
				if(mImageData.getDrawBitmap() != null){
					Bitmap bitmap = mImageData.getDrawBitmap().copy(
							Config.ARGB_8888, true);
					// Draws the canvas strokes over a mutable copy of the preview background, so
					// the overlay image view shows the combined picture once the canvas view is
					// closed.
					Canvas c = new Canvas(bitmap);
					c.drawBitmap(mCanvasView.getBitmap(true), 0, 0, null);
					if(mImageView != null){
						mImageView.setImageBitmap(bitmap);
					}
				}
			}
		}
		if(mImageView != null){
			mImageView.setVisibility(View.VISIBLE);
		}
		if (mCanvasView != null) {
			mCanvasView.closeSCanvasView();
		}
		mImageView = null;
		// Turns off the exit animation.
		overridePendingTransition(0, 0);
	}

	private void init(Intent intent) {
		// doInBackground only posts the setup to the UI thread, so all view work runs on the main
		// thread.
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute();
	}

	private boolean setData(Intent intent) {
		boolean result = true;

		// Missing extras become -1 for the index and 0 for the sizes; the index or an original
		// size of 0 makes setData finish and return false.
		int index = intent.getIntExtra("imageIndex", -1);
		int width = intent.getIntExtra("orgWidth", 0);
		int height = intent.getIntExtra("orgHeight", 0);
		int Pwidth = intent.getIntExtra("prePWidth", 0);
		int Pheight = intent.getIntExtra("prePHeight", 0);
		int Lwidth = intent.getIntExtra("preLWidth", 0);
		int Lheight = intent.getIntExtra("preLHeight", 0);
		int marginPort = intent.getIntExtra("marginTopPort", 0);
		int marginLand = intent.getIntExtra("marginTopLand", 0);

		mCommonInpuDataIndex = index;
		if (index == -1 || width == 0 || height == 0
				|| CommonInputData.getBuffData(index) == null) {
			finish();
			result = false;
		} else {
			// Uses the display rotation rather than the screen shape; only ROTATION_90 and
			// ROTATION_270 count as landscape.
			int orientation = getWindowManager().getDefaultDisplay()
					.getOrientation();
			// ROTATION_90 and ROTATION_270 are landscape
			boolean isPortrait = (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) ? false
					: true;
			// Built only once; a second call keeps the first ImageData and its bitmap.
			if (mImageData == null)
				mImageData = new ImageData(CommonInputData.getBuffData(index),
						width, height, Pwidth, Pheight, Lwidth, Lheight,
						isPortrait, marginPort, marginLand);
		}
		return result;
	}

	private void initCustombar() {
		LinearLayout topMenuLayout = (LinearLayout) findViewById(R.id.pen_workspace_topMenu);
		// Rebuilt from scratch at setup and on every rotation; the three listeners are created
		// only once and reused.
		topMenuLayout.removeAllViews();
		if (mDoneListener == null)
			createDoneListner();
		if (mCancelListener == null)
			createCancelListener();
		if (mSaveListener == null)
			createSaveListener();

		if (mCustomBar != null)
			mCustomBar.clearCustomBar();

		// rp is the main layout's own params object; its top margin is set to the action bar
		// height for the orientation, and the bar's width comes from Constants.
		mCustomBar = null;

		CustomBar customBar = new CustomBar(this, mDoneListener, mSaveListener,
				mCancelListener);
		mCustomBar = customBar;
		
		FrameLayout fl = (FrameLayout) findViewById(R.id.pen_workspace_mainlayout);
		FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) fl
				.getLayoutParams();
		LinearLayout.LayoutParams lp = null;
		if (mImageData.isPortrait()) {
			rp.topMargin = getResources().getDimensionPixelSize(
					R.dimen.j_top_actionbar_height_port);
			lp = new LinearLayout.LayoutParams(
					Constants.getCanvasWidthPortraitWorkspace(), getResources()
							.getDimensionPixelSize(
									R.dimen.j_top_actionbar_height_port));
		} else {
			rp.topMargin = getResources().getDimensionPixelSize(
					R.dimen.j_top_actionbar_height_land);
			lp = new LinearLayout.LayoutParams(
					Constants.getCanvasWidthLandscapeWorkspace(), getResources()
							.getDimensionPixelSize(
									R.dimen.j_top_actionbar_height_land));
		}

		mUndo = customBar.getUndo();
		mRedo = customBar.getRedo();
		mUndoImg = customBar.getUndoImage();
		mRedoImg = customBar.getRedoImage();
		mHome = customBar.getHome();

		// Undo and redo share one click listener and one long-click listener, which tell the
		// buttons apart by view id.
		mUndo.setOnClickListener(undoNredoBtnClickListener);
		mRedo.setOnClickListener(undoNredoBtnClickListener);
		mUndo.setOnLongClickListener(undoNredoBtnLongClickListener);
		mRedo.setOnLongClickListener(undoNredoBtnLongClickListener);

		mSaveBtn = customBar.getSave();

		topMenuLayout.addView(customBar.getCustomBar(), lp);
		// Needs mCanvasView, so setCanvasView must already have run.
		refreshUndoRedoBtnState();

		mUndo.setFocusable(true);
		mRedo.setFocusable(true);
		mSaveBtn.setFocusable(true);
		mHome.setFocusable(true);
		// Home gets the first focus so that D-pad navigation starts on the top bar.
		mHome.requestFocus();
	}

	private void createDoneListner() {
		mDoneListener = new View.OnClickListener() {
			public void onClick(View v) {
				doDone();
			}
		};
	}

	private void createSaveListener() {
		mSaveListener = new View.OnClickListener() {
			public void onClick(View v) {
				doSave();
			}
		};
	}

	private void createCancelListener() {
		mCancelListener = new View.OnClickListener() {
			public void onClick(View v) {
				doCancel(v);
			}
		};
	}

	/**
	 * Mode 10 gives the pen popup layout, 11 the eraser layout, and SCANVAS_MODE_INPUT_COLORPICKER
	 * a full-size container; any other value only resets the picker offset. The margins are set on
	 * the params object after it has been handed to the container.
	 */
	private void setPopupLayoutParam(int mode) {
		mCanvasView.setColorPickerViewOffset(
				1,
				COLOR_PICKER_VIEW_Y);
		if (mode == 10) {
			if (mImageData.isPortrait()) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				mSettingContainer.setLayoutParams(params);
				params.setMargins(0, Constants.getPenPopupLandMarginTop(), 0,
						Constants.getPenPopupMarginBottom(true));
			} else {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Constants.getPenContainerHeight(false),
						Gravity.CENTER_HORIZONTAL);
				mSettingContainer.setLayoutParams(params);
				params.setMargins(0, Constants.getPenPopupLandMarginTop(), 0,
						Constants.getPenPopupMarginBottom(true));
			}
		} else if (mode == 11) {
			if (mImageData.isPortrait()) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						Constants.getEraserContainerWidth(true),
						Constants.getEraserContainerHeight(true),
						Gravity.BOTTOM | Gravity.RIGHT);
				mSettingContainer.setLayoutParams(params);
				params.setMargins(0, 0, Constants
						.getEraserPopupMarginLeft(mImageData.isPortrait()),
						Constants.getEraserPopupMarginBottom());
			} else {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						Constants.getEraserContainerWidth(true),
						Constants.getEraserContainerHeight(true),
						Gravity.BOTTOM | Gravity.RIGHT);
				mSettingContainer.setLayoutParams(params);
				params.setMargins(0, 0, Constants
						.getEraserPopupMarginLeft(mImageData.isPortrait()),
						Constants.getEraserPopupMarginBottom());
			}
		} else if (mode == SCANVAS_MODE_INPUT_COLORPICKER) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mSettingContainer.setLayoutParams(params);
		}
	}

	private void doDone() {
		// Before the top bar is built there are no undo or redo buttons, so done falls back to
		// cancel.
		if (mUndo == null || mRedo == null) {
			doCancel(null);
			return;
		}

		// With nothing to undo, the result is a cancel; otherwise the strokes are blended into the
		// buffer and RESULT_OK is returned without extras.
		if (!mCanvasView.isUndoable()) {
			doCancel(null);
		} else {
			applyToOriginal();
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private void doSave() {
		if (mUndo == null || mRedo == null) {
			doCancel(null);
			return;
		}

		// Uses the buttons' enabled state rather than the canvas history. Undo stays enabled when
		// only redo is possible, so after undoing every stroke this still blends the now empty
		// canvas and saves.
		if (mUndo.isEnabled() || mRedo.isEnabled()) {
			applyToOriginal();

			Intent intent = new Intent(PenActivity.this,
					PhotoRetouching.class);
			intent.putExtra("bSave", true);

			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			doCancel(null);
		}
	}

	private void doCancel(View v) {
		Intent intent = new Intent(PenActivity.this, PhotoRetouching.class);
		// v is null when called from doDone, doSave or the undo paths, so those results carry no
		// "vId".
		if (v != null)
			intent.putExtra("vId", v.getId());
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	private void applyToOriginal() {

		// The canvas bitmap is preview-sized, for example 800x600; it is scaled to the original
		// size, for example 4000x3000, before blending. A null bitmap leaves the buffer as it was.
		Bitmap temp = mCanvasView.getBitmap(true);
		if (temp != null) {
			Bitmap canvasBitmap = Bitmap.createScaledBitmap(temp,
					mImageData.mImageWidth, mImageData.mImageHeight, true);
			// One int per original pixel in row-major order; getPixels uses a stride equal to the
			// width, so index = width*y + x.
			int[] penData = new int[mImageData.mImageWidth
					* mImageData.mImageHeight];
			canvasBitmap.getPixels(penData, 0, mImageData.mImageWidth, 0, 0,
					mImageData.mImageWidth, mImageData.mImageHeight);
			runBlending(penData);
		}
	}

	private void runBlending(int[] TmpObjectData) {
		// Writes into the array ImageData holds from CommonInputData.getBuffData, pixel by pixel;
		// both arrays use the index width*y + x.
		for (int indexX = 0; indexX < mImageData.mImageWidth; indexX++) {
			for (int indexY = 0; indexY < mImageData.mImageHeight; indexY++) {

				int colorData = TmpObjectData[mImageData.mImageWidth * indexY
						+ indexX];
				// Shifting right by 24 copies the sign bit on negative ARGB values; masking with
				// 0xFF gives back the alpha in 0..255.
				int opaque = ((colorData) >> 24) & 0xFF;
				if (opaque == 255) {
					// No blending
					mImageData.mImageBuff[mImageData.mImageWidth * indexY
							+ indexX] = colorData;
					continue;
				}
				if (opaque == 0) {
					// Original Color
					continue;
				}
				// Blending
				int orgColor = mImageData.mImageBuff[mImageData.mImageWidth
						* indexY + indexX];
				int orgR = ((orgColor) >> 16) & 0xFF;
				int orgG = ((orgColor) >> 8) & 0xFF;
				int orgB = ((orgColor)) & 0xFF;
				int objR = ((colorData) >> 16) & 0xFF;
				int objG = ((colorData) >> 8) & 0xFF;
				int objB = ((colorData)) & 0xFF;
				// Linear blend weighted by stroke alpha with integer division; for example alpha
				// 128, original red 200 and stroke red 0 give (127*200 + 0)/255 = 99. The result
				// is always written fully opaque.
				int finalR = ((255 - opaque) * orgR + objR * opaque) / 255;
				int finalG = ((255 - opaque) * orgG + objG * opaque) / 255;
				int finalB = ((255 - opaque) * orgB + objB * opaque) / 255;
				mImageData.mImageBuff[mImageData.mImageWidth * indexY + indexX] = 0xFF000000
						| (finalR << 16) | (finalG << 8) | finalB;
			}
		}
	}

	private void setBottomMenuBtns(JBottomMenuType type, View vg) {
		// A new bottom menu is built on each call, so the pen icon and color swatch views are
		// fetched again; refreshMenuIcon must repaint them after a rebuild.
		mBottomCustomMenu = new JBottomCustomMenu(this, type, vg, mCustomBar);
		mPenImage = mBottomCustomMenu.findViewById(R.id.pen_image);
		mPenColorImage = mBottomCustomMenu.findViewById(R.id.pen_color_image);
		// Only the drawing menu sends taps to drawingTouch.
		if (type == JBottomMenuType.JBOTTOM_MENU_DRAWING) {
			mBottomCustomMenu.setTouchListener(getTouchInterface());
		}
	}

	public JBottomCustomMenu getBottomCustomMenu() {
		return mBottomCustomMenu;
	}

	private void initButtons() {
		// Needs mCustomBar from initCustombar, which it passes to the new bottom menu.
		mButtonMenu = (JQuramScrollView) findViewById(R.id.j_bottom_menu_container);
		setBottomMenuBtns(JBottomMenuType.JBOTTOM_MENU_DRAWING, mButtonMenu);
	}

	private void setCanvasView() {
		mCanvasView = new SCanvasView(this);
		mCanvasContainer = (RelativeLayout) findViewById(R.id.canvasview_container);
		mSettingContainer = (RelativeLayout) findViewById(R.id.settingview_container);
		// setCanvasSize adds the overlay image view before the canvas view is added, so the canvas
		// is drawn above it.
		setCanvasSize();
		mCanvasContainer.setVisibility(View.VISIBLE);
		mSettingContainer.setVisibility(View.VISIBLE);
		mCanvasContainer.addView(mCanvasView);
		// Both a plain view touch listener and the canvas pen listeners are set; the plain one
		// only tracks stroke state for rotation.
		mCanvasView.setOnTouchListener(mCanvasTouchListener);
		mCanvasView.setSCanvasInitializeListener(mSCanvasInitializeListener);
		mCanvasView.setHistoryUpdateListener(mHistoryUpdateListener);
		mCanvasView
				.setCustomHoverPointerListener(mCustomHoverPointerSettingListener);
		mCanvasView.setSPenTouchListener(mSCanvasTouchListener);
		mCanvasView.setSPenHoverListener(mSPenHoverListener);
		mCanvasView.setEraserCursorVisible(true);
		mCanvasView.setSCanvasModeChangedListener(mSCanvasModeChangedListener);
		mCanvasView
				.setColorPickerColorChangeListener(mColorPickerColorChangeListener);
		mCanvasView.setSettingStrokeChangeListener(mSettingStrokeChangeListener);

		// Maps the key strings to this app's string resources; createSettingView receives the map
		// along with the setting container.
		HashMap<String, Integer> settingResourceMapInt = new HashMap<String, Integer>();
		settingResourceMapInt.put("R.string.pen_settings",
				R.string.draw_pen_setting);
		settingResourceMapInt.put("R.string.eraser_settings",
				R.string.draw_eraser);
		settingResourceMapInt.put("R.string.clear_all",
				R.string.draw_eraser_clear_all);
		settingResourceMapInt.put("R.string.pen_settings_preset_empty",
				R.string.pen_settings_preset_empty);
		settingResourceMapInt.put("R.string.pen_settings_preset_delete_title",
				R.string.delete);
		settingResourceMapInt.put("R.string.pen_settings_preset_delete_msg",
				R.string.pen_settings_preset_delete_msg);
		settingResourceMapInt.put("R.string.settingview_close_btn_desc",
				R.string.close);
		settingResourceMapInt.put("R.string.preset_exists",
				R.string.pen_settings_already_exists);
		settingResourceMapInt.put("R.string.preset_maximum_msg",
				R.string.pen_settings_preset_maximum_msg);
		settingResourceMapInt.put("R.string.preset_add_desc",
				R.string.select_area_add);
		settingResourceMapInt.put("R.string.preset_delete_desc",
				R.string.delete);

		mCanvasView.createSettingView(mSettingContainer,
				settingResourceMapInt);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		WindowManager wm = getWindowManager();

		mCanvasView
				.setEnableMultiTouch(false);
		mCanvasView.setCanvasZoomEnable(true);
		LinearLayout newFocus;

		boolean isFocusedMenu = false;
		String str = null;
		String bottomStr = null;
		for (int i = 0; i < MenuKeys.length; i++) {
			LinearLayout lvFocus = (LinearLayout) findViewById(MenuKeys[i]);
			if (lvFocus.isFocused()) {
				str = (String) lvFocus.getContentDescription();
				isFocusedMenu = true;
				break;
			}
		}

		// A focused bottom button overrides a focused top key. If nothing is focused, bottomStr
		// stays null, and focus later goes to the first bottom button with a null content
		// description, if there is one.
		for (int i = 0; i < BottomDrawingKey.length; i++) {
			LinearLayout lvBottomFocus = (LinearLayout) findViewById(BottomDrawingKey[i]);
			if (lvBottomFocus != null) {
				if (lvBottomFocus.isFocused()) {
					bottomStr = (String) lvBottomFocus.getContentDescription();
					isFocusedMenu = false;
					break;
				}
			}
		}

		// Values 1 and 3 are Surface.ROTATION_90 and ROTATION_270, the same test setData uses.
		int orientation = wm.getDefaultDisplay().getOrientation();
		boolean isPortrait = (orientation == 1 || orientation == 3) ? false
				: true;
		mImageData.setPortrait(isPortrait);
		refreshSrcImageRect();

		// Same order as the first setup: canvas size, then top bar, then bottom menu (which needs
		// the new bar), then hover.
		setCanvasSize();
		initCustombar();
		initButtons();
		setHoverBtns();
		// isDrawing is true only after a DOWN or MOVE, which also set mCurMotionEvent; sending
		// that copy as ACTION_UP ends the stroke that the rotation cut off.
		if (isDrawing) {
			mCurMotionEvent.setAction(MotionEvent.ACTION_UP);
			mCanvasView.dispatchTouchEvent(mCurMotionEvent);
		}
		// Reopens any popup with the new layout, and repaints the new pen icon and swatch from the
		// cached style and color.
		refreshPopupState();
		refreshMenuIcon();
		buttonPopupState();
		updateModeState();

		// Keeps the picker on the new canvas: in portrait, an x of 900 on an 800-wide rect becomes
		// 600; in landscape, a y of 500 on a 480-high rect becomes 380.
		Point pt = mCanvasView.getColorPickerViewOffset();
		if (isPortrait) {
			if (pt.x > mSrcImageRect.width()) {
				pt.x = mSrcImageRect.width() - 200;
			}
		} else {
			if (pt.y > mSrcImageRect.height()) {
				pt.y = mSrcImageRect.height() - 100;
			}
		}
		mCanvasView.setColorPickerViewOffset(pt.x, pt.y);

		if (isFocusedMenu) {
			for (int j = 0; j < MenuKeys.length; j++) {
				newFocus = (LinearLayout) findViewById(MenuKeys[j]);
				if (TextUtils.equals(str, newFocus.getContentDescription())) {
					newFocus.requestFocus();
					break;
				}
			}
		} else {
			for (int k = 0; k < BottomDrawingKey.length; k++) {
				newFocus = (LinearLayout) findViewById(BottomDrawingKey[k]);
				if (TextUtils.equals(bottomStr, newFocus.getContentDescription())) {
					newFocus.requestFocus();
					break;
				}
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	public void refreshPopupState() {
		int mSettingPopupStatus = 0;
		// Remembers which popup was open (1 for pen, 2 for eraser), closes it, then reopens it
		// with the layout for the current orientation; toggling after the close shows it.
		if (mCanvasView.isSettingViewVisible(1)) {
			mSettingPopupStatus = 1;
		} else if (mCanvasView
				.isSettingViewVisible(2)) {
			mSettingPopupStatus = 2;
		}

		closeSettingView();

		if (mSettingPopupStatus == 1) {
			if (mCanvasView.isShown()) {
				setPopupLayoutParam(10);
				mCanvasView.setSettingViewSizeOption(
						1,
						2);
				mCanvasView
						.toggleShowSettingView(1);
			}
		} else if (mSettingPopupStatus == 2) {
			if (mCanvasView.isShown()) {
				setPopupLayoutParam(11);
				mCanvasView.setSettingViewSizeOption(
						2,
						0);
				mCanvasView
						.toggleShowSettingView(2);
			}
		}

	}

	public void refreshMenuIcon() {
		mCanvasView.getSettingStrokeInfo();

		// Repaints the freshly built bottom menu views from penStyle and penColor, which the
		// stroke listener keeps up to date.
		switch (penStyle) {
		case 0:
			if (mPenImage != null) {
				mPenImage.setBackgroundResource(R.drawable.bt_penmode_pen_pen_icon2);
			}
			break;
		case 6:
			if (mPenImage != null) {
				mPenImage
						.setBackgroundResource(R.drawable.bt_penmode_pen_brush_icon);
			}
			break;
		case 7:
			if (mPenImage != null) {
				mPenImage
						.setBackgroundResource(R.drawable.bt_penmode_pen_brush_2_icon);
			}
			break;
		case 1:
			if (mPenImage != null) {
				mPenImage
						.setBackgroundResource(R.drawable.bt_penmode_pen_pencil_icon);
			}
			break;
		case 2:
			if (mPenImage != null) {
				mPenImage
						.setBackgroundResource(R.drawable.bt_penmode_pen_marker_icon);
			}
			break;
		}

		if (mPenColorImage != null) {
			mPenColorImage.setBackgroundColor(penColor | 0xFF000000);
		}
	}

	public void buttonPopupState() {
		// Each icon box shows the pressed background while its setting popup is visible; both
		// views must exist in the current layout.
		View penIcon = findViewById(R.id.pen_icon_Box);
		View eraserIcon = findViewById(R.id.eraser_icon_Box);
		if (mCanvasView.isSettingViewVisible(1)) {
			penIcon.setBackgroundResource(R.drawable.drawing_btn_bg_press);
		} else {
			penIcon.setBackgroundResource(R.drawable.j_bottom_submenu_drawing_press_bg);
		}

		if (mCanvasView.isSettingViewVisible(2)) {
			eraserIcon.setBackgroundResource(R.drawable.drawing_btn_bg_press);
		} else {
			eraserIcon.setBackgroundResource(R.drawable.j_bottom_submenu_drawing_press_bg);
		}
	}

	public void setCanvasSize() {
		// Sizes the canvas container to the preview rect with the orientation's top margin, then
		// replaces the hidden overlay image view that finish later fills.
		int nCurWidth = mSrcImageRect.right - mSrcImageRect.left;
		int nCurHeight = mSrcImageRect.bottom - mSrcImageRect.top;

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCanvasContainer
				.getLayoutParams();
		layoutParams.height = nCurHeight;
		layoutParams.width = nCurWidth;
		if (mImageData.isPortrait()) {
			layoutParams.topMargin = mImageData.mMarginPort;
		} else {
			layoutParams.topMargin = mImageData.mMarginLand;
		}

		layoutParams.height = nCurHeight;
		layoutParams.gravity = Gravity.CENTER;

		mCanvasContainer.setLayoutParams(layoutParams);
		mCanvasContainer.removeView(mImageView);
		mImageView = null;
		mImageView = new ImageView(this);
		mCanvasContainer.addView(mImageView, layoutParams);
		mImageView.setVisibility(View.INVISIBLE);
	}

	private void closeSettingView() {
		// Closes at most one popup, checking the pen popup first.
		if (mCanvasView.isSettingViewVisible(1)) {
			mCanvasView.showSettingView(1,
					false);
		} else if (mCanvasView
				.isSettingViewVisible(2)) {
			mCanvasView.showSettingView(
					2, false);
		}
	}

	// Refreshes the enabled state of the undo, redo and save buttons
	public void refreshUndoRedoBtnState() {
		// Undo stays enabled while anything can be undone or redone, but save needs undoable
		// history. For example, after undoing every stroke: undo enabled, save disabled and its
		// label at half alpha, redo enabled.
		if (mCanvasView.isUndoable()) {
			mUndo.setEnabled(true);
			mUndoImg.setEnabled(true);
			mSaveBtn.setEnabled(true);
			TextView tView = (TextView) mSaveBtn
					.findViewById(R.id.custom_bar_save_text);
			if (tView != null) {
				tView.setAlpha(1.0f);
			}
			ImageView iv = (ImageView) mSaveBtn
					.findViewById(R.id.custom_bar_save_image);
			if (iv != null) {
				iv.setEnabled(true);
			}
		} else {
			if (mCanvasView.isRedoable()) {
				mUndo.setEnabled(true);
				mUndoImg.setEnabled(true);
			} else {
				mUndo.setEnabled(false);
				mUndoImg.setEnabled(false);
			}

			mSaveBtn.setEnabled(false);
			TextView tView = (TextView) mSaveBtn
					.findViewById(R.id.custom_bar_save_text);
			if (tView != null) {
				tView.setAlpha(0.5f);
			}
			ImageView iv = (ImageView) mSaveBtn
					.findViewById(R.id.custom_bar_save_image);
			if (iv != null) {
				iv.setEnabled(false);
			}
		}
		// Redo always follows the canvas directly, whatever branch ran above.
		mRedo.setEnabled(mCanvasView.isRedoable());
		mRedoImg.setEnabled(mCanvasView.isRedoable());
	}

	private void updateModeState() {
		// Only the pen and eraser buttons are passed; the other button slots are null.
		SPenSDKUtils.updateModeState(mCanvasView, null, null, mBottomCustomMenu
				.getButton(R.id.j_bottom_submenu_pen), mBottomCustomMenu
				.getButton(R.id.j_bottom_submenu_eraser), null, null, null,
				null, null);
	}

	/**
	 * Fits the image inside the screen using the smaller scale factor and keeps its aspect ratio.
	 * For example, a 1080x1920 screen with a 150 top area and a 200 bottom menu leaves 1080x1570;
	 * a 4000x3000 image gives ratios 0.27 and about 0.52, so 0.27 is used, giving 1080 wide and
	 * (int)(0.5 + 810.0) = 810 high.
	 */
	Rect getMaximumCanvasRect(Rect rectImage, int nMarginWidth, int nMarginHeight) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		int menuMargin = 0;
		int topMargin = Constants.getPenActionBarHeight(mImageData.isPortrait())
				+ Constants.getStatusBarHeight(mImageData.isPortrait());
		int botoomMenuSize = Constants.getPenBottomViewHeight();

		int nScreenWidth = displayMetrics.widthPixels + nMarginWidth;
		int nScreenHeight = displayMetrics.heightPixels + (menuMargin - topMargin - botoomMenuSize);

		int nImageWidth = rectImage.right - rectImage.left;
		int nImageHeight = rectImage.bottom - rectImage.top;

		float fResizeWidth = (float) (nScreenWidth) / (float) nImageWidth;
		float fResizeHeight = (float) (nScreenHeight) / (float) nImageHeight;

		float fResizeRatio = 0.0f;
		if (fResizeWidth > fResizeHeight) {
			fResizeRatio = fResizeHeight;
		} else {
			fResizeRatio = fResizeWidth;
		}
		int nResizeWidth = (int) (nImageWidth * fResizeRatio);
		int nResizeHeight = (int) (0.5 + (float) (nResizeWidth * nImageHeight)
				/ (float) nImageWidth);

		return new Rect(0, 0, nResizeWidth, nResizeHeight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Remembers which top-bar key had focus when Enter went down, so onKeyUp only acts on a
		// key that was focused at both down and up.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			for (int i = 0; i < MenuKeys.length; i++) {
				LinearLayout iv = (LinearLayout) findViewById(MenuKeys[i]);
				if (iv == null) {
					QuramUtil.LogD("onKeyUp iv null");
				} else {
					if (iv.isFocused()) {
						mDownLayout = iv;
						return super.onKeyDown(keyCode, event);
					}
				}
			}

			// With no top-bar key focused, Enter is left to onKeyUp, which sends it to the bottom
			// menu for the current Mode.
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with nothing to undo cancels. Otherwise it first closes an open popup, and only
		// when no popup is open does it apply the strokes through doDone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mCanvasView.isUndoable()) {
				Intent intent = new Intent(PenActivity.this,
						PhotoRetouching.class);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				return true;
			} else {

				if (mCanvasView
						.isSettingViewVisible(1)) {
					closeSettingView();
					return false;
				} else if (mCanvasView
						.isSettingViewVisible(2)) {
					closeSettingView();
					return false;
				}

				doDone();
				return false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			for (int i = 0; i < MenuKeys.length; i++) {
				LinearLayout iv = (LinearLayout) findViewById(MenuKeys[i]);
				if (iv == null) {
					QuramUtil.LogD("onKeyUp iv null");
				} else {
					if (iv.isFocused()) {
						// Turns the key press into a synthetic touch DOWN and UP at (0,0) on the
						// focused key; the extra layout key (index 2) gets only the UP.
						if (mDownLayout != null && mDownLayout.getId() == iv.getId()) {
							QuramUtil.LogD("MenuKeys : " + i);
							long upTime = SystemClock.uptimeMillis();
							long eventTime = SystemClock.uptimeMillis();
							MotionEvent e = MotionEvent.obtain(upTime,
									eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
							// The extra layout key only gets the up event
							if( i != 2 )
								iv.dispatchTouchEvent(e);
							upTime = SystemClock.uptimeMillis();
							eventTime = SystemClock.uptimeMillis();
							e = MotionEvent.obtain(upTime, eventTime,
									MotionEvent.ACTION_UP, 0, 0, 0);
							if (e != null) {
								iv.dispatchTouchEvent(e);
							}
							mDownLayout = null;
						}
						return super.onKeyUp(keyCode, event);
					}
				}
			}
			// Reached only when no top-bar key is focused; the bottom menu handles the key for the
			// current Mode value.
			onFrameKeyUp(keyCode, event);
		}

		return super.onKeyUp(keyCode, event);
	}

	private boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

			mBottomCustomMenu.onKeyBottomButton(Mode.get());
		}
		// Always true; onKeyUp ignores the returned value.
		return true;
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private BottomButtonListener.TouchInterface getTouchInterface() {
		return new BottomButtonListener.TouchInterface() {
			@Override
			public void TouchFunction(View v, MotionEvent event) {
				// Acts only on ACTION_UP while the button still reports itself pressed.
				if (v.isPressed() && event.getAction() == MotionEvent.ACTION_UP) {
					drawingTouch(v);
				}
			}
		};
	}

	private void drawingTouch(View v) {
		// The first tap on pen or eraser switches the canvas mode and hides that popup; a tap
		// while already in that mode toggles the tool's setting popup instead.
		switch (v.getId()) {
		// Back clears both selections and then applies or cancels through doDone.
		case R.id.j_bottom_submenu_drawing_back:
			mBottomCustomMenu.getButton(R.id.j_bottom_submenu_pen)
					.setSelected(false);
			mBottomCustomMenu.getButton(R.id.j_bottom_submenu_eraser)
					.setSelected(false);
			doDone();
			break;
		case R.id.j_bottom_submenu_pen:
			mBottomCustomMenu.getButton(R.id.j_bottom_submenu_eraser)
					.setSelected(false);
			setPopupLayoutParam(10);

			if (mCanvasView.getCanvasMode() == 10) {

				mCanvasView.setSettingViewSizeOption(
						1,
						2);
				mCanvasView
						.toggleShowSettingView(1);
				buttonPopupState();
			} else {
				mCanvasView.setCanvasMode(10);
				mCanvasView.showSettingView(
						1, false);
				buttonPopupState();
			}
			break;
		case R.id.j_bottom_submenu_eraser:
			mBottomCustomMenu.getButton(R.id.j_bottom_submenu_pen).setSelected(
					false);
			setPopupLayoutParam(11);

			if (mCanvasView.getCanvasMode() == 11) {

				mCanvasView.setSettingViewSizeOption(
						2,
						0);
				mCanvasView
						.toggleShowSettingView(2);
				buttonPopupState();
			} else {
				mCanvasView.setCanvasMode(11);
				mCanvasView.showSettingView(
						2, false);
				buttonPopupState();
			}
			break;
		}
		// After a side-button click, the popup that the click opened is closed again; the flag is
		// then cleared whatever case ran.
		if (mCalledFromHoverBtn)
			closeSettingView();
		updateModeState();
		mCalledFromHoverBtn = false;
	}

	private class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					// When setData fails it has already called finish, so no views are built.
					if (setData(((Activity) mContext).getIntent())) {
						setCanvasView();
						initCustombar();
						initButtons();
						setHoverBtns();
					}
				}
			});

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Long press asks for confirmation and then undoes or redoes the whole history, counting the
	 * steps so that the next short click on the other button can reverse all of them at once.
	 */
	View.OnLongClickListener undoNredoBtnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(
					PenActivity.this);
			if (v.getId() == mUndo.getId()) {
				dlgBuilder.setTitle(R.string.undoall);
				dlgBuilder.setMessage(R.string.alert_dialog_undoall);

				dlgBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
								// With nothing to undo, confirming undo-all cancels the activity
								// through the cancel listener with no view.
								if (mCanvasView.isUndoable() == true) {
									undoallFlag = true;
									redoallFlag = false;
									mUndoCnt = 0;
									mRedoCnt = 0;
									while (mCanvasView.isUndoable()) {
										mCanvasView.undo();
										mUndoCnt++;
									}
								} else {
									mCancelListener.onClick(null);
								}
							}
						});

			} else if (v.getId() == mRedo.getId()) {

				dlgBuilder.setTitle(R.string.redoall);
				dlgBuilder.setMessage(R.string.alert_dialog_redoall);
				dlgBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
								undoallFlag = false;
								redoallFlag = true;
								mUndoCnt = 0;
								mRedoCnt = 0;
								while (mCanvasView.isRedoable()) {
									mCanvasView.redo();
									mRedoCnt++;
								}
							}
						});
			}

			dlgBuilder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlg, int whichButton) {
							return;

						}
					});

			if (dlgBuilder != null) {
				AlertDialog dlg = dlgBuilder.create();
				dlg.show();
			}
			return true;
		}
	};

	/**
	 * At most one flag is true after a long press; each click of either button clears both flags
	 * and the counts.
	 */
	private boolean undoallFlag = false;
	private boolean redoallFlag = false;
	private int mUndoCnt = 0;
	private int mRedoCnt = 0;

	View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// After a redo-all of, say, 3 steps, one undo click undoes all 3; otherwise it undoes
			// one step. With nothing to undo, the click cancels the activity.
			if (v.getId() == mUndo.getId()) {
				if (mCanvasView.isUndoable() == true) {
					if (redoallFlag == true) {
						while (mRedoCnt > 0) {
							mCanvasView.undo();
							mRedoCnt--;
						}
					} else {
						mCanvasView.undo();
					}
					undoallFlag = false;
					redoallFlag = false;
					mUndoCnt = 0;
					mRedoCnt = 0;
				} else {
					mCancelListener.onClick(null);
				}
			} else if (v.getId() == mRedo.getId()) {

				// Mirror of undo: after an undo-all, one redo click redoes the counted number of
				// steps.
				if (undoallFlag == true) {
					while (mUndoCnt > 0) {
						mCanvasView.redo();
						mUndoCnt--;
					}
				} else {
					mCanvasView.redo();
				}
				undoallFlag = false;
				redoallFlag = false;
				mUndoCnt = 0;
				mRedoCnt = 0;
			}

			// Undo is left enabled after every click; redo follows the canvas.
			mUndo.setEnabled(true);
			mUndoImg.setEnabled(true);
			mRedo.setEnabled(mCanvasView.isRedoable());
			mRedoImg.setEnabled(mCanvasView.isRedoable());
		}
	};

	View.OnClickListener saveBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	/**
	 * The top-bar key that was focused at Enter down; onKeyUp clears it after the synthetic tap.
	 */
	private LinearLayout mDownLayout = null;
	private final String TAG = "PenActivity";

	// Keeps the hover dialog between the action bar and the bottom menu
	public Point getHoverDialogPosition(View v) {
		// y is tested first against the bottom limit, canvas height minus bottom view height minus
		// 100, then against the top limit, action bar height plus 50; x is kept as the view's
		// screen position.
		Point ret = new Point();
		int x = 0;
		int y = 0;
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		x = loc[0];
		y = loc[1];
		if (mImageData.isPortrait()) {
			if (y >= Constants.getCanvasHeightPortraitMain()
					- Constants.getBottomViewHeight() - 100)
				y = Constants.getCanvasHeightPortraitMain() - Constants.getBottomViewHeight() - 100;
			else if (y <= Constants.getActionBarHeight(mImageData.isPortrait()) + 50)
				y = Constants.getActionBarHeight(mImageData.isPortrait()) + 50;
		} else {
			if (y >= Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight() - 100)
				y = Constants.getCanvasHeightLandscapeMain() - Constants.getBottomViewHeight() - 100;
			else if (y <= Constants.getActionBarHeight(mImageData.isPortrait()) + 50)
				y = Constants.getActionBarHeight(mImageData.isPortrait()) + 50;
		}
		ret.set(x, y);
		return ret;
	}

	public void closeHoverDialog() {
		if (mHoverDialog != null) {
			if (mHoverDialog.isShowing()) {
				mHoverDialog.dismiss();
			}
		}
		// The reference is dropped even when the dialog was already hidden, so the next hover
		// creates a new one.
		mHoverDialog = null;
	}

	public void showHoverDialog(View v) {
		// A new dialog is made only when none is showing, so HOVER_MOVE events while it is shown
		// do not stack dialogs. The view must have a content description; the hover listener
		// checks this.
		if (mHoverDialog == null || !(mHoverDialog.isShowing())) {
			mHoverDialog = new HoverDialog(this);
			mHoverDialog.setContentDescription(v.getContentDescription()
					.toString());
			Point p = getHoverDialogPosition(v);

			mHoverDialog.setStartPoint(p.x, p.y);
			mHoverDialog.show();
		}
	}

	View.OnHoverListener mHoverListener = new View.OnHoverListener()

	{
		// Returns true for every hover event, including on views without a content description, so
		// the hover is consumed either way.
		public boolean onHover(View v, MotionEvent event) {
			QuramUtil.LogD("devuser, onHover, MultiGridActivity");
			if (v.getContentDescription() != null) {
				QuramUtil
						.LogD("devuser, if-...!=null, onHover, MultiGridActivity");
				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
				case MotionEvent.ACTION_HOVER_MOVE:
					showHoverDialog(v);
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					closeHoverDialog();
					break;
				default:
					break;
				}
			}
			return true;
		}
	};
	public View.OnHoverListener getHoverListener() {
		return mHoverListener;
	}
	
	public void setHoverBtns() {
		// In portrait every top-bar key gets hover handling; undo and redo get it in both
		// orientations. Needs the bar from initCustombar.
		int orientation = getWindowManager().getDefaultDisplay().getOrientation();
		boolean isPortrait = (orientation == 1 || orientation == 3) ? false
				: true;

		if (isPortrait) {
			for (int i = 0; i < MenuKeys.length; i++) {
				LinearLayout ll = (LinearLayout) findViewById(MenuKeys[i]);
				QuramUtil.setHovering(mContext, ll);
			}
		}
		QuramUtil.setHovering(mContext, mUndo);
		QuramUtil.setHovering(mContext, mRedo);
	}

}
