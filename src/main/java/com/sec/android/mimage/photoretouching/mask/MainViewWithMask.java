/*
 * Shows an image through a fitted base matrix followed by a user pan, zoom and rotate matrix, and
 * lets touches paint a selection mask over it. Each full redraw has native code render the image,
 * with a blinking mask outline when the mask has an object region, into the ImageInfo canvas
 * buffer. Only the on-screen image area is then copied into the bitmap this ImageView displays,
 * and the brush cursor and edge glows are painted on top. setImageInfo, then the layout pass, set
 * up the matrices and canvas, and setMask must precede the first redraw because onDraw calls into
 * the brush. OverScrollInfo keeps four edge glows that brighten when center() finds the image
 * against an edge and fade out on a background thread.
 */
package com.sec.android.mimage.photoretouching.mask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MainViewWithMask extends ImageView {

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	/**
	 * Four edge glows drawn after each full redraw; created in init and released in destroy.
	 */
	private OverScrollInfo mOverScrollInfo = null;

	/**
	 * Image, its pixel buffers and the canvas buffer that native drawing writes into; null until
	 * setImageInfo, and onDraw draws nothing while it is null.
	 */
	protected ImageInfo mInfo = null;
	protected Brush brush = null;
	protected MaskManager mask = null;
	/**
	 * mBaseMatrix fits the whole image into the view and mSuppMatrix carries user pan, zoom and
	 * rotation on top. Both come from ImageInfo and are shared by reference with OverScrollInfo,
	 * so a reset here is seen there too.
	 */
	protected Matrix mBaseMatrix = null;
	protected Matrix mSuppMatrix = null;
	/**
	 * Reused result of getImageMatrix (base then supp); the brush cursor is drawn with it, so it
	 * reflects the last getImageMatrix call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Bounds on the supp matrix scale, set in onLayout: 1 (whole image fits) up to maxZoom().
	 */
	protected float minZoom;
	protected float maxZoom;
	
	/**
	 * True while the outline blink loop in mHandler keeps reposting itself.
	 */
	private boolean drawbrushanimation;

    /**
     * Recomputed from the mask's object ROI on every canvas update whenever a mask is attached.
     */
    private boolean drawMask;

	/**
	 * Canvas size taken from Constants by orientation in onLayout; fitting, centering and the
	 * native canvas use it rather than getWidth/getHeight.
	 */
	private float viewWidth;
	private float viewHeight;

	/**
	 * Blink loop: each MSG_BRUSH swaps c1 and c2 between black and white, redraws, and reposts
	 * itself 200 ms later, so the outline alternates about five times a second until endAnim
	 * clears the flag and removes pending messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BRUSH:
				if(drawbrushanimation) {
					if(count == 0) {
						c1 = Color.BLACK;
						c2 = Color.WHITE;
						
						count = 1;
					} else {
						c1 = Color.WHITE;
						c2 = Color.BLACK;
						
						count = 0;
					}
					
					doInvalidate();
					
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_BRUSH), 200);
				}
				break;
			}
		}
	};

	public MainViewWithMask(Context context) {
		super(context);

		init();
	}

	public MainViewWithMask(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Stops the blink loop first and drops queued messages, so no handler callback reaches brush
	 * or mask after they are released; then clears the image info and the glow bitmaps.
	 */
	public void destroy() {
		endAnim();
		mHandler.removeCallbacksAndMessages(null);

		clearImageInfo();

		if (brush != null)
			brush.release();
		brush = null;

		if (mask != null)
			mask.release();
		mask = null;

		if (mOverScrollInfo != null)
			mOverScrollInfo.destroy();
	}

	 public float getViewWidth() {
		  return viewWidth;
	 }
	 
	 public float getViewHeight() {
		  return viewHeight;
	 }
	 
	public void init() {
		// MATRIX keeps ImageView from fitting or centering the bitmap by itself.
		setScaleType(ImageView.ScaleType.MATRIX);

		mOverScrollInfo = new OverScrollInfo();
		
		drawbrushanimation = false;
		drawMask = false;
	}

	/**
	 * Adopts the matrices owned by info, fits the base matrix with the current view size, and
	 * clears the supp matrix so a new image starts unzoomed. When info has no draw bitmap yet, its
	 * canvas is set up with zero size and no matrices.
	 */
	public void setImageInfo(ImageInfo info) {
		if (info == null || mOverScrollInfo == null)
			return;

		mInfo = info;

		// The layout pass runs later, so the fit computed below still uses the previous
		// viewWidth/viewHeight until onLayout refits.
		requestLayout();

		mSuppMatrix = mInfo.getSuppMatrix();
		mBaseMatrix = mInfo.getBaseMatrix();

		getBaseMatrix(info.getImageWidth(), info.getImageHeight(), mBaseMatrix);

		mSuppMatrix.reset();

		mOverScrollInfo.initImageSize(info.getImageWidth(), info.getImageHeight());

		mOverScrollInfo.initDisplayMatrix(mBaseMatrix);
		mOverScrollInfo.initSuppMatrix(mSuppMatrix);

		if (mInfo.getDrawBitmapForMain() == null)
			mInfo.setCanvasForMain(0, 0, null, null, 0);

		doInvalidate();
	}

	public void clearImageInfo() {
		if (mInfo != null)
			mInfo.clear();
		mInfo = null;
	}

	/**
	 * Set to 1 by setMask; the next canvas update calls brush.InitBrush once and resets it to 0.
	 */
	private int bStartView = 0;
	public void setMask(MaskManager _mask, Brush _brush) {
		mask = _mask;
		brush = _brush;

		bStartView = 1;
	}

	/**
	 * Picks the canvas size for the image's orientation, refits the base matrix, and builds a
	 * second fit with width and height swapped (rotMatrix). The canvas is then created at view
	 * size with both matrices and the inverse base scale, and zoom is reset to the fitted view
	 * with limits 1 to maxZoom.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mInfo != null && !mInfo.isPortrait()) {
			viewWidth = Constants.getCanvasWidthLandscapeMain();
			viewHeight = Constants.getCanvasHeightLandscapeMain();
		} else {
			viewWidth = Constants.getCanvasWidthPortraitMain();
			viewHeight = Constants.getCanvasHeightPortraitMain();
		}

		if (mInfo != null) {

			getBaseMatrix(mInfo.getImageWidth(), mInfo.getImageHeight(),
					mBaseMatrix);

			Matrix rotMatrix = new Matrix();
			getBaseMatrix(mInfo.getImageHeight(), mInfo.getImageWidth(), rotMatrix);

			// Index 0 is MSCALE_X, so the canvas receives image pixels per view pixel at fit: a
			// 2000x1000 image fitted into a 1000x1000 canvas has base scale 0.5, so 2 is passed.
			Matrix inversM = new Matrix();
			mBaseMatrix.invert(inversM);

			mInfo.setCanvasForMain((int) viewWidth, (int) viewHeight,
					mBaseMatrix, rotMatrix, getValue(inversM, 0));

			mSuppMatrix.reset();

			setImageBitmap(mInfo.getDrawBitmapForMain());

			maxZoom = maxZoom();
			minZoom = 1.0f;

			mOverScrollInfo.initViewSize((int) viewWidth, (int) viewHeight);
			mOverScrollInfo.initDisplayMatrix(mBaseMatrix);
			mOverScrollInfo.initLighting();
		} else {

			// Without an image the matrices are cleared and the bitmap dropped; the supp scale is
			// set to the current minZoom, which is 0 until an image has been laid out here.
			if (mBaseMatrix != null)
				mBaseMatrix.reset();
			if (mSuppMatrix != null)
				mSuppMatrix.reset();

			setImageBitmap(null);

			if (mSuppMatrix != null)
				mSuppMatrix.setScale(minZoom, minZoom);
		}

		doInvalidate();
	}

	/**
	 * Marks that the canvas buffer must be re-rendered on the next onDraw; any other redraw only
	 * repaints the existing bitmap.
	 */
	private boolean mInvalidate = false;

	public void doInvalidate() {
		mInvalidate = true;
		invalidate();
	}

	public void doInvalidate(Rect r) {
		mInvalidate = true;
		invalidate(r);
	}

	/**
	 * Order matters: the native canvas is refreshed and copied into the displayed bitmap before
	 * super.onDraw paints it, then the cursor and glows go on top. currX/currY stay -1 until
	 * startBrush, so no cursor is drawn before the first touch.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mInfo == null)
			return;

		if (!mInvalidate) {
			super.onDraw(canvas);
		} else {
			mInvalidate = false;

			onUpdateCanvasBitmap();

			super.onDraw(canvas);

			if(currX >= 0 && currY >= 0)
				brush.draw(canvas, currX, currY, mDisplayMatrix);
			mOverScrollInfo.drawLighting(canvas);
		}
	}

	/**
	 * Aspect fit: takes the smaller axis scale so the whole image fits, then centers the leftover
	 * space. Example: a 2000x1000 image in a 1000x1500 view gives scales 0.5 and 1.5, picks 0.5,
	 * becomes 1000x500 and is shifted down by (1500-500)/2 = 500.
	 */
	private void getBaseMatrix(int imagewidth, int imageheight, Matrix matrix) {
		if(matrix == null) return;

		float w = (float) imagewidth;
		float h = (float) imageheight;

		matrix.reset();

		final float widthScale = viewWidth / w;
		final float heightScale = viewHeight / h;
		float scale = Math.min(widthScale, heightScale);

		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - (w * scale)) / 2F,
				(viewHeight - (h * scale)) / 2F);
	}

	/**
	 * translate is passed on as the glow flag, so edge glows react only when it is true; the
	 * two-argument panBy always passes true.
	 */
	public void panBy(float dx, float dy, boolean translate) {
		postTranslate(dx, dy);
		center(true, true, translate);
	}

	/**
	 * Fixed 10x over the fitted size once an image is set, 1 otherwise.
	 */
	protected float maxZoom() {
		if (mInfo == null)
			return 1.0f;

		return 10.0f;
	}

	/**
	 * Scratch buffer shared by every getValue call; each call overwrites it.
	 */
	private final float[] mMatrixValues = new float[9];

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	/**
	 * Reads only the X scale entry, which equals the zoom factor while the matrix holds no
	 * rotation.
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

	/**
	 * Zoom relative to the fitted view, since only user zoom lives in the supp matrix.
	 */
	public float getScale() {
		return getScale(mSuppMatrix);
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		center(true, true, true);
	}

	public void touchUp() {
		// False for all four edges starts each glow's fade-out.
		mOverScrollInfo.touch(false, false, false, false);
	}

	protected void zoom(float scalefactor) {
		// Center around the middle of the screen
		final float cx = getWidth() / 2F;
		final float cy = getHeight() / 2F;

		zoom(scalefactor, cx, cy);
	}

	/**
	 * Clamps the resulting scale into [minZoom, maxZoom] by rewriting the factor. Example: at
	 * scale 1.5 with factor 0.5 the target 0.75 is below 1, so the factor becomes 1/1.5 ≈ 0.667
	 * and the pivot moves to the view center; at scale 8 with factor 2 the factor becomes 10/8 =
	 * 1.25. center() then closes any gap without lighting edges.
	 */
	public void zoom(float scalefactor, float centerX, float centerY) {
		// Clip to a min and max zoom
		float oldScale = getScale();
		float newScale = oldScale * scalefactor;

		if (newScale < minZoom) {
			scalefactor = (minZoom / oldScale);
			centerX = getWidth() / 2F;
			centerY = getHeight() / 2F;
		} else if (newScale > maxZoom) {
			scalefactor = maxZoom / oldScale;
		}

		mSuppMatrix.postScale(scalefactor, scalefactor, centerX, centerY);
		center(true, true, false);
		
	}

	public void zoomTo(float scale) {
		// Center around the middle of the screen

		final float cx = getWidth() / 2F;
		final float cy = getHeight() / 2F;

		zoomTo(scale, cx, cy);
	}

	/**
	 * Converts an absolute target into a relative factor for zoom: at scale 2 a target of 3 gives
	 * 1.5.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		zoom(deltaScale, centerX, centerY);
	}

	/**
	 * Linear animation driven by reposting a Runnable on the UI handler; each step derives the
	 * scale from elapsed time rather than step count. Example: from 1 to 3 over 300 ms, at 150 ms
	 * the scale is 1 + (2/300)*150 = 2. The last step lands on the target and restarts the outline
	 * blink.
	 */
	public void zoomTo(final float scale, final float centerX, final float centerY,
			final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();

		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float target = oldScale + (incrementPerMs * currentMs);
				zoomTo(target, centerX, centerY);

				if (currentMs < durationMs) {
					mHandler.post(this);
				} else {
					startAnim();
				}
			}
		});
	}

	/**
	 * Run at the end of a gesture: a scale at or past a limit is snapped onto it, which also
	 * re-centers; only the in-range branch restarts the blink. Returns the scale in effect
	 * afterwards.
	 */
	public float zoomEnd() {
		float oldScale = getScale();

		if (oldScale <= minZoom) {
			zoomTo(minZoom);
			oldScale = minZoom;
		} else if (oldScale >= maxZoom) {
			zoomTo(maxZoom);
			oldScale = maxZoom;
		} else {
			startAnim();
		}

		return oldScale;
	}

	/**
	 * postRotate without a pivot turns around the view origin, and no re-centering follows.
	 */
	public void rotate(float r) {
		mSuppMatrix.postRotate(r);
		doInvalidate();
	}

	/**
	 * Keeps the image against the view: on each axis an image smaller than the view is centered,
	 * otherwise a gap at one edge is closed by sliding the image to that edge, and that edge is
	 * flagged for its glow. After the shift, the visible part of the image is clipped to the view,
	 * its center mapped back into image coordinates and stored in ImageInfo as the draw point.
	 */
	protected void center(boolean horizontal, boolean vertical, boolean lightning) {
		if (mInfo == null) {
			return;
		}

		Matrix m = getImageMatrix();

		RectF rect = new RectF(0, 0, mInfo.getImageWidth(),
				mInfo.getImageHeight());

		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		boolean isLeftMax = false;
		boolean isTopMax = false;
		boolean isRightMax = false;
		boolean isBottomMax = false;

		// Example with viewHeight 1500: a 500-high image at top 200 moves by (1500-500)/2-200 =
		// 300; a 3000-high image at top 100 moves by -100 and flags the top edge.
		if (vertical) {
			if (height < viewHeight) {
				deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
				isTopMax = true;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
				isBottomMax = true;
			}
		}

		if (horizontal) {
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
				isLeftMax = true;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
				isRightMax = true;
			}
		}

		postTranslate(deltaX, deltaY);

		// Re-read after postTranslate because the display matrix is rebuilt from the updated supp
		// matrix.
		m = getImageMatrix();
		Matrix inverse = new Matrix();
		m.invert(inverse);

		rect = new RectF(0, 0, mInfo.getImageWidth(), mInfo.getImageHeight());
		m.mapRect(rect);

		int left = (int) rect.left;
		int top = (int) rect.top;
		int right = (int) rect.right;
		int bottom = (int) rect.bottom;

		// Clips the mapped image rect to the view so the center below is that of the visible part.
		if (rect.left < 0)
			left = 0;
		if (rect.right > viewWidth)
			right = (int) viewWidth;

		if (rect.top < 0)
			top = 0;
		if (rect.bottom > viewHeight)
			bottom = (int) viewHeight;

		float[] src = new float[2];
		float[] dst = new float[2];

		src[0] = (right - left) / 2 + left;
		src[1] = (bottom - top) / 2 + top;

		inverse.mapRect(rect);
		inverse.mapPoints(dst, src);

		mInfo.setDrawPointFromOriginal((int) dst[0], (int) dst[1]);

		// Glows change only when the caller asks; zoom passes false, so pinch zoom never lights an
		// edge.
		if (lightning)
			mOverScrollInfo.touch(isLeftMax, isTopMax, isRightMax, isBottomMax);

		doInvalidate();
	}

	/**
	 * Last matrix recorded by saveMatrix; identity stands for none.
	 */
	Matrix mMatrix = new Matrix();

	// Get display matrix
	public Matrix getImageMatrix() {
		// Rebuilt on each call as base then supp, so the user transform acts in view space after
		// the fit. The returned object is the shared mDisplayMatrix, not a snapshot.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);

		return mDisplayMatrix;
	}

	/**
	 * Maps a view point to image pixels through the inverse display matrix. Example: base scale
	 * 0.5 with translation (0,500) and identity supp maps view (100,600) to image (200,200).
	 */
	public float[] getImagePoint(float x, float y) {
		float[] image_pt = { x, y };
		getImageMatrix().invert(inversM);
		inversM.mapPoints(image_pt);
		return image_pt;
	}

	// Get image radius from view radius

	public float getImageRadius(float view_radius) {
		// mapRadius on the inverse gives the image-space length of a view radius: at display scale
		// 0.5 a 10 px view radius is 20 image pixels.
		getImageMatrix().invert(inversM);
		return inversM.mapRadius(view_radius);
	}
	
	/**
	 * Maps an image rect to an inclusive view rect using only the scale and translation entries,
	 * then, when an image is set, clamps it to the displayed bitmap and to the portrait canvas
	 * height. Right and bottom become inclusive by subtracting 1, which onUpdateCanvasBitmap
	 * undoes when sizing the copy.
	 */
	public Rect getViewRect(Rect imageRect) {
		RectF tRect = new RectF(imageRect);
		Rect dst = new Rect();
		
		float[] fmat = new float[9];

		getImageMatrix().getValues(fmat);
		dst.left = (int) (fmat[Matrix.MSCALE_X] * tRect.left + fmat[Matrix.MTRANS_X]);
		dst.right = ((int) (fmat[Matrix.MSCALE_X] * tRect.right + fmat[Matrix.MTRANS_X]))-1;
		dst.top = (int) (fmat[Matrix.MSCALE_Y] * tRect.top + fmat[Matrix.MTRANS_Y]);
		dst.bottom = ((int) (fmat[Matrix.MSCALE_Y] * tRect.bottom + fmat[Matrix.MTRANS_Y]))-1;
		
		if(mInfo != null) {
			dst.left = Math.max(dst.left, 0);
			dst.right = Math.min(dst.right, mInfo.getDrawBitmapForMain().getWidth()-1);
			dst.top = Math.max(dst.top, 0);
			dst.bottom = Math.min(Constants.getCanvasHeightPortraitMain()-1, Math.min(dst.bottom, mInfo.getDrawBitmapForMain().getHeight()-1));
		}
		return dst;
	}

	public boolean isOnMask(float x, float y) {
		float[] pt = getImagePoint(x, y);

		// The image point is truncated to ints and passed on without clamping to the image bounds.
		return mask.isOnMask((int) pt[0], (int) pt[1]);
	}

	/**
	 * Treats an identity argument like null and copies only on a change; Matrix.set(null) resets
	 * to identity, so null or identity leaves mMatrix as identity.
	 */
	public void saveMatrix(Matrix matrix) {
		if (matrix != null && matrix.isIdentity())
			matrix = null;

		if ((matrix == null && !mMatrix.isIdentity())
				|| (matrix != null && !mMatrix.equals(matrix))) {
			mMatrix.set(matrix);
		}
	}

    /**
     * Blink phase: 0 means the next MSG_BRUSH sets black then white, 1 the reverse.
     */
    private int count = 0;

	/**
	 * Current outline colors handed to the native renderer; swapped by the blink loop.
	 */
	private int c1 = Color.BLACK;
	private int c2 = Color.WHITE;

	/**
	 * Inverse display transform for the last canvas update: image pixels per view pixel, and the
	 * image offset of the view origin, rounded by adding 0.5 and truncating toward zero.
	 */
	float scale;
	int transX;
	int transY;

	/**
	 * One int per view pixel, allocated on first use at the view size and then kept.
	 */
	private int[] mapPoint;

	Paint paint = new Paint();

	final static int MSG_BRUSH = 53250;

    /**
     * Redraws the area the whole image covers on screen, as clipped by getViewRect.
     */
    private boolean onUpdateCanvasBitmap()
    {
    	boolean ret = false;
		if (null != mInfo) {
			//Calculate View Slide Rect
			Rect tmp = new Rect(0, 0, mInfo.getImageWidth(), mInfo.getImageHeight());
			Rect drawroi = getViewRect(tmp);
			ret = onUpdateCanvasBitmap(drawroi);
		}
		return ret;
    }

    public void drawMask(boolean flag) {
        drawMask = flag;
    }

	/**
	 * Hands native code the inverse transform so it can sample a source pixel for each canvas
	 * pixel; at display scale 0.5 the inverse scale passed is 2. The displayed bitmap is then
	 * cleared to transparent and only drawroi is copied from the canvas buffer, so pixels outside
	 * the image stay transparent.
	 */
	private boolean onUpdateCanvasBitmap(Rect drawroi) {
    	boolean ret = false;
    	
		getImageMatrix().invert(inversM);
		
		scale = getScale(inversM);
		transX = (int) (getTransX(inversM) + 0.5f);
		transY = (int) (getTransY(inversM) + 0.5f);
		
		RectF tRect = new RectF (drawroi);
		getImageMatrix().mapRect (tRect);
		
		if(bStartView == 1) {
			 brush.InitBrush();
			 bStartView = 0;
		}
		
		if(mask != null) {
            // Outline mode follows the mask: on exactly when its object ROI is non-empty,
            // overriding drawMask(flag).
            drawMask = !mask.getObjroi().isEmpty();
		}
		
		if (mInfo != null && mask != null && drawMask) {
			ret = drawImageWithMaskContour (mInfo, scale, transX, transY, c1, c2, drawroi);
		 } else if (mInfo != null) {
			ret = drawImage(mInfo, scale, transX, transY, drawroi);
		 }
		
		if (mInfo != null && mInfo.getDrawBitmapForMain() != null) {
			mInfo.getDrawBitmapForMain().eraseColor(Color.TRANSPARENT);
			// Offset top*canvasWidth+left with stride canvasWidth addresses drawroi inside the
			// row-major canvas buffer; the +1s turn the inclusive rect into width and height.
			mInfo.getDrawBitmapForMain().setPixels(mInfo.getCanvasBuff(), (drawroi.top*mInfo.getCanvasWidth()+drawroi.left),
					mInfo.getCanvasWidth(), drawroi.left, drawroi.top, (drawroi.right-drawroi.left)+1, (drawroi.bottom-drawroi.top)+1);
		}
		return ret;
	}

	/**
	 * Has native code fill mapPoint from the view size, image size, scale and offset.
	 */
	protected void setImagePoints(float scale, int moveX, int moveY) {
		
		if (mapPoint == null)
			mapPoint = new int[(int) viewWidth * (int) viewHeight];

		Util.native_setImagePoints((int) viewWidth, (int) viewHeight,
				mInfo.getImageWidth(), mInfo.getImageHeight(), scale, moveX,
				moveY, mapPoint);
	}
	private final int color1 = Color.BLACK;
	private final int color2 = Color.WHITE;

	/**
	 * Last brush position in view coordinates; -1 means no touch yet and hides the cursor.
	 */
	private float currX = -1;
	private float currY = -1;

	/**
	 * Radius in image pixels passed to mask.update on each move; the brush's own radius only sizes
	 * the redraw area.
	 */
	private int imageBrushRadius = 10;
	
	/**
	 * Scratch inverse shared by getImagePoint, getImageRadius and onUpdateCanvasBitmap; each call
	 * overwrites it.
	 */
	private Matrix inversM = new Matrix();

	/**
	 * Set when a touch starts a new erase; while set, moves are ignored and endBrush does not
	 * finish a stroke.
	 */
	private boolean bActionNewErase = false;
	/**
	 * Stops the blink, records the touch, then either flags a new erase or begins a mask stroke
	 * with the brush radius converted through the display matrix. A new erase is flagged only when
	 * native code reports an ROI with left <= right.
	 */
	public void startBrush(float x, float y) {
		
		if (brush.isInterMode)
			brush.isInterMode = false;
		
		endAnim();

		currX = x;
		currY = y;
		bActionNewErase = false;
		if (null == brush)
			return;
		
		// Action type 3: touching outside the mask starts a new erase
		if(brush.getActionType() == 3) {
			float[] lt = getImagePoint(x, y);
			byte[] tmpmask = mask.getBuff();
			int ix = (int) lt[0];
			int iy = (int) lt[1];
			// Clamped to the mask bounds before the lookup, so a touch off the image tests the
			// nearest edge pixel.
			if (ix < 0)
				ix = 0;
			else if (ix >= mask.getWidth())
				ix = mask.getWidth() - 1;
			if (iy < 0)
				iy = 0;
			else if (iy >= mask.getHeight())
				iy = mask.getHeight() - 1;

			// Row-major lookup: width 100 and point (5,3) read index 305.
			int value = tmpmask[iy * mask.getWidth() + ix];
			
			if (0 == value) {
				Rect roi = new Rect();
				Util.get_objectROI(roi);
				if (roi.left <= roi.right) {
					bActionNewErase = true;
					doInvalidate();
				}
			}
		}
		
		if (!bActionNewErase)
		{
			if (null == brush || null == mask || null == mInfo)
				return;
	
			brush.setVisible(true);
			mask.begin(mInfo.getImageBuff(), brush.getRealRadius(mDisplayMatrix));
		}
	}

	/**
	 * Repaints only what changed: the old cursor box, the new cursor box and the mask's object ROI
	 * in view space are merged into one dirty rect. Each cursor box is the brush radius plus a 1
	 * px margin, grown one more pixel right and down and clipped to the displayed bitmap; radius
	 * 20 at (100,100) gives 79..122 on both axes.
	 */
	public void moveBrush(float x, float y) {
		if (brush.isInterMode) {
			// Leaving the intermediate mode mid-gesture restarts the stroke here as if the finger
			// had just gone down.
			brush.isInterMode = false;
			startBrush(x, y);
		}
		if (brush.getActionType() == 3 && bActionNewErase)
			return;
		
		Rect dst = new Rect((int) currX - brush.getRadius() - 1, (int) currY
				- brush.getRadius() - 1, (int) currX + brush.getRadius() + 1,
				(int) currY + brush.getRadius() + 1);

		dst.left = Math.max(0, dst.left);
		dst.top = Math.max(0, dst.top);
		dst.right = Math.min(dst.right + 1, mInfo.getDrawBitmapForMain().getWidth());
		dst.bottom = Math.min(dst.bottom + 1, mInfo.getDrawBitmapForMain().getHeight());
		
		Rect dst2 = new Rect((int) x - brush.getRadius() - 1, (int) y
				- brush.getRadius() - 1, (int) x + brush.getRadius() + 1,
				(int) y + brush.getRadius() + 1);

		dst2.left = Math.max(0, dst2.left);
		dst2.top = Math.max(0, dst2.top);
		dst2.right = Math.min(dst2.right + 1, mInfo.getDrawBitmapForMain().getWidth());
		dst2.bottom = Math.min(dst2.bottom + 1, mInfo.getDrawBitmapForMain().getHeight());
		
		float[] lt = getImagePoint(x, y);

		// Updated before the merge below so the object ROI already includes this step.
		mask.update((int) lt[0], (int) lt[1], imageBrushRadius);

		Rect tmp = getViewRect(mask.getObjroi());
		dst.left = Math.min (tmp.left, dst.left);
		dst.top = Math.min (tmp.top, dst.top);
		dst.right = Math.max (tmp.right, dst.right);
		dst.bottom = Math.max (tmp.bottom, dst.bottom);
		
		dst.left = Math.min (dst2.left, dst.left);
		dst.top = Math.min (dst2.top, dst.top);
		dst.right = Math.max (dst2.right, dst.right);
		dst.bottom = Math.max (dst2.bottom, dst.bottom);
		
		doInvalidate(dst);

		// Stored last so the next move's old box is this move's position.
		currX = x;
		currY = y;
	}

	/**
	 * Closes a stroke at the release point unless the touch started a new erase; bbrush false
	 * hides the brush without ending the mask stroke. The redraw and blink restart happen either
	 * way.
	 */
	public void endBrush(float x, float y, boolean bbrush) {
		
		if(brush.getActionType() != 3 || !bActionNewErase) {
			if (null != brush)
				brush.setVisible(false);
			
			if (bbrush) {
				float[] lt = getImagePoint(x, y);
				mask.end((int) lt[0], (int) lt[1]);
			}
		}
		

		doInvalidate();
		startAnim();
	}

	public boolean isAnim() {
		return drawbrushanimation;
	}

	public void endAnim() {
		// Clearing the flag also stops a message that is already being handled from reposting.
		drawbrushanimation = false;
		mHandler.removeMessages(MSG_BRUSH);
	}

	/**
	 * Starts the blink only when the mask has a non-empty object region and only once; the first
	 * message is sent at once.
	 */
	public void startAnim() {
		Rect roi = mask.getObjroi();

		if (roi == null || (roi.width() <= 0 || roi.height() <= 0)) {
			return;
		}
		if(!drawbrushanimation) {
			drawbrushanimation = true;
			mHandler.sendMessage(mHandler.obtainMessage(MSG_BRUSH));
		}
	}

	/**
	 * Variant that renders from the S buffer into drawroi of the canvas with no transform.
	 */
	protected boolean drawImage(ImageInfo info, Rect drawroi) {
		return Util.native_drawSmallImage(info.getCanvasBuff(), info.getCanvasWidth(),
				info.getCanvasHeight(), info.getSBuff(), info.getSWidth(), info.getSHeight(), drawroi);
	}

	/**
	 * Full-resolution render: native code fills drawroi of the canvas from the image using the
	 * inverse scale and offset.
	 */
	protected boolean drawImage(ImageInfo info, float scale, int transX, int transY, Rect drawroi) {
		return Util.native_drawImage(info.getCanvasBuff(), info.getCanvasWidth(),
				info.getCanvasHeight(), info.getImageBuff(),
				info.getImageWidth(), info.getImageHeight(), scale, transX, transY, drawroi);

	}

	/**
	 * Like drawImage but also draws the mask outline, alternating color and color2.
	 */
	protected boolean drawImageWithMaskContour(ImageInfo info, float scale, int transX,	int transY, int color, int color2, Rect drawroi) 
	{
	     return Util.native_drawImageWithMaskContour(info.getCanvasBuff(), info.getCanvasWidth(),
	            info.getCanvasHeight(), info.getImageBuff(),
	            info.getImageWidth(), info.getImageHeight(),
	            mask.getBuff(), scale, transX, transY, color, color2, drawroi);
	}
	
	/**
	 * Edge glow state for the four sides. It holds the image's base and supp matrices and sizes;
	 * initLighting places each glow at the fitted image's edge and touch raises or fades each
	 * side.
	 */
	private class OverScrollInfo {
		private Lighting leftLighting = null;
		private Lighting rightLighting = null;
		private Lighting topLighting = null;
		private Lighting bottomLighting = null;

		private int imageWidth = 0;
		private int imageHeight = 0;
		private int viewWidth = 0;
		private int viewHeight = 0;

		private Matrix suppMatrix = null;
		private Matrix baseMatrix = null;

		/**
		 * Each side decodes its own copy of the glow and edge images.
		 */
		public OverScrollInfo() {
			leftLighting = new Lighting(Lighting.LEFT);
			rightLighting = new Lighting(Lighting.RIGHT);
			topLighting = new Lighting(Lighting.TOP);
			bottomLighting = new Lighting(Lighting.BOTTOM);
		}

		public void destroy() {
			if (leftLighting != null)
				leftLighting.destroy();
			leftLighting = null;

			if (rightLighting != null)
				rightLighting.destroy();
			rightLighting = null;

			if (topLighting != null)
				topLighting.destroy();
			topLighting = null;

			if (bottomLighting != null)
				bottomLighting.destroy();
			bottomLighting = null;
		}

		public void initImageSize(int imageWidth, int imageHeight) {
			this.imageWidth = imageWidth;
			this.imageHeight = imageHeight;
		}

		public void initViewSize(int viewWidth, int viewHeight) {
			this.viewWidth = viewWidth;
			this.viewHeight = viewHeight;
		}

		public void initDisplayMatrix(Matrix baseMatrix) {
			this.baseMatrix = baseMatrix;
		}

		public void initSuppMatrix(Matrix suppMatrix) {
			this.suppMatrix = suppMatrix;
		}

		public void initLighting() {
			if (leftLighting != null)
				leftLighting.initLighting();

			if (rightLighting != null)
				rightLighting.initLighting();

			if (topLighting != null)
				topLighting.initLighting();

			if (bottomLighting != null)
				bottomLighting.initLighting();
		}

		public void drawLighting(Canvas canvas) {
			if (leftLighting != null)
				leftLighting.drawLighting(canvas);

			if (rightLighting != null)
				rightLighting.drawLighting(canvas);

			if (topLighting != null)
				topLighting.drawLighting(canvas);

			if (bottomLighting != null)
				bottomLighting.drawLighting(canvas);
		}

		/**
		 * A flagged side gains 30 alpha at once; each other side starts a fade thread unless one
		 * is running, and that thread stops as soon as alpha reaches 0.
		 */
		public void touch(boolean isLeftMax, boolean isTopMax,
				boolean isRightMax, boolean isBottomMax) {

			if (isLeftMax)
				leftLighting.plusAlphaLighing();
			else
				leftLighting.minusAlphaLighting();

			if (isRightMax)
				rightLighting.plusAlphaLighing();
			else
				rightLighting.minusAlphaLighting();

			if (isTopMax)
				topLighting.plusAlphaLighing();
			else
				topLighting.minusAlphaLighting();

			if (isBottomMax)
				bottomLighting.plusAlphaLighing();
			else
				bottomLighting.minusAlphaLighting();
		}

		class Lighting {
			final static int TOP = 0;
			final static int BOTTOM = 1;
			final static int LEFT = 2;
			final static int RIGHT = 3;

			private int mode = TOP;

			private BitmapDrawable lightingDrawable = null;
			private BitmapDrawable overscrollEdgeDrawable = null;

			/**
			 * Glow opacity, 0 to 150; drawn only above 0. Read and written under this object's
			 * lock because the fade thread changes it.
			 */
			private int alpha = 0;

			private Rect drawLightingSrcRoi = null;
			private Rect drawLightingDstRoi = null;
			private Rect drawOverscrollEdgeSrcRoi = null;
			private Rect drawOverscrollEdgeDstRoi = null;

			/**
			 * Non-null while a fade runs; the thread clears it itself when alpha reaches 0.
			 */
			private Thread removeThread = null;

			public Lighting(int mode) {
				this.mode = mode;
				alpha = 0;
				drawLightingSrcRoi = new Rect();
				drawLightingDstRoi = new Rect();

				drawOverscrollEdgeSrcRoi = new Rect();
				drawOverscrollEdgeDstRoi = new Rect();

				Bitmap lightBitmapTop = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.overscroll_glow);
				Bitmap edgeBitmapTop = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.overscroll_edge);

				Matrix m = new Matrix();
				// Both images are decoded for the top edge; other sides use filtered rotated
				// copies: 180 for bottom, 270 for left, 90 for right.
				switch (mode) {
				case TOP:
					lightingDrawable = new BitmapDrawable(
							mContext.getResources(), lightBitmapTop);
					overscrollEdgeDrawable = new BitmapDrawable(
							mContext.getResources(), edgeBitmapTop);					
					break;
				case BOTTOM:
					m.setRotate(180f);
					Bitmap lightBitmapBottom = Bitmap.createBitmap(
							lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
							lightBitmapTop.getHeight(), m, true);
					Bitmap edgeBitmapBottom = Bitmap.createBitmap(edgeBitmapTop,
							0, 0, edgeBitmapTop.getWidth(),
							edgeBitmapTop.getHeight(), m, true);

					lightingDrawable = new BitmapDrawable(
							mContext.getResources(), lightBitmapBottom);					
					overscrollEdgeDrawable = new BitmapDrawable(
							mContext.getResources(), edgeBitmapBottom);					
					break;

				case LEFT:
					m.setRotate(270f);
					Bitmap lightBitmapLeft = Bitmap.createBitmap(
							lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
							lightBitmapTop.getHeight(), m, true);
					Bitmap edgeBitmapLeft = Bitmap.createBitmap(edgeBitmapTop,
							0, 0, edgeBitmapTop.getWidth(),
							edgeBitmapTop.getHeight(), m, true);

					lightingDrawable = new BitmapDrawable(
							mContext.getResources(), lightBitmapLeft);					
					overscrollEdgeDrawable = new BitmapDrawable(
							mContext.getResources(), edgeBitmapLeft);					
					break;

				case RIGHT:
					m.setRotate(90f);
					Bitmap lightBitmapRight = Bitmap.createBitmap(
							lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
							lightBitmapTop.getHeight(), m, true);
					Bitmap edgeBitmapRight = Bitmap.createBitmap(edgeBitmapTop,
							0, 0, edgeBitmapTop.getWidth(),
							edgeBitmapTop.getHeight(), m, true);

					lightingDrawable = new BitmapDrawable(
							mContext.getResources(), lightBitmapRight);					
					overscrollEdgeDrawable = new BitmapDrawable(
							mContext.getResources(), edgeBitmapRight);					
					break;
				}
			}

			/**
			 * Places the glow at the image's edge as fitted by the base matrix: the fitted rect is
			 * rebuilt from image size times base scale and centered in the view. Example: a
			 * 2000x1000 image at scale 0.5 in a 1000x1500 view gives roi (0,500,1000,1000), and
			 * the top glow band spans y 500 to 1000.
			 */
			public void initLighting() {
				QuramUtil.LogD("initLighting");

				Rect roi = null;
				if (baseMatrix != null) {
					float[] values = new float[9];
					baseMatrix.getValues(values);

					int scaledWidth = (int) (imageWidth * values[Matrix.MSCALE_X]);
					// MSCALE_X serves for height too, matching the uniform scale getBaseMatrix
					// sets.
					int scaledHeight = (int) (imageHeight * values[Matrix.MSCALE_X]);
					int left = (viewWidth - scaledWidth) / 2;
					int right = left + scaledWidth;
					int top = (viewHeight - scaledHeight) / 2;
					int bottom = top + scaledHeight;
					roi = new Rect(left, top, right, bottom);

					QuramUtil.LogD("initLighting viewWidth,Height:"
							+ viewWidth + "," + viewHeight);
					QuramUtil.LogD("initLighting scaledWidth,scaledHeight:"
							+ scaledWidth + "," + scaledHeight);
					QuramUtil.LogD("initLighting roi:" + roi);
				}

				if (roi != null) {
					switch (mode) {
					// Glow source is a 500 px band inward from the edge; the edge line is a band
					// as thick as its drawable.
					case TOP:
						drawLightingSrcRoi.set(roi.left, roi.top, roi.right,
								roi.top + 500);
						drawOverscrollEdgeSrcRoi.set(roi.left, roi.top,
								roi.right, roi.top
										+ overscrollEdgeDrawable
												.getIntrinsicHeight());

						break;
					case BOTTOM:
						drawLightingSrcRoi.set(roi.left, roi.bottom - 500,
								roi.right, roi.bottom);
						drawOverscrollEdgeSrcRoi.set(roi.left, roi.bottom
								- overscrollEdgeDrawable.getIntrinsicHeight(),
								roi.right, roi.bottom);
						break;
					case LEFT:
						drawLightingSrcRoi.set(roi.left, roi.top, roi.left + 500, roi.bottom);
						drawOverscrollEdgeSrcRoi.set(roi.left, roi.top, roi.left
								+ overscrollEdgeDrawable.getIntrinsicWidth(),
								roi.bottom);
						break;
					case RIGHT:
						drawLightingSrcRoi.set(roi.right - 500, roi.top,
								roi.right, roi.bottom);
						drawOverscrollEdgeSrcRoi.set(roi.right
								- overscrollEdgeDrawable.getIntrinsicWidth(),
								roi.top, roi.right, roi.bottom);
						break;
					}
				}
			}

			/**
			 * Recycles both bitmaps; the drawables must not be drawn afterwards.
			 */
			public void destroy() {
				
				Bitmap bitmap = lightingDrawable.getBitmap(); 
				bitmap.recycle();
				lightingDrawable = null;
				bitmap = overscrollEdgeDrawable.getBitmap();
				bitmap.recycle();
				overscrollEdgeDrawable = null;

			}

			/**
			 * Glow at the current alpha, edge line at a fixed 150 whenever the glow is visible.
			 */
			public synchronized void drawLighting(Canvas canvas) {
				if (alpha > 0) {
					lightingDrawable.setBounds(drawLightingDstRoi);
					lightingDrawable.setAlpha(alpha);
					lightingDrawable.draw(canvas);

					overscrollEdgeDrawable.setBounds(drawOverscrollEdgeDstRoi);
					overscrollEdgeDrawable.setAlpha(150);
					overscrollEdgeDrawable.draw(canvas);
				}
			}

			/**
			 * Each edge hit adds 30 up to 150, so five hits reach full glow; draw rects are
			 * refreshed from the current supp matrix before the redraw.
			 */
			public synchronized void plusAlphaLighing() {
				alpha += 30;
				alpha = (alpha <= 150) ? alpha : 150;

				setDrawRoi();
				doInvalidate();

				QuramUtil.LogD("plusAlphaLighing");
			}

			/**
			 * Fades on a background thread: about every 20 ms alpha drops by 10 and the glow's
			 * area is invalidated on the UI thread, so from 150 it takes 15 steps, about 300 ms.
			 * mContext must be an Activity for the UI-thread post.
			 */
			public synchronized void minusAlphaLighting() {
				if (null == removeThread) {
					removeThread = new Thread(new Runnable() {
						@Override
						public void run() {
							while (true) {
								synchronized (Lighting.this) {
									// The exit check comes first, so the thread ends on the step
									// after alpha hits 0 and clears removeThread so a later fade
									// can start.
									if (alpha <= 0) {
										alpha = 0;
										removeThread = null;
										break;
									}
									alpha = alpha - 10;

									setDrawRoi();
								}
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Rect r;
										// Copied under the lock because the fade thread may reset
										// the rect meanwhile.
										synchronized (Lighting.this) {
											r = new Rect(
												drawLightingDstRoi.left,
												drawLightingDstRoi.top,
												drawLightingDstRoi.right,
												drawLightingDstRoi.bottom);
										}
										doInvalidate(r);
									}
								});
								QuramUtil.LogD("minusAlphaLighting alpha:"+ alpha);
							}
						}

					});
					removeThread.start();
				}
			}

			/**
			 * Maps the source rects through the supp matrix only, putting user pan and zoom on top
			 * of the fitted positions from initLighting; fractional edges are truncated.
			 */
			private void setDrawRoi() {
				if (suppMatrix != null) {
					RectF src = new RectF(drawLightingSrcRoi);
					RectF dst = new RectF();

					suppMatrix.mapRect(dst, src);
					drawLightingDstRoi.set((int) dst.left, (int) dst.top,
							(int) dst.right, (int) dst.bottom);

					src = new RectF(drawOverscrollEdgeSrcRoi);
					dst = new RectF();

					suppMatrix.mapRect(dst, src);
					drawOverscrollEdgeDstRoi.set((int) dst.left, (int) dst.top, (int) dst.right, (int) dst.bottom);
				}

			}
		}
	}

}
