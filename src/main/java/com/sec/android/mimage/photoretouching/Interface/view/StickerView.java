/*
 * Runs the screen for placing a sticker on the image being edited. Picking a sticker in the
 * decoration drawer, by a tap or by a long-press drag, calls setStickerMode. That hands the
 * resource to StickerEffect and swaps the action bar to the 3-depth cancel/done layout, while
 * StickerEffect calls back through stickerCallback to toggle the menus, the drawer and the save
 * state. Touches go to StickerEffect, and onDraw paints the ImageData preview bitmap with the
 * sticker boundary on top. Done bakes the sticker into the preview and adds a history entry;
 * cancel resets the preview and restores the 2-depth bar. Save, share and set-as go through
 * runOptionItem, which may show the save dialog; its Save button runs SaveAsyncTask, which then
 * re-runs the pending option.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.Core.EffectInfo;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Core.StickerEffect;
import com.sec.android.mimage.photoretouching.Gui.ActivityLayout;
import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Gui.listener.DialogButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DecorationMenuLayoutManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * The constructor passes this object to setInterface so that ViewFrame drives the init, layout,
 * draw, touch and lifecycle methods below.
 */
public class StickerView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback  {
	
	/** Sticker effect callback */
	StickerEffect.OnMyStickerCallback stickerCallback = new StickerEffect.OnMyStickerCallback() {
		
		// Forwards to setVisibleTopBottomMenu, which only acts when the requested state differs
		// from the current one.
		@Override
		public void setVisibleMenu(boolean isVisible) {
			setVisibleTopBottomMenu(isVisible);
		}
		
		@Override
		public void actionBarAbleSave() {
			// onDestroy sets mActionBarManager to null, so both save-state callbacks check it
			// before use.
			if(mActionBarManager != null)
				mActionBarManager.ableSave();
		}
		
		@Override
		public void actionBarUnableSave() {
			if(mActionBarManager != null)
				mActionBarManager.unableSave();
			
		}	

		@Override
		public void openDecorationDrawer() {
			 mDecorationMenuLayoutManager.openDrawer();			
			
		}
		@Override
		public void closeDecorationDrawer() {
	    	 mDecorationMenuLayoutManager.closeDrawer();			
			
		}

		// Rebuilds the 2-depth action bar and redraws, the same path doCancel ends with.
		@Override
		public void set2DepthActionBar() {
			set2depth();
			
		}
	};

	/**
	 * Registered with the drawer through addSticker in initTabLayout; it receives both plain taps
	 * and long-press drags on sticker buttons.
	 */
	DecorationMenuLayoutManager.OnTempStickerCallback onTempStickerCallback = new DecorationMenuLayoutManager.OnTempStickerCallback() {

		@Override
		public void setSticker(int id) {
			// A null target ROI leaves the sticker's placement to StickerEffect.setStickerMode.
			setStickerMode(id, null);
		}

		@Override
		public void setLongClickSticker(final int resId) {
			// Lets only one long-press drag run at a time; the flag is cleared only at the end of
			// touchUp, so later long-clicks return here until a drop completes.
			if (mIsLongClicked == false) {
				mIsLongClicked = true;
			} else {
				return;
			}
			// The full resource bitmap becomes the thumbnail that follows the finger during the
			// drag.
			Bitmap originalBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), resId);
			
			// touchUp receives the release point in the activity layout's coordinates and the size
			// of the dragged region, and turns them into a rectangle in original-image
			// coordinates.
			setActivityLayoutThumbnail(
					originalBitmap,
					mImageData.getViewTransformMatrix(),
					new ActivityLayout.ActivityLayoutTouchUpCallback() {
						
						@Override
						public void touchUp(float viewX, float viewY, int orgRoiWidth,
								int orgRoiHeight) {
							
									
							float viewTouchPt_X = viewX;
							float viewTouchPt_Y = viewY;
							// Subtracting the action bar height moves the point into the edit
							// view's coordinate space, where the drawn canvas rectangle is
							// expressed.
							viewTouchPt_Y -= mActionBarManager.getActionbarHeight();

							// The area of the view the image currently occupies, used to keep the
							// drop point on the image.
							Rect orgDrawnCanvasRoi = mImageData
									.getDrawCanvasRoiBasedOnViewTransform();

							RectF mtargetOrgRoi = new RectF();

							// Init targetOrgRoi
							mtargetOrgRoi.left = 0;
							// Starts as a rectangle of the dragged size at the origin; it is
							// offset below so its centre lands on the touch point.
							mtargetOrgRoi.top = 0;
							mtargetOrgRoi.right = orgRoiWidth;
							mtargetOrgRoi.bottom = orgRoiHeight;

							/*
							 * Clamp the touch point into the drawn canvas area.
							 */
							if (orgDrawnCanvasRoi.contains((int) viewTouchPt_X,
									(int) viewTouchPt_Y)) {

							} else
							{
								// Each axis is pulled one pixel inside the edge it crossed.
								// Example: canvas left 100 and touch x 40 give x 101; canvas
								// bottom 900 and touch y 950 give y 899.
								if (viewTouchPt_X < orgDrawnCanvasRoi.left)
									viewTouchPt_X = orgDrawnCanvasRoi.left + 1;
								if (viewTouchPt_X > orgDrawnCanvasRoi.right)
									viewTouchPt_X = orgDrawnCanvasRoi.right - 1;
								if (viewTouchPt_Y < orgDrawnCanvasRoi.top)
									viewTouchPt_Y = orgDrawnCanvasRoi.top + 1;
								if (viewTouchPt_Y > orgDrawnCanvasRoi.bottom)
									viewTouchPt_Y = orgDrawnCanvasRoi.bottom - 1;
							}

							// make target Rectangle that most centered with the
							// view transform
							int targetViewRoiCenter_X = (int) (viewTouchPt_X - orgRoiWidth / 2);
							// Subtracting half the size centres the rectangle on the point.
							// Example: touch (500, 300) with size 200x100 offsets it to (400,
							// 250), giving 400,250 to 600,350, centred on (500, 300).
							int targetViewRoiCenter_Y = (int) (viewTouchPt_Y - orgRoiHeight / 2);
							mtargetOrgRoi.offset(targetViewRoiCenter_X,
									targetViewRoiCenter_Y);

							// //////////////////////////
							// Calculate center point in original coordinates
							float orgCenterPt[] = { mtargetOrgRoi.centerX(),
									mtargetOrgRoi.centerY() };
							// The centre goes through the inverse of the view-transformed matrix,
							// so pan and zoom are undone for the position.
							Matrix backupViewTransformMatrix = mImageData
									.getOriginalToPreviewMatrixBasedOnViewTransform();
							Matrix backviewMatrix = new Matrix();
							backupViewTransformMatrix.invert(backviewMatrix);
							backviewMatrix.mapPoints(orgCenterPt);

							Matrix backupPreviewFactorMatrix = mImageData
									.getOriginalToPreviewMatrix();
							backviewMatrix = new Matrix();
							backupPreviewFactorMatrix.invert(backviewMatrix);
							// The size goes through the inverse of the plain preview matrix; only
							// width and height are kept, so any translation in that mapping has no
							// effect. Example: a preview scale of 0.25 turns 200x100 into 800x400.
							backviewMatrix.mapRect(mtargetOrgRoi);
							int mTouchUpOrgRoiWidth = (int) mtargetOrgRoi
									.width();
							int mTouchUpOrgRoiHeight = (int) mtargetOrgRoi
									.height();

							// Rebuilds the rectangle around the mapped centre with the mapped
							// size; the int casts truncate, so edges can be off by a pixel.
							Rect targetOrgRoi = new Rect();
							targetOrgRoi.set(
									(int) (orgCenterPt[0] - mTouchUpOrgRoiWidth * 0.5f),
									(int) (orgCenterPt[1] - mTouchUpOrgRoiHeight * 0.5f),
									(int) (orgCenterPt[0] + mTouchUpOrgRoiWidth * 0.5f),
									(int) (orgCenterPt[1] + mTouchUpOrgRoiHeight * 0.5f));

							setStickerMode(resId, targetOrgRoi);

							// Reset only after setStickerMode has run, so a new long-press cannot
							// start while this drop is being applied.
							mIsLongClicked = false;
							
						} // End of public void touchUp
					});

		}

	};

	/**
	 * Set by newIntent; used either at once or after SaveAsyncTask finishes, and nulled after use
	 * so the new image is loaded once.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	/**
	 * Created in SaveAsyncTask.onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog mProgressDialog = null;

	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HistoryManager mHistoryManager = null;
	private DecorationMenuLayoutManager mDecorationMenuLayoutManager = null;
	/**
	 * Holds the shown/hidden state that setVisibleTopBottomMenu checks to avoid repeated show or
	 * hide calls.
	 */
	private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation = null;
	/**
	 * Null after doCancel or doDone until setStickerMode creates a new one, so readers check it
	 * before use.
	 */
	private StickerEffect mStickerEffect = null;

	/**
	 * Bitmap handed to QuramDrawUtil.drawImage in onDraw; it is refilled from the preview output
	 * buffer in onLayout, refreshView, doCancel and doDone.
	 */
	private Bitmap mViewBitmap = null;
	private Paint mPaint = null;

	private final int ICON_WIDTH = 14, ICON_HEIGHT = 14;

	/**
	 * Dialog ids registered in initUndoRedoAllDialog.
	 */
	private final int UNDOALL_DIALOG = 1;
	private final int REDOALL_DIALOG = 2;
	private boolean mIsLongClicked = false;

	/**
	 * The id last passed to runOptionItem; SaveAsyncTask.onPostExecute re-runs it after a save
	 * unless it is the save-as id.
	 */
	private int mOptionItemId = 0;
	/**
	 * Size passed to saveCurrentImage. The save dialog buttons set it to 8000000 or 5000000, and
	 * share and set-as reset it to 8000000 before showing that dialog.
	 */
	private int mCurrentSaveSize = 8000000;

	/**
	 * Pinch-zoom and gesture state used by MultiTouchScaleGestureListener; the two detectors are
	 * built in initGesture.
	 */
	private ImageEditView.ImageEditViewPinchZoomCallback mPinchZoomCallback = null;
	private PinchZoomEffect mPinchZoomEffect = null;
	private MultiTouchGestureDetector mGestureDetector = null;
	private GestureDetector mGesture = null;
	private PinchZoomEffect.OnPinchZoomCallback mTouchFunction = null;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////// Interface Implementation
	// ////////////////////////////////

	public StickerView(Context context, TrayManager trayManager,
			ActionBarManager actionbarManager, DialogsManager dialogManager,
			ViewButtonsManager buttonManager,
			DecorationMenuLayoutManager decoManager) {
		super(context);

		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;
		mDecorationMenuLayoutManager = decoManager;

		setInterface(this);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);

		// Image data and history come from the tray's current item at construction; neither field
		// is reassigned later except to null in onDestroy.
		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		// Created eagerly so touches and drawing have an effect before any sticker is chosen;
		// setStickerMode recreates it after cancel or done.
		mStickerEffect = new StickerEffect(mContext, mImageData,
				stickerCallback);
		// Needs mDecorationMenuLayoutManager and mContext, so it must stay after those
		// assignments.
		initTabLayout();
		setViewLayerType(View.LAYER_TYPE_HARDWARE);
		mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();
		QuramUtil.LogD("JW stickerView");
	}

	@Override
	public void initEffect() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initButtons() {
		QuramUtil.LogD("JW initButton: mDecorationMenuLayoutManager.getRecentlyList().size()="+mDecorationMenuLayoutManager.getRecentButton().size());
		// With no recent stickers the drawer opens on the first sticker category, otherwise on the
		// recent list; in both cases doOpen is true, so the drawer starts open.
		if(mDecorationMenuLayoutManager.getRecentButton().size() < 1){
			showTabLayout(2, false, true);
			mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_STICKER_TYPE1);
		}else{
			showTabLayout(1, false, true);
			mDecorationMenuLayoutManager.setTabIndex(DecorationMenuLayoutManager.TAB_STICKER_RECENTLY);
				
		}
	}

	@Override
	public void initActionbar() {
		mActionBarManager.removeButtonHovering(4);
		init2DepthActionBar();
		
	}
	
	@Override
	public void initDialog() {
		// init runs before the registrations so every dialog for this view is registered on a
		// freshly initialised manager.
		if(mDialogsManager != null) {
			mDialogsManager.init();
			initUndoRedoAllDialog();
			initSaveOptionDialog();
			initShareViaDialog();
			initSetAsDialog();
		}
	}
	
	@Override
	public void initSubView() {
		 
	}
	
	@Override
	public void onDraw(Canvas canvas) {

		// The image is drawn first and the sticker boundary second, so the boundary and its
		// handles appear on top.
		if (mImageData != null) {
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
			if(mStickerEffect != null) {
				mStickerEffect.drawStickerBdry(canvas, mPaint);
			}

		}

	}

	@Override
	public void initProgressText() {

		
	}


	@Override
	public void setConfigurationChanged() {
		// After each manager adapts to the new configuration, the drawer is shown again on its
		// current tab, keeping its open or closed state.
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mButtonsManager.onConfigurationChanged();
		mDialogsManager.changeLanguage();
		mDecorationMenuLayoutManager.configurationChanged();
		showTabLayout(mDecorationMenuLayoutManager.getCurrnetType(), true, mDecorationMenuLayoutManager.isDrawerOpened());
		mDecorationMenuLayoutManager.setTabIndex(mDecorationMenuLayoutManager.getCurrnetType());
	}

	@Override
	public void onOptionsItemSelected(int id) {
		runOptionItem(id);
	}

	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		// Enter goes to the action bar first and reaches the buttons manager only if the action
		// bar did not handle it; the method returns true for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			boolean enter_state = false;
			if (mActionBarManager != null)
				enter_state = mActionBarManager.onEnter();
			if (!enter_state) {

				if (mButtonsManager != null) {

					if (!enter_state) {

						mButtonsManager.onkey_main_Enter();

					}
				}
			}

			break;
		case KeyEvent.KEYCODE_BACK:
			backPressed();
			break;
		default:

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
	public void initTrayLayout() {

	}

	@Override
	public void changeImage(int id) {

	}

	@Override
	public int getStatusHeight() {
		return 0;
	}

	@Override
	public void backPressed() {
		// A closed drawer means a sticker is being placed, so Back discards it and reopens the
		// drawer. With the drawer open, Back closes it, persists the drawer data and returns to
		// the decoration view, but only while the drawer is not moving; during its animation the
		// press is ignored.
		if (mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.isDrawerOpened() == false) {
			// discard the current sticker and reopen the drawer
			doCancel();
			mDecorationMenuLayoutManager.openDrawer();

		} else {
			if (!mDecorationMenuLayoutManager.isMoving()) {
				
				
				if (mDecorationMenuLayoutManager != null && mDecorationMenuLayoutManager.isDrawerOpened()) {
					mDecorationMenuLayoutManager.closeDrawer();
				}
				mDecorationMenuLayoutManager.saveToDB();
				((PhotoRetouching) mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
			}	
		}

	}

	@Override
	public void onLayout() {

			// Passes the current view width to the buttons and action bar, then sizes the image
			// data before fetching the preview bitmap, because the preview size follows the view
			// size.
			mButtonsManager.setViewWidth(getImageEditViewWidth());
			mActionBarManager.changeLayoutSize(getImageEditViewWidth());
			mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
			mViewBitmap = mImageData.getPreviewBitmap();
			// The stride equals the preview width, so the output buffer must hold at least width
			// times height pixels.
			mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0,
					mImageData.getPreviewWidth(), 0, 0,
					mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
			QuramUtil.LogD("JW onLayout: mImageData.getPreviewHeight()="+mImageData.getPreviewHeight());
			// The zoom state is recomputed only when a pinch-zoom effect exists.
			if(mPinchZoomEffect != null)
				mPinchZoomEffect.configurationChange();
		
	}
	
	@Override
	public void onDestroy() {
		// Releases references to the image, paint, dialogs, managers and pending intent callback;
		// the dialogs and drawer manager are also destroyed.
		mImageData = null;
		mPaint = null;
		mDialogsManager.destroy();
		mDialogsManager = null;
		mImageData = null;
		mActionBarManager = null;
		mButtonsManager = null;
		mDecorationMenuLayoutManager.destroy();
		mNewIntentCallback = null;

		if (null != mViewBitmap)
			mViewBitmap = null;

	}

	@Override
	public boolean OnTouch(View view,  MotionEvent event) {

		// Every event goes to StickerEffect together with the drawer state, then the view redraws;
		// true is returned so every event is consumed.
		boolean result = true;
		
	    boolean drawerIsOpened = mDecorationMenuLayoutManager.isDrawerOpened();
		
		if(mStickerEffect != null)
			mStickerEffect.touch(event , drawerIsOpened);
		
	    invalidateViews();
		return result;
	}

	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		// An edited image first shows dialog 9, which initSaveOptionDialog registers; the stored
		// callback is then run by SaveAsyncTask.onPostExecute. Otherwise the current tray button
		// is removed, the new image is fetched and the normal view is shown.
		if (mImageData.isEdited()) {
			mDialogsManager.showDialog(9);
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
	public void onResume() {
		if (mDecorationMenuLayoutManager != null)
			mDecorationMenuLayoutManager.resume();
	
	}
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////////////// End Interface Implementation
	// //////////////////////////

	/**
	 * Show bottom tab layout
	 */
	private void showTabLayout(int type, boolean isConfigChanged, boolean doOpen) {
		
		// isConfigChanged is not read; only the type and doOpen reach the drawer.
		if (mDecorationMenuLayoutManager != null) {
			mDecorationMenuLayoutManager.showTabView(type, doOpen);

		}
	}

	/**
	 * Tab init
	 */
	private void initTabLayout() {
		// The database is initialised before the tabs are built and before the sticker callback is
		// attached.
		mDecorationMenuLayoutManager.initDataBase(mContext);
		mDecorationMenuLayoutManager.setDrawerHandleVisibility(View.VISIBLE);
		mDecorationMenuLayoutManager.setTab();
		mDecorationMenuLayoutManager.addSticker(onTempStickerCallback);
	}

	
	public DecorationMenuLayoutManager getmDecorationMenuLayoutManager() {
		return mDecorationMenuLayoutManager;
	}
	

	/**
	 * Keeps a shown flag and shows or hides the action bar and the drawer together; it starts no
	 * animation of its own.
	 */
	private class ActionbarNBottomButtonAnimation {
		private boolean mIsShowing = true;

		public ActionbarNBottomButtonAnimation() {
			mIsShowing = true;
		}

		public boolean isShowing() {
			return mIsShowing;
		}

		public void show() {
			mIsShowing = true;
			if (mActionBarManager != null)
				mActionBarManager.show();
			
			if (mDecorationMenuLayoutManager != null)
				mDecorationMenuLayoutManager.drawerShow();

		}

		public void hide() {
			mIsShowing = false;
			if (mActionBarManager != null)
				mActionBarManager.hide();
			
			if (mDecorationMenuLayoutManager != null)
				mDecorationMenuLayoutManager.drawerHide();
		}
	}

	/**
	 * Saves the current image off the UI thread. The optional first argument is the file name;
	 * without one the simple date string is used.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
		private boolean mNotEnoughMemory = false;

		public SaveAsyncTask() {

		}

		@Override
		protected Void doInBackground(String... arg0) {
			String givenName = null;
			if (arg0.length > 0)
				givenName = arg0[0];
			// 1. Check available memory
			long available_memsize = QuramUtil.getAvailableExternalMemorySize();
			// The minimum size of memory is 10MB for saving file.
			if (available_memsize < 10 * 1024 * 1024) {
				mNotEnoughMemory = true;
				QuramUtil.LogD("memory size = " + available_memsize + " %");
			} else if (mTrayManager != null) {

				String path = null;

				// The target directory comes from the stored path, or from the path resolved from
				// the URI when no path is stored.
				if (mImageData.getPath() == null) {
					String orgPath = QuramUtil.getPath(mContext,
							mImageData.getUri());
					path = QuramUtil.getFilePath(orgPath);
				} else {
					path = QuramUtil.getFilePath(mImageData.getPath());
				}

				if (givenName == null) {
					// Use the current date as the file name
					givenName = QuramUtil.getSimpleDate();
				}

				// Wait until the history thread has finished
				while (mHistoryManager.isDoingThread()) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mTrayManager.saveCurrentImage(path, givenName, mCurrentSaveSize);

			}

			return null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work; the dialog cannot be cancelled, so
			// it stays until onPostExecute dismisses it.
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(QuramUtil.getString(mContext, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			// On low memory the toast is shown and the method returns, so the pending new-intent
			// callback and option item are not run.
			if (mNotEnoughMemory) {
				QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
				return;
			}

			// Completes a newIntent that had to save first: the current tray button is removed and
			// the new image is fetched once.
			if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}

			

			if (mContext != null) {
				if (mImageData != null) {

					// The toast names the folder "Studio" unless the image is a personal-page
					// image, in which case it names the image data's private save folder.
					if (!mImageData.isPersonalPage()) {
						String privateFolder = "Studio";
						String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), privateFolder);
						QuramUtil.showToastShort(mContext, text);
					} else {
						String privateFolder = mImageData
								.getPrivateSaveFolder();
						String text = String.format(mContext.getResources()
								.getString(R.string.Image_saved_in_ps),
								privateFolder);
						QuramUtil.showToastShort(mContext, text);
					}
				} else {
					String privateFolder = "Studio";
					String text = String.format(mContext.getResources().getString(R.string.Image_saved_in_ps), privateFolder);
					QuramUtil.showToastShort(mContext, text);
				}

			}

			// Continues the action that led to the save, such as share or set-as; save-as is
			// excluded, so the save does not start again.
			if (mOptionItemId != R.id.photoeditor_menu_saveas) {
				runOptionItem(mOptionItemId);
			}
		}

	}
	
	private void setVisibleTopBottomMenu(boolean visible){
		if (visible) {
			if (!mActionbarNBottomButtonAnimation.isShowing()) {
				mActionbarNBottomButtonAnimation.show();
			}
		} else {
			if (mActionbarNBottomButtonAnimation.isShowing()) {
				mActionbarNBottomButtonAnimation.hide();
			}
		}
	}

	/**
	 * Registered only once; later calls see dialog 9 already registered and skip the setup.
	 */
	private void initSaveOptionDialog() {
		if (!mDialogsManager.isRegisterd(9)) {
			DialogButtonsListener.DialogButtonTouchInterface touchListener = new DialogButtonsListener.DialogButtonTouchInterface() {
				@Override
				public void TouchFunction(View v) {
					// The button view ids are the string resource ids passed to addDialogButton,
					// so the switch picks the size by label id; other ids keep the current size.
					switch (v.getId()) {
					case R.string.save_max_new:
						mCurrentSaveSize = 8000000;
						break;
					case R.string.save_medium_new:
						mCurrentSaveSize = 5000000;
						break;
					default:
						break;
					}

					mDialogsManager.setSelectedFalseAnotherButtons(v);
				}
			};

			mDialogsManager.registDialog(
					4096,
					9,
					R.string.studio_save_as, false, true, null,
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.registButtons();
			mDialogsManager.addDialogButton(
					2064,
					R.string.save_max_new, 0, R.string.save_max_new, null,
					touchListener);
			mDialogsManager.addDialogButton(
					2080,
					R.string.save_medium_new, 0, R.string.save_medium_new,
					null, touchListener);
			mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
				
			});
			mDialogsManager.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An AsyncTask instance can run only once, so each Save press creates
							// a new task.
							SaveAsyncTask asyncTask = new SaveAsyncTask();
							asyncTask.execute();
							
							mActionBarManager.buttonGone(5);
							mActionBarManager.buttonVisible(16);
						}
					});

			mDialogsManager.finishRegistingButtons();			
		}
	}

	private void initUndoRedoAllDialog() {
		// Both dialogs share the same layout: a notice, an OK button with an empty handler, and a
		// Cancel that calls cancelDialog.
		mDialogsManager.registDialog(
				4096, UNDOALL_DIALOG,
				R.string.undoall, true, null,android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();
		mDialogsManager.addNoti(
				1280, R.string.all_changes_will_be_discarded,
				null, new DialogButtonsListener.DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
						
					}
				});
		
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		mDialogsManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialogsManager.cancelDialog();
			}
		});
		mDialogsManager.finishRegistingButtons();

		mDialogsManager.registDialog(
				4096, REDOALL_DIALOG,
				R.string.redoall, true, null,android.R.style.Theme_DeviceDefault_Dialog);
		mDialogsManager.registButtons();
		mDialogsManager.addNoti(
				1280, R.string.all_changes_will_be_reapplied,
				null, new DialogButtonsListener.DialogButtonTouchInterface() {
					@Override
					public void TouchFunction(View v) {
						
					}
				});
		mDialogsManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * Public entry for both tap and drag selection. It recreates the effect if cancel or done has
	 * cleared it, passes it the resource and optional original-image ROI, then switches to the
	 * 3-depth bar.
	 */
	public void setStickerMode(int resource, Rect targetOriginalRoi) {
				
		if(mStickerEffect == null)
			mStickerEffect = new StickerEffect(mContext, mImageData, stickerCallback);
		
		mStickerEffect.setStickerMode(resource, targetOriginalRoi);
		init3DepthActionBar();
		invalidateViews();
		
	}

	
	/**
	 * Builds the bar shown while no sticker is being placed. Both handlers close an open drawer,
	 * persist it, and return to the decoration view; done is disabled and button 12 is hidden.
	 */
	private void init2DepthActionBar() {
		if(mActionBarManager != null){
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			
			// ///////////////////////////////////////
			mActionBarManager.registCustomizedActionBar(
					4, true,
					false, new ActionbarButtonsListener.TouchInterface() {// this actually means cancel button
						@Override
						public void TouchFunction(View v) {
							QuramUtil.LogD("JW cancel clicked!!!");
							mActionBarManager.changeCancelPressState(false);
							if (mDecorationMenuLayoutManager != null) {
								if(mDecorationMenuLayoutManager.isDrawerOpened() == true){
									mDecorationMenuLayoutManager.closeDrawer();
									mDecorationMenuLayoutManager.saveToDB();
								}
							}
							((PhotoRetouching)mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
						}
						
						@Override
						public void OnLongFunction(View V) {
							
						}
						
						@Override
						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});

			// ///////////////////////////////////////////////////////// 
			mActionBarManager.registCustomizedActionBar(3, false,
					false, new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							if (mDecorationMenuLayoutManager != null) {
								if (mDecorationMenuLayoutManager.isDrawerOpened() == true) {
									mDecorationMenuLayoutManager.closeDrawer();
									mDecorationMenuLayoutManager.saveToDB();
								}
							}
							((PhotoRetouching)mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
						}
						
						@Override
						public void OnLongFunction(View V) {
							
						}
						
						@Override
						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
			
			if(mActionBarManager != null){
			    mActionBarManager.setActionBarBtnVisibility();
				mActionBarManager.unableDone();
				mActionBarManager.buttonGone(12);
				mActionBarManager.changeDoneCancelLayout();
			}
		}
	}
	
	/**
	 * Builds the bar shown while a sticker is being placed. Cancel discards the sticker and
	 * reopens the drawer; the handler registered under 3 commits it.
	 */
	private void init3DepthActionBar() {
		if(mActionBarManager != null){
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			
			mActionBarManager.registCustomizedActionBar(4, true, false,
					new ActionbarButtonsListener.TouchInterface() {// this actually means cancel button
						@Override
						public void TouchFunction(View v) {
							QuramUtil.LogD("JW 3depth cancel!!");
							doCancel();
							if(mDecorationMenuLayoutManager != null) {
								if (!mDecorationMenuLayoutManager.isDrawerOpened()) mDecorationMenuLayoutManager.openDrawer();
							}
						}
						@Override
						public void OnLongFunction(View V) {
							
						}
						@Override
						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
			mActionBarManager.registCustomizedActionBar(
					3, true, false,
					new ActionbarButtonsListener.TouchInterface() {
						@Override
						public void TouchFunction(View v) {
							
							
							if(mDecorationMenuLayoutManager != null) {
								// The pending recent button is added before saveToDB so the
								// sticker just used is persisted with the drawer data.
								mDecorationMenuLayoutManager.addPendingButtonToDB();
								mDecorationMenuLayoutManager.saveToDB();
								
								if(mDecorationMenuLayoutManager.isDrawerOpened())
									mDecorationMenuLayoutManager.closeDrawer();
							}
							// Commits the sticker before the view switch, so the decoration view
							// starts from the updated preview and history.
							doDone();
							((PhotoRetouching)mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
						}
						@Override
						public void OnLongFunction(View V) {
							
						}
						@Override
						public void TouchFunction(View v, MotionEvent event) {
							
						}
					});
			
			mActionBarManager.ableDone();
			
			
			mActionBarManager.changeDoneCancelLayout();
		}
	}

	/**
	 * Destroys and drops the effect, resets the preview, and repaints mViewBitmap from the reset
	 * output buffer so the sticker vanishes; then it restores the 2-depth bar. If mImageData is
	 * null, nothing happens.
	 */
	private void doCancel() {

		if (mImageData != null) {
			if (mStickerEffect != null) {
				mStickerEffect.Destroy();
			}
			mStickerEffect = null;
			mImageData.resetPreview();
			int[] output = mImageData.getPreviewOutputBuffer();
			android.graphics.Canvas canvas = new Canvas(mViewBitmap);
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(),
					mImageData.getPreviewHeight(), true, mPaint);		
			set2depth();
		}
	
	}
	
	


	/**
	 * Order matters: the effect writes the sticker into the preview, the bitmap is refilled from
	 * that buffer, and the image data then applies the preview before the history entry is made.
	 */
	private void doDone() {

		if (mStickerEffect != null)
			mStickerEffect.applyPreview();

		mViewBitmap = mImageData.getPreviewBitmap();
		mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(),0, 0, mImageData.getPreviewWidth(),
				mImageData.getPreviewHeight());

		mImageData.applyPreview();

		// add to history for Undo
		EffectInfo effectInfo = new EffectInfo(mStickerEffect);
		mStickerEffect = null;
		
		mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);
	}
	
	private void set2depth() {
		init2DepthActionBar();
		invalidateViews();
	}

	private boolean runOptionItem(int id) {
		boolean result = false;

		// Recorded before the switch so a save started from here can re-run the same option
		// afterwards.
		mOptionItemId = id;
		Uri uri;
		String strBuffer = null;
		switch (id) {
		case R.id.actionbar_btn_home:

			// For an edited image, the save dialog is shown with the file name prefilled; the view
			// is switched to KILL_VIEW in either case.
			if (mImageData.isEdited()) {
				mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);

				strBuffer = QuramUtil.getPath(mContext, mImageData.getUri());
				strBuffer = QuramUtil.getFileName(strBuffer);

				// With no file name from the URI, the simple date string is used instead.
				if (strBuffer == null) {
					strBuffer = QuramUtil.getSimpleDate();
				} else {
					// Removes the extension from the last dot onward, if there is one.
					// Example: "IMG_01.jpg" becomes "IMG_01".
					int dotIndex = strBuffer.lastIndexOf('.');
					if (dotIndex > 0)
						strBuffer = strBuffer.substring(0, dotIndex);
				}
				mDialogsManager.setTextToDialog(strBuffer,R.id.photoeditor_menu_saveas);
			}
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.KILL_VIEW);
			result = true;
			break;
		case R.id.photoeditor_menu_share:
			if (mImageData.isEdited()) {
				mCurrentSaveSize = 8000000;
				// An edited image must be saved first, at the 8000000 size; the save dialog is
				// shown only if it is registered and not already visible, and after saving
				// SaveAsyncTask re-runs share.
				if(mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9)){
					mDialogsManager.showDialog(9);
				}
			} else {
				if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share)) {
					/* nop */
				} else {
					// Falls back to a file URI built from the stored path when the image has no
					// content URI.
					uri = mImageData.getUri();
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData.getPath()));
					}
					initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
				}
			}
			result = true;
			break;
		case R.id.photoeditor_menu_setas:
			if (mImageData.isEdited()) {
				mCurrentSaveSize = 8000000;
				if(mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9)){
					mDialogsManager.showDialog(9);
				}
				
			} else {
				if (mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
					/* nop */
				} else {
					uri = mImageData.getUri();
					if (uri == null) {
						uri = Uri.fromFile(new File(mImageData.getPath()));
					}

					initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);

					// Unlike share, the set-as path also shows the dialog registered under the
					// set-as id after starting the chooser.
					mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
				}
			}
			result = true;
			break;
		case R.id.photoeditor_menu_capture:
			// Dialog 7 is shown for an edited image unless it is already visible; otherwise the
			// camera opens directly.
			if (!mDialogsManager.IsDialogShown(7) && mImageData.isEdited() == true) {
				mDialogsManager.showDialog(7);
			} else {
				IntentManager.openCamera(mContext);
			}
			result = true;
			break;

		case R.id.photoeditor_menu_clipboard:
			// This case leaves result false, unlike the other handled ids.
			if (mDecorationMenuLayoutManager != null) {
				if(mDecorationMenuLayoutManager.isDrawerOpened() == true){
					mDecorationMenuLayoutManager.closeDrawer();
				}
			}
			// The drawer is hidden at once, without animation, before the view switches to the
			// clipboard view.
			mDecorationMenuLayoutManager.setVisibilityDirectly(View.GONE);
			if(mContext != null)
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			break;
		}
		

		return result;

	}
	

	private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
		Intent chooseIntent = null;
		// The list is never filled, so EXTRA_INITIAL_INTENTS always receives an empty array.
		List<LabeledIntent> moreOpt = new ArrayList<LabeledIntent>();

		if (isShareVia == true) {
			chooseIntent = Intent.createChooser(intent, mContext.getString(R.string.share_via));
		} else {
			chooseIntent = Intent.createChooser(intent, mContext.getString(R.string.set_as));
		}

		LabeledIntent[] arLiIntent = moreOpt.toArray(new LabeledIntent[moreOpt.size()]);
		chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arLiIntent);
		// These flags reuse an existing top instance and clear activities above it when the
		// chooser's target is launched.
		chooseIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(chooseIntent);
	}

	private void initShareViaDialog() {
		if(mImageData != null){
			// Each dialog is registered with no buttons added; finishRegistingButtons closes the
			// registration.
			mDialogsManager.registDialog(4096,
					R.id.photoeditor_menu_share, R.string.share_via, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	private void initSetAsDialog() {
		if(mImageData != null){
			mDialogsManager.registDialog(4096,
					R.id.photoeditor_menu_setas, R.string.set_as, false, null, android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}
	
	/** ResolverSetAsAdapter */
	protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
		private Context mContext = null;
		private final LayoutInflater mInflater;

		public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final int RESOURCE_COLOR_BLACK = 0xFF000000;

			View view;
			// Reuses the recycled row when the list provides one, inflating the layout only when
			// none is given.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.set_as_picker, parent, false);
			} else {
				view = convertView;
			}

			TextView text = (TextView) view.findViewById(R.id.setasName);
			// The label colour follows the theme: the dialog's dark-theme colour, or opaque black
			// for a light theme.
			if (!QuramUtil.isLightThemeRequired()) {
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			} else {
				text.setTextColor(RESOURCE_COLOR_BLACK);
			}

			ImageView icon = (ImageView) view.findViewById(R.id.setasThumb);

			final PackageManager pm = getContext().getPackageManager();
			final ResolveInfo info = getItem(position);

			text.setText(info.loadLabel(pm));
			
			
			Drawable iconDrawable = null;
			
			Resources resources;
			try {
				// Loads the icon from the target application's resources at the device density; if
				// the package cannot be found, the generic loadIcon result is used, and the
				// content description and hovering are then not set.
				resources = pm.getResourcesForApplication(info.activityInfo.packageName);
				iconDrawable = resources.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE);
				
				icon.setImageDrawable(iconDrawable);
				view.setContentDescription(text.getText());
				QuramUtil.setHovering(mContext, icon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();

				icon.setImageDrawable(info.loadIcon(pm));
			}

			return view;
		}

	}
	
	// //////////////////////////////////////////////////////////////////////////////////
	// ////////// Touch Actions //////////
	// //////////////////////////////////////////////////////////////////////////////////
	public class MultiTouchScaleGestureListener extends
			MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
		@Override
		public boolean onMultiTouchDown() {
			// Resets the sticker's pressed handler icons whenever a multi-touch gesture starts.
			mStickerEffect.resetHandlerIconPressed();// Anytime, when gesture
														// begain, handler
														// icons are initted by
														// this!!
			return super.onMultiTouchDown();
		}

		@Override
		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			return true;
		}

		@Override
		public boolean onMultiTouchScale(float scaleFactor, float focusX,
				float focusY) {
			mPinchZoomEffect.setZoom(scaleFactor, focusX, focusY);
			return true;
		}

		@Override
		public boolean onMultiTouchUp() {
			mPinchZoomEffect.endZoom(); // after set the ratio, following touch
										// should be allowed
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap toggles zoom: at the minimum ratio it zooms in at the tap point,
			// otherwise it resets the zoom.
			if (mPinchZoomEffect.isZoomMinRatio()) {
				mPinchZoomEffect.setZoom(e.getX(), e.getY());
			} else {
				mPinchZoomEffect.resetZoom();

			}
			return true;
		}

		@Override
		public boolean onSingleTouchEvent(MotionEvent event) {
			return true;
		}
	}

	@Override
	public void refreshView() {
		// Same refresh as onLayout, but it paints the output buffer through a Canvas and then
		// redraws.
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		mViewBitmap = mImageData.getPreviewBitmap();
		int[] output = mImageData.getPreviewOutputBuffer();
		Canvas canvas = new Canvas(mViewBitmap);
		canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				true, mPaint);
		invalidateViews();
	}


	private void initGesture() {
		// Most callbacks return false, so plain gestures are not consumed; a long press redraws
		// only when its event action is ACTION_DOWN.
		GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {

				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					invalidateViews();
					break;

				default:
					break;

				}

			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
		};

		// The multi-touch detector handles pinch and double tap through
		// MultiTouchScaleGestureListener, while the plain detector uses the listener above.
		mGestureDetector = new MultiTouchGestureDetector(
				mContext, new MultiTouchScaleGestureListener());
		mGesture = new GestureDetector(mContext, mOnGesture);
	}
}
