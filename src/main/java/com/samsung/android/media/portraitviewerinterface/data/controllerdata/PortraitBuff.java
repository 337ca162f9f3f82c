/*
 * Describes an image held in native memory by its width, height, a format code, and the buffer's
 * address and size.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class PortraitBuff extends PortraitData {
    /**
     * The constructor never sets format, so a new buffer starts at 0, which is FORMAT_UNKOWN.
     */
    public static final int FORMAT_UNKOWN = 0;
    public static final int FORMAT_NV21 = 1;
    public static final int FORMAT_GREY = 2;
    public static final int FORMAT_ARGB8888 = 3;

    public int width;
    public int height;
    public int format;
    public long nativeBuff;
    public int nativeBuffSize;

    public PortraitBuff(){

    }
}
