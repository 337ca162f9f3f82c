package com.sec.android.mimage.photoretouching;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.History.EventRotate;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.interfaces.IRemoteFilterBindListener;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.ModeUtils;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;

/**
 * Receives bottom submenu taps for every editing mode and turns them into mode actions, history
 * events and custom bar state changes.
 */
public class WorkSpace implements IAdjustViewListener, SGICopyAndPasteCallback {
	private ImageInfo mImageInfo = null;
	public LayoutInflater mInflater = null;
	
	private EffectController mEffect;
	
	private StickerListView mStickerListView = null;

	public static int CROP_FREE_BUTTON = 1;
	public static int CROP_ONEBYONE_BUTTON = 2;
	public static int CROP_FOURBYTHREE_BUTTON = 3;
	public static int CROP_SIXTEENBYNINE_BUTTON = 4;
	public static int CROP_LASSO = 5;
	
	public static int STICKER_BRUSH = 1;
	public static int STICKER_COMIC = 2;
	public static int STICKER_PAPER = 3;
	public static int STICKER_ICON = 4;

	private CustomBar mCustomBarClass = null;
	
	public View mPressedBottomButton = null;
	private JBottomCustomMenu mBottomCustomMenu = null;
	LinearLayout mCancel;
	
	private HistoryManager mHistoryManager = null;
	
	private boolean mApplyCancel = false;
	
	private Context mContext = null;

	private Builder mBuilder = null;
	private ViewGroup centerMenu;
	
	private float drawScale = 0;
	private int drawTransX = 0;
	private int drawTransY = 0;

	/**
	 * Hands the finished filter bind back to the bottom menu with whatever mEffect holds at
	 * callback time.
	 */
	private IRemoteFilterBindListener mIRemoteFilterBindListener = new IRemoteFilterBindListener() {
		@Override
		public void onBindDone(int type) {
			mBottomCustomMenu.setBottomEffectFilterDownloadDone(mEffect, type);
		}
	};

	public int mAction;

	/**
	 * The bind listener is registered before the service starts, so a bind that completes right
	 * away still reaches the bottom menu.
	 */
	private void effectTouchDownloaded(String type) {
		if (!isSamsungappsInstalled()) {
			installSamsungApps();
		}

		RemoteFilterUtils.setBindListener(mIRemoteFilterBindListener);

		// Any failure starting the service, errors included, is only logged, so the
		// downloaded-filter check below still runs.
		try {
			RemoteFilterUtils.startMoreService(mContext, type);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// The check depends only on the blended filter being absent, whichever filter type was
		// tapped.
		if (RemoteFilterUtils.getRemoteBlendedFilter() == null) {
			RemoteFilterUtils.startCheckDownloadedFilter(mContext, type);
		}
	}

	private void effectTouch(View v) {
		switch (v.getId()) {
		case R.id.j_bottom_submenu_effect_more:
			mBottomCustomMenu.setBottomEffectMoreBtns();
			break;
		case R.id.j_bottom_submenu_effect_add_artistic:
			effectTouchDownloaded("android.intent.action.ARTISTIC_FILTER");
			break;
		case R.id.j_bottom_submenu_effect_add_blended:
			effectTouchDownloaded("android.intent.action.BLENDED_FILTER");
			break;
		case R.id.j_bottom_submenu_effect_add_distort:
			effectTouchDownloaded("android.intent.action.DISTORT_FILTER");
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		default:
			// Ids with no effect mode map to -1 and are ignored.
			int mode = ModeUtils.effectBtnIdToMode(v.getId());
			if (mode != -1) {
				bottomSubMenuEffectAction(mode);
			}
			break;
		}
		// Back and More leave the flick state as it is. Every other id resets it, including ids
		// that matched no effect.
		if (v.getId() != R.id.j_bottom_submenu_btn_back
				&& v.getId() != R.id.j_bottom_submenu_effect_more) {
			mBottomCustomMenu.changeFlickState(false, v, false);
		}
	}

	private void colorTouch(View v) {
		// Back is never marked selected. Any other button is selected before its action runs.
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		switch (v.getId()) {
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		// These buttons use string resource ids as view ids, so the case labels must match how the
		// menu assigns ids.
		case R.string.autoadjustment:
			bottomSubMenuColorAction(257);
			break;
		case R.string.brightness:
			bottomSubMenuColorAction(258);
			break;
		case R.string.contrast:
			bottomSubMenuColorAction(259);
			break;
		case R.string.saturation:
			bottomSubMenuColorAction(260);
			break;
		case R.string.adjustrgb:
			bottomSubMenuColorAction(261);
			break;
		case R.string.exposure:
			bottomSubMenuColorAction(263);
			break;
		case R.string.hue:
			bottomSubMenuColorAction(264);
			break;
		// Temperature maps to 262 and exposure to 263, so the action codes do not follow case
		// order.
		case R.string.temperature:
			bottomSubMenuColorAction(262);
			break;
		}

		// Every non-back colour choice resets the sub-mode to 0, including ids that matched no
		// case.
		if (v.getId()!=R.id.j_bottom_submenu_btn_back){
			Mode.setSub(0);
		}
	}
	
	private void resizeTouch(View v) {
		// Only a pressed button acts. Its pressed state is cleared before the action runs.
		if(v.isPressed()){
			setResizeButtonPressed(v, false);
			
			if(v.getId() == R.id.back_to_edit_resize){
				Mode.setSub(2308);
				applyOkCancelListener(v);
				// This early return skips clearing mPressedBottomButton below.
				return;
			}else{
				// When mEffect is null the scale buttons do nothing, but the press is still
				// cleared.
				if(mEffect != null){
					if(v.getId() == R.id.bt_resize25){
						mEffect.setScaleButton(0.25f);
					}else if(v.getId() == R.id.bt_resize50){
						mEffect.setScaleButton(0.5f);
					}else if(v.getId() == R.id.bt_resize75){
						mEffect.setScaleButton(0.75f);
					}else if(v.getId() == R.id.bt_resize100){
						mEffect.setScaleButton(1.0f);
					}	
				}
			}
		}
		mPressedBottomButton = null;
	}

	private void rotateTouch(View v) {
		// While the rotate animation plays, every button is ignored, Back included.
		if (!mEffect.isPlayingRotateAnim()) {
			switch (v.getId()) {
			case R.id.j_bottom_submenu_rotate_turnleft:
				Rotate_Flip(1, false, false);
				// History is saved after Rotate_Flip, so the event holds the state after the
				// rotation.
				mHistoryManager.saveHistory(new EventRotate(Mode.get(),
						Mode.getSub(), mEffect.getRotateAngle(), mEffect
								.getRotateHFlip(), mEffect.getRotateVFlip(),
						mEffect.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_turnright:
				Rotate_Flip(2, false, false);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_fliphorizon:
				// The straighten angle is adjusted before the flip, so the saved event holds the
				// adjusted angle.
				mEffect.setStraightenAngleForFlip();
				Rotate_Flip(0, true, false);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_rotate_flipvertical:
				mEffect.setStraightenAngleForFlip();
				Rotate_Flip(0, false, true);
				mHistoryManager.saveHistory(new EventRotate(Mode.get(), Mode
						.getSub(), mEffect.getRotateAngle(), mEffect
						.getRotateHFlip(), mEffect.getRotateVFlip(), mEffect
						.getStraightenAngle()));
				break;
			case R.id.j_bottom_submenu_btn_back:
				 bottomSubMenuBackAction();
				break;
			}
			
			// This check and the undo/redo/save toggles run after every accepted touch, Back and
			// unmatched ids included.
			RotateApplyCheck();
			
			this.mCustomBarClass.setUndoEnable(true);
			this.mCustomBarClass.setRedoEnable(false);
			this.mCustomBarClass.setSaveEnable(true);
		}
	}
	
	private void frameTouch(View v) {
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		switch (v.getId()) {
		// The frame buttons use drawable ids as view ids.
		case R.drawable.frame01_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_1);
			break;
		case R.drawable.frame02_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_2);
			break;
		case R.drawable.frame03_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_3);
			break;
		case R.drawable.frame04_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_4);
			break;
		case R.drawable.frame05_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_5);
			break;
		case R.drawable.frame06_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_6);
			break;
		case R.drawable.frame07_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_7);
			break;
		case R.drawable.frame08_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_8);
			break;
		case R.drawable.frame09_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_9);
			break;
		case R.drawable.frame10_thumbnail:
			bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType.FRAME_TYPE_10);
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		}

	}
	
	// Tapping the category that is already shown hides the sticker list; otherwise it switches to that category.
	private void stickerTouch(View v) {
		int stickerMode;
		// All buttons are deselected first, so only the category opened below ends up selected.
		this.initStickerBtnSelected();
		
		switch (v.getId()) {
			case R.id.j_bottom_submenu_emotion:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						// Mode 770 or the category already shown hides the list. A null list or
						// null pager always opens the category.
						if (Mode.get() == 770 || Mode.get() == 786) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = 786;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
						}
					}	else {
						stickerMode = 786;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
					}
				} else {
					stickerMode = 786;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_BRUSH)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_character:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == 770 || Mode.get() == 802) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = 802;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
						}
					} else {
						stickerMode = 802;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
					}
				} else {
					stickerMode = 802;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_COMIC)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_object:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == 770 || Mode.get() == 818) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = 818;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
						}
					} else {
						stickerMode = 818;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
					}
				} else {
					stickerMode = 818;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_PAPER)).setSelected(true);
				}
				break;
				
			case R.id.j_bottom_submenu_stamp:
				if (mStickerListView != null){
					if (mStickerListView.getmViewPager() != null) {
						if (Mode.get() == 770 || Mode.get() == 834) {
							mStickerListView.hideStickerList(mAction);
						} else {
							stickerMode = 834;
							bottomSubMenuStickerAction(stickerMode);
							((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
						}
					} else {
						stickerMode = 834;
						bottomSubMenuStickerAction(stickerMode);
						((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
					}
				} else {
					stickerMode = 834;
					bottomSubMenuStickerAction(stickerMode);
					((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(STICKER_ICON)).setSelected(true);
				}
				break;
			case R.id.j_bottom_submenu_btn_back:
				bottomSubMenuBackAction();
				break;
		}
	}
	
	public void initStickerBtnSelected(){
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
	}
	
	private void portraitTouch(View v) {
		if (v.getId() != R.id.j_bottom_submenu_btn_back) {
			mBottomCustomMenu.setSelected(v);
		}
		// Any active spot healing is cancelled on every portrait touch, Back included, before the
		// action runs.
		cancelSpotHealing();
		switch (v.getId()) {
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		case R.string.spot_healing:
			// centerMenu is cleared only for spot healing and the two face-menu actions.
			centerMenu = null;
			bottomSubMenuPortraitAction(1857, 1792);
			break;
		case R.string.red_eye_fix:
			bottomSubMenuPortraitAction(1793, 1792);
			break;
		case R.string.beauty_face:
			// When no face is found, only a toast is shown. The center menu is still set up.
			if(!mEffect.getFaceDetected()) {
				QuramUtil.showToast(mContext, R.string.failed_to_apply_the_effect);
	        }
			centerMenu = null;
			setBeautyFaceCenterMenu(1828);
			break;
		case R.string.airbrush_face:
			bottomSubMenuPortraitAction(1795, 1792);
			break;
		case R.string.face_brightness:
			bottomSubMenuPortraitAction(1794, 1792);
			break;
		case R.string.out_of_focus:
			bottomSubMenuPortraitAction(1796, 1792);
			break;
			
		case R.string.face_reshaping:
			if(!mEffect.getFaceDetected()) {
				QuramUtil.showToast(mContext, R.string.failed_to_apply_the_effect);
	        }
			centerMenu = null;
			setBeautyFaceCenterMenu(1841);
			break;
		}

	}

	private void cropTouch(View v) {
		// setCropButtonState reads mAction. The highlight matches the tapped button only if
		// bottomSubMenuCropAction has already updated mAction.
		this.initBottomButtonSelected();
		switch (v.getId()) {
		case R.id.j_bottom_submenu_crop_free:
			bottomSubMenuCropAction(2339, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_onebyone:
			bottomSubMenuCropAction(2355, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_threebyfour:
			bottomSubMenuCropAction(2371, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_sixteenbynine:
			bottomSubMenuCropAction(2387, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_crop_lasso:
			bottomSubMenuCropAction(2323, false);
			this.setCropButtonState();
			break;
		case R.id.j_bottom_submenu_btn_back:
			bottomSubMenuBackAction();
			break;
		}
	}
	
	/**
	 * Maps the current crop action to its button index. An unknown action leaves every button
	 * unselected. Index 5 (lasso) needs at least six buttons in the list.
	 */
	private void setCropButtonState() {
		int buttonNum = -1;
		
		switch (mAction) {
		case 2323:
			buttonNum = CROP_LASSO;
			break;
		case 2339:
			buttonNum = CROP_FREE_BUTTON;
			break;
		case 2355:
			buttonNum = CROP_ONEBYONE_BUTTON;
			break;
		// 2371 selects the CROP_FOURBYTHREE_BUTTON slot, matching the threebyfour button in
		// cropTouch.
		case 2371:
			buttonNum = CROP_FOURBYTHREE_BUTTON;
			break;
		case 2387:
			buttonNum = CROP_SIXTEENBYNINE_BUTTON;
			break;
		}
		
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
		if(buttonNum != -1)
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(buttonNum)).setSelected(true);
	}
	
	private void initBottomButtonSelected(){
		for(int i=0;i<mBottomCustomMenu.getBottomBtnList().size();i++){
			((LinearLayout)mBottomCustomMenu.getBottomBtnList().get(i)).setSelected(false);
		}
	}

	/**
	 * The crop actions and 2419 rebuild the workspace layout, but only once a Builder exists. The
	 * undo/redo listener is rebound for every mode.
	 */
	public void resetUndoRedoListener(int mode) {
		switch (mode) {
		case 2323:
		case 2339:
		case 2355:
		case 2371:
		case 2387:
		case 2419:
			if(mBuilder != null)
				this.mBuilder.initWorkSpaceLayout();
			break;

		default:
			break;
		}
		mCustomBarClass.setUndoRedoListener(mHistoryManager);
	}

	@Override
	public void onFirstRenderFinished() {
		// sendEmptyMessage queues message 0, so splash removal runs later on the handler's looper,
		// not inside the render callback.
		mRemoveSplashHandler.sendEmptyMessage(0);
	}

	public void setDrawScale(float value) {
		this.drawScale = value;
	}

	public void setTransX(int value) {
		this.drawTransX = value;
	}

	public void setTransY(int value) {
		drawTransY = value;
	}

	public float getDrawScale() {
		return this.drawScale;
	}

	public int getTransX() {
		return this.drawTransX;
	}

	public int getTransY() {
		return this.drawTransY;
	}

	public void setApplyCancel(boolean value) {
		this.mApplyCancel = value;
	}

	public boolean isApplyCancel() {
		return this.mApplyCancel;
	}

	public void setShowPrevious() {
		// Nothing happens unless the custom bar, effect and image info all exist.
		if (mCustomBarClass != null && mEffect != null && mImageInfo != null) {
			mCustomBarClass
					.setShowPrevious(mAction, mEffect
							.getOriginalImageViewTouchListener(), mImageInfo
							.isPortrait());
		}
	}
	
	public void clearPressedState() {
		// mCancel and the custom bar must already be set. Only these three buttons lose their
		// pressed state.
		if(mCancel.isPressed())
			mCancel.setPressed(false);
		if(mCustomBarClass.getHome().isPressed())
			mCustomBarClass.getHome().setPressed(false);
		if(mCustomBarClass.getSave().isPressed())
			mCustomBarClass.getSave().setPressed(false);
	}
	
	public class Builder {
		private Context context;
		ViewGroup extraMenuLayout = null;
		ViewGroup extraLayout = null;
		ViewGroup mMultigridViewLayout = null;
		LinearLayout current_layout;
		private View.OnClickListener mOkCancelListener;
		private int[] viewList = null;

		/**
		 * The inflater belongs to WorkSpace and is created only once, so later Builders reuse the
		 * first one.
		 */
		public Builder(Context context) {
			this.context = context;
			
			if (mInflater == null) {
				mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}
		
		public ViewGroup getExtraMenuLayout() {
			return extraMenuLayout;
		}

		public void setMenuListener(View.OnClickListener listener) {
		}
		
		public void setOkCancelListener(View.OnClickListener listener) {
			this.mOkCancelListener = listener;
		}
		
		public View.OnClickListener getOkCancelListener() {
			return mOkCancelListener;
		}
		
		public void setProgress(int progress) {
		}
	}
}
