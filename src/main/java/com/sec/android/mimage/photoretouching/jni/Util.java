/*
 * Declares static native functions, all implemented in the photoeditorUtil library. None has a
 * Java body and the class keeps no Java fields, so any state these calls share lives on the native
 * side.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.graphics.Point;
import android.graphics.Rect;

public class Util {

	static {
		// Runs once, when the class is first initialized, so the library is bound before any
		// native method here can be called. If the library cannot be loaded, loadLibrary throws
		// UnsatisfiedLinkError and the class fails to initialize.
		System.loadLibrary("photoeditorUtil");
	}

	public static native int get_brush_radius();

	public static native int get_brush_center();

	public static native void set_brush_size(int brush_radius,
			int brush_center);

	/**
	 * Allocation and release are declared as a pair over the same int[] type. Their contract is
	 * fixed by the native code, not by anything shown here.
	 */
	public static native int[] nativeIntAlloc(int length);

	public static native int nativeIntRelease(int[] buffer);

	/**
	 * Rect arguments such as invalidationArea are passed as Java objects, so the native code can
	 * read or write their fields.
	 */
	public static native boolean native_drawImage(int[] dstRGBData,
			int dstWidth, int dstHeight, int[] srcRGBData, int srcWidth,
			int srcHeight, float alpha, int x, int y, Rect invalidationArea);

	public static native boolean native_drawSmallImage(int[] dstRGBData,
			int dstWidth, int dstHeight, int[] srcRGBData, int srcWidth,
			int srcHeight, Rect invalidationArea);

	public static native boolean native_drawImageWithMaskContour(
			int[] dstRGBData, int dstWidth, int dstHeight, int[] srcRGBData,
			int srcWidth, int srcHeight, byte[] maskData, float alpha, int x,
			int y, int adjustWidth, int adjustHeight, Rect invalidationArea);

	public static native boolean native_drawSmallImageWithMaskContour(
			int[] dstRGBData, int dstWidth, int dstHeight, int[] srcRGBData,
			int srcWidth, int srcHeight, byte[] maskData, int adjustWidth,
			int adjustHeight, Rect invalidationArea);

	public static native void draw_reversemask(int[] rgb, int[] masked_image,
			byte[] mask, int mask_width, int mask_height);

	// alpha mask control
	public static native void draw_withmask(int[] rgb, int[] frontImage,
			byte[] mask, int mask_width, Rect invalidationArea);

	public static native void inverse_objectsel(byte[] maskbuffer,
			int mask_width, int mask_height);

	/**
	 * init_objectsel and destroy_objectsel take no handle. Any state they set up is therefore held
	 * by the native library as a whole, not per Java object.
	 */
	public static native int init_objectsel(int width, int height);

	public static native void destroy_objectsel();

	public static native void modify_objectsel(int[] imagebuffer,
			byte[] mask_buffer, int image_width, int image_height,
			Point start, Point end, int brush_radius,
			Rect invalidationArea, int type);

	public static native void reinit_objectsel(byte[] mask_buffer, int maxwidth,
			int max_height, Rect real_obj_info);

	public static native void reset_objectsel(byte[] obj, int mask_width,
			int mask_height);

	public static native void reset_fill_ROI(int image_width, int height);

	public static native void update_objectROI(byte[] mask_buffer,
			int mask_width, int mask_height);

	public static native void get_objectROI(Rect intobj);

	public static native void set_objectROI(Rect intobj);

	/**
	 * The points array goes over together with the display geometry (size, padding, scale) and the
	 * original size. The length it needs is set by the native side.
	 */
	public static native void native_setImagePoints(
			int width, int height,
			int padding_left, int padding_top,
			float scale,
			int origWidth, int origHeight,
			int[] points);

}
