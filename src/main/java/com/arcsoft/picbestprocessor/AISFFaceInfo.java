/*
 * Plain record for one face: an ID, its bounding rectangle and an orientation code, which are the
 * ARC_PB_FOC_ values 1 to 4.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFRect;

public class AISFFaceInfo
{
    /**
     * The codes run 1, 2, 3, 4 for 0, 90, 270 and 180 degrees, the same numbers and order as the
     * first four DetectionBase.ARC_DET_ORNT_ values.
     */
    public static final int ARC_PB_FOC_0   = 1;
    public static final int ARC_PB_FOC_90  = 2;
    public static final int ARC_PB_FOC_270 = 3;
    public static final int ARC_PB_FOC_180 = 4;

    public int i32FaceID;
    public AISFRect rcFaceRect;
    public int i32FaceOrient;

    public AISFFaceInfo(int i32FaceID, AISFRect aisfRect, int i32FaceOrient)
    {
        this.i32FaceID = i32FaceID;
        this.rcFaceRect = aisfRect;
        this.i32FaceOrient = i32FaceOrient;
    }

    public AISFFaceInfo()
    {
        i32FaceID = 0;
        // The no-argument constructor gives a non-null all-zero rectangle, so callers can read
        // rcFaceRect without a null check.
        rcFaceRect = new AISFRect(0,0,0,0);
        i32FaceOrient = 0;
    }
}
