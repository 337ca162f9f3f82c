/*
 * Parses eight variable-length int arrays out of a collage item's item-info floats and keeps four
 * adjustable margins for that item. The arrays pair up by side: indices 0 and 1 are left, 2 and 3
 * top, 4 and 5 right, 6 and 7 bottom, and the has* checks read them in those pairs. init must run
 * before hasTop, hasRight and hasBottom, since the arrays stay null until then. Margin changes are
 * added as deltas, and then the owning item is asked to recompute its dimensions.
 */
package com.sec.android.mimage.photoretouching.multigrid.data;

import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;

public class DLInfo {

    private CollageItem mCollageItem;
    
    private int[][] mDLData = new int[8][];
    private float[] mMargins = new float[4];
    private int mSelectedId = -1;
    
    public DLInfo(CollageItem collageItem) {
        mCollageItem = collageItem;
    }
    
    public void init() {
        mMargins[0] = mMargins[1] = mMargins[2] = mMargins[3] = 0f;
        
        int caratPos = 4;
        if (CollageConstants.ENABLE_DL_FEATURE) {
            for (int i = 0; i <= 3; i++) {
                for (int j = 0; j < 2; j++) {
                    // Each array is stored as a count followed by that many values, read one after
                    // another from index 4; e.g. info[4]=2 makes array 0 from info[5] and info[6],
                    // and info[7] is the count for array 1.
                    mDLData[i * 2 + j] = new int[(int) mCollageItem.getItemInfo()[caratPos++]];
                    for (int k = 0; k < mDLData[i * 2 + j].length; k++) {
                        mDLData[i * 2 + j][k] = (int) mCollageItem.getItemInfo()[caratPos++];
                    }
                }
            }
        } else {
            for (int i = 0; i < mDLData.length; i++) {
                mDLData[i] = new int[0];
            }
        }
    }
    
    public boolean hasLeft() {
        return (mDLData[0] != null && mDLData[1] != null
                && (mDLData[0].length > 0 || mDLData[1].length > 0));
    }
    
    public boolean hasTop() {
        return mDLData[2].length > 0 || mDLData[3].length > 0;
    }
    
    public boolean hasRight() {
        return mDLData[4].length > 0 || mDLData[5].length > 0;
    }
    
    public boolean hasBottom() {
        return mDLData[6].length > 0 || mDLData[7].length > 0;
    }
    
    public float getMargin(int id) {
        return mMargins[id];
    }

    public int[][] getData() {
        return mDLData;
    }
    
    public void setSelected(int id) {
        mSelectedId = id;
    }
    
    public int getSelection() {
        return mSelectedId;
    }
    
    public void updateMargin(int id, float margin) {
        // The margin accumulates rather than being replaced; this differs from
        // updateMarginNonRequestRender only in passing true as the last updateDimensions argument.
        mMargins[id] += margin;
        mCollageItem.updateDimensions(0, false, true);
    }
    
    public void updateMarginNonRequestRender(int id, float margin) {
        mMargins[id] += margin;
        mCollageItem.updateDimensions(0, false, false);
    }
}
