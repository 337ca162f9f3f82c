/*
 * Callback contract a list item holder implements to react to being selected and to being cleared.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

public interface StickerItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
