/*
 * Static helpers for the animated-GIF editor. They cover flag-gated logging, toasts, angle
 * geometry, touch hit-testing, splitting path strings, accessibility content descriptions,
 * device-name prefix checks, and MediaStore insert and lookup. There are no instances, so all
 * state is static and shared by every caller. That state includes the last toast shown and the
 * preview size. The preview size stays at its 1920x1080 default until setPreviewSize runs, and the
 * two getters return whatever that call last stored.
 */
package com.sec.android.mimage.photoretouching.agif.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuramUtil {

	/**
	 * Tag used by the three log helpers and also used directly by getPath.
	 */
	private static String TAG = "PEDIT_QuramUtil";

	/**
	 * isLog controls logI and logE, while isLogD controls logD on its own, so with these values
	 * debug messages are dropped and info and error messages are written.
	 */
	private static boolean isLog = true;
	private static boolean isLogD = false;

	/**
	 * Holds the most recently created toast; every show method overwrites it, and nothing in this
	 * class reads it back or cancels it.
	 */
	private static Toast mToast = null;

	/**
	 * Evaluated once when the class loads and ends with a separator, so SAVE_DIR can append its
	 * folder name directly.
	 */
	public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory() + File.separator;

	public static final String SAVE_DIR = EXTERNAL_STORAGE + "Studio";

	public static final String INTENT_MOBILE_PRINT = "android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE";
	public static final String DEVICE_NAME = Build.DEVICE;

	/**
	 * Stay at the default 1920x1080 until setPreviewSize is called; that method only ever stores
	 * 1280x720 or 960x540, so the default cannot come back afterwards.
	 */
	private static int mPreviewWidth = 1920;
	private static int mPreviewHeight = 1080;

	public static int THUMB_VIEW_TOTAL_NUM = 50;
	public static boolean mIsLoading = false;
	public static boolean mIsSingleImage = false;
	public static int noOfImagesDecoded = 0;

	public static final int MIDAS = 0;
	public static final int JAGUAR = 1;
	public static final int CAMERA = 2;
	public static final int KYLE = 3;
	public static final int Q1 = 4;
	public static final int J = 5;
	public static final int MELIUS = 6;
	public static final int JASPER2 = 7;
	public static final int QHD = 8;
	public static final String AGIF = "Agif";

	/**
	 * Extension selectors for getSaveFileName; TYPE_AGIF maps to ".gif" and any unknown value
	 * falls through to ".jpg".
	 */
	public static final int TYPE_JPG = 0;
	public static final int TYPE_PNG = 1;
	public static final int TYPE_AGIF = 2;

	public static void logD(String msg) {
		if (isLogD)
			Log.d(TAG, msg);
	}

	public static void logI(String msg) {
		if (isLog)
			Log.i(TAG, msg);
	}

	public static void logE(String msg) {
		if (isLog)
			Log.e(TAG, msg);
	}

	/**
	 * A NullPointerException while building or showing the toast is printed and swallowed, so the
	 * caller never sees a failure.
	 */
	public static void showToast(Context context, String msg) {
		try {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static String getString(Context context, int resID) {
		return context.getString(resID);
	}

	/**
	 * Returns the angle at pt0 from the vector pt0->pt1 to the vector pt0->pt2, in whole degrees.
	 * acos gives only 0..180, so the sign of the cross product picks the side. Example: pt0=(0,0),
	 * pt1=(1,0), pt2=(0,1) gives dot 0, so 90, and cross 1, so the result is 90; with pt2=(0,-1)
	 * the cross is -1, so the result is 360-90=270.
	 */
	public static int getAngle(Point pt0, Point pt1, Point pt2) {
		Point a, b;
		a = new Point();
		b = new Point();

		a.x = pt1.x - pt0.x;
		a.y = pt1.y - pt0.y;

		b.x = pt2.x - pt0.x;
		b.y = pt2.y - pt0.y;

		double dist_a = Math.sqrt(a.x * a.x + a.y * a.y);
		double dist_b = Math.sqrt(b.x * b.x + b.y * b.y);

		int a_b = a.x * b.x + a.y * b.y;

		// The denominator is a double, so this is floating division even though a_b is an int; a
		// zero-length vector makes value NaN, and the int cast below turns NaN into 0.
		double value = a_b / (dist_a * dist_b);
		int temp = a.x * b.y - a.y * b.x;

		double fangle = Math.toDegrees(Math.acos(value));
		// The cast truncates toward zero, so 89.9 degrees becomes 89.
		int angle = (int) (fangle);

		if (temp < 0) {
			angle = 360 - angle;
		}
		if (angle > 360) {
			angle = angle - 360;
		}

		return angle;
	}

	/**
	 * Float version of the same calculation; it keeps fractional degrees, and a zero-length vector
	 * leaves NaN in the result instead of 0.
	 */
	public static float getAngle(PointF pt0, PointF pt1, PointF pt2) {
		PointF a, b;
		a = new PointF();
		b = new PointF();

		a.x = pt1.x - pt0.x;
		a.y = pt1.y - pt0.y;

		b.x = pt2.x - pt0.x;
		b.y = pt2.y - pt0.y;

		float dist_a = (float) Math.sqrt(a.x * a.x + a.y * a.y);
		float dist_b = (float) Math.sqrt(b.x * b.x + b.y * b.y);

		float a_b = a.x * b.x + a.y * b.y;

		float value = a_b / (dist_a * dist_b);
		float temp = a.x * b.y - a.y * b.x;

		float angle = (float) (Math.toDegrees(Math.acos(value)));

		if (temp < 0) {
			angle = 360 - angle;
		}
		if (angle > 360) {
			angle = angle - 360;
		}

		return angle;
	}

	/**
	 * The bounds are in the view's own coordinate space, with origin (0,0) and size width x
	 * height, so the event's x and y must be local to mView, as in its onTouchEvent. Edges count
	 * as inside. Example: a view from left 100 to right 300 gives a right bound of 200, and
	 * x=200.7 truncates to 200, which is inside.
	 */
	public static boolean isInButton(View mView, MotionEvent event) {
		boolean ret = false;
		int left = 0;
		int right = mView.getRight() - mView.getLeft();
		int top = 0;
		int bottom = mView.getBottom() - mView.getTop();
		int posX = (int) (event.getX());
		int posY = (int) (event.getY());

		if (posX >= left && posX <= right) {
			if (posY >= top && posY <= bottom) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Same as showToast, but the toast is placed at the screen center with no offset.
	 */
	public static void showToastInCenter(Context context, int resID) {
		try {
			mToast = Toast.makeText(context, resID, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void showToastInCenter(Context context, String res) {
		try {
			mToast = Toast.makeText(context, res, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, int resID) {
		try {
			mToast = Toast.makeText(context, resID, Toast.LENGTH_LONG);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void showToastShort(Context context, int resID) {
		try {
			mToast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other toast helpers, this one checks for a null context up front instead of
	 * catching the exception.
	 */
	public static void showToastShort(Context context, String res) {
		if (context != null) {
			mToast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * The view's content description is copied into its tooltip only when the device reports the
	 * hovering feature.
	 */
	public static void setHovering(Context context, View view) {
		if (QuramUtil.isHoveringUI(context))
			view.setTooltipText(view.getContentDescription());
	}

	/**
	 * A null context or PackageManager yields false rather than an exception.
	 */
	public static boolean isHoveringUI(Context applicationContext) {
		boolean bIsHovering = false;
		if (applicationContext != null) {
			PackageManager pm = applicationContext.getPackageManager();
			if (pm != null) {
				String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";
				bIsHovering = pm.hasSystemFeature(FEATURE_HOVERING_UI);
			}
		}
		return bIsHovering;
	}

	public static Bitmap decodeStream(InputStream inputStream, Rect outPadding, BitmapFactory.Options opts) {
		return BitmapFactory.decodeStream(inputStream, outPadding, opts);
	}

	/**
	 * Scans backward from the last character to the last '/' and returns everything before it,
	 * e.g. "/sdcard/a.gif" gives "/sdcard". If the only slash is at index 0 or there is none, the
	 * result is null. An empty string, or a one-character string that is not "/", steps the index
	 * below 0 and charAt throws StringIndexOutOfBoundsException.
	 */
	public static String getDirctoryFromPath(String strFilePath) {
		int pos = strFilePath.length() - 1;
		while (strFilePath.charAt(pos) != '/') {
			pos--;
			if (pos == 0)
				break;
		}

		if (pos > 0) {
			return strFilePath.substring(0, pos);
		}
		return null;
	}

	/**
	 * Uses the same backward scan as getDirctoryFromPath but returns the text after the last '/',
	 * e.g. "/sdcard/a.gif" gives "a.gif". A trailing slash gives "", and a path with no slash past
	 * index 0 gives null.
	 */
	public static String getFileNameFromPath(String strFilePath) {
		int pos = strFilePath.length() - 1;
		while (strFilePath.charAt(pos) != '/') {
			pos--;
			if (pos == 0)
				break;
		}

		if (pos > 0) {
			return strFilePath.substring(pos + 1, strFilePath.length());
		}
		return null;
	}

	/**
	 * Creates the directory and any missing parents; a failure is only logged, so callers cannot
	 * tell whether the directory now exists.
	 */
	public static void checkValidDirectory(String dirPath) {
		File nf = new File(dirPath);
		if (!nf.exists()) {
			if (!nf.mkdirs()) {
				logE("make directory!!, fail");
			}
		}
	}

	/**
	 * The string resource is used as a format pattern with one int argument, e.g. "%d items" with
	 * 3 gives "3 items".
	 */
	public static String makeStringWidthIDnDigit(Context aContext, int strID, int num) {
		String f = aContext.getString(strID);
		return String.format(f, num);
	}

	public static String makeStringWithIDnString(Context aContext, int strID, String str) {
		String f = aContext.getString(strID);
		return String.format(f, str);
	}
	
	/**
	 * Easy mode is reported only when the system setting is 0; if the setting is missing it
	 * defaults to 1, which gives false.
	 */
	public static boolean isEasyMode(Context ctx) {
		int modeLevel = Settings.System.getInt(ctx.getContentResolver(), "easy_mode_switch", 1);

		if (modeLevel == 0) {
			return true;
		}

		return false;
    }

	/**
	 * Appends ", " and the localized "button" word. A null description gives "", and a null
	 * context returns the description unchanged.
	 */
	public static String getContenDescriptionButton(Context context, String contenDescription) {
		String b = "";
		if (contenDescription != null) {
			StringBuilder builder = new StringBuilder(contenDescription);
			if (context != null) {
				String option = context.getString(R.string.button);
				builder.append(", " + option);
			}
			b = builder.toString();
		} else {
			b = "";
		}
		return b;
	}

	/**
	 * Same as the two-argument form, but when isSelected is true the localized "selected" word is
	 * appended after "button".
	 */
	public static String getContenDescriptionButton(Context context, String contenDescription, boolean isSelected) {
		String b = "";
		if (contenDescription != null) {
			if (isSelected == false) {
				StringBuilder builder = new StringBuilder(contenDescription);
				if (context != null) {
					String option = context.getString(R.string.button);
					builder.append(", " + option);
				}
				b = builder.toString();
			} else {
				StringBuilder builder = new StringBuilder(contenDescription);
				if (context != null) {
					String option = context.getString(R.string.button);
					String selected = context.getString(R.string.selected);
					builder.append(", " + option + ", " + selected);
				}
				b = builder.toString();
			}
		} else {
			b = "";
		}
		return b;
	}

	/**
	 * Unlike getContenDescriptionButton, this always appends a state word after "button":
	 * "selected" when isSelected is true, otherwise the "unselected" speech string.
	 */
	public static String getContenDescriptionForImageIcon(Context context, String contenDescription, boolean isSelected) {
		String b = "";
		if (contenDescription != null) {
			if (isSelected == false) {
				StringBuilder builder = new StringBuilder(contenDescription);
				if (context != null) {
					String option = context.getString(R.string.button);
					String notSelected = context.getString(R.string.speak_item_unselected);
					builder.append(", " + option + ", " + notSelected);
				}
				b = builder.toString();
			} else {
				StringBuilder builder = new StringBuilder(contenDescription);
				if (context != null) {
					String option = context.getString(R.string.button);
					String selected = context.getString(R.string.selected);
					builder.append(", " + option + ", " + selected);
				}
				b = builder.toString();
			}
		} else {
			b = "";
		}
		return b;
	}

	/**
	 * The description gets only the "button" suffix here, and context is read without a null check
	 * when the description is non-null.
	 */
	public static String getContentDescriptionMainButton(Context context, String contenDescription, boolean isSelected) {
		String retmsg = "";
		if (contenDescription != null) {

			StringBuilder builder = new StringBuilder(contenDescription);
			String option = context.getString(R.string.button);
			builder.append(", " + option);
			retmsg = builder.toString();
		} else {
			retmsg = "";
		}
		return retmsg;
	}

	/**
	 * Reads the colon-separated list of enabled accessibility services and parses each entry as a
	 * component name. The result is true as soon as an entry's package is one of the three
	 * screen-reader packages and the full setting also contains that package's service component.
	 * A null setting is treated as empty, which gives false, and a null context gives false.
	 */
	public static boolean isTalkBackEnabled(Context context) {
		TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
		if (context != null) {
			boolean isEnabledSetting = false;
			String settingsApp = "com.google.android.marvin.talkback";
			String settingsApp2 = "com.samsung.android.app.talkback";
			String settingsApp3 = "com.samsung.android.app.screenreader";

			// 1. get Services List from setting Database.
			String settingValue = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue == null) {
				settingValue = "";
			}
			TextUtils.SimpleStringSplitter splitter = sStringColonSplitter;
			// The splitter is created fresh on each call, so resetting it with the setting string
			// does not interfere with other callers.
			splitter.setString(settingValue);

			// 2. check binary string have TalkBack package name, if TalkBack is
			// On, return true.
			while (splitter.hasNext()) {
				String componentNameString = splitter.next();
				final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);

				if (enabledService != null && (settingsApp.equals(enabledService.getPackageName()) && settingValue.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService"))) {
					isEnabledSetting = true;
					break;
				} else if (enabledService != null && (settingsApp2.equals(enabledService.getPackageName()) && settingValue.contains("com.samsung.android.app.talkback/com.samsung.android.app.talkback.TalkBackService"))) {
					isEnabledSetting = true;
					break;
				} else if (enabledService != null && (settingsApp3.equals(enabledService.getPackageName()) && settingValue.contains("com.samsung.android.app.screenreader/com.samsung.android.app.screenreader.ScreenReaderService"))) {
					isEnabledSetting = true;
					break;
				}
			}
			return isEnabledSetting;
		} else {
			return false;
		}
	}

	/**
	 * Returns true unconditionally.
	 */
	public static boolean isLOSdevices() {
		boolean bLOSdevice = true;

		return bLOSdevice;
	}

	public static boolean isNobleFeature() {
		return isDevice("noble") || isDevice("zen");
	}

	/**
	 * Case-sensitive prefix match on Build.DEVICE, so "noble" matches any device name that starts
	 * with it.
	 */
	public static boolean isDevice(String d_name) {
		return DEVICE_NAME.startsWith(d_name);
	}

	/**
	 * Builds a MediaStore row for an image file and inserts it, returning the new URI; a null file
	 * name returns null before anything is queried. The file size is read from disk when a
	 * directory is given and stays 0 otherwise. A missing title falls back to the file name, and
	 * its extension is stripped, e.g. "IMG.jpeg" becomes "IMG".
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, int orientation, String strImagePath, String strFileName, int width, int height) {
		ContentValues values = new ContentValues();
		long fileSize = 0;
		if (strFileName == null) {
			return null;
		}

		if (strImagePath != null) {
			File fTemp = new File(strImagePath + "/" + strFileName);
			fileSize = fTemp.length();
		}

		// Seconds, because MediaStore stores DATE_ADDED and DATE_MODIFIED in seconds, while
		// DATE_TAKEN below is in milliseconds.
		long dateModify = System.currentTimeMillis() / 1000;

		if (title == null) {
			title = strFileName;
		}

		if (title.endsWith(".png") || title.endsWith(".jpg") || title.endsWith(".gif") || title.endsWith(".PNG") || title.endsWith(".JPG") || title.endsWith(".GIF")) {
			title = title.substring(0, title.length() - 4);
		} else if (title.endsWith(".jpeg") || title.endsWith(".agif") || title.endsWith(".JPEG") || title.endsWith(".AGIF")) {
			title = title.substring(0, title.length() - 5);
		}

		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, strFileName);

		// A non-positive dateTaken is replaced by the current time in milliseconds.
		if (dateTaken > 0) {
			values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		} else {
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		}

		values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModify);
		values.put(MediaStore.Images.Media.DATE_ADDED, dateModify);

		// This runs after DISPLAY_NAME is stored, so the display name keeps the name as given,
		// while the MIME type and the _data path use the name with ".jpg" appended. Example:
		// "frame" is displayed as "frame" but stored as "frame.jpg" with image/jpeg.
		if (!strFileName.endsWith(".png") && !strFileName.endsWith(".PNG") && !strFileName.endsWith(".jpeg") && !strFileName.endsWith(".JPEG") && !strFileName.endsWith(".jpg")
				&& !strFileName.endsWith(".JPG") && !strFileName.endsWith(".gif") && !strFileName.endsWith(".GIF") && !strFileName.endsWith(".agif") && !strFileName.endsWith(".AGIF")) {
			strFileName = strFileName + ".jpg";
		}

		// ".agif" names match none of these branches, so no MIME type is put for them.
		if (strFileName.endsWith(".png") || strFileName.endsWith(".PNG")) {
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		} else if (strFileName.endsWith(".jpeg") || strFileName.endsWith(".jpg") || strFileName.endsWith(".JPEG") || strFileName.endsWith(".JPG")) {
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		} else if (strFileName.endsWith(".gif") || strFileName.endsWith(".GIF")) {
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
		}

		values.put(MediaStore.Images.Media.SIZE, fileSize);

		// An orientation of 0 is left out of the row, and latitude and longitude are added only
		// when a location is given.
		if (orientation != 0) {
			values.put("orientation", orientation);
		}
		if (location != null) {
			values.put("latitude", location.getLatitude());
			values.put("longitude", location.getLongitude());
		}
		values.put("width", width);
		values.put("height", height);

		if (strImagePath != null) {
			String strFullPath = strImagePath + "/" + strFileName;
			values.put("_data", strFullPath);
		}

		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Builds a name from the current local time at second resolution, so two calls within the same
	 * second return the same name.
	 */
	public static String getSaveFileName(int type) {
		String retString = "";
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strNow = sdfNow.format(new Date(System.currentTimeMillis()));

		switch (type) {
		case TYPE_PNG:
			retString = strNow + ".png";
			break;

		case TYPE_AGIF:
			retString = strNow + ".gif";
			break;

		case TYPE_JPG:
		default:
			retString = strNow + ".jpg";
			break;

		}

		return retString;
	}

	/**
	 * Looks up an existing MediaStore row whose DATA column equals the file's absolute path and
	 * builds its content URI from the _ID. If there is no row and the file exists, it inserts a
	 * row holding only the path. Otherwise it returns null. The cursor is closed on both normal
	 * paths.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {

		String filePath = imageFile.getAbsolutePath();

		Uri ret = null;

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			Uri baseUri = Uri.parse("content://media/external/images/media");
			ret = Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				ret = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret;
	}

	/**
	 * Every branch returns false, so the result is false for any device, although
	 * Utils.isMassModel and isDevice are still evaluated.
	 */
	public static boolean isSupportFaceDetection() {

		boolean isMassModel = Utils.isMassModel();
		if (isMassModel) {

		} else {
			if (isDevice("gt5")) {
				return false;
			} else if (isDevice("gte")) {
				return false;
			} else if (isDevice("gta")) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Case-sensitive prefix matches on Utils.getDeviceName, so a short prefix such as "j1" also
	 * accepts any longer name beginning with it; unmatched names give false.
	 */
	public static boolean isSupportContinuousShots() {
		String mProductName = Utils.getDeviceName();
		if (mProductName.startsWith("gta")) {
			return true;
		} else if (mProductName.startsWith("gte")) {
			return true;
		} else if (mProductName.startsWith("gt5")) {
			return true;
		} else if (mProductName.startsWith("gprime")) {
			return true;
		} else if (mProductName.startsWith("e5")) {
			return true;
		} else if (mProductName.startsWith("cprime")) {
			return true;
		} else if (mProductName.startsWith("s5neo")) {
			return true;
		} else if (mProductName.startsWith("j2")) {
			return true;
		} else if (mProductName.startsWith("j1")) {
			return true;
		} else if (mProductName.startsWith("gts3llte")) {
			return true;
		} else if (mProductName.startsWith("o5")) {
			return true;
		} else if (mProductName.startsWith("SC-01H")) {
			return true;
		} else if (mProductName.startsWith("o7")) {
			return true;
		} else if (mProductName.startsWith("a5x")) {
			return true;
		} else if (mProductName.startsWith("a7x")) {
			return true;
		} else if (mProductName.startsWith("SCV32")) {
			return true;
		} else if (mProductName.startsWith("LDT")) {
			return true;
		} else if (mProductName.startsWith("a3")) {
			return true;
		} else if (mProductName.startsWith("j3")) {
			return true;
		} else if (mProductName.startsWith("j7")) {
			return true;
		} else if (mProductName.startsWith("j5")) {
			return true;
		} else if (mProductName.startsWith("xcover3")) {
			return true;
		} else if (mProductName.startsWith("gts28ve")) {
			return true;
		} else if (mProductName.startsWith("gts210ve")) {
			return true;
		} else if (mProductName.startsWith("a9x")) {
			return true;
		} else if (mProductName.startsWith("degas2wifi")) {
			return true;
		} else if (mProductName.startsWith("on5") || mProductName.startsWith("on7") || mProductName.startsWith("c5")
				|| mProductName.startsWith("c7") || mProductName.startsWith("elite")) {
			return true;
		}

		return false;
	}

	// Smaller preview for screens larger than 1280x720
	public static void setPreviewSize(int deviceWidth, int deviceHeight) {
		// 921600 is 1280*720, and the comparison is strict. Example: 1920x1080 = 2073600 selects
		// 1280x720, while a screen of exactly 1280x720 selects 960x540.
		if (deviceWidth * deviceHeight > 921600) {
			mPreviewWidth = 1280;
			mPreviewHeight = 720;
		} else {
			mPreviewWidth = 960;
			mPreviewHeight = 540;
		}
	}

	public static int getPreviewWidth() {
		return mPreviewWidth;
	}

	public static int getPreviewHeight() {
		return mPreviewHeight;
	}

	/**
	 * For "content" URIs, the path is read from the DATA column of a MediaStore query. A null
	 * cursor makes moveToFirst throw, and the catch turns that and any other exception into null.
	 * The finally block closes the cursor in every case.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}

		String ret;
		if (uri.getScheme() != null && uri.getScheme().equals("content")) {
			Cursor cur = null;
			try {
				cur = MediaStore.Images.Media.query(context.getContentResolver(), uri, null);
				if (!cur.moveToFirst()) {
					ret = null;
				} else {
					int columnIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
					ret = cur.getString(columnIndex);
				}
			} catch (Exception e) {
				ret = null;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			if (uri.getPath().contains("/uri/file://")) {
				ret = uri.getPath().replaceFirst("/uri/file://", "");
			} else {
				ret = uri.getPath();
			}
			Log.i(TAG, "Uri Path : " + ret);
		}
		return ret;
	}

}
