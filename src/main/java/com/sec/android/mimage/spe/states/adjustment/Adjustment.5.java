package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.samsung.android.media.vision.SemMatting;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.Utils;
import java.nio.FloatBuffer;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {
	private View mAdjustmentLayout;

	private View mSmartLayoutPort;
	private View mPerspectiveLayout;
	private RoundedSeekbar mRoundedSeekbar;

	private GLSmartWidget mSmartWidget;


	private View mAutoButton;

	private GLAdjustmentPreview mPreview;

	private AdjustmentPinchHelper mPinchHelper;

	private SmartApplyAsyncTask mSmartApplyTask;

	private RectF mCropScreenRect;

	private float mScale=1f;
	private float mTransX = 0;
	private float mTransY = 0;

	/**
	 * Starts in identity order 0..3 and is reset to it after each crop.
	 */
	private int[] mReferenceArray = {0, 1, 2, 3};

	/**
	 * Recomputed from the preview width and height after each crop.
	 */
	private float mCropAspectRatio = 1;

	private float mProgress = 0;
	private float mPerspectiveProgress = 0;
	private float mPerspectiveVerticalprogress = 0;

	private int mRotate = 0;
	private int mHFlip;
	private int mVFlip;

	// smart crop flag done.
	private boolean mSmartCropDone = false;

	/**
	 * -1 means no smart value, and these are reset to -1 after each crop.
	 */
	private int mSmartRotate = -1;
	private int mSmartFlipH = -1;
	private int mSmartFlipV = -1;
	private float mSmartPerAngle = -1;

	private RectF mCurrentRect;
	private RectF mFirstDepthRect;

	private float degree = 0;

    private boolean isPerps = false;
    private boolean isInInDepthSize = false;

    private GLContext mContext;

	private void setHoveringForUIElements() {
		Context context = mContext.getContext();
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective));

		Utils.setHovering(context, mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal));
		Utils.setHovering(context, mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical));

		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto));
		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add));
		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub));

		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_imgratio));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16));
	}

	private void setContentDescriptionForRadioButton() {
		// With TalkBack on, the radio-button form of the description is used. Otherwise the plain
		// text is set directly.
		if (Utils.isTalkBackEnabled(mContext.getContext())) {
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(), mAdjustmentLayout
					.findViewById(R.id.spe_sub_btn_adjustment_free), Utils.getString((Activity) mContext.getContext(),
					R.string.free_ratio));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(), mAdjustmentLayout
					.findViewById(R.id.spe_sub_btn_adjustment_imgratio), Utils.getString((Activity) mContext
					.getContext(), R.string.original));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 1, 1));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 4, 3));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 3, 4));
			// On 16:10 screens the 16:9 and 9:16 buttons are announced as 16:10 and 10:16.
			if (!Utils.isScreenRatio1610(mContext.getContext())) {
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 9));
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 9, 16));
			} else {
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 10));
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 10, 16));
			}
		} else {
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free)
					.setContentDescription(Utils.getString((Activity) mContext.getContext(), R.string.free_ratio));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_imgratio)
					.setContentDescription(Utils.getString((Activity) mContext.getContext(), R.string.original));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 1, 1));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 4, 3));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 3, 4));

			// Uses the same 16:10 substitution as the TalkBack branch.
			if (!Utils.isScreenRatio1610(mContext.getContext())) {
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 9));
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 9, 16));
			} else {
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 10));
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 10, 16));
			}
		}
	}

	private void setContentDescriptionForButton() {
		// With TalkBack on, each label is passed through the button description helper. Otherwise
		// the bare string is used.
		if (Utils.isTalkBackEnabled(mContext.getContext())) {
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.rotate)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.flip_horizontal)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.ratio)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.lasso)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.perspective)));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.horizontal)));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.vertical)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.snap_to_shape)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.select_manually)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.deselect)));
		} else {
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.rotate));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.flip_horizontal));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.ratio));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.lasso));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.perspective));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.horizontal));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.vertical));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.snap_to_shape));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.select_manually));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.deselect));
		}
	}

	/**
	 * Returns every transform to identity after a crop is applied. The vertex buffer is rebuilt
	 * only after initSizes has run.
	 */
	private void resetAfterCrop() {//after apply crop
		mRotate = 0;
		mHFlip = 0;
		mVFlip = 0;
		mReferenceArray = new int[]{0, 1, 2, 3};
		mScale = 1;
		mRotation = 0;
		mTransY = 0;
		mTransX = 0;
		mVFlip = 0;
		mHFlip = 0;
		mRotate = 0;
		mReferenceArray = new int[]{0, 1, 2, 3};
		initSizes();
		FloatBuffer fb = getVertexBuffer();
		mPreview.setVertexBuffer(fb);
		mPinchHelper.reset();
		mPreview.updateScale(mScale);
		mPreview.updateTranslation(mTransX, mTransY);
		mPreview.updateRotation(mRotation);
		mPreview.updateScale(1f);
		// The crop widget is reset to the full current rect and redrawn.
		mCropScreenRect.set(mCurrentRect);
		updateCropWidget();

		// -1 marks that no smart result is held.
		mSmartFlipH = -1;
		mSmartFlipV = -1;
		mSmartRotate = -1;
		mSmartPerAngle = -1;
		mSmartWidget.clearEngineLines();
		setMode(-1);

		// Returns to the base adjustment state before the smart layout is refreshed.
		mStateManager.setState(131072);
		updateSmartLayout();

		mSmartApplyTask = null;
        // The float cast avoids integer division. For example, 4000x3000 gives 1.333.
        mCropAspectRatio = (float) mImageData.getPreviewWidth() / mImageData.getPreviewHeight();
		mAutoButton.setVisibility(View.INVISIBLE);

		// The seekbar is reset only after the state has returned to base.
		mRoundedSeekbar.setProgress(0f);
		mStateManager.resetEffectTone();
	}

	/**
	 * Runs perspective first and rotate/flip second, both in place on in, which must hold w*h
	 * pixels. Reordering would warp the corners of an already rotated image. When both angles are
	 * 0 and rotate, hFlip and vFlip are all 0, in is left untouched.
	 */
	private static void runRotateFlipPerspective(int[] in, int w, int h, int rotate,
			int hFlip, int vFlip, float hozAngle, float verAngle) {

		if (hozAngle != 0 || verAngle != 0) {
			Matrix m = new Matrix();
			float[] src = new float[] {
					0, 0,
					w, 0,
					w, h,
					0, h
			};

			float[] previewMatrix = new float[9];
			int delta = Adjustment.getDistanceFromAngle(131093, verAngle, w, h);
			float[] dstVer = Adjustment.getMatrixOffsetPerspective(131093, delta, src);

			// The horizontal offsets are applied to the corners already moved by the vertical
			// pass. Swapping the two passes changes the resulting quad.
			delta = Adjustment.getDistanceFromAngle(131094, hozAngle, w, h);
			float[] dstHoz = Adjustment.getMatrixOffsetPerspective(131094, delta, dstVer);


			// Maps the warped corners back onto the original rectangle, so the matrix goes from
			// output to source. All four corner pairs are used (8 floats >> 1 = 4).
			m.setPolyToPoly(dstHoz, 0, src, 0, src.length >> 1);

			m.getValues(previewMatrix);

			// A separate buffer is needed because the perspective pass reads from in while
			// writing. The result is copied back so the rotate/flip step and the caller see it in
			// in.
			int[] input = new int[w * h];
			Engine.runPerspective(in, input, w, h, previewMatrix);
			System.arraycopy(input, 0, in, 0, input.length);
		}

		// Any nonzero rotate or flip value triggers the engine call.
		if (rotate != 0 || hFlip != 0 || vFlip != 0) {
			Engine.runRotateFlip(in, w, h, rotate, hFlip, vFlip);
		}

	}

	/**
	 * Only one of delta_x and delta_y is ever nonzero. A negative delta spreads the first edge
	 * (top for 131093, left otherwise) by |delta|, and a positive delta spreads the opposite edge.
	 * For example, delta -10 with state 131093 moves the top-left x by -10 and the top-right x by
	 * +10. Corners are expected in the order top-left, top-right, bottom-right, bottom-left. Delta
	 * 0 returns a copy of src.
	 */
	private static float[] getMatrixOffsetPerspective(int state, int delta, float[] src) {
		float delta_x = 0;
		float delta_y = 0;
		if (delta < 0) {
			delta_x = delta * -1;
			delta_y = 0;
		} else {
			delta_x = 0;
			delta_y = delta;
		}

		float[] dst = null;

		if (state == 131093) {
			dst = new float[] {
					src[0] - delta_x, src[1],
					src[2] + delta_x, src[3],
					src[4] + delta_y, src[5],
					src[6] - delta_y, src[7]
			};
		} else {
			dst = new float[] {
					src[0], src[1] - delta_y,
					src[2], src[3] - delta_x,
					src[4], src[5] + delta_x,
					src[6], src[7] + delta_y
			};
		}

		return dst;
	}

	/**
	 * Returns half the side length times tan(angle) in pixels, truncated toward zero, keeping the
	 * sign of d_ang. For example, h=1000 and 10 degrees gives 500 * 0.1763 = 88. Any state other
	 * than 131093 or 131094 gives 0.
	 */
	public static int getDistanceFromAngle(int state, float d_ang, int w, int h) {

		int d = 0;

		double angle = ((double) d_ang) * Math.PI / ((double) 180f);

		if(state == 131093) {
			d = (int) ((double) h / (double) 2f * Math.tan((double) angle));
		} else if(state == 131094) {
			d = (int) ((double) w / (double) 2f * Math.tan((double) angle));
		}

		return d;
	}

	/**
	 * Punches out of inputImage the pixels where the matte is opaque (DST_OUT), so inputImage must
	 * be mutable. Returns false only when matting throws. A null matte leaves the image unchanged
	 * and still returns true.
	 */
	private static boolean doMatte(Bitmap inputImage, Bitmap maskImage) {
		boolean ret = true;
		Paint alphaPaint = new Paint();
		alphaPaint.setAntiAlias(true);
		alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		Canvas canvas = new Canvas(inputImage);
		try {
			long curr = System.currentTimeMillis();
			Bitmap matte = SemMatting.doMatting(inputImage, maskImage);
			long elapsed = System.currentTimeMillis() - curr;

			if (matte != null) {
				canvas.drawBitmap(matte, 0, 0, alphaPaint);
				// The paint is cleared and the matte recycled only after it has been drawn.
				alphaPaint.setXfermode(null);
				matte.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	@Override
	public void doCancel() { 
		// States 131086 to 131091 belong to lasso, and 131092 and above to perspective.
		if (mCurrState >= 131086 && mCurrState < 131092) {
			Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_CANCEL, "Cancel");
			mRoundedSeekbar.setDegreeTilted(degree);
			doCancelLasso();
		} else if (mCurrState >= 131092) {
            if (isInInDepthSize) {
                // The animation only starts here. The revert and state change below run at once,
                // before onAnimationEnd resets the mode.
                startInDepthAnimation(false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        // The callbacks may run after mContext has been cleared, so each render
                        // request checks it first.
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        updateCropWidgetWithoutDepth();
                        setMode(-1);
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        setMode(-1);
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }
                });
            }
			Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_CANCEL, "Cancel");
			// The auto button is offered again only for a small nonzero tilt, within 6 degrees
			// either way.
			if (Math.abs(degree) <= 6 && degree != 0)  {
				mAutoButton.setVisibility(View.VISIBLE);
				mRoundedSeekbar.setDegreeTilted(degree);
			}
			mPreview.revertPerspective(mPerspectiveProgress, mPerspectiveVerticalprogress);

			mStateManager.setState(131072);
			updatePerspectiveLayout();
			// Restores the crop rect saved when the perspective mode was entered.
			mCropScreenRect.set(mFirstDepthRect);
			mRoundedSeekbar.setProgress(mProgress);
		}
	}

	@Override
	public boolean hasChanges() {
		boolean isCropApplied = false;
		// A crop counts only when the rect has shrunk by more than 2 px in width or height.
		// Smaller differences are treated as rounding noise, and either rect being null means no
		// crop.
		if (mCurrentRect != null && mCropScreenRect != null) {
			if (mCurrentRect.width() - mCropScreenRect.width() > 2 ||
					mCurrentRect.height() - mCropScreenRect.height() > 2) {
				isCropApplied = true;
			} else {
				isCropApplied = false;
			}
		}
		// Translation is rounded, so sub-pixel drift does not count as a change. Scale is compared
		// exactly, so any value other than 1 counts.
		return (Math.round(mTransX) != 0 || Math.round(mTransY) != 0 || mScale != 1
				|| isCropApplied || mRotation != 0 || mRotate != 0 || mHFlip != 0
				|| mVFlip != 0 || mSmartCropDone || isPerps);
	}

	public boolean hasOnlyRotateChange() {
        Log.i("SPE_Adjustment", "mRotate ::: " + mRotate);
		boolean isCropApplied = false;
		if (mCurrentRect != null && mCropScreenRect != null) {
			if (mCurrentRect.width() - mCropScreenRect.width() > 2 ||
					mCurrentRect.height() - mCropScreenRect.height() > 2) {
				isCropApplied = true;
			} else {
				isCropApplied = false;
			}
		}
		// True only when mRotate is nonzero and nothing else has changed. Scale is rounded here,
		// so for example 1.4 does not count as a change in this check.
		return !(Math.round(mTransX) != 0 || Math.round(mTransY) != 0 || Math.round(mScale) != 1
				|| isCropApplied || mRotation != 0 || mHFlip != 0
				|| mVFlip != 0 || (mRotate == 0) || mSmartCropDone || isPerps);
	}

    private float mRotation = 0;


}
