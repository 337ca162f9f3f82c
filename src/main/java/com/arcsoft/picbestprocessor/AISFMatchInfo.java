/*
 * Holds candidate-image match data for up to MAX_MATCH_IMAGE_NUM (120) frames: frame IDs,
 * best-recommend values and face info, in parallel arrays indexed by candidate.
 */
package com.arcsoft.picbestprocessor;

public class AISFMatchInfo
{
    public static final int MAX_MATCH_IMAGE_NUM = 120;
    public int i32CandImgNum;
    public int[] i32CandImgFrameIDArr;
    public int[] i32BestRecommend;
    public AISFFaceInfo[] stCandImgFaceInfo;

    /**
     * The parameter order differs from the field order, with the face array first and the count
     * last; the arrays are kept as passed.
     */
    public AISFMatchInfo(
            AISFFaceInfo[] stCandImgFaceInfo,
            int[] i32CandImgFrameIDArr, int[] i32BestRecommend, int i32CandImgNum)
    {
        this.stCandImgFaceInfo = stCandImgFaceInfo;
        this.i32CandImgFrameIDArr = i32CandImgFrameIDArr;
        this.i32BestRecommend = i32BestRecommend;
        this.i32CandImgNum = i32CandImgNum;
    }

    public AISFMatchInfo()
    {
        i32CandImgNum = 0;
        i32CandImgFrameIDArr = new int[MAX_MATCH_IMAGE_NUM];
        i32BestRecommend = new int[MAX_MATCH_IMAGE_NUM];
        stCandImgFaceInfo = new AISFFaceInfo[MAX_MATCH_IMAGE_NUM];

        // Every slot gets its own zeroed AISFFaceInfo, unlike the null-filled rectangle arrays in
        // the other result classes.
        for(int i = 0; i < MAX_MATCH_IMAGE_NUM; i++)
        {
            stCandImgFaceInfo[i] = new AISFFaceInfo();
        }
    }
}
