/*
 * Holds one effect entry: an id, a display name, an on/off state and a thumbnail. The adapter
 * reads the name, state and thumbnail, and writes the state when the entry is toggled.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.graphics.Bitmap;

public class EffectManagerItem {
    private int mId;
    private String mEffectName;
    private boolean state;
    private Bitmap mThumbnail;

    /**
     * The thumbnail is not set here and stays null until setThumbnail is called.
     */
    public EffectManagerItem(int id, String effectName, boolean state) {
        mId = id;
        mEffectName = effectName;
        this.state = state;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getEffectName() {
        return mEffectName;
    }

    public void setEffectName(String effectName) {
        mEffectName = effectName;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Bitmap getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(Bitmap mThumbnail) {
        this.mThumbnail = mThumbnail;
    }
}
