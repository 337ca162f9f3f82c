/*
 * Holds pet rectangles as separate arrays for each edge, plus type and orientation arrays, with
 * i32PetNum giving the count.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class PetParam extends PortraitData {
    public int[] prtPetrects_left;
    public int[] prtPetrects_top;
    public int[] prtPetrects_right;
    public int[] prtPetrects_bottom;
    public int[] pi32PetType;
    public int i32PetNum = 0;
    public int[] pi32PetOrient;

    /**
     * Leaves every array null and the count at zero until a caller fills them in.
     */
    public PetParam(){
        prtPetrects_left = null;
        prtPetrects_top = null;
        prtPetrects_right = null;
        prtPetrects_bottom = null;
        pi32PetType = null;
        i32PetNum = 0;
        pi32PetOrient = null;
    }
}
