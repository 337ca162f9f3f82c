package com.obrovio.agifDecoder;

import android.graphics.Bitmap;
import android.util.Log;

public class QuramAGIFDecoder {
	
	private static final String TAG = "QuramAGIFEncoder";
	
 	static {
 		loadLib();
	}
	
  	/**
  	 * Stays 0 when the constructor gets a null path, because nativeInitHandle is then never
  	 * called. Every getter passes this value as is.
  	 */
  	protected long mHandle = 0;

	/** Constructor  */
	public QuramAGIFDecoder(String pathName) {
		if (pathName != null) {
			/* call native method for make memory handle */
			nativeInitHandle(this, pathName);
		}
  	}	
	
	
	public static void loadLib() {
		try {
			System.loadLibrary("quramagifencoderPE");
		} catch (Exception e) {
			Log.e(TAG, "Load library fail : " + e.toString());
		}
	}

	protected native void nativeInitHandle(QuramAGIFDecoder obj, String filePath);	
	
	protected native int nativeGetDelay(long handle);
	
	protected native int nativeGetNumOfFrame(long handle);

	protected native int nativeGetWidth(long handle);

	protected native int nativeGetHeight(long handle);

	
	protected native int nativeDecodeFrame(long handle, Bitmap bitmap);
	
	protected native boolean nativeFinish(long handle);
	
	public int getDelay() {
		return nativeGetDelay(mHandle);
	}

	public int getNumOfFrame() {
		return nativeGetNumOfFrame(mHandle);
	}
	
	public int getWidth() {
		int ret = nativeGetWidth(mHandle);
		return ret;
	}

	public int getHeight() {
		int ret = nativeGetHeight(mHandle);
		return ret;
	}
	
	/**
	 * A null bitmap returns 0 without reaching native code.
	 */
	public int decodeFrame(Bitmap bitmap) {
		if(bitmap == null)
			return 0;
		int ret = 0;
		ret = nativeDecodeFrame(mHandle, bitmap);
		return ret;
	}
	
	public boolean finish() {
		boolean ret = nativeFinish(mHandle);
		return ret;
	}

}
