/*
 * Holds an earlier status, sub-status and effect value, exposed through getters only.
 */
package com.sec.android.mimage.photoretouching.Core;

public class PreviousEffectInfo {
    private int mPreviousStatus = 0;
    private int mPreviousSubStatus = 0;
    private int mPreviousEffectValue = 0;

    /**
     * Values are stored as given with no range check, and since there are no setters they cannot
     * change afterwards.
     */
    public PreviousEffectInfo(int previousStatus, int previousSubStatus, int previousEffectValue){
        mPreviousStatus = previousStatus;
        mPreviousSubStatus = previousSubStatus;
        mPreviousEffectValue = previousEffectValue;
    }

    public int getPreviousStatus(){
        return mPreviousStatus;
    }

    public int getPreviousSubStatus(){
        return mPreviousSubStatus;
    }

    public int getPreviousEffectValue(){
        return mPreviousEffectValue;
    }
}
