/*
 * Records one sticker or clipboard placement in image coordinates. The setters take view-space
 * values and multiply them by scale, the inverse of the division in EventSticker.apply_sticker.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

public class StickerAndClipboard {

	private RectF mDestROI = new RectF();
	private PointF mPoint = new PointF();
	private int mResId = 0;
	private int mAngle = 0;
	private int mTouchType = 0;
	private String mClipboardPath;
	
	public StickerAndClipboard() {
		setClipboardPath(null);
	}
	
	/**
	 * Scales only and does not remove the canvas offset. This matches apply_sticker, which does
	 * not add the offset to the stored rect before SetDestROI.
	 */
	public void setDestROI(Rect destROI, float scale){
		mDestROI.left = ((float)destROI.left*scale);
		mDestROI.right = ((float)destROI.right*scale);
		mDestROI.bottom = ((float)destROI.bottom*scale);
		mDestROI.top = ((float)destROI.top*scale);
	}
	
	public void setPoint(Point p, Rect canvasROI, float scale){
		// Subtracts the canvas offset before scaling. p.x 140, canvas left 40 and scale 2 give
		// 200.
		mPoint.x = ((float)(p.x - canvasROI.left)*scale);
		mPoint.y = ((float)(p.y - canvasROI.top)*scale);
	}

	public void setAngle(int angle){
		mAngle = angle;
	}
	
	public void setTouchType(int touchType){
		mTouchType = touchType;
	}

	public void setResId(int ResId){
		mResId = ResId;
	}
	
	public RectF getDestROI() {
		return mDestROI;
	}

	public PointF getPoint() {
		return mPoint;
	}

	public int getAngle() {
		return mAngle;
	}

	public int getTouchType(){
		return mTouchType;
	}

	public int getResID() {
		return mResId;
	}

	public String getClipboardPath() {
		return mClipboardPath;
	}

	public void setClipboardPath(String mClipboardPath) {
		this.mClipboardPath = mClipboardPath;
	}
		
}
