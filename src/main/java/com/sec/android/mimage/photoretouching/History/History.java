/*
 * Keeps one image's edit history in three stacks: earlier events on the undo stack, the current
 * event on the temp stack, and undone events on the redo stack. saveHistory moves the current
 * event to the undo stack, makes the new event current and empties the redo stack. undo and redo
 * shift the temp contents to the opposite stack, pop the next event, run it on the given object
 * and make it current.
 */
package com.sec.android.mimage.photoretouching.History;

import java.util.Stack;

public class History {

	public final static int		NONE = 0;
	public final static int		UNDO = 1;
	public final static int		REDO = 2;
	private static int			MAXUNDOCOUNT = 32;
	
	private Stack<EditEvent> mUndoStack = null;
	private Stack<EditEvent> mTempStack = null;
	private Stack<EditEvent> mRedoStack = null;
	private String mId = null;
	private int mPosition = 0;
	private int mDBRear = 0;

	private boolean isDBUndoable = false;
	private boolean isDBRedoable = false;

	private int mUndoRedoState = NONE;


	public History(String id) {
		mUndoStack = new Stack<EditEvent>();
		mTempStack = new Stack<EditEvent>();
		mRedoStack = new Stack<EditEvent>();
		mId = id;
	}

	public String getId() {
		return mId;
	}
	
	public void setDBUndoState(boolean bl){
		isDBUndoable = bl;
	}
	public void setDBRedoState(boolean bl){
		isDBRedoable = bl;
	}
	public boolean isDBUndoable(){
		return isDBUndoable;
	}
	public boolean isDBRedoable(){
		return isDBRedoable;
	}
	
	public void setHistoryPosition(int pos, int dbRear) {
		mPosition = pos;
		mDBRear = dbRear;
	}

	public int getHistoryPosition() {
		return mPosition;
	}

	public int getHistoryDBRear() {
		return mDBRear;
	}

	/**
	 * Returns true while at least one event is left in the undo stack.
	 */
	public boolean isUndoAbleSignature() {
		if (mUndoStack.size() > 0) {
			return true;
		}
		return false;
	}
	
	public boolean isUndoAble() {
		// Needs either two undo entries, or one entry while the redo stack is not empty.
		// isSaveAble likewise treats a single undo entry as nothing to save.
		if (mUndoStack.size() > 1 || (mUndoStack.size() > 0 && mRedoStack.size() > 0)) {
			return true;
		}
		return false;
	}

	public boolean isRedoAble() {
		if (mRedoStack.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean undo(Object obj) {
		mUndoRedoState = UNDO;
		while(mTempStack.size() > 0) {
			EditEvent event = mTempStack.pop();
			mRedoStack.push(event);
		}
		// The popped event is the one saved before the current one. It is that event's undo that
		// is applied to obj.
		EditEvent event = mUndoStack.pop();
		event.undo(obj);
		mTempStack.push(event);
		mUndoRedoState = NONE;
		return true;
	}

	// undo all. undo to the original state.
	public boolean undoAll(Object obj) {
		mUndoRedoState = UNDO;
		
		// Pops everything above the base entry onto the temp stack, which leaves the entry just
		// above the base on top, and applies only that entry's undo. With a single entry this is
		// an ordinary undo.
		if (mUndoStack.size() != 1) {
			EditEvent event = mTempStack.pop();
			mRedoStack.push(event);
			
			while (mUndoStack.size() > 1) {
				event = mUndoStack.pop();
				mTempStack.push(event);
			}
			event.undo(obj);
			mUndoRedoState = NONE;
			return true;
		}
		return undo(obj);
	}

	public boolean redo(Object obj) {
		mUndoRedoState = REDO;
		while(mTempStack.size() > 0) {
			EditEvent event = mTempStack.pop();
			mUndoStack.push(event);
		}
		EditEvent event = mRedoStack.pop();
		event.redo(obj);
		mTempStack.push(event);
		mUndoRedoState = NONE;
		return false;
	}

	public boolean redoAll(Object obj) {
		mUndoRedoState = REDO;
		// Moves the current event to the undo stack and pours the redo stack onto temp, which
		// leaves the earliest-undone event on top. Only that event's redo is applied.
		EditEvent event = mTempStack.pop();
		mUndoStack.push(event);
		while(mRedoStack.size() > 0) {
			event = mRedoStack.pop();
			mTempStack.push(event);
		}
		event.redo(obj);
		mUndoRedoState = NONE;
		return true;
	}

	public boolean pause() {
		return false;
	}

	public boolean resume() {
		return false;
	}

	public boolean saveHistory(EditEvent event) {
		// At the cap of 32, removing index 2 keeps the two oldest entries and drops the next one.
		// The push below then brings the size back to 32.
		if(mUndoStack.size() == MAXUNDOCOUNT)
		{
			// undo stack is full: drop the entry after the first two
			mUndoStack.remove(2);
		}

		if (mTempStack.size() > 0) {
			mUndoStack.push(mTempStack.pop());
			mTempStack.clear();
		}
		
		mTempStack.push(event);
		mRedoStack.clear();
		return true;
	}

	public EditEvent loadCurEvent() {
		EditEvent ret = null;
		if (mTempStack.size() > 0) {
			ret = mTempStack.peek();
		}
		return ret;
	}

	public boolean isCleared() {
		if (mUndoStack.size() == 0 && mRedoStack.size() == 0) {
			return true;
		}

		return false;
	}

	public void clear() {
		mUndoStack.clear();
		mTempStack.clear();
		mRedoStack.clear();
	}

	public Stack<EditEvent> getUndoStack() {
		return mUndoStack;
	}
	
	public boolean isSaveAble() {
		if (mUndoStack.size() > 1) {
			return true;
		}
		return false;
	}

	public int getUndoRedoState() {
		return this.mUndoRedoState;
	}

	public void setUndoRedoState(int state) {
		this.mUndoRedoState = state;
	}

}
