/*
 * Lets the user drag, rotate and resize an object cut out by the current image's mask, over either
 * that image or a second decoded image, and then blend it in. The constructor copies the current
 * preview into mViewBitmap. initEffect scales the original mask into the preview mask buffer, cuts
 * the masked pixels into a CopyToObjectImage, and builds a CopyPaste around the mask region.
 * Touches, mapped into preview coordinates, drive CopyPaste's move calls, and onDraw paints the
 * background and then the object with its frame and handles. initSubView rebuilds CopyPaste and
 * the background for whichever image is the target, and the done and save tasks blend the object
 * in before returning to NORMAL_VIEW.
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.sec.android.mimage.photoretouching.Core.CopyPaste;
import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Gui.InputFileName;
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

import java.io.File;
import java.nio.ByteBuffer;

/**
 * The constructor passes this view to setInterface as both TestInterface and InitViewCallback.
 */
public class CopyToView extends ViewFrame implements ViewFrame.TestInterface, ViewFrame.InitViewCallback{
	/**
	 * Dialog id used for the gallery/camera chooser: initChoiceDialog registers it, and both the
	 * copy-to-another button and the notice dialog's OK show it.
	 */
	private static final int CHOICE_DIALOG = 1;
	/**
	 * Handle icon size in dp, converted to pixels in the constructor; at density 2.0 the icons
	 * become 46 x 46 px.
	 */
	private static final int ICON_WIDTH = 23;
	private static final int ICON_HEIGHT = 23;
	private ViewButtonsManager mButtonsManager = null;
	private ProgressDialog mProgressDialog = null;
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogManager = null;
	private Paint mPaint = null;
	private CopyPaste mCopyPaste = null;
	/**
	 * Second image that the object is pasted onto; it is null while pasting into the same image.
	 * OnTouch and onLayout pick their padding and background source by testing it for null.
	 */
	private ImageData mCopyToImageData = null;
	private HistoryManager mHistoryManager = null;
	private CheckBox mCheckBox = null;
	/**
	 * Handle icons scaled once in the constructor and recycled in onDestroy; drawRectBdry draws
	 * them at the frame's corners and edge midpoints.
	 */
	private Bitmap mBm_lrtb = null;
	private Bitmap mBm_rotate = null;
	/**
	 * ARGB copy of the target image's preview pixels. onDraw paints it as the background, and it
	 * is rebuilt whenever the target image or the layout changes.
	 */
	private Bitmap mViewBitmap = null;
	private CopyToObjectImage mCopyToObjectImage = null;
	/**
	 * Stored by newIntent while a save-as dialog is pending. Each path that finishes that dialog
	 * calls getImage once and then clears the field, so the new image is loaded only once.
	 */
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;

	public static interface CopyToDecodeCallback {
		void initCopyToImageData(PhotoRetouching.DecodeInfo dInfo);
	};

	/**
	 * Key for the notice dialog's do-not-show check and for the version code written to shared
	 * preferences.
	 */
	private static final String mKey = "CopyToAnother";

	public CopyToView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		super(context);
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogManager = dialogManager;
		mButtonsManager = buttonManager;
		setInterface(this);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap( true );

		mImageData = mTrayManager.getCurrentImageData();

		mHistoryManager = mTrayManager.getCurrentHistoryManager();

		// The decoded resources are scaled to the dp size and then recycled, because only the
		// scaled copies are kept.
		Bitmap bm_lrtb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.hdpi);
		Bitmap bm_rotate = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.crop_handler);
		int dstWidth = (int) (ICON_WIDTH * mContext.getResources().getDisplayMetrics().density);
		int dstHeight = (int) (ICON_HEIGHT * mContext.getResources().getDisplayMetrics().density); 
		mBm_lrtb = Bitmap.createScaledBitmap(bm_lrtb, dstWidth, dstHeight, true);
		mBm_rotate = Bitmap.createScaledBitmap(bm_rotate, dstWidth, dstHeight, true);
		QuramUtil.recycleBitmap(bm_lrtb);
		QuramUtil.recycleBitmap(bm_rotate);

		QuramUtil.recycleBitmap(mViewBitmap);
		// setPixels uses the preview width as the stride, so the preview input buffer must hold at
		// least width * height ints.
		mViewBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
		mViewBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		
		this.setViewLayerType(2);
	}

	@Override
	public void initEffect() {
		makeViewMaskBuff();

		mCopyToObjectImage = new CopyToObjectImage(mImageData);

		Rect objROI = new Rect();

		// The ROI is copied into a new Rect, so CopyPaste receives its own instance rather than
		// one returned by the image data.
		objROI.set(mImageData.getoriginalToPreviewMaskRoi());

		mCopyPaste = new CopyPaste(mContext, objROI, mImageData, mCopyToObjectImage, 1, true, false);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initButtons() {
		// Wires the three bottom buttons: return runs the same path as back, origin switches the
		// sub-mode to the same image, and another opens the dialog flow for picking a second
		// image.
		if (mButtonsManager != null) {
			mButtonsManager.initBottomButtonWithIcon(getImageEditViewWidth());
			mButtonsManager.setBtnListener(ViewStatus.SubMode.COPY_TO_RETURN_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent e) {
					
				}

				@Override
				public void TouchFunction(View v) {
					backPressed();
				}

				@Override
				public void GestureLongPress(View v) {
					
				}
			});
			
			mButtonsManager.setBtnListener(ViewStatus.SubMode.COPY_TO_ORIGIN_DIALOG_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent e) {
					
				}

				@Override
				public void TouchFunction(View v) {
					// Hands the sub-mode to the activity and redraws; nothing happens while the
					// image data is gone.
					if(mImageData != null) {
						((PhotoRetouching)mContext).changeViewStatus(ViewStatus.SubMode.COPY_TO_ORIGIN_DIALOG_BUTTON);
						invalidateViews();
					}
				}

				@Override
				public void GestureLongPress(View v) {
					
				}
			});

			mButtonsManager.setBtnListener(ViewStatus.SubMode.COPY_TO_ANOTHER_DIALOG_BUTTON, new DefaultButtonsListener.DefaultTouchInterface() {

				@Override
				public void TouchFunction(View v, MotionEvent e) {
					
				}

				@Override
				public void TouchFunction(View v) {
					try {
						// When isDoNotShow(mKey) holds, the dialog registered under this button's
						// view id is shown; otherwise the chooser is shown directly. If
						// isDoNotShow throws NameNotFoundException, the error is logged and no
						// dialog opens.
						if(mDialogManager.isDoNotShow(mKey)){
							mDialogManager.showDialog(v.getId());
						} else {
							mDialogManager.showDialog(CHOICE_DIALOG);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void GestureLongPress(View v) {
					
				}
			});
		}
	}

	@Override
	public void backPressed() {
		// initActionbar enables saving with ableSave. While saving is enabled, a back press blends
		// the object into the image in the background. Only when saving is disabled does it leave
		// for the normal view without blending.
		if ( mActionBarManager.isEnabledSave() ) {
			DoDoneAsyncTask doDoneAsyncTask = new DoDoneAsyncTask();
			doDoneAsyncTask.execute();
		} else {
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}
	
	@Override
	public void initActionbar() {
		if(mActionBarManager != null){
			// The action-bar back button calls backPressed, so it shares the blend-then-leave path
			// with the hardware back key and the return button.
			mActionBarManager.initActionBarLayout(true, -1, -1, new ActionbarButtonsListener.TouchInterface() {
				
				@Override
				public void TouchFunction(View v) {
					backPressed();
				}

				@Override
				public void OnLongFunction(View v) {}

				@Override
				public void TouchFunction(View v, MotionEvent e) {}
			});
			// This custom button leaves for the normal view without blending, so the placement is
			// dropped.
			mActionBarManager.registCustomizedActionBar(4, true, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v) {
					((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
				}

				@Override
				public void OnLongFunction(View v) {}

				@Override
				public void TouchFunction(View v, MotionEvent e) {}
			});

			// This button saves with no file name, so SaveAsyncTask falls back to a date-based
			// name.
			mActionBarManager.registCustomizedActionBar(5, false, false, new ActionbarButtonsListener.TouchInterface() {

				@Override
				public void TouchFunction(View v) {
					SaveAsyncTask saveAsyncTask = new SaveAsyncTask();
					saveAsyncTask.execute();
				}
				
				@Override
				public void OnLongFunction(View v) {}

				@Override
				public void TouchFunction(View v, MotionEvent e) {}
			});
			// Turning save on makes backPressed run the blend task and makes newIntent ask for
			// save-as first.
			mActionBarManager.ableSave();
		}
	}

	@Override
	public void initDialog() {
		// The notice dialog is registered first because its method alone calls
		// mDialogManager.init() before registering.
		initCopyToAnotherNotiDialog();
		initSaveAsDialog();
		initChoiceDialog();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The background goes first so the object, frame and handles drawn by drawRectBdry land on
		// top; both use the same view transform.
		QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
		drawRectBdry(canvas, mImageData.getViewTransformMatrix());
	}

	@Override
	public void initProgressText() {
	}

	@Override
	public void setConfigurationChanged() {
		mTrayManager.onConfigurationChanged();
		mActionBarManager.onConfigurationChanged();
		mDialogManager.changeLanguage();
		mButtonsManager.onConfigurationChanged();
	}

	@Override
	public boolean OnTouch(View v, MotionEvent event) {
		// The event is converted to virtual-preview coordinates in place before getX/getY are
		// read. CopyPaste then gets positions relative to the target image's padding: x = 250 with
		// padding 40 gives 210. initEffect must have built mCopyPaste first.
		QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getViewTransformMatrix());
		boolean ret = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if( null == mCopyToImageData ) {
				mCopyPaste.InitMoveObject(event.getX() - mImageData.getPreviewPaddingX(), event.getY() - mImageData.getPreviewPaddingY());
			} else {
				mCopyPaste.InitMoveObject(event.getX() - mCopyToImageData.getPreviewPaddingX(), event.getY() - mCopyToImageData.getPreviewPaddingY());
			}
			break;
		// Only down, move and up reach CopyPaste; any other action just triggers the redraw below.
		case MotionEvent.ACTION_UP:
			mCopyPaste.EndMoveObject();
			break;
		case MotionEvent.ACTION_MOVE:
			if( null == mCopyToImageData ) {
				mCopyPaste.StartMoveObject(event.getX() - mImageData.getPreviewPaddingX(), event.getY() - mImageData.getPreviewPaddingY());
			} else {
				mCopyPaste.StartMoveObject(event.getX() - mCopyToImageData.getPreviewPaddingX(), event.getY() - mCopyToImageData.getPreviewPaddingY());
			}
			break;
		}
		
		invalidateViews();
		
		// Always returns true, so every touch is consumed by this view.
		return ret;
	}

	@Override
	public void onDestroy() {
		// mImageData came from the tray manager and is only dropped here. mCopyToImageData and the
		// object image were built by this view, so they are destroyed.
		if( null != mCopyPaste ) {
			mCopyPaste.destroy();
		}
		mCopyPaste = null;
		
		if( null != mCopyToObjectImage ) {
			mCopyToObjectImage.destroy();
		}
		if( null != mCopyToImageData ) {
			mCopyToImageData.destroy();
		}
		mCopyToImageData = null;
		
		mContext = null;
		mImageData = null;
		mPaint = null;
		mDialogManager = null;
		mImageData = null;
		mActionBarManager = null;
		mButtonsManager = null;
		if (mBm_lrtb != null)
			mBm_lrtb.recycle();
		mBm_lrtb = null;
		if (mBm_rotate != null)
			mBm_rotate.recycle();
		mBm_rotate = null;

		mNewIntentCallback = null;

		// The field takes the helper's return value in place of the recycled bitmap.
		mViewBitmap = QuramUtil.recycleBitmap(mViewBitmap);
	}

	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		// When saving is enabled, the callback is kept and the save-as dialog is shown, so one of
		// its buttons loads the new image later. Otherwise the current tray button is removed, the
		// new image is fetched at once, and the view goes back to normal.
		mNewIntentCallback = callback;
		if ( mActionBarManager.isEnabledSave() ) {
			mDialogManager.showDialog(R.id.photoeditor_menu_saveas);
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
		// Enter and DPAD_CENTER go to both the action bar and the bottom buttons, and back reuses
		// backPressed. Every key, handled or not, is reported as consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (mActionBarManager != null)
				mActionBarManager.onEnter();
			if (mButtonsManager != null)
				mButtonsManager.onkey_main_Enter();
			break;
		case KeyEvent.KEYCODE_BACK:
			backPressed();
			break;
		}

		return true;
	}

	@Override
	public void initSubView() {
		// Destroys the current CopyPaste without a null check, so initEffect must already have
		// run.
		mCopyPaste.destroy();
		mCopyPaste = null;

		// This branch reads mCopyToImageData without a null check, so the second image must
		// already be decoded.
		if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.COPY_TO_ANOTHER_DIALOG_BUTTON) {
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.COPY_TO_ANOTHER_DIALOG_BUTTON, true);

			QuramUtil.recycleBitmap(mViewBitmap);
			mViewBitmap = Bitmap.createBitmap(mCopyToImageData.getPreviewWidth(),mCopyToImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			mViewBitmap.setPixels(mCopyToImageData.getPreviewInputBuffer(), 0, mCopyToImageData.getPreviewWidth(), 0, 0, mCopyToImageData.getPreviewWidth(),mCopyToImageData.getPreviewHeight());

			mImageData.setCopyToDrawCanvasRoi(mCopyToImageData.getDrawCanvasRoiBasedOnViewTransform());
			Rect objROI = new Rect();
			objROI.set(mImageData.getOriginalMaskRoi());

			// Maps the original-image mask ROI into the second image's scale. Each compound
			// assignment truncates to int: ratio 0.5 turns (100,50,300,150) into (50,25,150,75).
			objROI.left *= mCopyToImageData.getMagnifyMinRatio();
			objROI.top *= mCopyToImageData.getMagnifyMinRatio();
			objROI.right *= mCopyToImageData.getMagnifyMinRatio();
			objROI.bottom *= mCopyToImageData.getMagnifyMinRatio();
			// right and bottom are reduced before left and top are zeroed, because they need the
			// old values. This keeps only the size and moves the ROI to the origin: (50,25,150,75)
			// becomes (0,0,100,50).
			objROI.right -= objROI.left;
			objROI.left -= objROI.left;
			objROI.bottom -= objROI.top;
			objROI.top -= objROI.top;
			mCopyPaste = new CopyPaste(mContext,objROI,mCopyToImageData,mCopyToObjectImage,1, true, false);
		} else {
			// Returning to the same image destroys the second image, clears the copy-to canvas
			// ROI, and rebuilds CopyPaste and the background from mImageData's preview mask ROI
			// and pixels.
			mButtonsManager.setSelectedButton(ViewStatus.SubMode.COPY_TO_ORIGIN_DIALOG_BUTTON, true);

			if( null != mCopyToImageData ) {
				mCopyToImageData.destroy();
			}
			mCopyToImageData = null;
			mImageData.setCopyToDrawCanvasRoi(null);
			Rect objROI = new Rect();
			objROI.set(mImageData.getPreviewMaskRoi());

			mCopyPaste = new CopyPaste(mContext, objROI, mImageData, mCopyToObjectImage, 1, true, false);

			QuramUtil.recycleBitmap(mViewBitmap);
			mViewBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			mViewBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		}

	}

	@Override
	public void initTrayLayout() {
		if ( mTrayManager != null ) {
			mTrayManager.init(false, null, null); 
		}
	}

	@Override
	public void changeImage(int trayButtonIdx) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onOptionsItemSelected(int number) {
	}

	@Override
	public int getActionHeight() {
		return mActionBarManager.getActionbarHeight();
	}

	@Override
	public int getBottomButtonHeight() {
		return mButtonsManager.getButtonHeight();
	}
	
	@Override
	public int getStatusHeight() {
		// The status bar height is read as the top of the window's visible display frame, which
		// requires mContext to be an Activity.
		Rect rect= new Rect();
		Window window = ((Activity)mContext).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		return rect.top;
	}

	private void initCopyToAnotherNotiDialog(){
		mDialogManager.init();
		mDialogManager.registDialog(4096, 486545154, R.string.copy_to_another, true, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();

		// The listener receives the checkbox view, flips its state and keeps it, so the OK handler
		// can read whether do-not-show was chosen.
		mDialogManager.addNoti(768, R.string.introduction_copy_to_another, mKey, new DialogButtonsListener.DialogButtonTouchInterface() {
			
			@Override
			public void TouchFunction(View view) {
				mCheckBox = (CheckBox)view;
				mCheckBox.setChecked(!mCheckBox.isChecked());
			}
		});

		mDialogManager.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the box is checked, the app's versionCode is stored under mKey only when it
				// is greater than the stored value (default 0): stored 0 and version 12 writes 12.
				// If package info is null, the handler returns before the chooser is shown.
				if(mCheckBox != null && mCheckBox.isChecked()){
					PackageInfo pInfo = QuramUtil.getPackageInfo(mContext);
					if(pInfo == null)
						return;
					int versionCode = pInfo.versionCode;

					SharedPreferences settings = QuramUtil.getSharedPreferences(mContext, "PhotoEditor", Context.MODE_PRIVATE);
					int lastVersionCode = settings.getInt(mKey, 0);
					if (lastVersionCode < versionCode) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt(mKey, versionCode);
						editor.commit();
					}
				}
				mDialogManager.showDialog(CHOICE_DIALOG);
			}
		});

		mDialogManager.finishRegistingButtons();
	}

	/**
	 * The default file name comes from the image path, falling back to a name resolved from the
	 * Uri. If the path itself is null, the default stays null.
	 */
	private void initSaveAsDialog() {
		String fileName = null;
		String path = mImageData.getPath();
		if(path != null) {
			fileName = QuramUtil.getFileName(path);
			if(fileName == null) {
				fileName = QuramUtil.getFileName(QuramUtil.getPath(mContext, mImageData.getUri()));
			}
		}
		mDialogManager.registDialog(4096, R.id.photoeditor_menu_saveas, R.string.studio_save_as, false, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();

		mDialogManager.addDialogButton(1536, 0, 0, fileName, null, null);

		// The positive button's click listener is replaced when the dialog shows, so AlertDialog's
		// automatic dismiss is bypassed. Invalid input therefore leaves the dialog open, and only
		// a successful save cancels it.
		mDialogManager.setPositiveButton(R.string.yes, new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				if (mTrayManager != null) {
					Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputFileName eView = (InputFileName) ((Dialog) dialog).findViewById(R.id.filename_edit);
							InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(eView.getWindowToken(), 0);

							String fileName = eView.getText().toString();
							File saveFile = new File(QuramUtil.SAVE_DIR, fileName);
							if (eView != null) {
								// An empty name shows a toast and keeps the dialog open; a pending
								// new image is still loaded.
								if(fileName == null || fileName.length() <= 0) {
									QuramUtil.showToast(mContext, R.string.alert_dialog_enter_filename);
									if (mNewIntentCallback != null) {
										mTrayManager.deleteCurrentButton();
										mNewIntentCallback.getImage();
										mNewIntentCallback = null;
									}
								} else {
									// A name that already exists in the save directory is rejected
									// the same way as an empty one.
									if (saveFile.exists()) {
										QuramUtil.showToast(mContext, R.string.alert_dialog_file_name_already_exists);
										if (mNewIntentCallback != null) {
											mTrayManager.deleteCurrentButton();
											mNewIntentCallback.getImage();
											mNewIntentCallback = null;
										}
									} else {
										// A valid name starts the save with that name and closes
										// the dialog; the task returns to the normal view when it
										// finishes.
										SaveAsyncTask saveAsyncTask = new SaveAsyncTask();
										saveAsyncTask.execute(fileName);
										dialog.cancel();
									}
								}
								
							}
							// This runs on every press of the positive button, whatever the
							// outcome. It hides action-bar button 5, the one initActionbar wired
							// to SaveAsyncTask, and shows button 16.
							mActionBarManager.buttonGone(5);
							mActionBarManager.buttonVisible(16);
						}
					});
				}
			}

		});
		// Cancel loads any pending new image and leaves for the normal view without saving or
		// blending.
		mDialogManager.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mNewIntentCallback != null) {
					mTrayManager.deleteCurrentButton();
					mNewIntentCallback.getImage();
					mNewIntentCallback = null;
				}
				((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
			}
		});
		mDialogManager.finishRegistingButtons();
	}

	/**
	 * The gallery and camera entries' listeners here only close the dialog.
	 */
	private void initChoiceDialog(){
		mDialogManager.registDialog(4096, CHOICE_DIALOG, R.string.copy_to_image, false, null, android.R.style.Theme_DeviceDefault_Dialog);
		mDialogManager.registButtons();
		mDialogManager.addDialogButton(272, 335549447, 0, R.string.gallery, null, new DialogButtonsListener.DialogButtonTouchInterface	() {
			
			@Override
			public void TouchFunction(View view) {
				if(mDialogManager != null)
					mDialogManager.cancelDialog();
				}
			});

		mDialogManager.addDialogButton(288, 0, 0, R.string.camera, null, new DialogButtonsListener.DialogButtonTouchInterface	() {

			@Override
			public void TouchFunction(View view) {
				if(mDialogManager != null)
					mDialogManager.cancelDialog();
				}
			});
		mDialogManager.finishRegistingButtons();
	}
	
	/**
	 * Blends the object in, records history and writes the image, all on a background thread. It
	 * takes an optional file name as its first argument.
	 */
	private class SaveAsyncTask extends AsyncTask<String, Void, Void> {
		private boolean mSaved = false;

		public SaveAsyncTask() {
		}

		@Override
		protected Void doInBackground(String... fileNames){
			String fileName = null;
			if (fileNames.length > 0) {
				fileName = fileNames[0];
			}

			// At least 10 MB (10,485,760 bytes) of free external storage is required. Below that,
			// nothing is blended or written, mSaved stays false, and onPostExecute shows the
			// not-enough-memory toast.
			long available_memsize = QuramUtil.getAvailableExternalMemorySize();
			if (available_memsize < 10*1024*1024) {	// 10 MB
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
				QuramUtil.LogD("memory size = " + available_memsize + " %");
			} else {
				mSaved = true;
				// The blend writes into mImageData's original data, which is then pushed to
				// history before saving.
				mCopyPaste.run_blending_org(mCopyToImageData, mImageData);
				mHistoryManager.addHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
				if(mTrayManager!=null){
					String filePath;
					// The file goes to the directory of the source path, or of the path resolved
					// from the Uri when there is no path.
					if(mImageData.getPath() == null) {
						String tempPath = QuramUtil.getPath(mContext, mImageData.getUri());
						filePath = QuramUtil.getFilePath(tempPath);
						
					} else {
						filePath = QuramUtil.getFilePath(mImageData.getPath());
					}
					if(fileName == null) {
						fileName = QuramUtil.getSimpleDate();
					}
					mTrayManager.saveCurrentImage(filePath, fileName);
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created on the UI thread and cannot be cancelled;
			// mProgressDialog is shared with DoDoneAsyncTask.
			mProgressDialog = new ProgressDialog(mContext);

			mProgressDialog.setMessage( QuramUtil.getString(mContext, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {

			String text = "";
			super.onPostExecute(result);

			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}

			// A failed save shows a toast and stays in this view, without loading any pending
			// image.
			if (!mSaved) {
				QuramUtil.showToast(mContext, R.string.alert_dialog_not_enough_mem_unable_save_file);
				return;
			}

			if (mNewIntentCallback != null) {
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
			
			// The toast names the image's private save folder for personal-page images and the
			// fixed DCIM folder in every other case, including when the image data is gone.
			if(mImageData != null) {
				if(!mImageData.isPersonalPage()) {
					text = mContext.getResources().getString(R.string.Image_saved_in_ps);
					text = String.format(text, "DCIM/Photo editor");
					QuramUtil.showToastShort(mContext, text);
				} else {
					String privateFolder = mImageData.getPrivateSaveFolder();
					text = mContext.getResources().getString(R.string.Image_saved_in_ps);
					text = String.format(text, privateFolder);
					QuramUtil.showToastShort(mContext, text);
				}
			} else {
				text = mContext.getResources().getString(R.string.Image_saved_in_ps);
				text = String.format(text, "DCIM/Photo editor");
				QuramUtil.showToastShort(mContext, text);
			}
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
		}
	}
	/**
	 * Does the same blend and history step as a save but writes no file, then returns to the
	 * normal view.
	 */
	private class DoDoneAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage( QuramUtil.getString(mContext, R.string.processing));
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mCopyPaste.run_blending_org(mCopyToImageData, mImageData);
			// The redraw is requested from inside doInBackground, right after blending.
			invalidateViewsWithThread();
			
			QuramUtil.LogE("mHistoryManager:"+mHistoryManager);
			QuramUtil.LogE("mImageData:"+mImageData);

			mHistoryManager.addHistory(mImageData.getOriginalInputData(), mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
			return null;
		}

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        if(mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
	    }
	}

	/**
	 * Builds the second target image from decode info. Uri and path sources go through different
	 * setDecodedImage overloads, and the path form also passes the camera flag and file name.
	 */
	private void newCopyToImageData( PhotoRetouching.DecodeInfo dInfo, int viewWidth, int viewHeight) {
		mCopyToImageData = new ImageData();
		QuramUtil.LogD("obj Mask : " + mImageData.getOriginalMaskRoi());
		if ( dInfo.isUri == true ) {
			mCopyToImageData.setDecodedImage( mContext, dInfo.image, dInfo.uri, 1 );
		} else {
			mCopyToImageData.setDecodedImage( mContext, dInfo.image, dInfo.path, dInfo.isCamera, dInfo.fileName, 1);
		}
	}

	/**
	 * Maps CopyPaste's center point and boundary from preview to view coordinates. Then, with the
	 * canvas rotated by the object's angle about that center, it draws the object stretched into
	 * the boundary, a frame, and eight handles.
	 */
	private void drawRectBdry(Canvas canvas, Matrix viewTransformMatrix) {
		if( mCopyPaste != null ) {
			Paint paint = new Paint(); 
			paint.setColor(0xff115f80);
			paint.setStyle(Paint.Style.FILL);

			float[] point = new float[2];
			point[0] = mCopyPaste.getDrawCenterPt().x;
			point[1] = mCopyPaste.getDrawCenterPt().y;

			viewTransformMatrix.mapPoints(point);

			RectF drawRoi = new RectF();
			RectF src = new RectF();
			src.set(mCopyPaste.getDrawBdry());
			QuramUtil.LogI("drawRectBdry src:"+src);
			viewTransformMatrix.mapRect(drawRoi, src);
			
			if(null != mCopyPaste && mCopyPaste.GetObjectBitmap() != null) {
				canvas.save();
				canvas.rotate(mCopyPaste.getAngle(), point[0], point[1]);

				final int width = mCopyPaste.GetObjectBitmap().getWidth();
				final int height = mCopyPaste.GetObjectBitmap().getHeight();


				Rect s = new Rect();
				s.set(0, 0, width, height);
				QuramUtil.LogI("drawRectBdry drawRoi:"+drawRoi);
				// A recycled bitmap cannot be drawn, so the object is skipped in that case and the
				// frame is still painted.
				if(mCopyPaste.GetObjectBitmap().isRecycled() == false) {
					canvas.drawBitmap(mCopyPaste.GetObjectBitmap(), s, drawRoi, null);
				}
				canvas.restore();
			}

			canvas.save();
			canvas.rotate(mCopyPaste.getAngle(), point[0], point[1]);
			// Each edge is a 4 px filled bar centered on the boundary line and extended 2 px past
			// both ends, so the corners close.
			canvas.drawRect(drawRoi.left-2, drawRoi.top-2,drawRoi.right+2,drawRoi.top+2,paint);//top
			canvas.drawRect(drawRoi.right-2,drawRoi.top-2,drawRoi.right+2,drawRoi.bottom+2,paint);//right
			canvas.drawRect(drawRoi.left-2, drawRoi.bottom-2,drawRoi.right+2,drawRoi.bottom+2,paint);//bottom
			canvas.drawRect(drawRoi.left-2, drawRoi.top-2,drawRoi.left+2,drawRoi.bottom+2,paint);//left

 
			// Handles are centered on their points by subtracting half the icon size: with left
			// 100 and a 46 px icon, x = 77. mBm_lrtb marks three corners and four edge midpoints,
			// and mBm_rotate marks the top-right corner.
			canvas.drawBitmap(mBm_lrtb,drawRoi.left -mBm_lrtb.getWidth()/2 ,drawRoi.top-mBm_lrtb.getHeight()/2 ,null);
			canvas.drawBitmap(mBm_lrtb,drawRoi.left -mBm_lrtb.getWidth()/2,drawRoi.bottom - mBm_lrtb.getHeight()/2,null);
			canvas.drawBitmap(mBm_lrtb,drawRoi.right -mBm_lrtb.getWidth()/2,drawRoi.bottom-mBm_lrtb.getHeight()/2,null);
			canvas.drawBitmap(mBm_rotate,drawRoi.right -mBm_rotate.getWidth()/2,drawRoi.top -mBm_rotate.getHeight()/2,null);
			canvas.drawBitmap(mBm_lrtb,drawRoi.left -mBm_lrtb.getWidth()/2,(drawRoi.bottom-drawRoi.top)/2.0f+drawRoi.top-mBm_lrtb.getHeight()/2,null);
			canvas.drawBitmap(mBm_lrtb,drawRoi.right -mBm_lrtb.getWidth()/2,(drawRoi.bottom-drawRoi.top)/2.0f+drawRoi.top-mBm_lrtb.getHeight()/2,null);
			canvas.drawBitmap(mBm_lrtb,(drawRoi.right-drawRoi.left)/2.0f+drawRoi.left-mBm_lrtb.getWidth()/2,drawRoi.top-mBm_lrtb.getHeight()/2,null);
			canvas.drawBitmap(mBm_lrtb,(drawRoi.right-drawRoi.left)/2.0f+drawRoi.left-mBm_lrtb.getWidth()/2,drawRoi.bottom-mBm_lrtb.getHeight()/2,null);

			canvas.restore();
		}
	}

	/**
	 * Cuts the masked object out of the preview into objectBitmap and records its average RGB.
	 */
	public class CopyToObjectImage {

		public Bitmap objectBitmap = null;
		public int objectAvgR = 0;
		public int objectAvgG = 0;
		public int objectAvgB = 0;

		public CopyToObjectImage(ImageData imageData){

			mImageData = imageData;
			Matrix matrix = mImageData.getOriginalToPreviewMatrix();

			Rect viewMaskRoi = new Rect();
			// The original mask ROI is mapped to preview space and truncated: (200,100,600,300) at
			// scale 0.5 gives (100,50,300,150) and a 200 x 100 bitmap.
			RectF src = new RectF(mImageData.getOriginalMaskRoi());
			RectF dst = new RectF();
			matrix.mapRect(dst, src);
			viewMaskRoi.set( (int)dst.left, (int)dst.top, (int)dst.right, (int)dst.bottom );
			
			int r,g,b;
			int count = 0;
			// One row buffer is reused for each row and written to the bitmap after that row is
			// filled.
			int objectData[] = new int[viewMaskRoi.width()];
			int maskvalue;
			int color;
			
			objectBitmap = Bitmap.createBitmap(viewMaskRoi.width(), viewMaskRoi.height(), Bitmap.Config.ARGB_8888);

			// Copy the masked region row by row; pixels outside the mask become transparent
			for(int j = viewMaskRoi.top; j < viewMaskRoi.bottom; ++j){
				for(int i = viewMaskRoi.left; i < viewMaskRoi.right; ++i){
					// The pixel index is previewWidth * j + i; pixels whose index falls outside
					// either buffer are skipped.
					if(mImageData.getPreviewMaskBuffer().length > mImageData.getPreviewWidth() * j + i && mImageData.getPreviewInputBuffer().length > mImageData.getPreviewWidth() * j + i) {
						maskvalue = mImageData.getPreviewMaskBuffer()[mImageData.getPreviewWidth() * j + i];
						color = mImageData.getPreviewInputBuffer()[mImageData.getPreviewWidth() * j + i];
						// Where the mask is 0, the pixel's alpha is cleared so it becomes
						// transparent while its RGB is kept. Only pixels inside the mask count
						// toward the averages.
						if( maskvalue == 0 )
							color &= 0x00ffffff;
						else{
							r = (color>>16)&0xff;
							g = (color>>8)&0xff;
							b = color&0xff;
	
							objectAvgR += r;
							objectAvgG += g;
							objectAvgB += b;
	
							++count;
						}
						objectData[i - viewMaskRoi.left] = color;
					}
				}
				objectBitmap.setPixels(objectData, 0, viewMaskRoi.width(), 0, j - viewMaskRoi.top, viewMaskRoi.width(), 1);
			}
			// The count is clamped to 1, so an empty mask gives averages of 0 instead of dividing
			// by zero.
			if(count <= 0)
				count = 1;
			// Integer division, so red values 200 and 101 average to 150.
			objectAvgR /= count;
			objectAvgG /= count;
			objectAvgB /= count;
		}
		
		public void destroy(){
			if(objectBitmap != null) {
				objectBitmap.recycle();
			}
			objectBitmap = null;
		}
	}
	/**
	 * Wraps the original mask bytes as an ALPHA_8 bitmap, one byte per pixel. It draws that bitmap
	 * with filtering through the original-to-preview matrix onto a preview-size ALPHA_8 bitmap.
	 * ByteBuffer.wrap shares the array, so copying back writes straight into the image's preview
	 * mask buffer.
	 */
	private void makeViewMaskBuff(){

		Bitmap bitmap = Bitmap.createBitmap(mImageData.getOriginalWidth(),mImageData.getOriginalHeight(), Bitmap.Config.ALPHA_8);
		ByteBuffer buffer = ByteBuffer.wrap(mImageData.getOriginalMaskBuffer());
		bitmap.copyPixelsFromBuffer(buffer);

		Bitmap scaledViewMask = Bitmap.createBitmap(mImageData.getPreviewWidth(),mImageData.getPreviewHeight(),Bitmap.Config.ALPHA_8);
		Canvas scaledViewMaskCanvas = new Canvas(scaledViewMask);

		Matrix matrix = mImageData.getOriginalToPreviewMatrix();
		
		Paint paint = new Paint();
		paint.setFilterBitmap( true );
		
		scaledViewMaskCanvas.drawBitmap(bitmap,matrix,paint);

		bitmap.recycle();

		ByteBuffer viewMask = ByteBuffer.wrap(mImageData.getPreviewMaskBuffer());
		scaledViewMask.copyPixelsToBuffer(viewMask);
	}

	@Override
	public void onLayout() {
		mButtonsManager.setViewWidth(getImageEditViewWidth());
		mActionBarManager.changeLayoutSize(getImageEditViewWidth());

		
		QuramUtil.recycleBitmap(mViewBitmap);
		if( null != mCopyToImageData ) {
			QuramUtil.recycleBitmap(mViewBitmap);
			mViewBitmap = Bitmap.createBitmap(mCopyToImageData.getPreviewWidth(),mCopyToImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			mViewBitmap.setPixels(mCopyToImageData.getPreviewInputBuffer(), 0, mCopyToImageData.getPreviewWidth(), 0, 0, mCopyToImageData.getPreviewWidth(),mCopyToImageData.getPreviewHeight());
		} else {
			mViewBitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(),mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			mViewBitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(),mImageData.getPreviewHeight());
		}
		if( null != mCopyPaste ) {
			mCopyPaste.configurationChanged();
		}
	}

	@Override
	public void refreshView() {
		
	}
}
