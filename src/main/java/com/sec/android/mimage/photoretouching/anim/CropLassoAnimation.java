/*
 * Collects the free-crop lasso stroke as integer points and draws it as a dashed path. touchDown
 * starts a new stroke, touchMove and touchUp add points only while the finger is down, and draw
 * closes the shape once the finger is up. The caller reads the finished outline through getPoints.
 */
package com.sec.android.mimage.photoretouching.anim;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Vector;

/**
 * The lasso of the free crop: it records the points of the stroke from touch-down to touch-up and
 * draws them as a dashed line that runs along the path while the finger is down.
 */
public class CropLassoAnimation {
	private final WorkSpace mWS;
	private final Vector<Point> mPoints = new Vector<Point>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mTouchDown = false;
	private float mPhase = 0;

	public CropLassoAnimation(WorkSpace ws) {
		mWS = ws;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(QuramUtil.getSuperWhiteColor());
	}

	public void touchDown(float x, float y) {
		// The previous stroke's points are dropped here.
		mPoints.clear();
		mPoints.add(new Point((int) x, (int) y));
		mTouchDown = true;
	}

	public boolean isTouchDown() {
		return mTouchDown;
	}

	public void touchMove(float x, float y) {
		if (mTouchDown) {
			mPoints.add(new Point((int) x, (int) y));
		}
	}

	public void touchUp(float x, float y) {
		if (mTouchDown) {
			mPoints.add(new Point((int) x, (int) y));
		}
		mTouchDown = false;
	}

	public Vector<Point> getPoints() {
		// Returns the live vector, not a copy, so a later stroke changes what the caller holds.
		return mPoints;
	}

	public void draw(Canvas canvas) {
		// A single point cannot form a line, so nothing is drawn until a second point arrives.
		if (mPoints.size() < 2) {
			return;
		}
		Path path = new Path();
		path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
		for (int i = 1; i < mPoints.size(); i++) {
			path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
		}
		if (!mTouchDown) {
			path.close();
		}
		// Moves the dash offset on by 2 each draw and wraps at 20, one dash plus one gap, so the
		// dashes creep along the line and repeat every ten frames.
		mPhase = (mPhase + 2) % 20;
		mPaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, mPhase));
		canvas.drawPath(path, mPaint);
	}
}
