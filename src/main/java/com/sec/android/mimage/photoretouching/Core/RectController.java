package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * A rectangle on the preview that the user moves, resizes and rotates: the base of crop, resize,
 * clipboard, copy-paste, sticker and label objects.
 *
 * mROI is the unrotated rectangle in preview pixels, mCenterPT its centre, and mDestPt1..4 its
 * corners (top-left, top-right, bottom-right, bottom-left) turned by mAngle degrees about the
 * centre. mOriginalROI, mOrgCenterPT and mOrgDestPt1..4 are the same in original-image pixels
 * (preview divided by the original-to-preview ratio).
 *
 * Touch types: 0 none, 1 move, 2 to 5 left, top, right and bottom edge, 6 top-left, 7
 * bottom-right, 8 bottom-left, 9 top-right corner (rotation while right-top rotate is on).
 * Boundary types: 1 keeps the rectangle inside the preview, 2 keeps its centre inside, others
 * leave it free.
 */
public class RectController implements Cloneable {
	private static final float HANDLE_DP = 24f;

	protected ImageDataInterface mImageData;
	protected RectF mROI = new RectF();
	protected PointF mCenterPT = new PointF();
	protected PointF mDestPt1 = new PointF();
	protected PointF mDestPt2 = new PointF();
	protected PointF mDestPt3 = new PointF();
	protected PointF mDestPt4 = new PointF();
	protected RectF mOriginalROI = new RectF();
	protected PointF mOrgCenterPT = new PointF();
	protected PointF mOrgDestPt1 = new PointF();
	protected PointF mOrgDestPt2 = new PointF();
	protected PointF mOrgDestPt3 = new PointF();
	protected PointF mOrgDestPt4 = new PointF();
	protected int mAngle = 0;
	protected int mBoundaryType = 0;
	protected int mTouchType = 0;
	protected float mPrevX, mPrevY;
	protected int mPreviewWidth, mPreviewHeight;
	protected Rect mPreviousDrawRoi = new Rect();
	/** Smallest width and height the rectangle may take, in preview pixels. */
	protected float mCustomMinWidth = 0, mCustomMinHeight = 0;
	/** Largest step of one drag move, in preview pixels; a longer jump is ignored. 0: no limit. */
	protected int limit = 0;
	protected int minValueForClipboard = 0;

	private Context mContext;
	private boolean mFreeRectRatio = true;
	private boolean mCheckBoundary = false;
	private boolean mRightTopRotate = true;
	private int mMinimumSize = 0;
	private int mMaximumSize = 0;
	private int mAngleAtTouch = 0;
	private PointF mTouchStart = new PointF();
	private Paint mBdryPaint;

	public RectController() {
	}

	public RectController(Context context, ImageDataInterface imageData, int boundaryType, boolean freeRect) {
		mContext = context;
		mImageData = imageData;
		mBoundaryType = boundaryType;
		mFreeRectRatio = freeRect;
		if (imageData != null) {
			mPreviewWidth = imageData.getPreviewWidth();
			mPreviewHeight = imageData.getPreviewHeight();
			if (imageData.getDrawCanvasRoi() != null) {
				mPreviousDrawRoi.set(imageData.getDrawCanvasRoi());
			}
		}
	}

	public void destroy() {
		mTouchType = 0;
		mBdryPaint = null;
	}

	/** A copy of the same class with its own rectangles and points. */
	public RectController copy() {
		try {
			RectController c = (RectController) super.clone();
			c.mROI = new RectF(mROI);
			c.mCenterPT = new PointF(mCenterPT.x, mCenterPT.y);
			c.mDestPt1 = new PointF(mDestPt1.x, mDestPt1.y);
			c.mDestPt2 = new PointF(mDestPt2.x, mDestPt2.y);
			c.mDestPt3 = new PointF(mDestPt3.x, mDestPt3.y);
			c.mDestPt4 = new PointF(mDestPt4.x, mDestPt4.y);
			c.mOriginalROI = new RectF(mOriginalROI);
			c.mOrgCenterPT = new PointF(mOrgCenterPT.x, mOrgCenterPT.y);
			c.mOrgDestPt1 = new PointF(mOrgDestPt1.x, mOrgDestPt1.y);
			c.mOrgDestPt2 = new PointF(mOrgDestPt2.x, mOrgDestPt2.y);
			c.mOrgDestPt3 = new PointF(mOrgDestPt3.x, mOrgDestPt3.y);
			c.mOrgDestPt4 = new PointF(mOrgDestPt4.x, mOrgDestPt4.y);
			c.mPreviousDrawRoi = new Rect(mPreviousDrawRoi);
			c.mTouchStart = new PointF(mTouchStart.x, mTouchStart.y);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	// ---- settings ----

	public void setRectRoi(Rect roi) {
		mROI.set(roi);
		if (mImageData != null) {
			mPreviewWidth = mImageData.getPreviewWidth();
			mPreviewHeight = mImageData.getPreviewHeight();
			if (mImageData.getDrawCanvasRoi() != null) {
				mPreviousDrawRoi.set(mImageData.getDrawCanvasRoi());
			}
		}
		updateRoiRect();
	}

	public void setAngle(int angle) {
		mAngle = angle;
		updateRoiRect();
	}

	public int getAngle() {
		return mAngle;
	}

	public boolean isFreeRect() {
		return mFreeRectRatio;
	}

	public void setFreeRect(boolean freeRect) {
		mFreeRectRatio = freeRect;
	}

	public void setRightTopRotate(boolean rotate) {
		mRightTopRotate = rotate;
	}

	public void setCheckBoundary(boolean check) {
		mCheckBoundary = check;
	}

	public void setMinimumSize(int size) {
		mMinimumSize = size;
	}

	public void setMinimumSize(float width, float height) {
		mCustomMinWidth = width;
		mCustomMinHeight = height;
	}

	/** Minimum side as a fraction of the preview's shorter side. */
	public void setCustomMinSize(float ratio) {
		if (mImageData != null) {
			mMinimumSize = (int) (ratio * Math.min(mImageData.getPreviewWidth(), mImageData.getPreviewHeight()));
		}
	}

	public void setMaximumSize(int size) {
		mMaximumSize = size;
	}

	// ---- getters ----

	public RectF getRoi() {
		return mROI;
	}

	/** The rectangle on the draw canvas (preview pixels moved by the canvas offset). */
	public RectF getDrawROI() {
		RectF r = new RectF(mROI);
		Rect canvas = mImageData == null ? null : mImageData.getDrawCanvasRoi();
		if (canvas != null) {
			r.offset(canvas.left, canvas.top);
		}
		return r;
	}

	public float getROIWidth() {
		return mROI.width();
	}

	public float getROIHeight() {
		return mROI.height();
	}

	public PointF getCenterPT() {
		return mCenterPT;
	}

	public RectF getOriginalRoi() {
		return mOriginalROI;
	}

	public PointF getOriginalCenter() {
		return mOrgCenterPT;
	}

	public PointF getOrgDestPt1() {
		return mOrgDestPt1;
	}

	public PointF getOrgDestPt2() {
		return mOrgDestPt2;
	}

	public PointF getOrgDestPt3() {
		return mOrgDestPt3;
	}

	public PointF getOrgDestPt4() {
		return mOrgDestPt4;
	}

	// ---- geometry ----

	/** Centre and corners from mROI and mAngle, then the original-image values. */
	public void updateRoiRect() {
		mCenterPT.set(mROI.centerX(), mROI.centerY());
		mDestPt1.set(QuramUtil.getRotationPoint(mROI.left, mROI.top, mAngle, mCenterPT.x, mCenterPT.y));
		mDestPt2.set(QuramUtil.getRotationPoint(mROI.right, mROI.top, mAngle, mCenterPT.x, mCenterPT.y));
		mDestPt3.set(QuramUtil.getRotationPoint(mROI.right, mROI.bottom, mAngle, mCenterPT.x, mCenterPT.y));
		mDestPt4.set(QuramUtil.getRotationPoint(mROI.left, mROI.bottom, mAngle, mCenterPT.x, mCenterPT.y));
		calculateOriginal();
	}

	private float ratio() {
		float r = mImageData == null ? 0 : mImageData.getOriginalToPreviewRatio();
		return r > 0 ? r : 1f;
	}

	/** Preview values divided by the original-to-preview ratio. */
	public void calculateOriginal() {
		float r = ratio();
		mOriginalROI.set(mROI.left / r, mROI.top / r, mROI.right / r, mROI.bottom / r);
		mOrgCenterPT.set(mCenterPT.x / r, mCenterPT.y / r);
		mOrgDestPt1.set(mDestPt1.x / r, mDestPt1.y / r);
		mOrgDestPt2.set(mDestPt2.x / r, mDestPt2.y / r);
		mOrgDestPt3.set(mDestPt3.x / r, mDestPt3.y / r);
		mOrgDestPt4.set(mDestPt4.x / r, mDestPt4.y / r);
	}

	/** Sets the original-image values (as stored in history) and the preview values from them. */
	public void setOrgDestROI(RectF roi, PointF centerPT, PointF pt1, PointF pt2, PointF pt3, PointF pt4, int angle) {
		mAngle = angle;
		mOriginalROI.set(roi);
		mOrgCenterPT.set(centerPT);
		mOrgDestPt1.set(pt1);
		mOrgDestPt2.set(pt2);
		mOrgDestPt3.set(pt3);
		mOrgDestPt4.set(pt4);
		previewFromOriginal();
	}

	private void previewFromOriginal() {
		float r = ratio();
		mROI.set(mOriginalROI.left * r, mOriginalROI.top * r, mOriginalROI.right * r, mOriginalROI.bottom * r);
		mCenterPT.set(mOrgCenterPT.x * r, mOrgCenterPT.y * r);
		mDestPt1.set(mOrgDestPt1.x * r, mOrgDestPt1.y * r);
		mDestPt2.set(mOrgDestPt2.x * r, mOrgDestPt2.y * r);
		mDestPt3.set(mOrgDestPt3.x * r, mOrgDestPt3.y * r);
		mDestPt4.set(mOrgDestPt4.x * r, mOrgDestPt4.y * r);
	}

	/** After the preview is rebuilt (rotation of the device), the rectangle follows the original. */
	public void configurationChanged() {
		if (mImageData != null) {
			mPreviewWidth = mImageData.getPreviewWidth();
			mPreviewHeight = mImageData.getPreviewHeight();
			if (mImageData.getDrawCanvasRoi() != null) {
				mPreviousDrawRoi.set(mImageData.getDrawCanvasRoi());
			}
		}
		previewFromOriginal();
	}

	/** After the image is turned or flipped, the rectangle takes the given place. */
	public void restoreRoiOnRotate(Rect roi) {
		setRectRoi(roi);
	}

	/** The image quad is the preview itself here; subclasses with a straighten angle compute it. */
	public void calculateBoundaryPoints() {
	}

	/** Follows the draw canvas when the view is zoomed or panned; keeps the size. */
	public boolean pinchZoom() {
		if (mImageData == null || mImageData.getDrawCanvasRoi() == null) {
			return false;
		}
		Rect canvas = mImageData.getDrawCanvasRoi();
		mROI.offset(mPreviousDrawRoi.left - canvas.left, mPreviousDrawRoi.top - canvas.top);
		mPreviewWidth = canvas.width();
		mPreviewHeight = canvas.height();
		updateRoiRect();
		mPreviousDrawRoi.set(canvas);
		return false;
	}

	/**
	 * For a fixed-ratio corner drag, the finger delta (dx, dy) turned into the delta that keeps the
	 * rectangle's width to height ratio: the side that grows more relative to its length leads.
	 */
	public float[] getDiffFromCropRatio(float dx, float dy, int touchType) {
		if (mFreeRectRatio || mROI.width() <= 0 || mROI.height() <= 0) {
			return new float[] {dx, dy};
		}
		boolean left = touchType == 6 || touchType == 8;
		boolean top = touchType == 6 || touchType == 9;
		float dw = left ? -dx : dx;
		float dh = top ? -dy : dy;
		float s = Math.abs(dw / mROI.width()) > Math.abs(dh / mROI.height()) ? dw / mROI.width() : dh / mROI.height();
		dw = s * mROI.width();
		dh = s * mROI.height();
		return new float[] {left ? -dw : dw, top ? -dh : dh};
	}

	// ---- touch ----

	private float handleSize() {
		float px = mContext == null ? HANDLE_DP * 2 : HANDLE_DP * mContext.getResources().getDisplayMetrics().density;
		if (mImageData != null && mImageData.getViewTransformMatrix() != null) {
			float[] v = new float[9];
			mImageData.getViewTransformMatrix().getValues(v);
			if (v[Matrix.MSCALE_X] > 0) {
				px /= v[Matrix.MSCALE_X];
			}
		}
		return px;
	}

	private static boolean near(float x, float y, float px, float py, float d) {
		return Math.abs(x - px) < d && Math.abs(y - py) < d;
	}

	/** Strictly inside the quad of the rotated corners. */
	private boolean insideQuad(float x, float y) {
		return cross(mDestPt1, mDestPt2, x, y) > 0 && cross(mDestPt2, mDestPt3, x, y) > 0
				&& cross(mDestPt3, mDestPt4, x, y) > 0 && cross(mDestPt4, mDestPt1, x, y) > 0;
	}

	private static float cross(PointF a, PointF b, float x, float y) {
		return (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
	}

	/** Hit test on the corners, then the edge midpoints, then the body; returns the touch type. */
	protected int InitMoveObject(float x, float y) {
		float d = handleSize();
		mTouchType = 0;
		if (near(x, y, mDestPt2.x, mDestPt2.y, d)) {
			mTouchType = 9;
		} else if (near(x, y, mDestPt1.x, mDestPt1.y, d)) {
			mTouchType = 6;
		} else if (near(x, y, mDestPt3.x, mDestPt3.y, d)) {
			mTouchType = 7;
		} else if (near(x, y, mDestPt4.x, mDestPt4.y, d)) {
			mTouchType = 8;
		} else if (near(x, y, (mDestPt1.x + mDestPt4.x) / 2, (mDestPt1.y + mDestPt4.y) / 2, d)) {
			mTouchType = 2;
		} else if (near(x, y, (mDestPt1.x + mDestPt2.x) / 2, (mDestPt1.y + mDestPt2.y) / 2, d)) {
			mTouchType = 3;
		} else if (near(x, y, (mDestPt2.x + mDestPt3.x) / 2, (mDestPt2.y + mDestPt3.y) / 2, d)) {
			mTouchType = 4;
		} else if (near(x, y, (mDestPt3.x + mDestPt4.x) / 2, (mDestPt3.y + mDestPt4.y) / 2, d)) {
			mTouchType = 5;
		} else if (insideQuad(x, y)) {
			mTouchType = 1;
		}
		mPrevX = x;
		mPrevY = y;
		mTouchStart.set(x, y);
		mAngleAtTouch = mAngle;
		return mTouchType;
	}

	protected void StartMoveObject(float x, float y) {
		if (limit > 0 && (Math.abs(x - mPrevX) > limit || Math.abs(y - mPrevY) > limit)) {
			mPrevX = x;
			mPrevY = y;
			return;
		}
		if (mTouchType == 1) {
			move(x - mPrevX, y - mPrevY);
		} else if (mTouchType == 9 && mRightTopRotate) {
			int delta = QuramUtil.getAngle(new android.graphics.Point((int) mCenterPT.x, (int) mCenterPT.y),
					new android.graphics.Point((int) mTouchStart.x, (int) mTouchStart.y),
					new android.graphics.Point((int) x, (int) y));
			mAngle = (mAngleAtTouch + delta) % 360;
			updateRoiRect();
		} else if (mTouchType >= 2 && mTouchType <= 9) {
			PointF cur = QuramUtil.getRotationPoint(x, y, -mAngle, mCenterPT.x, mCenterPT.y);
			PointF prev = QuramUtil.getRotationPoint(mPrevX, mPrevY, -mAngle, mCenterPT.x, mCenterPT.y);
			float dx = cur.x - prev.x, dy = cur.y - prev.y;
			if (mTouchType >= 6) {
				float[] diff = getDiffFromCropRatio(dx, dy, mTouchType);
				dx = diff[0];
				dy = diff[1];
			}
			resize(dx, dy);
		}
		mPrevX = x;
		mPrevY = y;
	}

	public void EndMoveObject() {
		mTouchType = 0;
		calculateOriginal();
	}

	public void EndMoveObject(float x, float y) {
		EndMoveObject();
	}

	private boolean keepInside() {
		return mBoundaryType == 1 || mCheckBoundary;
	}

	private void move(float dx, float dy) {
		RectF r = new RectF(mROI);
		r.offset(dx, dy);
		if (keepInside() && mPreviewWidth > 0 && mPreviewHeight > 0) {
			// slides along the edge instead of stopping
			if (r.width() <= mPreviewWidth) {
				r.offset(Math.max(0, -r.left) - Math.max(0, r.right - mPreviewWidth), 0);
			}
			if (r.height() <= mPreviewHeight) {
				r.offset(0, Math.max(0, -r.top) - Math.max(0, r.bottom - mPreviewHeight));
			}
		} else if (mBoundaryType == 2 && mPreviewWidth > 0 && mPreviewHeight > 0) {
			r.offset(Math.max(0, -r.centerX()) - Math.max(0, r.centerX() - mPreviewWidth),
					Math.max(0, -r.centerY()) - Math.max(0, r.centerY() - mPreviewHeight));
		}
		mROI.set(r);
		updateRoiRect();
	}

	/**
	 * roi with the sides of the touch type moved by (dx, dy), kept inside the boundary and at least
	 * the minimum size (and at most the maximum size) by holding back the moved sides.
	 */
	protected RectF getClipROI(RectF roi, int touchType, float dx, float dy, int boundaryLeft, int boundaryTop,
			int boundaryRight, int boundaryBottom) {
		boolean movesLeft = touchType == 2 || touchType == 6 || touchType == 8;
		boolean movesRight = touchType == 4 || touchType == 7 || touchType == 9;
		boolean movesTop = touchType == 3 || touchType == 6 || touchType == 9;
		boolean movesBottom = touchType == 5 || touchType == 7 || touchType == 8;
		float l = roi.left + (movesLeft ? dx : 0), r = roi.right + (movesRight ? dx : 0);
		float t = roi.top + (movesTop ? dy : 0), b = roi.bottom + (movesBottom ? dy : 0);
		if (boundaryRight > boundaryLeft) {
			l = Math.max(l, boundaryLeft);
			r = Math.min(r, boundaryRight);
		}
		if (boundaryBottom > boundaryTop) {
			t = Math.max(t, boundaryTop);
			b = Math.min(b, boundaryBottom);
		}
		float minW = Math.max(Math.max(mMinimumSize, mCustomMinWidth), 1);
		float minH = Math.max(Math.max(mMinimumSize, mCustomMinHeight), 1);
		float max = mMaximumSize > 0 ? mMaximumSize : Float.MAX_VALUE;
		float w = Math.max(minW, Math.min(max, r - l));
		float h = Math.max(minH, Math.min(max, b - t));
		if (movesLeft) {
			l = r - w;
		} else {
			r = l + w;
		}
		if (movesTop) {
			t = b - h;
		} else {
			b = t + h;
		}
		return new RectF(l, t, r, b);
	}

	/** Moves the dragged sides by (dx, dy) in the rectangle's own axes; the opposite sides stay. */
	private void resize(float dx, float dy) {
		boolean bound = keepInside() && mAngle == 0 && mPreviewWidth > 0 && mPreviewHeight > 0;
		RectF n = getClipROI(mROI, mTouchType, dx, dy, 0, 0, bound ? mPreviewWidth : 0, bound ? mPreviewHeight : 0);
		// the centre moves by the half change of the sides, turned into screen axes
		PointF shift = QuramUtil.getRotationPoint(n.centerX() - mROI.centerX(), n.centerY() - mROI.centerY(), mAngle, 0, 0);
		float cx = mCenterPT.x + shift.x, cy = mCenterPT.y + shift.y;
		float w = n.width(), h = n.height();
		mROI.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
		updateRoiRect();
	}

	// ---- drawing ----

	/** Outline of the rotated rectangle on the view's canvas. */
	public void drawRectBdry(Canvas canvas) {
		if (mBdryPaint == null) {
			mBdryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBdryPaint.setStyle(Paint.Style.STROKE);
			mBdryPaint.setStrokeWidth(mContext == null ? 2 : 2 * mContext.getResources().getDisplayMetrics().density);
			mBdryPaint.setColor(QuramUtil.getSuperWhiteColor());
		}
		float[] pts = {mDestPt1.x, mDestPt1.y, mDestPt2.x, mDestPt2.y, mDestPt3.x, mDestPt3.y, mDestPt4.x, mDestPt4.y};
		Matrix m = new Matrix();
		Rect drawCanvas = mImageData == null ? null : mImageData.getDrawCanvasRoi();
		if (drawCanvas != null) {
			m.postTranslate(drawCanvas.left, drawCanvas.top);
		}
		if (mImageData != null && mImageData.getViewTransformMatrix() != null) {
			m.postConcat(mImageData.getViewTransformMatrix());
		}
		m.mapPoints(pts);
		Path path = new Path();
		path.moveTo(pts[0], pts[1]);
		path.lineTo(pts[2], pts[3]);
		path.lineTo(pts[4], pts[5]);
		path.lineTo(pts[6], pts[7]);
		path.close();
		canvas.drawPath(path, mBdryPaint);
	}
}
