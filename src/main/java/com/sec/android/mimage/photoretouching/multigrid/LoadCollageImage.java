/*
 * Runs on a background thread to build a collage bitmap from up to mSplitCount input images, then
 * hands the bitmap to the activity's data adapter on the UI thread. The task takes one of three
 * routes. A split change lays out the tray images. Edit mode with an existing collage re-renders
 * it. Any other case lays out the drawn items, or the tray images if no item is drawn. Each route
 * writes the activity's shared input file list, ROI info list and collage object. Touch input is
 * turned off while a new layout is built and turned back on when it finishes or runs out of
 * memory.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.menu.JTrayPictureItem;
import com.sec.android.mimage.photoretouching.util.DecodeUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.Arrays;

import siso.AutoCollage.Collage;
import siso.AutoCollage.ImageROIInfo;

class LoadCollageImage extends AsyncTask<Object, Void, Bitmap>{
	private MultiGridActivity imv;
	private int mPos;
	private int mSplitCount = -1;
	private boolean mSplitChanged = false;
	private DrawItem mDrawItem[] = null;
	private ArrayList<JTrayPictureItem> mTrayList = null;
	private boolean mIsEditMode;
	private boolean mConfigurationChanged = false;
	
	/**
	 * Sets the split-change flag, so the task always takes the tray-based split route.
	 */
	public LoadCollageImage(MultiGridActivity imv,int splitCount, ArrayList<JTrayPictureItem> mTrayList) {
		this.imv = imv;
		this.mSplitCount = splitCount;
		this.mSplitChanged = true;
		this.mTrayList = mTrayList;
	}

	/**
	 * Used for re-layouts. When the configuration-changed flag is true, the run leaves the
	 * activity's modified flag as it is.
	 */
	public LoadCollageImage(MultiGridActivity imv,int splitCount, boolean isEditMode, DrawItem DrawItem[], boolean mConfigurationChanged) {
		this.imv = imv;
		this.mSplitCount = splitCount;
		this.mDrawItem = DrawItem;
		this.mIsEditMode = isEditMode;
		this.mConfigurationChanged = mConfigurationChanged;
	}
	
	private void setTouchable(boolean t) {
		if (imv != null)
			imv.setTouchable(t);
	}
	
	@Override
	protected Bitmap doInBackground(Object... params) {
		Bitmap collageBmp = null;
		
		// The first parameter is the adapter position that receives the result; it is unboxed from
		// Integer and defaults to 0.
		if(params.length > 0)
			mPos = (int)params[0];
		else
			mPos = 0;
		
		try {
			if(!mConfigurationChanged)
				imv.mModified = true;
			else
				mConfigurationChanged = false;
			QuramUtil.LogD("JW doInBackground mModified=" + imv.mModified);
			// Split change takes priority. Edit mode falls back to a full layout when the activity
			// has no collage yet.
			if (mSplitChanged) {
				collageBmp = StartSplitCollage();
			} else if (mIsEditMode && imv.getCollage() != null)
				collageBmp = StartCollageEdit();
			else
				collageBmp = StartCollage();

		} catch (OutOfMemoryError e) {
			// Running out of memory yields a null result and gives touch back to the user, since
			// the layout methods do not reach their own setTouchable(true).
			Log.e("LoadCollageImage Quram", "Out of memory warnning");
			collageBmp = null;
			setTouchable(true);
		}

		return collageBmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// For any grid type other than 4, a null result is dropped. For type 4, the view is locked
		// and its grid type reset whether or not a bitmap arrived.
		if (imv.mCurrentGridType != 4) {
			if(result != null)
				imv.getDataAdapter().setCollageBitmap(result, mPos);
		} else {
			// Spins until the grid view allows drawing, then holds the draw lock across the
			// update.
			if (result == null) {
				while(!imv.mGridView.canDraw());
				imv.mGridView.lockDraw();
				imv.mGridView.setDrawGridType(4, false);
				imv.mGridView.unlockDraw(true);
			} else {
				while(!imv.mGridView.canDraw());
				imv.mGridView.lockDraw();
				imv.getDataAdapter().setCollageBitmap(result, mPos);
				imv.mGridView.setDrawGridType(4, false);
				imv.mGridView.unlockDraw(true);
			}
		}
		
		// Runs on every path, including a failed build.
		imv.setImageLoadingFinish(true);
	}

	/**
	 * Re-renders the current collage without rebuilding the layout. The input file list is rebuilt
	 * from the selected URIs only when its size differs from the selection count.
	 */
	protected Bitmap StartCollageEdit() {
		if (imv.mSelectedItemList.size() != imv.mInputFilelist.size()) {
			imv.mInputFilelist.clear();
			for (int i = 0; i < imv.mSelectedItemList.size(); i++) {
				imv.mInputFilelist.add(DecodeUtil.getRealPathFromURI(imv.mSelectedItemList.get(i), imv));
			}

			imv.mLastCollageImageCount = imv.mSelectedItemList.size();
		}

		// Replaces the shared ROI list with a single page taken from the existing collage.
		ArrayList<ImageROIInfo> roiInfo = imv.getRoiInfo();
		roiInfo.clear();
		roiInfo.add(imv.getCollage().getAllImageROI());
		imv.getCollage().setConfig(Constants.getMaxImageWidthMultiGrid(), Constants.getMaxImageHeightMultiGrid(),
				Collage.PixelFormat.ARGB_8888);

		imv.updateCollageRemoveRect();

		// This method runs on the background thread, so the save button update is posted to the UI
		// thread.
		imv.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				imv.setSaveBtnEnableDisable();
			}
		});
		imv.setReadyConfig(true);
		return imv.getCollage().getOutputBitmap();
	}

	/**
	 * Builds a new layout for mSplitCount slots, reusing the activity's Collage object if it has
	 * one. The input path list and the bitmap list stay index-aligned: a slot with a real image
	 * adds its path and a null bitmap, while an empty slot adds "empty" and a black placeholder
	 * bitmap.
	 */
	protected Bitmap StartCollage() {
		setTouchable(false);
		imv.mInputFilelist.clear();
		Collage collage = null;

		if (imv.getCollage() != null)
			collage = imv.getCollage();
		else
			collage = new Collage(imv);
		
		collage.clear();
		collage.setConfig(Constants.getMaxImageWidthMultiGrid(), Constants.getMaxImageHeightMultiGrid(),
				Collage.PixelFormat.ARGB_8888);
		
		Bitmap bmp = null;
		// A 1600x900 pixel buffer filled with opaque black; it is copied into each placeholder
		// bitmap.
		int[] offset = new int[1600 * 900];
		Arrays.fill(offset, 0xff000000);
		
		ArrayList<Bitmap> mBitmaplist = new ArrayList<Bitmap>();
		
		boolean isEmpty = true;
		// Requires mDrawItem to hold at least mSplitCount entries. The array counts as empty when
		// it is null or none of the first mSplitCount items is drawn.
		if (mDrawItem != null) {
			for (int i = 0; i < mSplitCount; i++) {
				if (mDrawItem[i] != null && mDrawItem[i].getDrawn()) {
					isEmpty = false;
					break;
				}
			}
		}
		
		// Example: mSplitCount 3 with two tray items gives paths [p0, p1, "empty"] and bitmaps
		// [null, null, black].
		if (isEmpty) {
			for(int i = 0; i < mSplitCount; i++) {
				if (imv.getJTrayItems().size() > i) {
					imv.mInputFilelist
							.add(DecodeUtil.getRealPathFromURI(imv.getJTrayItems().get(i).getUri(), imv));
					mBitmaplist.add(null);
				} else {
					imv.mInputFilelist.add("empty");
					bmp = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
					bmp.setPixels(offset, 0, 1600, 0, 0, 1600, 900);
					mBitmaplist.add(bmp);
				}
			}
		} else {
			// A slot counts as filled only when its item has a bitmap that is not recycled; its
			// stored path is what gets passed on.
			for (int i = 0; i < mSplitCount; i++) {
				if (mDrawItem[i] != null && mDrawItem[i].getBitmap() != null && !mDrawItem[i].getBitmap().isRecycled()) {
					imv.mInputFilelist.add(mDrawItem[i].getPathName());
					mBitmaplist.add(null);
				} else {
					imv.mInputFilelist.add("empty");
					bmp = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
					bmp.setPixels(offset, 0, 1600, 0, 0, 1600, 900);
					mBitmaplist.add(bmp);
				}
			}
		}

		Bitmap bitmap = null;
		// On success the activity's ROI list is reset to this collage's single ROI page, and the
		// collage becomes the activity's current one.
		if (collage.create(imv.mInputFilelist, mBitmaplist)) {
			
			ArrayList<ImageROIInfo> roiInfo = imv.getRoiInfo();
			roiInfo.clear();
			roiInfo.add(collage.getAllImageROI());
			imv.setCollage(collage);

			imv.updateCollageRemoveRect();
			imv.updateCollageEmptyImageText();

			imv.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imv.setSaveBtnEnableDisable();
				}
			});
			imv.setReadyConfig(true);
			
			bitmap = collage.getOutputBitmap();

			setTouchable(true);
		} else {
			// On failure the collage is not stored and null is returned, but the ready flag and
			// touch are still restored.
			imv.setReadyConfig(true);
			setTouchable(true);
		}
		return bitmap;
	}

	/**
	 * Same slot filling as the tray branch of StartCollage, but it always takes paths from the
	 * tray items. It clears an existing Collage only when reusing it, because a new one is fresh.
	 */
	protected Bitmap StartSplitCollage() {
		setTouchable(false);
		imv.mInputFilelist.clear();
		Collage collage = null;

		if (imv.getCollage() != null) {
			collage = imv.getCollage();
			collage.clear();
		} else
			collage = new Collage(imv);

		ArrayList<ImageROIInfo> roiInfo;
		collage.setConfig(Constants.getMaxImageWidthMultiGrid(), Constants.getMaxImageHeightMultiGrid(),
				Collage.PixelFormat.ARGB_8888);

		Bitmap bmp;
		int[] offset = new int[1600 * 900];
		Arrays.fill(offset, 0xff000000);

		ArrayList<Bitmap> mBitmaplist = new ArrayList<Bitmap>();
		for (int i = 0; i < mSplitCount; i++) {
			if (imv.getJTrayItems().size() > i) {
				String path = DecodeUtil.getRealPathFromURI(imv.getJTrayItems().get(i).getUri(), imv);
				imv.mInputFilelist.add(path);
				mBitmaplist.add(null);
			} else {
				imv.mInputFilelist.add("empty");
				bmp = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
				bmp.setPixels(offset, 0, 1600, 0, 0, 1600, 900);
				mBitmaplist.add(bmp);
			}
		}

		Bitmap bitmap = null;
		if (collage.create(imv.mInputFilelist, mBitmaplist)) {
			roiInfo = imv.getRoiInfo();
			roiInfo.clear();
			roiInfo.add(collage.getAllImageROI());
			imv.setCollage(collage);

			imv.updateCollageRemoveRect();
			imv.updateCollageEmptyImageText();

			imv.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					imv.setSaveBtnEnableDisable();
				}
			});
			imv.setReadyConfig(true);

			bitmap = collage.getOutputBitmap();
			setTouchable(true);
		} else {
			imv.setReadyConfig(true);
			setTouchable(true);
		}
		return bitmap;
	}
}
