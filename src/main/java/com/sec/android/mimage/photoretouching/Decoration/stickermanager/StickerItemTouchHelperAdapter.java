/*
 * Callback contract for moving a list item between positions or dismissing the item at a position.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

public interface StickerItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
