/*
 * History entry for a selection; undo resets the global mode to 0 and then asks the selection to
 * finish through doDone.
 */
package com.sec.android.mimage.photoretouching.History;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.Selection;

public class EventEnterSelection extends EditEvent{
	
	public EventEnterSelection(int event_id, int obj_id) {
		mEventID = event_id;
		mObjectID = obj_id;
	}
	
    public void undo(Object obj) {
    	if (obj instanceof Selection) {
    		Selection selection = (Selection)obj;
    		// The mode is reset first, so doDone runs with mode 0 already in effect.
    		Mode.set(0);
    		selection.doDone();
    	
    	}
    }
    
    public void redo(Object obj) {
    	if (obj instanceof Selection) {
    	}
    }
}
