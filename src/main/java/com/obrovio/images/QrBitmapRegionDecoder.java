/*
 * Hides two region decoders behind one API. Each newInstance overload first runs a bounds-only
 * decode into a separate options object. If it reports a positive width and height, the overload
 * builds the standard region decoder. Only the two path-name overloads fall back to the DNG region
 * decoder; the others return null instead. The instance methods then forward to whichever decoder
 * was set, checking mRd first, and the decode and size calls give null or 0 when neither is set.
 */
package com.obrovio.images;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class QrBitmapRegionDecoder {

	private static final String			TAG			= "QrBitmapRegionDecoder";

	/**
	 * Set only when the bounds probe succeeded and the standard decoder could be created; every
	 * forwarding method tests it before mDngRd.
	 */
	public QuramBitmapRegionDecoder		mRd			= null;

	/**
	 * Set only by the path-name overloads, and only when mRd is still null.
	 */
	public QuramDngRegionDecoder		mDngRd		= null;

	/*
	 * ======================================================================
	 * = Constructor =
	 * ======================================================================
	 */

	public QrBitmapRegionDecoder() {

	}

	/*
	 * ======================================================================
	 * = newInstance =
	 * ======================================================================
	 */

	public static QrBitmapRegionDecoder newInstance(String pathName, boolean isShareable, QrBitmapFactory.Options options) {
		QrBitmapRegionDecoder qrRd = new QrBitmapRegionDecoder();
		// Probe the bounds first; fall back to the DNG decoder if they can't be read
		QrBitmapFactory.Options pcdCheckOptions = new QrBitmapFactory.Options();
		pcdCheckOptions.inJustDecodeBounds = true;
		QuramBitmapFactory.decodeFile(pathName, pcdCheckOptions);
		if (pcdCheckOptions.outWidth > 0 && pcdCheckOptions.outHeight > 0) {
			qrRd.mRd = QuramBitmapRegionDecoder.newInstance(pathName, isShareable, options);
		}
		// Reached both when the probe found no size and when the standard decoder returned null;
		// an IOException here makes the whole call return null.
		if (qrRd.mRd == null) {
			try {
				qrRd.mDngRd = QuramDngRegionDecoder.newInstance(pathName, isShareable);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// Only on this DNG path does this method write the size into the caller's options,
			// e.g. 4000 and 3000 if the DNG decoder reports those.
			options.outWidth = qrRd.mDngRd.getWidth();
			options.outHeight = qrRd.mDngRd.getHeight();
		}

		return qrRd;
	}

	/**
	 * Works like the overload above, but never touches any caller options.
	 */
	public static QrBitmapRegionDecoder newInstance(String pathName, boolean isShareable) {
		QrBitmapRegionDecoder qrRd = new QrBitmapRegionDecoder();

		// Probe the bounds first; fall back to the DNG decoder if they can't be read
		QrBitmapFactory.Options pcdCheckOptions = new QrBitmapFactory.Options();
		pcdCheckOptions.inJustDecodeBounds = true;
		QuramBitmapFactory.decodeFile(pathName, pcdCheckOptions);
		if (pcdCheckOptions.outWidth > 0 && pcdCheckOptions.outHeight > 0) {
			qrRd.mRd = QuramBitmapRegionDecoder.newInstance(pathName, isShareable);
		}
		if (qrRd.mRd == null) {
			try {
				qrRd.mDngRd = QuramDngRegionDecoder.newInstance(pathName, isShareable);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return qrRd;
	}

	public static QrBitmapRegionDecoder newInstance(FileDescriptor fd, boolean isShareable) {
		QrBitmapRegionDecoder qrRd = new QrBitmapRegionDecoder();

		QrBitmapFactory.Options pcdCheckOptions = new QrBitmapFactory.Options();
		pcdCheckOptions.inJustDecodeBounds = true;
		QuramBitmapFactory.decodeFileDescriptor(fd, null, pcdCheckOptions);
		if (pcdCheckOptions.outWidth > 0 && pcdCheckOptions.outHeight > 0) {
			qrRd.mRd = QuramBitmapRegionDecoder.newInstance(fd, isShareable);
		}
		// No DNG fallback here, so a failed probe or a failed decoder creation both yield null.
		if (qrRd.mRd == null) {
			return null;
		}
		return qrRd;
	}

	public static QrBitmapRegionDecoder newInstance(InputStream is, boolean isShareable) {
		QrBitmapRegionDecoder qrRd = new QrBitmapRegionDecoder();

		QrBitmapFactory.Options pcdCheckOptions = new QrBitmapFactory.Options();
		pcdCheckOptions.inJustDecodeBounds = true;
		// The probe reads the stream; mark it so the decoder starts again from the image's start
		if (!is.markSupported())
			is = new BufferedInputStream(is);
		// Marking with Integer.MAX_VALUE lets reset succeed however many bytes the probe consumed;
		// a BufferedInputStream keeps them all.
		is.mark(Integer.MAX_VALUE);
		QuramBitmapFactory.decodeStream(is, 0, 0, pcdCheckOptions);
		if (pcdCheckOptions.outWidth > 0 && pcdCheckOptions.outHeight > 0) {
			try {
				// If rewinding fails, the method returns null rather than letting the decoder
				// start mid-stream.
				is.reset();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// The possibly wrapped stream is passed on, so the decoder reads from the same marked
			// position.
			qrRd.mRd = QuramBitmapRegionDecoder.newInstance(is, isShareable);
		}
		if (qrRd.mRd == null) {
			return null;
		}
		return qrRd;
	}

	public static QrBitmapRegionDecoder newInstance(byte[] data, int offset, int length, boolean isShareable,
			QrBitmapFactory.Options options) {
		QrBitmapRegionDecoder qrRd = new QrBitmapRegionDecoder();

		QrBitmapFactory.Options pcdCheckOptions = new QrBitmapFactory.Options();
		pcdCheckOptions.inJustDecodeBounds = true;
		QuramBitmapFactory.decodeByteArray(data, offset, length, pcdCheckOptions);
		if (pcdCheckOptions.outWidth > 0 && pcdCheckOptions.outHeight > 0) {
			qrRd.mRd = QuramBitmapRegionDecoder.newInstance(data, offset, length, isShareable, options);
		}
		// The byte-array overload likewise has no DNG fallback.
		if (qrRd.mRd == null) {
			return null;
		}
		return qrRd;
	}

	/*
	 * ======================================================================
	 * = Etc =
	 * ======================================================================
	 */

	public void cancelDecoding() {
		if (mRd != null)
			mRd.cancelDecoding();
		else if (mDngRd != null)
			mDngRd.cancelDecoding();
	}

	public Bitmap decodeRegion(Rect rect, QrBitmapFactory.Options options) {
		if (mRd != null)
			return mRd.decodeRegion(rect, options);
		else if (mDngRd != null)
			return mDngRd.decodeRegion(rect, options);
		return null;
	}

	/**
	 * The DNG decoder has no extended variant, so its plain decodeRegion serves this call too.
	 */
	public Bitmap decodeRegionEx(Rect rect, QrBitmapFactory.Options options) {
		if (mRd != null)
			return mRd.decodeRegionEx(rect, options);
		else if (mDngRd != null)
			return mDngRd.decodeRegion(rect, options);
		return null;
	}

	public int getHeight() {
		if (mRd != null)
			return mRd.getHeight();
		else if (mDngRd != null)
			return mDngRd.getHeight();
		return 0;
	}

	public int getWidth() {
		if (mRd != null)
			return mRd.getWidth();
		else if (mDngRd != null)
			return mDngRd.getWidth();
		return 0;
	}

	public boolean isRecycled() {
		// Reports false whenever the standard decoder is absent, even on a DNG-backed instance
		// after recycle.
		if (mRd != null)
			return mRd.isRecycled();
		return false;
	}

	/**
	 * Recycles at most one decoder, matching the order used by the other forwarding methods.
	 */
	public void recycle() {
		Log.i("quram", "called recycle");
		if (mRd != null)
			mRd.recycle();
		else if (mDngRd != null)
			mDngRd.recycle();
	}
}
