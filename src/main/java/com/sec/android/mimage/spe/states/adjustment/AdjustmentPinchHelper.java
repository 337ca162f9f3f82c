/*
 * Handles pinch, drag, fling and double-tap gestures on an image that sits behind a crop
 * rectangle, and turns scale, rotation and translation into a 4x4 OpenGL matrix in an array the
 * caller owns. onTouch passes each event to a scale detector and a gesture detector. Their
 * callbacks change mScale, mTransX and mTransY, then call correctTranslate, which pushes the image
 * back until its rotated edges cover every crop corner. correctTranslate then calls updateMatrix,
 * which rebuilds the matrix and reports the new values to the listener. update() must be called
 * once per frame to advance fling inertia and the double-tap zoom animation. setViewDimensions,
 * then setImageDimensions, must be called before any gesture, and setCropScreenRect should be
 * called before any gesture as well.
 */
package com.sec.android.mimage.spe.states.adjustment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.util.Utils;

/**
 * Acts as the listener for both detectors it creates. All transform state is in pixels relative to
 * the image's rest position, with rotation in degrees.
 */
public class AdjustmentPinchHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener implements GestureDetector.OnGestureListener {

	/**
	 * Velocity decay per millisecond, used in update() as v -= dt * mDec * v. A 16 ms frame keeps
	 * 1 - 16 * 0.00125 = 0.98 of the speed.
	 */
	private static final float mDec = 0.00125f;
	/**
	 * Fling speed in pixels per second. Zero means no inertia is running, and update() then
	 * advances the double-tap animation instead.
	 */
	private float mVelocityX = 0.0f;
	private float mVelocityY = 0.0f;
	/**
	 * Time of the last inertia step. update() uses it to get the elapsed dt for the decay.
	 */
	private long mPreviousUpdate;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private OnScaleListener mScaleListener;
	/**
	 * Caller-owned array, stored by reference. updateMatrix overwrites it in place, so the caller
	 * sees each change without a copy.
	 */
	private float[] mPinchMatrix;
	/**
	 * Caller-owned image corner array. It is only read here, through Utils.isInside, in
	 * correctTranslate and onDoubleTap.
	 */
	private float[] mImageVertices;

	/**
	 * Current zoom. Gestures clamp it to MAX_SCALE at the top and to mRotationScale (or mMinScale
	 * in updateScale and update) at the bottom.
	 */
	private float mScale = 1.000000f;
	/**
	 * Turns velocity into a per-update shift with no dt factor. A speed of 1000 px/s moves the
	 * image 15 px on each update() call.
	 */
	private float mVelocityFactor = 0.015000001f;
	private GLContext mContext;
	private int mScreenWidth;
	private int mScreenHeight;
	private long mScaleTime;
	/**
	 * Reading the static constant before its declaration is legal because it is a compile-time
	 * constant. A fling that starts within 100 ms of a pinch ending is ignored.
	 */
	private long SCALE_FLING_DELAY = SCALE_SCROLL_DELAY;
	/**
	 * Unscaled, unrotated rectangle of the image on screen. Scaling and rotation pivot on its
	 * center. It stays null until setImageDimensions runs.
	 */
	private RectF mImageRect;
	/**
	 * Rotation in degrees. Its sign picks which image edge is tested against which crop corner in
	 * correctTranslate.
	 */
	private float mRotation = 0.000000f;
	private float mTransX = 0.000000f;
	private float mTransY = 0.000000f;
	/**
	 * Visible view rectangle. The double-tap and zoom animations clamp their target translation
	 * against it.
	 */
	private RectF mViewRect;
	private float mMinScale = 1.000000f;
	/**
	 * Smallest zoom at which the rotated screen box fits inside the image. It is set in
	 * updateRotate.
	 */
	private float mFreeScrollScale = 1.000000f;
	/**
	 * Width and height of the image's bounding box after rotation at scale 1. They are used to
	 * limit the translation range when zoomed.
	 */
	private float mRotatedWidth;
	private float mRotatedHeight;
	private float mPrevX = 0.000000f;
	private float mPrevY = 0.000000f;
	/**
	 * Time of the previous single tap-up. It is 0 after a double tap, so a third quick tap starts
	 * a new pair.
	 */
	private long mTapTime;
	/**
	 * The caller's crop rectangle in screen pixels, kept by reference. Every bound check uses its
	 * center and corners.
	 */
	private RectF mCropRect = new RectF();
	/**
	 * Zoom at which the rotated image still spans the image's shorter side. It is 1 at 0°. It
	 * serves as the zoom-out floor and the double-tap "fit" target.
	 */
	private float mRotationScale = 1.000000f;
	private long mScaleEndTime;
	//double tap animation
	private float VELOCITY_PRODUCT = 1.0f;
	/**
	 * The double-tap and animated zoom run linearly over this many milliseconds.
	 */
	private static final long mDTAnimDuration = 150;
	/**
	 * Start time, scales and translations of the running zoom animation. update() interpolates
	 * between the start and end values while mIsDTAnimating is true.
	 */
	private long mDTAnimStartTime;
	private float mDTStartScale;
	private float mDTEndScale;
	private float mDTEndTransX;
	private float mDTEndTransY;
	private float mDTStartTransX;
	private float mDTStartTransY;
	private boolean mIsDTAnimating = false;
	
	private static final int SCALE_SCROLL_DELAY = 100;

	// true when the edge (x2,y2)-(x3,y3) lies at or beyond the point (x1,y1) seen from (x0,y0)
	public static boolean isInside(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		// Finds point P where the ray from (x0,y0) through (x1,y1) meets the edge. The result is
		// true when P is at least as far from the origin as the corner, and farther from the
		// origin than from the corner. The second test rejects a P that lies behind the origin.
		// Example: origin (0,0), corner (1,0), P at (2,0) gives 2 ≥ 1 and 2 ≥ 1, so true. P at
		// (0.5,0) gives false. P at (-2,0) fails because it is 3 from the corner.
		float[] point_intersection = Utils.getPointOfIntersection(x0, y0, x1, y1, x2, y2, x3, y3);
		return Math.sqrt((point_intersection[0]-x0)*(point_intersection[0]-x0) + (point_intersection[1]-y0)*(point_intersection[1]-y0)) >= Math.sqrt((x1-x0)*(x1-x0) + (y1-y0)*(y1-y0))
				&& Math.sqrt((point_intersection[0]-x0)*(point_intersection[0]-x0) + (point_intersection[1]-y0)*(point_intersection[1]-y0)) >= Math.sqrt((point_intersection[0]-x1)*(point_intersection[0]-x1) + (point_intersection[1]-y1)*(point_intersection[1]-y1));
	}

	/**
	 * Callback for the host. onUpdate receives the values that updateMatrix just baked into the
	 * matrix.
	 */
	public interface OnScaleListener {
		public void onUpdate(float aScale, float aRotate, float aTransx, float aTransy);
		public void onTranslationReset();
	}

	public AdjustmentPinchHelper(GLContext aContext, float[] aPinchMatrix, OnScaleListener aScaleListener, float[] imageVertices) {
		// Both detectors report back to this object, so onScale, onScroll, onFling and
		// onSingleTapUp all come from events passed to onTouch.
		mScaleGestureDetector = new ScaleGestureDetector(aContext.getContext(), this);
		mGestureDetector = new GestureDetector(aContext.getContext(), this);
		mPinchMatrix = aPinchMatrix;
		mContext = aContext;
		mScaleListener = aScaleListener;
		mImageVertices = imageVertices;
	}

	/**
	 * Screen sizes must be nonzero before setImageDimensions runs, because reset reaches
	 * updateMatrix, which divides by them.
	 */
	public void setViewDimensions(int aSurfaceWidth, int aSurfaceHeight, Rect aRect) {
		mScreenWidth = aSurfaceWidth;
		mScreenHeight = aSurfaceHeight;
		mViewRect = new RectF(aRect);
	}

	/**
	 * Sets the image rest rectangle and clears all transforms. The rotated size starts as the
	 * width and height truncated to whole pixels, and updateRotate replaces it with exact values.
	 */
	public void setImageDimensions(RectF aRect) {

		int tempWidth = (int) aRect.width();
		int tempHeight = (int) aRect.height();

		mRotatedWidth = tempWidth;
		mRotatedHeight = tempHeight;

		mImageRect = new RectF(aRect);
		reset();
	}

	/**
	 * A zero-width or zero-height image returns at once and leaves every value unchanged.
	 * mImageRect must be set first, or this dereference fails.
	 */
	public void reset() {
		if (mImageRect.width() == 0 || mImageRect.height() == 0) {
			return;
		}
		mTransX = 0.000000f;
		mTransY = 0.000000f;
		mScale = 1.000000f;
		mRotation = 0.000000f;
		mIsDTAnimating = false;
		mVelocityX = 0;
		mVelocityY = 0;

		// At 0° the rotated box equals the image, so updateRotate sets mRotationScale to 1. It
		// then sets mScale to either the current 1 or that same 1. After the reset the zoom is
		// exactly 1.
		setRotate(0);
		// Clamps the zero translation against the crop rectangle, then rebuilds the matrix and
		// notifies the listener.
		correctTranslate(false);
	}

	/**
	 * Works in GL units where the shorter screen side spans -1..1 and the longer side is stretched
	 * by the aspect ratio. Example for a 2000x1000 landscape screen with the image centered at
	 * (1000,500): ratio is 2 and tempX = tempY = 0. A translation of (100,100) px becomes
	 * (0.2,-0.2). Y is negated because screen y grows downward and GL y grows upward.
	 */
	private synchronized void updateMatrix() {
		long temp = SystemClock.currentThreadTimeMillis();
		Matrix.setIdentityM(mPinchMatrix, 0);

		float transX = mTransX;
		float transY = mTransY;
		float tempX = 0;
		float tempY = 0;
		float temp2X = 0;
		float temp2Y = 0;
		if (mImageRect != null) {
			// first : need to translate to center of screen in order to avoid
			// rotation artifacts
			if (mScreenWidth > mScreenHeight) {
				float ratio = (float) mScreenWidth / (float) mScreenHeight;
				tempX = ratio * ((mImageRect.centerX() * 2 / mScreenWidth) - 1.0f);
				tempY = 1.0f - (mImageRect.centerY() * 2 / mScreenHeight);
				temp2X = ratio * 2.0f * transX / mScreenWidth;
				temp2Y = -transY * 2.0f / mScreenHeight;

			} else {
				float ratio = (float) mScreenHeight / (float) mScreenWidth;
				tempX = (mImageRect.centerX() * 2 / mScreenWidth) - 1.0f;
				tempY = ratio * (1.0f - (mImageRect.centerY() * 2 / mScreenHeight));
				temp2X = transX * 2.0f / mScreenWidth;
				temp2Y = -ratio * transY * 2.0f / mScreenHeight;
			}
			// Translates first, then scales, rotates, and finally moves back by the image center.
			// This makes scale and rotation pivot on the image center rather than on the screen
			// origin.
			Matrix.translateM(mPinchMatrix, 0, (temp2X + tempX), (temp2Y + tempY), 0.0f);

			Matrix.scaleM(mPinchMatrix, 0, mScale, mScale, 1.0f);
			// apply rotate matrix to current matrix
			Matrix.rotateM(mPinchMatrix, 0, mRotation, 0, 0, 1);

			Matrix.translateM(mPinchMatrix, 0, -tempX, -tempY, 0.0f);
			// back translate after apply transformation matrix
		}

		Utils.log("updateMatrix: " + (SystemClock.currentThreadTimeMillis() - temp) +" millis");

		// update ui aspect
		if (mScaleListener != null) {
			// Reports the translation read at entry. Other synchronized calls on this object
			// cannot interleave with the matrix write.
			mScaleListener.onUpdate(mScale, mRotation, transX, transY);
		}
	}

	public void onTouch(MotionEvent aMotionEvent) {
		// Both detectors must see every event, including ACTION_DOWN, so they can track the
		// gesture from its start.
		mScaleGestureDetector.onTouchEvent(aMotionEvent);
		mGestureDetector.onTouchEvent(aMotionEvent);

		// Only the unmasked action codes match. Multi-finger down and up events fall through every
		// case.
		switch (aMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears any inertia, so putting a finger down stops a fling at once.
			mVelocityX = 0.0f;
			mVelocityY = 0.0f;
			mPrevX = aMotionEvent.getX();
			mPrevY = aMotionEvent.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mPrevX = aMotionEvent.getX();
			mPrevY = aMotionEvent.getY();
			break;
		}
	}
	
	public void correctTranslate(boolean isScrolling) {		 
		boolean isScreenInsideLT = Utils.isInside(mImageVertices, null, 0, 0);
		boolean isScreenInsideRT = Utils.isInside(mImageVertices, null, mScreenWidth, 0);
		boolean isScreenInsideLB = Utils.isInside(mImageVertices, null, 0, mScreenHeight);
		boolean isScreenInsideRB = Utils.isInside(mImageVertices, null, mScreenWidth, mScreenHeight);
		
		if (mScale > mFreeScrollScale && isScreenInsideLT && isScreenInsideRT && isScreenInsideLB && isScreenInsideRB) {
			// free scroll is not applied; the crop bounds are always enforced
		}
		
		// Entry values used as a fallback when a rotated correction produces NaN. Falling back
		// restores the whole translation, not just the current step.
		float tempTranX = mTransX;
		float tempTranY = mTransY; 
		
		// With no image rectangle there is nothing to bound, and only the matrix is rebuilt.
		if (mImageRect == null) {
			updateMatrix();
			return;
		}
		
		android.graphics.Matrix mat = new android.graphics.Matrix();
		int k=0;
		// Runs at most nine passes, for k from 1 to 9. Each pass maps the image corners with the
		// same rotate, scale, translate order as rendering, then tests every crop corner. One
		// shift can push another edge out of place, so passes repeat until one finds no violation.
		while (++k < 10) { //Protection of infinite loop
			mat.reset();
			mat.setTranslate(-mImageRect.centerX(), -mImageRect.centerY());
			mat.postRotate(-mRotation);
			mat.postScale(mScale, mScale);
			mat.postTranslate(mImageRect.centerX(), mImageRect.centerY());
			mat.postTranslate(mTransX, mTransY);
			// Corner order is top-left, top-right, bottom-right, bottom-left, in pairs 0-1, 2-3,
			// 4-5 and 6-7.
			float[] img_points = {mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.top, mImageRect.right, mImageRect.bottom, mImageRect.left, mImageRect.bottom};
			mat.mapPoints(img_points);
			// For zero or positive rotation, the crop corners top-left, top-right, bottom-right
			// and bottom-left are checked against the image's top, right, bottom and left edges,
			// in that order.
			if (mRotation >= 0) {
				boolean error = false;
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3])) {
					error = true;
					if (mRotation == 0) {
						// With no rotation the edge is horizontal, so the overshoot moves the
						// image directly. Example: image top at 120 with crop top at 100 gives
						// mTransY -= 20.
						mTransY -= (img_points[1] - mCropRect.top);
					}
					else {
						// p1 and p2 are where the crop's left and top side lines cross the image's
						// top edge. Their distance times sin(rotation) is the vertical push.
						// Example: a distance of 40 at 30° moves the image up by 20.
						float[] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[2], img_points[3]);
						float[] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3]);
						mTransY += -Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])) * Math.sin(2*Math.PI*mRotation/360);
						if (Float.isNaN(mTransY)) {
							mTransY = tempTranY;
						}
					}
					// Hitting a bound stops inertia, so a fling ends at the crop edge instead of
					// pushing against it on each frame.
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[2], img_points[3], img_points[4], img_points[5])) {
					error = true;
					if (mRotation == 0) {
						mTransX += mCropRect.right - img_points[2];
					}
					else {
						float[] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[2], img_points[3], img_points[4], img_points[5]);
						float[] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
						mTransX += Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1]))*Math.sin(2*Math.PI*mRotation/360);
						
						if (Float.isNaN(mTransX)) {
							mTransX = tempTranX;
						}
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7])) {
					error = true;
					if (mRotation == 0) {
						mTransY += mCropRect.bottom - img_points[5];
					}
					else {
						float [] p1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
						float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
						mTransY += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
						if (Float.isNaN(mTransY)) {
							mTransY = tempTranY;
						}
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7])) {
					error = true;
					if (mRotation == 0) {
						mTransX -= img_points[0] - mCropRect.left;
					}
					else {
						float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
						float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
						mTransX -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
						if (Float.isNaN(mTransX)) {
							mTransX = tempTranX;
						}
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				// No corner was out of bounds on this pass, so the translation is final.
				if (!error)
					break;
			}
			else {
				// For negative rotation the pairing turns by one edge: top-left with the left
				// edge, top-right with the top, bottom-right with the right, and bottom-left with
				// the bottom. Sines of -mRotation keep the shifts positive in magnitude.
				boolean error = false;
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0], img_points[1], img_points[6], img_points[7])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[6], img_points[7]);
					mTransX += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
					if (Float.isNaN(mTransX)) {
						mTransX = tempTranX;
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[0], img_points[1], img_points[2], img_points[3]);
					mTransY -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(-mRotation)/360);
					if (Float.isNaN(mTransY)) {
						mTransY = tempTranY;
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
					mTransX -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(mRotation)/360);
					if (Float.isNaN(mTransX)) {
						mTransX = tempTranX;
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
					mTransY += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(-mRotation)/360);
					if (Float.isNaN(mTransY)) {
						mTransY = tempTranY;
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!error)
					break;
			}
		}
		
		updateMatrix();
	}
	
	/**
	 * Runs the same corner test as correctTranslate, but on the animation target mDTEndScale,
	 * mDTEndTransX and mDTEndTransY. It leaves the live transform and the matrix unchanged, so
	 * update() can animate straight to a valid end state.
	 */
	public void correctTranslateForAnimation() {		
		if (mImageRect==null) {
			return;
		}
		
		android.graphics.Matrix mat = new android.graphics.Matrix();
		int k=0;
		while (++k < 10) { //Protection of infinite loop
			mat.reset();
			mat.setTranslate(-mImageRect.centerX(), -mImageRect.centerY());
			mat.postRotate(-mRotation);
			mat.postScale(mDTEndScale, mDTEndScale);
			mat.postTranslate(mImageRect.centerX(), mImageRect.centerY());
			mat.postTranslate(mDTEndTransX, mDTEndTransY);
			float[] img_points = {mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.top, mImageRect.right, mImageRect.bottom, mImageRect.left, mImageRect.bottom};
			mat.mapPoints(img_points);
			if (mRotation >= 0) {
				boolean error = false;
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3])) {
					error = true;
					if (mRotation == 0) {
						mDTEndTransY -= (img_points[1] - mCropRect.top);
					}
					else {
						float[] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[2], img_points[3]);
						float[] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3]);
						mDTEndTransY += -Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1])) * Math.sin(2*Math.PI*mRotation/360);
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[2], img_points[3], img_points[4], img_points[5])) {
					error = true;
					if (mRotation == 0) {
						mDTEndTransX += mCropRect.right - img_points[2];
					}
					else {
						float[] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[2], img_points[3], img_points[4], img_points[5]);
						float[] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
						mDTEndTransX += Math.sqrt((p1[0]-p2[0])*(p1[0]-p2[0])+(p1[1]-p2[1])*(p1[1]-p2[1]))*Math.sin(2*Math.PI*mRotation/360);
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7])) {
					error = true;
					if (mRotation == 0) {
						mDTEndTransY += mCropRect.bottom - img_points[5];
					}
					else {
						float [] p1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
						float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
						mDTEndTransY += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7])) {
					error = true;
					if (mRotation == 0) {
						mDTEndTransX -= img_points[0] - mCropRect.left;
					}
					else {
						float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
						float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
						mDTEndTransX -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
					}
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!error)
					break;
			}
			else {
				boolean error = false;
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0], img_points[1], img_points[6], img_points[7])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[6], img_points[7]);
					mDTEndTransX += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*mRotation/360);
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top, img_points[0], img_points[1], img_points[2], img_points[3]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[0], img_points[1], img_points[2], img_points[3]);
					mDTEndTransY -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(-mRotation)/360);
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom, img_points[2], img_points[3], img_points[4], img_points[5]);
					mDTEndTransX -= Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(mRotation)/360);
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7])) {
					error = true;
					float [] p1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
					float [] p2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);
					mDTEndTransY += Math.sqrt((p1[0] - p2[0])*(p1[0] - p2[0]) + (p1[1] - p2[1])*(p1[1] - p2[1]))*Math.sin(2*Math.PI*(-mRotation)/360);
					mVelocityY = 0;
					mVelocityX = 0;
				}
				if (!error)
					break;
			}
		}
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true accepts the pinch, so the detector goes on to deliver onScale calls.
		return true;
	}

	/**
	 * Upper zoom bound. Pinch, setZoom, animation and updateScale all clamp to it.
	 */
	public static final float MAX_SCALE = 10.0f;

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// A value of -1 means no override. Any real override is a positive ratio.
		float scaleFactorFix = -1;
		// Only when the crop is below the minimum crop size: the image must stay at least as wide
		// and tall as the crop's rotated bounding box plus 5 px. Example at 0° with a 100x50 crop:
		// the floor is 105x55. A 200 px image at scale 1 pinched by 0.4 would be 80 px wide, so
		// the factor becomes 105/200 = 0.525.
		if (mCropRect.width() < Adjustment.mMinCropWidth || mCropRect.height() < Adjustment.mMinCropHeight) 
		{
			double aROfSide1 = mRotation * Math.PI / 180;
			int width1 = (int) (Math.abs((mCropRect.width()) * Math.cos(aROfSide1)) + Math.abs(mCropRect.height() * Math.sin(aROfSide1)));
			width1 += 5;
			int height1 = (int) (Math.abs((mCropRect.width()) * Math.sin(aROfSide1)) + Math.abs(mCropRect.height() * Math.cos(aROfSide1)));
			height1 += 5;
			if(detector.getScaleFactor() < 1 ) {
				if (mImageRect.width() * mScale * detector.getScaleFactor() < width1  || mImageRect.height() * mScale * detector.getScaleFactor() < height1) {
					if(mImageRect.width() * mScale * detector.getScaleFactor() < width1 ) {
						scaleFactorFix = width1 / (mImageRect.width() * mScale );
					} else {
						scaleFactorFix = height1 / (mImageRect.height() * mScale );
					}
				}
			}
		}
		mVelocityX = 0;
		mVelocityY = 0;
		float scaleFactor = scaleFactorFix == -1 ? detector.getScaleFactor() : scaleFactorFix;
		mScaleTime = System.currentTimeMillis();
		float tempScale = mScale;
		mScale *= scaleFactor;
		// Whichever bound applies, scaleFactor is reset to the ratio actually applied, so the
		// translation math below matches the clamped zoom.
		if (mScale > MAX_SCALE) {
			scaleFactor = MAX_SCALE / tempScale;
			mScale = MAX_SCALE;
		}
		else
			if (mScale < mRotationScale) {
				mScale = mRotationScale;
				scaleFactor = mRotationScale/tempScale;
			}
		// The rotate and scale steps carry no translation, so MTRANS ends up as s*(t - p) + p,
		// with p being the focus offset from the crop center. Example: t = 0, focus 50 px right of
		// center, s = 2 gives t = -50. The point under the fingers stays put.
		android.graphics.Matrix mat = new android.graphics.Matrix();
		mat.reset();
		mat.postRotate(-mRotation);
		mat.postScale(tempScale, tempScale);
		mat.postTranslate(mTransX, mTransY);
		mat.postScale(scaleFactor, scaleFactor, detector.getFocusX() - mCropRect.centerX(), detector.getFocusY() - mCropRect.centerY());
		float[] mValues = new float[9];
		mat.getValues(mValues);
		mTransX = mValues[android.graphics.Matrix.MTRANS_X];
		mTransY = mValues[android.graphics.Matrix.MTRANS_Y];
		
		// Rebinds the new translation to the crop and rebuilds the matrix.
		correctTranslate(false);
		
		return true;
	}

	/**
	 * Applies the same minimum-crop floor and scale clamps as onScale. The translation is kept
	 * rather than zoomed about a focus point, and correctTranslate then clamps it.
	 */
	public void setZoom(float scaleFactor) {
		float scaleFactorFix = -1;
		if (mCropRect.width() < Adjustment.mMinCropWidth || mCropRect.height() < Adjustment.mMinCropHeight) 
		{
			double aROfSide1 = mRotation * Math.PI / 180;
			int width1 = (int) (Math.abs((mCropRect.width()) * Math.cos(aROfSide1)) + Math.abs(mCropRect.height() * Math.sin(aROfSide1)));
			width1 += 5;
			int height1 = (int) (Math.abs((mCropRect.width()) * Math.sin(aROfSide1)) + Math.abs(mCropRect.height() * Math.cos(aROfSide1)));
			height1 += 5;
			if(scaleFactor < 1 ) {
				if (mImageRect.width() * mScale * scaleFactor < width1  || mImageRect.height() * mScale * scaleFactor < height1) {
					if(mImageRect.width() * mScale * scaleFactor < width1 ) {
						scaleFactorFix = width1 / (mImageRect.width() * mScale );
					} else {
						scaleFactorFix = height1 / (mImageRect.height() * mScale );
					}
				}
			}
		}
		mVelocityX = 0;
		mVelocityY = 0;
		scaleFactor = scaleFactorFix == -1 ? scaleFactor : scaleFactorFix;
		mScaleTime = System.currentTimeMillis();
		mScale *= scaleFactor;
		if (mScale > MAX_SCALE) {
			mScale = MAX_SCALE;
		}
		else
			if (mScale < mRotationScale) {
				mScale = mRotationScale;
			}
		correctTranslate(false);
		
		mContext.requestRender();
	}

	/**
	 * Sets up an animated zoom by the given factor rather than jumping. Nothing starts when the
	 * zoom is at MAX_SCALE with a zoom-in request, or at exactly 1 with a zoom-out request.
	 */
	public void setZoomWithAnimation(float scale) {
		
		mVelocityX = 0;
		mVelocityY = 0;
		
		mDTEndScale = mScale;
		mDTStartScale = mDTEndScale;
		
		if (!(mDTEndScale == MAX_SCALE && scale > 1) && !(mDTEndScale == 1 && scale < 1)) {
			
			// Clamps the target zoom and rewrites scale as the ratio actually reached, so the
			// scaled translation below matches the clamped end.
			if (mDTEndScale*scale > MAX_SCALE) {
				scale = MAX_SCALE/mDTEndScale;
				mDTEndScale = MAX_SCALE;
			}
			else if (mDTEndScale*scale < mRotationScale) {
				scale = mRotationScale/mDTEndScale;
				mDTEndScale = mRotationScale;
			}
			else {
				mDTEndScale *= scale;
			}
			
			mDTStartTransX = mTransX;
			mDTStartTransY = mTransY;
			
			if (scale > 1) {
				// Scaling the translation by the zoom ratio keeps the content at the view center
				// in place. Example: translation 40 zoomed by 2 targets 80.
				mDTEndTransX = mDTStartTransX * scale;
				mDTEndTransY = mDTStartTransY * scale;
				float transX = mDTEndTransX;
				float transY = mDTEndTransY;
						
				float resTransX = 0;
				float resTransY = 0;
				//check translation
				if (mDTEndScale * mRotatedWidth < mViewRect.width()) {
					mTransX = 0;
				} else {
					// maxX is half the overflow of the scaled rotated width beyond the image
					// width, minus the image left. minX lets the far edge reach the view's right
					// side. A clamp result of exactly 0 counts as no clamp, because resTrans stays
					// at 0.
					float maxX = (mDTEndScale * mRotatedWidth - mImageRect.width()) / 2.0f - mImageRect.left;
					float minX = mViewRect.width() - mDTEndScale * mRotatedWidth + maxX;
					if (transX < minX) {
						resTransX = minX;
					}
					else if (transX > maxX) {
						resTransX = maxX;
					}
				}
				
				if (mDTEndScale * mRotatedHeight < (mViewRect.bottom - mImageRect.centerY()) * 2) {
					mTransY = 0;
				} else {
					float maxY = (mDTEndScale * mRotatedHeight - mImageRect.height()) / 2.0f - mImageRect.top;
					float minY = mViewRect.height() - mDTEndScale * mRotatedHeight + maxY;
					if (transY < minY) {
						resTransY = minY;
					}
					else if (transY > maxY) {
						resTransY = maxY;
					}
				}
				if (resTransX != 0) {
					mDTEndTransX = resTransX;
				}
				if (resTransY != 0) {
					mDTEndTransY = resTransY;
				}
				
				float[] imageVertices = new float[8];
				// For positive rotation, the corners at the target transform are recomputed, and
				// each view corner that falls outside is pushed back by the offsets from
				// getCorrectedTranslate. The sign per corner moves the image toward that corner.
				Utils.updateVertices(imageVertices, mViewRect, mDTEndScale, mRotation, mDTEndTransX, mDTEndTransY);
				if (mRotation > 0) {
					boolean isScreenInsideLB = Utils.isInside(imageVertices, null, mViewRect.left, mViewRect.bottom);
					boolean isScreenInsideRB = Utils.isInside(imageVertices, null, mViewRect.right, mViewRect.bottom);
					boolean isScreenInsideLT = Utils.isInside(imageVertices, null, mViewRect.left, mViewRect.top);
					boolean isScreenInsideRT = Utils.isInside(imageVertices, null, mViewRect.right, mViewRect.top);
					
					if (!isScreenInsideLB) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.left, mViewRect.bottom, imageVertices[0], imageVertices[1], imageVertices[4], imageVertices[5]);
						mDTEndTransX -= tmpRes[0];
						mDTEndTransY += tmpRes[1];
					}
					if (!isScreenInsideLT) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.left, mViewRect.top, imageVertices[0], imageVertices[1], imageVertices[2], imageVertices[3]);
						mDTEndTransX -= tmpRes[0];
						mDTEndTransY -= tmpRes[1];
					}
					if (!isScreenInsideRT) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.right, mViewRect.top, imageVertices[2], imageVertices[3], imageVertices[6], imageVertices[7]);
						mDTEndTransX += tmpRes[0];
						mDTEndTransY -= tmpRes[1];
					}
					if (!isScreenInsideRB) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.right, mViewRect.bottom, imageVertices[4], imageVertices[5], imageVertices[6], imageVertices[7]);
						mDTEndTransX += tmpRes[0];
						mDTEndTransY += tmpRes[1];
					}
				}
				
			} else {
				mDTEndTransY = mDTStartTransY * scale;
				mDTEndTransX = mDTStartTransX * scale;
				float transX = mDTEndTransX;
				float transY = mDTEndTransY;
						
				float resTransX = 0;
				float resTransY = 0;
				//check translation
				if (equalFloats(mDTEndScale, mRotationScale)) {
					mDTEndTransX = 0;
				} else {
					// When zooming out, the range is symmetric: ±(scaled rotated width - image
					// width)/2. At the fit zoom, mRotationScale, the target translation is forced
					// to 0.
					float maxX = (mDTEndScale * mRotatedWidth - mImageRect.width()) / 2.0f;
					float minX = -maxX;
					if (transX < minX) {
						resTransX = minX;
					}
					else if (transX > maxX) {
						resTransX = maxX;
					}
				}
				
				if (equalFloats(mDTEndScale, mRotationScale)) {
					mDTEndTransY = 0;
				} else {
					float maxY = (mDTEndScale * mRotatedHeight - mImageRect.height()) / 2.0f;
					float minY = -maxY;
					if (transY < minY) {
						resTransY = minY;
					}
					else if (transY > maxY) {
						resTransY = maxY;
					}
				}
				if (resTransX != 0) {
					mDTEndTransX = resTransX;
				}
				if (resTransY != 0) {
					mDTEndTransY = resTransY;
				}
				
				// Rotated targets get the full crop-corner correction on the end values, since
				// rotated edges make the symmetric range above inexact.
				if (mRotation > 0) {
					correctTranslateForAnimation();
				}

			}
			
			// update() takes over from here and interpolates on each frame while mIsDTAnimating is
			// true.
			mDTAnimStartTime = System.currentTimeMillis();
			mIsDTAnimating = true;
			
			mContext.requestRender();
		}
	}

	/**
	 * Sets the translation with no bound check and no matrix rebuild. The new values show only
	 * after a later updateMatrix.
	 */
	public void updateTranslation(float translateX, float translateY) {
		mTransX = translateX;
		mTransY = translateY;
	}

	/**
	 * Rebuilds the matrix with the given translation as is. It is not clamped to the crop.
	 */
	public void setTranslation(float translateX, float translateY) {
		updateTranslation(translateX, translateY);
		updateMatrix();
	}

	/**
	 * The final setTranslation overwrites whatever correctTranslate computed. The result is the
	 * caller's translation over the new rotation and scale, and the matrix is rebuilt twice.
	 */
	public void updatePinchMatrix(float rotateAngle, float scale, float translateX, float translateY) {
		updateRotate(rotateAngle);
		updateScale(scale);
		this.correctTranslate(false);
		setTranslation(translateX, translateY);
	}

	/**
	 * In effect this sets mScale to the given scale, clamped to mMinScale..MAX_SCALE. The factor
	 * form multiplies back to the target, apart from float rounding.
	 */
	public void updateScale(float scale) {
		float temp = mScale;
		float ddd = scale;
		float scaleFactor = ddd / temp;
		mScale *= scaleFactor;
		if (mScale > MAX_SCALE)
			mScale = MAX_SCALE;
		else
			if (mScale < mMinScale)
				mScale = mMinScale;
	}

	public void setScale(float scale) {
		updateScale(scale);
		this.correctTranslate(false);
	}

	/**
	 * Only in desktop mode. Zoom-in is disabled at exactly MAX_SCALE and zoom-out at exactly 1.0,
	 * and disabled icons are dimmed to 0.3 alpha. The changes are posted to each button, so this
	 * can be called from the per-frame update(). The context must be an Activity for the cast to
	 * succeed.
	 */
	public void updateEnableZoomButtons(final float scale) {
		if (Utils.isDesktopMode(mContext.getContext())) {
			LinearLayout aLayout = (LinearLayout) (((Activity) mContext.getContext()).findViewById(R.id.zoom_layout));
			if (aLayout != null) {
				final LinearLayout zoomInButton = (LinearLayout) aLayout.findViewById(R.id.btn_zoom_in);
				final LinearLayout zoomOutButton = (LinearLayout) aLayout.findViewById(R.id.btn_zoom_out);
				final boolean enableZoomIn = scale != MAX_SCALE;
				final boolean enableZoomOut = scale != 1.0f;
				final ImageView childZoomIn = (ImageView) zoomInButton.getChildAt(0);
				if (childZoomIn != null) {
					zoomInButton.post(new Runnable() {
						@Override
						public void run() {
							zoomInButton.setEnabled(enableZoomIn);
							childZoomIn.setAlpha(enableZoomIn ? 1.0f : 0.3f);
						}
					});
				}
				final ImageView childZoomOut = (ImageView) zoomOutButton.getChildAt(0);
				if (childZoomOut != null) {
					zoomOutButton.post(new Runnable() {
						@Override
						public void run() {
							zoomOutButton.setEnabled(enableZoomOut);
							childZoomOut.setAlpha(enableZoomOut ? 1.0f : 0.3f);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Shows a grab hand when the image is zoomed past the fit scale, or when animating toward a
	 * zoom above 1. Otherwise it shows an arrow.
	 */
	public int getPointerIconType() {
		int type = PointerIcon.TYPE_ARROW;
		if (mIsDTAnimating) {
			if (mDTEndScale != 1) {
				if (mDTEndScale > 1) {
					type = PointerIcon.TYPE_GRAB;
				}
			}
		} else {
			if (!equalFloats(mScale, mRotationScale)) {
				if (mScale > mRotationScale) {
					type = PointerIcon.TYPE_GRAB;
				}
			}
		}
		return type;
	}
	
	/**
	 * The target view depends on orientation, since portrait and landscape use different button
	 * layouts.
	 */
	public void setMouseIcon(int type) {

		View scrollView;
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			scrollView = ((Activity) mContext.getContext()).findViewById(R.id.main_button_layout);
		  else
			scrollView = ((Activity) mContext.getContext()).findViewById(R.id.main_button_layout_land);
		scrollView.setPointerIcon(PointerIcon.getSystemIcon(mContext.getContext(), type));
		
	}

	public void updateRotate(float angle) {
		mRotation = angle;
		float temp = mRotationScale;
		double aROfSide1 = mRotation * Math.PI / 180;
		// Bounding box of the image rotated by the angle: w|cos| + h|sin| by w|sin| + h|cos|.
		// Example: 400x300 at 90° gives 300x400.
		float width = (float) (Math.abs((mImageRect.width()) * Math.cos(aROfSide1))
				+ Math.abs(mImageRect.height() * Math.sin(aROfSide1)));
		float height = (float) (Math.abs(mImageRect.width() * Math.sin(aROfSide1))
				+ Math.abs((mImageRect.height()) * Math.cos(aROfSide1)));

		mRotatedWidth = width;
		mRotatedHeight = height;

		float temp2;
		// The shorter side decides the fit. For the 400x300 image at 90°, mRotationScale becomes
		// 400/300 ≈ 1.33.
		if (mImageRect.width() < mImageRect.height()) {
			
			temp2 =  width / mImageRect.width() ;
		} else {
			temp2 = height / mImageRect.height() ;
		}
		mRotationScale = temp2;
		// Keeps the user's zoom only if it differs from both the old and new fit scale, and the
		// image or crop is large enough on each axis or the zoom exceeds the new fit. Otherwise it
		// snaps to the new fit.
		mScale = ((mScale != temp) &&
				(temp2 != mScale) &&
				((mImageRect.width() >= Adjustment.mMinCropWidth || mCropRect.width() >= Adjustment.mMinCropWidth || mScale > temp2) && 
				(mImageRect.height() >= Adjustment.mMinCropHeight || mCropRect.height() >= Adjustment.mMinCropHeight || mScale > temp2)))  
							? mScale : temp2;

		mVelocityX = 0;
	    mVelocityY = 0;
	    
	    // Same bounding box applied to the screen, truncated to whole pixels.
	    width = (int) (Math.abs((mScreenWidth) * Math.cos(aROfSide1))
				+ Math.abs(mScreenHeight * Math.sin(aROfSide1)));
	    	
	    height = (int) (Math.abs((mScreenWidth) * Math.sin(aROfSide1))
							+ Math.abs(mScreenHeight * Math.cos(aROfSide1)));
		// Example: a 1000x2000 screen at 0° over a 500x500 image gives max(1000/500, 2000/500) =
		// 4.
		mFreeScrollScale = Math.max((width) / mImageRect.width(), height / mImageRect.height());
		
	}

	public void setRotate(float angle) {

		// Rotating changes the fit scale and the edge geometry, so the translation must be clamped
		// again.
		updateRotate(angle);
		this.correctTranslate(false);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
		// Marks the pinch end, so onFling can ignore the fling that often follows lifting two
		// fingers.
		this.mScaleEndTime = System.currentTimeMillis();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning false here does not stop this detector from later calling onScroll, onFling or
		// onSingleTapUp.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent aMotionEvent1, MotionEvent aMotionEvent2,
			float aVelocityX, float aVelocityY) {
		// Flings within SCALE_FLING_DELAY (100 ms) of a pinch ending are dropped.
		if (System.currentTimeMillis() - mScaleEndTime > SCALE_FLING_DELAY) {

			// Each axis below 500 px/s is zeroed, so slow releases do not drift.
			mVelocityX = Math.abs(aVelocityX) > 500.0F ? VELOCITY_PRODUCT * aVelocityX : 0.0f;
			mVelocityY = Math.abs(aVelocityY) > 500.0F ? VELOCITY_PRODUCT * aVelocityY : 0.0f;
			
		    this.mPreviousUpdate = System.currentTimeMillis();
			// Clamps at once, and zeroes the new velocity if the image already sits on a bound.
			correctTranslate(true);
		}
		return false;
}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		// The detector gives the previous position minus the current one, so the sign is flipped
		// to follow the finger. A 10 px drag to the right arrives as -10 and adds 10 to mTransX.
		mTransX += -arg2;
		mTransY += -arg3;
		correctTranslate(true);
		
		// Shows the closed hand only when zoomed past the fit scale and there is room to pan.
		if (mScale > mRotationScale)
			setMouseIcon(PointerIcon.TYPE_GRABBING);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		long currTime = System.currentTimeMillis();
		// Two tap-ups within 300 ms form a double tap. Zeroing the time afterward stops a third
		// quick tap from triggering again.
		if (currTime - mTapTime < 300) {
			onDoubleTap(arg0.getX(), arg0.getY());
			mTapTime = 0;
		} else {
			mTapTime = currTime;
		}
		return false;
	}

	public void onOrientationChanged() {
		// New screen geometry can leave the crop uncovered, so the translation is clamped again.
		correctTranslate(false);
	}

	/**
	 * Per-frame step. Fling inertia takes priority, and the zoom animation advances only once both
	 * velocities are zero. Zoom button state is refreshed on every call.
	 */
	public void update() {
		if (mVelocityX != 0 || mVelocityY != 0) {
			
		    // Decays speed in proportion to the time since the last step. Example: 16 ms keeps
		    // 98%.
		    mVelocityX -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityX;
		    mVelocityY -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityY;
			if (mVelocityX != 0 || mVelocityY != 0) {

				float mPreviousTransX = mTransX;
				float mPreviousTransY = mTransY;
				
				// The move per call is velocity times 0.015, with no frame time factor. Example:
				// 2000 px/s moves 30 px.
				float dX = mVelocityX * mVelocityFactor;
				float dY = mVelocityY * mVelocityFactor;
				mTransX += dX;
				mTransY += dY;
				correctTranslate(true);
				
				// If the clamp undid the whole move, the image is at a bound and inertia stops.
				if (equalFloats(mTransX, mPreviousTransX) && equalFloats(mTransY, mPreviousTransY)) {
					mVelocityX = 0;
					mVelocityY = 0;
				}
				
				// Once one axis has slowed below 0.05 it stops, and the other is cut to a tenth,
				// so both come to rest soon after.
				if (Math.abs(mVelocityX) < 0.05 && mVelocityX != 0) {
					mVelocityX = 0;
					mVelocityY = mVelocityY/10;
				}
				
				if (Math.abs(mVelocityY) < 0.05 && mVelocityY != 0) {
					mVelocityY = 0;
					mVelocityX = mVelocityX/10;
				}
			    mPreviousUpdate = System.currentTimeMillis();
			}
		} else {
			if (mIsDTAnimating) {
				// Linear interpolation over 150 ms. Example: from 1 to 5 with 75 ms elapsed gives
				// 3. Once 150 ms have passed, the exact end values are used and the flag is
				// cleared.
				float currScale = mDTStartScale + (mDTEndScale - mDTStartScale)*(System.currentTimeMillis() - mDTAnimStartTime)/mDTAnimDuration;
				float transX = mDTStartTransX + (mDTEndTransX - mDTStartTransX)*(System.currentTimeMillis() - mDTAnimStartTime)/mDTAnimDuration;
				float transY = mDTStartTransY + (mDTEndTransY - mDTStartTransY)*(System.currentTimeMillis() - mDTAnimStartTime)/mDTAnimDuration;
				
				if (System.currentTimeMillis() - mDTAnimStartTime >= mDTAnimDuration) {
					mIsDTAnimating = false;
					currScale = mDTEndScale;
					transX = mDTEndTransX;
					transY = mDTEndTransY;
				}
				
				float scaleFactor = currScale / mScale;
				float tempScale = mScale;
				// Clamps to mMinScale rather than mRotationScale. Translation is not clamped here,
				// because the target was corrected when the animation began.
				mScale *= scaleFactor;
				if (mScale > MAX_SCALE) {
					scaleFactor = MAX_SCALE / tempScale;
					mScale = MAX_SCALE;
				} else if (mScale < mMinScale) {
					scaleFactor = mMinScale/tempScale;
					mScale = mMinScale;
				}
				mTransX = transX;
				mTransY = transY;
				updateMatrix();
				// Asks for another frame so update() keeps running until the animation ends.
				mContext.requestRender();
			}
		}
		updateEnableZoomButtons(mScale);
	}

	public float getCurrentScale() {
		return mScale;
	}
	
	/**
	 * Intersects the line from the view center through a view corner with an image edge. Returns
	 * the absolute x and y gap between that point and the corner, and callers add the sign for
	 * each corner.
	 */
	public float[] getCorrectedTranslate(float x0, float y0, float x1, float y1, float x2, float y2) {
		float[] point_intersection = Utils.getPointOfIntersection(mViewRect.centerX(), mViewRect.centerY(), x0, y0, x1, y1, x2, y2);
		return new float[]{Math.abs(point_intersection[0]-x0), Math.abs(point_intersection[1]-y0)};
	}
	
	private static boolean equalFloats(float value1, float value2) {
		// For values of 1 or more, neighbouring floats are about 1.19e-7 apart, so there this is
		// true only for identical values.
		return Math.abs(value1 - value2) < 1e-7f;
	}
	
	public void onDoubleTap(float x, float y) {
		
		// Acts only when the tap lands on the displayed image, as judged by the shared corner
		// array.
		if (Utils.isInside(mImageVertices, null,	x, y)) {
			float mImageRectPosX = mImageRect.left;
			float mImageRectPosY = mImageRect.top;
			float posX = x - mImageRectPosX;
			float posY = y - mImageRectPosY;
			// Zoomed past the fit scale: animate back to mRotationScale with zero translation.
			if (mScale > mRotationScale) {
				mDTStartScale = mScale;
				mDTEndScale = mRotationScale;
				mDTStartTransX = mTransX;
				mDTStartTransY = mTransY;
				mDTEndTransX = 0;
				mDTEndTransY = 0;
				
				mDTAnimStartTime = System.currentTimeMillis();
				mIsDTAnimating = true;
				mContext.requestRender();
			}
			else {
				mDTStartScale = mScale;
				mDTEndScale = 5;
				
				mDTStartTransX = mTransX;
				mDTStartTransY = mTransY;

				// Otherwise zoom to 5 and move the tapped point toward the center. Example: a 400
				// px wide image tapped 300 px from its left at start scale 1 targets transX =
				// -(300 - 200) * 5 = -500.
				mDTEndTransX = -(posX - mImageRect.width()/2)*(mDTEndScale/mDTStartScale);
				mDTEndTransY = -(posY - mImageRect.height()/2)*(mDTEndScale/mDTStartScale);
			
				float transX = mDTEndTransX;
				float transY = mDTEndTransY;
						
				float resTransX = 0;
				float resTransY = 0;
				//check translation
				if (mDTEndScale * mRotatedWidth < mViewRect.width()) {
					mTransX = 0;
				} else {
					float maxX = (mDTEndScale * mRotatedWidth - mImageRect.width()) / 2.0f - mImageRect.left;
					float minX = mViewRect.width() - mDTEndScale * mRotatedWidth + maxX;
					if (transX < minX) {
						resTransX = minX;
					}
					else if (transX > maxX) {
						resTransX = maxX;
					}
				}
				
				if (mDTEndScale * mRotatedHeight < (mViewRect.bottom - mImageRect.centerY()) * 2) {
					mTransY = 0;
				} else {
					float maxY = (mDTEndScale * mRotatedHeight - mImageRect.height()) / 2.0f - mImageRect.top;
					float minY = mViewRect.height() - mDTEndScale * mRotatedHeight + maxY;
					if (transY < minY) {
						resTransY = minY;
					}
					else if (transY > maxY) {
						resTransY = maxY;
					}
				}
				if (resTransX != 0) {
					mDTEndTransX = resTransX;
				}
				if (resTransY != 0) {
					mDTEndTransY = resTransY;
				}
				
				// Uses the same clamp and rotated view-corner correction as the zoom-in path of
				// setZoomWithAnimation.
				float[] imageVertices = new float[8];
				Utils.updateVertices(imageVertices, mViewRect, mDTEndScale, mRotation, mDTEndTransX, mDTEndTransY);
				if (mRotation > 0) {
					boolean isScreenInsideLB = Utils.isInside(imageVertices, null, mViewRect.left, mViewRect.bottom);
					boolean isScreenInsideRB = Utils.isInside(imageVertices, null, mViewRect.right, mViewRect.bottom);
					boolean isScreenInsideLT = Utils.isInside(imageVertices, null, mViewRect.left, mViewRect.top);
					boolean isScreenInsideRT = Utils.isInside(imageVertices, null, mViewRect.right, mViewRect.top);
					
					if (!isScreenInsideLB) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.left, mViewRect.bottom, imageVertices[0], imageVertices[1], imageVertices[4], imageVertices[5]);
						mDTEndTransX -= tmpRes[0];
						mDTEndTransY += tmpRes[1];
					}
					if (!isScreenInsideLT) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.left, mViewRect.top, imageVertices[0], imageVertices[1], imageVertices[2], imageVertices[3]);
						mDTEndTransX -= tmpRes[0];
						mDTEndTransY -= tmpRes[1];
					}
					if (!isScreenInsideRT) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.right, mViewRect.top, imageVertices[2], imageVertices[3], imageVertices[6], imageVertices[7]);
						mDTEndTransX += tmpRes[0];
						mDTEndTransY -= tmpRes[1];
					}
					if (!isScreenInsideRB) {
						float[] tmpRes = getCorrectedTranslate(mViewRect.right, mViewRect.bottom, imageVertices[4], imageVertices[5], imageVertices[6], imageVertices[7]);
						mDTEndTransX += tmpRes[0];
						mDTEndTransY += tmpRes[1];
					}
				}
				
				mDTAnimStartTime = System.currentTimeMillis();
				mIsDTAnimating = true;
				
				mContext.requestRender();
			}
		}
	}
	
	public void stopMoving() {
		// Cancels inertia only. A running double-tap animation continues.
		mVelocityX = 0;
		mVelocityY = 0;
	}
	
	public float getCurrentTranslateX() {
		return mTransX;
	}
	
	public float getCurrentTranslateY() {
		return mTransY;
	}
	
	public float getCurrentRotate() {
		return mRotation;
	}

	public void setCropScreenRect(RectF aCropScreenRect) {
		// Stores the caller's rectangle itself, so later changes the caller makes to it take
		// effect in the next bound check without calling this again.
		mCropRect = aCropScreenRect;
	}
}
