/*
 * Keeps an in-memory map of EXIF tags keyed by (IFD << 16) | tag number. readExif fills it from a
 * file through the platform ExifInterface, and buildTag, setTag, setTags and deleteTag edit it.
 * The stream from getExifWriterStream writes the tags back once the caller has written a JPEG
 * through it and closed it. NAMES is the only bridge between the numeric ids and the platform's
 * attribute names, so only ids it holds are read, built or written. getExifData turns the held
 * values into short display strings for the date, the camera settings and the GPS position.
 */
package com.sec.android.mimage.photoretouching.exif;

import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the EXIF tags of a JPEG file, lets them be changed, and writes them into a JPEG written
 * through getExifWriterStream. Tag ids are (IFD << 16) | EXIF tag number; the reading and writing
 * go through the platform's ExifInterface.
 */
public class GalleryExifInterface {
	/**
	 * IFD numbers fill the upper 16 bits of a tag id; 0, 2 and 4 are the only ones used here.
	 */
	private static final int IFD_0 = 0, IFD_EXIF = 2, IFD_GPS = 4;

	/**
	 * Packs the IFD into the upper half so ids from different IFDs never collide: IFD_EXIF with
	 * 0x829A gives 0x0002829A.
	 */
	private static int defineTag(int ifd, int tag) {
		return (ifd << 16) | tag;
	}

	public static final int TAG_MAKE = defineTag(IFD_0, 0x010F);
	public static final int TAG_MODEL = defineTag(IFD_0, 0x0110);
	public static final int TAG_ORIENTATION = defineTag(IFD_0, 0x0112);
	public static final int TAG_DATE_TIME = defineTag(IFD_0, 0x0132);
	public static final int TAG_EXPOSURE_TIME = defineTag(IFD_EXIF, 0x829A);
	public static final int TAG_F_NUMBER = defineTag(IFD_EXIF, 0x829D);
	public static final int TAG_EXPOSURE_PROGRAM = defineTag(IFD_EXIF, 0x8822);
	public static final int TAG_ISO_SPEED_RATINGS = defineTag(IFD_EXIF, 0x8827);
	public static final int TAG_APERTURE_VALUE = defineTag(IFD_EXIF, 0x9202);
	public static final int TAG_EXPOSURE_BIAS_VALUE = defineTag(IFD_EXIF, 0x9204);
	public static final int TAG_FLASH = defineTag(IFD_EXIF, 0x9209);
	public static final int TAG_FOCAL_LENGTH = defineTag(IFD_EXIF, 0x920A);
	public static final int TAG_PIXEL_X_DIMENSION = defineTag(IFD_EXIF, 0xA002);
	public static final int TAG_PIXEL_Y_DIMENSION = defineTag(IFD_EXIF, 0xA003);
	public static final int TAG_FOCAL_PLANE_X_RESOLUTION = defineTag(IFD_EXIF, 0xA20E);
	public static final int TAG_FOCAL_PLANE_Y_RESOLUTION = defineTag(IFD_EXIF, 0xA20F);
	public static final int TAG_FOCAL_PLANE_RESOLUTION_UNIT = defineTag(IFD_EXIF, 0xA210);
	public static final int TAG_EXPOSURE_INDEX = defineTag(IFD_EXIF, 0xA215);
	public static final int TAG_EXPOSURE_MODE = defineTag(IFD_EXIF, 0xA402);
	public static final int TAG_WHITE_BALANCE = defineTag(IFD_EXIF, 0xA403);
	public static final int TAG_FOCAL_LENGTH_IN_35_MM_FILE = defineTag(IFD_EXIF, 0xA405);
	public static final int TAG_GPS_LATITUDE_REF = defineTag(IFD_GPS, 0x0001);
	public static final int TAG_GPS_LATITUDE = defineTag(IFD_GPS, 0x0002);
	public static final int TAG_GPS_LONGITUDE_REF = defineTag(IFD_GPS, 0x0003);
	public static final int TAG_GPS_LONGITUDE = defineTag(IFD_GPS, 0x0004);
	public static final int TAG_GPS_ALTITUDE_REF = defineTag(IFD_GPS, 0x0005);
	public static final int TAG_GPS_ALTITUDE = defineTag(IFD_GPS, 0x0006);
	public static final int TAG_GPS_TIME_STAMP = defineTag(IFD_GPS, 0x0007);
	public static final int TAG_GPS_PROCESSING_METHOD = defineTag(IFD_GPS, 0x001B);
	public static final int TAG_GPS_DATE_STAMP = defineTag(IFD_GPS, 0x001D);

	/** getExifData kinds: the date taken, the camera and its settings, the GPS position. */
	public static final int EXIF_DATA_DATE = 0, EXIF_DATA_CAMERA = 1, EXIF_DATA_LOCATION = 2;

	/**
	 * Insertion-ordered, so readExif visits tags in this listed order and mTags starts in the same
	 * order. Every TAG_* constant has exactly one entry.
	 */
	private static final Map<Integer, String> NAMES = new LinkedHashMap<Integer, String>();
	static {
		NAMES.put(TAG_MAKE, ExifInterface.TAG_MAKE);
		NAMES.put(TAG_MODEL, ExifInterface.TAG_MODEL);
		NAMES.put(TAG_ORIENTATION, ExifInterface.TAG_ORIENTATION);
		NAMES.put(TAG_DATE_TIME, ExifInterface.TAG_DATETIME);
		NAMES.put(TAG_EXPOSURE_TIME, ExifInterface.TAG_EXPOSURE_TIME);
		NAMES.put(TAG_F_NUMBER, ExifInterface.TAG_F_NUMBER);
		NAMES.put(TAG_EXPOSURE_PROGRAM, ExifInterface.TAG_EXPOSURE_PROGRAM);
		NAMES.put(TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_ISO_SPEED_RATINGS);
		NAMES.put(TAG_APERTURE_VALUE, ExifInterface.TAG_APERTURE_VALUE);
		NAMES.put(TAG_EXPOSURE_BIAS_VALUE, ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
		NAMES.put(TAG_FLASH, ExifInterface.TAG_FLASH);
		NAMES.put(TAG_FOCAL_LENGTH, ExifInterface.TAG_FOCAL_LENGTH);
		NAMES.put(TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_X_DIMENSION);
		NAMES.put(TAG_PIXEL_Y_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION);
		NAMES.put(TAG_FOCAL_PLANE_X_RESOLUTION, ExifInterface.TAG_FOCAL_PLANE_X_RESOLUTION);
		NAMES.put(TAG_FOCAL_PLANE_Y_RESOLUTION, ExifInterface.TAG_FOCAL_PLANE_Y_RESOLUTION);
		NAMES.put(TAG_FOCAL_PLANE_RESOLUTION_UNIT, ExifInterface.TAG_FOCAL_PLANE_RESOLUTION_UNIT);
		NAMES.put(TAG_EXPOSURE_INDEX, ExifInterface.TAG_EXPOSURE_INDEX);
		NAMES.put(TAG_EXPOSURE_MODE, ExifInterface.TAG_EXPOSURE_MODE);
		NAMES.put(TAG_WHITE_BALANCE, ExifInterface.TAG_WHITE_BALANCE);
		NAMES.put(TAG_FOCAL_LENGTH_IN_35_MM_FILE, ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM);
		NAMES.put(TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LATITUDE_REF);
		NAMES.put(TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE);
		NAMES.put(TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE_REF);
		NAMES.put(TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE);
		NAMES.put(TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_ALTITUDE_REF);
		NAMES.put(TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE);
		NAMES.put(TAG_GPS_TIME_STAMP, ExifInterface.TAG_GPS_TIMESTAMP);
		NAMES.put(TAG_GPS_PROCESSING_METHOD, ExifInterface.TAG_GPS_PROCESSING_METHOD);
		NAMES.put(TAG_GPS_DATE_STAMP, ExifInterface.TAG_GPS_DATESTAMP);
	}

	/**
	 * Re-putting an existing id keeps its place in the order; a new id goes to the end.
	 */
	private final Map<Integer, ExifTag> mTags = new LinkedHashMap<Integer, ExifTag>();

	/** Reads the tags of the file; a file without EXIF leaves no tags. */
	public void readExif(String path) throws IOException {
		if (path == null) {
			throw new IllegalArgumentException("path is null");
		}
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		// Built before the clear, so if the platform fails to open the file the old tags stay.
		ExifInterface exif = new ExifInterface(path);
		mTags.clear();
		for (Map.Entry<Integer, String> e : NAMES.entrySet()) {
			String v = exif.getAttribute(e.getValue());
			// Attributes the file lacks come back null and are left out, so getTag returns null
			// for them.
			if (v != null) {
				mTags.put(e.getKey(), new ExifTag(e.getKey(), v));
			}
		}
	}

	public ExifTag getTag(int tagId) {
		return mTags.get(tagId);
	}

	/** All tags, or null when there are none. */
	public List<ExifTag> getAllTags() {
		// A copy, so changing the list does not change the tags; an empty set gives null, not an
		// empty list.
		return mTags.isEmpty() ? null : new ArrayList<ExifTag>(mTags.values());
	}

	/** A tag with the value in EXIF text form; null for an unknown tag or value. */
	public ExifTag buildTag(int tagId, Object value) {
		// Only ids in NAMES get a tag, which lets close map each built tag to a platform attribute
		// name.
		if (!NAMES.containsKey(tagId) || value == null) {
			return null;
		}
		String v;
		// Arrays are joined with commas and no spaces, so a Rational[] of 37/1, 46/1, 3000/100
		// becomes "37/1,46/1,3000/100", the form degrees parses. Other values use their own
		// toString: Rational 1/100 gives "1/100" and Integer 6 gives "6".
		if (value instanceof long[] || value instanceof int[] || value instanceof Rational[]) {
			StringBuilder sb = new StringBuilder();
			int n = java.lang.reflect.Array.getLength(value);
			for (int i = 0; i < n; i++) {
				sb.append(i == 0 ? "" : ",").append(java.lang.reflect.Array.get(value, i));
			}
			v = sb.toString();
		} else {
			v = value.toString();
		}
		return new ExifTag(tagId, v);
	}

	public void setTag(ExifTag tag) {
		if (tag != null) {
			// Replaces any tag with the same id.
			mTags.put(tag.getTagId(), tag);
		}
	}

	/** Replaces all tags with the given ones. */
	public void setTags(Collection<ExifTag> tags) {
		// Cleared even when tags is null, which leaves no tags; null entries are skipped by
		// setTag.
		mTags.clear();
		if (tags != null) {
			for (ExifTag t : tags) {
				setTag(t);
			}
		}
	}

	public void deleteTag(int tagId) {
		mTags.remove(tagId);
	}

	/**
	 * A stream to write a JPEG to the file; when it is closed, the tags are written into the
	 * file's EXIF.
	 */
	public OutputStream getExifWriterStream(final String path) throws FileNotFoundException {
		// Copied now, so tag changes made after this call do not reach the file.
		final Map<Integer, ExifTag> tags = new LinkedHashMap<Integer, ExifTag>(mTags);
		return new FileOutputStream(path) {
			private boolean mClosed;

			@Override
			public void close() throws IOException {
				// The file is closed first, so the JPEG bytes are complete on disk before
				// ExifInterface reopens it.
				super.close();
				// A second close only re-closes the stream and does not write the EXIF again.
				if (mClosed) {
					return;
				}
				mClosed = true;
				// With no tags the JPEG is left as written.
				if (tags.isEmpty()) {
					return;
				}
				ExifInterface exif = new ExifInterface(path);
				for (ExifTag t : tags.values()) {
					exif.setAttribute(NAMES.get(t.getTagId()), t.getValueAsString());
				}
				// saveAttributes rewrites the file with the set attributes and can throw
				// IOException out of close.
				exif.saveAttributes();
			}
		};
	}

	/** The EXIF orientation value of a clockwise rotation in degrees. */
	public static int getOrientationValueForRotation(int degrees) {
		// Brings any input into 0..359: for -90 the remainder is -90, plus 360 gives 270, which
		// maps to ORIENTATION_ROTATE_270.
		degrees %= 360;
		if (degrees < 0) {
			degrees += 360;
		}
		// Each orientation covers 90 degrees centred on its angle, so 100 falls in 45..134 and
		// gives ROTATE_90; 315 and above wrap back to NORMAL.
		if (degrees < 45) {
			return ExifInterface.ORIENTATION_NORMAL;
		} else if (degrees < 135) {
			return ExifInterface.ORIENTATION_ROTATE_90;
		} else if (degrees < 225) {
			return ExifInterface.ORIENTATION_ROTATE_180;
		} else if (degrees < 315) {
			return ExifInterface.ORIENTATION_ROTATE_270;
		}
		return ExifInterface.ORIENTATION_NORMAL;
	}

	/**
	 * Null when the tag is absent, letting getExifData skip missing parts.
	 */
	private String value(int tagId) {
		ExifTag t = mTags.get(tagId);
		return t == null ? null : t.getValueAsString();
	}

	/** The text a stamp shows for the kind of data (EXIF_DATA_*), or null when the image lacks it. */
	public String getExifData(int infoType, Context context) {
		switch (infoType) {
			case EXIF_DATA_DATE:
				return value(TAG_DATE_TIME);
			case EXIF_DATA_CAMERA: {
				StringBuilder sb = new StringBuilder();
				// Parts that exist are joined: make and model by a space, then F number and ISO by
				// ", ". For make A, model B, F number 2.2 and ISO 100 the text is "A B, F2.2, ISO
				// 100"; with only ISO 100 it is "ISO 100".
				for (int tag : new int[] {TAG_MAKE, TAG_MODEL}) {
					if (value(tag) != null) {
						sb.append(sb.length() == 0 ? "" : " ").append(value(tag));
					}
				}
				if (value(TAG_F_NUMBER) != null) {
					sb.append(sb.length() == 0 ? "" : ", ").append("F").append(value(TAG_F_NUMBER));
				}
				if (value(TAG_ISO_SPEED_RATINGS) != null) {
					sb.append(sb.length() == 0 ? "" : ", ").append("ISO ").append(value(TAG_ISO_SPEED_RATINGS));
				}
				return sb.length() == 0 ? null : sb.toString();
			}
			case EXIF_DATA_LOCATION: {
				String lat = value(TAG_GPS_LATITUDE), lon = value(TAG_GPS_LONGITUDE);
				// Both coordinates are needed; the reference tags may be missing, and then the
				// value stays positive.
				if (lat == null || lon == null) {
					return null;
				}
				// Locale.US keeps a dot as the decimal separator whatever the device locale.
				return String.format(java.util.Locale.US, "%.5f, %.5f",
						degrees(lat, value(TAG_GPS_LATITUDE_REF), "S"), degrees(lon, value(TAG_GPS_LONGITUDE_REF), "W"));
			}
			default:
				return null;
		}
	}

	/** "d/1,m/1,s/100" to decimal degrees, negative for the south or west reference. */
	private static double degrees(String dms, String ref, String negativeRef) {
		// Each comma part is worth 1/60 of the one before. For "37/1,46/1,3000/100" with ref "S":
		// 37 + 46/60 + 30/3600 = 37.775, returned as -37.775.
		String[] parts = dms.split(",");
		double result = 0, unit = 1;
		for (String p : parts) {
			String[] nd = p.trim().split("/");
			// A part without a slash, or with a zero denominator, counts as its numerator alone,
			// so "5/0" reads as 5; a part that is not a number throws NumberFormatException.
			double v = nd.length == 2 && Double.parseDouble(nd[1]) != 0 ? Double.parseDouble(nd[0]) / Double.parseDouble(nd[1]) : Double.parseDouble(nd[0]);
			result += v / unit;
			unit *= 60;
		}
		return negativeRef.equals(ref) ? -result : result;
	}
}
