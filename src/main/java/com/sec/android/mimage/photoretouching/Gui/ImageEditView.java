/*
 * Image editing surface that hands drawing of the image to an OnDrawCallback and overlays an
 * overscroll glow on any of the four sides where a zoomed-in image is pushed against its limit. A
 * wrapped touch listener runs the caller's listener first, then asks the pinch-zoom callback which
 * edges are at their limit, and raises or fades that side's Lighting alpha. onDraw then paints
 * every glow whose alpha is positive. Glow geometry comes from mapping the original image
 * rectangle through the image data's preview matrix. Layout pins the view between the action bar
 * height and the bottom button height that the init-view callback reports.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.Interface.ViewFrame;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ImageEditView extends ImageView {

	// ///////////////////////////////////////////////////
	// inner class
	// ///////////////////////////////////////////////////
	class Lighting {

		/**
		 * Side indices for mode: each one picks how the shared glow and edge resources are rotated
		 * and which strip of the image rectangle they cover.
		 */
		static final int						TOP				= 0;
		static final int						BOTTOM			= 1;
		static final int						LEFT			= 2;
		static final int						RIGHT			= 3;

		private Paint							drawPaint		= null;
		private Rect							drawLightingSrcRoi			= null;
		private RectF							drawLightingDstRoi			= null;
		private Rect							drawOverscrollEdgeSrcRoi		= null;
		private Rect							drawOverscrollEdgeDstRoi		= null;

		private Bitmap							overscrollEdgeBitmap	= null;
		private Bitmap							lightingBitmap			= null;

		private int								mode;
		/**
		 * Glow opacity from 0 to 200. The UI thread and the fade thread both write it and
		 * drawLighting reads it, so it is volatile, and updates are made under the Lighting lock.
		 */
		private volatile int					alpha;

		/**
		 * Non-null while a fade is running, so repeated minusAlphaLighting calls during a fade
		 * don't start a second thread.
		 */
		private Thread removeThread				= null;

		public Lighting(int mode) {
			this.mode = mode;
			this.alpha = 0;

			drawLightingSrcRoi = new Rect();
			drawLightingDstRoi = new RectF();
			drawOverscrollEdgeSrcRoi = new Rect();
			drawOverscrollEdgeDstRoi = new Rect();

			drawPaint = new Paint();
			drawPaint.setFilterBitmap(true);

			// Both resources are drawn for the top edge, and the other sides are derived from them
			// by rotation.
			Bitmap lightBitmapTop = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.overscroll_glow);
			Bitmap edgeBitmapTop = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.overscroll_edge);
			Matrix m = new Matrix();
			// BOTTOM rotates the resources by 180 degrees, LEFT by 270 and RIGHT by 90, while TOP
			// keeps an unrotated ARGB_8888 copy.
			switch (mode) {
			case TOP:
				this.lightingBitmap = lightBitmapTop.copy(Bitmap.Config.ARGB_8888, false);
				this.overscrollEdgeBitmap = edgeBitmapTop.copy(Bitmap.Config.ARGB_8888, false);
				break;
			case BOTTOM:
				m.setRotate(180.0f);
				lightingBitmap = Bitmap.createBitmap(lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
						lightBitmapTop.getHeight(), m, true);
				overscrollEdgeBitmap = Bitmap.createBitmap(edgeBitmapTop, 0, 0, edgeBitmapTop.getWidth(),
						edgeBitmapTop.getHeight(), m, true);
				break;
			case LEFT:
				m.setRotate(270.0f);
				lightingBitmap = Bitmap.createBitmap(lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
						lightBitmapTop.getHeight(), m, true);
				overscrollEdgeBitmap = Bitmap.createBitmap(edgeBitmapTop, 0, 0, edgeBitmapTop.getWidth(),
						edgeBitmapTop.getHeight(), m, true);
				break;
			case RIGHT:
				m.setRotate(90.0f);
				lightingBitmap = Bitmap.createBitmap(lightBitmapTop, 0, 0, lightBitmapTop.getWidth(),
						lightBitmapTop.getHeight(), m, true);
				overscrollEdgeBitmap = Bitmap.createBitmap(edgeBitmapTop, 0, 0, edgeBitmapTop.getWidth(),
						edgeBitmapTop.getHeight(), m, true);
				break;
			}
			initLighting();
		}

		// called in changeImageData
		public void initLighting() {
			// The source rectangles cover each whole bitmap, so the full glow and edge images are
			// stretched into the destination bands that setDrawRoi computes.
			drawLightingSrcRoi.set(0, 0, lightingBitmap.getWidth(), lightingBitmap.getHeight());
			drawOverscrollEdgeSrcRoi.set(0, 0, overscrollEdgeBitmap.getWidth(), overscrollEdgeBitmap.getHeight());
		}

		public void destroy() {
			QuramUtil.recycleBitmap(lightingBitmap);
			QuramUtil.recycleBitmap(overscrollEdgeBitmap);
		}

		public void drawLighting(Canvas canvas) {
			// Nothing is drawn at alpha 0, which is the resting state both before any edge push
			// and after a fade finishes.
			if (alpha > 0) {
				canvas.save();
				drawPaint.setAlpha(alpha);
				canvas.drawBitmap(lightingBitmap, drawLightingSrcRoi, drawLightingDstRoi, drawPaint);
				canvas.drawBitmap(overscrollEdgeBitmap, drawOverscrollEdgeSrcRoi, drawOverscrollEdgeDstRoi, drawPaint);
				canvas.restore();
			}
		}

		public void plusAlphaLighing() {
			// Each call adds 30, capped at 200. From rest, seven touch events give 30, 60, 90,
			// 120, 150, 180 and then 200. The bands are recomputed because the image may have
			// moved since the last call.
			synchronized (this) { alpha += 30; alpha = alpha <= 200 ? alpha : 200; }
			setDrawRoi();
			invalidate();
		}
		
		// fades the lighting out on a background thread
		public void minusAlphaLighting() {
			// Each step subtracts 10 and sleeps 20 ms, so a glow at 200 fades out in 20 steps,
			// about 400 ms plus scheduling time. Redraws go through runOnUiThread, so mContext
			// must be an Activity.
			if (removeThread == null) {
				removeThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (alpha > 0) {
							synchronized (Lighting.this) { alpha -= 10; }
							setDrawRoi();
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// mContext is read once into a local so a destroy in the middle of the
							// loop can't null it between the check and the call. After destroy, no
							// more redraws are posted.
							final Context context = mContext;
							if (context != null) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										invalidate();
									}
								});
							}
						}
						// Clamps alpha so it never ends below zero if another writer lowered it
						// between the loop test and the decrement.
						synchronized (Lighting.this) { if (alpha < 0) alpha = 0; }
						removeThread = null;
					}
				});
				removeThread.start();
			}
		}
		
		/**
		 * While there is no image data or no matrix, the previous bands are left unchanged.
		 * Otherwise the original image bounds are mapped to view coordinates and cut to a strip
		 * along this side. The glow band is LIGHTING_WIDTH_HEIGHT (100) deep, and the edge band is
		 * as deep as the rotated edge bitmap. For example, if the image maps to
		 * (0,200)-(720,1000), TOP gives the glow band (0,200)-(720,300).
		 */
		private void setDrawRoi() {
			if (mImageData != null) {
				Matrix m = mImageData.getOriginalToPreviewMatrixBasedOnViewTransform();
				if (m != null) {
					RectF drawRoi = new RectF(0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
					RectF src = new RectF();
					RectF dst = new RectF();
					RectF edge = new RectF();
					switch (mode) {
					case TOP:
						src.set(drawRoi.left, drawRoi.top, drawRoi.right, drawRoi.bottom);
						m.mapRect(dst, drawRoi);
						edge.set(dst.left, dst.top, dst.right, dst.top + overscrollEdgeBitmap.getHeight());
						dst.bottom = dst.top + LIGHTING_WIDTH_HEIGHT;
						break;
					case BOTTOM:
						src.set(drawRoi.left, drawRoi.top, drawRoi.right, drawRoi.bottom);
						m.mapRect(dst, drawRoi);
						edge.set(dst.left, dst.bottom - overscrollEdgeBitmap.getHeight(), dst.right, dst.bottom);
						dst.top = dst.bottom - LIGHTING_WIDTH_HEIGHT;
						break;
					case LEFT:
						src.set(drawRoi.left, drawRoi.top, drawRoi.right, drawRoi.bottom);
						m.mapRect(dst, drawRoi);
						edge.set(dst.left, dst.top, dst.left + overscrollEdgeBitmap.getWidth(), dst.bottom);
						dst.right = dst.left + LIGHTING_WIDTH_HEIGHT;
						break;
					case RIGHT:
						src.set(drawRoi.left, drawRoi.top, drawRoi.right, drawRoi.bottom);
						m.mapRect(dst, drawRoi);
						edge.set(dst.right - overscrollEdgeBitmap.getWidth(), dst.top, dst.right, dst.bottom);
						dst.left = dst.right - LIGHTING_WIDTH_HEIGHT;
						break;
					}
					drawLightingDstRoi.set(dst);
					// The edge destination is an integer Rect, so its float bounds are rounded.
					edge.round(drawOverscrollEdgeDstRoi);
				}
			}
		}
	}
	
	// ///////////////////////////////////////////////////
	// inner interface
	// ///////////////////////////////////////////////////
	public interface OnDrawCallback {
		/**
		 * Draws the image content. onDraw saves and restores the canvas around this call and draws
		 * the glows afterwards.
		 */
		public abstract void onDraw(Canvas canvas);
	}

	public interface OnLayoutCallback {
		/**
		 * Called from onLayout after the view's top and bottom have been adjusted.
		 */
		public abstract void setViewSize();
	}
	
	public interface ImageEditViewPinchZoomCallback {
		/**
		 * Each method reports whether the zoomed image has reached its limit on that side: true
		 * grows that side's glow and false fades it.
		 */
		boolean isLeftMax();
		boolean isRightMax();
		boolean isTopMax();
		boolean isBottomMax();
	}

	// ///////////////////////////////////////////////////
	// field
	// ///////////////////////////////////////////////////
	static final int 						LIGHTING_WIDTH_HEIGHT = 100;

	private OnDrawCallback					mOnDrawCallback		= null;
	private ViewFrame.InitViewCallback							mInitViewCallback	= null;
	private OnLayoutCallback				mOnLayoutCallback	= null;

	private Context							mContext			= null;

	private Paint							mPaint				= null;
	private Paint							mClearPaint			= null;

	private ImageDataInterface				mImageData			= null;

	private NinePatchDrawable				mBackgroundFrame	= null;

	private Thread Testthread = null;

	/**
	 * Volatile because in INIT_NORMAL_VIEW they are assigned on a worker thread. Until that thread
	 * finishes, and always in INIT_COLLAGE_VIEW, they stay null, and every use checks for null.
	 */
	private volatile Lighting					mLightingLeft			= null;
	private volatile Lighting					mLightingRight			= null;
	private volatile Lighting					mLightingTop			= null;
	private volatile Lighting					mLightingBottom			= null;
	
	private ImageEditViewPinchZoomCallback mPinchZoomCallback	= null;

	// ///////////////////////////////////////////////////
	// constructor
	// ///////////////////////////////////////////////////
	public ImageEditView(Context context) {
		super(context);
		// mContext is set before setResource because getDrawable and the Lighting constructor both
		// read it.
		mContext = context;
		setResource();
	}

	public ImageEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setResource();
	}

	public ImageEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setResource();
	}

	// ///////////////////////////////////////////////////
	// methods
	// ///////////////////////////////////////////////////
	public void changeImageData(ImageDataInterface iData) {
		// Only the lighting source rectangles are reset here. Destination bands update on the next
		// touch that calls setDrawRoi.
		mImageData = iData;
		
		if (mLightingLeft != null) mLightingLeft.initLighting();
		if (mLightingRight != null) mLightingRight.initLighting();
		if (mLightingTop != null) mLightingTop.initLighting();
		if (mLightingBottom != null) mLightingBottom.initLighting();
	}

	public void setPinchZoomCallback(ImageEditViewPinchZoomCallback pinchZoomCallback) {
		mPinchZoomCallback = pinchZoomCallback;
	}
	
	public void setOnDrawCallback(OnDrawCallback callback) {
		mOnDrawCallback = callback;
	}

	public void setOnLayoutCallback(OnLayoutCallback callback) {
		mOnLayoutCallback = callback;
	}

	public void setInitViewCallback(ViewFrame.InitViewCallback initViewCallback) {
		mInitViewCallback = initViewCallback;
	}

	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (mOnDrawCallback != null) {

			// Save and restore stop any transform or clip the callback applies from affecting the
			// glows drawn after it. Without a callback, only the base ImageView drawing happens.
			canvas.save();

			mOnDrawCallback.onDraw(canvas);

			canvas.restore();

			drawLightingForTouchMovement(canvas);

		}
	}

	public int getViewBufferWidth() {
		int ret = 0;
		if (ret == 0) {
			ret = getContext().getResources().getDisplayMetrics().widthPixels;
		}

		return ret;
	}

	public int getViewBufferHeight() {
		// Usable height is the view height less the action bar and bottom button heights from the
		// init-view callback. For example, 1200 minus 96 and 144 gives 960.
		int ret = getHeight();
		if (mInitViewCallback != null) {
			ret -= (mInitViewCallback.getActionHeight() + mInitViewCallback.getBottomButtonHeight());
		}
		
		return ret;
	}

	// ///////////////////////////////////////////////////
	// destroy
	// ///////////////////////////////////////////////////
	public void destroy() {
		// Releases the lighting bitmaps and clears the fields. Clearing mContext also stops a
		// running fade thread from posting further redraws.
		Testthread = null;
		
		mPaint = null;
		mBackgroundFrame = null;
		mImageData = null;

		if (mLightingBottom != null) mLightingBottom.destroy();
		mLightingBottom = null;
		if (mLightingTop != null) mLightingTop.destroy();
		mLightingTop = null;
		if (mLightingLeft != null) mLightingLeft.destroy();
		mLightingLeft = null;
		if (mLightingRight != null) mLightingRight.destroy();
		mLightingRight = null;
		
		mContext = null;
	}

	// ///////////////////////////////////////////////////
	// override
	// ///////////////////////////////////////////////////
	@Override
	public void invalidate() {
		super.invalidate();
	};

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {

		QuramUtil.LogD("JW ImageEditView: onLayout");

		// Runs only on a real layout change. Top becomes the action bar height, raised to 1 if it
		// is zero or negative. Bottom becomes top plus the usable height, capped at the screen
		// height. mInitViewCallback and mOnLayoutCallback must be set before such a layout, since
		// both are used without a null check.
		if (changed) {
			int topPos = mInitViewCallback.getActionHeight();
			topPos = (topPos > 0) ? topPos : 1;

			setTop(topPos);
			int bottomPos = getViewBufferHeight() + topPos;

			if (mContext != null) {
				bottomPos = bottomPos > mContext.getResources().getDisplayMetrics().heightPixels ? mContext.getResources().getDisplayMetrics().heightPixels
						: bottomPos;

				setBottom(bottomPos);
				mOnLayoutCallback.setViewSize();
			}
		}
	}

	@Override
	public void setOnTouchListener(final OnTouchListener listener) {
		// Null removes the listener. Otherwise the listener is wrapped so glow updates follow each
		// touch event, and its return value is passed through unchanged.
		if (listener == null) {
			super.setOnTouchListener(null);
			return;
		}
		super.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				
				boolean ret = listener.onTouch(arg0, arg1);
				
				if (mImageData != null) {
					float values[] = new float[9];
					if (mImageData != null) {
						Matrix m = mImageData.getSupMatrix();
						m.getValues(values);
					}
					
					// Glows react only while the image is zoomed above 1 on both axes. At a scale
					// of 1.0, every alpha is left untouched here.
					if (mPinchZoomCallback != null && values[Matrix.MSCALE_X] > 1.0f && values[Matrix.MSCALE_Y] > 1.0f) {
						if (mLightingLeft != null) {
							if (mPinchZoomCallback.isLeftMax()) {
								mLightingLeft.plusAlphaLighing();
							} else {
								mLightingLeft.minusAlphaLighting();
							}
						}
						if (mLightingRight != null) {
							if (mPinchZoomCallback.isRightMax()) {
								mLightingRight.plusAlphaLighing();
							} else {
								mLightingRight.minusAlphaLighting();
							}
						}
						if (mLightingTop != null) {
							if (mPinchZoomCallback.isTopMax()) {
								mLightingTop.plusAlphaLighing();
							} else {
								mLightingTop.minusAlphaLighting();
							}
						}
						if (mLightingBottom != null) {
							if (mPinchZoomCallback.isBottomMax()) {
								mLightingBottom.plusAlphaLighing();
							} else {
								mLightingBottom.minusAlphaLighting();
							}
						}
					}
				}
				return ret;
			}
		});
	}

	private void drawBackgroundFrame(Canvas canvas) {
		if (mImageData != null) {
			// In COPY_TO_VIEW mode with a copy roi present, the frame surrounds that roi instead
			// of the transformed draw roi.
			Rect roi = mImageData.getDrawCanvasRoiBasedOnViewTransform();
			if (ViewStatus.getCurrentMode() == ViewStatus.COPY_TO_VIEW && mImageData.getCopyToDrawCanvasRoi() != null) {
				// in this mode the frame follows the copy-to-draw roi
				roi = mImageData.getCopyToDrawCanvasRoi();
			}
			if (roi != null) {
				if (mBackgroundFrame != null) {
					Rect r = new Rect();
					// The nine-patch frame extends 9 pixels to the left and right, 6 above and 13
					// below the roi.
					r.set(roi.left - 9, roi.top - 6, roi.right + 9, roi.bottom + 13);
					mBackgroundFrame.setBounds(r);
					mBackgroundFrame.draw(canvas);
				}
			}
		}
	}

	private void drawLightingForTouchMovement(Canvas canvas) {
		
		// With no image data the array stays all zero, so the scale test fails and every alpha is
		// reset.
		float values[] = new float[9];
		if (mImageData != null) {
			Matrix m = mImageData.getSupMatrix();
			m.getValues(values);
		}
		
		if (mPinchZoomCallback != null && values[Matrix.MSCALE_X] > 1.0f && values[Matrix.MSCALE_Y] > 1.0f) {
			if (mLightingLeft != null) {
				mLightingLeft.drawLighting(canvas);
			}
			if (mLightingRight != null) {
				mLightingRight.drawLighting(canvas);
			}
			if (mLightingTop != null) {
				mLightingTop.drawLighting(canvas);
			}
			if (mLightingBottom != null) {
				mLightingBottom.drawLighting(canvas);
			}
		} else {
			// When not zoomed in, glows are cleared at once rather than faded, so zooming in again
			// starts each side from 0.
			if (mLightingLeft != null) {
				mLightingLeft.alpha = 0;
			}
			if (mLightingRight != null) {
				mLightingRight.alpha = 0;
			}
			if (mLightingTop != null) {
				mLightingTop.alpha = 0;
			}
			if (mLightingBottom != null) {
				mLightingBottom.alpha = 0;
			}
		}
	}

	// ///////////////////////////////////////////////////
	// etc methods
	// ///////////////////////////////////////////////////
	private void setResource() {

		setScaleType(ScaleType.MATRIX);

		mPaint = new Paint();
		mPaint.setFilterBitmap(false);
		// mClearPaint uses CLEAR mode, which erases the pixels it is drawn over.
		mClearPaint = new Paint();
		Xfermode xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		mClearPaint.setXfermode(xmode);

		mBackgroundFrame = (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.photoeditor_main_frame);
		final int mode = ViewStatus.getCurrentMode();

		// Each Lighting decodes two resources and creates two rotated bitmaps. INIT_NORMAL_VIEW
		// builds them on a background thread, INIT_COLLAGE_VIEW creates none, and any other mode
		// builds them synchronously.
		if (mode == ViewStatus.INIT_NORMAL_VIEW) {
			// lighting bitmaps are created on a separate thread in this mode
			Testthread = new Thread(new Runnable() {
				@Override
				public void run() {
					
					// An exception leaves the failing side and every side after it null, which the
					// null checks elsewhere tolerate.
					try {
						mLightingLeft = new Lighting(Lighting.LEFT);
						mLightingRight = new Lighting(Lighting.RIGHT);
						mLightingTop = new Lighting(Lighting.TOP);
						mLightingBottom = new Lighting(Lighting.BOTTOM);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			if (Testthread != null) Testthread.start();

		} else if (mode == ViewStatus.INIT_COLLAGE_VIEW) {
			QuramUtil.LogD("JW lighting not created");
		} else {
			mLightingLeft = new Lighting(Lighting.LEFT);
			mLightingRight = new Lighting(Lighting.RIGHT);
			mLightingTop = new Lighting(Lighting.TOP);
			mLightingBottom = new Lighting(Lighting.BOTTOM);
		}
	}
}
