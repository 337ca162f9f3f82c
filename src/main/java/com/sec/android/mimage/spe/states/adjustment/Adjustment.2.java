package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.util.ArrayList;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
    private static int MAGNETIC_OFFSET = 50;
    private float AUTO_DEGREE_RANGE = 0.3f;
    private GLAdjustmentPreview mPreview;
    private GLAdjustmentCrop mCropLayout;
    private GLContext mContext;
    private AdjustmentPinchHelper mPinchHelper;
    private ArrayList<Path> mSmartContour;
    private boolean mInitialized = false;
    private boolean mIsExiting = false;
    private boolean mIsInAdjustment;
    private float mProgress = 0f;
    private float mCropAspectRatio = 1.0f;
    private GLSmartWidget mSmartWidget;
    private int[] mReferenceArray = {0, 1, 2, 3};
    private View mAutoButton;
    private int mOrientation;

    private RectF mCropFullRect;
    private RectF mCropScreenRect;
    private RectF mCurrentRect;
    private RectF mFirstDepthRect;
    private RectF mNormalRect;
    private RectF mRotatedRect;

    private int mRotate = 0;
    private LinearLayout zoomLayout;

    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();
    private SemSegmentation segEng;
    private int mMode;
    private boolean mSmartApplied = false;
    private int mSmartRotate = -1;
    private int mSmartFlipH = -1;
    private int mSmartFlipV = -1;
    private float mSmartPerAngle = -1;
    private float degreeReset = 0;
    private float degree = 0;
    private View mPerspectiveLayout;
    private View mAdjustmentLayout;

    private float mDensity = 1;
    private float mEpsilon = 0;
    private int mLabelIndex = -1;
    private boolean mIsSpecificRatio = false;

    private RoundedSeekbar mRoundedSeekbar;
    private View mRoundSeekbarParent;
    private View mThumSeekbarDefault;

    private boolean mIsDegreeCalculated = false;
    private float mCurrentDegree = 0;
    private SmartApplyAsyncTask mSmartApplyTask;
    private int[] tmpBuffer = null;

    private GLInDepthAnimation mGLInDepthAnimation;
    private boolean isPerps = false;
    private boolean isInInDepthSize = false;

    /**
     * Runs applySmartCrop off the UI thread. Only one task is started at a time; see doDone.
     */
    private class SmartApplyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The contour is copied and the field is set to null before the background work
            // starts. After that, the work reads only the copy.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;
            if (segEng != null) {
                // Locks on the same monitor that doCancelLasso uses around segEng.reset.
                synchronized (Adjustment.this) {
                    segEng.reset();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "SmartApplyAsyncTask: " + Thread.currentThread().getName());
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void updatePerspectiveLayout() {
        if (mPerspectiveLayout != null) {
            // States 131093 and 131094 select vertical or horizontal. Other perspective states
            // leave the selection as it is.
            showPerspectiveMenu(mCurrState >= 131092);
            View mCurrentView = mPerspectiveLayout;
            switch (mCurrState) {
                case 131093:
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_vertical).setSelected(true);
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_horizontal).setSelected(false);
                    break;
                case 131094:
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_horizontal).setSelected(true);
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_vertical).setSelected(false);
                    break;
            }
        }
    }

    /**
     * Rebinds the slider fields to the perspective layout or the adjustment layout, and registers
     * this class as the listener on the one chosen.
     */
    private void updatePerspectiveSeekbar(boolean isPerspective) {
        if (isPerspective) {
            mRoundSeekbarParent = mPerspectiveLayout.findViewById(R.id.rounded_seek_layout);
            mThumSeekbarDefault = mPerspectiveLayout.findViewById(R.id.thumb_seekbar_adjustment);
            mRoundedSeekbar = (RoundedSeekbar) mPerspectiveLayout.findViewById(R.id.rseekbar);
            mRoundedSeekbar.setContentDescription("0 " + Utils.getString((Activity) mContext.getContext(), R.string.degrees) + ", " + Utils.getString((Activity) mContext.getContext(), R.string.slider));
            mRoundedSeekbar.setSeekListener(this);
        } else {
            mRoundSeekbarParent = mAdjustmentLayout.findViewById(R.id.rounded_seek_layout);
            mThumSeekbarDefault = mAdjustmentLayout.findViewById(R.id.thumb_seekbar_adjustment);
            mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);
            mRoundedSeekbar.setSeekListener(this);
        }
    }

    @Override
    public void init() {
        if (mPreview == null || mSmartWidget == null) {
            onUiCreated();
        }
        final long time = System.currentTimeMillis();
        mOrientation = mContext.getResources().getConfiguration().orientation;
        mInitialized = false;
        isPerps = false;
        mIsInAdjustment = false;
        mRotate = mAppManager.getImageData().getClipInfo().getRotation();
        mIsSpecificRatio = false;
        mLabelIndex = -1;

        // Reset before the flips and the shift below, because both act on the current contents of
        // the array.
        mReferenceArray = new int[] {
                0, 1, 2, 3
        };
        if (mAppManager.getImageData().getClipInfo().getmHFlip() == 1) {
            flipHorizontal();
        }
        if (mAppManager.getImageData().getClipInfo().getmVFlip() == 1) {
            flipVertical();
        }
        // Rotates the corner order left by (4 - rotation) steps, after the flips. For rotation 1
        // that is 3 steps, so {0,1,2,3} becomes {3,0,1,2}; rotation 0 makes 4 steps and ends where
        // it started.
        for (int i = 0; i < 4 - mAppManager.getImageData().getClipInfo().getRotation(); i++) {
            int x = mReferenceArray[0];
            mReferenceArray[0] = mReferenceArray[1];
            mReferenceArray[1] = mReferenceArray[2];
            mReferenceArray[2] = mReferenceArray[3];
            mReferenceArray[3] = x;
        }

        mCropLayout.updateHandlerSize();

        initSizes();

        ClipInfo clipInfo = mImageData.getClipInfo();

        // Update scale and translate
        RectF mImageRect = new RectF(mRotate % 2 == 0 ? mNormalRect : mRotatedRect);
        // Fits the clipped image into the crop area and caps the zoom at 10. With a crop area 1000
        // wide, a clip width of 0.5 and an image rect 800 wide: 1000 / (0.5 * 800) = 2.5.
        float mScale = Math.min(
                Math.min(mCropFullRect.width() / (clipInfo.getWidth() * mImageRect.width()),
                        mCropFullRect.height() / (clipInfo.getHeight() * mImageRect.height())),
                10.0f);
        float mRotation = clipInfo.getStraighten();
        // Offset of the clip centre from the image centre, in screen pixels. With centerX 0.6,
        // width 800 and scale 2: -(0.1) * 800 * 2 = -160.
        float tX = -(clipInfo.getCenterX() - 0.5f) * mImageRect.width() * mScale;
        float tY = -(clipInfo.getCenterY() - 0.5f) * mImageRect.height() * mScale;
        // The offset is turned by the negative straighten angle so it is expressed in the rotated
        // frame the pinch helper uses.
        float mTransX = (float) (tX * Math.cos(-mRotation * Math.PI / 180.0) - tY
                * Math.sin(-mRotation * Math.PI / 180.0));
        float mTransY = (float) (tY * Math.cos(-mRotation * Math.PI / 180.0) + tX
                * Math.sin(-mRotation * Math.PI / 180.0));

        Log.i("SPE_Adjustment", "onInit  transX, transY, rotation, scale :: " + mTransX + "," + mTransY + ","
                + mRotation + "," + mScale);

        // The translation is cleared before rotation and scale are set, and the rotated offset is
        // applied only after them.
        mPinchHelper.setTranslation(0, 0);
        mPinchHelper.setRotate(mRotation);
        mPinchHelper.setScale(mScale);
        mPinchHelper.setTranslation(mTransX, mTransY);

        // Set mode
        setMode(11);

        mIsExiting = false;

        mDensity = mContext.getResources().getDisplayMetrics().density;
        // This field is static, so every instance shares the value set here. At density 3 it
        // becomes 150 px.
        MAGNETIC_OFFSET = (int) (50 * mDensity);
        // Five density-scaled pixels as a fraction of the window width. At density 3 and a width
        // of 1080: 15 / 1080 ≈ 0.0139.
        mEpsilon = (5 * mDensity) / Utils.getWindowWidth(mContext.getContext());

        ImageData data = mAppManager.getImageData();

        mCropAspectRatio = ((float) data.getPreviewWidth()) / data.getPreviewHeight();

        if (data.getPreviewBuffer() != null) {
            final int luminance = Engine.getAverageLuminance(data.getPreviewBuffer(),
                    data.getPreviewWidth(), data.getPreviewHeight(), 0, 0,
                    data.getPreviewWidth(), data.getPreviewHeight());
            // Dark previews (average below 125) get light grid lines with dark shadows; bright
            // previews get dark lines with light shadows.
            if (luminance < 125) {
                mCropLayout.setLineColor(250, 250, 250, 115);
                GLAdjustmentCrop.setShadowColorStraightening(0, 0, 0);
                GLAdjustmentCrop.setShadowColor(0, 0, 0);
            } else {
                mCropLayout.setLineColor(37, 37, 37, 77);
                GLAdjustmentCrop.setShadowColorStraightening(255, 255, 255);
                GLAdjustmentCrop.setShadowColor(255, 255, 255);
            }
        }

        applyInitialCropRect();

        Log.i("SPE_Adjustment", "time till starting animation :: " + (System.currentTimeMillis() - time) + " ms");

        startInitialAnimation();

        mRoundSeekbarParent.setVisibility(View.VISIBLE);

        // Tilt is estimated only once per instance, on a worker thread. It writes degree and
        // degreeReset and then hands the view updates to the UI thread.
        if (!mIsDegreeCalculated) {
            mIsDegreeCalculated = true;
            new Thread() {
                public void run() {
                    if (mAppManager.getImageData().getPreviewBuffer() != null) {
                        degree = PhotoEnhance.TiltEstimation(
                                mAppManager.getImageData().getPreviewBuffer(),
                                mAppManager.getImageData().getPreviewWidth(),
                                mAppManager.getImageData().getPreviewHeight());
                    } else {
                        Log.e("SPE_Adjustment",
                                "call PhotoEnhance.TiltEstimation with mAppManager.getImageData().getPreviewBuffer() == null");
                    }
                    // Maps the result into -180..180, for example 357.5 becomes -2.5. Anything
                    // beyond ±6 is treated as no tilt.
                    if (degree > 180) {
                        degree = degree - 360;
                    }
                    if (Math.abs(degree) > 6) {
                        degree = 0;
                    }
                    degree = -degree;
                    try {
                        // Rounds to two decimals, for example 2.544 becomes 2.54. String.format
                        // uses the default locale; where that locale writes a decimal comma,
                        // parsing throws and the unrounded value is kept.
                        degree = Float.parseFloat(String.format("%.02f", degree));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Corrections under one degree are dropped, so the Auto button stays hidden
                    // for them.
                    if (degree > -1 && degree < 1) {
                        degree = 0;
                    }
                    degreeReset = degree;
                    updateAutoButtonVisibility();
                    if (mRoundedSeekbar != null) {
                        mRoundedSeekbar.setDegreeTilted(degree);
                        mRoundedSeekbar.postThumbUpdate();
                    }
                }
            }.start();
        }
        mAutoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_TRANSFORM_AUTO, "Auto");
                float roundProgress = mRoundedSeekbar.getProgress();
                // Toggles the correction. If the slider already sits within 0.3 of the estimate,
                // it animates back to the angle stored before. Otherwise it stores the current
                // angle and animates to the estimate.
                if (Math.abs(roundProgress - degree) < AUTO_DEGREE_RANGE) {
                    startAutoTransform(degree, mCurrentDegree);
                } else {
                    mCurrentDegree = roundProgress;
                    startAutoTransform(mCurrentDegree, degree);
                }
            }
        });
        if (Utils.isDesktopMode(mContext.getContext())) {
            initZoomButton();
        } else {
            // Returning here leaves mGLInDepthAnimation and isInInDepthSize as they were.
            if (zoomLayout == null)  return;
            zoomLayout.setVisibility(View.GONE);
        }

        mGLInDepthAnimation = null;
        isInInDepthSize = false;
    }

    /**
     * Can be called from the tilt worker thread, so the view change is posted to the UI thread.
     * The button shows only for a nonzero estimate within ±6 and when no edits other than
     * transforms exist.
     */
    private void updateAutoButtonVisibility() {
        if (mContext == null) {
            return;
        }

        ((Activity) mContext.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(degree) <= 6 && degree != 0
                        && mStateManager.hasNoChangesExceptTransfroms()) {
                    mAutoButton.setVisibility(View.VISIBLE);
                } else {
                    mAutoButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        onResetClick();
        cleanUp();
    }

    /**
     * Returns true when the union of all path bounds has a positive area. An empty list gives
     * false. RectF.union ignores empty bounds, so zero-width paths add nothing.
     */
    public boolean isCheckInvalidSmartContour() {
        RectF rect = new RectF();
        RectF tmp = new RectF();
        boolean checkSmartContour = true;
        for (Path path : mSmartContour) {
            tmp.setEmpty();
            path.computeBounds(tmp, true);
            rect.union(tmp);
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            checkSmartContour = false;
        }
        return checkSmartContour;
    }

    @Override
    public void doDone() {
        // Mode 11, set by init, means there is nothing to apply.
        if (mMode != 11) {
            // States 131086 to 131091 are lasso states; 131092 and above are perspective states.
            if (mCurrState >= 131086
                    && mCurrState < 131092) {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_APPLY, "Apply");
                setLassoModeVisibility(false);
                // An empty contour, or one without area, is handled like a cancel.
                if (mSmartContour == null || mSmartContour.size() == 0 || !isCheckInvalidSmartContour()) {
                    doCancelLasso();
                } else {
                    // A new task starts only when none exists or the previous one has finished.
                    // Further taps while one is running are ignored.
                    if (mSmartApplyTask == null || mSmartApplyTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mRoundedSeekbar.setDegreeTilted(0f);
                        mSmartApplyTask = new SmartApplyAsyncTask();
                        mSmartApplyTask.execute();
                    }
                }
            } else if (mCurrState >= 131092) {
                applyPerpective();
                Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_APPLY, "Apply");
                if (mPreview.getPerspective() != 0) {
                    // The value is logged with its sign flipped.
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_CHANGE, "Perspective", (long) -mPreview.getPerspective());
                }

                if (mPreview.getHozPerspective() != 0 || mPreview.getVerPerspective() != 0) {
                    mRoundedSeekbar.setDegreeTilted(0);
                    if (mPreview.getHozPerspective() != 0) {
                        Utils.insertEventSALog(com.sec.android.mimage.photoretouching.lpe.util.Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_HORIZONTAL, "Horizontal");
                    }
                    if (mPreview.getVerPerspective() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_VERTICAL, "Vertical");
                    }
                } else if (Math.abs(degree) <= 6 && degree != 0) {
                    mAutoButton.setVisibility(View.VISIBLE);
                    mRoundedSeekbar.setDegreeTilted(degree);
                }
                mStateManager.setState(131072);
                updatePerspectiveLayout();
                mRoundedSeekbar.setProgress(mProgress);
                mSmartWidget.setRect(mCurrentRect);
            }
            mStateManager.updateSaveReset();
        }
    }

    private void doCancelLasso() {
        // InDepth Animation
        if (isInInDepthSize) {
            // The animation runs asynchronously. The restore below runs at once, without waiting
            // for onAnimationEnd.
            startInDepthAnimation(false, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                    if(mContext != null)
                    mContext.requestRender();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    updateCropWidgetWithoutDepth();
                    setMode(-1);
                    if(mContext != null)
                    mContext.requestRender();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    setMode(-1);
                    if(mContext != null)
                    mContext.requestRender();
                }
            });
        }
        // Restores the crop rect and the preview pixels saved before lasso, then sets the smart
        // values back to their -1 "unset" state.
        mCropScreenRect.set(mFirstDepthRect);
        mImageData.setPreview(tmpBuffer, mImageData.getPreviewWidth(),
                mImageData.getPreviewHeight());
        mStateManager.setState(131072);
        mSmartContour = null;
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartRotate = -1;
        mSmartPerAngle = -1;
        mTouchPoints.clear();
        mTouchPointsOri.clear();
        mSmartWidget.clearTouchLines();
        mSmartWidget.clearEngineLines();
        synchronized (this) {
            if (segEng != null) {
                segEng.reset();
            }
        }
        mSmartApplied = false;
        updateSmartLayout();

    }

    /**
     * Renders the rotated, flipped and perspective-corrected preview into buff at a size of
     * round(w) x round(h). buff must hold at least that many ints. If the size rounds to zero or
     * there is no preview, it returns without touching buff.
     */
    private void prepareCropImage(ImageData data, int rotate, float rotation, int flipH, int flipV,
            float w, float h, int pw, int ph, float transX, float transY, float hozAngle,
            float verAngle, int[] buff) {
        Bitmap bmp, dBmp;
        Canvas can;
        if (Math.round(w) <= 0 || Math.round(h) <= 0){
            return;
        }

        if (data.getPreviewBuffer() == null){
            return;
        }

        runRotateFlipPerspective(data.getPreviewBuffer(), data.getPreviewWidth(),
                data.getPreviewHeight(), (4 - rotate) % 4, flipH, flipV, hozAngle, verAngle);

        bmp = Bitmap.createBitmap(Math.round(w), Math.round(h), Bitmap.Config.ARGB_8888);

        can = new Canvas(bmp);
        can.save();
        // Rotates about the output centre, moves the origin there, then shifts by the fractional
        // translation scaled to the preview size. For example, transX 0.1 with pw 1000 gives -100
        // px.
        can.rotate(-rotation, w / 2, h / 2);
        can.translate(w / 2, h / 2);
        can.translate(-transX * pw, -transY * ph);
        // If the buffer is shorter than pw * ph, nothing is drawn and the output stays
        // transparent.
        if (data.getPreviewBuffer().length >= pw * ph) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(true);
            can.drawBitmap(data.getPreviewBuffer(), 0, pw, 0, 0, pw, ph, true, p);
        }
        can.restore();

        bmp.getPixels(buff, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                bmp.getHeight());
        bmp.recycle();

        // The depth map is skipped in lasso mode. Otherwise it gets the same transform, scaled to
        // its own size.
        if (!data.isLasso() && data.getDepthBitmap() != null) {
            dBmp = data.getDepthBitmap();
            // Keeps the same crop fraction at depth resolution: w 500, pw 1000 and a depth width
            // of 400 give 200.
            float dw = Math.round(w / pw * dBmp.getWidth());
            float dh = Math.round(h / ph * dBmp.getHeight());
            int[] dbuff = new int[dBmp.getWidth() * dBmp.getHeight()];
            dBmp.getPixels(dbuff, 0, dBmp.getWidth(), 0, 0, dBmp.getWidth(),
                    dBmp.getHeight());
            runRotateFlipPerspective(dbuff, dBmp.getWidth(), dBmp.getHeight(), (4 - rotate) % 4,
                    flipH, flipV, hozAngle, verAngle);
            bmp = Bitmap.createBitmap(Math.round(dw), Math.round(dh), Bitmap.Config.ARGB_8888);
            can = new Canvas(bmp);
            can.save();
            can.rotate(-rotation, dw / 2, dh / 2);
            can.translate(dw / 2, dh / 2);
            can.translate(-transX * dBmp.getWidth(), -transY * dBmp.getHeight());
            if (dbuff.length >= dBmp.getWidth() * dBmp.getHeight()) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                can.drawBitmap(dbuff, 0, dBmp.getWidth(), 0, 0, dBmp.getWidth(),
                        dBmp.getHeight(), true, p);
            }
            can.restore();

            // The transformed bitmap replaces the stored depth bitmap.
            data.setDepthBitmap(bmp);
        }

    }
}
