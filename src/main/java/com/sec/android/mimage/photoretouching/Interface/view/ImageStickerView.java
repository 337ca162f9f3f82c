/*
 * Lets the user pick a second image from a gallery tool and place it as a sticker over the current
 * image. The picked bitmap is scaled into a starting rectangle and handed to ImageStickerEffect;
 * every touch is forwarded to that effect, and onDraw paints the preview bitmap with the sticker
 * boundary on top. The action bar starts in a two-depth layout and switches to a cancel/done
 * layout once a sticker is set. Cancel writes back the pixel snapshot taken in the constructor,
 * while done commits the effect into ImageData and records a history entry. Share, set-as, capture
 * and home options, and an adapter for set-as targets, complete the view.
 */
package com.sec.android.mimage.photoretouching.Interface.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.sec.android.mimage.photoretouching.Core.ImageStickerEffect;
import com.sec.android.mimage.photoretouching.Core.PinchZoomEffect;
import com.sec.android.mimage.photoretouching.Gui.listener.ActionbarButtonsListener;
import com.sec.android.mimage.photoretouching.Interface.ActionBarManager;
import com.sec.android.mimage.photoretouching.Interface.DialogsManager;
import com.sec.android.mimage.photoretouching.Interface.HistoryManager;
import com.sec.android.mimage.photoretouching.Interface.IntentManager;
import com.sec.android.mimage.photoretouching.Interface.TrayManager;
import com.sec.android.mimage.photoretouching.Interface.ViewButtonsManager;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.sec.android.mimage.photoretouching.ViewStatus;

/**
 * Implements the frame's callbacks; the constructor passes this object to setInterface, and the
 * lifecycle, layout, drawing, touch and key methods below are its overrides.
 */
public class ImageStickerView extends ViewFrame implements ViewFrame.TestInterface,ViewFrame.InitViewCallback  {
	private PhotoRetouching.NewIntentCallback mNewIntentCallback = null;
	private Context mContext = null;
	private ImageData mImageData = null;
	private TrayManager mTrayManager = null;
	private ActionBarManager mActionBarManager = null;
	private DialogsManager mDialogsManager = null;
	private ViewButtonsManager mButtonsManager = null;
	private HistoryManager mHistoryManager = null;
	private ActionbarNBottomButtonAnimation mActionbarNBottomButtonAnimation = null;
	private ImageStickerEffect mImageStickerEffect = null;
	private Bitmap mViewBitmap = null;
	private Paint mPaint = null;
	private boolean mIsLongClicked = false;
	private int mOptionItemId = 0;
	/**
	 * Reset to QuramUtil.SAVE_MAX_SIZE by the share and set-as options whenever the image is
	 * edited.
	 */
	private int mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
	/**
	 * Snapshot of the original input pixels taken in the constructor before any sticker is
	 * applied; doCancel writes it back into ImageData.
	 */
	private int mTemporaryOriginalBuffer[];
	private PinchZoomEffect mPinchZoomEffect = null;
	private GestureDetector mGestureDetector = null;
	private PinchZoomEffect.OnPinchZoomCallback mTouchFunction = null;
		
	private Handler mHandler = null;
		
	/**
	 * The image data and history manager come from whichever tray item is current when the view is
	 * built, so the sticker edits that image.
	 */
	public ImageStickerView(Context context, TrayManager trayManager, ActionBarManager actionbarManager, DialogsManager dialogManager, ViewButtonsManager buttonManager) {
		super(context);
		mContext = context;
		mTrayManager = trayManager;
		mActionBarManager = actionbarManager;
		mDialogsManager = dialogManager;
		mButtonsManager = buttonManager;
		mHandler = new Handler();
		setInterface(this);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setFilterBitmap(true);
		
		mImageData = mTrayManager.getCurrentImageData();
		mHistoryManager = mTrayManager.getCurrentHistoryManager();
		// stickerCallback is a field initialiser, so it is already assigned here: field
		// initialisers run after super() and before the rest of the constructor body.
		mImageStickerEffect = new ImageStickerEffect(mContext, mImageData, stickerCallback);
		
		setViewLayerType(View.LAYER_TYPE_HARDWARE);
		mActionbarNBottomButtonAnimation = new ActionbarNBottomButtonAnimation();

		// Taken before getImage starts the asynchronous pick, so the snapshot holds the pixels as
		// they were before the sticker.
		mTemporaryOriginalBuffer = mImageData.getOriginalInputData();
		getImage();
		initGesture();
	}
	
	/**
	 * Opens the gallery tool and gets the decoded pick through a callback. UI work inside the
	 * callback is posted with runOnUiThread, while scaleCopyBitmap runs on the callback's own
	 * thread.
	 */
	private void getImage() {
		IntentManager.openToolGallery(mContext,new CopyToDecodeCallback() {
			@Override
			public void initCopyToImageData(final PhotoRetouching.DecodeInfo dInfo) {
				
				if(dInfo != null) {
					// If the image data has already been cleared, the view falls back to the
					// decoration view and shows a load-failure toast instead of placing a sticker.
					if(mImageData == null) {
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((PhotoRetouching)mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
								QuramUtil.showToast(mContext, R.string.unable_to_load_images_check_the_images);
							}
						});
						return;
					}							
					
					// The personal-page flag is re-evaluated for the picked source. If the base
					// image was already personal, the flag is forced back to true, so a personal
					// base stays personal whatever the sticker source is.
					boolean isPrevBitmapPersonal = mImageData.isPersonalPage();
					mImageData.determinePersonalPage(mContext,  (dInfo.isUri) ? dInfo.uri : dInfo.path);
					if(isPrevBitmapPersonal)
						mImageData.setPersonalPage(isPrevBitmapPersonal);
				}
				// A null DecodeInfo means no image was delivered, so sticker mode is never
				// entered.
				if(dInfo == null)
					return;
				final Rect scaleRect = scaleCopyBitmap(dInfo.image);
						
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setStickerMode(dInfo.image,scaleRect);
					}
				});
			}		
		});
	}
	
	/**
	 * Returns an origin-based rectangle whose longer side is half of the shorter canvas side,
	 * keeping the bitmap's aspect ratio. With a 1000x800 canvas and a 600x300 bitmap: minSize 800,
	 * ratio 2.0, width 400, height 200. A 300x600 bitmap instead gives height 400, width 200. It
	 * returns null when there is no image data or no bitmap.
	 */
	private Rect scaleCopyBitmap(Bitmap bitmap){
		Rect scaleRect = null;
		if(mImageData != null && bitmap != null){
			int prevWidth = mImageData.getDrawCanvasRoi().width();
			int prevHeight = mImageData.getDrawCanvasRoi().height();
			int copyBitmapWidth = bitmap.getWidth();
			int copyBitmapHeight = bitmap.getHeight();
			int scaledWidth = 0;
			int scaledHeight = 0;
			int minSize = Math.min(prevWidth, prevHeight);
			float copyBitmapScale = (float)copyBitmapWidth/(float)copyBitmapHeight;
			
			// Fit the longer side of the sticker to half of the shorter canvas side
			if(copyBitmapWidth >= copyBitmapHeight){
				scaledWidth = minSize;
				scaledWidth /= 2;
				// The float result is truncated toward zero by the int cast, so odd ratios can
				// lose up to one pixel.
				scaledHeight = (int)((float)scaledWidth/copyBitmapScale); 
			}else{
				scaledHeight = minSize;
				scaledHeight /= 2;
				scaledWidth = (int)((float)scaledHeight*copyBitmapScale); 
			}
			
			scaleRect = new Rect(0, 0, scaledWidth, scaledHeight);
		}
		
		return scaleRect;
	}
	
	
	@Override
	public void initEffect() {
		
	}

	@Override
	public void initView() {
		mActionBarManager.show();
	}

	@Override
	public void initButtons() {
		if(mButtonsManager != null)
			mButtonsManager.hide(false);
	}
	
	/**
	 * Back goes straight to the normal view; unlike the three-depth cancel button, it does not
	 * call doCancel.
	 */
	@Override
	public void backPressed() {
		((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
	}
	
	
	@Override
	public void initSubView() {
		
	}
	
	/**
	 * Sets the initial layout used before a sticker is chosen; setStickerMode later replaces it
	 * with init3DepthActionBar.
	 */
	@Override
	public void initActionbar() {
		init2DepthActionBar();
		if(mActionBarManager != null){
			mActionBarManager.changeOtherButtonLayout();
		}
	}

	@Override
	public void initDialog() {
		if(mDialogsManager != null){
		}
		
	}

	@Override
	public void initTrayLayout() {
	}

	@Override
	public void changeImage(int trayButtonIdx) {
	}

	/**
	 * The preview bitmap is drawn first and the sticker boundary second, so the boundary always
	 * appears above the image.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (mImageData != null) {
			QuramDrawUtil.drawImage(canvas, mViewBitmap, mImageData, mPaint);
			QuramUtil.LogD("dev_a, mImageStickerEffect = "+mImageStickerEffect);
			if(mImageStickerEffect != null) {
				mImageStickerEffect.drawStickerBdry(canvas, mPaint);
			}			
		}
	}
	
	@Override
	public void initProgressText() {
		
	}

	@Override
	public void setConfigurationChanged() {
		if (mTrayManager != null)
			mTrayManager.onConfigurationChanged();
		if (mActionBarManager != null)
			mActionBarManager.onConfigurationChanged();
		if (mButtonsManager != null)
			mButtonsManager.onConfigurationChanged();
		if (mDialogsManager != null)
			mDialogsManager.changeLanguage();
	}

	/**
	 * Every event goes to the sticker effect, with false as its second argument, followed by a
	 * redraw. Returning true consumes all events, so nothing underneath receives them.
	 */
	@Override
	public boolean OnTouch(View v, MotionEvent event) {
		boolean ret = true;
		if (mImageStickerEffect != null)
			mImageStickerEffect.touch(event, false);
		
		invalidateViews();
		return ret;
	}

	/**
	 * Drops references, destroys the dialogs manager, and destroys the sticker effect last;
	 * afterwards setStickerMode would build a new effect.
	 */
	@Override
	public void onDestroy() {
		mContext = null;
		mImageData = null;
		mPaint = null;
		if (mHandler != null)
			mHandler = null;

		if (mDialogsManager != null)
			mDialogsManager.destroy();
		mDialogsManager = null;
		mImageData = null;
		mActionBarManager = null;
		mButtonsManager = null;
		mTemporaryOriginalBuffer = null;
        mNewIntentCallback = null;

		if(mViewBitmap != null) {
			mViewBitmap = null;
		}

        if(mImageStickerEffect != null) {
            mImageStickerEffect.Destroy();
            mImageStickerEffect = null;
        }
	}

	@Override
	public void newIntent(PhotoRetouching.NewIntentCallback callback) {
		mNewIntentCallback = callback;
		
		if(mImageData.isEdited()){
			mDialogsManager.showDialog(R.string.studio_save_as);
		}else{
			
			if(mNewIntentCallback != null){
				mTrayManager.deleteCurrentButton();
				mNewIntentCallback.getImage();
				mNewIntentCallback = null;
			}
				
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW); 	
		}
	}

	/**
	 * Enter and D-pad center go to the action bar first; the bottom buttons get the key only if
	 * the action bar did not take it. Every key-up is reported as handled.
	 */
	@Override
	public boolean onFrameKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			boolean isActionbarItemEnter = false;
			if (mActionBarManager != null)
				isActionbarItemEnter = mActionBarManager.onEnter();
			if (mButtonsManager != null && !isActionbarItemEnter)
				mButtonsManager.onkey_main_Enter();
			break;
		case KeyEvent.KEYCODE_BACK:
			backPressed();
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onOptionsItemSelected(int viewId) {
		runOptionItem(viewId);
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
	 * Creates the effect again if it is null, gives it the bitmap and starting rectangle, then
	 * switches to the cancel/done action bar and redraws.
	 */
	public void setStickerMode(Bitmap bitmap, Rect targetOrgRoi) {
		if(mImageStickerEffect == null) {
			mImageStickerEffect = new ImageStickerEffect(mContext, mImageData, stickerCallback);	
		}
		
		mImageStickerEffect.setStickerMode(bitmap, targetOrgRoi);
		
		init3DepthActionBar();
		invalidateViews();
	}

	@Override
	public void onLayout() {
		if(mButtonsManager != null)
			mButtonsManager.setViewWidth(getImageEditViewWidth());
	
		if(mActionBarManager != null){
			mActionBarManager.changeLayoutSize(getImageEditViewWidth());
		}

		if(mImageData != null)
			mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		
		mViewBitmap = mImageData.getPreviewBitmap();
		if(mViewBitmap != null)
			mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

		QuramUtil.LogD("DB onLayout: mImageData.getPreviewHeight()=" + mImageData.getPreviewHeight());
	}
	
	/**
	 * Two-depth layout: the listener registered at index 4 returns to the normal view, and the one
	 * at index 3 returns to the decoration view. Done is disabled and button 12 is hidden.
	 */
	private void init2DepthActionBar() {
		if (mActionBarManager != null) {
			mActionBarManager.initActionBarLayout(false, 0, 0, null);
			ActionbarButtonsListener.TouchInterface allShare = new ActionbarButtonsListener.TouchInterface() {
			
				@Override
				public void TouchFunction(View v) {
					((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
				}
				
				@Override
				public void OnLongFunction(View V) {
					
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {}
			};
	
			mActionBarManager.registCustomizedActionBar(4, true, false, allShare);
	
			ActionbarButtonsListener.TouchInterface saveas = new ActionbarButtonsListener.TouchInterface() {
				
				@Override
				public void TouchFunction(View v) {
					((PhotoRetouching)mContext).changeViewStatus(ViewStatus.DECORATION_VIEW);
				}
				
				@Override public void OnLongFunction(View V) {}
				@Override public void TouchFunction(View v, MotionEvent event) {}
			};
		
			mActionBarManager.registCustomizedActionBar(3, false, false, saveas);
			
			if(mActionBarManager != null){
				mActionBarManager.unableDone();
				mActionBarManager.buttonGone(12);
				mActionBarManager.changeDoneCancelLayout();
			}
		}
	}
	
	/**
	 * Three-depth layout shown once a sticker is placed: index 4 cancels and index 3 commits, and
	 * done is enabled.
	 */
	private void init3DepthActionBar(){
		if(mActionBarManager != null){
	        mActionBarManager.initActionBarLayout(false, 0, 0, null);
	        ActionbarButtonsListener.TouchInterface allShare = new ActionbarButtonsListener.TouchInterface() {
				
				@Override
				public void TouchFunction(View v) {
					QuramUtil.LogD("DB 3depth cancel!!");
					// doCancel restores the snapshot before the menu is reset and the view status
					// changes, so the normal view shows unmodified pixels.
					doCancel();
					mActionBarManager.resetMenu();
					
					((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
				}
				
				@Override
				public void OnLongFunction(View V) {
					
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {}
			};

	        mActionBarManager.registCustomizedActionBar(4, true, false, allShare);

	        ActionbarButtonsListener.TouchInterface done = new ActionbarButtonsListener.TouchInterface() {
				
				@Override
				public void TouchFunction(View v) {
					// The sticker is committed synchronously first; only the view-status change is
					// deferred.
					doDone();
					((Activity)mContext).runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// The switch to the normal view runs 200 ms later, and it checks
							// mContext because onDestroy may have cleared it during that delay.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(mContext != null) {
										((PhotoRetouching)mContext).changeViewStatus(ViewStatus.NORMAL_VIEW);
									}
								}
							}, 200);
						}
					});
				}
				
				@Override
				public void OnLongFunction(View V) {
					
				}

				@Override
				public void TouchFunction(View v, MotionEvent event) {}
			};

	        mActionBarManager.registCustomizedActionBar(3, true, false, done);
			mActionBarManager.ableDone();
			mActionBarManager.changeDoneCancelLayout();
		}
	}
	
	/**
	 * Puts the pre-sticker snapshot back into the original buffer, resets the preview, and redraws
	 * the preview output into mViewBitmap through a canvas, so onDraw shows the restored pixels.
	 */
	private void doCancel() {
		if(mImageData != null) {
			mImageData.updateOriginalBuffer(mTemporaryOriginalBuffer);
			mImageData.resetPreview();
			int output[] = mImageData.getPreviewOutputBuffer();
			Canvas canvas = new Canvas(mViewBitmap);
			canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,  mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
		}
	}
	
	/**
	 * The effect writes the sticker into the preview first, so the buffer read next already
	 * contains it. Then the bitmap is refreshed, ImageData commits the preview, and a history
	 * entry stores that buffer with an EffectInfo describing the effect.
	 */
	private void doDone() {
		if(mImageStickerEffect != null) {
			mImageStickerEffect.applyPreview();
		}
		
		// This block is skipped when no view bitmap exists yet, that is before onLayout has run,
		// so no history entry is added in that case.
		if(mImageData != null && mViewBitmap != null) {
			mViewBitmap = mImageData.getPreviewBitmap();
			mViewBitmap.setPixels(mImageData.getPreviewOutputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
			mImageData.applyPreview();
			
			if(mImageStickerEffect != null) {
				EffectInfo effectInfo = new EffectInfo(mImageStickerEffect);
				mHistoryManager.addHistory(mImageData.getPreviewOutputBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), effectInfo);
			}
		}
	}
	
    /**
     * Keeps a showing flag in step with the action bar's show and hide calls; it starts as
     * showing.
     */
    private class ActionbarNBottomButtonAnimation{
        
        private boolean mIsShowing = true;
        
        public ActionbarNBottomButtonAnimation(){
            mIsShowing = true;
        }
        
        public boolean isShowing(){
            return mIsShowing;
        }
        
        public void show(){
            mIsShowing= true;
            if(mActionBarManager != null)
                mActionBarManager.show();
        }
        
        public void hide(){
            mIsShowing = false;

            if(mActionBarManager != null)
                mActionBarManager.hide();
        }
    }

	/**
	 * Handles menu options and returns true for each handled id except clipboard, which switches
	 * the view and returns false.
	 */
	private boolean runOptionItem(int id) {
		boolean ret = false;
		mOptionItemId = id;
		Uri uri;
		switch (id) {
		case R.id.actionbar_btn_home:
			if (mImageData.isEdited()) {
				mDialogsManager.showDialog(R.id.photoeditor_menu_saveas);
				// Pre-fills the save-as name with the current file name minus its last extension,
				// or with QuramUtil.getSimpleDate() when no name is found. For example,
				// "IMG_1.jpg" becomes "IMG_1", while ".hidden" has its dot at index 0 and is kept
				// whole.
				String curName = QuramUtil.getFileName(QuramUtil.getPath(mContext, mImageData.getUri()));
				String saveAsNameText = "";
				if (curName == null)
					saveAsNameText = QuramUtil.getSimpleDate();
				else
					saveAsNameText = curName.lastIndexOf('.') > 0 ? curName.substring(0, curName.lastIndexOf('.')) : curName;
				mDialogsManager.setTextToDialog(saveAsNameText, R.id.photoeditor_menu_saveas);
			}		
			((PhotoRetouching)mContext).changeViewStatus(ViewStatus.KILL_VIEW);
			
			ret = true;
			break;
		// An edited image opens dialog 9 only if that dialog is registered and not already
		// showing. An unedited image is shared directly, falling back to a file URI built from the
		// path when ImageData has no URI.
		case R.id.photoeditor_menu_share: // share_via
			if (mImageData.isEdited()) {
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
				if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
					mDialogsManager.showDialog(9);
			} else if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_share)) {
				uri = mImageData.getUri();
				if (uri == null) {
					uri = Uri.fromFile(new File(mImageData.getPath()));
				}
				initSetAsOrShareViaLayout(IntentManager.makeShareViaIntent(uri, mContext), true);
			}
			
			ret = true;
			break;
		// Same flow as share, but it builds a set-as intent and also shows the set-as dialog after
		// starting the chooser.
		case R.id.photoeditor_menu_setas:
			if (mImageData.isEdited()) {
				mCurrentSaveSize = QuramUtil.SAVE_MAX_SIZE;
				if (mDialogsManager.isRegisterd(9) && !mDialogsManager.IsDialogShown(9))
					mDialogsManager.showDialog(9);
			} else if (!mDialogsManager.IsDialogShown(R.id.photoeditor_menu_setas)) {
				uri = mImageData.getUri();
				if (uri == null) {
					uri = Uri.fromFile(new File(mImageData.getPath()));
				}
				initSetAsOrShareViaLayout(IntentManager.makeSetAsIntent(uri), false);
				mDialogsManager.showDialog(R.id.photoeditor_menu_setas);
			}

			ret = true;
			break;
		// The dialog 7 prompt is shown only for an edited image while it is not already showing;
		// in every other case the camera opens.
		case R.id.photoeditor_menu_capture:
			if (!mDialogsManager.IsDialogShown(7) && mImageData.isEdited()) {
				mDialogsManager.showDialog(7);
			} else
				IntentManager.openCamera(mContext);

			ret = true;
			break;
		case R.id.photoeditor_menu_clipboard:
			if(mContext != null) 
				((PhotoRetouching)mContext).changeViewStatus(ViewStatus.CLIPBOARD_VIEW);
			break;
		}
		return ret;
	}
	
	/**
	 * Wraps the intent in a system chooser whose title depends on isShareVia, then starts it with
	 * the clear-top and single-top flags.
	 */
	private void initSetAsOrShareViaLayout(Intent intent, boolean isShareVia) {
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		Intent shareChooser;
		if (isShareVia) {
			shareChooser = Intent.createChooser(intent, mContext.getString(R.string.share_via));
		} else {
			shareChooser = Intent.createChooser(intent, mContext.getString(R.string.setas));
		}
		// intentList is never filled, so EXTRA_INITIAL_INTENTS gets an empty array and the chooser
		// lists only the targets it resolves itself.
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
		shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		shareChooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(shareChooser);
	}
	
	/**
	 * Registers the share dialog under R.id.photoeditor_menu_share, and only when image data
	 * exists; finishRegistingButtons follows the registration.
	 */
	private void initShareViaDialog() {
		if(mImageData != null){
			mDialogsManager.registDialog(4096, 
					R.id.photoeditor_menu_share, 
					R.string.share_via,
					false,
					null, 
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}
	
	/**
	 * Same registration as the share dialog, keyed by R.id.photoeditor_menu_setas with the set-as
	 * title.
	 */
	private void initSetAsDialog() {
		if(mImageData != null){
			mDialogsManager.registDialog(4096, 
					R.id.photoeditor_menu_setas, 
					R.string.setas, 
					false,
					null, 
					android.R.style.Theme_DeviceDefault_Dialog);
			mDialogsManager.finishRegistingButtons();
		}
	}

	/**
	 * Builds a detector whose listener consumes double taps only. Long press redraws just when the
	 * event action is ACTION_DOWN; the other callbacks return false or do nothing.
	 */
	private void initGesture(){
		GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener(){
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						float velocityY) {
					return false;
				}

				@Override
				public void onLongPress(MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						Log.d("DevTag", "DevTag : Long press On image");
						invalidateViews();
						break;
					}
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,
						float distanceY) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
		};
		
		mGestureDetector = new GestureDetector(mContext,gesture);
	}
	
	/**
	 * Re-applies the view size, then redraws the preview output into the preview bitmap before
	 * invalidating, the same steps as in doCancel.
	 */
	@Override
	public void refreshView(){
		mImageData.setViewSize(getImageEditViewWidth(), getImageEditViewHeight());
		
		mViewBitmap = mImageData.getPreviewBitmap();
		int output[] = mImageData.getPreviewOutputBuffer();
		Canvas canvas = new Canvas(mViewBitmap);
		canvas.drawBitmap(output, 0, mImageData.getPreviewWidth(), 0, 0,  mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, mPaint);
		
		invalidateViews();
	}
	
	/**
	 * Lets the effect enable or disable the action bar's save button; visibility requests are
	 * ignored.
	 */
	ImageStickerEffect.OnMyStickerCallback stickerCallback = new ImageStickerEffect.OnMyStickerCallback() {
		@Override public void setVisibleMenu(boolean visibility) {}
		@Override
		public void actionBarAbleSave() {
	    	if(mActionBarManager != null) mActionBarManager.ableSave();
		}
		
		@Override
		public void actionBarUnableSave() {
	    	if(mActionBarManager != null) mActionBarManager.unableSave();
		}
	};
	
	/**
	 * Receives the decoded pick from IntentManager.openToolGallery; the argument may be null.
	 */
	public interface CopyToDecodeCallback {
		public void initCopyToImageData(PhotoRetouching.DecodeInfo dInfo);		
	}	

	/**
	 * Builds one row per resolved activity: its label, plus its icon loaded from that package's
	 * resources at the device density.
	 */
	protected static class ResolverSetAsAdapter extends ArrayAdapter<ResolveInfo> {
		private final LayoutInflater mInflater;
		private Context mContext = null;

		public ResolverSetAsAdapter(Context context, List<ResolveInfo> objects) {
			super(context, 0, objects);
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when one is given and inflates set_as_picker only when there
			// is none.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.set_as_picker, parent, false);
			}

			TextView text = (TextView) convertView.findViewById(R.id.setasName);
			
			// The text colour follows the theme: the dialog dark-theme default, or black when a
			// light theme is required.
			if(!QuramUtil.isLightThemeRequired()) {
				text.setTextColor(DialogsManager.DIALOG_DEFAULT_TEXT_COLOR_DARK_THEME);
			} else {
				text.setTextColor(Color.BLACK);
			}
			
			ImageView icon = (ImageView) convertView.findViewById(R.id.setasThumb);
	
			PackageManager pm = getContext().getPackageManager();
			ResolveInfo info = getItem(position);
	
			text.setText(info.loadLabel(pm));
			
			try {
				// If the package's resources cannot be found, the row falls back to
				// ResolveInfo.loadIcon. In that path the content description and hover setup are
				// not applied.
				Resources res = pm.getResourcesForApplication(info.activityInfo.packageName);
				icon.setImageDrawable(res.getDrawableForDensity(info.getIconResource(), DisplayMetrics.DENSITY_DEVICE));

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
