package com.obrovio.qrb;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * QrBitmapRegionDecoder can be used to decode a rectangle region from an image. QrBitmapRegionDecoder
 * is particularly useful when an original image is large and you only need parts
 * of the image. 
 * <p>To create a QrBitmapRegionDecoder, call newInstance(...)
 * Given the a byte array representation of an encoded image, you must specify the 
 * byte array, Offset, and Length together with a boolean, isShareable, indicating if
 * QrBitmapRegionDecoder should pass isShareable flag when creating an internal Bitmap object.
 * RegionDecoder. To get a region of rectangle, call decodeRegion(...). Each
 * time decodeRegion(...) is called, a new rectangular region will be decoded
 * from the original image. The region to decode is specified by a Rect object, 
 * rect, which represents a rectangle inside the original image. The method 
 * returns a Bitmap corresponding to the decoded region. </p>
 */
public final class QrBitmapRegionDecoder {

	/**
	 * NewInstance an QrBitmapRegionDecoder from a byte array of encoded image data.
	 *
	 * @param data byte array of encoded image data
	 * @param offset offset into imageData for where the decoder should begin
	 *               parsing. 
	 * @param length the number of bytes, beginning at offset, to parse
	 * @param isShareable If this is true, then the {@link QrBitmapRegionDecoder}
	 *                    may keep a reference to the input data. It should ONLY be true
	 *                    if you will not later modify data, in order to decode partial
	 *                    content (one or more regions) of an Bitmap.  To create
	 *                    a full Bitmap, use {@link QuramBitmapFactory#decodeByteArray}.
	 *                    If created from a shared {@link InputStream}, access to the stream
	 *                    will be obtained. If not, a deep copy will be made of any data
	 *                    that is needed.
	 * @return QrBitmapRegionDecoder, or null if the image format is not supported,
	 *         or the input cannot be parsed.
	 *
	 * @throws IOException if the image's format is recognized but invalid, or the
	 *         image cannot be decoded for some other reason.
	 */
	public static QrBitmapRegionDecoder newInstance(byte[] data, int offset,
			int length, boolean isShareable) throws IOException{

		// ORing the two values is negative when either one is negative, because the sign bits
		// combine. So offset -1 or length -1 fails here before any native call.
		if ((offset | length) < 0 || data.length < offset + length) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return QrBitmapDecoder.QrnativeNewInstanceFromMemory(data, offset, length, isShareable);
	}

	/**
	 * Decoding from an InputStream is not supported; always returns null.
	 *
	 * @param is InputStream with offset pointing to the region of the image interested.
	 * @param isShareable unused.
	 * @return null.
	 */
	public static QrBitmapRegionDecoder newInstance(InputStream is, boolean isShareable) throws IOException {
		
		if (!is.markSupported()) {
			is = new BufferedInputStream(is, 16 * 1024);
		}

		if (is instanceof AssetManager.AssetInputStream) { 	
		}

		return null;
	}

	/**
	 * Decoding from a FileDescriptor is not supported; always returns null.
	 *
	 * @param fd the descriptor of the file to decode.
	 * @param isShareable unused.
	 * @return null.
	 */
	public static QrBitmapRegionDecoder newInstance(FileDescriptor fd, boolean isShareable) throws IOException {
		return null;
	}


	/**
	 * NewInstance an QrBitmapRegionDecoder from a filepath.
	 *
	 * @param pathName complete path name for the file to be decoded.
	 * @param isShareable If this is true, then the {@link QuramBitmapRegionDecoder}
	 *                    may keep a reference to the input data. It should ONLY be true
	 *                    if you will not later modify data, in order to decode partial
	 *                    content (one or more regions) of an Bitmap.  To create
	 *                    a full Bitmap, use {@link QuramBitmapFactory#decodeByteArray}.
	 *                    If created from a shared {@link InputStream}, access to the stream
	 *                    will be obtained. If not, a deep copy will be made of any data
	 *                    that is needed.
	 * @return QrBitmapRegionDecoder, or null if pathName is null or the image data could not be decoded.
	 *
	 * @throws IOException if the image cannot be decoded
	 */
	public static QrBitmapRegionDecoder newInstance(String pathName, boolean isShareable) throws IOException {
		QrBitmapRegionDecoder QrBrd = null;
		if(pathName == null)
			return QrBrd;

		// Decoding from a path always starts at offset 0.
		QrBrd = QrBitmapDecoder.QrnativeNewInstance(pathName, 0, isShareable);

		return QrBrd;
	}


	/**
	 * Decodes a rectangular region in the image specified by rect.
	 * 
	 * @param rect a rectangular region to decode
	 * @param options Options that control downsampling
	 * @return The decoded bitmap, or null if rect or options is null, or the image data
	 *          could not be decoded.
	 */
	public Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		if(rect == null || options == null)
			return null;
		
		// This runs after the null test, so a null rect or null options returns null even on a
		// recycled decoder.
		checkRecycled("QrBitmapRegionDecoder.decodeRegion called on recycled region decoder");

		// Each bound costs a native width or height call. A rect with right < left still passes,
		// but its negative width makes QrnativeDecodeRegion return null.
		if (rect.left < 0 || rect.top < 0 || rect.right > getWidth() || rect.bottom > getHeight()) {
			throw new IllegalArgumentException("rectangle is not inside the image");
		}
		
		int start_x = rect.left;
		int start_y = rect.top;
		// Right edge is exclusive: left 100, right 600 gives width 500.
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;

		bitmap = QrBitmapDecoder.QrnativeDecodeRegion(mHandle, start_x, start_y, width, height, options);

		return bitmap;
	}

	
	
	/**
	 * Returns the original image's width. This is the width of the input regardless of
	 * subsampling. 
	 * 
	 * @return The original width of the input.
	 */		
	public int getWidth() {
		checkRecycled("QrBitmapRegionDecoder.getWidth called on recycled region decoder");
		return QrBitmapDecoder.QrnativeGetWidth(mHandle);	
	}

	/**
	 * Returns the original image's height. This is the height of the input regardless of
	 * subsampling. 
	 * 
	 * @return The original height of the input.
	 */		
	public int getHeight() {
		checkRecycled("QrBitmapRegionDecoder.getHeight called on recycled region decoder");
		return QrBitmapDecoder.QrnativeGetHeight(mHandle);	

	}
	
	/**
	 * Release all resources under native codes.
	 */		
	public void recycle() {
		// The flag makes recycle idempotent. Both a direct call and finalize can reach it, and
		// QrnativeClean runs at most once.
		if (!mRecycled) {
			QrBitmapDecoder.QrnativeClean(mHandle);
			mRecycled = true;
		}
	}
	
	/**
	 * Returns if the decoder has been recycled and its native resources disposed.
	 * 
	 * @return true if the decoder has been recycled. false otherwise.
	 */
	public final boolean isRecycled() {
		return mRecycled;
	}

	/**
	 * Handle passed to every QrBitmapDecoder native call made by this class.
	 */
	public int mHandle;
	public boolean mShared = true;
	private boolean mRecycled = false;

	/**
	 * Private, so Java code outside this class cannot create one. Instances come from the
	 * QrBitmapDecoder native factories.
	 */
	private QrBitmapRegionDecoder(int Handle){
	}
	private void checkRecycled(String errorMessage) {
		if (mRecycled) {
			throw new IllegalStateException(errorMessage);
		}
	}
	
	/**
	 * Frees native memory if the caller never called recycle(). The finally makes super.finalize
	 * run even if recycle throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			recycle();
		} finally {
			super.finalize();
		}
	}
}
