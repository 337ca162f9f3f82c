/*
 * Holds the geometry of a crop clip: its center, width and height, a straighten value, a rotation
 * angle and horizontal and vertical flip flags. A single listener can be told when the whole clip
 * is replaced through update.
 */
package com.sec.android.mimage.spe.core;

public class ClipInfo
{

	private float mCenterX, mCenterY;
	private float mWidth, mHeight;
	private float mStraighten;
    private int mRotation;
    private int mHFlip;
    private int mVFlip;

	private ClipUpdateListener mListener;

	public ClipInfo(float cx, float cy, float width, float height, float st, int angle, int hFlip, int vFlip)
	{
		mCenterX = cx;
		mCenterY = cy;
		mWidth = width;
		mHeight = height;
		mStraighten = st;
		mRotation = angle;
	    mHFlip = hFlip;
	    mVFlip = vFlip;
		
	}

	public ClipInfo()
	{
	}

	/**
	 * Overwrites all eight values together and only then calls the listener, so the listener
	 * always reads a consistent clip; the single flip setters below change one value without
	 * notifying anyone.
	 */
	public void update(float cx, float cy, float width, float height, float st , int angle, int hFlip, int vFlip)
	{
		mCenterX = cx;
		mCenterY = cy;
		mWidth = width;
		mHeight = height;
		mStraighten = st;
		mRotation = angle;
		mHFlip = hFlip;
        mVFlip = vFlip;
		if (mListener != null)
			mListener.onClipUpdate();
	}

	public void setListener(ClipUpdateListener listener)
	{
		mListener = listener;
	}

	public float getCenterX()
	{
		return mCenterX;
	}

	public float getCenterY()
	{
		return mCenterY;
	}

	public float getWidth()
	{
		return mWidth;
	}

	public float getHeight()
	{
		return mHeight;
	}

	public float getStraighten()
	{  
	    return mStraighten;
	}

	public int getRotation()
	{
	    return mRotation;
	}
	
	public int getmHFlip() {
        return mHFlip;
    }

    public void setmHFlip(int mHFlip) {
        this.mHFlip = mHFlip;
    }

    public int getmVFlip() {
        return mVFlip;
    }

    public void setmVFlip(int mVFlip) {
        this.mVFlip = mVFlip;
    }

    /**
     * Reports the center, size, straighten and rotation; the flip flags are not included.
     */
    @Override
	public String toString()
	{
		return "Cx : " + mCenterX + ", Cy : " + mCenterY + " , Width : " + mWidth +" , " + mHeight + " , Straighten : " + mStraighten + " : Rotate : " + mRotation;
	}

	public interface ClipUpdateListener
	{
		public void onClipUpdate();
	}

}
