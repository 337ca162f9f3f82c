/*
 * Draws a background bitmap scaled to fit the window with its aspect ratio kept and centred, dims
 * it with a translucent black layer, and draws the layout's children on top. The fit matrix is
 * rebuilt when a bitmap is set and when size or configuration changes, always from the window size
 * supplied by Utils rather than the view's own bounds. Hiding the view recycles the bitmap, so a
 * new one must be set before it is shown again.
 */
package com.sec.android.mimage.photoretouching.lpe.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class BlurView extends FrameLayout {
	private Paint mPaint = null;
	private int mWindowWidth = 0;
	private int mWindowHeight = 0;

	private Bitmap mBitmapBg = null;
	private Matrix mMatrix = null;

	public BlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BlurView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BlurView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// Initialize paint instance
		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setDither(false);

		mWindowHeight = Utils.getWindowHeight(getContext());
		mWindowWidth = Utils.getWindowWidth(getContext());

		mMatrix = new Matrix();
		mMatrix.reset();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mWindowHeight = Utils.getWindowHeight(getContext());
		mWindowWidth = Utils.getWindowWidth(getContext());

		mMatrix = new Matrix();
		mMatrix.reset();
		calculateMatrix();
	}

	private void calculateMatrix() {
		if (mBitmapBg == null || mBitmapBg.isRecycled()) {
			return;
		}

		float scaleX = 0;
		float scaleY = 0;
		float transX = 0;
		float transY = 0;

		// Fits the whole image inside the window: a 1080x1920 window (ratio 0.5625) and a
		// 2000x1000 image (ratio 2) take the first branch, giving scale 0.54, scaled height 540
		// and transY (1920-540)/2 = 690, so equal bands are left above and below.
		float ratioView = (float) mWindowWidth / (float) mWindowHeight;
		float ratioImage = (float) mBitmapBg.getWidth() / (float) mBitmapBg.getHeight();

		if (ratioView <= ratioImage) {
			scaleX = (float) mWindowWidth / (float) mBitmapBg.getWidth();
			scaleY = scaleX;
			float scaleHeight = scaleY * (float) mBitmapBg.getHeight();
			transY = ((float) mWindowHeight - scaleHeight) / 2;
		} else {
			scaleY = (float) mWindowHeight / (float) mBitmapBg.getHeight();
			scaleX = scaleY;
			float scaleWidth = scaleX * (float) mBitmapBg.getWidth();
			transX = ((float) mWindowWidth - scaleWidth) / 2;
		}
		// Scale is applied before translation so the offsets stay in window pixels.
		mMatrix.reset();
		mMatrix.postScale(scaleX, scaleY);
		mMatrix.postTranslate(transX, transY);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Bitmap first, then the dim layer, then children through super, so child controls are not
		// dimmed; with no usable bitmap the canvas is cleared to fully transparent instead.
		if (mBitmapBg != null && !mBitmapBg.isRecycled()) {
			canvas.drawBitmap(mBitmapBg, mMatrix, mPaint);
			canvas.drawColor(Color.parseColor("#66000000"));
		} else {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Update view width and height.
		mWindowHeight = Utils.getWindowHeight(getContext());
		mWindowWidth = Utils.getWindowWidth(getContext());
		mMatrix = new Matrix();
		mMatrix.reset();
		calculateMatrix();
	}

	/**
	 * The view keeps this reference and recycles it when hidden, so the caller must not use the
	 * bitmap after hiding the view.
	 */
	public void setBitmapBackground(Bitmap bm) {
		mBitmapBg = bm;
		calculateMatrix();
	}

	private void releaseBackground() {
		if (mBitmapBg != null && !mBitmapBg.isRecycled()) {
			mBitmapBg.recycle();
		}
		mBitmapBg = null;
	}

	/*
	 * Free bitmap memory when the view is hidden
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			releaseBackground();
		}
		super.setVisibility(visibility);
	}
}
