/*
 * Holds fixed size limits shared by the animated GIF editing classes.
 */
package com.sec.android.mimage.photoretouching.agif;

public class StateInfoAGIF {

    public final static int MAX_DRAG_SHADAOW_WIDTH = 3000;
    public final static int MAX_DRAG_SHADAOW_HEIGHT = 3000;

    public final static int ITEM_FIXED_SIZE = 240;
}
