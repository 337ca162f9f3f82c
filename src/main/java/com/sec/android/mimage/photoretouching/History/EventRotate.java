/*
 * Records a sub mode and a rotation, horizontal flip, vertical flip and straighten angle, and
 * reapplies them the same way on undo and redo. Click-OK follows the sub mode and the global sub
 * mode is set. The controller gets the rotate factors and reloads its bitmap, and then the view
 * redraws.
 */
package com.sec.android.mimage.photoretouching.History;

import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.WorkSpace;

public class EventRotate extends EditEvent{
	public static final int ROTATE_LEFT = 1;
	public static final int ROTATE_RIGHT = 2;
	public static final int ROTATE_HFLIP = 3;
	public static final int ROTATE_VFLIP = 4;

	
	private int mMode = 0;
	private int mSubMode = 0;
	private int mRotate = 0;
	private int mHFlip = 0;
	private int mVFlip = 0;
	private int mStraightenAngle = 0;
	
	public EventRotate(int mode, int submode, int rotate, int hFlip, int vFlip, int angle) {
		mMode = mode;
		mSubMode = submode;
		mRotate = rotate;
		mHFlip = hFlip;
		mVFlip = vFlip;
		mStraightenAngle = angle;
	}
	
    public void undo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
			EffectController ec = ws.getEffectController();
			// Sub mode 0 turns click-OK off; any other value turns it on.
			if (mSubMode == 0)
				ws.setClickOK(false);
			else
				ws.setClickOK(true);
			Mode.setSub(mSubMode);
			// The factors are set before the reload, so the bitmap is rebuilt with them.
			ec.setRotateFactor(mRotate, mHFlip, mVFlip, mStraightenAngle);
			ec.reloadBitmapAfterRotationForUndoRedo();
			ws.getView().invalidate();
    	}
    }
    
    public void redo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
			EffectController ec = ws.getEffectController();
			if (mSubMode == 0)
				ws.setClickOK(false);
			else
				ws.setClickOK(true);
			Mode.setSub(mSubMode);
			ec.setRotateFactor(mRotate, mHFlip, mVFlip, mStraightenAngle);
			ec.reloadBitmapAfterRotationForUndoRedo();
			ws.getView().invalidate();
    	}
    }
}
