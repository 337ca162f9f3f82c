package com.sec.android.mimage.photoretouching.lpe.states;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

/**
 * Adjustment state. It receives preview, scale, gesture and seekbar callbacks and corrects the
 * crop rectangle against the image corners, the view and the current rotation.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
    /**
     * Minimum crop size shared by all instances. adjustCropRect caps it at the size of
     * mCurrentRect on every call.
     */
    public static int mMinCropWidth = 200;
    public static int mMinCropHeight = 200;

    /**
     * The rectangle that adjustCropRect corrects in place. Every mode writes only its fields.
     */
    private RectF mCropScreenRect;
    /**
     * Only its width and height are used here, to cap the minimum crop size.
     */
    private RectF mCurrentRect;
    /**
     * The sign picks the formulas. At 0 the image is axis-aligned; above and below 0 the edges
     * slope in opposite directions, and each sign tests different crop corners.
     */
    private float mRotation;
    /**
     * Bounds kept by moves and by left/right edge drags. It is also passed to every Utils.isInside
     * test.
     */
    private Rect mViewRect;
    /**
     * Four image corners as x,y pairs. The rotation-0 branches read [0] as the left x, [1] as the
     * top y, [2] as the right x and [5] as the bottom y. So pairs 0-1, 2-3, 4-5 and 6-7 are
     * top-left, top-right, bottom-left and bottom-right. The edges used below are top 0-1 to 2-3,
     * left 0-1 to 4-5, right 2-3 to 6-7 and bottom 4-5 to 6-7.
     */
    private float[] mImageVertices = new float[8];
    /**
     * Width divided by height, used by the mode 10 corner repair. It starts at 1, which is a
     * square.
     */
    private float mCropAspectRatio = 1.0f;
    /**
     * Supplies the height/width ratio that ratio-locked corner drags keep. It must not have zero
     * width or height when that ratio is used.
     */
    private RectF tmpRectF = new RectF();
    /**
     * Its diagonals are intersected with image edges to bound ratio-locked corner drags on a
     * rotated image.
     */
    private RectF mTmpRect = new RectF();
    /**
     * The rectangle that mode 8 falls back to when a rotated move cannot be fitted.
     */
    private RectF mMoveTmp = new RectF();

    // Keeps the crop rectangle inside the (possibly rotated) image for the given drag mode.
    private void adjustCropRect(int mode) {
        // Start time for the timing log at the end. currentThreadTimeMillis counts only this
        // thread's running time.
        long time = SystemClock.currentThreadTimeMillis();
        // These locals shadow the static minimums and are capped by the current image rect, so a
        // small image can still meet them. Example: a static minimum of 200 and an mCurrentRect
        // 150 tall give a minimum height of 150.
        float mMinCropHeight = Math.min(Adjustment.mMinCropHeight, mCurrentRect.height());
        float mMinCropWidth = Math.min(Adjustment.mMinCropWidth, mCurrentRect.width());
        // Mode selects what the drag moves. Modes 0-3 are the corners top-left, top-right,
        // bottom-right and bottom-left; each moves only its own two sides, and the opposite two
        // sides are never written. Modes 4-7 are the top, left, right and bottom edges. Mode 8
        // moves the whole crop, and mode 10 moves it and then trims it. Any other value leaves the
        // rectangle as it is.
        switch (mode) {
            case 0:
                {
                    // A crop narrower than the minimum grows leftward from the fixed right side. A
                    // crop too short grows upward from the fixed bottom.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    // With no rotation the image is axis-aligned and its bounds are plain
                    // coordinates. The sloped-edge formulas further down divide by differences
                    // such as [1] - [3], which are zero for a level top edge, so those formulas
                    // only run when mRotation is non-zero.
                    if (mRotation == 0.0F) {
                        float leftLimit = mImageVertices[0];
                        float topLimit = mImageVertices[1];
                        // The rotation-0 limits are simply the image's left and top. The clamp
                        // here runs before the ratio fit, so the fit starts from an in-bounds
                        // crop.
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        if (mCurrState > 131076) {
                            // When mCurrState is above 131076 the crop is cut to tmpRectF's
                            // height/width ratio, and only the dragged sides move. Example:
                            // tmpRectF 400x300 gives 0.75; a 200x200 crop has 1.0, so top becomes
                            // bottom - 150 and the crop ends 200x150.
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // Growing back to the minimum scales the other dragged side by the
                            // same ratio, so the ratio survives. This can push the crop past the
                            // image again, and the two limit checks below undo that.
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits are applied after the minimum size, so the image
                            // wins and the crop can end smaller than the minimum. Each of the last
                            // two steps only shrinks the crop and keeps the ratio, so the second
                            // cannot undo the first.
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: each limit is an image edge's x or y at a given crop
                        // coordinate, found by linear interpolation along that edge. leftLimit1 is
                        // the left edge's x at the crop bottom.
                        float leftLimit1 = mImageVertices[0] + (mCropScreenRect.bottom - mImageVertices[1])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        // leftLimit2 is the top edge's x at bottom - mMinCropHeight, the height
                        // the top would have at minimum height. The larger of the two limits
                        // binds.
                        float leftLimit2 = mImageVertices[0] + (mCropScreenRect.bottom - mMinCropHeight
                                - mImageVertices[1]) * (mImageVertices[0] - mImageVertices[2])
                                / (mImageVertices[1] - mImageVertices[3]);
                        float leftLimit = Math.max(leftLimit1, leftLimit2);
                        // If that top-edge point lies right of the crop's right side, it cannot
                        // bind this crop. Only the left-edge limit is kept.
                        if (leftLimit2 > mCropScreenRect.right) {
                            leftLimit = leftLimit1;
                        }
                        // The ratio-locked order matches rotation 0: clamp left, cap top by xy,
                        // fit the ratio, restore the minimum, then re-apply both limits last.
                        if (mCurrState > 131076) {
                            mCropScreenRect.left = Math.max(leftLimit, mCropScreenRect.left);
                            // xy is what Utils.getPointOfIntersection returns for the top edge
                            // (0-1 to 2-3) and the diagonal of mTmpRect from bottom-right to
                            // top-left. Its y becomes the lower bound for top.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                    mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.bottom,
                                    mTmpRect.left, mTmpRect.top);
                            mCropScreenRect.top = Math.max(xy[1], mCropScreenRect.top);
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < xy[1]) {
                                mCropScreenRect.top = xy[1];
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Free-ratio drag: only the three corners that moved are tested, and the
                        // fixed bottom-right corner is not. If all three are inside, the crop
                        // stays as dragged.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)) {
                            break;
                        }
                        // If left is still right of its limit, only top is lowered onto the top
                        // edge at the current left. Otherwise left is pinned to the limit, and top
                        // is kept at or below the top edge there.
                        if (mCropScreenRect.left > leftLimit) {
                            mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                    * (mCropScreenRect.left - mImageVertices[0])
                                    / (mImageVertices[2] - mImageVertices[0]);
                        } else {
                            mCropScreenRect.left = leftLimit;
                            float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                    * (leftLimit - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                            mCropScreenRect.top = Math.max(topLimit1, mCropScreenRect.top);
                        }
                        // Finally, top must also be at or below the right edge's y at the crop's
                        // right x.
                        float topLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                                * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                        mCropScreenRect.top = Math.max(topLimit2, mCropScreenRect.top);
                        break;
                    }
                    // Negative rotation. topLimit1 is the top edge's y at the crop's right.
                    // topLimit2 is the left edge's y at right - mMinCropWidth, where the left of a
                    // minimum-width crop would be. The larger one binds.
                    float topLimit1 = mImageVertices[1] + (mCropScreenRect.right - mImageVertices[0])
                            * (mImageVertices[3] - mImageVertices[1]) / (mImageVertices[2] - mImageVertices[0]);
                    float topLimit2 = mImageVertices[1] + (mCropScreenRect.right - mMinCropWidth - mImageVertices[0])
                            * (mImageVertices[5] - mImageVertices[1]) / (mImageVertices[4] - mImageVertices[0]);
                    float topLimit = Math.max(topLimit1, topLimit2);
                    // leftLimit1 is the bottom edge's x at the crop bottom. leftLimit2 is the left
                    // edge's x at topLimit.
                    float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[4] + (topLimit - mImageVertices[5])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    // Top is clamped before the branch, so both the ratio-locked and the free
                    // paths start inside the top limit.
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                    if (mCurrState > 131076) {
                        // xy comes from the left edge (0-1 to 4-5) and mTmpRect's diagonal from
                        // bottom-right to top-left. Its x joins leftLimit1 as the bound for left.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.bottom, mTmpRect.left,
                                mTmpRect.top);
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, xy[0]));
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.left < Math.max(leftLimit1, xy[0])) {
                            mCropScreenRect.left = Math.max(leftLimit1, xy[0]);
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topLimit) {
                            mCropScreenRect.top = topLimit;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    // Free-ratio drag: if the three moved corners are inside, the crop stays as
                    // dragged. The fixed bottom-right corner is not tested.
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)) {
                        break;
                    }
                    // If top is below its limit, left moves onto the left edge's x at that top,
                    // but never left of leftLimit1. Otherwise top is pinned and left takes the
                    // tightest of the limits.
                    if (mCropScreenRect.top > topLimit) {
                        mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                                * (mImageVertices[4] - mImageVertices[0]) / (mImageVertices[5] - mImageVertices[1]);
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit1);
                        break;
                    }
                    mCropScreenRect.top = topLimit;
                    mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2));
                    break;
                }
            case 1:
                {
                    // Top-right corner: left and bottom stay fixed. A short width grows rightward,
                    // and a short height grows upward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float rightLimit = mImageVertices[2];
                        float topLimit = mImageVertices[1];
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        // Same steps as mode 0, mirrored: right is capped instead of left, and the
                        // ratio fit moves right.
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits again come last, so they win over the minimum size.
                            // Both steps only shrink the crop while keeping its ratio.
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: topLimit1 is the top edge's y at the crop's left.
                        // topLimit2 is the right edge's y at left + mMinCropWidth, where a
                        // minimum-width crop would end.
                        float topLimit1 = mImageVertices[1] + (mCropScreenRect.left - mImageVertices[0])
                                * (mImageVertices[3] - mImageVertices[1]) / (mImageVertices[2] - mImageVertices[0]);
                        float topLimit2 = mImageVertices[7] + (mCropScreenRect.left + mMinCropWidth - mImageVertices[6])
                                * (mImageVertices[3] - mImageVertices[7]) / (mImageVertices[2] - mImageVertices[6]);
                        float topLimit = Math.max(topLimit1, topLimit2);
                        // rightLimit1 is the bottom edge's x at the crop bottom. rightLimit2 is
                        // the right edge's x at topLimit.
                        float rightLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                        float rightLimit2 = mImageVertices[6] + (topLimit - mImageVertices[7])
                                * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        if (mCurrState > 131076) {
                            // xy comes from the right edge and mTmpRect's diagonal from top-right
                            // to bottom-left. Its x joins rightLimit1 as the bound for right.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                                    mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                    mTmpRect.bottom);
                            mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, xy[0]));
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.right > Math.min(rightLimit1, xy[0])) {
                                mCropScreenRect.right = Math.min(rightLimit1, xy[0]);
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Only the three moved corners are tested; the fixed bottom-left corner is
                        // not.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                            break;
                        }
                        // If top is below its limit, right moves onto the right edge's x at that
                        // top, capped by rightLimit1. Otherwise top is pinned and right takes the
                        // tightest limit.
                        if (mCropScreenRect.top > topLimit) {
                            mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                    * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                            mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit1);
                            break;
                        }
                        mCropScreenRect.top = topLimit;
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2));
                        break;
                    }
                    // Negative rotation: rightLimit1 is the right edge's x at the crop bottom.
                    // rightLimit2 is the top edge's x at bottom - mMinCropHeight.
                    float rightLimit1 = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                            * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                    float rightLimit2 = mImageVertices[2] + (mCropScreenRect.bottom - mMinCropHeight - mImageVertices[3])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit = Math.min(rightLimit1, rightLimit2);
                    // A top-edge point left of the crop's left side cannot bind, so only
                    // rightLimit1 is kept.
                    if (rightLimit2 < mCropScreenRect.left) {
                        rightLimit = rightLimit1;
                    }
                    if (mCurrState > 131076) {
                        mCropScreenRect.right = Math.min(rightLimit, mCropScreenRect.right);
                        // xy comes from the top edge and mTmpRect's diagonal from top-right to
                        // bottom-left. Its y is the lower bound for top.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                mTmpRect.bottom);
                        mCropScreenRect.top = Math.max(xy[1], mCropScreenRect.top);
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.right > rightLimit) {
                            mCropScreenRect.right = rightLimit;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < xy[1]) {
                            mCropScreenRect.top = xy[1];
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                        break;
                    }
                    // If right is inside its limit, top drops onto the top edge at the current
                    // right. Otherwise right is pinned, and top stays at or below the top edge
                    // there.
                    if (mCropScreenRect.right < rightLimit) {
                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                    } else {
                        mCropScreenRect.right = rightLimit;
                        float topLimit = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (rightLimit - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                        mCropScreenRect.top = Math.max(topLimit, mCropScreenRect.top);
                    }
                    // Top must also be at or below the left edge's y at the crop's left.
                    float topLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                            * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                    mCropScreenRect.top = Math.max(topLimit2, mCropScreenRect.top);
                    break;
                }
            case 2:
                {
                    // Bottom-right corner: left and top stay fixed. A short width grows rightward,
                    // and a short height grows downward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float rightLimit = mImageVertices[2];
                        float bottomLimit = mImageVertices[5];
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits come last here as well. Each step only shrinks the
                            // crop while keeping its ratio.
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: rightLimit1 is the right edge's x at the crop top.
                        // rightLimit2 is the bottom edge's x at top + mMinCropHeight.
                        float rightLimit1 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                        float rightLimit2 = mImageVertices[4] + (mCropScreenRect.top + mMinCropHeight
                                - mImageVertices[5]) * (mImageVertices[4] - mImageVertices[6])
                                / (mImageVertices[5] - mImageVertices[7]);
                        float rightLimit = Math.min(rightLimit1, rightLimit2);
                        // A bottom-edge point left of the crop's left side cannot bind, so only
                        // rightLimit1 is kept.
                        if (rightLimit2 < mCropScreenRect.left) {
                            rightLimit = rightLimit1;
                        }
                        if (mCurrState > 131076) {
                            mCropScreenRect.right = Math.min(rightLimit, mCropScreenRect.right);
                            // xy comes from the bottom edge and mTmpRect's diagonal from top-left
                            // to bottom-right. Its y is the upper bound for bottom.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                                    mImageVertices[6], mImageVertices[7], mTmpRect.left, mTmpRect.top, mTmpRect.right,
                                    mTmpRect.bottom);
                            mCropScreenRect.bottom = Math.min(xy[1], mCropScreenRect.bottom);
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > xy[1]) {
                                mCropScreenRect.bottom = xy[1];
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Only the three moved corners are tested; the fixed top-left corner is
                        // not.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)) {
                            break;
                        }
                        // If right is inside its limit, bottom moves onto the bottom edge's y at
                        // that right. Otherwise right is pinned, and bottom stays at or above the
                        // bottom edge there.
                        if (mCropScreenRect.right < rightLimit) {
                            mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[5] - mImageVertices[7])
                                    * (mCropScreenRect.right - mImageVertices[4])
                                    / (mImageVertices[4] - mImageVertices[6]);
                        } else {
                            mCropScreenRect.right = rightLimit;
                            float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                    * (rightLimit - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                            mCropScreenRect.bottom = Math.min(bottomLimit1, mCropScreenRect.bottom);
                        }
                        // Bottom must also be at or above the left edge's y at the crop's left.
                        float bottomLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                        mCropScreenRect.bottom = Math.min(bottomLimit2, mCropScreenRect.bottom);
                        break;
                    }
                    // Negative rotation: bottomLimit1 is the bottom edge's y at the crop's left.
                    // bottomLimit2 is the right edge's y at left + mMinCropWidth. The smaller one
                    // binds.
                    float bottomLimit1 = mImageVertices[5] + (mCropScreenRect.left - mImageVertices[4])
                            * (mImageVertices[5] - mImageVertices[7]) / (mImageVertices[4] - mImageVertices[6]);
                    float bottomLimit2 = mImageVertices[3] + (mCropScreenRect.left + mMinCropWidth - mImageVertices[2])
                            * (mImageVertices[3] - mImageVertices[7]) / (mImageVertices[2] - mImageVertices[6]);
                    float bottomLimit = Math.min(bottomLimit1, bottomLimit2);
                    // rightLimit1 is the top edge's x at the crop top. rightLimit2 is the right
                    // edge's x at bottomLimit.
                    float rightLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit2 = mImageVertices[6] + (bottomLimit - mImageVertices[7])
                            * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                    if (mCurrState > 131076) {
                        // xy comes from the right edge and mTmpRect's diagonal from bottom-right
                        // to top-left. Its x joins rightLimit1 as the bound for right.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                                mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.bottom, mTmpRect.left,
                                mTmpRect.top);
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, xy[0]));
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.right > Math.min(rightLimit1, xy[0])) {
                            mCropScreenRect.right = Math.min(rightLimit1, xy[0]);
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomLimit) {
                            mCropScreenRect.bottom = bottomLimit;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)) {
                        break;
                    }
                    // If bottom is inside its limit, right moves onto the right edge's x at that
                    // bottom, capped by rightLimit1. Otherwise bottom is pinned and right takes
                    // the tightest limit.
                    if (mCropScreenRect.bottom < bottomLimit) {
                        mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                                * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit1);
                        break;
                    }
                    mCropScreenRect.bottom = bottomLimit;
                    mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2));
                    break;
                }
            case 3:
                {
                    // Bottom-left corner: right and top stay fixed. A short width grows leftward,
                    // and a short height grows downward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float leftLimit = mImageVertices[0];
                        float bottomLimit = mImageVertices[5];
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits come last. Each step only shrinks the crop while
                            // keeping its ratio.
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: bottomLimit1 is the bottom edge's y at the crop's
                        // right. bottomLimit2 is the left edge's y at right - mMinCropWidth.
                        float bottomLimit1 = mImageVertices[5] + (mCropScreenRect.right - mImageVertices[4])
                                * (mImageVertices[7] - mImageVertices[5]) / (mImageVertices[6] - mImageVertices[4]);
                        float bottomLimit2 = mImageVertices[5] + (mCropScreenRect.right - mMinCropWidth
                                - mImageVertices[4]) * (mImageVertices[1] - mImageVertices[5])
                                / (mImageVertices[0] - mImageVertices[4]);
                        float bottomLimit = Math.min(bottomLimit1, bottomLimit2);
                        // leftLimit1 is the top edge's x at the crop top. leftLimit2 is the left
                        // edge's x at bottomLimit.
                        float leftLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                                * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                        float leftLimit2 = mImageVertices[4] + (bottomLimit - mImageVertices[5])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            // xy comes from the left edge and mTmpRect's diagonal from top-right
                            // to bottom-left. Its x joins leftLimit1 as the bound for left.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                    mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                    mTmpRect.bottom);
                            mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, xy[0]));
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.left < Math.max(leftLimit1, xy[0])) {
                                mCropScreenRect.left = Math.max(leftLimit1, xy[0]);
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                            break;
                        }
                        // If bottom is inside its limit, left moves onto the left edge's x at that
                        // bottom, kept right of leftLimit1. Otherwise bottom is pinned and left
                        // takes the tightest limit.
                        if (mCropScreenRect.bottom < bottomLimit) {
                            mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom - mImageVertices[1])
                                    * (mImageVertices[4] - mImageVertices[0]) / (mImageVertices[5] - mImageVertices[1]);
                            mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit1);
                            break;
                        }
                        mCropScreenRect.bottom = bottomLimit;
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2));
                        break;
                    }
                    // Negative rotation: leftLimit1 is the left edge's x at the crop top.
                    // leftLimit2 is the bottom edge's x at top + mMinCropHeight. A value right of
                    // the crop's right side is dropped.
                    float leftLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[6] + (mCropScreenRect.top + mMinCropHeight - mImageVertices[7])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit = Math.max(leftLimit1, leftLimit2);
                    if (leftLimit2 > mCropScreenRect.right) {
                        leftLimit = leftLimit1;
                    }
                    if (mCurrState > 131076) {
                        mCropScreenRect.left = Math.max(leftLimit, mCropScreenRect.left);
                        // xy comes from the bottom edge and mTmpRect's diagonal from top-right to
                        // bottom-left. Its y is the upper bound for bottom.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                                mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                mTmpRect.bottom);
                        mCropScreenRect.bottom = Math.min(xy[1], mCropScreenRect.bottom);
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.left < leftLimit) {
                            mCropScreenRect.left = leftLimit;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > xy[1]) {
                            mCropScreenRect.bottom = xy[1];
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                        break;
                    }
                    // If left is inside its limit, bottom moves onto the bottom edge's y at that
                    // left. Otherwise left is pinned, and bottom stays at or above the bottom edge
                    // there.
                    if (mCropScreenRect.left > leftLimit) {
                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                    } else {
                        mCropScreenRect.left = leftLimit;
                        float bottomLimit = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (leftLimit - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                        mCropScreenRect.bottom = Math.min(bottomLimit, mCropScreenRect.bottom);
                    }
                    // Bottom must also be at or above the right edge's y at the crop's right.
                    float bottomLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                            * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                    mCropScreenRect.bottom = Math.min(bottomLimit2, mCropScreenRect.bottom);
                    break;
                }
            case 4:
                {
                    // Top edge: bottom stays fixed. A short crop first grows upward to the
                    // minimum, and the image limit is applied after, so the image wins.
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, mImageVertices[1]);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: top must be at or below the top edge's y at the
                        // crop's left and the right edge's y at the crop's right.
                        float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                        float topLimit2 = mImageVertices[7] + (mImageVertices[3] - mImageVertices[7])
                                * (mCropScreenRect.right - mImageVertices[6]) / (mImageVertices[2] - mImageVertices[6]);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, Math.max(topLimit1, topLimit2));
                        break;
                    }
                    // Negative rotation: top must be at or below the top edge's y at the crop's
                    // right and the left edge's y at the crop's left.
                    float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                            * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                    float topLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                            * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, Math.max(topLimit1, topLimit2));
                    break;
                }
            case 5:
                {
                    // Left edge: right stays fixed. Unlike the top and bottom edge modes, the
                    // result is also kept within mViewRect.left.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, mImageVertices[0]),
                                mViewRect.left);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: left must clear the left edge's x at the crop bottom
                        // and the top edge's x at the crop top.
                        float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        float leftLimit2 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[0] - mImageVertices[2]) / (mImageVertices[1] - mImageVertices[3]);
                        mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2)),
                                mViewRect.left);
                        break;
                    }
                    // Negative rotation: left must clear the bottom edge's x at the crop bottom
                    // and the left edge's x at the crop top.
                    float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[4] + (mCropScreenRect.top - mImageVertices[5])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2)),
                            mViewRect.left);
                    break;
                }
            case 6:
                {
                    // Right edge: left stays fixed. The result is also kept within
                    // mViewRect.right.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, mImageVertices[2]),
                                mViewRect.right);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: right must stay within the bottom edge's x at the
                        // crop bottom and the right edge's x at the crop top.
                        float rightLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                        float rightLimit2 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                        mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right,
                                Math.min(rightLimit1, rightLimit2)), mViewRect.right);
                        break;
                    }
                    // Negative rotation: right must stay within the top edge's x at the crop top
                    // and the right edge's x at the crop bottom.
                    float rightLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit2 = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                            * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2)),
                            mViewRect.right);
                    break;
                }
            case 7:
                {
                    // Bottom edge: top stays fixed. The minimum height is applied first, and the
                    // image limit after it.
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, mImageVertices[5]);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: bottom must stay above the bottom edge's y at the
                        // crop's right and the left edge's y at the crop's left.
                        float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                        float bottomLimit2 = mImageVertices[5] + (mImageVertices[1] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[0] - mImageVertices[4]);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, Math.min(bottomLimit1, bottomLimit2));
                        break;
                    }
                    // Negative rotation: bottom must stay above the bottom edge's y at the crop's
                    // left and the right edge's y at the crop's right.
                    float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                            * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                    float bottomLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                            * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, Math.min(bottomLimit1, bottomLimit2));
                    break;
                }
            case 8:
                {
                    new RectF(mCropScreenRect);
                    float transX;
                    float transY;
                    if (mRotation == 0.0F) {
                        transX = 0.0F;
                        transY = 0.0F;
                        // A move shifts the crop and keeps its size. Left is checked before right
                        // and top before bottom, so a crop wider than the image only gets its left
                        // side aligned.
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            transX = mImageVertices[0] - mCropScreenRect.left;
                        } else if (mCropScreenRect.right > mImageVertices[2]) {
                            transX = mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            transY = mImageVertices[1] - mCropScreenRect.top;
                        } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                            transY = mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                        // The crop is next kept within 0 to the width and height of mViewRect,
                        // measured from 0. A crop wider than the view is pinned at 0 and cut to
                        // the view width.
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    } else if (mRotation > 0.0F) {
                        // Positive rotation: each image edge is tested at one crop corner. Left is
                        // tested at the crop bottom, top at the crop's left, right at the crop top
                        // and bottom at the crop's right.
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            float transX1 = 0.0F;
                            float transY1 = 0.0F;
                            // Each failing side adds a shift. Left and right share transX1, and so
                            // do top and bottom. If both sides of a pair fail, the right (or
                            // bottom) shift replaces the left (or top) one.
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    } else {
                        // Negative rotation tests the opposite corners: left at the crop top, top
                        // at the crop's right, right at the crop bottom and bottom at the crop's
                        // left.
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            float transX1 = 0.0F;
                            float transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    }
                    // Last shift pass, against mViewRect's own left/right/top/bottom rather than
                    // against 0. Size is kept and only the position changes.
                    if (mCropScreenRect.left < mViewRect.left) {
                        transX = mViewRect.left - mCropScreenRect.left;
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                    } else if (mCropScreenRect.right > mViewRect.right) {
                        float transX1 = mViewRect.right - mCropScreenRect.right;
                        mCropScreenRect.left += transX1;
                        mCropScreenRect.right += transX1;
                    }
                    if (mCropScreenRect.top < mViewRect.top) {
                        transY = mViewRect.top - mCropScreenRect.top;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                    } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                        float transY1 = mViewRect.bottom - mCropScreenRect.bottom;
                        mCropScreenRect.top += transY1;
                        mCropScreenRect.bottom += transY1;
                    }
                    // The rotated tests are repeated on the final position, because the view
                    // clamps may have moved the crop back outside the image.
                    if (mRotation > 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (leftOK && topOK && rightOK && bottomOK) {
                            break;
                        }
                        // A rotated move that still has a side outside the image after all the
                        // shifts is thrown away: the rectangle returns to mMoveTmp, so a move that
                        // cannot be fitted leaves the crop where mMoveTmp holds it.
                        mCropScreenRect.set(mMoveTmp);
                        break;
                    }
                    if (mRotation < 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (leftOK && topOK && rightOK && bottomOK) {
                            break;
                        }
                        mCropScreenRect.set(mMoveTmp);
                    }
                    break;
                }
            case 10:
                {
                    // Mode 10 first shifts the crop like a move. It then trims any side still
                    // outside the image and, when ratio-locked, trims evenly back to the pre-trim
                    // ratio.
                    float transX;
                    float transY;
                    if (mRotation == 0.0F) {
                        transX = 0.0F;
                        transY = 0.0F;
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            transX = mImageVertices[0] - mCropScreenRect.left;
                        } else if (mCropScreenRect.right > mImageVertices[2]) {
                            transX = mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            transY = mImageVertices[1] - mCropScreenRect.top;
                        } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                            transY = mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        // whRatio is the width/height ratio after shifting and before any side is
                        // trimmed. The ratio-locked step below restores it.
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        // Here sides are cut, not shifted, because the shift above may not have
                        // been enough to fit the crop inside the image.
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            mCropScreenRect.left += mImageVertices[0] - mCropScreenRect.left;
                        }
                        if (mCropScreenRect.right > mImageVertices[2]) {
                            mCropScreenRect.right += mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            mCropScreenRect.top += mImageVertices[1] - mCropScreenRect.top;
                        }
                        if (mCropScreenRect.bottom > mImageVertices[5]) {
                            mCropScreenRect.bottom += mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        if (mCurrState > 131076) {
                            // Trim the longer dimension evenly from both sides so the centre stays
                            // put. Example: whRatio 1.5 and a 300x180 crop give 1.67; widthDiff =
                            // 300 - 180 * 1.5 = 30, so 15 comes off each side and the crop becomes
                            // 270x180.
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    } else if (mRotation > 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float transX1;
                        float transY1;
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            transX1 = 0.0F;
                            transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        // The ratio is taken after the shift and the view clamps, but before the
                        // per-side trims below, which may each move only one side.
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            // Unlike the shift above, each correction here moves a single side, so
                            // the crop shrinks instead of moving.
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX1;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                                mCropScreenRect.top += transY1;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX1;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                                mCropScreenRect.bottom += transY1;
                            }
                        }
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    } else {
                        boolean leftOK;
                        // These tests use strict comparisons, so a side lying exactly on the image
                        // edge counts as failing. Its correction is then zero. The rotation > 0
                        // branch uses <= and >= instead.
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                < mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                < mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                > mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                > mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float transX1;
                        float transY1;
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            transX1 = 0.0F;
                            transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                < mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                < mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                > mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                > mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX1;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                                mCropScreenRect.top += transY1;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX1;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                                mCropScreenRect.bottom += transY1;
                            }
                        }
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    }
                    float transX1;
                    if (mCropScreenRect.left < mViewRect.left) {
                        transX = mViewRect.left - mCropScreenRect.left;
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                    } else if (mCropScreenRect.right > mViewRect.right) {
                        transX1 = mViewRect.right - mCropScreenRect.right;
                        mCropScreenRect.left += transX1;
                        mCropScreenRect.right += transX1;
                    }
                    float transY1;
                    if (mCropScreenRect.top < mViewRect.top) {
                        transY = mViewRect.top - mCropScreenRect.top;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                    } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                        transY1 = mViewRect.bottom - mCropScreenRect.bottom;
                        mCropScreenRect.top += transY1;
                        mCropScreenRect.bottom += transY1;
                    }
                    // Corner repair for a rotated image. The corners are handled in order:
                    // top-left, top-right, bottom-left, bottom-right. After each repair the flags
                    // of the corners still to come are re-tested against the changed rectangle.
                    if (mRotation != 0.0F) {
                        boolean leftTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.top);
                        boolean rightTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.top);
                        boolean leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom);
                        boolean rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom);
                        if (!leftTopOk) {
                            // With positive rotation a failing top-left corner is shifted right,
                            // so that left sits on the top edge's x at the crop's top y. The whole
                            // crop moves with it, so right may now pass the view.
                            if (mRotation > 0.0F) {
                                transX = (mCropScreenRect.top - mImageVertices[1])
                                        * (mImageVertices[2] - mImageVertices[0])
                                        / (mImageVertices[3] - mImageVertices[1]) + mImageVertices[0]
                                        - mCropScreenRect.left;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.right > mViewRect.right) {
                                    // If more than mMinCropWidth fits, right is cut back to the
                                    // view. Otherwise the crop is made exactly mMinCropWidth wide
                                    // against the view's right, and top drops onto the top edge at
                                    // the new left.
                                    if (mViewRect.right - mCropScreenRect.left > mMinCropWidth) {
                                        mCropScreenRect.right = mViewRect.right;
                                        if (mCurrState > 131076) {
                                            // mCropAspectRatio is width over height: bottom
                                            // follows from width / ratio. Example: ratio 1.5 and
                                            // width 300 give a height of 200.
                                            mCropScreenRect.bottom = mCropScreenRect.top
                                                    + mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.right = mViewRect.right;
                                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                                * (mCropScreenRect.left - mImageVertices[0])
                                                / (mImageVertices[2] - mImageVertices[0]);
                                    }
                                }
                            } else {
                                // With negative rotation the top-left corner is trimmed onto the
                                // left edge's x at the crop's top. This narrows the crop instead
                                // of shifting it.
                                mCropScreenRect.left = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]);
                                // If the crop is now narrower than the minimum, left returns to
                                // right - mMinCropWidth. The crop then shifts vertically so that
                                // its top meets the left edge at that x, and bottom is cut at the
                                // view bottom.
                                if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                                    mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                    transY1 = mImageVertices[1] + (mCropScreenRect.left - mImageVertices[0])
                                            * (mImageVertices[5] - mImageVertices[1])
                                            / (mImageVertices[4] - mImageVertices[0]) - mCropScreenRect.top;
                                    mCropScreenRect.top += transY1;
                                    mCropScreenRect.bottom += transY1;
                                    if (mCropScreenRect.bottom > mViewRect.bottom) {
                                        mCropScreenRect.bottom = mViewRect.bottom;
                                    }
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.bottom = mCropScreenRect.top
                                            + mCropScreenRect.width() / mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            rightTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.top);
                            leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                    mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!rightTopOk) {
                            // With negative rotation a failing top-right corner is shifted left,
                            // so that right sits on the top edge's x at the crop's top. If left
                            // then passes the view, it gets the same cut-or-minimum handling as
                            // the top-left corner.
                            if (mRotation < 0.0F) {
                                transX = mImageVertices[0] + (mImageVertices[2] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[3] - mImageVertices[1]) - mCropScreenRect.right;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.left < mViewRect.left) {
                                    if (mCropScreenRect.right - mViewRect.left > mMinCropWidth) {
                                        mCropScreenRect.left = mViewRect.left;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.left = mViewRect.left;
                                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                                * (mCropScreenRect.right - mImageVertices[0])
                                                / (mImageVertices[2] - mImageVertices[0]);
                                    }
                                }
                            } else {
                                // With positive rotation the top is trimmed down onto the right
                                // edge's y at the crop's right. If that leaves less than the
                                // minimum height, top is restored to the minimum and the crop
                                // shifts so its right meets the right edge at the new top.
                                mCropScreenRect.top = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                                        * (mCropScreenRect.right - mImageVertices[2])
                                        / (mImageVertices[6] - mImageVertices[2]);
                                if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                                    mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                    transX1 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                            * (mImageVertices[6] - mImageVertices[2])
                                            / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                    mCropScreenRect.left += transX1;
                                    mCropScreenRect.right += transX1;
                                    if (mCropScreenRect.left < mViewRect.left) {
                                        mCropScreenRect.left = mViewRect.left;
                                    }
                                }
                                // When ratio-locked, left is recomputed from the new height, for
                                // example height 200 and ratio 1.5 give width 300.
                                if (mCurrState > 131076) {
                                    mCropScreenRect.left = mCropScreenRect.right
                                            - mCropScreenRect.height() * mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                    mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!leftBottomOK) {
                            // With negative rotation a failing bottom-left corner is shifted so
                            // left sits on the bottom edge's x at the crop bottom. A resulting
                            // overflow past the view's right is cut, or the crop is reset to the
                            // minimum width.
                            if (mRotation < 0.0F) {
                                transX = mImageVertices[4] + (mImageVertices[6] - mImageVertices[4])
                                        * (mCropScreenRect.bottom - mImageVertices[5])
                                        / (mImageVertices[7] - mImageVertices[5]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.right > mViewRect.right) {
                                    if (mViewRect.right - mCropScreenRect.left > mMinCropWidth) {
                                        mCropScreenRect.right = mViewRect.right;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.right = mViewRect.right;
                                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7]
                                                - mImageVertices[5]) * (mCropScreenRect.left - mImageVertices[4])
                                                / (mImageVertices[6] - mImageVertices[4]);
                                    }
                                }
                            } else {
                                // With positive rotation the crop shifts vertically so bottom
                                // meets the left edge's y at the crop's left. Top is then clamped
                                // to the view, and a too-short crop is regrown to the minimum with
                                // left moved onto the left edge.
                                transY1 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[4] - mImageVertices[0]) - mCropScreenRect.bottom;
                                mCropScreenRect.top += transY1;
                                mCropScreenRect.bottom += transY1;
                                if (mCropScreenRect.top < mViewRect.top) {
                                    mCropScreenRect.top = mViewRect.top;
                                }
                                if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                                    mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                    mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom
                                            - mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0])
                                            / (mImageVertices[5] - mImageVertices[1]);
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.right = mCropScreenRect.left
                                            + mCropScreenRect.height() * mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!rightBottomOK) {
                            // With positive rotation a failing bottom-right corner is shifted so
                            // right sits on the bottom edge's x at the crop bottom. Overflow past
                            // the view's left is cut, or the crop is reset to the minimum width.
                            if (mRotation > 0.0F) {
                                transX = mImageVertices[4] + (mImageVertices[6] - mImageVertices[4])
                                        * (mCropScreenRect.bottom - mImageVertices[5])
                                        / (mImageVertices[7] - mImageVertices[5]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX;
                                mCropScreenRect.left += transX;
                                if (mCropScreenRect.left < mViewRect.left) {
                                    if (mCropScreenRect.right - mViewRect.left > mMinCropWidth) {
                                        mCropScreenRect.left = mViewRect.left;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.left = mViewRect.left;
                                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7]
                                                - mImageVertices[5]) * (mCropScreenRect.right - mImageVertices[4])
                                                / (mImageVertices[6] - mImageVertices[4]);
                                    }
                                }
                            } else {
                                // With negative rotation right is trimmed onto the right edge's x
                                // at the crop bottom. If that is narrower than the minimum, width
                                // is restored and the crop shifts vertically onto the right edge,
                                // with top clamped to the view.
                                mCropScreenRect.right = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]);
                                if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                                    mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                    transY1 = mImageVertices[3] + (mCropScreenRect.right - mImageVertices[2])
                                            * (mImageVertices[7] - mImageVertices[3])
                                            / (mImageVertices[6] - mImageVertices[2]) - mCropScreenRect.bottom;
                                    mCropScreenRect.top += transY1;
                                    mCropScreenRect.bottom += transY1;
                                    if (mCropScreenRect.top < mViewRect.top) {
                                        mCropScreenRect.top = mViewRect.top;
                                    }
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.top = mCropScreenRect.bottom
                                            - mCropScreenRect.width() / mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        }
                        // tmpRectF takes the corrected rectangle. The ratio-locked corner drags
                        // read their ratio from tmpRectF, so later corner drags keep this result's
                        // ratio.
                        tmpRectF.set(mCropScreenRect);
                    }
                    break;
                }
            default:
                break;
        }
        // Logs the thread time spent in this call. The log has no effect on the rectangle.
        Utils.l("correctCropRect: " + (SystemClock.currentThreadTimeMillis() - time) + " micro");
    }
}
