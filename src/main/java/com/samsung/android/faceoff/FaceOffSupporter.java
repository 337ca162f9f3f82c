/*
 * Declares a class that holds only a private log tag constant and an empty constructor.
 */
package com.samsung.android.faceoff;

public class FaceOffSupporter {
    private static final String _TAG = "FaceOffSupporter-AAR";

    public FaceOffSupporter() {

    }

}
