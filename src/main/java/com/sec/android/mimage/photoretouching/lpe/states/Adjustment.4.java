package com.sec.android.mimage.photoretouching.lpe.states;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

public class Adjustment
    extends AppState
    implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener
{
    private static float ONE_BY_ONE = 1;
    private static float THREE_BY_FOUR = 3.0f / 4.0f;
    private static float FOUR_BY_THREE = 4.0f / 3.0f;
    private static float NINE_BY_SIXTEEN = 9.0f / 16.0f;
    private static float SIXTEEN_BY_NINE = 16.0f / 9.0f;
    private static float NINE_BY_EIGHTTEEN = 0.4864865f;
    private static float EIGHTTEEN_BY_NINE = 2.0555556f;

    public static int mMinCropHeight = 200;

    private GLAdjustmentPreview mPreview = null;
    private RectF mCropFullRect;
    private RectF mNormalRect;

    private AdjustmentPinchHelper mPinchHelper;
    private float mEpsilon = 0;
    private int mLabelIndex = -1;
    private int mLastLabelIndex = -1;
    private int mMode;
    private RectF mCropScreenRect;
    private boolean mIsSpecificRatio = false;

    /**
     * Snaps the crop to a preset ratio and sets mLabelIndex to its preset index (0 to 6), or to -1
     * if no preset matches. The previous index is kept in mLastLabelIndex first.
     */
    private void calculateAutoCorrectRect() {
        mIsSpecificRatio = true;
        mLastLabelIndex = mLabelIndex;
        
        boolean zoomChange = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0;
        boolean scaleChange = (mNormalRect.width() - mCropScreenRect.width() > 2.0f || mNormalRect.height() - mCropScreenRect.height() > 2.0f);

        // Snapping happens only after a zoom away from 1.0, or after the crop has shrunk more than
        // 2 px below mNormalRect in either dimension.
        if (!zoomChange && !scaleChange) {
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        } else {
            // The first matching preset wins, so the order of these checks matters if the epsilon
            // ranges overlap.
            float ratio = mCropScreenRect.width()/mCropScreenRect.height();
            if (checkApproximately(ratio, ONE_BY_ONE)) {
                mCropScreenRect.set(findAutoCorrectRect(ONE_BY_ONE));
                mLabelIndex = 0;
            } else if (checkApproximately(ratio, THREE_BY_FOUR)) {
                mCropScreenRect.set(findAutoCorrectRect(THREE_BY_FOUR));
                mLabelIndex = 1;
            } else if (checkApproximately(ratio, FOUR_BY_THREE)) {
                mCropScreenRect.set(findAutoCorrectRect(FOUR_BY_THREE));
                mLabelIndex = 2;
            } else if (checkApproximately(ratio, NINE_BY_SIXTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_SIXTEEN));
                mLabelIndex = 3;
            } else if (checkApproximately(ratio, SIXTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(SIXTEEN_BY_NINE));
                mLabelIndex = 4;
            } else if (checkApproximately(ratio, NINE_BY_EIGHTTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_EIGHTTEEN));
                mLabelIndex = 5;
            } else if (checkApproximately(ratio, EIGHTTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(EIGHTTEEN_BY_NINE));
                mLabelIndex = 6;
            } else {
                mLabelIndex = -1;
                mIsSpecificRatio = false;
            }
        }
    }

    /**
     * Inclusive band around ratioDST. With mEpsilon at 0, only an exact float match passes.
     */
    public boolean checkApproximately(float ratioSrc, float ratioDST) {
        return ratioSrc >= ratioDST - mEpsilon && ratioSrc <= ratioDST + mEpsilon;
    }

    /**
     * Shrinks one side to reach the ratio and never grows either side. For 400x300 at ratio 1,
     * tmpWidth is 300, so the width becomes 300 and the height stays 300.
     */
    public RectF findAutoCorrectRect(float ratio) {
        float left = mCropScreenRect.left;
        float top = mCropScreenRect.top;
        float right = mCropScreenRect.right;
        float bottom = mCropScreenRect.bottom;
        float width = mCropScreenRect.width();
        float height = mCropScreenRect.height();

        float tmpWidth = mCropScreenRect.height() * ratio;
        float tmpHeight = mCropScreenRect.width() / ratio;

        if (tmpWidth < width) {
            width = tmpWidth;
        } else {
            height = tmpHeight;
        }
        // The current mode decides which edges move while the opposite ones stay fixed
        switch (mMode) {
        case 0:
            left = right - width;
            top = bottom - height;
            break;
        case 1:
            right = left + width;
            top = bottom - height;
            break;
        case 2:
            right = left + width;
            bottom = top + height;
            break;
        case 3:
            left = right - width;
            bottom = top + height;
            break;
        case 4:
            top = bottom - height;
            break;
        case 5:
            left = right - width;
            break;
        case 6:
            right = left + width;
            break;
        case 7:
            bottom = top + height;
            break;
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * Rejects crops whose sides are both at most mMinCropHeight. It also rejects crops whose
     * fit-to-bounds scale, multiplied by the current pinch scale, falls outside (0, 10].
     */
    private boolean canAdjust(final RectF initRectF) {
        float scale = mPinchHelper.getCurrentScale();

        if (initRectF.width() <= mMinCropHeight && initRectF.height() <= mMinCropHeight) {
            return false;
        }

        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        if (boundRatio <= targetRatio) {
            scale *= mCropFullRect.width() / initRectF.width();
        } else {
            scale *= mCropFullRect.height() / initRectF.height();
        }

        if (!(scale > 0 && scale <= 10)) {
            return false;
        }

        return true;
    }

    /**
     * Scales initRectF to fill mCropFullRect along its limiting axis, keeping the aspect ratio,
     * and centres it on the other axis. For bounds (0,0,1000,800) and a 200x100 rect, the scale is
     * 5, the height 500 and the top (800-500)/2 = 150.
     */
    private RectF calculateFitRect(final RectF initRectF) {
        RectF ret = new RectF();

        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        if (boundRatio <= targetRatio) {
            float scale = mCropFullRect.width() / initRectF.width();
            float left = mCropFullRect.left;
            float right = mCropFullRect.right;

            float scaleHeight = initRectF.height() * scale;
            float top = (mCropFullRect.height() - scaleHeight) / 2 + mCropFullRect.top;
            float bottom = top + scaleHeight;

            ret.set(left, top, right, bottom);
        } else {
            float scale = mCropFullRect.height() / initRectF.height();

            float top = mCropFullRect.top;
            float bottom = mCropFullRect.bottom;

            float scaleWidth = initRectF.width() * scale;
            float left = (mCropFullRect.width() - scaleWidth) / 2 + mCropFullRect.left;
            float right = left + scaleWidth;

            ret.set(left, top, right, bottom);
        }

        return ret;
    }
}
