/*
 * Loads one image file into ARGB pixel arrays and holds the buffers that later editing reads and
 * writes. decode(BGThreadManager) starts a thread that decodes a downscaled preview, publishes it
 * through setPreview and the AppManager callbacks, reads any embedded depth map, then queues a
 * full-resolution decode on the background manager. The worker decode method picks a decoder from
 * the file extension and MIME type, sizes the output from pixel budgets, applies EXIF or
 * MediaStore rotation and returns pixels together with the bitmap. Preview and original each keep
 * an initial copy and a current copy, so the decoded input stays apart from later changes. The
 * lazily built preview output and mask buffers size themselves from the preview dimensions, so
 * those dimensions must be set first.
 */
package com.sec.android.mimage.spe.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.obrovio.images.QrBitmapFactory;
import com.obrovio.images.QuramDngBitmap;
import com.obrovio.images.QuramDngJavaExif;
import com.samsung.android.media.SemExtendedFormat;
import com.sec.android.mimage.photoretouching.exif.GalleryExifInterface;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ImageData {

	/**
	 * Pixel budget for the preview decode: 2048 * 1024 = 2,097,152 pixels.
	 */
	public static final int MAX_PREVIEW_SIZE = 2048 * 1024; // 2m pixels for fast load
	/**
	 * Pixel budget for the full-size decode: 12288 * 1024 = 12,582,912 pixels.
	 */
	private static final int MAX_ORIGINAL_SIZE = 12288 * 1024; //12m pixels for maximum
	/**
	 * Target area of the thumbnail made during the main preview decode: 500 * 512 = 256,000
	 * pixels.
	 */
	private static final int EFFECT_THUMB_RES = 500 * 512; //250k total pixels for lense thumbnails

	private ClipInfo mClipInfo;
	
	private static final String TAG = "SPE_ImageData";

	/**
	 * Result of one decode: packed ARGB pixels, their size after rotation, and the bitmap they
	 * came from; for non-preview decodes the bitmap has already been recycled, so only argb is
	 * usable.
	 */
	public static class DecodeObject {
		public int[] argb;
		public int width;
		public int height;
		public Bitmap bmp;

		public DecodeObject(int[] argb, int width, int height, Bitmap bmp) {
			this.argb = argb;
			this.width = width;
			this.height = height;
			this.bmp = bmp;
		}
	}

	/**
	 * Buffer handed in through setEffectPreviewBuffer; this class only stores it and drops it in
	 * onDestroy or deletePreviewBuffers.
	 */
	private int[] mEffectPreviewBuffer;
	/**
	 * mInputPreviewWidth and mInputPreviewHeight keep the size of the decoded preview, while
	 * mPreviewWidth and mPreviewHeight follow every setPreview call.
	 */
	private int mOriginalWidth, mOriginalHeight, mPreviewWidth, mPreviewHeight, mInputPreviewWidth, mInputPreviewHeight;
	private int mCurrentOriginalWidth, mCurrentOriginalHeight;
	/**
	 * The mInitial arrays hold the decoded pixels and the mCurrent arrays start as copies of them,
	 * so edits can replace the current arrays without touching the decoded input.
	 */
	private int[] mInitialOriginal, mInitialPreview, mCurrentOriginal, mCurrentPreview, mPreviewOutput;
	/**
	 * One byte per preview pixel, filled with 1 whenever it is created.
	 */
	private byte[] mPreviewMaskBuffer;
	private String mFilePath;
	private AppManager mAppManager;
	private Context mContext;
	private Bitmap mSavePreviewBitmap, mDepthBitmap;
	private boolean mIsLasso = false, isAppliedIPE;
	public enum DecodeState {
		NONE,DECODE_STARTED,DECODE_PREVIEW_FINISHED,DECODE_ORIGINAL_FINISHED,DECODE_FAILED
	}
	
	/**
	 * Written by the decode thread and read through getDecodeState.
	 */
	private DecodeState mDecodeState = DecodeState.NONE;
	private float mMaxDepth;
	private float mMinDepth;
	private float mAvgDepth;
	
	private Bitmap mThumbnail;

	public boolean isAppliedIPE() {
		return isAppliedIPE;
	}
	private boolean isUltraWideImage = false;
	private boolean isAppliedDistortionCorreciton = false;
	/**
	 * Starts at -1 until setZoomRatioDC stores a value.
	 */
	private float zoomRatioDC = -1.0f;

	public ImageData(String filePath, Context context, AppManager appManager) {
		mClipInfo = new ClipInfo(0.5f, 0.5f, 1f, 1f, 0f, 0, 0, 0);
		mFilePath = filePath;
		mAppManager = appManager;
		mContext = context;
		mDecodeState = DecodeState.NONE;
	}

	/**
	 * mInitialPreview is cleared under the same lock the decode thread holds while copying it, so
	 * the copy never sees it vanish halfway.
	 */
	public void onDestroy() {
		mPreviewMaskBuffer = null;
		mCurrentPreview = null;
		mCurrentOriginal = null;
		mInitialOriginal = null;
		mPreviewOutput = null;
		synchronized (this) {
			mInitialPreview = null;
		}
		mEffectPreviewBuffer  = null;
		if(mSavePreviewBitmap!=null&&!mSavePreviewBitmap.isRecycled()){
			mSavePreviewBitmap.recycle();
		}
		mSavePreviewBitmap=null;
		mDepthBitmap = null;
		mContext = null;
		mThumbnail = null;
	}

	/**
	 * Reads the extended-format data at most until the tag is found; once isAppliedIPE becomes
	 * true it stays true and the file is not read again.
	 */
	private void getIpeTag(String filePath) {
		if (!isAppliedIPE) {
			String ipeData = com.sec.android.mimage.spe.util.Utils.extractSEFData(filePath);
			if (ipeData != null && ipeData.equals("IPE_Is_Applied")) {
				isAppliedIPE = true;
			}
		}
	}
	public Bitmap getDepthBitmap(){
		return mDepthBitmap;
	}


	/**
	 * Preview decode runs on a new thread; the original decode is queued on bgThreadManager only
	 * after the preview succeeded, so the original never arrives before the preview.
	 */
	public void decode(final BGThreadManager bgThreadManager) {
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG,"Decode started..");
				mDecodeState = DecodeState.DECODE_STARTED;
				DecodeObject preview = decode(MAX_PREVIEW_SIZE, true,false,null);
				// A preview smaller than 100 pixels on either side counts as a failure, reported
				// below with a separate failure code.
				if (preview != null && preview.width >= 100 && preview.height >= 100) {
					mInitialPreview = preview.argb;
					mPreviewWidth = preview.width;
					mPreviewHeight = preview.height;
					// The input size is fixed here, while setPreview may later change
					// mPreviewWidth and mPreviewHeight; isChangeSize compares the two pairs.
					mInputPreviewWidth = preview.width;
					mInputPreviewHeight = preview.height;
					// The lock keeps onDestroy and deletePreviewBuffers from nulling
					// mInitialPreview while it is copied.
					synchronized (ImageData.this) {
						if(mInitialPreview != null){
							mCurrentPreview = Arrays.copyOf(mInitialPreview, mInitialPreview.length);
							// getPreviewOutputBuffer sizes a new buffer from mPreviewWidth *
							// mPreviewHeight, so the size must be stored above before this call.
							System.arraycopy(mInitialPreview, 0, getPreviewOutputBuffer(), 0, mInitialPreview.length);
							setPreview(mCurrentPreview, mPreviewWidth, mPreviewHeight);
						}
					}
					
					mDecodeState = DecodeState.DECODE_PREVIEW_FINISHED;
					// The state is set to preview-finished before the callback, so the callback
					// sees the new state.
					mAppManager.onDecodeFinished();
					
					// The depth map is read before the original job is queued, so it is ready by
					// the time the full-size pixels arrive.
					if (mFilePath != null) decodeDepthBitmap();
					
					
					bgThreadManager.addOriginalJob(new Runnable() {
						@Override
						public void run() {
							// Exit is checked before and after the long decode, so a closing
							// editor neither starts it nor stores its result.
							if(mAppManager.isExiting()) return;
							DecodeObject original = decode(MAX_ORIGINAL_SIZE, false,false,null);
							if(mAppManager.isExiting()) return;
							// mContext is cast to Activity, so the context passed to the
							// constructor must be an Activity.
							if (original != null && !((Activity) mContext).isFinishing()) {
								mInitialOriginal = original.argb;
								// The current original is a separate copy, so
								// deleteInitialOriginal can later drop the initial array without
								// losing the working pixels.
								mCurrentOriginal = new int[mInitialOriginal.length];
								System.arraycopy(mInitialOriginal, 0, mCurrentOriginal,0, mCurrentOriginal.length);
								
								mOriginalWidth = original.width;
								mOriginalHeight = original.height;
								mCurrentOriginalWidth = mOriginalWidth;
								mCurrentOriginalHeight = mOriginalHeight;
								
								// applyOriginal runs only after the buffers and both sets of
								// dimensions are stored.
								mAppManager.getPreview().applyOriginal();
							} else if (((Activity) mContext).isFinishing()) {
								Log.e(TAG, "decode :: ACTIVITY_FINISHED");
								mAppManager.onDecodeFailed(123);
							} else {
								Log.e(TAG, "decode :: NOT_SUPPORT_FILE");
								mAppManager.onDecodeFailed(0);
							}
							
						}
					});
					
					
				} else {
					mDecodeState = DecodeState.DECODE_FAILED;
					if (preview != null && (preview.width < 100 || preview.height < 100)) {
						mAppManager.onDecodeFailed(1);
					} else {
						mAppManager.onDecodeFailed(0);
					}
				}
			}
		}.start();
	}
	
	public void setEffectPreviewBuffer(int[] buffer) {
		mEffectPreviewBuffer = buffer;
	}

	public int[] getEffectPreviewBuffer() { return mEffectPreviewBuffer; }

	/**
	 * The mask is rebuilt only when none exists or the size changed, so it has to be compared with
	 * the old mPreviewWidth and mPreviewHeight before they are overwritten below; the same size
	 * keeps the existing mask contents.
	 */
	public void setPreview(int[] preview, int width, int height) {
		mCurrentPreview = preview;
		if (mPreviewMaskBuffer == null || mPreviewWidth != width || mPreviewHeight != height) {
			mPreviewMaskBuffer = new byte[width * height];
			Arrays.fill(mPreviewMaskBuffer, (byte) 1);
		}
		mPreviewWidth = width;
		mPreviewHeight = height;
		mAppManager.onPreviewUpdated();
	}

	public void setOriginalBuffer(int[] original, int width, int height) {
		mCurrentOriginal = original;
		mCurrentOriginalWidth = width;
		mCurrentOriginalHeight = height;
		
	}

	public int[] getPreviewBuffer() {
		return mCurrentPreview;
	}

	public int[] getPreviewInputBuffer() {
		return mInitialPreview;
	}

	/**
	 * On first use this allocates mPreviewWidth * mPreviewHeight ints and seeds them from
	 * mInitialPreview, so both the preview size and mInitialPreview must already be set.
	 */
	public int[] getPreviewOutputBuffer() {
		if(mPreviewOutput == null){
			mPreviewOutput = new int[mPreviewWidth*mPreviewHeight];
			System.arraycopy(mInitialPreview, 0, mPreviewOutput, 0, mInitialPreview.length);
		}
		return mPreviewOutput;
	}

	public void setPreviewOutputBuffer(int[] preview) {
		mPreviewOutput = preview;
	}

	public int getOriginalWidth() {
		return mOriginalWidth;
	}

	public int getOriginalHeight() {
		return mOriginalHeight;
	}

	public int getCurrentOriginalWidth() {
		return mCurrentOriginalWidth;
	}

	public int getCurrentOriginalHeight() {
		return mCurrentOriginalHeight;
	}

	public int[] getOriginalBuffer() {
		return mCurrentOriginal;
	}

	public int[] getOriginalInputBuffer() {
		return mInitialOriginal;
	}

	/**
	 * Created lazily at the current preview size, with every byte set to 1, when setPreview has
	 * not built it yet.
	 */
	public byte[] getPreviewMaskBuffer() {
		if (mPreviewMaskBuffer == null) {
			mPreviewMaskBuffer = new byte[mPreviewWidth * mPreviewHeight];
			Arrays.fill(mPreviewMaskBuffer, (byte) 1);
		}
		return mPreviewMaskBuffer;
	}
	
	public Bitmap getSavePreviewBitmap() {
		return mSavePreviewBitmap;
	}
	
	public void setSavePreviewBitmap(Bitmap preview) {
		mSavePreviewBitmap = preview;
	}

	public int getInputPreviewWidth() {
		return mInputPreviewWidth;
	}
	
	public int getInputPreviewHeight() {
		return mInputPreviewHeight;
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	public ClipInfo getClipInfo() {
		return mClipInfo;
	}
	
	public Bitmap getThumbnail() {
		return mThumbnail;
	}

	/**
	 * With isAddImage false the filePath argument is ignored and mFilePath is decoded instead; a
	 * null path returns null.
	 */
	public DecodeObject decode(int maxSize, boolean isPreview, boolean isAddImage, String filePath) {
		if (isAddImage == false) {
			filePath = mFilePath;
		}
		if (filePath != null) {
			Utils.l("ImageData Decode start: " + System.currentTimeMillis());
			long startTime = System.currentTimeMillis();
			InputStream is = null;
			boolean fromFileDescriptor = false;
			ParcelFileDescriptor pfd = null;
			boolean useQuramImage = false;
			if (filePath != null) {
				// The extension gives a first choice of decoder and sets the global Constants
				// flags; the MIME type read below can overrule it.
				if (filePath.toLowerCase().endsWith("jpg") || filePath.toLowerCase().endsWith("jpeg")) {
					useQuramImage = true;
					Constants.isPngImage = false;
					Constants.isDngImage = false;
				} else if (filePath.toLowerCase().endsWith("png")) {
					useQuramImage = true;
					Constants.isPngImage = true;
					Constants.isDngImage = false;
				} else if (filePath.toLowerCase().endsWith("dng")) {
					useQuramImage = true;
					Constants.isPngImage = false;
					Constants.isDngImage = true;
				} else if (filePath.toLowerCase().endsWith("wbmp")) {
					useQuramImage = true;
					Constants.isPngImage = false;
					Constants.isDngImage = false;
				} else if (filePath.toLowerCase().endsWith("gif")) {
					useQuramImage = true;
					Constants.isPngImage = false;
					Constants.isDngImage = false;
				} else if (filePath.toLowerCase().endsWith("heif") ||
						   filePath.toLowerCase().endsWith("heic")) {
					useQuramImage = false;
					Constants.isPngImage = false;
					Constants.isDngImage = false;
					// This method only ever sets isHeifImage to true and never clears it, so a
					// value left by an earlier decode carries over to later ones.
					Constants.isHeifImage = true;
				}
				// The stream only proves that the file can be opened; it is closed after the
				// format checks and the decoders reopen the file by path.
				try {
					is = new FileInputStream(filePath);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			if (is == null) {
				return null;
			}

			String mime = "";

			int outWidth = 0;
			int outHeight = 0;

			QrBitmapFactory.Options qOpExif = null;
			if (useQuramImage) {
				// Bounds-only pass: only the size and MIME type are read here, and no pixels are
				// decoded.
				qOpExif = new QrBitmapFactory.Options(0);
				qOpExif.inJustDecodeBounds = true;
				QrBitmapFactory.decodeFile(filePath, qOpExif);
				outWidth = qOpExif.outWidth;
				outHeight = qOpExif.outHeight;
				mime = qOpExif.outMimeType;
			}
			// BitmapFactory supplies size and MIME type when the file is not meant for the Quram
			// decoder or when that decoder reported a zero size.
			if (!useQuramImage || outWidth == 0 || outHeight == 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				BitmapFactory.decodeFile(filePath, options);
				outWidth = options.outWidth;
				outHeight = options.outHeight;
				mime = options.outMimeType;
			}
			
			if(isPreview) {
				// Only the preview pass reports the source size to the AppManager.
				mAppManager.onDecodeBound(outWidth, outHeight);
			}
			// The MIME type decides the decoder and flags again; any type not matched below falls
			// back to BitmapFactory.
			if (mime != null && (mime.contains("jpg") || mime.contains("jpeg") || mime.contains("wbmp")
								 || mime.contains("/bmp") || mime.contains("gif"))) {
				useQuramImage = true;
				Constants.isPngImage = false;
				Constants.isDngImage = false;
			} else if (mime != null && mime.contains("png")) {
				useQuramImage = true;
				Constants.isPngImage = true;
				Constants.isDngImage = false;
			} else if (mime != null && mime.contains("dng")) {
				useQuramImage = true;
				Constants.isPngImage = false;
				Constants.isDngImage = true;
			} else if (mime != null && (mime.contains("heic") || mime.contains("heif"))) {
				useQuramImage = false;
				Constants.isPngImage = false;
				Constants.isDngImage = false;
				Constants.isHeifImage = true;
			} else {
				useQuramImage = false;
				Constants.isPngImage = false;
				Constants.isDngImage = false;
			}
			String deviceMakerName = null;
			String deviceModelName = null;
			// For DNG files the maker and model are read from EXIF, so the RAW check below can
			// pick a decoder; read errors leave both null.
			if (Constants.isDngImage) {
				try {
					QuramDngJavaExif exifInfo = new QuramDngJavaExif();
					QuramDngBitmap.getExifInfoFromFile(filePath, exifInfo);
					deviceMakerName = exifInfo.getMake();
					deviceModelName = exifInfo.getModel();
				} catch (IOException e) {
					deviceMakerName = null;
					deviceModelName = null;
					e.printStackTrace();
				}
			}
			getIpeTag(filePath);
			// For supported RAW files PNG is ruled out; when either name is missing the earlier
			// choice stands, and when neither contains the maker string tested below the Quram
			// decoder is dropped.
			if (filePath != null && com.sec.android.mimage.photoretouching.lpe.util.Utils.isRAWImageSupported(filePath)) {
				Constants.isPngImage = false;
				if (deviceMakerName == null || deviceModelName == null) {
					// Maker or model unknown: keep the current settings
				} else if (deviceMakerName.toLowerCase().contains("samsung") == false
						&& deviceModelName.toLowerCase().contains("samsung") == false) {
					Constants.isDngImage = false;
					useQuramImage = false;
				} else {
					Constants.isDngImage = true;
					useQuramImage = true;
				}
			}
			try {
				is.close();
				if (fromFileDescriptor) {
					pfd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Odd sizes are trimmed by one pixel, so 4033 x 3025 is planned as 4032 x 3024; a size
			// of 1 is kept.
			if (outWidth % 2 != 0 && outWidth > 1) { // not support for odd resolution
				outWidth--;
			}
			if (outHeight % 2 != 0 && outHeight > 1) { // not support for odd resolution
				outHeight--;
			}

			float sampleSize;

			// The output size is the source size divided by this ratio, so 4032 x 3024 with a
			// ratio of 2.0 becomes 2016 x 1512.
			if (isPreview)
				sampleSize = Utils.getResizeRatioPreview(outWidth, outHeight, maxSize);
			else
				sampleSize = Utils.getResizeRatio(outWidth * outHeight, maxSize);

			// For low-resolution devices
			if (isPreview && mContext != null
					&& com.sec.android.mimage.photoretouching.lpe.util.Utils.isLowResolutionDevice(mContext)) {
				sampleSize = com.sec.android.mimage.photoretouching.lpe.util.Utils.getScreenRatio(outWidth, outHeight, mContext);
			}

			// Math.round keeps the rounding error below one pixel on each side.
			int width = Math.round(outWidth / sampleSize);
			int height = Math.round(outHeight / sampleSize);

			// If scaling pushed a side below 100 while the source side was at least 100, both
			// sides are scaled back up by the same factor: 50 x 400 with ratio 100 / 50 = 2
			// becomes 100 x 800.
			if (width < 100 && outWidth >= 100) {
				float ratio = 100f / width;
				width = Math.round(width * ratio);
				height = Math.round(height * ratio);
			}
			if (height < 100 && outHeight >= 100) {
				float ratio = 100f / height;
				height = Math.round(height * ratio);
				width = Math.round(width * ratio);
			}
			
			/** for resize ratio of image with MAX_GPU_SIZE : start */
			Log.i(TAG, "MAX_GPU_SIZE : "+ GLContext.MAX_GPU_SIZE);
			// Clamps the longer side to MAX_GPU_SIZE and keeps the aspect ratio; with a limit of
			// 4096, 5000 x 3000 scales by 0.8192 to 4096 x 2458.
			if(GLContext.MAX_GPU_SIZE > 0 ){
				int max_bitmapSize = Math.max(width, height);
				if(max_bitmapSize > GLContext.MAX_GPU_SIZE) {
					int max_side = (height == max_bitmapSize)?height:width;
					float scale_ratio = (GLContext.MAX_GPU_SIZE / (float)(max_side)) ;
					width  = Math.round(width * scale_ratio);
					height  = Math.round(height * scale_ratio);
				}
			}
			/** for resize ratio of image with MAX_GPU_SIZE : end */
			
			if(isPreview)
				Utils.l("ImageData Decode:: preview resolution : width: " + width + ", height: " + height + ", w*h: " + (width * height));
			else
				Utils.l("ImageData Decode:: original resolution : width: " + width + ", height: " + height + ", w*h: " + (width * height));
			
			// A side below 100 here only raises the global failure flag and does not stop the
			// decode; the caller applies its own 100-pixel check.
			if (width < 100 || height < 100)
				Utils.is_decode_fail = true;

			// Any non-positive size, for example from a file whose bounds could not be read, ends
			// the decode with null.
			if (outWidth <= 0 || outHeight <= 0 || width <= 0 || height <= 0)
				return null;

			Bitmap tmp = null;
			
			if (useQuramImage) {
				QrBitmapFactory.Options qOp = new QrBitmapFactory.Options();
				qOp.inJustDecodeBounds = false;
				qOp.inPreferredConfig = 7;
				try {
					FileInputStream fis;
					fis = new FileInputStream(filePath);
								
					// The Quram decoder is asked for the exact target size computed above.
					tmp = QrBitmapFactory.decodeStream(fis, width, height, qOp);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// The fallback runs when the Quram decoder was not chosen or returned nothing.
			if (!useQuramImage || tmp == null) {
				if (Constants.isDngImage) {
					try {
						QrBitmapFactory.Options opts = new QrBitmapFactory.Options(0);
						opts.count_nr = 1;
						opts.inJustDecodeBounds = false;
						// The preview branch replaces this value; the full-size DNG decode keeps
						// it.
						opts.inSampleSize = com.sec.android.mimage.photoretouching.lpe.util.Utils.getSampleSize(outWidth*outHeight, maxSize);
						if(isPreview) {
							float ratio = com.sec.android.mimage.photoretouching.lpe.util.Utils.getResizeRatio(outWidth*outHeight, maxSize);
							int copyWidth = Math.round(outWidth/ratio);
							int copyHeight = Math.round(outHeight/ratio);
							// The decoder takes only an integer sample size, so it decodes at
							// floor(ratio) and then scales to the exact size: a ratio of 2.5
							// samples by 2 and then scales each side to source / 2.5.
							opts.inSampleSize = Math.max((int)(Math.floor(ratio)), 1);
							Bitmap outBmp = QuramDngBitmap.decodeFile(filePath, opts);
							if(outBmp != null) {
								tmp = Bitmap.createScaledBitmap(outBmp, copyWidth, copyHeight, false);
								// createScaledBitmap may return the same bitmap when the size
								// already matches, so the source is recycled only when a new one
								// was made.
								if(tmp != outBmp)
									outBmp.recycle();
							}
						} else {
							tmp = QuramDngBitmap.decodeFile(filePath, opts);
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// This integer sample size is used unless the low-resolution preview branch
					// below replaces it.
					options.inSampleSize = com.sec.android.mimage.photoretouching.lpe.util.Utils.getSampleSize(outWidth*outHeight, maxSize);
					
					// For low-resolution devices
					if(mContext!=null && com.sec.android.mimage.photoretouching.lpe.util.Utils.isLowResolutionDevice(mContext) && isPreview) {
						float ratio = com.sec.android.mimage.photoretouching.lpe.util.Utils.getScreenRatio(outWidth, outHeight, mContext);
						int copyWidth = Math.round(outWidth/ratio);
						int copyHeight = Math.round(outHeight/ratio);
						options.inSampleSize = Math.max((int)(Math.floor(ratio)), 1);
						Bitmap outBmp = BitmapFactory.decodeFile(filePath,options);
						if(outBmp != null) {
							tmp = Bitmap.createScaledBitmap(outBmp, copyWidth, copyHeight, true);
							if(tmp != outBmp)
								outBmp.recycle();
						}
					} else {
						tmp = BitmapFactory.decodeFile(filePath,options);
					}
				}
			}

			// Decode failures and editor exit both end here with null before any rotation work is
			// done.
			if (tmp == null || tmp.getWidth() <= 0 || tmp.getHeight() <= 0 || mAppManager.isExiting()) return null;

			int rotateOption = ExifInterface.ORIENTATION_NORMAL;
			
			try {
				// HEIF orientation is not read through ExifInterface; it comes from the MediaStore
				// ORIENTATION column and is converted to an EXIF orientation value.
				if(!Constants.isHeifImage){
					ExifInterface exif = new ExifInterface(filePath);
					rotateOption = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				}else{
					ContentResolver resolver = mContext.getContentResolver();
					Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns.ORIENTATION},
							"_data=? ", new String[] { filePath },null);
					if (cursor != null && cursor.getCount() != 0) {
						cursor.moveToNext();
						rotateOption = cursor.getInt(0);
						rotateOption = GalleryExifInterface.getOrientationValueForRotation(rotateOption);
					}
					if (cursor != null) {
						cursor.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only the three rotations are applied; any other orientation value leaves the bitmap
			// as decoded.
			if (rotateOption == ExifInterface.ORIENTATION_ROTATE_180 || rotateOption == ExifInterface.ORIENTATION_ROTATE_90
					|| rotateOption == ExifInterface.ORIENTATION_ROTATE_270) {
				Bitmap tmptmp = tmp;
				Matrix matrix = new Matrix();
				if (rotateOption == ExifInterface.ORIENTATION_ROTATE_90) {
					matrix.postRotate(90);
				} else if (rotateOption == ExifInterface.ORIENTATION_ROTATE_180) {
					matrix.postRotate(180);
				} else if (rotateOption == ExifInterface.ORIENTATION_ROTATE_270) {
					matrix.postRotate(270);
				}
				// The rotated copy replaces tmp and the unrotated bitmap is recycled at once to
				// free its memory.
				tmp = Bitmap.createBitmap(tmptmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
				Utils.recycleBitmap(tmptmp);
			}

			if (mAppManager.isExiting() && tmp != null) {
				tmp.recycle();
				return null;
			}

			// Width and height are read back from the bitmap, so a 90 or 270 degree rotation swaps
			// them in the result.
			if (tmp != null) {
				width = tmp.getWidth();
				height = tmp.getHeight();
			}

			final int argb[] = new int[tmp.getWidth() * tmp.getHeight()];
			tmp.getPixels(argb, 0, tmp.getWidth(), 0, 0, tmp.getWidth(), tmp.getHeight());

			// The thumbnail is made only for the main image's preview pass; added images and
			// full-size passes skip it.
			if (isPreview) {
				if (isAddImage == false) {
					// The scale is sqrt(256000 / area): a 2000 x 1000 preview gives sqrt(0.128) =
					// 0.3578 and a 715 x 357 thumbnail.
					float zoomRequired = EFFECT_THUMB_RES;
					zoomRequired /=(tmp.getWidth()*tmp.getHeight());
					zoomRequired = (float) Math.sqrt(zoomRequired);
					int mBitmapWidth = (int) (tmp.getWidth() * zoomRequired);
					int mBitmapHeight = (int) (tmp.getHeight() * zoomRequired);
					Log.i(TAG,"ImageData Decode:: thumbnailWidth, thumbnailHeight :: "+mBitmapWidth+","+mBitmapHeight);
					// The thumbnail is scaled from a premultiplied bitmap, so tmp is switched to
					// premultiplied first.
					if (tmp.isPremultiplied() == false) tmp.setPremultiplied(true);
					mThumbnail = Bitmap.createScaledBitmap(tmp, mBitmapWidth, mBitmapHeight, true);
				}
			} else {
				// Full-size bitmaps are recycled once their pixels are copied into argb; the
				// returned DecodeObject still refers to the recycled bitmap.
				Utils.recycleBitmap(tmp);
			}
			Utils.l("ImageData: Decode end: " + System.currentTimeMillis());
			Utils.l("ImageData: Decode time: " + (System.currentTimeMillis() - startTime));

			return new DecodeObject(argb, width, height, tmp);
		}
		return null;
	}

	public String getFilePath() {
		return mFilePath;
	}
	
	public DecodeState getDecodeState() {
		return mDecodeState;
	}
	
	/**
	 * A lasso image counts as PNG whatever its file name; otherwise only the exact suffixes .png
	 * and .PNG are matched.
	 */
	public boolean isPng() {
		return mFilePath != null && (mIsLasso || mFilePath.endsWith(".png") || mFilePath.endsWith(".PNG"));
	}
	
	public boolean isLasso() {
		return mIsLasso;
	}
	
	public void setIsLasso(boolean isLasso) {
		mIsLasso = isLasso;
	}

	public void deleteInitialOriginal() {
		// The initial original is dropped only when it is a different array from the current one,
		// so the working pixels are never lost.
		if (mInitialOriginal != mCurrentOriginal) {
			mInitialOriginal = null;
			System.gc();
		}
	}
	
	public void deleteOriginal() {
		mCurrentOriginal = null;
		mInitialOriginal = null;
		System.gc();
	}
	
	public void deletePreviewBuffers() {
		mPreviewMaskBuffer = null;
		mCurrentPreview = null;
		mPreviewOutput = null;
		synchronized (this) {
			mInitialPreview = null;
		}
		mEffectPreviewBuffer = null;
		System.gc();
	}
	
	public boolean isDualCameraImage() {
		return mDepthBitmap != null;
	}
	
	/**
	 * Reads the depth map stored in the file's extended-format data, matches its orientation to
	 * the image and records its minimum, maximum and average depth.
	 */
	private void decodeDepthBitmap(){
		File dualCameraImage = new File(mFilePath);
		try {
			SemExtendedFormat.getDataCount(dualCameraImage);
			String[] keyNames = SemExtendedFormat.getKeyNameArray(dualCameraImage);
			// Without any key names the depth step is skipped and mDepthBitmap stays unchanged.
			if(null == keyNames){
				Log.e("~Jordan 3D", " ----- keyNames are null ");
			}else{
				File value = new File(mFilePath);
				Bitmap depthBitmap = null;
				if (SemExtendedFormat.isValidFile(value) && SemExtendedFormat.hasData(value, "DualShot_DepthMap_1")) {
					byte[] bitmapData = SemExtendedFormat.getData(value, "DualShot_DepthMap_1");
					BitmapFactory.Options op=new BitmapFactory.Options();
					op.inMutable=true;
					// The stored depth data is first decoded as an encoded image; when that fails
					// it is treated as raw 8-bit samples below.
					depthBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length,op);
					if(depthBitmap == null){
						// Raw 8-bit depth data: derive its resolution from the image's aspect ratio
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mFilePath, options);
						Log.i(TAG,"options.outWidth, options.outHeight :: " + options.outWidth + "," + options.outHeight);
						// The raw data has no stored size, so its width and height are taken from
						// the factor pair of its length whose ratio is closest to the image's
						// ratio.
						int[] wh = getDepthResolution(options.outWidth,options.outHeight, bitmapData.length);
						int depthWidth = wh[0];
						int depthHeight = wh[1];
						
						// When no factor pair gives exactly the data length the depth map is
						// dropped and the statistics below are not computed.
						if(bitmapData.length != depthWidth*depthHeight){
							return;
						}
						
						int []depthMapArray = new int[depthWidth*depthHeight];
						for (int i = 0; i < depthMapArray.length; i++) {
							int depthVal = ((int)(bitmapData[i]&0xff));
							// Each depth byte becomes an opaque grey pixel: 0x80 becomes
							// 0xFF808080.
							depthMapArray[i] = 0xFF000000 | (depthVal << 16) | (depthVal << 8) | (depthVal);
						}
						depthBitmap = Bitmap.createBitmap(depthWidth, depthHeight, Bitmap.Config.ARGB_8888);
						depthBitmap.setPixels(depthMapArray, 0, depthWidth, 0, 0, depthWidth, depthHeight);
					}
					
					// reverseDepthMap is applied under the isJadeChina condition.
					if(com.sec.android.mimage.photoretouching.lpe.util.Utils.isJadeChina())
						reverseDepthMap(depthBitmap);
					
					int rotateOption = ExifInterface.ORIENTATION_NORMAL;
					try {
						if(!Constants.isHeifImage){
							ExifInterface exif = new ExifInterface(mFilePath);
							rotateOption = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						}else{
							ContentResolver resolver = mContext.getContentResolver();
							Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns.ORIENTATION},
									"_data=? ", new String[] { mFilePath },null);
							if (cursor != null && cursor.getCount() != 0) {
								cursor.moveToNext();
								rotateOption = cursor.getInt(0);
								rotateOption = GalleryExifInterface.getOrientationValueForRotation(rotateOption);
							}
							if (cursor != null) {
								cursor.close();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The depth map gets the same rotation as the image, so both stay aligned.
					if (rotateOption != ExifInterface.ORIENTATION_NORMAL
							&& (rotateOption == ExifInterface.ORIENTATION_ROTATE_90
							|| rotateOption == ExifInterface.ORIENTATION_ROTATE_180
							|| rotateOption == ExifInterface.ORIENTATION_ROTATE_270)) {
						final Bitmap tmp2 = depthBitmap;
						Matrix matrix = new Matrix();
						if (rotateOption == ExifInterface.ORIENTATION_ROTATE_90) {
							matrix.postRotate(90);
						} else if (rotateOption == ExifInterface.ORIENTATION_ROTATE_180) {
							matrix.postRotate(180);
						} else if (rotateOption == ExifInterface.ORIENTATION_ROTATE_270) {
							matrix.postRotate(270);
						}
						depthBitmap = Bitmap.createBitmap(depthBitmap, 0, 0, depthBitmap.getWidth(), depthBitmap.getHeight(), matrix,
								true);
						tmp2.recycle();
					}
					// mDepthBitmap is set only when depth data was found; isDualCameraImage
					// depends on it.
					mDepthBitmap = depthBitmap;
				}
				if (mDepthBitmap != null) {
					int w = mDepthBitmap.getWidth();
					int h = mDepthBitmap.getHeight();
					int[] depthArray = new int[w * h];
					mDepthBitmap.getPixels(depthArray, 0, w, 0, 0, w, h);
					
					// Statistics skip a one-pixel border and read only the low byte, which equals
					// every channel of a grey pixel.
					float min = Integer.MAX_VALUE, max = Integer.MIN_VALUE,average = 0;
					int skipPixel = 1;
					int mWidth = mDepthBitmap.getWidth();
					int mHeight = mDepthBitmap.getHeight();
					for (int x = skipPixel; x < mWidth - skipPixel; x++) {
						for (int y = skipPixel; y < mHeight - skipPixel; y++) {
							average += ((depthArray[y * mWidth + x] & 0xff) / 255.0f);
							if ((depthArray[y * mWidth + x] & 0xff) > max) max = ((depthArray[y * mWidth + x] & 0xff));
							if ((depthArray[y * mWidth + x] & 0xff) < min) min = ((depthArray[y * mWidth + x] & 0xff));
						}
					}
					// The average is divided by the number of interior pixels: a 4 x 4 map uses (4
					// - 2) * (4 - 2) = 4.
					mAvgDepth = average / ((mWidth - 2 * skipPixel) * (mHeight - 2 * skipPixel));
					mMaxDepth = (max) / 255.0f;
					// The minimum is shifted down by 0.01, so a smallest depth byte of 20 gives 20
					// / 255 - 0.01 = 0.0684.
					mMinDepth = (min) / 255.0f - 0.01f;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setDepthBitmap(Bitmap depthBitmap){
		mDepthBitmap = depthBitmap;
	}
	public float getMaxDepth(){
		return mMaxDepth;
	}
	public float getMinDepth(){
		return mMinDepth;
	}
	public float getAvgDepth(){
		return mAvgDepth;
	}
	
	/**
	 * Inverts depth in place by reading the low byte and writing opaque grey: 30 becomes 225.
	 */
	public static void reverseDepthMap(Bitmap bmp) {
		int []depthMapArray = new int[bmp.getWidth()*bmp.getHeight()];
		bmp.getPixels(depthMapArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		for (int i = 0; i < depthMapArray.length; i++) {
			int depthVal = 255 - ((int)(depthMapArray[i]&0xff));
			depthMapArray[i] = 0xFF000000 | (depthVal << 16) | (depthVal << 8) | (depthVal);
		}
		bmp.setPixels(depthMapArray, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
	}

	/**
	 * Checks each divisor i of the length up to its square root and keeps the pair whose ratio is
	 * closest to width / height; for a landscape image the larger factor is the width. A 4000 x
	 * 3000 image with 307,200 bytes gives 640 x 480, a ratio of exactly 4/3. Ties keep the smaller
	 * i, and a length of 0 leaves {0, 0}.
	 */
	public static int[] getDepthResolution(int imageWidth,int	imageHeight,int depthBitMapLenth){
		int sqrt = (int) Math.sqrt(depthBitMapLenth);
		float actualImageFactor = (float) imageWidth/imageHeight;
		float tolrace = Float.MAX_VALUE;
		int depthResolution[] = new int[2];
		
		boolean isLandscape = imageWidth > imageHeight ? true : false;
		for (int i = 1; i <= sqrt; i++) {
			if(depthBitMapLenth%i == 0){
				int x =isLandscape? depthBitMapLenth/i : i;
				int y = isLandscape? i : depthBitMapLenth/i;
				float factor = (float)x/y;
				
				float curFactorTol = Math.abs(factor - actualImageFactor);
				if(curFactorTol <  tolrace){
					tolrace = curFactorTol;
					depthResolution[0] = x;
					depthResolution[1] = y;
				}
			}
		}
		return depthResolution;
	}

	public boolean isUltraWideImage() {
		return isUltraWideImage;
	}

	public void setUltraWideImage(boolean ultraWideImage) {
		isUltraWideImage = ultraWideImage;
	}

	public boolean isChangeSize()
	{
		// Returns true only when both the preview width and the preview height differ from the
		// decoded input size.
		return !((mPreviewHeight == mInputPreviewHeight) || (mPreviewWidth == mInputPreviewWidth));
	}

	public boolean isAppliedDistortionCorreciton() {
		return isAppliedDistortionCorreciton;

	}

	public void setAppliedDistortionCorreciton(boolean appliedDistortionCorreciton) {
		isAppliedDistortionCorreciton = appliedDistortionCorreciton;
	}
	public float getZoomRatioDC() {
		return zoomRatioDC;
	}

	public void setZoomRatioDC(float zoomRatioDC) {
		this.zoomRatioDC = zoomRatioDC;
	}
}
