package com.sec.android.mimage.photoretouching.Decoration;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Geometry, bitmap size, type and perspective points of a placed sticker, passed between
 * components as a Parcelable.
 */
public class StickerInfo implements Parcelable {

	private float mAngle;
	private float mCenterX;
	private float mCenterY;
	private float mWidth;
	private float mHeight;
	/**
	 * Boolean flags are kept as 1 or 0 ints so they can be written with writeInt.
	 */
	private int isGif;
	private int noOfFrames;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private int mType;
	private ArrayList<String> mExtras;
	private int isPerspectiveApplied;
	private float[] mPointArray;
	

	/**
	 * Stores the center point, size, rotation and bitmap data of a sticker
	 * 
	 */
	public StickerInfo(float angle, float centerPointX, float centerPointY,
			float width, float height, boolean checkForGif, int noOfFrames,
			int bitmapWidth, int bitmapHeight, int type, ArrayList<String> extras, boolean isPerspective, float [] pointArray) {
		mAngle = angle;
		mCenterX = centerPointX;
		mCenterY = centerPointY;
		mWidth = width;
		mHeight = height;
		this.isGif = checkForGif ? 1 : 0;
		this.noOfFrames = noOfFrames;
		this.mBitmapWidth = bitmapWidth;
		this.mBitmapHeight = bitmapHeight;
		this.mType = type;
		// Extras and points are copied, so later changes to the caller's list or array do not
		// affect this object. A null extras list or pointArray throws NullPointerException.
		mExtras = new ArrayList<String>();
		for (String element : extras)
			(this.mExtras).add(element);
		
		isPerspectiveApplied = isPerspective ? 1 : 0;
		mPointArray = new float[pointArray.length];
		System.arraycopy(pointArray, 0, mPointArray, 0,
				pointArray.length);
	}

	/**
	 * get the CenterPoint of Sticker bitmap
	 * 
	 */
	public float[] getCenter() {
		// A new array is returned on each call, so callers may modify it freely.
		float[] centerPointArr = new float[2];
		centerPointArr[0] = mCenterX;
		centerPointArr[1] = mCenterY;
		return centerPointArr;

	}

	/**
	 * get the W and H of Sticker bitmap
	 * 
	 */
	public float[] getSize() {
		float[] sizeArr = new float[2];
		sizeArr[0] = mWidth;
		sizeArr[1] = mHeight;
		return sizeArr;
	}

	/**
	 * get the rotation of Sticker bitmap
	 * 
	 */
	public float getAngle() {
		return mAngle;
	}
	
	/**
	 * to check if the sticker is a gif or not
	 */
	public boolean isGif() {
		boolean mIsGif;
		if (isGif == 1) {
			mIsGif = true;
		} else {
			mIsGif = false;
		}
		return mIsGif;
	}
	
	/**
	 * to check if the sticker has Perspective Transformation applied
	 */
	public boolean isPerspectiveApplied() {
		return (isPerspectiveApplied == 1);
	}
	
	/**
	 * get no.of frames of gif sticker
	 */
	public int getNoOfFrames() {
		return noOfFrames;
	}
	
	/**
	 * get the bitmap width
	 */
	public int getBitmapWidth() {
		return mBitmapWidth;
	}
	
	/**
	 * get the bitmap height
	 */
	public int getBitmapHeight() {
		return mBitmapHeight;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getType() {
		return this.mType;
	}
	
	public ArrayList<String> getExtras() {
		// Returns the internal list itself, so changes made by the caller are visible here.
		return this.mExtras;
	}

	public float[] getPointArray() {
		return mPointArray;
	}

	/**
	 * Writes fields to Parcel
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in StickerInfo(Parcel) exactly.
		dest.writeFloat(mAngle);
		dest.writeFloat(mCenterX);
		dest.writeFloat(mCenterY);
		dest.writeFloat(mWidth);
		dest.writeFloat(mHeight);
		dest.writeInt(isGif);
		dest.writeInt(noOfFrames);
		dest.writeInt(mBitmapWidth);
		dest.writeInt(mBitmapHeight);
		dest.writeInt(mType);
		dest.writeStringList(mExtras);
		dest.writeFloatArray(mPointArray);
		dest.writeInt(isPerspectiveApplied);

	}

	/**
	 * Creates public StickerInfo from parcel
	 * 
	 * @param in
	 *            : parcel for Object creation
	 */
	protected StickerInfo(Parcel in) {
		mAngle = in.readFloat();
		mCenterX = in.readFloat();
		mCenterY = in.readFloat();
		mWidth = in.readFloat();
		mHeight = in.readFloat();
		isGif = in.readInt();
		noOfFrames = in.readInt();
		mBitmapWidth = in.readInt();
		mBitmapHeight = in.readInt();
		mType = in.readInt();
		mExtras = new ArrayList<String>();
		// createFloatArray reads the written length, so a pointArray of any length
		// round-trips.
		in.readStringList(mExtras);
		mPointArray = in.createFloatArray();
		isPerspectiveApplied = in.readInt();
	}

	/**
	 * CREATOR for StickerInfo
	 */
	public static final Parcelable.Creator<StickerInfo> CREATOR = new Parcelable.Creator<StickerInfo>() {
		@Override
		public StickerInfo createFromParcel(Parcel in) {
			return new StickerInfo(in);
		}

		@Override
		public StickerInfo[] newArray(int size) {
			return new StickerInfo[size];
		}
	};

}
