/*
 * Boxes a single int as PortraitData; the no-argument constructor leaves data at zero.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class PortraitInt extends PortraitData {
    public int data;

    public PortraitInt(){

    }

    public PortraitInt(int d){
        data = d;
    }
}
