/*
 * Runs the editing screen where the user draws a selection area over the current tray image, and
 * wires that screen's bottom buttons, action-bar Done/Cancel and popup dialogs to a SelectEffect.
 * Every touch goes to MultiTouchGestureDetector; multi-touch gestures drive PinchZoomEffect's zoom
 * and scroll, while single touches are mapped into preview coordinates and reach SelectEffect
 * through the callback built in initPinchZoomCallback. Done copies the effect's preview mask and
 * ROI into ImageData, records the mask in history and returns to the previous status; Cancel and
 * Back clear the selection instead. A ContourThread flips mColor every half second while no finger
 * is down and requests redraws, and it ends once the selection ROI is empty. Single touches are
 * ignored until initEffect has fetched the original input and onLayout has fetched the preview
 * buffer.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect.OnPinchZoomCallback;
import com.sec.android.mimage.photoretouching.Core.PreviousEffectInfo;
import com.sec.android.mimage.photoretouching.Core.SelectEffect;
import com.sec.android.mimage.photoretouching.Gui.DialogContextLayout.OnSeekbarTextCallback;
import com.sec.android.mimage.photoretouching.Gui.DialogsPosition;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView.ImageEditViewPinchZoomCallback;
import com.sec.android.mimage.photoretouching.Gui.InputFileName;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener.DefaultTouchInterface;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener.DialogButtonTouchInterface;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager.HelpPopupCallback;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.PhotoRetouching.NewIntentCallback;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Registers itself with the frame through setInterface(this) in initSelection, so the frame calls
 * the init and event methods below.
 */
public class SelectView extends ViewFrame implements ViewFrame.TestInterface,
		ViewFrame.InitViewCallback {
	/**
	 * Key used both for the selection notice and for the shared-preference entry that stores the
	 * version code at which the user ticked the check box.
	 */
	private final String mKey = "SELECT";

	private ProgressDialog mProgressDialog = null;
	/**
	 * Captured from the notice dialog's touch callback and read by its OK handler; stays null
	 * until the box has been touched once.
	 */
	private CheckBox mCheckBox = null;
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HelpPopupManager mHelpPopupManager = null;

	private MultiTouchGestureDetector mGestureDetector = null;
	private Paint mPaint = null;
	private Paint mClearPaint = null;
	private Paint mLinePaint = null;
	private Paint mDashPathEffectPaint = null;

	/**
	 * Preview bitmap taken from ImageData in initSelection and drawn beneath the selection in
	 * onDraw.
	 */
	private Bitmap mViewBitmap = null;
	/**
	 * Preview input pixels fetched in onLayout; single-touch events are dropped while this is
	 * null.
	 */
	private int[] mPreviewBuffer = null;
	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	/**
	 * The running contour thread, or null. It is created in initView and on touch-up, and cleared
	 * by the thread when it exits or by its destroy; the touch-up creation and the thread's exit
	 * both hold the SelectView lock.
	 */
	private ContourThread mThread = null;
	/**
	 * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the contour only blinks while no
	 * finger is drawing.
	 */
	private boolean mContour = true;

	/**
	 * Receives the single touches that PinchZoomEffect passes on, and forwards them to
	 * SelectEffect.
	 */
	private OnPinchZoomCallback mTouchFunction = null;
	private PinchZoomEffect mPinchZoomEffect = null;
	private SelectEffect mSelectEffect = null;
	/**
	 * Fetched in initEffect; single touches are ignored while it is null.
	 */
	private int[] mOriginalInputImage = null;
	private Button mMiddleBtn = null;
	private HistoryManager mHistoryManager = null;
	/**
	 * Reports the pan limits from PinchZoomEffect and answers false on every edge once that effect
	 * has been destroyed.
	 */
	private ImageEditViewPinchZoomCallback mPinchZoomCallback = null;
	/**
	 * A pending request to load a new image. newIntent sets it, and every save-dialog outcome runs
	 * getImage once and then clears it.
	 */
	private NewIntentCallback mNewIntentCallback = null;

	/**
	 * Built in initSelectModeDialog; each one selects a single draw type.
	 */
	private DialogButtonTouchInterface magneticInterface = null;
	private DialogButtonTouchInterface lassoInterface = null;
	private DialogButtonTouchInterface brushInterface = null;
	private DialogButtonTouchInterface roundInterface = null;
	private DialogButtonTouchInterface squareInterface = null;

	/**
	 * Flipped by XOR in ContourThread, so it alternates between two values on successive ticks.
	 */
	private int mColor = QuramUtil.getSuperWhiteColor();

	/**
	 * Status to return to on Done, Cancel or Back. With the first constructor it stays null, so
	 * those actions only clear or commit without switching status.
	 */
	private PreviousEffectInfo mPreviousEffectInfo = null;

	/**
	 * Ids passed to registDialog for the two confirmation dialogs built in initUndoRedoAllDialog.
	 */
	private final int UNDOALL_DIALOG = 1;
	private final int REDOALL_DIALOG = 2;

	/**
	 * Builds the screen without a previous status, so Back, Cancel and Done never switch status.
	 */
	public SelectView(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager) {
		super(context);

		initSelection(context, trayManager, actionbarManager, dialogManager,
				buttonManager);
	}

	public SelectView(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager, PreviousEffectInfo info) {
		super(context);

		initSelection(context, trayManager, actionbarManager, dialogManager,
				buttonManager);

		// Assigned after initSelection, which does not read it.
		mPreviousEffectInfo = info;
	}

	@Override
	public void initEffect() {
		// Must run before drawing can start, because onSingleTouchEvent drops every event while
		// this array is null.
		mOriginalInputImage = mImageData.getOriginalInputData();
		// Creates mTouchFunction, binds it to PinchZoomEffect and resets the zoom.
		initPinchZoomCallback();

	}

	@Override
	public void initView() {
		if (mImageData != null) {
			mSelectEffect.init(mImageData);
			setImageEditViewPinchZoomCallback(mPinchZoomCallback);
		}

		// Starts a thread only if none is running. The thread stops by itself when no selection
		// exists, so touch-up starts a new one later.
		if (null == mThread) {
			mThread = new ContourThread();
			mThread.start();
		}
	}

	@Override
	public void initButtons() {
		if (mButtonsManager != null) {

			mButtonsManager
					.initBottomButtonWithIcon(this.getImageEditViewWidth());
			// onDestroy makes the middle button visible again.
			mButtonsManager.setMiddleButtonVisible(false);

			mButtonsManager.setBtnListener(
					ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON,
					new DefaultTouchInterface() {
						public void TouchFunction(View v) {

							mButtonsManager.setSelectedButton(v, true);
							mSelectEffect
									.setSelectDrawType(ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON);

						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void GestureLongPress(View v) {
						}
					});

			mButtonsManager.setBtnListener(
					ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON,
					new DefaultTouchInterface() {
						public void TouchFunction(View v) {
							mButtonsManager.setSelectedButton(v, true);
							mSelectEffect
									.setSelectDrawType(ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON);

						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void GestureLongPress(View v) {
						}
					});

			mButtonsManager.setBtnListener(
					ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON,
					new DefaultTouchInterface() {
						public void TouchFunction(View v) {

							mButtonsManager.setSelectedButton(v, true);
							mSelectEffect
									.setSelectDrawType(ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON);

						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void GestureLongPress(View v) {
						}
					});
			mButtonsManager
					.setSelectedButton(ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON,
							true);
		}
	}

	/**
	 * Shows the help popup only when the user has not opted out and no popup exists yet. The
	 * popup's close callback nulls mHelpPopupManager, so a later call can show it again.
	 */
	private void checkHelpPopup(int effectId) {
		// Show HelpPopup if user didn't check "Don't show this message again"
		// popup.
		if (!HelpPopupManager.isDoNotShowPopup(mContext, effectId) == true) {
			if (null == mHelpPopupManager) {
				initHelpPopup(effectId);

				mHelpPopupManager.showCurrentModeHelpPopup();
			}
		}
	}

	private void initHelpPopup(int effectId) {
		mHelpPopupManager = new HelpPopupManager(mContext, effectId);
		mHelpPopupManager.setHelpPopupCallback(new HelpPopupCallback() {
			@Override
			public void onPopupClosed() {
				mHelpPopupManager = null;
			}
		});
	}

	/**
	 * Clears the selection so nothing carries back, then returns to the previous status together
	 * with its info. Without previous info it only clears.
	 */
	public void backPressed() {
		if (mSelectEffect != null) {
			mSelectEffect.clearSelectArea();
		}

		if (mContext != null && mPreviousEffectInfo != null) {
			((PhotoRetouching) mContext).changeViewStatus(
					mPreviousEffectInfo.getPreviousStatus(),
					mPreviousEffectInfo);
		}
	}

	/**
	 * Replaces the action bar with a Done/Cancel layout. The handler registered at index 4 behaves
	 * like backPressed, and the handler at index 3 commits the selection.
	 */
	public void initActionbar() {
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			mActionBarManager.removeButtonHovering(4);

			mActionBarManager
					.registCustomizedActionBar(
							4, true, false,
							new ActionbarButtonsListener.TouchInterface() {
								@Override
								public void TouchFunction(View v,
										MotionEvent event) {

								}

								@Override
								public void OnLongFunction(View V) {
								}

								@Override
								public void TouchFunction(View v) {
									if (mSelectEffect != null) {
										mSelectEffect.clearSelectArea();
									}

									if (mContext != null
											&& mPreviousEffectInfo != null) {
										((PhotoRetouching) mContext)
												.changeViewStatus(
														mPreviousEffectInfo
																.getPreviousStatus(),
														mPreviousEffectInfo);
									}
								}
							});

			mActionBarManager
					.registCustomizedActionBar(
							3, false, false,
							new ActionbarButtonsListener.TouchInterface() {
								@Override
								public void TouchFunction(View v,
										MotionEvent event) {

								}

								@Override
								public void OnLongFunction(View V) {
								}

								@Override
								public void TouchFunction(View v) {
									// Commits the ROI first, then copies the mask only when the
									// effect's buffer is at least as long as ImageData's. It
									// copies exactly ImageData's length, so with 1000 and 800
									// entries the first 800 are copied; with a shorter effect
									// buffer nothing is copied and the old mask stays.
									mImageData.setPreviewMaskRoi(mSelectEffect
											.getPreviewRoi());

									if (mSelectEffect.getPreviewMaskBuffer().length >= mImageData
											.getPreviewMaskBuffer().length)
										System.arraycopy(
												mSelectEffect
														.getPreviewMaskBuffer(),
												0,
												mImageData
														.getPreviewMaskBuffer(),
												0,
												mImageData
														.getPreviewMaskBuffer().length);

									// The snapshot of the effect is stored in history so the mask
									// can later be undone.
									EffectInfo effectInfo = new EffectInfo(
											mSelectEffect);
									mHistoryManager.addMaskBuffer(effectInfo);

									if (mContext != null
											&& mPreviousEffectInfo != null) {
										((PhotoRetouching) mContext)
												.changeViewStatus(
														mPreviousEffectInfo
																.getPreviousStatus(),
														mPreviousEffectInfo);
									}
								}
							});

			mActionBarManager.changeDoneCancelLayout();
			// Done starts enabled only when a non-empty ROI already exists, the same rule the
			// touch-up handler applies later.
			if (mSelectEffect != null && mSelectEffect.getPreviewRoi() != null
					&& !mSelectEffect.getPreviewRoi().isEmpty()) {
				mActionBarManager.ableDone();
			} else {
				mActionBarManager.unableDone();
			}

			// Hides the action-bar button registered at index 12.
			mActionBarManager.buttonGone(12);
		}
	}

	@Override
	public void initSubView() {
	}

	@Override
	public void initDialog() {
		if (mDialogManager != null) {
			mDialogManager.init();

			initSelectAreaDialog();
			initSelectSizeDialog();
			initSelectModeDialog();
			initSaveAsDialog();
			initUndoRedoAllDialog();
		}
	}

	/**
	 * Draws the preview image first and the selection over it, using the view transform so the
	 * selection lines up with the zoomed image.
	 */
	public void onDraw(Canvas canvas) {
		if (mImageData != null) {

			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
		}

		if (mSelectEffect != null) {
			mSelectEffect.draw(canvas, mImageData.getViewTransformMatrix());
		}
	}

	public void initProgressText() {
	}

	public void initTrayLayout() {
		if (mTrayManager != null) {
			mTrayManager.init(false, null, null);
		}
	}

	/**
	 * Refreshes every manager for the new configuration, then moves whichever of the three
	 * selection popups is showing. The ids match those used in registration, and the else-if chain
	 * means only the first popup found is moved.
	 */
	public void setConfigurationChanged() {
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mDialogManager.changeLanguage();
		mDialogManager.setPopupLayout();
		mButtonsManager.onConfigurationChanged();
		if (null != mHelpPopupManager) {
			mHelpPopupManager.configurationChange();
		}
		setImageEditViewPinchZoomCallback(mPinchZoomCallback);


		if (mDialogManager.IsDialogShown(335549451)) {
			mDialogManager.moveDialog(DialogsPosition.getSelectAreaDialogPos());
		} else if (mDialogManager.IsDialogShown(335549452)) {
			mDialogManager.moveDialog(DialogsPosition.getSelectSizeDialogPos());
		} else if (mDialogManager.IsDialogShown(335549453)) {
			mDialogManager.moveDialog(DialogsPosition.getSelectModeDialogPos());
		}
		// Rebuilt because initButtons sizes the bottom bar from the current view width.
		initButtons();
	}

	public void changeImage(int trayButtonIdx) {
	}

	/** Like the other editing screens that keep their own drawing: nothing to rebuild. */
	public void refreshView() {
	}

	/**
	 * Every event goes to the gesture detector, which separates single-touch drawing from
	 * multi-touch zooming; the event is always reported as consumed.
	 */
	public boolean OnTouch(View v, MotionEvent event) {

		mGestureDetector.onTouchEvent(event);

		return true;
	}

	/**
	 * Re-lays out an open help popup after the screen returns to the foreground.
	 */
	public void onResume() {
		if (null != mHelpPopupManager) {
			mHelpPopupManager.configurationChange();
		}
		// When the previous status is EFFECT_VIEW and its sub-status is an effect-changing button,
		// the selection is discarded and the view switches to that status directly.
		if (mPreviousEffectInfo != null
				&& mPreviousEffectInfo.getPreviousStatus() == ViewStatus.EFFECT_VIEW
				&& mButtonsManager != null) {
			if (mButtonsManager
					.isChangeEffectButton(mPreviousEffectInfo.getPreviousSubStatus())) {
				if (mSelectEffect != null) {
					mSelectEffect.clearSelectArea();
				}
				// The previous info is not passed on here, so the effect view opens without it.
				if (mContext != null) {
					((PhotoRetouching) mContext)
							.changeViewStatus(ViewStatus.EFFECT_VIEW);
				}

			}
		}

	}

	/**
	 * Destroys the effects and the dialog manager before dropping them, and restores the
	 * action-bar state and the middle button. Most methods use the managers without null checks,
	 * so the view must receive no further calls after this.
	 */
	public void onDestroy() {
		mCheckBox = null;
		mOriginalInputImage = null;
		mContext = null;
		mImageData = null;
		mPinchZoomEffect.destroy();
		mPinchZoomEffect = null;
		mSelectEffect.destroy();
		mSelectEffect = null;
		mDialogManager.destroy();
		mDialogManager = null;
		mImageData = null;
		mActionBarManager.changeCancelPressState(false);
		mActionBarManager.changeOtherButtonLayout();
		mActionBarManager = null;
		mButtonsManager.setMiddleButtonVisible(true);
		mButtonsManager = null;
		mPaint = null;
		mClearPaint = null;
		mLinePaint = null;
		mDashPathEffectPaint = null;

		if (mThread != null) {
			// Ends the contour loop at its next check, which comes after the current 500 ms sleep
			// at most, and clears mThread at once.
			mThread.destroy();
		}
		if (mViewBitmap != null) {
			mViewBitmap = null;
		}
	}

	/**
	 * When Done is enabled, meaning an uncommitted selection exists, the save-as dialog is shown
	 * and its buttons consume the callback. Otherwise the current tray entry is removed, the new
	 * image is loaded, and the screen returns to NORMAL_VIEW.
	 */
	public void newIntent(NewIntentCallback callback) {
		mNewIntentCallback = callback;

		if (mActionBarManager.isEnabledDone()) {
			mDialogManager.showDialog(R.id.photoeditor_menu_saveas);
		} else {
			if (mNewIntentCallback != null) {

				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			((PhotoRetouching) mContext)
					.changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	public void onOptionsItemSelected(int itemId) {

	}

	/**
	 * Enter and D-pad centre go to both managers. Back acts like Cancel. Every key-up is reported
	 * as handled.
	 */
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (mActionBarManager != null) { // Touch event on ActionbarButtons
					mActionBarManager.onEnter();
				}
				if (mButtonsManager != null) {
					mButtonsManager.onkey_main_Enter();
				}
				break;

			case KeyEvent.KEYCODE_BACK:
				backPressed();
				break;
		}

		return true;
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
	 * Returns the top edge of the window's visible display frame, which is the space taken above
	 * it. mContext must be an Activity for the cast to succeed.
	 */
	@Override
	public int getStatusHeight() {
		Rect rectangle = new Rect();
		Window window = ((Activity) mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		return rectangle.top;
	}

	/**
	 * Stores the managers first, because the history manager and the image data are both read from
	 * the tray manager. It then builds the effects, paints, gesture detector and pinch callback.
	 */
	private void initSelection(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager) {
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogManager = dialogManager;
		mButtonsManager = buttonManager;
		// Fetched once, so Done records its history into the tray entry that was current at
		// construction time.
		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		setInterface(this);

		mSelectEffect = new SelectEffect();
		mPinchZoomEffect = new PinchZoomEffect(mContext, true);
		mImageData = mTrayManager.getCurrentImageData();
		mViewBitmap = mImageData.getPreviewBitmap();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		mClearPaint = new Paint();
		// CLEAR erases destination pixels wherever this paint draws.
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mLinePaint = new Paint();

		mLinePaint.setStrokeWidth(1.0f);
		mLinePaint.setStyle(Paint.Style.STROKE);

		mDashPathEffectPaint = new Paint();
		mDashPathEffectPaint.setStrokeWidth(1.0f);
		mDashPathEffectPaint.setStyle(Paint.Style.STROKE);

		float[] intervals;

		// Four equal intervals of 5 give 5 px dashes and 5 px gaps, and the phase of 2 starts the
		// pattern 2 px into the first dash.
		intervals = new float[4];

		intervals[0] = 5.0f;
		intervals[1] = 5.0f;
		intervals[2] = 5.0f;
		intervals[3] = 5.0f;

		mDashPathEffectPaint.setPathEffect(new DashPathEffect(intervals, 2.0f));
		// Multi-touch callbacks go to MultiTouchScaleGestureListener, declared below.
		mGestureDetector = new MultiTouchGestureDetector(mContext,
				new MultiTouchScaleGestureListener());

		mPinchZoomCallback = new ImageEditViewPinchZoomCallback() {

			@Override
			public boolean isRightMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isRightMax();
				}
				return ret;
			}

			@Override
			public boolean isLeftMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isLeftMax();
				}
				return ret;
			}

			@Override
			public boolean isTopMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isTopMax();
				}
				return ret;
			}

			@Override
			public boolean isBottomMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isBottomMax();
				}
				return ret;
			}
		};
		setViewLayerType(2);
	}

	/**
	 * Builds the "new selection" notice, in which touching the check box toggles it by hand. OK
	 * saves the current version code under mKey only when the stored value is older: with nothing
	 * stored (0) and version 5 it writes 5, and with 5 already stored it writes nothing.
	 */
	private void initSelectNotiDialog() {
		QuramUtil.LogD("devA : initSelectNotiDialog");

		mDialogManager.registDialog(4096,
				0, R.string.selection, true, null, android.R.style.Theme_DeviceDefault_Dialog);

		mDialogManager.registButtons();

		mDialogManager.addNoti(
				768,
				R.string.introduction_new_selection, mKey, new DialogButtonTouchInterface() {
					public void TouchFunction(View v) {
						if (v != null && v instanceof CheckBox) {
							mCheckBox = (CheckBox) v;
							mCheckBox.setChecked(!mCheckBox.isChecked());
							mCheckBox.invalidate();
							QuramUtil.LogD("devB, SV - initSelectNotiDialog() - mCheckBox.isChecked() : "
											+ mCheckBox.isChecked() + " / v : " + v);
						}
					}
				});
		mDialogManager.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						if (mCheckBox != null && mCheckBox.isChecked()) {
							PackageInfo packageInfo = QuramUtil
									.getPackageInfo(mContext);
							int versionCode = packageInfo.versionCode;

							SharedPreferences settings = QuramUtil
									.getSharedPreferences(mContext,
											"PhotoEditor", 0);
							int viewedChangelogVersion = settings.getInt(
									mKey, 0);

							if (viewedChangelogVersion < versionCode) {
								SharedPreferences.Editor editor = settings.edit();
								editor.putInt(mKey, versionCode);
								editor.commit();
							}

						}
					}
				});

		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Built in initSelectAreaDialog and reused as that dialog's button handlers.
	 */
	private DialogButtonTouchInterface newSelectionInterface = null;
	private DialogButtonTouchInterface addSelectionInterface = null;
	private DialogButtonTouchInterface subtractSelectionInterface = null;

	/**
	 * Each of the three buttons closes the popup, swaps the icon on the button with the same id as
	 * this dialog to match the choice, and sets SelectEffect to new, add or subtract selection.
	 */
	private void initSelectAreaDialog() {
		mDialogManager
				.registDialog(12288,
						335549451, null,
						false,
						DialogsPosition.getSelectAreaDialogPos(),
						android.R.style.Theme_DeviceDefault_Dialog);

		mDialogManager.registButtons();
		newSelectionInterface = new DialogButtonTouchInterface() {
			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				if (mButtonsManager != null)
					mButtonsManager
							.changeSelectionBtnIcon(
									335549451,
									R.drawable.selection_new);
				mSelectEffect.setSelectType(ViewStatus.SubMode.SELECT_NEW);
			}
		};

		addSelectionInterface = new DialogButtonTouchInterface() {
			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				if (mButtonsManager != null)
					mButtonsManager
							.changeSelectionBtnIcon(
									335549451,
									R.drawable.selection_add);
				mSelectEffect.setSelectType(ViewStatus.SubMode.SELECT_ADD);
			}
		};

		subtractSelectionInterface = new DialogButtonTouchInterface() {
			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				if (mButtonsManager != null)
					mButtonsManager
							.changeSelectionBtnIcon(
									335549451,
									R.drawable.selection_sub);
				mSelectEffect.setSelectType(ViewStatus.SubMode.SELECT_SUB);
			}
		};

		mDialogManager
				.addDialogButton(
						272,
						0, R.drawable.selection_new,
						R.string.new_selection, null,
						newSelectionInterface);

		mDialogManager.addDialogButton(
				256,
				0, R.drawable.selection_add,
				R.string.add_selection,
				null, addSelectionInterface);

		mDialogManager.addDialogButton(
				288,
				0, R.drawable.selection_sub,
				R.string.subtract_selection,
				null, subtractSelectionInterface);

		mDialogManager.finishRegistingButtons();
	}

	/**
	 * A single seekbar starts at the current brush size and maps its progress linearly onto the
	 * effect's brush range.
	 */
	private void initSelectSizeDialog() {
		mDialogManager.registDialog(12288,
				335549452, null, false,
				DialogsPosition.getSelectSizeDialogPos(),
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();

		mDialogManager
				.setPointerDirection(1);
		mDialogManager
				.addSeekbar(
						528,
						0, R.drawable.pe_pen_circle_bg, null,
						null, mSelectEffect.getBrushSize(),
						mSelectEffect.getBrushMax(), new OnSeekbarTextCallback() {

							@Override
							public void onMyStopTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onMyStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onMyProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser,
									TextView textView) {

								// Rescales the progress to the brush range: with seekbar max 100,
								// progress 37 and brush max 50 the ratio is 0.37, and round(18.5)
								// gives 19. If the seekbar max equals the brush max, the value
								// passes through unchanged.
								float temp_progress = (float) progress
										/ (float) (seekBar.getMax());
								int calibration = Math
										.round(mSelectEffect.getBrushMax()
												* temp_progress);
								mSelectEffect.setBrushSize(calibration);
								invalidateViews();
							}

							@Override
							public int getStartPosition(int max) {
								// Falls back to 10 when the effect has been destroyed.
								return mSelectEffect != null
										? mSelectEffect.getBrushSize()
										: 10;
							}
						});

		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Each of the five mode buttons closes the popup, shows its icon on the mode button, sets the
	 * draw type, and then picks the size-button icon from whether main button 2 is enabled:
	 * disabled shows the pressed-look icon, enabled shows the normal one.
	 */
	private void initSelectModeDialog() {
		mDialogManager.registDialog(12288,
				335549453, null, false, DialogsPosition.getSelectModeDialogPos(),
				android.R.style.Theme_DeviceDefault_Dialog);

		mDialogManager.registButtons();

		magneticInterface = new DialogButtonTouchInterface() {


			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				mButtonsManager
						.changeSelectionBtnIcon(
								335549453,
								R.drawable.popup_icon_magnetic);
				mSelectEffect
						.setSelectDrawType(ViewStatus.SubMode.MAGNETIC_SELECT_DIALOG_BUTTON);
				if (!(mButtonsManager.getMainBtnList().get(2))
						.isEnabled()) {
					mButtonsManager.changeSelectionBtnIcon(ViewStatus.SubMode.SELECT_SIZE,
									R.drawable.icon_selection_size_normal_press);
				} else if ((mButtonsManager.getMainBtnList().get(2)).isEnabled()) {
					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.selection_size);
				}

			}
		};

		lassoInterface = new DialogButtonTouchInterface() {


			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				mButtonsManager
						.changeSelectionBtnIcon(
								335549453,
								R.drawable.popup_icon_lasso);
				mSelectEffect
						.setSelectDrawType(ViewStatus.SubMode.LASSO_SELECT_DIALOG_BUTTON);
				(mButtonsManager.getMainBtnList().get(2))
						.setEnabled(false);
				if (!(mButtonsManager.getMainBtnList().get(2))
						.isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.icon_selection_size_normal_press);
				} else if ((mButtonsManager.getMainBtnList().get(
						2)).isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.selection_size);
				}
			}
		};

		brushInterface = new DialogButtonTouchInterface() {


			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				mButtonsManager
						.changeSelectionBtnIcon(
								335549453,
								R.drawable.popup_icon_brush);
				mSelectEffect
						.setSelectDrawType(ViewStatus.SubMode.BRUSH_SELECT_DIALOG_BUTTON);
				if (!(mButtonsManager.getMainBtnList().get(2))
						.isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.icon_selection_size_normal_press);
				} else if ((mButtonsManager.getMainBtnList().get(
						2)).isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.selection_size);
				}

			}
		};

		roundInterface = new DialogButtonTouchInterface() {


			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				mButtonsManager.changeSelectionBtnIcon(
						335549453,
						R.drawable.popup_icon_round);
				mSelectEffect
						.setSelectDrawType(ViewStatus.SubMode.ROUND_SELECT_DIALOG_BUTTON);
				(mButtonsManager.getMainBtnList().get(2))
						.setEnabled(false);
				if (!(mButtonsManager.getMainBtnList().get(2))
						.isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.icon_selection_size_normal_press);
				} else if ((mButtonsManager.getMainBtnList().get(
						2)).isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.selection_size);
				}
			}
		};

		squareInterface = new DialogButtonTouchInterface() {


			public void TouchFunction(View v) {
				mDialogManager.cancelDialog();
				mButtonsManager
						.changeSelectionBtnIcon(
								335549453,
								R.drawable.popup_icon_square);
				mSelectEffect
						.setSelectDrawType(ViewStatus.SubMode.SQUARE_SELECT_DIALOG_BUTTON);
				(mButtonsManager.getMainBtnList().get(2))
						.setEnabled(false);

				if (!(mButtonsManager.getMainBtnList().get(2))
						.isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.icon_selection_size_normal_press);
				} else if ((mButtonsManager.getMainBtnList().get(
						2)).isEnabled()) {

					mButtonsManager.changeSelectionBtnIcon(
							335549452,
							R.drawable.selection_size);
				}
			}
		};

		mDialogManager
				.addDialogButton(
						272,
						0,
						R.drawable.popup_icon_magnetic,
						R.string.magnetic_selection,
						null,
						magneticInterface);


		mDialogManager.addDialogButton(
				256,
				0,
				R.drawable.popup_icon_lasso,
				R.string.lasso,
				null, lassoInterface);

		mDialogManager.addDialogButton(
				256,
				0,
				R.drawable.popup_icon_brush,
				R.string.brush,
				null, brushInterface);

		mDialogManager.addDialogButton(
				256,
				0,
				R.drawable.popup_icon_round,
				R.string.round,
				null, roundInterface);

		mDialogManager.addDialogButton(
				288,
				0,
				R.drawable.popup_icon_square,
				R.string.square,
				null, squareInterface);

		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Pre-fills the file name from the image path, or from the path resolved from the Uri when the
	 * path yields no name. The positive button gets its click listener inside OnShowListener,
	 * which replaces AlertDialog's own dismissing handler, so the dialog stays open after an
	 * invalid name.
	 */
	private void initSaveAsDialog() {

		String fileName = null;
		String path = mImageData.getPath();

		if (path != null) {
			// Saved Image
			fileName = QuramUtil.getFileName(path);
			if (fileName == null) {
				fileName = QuramUtil.getFileName(QuramUtil.getPath(mContext,
						mImageData.getUri()));
			}

		}

		mDialogManager.registDialog(4096,
				R.id.photoeditor_menu_saveas, R.string.studio_save_as, false,
				null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addDialogButton(1536,
				0, 0, fileName, null, null);
		mDialogManager.setPositiveButton(R.string.yes,
				new DialogInterface.OnShowListener() {

					public void onShow(final DialogInterface arg0) {

						if (mTrayManager != null) {
							Button b = ((AlertDialog) arg0)
									.getButton(AlertDialog.BUTTON_POSITIVE);
							b.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									final InputFileName eView = (InputFileName) ((Dialog) arg0)
											.findViewById(R.id.filename_edit);

									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									// Hides the keyboard before validating, so it does not stay up
									// after the dialog changes.
									imm.hideSoftInputFromWindow(
											eView.getWindowToken(), 0);

									final String fileName = eView.getText()
											.toString();
									// Existence is checked inside SAVE_DIR under the typed name.
									File saveFile = new File(QuramUtil.SAVE_DIR,
											fileName);

									if (eView != null) {
										if (fileName == null) {
											QuramUtil
													.showToast(
															mContext,
															R.string.alert_dialog_enter_filename);
											if (mNewIntentCallback != null) {

												mTrayManager
														.deleteCurrentButton();
												mNewIntentCallback
														.getImage();
												mNewIntentCallback = null;
											}
										} else if (fileName.length() <= 0) {
											QuramUtil
													.showToast(
															mContext,
															R.string.alert_dialog_enter_filename);
											if (mNewIntentCallback != null) {

												mTrayManager
														.deleteCurrentButton();
												mNewIntentCallback
														.getImage();
												mNewIntentCallback = null;
											}

										} else if (saveFile.exists()) {
											QuramUtil
													.showToast(
															mContext,
															R.string.alert_dialog_file_name_already_exists);
											if (mNewIntentCallback != null) {

												mTrayManager
														.deleteCurrentButton();
												mNewIntentCallback
														.getImage();
												mNewIntentCallback = null;
											}

										} else {
											// A new name saves the image, then the pending new image is loaded.
											mTrayManager.saveCurrentImage(QuramUtil.getFilePath(path != null ? path
													: QuramUtil.getPath(mContext, mImageData.getUri())), fileName);
											if (mNewIntentCallback != null) {
												mTrayManager.deleteCurrentButton();
												mNewIntentCallback.getImage();
												mNewIntentCallback = null;
											}
											((PhotoRetouching) mContext)
													.changeViewStatus(ViewStatus.NORMAL_VIEW);
										}
									}
								}
							});
						}
					}
				});
		// Cancelling the save dialog still loads a pending new-intent image, then leaves for
		// NORMAL_VIEW.
		mDialogManager.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					// Cancelling the save dialog still honours a pending new-intent image, then
					// leaves for status NORMAL_VIEW.
					public void onClick(DialogInterface arg0, int arg1) {
						if (mNewIntentCallback != null) {
							mTrayManager.deleteCurrentButton();
							mNewIntentCallback.getImage();
							mNewIntentCallback = null;
						}
						((PhotoRetouching) mContext)
								.changeViewStatus(ViewStatus.NORMAL_VIEW);
					}
				});
		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Registers two confirmation dialogs under UNDOALL_DIALOG and REDOALL_DIALOG, each with a
	 * notice text and OK/Cancel buttons; Cancel only closes the dialog.
	 */
	private void initUndoRedoAllDialog() {
		mDialogManager.registDialog(4096, UNDOALL_DIALOG,
				R.string.undoall, true, null,
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addNoti(1280,
				R.string.all_changes_will_be_discarded, null, new DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
					}
				});
		mDialogManager.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		mDialogManager.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogManager.cancelDialog();
					}
				});
		mDialogManager.finishRegistingButtons();

		mDialogManager.registDialog(4096, REDOALL_DIALOG,
				R.string.redoall, true, null,
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addNoti(1280,
				R.string.all_changes_will_be_reapplied, null, new DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
					}
				});
		mDialogManager.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		mDialogManager.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogManager.cancelDialog();
					}
				});
		mDialogManager.finishRegistingButtons();
	}

	/**
	 * Builds the callback through which PinchZoomEffect hands single touches back to this view,
	 * and binds it with the current ImageData.
	 */
	private void initPinchZoomCallback() {
		mTouchFunction = new OnPinchZoomCallback() {

			public boolean onSingleTouchEvent(MotionEvent ev) {

				QuramUtil.LogI("x,y[:" + ev.getX() + "," + ev.getY() + "]");

				// Drawing needs the original input, the dialog manager and the preview buffer;
				// until all three exist, touches change nothing.
				if (mOriginalInputImage != null && mDialogManager != null && mPreviewBuffer != null) {

					switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Stops the contour blinking while the finger draws.
							mContour = false;
							mSelectEffect.touchDown(mPreviewBuffer, ev);
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							mContour = true;
							mSelectEffect.touchUp(mPreviewBuffer, ev);
							// The thread exits whenever the ROI is empty, so a touch-up after such
							// a stretch must start a new one. The lock keeps this null check and
							// the thread's own null-out from interleaving, so at most one thread
							// is started.
							synchronized (SelectView.this) {
								if (mThread == null) {
									mThread = new ContourThread();
									mThread.start();
								}
							}

							break;
						case MotionEvent.ACTION_MOVE:
							mSelectEffect.touchMove(mPreviewBuffer, ev);
							break;
					}
				}

				// Returns false so PinchZoomEffect's caller does not treat the event as consumed
				// here.
				return false;
			}

			public void onPinchZoom() {
			}

			@Override
			public void invalidate() {

			}

		};
		mPinchZoomEffect.init(mImageData, mTouchFunction);
		mPinchZoomEffect.resetZoom(); // Initialize ROI and zoom.
	}

	/**
	 * Pushes the current view width to the managers and the view size to ImageData, then reads the
	 * preview dimensions and buffer after setViewSize and reconfigures both effects. Touch drawing
	 * stays off until the first call sets mPreviewBuffer.
	 */
	public void onLayout() {
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mActionBarManager.changeLayoutSize(this.getImageEditViewWidth());
		mImageData.setViewSize(this.getImageEditViewWidth(), this.getImageEditViewHeight(),
				new ImageData.setViewSizeMatrixCallback() {
					@Override
					public void pinchZoomConfigurationChanged() {
						if (mPinchZoomEffect != null) mPinchZoomEffect.configurationChange();
					}
				});
		mPreviewWidth = mImageData.getPreviewWidth();
		mPreviewHeight = mImageData.getPreviewHeight();
		mSelectEffect.configurationChanged();
		mPinchZoomEffect.configurationChange();
		mPreviewBuffer = mImageData.getPreviewInputBuffer();
	}

	/**
	 * Turns two-finger scroll and pinch into PinchZoomEffect pan and zoom, and routes single
	 * touches toward selection drawing.
	 */
	public class MultiTouchScaleGestureListener extends
			MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

		public boolean onMultiTouchDown() {
			return super.onMultiTouchDown();
		}

		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			mPinchZoomEffect.setScroll(distanceX, distanceY);
			return true;
		}

		public boolean onMultiTouchScale(float scalefactor, float focusX,
				float focusY) {
			QuramUtil.LogD("devC, scalefactor = " + scalefactor);
			mPinchZoomEffect.setZoom(scalefactor, focusX, focusY);

			return true;
		}

		public boolean onMultiTouchUp() {
			// Ends the zoom gesture in PinchZoomEffect once the multi-touch gesture finishes.
			mPinchZoomEffect.endZoom();
			return true;
		}

		/**
		 * At minimum zoom a double tap zooms in around the tap point; at any other zoom it resets
		 * to the starting zoom.
		 */
		public boolean onDoubleTap(MotionEvent e) {

			if (mPinchZoomEffect.isZoomMinRatio() == true) {
				mPinchZoomEffect.setZoom(e.getX(), e.getY());
			} else {
				mPinchZoomEffect.resetZoom();
			}
			return true;
		}

		/**
		 * Converts the event into virtual preview coordinates before PinchZoomEffect sees it, and
		 * PinchZoomEffect passes it on to mTouchFunction. On ACTION_DOWN any open popup closes; on
		 * up or cancel Done is enabled only for a non-empty ROI, and blinking resumes.
		 */
		public boolean onSingleTouchEvent(MotionEvent event) {
			if (mImageData != null) {
				QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getSupMatrixBasedOnViewTransform());
			}

			if (mPinchZoomEffect != null) {
				mPinchZoomEffect.onTouchEvent(event);
			}

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mDialogManager != null) {
						mDialogManager.cancelDialog();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (mActionBarManager != null) {
						if (mSelectEffect != null
								&& !mSelectEffect.getPreviewRoi().isEmpty()) {
							mActionBarManager.ableDone();
						} else {
							mActionBarManager.unableDone();
						}
					}

					mContour = true;
					break;
			}

			return true;
		}
	};

	/**
	 * Wakes every 500 ms and, while no finger is down, flips mColor and requests a redraw from
	 * this thread. It exits after the first wake at which there is no image or the selection ROI
	 * is empty.
	 */
	private class ContourThread extends Thread {
		private boolean isRun = true;

		/**
		 * Stops the loop at its next check of isRun and detaches the thread from the view at once.
		 */
		public void destroy() {
			isRun = false;
			mThread = null;
		}

		@Override
		public void run() {
			while (isRun) {
				try {
					Thread.sleep(500); // make Delay .5 seconds
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mContour) {// if touch is up.

					// XOR with the same mask twice restores the value, so the colour alternates c,
					// c^L, c on successive ticks.
					mColor ^= QuramUtil.getLowWhiteColor(); // change Line
					// color.
					invalidateViewsWithThread();
				}
				// Read once into a local so the null check and the ROI call both use the same
				// reference, even if onDestroy clears the field in between.
				SelectEffect selectEffect = mSelectEffect;
				synchronized (SelectView.this) {
					if (mImageData == null || selectEffect == null
							|| selectEffect.getPreviewRoi().isEmpty()) {
						// No selection. so contour-line will not be draw.
						if (mThread == this) {
							mThread = null;
						}
						break;
					}
				}

			}
			// Repeats the same guarded clean-up for the exit through isRun becoming false.
			synchronized (SelectView.this) {
				if (mThread == this) {
					mThread = null;
				}
			}
		}

	}
}
