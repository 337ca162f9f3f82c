/*
 * Single-method callback handed an EventSelection once a selection is finished.
 */
package com.sec.android.mimage.photoretouching.interfaces;

import com.sec.android.mimage.photoretouching.History.EventSelection;

public interface ISelectionEventDoneListener {
	abstract void onSelectionDone(EventSelection evt);
}
