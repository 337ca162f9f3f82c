/*
 * Records one effect step (a mode, a step value and, for pixelize, a path of touch points) so it
 * can be applied again. undo and redo run the same sequence. If the recorded mode differs from the
 * global Mode, they cancel the current effect, build a new EffectController and AdjustView, and
 * install it in the bottom layout. They then replay the pixelize path for 567, apply the step with
 * change_step, sync the bottom menu selection, and leave flick state if it is on.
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

import java.util.ArrayList;

public class EventEffect extends EditEvent {
	///////////////////////////////////////////
	private int mMode = 0;
	/**
	 * Value passed to change_step; for 521 it also becomes the seekbar progress.
	 */
	private int mStep = 0;
	
	/////////////////////////////////////////////
	ArrayList<PixelizePoint> mPath = null;
	private int mRadius = 0;
	
	public EventEffect(int mode, int step){
		mMode = mode;
		mStep = step;
	}
	
	public void setRadius(int radius)
	{
		mRadius = radius;
	}
	
	/**
	 * The list is kept by reference and later handed to the workspace with setPixelizePath.
	 */
	public void setPath(ArrayList<PixelizePoint> path)
	{
		mPath = path;
	}
	
	@Override
	public void undo(Object obj) {
		if(!(obj instanceof WorkSpace))
			return;
		
		WorkSpace workSpace = (WorkSpace)obj;
		
		JBottomCustomMenu bottomCustomMenu = workSpace.getBottomCustomMenu();
		
		// Click-OK is turned off only for 512 and on for every other mode.
		if(mMode == 512){
			workSpace.setClickOK(false);
		}
		else{
			workSpace.setClickOK(true);
		}
		
		// switching to another effect mode: rebuild controller and adjust view
		if(mMode != Mode.get()){
			if(mMode == 567 || mMode == 564){
				QuramUtil.showToast(workSpace.getContext(), R.string.alert_dialog_drag_effect);	
			}
			else if(mMode == 566){
				QuramUtil.showToast(workSpace.getContext(), "The image on the selected side of the baseline copies the mirror image on the other side.");

			}
			Mode.set(mMode);
			workSpace.mAction = mMode;
			
			// The running effect is cancelled and the old controller cleared before the new one
			// replaces it.
			workSpace.EffectCancel();
			
			if(workSpace.getEffectController() != null){
				workSpace.getEffectController().clear();
			}
			EffectController effectController = new EffectController(workSpace.getImageInfo(), workSpace.getMaskManager(), mMode);
			workSpace.setEffectController(effectController);
			effectController.setWorkspace(workSpace);
			effectController.setView(workSpace.getView());			
			
			AdjustView adjustView = new AdjustView(workSpace.getContext(), effectController, mMode, workSpace, mMode);
			workSpace.setCenterMenu(adjustView);
			effectController.setAdjustView(adjustView);
			
			// The layout is initialized before the bottom control layout is looked up.
			// removeAllViewsInLayout then leaves the new AdjustView as its only child.
			workSpace.getBuilder().initWorkSpaceLayout();
			LinearLayout l = (LinearLayout) workSpace.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			l.addView(adjustView);
			
			// The canvas is reset before run(0) so the new controller starts from a clean canvas.
			workSpace.getImageInfo().resetCanvas(workSpace.getContext());
			effectController.setAction(workSpace.mAction);
			effectController.run(0);
			workSpace.getView().invalidate();
		}
		
		// Read again from the workspace, because the block above may have replaced the controller.
		EffectController effectController = workSpace.getEffectController();
		
		// pixelize: replay the recorded path
		if(mMode == 567){
			// pixelize(2) and a canvas reset run before the path is replayed point by point with
			// each point's own radius.
			effectController.pixelize(2);
			workSpace.getImageInfo().resetCanvas(workSpace.getContext());

			if(mPath != null && mPath.size() > 0){
				for(PixelizePoint p:mPath){
					effectController.setRadius(p.getRadius());
					// Stored points are divided by the image scale and offset by the canvas ROI
					// origin: x 300 at scale 2 with a canvas left of 20 gives 170.
					float px = (p.getX() / workSpace.getImageInfo().getScale()) + workSpace.getImageInfo().getCanvasRoi().left;
					float py = (p.getY() / workSpace.getImageInfo().getScale()) + workSpace.getImageInfo().getCanvasRoi().top;
					effectController.pixelize(0, px, py);
				}
			}
			
			workSpace.setPixelizePath(mPath);
			workSpace.getView().invalidate();
		}
		
		
		// Both branches apply the step; only 521 also moves the adjust view's seekbar, and only
		// when an adjust view is attached.
		if (mMode == 521) {
			effectController.change_step(mStep);
			if(effectController.getAdjustView() != null){
				effectController.getAdjustView().setSeekbarProgress(mStep);
			}
		}
		else {
			effectController.change_step(mStep);
		}
		
		// Without a button for the mode, the menu's selection is cleared instead.
		View v = bottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
		
		if(v != null){
			bottomCustomMenu.setSelected(v);
			bottomCustomMenu.scrollViewTo(v);
			
		}
		else{
			bottomCustomMenu.setSelected(false);
			bottomCustomMenu.setSelectedBtn(null);
		}
		
		// Flick state is closed around the currently selected button.
		if (workSpace.getBottomCustomMenu().isFlick()) {
			View selected = workSpace.getBottomCustomMenu().getSelectedBtn();
			workSpace.getBottomCustomMenu().changeFlickState(false, selected, false);
		}
	}
	
	@Override
	public void redo(Object obj) {
		// Same sequence as undo, except that initWorkSpaceLayout runs before the AdjustView is
		// built.
		if(!(obj instanceof WorkSpace))
			return;
		
		WorkSpace workSpace = (WorkSpace)obj;
		
		JBottomCustomMenu bottomCustomMenu = workSpace.getBottomCustomMenu();
		
		if(mMode == 512){
			workSpace.setClickOK(false);
		}
		else{
			workSpace.setClickOK(true);
		}
		
		// switching to another effect mode: rebuild controller and adjust view
		if(mMode != Mode.get()){
			if(mMode == 567 || mMode == 564){
				QuramUtil.showToast(workSpace.getContext(), R.string.alert_dialog_drag_effect);					
			}
			else if(mMode == 566){
				QuramUtil.showToast(workSpace.getContext(), "The image on the selected side of the baseline copies the mirror image on the other side.");
			}
			Mode.set(mMode);
			workSpace.mAction = mMode;
			
			workSpace.EffectCancel();
			
			if(workSpace.getEffectController() != null){
				workSpace.getEffectController().clear();
			}
			EffectController effectController = new EffectController(workSpace.getImageInfo(), workSpace.getMaskManager(), mMode);
			workSpace.setEffectController(effectController);
			effectController.setWorkspace(workSpace);
			effectController.setView(workSpace.getView());
			
			workSpace.getBuilder().initWorkSpaceLayout();
			
			AdjustView adjustView = new AdjustView(workSpace.getContext(), effectController, mMode, workSpace, mMode);
			workSpace.setCenterMenu(adjustView);
			effectController.setAdjustView(adjustView);
			
			LinearLayout l = (LinearLayout) workSpace.getViewGroup().findViewById(R.id.workspace_bottom_control_layout);
			l.removeAllViewsInLayout();
			l.addView(adjustView);
			
			workSpace.getImageInfo().resetCanvas(workSpace.getContext());
			effectController.setAction(workSpace.mAction);
			effectController.run(0);
			workSpace.getView().invalidate();
		}
		
		EffectController effectController = workSpace.getEffectController();
		
		// pixelize: replay the recorded path
		if(mMode == 567){
			effectController.pixelize(2);
			workSpace.getImageInfo().resetCanvas(workSpace.getContext());

			if(mPath != null && mPath.size() > 0){
				// Same replay and coordinate mapping as in undo, applied point by point.
				for(PixelizePoint p:mPath){
					effectController.setRadius(p.getRadius());

					float px = (p.getX() / workSpace.getImageInfo().getScale()) + workSpace.getImageInfo().getCanvasRoi().left;
					float py = (p.getY() / workSpace.getImageInfo().getScale()) + workSpace.getImageInfo().getCanvasRoi().top;
					effectController.pixelize(0, px, py);
				}
			}
			workSpace.setPixelizePath(mPath);
			workSpace.getView().invalidate();
		}
		
		if (mMode == 521) {
			effectController.change_step(mStep);
			if(effectController.getAdjustView() != null){
				effectController.getAdjustView().setSeekbarProgress(mStep);
			}
		}
		else {
			effectController.change_step(mStep);
		}
		
		View v = bottomCustomMenu.getButton(ModeUtils.effectModeToBtnId(mMode));
		
		if(v != null){
			bottomCustomMenu.setSelected(v);
			bottomCustomMenu.scrollViewTo(v);
		}
		else{
			bottomCustomMenu.setSelected(false);
			bottomCustomMenu.setSelectedBtn(null);
		}
		
		if (workSpace.getBottomCustomMenu().isFlick()) {
			View selected = workSpace.getBottomCustomMenu().getSelectedBtn();
			workSpace.getBottomCustomMenu().changeFlickState(false, selected, false);
		}
	}
}
