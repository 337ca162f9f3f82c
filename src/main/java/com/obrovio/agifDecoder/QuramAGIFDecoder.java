package com.obrovio.agifDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

	/**
	 * Opens a GIF behind a content Uri (a cloud file, for example). The stream is copied to a
	 * temporary file that the decoder reads; the timeout of the native reader does not apply.
	 */
	public QuramAGIFDecoder(Context context, Uri uri, long timeoutSec) {
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			if (is != null) {
				initFromStream(is);
			}
		} catch (IOException e) {
			Log.e(TAG, "open fail : " + e.toString());
		}
	}

	/** Opens a GIF from a stream (a raw resource, for example), copied to a temporary file. */
	public QuramAGIFDecoder(InputStream is) {
		if (is != null) {
			initFromStream(is);
		}
	}

	private void initFromStream(InputStream is) {
		try {
			File tmp = File.createTempFile("agif", ".gif");
			tmp.deleteOnExit();
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[16384];
				int n;
				while ((n = is.read(buf)) > 0) {
					os.write(buf, 0, n);
				}
			} finally {
				try {
					os.close();
				} finally {
					is.close();
				}
			}
			nativeInitHandle(this, tmp.getPath());
		} catch (IOException e) {
			Log.e(TAG, "copy fail : " + e.toString());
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
		return nativeGetWidth(mHandle);
	}

	public int getHeight() {
		return nativeGetHeight(mHandle);
	}
	
	/**
	 * A null bitmap returns 0 without reaching native code.
	 */
	public int decodeFrame(Bitmap bitmap) {
		if(bitmap == null)
			return 0;
		return nativeDecodeFrame(mHandle, bitmap);
	}
	
	public boolean finish() {
		return nativeFinish(mHandle);
	}

}
