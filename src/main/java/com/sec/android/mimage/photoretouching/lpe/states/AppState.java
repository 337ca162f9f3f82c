/*
 * Base class for editor modes that react to state changes broadcast by a StateManager. The
 * constructor registers each instance as a listener, and onStateChange routes every transition.
 * Entering the mode's main state calls init, moving into one of its sub states calls onSubState,
 * and leaving the mode calls freeResources. Subclasses implement those hooks along with drawing,
 * input and done/cancel handling. They record history events through the two final helpers, which
 * attach preview, depth and original-image data.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.Listeners;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public abstract class AppState implements Listeners.StateChangeListener {
	
	/**
	 * Main state this mode owns; its low byte is zero, so each sub state is this value plus a
	 * small offset in the low byte.
	 */
	protected int mMainState;
	/**
	 * Last state seen whose high bits match mMainState; it keeps that value after the mode is
	 * left.
	 */
	protected int mCurrState;

	public static final int STATE_IDLE       = 0x00000100;
	public static final int STATE_DRAWING    = 0x00040000;
	public static final int STATE_SUPERIMPOSE = 0x00080000;
	/**
	 * The low byte 0x09 makes this a sub state of 0x00080000 under the masking in onStateChange,
	 * e.g. 0x00080009 & 0xFFFFFF00 = 0x00080000.
	 */
	public static final int STATE_SUPERIMPOSE_360 = 0x00080009;
	public static final int STATE_SUPERIMPOSE_DEPTH = 0x0008000B;
	/**
	 * Same value as STATE_SUPERIMPOSE, so the decoration sub states below also count as sub states
	 * of that main state.
	 */
	public static final int STATE_DECORATION = 0x00080000;
	public static final int SUB_STATE_DECORATION_ADD_IMAGE = STATE_DECORATION + 1;
	public static final int SUB_STATE_DECORATION_STICKER = STATE_DECORATION + 2;
	public static final int SUB_STATE_DECORATION_TEXT = STATE_DECORATION + 3;
	public static final int SUB_STATE_DECORATION_DRAWING = STATE_DECORATION + 4;
	public static final int SUB_STATE_DECORATION_PREVIOUS = STATE_DECORATION + 5;
	public static final int SUB_STATE_DECORATION_NEXT = STATE_DECORATION + 7;
	public static final int SUB_STATE_DECORATION_PLAY = STATE_DECORATION + 6;
	public static final int SUB_STATE_DECORATION_APPLY = STATE_DECORATION + 8;
	public static final int SUB_STATE_DECORATION_COVER = STATE_DECORATION + 0xA;
	public static final int SUB_STATE_DRAWING_PEN = STATE_DRAWING + 1;
	public static final int SUB_STATE_DRAWING_ERASER = STATE_DRAWING + 2;
	public static final int SUB_STATE_DRAWING_UNDO = STATE_DRAWING + 3;
	public static final int SUB_STATE_DRAWING_REDO = STATE_DRAWING + 4;

	protected GLContext mContext;
	protected LayerManager mLayerManager;
	protected DialogManager mDialogManager;
	protected ActionBarManager mActionBarManager;
	protected StateManager mStateManager;
	protected HistoryManager mHistoryManager;
	protected boolean mIsSeeking = false;
	protected boolean isApplyAvailable = true;

	public AppState(int mainState, GLContext cxt, LayerManager lm, DialogManager dm,
			ActionBarManager abm, StateManager sm, HistoryManager hm) {
		mMainState = mainState;
		mContext = cxt;
		mLayerManager = lm;
		mDialogManager = dm;
		mActionBarManager = abm;
		mStateManager = sm;
		mHistoryManager = hm;
		// Because of this registration, onStateChange receives transitions as soon as the base
		// constructor has run.
		mStateManager.addListener(this);
		mCurrState = mMainState;
		isApplyAvailable = true;
	}
	
	public abstract void onSurfaceChanged();
	public abstract void doDone(boolean isSaving);
	public abstract void doCancel();
	public abstract boolean onTouchEvent(MotionEvent event);
	public abstract void onOrientationChange();
	public abstract void draw();
	public abstract void onKeyEvent(KeyEvent k);
	public abstract void onSubState(int subMode);
	public abstract void init();
	public abstract void freeResources();
	public abstract void loadResources();


	protected final void addPreviewToHistory (HistoryEvent he , int[] previewBuffer, int previewWidth, int previewHeight, boolean isFaceDetection) {
		// Global counter, bumped once for each preview recorded.
		Utils.applyCounterValue++;
		he.setPreviewData(previewBuffer, previewWidth, previewHeight);
		// The event gets the preview, the current image's depth bitmap and its PNG flag before it
		// goes to face detection and history, so both receive a fully filled event.
		he.setDepthBitmap(mLayerManager.getImageData().getDepthBitmap());
		ImageData id = mLayerManager.getImageData();
		he.setIsPng(id.isPng());
		mStateManager.addEventForFaceDetection(he, previewBuffer, previewWidth, previewHeight, isFaceDetection);
		mHistoryManager.addHistoryEvent(he);
		// The card view is refreshed with the same preview only under Grace UX.
		if (Utils.isGraceUX()) mLayerManager.updateCardViewData(previewBuffer, previewWidth, previewHeight);
	}

	protected final void addOriginalToHistory (HistoryEvent he, ImageData imgData, int[] originalBuffer, int originalWidth, int originalHeight) {
		he.setOriginalDimensions(originalWidth, originalHeight);
		imgData.setOriginalDimensions(originalWidth, originalHeight);
		// FileHandler.write stores the buffer and returns an id. The same id and dimensions go to
		// both the event and the image data, so both refer to one stored original.
		int originalId = FileHandler.write(originalBuffer);
		he.setOriginalId(originalId);
		imgData.setOriginalId(originalId);
	}

	/**
	 * Example with mMainState 0x00040000: old 0x00000100 to new 0x00040000 calls init, and new
	 * 0x00040002 calls onSubState. Old 0x00040002 to new 0x00040000 only updates mCurrState,
	 * because the old state was already inside the mode. Old 0x00040001 to new 0x00000100 calls
	 * freeResources. Entering a sub state directly from another mode calls onSubState without
	 * init.
	 */
	@Override
	public void onStateChange(int oldState, int newState) {
		// the low 8 bits hold the sub state, the rest the main state
		if ((newState & 0xFFFFFF00) == mMainState) {
			mCurrState = newState;
		}
		if ((newState & 0xFFFFFF00) == mMainState && newState != mMainState) {
			onSubState(newState);
		} else if (newState == mMainState && (oldState & 0xFFFFFF00) != mMainState) {
			init();
		} else if ((oldState & 0xFFFFFF00) == mMainState && (newState & 0xFFFFFF00) != mMainState) {
			freeResources();
		}
	}
	
	public void onSmoothProgressChange(float progress){}
	public void onProgressChange(int progress) {}
	public void onStartTrackingTouch() {
		mIsSeeking = true;
	}
	public void onStopTrackingTouch() {
		mIsSeeking = false;
	}
	
	public int getCurrState(){
		return mCurrState;
	}	

	public boolean getApplyAvailableStatus() {
		return isApplyAvailable;
	}
}
