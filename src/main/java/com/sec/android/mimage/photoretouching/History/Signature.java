/*
 * Stores one placed signature: destination rectangle, angle, touch type, text, file path and
 * object id. The path starts as null and the id as 0.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.signature.ControlObject;

public class Signature {
	
	private RectF mDestROI = new RectF();
	private String mSignatreText = null;
	private String mSignaturePath;
	private float mAngle = 0;
	private int mTouchType = 0;
	private long mSignatureObjectId;
	private ControlObject mControlObject;

	public Signature() {
		setSignaturePath(null);
		this.mSignatureObjectId = 0;
	}

	/**
	 * Copies the values into the owned RectF. A null argument leaves the previous rectangle in
	 * place.
	 */
	public void setDestROI(RectF rectF) {
		if(rectF != null)
			mDestROI.set(rectF);
	}
	
	public void setAngle(float angle) {
		mAngle = angle;
	}

	public void setTouchType(int touchType){
		mTouchType = touchType;
	}

	/**
	 * Returns the internal instance, so changes made by the caller alter this record.
	 */
	public RectF getDestROI() {
		return mDestROI;
	}

	public float getAngle() {
		return mAngle;
	}

	public int getTouchType(){
		return mTouchType;
	}

	public String getSignatureText() {
		return mSignatreText;
	}

	public void setSignatureText(String mSignatreText) {
		this.mSignatreText = mSignatreText;
	}

	public String getSignaturePath() {
		return mSignaturePath;
	}

	public void setSignaturePath(String mSignaturePath) {
		this.mSignaturePath = mSignaturePath;
	}

	public long getSignatureObjectId() {
		return mSignatureObjectId;
	}

	public void setSignatureObjectId(long mSignatureObjectId) {
		this.mSignatureObjectId = mSignatureObjectId;
	}
}
