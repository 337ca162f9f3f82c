/*
 * Groups a reference-image face count with three arrays: reference face info and two match-info
 * arrays. The no-argument constructor sizes each array to MAX_FACE_NUM and fills every slot with a
 * new object, so Reset() can zero fields in place without null checks. The four-argument
 * constructor stores the caller's arrays by reference. Reset() on such an instance needs every
 * array to have at least MAX_FACE_NUM non-null entries.
 */
package com.arcsoft.picbestprocessor;

public class Processor_Result {
    public static final int MAX_FACE_NUM = 10;
    public int i32RefImgFaceIDNum;
    public AISFFaceInfo[] stRefImgFaceInfo;
    public AISFMatchInfo[] stMatchInfo;
    public AISFMatchInfo[] stMatchInfoExt;

    public Processor_Result(int i32RefImgFaceIDNum, 
                     AISFFaceInfo[] stRefImgFaceInfo, 
                     AISFMatchInfo[] stMatchInfo,
                     AISFMatchInfo[] stMatchInfoExt) {
        this.i32RefImgFaceIDNum = i32RefImgFaceIDNum; 
        this.stRefImgFaceInfo = stRefImgFaceInfo;
        this.stMatchInfo = stMatchInfo;
        this.stMatchInfoExt = stMatchInfoExt;
    }

    public Processor_Result () {
        int i;
        this.i32RefImgFaceIDNum = 0;
        
        this.stRefImgFaceInfo = new AISFFaceInfo[MAX_FACE_NUM];
        for (i = 0; i < MAX_FACE_NUM; i++) {
            this.stRefImgFaceInfo[i] = new AISFFaceInfo();
        } 
        
        this.stMatchInfo = new AISFMatchInfo[MAX_FACE_NUM];
        for (i = 0; i < MAX_FACE_NUM; i++) {
            this.stMatchInfo[i] = new AISFMatchInfo();
        }
        
        this.stMatchInfoExt = new AISFMatchInfo[MAX_FACE_NUM];
        for (i = 0; i < MAX_FACE_NUM; i++) {
            this.stMatchInfoExt[i] = new AISFMatchInfo();
        }
    }

    /**
     * Zeroes every field in place instead of reallocating, so references already held to the
     * arrays or their elements stay valid. It walks all MAX_FACE_NUM slots whatever
     * i32RefImgFaceIDNum says.
     */
    public void Reset() {
        int j = 0;
        int k = 0;
        this.i32RefImgFaceIDNum = 0;

        for (j = 0; j < MAX_FACE_NUM; j++) {
            stRefImgFaceInfo[j].i32FaceID = 0;
            stRefImgFaceInfo[j].i32FaceOrient = 0;
            stRefImgFaceInfo[j].rcFaceRect.left = 0;
            stRefImgFaceInfo[j].rcFaceRect.right = 0;
            stRefImgFaceInfo[j].rcFaceRect.top = 0;
            stRefImgFaceInfo[j].rcFaceRect.bottom = 0;

            stMatchInfo[j].i32CandImgNum = 0;

            // The bound 120 is fixed here rather than read from the arrays. Each entry's
            // stCandImgFaceInfo and i32CandImgFrameIDArr must therefore hold at least 120
            // elements, or the loop throws ArrayIndexOutOfBoundsException.
            for (k = 0; k < 120; k++) {
                stMatchInfo[j].stCandImgFaceInfo[k].i32FaceID = 0;
                stMatchInfo[j].stCandImgFaceInfo[k].i32FaceOrient = 0;
                stMatchInfo[j].stCandImgFaceInfo[k].rcFaceRect.left = 0;
                stMatchInfo[j].stCandImgFaceInfo[k].rcFaceRect.right = 0;
                stMatchInfo[j].stCandImgFaceInfo[k].rcFaceRect.top = 0;
                stMatchInfo[j].stCandImgFaceInfo[k].rcFaceRect.bottom = 0;
                stMatchInfo[j].i32CandImgFrameIDArr[k] = 0;
            }

            // The extended match array gets the same clearing, with the same 120-element
            // requirement.
            stMatchInfoExt[j].i32CandImgNum = 0;

            for (k = 0; k < 120; k++) {
                stMatchInfoExt[j].stCandImgFaceInfo[k].i32FaceID = 0;
                stMatchInfoExt[j].stCandImgFaceInfo[k].i32FaceOrient = 0;
                stMatchInfoExt[j].stCandImgFaceInfo[k].rcFaceRect.left = 0;
                stMatchInfoExt[j].stCandImgFaceInfo[k].rcFaceRect.right = 0;
                stMatchInfoExt[j].stCandImgFaceInfo[k].rcFaceRect.top = 0;
                stMatchInfoExt[j].stCandImgFaceInfo[k].rcFaceRect.bottom = 0;
                stMatchInfoExt[j].i32CandImgFrameIDArr[k] = 0;
            }
        }
    }


}
