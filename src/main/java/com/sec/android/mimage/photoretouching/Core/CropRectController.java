/*
 * Keeps a crop rectangle (mROI, in preview coordinates) inside an image that can be zoomed, panned
 * and straightened, and reacts to touch, pinch and layout changes. InitMoveObject sorts a
 * touch-down into a move, an edge handle or a corner handle, and saves a snapshot of the rect.
 * StartMoveObject then moves or resizes mROI on each drag step, and outside straighten mode
 * EndMoveObject runs one last step before it clears the touch type. When mStraightenAngle is
 * non-zero, the limits come from the rotated image corners in mBoundaryPoints, which
 * calculateBoundaryPoints must refresh before they are read. Otherwise the limits are the
 * axis-aligned image bounds taken from the sup matrix, and minimum sizes are always checked in
 * screen pixels through the view transform.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Touch types used throughout: 0 none, 1 move, 2 left, 3 top, 4 right, 5 bottom, 6 top-left, 7
 * bottom-right, 8 bottom-left, 9 top-right.
 */
public class CropRectController extends RectController {
	/**
	 * Straighten angle in degrees; zero selects the axis-aligned code paths, and any other value
	 * selects the rotated-quad checks.
	 */
	private float mStraightenAngle;
	private CropEffect mCropEffect;
	/**
	 * Snap distance in preview pixels for pulling an edge onto the image edge. It is static, so
	 * every instance shares it, and StartMoveObject sets it to 0 for one step and later back to
	 * 14.
	 */
	private static int MAGNETIC_DISTANCE = 14;
	/**
	 * Four rotated image corners as x,y pairs in a centre-origin frame with y pointing up:
	 * top-left, top-right, bottom-left, bottom-right.
	 */
	private float[] mBoundaryPoints;
	/**
	 * Copy of mROI taken at touch-down; during a resize it is the base each candidate is built
	 * from, and it is then overwritten with that candidate.
	 */
	private RectF mRoiHolder;
	private Context mContext;

    /**
     * Sets only the limit; mContext, mCropEffect and mBoundaryPoints stay null, so the touch and
     * boundary methods need the other constructor.
     */
    public CropRectController() {
        this.limit = 1000;
    }

	/**
	 * The context must be an Activity, because several methods cast mContext to Activity to read
	 * the display size.
	 */
	public CropRectController(Context pContext, ImageDataInterface pImgInfo, int pBoundaryType, boolean rectFreeRatio, CropEffect pCropEffect) {
		super(pContext, pImgInfo, pBoundaryType, rectFreeRatio);

		mCropEffect = pCropEffect;
		mContext = pContext;
        this.limit = 1000;
		mBoundaryPoints = new float[8];
	}

	/**
	 * Set this before calculateBoundaryPoints, because the corner math and every straighten check
	 * branch on this value.
	 */
	public void setStraightenAngle(float pStraightenAngle) {
		mStraightenAngle = pStraightenAngle;
	}

	/**
	 * False until a resize step has been accepted after touch-down; while it is false, the first
	 * step may jump the dragged side to the finger instead of applying a delta.
	 */
	private boolean isUnderFinger = false;
	/**
	 * Classifies a touch at preview point (x,y) and returns the touch type it stores in
	 * mTouchType. It also records the previous point and the rect snapshot that StartMoveObject
	 * uses next.
	 */
	@Override
	protected int InitMoveObject(float x, float y) {
		float density = mContext.getResources().getDisplayMetrics().density;

		float customDensity = 4; 

		mTouchType = 0;
		// Thresholds scale with density as value*density/4. Example: at density 2 the outer reach
		// is 250*2/4 = 125 px and the inner reach is 25 px, so a handle catches touches up to 125
		// px outside an edge but only 25 px inside it.
		int real_touch_area_offset_x = (int)(250F / (customDensity/density));
		int real_touch_area_offset_y = (int)(250F / (customDensity/density));
		int real_touch_area_offset_x_inside = (int)(50F / (customDensity/density));
		int real_touch_area_offset_y_inside = (int)(50F / (customDensity/density));
		// The rect and the touch point are both converted through mCropEffect, so every comparison
		// below is made in the same device frame.
		RectF deviceRoi = mCropEffect.transformRectToDevice(mROI);

		float[] points = mCropEffect.transformPointToDevice(x, y);
		float deviceX = points[0];
		float deviceY = points[1];

		// Edge tests need the touch to lie at least rangeValue away from both ends of that edge,
		// so a touch near a corner fails the edge tests and reaches the corner tests that follow.
		// A touch that matches no handle but lies inside the rect becomes a move.
		int rangeValue = (int)(50F / (customDensity/density));
		/////////// init move control point //////////

		if (deviceRoi.left - deviceX < real_touch_area_offset_x && deviceX - deviceRoi.left < real_touch_area_offset_x_inside && deviceY > deviceRoi.top+rangeValue && deviceY < deviceRoi.bottom-rangeValue) { //  left
			mTouchType = 2;
		}
		else if (deviceX > deviceRoi.left + rangeValue && deviceX < deviceRoi.right-rangeValue && deviceRoi.top - deviceY < real_touch_area_offset_y && deviceY - deviceRoi.top < real_touch_area_offset_y_inside) {
			mTouchType = 3;
		}
		else if (deviceX - deviceRoi.right < real_touch_area_offset_x && deviceRoi.right - deviceX< real_touch_area_offset_x_inside && deviceY > deviceRoi.top+rangeValue && deviceY < deviceRoi.bottom-rangeValue) {
			mTouchType = 4;
		}
		else if (deviceX > deviceRoi.left + rangeValue && deviceX < deviceRoi.right-rangeValue && deviceY - deviceRoi.bottom < real_touch_area_offset_y && deviceRoi.bottom - deviceY < real_touch_area_offset_y_inside) {
			mTouchType = 5;
		}
		else if (deviceRoi.left - deviceX < real_touch_area_offset_x && deviceX - deviceRoi.left < real_touch_area_offset_x_inside && deviceRoi.top - deviceY < real_touch_area_offset_y && deviceY - deviceRoi.top < real_touch_area_offset_y_inside) { //  topLeft
			mTouchType = 6;
		}
		else if (deviceX - deviceRoi.right < real_touch_area_offset_x && deviceRoi.right - deviceX < real_touch_area_offset_x_inside && deviceY - deviceRoi.bottom < real_touch_area_offset_y && deviceRoi.bottom - deviceY < real_touch_area_offset_y_inside) {
			mTouchType = 7;
		}
		else if (deviceRoi.left - deviceX < real_touch_area_offset_x && deviceX - deviceRoi.left < real_touch_area_offset_x_inside && deviceY - deviceRoi.bottom < real_touch_area_offset_y && deviceRoi.bottom - deviceY < real_touch_area_offset_y_inside) {
			mTouchType = 8;
		}
		else if (deviceX - deviceRoi.right < real_touch_area_offset_x && deviceRoi.right - deviceX < real_touch_area_offset_x_inside && deviceRoi.top - deviceY < real_touch_area_offset_y && deviceY - deviceRoi.top < real_touch_area_offset_y_inside) { // topRight
			mTouchType = 9;
		}

		else if (deviceRoi.contains(deviceX, deviceY)) {
			mTouchType = 1;
		}

		// Fixed-ratio sub-modes have no edge handles: an edge hit becomes a move if the touch lies
		// inside the rect, or no action if it does not. Corner types stay as they are.
		switch (ViewStatus.SubMode.getSubMode()) {
			case ViewStatus.SubMode.CROP_ONEBYONE:
			case ViewStatus.SubMode.CROP_FOURBYTHREE:
			case ViewStatus.SubMode.CROP_SIXTEENBYNINE:
			case ViewStatus.SubMode.CROP_IMAGE_RATIO:
				switch(mTouchType) {
					case 2:
					case 3:
					case 4:
					case 5:
					if (deviceRoi.contains(deviceX, deviceY))
						mTouchType = 1;
					else
						mTouchType = 0;
						break;
				}
				break;
		}

		// The previous point is the base for the first drag delta, and mRoiHolder is replaced with
		// a fresh copy of mROI for this gesture.
		mPrevX = x;
		mPrevY = y;

		if (mRoiHolder != null) mRoiHolder = null;
		mRoiHolder = new RectF();
		mRoiHolder.set(mROI);

		// Each new touch re-enables the first-step jump of the dragged side to the finger.
		isUnderFinger = false;

		return mTouchType;
	}

	/**
	 * Rotates the four corners of the scaled preview image by mStraightenAngle and shifts them by
	 * the pinch offset and the preview padding. When the angle is 0, mBoundaryPoints keeps
	 * whatever it held before.
	 */
	@Override
	public void calculateBoundaryPoints() {
		float[] pinchValues = ((ImageData)mImageData).getPinchValues();
		if (mStraightenAngle != 0) {
			float radian = (float) ((mStraightenAngle * Math.PI) / 180.0);
			// pinchValues[0] is used as the pinch scale, and pinchValues[1] and [2] as x and y
			// offsets. The crop effect scale counts only when it is above 1.
			float mScale = Math.max(mCropEffect.getScale(), (float) 1.0) * pinchValues[0];
			float a = mImageData.getPreviewWidth() * mScale / 2;
			float b = mImageData.getPreviewHeight() * mScale / 2;
			// Extra half-size added by the pinch scale. Example: pinch 1.5 on a preview 800 wide
			// gives xDiff = 0.5*800/2 = 200.
			float xDiff = (pinchValues[0] - 1) * mImageData.getPreviewWidth() / 2;
			float yDiff = (pinchValues[0] - 1) * mImageData.getPreviewHeight() / 2;

			float viewPaddingX = mImageData.getPreviewPaddingX();
			float viewPaddingY = mImageData.getPreviewPaddingY();

			double cosRadian = Math.cos(radian);
			double sinRadian = Math.sin(radian);
			// Each corner (±a, ±b) is rotated as x' = x·cos + y·sin and y' = −x·sin + y·cos.
			// Example: at 90° with a=200 and b=100, the corners before offsets are (100,200),
			// (100,−200), (−100,200) and (−100,−200).
			mBoundaryPoints[0] = (float) (-a * cosRadian + b * sinRadian) + xDiff + pinchValues[1] - viewPaddingX;
			mBoundaryPoints[1] = (float) (a * sinRadian + b * cosRadian) - yDiff - pinchValues[2] + viewPaddingY;
			mBoundaryPoints[2] = (float) (a * cosRadian + b * sinRadian) + xDiff + pinchValues[1] - viewPaddingX;
			mBoundaryPoints[3] = (float) (-a * sinRadian + b * cosRadian) - yDiff - pinchValues[2] + viewPaddingY;
			mBoundaryPoints[4] = (float) (-a * cosRadian - b * sinRadian) + xDiff + pinchValues[1] - viewPaddingX;
			mBoundaryPoints[5] = (float) (a * sinRadian - b * cosRadian) - yDiff - pinchValues[2] + viewPaddingY;
			mBoundaryPoints[6] = (float) (a * cosRadian - b * sinRadian) + xDiff + pinchValues[1] - viewPaddingX;
			mBoundaryPoints[7] = (float) (-a * sinRadian - b * cosRadian) - yDiff - pinchValues[2] + viewPaddingY;
		}
	}

	/**
	 * Applies one drag step from mPrevX/mPrevY to (x,y) using the type chosen by InitMoveObject. A
	 * candidate that fails its checks leaves mROI unchanged, but mPrevX/mPrevY still advance at
	 * the end, except on the early returns.
	 */
	@Override
	protected void StartMoveObject(float x, float y) {
		
		if (mImageData == null) return;

		// Canvas size passed to the superclass getClipROI as the resize boundary.
		int width = mImageData.getDrawCanvasRoi().width();
		int height = mImageData.getDrawCanvasRoi().height();

		if (mTouchType > 0) {
			if (mTouchType == 1) { // Move
				// A move shifts all four corners by the same delta, so the size never changes.
				float dx = (x - mPrevX);
				float dy = (y - mPrevY);

				float dstPt1x = mROI.left + dx;
				float dstPt1y = mROI.top + dy;
				float dstPt2x = mROI.right + dx;
				float dstPt2y = mROI.top + dy;
				float dstPt3x = mROI.right + dx;
				float dstPt3y = mROI.bottom + dy;
				float dstPt4x = mROI.left + dx;
				float dstPt4y = mROI.bottom + dy;

				// With straighten on, every shifted corner must lie inside the rotated image and
				// the rect must stay on screen; otherwise the whole step is dropped and the rect
				// does not slide along the border.
				if (mStraightenAngle != 0) {
					float a1 = mBoundaryPoints[0];
					float b1 = mBoundaryPoints[1];
					float a2 = mBoundaryPoints[2];
					float b2 = mBoundaryPoints[3];
					float a3 = mBoundaryPoints[4];
					float b3 = mBoundaryPoints[5];
					float a4 = mBoundaryPoints[6];
					float b4 = mBoundaryPoints[7];
					
					boolean ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, dstPt1x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - dstPt1y);
					if (ret) ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, dstPt2x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - dstPt2y);
					if (ret) ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, dstPt3x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - dstPt3y);
					if (ret) ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, dstPt4x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - dstPt4y);
					// The mDestPt values are kept in step with mROI as the four corners of the
					// rect.
					if (ret && isInScreen(new RectF(dstPt1x, dstPt1y, dstPt3x, dstPt3y))) {
						mDestPt1.x = dstPt1x;
						mDestPt2.x = dstPt2x;
						mDestPt3.x = dstPt3x;
						mDestPt4.x = dstPt4x;
						mDestPt1.y = dstPt1y;
						mDestPt2.y = dstPt2y;
						mDestPt3.y = dstPt3y;
						mDestPt4.y = dstPt4y;

						mROI.left = mDestPt1.x;
						mROI.top = mDestPt1.y;
						mROI.right = mDestPt3.x;
						mROI.bottom = mDestPt3.y;
					}
				} else {
					// Without straighten, the shifted rect is pushed back inside the image bounds
					// at the same size, so it slides along an edge. Example: with the image left
					// at 0, a rect at left 10 dragged by dx = −30 lands at −20 and is pushed back
					// to 0.
					float[] values = new float[9];
					mImageData.getSupMatrix().getValues(values);

					float viewPaddingX = mImageData.getPreviewPaddingX();
					float viewPaddingY = mImageData.getPreviewPaddingY();

					// Image bounds in preview coordinates: the sup matrix translation minus the
					// preview padding, extended by the preview size times the matrix scale.
					float left = values[Matrix.MTRANS_X] - viewPaddingX;
					float top = values[Matrix.MTRANS_Y] - viewPaddingY;
					float right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
					float bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];

					RectF tempValues = new RectF(left, top, right, bottom);
					RectF tempRoi = new RectF(dstPt1x, dstPt1y, dstPt3x, dstPt3y);
					float tempWidth = tempRoi.width();
					float tempHeight = tempRoi.height();
					if (tempRoi.left < tempValues.left) {
						tempRoi.left = tempValues.left;
						tempRoi.right = tempRoi.left + tempWidth;
					}
					if (tempRoi.right > tempValues.right) {
						tempRoi.right = tempValues.right;
						tempRoi.left = tempRoi.right - tempWidth;
					}
					if (tempRoi.top < tempValues.top) {
						tempRoi.top = tempValues.top;
						tempRoi.bottom = tempRoi.top + tempHeight;
					}
					if (tempRoi.bottom > tempValues.bottom) {
						tempRoi.bottom = tempValues.bottom;
						tempRoi.top = tempRoi.bottom - tempHeight;
					}

					// The clamped rect still has to fit both the image and the screen, so a rect
					// larger than the image is never moved.
					if (tempValues.contains(tempRoi) && isInScreen(tempRoi)) {
						mDestPt1.x = tempRoi.left;
						mDestPt2.x = tempRoi.right;
						mDestPt3.x = tempRoi.right;
						mDestPt4.x = tempRoi.left;
						mDestPt1.y = tempRoi.top;
						mDestPt2.y = tempRoi.top;
						mDestPt3.y = tempRoi.bottom;
						mDestPt4.y = tempRoi.bottom;

						mROI.left = mDestPt1.x;
						mROI.top = mDestPt1.y;
						mROI.right = mDestPt3.x;
						mROI.bottom = mDestPt3.y;
					}
				}
			} else if (mTouchType >= 2 && mTouchType <= 9) { // Resize

				boolean isChecked;

				RectF tempRoi = null;

				// The current and previous touches both go through QuramUtil.getRotationPoint with
				// −mAngle about mCenterPT, and the delta is the difference of the two results.
				PointF CurrPt1 = QuramUtil.getRotationPoint(x, y, -mAngle, mCenterPT.x, mCenterPT.y);
				PointF CurrPt2 = QuramUtil.getRotationPoint(mPrevX, mPrevY, -mAngle, mCenterPT.x, mCenterPT.y);

				float dx = CurrPt1.x - CurrPt2.x;
				float dy = CurrPt1.y - CurrPt2.y;

				// Side handles take only the delta along their own axis. Corners take both deltas
				// as they are in CROP_FREE, and in other sub-modes take the pair returned by
				// getDiffFromCropRatio.
				if (mTouchType == 2 || mTouchType == 4) {
					tempRoi = getClipROI(mRoiHolder, mTouchType, dx, 0, 0, 0, width, height);
				} else if (mTouchType == 3 || mTouchType == 5) {
					tempRoi = getClipROI(mRoiHolder, mTouchType, 0, dy, 0, 0, width, height);
				} else if (mTouchType == 6 || mTouchType == 9 || mTouchType == 8 || mTouchType == 7) {
					if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FREE) {
						tempRoi = getClipROI(mRoiHolder, mTouchType, dx, dy, 0, 0, width, height);
					}else{
						float[] diff = getDiffFromCropRatio(dx, dy, mTouchType);
						tempRoi = getClipROI(mRoiHolder, mTouchType, diff[0], diff[1], 0, 0, width, height);
					}
				}

				// Straighten path: corners are tested against the rotated quad in the
				// centre-origin, y-up frame, which is why each test uses x − width/2 and height/2
				// − y.
				if (mStraightenAngle != 0) {
					float a1 = mBoundaryPoints[0];
					float b1 = mBoundaryPoints[1];
					float a2 = mBoundaryPoints[2];
					float b2 = mBoundaryPoints[3];
					float a3 = mBoundaryPoints[4];
					float b3 = mBoundaryPoints[5];
					float a4 = mBoundaryPoints[6];
					float b4 = mBoundaryPoints[7];

					// First step of a drag: a touch outside the rotated image is consumed by
					// moving only the previous point. In CROP_FREE the dragged side jumps to the
					// finger. isUnderFinger turns true only once a step is accepted, so this
					// repeats until then.
					if (!isUnderFinger) {
						isChecked = isInside(a1, b1, a2, b2, a3, b3, a4, b4, x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - y);
						if (!isChecked) {
							mPrevX = x;
							mPrevY = y;
							return;
						} else {
							RectF tempRect = updateRoiToFinger(x,y);
							if(tempRect != null) tempRoi.set(tempRect);
						}
					}

					// The holder follows the candidate even when it is rejected below, so the next
					// delta builds on where the finger has gone rather than on mROI.
					mRoiHolder.set(tempRoi);


					/////////// check the boudary ///////////
					isChecked = isInScreen(tempRoi);
					if (isChecked) {
						RectF saveRect = new RectF();
						if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FREE) {

							saveRect.set(mROI);

							// Sub-mode CROP_FREE takes each side from tempRoi on its own, and only
							// while that axis stays positive and above the minimum. A side that
							// fails keeps its previous value from mROI.
							if (	tempRoi.width() > 0 && 
								checkMinimumSide(tempRoi) != 2 && checkMinimumSide(tempRoi) != 1
								&& ( 
									(mTouchType == 7 || mTouchType == 4 || mTouchType == 5)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.top) 
									|| (mTouchType == 9 || mTouchType == 4 || mTouchType == 3)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.bottom) 
								))	{
								saveRect.left = tempRoi.left;
							}
							if (
								tempRoi.width() > 0 && 
								checkMinimumSide(tempRoi) != 2 && checkMinimumSide(tempRoi) != 1 
								&& (
									(mTouchType == 8 || mTouchType == 2 || mTouchType == 5)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.top) 
									|| (mTouchType == 6 || mTouchType == 2 || mTouchType == 3)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.bottom) 
								)
							)	{
								saveRect.right = tempRoi.right;
							}

							if (
								tempRoi.height() > 0 && 
								checkMinimumSide(tempRoi) != 3 && checkMinimumSide(tempRoi) != 1 
								&& (
									(mTouchType == 8 || mTouchType == 2 || mTouchType == 5)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.top) 
									|| (mTouchType == 7 || mTouchType == 4 || mTouchType == 5)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.top)
								)
							) {
								saveRect.top = tempRoi.top;
							}
							
							if (
								tempRoi.height() > 0 && 
								checkMinimumSide(tempRoi) != 3 && checkMinimumSide(tempRoi) != 1 
								&& (
									(mTouchType == 6 || mTouchType == 2 || mTouchType == 3)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.bottom) 
									|| (mTouchType == 9 || mTouchType == 4 || mTouchType == 3)
									|| isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - tempRoi.bottom) 
								)
							) {
								saveRect.bottom = tempRoi.bottom;
							}
						}
						else {
							saveRect.set(tempRoi);
						}

						// Final acceptance: each corner of saveRect has to be inside the quad,
						// except the corners this handle does not move. For example, the top-left
						// test is skipped for types 7, 4 and 5.
						if(		checkMinimumSide(saveRect) != 1 &&
							saveRect.width() > 0 && 
							saveRect.height() > 0 && 
							(mTouchType == 7 || mTouchType == 4 || mTouchType == 5 || isInside(a1, b1, a2, b2, a3, b3, a4, b4, saveRect.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - saveRect.top)) &&
							(mTouchType == 8 || mTouchType == 2 || mTouchType == 5 || isInside(a1, b1, a2, b2, a3, b3, a4, b4, saveRect.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - saveRect.top)) &&
							(mTouchType == 6 || mTouchType == 2 || mTouchType == 3 || isInside(a1, b1, a2, b2, a3, b3, a4, b4, saveRect.right - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - saveRect.bottom)) && 
							(mTouchType == 9 || mTouchType == 4 || mTouchType == 3 || isInside(a1, b1, a2, b2, a3, b3, a4, b4, saveRect.left - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - saveRect.bottom))
						) {
							mROI.set(saveRect);

						       // After the first accepted step, later steps use deltas and no
						       // longer jump to the finger.
						       if(!isUnderFinger)isUnderFinger = true;
						
						}
	
					} else {
						QuramUtil.LogD("checkBoundary false");
					}
				} else { // straighten not applied

					// Axis-aligned first step: a touch outside the image only advances the
					// previous point. Otherwise, in CROP_FREE the dragged side jumps to the finger
					// and snapping is turned off for this step; the flag is set even when nothing
					// jumped.
					if(!isUnderFinger) {
						isChecked = insideImage(x,y);
						if(!isChecked) {
							mPrevX = x;
							mPrevY = y;
							return;
						}
						
						RectF tempRect = updateRoiToFinger(x,y);
						if(tempRect != null) {
							tempRoi.set(tempRect);
							MAGNETIC_DISTANCE = 0;
						}
						
						isUnderFinger = true;
						
					}
					
					// Candidates may lie inside either the image bounds (tempValues) or the whole
					// unscaled preview rect (tempRect).
					float[] values = new float[9];
					mImageData.getSupMatrix().getValues(values);

					float viewPaddingX = mImageData.getPreviewPaddingX();
					float viewPaddingY = mImageData.getPreviewPaddingY();

					float left = values[Matrix.MTRANS_X] - viewPaddingX;
					float top = values[Matrix.MTRANS_Y] - viewPaddingY;
					float right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
					float bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];

					RectF tempValues = new RectF(left, top, right, bottom);
					RectF tempRect = new RectF(0,0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
					mRoiHolder.set(tempRoi);

					/////////// check the boudary ///////////
					isChecked = isInScreen(tempRoi);

					if (isChecked) {

						// checkMinimumSide returns 0 only when both screen width and height meet
						// the minimum, so the whole candidate is taken only in that case and only
						// when its size is positive.
						if (checkMinimumSide(tempRoi) == 0 && tempRoi.width() > 0 && tempRoi.height() > 0 && ( tempValues.contains(tempRoi) || tempRect.contains(tempRoi) )) {
							mROI.set(mRoiHolder);
						}

						// In free mode each axis is handled on its own, so a rect below the
						// minimum on one axis can still change along the other.
						if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FREE) {
							// A result of 0 or 2 means the height meets the minimum. The vertical
							// sides are copied when they lie within the image span or the preview
							// span.
							if (checkMinimumSide(tempRoi) % 2 == 0 && tempRoi.height() > 0) {
								if( (tempValues.top <= tempRoi.top && tempValues.bottom >= tempRoi.bottom) || (tempRect.top <= tempRoi.top && tempRect.bottom >= tempRoi.bottom) ) {
									mROI.top = mRoiHolder.top;
									mROI.bottom = mRoiHolder.bottom;
								}
								// Snapping: a side closer than MAGNETIC_DISTANCE to the image
								// edge, or past it, is set onto the edge. Example: image top 100
								// and candidate top 110 give 100 > 110 − 14 = 96, so the top
								// becomes 100.
								if(tempValues.top > tempRoi.top - MAGNETIC_DISTANCE) mROI.top = tempValues.top;
								if(tempValues.bottom < tempRoi.bottom + MAGNETIC_DISTANCE) mROI.bottom = tempValues.bottom;
							}
							// A result of 0 or 3 means the width meets the minimum; the horizontal
							// sides follow the same rules as the vertical ones above.
							if (checkMinimumSide(tempRoi) % 3 == 0 && tempRoi.width() > 0) {
								if( (tempValues.left <= tempRoi.left && tempValues.right >= tempRoi.right) || (tempRect.left <= tempRoi.left && tempRect.right >= tempRoi.right) ) {
									mROI.left = mRoiHolder.left;
									mROI.right = mRoiHolder.right;
								}
								if(tempValues.left > tempRoi.left - MAGNETIC_DISTANCE) mROI.left = tempValues.left;
								if(tempValues.right < tempRoi.right + MAGNETIC_DISTANCE) mROI.right = tempValues.right;
							}

							// Pushes the side being dragged back out so the rect does not drop
							// below the minimum width or height.
							updateToMinimum(tempRoi, checkMinimumSide(tempRoi));
						} else {
							// Fixed-ratio corners snap to an image edge and then rebuild the
							// adjacent side from the current ratio. Example: ratio 4/3, type 6,
							// right 500, bottom 400 and top snapped to 100 give height 300 and
							// left = 500 − 400 = 100.
							float ratio = mROI.width() / mROI.height();
							RectF saveRect = new RectF();
							saveRect.set(mROI);

								if (tempValues.top > tempRoi.top - MAGNETIC_DISTANCE) {
									if (mTouchType == 9 && saveRect.right <= tempValues.right) { // top right
										saveRect.top = tempValues.top;
										saveRect.right = saveRect.left + saveRect.height() * ratio;
									} else if (mTouchType == 6 && saveRect.left >= tempValues.left) { // top left
										saveRect.top = tempValues.top;
										saveRect.left = saveRect.right - saveRect.height() * ratio;
									}

								}

								if (tempValues.bottom < tempRoi.bottom + MAGNETIC_DISTANCE) {
									if (mTouchType == 7 && saveRect.right <= tempValues.right) { // bottom right
										saveRect.bottom = tempValues.bottom;
										saveRect.right = saveRect.left + saveRect.height() * ratio;
									} else if (mTouchType == 8 && saveRect.left >= tempValues.left) { // bottom left
										saveRect.bottom = tempValues.bottom;
										saveRect.left = saveRect.right - saveRect.height() * ratio;
									}

								}

								if (tempValues.left > tempRoi.left - MAGNETIC_DISTANCE) {
									if (mTouchType == 6 && saveRect.top >= tempValues.top) { // top left
										saveRect.left = tempValues.left;
										saveRect.top = saveRect.bottom - saveRect.width() / ratio;
									} else if (mTouchType == 8 && saveRect.bottom <= tempValues.bottom) { // bottom left
										saveRect.left = tempValues.left;
										saveRect.bottom = saveRect.top + saveRect.width() / ratio;
									}

								}
								
								if (tempValues.right < tempRoi.right + MAGNETIC_DISTANCE) {
									if (mTouchType == 9 && saveRect.top >= tempValues.top) { // top right
										saveRect.right = tempValues.right;
										saveRect.top = saveRect.bottom - saveRect.width() / ratio;
									} else if (mTouchType == 7 && saveRect.bottom <= tempValues.bottom) { // bottom right
										saveRect.right = tempValues.right;
										saveRect.bottom = saveRect.top + saveRect.width() / ratio;
									}
								}

							// The snapped rect is kept only when it lies within the union of the
							// preview rect and the image bounds.
							if(saveRect.left >= Math.min(tempRect.left, tempValues.left) && saveRect.top >= Math.min(tempRect.top, tempValues.top) 
								&& saveRect.right <= Math.max(tempRect.right, tempValues.right) && saveRect.bottom <= Math.max(tempRect.bottom, tempValues.bottom))
								mROI.set(saveRect);
						}

						// Snapping returns to 14 after any step that passed the screen check,
						// which undoes the 0 set on a finger jump.
						MAGNETIC_DISTANCE = 14;
					} else {
						QuramUtil.LogD("1checkBoundary false");
					}
				}
			}
		}
		// Advancing the previous point after every step makes each delta count only the motion
		// since the last call.
		mPrevX = x;
		mPrevY = y;
		calculateOriginal();
	}

	/**
	 * Uses a checkMinimumSide code: for 2 (width too small) or 3 (height too small) it moves the
	 * dragged side so that side equals the minimum. Codes 0 and 1 leave mROI unchanged.
	 */
	private void updateToMinimum(RectF tempRoi, int flagToLimitMinimum) {
		if (flagToLimitMinimum == 2 || flagToLimitMinimum == 3) {
			// The screen-pixel minimum is mapped back through the inverse view transform. Example:
			// a minimum of 100 px at view scale 2 gives 50 preview px, so dragging the left handle
			// sets left = right − 50.
			RectF src = new RectF(0f, 0f, mCustomMinWidth, mCustomMinHeight);
			RectF dst = new RectF();

			Matrix invertMatrix = new Matrix();
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			viewTransform.invert(invertMatrix);
			invertMatrix.mapRect(dst, src);

			if (flagToLimitMinimum == 2) {
				switch (mTouchType) {
					case 2:
					case 6:
					case 8:
						mROI.left = mROI.right - dst.width();
						break;
					case 4:
					case 7:
					case 9:
						mROI.right = mROI.left + dst.width();
						break;
				}
			} else {
				switch (mTouchType) {
					case 3:
					case 6:
					case 9:
						mROI.top = mROI.bottom - dst.height();
						break;
					case 5:
					case 7:
					case 8:
						mROI.bottom = mROI.top + dst.height();
						break;
				}
			}
		}
	}

	/**
	 * Returns null outside CROP_FREE, and callers then keep tempRoi.
	 */
	private RectF updateRoiToFinger(float x, float y) {
		
		RectF tempRect = null;
		
		if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FREE) {
			tempRect = new RectF(mROI);
			// Types 0 and 1 match no case and return an unchanged copy of mROI.
			switch (mTouchType) {
				case 2:
					tempRect.left = x;
					break;
				case 3:
					tempRect.top = y;
					break;
				case 4:
					tempRect.right = x;
					break;
				case 5:
					tempRect.bottom = y;
					break;
				case 6:
					tempRect.left = x;
					tempRect.top = y;
					break;
				case 7:
					tempRect.right = x;
					tempRect.bottom = y;
					break;
				case 8:
					tempRect.left = x;
					tempRect.bottom = y;
					break;
				case 9:
					tempRect.right = x;
					tempRect.top = y;
					break;
			}
		}
		
		return tempRect;
	}

	/**
	 * Tests a preview point against the axis-aligned image bounds, built from the sup matrix in
	 * the same way as in StartMoveObject.
	 */
	private boolean insideImage(float x, float y) {
		boolean ret = false;

		float[] values = new float[9];
		mImageData.getSupMatrix().getValues(values);

		float viewPaddingX = mImageData.getPreviewPaddingX();
		float viewPaddingY = mImageData.getPreviewPaddingY();

		float left = values[Matrix.MTRANS_X] - viewPaddingX;
		float top = values[Matrix.MTRANS_Y] - viewPaddingY;
		float right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
		float bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];

		RectF tempValues = new RectF(left, top, right, bottom);
		
		// The point is cast to int first, which truncates toward zero; for example x = −0.5
		// becomes 0 and passes when the image left is 0.
		if(tempValues.contains((int) x, (int) y)) ret = true;

		return ret;
	}

	/**
	 * Converts a preview rect to screen pixels (offset by the draw-canvas origin, then through the
	 * view transform) and compares it with mCustomMinWidth and mCustomMinHeight.
	 */
	private int checkMinimumSide(RectF rect) {
		int ret;

		Matrix mm = new Matrix();
		mm.postTranslate((float) mImageData.getDrawCanvasRoi().left, (float) mImageData.getDrawCanvasRoi().top);

		RectF srcRect = new RectF();
		srcRect.set(rect.left, rect.top, rect.right, rect.bottom);
		RectF dstRect = new RectF();
		mm.mapRect(dstRect, srcRect);

		RectF drawRectRoi = new RectF();
		drawRectRoi.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);

		Matrix tm = mImageData.getViewTransformMatrix();
		RectF drawRoi = new RectF();
		tm.mapRect(drawRoi, drawRectRoi);

		// Codes: 1 both too small, 2 only width, 3 only height, 0 both meet the minimum.
		if (drawRoi.width() < mCustomMinWidth && drawRoi.height() < mCustomMinHeight) {
			ret = 1;
		} else if (drawRoi.width() < mCustomMinWidth) {
			ret = 2;
		} else if (drawRoi.height() < mCustomMinHeight) {
			ret = 3;
		} else {
			ret = 0;
		}

		return ret;
	}

	/**
	 * Refits the rect after a pinch. It returns true when the boundary check under boundary type 1
	 * could not place the rect, and false otherwise.
	 */
	@Override
	public boolean pinchZoom() {
		boolean ret;
		float width, height;
		float[] values = new float[9];
		PointF pt;
		Matrix m = mImageData.getSupMatrix();
		m.getValues(values);

		width = mROI.width();
		height = mROI.height();

		// Shifts mROI by the change in draw-canvas origin since the previous call, rounding to
		// whole pixels, and keeps the old width and height.
		mROI.left = (int) (mROI.left + mPreviousDrawRoi.left) - mImageData.getDrawCanvasRoi().left;
		mROI.top = (int) (mROI.top + mPreviousDrawRoi.top - mImageData.getDrawCanvasRoi().top);
		mROI.right = (int) (mROI.left + width);
		mROI.bottom = (int) (mROI.top + height);
		mCenterPT.x = (int) mROI.centerX();
		mCenterPT.y = (int) mROI.centerY();

		// The cached preview size is updated to the current canvas size.
		mPreviewWidth = mImageData.getDrawCanvasRoi().width();
		mPreviewHeight = mImageData.getDrawCanvasRoi().height();

		ret = false;
		// Only boundary type 1 fits the rect to the image and screen; any other type keeps the
		// shifted rect.
		if (mBoundaryType == 1) {
			ret = checkPinchZoomBoundary(mROI.left, mROI.top, mROI.right, mROI.bottom);
		}

		width = mImageData.getDrawCanvasRoi().width();
		height = mImageData.getDrawCanvasRoi().height();

		// Each corner is rotated by mAngle about the rect centre and clamped to the canvas, from 0
		// to size − 1.
		pt = QuramUtil.getRotationPoint(mROI.left, mROI.top, mAngle, mCenterPT.x, mCenterPT.y);
		pt.x = Math.max(0, pt.x);
		pt.x = Math.min((int) (width - 1), pt.x);
		pt.y = Math.max(0, pt.y);
		pt.y = Math.min((int) (height - 1), pt.y);
		mDestPt1.set(pt.x, pt.y);

		pt = QuramUtil.getRotationPoint(mROI.right, mROI.top, mAngle, mCenterPT.x, mCenterPT.y);
		pt.x = Math.max(0, pt.x);
		pt.x = Math.min((int) (width - 1), pt.x);
		pt.y = Math.max(0, pt.y);
		pt.y = Math.min((int) (height - 1), pt.y);
		mDestPt2.set(pt.x, pt.y);

		pt = QuramUtil.getRotationPoint(mROI.right, mROI.bottom, mAngle, mCenterPT.x, mCenterPT.y);
		pt.x = Math.max(0, pt.x);
		pt.x = Math.min((int) (width - 1), pt.x);
		pt.y = Math.max(0, pt.y);
		pt.y = Math.min((int) (height - 1), pt.y);
		mDestPt3.set(pt.x, pt.y);

		pt = QuramUtil.getRotationPoint(mROI.left, mROI.bottom, mAngle, mCenterPT.x, mCenterPT.y);
		pt.x = Math.max(0, pt.x);
		pt.x = Math.min((int) (width - 1), pt.x);
		pt.y = Math.max(0, pt.y);
		pt.y = Math.min((int) (height - 1), pt.y);
		mDestPt4.set(pt.x, pt.y);

		calculateOriginal();
		// Stores the canvas rect as the base for the next call's origin shift.
		mPreviousDrawRoi.set(mImageData.getDrawCanvasRoi());

		return ret;
	}

	private boolean checkPinchZoomBoundary(RectF tempRoi) {
		return checkPinchZoomBoundary(tempRoi.left, tempRoi.top, tempRoi.right, tempRoi.bottom);
	}

	/**
	 * Tries to fit the given rect into the image and the visible screen. On success it writes the
	 * result into mROI and returns false; when no fit is found it returns true and leaves mROI as
	 * it was.
	 */
	public boolean checkPinchZoomBoundary(float roiLeft, float roiTop, float roiRight, float roiBottom) {
		
		float left, top, right, bottom;
		float adjDist_left, adjDist_right, adjDist_top, adjDist_bottom;
		float[] values = new float[9];
		Matrix m = mImageData.getSupMatrix();
		m.getValues(values);

		RectF tempValues = new RectF();
		RectF tempRoi = new RectF(roiLeft, roiTop, roiRight, roiBottom);

		adjDist_left = adjDist_right = adjDist_top = adjDist_bottom = 0.f;

		float viewPaddingX = mImageData.getPreviewPaddingX();
		float viewPaddingY = mImageData.getPreviewPaddingY();

		float tempWidth = tempRoi.width();
		float tempHeight = tempRoi.height();

		// Axis-aligned case: each side that sticks out of the image is pushed back inside at the
		// same size, and the push distance is recorded for that side.
		if (mStraightenAngle == 0) {
			left = (int) values[Matrix.MTRANS_X] - viewPaddingX;
			top = (int) values[Matrix.MTRANS_Y] - viewPaddingY;
			right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
			bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];

			tempValues.set(left, top, right, bottom);

			adjDist_left = adjDist_right = adjDist_top = adjDist_bottom = 0F;

			if (tempRoi.left < tempValues.left) {
				adjDist_left = tempValues.left - tempRoi.left;
				tempRoi.left = tempValues.left;
				tempRoi.right = tempRoi.left + tempWidth;
			}

			if (tempRoi.right > tempValues.right) {
				adjDist_right = tempRoi.right - tempValues.right;
				tempRoi.right = tempValues.right;
				tempRoi.left = tempRoi.right - tempWidth;
			}

			if (tempRoi.top < tempValues.top) {
				adjDist_top = tempValues.top - tempRoi.top;
				tempRoi.top = tempValues.top;
				tempRoi.bottom = tempRoi.top + tempHeight;
			}

			if (tempRoi.bottom > tempValues.bottom) {
				adjDist_bottom = tempRoi.bottom - tempValues.bottom;
				tempRoi.bottom = tempValues.bottom;
				tempRoi.top = tempRoi.bottom - tempHeight;
			}

			// If the pushed rect leaves the screen, the pushes are turned into shrinking instead.
			// Example: a rect pushed 20 px to the right gets its right side pulled in by 20, so
			// 0–200 becomes 0–180.
			if (!isInScreen(tempRoi)) {
				tempRoi.left = tempRoi.left + adjDist_right;
				tempRoi.right = tempRoi.right - adjDist_left;
				tempRoi.top = tempRoi.top + adjDist_bottom;
				tempRoi.bottom = tempRoi.bottom - adjDist_top;
			}

			// Rect wider than the image: both sides are clipped, and outside CROP_FREE the height
			// shrinks evenly to keep the original ratio. Example: 400x300 clipped to width 360
			// needs height 270, so top moves down 15 and bottom up 15.
			if (tempValues.width() < tempRoi.width()) {
				if (tempRoi.left < tempValues.left) {
					tempRoi.left = tempValues.left;
				}
				if (tempRoi.right > tempValues.right) {
					tempRoi.right = tempValues.right;
				}
				if (ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.CROP_FREE) {
					float diff = tempRoi.width() / (tempWidth / tempHeight);
					diff = tempRoi.height() - diff;
					tempRoi.top += diff / 2F;
					tempRoi.bottom -= diff / 2F;
				}
			}
			if (tempValues.height() < tempRoi.height()) {
				if (tempRoi.top < tempValues.top) {
					tempRoi.top = tempValues.top;
				}
				if (tempRoi.bottom > tempValues.bottom) {
					tempRoi.bottom = tempValues.bottom;
				}
				if (ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.CROP_FREE) {
					float diff = tempWidth / tempHeight * tempRoi.height();
					diff = tempRoi.width() - diff;
					tempRoi.left += diff / 2F;
					tempRoi.right -= diff / 2F;
				}
			}

			// The fitted rect is accepted only when it lies inside the image and on screen.
			if (tempValues.contains(tempRoi) && isInScreen(tempRoi)) {
				mROI.set(tempRoi);
				return false;
			} else {
				return true;
			}
		} else if (mStraightenAngle != 0){
			float a1 = 0, b1 = 0, a2 = 0, b2 = 0, a3 = 0, b3 = 0, a4 = 0, b4 = 0;
			float pt1x, pt2x, pt3x, pt4x;
			float pt1y, pt2y, pt3y, pt4y;
			PointF pt = new PointF();
			boolean topLeftOutside = false,  topRightOutside = false, bottomLeftOutside = false, bottomRightOutside = false;
			// The visible screen, from (1,1) to the display size, is mapped back through the
			// inverse view transform and the canvas offset to give the visible area in preview
			// coordinates.
			RectF drawRectRoi = new RectF(1, 1, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
			RectF drawRoi = new RectF();
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			Matrix invertMatrix = new Matrix();
			viewTransform.invert(invertMatrix);
			invertMatrix.mapRect(drawRoi, drawRectRoi);

		    Matrix mm = new Matrix();
			mm.postTranslate((float)mImageData.getDrawCanvasRoi().left, (float)mImageData.getDrawCanvasRoi().top);
			mm.invert(mm);
			RectF previewRect = new RectF();
			mm.mapRect(previewRect, drawRoi);
			
			boolean ret = false;
			float slope = 0;
			int ALPHA = 0;

			int i = 0;
			// mBoundaryPoints is refreshed here, so the quad matches the current zoom and angle.
			calculateBoundaryPoints();

			// Each pass records which corners lie outside the quad and moves each of them onto the
			// nearest quad edge. The corner flags are cleared before a second pass.
			do{
				ret = false;
				
				a1 = mBoundaryPoints[0];
				b1 = mBoundaryPoints[1];
				a2 = mBoundaryPoints[2];
				b2 = mBoundaryPoints[3];
				a3 = mBoundaryPoints[4];
				b3 = mBoundaryPoints[5];
				a4 = mBoundaryPoints[6];
				b4 = mBoundaryPoints[7];

				pt1x = tempRoi.left;
				pt1y = tempRoi.top;
				pt2x = tempRoi.right;
				pt2y = tempRoi.top;
				pt3x = tempRoi.right;
				pt3y = tempRoi.bottom;
				pt4x = tempRoi.left;
				pt4y = tempRoi.bottom;

				ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, pt1x - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - pt1y);
				if(!ret) topLeftOutside = true;
				ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, pt2x - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - pt2y);
				if(!ret) topRightOutside = true;
				ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, pt3x - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - pt3y);
				if(!ret) bottomRightOutside = true;
				ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, pt4x - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - pt4y);
				if(!ret) bottomLeftOutside = true;

				// If the corner is past the top edge, its y moves onto that edge at the same x;
				// otherwise, if it is past the left edge, its x moves onto that edge at the same
				// y. ALPHA chooses the outside side from the sign of the slope.
				if(topLeftOutside) {
					pt.x = tempRoi.left - mImageData.getPreviewWidth()/2F;
					pt.y = mImageData.getPreviewHeight()/2F - tempRoi.top;

					if(isOutside(a1, b1, a2, b2, pt, 1)) {
						slope = (b2-b1)/(a2-a1);
						pt.y = b1 + (pt.x - a1) * slope;
					} else {
						slope = (b3-b1)/(a3-a1);
						if (slope < 0) {
							ALPHA = -1;
						} else {
							ALPHA = 1;
						}
						if(isOutside(a1, b1, a3, b3, pt, ALPHA)) {
							pt.x = a1 + (pt.y - b1) / slope;
						}						
					}

					tempRoi.left = pt.x + mImageData.getPreviewWidth()/2F;
					tempRoi.top = mImageData.getPreviewHeight()/2F - pt.y;

					// On the first pass the opposite corner is placed again from the saved size
					// and capped to the visible area, so the rect slides instead of shrinking. On
					// the second pass the opposite corner stays where it is.
					if(i==0) {
						tempRoi.right = tempRoi.left + tempWidth;
						if(tempRoi.right > previewRect.right) tempRoi.right = previewRect.right;
						tempRoi.bottom = tempRoi.top + tempHeight;
						if(tempRoi.bottom > previewRect.bottom) tempRoi.bottom = previewRect.bottom;
					}
				}
				// Bottom-left uses the bottom edge (points 3 and 4) and the left edge in the same
				// way, with the outside side flipped to below the line.
				if(bottomLeftOutside) {
					pt.x = tempRoi.left - mImageData.getPreviewWidth()/2F;
					pt.y = mImageData.getPreviewHeight()/2F - tempRoi.bottom;

					if(isOutside(a3, b3, a4, b4, pt, -1)) {
						slope = (b3-b4)/(a3-a4);
						pt.y = b3 + (pt.x - a3) * slope;
					} else {
						slope = (b3-b1)/(a3-a1);
						if (slope < 0) {
							ALPHA = -1;
						} else {
							ALPHA = 1;
						}
						if(isOutside(a3, b3, a1, b1, pt, ALPHA)) {
							pt.x = a3 + (pt.y - b3) / slope;
						}						
					}
					tempRoi.left = pt.x + mImageData.getPreviewWidth()/2F;
					tempRoi.bottom = mImageData.getPreviewHeight()/2F - pt.y;
					
					if(i==0) {
						tempRoi.right = tempRoi.left + tempWidth;
						if(tempRoi.right > previewRect.right) tempRoi.right = previewRect.right;
						tempRoi.top = tempRoi.bottom - tempHeight;
						if(tempRoi.top < previewRect.top) tempRoi.top = previewRect.top;
					}					
				}
				// Top-right mirrors top-left, using the top edge and the right edge (points 2 and
				// 4).
				if(topRightOutside) {
					pt.x = tempRoi.right - mImageData.getPreviewWidth()/2F;
					pt.y = mImageData.getPreviewHeight()/2F - tempRoi.top;
					
					if(isOutside(a2, b2, a1, b1, pt, 1)) {
						slope = (b2-b1)/(a2-a1);
						pt.y = b2 + (pt.x - a2) * slope;
					} else {
						slope = (b2-b4)/(a2-a4);
						if (slope < 0) {
							ALPHA = 1;
						} else {
							ALPHA = -1;
						}
						if(isOutside(a2, b2, a4, b4, pt, ALPHA)) {
							pt.x = a2 + (pt.y - b2) / slope;
						}						
					}
					tempRoi.right = pt.x + mImageData.getPreviewWidth()/2F;
					tempRoi.top = mImageData.getPreviewHeight()/2F - pt.y;
					
					if(i==0) {
						tempRoi.left = tempRoi.right - tempWidth;
						if(tempRoi.left < previewRect.left) tempRoi.left = previewRect.left;
						tempRoi.bottom = tempRoi.top + tempHeight;
						if(tempRoi.bottom > previewRect.bottom) tempRoi.bottom = previewRect.bottom;
					}
				}
				// Bottom-right uses the bottom edge and the right edge.
				if(bottomRightOutside) {
					pt.x = tempRoi.right - mImageData.getPreviewWidth()/2F;
					pt.y = mImageData.getPreviewHeight()/2F - tempRoi.bottom;
					
					if(isOutside(a4, b4, a3, b3, pt, -1)) {
						slope = (b3-b4)/(a3-a4);
						pt.y = b4 + (pt.x - a4) * slope;
					} else {
						slope = (b2-b4)/(a2-a4);
						if (slope < 0) {
							ALPHA = 1;
						} else {
							ALPHA = -1;
						}
						if(isOutside(a4, b4, a2, b2, pt, ALPHA)) {
							pt.x = a4 + (pt.y - b4) / slope;
						}						
					}
					tempRoi.right = pt.x + mImageData.getPreviewWidth()/2F;
					tempRoi.bottom = mImageData.getPreviewHeight()/2F - pt.y;
					
					if(i==0) {
						tempRoi.left = tempRoi.right - tempWidth;
						if(tempRoi.left < previewRect.left) tempRoi.left = previewRect.left;
						tempRoi.top = tempRoi.bottom - tempHeight;
						if(tempRoi.top < previewRect.top) tempRoi.top = previewRect.top;
					}
				}
					
				pt1x = tempRoi.left;
				pt1y = tempRoi.top;
				pt2x = tempRoi.right;
				pt2y = tempRoi.top;
				pt3x = tempRoi.right;
				pt3y = tempRoi.bottom;
				pt4x = tempRoi.left;
				pt4y = tempRoi.bottom;

				// After projection the rect is slid back into the visible area when it has left
				// the screen.
				if(!isInScreen(new RectF(pt1x, pt1y, pt3x, pt3y))){
					tempRoi = makeInsideScreen(tempRoi);
				} 
				
				// Outside CROP_FREE the rect is re-centred to the original width/height ratio
				// after clipping.
				if(ViewStatus.SubMode.getSubMode() != ViewStatus.SubMode.CROP_FREE) {
					if(tempRoi.height() != tempHeight) {
						float diff = tempWidth / tempHeight * tempRoi.height();
						diff = tempRoi.width() - diff;
						tempRoi.left += diff / 2F;
						tempRoi.right -= diff / 2F;
					}
					if(tempRoi.width() != tempWidth) {
						float diff = tempRoi.width() / (tempWidth / tempHeight);
						diff = tempRoi.height() - diff;
						tempRoi.top += diff / 2F;
						tempRoi.bottom -= diff / 2F;
					}
				}

				// The pass succeeds only when all four corners now lie inside the quad.
				ret = isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - tempRoi.top) && 
					isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - tempRoi.top) && 
					isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.right - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - tempRoi.bottom) && 
					isInside(a1, b1, a2, b2, a3, b3, a4, b4, tempRoi.left - mImageData.getPreviewWidth()/2F, mImageData.getPreviewHeight()/2F - tempRoi.bottom) ;

				if(ret) {
					mROI.set(tempRoi);

					return false;
				} else {
					topLeftOutside = false;
					topRightOutside = false;
					bottomLeftOutside = false;
					bottomRightOutside = false;
				}
				// After two failed passes the method returns true and mROI is left unchanged.
				i++;
			}while(i<2);
			return true;
		} 
		return true;
	}
		protected RectF getClipROI(RectF roi, float dx, float dy, int boundary_left, int boundary_top, int boundary_right,
			int boundary_bottom) {
		RectF ret = new RectF();
		float left, top, right, bottom;
		left = roi.left;
		top = roi.top;
		right = roi.right;
		bottom = roi.bottom;

		if (dx != 0) { // left or right resizing
			left = 0;
			right = left + roi.width();
		}
		if (dy != 0) { // top or bottom resizing
			top = 0;
			bottom = top + roi.height();
		}
		ret.set(left, top, right, bottom);
		return ret;
		}
		/**
		 * Tells whether pt lies on the given side of the line through (x1,y1) and (x2,y2) in a
		 * y-up frame: side > 0 means above and side < 0 means below. Example: line (0,0)–(10,0)
		 * and pt (5,3) give f = 3, so the result is true for side 1.
		 */
		private boolean isOutside (float x1, float y1, float x2, float y2, PointF pt, int side) {
			boolean ret = false;
			float f;
			float slope = (y2 - y1) / (x2 - x1);
			
			f = (pt.y - y1) - (pt.x - x1) * slope;
			if(f<0 && side < 0) ret = true;
			if(f>0 && side > 0) ret = true;
			
			return ret;

		}
		
		/**
		 * Maps the preview rect to screen pixels the same way checkMinimumSide does and checks
		 * that it lies fully within the display size.
		 */
		private boolean isInScreen(RectF rect) {

			Matrix mm = new Matrix();
			mm.postTranslate((float)mImageData.getDrawCanvasRoi().left, (float)mImageData.getDrawCanvasRoi().top);
			RectF srcRect = new RectF();
			srcRect.set(rect.left, rect.top, rect.right, rect.bottom);
			RectF dstRect = new RectF();
			mm.mapRect(dstRect ,srcRect);
			
			RectF drawRectRoi = new RectF();
			drawRectRoi.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
			
			Matrix tm = mImageData.getViewTransformMatrix();
			RectF drawRoi = new RectF();
			tm.mapRect(drawRoi ,drawRectRoi);
			RectF drawCanvas= new RectF(0, 0, ((Activity)mContext).getResources().getDisplayMetrics().widthPixels, ((Activity)mContext).getResources().getDisplayMetrics().heightPixels);

			return drawCanvas.contains(drawRoi);
		}

		/**
		 * Returns true only when both screen width and height reach the minimum, using the same
		 * mapping as checkMinimumSide.
		 */
		private boolean checkMinimumSize(RectF rect) {

			Matrix mm = new Matrix();
			mm.postTranslate((float)mImageData.getDrawCanvasRoi().left, (float)mImageData.getDrawCanvasRoi().top);
			RectF srcRect = new RectF();
			srcRect.set(rect.left, rect.top, rect.right, rect.bottom);
			RectF dstRect = new RectF();
			mm.mapRect(dstRect ,srcRect);
			
			RectF drawRectRoi = new RectF();
			drawRectRoi.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);
			
			Matrix tm = mImageData.getViewTransformMatrix();
			RectF drawRoi = new RectF();
			tm.mapRect(drawRoi, drawRectRoi);

			return !(drawRoi.width() < mCustomMinWidth || drawRoi.height() < mCustomMinHeight);
		}		

		/**
		 * A point is inside the quad when the four triangles it forms with the quad's sides add up
		 * to the quad's area. Twice triangle (2,3,4) gives that area, which holds because the
		 * corners form a rotated rectangle.
		 */
		public static boolean isInside(float a1, float b1, float a2, float b2, float a3, float b3, float a4, float b4, float x, float y) {
			float area1 = area(a1, b1, x, y, a3, b3);
			float area2 = area(a1, b1, x, y, a2, b2);
			float area3 = area(a3, b3, x, y, a4, b4);
			float area4 = area(a4, b4, x, y, a2, b2);
			float area6 = area(a2, b2, a3, b3, a4, b4);

			// The ratio may differ from 1 by up to 0.0005, so points on or very near an edge count
			// as inside despite float rounding.
			return (((area1+area2+area3+area4) / (2*area6))>0.9995 && ((area1+area2+area3+area4) / (2*area6))<1.0005);
		}

		/**
		 * Triangle area from the shoelace formula, always zero or positive because of the absolute
		 * value.
		 */
		public static float area(float a1, float b1, float a2, float b2, float a3, float b3)
		{
		   return Math.abs((b2-b3)*a1+(b3-b1)*a2+(b1-b2)*a3)/2f;
		}

		/**
		 * Returns a copy of roi slid into the visible preview area (worked out as in
		 * checkPinchZoomBoundary). It shrinks only when roi is larger than that area.
		 */
		public RectF makeInsideScreen(RectF roi) {
			RectF drawRectRoi = new RectF(1, 1, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
			RectF drawRoi = new RectF();
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			Matrix invertMatrix = new Matrix();
			viewTransform.invert(    invertMatrix);
			invertMatrix.mapRect(drawRoi, drawRectRoi);

		    Matrix mm = new Matrix();
			mm.postTranslate(mImageData.getDrawCanvasRoi().left, mImageData.getDrawCanvasRoi().top);
			mm.invert(mm);
			RectF previewRect = new RectF();
			mm.mapRect(previewRect, drawRoi);

			RectF tempValues = new RectF(previewRect);
			RectF tempRoi = new RectF(roi);
			float tempWidth = tempRoi.width();
			float tempHeight = tempRoi.height();
			
			// Example: with a visible area 1000 wide, a rect 1200 wide is cut to 1000 before it is
			// slid.
			if(tempWidth > tempValues.width()) tempWidth = tempValues.width();
			if(tempHeight > tempValues.height()) tempHeight = tempValues.height();

			if (tempRoi.left < tempValues.left) {
				tempRoi.left = tempValues.left;
				tempRoi.right = tempRoi.left + tempWidth;
			}
			if (tempRoi.right > tempValues.right) {
				tempRoi.right = tempValues.right;
				tempRoi.left = tempRoi.right - tempWidth;
			}
			if (tempRoi.top < tempValues.top) {
				tempRoi.top = tempValues.top;
				tempRoi.bottom = tempRoi.top + tempHeight;
			}
			if (tempRoi.bottom > tempValues.bottom) {
				tempRoi.bottom = tempValues.bottom;
				tempRoi.top = tempRoi.bottom - tempHeight;
			}
			
			return tempRoi;
		}
		
	/**
	 * Refits mROI after a layout change. An off-screen rect is first slid into the visible area
	 * and then passed through checkPinchZoomBoundary. In both branches a rect below the minimum is
	 * then regrown with configMinimumSize.
	 */
	@Override
	public void updateRoiRect() {

		if(!isInScreen(mROI)) {
			RectF drawRectRoi = new RectF(1, 1, ((Activity) mContext).getResources().getDisplayMetrics().widthPixels, ((Activity) mContext).getResources().getDisplayMetrics().heightPixels);
			RectF drawRoi = new RectF();
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			Matrix invertMatrix = new Matrix();
			viewTransform.invert(    invertMatrix);
			invertMatrix.mapRect(drawRoi, drawRectRoi);

		    Matrix mm = new Matrix();
			mm.postTranslate(mImageData.getDrawCanvasRoi().left, mImageData.getDrawCanvasRoi().top);
			mm.invert(mm);
			RectF previewRect = new RectF();
			mm.mapRect(previewRect, drawRoi);

			RectF tempValues = new RectF(previewRect);
			RectF tempRoi = new RectF(mROI);
			float tempWidth = tempRoi.width();
			float tempHeight = tempRoi.height();
			
			if(tempWidth > tempValues.width()) tempWidth = tempValues.width();
			if(tempHeight > tempValues.height()) tempHeight = tempValues.height();

			if (tempRoi.left < tempValues.left) {
				tempRoi.left = tempValues.left;
				tempRoi.right = tempRoi.left + tempWidth;
			}
			if (tempRoi.right > tempValues.right) {
				tempRoi.right = tempValues.right;
				tempRoi.left = tempRoi.right - tempWidth;
			}
			if (tempRoi.top < tempValues.top) {
				tempRoi.top = tempValues.top;
				tempRoi.bottom = tempRoi.top + tempHeight;
			}
			if (tempRoi.bottom > tempValues.bottom) {
				tempRoi.bottom = tempValues.bottom;
				tempRoi.top = tempRoi.bottom - tempHeight;
			}
			
			// A true result means no boundary fit was found and mROI is still unchanged, so the
			// screen-fitted rect is stored instead. On false, checkPinchZoomBoundary has already
			// set mROI.
			if(checkPinchZoomBoundary(tempRoi)) {

				if(tempValues.contains(tempRoi)) {
					mDestPt1.x = tempRoi.left;
					mDestPt2.x = tempRoi.right;
					mDestPt3.x = tempRoi.right;
					mDestPt4.x = tempRoi.left;
					mDestPt1.y = tempRoi.top;
					mDestPt2.y = tempRoi.top;
					mDestPt3.y = tempRoi.bottom;
					mDestPt4.y = tempRoi.bottom;

					mROI.left = mDestPt1.x;
					mROI.top = mDestPt1.y;
					mROI.right = mDestPt3.x;
					mROI.bottom = mDestPt3.y;
				} else {
					mROI.set(tempRoi);
				}
				
			}
			// The size is checked after the position fit, so regrowth works from the fitted rect.
			if(!checkMinimumSize(mROI)) mROI.set(configMinimumSize(mROI));

		} else {
			if(!checkMinimumSize(mROI)) mROI.set(configMinimumSize(mROI));
		}
		calculateOriginal();
	}

	/**
	 * Regrows a too-small rect in screen pixels. The shorter side is kept and the other is set
	 * from it, then centred. Free mode keeps the original other side. Otherwise it becomes square,
	 * or follows the preview ratio, 4/3 or 16/9 depending on the sub-mode. Example: 80x200 in
	 * CROP_FOURBYTHREE becomes 80 wide by about 106.7 high.
	 */
	public RectF configMinimumSize(RectF rect) {
		 float new_drawRoi_width, new_drawRoi_height;

		 // The rect goes to screen pixels first, so the kept side and the new side are measured
		 // against the on-screen minimum.
		 Matrix mm = new Matrix();
		 mm.postTranslate((float)mImageData.getDrawCanvasRoi().left, (float)mImageData.getDrawCanvasRoi().top);
		 RectF srcRect = new RectF();
		 srcRect.set(rect.left, rect.top, rect.right, rect.bottom);
		 RectF dstRect = new RectF();
		 mm.mapRect(dstRect ,srcRect);

		 RectF drawRectRoi = new RectF();
		 drawRectRoi.set(dstRect.left, dstRect.top, dstRect.right, dstRect.bottom);

		 Matrix tm = mImageData.getViewTransformMatrix();
		 RectF drawRoi = new RectF();
		 tm.mapRect(drawRoi, drawRectRoi);
		 if (drawRoi.width() <= drawRoi.height()) {
			new_drawRoi_height = new_drawRoi_width = drawRoi.width();
			   
			if(isFreeRect()) {
				new_drawRoi_height = drawRoi.height();
			} else {
				if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_IMAGE_RATIO) {
					new_drawRoi_height = new_drawRoi_height * ((float) mImageData.getPreviewHeight()/(float) mImageData.getPreviewWidth());
				} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FOURBYTHREE) {
					new_drawRoi_height = new_drawRoi_height * (4.f/3.f);
				} else if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_SIXTEENBYNINE) {
					new_drawRoi_height = new_drawRoi_height * (16.f/9.f);
				}  
			}

			drawRoi.top = drawRoi.centerY() - new_drawRoi_height / 2F;
			drawRoi.bottom = drawRoi.top + new_drawRoi_height;
		 } else {
			new_drawRoi_width = new_drawRoi_height = drawRoi.height();
				
			if(isFreeRect()) {
				new_drawRoi_width = drawRoi.width();
			} else {
				if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_IMAGE_RATIO) {
					new_drawRoi_width = new_drawRoi_width * ((float) mImageData.getPreviewWidth()/(float) mImageData.getPreviewHeight());
				} else if (ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_FOURBYTHREE) {
					new_drawRoi_width = new_drawRoi_width * (4.f/3.f);
				} else if(ViewStatus.SubMode.getSubMode() == ViewStatus.SubMode.CROP_SIXTEENBYNINE) {
					new_drawRoi_width = new_drawRoi_width * (16.f/9.f);
				}  
			}
	
			drawRoi.left = drawRoi.centerX() - new_drawRoi_width / 2F;
			drawRoi.right = drawRoi.left + new_drawRoi_width;
		 }

		 // The regrown screen rect is mapped back into preview coordinates by inverting both
		 // transforms in reverse order.
		 tm.invert(tm);
		 tm.mapRect(drawRectRoi, drawRoi);
		 RectF ret = new RectF();
		 mm.invert(mm);
		 mm.mapRect(ret, drawRectRoi);

		 RectF tempRect = new RectF(ret);

		 float[] values = new float[9];
		 mImageData.getSupMatrix().getValues(values);

			float viewPaddingX = mImageData.getPreviewPaddingX();
			float viewPaddingY = mImageData.getPreviewPaddingY();

		 float left = values[Matrix.MTRANS_X] - viewPaddingX;
		 float top = values[Matrix.MTRANS_Y] - viewPaddingY;
		 float right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
		 float bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];

		 // The regrown rect is slid back inside the image bounds at the same size, because growing
		 // about its centre can push it past an edge.
		 RectF tempValues = new RectF(left, top, right, bottom);
		 if (ret.left < tempValues.left) {
			ret.left = tempValues.left;
			ret.right = ret.left + tempRect.width();
		 }
		 if (ret.right > tempValues.right) {
			ret.right = tempValues.right;
			ret.left = ret.right - tempRect.width();
		 }
		 if (ret.top < tempValues.top) {
			ret.top = tempValues.top;
			ret.bottom = ret.top + tempRect.height();
		 }
		 if (ret.bottom > tempValues.bottom) {
			ret.bottom = tempValues.bottom;
			ret.top = ret.bottom - tempRect.height();
		 }

		 return ret;		
	}
	
	/**
	 * Outside straighten mode the release point is applied as one more drag step. isUnderFinger is
	 * set first so that step uses a delta and does not jump to the finger. Either way the touch
	 * type is then cleared.
	 */
	@Override
	public void EndMoveObject(float x, float y) {

		if(mStraightenAngle != 0) { // under straighten
			mTouchType = 0;
		} else {
			isUnderFinger = true;
			StartMoveObject(x, y);
			mTouchType = 0;
		}
	}

	/**
	 * Tests a preview point against the image. With straighten on it uses mBoundaryPoints as last
	 * computed, so calculateBoundaryPoints must have run after the last angle or zoom change.
	 */
	public boolean isInsideImage(float x, float y) {
		boolean ret;

		float[] values = new float[9];
		mImageData.getSupMatrix().getValues(values);

		float viewPaddingX = mImageData.getPreviewPaddingX();
		float viewPaddingY = mImageData.getPreviewPaddingY();

		if(mStraightenAngle == 0F) {
			float left = values[Matrix.MTRANS_X] - viewPaddingX;
			float top = values[Matrix.MTRANS_Y] - viewPaddingY;
			float right = left + mImageData.getPreviewWidth() * values[Matrix.MSCALE_Y];
			float bottom = top + mImageData.getPreviewHeight() * values[Matrix.MSCALE_X];
			RectF tempValues = new RectF(left, top, right, bottom);
			ret = tempValues.contains(x, y);
		} else {
			ret = isInside(mBoundaryPoints[0], mBoundaryPoints[1], mBoundaryPoints[2], mBoundaryPoints[3], mBoundaryPoints[4], mBoundaryPoints[5], mBoundaryPoints[6], mBoundaryPoints[7], x - mImageData.getPreviewWidth() / 2F, mImageData.getPreviewHeight() / 2F - y);
		}
		return ret;
	}

}
