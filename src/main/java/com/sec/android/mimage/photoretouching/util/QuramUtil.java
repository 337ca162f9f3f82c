/*
 * Offers stateless helpers that other screens call directly, plus a few pieces of static state
 * that outlive any single screen. The toast helpers route through show, which records the last
 * toast and an estimated end time so that isToastShowing can answer later without asking the
 * system. The usage-log helpers collect extras with addToExtraArray between initilizeArray and
 * insertMultipleStatusLog, and that last call sends one broadcast per collected extra before
 * emptying the list. The path constants are built once, when the class loads, from the external
 * storage directory. The public static flags have no owner here: any caller may set or read them,
 * so their values depend on the order in which screens run.
 */
package com.sec.android.mimage.photoretouching.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.db.BottomButtonDataBase;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the main editor: logging, toasts, paths and file names, decoding sizes, pixel
 * buffer copies and scaling, device feature flags, usage logging and the editor-wide flags that
 * several screens read and write.
 */
public class QuramUtil {

	/**
	 * Tag for every log line this class writes; because it is a static field, all screens log
	 * under one tag.
	 */
	private static String TAG = "[QURAM_J_PhotoEditor_20140701_v1]";
	/**
	 * Switch for LogI, LogV, LogW and LogE; while it is true those four always print.
	 */
	private static boolean isLog = true;
	/**
	 * Switch for LogD only; it starts false, so debug lines, including those from whoIsCallMe,
	 * print only once it is set.
	 */
	private static boolean isLogD = false;

	/**
	 * Ends in a separator, so the constants below append folder names directly without adding a
	 * slash of their own.
	 */
	public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory() + File.separator;
	public static final String SAVE_DIR = EXTERNAL_STORAGE + "Studio";
	public static final String TEMP_CAMERA_PATH = EXTERNAL_STORAGE + ".Studio";
	/**
	 * Ends in a slash, so callers append a file name directly.
	 */
	public static final String HISTORY_PATH = TEMP_CAMERA_PATH + "/tempHistoryInfo/";
	public static final String DB_DIR = SAVE_DIR + "/.db";

	// sizes are pixel counts (width * height)
	public static final int SAVE_MAX_SIZE = 4128 * 3096;
	/**
	 * Pixel counts rather than side lengths, so a limit is met by any shape whose width times
	 * height fits, e.g. 3000 x 1000 fits under SAVE_GOOD_SIZE.
	 */
	public static final int SAVE_GOOD_SIZE = 2048 * 1536;
	public static final int MAX_IMAGE_SIZE = 4128 * 3096;
	public static final int MAX_PREVIEW_SIZE = 2048 * 1024;
	public static final int MAX_MULTIGRID_IMAGE_SIZE = 1600 * 1200;

	// editor-wide state shared between screens
	public static boolean DoneEnabled = false;
	public static boolean effectDone = false;
	public static boolean isCropDialogShown = false;
	public static boolean isLassoCroppedImage = false;
	public static boolean isPngImage = false;
	public static boolean isValidImageForGPUfilter = false;
	public static int prevLayDir = 0;
	public static String mCurrentLang = null;
	public static String mCurrentCountry = null;

	/**
	 * Last toast passed to show; it is never cleared, so once any toast has been shown,
	 * isToastShowing relies on the timestamp below alone.
	 */
	private static Toast mToast = null;
	/**
	 * Wall-clock milliseconds at which the last toast was shown.
	 */
	private static long mToastShownAt = 0;
	/**
	 * Estimated display time of the last toast in milliseconds, set by show.
	 */
	private static int mToastDuration = 0;
	private static final String COMMA_SPACE = ", ";
	/**
	 * Usage-log extras collected since the last flush, kept without duplicates and in insertion
	 * order.
	 */
	private static final ArrayList<String> mExtraArray = new ArrayList<String>();
	/**
	 * Only this package receives the usage broadcasts, because sendLog sets it on each intent.
	 */
	private static final String LOG_PACKAGE = "com.samsung.android.providers.context";
	/**
	 * Path part of the placeholder Uri that getEmptyImageUri builds.
	 */
	private static final String EMPTY_IMAGE_PATH = "/empty_image";

	/** One effect button as the effect table stores it: button id, position and whether it is shown. */
	public static class EffectButtonInfo {
		private int mId;
		private int mIndex;
		private boolean mUse;

		public EffectButtonInfo(int id, int index, boolean use) {
			mId = id;
			mIndex = index;
			mUse = use;
		}

		public int getId() {
			return mId;
		}

		public int getIndex() {
			return mIndex;
		}

		public boolean getUse() {
			return mUse;
		}
	}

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

	/**
	 * elements[0] is the frame in which t was created and elements[1] is the frame that called it,
	 * so the caller should pass a new Throwable built at the spot to report. Fewer than two frames
	 * gives no output.
	 */
	public static void whoIsCallMe(String tag, Throwable t) {
		StackTraceElement[] elements = t.getStackTrace();
		if (elements.length < 2) {
			return;
		}
		LogD(tag + " - whoIsCallMe() - calleeMethodName : " + elements[0].getMethodName() + " / calleeClassName : "
				+ elements[0].getClassName() + " / callerMethodName : " + elements[1].getMethodName()
				+ " / callerClassName : " + elements[1].getClassName());
	}

	/**
	 * Stores the toast and its start time before showing it. The duration constant is mapped to
	 * 3500 ms for LENGTH_LONG and 2000 ms for anything else, which are the display times the
	 * system uses.
	 */
	private static void show(Toast toast, int duration) {
		mToast = toast;
		mToastShownAt = System.currentTimeMillis();
		mToastDuration = duration == Toast.LENGTH_LONG ? 3500 : 2000;
		toast.show();
	}

	public static void showToast(Context context, String msg) {
		if (context != null) {
			show(Toast.makeText(context, msg, Toast.LENGTH_LONG), Toast.LENGTH_LONG);
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			show(Toast.makeText(context, resId, Toast.LENGTH_LONG), Toast.LENGTH_LONG);
		}
	}

	public static void showToastShort(Context context, String msg) {
		if (context != null) {
			show(Toast.makeText(context, msg, Toast.LENGTH_SHORT), Toast.LENGTH_SHORT);
		}
	}

	public static void showToastShort(Context context, int resId) {
		if (context != null) {
			show(Toast.makeText(context, resId, Toast.LENGTH_SHORT), Toast.LENGTH_SHORT);
		}
	}

	public static void showToastInCenter(Context context, int resId) {
		showToastInCenter(context, context.getString(resId));
	}

	public static void showToastInCenter(Context context, String msg) {
		if (context != null) {
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			show(toast, Toast.LENGTH_LONG);
		}
	}

	/** Shows the name of an action bar button just below the point (x, y) of the screen. */
	public static void showToastActionbar(Context context, int resId, int x, int y) {
		if (context != null) {
			Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
			show(toast, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * True only while less time than the estimated duration has passed since the last show call.
	 * For example, a long toast shown 3000 ms ago still counts as showing, but one shown 3600 ms
	 * ago does not.
	 */
	public static boolean isToastShowing() {
		return mToast != null && System.currentTimeMillis() - mToastShownAt < mToastDuration;
	}

	/** 1 when a side of the image is under 100 pixels, too small to edit (told by a toast when asked), else 0. */
	public static int checkMinEditableSize(Context context, int imageWidth, int imageHeight, boolean showToast) {
		// Both sides must be at least 100. For example, 80 x 200 returns 1, and 100 x 100 returns
		// 0.
		if (imageWidth >= 100 && imageHeight >= 100) return 0;
		if (showToast) showToast(context, R.string.alert_dialog_minimum_size_image);
		return 1;
	}

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static String makeStringWidthIDnDigit(Context context, int strID, int digit) {
		return String.format(context.getString(strID), digit);
	}

	/**
	 * A null desc gives an empty string and a null context gives desc unchanged. Otherwise the
	 * result is desc followed by a comma, a space and the localized button word.
	 */
	public static String getContenDescriptionButton(Context context, String desc) {
		if (desc == null) {
			return "";
		}
		if (context == null) {
			return desc;
		}
		return desc + COMMA_SPACE + context.getString(R.string.button);
	}

	/** As above; a selected button also gets ", selected". */
	public static String getContenDescriptionButton(Context context, String desc, boolean isSelected) {
		String ret = getContenDescriptionButton(context, desc);
		// The same null checks as the base method are repeated, so a null desc or context never
		// gets the selected suffix.
		if (isSelected && desc != null && context != null) {
			ret += COMMA_SPACE + context.getString(R.string.selected);
		}
		return ret;
	}

	public static boolean doNeedUppercaseString(Context context, String text) {
		// False for a null text, a null context or a first locale whose language is Korean; true
		// otherwise. It reads the configuration's locale list, not the JVM default.
		return text != null && context != null
				&& !"ko".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
	}

	public static String toUppercaseString(String text) {
		return text == null ? null : text.toUpperCase(Locale.getDefault());
	}

	/**
	 * Angle in whole degrees, 0..360, from the centre-to-first-point vector to the
	 * centre-to-second-point vector; counter-clockwise on screen gives the larger values.
	 */
	public static int getAngle(Point centerPt, Point targetPt1, Point targetPt2) {
		// The int result truncates the float angle, so 89.9 degrees becomes 89.
		return (int) getAngle(new PointF(centerPt), new PointF(targetPt1), new PointF(targetPt2));
	}

	/**
	 * The dot product divided by the two lengths gives the cosine, which is clamped to the range
	 * -1 to 1 so rounding cannot make acos return NaN. The sign of the cross product then picks
	 * the side. For example, with the centre at (0,0) and the first point at (1,0), a second point
	 * at (0,1) gives a cross product of 1 and an angle of 90, while (0,-1) gives -1 and 360 - 90 =
	 * 270. A zero-length vector returns 0.
	 */
	public static float getAngle(PointF centerPt, PointF targetPt1, PointF targetPt2) {
		float x1 = targetPt1.x - centerPt.x, y1 = targetPt1.y - centerPt.y;
		float x2 = targetPt2.x - centerPt.x, y2 = targetPt2.y - centerPt.y;
		double len = Math.sqrt(x1 * x1 + y1 * y1) * Math.sqrt(x2 * x2 + y2 * y2);
		if (len == 0) {
			return 0;
		}
		double cos = Math.max(-1, Math.min(1, (x1 * x2 + y1 * y2) / len));
		float angle = (float) Math.toDegrees(Math.acos(cos));
		if (x1 * y2 - y1 * x2 < 0) {
			angle = 360 - angle;
		}
		return angle >= 360 ? angle - 360 : angle;
	}

	/** Turns (x, y) by angle degrees about (cx, cy). */
	public static PointF getRotationPoint(float x, float y, float angle, float cx, float cy) {
		// This is the standard 2D rotation of the offset from the centre. For example, (1,0)
		// turned by 90 about (0,0) gives about (0,1), with floating-point error in the zero.
		double rad = Math.toRadians(angle);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		float dx = x - cx, dy = y - cy;
		return new PointF((float) (cx + dx * cos - dy * sin), (float) (cy + dx * sin + dy * cos));
	}

	/**
	 * The cast truncates: 10 dp at a density of 2.75 is 27.5 px, which returns 27.
	 */
	public static int getDpToPixel(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/** Touch point inside the view's own bounds, edges included. */
	public static boolean isInButton(View v, MotionEvent event) {
		// The event's coordinates are relative to the view, so they are compared against the
		// view's width and height, not its screen position.
		float x = event.getX(), y = event.getY();
		return x >= 0 && x <= v.getRight() - v.getLeft() && y >= 0 && y <= v.getBottom() - v.getTop();
	}

	/** The button of the list whose id is the given type, or null. */
	public static LinearLayout findButton(List<LinearLayout> buttons, int type) {
		// Returns the first match. Null entries and a null list are skipped rather than failing.
		if (buttons != null) {
			for (LinearLayout button : buttons) {
				if (button != null && button.getId() == type) {
					return button;
				}
			}
		}
		return null;
	}

	public static void removeList(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	public static boolean isHoveringUI(Context context) {
		return context != null && context.getPackageManager().hasSystemFeature("com.sec.feature.hovering_ui");
	}

	public static void setHovering(Context context, View view) {
		if (view != null && isHoveringUI(context)) {
			view.setHovered(true);
		}
	}

	public static void removeHovering(Context context, View view) {
		if (view != null) {
			view.setHovered(false);
		}
	}

	/**
	 * Walks the tree depth first and detaches each background drawable's callback, so the drawable
	 * no longer refers back to its view.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView throws an exception from removeAllViews, so adapter-backed groups keep
			// their children and only lose their drawable callbacks.
			if (!(view instanceof android.widget.AdapterView)) {
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	/** Recycles the bitmap and returns null, for "bmp = recycleBitmap(bmp)". */
	public static Bitmap recycleBitmap(Bitmap bitmap) {
		// A null bitmap or one already recycled is left alone; the null return lets callers clear
		// their own reference in the same statement.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return null;
	}

	public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		return BitmapFactory.decodeStream(is, outPadding, opts);
	}

	/**
	 * Scales the source to cover outWidth x outHeight and cuts the centre. Only
	 * Matrix.ScaleToFit.CENTER is supported; other types, a recycled source or an empty target
	 * give null.
	 */
	public static Bitmap makeCenterCropBitmap(Bitmap src, float outWidth, float outHeight, Matrix.ScaleToFit scaleType) {
		if (src == null || src.isRecycled() || outWidth <= 0 || outHeight <= 0 || scaleType != Matrix.ScaleToFit.CENTER) {
			return null;
		}
		// The scale is the larger of the two ratios, so the scaled image covers the target on both
		// axes. For example, a 400 x 200 source and a 100 x 100 target give scale max(0.25, 0.5) =
		// 0.5 and a scaled size of 200 x 100, which is then cut at (50, 0).
		int tw = Math.round(outWidth), th = Math.round(outHeight);
		float scale = Math.max((float) tw / src.getWidth(), (float) th / src.getHeight());
		// Rounding up, and never going below the target, keeps the crop rectangle inside the
		// scaled bitmap even when the scale rounds down.
		int sw = Math.max(tw, (int) Math.ceil(src.getWidth() * scale));
		int sh = Math.max(th, (int) Math.ceil(src.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(src, sw, sh, true);
		Bitmap cropped = Bitmap.createBitmap(scaled, (sw - tw) / 2, (sh - th) / 2, tw, th);
		// Both create calls may return their input unchanged when sizes match, so the intermediate
		// bitmap is recycled only when it is neither the caller's source nor the returned result.
		if (scaled != src && scaled != cropped) {
			scaled.recycle();
		}
		return cropped;
	}

	/** Nearest-neighbour resize of an ARGB buffer. */
	public static void resizeBuff(int[] src, int[] dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		// Degenerate sizes or null buffers leave dst untouched. There is no bounds check, so src
		// must hold at least srcWidth*srcHeight values and dst at least dstWidth*dstHeight.
		if (src == null || dst == null || srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			return;
		}
		for (int y = 0; y < dstHeight; y++) {
			// The product is computed in long so that large images cannot overflow before the
			// division. For example, shrinking a width of 4 to 2 maps x = 0 to 0 and x = 1 to 2.
			int sy = (int) ((long) y * srcHeight / dstHeight);
			for (int x = 0; x < dstWidth; x++) {
				dst[y * dstWidth + x] = src[sy * srcWidth + (int) ((long) x * srcWidth / dstWidth)];
			}
		}
	}

	/** Nearest-neighbour resize of a one-byte-per-pixel mask. */
	public static void makeScaleMaskBuff(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
		// Same preconditions and mapping as resizeBuff, applied to one byte per pixel instead of
		// one int.
		if (src == null || dst == null || srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			return;
		}
		for (int y = 0; y < dstHeight; y++) {
			int sy = (int) ((long) y * srcHeight / dstHeight);
			for (int x = 0; x < dstWidth; x++) {
				dst[y * dstWidth + x] = src[sy * srcWidth + (int) ((long) x * srcWidth / dstWidth)];
			}
		}
	}

	/**
	 * Copies the srcRoi area of src (rows of srcStride pixels) into the dstRoi area of dst, scaled
	 * to it when the two areas differ in size.
	 */
	public static void copyBuffer(int[] src, int srcStride, Rect srcRoi, int[] dst, int dstStride, Rect dstRoi) {
		if (src == null || dst == null || srcRoi == null || dstRoi == null) {
			return;
		}
		// Each area is measured by its own rectangle; when the sizes differ, every destination
		// pixel picks its nearest source pixel.
		int sw = srcRoi.width(), sh = srcRoi.height(), dw = dstRoi.width(), dh = dstRoi.height();
		if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
			return;
		}
		for (int y = 0; y < dh; y++) {
			// Source rows and columns are offset by the area's top-left corner; strides let both
			// areas sit inside wider buffers.
			int sy = srcRoi.top + (int) ((long) y * sh / dh);
			int dy = dstRoi.top + y;
			for (int x = 0; x < dw; x++) {
				// For example, a source area 200 pixels wide copied into a destination area 100
				// wide reads source column left + 2 for destination column 1.
				int si = sy * srcStride + srcRoi.left + (int) ((long) x * sw / dw);
				int di = dy * dstStride + dstRoi.left + x;
				// Indexes outside either buffer are skipped one by one, so areas that reach past a
				// buffer are clipped instead of throwing.
				if (si >= 0 && si < src.length && di >= 0 && di < dst.length) {
					dst[di] = src[si];
				}
			}
		}
	}

	/**
	 * The longer side of the display in pixels, whatever the current orientation.
	 */
	public static int getTargetSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	/** Power-of-two sample size that keeps both sides at or above minSideLength. */
	public static int computeSampleSizeLarger(int w, int h, int minSideLength) {
		// Both sides are divided by minSideLength, which is clamped to at least 1 to avoid
		// division by zero, and the larger quotient is kept.
		int initialSize = Math.max(w / Math.max(minSideLength, 1), h / Math.max(minSideLength, 1));
		if (initialSize <= 1) {
			return 1;
		}
		// Up to 8 the quotient rounds down to a power of two, and above 8 it rounds down to a
		// multiple of 8. For example, 6 gives 4 and 20 gives 16.
		return initialSize <= 8 ? Integer.highestOneBit(initialSize) : initialSize / 8 * 8;
	}

	/** The largest texture side of the GL renderer, or 0 when it cannot be asked. */
	public static int getGLRendererMaxSize() {
		// GL_MAX_TEXTURE_SIZE can only be read with a current context, so a temporary ES 2 context
		// on a 1 x 1 pbuffer is created just for the query.
		EGLDisplay display = null;
		try {
			display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The two version ints are written into the same array at offsets 0 and 1.
			if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
				return 0;
			}
			EGLConfig[] configs = new EGLConfig[1];
			int[] num = new int[1];
			// The attributes request a config that supports ES 2 rendering and pbuffer surfaces;
			// only one config is asked for.
			int[] attr = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
			if (!EGL14.eglChooseConfig(display, attr, 0, configs, 0, 1, num, 0) || num[0] == 0) {
				return 0;
			}
			EGLContext ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
					new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
			EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
					new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
			// Makes the temporary context current on this thread so the GLES20 call below has a
			// context to query.
			EGL14.eglMakeCurrent(display, surface, surface, ctx);
			int[] max = new int[1];
			GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
			// Unbinds before destroying, because a context or surface that is still current is not
			// freed right away.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, ctx);
			return max[0];
		} catch (Throwable e) {
			return 0;
		} finally {
			// Terminates the display on every path, including the early returns, once it has been
			// obtained.
			if (display != null) {
				try {
					EGL14.eglTerminate(display);
				} catch (Throwable e) {
					// no renderer
				}
			}
		}
	}

	// ---- files and paths ----

	public static String getDirctoryFromPath(String fullPath) {
		// Needs a slash past the first character: "/sdcard/a.jpg" gives "/sdcard", while "a.jpg"
		// and "/a.jpg" give null.
		int pos = fullPath == null ? -1 : fullPath.lastIndexOf('/');
		return pos > 0 ? fullPath.substring(0, pos) : null;
	}

	/**
	 * Same rule as the folder: "/sdcard/a.jpg" gives "a.jpg", and a path whose only slash is at
	 * position 0 gives null.
	 */
	public static String getFileNameFromPath(String fullPath) {
		int pos = fullPath == null ? -1 : fullPath.lastIndexOf('/');
		return pos > 0 ? fullPath.substring(pos + 1) : null;
	}

	/** Folder of the file, or null when the path names none. */
	public static String getFilePath(String path) {
		return getDirctoryFromPath(path);
	}

	/** File name without folder and extension, or null for a null path. */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// With no slash, lastIndexOf returns -1 and the +1 makes it 0, so the whole path is
		// treated as the name.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// Cuts at the last dot, so "/x/a.tar.gz" gives "a.tar". A dot at position 0 keeps the name
		// whole, so ".nomedia" stays ".nomedia".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static boolean existsFile(String path) {
		return path != null && new File(path).exists();
	}

	public static void checkValidDirectory(String dirPath) {
		File dir = new File(dirPath);
		// A failure to create the folder is only logged; callers learn of it when they later write
		// into the folder.
		if (!dir.exists() && !dir.mkdirs()) {
			LogE("make directory!!, fail");
		}
	}

	/**
	 * Returns the File object even when the folder could not be made.
	 */
	public static File checkOrMakeFileDirectory(String dirPath) {
		checkValidDirectory(dirPath);
		return new File(dirPath);
	}

	/**
	 * Free space comes from block count times block size, both read as long so large volumes do
	 * not overflow.
	 */
	public static long getAvailableExternalMemorySize() {
		File path = Environment.getExternalStorageDirectory();
		try {
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return path.getUsableSpace();
		}
	}

	public static String getSimpleDate() {
		// Locale.US keeps the digits ASCII whatever the device language. The result is 15
		// characters long: 8 date digits, an underscore and 6 time digits.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	public static long getDateTaken() {
		return System.currentTimeMillis();
	}

	/** The file path of a content or file Uri, or null when the provider gives none. */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already carries its path; only other schemes query the provider's DATA
		// column.
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Any exception from the provider is logged and gives null, and the cursor is closed
			// in every case.
			cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// A provider without a DATA column returns a negative index, which leaves the path
				// null.
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogE("getPath: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/** The media store Uri of an image file, added to the store when it is not there yet. */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		// Looks the file up by its exact absolute path. The query sits outside the try, so an
		// exception from it reaches the caller.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[] {filePath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only files that exist on disk are inserted; a missing file not already in the store
		// gives null.
		if (!imageFile.exists()) {
			return null;
		}
		// The new row carries only the path; the media store fills in any other columns itself.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Exif orientation of the file in degrees (0, 90, 180, 270). */
	public static int getRotateDegree(String path) {
		if (path == null) {
			return 0;
		}
		// An unreadable file, or one without Exif data, gives 0.
		try {
			return exifDegree(new ExifInterface(path));
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getRotateDegree(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return 0;
		}
		Cursor cursor = null;
		try {
			// The media store's ORIENTATION column is tried first and returned as stored, with no
			// mapping.
			cursor = resolver.query(uri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION) >= 0) {
				return cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
			}
		} catch (Exception e) {
			LogE("getRotateDegree: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the store has no orientation, the Exif data is read from the stream, and the
		// try-with-resources block closes the stream.
		try (InputStream is = resolver.openInputStream(uri)) {
			return is == null ? 0 : exifDegree(new ExifInterface(is));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Maps the Exif orientation tag to degrees; a missing tag reads as ORIENTATION_NORMAL.
	 */
	private static int exifDegree(ExifInterface exif) {
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations, and any unknown value, count as 0.
			default:
				return 0;
		}
	}

	/** Root folder of the private (personal) storage, or null when the device has none. */
	public static String getPersonalPageRoot(Context context) {
		// Returned only when the folder exists as a directory, so a missing folder, or a file with
		// that name, gives null.
		File root = new File(EXTERNAL_STORAGE, "Private");
		return root.isDirectory() ? root.getAbsolutePath() : null;
	}

	/** Placeholder Uri that marks an empty collage slot. */
	public static Uri getEmptyImageUri(Context context) {
		// Built from the package name of the given context, so the placeholder matches only Uris
		// made with the same package.
		return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + EMPTY_IMAGE_PATH);
	}

	/**
	 * Compares whole Uris with equals, so a Uri with an extra query or fragment does not match.
	 */
	public static boolean isEmptyImageUri(Uri uri, Context context) {
		return uri != null && uri.equals(getEmptyImageUri(context));
	}

	/**
	 * Bounds of the faces found in the image, in the image's own pixels, or null when none is
	 * found or the image cannot be read.
	 */
	public static Rect getFaceInfoForCollage(Context context, Uri uri) {
		try (InputStream is = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// FaceDetector accepts only RGB_565 bitmaps, so the image is decoded in that format.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
			if (bmp == null) {
				return null;
			}
			// FaceDetector also needs an even width, so an odd width loses its last column: 1001
			// becomes 1000.
			int w = bmp.getWidth() & ~1;
			Bitmap even = w == bmp.getWidth() ? bmp : Bitmap.createBitmap(bmp, 0, 0, w, bmp.getHeight());
			// At most four faces are looked for; count holds how many were filled in.
			android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[4];
			int count = new android.media.FaceDetector(w, even.getHeight(), faces.length).findFaces(even, faces);
			Rect bounds = null;
			PointF mid = new PointF();
			for (int i = 0; i < count; i++) {
				faces[i].getMidPoint(mid);
				float r = faces[i].eyesDistance();
				// Each face becomes a square of half-side eyesDistance around its mid point. For
				// example, a mid point of (100, 80) with an eye distance of 20 gives (80, 60, 120,
				// 100). Squares near an edge can reach outside the image.
				Rect face = new Rect((int) (mid.x - r), (int) (mid.y - r), (int) (mid.x + r), (int) (mid.y + r));
				// The first face starts the box and each later face widens it by union.
				if (bounds == null) {
					bounds = face;
				} else {
					bounds.union(face);
				}
			}
			return bounds;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- intents, preferences ----

	public static boolean isLauncherIntent(Intent intent) {
		// Matches only an intent that both has the main action and carries the launcher category.
		return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** The picker's result as the edit intent that getImage reads (data Uri and selection extras). */
	public static Intent convertIntentFromLauncher(Intent data) {
		// Always returns an edit intent. A null data intent gives one with no Uri and no extras,
		// and the extras are copied only when present.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		if (data != null) {
			intent.setData(data.getData());
			Bundle extras = data.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
		}
		return intent;
	}

	/** One labelled intent per activity that handles the intent, for a chooser. */
	public static List<LabeledIntent> doFilterList(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<LabeledIntent> list = new ArrayList<LabeledIntent>();
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			// Each entry is a copy of the intent pinned to one handler's component, so choosing it
			// opens that activity directly.
			Intent target = new Intent(intent);
			target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			// The label comes from loadLabel, and the icon is the resolve info's resource id,
			// resolved against the handler's package.
			list.add(new LabeledIntent(target, info.activityInfo.packageName, info.loadLabel(pm), info.icon));
		}
		return list;
	}

	/** Whether a work (managed) profile exists beside the user's own. */
	public static boolean checkByodExists(Context context) {
		android.os.UserManager um = (android.os.UserManager) context.getSystemService(Context.USER_SERVICE);
		// The profile list includes the calling user's own profile, so a size above 1 means at
		// least one other profile exists.
		return um != null && um.getUserProfiles().size() > 1;
	}

	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}

	/**
	 * The flag lives under the key "permission_popup" in the named private preferences file and
	 * reads false until set.
	 */
	public static boolean isPermissonPopup(Context context, String prefName) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("permission_popup", false);
	}

	/**
	 * apply writes to disk asynchronously; a read right afterwards in the same process already
	 * sees the new value.
	 */
	public static void setPermissonPopup(Context context, String prefName, boolean shown) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean("permission_popup", shown).apply();
	}

	/**
	 * A null context or an unknown package gives null.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getSPenURL() {
		return "market://details?id=com.samsung.android.sdk.spen30";
	}

	/**
	 * Buttons of the effect table in the cursor's order (rows of button_id, button_idx and use).
	 * The cursor stays open.
	 */
	public static ArrayList<EffectButtonInfo> getEffectButtonInfoList(Cursor cursor) {
		ArrayList<EffectButtonInfo> list = new ArrayList<EffectButtonInfo>();
		// An empty or null cursor gives an empty list.
		if (cursor == null || !cursor.moveToFirst()) {
			return list;
		}
		int id = cursor.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONID);
		int index = cursor.getColumnIndex(BottomButtonDataBase.CreateDB.BUTTONINDEX);
		int use = cursor.getColumnIndex(BottomButtonDataBase.CreateDB.USE);
		do {
			// A table without the use column counts every button as shown. The loop leaves the
			// cursor past its last row.
			list.add(new EffectButtonInfo(cursor.getInt(id), cursor.getInt(index), use < 0 || cursor.getInt(use) != 0));
		} while (cursor.moveToNext());
		return list;
	}

	/**
	 * The window's layout params are changed and then written back, so the change takes effect
	 * only through setAttributes.
	 */
	public static void setRemoveSystemUI(Activity activity, boolean remove) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		try {
			// The removal flag is looked up by reflection because it is not a field of stock View;
			// when the lookup fails, the hide-navigation flag is used instead.
			Field field = View.class.getField("SYSTEM_UI_FLAG_REMOVE_NAVIGATION");
			flag = field.getInt(null);
		} catch (Exception e) {
			// stock Android: hiding the navigation bar is the nearest flag
		}
		// Sets or clears only this one bit, leaving the window's other system UI flags as they
		// were.
		if (remove) {
			lp.systemUiVisibility |= flag;
		} else {
			lp.systemUiVisibility &= ~flag;
		}
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Anything other than landscape counts as portrait, including an undefined orientation.
	 */
	public static boolean isScreenOrientationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isTalkBackEnabled(Context context) {
		if (context == null) {
			return false;
		}
		// The setting lists the enabled services as colon-separated flattened component names.
		String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (TextUtils.isEmpty(services)) {
			return false;
		}
		for (String s : services.split(":")) {
			ComponentName cn = ComponentName.unflattenFromString(s);
			// Matches on the end of the class name, so a service of either name in any package
			// counts.
			if (cn != null && (cn.getClassName().endsWith("TalkBackService") || cn.getClassName().endsWith("ScreenReaderService"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when at least one presentation display is attached at the time of the call.
	 */
	public static boolean isSupportScreenMirroring(Context context) {
		DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		return dm != null && dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
	}

	// ---- colours of the selection outline: XOR with the low white swaps white and near-black ----

	public static int getSuperWhiteColor() {
		// XOR with the low white below gives 0xFF010101, so opaque white becomes an opaque
		// near-black.
		return 0xFFFFFFFF;
	}

	/**
	 * The alpha byte is 0, so XOR leaves the alpha of the colour it is applied to unchanged.
	 */
	public static int getLowWhiteColor() {
		return 0x00FEFEFE;
	}

	// ---- device features (Build.DEVICE prefixes) ----

	public static boolean isDevice(String device) {
		// Case-sensitive prefix match on the build's device name.
		return Build.DEVICE != null && Build.DEVICE.startsWith(device);
	}

	public static boolean isLOSdevices() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Every device from Lollipop onwards takes the light theme, whatever its device name.
	 */
	public static boolean isLightThemeRequired() {
		return isDevice("tr") || isDevice("tb") || isDevice("a5") || isDevice("a7") || isDevice("SC")
				|| isLOSdevices() || isDevice("hestia");
	}

	public static boolean isNobleFeature() {
		return isDevice("noble") || isDevice("zen");
	}

	public static boolean isPhilippe() {
		return isDevice("philippe");
	}

	public static boolean isDeltaInchModels() {
		return isDevice("delta");
	}

	/** Devices without the flagship (noble) features. */
	public static boolean isMass() {
		// False for devices that match either of the two prefix checks.
		return !isNobleFeature() && !isPhilippe();
	}

	/** The pen tools are offered on the pen (noble) devices. */
	public static boolean isPenRequired() {
		return isNobleFeature();
	}

	/**
	 * Both the pen check and Lollipop or later must hold.
	 */
	public static boolean isNewSpenJarSupported() {
		return isPenRequired() && isLOSdevices();
	}

	public static boolean isCropArtifactRequired() {
		return isLOSdevices();
	}

	public static boolean isAdjustmentResetRequired() {
		return isLOSdevices();
	}

	/**
	 * Only devices matching that prefix go without vibration.
	 */
	public static boolean isVibrationRequired() {
		return !isDeltaInchModels();
	}

	/**
	 * Always false on every device.
	 */
	public static boolean isMobileKeyboardAvailable() {
		return false;
	}

	/**
	 * Always false on every device.
	 */
	public static boolean isSupportChangePlayer() {
		return false;
	}

	// ---- usage log: one feature code and value per broadcast to the context log provider ----

	public static void insertLog(Context context, String feature, String extra) {
		// Without a context or a feature name, nothing is sent.
		if (context == null || feature == null) {
			return;
		}
		// app_id and feature are always set, and extra only when it is given.
		ContentValues cv = new ContentValues();
		cv.put("app_id", context.getPackageName());
		cv.put("feature", feature);
		if (extra != null) {
			cv.put("extra", extra);
		}
		sendLog(context, cv);
	}

	/**
	 * The same as insertLog, but an int value field takes the place of the extra.
	 */
	public static void insertLogAgif(Context context, String feature, int value) {
		if (context == null || feature == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("app_id", context.getPackageName());
		cv.put("feature", feature);
		cv.put("value", value);
		sendLog(context, cv);
	}

	private static void sendLog(Context context, ContentValues cv) {
		Intent i = new Intent("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
		i.putExtra("data", cv);
		// Setting the package limits delivery of the broadcast to that one package.
		i.setPackage(LOG_PACKAGE);
		context.sendBroadcast(i);
	}

	/**
	 * Starts a new collection round; it does the same as deInitilizeArray.
	 */
	public static void initilizeArray() {
		mExtraArray.clear();
	}

	public static void deInitilizeArray() {
		mExtraArray.clear();
	}

	/**
	 * Null and repeated extras are ignored, so each distinct extra is logged once per round.
	 */
	public static void addToExtraArray(String extra) {
		if (extra != null && !mExtraArray.contains(extra)) {
			mExtraArray.add(extra);
		}
	}

	/** Logs every collected extra under the portrait feature code, then forgets them. */
	public static void insertMultipleStatusLog(Context context) {
		// One broadcast per extra; with a null context none are sent, but the list is still
		// cleared.
		for (String extra : mExtraArray) {
			insertLog(context, "E400", extra);
		}
		mExtraArray.clear();
	}

	/** Name of a feature button for the usage log: the hex of its id. */
	public static String getStringForLoggingApi(int buttonType) {
		// Lowercase hex with no prefix: 255 gives "ff", and a negative id gives all eight digits,
		// such as -1 giving "ffffffff".
		return Integer.toHexString(buttonType);
	}
}
