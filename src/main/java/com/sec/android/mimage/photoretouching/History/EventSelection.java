/*
 * Holds a selection mask buffer and an optional object region; undo and redo both hand the same
 * pair to Selection.runEventHistory.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.Selection;

public class EventSelection extends EditEvent{
	private int mMode = 0;
	private byte[] mZipedMaskBuff = null;
	private Rect mObjRoi = null;
	
	public EventSelection(int mode, byte[] zipedMaskBuff) {
		mMode = mode;
		mZipedMaskBuff = zipedMaskBuff;
	}
	
	public byte[] getMaskBuff() {
		return mZipedMaskBuff;
	}
	
	public void setObjRoi(Rect r) {
		// Copies the Rect, so later edits to the caller's object don't change the recorded region.
		// Until this is called, the region stays null and is passed on as null.
		mObjRoi = new Rect(r);
	}

    public void undo(Object obj) {
    	if (obj instanceof Selection) {
    		Selection selection = (Selection)obj;
    		selection.runEventHistory(mZipedMaskBuff, mObjRoi);
    	} 
    }
    
    public void redo(Object obj) {
    	if (obj instanceof Selection) {
    		Selection selection = (Selection)obj;
    		selection.runEventHistory(mZipedMaskBuff, mObjRoi);
    	} 
    }

}
