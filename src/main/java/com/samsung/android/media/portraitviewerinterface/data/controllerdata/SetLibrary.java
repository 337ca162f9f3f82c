/*
 * Names two libraries by string, one for refocus and one for relight, as PortraitData.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class SetLibrary extends PortraitData {
    public String refocusLibName;
    public String relightLibName;
}
