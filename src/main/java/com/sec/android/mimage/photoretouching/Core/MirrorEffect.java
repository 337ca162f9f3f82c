/*
 * Lets the user drag a vertical mirror axis across a rotated preview, choose which side to keep,
 * and then has the native Engine build the mirrored preview and, later, the mirrored full-size
 * image. init must run first: it takes the rotated preview buffer, its size and the canvas ROI,
 * and it centers the handle. touch moves mMirrorMatrix, which only ever holds a horizontal
 * translation, and updates the selection rectangle; a tap inside the selection applies the mirror
 * to the preview on release. draw shows the handle and selection until mTempMirrorBuff exists, and
 * shows the mirrored preview after that. applyOriginal uses the same axis, scaled to the original
 * width, and writes the result back into ImageData.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Gui.MirrorAnimationView;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MirrorEffect {
	public interface MirrorCallback {
		void ableDone();

		void invalidateThread();

		void invalidate();

		void unableDone();

		void ableDoneWithThread();

		void changeMirrorButtonTOUndoButton();

		void setViewLayerType(int type);

		void startMirrorRotateAnimation(int rotatedWidth, int height,
				RectF rotatedROI, int[] previewBuff,
				final MirrorAnimationView.MirrorAnimationViewCallback mAnimationViewCallback);

		boolean actionBarIsEnableDone();

		int getImageEditViewHeight();

		int getImageEditViewWidth();

		void setBottomButtonEnabled(boolean enable);

		void setEnabledWithChildren(boolean enable);
	};

	private ImageData mImageData = null;
	/**
	 * Horizontal offset of the handle from its centered position; touch only post-translates it in
	 * x, and changeLayoutSize rebuilds it as a pure translation.
	 */
	private Matrix mMirrorMatrix = null;
	private MirrorCallback mMirrorCallback = null;

	/**
	 * Size of mTempMirrorBuff; after a preview apply this is the size fitted to the view, not the
	 * Engine output size.
	 */
	private int mMirrorPreviewWidth = 0;
	private int mMirrorPreviewHeight = 0;
	/**
	 * Last drag x in canvas-ROI coordinates, used to get the delta for each move.
	 */
	private float mPrevX = 0;
	private int mInitialPreWidth = 0;
	private int mInitialPreHeight = 0;
	/**
	 * Input for preview mirroring, sized mInitialPreWidth by mInitialPreHeight.
	 */
	private int[] mInitialPreImageBuf = null;
	/**
	 * Non-null once a mirror has been applied to the preview: draw then shows it, and taps no
	 * longer change the side or re-apply.
	 */
	private int[] mTempMirrorBuff = null;
	/**
	 * Area of the image in view space before the view transform; handle and selection x values are
	 * relative to its left edge.
	 */
	private Rect mInitialCanvasRoi = null;
	/**
	 * Highlighted side in canvas-ROI x, spanning the full view height; it is emptied after
	 * applying so it is no longer drawn.
	 */
	private Rect mMirrorSelectionRoi = null;
	private boolean mMirrorHandlerPressed = false;
	/**
	 * Set on ACTION_DOWN inside the selection and consumed on release.
	 */
	private boolean mApplyMirror = false;

	/**
	 * Which of the four bitmaps this points to encodes both the chosen side (left or right) and
	 * whether the handle is pressed; touch, changeLayoutSize and applyMirror compare by identity.
	 */
	private Bitmap mMirrorHandler = null;
	/**
	 * Normal bitmap to restore when a press ends.
	 */
	private Bitmap mPreviousMirrorHandler = null;
	private Bitmap mMirrorHandlerLeftPressed = null;
	private Bitmap mMirrorHandlerLeftNormal = null;
	private Bitmap mMirrorHandlerRightPressed = null;
	private Bitmap mMirrorHandlerRightNormal = null;

	private NinePatchDrawable mMirrorSelection = null;
	/**
	 * Handle rect centered in the canvas ROI; it stays fixed, and movement is carried by
	 * mMirrorMatrix.
	 */
	private RectF mMirrorHandlerRoi = null;
	/**
	 * Preview pixels per canvas-ROI unit, e.g. preview 2000 wide over ROI 1000 gives 2.
	 */
	private float mScale = 0;
	private int mMirrorAxis = 0;
	/**
	 * Engine side code set on release: 57347 for the left handle, 57348 for the right.
	 */
	private int mMirrorSide = 0;
	/**
	 * Preview width recorded by copy(); applyMirror(true) passes it to updateOrgToPreviewRatio.
	 */
	private int mResultPreviewWdt = 0;

	/**
	 * Starts with the right normal handle, so the right side is the default selection, matching
	 * the rectangle init builds.
	 */
	public MirrorEffect(Context context, ImageData imageData) {
		mImageData = imageData;
		mMirrorMatrix = new Matrix();
		mMirrorHandlerRoi = new RectF();

		mMirrorSelection = (NinePatchDrawable) context.getResources()
				.getDrawable(R.drawable.mirror_selection);
		mMirrorHandlerLeftNormal = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mirror_handler_left);
		mMirrorHandlerLeftPressed = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mirror_handler_left_press);
		mMirrorHandlerRightNormal = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mirror_handler_right);
		mMirrorHandlerRightPressed = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.mirror_handler_right_press);

		mMirrorHandler = mMirrorHandlerRightNormal;
	}

	/**
	 * Fields stay at their defaults until copy() fills those it shares.
	 */
	public MirrorEffect() {

	}

	/**
	 * Shares the matrix, canvas ROI and handle ROI objects with the source, so later changes
	 * through either instance are seen by both.
	 */
	public void copy(MirrorEffect copyTarget) {
		mImageData = copyTarget.mImageData;

		mMirrorSide = copyTarget.mMirrorSide;
		mMirrorMatrix = copyTarget.mMirrorMatrix;
		mInitialCanvasRoi = copyTarget.mInitialCanvasRoi;
		mMirrorHandlerRoi = copyTarget.mMirrorHandlerRoi;
		mResultPreviewWdt = mImageData.getPreviewWidth();
	}

	public int getWidth() {
		return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
	}

	/**
	 * mMirrorHandler and mPreviousMirrorHandler still reference one of these bitmaps afterward,
	 * which is why draw checks isRecycled.
	 */
	public void destroy() {
		if (mInitialPreImageBuf != null)
			mInitialPreImageBuf = null;

		mMirrorHandlerLeftNormal = QuramUtil
				.recycleBitmap(mMirrorHandlerLeftNormal);
		mMirrorHandlerLeftPressed = QuramUtil
				.recycleBitmap(mMirrorHandlerLeftPressed);
		mMirrorHandlerRightNormal = QuramUtil
				.recycleBitmap(mMirrorHandlerRightNormal);
		mMirrorHandlerRightPressed = QuramUtil
				.recycleBitmap(mMirrorHandlerRightPressed);
	}

	/**
	 * Creates mInitialCanvasRoi and mMirrorSelectionRoi, so it must precede draw, touch and
	 * changeLayoutSize.
	 */
	public void init(RotateEffect.ApplyRotateInfo rotateInfo, MirrorCallback callback) {
		mInitialPreImageBuf = rotateInfo.getRotatedBuff();

		mInitialPreWidth = rotateInfo.getRotatedWidth();
		mInitialPreHeight = rotateInfo.getRotatedHeight();
		mMirrorCallback = callback;
		mInitialCanvasRoi = new Rect(rotateInfo.getRotatedRoi());
		mMirrorSelectionRoi = new Rect();
		mMirrorSelectionRoi.setEmpty();
		mTempMirrorBuff = null;
		mMirrorMatrix.reset();

		// Center the handler on the canvas
		mMirrorHandlerRoi.set(0, 0, mMirrorHandlerLeftNormal.getWidth(),
				mMirrorHandlerLeftNormal.getHeight());
		// Example: a 1000x600 ROI and a 60x80 handle give dx 470 and dy 260, so the handle's
		// center x is 500.
		float dx = (mInitialCanvasRoi.width() - mMirrorHandlerRoi.width())
				* 0.5F;
		float dy = (mInitialCanvasRoi.height() - mMirrorHandlerRoi.height())
				* 0.5F;
		mMirrorHandlerRoi.offset(dx, dy);

		// The selection runs from the handle center to the right edge, to match the default right
		// handle.
		mMirrorSelectionRoi.set((int) mMirrorHandlerRoi.centerX(), 0,
				mInitialCanvasRoi.width(), mImageData.getViewHeight());

		mMirrorCallback.invalidate();
		// Done stays disabled until a mirror is applied.
		mMirrorCallback.unableDone();
	}

	public void draw(Canvas canvas, Bitmap canvasBitmap, Paint paint,
			Paint boxPaint) {
		// Clears the canvas, fills it black, then draws the mirrored buffer fitted and centered,
		// under the current view zoom and pan.
		if (mTempMirrorBuff != null) {
			Paint p = new Paint();
			Xfermode xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			p.setXfermode(xmode);
			canvas.drawPaint(p);
			canvas.drawColor(Color.BLACK);
			canvas.save();

			float scale = 0;
			Matrix matrix = new Matrix();
			// Guards the ratio division below against a zero view height.
			if (mImageData.getViewHeight() == 0) {
				return;
			}
			float canvasRatio = (float) mImageData.getViewWidth()
					/ mImageData.getViewHeight();
			float previewRatio = (float) mMirrorPreviewWidth
					/ mMirrorPreviewHeight;

			// A view wider than the preview fits by height, otherwise by width. Example: view
			// 1080x1920 and preview 800x600 give ratio 0.56 < 1.33, scale 1.35, height 810, y
			// offset 555.
			if (canvasRatio > previewRatio) {
				if (mMirrorPreviewHeight == 0) {
					return;
				}
				scale = (float) mImageData.getViewHeight()
						/ mMirrorPreviewHeight;
			} else {
				if (mMirrorPreviewWidth == 0) {
					return;
				}
				scale = (float) mImageData.getViewWidth() / mMirrorPreviewWidth;
			}

			matrix.postScale(scale, scale);
			matrix.postTranslate(
					(mImageData.getViewWidth() - mMirrorPreviewWidth * scale)
							/ 2,
					(mImageData.getViewHeight() - mMirrorPreviewHeight * scale)
							/ 2);
			// Concatenated last, so zoom and pan apply after fitting and centering.
			matrix.postConcat(mImageData.getViewTransformMatrix());
			canvas.concat(matrix);
			canvas.drawBitmap(mTempMirrorBuff, 0, mMirrorPreviewWidth, 0, 0,
					mMirrorPreviewWidth, mMirrorPreviewHeight, true, null);
			canvas.restore();
		} else {
			if (mMirrorSelectionRoi.isEmpty() == false) // roi selection
			{
				Rect roi = mMirrorSelectionRoi;
				RectF src = new RectF(roi);
				RectF dest = new RectF();

				Matrix m = new Matrix();
				// Selection x is relative to the ROI, while its y already spans the view height,
				// so only the left offset is added.
				m.postTranslate(mInitialCanvasRoi.left, 0);
				m.postConcat(mImageData.getViewTransformMatrix());
				m.mapRect(dest, src);

				Rect rect = new Rect();
				rect.set((int) dest.left, (int) dest.top, (int) dest.right,
						(int) dest.bottom);
				mMirrorSelection.setBounds(rect);
				mMirrorSelection.draw(canvas);
			}

			// line좌표를 화면 좌표로 바꾼다.
			Matrix m = getMirrorMatrix();
			// getMirrorMatrix returns a new matrix, so this concat leaves mMirrorMatrix unchanged.
			m.postConcat(mImageData.getViewTransformMatrix());

			// Handler 좌표를 mat을 곱한 후 좌표이동하여 얻어낸다.
			RectF dst = new RectF();
			// The bitmap is centered on the mapped handle center, so it keeps its pixel size at
			// any zoom.
			m.mapRect(dst, mMirrorHandlerRoi);

			if (mMirrorHandler != null && mMirrorHandler.isRecycled() == false) {
				// Handler 이미지로그린다
				canvas.drawBitmap(mMirrorHandler, dst.centerX()
						- (mMirrorHandler.getWidth() / 2),
						dst.centerY() - (mMirrorHandler.getHeight() / 2), null);
			}
		}
	}

	/**
	 * Maps handle coordinates from ROI space into view space before the view transform; it returns
	 * a fresh matrix that callers may change.
	 */
	private Matrix getMirrorMatrix() {
		Matrix m = new Matrix();
		m.postTranslate(mInitialCanvasRoi.left, mInitialCanvasRoi.top);
		m.postConcat(mMirrorMatrix);

		return m;
	}

	/**
	 * Inverts the ROI offset plus the view transform so the event is in canvas-ROI units; the
	 * event is modified in place. Every action returns true.
	 */
	public boolean touch(MotionEvent event) { // touch event
		Matrix m = new Matrix();
		m.postTranslate(mInitialCanvasRoi.left, mInitialCanvasRoi.top);
		m.postConcat(mImageData.getViewTransformMatrix());

		Matrix im = new Matrix();
		m.invert(im);

		event.transform(im);

		float x = event.getX();
		float[] value = new float[9];
		mImageData.getViewTransformMatrix().getValues(value);

		RectF handlerRect = new RectF();
		// value[0] is the view's x scale, so the hit zone matches the handle's on-screen width.
		// Example: a 60 px bitmap at zoom 2 gives ±15 units around the center.
		handlerRect.left = mMirrorHandlerRoi.centerX()
				- (mMirrorHandlerLeftNormal.getWidth()) / value[0] / 2;
		handlerRect.right = mMirrorHandlerRoi.centerX()
				+ (mMirrorHandlerLeftNormal.getWidth()) / value[0] / 2;
		handlerRect.top = mMirrorHandlerRoi.top;
		handlerRect.bottom = mMirrorHandlerRoi.bottom;

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			RectF dst = new RectF();
			RectF dst_t = new RectF();

			Matrix mat = mMirrorMatrix;

			// Only x is tested; any height on the handle's column counts as a hit.
			mat.mapRect(dst, handlerRect);
			mat.mapRect(dst_t, mMirrorHandlerRoi);

			// 좌표 비교
			if ((dst.left < x && dst.right > x)) {
				// Swaps in the pressed variant of the same side and records the start x for move
				// deltas.
				mMirrorHandlerPressed = true;
				mPreviousMirrorHandler = mMirrorHandler;
				if (mPreviousMirrorHandler == mMirrorHandlerLeftNormal)
					mMirrorHandler = mMirrorHandlerLeftPressed;
				else if (mPreviousMirrorHandler == mMirrorHandlerRightNormal)
					mMirrorHandler = mMirrorHandlerRightPressed;
				mPrevX = event.getX();

			} else {
				if (mTempMirrorBuff == null) {
					// Uses centerY so that only x decides: a tap inside the selection arms the
					// apply, and a tap beside the handle switches the side at the handle's current
					// center.
					if (mMirrorSelectionRoi.contains((int) x,
							mMirrorSelectionRoi.centerY())) {
						mApplyMirror = true;
					} else if (x < dst.left) {
						mMirrorHandler = mMirrorHandlerLeftNormal;
						mMirrorSelectionRoi.set(0, 0, (int) dst_t.centerX(),
								mImageData.getViewHeight());
					} else if (x > dst.right) {
						mMirrorHandler = mMirrorHandlerRightNormal;
						mMirrorSelectionRoi.set((int) dst_t.centerX(), 0,
								mInitialCanvasRoi.width(),
								mImageData.getViewHeight());
					}
				}
			}
			break;

		}
		case MotionEvent.ACTION_MOVE: {
			if (mMirrorHandlerPressed) {
				// The move is tested on a copy and applied only if the handle center stays
				// strictly inside (0, ROI width). Example: width 1000, center 990, diff +20 gives
				// 1010, which is rejected. mPrevX still advances.
				float diff = event.getX() - mPrevX;
				// 아래 같은 경우는 처음 centerX값을 넘어서는 안됨.
				Matrix m1 = new Matrix();
				m1.set(mMirrorMatrix);
				m1.postTranslate(diff, 0);

				RectF src = new RectF(handlerRect);
				RectF dst = new RectF();

				m1.mapRect(dst, src);

				if (dst.centerX() > 0
						&& dst.centerX() < mInitialCanvasRoi.width())
					mMirrorMatrix.postTranslate(diff, 0);

				mPrevX = event.getX();

				RectF center = new RectF();
				mMirrorMatrix.mapRect(center, mMirrorHandlerRoi);

				// A pressed left handle keeps the left part; any other handle keeps the right.
				if (mMirrorHandler == mMirrorHandlerLeftPressed) {
					mMirrorSelectionRoi.set(0, 0, (int) center.centerX(),
							mImageData.getViewHeight());
				} else {
					mMirrorSelectionRoi.set((int) center.centerX(), 0,
							mInitialCanvasRoi.width(),
							mImageData.getViewHeight());
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		// Cancel takes the same path as release, so an armed tap still applies the mirror.
		case MotionEvent.ACTION_CANCEL: {
			if (mMirrorHandlerPressed) {
				if (mPreviousMirrorHandler == mMirrorHandlerLeftNormal)
					mMirrorHandler = mMirrorHandlerLeftNormal;
				else if (mPreviousMirrorHandler == mMirrorHandlerRightNormal)
					mMirrorHandler = mMirrorHandlerRightNormal;
			} else {
				if (mApplyMirror) {
					RectF mirrorRoi = new RectF();
					// Example: preview width 2000 over ROI width 1000 gives scale 2, so a handle
					// centered at 500 gives axis 1000.
					mScale = (float) mInitialPreWidth
							/ mInitialCanvasRoi.width();

					RectF d = new RectF();
					mMirrorMatrix.mapRect(d, mMirrorHandlerRoi); // roi mat곱후 좌표이동

					mMirrorAxis = (int) (d.centerX() * mScale);
					if (mMirrorHandlerLeftNormal == mMirrorHandler) {
						mMirrorSide = 57347;
						mirrorRoi.set(0, 0, mMirrorAxis, mInitialPreHeight);
					} else {
						mMirrorSide = 57348;
						mirrorRoi.set(mMirrorAxis, 0, mInitialPreWidth,
								mInitialPreHeight);
					}

					mMirrorSelectionRoi.setEmpty();
					// Runs after the side code and axis are set, because applyMirror(false) reads
					// mMirrorAxis and mMirrorSide.
					applyToPreviewMirror();

					mMirrorCallback.changeMirrorButtonTOUndoButton();
					mMirrorCallback.ableDone();
					mApplyMirror = false;
				}
			}
			mMirrorHandlerPressed = false;
			break;
		}
		}

		return true;
	}

	public int[] getApplyMirrorPreviewBuff() {
		return mTempMirrorBuff;
	}

	public int getApplyMirrorWidth() {
		return mMirrorPreviewWidth;
	}

	public int getApplyMirrorHeight() {
		return mMirrorPreviewHeight;
	}

	/**
	 * Returns ImageData's new original input for the original path, and null for the preview path.
	 */
	private synchronized int[] applyMirror(boolean isOriginalSave) {
		int input[] = null;
		if (isOriginalSave) // apply to the original image
		{
			int pixelcnt = mImageData.getOriginalWidth()
					* mImageData.getOriginalHeight();
			float scale = (float) mImageData.getOriginalWidth()
					/ mInitialCanvasRoi.width();

			RectF d = new RectF();
			mMirrorMatrix.mapRect(d, mMirrorHandlerRoi);

			// Recomputes the axis from the matrix at the original scale rather than reusing
			// mMirrorAxis from the preview.
			int mirrorXAxis = (int) (d.centerX() * scale);
			int mirrorSide = mMirrorSide;
			int OriginalBufferWidth = Engine.getMirrorOutwidth(
					mImageData.getOriginalWidth(), mirrorXAxis, mirrorSide,
					57346);

			// Rescale the mirrored result back to the original pixel count
			int outSize = OriginalBufferWidth * mImageData.getOriginalHeight();
			// Rescales so the pixel count stays near the original. Example: 4000x3000 mirrored to
			// 6000 wide gives retScale √1.5≈1.2247, then 4898x2449.
			float retScale = (float) Math.sqrt((float) outSize / pixelcnt);
			int retWidth = (int) (OriginalBufferWidth / retScale);
			int retHeight = (int) (mImageData.getOriginalHeight() / retScale);
			int OriginalBuffer[] = new int[OriginalBufferWidth
					* mImageData.getOriginalHeight()];
			int retResultBuffer[] = new int[retWidth * retHeight];

			Engine.runMirror(mImageData.getOriginalInputData(),
					mImageData.getOriginalWidth(),
					mImageData.getOriginalHeight(), OriginalBuffer,
					OriginalBufferWidth, mImageData.getOriginalHeight(),
					mirrorXAxis, mirrorSide, 57346);

			resizeBuff(OriginalBuffer, retResultBuffer, OriginalBufferWidth,
					mImageData.getOriginalHeight(), retWidth, retHeight);
			mImageData.updateOriginalBuffer(retResultBuffer, retWidth,
					retHeight);
			// mResultPreviewWdt is set only in copy(), so copy() must have run before this path.
			mImageData.updateOrgToPreviewRatio(mResultPreviewWdt);

			input = mImageData.getOriginalInputData();
		} else // apply to the preview
		{
			// Engine writes at its own output width; the result is then redrawn at the view-fitted
			// size and replaces the buffer, so draw works on pixels sized to the view.
			mTempMirrorBuff = null;

			mMirrorPreviewWidth = Engine.getMirrorOutwidth(mInitialPreWidth,
					mMirrorAxis, mMirrorSide, 57346);
			mMirrorPreviewHeight = mInitialPreHeight;
			mTempMirrorBuff = new int[mMirrorPreviewWidth * mMirrorPreviewHeight];

			Engine.runMirror(mInitialPreImageBuf, mInitialPreWidth,
					mInitialPreHeight, mTempMirrorBuff, mMirrorPreviewWidth,
					mMirrorPreviewHeight, mMirrorAxis, mMirrorSide, 57346);

			float canvasRatio = (float) mImageData.getViewWidth()
					/ mImageData.getViewHeight();
			float previewRatio = (float) mMirrorPreviewWidth
					/ mMirrorPreviewHeight;
			float scale;

			// Same fit rule as draw. Example: view 1080x1920 and Engine output 1600x600 give scale
			// 0.675, so the buffer becomes 1080x405.
			if (canvasRatio > previewRatio) {
				scale = (float) mImageData.getViewHeight()
						/ mMirrorPreviewHeight;
			} else {
				scale = (float) mImageData.getViewWidth() / mMirrorPreviewWidth;
			}
			// Scale the preview buffer to fit the view
			int w = (int) (mMirrorPreviewWidth * scale);
			int h = (int) (mMirrorPreviewHeight * scale);

			Bitmap afterMirrorBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(afterMirrorBitmap);

			canvas.save();
			canvas.scale(scale, scale);
			canvas.drawBitmap(mTempMirrorBuff, 0, mMirrorPreviewWidth, 0, 0,
					mMirrorPreviewWidth, mMirrorPreviewHeight, true, null);
			canvas.restore();

			mTempMirrorBuff = null;
			mTempMirrorBuff = new int[w * h];
			mMirrorPreviewHeight = h;
			mMirrorPreviewWidth = w;
			afterMirrorBitmap.getPixels(mTempMirrorBuff, 0, w, 0, 0, w, h);

			QuramUtil.recycleBitmap(afterMirrorBitmap);
		}
		return input;
	}

	public void changeLayoutSize(Rect newCanvasRoi) {
		// Keeps the handle's offset proportional: old width 1000, new 500, offset 100 becomes 50.
		// value[2] is the x translation.
		float scale = (float) newCanvasRoi.width() / mInitialCanvasRoi.width();
		float[] value = new float[9];
		mMirrorMatrix.getValues(value);

		mMirrorMatrix.reset();
		mMirrorHandlerRoi.set(0, 0, mMirrorHandlerLeftNormal.getWidth(),
				mMirrorHandlerLeftNormal.getHeight());

		float dx = (newCanvasRoi.width() - mMirrorHandlerRoi.width())
				* 0.5F;
		float dy = (newCanvasRoi.height() - mMirrorHandlerRoi.height())
				* 0.5F;
		mMirrorHandlerRoi.offset(dx, dy);
		mMirrorMatrix.setTranslate(value[2] * scale, 0);
		mInitialCanvasRoi.set(newCanvasRoi);

		RectF center = new RectF();
		mMirrorMatrix.mapRect(center, mMirrorHandlerRoi);

		// The side comes from the current handle bitmap, pressed or not.
		if (mMirrorHandler == mMirrorHandlerLeftNormal
				|| mMirrorHandler == mMirrorHandlerLeftPressed) {
			mMirrorSelectionRoi.set(0, 0, (int) center.centerX(),
					mImageData.getViewHeight());
		} else {
			mMirrorSelectionRoi.set((int) center.centerX(), 0,
					mInitialCanvasRoi.width(), mImageData.getViewHeight());
		}

	}

	public void applyToPreviewMirror() {
		applyMirror(false);
	}

	public int[] applyOriginal() {
		return applyMirror(true);
	}

	/**
	 * The state argument is ignored; Done is always enabled.
	 */
	public void changeDoneCancelStatus(int state) {
		mMirrorCallback.ableDone();
	}

	/**
	 * Scales through a filtered Bitmap; out must hold out_width*out_height ints, and both
	 * temporary bitmaps are recycled.
	 */
	public static void resizeBuff(int[] in, int out[], int in_width,
			int in_height, int out_width, int out_height) {
		Bitmap original = Bitmap.createBitmap(in_width, in_height,
				Bitmap.Config.ARGB_8888);
		original.setPixels(in, 0, in_width, 0, 0, in_width, in_height);
		Bitmap newBmp = Bitmap.createScaledBitmap(original, out_width,
				out_height, true);
		original.recycle();
		newBmp.getPixels(out, 0, out_width, 0, 0, out_width, out_height);
		newBmp.recycle();

	};
}
