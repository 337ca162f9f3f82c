/*
 * Pairs an image path with its bitmap. deleteData sets the path to "empty" and drops the bitmap
 * reference without recycling it. clear recycles the bitmap and nulls both fields.
 */
package com.sec.android.mimage.photoretouching.multigrid.Interface;

import android.graphics.Bitmap;

public class StyleImageInfo {
	private Bitmap bitmap = null;
	private String path = null;
	public StyleImageInfo() {

	}
	public StyleImageInfo(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}
	public void deleteData(){
		this.path = "empty";
		this.bitmap = null;
	}
	public void clear() {
		if (bitmap != null) {
			// A recycled bitmap can no longer be drawn, so any other holder of the same bitmap
			// must stop using it.
			bitmap.recycle();
			bitmap = null;
		}
		path = null;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSytleInfo(Bitmap bitmap, String path) {
		this.bitmap = bitmap;
		this.path = path;
	}

}
