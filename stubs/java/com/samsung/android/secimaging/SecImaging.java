// Stand-in for the vendor GPU filter engine (not available): every filter gives its input image back, the plainest result.
package com.samsung.android.secimaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class SecImaging {
	private int mFilter;
	private boolean mInitialized;

	public SecImaging(Context context) {
	}

	public void initialize() {
		mInitialized = true;
	}

	public void setEffectFilter(int filter) {
		mFilter = filter;
	}

	public int getEffectFilter() {
		return mFilter;
	}

	/** The filtered copy of the image. */
	public Bitmap doProcess(Bitmap input) {
		if (!mInitialized || input == null) {
			return null;
		}
		return input.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** Filters the JPEG file into the output file; false when it cannot be read or written. */
	public boolean doProcess(String inputPath, String outputPath) {
		Bitmap in = BitmapFactory.decodeFile(inputPath);
		Bitmap out = doProcess(in);
		if (out == null) {
			return false;
		}
		try (FileOutputStream fos = new FileOutputStream(outputPath)) {
			return out.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (IOException e) {
			return false;
		}
	}

	public void release() {
		mInitialized = false;
	}
}
