/*
 * Keeps its own copy of the preview pixels taken at construction, and applyOriginal scales that
 * copy up to the original size and stores it in ImageData. copy() shares the buffer reference, and
 * Destroy drops everything.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.graphics.Bitmap;

public class PenEffect {

	public static final int ORGINALVIEW_OFF = 0;
	public static final int ORGINALVIEW_ON = 1;
	public static boolean isFirstTimeDnL = false;

	public interface OnCallback {
		void invalidate();
		void afterApplyPreview();
	}

	private ImageData mImageData = null;
	private int mPreviewBuffer[] = null;

	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;

	public PenEffect() {
	}

	/**
	 * Uses arraycopy, so later changes to ImageData's preview buffer do not reach this copy.
	 */
	public PenEffect(ImageData imageData) {
		mImageData = imageData;
		mPreviewWidth = mImageData.getPreviewWidth();
		mPreviewHeight = mImageData.getPreviewHeight();
		mPreviewBuffer = new int[mPreviewWidth * mPreviewHeight];
		System.arraycopy(mImageData.getPreviewInputBuffer(), 0,
				mPreviewBuffer, 0, mPreviewWidth * mPreviewHeight);
	}

	public void copy(PenEffect copyTarget) {
		mImageData = copyTarget.mImageData;

		mPreviewWidth = copyTarget.mPreviewWidth;
		mPreviewHeight = copyTarget.mPreviewHeight;
		// Shares the array, so applyOriginal on either instance writes the same pixels.
		mPreviewBuffer = copyTarget.mPreviewBuffer;
	}

	public int getWidth() {
		return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
	}
	
	public void Destroy() {
		mImageData =null;
		mPreviewWidth = 0;
		mPreviewHeight =0;
		mPreviewBuffer = null;
	}

	/**
	 * Uses ImageData's current preview size, not the stored one. The buffer is cleared afterward,
	 * so a second call returns null.
	 */
	public int[] applyOriginal() {
		int resultBuff[] = null;
		if (mPreviewBuffer != null) {
			Bitmap bmp = Bitmap.createBitmap(mPreviewBuffer,
					mImageData.getPreviewWidth(),
					mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
			Bitmap dstBmp = Bitmap.createScaledBitmap(bmp,
					mImageData.getOriginalWidth(),
					mImageData.getOriginalHeight(), true);

			resultBuff = new int[dstBmp.getWidth() * dstBmp.getHeight()];
			dstBmp.getPixels(resultBuff, 0, dstBmp.getWidth(), 0, 0,
					dstBmp.getWidth(), dstBmp.getHeight());

			mImageData.updateOriginalBuffer(resultBuff);
			bmp.recycle();
			dstBmp.recycle();
			mPreviewBuffer = null;
		}
		return resultBuff;
	}
}
