/*
 * Holds the bitmaps and layout values (angle, center point, front and rear scales) for a
 * dual-image edit and manages when most of those bitmaps are recycled. The setters for mask, frame
 * and resized bitmaps recycle the bitmap they replace, while the original front and rear bitmaps
 * are only stored and are freed solely by recycleBitmap(DESTROY). recycleBitmap(int) frees one
 * slot chosen by a type constant, or a group of slots for ALL and DESTROY. getBitmap(int) hides
 * recycled bitmaps behind null, whereas the typed getters return the field as it stands.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import android.graphics.Bitmap;
import android.graphics.Point;

public class PostDualBitmaps {
	/**
	 * Values 1 to 6 each select one bitmap slot in recycleBitmap(int) and getBitmap(int); ALL and
	 * DESTROY are understood only by recycleBitmap(int).
	 */
	public static final int ALL = 		0x00; // All bitmap release
	public static final int MASK_BITMAP = 0x01;
	public static final int FRAME_BITMAP = 0x02;
	public static final int FRONT_BITMAP_ORG = 0x03;
	public static final int REAR_BITMAP_ORG = 0x04;
	public static final int FRONT_BITMAP_RESIZE = 0x05;
	public static final int REAR_BITMAP_RESIZE = 0x06;
	public static final int DESTROY =    0x07; // All bitmap release & Original Bitmap release
	
	private Bitmap mMaskBitmap = null;				//Mask bitmap
	private Bitmap mFrameBitmap = null;				//Frame bitmap
	private Bitmap mFrontBitmapOrg = null;				//Input front bitmap of original size
	private Bitmap mRearBitmapOrg = null;				//Input rear bitmap of original size
	private Bitmap mFrontBitmapResize = null;		//Resized input front bitmap
	private Bitmap mRearBitmapResize = null;				//Resized input rear bitmap
	
	private int mAngle = 0;
	/**
	 * Allocated once in the constructor and then only overwritten in place, so a Point taken from
	 * getCenterPt follows every later setCenterPt call.
	 */
	private Point mCenterPt = null;
	private float mFrontScale = 0;
	private float mRearScale = 0;
	
	public PostDualBitmaps() {
		mCenterPt = new Point();
	}
	
	/**
	 * A value matching no case does nothing; each freed slot is also set to null because the
	 * helper always returns null.
	 */
	public void recycleBitmap(int bitmapType) {
		switch(bitmapType) {
		case MASK_BITMAP:
			mMaskBitmap = recycleBitmap(mMaskBitmap);
			break;
		case FRAME_BITMAP:
			mFrameBitmap = recycleBitmap(mFrameBitmap);
			break;
		case FRONT_BITMAP_ORG:
			mFrontBitmapOrg = recycleBitmap(mFrontBitmapOrg);
			break;
		case REAR_BITMAP_ORG:
			mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
			break;
		case FRONT_BITMAP_RESIZE:
			mFrontBitmapResize = recycleBitmap(mFrontBitmapResize);
			break;
		case REAR_BITMAP_RESIZE:
			mRearBitmapResize = recycleBitmap(mRearBitmapResize);
			break;
		case ALL:
		case DESTROY:
			mMaskBitmap = recycleBitmap(mMaskBitmap);
			mFrameBitmap = recycleBitmap(mFrameBitmap);
			// DESTROY differs from ALL only here, by also freeing the two original bitmaps.
			if(bitmapType == DESTROY) {
				mFrontBitmapOrg = recycleBitmap(mFrontBitmapOrg);
				mRearBitmapOrg = recycleBitmap(mRearBitmapOrg);
			}
			mFrontBitmapResize = recycleBitmap(mFrontBitmapResize);
			mRearBitmapResize = recycleBitmap(mRearBitmapResize);
			break;
		}
	}
	
	public Bitmap getBitmap(int bitmapType) {
		Bitmap returnBitmap = null;
		switch(bitmapType) {
		case MASK_BITMAP:
			returnBitmap = mMaskBitmap;
			break;
		case FRAME_BITMAP:
			returnBitmap = mFrameBitmap;
			break;
		case FRONT_BITMAP_ORG:
			returnBitmap = mFrontBitmapOrg;
			break;
		case REAR_BITMAP_ORG:
			returnBitmap = mRearBitmapOrg;
			break;
		case FRONT_BITMAP_RESIZE:
			returnBitmap = mFrontBitmapResize;
			break;
		case REAR_BITMAP_RESIZE:
			returnBitmap = mRearBitmapResize;
			break;
		}
		
		// A recycled bitmap is reported as null, as is an unknown type or ALL/DESTROY, so callers
		// need only one null check.
		if(returnBitmap == null || returnBitmap.isRecycled()){
			returnBitmap = null;
		}
		return returnBitmap;
	}
	public Bitmap getMaskBitmap() {
		return mMaskBitmap;
	}
	
	public void setMaskBitmap(Bitmap maskBitmap) {
		mMaskBitmap = recycleBitmap(mMaskBitmap);
		mMaskBitmap = maskBitmap;
	}
	
	public Bitmap getFrameBitmap() {
		return mFrameBitmap;
	}
	
	public void setFrameBitmap(Bitmap mFrameBitmap) {
		// Passing the bitmap already stored skips the recycle, so re-setting the same frame leaves
		// it usable.
		if(mFrameBitmap != this.mFrameBitmap) {
			this.mFrameBitmap = recycleBitmap(this.mFrameBitmap);
		}
		this.mFrameBitmap = mFrameBitmap;
	}
	
	public Bitmap getFrontBitmapOrg() {
		return mFrontBitmapOrg;
	}

	/*Original Bitmap is not recycle. Only set value*/
	public void setFrontBitmapOrg(Bitmap mFrontBitmapOrg) {
		this.mFrontBitmapOrg = mFrontBitmapOrg;
	}
	
	public Bitmap getRearBitmapOrg() {
		return mRearBitmapOrg;
	}

	/*Original Bitmap is not recycle. Only set value*/
	public void setRearBitmapOrg(Bitmap mRearBitmapOrg) {
		this.mRearBitmapOrg = mRearBitmapOrg;
	}

	public Bitmap getRearBitmapResize() {
		return mRearBitmapResize;
	}

	public void setRearBitmapResize(Bitmap mRearBitmapResize) {
		this.mRearBitmapResize = recycleBitmap(this.mRearBitmapResize);
		this.mRearBitmapResize = mRearBitmapResize;
	}
	
	public Bitmap getFrontBitmapResize() {
		return mFrontBitmapResize;
	}

	public void setFrontBitmapResize(Bitmap mFrontBitmapResize) {
		this.mFrontBitmapResize = recycleBitmap(this.mFrontBitmapResize);
		this.mFrontBitmapResize = mFrontBitmapResize;
	}
	
	public int getAngle() {
		return mAngle;
	}
	
	public void setAngle(int mAngle) {
		this.mAngle = mAngle;
	}
	
	public float getFrontScale() {
		return mFrontScale;
	}
	
	public void setFrontScale(float scale) {
		mFrontScale = scale;
	}
	
	public float getReatScale() {
		return mRearScale;
	}
	
	public void setReatScale(float scale) {
		mRearScale = scale;
	}
	
	/**
	 * Returns null in every case so callers can write field = recycleBitmap(field) and drop the
	 * reference; null or already recycled input is skipped.
	 */
	public Bitmap recycleBitmap(Bitmap bmpSrc) {
		if(bmpSrc != null && !bmpSrc.isRecycled()) {
			bmpSrc.recycle();
		}
		return null;
	}
	
	public Point getCenterPt() {
		return mCenterPt;
	}

	public void setCenterPt(Point mCenterPt) {
		// Copies the coordinates rather than keeping the caller's Point, so later changes to the
		// argument do not move the stored center.
		this.mCenterPt.set(mCenterPt.x, mCenterPt.y);
	}
	
	public void setCenterPt(int x, int y) {
		this.mCenterPt.set(x, y);
	}
	
}
