package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLRotateAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentCrop;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Adjustment screen state. It handles the rotate, flip, crop-ratio, lasso, perspective and reset
 * sub-states. Rotate and flips run as a GLRotateAnimation, and the resulting geometry is committed
 * when that animation ends or is cancelled.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    private GLAdjustmentPreview mPreview;

    private RoundedSeekbar mRoundedSeekbar;

    private AdjustmentPinchHelper mPinchHelper;

    private GLAdjustmentCrop mCropLayout;

    private View mRoundSeekbarParent;

    private View mAutoStraightenBtn;

    private GLSmartWidget mSmartWidget;

    private RectF mCurrentRect;

    private float[] mImageVertices = new float[8];

    private RectF mNormalRect;

    private RectF mRotatedRect;

    private GLRotateAnimation mGLAnimation;

    private RectF mPreviewScreenRect;

    private RectF mCropScreenRect;

    private float mCropAspectRatio = 1;

    private float mPerspectiveProgress = 0;

    // Number of quarter turns applied to the image (0..3)
    private int mRotate = 0;

    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();

    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();

    private boolean mSmartApplied = false;

    private float degree = 0;

    private float mScale;

    private float mRotation;

    private float mTransX;

    private float mTransY;

    private float mPrevVerPerspective = 0f;

    private float mPrevHorPerspective = 0f;

    private int mHFlip, mVFlip;

    private boolean isFlipVer = false, isFlipHor = false;

    private int mMode;

    private boolean mIsOnPerspectiveMode;

    @Override
    public void onSubState(int state) {

        // mode 11: a rotate/flip animation is still running
        if (state >= 131073 && state <= 131075 && mMode == 11) {
            mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
            FloatBuffer vb = getVertexBuffer();
            mPreview.setVertexBuffer(vb);
        }

        switch (state) {
            case 131072:
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                break;
            case 131073: // rotate
                Utils.insertLog(mContext.getAppContext(), "E800", "Rotate");
                if (!mIsSeeking) {
                    // Each rotate counts down one quarter turn and wraps, so mRotate stays in
                    // 0..3: 0, 3, 2, 1, 0. Odd values select mRotatedRect.
                    mRotate = (--mRotate) == -1 ? 3 : mRotate;

                    // A quarter turn swaps the crop orientation, so the fixed ratios trade places:
                    // 4:3 with 3:4, and 16:9 with 9:16.
                    if (mStateManager.getState() == 131080) {
                        mStateManager.setState(131079);
                    } else if (mStateManager.getState() == 131079) {
                        mStateManager.setState(131080);
                    } else if (mStateManager.getState() == 131082) {
                        mStateManager.setState(131081);
                    } else if (mStateManager.getState() == 131081) {
                        mStateManager.setState(131082);
                    }

                    if (mStateManager.getState() == 131072
                            || mStateManager.getState() == 131077
                            || mStateManager.getState() == 131076) {
                        // These states keep a free or computed ratio and have no swapped twin
                        // state, so the ratio is inverted directly instead. For example, 4/3
                        // becomes 0.75.
                        mCropAspectRatio = 1 / mCropAspectRatio;
                    }

                    // Any running animation is cancelled before the next one is built from
                    // mCurrentRect and mCropScreenRect.
                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float noew_transx = 0, noew_transy = 0;
                    RectF nextRect = null;
                    // This is a reference comparison. mCurrentRect must always be one of the two
                    // rect objects, not a copy.
                    if (mCurrentRect == mNormalRect) {
                        nextRect = mRotatedRect;
                    } else {
                        nextRect = mNormalRect;
                    }

                    // After a quarter turn the current height is laid out along the next width.
                    // For example, going from 1000x600 to a rect 800 wide gives a scale of 800/600
                    // ≈ 1.33.
                    float scale = (nextRect.width() / mCurrentRect.height());
                    // The midpoint of the first and last vertex is turned 90 degrees around the
                    // current rect center. With center (500,300), the point (600,300) maps to
                    // (500,200).
                    float dx = ((mImageVertices[1] + mImageVertices[7]) / 2 - mCurrentRect.centerY() + mCurrentRect
                            .centerX());
                    float dy = (mCurrentRect.centerX() - (mImageVertices[0] + mImageVertices[6]) / 2 + mCurrentRect
                            .centerY());

                    // crop rect center turned by 90 degrees around the image center
                    float tran_cx = mCropScreenRect.centerY() - mCurrentRect.centerY() + mCurrentRect.centerX();
                    float tran_cy = mCurrentRect.centerX() - mCropScreenRect.centerX() + mCurrentRect.centerY();

                    // crop rect center after the rotation and scaling
                    tran_cx = mCurrentRect.centerX() - scale * (tran_cx - mCurrentRect.centerX());
                    tran_cy = mCurrentRect.centerY() - scale * (tran_cy - mCurrentRect.centerY());

                    // Width and height swap because of the quarter turn, then both are scaled.
                    float w = scale * mCropScreenRect.height();
                    float h = scale * mCropScreenRect.width();

                    RectF nextCropscreenRect = new RectF(tran_cx - w / 2, tran_cy - h / 2, tran_cx + w / 2, tran_cy
                            + h / 2);

                    // identical cropscreenrect with imagescreenrect
                    if (mScale == 1 && mRotation == 0 && mCropScreenRect.equals(mCurrentRect)) {
                        nextCropscreenRect.set(nextRect);
                    }

                    float dw = 0, dh = 0;

                    // Only one side per axis is corrected. A left edge at -20 gives dw = 20, which
                    // shifts the crop right onto the screen.
                    if (nextCropscreenRect.left < 0) {
                        dw = -nextCropscreenRect.left;
                    } else if (nextCropscreenRect.right > mContext.getScreenWidth()) {
                        dw = mContext.getScreenWidth() - nextCropscreenRect.right;
                    }

                    if (nextCropscreenRect.top < 0) {
                        dh = -nextCropscreenRect.top;
                    } else if (nextCropscreenRect.bottom > mContext.getScreenHeight()) {
                        dh = mContext.getScreenHeight() - nextCropscreenRect.bottom;
                    }

                    // The same on-screen shift becomes the animation's end translation, so the
                    // image moves with the crop.
                    noew_transx += dw;
                    noew_transy += dh;

                    nextCropscreenRect.offset(dw, dh);

                    float newScale = 1;
                    // The pinch translation is taken from the turned image center's offset,
                    // scaled, plus the shift that keeps the crop on screen.
                    float tmpTransX = -(dx - mCurrentRect.centerX()) * scale + dw;
                    float tmpTransY = -(dy - mCurrentRect.centerY()) * scale + dh;

                    mGLAnimation = new GLRotateAnimation(mContext.getContext(), newScale, scale, oldTransx, noew_transx,
                            oldTransy, noew_transy, 0, 0, 0, 0, 0, -90, mCurrentRect.centerX(),
                            mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    // These are captured as finals for the listener. The listener runs later, when
                    // mScale and mRotation may have changed.
                    final float updateScale = mScale;
                    final float updateRotation = mRotation;
                    final float updateTransX = tmpTransX;
                    final float updateTransY = tmpTransY;

                    final RectF endRect = nextRect;
                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(500);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    // The rotation is applied to the image state at once. The listener only
                    // commits the on-screen geometry.
                    rotateClockwise();
                    updateProgress(updateRotation);

                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {

                        // Both handlers may run for one animation. The flag lets only the first
                        // one commit the end state.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
                            setMode(11);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the end path holds the pinch helper lock while it replaces
                            // rotation, scale and translation.
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == 11) {
                                        setMode(-1);
                                    }
                                    mCurrentRect = endRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(endRect, false);
                                    mPreviewScreenRect.set(endRect);
                                    mPreview.updateRotation(mRotation);
                                    // Rotation and scale are kept as they were before the turn.
                                    // Only the translation changes.
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);

                                    mCropScreenRect.set(cropEndRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    cancelled = true;
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        // The cancel path skips the vertex buffer, image rect and fade-out. The
                        // next rotate or flip rebuilds the vertex buffer at the top of this
                        // method.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mCurrentRect = endRect;

                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);

                                mCropScreenRect.set(cropEndRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                cancelled = true;
                                checkDoDone();
                            }
                        }
                    });

                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                // While seeking, the rotate is ignored and the layout refresh and Done update at
                // the end are skipped. Flip and reset do the same.
                return;
            case 131074: // flip horizontal
                isFlipHor = !isFlipHor;
                Utils.insertLog(mContext.getAppContext(), "E800", "Flip Horizontal");
                if (!mIsSeeking) {
                    // Mirroring reverses the tilt direction, so the tilt indicator flips its sign.
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // With a quarter turn applied, a horizontal flip on screen lies along the
                    // image's vertical axis, so the other flag toggles. 1 - x toggles between 0
                    // and 1.
                    if (mRotate % 2 == 0) {
                        mHFlip = 1 - mHFlip;
                    } else {
                        mVFlip = 1 - mVFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float newTransx = 0, newTranxy = 0;

                    // The crop center is mirrored about the image center. An image center at 500
                    // and a crop center at 600 give 400.
                    float center_X = mCurrentRect.centerX() - (mCropScreenRect.centerX() - mCurrentRect.centerX());

                    RectF nextCropscreenRect = new RectF(center_X - mCropScreenRect.width() / 2, mCropScreenRect.top,
                            center_X + mCropScreenRect.width() / 2, mCropScreenRect.bottom);

                    mGLAnimation = new GLRotateAnimation(mContext.getAppContext(), 1, 1, oldTransx, newTransx,
                            oldTransy, newTranxy, 0, 0, 0, 180, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(),
                            mScale, mRotation, mTransX, mTransY);

                    // A horizontal mirror negates the X translation and the rotation. Y and scale
                    // stay the same.
                    final float updateTransX = -mTransX;
                    final float updateTransY = mTransY;
                    final float updateRotation = -mRotation;
                    final float updateScale = mScale;

                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(400);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    flipHorizontal();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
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

                                    mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(mCurrentRect, false);

                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(updateRotation);
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);

                                    mCropScreenRect.set(cropEndRect);

                                    cancelled = true;
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(updateRotation);
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);

                                mCropScreenRect.set(cropEndRect);

                                adjustCropRect(10);
                                updateCropWidget();
                                checkDoDone();
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;
            case 131075: // flip vertical
                isFlipVer = !isFlipVer;
                Utils.insertLog(mContext.getAppContext(), "E800", "Flip Vertical");
                if (!mIsSeeking) {
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // This mirrors the horizontal case: with an odd mRotate, a vertical screen
                    // flip toggles mHFlip.
                    if (mRotate % 2 == 0) {
                        mVFlip = 1 - mVFlip;
                    } else {
                        mHFlip = 1 - mHFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float newTransx = 0, newTranxy = 0;

                    // The crop center is mirrored vertically about the image center. Only an
                    // overflow past the top is pulled back, and that same dh is added to the end
                    // translation.
                    float center_Y = mCurrentRect.centerY() - (mCropScreenRect.centerY() - mCurrentRect.centerY());
                    RectF nextCropscreenRect = new RectF(mCropScreenRect.left, center_Y - mCropScreenRect.height() / 2,
                            mCropScreenRect.right, center_Y + mCropScreenRect.height() / 2);
                    float dh = 0;
                    if (nextCropscreenRect.top < 0) {
                        dh = -nextCropscreenRect.top;
                        nextCropscreenRect.offset(0, -nextCropscreenRect.top);
                    }

                    newTranxy += dh;

                    mGLAnimation = new GLRotateAnimation(mContext.getAppContext(), 1, 1, oldTransx, newTransx,
                            oldTransy, newTranxy, 0, 180, 0, 0, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(),
                            mScale, mRotation, mTransX, mTransY);

                    final float updateTransX = mTransX;
                    // Mirroring negates Y, and dh keeps the image aligned with the shifted crop.
                    final float updateTransY = -mTransY + dh;
                    final float updateRotation = -mRotation;
                    final float updateScale = mScale;

                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(400);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    flipVertical();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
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
                                    mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(mCurrentRect, false);

                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(updateRotation);
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);
                                    mCropScreenRect.set(cropEndRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    cancelled = true;
                                    mCropLayout.doAlphaHideAnim();
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(updateRotation);
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);
                                mCropScreenRect.set(cropEndRect);
                                adjustCropRect(10);
                                checkDoDone();
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;
            case 131076: // free crop
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop Free");
                mRoundSeekbarParent.setVisibility(View.GONE);
                break;

            case 131077: // crop with the original aspect ratio
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop Original");
                ImageData data = mLayerManager.getImageData();
                // The float casts avoid integer division. A 4000x3000 preview gives 1.333.
                mCropAspectRatio = ((float) (data.getPreviewWidth()) / (float) (data.getPreviewHeight()));
                changeCropRectAspect();
                break;
            case 131078:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 1:1");
                mCropAspectRatio = 1;
                changeCropRectAspect();
                break;
            case 131079:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 4:3");
                mCropAspectRatio = 4 / 3f;
                changeCropRectAspect();
                break;
            case 131080:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 3:4");
                mCropAspectRatio = 3 / 4f;
                changeCropRectAspect();
                break;
            case 131081:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 16:9");
                // When Utils.isScreenRatio1610 reports true, the 16:9 choice uses 16:10 instead.
                if (!Utils.isScreenRatio1610(mContext.getAppContext())) {
                    mCropAspectRatio = 16 / 9f;
                } else {
                    mCropAspectRatio = 16 / 10f;
                }

                changeCropRectAspect();
                break;
            case 131082:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 9:16");
                if (!Utils.isScreenRatio1610(mContext.getAppContext())) {
                    mCropAspectRatio = 9 / 16f;
                } else {
                    mCropAspectRatio = 10 / 16f;
                }
                changeCropRectAspect();
                break;
            case 131083: { // toggle crop mode
                // Crop mode cannot be toggled while a rotate or flip animates.
                if (mMode == 11) {
                    return;
                }
                // 131076..131082 are the crop states logged above, from free through 9:16. From
                // any of them the toggle returns to 131072.
                if (mCurrState >= 131076 && mCurrState <= 131082) {
                    mStateManager.setState(131072);
                } else {
                    mStateManager.setState(131076);
                }
                break;
            }

            case 131084:
                mStateManager.setState(131079);
                break;

            case 131085:
                mStateManager.setState(131081);
                break;

            case 131086: // lasso
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_LASSO, "Lasso");
                setLassoModeVisibility(false);
                Utils.insertLog(mContext.getAppContext(), "E801", "Laso");
                // New mode. Previous selection should be canceled.
                mSmartApplied = false;
                mSmartWidget.setRect(mCurrentRect);
                mPinchHelper.stopMoving();
                // This is on-screen width per preview pixel. A 1080-wide rect over a 2160-wide
                // preview gives 0.5.
                mSmartWidget.setPreviewScale(mCurrentRect.width() / mLayerManager.getImageData().getPreviewWidth());
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                mSmartWidget.clearEngineLines();
                // The matrices are computed before the smart task starts.
                calculateMatrices();
                new InitSmartTask().execute();
                Toast.makeText(mContext.getAppContext(),
                        R.string.draw_around_the_area_you_want_to_crop, Toast.LENGTH_SHORT).show();
                break;

            case 131088:
                onSmartAuto();
                break;

            case 131091: // reset
                // Saved per-direction perspective values are dropped, so a later switch between
                // 131093 and 131094 restores zero.
                mPrevHorPerspective = 0;
                mPrevVerPerspective = 0;
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RESET, "Reset");
                Utils.insertLog(mContext.getAppContext(), "E800", "Reset");
                if (mMode != 11) {
                    onResetClick();
                    setResetVisibility();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;

            case 131092: // perspective
                mRoundedSeekbar.setDegreeTilted(0);
                mAutoStraightenBtn.setVisibility(View.INVISIBLE);
                mIsOnPerspectiveMode = true;
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_PERSPECTIVE, "Perspective");
                mSmartWidget.setRect(mCurrentRect);
                showCropLayout(false);
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                // The seekbar starts from the preview's current perspective, and the state follows
                // the preview's perspective type.
                mPerspectiveProgress = mPreview.getPerspective();
                if (mPreview.getPerspectiveType() == 131094) {
                    mStateManager.setState(131094);
                } else {
                    mStateManager.setState(131093);
                }
                Utils.insertScreenViewSALog(Constants.SCREEN_PERSPECTIVE);
                // Entering perspective starts both saved directions at zero.
                mPrevHorPerspective = 0;
                mPrevVerPerspective = 0;
                break;

            case 131093:
            case 131094: {
                // Switching between 131093 and 131094 stores the value of the one being left and
                // restores the other one. Leaving 131094 saves into mPrevHorPerspective and loads
                // mPrevVerPerspective; leaving 131093 does the reverse. Coming from 131092, the
                // seekbar just shows the current value.
                if (mStateManager.getPrevState() == 131092) {
                    mRoundedSeekbar.setProgress(mPreview.getPerspective());
                } else if (mStateManager.getPrevState() == 131094) {
                    mPrevHorPerspective = mPreview.getPerspective();
                    mRoundedSeekbar.setProgress(mPrevVerPerspective);
                    mPreview.updatePerspective(mPrevVerPerspective);
                } else {
                    mPrevVerPerspective = mPreview.getPerspective();
                    mRoundedSeekbar.setProgress(mPrevHorPerspective);
                    mPreview.updatePerspective(mPrevHorPerspective);
                }
                break;
            }
            default:
                break;
        }

        updateSmartLayout();
        updatePerspectiveLayout();
        // Done is disabled only in the lasso state 131086.
        mActionBarManager.enableDone(state != 131086);
    }

}
