/*
 * Runs a text-signature editor: it takes an image buffer index and size from the launching intent,
 * shows a fitted copy of that image behind an SCanvasView, and lets the user type into an EditText
 * whose font, size, color and alignment follow the canvas text setting panel through listeners.
 * Setup is posted to the UI thread in a fixed order (setData, layout sizing, setCanvasView,
 * initCustombar, initButtons), and rotation reruns the sizing and bar building. On done, the text
 * is drawn into a large offscreen bitmap, cropped to its drawn pixels with padding, stored in
 * CommonInputData, and its index, text, bounds and color are returned as the result.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.sec.clipboard.ClipboardExManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.sdraw.TextSettingInfo;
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
import com.samsung.spensdk.applistener.SettingTextChangeListener;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.CommonInputData;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.HashMap;

public class SignatureTextActivity extends Activity {
	/**
	 * Default NFC adapter, or null on devices without NFC; every use is null-checked. It clears
	 * the push message in onCreate and routes tag intents to this activity while it is resumed, so
	 * onNewIntent can drop them.
	 */
	private NfcAdapter nfcAdapter;
	private Context mContext;
	
	private SCanvasView mCanvasView;
	private RelativeLayout mCanvasContainer;
	private RelativeLayout mSettingContainer;
	private FrameLayout mSignatureContainer;
	private LinearLayout mEditTextContainer;
	private FrameLayout mEditTextParent;

	/**
	 * Ids of the custom bar items that Enter or D-pad center can activate. onKeyDown and onKeyUp
	 * scan them in this order, and onKeyUp sends the item at index 2 (the extra layout) only
	 * ACTION_UP, so the order must stay in step with that check.
	 */
	private int[] MenuKeys= new int[] {
			R.id.custom_bar_home_key,
			R.id.custom_bar_multigrid,
			R.id.custom_bar_extra_layout,
			R.id.custom_bar_cancel,
			R.id.custom_bar_done, 
			R.id.custom_bar_save,
		};
	
    /**
     * Vertical offset given to setColorPickerViewOffset when the canvas initialises, after
     * rotation, and when closeSettingView finds the picker on; setPopupLayoutParam sets the offset
     * to 1 instead.
     */
    private final int COLOR_PICKER_VIEW_Y = 50;
	
	private SignatureCustomBar mCustomBar;
	
	/** Image data */
	private int mCommonInpuDataIndex = 0;
	/**
	 * Created once by setData, which skips construction when this is already set; rotation changes
	 * only its portrait flag through setPortrait.
	 */
	private ImageData mImageData;
	/**
	 * Source pixels and sizes for the image under the signature: the full-size ARGB buffer and its
	 * dimensions, the fitted sizes for portrait and landscape computed by setData, a top margin
	 * for each orientation, and one draw bitmap scaled for the orientation at construction time.
	 */
	public class ImageData{
		private int[] mImageBuff = null; 
		private int mImageWidth = 0;
		private int mImageHeight = 0;
		private int mPrePWidth = 0;
		private int mPrePHeight = 0;
		private int mPreLWidth = 0;
		private int mPreLHeight = 0;

		private Bitmap mDrawBitmap;
		
		private boolean isPortrait = false;

		private int mMarginPort = 0;
		private int mMarginLand = 0;
		
		/**
		 * Builds an ARGB_8888 bitmap from buff at wdt x hgt and scales it to the size for the
		 * orientation given by flag. For example a 2000x1000 buffer with portrait size 720x360 and
		 * flag true gives a 720x360 draw bitmap and mSrcImageRect (0,0,720,360).
		 * Bitmap.createBitmap throws IllegalArgumentException for non-positive sizes or a buffer
		 * shorter than wdt*hgt; then the error is logged, the activity is finished and mDrawBitmap
		 * stays null.
		 */
		public ImageData(final  int[] buff,  final int wdt, final int hgt,  final int p_wdt, final int p_hgt, final int l_wdt, final int l_hgt, boolean flag, int marginPort, int marginLand){
			this.mImageBuff = buff;
			this.mImageWidth = wdt;
			this.mImageHeight  = hgt;
			this.mPrePWidth = p_wdt;
			this.mPrePHeight = p_hgt;
			this.mPreLWidth = l_wdt;
			this.mPreLHeight = l_hgt;
			
			isPortrait = flag;
			
			mMarginPort = marginPort;
			mMarginLand = marginLand;
			
			int bitmapWidth;
			int bitmapHeight;
			if (isPortrait) {
				bitmapWidth = p_wdt;
				bitmapHeight = p_hgt;
			}else{
				bitmapWidth = l_wdt;
				bitmapHeight = l_hgt;
			}
			
			try {
				mDrawBitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(mImageBuff, wdt, hgt, Bitmap.Config.ARGB_8888), bitmapWidth, bitmapHeight, true);
			} catch (IllegalArgumentException e) {
				QuramUtil.LogE("Bitmap creating FAILED in pen mode");
				finish();
			}
			
			// Writes the enclosing activity's mSrcImageRect, which setCanvasSize uses as the
			// canvas container size; it matches the draw bitmap size chosen above.
			mSrcImageRect = new Rect(0,0,bitmapWidth,bitmapHeight);
		}
		
		/**
		 * Only flips the flag: getWidth and getHeight switch to the other orientation's size, but
		 * mDrawBitmap keeps the size it was scaled to in the constructor.
		 */
		public void setPortrait(boolean port){
			isPortrait = port;
		}
		
		public boolean isPortrait(){
			return isPortrait;
		}
		
		public Bitmap getDrawBitmap(){
			return mDrawBitmap;
		}
		
		/**
		 * Fitted width for the current orientation as computed by setData; getHeight follows the
		 * same rule.
		 */
		public int getWidth() {
			return (isPortrait)? mPrePWidth : mPreLWidth;
		}
		
		public int getHeight() {
			return (isPortrait)? mPrePHeight : mPreLHeight;
		}
	}
	
	/**
	 * Static, so the four styles of each family are loaded from assets once per process by
	 * initButtons and then shared by every instance; both arrays are indexed by the TYPEFACE_
	 * constants 0 to 3.
	 */
	private static Typeface[] mSerif = null;
	private static Typeface[] mRobot = null;
	/**
	 * Text type codes from the canvas text setting. Codes 0 to 3 are used as the style index
	 * directly; codes 4 to 7 mean the same four styles plus underline, so the listeners subtract 4
	 * and set UNDERLINE_TEXT_FLAG. For example type 5 gives style 1, bold, with underline.
	 */
	private static final int TYPEFACE_REGULAR = 0;
	private static final int TYPEFACE_BOLD = 1;
	private static final int TYPEFACE_ITALIC = 2;
	private static final int TYPEFACE_BOLD_ITALIC = 3;
	private static final int TOTAL_FONT_TYPEFACE = 4;
	
	/**
	 * EditText widths in dp, turned into pixels as value * densityDpi / DENSITY_DEFAULT; at 320
	 * dpi the portrait width 350 becomes 700 px and the landscape width 620 becomes 1240 px.
	 */
	private static int EDITTEXT_PORTRAIT_WIDTH = 350;
	private static int EDITTEXT_LANDSCAPE_WIDTH = 620;
	private static int EDITTEXT_LANDSCAPE_WIDTH_SYSTEMUI = 580; 
	
	/**
	 * Last stroke style and color reported by mSettingStrokeChangeListener, kept so
	 * refreshMenuIcon can redraw the pen icons after rotation; style 4 is never stored.
	 */
	private int penStyle= 0;
	private int penColor= 0;

	/**
	 * Pixel size of the canvas container; set by the ImageData constructor and recomputed by
	 * refreshSrcImageRect on rotation.
	 */
	private Rect mSrcImageRect = null;
	
	/**
	 * Rebuilds the rectangle from the fitted size of the current orientation; it does nothing
	 * until setData has created mImageData.
	 */
	private void refreshSrcImageRect() {
		if(mImageData != null ){
			mSrcImageRect = new Rect(0, 0, mImageData.getWidth(), mImageData.getHeight());
		}
	}
	private LayoutInflater mInflater;
	private LinearLayout[] mMoreBtn;
	private Dialog mMoreDialog;
	
	private EditText mEditText;
	private View mPenColorImage;
	private View mPenStyleImage;	
	private View mBottomTextUnderline;
	private View mBottomPenUnderline;
	private View mCustomBarTextUnderline;
	private LinearLayout mButtonMenu;
	
	/**
	 * Area left for the canvas in each orientation, filled by setData as the main canvas size
	 * minus the top action bar and the bottom signature view; used both to fit the image and to
	 * size the main frame.
	 */
	private int mLandCanvasWidth = 0;
	private int mLandCanvasHeight = 0;
	
	private int mPortCanvasWidth = 0;
	private int mPortCanvasHeight = 0;
	
	/**
	 * Inclusive bounds of the drawn pixels that getResultBitmap finds in the rendered text bitmap,
	 * before padding is added; doDone returns them to the caller.
	 */
	private int mResultSx;
	private int mResultSy;
	private int mResultEx;
	private int mResultEy;
	
	private final float MIN_TEXT_SIZE = Constants.getSignatureMinTextSize();
	
	/**
	 * Style flags mirrored from the canvas text setting by the init and setting listeners.
	 * getResultOrgBitmap reads isMonoSpace, isItalic and isBold because a monospace face takes its
	 * bold and italic look from the Paint rather than from a loaded typeface.
	 */
	private boolean isMonoSpace = false;
	private boolean isItalic = false;
	private boolean isBold = false;
	/**
	 * True when the last layout pass saw the soft keyboard taller than the orientation's
	 * predictive-text offset; it chooses the upward shift of the edit box and is exposed through
	 * isPredictiveText.
	 */
	private boolean ispredictiveText  = false;
	/**
	 * Extra text-size factor applied only in portrait, in onInitialized, onTextSizeChanged and
	 * onConfigurationChanged.
	 */
	float mConfigTextScale = Constants.getSignatureTextScale();
	/**
	 * Text and pen colors passed in as intent extras, defaulting to -1, which as an ARGB int is
	 * opaque white. The text color is updated by onTextColorChanged and returned to the caller by
	 * doDone and doCancel.
	 */
	private int mBottomTextUnderLineColor = -1;
	private int mBottomPenUnderLineColor = -1;
	private int mPreviousColor = -1;
	/**
	 * App-wide Mode value saved in onPause; onResume writes it back if it changed while paused. -1
	 * means nothing has been saved yet.
	 */
	private int mTempMode = -1;
	/**
	 * Mode code passed to setPopupLayoutParam when the color picker turns on, selecting the
	 * full-size, bottom-anchored layout for the setting container.
	 */
	private final int SCANVAS_MODE_INPUT_COLORPICKER = 9;
	private ImageView mImageView = null;	
	
	/**
	 * On finger lift in the edit box, leaves color picker mode and hides any open setting panel.
	 * Returning false lets the EditText still handle the touch for cursor placement and the
	 * keyboard.
	 */
	View.OnTouchListener mTextTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			QuramUtil.LogD("Ilan, SignatureTextActivity : mTextTouchListener : ");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				mCanvasView.setColorPickerMode(false);
				closeSettingView();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Last DOWN or MOVE event and whether a gesture is in progress, as recorded by
	 * mCanvasTouchListener; onConfigurationChanged reads them to close an open gesture with a
	 * synthetic ACTION_UP.
	 */
	private MotionEvent mCurMotionEvent = null;
	private boolean isDrawing = false;
	private View.OnTouchListener mCanvasTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isDrawing = true;
				mCurMotionEvent  = e;
				break;
			case MotionEvent.ACTION_MOVE:
				isDrawing = true;
				mCurMotionEvent  = e;
				break;				
			case MotionEvent.ACTION_CANCEL:
				isDrawing = false;
				break;
			case MotionEvent.ACTION_UP:
				isDrawing = false;
				break;
			}
			return false;
		}
	};
	
	/**
	 * Runs once the SCanvasView is ready: sets hover pointer options, turns off zoom and scroll
	 * drawing, puts the fitted image behind the canvas, and then copies the canvas text settings
	 * into the EditText so the editable preview starts with the same color, size, typeface,
	 * underline and alignment. The color comes from the intent rather than from the canvas, and is
	 * pushed into the canvas setting as well.
	 */
	SCanvasInitializeListener mSCanvasInitializeListener = new SCanvasInitializeListener() {

		@Override
		public void onInitialized() {
			mCanvasView.setSCanvasHoverPointerStyle(3);
			mCanvasView.setSCanvasHoverPointerShowOption(1);
			mCanvasView.setColorPickerViewOffset(1, COLOR_PICKER_VIEW_Y);
			mCanvasView.setEnableMultiTouch(true);
			mCanvasView.setCanvasZoomEnable(false);
			mCanvasView.setScrollDrawing(false);
			mCanvasView.setDrawable(false);
			mCanvasView.setTouchEventDispatchMode(true);
			mCanvasView.setBackgroundImageExpress(mImageData.getDrawBitmap());
			
			if(mCustomBarTextUnderline != null){
				mCustomBarTextUnderline.setBackgroundColor( mBottomTextUnderLineColor );
			}

			TextSettingInfo info = mCanvasView.getTextSettingInfo();
			if ( info != null ) {

				info.setTextColor(mBottomTextUnderLineColor);
				mEditText.setTextColor(mBottomTextUnderLineColor);
				mBottomTextUnderline.setBackgroundColor(mBottomTextUnderLineColor);
				// Canvas text size is scaled by display density, and by mConfigTextScale in
				// portrait; for example size 20 at density 2.0 gives 40, and with a portrait scale
				// of 1.5 gives 60.
				float textSize = info.getTextSize() *  getResources().getDisplayMetrics().density;
				if ( mImageData.isPortrait() ) {
					textSize *= mConfigTextScale;
				}
				mEditText.setTextSize(textSize);
				
				// 1. text type set : Font type selection by SPen.
				int typeFace = info.getTextType();
				Typeface tf = null;
				// The family is chosen by substring and the order of tests matters: "SansMono" is
				// tested before "Sans" because it contains it, and a name containing both "Sans"
				// and "Serif" takes the Sans branch. Type codes 4 to 7 are reduced by 4 before
				// indexing the static arrays, so type 6 picks index 2, the italic face. A null
				// name leaves tf null, the platform default face.
				String fontName = info.getTextFont();
				if ( fontName == null ) {
					// default
					tf =  null;
				} else if ( fontName.contains("SansMono")) {
					tf = Typeface.MONOSPACE;
					isMonoSpace = true;
				} else if ( fontName.contains("Sans")) {
					int index = typeFace;
					if ( index > 3 )
						index -= 4;
					tf =  mRobot[index];
					isMonoSpace = false;
				} else if ( fontName.contains("Serif")) {
					int index = typeFace;
					if ( index > 3 )
						index -= 4;
					tf = mSerif[index];
					isMonoSpace = false;
				}

				// Codes above 3 turn underline on and pass code minus 4 as the style; codes 0 to 3
				// clear underline. XOR is applied only after checking that the bit is set, since
				// XOR on a clear bit would turn underline on.
				int flag = 0;
				// 2. text type set : Font decoration selection by SPen.
				if ( typeFace > 3 ) {
					flag = typeFace - 4;
					if ( flag == TYPEFACE_REGULAR ) {
						isBold = false;
						isItalic = false;
					} else if ( flag == TYPEFACE_BOLD ) {
						isBold = true;
						isItalic = false;
					} else if ( flag == TYPEFACE_ITALIC ) {
						isBold = false;
						isItalic = true;
					} else if ( flag == TYPEFACE_BOLD_ITALIC ) {
						isBold = true;
						isItalic = true;
					}
					
					mEditText.setTypeface(tf, flag);
					mEditText.setPaintFlags(mEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				} else {
					if ( ( mEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG ) == Paint.UNDERLINE_TEXT_FLAG ) {
						flag = mEditText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG;
					} else {
						flag = mEditText.getPaintFlags();
					}
				
					if ( typeFace == TYPEFACE_REGULAR ) {
						isBold = false;
						isItalic = false;
					} else if ( typeFace == TYPEFACE_BOLD ) {
						isBold = true;
						isItalic = false;
					} else if ( typeFace == TYPEFACE_ITALIC ) {
						isBold = false;
						isItalic = true;
					} else if ( typeFace == TYPEFACE_BOLD_ITALIC ) {
						isBold = true;
						isItalic = true;
					}
					
					mEditText.setTypeface(tf, typeFace);
					mEditText.setPaintFlags(flag);
				}
				
				/* 7. text alignment set : Text align selection by SPen.*/
				if (Layout.Alignment.ALIGN_LEFT == info.getTextAlignment()) {
					// Alignment is compared as a Layout.Alignment value here; any other value
					// leaves the gravity as it was.
					mEditText.setGravity(Gravity.LEFT);
				} else if (Layout.Alignment.ALIGN_CENTER == info.getTextAlignment()) {
					mEditText.setGravity(Gravity.CENTER);
				} else if (Layout.Alignment.ALIGN_RIGHT == info.getTextAlignment()) {
					mEditText.setGravity(Gravity.RIGHT);
				}
				
				mEditText.invalidate();
			}
			
		}
	};
	
	/**
	 * Keeps the custom bar's undo and redo buttons in step with the canvas history on every
	 * change; it relies on mCustomBar, which initCustombar creates.
	 */
	HistoryUpdateListener mHistoryUpdateListener = new HistoryUpdateListener() {		
		public void onHistoryChanged(boolean isUndoable, boolean isRedoable) {
			refreshUndoRedoBtnState();
		}
	};

	/**
	 * Supplies no custom drawable for any pointer kind; each hook returns null.
	 */
	CustomHoverPointerSettingListener mCustomHoverPointerSettingListener = new CustomHoverPointerSettingListener() {
		
		@Override
		public Drawable onHoverPointerDefault(Drawable cursorImg) {
			return null;
		}
		
		@Override
		public Drawable onHoverPointerForText(SettingTextInfo settingTextInfo, Drawable cursorImg) {
			return null;
		}
		
		@Override
		public Drawable onHoverPointerForStroke(SettingStrokeInfo settingStrokeInfo, Drawable cursorImg) {
			return null;
		}
		
		@Override
		public Drawable onHoverPointerForPicker(Drawable cursorImg) {
			return null;
		}
		
		@Override
		public Drawable onHoverPointerForFilling(SettingFillingInfo settingFillingInfo, Drawable cursorImg) {
			return null;
		}
	};
	
	SPenTouchListener mSCanvasTouchListener = new SPenTouchListener() {
		
		@Override
		public boolean onTouchPenEraser(View v, MotionEvent event) {
			closeSettingView();
			return false;
		}
		
		@Override
		public boolean onTouchPen(View v, MotionEvent event) {
			closeSettingView();
			return false;
		}
		
		@Override
		public boolean onTouchFinger(View v, MotionEvent event) {
			closeSettingView();
			return false;
		}
		
		@Override
		public void onTouchButtonUp(View v, MotionEvent event) {
			return;
		}
		
		@Override
		public void onTouchButtonDown(View v, MotionEvent event) {
			closeSettingView();
			return;
		}
	};
	
	/**
	 * Applies a color picked from the canvas to the current stroke setting, but only while the
	 * canvas reports mode 10; in other modes the pick is not handled here.
	 */
	ColorPickerColorChangeListener mColorPickerColorChangeListener = new ColorPickerColorChangeListener() {

		@Override
		public void onColorPickerColorChanged(int color) {
			if(mCanvasView.getCanvasMode() == 10) {
				SettingStrokeInfo strokeInfo = mCanvasView.getSettingViewStrokeInfo();
				if(strokeInfo != null) {
					strokeInfo.setStrokeColor(color);
				}
			}
		}
	};
	
	/**
	 * Choices for what a pen side-button release does. mHoverButtonAction starts at
	 * MENU_SIDEBUTTON_CHANGE_PEN and is not reassigned in this class.
	 */
	private final int MENU_SIDEBUTTON_CHANGE_PEN = 0;
	private final int MENU_SIDEBUTTON_SHOW_SETTING = 1;
	private int mHoverButtonAction = 0;
	private boolean mCalledFromHoverBtn = false;
	
	/**
	 * Mirrors stroke setting changes into the pen icons and underline bar. Colors are forced
	 * opaque by OR-ing 0xFF000000, so 0x00336699 is shown as 0xFF336699, while penColor keeps the
	 * value as reported.
	 */
	SettingStrokeChangeListener mSettingStrokeChangeListener = new SettingStrokeChangeListener() {

		@Override
		public void onClearAll(boolean value) {/* empty */
		}
		
		@Override
		public void onStrokeColorChanged(int color) {
			if(mPenColorImage != null){
				mPenColorImage.setBackgroundColor(color | 0xFF000000);
			}
			if(mCustomBarTextUnderline != null){
				QuramUtil.LogD("mrt, onStrokeColorChanged");
				mCustomBarTextUnderline.setBackgroundColor(color | 0xFF000000);
			}
			penColor = color;
		}
		
		@Override
		public void onStrokeStyleChanged(int style) {
			// Styles 0, 1, 2, 6 and 7 each have an icon; any other style leaves the icon
			// unchanged.
			if(style == 0) {
				if(mPenStyleImage != null)
					mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_pen_icon2);
			} else if(style == 6) {
				if(mPenStyleImage != null)
					mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_brush_icon);
			} else if(style == 7) {
				if(mPenStyleImage != null)
					mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_brush_2_icon);
			} else if(style == 1) {
				if(mPenStyleImage != null)
					mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_pencil_icon);
			} else if(style == 2) {
				if(mPenStyleImage != null)
					mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_marker_icon);
			}
			// style 4 is the eraser
			if(style != 4) {
				penStyle = style;
			}
		}
		
		@Override
		public void onStrokeAlphaChanged(int alpha) {/* empty */
			
		}
		
		@Override
		public void onStrokeWidthChanged(int width) {/* empty */
			
		}
		
		@Override
		public void onEraserWidthChanged(int width) {/* empty */
			
		}
	};
	
	/**
	 * Acts on a side-button release only when a press was seen first, tracked in isPenButtonDown.
	 * In change-pen mode it moves the canvas to the next stroke preset, asking for default presets
	 * when none are saved and including the custom and eraser settings; mCalledFromHoverBtn is set
	 * only if the canvas accepts the new setting. In show-setting mode it closes the open panel.
	 */
	SPenHoverListener mSPenHoverListener = new SPenHoverListener() {
		boolean isPenButtonDown = false;
		
		@Override
		public boolean onHover(View view, MotionEvent event) {
			return false;
		}
		
		@Override
		public void onHoverButtonUp(View view, MotionEvent event) {
			if(isPenButtonDown){
				isPenButtonDown = false;
				if(mHoverButtonAction == MENU_SIDEBUTTON_CHANGE_PEN){
					boolean showDefaultPreset = false;
					if(mCanvasView.getSettingViewPresetNum() <= 0){
						showDefaultPreset = true;
					}
					boolean bIncludeCustomSetting = true;
					boolean bIncludeEraserSetting = true;
					SettingStrokeInfo settingInfo = mCanvasView.getSettingViewNextStrokeInfo(showDefaultPreset, bIncludeCustomSetting, bIncludeEraserSetting);
					
					if (settingInfo != null) {
						if (mCanvasView.setSettingViewStrokeInfo(settingInfo)) {
							mCanvasView.getCanvasMode();
							mCalledFromHoverBtn = true;
						}
					}
				}else if(mHoverButtonAction == MENU_SIDEBUTTON_SHOW_SETTING){
					closeSettingView();
				}
			}
		}
		
		@Override
		public void onHoverButtonDown(View view, MotionEvent event) {
			isPenButtonDown = true;
		}
	};

	/**
	 * While the color picker is on, touch event dispatch on the canvas is switched off and the
	 * setting container is laid out full size at the bottom; when it turns off, dispatch returns
	 * and the container goes back to the top-right layout of mode 12.
	 */
	SCanvasModeChangedListener mSCanvasModeChangedListener = new SCanvasModeChangedListener() {
		
		@Override
		public void onModeChanged(int mode) {

		}
		
		@Override
		public void onMovingModeEnabled(boolean enable) {	
		}
		
		@Override
		public void onColorPickerModeEnabled(boolean enable) {
			mCanvasView.setTouchEventDispatchMode(!enable);
			if(enable) {
				setPopupLayoutParam(SCANVAS_MODE_INPUT_COLORPICKER);
			} else {
				setPopupLayoutParam(12);
			}
		}
	};
	
	/**
	 * Record the last undo-all or redo-all and how many steps it took, so that one tap on the
	 * opposite button reverses the whole batch. For example an undo-all of 3 steps leaves
	 * undoallFlag true and mUndoCnt 3, and a following tap on redo calls redo 3 times; any tap
	 * then clears all four.
	 */
	private boolean undoallFlag = false;
	private boolean redoallFlag = false;
	private int mUndoCnt = 0;
	private int mRedoCnt = 0;
	
	/**
	 * A long press on undo or redo asks for confirmation and then repeats the step until the
	 * history is exhausted, counting steps for the click listener. If nothing is undoable when
	 * undo-all is confirmed, the screen is cancelled instead. Returning true consumes the long
	 * press so no click follows it.
	 */
	private View.OnLongClickListener undoNredoBtnLongClickListener = new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            final AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(SignatureTextActivity.this );

            if ( v.getId() == mUndo.getId() ) {
                dlgBuilder.setTitle(R.string.undoall);
                dlgBuilder.setMessage(R.string.alert_dialog_undoall);
                dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCanvasView.isUndoable()) {
                            undoallFlag = true;
                            redoallFlag = false;
                            mUndoCnt = 0;
                            mRedoCnt = 0;
                            while(mCanvasView.isUndoable()) {
                                mCanvasView.undo();
                                mUndoCnt++;
                            }
                        } else {
                            mCancelListener.onClick(null);
                        }
                    }
                });
            } else if ( v.getId() == mRedo.getId() ) {
                dlgBuilder.setTitle(R.string.redoall);
                dlgBuilder.setMessage(R.string.alert_dialog_redoall);
                dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        undoallFlag = false;
                        redoallFlag = true;
                        mUndoCnt = 0;
                        mRedoCnt = 0;
                        while(mCanvasView.isRedoable()) {
                            mCanvasView.redo();
                            mRedoCnt++;
                        }
                    }
                });
            }
            dlgBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    /* User clicked Cancel */
                    
                }
            });
            if ( dlgBuilder != null ) {
                dlgBuilder.create().show();
            }
            return true;
        }
    };
    
    /**
     * Single tap on undo or redo. After a redo-all, undo steps back the counted number of redos;
     * after an undo-all, redo replays the counted undos; otherwise one step is taken. Undo with an
     * empty history cancels the screen, which is why undo stays enabled, while redo is enabled
     * from the canvas state.
     */
    private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == mUndo.getId() ) {
				if( mCanvasView.isUndoable() ) {
				    if ( redoallFlag ) {
	                    while (  mRedoCnt > 0 ){
	                        mCanvasView.undo();
	                        mRedoCnt--;
	                    }
	                } else {
	                    mCanvasView.undo();
	                }
					
					/**
					 * below variable is about 'UndoAll' so must be
					 * initialized in default mode.
					 */
					undoallFlag = false;
					redoallFlag = false;
					mUndoCnt = 0;
					mRedoCnt = 0;
				} else {
					mCancelListener.onClick(null);
				}
			} else if( v.getId() == mRedo.getId() ) {
			    if ( undoallFlag ) {
	                while ( mUndoCnt > 0 ) {
	                    mCanvasView.redo();
	                    mUndoCnt--;
	                }
	            } else {
	                mCanvasView.redo();
	            }
			    /**
                 * below variable is about 'UndoAll' so must be
                 * initialized in default mode.
                 */
			    undoallFlag = false;
                redoallFlag = false;
                mUndoCnt = 0;
                mRedoCnt = 0;
			}
			mUndo.setEnabled(true);
			mRedo.setEnabled(mCanvasView.isRedoable());
		}		
	};
	
	private LinearLayout mUndo;
	private LinearLayout mRedo;
	
	private View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	private LinearLayout mDownLayout = null;
	/**
	 * Starts the home screen and sends a broadcast with a fixed action; this activity itself is
	 * not finished here.
	 */
	public View.OnClickListener mGotoHomeListener = new View.OnClickListener() {
		public void onClick(View v) {
			goToHome();
			sendBroadcast(new Intent("com.sec.android.app.camera.HOME_PAUSE"));
		}
	};
	
	/**
	 * The bar's home button commits the text exactly as done does, through doDone.
	 */
	private View.OnClickListener mHomeListener = new View.OnClickListener() {
		public void onClick(View v) {
			doDone();
		}
	};
	
	private View.OnClickListener mDoneListener = new View.OnClickListener() {
		public void onClick(View v) {				
			doDone();
		}
	};
	
	/**
	 * Opens or closes the text setting panel through showtextMenu, which also hides the keyboard,
	 * then clears focus from the edit box.
	 */
	private View.OnClickListener mTextListener = new View.OnClickListener() {
		public void onClick(View v) {
			showtextMenu();
			mEditText.clearFocus();
		}
	};
	
	/**
	 * Passes the clicked view so doCancel can return its id; programmatic calls pass null and
	 * return no id.
	 */
	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			doCancel(v);
		}
	};
	
	private View.OnClickListener mUndoListener = new View.OnClickListener() {
		public void onClick(View v) {				
			penUndo();
		}
	};
	
	private View.OnClickListener mRedoListener = new View.OnClickListener() {
		public void onClick(View v) {				
			penRedo();
		}
	};
	
	/**
	 * Mirrors each change made in the canvas text setting panel into the EditText, so the preview
	 * the user types into matches what getResultOrgBitmap later renders, and keeps the style flags
	 * in step.
	 */
	SettingTextChangeListener mSettingTextChangeListener = new SettingTextChangeListener() {
		
		/* 4. text style set : Text style selection by SPen.*/
		public void onTextStyleChanged(int value) {
			int typeFace = value;
			int flag = 0;
			Typeface tf = null;;
			
			// The font family is read back from the canvas because this callback carries only the
			// style code; a missing canvas or setting leaves the default face.
			String fontName = null; 
			if ( mCanvasView != null && mCanvasView.getTextSettingInfo() != null)
				fontName = mCanvasView.getTextSettingInfo().getTextFont();
			
			if ( fontName == null ) {
				// default
				tf =  null;
			} else if ( fontName.contains("SansMono")) {
				tf = Typeface.MONOSPACE;
				isMonoSpace = true;
			} else if ( fontName.contains("Sans")) {
				int index = typeFace;
				if ( index > 3 )
					index -= 4;
				tf =  mRobot[index];
				isMonoSpace = false;
			} else if ( fontName.contains("Serif")) {
				int index = typeFace;
				if ( index > 3 )
					index -= 4;
				tf = mSerif[index];
				isMonoSpace = false;
			}
		
			// Same mapping as onInitialized: codes 4 to 7 add underline and use code minus 4 as
			// the style. For codes 0 to 3 the paint flags are written only when underline has to
			// be removed.
			if ( typeFace > 3 ) {
				flag = typeFace - 4;
				mEditText.setTypeface(tf, flag);
				mEditText.setPaintFlags(mEditText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				
				if ( flag == TYPEFACE_REGULAR ) {
					isBold = false;
					isItalic = false;
				} else if ( flag == TYPEFACE_BOLD ) {
					isBold = true;
					isItalic = false;
				} else if ( flag == TYPEFACE_ITALIC ) {
					isBold = false;
					isItalic = true;
				}  else if ( flag == TYPEFACE_BOLD_ITALIC ){
					isBold = true;
					isItalic = true;
				}
			} else {
				if ( ( mEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG ) == Paint.UNDERLINE_TEXT_FLAG ) {
					flag = mEditText.getPaintFlags() ^ Paint.UNDERLINE_TEXT_FLAG;
					
					mEditText.setPaintFlags(flag);
				} else {
					flag = mEditText.getPaintFlags();
				}
				
				if ( value == TYPEFACE_REGULAR ) {
					isBold = false;
					isItalic = false;
				} else if ( value == TYPEFACE_BOLD ) {
					isBold = true;
					isItalic = false;
				} else if ( value == TYPEFACE_ITALIC ) {
					isBold = false;
					isItalic = true;
				}  else if ( value == TYPEFACE_BOLD_ITALIC ){
					isBold = true;
					isItalic = true;
				}
				
				mEditText.setTypeface(tf, value);
			}
			mEditText.invalidate();
		}
		
		/* 3. text size set : Text size selection by SPen.*/
		public void onTextSizeChanged(int value) {
			// apply change-value to edittext
			float textSize = value * getResources().getDisplayMetrics().density;
			// Same conversion as onInitialized: for example value 24 at density 1.5 gives 36, then
			// times mConfigTextScale in portrait.
			if ( mImageData.isPortrait() ) {
				textSize *= mConfigTextScale;
			}
			mEditText.setTextSize(textSize);
		}
		
		 /* 1. text type set : Font type selection by SPen.*/
		public void onTextFontChanged(String fontName) {
			// apply change-value to edittext
			TextSettingInfo info = mCanvasView.getTextSettingInfo();
			// The new family keeps the current type code from the canvas, or 0 when no setting
			// exists. For Sans and Serif the code is reduced to 0..3 before indexing the static
			// arrays; this callback does not change the underline flag.
			final int typeFace;
			typeFace = (info != null ? info.getTextType() : 0);
			
			int typeCode = typeFace;
			
			if ( fontName == null ) {
				// default
				mEditText.setTypeface(null, typeCode);
			} else if ( fontName.contains("SansMono")) {
				mEditText.setTypeface(Typeface.MONOSPACE, typeCode);
				isMonoSpace = true;
				
				if (typeFace == TYPEFACE_REGULAR) {
					isBold = false;
					isItalic = false;
				} else if (typeFace == TYPEFACE_BOLD) {
					isBold = true;
					isItalic = false;
				} else if (typeFace == TYPEFACE_ITALIC) {
					isBold = false;
					isItalic = true;
				} else if (typeFace == TYPEFACE_BOLD_ITALIC) {
					isBold = true;
					isItalic = true;
				}
			} else if ( fontName.contains("Sans")) {
				typeCode = typeFace;
				if ( typeCode > 3 ) {
					typeCode -= 4;
				}
				mEditText.setTypeface(mRobot[typeCode], typeCode);
				isMonoSpace = false;
				if (typeCode == TYPEFACE_REGULAR) {
					isBold = false;
					isItalic = false;
				} else if (typeCode == TYPEFACE_BOLD) {
					isBold = true;
					isItalic = false;
				} else if (typeCode == TYPEFACE_ITALIC) {
					isBold = false;
					isItalic = true;
				} else if (typeCode == TYPEFACE_BOLD_ITALIC) {
					isBold = true;
					isItalic = true;
				}
			} else if ( fontName.contains("Serif")) {
				typeCode = typeFace;
				if ( typeCode > 3 ) {
					typeCode -= 4;
				}
				mEditText.setTypeface(mSerif[typeCode], typeCode);
				isMonoSpace = false;
				if (typeCode == TYPEFACE_REGULAR) {
					isBold = false;
					isItalic = false;
				} else if (typeCode == TYPEFACE_BOLD) {
					isBold = true;
					isItalic = false;
				} else if (typeCode == TYPEFACE_ITALIC) {
					isBold = false;
					isItalic = true;
				} else if (typeCode == TYPEFACE_BOLD_ITALIC) {
					isBold = true;
					isItalic = true;
				}
			}
		}
		
		// text color change listener
		/* 5. text color set : Text color selection by SPen.*/
		public void onTextColorChanged(int color) {
			// apply change-value to edittext	
			QuramUtil.LogD("mrt, onTextColorChanged");
			// Updates the edit box and both underline bars, and moves the old color into
			// mPreviousColor before storing the new one, which doDone and doCancel return.
			mEditText.setTextColor(color);
			mCustomBarTextUnderline.setBackgroundColor(color);
			mBottomTextUnderline.setBackgroundColor(color);
			mPreviousColor  = mBottomTextUnderLineColor;
			mBottomTextUnderLineColor = color;
		}
		
		/* 6. text alignment set : Text align selection by SPen.*/
		public void onTextAlignmentChanged(int alignment) {
			// Alignment arrives here as 0, 1 or 2 for left, center and right; other values leave
			// the gravity unchanged.
			if(alignment == 0/*android.text.Layout.Alignment.ALIGN_LEFT*/) {
				mEditText.setGravity(Gravity.LEFT);
			} else if(alignment == 1/*android.text.Layout.Alignment.ALIGN_CENTER*/) {
				mEditText.setGravity(Gravity.CENTER);
			} else if(alignment == 2/*android.text.Layout.Alignment.ALIGN_RIGHT*/) {
				mEditText.setGravity(Gravity.RIGHT);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflates the layout, installs a layout listener that moves the edit box above the soft
		// keyboard, goes full screen, disables NFC push, and then starts the deferred setup
		// through init.
		super.onCreate(savedInstanceState);
		mContext = this;
		LayoutInflater inflater  = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.j_signature_text, null);
		setContentView(contentView);
		
		// Runs on every layout pass, so it tracks the keyboard opening and closing. The keyboard
		// height is the root view height minus the visible frame height: a 1280 px root with a 700
		// px visible frame gives 580. While the input method accepts text, a height above the
		// orientation's predictive offset marks predictive text and the edit box container is
		// shifted up by the offset Constants gives for that case; otherwise the shift is removed.
		// In landscape the edit box width is reset to the landscape width each time.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout(){
				Rect r = new Rect();
		        contentView.getWindowVisibleDisplayFrame(r);
				int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
				
				final WindowManager wm = ((Activity) mContext).getWindowManager();
				int orientation = wm.getDefaultDisplay().getOrientation();
				InputMethodManager mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				DisplayMetrics metrics= new DisplayMetrics(); 
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				
				if ( mInputMethodManager.isAcceptingText() ) {
					final boolean isPortrait;
					ispredictiveText = false;
					if ( orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180 ) {
						isPortrait = true;
					} else {
						isPortrait = false;
					}
					
					if (heightDiff > Constants.getPredictiveTextOffset(isPortrait)) {
						ispredictiveText = true;
					}

					final int translationValue = Constants.getSignatureSipOffset(isPortrait, ispredictiveText);
					if ( mEditText != null ) {
						if (isPortrait == false) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
							layoutParams.width = EDITTEXT_LANDSCAPE_WIDTH * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
							mEditText.setLayoutParams(layoutParams);
						}
					}
					if ( mEditTextContainer != null ) {
						mEditTextContainer.setTranslationY(-translationValue);
					}
					
				} else {
					if ( mEditTextContainer != null ) {
						mEditTextContainer.setTranslationY(0);
					}
					
					if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
						if ( mEditText != null ) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
							layoutParams.width = EDITTEXT_LANDSCAPE_WIDTH * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT; 
							mEditText.setLayoutParams(layoutParams);
						}
					}
						
				}
			}
		});
		
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.privateFlags |= 0x4000000;
		win.setAttributes(lp);

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);

		// Passing null to setNdefPushMessage disables NDEF push for this activity; devices without
		// NFC get a null adapter and skip it.
		if (nfcAdapter != null) {
			nfcAdapter.setNdefPushMessage(null, this);
		}
		Intent intent = getIntent();
		// init only schedules the setup; the views are filled in after onCreate returns.
		init(intent);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Tag-discovered intents, which reach this activity through the foreground dispatch set in
		// onResume, are dropped; all others get the default handling.
		if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
		} else {
			super.onNewIntent(intent);
		}
	}
	@Override
	protected void onPause() {
		// Foreground dispatch has to be turned off before the activity leaves the foreground, so
		// this runs before super.onPause.
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		
		mTempMode = com.sec.android.mimage.photoretouching.Mode.get();
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		if (mEditText != null) {
			if ( mCanvasView != null) {
				// When setting panels 3 and 2 are hidden and the color picker is off, the edit box
				// takes focus and the keyboard is requested 300 ms later through a post on the
				// edit box rather than at once.
				if (mCanvasView.isSettingViewVisible(3) == false
						&& mCanvasView.isSettingViewVisible(2) == false
						&& mCanvasView.isColorPickerMode() == false) {
					
					mEditText.requestFocus();
					
					mEditText.postDelayed(new Runnable() {
						@Override
						public void run() {
							final InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							mInputMethodManager.showSoftInput(mEditText, 0);
						}
					}, 300);
				}
				
			}
		}
		
		super.onResume();
		
		QuramUtil.setRemoveSystemUI(this, true);
		
		// Restores the Mode value saved in onPause if something changed it while paused.
		if (mTempMode != -1 && mTempMode != com.sec.android.mimage.photoretouching.Mode.get())
			com.sec.android.mimage.photoretouching.Mode.set(mTempMode);
		
		// Asks for NFC tags to be delivered to this activity through a single-top intent for its
		// own class, so they arrive in onNewIntent and are dropped there.
		final Intent intent = new Intent(getApplicationContext(), getClass()).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		if (nfcAdapter != null && pIntent != null)
			nfcAdapter.enableForegroundDispatch(this, pIntent, null, null);
	}
	
	/**
	 * Before the canvas is closed, the canvas layer is drawn over a mutable copy of the background
	 * and shown in the invisible mImageView that setCanvasSize created, so the container keeps a
	 * still image of the final frame. The canvas block runs only when mCanvasView exists, which
	 * setCanvasView creates after mImageData, so a finish during setData skips it. Transition
	 * animations are turned off.
	 */
	@Override
	public void finish() {
		super.finish();
		if (mCanvasView != null && mCanvasView.getBitmap(true) != null) {
			if (!mCanvasView.getBitmap(true).isRecycled()) {
				if (mImageData.getDrawBitmap() != null) {
					Bitmap bitmap = mImageData.getDrawBitmap().copy(Bitmap.Config.ARGB_8888, true);
					Canvas c = new Canvas(bitmap);
					c.drawBitmap(mCanvasView.getBitmap(true), 0, 0, null);
					if ( mImageView != null ) {
						mImageView.setImageBitmap(bitmap);
					}
				}
			}
		}
		
		if( mImageView != null ){
			mImageView.setVisibility(View.VISIBLE);
		}
		
		if ( mCanvasView != null )
			mCanvasView.closeSCanvasView();
		
		mImageView = null;
		
		overridePendingTransition(0, 0);
	}
	
	/** ASyncTask Object */
	private MyAsyncTask myAsyncTask;
	/**
	 * doInBackground only posts the setup to the UI thread, since every step touches views. Each
	 * step relies on the one before: setData creates mImageData, layout sizing reads it,
	 * setCanvasView creates mCanvasView, and initCustombar reads its undo state. If setData fails
	 * nothing else runs, and the activity is already finishing.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected  Void doInBackground(Void... params) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/* init only if image data is available */
					if( setData(((Activity) mContext).getIntent()) ) {
						setSignatureTextMainLayoutSize();
						setCanvasView();
						initCustombar();
						initButtons();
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
	
	// Construct image data.
	private void init(Intent intent) {
		myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute();
	}
	
	/**
	 * Reads the image index and size from the intent, derives the canvas area for both
	 * orientations, fits the image into each, and builds mImageData. Returns false and finishes
	 * when the index or a size is missing or the buffer is absent.
	 */
	private boolean setData(final Intent intent){
			
		int imageIndex = intent.getIntExtra("imageIndex", -1);
		int width = intent.getIntExtra("width", 0);
		int height = intent.getIntExtra("height", 0);
			
		/* set max content-wdt & hgt available for linear layout */
		int landscapeTotalWdt = Constants.getCanvasWidthLandscapeMain();
		int landscapeTotalHgt = Constants.getCanvasHeightLandscapeMain();
		int portraitTotalWdt = Constants.getCanvasWidthPortraitMain();
		int portraitTotalHgt = Constants.getCanvasHeightPortraitMain();
		int landTopMenuHeight = Constants.getActionBarHeight(false);
		int portTopMenuHeight = Constants.getActionBarHeight(true);
		int bottomMenuHeight = Constants.getSignatureBottomViewHeight();
		
			
		/* for Landscape */
		mLandCanvasWidth = landscapeTotalWdt;
		mLandCanvasHeight = landscapeTotalHgt - landTopMenuHeight - bottomMenuHeight;
			
		/* Portrait */
		mPortCanvasWidth = portraitTotalWdt;
		mPortCanvasHeight = portraitTotalHgt - portTopMenuHeight - bottomMenuHeight;

		// Each scale is the smaller of the height and width ratios so the whole image fits. For a
		// 2000x1000 image in a 720x1000 portrait area, Pscale = min(1000/1000, 720/2000) = 0.36,
		// giving 720x360. With width or height 0 the float division yields Infinity instead of
		// throwing, and the check below rejects the data.
		float Pscale = Math.min (mPortCanvasHeight / (float) height,  mPortCanvasWidth / (float) width);
		float Lscale = Math.min (mLandCanvasHeight / (float) height,  mLandCanvasWidth / (float) width);
			
		/* resized image w & h */
		final int P_imageWidth = (int) (width*Pscale);
		final int P_imageHeight = (int) (height*Pscale);
		final int L_imageWidth= (int) (width*Lscale);
		final int L_imageHeight = (int) (height*Lscale);

		final int marginPort = intent.getIntExtra("marginTopPort", 0);
		final int marginLand = intent.getIntExtra("marginTopLand", 0);
		
		mBottomTextUnderLineColor = intent.getIntExtra("textColor", -1);
		mBottomPenUnderLineColor = intent.getIntExtra("penColor", -1);
		
		mCommonInpuDataIndex = imageIndex;
			
		// The async setup sees the false result and skips the remaining steps.
		if ( imageIndex == -1 || width == 0 || height == 0 || CommonInputData.getBuffData(imageIndex) == null) {
			finish();
			return false;
		}else{
			boolean isPortrait;
			// Rotation 0 or 180 counts as portrait and 90 or 270 as landscape; the layout listener
			// and onConfigurationChanged use the same test.
			int orientation = getWindowManager().getDefaultDisplay().getOrientation();
			if ( orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180 ) {
				isPortrait = true;
			} else {
				isPortrait = false;
			}
			if (mImageData == null) {
				mImageData = new ImageData(CommonInputData.getBuffData(imageIndex), width, height,  P_imageWidth, P_imageHeight, L_imageWidth, L_imageHeight, isPortrait, marginPort, marginLand);
			}
			QuramUtil.LogI("mImageData = new ImageData()");
			
			return true;
		}
	}
	
	/**
	 * Sizes the main frame and the edit box parent to the canvas area of the current orientation,
	 * with the action bar height as top margin for both, and sets the edit box width from the dp
	 * constants. It also looks up the edit box views, so it must run before anything that uses
	 * mEditTextContainer or mEditText.
	 */
	private void setSignatureTextMainLayoutSize() {
		mSignatureContainer = (FrameLayout) findViewById(R.id.signature_text_main);
		mEditTextContainer = (LinearLayout) findViewById(R.id.j_signature_editText_main);
		FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) mSignatureContainer.getLayoutParams();
		
		mEditTextParent = (FrameLayout) findViewById(R.id.j_signature_editText_parent);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEditTextParent.getLayoutParams();
		
		mEditText = (EditText)findViewById(R.id.j_signature_editText);
		
		DisplayMetrics metrics= new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if (mImageData.isPortrait()){
			rp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_port);
			rp.width = mPortCanvasWidth;
			rp.height = mPortCanvasHeight;
			
			lp.height = mPortCanvasHeight;
			int editTextPixel = (EDITTEXT_PORTRAIT_WIDTH * metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();	
			layoutParams.width = editTextPixel;
			mEditText.setLayoutParams(layoutParams);
		}else{
			rp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_top_actionbar_height_land);
			rp.width = mLandCanvasWidth;
			rp.height = mLandCanvasHeight;
			
			lp.height = mLandCanvasHeight;
			int editTextPixel = (EDITTEXT_LANDSCAPE_WIDTH * metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mEditText.getLayoutParams();	
			layoutParams.width = editTextPixel;
			mEditText.setLayoutParams(layoutParams);	
		}
		
		mSignatureContainer.setLayoutParams(rp);
		
		lp.topMargin = rp.topMargin;
		mEditTextParent.setLayoutParams(lp);
	}
	
/**
 * Dismisses the extended clipboard dialog if it is showing, so it does not stay over the text
 * panel.
 */
private void closeClipboard() {
		
		ClipboardExManager clipboardEx = (ClipboardExManager)getSystemService("clipboardEx");
		if ( clipboardEx.isShowing() ) {
			clipboardEx.dismissUIDataDialog();
		}
	}
	
	/**
	 * Acts only while the input method is accepting text. With isfinish true, onBackPressed runs
	 * first, which by default finishes the activity, and the keyboard is then toggled hidden.
	 */
	private void closeInputKeyboard(boolean isfinish) {
		InputMethodManager mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( mInputMethodManager.isAcceptingText() ) {
			
			if ( isfinish )
				onBackPressed();
				
			mInputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		}
		
	}
	
	/**
	 * Hides the clipboard and keyboard, places the setting container at the top right, switches
	 * the canvas to mode 12 and toggles setting panel 3, so a second tap hides it again.
	 */
	public void showtextMenu() {
		closeClipboard();
		closeInputKeyboard(false);

		setPopupLayoutParam(12);
		mCanvasView.setCanvasMode(12);
		mCanvasView.setSettingViewSizeOption(3, 0);
		mCanvasView.toggleShowSettingView(3);
	}

	/**
	 * Rebuilds the top bar from scratch on each call, clearing any previous SignatureCustomBar
	 * first, since rotation calls it again. mCanvasView must already exist because the undo state
	 * is read at once.
	 */
	private void initCustombar(){
		
		LinearLayout topMenuLayout = (LinearLayout)findViewById(R.id.signature_text_top_menu);
		topMenuLayout.removeAllViews();
		
		if ( mCustomBar != null ) {
			mCustomBar.clearSignatureCustomBar();
			mCustomBar = null;
		}
		
		mCustomBar = new SignatureCustomBar(this,
				1, mHomeListener, mGotoHomeListener, null, null, mTextListener,
				mUndoListener, mRedoListener, mCancelListener, mDoneListener, null, null);

		mCustomBar.updateUndoRedoState(mCanvasView.isUndoable(), mCanvasView.isRedoable());

		mUndo = mCustomBar.getUndo();
		mRedo = mCustomBar.getRedo();
		
		// setOnClickListener replaces any click listener the bar attached to these views, so taps
		// go to undoNredoBtnClickListener and its batch logic.
		mUndo.setOnClickListener(undoNredoBtnClickListener);
		mRedo.setOnClickListener(undoNredoBtnClickListener);
		
		mUndo.setOnLongClickListener(undoNredoBtnLongClickListener);
        mRedo.setOnLongClickListener(undoNredoBtnLongClickListener);

		refreshUndoRedoBtnState();
		
		LinearLayout topMenu = (LinearLayout)findViewById(R.id.signature_text_top_menu);
		if( topMenu != null ){
			topMenu.removeAllViews();
			topMenu.addView(mCustomBar.getCustomBar());
		}
		
		// Looked up after the bar is added, because findViewById on the activity finds only views
		// in its current hierarchy.
		mCustomBarTextUnderline = (View)findViewById(R.id.custom_bar_text_image_underline);
	}
	
	/**
	 * Places the setting container for a mode: 12 gives a wrap-width, full-height panel at the top
	 * right with a 15 px right margin, and 9 fills the parent anchored at the bottom; other modes
	 * only reset the color picker offset to (1, 1).
	 */
	private void setPopupLayoutParam(int mode) {
		
		mCanvasView.setColorPickerViewOffset(1, 1);
		if(mode == 12) {
			mEditTextContainer.measure(0, 0);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.RIGHT);
			params.rightMargin = 15;

			mSettingContainer.setLayoutParams(params);

		} else if(mode == SCANVAS_MODE_INPUT_COLORPICKER) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			mSettingContainer.setLayoutParams(params);
		}
	}
	
	public RelativeLayout getSettingContainer() {
		return mSettingContainer;
	}
	
	/**
	 * Renders the text, crops it, and on success stores the crop in CommonInputData and returns
	 * its index, the typed text, the crop bounds in the rendered bitmap and the text color with
	 * RESULT_OK. A null crop, from empty text or a render with no drawn pixels, takes the cancel
	 * path instead.
	 */
	private void doDone() {

		/**
		 *  Renders the text into a cropped bitmap and returns it to SignatureActivity.
		 */
		Intent intent = new Intent(SignatureTextActivity.this, SignatureActivity.class);

		Bitmap resultBitmap = getResultOrgBitmap();
		
		resultBitmap = getResultBitmap(resultBitmap);
		if(resultBitmap == null){
			doCancel(null);
		}
		
		if(resultBitmap != null) {
			int newImageIndex = CommonInputData.setData(resultBitmap);
			intent.putExtra("resultBitmap", newImageIndex);
			intent.putExtra("resultText", mEditText.getText().toString());
			intent.putExtra("startPositionX",  mResultSx);
			intent.putExtra("startPositionY", mResultSy);
			intent.putExtra("endPositionX", mResultEx);
			intent.putExtra("endPositionY",  mResultEy);
			intent.putExtra("textColor", mBottomTextUnderLineColor);
			setResult(RESULT_OK, intent);
		}
		closeInputKeyboard(true);
        finish();
	}
	
	/**
	 * Draws the edit box text into an offscreen ARGB bitmap enlarged so the text fits 2500x1500 at
	 * the edit box's aspect. The scale is the smaller of 2500/width and 1500/height: a 500x100 px
	 * box gives min(5, 15) = 5, so the bitmap is 5000x1000, twice the scaled size, and lines are
	 * aligned within 2500x500. Returns null when there is no edit box or no text setting.
	 */
	private Bitmap getResultOrgBitmap() {
		Bitmap bitmap = null;
		
		if( mEditText == null || mCanvasView.getTextSettingInfo() == null ){
			return bitmap;
		}
		
		try{
			// Resets the edit box size from the canvas setting without the portrait factor, so the
			// render uses the setting's own size times density.
			mEditText.setTextSize( mCanvasView.getTextSettingInfo().getTextSize() * getResources().getDisplayMetrics().density );
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
			
		float wf = 2500.0f / (float) mEditText.getWidth();
		float hf = 1500.0f / (float) mEditText.getHeight();
			
		
		float scale = Math.min(wf, hf);
		String text = mEditText.getText().toString();
		// String.split drops trailing empty strings, so text made only of newlines gives 0 rows
		// and returns null, while empty text gives one empty row.
		int editTextRowCount = text.split("\\n").length;
		
		if(editTextRowCount == 0) 
			return bitmap;
		
		String[] ss = new String[editTextRowCount];
		String[] data = ss;
		data = text.split("\\n");
	
		if(mEditText.getTextSize()<MIN_TEXT_SIZE){
			mEditText.setTextSize(MIN_TEXT_SIZE/2);
		}
		bitmap = Bitmap.createBitmap((int)(mEditText.getWidth() * scale * 2), (int)(mEditText.getHeight() * scale*2), Bitmap.Config.ARGB_8888);
		int bitmapWdt = (int)(mEditText.getWidth() * scale);
		int bitmapHgt = (int)(mEditText.getHeight() * scale); 
		
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(mEditText.getTextSize() * scale);
		// Monospace text gets italic from a negative skew, which slants glyphs to the right, and
		// bold from the default bold face; other families use the edit box typeface.
		if ( isMonoSpace ) {
			if (isItalic) {
				paint.setTextSkewX(-0.25f);	
			}
			if (isBold) {
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			}
		} else {
			paint.setTypeface(mEditText.getTypeface());
		}
		
		paint.setColor(mEditText.getCurrentTextColor());
		// Shadow radius and offset are multiplied by scale so they keep their proportion to the
		// enlarged text.
		paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, 0xC0000000); 
		
		Rect rect = new Rect();
		Rect tempRect = new Rect();
		// The line height is taken from the tallest non-empty line's bounds; lines with zero width
		// or height, such as blank lines, are skipped.
		for(int i = 0; i < editTextRowCount; i++) {
			paint.getTextBounds(data[i], 0, data[i].length(), tempRect);
        	if ( tempRect.width() > 0 && tempRect.height() > 0){
        		if ( tempRect.height() > rect.height()){
        			rect.top = tempRect.top;
        			rect.left = tempRect.left;
        			rect.right = tempRect.right;
        			rect.bottom = tempRect.bottom;
        		}
        	}
		}
		
		// text draw
		if ( ( mEditText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG ) == Paint.UNDERLINE_TEXT_FLAG) {	
			paint.setUnderlineText(true);
		}
		
		// Draws lines from last to first. Each baseline is h*n + (n-i-1)*px - h*i + 30, with h the
		// line height, n the row count and px = 4*densityDpi/80. For n = 2, h = 100 and 320 dpi
		// (px = 16), the last line (i = 0) lands at 246 and the first (i = 1) at 130, so lines are
		// h + px apart.
		for(int i = 0; i < editTextRowCount; i++) {
			float x = 0.0f;
			TextView tv = new TextView(this);
			tv.setText(data[editTextRowCount-1-i]);
			// Each line is measured with a TextView at the enlarged size; dividing by density
			// converts the pixel size back to the scaled unit setTextSize takes.
			tv.setTextSize((mEditText.getTextSize() * scale) / getResources().getDisplayMetrics().density);
			tv.setTypeface(mEditText.getTypeface());
			tv.measure(View.MeasureSpec.makeMeasureSpec(bitmapWdt, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(bitmapHgt, View.MeasureSpec.AT_MOST));

			// Gravity % 16 keeps the low horizontal bits: Gravity.CENTER (17) becomes 1 and
			// matches CENTER_HORIZONTAL, LEFT stays 3 and RIGHT stays 5. A line wider than the
			// aligned width would give a negative x, so it is clamped to 0.
			switch(mEditText.getGravity() % 16) {
				case Gravity.LEFT:
					break;
				case Gravity.CENTER_HORIZONTAL:
					x = (bitmapWdt - tv.getMeasuredWidth())/2;
					break;
				case Gravity.RIGHT:
					x = bitmapWdt - tv.getMeasuredWidth();
					break;
			}
			if ( x < 0 ) {
				x = 0;
			}
			DisplayMetrics metrics= new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int px = 4*metrics.densityDpi/80;
			float y = (rect.height() * (editTextRowCount)) + (((editTextRowCount-i) -1)* px) - (rect.height() * i);
			y += 30.0f;

			paint.setTypeface(mEditText.getTypeface());
			canvas.drawText(data[editTextRowCount-1-i], x, y, paint);
			
		}
		return bitmap;
	}
	
	private void doSave() {
		
		if( mUndo == null || mRedo == null ){
			doCancel(null);
		} else if(!mUndo.isEnabled() && !mRedo.isEnabled()) {
			doCancel(null);
		} else {
			Intent intent = new Intent(this, com.sec.android.mimage.photoretouching.PhotoRetouching.class);
			intent.putExtra("bSave", true);

			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * Returns RESULT_CANCELED with the text color and, when a view triggered it, that view's id,
	 * then hides the keyboard and finishes.
	 */
	private void doCancel(View v) {
		Intent intent = new Intent(SignatureTextActivity.this, SignatureActivity.class);

		// intent cancel button VIEW id
		if( v != null ){
			intent.putExtra("vId", v.getId());
		}
		intent.putExtra("textColor", mBottomTextUnderLineColor);

		QuramUtil.LogI("doCancel");
		
		setResult(RESULT_CANCELED, intent);
		
		closeInputKeyboard(true);
		
		finish();
	}
	
	
	/**
	 * Crops the render to its drawn pixels and adds transparent padding. It scans every pixel for
	 * a non-zero value and stores the inclusive bounds in mResultSx through mResultEy; with
	 * nothing drawn the end stays -1 and null is returned, as it is when the box is a single row
	 * or column.
	 */
	private Bitmap getResultBitmap( Bitmap orgbitmap ) {	
		Bitmap bitmap = null;
		
		if ( orgbitmap != null && orgbitmap.getWidth() > 0 && orgbitmap.getHeight() > 0 ) {
			int w,h,j,i, nw, nh, ow;
			
			w = orgbitmap.getWidth();
			h = orgbitmap.getHeight();

			mResultSx = w;
			mResultSy = h;
			mResultEx = -1;
			mResultEy = -1;

			int[] pixels = new int[w*h];
			orgbitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			
			for (j=0; j<h; j++) {
				for (i=0; i<w; i++) {
					if (pixels[j*w+i]!=0) {
						if (mResultSx > i) 
							mResultSx = i;

						if (mResultSy > j)
							mResultSy = j;
							
						if (mResultEx < i)
							mResultEx = i;

						if (mResultEy < j)
							mResultEy = j;
					}
				}
			}
			
			// nw and nh are end minus start, one less than the pixel span.
			nw = mResultEx - mResultSx;	
			nh = mResultEy - mResultSy;
			
			if ( nw <= 0 || nh <= 0 )
				return bitmap;
			ow = 0;

			QuramUtil.LogD("RB nh=" + nh);
			// Boxes narrower than the signature minimum are widened by ow on each side; padding is
			// 40 dp in portrait and 10 dp in landscape. Example at 320 dpi in portrait with a box
			// 300..599 x 50..149 and a minimum of 400: nw 299, nh 99, ow 50, padding 80 px, giving
			// a 559x259 result.
			if (nw < Constants.getSignatureMinimumHeight()) {
				ow = (Constants.getSignatureMinimumHeight() - nw) / 2;
			}
			
			DisplayMetrics metrics= new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int value = 10;
			if(mImageData.isPortrait == true){
				value = 40;
			}
			int padding10Dp = (value * metrics.densityDpi)/ DisplayMetrics.DENSITY_DEFAULT;
			
			int pixelWidth = nw + (padding10Dp * 2) + (ow * 2);
			int pixelHeight = nh + (padding10Dp * 2);
			
			int[] croppedPixel = new int[pixelWidth*pixelHeight];
			
			// Pixels outside the padded box are skipped and stay 0 from array creation, which is
			// fully transparent. Inside, target (i, j) copies source (i - padding - ow +
			// mResultSx, j - padding + mResultSy), and the inclusive tests copy the end row and
			// column too.
			for (i=0; i<pixelWidth; i++) {
				for (j=0; j<pixelHeight; j++) {
					if (j < padding10Dp || j > (padding10Dp + nh) || i < (padding10Dp + ow) || i > (padding10Dp + ow + nw) ) {
						continue;
					} else {
						croppedPixel[j*pixelWidth + i] = pixels[(j-padding10Dp+mResultSy)*w + (i-padding10Dp-ow) + mResultSx];
					}
				}
			}
			
			bitmap = Bitmap.createBitmap(croppedPixel,
										0, 
										pixelWidth,
										pixelWidth, 
										pixelHeight, 
										Bitmap.Config.ARGB_8888);
		}

		return bitmap;
	}
	
	private void runBlending(int[] TmpObjectData) {
		for ( int indexX = 0; indexX < mImageData.mImageWidth; ++indexX ) {					
			for ( int indexY = 0; indexY < mImageData.mImageHeight; ++indexY ) {
				int colorData = TmpObjectData[indexY*mImageData.mImageWidth + indexX];
				int opaque = (colorData >> 24) & 0xff;
				
				if (opaque == 255) {
					mImageData.mImageBuff[indexY*mImageData.mImageWidth + indexX] = colorData;
				} else if (opaque != 0) {
					int orgColor = mImageData.mImageBuff[indexY*mImageData.mImageWidth + indexX]; 
					int orgR = (orgColor >> 16) & 0xff;
					int orgG = (orgColor >> 8) & 0xff;
					int orgB = orgColor & 0xff;
					
					int objR = (colorData >> 16) & 0xff;
					int objG = (colorData >> 8) & 0xff;
					int objB = colorData & 0xff;
					
					int finalR = (((255-opaque)*orgR) + (objR *opaque))/255;
					int finalG = (((255-opaque)*orgG) + (objG *opaque))/255;
					int finalB = (((255-opaque)*orgB) + (objB *opaque))/255;
					
					mImageData.mImageBuff[indexY*mImageData.mImageWidth + indexX] = 0xff000000 | (finalR << 16) | (finalG << 8) | finalB;
				}
			}
		}
	}
	
	/**
	 * Positions the bottom menu, inflates its buttons with only the text button enabled and
	 * selected, colors the two underlines from the intent colors, and loads the static typefaces
	 * on first use. Rotation calls it again, clearing the previous buttons.
	 */
	private void initButtons() {
		if(mButtonMenu  != null){
			mButtonMenu.removeAllViews();
			mButtonMenu = null;
		}
		mButtonMenu = (LinearLayout)findViewById(R.id.signature_text_bottom_menu);
		
		// The top margin is the bottom signature view height minus the menu height for the
		// orientation.
		FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) mButtonMenu.getLayoutParams();
		if (mImageData.isPortrait()){
			fp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_bottom_signature_view_height_port) - getResources().getDimensionPixelSize(R.dimen.j_bottom_menu_height);
		}else{
			fp.topMargin = getResources().getDimensionPixelSize(R.dimen.j_bottom_signature_view_height_land) - getResources().getDimensionPixelSize(R.dimen.j_bottom_menu_height);
		}
		mButtonMenu.setLayoutParams(fp);
		
		LinearLayout l = (LinearLayout)mInflater.inflate(R.layout.j_signature_bottombutton,null);
		mBottomTextUnderline = l.findViewById(R.id.j_bottom_menu_signature_text_underline);
		mBottomTextUnderline.setBackgroundColor(mBottomTextUnderLineColor);
		mBottomPenUnderline = l.findViewById(R.id.j_bottom_menu_signature_handwriting_underline);
		mBottomPenUnderline.setBackgroundColor(mBottomPenUnderLineColor);
		
		if (l != null) {
			LinearLayout btn1 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_text);
			LinearLayout btn2 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_handwriting);
			LinearLayout btn3 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_image);
			LinearLayout btn4 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_mysignature);
			LinearLayout btn5 = (LinearLayout)l.findViewById(R.id.j_bottom_menu_signature_reset);
			btn1.setEnabled(true);
			btn1.setSelected(true);
			btn2.setEnabled(false);
			btn3.setEnabled(false);
			btn4.setEnabled(false);
			btn5.setEnabled(false);
			mButtonMenu.addView(l);
		}
		
		// Loaded only while the static arrays are still null, so later calls and later instances
		// reuse the same faces.
		if ( mSerif == null ) {
			mSerif = new Typeface[TOTAL_FONT_TYPEFACE];
			
			mSerif[TYPEFACE_REGULAR] =  Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-Regular.ttf");
			mSerif[TYPEFACE_BOLD] =  Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-Bold.ttf");
			mSerif[TYPEFACE_ITALIC] =  Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-Italic.ttf");
			mSerif[TYPEFACE_BOLD_ITALIC] =  Typeface.createFromAsset(getAssets(), "fonts/DroidSerif-BoldItalic.ttf");

		}
		
		if ( mRobot == null ) {
			mRobot = new Typeface[TOTAL_FONT_TYPEFACE];
			
			mRobot[TYPEFACE_REGULAR] =  Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
			mRobot[TYPEFACE_BOLD] =  Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
			mRobot[TYPEFACE_ITALIC] =  Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
			mRobot[TYPEFACE_BOLD_ITALIC] =  Typeface.createFromAsset(getAssets(), "fonts/Roboto-BoldItalic.ttf");
		}
	}
	
	/**
	 * Creates the SCanvasView, sizes and shows its container, registers the listeners and builds
	 * the setting panel inside mSettingContainer, then focuses the edit box and asks for the
	 * keyboard after 300 ms.
	 */
	private void setCanvasView() {
		mCanvasView = new SCanvasView(this);
		
		mCanvasContainer = (RelativeLayout) findViewById(R.id.signature_canvasview_container);
		mSettingContainer = (RelativeLayout) findViewById(R.id.signature_settingview_container);
		mEditTextContainer = (LinearLayout) findViewById(R.id.j_signature_editText_main);
		mEditText = (EditText)findViewById(R.id.j_signature_editText);
		
		setCanvasSize();
		mCanvasContainer.setVisibility(View.VISIBLE);
		mSettingContainer.setVisibility(View.VISIBLE);

		mCanvasContainer.addView( mCanvasView );
		mCanvasView.setSCanvasInitializeListener(mSCanvasInitializeListener);
		mCanvasView.setHistoryUpdateListener(mHistoryUpdateListener);
		mCanvasView.setCustomHoverPointerListener(mCustomHoverPointerSettingListener);
		mCanvasView.setSPenHoverListener(mSPenHoverListener);
		
		mCanvasView.setEraserCursorVisible(true);
		mCanvasView.setSCanvasModeChangedListener(mSCanvasModeChangedListener);
		mCanvasView.setSettingTextChangeListener(mSettingTextChangeListener);
		mCanvasView.setColorPickerColorChangeListener(mColorPickerColorChangeListener);
		mCanvasView.setSettingStrokeChangeListener(mSettingStrokeChangeListener);
		
		// Maps the resource keys the setting panel asks for to this app's strings and spinner
		// layout, so the panel shows the app's own labels.
		HashMap<String, Integer> settingResourceMapInt = new HashMap<String, Integer>();
		settingResourceMapInt.put("R.string.pen_settings", R.string.draw_pen_setting);
		settingResourceMapInt.put("R.string.eraser_settings", R.string.draw_eraser);
		settingResourceMapInt.put("R.string.clear_all", R.string.draw_eraser_clear_all);
		settingResourceMapInt.put("R.string.pen_settings_preset_empty", R.string.pen_settings_preset_empty);
		settingResourceMapInt.put("R.string.pen_settings_preset_delete_title", R.string.delete);
		settingResourceMapInt.put("R.string.pen_settings_preset_delete_msg", R.string.pen_settings_preset_delete_msg);
		settingResourceMapInt.put("R.string.settingview_close_btn_desc", R.string.close);
		settingResourceMapInt.put("R.string.preset_exists", R.string.pen_settings_already_exists);
		settingResourceMapInt.put("R.string.preset_maximum_msg", R.string.pen_settings_preset_maximum_msg);
		settingResourceMapInt.put("R.string.preset_add_desc", R.string.select_area_add);
		settingResourceMapInt.put("R.string.preset_delete_desc", R.string.delete);
		
		settingResourceMapInt.put("R.string.tab_font", R.string.signature_font);
		settingResourceMapInt.put("R.string.tab_paragraph", R.string.signature_paragraph);
		settingResourceMapInt.put("R.string.text_settings", R.string.text_settings);
		settingResourceMapInt.put("R.string.tab_paragraph_align", R.string.signature_align);
		settingResourceMapInt.put("R.layout.mspinnertext", R.layout.mspinnertext);
		
		mCanvasView.createSettingView(mSettingContainer, settingResourceMapInt);
		
		mEditText.setVisibility(View.VISIBLE);

		mEditText.setFocusable(true);
		mEditText.requestFocus();
		mEditText.setOnTouchListener(mTextTouchListener);
		mEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				final  InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager.showSoftInput(mEditText, 0);
			}
		}, 300);
		mEditText.setTag("0");
		
		QuramUtil.setRemoveSystemUI(this, true);
	}
	
	/**
	 * Handles rotation without recreating the activity: updates the orientation flag and canvas
	 * rectangle, then redoes layout sizing, canvas size, bottom buttons and top bar in that order,
	 * reopens any setting panel in its new place, and restores text size from the canvas setting
	 * with the portrait factor.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		final WindowManager wm = getWindowManager();
		mCanvasView.setEnableMultiTouch(false);
		mCanvasView.setCanvasZoomEnable(true);
		
		boolean isPortrait;
		final int orientation = wm.getDefaultDisplay().getOrientation();
		if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
			isPortrait = true;
		} else {
			isPortrait = false;
		}
		mImageData.setPortrait(isPortrait);
		refreshSrcImageRect();

		setSignatureTextMainLayoutSize();
		setCanvasSize();

		initButtons();
		initCustombar();

		// A gesture still in progress is closed with a synthetic ACTION_UP built from the last
		// recorded event.
		if ( isDrawing ) {
			mCurMotionEvent.setAction(MotionEvent.ACTION_UP );
			dispatchTouchEvent(mCurMotionEvent);
		}
		
		InputMethodManager mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the input method was accepting text, the keyboard is shown again with SHOW_FORCED for
		// the currently focused view.
		if ( mInputMethodManager.isAcceptingText() ) {
			mInputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
		
		refreshPopupState();
		refreshMenuIcon();
		
		refreshUndoRedoBtnState();
		
		TextSettingInfo info = mCanvasView.getTextSettingInfo();
		if ( info != null ) {
			if ( mBottomTextUnderline != null ) {
				mBottomTextUnderline.setBackgroundColor(info.getTextColor());
			}
			
			float textSize = info.getTextSize() *  getResources().getDisplayMetrics().density;
			if ( isPortrait  ) {
				textSize *= mConfigTextScale;
			}
			mEditText.setTextSize(textSize);
		}

		mCanvasView.setColorPickerViewOffset(1
				, COLOR_PICKER_VIEW_Y);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Finds the first visible setting panel of 1, 2 and 3, closes it, and reopens the same one
	 * with the layout and size option for its mode (10, 11 or 12), but only while the canvas is
	 * shown. toggleShowSettingView opens it because closeSettingView has just hidden that same
	 * panel.
	 */
	public void refreshPopupState() {
		
		int mSettingPopupStatus = 0;
		if (mCanvasView.isSettingViewVisible(1)) {
			mSettingPopupStatus = 1;
		} else if (mCanvasView.isSettingViewVisible(2)) {
			mSettingPopupStatus = 2;
		} else if (mCanvasView.isSettingViewVisible(3)) {
			mSettingPopupStatus = 3;
		}
		closeSettingView();
		if (mSettingPopupStatus == 1 && mCanvasView.isShown() == true) {
			setPopupLayoutParam(10);
			mCanvasView.setSettingViewSizeOption(1, 2);
			mCanvasView.toggleShowSettingView(1);
		} else if (mSettingPopupStatus == 2 && mCanvasView.isShown() == true) {
			setPopupLayoutParam(11);
			mCanvasView.setSettingViewSizeOption(2, 0);
			mCanvasView.toggleShowSettingView(2);
		}  else if (mSettingPopupStatus == 3 && mCanvasView.isShown() == true) {
			setPopupLayoutParam(12);
			mCanvasView.setSettingViewSizeOption(3, 2);
			mCanvasView.toggleShowSettingView(3);
		}
	}
	
	/**
	 * Redraws the pen style icon from penStyle, leaving styles without an icon alone, and the
	 * underline and pen color bars, forcing alpha to opaque as the stroke listener does.
	 */
	public void refreshMenuIcon() {
		switch (penStyle) {
		case 0:
			if(mPenStyleImage != null) {
				mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_pen_icon2);
			}
			
			break;
			
		case 1:
			if(mPenStyleImage != null) {
				mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_pencil_icon);
			}
			
			break;
		case 2:
			if(mPenStyleImage != null) {
				mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_marker_icon);
			}
			
			break;
		case 6:
			if(mPenStyleImage != null) {
				mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_brush_icon);
			}
			
			break;
		case 7:
			if(mPenStyleImage != null) {
				mPenStyleImage.setBackgroundResource(R.drawable.bt_penmode_pen_brush_2_icon);
			}
			
			break;
		}

		if(mCustomBarTextUnderline != null){
			QuramUtil.LogD("mrt, refreshMenuIcon(), mCustomBarTextUnderline");
			mCustomBarTextUnderline.setBackgroundColor(mBottomTextUnderLineColor | 0xFF000000);
		}
		if(mPenColorImage != null){
			QuramUtil.LogD("mrt, refreshMenuIcon(), mPenColorImage");
			mPenColorImage.setBackgroundColor(penColor | 0xFF000000);
		}
	}
	
	/**
	 * Sizes the canvas container to mSrcImageRect, applies the orientation's top margin and
	 * centers it. It then replaces mImageView with a new invisible ImageView under the same
	 * params, which finish uses to show the last frame.
	 */
	public void setCanvasSize() {		
		int nCurWidth  = mSrcImageRect.width();
		int nCurHeight = mSrcImageRect.height();

		QuramUtil.LogI("setCanvasSize() w,h:"+nCurWidth+","+nCurHeight);
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mCanvasContainer.getLayoutParams();
		layoutParams.height = nCurHeight;
		layoutParams.width  = nCurWidth;
		
		if (mImageData.isPortrait() == true){
			layoutParams.topMargin = mImageData.mMarginPort;
		} else{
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
	
	/**
	 * Hides the first visible setting panel in the order 1, 2, 3. With no panel open, it resets
	 * the color picker offset if the picker is on, or else turns picker mode off.
	 */
	private void closeSettingView() {
		if (mCanvasView.isSettingViewVisible(1)) {
			mCanvasView.showSettingView(1,false);
		} else if (mCanvasView.isSettingViewVisible(2)) {
			mCanvasView.showSettingView(2, false);
		} else if (mCanvasView.isSettingViewVisible(3)) {
			mCanvasView.showSettingView(3, false);
		} else if (mCanvasView.isColorPickerMode()) {
			mCanvasView.setColorPickerViewOffset(1
					, COLOR_PICKER_VIEW_Y);
		} else {
			mCanvasView.setColorPickerMode(false);
		}
	}
	
	/**
	 * Needs both mCustomBar and mCanvasView; the history listener and rotation call it after
	 * setup.
	 */
	public void refreshUndoRedoBtnState( ) {
		mCustomBar.updateUndoRedoState(mCanvasView.isUndoable(), mCanvasView.isRedoable());
	}
	
	Rect getMaximumCanvasRect(Rect rectImage, int nMarginWidth, int nMarginHeight) {
		/* Get device-screen width & heigth .*/
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);		
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		/**
		 * screen margin value of custom, actionBar & bottomLayout 
		 */
		int menuMargin = 0;
		int topMargin = Constants.getPenActionBarHeight(mImageData.isPortrait()) + Constants.getStatusBarHeight(mImageData.isPortrait());
		int botoomMenuSize = Constants.getPenBottomViewHeight();
		
		int nScreenWidth =  displayMetrics.widthPixels + nMarginWidth;
		int nScreenHeight = displayMetrics.heightPixels + (menuMargin -topMargin - botoomMenuSize); 
		
		/* image size & screen size ( to calculate the resize-ratio )*/ 
		int nImageWidth = rectImage.right - rectImage.left;
		int nImageHeight = rectImage.bottom - rectImage.top; 
		float fResizeWidth = (float)nScreenWidth/nImageWidth;
		float fResizeHeight = (float)nScreenHeight/nImageHeight;
		
		float fResizeRatio = 0;
		int nResizeWidth = 0;
		int nResizeHeight = 0;

		if (fResizeWidth > fResizeHeight) {
			fResizeRatio = fResizeHeight;
		} else {
			fResizeRatio = fResizeWidth;
		}
		
		nResizeWidth = (int)(nImageWidth*fResizeRatio);
		nResizeHeight = (int)(0.5+(float)(nResizeWidth*nImageHeight)/nImageWidth);
		
		return new Rect(0, 0, nResizeWidth, nResizeHeight);
	}
	
	/**
	 * Remembers which bar item held focus when Enter or D-pad center went down, so onKeyUp presses
	 * only an item whose key-down it saw. The event is passed on either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER ){
			for( int i = 0; i < MenuKeys.length; i++ ){
				LinearLayout iv = (LinearLayout)findViewById(MenuKeys[i]);
				if( iv == null ){
					QuramUtil.LogD("onKeyUp iv null");
				}else if( iv.isFocused() == true ){
					mDownLayout = iv;
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		QuramUtil.LogD("Ilan, SignatureTextActivity : onKeyUp : keyCode : " + keyCode);
		// Back closes an open setting panel first and consumes the key; otherwise non-empty text
		// is committed through doDone, and empty text, or a screen whose canvas was never created,
		// cancels.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCanvasView == null) {
				QuramUtil.LogD("Ilan, SignatureTextActivity : onKeyUp : 01");
				
				Intent intent = new Intent(SignatureTextActivity.this, SignatureActivity.class);
				setResult(RESULT_CANCELED, intent);
				finish();
				return super.onKeyUp(keyCode, event);
			} else if (  mCanvasView.isSettingViewVisible(1) 
					  || mCanvasView.isSettingViewVisible(2) 
					  || mCanvasView.isSettingViewVisible(3)) {
				QuramUtil.LogD("Ilan, SignatureTextActivity : onKeyUp : 02");
				
				closeSettingView();
				return false;
			} else {
				if (mEditText.getText() != null && mEditText.getText().length() > 0) {
					QuramUtil.LogD("Ilan, SignatureTextActivity : onKeyUp : 04");
					
					doDone();
					return false;
				} else {
					QuramUtil.LogD("Ilan, SignatureTextActivity : onKeyUp : 03");
	
					Intent intent = new Intent(SignatureTextActivity.this, SignatureActivity.class);
					setResult(RESULT_CANCELED, intent);
					finish();
					return super.onKeyUp(keyCode, event);
				}
			}
		} else if( keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER ){
			// Enter or D-pad center on the focused bar item that also got the key-down becomes a
			// synthetic touch, ACTION_DOWN then ACTION_UP at (0, 0), except that the item at index
			// 2 gets only the up. mDownLayout is cleared so a second key-up does nothing.
			for( int i = 0; i < MenuKeys.length; i++ ){
				LinearLayout iv = (LinearLayout)findViewById(MenuKeys[i]);
				if( iv == null ){
					QuramUtil.LogD("onKeyUp iv null");
				}else if( iv.isFocused() == true ){
					if( mDownLayout != null && mDownLayout.getId() == iv.getId() ){
						QuramUtil.LogD("MenuKeys : " + i);
						long upTime = SystemClock.uptimeMillis();
						long eventTime = SystemClock.uptimeMillis();
						MotionEvent e = MotionEvent.obtain(
								upTime,
								eventTime, 
								MotionEvent.ACTION_DOWN, 
								0, 0, 0); 
						// the extra layout key gets only the up event
						if( i != 2){
							iv.dispatchTouchEvent(e);
						}
						
						upTime = SystemClock.uptimeMillis();
						eventTime = SystemClock.uptimeMillis();
						e = MotionEvent.obtain(      
								upTime,      
								eventTime,      
								MotionEvent.ACTION_UP,      
								0,      
								0,      
								0);     
						if(e != null){
							iv.dispatchTouchEvent(e);
						}
						mDownLayout = null;
					}
					return super.onKeyUp(keyCode, event);
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * One step back in the canvas history; with nothing to undo, the screen is cancelled through
	 * mCancelListener.
	 */
	private void penUndo() {
		if(mCanvasView.isUndoable()) {
			mCanvasView.undo();
		} else {
			mCancelListener.onClick(null);
		}
	}
	
	/**
	 * One step forward, only when the canvas has something to redo.
	 */
	private void penRedo() {
		if(mCanvasView.isRedoable()) {
			mCanvasView.redo();
		}
	}
	
	private void penMode() {
		setPopupLayoutParam(10);
		if(mCanvasView.getCanvasMode() == 10) {
			mCanvasView.setSettingViewSizeOption(1, 2);
			mCanvasView.toggleShowSettingView(1);
		} else {
			mCanvasView.setCanvasMode(10);
			mCanvasView.showSettingView(1, false);
		} 
	}
	private void eraserMode() {
		setPopupLayoutParam(11);

		if(mCanvasView.getCanvasMode() == 11) {
			mCanvasView.setSettingViewSizeOption(2, 0);
			mCanvasView.toggleShowSettingView(2);
		} else {
			mCanvasView.setCanvasMode(11);
			mCanvasView.showSettingView(2, false);
		}
	}
	

	/**
	 * Starts the home launcher; this activity is left running.
	 */
	public void goToHome() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	
	/**
	 * Redraws the edit box container and the main frame, whichever have been looked up.
	 */
	public void invalidate() {
	    if (mEditTextContainer != null) {
	        mEditTextContainer.invalidate();
	    }
	    if (mSignatureContainer != null) {
	        mSignatureContainer.invalidate();
	    }
	}
	
	/**
	 * Reports the predictive-text state measured in the last layout pass while the input method
	 * was accepting text.
	 */
	public boolean isPredictiveText() {
		return ispredictiveText;
	}
	
}
