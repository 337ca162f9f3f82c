/*
 * Holds a face's bounding box as four public int edges.
 */
package com.samsung.android.media.portraitviewerinterface.model;

public class FaceRectangle {
    public int faceBottom;
    public int faceLeft;
    public int faceRight;
    public int faceTop;
}
