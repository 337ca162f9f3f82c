/*
 * Boxes a single long as PortraitData; the no-argument constructor leaves data at zero.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class PortraitLong extends PortraitData {
    public long data;

    public PortraitLong(){

    }

    public PortraitLong(long d){
        data = d;
    }
}
