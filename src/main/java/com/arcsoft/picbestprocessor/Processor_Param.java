/*
 * Holds six integer settings. The no-argument constructor takes them from the shared DefaultParams
 * array, and the copy constructor and set() copy all six from another instance.
 */
package com.arcsoft.picbestprocessor;

public class Processor_Param {

    /**
     * This array is public and mutable, so editing it changes what later no-argument constructions
     * get. Indexes follow field order; for example, index 1 gives i32FaceID -1.
     */
    public static int[] DefaultParams = new int[] { 0x0, -1, 0, 0, 0, 0 };
    public int          i32Mode;
    public int          i32FaceID;
    public int          i32CandImgFrameID;

    public int          i32ImgWidth;
    public int          i32ImgHeight;
    public int          i32IsKeyFrame;

    public Processor_Param() {
        i32Mode           = DefaultParams[0];
        i32FaceID         = DefaultParams[1];
        i32CandImgFrameID = DefaultParams[2];
        i32ImgWidth       = DefaultParams[3];
        i32ImgHeight      = DefaultParams[4];
        i32IsKeyFrame     = DefaultParams[5];
    }

    public Processor_Param(Processor_Param pm) {
        set(pm);
    }

    public void set(Processor_Param pm) {
        // A null source leaves the fields untouched, so the copy constructor then yields all zeros
        // rather than the DefaultParams values.
        if (pm == null)
            return;

        i32FaceID         = pm.i32FaceID;
        i32CandImgFrameID = pm.i32CandImgFrameID;
        i32Mode           = pm.i32Mode;
        i32ImgWidth       = pm.i32ImgWidth;
        i32ImgHeight      = pm.i32ImgHeight;
        i32IsKeyFrame     = pm.i32IsKeyFrame;
    }
}
