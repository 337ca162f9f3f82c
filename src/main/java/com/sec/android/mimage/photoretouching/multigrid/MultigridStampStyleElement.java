/*
 * Stores a rectangle and an angle for each thumbnail slot. The values can be built from the draw
 * items' layout elements, copied from another instance, or set one coordinate at a time. The
 * per-position accessors ignore out-of-range positions. Their getters return null or -1 for those
 * positions.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.RectF;

public class MultigridStampStyleElement {
	private RectF mDrawRect[] = null;
	private int mDrawAngle[] = null;

	public MultigridStampStyleElement() {
		mDrawRect = new RectF[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
		for (int i = 0; i < mDrawRect.length; i++) {
			mDrawRect[i] = new RectF();
		}
		mDrawAngle = new int[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];

	}
	
	public MultigridStampStyleElement(RectF[] drawRect, int[] drawAngle) {
		mDrawRect = drawRect;
		mDrawAngle = drawAngle;
	}
	
	/**
	 * Expects the list to be no longer than the slot count. Each non-null item must have an
	 * element; its destination ROI is copied into a new RectF. Null items keep an empty rect and
	 * angle 0.
	 */
	public MultigridStampStyleElement(DrawItem[] drawItemList) {
		this();
		if (drawItemList.length != 0) {
			for (int i = 0; i < drawItemList.length; i++) {
				if (drawItemList[i] != null) {
					MultiGridElement element = drawItemList[i].getElement();
					mDrawRect[i] = new RectF(element.GetDestROI());
					mDrawAngle[i] = element.GetAngle();
				} 
			}
		}
	}
	
	/**
	 * The rectangles are shared with the source rather than copied, so setDrawRectLeft and the
	 * other coordinate setters change both instances.
	 */
	public MultigridStampStyleElement(MultigridStampStyleElement element) {
		this();
		if (element != null) {
			for (int i = 0; i < element.getDrawRect().length; i++) {
				mDrawRect[i] = element.getDrawRect(i);
				mDrawAngle[i] = element.getDrawAngle(i);
			}
		}
	}

	/**
	 * Replaces the whole array. Later bounds checks use the new array's length, and a null array
	 * makes them throw.
	 */
	public void setDrawRect(RectF[] drawRect) {
		mDrawRect = drawRect;
	}

	public void setDrawRect(RectF drawRect, int position) {
		if (position < 0 || position >= mDrawRect.length)
			return;

		mDrawRect[position] = drawRect;
	}

	public void setDrawRectLeft(float left, int position) {
		if (position < 0 || position >= mDrawRect.length)
			return;

		mDrawRect[position].left = left;
	}

	public void setDrawRectTop(float top, int position) {
		if (position < 0 || position >= mDrawRect.length)
			return;

		mDrawRect[position].top = top;
	}

	public void setDrawRectRight(float right, int position) {
		if (position < 0 || position >= mDrawRect.length)
			return;

		mDrawRect[position].right = right;
	}

	public void setDrawRectBottom(float bottom, int position) {
		if (position < 0 || position >= mDrawRect.length)
			return;

		mDrawRect[position].bottom = bottom;
	}

	public void setDrawAngle(int[] drawAngle) {
		mDrawAngle = drawAngle;
	}

	public void setDrawAngle(int drawAngle, int position) {
		if (position < 0 || position >= mDrawAngle.length)
			return;
		
		mDrawAngle[position] = drawAngle;
	}

	public RectF[] getDrawRect() {
		return mDrawRect;
	}

	public RectF getDrawRect(int position) {
		if (position < 0 || position >= mDrawRect.length)
			return null;

		return mDrawRect[position];
	}

	public int[] getDrawAngle() {
		return mDrawAngle;
	}

	/**
	 * Returns -1 for an out-of-range position, which callers cannot tell apart from a stored angle
	 * of -1.
	 */
	public int getDrawAngle(int position) {
		if (position < 0 || position >= mDrawAngle.length)
			return -1;

		return mDrawAngle[position];
	}
}
