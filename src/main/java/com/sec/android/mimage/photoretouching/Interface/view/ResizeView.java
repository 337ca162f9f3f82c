/*
 * Shows the resize screen. It draws the current preview, a translucent dark layer and the resize
 * frame and size text from a ResizeEffect, and it routes touches, preset buttons and action-bar
 * buttons to that effect. The constructor takes the current image data and history manager from
 * the tray manager and points the effect's redraw callback at invalidateViews. Each preset button
 * sets a sub mode, recomputes the effect and restarts a short redraw loop that drawRunner runs on
 * the shared Handler. mDarkBGBitmap stays null until onLayout creates it. Done applies the
 * preview, records it in history and changes the view status, while back returns to
 * ADJUSTMENT_VIEW without applying.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.ResizeEffect;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DefaultButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ResizeView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback {

	/**
	 * IDs under which initUndoRedoAllDialog registers the undo-all and redo-all dialogs with the
	 * dialog manager.
	 */
	private static final int UNDOALL_DIALOG = 1;
	private static final int REDOALL_DIALOG = 2;

	/**
	 * Frame counter shared by every preset listener, each of which resets it to 0 before posting
	 * drawRunner.
	 */
	int animationFrame = 0;

	// Redraws for a fixed number of frames, then ends the resize animation.
	private final Runnable drawRunner = new Runnable() {
		// Starting from frame 0, the runner reposts itself while the counter is 0 through 7 and
		// calls AnimationDone on its ninth run, so one animation gives nine invalidations.
		public void run () {
			invalidateViews();
			// After onDestroy has cleared mResizeEffect, the runner still invalidates once but
			// stops rescheduling itself.
			if (mResizeEffect != null) {
				if (animationFrame < 8) {
					animationFrame++;
					mHandler.post(this);
				} else {
					mResizeEffect.AnimationDone();
				}
			}
		}
	};

	/**
	 * Set by newIntent and used at most once: it is cleared right after getImage is called, either
	 * there or after Done.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

	private Context mContext = null;
	private ImageData mImageData = null;

	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HistoryManager mHistoryManager = null;

	/**
	 * Preview bitmap taken from ImageData. onLayout copies the preview output buffer into it, and
	 * onDraw draws it first.
	 */
	private Bitmap mViewBitmap = null;
	/**
	 * Preview-sized layer of half-transparent black (alpha 0x80) that onLayout creates and onDraw
	 * paints over the image.
	 */
	private Bitmap mDarkBGBitmap = null;

	private Paint mPaint  = null;
	private ResizeEffect mResizeEffect = null;
	/**
	 * Created on the constructing thread. drawRunner is posted to it and removed from it by the
	 * preset listeners.
	 */
	private Handler mHandler = null;

	public ResizeView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		super(context);

		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogManager = dialogManager;
		mButtonsManager = buttonManager;
		mHandler = new Handler();

        setInterface(this);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

		// The image data, and therefore the view bitmap, comes from the tray's current item. The
		// sup matrix reset below is skipped if none exists.
		mImageData = mTrayManager.getCurrentImageData();
		if (mImageData != null) {
			mViewBitmap = mImageData.getPreviewBitmap();
		}
		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		if (mImageData != null) {
			Matrix supMatrix = mImageData.getSupMatrix();
			if (supMatrix != null) {
				// Resets the sup matrix to identity before the effect is built, so the effect is
				// created against an untransformed preview.
				supMatrix.reset();
			}
		}

		mResizeEffect = new ResizeEffect(mImageData, context);
		// Lets the effect ask for a redraw of this view whenever its own state changes.
		mResizeEffect.setOnCallback(new ResizeEffect.OnResizeCallback() {
			@Override
			public void invalidate() {
				invalidateViews();
			}
		});

		setViewLayerType(2);
		QuramUtil.LogI("resize view");
	}

	@Override
	public void initEffect() {
	}

	@Override
	public void initView() {
		// Clears the sub mode, and each preset listener later sets its own.
		ViewStatus.SubMode.setMode(ViewStatus.SubMode.NONE);
	}

	@Override
	public void initButtons() {
		if(mButtonsManager != null) {

			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
			mButtonsManager.setBtnListener(ViewStatus.SubMode.RESIZE_10, new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					// All five preset listeners follow this sequence. Each cancels any pending
					// drawRunner, restarts the frame count, marks the button and passes its id to
					// the effect. Each then recomputes the initial values and animation interval
					// and posts drawRunner. Because post runs later, startAnimationDone and
					// refreshDone run before the first animated frame.
					ViewStatus.SubMode.setMode(ViewStatus.SubMode.RESIZE_10);
					// Removing the pending runner first keeps two runner chains from sharing
					// animationFrame when a preset is tapped during an animation.
					mHandler.removeCallbacks(drawRunner);
					animationFrame = 0;
					if(mButtonsManager != null)
						mButtonsManager.setSelectedButton(v, true);
					mResizeEffect.resizeButtonTouch(v.getId());
					mResizeEffect.calculateInitialValues(false);
					mResizeEffect.calculateanimationintertval();
					mHandler.post(drawRunner);
					mResizeEffect.startAnimationDone();
					refreshDone();
					invalidateViews();
				}

				@Override
				public void GestureLongPress(View v) {
				}
			});

			mButtonsManager.setBtnListener(ViewStatus.SubMode.RESIZE_25, new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					ViewStatus.SubMode.setMode(ViewStatus.SubMode.RESIZE_25);
					mHandler.removeCallbacks(drawRunner);
					animationFrame = 0;
					if(mButtonsManager != null)
						mButtonsManager.setSelectedButton(v, true);
					mResizeEffect.resizeButtonTouch(v.getId());
					mResizeEffect.calculateInitialValues(false);
					mResizeEffect.calculateanimationintertval();
					mHandler.post(drawRunner);
					mResizeEffect.startAnimationDone();
					refreshDone();
					invalidateViews();
				}

				@Override
				public void GestureLongPress(View v) {
				}
			});

			mButtonsManager.setBtnListener(ViewStatus.SubMode.RESIZE_50, new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					ViewStatus.SubMode.setMode(ViewStatus.SubMode.RESIZE_50);
					mHandler.removeCallbacks(drawRunner);
					animationFrame = 0;
					if(mButtonsManager != null)
						mButtonsManager.setSelectedButton(v, true);
					mResizeEffect.resizeButtonTouch(v.getId());
					mResizeEffect.calculateInitialValues(false);
					mResizeEffect.calculateanimationintertval();
					mHandler.post(drawRunner);
					mResizeEffect.startAnimationDone();
					refreshDone();
					invalidateViews();
				}

				@Override
				public void GestureLongPress(View v) {
				}
			});

			mButtonsManager.setBtnListener(ViewStatus.SubMode.RESIZE_75, new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					ViewStatus.SubMode.setMode(ViewStatus.SubMode.RESIZE_75);
					mHandler.removeCallbacks(drawRunner);
					animationFrame = 0;
					if(mButtonsManager != null)
						mButtonsManager.setSelectedButton(v, true);
					mResizeEffect.resizeButtonTouch(v.getId());
					mResizeEffect.calculateInitialValues(false);
					mResizeEffect.calculateanimationintertval();
					mHandler.post(drawRunner);
					mResizeEffect.startAnimationDone();
					refreshDone();
					invalidateViews();
				}

				@Override
				public void GestureLongPress(View v) {
				}
			});

			mButtonsManager.setBtnListener(ViewStatus.SubMode.RESIZE_FREE, new DefaultButtonsListener.DefaultTouchInterface() {
				@Override
				public void TouchFunction(View v, MotionEvent event) {
				}

				@Override
				public void TouchFunction(View v) {
					ViewStatus.SubMode.setMode(ViewStatus.SubMode.RESIZE_FREE);
					mHandler.removeCallbacks(drawRunner);
					animationFrame = 0;
					if(mButtonsManager != null)
						mButtonsManager.setSelectedButton(v, true);
					mResizeEffect.resizeButtonTouch(v.getId());
					mResizeEffect.calculateInitialValues(false);
					mResizeEffect.calculateanimationintertval();
					mHandler.post(drawRunner);
					mResizeEffect.startAnimationDone();
					refreshDone();
					invalidateViews();
				}

				@Override
				public void GestureLongPress(View v) {
				}
			});

			// Selects RESIZE_FREE by default, both in the effect and in the button bar.
			mResizeEffect.resizeButtonTouch(ViewStatus.SubMode.RESIZE_FREE);
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.RESIZE_FREE, true);

			if (mButtonsManager.isShowing())
				mButtonsManager.hide(false);
		}
	}

	@Override
	public void backPressed() {
		if (mButtonsManager != null) {
			mButtonsManager.hide(true);
		}
		((PhotoRetouching)mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
	}

	@Override
	public void initActionbar() {
		if (mActionBarManager != null) {
			// The first listener works as back. The one registered with 4 does the same cancel
			// path, and the one registered with 3 is Done.
			mActionBarManager.initActionBarLayout(true, -1, -1,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							backPressed();
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void OnLongFunction(View V) {
						}
					});
			mActionBarManager.registCustomizedActionBar(4,
					true, false, new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							if (mButtonsManager != null) {
								mButtonsManager.hide(true);
							}
							((PhotoRetouching)mContext).changeViewStatus(
									ViewStatus.ADJUSTMENT_VIEW);
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
						}

						@Override
						public void OnLongFunction(View V) {
						}
					});
			mActionBarManager.registCustomizedActionBar(
					3, false, false,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
						}

						@Override
						public void TouchFunction(View v, MotionEvent event) {
							// Acts only on ACTION_UP, so one press applies the resize once, then
							// hands any pending new-intent request to its callback.
							if (event.getAction() == MotionEvent.ACTION_UP) {
								doDone();
								if (mNewIntentCallback != null) {
									mNewIntentCallback.getImage();
								}
								mNewIntentCallback = null;
							}
						}

						@Override
						public void OnLongFunction(View V) {
						}
					});

			// Done starts enabled here. After each preset tap or touch, refreshDone sets it from
			// the current scale.
			mActionBarManager.ableDone();
			mActionBarManager.changeDoneCancelLayout();
			mActionBarManager.buttonGone(12);
		}
	}

	@Override
	public void initDialog() {
		if (mDialogManager != null) {
			mDialogManager.init();
		}
	}

	@Override
	public void onDraw (Canvas canvas) {

		// Draws in layers: the image, then the dark layer with no paint, then the effect's resize
		// drawing and size text on top.
		if(mImageData != null) {
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
			QuramDrawUtil.drawImage(canvas, mDarkBGBitmap, mImageData, null);
			mResizeEffect.resizeDraw(canvas, mPaint);
			mResizeEffect.showResizeText(canvas);
		}
	}

	@Override
	public void initProgressText() {
	}

	@Override
	public void setConfigurationChanged() {
		QuramUtil.LogD("bigheadk, setConfigurationChanged()");
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mButtonsManager.onConfigurationChanged();
		mDialogManager.changeLanguage();
	}

	@Override
	public boolean OnTouch (View v, MotionEvent event) {

		// Maps the event's coordinates with the view-based sup matrix before the effect sees it.
		// After each event, the Done button and preset selection are updated. Every event is
		// consumed.
		QuramDrawUtil.transformVirtualPreviewCoordinate( event,
				mImageData.getSupMatrixBasedOnViewTransform() );
		mResizeEffect.resizeTouch(event);
		refreshDone();
		checkRectSizeChanged();
		return true;
	}

	@Override
	public void initSubView() {
	}

	@Override
	public void initTrayLayout() {
		if (mTrayManager != null) {
			mTrayManager.init(false, null, null);
		}
	}

	@Override
	public void changeImage(int trayButtonIdx) {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Disables Done only when the scale is exactly 1.0. For example, a scale of 0.5 enables it,
	 * and 1.0 disables it. The comparison is exact, so 0.999 still enables Done.
	 */
	public void refreshDone() {
		if ((mActionBarManager != null) && (mResizeEffect != null)) {
			if (mResizeEffect.getCalculatedScale() == 1.0f)
				mActionBarManager.unableDone();
			else
				mActionBarManager.ableDone();
		}
	}

	/**
	 * Moves the selection to RESIZE_FREE when a touch has changed the scale away from the selected
	 * preset.
	 */
	private void checkRectSizeChanged(){
		boolean isChanged = false;
		LinearLayout selectedButton = mButtonsManager.getSelectedButton();
		// Does nothing when RESIZE_FREE is already selected or no button is selected.
		if(selectedButton != null && selectedButton.getId() != ViewStatus.SubMode.RESIZE_FREE && mResizeEffect != null){
			// With RESIZE_50 selected, a scale of 0.505 keeps the preset, while 0.52 moves the
			// selection to RESIZE_FREE. Only the button selection changes here, and the sub mode
			// keeps its preset value.
			float scale = mResizeEffect.getCalculatedScale();

			switch(ViewStatus.SubMode.getSubMode()){
			case ViewStatus.SubMode.RESIZE_10:
				// Each preset keeps its selection only while the scale stays within 0.01 of its
				// target (0.10, 0.25, 0.50, 0.75). Any drift beyond that moves the selection to
				// RESIZE_FREE.
				if(scale < 0.09 || scale > 0.11)
					isChanged = true;
				break;
			case ViewStatus.SubMode.RESIZE_25:
				if(scale < 0.24 || scale > 0.26)
					isChanged = true;
				break;
			case ViewStatus.SubMode.RESIZE_50:
				if(scale < 0.49 || scale > 0.51)
					isChanged = true;
				break;
			case ViewStatus.SubMode.RESIZE_75:
				if(scale < 0.74 || scale > 0.76)
					isChanged = true;
				break;
			}
		}
		if(isChanged){
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.RESIZE_FREE, true);
		}
	}

	@Override
	public void onOptionsItemSelected(int viewId) {
	}

	@Override
	public void onDestroy() {
		// Drops references and destroys the dialog manager and the effect. mViewBitmap is only
		// dereferenced, not recycled, since ImageData supplied it.
		mContext = null;
		mImageData = null;
		mPaint = null;

		mDialogManager.destroy();
		mDialogManager = null;
		mImageData = null;
		mActionBarManager = null;
		mButtonsManager = null;

		mResizeEffect.destroy();
		mResizeEffect = null;
		mNewIntentCallback = null;

		if (mViewBitmap != null) {
			mViewBitmap = null;
		}
	}

	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		// With edits present, shows the save-as dialog and keeps the callback pending. Otherwise,
		// it removes the current tray button, delivers the callback once and returns to
		// NORMAL_VIEW.
		if (mImageData.isEdited()) {
			mDialogManager.showDialog(R.string.studio_save_as);
		} else {
			if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}

	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		// Enter and the D-pad center key go to both the action bar and the button bar, and back
		// takes the same path as backPressed. All keys are reported as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(mActionBarManager != null)
				mActionBarManager.onEnter();
			if(mButtonsManager != null)
				mButtonsManager.onkey_main_Enter();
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

	@Override
	public int getStatusHeight() {
		Rect rect = new Rect();
		Window window = ((Activity)mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return 0;
	}

	private void initUndoRedoAllDialog() {

		// Each dialog is built in the same order: register, open the button group, add the notice
		// text, set the OK and Cancel buttons, then close the group. Cancel dismisses through the
		// dialog manager.
		mDialogManager.registDialog(
				4096,
				UNDOALL_DIALOG,
				R.string.undoall,
				true,
				null,
				android.R.style.Theme_DeviceDefault_Dialog);

		mDialogManager.registButtons();

		mDialogManager.addNoti(1280, R.string.all_changes_will_be_discarded, null, new DialogButtonsListener.DialogButtonTouchInterface() {
			@Override
			public void TouchFunction(View v) {
			}
		});

		mDialogManager.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		mDialogManager.setNegativeButton(
				R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mDialogManager.cancelDialog();
			}
		});

		mDialogManager.finishRegistingButtons();

		mDialogManager.registDialog(4096, REDOALL_DIALOG, R.string.redoall, true, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addNoti(1280, R.string.all_changes_will_be_reapplied, null, new DialogButtonsListener.DialogButtonTouchInterface() {
			@Override
			public void TouchFunction(View v) {

			}
		});

		mDialogManager.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		mDialogManager.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mDialogManager.cancelDialog();
			}
		});
		mDialogManager.finishRegistingButtons();
	}

	private void doDone() {
		// applyPreview runs before EffectInfo is built and before the preview buffer and sizes are
		// read for history, so both see the result after applyPreview.
		mResizeEffect.applyPreview();
		EffectInfo effectIndo = new EffectInfo(mResizeEffect);
		((PhotoRetouching)mContext).setScale(effectIndo.getScaleW(), effectIndo.getScaleH());
		// The history entry holds the preview pixels, the preview width and height, and the effect
		// info.
		mHistoryManager.addHistory(
				mImageData.getPreviewOutputBuffer(),
				mImageData.getPreviewWidth(),
				mImageData.getPreviewHeight(),
				effectIndo);
		if (mButtonsManager != null) {
			mButtonsManager.hide(true);
		}
		// Converts the preview size back to original pixels. For example, a preview width of 300
		// at a ratio of 4 gives 75. If either side falls below 100, the status changes to
		// NORMAL_VIEW instead of ADJUSTMENT_VIEW.
		if ((mImageData.getPreviewWidth() / mImageData
				.getOriginalToPreviewRatio()) < 100
				|| (mImageData.getPreviewHeight() / mImageData
						.getOriginalToPreviewRatio()) < 100) {

			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		} else {
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.ADJUSTMENT_VIEW);
		}
	}

	@Override
	public void onLayout() {
		QuramUtil.LogD("bigheadk, onLayout()");
		// The current edit-view width is pushed to the button bar, the action bar and the image
		// data before the bitmaps are refreshed.
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());

		// Copies the preview buffer with a stride equal to the preview width, which treats the
		// rows as tightly packed. mViewBitmap must be at least preview-sized.
		mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

		// A new dark layer is allocated on every layout so it keeps the current preview
		// dimensions.
		mDarkBGBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mDarkBGBitmap);
		canvas.drawColor(0x80000000);
	}

	@Override
	public void refreshView() {
	}
}
