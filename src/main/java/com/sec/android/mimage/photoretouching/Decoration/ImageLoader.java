/*
 * Holds a FileCache built from the given context and a fixed pool of five worker threads; the
 * constructor only creates them.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private FileCache mFileCache;
	
	private Context mContext;

	private ExecutorService mExecutorService; 

	public ImageLoader(Context context){
		mContext = context;
		mFileCache = new FileCache(context);
		mExecutorService=Executors.newFixedThreadPool(5);
	}
}
