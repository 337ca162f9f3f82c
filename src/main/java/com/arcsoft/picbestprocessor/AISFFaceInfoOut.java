/*
 * Holds a face count and up to MAX_FACE_NUM face rectangles, filled through Processor.NeedFaceOff,
 * which passes it to native code as the result object.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFRect;

public class AISFFaceInfoOut
{
    public final static int MAX_FACE_NUM = 10;
    public int i32FacesNum;
    public AISFRect[] stFaceRect;

    public AISFFaceInfoOut(int i32FacesNum, AISFRect[] stFaceRect)
    {

        this.i32FacesNum = i32FacesNum;
        this.stFaceRect = stFaceRect;
    }

    public AISFFaceInfoOut()
    {
        i32FacesNum = 0;
        // The slots start as null references, not empty rectangles, and the count starts at 0.
        stFaceRect = new AISFRect[MAX_FACE_NUM];
    }
}
