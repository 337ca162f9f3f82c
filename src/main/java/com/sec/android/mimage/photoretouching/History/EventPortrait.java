/*
 * Restores a portrait-editing state recorded as a mode, a sub mode, one step and four feature
 * steps. Undo and redo first set click-OK. When the global Mode differs from the recorded one,
 * they tear down brush work and switch modes. They then build a new AdjustView as the center menu,
 * push the recorded steps into the EffectController and highlight the mode's bottom menu button.
 * Switching into 1857 or 1858 reinitialises the effect under 1858 and builds no AdjustView.
 */
package com.sec.android.mimage.photoretouching.History;

import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.AdjustView;
import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.util.ModeUtils;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class EventPortrait extends EditEvent{
	private int mMode = 0;
	/**
	 * Read only when mMode is 1828 or 1841; stays 0 unless setSubMode is called.
	 */
	private int mSubMode = 0;
	/**
	 * Step applied for every mode other than 1828 and 1841, both to the controller and to the
	 * seekbar.
	 */
	private int mStep = 0;
	/**
	 * The four feature steps default to 10 and are used only for mode 1828. All four go to the
	 * controller, but only the one picked by the sub mode is applied.
	 */
	private int mStepEye = 10;
	private int mStepNose = 10;
	private int mStepMouth = 10;
	private int mStepShape = 10;
	
	public EventPortrait(int mode, int curStep) {
		mMode = mode;
		mStep = curStep;
	}
	
	public void setSubMode(int mode) {
		mSubMode = mode;
	}
	
	public void setStep(int eye, int nose, int mouth, int shape) {
		mStepEye = eye;
		mStepNose = nose;
		mStepMouth = mouth;
		mStepShape = shape;
	}

    public void undo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
    		JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu();
    		
    		AdjustView centerMenu = null;
			// Mode 1792 turns click-OK off; every other mode turns it on.
			if (mMode == 1792) {
				ws.setClickOK(false);
			} else {
				ws.setClickOK(true);
			}
			
			// When the global Mode already equals mMode, the else branch only rebuilds the center
			// menu; otherwise the workspace switches mode.
			if (mMode != Mode.get()) {
				// Both 1857 and 1858 restore into mode 1858. The face-detected flag is read before
				// EffectCancel and written back after initEffect, so its value survives those
				// calls.
				if (mMode == 1857 || mMode == 1858) {
					boolean isFaceDetected = ws.get_mEffect().getFaceDetected();
					
					ws.EffectCancel();
					Mode.set(1858);
					ws.setMatrixForEraserSetting();
					ws.initEffect(null);
					ws.get_mEffect().setFaceDetected(isFaceDetected);
				} else {
					// Before leaving modes 1857, 1858, 1829 or 1793, the controller runs action 2,
					// its brush is destroyed, drawing stops and the brush fill settings are reset.
					if (Mode.get() == 1857 || Mode.get() == 1858 || Mode.get() == 1829 || Mode.get() == 1793) {
						ws.getEffectController().run(2);
						ws.getEffectController().destroyBrush();
						ws.stopDraw();
						ws.getBrush().resetFillSettingMode();
					}
					if (mMode == 1792) {
						// Mode 1792 clears the selected bottom menu button.
						mBottomCustomMenu.setSelectedBtn(null);
					}
					// ws.mAction is set here because the AdjustView below is built from it.
					Mode.set(mMode);
					ws.mAction = mMode;
					
					// An animation still running on the old AdjustView is stopped, except when the
					// target mode is 1841.
					if (mMode != 1841
							&& ws.getCenterMenu() instanceof AdjustView) {
						AdjustView aView = (AdjustView)ws.getCenterMenu();
						if (aView.isAniRunning()) {
							aView.stopAnimation();
						}
					}
					
					if (mMode == 1829 || mMode == 1793) {
						QuramUtil.showToast(ws.getContext(), R.string.introduction_red_eye_removal);
					}
					
					// The AdjustView takes the sub mode only for mode 1828 with sub mode 1873 to
					// 1876. For example, mode 1828 with sub 1874 builds it with 1874, while sub 0
					// builds it with 1828.
					if (mMode != 1828)
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
					else {
						if ((mSubMode == 1873)
								|| (mSubMode == 1874)
								|| (mSubMode == 1875)
								|| (mSubMode == 1876))
							centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mSubMode);
						else
							centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
					}
					
					// The controller and the workspace both get the new view. The bottom control
					// layout is emptied before adding it, so it holds only this center menu.
					ws.getEffectController().setAdjustView(centerMenu);
					ws.setCenterMenu(centerMenu);
					ws.getBuilder().initWorkSpaceLayout();
					LinearLayout l = (LinearLayout)ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
					l.removeAllViewsInLayout();
					l.addView(centerMenu);
					
					// Mode 1841 holds the center menu, and so does mode 1828 without a listed sub
					// mode. Mode 1828 with sub mode 1873 to 1876 forces the menu visible instead.
					if (mMode == 1841) {
						ws.holdCenterMenu();
					} else if (mMode == 1828) {
						if ((mSubMode == 1873)
								|| (mSubMode == 1874)
								|| (mSubMode == 1875)
								|| (mSubMode == 1876)) {
							if(centerMenu.getVisibility() != View.VISIBLE) centerMenu.setVisibility(View.VISIBLE);
						} else {
							ws.holdCenterMenu();
						}
					}
					ws.getViewGroup().invalidate();
					
					// The action is set before run(0), so the controller runs with the restored
					// mode.
					ws.getEffectController().setAction(ws.mAction);
					ws.getEffectController().run(0);
					ws.getView().invalidate();
				}
			} else {
				// Same mode as now: there is no mode switch and no run(0); only a fresh AdjustView
				// replaces the center menu.
				if (mMode == 1828) {
					if ((mSubMode == 1873)
							|| (mSubMode == 1874)
							|| (mSubMode == 1875)
							|| (mSubMode == 1876))
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mSubMode);
					else
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
				} else {
					centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
				}
				
				ws.getEffectController().setAdjustView(centerMenu);
				ws.setCenterMenu(centerMenu);
				ws.getBuilder().initWorkSpaceLayout();
				LinearLayout l = (LinearLayout)ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
				l.removeAllViewsInLayout();
				l.addView(centerMenu);
				
				if (mMode == 1841) {
					ws.holdCenterMenu();
				} else if (mMode == 1828) {
					if ((mSubMode == 1873)
							|| (mSubMode == 1874)
							|| (mSubMode == 1875)
							|| (mSubMode == 1876)) {
						if(centerMenu.getVisibility() != View.VISIBLE) centerMenu.setVisibility(View.VISIBLE);
					} else {
						ws.holdCenterMenu();
					}
				}
				ws.getViewGroup().invalidate();
			}
			EffectController ec = ws.getEffectController();
			switch (mMode) {
			// centerMenu is never null for mode 1828, because this mode always goes through a
			// branch that builds an AdjustView.
			case 1828:
				ec.setStepEye(mStepEye);
				ec.setStepNose(mStepNose);
				ec.setStepMouth(mStepMouth);
				ec.setStepShape(mStepShape);
				ec.setFaceBeautyRestart(true);
				// The sub mode is set globally before change_step. A sub mode outside 1873 to 1876
				// stores the four steps but applies none.
				Mode.setSub(mSubMode);
				switch (mSubMode) {
				case 1873:
					ec.change_step(mStepEye);
					centerMenu.setSeekbarProgress(mStepEye);
					break;
				case 1874:
					ec.change_step(mStepNose);
					centerMenu.setSeekbarProgress(mStepNose);
					break;
				case 1875:
					ec.change_step(mStepMouth);
					centerMenu.setSeekbarProgress(mStepMouth);
					break;
				case 1876:
					ec.change_step(mStepShape);
					centerMenu.setSeekbarProgress(mStepShape);
					break;
				default:
					break;
				}
				break;
			// Sub modes 1889, 1890, 1891 and 1892 map to types 0 to 3, and any other maps to -1,
			// which is passed to change_step.
			case 1841:
				ec.setFaceBeautyRestart(true);
				Mode.setSub(mSubMode);
				int type = 0;
				switch (mSubMode) {
				case 1889:
					type = 0;
					break;
				case 1890:
					type = 1;
					break;
				case 1891:
					type = 2;
					break;
				case 1892:
					type = 3;
					break;
				default:
					type = -1;
					break;
				}
				ec.change_step(type);
				break;
			// Other modes use the controller's AdjustView rather than centerMenu, because
			// switching into 1857 or 1858 builds no new view; the null check covers a controller
			// that has none.
			default:
				ec.change_step(mStep);
				if (ec.getAdjustView() != null)
					ec.getAdjustView().setSeekbarProgress(mStep);
				break;
			}
			
			// effectModeToBtnId finds the mode's button. If found, it is selected and scrolled
			// into view; otherwise the selection is cleared.
			if (mBottomCustomMenu!=null) {
				View v = mBottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
				if(v != null){
					mBottomCustomMenu.setSelected(v);
					mBottomCustomMenu.scrollViewTo(v);
				}else{
					mBottomCustomMenu.setSelected(false);
				}
			}
    	}
    }
    
    /**
     * Mirrors undo with these differences. Switching into 1857 or 1858 calls portrait_init and
     * setFillSettingMode instead of carrying the face flag. Leaving 1841 also tears down the
     * brush. No animation is stopped, 1792 does not clear the button, and mode 1841 calls
     * setUserImageFS.
     */
    public void redo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
    		JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu();
    		
    		AdjustView centerMenu = null;
			if (mMode == 1792) {
				ws.setClickOK(false);
			} else {
				ws.setClickOK(true);
			}
			
			if (mMode != Mode.get()) {
				// Unlike undo, the face-detected flag is not carried over; portrait_init runs and
				// the brush fill settings are set.
				if (mMode == 1857 || mMode == 1858) {
					ws.EffectCancel();
					Mode.set(1858);
					ws.setMatrixForEraserSetting();
					ws.initEffect(null);
					ws.get_mEffect().portrait_init();
					ws.getBrush().setFillSettingMode();
				} else {
					// Mode 1841 is in this teardown list too, and the fill settings are not reset
					// here.
					if (Mode.get() == 1857 || Mode.get() == 1858 || Mode.get() == 1829 || Mode.get() == 1793 || Mode.get() == 1841) {
						ws.getEffectController().run(2);
						ws.getEffectController().destroyBrush();
						ws.stopDraw();
					}
					Mode.set(mMode);
					ws.mAction = mMode;
					
					if (mMode == 1829 || mMode == 1793) {
						QuramUtil.showToast(ws.getContext(), R.string.introduction_red_eye_removal);
					}
					
					if (mMode != 1828)
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
					else {
						if ((mSubMode == 1873)
								|| (mSubMode == 1874)
								|| (mSubMode == 1875)
								|| (mSubMode == 1876))
							centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mSubMode);
						else
							centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
					}
					
					ws.getEffectController().setAdjustView(centerMenu);
					ws.setCenterMenu(centerMenu);
					ws.getBuilder().initWorkSpaceLayout();
					LinearLayout l = (LinearLayout)ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
					l.removeAllViewsInLayout();
					l.addView(centerMenu);
					
					if (mMode == 1841) {
						ws.holdCenterMenu();
					} else if (mMode == 1828) {
						if ((mSubMode == 1873)
								|| (mSubMode == 1874)
								|| (mSubMode == 1875)
								|| (mSubMode == 1876)) {
							if(centerMenu.getVisibility() != View.VISIBLE) centerMenu.setVisibility(View.VISIBLE);
						} else {
							ws.holdCenterMenu();
						}
					}
					
					ws.getEffectController().setAction(ws.mAction);
					ws.getEffectController().run(0);
					ws.getView().invalidate();
				}
			} else {
				if (mMode == 1828) {
					if ((mSubMode == 1873)
							|| (mSubMode == 1874)
							|| (mSubMode == 1875)
							|| (mSubMode == 1876))
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mSubMode);
					else
						centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
				} else {
					centerMenu = new AdjustView(ws.getContext(), ws.getEffectController(), ws.mAction, ws, mMode);
				}
				
				ws.getEffectController().setAdjustView(centerMenu);
				ws.setCenterMenu(centerMenu);
				ws.getBuilder().initWorkSpaceLayout();
				LinearLayout l = (LinearLayout)ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
				l.removeAllViewsInLayout();
				l.addView(centerMenu);
				
				if (mMode == 1841) {
					ws.holdCenterMenu();
				} else if (mMode == 1828) {
					if ((mSubMode == 1873)
							|| (mSubMode == 1874)
							|| (mSubMode == 1875)
							|| (mSubMode == 1876)) {
						if(centerMenu.getVisibility() != View.VISIBLE) centerMenu.setVisibility(View.VISIBLE);
					} else {
						ws.holdCenterMenu();
					}
				}
				ws.getViewGroup().invalidate();
			}
			
			EffectController ec = ws.getEffectController();
			switch (mMode) {
			case 1828:
				ec.setStepEye(mStepEye);
				ec.setStepNose(mStepNose);
				ec.setStepMouth(mStepMouth);
				ec.setStepShape(mStepShape);
				ec.setFaceBeautyRestart(true);
				Mode.setSub(mSubMode);
				switch (mSubMode) {
				case 1873:
					ec.change_step(mStepEye);
					centerMenu.setSeekbarProgress(mStepEye);
					break;
				case 1874:
					ec.change_step(mStepNose);
					centerMenu.setSeekbarProgress(mStepNose);
					break;
				case 1875:
					ec.change_step(mStepMouth);
					centerMenu.setSeekbarProgress(mStepMouth);
					break;
				case 1876:
					ec.change_step(mStepShape);
					centerMenu.setSeekbarProgress(mStepShape);
					break;
				default:
					break;
				}
				break;
			case 1841:
				ec.setFaceBeautyRestart(true);
				Mode.setSub(mSubMode);
				int type = 0;
				// Sub modes 1889 to 1892 give types 0 to 3; any other leaves type at 0.
				switch (mSubMode) {
				case 1889:
					type = 0;
					break;
				case 1890:
					type = 1;
					break;
				case 1891:
					type = 2;
					break;
				case 1892:
					type = 3;
					break;
				}
				ec.setUserImageFS();
				ec.change_step(type);
				break;
			default:
				ec.change_step(mStep);
				if (ec.getAdjustView() != null)
					ec.getAdjustView().setSeekbarProgress(mStep);
				break;
			}
			
			View v = mBottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
			if(v != null){
				mBottomCustomMenu.setSelected(v);
				mBottomCustomMenu.scrollViewTo(v);
			}else{
				mBottomCustomMenu.setSelected(false);
			}
    	}
    }

	
}
