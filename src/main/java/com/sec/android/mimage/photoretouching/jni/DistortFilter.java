/*
 * Static JNI entry points for distortion effects, with int codes shared with native code.
 * loadLibrary must load the library by absolute path before any native call. Sphericity and twirl
 * take a centre, a radius and a strength, plus a Rect and a preview flag. runMirror takes output
 * dimensions separate from the input ones; the two getMirrorOut methods compute them from the same
 * input size, mirror type and grid size. Pixelize has a whole-image form and point-and-radius
 * forms.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.graphics.Rect;

public class DistortFilter {
	
	/**
	 * Status code value; the mirror type and side codes below are passed as plain ints to
	 * getMirrorOut* and runMirror.
	 */
	public static final int MI_SUCCESS                       = 0xA000;
	
	public static final int MI_MIRROR_TYPE_VERTICAL          = 0xE001;
	public static final int MI_MIRROR_TYPE_HORIZONTAL        = 0xE002;
	
	public static final int MI_MIRROR_SIDE_LEFT              = 0xE003;
	public static final int MI_MIRROR_SIDE_RIGHT             = 0xE004;
	public static final int MI_MIRROR_SIDE_TOP               = 0xE005;
	public static final int MI_MIRROR_SIDE_BOTTOM            = 0xE006;
	
	
	
	public static void loadLibrary(String path)
	{	
		System.load(path);
	}
	
	// Sphericity distortion
	public static native int runSphericity(int[] out_rgb, int[] in_rgb, int w, int h, int mid_x, int mid_y, int r, int strength, Rect inval_rect, int is_preview);	
	
	// Twirl distortion
	public static native int runTwirl(int[] out_rgb, int[] in_rgb, int w, int h, int mid_x, int mid_y, int r, int strength, Rect inval_rect, int is_preview);
	
	// Mirror distortion
	public static native int getMirrorOutwidth(int in_width, int in_height, int type, int grid_size);
	/**
	 * Size the output array as width times height from these two methods before passing it to
	 * runMirror with the same type and grid_size.
	 */
	public static native int getMirrorOutheight(int in_width, int in_height, int type, int grid_size);
	public static native int runMirror(int[] out_rgb, int out_width, int out_height, int[] in_rgb, int in_width, int in_height, int type, int side, int grid_size);

	
	// Pixelize distortion
	public static native void applyPixelize(int[] out_rgb, int[] in_rgb, int w, int h, int size);
	/**
	 * Takes a single buffer with its size plus a centre and radius, unlike applyPixelize, which
	 * reads in_rgb and writes out_rgb.
	 */
	public static native void rubPixelize(int[] out_rgb, int in_buff_width, int in_buff_height, int x, int y, int r, int pixelSize);
	/**
	 * The preview form adds a second buffer with its own width and height.
	 */
	public static native void rubPixelizePreview(int[] out_rgb, int in_buff_width, int in_buff_height, int[] prev_buff, int prev_width, int prev_height, int x, int y, int r, int pixelSize);
}
