// Stand-in for the vendor JPEG encoder (not available): compresses with the platform's JPEG encoder.
package com.sec.android.simageis;

import android.graphics.Bitmap;

import java.io.OutputStream;

public class SImageis {
	public enum SImageisCompressFormat {
		/** JPEG at the encoder's best quality. */
		JPEGSQ,
		JPEG
	}

	/** Writes the bitmap as JPEG; a quality of 0 or less means the best quality. */
	public static boolean compress(Bitmap bitmap, SImageisCompressFormat format, int quality, OutputStream out) {
		if (bitmap == null || out == null) {
			return false;
		}
		int q = format == SImageisCompressFormat.JPEGSQ || quality <= 0 ? 100 : Math.min(100, quality);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
	}
}
