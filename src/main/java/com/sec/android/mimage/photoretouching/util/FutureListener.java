/*
 * Callback interface whose one method is handed a finished typed Future.
 */
package com.sec.android.mimage.photoretouching.util;

public interface FutureListener<T> {
	public void onFutureDone(Future<T> future);
}
