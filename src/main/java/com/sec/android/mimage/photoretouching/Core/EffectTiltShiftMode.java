/*
 * Runs an interactive tilt-shift preview, in which a horizontal band stays sharp and the native
 * engine blurs the rest of the image. The band is set by a center and a half-height (range). init
 * copies the visible preview region into two private pixel arrays, sets a default band and starts
 * an init thread that renders the first blurred preview after three seconds. Touches pass through
 * the inverse view matrix. One finger moves the band, and two fingers set its center and range.
 * While a finger is down, draw darkens the image outside the band, and releasing wakes a per-touch
 * event thread that blurs after a short pause. Center and range are also kept divided by the
 * minimum magnify ratio, so configurationChange can rescale them for a new preview size.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.nio.IntBuffer;

public class EffectTiltShiftMode extends EffectInfoInterface {
	/**
	 * Nothing in this class changes this flag, so getMutexOn returns false.
	 */
	private boolean mutexOn = false;
	
	/**
	 * True only while init() runs; isStartInitializing reports it.
	 */
	private boolean mStartInitializing = false;

	private Paint mPaint = null;
	private Context mContext = null;

	private EffectEffect.OnCallback myCallback = null;
	private EffectEffect.OnActionbarCallback myActionbarCallback = null;
	private TiltShiftInfo mTiltShiftInfo = null;
	private ImageData mImageData = null;

	/**
	 * Each ACTION_DOWN creates one of these threads. It blocks until the finger lifts (workResume)
	 * or it is cancelled (workStop), then pauses 250 ms and renders the blurred preview. It clears
	 * mTiltEventThread only when the field still points to itself, so a thread started by a newer
	 * touch stays registered.
	 */
	class TiltEventThread extends Thread {
		boolean isExit = false;
		/**
		 * Starts true so that workWait blocks until workResume clears it.
		 */
		boolean isWait = true;

		public TiltEventThread() {
		}

		@Override
		public void run() {
			QuramUtil.LogD("TiltEventThread start");
			if (mTiltShiftInfo != null) {
				// Marks that a blurred render is pending.
				mTiltShiftInfo.isTSWorking = true;
			}

			QuramUtil.LogD("TiltEventThread start sleep");
			workWait();
			if (this.isExit) {
				TiltShiftInfo info = mTiltShiftInfo;
				if (info != null && info.mTiltEventThread == this) {
					info.mTiltEventThread = null;
				}
			} else {
				QuramUtil.LogD("TiltEventThread end sleep");
				// while two fingers are zooming, the blurred preview is left for a later touch
				if (mTiltShiftInfo != null && mTiltShiftInfo.mTSTouchState != TiltShiftInfo.ZOOM) {
					// configurationChange rebuilds and re-renders the buffers itself, so this
					// thread does not render during that rebuild.
					if (!mTiltShiftInfo.isConfigurationChange) {
						changeTiltShiftBuffer(false);
					}

					mTiltShiftInfo.isTSWorking = false;
					if (mTiltShiftInfo.mTiltEventThread == this) {
						mTiltShiftInfo.mTiltEventThread = null;
					}

					if (myCallback != null) {
						myCallback.invalidateWithThread();
					}
				}
				QuramUtil.LogD("TiltEventThread end");
			}
		}

		/**
		 * The flag is set before notify. If the thread has not yet reached wait(), the while loop
		 * sees isWait false and does not block.
		 */
		public void workResume() {
			this.isWait = false; // sync resume for work
			synchronized (this) {
				notify();
			}
		}

		public void workStop() {
			this.isExit = true; // sync resume for exit
			synchronized (this) {
				notify();
			}
		}

		/**
		 * The while loop re-checks the flags after every wakeup. An interrupt ends the wait
		 * through the catch, and the 250 ms sleep still follows unless isExit is set.
		 */
		private void workWait() {
			if (this.isWait) {
				try {
					synchronized (this) {
						while (this.isWait && !this.isExit) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!this.isExit) {
					try {
						sleep(250);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * The constructor resets the shared state to DRAG with showOriginal true, so the band overlay
	 * is drawn at once. The constructor dereferences mTiltShiftInfo, so the thread must be created
	 * only after initTiltShift assigns it. After the delay, run blurs, repaints and enables Done.
	 */
	class TiltInitThread extends Thread {
		boolean isExit = false;

		public TiltInitThread() {
			setDaemon(true);

			mTiltShiftInfo.mTSTouchState = TiltShiftInfo.DRAG;
			mTiltShiftInfo.isTiltFirstTouch = false;
			mTiltShiftInfo.isTSWorking = false;
			mTiltShiftInfo.showOriginal = true;
			mTiltShiftInfo.isConfigurationChange = false;
		}

		public void run() {

			if (mTiltShiftInfo != null) {
				mTiltShiftInfo.isTSWorking = true;
				try {
					// workStop's notify does not end this sleep; only isExit, checked after the
					// sleep, stops the render.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}

				if (!this.isExit) { // make thread exit...
					mTiltShiftInfo.mTSTouchState = TiltShiftInfo.NONE;

					changeTiltShiftBuffer(false);
					myCallback.invalidateWithThread();
					if (mTiltShiftInfo != null){
						mTiltShiftInfo.isTSWorking = false;
					}
					myActionbarCallback.ableDone(true);
				}
			}
		}

		public void workStop() {
			this.isExit = true;
			mTiltShiftInfo.isTSWorking = false;
			synchronized (this) { // make termination without sleep time... do
									// finish()
				notify();
			}
		}
	}

	/**
	 * State shared by the UI thread and both worker threads. mTSCenter is a Y position in preview
	 * pixels measured from the preview top, with padding removed. mTSRange is half the height of
	 * the sharp band.
	 */
	private class TiltShiftInfo {
		static final int DRAG = 0;
		static final int ZOOM = 1;
		static final int HOLD = 2;
		static final int NONE = 3;
		static final int DRAG_MOVE = 4;

		boolean isConfigurationChange;

		/**
		 * Example: with a preview 600 high, initTiltShift sets center 300 and range 100, so rows
		 * 200 to 400 stay sharp.
		 */
		float mTSCenter = 0;
		float mTSRange = 0;

		int mTSTouchState;

		boolean isTiltFirstTouch;
		boolean isTSWorking;

		boolean showOriginal;

		/**
		 * In holds the unblurred preview pixels (width times height, no padding), and Out receives
		 * either a copy of In or the blurred result.
		 */
		int[] mTempPreviewIn = null;
		int[] mTempPreviewOut = null;

		TiltInitThread mTiltInitThread = null;
		TiltEventThread mTiltEventThread = null;

		// center and range scaled back to the original image size
		float mTSOrgCenter = 0;
		float mTSOrgRange = 0;

		void destroy() {
			this.mTempPreviewIn = null;
			this.mTempPreviewOut = null;
		}

		/**
		 * Midpoint of the first two pointers' Y values, moved into preview coordinates; the caller
		 * must ensure at least two pointers.
		 */
		float center(MotionEvent event) {
			float y = (event.getY(0) + event.getY(1)) / 2;
			return y - mImageData.getPreviewPaddingY();
		}

		/** Determine the space between the first two finger "Y" */
		float spacingY(MotionEvent event) {
			// Returns -1 for a single pointer, and the ZOOM branch of applyTiltShiftPreview checks
			// for that value.
			if (event.getPointerCount() > 1) {
				float y = event.getY(0) - event.getY(1);
				return Math.abs(y);
			} else {
				return -1;
			}
		}

	}

	public EffectTiltShiftMode(Context context, EffectEffect.OnCallback callback, EffectEffect.OnActionbarCallback onActionbarCallback, ImageData imageData) {
		super(context, callback, onActionbarCallback, imageData);
		myCallback = callback;
		myActionbarCallback = onActionbarCallback;
		mImageData = imageData;
		mContext = context;
		mPaint = new Paint();
		mPaint.setColor(0x80000000); // semi-transparent black
	}

	/**
	 * The view buffer is view-width wide and includes padding. Each preview row y is read from
	 * offset (y + paddingY) * viewWidth + paddingX. For example, with view width 1080, padding 40
	 * by 100 and preview width 1000, row 0 starts at 108040. Both arrays get the same copy, so Out
	 * shows the original until the first blur.
	 */
	private void initTiltShift() {
		int[] viewBuffer = mImageData.getPreviewInputBuffer();
		mTiltShiftInfo = new TiltShiftInfo();
		mTiltShiftInfo.mTempPreviewIn = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
		mTiltShiftInfo.mTempPreviewOut = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
		for (int y = 0; y < mImageData.getPreviewHeight(); y++) {
			IntBuffer src = IntBuffer.wrap(viewBuffer, (y + mImageData.getPreviewPaddingY()) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(),
					mImageData.getPreviewWidth());
			IntBuffer destInput = IntBuffer.wrap(mTiltShiftInfo.mTempPreviewIn, y * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
			IntBuffer destOutput = IntBuffer.wrap(mTiltShiftInfo.mTempPreviewOut, y * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
			destInput.put(src);
			destOutput.put(src);
		}
		// Integer division: a height of 601 gives center 300 and range 100.
		mTiltShiftInfo.mTSCenter = mImageData.getPreviewHeight() / 2;
		mTiltShiftInfo.mTSRange = mImageData.getPreviewHeight() / 6;

		// Dividing by the ratio stores the band at original-image scale for later rescaling.
		mTiltShiftInfo.mTSOrgCenter = mTiltShiftInfo.mTSCenter / mImageData.getMagnifyMinRatio();
		mTiltShiftInfo.mTSOrgRange = mTiltShiftInfo.mTSRange / mImageData.getMagnifyMinRatio();

		startTiltInitThread();

	}

	private void startTiltInitThread() {
		mTiltShiftInfo.mTiltInitThread = new TiltInitThread();
		mTiltShiftInfo.mTiltInitThread.start();
	}

	/**
	 * Runs on the UI thread and on both worker threads. With showOriginal true it restores In into
	 * Out; otherwise the engine blurs In into Out using center and range truncated to int. Out is
	 * then written back row by row into the preview output buffer, at the same padded offsets that
	 * initTiltShift reads from.
	 */
	private void changeTiltShiftBuffer(final boolean showOriginal) {
		if (this.mImageData != null){
			int[] viewBuffer = mImageData.getPreviewOutputBuffer();

			if (this.mTiltShiftInfo != null) {
				mTiltShiftInfo.showOriginal = showOriginal;
				if (mTiltShiftInfo.showOriginal) {
					if (mTiltShiftInfo.mTempPreviewIn != null && mTiltShiftInfo.mTempPreviewOut != null)
						System.arraycopy(mTiltShiftInfo.mTempPreviewIn, 0, mTiltShiftInfo.mTempPreviewOut, 0, mImageData.getPreviewWidth()
								* mImageData.getPreviewHeight());
				} else {
					if (mTiltShiftInfo.mTempPreviewIn != null && mTiltShiftInfo.mTempPreviewOut != null)
						Engine.applyTiltShift(mTiltShiftInfo.mTempPreviewIn, mTiltShiftInfo.mTempPreviewOut, mImageData.getPreviewWidth(),
								mImageData.getPreviewHeight(), (int) mTiltShiftInfo.mTSCenter, (int) mTiltShiftInfo.mTSRange);
				}
				for (int y = 0; y < mImageData.getPreviewHeight(); y++) {
						// buffers may be released by another thread while copying
						if (mTiltShiftInfo != null && mTiltShiftInfo.mTempPreviewIn != null && mTiltShiftInfo.mTempPreviewOut != null && mImageData != null) {
							IntBuffer dest = IntBuffer.wrap(viewBuffer, (y + mImageData.getPreviewPaddingY()) * mImageData.getViewWidth()
									+ mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
							IntBuffer src = IntBuffer.wrap(mTiltShiftInfo.mTempPreviewOut, y * mImageData.getPreviewWidth(),
									mImageData.getPreviewWidth());
							dest.put(src);
						}
				}
				QuramUtil.LogI("changeTiltShiftBuffer");
			}
		}
	}

	/**
	 * The Done button stays disabled until the first blur finishes. The whole input buffer is
	 * copied to the output so the view shows the original first. The repaint is posted to the UI
	 * thread, which requires the context to be an Activity.
	 */
	@Override
	public void init(int effectType) {
		
		mStartInitializing  = true;

		if (myActionbarCallback != null){
			myActionbarCallback.ableDone(false);
		}

		int[] viewBuffer = mImageData.getPreviewInputBuffer();

		System.arraycopy(viewBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, viewBuffer.length);

		initTiltShift();
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				myCallback.invalidate();
			}
		});
		
		mStartInitializing  = false;
	}

	@Override
	public void draw(Canvas canvas) {
		drawTiltShift(canvas);
	}

	/**
	 * Draws only while showOriginal is true. Example: center 300, range 100, paddingY 50 darkens
	 * from 50 to 250 and from 450 to 50 + preview height.
	 */
	private void drawTiltShift(Canvas canvas) {
		if (mTiltShiftInfo != null) {
			if (mTiltShiftInfo.showOriginal) {
				int x_start = mImageData.getPreviewPaddingX();
				int y_start = (int) (mTiltShiftInfo.mTSCenter - mTiltShiftInfo.mTSRange) + mImageData.getPreviewPaddingY();
				canvas.drawRect(x_start, mImageData.getPreviewPaddingY(), x_start + mImageData.getPreviewWidth(), y_start, mPaint);
				canvas.drawRect(x_start, y_start + (mTiltShiftInfo.mTSRange * 2), x_start + mImageData.getPreviewWidth(), mImageData.getPreviewPaddingY()
						+ mImageData.getPreviewHeight(), mPaint);
			}
		}

	}

	/**
	 * The preview size may change here, so the temp arrays are recreated and the original image is
	 * resampled into In. Center and range are rebuilt from the stored original-scale values, and
	 * the blur is applied. For example, an original center of 500 with a new ratio of 0.6 gives
	 * 300. While isConfigurationChange is true, touches are ignored and the event thread skips
	 * rendering.
	 */
	@Override
	public void configurationChange() {
		int w = mImageData.getOriginalWidth();
		int h = mImageData.getOriginalHeight();
		int pw = mImageData.getPreviewWidth();
		int ph = mImageData.getPreviewHeight();

		if (mTiltShiftInfo != null) {
			mTiltShiftInfo.isConfigurationChange = true;

			mTiltShiftInfo.showOriginal = false;

			if (mTiltShiftInfo.mTiltInitThread != null) {
				mTiltShiftInfo.mTiltInitThread.workStop();
			}

			if (mTiltShiftInfo.mTiltEventThread != null) {
				// An interrupt ends the event thread's wait through InterruptedException. That
				// thread then finds isConfigurationChange set and skips rendering if the flag is
				// still true when it checks.
				mTiltShiftInfo.mTiltEventThread.interrupt(); 
			}

			if (mTiltShiftInfo.mTempPreviewIn != null) {
				mTiltShiftInfo.mTempPreviewIn = null;
			}

			if (mTiltShiftInfo.mTempPreviewOut != null) {
				mTiltShiftInfo.mTempPreviewOut = null;
			}

			// reset tempPreviewBuff
			mTiltShiftInfo.mTempPreviewIn = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
			mTiltShiftInfo.mTempPreviewOut = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
			QuramUtil.resizeBuff(mImageData.getOriginalInputData(), mTiltShiftInfo.mTempPreviewIn, w, h, pw, ph);

			int[] viewBuffer = mImageData.getPreviewOutputBuffer();

			mTiltShiftInfo.mTSCenter = mTiltShiftInfo.mTSOrgCenter * mImageData.getMagnifyMinRatio();

			mTiltShiftInfo.mTSRange = mTiltShiftInfo.mTSOrgRange * mImageData.getMagnifyMinRatio();
			Engine.applyTiltShift(mTiltShiftInfo.mTempPreviewIn, mTiltShiftInfo.mTempPreviewOut, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
					(int) mTiltShiftInfo.mTSCenter, (int) mTiltShiftInfo.mTSRange);

			// Copies pixel by pixel into the padded view layout, using the same offsets that
			// changeTiltShiftBuffer uses row by row.
			for (int y = 0; y < mImageData.getPreviewHeight(); y++) {
				for (int x = 0; x < mImageData.getPreviewWidth(); x++) {
					viewBuffer[(y + mImageData.getPreviewPaddingY()) * mImageData.getViewWidth() + (x + mImageData.getPreviewPaddingX())] = mTiltShiftInfo.mTempPreviewOut[y
							* mImageData.getPreviewWidth() + x];
				}
			}
			mTiltShiftInfo.isConfigurationChange = false;
		}

		// Runs even when there is no tilt-shift state.
		myCallback.afterApplyPreview();

	}

	/**
	 * Dereferences mTiltShiftInfo, so it requires init to have run first. Setting
	 * isConfigurationChange makes any thread that is still running skip rendering. Afterwards
	 * touch returns false because mImageData is null.
	 */
	@Override
	public void destroy() {

		mTiltShiftInfo.isConfigurationChange = true;
		mTiltShiftInfo.isTiltFirstTouch = false;
		if (mTiltShiftInfo.mTiltInitThread != null) {
			mTiltShiftInfo.mTiltInitThread.workStop();
		}
		if (mTiltShiftInfo.mTiltEventThread != null) {
			mTiltShiftInfo.mTiltEventThread.workStop();
		}

		this.mTiltShiftInfo.destroy();

		this.mTiltShiftInfo = null;

		this.mImageData = null;

	}

	@Override
	public boolean touch(MotionEvent event) {

		if (this.mImageData == null) {
			return false;
		}

		// Maps screen coordinates into image canvas space by inverting the view transform; this
		// modifies the caller's event in place.
		Matrix m = mImageData.getViewTransformMatrix();

		Matrix inversM = new Matrix();

		m.invert(inversM);

		event.transform(inversM);
		
		applyTiltShiftPreview(event);

		return true;
	}

	/**
	 * Touch state machine: DOWN goes to DRAG, MOVE goes to DRAG_MOVE, a second finger gives ZOOM,
	 * lifting one of two fingers gives HOLD, and UP or CANCEL gives NONE. Events outside the drawn
	 * region handle only UP and CANCEL.
	 */
	private void applyTiltShiftPreview(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		if (mTiltShiftInfo.isConfigurationChange)
			return;

		if (mImageData.getDrawCanvasRoiBasedOnViewTransform().contains((int) x, (int) y)) {

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				QuramUtil.LogD("Tilt event down");

				mTiltShiftInfo.mTSTouchState = TiltShiftInfo.DRAG;
				// The Y is truncated to an int and measured from the preview top. The
				// original-scale value is updated so that a configuration change keeps the band in
				// place.
				mTiltShiftInfo.mTSCenter = (int) (y - mImageData.getPreviewPaddingY());

				mTiltShiftInfo.mTSOrgCenter = mTiltShiftInfo.mTSCenter / mImageData.getMagnifyMinRatio();

				mTiltShiftInfo.isTiltFirstTouch = true;

				mTiltShiftInfo.showOriginal = true;

				// An earlier event thread is stopped and replaced, so each new touch gets its
				// own wait-then-blur cycle.
				if (mTiltShiftInfo.mTiltEventThread != null) {
					if (mTiltShiftInfo.mTiltEventThread.isAlive()) {
						mTiltShiftInfo.mTiltEventThread.workStop();
					}
					mTiltShiftInfo.mTiltEventThread = null;
				}

				mTiltShiftInfo.mTiltEventThread = new TiltEventThread();
				mTiltShiftInfo.mTiltEventThread.start();

				myCallback.invalidate();

				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				QuramUtil.LogD("Tilt event ACTION_POINTER_DOWN");
				// The event thread does not render if it wakes while the state is ZOOM.
				mTiltShiftInfo.mTSTouchState = TiltShiftInfo.ZOOM;

				myCallback.invalidate();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				QuramUtil.LogD("Tilt event ACTION_POINTER_UP");
				// In HOLD, MOVE matches neither the drag nor the zoom branch, so the band stays
				// fixed until the next ACTION_DOWN.
				mTiltShiftInfo.mTSTouchState = TiltShiftInfo.HOLD;

				if (myActionbarCallback != null){
					myActionbarCallback.ableDone(true);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				QuramUtil.LogD("Tilt event ACTION_MOVE");
				if (mTiltShiftInfo.mTSTouchState == TiltShiftInfo.DRAG || mTiltShiftInfo.mTSTouchState == TiltShiftInfo.DRAG_MOVE) {

					mTiltShiftInfo.mTSTouchState = TiltShiftInfo.DRAG_MOVE;

					mTiltShiftInfo.mTSCenter = (int) (y - mImageData.getPreviewPaddingY());
					mTiltShiftInfo.mTSOrgCenter = mTiltShiftInfo.mTSCenter / mImageData.getMagnifyMinRatio();
				} else if (mTiltShiftInfo.mTSTouchState == TiltShiftInfo.ZOOM) {
					if (mTiltShiftInfo.spacingY(event) != -1) {
						// Example: fingers at Y 200 and 500 with paddingY 50 give range 150 and
						// center 350 - 50 = 300, so rows 150 to 450 stay sharp.
						float newDist = mTiltShiftInfo.spacingY(event) / 2;
						float newCenter = mTiltShiftInfo.center(event);

						mTiltShiftInfo.mTSCenter = (int) newCenter;
						mTiltShiftInfo.mTSRange = (int) newDist;

						mTiltShiftInfo.mTSOrgCenter = mTiltShiftInfo.mTSCenter / mImageData.getMagnifyMinRatio();
						mTiltShiftInfo.mTSOrgRange = mTiltShiftInfo.mTSRange / mImageData.getMagnifyMinRatio();

					}
				}
				myCallback.invalidate();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				QuramUtil.LogD("Tilt event ACTION_UP");

				// Resuming lets the event thread blur after 250 ms. Until then showOriginal stays
				// true, so the band overlay remains visible.
				mTiltShiftInfo.mTSTouchState = TiltShiftInfo.NONE;
				if (mTiltShiftInfo.mTiltEventThread != null) {
					mTiltShiftInfo.mTiltEventThread.workResume();
				}
				myCallback.invalidateWithThread();
				if (myActionbarCallback != null){
					myActionbarCallback.ableDone(true);
				}
				break;

			default:
				break;

			}

		} else {

			// A release outside the region cancels the event thread without a render and blurs
			// right away on the calling thread.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTiltShiftInfo.mTSTouchState = TiltShiftInfo.NONE;
				if (mTiltShiftInfo.mTiltEventThread != null) {
					mTiltShiftInfo.mTiltEventThread.workStop();
				}
				mTiltShiftInfo.isTSWorking = false;
				changeTiltShiftBuffer(false);
				myCallback.invalidateWithThread();

				if (myActionbarCallback != null){
					myActionbarCallback.ableDone(true);
				}

				myCallback.invalidateWithThread();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * This mode does no work through this hook or the others below; rendering goes through
	 * changeTiltShiftBuffer and configurationChange.
	 */
	@Override
	public int[] applyOriginal() {
		return null;
	}

	@Override
	public void setStep(int step) {
	}

	@Override
	public boolean getMutexOn() {
		return mutexOn;
	}

	@Override
	public int applyPreview() {
		return -1;
	}

	@Override
	public boolean isStartInitializing() {
		return mStartInitializing ;
	}

}
