package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLCropAnimation;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    /**
     * Width/height ratios of the preset crop shapes.
     */
    private static float ONE_BY_ONE = 1.0f;
    private static float THREE_BY_FOUR = 0.75f;
    private static float FOUR_BY_THREE = 1.3333334f;
    private static float NINE_BY_SIXTEEN = 0.5625f;
    private static float SIXTEEN_BY_NINE = 1.7777778f;
    private static float NINE_BY_EIGHTTEEN = 0.4864865f;
    private static float EIGHTTEEN_BY_NINE = 2.0555556f;

    private float mTransX = 0.0f;
    private float mTransY = 0.0f;
    private float mScale = 1.0f;
    private int mRotate = 0;

    private RectF mCropScreenRect;
    private RectF mNormalRect;
    private RectF mCropFullRect;
    private int mMode;
    private float mEpsilon = 0;
    private boolean mIsSpecificRatio = false;
    private int mLabelIndex = -1;

    private AdjustmentPinchHelper mPinchHelper;

    private GLAdjustmentPreview mPreview;
    private GLContext mContext;

    /**
     * Pinch to Zoom correction
     */
    private boolean mIsAutoFitAnimationRunning;
    private GLCropAnimation mGLAutoFitAnimation;

    /**
     * Compares coordinates truncated toward zero, so sub-pixel differences are ignored.
     */
    private static boolean isEqual(RectF srcRect, RectF dstRect) {
        return (int) srcRect.left == (int) dstRect.left && (int) srcRect.top == (int) dstRect.top
                && (int) srcRect.right == (int) dstRect.right
                && (int) srcRect.bottom == (int) dstRect.bottom;
    }

    /**
     * Returns the nine matrix values of S(scale)·R(rotate)·T(tran)·P. P is the current transform,
     * built as rotate, then scale, then translate. The pre* calls mean a point passes through P
     * first and the new scale last.
     */
    private static float[] calculatePinchMatrix(float scale, float rotate, float tranX, float tranY, float currentScale,
                                                float currentRotate, float currentTranX, float currentTranY) {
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
     * Animates the crop rectangle so that it fits the full crop area.
     */
    private void runAutoFitAnimation() {

        final RectF finalRectF = calculateFitRect(mCropScreenRect);

        //check maximum scale
        float scale = finalRectF.width() / mCropScreenRect.width();
        // Caps the combined zoom at 10x by shrinking the fitted rect about its own center. For
        // example, a current scale of 4 and a fit scale of 5 give 20, so adjustScale is 0.5 and
        // the result stays at 10.
        if (mPinchHelper.getCurrentScale() * scale > 10.0f) {
            float adjustScale = 10.0f / (mPinchHelper.getCurrentScale() * scale);
            Matrix m = new Matrix();
            m.setScale(adjustScale, adjustScale, finalRectF.centerX(), finalRectF.centerY());
            m.mapRect(finalRectF);
        }

        final float finalScale = finalRectF.width() / mCropScreenRect.width();
        final float finalTranslateX = finalRectF.centerX() - mCropScreenRect.centerX();
        final float finalTranslateY = finalRectF.centerY() - mCropScreenRect.centerY();

        // Exact float equality, so only a rect that is already fitted skips the animation. The
        // specific-ratio flag is still cleared so the widget refreshes.
        if (finalScale == 1.0f && finalTranslateX == 0f && finalTranslateY == 0f) {
            if (mIsSpecificRatio) {
                mIsSpecificRatio = false;
                updateCropWidget();
            }
        } else {
            mGLAutoFitAnimation = new GLCropAnimation(mContext.getContext(), mCropScreenRect, finalRectF);
            mGLAutoFitAnimation.setDuration(300);
            mGLAutoFitAnimation.setInterpolator(new SineInOut60());

            mGLAutoFitAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAutoFitAnimationRunning = true;

                    mPreview.setCropAnimation(mGLAutoFitAnimation);
                    if (mContext != null) {
                        mContext.requestRender();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Holding the mPinchHelper lock makes the rect, the flags and the pinch matrix
                    // change together for any code that synchronizes on the same object.
                    synchronized (mPinchHelper) {
                        mPreview.setCropAnimation(null);

                        mIsAutoFitAnimationRunning = false;
                        mGLAutoFitAnimation = null;
                        mCropScreenRect.set(finalRectF);
                        mIsSpecificRatio = false;
                        updateCropWidget();

                        // The crop-to-fit move is applied first and the stored
                        // mScale/mRotate/mTransX/mTransY transform last. Only the translation
                        // entries are read back; the new scale is the old one multiplied by
                        // finalScale.
                        float[] values = calculatePinchMatrix(finalScale, 0, finalTranslateX,
                                finalTranslateY, mScale, mRotate, mTransX, mTransY);
                        mPinchHelper.updatePinchMatrix(mPinchHelper.getCurrentRotate(),
                                mPinchHelper.getCurrentScale() * finalScale, values[Matrix.MTRANS_X],
                                values[Matrix.MTRANS_Y]);
                    }
                }

                // On cancel the crop rect and pinch matrix keep their pre-animation values; only
                // the animation state is cleared.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mPreview.setCropAnimation(null);

                    mIsAutoFitAnimationRunning = false;
                    mGLAutoFitAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mGLAutoFitAnimation.startAnimation(mContext.getContext(), mGLContext.getSurfaceWidth(),
                    mGLContext.getSurfaceHeight());

        }
    }

    private void calculateAutoCorrectRect() {

        // This is set optimistically and reset to false whenever no preset ratio matches.
        mIsSpecificRatio = true;

        boolean isZoomApplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0;
        // A crop counts as applied only when it is more than 2 px smaller than mNormalRect in
        // width or height.
        boolean isCropApplied = mNormalRect.width() - mCropScreenRect.width() > 2
                || mNormalRect.height() - mCropScreenRect.height() > 2;

        if (isZoomApplied || isCropApplied) {
            float ratio = mCropScreenRect.width() / mCropScreenRect.height();

            /**
             * 1:1
             */
            if (checkApproximately(ratio, ONE_BY_ONE)) {
                mCropScreenRect.set(findAutoCorrectRect(ONE_BY_ONE));
                mLabelIndex = 0;
                return;
            }

            /**
             * 3:4
             */
            if (checkApproximately(ratio, THREE_BY_FOUR)) {
                mCropScreenRect.set(findAutoCorrectRect(THREE_BY_FOUR));
                mLabelIndex = 1;
                return;
            }

            /**
             * 4:3
             */
            if (checkApproximately(ratio, FOUR_BY_THREE)) {
                mCropScreenRect.set(findAutoCorrectRect(FOUR_BY_THREE));
                mLabelIndex = 2;
                return;
            }

            /**
             * 9:16
             */
            if (checkApproximately(ratio, NINE_BY_SIXTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_SIXTEEN));
                mLabelIndex = 3;
                return;
            }

            /**
             * 16:9
             */
            if (checkApproximately(ratio, SIXTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(SIXTEEN_BY_NINE));
                mLabelIndex = 4;
                return;
            }

            /**
             * 9:18
             */
            if (checkApproximately(ratio, NINE_BY_EIGHTTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_EIGHTTEEN));
                mLabelIndex = 5;
                return;
            }

            /**
             * 18:9
             */
            if (checkApproximately(ratio, EIGHTTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(EIGHTTEEN_BY_NINE));
                mLabelIndex = 6;
                return;
            }

            // The first matching preset wins. mLabelIndex 0..6 follows the check order above, and
            // -1 means no preset.
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        } else {
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        }
    }

    /**
     * Closed interval of ratioDST ± mEpsilon. With mEpsilon at 0, only an exact float match
     * succeeds.
     */
    public boolean checkApproximately(float ratioSrc, float ratioDST) {
        return (ratioSrc >= ratioDST - mEpsilon) && (ratioSrc <= ratioDST + mEpsilon);
    }

    public RectF findAutoCorrectRect(float ratio) {
        float x1 = mCropScreenRect.left;
        float y1 = mCropScreenRect.top;
        float x2 = mCropScreenRect.right;
        float y2 = mCropScreenRect.bottom;
        float w = mCropScreenRect.width();
        float h = mCropScreenRect.height();

        /**
         * Calculates width and height
         */
        float tmpW = mCropScreenRect.height() * ratio;
        float tmpH = mCropScreenRect.width() / ratio;
        // Only ever shrinks one side to reach the ratio, never grows. For example, 400x300 at
        // ratio 1 gives w = 300 and h = 300.
        if (tmpW < w) {
            w = tmpW;
        } else {
            h = tmpH;
        }

        // mMode tells which edge or corner of the crop rect is being dragged
        switch (mMode) {
        case 0:
            x1 = x2 - w;
            y1 = y2 - h;
            break;
        case 1:
            x2 = x1 + w;
            y1 = y2 - h;
            break;
        case 2:
            x2 = x1 + w;
            y2 = y1 + h;
            break;
        case 3:
            x1 = x2 - w;
            y2 = y1 + h;
            break;
        case 4:
            y1 = y2 - h;
            break;
        case 7:
            y2 = y1 + h;
            break;
        case 5:
            x1 = x2 - w;
            break;
        case 6:
            x2 = x1 + w;
            break;
        }

        return new RectF(x1, y1, x2, y2);
    }

    /**
     * Uniformly scales initRectF to the largest size that fits inside mCropFullRect, centered,
     * keeping its aspect ratio. For example, a 1000x500 bound and a 200x200 rect give scale 2.5
     * and a 500x500 result with left offset 250. A zero height makes the ratios infinite or NaN.
     */
    private RectF calculateFitRect(RectF initRectF) {
        RectF ret = new RectF();
        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        float left, right, top, bottom;

        if (boundRatio <= targetRatio) {

            float scale = mCropFullRect.width() / initRectF.width();

            left = mCropFullRect.left;
            right = mCropFullRect.right;
            float scaleHeight = scale * initRectF.height();
            top = mCropFullRect.top + (mCropFullRect.height() - scaleHeight) / 2;
            bottom = top + scaleHeight;
            ret.set(left, top, right, bottom);

        } else {

            float scale = mCropFullRect.height() / initRectF.height();

            top = mCropFullRect.top;
            bottom = mCropFullRect.bottom;
            float scaleWidth = scale * initRectF.width();
            left = mCropFullRect.left + (mCropFullRect.width() - scaleWidth) / 2;
            right = left + scaleWidth;
            ret.set(left, top, right, bottom);
        }

        return ret;
    }

}
