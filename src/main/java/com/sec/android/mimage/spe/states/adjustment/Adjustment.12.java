package com.sec.android.mimage.spe.states.adjustment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.miveza.mgcsc.apis.MivezaSmartCropInterface;
import co.miveza.mgcsc.entities.CropWindow;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLRotateAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing state for the adjust screen. It keeps the image transform (scale, translation, free
 * rotation, step rotation, flips) and the on-screen crop rectangle. It also handles the preview,
 * pinch, gesture and seek bar callbacks.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    // Gesture Handlers
    private AdjustmentPinchHelper mPinchHelper;

    private GLAdjustmentPreview mPreview;
    private Rect mViewRect;
    private RoundedSeekbar mRoundedSeekbar;
    private float mRotation = 0;
    private float mTransX = 0;
    private float mTransY = 0;
    private float mScale = 1;
    /**
     * Four image corners as x,y pairs in the same space as mViewRect. They are in strip order, not
     * perimeter order: changeCropRectAspect walks the outline as pairs 0-1, 2-3, 6-7, 4-5.
     */
    private float[] mImageVertices = new float[8];
    private byte[] mSmartMask;
    private ArrayList<Path> mSmartContour;
    private SemSegmentation segEng;
    private GLSmartWidget mSmartWidget;

    private int maskWidth;
    private int maskHeight;
    private int[] mPointsToEngine;
    private SmartCropper mSmartCropper;
    private MivezaSmartCropInterface mivezaSmartCrop;

    private View mAutoButton;
    private RectF mCropScreenRect;
    private RectF mCurrentRect;
    private GLRotateAnimation mGLAnimation;
    private int mHFlip;
    private int mMode;
    private View mSmartLayoutPort;
    private int mVFlip;
    private float mCropAspectRatio = 1.0f;
    private int[] mReferenceArray = {0, 1, 2, 3};
    private int mRotate = 0;
    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;
    private float degreeReset = 0.0f;
    private float degree = 0.0f;
    private boolean isPerps = false;
    private boolean initMiveza = false;
    private GLContext mContext;

    /**
     * Frees the segmentation engine and smart bitmap off the UI thread. It locks the same monitor
     * as onSmartAuto, so release never overlaps a process() call. Nulling segEng makes later smart
     * runs skip the engine.
     */
    public class DeInitSmartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "DeInitSmartTask: "+Thread.currentThread().getName());
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }

                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }

                if (mSmartMaskBitmap != null)
                {
                    mSmartMaskBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs at most once until mSmartApplied is cleared. The flag is set before taking the lock, so
     * repeated taps that wait on the lock do nothing. It also stays set when segEng is null.
     */
    private void onSmartAuto() {
        if (!mSmartApplied) {
            mSmartApplied = true;
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.reset();
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                    // The engine reports through static Result fields. The contour list is cloned
                    // so later engine runs don't change mSmartContour. The clone is shallow, so
                    // the Path objects are still shared.
                    if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0)) {
                        mSmartContour = (ArrayList<Path>) SemSegmentation.Result.segmentContour.clone();
                    } else {
                        Toast.makeText(mContext.getContext(),  R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                        mSmartContour = null;
                    }

                    // The mask is copied even when no contour was found. Its width and height are
                    // kept because the flat byte array holds getByteCount() bytes, and indexing it
                    // needs the row size.
                    ByteBuffer buffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                    SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(buffer);
                    mSmartMask = buffer.array();

                    maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                    maskHeight = SemSegmentation.Result.maskBitmap.getHeight();

                    mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                }
            }
        }
    }

    /**
     * Returns the whole state to identity under the mPinchHelper lock, and does nothing if
     * mPinchHelper is null. Any running rotate animation is stopped first so it does not keep
     * writing the values reset below.
     */
    public void onResetClick() {
        if (mPinchHelper != null) {
            synchronized (mPinchHelper) {
                if (mGLAnimation != null) {
                    mGLAnimation.removeExtraListener();
                    mGLAnimation.cancelAnimation();
                }

                mRotate = 0;
                mHFlip = 0;
                mVFlip = 0;
                mSmartCropDone = false;

                isPerps = false;
                mReferenceArray = new int[]{0, 1, 2, 3};

                mScale = 1.0f;
                mRotation = 0;
                mTransX = mTransY = 0;

                mVFlip = 0;
                mHFlip = 0;
                mRotate = 0;
                mReferenceArray = new int[]{0, 1, 2, 3};

                // Vertices are rebuilt only after the transform fields are zeroed, so the preview
                // gets the untransformed geometry.
                initSizes();
                final FloatBuffer fb = getVertexBuffer();
                mPreview.setVertexBuffer(fb);

                mCropScreenRect.set(mCurrentRect);
                mPinchHelper.reset();

                mPreview.updateScale(mScale);
                mPreview.updateTranslation(mTransX, mTransY);
                mPreview.updateRotation(mRotation);
                mPreview.updateScale(1.0f);

                // reset crop widget
                updateCropWidget();
                // Aspect ratio follows the preview, e.g. a 4000x3000 preview gives 1.333. The
                // contacts branch below replaces it with 1.
                mCropAspectRatio = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();

                if (mRoundedSeekbar != null) {
                    mRoundedSeekbar.setProgress(0.0f);
                }
                degree = degreeReset;
                if (mRoundedSeekbar != null) {
                    mRoundedSeekbar.setDegreeTilted(degree);
                }
                // Clip info goes back to centre 0.5,0.5 at full size 1.0 with no rotation.
                mImageData.getClipInfo().update(0.5f, 0.5f, 1.0f, 1.0f, 0.0f, 0, 0, 0);

                if (((Activity) mContext.getContext()).getIntent().getBooleanExtra("contacts_service", false)) {
                    mCurrState = 131078;
                    mCropAspectRatio = 1;
                    changeCropRectAspect();
                } else if (mStateManager.getMainState() == 131072) {
                    // The auto-straighten button appears only for a restored tilt that is nonzero
                    // and within ±6 degrees: 4.5 shows it, 0 or 7 does not.
                    if (Math.abs(degree) <= 6f && degree != 0f) {
                        mAutoButton.setVisibility(View.VISIBLE);
                        ImageView autoImage = (ImageView) mAutoButton.findViewById(R.id.ic_btn_auto_straighten);
                        autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_off);
                        autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(), ((Activity) mContext.getContext()).getString(R.string.auto)));
                        mRoundedSeekbar.updateThumb();
                    }
                    mStateManager.setState(131072);
                } else {
                    mCurrState = 131076;
                }

                if(mMode == 11){
                    setMode(-1);
                }
                // A new task is created on each reset because an AsyncTask instance can run only
                // once.
                new DeInitSmartTask().execute();
                mContext.requestRender();
            }
        }
    }

    /**
     * Finds the largest rectangle of mCropAspectRatio centred on the centroid of the overlap
     * between the image quad and the view, capped to mCurrentRect. With no transform it may
     * replace that with a smart-crop window. It then animates from the current crop rectangle.
     */
    private void changeCropRectAspect() {
        RectF initialRect = new RectF(mCropScreenRect);

        float u1, u2, v1, v2;
        u1 = u2 = mImageVertices[0];
        v1 = v2 = mImageVertices[1];

        // get bounding rect of the image vertices
        for (int i = 0; i < 8; i += 2) {
            if (u1 > mImageVertices[i]) {
                u1 = mImageVertices[i];
            }
            if (u2 < mImageVertices[i]) {
                u2 = mImageVertices[i];
            }
            if (v1 > mImageVertices[i + 1]) {
                v1 = mImageVertices[i + 1];
            }
            if (v2 < mImageVertices[i + 1]) {
                v2 = mImageVertices[i + 1];
            }
        }

        RectF imgRect = new RectF(u1, v1, u2, v2);
        RectF intersectionRect = new RectF(imgRect);
        intersectionRect.intersect(new RectF(mViewRect));

        intersectionRect.set(mViewRect);

        // Overlap polygon points: image corners inside the view, view corners inside the image,
        // and edge crossings found below.
        ArrayList<PointF> tmpPoints = new ArrayList<>();
        for (int i = 0; i < mImageVertices.length; i += 2) {
            if (intersectionRect.contains(mImageVertices[i], mImageVertices[i + 1])) {
                tmpPoints.add(new PointF(mImageVertices[i], mImageVertices[i + 1]));
            }
        }

        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.left, intersectionRect.top)) {
            tmpPoints.add(new PointF(intersectionRect.left, intersectionRect.top));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.right, intersectionRect.top)) {
            tmpPoints.add(new PointF(intersectionRect.right, intersectionRect.top));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.right, intersectionRect.bottom)) {
            tmpPoints.add(new PointF(intersectionRect.right, intersectionRect.bottom));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.left, intersectionRect.bottom)) {
            tmpPoints.add(new PointF(intersectionRect.left, intersectionRect.bottom));
        }

        // View edges, 4 floats each (x1,y1,x2,y2), clockwise from top-left. imageBndry uses the
        // same layout.
        float[] screenBndry = new float[16];
        screenBndry[0] = mViewRect.left;
        screenBndry[1] = mViewRect.top;

        screenBndry[2] = mViewRect.right;
        screenBndry[3] = mViewRect.top;
        screenBndry[4] = mViewRect.right;
        screenBndry[5] = mViewRect.top;

        screenBndry[6] = mViewRect.right;
        screenBndry[7] = mViewRect.bottom;
        screenBndry[8] = mViewRect.right;
        screenBndry[9] = mViewRect.bottom;

        screenBndry[10] = mViewRect.left;
        screenBndry[11] = mViewRect.bottom;
        screenBndry[12] = mViewRect.left;
        screenBndry[13] = mViewRect.bottom;

        screenBndry[14] = mViewRect.left;
        screenBndry[15] = mViewRect.top;

        float[] imageBndry = new float[16];
        imageBndry[0] = mImageVertices[0];
        imageBndry[1] = mImageVertices[1];
        imageBndry[2] = mImageVertices[2];
        imageBndry[3] = mImageVertices[3];

        imageBndry[4] = mImageVertices[2];
        imageBndry[5] = mImageVertices[3];
        imageBndry[6] = mImageVertices[6];
        imageBndry[7] = mImageVertices[7];

        imageBndry[8] = mImageVertices[6];
        imageBndry[9] = mImageVertices[7];
        imageBndry[10] = mImageVertices[4];
        imageBndry[11] = mImageVertices[5];

        imageBndry[12] = mImageVertices[4];
        imageBndry[13] = mImageVertices[5];
        imageBndry[14] = mImageVertices[0];
        imageBndry[15] = mImageVertices[1];

        // Tests all 4×4 edge pairs. A crossing counts only when it lies on both segments.
        for (int i = 0; i < screenBndry.length; i += 4) {
            float s1x = screenBndry[i];
            float s1y = screenBndry[i + 1];
            float s2x = screenBndry[i + 2];
            float s2y = screenBndry[i + 3];

            for (int j = 0; j < imageBndry.length; j += 4) {
                float i1x = imageBndry[j];
                float i1y = imageBndry[j + 1];
                float i2x = imageBndry[j + 2];
                float i2y = imageBndry[j + 3];

                float[] xy = Utils.getPointOfIntersection(s1x, s1y, s2x, s2y, i1x, i1y, i2x, i2y);
                if (Utils.isPointOnLineSegment(s1x, s1y, s2x, s2y, xy[0], xy[1]) &&
                        Utils.isPointOnLineSegment(i1x, i1y, i2x, i2y, xy[0], xy[1])) {
                    tmpPoints.add(new PointF(xy[0], xy[1]));
                }
            }
        }

        // No overlap at all: leave the crop rectangle as it is and skip the animation.
        if (tmpPoints.size() == 0) {
            return;
        }
        ArrayList<PointF> polygonPoints = new ArrayList<>();
        polygonPoints.add(tmpPoints.get(0)); // Start arbitrarily with first point

        // Start from the lowest point on screen (largest y), and the leftmost of those on ties.
        // From there the loop below repeatedly takes the remaining point with the smallest angle
        // from the last one, which orders the points around the polygon.
        for (PointF p : tmpPoints) {
            if ((polygonPoints.get(0).y < p.y) ||
                    ((polygonPoints.get(0).y == p.y) && (polygonPoints.get(0).x > p.x))) {
                polygonPoints.clear();
                polygonPoints.add(p);
            }
        }
        tmpPoints.remove(polygonPoints.get(0));

        // Get Polygon Points
        // Construct Polygon from intersection
        while (tmpPoints.size() > 0) {
            PointF tmpPoint = polygonPoints.get(polygonPoints.size() - 1);
            double angle = 2 * Math.PI;
            PointF newPoint = null;
            for (PointF p : tmpPoints) {
                double rotationAngle = Utils.rotationAroundXAxis(tmpPoint.x, tmpPoint.y, p.x, p.y, mViewRect.height());
                Utils.l("line: " + tmpPoint.x + "," + tmpPoint.y + " : " + p.x + "," + p.y + "  rotation: " + rotationAngle);
                if (rotationAngle < angle) {
                    angle = rotationAngle;
                    newPoint = p;
                }
            }
            if (newPoint == null) {
                break;
            }
            polygonPoints.add(newPoint);
            tmpPoints.remove(newPoint);
        }

        for (PointF p : polygonPoints) {
            Utils.l("polygon point: " + p);
        }

        Point centroid = Utils.polygonCenterOfMass(polygonPoints);
        PointF lt = null, rt = null, lb = null, rb = null;

        // Append a copy of the first point so the closing edge, last to first, is also tested.
        polygonPoints.add(new PointF(polygonPoints.get(0).x, polygonPoints.get(0).y));
        for (int i = 0; i < polygonPoints.size() - 1; i++) {
            if (centroid != null) {
                // Line through the centroid in direction (-aspect, -1), e.g. (-1.5, -1) for 3:2.
                // That is a diagonal of any rectangle of that aspect, so it meets the polygon at
                // the top-left and bottom-right corner candidates. The second line uses (+aspect,
                // -1) for top-right and bottom-left.
                float[] ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y,
                        centroid.x, centroid.y, centroid.x - mCropAspectRatio, centroid.y - 1);
                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        lt = new PointF(ab[0], ab[1]);
                    } else {
                        rb = new PointF(ab[0], ab[1]);
                    }
                }

                ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, centroid.x, centroid.y,
                        centroid.x + mCropAspectRatio, centroid.y - 1);
                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        lb = new PointF(ab[0], ab[1]);
                    } else {
                        rt = new PointF(ab[0], ab[1]);
                    }
                }
            }
        }

        RectF finalRect;
        // If either diagonal misses the polygon, or there is no centroid, finish without a new
        // rectangle.
        if ((lt == null) || (rt == null) || (lb == null) || (rb == null) || (centroid == null)) {
            checkDoDone();
            return;
        }

        // Take the smallest horizontal and vertical reach among the four hits, so the rectangle
        // fits along both diagonals.
        float finalHalfWidth = Math.min(Math.min(centroid.x - lt.x, rt.x - centroid.x),
                Math.min(centroid.x - lb.x, rb.x - centroid.x));
        float finalHalfHeight = Math.min(Math.min(centroid.y - lt.y, lb.y - centroid.y),
                Math.min(centroid.y - rt.y, rb.y - centroid.y));
        // Check if the finalHalfWidth / Height exceeds the rectangle
        float widthRatio = 1.0f, heightRatio = 1.0f, minRatio = 1.0f;

        // Shrink both halves by one factor so the aspect is kept, e.g. width 1000 against 2×600
        // gives 0.833.
        if (mCurrentRect.width() < 2 * finalHalfWidth) {
            widthRatio = mCurrentRect.width() / (2 * finalHalfWidth);
        }
        if (mCurrentRect.height() < 2 * finalHalfHeight) {
            heightRatio = mCurrentRect.height() / (2 * finalHalfHeight);
        }

        minRatio = Math.min(widthRatio, heightRatio);

        finalHalfWidth = finalHalfWidth * minRatio;
        finalHalfHeight = finalHalfHeight * minRatio;
        finalRect = new RectF(centroid.x - finalHalfWidth, centroid.y - finalHalfHeight,
                centroid.x + finalHalfWidth, centroid.y + finalHalfHeight);

        Rect tmpRect = null;

        // Smart crop is used only with no transform and pinch zoom exactly 1. Its window is in
        // preview pixels and is mapped linearly onto mCurrentRect, which holds only for the
        // untransformed image.
        if (checkIfNothingApplied() && initMiveza && (mImageData != null) && (mImageData.getPreviewBuffer()!= null)) {
            Log.i("SPE_Adjustment", "Use Miveza Smart Crop engine");

            CropWindow candsRes = null;
            Bitmap previewBitmap = Bitmap.createBitmap(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);

            if (previewBitmap != null) {
                List<CropWindow> windowsList;
                // Each crop state picks the ratio passed to the smart-crop engine. 131076 and
                // 131077 make no call.
                switch (mCurrState) {
                    case 131076:
                    case 131077:
                        break;
                    case 131078:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 1, 1);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131079:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 4, 3);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131080:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 3, 4);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131081:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 16, 9);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131082:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 9, 16);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            // No window (no call, an exception or an empty list) falls back to the full preview.
            // That maps to all of mCurrentRect and replaces the geometric rectangle.
            if (candsRes != null)
                tmpRect = new Rect(candsRes.left, candsRes.top, candsRes.right, candsRes.bottom);
            else
                tmpRect = new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

            previewBitmap.recycle();
        } else if (checkIfNothingApplied() && (mSmartCropper != null)) {
        }

        if ((tmpRect != null) && !tmpRect.isEmpty()) {
            // Preview pixels to screen, e.g. left 40, width 1000, preview width 4000, window left
            // 800 gives 40 + 1000×800/4000 = 240.
            finalRect = new RectF(mCurrentRect.left + mCurrentRect.width() * tmpRect.left / mImageData.getPreviewWidth(),
                    mCurrentRect.top + mCurrentRect.height() * tmpRect.top / mImageData.getPreviewHeight(),
                    mCurrentRect.left + mCurrentRect.width() * tmpRect.right / mImageData.getPreviewWidth(),
                    mCurrentRect.top + mCurrentRect.height() * tmpRect.bottom / mImageData.getPreviewHeight());
        }

        startCropAnimation(initialRect, finalRect);
    }

    /**
     * True only when scale, translation, rotation, step rotation and both flips are at identity
     * and pinch zoom is exactly 1.
     */
    private boolean checkIfNothingApplied() {
        boolean isZoomAppplied = false;
        if (Float.compare(mPreview.getCurrentPinchZoom(), 1) != 0) {
            isZoomAppplied = true;
        }
        if ((mScale != 1) || (mTransX != 0) ||
                (mTransY != 0) || (mRotation != 0) || (mRotate != 0) ||
                (mHFlip != 0) || mVFlip != 0 || isZoomAppplied) {
            return false;
        }
        return true;
    }

    /**
     * Only toggles the enabled state and alpha (40% when disabled) of the three smart buttons. The
     * views stay visible.
     */
    private void setLassoModeVisibility(boolean enable) {
        LinearLayout btn_ok = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        LinearLayout btn_add = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        LinearLayout btn_sub = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);

        btn_ok.setEnabled(enable);
        btn_ok.findViewById(R.id.smart_auto_img).setAlpha(enable ? 1.0f : 0.4f);
        btn_add.setEnabled(enable);
        btn_add.findViewById(R.id.smart_add_img).setAlpha(enable ? 1.0f : 0.4f);
        btn_sub.setEnabled(enable);
        btn_sub.findViewById(R.id.smart_sub_img).setAlpha(enable ? 1.0f : 0.4f);
    }
}
