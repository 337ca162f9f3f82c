/*
 * Holds a minimum and a maximum region colour, each stored as an int.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class SetRegionColor extends PortraitData {
    public int crRegionColorMin;
    public int crRegionColorMax;
}
