package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentCrop;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Adjustment extends AppState
        implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private ArrayList<Path> mSmartContour;

    private Rect mViewRect;
    private float mScale;
    private float mScalePer;
    private float[] mImageVertices = new float[8];
    private float mRotation;
    private RectF mCurrentRect;
    private RectF mRotatedRect;
    private RectF mNormalRect;
    private RectF mCropScreenRect;

    private boolean mIsCropAnimating = false;

    private float mTransXPer;
    private float mTransYPer;

    private int mMode;
    private int mOrientation;

    private boolean mIsExiting = false;

    private float mProgress = 0;
    private int mRotate = 0;

    private View mCurrSmartLayout;
    private View mSmartLayoutPort;

    private View mPerspectiveLayout;
    private View mPerspectiveLayoutLand;
    private boolean mIsOnPerspectiveMode;

    private GLSmartWidget mSmartWidget;
    private GLAdjustmentPreview mPreview;
    private GLAdjustmentCrop mCropLayout;

    private SmartApplyAsyncTask mSmartApplyTask;

    private AdjustmentPinchHelper mPinchHelper;

    private View mRoundSeekbarParent;
    private RoundedSeekbar mRoundedSeekbar;

    private boolean isCropLayoutVisible = false;

    private PropertyValuesHolder mHolderLeft;
    private PropertyValuesHolder mHolderTop;
    private PropertyValuesHolder mHolderRight;
    private PropertyValuesHolder mHolderBottom;
    private ValueAnimator mValueAnimator;

    private View mBgView;

    private boolean doDoneFromExecutor = false;
    private int apply3rdDepthDoneStep = 0;

    private class SmartApplyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the UI thread, so the contour is copied here before the list is
            // cleared and the field set to null. A later doDone that sees a null contour takes the
            // cancel branch rather than starting a second apply.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;

            if (segEng != null) {
                // The segmentation engine is reset while holding the lock on the outer Adjustment
                // instance.
                synchronized (Adjustment.this) {
                    segEng.reset();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("PEDIT_Adjustment", "SmartApplyAsyncTask: " + Thread.currentThread().getName());
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setResetVisibility();

            // After a smart apply the step passed is 2; the empty-contour and perspective paths in
            // doDone pass 1.
            checkDoDoneFor3rdDepth(2);
        }
    }

    /**
     * A running animation is cancelled first. Its cancel callback clears mIsCropAnimating and may
     * run a pending done before the new one starts.
     */
    private void startCropAnimation(final RectF start , final RectF dest) {

        if (mValueAnimator != null)
            mValueAnimator.cancel();

        mValueAnimator = new ValueAnimator();

        mHolderLeft   = PropertyValuesHolder.ofFloat("left", start.left, dest.left);
        mHolderTop    = PropertyValuesHolder.ofFloat("top", start.top, dest.top);
        mHolderRight  = PropertyValuesHolder.ofFloat("right", start.right, dest.right);
        mHolderBottom = PropertyValuesHolder.ofFloat("bottom", start.bottom, dest.bottom);

        mValueAnimator.setValues(mHolderLeft, mHolderTop, mHolderRight, mHolderBottom);
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                mIsCropAnimating = true;
                mContext.requestRender();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator arg0) {
                // On a normal end the rect is set to dest exactly, so the overshoot never leaves
                // the final value off. A cancel leaves mCropScreenRect as it was.
                mCropScreenRect.set(dest);
                updateCropWidget();

                setResetVisibility();
                mContext.requestRender();
                mIsCropAnimating = false;
                checkDoDone();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                mIsCropAnimating = false;
                checkDoDone();
            }
        });

        // The overshoot goes past dest before settling, over 250 ms.
        mValueAnimator.setInterpolator(new OvershootInterpolator());
        mValueAnimator.setDuration(250L);
        mValueAnimator.start();
    }

    @Override
    public void onOrientationChange() {
        // The background view is shown only in portrait.
        mOrientation = mContext.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mBgView.setVisibility(View.VISIBLE);
        } else {
            this.mBgView.setVisibility(View.GONE);
        }

        // The zoom is stored as an absolute width so it survives initSizes changing mCurrentRect.
        // For example, scale 2 on a 500 px rect gives 1000; on a 400 px rect it becomes
        // updateScale(2.5). The value -1 marks an unzoomed image.
        float tmpScale = mScale == 1 ? -1 : mScale * mCurrentRect.width();
        float tmpRotation = mRotation;
        // These are the crop centre's perpendicular distances from the left edge (x) and the top
        // edge (y) of the image quad, which may be rotated.
        float x = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
        float y = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());

        float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                * (mImageVertices[3] - mImageVertices[1]));
        float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                * (mImageVertices[5] - mImageVertices[1]));

        // Dividing by the edge lengths turns the distances into fractions of the image that do not
        // depend on the layout. For example, 150 / 600 gives centerX = 0.25.
        float centerX = x / scaledWidth;
        float centerY = y / scaledHeight;
        float cropWidth = mCropScreenRect.width() / scaledWidth;
        float cropHeight = mCropScreenRect.height() / scaledHeight;
        float tempPerspective = mPreview.getPerspective();
        int tmpPerspectiveType = mPreview.getPerspectiveType();

        // Everything needed from the old layout must be captured above, because initSizes
        // recomputes the geometry for the new orientation.
        initSizes();

        // Current Rect
        mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;

        // New Set Vertex
        FloatBuffer fb = getVertexBuffer();

        // Update Preview
        mPreview.setVertexBuffer(fb);
        mPreview.setImageRect(mCurrentRect, false);

        // Scale and rotation
        if (tmpScale != -1)
            mPinchHelper.updateScale(tmpScale / mCurrentRect.width());
        mPinchHelper.updateRotate(tmpRotation);

        // Correct Translation
        mPinchHelper.correctTranslate(false);

        // Update Image Vertices
        scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                * (mImageVertices[3] - mImageVertices[1]));
        scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                * (mImageVertices[5] - mImageVertices[1]));

        float newCenterX = scaledWidth * centerX;
        float newCenterY = scaledHeight * centerY;

        float transX = newCenterX - scaledWidth / 2;
        float transY = newCenterY - scaledHeight / 2;

        // The crop centre's offset from the image centre is rotated by -mRotation, and its
        // negation becomes the translation.
        float rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180) - transY
                * Math.sin(-mRotation * Math.PI / 180));
        float rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180) + transY
                * Math.cos(-mRotation * Math.PI / 180));

        mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

        float cropRectWidth = cropWidth * scaledWidth;
        float cropRectHeight = cropHeight * scaledHeight;

        // p1/p2 sit at fraction centerX along the top and bottom edges, and p3/p4 at fraction
        // centerY along the left and right edges. Where the two lines cross is the crop centre on
        // the new quad.
        float[] p1 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], centerX);
        float[] p2 = Utils.pointOnLineSegment(mImageVertices[4], mImageVertices[5], mImageVertices[6], mImageVertices[7], centerX);
        float[] p3 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], centerY);
        float[] p4 = Utils.pointOnLineSegment(mImageVertices[2], mImageVertices[3], mImageVertices[6], mImageVertices[7], centerY);

        float[] cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);

        mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2,
                            cropRectCenter[1] - cropRectHeight / 2,
                            cropRectCenter[0] + cropRectWidth / 2,
                            cropRectCenter[1] + cropRectHeight / 2);

        // If the crop is in the perspective states or would leave the view, the layout is redone
        // at scale 1. In the perspective states the translation and percentages are also reset.
        if ( mCurrState >= 131092 ||
                mCropScreenRect.left < mViewRect.left || mCropScreenRect.right > mViewRect.right ||
                mCropScreenRect.top < mViewRect.top || mCropScreenRect.bottom > mViewRect.bottom) {
            mPinchHelper.updateScale(1);
            mPinchHelper.updateRotate(tmpRotation);
            mPinchHelper.correctTranslate(false);

            // Update Image Vertices
            scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                    * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                    * (mImageVertices[3] - mImageVertices[1]));
            scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                    * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                    * (mImageVertices[5] - mImageVertices[1]));


            newCenterX = scaledWidth * centerX;
            newCenterY = scaledHeight * centerY;

            transX = newCenterX - scaledWidth / 2;
            transY = newCenterY - scaledHeight / 2;

            rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180) - transY
                    * Math.sin(-mRotation * Math.PI / 180));
            rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180) + transY
                    * Math.cos(-mRotation * Math.PI / 180));

            if ( mCurrState >= 131092 )
                mPinchHelper.setTranslation(0, 0);
            else
                mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

            cropRectWidth = cropWidth * scaledWidth;
            cropRectHeight = cropHeight * scaledHeight;

            p1 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], centerX);
            p2 = Utils.pointOnLineSegment(mImageVertices[4], mImageVertices[5], mImageVertices[6], mImageVertices[7], centerX);
            p3 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], centerY);
            p4 = Utils.pointOnLineSegment(mImageVertices[2], mImageVertices[3], mImageVertices[6], mImageVertices[7], centerY);

            cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);

            mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2,
                    cropRectCenter[1] - cropRectHeight / 2,
                    cropRectCenter[0] + cropRectWidth / 2,
                    cropRectCenter[1] + cropRectHeight / 2);

            if ( mCurrState >= 131092 ) {
                mTransXPer = 0;
                mTransYPer = 0;
                mScalePer = 1;
            }
        }

        mPreview.updatePerspective(tmpPerspectiveType, tempPerspective);

        mStateManager.updateBottomButtons(mStateManager.getState());
        mCropLayout.onOrientationChange();
        updateCropWidget();
        updateSmartLayout();
        updatePerspectiveLayout();
        updateRoundedSeekbarLayoutParams();

        // The smart widget is rebuilt only in the lasso and perspective states. Its scale is the
        // ratio of rect width to preview width, for example 540 / 1080 = 0.5.
        if (mCurrState >= 131086) {
            mSmartWidget.setRect(mCurrentRect);

            float scale = mCurrentRect.width() / mLayerManager.getImageData().getPreviewWidth();
            mSmartWidget.setPreviewScale(scale);

            calculateMatrices();

            mSmartWidget.onOrientationChange();
        }

        // A visible seekbar stays shown, its state is refreshed, and the crop layout is hidden.
        if (mRoundSeekbarParent.getVisibility() == View.VISIBLE) {
            mRoundSeekbarParent.setVisibility(View.VISIBLE);
            mStateManager.updateSeekBar(131072);
            showCropLayout(false);
        } else {
            mRoundSeekbarParent.setVisibility(View.GONE);
        }

        // Refresh perspective layout
        updatePerspectiveLayout();
    }

    private void updateSmartLayout() {
        if (mSmartLayoutPort != null) {
            mCurrSmartLayout = mSmartLayoutPort;
            // The smart menu is wanted only in the lasso states.
            showSmartMenu(mCurrState >= 131086 && mCurrState < 131092);
        }
    }

    private void updatePerspectiveLayout() {
        if (mPerspectiveLayout != null) {
            showPerspectiveMenu(mCurrState >= 131092);

            View mCurrentView;

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCurrentView = mPerspectiveLayoutLand;
            } else {
                mCurrentView = mPerspectiveLayout;
            }

            // Only these two states change the button selection; other states keep the current
            // selection.
            switch(mCurrState) {
                case 131093:
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setSelected(false);
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setSelected(true);
                    break;
                case 131094:
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setSelected(true);
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setSelected(false);
                    break;
            }
        }
    }

    /**
     * While the menu is shown the seekbar is hidden, unless the crop layout is visible. The tag
     * holds the last requested visibility.
     */
    private void showSmartMenu(boolean show) {
        if (!isCropLayoutVisible())
            setSeekbarVisibility(!show);

        mCurrSmartLayout.setTag(show);

        // Only a hidden-to-shown change slides in; hiding happens at once in the else branch.
        if(mCurrSmartLayout.getVisibility() != View.VISIBLE && show) {
            mCurrSmartLayout.clearAnimation();
            mCurrSmartLayout.setVisibility(View.VISIBLE);

            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {}

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The tag is read again at the end, so a hide requested during the 100 ms
                    // slide still takes effect.
                    boolean visibility = (Boolean)mCurrSmartLayout.getTag();
                    if (!visibility) {
                        mCurrSmartLayout.setVisibility(View.GONE);
                    }
                }
            });
            mCurrSmartLayout.startAnimation(animation);
        } else {
            mCurrSmartLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In landscape the land layout is switched without animation. In portrait the layout slides in
     * as the smart menu does.
     */
    private void showPerspectiveMenu(boolean show) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPerspectiveLayoutLand != null) {
                mPerspectiveLayoutLand.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            if (mPerspectiveLayout != null) {
                mPerspectiveLayout.setVisibility(View.GONE);
            }
        } else {
            mPerspectiveLayout.setTag(show);

            if (mPerspectiveLayoutLand != null) {
                mPerspectiveLayoutLand.setVisibility(View.GONE);
            }

            if(mPerspectiveLayout.getVisibility() != View.VISIBLE && show) {
                mPerspectiveLayout.clearAnimation();
                mPerspectiveLayout.setVisibility(View.VISIBLE);

                Animation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);
                animation.setDuration(100L);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {}

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        boolean visibility = (Boolean)mPerspectiveLayout.getTag();
                        if (!visibility) {
                            mPerspectiveLayout.setVisibility(View.GONE);
                        }
                    }
                });
                mPerspectiveLayout.startAnimation(animation);
            } else {
                mPerspectiveLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setPerspective(int type){
        mPreview.setPerspectiveType(type);
    }

    /**
     * The pending flag is cleared before doDone, so a deferred done runs only once.
     */
    private void checkDoDone() {
        if (doDoneFromExecutor) {
            doDoneFromExecutor = false;
            doDone(true);
        }
    }

    /**
     * If in local zoom (mode 11) or while the crop animation runs, done is only flagged, and
     * checkDoDone runs it once the animation ends or is cancelled. Otherwise done runs now. The
     * flag is then left set only when the argument is false and the state is 131086 or above.
     */
    public void doDoneFromExecutor(boolean doDonePerspectiveOrLasso) {

        if (mMode != 11 && !mIsCropAnimating) {
            // cases for perspective and lasso
            doDoneFromExecutor = doDonePerspectiveOrLasso ? false : mCurrState >= 131086;
            doDone(true);
        } else
            doDoneFromExecutor = true;
    }

    @Override
    public void doDone(boolean fromActionBar) {
        // cannot call done while in local zoom mode
        if (mMode == 11)
            return;

        // On smart crop (lasso)
        if (mCurrState >= 131086 && mCurrState < 131092) {

            setLassoModeVisibility(false);

            apply3rdDepthDoneStep = 0;
            // An empty contour, or one that fails the check, cancels the lasso instead of applying
            // it.
            if (mSmartContour == null || mSmartContour.size() == 0 || !isCheckInvalidSmartContour()) {
                doCancelLasso();
                checkDoDoneFor3rdDepth(1);

            } else {
                // A new smart apply starts only when no task is pending or running. A repeated
                // done during an apply does nothing.
                if (mSmartApplyTask == null || mSmartApplyTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mRoundedSeekbar.setDegreeTilted(0);
                    mSmartApplyTask = new SmartApplyAsyncTask();
                    mSmartApplyTask.execute();
                    mActionBarManager.enableDone(true);
                }
            }

        } else if (mCurrState >= 131092){ // On perspective
            apply3rdDepthDoneStep = 0;
            if (mPreview.getPerspective() != 0)
            {
                Utils.insertEventHaveValueSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_CHANGE,
                        "Perspective ", (long) -mPreview.getPerspective());
                mRoundedSeekbar.setDegreeTilted(0);
            }
            // The state is switched back to 131072 before the seekbar progress and smart widget
            // rect are restored.
            mStateManager.setState(131072);

            mRoundedSeekbar.setProgress(mProgress);
            mSmartWidget.setRect(mCurrentRect);

            updatePerspectiveLayout();
            this.mIsOnPerspectiveMode = false;

            checkDoDoneFor3rdDepth(1);

        } else { // On crop

            if (this.mRotation != 0f) {
                // The cast truncates. For example, a rotation of -3.6 degrees is logged as 3.
                Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_STRAIGHTEN, "Straighten",
                        (long) -this.mRotation);
            }

            // This is set before the crop is applied or the cancel animation starts.
            mIsExiting = true;

            // When nothing was changed, the cancel animation runs instead of applying a crop.
            if (!checkIfNothingAppliedWithSmart()) {

                addSALogAdjustment();
                applyNormalCrop();

            } else {
                startCancelAnimation(true, fromActionBar);
            }

            mStateManager.mSubBtnLayout.findViewById(R.id.sub_bottom_button_layout).setBackgroundResource(
                    R.drawable.bottombar_submenu_bg);

            this.mBgView.setVisibility(View.GONE);
        }
    }

}
