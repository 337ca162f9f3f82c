package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import com.sec.android.mimage.photoretouching.Decoration.DecorationTabInfo;

/**
 * A sticker pack as the sticker manager lists it: its tab info and whether it is ticked for
 * deletion.
 */
public class StickerManagerInfo extends DecorationTabInfo {
    private boolean mIsSelected;

    public StickerManagerInfo(DecorationTabInfo info, boolean isSelected) {
        super(info);
        mIsSelected = isSelected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
