/*
 * Base for undoable edit records: subclasses replay a change in undo and redo on a caller-supplied
 * object. Event and object codes default to -1 when unset.
 */
package com.sec.android.mimage.photoretouching.History;

public abstract class EditEvent {
	protected int mID ;
	protected int mEventID; //type of event : colour, crop , etc..
	protected int mObjectID;//type of objects : magic drawing, previous image list, etc ..
	
	public EditEvent() {
		setEventID(-1);
		setObjectID(-1);
	}
	
	public EditEvent(int event_id, int obj_id) {
		setEventID(event_id);
		setObjectID(obj_id);
	}
	
	/**
	 * The argument is untyped, and the subclasses shown act only when it is a WorkSpace.
	 */
	public abstract void undo(Object obj);
	public abstract void redo(Object obj);

	public int getID() {
		return mID;
	}

	public void setID(int mID) {
		this.mID = mID;
	}

	public int getEventID() {
		return mEventID;
	}

	public void setEventID(int mEventID) {
		this.mEventID = mEventID;
	}

	public int getObjectID() {
		return mObjectID;
	}

	public void setObjectID(int mObjectID) {
		this.mObjectID = mObjectID;
	}
	
	
}
