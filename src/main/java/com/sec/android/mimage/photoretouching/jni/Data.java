/*
 * Holds the source image size plus a downscaled working size capped near 640x480, and a fixed
 * array of reframe entries whose sizes come from working-size Rects scaled back up. setData must
 * run before the size getters, getRatio or makeReFrames, because those dereference the image info
 * without a null check. makeReFrames stores the source info in slot 0 and fills the remaining
 * slots. The static helpers turn a content Uri into a file path, read its EXIF rotation and decode
 * a full-resolution, rotated ARGB_8888 bitmap.
 */
package com.sec.android.mimage.photoretouching.jni;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.sec.android.mimage.photoretouching.common.ImageInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Data
{
	/**
	 * After makeReFrames, slot 0 of mReFrameInfo holds this same object.
	 */
	private ImageInformation mImageInfo = null;		
	private ImageInformation[] mReFrameInfo = null;
	/**
	 * Length of the reframe array when it is first created; slot 0 is the source image and slots 1
	 * onward come from Rects.
	 */
	public static int NUM_FRAMES = 7;
	
	/**
	 * Caps for the working size; setData overwrites both to match the image orientation.
	 */
	public int MAX_IMAGE_WIDHT = 640;
	public int MAX_IMAGE_HEIGHT = 480;
	public int VIEW_WIDTH = 1280;
	public int VIEW_HEIGHT = 720;
	public int THUMB_WIDTH = 118;
	public int THUMB_HEIGHT = 118;
	
	
	/**
	 * Scales the source so its longer side meets the matching cap, keeping the aspect ratio with
	 * truncating integer division. For example, 4000x3000 picks caps 640x480 and gives 640x480.
	 * 3000x4000 picks 480x640 and gives 480x640. A square 1000x1000 takes the else branch, so it
	 * gives 480x480. An image already inside the caps keeps its size.
	 */
	public void setData(ImageInfo imginfo, Context cxt)
	{	
		// The existing object is reused, so repeated calls only overwrite its sizes.
		if (mImageInfo == null)
			mImageInfo = new ImageInformation();
		
		mImageInfo.width = imginfo.getSWidth();
		mImageInfo.height = imginfo.getSHeight();

		if (mImageInfo.width < mImageInfo.height) {
			MAX_IMAGE_WIDHT = 480;
			MAX_IMAGE_HEIGHT = 640;
		} 
		else {
			MAX_IMAGE_WIDHT = 640;
			MAX_IMAGE_HEIGHT = 480;
		}

		int dstWidth, dstHeight;
		if (mImageInfo.width <= MAX_IMAGE_WIDHT && mImageInfo.height <= MAX_IMAGE_HEIGHT)
		{
			dstWidth = mImageInfo.width;
			dstHeight = mImageInfo.height;
		}
		else
		{
			if (mImageInfo.width > mImageInfo.height)
			{
				dstWidth = MAX_IMAGE_WIDHT;
				dstHeight = dstWidth * mImageInfo.height / mImageInfo.width;
			}
			else
			{
				dstHeight = MAX_IMAGE_HEIGHT;
				dstWidth = dstHeight * mImageInfo.width / mImageInfo.height;
			}
		}
		Log.d("REFRAMER", "Image: width="+mImageInfo.width+", height="+mImageInfo.height);
		Log.d("REFRAMER", "       dstWidth="+dstWidth+", dstHeight="+dstHeight);

		mImageInfo.lib_width = dstWidth;
		mImageInfo.lib_height = dstHeight;
	
	}
	
	/**
	 * Slot 0 aliases mImageInfo, so the same object is destroyed twice; the isRecycled check in
	 * ImageInformation.destroy keeps the second recycle from running.
	 */
	public void destroy()
	{
		if (mImageInfo != null)
			mImageInfo.destroy();
		mImageInfo = null;
		
		if (mReFrameInfo != null)
		{
			for (int i = 0; i < NUM_FRAMES; i++)
			{
				if (mReFrameInfo[i] != null)
					mReFrameInfo[i].destroy();
				mReFrameInfo[i] = null;
			}
		}
		mReFrameInfo = null;
	}
	
	/**
	 * The size getters throw NullPointerException before setData or after destroy.
	 */
	public int getImageWidth() {
		return mImageInfo.width;
	}
	
	public int getImageHeight() {
		return mImageInfo.height;
	}
	
	public int getLibWidth() {
		return mImageInfo.lib_width;
	}
	
	public int getLibHeight() {
		return mImageInfo.lib_height;
	}
	
	/**
	 * Unlike the size getters, these two return null once destroy has run.
	 */
	public int[] getLibImageBuffer() {
		if(mImageInfo != null)
			return mImageInfo.lib_buff;
		return null;
	}
	public Bitmap getImage() {
		if (mImageInfo != null)
			return mImageInfo.bitmap;
		return null;
	}
	
	/**
	 * idx must be in 0..NUM_FRAMES-1, and slots only hold entries after makeReFrames.
	 */
	public Bitmap getFrameImage(int idx)
	{
		if (mReFrameInfo != null)
			return mReFrameInfo[idx].bitmap;
		return null;
	}
	
	/**
	 * Source width over working width, for example 4000 / 640 = 6.25; float division gives
	 * Infinity or NaN rather than throwing when lib_width is 0.
	 */
	public float getRatio()
	{
		return (float)mImageInfo.width / (float)mImageInfo.lib_width;
	}
	
	/**
	 * rect must have at least NUM_FRAMES entries, and rect[0] is ignored because slot 0 is the
	 * source. With ratio 6.25, a 320x240 Rect gives a 2000x1500 entry (cast truncates) with a
	 * working size of 320x240.
	 */
	public void makeReFrames(Rect[] rect)
	{
		if (mReFrameInfo == null)
			mReFrameInfo = new ImageInformation[NUM_FRAMES];
		
		mReFrameInfo[0] = mImageInfo;
		
		Log.d("REFRAMER", "Ratio =" + getRatio());
		
		for (int i = 1; i < NUM_FRAMES; i++)
		{
			if (mReFrameInfo[i] == null)
				mReFrameInfo[i] = new ImageInformation();
			
			mReFrameInfo[i].width = (int)(rect[i].width() * getRatio());
			mReFrameInfo[i].height = (int)(rect[i].height() * getRatio());
			
			mReFrameInfo[i].lib_width = rect[i].width();
			mReFrameInfo[i].lib_height = rect[i].height();
		}
	}
	
	/**
	 * Throws NullPointerException before makeReFrames or after destroy.
	 */
	public ImageInformation getReframeInfo(int idx)
	{
		return mReFrameInfo[idx];
	}
	
	public int getReframeSize() {
		return mReFrameInfo.length;
	}
	
	/**
	 * Returns false instead of throwing when the frames are not built or the slot is empty.
	 */
	public boolean getCheckState(int idx)
	{
		if (mReFrameInfo == null || mReFrameInfo[idx] == null)
			return false;
		
		return mReFrameInfo[idx].check;
	}
	
	public void setCheckState(int idx, boolean state)
	{
		if (mReFrameInfo != null && mReFrameInfo[idx] != null)		
			mReFrameInfo[idx].check = state;
	}		
	
	/**
	 * A Uri whose string contains "/mnt/sdcard" is taken as a file path directly. Any other Uri is
	 * looked up in the MediaStore DATA column. It returns null for a null Uri, a failed or null
	 * query, or no rows, and the literal "Unknown Jpeg" when the column is null. A missing column
	 * closes the cursor and rethrows IllegalArgumentException.
	 */
	public static String getRealPathFromURI(Uri contentUri, Context mContext) {
		Cursor cursor;
		String temp = null;
		if ((contentUri != null) && (contentUri.toString() != null))
		{
			if (contentUri.toString().contains("/mnt/sdcard"))
			{
				temp = contentUri.getPath();
			}
			else
			{
				String url = null;
				String[] proj = { MediaStore.Images.Media.DATA };
				try {
					cursor = mContext.getContentResolver().query(contentUri,
							proj, null, null, null);
				} catch (SQLiteException e) {
					e.printStackTrace();
					cursor = null;
				}

				if (cursor != null) {
					int column_index;
					try {
						column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					} catch (IllegalArgumentException e) {
						cursor.close();
						throw e;
					}
					// Moves to the first row before the count check so the isNull and getString
					// calls read row 0.
					cursor.moveToFirst();
					if (cursor.getCount() == 0) {
						if (cursor != null)
							cursor.close();
						return url;
					} else if (cursor.isNull(column_index)) {
						if (cursor != null)
							cursor.close();
						return "Unknown Jpeg";
					} else {
						cursor.moveToFirst();
						temp = cursor.getString(column_index);
						if (cursor != null) {
							cursor.close();
						}  
					}
				} else {
					temp = null;
				}
			}
		}
		else
			temp = null;

		return temp;
	}
	
	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation and 0 for any other tag value. It
	 * returns -1 when no path resolves or ExifInterface throws IOException.
	 */
	protected static int getRotateDegree(Uri uri, Context context) {
		String path = getRealPathFromURI(uri, context);
		if (path == null)
			return -1;
		try {
			ExifInterface exif;
			exif = new ExifInterface(path);

			if (exif != null) {
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

					return 90;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {

					return 180;
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

					return 270;
				} else {
					return 0;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
	}
	
	/**
	 * Decodes at full resolution (inSampleSize 1) as ARGB_8888. A thrown Error such as
	 * OutOfMemoryError closes the stream and returns null.
	 */
	public static Bitmap loadBitmap(Context cxt, Uri uri, ImageInformation imginfo)
	{
		Bitmap tmpBitmap;
		Bitmap tmpBitmap2 = null;
		Bitmap orgBitmap = null;

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;

		InputStream is = null;
		int rotate = 0;
		
		rotate = getRotateDegree(uri, cxt);
		try {
			is = cxt.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			return null;
		}

		try {
			bfo.inSampleSize = 1;
			bfo.inJustDecodeBounds = false;
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			int[] mData = new int[1];
			mData[0] = 0;
			tmpBitmap = BitmapFactory.decodeStream(is, null, bfo);

		} catch (Error e) {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			return null;
		}

		// A failed close also makes the method return null.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// A negative degree means the orientation could not be read
		if (tmpBitmap != null && rotate > 0)
		{
			// The rotated bitmap is copied into a mutable ARGB_8888 bitmap, and both intermediates
			// are recycled so only that copy is returned. On an Error every bitmap made so far is
			// recycled and null is returned.
			try
			{
				Matrix m = new Matrix();
				m.postRotate(rotate);

				tmpBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0,
						tmpBitmap.getWidth(), tmpBitmap.getHeight(), m, true);
				orgBitmap = tmpBitmap2.copy(Bitmap.Config.ARGB_8888, true);
				tmpBitmap.recycle();
		    	tmpBitmap = null;
		    	tmpBitmap2.recycle();
			}
			catch (Error e)
			{
				if (tmpBitmap2 != null)
				{
					tmpBitmap2.recycle();
				}
				if (tmpBitmap != null)
				{
					tmpBitmap.recycle();
				}
				if (orgBitmap != null)
				{
					orgBitmap.recycle();
					orgBitmap = null;
				}
				return null;
			}
		}
		else
		{
			// A rotation of 0 or -1 returns the decoded bitmap unchanged.
			orgBitmap = tmpBitmap;
		}

		if (orgBitmap == null)
			return null;

		return orgBitmap;
	}
	
	/**
	 * Inner class whose private fields Data reads and writes directly. width and height hold the
	 * source size, and lib_width and lib_height hold the working size.
	 */
	public class ImageInformation {
		
		private int[] buff; 
		private Bitmap bitmap;
		
		private int width, height;
		private int[] lib_buff;
		private int lib_width, lib_height;
		
		private boolean check;
		
		public ImageInformation()
		{
			bitmap = null;
			check = false;
		}
		
		/**
		 * Zeroes the sizes, recycles the bitmap unless it is already recycled, and drops the
		 * buffer references; the check flag is left as it was.
		 */
		public void destroy()
		{
			width = 0;
			height = 0;
			lib_width = 0;
			lib_height = 0;
			
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			
			buff = null;
			lib_buff = null;
		}
	}
}
