/*
 * Holds one grid slot's picture: a bitmap decoded from a content URI and scaled to fit the given
 * width and height, its file path, a layout element, and the collage ROI page and index it was
 * matched to. The collage data adapter sets the ROI match by comparing this item's path with the
 * ROI file paths.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;

public class DrawItem {
	private Bitmap mBitmap;
	private MultiGridElement mElement;
	private String mPathName;
	private Uri mUri;
	/**
	 * Set only through setDrawn; the collage task treats the whole array as empty unless at least
	 * one item has this set.
	 */
	private boolean mDrawn = false;

	private int mROIIndex;

	private int mROIPage;

	public DrawItem(Context context, Uri uri, int width, int height) {
		mUri = uri;
		mBitmap = DecodeUtil.getResizeBitmapFromUri(context.getContentResolver(), uri, width, height,
				DecodeUtil.DECODE_NOCROP);
		mPathName = DecodeUtil.getRealPathFromURI(uri, context);
	}

	/**
	 * Takes over another item's fields, with its own bitmap made by Bitmap.createBitmap from the
	 * source. If the source bitmap is null or recycled, this item's bitmap becomes null; the drawn
	 * flag is left unchanged.
	 */
	public void set(DrawItem item) {
		mBitmap = (item.mBitmap != null && !item.mBitmap.isRecycled())
				? Bitmap.createBitmap(item.mBitmap) : null;
		mUri = item.mUri;
		mElement = item.mElement;
		mPathName = item.mPathName;
		mROIIndex = item.mROIIndex;
		mROIPage = item.mROIPage;
	}

	/**
	 * Frees the bitmap and clears the URI, but the path, element and ROI match stay set, so
	 * getPathName still returns the old path.
	 */
	public void recycle() {
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
		mBitmap = null;
		mUri = null;
	}

	public void reDecodeImageFromUri(Context context, Uri uri, int width, int height) {
		mUri = uri;
		mBitmap = DecodeUtil.getResizeBitmapFromUri(context.getContentResolver(), uri, width, height,
				DecodeUtil.DECODE_NOCROP);
		mPathName = Image.getRealPathFromURI(uri, context);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getPathName() {
		return mPathName;
	}

	public Uri getUri() {
		return mUri;
	}

	public void setMatchedROI(int page, int index) {
		mROIPage = page;
		mROIIndex = index;
	}

	/**
	 * Returns only the ROI index; the page is stored but not returned. An item never matched
	 * reports index 0.
	 */
	public int getMatchedROI() {
		return mROIIndex;
	}

	public MultiGridElement getElement() {
		return mElement;
	}

	public void setElement(MultiGridElement element) {
		mElement = element;
	}

	public void setDrawn(boolean drawn) {
		mDrawn = drawn;
	}

	public boolean getDrawn() {
		return mDrawn;
	}
}
