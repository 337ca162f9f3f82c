/*
 * Composites every clipboard object onto the full-resolution image. applyOriginal copies the
 * original pixel buffer into an ARGB bitmap and paints the objects in ascending z-order. It then
 * reads the pixels back, stores them through updateOriginalBuffer and returns them. copy shares
 * the same ImageData and clipboard array rather than cloning them.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ClipboardEffect {

	private Context mContext = null;
	private ImageData mImageData = null;
	private Clipboard[] mClipboard = null;
	private int mCurrentStickerCount = 0;
	
	public ClipboardEffect() {
		
	}

	public ClipboardEffect(Context context, ImageData imgData, Clipboard[] clip, int count) {
		mContext = context;
		mImageData = imgData;
		mClipboard = clip;
		mCurrentStickerCount = count;
	}


	public void copy(ClipboardEffect effect) {
		this.mImageData = effect.mImageData;
		this.mContext = effect.mContext;
		this.mClipboard = effect.mClipboard;
		this.mCurrentStickerCount = effect.mCurrentStickerCount;
	}

	public int getWidth() {
		return mImageData != null ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return mImageData != null ? mImageData.getOriginalHeight() : 0;
	}

	/**
	 * Only drops the ImageData reference. getWidth and getHeight then return 0, and applyOriginal
	 * would dereference null.
	 */
	public void destroy() {
		mImageData = null;
	}

	public int[] applyOriginal() {
		int[] ret_arr = new int[mImageData.getOriginalWidth() * mImageData.getOriginalHeight()];
		
		Bitmap bitmap = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), Bitmap.Config.ARGB_8888);
		bitmap.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
		
		// Each pass i draws the objects whose z-order equals i, so lower orders are painted first.
		// Objects with a z-order outside 0 to length-1 are never drawn, and null slots are
		// skipped.
		for (int i = 0; i < mClipboard.length; i++) {
			for (int j = 0; j < mCurrentStickerCount; j++) {
				if (mClipboard[j] == null) {
					continue;
				}
				if (mClipboard[j].getZOrder() == i) {
					mClipboard[j].applyOriginal(bitmap);
				}
			}
		}

		bitmap.getPixels(ret_arr, 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
		mImageData.updateOriginalBuffer(ret_arr);
		
		QuramUtil.recycleBitmap(bitmap);
		
		return ret_arr;

	}
}
