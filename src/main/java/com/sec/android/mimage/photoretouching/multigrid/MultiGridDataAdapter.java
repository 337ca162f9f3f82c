/*
 * Holds the grid's data: a fixed array of draw items, a list of collage ROI pages, and a list of
 * collage bitmaps indexed by position. Adding an item or ROI page links each draw item to the ROI
 * whose file path equals the item's path. A single registered observer is told when a bitmap or
 * item changes.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Bitmap;

import java.util.ArrayList;

import siso.AutoCollage.ImageROIInfo;

public class MultiGridDataAdapter {
	/**
	 * One slot per thumbnail; positions passed in must be within this length.
	 */
	private DrawItem mDrawItem[] = new DrawItem[MultiGridActivity.THUMB_DRAW_TOTAL_NUL];
	private ArrayList<ImageROIInfo> mImageROIInfo = new ArrayList<ImageROIInfo>();
	private ArrayList<Bitmap> mCollageImageList = new ArrayList<Bitmap>();
	
	private IMultiGridDataObserver mMultiGridDataObserver;
	
	MultiGridDataAdapter() {
		for (int i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
			
		}
	}
	
	public DrawItem[] getDrawItems() {
		return mDrawItem;
	}
	
	/**
	 * Returns null for a position past the end of the list.
	 */
	public Bitmap getCollageImage(int pos) {
		return mCollageImageList.size() > pos ? mCollageImageList.get(pos) : null;
	}
	
	/**
	 * After storing the item, rematches every slot against ROI page 0. If one path appears at
	 * several ROI indices, the highest index wins, because later matches overwrite earlier ones.
	 */
	public void SetDataItem(int position, DrawItem item) {
		mDrawItem[position] = item;
		if (mImageROIInfo.size() > 0) {
			ImageROIInfo info = mImageROIInfo.get(0);
			int count = info.getCount();
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; j++) {
					if (mDrawItem[j] != null && mDrawItem[j].getPathName() != null && info.getImageFilePath(i).equals(mDrawItem[j].getPathName()))
						mDrawItem[j].setMatchedROI(0, i);
				}
			}
		}
	}
	
	/**
	 * Matches the draw items against the new info before appending it. The page is always recorded
	 * as 0, whatever index the info takes in the list.
	 */
	public void addImageROIInfo(ImageROIInfo roiInfo) {
		ImageROIInfo info = roiInfo;
		int count = info.getCount();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; j++) {
				if (mDrawItem[j] != null && info.getImageFilePath(i).equals(mDrawItem[j].getPathName()))
					mDrawItem[j].setMatchedROI(0, i);
			}
		}
		mImageROIInfo.add(roiInfo);
	}
	
	public void clearImageROIInfo() {
		mImageROIInfo.clear();
	}
	
	public ImageROIInfo getImageROIInfo(int page) {
		return mImageROIInfo.size() > page ? mImageROIInfo.get(page) : null;
	}
	
	/**
	 * A position past the end appends at the current end instead. Example: with one bitmap stored,
	 * pos 3 adds at index 1, and the observer is told 1.
	 */
	public void setCollageBitmap(Bitmap bmp, int pos) {
		if (mCollageImageList.size() <= pos) {
			mCollageImageList.add(bmp);
			if(mMultiGridDataObserver != null)
				mMultiGridDataObserver.collageImageChanged(mCollageImageList.size() - 1);
		} else {
			mCollageImageList.set(pos, bmp);
			if(mMultiGridDataObserver != null)
				mMultiGridDataObserver.collageImageChanged(pos);
		}
	}
	
	public void registerDataChangeObserver(IMultiGridDataObserver observer) {
		mMultiGridDataObserver = observer;
	}
	
	public void unregisterDataChangeObserver() {
		mMultiGridDataObserver = null;
	}

	public void setLoadImageMulti(int position, DrawItem item) {
		SetDataItem(position, item);
		if(mMultiGridDataObserver != null)
			mMultiGridDataObserver.drawItemChanged(position);
	}
	
	/**
	 * Returns -2 when no ROI page exists, -1 when no slot matches, and otherwise the lowest slot
	 * index matched to that grid. Slots never matched report ROI index 0, so they match grid 0.
	 */
	public int GetSelectedItemNumberByGridNumber(int currentSelectedGrid) {
		ImageROIInfo mROIInfo = getImageROIInfo(0);

		if (mROIInfo == null)
			return -2;

		int dataLenght = MultiGridActivity.THUMB_DRAW_TOTAL_NUL;
		int selectedItemNumber = -1;
		for (int i = 0; i < dataLenght; i++) {
			if (mDrawItem[i] != null && mDrawItem[i].getMatchedROI() == currentSelectedGrid) {
				selectedItemNumber = i;
				break;
			}
		}

		return selectedItemNumber;
	}

}
