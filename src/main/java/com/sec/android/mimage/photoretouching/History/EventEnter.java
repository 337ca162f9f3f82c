/*
 * Undo entry that puts back the workspace's saved and edit flags captured at construction, turns
 * click-OK off and fires the stored submenu listener.
 */
package com.sec.android.mimage.photoretouching.History;

import android.view.View;

import com.sec.android.mimage.photoretouching.WorkSpace;

public class EventEnter extends EditEvent{
    
	private boolean bSave;
	private boolean bEdit;
	private View.OnClickListener submenulistener; 
	
	public EventEnter(int event_id, int obj_id, boolean save, boolean edit, View.OnClickListener listener) {
		mEventID = event_id;
		mObjectID = obj_id;
		this.bSave = save;
		this.bEdit = edit;
		this.submenulistener = listener;
	}
	
    public void undo(Object obj) {
    	if (obj instanceof WorkSpace) {
    		WorkSpace ws = (WorkSpace)obj;
    		ws.setSaved(bSave);
    		ws.setEdit(bEdit);
    		ws.setClickOK(false);
    		// The listener is called with a null View, so its handler must not depend on the
    		// clicked view.
    		submenulistener.onClick(null);
    	}
    }
    
    public void redo(Object obj) {
    	if (obj instanceof WorkSpace) {
    	}
    }
}
