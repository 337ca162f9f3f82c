package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import com.sec.android.mimage.spe.util.GLCropAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.util.ArrayList;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

	private static int MAGNETIC_OFFSET = 50;
	private GLPreview mOriginalPreview;
	private GLAdjustmentPreview mPreview;
	private GLAdjustmentCrop mCropLayout;
	private GLSmartWidget mSmartWidget;
	private boolean mCropMoving = false;
	private float degree =0.0f;
	private int mRotate = 0;
	private int mVFlip;
	private int mHFlip;
	private View mAutoButton;
	private float mRotation = 0;
	private float mTransX = 0;
	private float mTransY = 0;
	private float mScale = 1;
	private float[] mImageVertices = new float[8];
	private RectF mPreviewScreenRect;
	private RectF mCropTouchRect;
	private RectF mCropMagneticRect;
	private RectF mCropFullRect;
	private RectF mCropScreenRect;
	private RectF mCurrentRect;
	private RectF mNormalRect;
	private RectF mRotatedRect;
	private boolean mInitialized = false;
	private boolean mIsExiting = false;
	private boolean mLassoDraw = false;
	private ArrayList<Integer> mTouchPoints = new ArrayList<>();
	private ArrayList<Integer> mTouchPointsOri = new ArrayList<>();
	private ArrayList<Path> mSmartContour;
	private SmartCropper mSmartCropper;

	private SemSegmentation segEng;
	private AdjustmentPinchHelper mPinchHelper;
	private Rect mViewRect;
	private Matrix mScreenToPrevMatrix = new Matrix();
	private GLContext mContext;
	private View mSmartLayoutPort;
	private View mDegreelayout;
	private	View mDegreelayoutLand ;
	private boolean mIsAutoFitAnimationRunning;
	private boolean mIsCropAnimating = false;
	private ValueAnimator mValueAnimator;

   	public boolean isExiting() {
		return mIsExiting;
	}

	private boolean isMoveandZoomLasso = false;
	private boolean isCropLayoutVisible = false;
	private boolean isFrist = true;
	private int mMode;

    private View mRoundSeekbarParent;
    private View mPerspectiveLayout;
    private GLCropAnimation mGLAutoFitAnimation;
    private RoundedSeekbar mRoundedSeekbar;
    private boolean mIsInAdjustment;
    private boolean mIsInFlip = false;

    private boolean isUpdatePinchMatrix = true;

	@Override
	public boolean hasDataUpdated() {
		boolean ret = false;
		// States 131086 to 131091 count as changed only when the contour list is non-empty and
		// isCheckInvalidSmartContour() agrees. States from 131092 up count as changed when either
		// perspective angle is nonzero. All lower states report false.
		if (mCurrState >= 131086 && mCurrState < 131092) {
			ret = mSmartContour == null || mSmartContour.size() == 0 ? false:isCheckInvalidSmartContour();
		} else if (mCurrState >= 131092) {
			float perHozAngle = mPreview.getHozPerspective();
			float perVerAngle = mPreview.getVerPerspective();
			ret = (perHozAngle != 0f || perVerAngle != 0f) ? true : false;
		}
		return ret;

	}

	@Override
	public void reset() {
		if (mPreview != null) {
			onResetClick();
		}

	}

	/**
	 * Centres the crop on mCurrentRect, sized by the clip fractions. For example, a clip width of
	 * 0.5 on an 800 px rect at mScale 1 gives a 400 px wide crop.
	 */
	private void applyInitialCropRect() {
		ImageData mImageData = mAppManager.getImageData();
		int width = mImageData.getPreviewWidth();
		int height = mImageData.getPreviewHeight();

		if(mSmartCropper != null){
			if(mImageData != null && mImageData.getPreviewBuffer() != null)
				mSmartCropper.setImage(mImageData.getPreviewBuffer(), width, height, 4096);
		}

		ClipInfo clipInfo = mAppManager.getImageData().getClipInfo();
        mCropScreenRect.set(mCurrentRect.centerX() - clipInfo.getWidth() * mCurrentRect.width() * mScale / 2, mCurrentRect.centerY() - clipInfo.getHeight() * mCurrentRect.height() * mScale / 2, mCurrentRect.centerX() + clipInfo.getWidth() * mCurrentRect.width() * mScale / 2, mCurrentRect.centerY() + clipInfo.getHeight() * mCurrentRect.height() * mScale / 2);

		updateCropWidget();

	}

	private void startAutoTransform(float initialAngle, float finalAngle) {
		// Only tilts that are nonzero and at most 6 degrees in magnitude are animated. Otherwise
		// no animation runs and no Bixby response is sent.
		if(Math.abs(degree) > 6f|| degree == 0f)
			return;

		// The button stays disabled until onAnimationEnd, which Animator also calls after a
		// cancel.
		mAutoButton.setEnabled(false);
		// ObjectAnimator drives the seekbar through its "progress" property setter.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mRoundedSeekbar,"progress", initialAngle, finalAngle);
		anim.setDuration(200);
		anim.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
				mAutoButton.setEnabled(true);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}});
		anim.start();
	}

    /**
     * Fits the preview into the surface minus the paddings. For example, a 1080x1920 surface with
     * top 200 and bottom 400 leaves 1080x1320. A 2000x1500 preview gives factors 1.85 and 1.14,
     * the larger wins, and the fitted rect is 1080x810 centred at (540, 860).
     */
    private void initSizes() {
        if(mPreview != null) {
            mViewRect = new Rect(0, 0, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
            mPreview.setViewRect(mViewRect);
            int[] paddings = Utils.getPreviewSizeForAdjustment(mContext.getContext());
            float left = paddings[0];
            float top = paddings[1];
            float right = paddings[2];
            float bottom = paddings[3];
            float surfaceHeight = mContext.getSurfaceHeight() - (bottom + top);
            float surfaceWidth = mContext.getSurfaceWidth() - (left + right);
            float width = this.mAppManager.getImageData().getPreviewWidth();
            float height = this.mAppManager.getImageData().getPreviewHeight();
            float widthFactor = width / surfaceWidth;
            float heightFactor = height / surfaceHeight;
            float elementFactor = Math.max(widthFactor, heightFactor);
            float elementWidth = width / elementFactor;
            float elementHeight = height / elementFactor;
            float centerX = left + (surfaceWidth / 2.0f);
            float centerY = top + (surfaceHeight / 2.0f);
            this.mCropFullRect = new RectF(centerX - (surfaceWidth / 2.0f), centerY - (surfaceHeight / 2.0f), centerX + (surfaceWidth / 2.0f), centerY + (surfaceHeight / 2.0f));
            this.mNormalRect = new RectF(centerX - (elementWidth / 2.0f), centerY - (elementHeight / 2.0f), centerX + (elementWidth / 2.0f), centerY + (elementHeight / 2.0f));
            // Width and height are swapped to fit the image after a quarter turn.
            width = (float) this.mImageData.getPreviewHeight();
            height = (float) this.mImageData.getPreviewWidth();
            widthFactor = width / surfaceWidth;
            heightFactor = height / surfaceHeight;
            elementFactor = Math.max(widthFactor, heightFactor);
            elementWidth = width / elementFactor;
            elementHeight = height / elementFactor;
            this.mRotatedRect = new RectF(centerX - (elementWidth / 2.0f), centerY - (elementHeight / 2.0f), centerX + (elementWidth / 2.0f), centerY + (elementHeight / 2.0f));
            // An odd mRotate swaps width and height, so the rotated fit is used.
            this.mCurrentRect = this.mRotate % 2 == 0 ? this.mNormalRect : this.mRotatedRect;
            this.mCropScreenRect = new RectF(this.mNormalRect);
            // The touch rect reaches 50 px beyond each crop edge. The magnetic rect reaches
            // MAGNETIC_OFFSET / 2, which is 25 px.
            this.mCropTouchRect = new RectF(this.mCropScreenRect.left - 50.0f, this.mCropScreenRect.top - 50.0f, this.mCropScreenRect.right + 50.0f, this.mCropScreenRect.bottom + 50.0f);
            this.mCropMagneticRect = new RectF((this.mCropScreenRect.left - (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.top - (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.right + (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.bottom + (MAGNETIC_OFFSET / 2.0f)));
            this.mPreviewScreenRect = new RectF(this.mNormalRect);
            this.mPinchHelper.setCropScreenRect(this.mCropScreenRect);
            this.mPreview.setImageRect(this.mRotate % 2 == 0 ? this.mNormalRect : this.mRotatedRect, true);
            this.mPreview.reset();
        }
    }

	public boolean showAdjustment() {
		return mIsInAdjustment;
	}

	public boolean isInFlip(){
		return mIsInFlip;
	}

    public void onLanguageChanged() {
        // Layout direction 1 is right-to-left and 0 is left-to-right.
        if (Utils.isSupportRoundedSeekbarDegreeRTL()) {
            if (mDegreelayout != null) {
                mDegreelayout.setLayoutDirection(1);
            }
            if (mDegreelayoutLand != null) {
                mDegreelayoutLand.setLayoutDirection(1);
            }
        } else {
            if (mDegreelayout != null) {
                mDegreelayout.setLayoutDirection(0);
            }
            if (mDegreelayoutLand != null) {
                mDegreelayoutLand.setLayoutDirection(0);
            }
        }
        if (mRoundedSeekbar != null) {
            // Zero is shown as "0". Other values are shown with one decimal in the default locale.
            float progress = mRoundedSeekbar.getProgress();
            ((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setText(progress != 0.0f ? String.format("%.1f", new Object[]{Float.valueOf(progress)}) : String.format("%d", new Object[]{Integer.valueOf(0)}));
            ((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setText(progress != 0.0f ? String.format("%.1f", new Object[]{Float.valueOf(progress)}) : String.format("%d", new Object[]{Integer.valueOf(0)}));
        }
        if (mSmartLayoutPort != null) {
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).findViewById(R.id.smart_btn_textview)).setText(R.string.snap_to_shape);
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).findViewById(R.id.smart_btn_textview)).setText(R.string.select_manually);
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).findViewById(R.id.smart_btn_textview)).setText(R.string.deselect);
        }
        if (mPerspectiveLayout != null) {
            ((TextView) mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).findViewById(R.id.smart_btn_textview)).setText(R.string.horizontal);
            ((TextView) mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).findViewById(R.id.smart_btn_textview)).setText(R.string.vertical);
        }
    }

	@Override
	public void draw() {
		if (mInitialized) {
			// The crop animation takes precedence over auto-fit. A frame where every edge is zero
			// or less is skipped.
			if (mIsCropAnimating && mValueAnimator != null) {
				float left   = (Float) mValueAnimator.getAnimatedValue("left");
				float top    = (Float) mValueAnimator.getAnimatedValue("top");
				float right  = (Float) mValueAnimator.getAnimatedValue("right");
				float bottom = (Float) mValueAnimator.getAnimatedValue("bottom");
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
				// Preview drawing shares the mPinchHelper lock with pinch handling.
				synchronized (mPinchHelper) {
					// Mode 12 is set when the exit animation ends or is cancelled. From then on
					// the original preview is drawn.
					if (mMode != 12) {
						mPreview.draw();
					} else {
						mOriginalPreview.draw();
					}
				}

				// Stickers are not drawn in states 131086 to 131094, or while isUpdatePinchMatrix
				// is false.
				if ((mCurrState < 131086 || mCurrState > 131094) && isUpdatePinchMatrix) {
					mStateManager.getStickers().draw();
				}

				if (mCropLayout != null && mMode != 12 && mCurrState < 131086) {
					mCropLayout.draw();
				} else if (mCurrState == 131086) {
					mSmartWidget.drawLines();
				} else if (mCurrState < 131092) {// smart crop
					mSmartWidget.drawMask();
					mSmartWidget.drawLines();

				} else if (mCropLayout != null && mCurrState >= 131092 && mMode != 11) {
					mCropLayout.drawPerspectiveLines();
				}

			}
		}else{
			// Until initialization only the original preview is drawn.
			mOriginalPreview.draw();
		}
	}

    public boolean isAnimating() {
        return this.mMode == 11;
    }

    @Override
    public void onExit() {
        onExit(false);
    }

    /**
     * Converts the on-screen crop rect into ClipInfo fractions of the rotated image quad.
     * mImageVertices holds x,y pairs: corners 0 to 1 run along the width and corners 0 to 2 along
     * the height.
     */
    public void onExit(boolean fromActionMenu) {
        ImageData imageData = this.mImageData;
        float distanceX = Utils.getPerpendicularFromLine(this.mImageVertices[0], this.mImageVertices[1], this.mImageVertices[4], this.mImageVertices[5], this.mCropScreenRect.centerX(), this.mCropScreenRect.centerY());
        float distanceY = Utils.getPerpendicularFromLine(this.mImageVertices[0], this.mImageVertices[1], this.mImageVertices[2], this.mImageVertices[3], this.mCropScreenRect.centerX(), this.mCropScreenRect.centerY());
        float imageWidth = (float) Math.sqrt((this.mImageVertices[2] - this.mImageVertices[0]) * (this.mImageVertices[2] - this.mImageVertices[0]) + (this.mImageVertices[3] - this.mImageVertices[1]) * (this.mImageVertices[3] - this.mImageVertices[1]));
        float imageHeight = (float) Math.sqrt((this.mImageVertices[4] - this.mImageVertices[0]) * (this.mImageVertices[4] - this.mImageVertices[0]) + (this.mImageVertices[5] - this.mImageVertices[1]) * (this.mImageVertices[5] - this.mImageVertices[1]));
        // This is the distance from the crop centre to the image's left edge, as a fraction of
        // image width. For example, 250 px on a 1000 px wide image gives 0.25.
        float centerX = distanceX / imageWidth;
        float centerY = distanceY / imageHeight;
        float rotation = this.mRotation;
        float cropWidth = this.mCropScreenRect.width() / imageWidth;
        float cropHeight = this.mCropScreenRect.height() / imageHeight;
        int hFlip = this.mHFlip;
        int vFlip = this.mVFlip;
        int previewWidth = this.mRotate % 2 == 0 ? imageData.getPreviewWidth() : imageData.getPreviewHeight();
        int previewHeight = this.mRotate % 2 == 0 ? imageData.getPreviewHeight() : imageData.getPreviewWidth();
        // For example, a crop fraction of 0.5 on a 4000 px preview width gives 2000 px.
        int width = Math.round(previewWidth * cropWidth);
        int height = Math.round(previewHeight * cropHeight);
        this.mStateManager.getEffects().updateThumbMatrix(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip);
        this.mOriginalPreview.updateVisibleRect(new ClipInfo(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip));
        this.mStateManager.getDrawing().setClipInfo(new ClipInfo(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip));
        // Effects, preview and drawing always receive the new ClipInfo. The image data's ClipInfo
        // and the exit animation are updated only when the crop has a positive pixel size.
        if (width > 0 && height > 0) {
            RectF finalRect = new RectF(0.0f, 0.0f, this.mCropScreenRect.width(), this.mCropScreenRect.height());
            float scale;
            // A crop wider than the view is limited by width, otherwise by height. For example, a
            // 400x200 crop in a 1080x1920 view gives scale 2.7.
            if (this.mCropScreenRect.width() / this.mCropScreenRect.height() > ((float) this.mViewRect.width()) / this.mViewRect.height()) {
                scale = this.mViewRect.width() / this.mCropScreenRect.width();
            } else {
                scale = this.mViewRect.height() / this.mCropScreenRect.height();
            }
            // In multi-window mode the target is the whole surface. Otherwise it is the gallery
            // image position.
            RectF rectGallery = ((Activity) this.mContext.getContext()).isInMultiWindowMode() ? new RectF(0.0f, 0.0f, this.mGLContext.getSurfaceWidth(), this.mGLContext.getSurfaceHeight()) : new RectF(Utils.getRectGalleryDummyImage(this.mContext.getContext()));
            Matrix matrix = new Matrix();
            matrix.setRectToRect(finalRect, rectGallery, Matrix.ScaleToFit.CENTER);
            matrix.mapRect(finalRect);
            this.mImageData.getClipInfo().update(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, this.mHFlip, this.mVFlip);
            Log.i("SPE_Adjustment", "Exit Anim :: mCropScreenRect, finalRect :: " + this.mCropScreenRect + "," + finalRect);
            GLAdjustmentAnimation animation;
            // Moves the offset between the current-rect centre and the crop centre, scaled by
            // scale, onto the centre of rectGallery.
            if (!Utils.isOpenedFromGallery) {
                // Zoom the crop area out to the gallery image position
                animation = new GLAdjustmentAnimation(this.mContext.getContext(), this.mScale, scale * this.mScale, this.mTransX, (this.mTransX + this.mCurrentRect.centerX() - this.mCropScreenRect.centerX()) * scale - this.mCurrentRect.centerX() + rectGallery.centerX(), this.mTransY, (this.mTransY + this.mCurrentRect.centerY() - this.mCropScreenRect.centerY()) * scale - this.mCurrentRect.centerY() + rectGallery.centerY(), this.mRotation, this.mRotation, this.mCurrentRect.centerX(), this.mCurrentRect.centerY(), this.mCropScreenRect, finalRect, 0.7f, false);
            } else {
                // Start and end values are equal here, so the animation only drives the mode
                // changes in its listener.
                animation = new GLAdjustmentAnimation(this.mContext.getContext(), this.mScale, this.mScale, this.mTransX, this.mTransX, this.mTransY, this.mTransY, this.mRotation, this.mRotation, this.mCurrentRect.centerX(), this.mCurrentRect.centerY(), this.mCropScreenRect, this.mCropScreenRect, 0.7f, false);
            }
            animation.setDuration(300);
            animation.setInterpolator(new SineInOut60());
            this.mPreview.setAnimation(animation);
            animation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    Adjustment.this.setMode(12);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Adjustment.this.setMode(12);
                    Adjustment.this.mIsInAdjustment = false;
                    Log.i("SPE_Adjustment", "ImageClipIno :: " + Adjustment.this.mImageData.getClipInfo());
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    Log.i("SPE_Adjustment", "onAnimationStart...");
                    Adjustment.this.setMode(11);
                    if (Adjustment.this.mContext != null) {
                        Adjustment.this.mContext.requestRender();
                    }
                }
            });
            Log.i("SPE_Adjustment", "starting animation...");
            // From the action menu the animation is attached but not started, so the mode is not
            // switched to 11 or 12 here.
            if (fromActionMenu) {
                this.mIsInAdjustment = false;
            } else {
                this.mPreview.startAnimation();
                if (this.mContext != null) {
                    this.mContext.requestRender();
                }
            }
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (mCurrState < 131092) {
			if (isCropLayoutVisible) {
				if ((mCurrState >= 131076 && mCurrState < 131086)|| mCurrState == 131072) {
					if(mCurrState == 131086 && (!Utils.isInside(mImageVertices, null, event.getX(), event.getY()) && !mLassoDraw)){
						mStateManager.setState(131072);
					}
					showCropLayout(false);
				}
			}

			// No touch is handled while mode 11 or the auto-fit animation is running. In states
			// 131086 to 131091 handleSmartTouch always consumes the event. In other states the
			// result comes from handleTouchEvent.
			if(mMode!= 11 &&!mIsAutoFitAnimationRunning && ((mCurrState >= 131086 && mCurrState < 131092 && handleSmartTouch(event)) || (isMoving() && handleTouchEvent(event)) || (!isMoving() && handleTouchEvent(event))))
				ret = true;
		}
		return ret;
	}

	public boolean isMoving() {
		return mCropMoving || mPreview.isPreviewMoving();
	}

    private boolean handleSmartTouch(MotionEvent event) {
        ImageData imageData = this.mAppManager.getImageData();
        // Previews smaller than 100 px on either side cannot be edited. The toast appears only on
        // ACTION_DOWN, so it shows once per gesture instead of on every move.
        if (imageData.getPreviewWidth() < 100 || imageData.getPreviewHeight() < 100) {
            if (event.getAction() == 0) {
                Toast.makeText(this.mContext.getContext(), R.string.cant_edit_image_image_too_small, 0).show();
            }
        } else {
            this.mSmartWidget.setRect(this.mCurrentRect);
            // This is screen pixels per preview pixel. For example, a 1080 px wide rect over a
            // 2000 px preview gives 0.54.
            this.mSmartWidget.setPreviewScale(this.mCurrentRect.width() / ((float) this.mAppManager.getImageData().getPreviewWidth()));
            // The matrices are rebuilt on every event so mScreenToPrevMatrix matches the current
            // pan and zoom before any point is mapped.
            calculateMatrices();
            // Once a second pointer appears, the rest of the gesture goes to the pinch helper
            // until ACTION_UP (1) or ACTION_CANCEL (3), and any lasso points collected so far are
            // dropped.
            if (event.getPointerCount() > 1) {
                this.isMoveandZoomLasso = true;
            }
            if (this.isMoveandZoomLasso) {
                // The first event handed to the pinch helper is rewritten to ACTION_DOWN (0), so
                // the helper sees a gesture start even when the second finger lands mid-gesture.
                // isFrist is set again on up or cancel.
                if (this.isFrist) {
                    this.isFrist = false;
                    event.setAction(0);
                }
                this.mPinchHelper.onTouch(event);
                switch (event.getAction()) {
                    case 1:
                    case 3:
                        this.isMoveandZoomLasso = false;
                        this.mTouchPoints.clear();
                        this.mTouchPointsOri.clear();
                        this.mSmartWidget.clearTouchLines();
                        this.isFrist = true;
                        break;
                }
            } else if (!(this.mCurrState == 131087 || this.segEng == null)) {
                switch (event.getAction()) {
                    case 0:
                        this.mTouchPoints.clear();
                        this.mTouchPointsOri.clear();
                        this.mSmartWidget.clearTouchLines();
                        // The raw screen point has to be read before event.transform(), because
                        // transform rewrites this same event in place. mTouchPointsOri keeps
                        // screen coordinates and mTouchPoints keeps preview coordinates. Each
                        // point is appended as x then y, so both lists always have even length.
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getY())));
                        event.transform(this.mScreenToPrevMatrix);
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getY())));
                        this.mSmartWidget.touchDown(event.getX(), event.getY());
                        this.mLassoDraw = true;
                        break;
                    case 1:
                    case 3:
                        this.mLassoDraw = false;
                        handleSmartTouchUp();
                        break;
                    case 2:
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getY())));
                        event.transform(this.mScreenToPrevMatrix);
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getY())));
                        this.mSmartWidget.touchMove(event.getX(), event.getY());
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

}
