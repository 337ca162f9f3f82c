/*
 * Static helpers shared across the photo editor: logging gated by two flags, toasts, stack-frame
 * formatting for diagnostics, vector-angle math, path splitting, bitmap center-cropping, window
 * system-UI flags, accessibility and device checks. The classes hold no instance state. The only
 * mutable shared state is the static mToast reference, which every toast helper overwrites, and
 * the two log switches. The stack helpers expect a Throwable created inside the method being
 * traced, so that frame 0 is that method and frame 1 is its caller. Device checks compare prefixes
 * of Build.DEVICE, which is read once into DEVICE_NAME.
 */
package com.sec.android.mimage.photoretouching.ajif.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ajif.Core.ImageInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

public class QuramUtil {

	/**
	 * Tag passed to every android.util.Log call in this class.
	 */
	private static String TAG = "[QURAM_J_PhotoEditor_20140701_v1]";
	/**
	 * Gates the LogI, LogV, LogW and LogE helpers. isLogD separately gates LogD, so debug output,
	 * including the caller-stack dumps, stays silent while isLogD is false.
	 */
	private static boolean isLog = true;
	private static boolean isLogD = false;

	public static final int MIDAS = 0;
	public static final int JAGUAR = 1;
	public static final int CAMERA = 2;
	public static final int KYLE = 3;
	public static final int Q1 = 4;
	public static final int J = 5;
	public static final int MELIUS = 6;
	public static final int JASPER2 = 7;
	public static final int QHD = 8;

	public static final String INTENT_MOBILE_PRINT = "android.intent.action.MOBILE_PRINT_VIA_EASY_SHARE";
	/**
	 * Holds only the most recently created toast. Each helper replaces it without cancelling the
	 * previous toast, so earlier toasts still finish showing.
	 */
	private static Toast mToast = null;
	public static final String AGIF = "Agif";

	public static final String DEVICE_NAME = Build.DEVICE;

	public static void LogD(String msg) {
		if (isLogD) {
			Log.d(TAG, msg);
		}
	}

	public static void LogI(String msg) {
		if (isLog) {

			Log.i(TAG, msg);
		}
	}

	public static void LogV(String msg) {
		if (isLog) {

			Log.v(TAG, msg);
		}
	}

	public static void LogW(String msg) {
		if (isLog) {
			Log.w(TAG, msg);
		}
	}

	public static void LogE(String msg) {
		if (isLog) {
			Log.e(TAG, msg);
		}
	}

	public static void showToast(final Context context, final String msg) {
		// A NullPointerException from building or showing the toast is printed rather than thrown,
		// so a failed toast never aborts the caller.
		try {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every occurrence of the package prefix, so
	 * "com.sec.android.mimage.photoretouching.ajif.util.QuramUtil" becomes "ajif.util.QuramUtil".
	 * Strings without the prefix come back unchanged.
	 */
	public static String removeAppName(String org) {
		String ret = new String(org);
		ret = ret.replace("com.sec.android.mimage.photoretouching.", "");
		return ret;
	}

	public static String findCaller(Throwable t) {
		return findCaller("", t);
	}

	public static void findCallerWholeStack(Throwable t) {
		findCallerWholeStack("", t);
	}

	/**
	 * Frame 0 is where t was constructed and frame 1 is that method's caller. Passing new
	 * Throwable() from foo() therefore yields foo's caller as "name() (File.java:line)". The tag
	 * argument does not affect the result, and a trace shorter than two frames throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String findCaller(String tag, Throwable t) {
		String ret = "";
		StackTraceElement[] elements = t.getStackTrace();
		ret = removeAppName(elements[1].getMethodName()) + "() ("
				+ elements[1].getFileName() + ":" + elements[1].getLineNumber()
				+ ")";
		return ret;
	}

	public static void findCallerWholeStack(String tag, Throwable t) {
		StackTraceElement[] elements = t.getStackTrace();
		LogD(tag + " ============ Caller stack of "
				+ removeAppName(elements[0].getMethodName()) + "() ("
				+ elements[0].getFileName() + ":" + elements[0].getLineNumber()
				+ ")");
		// Walks outward from the direct caller and stops at the first frame whose class lies
		// outside the app package. The final frame is never printed because the bound is length -
		// 1.
		for (int i = 1; i < elements.length - 1; i++) {
			if (!elements[i].getClassName().toLowerCase()
					.contains("com.sec.android.mimage.photoretouching")) {
				break;
			}
			LogD(tag + " at " + removeAppName(elements[i].getMethodName())
					+ " (" + removeAppName(elements[i].getClassName()) + ", "
					+ elements[i].getFileName() + ":"
					+ elements[i].getLineNumber() + ")");
		}
	}


	/**
	 * Logs frame 0 as the callee and frame 1 as its caller. Output goes through LogD, so nothing
	 * appears while isLogD is false.
	 */
	public static void whoIsCallMe(String TAG, Throwable t) {
		StackTraceElement[] elements = t.getStackTrace();
		String calleeMethodName = elements[0].getMethodName();
		String calleeClassName = elements[0].getClassName();

		String callerMethodName = elements[1].getMethodName();
		String callerClassName = elements[1].getClassName();

		QuramUtil.LogD(TAG + " - whoIsCallMe() - calleeMethodName : " + calleeMethodName + " / calleeClassName : " + calleeClassName + " / callerMethodName : " + callerMethodName + " / callerClassName : " + callerClassName);
	}

	private static final String COMMA_SPACE = ", ";

	/**
	 * Unlike the other toast helpers, this one guards with a null check on context instead of
	 * catching NullPointerException.
	 */
	public static void showToastShort(Context context, String msg) {
		if (context != null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * Returns the angle from center->t1 to center->t2 in whole degrees, 0 to 359. The dot product
	 * over both lengths gives the acos angle, and a negative cross product flips it to 360 minus
	 * that angle. For example, center (0,0) and t1 (1,0) give 90 when t2 is (0,1), since the cross
	 * product is 1. They give 270 when t2 is (0,-1), since the cross product is -1.
	 */
	public static int getAngle(Point centerPt, Point targetPt1, Point targetPt2) {
		double fangle;
		int angle;
		Point vec1 = new Point();
		Point vec2 = new Point();
		vec1.x = targetPt1.x - centerPt.x;
		vec1.y = targetPt1.y - centerPt.y;
		vec2.x = targetPt2.x - centerPt.x;
		vec2.y = targetPt2.y - centerPt.y;
		double dist_vec1 = Math.sqrt((double) (vec1.x * vec1.x + vec1.y
				* vec1.y));
		double dist_vec2 = Math.sqrt((double) (vec2.x * vec2.x + vec2.y
				* vec2.y));
		// Products are computed in int, so very large coordinates can overflow before reaching the
		// double division.
		int vec1_vec2 = (vec1.x * vec2.x + vec1.y * vec2.y);
		double value = vec1_vec2 / (dist_vec1 * dist_vec2);
		int temp = (vec1.x * vec2.y - vec1.y * vec2.x);
		fangle = Math.toDegrees(Math.acos(value));
		// Truncates the angle, so 89.9 becomes 89. If either target equals the center, the length
		// is zero, value is NaN, and the cast yields 0.
		angle = (int) fangle;
		if (temp < 0) {
			angle = 360 - angle;
		}
		if (angle > 360) {
			angle -= 360;
		}
		return angle;
	}

	/**
	 * Float version of the int overload with the same sign rule. It keeps fractional degrees, and
	 * a zero-length vector makes the result NaN.
	 */
	public static float getAngle(PointF centerPt, PointF targetPt1,
			PointF targetPt2) {
		float fangle;
		PointF vec1 = new PointF();
		PointF vec2 = new PointF();
		vec1.x = targetPt1.x - centerPt.x;
		vec1.y = targetPt1.y - centerPt.y;
		vec2.x = targetPt2.x - centerPt.x;
		vec2.y = targetPt2.y - centerPt.y;
		float dist_vec1 = (float) Math
				.sqrt((double) (vec1.x * vec1.x + vec1.y * vec1.y));
		float dist_vec2 = (float) Math
				.sqrt((double) (vec2.x * vec2.x + vec2.y * vec2.y));
		float vec1_vec2 = (vec1.x * vec2.x + vec1.y * vec2.y);
		float value = vec1_vec2 / (dist_vec1 * dist_vec2);
		float temp = (vec1.x * vec2.y - vec1.y * vec2.x);
		fangle = (float) Math.toDegrees(Math.acos(value));
		if (temp < 0) {
			fangle = 360 - fangle;
		}
		if (fangle > 360) {
			fangle -= 360;
		}
		return fangle;
	}

	/**
	 * MotionEvent.getX/getY are relative to the view that received the event, so the hit box is
	 * 0..width by 0..height with inclusive edges. A touch exactly on the right or bottom border
	 * still counts as inside.
	 */
	public static boolean isInButton(View vi, MotionEvent event) {
		boolean retVal = false;

		int left = 0;
		int right = vi.getRight() - vi.getLeft();
		int top = 0;
		int bottom = vi.getBottom() - vi.getTop();

		int posX = (int) event.getX();
		int posY = (int) event.getY();

		if (posX >= left && posX <= right && posY >= top && posY <= bottom) {
			retVal = true;
		}

		return retVal;
	}

	public static void showToastInCenter(Context context, int resId) {
		try {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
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

	public static void showToast(Context context, int resId) {
		try {
			mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static void showToastShort(Context context, int resId) {
		try {

			mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			mToast.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies only when the device reports the hovering UI feature. The tooltip text is copied
	 * from the content description, so set that before calling.
	 */
	public static void setHovering(Context context, View view) {
		if (isHoveringUI(context)) {
			view.setHovered(true);
			view.setTooltipText(view.getContentDescription());
		}
	}

	/**
	 * Marks the view hovered but clears any tooltip, so hovering shows no popup text.
	 */
	public static void setHoveringWithoutPopUpDisplay(Context context, View view) {
		if (isHoveringUI(context)) {
			view.setHovered(true);
			view.setTooltipText(null);
		}
	}

	public static boolean isHoveringUI(Context context) {
		if (context == null) {
			return false;
		}
		return context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding,
			BitmapFactory.Options opts) {
		return BitmapFactory.decodeStream(is, outPadding, opts);
	}

	/**
	 * Scans backward for the last '/' and returns everything before it. "/a/b.jpg" gives "/a".
	 * "/b.jpg" gives null, because the scan stops at index 0 without accepting a slash there. An
	 * empty string throws StringIndexOutOfBoundsException.
	 */
	public static String getDirctoryFromPath(String fullPath) {
		int lastpos = fullPath.length() - 1;
		while (fullPath.charAt(lastpos) != '/') {
			lastpos--;
			if (lastpos == 0) {
				break;
			}
		}

		if (lastpos > 0)
			return fullPath.substring(0, lastpos);

		return null;
	}

	/**
	 * Uses the same backward scan as getDirctoryFromPath but returns the text after the slash.
	 * "/a/b.jpg" gives "b.jpg", "/a/" gives "", and "/b.jpg" gives null.
	 */
	public static String getFileNameFromPath(String fullPath) {
		int lastpos = fullPath.length() - 1;
		while (fullPath.charAt(lastpos) != '/') {

			lastpos--;
			if (lastpos == 0) {
				break;
			}
		}

		if (lastpos > 0)
			return fullPath.substring(lastpos + 1, fullPath.length());

		return null;
	}

	/**
	 * Creates the directory and any missing parents. A failed mkdirs is only logged, so callers
	 * must not assume the directory exists afterwards.
	 */
	public static void checkValidDirectory(String filePath) {
		File dirMake = new File(filePath);
		if (!(dirMake.exists())) {
			if (!(dirMake.mkdirs())) {
				LogE("make directory!!, fail");
			}
		}
	}

	/**
	 * The resource string is a format template and must hold a specifier that accepts an int, such
	 * as %d.
	 */
	public static String makeStringWidthIDnDigit(Context context, int strID,
			int digit) {
		String st_template = context.getString(strID);
		return String.format(st_template, digit);
	}

	public static String makeStringWithIDnString(Context context, int strID,
			String str) {
		String st_template = context.getString(strID);
		return String.format(st_template, str);
	}

	/**
	 * Clears drawable callbacks depth-first. Children are visited before removeAllViews, because
	 * removing them first would leave them unreachable from this call.
	 */
	public static void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Scales the source so that both sides cover the target size, then crops the centered target
	 * rectangle. It returns null for a non-positive size, a recycled source, a scale type other
	 * than CENTER, or any exception thrown during scaling or cropping.
	 */
	public static Bitmap makeCenterCropBitmap(Bitmap srcBitmap, float outWidth,
			float outHeight, Matrix.ScaleToFit scaleType) {
		Bitmap cropedBitmap = null;
		try {
			if (outWidth <= 0 || outHeight <= 0 || srcBitmap.isRecycled())
				return null;
			if (scaleType != Matrix.ScaleToFit.CENTER)
				return null;

			int srcWidth = srcBitmap.getWidth();
			int srcHeight = srcBitmap.getHeight();
			int tgtWidth = Math.round(outWidth);
			int tgtHeight = Math.round(outHeight);

			float scale, dx = 0, dy = 0, tempWidth = 0, tempHeight = 0;
			// The shorter source side is fitted first. For a 400x200 source cropped to 100x100,
			// scale = 100/200 = 0.5, giving 200x100.
			if (srcWidth > srcHeight) {
				scale = (float) tgtHeight / (float) srcHeight;
			} else {
				scale = (float) tgtWidth / (float) srcWidth;
			}

			tempWidth = srcWidth * scale;
			tempHeight = srcHeight * scale;
			// enlarge further so that both sides cover the target size
			if (tempWidth < outWidth) {
				scale = tgtWidth / tempWidth;
				tempWidth = tgtWidth;
				tempHeight *= scale;
			}
			if (tempHeight < outHeight) {
				scale = tgtHeight / tempHeight;
				tempWidth *= scale;
				tempHeight = tgtHeight;
			}

			// Rounds up so the scaled bitmap is never a fraction of a pixel smaller than the crop
			// rectangle that createBitmap must cut from it.
			tempWidth = (float) Math.ceil(tempWidth);
			tempHeight = (float) Math.ceil(tempHeight);

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(srcBitmap,
					(int) tempWidth, (int) tempHeight, false);
			int scaledBitmapWidth = scaledBitmap.getWidth();
			int scaledBitmapHeight = scaledBitmap.getHeight();

			// Only one axis is offset, with integer halving. In the 200x100 example, dx =
			// (200-100)/2 = 50, so the crop is x 50..150 and y 0..100. For a 200x400 source
			// cropped to 100x150, the scaled size is 100x200 and dy = 25.
			if (tgtWidth < scaledBitmapWidth) {
				dx = (scaledBitmapWidth - tgtWidth) / 2;
			} else if (tgtHeight < scaledBitmapHeight) {
				dy = (scaledBitmapHeight - tgtHeight) / 2;
			} else if (tgtWidth < scaledBitmapWidth) {
				dx = (tgtWidth - scaledBitmapWidth) / 2;
			} else {
				dy = (tgtHeight - scaledBitmapHeight) / 2;
			}

			cropedBitmap = Bitmap.createBitmap(scaledBitmap, (int) dx, (int) dy,
					tgtWidth, tgtHeight);
			// The intermediate bitmap is recycled only when it is neither the caller's source nor
			// the returned bitmap, since createScaledBitmap and createBitmap may return one of
			// those.
			if (scaledBitmap != srcBitmap && scaledBitmap != cropedBitmap) {
				scaledBitmap.recycle();
				scaledBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cropedBitmap;
	}

	public static void setRemoveSystemUI(Activity ctx, boolean remove) {
		WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
		int systemUiVisibility = 0;
		try {
			// the flag is not part of the public SDK, so it is looked up by reflection
			Class c = View.class;
			Field field = c.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
			if (field != null) {
				// The field is static, so the object argument to getInt is ignored. If getField
				// throws, the catch leaves the mask at 0, and the toggle below then changes
				// nothing.
				systemUiVisibility = Integer.valueOf(field.getInt(field));
				LogD("JW field is valuable: systemUiVisibility="
						+ systemUiVisibility);
			} else {
				systemUiVisibility = 2;
				LogD("JW field is null: systemUiVisibility="
						+ systemUiVisibility);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (remove) {
			LogD("JW remove true: lp.systemUiVisibility=" + lp.systemUiVisibility);
			lp.systemUiVisibility |= systemUiVisibility;
			LogD("JW remove true after : lp.systemUiVisibility=" + lp.systemUiVisibility);
		} else {
			// The bits are toggled off with XOR, and only when at least one mask bit is currently
			// set. When none is set, the flags stay as they were.
			if ((lp.systemUiVisibility & systemUiVisibility) != 0) {
				lp.systemUiVisibility ^= systemUiVisibility;
			}
			LogD("JW remove false: lp.systemUiVisibility=" + lp.systemUiVisibility);
		}
		// Writing the params back through setAttributes is what makes the window apply the changed
		// visibility flags.
		ctx.getWindow().setAttributes(lp);

	}

	/**
	 * Shows the minimum-size toast by default.
	 */
	public static int checkMinEditableSize(Context ctx, ImageInfo info) {
		return checkMinEditableSize(ctx, info, true);
	}

	public static void insertLogAgif(Context context, String feature, int value) {
		// A broadcast is sent only when feature is non-null and the survey-mode floating feature
		// is enabled. setPackage limits delivery to that single receiver package.
		if (feature != null && SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE") == true) {
			ContentValues cv = new ContentValues();
			cv.put("app_id", "com.sec.android.mimage.photoretouching");
			cv.put("feature", feature);
			cv.put("value", value);

			Intent i = new Intent();
			i.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
			i.putExtra("data", cv);
			i.setPackage("com.samsung.android.providers.context");
			context.sendBroadcast(i);
		}
	}

	/**
	 * Returns 2 when either side is under 100 pixels and 0 otherwise, showing the minimum-size
	 * toast in the first case when showToast is set.
	 */
	public static int checkMinEditableSize(Context ctx, ImageInfo info,
			boolean showToast) {
		int retVal = 0;
		float mWidth = info.getImageWidth();
		float mHeight = info.getImageHeight();
		// A 99x500 image fails because either side alone below 100 is enough.
		if (mWidth < 100 || mHeight < 100) {
			if (showToast) {
				showToast(ctx, R.string.alert_dialog_minimum_size_image);
			}
			retVal = 2;
		}
		return retVal;

	}

	public static String getModel() {
		return SystemProperties.get("ro.product.model");
	}

	/**
	 * Returns true only when the setting is explicitly 0. A missing setting reads as the default
	 * 1, so it returns false.
	 */
	public static boolean isEasyMode(Context ctx) {
		return Settings.System.getInt(ctx.getContentResolver(),
				"easy_mode_switch", 1) == 0;
	}

	/**
	 * A null desp yields "". A null context returns desp unchanged. Otherwise it returns desp + ",
	 * " + the localized button string.
	 */
	public static String getContenDescriptionButton(Context context,
			String desp) {
		String button = "";
		if (desp != null) {
			StringBuilder sb = new StringBuilder(desp);
			if (context != null) {
				button = context.getString(R.string.button);
				sb.append(COMMA_SPACE + button);
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public static boolean isTalkBackEnabled(Context context) {
		final String TALKBACK_EVENT_SPEAK = "com.google.android.marvin.talkback.TalkBackService";
		final String TALKBACK_PKG_NAME = "com.google.android.marvin.talkback";
		final String SEC_TALKBACK_EVENT_SPEAK = "com.samsung.android.app.talkback.TalkBackService";
		final String SEC_TALKBACK_PKG_NAME = "com.samsung.android.app.talkback";
		final String SEC_SCREEN_READER_EVENT_SPEAK = "com.samsung.android.app.screenreader.ScreenReaderService";
		final String SEC_SCREEN_READER_PKG_NAME = "com.samsung.android.app.screenreader";

		boolean isEnabled = false;
		boolean talkbackEnabled = false;
		TextUtils.SimpleStringSplitter sStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		if (context != null) {
			String settingValue = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

			// A missing setting is treated as empty, so the loop never runs and the method returns
			// false.
			if (settingValue == null) {
				settingValue = "";
			}

			TextUtils.SimpleStringSplitter colonSplitter = sStringColonSplitter;
			colonSplitter.setString(settingValue);

			// The setting is a colon-separated list of "package/service" names. Entries that
			// ComponentName cannot parse come back null and are skipped. The first entry whose
			// package matches one of the three readers, while the full package/service name
			// appears in the setting, ends the scan with true.
			while (colonSplitter.hasNext()) {
				String componentNameString = colonSplitter.next();
				ComponentName enabledService = ComponentName
						.unflattenFromString(componentNameString);

				if (enabledService != null) {

					if ((TALKBACK_PKG_NAME
							.equals(enabledService.getPackageName()) && settingValue
							.contains(TALKBACK_PKG_NAME
									+ "/"
									+ TALKBACK_EVENT_SPEAK))
							|| (SEC_TALKBACK_PKG_NAME
									.equals(enabledService.getPackageName()) && settingValue
									.contains(SEC_TALKBACK_PKG_NAME
											+ "/" + SEC_TALKBACK_EVENT_SPEAK))
							|| (SEC_SCREEN_READER_PKG_NAME
									.equals(enabledService.getPackageName()) && settingValue
									.contains(SEC_SCREEN_READER_PKG_NAME
											+ "/"
											+ SEC_SCREEN_READER_EVENT_SPEAK))) {

						talkbackEnabled = true;
					} else {

						talkbackEnabled = false;
					}

					if (talkbackEnabled) {

						isEnabled = talkbackEnabled;
						break;
					}
				}
			}
		}

		return isEnabled;
	}

	/**
	 * Returns null when context is null or the package lookup throws NameNotFoundException. Flags
	 * 0 requests no optional fields.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo ret = null;
		try {
			if (context != null) {
				ret = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * Because isLOSdevices returns true unconditionally as shown, this also returns true whatever
     * the device prefix is.
     */
    public static boolean isLightThemeRequired() {
        return isDevice("tr") || isDevice("tb") || isDevice("a5") || isDevice("a7")
                || isDevice("SCL") || isDevice("SC") || isLOSdevices() || isDevice("hestia");
    }

    public static boolean isLOSdevices() {
        return true;
    }

    public static boolean isNobleFeature() {
        return isDevice("noble") || isDevice("zen");
    }

    /**
     * Case-sensitive prefix test, so "SC" also matches any device name that starts with "SCL".
     */
    public static boolean isDevice(String device) {
        return DEVICE_NAME.startsWith(device);
    }


}
