/*
 * Fills face and pet parameter objects for the single-bokeh viewer from a native landmark call and
 * from the stored subject rectangle. setFaceParam allocates room for up to 10 faces of 197 points
 * each. It passes two flat scratch buffers to BufferHandler.FaceLandmark, then has calulatefacenum
 * unpack them into the per-face arrays of the FaceParam. setPetParam builds at most one pet entry
 * by rescaling the rectangle held in dofParam from input-image size to preview size.
 */
package com.samsung.android.media.portraitviewerinterface.singlebokeh;

import android.util.Log;

import com.samsung.android.media.portraitviewerinterface.data.controllerdata.FaceParam;
import com.samsung.android.media.portraitviewerinterface.data.controllerdata.PetParam;
import com.samsung.android.media.portraitviewerinterface.data.singlebokeh.FocusShotSIOF;
import com.samsung.app.focusshot.BufferHandler;

public class FaceParamUtilSingle {
    private static final String TAG = "FaceParamUtilSingle";
    /**
     * Face capacity of every per-face array and scratch buffer; a face count above 10 would index
     * past their ends.
     */
    private static final int FaceLandMark_Min_Size = 10;

    /**
     * Unpacks faceparam.i32FacesNum faces from two flat buffers. Each int block is facecount long
     * and holds left, top, right, bottom, angle, then x,y pairs for PointNum points. Each float
     * block is landmarkcount long and holds roll, yaw, pitch, then PointNum scores. For example,
     * with PointNum 197 and facecount 399, face 1 starts at int 399, and its point 2 has x at
     * 399+5+4=408 and y at 409. The face count is returned unchanged, and it must not exceed the
     * sizes of the target arrays.
     */
    public static int calulatefacenum(int PointNum, FaceParam faceparam, int[] prtFaces_data, int facecount,
                                      float[] prtFaceLandMarks_data, int landmarkcount) {
        for (int faceindex = 0; faceindex < faceparam.i32FacesNum; ++faceindex) {
            // Start of this face's block in the int buffer.
            int facelen = faceindex * facecount;
            faceparam.prtFaces_left[faceindex] = prtFaces_data[facelen];
            faceparam.prtFaces_top[faceindex] = prtFaces_data[facelen + 1];
            faceparam.prtFaces_right[faceindex] = prtFaces_data[facelen + 2];
            faceparam.prtFaces_bottom[faceindex] = prtFaces_data[facelen + 3];
            faceparam.i32FaceAngles[faceindex] = prtFaces_data[facelen + 4];
            for (int index = 0; index < PointNum; index++) {
                // Points of all faces are packed back to back in px/py, so face 1 point 0 lands at
                // index 197 when PointNum is 197.
                int num = faceindex * PointNum + index;
                faceparam.px[num] = prtFaces_data[facelen + 5 + 2 * index];
                faceparam.py[num] = prtFaces_data[facelen + 6 + 2 * index];
            }
        }
        // Walks the float buffer with the same face count; the two buffers must describe the same
        // faces in the same order.
        for (int faceindex = 0; faceindex < faceparam.i32FacesNum; ++faceindex) {
            int landlen = faceindex * landmarkcount;
            faceparam.fRollAngle[faceindex] = prtFaceLandMarks_data[landlen];
            faceparam.fYawAngle[faceindex] = prtFaceLandMarks_data[landlen + 1];
            faceparam.fPitchAngle[faceindex] = prtFaceLandMarks_data[landlen + 2];

            for (int index = 0; index < PointNum; index++) {
                // Scores follow the three pose angles, so face 0's first score is at float index
                // 3.
                faceparam.fPointScore[faceindex * PointNum + index] = prtFaceLandMarks_data[landlen + 3 + index];
            }
        }
        return faceparam.i32FacesNum;
    }


    /**
     * Replaces every array in mFaceParam on each call, so earlier face data is dropped, and
     * returns the number of faces unpacked. If the native method cannot be linked, the error is
     * caught, the count stays 0 and no face is unpacked.
     */
    public static int setFaceParam(FaceParam mFaceParam, long inputBufAddress, int previewwidth,
                                   int previewheight, int objectOrientation,long bufferHandle) {
        mFaceParam.prtFaces_left = new int[FaceLandMark_Min_Size];
        mFaceParam.prtFaces_top = new int[FaceLandMark_Min_Size];
        mFaceParam.prtFaces_right = new int[FaceLandMark_Min_Size];
        mFaceParam.prtFaces_bottom = new int[FaceLandMark_Min_Size];
        mFaceParam.i32FaceAngles = new int[FaceLandMark_Min_Size];
        // Reset before the native call so a caught link error leaves a count of 0, not a stale
        // one.
        mFaceParam.i32FacesNum = 0;
        mFaceParam.fRollAngle = new float[FaceLandMark_Min_Size];
        mFaceParam.fYawAngle = new float[FaceLandMark_Min_Size];
        mFaceParam.fPitchAngle = new float[FaceLandMark_Min_Size];
        mFaceParam.px = new int[FaceLandMark_Min_Size * 197];
        mFaceParam.py = new int[FaceLandMark_Min_Size * 197];
        mFaceParam.fPointScore = new float[FaceLandMark_Min_Size * 197];

        // per face: 5 rect/angle values plus x,y for each of the 197 landmark points
        int[] facemax1 = new int[FaceLandMark_Min_Size * (197 * 2 + 5)];
        // per face: 3 pose angles plus a score for each of the 197 landmark points
        float[] facemax2 = new float[FaceLandMark_Min_Size * (197 + 3)];
        Log.i(TAG, "SetFaceParam::objectOrientation: " + objectOrientation + //
                " ::data_int: " + facemax1.length + "::data_float: " + facemax2.length);
        try {
            // The returned count becomes the unpacking loop bound with no range check, so it has
            // to stay within 0..10.
            mFaceParam.i32FacesNum =
                    BufferHandler.FaceLandmark(bufferHandle,inputBufAddress, previewwidth, previewheight, facemax1, facemax2, objectOrientation, 0, null);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        Log.i(TAG, "mFaceParam.i32FacesNum::" + mFaceParam.i32FacesNum);

        // Int stride per face is 5 + 197*2 = 399, matching the facemax1 layout; the float stride
        // passed below is 3 + 197 = 200, matching facemax2.
        int FACE_NUM_OFFSET = 5;
        int FACE_TOTAL_SIZE = (FACE_NUM_OFFSET + 197 * 2);
        return calulatefacenum(197, mFaceParam, facemax1, FACE_TOTAL_SIZE, facemax2,
                3 + 197);
    }

    /**
     * Maps device orientation 1→1, 2→3, 3→4; 0 and any other value, negative or out of range, give
     * 2.
     */
    public static int setPetOrientation(int deviceOrientation) {
        switch (deviceOrientation) {
            case 0:
            default:
                return 2;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 4;
        }
    }

    /**
     * Creates zero or one pet, depending only on whether rectTop is positive; the type is always 2
     * and the orientation comes from setPetOrientation. Rect edges are scaled by preview/input
     * size. For example, rectLeft 1000 with inputWidth 4000 and previewwidth 1080 gives
     * 1000*1080/4000 = 270.
     */
    public static void setPetParam(SingleBokehData bokehData,
                                   PetParam mPetParam, int previewwidth, int previewheight, int inputWidth, int inputHeight, int mObjectOrientation) {
        // A rectTop of 0 or below means no pet: all arrays below get length 0 and the loop is
        // skipped.
        mPetParam.i32PetNum = bokehData.mFocusShotSIOF.dofParam.rectTop > 0 ? 1 : 0;
        Log.i(TAG, "mPetParam.i32PetNum::" + mPetParam.i32PetNum + "SetFaceParam::objectOrientation: " + mObjectOrientation + //
                " ::top:" + bokehData.mFocusShotSIOF.dofParam.rectTop + " ::left:" +
                bokehData.mFocusShotSIOF.dofParam.rectLeft + " ::right:" +
                bokehData.mFocusShotSIOF.dofParam.rectRight + " ::bottom:" +
                bokehData.mFocusShotSIOF.dofParam.rectBottom);

        int nConfPet[] = new int[mPetParam.i32PetNum];
        int pi32PetType[] = new int[mPetParam.i32PetNum];
        int prtPetrects_left[] = new int[mPetParam.i32PetNum];
        int prtPetrects_top[] = new int[mPetParam.i32PetNum];
        int prtPetrects_right[] = new int[mPetParam.i32PetNum];
        int prtPetrects_bottom[] = new int[mPetParam.i32PetNum];

        for (int i = 0; i < mPetParam.i32PetNum; i++) {
            nConfPet[i] = setPetOrientation(mObjectOrientation);
            pi32PetType[i] = 2;
            // The product is taken in float before dividing, and the cast then truncates toward
            // zero, so 270.9 becomes 270.
            prtPetrects_left[i] = (int) (bokehData.mFocusShotSIOF.dofParam.rectLeft * (float) previewwidth / inputWidth);
            prtPetrects_top[i] = (int) (bokehData.mFocusShotSIOF.dofParam.rectTop * (float) previewheight / inputHeight);
            prtPetrects_right[i] = (int) (bokehData.mFocusShotSIOF.dofParam.rectRight * (float) previewwidth / inputWidth);
            prtPetrects_bottom[i] = (int) (bokehData.mFocusShotSIOF.dofParam.rectBottom * (float) previewheight / inputHeight);
        }
        // New arrays replace the PetParam's previous ones rather than filling them.
        mPetParam.pi32PetOrient = nConfPet;
        mPetParam.pi32PetType = pi32PetType;
        mPetParam.prtPetrects_left = prtPetrects_left;
        mPetParam.prtPetrects_top = prtPetrects_top;
        mPetParam.prtPetrects_right = prtPetrects_right;
        mPetParam.prtPetrects_bottom = prtPetrects_bottom;
        Log.i(TAG, "calculated based on height width mPetParam.i32PetNum::" + mPetParam.i32PetNum + "SetFaceParam::objectOrientation: "
                + mPetParam.pi32PetOrient + " ::top:" + prtPetrects_top + " ::left:" + prtPetrects_left
                + " ::right:" + prtPetrects_right + " ::bottom:" + prtPetrects_bottom + " :: hight" + previewheight + " :: width :" + previewwidth);

    }

}
