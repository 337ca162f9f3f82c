/*
 * Declares the native portrait engine calls: setup with face modes and face info, red-eye removal
 * over full pixel arrays, out-of-focus preview limited to a region, a status query and teardown,
 * all backed by one library loaded when the class is first used.
 */
package com.sec.android.mimage.photoretouching.jni;

import com.sec.android.mimage.photoretouching.spe.controller.states.portrait.PortraitController;

public class EnginePortrait
{
	private final static String TAG = "Engine_Portrait";
	static {
		System.loadLibrary("photoeditorEnginePortrait");
	}

	public static native void initPortrait(int mode, int w, int h, int nFaceModeArray[], int nFaceSize,
												int nFaceCount,
												PortraitController.FaceInfo faceInfos);

	public static native int removeRedeyeApplyOnFull(int rgbapixelArray[], int RGBAPixelArray[], int nRedeyeSize, int w, int h, int LeftEyePosX,
														int LeftEyePosY);

	public static native int runOutfocusInPortraitPreviewWithROI(int rgbapixelArray[], int w, int h, int od_image[], int intensity, int frontIdx,
																int backIdx, int ROIRect[], int commandCnt);

	public static native int getportraitstatus();
	public static native void finishPortrait();
}
