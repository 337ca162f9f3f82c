// Stand-in for the vendor lasso copy-and-paste animation view (GL library not available): shows the cut region of the window image, then reports the end of the animation.
package com.samsung.sgicopyandpaste.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * In this stub no morphing animation runs: onDraw paints the window image into the region and
 * outlines the point path, shifted by the region's top-left corner, and play only reports
 * onAnimationEnd after the duration, while radius, grid count, onResume and onPause do nothing.
 */
public class SGICopyAndPasteView extends View {
	private SGICopyAndPasteCallback mCallback;
	private Bitmap mImage;
	private final Rect mRegion = new Rect();
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mFirstRender = true;

	public SGICopyAndPasteView(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4);
	}

	public void setCallbackListener(SGICopyAndPasteCallback callback) {
		mCallback = callback;
	}

	public void setWindowRegion(int left, int top, int width, int height) {
		mRegion.set(left, top, left + width, top + height);
	}

	public void setWindowImage(Bitmap image) {
		mImage = image;
	}

	public void setMorphingRadius(int radius) {
	}

	public void setMorphingGridCount(int count) {
	}

	/** RGBA in 0..1. */
	public void setMorphingColor(float[] rgba) {
		mPaint.setARGB(255, (int) (rgba[0] * 255), (int) (rgba[1] * 255), (int) (rgba[2] * 255));
	}

	public void setIntPoints(List<Point> points) {
		mPath.reset();
		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (i == 0) {
				mPath.moveTo(p.x, p.y);
			} else {
				mPath.lineTo(p.x, p.y);
			}
		}
		mPath.close();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/** Shows the cut for the duration, then calls back the end of the animation. */
	public void play(int durationMs) {
		invalidate();
		postDelayed(new Runnable() {
			public void run() {
				if (mCallback != null) {
					mCallback.onAnimationEnd();
				}
			}
		}, durationMs);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		mImage = null;
		mCallback = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage != null && !mImage.isRecycled()) {
			canvas.drawBitmap(mImage, null, mRegion, null);
		}
		canvas.save();
		canvas.translate(mRegion.left, mRegion.top);
		canvas.drawPath(mPath, mPaint);
		canvas.restore();
		if (mFirstRender && mCallback != null) {
			mFirstRender = false;
			mCallback.onFirstRenderFinished();
		}
	}
}
