/*
 * Static JNI entry points for image filters that read ARGB int arrays and write results into
 * caller-supplied arrays. loadLibrary must load the native library before any other method here is
 * called, or the calls throw UnsatisfiedLinkError. The whole-image methods take an input and an
 * output array with the image width and height. The Partial variants also take a byte mask array
 * and a Rect. The splash group passes no handle between its calls.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.graphics.Rect;

public class ArtisticFilter {
	/**
	 * Uses System.load, so path must be an absolute file path rather than a bare library name as
	 * System.loadLibrary expects.
	 */
	public static void loadLibrary(String path)
	{
		System.load(path);
	}
	
	public static native int applyCartoonize(int[] out_rgb, int[] in_rgb, int width, int height);
	public static native int applyHalftone(int[] out_rgb, int[] in_rgb, int width, int height);
	public static native int applySketchTexture(int[] out_rgb, int[] in_rgb, int[] img, int width, int height);
	public static native int applyPosterize(int[] out_rgb, int[] in_rgb, int width, int height, int nColorLevel);
	public static native int applySketch(int[] out_rgb, int[] in_rgb, int width, int height);
	public static native void applyPopArt(int[] out_pair, int[] in_rgb, int width, int height);
	public static native int applyMagicPen(int[] out_rgb, int[] in_rgb, int width, int height);
	public static native int applyOilpaint(int[] out_rgb, int[] in_rgb, int width, int height);

	/**
	 * Partial variants add a byte mask array and a Rect to the arguments of the matching
	 * whole-image method; for most of them the mask sits right after out_rgb.
	 */
	public static native int applyCartoonizePartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, Rect rect);
	public static native int applyHalftonePartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, Rect rect);
	/**
	 * Argument order differs from the other Partial methods: the mask comes after the extra img
	 * array, not after out_rgb.
	 */
	public static native int applySketchTexturePartial(int[] out_rgb, int[] in_rgb, int[] img, byte[] out_mask, int width, int height, Rect rect);
	public static native int applyPosterizePartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, int nColorLevel, Rect rect);
	public static native int applySketchPartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, Rect rect);
	public static native int applyMagicPenPartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, Rect rect);
	public static native int applyOilpaintPartial(int[] out_rgb, byte[] out_mask, int[] in_rgb, int width, int height, Rect rect);
	
	/**
	 * Splash calls take plain buffers and sizes, and drawSplash takes a point (x, y) and radius r
	 * with no width or height.
	 */
	public static native int initSplash(int[] inBuff, int w, int h);
	public static native int finishSplash();
	public static native int drawSplashPreview(int[] inBuff, int w, int h, int strength, int scalefactor, int[] splashBuff, int sw, int sh, int r);
	public static native int drawSplash(int[] inBuff, int x, int y, int strength, int scalefactor, int r);
	public static native int recoverSplash(int[] inBuff, int w, int h);
	public static native int setGrayInSplash(int[] outBuff, int[] inBuff, int width, int height);
	
	
}
