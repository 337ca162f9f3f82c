/*
 * Static JNI entry points that blend ARGB overlay arrays onto an input image and write the result
 * into out_rgb; loadLibrary must load the native library by absolute path before any native call.
 * Each effect has a whole-image form and a Partial form limited by a mask and a Rect.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.graphics.Rect;

public class BlendedFilter {
	public static void loadLibrary(String path)
	{
		System.load(path);
	}	
	
	/**
	 * DawnCast is the only effect here that takes both a background and a foreground overlay; the
	 * others take a foreground only.
	 */
	public static native void applyDawnCast(int[] out_rgb, int[] in_rgb, int[] bg_argb, int[] fg_argb, int w, int h);
	public static native void applyLightFlare(int[] out_rgb, int[] in_rgb, int[] fg_argb, int w, int h);
	public static native void applyLightStreak(int[] out_rgb, int[] in_rgb, int[] fg_argb, int w, int h);
	public static native void applyStardust(int[] out_rgb, int[] in_rgb, int[] fg_argb, int w, int h);
	public static native void applySunburst(int[] out_rgb, int[] in_rgb, int[] fg_argb, int w, int h);

	/**
	 * Partial forms take the original pixels as org_rgb and a byte mask as input, followed by the
	 * size and a Rect.
	 */
	public static native void applyDawnCastPartial(int[] out_rgb, int[] org_rgb, int[] bg_argb, int[] fg_argb, byte[] mask, int w, int h, Rect rect);
	public static native void applyLightFlarePartial(int[] out_rgb, int[] org_rgb, int[] fg_argb, byte[] mask, int w, int h, Rect rect);
	public static native void applyLightStreakPartial(int[] out_rgb, int[] org_rgb, int[] fg_argb, byte[] mask, int w, int h, Rect rect);
	public static native void applyStardustPartial(int[] out_rgb, int[] org_rgb, int[] fg_argb, byte[] mask, int w, int h, Rect rect);
	public static native void applySunburstPartial(int[] out_rgb, int[] org_rgb, int[] fg_argb, byte[] mask, int w, int h, Rect rect);
}
