package com.sec.android.mimage.photoretouching.exif;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One EXIF tag: its id (see GalleryExifInterface.TAG_*) and its value in EXIF text form. */
public class ExifTag {
	private final int mTagId;
	private String mValue;

	ExifTag(int tagId, String value) {
		mTagId = tagId;
		mValue = value;
	}

	public int getTagId() {
		return mTagId;
	}

	public boolean setValue(int value) {
		mValue = Integer.toString(value);
		return true;
	}

	public boolean setValue(long value) {
		mValue = Long.toString(value);
		return true;
	}

	public boolean setValue(String value) {
		mValue = value;
		return value != null;
	}

	public boolean setValue(Rational value) {
		mValue = value == null ? null : value.toString();
		return value != null;
	}

	/** Sets a date tag to the time in EXIF form, "yyyy:MM:dd HH:mm:ss". */
	public boolean setTimeValue(long time) {
		mValue = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(time));
		return true;
	}

	public String getValueAsString() {
		return mValue;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "tag 0x%08x: %s", mTagId, mValue);
	}
}
