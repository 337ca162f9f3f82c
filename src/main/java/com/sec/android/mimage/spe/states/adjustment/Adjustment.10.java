package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import com.sec.android.mimage.spe.util.Utils;

/**
 * Adjustment editing state. It owns the crop rectangle in screen pixels (mCropScreenRect) and the
 * image transform (scale, translation, rotation), and receives preview, gesture and seekbar
 * callbacks.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
	private float mRotation = 0;
	private float mTransX = 0;
	private float mTransY = 0;
	private float mScale = 1;

	private boolean mIsInAdjustment;

	private float mCropAspectRatio = 1;
	private static int MAGNETIC_OFFSET = 50;
	private boolean mInitialized = false;

	private RectF mCropTouchRect;
	private RectF mCropMagneticRect;
	private RectF mCropScreenRect;
	private RectF mCurrentRect;

	private int mRotate = 0;

	private float degree = 0;

	private int mLabelIndex = -1;
	private boolean mIsSpecificRatio = false;

	private View mAutoButton;
	private GLAdjustmentCrop mCropLayout;
	private GLAdjustmentPreview mPreview;
	private RoundedSeekbar mRoundedSeekbar;
	private GLSmartWidget mSmartWidget;
	private Rect mViewRect;
	private GLContext mContext;

	/**
	 * Rebuilds the hit areas around the crop rect and pushes the rect to the crop layout and
	 * preview. The touch rect grows 50 px per side and the magnetic rect grows MAGNETIC_OFFSET / 2
	 * = 25 px per side, so crop 100..300 gives touch 50..350 and magnetic 75..325.
	 */
	private void updateCropWidget() {
		//update touch rects
		mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);

		//update magnetic crop rect
		mCropMagneticRect = new RectF(mCropScreenRect.left - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.top - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.right + (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.bottom + (float) MAGNETIC_OFFSET / 2);

		mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);
		mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);

		updateInDepthRects();
	}

	/**
	 * Same as updateCropWidget but skips updateInDepthRects.
	 */
	public void updateCropWidgetWithoutDepth() {
		//update touch rects
		mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);

		//update magnetic crop rect
		mCropMagneticRect = new RectF(mCropScreenRect.left - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.top - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.right + (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.bottom + (float) MAGNETIC_OFFSET / 2);

		mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);
		mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);
	}

	/**
	 * onOrientationChanged is posted through runOnUiThread, so it runs on the UI thread whichever
	 * thread delivers this callback.
	 */
	@Override
	public void onSurfaceChanged() {
		if (mPreview != null)
			mPreview.onSurfaceChanged();

		if (mSmartWidget != null)
			mSmartWidget.onSurfaceChanged();

		((Activity)mContext.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Adjustment.this.onOrientationChanged();
			}
		});
	}

	@Override
	public void onSurfaceCreated() {
	}

	private void startInitialAnimation() {
		ImageData data = mImageData;
		ClipInfo clipInfo = mImageData.getClipInfo();
		final RectF mViewRect;

		//get the picture rect as it is in the screen, without offsets
		int texWidth = Math.round(clipInfo.getWidth() * (mRotate % 2 == 0 ? data.getPreviewWidth() : data.getPreviewHeight()));
		int texHeight = Math.round(clipInfo.getHeight() * (mRotate % 2 == 0 ? data.getPreviewHeight() : data.getPreviewWidth()));
		// An empty clip returns with no animation, so mInitialized stays false.
		if (texWidth <= 0 || texHeight <= 0) {
			return;
		}

		DisplayMetrics realMetrics = new DisplayMetrics();
		Display display = ((WindowManager)mContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getRealMetrics(realMetrics);

		int mActualHeight, mActualWidth;

		// In multi-window mode or with a mobile keyboard, the GL surface size is used instead of
		// the full physical display size.
		if(((Activity)mContext.getContext()).isInMultiWindowMode() || Utils.isMobileKeyboardAvailable(mContext.getContext())) {
			mActualHeight = mGLContext.getSurfaceHeight();
			mActualWidth  = mGLContext.getSurfaceWidth();
		} else {
			mActualHeight = realMetrics.heightPixels;
			mActualWidth  = realMetrics.widthPixels;
		}

		mViewRect = new RectF(0f, 0f, mActualWidth, mActualHeight);

		RectF final_rect;
		//determine width/height
		float scale = 0;
		// Fits the crop rect into the view. A crop wider than the view fills the width, otherwise
		// the height. For a 400x200 crop in a 1080x1920 view, scale = 2.7 and final_rect is
		// 1080x540, centered.
		if (mCropScreenRect.width() / mCropScreenRect.height() > mViewRect.width() / mViewRect.height()) {
			scale = mViewRect.width() / mCropScreenRect.width();
			float final_width = mViewRect.width();
			float final_height = mViewRect.width() * mCropScreenRect.height() / mCropScreenRect.width();
			final_rect = new RectF(mViewRect.centerX() - final_width / 2, mViewRect.centerY() - final_height / 2, mViewRect.centerX() + final_width / 2, mViewRect.centerY() + final_height / 2);
		} else {
			scale = mViewRect.height() / mCropScreenRect.height();
			float final_height = mViewRect.height();
			float final_width = mViewRect.height() * mCropScreenRect.width() / mCropScreenRect.height();
			final_rect = new RectF(mViewRect.centerX() - final_width / 2, mViewRect.centerY() - final_height / 2, mViewRect.centerX() + final_width / 2, mViewRect.centerY() + final_height / 2);
		}

		// Shifts final_rect into surface coordinates when the surface is smaller than the display.
		// Reverse landscape takes the whole width difference on x.
		if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_90) {
			final_rect.offset((mGLContext.getSurfaceWidth() - mActualWidth) / 2.0f, (mGLContext.getSurfaceHeight() - mActualHeight) / 2.0f);
			final_rect.offset(0, 0);
		} else if (display.getRotation() == Surface.ROTATION_270) { //in reverse landscape
			final_rect.offset(mGLContext.getSurfaceWidth() - mActualWidth, 0);
		}

		int finalCenterX;
		int finalCenterY;

		Rect rectGallery = Utils.getRectGalleryDummyImage(mContext.getContext());
		// In multi-window mode the surface center is the target, otherwise the gallery image's
		// center.
		if(((Activity)mContext.getContext()).isInMultiWindowMode()){
			finalCenterX = mGLContext.getSurfaceWidth() / 2;
			finalCenterY = mGLContext.getSurfaceHeight() / 2;
		} else {
			finalCenterX = rectGallery.centerX();
			finalCenterY = rectGallery.centerY();
		}

		Log.i("SPE_Adjustment", "initial Anim :: mCropScreenRect, finalRect :: " + mCropScreenRect + "," + final_rect);
		GLAdjustmentAnimation anim;
		
		// Outside the gallery, one endpoint scales by scale and moves the crop center onto the
		// final center. From the gallery, every start and end pair is equal, so the transform does
		// not change.
		if(!Utils.isOpenedFromGallery){
			anim = new GLAdjustmentAnimation(mContext.getContext(),
				mScale * scale,
				mScale,
				(mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * scale - mCurrentRect.centerX() + finalCenterX,
				mTransX,
				(mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * scale - mCurrentRect.centerY() + finalCenterY,
				mTransY,
				mRotation, mRotation,
				mCurrentRect.centerX(), mCurrentRect.centerY(),
				mCropScreenRect, final_rect, 0.7f, true);
		} else {
			anim = new GLAdjustmentAnimation(mContext.getContext(),
					mScale,
					mScale,
					mTransX,
					mTransX,
					mTransY,
					mTransY,
					mRotation, mRotation,
					mCurrentRect.centerX(), mCurrentRect.centerY(),
					mCropScreenRect, mCropScreenRect, 0.7f, true);
		}
		anim.setDuration(300);
		anim.setInterpolator(new SineInOut60());
		mPreview.setAnimation(anim);
		anim.setAnimatorListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				Log.i("SPE_Adjustment", "onAnimationStart...");
				mInitialized = true;
				mIsInAdjustment = true;
				if (mContext != null)
					mContext.requestRender();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);

				setMode(-1);
				if (mContext != null) {
					mContext.requestRender();
					Intent mIntent = ((Activity)mContext.getContext()).getIntent();
					// The contacts_service extra forces a square (1:1) crop once the animation
					// ends.
					if (mIntent != null && mIntent.getBooleanExtra("contacts_service", false)) {
						mCurrState = 131078;
						mCropAspectRatio = 1f;
						changeCropRectAspect();
					}

					// The auto button appears only for a nonzero tilt of at most 6 degrees either
					// way, and only when nothing but transforms has changed or isIPE holds.
					// Otherwise the seekbar tilt is reset to 0.
					if (Math.abs(degree) <= 6 && degree != 0 && (mStateManager.hasNoChangesExceptTransfroms() || mStateManager.isIPE())) {
						mAutoButton.setVisibility(View.VISIBLE);
						mRoundedSeekbar.setDegreeTilted(degree);
					} else {
						mAutoButton.setVisibility(View.INVISIBLE);
						mRoundedSeekbar.setDegreeTilted(0);
					}
					mRoundedSeekbar.updateThumb();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		Log.i("SPE_Adjustment", "starting animation...");
		// While the dummy view is not GONE, the animation is attached to the preview but not
		// started here; runFirstAnimation starts it.
		if( (((Activity)mContext.getContext()).findViewById(R.id.dummyView)).getVisibility() == View.GONE )
			runFirstAnimation();

	}

	// run animation
	public void runFirstAnimation() {
		// Does nothing while there is no preview.
		if (mPreview != null) {
			mPreview.startAnimation();
			setMode(11);
		}
	}

}
