/*
 * Carries relighting settings as ints: strength, horizontal and vertical light direction,
 * intensity, and an auto-light value also held as an int.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class RelightingSetParam extends PortraitData{
    public int i32LightStrength;
    public int i32LightDirectionH;
    public int i32LightDirectionV;
    public int i32Intensity;
    public int bAutoLight;
}
