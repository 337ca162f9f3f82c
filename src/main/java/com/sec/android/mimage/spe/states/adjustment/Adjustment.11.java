package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.GLRotateAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
    private GLAdjustmentCrop mCropLayout;
    private GLSmartWidget mSmartWidget;

    private AdjustmentPinchHelper mPinchHelper;

    // layouts' parent
    private View mRoundSeekbarParent;
    private View mAutoButton;

    // Adjustment mode
    private int mMode;

    // Seekbars
    private RoundedSeekbar mRoundedSeekbar;

    // Preview information
    private float mRotation = 0f;
    private float mTransX = 0f, mTransY = 0f;
    private float mScale = 1.0f;
    private GLAdjustmentPreview mPreview;

    private float[] mImageVertices = new float[8];
    private RectF mPreviewScreenRect;
    private RectF mCropScreenRect;
    private RectF mNormalRect;
    private RectF mRotatedRect;
    private RectF mCurrentRect;
    private RectF mSecondDepthRect;
    private float mCropAspectRatio = 1;

    private float mPerspectiveProgress = 0.0f;
    private float mPerspectiveVerticalprogress = 0.0f;
    private int mRotate = 0;
    private int mHFlip, mVFlip;

    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();
    private boolean mSmartApplied = false;
    private float degree = 0;

    private float mPrevVerPerspective = 0.0f;
    private float mPrevHorPerspective = 0.0f;

    private boolean isFlipHor = false;
    private boolean mIsInFlip = false;

    private GLContext mContext;

    private GLRotateAnimation mGLAnimation;

    @Override
    public void onSubState(int subState) {
        //during cropping animation
        if (mMode == 11) {
            // While mode 11 is active, the current rect is re-derived from the parity of mRotate
            // before any sub-state is handled. An even value selects mNormalRect and an odd value
            // selects mRotatedRect. The vertex buffer is rebuilt so the preview stays consistent
            // with that choice.
            mCurrentRect = mRotate % 2 == 0 ? mNormalRect : mRotatedRect;
            FloatBuffer vertexBuffer = getVertexBuffer();
            mPreview.setVertexBuffer(vertexBuffer);
        }

        switch (subState) {
            case 131072:
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                break;
            case 131073:
            case 131074:
                if (!mIsSeeking) {
                    if (subState == 131073) {
                        // mRotate always stays in 0..3. Decrementing 0 wraps it to 3.
                        mRotate = --mRotate == -1 ? 3 : mRotate;
                    } else {
                        // Incrementing 3 wraps it to 0.
                        mRotate = ++mRotate == 4 ? 0 : mRotate;
                    }

                    // A quarter turn swaps each ratio state with its transposed partner: 131079
                    // (4:3) with 131080 (3:4), and 131081 with 131082. Any other state is left
                    // unchanged.
                    if (mStateManager.getState() == 131080) {
                        mStateManager.setState(131079);
                    } else if (mStateManager.getState() == 131079) {
                        mStateManager.setState(131080);
                    } else if (mStateManager.getState() == 131082) {
                        mStateManager.setState(131081);
                    } else if (mStateManager.getState() == 131081) {
                        mStateManager.setState(131082);
                    }
                    // In these states there is no paired state to switch to, so the stored ratio
                    // is inverted in place. For example, 4/3 becomes 0.75.
                    if (mStateManager.getState() == 131072
                            || mStateManager.getState() == 131077
                            || mStateManager.getState() == 131076) {
                        mCropAspectRatio = 1 / mCropAspectRatio;
                    }
                    // A running animation is cancelled before the new one is built. Its cancel
                    // listener then commits that animation's final rect, crop and pinch state, so
                    // the next quarter turn starts from settled values.
                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }
                    float fromTransX = 0f, toTransX = 0f;
                    float fromTransY = 0f, toTransY = 0f;

                    // The animation always ends on the other orientation rect.
                    RectF endImgRect = mCurrentRect == mNormalRect ? mRotatedRect : mNormalRect;

                    // A quarter turn swaps the axes, so the current height has to map onto the end
                    // rect's width. For example, a current rect 800 tall and an end rect 600 wide
                    // give a scale of 0.75.
                    float scale = endImgRect.width() / mCurrentRect.height();

                    float centerX = -(mImageVertices[1] + mImageVertices[7]) / 2f + mCurrentRect.centerY() + mCurrentRect.centerX();
                    float centerY = -mCurrentRect.centerX() + (mImageVertices[0] + mImageVertices[6]) / 2f + mCurrentRect.centerY();

                    float newCropCenterTransX = -mCropScreenRect.centerY() + mCurrentRect.centerY();
                    float newCropCenterTransY = -mCurrentRect.centerX() + mCropScreenRect.centerX();

                    float finalCropCenterX = (mCurrentRect.centerX() - newCropCenterTransX * scale);
                    float finalCropCenterY = (mCurrentRect.centerY() - newCropCenterTransY * scale);

                    // Width and height trade places because of the 90 degree turn, and both are
                    // scaled to the end rect.
                    float finalCropWidth = mCropScreenRect.height() * scale;
                    float finalCropHeight = mCropScreenRect.width() * scale;

                    final RectF finalCropScreenRect = new RectF(finalCropCenterX - finalCropWidth / 2f, finalCropCenterY - finalCropHeight / 2f,
                            finalCropCenterX + finalCropWidth / 2f, finalCropCenterY + finalCropHeight / 2f);

                    // When there is no zoom and no tilt, and the crop still equals the whole
                    // image, the crop snaps exactly to the end image rect instead of the scaled
                    // estimate.
                    if (mScale == 1f && mRotation == 0f && mCropScreenRect.equals(mCurrentRect)) {
                        finalCropScreenRect.set(endImgRect);
                    }

                    // These values are captured here so the listeners below restore the values
                    // taken at the moment the turn started.
                    final float finalRotation = mRotation;
                    final float finalScale = mScale;

                    //check whether inside screen finalCropScreenRect
                    float moveX = 0f;
                    float moveY = 0f;
                    // The rotated crop is pushed back inside the surface, with at most one shift
                    // per axis. For example, a left edge at -20 gives moveX = 20. The same shift
                    // is added to the final translation below.
                    if (finalCropScreenRect.left < 0f) {
                        moveX = -finalCropScreenRect.left;
                    } else if (finalCropScreenRect.right > mContext.getSurfaceWidth()) {
                        moveX = mContext.getSurfaceWidth() - finalCropScreenRect.right;
                    }
                    if (finalCropScreenRect.top < 0f) {
                        moveY = -finalCropScreenRect.top;
                    } else if (finalCropScreenRect.bottom > mContext.getSurfaceHeight()) {
                        moveY = mContext.getSurfaceHeight() - finalCropScreenRect.bottom;
                    }

                    toTransX += moveX;
                    toTransY += moveY;
                    finalCropScreenRect.offset(moveX, moveY);

                    final float finalTransX = -(centerX - mCurrentRect.centerX()) * scale + moveX;
                    final float finalTransY = -(centerY - mCurrentRect.centerY()) * scale + moveY;

                    Log.i("SPE_Adjustment", "cropTransX, cropTransY : " + moveX + "," + moveY);
                    Log.i("SPE_Adjustment", "trans:: " + fromTransX + "," + toTransX + "," + fromTransY + "," + toTransY);
                    Log.i("SPE_Adjustment", "mScale,mRotation,mTransX,mTransY " + mScale + "," + mRotation + "," + mTransX + "," + mTransY
                            + ", rotScale: " + scale);
                    Log.i("SPE_Adjustment", "center:: " + mCurrentRect.centerX() + "," + mCurrentRect.centerY());
                    Log.i("SPE_Adjustment", "norm, rot centers : " + mNormalRect.centerX() + "," + mNormalRect.centerY() + "," + mRotatedRect.centerX() + "," + mRotatedRect.centerY());

                    // The rotate count and direction are captured now and replayed into the
                    // stickers engine once the animation has settled.
                    final int rotate = mRotate;
                    final boolean clockwise = subState == 131073;

                    // Start Rotate
                    mGLAnimation = new GLRotateAnimation(mContext.getContext(),
                            1f, scale, fromTransX, toTransX, fromTransY, toTransY,
                            0, 0, 0, 0, 0, subState == 131074 ? 90 : -90,
                            mCurrentRect.centerX(), mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    mGLAnimation.setDuration(300);
                    mGLAnimation.setInterpolator(new SineInOut60());
                    mPreview.setAnimation(mGLAnimation);
                    // The rotate helper runs before the animation starts, and the seekbar is then
                    // refreshed with the rotation captured above.
                    if (subState == 131073) {
                        rotateClockwise();
                    } else {
                        rotateCounterClockwise();
                    }
                    updateProgress(finalRotation);
                    Log.i("SPE_Adjustment", "GLAdjustmentAnimation started :: " + mGLAnimation.hashCode());

                    final RectF rect = endImgRect;
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        // Both onAnimationEnd and onAnimationCancel check and set this flag. The
                        // final state is therefore committed only once, whichever callback fires
                        // first.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            setMode(11);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end-of-animation commit is done while holding the mPinchHelper
                            // lock.
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    // Mode is cleared only if it is still 11, so a mode set
                                    // elsewhere during the animation is not overwritten.
                                    if (mMode == 11) {
                                        setMode(-1);
                                    }
                                    mCurrentRect = rect;
                                    FloatBuffer vertexBuffer = getVertexBuffer();
                                    mPreview.setVertexBuffer(vertexBuffer);
                                    mPreview.setImageRect(rect, false);
                                    mPreviewScreenRect.set(rect);
                                    mPreview.updateRotation(mRotation); //reset rotation

                                    mPinchHelper.setRotate(finalRotation);
                                    mPinchHelper.setScale(finalScale);
                                    mPinchHelper.setTranslation(finalTransX, finalTransY);

                                    mCropScreenRect.set(finalCropScreenRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    cancelled = true;
                                    mStateManager.updateSaveReset();
                                    checkDoDone();
                                    Log.i("SPE_Adjustment", "GLAdjustmentAnimation Anim End :: " + mGLAnimation.hashCode());
                                    // add rotation at stickers engine
                                    if (mStateManager.getStickers() != null) {
                                        mStateManager.getStickers().rotate(rotate, clockwise);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mCurrentRect = rect;
                                mPinchHelper.setRotate(finalRotation);
                                mPinchHelper.setScale(finalScale);
                                mPinchHelper.setTranslation(finalTransX, finalTransY);
                                mCropScreenRect.set(finalCropScreenRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                cancelled = true;
                                checkDoDone();
                                Log.i("SPE_Adjustment", "GLAdjustmentAnimation Anim Cancel :: " + mGLAnimation.hashCode());
                                // add rotation at stickers engine
                                if (mStateManager.getStickers() != null) {
                                    mStateManager.getStickers().rotate(rotate, clockwise);
                                }
                            }
                        }
                    });
                    // The seekbar is notified before the animation starts, and the seekbar parent
                    // is kept visible.
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                }
                break;
            case 131077:
                // Free ratio follows the preview image. For example, a 4000x3000 preview gives
                // about 1.333. A zero preview height yields Infinity, because float division does
                // not throw.
                mCropAspectRatio = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();
                changeCropRectAspect();
                break;
            case 131078:
                mCropAspectRatio = 1.0f;
                changeCropRectAspect();
                break;
            case 131079:
                mCropAspectRatio = 4.0f / 3.0f;
                changeCropRectAspect();
                break;
            case 131080:
                mCropAspectRatio = 3.0f / 4.0f;
                changeCropRectAspect();
                break;
            case 131081:
                // The ratio is 16:9 unless the screen is 16:10, in which case the crop uses 16:10.
                mCropAspectRatio = !Utils.isScreenRatio1610(mContext.getContext()) ? (16.0f / 9.0f) : (16.0f / 10.0f);
                changeCropRectAspect();
                break;
            case 131082:
                mCropAspectRatio = !Utils.isScreenRatio1610(mContext.getContext()) ? (9.0f / 16.0f) : (10.0f / 16.0f);
                changeCropRectAspect();
                break;
            case 131084: //return to 4:3
                mStateManager.setState(131079);
                break;
            case 131085: //return to 16:9
                mStateManager.setState(131081);
                break;
            case 131086:
               // The depth animation only runs when it is enabled. The setup after this block runs
               // immediately in either case and does not wait for the animation.
               if(Utils.isInDepthAnimationEnabled(mContext.getContext())) {
                    startInDepthAnimation(true, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the depth animation finishes, the crop adopts the second-depth
                            // rect.
                            mCropScreenRect.set(mSecondDepthRect);
                            updateCropWidgetWithoutDepth();
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }
                    });
               }
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_LASSO, "Lasso");
                setLassoModeVisibility(false);
                updateSmartLayout();
                mSmartApplied = false;
                mSmartWidget.setRect(mCurrentRect);
                mPinchHelper.stopMoving();
                // This is the on-screen width per preview pixel. For example, a 540 px wide rect
                // over a 1080 px preview gives 0.5.
                mSmartWidget.setPreviewScale(mCurrentRect.width() / mAppManager.getImageData().getPreviewWidth());
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                mSmartWidget.clearEngineLines();
                calculateMatrices();
                // Smart crop initialisation runs asynchronously, so the widget may be shown before
                // the engine is ready.
                new InitSmartTask().execute();
                Toast.makeText(mContext.getContext(), R.string.draw_around_the_area_you_want_to_crop, Toast.LENGTH_SHORT).show();
                break;
            case 131088:
                updateSmartLayout();
                // Auto is applied unless the previous state was 131086.
                if (mStateManager.getPrevState() != 131086) {
                    onSmartAuto();
                }
                break;
            case 131089:
            case 131090:
                updateSmartLayout();
                break;
            case 131091:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_RESET, "Reset");
                // Reset is ignored while mode 11 is active.
                if (mMode != 11) {
                    onResetClick();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                }
                break;
            case 131092:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_PERSPECTIVE, "Perspective");
                if(Utils.isInDepthAnimationEnabled(mContext.getContext())) {
                    startInDepthAnimation(true, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCropScreenRect.set(mSecondDepthRect);
                            updateCropWidgetWithoutDepth();
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }
                    });
                }
                mRoundedSeekbar.setDegreeTilted(0);
                mAutoButton.setVisibility(View.INVISIBLE);
                mSmartWidget.setRect(mCurrentRect);
                // The live values and the saved per-axis values are both seeded from the preview,
                // so switching axes right away restores what was there.
                mPerspectiveProgress = mPreview.getHozPerspective();
                mPerspectiveVerticalprogress = mPreview.getVerPerspective();
                mPrevHorPerspective = mPreview.getHozPerspective();
                mPrevVerPerspective = mPreview.getVerPerspective();
                // The state is forced to 131094, and the seekbar starts on the horizontal value.
                mStateManager.setState(131094);
                updatePerspectiveLayout();
                mRoundedSeekbar.setProgress(mPreview.getHozPerspective());
                break;
            case 131093:
            case 131094:
                // On an axis switch, the value of the axis being left is saved, and the other
                // axis's saved value is restored to both the seekbar and the preview.
                if (mStateManager.getState() == 131094) {
                    mPrevVerPerspective = mPreview.getVerPerspective();
                    mRoundedSeekbar.setProgress(mPrevHorPerspective);
                    mPreview.updatePerspective(mPrevHorPerspective);
                } else {
                    mPrevHorPerspective = mPreview.getHozPerspective();
                    mRoundedSeekbar.setProgress(mPrevVerPerspective);
                    mPreview.updatePerspective(mPrevVerPerspective);
                }
                updatePerspectiveLayout();
                break;
            case 131095:
                isFlipHor = !isFlipHor;
                if (!mIsSeeking) {
                    setMatrixBeforeFlip();
                    // Mirroring the image reverses the tilt direction.
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // With an even mRotate, the screen's horizontal axis is the image's horizontal
                    // axis. With an odd one it is the image's vertical axis, so the vertical flag
                    // toggles instead. Both flags only take the values 0 and 1.
                    if (mRotate % 2 == 0) {
                        mHFlip = 1 - mHFlip;
                    } else {
                        mVFlip = 1 - mVFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float fromTransX = 0, toTransX = 0;
                    float fromTransY = 0f, toTransY = 0f;

                    // The crop is mirrored about the image's vertical centre line. For example, an
                    // image centre of 500 and a crop centre of 560 give cx = 440. Top and bottom
                    // are kept.
                    float cx = mCurrentRect.centerX() - (mCropScreenRect.centerX() - mCurrentRect.centerX());
                    final RectF finalCropScreenRect = new RectF(
                            cx - mCropScreenRect.width()/2f,
                            mCropScreenRect.top,
                            cx + mCropScreenRect.width()/2f,
                            mCropScreenRect.bottom
                    );
                    mGLAnimation = new GLRotateAnimation(mContext.getContext(),
                            1f, 1f, fromTransX, toTransX, fromTransY, toTransY,
                            0, 0, 0, 180, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    // A horizontal mirror negates the x translation and the rotation but keeps the
                    // y translation.
                    final float finalTransX = -mTransX;
                    final float finalTransY = mTransY;
                    final float finalRotation = -mRotation;
                    final float finalScale = mScale;
                    mGLAnimation.setDuration(300);
                    mGLAnimation.setInterpolator(new SineInOut60());
                    mPreview.setAnimation(mGLAnimation);
                    flipHorizontal();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Starting a flip from 131086 switches the state to 131072.
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            // mIsInFlip stays true for the whole flip. On end it is cleared after
                            // a 50 ms delay, and on cancel it is cleared at once.
                            mIsInFlip = true;
                            showCropLayout(false);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                            setMode(11);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == 11) {
                                        setMode(-1);
                                    }
                                    mCurrentRect = mRotate % 2 == 0 ? mNormalRect : mRotatedRect;
                                    FloatBuffer vertexBuffer = getVertexBuffer();
                                    mPreview.setVertexBuffer(vertexBuffer);
                                    mPreview.setImageRect(mCurrentRect, false);
                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(finalRotation);

                                    mPinchHelper.setRotate(finalRotation);
                                    mPinchHelper.setScale(finalScale);
                                    mPinchHelper.setTranslation(finalTransX, finalTransY);
                                    mCropScreenRect.set(finalCropScreenRect);
                                    cancelled = true;
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    checkDoDone();
                                    mContext.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsInFlip = false;
                                        }
                                    }, 50);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(finalRotation);
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mPinchHelper.setRotate(finalRotation);
                                mPinchHelper.setScale(finalScale);
                                mPinchHelper.setTranslation(finalTransX, finalTransY);
                                mCropScreenRect.set(finalCropScreenRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                checkDoDone();
                                mIsInFlip = false;
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                }
                break;
            default:
                break;
        }
    }
}
