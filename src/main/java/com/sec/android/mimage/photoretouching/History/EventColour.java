/*
 * Restores a colour adjustment's mode and slider steps on undo and redo, which run the same
 * sequence. Each switches to the stored mode and re-initialises effects only when the mode
 * differs. It then builds a fresh AdjustView and installs it as the center menu, as the
 * controller's adjust view and as the only child of the bottom control layout. Finally it applies
 * the steps to the controller and seek bars, sets the OK state and highlights the mode's
 * bottom-menu button.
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

public class EventColour extends EditEvent{
	private int mMode = 0;
	/**
	 * Outside mode 261 only mStep1 is used. In mode 261, mStep2 and mStep3 supply the second and
	 * third channel steps.
	 */
	private int mStep1 = 0; 
	private int mStep2 = 0;
	private int mStep3 = 0;

	public EventColour(int mode, int step1, int step2, int step3) {
		mMode = mode;
		mStep1 = step1;
		mStep2 = step2;
		mStep3 = step3;
	}
	@Override
	public void undo(Object obj) {
		QuramUtil.LogD("Tracer, EventColour : undo : 01");
		if( obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu(); 

			if( mMode != Mode.get()) {
				Mode.set(mMode);
				ws.initEffect();
			}

			AdjustView centerMenu = new AdjustView(
					ws.getContext(), ws.getEffectController(), mMode, ws, mMode);
			ws.setCenterMenu(centerMenu);

			// The controller must point at the new view before the steps are applied, because the
			// seek bar updates below go through ec.getAdjustView().
			ws.getEffectController().setAdjustView(centerMenu);
			ws.getBuilder().initWorkSpaceLayout();

			LinearLayout l = (LinearLayout) ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
			// Clearing first keeps a single AdjustView in the layout across repeated undo and
			// redo.
			l.removeAllViewsInLayout();		  
			l.addView(centerMenu);

			EffectController ec = ws.getEffectController(); 
			// RGB adjustment keeps one step per channel
			if( mMode == 261) {
				// Channels 0, 1 and 2 take mStep1, mStep2 and mStep3 in that order.
				ec.change_step_RGB(0, mStep1);
				ec.change_step_RGB(1, mStep2);
				ec.change_step_RGB(2, mStep3);

				if( ec.getAdjustView() != null) {
					ec.getAdjustView().setSeekbarModeChangeRGB(mStep1, mStep2, mStep3);
				}
			} else {
				ec.change_step(mStep1);
				if( ec.getAdjustView() != null) {
					ec.getAdjustView().setSeekbarProgress(mStep1);
				}
			}

			if( mMode == 256) {
				ws.setClickOK(false);
			} else {
				ws.setClickOK(true);
				ws.setShowPrevious();
			}		

			if (mBottomCustomMenu != null) {
				// If the mode maps to no button, the menu selection is cleared instead of moved.
				View v = mBottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
				if (v != null) {
					mBottomCustomMenu.setSelected(v);
					mBottomCustomMenu.scrollViewTo(v);
				} else {
					mBottomCustomMenu.setSelected(false);
				}
					
			}
		}
	}
	@Override
	public void redo(Object obj) {
		QuramUtil.LogD("Tracer, EventColour : redo : 01");
		if( obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu(); 
			if( mMode != Mode.get()) {
				Mode.set(mMode);
				ws.initEffect();
			}
			
			AdjustView centerMenu = new AdjustView(
					ws.getContext(), ws.getEffectController(), mMode, ws, mMode);
			ws.setCenterMenu(centerMenu);

			ws.getEffectController().setAdjustView(centerMenu);
			ws.getBuilder().initWorkSpaceLayout();

			LinearLayout l = (LinearLayout) ws.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
			// As in undo, this keeps a single AdjustView in the bottom control layout.
			l.removeAllViewsInLayout();		  
			l.addView(centerMenu);

			EffectController ec = ws.getEffectController(); 
			// RGB adjustment keeps one step per channel
			if( mMode == 261) {
				ec.change_step_RGB(0, mStep1);
				ec.change_step_RGB(1, mStep2);
				ec.change_step_RGB(2, mStep3);

				if( ec.getAdjustView() != null) {
					ec.getAdjustView().setSeekbarModeChangeRGB(mStep1, mStep2, mStep3);
				}
			} else {
				ec.change_step(mStep1);
				if( ec.getAdjustView() != null) {
					ec.getAdjustView().setSeekbarProgress(mStep1);
				}
			}


			if( mMode == 256) {
				ws.setClickOK(false);
			} else {
				ws.setClickOK(true);
				ws.setShowPrevious();
			}
					
			if (mBottomCustomMenu != null) {
				View v = mBottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
				if (v != null) {
					mBottomCustomMenu.setSelected(v);
					mBottomCustomMenu.scrollViewTo(v);
				} else {
					mBottomCustomMenu.setSelected(false);
				}
					
			}
		}
	}


}
