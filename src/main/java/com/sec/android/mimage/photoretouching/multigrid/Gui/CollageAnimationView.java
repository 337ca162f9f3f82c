/*
 * Plays a timed transition of collage tiles on a transparent surface. runAnimation stores the tile
 * list, duration and callback, then starts a drawing thread that keeps locking the surface canvas
 * and calling drawCanvas while mIsLoop is set. Each frame turns elapsed time into a fraction,
 * moves and resizes every MultigridDragObject toward its target through its interpolator, asks the
 * callback for the source rect to use, and draws the tile. finishAnimation stops the loop, frees
 * the tile list under lockObj and posts a UI-thread step that brings the edit view back to the
 * front.
 */
package com.sec.android.mimage.photoretouching.multigrid.Gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.sec.android.mimage.photoretouching.Gui.ImageEditView;
import com.sec.android.mimage.photoretouching.multigrid.Core.MultigridDragObject;
import com.sec.android.mimage.photoretouching.multigrid.Interface.split.MultigridStyleView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

public class CollageAnimationView extends SurfaceView implements SurfaceHolder.Callback {

	public static final int COLLAGE_ANIMATION_VIEW_ID = 0x40000001;
	private ImageEditView mImageEditView = null;
	/**
	 * Set once endAnimation(false) has been sent; destroy checks it so a canceled end is not sent
	 * after a normal one, and runAnimation clears it for the next run.
	 */
	private boolean mFinishDraw = false;  // block to duplicate callback

	/**
	 * startAnimation follows the first drawn frame, endAnimation gets canceled true from destroy
	 * and false when time runs out, and drawBackground paints before the tiles each frame.
	 */
	public interface CollageAnimationViewCallback {
		void startAnimation();

		void endAnimation(boolean canceled);

		Rect calculateRectSize(Rect rect, Rect rect2, RectF rectF);

		void drawBackground(Canvas canvas);
	}

	/**
	 * The drawing thread reads this on every pass while other threads write it, hence volatile;
	 * clearing it lets the loop exit after the frame in progress.
	 */
	private volatile boolean mIsLoop = false;
	private Thread mThread = null;
	private SurfaceHolder mHolder;

	// variable for animation view.
	private AnimationInfo mAnimationInfo = null;
	private CollageAnimationViewCallback mCollageAnimationViewCallback = null;

	private Paint mClearPaint = null;
	/**
	 * Guards the tile list between the drawing thread, which iterates it, and finishAnimation,
	 * which frees it.
	 */
	private final Object lockObj = new Object();

	public CollageAnimationView(Context context) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// A transparent format lets the areas cleared each frame show what lies beneath the
		// surface.
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		setId(COLLAGE_ANIMATION_VIEW_ID);
	}

	/**
	 * Stops the loop and reports a canceled end. The callback is cleared, and the canceled end is
	 * reported only when no end has been reported before.
	 */
	public void destroy() {
		QuramUtil.LogD("destroy");
		finishAnimation();
		if (mCollageAnimationViewCallback != null) {
			if (mFinishDraw == false)
				mCollageAnimationViewCallback.endAnimation(true);
			mCollageAnimationViewCallback = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		QuramUtil.LogD("surfaceDestroyed");
		// Captured before destroy, because finishAnimation sets mThread to null.
		Thread thread = mThread;
		destroy();
		try {
			// Waits for the drawing thread to leave its frame before the surface goes away;
			// joining the current thread would never return, so that case is skipped.
			if (thread != null && thread != Thread.currentThread())
				thread.join();
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public void clearCanvas() {
		Canvas c = null;

		try {
			// lockCanvas can return null when the surface is not ready, so drawing and unlocking
			// both check the canvas.
			c = mHolder.lockCanvas();
			synchronized (mHolder) {
				if (c != null) {
					c.drawColor(Color.BLACK);
				}
			}
		} finally {
			if (c != null) {
				mHolder.unlockCanvasAndPost(c);
			}
		}
	}

	public boolean runningAnimation() {
		return mIsLoop;
	}

	public void runAnimation(int duration, boolean alphaAnimation, ArrayList<MultigridStyleView.AnimationObjectInfo> animationObjectList, ImageEditView imageEditView,
						  CollageAnimationViewCallback collageAnimationViewCallback) {
		// A call while an animation runs is ignored; the state below is replaced only when idle.
		if (mIsLoop == false) {
			mClearPaint = new Paint();
			mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mImageEditView = imageEditView;
			mCollageAnimationViewCallback = collageAnimationViewCallback;

			mAnimationInfo = new AnimationInfo();
			mAnimationInfo.setDuration(duration);
			// The start time is taken before the thread starts, so the first frame's fraction is
			// near 0.
			mAnimationInfo.setStartTime();
			// the animation need objectList..
			synchronized (lockObj) {
				mAnimationInfo.mAnimationObjectList = animationObjectList;
			}

			// Set before createThread so the loop condition already holds on the thread's first
			// check.
			mIsLoop = true;
			mFinishDraw = false;
			createThread();
		}
	}

	private void finishAnimation() {
		// Already stopped means nothing to do, so repeated calls from destroy and drawCanvas
		// neither free nor post again.
		if (mThread == null && mIsLoop == false)
			return;

		mIsLoop = false;
		mThread = null;
		synchronized (lockObj) {
			if (mAnimationInfo != null)
				mAnimationInfo.free();
		}
		// View hierarchy changes must run on the UI thread, and finishAnimation can be called from
		// the drawing thread.
		post(new Runnable() {

			@Override
			public void run() {
				ViewGroup mViewGroup = (ViewGroup) getParent();
				if (mViewGroup != null && mImageEditView != null) {
					mViewGroup.bringChildToFront(mImageEditView); // raise to front
					mImageEditView.setY(0);
					mImageEditView.invalidate();
				}
				mImageEditView = null;
			}
		});
	}

	private void drawCanvas(Canvas canvas) {

		QuramUtil.LogD("start drawCanvas");
		if (mAnimationInfo == null || mAnimationInfo.mAnimationObjectList == null)
			return;

		// Elapsed fraction of the duration, clamped to 1: with duration 300 and 150 ms elapsed,
		// input is 0.5; after 450 ms it stays 1.
		long currentTime = System.currentTimeMillis();
		long diff = currentTime - mAnimationInfo.mStartTime;
		float input = (float) diff / mAnimationInfo.mDuration;
		if (input > 1.0f) {
			input = 1.0f;
		}
		RectF interpolatedDrawRect = new RectF();
		RectF previousDrawRect = null;

		if (canvas != null)
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		if (mCollageAnimationViewCallback != null)
			mCollageAnimationViewCallback.drawBackground(canvas);

		if (mAnimationInfo.mAnimationObjectList == null) {
			finishAnimation();
			if (mCollageAnimationViewCallback != null) {
				mCollageAnimationViewCallback.endAnimation(false);
			}
			mFinishDraw = true;
			destroy();
			return;
		} else {
			synchronized (lockObj) {
				if (mAnimationInfo != null && mAnimationInfo.mAnimationObjectList != null) {
					for (int j = 0; j < mAnimationInfo.mAnimationObjectList.size(); j++) {
						MultigridStyleView.AnimationObjectInfo oInfo = mAnimationInfo.mAnimationObjectList.get(j);
						MultigridDragObject object = oInfo.getObject();
						if (object == null) {
							continue;
						}
						previousDrawRect = oInfo.getPreviousDrawRect();
						float halfDiffWidth, halfDiffHeight;
						Interpolator interpolator = oInfo.getInterpolator();
						if (interpolator == null) {
							return;
						}
						float interpolateValue = 0.0f;
						try {
							// If the interpolator throws, the value stays 0 and the tile is drawn
							// at its start position.
							interpolateValue = interpolator.getInterpolation(input);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The center moves from its start by the interpolated share of the offset:
						// stX 100, diffCenterX 50 and value 0.5 give x 125.
						object.StartMoveObject(oInfo.getStX() + (oInfo.getDiffCenterX() * interpolateValue), oInfo.getStY() + (oInfo.getDiffCenterY() * interpolateValue));
						// Each side of previousDrawRect moves out by half the interpolated size
						// change: width 200, diffWidth 100 and value 0.5 move each side 25, giving
						// width 250.
						halfDiffWidth = ((oInfo.getDiffWidth() * interpolateValue) * 0.5f);
						halfDiffHeight = ((oInfo.getDiffHeight() * interpolateValue) * 0.5f);
						interpolatedDrawRect.set(previousDrawRect.left - halfDiffWidth, previousDrawRect.top - halfDiffHeight, previousDrawRect.right + halfDiffWidth, previousDrawRect.bottom + halfDiffHeight);

						if (mCollageAnimationViewCallback != null && object != null) {
							// set srcrect.
							RectF srcRect = oInfo.getSrcRect();
							// A face rect, when present, replaces the stored source rect.
							if (object.getFaceRect() != null)
								srcRect = new RectF(object.getFaceRect());
							if (srcRect != null) {
								Rect matchedSrcRect = mCollageAnimationViewCallback.calculateRectSize(new Rect((int) srcRect.left, (int) srcRect.top, (int) srcRect.right, (int) srcRect.bottom),
										new Rect(0, 0, object.getOriWidth(), object.getOriHeight()), interpolatedDrawRect);
								// Resizes the draw rect around the center set above and stores the
								// matched source rect used for drawing.
								object.changeRectSize(interpolatedDrawRect, matchedSrcRect);
							}
						}

						if (oInfo.getObject() != null) {
							if (oInfo.getAlphaAnimation()) {
								// Alpha rises from 200 to 255 with the interpolated value; at 0.5
								// it is 227.
								object.drawObject(canvas, (int) (200 + 55 * interpolateValue));
							} else {
								object.drawObject(canvas, 255);
							}
							if (oInfo.getObject().getUri() != null && oInfo.getObject().getUri().equals(QuramUtil.getEmptyImageUri(getContext()))) {
								object.drawEmptyImage(canvas);
							}
						}

					}
				}
			}

		}

		// After the duration the end is sent once, but frames keep drawing for a further 150 ms
		// before finishAnimation stops the loop.
		if (diff > mAnimationInfo.mDuration) {
			if (diff > mAnimationInfo.mDuration + 150L) {
				finishAnimation();
			}

			if (mFinishDraw == false) {
				if (mCollageAnimationViewCallback != null) {
					mCollageAnimationViewCallback.endAnimation(false);
				}
				mFinishDraw = true;
			}
		}
		// startAnimation is sent only after the first frame has been drawn.
		if (mAnimationInfo.mStart == false) {
			if (mCollageAnimationViewCallback != null) {
				mCollageAnimationViewCallback.startAnimation();
			}
			mAnimationInfo.mStart = true;
		}

		QuramUtil.LogD("end drawCanvas");
	}

	private class AnimationInfo {
		private ArrayList<MultigridStyleView.AnimationObjectInfo> mAnimationObjectList = null;
		private long mDuration = 0;
		private long mStartTime = 0;
		private boolean mStart = false;

		public void setDuration(int duration) {
			mDuration = duration;
		}

		public void setStartTime() {
			mStartTime = System.currentTimeMillis();
		}

		/**
		 * Frees each tile and drops the list, so later drawCanvas calls return at the null check.
		 */
		public void free() {
			if (mAnimationObjectList != null) {
				for (int i = 0; i < mAnimationObjectList.size(); i++) {
					MultigridStyleView.AnimationObjectInfo oInfo = mAnimationObjectList.get(i);
					oInfo.free();
				}
				mAnimationObjectList.clear();
				mAnimationObjectList = null;
			}
		}
	}

	private void createThread() {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass locks, draws under the holder lock and posts the canvas, with no delay
				// between frames.
				while (mIsLoop) {
					Canvas c = null;
					try {
						c = mHolder.lockCanvas();
						synchronized (mHolder) {
							drawCanvas(c);
						}
					} finally {
						if (c != null) {
							mHolder.unlockCanvasAndPost(c);
						}
					}
				}
			}
		});
		mThread.start();
	}
}
