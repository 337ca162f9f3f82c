/*
 * Groups a focus point, face data and pet data with a scene type and a face orientation priority;
 * the three object references start null.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class MetaData extends PortraitData{
    public Point ptFocus = null;
    public FaceParam faceParam = null;
    public PetParam petParam = null;

    public int i32SceneType;
    public int i32FaceOrientPriority;
}
