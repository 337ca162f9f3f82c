package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLCropAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentCrop;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private static int MAGNETIC_OFFSET = 50;
    private boolean mCropMoving = false;
    private RectF mRotatedRect;
    private RectF mCropFullRect;

    private RectF mNormalRect;

    private RectF mCurrentRect;
    private RectF mPreviewScreenRect;
    private RectF mCropScreenRect;
    private RectF mCropTouchRect;
    private RectF mCropMagneticRect;
    private float[] mImageVertices = new float[8];
    private boolean mIsCropAnimating = false;
    private boolean mInitialized = false;
    private boolean mIsExiting = false;
    private boolean mLassoDraw = false;

    private boolean mExiting = false;
    private boolean mIsCropHandlerMoved = false;
    private boolean isCropLayoutVisible = false;
    private View mRoundSeekbarParent;

    private View mRoundSeekbarChild;

    private View mCurrSmartLayout;
    private final View mRootView;

    private GLPreviewView mOriginalPreview;
    private GLAdjustmentPreview mPreview;
    private GLAdjustmentCrop mCropLayout;
    private AdjustmentPinchHelper mPinchHelper;
    private GLSmartWidget mSmartWidget;
    private int mMode;

    private GLCropAnimation mGLAutoFitAnimation;
    private boolean mIsAutoFitAnimationRunning;

    private int mOrientation;

    private ValueAnimator mValueAnimator;
    private Rect mViewRect;

    private SmartCropper mSmartCropper;

    private void initForDesktopMode(){
        View mMainBtnLayout = mRootView.findViewById(R.id.sub_layout);
        View mCropLayout = ((Activity)mContext.getAppContext()).findViewById(R.id.adjustment_crop_layout);
        View mBtnLayout = ((Activity)mContext.getAppContext()).findViewById(R.id.hsv_adj_main_menu);

        // Each hover listener sets the arrow pointer and returns true, so the hover is consumed at
        // that view.
        mMainBtnLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });
        mCropLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });
        mBtnLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });

        mRoundSeekbarChild.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            View mBaseLayout = ((Activity)mContext.getContext()).findViewById(R.id.adjustment_button_land);
            View mLayoutButton = mBaseLayout.findViewById(R.id.layout_button);

            ViewGroup.LayoutParams baseParam = mBaseLayout.getLayoutParams();
            ViewGroup.LayoutParams buttonParam = mLayoutButton.getLayoutParams();
            int spec_height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_land_layout_scrollview_height);
            int window_height = Utils.getWindowHeight(mContext.getContext()) - mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            // The button panel is never shorter than the spec height. A 1000 px window with a 100
            // px sub action bar gives 900, so a spec of 1200 wins.
            baseParam.height = (window_height <= spec_height) ? spec_height : window_height;
            buttonParam.height = baseParam.height;
            mBaseLayout.setLayoutParams(baseParam);
            mLayoutButton.setLayoutParams(buttonParam);
        }
    }

    public int getPointerIconType() {
        // smart selection states use the crosshair pointer
        return (mCurrState < 131086 || mCurrState >= 131092) ?
                mPinchHelper.getPointerIconType() : PointerIcon.TYPE_CROSSHAIR;
    }

    private void applyInitialCropRect() {
        if (mSmartCropper != null) {
            ImageData img = mLayerManager.getImageData();
            int width = img.getPreviewWidth();
            int height = img.getPreviewHeight();
            mSmartCropper.setImage(img.getPreviewBuffer(), width, height, 4096);
            mSmartCropper.findObjectRect();
            Rect r = new Rect(0, 0, width, height);
            // Maps a rect in preview-pixel coordinates into mCurrentRect's screen space. For
            // example, x = 500 in a 1000-wide preview lands halfway across mCurrentRect.
            mCropScreenRect.set(
                    mCurrentRect.left + (mCurrentRect.width() * r.left)/ width,
                    mCurrentRect.top + (mCurrentRect.height() * r.top)/ height,
                    mCurrentRect.left + (mCurrentRect.width() * r.right)/ width,
                    mCurrentRect.top + (mCurrentRect.height() * r.bottom)/ height);
            updateCropWidget();
        }
    }

    public boolean isExiting() {
        return mIsExiting;
    }

    private void initSizes() {
        // The view rect covers the whole screen, starting at the origin.
        mViewRect = new Rect(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
        mPreview.setViewRect(mViewRect);

        int[] begin_end_margin = Utils.getPreviewSizeForAdjustment(mContext.getAppContext());
        float start_margin = begin_end_margin[0];
        float left_margin = begin_end_margin[1];
        float end_margin = begin_end_margin[2];
        float right_margin = begin_end_margin[3];

        // Entries 1 and 3 of the margin array reduce the vertical space, and entries 0 and 2
        // reduce the horizontal space.
        float height = mContext.getScreenHeight() - (right_margin + left_margin);
        float width = mContext.getScreenWidth() - (start_margin + end_margin);

        int crop_min_height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_min_crop_rect_height);
        // The crop area never gets shorter than the minimum crop height. When it would, the top
        // offset is replaced by the fixed minimum top margin, so the area can reach past the
        // screen bottom.
        if ( height < crop_min_height) {
            left_margin = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_min_top_margin);
            height = crop_min_height;
        }

        int img_width = mLayerManager.getImageData().getPreviewWidth();
        int img_height = mLayerManager.getImageData().getPreviewHeight();

        // The larger of the two ratios is used so both sides fit inside the area. A 4000x3000
        // preview in a 1000x800 area gives ratios 4 and 3.75. Dividing by 4 gives 1000x750.
        float ratio1 = img_width / (float) width;
        float ratio2 = img_height / (float) height;
        float resize_ratio = Math.max(ratio1, ratio2);
        int resize_width = (int) Math.round(img_width / (float) resize_ratio);
        int resize_height = (int) Math.round(img_height / (float) resize_ratio);

        // Every rect built below is centered on the middle of the available area.
        float center_x = start_margin + ((width) / 2);
        float center_y = left_margin + (height / 2);

        // Full crop rect
        mCropFullRect = new RectF(
                center_x - (width / 2), center_y - (height / 2),
                center_x + (width / 2), center_y + (height / 2));

        // Normal crop rect
        mNormalRect = new RectF(
                (center_x - (resize_width / 2.0f)), (center_y - (resize_height / 2.0f)),
                (center_x + (resize_width / 2.0f)), (center_y + (resize_height / 2.0f)));
        // mCurrentRect is the same object as mNormalRect, not a copy, so changing one changes the
        // other.
        mCurrentRect = mNormalRect;

        // Width and height are swapped here to size the rect for the image turned a quarter turn.
        // A 4000x3000 preview in a 1000x800 area gives ratios 3 and 5. Dividing by 5 gives a
        // 600x800 rect around the same center.
        img_width = mLayerManager.getImageData().getPreviewHeight();
        img_height = mLayerManager.getImageData().getPreviewWidth();
        ratio1 = img_width / (float) width;
        ratio2 = img_height / (float) height;

        resize_ratio = Math.max(ratio1, ratio2);
        resize_width = (int) Math.round(img_width / (float) resize_ratio);
        resize_height = (int) Math.round(img_height / (float) resize_ratio);

        // Rotated crop rect
        mRotatedRect = new RectF(
                (center_x - (resize_width / 2.0f)), (center_y - (resize_height / 2.0f)),
                (center_x + (resize_width / 2.0f)), (center_y + (resize_height / 2.0f)));

        // Default crop rect for display
        mCropScreenRect = new RectF(mNormalRect);
        //Crop Area which becomes touch area for cropping
        mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);
        //Crop Area which becomes magnetic area for cropping
        mCropMagneticRect = new RectF(mCropScreenRect.left - (MAGNETIC_OFFSET / 2.0f), mCropScreenRect.top - (MAGNETIC_OFFSET / 2.0f),
                mCropScreenRect.right + (MAGNETIC_OFFSET / 2.0f), mCropScreenRect.bottom + (MAGNETIC_OFFSET / 2.0f));

        // Default preview rect for display
        mPreviewScreenRect = new RectF(mNormalRect);

        // The pinch helper keeps the mCropScreenRect instance, so later set() calls on that rect
        // reach it without another call. setImageRect comes before reset().
        mPinchHelper.setCropScreenRect(mCropScreenRect);
        mPreview.setImageRect(mNormalRect, true);
        mPreview.reset();
    }

    @Override
    public void loadResources() {
    }

    @Override
    public void draw() {
        // Nothing of this state is drawn before initialization or while exiting. In that case only
        // the original preview is drawn, and only when the service id is -1.
        if (mInitialized && !mExiting) {
            if (mIsCropAnimating && mValueAnimator != null) {
                float left = (float) mValueAnimator.getAnimatedValue("left");
                float top = (float) mValueAnimator.getAnimatedValue("top");
                float right = (float) mValueAnimator.getAnimatedValue("right");
                float bottom = (float) mValueAnimator.getAnimatedValue("bottom");
                // An animated frame is applied only if at least one edge is positive. A frame with
                // all four values at zero or below leaves the crop rect unchanged.
                if (left > 0 || top > 0 || right > 0 || bottom > 0) {
                    mCropScreenRect.set(left, top, right, bottom);
                    updateCropWidget();
                    mContext.requestRender();
                }
            } else if (mGLAutoFitAnimation != null && mIsAutoFitAnimationRunning) {
                mCropScreenRect.set(mGLAutoFitAnimation.getRect());
                updateCropWidget();
                mContext.requestRender();
            }

            if (mPreview != null) {
                // Drawing holds the pinch helper's monitor, so code synchronized on that object
                // cannot run at the same time as the preview draw.
                synchronized(mPinchHelper) {
                    if (mMode != 12)
                        mPreview.draw();
                    else if(mLayerManager.getmServiceId() == -1)
                        mOriginalPreview.onDraw();
                }
                if (mCropLayout != null && mMode != 12 && mCurrState < 131086) {
                    mCropLayout.draw();
                } else if (mCurrState == 131086) {
                    mSmartWidget.drawLines();
                } else if (mCurrState < 131092) {
                    mSmartWidget.drawMask();
                    mSmartWidget.drawLines();
                } else if (mCropLayout != null && mCurrState >= 131092){
                    mCropLayout.drawPerspectiveLines();
                }
            }
        } else if(mLayerManager.getmServiceId() == -1)
            mOriginalPreview.onDraw();
    }

    @Override
    public void freeResources() {
        // The flag is cleared first so draw() stops drawing this state while its resources go
        // away.
        mInitialized = false;
        mCurrSmartLayout.setVisibility(View.GONE);
        // The segmentation engine and bitmaps are released on a background thread. The calls below
        // run without waiting for it to finish.
        new DeInitSmartTask().execute();
        mSmartWidget.freeMask();
        deleteOriSmart();
        mStateManager.setSeekVisibility(false);
        mRoundSeekbarParent.setVisibility(View.GONE);
        mIsCropHandlerMoved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean ret = false;
        // Events in states from 131092 upward are never handled and return false.
        if (mCurrState < 131092){
            // A touch in these states hides the crop layout and brings the seekbar back before the
            // event is dispatched.
            if (isCropLayoutVisible() && mCurrState >= 131076 && mCurrState < 131086) {
                if (mCurrState == 131086) {
                    if (!Utils.isInside(mImageVertices, null, event.getX(), event.getY()) && !mLassoDraw) {
                        mStateManager.setState(131072);
                        mActionBarManager.enableDone(true);
                    }
                }
                showCropLayout(false);
                setSeekbarVisibility(true);
            }

            // The reset visibility is refreshed only when the last pointer lifts.
            if (event.getAction() == MotionEvent.ACTION_UP)
                setResetVisibility();

            // touches are not consumed while zoom mode or the auto-fit animation is active
            if (mMode != 11 && !mIsAutoFitAnimationRunning) {
                // handleSmartTouch is called only in the smart states. When it consumes the event,
                // neither handleTouchEvent call runs.
                ret = (mCurrState >= 131086 && mCurrState < 131092
                        && handleSmartTouch(event)) || (isMoving() && handleTouchEvent(event));
                ret = ret || (!isMoving() && handleTouchEvent(event));
            }
        }
        return ret;
    }

    public boolean onZoomByScroll(MotionEvent motionEvent) {
        float scale = 1.0f;
        float value = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (value > 0f) {
            scale = 1.1f * value;
        } else if (value < 0f) {
            // Scrolling down gives the reciprocal of the scroll-up factor. A value of 1 zooms by
            // 1.1, and -1 zooms by 1/1.1 ≈ 0.909. A zero value leaves the scale at 1.0.
            scale = -(1 / (1.1f * value));
        }

        motionEvent.getX();
        motionEvent.getY();
        mPinchHelper.setZoom(scale);
        return true;
    }

    public class DeInitSmartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("PEDIT_Adjustment", "DeInitSmartTask: " + Thread.currentThread().getName());
            // The lock on the outer instance serializes the release with other code synchronized
            // on it. Each field is nulled after release, so a second run skips it.
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }
                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }
                if (mSmartMaskBitmap != null) {
                    mSmartMaskBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    public void setZoom(float scale) {
        // The crop layout is hidden before the zoom animation starts.
        showCropLayout(false);
        mPinchHelper.setZoomWithAnimation(scale);
    }

    public boolean isMoving() {
        // The view counts as moving while either the crop or the preview is moving.
        return mCropMoving || mPreview.isPreviewMoving();
    }

    /**
     * The handler order depends on whether the preview is already moving. A moving preview sees
     * the event first, otherwise the crop does. Because of short-circuiting, the second handler
     * only runs when the first returns false.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (!mPreview.isPreviewMoving()) {
            if (handleCropTouchEvent(event) || mPreview.onTouchEvent(event))
                ret = true;
        } else {
            if (mPreview.onTouchEvent(event) || handleCropTouchEvent(event))
                ret = true;
        }
        return ret;
    }
}
