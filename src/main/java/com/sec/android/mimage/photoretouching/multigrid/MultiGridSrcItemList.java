/*
 * Keeps the ordered list of collage source items plus touch state over it: a current index with
 * the last touch point for drag-moving an item's image, and drag-from and drag-to indices. Moving
 * takes moveItemStart, then moveItem for each touch move, then moveItemEnd. Index-based methods
 * check isIndexInList first and otherwise do nothing or return false, -1 or null. MAX_ITEM_CNT is
 * the capacity behind getAddImgCnt.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class MultiGridSrcItemList extends ArrayList<MultiGridSrcItem> {

	private int mDragFromIndex = -1;
	private int mDragToIndex = -1;
	private int mCurrenIndex = -1;
	private float mPrevX = 0.0f;
	private float mPrevY = 0.0f;
	final private static int MOVE_TOLLERENCE = 4;

	public static int MIN_ITEM_CNT = 1;
	public static int MAX_ITEM_CNT = 6;

	/**
	 * Swaps two items: for indices 4 and 1, the item from slot 1 goes into slot 4 and the item
	 * from slot 4 into slot 1. Equal or out-of-range indices return false.
	 */
	public boolean changeIndex(int index1, int index2) {
		boolean result = false;
		if (isIndexInList(index1) && isIndexInList(index2) && index1 != index2) {
			int h = Math.min(index1, index2);
			int t = Math.max(index1, index2);

			MultiGridSrcItem hi = get(h);
			MultiGridSrcItem ti = get(t);
			hi.setOrgImage();
			ti.setOrgImage();

			remove(t);
			add(t, hi);

			remove(h);
			add(h, ti);
			result = true;
		}
		return result;
	}

	/**
	 * Drops items whose decode was canceled and renumbers the rest to their new positions; i
	 * advances only when nothing was removed, since removal shifts the next item into slot i. For
	 * [a, b, c] with b canceled, a gets 0 and c gets 1.
	 */
	private void removeBrokenImg() {
		int i = 0;
		while (i < size()) {
			MultiGridSrcItem multiGridSrcItem = get(i);
			QuramUtil.LogD("Cheus, " + getClass().toString()
					+ " : removeBrokenImg : " + i + " / "
					+ multiGridSrcItem.getDecodeInfo().index);
			if (multiGridSrcItem.getDecodeInfo().isCanceled) {
				remove(multiGridSrcItem);
				QuramUtil.LogD("Cheus, " + getClass().toString()
						+ " : removeBrokenImg : remove : ");
			} else {
				multiGridSrcItem.getDecodeInfo().index = i;
				i++;
			}
		}

	}

	public boolean changeImage(int index) {
		boolean result = false;
		QuramUtil.LogD("Cheus, " + this.getClass().toString()
				+ " : changeImage : " + index);
		try {

			// An out-of-range index triggers cleanup of canceled items instead; otherwise the
			// item's image is reloaded and true means a usable, non-recycled bitmap.
			if (!isIndexInList(index)) {
				removeBrokenImg();
			} else {
				MultiGridSrcItem p = get(index);
				p.setOrgImage();
				if (p.getOrgImage() == null || p.getOrgImage().isRecycled()) {
					QuramUtil.LogD("Cheus, " + this.getClass().toString()
							+ " : changeImage : false : ");
				} else {
					QuramUtil.LogD("Cheus, " + this.getClass().toString()
							+ " : changeImage : true : ");
					result = true;
				}
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Targets the item at mCurrenIndex, set by moveItemStart or setCurrentIndex.
	 */
	public boolean changeCurrentIndexImage(Bitmap bitmap) {
		boolean result = false;
		if (isIndexInList(mCurrenIndex)) {
			MultiGridSrcItem p = get(mCurrenIndex);
			p.setOrgImage(bitmap);
			if (p.getOrgImage() == null || p.getOrgImage().isRecycled()) {
				QuramUtil.LogD("Cheus, " + this.getClass().toString()
						+ " : changeCurrentIndexImage : false : "
						+ mCurrenIndex);
			} else {
				QuramUtil.LogD("Cheus, " + this.getClass().toString()
						+ " : changeCurrentIndexImage : true : "
						+ mCurrenIndex);
				result = true;
			}
		}
		return result;
	}

	public boolean isIndexInList(int index) {
		if (index < 0 || index >= size()) {
			return false;
		}
		return true;
	}

	public boolean contain(Uri uri) {
		boolean result = false;

		for (int i = 0; i < size(); i++) {
			MultiGridSrcItem srcItem = get(i);
			if (srcItem == null || srcItem.getUri() == null) {
				continue;
			}
			if (srcItem.getUri().equals(uri)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean contain(Uri uri, int touchIndex) {
		boolean result = false;

		if (touchIndex >= size() || touchIndex < 0) {
			return false;
		}

		MultiGridSrcItem srcItem = get(touchIndex);
		if (srcItem == null || srcItem.getUri() == null) {
			return false;
		}
		if (srcItem.getUri().equals(uri)) {
			result = true;
		}
		return result;
	}

	public boolean moveItemStart(int index, float pointX, float pointY) {
		boolean result = false;

		if (isIndexInList(index)) {
			result = true;
			mCurrenIndex = index;
			mPrevX = pointX;
			mPrevY = pointY;
		}
		return result;
	}

	/**
	 * A different index ends the move by clearing mCurrenIndex, so later calls do nothing until
	 * moveItemStart. Deltas are truncated and the previous point updated every call, so small
	 * steps are dropped, not summed: from x 10, moves to 13 then 16 give diffs 3 and 3, neither
	 * above 4, so the image never moves.
	 */
	public boolean moveItem(int index, float pointX, float pointY, RectF drawRectF) {
		boolean result = false;

		if (isIndexInList(mCurrenIndex)) {
			if (mCurrenIndex != index) {
				mCurrenIndex = -1;
			} else {
				int diffX = (int) (pointX - mPrevX);
				int diffY = (int) (pointY - mPrevY);
				mPrevX = pointX;
				mPrevY = pointY;

				if (Math.abs(diffX) > MOVE_TOLLERENCE || Math.abs(diffY) > MOVE_TOLLERENCE) {
					get(mCurrenIndex).moveDrawRect(diffX, diffY, drawRectF);
					result = true;
				}
			}
		}
		return result;
	}

	public void moveItemEnd() {
		mCurrenIndex = -1;
		mPrevX =  0.0f;
		mPrevY = 0.0f;
	}

	public void pinchZoom(int index, int diffDst) {
		if (isIndexInList(index)) {
			get(index).pinchZoom(diffDst);
		}
	}

	/**
	 * Out of range returns null instead of throwing.
	 */
	public MultiGridSrcItem remove(int i) {
		MultiGridSrcItem result = null;
		if (isIndexInList(i)) {
			result = super.remove(i);
		}
		return result;
	}

	/**
	 * Destroys each item but leaves it in the list.
	 */
	public void destroy() {
		for (MultiGridSrcItem multiGridSrcItem : this) {
			multiGridSrcItem.destroy();
		}
	}

	public void destroy(int index) {
		QuramUtil.LogD("Cheus, " + getClass().toString() + " : destroy : ");
		if (isIndexInList(index)) {
			get(index).destroy();
		}
	}

	/**
	 * Returns the first index with the largest pixel count, or -1 when the list is empty or every
	 * size is 0.
	 */
	public int getMaxSizeIndex() {
		int maxSize = 0;
		int maxIndex = -1;
		for (int i = 0; i < size(); i++) {
			if (maxSize < get(i).getOrgSizeInPixel()) {
				maxSize = get(i).getOrgSizeInPixel();
				maxIndex = i;
			}
		}
		return maxIndex;
	}

	public int getDragFromIndex() {
		return mDragFromIndex;
	}

	public void setDragFromIndex(int mDragFromIndex) {
		this.mDragFromIndex = mDragFromIndex;
	}

	public int getDragToIndex() {
		return mDragToIndex;
	}

	public void setDragToIndex(int mDragToIndex) {
		this.mDragToIndex = mDragToIndex;
	}

	public void resetDragIndex() {
		this.mDragFromIndex = -1;
		this.mDragToIndex = -1;
	}

	public void setCurrentIndex(int index) {
		mCurrenIndex = index;
	}

	public int getCurrentIndex() {
		return mCurrenIndex;
	}

	/**
	 * With 4 items and MAX_ITEM_CNT 6 this returns 2.
	 */
	public int getAddImgCnt() {
		return MAX_ITEM_CNT - size();
	}

	/**
	 * Removes only the first match and returns its former index, or -1 when no item has this uri.
	 */
	public int removeSrcItemFromUri(Uri uri) {
		for (int i = 0; i < size(); i++) {
			MultiGridSrcItem msItem = get(i);
			if (msItem == null || msItem.getUri() == null) {
				continue;
			}
			if (msItem.getUri().equals(uri)) {
				remove(i);
				return i;
			}
		}
		return -1;
	}

}
