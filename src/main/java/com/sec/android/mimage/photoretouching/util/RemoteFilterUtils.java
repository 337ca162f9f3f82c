/*
 * Keeps process-wide static state for binding to three separately installed filter packages
 * (blended, artistic, distort), loading each package's native library into this process, and
 * sending pixel filters to the matching JNI class. A caller sets the context and an optional bind
 * listener. It then either calls bindService directly or calls startCheckDownloadedFilter, which
 * polls until the package is installed and then binds. The shared ServiceConnection stores each
 * service stub in its own static field and reports completion by filter type. The apply methods
 * run a filter only while the matching stub is non-null, and texture or frame modes decode
 * drawables through mContext, so setContext must come first.
 */
package com.sec.android.mimage.photoretouching.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.aidl.IRemoteArtisticFilterService;
import com.sec.android.mimage.photoretouching.aidl.IRemoteBlendedFilterService;
import com.sec.android.mimage.photoretouching.aidl.IRemoteDistortFilterService;
import com.sec.android.mimage.photoretouching.interfaces.IRemoteFilterBindListener;
import com.sec.android.mimage.photoretouching.jni.ArtisticFilter;
import com.sec.android.mimage.photoretouching.jni.BlendedFilter;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteFilterUtils {
	/**
	 * Read by the texture and frame modes of the apply helpers to load drawables. It must be set
	 * through setContext before any of those modes runs.
	 */
	public static Context mContext;
	private static final String DISTORT_FILTER_PKG = "com.sec.android.mimage.distortfilter";
	private static final String ARTISTIC_FILTER_PKG = "com.sec.android.mimage.artisticfilter";
	private static final String BLENDED_FILTER_PKG = "com.sec.android.mimage.blendedfilter";

	public static final int MI_SUCCESS = 0xa000;

	private static IRemoteArtisticFilterService mRemoteArtisticFilter;
	private static IRemoteBlendedFilterService mRemoteBlendedFilter;
	private static IRemoteDistortFilterService mRemoteDistortFilter;
	private static IRemoteFilterBindListener mListener;
	/**
	 * Set true when any of the three stubs connects. It is cleared only by unbindService, or by
	 * onServiceDisconnected once all three stubs are null. It never says which filter is bound.
	 */
	private static boolean isBinded = false;
	/**
	 * True after a bindService call whose signature check and bind both succeeded. unbindService
	 * reads it so it never unbinds a connection that was not registered.
	 */
	private static boolean mIsRegistered = false;

	/**
	 * Polling task created by startCheckDownloadedFilter. It is kept here so
	 * stopCheckDownloadedFilter can cancel it.
	 */
	private static TimerTask mCheckDownloadedFilterTask;

	/**
	 * Type codes handed to the listener's onBindDone to say which service finished connecting.
	 */
	public static final int FILTER_TYPE_ARTISTIC = 242;
	public static final int FILTER_TYPE_BLENDED = 241;
	public static final int FILTER_TYPE_DISTORT = 243;
	public static final int MI_MIRROR_TYPE_VERTICAL = 57345;
	public static final int MI_MIRROR_TYPE_HORIZONTAL = 57346;
	public static final int MI_MIRROR_SIDE_LEFT = 57347;
	public static final int MI_MIRROR_SIDE_RIGHT = 57348;
	public static final int MI_MIRROR_SIDE_TOP = 57349;
	public static final int MI_MIRROR_SIDE_BOTTOM = 57350;

	/**
	 * One connection serves every bind. The package name of the connected component decides which
	 * of the three stubs is filled, so all three filter packages can be connected at the same time
	 * through it.
	 */
	private static ServiceConnection mSrvConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {

			if (name.getPackageName().equals(BLENDED_FILTER_PKG)) {
				mRemoteBlendedFilter = IRemoteBlendedFilterService.Stub
						.asInterface(service);

				if (mRemoteBlendedFilter != null) {

					try {
						// The flag is set before the library load, so it stays true even when the
						// load fails and the stub is cleared below.
						isBinded = true;
						try {
							// The library path is the package's data directory plus whatever
							// getLibPath returns. For example, a returned "/lib/a.so" becomes
							// "/data/data/" + package + "/lib/a.so".
							BlendedFilter
									.loadLibrary("/data/data/"
											+ name.getPackageName()
											+ mRemoteBlendedFilter.getLibPath());
						} catch (SecurityException e) {
							// A SecurityException from the load drops the stub, so the apply
							// methods then treat the blended filter as unavailable.
							mRemoteBlendedFilter = null;
							e.printStackTrace();
						}

					} catch (RemoteException e) {
						// A RemoteException from getLibPath drops the stub the same way.
						mRemoteBlendedFilter = null;
						e.printStackTrace();
					}

					// The listener is called even when the stub was just cleared, so a listener
					// that needs to know whether the filter works must check
					// getRemoteBlendedFilter.
					if (mListener != null)
						mListener.onBindDone(FILTER_TYPE_BLENDED);
				}
			}

			// Same steps as the blended branch: wrap the stub, load the library from the package
			// data directory, then notify with FILTER_TYPE_ARTISTIC.
			if (name.getPackageName().equals(ARTISTIC_FILTER_PKG)) {
				mRemoteArtisticFilter = IRemoteArtisticFilterService.Stub
						.asInterface(service);

				if (mRemoteArtisticFilter != null) {
					try {
						isBinded = true;
						try {
							ArtisticFilter
									.loadLibrary("/data/data/"
											+ name.getPackageName()
											+ mRemoteArtisticFilter.getLibPath());
						} catch (SecurityException e) {
							mRemoteArtisticFilter = null;
							e.printStackTrace();
						}

					} catch (RemoteException e) {
						mRemoteArtisticFilter = null;
						e.printStackTrace();
					}

					if (mListener != null)
						mListener.onBindDone(FILTER_TYPE_ARTISTIC);
				}
			}

			// Same steps again for the distort package, notifying with FILTER_TYPE_DISTORT.
			if (name.getPackageName().equals(DISTORT_FILTER_PKG)) {
				mRemoteDistortFilter = IRemoteDistortFilterService.Stub
						.asInterface(service);
				if (mRemoteDistortFilter != null) {
					try {
						isBinded = true;
						try {
							DistortFilter
									.loadLibrary("/data/data/"
											+ name.getPackageName()
											+ mRemoteDistortFilter.getLibPath());
						} catch (SecurityException e) {
							mRemoteDistortFilter = null;
							e.printStackTrace();
						}

					} catch (RemoteException e) {
						mRemoteDistortFilter = null;
						e.printStackTrace();
					}
					if (mListener != null)
						mListener.onBindDone(FILTER_TYPE_DISTORT);
				}
			}
		}

		// Clears only the stub whose package disconnected, so the other two connections stay
		// usable.
		public void onServiceDisconnected(ComponentName name) {
			if (name.getPackageName().equals(BLENDED_FILTER_PKG)) {
				mRemoteBlendedFilter = null;
			}

			if (name.getPackageName().equals(ARTISTIC_FILTER_PKG)) {
				mRemoteArtisticFilter = null;
			}

			if (name.getPackageName().equals(DISTORT_FILTER_PKG)) {
				mRemoteDistortFilter = null;
			}

			if (mRemoteDistortFilter == null
					&& mRemoteArtisticFilter == null
					&& mRemoteBlendedFilter == null)
				isBinded = false;

		}
	};

	public static boolean isBinded() {
		return isBinded;
	}

	/**
	 * Stops each service by its action string, but only for filters whose stub is currently held.
	 * Services that never connected, or whose stub was cleared, are skipped.
	 */
	public static void stopService(Context context) {
		if (mRemoteBlendedFilter != null)
			context.stopService(new Intent(
					"android.intent.action.BLENDED_FILTER"));

		if (mRemoteArtisticFilter != null)
			context.stopService(new Intent(
					"android.intent.action.ARTISTIC_FILTER"));

		if (mRemoteDistortFilter != null)
			context.stopService(new Intent(
					"android.intent.action.DISTORT_FILTER"));
		
	}

	public static void setBindListener(IRemoteFilterBindListener listener) {
		mListener = listener;
	}

	/**
	 * Hands out the shared connection so callers can bind or unbind it on their own.
	 */
	public static ServiceConnection getSeviceConnection() {
		return mSrvConn;

	}

	public static IRemoteBlendedFilterService getRemoteBlendedFilter() {
		return mRemoteBlendedFilter;
	}

	public static IRemoteArtisticFilterService getRemoteArtisticFilter() {
		return mRemoteArtisticFilter;
	}

	public static IRemoteDistortFilterService getRemoteDistortFilter() {
		return mRemoteDistortFilter;
	}

	public static Bitmap applyDistortFilterRunPixelize(String action, String type,
			Bitmap src, int width, int height, int step,
			int x, int y, int radius) throws RemoteException {
		return null;
	}

	public static Bitmap applyDistortFilterApplyPixelize(String action,
			String type, Bitmap src, int width, int height,
			int step) throws RemoteException {
		return null;
	}

	public static Bitmap applyDistortFilterSphericity(String action,
			String type, Bitmap src, int width, int height,
			int x, int y, int radius, int refraction, Rect roi, int ismove
	) throws RemoteException {
		return null;
	}

	public static Bitmap applyDistortFilterTwirl(String action, String type,
			Bitmap src, int width, int height, int x,
			int y, int radius, int angle, Rect roi, int ismove
	) throws RemoteException {
		return null;
	}

	public static Bitmap applyDistortFilterMirror(String action, String type,
			Bitmap src, int width, int height, int axis, int mirrorSide,
			int mirrorType) throws RemoteException {
		return null;
	}

	/**
	 * Runs a whole-image filter from in1 into out1. It returns false when the action is neither
	 * blended nor artistic, or when the matching stub is not connected. A distort action therefore
	 * always yields false here. A mode the helper's switch does not list still returns true while
	 * out1 is left untouched by this method.
	 */
	public static boolean applyDownloadedFilter(String action, int mode,
			int[] in1, int[] out1, int width, int height)
			{
		
		boolean isExecuted = true;
		// The action must be non-null because equals is called on it.
		if (action.equals("android.intent.action.BLENDED_FILTER")) {
			if (mRemoteBlendedFilter != null)
				applyBlendedFilter(mode, in1, out1, width, height);
			else
				isExecuted = false;

		} else if (action.equals("android.intent.action.ARTISTIC_FILTER")) {
			if (mRemoteArtisticFilter != null)
				applyArtisticFilter(mode, in1, out1, width, height);
			else
				isExecuted = false;
		} else {
			isExecuted = false;
		}

		return isExecuted;
	}

	public static void setContext(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Masked variant that passes mask and roi to the partial helpers. On the artistic path step is
	 * fixed at 0, and only posterize (mode 553) reads it.
	 */
	public static boolean applyDownloadedFilterPartial(String action, int mode,int[] in1, int[] out1,
			byte[] mask, int width, int height, Rect roi) {
		boolean isExecuted = false;
		
		if (action.equals("android.intent.action.BLENDED_FILTER")) {
			if (mRemoteBlendedFilter != null) {
				applyBlendedFilter(mode, in1, out1, mask, width, height, roi);
				isExecuted = true;
			}
		} else if (action.equals("android.intent.action.ARTISTIC_FILTER")) {
			if (mRemoteArtisticFilter != null) {
				applyArtisticFilter(mode, in1, out1, mask, width, height,0,roi);
				isExecuted = true;
			}

		}

		return isExecuted;

	}

	/**
	 * Same as applyDownloadedFilterPartial except that step is forwarded to the artistic helper.
	 * The blended helper takes no step, so step is not used on that path.
	 */
	public static boolean applyDownloadedFilterPartialWidthStep(String action, int mode,int[] in1, int[] out1,
			byte[] mask, int width, int height,int step, Rect roi) {
		boolean isExecuted = false;
		if (action.equals("android.intent.action.BLENDED_FILTER")) {
			if (mRemoteBlendedFilter != null) {
				applyBlendedFilter(mode, in1, out1, mask, width, height, roi);
				isExecuted = true;
			}
		} else if (action.equals("android.intent.action.ARTISTIC_FILTER")) {
			if (mRemoteArtisticFilter != null) {
				applyArtisticFilter(mode, in1, out1, mask, width, height,step,roi);
				isExecuted = true;
			}
		}

		return isExecuted;
	}

	/**
	 * Maps artistic mode codes to the partial JNI calls that take a mask and roi. Modes 560 and
	 * 564 call full-image functions, so their mask and roi are ignored. Unlisted modes do nothing.
	 */
	private static void applyArtisticFilter(int mode, int[] in1, int[] out1,
			byte[] mask, int width, int height,int step, Rect roi) {
		switch (mode) {
		case 551:
			ArtisticFilter.applyCartoonizePartial(in1, mask, out1, width, height, roi);
			break;
		case 552:
			ArtisticFilter.applyOilpaintPartial(in1, mask, out1, width, height, roi);
			break;
		case 553:
			ArtisticFilter.applyPosterizePartial(in1, mask, out1, width, height, step, roi);
			break;
		case 560:
			ArtisticFilter.applyPopArt(in1, out1, width, height);
			break;
		case 561:
			ArtisticFilter.applyHalftonePartial(in1, mask, out1, width, height, roi);
			break;
		case 562: {

			// Decodes the full sketch texture and scales it to width x height. Its pixels are then
			// read with stride width into an array the size of the image; for example, a 640x480
			// image gives a 307200-element texture. Each bitmap is recycled as soon as it is no
			// longer read.
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.sketch_texture);
			int[] sTexture = new int[width * height];
			Bitmap texture = Bitmap.createScaledBitmap(bm, width, height, true);
			bm.recycle();
			texture.getPixels(sTexture, 0, width, 0, 0, width, height);
			texture.recycle();
			
			ArtisticFilter.applySketchTexturePartial(in1, out1, sTexture, mask, width, height, roi);
		}
			break;
		case 563:
			ArtisticFilter.applyMagicPenPartial(in1, mask, out1, width, height, roi);
			break;
		case 564:
			ArtisticFilter.setGrayInSplash(in1, out1, width, height);
			break;
		}
	}

	/**
	 * Whole-image artistic dispatch with the same mode codes as the masked version. Posterize gets
	 * a fixed third argument of 3, and the sketch mode uses the thumbnail texture instead of the
	 * full one.
	 */
	private static void applyArtisticFilter(int mode, int[] in1, int[] out1,
			int width, int height) {

		switch (mode) {
		case 551:
			ArtisticFilter.applyCartoonize(in1, out1, width, height);
			break;
		case 552:
			ArtisticFilter.applyOilpaint(in1, out1, width, height);
			break;
		case 553:
			ArtisticFilter.applyPosterize(in1, out1, width, height, 3);
			break;
		case 560:
			ArtisticFilter.applyPopArt(in1, out1, width, height);
			break;
		case 561:
			ArtisticFilter.applyHalftone(in1, out1, width, height);
			break;
		case 562: {

			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.sketch_texture_thumb);
			int[] texture = new int[width * height];
			Bitmap bm2 = Bitmap.createScaledBitmap(bm, width, height, true);
			bm.recycle();
			bm2.getPixels(texture, 0, width, 0, 0, width, height);
			bm2.recycle();
			ArtisticFilter.applySketchTexture(in1, out1, texture, width, height);
		}
			break;
		case 563:
			ArtisticFilter.applyMagicPen(in1, out1, width, height);
			break;
		case 564:
			ArtisticFilter.setGrayInSplash(in1, out1, width, height);
			break;
		}

	}

	/**
	 * Each blended mode scales a bundled overlay drawable to the image size and passes its pixels
	 * to the JNI call as an extra input. An unlisted mode does nothing.
	 */
	private static void applyBlendedFilter(int mode, int[] in1, int[] out1,
			int width, int height) {

		switch (mode) {
		case 568: {
			// The overlay array has width * height entries, one per image pixel, matching how
			// getPixels fills it with stride width.
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter02_sunburst);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applySunburst(in1, out1, frame_f, width, height);
		}
			break;
		case 569: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter04_lightstreak);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyLightStreak(in1, out1, frame_f, width, height);
		}
			break;
		case 576: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter03_stardust);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyStardust(in1, out1, frame_f, width, height);
		}
			break;
		case 577: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter01_lensflare);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyLightFlare(in1, out1, frame_f, width, height);
		}
			break;
		case 578: {
			// Dawn cast needs two overlays. They are loaded one after the other, so only one
			// scaled bitmap is alive at a time.
			int[] frame_f_ov = new int[width * height];
			int[] frame_f_sc = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter05_dawncast_ov);
			Bitmap frameBitmapOV = Bitmap.createScaledBitmap(bm, width, height,
					true);

			bm.recycle();

			frameBitmapOV.getPixels(frame_f_ov, 0, width, 0, 0, width, height);
			frameBitmapOV.recycle();
			bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter05_dawncast_sc);
			Bitmap frameBitmapSC = Bitmap.createScaledBitmap(bm, width, height,
					true);

			bm.recycle();

			frameBitmapSC.getPixels(frame_f_sc, 0, width, 0, 0, width, height);

			frameBitmapSC.recycle();
			BlendedFilter.applyDawnCast(in1, out1, frame_f_ov, frame_f_sc,
					width, height);
		}
			break;
		}
	}

	/**
	 * Masked counterpart of the blended dispatch, with the same drawable for each mode. mask and
	 * roi are forwarded to the partial JNI calls.
	 */
	private static void applyBlendedFilter(int mode, int[] in1, int[] out1,
			byte[] mask, int width, int height, Rect roi) {

		switch (mode) {
		case 568: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter02_sunburst);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applySunburstPartial(in1, out1, frame_f, mask, width, height, roi);
		}
			break;
		case 569: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter04_lightstreak);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyLightStreakPartial(in1, out1, frame_f, mask, width, height, roi);
		}
			break;
		case 576: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter03_stardust);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyStardustPartial(in1, out1, frame_f, mask, width, height, roi);
		}
			break;
		case 577: {
			int[] frame_f = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter01_lensflare);
			Bitmap frameBitmap = Bitmap.createScaledBitmap(bm, width, height,
					true);
			bm.recycle();
			frameBitmap.getPixels(frame_f, 0, width, 0, 0, width, height);
			frameBitmap.recycle();

			BlendedFilter.applyLightFlarePartial(in1, out1, frame_f, mask, width, height, roi);
		}
			break;
		case 578: {
			int[] frame_f_ov = new int[width * height];
			int[] frame_f_sc = new int[width * height];
			Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter05_dawncast_ov);
			Bitmap frameBitmapOV = Bitmap.createScaledBitmap(bm, width, height,
					true);

			bm.recycle();

			frameBitmapOV.getPixels(frame_f_ov, 0, width, 0, 0, width, height);
			frameBitmapOV.recycle();
			bm = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.filter05_dawncast_sc);
			Bitmap frameBitmapSC = Bitmap.createScaledBitmap(bm, width, height,
					true);

			bm.recycle();

			frameBitmapSC.getPixels(frame_f_sc, 0, width, 0, 0, width, height);

			frameBitmapSC.recycle();
			BlendedFilter.applyDawnCastPartial(in1, out1, frame_f_ov, frame_f_sc, mask, width, height, roi);
		}
			break;
		}
	}

	/**
	 * Builds an intent from only a data URI that ends in the mapped package name. An unknown
	 * action leaves that name empty. NEW_TASK is added because the context passed in may not be an
	 * activity. Failures from startActivity reach the caller.
	 */
	public static void startMoreService(Context mCtx, String action)
			throws Throwable {

		Intent intent = new Intent();

		intent.setData(Uri.parse("samsungapps://ProductDetail/"
				+ getPkgName(action)));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		mCtx.startActivity(intent);
	}

	/**
	 * Binds to the action's service, restricted to the mapped package. Results arrive later
	 * through mSrvConn. If the signature check or bindService fails, mIsRegistered keeps its
	 * previous value instead of being set to false.
	 */
	public static void bindService(Context mCtx, String action) {
		Intent it = new Intent(action);
		it.setPackage(getPkgName(action));

		// The service names a native library that is loaded into this process: bind only a
		// filter package signed with this app's certificate.
		if (mCtx.getPackageManager().checkSignatures(mCtx.getPackageName(), getPkgName(action)) == PackageManager.SIGNATURE_MATCH
				&& mCtx.bindService(it, mSrvConn, Context.BIND_AUTO_CREATE))
			mIsRegistered = true;

	}

	/**
	 * Unbinds only when a bind was registered, then resets both flags either way. The stub fields
	 * are not cleared here.
	 */
	public static void unbindService(Context mCtx) {
		if (mIsRegistered && mSrvConn != null) {
			mCtx.unbindService(mSrvConn);
		}
		isBinded = false;
		mIsRegistered = false;
	}

	/**
	 * Set by the polling task each time it runs. stopCheckDownloadedFilter cancels only while this
	 * is true, that is, after the task has run at least once.
	 */
	private static boolean isRunningShow = false;

	/**
	 * Returns true only when it cancelled a task that had already started running.
	 */
	private static boolean stopCheckDownloadedFilter() {
		boolean isStopping = false;
		if (mCheckDownloadedFilterTask != null && isRunningShow) {
			isRunningShow = false;
			mCheckDownloadedFilterTask.cancel();
			isStopping = true;
		}
		return isStopping;
	}

	/**
	 * Maps an action string to its filter package. Any other action gives an empty string, which
	 * startCheckDownloadedFilter treats as unknown.
	 */
	private static String getPkgName(String action) {
		return action.equals("android.intent.action.ARTISTIC_FILTER") ? ARTISTIC_FILTER_PKG
				: action.equals("android.intent.action.BLENDED_FILTER") ? BLENDED_FILTER_PKG
						: action.equals("android.intent.action.DISTORT_FILTER") ? DISTORT_FILTER_PKG
								: "";
	}

	// Polls every 2 seconds until the filter package is installed, then binds to it.
	public static void startCheckDownloadedFilter(final Context mCtx,
			final String action) {

		// Unknown actions return at once, so no timer thread is created.
		if (getPkgName(action).length() == 0)
			return;

		// Each call creates its own Timer thread, but only the newest task is stored in
		// mCheckDownloadedFilterTask.
		final Timer timer = new Timer();

		RemoteFilterUtils.mCheckDownloadedFilterTask = new TimerTask() {
			@Override
			public void run() {
				RemoteFilterUtils.isRunningShow = true;

				// Once the package is installed, the task binds and cancels itself. It also
				// cancels the timer so that timer's thread ends. Until then the check keeps
				// repeating.
				if (appInstalledOrNot(getPkgName(action), mCtx)) {
					RemoteFilterUtils.bindService(mCtx, action);

					RemoteFilterUtils.stopCheckDownloadedFilter();
					timer.cancel();
				}
			}

		};

		// A delay of 0 makes the first check run at once instead of after one period.
		timer.schedule(RemoteFilterUtils.mCheckDownloadedFilterTask, 0, 2000);
	}

	/**
	 * Counts the package as installed whenever the package manager resolves it. Only
	 * NameNotFoundException means absent; any other exception propagates.
	 */
	private static boolean appInstalledOrNot(String packageName, Context mCtx) {
		PackageManager pm = mCtx.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

}
