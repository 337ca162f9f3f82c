/*
 * Builds a collage off the UI thread: it copies the bitmaps of the first mSplitCount
 * StyleImageInfo entries, collects the path of every entry, and hands both lists to Collage.create
 * on an 800 by 800 ARGB_8888 canvas. On success the callback's onCreateCollage receives the
 * Collage on the background thread; onPostExecute then calls invalidate and updateSaveButton on
 * the UI thread whether creation succeeded or not. The task's Bitmap result is null on every path.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sec.android.mimage.photoretouching.MemoryStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.Arrays;

import siso.AutoCollage.Collage;

public class LoadCollageImage extends AsyncTask<Object, Void, Bitmap> {
	private Context mContext							= null;
	private int mSplitCount 							= -1;
	private ArrayList<StyleImageInfo> mPathBitmapList	= null;

	private float COLLAGE_BITMAP_SCALE					= 0.5f;
	private final int MAX_BITMAP_WIDTH					= 1600;
	private final int MAX_BITMAP_HEIGHT					= 1600;

	private boolean mIsEditMode							= false;

	private MultiGridLoadCollageCallback mMultiGridLoadCollageCallback = null;

	public LoadCollageImage(Context context, int split_count, boolean isEditMode,
			ArrayList<StyleImageInfo> path_bitmap_list, MultiGridLoadCollageCallback callback) {
		mContext = context;
		mSplitCount = split_count;
		mPathBitmapList = path_bitmap_list;
		mIsEditMode = isEditMode;
		mMultiGridLoadCollageCallback = callback;
	}

	@Override
	protected Bitmap doInBackground(Object... arg0) {
		QuramUtil.LogD("ysjeong, doInBackground, LoadCollageImage");
		Bitmap result = null;
		if (mIsEditMode)
		{
			result = StartCollageEdit();
		}
		else
		{
			result = StartCollage();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result)
	{
		mMultiGridLoadCollageCallback.invalidate();
		mMultiGridLoadCollageCallback.updateSaveButton();
	}

	protected Bitmap StartCollageEdit()
	{
		return null;
	}

	protected Bitmap StartCollage()
	{
		Collage collage = new Collage(mContext);
		collage.clear();
		// 1600 times 0.5 gives a configured size of 800 by 800 pixels.
		collage.setConfig((int) (MAX_BITMAP_WIDTH * COLLAGE_BITMAP_SCALE), (int) (MAX_BITMAP_HEIGHT * COLLAGE_BITMAP_SCALE), Collage.PixelFormat.ARGB_8888);
		int[] dummybitmap = new int[(int)((MAX_BITMAP_WIDTH * COLLAGE_BITMAP_SCALE) * (MAX_BITMAP_WIDTH * COLLAGE_BITMAP_SCALE) * 4)];
		Arrays.fill(dummybitmap, 0xFF000000);

		ArrayList<String> filepath_list = new ArrayList<String>();
		ArrayList<Bitmap> bitmap_list = new ArrayList<Bitmap>();

		long available_memsize = MemoryStatus.getAvailableExternalMemorySize();
		QuramUtil.LogD("ysjeong, available_memsize = " + available_memsize + ", before copy");

		// 현재 보유하고 있는 Bitmap만 이용한다.
		for (int i = 0; i < mSplitCount; i++)
		{
			// A null bitmap still adds a null entry, so bitmap i stays paired with path i;
			// mSplitCount must not exceed the list size or get(i) throws
			// IndexOutOfBoundsException.
			Bitmap copyBitmap = null;

			if (mPathBitmapList.get(i).getBitmap() != null)
			{
				// copy gives the Collage a mutable ARGB_8888 bitmap of its own, leaving the source
				// bitmap held by the StyleImageInfo as it was.
				copyBitmap = mPathBitmapList.get(i).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
			}
			bitmap_list.add(copyBitmap);
		}

		for (int i = 0; i < mPathBitmapList.size(); i++)
		{
			// Paths are taken from every entry, so this list is longer than the bitmap list
			// whenever mSplitCount is smaller than the list size.
			filepath_list.add(mPathBitmapList.get(i).getPath());
		}

		boolean ret = collage.create(filepath_list, bitmap_list);
		if (ret == true) {
			QuramUtil.LogD("ysjeong, success create Collage, startCollage, LoadCollageImage");
			// Called from doInBackground, so the receiver runs on the worker thread, before
			// onPostExecute.
			mMultiGridLoadCollageCallback.onCreateCollage(collage);
		} else {
			QuramUtil.LogD("ysjeong, fail create Collage, startCollage, LoadCollageImage");
		}

		return null;
	}

	public interface MultiGridLoadCollageCallback
	{
		public void invalidate();

		public void updateSaveButton();

		public void onCreateCollage(Collage collage);
    }
}
