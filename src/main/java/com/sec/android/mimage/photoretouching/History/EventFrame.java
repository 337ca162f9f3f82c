/*
 * Records a frame type and reapplies it the same way on undo and redo. Click-OK follows whether a
 * frame is set. The effect controller gets the frame type and the image view redraws. The bottom
 * menu then highlights and scrolls to the matching frame button.
 */
package com.sec.android.mimage.photoretouching.History;

import android.view.View;

import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.menu.JBottomCustomMenu;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.ModeUtils;

public class EventFrame extends EditEvent{
	private JBottomMenuFrameSubmenuType mFrameNum = JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL;
	private int mMode = 0;
	
	public EventFrame(int mode, JBottomMenuFrameSubmenuType frameNum) {
		mMode = mode;
		mFrameNum = frameNum;
	}
	
    public void undo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
    		JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu();
    		
    		// Example: FRAME_TYPE_NULL gives setClickOK(false), and any other frame type gives
    		// setClickOK(true).
    		if (mFrameNum == JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL)
    			ws.setClickOK(false);
    		else
    			ws.setClickOK(true);
    		
			EffectController ec = ws.getEffectController();
			ec.setFrameType(mFrameNum);
			ws.getView().invalidate();
			
			// frameModeToBtnId maps the frame type to a button id; when the menu has no such
			// button, the selection is cleared instead.
			final View v = mBottomCustomMenu.getButton(ModeUtils.frameModeToBtnId(mFrameNum));
			if(v != null){
				mBottomCustomMenu.setSelected(v);
				mBottomCustomMenu.scrollViewTo(v);
			}else{
				mBottomCustomMenu.setSelected(false);
			}
    	}
    }
    
    /**
     * Redo performs the same steps as undo with the same recorded frame type.
     */
    public void redo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
    		JBottomCustomMenu mBottomCustomMenu = ws.getBottomCustomMenu();
			
			if (mFrameNum == JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL)
				ws.setClickOK(false);
			else
    			ws.setClickOK(true);

			EffectController ec = ws.getEffectController();
			ec.setFrameType(mFrameNum);
			ws.getView().invalidate();
			
			final View v = mBottomCustomMenu.getButton(ModeUtils.frameModeToBtnId(mFrameNum));
			if(v != null){
				mBottomCustomMenu.setSelected(v);
				mBottomCustomMenu.scrollViewTo(v);
			}else{
				mBottomCustomMenu.setSelected(false);
			}
    	}
    }
}
