/*
 * Drives the colour-adjustment screen, which changes the brightness, contrast, saturation,
 * temperature and hue of the current tray image's preview and then either commits the result to
 * history or discards it. A sub-mode button picks the adjustment: it initialises ColorEffect and
 * places the seekbar at that adjustment's stored value. Each seekbar step goes to
 * ApplyPreviewHandler. That handler runs one ThreadPool job at a time; the job holds the shared
 * `locked` monitor and calls ColorEffect.applyPreview, and the afterApplyPreview callback copies
 * the preview output buffer into mViewBitmap for onDraw. doDone and doCancel set the shutdown flag
 * first and then take the same monitor, so a queued job cannot apply an effect after the preview
 * is committed or reset. The view also registers undo-all, redo-all, share, set-as and save
 * dialogs, and saves in the background through SaveAsyncTask.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.ClearSelectEffect;
import com.sec.android.mimage.photoretouching.Core.ColorEffect;
import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PreviousEffectInfo;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HelpPopupManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarManager;
import com.sec.android.mimage.photoretouching.Interface.SeekbarThreadManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ColorView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

	/**
	 * Dialog ids that initUndoRedoAllDialog passes to registDialog for the undo-all and redo-all
	 * confirmations.
	 */
	private final static int UNDOALL_DIALOG = 1;
	private final static int REDOALL_DIALOG = 2;

	// restart the preview apply with the step that arrived while it was running
	Handler mHandler2 = new Handler() {

		// The no-argument Handler binds to the looper of the thread that builds the view, so this
		// restart runs there and not on the pool thread that called applyEnd.
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the newest seekbar step stored by applyStart while the previous job was
			// still running.
			int step = msg.arg1;
			// The handler is null after onDestroy, so a message that arrives late only triggers a
			// redraw.
			if (mApplyPreviewHandler != null)
				mApplyPreviewHandler.applyStart(step);
			invalidateViewsWithThread();
		}
	};

	/**
	 * Set to true by shutDownDelayedOperations and never cleared in this class, so once Done,
	 * Cancel or destroy has run, any job still queued skips its apply.
	 */
	private boolean isShutDown = false;
	/**
	 * Monitor shared by preview jobs, doDone, doCancel and onDestroy, so the effect is never
	 * applied while the preview is being committed, reset or destroyed.
	 */
	private Object locked = new Object();

	/**
	 * Created in initColorView on the constructing thread; returnWithoutSaving and the release
	 * animation post to it.
	 */
	private Handler mHandler;

	/**
	 * Shown by SaveAsyncTask when the noble feature is off; onPostExecute, a low-memory save and
	 * onDestroy dismiss it.
	 */
	private ProgressDialog mProgressDialog = null;

	private Context mContext = null;

	/**
	 * Image of the current tray slot; its preview input buffer is the unedited source and its
	 * output buffer holds the adjusted result.
	 */
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private SeekbarManager mSeekbarManager = null;
	private HelpPopupManager mHelpPopupManager = null;
	/**
	 * Coalesces seekbar steps into background apply jobs; the seekbar callback and mHandler2 both
	 * feed it.
	 */
	private ApplyPreviewHandler mApplyPreviewHandler = null;

	private Paint mPaint = null;
	private Paint mClearPaint = null;
	private Paint mLinePaint = null;
	private Paint mDashPathEffectPaint = null;

	/**
	 * Also keeps the stored value of each adjustment in its max fields, which doDone and doCancel
	 * reset to 50.
	 */
	private ColorEffect mColorEffect = null;
	private HistoryManager mHistoryManager = null;
	private SeekbarThreadManager mSeekbarThreadManager = null;
	/**
	 * Sub-mode id of the selected adjustment button; OnTouch skips release handling when it is 0
	 * or 257.
	 */
	private int mCurrentEffectType = 0;

	/**
	 * True when preview width or height divided by the original-to-preview ratio falls below 100;
	 * minimum images keep only the colour main button active.
	 */
	private boolean mIsMinimum = false;
	/**
	 * Set first in onDestroy so applyEnd stops reposting restarts through mHandler2.
	 */
	private boolean mIsDestroying = false;
	private Rect mProgressTextRect = null;
	/**
	 * The same bitmap object that the image data returns from getPreviewBitmap, redrawn from the
	 * output buffer after each apply.
	 */
	private Bitmap mViewBitmap = null;
	/**
	 * Bitmap owned by this view, the size of the preview bitmap; applyStart fills it before each
	 * job, and onDraw shows it while the job runs.
	 */
	private Bitmap mViewBitmapForApplyThread = null;

	/**
	 * When non-null, its previous sub status picks the initial adjustment and selected button;
	 * onLayout clears it so it is used once.
	 */
	private PreviousEffectInfo mPreviousEffectInfo = null;
	/**
	 * Set by a long press and cleared on release; while true, onDraw shows the unedited input
	 * buffer and the seekbar receives no touches.
	 */
	private boolean mDrawOriginal = false;

	/**
	 * Kept by newIntent while the save dialog is open; onPostExecute loads the new image only
	 * after a successful save.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	/**
	 * Last option run through runOptionItem; after a successful save, onPostExecute runs it again
	 * unless it is the save-as item.
	 */
	private int mOptionItemId = 0;

	private GestureDetector mGestureDetector = null;
	/**
	 * Size passed to saveCurrentImage; the save-option buttons switch it, and the finish dialog
	 * forces the maximum.
	 */
	private int mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
	private boolean mLongpressButton = false;
	/**
	 * Black dashed stroke drawn over the white solid stroke of mDrawLinePaint1, so the selection
	 * outline shows on light and dark pixels.
	 */
	private Paint mDrawLinePaint = null;
	private Paint mDrawLinePaint1 = null;
	private DashPathEffect mPathEffect = null;
	/**
	 * Remember that the set-as or save dialog was open at pause, so onResume can show it again.
	 */
	private boolean msetas = false;
	private boolean msave = false;
	/**
	 * Set on release; the next onDown consumes it instead of resetting mAlpha to 50.
	 */
	private boolean isReverseAnimRunning = false;
	private int mAlpha = 50;
	/**
	 * Language at creation or last resume; onResume compares it to refresh the help popup after a
	 * locale change.
	 */
	private String mLanguage = null;
	private Runnable mDrawAnimRunnable = new Runnable() {

		@Override
		public void run() {
			invalidateViews();
		}
	};
	
	/**
	 * Used when no earlier effect state exists; the seekbar is left to initEffect, and the bottom
	 * buttons are hidden if showing.
	 */
	public ColorView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager) {
		super(context);
		initColorView(context, trayManager, actionbarManager, dialogManager, buttonManager);
		initGesture();
		if (mButtonsManager != null && mButtonsManager.isShowing()) {
			mButtonsManager.hide(false);
		}
		mLanguage = Locale.getDefault().getLanguage();
	}

	/**
	 * Restores the previous sub status as the current adjustment; with a null info the type stays
	 * 0 and the seekbar is still initialised with it.
	 */
	public ColorView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager, PreviousEffectInfo info) {
		super(context);
		initColorView(context, trayManager, actionbarManager, dialogManager, buttonManager);
		mPreviousEffectInfo = info;
		if (info != null)
			mCurrentEffectType = info.getPreviousSubStatus();

		mSeekbarManager.init(mCurrentEffectType);
		mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
		initGesture();
		mLanguage = Locale.getDefault().getLanguage();
	}

	/**
	 * Selects brightness as the starting adjustment and shows the help popup for this view if the
	 * user has not turned it off.
	 */
	public void initEffect() {
		mImageData.resetPreview();

		// Starts on sub-mode BRIGHTNESS_BUTTON with the seekbar at 50, the neutral step.
		mCurrentEffectType = ViewStatus.SubMode.BRIGHTNESS_BUTTON;

		ViewStatus.SubMode.setMode(mCurrentEffectType);
		mColorEffect.init(mCurrentEffectType);
		mSeekbarManager.setStep(50);
		mSeekbarManager.setSeekbarVisibility(View.VISIBLE);

		checkHelpPopup(ViewStatus.COLOR_VIEW);
	}

	/**
	 * Only shows the action bar; layout and listeners are set up in initActionbar.
	 */
	public void initView() {
		mActionBarManager.show();
	}

	/**
	 * Builds the listener for one adjustment sub-button; the view id of the tapped button becomes
	 * both mCurrentEffectType and the global sub mode, so ids must match the sub-mode constants.
	 */
	private DefaultButtonsListener.DefaultTouchInterface getDefaultTouchInterface(int viewId) {
		return new DefaultButtonsListener.DefaultTouchInterface() {

			@Override
			public void TouchFunction(View v, MotionEvent event) {

			}

			@Override
			public void TouchFunction(View v) {
				if (v != null && mButtonsManager != null) {
					// Clears the other sub-button selections and cancels any open dialog before
					// the new adjustment is selected.
					mButtonsManager.setClearSelectedSubButton();
					if (mDialogsManager != null) {
						mDialogsManager.cancelDialog();
					}
					
					mCurrentEffectType = v.getId();
					ViewStatus.SubMode.setMode(v.getId());
					checkHelpPopup(ViewStatus.COLOR_VIEW);

					if (v != null) {
						v.setSelected(true);
						mColorEffect.init(v.getId());
					}
				
					// Rebuilds the effect's preview state from the unedited input buffer and all
					// five stored values before the seekbar is moved to the new adjustment.
					mColorEffect.updatePreviewBuffer(mImageData.getPreviewInputBuffer(), mColorEffect.maxBrightness,
							mColorEffect.maxContrast, mColorEffect.maxSaturationValue, mColorEffect.maxHue, mColorEffect.maxTemperature,
							-2);

					// Each branch copies the stored value into the matching position field and
					// starts the seekbar there, so reopening an adjustment resumes at its last
					// value; for example, brightness left at 70 reopens at 70.
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.BRIGHTNESS_BUTTON) {
						mColorEffect.mBrightnessPosition = mColorEffect.maxBrightness;
						mSeekbarManager.init(mCurrentEffectType, mColorEffect.maxBrightness, 1);
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.SATURATION_BUTTON) {
						mColorEffect.mSaturationPosition = mColorEffect.maxSaturationValue;
						mSeekbarManager.init(mCurrentEffectType, mColorEffect.maxSaturationValue, 1);
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CONTRAST_BUTTON) {
						mColorEffect.mContrastPosition = mColorEffect.maxContrast;
						mSeekbarManager.init(mCurrentEffectType, mColorEffect.maxContrast, 1);
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.TEMPERATURE_BUTTON) {
						mColorEffect.mTemperaturePosition = mColorEffect.maxTemperature;
						mSeekbarManager.init(mCurrentEffectType, mColorEffect.maxTemperature, 1);
					} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.HUE_BUTTON) {
						mColorEffect.mHuePosition = mColorEffect.maxHue;
						mSeekbarManager.init(mCurrentEffectType, mColorEffect.maxHue, 1);
					}

					mSeekbarManager.setSeekbarVisibility(View.VISIBLE);
				}
			}

			@Override
			public void GestureLongPress(View v) {
			}
		};
	}

	private void setStatusBtnDone() {
	}

	/**
	 * Wires the four main bottom buttons so that, while the action bar title is visible, a tap
	 * switches the app to another view status; afterwards it scrolls the button bar to the button
	 * of the previous view.
	 */
	private void setMainBtnListener() {
		if (mButtonsManager.isShowing()) {
			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
			if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
				// In the minimum case, only button COLOR_BUTTON gets a working listener. The other
				// three are registered with no listener.
				if (mIsMinimum) {
					mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

						@Override
						public void TouchFunction(View v) {
							if (mViewBitmap != null) {
								if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
								}
							}
						}

						@Override
						public void GestureLongPress(View v) {
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}
					});
					mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);
				} else {
					mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

						@Override
						public void TouchFunction(View v) {
							if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
								// Checked again on tap because refreshImageAndBottomButtons can
								// change mIsMinimum after the listener is registered.
								if (mIsMinimum) {
									QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
								} else {
									if (mButtonsManager != null) {
										mButtonsManager.setSelectedButton(v, true);
										((PhotoRetouching) mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
									}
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
					mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

						@Override
						public void TouchFunction(View v) {
							// Requires a preview bitmap, so the colour button does nothing before
							// one exists.
							if (mViewBitmap != null) {
								if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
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
					mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

						@Override
						public void TouchFunction(View v) {
							if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
								if (mIsMinimum) {
									QuramUtil.showToastShort(mContext, QuramUtil.getString(mContext, R.string.alert_dialog_minimum_size_image));
								} else {
									if (mButtonsManager != null) {
										mButtonsManager.setSelectedButton(v, true);
										((PhotoRetouching) mContext).changeViewStatus(ViewStatus.EFFECT_VIEW);
									}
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
					mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

						@Override
						public void TouchFunction(View v) {
							if (mActionBarManager != null && mActionBarManager.isVisibleTitle()) {
								if (mButtonsManager != null) {
									mButtonsManager.setSelectedButton(v, true);
									((PhotoRetouching) mContext).changeViewStatus(ViewStatus.PORTRAIT_VIEW);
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

			} else {
				// With the title hidden, every main button is registered without a working
				// listener.
				if (mIsMinimum) {
					mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);
				} else {
					mButtonsManager.setBtnListener(ViewStatus.SubMode.ADJUSTMENT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.COLOR_BUTTON, false, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.EFFECT_BUTTON, false, null);
					mButtonsManager.setBtnListener(ViewStatus.SubMode.PORTRAIT_BUTTON, false, null);
				}
			}
			// Clearing the low 16 bits keeps only the view part of the previous mode and drops any
			// sub-mode bits; for example, 0x00120003 becomes 0x00120000 before matching.
			switch (ViewStatus.getPreviousMode() & ~0xffff) {
			case ViewStatus.ROTATE_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.ROTATE_BUTTON);
				break;
			case ViewStatus.CROP_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.CROP_BUTTON);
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
			case ViewStatus.PEN_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.PEN_BUTTON);
				break;
			case ViewStatus.STICKER_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.STICKER_BUTTON);
				break;
			case ViewStatus.FRAME_VIEW:
				mButtonsManager.movoToPosition(ViewStatus.SubMode.FRAME_BUTTON);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registers the default touch interface on each entry of the main button list, restores the
	 * previous selection, and marks brightness selected when it is the current global sub mode.
	 */
	public void initButtons() {
		if (mImageData != null && mButtonsManager != null) {
			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
			mButtonsManager.initSubViewButtons(null);
			mButtonsManager.showSubBottomButton(getImageEditViewWidth());

			for (int i = 0; i < mButtonsManager.getMainBtnList().size(); i++) {
				View v = (View) mButtonsManager.getMainBtnList().get(i);
				mButtonsManager.setBtnListener(v.getId(), getDefaultTouchInterface(v.getId()));
			}
			
			if (mPreviousEffectInfo != null) {
				mButtonsManager.setSubViewButtonSelected(mPreviousEffectInfo.getPreviousSubStatus(), true);
			}

			// Hides the button bar after setup; selection state is still applied to the hidden
			// buttons.
			mButtonsManager.hide(false);
			
			if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.BRIGHTNESS_BUTTON) {
				mButtonsManager.setSelectedButton(ViewStatus.SubMode.BRIGHTNESS_BUTTON, true);
			} 
		}
	}

	/**
	 * When nothing was applied, it leaves without a history entry; otherwise it commits the
	 * adjustment the same way Done does.
	 */
	public void backPressed() {
		if (!mColorEffect.isColorApplied()) {
			returnWithoutSaving();
		} else {
			doDone();
		}
	}
	
	public void initActionbar() {
		init3DepthActionBar();
		if (mActionBarManager != null) {
			mActionBarManager.changeDoneCancelLayout();
		}
		// Runs outside the null check above, so the action bar manager must be set before this is
		// called.
		mActionBarManager.updateActionBarVisibility();
	}
	
	/**
	 * Registers the two custom action bar items: item 4 cancels and returns to the normal view,
	 * item 3 commits or leaves.
	 */
	private void init3DepthActionBar() {
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(false, 0, 0, null);

			// set button listener
			mActionBarManager.registCustomizedActionBar(4, true, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v) {
					mActionBarManager.resetMenu(mIsMinimum);
					mActionBarManager.hide();
					// The menu is reset and the bar hidden before doCancel changes the view
					// status.
					doCancel();
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {

				}

				@Override
				public void OnLongFunction(View v) {
				}
			});

			mActionBarManager.registCustomizedActionBar(3, true, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v) {
					// Done with nothing applied shows a toast and leaves without a history entry.
					if (!mColorEffect.isColorApplied()) {
						QuramUtil.showToast(mContext, R.string.no_content_to_save);
						returnWithoutSaving();
					} else {
						mActionBarManager.resetMenu();
						doDone();
					}
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void OnLongFunction(View v) {
				}
			});

			mActionBarManager.setActionBarBtnVisibility();
			mActionBarManager.buttonGone(12);
		}
	}
	
	
	/**
	 * Hides the seekbar, then posts the view change with zero delay from the UI thread, so the
	 * switch runs after the current event finishes and not inside the caller.
	 */
	protected void returnWithoutSaving() {
		if (mSeekbarManager != null) {
			mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
		}

		((Activity) mContext).runOnUiThread(new Runnable() {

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

	private void initBrushDialog() {
		if (mDialogsManager == null) {
		}
	}

	private void initColorEffect(int effectType) {
		mCurrentEffectType = effectType;
		
		switch (mCurrentEffectType) {

		}
	}

	/**
	 * DialogsManager.init must run before the dialogs below are registered.
	 */
	public void initDialog() {
		mDialogsManager.init();
		initUndoRedoAllDialog();
		initShareViaDialog();
		initSetAsDialog();
		initSaveOptionDialog();
		initSaveYesNoCancelForFinish();
	}

	/**
	 * Chooses one of three sources: the unedited input while a long press is held, the apply
	 * snapshot while a job runs, or the committed preview bitmap.
	 */
	@SuppressLint("DrawAllocation") 
	@Override
	public void onDraw(Canvas canvas) {
	
		if (mDrawOriginal && mImageData != null) { // original
			// Allocates and recycles a full-size bitmap on every frame while the original is
			// shown.
			Bitmap tempOriginalViewBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(tempOriginalViewBitmap);
			tempCanvas.drawBitmap(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, 
					mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
			QuramDrawUtil.drawImage(canvas, tempOriginalViewBitmap, mImageData, mPaint);
			tempOriginalViewBitmap.recycle();
		} else if (mApplyPreviewHandler != null && mApplyPreviewHandler.isRunning()) { // while apply effect
			QuramDrawUtil.drawImage(canvas, mViewBitmapForApplyThread, mImageData, mPaint);
		
			// An empty mask ROI means no selection; otherwise the selection path is mapped by the
			// view transform matrix into view coordinates and stroked white, then black dashed.
			if (!mImageData.getPreviewMaskRoi().isEmpty()) {
				Path p = new Path();
				Matrix m = new Matrix();
				m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
				mImageData.getDrawPathList().transform(m, p);
				canvas.drawPath(p, mDrawLinePaint1);
				canvas.drawPath(p, mDrawLinePaint);
				p.rewind();
			}
		} else { // preview
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
			
			if (mImageData != null && !mImageData.getPreviewMaskRoi().isEmpty()) {
				Path p = new Path();
				Matrix m = new Matrix();
				m.postConcat(mImageData.getSupMatrixBasedOnViewTransform());
				mImageData.getDrawPathList().transform(m, p);
				canvas.drawPath(p, mDrawLinePaint1);
				canvas.drawPath(p, mDrawLinePaint);
				p.rewind();
			}
		}
	}

	/**
	 * Reuses the existing rect when there is one, so a configuration change only resizes it to the
	 * current view size.
	 */
	public void initProgressText() {
		if (mProgressTextRect != null)
			mProgressTextRect.set(0, 0, mImageData.getViewWidth(), mImageData.getViewHeight());
		else
			mProgressTextRect = new Rect(0, 0, mImageData.getViewWidth(), mImageData.getViewHeight());
	}

	/**
	 * Forwards the configuration change to each manager and then resizes the progress rect and
	 * dialog layout.
	 */
	public void setConfigurationChanged() {
		QuramUtil.LogD("bigheadk, setConfigurationChanged()");
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mDialogsManager.changeLanguage();
		mButtonsManager.onConfigurationChanged();
		mButtonsManager.requestLayout();

		if (mHelpPopupManager != null) {
			mHelpPopupManager.configurationChange();
		}
		if (mSeekbarManager != null) {
			mSeekbarManager.setConfigurationChanged();
		}
		initProgressText();
		mDialogsManager.setPopupLayout();
	}

	/**
	 * Feeds the seekbar unless the original is being shown, marks Done as available, lets the
	 * gesture detector act first, and handles release only when the detector did not consume the
	 * event; it always returns true.
	 */
	public boolean OnTouch(View v, MotionEvent event) {
		if (!mDrawOriginal) {
			if (mSeekbarManager != null) {
				mSeekbarManager.onTouchEvent(event);
			}
		}
		
		mActionBarManager.ableDone();

		boolean ret = true;

		if (mGestureDetector.onTouchEvent(event)) {
			ret = true;
		} else {
			// Effect types 0 and 257 end here, so release does not restore the preview or restart
			// the seek for them.
			switch (mCurrentEffectType) {
			case 0:
			case 257:
				break;

			default:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A release after a long press switches back to the edited preview and resets
					// the seekbar's pre-progress value.
					if (mDrawOriginal) {
						mDrawOriginal = false;
						if (mSeekbarManager != null) {
							mSeekbarManager.resetPreProgressValue();
						}
						invalidateViews();
					}
				
					if (ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.NONE) {
						if (mSeekbarManager != null)
						{
							mSeekbarManager.startseek();
						}
						
						isReverseAnimRunning = true;
					
						// Clamps mAlpha to 255, the largest alpha value, before the redraw is
						// posted.
						if (mAlpha > 255) {
							mAlpha = 255;
						}
						mHandler.post(mDrawAnimRunnable);
						
					}
					setStatusBtnDone();
					break;
				default:
					break;
				}
				break;
			}
		}

		return ret;
	}

	/**
	 * Sets mIsDestroying first so a finishing job does not repost, then sets the shutdown flag and
	 * takes the lock, so a running job completes before the effect is destroyed.
	 */
	@Override
	public void onDestroy() {
		mIsDestroying = true;
		// Empties the activity's assistant layout.
		LinearLayout assitLayout = (LinearLayout) ((PhotoRetouching) mContext).findViewById(R.id.main_assistant_layout);
		assitLayout.removeAllViews();

		mContext = null;

		mImageData = null;
		mPaint = null;
		mClearPaint = null;
		mLinePaint = null;
		mDashPathEffectPaint = null;
		mDialogsManager.destroy();
		mDialogsManager = null;
		mActionBarManager = null;
		if (mButtonsManager != null) {
			mButtonsManager.free();
		}
		mButtonsManager = null;
		mSeekbarManager.Destroy();
		mSeekbarManager = null;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		mApplyPreviewHandler.destroy();
		mApplyPreviewHandler = null;

		// Only the apply bitmap is recycled because this view created it; mViewBitmap belongs to
		// the image data and is only dropped.
		QuramUtil.recycleBitmap(mViewBitmapForApplyThread);

		if (mViewBitmap != null) {
			mViewBitmap = null;
		}

		shutDownDelayedOperations();
		synchronized (locked) {
			if (mColorEffect != null) {
				mColorEffect.destroy();
			}
		}
	}
	
	/**
	 * When saving is enabled, it shows dialog 9, the save-as dialog from initSaveOptionDialog, and
	 * keeps the callback until a save succeeds; otherwise it loads the new image at once and
	 * returns to the normal view.
	 */
	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		if (mActionBarManager.isEnabledSave()) {
			mDialogsManager.showDialog(9);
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
	 * Enter goes to the action bar first and reaches the main buttons only if the action bar did
	 * not take it; D-pad left or right on a focused seekbar enables Done; every key reports
	 * handled.
	 */
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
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
			
		case KeyEvent.KEYCODE_DPAD_LEFT: 
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mSeekbarManager.isFocus()) {
				mActionBarManager.ableDone();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void initSubView() {
	}

	/**
	 * Initialises the tray with no listeners.
	 */
	public void initTrayLayout() {
		if (mTrayManager != null) {
			mTrayManager.init(false, null, null);
		}
	}

	public void changeImage(int trayButtonIdx) {
	}

	/**
	 * Brings back dialogs that pause closed: set-as is rebuilt through runOptionItem so its app
	 * list is queried again, and dialog 8, the finish prompt, is cancelled and shown again.
	 */
	public void onResume() {
		if (msetas) {
			runOptionItem(R.id.photoeditor_menu_setas);
			msetas = false;
		}
		if (msave) {
			mDialogsManager.showDialog(9);
			msave = false;
		}
		if (mHelpPopupManager != null) {
			if (!Locale.getDefault().getLanguage().equals(mLanguage)) {
				mHelpPopupManager.configurationChange();
				mLanguage = Locale.getDefault().getLanguage();
			}
		}
		if (mDialogsManager.IsDialogShown(8)) {
			mDialogsManager.cancelDialog();
			mDialogsManager.showDialog(8);
		}
	}

	/**
	 * Closes the set-as and save dialogs and flags them so onResume can show them again.
	 */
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

	public void onOptionsItemSelected(int viewId) {
		runOptionItem(viewId);
	}

	public int getActionHeight() {
		return 0;
	}

	public int getBottomButtonHeight() {
		return 0;
	}

	/**
	 * Returns the top of the window's visible display frame, which is the space the status bar
	 * takes.
	 */
	public int getStatusHeight() {
		Rect area = new Rect();
		Window w = ((Activity) mContext).getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(area);
		return area.top;
	}

	/**
	 * Resizes the managers and image data to the new view size, redraws mViewBitmap from the
	 * output buffer, and drops the previous effect info so later setup does not reuse it.
	 */
	public void onLayout() {
		QuramUtil.LogD("bigheadk, onLayout()");
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mButtonsManager.requestLayout();
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

		int[] previewBuffer = mImageData.getPreviewOutputBuffer();
		Canvas canvas = new Canvas(mViewBitmap);
		canvas.drawBitmap(previewBuffer, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true,
				mPaint);

		mColorEffect.onConfigurationChanged();
		mPreviousEffectInfo = null;
	}

	// clears the selection mask and records the cleared state in the history
	private void clearnSelectionArea() {
		// Does nothing when there is no selection.
		if (!mImageData.getPreviewMaskRoi().isEmpty()) {
			Path path = mImageData.getDrawPathList();
			path.reset();
			path.rewind();
			Arrays.fill(mImageData.getPreviewMaskBuffer(), (byte)0);
			// Left equals width and right equals 0, so Rect.isEmpty reports true and every mask
			// check treats the selection as gone.
			mImageData.setPreviewMaskRoi(new Rect(mImageData.getPreviewWidth() ,mImageData.getPreviewHeight(),0,0));
			
			// Records the cleared mask in history as a mask entry; the effect object is destroyed
			// once the EffectInfo has been built.
			ClearSelectEffect clearEffect = new ClearSelectEffect();
			clearEffect.init(mImageData);
			EffectInfo effectInfo = new EffectInfo(clearEffect);
			mHistoryManager.addMaskBuffer(effectInfo);
			clearEffect.destroy();
		} 
	}

	/**
	 * Sets the shutdown flag first so queued jobs skip, then under the lock resets the five stored
	 * values to 50, restores the preview from the input, redraws it, and returns to the normal
	 * view without a history entry.
	 */
	private void doCancel() {
		shutDownDelayedOperations();
		synchronized (locked) {
			mColorEffect.maxBrightness = 50;
			mColorEffect.maxContrast = 50;
			mColorEffect.maxSaturationValue = 50;
			mColorEffect.maxTemperature = 50;
			mColorEffect.maxHue = 50;

			mImageData.resetPreview();
			int[] output = mImageData.getPreviewOutputBuffer();

			Canvas canvas = new Canvas(mViewBitmap);
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);

			mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	/**
	 * Commits the adjusted preview into the image data, adds a history entry with the output
	 * buffer and effect info, resets the stored values to 50 for the next visit, and returns to
	 * the normal view.
	 */
	private void doDone() {
		shutDownDelayedOperations();
		synchronized (locked) {

			mActionBarManager.hide();
			mImageData.applyPreview();

			EffectInfo effectInfo = new EffectInfo(mColorEffect);
			mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
					effectInfo);

			mColorEffect.maxBrightness = 50;
			mColorEffect.maxContrast = 50;
			mColorEffect.maxSaturationValue = 50;
			mColorEffect.maxTemperature = 50;
			mColorEffect.maxHue = 50;
			mSeekbarManager.setSeekbarVisibility(View.INVISIBLE);
			QuramUtil.insertLog(mContext, "E200", "Tone");
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}
	
	/**
	 * Registers the undo-all and redo-all confirmations; for each, the calls from registButtons to
	 * finishRegistingButtons must bracket its message and button setup.
	 */
	private void initUndoRedoAllDialog() {
		mDialogsManager.registDialog(4096, UNDOALL_DIALOG, R.string.undoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();
		mDialogsManager.addNoti(1280, R.string.alert_dialog_undoall, null, new DialogButtonsListener.DialogButtonTouchInterface() {
			public void TouchFunction(View v) {
				
			}
		});
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After undoing all history, it redraws the image and updates undo and redo; with
				// nothing left to undo, saving is disabled and the image is marked unedited.
				mHistoryManager.undoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
				refreshImageAndBottomButtons();
				if(mHistoryManager != null)
				{
					if (mHistoryManager.isUndo())
					{
						if(mActionBarManager != null)
						{
							mActionBarManager.ableUndo();
						}
					}
					else
					{
						if(mActionBarManager != null)
						{
							mActionBarManager.initSaveBtn(false, false);
							mActionBarManager.unableUndo();
							mActionBarManager.unableSave();
							mImageData.setIsEdited(false);
						}
					}
				}
				if (mHistoryManager != null) {
					if (mHistoryManager.isRedo()) {
						if (mActionBarManager != null) {
							mActionBarManager.ableRedo();
						}
					} else {
						if (mActionBarManager != null){
							mActionBarManager.unableRedo();
						}
					}
				}
				
				// The restored preview can differ in size from the apply bitmap, so the bitmap is
				// recreated to keep setPixels in applyStart within bounds.
				if (mImageData.getPreviewBitmap().getWidth() != mViewBitmapForApplyThread.getWidth() || mImageData.getPreviewBitmap().getHeight() != mViewBitmapForApplyThread.getHeight()) {
					mViewBitmapForApplyThread = Bitmap.createBitmap(mImageData.getPreviewBitmap().getWidth(), mImageData.getPreviewBitmap().getHeight(), Bitmap.Config.ARGB_8888);
				}
			}
		});
		
		mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogsManager.cancelDialog();
			}
		});
		
		mDialogsManager.finishRegistingButtons();
		
		// REDOALL
		mDialogsManager.registDialog(4096, REDOALL_DIALOG, R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();
		mDialogsManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {

			@Override
			public void TouchFunction(View v) {
				
			}
			
		});
		
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Redoing all marks the image edited before redrawing and refreshing the buttons.
				mHistoryManager.redoAll(mImageData, getImageEditViewWidth(), getImageEditViewHeight());
				mImageData.setIsEdited(true);
				refreshImageAndBottomButtons();
				if (mImageData.getPreviewBitmap().getWidth() != mViewBitmapForApplyThread.getWidth() || mImageData.getPreviewBitmap().getHeight() != mViewBitmapForApplyThread.getHeight()) {
					mViewBitmapForApplyThread = Bitmap.createBitmap(mImageData.getPreviewBitmap().getWidth(), mImageData.getPreviewBitmap().getHeight(), Bitmap.Config.ARGB_8888);
				}
				if(mHistoryManager != null)
				{
					if (mHistoryManager.isUndo())
					{
						if(mActionBarManager != null)
						{
							mActionBarManager.ableUndo();
							mActionBarManager.ableSave();
						}
					}
					else
					{
						if(mActionBarManager != null)
						{
							mActionBarManager.unableUndo();
						}
					}
				}
				// The second flag is true only when the current history index equals the index
				// last saved, so save state reflects whether redo returned to the saved image.
				if (mHistoryManager.getPreviewCurrentIndex() == mHistoryManager.getCurrentSavedIndex())
				{
					mActionBarManager.initSaveBtn(true, true);
				}
				else
				{
					mActionBarManager.initSaveBtn(true, false);
				}
				if (mHistoryManager != null) {
					if (mHistoryManager.isRedo()) {
						if (mActionBarManager != null) {
							mActionBarManager.ableRedo();
						}
					} else {
						if (mActionBarManager != null){
							mActionBarManager.unableRedo();
						}
					}
				}
			}
		});
		
		mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogsManager.cancelDialog();
			}
		});

		mDialogsManager.finishRegistingButtons();
	}
	
	/**
	 * Order matters: image data and history come from the tray before the bitmaps, the effect and
	 * the minimum check use them, and the apply handler must exist before the final
	 * updatePreviewBuffer and any seekbar progress.
	 */
	private void initColorView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		mHandler = new Handler();
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;

		setInterface(this);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Bitmap filtering is off, so scaled preview pixels are not smoothed.
		mPaint.setFilterBitmap(false);

		mClearPaint = new Paint();
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mLinePaint = new Paint();
		mLinePaint.setStrokeWidth(1f);
		mLinePaint.setStyle(Paint.Style.STROKE);

		mDashPathEffectPaint = new Paint();
		mDashPathEffectPaint.setStrokeWidth(1f);
		mDashPathEffectPaint.setStyle(Paint.Style.STROKE);
		mDashPathEffectPaint.setPathEffect(new DashPathEffect(new float[] { 5.0f, 5.0f, 5.0f, 5.0f }, 2.0f));

		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();
		mViewBitmap = mImageData.getPreviewBitmap();
		mViewBitmapForApplyThread = Bitmap.createBitmap(mImageData.getPreviewBitmap().getWidth(), mImageData.getPreviewBitmap().getHeight(), Bitmap.Config.ARGB_8888);
		mColorEffect = new ColorEffect(mImageData);
		// afterApplyPreview erases mViewBitmap before drawing the output buffer, so transparent
		// output pixels do not keep the previous frame.
		mColorEffect.setOnCallback(new ColorEffect.OnCallback() {

			@Override
			public void invalidate() {
				invalidateViewsWithThread();
			}

			@Override
			public void afterApplyPreview() {
				if (mImageData != null) {
					int[] output = mImageData.getPreviewOutputBuffer();
					mViewBitmap.eraseColor(0);
					Canvas canvas = new Canvas(mViewBitmap);
					QuramUtil.LogD("bigheadk, afterApplyPreview = " + mViewBitmap);
					canvas.drawBitmap(output, 0,
							mImageData.getPreviewWidth(),0,0,
							mImageData.getPreviewWidth(),mImageData.getPreviewHeight(), true, mPaint);
				}
			}
		});
		// Every progress change starts or queues an apply with that position and requests a
		// redraw.
		mSeekbarManager = new SeekbarManager(context, ViewStatus.COLOR_VIEW, null, new SeekbarManager.ProgressInterface() {

			@Override
			public void onProgressChanged(int currentposition) {
				mApplyPreviewHandler.applyStart(currentposition);
				invalidateViewsWithThread();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekbar) {
				mActionBarManager.ableDone();
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekbar) {
				invalidateViewsWithThread();
			}
		});

		initProgressText();

		mSeekbarThreadManager = new SeekbarThreadManager();
		// applyEffect passes a step to the effect as an event; invalidate posts a redraw from any
		// thread.
		mSeekbarThreadManager.setOnCallback(new SeekbarThreadManager.OnCallBack() {
			@Override
			public void invalidate() {
				postInvalidateViews();
			}

			@Override
			public void applyEffect(int step) {
				mColorEffect.addEvent(step);
			}
		});
		// For example, a 300x200 preview with ratio 2.5 gives 120 and 80; the height is below 100,
		// so the image counts as minimum.
		if ((mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio()) < 100.0F
				|| (mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio()) < 100.0F) {
			mIsMinimum = true;
		} else	{
			mIsMinimum = false;
		}

		// init dialog
		initBrushDialog();

		setViewLayerType(View.LAYER_TYPE_HARDWARE);
		
		// Dash pattern of 5 on and 5 off, starting 3 units into the pattern.
		mPathEffect = new DashPathEffect(new float[]{5,5},3);
        
        mDrawLinePaint = new Paint();
        mDrawLinePaint.setColor(Color.BLACK);
        mDrawLinePaint.setPathEffect(mPathEffect);
        mDrawLinePaint.setStyle(Paint.Style.STROKE);
        mDrawLinePaint.setStrokeWidth(2f);
        
        mDrawLinePaint1 = new Paint();
		mDrawLinePaint1.setColor(Color.WHITE);
		mDrawLinePaint1.setStyle(Paint.Style.STROKE);
		mDrawLinePaint1.setStrokeWidth(2f);
		
		mApplyPreviewHandler = new ApplyPreviewHandler();
		// Primes the effect's preview buffer from the unedited input with the stored values.
		mColorEffect.updatePreviewBuffer(mImageData.getPreviewInputBuffer(), mColorEffect.maxBrightness, mColorEffect.maxContrast,
				mColorEffect.maxSaturationValue, mColorEffect.maxHue, mColorEffect.maxTemperature, -2);
	}

	/**
	 * Stores the id first so SaveAsyncTask can run it again after a save; share and set-as ask to
	 * save an edited image through dialog 9 instead of acting at once, and only the clipboard case
	 * returns false.
	 */
	private boolean runOptionItem(int optionItemId) {
		boolean ret = false;

		mOptionItemId = optionItemId;

		switch (optionItemId) {
		case R.id.actionbar_btn_home:
			((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
			ret = true;
			break;
		case R.id.photoeditor_menu_share:
			if(mImageData.isEdited())
			{
				if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
				{
					mDialogsManager.showDialog(9);	
				}
			}
			else if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share))
			{
				Uri uri;
				// Uses the image URI when there is one; otherwise it builds a file URI from the
				// path.
				if (mImageData.getUri() == null)
					uri = Uri.fromFile(new File(mImageData.getPath()));
				else
					uri = mImageData.getUri();

				initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
			}
			ret = true;
			break;

		case R.id.photoeditor_menu_setas:
			if(mImageData.isEdited())
			{
				if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
				{
					mDialogsManager.showDialog(9);
				}
			}
			else if(!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas))
			{
				Uri uri;

				if (mImageData.getUri() == null)
					uri = Uri.fromFile(new File(mImageData.getPath()));
				else
					uri = mImageData.getUri();

				initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);

				mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
			}
			ret = true;
			break;

		case R.id.photoeditor_menu_capture:
			// An edited image shows dialog 7 first, unless it is already open; otherwise the
			// camera opens directly.
			if(!mDialogsManager.IsDialogShown(7) && mImageData.isEdited())
			{
				mDialogsManager.showDialog(7);
			}
			else
			{
				IntentManager.openCamera(mContext);
			}
			ret = true;
			break;

		case R.id.photoeditor_menu_clipboard:
			if (mContext != null) {
				((PhotoRetouching) mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			}
			break;
		}

		return ret;
	}

	/**
	 * Lists the activities that can handle the intent, removes the first one from this app's own
	 * package, then starts a system chooser for sharing or builds the set-as grid dialog.
	 */
	private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
		LinearLayout setAsLayout = null;
		if (mImageData != null) {
			PackageManager pm = mContext.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

			// Remove itself for setas
			int loc = -1;
			String package_name = mContext.getPackageName();
			for (int i = 0; i < activities.size(); i++) {
				ResolveInfo info = activities.get(i);
				if (info.activityInfo.packageName.equals(package_name)) {
					loc = i;
					break;
				}
			}
			// Removes at most one entry, the first match.
			if (loc >= 0) {
				activities.remove(loc);
			}

			if (isShareVia) {
				List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

				Intent shareChooser = Intent.createChooser(intent, mContext.getString(R.string.share_via));
				// Add all above intent to EXTRA_INITIAL_INTENTS of the chooser
				LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
				shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

				shareChooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				mContext.startActivity(shareChooser);
			} else {
				final LayoutInflater factory = (LayoutInflater) ((PhotoRetouching) mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				setAsLayout = (LinearLayout) factory.inflate(R.layout.set_as_gridview, null);

				final GridView setAsGridView = (GridView) setAsLayout.findViewById(R.id.set_as_gridview);
				ResolverSetAsAdapter adapter = new ResolverSetAsAdapter(mContext, activities);
				setAsGridView.setAdapter(adapter);
				
				setAsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// Removes the listener on the first click so repeated taps cannot start
						// the target twice.
						setAsGridView.setOnItemClickListener(null);
						Intent resolvedIntent = new Intent(intent);
						ResolveInfo resolveInfo = activities.get(position);
						ActivityInfo ai = resolveInfo.activityInfo;
						// An explicit component makes the copied intent open the chosen app
						// without asking again.
						resolvedIntent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));

						((PhotoRetouching) mContext).startActivity(resolvedIntent);
						mDialogsManager.cancelDialog();
					}
				});
				// long press opens the app details settings of the chosen app
				setAsGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
						if (am.getRingerMode() != AudioManager.RINGER_MODE_SILENT && !QuramUtil.isNobleFeature()) {
						}

						ResolveInfo resolveInfo = activities.get(position);
						ActivityInfo ai = resolveInfo.activityInfo;
						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", ai.applicationInfo.packageName, null);
						intent.setData(uri);
						((PhotoRetouching) mContext).startActivity(intent);
						
						return true;
					}
				});
			}

			// Sharing builds no layout, so there is nothing to attach to the dialog.
			if (isShareVia)
				return;

			mDialogsManager.setDialogView(R.id.photoeditor_menu_setas, setAsLayout);
		}
	}

	// init share via dialog
	private void initShareViaDialog() {
		// Registers the dialog with no buttons; its content is supplied later.
		if (mImageData != null) {
			mDialogsManager.registDialog(4096, R.id.photoeditor_menu_share, R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}
	
	private void initSetAsDialog() {
		if (mImageData != null) {
			mDialogsManager.registDialog(4096, R.id.photoeditor_menu_setas, R.string.setas, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}
	
	/**
	 * Registers dialog 9 once; later calls leave the existing registration untouched.
	 */
	private void initSaveOptionDialog() {
		if (!mDialogsManager.isRegisterd(9)) {
			DialogButtonsListener.DialogButtonTouchInterface saveListener = new DialogButtonsListener.DialogButtonTouchInterface() {

				@Override
				public void TouchFunction(View v) {
					// Maps each size button to a save size and deselects the other button.
					switch (v.getId()) {
					case R.string.save_max_new:
						mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
						break;
					case R.string.save_medium_new:
						mCurrentSaveSize = QuramUtil.SAVE_GOOD_SIZE;
						break;
					}
					mDialogsManager.setSelectedFalseAnotherButtons(v);
				}
			};

			mDialogsManager.registDialog(4096, 9, R.string.studio_save_as, false, true,null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.registButtons();
			mDialogsManager.addDialogButton(2064, R.string.save_max_new, 0, R.string.save_max_new, null, saveListener);
			mDialogsManager.addDialogButton(2080, R.string.save_medium_new, 0, R.string.save_medium_new, null,saveListener);

			mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A new task is needed for each save because an AsyncTask instance runs only
					// once.
					SaveAsyncTask task = new SaveAsyncTask();
					task.execute();
					mActionBarManager.buttonGone(5);
					mActionBarManager.buttonVisible(16);
				}
			});
			mDialogsManager.finishRegistingButtons();
		}

	}

	// init save, discard , cancel dialog
	private void initSaveYesNoCancelForFinish() {
		mDialogsManager.registDialog(4096 ,8, R.string.save_changes, true, null, android.R.style.Theme_DeviceDefault_Dialog);
		
		mDialogsManager.registButtons();
		mDialogsManager.addDialogButton(1280, 0, 0, R.string.save_your_changes_or_discard_them, null, null);

		// Replaces the positive button's click handler when the dialog shows, so a tap starts the
		// save without AlertDialog's automatic dismiss.
		mDialogsManager.setPositiveButton(R.string.save, new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				if (mTrayManager != null) {
					Button b=((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Setting the home id makes onPostExecute run the home option after
							// saving, which closes the editor.
							mOptionItemId = R.id.actionbar_btn_home;
							mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
							SaveAsyncTask task = new SaveAsyncTask();
							task.execute();
							if (!QuramUtil.isNobleFeature()) {
								mActionBarManager.buttonGone(5);
								mActionBarManager.buttonVisible(16);
							}
						}
					});				
				}
			}
		});

		// Discard closes the editor without saving.
		mDialogsManager.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mContext != null)
					((PhotoRetouching) mContext).changeViewStatus(ViewStatus.KILL_VIEW);
			}
		});

		mDialogsManager.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		mDialogsManager.finishRegistingButtons();
	}

	/**
	 * Creates and shows a popup only when the user has not turned it off and no popup is already
	 * open.
	 */
	private void checkHelpPopup(int effectType) {
		if (!HelpPopupManager.isDoNotShowPopup(mContext, effectType)) {
			// init help popup
			if (mHelpPopupManager == null) {
				initHelpPopup(effectType);
				mHelpPopupManager.showCurrentModeHelpPopup();
			}
		}
	}

	private void initHelpPopup(int effectType) {
		mHelpPopupManager = new HelpPopupManager(mContext, effectType);
		mHelpPopupManager.setHelpPopupCallback(new HelpPopupManager.HelpPopupCallback() {

			@Override
			public void onPopupClosed() {
				// Clearing the field lets the next checkHelpPopup show a popup again.
				mHelpPopupManager = null;
			}
		});
	}

	/**
	 * The detector handles long press, down and double tap; the other callbacks return false, so
	 * OnTouch still sees those events.
	 */
	private void initGesture() {

		GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A down that follows a release animation keeps mAlpha and only clears the flag.
				if (!isReverseAnimRunning) { 
					mAlpha = 50;
				} else {
					isReverseAnimRunning = false;
				}
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent event) {
				// GestureDetector passes the initial down event to onLongPress, so this case
				// matches and the original is shown.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDrawOriginal = true;
					invalidateViews();
					break;
				default:
					break;
				}
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Returning true consumes the double tap, so OnTouch skips its release handling
				// for it.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		};
		mGestureDetector = new GestureDetector(mContext, gesture);
	}

	/**
	 * Updates the view size in the image data before redrawing from it.
	 */
	@Override
	public void refreshView() {
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		refreshImageAndBottomButtons();
	}

	/**
	 * Gets the preview bitmap again because history operations may replace it, redraws it from the
	 * output buffer, recomputes the minimum flag, and resets the menu on the UI thread.
	 */
	private void refreshImageAndBottomButtons() {
		if (mImageData != null) {
			if ((mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio()) < 100.0F
					|| (mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio()) < 100.0F) {
				mIsMinimum = true;
			} else	{
				mIsMinimum = false;
			}
			mViewBitmap = mImageData.getPreviewBitmap();
			mViewBitmap.eraseColor(0);
			int[] output = mImageData.getPreviewOutputBuffer();
			Canvas canvas = new Canvas(mViewBitmap);
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
		}
		if (mContext != null) {
			if (mImageData != null) {
				if ((mImageData.getPreviewWidth() / mImageData.getOriginalToPreviewRatio()) < 100.0F
						|| (mImageData.getPreviewHeight() / mImageData.getOriginalToPreviewRatio()) < 100.0F) {
					mIsMinimum = true;
				} else	{
					mIsMinimum = false;
				}
			}
			((Activity)mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mActionBarManager.resetMenu(mIsMinimum);
				}
			});
		}
		invalidateViews();
	}

	/**
	 * Saves the current image off the UI thread; params may hold a file name, and without one the
	 * current date is used.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {

		private boolean mSaved = false;

		public SaveAsyncTask() {
		}

		@Override
		protected Void doInBackground(String... params) {
			String fileName = null;
			if (params.length > 0)
				fileName = params[0];

			// Needs at least 10485760 bytes, 10 x 1024 x 1024, of external storage; with less it
			// shows a toast and mSaved stays false.
			if (QuramUtil.getAvailableExternalMemorySize() < 10485760L) {
				if (mProgressDialog != null)
					mProgressDialog.dismiss();

				((Activity)mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
					}
				});
			} else {
				if (mImageData != null && mTrayManager != null) {
					String filePath;
					if (mImageData.getPath() == null) {
						// With no path stored, the folder comes from the path resolved from the
						// image URI.
						String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
						filePath = QuramUtil.getFilePath(tempPath);
					}
					else
						filePath =  QuramUtil.getFilePath(mImageData.getPath());
					
					if (fileName == null) {
						fileName = QuramUtil.getSimpleDate();
					}
					if (mHistoryManager != null) {
						// Polls every 300 ms until history work ends, so the save writes the
						// finished image.
						while (mHistoryManager.isDoingThread()) {
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					mTrayManager.saveCurrentImage(filePath, fileName, mCurrentSaveSize);
					mSaved = true;
					// Records the saved history index so save state can later tell whether the
					// image has changed since.
					if (mHistoryManager != null)
						mHistoryManager.setCurrentSavedIndex();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With the noble feature on, undo is disabled and action bar item 5 hidden instead of
			// showing a progress dialog.
			if (QuramUtil.isNobleFeature()) {
				if (mActionBarManager != null) {
					mActionBarManager.unableUndo();
					mActionBarManager.buttonGone(5);
				}
			} else {
				mProgressDialog = new ProgressDialog(mContext);
				mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A pending new image loads only after a successful save.
			if (mSaved && mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			String text;
			if(mSaved && mImageData != null)
			{
				if(!mImageData.isPersonalPage())
				{
					text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
					QuramUtil.showToastShort(mContext, text);
				}
				else
				{
					String privateFolder = mImageData.getPrivateSaveFolder();
					text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), privateFolder);
					QuramUtil.showToastShort(mContext, text);
				}
					
			}
			else if (mSaved)
			{
				text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), "DCIM/Photo editor");
				QuramUtil.showToastShort(mContext, text);
			}
			if (mActionBarManager != null && QuramUtil.isNobleFeature()) {
				mActionBarManager.ableUndo();
				mActionBarManager.buttonVisible(16);
			}
			// Runs the option that needed the save, such as share or set-as, now that the image is
			// unedited.
			if (mSaved && mOptionItemId != R.id.photoeditor_menu_saveas)
				runOptionItem(mOptionItemId);
		}

	}

	/**
	 * Runs one apply job at a time and keeps only the newest waiting step. For example, steps 10,
	 * 20 and 30 arrive quickly: 10 starts a job, 20 and then 30 overwrite mStep, and when the job
	 * ends the handler restarts with 30, so 20 is never applied.
	 */
	class ApplyPreviewHandler {

		private volatile boolean mIsRunning = false;
		private volatile boolean bWating = false;
		private int mStep = 0;
		private ThreadPool mThreadPool = null;
		
		ApplyPreviewHandler() {
			mThreadPool = new ThreadPool();
		}
		public boolean isRunning() {
			return mIsRunning;
		}
		
		public void applyStart(int step) {
			// Stored before the running check, so a step that arrives during a job is kept for
			// applyEnd.
			mStep = step;
			bWating = true;
			if (!isRunning()) {
				mIsRunning = true;
				if (mImageData != null && mImageData.getPreviewOutputBuffer() != null) {
					try {
					// Copies the current output into the apply bitmap so onDraw has a finished
					// frame to show while the job runs.
					mViewBitmapForApplyThread.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
					mThreadPool.submit(new ApplyPreviewThreadPool(new ThreadCallback() {				
						@Override
						public void onFinished() {
							applyEnd();
						}
					}, mStep));
					bWating = false;
					} catch (IllegalArgumentException e) {
						// setPixels throws when the bitmap and preview sizes differ; the bitmap is
						// recreated at the preview size and this step is dropped.
						e.printStackTrace();
						mViewBitmapForApplyThread = Bitmap.createBitmap(mImageData.getPreviewBitmap().getWidth(), mImageData.getPreviewBitmap().getHeight(), Bitmap.Config.ARGB_8888);
						mIsRunning = false;
					}
				}
			}
		}
		
		/**
		 * Called from the job on the pool thread while it holds the lock; a waiting step is sent
		 * to mHandler2 to restart on the handler's thread.
		 */
		private void applyEnd() {
			invalidateViewsWithThread();
			mIsRunning = false;
			if (bWating && !mIsDestroying) {
				Message m = new Message(); 
				m.arg1 = mStep;
				mHandler2.sendMessage(m);
			} else {
				setStatusBtnDone();
			}
		}
		
		public void destroy() {
			mThreadPool = null;
		}
	}
	
	/**
	 * Applies one step under the lock; once the effect is gone or the shutdown flag is set, it
	 * returns without applying or calling back.
	 */
	class ApplyPreviewThreadPool implements ThreadPool.Job<Void> { 
		ThreadCallback mCallback = null;
		int mStep = -1;
		
		ApplyPreviewThreadPool(ThreadCallback callback, int step) {
			mCallback = callback;
			mStep = step;
		}
		
		@Override
		public Void run(ThreadPool.JobContext jc) {
			synchronized (locked) {
				if (mColorEffect != null && !isDelayedOperationsShutDown()) {
					mColorEffect.applyPreview(mStep);
					mCallback.onFinished();
					mCallback = null;
				}
			}
			return null;
		}
	}
	
	public interface ThreadCallback {
		public void onFinished();
	}

	/**
	 * Sets the flag that apply jobs check under the lock.
	 */
	private void shutDownDelayedOperations() {
		isShutDown = true;
	}
	
	public boolean isDelayedOperationsShutDown() {
		return isShutDown;
	}


	/**
	 * Animates the effect from step 0 to 50 over 700 ms into its own buffer. Each frame uses step
	 * 50 x elapsed / 700, so 350 ms gives 25; the thread then waits up to 1000 ms until drawCanvas
	 * wakes it.
	 */
	private class ColorAnimationThread extends Thread {

		private int mDuration = 700;
		private long mStartTime = 0;
		private boolean mKillThread = false;
		private boolean mRunningAnimation = false;
		private int[] mBuffer = null;

		public ColorAnimationThread(int[] animationBuffer, int[] srcPreview) {
			mBuffer = animationBuffer;
		}

		public void free() {
			mRunningAnimation = false;
			mBuffer = null;
		}

		/**
		 * Draws the animation buffer through the view transform matrix and then wakes the worker,
		 * so the next frame is computed only after this one is drawn.
		 */
		public synchronized void drawCanvas(Canvas canvas) {
			if (mBuffer != null && mImageData != null && !mKillThread) {
				Matrix supMatrixBasedOnViewTransform = mImageData.getSupMatrixBasedOnViewTransform();

				canvas.save();
				canvas.concat(supMatrixBasedOnViewTransform);
				canvas.drawBitmap(mBuffer, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true
						, null);
				canvas.restore();
			}
			wakeUp();
		}

		@Override
		public void run() {
			super.run();
			mRunningAnimation = true;
			mStartTime = System.currentTimeMillis();
			int diff = 0;
			float input = 0f;

			while ((diff = (int) (System.currentTimeMillis() - mStartTime)) <= mDuration && !mKillThread) {
				input = (float) (diff) / (float) (mDuration);

				if (input > 1) {
					input = 1f;
				}

				// The loop runs on this thread object, so it waits on the same monitor that the
				// synchronized wakeUp notifies.
				synchronized (Thread.currentThread()) {
					if (mImageData != null && mColorEffect != null) {
						mColorEffect.applyPreview((int) (50.0f * input),
								mImageData.getPreviewInputBuffer(), mBuffer, mImageData.getPreviewMaskBuffer(), mImageData.getPreviewWidth(),
								mImageData.getPreviewHeight(), mImageData.getPreviewMaskRoi());
					}

					invalidateViewsWithThread(mImageData.getDrawCanvasRoiBasedOnViewTransform());

					try {
						Thread.currentThread().wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			invalidateViewsWithThread();
			free();
		}

		/**
		 * Sets the stop flag, wakes the worker from its wait, and joins it once; an interrupted
		 * join is logged and not retried.
		 */
		public void killThread() {
			mKillThread = true;

			wakeUp();
			boolean retry = true;

			while (retry) {
				try {
					join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				retry = false;
			}
		}

		public boolean runningAnimation() {
			return mRunningAnimation;
		}

		private synchronized void wakeUp() {
			notify();
		}
	}

	/**
	 * Builds the cells of the set-as grid, one app per cell, with its label and icon.
	 */
	protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
		private Context mContext = null;
		private final LayoutInflater mInflater;

		public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		@TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses recycled cells and inflates a new one only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.set_as_picker, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.setasName);
			if (!QuramUtil.isLightThemeRequired())
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			else
				text.setTextColor(Color.BLACK);

			ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);
			PackageManager pm = getContext().getPackageManager();

			ResolveInfo info = getItem(position);

			text.setText(info.loadLabel(pm));

			try {
				Resources resources = pm.getResourcesForApplication(info.activityInfo.packageName);

				// Loads the app's own icon at the device density; if the package cannot be found,
				// it falls back to the icon from the package manager.
				icon.setImageDrawable(resources.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));

				convertView.setContentDescription(text.getText());
				QuramUtil.setHovering(mContext, icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

				icon.setImageDrawable(info.loadIcon(pm));
			}

			return convertView;
		}
	}
}
