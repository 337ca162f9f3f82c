package com.sec.android.mimage.photoretouching.lpe.states;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
    private float[] mImageVertices = new float[8];
    private View mSmartLayoutPort;

    private int mVFlip;
    private int mHFlip;
    private int mRotate = 0;
    private int[] mReferenceArray = new int[] { 0, 1, 2, 3 };
    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();
    private float mTransX, mTransY, mScale, mRotation;
    private float mTransXPer, mTransYPer, mScalePer, mRotationPer;

    private GLAdjustmentPreview mPreview;
    private GLSmartWidget mSmartWidget;
    private AdjustmentPinchHelper mPinchHelper;
    private SmartCropper mSmartCropper;
    private SemSegmentation segEng;
    private RoundedSeekbar mRoundedSeekbar;

    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;

    private float degreeReset = 0.0f;

    private int mSmartFlipV = -1;
    private int mSmartFlipH = -1;
    private int mSmartRotate = -1;
    private float mSmartPerAngle = -1.0f;
    private float degree = 0.0f;

    /**
     * Save the pinch state and reset the pinch matrix to rotation 0, scale 1 and no translation.
     * Pair this with onRestoreViewAfterPerspective, which puts the saved values back.
     */
    private void onResetViewForPerspective() {
        mTransXPer = mTransX;
        mTransYPer = mTransY;
        mScalePer = mScale;
        mRotationPer = mRotation;
        mPinchHelper.updatePinchMatrix(0, 1, 0f, 0f);
    }

    private void onRestoreViewAfterPerspective() {
        mTransX = mTransXPer;
        mTransY = mTransYPer;
        mScale = mScalePer;
        mRotation = mRotationPer;
        mPinchHelper.updatePinchMatrix(mRotation, mScale, mTransX, mTransY);
    }

    private void onResetClick() {
        // undo a done smart crop by restoring the preview of the current history event
        if (mSmartCropDone) {
            ImageData data = mLayerManager.getImageData();

            HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer());

            // Without a current history event the whole reset is skipped, including the geometry
            // below.
            if (event == null)
                return;

            int prevWidth = event.getPreviewWidth();
            int prevHeight = event.getPreviewHeight();
            int[] prevData = FileHandler.getIntArray(event.getPreviewId());
            data.setPreviewBuffer(prevData, prevWidth, prevHeight, false);
            // Give the cropper the restored buffer so later crop rects are computed on the image
            // as it was before the smart crop.
            if(mSmartCropper !=null)
                mSmartCropper.setImage(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), 4096);

            mSmartCropDone = false;
            mTouchPoints.clear();
            mTouchPointsOri.clear();
            mSmartWidget.clearTouchLines();
            mSmartWidget.clearEngineLines();
            // Reset the segmentation engine while holding this instance's lock, so it does not
            // interleave with other code synchronized on it.
            synchronized (this) {
                segEng.reset();
            }

            mSmartApplied = false;

            mActionBarManager.enableDone(true);
            updateSmartLayout();
            
            deleteOriSmart();
            data.setEdited(false);
            data.resetOriginal();
        }


        mRotate = 0;
        mHFlip = 0;
        mVFlip = 0;
        mReferenceArray = new int[] { 0, 1, 2, 3 };
        mScale = 1.0f;
        mRotation = 0.0f;
        mTransY = 0.0f;
        mTransX = 0.0f;
        mVFlip = 0;
        mHFlip = 0;
        mRotate = 0;
        mReferenceArray = new int[] { 0, 1, 2, 3 };

        // Recompute sizes before rebuilding the vertex buffer, then reset the crop rect to the
        // full current rect.
        initSizes();
        FloatBuffer fb = getVertexBuffer();
        mPreview.setVertexBuffer(fb);
        mCropScreenRect.set(mCurrentRect);

        mPinchHelper.reset();

        mPreview.updateScale(mScale);
        mPreview.updateTranslation(mTransX, mTransY);
        mPreview.updateRotation(mRotation);
        mPreview.updateScale(1);
        updateCropWidget();

        // Clear the smart sentinels back to -1 so checkIfNothingApplied can report nothing applied
        // again.
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartPerAngle = -1;
        mSmartRotate = -1;

        mRoundedSeekbar.setProgress(0f);
        degree = degreeReset;
        mRoundedSeekbar.setDegreeTilted(degree);

        mIsCropHandlerMoved = false;
        mSmartWidget.clearEngineLines();

        mStateManager.setState(131072);
        mPreview.setPerspectiveType(131093);

        // When started for contacts, reset ends by reapplying a 1:1 crop.
        if (((Activity)mContext.getAppContext()).getIntent().getBooleanExtra("contacts_service", false)) {
            mCurrState = 131078;
            mCropAspectRatio = 1; 
            changeCropRectAspect();
        }
    }

    private boolean mIsCropHandlerMoved = false;
    private Rect mViewRect;
    private RectF mNormalRect;
    private RectF mCropScreenRect;
    private RectF mCurrentRect;
    private float mCropAspectRatio = 1;

    private void changeCropRectAspect() {

        RectF initialRect = new RectF(mCropScreenRect);

        float minX = mImageVertices[0];
        float minY = mImageVertices[1];
        float maxX = mImageVertices[0];
        float maxY = mImageVertices[1];

        // Bounding box of the four image vertices, stored as x, y pairs.
        for (int i = 0; i < 8; i += 2) {
            if (minX > mImageVertices[i]) {
                minX = mImageVertices[i];
            }
            if (maxX < mImageVertices[i]) {
                maxX = mImageVertices[i];
            }
            if (minY > mImageVertices[i + 1]) {
                minY = mImageVertices[i + 1];
            }
            if (maxY < mImageVertices[i + 1]) {
                maxY = mImageVertices[i + 1];
            }
        }

        RectF imgRect = new RectF(minX, minY, maxX, maxY);

        // new crop rect which will be inside screen 
        RectF intersectionRect = new RectF(imgRect);

        intersectionRect.intersect(new RectF(mViewRect));

        intersectionRect.set(mViewRect);

        ArrayList<PointF> tmpPoints = new ArrayList<PointF>();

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

        // Four screen edges, each stored as a start point and an end point: top, right, bottom,
        // left.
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

        // The image edges run through vertex indices 0, 1, 3, 2 and back to 0, so vertices 2 and 3
        // are not stored in outline order.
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


        float[] xy;
        // Every screen edge is tested against every image edge. A crossing counts only if it lies
        // on both segments.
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

                xy = Utils.getPointOfIntersection(s1x, s1y, s2x, s2y, i1x, i1y, i2x, i2y);

                if (Utils.isPointOnLineSegment(s1x, s1y, s2x, s2y, xy[0], xy[1])
                        && Utils.isPointOnLineSegment(i1x, i1y, i2x, i2y, xy[0], xy[1])) {
                    tmpPoints.add(new PointF(xy[0], xy[1]));
                }
            }
        }

        // With no candidate points, the crop rect is left unchanged and no animation or done check
        // runs.
        if(tmpPoints.size() == 0)
            return;

        // build simple polygon from points 
        ArrayList<PointF> polygonPoints = new ArrayList<PointF>();

        polygonPoints.add(tmpPoints.get(0));

        // Start from the point with the largest y, breaking ties by the smallest x, so the walk
        // below begins at a fixed extreme point.
        for (PointF p : tmpPoints) {
            if (polygonPoints.get(0).y < p.y) {
                polygonPoints.clear();
                polygonPoints.add(p);
            } else if (polygonPoints.get(0).y == p.y && 
                    polygonPoints.get(0).x > p.x) {
                polygonPoints.clear();
                polygonPoints.add(p);
            }
        }

        // PointF compares by coordinates, so this removes the first point equal to the start
        // point.
        tmpPoints.remove(polygonPoints.get(0));

        // Repeatedly take the remaining point with the smallest rotation angle from the last added
        // point, which orders the points around the polygon. If no angle is below 2 * PI, the walk
        // stops and any remaining points are left out.
        while (tmpPoints.size() > 0) {
            PointF newPoint = null;
            PointF tmpPoint = polygonPoints.get(polygonPoints.size() - 1);
            double angle = 2 * Math.PI;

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
            } else {
                polygonPoints.add(newPoint);
                tmpPoints.remove(newPoint);
            }
        }

        for (PointF point: polygonPoints) {
            Utils.l("polygon point: " + point);
        }

        Point centroid = Utils.polygonCenterOfMass(polygonPoints);

        // now find 4 points for new crop rect 
        // define leftTop, rightTop, rightBottom, leftBottom
        PointF leftTop = null;
        PointF rightTop = null;
        PointF leftBottom = null;
        PointF rightBottom = null;
        // Append a copy of the first point so the loop over i and i + 1 also covers the closing
        // edge from the last point back to the first.
        polygonPoints.add(new PointF(polygonPoints.get(0).x, polygonPoints.get(0).y));

        // find intersection of the diagonals of a rectangle with the crop aspect ratio,
        // centered in the polygon center, with the polygon edges

        for (int i = 0; i < polygonPoints.size() - 1; ++i) {
            if (centroid != null) {
                float[] ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, 
                        centroid.x, centroid.y, centroid.x - mCropAspectRatio, centroid.y - 1f);

                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        // top left 
                        leftTop = new PointF(ab[0], ab[1]);
                    } else {
                        // bottom right 
                        rightBottom = new PointF(ab[0], ab[1]);
                    }
                }

                ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i +1).x, polygonPoints.get(i + 1).y, 
                        centroid.x, centroid.y, centroid.x + mCropAspectRatio, centroid.y - 1f);

                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {

                    if (ab[0] < centroid.x) {
                        // bottom left
                        leftBottom = new PointF(ab[0], ab[1]);
                    } else {
                        // top right 
                        rightTop = new PointF(ab[0], ab[1]);
                    }

                }
            }
        }

        // If any corner or the centroid is missing, skip the animation and run only the done
        // check.
        if (leftTop != null && rightTop != null && leftBottom != null && rightBottom != null && centroid != null) {
            // min offset of these 4 points from polygon center 
            float xOffset = Math.min(Math.min(centroid.x - leftTop.x, rightTop.x - centroid.x), Math.min(centroid.x - leftBottom.x, rightBottom.x - centroid.x));
            float yOffset = Math.min(Math.min(centroid.y - leftTop.y, leftBottom.y - centroid.y), Math.min(centroid.y - rightTop.y, rightBottom.y - centroid.y));
            float scaleIn = 1f;

            // Shrink the rect to fit inside mCurrentRect, using one factor for both axes. With
            // width 800 and xOffset 500, scaleIn is 0.8 and both offsets are multiplied by it.
            if (mCurrentRect.width() < 2 * xOffset) {
                scaleIn = mCurrentRect.width() / (2 * xOffset);
            }
            if (mCurrentRect.height() < 2 * yOffset) {
                scaleIn = Math.min(scaleIn, mCurrentRect.height() / (2 * yOffset));
            }

            xOffset *= scaleIn;
            yOffset *= scaleIn;

            RectF finalRect = new RectF(centroid.x - xOffset, centroid.y - yOffset, centroid.x + xOffset, centroid.y + yOffset);

            Rect tmpRect = null;
            ImageData data = mLayerManager.getImageData();

            // use the smart cropper when nothing else is applied 
            if (checkIfNothingApplied() && mSmartCropper != null) {
                switch (mCurrState) {
                case 131076:
                case 131077:
                    tmpRect = new Rect(0, 0, data.getPreviewWidth(), data.getPreviewHeight());
                    break;
                case 131078:
                    tmpRect = mSmartCropper.findCropRect(1,1);
                    break;
                case 131079:
                    tmpRect = mSmartCropper.findCropRect(4,3);
                    break;
                case 131080:
                    tmpRect = mSmartCropper.findCropRect(3,4);
                    break;
                // On screens with a 16:10 ratio the wide and tall presets use 16:10 instead of
                // 16:9.
                case 131081:
                    if( Utils.isScreenRatio1610(mContext.getAppContext()) )
                        tmpRect = mSmartCropper.findCropRect(16, 10);
                    else
                        tmpRect = mSmartCropper.findCropRect(16,9);
                    break;
                case 131082:
                    if( Utils.isScreenRatio1610(mContext.getAppContext()) )
                        tmpRect = mSmartCropper.findCropRect(10, 16);
                    else
                        tmpRect = mSmartCropper.findCropRect(9,16);
                    break;
                default:
                    break;
                }
            }
            // An empty or missing smart rect leaves the geometric rect from the polygon in place.
            if(tmpRect != null && !tmpRect.isEmpty()){
                // Map the smart cropper rect from preview pixels to screen space. With preview
                // width 1000, mCurrentRect left 100 and width 500, and tmpRect.left 200, the left
                // edge is 100 + 500 * 200 / 1000 = 200.
                finalRect = new RectF(mCurrentRect.left + (mCurrentRect.width() * tmpRect.left)/data.getPreviewWidth(),
                        mCurrentRect.top + (mCurrentRect.height() * tmpRect.top)/data.getPreviewHeight(),
                        mCurrentRect.left + (mCurrentRect.width() * tmpRect.right)/data.getPreviewWidth(),
                        mCurrentRect.top + (mCurrentRect.height() * tmpRect.bottom)/data.getPreviewHeight());
            }
            startCropAnimation(initialRect, finalRect);
        } else
            checkDoDone();
    }

    private boolean checkIfNothingApplied() {
        boolean isZoomAppplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0 ? true : false;
        // The smart values use -1 to mean not set. All comparisons here are exact, so any leftover
        // fraction in scale, translation or rotation counts as applied.
        return (mScale == 1 && mTransX == 0 && mTransY == 0 && mRotation == 0 && mRotate == 0 && mHFlip == 0
                && mVFlip == 0 && mSmartFlipH == -1 && mSmartFlipV == -1 && mSmartRotate == -1 && !isZoomAppplied && !mIsCropHandlerMoved && mPreview
                .getPerspective() == 0f && mSmartPerAngle == -1) ? true : false;

    }

    /**
     * The flag enables or disables the three smart buttons and dims their icons to 0.4 alpha when
     * disabled.
     */
    private void setLassoModeVisibility(boolean visibility) {

        LinearLayout smartAutoPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        LinearLayout smartAddPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        LinearLayout smartSubPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);

        smartAutoPort.setEnabled(visibility);
        smartAutoPort.findViewById(R.id.smart_auto_img).setAlpha(visibility ? 1.0f : 0.4f);
        smartAddPort.setEnabled(visibility);
        smartAddPort.findViewById(R.id.smart_add_img).setAlpha(visibility ? 1.0f : 0.4f);
        smartSubPort.setEnabled(visibility);
        smartSubPort.findViewById(R.id.smart_sub_img).setAlpha(visibility ? 1.0f : 0.4f);

    }

    /**
     * Reset is enabled only while something, including a smart crop, differs from the untouched
     * state.
     */
    private void setResetVisibility() {
        boolean visibility = !checkIfNothingAppliedWithSmart();
        FrameLayout resetView = (FrameLayout) ((Activity)mContext.getAppContext()).findViewById(R.id.action_bar_adjustment_reset);

        resetView.setEnabled(visibility);
        if (visibility == true){
            resetView.setAlpha(1.0f);

        } else{
            resetView.setAlpha(0.4f);
        }
    }

    private boolean checkIfNothingAppliedWithSmart() {
        boolean isZoomAppplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0 ? true : false;
        boolean isCropApplied = false;

        // Crop differences of up to 2 px from the normal rect still count as no crop.
        if ((mNormalRect.width() - mCropScreenRect.width() > 2) || (mNormalRect.height() - mCropScreenRect.height() > 2)) {
            isCropApplied = true;
        }

        boolean isContacts = ((Activity)mContext.getAppContext()).getIntent().getBooleanExtra("contacts_service", false);

        // For contacts, the crop is ignored here, because reset itself forces a 1:1 crop.
        if (isContacts) {
            // A rotate and flip combination counts as unchanged when mRotate equals mHFlip +
            // mVFlip, for example 2, 1 and 1. A rotation under 0.5 rounds to 0 and counts as none.
            return (mScale == 1 && Math.round(mRotation) == 0 && !isZoomAppplied
                    && !(((mRotate != 0 || mHFlip != 0 || mVFlip != 0) && ((mRotate - mHFlip - mVFlip) != 0)) || mSmartCropDone)
                    && mPreview.getPerspective() == 0f) ? true : false;
        } else {
            return (mScale == 1 && Math.round(mRotation) == 0 && !isZoomAppplied && !isCropApplied
                    && !(((mRotate != 0 || mHFlip != 0 || mVFlip != 0) && ((mRotate - mHFlip - mVFlip) != 0)) || mSmartCropDone)
                    && mPreview.getPerspective() == 0f) ? true : false;
        }

    }
    
}
