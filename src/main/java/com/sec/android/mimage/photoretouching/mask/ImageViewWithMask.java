/*
 * Shows a photo through native rendering and lets the user paint or tap out a selection mask on
 * it. The display transform is a base matrix that fits the image to the view, followed by a
 * supplementary matrix for user zoom and pan; getImageMatrix joins them. Its inverse maps touches
 * to image pixels and gives the scale and offset that native drawing uses. Each draw renders the
 * visible region into the ImageInfo canvas buffer, copies it into the draw bitmap, then overlays
 * the brush cursor and the dashed selection shape. Strokes run startBrush, moveBrush, endBrush,
 * and endBrush starts a loop that swaps the contour colors.
 */
package com.sec.android.mimage.photoretouching.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.Selection;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Util;

public class ImageViewWithMask extends ImageView {

	protected ImageInfo mInfo = null;
	protected Brush brush = null;
	protected MaskManager mask = null;
	/**
	 * Set in onLayout from the fixed workspace canvas sizes in Constants, not from the view's
	 * measured size.
	 */
	private float viewWidth, viewHeight;

	/**
	 * Fits the whole image centered in the view; getBaseMatrix rebuilds it on every layout and on
	 * setImageInfo.
	 */
	protected Matrix mBaseMatrix = new Matrix();
	/**
	 * Holds user zoom, pan and rotation on top of mBaseMatrix; it is reset to identity whenever a
	 * new ImageInfo is set.
	 */
	protected Matrix mSuppMatrix = new Matrix();

	private final Matrix mDisplayMatrix = new Matrix();

	/**
	 * Set to 1 by setMask and cleared by the next onUpdateCanvasBitmap after it calls
	 * brush.InitBrush, so the brush is set up once per mask.
	 */
	private int bStartView = 0;

	protected float minZoom;
	protected float maxZoom;
	private boolean drawbrushanimation;
	private boolean drawMask;

	private Context mCtx;
	private Selection mSelection;

	/**
	 * While drawbrushanimation is true, each tick swaps c1 and c2 between black and white,
	 * redraws, and queues the next tick 200 ms later. endAnim clears the flag and removes queued
	 * ticks, which ends the loop.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 53250: brush outline animation tick
			if (msg.what == 53250) {
				if (drawbrushanimation == true) {
					if (count == 0) {
						c1 = color1;
						c2 = color2;
						count = 1;
					} else {
						c1 = color2;
						c2 = color1;
						count = 0;
					}
					invalidate();
					mHandler.sendMessageDelayed(mHandler
							.obtainMessage(53250),
							200L);
				}
			}
		}
	};

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	public ImageViewWithMask(Context context) {
		super(context);
		init();
	}

	public ImageViewWithMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setContext(Context c) {
		mCtx = c;
	}

	public void setSelection(Selection selection) {
		mSelection = selection;
	}

	public float getViewWidth() {
		return viewWidth;
	}

	public float getViewHeight() {
		return viewHeight;
	}

	Paint paint = new Paint();
	/**
	 * Scratch buffer shared by every getValue call, so each call overwrites the values read by the
	 * one before.
	 */
	private final float mMatrixValues[] = new float[9];
	/**
	 * Reused by getImagePoint, getImageRadius and onUpdateCanvasBitmap, each of which refills it
	 * before reading.
	 */
	private Matrix inversM = new Matrix();
	/**
	 * Inverse display scale and rounded inverse translation from the last draw, as handed to
	 * native rendering.
	 */
	float scale;
	int transX;
	int transY;

	public void init() {
		// With MATRIX and no image matrix set on ImageView, the bitmap is drawn unscaled at the
		// origin; the scaling already happens in native rendering into the view-sized draw bitmap.
		setScaleType(ScaleType.MATRIX);
		drawbrushanimation = false;
		drawMask = true;
	}

	public void setImageInfo(ImageInfo info) {
		mInfo = info;
		requestLayout();
		// Adopts the matrices owned by ImageInfo, so zoom and pan done here are kept in that
		// object.
		mSuppMatrix = mInfo.getSuppMatrix();
		mBaseMatrix = mInfo.getBaseMatrix();
		getBaseMatrix(info.getImageWidth(), info.getImageHeight(), mBaseMatrix);
		mSuppMatrix.reset();

		if (mInfo.getDrawBitmapForMain() == null) {
			// Makes sure a main canvas exists before the first draw.
			mInfo.setCanvasForMain(0, 0, null, null, 0);
		}
		invalidate();

	}

	public void clearImageInfo() {
		mInfo = null;
	}

	public void setMask(MaskManager _mask, Brush _brush) {
		mask = _mask;
		brush = _brush;
		bStartView = 1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The landscape workspace size is used only when an image is set and it is not portrait;
		// in all other cases the portrait size is used.
		if (mInfo != null && !mInfo.isPortrait()) {
			viewWidth = Constants.getCanvasWidthLandscapeWorkspace();
			viewHeight = Constants.getCanvasHeightLandscapeWorkspace();
		} else {
			viewWidth = Constants.getCanvasWidthPortraitWorkspace();
			viewHeight = Constants.getCanvasHeightPortraitWorkspace();
		}

		if (mInfo != null) {

			getBaseMatrix(mInfo.getImageWidth(), mInfo.getImageHeight(),
					mBaseMatrix);
			// Fit for the image with width and height swapped, as needed after a quarter turn.
			Matrix rotMatrix = new Matrix();
			getBaseMatrix(mInfo.getImageHeight(), mInfo.getImageWidth(),
					rotMatrix);
			Matrix inversM = new Matrix();
			mBaseMatrix.invert(inversM);
			// getValue(inversM, 0) is view-to-image scale; for a 4000-pixel-wide image fitted to
			// 1000 view pixels the base scale is 0.25, so 4 is passed.
			mInfo.setCanvas(
					(int) viewWidth,
					(int) viewHeight,
					mBaseMatrix,
					rotMatrix,
					getValue(inversM, 0),
					mCtx);

			setImageBitmap(mInfo.getDrawBitmap());
			maxZoom = maxZoom();
			// A supplementary scale of 1 equals the fitted view, so the user cannot zoom out past
			// fit.
			minZoom = 1.0f;

		} else {

			mBaseMatrix.reset();
			mSuppMatrix.reset();
			setImageBitmap(null);
			mSuppMatrix.setScale(minZoom, minZoom);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mInfo != null) {
			onUpdateCanvasBitmap();

			super.onDraw(canvas);

			// currX and currY start at -1, so no cursor is drawn until startBrush records a touch.
			if (currX >= 0 && currY >= 0) {
				if (mSelection != null && !mSelection.isSelectionOutOfBounds())
					brush.draw(canvas, currX, currY, mDisplayMatrix);
			}

			// The outline is drawn straight onto the view canvas, so mask.mSelectRect must already
			// be in view coordinates.
			if (brush.GetSelectMode() == Brush.SEL_CIRCLE) {

				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				DashPathEffect mPathEffect = new DashPathEffect(new float[] {
						5, 5 }, 3);
				mPaint.setColor(Color.BLACK);
				mPaint.setPathEffect(mPathEffect);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1);

				canvas.drawOval(mask.mSelectRect, mPaint);
			} else if (brush.GetSelectMode() == Brush.SEL_RECT) {

				Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				DashPathEffect mPathEffect = new DashPathEffect(new float[] {
						5, 5 }, 3);
				mPaint.setColor(Color.BLACK);
				mPaint.setPathEffect(mPathEffect);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1);

				canvas.drawRect(mask.mSelectRect, mPaint);
			}
		}
	}

	/**
	 * Fits the image inside the view and centers it. Example: a 720x1000 view and a 4000x3000
	 * image give scales 0.18 and 0.333; the smaller, 0.18, makes a 720x540 image moved by (0,
	 * 230).
	 */
	private void getBaseMatrix(int imagewidth, int imageheight, Matrix matrix) {
		float w = imagewidth;
		float h = imageheight;
		matrix.reset();
		float widthScale = viewWidth / w;
		float heightScale = viewHeight / h;
		float scale = Math.min(widthScale, heightScale);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h
				* scale) / 2F);
	}

	protected float maxZoom() {
		if (mInfo == null)
			return 1.0f;
		return 10.0f;
	}

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/**
	 * MSCALE_X equals the zoom factor only while the matrix holds uniform scale and translation;
	 * rotate() adds sine and cosine terms to it.
	 */
	protected float getScale(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	protected float getTransX(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_X);
	}

	protected float getTransY(Matrix matrix) {
		return getValue(matrix, Matrix.MTRANS_Y);
	}

	public float getScale() {
		return getScale(mSuppMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		center(true, true);
	}

	protected void zoom(float scalefactor) {
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		zoom(scalefactor, cx, cy);
	}

	/**
	 * Clamps the resulting scale to [minZoom, maxZoom]. Example: old scale 2 with factor 6 would
	 * give 12, so the factor becomes 5 and the scale 10. Zooming below the minimum is centered on
	 * the view center instead of the touch point.
	 */
	public void zoom(float scalefactor, float centerX, float centerY) {
		float oldScale = getScale();
		float newScale = oldScale * scalefactor;

		if (newScale < minZoom) {
			centerX = getWidth() / 2F;
			centerY = getHeight() / 2F;
			scalefactor = minZoom / oldScale;
		} else if (newScale > maxZoom) {
			scalefactor = maxZoom / oldScale;
		}
		mSuppMatrix.postScale(scalefactor, scalefactor, centerX, centerY);
		center(true, true);
	}

	public void zoomTo(float scale) {
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;
		zoomTo(scale, cx, cy, 300F);
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		float oldScale = getScale();
		float deltaScale = scale / oldScale;
		zoom(deltaScale, centerX, centerY);
	}

	/**
	 * Interpolates the scale linearly over durationMs, one step per posted frame. currentMs is
	 * capped at durationMs, so the last frame lands exactly on the target scale, and then the
	 * contour animation restarts.
	 */
	public void zoomTo(final float scale, final float centerX,
			final float centerY, final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();

		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float target = oldScale + (incrementPerMs * currentMs);
				zoomTo(target, centerX, centerY);
				if (currentMs < durationMs)
					mHandler.post(this);
				else
					startAnim();
			}
		});
	}

	/**
	 * Snaps an out-of-range scale back to the nearest bound with a 300 ms animation and returns
	 * the scale the view ends at.
	 */
	public float zoomEnd() {
		float oldScale = getScale();
		if (oldScale <= minZoom) {
			zoomTo(minZoom);
			oldScale = minZoom;
		} else if (oldScale >= maxZoom) {
			zoomTo(maxZoom);
			oldScale = maxZoom;
		} else
			startAnim();

		return oldScale;
	}

	public void rotate(float r) {
		mSuppMatrix.postRotate(r);
		invalidate();
	}

	/**
	 * An image side smaller than the view is centered on that axis; a larger one is moved so no
	 * gap shows at either edge. Example: height 800 in a 1000 view with top 50 gives deltaY = 100
	 * - 50 = 50.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (mInfo != null) {
			Matrix m = getImageMatrix();
			RectF rect = new RectF(0, 0, mInfo.getImageWidth(),
					mInfo.getImageHeight());
			m.mapRect(rect);

			float height = rect.height();
			float width = rect.width();
			float deltaX = 0, deltaY = 0;

			if (vertical) {
				if (height < viewHeight) {
					deltaY = (viewHeight - height) / 2 - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < viewHeight) {
					deltaY = viewHeight - rect.bottom;
				}
			}

			if (horizontal) {
				if (width < viewWidth) {
					deltaX = (viewWidth - width) / 2 - rect.left;
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < viewWidth) {
					deltaX = viewWidth - rect.right;
				}
			}
			// The visible part of the image, clipped to the view, is measured with the matrix as
			// it stands before deltaX and deltaY are posted below.
			m = getImageMatrix();
			Matrix inverse = new Matrix();
			m.invert(inverse);

			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			rect = new RectF(0, 0, mInfo.getImageWidth(), mInfo.getImageHeight());

			m.mapRect(rect);

			left = (int) rect.left;
			top = (int) rect.top;
			right = (int) rect.right;
			bottom = (int) rect.bottom;
			if (rect.left < 0)
				left = 0;
			if (rect.right > viewWidth)
				right = (int) viewWidth;
			if (rect.top < 0)
				top = 0;
			if (rect.bottom > viewHeight)
				bottom = (int) viewHeight;

			float pts[] = new float[2];
			float pts1[] = new float[2];
			
			// Center of the visible part in view pixels, using integer halving; mapped back
			// through the inverse, it becomes the draw point in image pixels.
			pts[0] = (right - left) / 2 + left;
			pts[1] = (bottom - top) / 2 + top;
		
			inverse.mapRect(rect);
			inverse.mapPoints(pts1, pts);	
			mInfo.setDrawPointFromOriginal((int)pts1[0], (int)pts1[1]);

			postTranslate(deltaX, deltaY);
			invalidate();
		}
	}

	/**
	 * Returns the same mDisplayMatrix instance on every call, rebuilt as base then supplementary;
	 * callers that keep it must copy it.
	 */
	@Override
	public Matrix getImageMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Maps a view point to image pixels through the inverse display matrix.
	 */
	public float[] getImagePoint(float x, float y) {
		float[] image_pt = { x, y };

		getImageMatrix().invert(inversM);
		inversM.mapPoints(image_pt);
		return image_pt;
	}

	public float getImageRadius(float view_radius) {
		getImageMatrix().invert(inversM);
		return inversM.mapRadius(view_radius);

	}

	/**
	 * Uses only the scale and translation terms, so any rotation is ignored. Right and bottom are
	 * inclusive, hence the minus 1. Example: scale 0.18 and offset (0, 230) turn a 4000x3000 image
	 * into left 0, right 719, top 230, bottom 769.
	 */
	public Rect getViewRect(Rect imageRect) {
		RectF tRect = new RectF(imageRect);
		Rect dst = new Rect();
		float fmat[] = new float[9];
		getImageMatrix().getValues(fmat);
		dst.left = (int) (fmat[Matrix.MSCALE_X] * tRect.left + fmat[Matrix.MTRANS_X]);
		dst.right = (int) (fmat[Matrix.MSCALE_X] * tRect.right + fmat[Matrix.MTRANS_X]) - 1;
		dst.top = (int) (fmat[Matrix.MSCALE_Y] * tRect.top + fmat[Matrix.MTRANS_Y]);
		dst.bottom = (int) (fmat[Matrix.MSCALE_Y] * tRect.bottom + fmat[Matrix.MTRANS_Y]) - 1;

		dst.left = Math.max(dst.left, 0);
		dst.right = Math.min(dst.right, mInfo.getDrawBitmap().getWidth() - 1);
		dst.top = Math.max(dst.top, 0);

		// The bottom is also held within the workspace height that matches the current
		// orientation.
		if (viewHeight == Constants.getCanvasHeightPortraitWorkspace())
			dst.bottom = Math.min(Constants.getCanvasHeightPortraitWorkspace()
					- 1, Math.min(dst.bottom, mInfo.getDrawBitmap().getHeight()
					- 1));
		else
			dst.bottom = Math.min(Constants.getCanvasHeightLandscapeWorkspace()
					- 1, Math.min(dst.bottom, mInfo.getDrawBitmap().getHeight()
					- 1));

		return dst;
	}

	public boolean isOnMask(float x, float y) {
		float[] pt = getImagePoint(x, y);
		return mask.isOnMask((int) pt[0], (int) pt[1]);
	}

	public void saveMatrix(Matrix matrix) {
		// An identity matrix is treated as no matrix; mMatrix is written only when it differs from
		// the input.
		if (matrix != null && matrix.isIdentity()) {
			matrix = null;
		}

		if (matrix == null && !mMatrix.isIdentity() || matrix != null
				&& !mMatrix.equals(matrix)) {
			mMatrix.set(matrix);
		}
	}

	private boolean onUpdateCanvasBitmap() {
		boolean result = false;

		if (mInfo != null) {
			Rect tmp = new Rect(0, 0, mInfo.getImageWidth(),
					mInfo.getImageHeight());
			// The visible view region of the whole image decides which pixels are rendered and
			// copied.
			Rect drawroi = getViewRect(tmp);
			result = onUpdateCanvasBitmap(drawroi);
		}

		return result;
	}

	public void drawMask(boolean flag) {
		drawMask = flag;
	}

	private boolean onUpdateCanvasBitmap(Rect drawroi) {

		boolean result = false;

		// Inverse values feed the native renderer. With the fit above, scale is 1/0.18 ≈ 5.56 and
		// transY ≈ -1277.8. Adding 0.5 gives -1277.3, and the int cast truncates toward zero to
		// -1277.
		getImageMatrix().invert(inversM);
		scale = getScale(inversM);
		transX = (int) ((getTransX(inversM)) + 0.5f);
		transY = (int) ((getTransY(inversM)) + 0.5f);

		RectF tRect = new RectF(drawroi);
		getImageMatrix().mapRect(tRect);

		if (bStartView == 1) {
			brush.InitBrush();
			bStartView = 0;
		}
		// The contour is drawn only when a mask is attached and drawMask is on; c1 and c2 are the
		// current animation colors.
		if (mInfo != null && mask != null && drawMask) {
			result = drawImageWithMaskContour(mInfo, scale, transX, transY, c1,
					c2, drawroi);
		} else if (mInfo != null) {
			result = drawImage(mInfo, scale, transX, transY, drawroi);
		}

		// Clearing first leaves every pixel outside drawroi transparent; only the drawroi rows are
		// copied, starting at offset stride * top + left, with an inclusive width and height.
		mInfo.getDrawBitmap().eraseColor(0);
		if (mInfo != null) {
			int stride = mInfo.getCanvasWidth();
			mInfo.getDrawBitmap()
					.setPixels(mInfo.getCanvasBuff(),
							stride * drawroi.top + drawroi.left ,
							mInfo.getCanvasWidth(), drawroi.left, drawroi.top,
							drawroi.right - drawroi.left + 1,
							drawroi.bottom - drawroi.top + 1);

		}
		return result;
	}

	Matrix mMatrix = new Matrix();

	/**
	 * The map is allocated once, with one int per view pixel at the size at the time of the first
	 * call, and native code fills it.
	 */
	protected void setImagePoints(float scale, int moveX, int moveY) {

		if (mapPoint == null)
			mapPoint = new int[(int) viewWidth * (int) viewHeight];

		Util.native_setImagePoints((int) viewWidth, (int) viewHeight,
				mInfo.getImageWidth(), mInfo.getImageHeight(), scale, moveX,
				moveY, mapPoint);
	}

	private float currX = -1, currY = -1;

	public void startBrush(float x, float y, boolean first) {
		if (brush.isInterMode) {
			brush.isInterMode = false;
		}
		endAnim();

		currX = x;
		currY = y;

		if (brush != null) {

			// 3: one-tap object selection
			if (brush.getActionType() == 3) {
				// The tapped image point is clamped into the mask. Example: x = -3 becomes 0, and
				// x equal to the mask width becomes width - 1.
				float[] lt = getImagePoint(x, y);

				byte[] tmpmask = mask.getBuff();
				int ix = (int) lt[0];
				int iy = (int) lt[1];
				if (ix < 0)
					ix = 0;
				else if (ix >= mask.getWidth()) {
					ix = mask.getWidth() - 1;
				}
				if (iy < 0)
					iy = 0;
				else if (iy >= mask.getHeight()) {
					iy = mask.getHeight() - 1;
				}
				int value = tmpmask[iy * mask.getWidth() + ix];
				// Tapping an unselected pixel, or a one-tap result above 98% of the mask bytes,
				// clears the object selection; native code reports an empty ROI as left > right,
				// and then nothing is reset.
				if (value == 0
						|| ((float) Selection.OneTapResult / tmpmask.length > 0.98f)) {
					Rect roi = new Rect();
					Util.get_objectROI(roi);
					if (roi.left <= roi.right) {
						Util.reset_objectsel(mask.getBuff(), mask.getWidth(),
								mask.getHeight());
						invalidate();
					}
				}
			}
			if (brush != null && mask != null && mInfo != null) {
				brush.setVisible(true);
				// Starts a mask stroke on the image buffer with the brush radius converted through
				// the display matrix.
				mask.begin(mInfo.getImageBuff(),
						brush.getRealRadius(mDisplayMatrix));
			}
		}
	}

	private int imageBrushRadius = 10;
	private int[] mapPoint;
	private int count = 0;

	private final int color1 = Color.BLACK, color2 = Color.WHITE;
	private int c1 = color1, c2 = color2;

	public void moveBrush(float x, float y) {

		// After inter mode the stroke is restarted at this point.
		if (brush.isInterMode) {
			brush.isInterMode = false;
			startBrush(x, y, false);
		}
		// The dirty area joins the old cursor box, the new cursor box and the object ROI in view
		// coordinates, padded by 50 pixels and clipped to the bitmap; only that area is
		// invalidated.
		Rect dst = new Rect((int) currX - brush.getRadius() - 1, (int) currY
				- brush.getRadius() - 1, (int) currX + brush.getRadius() + 1,
				(int) currY + brush.getRadius() + 1);

		dst.left = Math.max(0, dst.left);
		dst.top = Math.max(0, dst.top);
		dst.right = Math.min(dst.right + 1, mInfo.getDrawBitmap().getWidth());
		dst.bottom = Math
				.min(dst.bottom + 1, mInfo.getDrawBitmap().getHeight());

		Rect dst2 = new Rect((int) x - brush.getRadius() - 1, (int) y
				- brush.getRadius() - 1, (int) x + brush.getRadius() + 1,
				(int) y + brush.getRadius() + 1);

		dst2.left = Math.max(0, dst2.left);
		dst2.top = Math.max(0, dst2.top);
		dst2.right = Math.min(dst2.right + 1, mInfo.getDrawBitmap().getWidth());
		dst2.bottom = Math.min(dst2.bottom + 1, mInfo.getDrawBitmap()
				.getHeight());

		float[] lt = getImagePoint(x, y);
		// The mask is updated at the image point with imageBrushRadius, which stays 10 image
		// pixels whatever the on-screen brush size.
		mask.update((int) lt[0], (int) lt[1], imageBrushRadius);
		
		Rect tmp = getViewRect(mask.getObjroi());
		dst.left = Math.min(tmp.left, dst.left);
		dst.top = Math.min(tmp.top, dst.top);
		dst.right = Math.max(tmp.right, dst.right);
		dst.bottom = Math.max(tmp.bottom, dst.bottom);

		dst.left = Math.min(dst2.left, dst.left);
		dst.top = Math.min(dst2.top, dst.top);
		dst.right = Math.max(dst2.right, dst.right);
		dst.bottom = Math.max(dst2.bottom, dst.bottom);

		dst.left -= 50;
		dst.top -= 50;
		dst.bottom += 50;
		dst.right += 50;

		if (dst.left < 0)
			dst.left = 0;
		if (dst.top < 0)
			dst.top = 0;
		if (dst.right >= mInfo.getDrawBitmap().getWidth())
			dst.right = mInfo.getDrawBitmap().getWidth() - 1;
		if (dst.bottom >= mInfo.getDrawBitmap().getHeight())
			dst.bottom = mInfo.getDrawBitmap().getHeight() - 1;

		invalidate(dst);
		currX = x;
		currY = y;
	}

	public void endBrush(float x, float y, boolean bbrush) {
		brush.getActionType();
		if (brush != null)
			brush.setVisible(false);
		// The mask stroke is finished only when bbrush is true; the cursor is hidden in both
		// cases.
		if (bbrush) {
			float[] lt = getImagePoint(x, y);
			mask.end((int) lt[0], (int)lt[1]);
		}
		invalidate();
		startAnim();
	}

	public void endAnim() {
		drawbrushanimation = false;
		mHandler.removeMessages(53250);
	}

	/**
	 * Starts the loop only for a non-empty object ROI and only when one is not already running; a
	 * second loop would also reschedule itself and speed up the color swap.
	 */
	public void startAnim() {
		Rect roi = mask.getObjroi();
		if (roi != null && roi.width() > 0 && roi.height() > 0
				&& !drawbrushanimation) {
			drawbrushanimation = true;
			mHandler.sendMessage(mHandler
					.obtainMessage(53250));
		}
	}

	/**
	 * Native code renders the image into the canvas buffer with the inverse scale and offset, only
	 * inside drawroi.
	 */
	protected boolean drawImage(ImageInfo info, float scale, int transX,
			int transY, Rect drawroi) {

		return Util.native_drawImage(info.getCanvasBuff(),
				info.getCanvasWidth(), info.getCanvasHeight(),
				info.getImageBuff(), info.getImageWidth(),
				info.getImageHeight(), scale, transX, transY, drawroi);

	}

	/**
	 * Like drawImage, but also passes the mask buffer and the two contour colors so the mask edge
	 * is outlined.
	 */
	protected boolean drawImageWithMaskContour(ImageInfo info, float scale,
			int transX, int transY, int color, int color2, Rect drawroi) {

		return Util.native_drawImageWithMaskContour(info.getCanvasBuff(),
				info.getCanvasWidth(), info.getCanvasHeight(),
				info.getImageBuff(), info.getImageWidth(),
				info.getImageHeight(), mask.getBuff(), scale, transX, transY,
				color, color2, drawroi);

	}

}
