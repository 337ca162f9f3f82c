/*
 * Carries bokeh engine setup values as plain ints: a project id, a mode, a camera mode, and the
 * image width and height.
 */
package com.samsung.android.media.portraitviewerinterface.data.controllerdata;

import com.samsung.android.media.semportraiteditor.controllerinterface.PortraitData;

public class BokehInitParam extends PortraitData {
    // Project ID
    public int i32ProjectID;
    public int i32Mode;
    public int i32CameraMode;
    // Image width
    public int i32Width;
    // Image height
    public int i32Height;
}
