package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLScaleAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentCrop;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
  /** Magnetic range offset out of crop area dimension */
  private static int MAGNETIC_OFFSET = 50;

  /** "COMPONENT" ---------------------------------------------------------> */
  /** Preview layer */
  private GLAdjustmentPreview mPreview;
  /** Preview layer for original preview */
  private GLPreviewView mOriginalPreview;
  /** Crop ui layer */
  private GLAdjustmentCrop mCropLayout;
  /** Rounded seekbar for auto straighten */
  private RoundedSeekbar mRoundedSeekbar;

  /** "LAYOUT" ------------------------------------------------------------> */
  private final View mAdjustmentLayout;
  private final View mAdjustmentLayoutLand;
  private View mAutoStraightenBtn;

  /** "FLAG" --------------------------------------------------------------> */
  /** Whether adjustment is already initialized or not. */
  private boolean mInitialized = false;
  /** Whether the exiting animation is running or not */
  private boolean mIsExiting = false;
  /** Whether crop layout is on screen or not */
  private boolean isCropLayoutVisible = false;
  /** Animation state of adjustment (-1 idle, 11 animating, 12 disappeared). */
  private int mMode;
  /** Degree of seekbar progress */
  private float degree = 0;
  /** Fixed labelIndex on ADJUSTMENT */
  private int mLabelIndex = -1;
  /** Flag for specific crop ratio */
  private boolean mIsSpecificRatio = false;

  /** "HELPER" ------------------------------------------------------------> */
  /** Preview rect used for the enter and exit animations */
  private RectF mNormalRect;
  /** Current smart widget */
  private GLSmartWidget mSmartWidget;
  /** Current crop rect in screen coordinates */
  private RectF mCropScreenRect;
  /** Range of crop rect where its touch effect applied */
  private RectF mCropTouchRect;
  /** Range of crop rect where its magnetic effect applied */
  private RectF mCropMagneticRect;

  public void showCropLayout(boolean show) {
    // Both orientation layouts are updated together so either one is consistent after rotation.
    mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).setVisibility(
        (show) ? View.VISIBLE : View.GONE);
    mAdjustmentLayoutLand.findViewById(R.id.adjustment_crop_layout).setVisibility(
        (show) ? View.VISIBLE : View.GONE);
    isCropLayoutVisible = show;
    if(show) {
      mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(true);
      mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(true);
      // Focus is requested only in whichever layout is currently shown.
      if (mAdjustmentLayout.getVisibility() == View.VISIBLE) {
        mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_free).requestFocus();
      }
      if (mAdjustmentLayoutLand.getVisibility() == View.VISIBLE) {
        mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_free).requestFocus();
      }
    } else {
      mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(false);
      mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(false);
    }
  }

  /**
   * Set crop layout was visible
   * @param isCropVisible set crop vairable
   */
  public void setCropLayoutVisible(boolean isCropVisible) {
    // Updates only the flag; the views are not shown or hidden.
    isCropLayoutVisible = isCropVisible;
  }

  /**
   * Check crop layout is visible or not
   * @return visible or not
   */
  public boolean isCropLayoutVisible() {
    return isCropLayoutVisible;
  }

  /**
   * mCropScreenRect must be set before this is called. The crop UI and the preview both receive
   * the same edges.
   */
  private void updateCropWidget() {
    // Get touch area and magnetic area
    mCropTouchRect = new RectF(mCropScreenRect.left - 50f, mCropScreenRect.top - 50f, mCropScreenRect.right + 50f, mCropScreenRect.bottom + 50f);
    // The magnetic area grows by only half of MAGNETIC_OFFSET per side, so with 50 it is 25.
    // Example: left 100 gives magnetic left 75.
    mCropMagneticRect = new RectF(mCropScreenRect.left - MAGNETIC_OFFSET / 2f, mCropScreenRect.top - MAGNETIC_OFFSET / 2f, mCropScreenRect.right + MAGNETIC_OFFSET / 2f, mCropScreenRect.bottom + MAGNETIC_OFFSET / 2f);

    mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);

    mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);
  }

  @Override
  public void onKeyEvent(KeyEvent keyEvent) {
  }

  @Override
  public void onSurfaceChanged(boolean hasChanged) {
    onSurfaceChanged();
    // 131072: adjustment state
    if (hasChanged && (mStateManager.getState() & ~0xff) == 131072) {
      ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onOrientationChange();
        }
      });
    }
  }

  @Override
  public void onSurfaceChanged() {
    if (mPreview != null) {
      mPreview.onSurfaceChanged();
    }
    if (mSmartWidget != null) {
      mSmartWidget.onSurfaceChanged();
    }
  }

  private void startInitialAnimation() {
    float centerX = mNormalRect.centerX();
    float centerY = mNormalRect.centerY();

    // Center of previous preview
    float prevCenterX = mOriginalPreview.getPreviewRect().centerX();
    float prevCenterY = mOriginalPreview.getPreviewRect().centerY();

    // The starting scale is a height ratio. The exit animation uses a width ratio instead.
    float scaleFrom = mOriginalPreview.getPreviewRect().height() / mNormalRect.height();
    float pivotX;
    float pivotY;
    // An equal scale would divide by zero below; with no scaling the pivot has no effect, so any
    // point works.
    if (scaleFrom == 1.0f) {
      pivotX = prevCenterX;
      pivotY = prevCenterY;
    }
    else {
      // Pivot chosen so that scaling by scaleFrom maps this preview's center onto the previous
      // one: p + s(c - p) = prev gives p = (prev - s*c) / (1 - s). Example: centerX 540,
      // prevCenterX 500, s 0.5 gives pivot 460, and 460 + 0.5 * 80 = 500.
      pivotX = (prevCenterX - centerX * scaleFrom) / (1 - scaleFrom);
      pivotY = (prevCenterY - centerY * scaleFrom) / (1 - scaleFrom);
    }

    GLScaleAnimation animation = new GLScaleAnimation(mContext.getAppContext(), scaleFrom, 1.0f, scaleFrom, 1.0f, pivotX, pivotY);
    animation.setOrtho(true);
    animation.setDuration(200);
    animation.setInterpolator(new SineInOut33());
    mPreview.setAnimation(animation);
    animation.setAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Set at animation start so the preview counts as initialized while it is scaling.
        mInitialized = true;
        mContext.requestRender();
      }
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
      @Override
      public void onAnimationEnd(Animator animation) {
        // Returns to idle only if still animating, so a mode set in the meantime, such as 12, is
        // kept.
        if (mMode == 11) {
          setMode(-1);
        }
        mLayerManager.sendResponseToExecutor(131072, BixbyApi.ResponseResults.STATE_SUCCESS);
      }
      @Override
      public void onAnimationCancel(Animator animation) {
      }
    });
    mPreview.startAnimation();
    // Mode 11 marks the enter animation as running until onAnimationEnd resets it.
    setMode(11);
  }

  private void startAutoTransform(float deg) {
    mAutoStraightenBtn.setVisibility(View.INVISIBLE);
    // The seekbar animates only when the target degree is nonzero and within 25 either way.
    // Otherwise the button is still hidden, but no response is sent.
    if (Math.abs(degree) <= 25 && degree != 0) {
      // Animates from the passed start value to the current field degree, not the other way round.
      ObjectAnimator animator = ObjectAnimator.ofFloat(mRoundedSeekbar, "progress", deg, degree);
      animator.setDuration(200L);
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          mLayerManager.sendResponseToExecutor(131072, BixbyApi.ResponseResults.STATE_SUCCESS);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
      animator.start();
    }
  }

  private void startCancelAnimation(final boolean showNoContentMsg, final boolean pressedApplyButton) {
    float prevCenterX = mNormalRect.centerX();
    float prevCenterY = mNormalRect.centerY();
    float centerX = mContext.getScreenWidth() / 2f;
    float centerY = mContext.getScreenHeight() / 2f;
    float scaleTo = mNormalRect.width() / mOriginalPreview.getPreviewRect().width();
    float pivotX;
    float pivotY;
    // An equal ratio would divide by zero below, so the pivot falls back to the preview center.
    if (scaleTo == 1.0f) {
      pivotX = prevCenterX;
      pivotY = prevCenterY;
    }
    else {
      pivotX = (prevCenterX - centerX * scaleTo) / (1 - scaleTo);
      pivotY = (prevCenterY - centerY * scaleTo) / (1 - scaleTo);
    }
    // Set before the exit animation starts and never reset here.
    mIsExiting = true;
    GLScaleAnimation animation = new GLScaleAnimation(mContext.getAppContext(), 1.0f, 1 / scaleTo, 1.0f, 1 / scaleTo, pivotX, pivotY);
    animation.setOrtho(true);
    animation.setDuration(200);
    animation.setInterpolator(new SineInOut60());
    mPreview.setAnimation(animation);
    animation.setAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        mContext.requestRender();
      }
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
      @Override
      public void onAnimationEnd(Animator animation) {
        // Mode 12 and the move to state 256 happen only after the exit animation has finished.
        setMode(12);
        if (showNoContentMsg && pressedApplyButton) {
          Toast.makeText(mContext.getAppContext(), R.string.no_content_to_save, Toast.LENGTH_LONG).show();
        }
        mStateManager.setState(256);
        // The flag is cleared before responding, so the executor cancel is answered once.
        if (Utils.isDoingCancelFromExecutor) {
          Utils.isDoingCancelFromExecutor = false;
          mLayerManager.sendResponseForNewInstance();
        } else {
          mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
        }
      }
      @Override
      public void onAnimationCancel(Animator animation) {
        // A cancelled exit still moves to state 256, but it neither sets mode 12 nor sends the
        // normal response.
        mStateManager.setState(256);
        if (Utils.isDoingCancelFromExecutor) {
          Utils.isDoingCancelFromExecutor = false;
          mLayerManager.sendResponseForNewInstance();
        }
      }
    });
    mPreview.startAnimation();
    setMode(11);
  }
}
