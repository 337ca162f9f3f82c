/*
 * Holds per-face fusion results in four parallel arrays, so the same index in each array refers to
 * one face. It is passed to Processor.GetFusionResultInfo as the native result object.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFRect;

public class AISFFusionResultOut
{
    public final static int MAX_FACE_NUM = 10;
    public int i32FacesNum;
    public int[] i32FaceID;
    public int[] i32CandImgFrameID;
    public AISFRect[] stKeyFrameFaceRect ;
    public AISFRect[] stFusionResultFaceRect ;

    /**
     * The arrays are stored as given, without copying or length checks, so each should hold at
     * least i32FacesNum entries.
     */
    public AISFFusionResultOut(int i32FacesNum, int[] i32FaceID, int[] i32CandImgFrameID, AISFRect[] stKeyFrameFaceRect, AISFRect[] stFusionResultFaceRect)
    {

        this.i32FacesNum = i32FacesNum;
        this.i32FaceID = i32FaceID;
        this.i32CandImgFrameID = i32CandImgFrameID;
        this.stKeyFrameFaceRect = stKeyFrameFaceRect;
        this.stFusionResultFaceRect = stFusionResultFaceRect;
    }

    public AISFFusionResultOut()
    {
        i32FacesNum = 0;
        i32FaceID = new int[MAX_FACE_NUM];
        i32CandImgFrameID = new int[MAX_FACE_NUM];
        // The two rectangle arrays hold MAX_FACE_NUM (10) null slots, while the two int arrays
        // start zeroed.
        stKeyFrameFaceRect = new AISFRect[MAX_FACE_NUM];
        stFusionResultFaceRect = new AISFRect[MAX_FACE_NUM];
    }
}
