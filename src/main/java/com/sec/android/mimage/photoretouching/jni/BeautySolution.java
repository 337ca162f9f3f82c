/*
 * Bridges Java to a native beauty library: getInstance loads the library once and keeps one shared
 * object, and the static natives run face detection, take settings and apply the effect to RGB
 * byte buffers, while getFaceRect turns the array-filling face query into an android Rect.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.graphics.Rect;

public class BeautySolution
{
    private static BeautySolution instance;

    public static BeautySolution getInstance()
    {
        if (instance == null)
        {
            instance = new BeautySolution();
            // The static natives below link only after this load, so getInstance must run before
            // any of them is called.
            System.loadLibrary("PhotoEditorBeauty");
        }
        return instance;
    }

	public static native void Init();
	public static native void Release();
	public static native void runBeauty(byte[] rgbdata, int w, int h, int[] cropRect, int isPreviewMode);

	public static native int runFD(byte[] rgbdata, int w, int h,int b);
	public static native void setProperty(int p, int value, int param1, int param2);
	public static native void getFaceRect1(int index, int[] coord);

    public Rect getFaceRect(int index)
    {
    	Rect rect = new Rect();    	
    	int[] coord = new int[4];
    	// The native call fills coord, whose four entries are then copied to left, top, right and
    	// bottom in that order.
    	getFaceRect1(index, coord);
    	rect.left = coord[0];
    	rect.top = coord[1];
    	rect.right = coord[2];
    	rect.bottom =coord[3];
    	
    	return rect;
    }
}
