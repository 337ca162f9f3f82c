/*
 * Holds an art effect's id, its degree and a shape mask image buffer, all passed as PortraitData.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class ArtParam extends PortraitData {
    public int artId;
    public int degree;
    public PortraitBuff shapeMaskImg;
}
