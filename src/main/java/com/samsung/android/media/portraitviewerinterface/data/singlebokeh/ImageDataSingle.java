/*
 * Groups one SEFdata holder per map, plus two byte arrays and a DOFSMetaBlock that start as null.
 * Each holder starts with null bytes and a null key, so getData returns null until setData
 * supplies both.
 */
package com.samsung.android.media.portraitviewerinterface.data.singlebokeh;

public class ImageDataSingle {
    public InputData inputData = new InputData(null,null);
    public SegData segData = new SegData(null,null);
    public SWDepthData swDepthData = new SWDepthData(null,null);
    public HWDepthData hwDepthData = new HWDepthData(null,null);

    public MattingData mattingData = new MattingData(null,null);
    public BodyDepthData bodyDepthData = new BodyDepthData(null,null);
    public FinalDepthData finalDepthData = new FinalDepthData(null,null);

    public byte[] reEditData = null;
    public byte[] originalPathHashKey = null;

    public DOFSMetaBlock mSEFMetaData = null;
}
