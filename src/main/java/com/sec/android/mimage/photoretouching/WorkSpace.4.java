package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.sec.clipboard.ClipboardExManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.sgicopyandpaste.main.SGICopyAndPasteCallback;
import com.sec.android.mimage.photoretouching.History.EventColour;
import com.sec.android.mimage.photoretouching.History.EventEffect;
import com.sec.android.mimage.photoretouching.History.EventFrame;
import com.sec.android.mimage.photoretouching.History.EventPortrait;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.PixelizePoint;
import com.sec.android.mimage.photoretouching.common.BottomButtonListener;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.CustomBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.Brush;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomBeautyFaceCenterMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuType;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.ArrayList;

public class WorkSpace implements IAdjustViewListener,
		SGICopyAndPasteCallback 
{
	private static int[] $SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuType;

	private MaskManager mMask;
	private WorkspaceView mView;

	private Brush mBrush;
	private ImageInfo mImageInfo = null;
	private CopyImageInfo mCopyInfo = null;

	private EffectController mEffect;
	private ViewGroup centerMenu;
	private Rect mVisibleRect;

	private boolean fillSettingMode = false;

	public int mPrevAction;

	private View mViewGroup;
	private ViewGroup mFrameMenu;
	LinearLayout btn_resize_back;
	LinearLayout btn_resize25;
	LinearLayout btn_resize50;
	LinearLayout btn_resize75;
	LinearLayout btn_resize100;

	public LayoutInflater mInflater = null;
	final Handler handler = new Handler();
	private boolean handlerState = false;
	private boolean mSpothealingFirst = true;

	private CustomBar mCustomBarClass = null;

	ClipboardExManager mClipEx;
	IClipboardDataPasteEventImpl mClipPaste;

	public int mAction;
	private ArrayList<PixelizePoint> mPixelizePath = null;

	private MultigridController mMultigridControl = null;

	// Bottom Submenu ///////////////////////////////
	public View mPressedBottomButton = null;
	/////////////////////////////////////////////////

	private JBottomCustomMenu mBottomCustomMenu = null;

	private boolean mEffectEditUndo = false;
	private boolean mEffectEditRedo = false;
	private HistoryManager mHistoryManager = null;

	private boolean mApplyCancel = false;

	// Context
	private Context mContext = null;

	// WorkSpace Builder
	private Builder mBuilder = null;

	// initEffect mode
	private boolean mDoingInitByConfig = false;

	private void bottomSubMenuColorAction(int effect) {
		Mode.set(effect);
		mAction = effect;

		if (mEffect == null) {
			mEffect = new EffectController(mImageInfo, mMask, mAction);
		}

		// The controller drops its old AdjustView before the new one, built around that same
		// controller, is attached.
		mEffect.setAdjustView(null);
		centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
		mEffect.setAdjustView((AdjustView) centerMenu);
		LinearLayout l = (LinearLayout) mViewGroup
				.findViewById(R.id.workspace_bottom_control_layout);
		l.removeAllViewsInLayout();
		l.addView(centerMenu);

		mCustomBarClass.setShowPrevious(mAction, mEffect
				.getOriginalImageViewTouchListener(), mImageInfo.isPortrait());

		mEffect.setAction(mAction);
		mEffect.run(0);
		mView.invalidate();
		if (centerMenu != null) {
			((AdjustView) centerMenu).SettingInitValue();
		}

		// mode 261 keeps separate red, green and blue steps
		if (effect == 261) {
			mHistoryManager.saveHistory(new EventColour(effect, mEffect
					.getStep_r(), mEffect.getStep_g(), mEffect.getStep_b()));
		} else {
			// Every other mode stores a single step, with zero in the green and blue slots.
			mHistoryManager.saveHistory(new EventColour(effect, mEffect
					.getStep(), 0, 0));
		}

		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
	}

	/**
	 * A frame change always leaves undo enabled and redo disabled, since a new history entry has
	 * just been saved.
	 */
	private void bottomSubMenuFrameAction(JBottomMenuFrameSubmenuType frameType) {
		Mode.set(769);
		mAction = 769;

		if (mEffect == null) {
			mEffect = new EffectController(mImageInfo, mMask, mAction);
		}

		mEffect.setFrameType(frameType);
		mView.invalidate();

		mHistoryManager.saveHistory(new EventFrame(Mode.get(), frameType));

		mCustomBarClass.setUndoEnable(true);
		mCustomBarClass.setRedoEnable(false);
		mCustomBarClass.setSaveEnable(true);
	}

	public void setBottomMenuEnable(boolean isEnable) {
		mBottomCustomMenu.setEnableBtns(isEnable);
	}

	private void setBottomSubMenuBtns(JBottomMenuType menuType) {
		boolean isBottomCustomMenu = true;

		if (mBottomCustomMenu == null) {
			isBottomCustomMenu = false;
			mBottomCustomMenu = new JBottomCustomMenu(mContext, menuType,
					mViewGroup, mCustomBarClass);
		}

		// The case labels are the values the lookup table gives for each menu type's ordinal, not
		// the ordinals themselves, so they follow the table's order rather than the enum's.
		switch ($SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuType()[menuType.ordinal()]) {
		case 2:
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		case 3:
			mBottomCustomMenu.setImageThumbnails(mImageInfo);

			// isBottomCustomMenu is false only when the menu was created just above, so for this
			// type an existing menu keeps its earlier touch listener.
			if (!isBottomCustomMenu) {
				mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			}

			// This case reads mEffect without a null check, so an effect controller must already
			// exist.
			if (mEffect.getIsCropAutoReframe()) {
				((LinearLayout) mBottomCustomMenu.getBottomBtnList().get(0))
						.setSelected(true);
			}
			break;
		case 4:
			mImageInfo.setThumbnail(mEffect, mAction);

			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		case 5:
			mEffect.setView(mView);
			mImageInfo.setThumbnail(mEffect, mAction);

			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			mBottomCustomMenu.setFlingUpDownListener(mEffectFlingUpDownListener);
			break;
		case 6:
			if (!mEffect.isSpotHealingWorking()) {
				mImageInfo.setThumbnail(mEffect, mAction);

				mBottomCustomMenu.setImageThumbnails(mImageInfo);
				mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			}
			break;
		case 7:
			mBottomCustomMenu.setImageThumbnails(mImageInfo);
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		case 8:
			mBottomCustomMenu.setTouchListener(getTouchInterface(Mode.get()));
			break;
		default:
			break;
		}
	}

	public void setEffectTouchEvent(MotionEvent ev) {
		if (mBottomCustomMenu != null) {
			mBottomCustomMenu.onEffectTouch(ev);
		}
	}

	interface SubMenuPortraitActionCallback {
		void initEffectPortrait(MaskManager mask, ImageInfo imageinfo);
	}

	private SubMenuPortraitActionCallback mSubMenuPortraitActionCallback = null;

	public void setSubMenuPortraitActionCallback(
			SubMenuPortraitActionCallback pSubMenuPortraitActionCallback) {
		mSubMenuPortraitActionCallback = pSubMenuPortraitActionCallback;
	}

	public SubMenuPortraitActionCallback getSubMenuPortraitActionCallback() {
		return mSubMenuPortraitActionCallback;
	}

	private void bottomSubMenuPortraitAction(int effect, int host) {
		// In this branch Mode becomes 1858 before the eraser matrix, brush and initEffect calls
		// run. mEffect is used without a null check, so it must already exist.
		if (effect == 1857) {
			if (mSubMenuPortraitActionCallback != null) {
				mSubMenuPortraitActionCallback.initEffectPortrait(mMask,
						mImageInfo);
			}
			mEffect.destroyBrush();
			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			mView.invalidate();
			mBrush.setFillSettingMode();
			mImageInfo.setMainFlag(false);
			Mode.set(1858);

			setMatrixForEraserSetting();
			setBrush(getBrush());
			initEffect(((PhotoRetouching) mContext).getHandler());
		} else {
			mEffect.destroyBrush();
			Mode.set(effect);
			Mode.setSub(host);
			mAction = effect;
			if (mSubMenuPortraitActionCallback != null) {
				mSubMenuPortraitActionCallback.initEffectPortrait(mMask,
						mImageInfo);
			}

			if (effect == 1793) {
				QuramUtil.showToast(mContext,
						R.string.introduction_red_eye_removal);
			}

			if (mEffect == null) {
				mEffect = new EffectController(mImageInfo, mMask, mAction);
			}
			// 1841 keeps the current centerMenu, whatever its type, and it also skips
			// SettingInitValue further down.
			if (effect != 1841) {
				if (centerMenu instanceof AdjustView) {
					if (((AdjustView) centerMenu).isAniRunning()) {
						((AdjustView) centerMenu).stopAnimation();
					}
					((AdjustView) centerMenu).setVisibility(View.GONE);
				}

				centerMenu = null;
				centerMenu = new AdjustView(mContext, mEffect, mAction, this,
						host);
				mEffect.setAdjustView((AdjustView) centerMenu);
			}
			// Hosts 1873 to 1876 keep the current workspace layout instead of rebuilding it.
			if (host != 1873 && host != 1874 && host != 1875 && host != 1876) {
				mBuilder.initWorkSpaceLayout();
			}

			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);

			// Drawables are unbound before the views are removed from the bottom layout.
			QuramUtil.unbindDrawables(l);
			l.removeAllViewsInLayout();
			if (centerMenu != null) {
				l.addView(centerMenu);
			}
			mViewGroup.invalidate();
			mEffect.setAction(mAction);
			mEffect.run(0);
			mView.invalidate();
			if (centerMenu != null && effect != 1841) {
				((AdjustView) centerMenu).SettingInitValue();
			}
		}

		// History is saved on both branches, using the step values the controller holds after
		// run(0) or initEffect.
		EventPortrait ep = new EventPortrait(effect, mEffect.getStep());
		ep.setSubMode(Mode.getSub());
		ep.setStep(mEffect.getStepEye(), mEffect.getStepNose(), mEffect
				.getStepMouth(), mEffect.getStepShape());
		mHistoryManager.saveHistory(ep);

		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
		mPrevAction = mAction;
	}

	private void setBeautyFaceCenterMenu(int resId) {
		Mode.set(resId);
		// bottomSubMenuPortraitAction replaces centerMenu with a new AdjustView unless resId is
		// 1841 or 1857. Only then can an existing beauty face menu survive to be toggled below.
		bottomSubMenuPortraitAction(resId, resId);

		if (centerMenu != null
				&& centerMenu instanceof JBottomBeautyFaceCenterMenu) {
			if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
				JBottomBeautyFaceCenterMenu menu = ((JBottomBeautyFaceCenterMenu) centerMenu);
				if (menu.isShown()) {
					menu.hide();
				} else {
					menu.show();
				}
			}
		} else {
			centerMenu = null;
			centerMenu = new JBottomBeautyFaceCenterMenu(mContext, resId,
					mEffect.getFaceDetected());
			((JBottomBeautyFaceCenterMenu) centerMenu)
					.setListener(mJBottomBeautyFaceCenterMenuClickListener);
			centerMenu.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			LinearLayout l = (LinearLayout) mViewGroup
					.findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			l.addView(centerMenu);
		}

		if (mSubMenuPortraitActionCallback != null) {
			mSubMenuPortraitActionCallback.initEffectPortrait(mMask, mImageInfo);
		}
	}

	private void bottomSubMenuEffectAction(int effect) {
		// Each entry into 567 starts with a new, empty path, and any earlier path is cleared
		// first.
		if (effect == 567 && mPixelizePath != null) {
			mPixelizePath.clear();
			mPixelizePath = null;
		}

		if (effect == 567) {
			mPixelizePath = new ArrayList<PixelizePoint>();
		}

		switch (effect) {
		case 566:
			QuramUtil.showToast(mContext, R.string.alert_dialog_mirror);
			break;
		case 564:
		case 567:
			QuramUtil.showToast(mContext, R.string.alert_dialog_drag_effect);
			break;
		default:
			break;
		}

		Mode.set(effect);
		mAction = effect;

		// EffectCancel sets mEffect to null, so pixelize and the other effects always get a fresh
		// controller. The color and frame actions reuse an existing one.
		EffectCancel();

		mEffect = new EffectController(mImageInfo, mMask, mAction);
		mEffect.setWorkspace(this);
		mEffect.setView(mView);

		// An existing centerMenu is reused and cast to AdjustView next, so it must be an
		// AdjustView at this point.
		if (centerMenu == null) {
			centerMenu = new AdjustView(mContext, mEffect, mAction, this, mAction);
		}

		mEffect.setAdjustView((AdjustView) centerMenu);

		mBuilder.initWorkSpaceLayout();
		mEffect.setAction(mAction);
		mEffect.run(0);
		mView.invalidate();

		EventEffect ee = new EventEffect(effect, mEffect.getStep());
		mHistoryManager.saveHistory(ee);
		mCustomBarClass.setUndoRedoListener(mHistoryManager);
		mCustomBarClass.setSaveEnable(true);
	}

	public void holdCenterMenu() {
		if (centerMenu != null) {
			// Outside 1828 and 1841, centerMenu must be an AdjustView. Its visibility flips
			// between VISIBLE and INVISIBLE, and any pending auto-hide is stopped.
			if (Mode.get() != 1828 && Mode.get() != 1841
					&& !(centerMenu instanceof JBottomBeautyFaceCenterMenu)) {
				if (centerMenu.getVisibility() != View.VISIBLE) {
					centerMenu.setVisibility(View.VISIBLE);
				} else {
					centerMenu.setVisibility(View.INVISIBLE);
				}
				((AdjustView) centerMenu).killHidingThread();
			} else if (centerMenu != null
					&& (Mode.get() == 1828 || Mode.get() == 1841)) {
				// In 1828 and 1841 an existing beauty face menu is toggled. Any other view is
				// replaced by a new beauty face menu that fills the bottom layout.
				if (centerMenu instanceof JBottomBeautyFaceCenterMenu) {
					JBottomBeautyFaceCenterMenu menu = ((JBottomBeautyFaceCenterMenu) centerMenu);
					if (!menu.isShown()) {
						menu.show();
					} else {
						menu.hide();
					}
				} else {
					centerMenu = new JBottomBeautyFaceCenterMenu(mContext,
							Mode.get(), mEffect.getFaceDetected());
					((JBottomBeautyFaceCenterMenu) centerMenu)
							.setListener(mJBottomBeautyFaceCenterMenuClickListener);
					centerMenu.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
					LinearLayout l = (LinearLayout) mViewGroup
							.findViewById(R.id.workspace_bottom_control_layout);
					l.removeAllViewsInLayout();
					l.addView(centerMenu);
				}
			}
		}
	}

	public void startHidingCenterMenu() {
		// Auto-hide runs only for an AdjustView that is currently visible.
		if (centerMenu != null
				&& !(centerMenu instanceof JBottomBeautyFaceCenterMenu)
				&& centerMenu.getVisibility() == View.VISIBLE) {
			((AdjustView) centerMenu).startHidingThread();
		}
	}

	private void setResizeLayout(BottomButtonListener.TouchInterface touch) {
		ViewGroup RotateMenu = (ViewGroup) mInflater.inflate(
				R.layout.resize_bottom, null);
		// One BottomButtonListener serves all five resize buttons. mPressedBottomButton is reset
		// so no button from the previous menu stays pressed.
		mFrameMenu = RotateMenu;
		mPressedBottomButton = null;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Constants.getBottomViewWidth(mImageInfo.isPortrait()),
				Constants.getBottomViewHeight());
		mFrameMenu.setLayoutParams(lp);

		BottomButtonListener mTouchListener = new BottomButtonListener(touch,
				mCustomBarClass);

		btn_resize_back = (LinearLayout) RotateMenu
				.findViewById(R.id.back_to_edit_resize);
		btn_resize_back.setOnTouchListener(mTouchListener);
		btn_resize25 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize25);
		btn_resize25.setOnTouchListener(mTouchListener);
		btn_resize50 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize50);
		btn_resize50.setOnTouchListener(mTouchListener);
		btn_resize75 = (LinearLayout) RotateMenu.findViewById(R.id.bt_resize75);
		btn_resize75.setOnTouchListener(mTouchListener);
		btn_resize100 = (LinearLayout) RotateMenu
				.findViewById(R.id.bt_resize100);
		btn_resize100.setOnTouchListener(mTouchListener);
	}

	public boolean getDoingInitByConfig() {
		return mDoingInitByConfig;
	}

	public void setDoingInitByConfig(boolean doingInit) {
		mDoingInitByConfig = doingInit;
	}

	public void setEraseSetting() {
		// setMode runs while 1857 is the requested mode, and then the global mode and mAction are
		// overwritten with 1858.
		if (Mode.get() == 1857 || Mode.get() == 1858) {
			setMode(1857);
			Mode.set(1858);
			mAction = 1858;
		}

		if (mMask != null) {
			// The object selection held in the mask buffer is reset before the redraw loop starts.
			Util.reset_objectsel(mMask.getBuff(), mMask.getWidth(), mMask
					.getHeight());
		}

		// handlerState is cleared just before the check, so every call posts a new redraw loop.
		handlerState = false;
		fillSettingMode = true;
		if (handlerState == false) {
			handlerState = true;
			// redraw every 30 ms while the fill setting mode is on
			if (handler != null)
				handler.post(new Runnable() {
					public void run() {
						// The loop ends only through fillSettingMode. Once stopDraw or cancel
						// clears it, the next tick draws nothing and posts nothing more.
						if (fillSettingMode) {
							draw();
							handler.postDelayed(this, 30);
						}
					}
				});
		}
		// EffectCancel sets this back to true.
		mSpothealingFirst = false;
	}

	public void stopDraw() {
		fillSettingMode = false;
	}

	public void startEraser() {
		Rect objROI = mMask.getObjroi();
		// The ROI bounds are inclusive, hence the +1: left 10 and right 19 give a width of 10. An
		// empty ROI stored as right = left - 1 gives 0 and skips the eraser.
		int object_width = objROI.right - objROI.left + 1;
		int object_height = objROI.bottom - objROI.top + 1;

		if (object_width > 0 && object_height > 0) {
			int type = 1857;
			Mode.set(type);

			mMask.brushCurrX = 0;
			mMask.brushCurrY = 0;

			initEffect(((PhotoRetouching) mContext).getHandler(), false);
		}
	}

	public EffectController get_mEffect() {
		return mEffect;
	}

	/**
	 * clear destroys the view and clears and drops the history manager. cancel only drops the view
	 * reference and keeps the history manager.
	 */
	public void clear() {
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}

		if (mEffect != null) {
			mEffect.clear();
			mEffect.freeFS();
		}
		mEffect = null;
		mViewGroup = null;
		if (mView != null) {
			mView.Destroy();
		}
		mView = null;
		mVisibleRect = null;
		if (mCopyInfo != null) {
			mCopyInfo.Destroy();
		}
		mCopyInfo = null;
		mBuilder = null;
		mEffectEditRedo = false;
		mEffectEditUndo = false;

		if (mHistoryManager != null) {
			mHistoryManager.clear();
			mHistoryManager = null;
		}
	}

	public void EffectCancel() {
		mSpothealingFirst = true;
		if (mEffect != null) {
			mEffect.cancel();
		}
		mEffect = null;
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}
		if (mMultigridControl != null)
			mMultigridControl.destroy();
	}

	public void cancel() {
		if (mEffect != null) {
			mEffect.cancel();
			mEffect.freeFS();
		}

		// Only action 1793 records that an apply was cancelled.
		if (mAction == 1793) {
			mApplyCancel = true;
		}
		mEffect = null;
		mViewGroup = null;
		mView = null;
		mVisibleRect = null;

		if (mCopyInfo != null) {
			mCopyInfo.Destroy();
		}
		mCopyInfo = null;
		if (mClipEx != null && mClipEx.isShowing()) {
			mClipEx.dismissUIDataDialog();
			mClipEx = null;
		}
		if (mClipPaste != null) {
			mClipPaste = null;
		}

		// The brush and crop-free bitmap are released only when the fill setting mode is active.
		if (fillSettingMode) {
			if (mBrush != null) {
				mBrush.setVisible(false);
				mBrush.resetFillSettingMode();
			}

			mImageInfo.destroyCropFreeBitmap();
		}
		fillSettingMode = false;
		handlerState = false;
		mBuilder = null;
		mEffectEditRedo = false;
		mEffectEditUndo = false;
		// mImageInfo is used without a null check, so it must be set before cancel is called.
		mImageInfo.resetSuppMatrix();
	}

	public void changeSubImage(Uri uri, Bitmap backbmp, Bitmap backbmp2) {
		mEffect.ReloadBackground(uri, backbmp, backbmp2);
	}

	public void setMatrixForFreeCrop() {
		mView.setMatrixForFreeCrop();
	}

	public void setMatrixForFreeCropInitByConfig() {
		mView.setMatrixForFreeCropIninByConfig();
	}

	public void setMatrixForEraserSetting() {
		if (mView != null) {
			mView.setMatrixForEraserSetting();
		}
	}

	/**
	 * The path is stored as a deep copy, so later changes to the caller's list or points do not
	 * reach it. A null argument leaves the path null.
	 */
	public void setPixelizePath(ArrayList<PixelizePoint> pixelizePath) {

		if (mPixelizePath != null) {
			mPixelizePath.clear();
			mPixelizePath = null;
		}
		mPixelizePath = clonePixelizePath(pixelizePath);
	}

	/**
	 * Each point is rebuilt from its x, y and radius. A null source gives null, not an empty list.
	 */
	private ArrayList<PixelizePoint> clonePixelizePath(
			ArrayList<PixelizePoint> src) {
		ArrayList<PixelizePoint> dstPathList = null;

		if (src != null) {
			dstPathList = new ArrayList<PixelizePoint>();
			for (PixelizePoint p : src) {
				dstPathList.add(new PixelizePoint(p.getX(), p.getY(), p
						.getRadius()));
			}
		}
		return dstPathList;
	}
}
