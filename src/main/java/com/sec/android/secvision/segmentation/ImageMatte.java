/*
 * Builds an alpha matte for an image from a segmentation mask, using a native routine from the
 * library loaded when the class initializes. setImageBitmap stores the input and the mask and
 * allocates an ALPHA_8 output the size of the input. getMatteFromMask either copies the mask or
 * picks a matte width and lets the native call fill that output. The output stays the same object
 * until setImageBitmap runs again.
 */
package com.sec.android.secvision.segmentation;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageMatte {
	
	public static final int MATTE_WIDTH_NONE = -1;
	public static final int MATTE_WIDTH_ADAPTIVE = 0;
	public static final int MATTE_WIDTH_MIN = 1;

	public static final int MATTE_WIDTH_NARROW = 3;
	public static final int MATTE_WIDTH_DEFAULT = 6;
	
	public static final int MATTE_WIDTH_WIDE = 12;
	public static final int MATTE_WIDTH_MAX = 6;
	/**
	 * Square root of 1200 x 768 pixels, which is 960; a mask whose square-root pixel count exceeds
	 * it gets MATTE_WIDTH_MAX.
	 */
	public static final double NUM_PIXEL_THRESHOLD_SQRT = Math.sqrt(1200 * 768); 
	
	private static final String TAG = "PEDIT_ImageMatting";
	
	private Bitmap mInputBitmap;
	private Bitmap mMaskBitmap;
	private Bitmap mMatteBitmap;
	private int mWidth;
	private int mHeight;
	
	static {
        System.loadLibrary("DMCImageMatting");
    }
	
	public ImageMatte(Bitmap originalBitmap, Bitmap maskBitmap) {
		setImageBitmap(originalBitmap, maskBitmap);
	}
	
	public boolean setImageBitmap(Bitmap originalBitmap, Bitmap maskBitmap) {
		mInputBitmap = originalBitmap;
		mMaskBitmap = maskBitmap;
		
		mWidth = originalBitmap.getWidth();
		mHeight = originalBitmap.getHeight();
		
		mMatteBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ALPHA_8);
		
		return true;
	}

	public Bitmap getMatteFromMask(int matteType) {
		Log.d(TAG, "getMatteFromMask(" + matteType + ")");
		if (matteType == MATTE_WIDTH_NONE) {
			// MATTE_WIDTH_NONE skips native matting and returns an ALPHA_8 copy of the mask,
			// leaving the buffer in place.
			return mMaskBitmap.copy(Bitmap.Config.ALPHA_8, false);
		} else {
			if (matteType == MATTE_WIDTH_ADAPTIVE) {
				// Width grows with the square root of the mask's pixel count in steps of 960 / 5 =
				// 192: a 640 x 480 mask gives sqrt 554.3, and 554.3 / 192 truncates to 2, plus 1,
				// so the width is 3.
				matteType = getAdaptiveMatteWidth(mMaskBitmap.getHeight() * mMaskBitmap.getWidth());
			}
			Log.d(TAG, "matteWidth : " + matteType);
            getMatteFromMask(mInputBitmap, mMaskBitmap, mMatteBitmap, matteType);
        }
		
		// Callers share this buffer, so the next call overwrites a matte they still hold.
		return mMatteBitmap;
	}
	
	private int getAdaptiveMatteWidth(int inputImagePixels)
	{
		int matteWidth;
		double sqrtInputImagePixels = Math.sqrt(inputImagePixels);
		if(sqrtInputImagePixels > NUM_PIXEL_THRESHOLD_SQRT) {
			matteWidth = MATTE_WIDTH_MAX; 
		} else {
		    double interval = NUM_PIXEL_THRESHOLD_SQRT/5.0;
		    matteWidth = (int)(sqrtInputImagePixels/interval) + 1;
	    }
	
	    return matteWidth;
	}

	private static native void getMatteFromMask(Bitmap inputBitmap, Bitmap mMaskBitmap,
            Bitmap mOutputBitmap, int matteType);
}
