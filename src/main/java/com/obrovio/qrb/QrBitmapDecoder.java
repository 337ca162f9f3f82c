/*
 * Provides static helpers around a native region decoder that is addressed by an int handle.
 * QrBitmapRegionDecoder creates instances through the QrnativeNewInstance calls and reads sizes
 * and regions through the rest. QrnativeDecodeRegion scales the requested rectangle by
 * options.inSampleSize, allocates an output bitmap in the preferred config, and has native code
 * fill it.
 */
package com.obrovio.qrb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * QrBitmapDecoder can be used to load a given array of bytes as a Bitmap.
 * @ingroup QR_DECODING
 * @mainpage QuramBitmap
 */

public class QrBitmapDecoder {

		static {
			try {
				System.loadLibrary("qjpegforphotoeditor");
	        } catch (Exception e)
	        {
	        }
		}		

		public static Bitmap QrnativeDecodeRegion(int QrHandle, int start_x, int start_y, int width, int height, BitmapFactory.Options options)
		{
			int dst_format = 0;
			int orgSampleSize = 0;

			// inSampleSize must be positive because it is a divisor; for example, a 1000x600 rect
			// at sample 4 becomes 250x150, starting at x/4 and y/4.
			orgSampleSize = options.inSampleSize;
			start_x = start_x / orgSampleSize;
			start_y = start_y / orgSampleSize;
			width = width / orgSampleSize;
			height = height / orgSampleSize;


			// Integer division can shrink a small rectangle to 0, for example width 3 at sample 4,
			// and that returns null.
			if(width <= 0 || height <= 0)
				return null;

			
			// Only ARGB_8888 (native code 0) and RGB_565 (code 1) are handled; any other config,
			// including null, returns null.
			if(options.inPreferredConfig == Bitmap.Config.ARGB_8888)
			{
				dst_format = 0;
			}
			else if(options.inPreferredConfig == Bitmap.Config.RGB_565)
			{
				dst_format = 1;
			}
			else
				return null;

			Bitmap bitmap_out = Bitmap.createBitmap(width, height, options.inPreferredConfig);
			if(bitmap_out == null)
				return null;

			// Large sample sizes are decoded at sample size 8 into a bigger bitmap, then scaled down
			if(orgSampleSize >= 16)
			{
				// For example, sample 32 gives a ratio of 4, so a 100x80 output is decoded at
				// sample 8 into 400x320 from start coordinates times 4, then drawn down to 100x80.
				int ratioSampleSize = orgSampleSize / 8;

				int ratioWidth = width * ratioSampleSize;
				int ratioHeight = height * ratioSampleSize;

				Bitmap bitmap_ratioOut = Bitmap.createBitmap(ratioWidth, ratioHeight, options.inPreferredConfig);
				if(bitmap_ratioOut == null)
					return null;

				QrnativeDoDecodeRegion(bitmap_ratioOut, QrHandle, start_x * ratioSampleSize, start_y * ratioSampleSize, ratioWidth, ratioHeight, dst_format, 8);

				Canvas canvas_out = new Canvas(bitmap_out);

				canvas_out.drawBitmap(bitmap_ratioOut, new Rect(0, 0, ratioWidth, ratioHeight), new Rect(0, 0, width, height), new Paint());

				// This frees the intermediate pixels immediately instead of leaving them for
				// garbage collection.
				bitmap_ratioOut.recycle();				
			}
			else
			{
				// Sample sizes below 16 go straight to native code with the already-scaled
				// coordinates.
				QrnativeDoDecodeRegion(bitmap_out, QrHandle, start_x, start_y, width, height, dst_format, orgSampleSize);
			}


			return bitmap_out;
		}

		public static native QrBitmapRegionDecoder QrnativeNewInstance(String filename, int offset, boolean isShareable);
		public static native QrBitmapRegionDecoder QrnativeNewInstanceFromMemory(byte[] Data, int offset, int length, boolean isShareable);
		public static native int QrnativeGetWidth(int handle);
		public static native int QrnativeGetHeight(int handle);
		public static native void QrnativeClean(int handle);
		/**
		 * This fills out in place; QrnativeDecodeRegion ignores its int result.
		 */
		public static native int QrnativeDoDecodeRegion(Bitmap out, int handle, int start_x, int start_y, int _Width, int _Height, int colorFormat, int sample_size);
}
