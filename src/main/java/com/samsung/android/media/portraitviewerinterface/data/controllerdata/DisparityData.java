/*
 * Pairs a depth map buffer with a native extra-info address held as a long, plus that block's
 * size.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class DisparityData extends PortraitData {
    public PortraitBuff depthMap;
    public long extraInfo;
    public int extraInfoSize;
}
