package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;
import java.nio.FloatBuffer;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
		ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
		RoundedSeekbar.SeekListener {

	/* common variables */
	private AdjustmentPinchHelper mPinchHelper;
	private GLAdjustmentPreview mPreview;
	private GLAdjustmentCrop mCropLayout;
	private GLSmartWidget mSmartWidget;

	private GLContext mContext;

	private View mRoundSeekbarParent;
	private RoundedSeekbar mRoundedSeekbar;
	private View mThumSeekbarDefault;

	private ValueAnimator mValueAnimator;
	private PropertyValuesHolder mHolderTop;
	private PropertyValuesHolder mHolderBottom;
	private PropertyValuesHolder mHolderRight;
	private PropertyValuesHolder mHolderLeft;

	/* screen info variables */
	private int mOrientation;
	private Rect mViewRect;

	/* transformations variables */
	private float mRotation = 0.0f;
	private float mTransX = 0.0f;
	private float mTransY = 0.0f;
	private float mScale = 1.0f;
	private float[] mImageVertices = new float[8];

	/* crop variables */
	private RectF mCropScreenRect;
	private RectF mNormalRect;
	private RectF mRotatedRect;
	private RectF mCurrentRect;
	private boolean mIsCropAnimating = false;

	/* adjustment variables */
	private int mMode;
	private float mProgress = 0.0f;
	private int[] mReferenceArray = {0, 1, 2, 3};
	private int mRotate = 0;

	/* IPE tmp variables */
	private RectF mTmpCurrentRect;
	private RectF mTmpCropRect;
	private float mTmpRotation;
	private float mTmpScale;
	private float mTmpTransX;
	private float mTmpTransY;
	private int mTmpRotate;
	
	private float degree = 0.0f;
	
	private boolean doDoneFromExecutor = false;
	private float AUTO_DEGREE_RANGE = 0.3f;
	
	/* Animation functions */
	private void startCropAnimation(final RectF start, final RectF destination) {
		if (mValueAnimator != null) {
			mValueAnimator.cancel();
		}

		mValueAnimator = new ValueAnimator();
		mHolderLeft = PropertyValuesHolder.ofFloat(
				"left", start.left, destination.left);
		mHolderTop = PropertyValuesHolder.ofFloat(
				"top", start.top, destination.top);
		mHolderRight = PropertyValuesHolder.ofFloat(
				"right", start.right, destination.right);
		mHolderBottom = PropertyValuesHolder.ofFloat(
				"bottom", start.bottom,
				destination.bottom);
		mValueAnimator.setValues(mHolderLeft, mHolderTop, mHolderRight,
				mHolderBottom);
		mValueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				mIsCropAnimating = true;
				if(mContext != null) {
					mContext.requestRender();
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mCropScreenRect.set(destination);
				updateCropWidget();
				mStateManager.updateSaveReset();
				if(mContext != null) {
					mContext.requestRender();
				}
				mIsCropAnimating = false;
				checkDoDone();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
				mIsCropAnimating = false;
				checkDoDone();
			}

		});
		mValueAnimator.setInterpolator(new SineInOut60());
		mValueAnimator.setDuration(300L);
		mValueAnimator.start();
	}

	/**
	 * Re-lays out the image and crop rect after the surface size changes, so the crop keeps its
	 * relative position and size on the image. It returns early when there is no layout yet or the
	 * surface size still matches mViewRect.
	 */
	@Override
	public void onOrientationChanged() {
		if (mCurrentRect == null || mContext == null
				|| (mViewRect.width() == mContext
						.getSurfaceWidth()
						&& mViewRect.height() == mContext
								.getSurfaceHeight())) {
			return;
		}

		mOrientation = mContext.getResources().getConfiguration().orientation;

		float tmpRotation = mRotation;

		// x is measured against the edge from vertex 0 to vertex 4, and y against the edge from
		// vertex 0 to vertex 2. This is why x is divided by the width and y by the height below.
		float x = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[4], mImageVertices[5],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float y = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[2], mImageVertices[3],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		// These are the edge lengths of the transformed quad (0→2 is the width, 0→4 the height).
		// Rotation does not change them, so they stay valid for a straightened image.
		float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		// These are the crop centre and size as fractions of the image edges. They hold across
		// initSizes() because they do not depend on screen pixels. Example: a centre 300 px along
		// a 1200 px wide image gives centerX 0.25, which is later re-applied to the new width.
		float centerX = x / scaledWidth;
		float centerY = y / scaledHeight;
		float cropWidth = mCropScreenRect.width() / scaledWidth;
		float cropHeight = mCropScreenRect.height() / scaledHeight;

			// Perspective is read before initSizes() and restored by revertPerspective() near the
			// end, so the relayout does not lose it.
			float tempHozPerspective = mPreview.getHozPerspective();
			float tempVerPerspective = mPreview.getVerPerspective();
			initSizes();
			// An even number of quarter turns uses the normal rect; an odd number uses the rotated
			// one.
			mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;

			FloatBuffer fb = getVertexBuffer();
			mPreview.setVertexBuffer(fb);

			mPreview.setImageRect(mCurrentRect, false);
			// tmpRotation was captured before initSizes(), so the straighten angle is re-applied
			// after the relayout.
			mPinchHelper.updateRotate(tmpRotation);
			mPinchHelper.correctTranslate(false);

			scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
					* (mImageVertices[2] - mImageVertices[0])
					+ (mImageVertices[3] - mImageVertices[1])
					* (mImageVertices[3] - mImageVertices[1]));
			scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
					* (mImageVertices[4] - mImageVertices[0])
					+ (mImageVertices[5] - mImageVertices[1])
					* (mImageVertices[5] - mImageVertices[1]));

			float newCenterX = scaledWidth * centerX;
			float newCenterY = scaledHeight * centerY;

			// This is the crop centre's offset from the image centre along the image axes. It is
			// rotated by -mRotation into screen axes and negated, so the image moves to bring the
			// crop centre to the middle. Example: rotation 0, width 1000, centerX 0.7 gives transX
			// 200 and a translation of -200.
			float transX = newCenterX - scaledWidth / 2.0f;
			float transY = newCenterY - scaledHeight / 2.0f;

			float rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180.0f) - transY * Math.sin(-mRotation * Math.PI / 180.0f));
			float rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180.0f) + transY * Math.cos(-mRotation * Math.PI / 180.0f));

			mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

			float cropRectWidth = cropWidth * scaledWidth;
			float cropRectHeight = cropHeight * scaledHeight;

			// The screen crop centre is where two lines cross: one joins the points at fraction
			// centerX on the top and bottom edges, the other the points at centerY on the left and
			// right edges. This still holds when the image is rotated.
			float[] p1 = Utils.pointOnLineSegment(
					mImageVertices[0], mImageVertices[1],
					mImageVertices[2], mImageVertices[3], centerX);
			float[] p2 = Utils.pointOnLineSegment(
					mImageVertices[4], mImageVertices[5],
					mImageVertices[6], mImageVertices[7], centerX);
			float[] p3 = Utils.pointOnLineSegment(
					mImageVertices[0], mImageVertices[1],
					mImageVertices[4], mImageVertices[5], centerY);
			float[] p4 = Utils.pointOnLineSegment(
					mImageVertices[2], mImageVertices[3],
					mImageVertices[6], mImageVertices[7], centerY);
			float[] cropRectCenter = Utils.getPointOfIntersection(
					p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0],
					p4[1]);
			mCropScreenRect
					.set(cropRectCenter[0] - cropRectWidth / 2.0f,
							cropRectCenter[1] - cropRectHeight / 2.0f,
							cropRectCenter[0] + cropRectWidth / 2.0f,
							cropRectCenter[1] + cropRectHeight / 2.0f);
				
				if (mStateManager != null && mStateManager.isIPE()) {
				}

			// Second pass: from state 131092 upward, or when the crop spills outside mViewRect,
			// scale is reset to 1 and the layout is redone. In those states the translation is
			// zeroed instead of following the crop centre.
			if (mCurrState >= 131092
					|| (mCropScreenRect.left < mViewRect.left
					|| mCropScreenRect.right > mViewRect.right
					|| mCropScreenRect.top < mViewRect.top
					|| mCropScreenRect.bottom > mViewRect.bottom)) {
				mPinchHelper.updateScale(1.0f);
				mPinchHelper.updateRotate(tmpRotation);
				mPinchHelper.correctTranslate(false);

				scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
						* (mImageVertices[2] - mImageVertices[0])
						+ (mImageVertices[3] - mImageVertices[1])
						* (mImageVertices[3] - mImageVertices[1]));
				scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
						* (mImageVertices[4] - mImageVertices[0])
						+ (mImageVertices[5] - mImageVertices[1])
						* (mImageVertices[5] - mImageVertices[1]));

				newCenterX = scaledWidth * centerX;
				newCenterY = scaledHeight * centerY;

				transX = newCenterX - scaledWidth / 2.0f;
				transY = newCenterY - scaledHeight / 2.0f;

				rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180.0f) - transY * Math.sin(-mRotation * Math.PI / 180.0f));
				rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180.0f) + transY * Math.cos(-mRotation * Math.PI / 180.0f));

				if (mCurrState >= 131092) {
					mPinchHelper.setTranslation(0.0f, 0.0f);
				} else {
					mPinchHelper.setTranslation(-rotatedTransX,
							-rotatedTransY);
				}

				cropRectWidth = cropWidth * scaledWidth;
				cropRectHeight = cropHeight * scaledHeight;

				p1 = Utils.pointOnLineSegment(mImageVertices[0],
						mImageVertices[1], mImageVertices[2],
						mImageVertices[3], centerX);
				p2 = Utils.pointOnLineSegment(mImageVertices[4],
						mImageVertices[5], mImageVertices[6],
						mImageVertices[7], centerX);
				p3 = Utils.pointOnLineSegment(mImageVertices[0],
						mImageVertices[1], mImageVertices[4],
						mImageVertices[5], centerY);
				p4 = Utils.pointOnLineSegment(mImageVertices[2],
						mImageVertices[3], mImageVertices[6],
						mImageVertices[7], centerY);
				cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1],
						p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);
				mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2.0f,
						cropRectCenter[1] - cropRectHeight / 2.0f,
						cropRectCenter[0] + cropRectWidth / 2.0f,
						cropRectCenter[1] + cropRectHeight / 2.0f);
			}

			// Update current perspective
			mPreview.revertPerspective(tempHozPerspective, tempVerPerspective);

			mCropLayout.onOrientationChange();
			updateCropWidget();
			updateButtonSmartView();
			// From state 131086 upward, the smart widget also gets the new image rect and preview
			// scale.
			if (mCurrState >= 131086) {
				showHideMainUI(false);
				mSmartWidget.setRect(mCurrentRect);
				mSmartWidget.setPreviewScale(mCurrentRect.width()
						/ mAppManager.getImageData().getPreviewWidth());
				calculateMatrices();
				mSmartWidget.onOrientationChange();
			}
			runAutoFitAnimation();
			// Vertices are rebuilt from the final transform, so later calls see the current
			// geometry.
			Utils.updateVertices(mImageVertices, mCurrentRect, mScale,
					mRotation, mTransX, mTransY);
			mStateManager.updateSaveReset();
	}

	/**
	 * Does the same relayout but writes only the mTmp* values. The local mImageVertices shadows
	 * the field, so the live vertices are not touched. The local mCropScreenRect is mTmpCropRect
	 * itself, so set() below writes into it.
	 */
	private void onOrientationIPE() {
		float[] mImageVertices = new float[8];
		RectF mCropScreenRect = mTmpCropRect;
		Utils.updateVertices(mImageVertices, mTmpCurrentRect, mTmpScale,
				mTmpRotation, mTmpTransX, mTmpTransY);

		float x = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[4], mImageVertices[5],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float y = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[2], mImageVertices[3],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		float centerX = x / scaledWidth;
		float centerY = y / scaledHeight;
		float cropWidth = mCropScreenRect.width() / scaledWidth;
		float cropHeight = mCropScreenRect.height() / scaledHeight;

		// Only change tmp variables
		RectF mNormalRect = (mTmpRotate % 2 == 0) ? this.mNormalRect : mRotatedRect;

		// The live scale, rotation and translation are combined with the rect chosen by
		// mTmpRotate.
		Utils.updateVertices(mImageVertices, mNormalRect, mScale,
				mRotation, mTransX, mTransY);
		scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		float cropRectWidth = cropWidth * scaledWidth;
		float cropRectHeight = cropHeight * scaledHeight;

		float[] p1 = Utils.pointOnLineSegment(mImageVertices[0],
				mImageVertices[1], mImageVertices[2],
				mImageVertices[3], centerX);
		float[] p2 = Utils.pointOnLineSegment(mImageVertices[4],
				mImageVertices[5], mImageVertices[6],
				mImageVertices[7], centerX);
		float[] p3 = Utils.pointOnLineSegment(mImageVertices[0],
				mImageVertices[1], mImageVertices[4],
				mImageVertices[5], centerY);
		float[] p4 = Utils.pointOnLineSegment(mImageVertices[2],
				mImageVertices[3], mImageVertices[6],
				mImageVertices[7], centerY);
		float[] cropRectCenter = Utils.getPointOfIntersection(
				p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0],
				p4[1]);
		mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2.0f,
				cropRectCenter[1] - cropRectHeight / 2.0f,
				cropRectCenter[0] + cropRectWidth / 2.0f,
				cropRectCenter[1] + cropRectHeight / 2.0f);

		// Fit the crop rect and derive the tmp transform from it
		RectF finalRectF = calculateFitRect(mCropScreenRect);
		// This is how much the fitted rect enlarges the crop; the translation is scaled by the
		// same factor. Example: a 400 px crop fitted to 800 px gives 2.
		float finalScale = finalRectF.width()
				/ mCropScreenRect.width();

			float mStraighten = mTmpRotation;
			// A centre fraction of 0.5 means a centred crop and gives zero translation.
			float tX = -(centerX - 0.5f) * (float) mNormalRect.width() * finalScale;
			float tY = -(centerY - 0.5f) * (float) mNormalRect.height() * finalScale;
			mTmpTransX = (float) (tX * Math.cos(-mStraighten * Math.PI / 180.0f) - tY * Math.sin(-mStraighten * Math.PI / 180.0f));
			mTmpTransY = (float) (tY * Math.cos(-mStraighten * Math.PI / 180.0f) + tX * Math.sin(-mStraighten * Math.PI / 180.0f));
			mTmpScale = finalScale;
			mTmpCropRect.set(finalRectF);
			mTmpCurrentRect.set(mNormalRect);
	}

	/**
	 * Called on both end and cancel, so the executor flag never outlives the animation.
	 */
	private void checkDoDone() {
		Log.i("SPE_Adjustment", "checkDoDone");
		if (doDoneFromExecutor) {
			doDoneFromExecutor = false;
		}
	}

	@Override
	public void onStartTrackingTouch() {
		super.onStartTrackingTouch();
		setMode(10);
	}

	/**
	 * Snaps the released value. A value in [degree - 0.3, degree + 0.3) snaps to degree; otherwise
	 * one strictly inside ±0.3 snaps to 0. Example: with degree 5, 5.2 becomes 5 and -0.2 becomes
	 * 0. From state 131092 upward the perspective value is snapped instead of mProgress.
	 */
	@Override
	public void onStopTrackingTouch() {
		super.onStopTrackingTouch();
		float progress = mProgress;
		if (mCurrState >= 131092) {
			progress = mPreview.getPerspective();
		}
		
		if (progress - this.degree >= - this.AUTO_DEGREE_RANGE  && progress - this.degree < this.AUTO_DEGREE_RANGE) {
			progress = this.degree;
			updateProgress(progress);
		} else if (progress > - this.AUTO_DEGREE_RANGE && progress < this.AUTO_DEGREE_RANGE){
			progress = 0.0f;
			updateProgress(progress);
		} 
		// Mode 10 is set while dragging and -1 after release.
		setMode(-1);
		mContext.requestRender();
	}
	
	@Override
	public void onDoubleTapSeekBar() {
		Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_DOUBLE_TAP_BAR, "Double tap bar");
		mRoundedSeekbar.setProgress(0.0f);
	}

	public void updateProgress(float progress) {
		
		mRoundedSeekbar.setProgress(progress);
		
		if (Math.abs(progress - this.degree ) < this.AUTO_DEGREE_RANGE && this.degree != 0.0f) {
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon)).setColorFilter(Color.parseColor("#ffb72b"));	
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon_land)).setColorFilter(Color.parseColor("#ffb72b"));
		} else {
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon)).setColorFilter(Color.parseColor("#ffb72b"));			
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon_land)).setColorFilter(Color.parseColor("#ffb72b"));				
		}
		
		// The shown number is the negated progress. Inside ±0.3 the default thumb replaces the
		// number and icon. Example: progress -2.34 shows "2.3".
		float step = -progress;
		if (step <= this.AUTO_DEGREE_RANGE && step >= -this.AUTO_DEGREE_RANGE) { 
			this.mThumSeekbarDefault.setVisibility(View.VISIBLE);
			mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.INVISIBLE);
			mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.INVISIBLE);
		} else {
			this.mThumSeekbarDefault.setVisibility(View.INVISIBLE);
			mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.VISIBLE);
			mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.VISIBLE);
		}
		
		TextView stepView = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
		stepView.setText(String.format("%.1f", step));
	}

	/**
	 * Values within ±0.3 are applied as 0, but mProgress keeps the raw value, so the release snap
	 * sees what the user dragged to. Below state 131092 this drives rotation; otherwise it drives
	 * perspective and leaves mProgress alone.
	 */
	@Override
	public void onSmoothProgressChange(float progress) {
		if (mPreview != null) {
			float rot = progress;
			if (Math.abs(rot) <= this.AUTO_DEGREE_RANGE) {
				rot = 0.0f;
			}
			if (mCurrState < 131092) {
				mProgress = progress;  // actually rotation degree
				mPreview.updateRotation(rot);
			} else {
				mPreview.updatePerspective(rot); // actually perspective degree
			}
		}
	}

	private void setMode(int mode) {
		mMode = mode;
		mPreview.setMode(mode);
		if (mSmartWidget != null) {
			mSmartWidget.setMode(mMode);
		}
	}

	/**
	 * mReferenceArray always stays a permutation of 0..3. Clockwise shifts it left by one, e.g.
	 * {0,1,2,3} becomes {1,2,3,0}; the counter-clockwise method is its exact inverse.
	 */
	private void rotateClockwise() {
		int temp = mReferenceArray[0];
		mReferenceArray[0] = mReferenceArray[1];
		mReferenceArray[1] = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[3];
		mReferenceArray[3] = temp;
	}

	private void rotateCounterClockwise() {
		int temp = mReferenceArray[3];
		mReferenceArray[3] = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[1];
		mReferenceArray[1] = mReferenceArray[0];
		mReferenceArray[0] = temp;
	}

	/**
	 * Swaps 0↔3 and 1↔2; applying it twice restores the order.
	 */
	private void flipHorizontal() {
		int temp = mReferenceArray[0];
		mReferenceArray[0] = mReferenceArray[3];
		mReferenceArray[3] = temp;

		temp = mReferenceArray[1];
		mReferenceArray[1] = mReferenceArray[2];
		mReferenceArray[2] = temp;
	}

	/**
	 * Swaps 0↔1 and 2↔3; applying it twice restores the order.
	 */
	private void flipVertical() {
		int temp = mReferenceArray[0];
		mReferenceArray[0] = mReferenceArray[1];
		mReferenceArray[1] = temp;

		temp = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[3];
		mReferenceArray[3] = temp;
	}
}
