package com.sec.android.mimage.spe.states.adjustment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import co.miveza.mgcsc.apis.MivezaSmartCropInterface;
import co.miveza.mgcsc.entities.CropWindow;
import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.Constants;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.util.ArrayList;
import java.util.List;

// This file is an excerpt of the Adjustment class. It holds the in-depth transition,
// the apply and reset handling for the crop state, pinch matrix updates, and the
// smart-crop checks. Members used here but declared in other parts of the class:
//   private static float[] calculatePinchMatrix(float scale, float rotate, float tranX, float tranY, float currentScale, float currentRotate, float currentTranX, float currentTranY)
//   private RectF calculateFitRect(RectF initRectF)
//   public void onResetClick()
//   private void setMode(int mode)
//   private FloatBuffer getVertexBuffer()
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener,
		ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

	private GLAdjustmentPreview mPreview;
	private GLPreview mOriginalPreview;
	
	private RectF mNormalRect;
	private RectF mRotatedRect;
	private RectF mCurrentRect;
	private RectF mCropScreenRect;
	private RectF mTmpCurrentRect;

	private int mMode;
	
	private float mTmpScale;
	private float mScale = 1f;
	
	
	private float mTransX = 0f;
	private float mTransY = 0f;
	private float mTmpTransX;
	private float mTmpTransY;
	
	private float mRotation = 0f;
	private float mTmpRotation;

	private float[] mImageVertices = new float[8];
	private int mRotate = 0;
	private int mTmpRotate;
	private AdjustmentPinchHelper mPinchHelper;
	private RoundedSeekbar mRoundedSeekbar;
	private boolean isUpdatePinchMatrix = true;

	private GLInDepthAnimation mGLInDepthAnimation;
	private RectF mFirstDepthRect;
	private RectF mSecondDepthRect;
	
	private int[] mReferenceArray = new int[]{0,1,2,3};
	private int[] mTmpReferenceArray;


	
	private GLContext mContext;

	/**
	 * Maps a screen-space center and pan into GL normalized coordinates, with the longer axis
	 * stretched by the aspect ratio and Y flipped because screen Y grows downward. For example, on
	 * a 1000x500 screen the ratio is 2, so center (750,250) gives ndcX = 2*(1.5-1) = 1 and ndcY =
	 * 0.
	 */
	private void setInDepthMatrix(float mScreenWidth, float mScreenHeight, float mCenterX, float mCenterY, float transX, 
			float transY, float scale, float rotation) {
		float[] mInDepthMatrix = new float[16];
		android.opengl.Matrix.setIdentityM(mInDepthMatrix, 0);
		float ndcX;
		float ndcY;
		float ndcTransX;
		float ndcTransY;
		if(mScreenWidth > mScreenHeight) {
			float ratio = mScreenWidth / mScreenHeight;
			ndcX = ratio*((2 * mCenterX / mScreenWidth) - 1);
			ndcY =  1 - (2 * mCenterY / mScreenHeight);
			ndcTransX = 2*ratio*transX/mScreenWidth;
			ndcTransY =  -transY*2/mScreenHeight;
		} else {
			float ratio = mScreenHeight / mScreenWidth;
			ndcX = ((2 * mCenterX / mScreenWidth) - 1);
			ndcY =  ratio*(1 - (2 * mCenterY / mScreenHeight));
			ndcTransX = 2*transX/mScreenWidth;
			ndcTransY =  -ratio*transY*2/mScreenHeight;
		}
		// The order is: move to the target, scale, rotate, then move back by -ndc. This makes the
		// scale and rotation pivot on (ndcX, ndcY) instead of the GL origin.
		android.opengl.Matrix.translateM(mInDepthMatrix, 0, ndcTransX+ndcX, ndcTransY+ndcY, 0);
		android.opengl.Matrix.scaleM(mInDepthMatrix, 0, scale, scale, 1.0f);
		android.opengl.Matrix.rotateM(mInDepthMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
		android.opengl.Matrix.translateM(mInDepthMatrix, 0, -ndcX, -ndcY, 0);
		mPreview.setInDepthMatrix(mInDepthMatrix);
	}
	
	private boolean isInInDepthSize = false;
	/**
	 * The flag flips on every call. The scaled endpoints are used when entering or when the flag
	 * is set. Otherwise the animation runs from mFirstDepthRect to itself with no change in pan or
	 * scale.
	 */
	private void startInDepthAnimation(boolean isEnter, Animator.AnimatorListener listener) {
		float startScale;
		float startTransX;
		float startTransY;
		float endTransX;
		float endTransY;
		float endScale;
		if(isEnter || isInInDepthSize) {
			startScale = mScale;
			startTransX = mTransX;
			startTransY = mTransY;
			endScale = startScale * Constants.IN_DEPTH_SCALE;
			// The offset from mFirstDepthRect's center is scaled by IN_DEPTH_SCALE and then
			// re-anchored at mSecondDepthRect's center.
			endTransX = (startTransX + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE
					- mCurrentRect.centerX() + mSecondDepthRect.centerX();
			endTransY = (startTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE
					- mCurrentRect.centerY() + mSecondDepthRect.centerY();

			mGLInDepthAnimation = new GLInDepthAnimation(mContext.getContext(), mFirstDepthRect, mSecondDepthRect,
					startTransX, endTransX, startTransY, endTransY,
					startScale, endScale, 
					mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), isEnter);
		} else {
			startScale = mScale;
			startTransX = mTransX;
			startTransY = mTransY;
			endScale = startScale;
			endTransX = startTransX;
			endTransY = startTransY;
			
			mGLInDepthAnimation = new GLInDepthAnimation(mContext.getContext(), mFirstDepthRect, mFirstDepthRect,
					startTransX, endTransX, startTransY, endTransY,
					startScale, endScale, 
					mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), isEnter);
		}
		mGLInDepthAnimation.setDuration(300);
		mGLInDepthAnimation.setInterpolator(new SineInOut60());
		mPreview.setAnimation(mGLInDepthAnimation);
		mGLInDepthAnimation.setAnimatorListener(listener);
		mPreview.startAnimation();
		setMode(11);
		isInInDepthSize = !isInInDepthSize;
	}
	
	private boolean initMiveza = false;
	
	private int mHFlip;
	private int mVFlip;
	private int mTmpHFlip;
	private int mTmpVFlip;
	private RectF mTmpCropRect;
	
	private MivezaSmartCropInterface mivezaSmartCrop;

	/**
	 * Passing true runs smart crop and tilt estimation and saves the current state into the mTmp
	 * fields. Passing false restores from those fields, so a true call must come first, because
	 * mTmpCropRect and mTmpReferenceArray are only set there.
	 */
	public void applyIPE (final boolean apply) {
		RectF rectF;
		if(initMiveza && !isFromContacts()) {
			boolean isAvaliableIPE = apply;
			if(apply) {
				int mPreviewWidth = mImageData.getPreviewWidth();
				int mPreviewHeight = mImageData.getPreviewHeight();
				CropWindow mCropWindow = null;
				boolean isSmartCropAvailable = isApplyMiveza();
				if (initMiveza && isSmartCropAvailable) {
					// The bitmap is recycled after scoring on both the success and the exception
					// path.
					Bitmap origin = Bitmap.createBitmap(mImageData.getPreviewBuffer(),
							mImageData.getPreviewWidth(),mImageData.getPreviewHeight(),
							Bitmap.Config.ARGB_8888);
					
					Log.d("SPE_Adjustment", "getTopScoreCrops in");
					if (origin != null) {
						try {
							List<CropWindow> crops = mivezaSmartCrop.getTopScoreCrops(origin, -1, -1);
							Log.d("SPE_Adjustment", "getTopScoreCrops out");
							if (crops == null || crops.size() <= 0) {
								isSmartCropAvailable = false;
							} else {
								mCropWindow = crops.get(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							isSmartCropAvailable = false;
						}
						origin.recycle();
					} else {
						isSmartCropAvailable = false;
					}
				}
				
				if(!isSmartCropAvailable) {
					mCropWindow = new CropWindow();
					mCropWindow.left = 0;
					mCropWindow.top = 0;
					mCropWindow.right = mImageData.getPreviewWidth();
					mCropWindow.bottom = mImageData.getPreviewHeight();
				}


				// Converts the crop window from preview pixels into the mNormalRect screen rect.
				// For example, mNormalRect left 100 and width 800 with preview width 400 and crop
				// left 100 gives 100 + 800*100/400 = 300.
				rectF = new RectF(
						mNormalRect.left + mNormalRect.width()*mCropWindow.left/mPreviewWidth ,
						mNormalRect.top + mNormalRect.height()*mCropWindow.top/mPreviewHeight ,
						mNormalRect.left + mNormalRect.width()*mCropWindow.right/mPreviewWidth ,
						mNormalRect.top + mNormalRect.height()*mCropWindow.bottom/mPreviewHeight);
				
				
				// Snapshot taken before any field below is changed, so applyIPE(false) can restore
				// it exactly.
				mTmpReferenceArray = new int[mReferenceArray.length];
				System.arraycopy(mReferenceArray, 0, mTmpReferenceArray, 0, mReferenceArray.length);
				mTmpTransX = mTransX;
				mTmpTransY = mTransY;
				mTmpRotation = mRotation;
				mTmpScale = mScale;
				mTmpRotate = mRotate;
				mTmpHFlip = mHFlip;
				mTmpVFlip = mVFlip;
				
				mTmpCropRect = new RectF(mCropScreenRect);
				mTmpCurrentRect = new RectF(mCurrentRect);
				
				float tiltValue = 0.0f;
				mRotation = 0f;
				if(mAppManager.getImageData().getPreviewBuffer() != null) {
					tiltValue = PhotoEnhance.TiltEstimation(
							mImageData.getPreviewBuffer(),
							mPreviewWidth, mPreviewHeight);
					mRotation = tiltValue;
				}
				// The tilt is brought into (-180, 180], dropped when above 6 degrees, negated,
				// rounded to two decimals and snapped to 0 below 1 degree. For example, 357.5
				// becomes -2.5 and then 2.5. If parsing fails, the unrounded value is kept.
				if(tiltValue > 180) {
					tiltValue -= 360;
				}
				if(Math.abs(tiltValue) > 6) {
					tiltValue = 0f;
				}
				tiltValue = -tiltValue;
				mRotation = tiltValue;
				try {
					mRotation = Float.parseFloat(String.format("%.02f", mRotation));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(mRotation > -1 && mRotation < 1) {
					mRotation = 0;
				}
				
				
				// The red dot shows only when there is a tilt or a real crop. Left and top must be
				// exactly 0, but right and bottom may be up to 1 px short of full size, so the
				// full-frame fallback counts as no change.
				if(mRotation == 0
						&& mCropWindow.left == 0
						&& mCropWindow.top == 0
						&& Math.abs(mCropWindow.right - mPreviewWidth) < 2
						&& Math.abs(mCropWindow.bottom - mPreviewHeight) < 2) {
					isAvaliableIPE = false;
				} else {
					
					isAvaliableIPE = true;
				}
			} else {
				rectF = new RectF(mTmpCropRect);
			}
			final boolean apply2 = apply;
			final RectF rectF2 = rectF;
			
			// State changes run on the UI thread, but the red dot below is set right away on the
			// calling thread.
			if(mAppManager != null && mGLContext != null && mAppManager.getThreadManager() != null){
				mAppManager.getThreadManager().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mCropScreenRect.set(rectF2);
						
						// onResetClick clears the crop rect, so the rect is set again after it and
						// the saved transform is then restored.
						if(!apply2) {
							mPreview.setMode(12);
							onResetClick();
							mCropScreenRect.set(rectF2);

							System.arraycopy(mTmpReferenceArray, 0, mReferenceArray, 0, mReferenceArray.length);
							mTransX = mTmpTransX;
							mTransY = mTmpTransY;
							mRotation = mTmpRotation;
							mScale = mTmpScale;
							mRotate = mTmpRotate;
							mHFlip = mTmpHFlip;
							mVFlip = mTmpVFlip;
							mCurrentRect = mRotate%2 == 0 ? mNormalRect : mRotatedRect;
							updatePinchMatrix(apply2);
							if(mGLContext != null)
								mGLContext.requestRender();
						} else {
							
							RectF finalRectF = calculateFitRect(mCropScreenRect);
							float mTmpScale = finalRectF.width()/mCropScreenRect.width();
							
							// Keeps the combined zoom at 10x or below. For example, a current
							// scale of 4 and a fit scale of 3 give 12, so finalRectF is shrunk by
							// 10/12 about its center and finalScale drops to match.
							if ((mPinchHelper.getCurrentScale() * mTmpScale) > 10.0f) {
				                // clamp scale to max scale value
				                float clampScale = 10.0f 
				                		/ (mPinchHelper.getCurrentScale() * mTmpScale);
				                Matrix scaleMat = new Matrix();
				                scaleMat.setScale(clampScale, clampScale, finalRectF.centerX(), finalRectF.centerY());
				                scaleMat.mapRect(finalRectF);
				            }
				
							
							float finalScale = finalRectF.width() / mCropScreenRect.width();
							float finalTransX = finalRectF.centerX() - mCropScreenRect.centerX();
							float finalTransY = finalRectF.centerY() - mCropScreenRect.centerY();
							
							mCropScreenRect.set(finalRectF);
							float rotateScale = 1.0f;
							// Scales so the rotated image still covers the crop. This uses the
							// bounding box of the rotated rect, measured on its shorter side. For
							// example, an 800x600 rect at 3 degrees gives hRatio of about
							// 800*0.0523 + 600*0.9986 = 641, so rotateScale is about 1.068.
							if(mRotation != 0) {
								final double wRatioRad = (Math.PI * mRotation / 180f);
								final float wRatio = (float) (
										Math.abs(mCurrentRect.width() * Math.cos(wRatioRad)) + 
										Math.abs(mCurrentRect.height() * Math.sin(wRatioRad)));
								final float hRatio = (float) (
										Math.abs(mCurrentRect.width() * Math.sin(wRatioRad)) + 
										Math.abs(mCurrentRect.height() * Math.cos(wRatioRad)));
								if (mCurrentRect.width() < mCurrentRect.height()) {
									rotateScale = wRatio / mCurrentRect.width();
								} else {
									rotateScale = hRatio / mCurrentRect.height();
								}
							}
							
							
							float[] mPreviewMatrix = calculatePinchMatrix(
									finalScale, 0, finalTransX, finalTransY,
									rotateScale, 0, 0, 0);
							mScale = rotateScale*finalScale;
							// Indices 2 and 5 of the returned matrix are taken as the X and Y
							// translation.
							mTransX = mPreviewMatrix[2];
							mTransY = mPreviewMatrix[5];
						}
					}
				});
			}
			setVisibilityRedDot(R.id.adjustment_bg, isAvaliableIPE);
		}
	}
	
	
	/**
	 * The values are captured before onResetClick because reset overwrites them.
	 * isUpdatePinchMatrix stays false and the preview stays in mode 12 until the end, when mMode
	 * is put back.
	 */
	public void updatePinchMatrix(boolean reset) {
		if(initMiveza && !isFromContacts()) {
			mPreview.setMode(12);
			isUpdatePinchMatrix = false;
			float tmpTransX = mTransX;
			float tmpTransY = mTransY;
			float tmpRotation = mRotation;
			float tmpScale = mScale;
			if(reset) {
				RectF rectF = new RectF(mCropScreenRect);
				onResetClick();
				mCropScreenRect.set(rectF);
			}
			mPreview.updateScale(tmpScale);
			mPreview.updateTranslation(tmpTransX, tmpTransY);
			// When a seekbar exists, rotation is applied through it. Otherwise it goes straight to
			// the preview.
			if(mRoundedSeekbar != null) {
				mRoundedSeekbar.setDegreeTilted(tmpRotation);
				mRoundedSeekbar.setProgress(tmpRotation);
			}
			else
				mPreview.updateRotation(tmpRotation);
			
			mPreview.setVertexBuffer(getVertexBuffer());
			if(mStateManager.getMainState() != 131072) {
				// Drawing is paused while the thumbnail, preview, drawing and image clip info are
				// updated together.
				mPreviewView.setNotDraw(true);
				// left and top are the perpendicular distances from the crop center to the image
				// edges. They are divided by the edge lengths from vertices 0-1 to 2-3 and from
				// 0-1 to 4-5, so the clip info is stored as fractions of the image.
				float left = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], 
						mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
				float top = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], 
						mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());
				float width = (float) Math.sqrt((
						(mImageVertices[2]-mImageVertices[0]) * (mImageVertices[2]-mImageVertices[0])) + 
						((mImageVertices[3]-mImageVertices[1])*(mImageVertices[3]-mImageVertices[1])));
				float height = (float) Math.sqrt((
						(mImageVertices[4]-mImageVertices[0]) * (mImageVertices[4]-mImageVertices[0])) + 
						((mImageVertices[5]-mImageVertices[1])*(mImageVertices[5]-mImageVertices[1])));
				
				left /= width;
				top /= height;
				float angle = mRotation;
				width = mCropScreenRect.width() / width;
				height = mCropScreenRect.height() / height;
				
				int hFlip = mHFlip;
				int vFlip = mVFlip;
				
				mStateManager.getEffects().updateThumbMatrix(left, top, width, height, angle, mRotate, hFlip, vFlip);
				mOriginalPreview.updateVisibleRect(new ClipInfo(
						left, top,
						width, height,
						angle, mRotate, hFlip, vFlip
						));
				mStateManager.getDrawing().setClipInfo(new ClipInfo(
						left, top,
						width, height, 
						angle, mRotate, hFlip, vFlip));
				
				mImageData.getClipInfo().update(left, top, width, height, angle, mRotate, mHFlip, mVFlip);
				mPreviewView.setNotDraw(false);
			}
			
			isUpdatePinchMatrix = true;
			mPreview.setMode(mMode);
		}
	}
	
	/**
	 * Returns false only when a "Scenery" tag is present without a "people" tag, or when mContext
	 * is null. It returns true when there is no uri, no row or no tags. Both cursors are closed on
	 * every path that opens them.
	 */
	private boolean isApplyMiveza() {
		
		boolean isAvaliableIPE = true;
		
		ArrayList<String> mMivezaTag = new ArrayList<String>();
		if(mContext == null)
			return false;
		Uri uri = ((Activity)(Activity) mContext.getContext()).getIntent().getParcelableExtra("filepath");
		if(uri != null) {
			Cursor c = mContext.getContext().
					getContentResolver().query(uri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int id_index = c.getColumnIndex("_id");
				String mediaId = c.getString(id_index);
				Uri TagViewUri = Uri.parse("content://com.samsung.cmh/tagview");
				Cursor tag_cursor = mContext.getContext().
				getContentResolver().query(TagViewUri, null,
						"media_id = ? and tag_data != \"\" and (tag_type = 4 or tag_type = 104)", new String[]{mediaId}, null);
				if (tag_cursor != null && tag_cursor.moveToFirst()) {
					do {
						String tagdata = tag_cursor.getString(
								tag_cursor.getColumnIndex("tag_data"));
						mMivezaTag.add(tagdata);
					} while (tag_cursor.moveToNext());
				}
				if (tag_cursor != null)
					tag_cursor.close();
			}
			
			if (c != null)
				c.close();
		}
		
		boolean isLandscape = false;
		boolean isFood = false;
		if (mMivezaTag.size() > 0) {
			for (String tag : mMivezaTag) {
				if (tag.equalsIgnoreCase("Scenery")) {
					isLandscape = true;
				}
				if (tag.equalsIgnoreCase("people")) {
					isFood = true;
				}
			}
		}
		if (isLandscape && !isFood) {
			isAvaliableIPE = false;
		} else if (isLandscape && isFood) {
			isAvaliableIPE = true;
		}
		

		return isAvaliableIPE;
		
	}
	
	public GLAdjustmentPreview getAdjustPreview() {
		return mPreview;
	}
	
	public boolean isLoadedMiveza() {
		return initMiveza;
	}
	/**
	 * mContext must be non-null and its context must be an Activity.
	 */
	public boolean isFromContacts() {
		boolean bf = false;
		Intent cropImage = ((Activity)mContext.getContext()).getIntent();
		if(cropImage.getBooleanExtra("contacts_service", false)) {
			Log.d("SPE_Adjustment", "This activity is from contacts_service");
			bf = true;
		}
		return bf;
	}


	private void setButtonBackgrounds() {
		setShapeBackground(R.id.sub_btn_adjustment_perspective_horizontal, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_perspective_vertical, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_auto, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_add, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_sub, R.id.smart_btn_textview);
	}

	private static class ZoomBtnOnHoverListener implements View.OnHoverListener {
		@Override
		public boolean onHover(View v, MotionEvent event) {
			// Every hover event is consumed.
			return true;
		}
	}

}
