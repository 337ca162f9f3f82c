/*
 * Has the same shape as the glass buffer holder: a native address as a long plus an int size.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class MaskBufferParam extends PortraitData {
    public long nativeBuff;
    public int nativeBuffSize;
}
