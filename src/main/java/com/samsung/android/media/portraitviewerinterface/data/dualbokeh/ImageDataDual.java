package com.samsung.android.media.portraitviewerinterface.data.dualbokeh;

/**
 * The data blocks of a dual-bokeh photo as SEFParser reads them: the main and sub camera images,
 * the depth maps, the meta and core info, and the re-edit and relight extras.
 */
public class ImageDataDual {
    public byte[] mainInput = null;
    public byte[] subInput = null;
    public byte[] depthData1 = null;
    public byte[] depthData2 = null;
    public byte[] depthData3 = null;
    public byte[] depthData4 = null;
    public byte[] extraData = null;
    public byte[] relightExtraData = null;
    public byte[] reEditData = null;
    public byte[] originalPathHashKey = null;
    public boolean isSwitchInput = false;

    public FocusShotMetaInfo mSEFMetaData = null;
    public FocusShotCoreInfo mSEFCoreData = null;
}
