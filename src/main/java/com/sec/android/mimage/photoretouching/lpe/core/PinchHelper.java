/*
 * Turns touch gestures into a pan and zoom state for an image drawn with OpenGL. The state is an
 * image-to-view Matrix plus a zoom factor, currScale, where 1 means the image is fitted to the
 * view. onTouch moves each event into view coordinates and feeds it to a ScaleGestureDetector and
 * a GestureDetector, which call back into this listener. Every change passes through
 * correctTranslate, which clamps the pan and rebuilds the caller's GL float matrix, a drawing
 * Matrix and its inverse. update() must run once per frame to advance fling decay and the timed
 * zoom animation, and it keeps requesting renders while either is moving. setImageDimensions
 * should come before setViewDimensions, then reset.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class PinchHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener
		implements GestureDetector.OnGestureListener {
	public static final long DOUBLE_TAP_DELAY = 300;
	/**
	 * Length in milliseconds of the zoom animation that update() interpolates.
	 */
	private static final long mDTAnimDuration = 150;
	/**
	 * Fling decay per millisecond: each update removes v * elapsed * mDec, so a 16 ms frame keeps
	 * 98% of the velocity.
	 */
	private static final float mDec = 0.00125f;
	RectF dst = new RectF();
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	/**
	 * Caller-owned 4x4 GL matrix, overwritten in place by updateMatrix, so it needs at least 16
	 * floats.
	 */
	private float[] mPinchMatrix;
	/**
	 * Image-to-view transform; its translation is the image's top-left corner in view pixels.
	 */
	private Matrix mMatrix;
	private float[] mValues;
	private int mViewWidth;
	private int mViewHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mImageWidth;
	private int mImageHeight;
	private RectF mImageRect;
	private RectF mViewRect;
	private RectF mActualImageRect;
	private long mTapTime;
	private GLContext mContext;
	private int MAX_SCALE = 10;
	private float currScale = 1.0f;
	/**
	 * Product of the raw pinch factors, before clamping, so onScaleEnd can see a pinch that tried
	 * to go below the fitted size.
	 */
	private float scaleRef = 1.0f;
	private float scaleStart = 1.0f;
	private long mPreviousUpdate;
	private float mVelocityX;
	private float mVelocityY;
	/**
	 * Converts fling velocity in pixels per second into a per-frame pan.
	 */
	private float mVelocityFactor = 0.015000001f;
	private long mScaleEndTime;
	/**
	 * Flings that start within this many milliseconds of a pinch ending are ignored, so lifting
	 * two fingers does not throw the image.
	 */
	private long SCALE_FLING_DELAY = 100;
	private boolean mIsDTAnimating = false;
	private boolean isDoubleTap = false;
	/**
	 * While true, a pinch cannot zoom past 1 and taps never trigger the double-tap zoom.
	 */
	private boolean mIsDrawingState = true;
	/**
	 * Set only by updatePinchMin.
	 */
	private float DRAW_MIN_SCALE = 1.0f;
	/**
	 * Start and end values for the zoom animation that update() interpolates.
	 */
	private long mDTAnimStartTime;
	private float mDTStartScale;
	private float mDTEndScale;
	private float mDTStartTransX;
	private float mDTStartTransY;
	private float mDTEndTransX;
	private float mDTEndTransY;
	private OnScaleListener mScaleListener;
	private Matrix mScreenToViewMatrix;
	private Matrix mDrawingMatrix;
	private Matrix mInversePinch = new Matrix();
	FrameLayout mainLayout;
	public static interface OnScaleListener {
		void onScale(float scale);
		void onZoomOut(float scale);
	}

	/**
	 * The detectors send their callbacks to this object, and pinchMatrix is kept by reference, not
	 * copied.
	 */
	public PinchHelper(GLContext context, float[] pinchMatrix, OnScaleListener listener) {
		mScaleGestureDetector = new ScaleGestureDetector(context.getAppContext(), this);
		mGestureDetector = new GestureDetector(context.getAppContext(), this);
		mPinchMatrix = pinchMatrix;
		mMatrix = new Matrix();
		mDrawingMatrix = new Matrix();
		mValues = new float[9];
		mContext = context;
		mScaleListener = listener;
	}

	/**
	 * mScreenToViewMatrix subtracts the view's origin, so touches become view-local.
	 * mActualImageRect is the unscaled image centred in the view, so it relies on the image size
	 * already being set. The centre is an int and the halving is integer division, so an odd size
	 * loses half a pixel.
	 */
	public void setViewDimensions(int screenWidth, int screenHeight, Rect viewRect) {
		mViewWidth = viewRect.width();
		mViewHeight = viewRect.height();
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mScreenToViewMatrix = new Matrix();
		mScreenToViewMatrix.setTranslate(-viewRect.left, -viewRect.top);
		mViewRect = new RectF(viewRect);
		mActualImageRect = new RectF(viewRect.centerX() - mImageWidth / 2, viewRect.centerY() - mImageHeight / 2,
				viewRect.centerX() + mImageWidth / 2, viewRect.centerY() + mImageHeight / 2);
	}

	/**
	 * origWidth and origHeight start at the raw size, and reset replaces them with the fitted
	 * size.
	 */
	public void setImageDimensions(int width, int height) {
		mImageWidth = width;
		mImageHeight = height;
		origWidth = width;
		origHeight = height;
		mImageRect = new RectF(0, 0, width, height);
	}

	/**
	 * Fits the image uniformly and centres it. For a 1080x1920 view and a 2000x1000 image, the
	 * scale is 0.54, the image becomes 1080x540, marginTop is 690 and marginLeft is 0. The method
	 * is skipped when either image side is 0, which avoids dividing by zero.
	 */
	public void reset() {
		if (mImageWidth != 0 && mImageHeight != 0) {
			float scaleX = (float) mViewWidth / mImageWidth;
			float scaleY = (float) mViewHeight / mImageHeight;
			float scale = Math.min(scaleX, scaleY);
			mMatrix.setScale(scale, scale);

			marginTop = (mViewHeight - mImageHeight * scale) / 2;
			marginLeft = (mViewWidth - mImageWidth * scale) / 2;
			mMatrix.postTranslate(marginLeft, marginTop);
			origWidth = mViewWidth - marginLeft * 2;
			origHeight = mViewHeight - marginTop * 2;
			currScale = 1.0f;
			correctTranslate();
		}
	}

	public float getScale() {
		return currScale;
	}

	public void setDrawingState(boolean isDrawing) {
		mIsDrawingState = isDrawing;
	}

	/**
	 * Removing the fit margins from dst gives the pan offset from the fitted position, which is 0
	 * right after reset. disX works out to (screenWidth - viewWidth) / screenWidth in GL units,
	 * because centerX minus left is half the view width. The GL matrix scales about that offset,
	 * then adds the pan converted to GL units (2 / screen size per pixel, divided by currScale
	 * because it is applied after the scale). Y is negated because GL's y axis points up. After
	 * reset, currScale is 1 and the offsets are 0, so the result is the identity. mValues[0] is
	 * the x scale from the latest getValues call.
	 */
	private void updateMatrix() {
		mMatrix.mapRect(dst, mImageRect);
		dst.left = dst.left - marginLeft;
		dst.top = dst.top - marginTop;
		android.opengl.Matrix.setIdentityM(mPinchMatrix, 0);
		float disX = ((float) mScreenWidth / 2 - (float) mViewRect.centerX() + mViewRect.left) * 2 / mScreenWidth;
		float disY = ((float) mScreenHeight / 2 - (float) mViewRect.centerY() + mViewRect.top) * 2 / mScreenHeight;
		android.opengl.Matrix.translateM(mPinchMatrix, 0, -disX, -disY, 0);
		android.opengl.Matrix.scaleM(mPinchMatrix, 0, currScale, currScale, 1);
		android.opengl.Matrix.translateM(mPinchMatrix, 0, disX + (dst.left * 2 + mImageWidth * (currScale - 1))
				/ (currScale * mScreenWidth), disY - (dst.top * 2 + mImageHeight * (currScale - 1))
				/ (currScale * mScreenHeight), 0);
		mDrawingMatrix.set(mMatrix);
		mDrawingMatrix.postTranslate(-0.5f * (mViewRect.width() - mImageRect.width()) * mValues[0], -0.5f
				* (mViewRect.height() - mImageRect.height()) * mValues[0]);
		mDrawingMatrix.invert(mInversePinch);
	}

	/**
	 * transform changes the event itself, so both detectors see view coordinates. A new first
	 * touch stops any fling still running.
	 */
	public void onTouch(MotionEvent event) {
		event.transform(mScreenToViewMatrix);
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mVelocityX = 0.0f;
			mVelocityY = 0.0f;
		}
	}

	/**
	 * Returns the amount to add to t so that content of size conSize stays within vSize. Content
	 * that fits is forced to the centred offset. Larger content must keep t within [vSize -
	 * conSize, 0]. For example, with vSize 1000 and conSize 1500, t=100 returns -100 and t=-600
	 * returns 100.
	 */
	float getCorrectedTranslate(float t, float vSize, float conSize, boolean isX) {
		float transMin;
		float transMax;
		if (conSize <= vSize) {
			transMin = (vSize - conSize) / 2;
			transMax = (vSize - conSize) / 2;
		} else {
			transMin = (vSize - conSize);
			transMax = 0;
		}
		return t < transMin ? (-t + transMin) : t > transMax ? (-t + transMax) : 0;
	}

	/**
	 * The content size comes from origWidth/origHeight times currScale, not from the matrix's own
	 * scale. updateMatrix runs even when no correction was needed.
	 */
	void correctTranslate() {
		mMatrix.getValues(mValues);

		float xTrans = mValues[Matrix.MTRANS_X];
		float yTrans = mValues[Matrix.MTRANS_Y];

		float correctXTrans = getCorrectedTranslate(xTrans, mViewWidth, origWidth * currScale, true);
		float correctYTrans = getCorrectedTranslate(yTrans, mViewHeight, origHeight * currScale, false);

		if (correctXTrans != 0 || correctYTrans != 0) {
			mMatrix.postTranslate(correctXTrans, correctYTrans);
		}
		updateMatrix();
	}

	/**
	 * Records the zoom at the start of the gesture for onScaleEnd, and returns true so that
	 * onScale events follow.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
		if (mIsDrawingState) {
			updatePinchMin(mImageRect);
		}
		scaleStart = currScale;
		scaleRef = currScale;
		return true;
	}

	protected float origWidth;
	protected float origHeight;
	float marginTop;
	float marginLeft;

	/**
	 * Fits the image between the top of the surface and a band set by the bottom button layout.
	 * bMargin is the surface height minus that layout's top, plus half its height. When the layout
	 * is not found, DRAW_MIN_SCALE keeps its old value. mContext.getContext() must be an Activity.
	 */
	public void updatePinchMin(RectF imgRect) {
		float rMargin = 0;
		Activity mActivity = (Activity) mContext.getContext();
		View subBtnLayout = mActivity.findViewById(R.id.doodle_bottom_layout);
		if (subBtnLayout != null) {
			float bMargin = mContext.getSurfaceHeight() - getRelativeTop(subBtnLayout) + subBtnLayout.getHeight() / 2;
			float verScale = (mContext.getSurfaceHeight() - 2 * bMargin) / imgRect.height();
			float horScale = (mContext.getSurfaceWidth() - 2 * rMargin) / imgRect.width();
			DRAW_MIN_SCALE = Math.min(verScale, horScale);
		}
	}

	/**
	 * Adds up getTop values up the parent chain and stops at the view whose parent is the root, so
	 * the result is relative to the root view.
	 */
	private int getRelativeTop(View myView) {
		if (myView != null) {
			if (myView.getParent() == myView.getRootView())
				return myView.getTop();
			else
				return myView.getTop() + getRelativeTop((View) myView.getParent());
		} else
			return 0;
	}

	/**
	 * Clamps currScale to [1, limit], where the limit is 1 in drawing state, and recomputes the
	 * factor so the matrix lands exactly on the clamp. For example, at 8 with a factor of 1.5 the
	 * raw value 12 becomes 10, and the factor becomes 1.25. While the content still fits in either
	 * direction, scaling pivots on the view centre; otherwise it pivots on the fingers.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
		mVelocityX = 0.0f;
		mVelocityY = 0.0f;
		float mScaleFactor = scaleGestureDetector.getScaleFactor();
		float origScale = currScale;
		currScale *= mScaleFactor;
		scaleRef *= mScaleFactor;
		int MAX_SCALE = mIsDrawingState ? (int) 1 : this.MAX_SCALE;
		if (mIsDrawingState) {
		}
		if (currScale > MAX_SCALE) {
			currScale = MAX_SCALE;
			mScaleFactor = MAX_SCALE / origScale;
		} else if (currScale < 1.0f) {
			currScale = 1.0f;
			mScaleFactor = 1.0f / origScale;
		}
		if (mScaleListener != null) {
			mScaleListener.onScale(currScale);
		}
		// The listener gets the clamped scale before the matrix changes.
		if (origWidth * currScale <= mViewWidth || origHeight * currScale <= mViewHeight) {
			mMatrix.postScale(mScaleFactor, mScaleFactor, mViewWidth / 2.0f, mViewHeight / 2.0f);
		} else {
			mMatrix.postScale(mScaleFactor, mScaleFactor, scaleGestureDetector.getFocusX(),
					scaleGestureDetector.getFocusY());
		}
		correctTranslate();
		return true;
	}
	
	/**
	 * Runs only in desktop mode. It disables and dims zoom-in at exactly MAX_SCALE and zoom-out at
	 * exactly 1. These exact comparisons depend on the clamps elsewhere storing those values
	 * exactly.
	 */
	public void updateEnableZoomButtons(float scale) {
		if (Utils.isDesktopMode(mContext.getAppContext())) {
			LinearLayout zoomLayout = (LinearLayout) ((Activity) mContext.getAppContext())
					.findViewById(R.id.zoom_layout);
			if (zoomLayout != null) {
				LinearLayout zoomInButton = (LinearLayout) zoomLayout.findViewById(R.id.btn_zoom_in);
				LinearLayout zoomOutButton = (LinearLayout) zoomLayout.findViewById(R.id.btn_zoom_out);

				boolean enableZoomIn;
				boolean enableZoomOut;

				if (scale == MAX_SCALE)
					enableZoomIn = false;
				else
					enableZoomIn = true;

				if (scale == 1.0f)
					enableZoomOut = false;
				else
					enableZoomOut = true;

				ImageView childZoomIn = (ImageView) zoomInButton.getChildAt(0);
				if (childZoomIn != null) {
					childZoomIn.setEnabled(enableZoomIn);
					childZoomIn.setAlpha(enableZoomIn ? 1.0f : 0.3f);
				}

				ImageView childZoomOut = (ImageView) zoomOutButton.getChildAt(0);
				if (childZoomOut != null) {
					childZoomOut.setEnabled(enableZoomOut);
					childZoomOut.setAlpha(enableZoomOut ? 1.0f : 0.3f);
				}
			}
		}
	}

	/**
	 * scale is a multiplier and (x, y) is the view point to keep fixed. The method returns early
	 * when already at the limit in the requested direction. The end scale is clamped to [1,
	 * MAX_SCALE], and anything below 1.001 snaps to 1. For example, from 4 with a scale of 3, the
	 * end scale is 10 and scale becomes 2.5.
	 */
	public void setScaleWithAnimation(float scale, float x, float y) {
		mVelocityX = 0.0f;
		mVelocityY = 0.0f;
		mDTEndScale = currScale;
		mDTStartScale = mDTEndScale;
		if ((mDTEndScale == MAX_SCALE && scale > 1) || (mDTEndScale == 1 && scale < 1)) {
			return;
		}
		if (mDTEndScale * scale > MAX_SCALE) {
			scale = MAX_SCALE / mDTEndScale;
			mDTEndScale = MAX_SCALE;
		} else if (mDTEndScale * scale < 1.001) {
			scale = 1 / mDTEndScale;
			mDTEndScale = 1;
		} else {
			mDTEndScale *= scale;
		}
		
		updateEnableZoomButtons(mDTEndScale);
		mMatrix.getValues(mValues);
		mDTStartTransX = mValues[Matrix.MTRANS_X];
		mDTStartTransY = mValues[Matrix.MTRANS_Y];
		// t + (x - t) * (1 - s) keeps x in place, because x - t' = (x - t) * s. For example, t=0,
		// x=500 and s=2 give t' = -500. An axis whose content fits is centred instead.
		if (scale > 1) {
			if (origWidth * mDTEndScale < mViewWidth) {
				mDTEndTransX = mViewRect.centerX() - origWidth * mDTEndScale / 2;
			} else {
				mDTEndTransX = mDTStartTransX + (x - mDTStartTransX) * (1 - scale);
				float correctXTrans = getCorrectedTranslate(mDTEndTransX, mViewWidth, origWidth * mDTEndScale, true);
				mDTEndTransX += correctXTrans;
			}
			if (origHeight * mDTEndScale < mViewHeight) {
				mDTEndTransY = mViewRect.centerY() - origHeight * mDTEndScale / 2;
			} else {
				mDTEndTransY = mDTStartTransY + (y - mDTStartTransY) * (1 - scale);

				float correctYTrans = getCorrectedTranslate(mDTEndTransY, mViewHeight, origHeight * mDTEndScale, false);
				mDTEndTransY += correctYTrans;
			}
		} else {
			if (origWidth * mDTEndScale < mViewWidth) {
				mDTEndTransX = mViewRect.centerX() - origWidth * mDTEndScale / 2;
			} else {
				mDTEndTransX = mDTStartTransX + (x - mDTStartTransX) * (1 - scale);
				float correctXTrans = getCorrectedTranslate(mDTEndTransX, mViewWidth, origWidth * mDTEndScale, true);
				mDTEndTransX += correctXTrans;
			}
			if (origHeight * mDTEndScale < mViewHeight) {
				mDTEndTransY = mViewRect.centerY() - origHeight * mDTEndScale / 2;
			} else {
				mDTEndTransY = mDTStartTransY + (y - mDTStartTransY) * (1 - scale);

				float correctYTrans = getCorrectedTranslate(mDTEndTransY, mViewHeight, origHeight * mDTEndScale, false);
				mDTEndTransY += correctYTrans;
			}
			// When zooming out, the end position never goes past mActualImageRect's top-left
			// corner.
			if (mDTEndTransX > mActualImageRect.left) {
				mDTEndTransX = mActualImageRect.left;
			}
			if (mDTEndTransY > mActualImageRect.top) {
				mDTEndTransY = mActualImageRect.top;
			}
		}
		// update() carries out the move; here only its endpoints and start time are set.
		mDTAnimStartTime = System.currentTimeMillis();
		mIsDTAnimating = true;
		mContext.requestRender();
	}

	/**
	 * A pinch that did not grow counts as a zoom out. Starting from fitted and pinching to a raw
	 * 0.8 leaves currScale at 1 but calls onZoomOut(0.8).
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
		super.onScaleEnd(scaleGestureDetector);
		mScaleEndTime = System.currentTimeMillis();
		if(scaleRef>scaleStart) {
			Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_ZOOM_IN, "Zoom in");
		} else {
			Utils.insertEventSALog(Constants.SCREEN_MAIN, Constants.FEATURE_ZOOM_OUT, "Zoom out");
		}
		if(scaleStart==1 && scaleRef<0.9 && mScaleListener!=null) {
			mScaleListener.onZoomOut(scaleRef);
		}
		scaleRef = currScale;
		updateEnableZoomButtons(currScale);
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	/**
	 * Components of 500 px/s or less are dropped. mPreviousUpdate starts the decay clock for
	 * update().
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (System.currentTimeMillis() - mScaleEndTime > SCALE_FLING_DELAY) {
			mVelocityX = Math.abs(velocityX) > 500 ? (velocityX) : 0;
			mVelocityY = Math.abs(velocityY) > 500 ? (velocityY) : 0;
			mPreviousUpdate = System.currentTimeMillis();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * distanceX and distanceY are previous minus current position, so negating them makes the
	 * image follow the finger. An axis whose content fits in the view does not move.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (currScale > 1.0f) {
			if (mainLayout == null) {
				mainLayout = (FrameLayout) ((Activity) mContext.getAppContext()).findViewById(R.id.main_layout);
			}
			mainLayout.setPointerIcon(PointerIcon.getSystemIcon(mContext.getAppContext(),
					PointerIcon.TYPE_GRABBING));
		}
		float transX;
		float transY;
		if (origWidth * currScale <= mViewWidth) {
			transX = 0;
		} else {
			transX = -distanceX;
		}
		if (origHeight * currScale <= mViewHeight) {
			transY = 0;
		} else {
			transY = -distanceY;
		}
		mMatrix.postTranslate(transX, transY);

		correctTranslate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Detects a double tap by hand: two taps within DOUBLE_TAP_DELAY, and only outside drawing
	 * state. Clearing mTapTime keeps a third tap from counting as another double tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		long time = System.currentTimeMillis();
		if (!mIsDrawingState) {
			if (time - mTapTime < DOUBLE_TAP_DELAY) {
				isDoubleTap = true;
				onDoubleTap(e.getX(), e.getY());
				mTapTime = 0;
			} else {
				mTapTime = time;
				isDoubleTap = false;
			}
		}
		return false;
	}

	public boolean isDoubleTap() {
		return isDoubleTap;
	}

	/**
	 * While animating, the icon follows the target scale rather than the current one.
	 */
	public int getPointerIconType() {
		if (mIsDTAnimating) {
			if (mDTEndScale != 1) {
				return PointerIcon.TYPE_GRAB;
			} else {
				return PointerIcon.TYPE_ARROW;
			}
		} else {
			if (currScale != 1) {
				return PointerIcon.TYPE_GRAB;
			} else {
				return PointerIcon.TYPE_ARROW;
			}
		}
	}

	/**
	 * Toggles between zoom 5 and the fitted size. Going in, the tapped point lands at the view
	 * centre: with offsetX 100, the end translation is centerX - 500, and 100 * 5 plus that equals
	 * centerX. The result is then clamped. Going out, the image returns to mActualImageRect's
	 * top-left corner.
	 */
	public void onDoubleTap(float x, float y) {
		float offsetX = x - mActualImageRect.left;
		float offsetY = y - mActualImageRect.top;

		mMatrix.getValues(mValues);
		if (currScale > 1) {
			mDTStartScale = mValues[Matrix.MSCALE_X];
			mDTEndScale = 1;
			mDTStartTransX = mValues[Matrix.MTRANS_X];
			mDTStartTransY = mValues[Matrix.MTRANS_Y];
			mDTEndTransX = mActualImageRect.left;
			mDTEndTransY = mActualImageRect.top;
			mDTAnimStartTime = System.currentTimeMillis();
			mIsDTAnimating = true;
			mContext.requestRender();
		} else {
			mDTStartScale = 1;
			mDTEndScale = 5;
			mDTStartTransX = (mValues[Matrix.MTRANS_X]);
			mDTStartTransY = (mValues[Matrix.MTRANS_Y]);

			if (origWidth * mDTEndScale < mViewWidth) {
				mDTEndTransX = mViewRect.centerX() - origWidth * mDTEndScale / 2;
			} else {
				mDTEndTransX = -(offsetX * mDTEndScale) + mViewRect.centerX();
				float correctXTrans = getCorrectedTranslate(mDTEndTransX, mViewWidth, origWidth * mDTEndScale, true);
				mDTEndTransX += correctXTrans;

			}
			if (origHeight * mDTEndScale < mViewHeight) {
				mDTEndTransY = mViewRect.centerY() - origHeight * mDTEndScale / 2;
			} else {
				mDTEndTransY = -(offsetY * mDTEndScale) + mViewRect.centerY();

				float correctYTrans = getCorrectedTranslate(mDTEndTransY, mViewHeight, origHeight * mDTEndScale, false);
				mDTEndTransY += correctYTrans;
			}
			mDTAnimStartTime = System.currentTimeMillis();
			mIsDTAnimating = true;
			mContext.requestRender();
		}
	}

	/**
	 * Re-clamps the pan against the current view size.
	 */
	public void onOrientationChanged() {
		correctTranslate();
	}

	/**
	 * Call once per frame. A fling takes priority, and the zoom animation advances only when both
	 * velocities are zero. For example, v=2000 with a 16 ms frame leaves 1960 and pans 29.4 px.
	 * Velocities below 0.03 snap to zero.
	 */
	public void update() {
		if (mVelocityX != 0 || mVelocityY != 0) {
			mVelocityX = mVelocityX - mVelocityX * (System.currentTimeMillis() - mPreviousUpdate) * (mDec);
			mVelocityY = mVelocityY - mVelocityY * (System.currentTimeMillis() - mPreviousUpdate) * (mDec);
			if (mVelocityX != 0 || mVelocityY != 0) {
				float transX;
				float transY;
				if (origWidth * currScale <= mViewWidth) {
					transX = 0;
				} else {
					transX = mVelocityX * mVelocityFactor;
				}
				if (origHeight * currScale <= mViewHeight) {
					transY = 0;
				} else {
					transY = mVelocityY * mVelocityFactor;
				}

				mMatrix.postTranslate(transX, transY);
				correctTranslate();
				if (Math.abs(mVelocityX) < 0.03) {
					mVelocityX = 0;
				}
				if (Math.abs(mVelocityY) < 0.03) {
					mVelocityY = 0;
				}
				mPreviousUpdate = System.currentTimeMillis();
				mContext.requestRender();
			}
		} else {
			if (mIsDTAnimating) {
				// Linear interpolation. Going from scale 1 to 5, 75 ms into the animation gives 3.
				// At or past mDTAnimDuration the values snap to the end and the animation stops.
				float scale = (mDTStartScale + (mDTEndScale - mDTStartScale)
						* (System.currentTimeMillis() - mDTAnimStartTime) / mDTAnimDuration);
				float transX = (mDTStartTransX + (mDTEndTransX - mDTStartTransX)
						* (System.currentTimeMillis() - mDTAnimStartTime) / mDTAnimDuration);
				float transY = (mDTStartTransY + (mDTEndTransY - mDTStartTransY)
						* (System.currentTimeMillis() - mDTAnimStartTime) / mDTAnimDuration);

				if (System.currentTimeMillis() - mDTAnimStartTime >= mDTAnimDuration) {
					mIsDTAnimating = false;
					scale = (mDTEndScale);
					transX = (mDTEndTransX);
					transY = (mDTEndTransY);
				}
				float mScaleFactor = scale / currScale;
				currScale *= mScaleFactor;

				if (currScale > MAX_SCALE) {
					currScale = MAX_SCALE;
				} else if (currScale < 1) {
					currScale = 1f;
				}

				// The matrix is rebuilt as a pure scale plus translate and passed straight to
				// updateMatrix without correctTranslate, so it relies on the end values already
				// clamped by the method that started the animation.
				mMatrix.reset();
				mMatrix.setScale(currScale, currScale);
				mMatrix.postTranslate(transX, transY);
				updateMatrix();

				mContext.requestRender();
			}
		}
		updateEnableZoomButtons(currScale);
	}

	/**
	 * Returns the live matrix, which updateMatrix changes in place.
	 */
	public Matrix getPinchMatrix() {
		return mDrawingMatrix;
	}
	
	public Matrix getInversePinch() {
		return mInversePinch;
	}

	/**
	 * A new rect on each call: the image bounds in view coordinates.
	 */
	public RectF getMappedRect() {
		RectF rect = new RectF(mImageRect);
		mMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Drops the detectors and context, so later touch, scale or update calls cannot work.
	 */
	public void cleanUp() {
		mScaleGestureDetector = null;
		mGestureDetector = null;
		mContext = null;
	}
}
