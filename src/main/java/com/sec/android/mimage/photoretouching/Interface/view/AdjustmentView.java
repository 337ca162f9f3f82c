/*
 * Runs the adjustment editing screen. It shows the current preview image and supports pinch,
 * scroll and double-tap zoom. It wires the mode buttons, the action bar (undo, redo, share, save,
 * cancel) and the dialogs to the hosting PhotoRetouching activity through changeViewStatus. Image
 * and history state come from the TrayManager's current ImageData and HistoryManager, and are
 * re-read whenever the image changes or a new intent's image is loaded. The preview pixel buffer
 * is copied into mViewBitmap for onDraw, while a ContourThread blinks the outline colour as long
 * as a mask region exists. Saving runs in SaveAsyncTask, which afterwards replays the action
 * stored in mOptionItemId, so any path that leads to a save must set that field before the task
 * runs.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView.ImageEditViewPinchZoomCallback;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener.TouchInterface;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener.DefaultTouchInterface;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener.DialogButtonTouchInterface;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager.ProgressInterface;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor registers this object through setInterface, so it supplies the ViewFrame test
 * and init hooks implemented below.
 */
public class AdjustmentView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

	/**
	 * Selectors for undoNredo; UNDOALL and REDOALL are used by the confirm dialogs registered in
	 * initUndoRedoAllDialog.
	 */
	private final static int UNDO = 0;
	private final static int REDO = 1;
	private final static int UNDOALL = 2;
	private final static int REDOALL = 3;

	public final static int SHOW_PROGRESS = 0;
	public final static int FINISH_PROGRESS = 1;
	public final static int SHOW_SAVE_TOAST = 2;

	public static final int TOP_BOTTOM_SHOW_HIDE_AVAILABLE_DIFF = 10;

	private Context mContext = null;

	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HistoryManager mHistoryManager = null;

	private Paint mPaint = null;
	private Paint mClearPaint = null;
	private Paint mLinePaint = null;
	private Paint mDashPathEffectPaint = null;

	private PinchZoomEffect mPinchZoomEffect = null;
	private MultiTouchGestureDetector mGestureDetector = null;

	/**
	 * Bitmap that onDraw paints. It is either the ImageData's preview bitmap refilled from a pixel
	 * buffer, or a fresh ARGB_8888 bitmap built from the preview input buffer in changeImage or
	 * loadNewIntentImage.
	 */
	private Bitmap mViewBitmap = null;

	/**
	 * Outline blink thread. It clears this field itself when it stops, which lets initEffect and
	 * changeImage start a new one.
	 */
	private ContourThread mThread = null;

	private String mFileName = null;

	/**
	 * True when the preview width or height, divided by the original-to-preview ratio, is under
	 * 100. Tapping the adjustment, effect or portrait button then shows a toast instead of
	 * switching.
	 */
	private boolean mIsMinimum = false;
	private boolean mPushSaveButton = false;
	private boolean mIsDestroy = false;

	/**
	 * Menu or action id to replay after a save completes; SaveAsyncTask.onPostExecute passes it to
	 * runOptionItem unless it is the save-as id.
	 */
	private int mOptionItemId = 0;
	/**
	 * Outline colour used while a mask region exists. It starts as -1, with all bits set, and
	 * ContourThread flips its lower 24 bits on each cycle.
	 */
	private int mColor = -1;

	/**
	 * Set in pause when the set-as or the save-option dialog was showing, so onResume can reopen
	 * it once.
	 */
	private boolean msetas = false;
	private boolean msave = false;

	private ProgressDialog mProgressDialog = null;

	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

	/**
	 * Size preset passed to TrayManager.saveCurrentImage. It is reset to the maximum before each
	 * save-option dialog and changed by that dialog's two size buttons.
	 */
	private int mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

	/**
	 * Raised during an action bar long press so that the same press does not also run the button's
	 * tap action.
	 */
	private boolean mLongpressButton = false;

	private SeekbarManager mSeekbarManager = null;

	private ImageEditViewPinchZoomCallback mPinchZoomCallback = null;

	/**
	 * True from onMultiTouchDown until onMultiTouchUp; onDraw uses it to decide whether to grow
	 * mAlpha.
	 */
	private boolean mIsMultiTouch = false;

	/**
	 * Fade-counter state shared by onDraw and OnTouch: mAlpha rises by 15 per frame during a
	 * multi-touch gesture, and after the fingers lift isReverseAnimRunning makes it fall by 15 per
	 * frame back to zero.
	 */
	public boolean mShouldReverseAnimate = false;
	private boolean isReverseAnimRunning = false;
	private int mAlpha = 50;

	/**
	 * Posted to mHandler to request one more frame, which keeps the mAlpha countdown in onDraw
	 * moving one step per draw.
	 */
	private Runnable mDrawAnimRunnable = new Runnable() {
		@Override
		public void run() {
			invalidateViews();
		}
	};
	private Handler mHandler = new Handler();

	/**
	 * Expects the tray to already hold a current image: it takes ImageData and HistoryManager from
	 * it, primes the pinch zoom and paints the preview into mViewBitmap before any layout happens.
	 */
	public AdjustmentView(Context context, TrayManager trayManager, ActionBarManager actionbarManager,
			DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		super(context);

		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;

		setInterface(this);

		// mPaint filters the bitmap when it is scaled, mClearPaint erases pixels with CLEAR mode,
		// and the two one-pixel stroke paints outline the mask region, the second one dashed.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		mClearPaint = new Paint();
		mClearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		mLinePaint = new Paint();
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mDashPathEffectPaint = new Paint();
		mDashPathEffectPaint.setStrokeWidth(1);
		mDashPathEffectPaint.setStyle(Paint.Style.STROKE);
		// A phase of 2 starts the dash pattern two pixels into its first interval.
		mDashPathEffectPaint.setPathEffect(new DashPathEffect(
				new float[] { 5, 5, 5, 5 }, 2)); // intervals 5 on 5 off
		mPinchZoomEffect = new PinchZoomEffect(mContext, false);
		
		// Both come from the tray's current entry; changeImage and loadNewIntentImage refresh them
		// in the same way.
		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		// The button bar starts hidden; initButtons hides it again after wiring its listeners.
		if (mButtonsManager != null) {
			mButtonsManager.hide(false);
		}
		
		// Answers the edit view's edge queries from the pinch-zoom state, and returns false once
		// onDestroy has cleared mPinchZoomEffect.
		mPinchZoomCallback = new ImageEditViewPinchZoomCallback() {
			
			@Override
			public boolean isTopMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isTopMax();
				}
				return ret;
			}
			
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
			public boolean isBottomMax() {
				boolean ret = false;
				if (mPinchZoomEffect != null) {
					ret = mPinchZoomEffect.isBottomMax();
				}
				return ret;
			}
		};
		
		// The seekbar callbacks are empty; this view only feeds touch events and the zoom scale to
		// the seekbar manager, from OnTouch.
		mSeekbarManager = new SeekbarManager(context, ViewStatus.ADJUSTMENT_VIEW,
				null, new ProgressInterface() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
			}
			
			@Override
			public void onProgressChanged(int progress) {
			}
		});
		
		mSeekbarManager.init(ViewStatus.getCurrentMode());
		
		// Multi-touch gestures go to MultiTouchScaleGestureListener, which drives zoom and scroll
		// on mPinchZoomEffect.
		mGestureDetector = new MultiTouchGestureDetector(mContext,
				new MultiTouchScaleGestureListener());

		if (mImageData != null) {
			if (mPinchZoomEffect != null) {
				mPinchZoomEffect.init(mImageData, null);
			}

			mViewBitmap = mImageData.getPreviewBitmap();
			int[] output;
			// An edited image shows the processed output buffer, and an unedited one shows the
			// input buffer directly.
			if (mImageData.isEdited()) {
				output = mImageData.getPreviewOutputBuffer();
			} else {
				output = mImageData.getPreviewInputBuffer();
			}

			Canvas canvas = new Canvas(mViewBitmap);
			// The stride equals the preview width, so the int array is read as packed rows of that
			// many pixels, and hasAlpha true keeps per-pixel transparency.
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
					mImageData.getPreviewWidth(), mImageData
							.getPreviewHeight(), true, mPaint);
		}
	}

	@Override
	public void initEffect() {
		if (mThread == null) {
			mThread = new ContourThread();
			mThread.start();
		}
	}

	@Override
	public void initView() {
		setImageEditViewPinchZoomCallback(mPinchZoomCallback);
		startImageEditViewAnimation(null);
		if (mContext != null) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setViewLayerType(View.LAYER_TYPE_HARDWARE);
				}
			});
		}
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
	public int getStatusHeight() {
		return 0;
	}

	/**
	 * Installs tap handlers on the four mode buttons, scrolls the strip to the button of the mode
	 * the user came from and marks the adjustment button as selected. For a minimum-size image
	 * only the colour button gets a handler and the others get null listeners. Otherwise each
	 * button switches the view status, and the adjustment button returns to NORMAL_VIEW. Nothing
	 * happens while the button bar is hidden.
	 */
	private void setMainBtnListener() {
		if (mButtonsManager.isShowing()) {
			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
			if (mIsMinimum) {
				mButtonsManager.hideSubBottomButton();

				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON,
						false, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
						new DefaultTouchInterface() {
							@Override
							public void TouchFunction(View v) {
								if (mViewBitmap != null
										&& mButtonsManager != null) {
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext)
											.changeViewStatus(ViewStatus.COLOR_VIEW);
								}
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false,
						true, null);
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false,
						null);
			} else {
				mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON,
						new DefaultTouchInterface() {
							@Override
							public void TouchFunction(View v) {
								if (mViewBitmap != null) {
									// Checked again at tap time because
									// refreshImageAndBottomButtons and changeImage can change
									// mIsMinimum after this listener was installed.
									if (mIsMinimum) {
										QuramUtil
												.showToastShort(
														mContext,
														QuramUtil
																.getString(
																		mContext,
																		R.string.alert_dialog_minimum_size_image));
									} else if (mButtonsManager != null) {
										mButtonsManager.setSelectedButton(v,
												true);
										((PhotoRetouching) mContext)
												.changeViewStatus(ViewStatus.NORMAL_VIEW);
									}
								}
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON,
						new DefaultTouchInterface() {
							@Override
							public void TouchFunction(View v) {
								if (mViewBitmap != null
										&& mButtonsManager != null) {
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext)
											.changeViewStatus(ViewStatus.COLOR_VIEW);
								}
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON,
						new DefaultTouchInterface() {
							@Override
							public void TouchFunction(View v) {
								if (mViewBitmap != null) {
									if (mIsMinimum) {
										QuramUtil
												.showToastShort(
														mContext,
														QuramUtil
																.getString(
																		mContext,
																		R.string.alert_dialog_minimum_size_image));
									} else if (mButtonsManager != null) {
										mButtonsManager.setSelectedButton(v,
												true);
										((PhotoRetouching) mContext)
												.changeViewStatus(ViewStatus.EFFECT_VIEW);
									}
								}
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
						});
				mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON,
						new DefaultTouchInterface() {
							@Override
							public void TouchFunction(View v) {
								if (mViewBitmap != null) {
									if (mIsMinimum) {
										QuramUtil
												.showToastShort(
														mContext,
														QuramUtil
																.getString(
																		mContext,
																		R.string.alert_dialog_minimum_size_image));
									} else if (mButtonsManager != null) {
										mButtonsManager.setSelectedButton(v,
												true);
										((PhotoRetouching) mContext)
												.changeViewStatus(ViewStatus.PORTRAIT_VIEW);
									}
								}
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}

							@Override
							public void GestureLongPress(View v) {
							}
						});
			}

			// upper bits of the previous mode select the main button to scroll to
			switch (ViewStatus.getPreviousMode() & ~0xffff) {
			// With the low 16 bits masked, a previous mode of 0x00210003 is compared as 0x00210000
			// against these four view values; any other value leaves the strip where it is.
			case ViewStatus.ADJUSTMENT_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.ADJUSTMENT_BUTTON);
				break;
			case ViewStatus.COLOR_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.COLOR_BUTTON);
				break;
			case ViewStatus.EFFECT_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.EFFECT_BUTTON);
				break;
			case ViewStatus.PORTRAIT_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.PORTRAIT_BUTTON);
				break;
			}

			mButtonsManager.setSelectedButton(ViewStatus.SubMode.ADJUSTMENT_BUTTON, true);
		}
	}

	/**
	 * Builds the handler for the secondary main buttons. It dispatches on the tapped view's id, so
	 * resize, rotate and crop open their views and any other id is ignored.
	 */
	private DefaultTouchInterface getDefaultTouchInterface(final int buttonId) {
		DefaultTouchInterface touchInterface = new DefaultTouchInterface() {
			@Override
			public void TouchFunction(View v) {
				if (mContext != null) {
					switch (v.getId()) {
					case ViewStatus.SubMode.RESIZE_BUTTON:
						((PhotoRetouching) mContext)
								.changeViewStatus(ViewStatus.RESIZE_VIEW);
						break;
					case ViewStatus.SubMode.ROTATE_BUTTON:
						((PhotoRetouching) mContext)
								.changeViewStatus(ViewStatus.ROTATE_VIEW);
						break;
					case ViewStatus.SubMode.CROP_BUTTON:
						((PhotoRetouching) mContext)
								.changeViewStatus(ViewStatus.CROP_VIEW);
						break;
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
		return touchInterface;
	}

	/**
	 * updatePreviewRatio runs first because the minimum-size check divides by the ratio it
	 * maintains. setMainBtnListener wires the mode buttons, and then the loop gives every view in
	 * the main button list the handler from getDefaultTouchInterface.
	 */
	@Override
	public void initButtons() {
		if (mImageData != null) {
			mImageData.updatePreviewRatio();
			if (mButtonsManager != null) {
				mButtonsManager.initSubViewButtons(null);
				mButtonsManager.showSubBottomButton(getImageEditViewWidth());

				// Worked case: a preview height of 300 with a ratio of 4 gives 75, which is below
				// 100, so the image counts as minimum size.
				if (mImageData.getPreviewWidth()
						/ mImageData.getOriginalToPreviewRatio() < 100.0f
						|| mImageData.getPreviewHeight()
								/ mImageData.getOriginalToPreviewRatio() < 100.0f) {
					mIsMinimum = true;
				} else {
					mIsMinimum = false;
				}

				setMainBtnListener();

				for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
					View v = (View) mButtonsManager.getMainBtnList().get(i);
					mButtonsManager.setBtnListener(v.getId(),
							getDefaultTouchInterface(v.getId()));
				}
				mButtonsManager.hide(false);
			}
		}
	}

	/**
	 * Back is ignored while either button bar is animating, so the view status cannot change in
	 * the middle of a transition.
	 */
	@Override
	public void backPressed() {
		if (!mButtonsManager.isAnimation()
				&& !mButtonsManager.isSubViewAnimating()) {
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	@Override
	public void initActionbar() {
		init2DepthActionBar();
		if (mActionBarManager != null) {
			mActionBarManager.changeOtherButtonLayout();
		}
	}

	private void init2DepthActionBar() {
		if (mActionBarManager != null) {
			if (mActionBarManager.isValidBackKey()) {
				mActionBarManager.initActionBarLayout(true, -1, -1,
						new TouchInterface() {
							@Override
							public void TouchFunction(View v) {
								// The back button asks about unsaved work only for an edited
								// image, toggling the save-changes dialog (id 8) between shown and
								// cancelled; an unedited image closes the editor through
								// KILL_VIEW.
								if (mImageData != null) {
									if (mImageData.isEdited()) {
										if (!mDialogsManager
												.IsDialogShown(8)) {
											mDialogsManager
													.showDialog(8);
										} else {
											mDialogsManager.cancelDialog();
										}
									} else {
										if (mContext != null) {
											((PhotoRetouching) mContext)
													.changeViewStatus(ViewStatus.KILL_VIEW);
										}
									}
								}
							}

							@Override
							public void OnLongFunction(View V) {
							}

							@Override
							public void TouchFunction(View v, MotionEvent event) {
							}
						});
			} else {
				mActionBarManager.initActionBarLayout(false, 0, 0, null);
			}

			mActionBarManager.registCustomizedActionBar(
					1,
					mHistoryManager != null ? mHistoryManager.isUndo() : false,
					true, new TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							// After the undo, the save button depends on whether the history's
							// preview index equals its saved index, that is, whether the shown
							// state is the last saved one. When nothing more can be undone, the
							// image is also marked unedited.
							mHistoryManager.undo(mImageData,
									getImageEditViewWidth(),
									getImageEditViewHeight());
							if (mHistoryManager != null
									&& mHistoryManager.isUndo()) {
								if (mActionBarManager != null) {
									mActionBarManager.ableUndo();
								}
								if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
										.getCurrentSavedIndex()) {
									mActionBarManager.initSaveBtn(true, true);
								} else {
									mActionBarManager.initSaveBtn(true, false);
								}
							} else {
								mActionBarManager.unableUndo();
								mActionBarManager.unableSave();
								if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
										.getCurrentSavedIndex()) {
									mActionBarManager.initSaveBtn(true, true);
								} else {
									mActionBarManager
											.initSaveBtn(false, false);
								}
								mImageData.setIsEdited(false);
							}
							if (mHistoryManager != null
									&& mHistoryManager.isRedo()) {
								if (mActionBarManager != null) {
									mActionBarManager.ableRedo();
								}
							} else {
								if (mActionBarManager != null) {
									mActionBarManager.unableRedo();
								}
							}
							refreshImageAndBottomButtons();
						}

						@Override
						public void OnLongFunction(View V) {
							mDialogsManager
									.showDialog(4);
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});
			mActionBarManager.registCustomizedActionBar(
					2,
					mHistoryManager != null ? mHistoryManager.isRedo() : false,
					true, new TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							// Redo always leaves the image marked as edited. The undo, redo and
							// save states are then recomputed from the history, as in the undo
							// handler.
							mHistoryManager.redo(mImageData,
									getImageEditViewWidth(),
									getImageEditViewHeight());
							mImageData.setIsEdited(true);
							if (mHistoryManager != null
									&& mHistoryManager.isUndo()) {
								if (mActionBarManager != null) {
									mActionBarManager.ableUndo();
									mActionBarManager.ableSave();
									if (mHistoryManager
											.getPreviewCurrentIndex() == mHistoryManager
											.getCurrentSavedIndex()) {
										mActionBarManager.initSaveBtn(true,
												true);
									} else {
										mActionBarManager.initSaveBtn(true,
												false);
									}
								}
							} else {
								if (mActionBarManager != null) {
									mActionBarManager.unableUndo();
								}
								if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
										.getCurrentSavedIndex()) {
									mActionBarManager.initSaveBtn(true, true);
								}
							}
							if (mHistoryManager != null
									&& mHistoryManager.isRedo()) {
								if (mActionBarManager != null) {
									mActionBarManager.ableRedo();
								}
							} else {
								if (mActionBarManager != null) {
									mActionBarManager.unableRedo();
								}
							}
							refreshImageAndBottomButtons();
						}

						@Override
						public void OnLongFunction(View V) {
							mDialogsManager
									.showDialog(5);
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});

			mActionBarManager.registCustomizedActionBar(
					14, false, false,
					new TouchInterface() {

						@Override
						public void OnLongFunction(View V) {
						}

						@Override
						public void TouchFunction(View v) {

							Display display = ((Activity) mContext)
									.getWindowManager().getDefaultDisplay();
							Point size = new Point();
							display.getSize(size);
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});

			mActionBarManager.registCustomizedActionBar(
					4, true, true,
					new TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.NORMAL_VIEW);
							mLongpressButton = false;
						}

						@Override
						public void OnLongFunction(View V) {
							mLongpressButton = true;
							Point point = mActionBarManager
									.getButtonPosition(4);
							QuramUtil.showToastActionbar(mContext,
									R.string.cancel, point.x, point.y / 2 + 2);
							mLongpressButton = false;
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});

			mActionBarManager.registCustomizedActionBar(16, true, true,
					new TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							// Shares the image's content Uri, or a file Uri built from its path
							// when no Uri is set; a press that began as a long press is skipped.
							if (!mLongpressButton) {
								if (mViewBitmap != null) {
									Uri uri = mImageData.getUri();
									if (uri == null) {
										uri = Uri.fromFile(new File(mImageData
												.getPath()));
									}

									initSetAsOrShareViaLayout(IntentManager
											.makeShareViaIntent(uri, mContext),
											true);
								}
							}
							mLongpressButton = false;
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void OnLongFunction(View V) {
							mLongpressButton = true;
							Point point = mActionBarManager
									.getButtonPosition(16);
							QuramUtil.showToastActionbar(mContext,
									R.string.share_via, point.x, point.y / 2
											+ 2);
							mLongpressButton = false;
						}
					});

			mActionBarManager.registCustomizedActionBar(5, false, true,
					new TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							if (!mLongpressButton) {
								// Option id 0 means no follow-up action after the save. The size
								// preset goes back to maximum before the save-option dialog (id 9)
								// opens, and that dialog opens only if it is registered and not
								// already visible.
								mOptionItemId = 0;
								mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

								if (mDialogsManager
										.isRegisterd(9)
										&& !mDialogsManager
												.IsDialogShown(9)) {
									mDialogsManager
											.showDialog(9);
								}
							}
							mLongpressButton = false;
						}

						@Override
						public void OnLongFunction(View V) {
							mLongpressButton = true;
							Point point = mActionBarManager
									.getButtonPosition(5);
							QuramUtil.showToastActionbar(mContext,
									R.string.save, point.x, point.y / 2 + 2);
							mLongpressButton = false;
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});
			if (mActionBarManager != null) {
				mActionBarManager.setActionBarBtnVisibility();
				mActionBarManager.resetMenu();
			}
			// Initial save button state: the first argument follows isEdited only when the history
			// has something to undo and is false otherwise, while the second always carries
			// isSaved.
			if (mImageData != null) {
				if (mHistoryManager != null && mHistoryManager.isUndo()) {
					mActionBarManager.initSaveBtn(mImageData.isEdited(),
							mImageData.isSaved());
				} else {
					mActionBarManager.initSaveBtn(false, mImageData.isSaved());
				}
			}
		}
	}

	/**
	 * Resets the dialog manager and registers the dialogs this view uses. The save-option dialog
	 * is registered only once, while the others are registered every time this runs, including
	 * from changeImage.
	 */
	@Override
	public void initDialog() {
		if (mDialogsManager != null && mImageData != null) {
			mDialogsManager.init();
			initShareViaDialog();
			initSetAsDialog();
			initSaveOptionDialog();
			initSaveYesNoCancel();
			initSaveYesNoCancelForFinish();
			initUndoRedoAllDialog(mActionBarManager);
		}
	}

	/**
	 * Registers dialog 9, the save-size chooser. Its two toggle buttons set mCurrentSaveSize, and
	 * its positive button starts SaveAsyncTask and then hides action bar button 5 and shows button
	 * 16.
	 */
	private void initSaveOptionDialog() {
		if (!mDialogsManager.isRegisterd(9)) {
			DialogButtonTouchInterface saveListener = new DialogButtonTouchInterface() {

				@Override
				public void TouchFunction(View v) {
					switch (v.getId()) {
					case R.string.save_max_new:
						mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
						break;
					case R.string.save_medium_new:
						mCurrentSaveSize = QuramUtil.SAVE_GOOD_SIZE;
						break;
					}
					// Clears the selection on the other size button so only the tapped one stays
					// selected.
					mDialogsManager.setSelectedFalseAnotherButtons(v);
				}
			};

			mDialogsManager
					.registDialog(
							4096,
							9,
							R.string.studio_save_as,
							false,
							true,
							null,
							android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.registButtons();

			mDialogsManager.addDialogButton(0x810, R.string.save_max_new, 0,
					R.string.save_max_new, null, saveListener);
			mDialogsManager.addDialogButton(0x820, R.string.save_medium_new, 0,
					R.string.save_medium_new, null, saveListener);

			mDialogsManager.setNegativeButton(R.string.cancel,
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});

			mDialogsManager.setPositiveButton(R.string.save,
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// execute is called without arguments, so doInBackground names the
							// file with QuramUtil.getSimpleDate.
							SaveAsyncTask task = new SaveAsyncTask();
							task.execute();

							mActionBarManager
									.buttonGone(5);
							mActionBarManager
									.buttonVisible(16);
						}
					});

			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Draws the bitmap alone when the mask region is empty, or with the region outlined in mColor
	 * otherwise. The rest steps the fade counter. During a multi-touch gesture each frame adds 15
	 * until the value passes 255; from the start value of 50 it tops out at 260, which OnTouch
	 * clamps to 255. In the reverse run each frame subtracts 15 and posts another frame until it
	 * reaches zero.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mImageData != null) {
			if (mImageData.getOriginalMaskRoi().isEmpty()) {
				QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
			} else {
				QuramDrawUtil.drawCanvasWithPath(canvas, mViewBitmap,
						mImageData, mColor, mPaint, mClearPaint, mLinePaint,
						mDashPathEffectPaint);
			}
		}
		if((mIsMultiTouch && mSeekbarManager != null) || mShouldReverseAnimate) {
			if(isReverseAnimRunning) {
				if(mAlpha > 0) {
					mAlpha -= 15;
					mHandler.post(mDrawAnimRunnable);
				} else {
					// Reached after 17 frames when counting down from 255 in steps of 15. The
					// seekbar's previous progress is reset and both flags are cleared, which ends
					// the animation.
					mSeekbarManager.resetPreProgressValue();
					isReverseAnimRunning = false;
					mShouldReverseAnimate = false;
				}
			} else {
				mShouldReverseAnimate = true;
				if(mAlpha <= 255) {
					mAlpha += 15;
				}
			}
		}
	}

	/**
	 * Refreshes the managers for the new configuration, re-attaches the pinch-zoom callback and
	 * re-hides the sub buttons for a minimum-size image once the button bar has been laid out
	 * again.
	 */
	@Override
	public void setConfigurationChanged() {
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();

		mDialogsManager.changeLanguage();

		if (mButtonsManager != null) {
			mButtonsManager.onConfigurationChanged();
			mButtonsManager.requestLayout();
		}

		setImageEditViewPinchZoomCallback(mPinchZoomCallback);

		if (mIsMinimum) {
			if (mButtonsManager != null) {
				mButtonsManager.hideSubBottomButton();
			}
		}

		mDialogsManager.setPopupLayout();
	}

	/**
	 * Maps the touch into image coordinates with the inverse of the view transform and offers it
	 * first to the multi-touch detector, then to the pinch zoom. Every event is reported as
	 * consumed. The seekbar manager gets each event along with the current horizontal scale.
	 */
	@Override
	public boolean OnTouch(View v, MotionEvent event) {
		boolean ret = true;

		if (mImageData != null) {

			Matrix m = mImageData.getViewTransformMatrix();
			Matrix inversM = new Matrix();
			m.invert(inversM);
			// The event is changed in place, so every consumer below sees image coordinates.
			event.transform(inversM);

			if (mGestureDetector != null
					&& mGestureDetector.onTouchEvent(event)) {
				ret = true;
			} else if (mPinchZoomEffect != null
					&& mPinchZoomEffect.onTouchEvent(event)) {
				ret = true;
			}
			// MSCALE_X of the 3x3 support matrix holds the horizontal scale factor.
			Matrix matrix = mImageData.getSupMatrix();
			float[] value = new float[9];
			matrix.getValues(value);
			
			if(mSeekbarManager != null) {
				mSeekbarManager.onTouchEventForSeekbar(event,value[Matrix.MSCALE_X]);
			}
			switch (event.getAction()) {
			// Lifting the last finger starts the fade-out: the counter is clamped to 255, and the
			// posted frame makes onDraw count it down.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSeekbarManager != null) {
					mSeekbarManager.startseek();
				}
				isReverseAnimRunning = true;
				if(mAlpha > 255) {
					mAlpha = 255;
				}
				mHandler.post(mDrawAnimRunnable);
				break;
			// When the second finger lifts, a running fade-out is cancelled; otherwise the counter
			// restarts from 50.
			case MotionEvent.ACTION_POINTER_2_UP:
				if(isReverseAnimRunning) {
					isReverseAnimRunning = false;
					mShouldReverseAnimate = false;
				} else {
					mAlpha = 50;
				}
				break;
			}
		}

		return ret;
	}

	/**
	 * Marks the view destroyed so that onLayout and refreshView skip resizing. It stops the
	 * outline thread, cancels any progress dialog, and frees or drops the managers and bitmap
	 * references. The action bar is shown again before its reference is dropped.
	 */
	@Override
	public void onDestroy() {
		mIsDestroy = true;
		if (mContext != null) {
			mContext = null;
		}
		if (mViewBitmap != null) {
			mViewBitmap = null;
		}
		if (mPaint != null) {
			mPaint = null;
		}
		if (mClearPaint != null) {
			mClearPaint = null;
		}
		if (mLinePaint != null) {
			mLinePaint = null;
		}
		if (mDashPathEffectPaint != null) {
			mDashPathEffectPaint = null;
		}
		if (mPinchZoomEffect != null) {
			mPinchZoomEffect.destroy();
			mPinchZoomEffect = null;
		}
		if (mDialogsManager != null) {
			mDialogsManager.destroy();
			mDialogsManager = null;
		}
		if (mImageData != null) {
			mImageData = null;
		}
		if (mActionBarManager != null) {
			mActionBarManager.show();
			mActionBarManager = null;
		}
		if (mButtonsManager != null) {
			mButtonsManager.free();
			mButtonsManager = null;
		}
		if (mTrayManager != null) {
			mTrayManager = null;
		}
		if (mHistoryManager != null) {
			mHistoryManager = null;
		}
		if (mGestureDetector != null) {
			mGestureDetector = null;
		}
		if (mThread != null) {
			mThread.destroy();
			mThread = null;
		}
		if (mFileName != null) {
			mFileName = null;
		}

		if (mPinchZoomCallback != null) {
			mPinchZoomCallback = null;
		}
		
		if (mNewIntentCallback != null) {
			mNewIntentCallback = null;
		}
		
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
		
		if (mSeekbarManager != null) {
			mSeekbarManager.Destroy();
			mSeekbarManager = null;
		}
	}

	/**
	 * An edited image first goes through the save-option dialog, and SaveAsyncTask.onPostExecute
	 * then calls loadNewIntentImage with the stored callback. An unedited image is replaced at
	 * once.
	 */
	@Override
	public void newIntent(final PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		if (mImageData.isEdited()) {
			mDialogsManager.showDialog(9);
		} else {
			loadNewIntentImage();
		}
	}

	/**
	 * Acts only while a new-intent callback is pending, and clears it so that a later save does
	 * not reload again. It removes the current tray entry, lets the callback load the new image,
	 * re-reads the image and history from the tray and rebuilds the zoom state.
	 */
	private void loadNewIntentImage() {
		if (mNewIntentCallback != null) {
			mTrayManager.deleteCurrentButton();
			mNewIntentCallback.getImage();
			mNewIntentCallback = null;
			mImageData = mTrayManager.getCurrentImageData();
			mHistoryManager = mTrayManager.getCurrentHistoryManager();

			QuramUtil.recycleBitmap(mViewBitmap);

			// Built from the input buffer, so the newly loaded image shows without any processing
			// applied.
			mViewBitmap = Bitmap.createBitmap(
					mImageData.getPreviewInputBuffer(),
					mImageData.getPreviewWidth(),
					mImageData.getPreviewHeight(), Config.ARGB_8888);
			
			if(mPinchZoomEffect != null) {
				mPinchZoomEffect.init(mImageData, null);
			}
		}
	}
	
	

	/*****************************************/
	/*** Interface of ViewMode ***/
	/***************************************/
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		// Enter and D-pad centre go to the action bar first and reach the bottom buttons only when
		// the action bar did not take them; back follows backPressed. Every key is reported as
		// handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			boolean isFocused = false;
			if (mActionBarManager != null) {
				isFocused = mActionBarManager.onEnter();
			}
			if (mButtonsManager != null && !isFocused) {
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
	public void onOptionsItemSelected(int viewId) {
		runOptionItem(viewId);
	}

	/*****************************************/
	/*** Custom Methods ***/
	/*************************************/
	private void undoNredo(int who) {
		// Runs the chosen history step and redraws, then sets undo, redo and save from the new
		// history state. Undo or undo-all marks the image unedited once nothing is left to undo,
		// while undo-all always does, and redo or redo-all mark it edited. For single steps and
		// redo-all, the save button reflects whether the preview index equals the saved index. The
		// zoom is reset at the end.
		if (mHistoryManager != null) {

			switch (who) {

			case UNDO:
				mHistoryManager.undo(mImageData, getImageEditViewWidth(),
						getImageEditViewHeight());
				break;
			case REDO:
				mHistoryManager.redo(mImageData, getImageEditViewWidth(),
						getImageEditViewHeight());
				break;
			case UNDOALL:
				mHistoryManager.undoAll(mImageData, getImageEditViewWidth(),
						getImageEditViewHeight());
				break;
			case REDOALL:
				mHistoryManager.redoAll(mImageData, getImageEditViewWidth(),
						getImageEditViewHeight());
				break;
			}
			refreshImageAndBottomButtons();
			if (mHistoryManager.isUndo()) {
				mActionBarManager.ableUndo();
			} else {
				mActionBarManager.unableUndo();
				mActionBarManager.initSaveBtn(false, false);
				if (who == UNDO) {
					mActionBarManager.unableSave();
					mImageData.setIsEdited(false);
				}
			}
			if (mHistoryManager.isRedo()) {
				mActionBarManager.ableRedo();
			} else {
				mActionBarManager.unableRedo();
			}
			if (who == REDO || who == REDOALL) {
				mActionBarManager.ableSave();
				mImageData.setIsEdited(true);
			} else if (who == UNDOALL) {
				mActionBarManager.unableSave();
				mImageData.setIsEdited(false);
			}
			if (who == REDOALL || who == UNDO || who == REDO) {
				if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager
						.getCurrentSavedIndex()) {
					mActionBarManager.initSaveBtn(true, true);
				} else {
					mActionBarManager.initSaveBtn(true, false);
				}
			}
			mPinchZoomEffect.resetZoom();
		}

	}

	/**
	 * Builds the share or set-as flow for the given intent. Share launches the system chooser
	 * directly and returns. Set-as fills a grid with the matching activities, minus the first one
	 * from this app's own package, and installs that grid as the set-as dialog's view, which the
	 * caller then shows.
	 */
	private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
		LinearLayout setAsLayout = null;
		if (mImageData != null) {
			LabeledIntent[] extraIntents;
			PackageManager pm = mContext.getPackageManager();

			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

			// leave this application out of the list
			int loc = -1;
			// Only the first activity from this package is removed; the loop stops at the first
			// match.
			String package_name = mContext.getPackageName();
			for (int i = 0; i < activities.size(); i++) {
				ResolveInfo info = activities.get(i);
				if (info.activityInfo.packageName.equals(package_name)) {
					loc = i;
					break;
				}
			}
			if (loc >= 0) {
				activities.remove(loc);
			}

			if (isShareVia) {
				List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
				final Intent shareChooser = Intent.createChooser(intent,
						mContext.getString(R.string.share_via));

				extraIntents = intentList.toArray(new LabeledIntent[intentList
						.size()]);

				// The extra initial intents array is empty, so the chooser lists only what the
				// system resolves for the intent.
				shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						extraIntents);
				shareChooser
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(shareChooser);
			} else {

				LayoutInflater factory = (LayoutInflater) ((PhotoRetouching) mContext)
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				setAsLayout = (LinearLayout) factory.inflate(
						R.layout.set_as_gridview, null);
				final GridView setAsGridView = (GridView) setAsLayout
						.findViewById(R.id.set_as_gridview);
				ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(
						mContext, activities);

				setAsGridView.setAdapter(adapter);
				setAsGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								// The click listener is removed first, so a second tap cannot
								// start another activity before the dialog closes.
								setAsGridView.setOnItemClickListener(null);
								// A copy of the intent is pinned to the chosen activity's package
								// and class, which makes it explicit.
								Intent resolvedIntent = new Intent(intent);
								ActivityInfo ai = activities.get(position).activityInfo;
								resolvedIntent.setComponent(new ComponentName(
										ai.applicationInfo.packageName, ai.name));
								((PhotoRetouching) mContext)
										.startActivity(resolvedIntent);
								mDialogsManager.cancelDialog();
							}

						});
				setAsGridView
						.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

							@Override
							public boolean onItemLongClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								AudioManager am = (AudioManager) mContext
										.getSystemService(Context.AUDIO_SERVICE);
								if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
								} else {

								}
								// A long press opens the system application details screen for the
								// chosen package.
								ActivityInfo ai = activities.get(position).activityInfo;
								Intent intent = new Intent(
										android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								Uri uri = Uri.fromParts("package",
										ai.applicationInfo.packageName, null);
								intent.setData(uri);
								((PhotoRetouching) mContext)
										.startActivity(intent);
								return true;
							}
						});

			}
			if (isShareVia) {
				return;
			}
			mDialogsManager.setDialogView(R.id.photoeditor_menu_setas,
					setAsLayout);
		}
	}

	/**
	 * Registers a dialog under the share menu id with no buttons.
	 */
	private void initShareViaDialog() {
		if (mImageData != null) {
			mDialogsManager.registDialog(4096,
					R.id.photoeditor_menu_share, R.string.share_via, false, null,
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Registers the set-as dialog shell; initSetAsOrShareViaLayout supplies its grid content later
	 * through setDialogView.
	 */
	private void initSetAsDialog() {
		if (mImageData != null) {
			mDialogsManager.registDialog(4096,
					R.id.photoeditor_menu_setas, R.string.setas, false, null,
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Registers the undo-all (id 4) and redo-all (id 5) confirmations that open on long presses of
	 * the undo and redo buttons. OK runs undoNredo, and cancel closes the dialog.
	 */
	private void initUndoRedoAllDialog(final ActionBarManager actionBarManager) {
		mDialogsManager.registDialog(4096,
				4, R.string.undoall, true, null,
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();

		mDialogsManager.addNoti(0x500,
				R.string.all_changes_will_be_discarded, null,
				new DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
					}
				});
		mDialogsManager.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				undoNredo(UNDOALL);
			}
		});
		mDialogsManager.setNegativeButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogsManager.cancelDialog();
					}
				});
		mDialogsManager.finishRegistingButtons();

		mDialogsManager.registDialog(4096,
				5, R.string.redoall, true, null,
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();

		mDialogsManager.addNoti(0x500,
				R.string.all_changes_will_be_reapplied, null,
				new DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
					}
				});
		mDialogsManager.setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				undoNredo(REDOALL);
			}
		});
		mDialogsManager.setNegativeButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogsManager.cancelDialog();
					}
				});
		mDialogsManager.finishRegistingButtons();
	}

	/**
	 * Registers dialog 7, shown before opening the gallery or the camera when there are unsaved
	 * edits. Yes opens the save-as name dialog, No replays the pending action without saving, and
	 * Cancel does nothing.
	 */
	private void initSaveYesNoCancel() {
		mDialogsManager.registDialog(4096,
				7, R.string.save, true, null,
				android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();

		mDialogsManager.addDialogButton(0x500, 0, 0,
				R.string.alert_dialog_want_to_save_before_open,
				null, null);
		// The handler is set in OnShowListener by replacing the shown button's click listener, so
		// pressing Yes opens save-as without the default dismiss an AlertDialog button performs.
		mDialogsManager.setPositiveButton(R.string.yes,
				new OnShowListener() {
					@Override
					public void onShow(DialogInterface arg0) {
						if (mTrayManager != null) {
							Button b = ((AlertDialog) arg0)
									.getButton(DialogInterface.BUTTON_POSITIVE);

							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mDialogsManager != null) {

										mDialogsManager
												.showDialog(R.id.photoeditor_menu_saveas);
										// Falls back to a date string when no file name can be
										// read. A name whose only dot is its first character, such
										// as ".jpg", keeps it because lastIndexOf must be above
										// zero.
										String fileName = QuramUtil
												.getFileName(QuramUtil
														.getPath(
																mContext,
																mImageData
																		.getUri()));
										if (fileName == null) {
											fileName = QuramUtil
													.getSimpleDate();
										} else {
											// This strips the extension: "photo.jpg"
											// becomes "photo".
											if (fileName.lastIndexOf('.') > 0) {
												fileName = fileName.substring(
														0, fileName.lastIndexOf('.'));
											}
										}
										mDialogsManager
												.setTextToDialog(
														fileName,
														R.id.photoeditor_menu_saveas);
									}
								}
							});
						}
					}
				});

		mDialogsManager.setNeutralButton(R.string.no,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (mPushSaveButton) {
							mPushSaveButton = false;
						} else {
							QuramUtil
									.LogI("setNeutralButton mOptionItemId:"
											+ mOptionItemId);
							// No replays the stored option, such as gallery or camera, through
							// runOptionItem.
							runOptionItem(mOptionItemId);
						}
					}
				});
		mDialogsManager.setNegativeButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		mDialogsManager.finishRegistingButtons();
	}

	/**
	 * Registers dialog 8, shown by the action bar back button for an edited image. Save stores
	 * home as the follow-up action, so runOptionItem closes the editor once SaveAsyncTask
	 * finishes; Discard closes it at once, and Cancel keeps editing.
	 */
	private void initSaveYesNoCancelForFinish() {
		mDialogsManager.registDialog(4096,
				8, R.string.save_changes, true,
				null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();

		mDialogsManager.addDialogButton(0x500, 0, 0,
				R.string.save_your_changes_or_discard_them,
				null, null);

		mDialogsManager.setPositiveButton(R.string.save,
				new OnShowListener() {
					@Override
					public void onShow(DialogInterface arg0) {
						if (mTrayManager != null) {
							Button b = ((AlertDialog) arg0)
									.getButton(DialogInterface.BUTTON_POSITIVE);

							b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mOptionItemId = R.id.actionbar_btn_home;
									mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

									if (mDialogsManager
											.isRegisterd(9)
											&& !mDialogsManager
													.IsDialogShown(9)) {
										mDialogsManager
												.showDialog(9);
									}
								}
							});
						}
					}
				});

		mDialogsManager.setNegativeButton(R.string.discard,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (mContext != null) {
							((PhotoRetouching) mContext)
									.changeViewStatus(ViewStatus.KILL_VIEW);
						}
					}
				});
		mDialogsManager.setNeutralButton(R.string.cancel,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		mDialogsManager.finishRegistingButtons();
	}

	/* implemented methods */
	@Override
	public void initSubView() {
	}

	@Override
	public void initTrayLayout() {
	}

	/**
	 * Switches to the tray's current image. It re-reads the image and history, recomputes the
	 * minimum flag, and rebuilds mViewBitmap and the zoom state from the preview input buffer. It
	 * then hands the image to the edit view, re-registers the dialogs and restarts the outline
	 * thread if needed. The save button update is posted to the UI thread.
	 */
	@Override
	public void changeImage(int trayButtonIdx) {
		QuramUtil.LogE("changeImage");
		if (mTrayManager != null) {
			QuramUtil.LogE("mTrayManager != null");	
			mImageData = mTrayManager.getCurrentImageData();
			mHistoryManager = mTrayManager.getCurrentHistoryManager();
		}
		if (mImageData == null) {
			QuramUtil.LogE("mImageData null");	
		} else {
			if (mImageData.getPreviewWidth()
					/ mImageData.getOriginalToPreviewRatio() < 100.0f
					|| mImageData.getPreviewHeight()
							/ mImageData.getOriginalToPreviewRatio() < 100.0f) {
				mIsMinimum = true;
			} else {
				mIsMinimum = false;
			}
			int[] viewBuffer = mImageData.getPreviewInputBuffer();
			if (viewBuffer != null) {
				if (mPinchZoomEffect != null) {
					mPinchZoomEffect.init(mImageData, null);
					mPinchZoomEffect.configurationChange();
				}

				QuramUtil.LogE("QuramUtil.recycleBitmap(mViewBitmap);");
				QuramUtil.recycleBitmap(mViewBitmap);
				
				if(mImageData != null) {
					QuramUtil.LogE("mViewBitmap = Bitmap.createBitmap");
					mViewBitmap = Bitmap.createBitmap(viewBuffer,
							mImageData.getPreviewWidth(),
							mImageData.getPreviewHeight(),
							Config.ARGB_8888);	
					
					// Hands the new image to the edit view so that its drawing and zoom use it.
					setImageDataToImageEditView(mImageData);
				}
			}
			initEffect();
			invalidateViewsWithThread();
			initDialog();
			QuramUtil.LogE("invalidateViewsWithThread");
			if (mContext != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mActionBarManager != null) {
							mActionBarManager.initSaveBtn(
									mImageData.isEdited(), mImageData.isSaved());
						}
					}
				});
			}

			if (mThread == null) {
				mThread = new ContourThread();
				mThread.start();
			}

		}
	}

	/**
	 * Reopens the set-as or save dialog that pause closed and clears the flag, so each reopens
	 * only once.
	 */
	@Override
	public void onResume() {
		if (mTrayManager != null) {
			mTrayManager.resume();
		}
		if (mActionBarManager != null) {
			mActionBarManager.resume();
		}
		if (msetas) {
			runOptionItem(R.id.photoeditor_menu_setas);
			msetas = false;
		}
		if (msave) {
			mDialogsManager.showDialog(9);
			msave = false;
		}
	}

	/**
	 * Closes the set-as and save dialogs while paused and records which of them were open, for
	 * onResume.
	 */
	@Override
	public void pause() {
		super.pause();
		if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
			msetas = true;
			mDialogsManager.cancelDialog();
		}

		if (mDialogsManager.IsDialogShown(9)) {
			msave = true;
			mDialogsManager.cancelDialog();
		}
	}

	/**
	 * Stores the id first so that a save started from here can replay the same action when it
	 * finishes. Gallery and camera ask to save through dialog 7 for an edited image unless that
	 * dialog is already up. Share and set-as open the save-option dialog instead, and save-as
	 * opens the name dialog prefilled. Returns true for the handled ids except save-as and
	 * clipboard.
	 */
	private boolean runOptionItem(int optionItemId) {
		boolean ret = false;

		mOptionItemId = optionItemId;
		Uri uri;
		switch (optionItemId) {
		case R.id.actionbar_btn_home:
			((PhotoRetouching) mContext)
					.changeViewStatus(ViewStatus.KILL_VIEW);
			ret = true;
			break;
		case R.id.photoeditor_menu_gallery:
			if (mDialogsManager
					.IsDialogShown(7)
					|| !mImageData.isEdited()) {
				IntentManager.openGallery(mContext);
			} else {
				mDialogsManager.showDialog(7);
			}
			ret = true;
			break;
		case R.id.photoeditor_menu_saveas:
			mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
			// Name without its extension, or a date string when no name is found, as in the Yes
			// handler of dialog 7.
			String fileName = QuramUtil.getFileName(QuramUtil.getPath(
					mContext, mImageData.getUri()));
			if (fileName == null) {
				fileName = QuramUtil.getSimpleDate();
			} else {
				if (fileName.lastIndexOf('.') > 0) {
					fileName = fileName.substring(0, fileName.lastIndexOf('.'));
				}
			}
			mDialogsManager.setTextToDialog(fileName,
					R.id.photoeditor_menu_saveas);
			break;
		case R.id.photoeditor_menu_share:
			if (mImageData.isEdited()) {
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;

				if (mDialogsManager
						.isRegisterd(9)
						&& !mDialogsManager
								.IsDialogShown(9)) {
					mDialogsManager
							.showDialog(9);
				}
			} else {
				if (!mDialogsManager
						.IsDialogShown(R.id.photoeditor_menu_share)) {

					uri = mImageData.getUri();
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData.getPath()));
					}

					initSetAsOrShareViaLayout(
							IntentManager.makeShareViaIntent(uri, mContext),
							true);
				}
			}
			ret = true;
			break;
		case R.id.photoeditor_menu_setas:
			if (mImageData.isEdited()) {
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
				if (mDialogsManager
						.isRegisterd(9)
						&& !mDialogsManager
								.IsDialogShown(9)) {
					mDialogsManager
							.showDialog(9);
				}
			} else {
				if (!mDialogsManager
						.IsDialogShown(R.id.photoeditor_menu_setas)) {
					uri = mImageData.getUri();
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData.getPath()));
					}
					initSetAsOrShareViaLayout(
							IntentManager.makeSetAsIntent(uri), false);
					mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
				}
			}
			ret = true;
			break;
		case R.id.photoeditor_menu_capture:
			if (mDialogsManager
					.IsDialogShown(7)
					|| !mImageData.isEdited()) {
				IntentManager.openCamera(mContext);
			} else {
				mDialogsManager.showDialog(7);
			}
			ret = true;
			break;
		case R.id.photoeditor_menu_clipboard:
			if (mContext != null) {
				((PhotoRetouching) mContext)
						.changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			}
			break;
		}

		return ret;
	}

	/**
	 * Resizes the button bar and action bar to the view width. Once both dimensions are known and
	 * the view is not destroyed, it gives the image the new view size; the zoom is reconfigured
	 * both through setViewSize's callback and directly afterwards.
	 */
	@Override
	public void onLayout() {

		if (mButtonsManager != null) {
			mButtonsManager.setViewWidth(getImageEditViewWidth());
			mButtonsManager.requestLayout();
		}
		if (mActionBarManager != null) {
			mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		}

		if (getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0
				&& mImageData != null) {
			if (!mIsDestroy) {
				mImageData.setViewSize(getImageEditViewWidth(),
						getImageEditViewHeight(),
						new ImageData.setViewSizeMatrixCallback() {
							@Override
							public void pinchZoomConfigurationChanged() {
								if (mPinchZoomEffect != null) {
									mPinchZoomEffect.configurationChange();
								}
							}
						});
				if (mPinchZoomEffect != null) {
					mPinchZoomEffect.configurationChange();
				}
			}
		}
	}

	@Override
	public void initProgressText() {
	}

	/**
	 * Does the same resize as onLayout without the bar updates, then repaints the preview and
	 * buttons. When the view has a size but was destroyed, it returns before repainting.
	 */
	@Override
	public void refreshView() {
		if (getImageEditViewWidth() != 0 && getImageEditViewHeight() != 0
				&& mImageData != null) {
			if (mIsDestroy) {
				return;
			}
			mImageData.setViewSize(getImageEditViewWidth(),
					getImageEditViewHeight(),
					new ImageData.setViewSizeMatrixCallback() {
						@Override
						public void pinchZoomConfigurationChanged() {
							if (mPinchZoomEffect != null) {
								mPinchZoomEffect.configurationChange();
							}
						}
					});

			if (mPinchZoomEffect != null) {
				mPinchZoomEffect.configurationChange();
			}
		}
		refreshImageAndBottomButtons();

	}

	/**
	 * Repaints the ImageData's preview bitmap from the processed output buffer and recomputes the
	 * minimum flag. It then reinstalls the mode button handlers on the UI thread and invalidates.
	 */
	private void refreshImageAndBottomButtons() {
		if (mImageData != null) {
			mViewBitmap = mImageData.getPreviewBitmap();
			int[] output;
			output = mImageData.getPreviewOutputBuffer();
			// Cleared to transparent first, because drawing a buffer with alpha over the old
			// pixels would blend them into the result.
			mViewBitmap.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(mViewBitmap);
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
					mImageData.getPreviewWidth(), mImageData
							.getPreviewHeight(), true, mPaint);
		}
		if (mContext != null) {
			if (mImageData != null) {
				if (mImageData.getPreviewWidth()
						/ mImageData.getOriginalToPreviewRatio() < 100.0f
						|| mImageData.getPreviewHeight()
								/ mImageData.getOriginalToPreviewRatio() < 100.0f) {
					mIsMinimum = true;
				} else {
					mIsMinimum = false;
				}
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setMainBtnListener();
				}
			});
		}
		invalidateViews();

	}

	/**
	 * Blinks the mask outline: every 500 ms it flips the low 24 bits of mColor and requests a
	 * redraw. It stops when destroy is called or when the image has no mask region, and then
	 * clears mThread.
	 */
	private class ContourThread extends Thread {
		private boolean isRun = true;

		/**
		 * Only asks the loop to stop; the thread ends after its current sleep.
		 */
		public void destroy() {
			isRun = false;
			mThread = null;
		}

		@Override
		public void run() {
			while (isRun) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only the RGB bits flip and alpha stays: -1 (0xFFFFFFFF, opaque white) becomes
				// 0xFF000000, opaque black, and then flips back.
				mColor = mColor ^ 0xFFFFFF;
				invalidateViewsWithThread();
				// Checked after the redraw, so one repaint happens even when there is no mask
				// region.
				if (mImageData == null
						|| mImageData.getOriginalMaskRoi().isEmpty()) {
					break;
				}

			}
			mThread = null;
		}
	}

	/**
	 * Saves the current image off the UI thread behind a progress dialog that cannot be cancelled.
	 * Then, on the UI thread, it loads any pending new-intent image, reports where the file went
	 * and replays the stored option.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
		private boolean mNotSaved = false;

		public SaveAsyncTask() {
		}

		@Override
		protected Void doInBackground(String... arg0) {
			String fileName = null;
			if (arg0.length > 0) {
				fileName = arg0[0];
			}
			// at least 10 MB of free external storage is needed to save
			if (QuramUtil.getAvailableExternalMemorySize() < 10485760L) {
				// 10485760 is 10 × 1024 × 1024 bytes. Below that amount the task only sets
				// mNotSaved, so onPostExecute shows the out-of-memory toast.
				mNotSaved = true;
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			} else if (mImageData != null && mTrayManager != null) {
				String filePath;
				// The target folder comes from the stored path, or from the path resolved from the
				// Uri when no path is set.
				if (mImageData.getPath() == null) {
					String tempPath = QuramUtil.getPath(mContext,
							mImageData.getUri());
					filePath = QuramUtil.getFilePath(tempPath);
				} else {
					filePath = QuramUtil.getFilePath(mImageData.getPath());
				}
				if (fileName == null) {
					fileName = QuramUtil.getSimpleDate();
				}
				// wait until the history thread has finished its work
				while (mHistoryManager != null
						&& mHistoryManager.isDoingThread()) {
					// Polls every 300 ms, so the save starts only after the history thread reports
					// it is done.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mTrayManager.saveCurrentImage(filePath, fileName,
						mCurrentSaveSize);
				// Recording the saved index lets the undo and redo handlers tell whether the shown
				// state matches the saved file.
				if (mHistoryManager != null) {
					mHistoryManager.setCurrentSavedIndex();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in mProgressDialog so that the low-storage path and onDestroy can close it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(QuramUtil.getString(mContext,
					R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// After a failed save, no pending new-intent image is loaded and no follow-up action
			// runs.
			if (mNotSaved) {
				QuramUtil.showToast(mContext,
						R.string.alert_dialog_not_enough_mem_unable_save_file);
				return;
			}
			loadNewIntentImage();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (mImageData != null) {
				// The toast names the private save folder for a personal-page image, and the
				// default folder otherwise.
				if (!mImageData.isPersonalPage()) {
					String text = String.format(mContext.getResources()
							.getString(R.string.Image_saved_in_ps),
							"DCIM/Photo editor");
					QuramUtil.showToastShort(mContext, text);
				} else {
					String privateFolder = mImageData.getPrivateSaveFolder();
					String text = String.format(mContext.getResources()
							.getString(R.string.Image_saved_in_ps),
							privateFolder);
					QuramUtil.showToastShort(mContext, text);
				}
			} else {
				String text = String.format(mContext.getResources()
						.getString(R.string.Image_saved_in_ps),
						"DCIM/Photo editor");
				QuramUtil.showToastShort(mContext, text);
			}
			// Replays the action that asked for the save; for example, home from dialog 8 closes
			// the editor. Save-as is excluded, and id 0 from the action bar save button matches no
			// case.
			if (mOptionItemId != R.id.photoeditor_menu_saveas) {
				runOptionItem(mOptionItemId);
			}
		}
	}

	public interface TrayDeleteFunction {
		int delete();
	}

	/**
	 * Grid adapter for the set-as picker: each cell shows the activity's label and icon, with the
	 * text colour chosen for the light or dark theme.
	 */
	protected static class ResolverSetAsAdapter extends
			ArrayAdapter<ResolveInfo> {
		private final LayoutInflater mInflater;
		private Context mContext = null;

		@SuppressWarnings("deprecation")
		public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; only a null convertView inflates a new one.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.set_as_picker, parent,
						false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.setasName);

			if (!QuramUtil.isLightThemeRequired()) {
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			} else {
				text.setTextColor(Color.BLACK);
			}
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.setasThumb);
			PackageManager pm = getContext().getPackageManager();

			ResolveInfo info = getItem(position);
			text.setText(info.loadLabel(pm));

			try {
				// The icon is loaded from the target app's resources at the device density. If the
				// package cannot be found, the ResolveInfo's own icon is used instead.
				Resources resources = pm
						.getResourcesForApplication(info.activityInfo.packageName);
				icon.setImageDrawable(resources.getDrawableForDensity(
						info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
				convertView.setContentDescription(text.getText());
				QuramUtil.setHovering(mContext, icon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				icon.setImageDrawable(info.loadIcon(pm));
			}

			return convertView;
		}
	}

	/**
	 * Same cell logic as ResolverSetAsAdapter, using the share picker layout and its view ids.
	 */
	protected static class ResolverShareAdapter extends
			ArrayAdapter<ResolveInfo> {
		private final LayoutInflater mInflater;
		private Context mContext = null;

		@SuppressWarnings("deprecation")
		public ResolverShareAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.share_via_picker,
						parent, false);
			}
			TextView text = (TextView) convertView
					.findViewById(R.id.shareviaName);

			if (!QuramUtil.isLightThemeRequired()) {
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			} else {
				text.setTextColor(Color.BLACK);
			}

			ImageView icon = (ImageView) convertView
					.findViewById(R.id.shareviaThumb);
			PackageManager pm = getContext().getPackageManager();

			ResolveInfo info = getItem(position);
			text.setText(info.loadLabel(pm));

			try {
				Resources resources = pm
						.getResourcesForApplication(info.activityInfo.packageName);
				icon.setImageDrawable(resources.getDrawableForDensity(
						info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));
				convertView.setContentDescription(text.getText());
				QuramUtil.setHovering(mContext, icon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				icon.setImageDrawable(info.loadIcon(pm));
			}

			return convertView;
		}
	}

	/**
	 * Routes gestures from the multi-touch detector to mPinchZoomEffect and keeps mIsMultiTouch in
	 * step with the gesture for onDraw.
	 */
	public class MultiTouchScaleGestureListener extends
			MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

		@Override
		public boolean onMultiTouchDown() {
			mIsMultiTouch = true;
			return super.onMultiTouchDown();
		}

		@Override
		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			mPinchZoomEffect.setScroll(distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onMultiTouchScale(float scalefactor, float focusX,
				float focusY) {
			mPinchZoomEffect.setZoom(scalefactor, focusX, focusY);
			return true;
		}

		/**
		 * Finishes the zoom, redraws and clears mIsMultiTouch, which stops onDraw from growing the
		 * fade counter.
		 */
		@Override
		public boolean onMultiTouchUp() {
			mPinchZoomEffect.endZoom();
			invalidateViews();
			mIsMultiTouch = false;
			return true;
		}

		/**
		 * Double tap toggles: at the minimum zoom it zooms in around the tap point, and otherwise
		 * it resets the zoom.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPinchZoomEffect.isZoomMinRatio()) {
				mPinchZoomEffect.setZoom(e.getX(), e.getY());
			} else {
				mPinchZoomEffect.resetZoom();
			}
			return true;
		}

		/**
		 * Single-finger events go to the pinch zoom, with a null check because onDestroy clears
		 * it.
		 */
		@Override
		public boolean onSingleTouchEvent(MotionEvent event) {
			if(mPinchZoomEffect != null) {
				mPinchZoomEffect.onTouchEvent(event);
			}
			return true;
		}
	}

}
