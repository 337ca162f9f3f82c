/*
 * Implements red-eye removal as an effect mode. init copies the preview input to the output and
 * snapshots the original and the cropped preview into RedEyeInfo working buffers. Each touch down
 * or move inside the image maps the point to original coordinates and starts a thread that runs
 * the native removal on those buffers, then copies the result into the padded preview output. A
 * lift shows a marker bitmap at the touch point, and a timer thread hides it later. applyOriginal
 * writes the working original back, while destroy and the removal threads serialize on this
 * instance's monitor.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.nio.IntBuffer;

public class EffectRedEyeMode extends EffectInfoInterface {
	/**
	 * True only while init runs and reported through isStartInitializing.
	 */
	private boolean mStartInitializing = false;
	/**
	 * Set before each removal thread starts and cleared by that thread after its copy.
	 */
	private boolean	mutexOn = false;
	private Context mContext = null;
	private EffectEffect.OnCallback myCallback = null;
	private EffectEffect.OnActionbarCallback myActionbarCallback = null;
	
	

	private Bitmap mRedEyeCircle = null;

	private RedEyeInfo mRedEyeInfo = null;
	private ImageData mImageData = null;
	/**
	 * Guards creating or repositioning the marker thread against that thread's own timeout check
	 * and its clearing of mFixedRedEyeThread.
	 */
	private final Object mMarkerLock = new Object();
	
	public EffectRedEyeMode(Context context, EffectEffect.OnCallback onCallback,
			EffectEffect.OnActionbarCallback onActionbarCallback, ImageData iData) {
		super(context, onCallback, onActionbarCallback, iData);
		myCallback = onCallback;
		myActionbarCallback = onActionbarCallback;
		mImageData = iData;
		mContext = context;
		
	}
	
	/**
	 * The preview input is padded to the view width, so each row is cut out separately. For
	 * example, with view width 480, padding (40, 20) and preview width 400, row 0 starts at
	 * 20*480+40 = 9640 and copies 400 pixels.
	 */
	private void initRedEye() {
		mRedEyeInfo = new RedEyeInfo();

		mRedEyeInfo.mTempOriginal = new int[mImageData.getOriginalWidth() * mImageData.getOriginalHeight()];
		mRedEyeInfo.mTempPreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];

		// Copies width*height pixels, so the original input must hold at least that many.
		System.arraycopy(mImageData.getOriginalInputData(), 0, mRedEyeInfo.mTempOriginal, 0, mRedEyeInfo.mTempOriginal.length);

		for (int i = 0; i < mImageData.getPreviewHeight(); i++) {
			IntBuffer inputBuffer = IntBuffer.wrap(mImageData.getPreviewInputBuffer(),
					(i + mImageData.getPreviewPaddingY()) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
			IntBuffer outputBuffer = IntBuffer.wrap(mRedEyeInfo.mTempPreview, mImageData.getPreviewWidth() * i, mImageData.getPreviewWidth());
			outputBuffer.put(inputBuffer);
		}
	}

	@Override
	public void init(int unuseinit) {
		mStartInitializing = true;
		mRedEyeCircle = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.edit_normal_effect_eye);
		if(myActionbarCallback != null)
			myActionbarCallback.ableDone(false);
		
		int[] sourceBuffer = mImageData.getPreviewInputBuffer();
		int[] outputBuffer = mImageData.getPreviewOutputBuffer();
		
		// The output starts as an exact copy of the input, so the display is unchanged until the
		// first touch.
		System.arraycopy(sourceBuffer, 0, outputBuffer, 0, sourceBuffer.length);
		
		initRedEye();
		((Activity)mContext).runOnUiThread(new Runnable() {
			public void run() {
				myCallback.invalidate();
			}
		});
		mStartInitializing = false;
	}

	@Override
	public void draw(Canvas canvas) {
		drawFixedRedEye(canvas);
	}
	
	private void drawFixedRedEye(Canvas canvas) {
		// The marker is centred on the last lift position and is drawn only while mFixedRedEye is
		// set.
		if(mRedEyeCircle != null && mRedEyeInfo != null && mRedEyeInfo.mFixedRedEye) {
			canvas.drawBitmap(mRedEyeCircle, mRedEyeInfo.mPosX - (mRedEyeCircle.getWidth() / 2),
					mRedEyeInfo.mPosY - (mRedEyeCircle.getHeight() / 2), new Paint());
		}
	}
	

	/**
	 * Rebuilds the preview for new preview dimensions by resizing the working original rather than
	 * the old preview. It then copies the result row by row into the padded output and notifies
	 * afterApplyPreview even when no RedEyeInfo exists.
	 */
	@Override
	public void configurationChange() {
		int originalWidth = mImageData.getOriginalWidth();
		int originalHeight = mImageData.getOriginalHeight();
		int previewWidth = mImageData.getPreviewWidth();
		int previewHeight = mImageData.getPreviewHeight();
		int viewWidth = mImageData.getViewWidth();
		int[] outputBuffer = mImageData.getPreviewOutputBuffer();

		if (mRedEyeInfo != null) {
			if (mRedEyeInfo.mTempPreview != null) {
				mRedEyeInfo.mTempPreview = null;
			}
			mRedEyeInfo.mTempPreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
			
			QuramUtil.resizeBuff(mRedEyeInfo.mTempOriginal, mRedEyeInfo.mTempPreview, originalWidth, originalHeight, previewWidth, previewHeight);
			for (int i = 0; i < mImageData.getPreviewHeight(); i++) {
				IntBuffer inputBuffer = IntBuffer.wrap(mRedEyeInfo.mTempPreview, mImageData.getPreviewWidth() * i, mImageData.getPreviewWidth());
				IntBuffer outBuffer = IntBuffer.wrap(outputBuffer,
						(i + mImageData.getPreviewPaddingY()) * viewWidth + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
				outBuffer.put(inputBuffer);
			}
		}
		myCallback.afterApplyPreview();
	}

	@Override
	public synchronized void destroy() {
		mRedEyeInfo.destroy();
		mRedEyeInfo = null;
		mImageData = null;
	}

	@Override
	public boolean touch(MotionEvent event) {
		if (mImageData == null)
			return false;
		
		int[] outBuffer = mImageData.getPreviewOutputBuffer();
		Matrix matrix = mImageData.getViewTransformMatrix();
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		// Maps the event from view space into canvas space with the inverse view transform. This
		// changes the caller's event object.
		event.transform(inverse);
		
		applyRedEyePreview(event, outBuffer);

		return true;
	}

	private void applyRedEyePreview(MotionEvent event, int[] outputBuffer) {
		float posX = event.getX();
		float posY = event.getY();
		Rect rect = mImageData.getDrawCanvasRoiBasedOnViewTransform();

		if (rect.contains((int)posX, (int)posY)) {
			Point real = getRealPosition(posX, posY);
			
			// Radius is (previewWidth + previewHeight) / 32, clamped to 10..80: 1280+720 gives 62,
			// while 4000+3000 gives 218 and is clamped to 80.
			int radius = (mImageData.getPreviewWidth() + mImageData.getPreviewHeight()) >> 5;
			if(radius > 80) radius = 80;
			if(radius < 10) radius = 10;
			final int fradius = radius;
			
			switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mutexOn = true;
						final Point point = real;
						final int[] oBuffer = outputBuffer;
						// Each down or move starts its own thread. These threads run one at a time
						// on this instance's monitor, but their order is not fixed.
						Thread t = new Thread() {
							public void run()
							{
								synchronized (EffectRedEyeMode.this) {
								// Returns early when destroy has already run.
								if (mRedEyeInfo == null || mImageData == null)
									return;
								Engine.removeRedeyePreview(mRedEyeInfo.mTempOriginal, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), mRedEyeInfo.mTempPreview, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), 
										point.x, point.y, fradius);

								for (int i = 0; i < mImageData.getPreviewHeight(); i++) {
									IntBuffer inputBuffer = IntBuffer.wrap(mRedEyeInfo.mTempPreview, mImageData.getPreviewWidth() * i, mImageData.getPreviewWidth());
									IntBuffer outBuffer = IntBuffer.wrap(oBuffer,
											(i + mImageData.getPreviewPaddingY()) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
									outBuffer.put(inputBuffer);
								}
								mutexOn = false;
								}
							}
						};
						t.start();
						
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Only one marker thread exists at a time: a lift either starts one or
						// moves the live one and restarts its countdown.
						synchronized (mMarkerLock) {
						if (mRedEyeInfo.mFixedRedEyeThread == null) {
							mRedEyeInfo.mFixedRedEyeThread = new FixedRedEyeThread(posX, posY);
							mRedEyeInfo.mFixedRedEyeThread.start();
						} else {
							mRedEyeInfo.mFixedRedEyeThread.resetPosition(posX, posY);
						}
						}
						if(myActionbarCallback != null)
							myActionbarCallback.ableDone(true);
						break;
				}
		}else
		{
			// A lift outside the image only re-enables Done.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(myActionbarCallback != null)
					myActionbarCallback.ableDone(true);
				break;
			}
		}
	}
	
	/**
	 * Maps a canvas point to original pixel coordinates with the inverse of the
	 * original-to-preview matrix. If that matrix scales by 0.5, (100, 60) becomes (200, 120). It
	 * returns (0, 0) when there is no image data or the point is outside the image.
	 */
	private Point getRealPosition(float x, float y) {
		Point result = new Point();

		if (mImageData == null) {
			return result;
		}
		
		Rect previewArea = mImageData.getDrawCanvasRoiBasedOnViewTransform();
		if (previewArea.contains((int)x, (int)y))
		{
			Matrix matrix = mImageData.getOriginalToPreviewMatrix();
			Matrix inverse = new Matrix();
			matrix.invert(inverse);
			
		 	float newx = x;
            float newy = y;
            float[] dst = new float[2];
            float[] src = new float[2];
            src[0] = newx;
            src[1] = newy;
            inverse.mapPoints(dst, src);
            result.x = (int) dst[0];
            result.y = (int) dst[1];
		}

		return result;
	}
	
	@Override
	public int[] applyOriginal() {
		int[] temp = null;

		if (mImageData != null) {
			temp = mImageData.getOriginalInputData();

			int width = mImageData.getOriginalWidth();
			int height = mImageData.getOriginalHeight();

			int[] outputBuffer = new int[width * height];
			System.arraycopy(temp, 0, outputBuffer, 0, outputBuffer.length);

			if (mRedEyeInfo.mTempOriginal != null) 
				System.arraycopy(mRedEyeInfo.mTempOriginal, 0, outputBuffer, 0, width * height);

			if (mImageData != null) 
				mImageData.updateOriginalBuffer(outputBuffer);
			QuramUtil.LogD("applyOriginal end");
		}

		return temp;
	}
	
	@Override
	public void setStep(int step)
	{
		
	}
	
	@Override
	public boolean getMutexOn()
	{
		return mutexOn;
	}
	
	@Override
	public boolean isStartInitializing()
	{
		return mStartInitializing;
	}
	
	/**
	 * Always returns -1, because preview changes are applied during touch instead.
	 */
	@Override
	public int applyPreview()
	{
		return -1;
	}
	
	/**
	 * invalidateWithThread is used because the marker thread, not the UI thread, calls this.
	 */
	private void ableDrawFixedRedEyePosition(float posX, float posY) {
		if (mRedEyeInfo != null) {
			mRedEyeInfo.mPosX = posX;
			mRedEyeInfo.mPosY = posY;
			mRedEyeInfo.mFixedRedEye = true;
			
			if(myCallback != null) {
				myCallback.invalidateWithThread();
			}
		}
	}
	
	private void disableDrawFrixdRedEyePosition() {
		if (mRedEyeInfo != null) {
			mRedEyeInfo.mFixedRedEye = false;
		}
		
		if(myCallback != null) {
			myCallback.invalidateWithThread();
		}
	}
	
	
	/**
	 * Shows the marker at a lift position and hides it once no new lift arrives within the
	 * timeout, or when stopped.
	 */
	class FixedRedEyeThread extends Thread {
		private boolean threadContinue = false;
		private volatile boolean stop = false;
		private float posX = 0;
		private float posY = 0;

		public FixedRedEyeThread(float x, float y) {
			posX = x;
			posY = y;
		}
		
		public void stopThread() {
			stop = true;
		}

		/**
		 * Called under mMarkerLock, and the flag it sets is read under the same lock in run.
		 */
		public void resetPosition(float x, float y) {
			posX = x;
			posY = y;
			threadContinue = true;
		}
		
		public void run() {
			int timer = 0;
			
			ableDrawFixedRedEyePosition(posX, posY);

			while (!stop) {
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Each 25 ms sleep adds 50 to the timer, so the marker hides after 20 ticks
				// without a reset, about 500 ms of sleep in total.
				timer += 50;
				synchronized (mMarkerLock) {
					if (threadContinue) {
						threadContinue = false;
						timer = 0;
						ableDrawFixedRedEyePosition(posX, posY);
					} else if (timer >= 1000) {
						disableDrawFrixdRedEyePosition();
						if (mRedEyeInfo != null) {
							// Clearing the reference under the lock makes the next lift start a
							// fresh thread instead of repositioning this finished one.
							mRedEyeInfo.mFixedRedEyeThread = null;
						}
						return;
					}
				}
			}
			
			// Reached after stopThread. destroy has by then nulled mRedEyeInfo, so only the marker
			// flag update and redraw request can take effect.
			disableDrawFrixdRedEyePosition();
			if (mRedEyeInfo != null) {
				mRedEyeInfo.mFixedRedEyeThread = null;
			}
		}
	}

	/**
	 * Holds the working pixel buffers, the marker position and visibility, and the current marker
	 * thread. Its destroy releases the buffers and asks that thread to stop.
	 */
	private class RedEyeInfo {
		float mPosX = 0;
		float mPosY = 0;
		boolean mFixedRedEye = false;
		int[] mTempOriginal = null;
		int[] mTempPreview = null;
		FixedRedEyeThread mFixedRedEyeThread = null;
		
		void destroy() {
			mTempOriginal = null;
			mTempPreview = null;
			if(mFixedRedEyeThread != null)
				mFixedRedEyeThread.stopThread();
			mFixedRedEyeThread = null;
		}
	}
}
