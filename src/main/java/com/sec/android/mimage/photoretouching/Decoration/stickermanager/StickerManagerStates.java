/*
 * Holds one static state value shared by the whole process, starting at STATE_EDIT. Constructing
 * an instance overwrites that shared value, so every caller of getCurrentState sees the new state.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

public class StickerManagerStates {
    public static final int STATE_MAIN = 0;
    public static final int STATE_EDIT = 1;

    private static int mCurrentState = STATE_EDIT;

    public StickerManagerStates(int state){
        this.mCurrentState = state;
    }

    public static int getCurrentState(){
        return mCurrentState;
    }

    public static void setCurrentState(int state){
        mCurrentState = state;
    }
}
