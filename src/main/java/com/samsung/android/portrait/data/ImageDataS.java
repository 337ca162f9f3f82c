/*
 * Holds one image's set of buffers, one SEFdata holder per map kind, each created with null bytes
 * and key so callers fill it later through setData, alongside the metadata block, source path and
 * re-edit byte arrays.
 */
package com.samsung.android.portrait.data;

public class ImageDataS {
    public InputData inputData = new InputData(null,null);
    public SegData segData = new SegData(null,null);
    public SWDepthData swDepthData = new SWDepthData(null,null);
    public HWDepthData hwDepthData = new HWDepthData(null,null);
    public MattingData mattingData = new MattingData(null,null);
    public BodyDepthData bodyDepthData = new BodyDepthData(null,null);
    public FinalDepthData finalDepthData = new FinalDepthData(null,null);
    public DOFSMetaBlock mSEFMetaData;

    public String originalPath;
    public byte[] originalPathHashKey;
    public byte[] reEditData;
    public byte[] updatedreEditData;
}
