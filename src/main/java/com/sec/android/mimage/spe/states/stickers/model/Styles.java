package com.sec.android.mimage.spe.states.stickers.model;

/**
 * One entry of the text style (font) list: the font name and whether it is the selected one.
 */
public class Styles {
    private String mName;
    private boolean mSelected;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
