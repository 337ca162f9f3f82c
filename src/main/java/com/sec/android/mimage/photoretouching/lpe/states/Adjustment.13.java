package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAdjustmentAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Adjustment extends AppState implements
		GLAdjustmentPreview.AdjustmentPreviewListener,
		ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener,
		RoundedSeekbar.SeekListener {

	private GLAdjustmentPreview mPreview;
	private GLSmartWidget mSmartWidget;

	private AdjustmentPinchHelper mPinchHelper;

	private Rect mViewRect;
	private RectF mCurrentRect;

	private RoundedSeekbar mRoundedSeekbar;
	private View mRoundSeekbarParent;
	private View mAutoStraightenBtn;

	private SmartCropper mSmartCropper;

	private byte[] mSmartMask;
	private Bitmap mSmartBmp;
	private int[] mSmartARGB;
	
	private int maskWidth;
	private int maskHeight;
	
	private ArrayList<Path> mSmartContourCopy;
	private SmartApplyAsyncTask mSmartApplyTask;

	private RectF mCropScreenRect;
	private float mCropAspectRatio = 1f;
	private int mReferenceArray[] = { 0, 1, 2, 3 };

	private int mRotate = 0;
	private int mHFlip, mVFlip;
	private float mRotation;
	private float mTransX, mTransY;
	private float mScale;

	private Matrix mPreviewToScreenMatrix = new Matrix();
	
	private int mOrientation;
	private boolean mSmartCropDone = false;

	private int mSmartRotate = -1;
	private int mSmartFlipH = -1;
	private int mSmartFlipV = -1;
	private float mSmartPerAngle = -1f;

	private int mOriSmartId = -1;
	private int mOriSmartWidth;
	private int mOriSmartHeight;
	
	/**
	 * Marks the smart crop done and crops to the bounds of the smart contours. It animates the
	 * preview toward that crop, then replaces the preview buffer with the matted crop and queues
	 * the same crop on the original-size image. Synchronized because the matte thread and
	 * onAnimationEnd lock this same object.
	 */
	private synchronized void applySmartCrop() {
		mSmartCropDone = true;
		ImageData data = mLayerManager.getImageData();
		
		RectF rect = new RectF();
		int smartWidth = mSmartBmp.getWidth();
        int smartHeight = mSmartBmp.getHeight();

        // Without contours there is nothing to crop. mSmartCropDone stays true, and no animation
        // is set up or started.
        if ((mSmartContourCopy == null) || mSmartContourCopy.size() == 0) {
			return;
		}

        for (Path path : mSmartContourCopy) {
        	RectF tmp = new RectF();
        	path.computeBounds(tmp, true);
        	rect.union(tmp);
        }
        
        // Snaps the union bounds outward to whole pixels so every partly covered pixel is kept,
        // e.g. left 10.3 and right 50.2 become 10 and 51.
        RectF pathRect = new RectF((int) Math.floor(rect.left), (int) Math.floor(rect.top),
        		(int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
        
		Matrix matrix = new Matrix();
		// Undoes the current straighten angle around the crop centre so the bounds can be measured
		// in unrotated space.
		matrix.postRotate(-mRotation, pathRect.centerX(), pathRect.centerY());
		
		RectF rotatedPathRect = new RectF();
		RectF rotatedMaskRect = new RectF();
		for (Path path : mSmartContourCopy) {
        	RectF tmp = new RectF();
        	Path p = new Path(path);
        	p.transform(matrix);
        	p.computeBounds(tmp, true);
        	rotatedPathRect.union(tmp);
        }
		
		// The contours are used up here, so the next call returns at the null check above.
		mSmartContourCopy.clear();
		mSmartContourCopy = null;
		
		// rotatedMaskRect bounds the rotated axis-aligned crop. The path bounds' offsets from its
		// left/top give minXX..maxYY, which later trim the rotated matte bitmap.
		matrix.mapRect(rotatedMaskRect, pathRect);

		// For example, rotated path left 40 and rotated mask left 25 give minXX 15.
		int minXX = Math.round(rotatedPathRect.left - rotatedMaskRect.left);
		
		int maxXX = Math.round(rotatedPathRect.right - rotatedMaskRect.left);
		
		int minYY = Math.round(rotatedPathRect.top - rotatedMaskRect.top);
		
		int maxYY = Math.round(rotatedPathRect.bottom - rotatedMaskRect.top);
		
		RectF screenRect = new RectF();
		mPreviewToScreenMatrix.mapRect(screenRect, pathRect);
		float left = screenRect.left;
		float top = screenRect.top;
		float _width = screenRect.width();
		float _height = screenRect.height();
		// Shrinks the screen rect by the same fractions. For example, screen width 200,
		// rotatedMaskRect width 100 and minXX 15 move the left edge 30 px in.
		screenRect.left = left + ((float) minXX * _width) / rotatedMaskRect.width();
		screenRect.right = left + ((float) maxXX * _width) / rotatedMaskRect.width();
		screenRect.top = top + ((float) minYY * _height) / rotatedMaskRect.height();
		screenRect.bottom = top + ((float) maxYY * _height) / rotatedMaskRect.height();

		
		float bottomMargin = 0, topMargin = 0, leftMargin = 0, rightMargin = 0;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
			topMargin = Constants.getActionBarHeight(mContext.getAppContext());
			leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
			rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
			topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_top_margin);
			leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
			rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
		}

		// This is the free area between the margins. Orientations other than portrait and
		// landscape leave all margins at 0.
		float height = mContext.getScreenHeight() - (bottomMargin + topMargin);
		float width = mContext.getScreenWidth() - (leftMargin + rightMargin);
		
		int imgWidth = Math.round(rotatedPathRect.width());
		int imgHeight = Math.round(rotatedPathRect.height());
		
		float widthScale = ((float) imgWidth) / ((float) width);
		float heightScale = ((float) imgHeight) / ((float) height);
		
		// The larger ratio makes the crop fit on both axes. For example, 800/400 = 2 and 600/500 =
		// 1.2 give scale 2 and a 400x300 target.
		float scale = Math.max(widthScale, heightScale);
		
		int scaledWidth = Math.round(((float) imgWidth) / scale);
		int scaledHeight = Math.round(((float) imgHeight) / scale);
		
		float centerX = leftMargin + ((float) width / 2f);
		float centerY = topMargin + ((float) height / 2f);

		final RectF animRect = new RectF(centerX - (float) scaledWidth / 2f, centerY - (float) scaledHeight / 2f,
				centerX + (float) scaledWidth / 2f, centerY + (float) scaledHeight / 2f);
		
		if ((float) screenRect.width() / screenRect.height() > (float) animRect.width() / animRect.height()) {
			scale = animRect.width() / screenRect.width();
			float finalWidth = animRect.width();
			float finalHeight = (animRect.width() * screenRect.height()) / screenRect.width();
			RectF finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		} else {
			scale = animRect.height() / screenRect.height();
			float finalHeight = animRect.height();
			float finalWidth = (animRect.height() * screenRect.width()) / screenRect.height();
			RectF finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		}

		mCropScreenRect.set(screenRect);
		
		RectF finalRect;
		
		// Fits by width when the crop is wider than the view's aspect, otherwise by height. scale
		// becomes the zoom factor applied on top of mScale.
		if ((float) mCropScreenRect.width() / mCropScreenRect.height() > (float) mViewRect.width() / mViewRect.height()) {
			scale = animRect.width() / screenRect.width();
			float finalWidth = animRect.width();
			float finalHeight = (animRect.width() * screenRect.height()) / screenRect.width();
			finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		} else {
			scale = animRect.height() / mCropScreenRect.height();
			float finalHeight = animRect.height();
			float finalWidth = (animRect.height() * screenRect.width()) / screenRect.height();
			finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		}
		
		// Zooms from mScale to scale * mScale and shifts the translation so the crop centre lands
		// on the view centre. Rotation is held at mRotation.
		GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getAppContext(),
				mScale, scale * mScale, mTransX, (mTransX - (mCropScreenRect.centerX() - mCurrentRect.centerX())) * scale, mTransY, (mTransY
						- (mCropScreenRect.centerY() - mCurrentRect.centerY()))
						* scale,
				mRotation, mRotation,
				mCurrentRect.centerX(), mCurrentRect.centerY(),
				mCropScreenRect, finalRect,
				1f);
		
		animation.setDuration(300);
		animation.setInterpolator(new SineInOut60());
		mPreview.setAnimation(animation);
		mSmartWidget.setAnimation(animation);
				
		Rect cropRect = new Rect((int) Math.floor(rect.left), (int) Math.floor(rect.top),
				(int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));

		// A crop with no area returns before the listener is attached and before startAnimation,
		// so the preview buffer is left unchanged.
		if (cropRect.width() <= 0 || cropRect.height() <= 0) {
			return;
		}
		
		animation.setAnimatorListener(new Animator.AnimatorListener() {
			int cropWidth = cropRect.width();
			int cropHeight = cropRect.height();

			int[] cropARGB = new int[cropWidth * cropHeight];

			int[] array = Utils.convertToIntArray(mSmartMask);

			Bitmap mSmartMaskBitmapCopy;
			{
				// Snapshot of the mask taken when the listener is built, before the animation
				// starts.
				mSmartMaskBitmapCopy = Bitmap.createBitmap(array, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				array = null;
				// Matte the preview crop in the background while the animation runs
				Thread t = new Thread() {

					@Override
					public void run() {
						// Shares the lock with onAnimationEnd, so cropARGB and its size are not
						// read while this thread rewrites them.
						synchronized (Adjustment.this) {
							if ((cropWidth > 0) && (cropHeight > 0)) {
								Bitmap mattePreviewImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
								mattePreviewImage.setPixels(mSmartARGB, (cropRect.top-1) * smartWidth   + cropRect.left, smartWidth,
										0, 0, cropWidth, cropHeight);

								
								Bitmap maskBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ALPHA_8);
								Canvas canvas = new Canvas(maskBitmap);
								canvas.drawBitmap(mSmartMaskBitmapCopy, cropRect, new Rect(0, 0, cropWidth, cropHeight), null);
								
								// If matting fails, cropARGB keeps its zero-filled contents.
								if (doMatte(mattePreviewImage, maskBitmap)) {
									mattePreviewImage.getPixels(cropARGB, 0, cropWidth, 0, 0, cropWidth, cropHeight);
								}

								mattePreviewImage.recycle();
								maskBitmap.recycle();

								// The rotated bitmap is larger than the crop, so it is trimmed to
								// minXX..maxYY, clamped to the bitmap's bounds.
								if ((mRotation != 0) && (cropWidth > 0) && (cropHeight > 0)) {
									Bitmap tmp = Bitmap.createBitmap(cropARGB, cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
									Matrix mat = new Matrix();
									mat.postRotate(-mRotation, tmp.getWidth() / 2.0f, tmp.getHeight() / 2.0f);
									Bitmap bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
									tmp.recycle();

									int checkMaxX = maxXX;
									int checkMaxY = maxYY;
									
									if (maxXX > bmp.getWidth()) {
										checkMaxX = bmp.getWidth();
									}
											
									if (maxYY > bmp.getHeight()) {
										checkMaxY = bmp.getHeight();
									}
									
									int checkMinX = minXX;
									int checkMinY = minYY;
											
									if (minXX < 0) {
										checkMinX = 0;
									}
											
									if (minYY < 0) {
										checkMinY = 0;
									}
									
									cropWidth = (checkMaxX - checkMinX);
									cropHeight = (checkMaxY - checkMinY);
									cropARGB = new int[cropWidth * cropHeight];

									bmp.getPixels(cropARGB, 0, cropWidth, checkMinX, checkMinY,
											cropWidth, cropHeight);
									bmp.recycle();
								}
							}

						}
					}
				};
				t.start();
				mContext.requestRender();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				synchronized (Adjustment.this) {
					synchronized (mPinchHelper) {
						// Uses cropARGB, cropWidth and cropHeight as the matte thread left them.
						data.setPreviewBuffer(cropARGB, cropWidth, cropHeight,
								false);
						if (mSmartCropper != null) {
							mSmartCropper.setImage(data.getPreviewBuffer(),
									data.getPreviewWidth(),
									data.getPreviewHeight(),
									4096);
						}

						// Captures everything the original-size job needs now, because the fields
						// it would otherwise read are reset below before the job runs.
						final byte[] tmpMask = Arrays.copyOf(mSmartMask,
								mSmartMask.length);
						final int tmpWidth = smartWidth;
						final int tmpHeight = smartHeight;
						final int tmpRotate = mRotate;
						final int tmpHFlip = mHFlip;
						final int tmpVFlip = mVFlip;
						final float tmpAngle1 = mRotation;
						final int perType = mPreview.getPerspectiveType();
						final float perAngle = mPreview.getPerspective();

						final Bitmap mFinalSmartMaskBitmap = mSmartMaskBitmapCopy.copy(Bitmap.Config.ALPHA_8, true);
						mSmartMaskBitmapCopy.recycle();
						mSmartMaskBitmapCopy = null;
						
						// Apply the same crop and matte to the original-size image
						Runnable r = new Runnable() {
							@Override
							public void run() {
								int oriWidth;
								int oriHeight;
								// The first smart crop sizes from the original image, with width
								// and height swapped for odd quarter turns. Later ones reuse the
								// result stored under mOriSmartId, so repeated smart crops build
								// on each other.
								if (mOriSmartId == -1) {
									oriWidth = ((tmpRotate % 2) == 0) ? data
											.getOriginalWidth() : data
											.getOriginalHeight();
									oriHeight = ((tmpRotate % 2) == 0) ? data
											.getOriginalHeight() : data
											.getOriginalWidth();
								} else {
									oriWidth = ((tmpRotate % 2) == 0) ? mOriSmartWidth
											: mOriSmartHeight;
									oriHeight = ((tmpRotate % 2) == 0) ? mOriSmartHeight
											: mOriSmartWidth;
								}

								// Scales the preview crop rect to original coordinates with
								// integer division, e.g. left 100 * 4000 / 1000 = 400.
								Rect newOriRect = new Rect((cropRect.left * oriWidth)
										/ tmpWidth, (cropRect.top * oriHeight)
										/ tmpHeight, (cropRect.right * oriWidth)
										/ tmpWidth, (cropRect.bottom * oriHeight)
										/ tmpHeight);
								int[] newData = new int[oriWidth * oriHeight];

								int[] oriArgb;
								if (mOriSmartId == -1) {
									oriArgb = FileHandler
											.getIntArray(data.getOriginalBufferId());
									// The first time, the original pixels are written to a new
									// FileHandler slot, and the original buffer id itself is not
									// updated.
									mOriSmartId = FileHandler.write(oriArgb);
									mOriSmartWidth = data.getOriginalWidth();
									mOriSmartHeight = data.getOriginalHeight();
								} else {
									oriArgb = FileHandler.getIntArray(mOriSmartId);
								}

								byte[] oriSmartMask = new byte[oriWidth * oriHeight];
								Utils.makeScaleMaskBuff(tmpMask, tmpWidth,
										tmpHeight, oriSmartMask, oriWidth,
										oriHeight);

								// (4 - tmpRotate) % 4 gives the opposite quarter turn, e.g. 1
								// becomes 3 and 0 stays 0.
								runRotateFlipPerspective(oriArgb,
										mOriSmartWidth, mOriSmartHeight,
										((4 - tmpRotate) % 4), tmpHFlip,
										tmpVFlip, perType, perAngle);

								int orgCropWidth = newOriRect.width();
								int orgCropHeight = newOriRect.height();

								Bitmap matteOriginalImage = Bitmap.createBitmap(
										orgCropWidth, orgCropHeight,
										Bitmap.Config.ARGB_8888);
								matteOriginalImage.setPixels(oriArgb, (newOriRect.top-1)
										* oriWidth + newOriRect.left, oriWidth, 0,
										0, orgCropWidth, orgCropHeight);

								// Scaled without filtering, so mask values are not blended at the
								// edges.
								Bitmap tempOriginalMaskBitmap = Bitmap
										.createScaledBitmap(mFinalSmartMaskBitmap,
												oriWidth, oriHeight, false);
								Bitmap originalMaskBitmap = Bitmap.createBitmap(
										orgCropWidth, orgCropHeight, Bitmap.Config.ALPHA_8);

								Canvas canvas = new Canvas(originalMaskBitmap);
								canvas.drawBitmap(tempOriginalMaskBitmap,
										newOriRect, new Rect(0, 0, orgCropWidth,
												orgCropHeight), null);

								tempOriginalMaskBitmap.recycle();

								if (doMatte(matteOriginalImage, originalMaskBitmap)) {
									newData = new int[orgCropWidth
											* orgCropHeight];
									matteOriginalImage.getPixels(newData, 0,
											orgCropWidth, 0, 0, orgCropWidth,
											orgCropHeight);
								}

								matteOriginalImage.recycle();
								originalMaskBitmap.recycle();
								mFinalSmartMaskBitmap.recycle();

								oriWidth = newOriRect.width();
								oriHeight = newOriRect.height();
								// Rotation adds transparent corners, so the result is trimmed to
								// the bounds of its non-transparent pixels.
								if (tmpAngle1 != 0) {
									Bitmap tmp = Bitmap.createBitmap(newData,
											oriWidth, oriHeight,
											Bitmap.Config.ARGB_8888);
									Matrix mat = new Matrix();
									mat.postRotate(-tmpAngle1,
											tmp.getWidth() / 2.0f,
											tmp.getHeight() / 2.0f);
									Bitmap bmp = Bitmap.createBitmap(tmp, 0, 0,
											tmp.getWidth(), tmp.getHeight(),
											mat, true);
									tmp.recycle();

									newData = new int[bmp.getWidth()
											* bmp.getHeight()];
									oriWidth = bmp.getWidth();
									oriHeight = bmp.getHeight();
									bmp.getPixels(newData, 0, bmp.getWidth(),
											0, 0, bmp.getWidth(), bmp.getHeight());

									// Find the bounds of the non-transparent pixels
									int minX = oriWidth;
									int maxX = 0;
									int minY = oriHeight;
									int maxY = 0;
									int i, j;
									for (i = 0; i < oriHeight; i++) {
										for (j = 0; j < oriWidth; j++) {
											// Only pixels on or outside the current box are
											// tested. Pixels inside it cannot widen it.
											if ((j <= minX) || (j >= maxX)
													|| (i <= minY)
													|| (i >= maxY)) {
												int k = (i * oriWidth) + j;
												if ((newData[k] & 0xff000000) != 0) {
													if (minX > j) {
														minX = j;
													} else if (maxX < j) {
														maxX = j;
													}
													if (minY > i) {
														minY = i;
													} else if (maxY < i) {
														maxY = i;
													}
												}
											}
										}
									}

									// Trims only when the box has width and height. Otherwise the
									// whole rotated bitmap is kept.
									if (((maxX - minX) > 0)
											&& ((maxY - minY) > 0)) {
										tmp = bmp;
										bmp = Bitmap
												.createBitmap(tmp, minX, minY,
														maxX - minX, maxY - minY);
										tmp.recycle();
									}

									newData = new int[bmp.getWidth()
											* bmp.getHeight()];
									oriWidth = bmp.getWidth();
									oriHeight = bmp.getHeight();
									bmp.getPixels(newData, 0, bmp.getWidth(),
											0, 0, bmp.getWidth(), bmp.getHeight());
									bmp.recycle();
								}
								// Overwrites the slot with the result. Its size becomes the base
								// for the next smart crop.
								FileHandler.update(newData, mOriSmartId);
								mOriSmartWidth = oriWidth;
								mOriSmartHeight = oriHeight;


								checkDoDoneFor3rdDepth(2);

							}
						};
						
						// Resets the transform so the cropped buffer is shown unrotated, unflipped
						// and unscaled.
						mRotate = 0;
						mHFlip = 0;
						mVFlip = 0;
						mReferenceArray = new int[] { 0, 1, 2, 3 };
						mScale = 1.0f;
						mTransX = mTransY = mRotation = 0.0f;
						mRotate = mHFlip = mVFlip = 0;
						mReferenceArray = new int[] { 0, 1, 2, 3 };
						initSizes();
						FloatBuffer fb = getVertexBuffer();
						mPreview.setVertexBuffer(fb);
						mPinchHelper.reset();
						mPreview.updateScale(mScale);
						mPreview.updateTranslation(mTransX, mTransY);
						mPreview.updateRotation(mRotation);
						mPreview.updateScale(1.0f);
						mPreview.updatePerspective(131093, 0);
						mCropScreenRect.set(mCurrentRect);
						updateCropWidget();

						// -1 marks the smart rotate, flip and perspective values as unset.
						mSmartFlipH = -1;
						mSmartFlipV = -1;
						mSmartRotate = -1;
						mSmartPerAngle = -1;

						mSmartWidget.clearEngineLines();

						setMode(-1);
						// Queued only after the reset, and it uses only the captured values and
						// the mOriSmart fields.
						OriginalThreadManager.addJob(r, null);
						mStateManager.setState(131072);
						mRoundSeekbarParent.setVisibility(View.GONE);					
						updateSmartLayout();
						mSmartApplyTask = null;
						// The crop aspect now follows the new preview buffer.
						mCropAspectRatio =(float) data.getPreviewWidth() / data.getPreviewHeight();
						mAutoStraightenBtn.setVisibility(View.INVISIBLE);
						mRoundedSeekbar.setProgress(0);

					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// On cancel only the mask copy is released, and the preview buffer is not
				// replaced.
				mSmartMaskBitmapCopy.recycle();
				mSmartMaskBitmapCopy = null;
			}
		});

		mPreview.startAnimation();
		setMode(11);
	}

}
