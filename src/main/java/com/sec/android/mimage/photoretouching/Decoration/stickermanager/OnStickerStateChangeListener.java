/*
 * Callback reporting that the item at a given position was switched on or off.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

public interface OnStickerStateChangeListener {
    public void onStateChange(int position, boolean isOn);
}
