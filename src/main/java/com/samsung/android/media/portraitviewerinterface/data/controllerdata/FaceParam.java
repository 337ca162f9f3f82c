/*
 * Holds face data in separate arrays for box edges, face angles, roll, yaw and pitch, point
 * coordinates and point scores, with i32FacesNum giving the face count.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class FaceParam extends PortraitData {
    public int[] prtFaces_left;
    public int[] prtFaces_top;
    public int[] prtFaces_right;
    public int[] prtFaces_bottom;
    public int[] i32FaceAngles;
    public int i32FacesNum = 0;

    public float[] fRollAngle;
    public float[] fYawAngle;
    public float[] fPitchAngle;

    public int[] px;
    public int[] py;
    public float[] fPointScore;

    /**
     * Starts with every array null and a face count of zero, so a reader must check for null
     * before indexing into any array.
     */
    public FaceParam()
    {
        prtFaces_left = null;
        prtFaces_top = null;
        prtFaces_right = null;
        prtFaces_bottom = null;
        i32FaceAngles = null;
        i32FacesNum = 0;

        fRollAngle = null;
        fYawAngle = null;
        fPitchAngle = null;

        px = null;
        py = null;
        fPointScore = null;
    }
}
