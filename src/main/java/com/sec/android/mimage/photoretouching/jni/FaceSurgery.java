/*
 * Instance JNI bindings for face editing. The static block loads two native libraries when the
 * class is first initialized, so a missing library fails there with UnsatisfiedLinkError.
 */
package com.sec.android.mimage.photoretouching.jni;

public class FaceSurgery {	
	static {
		System.loadLibrary("FaceTrackerlib");
		System.loadLibrary("VPSNative");	
	}	
	
	public native boolean Init(int w, int h, boolean is_raw);
	public native boolean SetStarTemplate(int temp_id);
	public native boolean SetUserImage(int w, int h, int[] argb);
    public native void GetResultImage(int w, int h, int[] argb);
    /**
     * x and y are parallel arrays, one coordinate pair per feature point.
     */
    public native void GetFeaturePoint(float[] x, float[] y);
    public native void SetFeaturePoint(float[] x, float[] y);
    public native boolean SetParam(int id, float value);
    public native float GetParam(int id);
    public native void Free();
	public native void GetFaceRect(int[] out_rect);
	
}
