/*
 * Holds the layout and styling of one editable text item: position, size, two font sizes, color,
 * typeface, line count, alignment and a vertical flag. The constructors store values in reference
 * units, and updateAsPerBMPResolution turns them into pixels for a given bitmap. It does this by
 * dividing by 180 for preset stickers or 64 otherwise, then multiplying by the bitmap width or
 * height. The scaling rewrites the fields in place, so each further call scales the already scaled
 * values again.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * A Class for Editable Text Information
 */
public class EditTextInfo {
	/**
	 * Alignment codes kept in textAlignment; the first constructor always picks CENTER.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	private Typeface mTypeFace;
	private String mDefaultString;
	private String mCurrentString;
	private boolean mEditable = false;
	/**
	 * These hold reference units until updateAsPerBMPResolution runs, and pixel values afterwards.
	 */
	private float mLeft, mTop, mWidth, mHeight;
	private float mFontSizeSingleLine;
	private float mFontSizeSecondLine;
	private boolean isPresetSticker;
	// whether the text effect is vertical
	private boolean isVertical;
	private int mFontColor;
	private int noOfLines;
	private int textAlignment;

	public EditTextInfo(float left, float top, float width, float height, boolean isEditable,
			boolean isVertical, String defaultString, int fontColor,
			float fontSizeSingleLine, float fontSizeSecondLine, Typeface typeFace, int nofLines, boolean isPresetSticker) {

		this.isVertical = isVertical;
		this.mDefaultString = defaultString;
		// The current text starts as the default. mDefaultString has no setter, so
		// setCurrentString changes only the current text and the default stays available.
		this.mCurrentString = defaultString;
		this.mEditable = isEditable;
		this.mFontColor = fontColor;
		this.mFontSizeSingleLine = fontSizeSingleLine;
		this.mFontSizeSecondLine = fontSizeSecondLine;
		this.mHeight = height;
		this.mLeft = left;
		this.mTop = top;
		this.mTypeFace = typeFace;
		this.mWidth = width;
		this.noOfLines = nofLines;
		this.textAlignment = CENTER;
		this.isPresetSticker = isPresetSticker;
	}

	/**
	 * Same as the first constructor, except that the caller chooses the alignment instead of
	 * getting CENTER.
	 */
	public EditTextInfo(float left, float top, float width, float height, boolean isEditable,
			boolean isVertical, String defaultString, int fontColor,
			float fontSizeSingleLine, float fontSizeSecondLine, Typeface typeFace, int nofLines, boolean isPresetSticker, int align) {

		this.isVertical = isVertical;
		this.mDefaultString = defaultString;
		this.mCurrentString = defaultString;
		this.mEditable = isEditable;
		this.mFontColor = fontColor;
		this.mFontSizeSingleLine = fontSizeSingleLine;
		this.mFontSizeSecondLine = fontSizeSecondLine;
		this.mHeight = height;
		this.mLeft = left;
		this.mTop = top;
		this.mTypeFace = typeFace;
		this.mWidth = width;
		this.noOfLines = nofLines;
		this.textAlignment = align;
		this.isPresetSticker = isPresetSticker;
	}

	/**
	 * Copies every field of another instance, including its already scaled or unscaled geometry.
	 * The Typeface object is shared between both instances, not duplicated.
	 */
	public EditTextInfo(EditTextInfo info) {

		this.isVertical = info.isVertical;
		this.mDefaultString = info.mDefaultString;
		this.mCurrentString = info.mCurrentString;
		this.mEditable = info.mEditable;
		this.mFontColor = info.mFontColor;
		// The getters return the fields directly, so this is the same as reading info's fields.
		this.mFontSizeSingleLine = info.getfontSizeSingleLine();
		this.mFontSizeSecondLine = info.getfontSizeSecondLine();
		this.mHeight = info.mHeight;
		this.mLeft = info.mLeft;
		this.mTop = info.mTop;
		this.mTypeFace = info.mTypeFace;
		this.mWidth = info.mWidth;
		this.noOfLines = info.noOfLines;
		this.textAlignment = info.textAlignment;
		this.isPresetSticker = info.isPresetSticker;
	}

	public String getCurrentString() {
		return mCurrentString;
	}

	public void setCurrentString(String currentString) {
		mCurrentString = currentString;
	}

	public boolean isVertical() {
		return isVertical;
	}

	public String getDefaultString() {
		return mDefaultString;
	}

	public boolean isEditable() {
		return mEditable;
	}

	public int getFontColor() {
		return mFontColor;
	}

	public float getfontSizeSingleLine() {
		return mFontSizeSingleLine;
	}

	public float getfontSizeSecondLine() {
		return mFontSizeSecondLine;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getLeft() {
		return mLeft;
	}

	public float getTop() {
		return mTop;
	}

	public Typeface getTypeFace() {
		return mTypeFace;
	}

	public float getWidth() {
		return mWidth;
	}

	public int getNoOfLines() {
		return noOfLines;
	}

    public int getTextAlignment() {
        return this.textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public boolean isPresetSticker() {
        return isPresetSticker;
    }

	/*
	 * Scales position, size and font size values from the reference width
	 * to the given bitmap resolution
	 */

	public void updateAsPerBMPResolution(Bitmap bmp) {
		if (null != bmp) {
			// Reference divisor: 180 for preset stickers, 64 otherwise. Example: a preset sticker
			// with mLeft 90 on a 1080-wide bitmap gives 90 / 180 * 1080 = 540.
			float referncedpi=  isPresetSticker ? 180 : 64;
			// Both font sizes scale with width only. Example: a non-preset font size of 8 on a
			// 640-wide bitmap gives 8 / 64 * 640 = 80.
			mFontSizeSingleLine = (mFontSizeSingleLine / referncedpi) * bmp.getWidth();
			mFontSizeSecondLine = (mFontSizeSecondLine / referncedpi) * bmp.getWidth();
			mLeft = (mLeft / referncedpi) * bmp.getWidth();
			// Vertical values (top, height) scale with bitmap height, and horizontal ones with
			// width, so the box can stretch when the aspect ratio differs.
			mTop = (mTop / referncedpi) * bmp.getHeight();
			mWidth = (mWidth / referncedpi) * bmp.getWidth();
			mHeight = (mHeight / referncedpi) * bmp.getHeight();
		}
	}
	public void updateAsPerBMPResolution(int width,int height) {
		// A zero or negative dimension leaves every field unchanged.
		if (width > 0 && height > 0) {
			float referncedpi=  isPresetSticker ? 180 : 64;
			mFontSizeSingleLine = (mFontSizeSingleLine / referncedpi) * width;
			mFontSizeSecondLine = (mFontSizeSecondLine / referncedpi) * width;
			mLeft = (mLeft / referncedpi) * width;
			mTop = (mTop / referncedpi) * height;
			mWidth = (mWidth / referncedpi) * width;
			mHeight = (mHeight / referncedpi) * height;
		}
	}

	@Override
	public String toString() {
		// Reports only the geometry, the font sizes and the current text; color, typeface,
		// alignment and the flags are left out.
		return "EditTextInfo{" +
				"mFontSizeSingleLine=" + mFontSizeSingleLine +
				", mFontSizeSecondLine=" + mFontSizeSecondLine +
				", mLeft=" + mLeft +
				", mTop=" + mTop +
				", mWidth=" + mWidth +
				", mHeight=" + mHeight +
				", mCurrentString='" + mCurrentString + '\'' +
				'}';
	}
}
