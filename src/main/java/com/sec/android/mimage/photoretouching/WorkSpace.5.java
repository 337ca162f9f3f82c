package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.samsung.sgicopyandpaste.main.SGICopyAndPasteView;
import com.sec.android.mimage.photoretouching.History.EventEffect;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.PixelizePoint;
import com.sec.android.mimage.photoretouching.common.AdjustableMultigrid;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.FaceInfo;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.ArrayList;

/**
 * Workspace that routes touch events to the effect controller, view or gestures according to
 * mAction and Mode.get(), and keeps the done, cancel, resize and sticker controls of the custom
 * bar in step.
 */
public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {
	
	private EffectController mEffect;
	private Brush mBrush;

	public int mAction;
	
	private boolean mClickOK;
	
    private View mViewGroup;
    private WorkspaceView mView;
   
    private ViewGroup centerMenu;
    private ViewGroup mFrameMenu;  	
	boolean bRotate;
	
	private boolean mMultiTouchFlag = false;

	LinearLayout mOk;
	LinearLayout mCancel;
	private boolean pressDone = false;
	private boolean pressCancel = false;
	private ImageInfo mImageInfo = null;
	private StickerListView mStickerListView = null;
	private ArrayList<PixelizePoint> mPixelizePath = null;
	private FaceInfo mFaces = null;
	private FaceInfo mBeautyFunnyFaces = null;
	private MultigridController mMultigridControl = null;
	private HistoryManager mHistoryManager = null;
	private Context mContext = null;
	private Rect mVisibleRect;

	public boolean onTouchEvent(MotionEvent event) { 
		
		// Once done or cancel has been pressed, every later touch is consumed and ignored, so no
		// edit can start after the choice.
		if (pressDone || pressCancel) {
        	return true;
        }
		
		// Exposure Control
		if (isHiddenControlState()) {
			// The exposure touch runs in addition to the action-specific handling below; it does
			// not consume the event.
			setExposureTouch(event);
		}
				
		switch (mAction) {
		case 770:
			// Outside these four modes, single-pointer touches go to the effect and the break
			// below skips the sticker-list check. The sticker list is only hidden in the four
			// listed modes.
			if (Mode.get() != 802 && Mode.get() != 786 && Mode.get() != 818 && Mode.get() != 834) {
				if (event.getPointerCount() > 1) {
					mMultiTouchFlag = true;
					break;
				}
				int x = (int) event.getX();
				int y = (int) event.getY();
				// Coordinates are shifted by the top-left of mView's global visible rect before
				// they reach the effect.
				mView.getGlobalVisibleRect(mVisibleRect);
				x -= mVisibleRect.left;
				y -= mVisibleRect.top;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					// After a second pointer has been seen, down and move are dropped until the
					// next UP, which always reaches the effect and clears the flag.
					if (mMultiTouchFlag == false) {
						mEffect.touch_down(x, y);
					}
					break;
				case MotionEvent.ACTION_UP :
					mEffect.touch_up(x, y);
					mMultiTouchFlag = false;
					break;
				case MotionEvent.ACTION_MOVE :
					if (mMultiTouchFlag == false) {
						mEffect.touch_move(x, y);
					}
					break;
				}
				break;
			}
			// hide the sticker list when touching outside of it
			if (mStickerListView != null && !mStickerListView.isLongPressed()
					&& !mStickerListView.isContainedViewPagerBottomArea(event.getX(), event.getY())) {
				mStickerListView.hideStickerList(mAction);
			}
			break;
		case 2306:
			// The long-press gesture is created on the first touch that needs it.
			if (mView.getLongGesture() == null) {
				mView.initLongGesture();
			}
			mView.getLongGesture().onTouchEvent(event);
			mEffect.straightenTouch(event);
			break;
		default:
			// Every action below needs mEffect; without it the event is only logged and still
			// reported as consumed.
			if (mEffect == null) {
				QuramUtil.LogE("mEffect is null");
				break;
			}
			
			// No break follows the mirror and resize branches, so these events keep going through
			// the checks below and, unless one catches them, also reach the generic touch_down,
			// touch_move and touch_up.
			if (mAction == 566) {
				mEffect.MirrorTouch(event);
			} else if (mAction == 2305) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					// The resize buttons stay disabled while a finger is down and are enabled
					// again on UP.
					setResizeIconEnable(false);
					break;
				case MotionEvent.ACTION_UP :
					setResizeIconEnable(true);
					break;
				}
				mEffect.ResizeTouch(event);
			}
			
			if (mAction == 565 || mAction == 521) {
				mEffect.twirlspherizeTouch(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN : {
					QuramUtil.LogD("w_view action down");
					// The center menu is held on down unless the effect reports that the circle is
					// being moved; hiding starts on every UP.
					if (!mEffect.doMoveCircle()) {
						holdCenterMenu();
					}
					break;
				}
				case MotionEvent.ACTION_UP : {
					startHidingCenterMenu();
					break;
				}
				}
				break;
			}
			
			if (mAction == 2323) {
				// Multi-pointer events drive the crop gesture; single-pointer events draw the
				// lasso on the view.
				if (event.getPointerCount() > 1) {
					mEffect.getCrop().getGesture().onTouchEvent(event);
				} else {
					float x = event.getX();
					float y = event.getY();
					mView.getGlobalVisibleRect(mVisibleRect);
					x -= (float) mVisibleRect.left;
					y -= (float) mVisibleRect.top;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						mView.touch_down(x, y);
						break;
					case MotionEvent.ACTION_UP :
						mView.touch_up(x, y, true);
						// Crop history is saved only when the lasso was pressed inside the canvas.
						// The flag is reset so a stroke records one entry.
						if (mView.isLassoPressedInCanvas()) {
							saveHistoryOfCrop();
							mView.setLassoPressedInCanvas(false);
						}
						break;
					case MotionEvent.ACTION_MOVE :
						mView.touch_move(x, y);
						break;
					}
				}
				mView.invalidate();
				break;
			}
			
			if (mAction == 1858) {
				// The brush is destroyed on every event of this action. The switch below only
				// logs.
				if (mEffect != null)
					mEffect.destroyBrush();
				
				if (mView.getGesture() != null)
					mView.getGesture().onTouchEvent(event);
				else {
					// The gesture is created on the first touch that needs it.
					mView.initGesture();
					mView.getGesture().onTouchEvent(event);
				}
				if (mMultiTouchFlag == false) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_DOWN");
						break;
					case MotionEvent.ACTION_UP :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_UP");
						break;
					case MotionEvent.ACTION_MOVE :
						QuramUtil.LogV("SPOTHEAL_SETTING - ACTION_MOVE");
						break;
					}
				}
				break;
			}
			
			// The mask keeps the high byte, e.g. 258 & 0xff00 = 256. Because && binds tighter than
			// ||, this reads as the 256 group without 265 and 266, or the 1792 group without 1793
			// and 1829.
			if ((mAction & 0xff00) == 256
					&& mAction != 266
					&& mAction != 265
					|| (mAction & 0xff00) == 1792
					&& mAction != 1793
					&& mAction != 1829) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					holdCenterMenu();
					break;
				case MotionEvent.ACTION_UP :
					startHidingCenterMenu();
					break;
				}
				break;
			}
			
			// A second pointer sets the flag. Only the listed crop modes pass the event on to the
			// crop gesture; in any other mode it is dropped.
			if (event.getPointerCount() > 1) {
				mMultiTouchFlag = true;
				switch (Mode.get()) {	
				case 2307:
				case 2339:
				case 2355:
				case 2371:
				case 2387:
				case 2403:
				case 2419:
					mEffect.getCrop().getGesture().onTouchEvent(event);
					break;
				}
				break;
			}
			
			float x = event.getX();
			float y = event.getY();
			mView.getGlobalVisibleRect(mVisibleRect);
			x -= (float) mVisibleRect.left;
			y -= (float) mVisibleRect.top;
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				if (mMultiTouchFlag == false) {
					mEffect.touch_down(x, y);
					/* add pixelize path */
					if (Mode.get() == 567) {
						// The point is mapped from view to image space by subtracting the canvas
						// ROI origin and multiplying by the scale. Example: x 300, ROI left 100,
						// scale 2.0 gives 400. mPixelizePath must be non-null whenever the mode is
						// 567.
						float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
						float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
						mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					}
				}
				break;
			case MotionEvent.ACTION_UP :
				mEffect.touch_up(x, y);
				mMultiTouchFlag = false;
				/* add pixelize path */
				if (Mode.get() == 567) {
					float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
					float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
					mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					// On UP the collected path goes through clonePixelizePath into a single
					// history entry for this mode.
					EventEffect eventEffect = new EventEffect(Mode.get(), 0);
					eventEffect.setPath(clonePixelizePath(mPixelizePath));
					mHistoryManager.saveHistory(eventEffect);
				}
				break;
			case MotionEvent.ACTION_MOVE :
				if (mMultiTouchFlag == false) {
					mEffect.touch_move(x, y);
					/* add pixelize path */
					if (Mode.get() == 567) {
						float orgX = (x - mImageInfo.getCanvasRoi().left) * mImageInfo.getScale();
						float orgY = (y - mImageInfo.getCanvasRoi().top) * mImageInfo.getScale();
						mPixelizePath.add(new PixelizePoint(orgX, orgY, mEffect.getRadius()));
					}
				}
				break;
			}
			break;
		}
		return true;
	}
	
	/** Sticker Related Functions **/
    public void freeStickerSelection(){
		mView.setStickerFocusVisible(false);
		mView.invalidate();
	}
	
	public void setStickerMode(int id, Point dst_pt){
		// The limit is 8 stickers. At the limit no sticker is added, a toast is shown and the mode
		// returns to 770; save is enabled either way.
		if(mEffect.getNumSticker() >= 8) // MAX_STICKER = 8
		{
			mCustomBarClass.setSaveEnable(true);
			QuramUtil.showToast(mContext, R.string.alert_dialog_maximum_number_of_sticker);
			Mode.set(770);
		}
		else
		{
			mEffect.apply_sticker(0, id, dst_pt);
			mCustomBarClass.setSaveEnable(true);
			mView.invalidate();
		}
	}
	
	public void initSticker(){
		if (mEffect != null) {
		// This only ever enables save, and only when stickers exist; it never disables it.
		if(mEffect.getNumSticker() > 0) {
			mCustomBarClass.setSaveEnable(true);
		}
	  }
	}
	
	public void reInitStickerDone()
	{
		// Save is enabled or disabled to match whether the sticker state reports being
		// initialised.
		if(mEffect.isInitSticker())
			mCustomBarClass.setSaveEnable(true);
		else
			mCustomBarClass.setSaveEnable(false);
	}

	/**
	 * The changed and unchanged states use the same text color at full alpha and at 0x66 alpha,
	 * about 40% opacity.
	 */
	public void changeOKImage(boolean isChanged) {
		ImageView mSaveImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
		TextView mSaveTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
		if (isChanged) {
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.tw_action_bar_icon_check_holo_dark);
			}
			if (mSaveTextView != null) {
				mSaveTextView.setTextColor(0xffebebeb);
			}
		} else {
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.tw_action_bar_icon_check_disabled_holo_dark);
			}
			if (mSaveTextView != null) {
				mSaveTextView.setTextColor(0x66ebebeb);
			}
		}
	}
	
		/**
		 * Restores the default save icon and the color state list in place of the fixed colors set
		 * by changeOKImage.
		 */
		public void revertOKImage() {
			ImageView mSaveImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
			TextView mSaveTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
			if (mSaveImageView != null) {
				mSaveImageView.setImageResource(R.drawable.custom_bar_btn_save);
			}
			if (mSaveTextView != null) {
			mSaveTextView.setTextColor(mContext.getResources().getColorStateList(R.color.bright_text_dark_actionbar));
			}
		}

	public void setHomeEnable(boolean enable) {
		if (mCustomBarClass != null && mCustomBarClass.getHome() != null) {
			mCustomBarClass.getHome().setEnabled(enable);
		}
	}

	/**
	 * The container and both children are toggled together. Missing children are skipped, but mOk
	 * itself must be set.
	 */
	public void setOKEnable(boolean enable) {
		ImageView mApplyImageView = (ImageView) mOk.findViewById(R.id.custom_bar_done_image);
		TextView mApplyTextView = (TextView) mOk.findViewById(R.id.custom_bar_done_text);
		if (mApplyImageView != null) {
			mApplyImageView.setEnabled(enable);
		}
		if (mApplyTextView != null) {
			mApplyTextView.setEnabled(enable);
		}
		mOk.setEnabled(enable);
	}
	
	public void setCANCELEnable(boolean enable) {
		// The cancel bar reuses the done child ids.
		ImageView mApplyImageView = (ImageView) mCancel.findViewById(R.id.custom_bar_done_image);
		TextView mApplyTextView = (TextView) mCancel.findViewById(R.id.custom_bar_done_text);
		if (mApplyImageView != null) {
			mApplyImageView.setEnabled(enable);
		}
		if (mApplyTextView != null) {
			mApplyTextView.setEnabled(enable);
		}
		mCancel.setEnabled(enable);
	}
	
	public void ApplyToOriginal()
	{
		// Requires mEffect to be set; only ApplyCancel tolerates null.
		mEffect.run(1);
		mEffect.save();
	}
	
	public void ApplyCancel()
	{
		if (mEffect != null) {
		mEffect.run(2);
		}
	}

    public WorkspaceView getView()
    {
        return mView;
    }
    
    public void getWorkSpaceViewGlobalVisiableRect(Rect rect)
    {
    	mView.getGlobalVisibleRect(rect);
    }
    
    public View getViewGroup()
    {
        return mViewGroup;
    }

	public EffectController getEffectController()
	{
		return mEffect;
	}
	
	public ViewGroup getFrameMenu() {
		return mFrameMenu;
	}
	
	public boolean Rotate()
	{
		return bRotate;
	}
	
	public void setBrush(Brush b) {
		mBrush = b;
	}
	
	public Brush getBrush() {
		return mBrush;
	}
	
	/**
	 * A NullPointerException raised by the check is caught and only printed.
	 */
	public void RotateApplyCheck()
	{
		try {
			if(mEffect != null) mEffect.Rotate_applyButtonCheck();
		} catch (NullPointerException e) {
	        e.printStackTrace();
		}
	}
    
	public boolean Rotate_Flip(int type, boolean horizontal, boolean vertical)
	{
		return mEffect.Rotate_Flip(type, horizontal, vertical);
	}
	
	LinearLayout btn_resize25;
	LinearLayout btn_resize50;
	LinearLayout btn_resize75;
	LinearLayout btn_resize100;
	
	public void setResizeIconEnable(boolean enable) {
		// Nothing changes unless all four buttons are set. Their child views are then looked up
		// without null checks.
		if (btn_resize25 == null || btn_resize50 == null || btn_resize75 == null || btn_resize100 == null) {
			return;
		}

		ImageView bt_image = (ImageView) btn_resize25.findViewById(R.id.bt_resize25_image);
		bt_image.setEnabled(enable);
		TextView bt_text = (TextView) btn_resize25.findViewById(R.id.bt_resize25_text);
		bt_text.setEnabled(enable);

		ImageView bt_image1 = (ImageView) btn_resize50.findViewById(R.id.bt_resize50_image);
		bt_image1.setEnabled(enable);
		TextView bt_text1 = (TextView) btn_resize50.findViewById(R.id.bt_resize50_text);
		bt_text1.setEnabled(enable);

		ImageView bt_image2 = (ImageView) btn_resize75.findViewById(R.id.bt_resize75_image);
		bt_image2.setEnabled(enable);
		TextView bt_text2 = (TextView) btn_resize75.findViewById(R.id.bt_resize75_text);
		bt_text2.setEnabled(enable);

		ImageView bt_image3 = (ImageView) btn_resize100.findViewById(R.id.bt_resize100_image);
		bt_image3.setEnabled(enable);
		TextView bt_text3 = (TextView) btn_resize100.findViewById(R.id.bt_resize100_text);
		bt_text3.setEnabled(enable);
	}

	/**
	 * Only the four resize ids are handled; any other view is ignored, and a missing child is
	 * logged instead of failing.
	 */
	private void setResizeButtonPressed(View input, boolean pressed) {
		if (R.id.bt_resize25 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize25_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize25_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize25_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize25_text null");
			}
		} else if (R.id.bt_resize50 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize50_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize50_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize50_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize50_text null");
			}
		} else if (R.id.bt_resize75 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize75_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize75_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize75_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize75_text null");
			}
		} else if (R.id.bt_resize100 == input.getId()) {

			ImageView bt_image = (ImageView) input.findViewById(R.id.bt_resize100_image);
			if (bt_image != null) {
				bt_image.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize100_image null");
			}
			TextView bt_text = (TextView) input.findViewById(R.id.bt_resize100_text);
			if (bt_text != null) {
				bt_text.setPressed(pressed);
			} else {
				QuramUtil.LogE("resize100_text null");
			}
		}
	}
	
	public void setClickOK(boolean clickok) {
		mClickOK = clickok;
	}
	
	public boolean isClickOK() {
		return mClickOK;
	}
	
	public void deleteSticker() {
				// A current sticker index of -1 means nothing is selected, so nothing is deleted.
				if(mEffect.getCurrentStickerIndex() != -1 && mEffect.getNumSticker() > 0)
				{
					deleteCurrentSticker();
				}
	}
	
	public void deleteCurrentSticker() {
		if(mEffect.getCurrentStickerIndex() != -1 && mEffect.getNumSticker() > 0)
		mEffect.deleteCurrentSticker();
	}

	public float getMultiGridScale(int n) {
		return mMultigridControl.getDrawScale(n);
	}

	public int getMultiGridTransX(int n) {
		return mMultigridControl.getDrawTransX(n);
	}

	public int getMultiGridTransY(int n) {
		return mMultigridControl.getDrawTransY(n);
	}

	public Rect getMultiGridDrawroi(int n) {
		return mMultigridControl.getDrawRoi(n);
	}

	public ImageInfo getMultiGridImageInfo(int n) {
		return mMultigridControl.getImageInfo(n);
	}	
	
	public MultigridController getMultigridController() {
		return mMultigridControl;
	}
	
	private int mSelectedMode = 0; // initial mSelected
	private int mBeforeSelectedMode = 0;

	/**
	 * Keeps the previous selection, which setBeforeMode returns.
	 */
	public void setMode(int mode) {
		mBeforeSelectedMode = mSelectedMode;
		mSelectedMode = mode;
	}

	private CustomBar mCustomBarClass = null;
    public CustomBar getCustomBar(){
    	return mCustomBarClass;
    }
    
	public int getMode()
	{
		return mSelectedMode;
	}

	/**
	 * Returns the mode selected before the last setMode call and changes nothing.
	 */
	public int setBeforeMode()
	{
		return mBeforeSelectedMode;
	}
	
	public void changeMultigridLayout(int id) {
		// An unknown id leaves the mode unchanged, but the layout is still rebuilt below.
		switch (id) {
		case R.id.multi_grid:
			Mode.set(771);
			break;
		case R.id.multi_grid_2_split:
			Mode.set(4867);
			break;
		case R.id.multi_grid_3_split:
			Mode.set(8963);
			break;
		case R.id.multi_grid_4_split:
			Mode.set(13059);
			break;
		}
		changeMultigridLayout();
	}
	
	public void startSwapMultigridView(int[] pixel, int offset, int stride, int left, int top, int width,
			int height) {
		mMultigridControl.startSwap(pixel, offset, stride, left, top, width, height);
	}

	public void openGallery(int num)
	{
		if (mMultigridControl != null) {
			mMultigridControl.openGallery(num);
		}
	}
	
	public void setActivityResultForMultigridView(Uri uri)
	{
		if (mMultigridControl != null) {
			mMultigridControl.setActivityResult(uri);
		}
	}
	
	private SGICopyAndPasteView mCropLassoView = null;	
	
	public SGICopyAndPasteView getCropLassoView() {
		return mCropLassoView;
	}
	
	public void clearView() {
		// The lasso view is paused before the per-action cleanup, as resumeView resumes it first.
		if(mCropLassoView != null) {
			mCropLassoView.onPause();
		}
		
		switch (mAction) {
			case 258:
			case 259:
			case 260:
			case 262:
			case 521:
			case 565:
				if (centerMenu != null) {
					((AdjustView)centerMenu).clear();
				}
				break;
			case 1538:
			case 1539:
			case 2307:
			case 2339:
			case 2355:
			case 2371:
			case 2387:
			case 2403:
				if (mView != null) {
					mView.invalidate();
				}
				break;
			}
	}
	
	public void resumeView() {
		if(mCropLassoView != null) {
			mCropLassoView.onResume();
		}
		
		AdjustableMultigrid adjust = null;
		switch (mAction) {
			case 1538:
			case 1539:
			case 2307:
			case 2339:
			case 2355:
			case 2371:
			case 2387:
			case 2403:
			case 2419:
				if (mView != null) {
					mView.invalidate();
				}
				break;

			case 258:
			case 259:
			case 260:
			case 262:
			case 521:
			case 565:
				if (centerMenu != null) {
					((AdjustView) centerMenu).resume();				
				}
				break;
                
			// Both of these modes use the two-split layout.
			case 771:
			case 4867:
				// The layout may be absent from the view group; init is then skipped.
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_2_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
			case 8963:
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_3_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
			case 13059:
				adjust = (AdjustableMultigrid)mViewGroup.findViewById(R.id.workspace_multi_grid_view_4_layout);
				if (adjust != null) {
					adjust.init();
				}
				break;
		}
	}
	
	public void draw() {
		if (mView != null) {
			mView.invalidate();
		}
	}
	LinearLayout[] mButton;

	public void setPenButton(LinearLayout[] bt) {
		mButton = bt;
	}
	public LinearLayout[] getPenButton() {
		return mButton;
	}
	
	public StickerListView getStickerListView() { return mStickerListView; }
	public FaceInfo getFaceInfo() { return mFaces; }
	
	public FaceInfo getBeautyFunnyFaceInfo() { return mBeautyFunnyFaces; }
}
