/*
 * Hosts the screen where up to MAX_OBJECT signature overlays (picked images, handwriting strokes
 * or rendered text returned by child activities) are placed on a loaded photo and saved as a new
 * JPEG file. SignatureData holds the bitmaps and the signature count, mControlObject holds one
 * ControlObject per placed overlay at the same slot index, and SignatureEditView draws each one
 * passed through setDrawInfo. Edits are recorded by saveHistory, which snapshots every object's
 * rectangle in screen coordinates into HistoryManager, and undoNredo maps such a snapshot back
 * into image coordinates. mControlObject is created only in initSignature, so objects can be added
 * only after that call.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.obrovio.qdio.QdioJNI;
import com.sec.android.mimage.photoretouching.History.EventSignature;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.Signature;
import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.CommonInputData;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

public class SignatureActivity extends Activity {

	/**
	 * Capacity of mControlObject and mTempSignature. The count checks in loadImageForSignature and
	 * loadSignature and the limit toast use the literal 3 instead of this field, so a change here
	 * has to be made there too.
	 */
	public static int MAX_OBJECT = 3;
	/**
	 * Ratio of longer to shorter background side at or above which setSignatureEditable closes the
	 * screen.
	 */
	public static final float MIN_RATIO_EDITABLE = 5.0f;

	/**
	 * Passed to both bars and to changeView; makeSignatureFromBitmap builds MODE_HANDWRITING
	 * objects from stroke bounds and attaches the string to MODE_TEXT objects.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_TEXT = 1;
	public static final int MODE_HANDWRITING = 2;

	private View.OnClickListener mHomeListener = null;
	private View.OnClickListener mGotoHomeListener = null;
	private View.OnClickListener mUndoListener = null;
	private View.OnClickListener mRedoListener = null;
	private View.OnClickListener mCancelListener = null;
	private View.OnClickListener mSaveListener = null;
	private View.OnClickListener mMenuListener = null;

	private View.OnClickListener mTextBtnListener = null;
	private View.OnClickListener mHandwritingBtnListener = null;
	private View.OnClickListener mImageBtnListener = null;
	private View.OnClickListener mMySignatureBtnListener = null;
	private View.OnClickListener mResetBtnListener = null;

	private SignatureData mSignatureData;
	private HistoryManager mHistoryManager;
	private SignatureEditView mSignatureEditView = null;
	private SignatureCustomBar mSignatureCustomBar = null;
	private SignatureBottomButton mSignatureBottomButton = null;

	/**
	 * One ControlObject per placed signature, parallel to SignatureData's slots. deleteSignature
	 * and reOrdering keep filled slots packed from index 0 up.
	 */
	private ControlObject[] mControlObject;
	/**
	 * Path of the signature most recently picked, restored or stored as default; also passed as
	 * the file path when a pen or text bitmap is added.
	 */
	private String mDefaultSignaturePath = null;
	/**
	 * Object id of the signature being restored by undoNredo, handed to addSignature when an
	 * object with the same id is rebuilt.
	 */
	private long mSignatureObjectId = 0;
	/**
	 * Rectangle and angle of the stored default signature, filled by getDefaultSignature from
	 * shared preferences.
	 */
	private RectF mDefaultRect = null;
	private float mDefaultAngle = 0.0f;

	/**
	 * Makes initSignature run only once per activity instance.
	 */
	private boolean bIsInitSignature = false;

	/**
	 * Start and end positions returned by the pen activity, forwarded to addSignature when a
	 * handwriting object is created.
	 */
	int sx, sy, ex, ey;

	private Context mContext = null;

	private final boolean mIsDrawLineForTest = false;
	/**
	 * When false, changeView does nothing.
	 */
	private boolean mIsEditable = true;

	/**
	 * Set by refreshOrientation and handed to each new ControlObject.
	 */
	private boolean bPortrait = false;

	/**
	 * Screen-space rectangle and angle per slot, captured in onConfigurationChanged before the
	 * layout is replaced; setPreview maps them back into the rebuilt view.
	 */
	private Signature[] mTempSignature = null;

	/**
	 * Indexes into the mSerif and mRobot arrays.
	 */
	private final static int TYPEFACE_REGULAR = 0;
	private final static int TYPEFACE_BOLD = 1;
	private final static int TYPEFACE_ITALIC = 2;
	private final static int TYPEFACE_BOLD_ITALIC = 3;

	private final static int TOTAL_FONT_TYPEFACE = 4;

	/**
	 * Static, so the font files are loaded once per process and later instances of this activity
	 * reuse them.
	 */
	private static Typeface mSerif[] = null;
	private static Typeface mRobot[] = null;

	/**
	 * Color strips under the text and pen buttons; after a configuration change they are taken
	 * from the new bottom bar.
	 */
	private View mBottomTextUnderLine = null;
	private View mBottomPenUnderLine = null;

	/**
	 * Last colors chosen in the text and pen activities, sent back to both children and to the
	 * bottom bar, white until a child returns one.
	 */
	private int mBottomTextUnderLineColor = Color.WHITE;
	private int mBottomPenUnderLineColor = Color.WHITE;

	/**
	 * Source photo path from the launching intent; the save task checks it for embedded audio.
	 */
	private String mFilePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is read before any ControlObject exists, since each one receives
		// isPortrait() when built.
		refreshOrientation();

		mContext = this;

		setContentView(R.layout.j_signature_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// SignatureData must exist before getFilePaths, which stores the path into it.
		mSignatureData = new SignatureData(this);

		if (mSerif == null) {
			mSerif = new Typeface[TOTAL_FONT_TYPEFACE];
			mSerif[TYPEFACE_REGULAR] = Typeface.createFromAsset(getAssets(),
					"fonts/DroidSerif-Regular.ttf");
			mSerif[TYPEFACE_BOLD] = Typeface.createFromAsset(getAssets(),
					"fonts/DroidSerif-Bold.ttf");
			mSerif[TYPEFACE_ITALIC] = Typeface.createFromAsset(getAssets(),
					"fonts/DroidSerif-Italic.ttf");
			mSerif[TYPEFACE_BOLD_ITALIC] = Typeface.createFromAsset(getAssets(),
					"fonts/DroidSerif-BoldItalic.ttf");
		}
		if (mRobot == null) {
			mRobot = new Typeface[TOTAL_FONT_TYPEFACE];
			mRobot[TYPEFACE_REGULAR] = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Regular.ttf");
			mRobot[TYPEFACE_BOLD] = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Bold.ttf");
			mRobot[TYPEFACE_ITALIC] = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Italic.ttf");
			mRobot[TYPEFACE_BOLD_ITALIC] = Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-BoldItalic.ttf");
		}

		mDefaultRect = new RectF();

		// A launching intent without a FilePath extra ends the activity.
		if (getFilePaths() == false) {
			finish();
		}

		// Order matters: initLayout creates the custom bar used by the undo/redo update below,
		// initHistory creates the HistoryManager it reads, and loadInputImage puts the photo into
		// SignatureData as the background.
		initLayout();
		initHistory();
		loadInputImage();
		mSignatureCustomBar.updateUndoRedoState(
				mHistoryManager.isUndoAbleSignature(),
				mHistoryManager.isRedoAble());

		// One placeholder per slot so onConfigurationChanged can write into any slot.
		mTempSignature = new Signature[MAX_OBJECT];

		for (int i = 0; i < MAX_OBJECT; i++) {
			mTempSignature[i] = new Signature();
		}

		mBottomTextUnderLine = (View) findViewById(R.id.j_bottom_menu_signature_text_underline);
		mBottomPenUnderLine = (View) findViewById(R.id.j_bottom_menu_signature_handwriting_underline);

	}

	public boolean isPortrait() {
		return bPortrait;
	}

	/**
	 * Any orientation other than landscape or portrait leaves bPortrait unchanged.
	 */
	private void refreshOrientation() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bPortrait = false;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bPortrait = true;
		}
	}

	/**
	 * Works in two stages. On RESULT_OK the returned content becomes a new signature slot; then,
	 * whenever an intent came back, a pen or text result's color is copied onto its underline, so
	 * the color stage also runs for a cancelled child that still returned data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			int mode = MODE_NORMAL;
			Bitmap bitmap = null;
			String text = null;
			// Bitmaps travel through CommonInputData by index; -1 means the child sent none.
			int index = data.getIntExtra("resultBitmap", -1);
			if (index != -1) {
				bitmap = CommonInputData.getBitmapData(index);
			}
			switch (requestCode) {
			case Constants.PICK_SIGNATURE_IMAGE:
				// The picked image is decoded into a new slot first; only when that succeeds is
				// its ControlObject built and a history step saved.
				if (loadImageForSignature(data.getData())) {
					mDefaultSignaturePath = Image.getRealPathFromURI(
							data.getData(), mContext);
					addSignature(mDefaultSignaturePath, true);
					saveHistory();
				}
				break;
			case Constants.PICK_MY_SIGNATURE_IMAGE:
				// Saved signatures go through loadSignature with the uri, which applies the same
				// three-slot limit.
				if (loadSignature(null,data.getData())) {
					mDefaultSignaturePath = Image.getRealPathFromURI(
							data.getData(), mContext);
					addSignature(mDefaultSignaturePath, true);
					saveHistory();
				}
				break;
			case Constants.SIGNATURE_PEN_ACTIVITY:
				// Stroke bounds are kept in sx to ey so makeSignatureFromBitmap can pass them to
				// the handwriting overload of addSignature.
				index = data.getIntExtra("resultBitmap", -1);
				if (index != -1) {
					bitmap = CommonInputData.getBitmapData(index);
				}
				sx = data.getIntExtra("startPositionX", 0);
				sy = data.getIntExtra("startPositionY", 0);
				ex = data.getIntExtra("endPositionX", 0);
				ey = data.getIntExtra("endPositionY", 0);

				mode = MODE_HANDWRITING;
				makeSignatureFromBitmap(mode, bitmap, text);
				break;

			case Constants.SIGNATURE_TEXT_ACTIVITY:
				index = data.getIntExtra("resultBitmap", -1);
				if (index != -1) {
					bitmap = CommonInputData.getBitmapData(index);
				}
				text = data.getStringExtra("resultText");
				mode = MODE_TEXT;
				QuramUtil.LogD("Ravi : "+"MODE_TEXT"+" 290 ");
				// Without a rendered bitmap nothing is added, and the early return also skips the
				// color stage below, so the text underline keeps its previous color.
				if (bitmap != null) {
					makeSignatureFromBitmap(mode, bitmap, text);
				} else {
					return;
				}


				break;
			default:
				break;
			}

			boolean hasSignature = false;
			// Bottom button 0 is enabled only while at least one signature exists.
			if (mSignatureData.getNumSignature() > 0) {
				hasSignature = true;
			}

			mSignatureBottomButton.setButtonEnable(0, hasSignature);
		} 
		
		if (data == null) {
			return;
		}
		// Color stage: the pen and text activities report their last color, which also goes to the
		// next child through the start methods.
		switch (requestCode) {
		case Constants.SIGNATURE_PEN_ACTIVITY:
			mBottomPenUnderLineColor = data.getIntExtra(
					"penColor", Color.WHITE);
			mBottomPenUnderLine.setBackgroundColor(mBottomPenUnderLineColor);
			QuramUtil.LogD("Dana onActivityResult SIGNATURE_Pen_ACTIVITY");
			QuramUtil.LogD("Dana mBottomPenUnderLineColor="+mBottomPenUnderLineColor);
			break;
		case Constants.SIGNATURE_TEXT_ACTIVITY:
			mBottomTextUnderLineColor = data.getIntExtra(
					"textColor", Color.WHITE);
			mBottomTextUnderLine.setBackgroundColor(mBottomTextUnderLineColor);
			QuramUtil.LogD("Dana onActivityResult SIGNATURE_Text_ACTIVITY");
			QuramUtil.LogD("Dana mBottomTextUnderLineColor="+mBottomTextUnderLineColor);
			break;
		case Constants.PICK_MY_SIGNATURE_IMAGE:
		case Constants.PICK_SIGNATURE_IMAGE:	
		default:
			break;
		}		
	}

	/**
	 * Adds a pen or text bitmap as a new slot, or shows the limit toast when MAX_OBJECT slots are
	 * taken. setFrontBitmapOrg returns the new slot index or -1; for text the string is stored on
	 * the ControlObject so checkTextMode can see it. History is saved here only when the view
	 * already has a size, because otherwise addSignature defers creation to a handler that saves
	 * history itself.
	 */
	private void makeSignatureFromBitmap(int mode, Bitmap bitmap, String text) {
		QuramUtil.LogD("Dana makeSignatureFromBitmap");
		if (mSignatureData.getNumSignature() < MAX_OBJECT) {
			int idx = mSignatureData.setFrontBitmapOrg(bitmap, false, false);
			if (idx != -1) {
				QuramUtil.LogD("Ravi : "+"mode :"+mode);
				mSignatureData.setPreviewFrontBitmap(idx);
				if (mode == MODE_HANDWRITING) {
					addSignature(mDefaultSignaturePath, sx, sy, ex, ey, true);
				} else {
					if (mode != MODE_HANDWRITING) {
						addSignature(mDefaultSignaturePath, false);
						if (mode == MODE_TEXT) {
							mControlObject[idx].setText(text);
						}
					}
				}
				if (mSignatureEditView.getWidth() != 0
						&& mSignatureEditView.getHeight() != 0) {
					saveHistory();
				}
			}

		} else {
			Toast.makeText(
					mContext,
					QuramUtil.makeStringWidthIDnDigit(mContext,
							R.string.unable_to_add_maximum_number_of_items_n_reached,
							3), Toast.LENGTH_SHORT).show();
			QuramUtil.LogD("Dana toast:" + mSignatureData.getNumSignature());
		}
	}

	/**
	 * Clears the bitmap holders and drops view and listener references before the superclass call.
	 */
	@Override
	protected void onDestroy() {

		if (mSignatureData != null) {
			mSignatureData.clear();
		}
		mSignatureData = null;

		if (mSignatureEditView != null) {
			mSignatureEditView.clear();
		}
		mSignatureEditView = null;

		mHomeListener = null;
		mGotoHomeListener = null;
		mUndoListener = null;
		mRedoListener = null;
		mCancelListener = null;
		mSaveListener = null;
		mMenuListener = null;

		mTextBtnListener = null;
		mHandwritingBtnListener = null;
		mImageBtnListener = null;
		mMySignatureBtnListener = null;
		mResetBtnListener = null;

		mSignatureCustomBar = null;
		mSignatureBottomButton = null;

		mControlObject = null;

		super.onDestroy();
	}

	@Override
	protected void onRestart() {

		// Orientation is re-read whenever the activity comes back to the foreground.
		refreshOrientation();

		super.onRestart();
	}

	@Override
	protected void onResume() {

		refreshOrientation();

		// Closes the screen with a not-enough-memory toast when external storage has less than
		// 10485760 bytes (10 MiB) free.
		long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
		if (available_memsize < 10485760L) {
			QuramUtil.LogD("memory size = " + available_memsize + " %");
			QuramUtil.showToast(this,
					R.string.alert_dialog_not_enough_mem_unable_save_file);
			finish();
		}

		super.onResume();
	}

	/**
	 * Rebuilds the layout for a new configuration while keeping placed signatures. Before
	 * setContentView replaces the views, each object's rectangle is converted to screen space with
	 * the old view's scale, translation and padding and stored in mTempSignature; the new edit
	 * view and both bars are then created with the same listeners and colors. Mapping back to
	 * image space happens later in setPreview, once the new view reports its size through
	 * updateView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		refreshOrientation();

		// The old view's geometry must be read before setContentView, because findViewById
		// afterwards returns the new view.
		float prevScale = mSignatureEditView.getScale();
		PointF pt = mSignatureEditView.getDrawPoint();

		float viewScale = mSignatureEditView.getScaleSave();
		float viewTransX = mSignatureEditView.getTransX();
		float viewTransY = mSignatureEditView.getTransY();
		float paddingX = mSignatureEditView.getPadding().left;
		float paddingY = mSignatureEditView.getPadding().top;

		setContentView(R.layout.j_signature_main);

		int num = mSignatureData.getNumSignature();
		float objWdt, objHgt;
		PointF centerPT = new PointF();

		for (int i = 0; i < num; i++) {
			ControlObject controlObject = getControlObject(i);

			// Screen position = (image coordinate + padding) * scale + translation; with left 10,
			// padding 5, scale 2 and translation 20 this gives (10 + 5) * 2 + 20 = 50.
			float startX = (controlObject.GetDestROI().left + paddingX)
					* viewScale + viewTransX;
			float startY = (controlObject.GetDestROI().top + paddingY)
					* viewScale + viewTransY;
			centerPT.x = (controlObject.GetCenterPt().x + paddingX) * viewScale
					+ viewTransX;
			centerPT.y = (controlObject.GetCenterPt().y + paddingY) * viewScale
					+ viewTransY;
			float angle = controlObject.GetAngle();

			objWdt = controlObject.GetDestROI().width() * viewScale;
			objHgt = controlObject.GetDestROI().height() * viewScale;
			RectF r = new RectF();
			r.set(startX, startY, startX + objWdt, startY + objHgt);

			mTempSignature[i].setAngle(angle);
			mTempSignature[i].setDestROI(r);
		}

		// The old view is cleared and replaced by the one in the new layout, which receives the
		// same data, scale and draw point.
		mSignatureEditView.clear();
		mSignatureEditView = null;

		mSignatureEditView = (SignatureEditView) findViewById(R.id.signature_main_view);
		mSignatureEditView.setSignatureData(mSignatureData);
		mSignatureEditView.setScale(prevScale);
		mSignatureEditView.setDrawPoint(pt);

		mSignatureCustomBar.clearSignatureCustomBar();
		mSignatureCustomBar = null;
		mSignatureCustomBar = new SignatureCustomBar(this,
				MODE_NORMAL, mHomeListener, mGotoHomeListener,
				null, null, null, mUndoListener, mRedoListener, mCancelListener,
				null, mSaveListener, mMenuListener);
		mSignatureCustomBar.updateUndoRedoState(
				mHistoryManager.isUndoAbleSignature(),
				mHistoryManager.isRedoAble());
		if (mSignatureData.getNumSignature() > 0) {
			mSignatureCustomBar.updateSaveState(true);
		} else {
			mSignatureCustomBar.updateSaveState(false);
		}
		checkTextMode();
		mSignatureBottomButton = null;
		mSignatureBottomButton = new SignatureBottomButton(this,
				MODE_NORMAL, mTextBtnListener, mHandwritingBtnListener,
				mImageBtnListener, mMySignatureBtnListener, mResetBtnListener, mBottomTextUnderLineColor, 
				mBottomPenUnderLineColor);

		// Existing ControlObjects go to the new view unchanged; their positions are corrected
		// later by setPreview.
		for (int i = 0; i < mSignatureData.getNumSignature(); i++) {
			mSignatureEditView.setDrawInfo(mControlObject[i], i);
		}

		boolean hasSignature = false;
		if (mSignatureData.getNumSignature() > 0) {
			hasSignature = true;
		}

		mSignatureBottomButton.updateResetState(hasSignature);

		mSignatureEditView = (SignatureEditView) findViewById(R.id.signature_main_view);
		mSignatureEditView.setVisibility(View.VISIBLE);

		mBottomTextUnderLine = null;
		mBottomPenUnderLine = null;
		
		// The underline views now belong to the new bottom bar, so onActivityResult recolors the
		// visible strips.
		mBottomTextUnderLine = mSignatureBottomButton.getTextUnderLine();
		mBottomPenUnderLine = mSignatureBottomButton.getPenUnderLine();
	}

	/**
	 * Copies the FilePath extra into SignatureData and mFilePath; returns false when the extra is
	 * absent.
	 */
	private boolean getFilePaths() {
		boolean bRet = true;

		final String filepath = getIntent().getStringExtra("FilePath");
		if (filepath != null) {
			mSignatureData.setFilePath(filepath);
			mFilePath = filepath;
		} else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Applies one scale to every placed object, recomputes its position and hands it to the view.
	 * With no signatures the loop never touches mControlObject, which is still null before
	 * initSignature; changeView reaches this from initLayout at that stage.
	 */
	public void updateControlObject(float scale) {

		for (int i = 0; i < mSignatureData.getNumSignature(); i++) {
			if (mControlObject[i] != null) {
				mControlObject[i].setScale(scale);
				mControlObject[i].updateObjectPosition();
				mSignatureEditView.setDrawInfo(mControlObject[i], i);

			}
		}
	}

	/**
	 * The edit view gets SignatureData first, and both bars must exist before changeView
	 * configures their buttons.
	 */
	private void initLayout() {
		mSignatureEditView = (SignatureEditView) findViewById(R.id.signature_main_view);
		mSignatureEditView.setSignatureData(mSignatureData);

		initCustombar();
		initBottomMenu();

		changeView(MODE_NORMAL);
	}

	private void initHistory() {
		mHistoryManager = new HistoryManager("signature", null, null);
	}

	/**
	 * Records one history step holding the current signature index and, for each non-null
	 * ControlObject, its rectangle in screen space (same transform as onConfigurationChanged),
	 * angle, file path and object id. Then the undo/redo, save and reset buttons are refreshed
	 * from the new history and signature count, so both bars must already exist.
	 */
	public void saveHistory() {
		if (mHistoryManager != null) {
			EventSignature es = new EventSignature(
					mSignatureData.getCurrentSignatureIndex());

			mSignatureEditView.getScale();
			mSignatureEditView.getDrawPoint();

			float viewScale = mSignatureEditView.getScaleSave();
			float viewTransX = mSignatureEditView.getTransX();
			float viewTransY = mSignatureEditView.getTransY();
			float paddingX = mSignatureEditView.getPadding().left;
			float paddingY = mSignatureEditView.getPadding().top;

			float startX, startY, objWdt, objHgt;
			PointF centerPT = new PointF();

			// Before initSignature the array is null and the step carries no signatures.
			if (mControlObject != null) {
				for (ControlObject s : mControlObject) {
					if (s != null) {
						startX = (s.GetDestROI().left + paddingX) * viewScale
								+ viewTransX;
						startY = (s.GetDestROI().top + paddingY) * viewScale
								+ viewTransY;
						centerPT.x = (s.GetCenterPt().x + paddingX) * viewScale
								+ viewTransX;
						centerPT.y = (s.GetCenterPt().y + paddingY) * viewScale
								+ viewTransY;
						float angle = s.GetAngle();

						objWdt = s.GetDestROI().width() * viewScale;
						objHgt = s.GetDestROI().height() * viewScale;
						RectF r = new RectF();
						r.set(startX, startY, startX + objWdt, startY + objHgt);

						Signature ss = new Signature();
						ss.setDestROI(r);
						ss.setAngle(angle);
						ss.setSignaturePath(s.getFilePath());
						ss.setSignatureObjectId(s.getFileObjectId());

						es.addSignature(ss);
					}
				}
			}

			mHistoryManager.saveHistory(es);

			mSignatureCustomBar.updateUndoRedoState(
					mHistoryManager.isUndoAbleSignature(),
					mHistoryManager.isRedoAble());
			if (mSignatureData.getNumSignature() > 0) {
				mSignatureCustomBar.updateSaveState(true);
				mSignatureBottomButton.updateResetState(true);
			} else {
				mSignatureCustomBar.updateSaveState(false);
				mSignatureBottomButton.updateResetState(false);
			}
		}
	}

	/**
	 * Reprojects the rectangles saved by onConfigurationChanged only when signatures exist and the
	 * first saved rectangle is non-empty.
	 */
	public void updateView(float wdt, float hgt, float scale) {
		if (mSignatureData.getNumSignature() > 0) {
			if (!mTempSignature[0].getDestROI().isEmpty()) {
				setPreview(wdt, hgt, scale);
			}
		}
	}

	/**
	 * Maps each rectangle from mTempSignature back to image space with the inverse transform
	 * (screen - translation) / scale - padding; with the numbers from onConfigurationChanged, (50
	 * - 20) / 2 - 5 = 10. Each object then gets that rectangle, the size of SignatureData's bitmap
	 * (6, 0) and the new view size, recomputes its position and is redrawn.
	 */
	public void setPreview(float wdt, float hgt, float scale) {
		int num = mSignatureData.getNumSignature();

		float viewScale = mSignatureEditView.getScaleSave();
		float viewTransX = mSignatureEditView.getTransX();
		float viewTransY = mSignatureEditView.getTransY();

		float paddingX = mSignatureEditView.getPadding().left;
		float paddingY = mSignatureEditView.getPadding().top;

		for (int i = 0; i < num; i++) {
			RectF r = new RectF();
			if (mTempSignature[i] != null) {
				r.left = (mTempSignature[i].getDestROI().left - viewTransX)
						/ viewScale - paddingX;
				r.top = (mTempSignature[i].getDestROI().top - viewTransY)
						/ viewScale - paddingY;
				r.right = (mTempSignature[i].getDestROI().right - viewTransX)
						/ viewScale - paddingX;
				r.bottom = (mTempSignature[i].getDestROI().bottom - viewTransY)
						/ viewScale - paddingY;
			}

			if (mControlObject[i] != null) {
				// SetDestROI takes its arguments as left, right, top, bottom.
				mControlObject[i].SetDestROI(r.left, r.right, r.top, r.bottom);
				mControlObject[i].updateViewSize(mSignatureData.getBitmap(
						6, 0).getWidth(),
						mSignatureData.getBitmap(6, 0).getHeight(),
						wdt, hgt, scale);
				mControlObject[i].updateObjectPosition();
				mSignatureEditView.setDrawInfo(mControlObject[i], i);
			}
		}
		mSignatureEditView.invalidate();
	}

	/**
	 * Forwards the view size to SignatureData, the same effect as setPreview(float, float).
	 */
	public void setData(float wdt, float hgt) {

		mSignatureData.setPreview(wdt, hgt);

	}

	public void setPreview(float wdt, float hgt) {

		mSignatureData.setPreview(wdt, hgt);

	}

	/**
	 * No bounds check: idx must be below MAX_OBJECT, and the slot may be null.
	 */
	public ControlObject getControlObject(int idx) {
		return mControlObject[idx];
	}

	/**
	 * Decodes the photo from SignatureData's path. On failure a toast is shown and the activity
	 * finishes; otherwise the bitmap becomes the background and its shape is checked.
	 */
	private void loadInputImage() {
		int[] rotate = new int[4];

		Bitmap bitmap = Image
				.loadBitmapOneToOne(mSignatureData.getFilePath(), rotate);

		if (bitmap == null) {
			QuramUtil.showToast(mContext, R.string.alert_dialog_cannot_open_image);
			((Activity) mContext).finish();
		} else {
			mSignatureData.setRearBitmapOrg(bitmap);
			this.setSignatureEditable(bitmap);
		}
	}

	/**
	 * Finishes the screen when the longer side is at least MIN_RATIO_EDITABLE times the shorter
	 * one: 1000 x 150 gives about 6.67 and is rejected, while 1000 x 250 gives 4.0 and passes. The
	 * check acts only when the bottom bar exists.
	 */
	private void setSignatureEditable(Bitmap bitmapBG) {
		QuramUtil.LogD("Lena, SignatureActivity : BG W/H : " + bitmapBG.getWidth() + " / "
				+ bitmapBG.getHeight());
		float width = bitmapBG.getWidth();
		float height = bitmapBG.getHeight();
		float ratio;
		if (width > height) {
			ratio = width / height;
		} else {
			ratio = height / width;
		}

		if (MIN_RATIO_EDITABLE <= ratio) {
			if (null != mSignatureBottomButton) {
				QuramUtil.showToast(mContext,
						R.string.unable_to_add_signature_to_picture_of_minimum_size);

				((Activity) mContext).finish();
			}
		}

	}

	/**
	 * Decodes a picked image into a new SignatureData slot when fewer than three exist. Returns
	 * true only when setFrontBitmapOrg yields a slot; a failed precondition (no data, no uri, full
	 * set) shows the limit toast, while a decode that yields no slot returns false without a
	 * message.
	 */
	private boolean loadImageForSignature(Uri uri) {
		boolean bRet = false;
		
		QuramUtil.LogD("Dana loadImageForSignature");
		if (mSignatureData != null
				&& mSignatureData.getNumSignature() < 3
				&& uri != null) {
			int idx;
			idx = mSignatureData.setFrontBitmapOrg(
					Image.loadBitmap(this, uri, 2500, 1500),
					false, false);
			if (idx != -1) {
				mSignatureData.setPreviewFrontBitmap(idx);
				bRet = true;
			}
		} else {
			Toast.makeText(
					mContext,
					QuramUtil.makeStringWidthIDnDigit(mContext,
							R.string.unable_to_add_maximum_number_of_items_n_reached,
							3), Toast.LENGTH_SHORT).show();
			QuramUtil.LogD("Dana toast:" + mSignatureData.getNumSignature());
		}

		return bRet;
	}

	/**
	 * Reloads a signature file into slot idx for undo or redo. The current index is set to idx
	 * before loading, and the slot returned by setFrontBitmapOrg then sets the signature count to
	 * that slot plus one. Returns false only when that slot is -1.
	 */
	private boolean reloadSignature(String path, int idx) {
		boolean bRet = false;
		int[] rotate = new int[4];

		if (mSignatureData != null) {
			mSignatureData.setCurrentSignatureIndex(idx);


			idx = mSignatureData.setFrontBitmapOrg(
					Image.loadBitmap(path, rotate), true, true);

			if (idx != -1) {
				mSignatureData.setPreviewFrontBitmap(idx);
				mSignatureData.setNumSignature(idx + 1);
			}
		}
		if (idx == -1) {
			bRet = false;
		} else {
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Adds a signature bitmap from a uri, or from a file path when no uri is given, under the same
	 * three-slot limit. The limit toast appears only when neither source qualifies; a load that
	 * yields no slot returns false silently.
	 */
	private boolean loadSignature(String path, Uri uri) {
		boolean bRet = true;
		int[] rotate = new int[4];

		if (mSignatureData != null
				&& mSignatureData.getNumSignature() < 3
				&& uri != null) {
			int idx;
			idx = mSignatureData.setFrontBitmapOrg(
					Image.loadBitmap(this, uri, rotate), true, false);
			if (idx != -1) {
				mSignatureData.setPreviewFrontBitmap(idx);

			} else {
				bRet = false;
			}
		} else if (mSignatureData != null
				&& mSignatureData.getNumSignature() < 3
				&& path != null) {
			int idx;
			idx = mSignatureData.setFrontBitmapOrg(Image.loadBitmap(path, rotate),
					true, false);
			if (idx != -1) {
				mSignatureData.setPreviewFrontBitmap(idx);

			} else {
				bRet = false;
			}
		} else {
			Toast.makeText(
					mContext,
					QuramUtil.makeStringWidthIDnDigit(mContext,
							R.string.unable_to_add_maximum_number_of_items_n_reached,
							3), Toast.LENGTH_SHORT).show();
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Builds the ControlObject for slot idx, or for the last filled slot when idx is -1, which
	 * requires the bitmap to be in SignatureData already. The object receives bitmap (6, 0), the
	 * slot's bitmap (5, idx), the rectangle, angle and view size. The deferred path below also
	 * saves history, while the immediate path leaves saving to the caller. With isHistoryMode
	 * false, updateObjectPosition recomputes the placement.
	 */
	private void addSignature(String filePath, int idx, float left,
			float right, float top, float bottom, float angle,
			boolean isBigSignature, final boolean isHistoryMode, long fileTime) {

		QuramUtil.LogD("Omar, addSignature, fileTime : "+fileTime);
		
		// The slot is fixed now, not when the Runnable runs: with two signatures and idx -1,
		// nIndex is 1. Parameters are copied into finals so the Runnable can capture them.
		final int nIndex = (idx == -1) ? (mSignatureData.getNumSignature() - 1)
				: (idx);
		final float nLeft = left;
		final float nRight = right;
		final float nTop = top;
		final float nBottom = bottom;
		final float fAlgle = angle;
		final String sFilePath = filePath;
		final boolean bBigSignature = isBigSignature;
		final long sFileTime = fileTime;

		// The view has no size yet: retry until it has been laid out
		if (mSignatureEditView.getWidth() == 0
				&& mSignatureEditView.getHeight() == 0) {
			mAddControlObjectHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mSignatureEditView.getWidth() == 0
							&& mSignatureEditView.getHeight() == 0) {
						QuramUtil.LogD("Lena, mAddControlObjectHandler : delayed");
						// Retries every 100 ms while both view sizes are still zero.
						mAddControlObjectHandler.postDelayed(this, 100);
					} else {
						QuramUtil.LogD("Lena, mAddControlObjectHandler : added");
						mControlObject[nIndex] = new ControlObject(
								mSignatureData.getBitmap(6, 0),
								mSignatureData.getBitmap(5, nIndex),
								sFilePath, nLeft, nRight, nTop, nBottom,
								fAlgle, mSignatureEditView.getViewWidth(),
								mSignatureEditView.getViewHeight(),
								bBigSignature, isPortrait(), sFileTime);
						if (!isHistoryMode) {
							mControlObject[nIndex].updateObjectPosition();
						}
						mSignatureEditView.setDrawInfo(
								mControlObject[nIndex], nIndex);
						saveHistory();
					}
				}
			});
		} else {
			mControlObject[nIndex] = new ControlObject(
					mSignatureData.getBitmap(6, 0),
					mSignatureData.getBitmap(5, nIndex), sFilePath, nLeft, nRight, nTop,
					nBottom, fAlgle, mSignatureEditView.getViewWidth(),
					mSignatureEditView.getViewHeight(), bBigSignature,
					isPortrait(), sFileTime);
			if (!isHistoryMode) {
				mControlObject[nIndex].updateObjectPosition();
			}
			mSignatureEditView.setDrawInfo(mControlObject[nIndex], nIndex);
		}

	}

	/**
	 * New object in the last filled slot with an empty rectangle and zero angle; flag becomes
	 * isBigSignature.
	 */
	private void addSignature(String filePath, boolean flag) {
		addSignature(filePath, -1, 0, 0, 0, 0, 0, flag, false, 0);
	}

	/**
	 * Same as above but with integer bounds for the rectangle.
	 */
	private void addSignature(String filePath, int left, int right, int top,
			int bottom, boolean flag) {
		addSignature(filePath, -1, left, right, top, bottom, 0, flag, false, 0);
	}

	/**
	 * Created with the activity, so retries run on the thread that owns the views.
	 */
	Handler mAddControlObjectHandler = new Handler();

	/**
	 * Moves slot idx to the top of the stacking order. After SignatureData reorders, the object is
	 * lifted out, the rest are packed down and it is placed last: with [A, B, C] and idx 0,
	 * packing gives [B, C, null] and the result is [B, C, A], with current index 2.
	 */
	public void reOrdering(int idx) {
		mSignatureData.reOrdering(idx);

		ControlObject controlObject = mControlObject[idx];
		mControlObject[idx] = null;

		int num = mSignatureData.getNumSignature();
		for (int i = 0; i < (num - 1); i++) {
			if (mControlObject[i] == null) {
				for (int k = i; k < num; k++) {
					if (mControlObject[k] != null) {
						mControlObject[i] = mControlObject[k];
						mControlObject[k] = null;
						break;
					}
				}
			}
		}

		mControlObject[mSignatureData.getNumSignature() - 1] = controlObject;
		mSignatureData.setCurrentSignatureIndex(mSignatureData
				.getNumSignature() - 1);

		for (int i = 0; i < num; i++) {
			controlObject = mControlObject[i];
			mSignatureEditView.setDrawInfo(controlObject, i);
		}
	}

	/**
	 * Destroys the object in slot idx and shifts later objects down so filled slots stay packed:
	 * [A, B, C] with idx 1 becomes [A, C, null]. num is read before SignatureData drops the slot,
	 * so the final loop also gives the emptied last slot to the view as null.
	 */
	public void deleteSignature(int idx) {

		QuramUtil.LogD("Omar, deleteSignature");

		if (mControlObject[idx] != null) {
			mControlObject[idx].DestoryResource();
			mControlObject[idx] = null;
		}

		int num = mSignatureData.getNumSignature();
		for (int i = 0; i < num - 1; i++) {
			if (mControlObject[i] == null) {
				for (int k = i; k < num; k++) {
					if (mControlObject[k] != null) {
						mControlObject[i] = mControlObject[k];
						mControlObject[k] = null;
						break;
					}
				}
			}
		}

		mSignatureData.deleteSignature(idx);
		for (int i = 0; i < num; i++) {
			mSignatureEditView.setDrawInfo(mControlObject[i], i);
		}
	}

	/**
	 * Every slot below the count must hold an object, since DestoryResource is called without a
	 * null check.
	 */
	private void deleteAllSignature() {
		int num = mSignatureData.getNumSignature();
		for (int i = 0; i < num; i++) {
			mControlObject[i].DestoryResource();
			mControlObject[i] = null;
		}

		mSignatureData.deleteAllSignature();

		mSignatureEditView.invalidate();
		mSignatureCustomBar.updateSaveState(false);
	}

	/**
	 * Listeners are created first because the custom bar receives them in its constructor.
	 */
	private void initCustombar() {

		createCancelListener();
		createSaveListener();
		createUndoListener();
		createRedoListener();
		createGotoHomeListener();
		createHomeListener();

		mSignatureCustomBar = new SignatureCustomBar(this, MODE_NORMAL,
				mHomeListener, mGotoHomeListener, null, null, null,
				mUndoListener, mRedoListener, mCancelListener, null,
				mSaveListener, mMenuListener);
	}

	/**
	 * The bottom bar receives its listeners and the current underline colors in its constructor.
	 */
	private void initBottomMenu() {

		createImageListener();
		createHandWritingListener();
		createTextBtnListener();
		createMySignatureListener();
		createResetListener();

		mSignatureBottomButton = new SignatureBottomButton(this, MODE_NORMAL,
				mTextBtnListener, mHandwritingBtnListener, mImageBtnListener,
				mMySignatureBtnListener, mResetBtnListener, mBottomTextUnderLineColor, 
				mBottomPenUnderLineColor);

	}

	/**
	 * One-time setup: creates mControlObject, reads the stored default signature and, if its file
	 * still loads, places it with the saved rectangle and angle. saveHistory then records the
	 * starting state even when no signature was placed, and changeView refreshes buttons and
	 * positions.
	 */
	public void initSignature() {
		if (!bIsInitSignature) {
			bIsInitSignature = true;
			mControlObject = new ControlObject[MAX_OBJECT];

			getDefaultSignature();

			if (mDefaultSignaturePath != null) {
				if (loadSignature(mDefaultSignaturePath,null)) {
					addSignature(mDefaultSignaturePath, -1, mDefaultRect.left,
							mDefaultRect.top, mDefaultRect.right,
							mDefaultRect.bottom, mDefaultAngle, true, false, 0);
					QuramUtil.LogD("Ravi : "+"mDefaultRect.left, mDefaultRect.top, mDefaultRect.right, mDefaultRect.bottom : "+mDefaultRect.left+" "+mDefaultRect.top+" "+mDefaultRect.right+" "+mDefaultRect.bottom);
				} 
			}
			saveHistory();
			changeView(MODE_NORMAL);
		}
	}

	/**
	 * Restores slot idx from a history entry. A null signature means the entry holds only num
	 * objects, so every slot from num upward is deleted. Otherwise the stored screen rectangle is
	 * mapped to image space as in setPreview. An object with a different id is deleted and its
	 * file reloaded; one with the same id is rebuilt from the bitmap already in SignatureData; an
	 * empty slot is reloaded. Extra slots are then trimmed and currIdx restored.
	 */
	public void undoNredo(Signature signature, int idx, int num, int currIdx) {

		QuramUtil.LogD("Omar, SignatureActivity, undoNredo");
		
		if (mControlObject != null) {
			if (signature == null) {
				if (mSignatureData.getNumSignature() > num) {
					// Deleting from the highest index down keeps lower indexes unchanged while
					// deleteSignature packs the array.
					for (int i = mSignatureData.getNumSignature() - 1; i >= num; i--) {
						deleteSignature(i);
					}
				}
			} else {
				mDefaultSignaturePath = signature.getSignaturePath();
				mSignatureObjectId = signature.getSignatureObjectId();						

				RectF r = new RectF();

				float viewScale = mSignatureEditView.getScaleSave();
				float viewTransX = mSignatureEditView.getTransX();
				float viewTransY = mSignatureEditView.getTransY();

				float paddingX = mSignatureEditView.getPadding().left;
				float paddingY = mSignatureEditView.getPadding().top;

				r.left = (signature.getDestROI().left - viewTransX) / viewScale
						- paddingX;
				r.top = (signature.getDestROI().top - viewTransY) / viewScale
						- paddingY;
				r.right = (signature.getDestROI().right - viewTransX)
						/ viewScale - paddingX;
				r.bottom = (signature.getDestROI().bottom - viewTransY)
						/ viewScale - paddingY;

				if (mControlObject[idx] != null) {
					if (signature.getSignatureObjectId() != mControlObject[idx]
							.getFileObjectId()) {
						deleteSignature(idx);
						if (reloadSignature(mDefaultSignaturePath, idx)) {
							addSignature(mDefaultSignaturePath, idx, r.left,
									r.top, r.right, r.bottom,
									signature.getAngle(), true, true, 0);
						}
					} else {
						mControlObject[idx].DestoryResource();
						mControlObject[idx] = null;

						addSignature(mDefaultSignaturePath, idx, r.left, r.top,
								r.right, r.bottom, signature.getAngle(), true,
								true, mSignatureObjectId);
					}
				} else {
					if (reloadSignature(mDefaultSignaturePath, idx)) {
						addSignature(mDefaultSignaturePath, idx, r.left, r.top,
								r.right, r.bottom, signature.getAngle(), true,
								true, 0);
					}
				}

				if (mSignatureData.getNumSignature() > num) {
					for (int i = mSignatureData.getNumSignature() - 1; i >= num; i--) {
						deleteSignature(i);
					}
				}

				mSignatureData.setCurrentSignatureIndex(currIdx);
			}
		}

	}

	/**
	 * Reads the stored default path, rectangle and angle. When the stored file no longer exists,
	 * setDefaultSignature(null, null) resets the stored values and sets mDefaultSignaturePath to
	 * null, so initSignature skips it.
	 */
	public void getDefaultSignature() {
		SharedPreferences settings = getSharedPreferences(
				"SignatureSharedPreferences", 0);
		mDefaultSignaturePath = settings.getString("defaultPath", null);
		mDefaultRect.left = settings.getFloat("ROI_Left", 0.0f);
		mDefaultRect.top = settings.getFloat("ROI_Top", 0.0f);
		mDefaultRect.right = settings.getFloat("ROI_Right", 0.0f);
		mDefaultRect.bottom = settings.getFloat("ROI_Bottom", 0.0f);
		mDefaultAngle = settings.getFloat("angle", 0.0f);

		if (mDefaultSignaturePath != null) {
			File file = new File(mDefaultSignaturePath);
			if (file.exists() == false) {
				setDefaultSignature(null, null);
			}
		}
	}

	/**
	 * The field is always updated, but preferences are written only when an object is given or
	 * path is null: an object stores its rectangle and angle, a null path stores zeros. A non-null
	 * path without an object changes only the field. commit() writes synchronously.
	 */
	public void setDefaultSignature(String path, ControlObject controlObject) {

		mDefaultSignaturePath = path;

		if (controlObject != null || path == null) {
			SharedPreferences settings = getSharedPreferences(
					"SignatureSharedPreferences", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("defaultPath", mDefaultSignaturePath);
			if (controlObject != null) {
				RectF rect = controlObject.GetDestROI();
				editor.putFloat("ROI_Left", rect.left);
				editor.putFloat("ROI_Top", rect.top);
				editor.putFloat("ROI_Right", rect.right);
				editor.putFloat("ROI_Bottom", rect.bottom);
				editor.putFloat("angle", controlObject.GetAngle());
			} else {
				editor.putFloat("ROI_Left", 0.0f);
				editor.putFloat("ROI_Top", 0.0f);
				editor.putFloat("ROI_Right", 0.0f);
				editor.putFloat("ROI_Bottom", 0.0f);
				editor.putFloat("angle", 0.0f);
			}
			editor.commit();
		}
	}

	private void createHomeListener() {
		mHomeListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home saves when any signature exists and otherwise just closes.
				if (mSignatureData.getNumSignature() > 0) {
					doSave();
				} else {
					doCancel(v);
				}
			}
		};
	}

	private void createGotoHomeListener() {
	}

	private void createCancelListener() {
		mCancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCancel(v);
			}
		};
	}

	private void createSaveListener() {
		mSaveListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSave();
			}
		};
	}

	/**
	 * After an undo the buttons are refreshed even if nothing was undone; save and reset follow
	 * the remaining signature count.
	 */
	private void createUndoListener() {
		mUndoListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHistoryManager.isUndoAbleSignature()) {
					mHistoryManager.undo(mContext);
					mSignatureEditView.invalidate();
				}
				mSignatureCustomBar.updateUndoRedoState(
						mHistoryManager.isUndoAbleSignature(),
						mHistoryManager.isRedoAble());
				if (mSignatureData.getNumSignature() > 0) {
					mSignatureCustomBar.updateSaveState(true);
					mSignatureBottomButton.updateResetState(true);
				} else {
					mSignatureCustomBar.updateSaveState(false);
					mSignatureBottomButton.updateResetState(false);
				}
			}
		};
	}

	private void createRedoListener() {

		mRedoListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the undo listener, using redo state instead.
				if (mHistoryManager.isRedoAble()) {
					mHistoryManager.redo(mContext);
					mSignatureEditView.invalidate();
				}
				mSignatureCustomBar.updateUndoRedoState(
						mHistoryManager.isUndoAbleSignature(),
						mHistoryManager.isRedoAble());
				if (mSignatureData.getNumSignature() > 0) {
					mSignatureCustomBar.updateSaveState(true);
					mSignatureBottomButton.updateResetState(true);
				} else {
					mSignatureCustomBar.updateSaveState(false);
					mSignatureBottomButton.updateResetState(false);
				}
			}
		};

	}

	private void createImageListener() {

		mImageBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImage(Constants.PICK_SIGNATURE_IMAGE);
			}
		};
	}

	private void createHandWritingListener() {

		mHandwritingBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPenActivity();
			}
		};
	}

	private void createTextBtnListener() {

		mTextBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startTextActivity();
			}
		};
	}

	private void createMySignatureListener() {

		mMySignatureBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImage(Constants.PICK_MY_SIGNATURE_IMAGE);
			}
		};
	}

	/**
	 * Reset removes every object, records the empty state as a history step and refreshes the
	 * buttons.
	 */
	private void createResetListener() {

		mResetBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAllSignature();
				saveHistory();
				changeView(MODE_NORMAL);
			}
		};

	}

	/**
	 * The preview bitmap is copied into an int array of width * height pixels (640 x 480 gives
	 * 307200 ints) and parked in CommonInputData; only its index and size go in the intent. Both
	 * colors are sent so the child starts with the current choices; the result returns under
	 * SIGNATURE_TEXT_ACTIVITY.
	 */
	private void startTextActivity() {
		Intent intent = new Intent(SignatureActivity.this,
				SignatureTextActivity.class);

		Bitmap prev = mSignatureData.getBitmap(6, 0);

		int[] prevArray = new int[prev.getWidth() * prev.getHeight()];
		prev.getPixels(prevArray, 0, prev.getWidth(), 0, 0, prev.getWidth(),
				prev.getHeight());

		int index = CommonInputData.setData(prevArray);
		intent.putExtra("imageIndex", index);
		intent.putExtra("width", prev.getWidth());
		intent.putExtra("height", prev.getHeight());

		intent.putExtra("penColor", mBottomPenUnderLineColor);
		intent.putExtra("textColor", mBottomTextUnderLineColor);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, Constants.SIGNATURE_TEXT_ACTIVITY);
	}

	/**
	 * Same hand-off as startTextActivity, returning under SIGNATURE_PEN_ACTIVITY with stroke
	 * bounds and the pen color.
	 */
	private void startPenActivity() {
		Intent intent = new Intent(SignatureActivity.this,
				SignaturePenActivity.class);

		Bitmap prev = mSignatureData.getBitmap(6, 0);

		int[] prevArray = new int[prev.getWidth() * prev.getHeight()];
		prev.getPixels(prevArray, 0, prev.getWidth(), 0, 0, prev.getWidth(),
				prev.getHeight());

		int index = CommonInputData.setData(prevArray);
		intent.putExtra("imageIndex", index);
		intent.putExtra("width", prev.getWidth());
		intent.putExtra("height", prev.getHeight());
		
		intent.putExtra("textColor", mBottomTextUnderLineColor);
		intent.putExtra("penColor", mBottomPenUnderLineColor);
		QuramUtil.LogD("Dana startPenActivity");
		QuramUtil.LogD("Dana mBottomPenUnderLineColor="+mBottomPenUnderLineColor);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, Constants.SIGNATURE_PEN_ACTIVITY);

	}

	/**
	 * Refreshes both bars for the mode, resets the edit view and reapplies scale 1.0 to every
	 * placed object.
	 */
	private void changeView(int mode) {
		if(mIsEditable){
			mSignatureEditView = (SignatureEditView) findViewById(R.id.signature_main_view);
			mSignatureCustomBar.setCustomBarButtons(mode);
			
			boolean hasSignature = false;
			if (mSignatureData.getNumSignature() > 0) {
				hasSignature = true;
			}

			mSignatureBottomButton.setButtonEnable(mode, hasSignature);
			mSignatureEditView.resetView();

			updateControlObject(1.0f);
		}
	}

	/**
	 * Opens an image picker; the plain image pick asks for local content only, while the
	 * saved-signature pick passes Constants.MY_SIGNATURE_DIR in the single-album extra.
	 */
	private void getImage(int requestCode) {
		Intent ii = new Intent();
		ii.setAction(Intent.ACTION_PICK);
		ii.setType("image/*");

		if (requestCode == Constants.PICK_SIGNATURE_IMAGE) {
			ii.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		} else if (requestCode == Constants.PICK_MY_SIGNATURE_IMAGE) {
			ii.putExtra("single-album", Constants.MY_SIGNATURE_DIR);
		}

		startActivityForResult(ii, requestCode);
	}

	/**
	 * Launches the home screen activity.
	 */
	private void goToHome() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	private void doCancel(View v) {
		finish();
	}

	/**
	 * The screen closes in SaveTask's onPostExecute.
	 */
	private void doSave() {
		SaveTask saveTask = new SaveTask();
		saveTask.execute();
	}

	/**
	 * Draws every placed signature onto SignatureData's bitmap (4, 0) and returns that same
	 * bitmap. Each object's rectangle is mapped with the view's scale, translation and padding;
	 * its bitmap is scaled to that size when they differ, then rotated about the bitmap's own
	 * center before being moved to the rectangle's top-left corner. Returns null only when
	 * SignatureData is null.
	 */
	public Bitmap getBitmapToSave() {
		Bitmap ret = null;
		
		if(mSignatureData != null){
			
			Canvas destCanvas = new Canvas(mSignatureData.getBitmap(4, 0));
			mSignatureData.getRearScale();
	
			float startX, startY;
			int objWdt, objHgt;
			PointF centerPT = new PointF();
			int num = mSignatureData.getNumSignature();
	
			Matrix matrix = new Matrix();
	
			float viewScale = mSignatureEditView.getScaleSave();
			float viewTransX = mSignatureEditView.getTransX();
			float viewTransY = mSignatureEditView.getTransY();
			RectF padding = mSignatureEditView.getPadding();

			for (int i = 0; i < num; i++) {
				ControlObject controlObject = getControlObject(i);
				startX = (controlObject.GetDestROI().left + padding.left)
						* viewScale + viewTransX;
				startY = (controlObject.GetDestROI().top + padding.top)
						* viewScale + viewTransY;
				centerPT.x = (controlObject.GetCenterPt().x + padding.left)
						* viewScale + viewTransX;
				centerPT.y = (controlObject.GetCenterPt().y + padding.top)
						* viewScale + viewTransY;
				float angle = controlObject.GetAngle();
	
				// Sizes are truncated to whole pixels: 40.7 becomes 40.
				objWdt = (int) (controlObject.GetDestROI().width() * viewScale);
				objHgt = (int) (controlObject.GetDestROI().height() * viewScale);
	
				matrix.reset();
				Bitmap frontBitmap = mSignatureData.getBitmap(3, i);
				// Missing or recycled bitmaps are skipped.
				if (frontBitmap != null && !frontBitmap.isRecycled()) {
	
					if (objWdt != frontBitmap.getWidth()
							|| objHgt != frontBitmap.getHeight()) {
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(frontBitmap,
								objWdt, objHgt, true);
						frontBitmap.recycle();
						frontBitmap = scaledBitmap;
					}
	
					if (angle != 0) {
						matrix.postRotate(angle, frontBitmap.getWidth() / 2.0f,
								frontBitmap.getHeight() / 2.0f);
						matrix.postTranslate(startX, startY);
						destCanvas.drawBitmap(frontBitmap, matrix, null);
					} else {
						destCanvas.drawBitmap(frontBitmap, startX, startY, null);
					}
				}
			}
			
			ret = mSignatureData.getBitmap(4, 0);
		}

		return ret;
	}

	/**
	 * Enables the text button only when the current slot holds an object with non-empty text; a
	 * negative current index, an empty slot or null text disables it.
	 */
	public void checkTextMode() {
		if (mSignatureCustomBar != null) {

			if (mSignatureData != null
					&& mSignatureData.getCurrentSignatureIndex() >= 0
					&& mControlObject[mSignatureData
							.getCurrentSignatureIndex()] != null
					&& mControlObject[mSignatureData
							.getCurrentSignatureIndex()].getText() != null) {
				if (mControlObject[mSignatureData.getCurrentSignatureIndex()]
						.getText().length() > 0) {
					mSignatureCustomBar.updateTextButton(true);
				} else {
					mSignatureCustomBar.updateTextButton(false);
				}
			} else {
				mSignatureCustomBar.updateTextButton(false);
			}
		}
	}

	/**
	 * Shows a progress dialog that cannot be dismissed, composes and stores the image on a worker
	 * thread, then on the main thread stores the default signature, closes the dialog and finishes
	 * the activity.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog = null;

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap bitmap = getBitmapToSave();

			if (bitmap != null) {
				String path = Image
						.getSaveNewFilePath(mSignatureData.getFilePath());
				// Splits the new path at the last slash: /x/y/a.jpg gives directory /x/y and name
				// a.jpg.
				int index = path.lastIndexOf("/");
				if (index == -1) {
					index = path.length();
				}

				String directory = path.substring(0, index);
				int nOffset = (index == path.length()) ? 0 : index;
				String name = path.substring(nOffset + 1, path.length());

				boolean isMemSizeEnoughOnSDCard = true;
				// Only an external SD card directory is size-checked; 10485760 bytes or less there
				// counts as not enough.
				if (MemoryStatus.CheckPathIsExternalSDCard(directory)) {
					long available_memsize = MemoryStatus
							.getAvailableCustomStorageMemorySize(directory);

					if (available_memsize <= 10485760L) {
						isMemSizeEnoughOnSDCard = false;
					}
				}

				// An invalid directory or a short card sends the file to Constants.SAVE_DIR under
				// the same name.
				if (!Image.checkPathValidDirectory(directory)) {
					directory = Constants.SAVE_DIR;
				} else if (!isMemSizeEnoughOnSDCard) {
					directory = Constants.SAVE_DIR;
				}


				Image.storeImage(bitmap, directory, name, null,
						Bitmap.CompressFormat.JPEG);

				Location location = null;
				int orientation = 0;
				int image_width = bitmap.getWidth();
				int image_height = bitmap.getHeight();

				image_width = image_width < 0 ? 0 : image_width;
				image_height = image_height < 0 ? 0 : image_height;

				try {
					// The file is registered with the media provider, audio embedded in the source
					// photo is copied through the native helper, and a media scan broadcast is
					// sent. Exceptions from these steps are caught so onPostExecute still runs.
					Uri uri = Image.addImage(getContentResolver(), name, 0,
							location, orientation, directory, name, image_width,
							image_height);
					if (path != null
							&& Image.checkPathValidDirectory(mFilePath)) {
						if (QdioJNI.checkAudioInJPEG(mFilePath) != null) {
							QdioJNI.copyAdioInJPEGtoPNG(mFilePath,
									new File(directory, name).getPath());
						}
					}
					sendBroadcast(new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							uri));
				} catch (Exception e) {
				}

			} else {
				QuramUtil.LogD("Dana getBitmapToSave is null");
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(mContext.getResources().getText(
					R.string.alert_dialog_please_wait));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The current object, or the last one when no index is current, becomes the default
			// signature that initSignature restores next time.
			if (mControlObject != null && getControlObject(0) != null) {
				if (mSignatureData.getCurrentSignatureIndex() != -1) {
					ControlObject controlObject = getControlObject(mSignatureData
							.getCurrentSignatureIndex());
					setDefaultSignature(controlObject.getFilePath(),
							controlObject);
				} else {
					ControlObject controlObject = getControlObject(mSignatureData
							.getNumSignature() - 1);
					setDefaultSignature(controlObject.getFilePath(),
							controlObject);
				}
			}

			// Errors while cancelling the dialog are ignored so the toast and finish still run.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.cancel();
					progressDialog = null;
				} catch (Exception e) {

				}
			}
			Toast.makeText(mContext, R.string.alert_dialog_save_success,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Reports whether initSignature has already run.
	 */
	public boolean IsInitSignature() {
		return bIsInitSignature;
	}
}
