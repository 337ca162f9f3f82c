package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLCropAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
		ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
	
	private GLAdjustmentPreview mPreview;
	private RectF mCurrentRect;
	private RectF mCropFullRect;
	private RectF mCropMagneticRect;
	private RectF mCropTouchRect;
	private RectF mCropScreenRect;
	
	private float mScale;
	private float mRotation;
	private float mTransX;
	private float mTransY;
	
	private static int MAGNETIC_OFFSET = 50;
	private boolean mCropMoving = false; // true while a crop touch gesture is in progress
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private float[] mImageVertices = new float[8];
	private boolean mIsCropScaling = false;
	private boolean mIsCropHandlerMoved = false;
	private RectF tmpRectF = new RectF();
	private RectF mTmpRect = new RectF();
	private RectF mMoveTmp = new RectF();
	private int mRotate = 0;
	private float mDensity = 1f;
	private float touchDownX,touchDownY;
	private float dx,dy;
	private boolean mIsSpecificRatio = false;

	private AdjustmentPinchHelper mPinchHelper;
	private GLCropAnimation mGLAutoFitAnimation;
	private boolean mIsAutoFitAnimationRunning;
	private int mMode;

	/**
	 * Returns false for a touch it ignores and true once the crop gesture consumes the event.
	 * mIsCropHandlerMoved is set even for ignored touches.
	 */
	private boolean handleCropTouchEvent(MotionEvent e) {

		float x = e.getX();
		float y = e.getY();

		mIsCropHandlerMoved = true;

		// This is the magnetic rect shrunk by MAGNETIC_OFFSET on every side. With a magnetic rect
		// of 0..400 the inner rect is 50..350, so a new gesture is accepted only in the 50 px ring
		// between the two.
		RectF checkMagnetic = new RectF(mCropMagneticRect.left + MAGNETIC_OFFSET
				, mCropMagneticRect.top + MAGNETIC_OFFSET
				, mCropMagneticRect.right - MAGNETIC_OFFSET
				, mCropMagneticRect.bottom - MAGNETIC_OFFSET);

		// Ignore touches deep inside the crop rect or outside the magnetic area unless a gesture is in progress
		if (mCropMoving == false && (checkMagnetic.contains((int) x, (int) y)
				|| !mCropMagneticRect.contains((int) x, (int) y))) {
			return false;
		}
		
		// Both detectors see every accepted event, including those the scaling branch below
		// consumes.
		mScaleGestureDetector.onTouchEvent(e);
		mGestureDetector.onTouchEvent(e);

		if (mIsCropScaling) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				mIsCropScaling = false;
				setResetVisibility();
				runAutoFitAnimation();
			}

			// While scaling, the mode is forced to -1 on every event so no handle drag is applied
			// at the same time.
			mMode = -1;
			setMode(mMode);

			return true;
		}
		
		if(mCropScreenRect == null)
		{
			return false;
		}
		mTmpRect.set(mCropScreenRect);

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:

			tmpRectF.set(mCropScreenRect);

			// Touch near an edge or corner, outside the touch rect
			if (!mCropTouchRect.contains((int) x, (int) y)
					&& mCropMagneticRect.contains((int) x, (int) y)) {

				// if (top edge)
				if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left
						&& x < mCropScreenRect.right
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.top = y;
				} // if (left top corner)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.left = x;
					mCropScreenRect.top = y;
				} // if (bottom edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left
						&& x < mCropScreenRect.right
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.bottom = y;
				} // if (left bottom corner)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.bottom = y;
					mCropScreenRect.left = x;
				} // if (left edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
					mCropScreenRect.left = x;

				} // if (right edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
					mCropScreenRect.right = x;
				} // if (right top)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.right = x;
					mCropScreenRect.top = y;
				} // if (right bottom)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.right = x;
					mCropScreenRect.bottom = y;
				}

				// The widget is refreshed only when all four snapped corners lie inside the image
				// polygon.
				if (Utils.isInside(mImageVertices, null, mCropScreenRect.left,
						mCropScreenRect.top)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.right, mCropScreenRect.top)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.left, mCropScreenRect.bottom)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.right, mCropScreenRect.bottom))
					updateCropWidget();
			}

			// Touch on corner
			// if (right top corner)
			if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.right
					&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
					&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
					&& y < mCropScreenRect.top) {
				mCropScreenRect.right = x;
				mCropScreenRect.top = y;
				mMode = 1;
			} // if (left top corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
					&& x < mCropScreenRect.left
					&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
					&& y < mCropScreenRect.top) {
				mCropScreenRect.left = x;
				mCropScreenRect.top = y;
				mMode = 0;
			} // if (left bottom corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
					&& x < mCropScreenRect.left
					&& y > mCropScreenRect.bottom
					&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
				mCropScreenRect.bottom = y;
				mCropScreenRect.left = x;
				mMode = 3;
			} // if (right bottom corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.right
					&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
					&& y > mCropScreenRect.bottom
					&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
				mCropScreenRect.right = x;
				mCropScreenRect.bottom = y;
				mMode = 2;
			} // corner
			else if (x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				
				dx = x-mCropScreenRect.left;  
				dy = y-mCropScreenRect.top;  
				touchDownX = mCropScreenRect.left;
				touchDownY = mCropScreenRect.top;
				mMode = 0;
			} else if (x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				dx = x-mCropScreenRect.right;  
				dy = y-mCropScreenRect.top;  
				mMode = 1;
			} else if (x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dx = x-mCropScreenRect.left;  
				dy = y-mCropScreenRect.bottom;  
				mMode = 3;
			} else if (x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dx = x-mCropScreenRect.right;  
				dy = y-mCropScreenRect.bottom;  
				mMode = 2;
			} // edge
			else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left
					&& x < mCropScreenRect.right
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				dy = y-mCropScreenRect.top;  
				mMode = 4;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left
					&& x < mCropScreenRect.right
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dy = y-mCropScreenRect.bottom;  
				mMode = 7;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
				dx = x-mCropScreenRect.left;   
				mMode = 5;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
				dx = x-mCropScreenRect.right;   
				mMode = 6;
			} else {
				mMode = -1;
			}
			
			setMode(mMode);

			// From here on the magnetic-area filter at the top no longer drops events of this
			// gesture.
			mCropMoving = true;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			// Pre-move copy, used below to measure how far the clamp shifted the rect.
			RectF tmp = new RectF(mCropScreenRect);

			// corner
			if (mMode == 0) {
				mCropScreenRect.left = x - dx;
				mCropScreenRect.top = y - dy;
			} else if (mMode == 1) {
				mCropScreenRect.right = x - dx;
				mCropScreenRect.top = y - dy;
			} else if (mMode == 3) {
				mCropScreenRect.left = x - dx;
				mCropScreenRect.bottom = y - dy;
			} else if (mMode == 2) {
				mCropScreenRect.right = x - dx;
				mCropScreenRect.bottom = y - dy;
			} // edge
			else if (mMode == 4) {
				mCropScreenRect.top = y - dy;
			} else if (mMode == 7) {
				mCropScreenRect.bottom = y - dy;
			} else if (mMode == 5) {
				mCropScreenRect.left = x - dx;
			} else if (mMode == 6) {
				mCropScreenRect.right = x - dx; 
			} 
			else if(mMode == 8){
				// Mode 8 moves the whole rect by the finger's travel since the last event, then
				// rebases the reference point.
				mMoveTmp.set(mCropScreenRect);
				mCropScreenRect.left = mCropScreenRect.left-touchDownX+x;
				mCropScreenRect.right = mCropScreenRect.right-touchDownX+x;
				mCropScreenRect.top = mCropScreenRect.top-touchDownY+y;
				mCropScreenRect.bottom = mCropScreenRect.bottom-touchDownY+y;
				touchDownX = x;
				touchDownY = y;
			}

			if(mMode != -1 && mMode < 8)
			{
				// The rect left the full rect and reached its width or height. When clamping
				// shifts the centre by at least mDensity px, an image already zoomed past 1 is
				// zoomed out by the smaller old/new size ratio. With a width of 300 growing to 360
				// and an unchanged height, the factor is 0.833, so scale 2 becomes 1.667.
				if (!mCropFullRect.contains(mCropScreenRect)
						&& (mCropScreenRect.width() >= mCropFullRect.width() || mCropScreenRect.height() >= mCropFullRect.height()))
					{
						adjustCropRect(mMode);
						updateCropWidget();
						
						float tranX = tmp.centerX()-mCropScreenRect.centerX();
						float tranY = tmp.centerY()-mCropScreenRect.centerY();
						// isEqual truncates to int, so sub-pixel differences count as equal.
						if (!isEqual(tmp, mCropScreenRect) && (Math.abs(tranX) >= mDensity || Math.abs(tranY) >= mDensity)) {
							if(mPinchHelper.getCurrentScale() > 1f)
							{
								float scaleWidth = (float)tmp.width()/(float)mCropScreenRect.width();
								float scaleHeight = (float)tmp.height()/(float)mCropScreenRect.height();
								
								float scale = scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
								mPinchHelper.setScale(mPinchHelper.getCurrentScale() * scale);
							}
							
							// adjust crop rect
							if (mCropScreenRect.top <= mCropFullRect.top)
								mCropScreenRect.top = mCropFullRect.top;
							if (mCropScreenRect.left <= mCropFullRect.left)
								mCropScreenRect.left = mCropFullRect.left;
							if (mCropScreenRect.right >= mCropFullRect.right)
								mCropScreenRect.right = mCropFullRect.right;
							if (mCropScreenRect.bottom >= mCropFullRect.bottom)
								mCropScreenRect.bottom = mCropFullRect.bottom;
							adjustCropRect(mMode);
							updateCropWidget();
						}
					} else {
						adjustCropRect(mMode);
						updateCropWidget();
					}

				if (mCurrState <= 131076) {
					calculateAutoCorrectRect();
					updateCropWidget();
				}
				break;
			}
			else
			{
				// Reached for mode -1 and mode 8, which are passed to adjustCropRect as they are.
				adjustCropRect(mMode);
				updateCropWidget();
				break;
			}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:			
			// Only a handle drag (modes 0 to 7) triggers the auto-fit.
			if(mMode != -1 && mMode < 8)
			{
				runAutoFitAnimation();
			}
			setMode(-1); // Set Touch mode
			mIsCropScaling = false;
			mCropMoving = false;

			// With no rotation, this compares areas rather than sides. At scale 1, a 100x100 image
			// (10000) against a 120x90 crop (10800) triggers the per-corner adjustment.
			if (mRotation == 0.0f
					&& mScale * mCurrentRect.width() * mScale
							* mCurrentRect.height() < mCropScreenRect.width()
							* mCropScreenRect.height()) {
				Log.d("PEDIT_Adjustment", "Crop rect out of bounds");

				adjustCropRect(0);
				adjustCropRect(1);
				adjustCropRect(3);
				adjustCropRect(2);
				updateCropWidget();
			}
			
			break;
		}

		setResetVisibility();

		// A running animation drives its own rendering.
		if (!mIsAutoFitAnimationRunning) {
			mContext.requestRender();
		}

		return true;
	}
	
	/**
	 * Compares whole-pixel parts only. For example, 10.2 and 10.9 are equal.
	 */
	private boolean isEqual(RectF srcRect, RectF dstRect)
	{
		return (int)srcRect.left == (int)dstRect.left && (int)srcRect.top == (int)dstRect.top
				&& (int)srcRect.right == (int)dstRect.right && (int)srcRect.bottom == (int)dstRect.bottom;
	}
	
	/**
	 * Returns m = S·R·T·P. A point goes through the current transform P first, then the new
	 * translation, rotation and scale about the origin. values[2] and values[5] hold the resulting
	 * translation.
	 */
	private float[] calculatePinchMatrix(float scale, float rotate, float tranX, float tranY, float currentScale
			, float currentRotate, float currentTranX, float currentTranY)
	{
		Matrix pinchMatrix = new Matrix();
		pinchMatrix.reset();
		pinchMatrix.postRotate(currentRotate);
		pinchMatrix.postScale(currentScale, currentScale);
		pinchMatrix.postTranslate(currentTranX, currentTranY);
		Matrix m = new Matrix();
		m.reset();
		m.preScale(scale, scale);
		m.preRotate(rotate);
		m.preTranslate(tranX, tranY);
		m.preConcat(pinchMatrix);
		
		float[] values = new float[9];
		m.getValues(values);
		
		return values;
	}
	
	/**
	 * Animates the crop rect to its fitted rect and, when done, applies the same scale and shift
	 * to the pinch transform.
	 */
	private void runAutoFitAnimation() {
		final RectF finalRectF = calculateFitRect(mCropScreenRect);

		// Keep the resulting total scale at or below 10
        float scale = finalRectF.width() / mCropScreenRect.width();
        if (mPinchHelper.getCurrentScale() * scale > 10f) {
            float targetScale = 10f / (mPinchHelper.getCurrentScale() * scale);
            Matrix m = new Matrix();
            m.setScale(targetScale, targetScale, finalRectF.centerX(), finalRectF.centerY());
            m.mapRect(finalRectF);
        }

        final float finalScale = finalRectF.width() / mCropScreenRect.width();
		final float finalTranslateX = finalRectF.centerX() - mCropScreenRect.centerX();
		final float finalTranslateY = finalRectF.centerY() - mCropScreenRect.centerY();

		// Exact float comparison: only a fit that moves nothing skips the animation. Then only
		// mIsSpecificRatio is cleared.
		if (finalScale == 1.0f && finalTranslateX == 0f && finalTranslateY == 0f) {
			if (mIsSpecificRatio) {
				mIsSpecificRatio = false;
				updateCropWidget();
			}
		} else {
			mGLAutoFitAnimation = new GLCropAnimation(mContext.getAppContext(), mCropScreenRect, finalRectF);

			mGLAutoFitAnimation.setDuration(300);
			mGLAutoFitAnimation.setInterpolator(new SineInOut60());
			mGLAutoFitAnimation.setAnimatorListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					mIsAutoFitAnimationRunning = true;

					mPreview.setCropAnimation(mGLAutoFitAnimation);
					mContext.requestRender();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The crop rect and pinch matrix are changed under mPinchHelper's monitor, so
					// code synchronizing on it sees both together.
					synchronized (mPinchHelper) {
						mPreview.setCropAnimation(null);
						mIsAutoFitAnimationRunning = false;
						mGLAutoFitAnimation = null;
						
						mCropScreenRect.set(finalRectF);
						mIsSpecificRatio = false;

						updateCropWidget();

						// The new scale and shift are composed onto the stored mScale, mRotate and
						// mTransX/mTransY. Only the translation is taken from the result, and the
						// scale is the helper's current scale times finalScale.
						float[] values = calculatePinchMatrix(finalScale, 0f, finalTranslateX, finalTranslateY, mScale, mRotate, mTransX, mTransY);
						mPinchHelper.updatePinchMatrix(mPinchHelper.getCurrentRotate(), mPinchHelper.getCurrentScale() * finalScale, values[2],
								values[5]);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// On cancel the crop rect stays where the animation left it and the pinch
					// transform is not touched.
					mPreview.setCropAnimation(null);
					mIsAutoFitAnimationRunning = false;
					mGLAutoFitAnimation = null;
				}
			});
			mGLAutoFitAnimation.startAnimation(mContext.getAppContext());
		}
	}

}
