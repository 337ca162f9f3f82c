package com.sec.android.mimage.photoretouching.lpe.states;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;
import com.samsung.android.media.vision.SemSegmentation;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Adjustment extends AppState
        implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private Rect mViewRect;
    private RectF mCurrentRect;
    private float[] mImageVertices = new float[8];

    // SMART LASSO

    private boolean mLassoDraw = false; //true if the user is drawing the lasso
    private ArrayList<Integer> mTouchPoints = new ArrayList<>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<>();
    private Matrix mScreenToPrevMatrix = new Matrix();
    private int maskWidth;
    private int maskHeight;
    private byte mSmartMask[];    // result mask for smart decode
    private Bitmap mSmartMaskBitmap; // result mask for smart decode bitmap
    private ArrayList<Path> mSmartContour;
    private SemSegmentation segEng;
    private int[] mPointsToEngine;

    private boolean mSmartApplied = false;
    //LASSO MOVE&ZOOM
    private boolean isMoveandZoomLasso = false;
    private AdjustmentPinchHelper mPinchHelper;
    private GLSmartWidget mSmartWidget;

    // ---------------------------------------------------------------------------------------------
    // SMART LASSO
    // ---------------------------------------------------------------------------------------------

    private boolean canApplyLasso() {
        boolean inside = false; // true if any touch point lies inside the image
        for (int i = 0; i < mTouchPointsOri.size(); i += 2) {
            if (Utils.isInside(mImageVertices, mViewRect, mTouchPointsOri.get(i), mTouchPointsOri.get(i + 1))) {
                inside = true;
                break;
            }
        }
        return inside;
    }

    private boolean isFrist = true;
    /**
     * Consumes every touch in the smart lasso state and always returns true, so no later handler
     * sees these events.
     */
    private boolean handleSmartTouch(MotionEvent event) {

        ImageData imageData = mLayerManager.getImageData();

        // A preview under 100 pixels in either dimension disables lasso editing. The toast is
        // shown only on ACTION_DOWN, so each gesture shows it once, not once per move.
        if (imageData.getPreviewWidth() < 100 || imageData.getPreviewHeight() < 100) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toast.makeText(mContext.getAppContext(), R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT)
                        .show();
            }
            return true;
        }

        // Refreshed on every event, before any point is recorded, so the widget and the mapping
        // into the preview follow the current on-screen image rect. For example, a 540-pixel-wide
        // rect over a 1080-pixel-wide preview gives a scale of 0.5.
        mSmartWidget.setRect(mCurrentRect);
        mSmartWidget.setPreviewScale(mCurrentRect.width()/ mLayerManager.getImageData().getPreviewWidth());
        calculateMatrices();

        // Once a second pointer appears, the rest of the gesture goes to the pinch helper until UP
        // or CANCEL, even after fingers lift back to one.
        if (event.getPointerCount() > 1) {
            isMoveandZoomLasso = true;
        }
        if (isMoveandZoomLasso) {
            // The helper never saw the real ACTION_DOWN, which went to the lasso path, so its
            // first forwarded event is rewritten as a DOWN. isFrist is set back to true when the
            // gesture ends.
            if (isFrist) {
                isFrist = false;
                event.setAction(MotionEvent.ACTION_DOWN);
            }
            mPinchHelper.onTouch(event);
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isMoveandZoomLasso = false;
                    // Any lasso drawn before the pinch started is discarded.
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                    mSmartWidget.clearTouchLines();
                    isFrist = true;
                    break;
            }
            return true;
        }

        // While the state is 131087, or there is no engine, touches are swallowed and no points
        // are recorded.
        if (mCurrState == 131087 || segEng == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                // Both lists are flat x,y pairs. The screen coordinates must be taken before
                // transform(), because transform() changes the event in place. Only the mapped
                // copy is sent to the engine.
                mTouchPointsOri.add(Math.round(event.getX()));
                mTouchPointsOri.add(Math.round(event.getY()));

                event.transform(mScreenToPrevMatrix);

                mTouchPoints.add(Math.round(event.getX()));
                mTouchPoints.add(Math.round(event.getY()));

                mSmartWidget.touchDown(event.getX(), event.getY());

                mLassoDraw = true; // begin lasso draw

                break;

            case MotionEvent.ACTION_MOVE:

                mTouchPointsOri.add(Math.round(event.getX()));
                mTouchPointsOri.add(Math.round(event.getY()));

                event.transform(mScreenToPrevMatrix);
                mTouchPoints.add(Math.round(event.getX()));
                mTouchPoints.add(Math.round(event.getY()));

                mSmartWidget.touchMove(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLassoDraw = false; // disable drawing
                // Both UP and CANCEL submit the lasso, so a cancelled stroke is still processed.
                handleSmartTouchUp();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Sends the recorded lasso to the segmentation engine according to mCurrState, then copies the
     * engine's shared static result into this state.
     */
    private void handleSmartTouchUp() {

        switch (mCurrState) {
            // Only this case moves to state 131087. It does not set mSmartApplied.
            case 131086: {
                setLassoModeVisibility(true);

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                synchronized (this) {
                    // The engine writes its output to SemSegmentation.Result, so the result must
                    // be read right after process().
                    if(segEng!=null) segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    // The contour list is cloned so a later engine run does not replace
                    // mSmartContour's list. The mask bytes are still copied even when no shape was
                    // found.
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                // The buffer is exactly the bitmap's byte count. For example, a 100×50 mask at 4
                // bytes per pixel gives 20000 bytes. mSmartMaskBitmap keeps a reference to the
                // engine's bitmap, not a copy.
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();

                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mStateManager.setState(131087);

                break;
            }
            case 131088: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_AUTO_SHAPE, "Auto shape");

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                synchronized (this) {
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();

                mSmartApplied = true;
                break;
            }

            case 131089: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_ADD, "Add");
                // If no screen point falls inside the image, the points are dropped and the engine
                // is called with an empty array.
                if (!canApplyLasso()) {
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                }

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();

                mSmartApplied = true;
                break;
            }

            case 131090: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_REMOVE, "Remove");
                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }

                // Remove marks the loop as background, while the other cases mark it as
                // foreground.
                segEng.process(SemSegmentation.Mode.MANUAL_WITH_BG_LOOP_MARKER, mPointsToEngine);
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer1 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer1);
                mSmartMask = byteBuffer1.array();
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
}
