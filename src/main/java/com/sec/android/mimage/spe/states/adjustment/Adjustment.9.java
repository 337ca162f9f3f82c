package com.sec.android.mimage.spe.states.adjustment;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Utils;

/*
This class extends the AppState abstract class and handles cropping, resizing and rotating the user's image.
After every change the crop rectangle is kept within the image's vertices AND the view's dimensions.
*/


public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

	/**
	 * Minimum crop size, compared with mCropScreenRect's width and height. Static and mutable, so
	 * a change applies to every instance. adjustCropRect uses the smaller of this and
	 * mCurrentRect's size.
	 */
	public static int mMinCropWidth = 200;
	public static int mMinCropHeight = 200;

	/**
	 * The crop rectangle in screen coordinates. adjustCropRect edits it in place.
	 */
	private RectF mCropScreenRect;

	/**
	 * Only its width and height are read here, to cap the minimum crop size.
	 */
	private RectF mCurrentRect;

	/**
	 * The view bounds. Edge, move and fit cases keep the crop inside them, and they are also
	 * passed to Utils.isInside.
	 */
	private Rect mViewRect;

    /**
     * Exactly 0f selects the axis-aligned branches. The positive and negative branches pair edges
     * with different crop corners, because the image leans opposite ways.
     */
    private float mRotation = 0f;

	// Corners of the displayed image as x/y pairs: top-left, top-right, bottom-left, bottom-right
	private float[] mImageVertices = new float[8];

	// Width to height ratio kept by the crop rectangle
	private float mCropAspectRatio = 1.0f;

	/**
	 * Supplies the height-to-width ratio kept by aspect-locked corner drags. The fit case
	 * overwrites it when the image is rotated.
	 */
	private RectF tmpRectF = new RectF();
	/**
	 * Supplies the diagonal line whose crossing with an image edge caps a locked corner drag on a
	 * rotated image.
	 */
	private RectF mTmpRect = new RectF();
	/**
	 * Position a move falls back to when it cannot fit both the image and the view.
	 */
	private RectF mMoveTmp = new RectF();

    /*
    Touch modes:
    0 top-left corner, 1 top-right corner, 2 bottom-right corner, 3 bottom-left corner,
    4 top edge, 5 left edge, 6 right edge, 7 bottom edge, 8 move, 10 whole rectangle.
    States above 131076 keep the crop rectangle's aspect ratio.
    */
    private void adjustCropRect(final int touchMode) {
        long s = SystemClock.currentThreadTimeMillis();

        // The minimum crop size never exceeds mCurrentRect, so a small image can still hold a crop
        // that meets it. Example: mCurrentRect 150 high caps cropMinHeight at 150 even though
        // mMinCropHeight is 200.
        final float cropMinHeight = Math.min(mMinCropHeight, mCurrentRect.height());
        final float cropMinWidth = Math.min(mMinCropWidth, mCurrentRect.width());

        // Each corner case writes only the two edges that meet at the dragged corner, so the
        // opposite corner stays fixed as the anchor. Cases 4 to 7 write a single edge. Cases 8 and
        // 10 shift or refit the whole rectangle. Any other touchMode falls to default and leaves
        // the rectangle untouched.
        switch (touchMode) {
            case 0:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;	}

                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];
                    final float topBoundary = mImageVertices[1];

                    mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundary);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    // Aspect-locked drag. The steps run in this order: clamp to the image, trim
                    // the longer side to tmpRectF's ratio, restore the minimum size, then clamp to
                    // the image again. The boundary checks run last. So when the image is too
                    // small for the minimum, the rectangle ends up inside the image at under the
                    // minimum size, not outside it.
                    if (mCurrState > 131076){
                        // Compares the crop's height/width with tmpRectF's and shortens whichever
                        // side is too long, always by moving the dragged edge. Example: tmpRectF
                        // 400 wide and 300 high gives 0.75. A 200 by 200 crop has 1.0, which is
                        // taller, so top becomes bottom - 150.
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        // Clamping left shrinks the width, so top is re-derived from the ratio. If
                        // top then has to be clamped, the shorter height moves left further right.
                        // After both checks both bounds therefore hold.
                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // x of the left edge (vertex 0 to vertex 2) at the crop's bottom y. Every
                    // slanted-edge bound below uses the same two-point line form. Example: a left
                    // edge from (120, 40) to (40, 440) at y = 240 gives 120 + (240 - 40) * (120 -
                    // 40) / (40 - 440) = 80. These formulas run only when mRotation is non-zero. A
                    // zero difference in a denominator would give infinity or NaN in float
                    // arithmetic, not an exception.
                    final float leftBNvrb = mImageVertices[0] +
                        (mCropScreenRect.bottom - mImageVertices[1]) *
                        (mImageVertices[0] - mImageVertices[4]) /
                        (mImageVertices[1] - mImageVertices[5]);

                    // x where the top edge (vertex 0 to vertex 1) reaches bottom - cropMinHeight,
                    // the highest the top can be while keeping the minimum height. left must clear
                    // this point as well, so that at the crop's left x the top edge leaves room
                    // for that height.
                    final float leftBNclb = mImageVertices[0] +
                        (mCropScreenRect.bottom - cropMinHeight - mImageVertices[1]) *
                        (mImageVertices[0] - mImageVertices[2]) /
                        (mImageVertices[1] - mImageVertices[3]);

                    float leftBoundary = Math.max(leftBNvrb, leftBNclb);

                    // If the top-edge point lies right of the fixed right edge, using it would
                    // make left greater than right. In that case only the left-edge bound applies.
                    if (leftBNclb > mCropScreenRect.right) leftBoundary = leftBNvrb;

                    if (mCurrState > 131076){
                        mCropScreenRect.left = Math.max(leftBoundary, mCropScreenRect.left);

                        // Top cap for an aspect-locked drag on a rotated image. It is the point
                        // where the top edge (vertex 0 to vertex 1) crosses the line through
                        // mTmpRect's (right, bottom) and (left, top). The code reads index 1 of
                        // the result as y. A corner dragged at a fixed ratio away from a fixed
                        // opposite corner moves along such a diagonal, so this crossing is the
                        // highest the top can go while the corner stays on the image.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float topBoundary = p1[1];
                        mCropScreenRect.top = Math.max(topBoundary, mCropScreenRect.top);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }


                    } else {
                        // Unrotated-ratio drag on a rotated image. This tests (left, top), (left,
                        // bottom) and (right, top). (right, bottom) is not tested because this
                        // drag never moves it.
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);

                        // Correction happens only when one of the tested points lies outside. A
                        // drag that stays inside keeps exactly the position it was given.
                        if ((BLin && BRin && TRin) == false) {

                            // If left is still inside its bound, left is kept and top slides onto
                            // the top edge at that x. Otherwise left is pinned to the bound and
                            // top becomes the lower of its current value and the top edge at the
                            // bound.
                            if (mCropScreenRect.left > leftBoundary) {
                                mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.left - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]) ;

                            } else {
                                mCropScreenRect.left = leftBoundary;
                                final float trYPrLftBndr = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (leftBoundary - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                mCropScreenRect.top = Math.max(trYPrLftBndr, mCropScreenRect.top);
                            }

                            // The top must also stay below the right edge at the crop's right x.
                            // Otherwise the (right, top) point would fall outside the image.
                            final float trRightYPnt = mImageVertices[3] +
                                (mImageVertices[7] - mImageVertices[3]) *
                                    (mCropScreenRect.right - mImageVertices[2]) /
                                    (mImageVertices[6] - mImageVertices[2]);
                            mCropScreenRect.top = Math.max(trRightYPnt, mCropScreenRect.top);


                        }
                    }

                } else {
                    // Negative rotation: the top is bounded by the top edge at the crop's right x.
                    // It is also bounded by the left edge at right - cropMinWidth, the furthest
                    // left can reach while keeping the minimum width. The larger y is the tighter
                    // bound.
                    final float topBPTRB = mImageVertices[1] +
                        (mCropScreenRect.right - mImageVertices[0]) *
                        (mImageVertices[3] - mImageVertices[1]) /
                        (mImageVertices[2] - mImageVertices[0]);

                    final float topBPBLM = mImageVertices[1] +
                        (mCropScreenRect.right - cropMinWidth - mImageVertices[0]) *
                        (mImageVertices[5] - mImageVertices[1]) /
                        (mImageVertices[4] - mImageVertices[0]);

                    float topBoundary = Math.max(topBPTRB, topBPBLM);

                    // leftBVBB is the x of the bottom edge at the crop's bottom y. leftBVBT is the
                    // x of the left edge at topBoundary. leftBVBT is read only in the unlocked
                    // fallback.
                    final float leftBVBB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                        (mImageVertices[6] - mImageVertices[4]) /
                        (mImageVertices[7] - mImageVertices[5]);

                    final float leftBVBT = mImageVertices[4] +
                        (topBoundary - mImageVertices[5]) *
                        (mImageVertices[0] - mImageVertices[4]) /
                        (mImageVertices[1] - mImageVertices[5]);

                    // The top is clamped before the branch splits, so the locked and unlocked
                    // paths both start from a top that already respects topBoundary.
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    if (mCurrState > 131076){

                        // Left cap: the x (index 0) where the left edge (vertex 0 to vertex 2)
                        // crosses the line through mTmpRect's bottom-right and top-left points. It
                        // is combined with the bottom-edge bound leftBVBB, and the larger one
                        // applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float leftBoundary = p1[0];

                        mCropScreenRect.left = Math.max(mCropScreenRect.left,
                            Math.max(leftBVBB, leftBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        // Both left bounds are re-applied together because either of them may be
                        // the binding one.
                        if (mCropScreenRect.left < Math.max(leftBVBB, leftBoundary)) {
                            mCropScreenRect.left = Math.max(leftBVBB, leftBoundary);
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, top), (left, top) and (left, bottom). The fixed (right,
                        // bottom) point is not moved by this drag.
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);

                        if ((TRin && TLin && BLin) == false) {
                            // If top is below its bound, left slides onto the left edge at the
                            // current top, but never left of leftBVBB. Otherwise top is pinned to
                            // the bound and left takes the tighter of the two left bounds.
                            if (mCropScreenRect.top > topBoundary) {
                                mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.top -
                                    mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0]) /
                                    (mImageVertices[5] - mImageVertices[1]);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBVBB);

                            } else {
                                mCropScreenRect.top = topBoundary;
                                float leftBoundTB = Math.max(leftBVBB, leftBVBT);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundTB);
                            }
                        }
                    }


                }
                break;

            case 1:
                // The minimum width is restored by moving right away from the fixed left. The
                // minimum height is restored by moving top up from the fixed bottom.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                }
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    final float topBoundary = mImageVertices[1];

                    mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundary);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    // Same order as the top-left corner: ratio trim, minimum size, then the image
                    // bounds last. Here right moves instead of left.
                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: the top is bounded by the top edge at the crop's left x.
                    // It is also bounded by the right edge at left + cropMinWidth, the nearest
                    // right can come while keeping the minimum width. The larger y wins.
                    final float topBPTTA = mImageVertices[1] +
                            (mCropScreenRect.left - mImageVertices[0]) *
                                (mImageVertices[3] - mImageVertices[1]) /
                                (mImageVertices[2] - mImageVertices[0]);

                    final float topBPTTMW = mImageVertices[7] +
                            (mCropScreenRect.left + cropMinWidth - mImageVertices[6]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float topBoundary = Math.max(topBPTTA, topBPTTMW);

                    // rightBPRVB is the x of the bottom edge at the crop's bottom. rightBPRVT is
                    // the x of the right edge at topBoundary and is read only in the unlocked
                    // fallback.
                    final float rightBPRVB = mImageVertices[4] +
                            (mCropScreenRect.bottom - mImageVertices[5]) *
                                (mImageVertices[6] - mImageVertices[4]) /
                                (mImageVertices[7] - mImageVertices[5]);
                    final float rightBPRVT = mImageVertices[6] +
                            (topBoundary - mImageVertices[7]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);

                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    if (mCurrState > 131076){
                        // Right cap: the x where the right edge crosses the line through
                        // mTmpRect's (right, top) and (left, bottom). That is the diagonal a
                        // locked top-right corner travels along from its fixed bottom-left. The
                        // smaller of this and rightBPRVB applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float rightBoundary = p1[0];

                        mCropScreenRect.right = Math.min(mCropScreenRect.right,
                            Math.min(rightBPRVB, rightBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        // Both right bounds are re-applied together, and the smaller one binds.
                        if (mCropScreenRect.right > Math.min(rightBPRVB, rightBoundary)) {
                            mCropScreenRect.right = Math.min(rightBPRVB, rightBoundary);
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, top), (right, bottom) and (left, top). The fixed (left,
                        // bottom) point is left out.
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((TLin && BRin && BLin) == false) {
                            // If top is below its bound, right slides onto the right edge at the
                            // current top, capped by rightBPRVB. Otherwise top is pinned and right
                            // takes the tighter of the two right bounds.
                            if (mCropScreenRect.top > topBoundary) {
                                mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.top -
                                        mImageVertices[3]) * (mImageVertices[6] - mImageVertices[2]) /
                                        (mImageVertices[7] - mImageVertices[3]);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBPRVB);

                            } else {
                                mCropScreenRect.top = topBoundary;
                                float rightBund = Math.min(rightBPRVB, rightBPRVT);
                                mCropScreenRect.right =  Math.min(mCropScreenRect.right, rightBund);
                            }
                        }
                    }

                } else {
                    // Negative rotation: right is bounded by the right edge x at the crop's bottom
                    // and by the top edge x at bottom - cropMinHeight. The smaller wins.
                    final float rightBPRVB = mImageVertices[2] +
                            (mCropScreenRect.bottom - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);
                    final float rightBPRVT = mImageVertices[2] +
                            (mCropScreenRect.bottom - cropMinHeight - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);

                    float rightBoundary = Math.min(rightBPRVB, rightBPRVT);

                    // If the top-edge point lies left of the fixed left edge, using it would make
                    // right smaller than left. In that case only the right-edge bound applies.
                    if (rightBPRVT < mCropScreenRect.left) rightBoundary = rightBPRVB;

                    if (mCurrState > 131076){
                        mCropScreenRect.right = Math.min(rightBoundary, mCropScreenRect.right);

                        // Top cap: the y where the top edge crosses the line through mTmpRect's
                        // (right, top) and (left, bottom).
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float topBoundary = p1[1];
                        mCropScreenRect.top = Math.max(topBoundary, mCropScreenRect.top);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    } else {

                        // Tests (right, top), (right, bottom) and (left, top). The fixed (left,
                        // bottom) point is left out.
                        boolean  TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean  BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean  TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((TRin && BRin && TLin) == false) {
                            // If right is inside its bound, right is kept and top slides onto the
                            // top edge at that x. Otherwise right is pinned and top becomes the
                            // lower of its current value and the top edge at the bound.
                            if (mCropScreenRect.right < rightBoundary) {
                                mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] -
                                        mImageVertices[1]) * (mCropScreenRect.right - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);

                            } else {
                                mCropScreenRect.right = rightBoundary;
                                final float trYPrRgtBndr = mImageVertices[1] + (mImageVertices[3]
                                        - mImageVertices[1]) * (rightBoundary - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                mCropScreenRect.top = Math.max(trYPrRgtBndr, mCropScreenRect.top);
                            }

                            // The top is also kept below the left edge at the crop's left x, which
                            // covers the (left, top) point.
                            final float trYLftPnt = mImageVertices[1] + (mImageVertices[5]
                                    - mImageVertices[1]) * (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[4] - mImageVertices[0]);
                            mCropScreenRect.top = Math.max(trYLftPnt, mCropScreenRect.top);
                        }
                    }

                }
                break;

            case 3:
                // The minimum width is restored by moving left away from the fixed right. The
                // minimum height is restored by moving bottom down from the fixed top.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;	}

                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];
                    final float botBoundary = mImageVertices[5];

                    mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundary);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, botBoundary);

                    // Same locked order as the other corners; here bottom and left are the moving
                    // edges.
                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > botBoundary) {
                            mCropScreenRect.bottom = botBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: bottom is bounded by the bottom edge y at the crop's
                    // right x. It is also bounded by the left edge y at right - cropMinWidth. The
                    // smaller y wins.
                    final float bottomBPBB = mImageVertices[5] +
                        (mCropScreenRect.right - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);
                    final float bottomBPBB2= mImageVertices[5] +
                        (mCropScreenRect.right - cropMinWidth - mImageVertices[4]) *
                            (mImageVertices[1] - mImageVertices[5]) /
                            (mImageVertices[0] - mImageVertices[4]);
                    float bottomBoundary = Math.min(bottomBPBB, bottomBPBB2);

                    // leftBPLV is the x of the top edge at the crop's top. leftBPLVB is the x of
                    // the left edge at bottomBoundary and is read only in the unlocked fallback.
                    final float leftBPLV = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);
                    final float leftBPLVB = mImageVertices[4] +
                        (bottomBoundary - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        // Left cap: the x where the left edge crosses the line through mTmpRect's
                        // (right, top) and (left, bottom). That is the diagonal of a bottom-left
                        // drag anchored at the top-right.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float leftBoundary = p1[0];

                        mCropScreenRect.left = Math.max(mCropScreenRect.left,
                            Math.max(leftBPLV, leftBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < Math.max(leftBPLV, leftBoundary)) {
                            mCropScreenRect.left = Math.max(leftBPLV, leftBoundary);
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {
                        // Tests (left, bottom), (right, bottom) and (left, top). The fixed (right,
                        // top) point is left out.
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((BLin && BRin && TLin) == false) {
                            // If bottom is above its bound, left slides onto the left edge at the
                            // current bottom, never left of leftBPLV. Otherwise bottom is pinned
                            // and left takes the tighter bound.
                            if (mCropScreenRect.bottom < bottomBoundary) {
                                mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom -
                                        mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0]) /
                                        (mImageVertices[5] - mImageVertices[1]);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBPLV);

                            } else {
                                mCropScreenRect.bottom = bottomBoundary;
                                float rtBord = Math.max(leftBPLVB, leftBPLV);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, rtBord);
                            }
                        }
                    }

                } else {
                    // Negative rotation: left is bounded by the left edge x at the crop's top and
                    // by the bottom edge x at top + cropMinHeight. The larger wins.
                    final float leftBPLT = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);
                    final float leftBPLTMH = mImageVertices[6] +
                        (mCropScreenRect.top + cropMinHeight - mImageVertices[7]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    float leftBoundary = Math.max(leftBPLT, leftBPLTMH);

                    // If the bottom-edge point lies right of the fixed right edge, using it would
                    // invert the rectangle. In that case only the left-edge bound applies.
                    if (leftBPLTMH > mCropScreenRect.right) leftBoundary = leftBPLT;

                    if (mCurrState > 131076){
                        mCropScreenRect.left = Math.max(leftBoundary, mCropScreenRect.left);

                        // Bottom cap: the y where the bottom edge crosses the line through
                        // mTmpRect's (right, top) and (left, bottom).
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float bottomBoundary = p1[1];
                        mCropScreenRect.bottom = Math.min(bottomBoundary, mCropScreenRect.bottom);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((BLin && BRin && TLin) == false) {
                            // If left is inside its bound, bottom slides onto the bottom edge at
                            // that x. Otherwise left is pinned and bottom becomes the higher of
                            // its current value and the bottom edge at the bound.
                            if (mCropScreenRect.left > leftBoundary) {
                                mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (mCropScreenRect.left - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);

                            } else {
                                mCropScreenRect.left = leftBoundary;
                                final float yBtPntLftBnd = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (leftBoundary - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                mCropScreenRect.bottom = Math.min(yBtPntLftBnd, mCropScreenRect.bottom);
                            }

                            // The bottom is also kept above the right edge at the crop's right x.
                            final float rightSideBP = mImageVertices[3] + (mImageVertices[7] -
                                    mImageVertices[3]) * (mCropScreenRect.right - mImageVertices[2]) /
                                    (mImageVertices[6] - mImageVertices[2]);
                            mCropScreenRect.bottom = Math.min(rightSideBP, mCropScreenRect.bottom);
                        }
                    }

                }
            break;

            case 2:
                // The minimum width is restored by moving right from the fixed left. The minimum
                // height is restored by moving bottom from the fixed top.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;	}

                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    final float bottomBoundary = mImageVertices[5];

                    mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundary);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: right is bounded by the right edge x at the crop's top
                    // and by the bottom edge x at top + cropMinHeight. The smaller wins.
                    final float rightBPRB = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]) ;

                    final float rightBPRBMH = mImageVertices[4] +
                        (mCropScreenRect.top + cropMinHeight - mImageVertices[5]) *
                            (mImageVertices[4] - mImageVertices[6]) /
                            (mImageVertices[5] - mImageVertices[7]);

                    float rightBoundary = Math.min(rightBPRB, rightBPRBMH);

                    // If the bottom-edge point lies left of the fixed left edge, using it would
                    // invert the rectangle. In that case only the right-edge bound applies.
                    if (rightBPRBMH < mCropScreenRect.left) rightBoundary = rightBPRB;

                    if (mCurrState > 131076){
                        mCropScreenRect.right = Math.min(rightBoundary, mCropScreenRect.right);

                        // Bottom cap: the y where the bottom edge crosses the line through
                        // mTmpRect's (left, top) and (right, bottom). That is the diagonal of a
                        // bottom-right drag anchored at the top-left.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                            mImageVertices[6], mImageVertices[7], mTmpRect.left, mTmpRect.top, mTmpRect.right, mTmpRect.bottom);
                        float bottomBoundary = p1[1];
                        mCropScreenRect.bottom = Math.min(bottomBoundary, mCropScreenRect.bottom);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, bottom), (left, bottom) and (right, top). The fixed (left,
                        // top) point is left out.
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);

                        if ((BRin && BLin && TRin) == false) {
                            // If right is inside its bound, bottom moves onto the bottom edge at
                            // that x. Otherwise right is pinned and bottom becomes the higher of
                            // its current value and the bottom edge at the bound.
                            if (mCropScreenRect.right < rightBoundary) {
                                mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[5] -
                                mImageVertices[7]) * (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[4] - mImageVertices[6]);

                            } else {
                                mCropScreenRect.right = rightBoundary;
                                final float yBtPntRgBnd = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (rightBoundary - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                mCropScreenRect.bottom = Math.min(yBtPntRgBnd, mCropScreenRect.bottom) ;
                            }

                            // The bottom is also kept above the left edge at the crop's left x.
                            final float rightSideBP = mImageVertices[1] + (mImageVertices[5] -
                            mImageVertices[1]) * (mCropScreenRect.left - mImageVertices[0]) /
                            (mImageVertices[4] - mImageVertices[0]);
                            mCropScreenRect.bottom = Math.min(rightSideBP, mCropScreenRect.bottom) ;
                        }
                    }

                } else {
                    // Negative rotation: bottom is bounded by the bottom edge y at the crop's left
                    // x and by the right edge y at left + cropMinWidth. The smaller wins.
                    final float bottomBPBL = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[5] - mImageVertices[7]) /
                            (mImageVertices[4] - mImageVertices[6]);

                    final float bottomBPBLPMW = mImageVertices[3] +
                        (mCropScreenRect.left + cropMinWidth - mImageVertices[2]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float bottomBoundary = Math.min(bottomBPBL, bottomBPBLPMW);

                    // rightBPRT is the x of the top edge at the crop's top. rightBPRTPMH is the x
                    // of the right edge at bottomBoundary and is read only in the unlocked
                    // fallback.
                    final float rightBPRT = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]) ;

                    final float rightBPRTPMH = mImageVertices[6] +
                        (bottomBoundary - mImageVertices[7]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);

                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        // Right cap: the x where the right edge crosses the line through
                        // mTmpRect's bottom-right and top-left. The smaller of this and rightBPRT
                        // applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float rightBoundary = p1[0];

                        mCropScreenRect.right = Math.min(mCropScreenRect.right,
                            Math.min(rightBPRT, rightBoundary));
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > Math.min(rightBPRT, rightBoundary)) {
                            mCropScreenRect.right = Math.min(rightBPRT, rightBoundary);
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);

                        if ((BRin && TRin && BLin) == false) {
                            // If bottom is above its bound, right slides onto the right edge at
                            // the current bottom, capped by rightBPRT. Otherwise bottom is pinned
                            // and right takes the tighter bound.
                            if (mCropScreenRect.bottom < bottomBoundary) {
                                mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.bottom -
                                    mImageVertices[3]) * (mImageVertices[6] - mImageVertices[2]) /
                                    (mImageVertices[7] - mImageVertices[3]);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBPRT);

                            } else {
                                mCropScreenRect.bottom = bottomBoundary;
                                float rightBoundB = Math.min(rightBPRT, rightBPRTPMH);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundB);

                            }
                        }
                    }
                }

                break;


            case 4:
                // The minimum height is restored first, then the image clamp runs. The clamp comes
                // second, so the image edge wins over the minimum height.
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float topBoundary = mImageVertices[1];
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                } else if (mRotation > 0){
                    // Positive rotation: the top stays below the top edge at the crop's left x and
                    // the right edge at its right x. The larger y wins.
                    final float topBPTTA = mImageVertices[1] +
                        (mCropScreenRect.left - mImageVertices[0]) *
                            (mImageVertices[3] - mImageVertices[1]) /
                            (mImageVertices[2] - mImageVertices[0]);

                    final float topBPTTMW = mImageVertices[7] +
                        (mCropScreenRect.right - mImageVertices[6]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float topBoundary = Math.max(topBPTTA, topBPTTMW);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                } else {
                    // Negative rotation: the top stays below the top edge at the crop's right x
                    // and the left edge at its left x.
                    final float topBPTRB = mImageVertices[1] +
                        (mCropScreenRect.right - mImageVertices[0]) *
                            (mImageVertices[3] - mImageVertices[1]) /
                            (mImageVertices[2] - mImageVertices[0]);

                    final float topBPBLM = mImageVertices[1] +
                        (mCropScreenRect.left - mImageVertices[0]) *
                            (mImageVertices[5] - mImageVertices[1]) /
                            (mImageVertices[4] - mImageVertices[0]);

                    float topBoundary = Math.max(topBPTRB, topBPBLM);

                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                }
                break;

            case 6:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                }

                // A right-edge drag is also capped by mViewRect.right, after the image bound.
                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                } else if (mRotation > 0){
                    // Positive rotation: right is bounded by the bottom edge x at the crop's
                    // bottom and by the right edge x at its top.
                    final float rightPRLV = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    final float rightPRLVMM = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[6] - mImageVertices[2]) /
                            (mImageVertices[7] - mImageVertices[3]);

                    float rightBoundary = Math.min(rightPRLV, rightPRLVMM);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                } else {
                    // Negative rotation: right is bounded by the top edge x at the crop's top and
                    // by the right edge x at its bottom.
                    final float rightBPLTC = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);

                    final float rightBPLBBM = mImageVertices[2] +
                        (mCropScreenRect.bottom - mImageVertices[3]) *
                            (mImageVertices[6] - mImageVertices[2]) /
                            (mImageVertices[7] - mImageVertices[3]);

                    float rightBoundary = Math.min(rightBPLTC, rightBPLBBM);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                }
                break;

            case 5:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                }


                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];

                    // A left-edge drag is also floored at mViewRect.left.
                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);

                } else if (mRotation > 0){
                    // Positive rotation: left is bounded by the left edge x at the crop's bottom
                    // and by the top edge x at its top.
                    final float leftBoundVB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    final float leftBoundVT = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[0] - mImageVertices[2]) /
                            (mImageVertices[1] - mImageVertices[3]);

                    float leftBoundary = Math.max(leftBoundVB, leftBoundVT);

                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);

                } else {
                    // Negative rotation: left is bounded by the bottom edge x at the crop's bottom
                    // and by the left edge x at its top.
                    final float leftBoundVB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    final float leftBoundVT = mImageVertices[4] +
                        (mCropScreenRect.top - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    float leftBoundary = Math.max(leftBoundVB, leftBoundVT);

                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);
                }
                break;

            case 7:
                // Minimum height comes first, then the image clamp, so the image edge wins.
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float bottomBoundary = mImageVertices[5];
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                } else if (mRotation > 0){
                    // Positive rotation: bottom is bounded by the bottom edge y at the crop's
                    // right x and by the left edge y at its left x.
                    final float bottomBPBB = mImageVertices[5] +
                        (mCropScreenRect.right - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);

                    final float bottomBPBT = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[1] - mImageVertices[5]) /
                            (mImageVertices[0] - mImageVertices[4]);

                    final float bottomBoundary = Math.min(bottomBPBB, bottomBPBT);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                } else {
                    // Negative rotation: bottom is bounded by the bottom edge y at the crop's left
                    // x and by the right edge y at its right x.
                    final float bottomBPRBL = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);

                    final float bottomBPRBR = mImageVertices[3] +
                        (mCropScreenRect.right - mImageVertices[2]) *
                            (mImageVertices[7] - mImageVertices[3]) /
                            (mImageVertices[6] - mImageVertices[2]);

                    float bottomBoundary = Math.min(bottomBPRBL, bottomBPRBR);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                }
                break;

            case 8:
                new RectF(mCropScreenRect);
                float delXTmp = 0;
                float delYTmp = 0;

                if (mRotation == 0) {
                    // These are else-if pairs: when the crop is wider or taller than the image,
                    // left or top alignment wins. Example: image sides at 100 and 500 with the
                    // crop at 80 to 300 gives delXTmp 20.
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        delXTmp = mImageVertices[0] - mCropScreenRect.left;
                    } else if (mCropScreenRect.right > mImageVertices[2]) {
                        delXTmp = mImageVertices[2] - mCropScreenRect.right;
                    }

                    if (mCropScreenRect.top < mImageVertices[1]) {
                        delYTmp = mImageVertices[1] - mCropScreenRect.top;
                    } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                        delYTmp = mImageVertices[5] - mCropScreenRect.bottom;
                    }

                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;

                    // Clamps against 0 and the view's width and height, keeping the size. right is
                    // set from width() before left is zeroed; swapping the two lines would read a
                    // width already changed. Example: left -30 and right 170 become 0 and 200.
                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        // A crop wider than the view cannot be shifted inside it. left is floored
                        // at 0 and the rectangle shrinks to the view width.
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }


                } else if (mRotation > 0) {
                    // Each side is tested against its image edge at one crop corner: the left edge
                    // at the crop's bottom, the top edge at its left, the right edge at its top,
                    // and the bottom edge at its right.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    // The fix is only a shift, so size is kept. If both left and right fail, the
                    // right-side delta is assigned later and is the one applied. The same holds
                    // for bottom over top.
                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delXTmp = 0;
                        delYTmp = 0;
                        if (axisLeftBoundary == false) {
                            delXTmp = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delYTmp = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delXTmp = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delYTmp = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delXTmp;
                        mCropScreenRect.right += delXTmp;
                        mCropScreenRect.top += delYTmp;
                        mCropScreenRect.bottom += delYTmp;
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                } else {
                    // Negative rotation pairs each edge with the other corner (left edge at top,
                    // top edge at right, right edge at bottom, bottom edge at left), because the
                    // edges lean the opposite way.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delXTmp = 0;
                        delYTmp = 0;
                        if (axisLeftBoundary == false) {
                            delXTmp = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delYTmp = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delXTmp = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delYTmp = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delXTmp;
                        mCropScreenRect.right += delXTmp;
                        mCropScreenRect.top += delYTmp;
                        mCropScreenRect.bottom += delYTmp;
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                }



                // Final clamp in mViewRect's own coordinates. It shifts without resizing, and left
                // or top wins when the crop is larger than the view.
                if (mCropScreenRect.left < mViewRect.left) {
                    delXTmp = mViewRect.left - mCropScreenRect.left;
                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                } else if (mCropScreenRect.right > mViewRect.right) {
                    delXTmp = mViewRect.right - mCropScreenRect.right;
                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                }
                if (mCropScreenRect.top < mViewRect.top) {
                    delYTmp = mViewRect.top - mCropScreenRect.top;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;

                } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                    delYTmp = mViewRect.bottom - mCropScreenRect.bottom;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;
                }

                // Last check of a move on a rotated image, made after the view clamp, which can
                // push the rectangle back across an image edge. If any side still crosses its
                // edge, the whole rectangle becomes mMoveTmp. A move that cannot satisfy both the
                // image and the view is therefore dropped as a whole instead of being left
                // half-corrected.
                if (mRotation > 0){

                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        mCropScreenRect.set(mMoveTmp);
                    }

                } else if (mRotation < 0){
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        mCropScreenRect.set(mMoveTmp);
                    }
                }

                break;

            case 10:
                float delX = 0;
                float delY = 0;

                if (mRotation == 0) {
                    // Unrotated fit: an undersized rectangle is grown about its centre, keeping
                    // its own width/height. Example: 300 by 100 with cropMinHeight 200 has aspect
                    // 3; height becomes 200 and width 600 around the same centre.
                    if (mCropScreenRect.width() < cropMinWidth || mCropScreenRect.height() < cropMinHeight) {

                        float aspect = mCropScreenRect.width() / mCropScreenRect.height();
                        if (aspect > 1f && mCropScreenRect.height() < cropMinHeight) {
                            float mTemp = cropMinHeight / 2f;
                            float mTempHei = mCropScreenRect.top + mCropScreenRect.height() / 2f;
                            mCropScreenRect.top = mTempHei - mTemp;
                            mCropScreenRect.bottom = mTempHei + mTemp;

                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mTemp = cropMinHeight * aspect / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }

                        // Tall or square rectangles are grown on width; an aspect of exactly 1
                        // lands here.
                        if (aspect <= 1f && mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;

                            float mTempHei = mCropScreenRect.top + mCropScreenRect.height() / 2f;
                            mTemp = cropMinWidth / aspect / 2f;
                            mCropScreenRect.top = mTempHei - mTemp;
                            mCropScreenRect.bottom = mTempHei + mTemp;
                        }
                    }

                    // Then the rectangle is shifted into the image as in a move, left and top
                    // winning when it is too large.
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        delX = mImageVertices[0] - mCropScreenRect.left;
                    } else if (mCropScreenRect.right > mImageVertices[2]) {
                        delX = mImageVertices[2] - mCropScreenRect.right;
                    }

                    if (mCropScreenRect.top < mImageVertices[1]) {
                        delY = mImageVertices[1] - mCropScreenRect.top;
                    } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                        delY = mImageVertices[5] - mCropScreenRect.bottom;
                    }

                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    // The ratio is taken after the shift and view clamp, before each side is
                    // trimmed to the image. Trimming sides one at a time can change the ratio, and
                    // the locked step below restores it.
                    float aspectRatio = mCropScreenRect.width() /
                        mCropScreenRect.height();
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        mCropScreenRect.left += (mImageVertices[0] - mCropScreenRect.left );
                    }
                    if (mCropScreenRect.right > mImageVertices[2]) {
                        mCropScreenRect.right += (mImageVertices[2] - mCropScreenRect.right);
                    }
                    if (mCropScreenRect.top < mImageVertices[1]) {
                        mCropScreenRect.top += (mImageVertices[1] - mCropScreenRect.top);
                    }
                    if (mCropScreenRect.bottom > mImageVertices[5]) {
                        mCropScreenRect.bottom += (mImageVertices[5] - mCropScreenRect.bottom);
                    }

                    // Aspect-locked: restores the captured ratio by shaving the longer dimension
                    // equally from both ends, so the centre stays put. Example: ratio 1.5, trimmed
                    // to 270 by 200, gives 1.35. tmpDIff = 200 - 270 / 1.5 = 20, so top and bottom
                    // each move in by 10, leaving 270 by 180.
                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) <
                            aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation uses the same corner pairing as the move case.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delX = 0;
                        delY = 0;
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delX;
                        mCropScreenRect.right += delX;
                        mCropScreenRect.top += delY;
                        mCropScreenRect.bottom += delY;
                        // The shift cannot repair a too-narrow rectangle, so only the width is
                        // raised about the centre and the height keeps its value.
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    // Second pass after the view clamp. This time each failing side is moved on
                    // its own, trimming the rectangle rather than shifting it.
                    axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    // The ratio is taken before the per-side trim so the locked step can restore
                    // it, as in the unrotated branch.
                    float aspectRatio = mCropScreenRect.width() / mCropScreenRect.height();

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                            mCropScreenRect.top += delY;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                            mCropScreenRect.bottom += delY;
                        }
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    // Aspect-locked: the longer dimension is shaved equally at both ends back to
                    // the captured ratio.
                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) < aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                } else {
                    // Negative rotation pairs edges and corners as in the move case for this sign.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            < mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            < mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            > mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            > mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delX = 0;
                        delY = 0;
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delX;
                        mCropScreenRect.right += delX;
                        mCropScreenRect.top += delY;
                        mCropScreenRect.bottom += delY;
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            < mCropScreenRect.left;
                    axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            < mCropScreenRect.top;
                    axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            > mCropScreenRect.right;
                    axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            > mCropScreenRect.bottom;
                    float aspectRatio = mCropScreenRect.width() / mCropScreenRect.height();

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                            mCropScreenRect.top += delY;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                            mCropScreenRect.bottom += delY;
                        }
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) < aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                }

                // Do boundary adjustment if outside
                if (mCropScreenRect.left < mViewRect.left) {
                    delX = mViewRect.left - mCropScreenRect.left;
                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                } else if (mCropScreenRect.right > mViewRect.right) {
                    delX = mViewRect.right - mCropScreenRect.right;
                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                }
                if (mCropScreenRect.top < mViewRect.top) {
                    delY = mViewRect.top - mCropScreenRect.top;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;

                } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                    delY = mViewRect.bottom - mCropScreenRect.bottom;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;
                }

                // Rotated image: each crop corner is tested with Utils.isInside against the image
                // and the view. They are fixed in this order: top-left, top-right, bottom-left,
                // bottom-right. After each fix all four flags are recomputed, so later checks see
                // the corrected rectangle, not the one from before.
                if (mRotation != 0){
                    boolean mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                        mCropScreenRect.top);
                    boolean mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                        mCropScreenRect.top);
                    boolean mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                        mCropScreenRect.bottom);
                    boolean mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                        mCropScreenRect.bottom);

                    if (mLBin == false) {
                        // Positive rotation: the whole rectangle is shifted so its top-left point
                        // lands on the top edge at the crop's top y.
                        if (mRotation > 0){
                            delX = (mCropScreenRect.top - mImageVertices[1]) *
                                (mImageVertices[2] - mImageVertices[0]) /
                                (mImageVertices[3] - mImageVertices[1]) +
                                mImageVertices[0] - mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if (mCropScreenRect.right > mViewRect.right) {
                                // If the view still leaves more than the minimum width, right is
                                // clipped to the view edge. When locked, the height is then
                                // re-derived from mCropAspectRatio (width over height); width 300
                                // at 1.5 gives height 200. Otherwise right is pinned to the view,
                                // the width drops to the minimum, and top moves onto the top edge
                                // at the new left.
                                if (mViewRect.right - mCropScreenRect.left > cropMinWidth) {
                                    mCropScreenRect.right = mViewRect.right;
                                    if (mCurrState > 131076){ mCropScreenRect.bottom =
                                        mCropScreenRect.top + mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.right = mViewRect.right;
                                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                    mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.left - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                }
                            }
                        } else {
                            // Negative rotation: left is snapped to the left edge at the crop's
                            // top. If that leaves less than the minimum width, left is pulled back
                            // and the rectangle shrinks by delY at both top and bottom.
                            mCropScreenRect.left = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]);
                            if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                delY = Math.abs(mImageVertices[1] +
                                    (mCropScreenRect.left - mImageVertices[0]) *
                                    (mImageVertices[5] - mImageVertices[1]) /
                                    (mImageVertices[4] - mImageVertices[0]) -
                                    mCropScreenRect.top);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                                if (mCropScreenRect.bottom > mViewRect.bottom) {
                                    mCropScreenRect.bottom = mViewRect.bottom;
                                }
                            }
                            if (mCurrState > 131076){ mCropScreenRect.bottom =
                                mCropScreenRect.top + mCropScreenRect.width() / mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mRBin == false){
                        // Negative rotation: the rectangle is shifted so its top-right point lands
                        // on the top edge at the crop's top y. If left then leaves the view, it is
                        // clipped or rebuilt at the minimum width as on the left side.
                        if (mRotation < 0){
                            delX = mImageVertices[0] + (mImageVertices[2] -
                                mImageVertices[0]) * (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[3] - mImageVertices[1]) -
                                mCropScreenRect.right;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if (mCropScreenRect.left < mViewRect.left){
                                if (mCropScreenRect.right - mViewRect.left > cropMinWidth) {
                                    mCropScreenRect.left = mViewRect.left;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.left = mViewRect.left;
                                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                    mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.right - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                }

                            }
                        } else {
                            // Positive rotation: top moves down onto the right edge at the crop's
                            // right x. If the height falls under the minimum, the rectangle is
                            // shifted along that edge instead.
                            mCropScreenRect.top = mImageVertices[3] +
                                (mImageVertices[7] - mImageVertices[3]) *
                                (mCropScreenRect.right - mImageVertices[2]) /
                                (mImageVertices[6] - mImageVertices[2]);
                            if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                                delX = mImageVertices[2] +
                                    (mCropScreenRect.top - mImageVertices[3]) *
                                    (mImageVertices[6] - mImageVertices[2]) /
                                    (mImageVertices[7] - mImageVertices[3]) -
                                    mCropScreenRect.right;
                                mCropScreenRect.left += delX;
                                mCropScreenRect.right += delX;

                                if (mCropScreenRect.left < mViewRect.left) {
                                    mCropScreenRect.left = mViewRect.left;
                                }
                            }
                            // Locked: width is re-derived from the height. Example: height 200 at
                            // mCropAspectRatio 1.5 gives left = right - 300.
                            if (mCurrState > 131076){ mCropScreenRect.left =
                                mCropScreenRect.right - mCropScreenRect.height() * mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mLMin == false){
                        if (mRotation < 0){
                            delX = mImageVertices[4] + (mImageVertices[6] -
                                mImageVertices[4]) * (mCropScreenRect.bottom -
                                mImageVertices[5]) / (mImageVertices[7] -
                                mImageVertices[5]) - mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if(mCropScreenRect.right > mViewRect.right){
                                if (mViewRect.right - mCropScreenRect.left > cropMinWidth) {
                                    mCropScreenRect.right = mViewRect.right;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.right = mViewRect.right;
                                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                    mCropScreenRect.bottom = mImageVertices[5] +
                                        (mImageVertices[7] - mImageVertices[5]) *
                                        (mCropScreenRect.left - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                }

                            }
                        } else {
                            // delY moves the bottom onto the left edge at the crop's left x. A
                            // rectangle wider than the minimum is shifted whole. At or below the
                            // minimum width it is shrunk instead: top moves down and bottom moves
                            // up by the size of delY, so the height loses twice that amount.
                            delY = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[4] - mImageVertices[0]) -
                                mCropScreenRect.bottom;
                            if (mCropScreenRect.width() > cropMinWidth) {
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom += delY;
                            }else {
                                delY = Math.abs(delY);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                            }
                            if (mCropScreenRect.top < mViewRect.top) {
                                mCropScreenRect.top = mViewRect.top;
                            }
                            // After the shift or shrink, the minimum height is re-established and
                            // left moves onto the left edge at the new bottom.
                            if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                                mCropScreenRect.left = mImageVertices[0] +
                                    (mCropScreenRect.bottom - mImageVertices[1]) *
                                    (mImageVertices[4] - mImageVertices[0]) /
                                    (mImageVertices[5] - mImageVertices[1]);
                            }
                            if (mCurrState > 131076){ mCropScreenRect.right =
                                mCropScreenRect.left + mCropScreenRect.height() * mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mRMin == false){
                        if (mRotation > 0){
                            // Positive rotation: the rectangle is shifted so its bottom-right
                            // point lands on the bottom edge at the crop's bottom y.
                            delX = mImageVertices[4] +
                                (mImageVertices[6] - mImageVertices[4]) *
                                (mCropScreenRect.bottom - mImageVertices[5]) /
                                (mImageVertices[7] - mImageVertices[5]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                            mCropScreenRect.left += delX;
                            if(mCropScreenRect.left < mViewRect.left){
                                if (mCropScreenRect.right - mViewRect.left > cropMinWidth) {
                                    mCropScreenRect.left = mViewRect.left;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.left = mViewRect.left;
                                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                    mCropScreenRect.bottom = mImageVertices[5] +
                                        (mImageVertices[7] - mImageVertices[5]) *
                                        (mCropScreenRect.right - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                }

                            }
                        } else {
                            // Negative rotation: right is snapped to the right edge at the crop's
                            // bottom. If the width drops under the minimum, right is pushed out
                            // and the height shrinks by delY at both ends.
                            mCropScreenRect.right = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                            (mImageVertices[7] - mImageVertices[3]);
                            if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                delY = Math.abs(mImageVertices[3] +
                                    (mCropScreenRect.right - mImageVertices[2]) *
                                    (mImageVertices[7] - mImageVertices[3]) /
                                    (mImageVertices[6] - mImageVertices[2]) -
                                    mCropScreenRect.bottom);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                                if (mCropScreenRect.top < mViewRect.top) {
                                    mCropScreenRect.top = mViewRect.top;
                                }

                            }
                            if (mCurrState > 131076){ mCropScreenRect.top =
                                mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }
                    // tmpRectF takes the final fitted rectangle, but only on a rotated image. The
                    // aspect-locked corner cases read their height-to-width ratio from tmpRectF.
                    // So the shape produced here becomes the ratio that the next locked corner
                    // drag keeps.
                    tmpRectF.set(mCropScreenRect);
                }
                break;

            default :
                break;
        }

        // Elapsed thread CPU time for this pass is logged through Utils.l; time the thread spends
        // waiting is not counted.
        long e = SystemClock.currentThreadTimeMillis();
        Utils.l("correctCropRect: " + (e - s) + " micro");
    }

}
