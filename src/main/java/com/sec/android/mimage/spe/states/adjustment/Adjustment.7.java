package com.sec.android.mimage.spe.states.adjustment;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;
import com.samsung.android.media.vision.SemSegmentation;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Crop, rotation and lasso-selection state for the adjustment screen. Crop handles are grabbed by
 * touching a band around mCropScreenRect, and lasso points are turned into a mask and contour by
 * the segmentation engine.
 */
public class Adjustment extends AppState implements RoundedSeekbar.SeekListener, GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener {

    private RectF mCurrentRect;
    private RectF mCropFullRect;

    private RectF mCropTouchRect;

    private RectF mCropMagneticRect;

    private RectF mCropScreenRect;

    private float touchDownX;
    private float touchDownY;
    private boolean mCropMoving = false;

    private float mRotation = 0;

    private float mScale = 1.0f;

    private AdjustmentPinchHelper mPinchHelper;

    private static int MAGNETIC_OFFSET = 50;

    private float[] mImageVertices = new float[8];

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private boolean mIsCropScaling = false;
    private boolean mIsAutoFitAnimationRunning;

    private RectF tmpRectF = new RectF();
    private RectF mTmpRect = new RectF();
    private RectF mMoveTmp = new RectF();

    private float dx;
    private float dy;

    private int mMode;

    private GLContext mContext;
    private GLAdjustmentPreview mPreview;

    private SemSegmentation segEng;
    private GLSmartWidget mSmartWidget;
    private ArrayList<Integer> mTouchPoints = new ArrayList<>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<>();
    private int[] mPointsToEngine;
    private int maskWidth, maskHeight;
    private ArrayList<Path> mSmartContour;
    private byte[] mSmartMask;
    private boolean mSmartApplied = false;
    private Bitmap mSmartMaskBitmap;

    private Rect mViewRect;

    private float mDensity = 1.0f;

    /**
     * Lasso points are stored as interleaved x,y pairs, so the list is read two entries at a time
     * and its size must be even. Returns true if at least one point lies inside the image quad,
     * and false for an empty list.
     */
    private boolean canApplyLasso() {
        for (int i = 0; i < mTouchPointsOri.size(); i += 2) {
            if (Utils.isInside(mImageVertices, mViewRect, mTouchPointsOri.get(i).intValue(), mTouchPointsOri.get(i + 1).intValue())) {
                return true;
            }
        }
        return false;
    }

    private boolean handleTouchEvent(MotionEvent event) {
        boolean result = false;
        // While the preview is being panned it gets the event first, so a pan that passes over the
        // crop border is not taken over by the crop handles. Otherwise the crop handles get first
        // claim.
        if (!mPreview.isPreviewMoving()) {
            if (handleCropTouchEvent(event)) {
                result = true;
            } else if (mPreview.onTouchEvent(event)){
                result = true;
            }
        } else {
            if (mPreview.onTouchEvent(event)) {
                result = true;
            }else if (handleCropTouchEvent(event)){
                result = true;
            }
        }
        return result;
    }

    /**
     * Maps one wheel notch to a zoom factor. Scroll 1 gives 1.1, and scroll -1 gives -(1 / -1.1),
     * about 0.909, so up and down steps roughly undo each other. Scroll 0 leaves the factor at
     * 1.0.
     */
    public boolean onZoomByScroll(MotionEvent pMotionEvent) {
        float mScroll = pMotionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float mFactor = 1.0f;
        if (mScroll > 0)
            mFactor = mScroll * 1.1f;
        else if (mScroll < 0)
            mFactor = -(1 / (mScroll * 1.1f));

        pMotionEvent.getX();
        pMotionEvent.getY();
        mPinchHelper.setZoom(mFactor);

        return true;
    }

    private boolean handleCropTouchEvent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        // This is the magnetic rect shrunk by MAGNETIC_OFFSET on every side. Together they bound
        // the band in which a touch can grab the crop frame.
        RectF tmp = new RectF(mCropMagneticRect.left + MAGNETIC_OFFSET, mCropMagneticRect.top + MAGNETIC_OFFSET,
                mCropMagneticRect.right - MAGNETIC_OFFSET, mCropMagneticRect.bottom - MAGNETIC_OFFSET);
        // Only touches on the magnetic border band (or an ongoing crop move) are handled here
        if (!mCropMoving && (tmp.contains((int) x, (int) y) || !mCropMagneticRect.contains((int) x, (int) y))) {
            return false;
        } else {
            // Both detectors see every event in the band, so a pinch can start while a handle drag
            // is in progress.
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            // A crop pinch owns the gesture. Handle mode stays cleared, and the frame is
            // auto-fitted once the finger lifts.
            if (mIsCropScaling) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsCropScaling = false;
                    runAutoFitAnimation();
                }
                mMode = -1;
                setMode(mMode);
                return true;
            } else if (mIsAutoFitAnimationRunning) {
                return true;
            }

            if (mCropScreenRect == null) {
                return false;
            }
            mTmpRect.set(mCropScreenRect);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tmpRectF.set(mCropScreenRect);

                    // States at or below 131076 snap the touched edge or corner straight to the
                    // finger, within half the offset (25 px at the default 50). Corner tests come
                    // after the top and bottom edge tests, so the order of these branches decides
                    // which one wins.
                    if (!mCropTouchRect.contains((int)x, (int)y) && mCropMagneticRect.contains((int)x, (int)y)) {
                        if ((mCurrState <= 131076) && (x > mCropScreenRect.left) && (x < mCropScreenRect.right) &&
                                (y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f)) && (x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f)) &&
                                (y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.left = x;
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left)) && (x < (mCropScreenRect.right)) &&
                                (y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.bottom = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f)) && (x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f)) &&
                                (y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.bottom = y;
                            mCropScreenRect.left = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f) && y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
                            mCropScreenRect.left = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
                            mCropScreenRect.right = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f)) {
                            mCropScreenRect.right = x;
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                            mCropScreenRect.right = x;
                            mCropScreenRect.bottom = y;
                        }
                        // The widget is refreshed only when all four corners of the frame still
                        // lie inside the image quad.
                        if (Utils.isInside(mImageVertices, null, mCropScreenRect.left, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.right, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.left, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.right, mCropScreenRect.bottom)) {
                            updateCropWidget();
                        }
                    }

                    // For states above 131076 up to 131082, only corners can be grabbed, and only
                    // from the quadrant just outside each corner. Modes are 0 top-left, 1
                    // top-right, 2 bottom-right and 3 bottom-left.
                    if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.right) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) &&
                            y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top)) {
                        mCropScreenRect.right = x;
                        mCropScreenRect.top = y;
                        mMode = 1;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left) &&
                            y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top)) {
                        mCropScreenRect.left = x;
                        mCropScreenRect.top = y;
                        mMode = 0;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left) &&
                            y > (mCropScreenRect.bottom) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                        mCropScreenRect.bottom = y;
                        mCropScreenRect.left = x;
                        mMode = 3;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.right) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) &&
                            y > (mCropScreenRect.bottom) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                        mCropScreenRect.right = x;
                        mCropScreenRect.bottom = y;
                        mMode = 2;
                    } else if (x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        // dx and dy hold the finger's offset from the grabbed edge, so the edge
                        // keeps that offset instead of jumping under the finger on the first move.
                        dx = x - mCropScreenRect.left;
                        dy = y - mCropScreenRect.top;
                        touchDownX = mCropScreenRect.left;
                        touchDownY = mCropScreenRect.top;
                        mMode = 0;
                    } else if (x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        dx = x - mCropScreenRect.right;
                        dy = y - mCropScreenRect.top;
                        mMode = 1;
                    } else if (x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dx = x - mCropScreenRect.left;
                        dy = y - mCropScreenRect.bottom;
                        mMode = 3;
                    } else if (x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dx = x - mCropScreenRect.right;
                        dy = y - mCropScreenRect.bottom;
                        mMode = 2;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left) && x < (mCropScreenRect.right) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        dy = y - mCropScreenRect.top;
                        mMode = 4;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left) && x < (mCropScreenRect.right) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dy = y - mCropScreenRect.bottom;
                        mMode = 7;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.top) && y < (mCropScreenRect.bottom)) {
                        dx = x - mCropScreenRect.left;
                        mMode = 5;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.top) && y < (mCropScreenRect.bottom)) {
                        dx = x - mCropScreenRect.right;
                        mMode = 6;
                    } else {
                        mMode = -1;
                    }
                    setMode(mMode);
                    mCropMoving = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only handle drags (modes 0 to 7) trigger auto-fit on release. A whole-frame
                    // move (mode 8) does not.
                    if (mMode != -1 && mMode < 8) {
                        runAutoFitAnimation();
                    }

                    setMode(-1);
                    mIsCropScaling = false;

                    mCropMoving = false;
                    // With no rotation, a frame larger in area than the scaled image is pulled
                    // back by adjusting each corner mode in turn.
                    if (mRotation == 0 && mScale * mCurrentRect.width() * mScale * mCurrentRect.height()
                            < mCropScreenRect.width() * mCropScreenRect.height()) {
                        Log.d("SPE_Adjustment", "Crop rect out of bounds");
                        adjustCropRect(0);
                        adjustCropRect(1);
                        adjustCropRect(3);
                        adjustCropRect(2);
                        updateCropWidget();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This snapshot is used below to measure how far the frame's center shifted
                    // during this event.
                    RectF before = new RectF(mCropScreenRect);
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
                    } else if (mMode == 4) {
                        mCropScreenRect.top = y - dy;
                    } else if (mMode == 7) {
                        mCropScreenRect.bottom = y - dy;
                    } else if (mMode == 5) {
                        mCropScreenRect.left = x - dx;
                    } else if (mMode == 6) {
                        mCropScreenRect.right = x - dx;
                    } else if (mMode == 8) {
                        // Mode 8 translates the frame by the delta since the previous event. The
                        // touch-down point is then advanced, so each move is incremental.
                        mMoveTmp.set(mCropScreenRect);
                        mCropScreenRect.left = mCropScreenRect.left - touchDownX + x;
                        mCropScreenRect.right = mCropScreenRect.right - touchDownX + x;
                        mCropScreenRect.top = mCropScreenRect.top - touchDownY + y;
                        mCropScreenRect.bottom = mCropScreenRect.bottom - touchDownY + y;
                        touchDownX = x;
                        touchDownY = y;
                    }

                    if (mMode != -1 && mMode < 8) {
                        // If the frame still fits the full rect, or is narrower and shorter than
                        // it, a plain adjust is enough.
                        if (mCropFullRect.contains(mCropScreenRect) || (mCropScreenRect.width() < mCropFullRect.width()
                                && mCropScreenRect.height() < mCropFullRect.height())) {
                            adjustCropRect(mMode);
                            updateCropWidget();
                        } else {
                            adjustCropRect(mMode);
                            updateCropWidget();
                            float tranX = before.centerX() - mCropScreenRect.centerX();
                            float tranY = before.centerY() - mCropScreenRect.centerY();
                            // Rescale the preview and clamp the crop rect to the full rect
                            if (!isEqual(before, mCropScreenRect)
                                    && (Math.abs(tranX) >= mDensity
                                    || Math.abs(tranY) >= mDensity)) {
                                // This only zooms out while zoomed in past 1.0. The factor is
                                // blended 3:1 toward 1 to soften it. A width ratio of 0.8 and a
                                // height ratio of 0.9 give min 0.8, then (3 + 0.8) / 4 = 0.95, a
                                // 5% zoom-out per event.
                                if (mPinchHelper.getCurrentScale() > 1.0) {
                                    float wFactor = before.width() / mCropScreenRect.width();
                                    float hFactor = before.height() / mCropScreenRect.height();
                                    float factor = (wFactor > hFactor) ? hFactor : wFactor;
                                    factor = (3 + factor) / 4;
                                    mPinchHelper.setScale(mPinchHelper.getCurrentScale() * factor);
                                }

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
                        }
                        // In the lower states, the auto-correct rect follows every handle drag.
                        if (mCurrState <= 131076) {
                            calculateAutoCorrectRect();
                            updateCropWidget();
                        }
                    } else {
                        adjustCropRect(mMode);
                        updateCropWidget();
                    }
                    break;
                default:
                    break;
            }

            // No render is requested while auto-fit animates or when there is no context.
            if (!mIsAutoFitAnimationRunning && mContext != null)
                mContext.requestRender();

            return true;
        }
    }

    /**
     * Runs the segmentation engine for the current lasso state when the finger lifts. Results are
     * read from the static SemSegmentation.Result fields right after process() returns.
     */
    private void handleSmartTouchUp() {
        switch (mCurrState) {
            case 131086:
                setLassoModeVisibility(true);
                // The first lift only reveals the lasso controls and moves to 131088. No
                // segmentation runs.
                mStateManager.setState(131088);
                break;

            case 131088:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_AUTO_SHAPE, "Snap to shape");
                mPointsToEngine = new int[mTouchPoints.size()];

                for (int i = 0; i < mPointsToEngine.length; i++)
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();

                // Engine calls in this state are serialized with any other code that synchronizes
                // on this instance.
                synchronized (this) {
                    this.segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }

                // The contour list is cloned so later engine runs cannot replace mSmartContour's
                // list. ArrayList.clone is shallow, so the Path objects themselves are shared.
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    // An empty or absent contour shows a toast and clears mSmartContour. The mask
                    // is still copied below, and mSmartApplied is still set.
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }

                // The mask pixels are copied into a byte array of exactly getByteCount() bytes.
                // mSmartMaskBitmap, by contrast, keeps a reference to the engine's bitmap.
                ByteBuffer tmpMask = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask);
                mSmartMask = tmpMask.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                // The widget receives the engine's own contour list, not the clone held in
                // mSmartContour.
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;

            case 131089:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_ADD, "Select manually");

                // If no lasso point lies inside the image, the points are dropped and the engine
                // is called with an empty array.
                if (!canApplyLasso()) {
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                }

                mPointsToEngine = new int[mTouchPoints.size()];

                for (int i = 0; i < mPointsToEngine.length; i++) {
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();
                }

                this.segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }

                ByteBuffer tmpMask1 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask1);
                mSmartMask = tmpMask1.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;

            case 131090:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_REMOVE, "Deselect");
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; i++) {
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();
                }

                // Deselect uses the background marker, so the traced loop is taken away from the
                // current selection.
                this.segEng.process(SemSegmentation.Mode.MANUAL_WITH_BG_LOOP_MARKER, mPointsToEngine);
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }
                ByteBuffer tmpMask2 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask2);
                mSmartMask = tmpMask2.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;
        }
    }
}
