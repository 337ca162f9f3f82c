/*
 * Turns touch input into a zoom, pan and rotation for an image drawn with OpenGL, and keeps the
 * image covering a crop rectangle. Callers feed every MotionEvent to onTouch, which passes it to a
 * ScaleGestureDetector and a GestureDetector (both calling back into this object) and then treats
 * raw moves as pans. Each change of scale, rotation or translation runs correctTranslate, which
 * pushes the translation back until the transformed image corners cover the crop rect. It then
 * runs updateMatrix, which writes a 4x4 matrix into the caller's array and reports the state to an
 * OnScaleListener. Flings and double-tap zooms are stepped by update(), which the render loop must
 * call every frame; setViewDimensions and setImageDimensions must run before gestures arrive.
 */
package com.sec.android.mimage.photoretouching.lpe.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.states.Adjustment;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class AdjustmentPinchHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener implements GestureDetector.OnGestureListener {

	/**
	 * Upper clamp applied after every pinch, setScale and animation step.
	 */
	public static final float MAX_SCALE = 10.0f;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private float mScale = 1f;
	/**
	 * Caller-owned array that updateMatrix overwrites in place; it must hold at least 16 floats.
	 */
	private float[] mPinchMatrix;
	/**
	 * Fling velocity in pixels per second as reported by GestureDetector; update() decays it and
	 * turns it into panning, and any crop correction zeroes it.
	 */
	private float mVelocityX;
	private float mVelocityY;
	/**
	 * Time of the last fling step, used by update() to scale the decay by elapsed milliseconds.
	 */
	private long mPreviousUpdate;
	/**
	 * Time of the last pinch step; onScroll2 ignores moves for SCALE_SCROLL_DELAY ms after it so a
	 * pinch does not also pan.
	 */
	private long mScaleTime;
	private static final int SCALE_SCROLL_DELAY = 100;
	/**
	 * Length in ms of the double-tap and setZoomWithAnimation interpolation.
	 */
	private static final long mDTAnimDuration = 150;
	/**
	 * Fraction of the velocity removed per elapsed millisecond in update().
	 */
	private static final float mDec = 0.00125f;
	private GLContext mContext;
	/**
	 * Converts the decayed velocity into a per-frame pixel step in update().
	 */
	private float mVelocityFactor = 0.015000001f;
	/**
	 * Flings that start within this many ms of a pinch ending are ignored.
	 */
	private long SCALE_FLING_DELAY = 100;
	private float mRotation = 0;
	/**
	 * Bounding-box size of the image rect at the current rotation, in screen pixels, truncated to
	 * whole pixels.
	 */
	private float mRotatedWidth;
	private float mRotatedHeight;
	private float mTransX = 0;
	private float mTransY = 0;
	private int mScreenWidth;
	private int mScreenHeight;
	private long mTapTime;
	/**
	 * Lower clamp for the scale; no code here reassigns it, so it stays 1.
	 */
	private float mMinScale = 1.0f;
	/**
	 * Scale at which the rotated image's bounding box, measured along the image's shorter side,
	 * matches that side; double tap zooms out to it.
	 */
	private float mRotationScale = 1.0f;
	private float mFreeScrollScale = 1.0f;
	private RectF mImageRect;
	/**
	 * Screen-space rect that correctTranslate keeps covered; starts empty until setCropScreenRect
	 * is called.
	 */
	private RectF mCropRect = new RectF();
	private RectF mViewRect;
	/**
	 * Caller-owned corner array used by onDoubleTap to decide whether a tap hit the image.
	 */
	private float[] mImageVertices;
	private float mPrevX = 0;
	private float mPrevY = 0;
	private float VELOCITY_PRODUCT = 1.0f;
	private long mScaleEndTime;
	private OnScaleListener mScaleListener;
	
	/**
	 * State of the double-tap animation: start and end values captured when it begins,
	 * interpolated by update() while the flag is set.
	 */
	private boolean mIsDTAnimating = false;
	private float mDTEndScale;
	private float mDTStartScale;
	private float mDTStartTransX;
	private float mDTStartTransY;
	private float mDTEndTransX;
	private float mDTEndTransY;
	private long mDTAnimStartTime;
	
	/**
	 * Both detectors are built with the app context and report back to this object; the matrix and
	 * vertex arrays are kept by reference, not copied.
	 */
	public AdjustmentPinchHelper(GLContext context, float[] pinchMatrix, OnScaleListener scaleListener, float[] imageVertices) {
		mScaleGestureDetector = new ScaleGestureDetector(context.getAppContext(), this);
		mGestureDetector = new GestureDetector(context.getAppContext(), this);
		mPinchMatrix = pinchMatrix;
		mContext = context;
		mScaleListener = scaleListener;
		mImageVertices = imageVertices;
	}

	/**
	 * Computes a translation that keeps a scaled, rotated image inside the view and writes it to
	 * mat[0] and mat[1]; nothing is written when imageRect is null. The rotated bounding box is |w
	 * cos| + |h sin| wide, so a 100x50 rect at 90 degrees counts as 50 wide and 100 tall.
	 */
	public static void preCorrectTrans(float[] mat, RectF imageRect, float transX, float transY, float scale, float angle,
			float mViewWidth, float mViewHeight) {
		float mTransX2 = transX;
		float mTransY2 = transY;

		float correctTransX = 0;
		float correctTransY = 0;

		if (imageRect != null) {

			double radian = angle * Math.PI / 180;

			int mRotatedWidth = (int) (Math.abs(imageRect.width() * Math.cos(radian)) + Math
					.abs(imageRect.height() * Math.sin(radian)));
			int mRotatedHeight = (int) (Math.abs(imageRect.width() * Math.sin(radian)) + Math
					.abs(imageRect.height() * Math.cos(radian)));

			// When the scaled image is narrower than the view it is centred horizontally;
			// otherwise transX is clamped between min and max. With left 10, width 100, scale 2,
			// view width 150: max = (200 - 100) / 2 - 10 = 40, min = 150 - 200 + 40 = -10, so a
			// transX of 60 becomes 40.
			if (scale * mRotatedWidth < mViewWidth) {
				mTransX2 = 0;
			} else {
				float max = (scale * mRotatedWidth - imageRect.width()) / 2 - imageRect.left;
				float min = mViewWidth - scale * mRotatedWidth + max;
				if (transX < min) {
					correctTransX = min;
				} else if (transX > max) {
					correctTransX = max;
				}
			}

			if (scale * mRotatedHeight < mViewHeight) {
				// A vertically short image gets a translation interpolated from the scale rather
				// than simply zero.
				mTransY2 = (scale - 1) * (mViewHeight / 2 - imageRect.centerY()) / (mViewHeight / mRotatedHeight - 1);
			} else {
				float max = (scale * mRotatedHeight - imageRect.height()) / 2 - imageRect.top;
				float min = mViewHeight - scale * mRotatedHeight + max;
				if (transY < min) {
					correctTransY = min;
				} else if (transY > max) {
					correctTransY = max;
				}

			}

			// A zero result means no clamp was needed, so the earlier value stays.
			if (correctTransX != 0) {
				mTransX2 = correctTransX;
			}
			
			if (correctTransY != 0) {
				mTransY2 = correctTransY;
			}
			boolean freeScroll;
			// Free scrolling applies only when the scaled image, projected by the cosine of the
			// angle, exceeds the view plus twice the offset of its centre from the view centre on
			// both axes.
			if (imageRect.height() * scale * Math.cos(angle * Math.PI / 180) > 2 * Math.abs(mViewHeight / 2 - imageRect.centerY())
					+ mViewHeight
					&& imageRect.width() * scale * Math.cos(angle * Math.PI / 180) > 2
							* Math.abs(mViewWidth / 2 - imageRect.centerX()) + mViewWidth) {
				freeScroll = true;
			} else {
				freeScroll = false;
			}

			if (freeScroll && angle != 0) {

				// The view rect rotated by -angle about its centre gives the extents the rotated
				// image edges are compared against.
				Matrix mat2 = new Matrix();
				mat2.postTranslate(-mViewWidth / 2, -mViewHeight / 2);
				mat2.postRotate(-angle);
				mat2.postTranslate(mViewWidth / 2, mViewHeight / 2);

				RectF r = new RectF(0, 0, mViewWidth, mViewHeight);

				RectF dst = new RectF();

				mat2.mapRect(dst, r);

				float mTempRotatedWidth = dst.width();
				float mTempRotatedHeight = dst.height();

				// At most nine passes: each maps the image corners through the current transform
				// (rotate about the image centre, scale, shift back, then pan) and nudges the
				// translation along the rotated axes.
				for (int i = 1; i < 10; i++) {
					mat2.setTranslate(-imageRect.centerX(), -imageRect.centerY());
					mat2.postRotate(-angle);
					mat2.postScale(scale, scale);
					mat2.postTranslate(imageRect.centerX(), imageRect.centerY());
					mat2.postTranslate(mTransX2, mTransY2);

					float[] img_points = new float[8];
					img_points[0] = imageRect.left;
					img_points[1] = imageRect.top;
					img_points[2] = imageRect.right;
					img_points[3] = imageRect.top;
					img_points[4] = imageRect.right;
					img_points[5] = imageRect.bottom;
					img_points[6] = imageRect.left;
					img_points[7] = imageRect.bottom;

					mat2.mapPoints(img_points);

					// c1..c4 are the values Utils.getPerpendicularFromLine gives for the left,
					// top, right and bottom image edges against the view centre.
					float c1 = Utils.getPerpendicularFromLine(img_points[0], img_points[1], img_points[6], img_points[7], mViewWidth / 2,
							mViewHeight / 2);

					float c2 = Utils.getPerpendicularFromLine(img_points[0], img_points[1], img_points[2], img_points[3], mViewWidth / 2,
							mViewHeight / 2);

					float c3 = Utils.getPerpendicularFromLine(img_points[2], img_points[3], img_points[4], img_points[5], mViewWidth / 2,
							mViewHeight / 2);
					float c4 = Utils.getPerpendicularFromLine(img_points[4], img_points[5], img_points[6], img_points[7], mViewWidth / 2,
							mViewHeight / 2);

					// Stop once no edge falls short of half the rotated view extent.
					if (!(c1 < mTempRotatedWidth / 2) && !(c3 < mTempRotatedWidth / 2) && !(c2 < mTempRotatedHeight / 2)
							&& !(c4 < mTempRotatedHeight / 2)) {
						break;
					}

					// A short side is pushed out by its shortfall rc, split into x and y by the
					// cosine and sine of the angle.
					if (c1 < mTempRotatedWidth / 2) {
						float rc = mTempRotatedWidth / 2 - c1;
						mTransX2 -= rc * Math.cos(angle * Math.PI / 180);
						mTransY2 -= rc * Math.sin(angle * Math.PI / 180);
					}
					if (c3 < mTempRotatedWidth / 2) {
						float rc = c3 - mTempRotatedWidth / 2;
						mTransX2 -= rc * Math.cos(angle * Math.PI / 180);
						mTransY2 -= rc * Math.sin(angle * Math.PI / 180);
					}
					if (c2 < mTempRotatedHeight / 2) {
						float rc = mTempRotatedHeight / 2 - c2;
						mTransX2 -= rc * Math.sin(angle * Math.PI / 180);
						mTransY2 -= rc * Math.cos(angle * Math.PI / 180);
					}
					if (c4 < mTempRotatedHeight / 2) {
						float rc = c4 - mTempRotatedHeight / 2;
						mTransX2 -= rc * Math.sin(angle * Math.PI / 180);
						mTransY2 -= rc * Math.cos(angle * Math.PI / 180);
					}
				}
			}
			mat[0] = mTransX2;
			mat[1] = mTransY2;

		}
	}
	
	/**
	 * Intersects the line through (a,b) and (m,n) with the line through (x,y) and (z,t), and
	 * returns true when the crossing lies at or beyond (m,n) on the far side from (a,b). With
	 * (a,b) = (0,0) and (m,n) = (10,10): a crossing at (12,12) gives true, one at (8,8) fails the
	 * first test, and one at (-12,-12) fails the second because it is nearer (a,b) than (m,n).
	 */
	public static boolean isInside(float a, float b, float m, float n, float x, float y, float z, float t) {

		float[] is = Utils.getPointOfIntersection(a, b, m, n, x, y, z, t);

		if (Math.sqrt((is[0] - a) * (is[0] - a) + (is[1] - b) * (is[1] - b)) >= Math.sqrt((m - a) * (m - a) + (n - b) * (n - b))) {
			if (Math.sqrt((is[0] - a) * (is[0] - a) + (is[1] - b) * (is[1] - b)) >= Math.sqrt((is[0] - m) * (is[0] - m) + (is[1] - n)
					* (is[1] - n))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The rect is copied; mViewRect is read by getCorrectedTranslate and the double-tap clamps.
	 */
	public void setViewDimensions(int w, int h, Rect rect) {
		mScreenWidth = w;
		mScreenHeight = h;
		mViewRect = new RectF(rect);
	}

	/**
	 * Stores the unrotated size as the rotated size, copies the rect and resets the transform, so
	 * it must follow setViewDimensions.
	 */
	public void setImageDimensions(RectF rect) {
		int mRotatedWidth = (int) rect.width();
		int mRotatedHeight = (int) rect.height();
		this.mRotatedWidth = mRotatedWidth;
		this.mRotatedHeight = mRotatedHeight;
		mImageRect = new RectF(rect);
		reset();
	}

	public void reset() {
		// A zero-sized image leaves the previous transform untouched.
		if (mImageRect.width() == 0 || mImageRect.height() == 0) {
			return;
		}

		mTransX = 0;
		mTransY = 0;
		mScale = 1.0f;
		mRotation = 0;
		mIsDTAnimating = false;
		
		mVelocityX = 0;
		mVelocityY = 0;
		
		// setRotate(0) recomputes mRotationScale and the scale, and its correctTranslate rebuilds
		// the matrix.
		setRotate(0);

		correctTranslate(false);

	}

	/**
	 * Builds translate(centre + pan) * scale * rotate * translate(-centre), so a vertex is rotated
	 * and scaled about the image centre and then panned. Positions become GL units where the
	 * shorter screen side spans -1..1: on a 2000x1000 landscape screen an image centre at x = 1500
	 * gives tmpX = 2 * (3000 / 2000 - 1) = 1.0, and a pan of 100 px gives tmp2X = 0.2. Y is
	 * negated because screen y grows downward.
	 */
	private synchronized void updateMatrix() {
		long start = SystemClock.currentThreadTimeMillis();
		android.opengl.Matrix.setIdentityM(mPinchMatrix, 0);
		float mTransX2 = mTransX;
		float mTransY2 = mTransY;

		if (mImageRect != null) {
			float tmpX, tmpY;
			float tmp2X, tmp2Y;
			if (mScreenWidth > mScreenHeight) {
				tmpX = (float) mScreenWidth / mScreenHeight * (float) (2.0f * mImageRect.centerX() / mScreenWidth - 1.0f);
				tmpY = (float) (1.0f - 2.0f * mImageRect.centerY() / mScreenHeight);
				tmp2X = (float) mScreenWidth / mScreenHeight * 2.0f * mTransX2 / mScreenWidth;
				tmp2Y = -2.0f * mTransY2 / mScreenHeight;
			} else {
				tmpX = (float) (2.0f * mImageRect.centerX() / mScreenWidth - 1.0f);
				tmpY = (float) mScreenHeight / mScreenWidth * (float) (1.0f - 2.0f * mImageRect.centerY() / mScreenHeight);
				tmp2X = 2.0f * mTransX2 / mScreenWidth;
				tmp2Y = -(float) mScreenHeight / mScreenWidth * 2.0f * mTransY2 / mScreenHeight;
			}
			android.opengl.Matrix.translateM(mPinchMatrix, 0, tmpX + tmp2X, tmpY + tmp2Y, 0.0f);
			android.opengl.Matrix.scaleM(mPinchMatrix, 0, mScale, mScale, 1.0f);
			android.opengl.Matrix.rotateM(mPinchMatrix, 0, mRotation, 0.0f, 0.0f, 1.0f);
			android.opengl.Matrix.translateM(mPinchMatrix, 0, -tmpX, -tmpY, 0.0f);
		}
		Utils.l("updateMatrix: " + (SystemClock.currentThreadTimeMillis() - start) + " micros");
		if (mScaleListener != null) {
			// The listener receives the pan in screen pixels, not GL units.
			mScaleListener.onUpdate(mScale, mRotation, mTransX2, mTransY2);
		}
	}

	public void onTouch(MotionEvent event) {
		// The detectors run first, so pinch, fling and tap callbacks fire before the raw move
		// below is handled.
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling.
			mVelocityX = 0;
			mVelocityY = 0;
			mPrevX = event.getX();
			mPrevY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// In GraceUX mode panning comes from GestureDetector.onScroll instead, so it is
			// skipped here to avoid moving twice.
			if (!Utils.isGraceUX()) {
				onScroll2(event.getX() - mPrevX, event.getY() - mPrevY);
			}
			mPrevX = event.getX();
			mPrevY = event.getY();
			break;
		}
	}

	/**
	 * Iterates up to nine times, mapping the image corners with the same transform as the matrix,
	 * in screen pixels. The rotation is negated because screen y runs downward, the opposite of
	 * the GL matrix. Points 0-7 are the top-left, top-right, bottom-right and bottom-left corners.
	 * Each crop corner is tested against one image edge with isInside; an uncovered corner shifts
	 * the translation, and any shift stops the fling. The loop ends early once a pass finds every
	 * corner covered, and the matrix is rebuilt in all cases.
	 */
	public void correctTranslate(boolean doAdd) {
		float tempTransX = 0;
		float tempTransY = 0;

		boolean left_top = Utils.isInside(mImageVertices, null, 0, 0);
		boolean right_top = Utils.isInside(mImageVertices, null, mScreenWidth, 0);
		boolean left_bottom = Utils.isInside(mImageVertices, null, 0, mScreenHeight);
		boolean right_bottom = Utils.isInside(mImageVertices, null, mScreenWidth, mScreenHeight);

		// Free scrolling stays off: the image is always pushed back to cover the crop rect.
		boolean freeScroll = false;

		float velocityX = mVelocityX;
		float velocityY = mVelocityY;

		if (mImageRect != null) {

			if (!freeScroll) {
				for (int k = 1; k < 10; k++) {
					Matrix mat = new Matrix();
					mat.setTranslate(-mImageRect.centerX(), -mImageRect.centerY());
					mat.postRotate(-mRotation);
					mat.postScale(mScale, mScale);
					mat.postTranslate(mImageRect.centerX(), mImageRect.centerY());
					mat.postTranslate(mTransX, mTransY);

					float[] img_points = new float[8];
					img_points[0] = mImageRect.left;
					img_points[1] = mImageRect.top;
					img_points[2] = mImageRect.right;
					img_points[3] = mImageRect.top;
					img_points[4] = mImageRect.right;
					img_points[5] = mImageRect.bottom;
					img_points[6] = mImageRect.left;
					img_points[7] = mImageRect.bottom;

					mat.mapPoints(img_points);

					// For zero or positive rotation the crop's top-left, top-right, bottom-right
					// and bottom-left corners are checked against the image's top, right, bottom
					// and left edges in turn.
					if (mRotation >= 0) {
						boolean error = false;
						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0],
								img_points[1], img_points[2], img_points[3])) {
							error = true;

							// Without rotation the gap is exact: an image top mapped to y = 120
							// under a crop top of 100 gives 20, moving the image up 20.
							if (mRotation == 0) {
								tempTransY = img_points[1] - mCropRect.top;
								mTransY -= tempTransY;
							} else {

								// With rotation, the image edge is intersected with the two crop
								// sides meeting at the corner, and the distance between those
								// crossings times the sine of the angle is the shift.
								float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom,
										img_points[0], img_points[1], img_points[2], img_points[3]);

								float[] d2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
										img_points[0], img_points[1], img_points[2], img_points[3]);

								mTransY -= Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
										+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);
							}

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[2],
								img_points[3], img_points[4], img_points[5])) {
							error = true;

							if (mRotation == 0) {
								tempTransX = mCropRect.right - img_points[2];
								mTransX += tempTransX;
							} else {

								float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
										img_points[2], img_points[3], img_points[4], img_points[5]);

								float[] d2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom,
										img_points[2], img_points[3], img_points[4], img_points[5]);

								mTransX += Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
										+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);
							}

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[4],
								img_points[5], img_points[6], img_points[7])) {
							error = true;

							if (mRotation == 0) {
								tempTransY = mCropRect.bottom - img_points[5];
								mTransY += tempTransY;
							} else {

								float[] d1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right,
										mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);

								float[] d2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right,
										mCropRect.bottom, img_points[4], img_points[5], img_points[6], img_points[7]);

								mTransY += Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
										+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);
							}

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[0],
								img_points[1], img_points[6], img_points[7])) {
							error = true;

							if (mRotation == 0) {
								tempTransX = img_points[0] - mCropRect.left;
								mTransX -= tempTransX;
							} else {

								float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom,
										img_points[0], img_points[1], img_points[6], img_points[7]);

								float[] d2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left,
										mCropRect.bottom, img_points[0], img_points[1], img_points[6], img_points[7]);

								mTransX -= Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
										+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);
							}

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!error) {
							break;
						}
					} else {

						// For negative rotation each crop corner is paired with the image edge
						// that now faces it (left edge for top-left, top for top-right and so on),
						// so the shift directions differ from the positive branch.
						boolean error = false;
						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.top, img_points[0],
								img_points[1], img_points[6], img_points[7])) {
							error = true;

							float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom,
									img_points[0], img_points[1], img_points[6], img_points[7]);

							float[] d2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
									img_points[0], img_points[1], img_points[6], img_points[7]);

							mTransX += Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
									+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.top, img_points[0],
								img_points[1], img_points[2], img_points[3])) {
							error = true;

							float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
									img_points[0], img_points[1], img_points[2], img_points[3]);

							float[] d2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom,
									img_points[0], img_points[1], img_points[2], img_points[3]);

							mTransY -= Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
									+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(-mRotation * Math.PI / 180);

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.right, mCropRect.bottom, img_points[2],
								img_points[3], img_points[4], img_points[5])) {
							error = true;

							float[] d1 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.top, mCropRect.right, mCropRect.bottom,
									img_points[2], img_points[3], img_points[4], img_points[5]);

							float[] d2 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.bottom, mCropRect.right, mCropRect.bottom,
									img_points[2], img_points[3], img_points[4], img_points[5]);

							mTransX -= Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
									+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(mRotation * Math.PI / 180);

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!isInside(mCropRect.centerX(), mCropRect.centerY(), mCropRect.left, mCropRect.bottom, img_points[4],
								img_points[5], img_points[6], img_points[7])) {
							error = true;

							float[] d1 = Utils.getPointOfIntersection(mCropRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom,
									img_points[4], img_points[5], img_points[6], img_points[7]);

							float[] d2 = Utils.getPointOfIntersection(mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom,
									img_points[4], img_points[5], img_points[6], img_points[7]);

							mTransY += Math.sqrt((d1[0] - d2[0]) * (d1[0] - d2[0])
									+ (d1[1] - d2[1]) * (d1[1] - d2[1])) * Math.sin(-mRotation * Math.PI / 180);

							mVelocityY = 0;
							mVelocityX = 0;
						}

						if (!error) {
							break;
						}
					}

				}
			}

		}
		updateMatrix();
	}
	

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true accepts every pinch.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float mScaleFactor = 1.0f;

		float minFactor = -1;
		// When the crop is below Adjustment's minimum size, zooming out is limited so the image
		// stays at least the crop's rotated bounding box plus 5 px. With an image 400 wide at
		// scale 2 (800 px), a factor of 0.8 would give 640; against tw = 700 the factor becomes
		// 700 / 800 = 0.875. Width is checked before height.
		if (mCropRect.width() < Adjustment.mMinCropWidth || mCropRect.height() < Adjustment.mMinCropHeight) {
			double radian = mRotation * Math.PI / 180;

			int tw = (int) (Math.abs(mCropRect.width() * Math.cos(radian)) + Math.abs(mCropRect.height() * Math.sin(radian))) + 5;
			int th = (int) (Math.abs(mCropRect.width() * Math.sin(radian)) + Math.abs(mCropRect.height() * Math.cos(radian))) + 5;

			if (detector.getScaleFactor() < 1) {
				if (mImageRect.width() * mScale * detector.getScaleFactor() < tw
						|| mImageRect.height() * mScale * detector.getScaleFactor() < th) {
					if (mImageRect.width() * mScale * detector.getScaleFactor() < tw) {
						minFactor = tw / (mImageRect.width() * mScale);
					} else {
						minFactor = th / (mImageRect.height() * mScale);
					}
				}
			}
		}

		mVelocityX = 0;
		mVelocityY = 0;

		mScaleFactor = (minFactor == -1) ? detector.getScaleFactor() : minFactor;

		// Blocks raw-move panning for SCALE_SCROLL_DELAY ms after this step.
		mScaleTime = System.currentTimeMillis();

		mScale *= mScaleFactor;
		
		if (mScale > MAX_SCALE) {
			mScale = MAX_SCALE;
		} else if (mScale < mMinScale) {
			mScale = mMinScale;
		}
		
		correctTranslate(false);
		
		return true;
	}

	/**
	 * Sets the pan directly with no crop correction.
	 */
	public void setTranslation(float x, float y) {
		mTransX = x;
		mTransY = y;
		updateMatrix();
	}

	public void setScale(float x) {
		float mScaleFactor = 1.0f;

		// The factor x / mScale makes the product equal to x before clamping; a requested 0 ends
		// up at mMinScale.
		mScaleFactor = x / mScale;

		mScale *= mScaleFactor;

		if (mScale > MAX_SCALE) {
			mScale = MAX_SCALE;
		} else if (mScale < mMinScale) {
			mScale = mMinScale;
		}
		
		correctTranslate(false);
	}

	/**
	 * Recomputes the rotated bounding box and the scale needed for it. A 400x300 image at 90
	 * degrees is 300 wide and 400 tall; since width is not below height the factor is 400 / 300,
	 * about 1.33. At 0 degrees it is 1.
	 */
	public void setRotate(float r) {
		mRotation = r;

		float tmp = mRotationScale;

		double radian = mRotation * Math.PI / 180;

		int mRotatedWidth = (int) (Math.abs(mImageRect.width() * Math.cos(radian)) + Math
				.abs(mImageRect.height() * Math.sin(radian)));
		int mRotatedHeight = (int) (Math.abs(mImageRect.width() * Math.sin(radian)) + Math
				.abs(mImageRect.height() * Math.cos(radian)));

		this.mRotatedWidth = mRotatedWidth;
		this.mRotatedHeight = mRotatedHeight;

		float scaleFactor = mImageRect.width() < mImageRect.height() ? (float) mRotatedWidth / mImageRect.width()
				: (float) mRotatedHeight / mImageRect.height();

		mRotationScale = scaleFactor;

		// If the scale no longer equals the previous rotation scale, the current zoom is kept
		// instead of snapping to the new factor, provided it differs from that factor and, on each
		// axis, the image or crop meets the minimum crop size or the zoom already exceeds the
		// factor.
		if (mScale != tmp) {
			if (scaleFactor != mScale
					&& (mImageRect.width() >= Adjustment.mMinCropWidth || mCropRect.width() >= Adjustment.mMinCropWidth || mScale > scaleFactor)
					&& (mImageRect.height() >= Adjustment.mMinCropHeight || mCropRect.height() >= Adjustment.mMinCropHeight || mScale > scaleFactor)) {
				scaleFactor = mScale;
			}
		}

		mScale = scaleFactor;
		mVelocityX = 0;
		mVelocityY = 0;

		mRotatedWidth = (int) (Math.abs(mScreenWidth * Math.cos(radian)) + Math
				.abs(mScreenHeight * Math.sin(radian)));
		mRotatedHeight = (int) (Math.abs(mScreenWidth * Math.sin(radian)) + Math
				.abs(mScreenHeight * Math.cos(radian)));

		// Scale at which the image covers the screen's bounding box at this angle; a 1000x2000
		// screen and an 800x1600 image at 0 degrees give 1.25.
		mFreeScrollScale = Math.max((float) mRotatedWidth / mImageRect.width(),
				(float) mRotatedHeight / mImageRect.height());
		
		correctTranslate(false);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
		// onFling reads this to drop a fling that follows a pinch within SCALE_FLING_DELAY ms.
		mScaleEndTime = System.currentTimeMillis();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {

		if (System.currentTimeMillis() - mScaleEndTime > SCALE_FLING_DELAY) {
			// Axis velocities of 500 px/s or less are dropped, so slow releases do not drift.
			mVelocityX = Math.abs(velocityX) > 500 ? VELOCITY_PRODUCT * velocityX : 0;
			mVelocityY = Math.abs(velocityY) > 500 ? (velocityY) * VELOCITY_PRODUCT : 0;

			// Starts the decay clock for update().
			mPreviousUpdate = System.currentTimeMillis();

			correctTranslate(true);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (Utils.isGraceUX()) {
			// GestureDetector reports the previous position minus the current one, so the distance
			// is negated to follow the finger.
			mTransX += -distanceX;
			mTransY += -distanceY;

			correctTranslate(true);
		}
		return false;
	}
	
	/**
	 * Adds a raw move delta from onTouch, except within SCALE_SCROLL_DELAY ms of a pinch step.
	 */
	public boolean onScroll2(float dx, float dy) {
		if (System.currentTimeMillis() - mScaleTime > SCALE_SCROLL_DELAY) {
			mTransX += dx;
			mTransY += dy;

			correctTranslate(true);
		}
		return false;
	}
	
	
	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		long tapTime = System.currentTimeMillis();
		// Two taps within 300 ms count as a double tap; zeroing the stored time keeps a third tap
		// from starting another.
		if (tapTime - mTapTime < 300) {
			onDoubleTap(e.getX(), e.getY());
			mTapTime = 0;
		} else {
			mTapTime = tapTime;
		}
		return false;
	}

	/**
	 * Re-applies the crop correction with the current dimensions and crop rect.
	 */
	public void onOrientationChanged() {
		correctTranslate(false);
	}
	
	/**
	 * Per-frame step: a fling takes priority over the double-tap animation. The velocity shrinks
	 * by elapsed ms * 0.00125, so 16 ms takes 2% off 1000 px/s to 980, and the image moves 980 *
	 * 0.015 = 14.7 px.
	 */
	public void update() {
		if (mVelocityX != 0 || mVelocityY != 0) {
			mVelocityX -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityX;
			mVelocityY -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityY;

			if (mVelocityX != 0 || mVelocityY != 0) {

				float prevX = mTransX;
				float prevY = mTransY;

				float mx = 0;
				float my = 0;

				mx = mVelocityX * mVelocityFactor;
				my = mVelocityY * mVelocityFactor;
				
				mTransX += mx;
				mTransY += my;

				correctTranslate(true);

				// A step that left the pan unchanged ends the fling.
				if (mTransX == prevX && mTransY == prevY) {
					mVelocityX = 0;
					mVelocityY = 0;
				}

				// When one axis drops below 0.05 it stops and the other is cut tenfold so both end
				// soon after.
				if (Math.abs(mVelocityX) < 0.05 && mVelocityX != 0) {
					mVelocityX = 0;
					mVelocityY /= 10;
				}

				if (Math.abs(mVelocityY) < 0.05 && mVelocityY != 0) {
					mVelocityY = 0;
					mVelocityX /= 10;
				}

				mPreviousUpdate = System.currentTimeMillis();
			}
		} else if (mIsDTAnimating) {
			// Linear interpolation over mDTAnimDuration; these locals shadow the fields, which are
			// reached through this. Going from scale 1 to 5, 75 ms in gives 3.
			float mScale = mDTStartScale + (mDTEndScale - mDTStartScale) * (System.currentTimeMillis() - mDTAnimStartTime) / (float) mDTAnimDuration;
			float mTransX = mDTStartTransX + (mDTEndTransX - mDTStartTransX) * (System.currentTimeMillis() - mDTAnimStartTime) / (float) mDTAnimDuration;
			float mTransY = mDTStartTransY + (mDTEndTransY - mDTStartTransY) * (System.currentTimeMillis() - mDTAnimStartTime) / (float) mDTAnimDuration;
			
			// Past the duration the end values are used exactly and the animation stops.
			if (System.currentTimeMillis() - mDTAnimStartTime >= mDTAnimDuration) {
				mIsDTAnimating = false;
				mScale = mDTEndScale;
				mTransX = mDTEndTransX;
				mTransY = mDTEndTransY;
			}

			float mScaleFactor = 1.0f;

			mScaleFactor = mScale / this.mScale;

			this.mScale *= mScaleFactor;

			if (this.mScale > MAX_SCALE) {
				this.mScale = MAX_SCALE;
			} else if (this.mScale < mMinScale) {
				this.mScale = mMinScale;
			}
			
			// The animated pan is applied without crop correction.
			this.mTransX = mTransX;
			this.mTransY = mTransY;

			updateMatrix();
			// Asks for another frame so update() keeps being called until the animation ends.
			mContext.requestRender();
		}
	}

	public float getCurrentScale() {
		return mScale;
	}

	/**
	 * Intersects the line from the view centre through (px1, py1) with the line through (x,y) and
	 * (z,t), and returns the absolute x and y distances from (px1, py1) to that crossing.
	 */
	public float[] getCorrectedTranslate(float px1, float py1, float x, float y, float z, float t) {
		float[] p = Utils.getPointOfIntersection(mViewRect.centerX(), mViewRect.centerY(), px1, py1, x, y, z, t);
		float imageWidth = Math.abs(p[0] - px1);
		float imageHeight = Math.abs(p[1] - py1);
		return new float[] { imageWidth, imageHeight };
	}

	public void onDoubleTap(float x, float y) {

		// Taps outside the image quad are ignored.
		boolean isInImageRect = Utils.isInside(mImageVertices, null, x, y);
		if (isInImageRect) {
			float mLeft = mImageRect.left;
			float mTop = mImageRect.top;

			float calculatedX = x - mLeft;
			float calculatedY = y - mTop;

			// When zoomed beyond the rotation scale, the double tap animates back to it with the
			// pan centred.
			if(mScale > mRotationScale) {
				mDTStartScale = mScale;
				mDTEndScale = mRotationScale;
				
				mDTStartTransX = mTransX;
				mDTStartTransY = mTransY;
				
				mDTEndTransX = 0;
				mDTEndTransY = 0;

				mDTAnimStartTime = System.currentTimeMillis();
				mIsDTAnimating = true;
				mContext.requestRender();
			} else {
				mDTStartScale = mScale;
				// Otherwise it zooms to 5 about the tapped point. With the image rect starting at
				// 0, 1000 wide, a tap at x = 700 and scale 1, the end pan is -(700 - 500) * 5 =
				// -1000.
				mDTEndScale = 5.0f;
				
				mDTStartTransX = mTransX;
				mDTStartTransY = mTransY;
				
				mDTEndTransX = -(calculatedX - mImageRect.width() / 2) * (mDTEndScale / mDTStartScale);
				mDTEndTransY = -(calculatedY - mImageRect.height() / 2) * (mDTEndScale / mDTStartScale);

				float correctTransX = 0;
				float correctTransY = 0;

				float mTransX2 = mDTEndTransX;
				float mTransY2 = mDTEndTransY;
				
				// The end pan is clamped to the view as in preCorrectTrans, using the rotated size
				// at the current angle.
				if (mDTEndScale * mRotatedWidth < mViewRect.width()) {
					mTransX = 0;
				} else {
					float max = (mDTEndScale * mRotatedWidth - mImageRect.width()) / 2 - mImageRect.left;
					float min = mViewRect.width() - mDTEndScale * mRotatedWidth + max;
					if (mTransX2 < min) {
						correctTransX = min;
					} else if (mTransX2 > max) {
						correctTransX = max;
					}

				}

				// Vertically the test uses twice the distance from the image centre to the view
				// bottom rather than the view height.
				if (mDTEndScale * mRotatedHeight < 2 * (mViewRect.bottom - mImageRect.centerY())) {
					mTransY = 0;
				} else {
					float max = (mDTEndScale * mRotatedHeight - mImageRect.height()) / 2 - mImageRect.top;
					float min = mViewRect.height() - mDTEndScale * mRotatedHeight + max;
					if (mTransY2 < min) {
						correctTransY = min;
					} else if (mTransY2 > max) {
						correctTransY = max;
					}
				}
				
				if (correctTransX != 0) {
					mDTEndTransX = correctTransX;
				}
				
				if (correctTransY != 0) {
					mDTEndTransY = correctTransY;
				}

				// A local corner array for the end state shadows the field so the caller's
				// vertices are not overwritten.
				float[] mImageVertices = new float[8];
				Utils.updateVertices(mImageVertices, mViewRect, mDTEndScale, mRotation, mDTEndTransX, mDTEndTransY);

				// With positive rotation, each view corner left uncovered at the end state moves
				// the end pan by the offsets getCorrectedTranslate finds: left corners lower X,
				// right corners raise it, top corners lower Y, bottom corners raise it.
				if (mRotation > 0) {
					boolean left_bottom = Utils.isInside(mImageVertices, null, mViewRect.left, mViewRect.bottom);
					boolean right_bottom = Utils.isInside(mImageVertices, null, mViewRect.right, mViewRect.bottom);
					boolean left_top = Utils.isInside(mImageVertices, null, mViewRect.left, mViewRect.top);
					boolean right_top = Utils.isInside(mImageVertices, null, mViewRect.right, mViewRect.top);

					if (!left_bottom) {
						float[] tmp = getCorrectedTranslate(mViewRect.left, mViewRect.bottom, mImageVertices[0], mImageVertices[1],
								mImageVertices[4], mImageVertices[5]);
						mDTEndTransX -= tmp[0];
						mDTEndTransY += tmp[1];
					}
					if (!left_top) {
						float[] tmp = getCorrectedTranslate(mViewRect.left, mViewRect.top, mImageVertices[0], mImageVertices[1],
								mImageVertices[2], mImageVertices[3]);
						mDTEndTransX -= tmp[0];
						mDTEndTransY -= tmp[1];
					}
					if (!right_top) {
						float[] tmp = getCorrectedTranslate(mViewRect.right, mViewRect.top, mImageVertices[2], mImageVertices[3],
								mImageVertices[6], mImageVertices[7]);
						mDTEndTransX += tmp[0];
						mDTEndTransY -= tmp[1];
					}
					if (!right_bottom) {
						float[] tmp = getCorrectedTranslate(mViewRect.right, mViewRect.bottom, mImageVertices[4], mImageVertices[5],
								mImageVertices[6], mImageVertices[7]);
						mDTEndTransX += tmp[0];
						mDTEndTransY += tmp[1];
					}
				}

				mDTAnimStartTime = System.currentTimeMillis();
				mIsDTAnimating = true;
				mContext.requestRender();
			}
		}
	}
	
	/**
	 * Zeroing both velocities makes update() stop the fling on its next call.
	 */
	public void stopMoving() {
		mVelocityX = 0;
		mVelocityY = 0;
	}
	
	/**
	 * Keeps the caller's RectF itself, so later changes made to it are seen by the next
	 * correction.
	 */
	public void setCropScreenRect(RectF rect) {
		mCropRect = rect;
	}
	
	public interface OnScaleListener {
		/**
		 * Called from updateMatrix after each rebuild with the scale, rotation in degrees and pan
		 * in screen pixels.
		 */
		void onUpdate(float scale, float rotate, float tx, float ty);
		void onTranslationReset();
	}


	public float getCurrentRotate() {
		return mRotation;
	}

	/** A hand over a zoomed image (it can be dragged), the default pointer otherwise. */
	public int getPointerIconType() {
		return mScale > mMinScale ? PointerIcon.TYPE_HAND : PointerIcon.TYPE_DEFAULT;
	}

	public void setZoom(float scale) {
		setScale(scale);
	}

	/** Zooms to scale (kept within the limits) about the image centre, animated like a double tap. */
	public void setZoomWithAnimation(float scale) {
		mDTStartScale = mScale;
		mDTEndScale = Math.max(mMinScale, Math.min(MAX_SCALE, scale));
		mDTStartTransX = mTransX;
		mDTStartTransY = mTransY;
		mDTEndTransX = 0;
		mDTEndTransY = 0;
		mDTAnimStartTime = System.currentTimeMillis();
		mIsDTAnimating = true;
		mContext.requestRender();
	}

	/** Sets the whole transform at once and rebuilds the matrix. */
	public void updatePinchMatrix(float rotation, float scale, float transX, float transY) {
		// No clamping or crop correction happens here, so the values reach the matrix as given.
		mRotation = rotation;
		mScale = scale;
		mTransX = transX;
		mTransY = transY;
		updateMatrix();
	}

	/** Sets the scale alone; the caller corrects the translation afterwards. */
	public void updateScale(float scale) {
		mScale = scale;
	}

	/** Sets the rotation alone; the caller corrects the translation afterwards. */
	public void updateRotate(float rotation) {
		mRotation = rotation;
	}
}
