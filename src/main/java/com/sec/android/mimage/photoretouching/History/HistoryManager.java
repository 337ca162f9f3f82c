/*
 * Holds the History for the image id in use and forwards undo, redo and save calls to it, along
 * with the click and long-click listeners it was built with. Histories live in the shared
 * HistoryRepository. A newly created History is not registered until the manager switches away
 * from it in onHistoryChanged. The boolean results are fixed constants, not the results of the
 * forwarded calls.
 */
package com.sec.android.mimage.photoretouching.History;

import android.view.View;

public class HistoryManager {

	private History mCurHistory = null;
	private View.OnClickListener mUndoRedoClickListener = null;
	private View.OnLongClickListener mUndoRedoLongClickListener = null;
	private HistoryRepository mHistoryRepository = HistoryRepository.getInstance();

	public HistoryManager(String id, View.OnClickListener UndoRedoClickListener,
			View.OnLongClickListener UndoRedoLongClickListener) {

		// Reuses the history registered for this id, or else starts an empty one.
		mCurHistory = mHistoryRepository.getHistory(id);
		if (mCurHistory == null) {
			mCurHistory = new History(id);
		}

		mUndoRedoClickListener = UndoRedoClickListener;
		mUndoRedoLongClickListener = UndoRedoLongClickListener;
	}

	/**
	 * Saves the outgoing history's position and rear and stores it in the repository, then loads
	 * or creates the history for the new id. Switching back later returns the same object with its
	 * stacks intact.
	 */
	public void onHistoryChanged(String id, int historyPosition, int DBrear) {
		if(mCurHistory != null) {
			mCurHistory.setHistoryPosition(historyPosition, DBrear);
			mHistoryRepository.addHistory(mCurHistory);
		}

		mCurHistory = mHistoryRepository.getHistory(id);
		if (mCurHistory == null) {
			mCurHistory = new History(id);
		}
	}
	
	public void setDBUndoState(boolean bl){
		if(mCurHistory != null){
			mCurHistory.setDBUndoState(bl);
		}
	}
	public void setDBRedoState(boolean bl){
		if(mCurHistory != null){
			mCurHistory.setDBRedoState(bl);
		}
	}
	
	public boolean isDBUndoable(){
		return mCurHistory.isDBUndoable();
	}
	public boolean isDBRedoable(){
		return mCurHistory.isDBRedoable();
	}

	public int getHistoryPosition() {
		return mCurHistory != null ? mCurHistory.getHistoryPosition() : 0;
	}

	public int getHistoryDBRear() {
		return mCurHistory != null ? mCurHistory.getHistoryDBRear() : 0;
	}

	public boolean isUndoAbleSignature() {
		return mCurHistory.isUndoAbleSignature();
	}
	
	public boolean isUndoAble() {
		return mCurHistory.isUndoAble();
	}

	public boolean isRedoAble() {
		return mCurHistory.isRedoAble();
	}

	public boolean undo(Object obj) {
		mCurHistory.undo(obj);
		return true;
	}

	public boolean undoAll(Object obj) {
		mCurHistory.undoAll(obj);
		return false;
	}

	public boolean redo(Object obj) {
		mCurHistory.redo(obj);
		return false;
	}

	public boolean redoAll(Object obj) {
		mCurHistory.redoAll(obj);
		return false;
	}

	public boolean pause() {
		return false;
	}

	public boolean resume() {
		return false;
	}

	public boolean saveHistory(EditEvent event) {
		mCurHistory.saveHistory(event);
		return true;
	}

	public boolean isHistoryCleared() {
		return mCurHistory.isCleared();
	}

	public void clear() {
		mCurHistory.clear();
	}

	public View.OnClickListener getUndoRedoClickListener() {
		return mUndoRedoClickListener;
	}

	public View.OnLongClickListener getUndoRedoLongClickListener() {
		return mUndoRedoLongClickListener;
	}

	public History getCurHistory() {
		return mCurHistory;
	}
	
	public boolean isSaveAble() {
		return mCurHistory.isSaveAble();
	}

}
