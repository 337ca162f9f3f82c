/*
 * Computes the geometry of a collage canvas of MAX_DRAW_WIDTH by MAX_DRAW_HEIGHT pixels split into
 * two to four cells, and keeps the crop window of one cell's bitmap while it is dragged or
 * pinched. The crop side runs resetCoverRects first. Each touch step then goes through setDragMode
 * with setMove, or setZoomMode with setZoom, and setMoveEnd clamps mCoverSrcRect to the bitmap and
 * hands it back. The grid side writes into the arrays given to SetGridInfo, so that call must come
 * first; moveControlPoint clamps the control points, then CalculateGrid rebuilds every cell's
 * bounds, outline path, corner points, minus-button rect and hit region from them. Styles 0, 1 and
 * 2 divide the canvas with straight, 45-degree and 0.45-slope lines through the control points,
 * while styles 3 and 5 place free rects held by the stamp style element.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MultiGridViewControl {

	/**
	 * Canvas size in pixels shared by every layout; it is read once when the class loads, and the
	 * instance limits below are derived from whatever value it holds when each instance is built.
	 */
	public static int MAX_DRAW_WIDTH = Constants.getMaxImageWidthMultiGrid();
	public static int MAX_DRAW_HEIGHT = Constants.getMaxImageHeightMultiGrid();
	public static int DP = Constants.getDPtoPixel();

	/**
	 * Scratch matrix for setZoom. It is reset from mSavedCoverMatrix before each step, and that
	 * matrix is never changed in this class, so every zoom step starts from identity and applies
	 * only the current pinch scale.
	 */
	private Matrix mCoverMatrix = new Matrix();

	/**
	 * The displayed rect of the cropped cell, held by reference from resetCoverRects. Touch
	 * offsets are converted to bitmap pixels by the ratio of mCoverSrcRect's size to this rect's
	 * size, so it must be set before any drag or pinch call.
	 */
	private RectF mZoomDrawRect;
	private RectF mTargetRect = new RectF();
	/**
	 * Crop window inside the bitmap, in bitmap pixels. Drag and pinch rewrite it and
	 * tuneCoverSrcRect clamps it. setMoveEnd returns this same object, so changes the caller makes
	 * to it reach this state.
	 */
	private Rect mCoverSrcRect = new Rect();
	/**
	 * Crop window as it was when the current gesture began. setMove and setZoom rebuild from it on
	 * every event instead of adding to the last result, so rounding from one event does not pile
	 * up over the gesture.
	 */
	private Rect mPrevCoverRect = new Rect();
	private Matrix mSavedCoverMatrix = new Matrix();

	/**
	 * Finger position in view coordinates when the drag began; setMove measures the whole offset
	 * from here.
	 */
	private PointF mTouchStart = new PointF();
	/**
	 * Pinch centre in bitmap coordinates. It is the scale pivot both in setZoom and in the size
	 * clamps of tuneCoverSrcRect, which therefore scale around the last pinch centre even after a
	 * plain drag.
	 */
	private PointF mMidPoint = new PointF();

	/**
	 * Finger spacing at pinch start, which setZoom divides the new spacing by. setZoomMode stores
	 * it even when the spacing is 10 or less; in that case it returns the mode it was given
	 * unchanged.
	 */
	private float mOldDist = 1.0f;

	private Rect[] mDrawSrcRect; // 리스트
	private Rect[] mButtonRect; // 리스트
	private Path[] mDrawPath; // 리스트
	private Region[] mDrawRegion; // 리스트
	/**
	 * Only the width and height of this bitmap are read, to size and place each cell's button
	 * rect.
	 */
	private Bitmap minusBM;
	/**
	 * Corner points per cell, used as polygon vertices. Rows hold 4 points for rect-shaped cells,
	 * and 3, 4 or 5 for the triangle, four-sided and five-sided cells of style 1.
	 * checkVertexPointValid and remakeVertexPoint keep the shape matching the current style and
	 * count.
	 */
	private Point[][] mVertexPoint; // 리스트
	/**
	 * Bounding rect of each cell on the canvas, written by CalculateGrid for styles 0 to 2 and
	 * read back to build paths, corners and buttons.
	 */
	private RectF[] mDrawRect;
	/**
	 * Holds the rect and angle of each cell for the stamp styles 3 and 5; CalculateGrid writes
	 * default rects into it for every style before anything else.
	 */
	private MultigridStampStyleElement mStampStyleElement;

	/**
	 * Item whose bitmap size bounds the crop window when setMoveEnd clamps it.
	 */
	private DrawItem mDrawItem;

	/**
	 * Fall of the style 2 dividing line per pixel across. A line through a control point at x 400
	 * on a 900-wide canvas meets the right edge 500 × 0.45 = 225 pixels below that point, and the
	 * left edge 400 × 0.45 = 180 pixels above it.
	 */
	private final float CONST_TYPE_D_SLOPE = 0.45f;
	private final int CONST_MINUSBTN_MARGIN = Constants.getPixelFromDP(6);
	private final int CONST_CTRLPT_THICK = Constants.getPixelFromDP(16);
	/**
	 * Line thickness. Control points are rects this wide and tall, and style 1 vertex points are
	 * pushed this far off a dividing line to leave room for it.
	 */
	private final int CONST_LINE_THICK = Constants.getPixelFromDP(2);
	private final int CONST_LINE_HALF_THICK = CONST_LINE_THICK / 2;
	private final int CONST_TYPE_D_LINE_THICK = Constants.getPixelFromDP(4);
	/**
	 * Clamp range for the style 0 control point, applied to x and to y alike, with both bounds
	 * taken from the width. On a 900-pixel-wide canvas it runs from 300 to 600 minus the line
	 * thickness.
	 */
	private final int CONST_LIMIT_B_MIN = (int) (MAX_DRAW_WIDTH / 3.0f);
	private final int CONST_LIMIT_B_MAX = (int) (MAX_DRAW_WIDTH / 3.0f * 2.f) - CONST_LINE_THICK;
	/**
	 * Range used by checkControlPointPositionValid for style 1 vertex positions: on a
	 * 900-pixel-wide canvas, 90 to 810 minus the line thickness.
	 */
	private final int CONST_LIMIT_CD_MIN = (int) (MAX_DRAW_WIDTH / 10.0f);
	private final int CONST_LIMIT_CD_MAX = (int) (MAX_DRAW_WIDTH / 10.0f * 9.0f) - CONST_LINE_THICK;

	/**
	 * Copies of both control points, taken at the start of every moveControlPoint call, including
	 * calls that are then rejected, so cancelLastMoveControlPoint can undo exactly one step.
	 */
	private RectF mPrevControlPoint1 = new RectF(), mPrevControlPoint2 = new RectF();
	/**
	 * Control points are small rects. The top-left corner is the position set by moveControlPoint,
	 * and the centre feeds CalculateGrid. setControlPoint1 and setControlPoint2 replace the
	 * object, so the caller's rect is the one later changed in place.
	 */
	private RectF mControlPoint1 = new RectF(), mControlPoint2 = new RectF();
	/**
	 * Hit areas for touch tests, each the matching control point grown on all sides by
	 * changeClickablePoint.
	 */
	private RectF mControlPoint1Click = new RectF(), mControlPoint2Click = new RectF();

	private MultiGridView mGridView;
	private Context mContext;

	/**
	 * Stamp size limits in pixels, read from dimension resources and truncated in the constructor;
	 * adjustStampGridRatio keeps each stamp rect within them.
	 */
	private int CONST_LIMIT_STAMP_MIN_WIDTH;
	private int CONST_LIMIT_STAMP_MIN_HEIGHT;
	private int CONST_LIMIT_STAMP_MAX_WIDTH;
	private int CONST_LIMIT_STAMP_MAX_HEIGHT;

	/**
	 * The context is cast to MultiGridActivity for its resources, so any other context type throws
	 * ClassCastException here.
	 */
	MultiGridViewControl(MultiGridView gv, Context context) {
		mGridView = gv;
		mContext = context;
		CONST_LIMIT_STAMP_MIN_WIDTH = (int) (((MultiGridActivity) mContext).getResources()
				.getDimension(R.dimen.multigrid_view_stamp_style_min_width));
		CONST_LIMIT_STAMP_MIN_HEIGHT = (int) (((MultiGridActivity) mContext).getResources()
				.getDimension(R.dimen.multigrid_view_stamp_style_min_height));
		CONST_LIMIT_STAMP_MAX_WIDTH = (int) (((MultiGridActivity) mContext).getResources()
				.getDimension(R.dimen.multigrid_view_stamp_style_max_width));
		CONST_LIMIT_STAMP_MAX_HEIGHT = (int) (((MultiGridActivity) mContext).getResources()
				.getDimension(R.dimen.multigrid_view_stamp_style_max_width));
	}

	/**
	 * Sets the crop window for a cell of size targetRect showing drawItem's bitmap. With no usable
	 * initRect it takes the larger of the width and height scale, so the bitmap covers the cell,
	 * and centres the crop on the overflowing axis. A 1000 × 1000 bitmap in a 400 × 300 cell gives
	 * scaleW 0.4 over scaleH 0.3, so the full width is kept. Then offsetSrcY = ((1000 × 0.4 − 300)
	 * / 2) / 0.4 = 125 and heightSrc = 300 / 0.4 = 750, giving (0, 125, 1000, 875). A non-empty
	 * initRect is copied as is, without clamping.
	 */
	public void resetCoverRects(RectF targetRect, Rect initRect, DrawItem drawItem) {

		this.mDrawItem = drawItem;
		mZoomDrawRect = targetRect;
		float scale = 1f;
		mTargetRect.set(targetRect);
		if (initRect == null || initRect.isEmpty()) {
			int drawWidth = (int) targetRect.width();
			int drawHeight = (int) targetRect.height();
			float scaleW = (float) drawWidth / drawItem.getBitmap().getWidth();
			float scaleH = (float) drawHeight / drawItem.getBitmap().getHeight();
			boolean bScaleWidth = true;
			if (scaleW >= scaleH) {
				scale = scaleW;
				bScaleWidth = true;
			} else {
				scale = scaleH;
				bScaleWidth = false;
			}
			Rect coverRect = new Rect();
			int backUpWidth = drawItem.getBitmap().getWidth();
			int backUpHeight = drawItem.getBitmap().getHeight();
			float offsetSrcX = 0;
			float offsetSrcY = 0;
			float widthSrc = 0;
			float heightSrc = 0;
			// The height scale won, so the scaled width overflows the cell: the crop keeps the
			// full height and trims equal amounts from left and right.
			if (!bScaleWidth) {
				offsetSrcX = ((backUpWidth * scale - drawWidth) / 2.f) / scale;
				widthSrc = drawWidth / scale;
				heightSrc = backUpHeight;
			} else {
				widthSrc = backUpWidth;
				offsetSrcY = ((backUpHeight * scale - drawHeight) / 2.f) / scale;
				heightSrc = drawHeight / scale;
			}

			coverRect.set((int) offsetSrcX, (int) offsetSrcY, (int) (offsetSrcX + widthSrc),
					(int) (offsetSrcY + heightSrc));
			mCoverSrcRect.set(coverRect);
		} else {
			mCoverSrcRect.set(initRect);
		}
	}

	/**
	 * Distance between the first two pointers, divided by ratio; dividing each coordinate first
	 * gives the same result as dividing the distance. The event needs at least two pointers.
	 */
	private float spacing(MotionEvent event, float ratio) {
		float x = event.getX(0) / ratio - event.getX(1) / ratio;
		float y = event.getY(0) / ratio - event.getY(1) / ratio;
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Centre of the two pointers, converted into bitmap coordinates by the crop-to-display ratio
	 * and added to the crop origin, so the touch coordinates are taken as offsets inside the
	 * displayed rect. With crop (0, 125, 1000, 875) on a 400 × 300 display the ratio is 2.5, and a
	 * centre at (200, 150) maps to (500, 500).
	 */
	private void midPoint(PointF point, MotionEvent event, RectF zoomDrawRect) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		x /= 2;
		y /= 2;

		float ratioX = mCoverSrcRect.width() / zoomDrawRect.width();
		float ratioY = mCoverSrcRect.height() / zoomDrawRect.height();
		point.set(mCoverSrcRect.left + x * ratioX, mCoverSrcRect.top + y * ratioY);
	}

	/**
	 * Shifts the crop window against the finger by the offset since mTouchStart, scaled into
	 * bitmap pixels. At ratio 2.5 a drag 40 pixels right moves the window 100 bitmap pixels left,
	 * so the picture follows the finger.
	 */
	private void translateCover(float x, float y, RectF zoomDrawRect) {
		float ratioX = mCoverSrcRect.width() / zoomDrawRect.width();
		float ratioY = mCoverSrcRect.height() / zoomDrawRect.height();

		mCoverSrcRect.left = (int) (mCoverSrcRect.left - (x - mTouchStart.x) * ratioX);
		mCoverSrcRect.right = (int) (mCoverSrcRect.right - (x - mTouchStart.x) * ratioX);
		mCoverSrcRect.top = (int) (mCoverSrcRect.top - (y - mTouchStart.y) * ratioY);
		mCoverSrcRect.bottom = (int) (mCoverSrcRect.bottom - (y - mTouchStart.y) * ratioY);
	}

	/**
	 * Sets how far the crop window may shrink: the smallest allowed crop is the bitmap side
	 * divided by this value. Below 6000 pixels on the longer side it is 8. From there integer
	 * division steps it, so 6000 to 7999 gives 12 and 8000 to 9999 gives 16.
	 */
	private int calculateDevider(int maxSize) {
		int shortLength = maxSize < 6000 ? 8 : ((maxSize / 2000) * 4);
		return shortLength;
	}

	/**
	 * Fits the crop window to the bitmap on a copy, then stores it once. Any side larger than the
	 * bitmap is first scaled down around mMidPoint. Any side below bitmap side / devider is then
	 * scaled up. Last, the window is shifted, not resized, back inside the edges. For a 1000 × 800
	 * bitmap the devider is 8, so a 100-pixel-wide window grows by (1000 / 100) / 8 = 1.25 to 125
	 * pixels. A window with left −50 moves 50 to the right. With no item, no bitmap or a recycled
	 * bitmap the window is left as it is.
	 */
	private void tuneCoverSrcRect(DrawItem drawItem) {

		if (drawItem == null || drawItem.getBitmap() == null || drawItem.getBitmap().isRecycled())
			return;

		int width = drawItem.getBitmap().getWidth();
		int height = drawItem.getBitmap().getHeight();
		Rect tempSrcRect = new Rect(mCoverSrcRect);
		int devider = calculateDevider(Math.max(width, height));
		// The scale is uniform, so shrinking the width to fit also shrinks the height and the crop
		// keeps its aspect ratio.
		if (tempSrcRect.width() > width) {
			Matrix adjustCoverMatrix = new Matrix();
			adjustCoverMatrix.postScale(width / (float) tempSrcRect.width(), width / (float) tempSrcRect.width(), mMidPoint.x,
					mMidPoint.y);
			RectF tempRect = new RectF(tempSrcRect);
			adjustCoverMatrix.mapRect(tempRect);
			tempSrcRect.set((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
		}
		if (tempSrcRect.height() > height) {
			Matrix adjustCoverMatrix = new Matrix();
			adjustCoverMatrix.postScale(height / (float) tempSrcRect.height(), height / (float) tempSrcRect.height(), mMidPoint.x,
					mMidPoint.y);
			RectF tempRect = new RectF(tempSrcRect);
			adjustCoverMatrix.mapRect(tempRect);
			tempSrcRect.set((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
		}

		if (tempSrcRect.width() < (width / devider)) {
			Matrix adjustCoverMatrix = new Matrix();
			adjustCoverMatrix.postScale((width / (float) tempSrcRect.width()) / devider, (width / (float) tempSrcRect.width())
					/ devider, mMidPoint.x, mMidPoint.y);
			RectF tempRect = new RectF(tempSrcRect);
			adjustCoverMatrix.mapRect(tempRect);
			tempSrcRect.set((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
		}
		if (tempSrcRect.height() < (height / devider)) {
			Matrix adjustCoverMatrix = new Matrix();
			adjustCoverMatrix.postScale((height / (float) tempSrcRect.height()) / devider, (height / (float) tempSrcRect.height())
					/ devider, mMidPoint.x, mMidPoint.y);
			RectF tempRect = new RectF(tempSrcRect);
			adjustCoverMatrix.mapRect(tempRect);
			tempSrcRect.set((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
		}

		// The shift checks run after all scaling, so they see the final size. Each moves both
		// edges together, which leaves width and height unchanged.
		if (tempSrcRect.left < 0) {
			tempSrcRect.right -= tempSrcRect.left;
			tempSrcRect.left = 0;
		}
		if (tempSrcRect.right > width) {
			tempSrcRect.left -= (tempSrcRect.right - width);
			tempSrcRect.right = width;
		}
		if (tempSrcRect.top < 0) {
			tempSrcRect.bottom -= tempSrcRect.top;
			tempSrcRect.top = 0;
		}
		if (tempSrcRect.bottom > height) {
			tempSrcRect.top -= (tempSrcRect.bottom - height);
			tempSrcRect.bottom = height;
		}
		mCoverSrcRect.set(tempSrcRect);
	}

	/**
	 * Starts a drag by snapshotting the crop window and storing the finger position that setMove
	 * offsets from.
	 */
	public void setDragMode(int x, int y) {
		mPrevCoverRect.set(mCoverSrcRect);
		mTouchStart.set(x, y);
	}

	/**
	 * Starts a pinch only when the two fingers are more than 10 apart after dividing by ratio. It
	 * then snapshots the crop window, stores the pinch centre and returns 2; otherwise the given
	 * mode comes back unchanged. mZoomDrawRect must already be set by resetCoverRects.
	 */
	public int setZoomMode(MotionEvent event, int thumbEditMode, float ratio) {
		mOldDist = spacing(event, ratio);
		if (mOldDist > 10f) {
			mPrevCoverRect.set(mCoverSrcRect);
			midPoint(mMidPoint, event, mZoomDrawRect);
			thumbEditMode = 2;
		}
		return thumbEditMode;
	}

	/**
	 * Each move event starts over from the snapshot and applies the full offset from the drag
	 * start.
	 */
	public void setMove(float x, float y) {
		mCoverSrcRect.set(mPrevCoverRect);
		translateCover(x, y, mZoomDrawRect);
	}

	/**
	 * Scales the snapshot crop window by the inverse of the pinch factor around the pinch centre,
	 * so spreading the fingers shows a smaller part of the bitmap, larger on screen. Doubling the
	 * spacing gives scale 2 and factor 0.5, so (0, 125, 1000, 875) around (500, 500) becomes (250,
	 * 312.5, 750, 687.5), stored as (250, 312, 750, 687). Spacings of 10 or less are ignored.
	 */
	public void setZoom(MotionEvent event, float ratio) {
		float newDist = spacing(event, ratio);
		if (newDist > 10f) {
			mCoverMatrix.set(mSavedCoverMatrix);
			float scale = newDist / mOldDist;
			mCoverMatrix.postScale(1.0f / scale, 1.0f / scale, mMidPoint.x, mMidPoint.y);
			RectF tempRect = new RectF(mPrevCoverRect);
			mCoverMatrix.mapRect(tempRect);
			mCoverSrcRect.set((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
		}
	}

	/**
	 * Ends a gesture by clamping the window against mDrawItem's bitmap, and returns the live crop
	 * rect, not a copy.
	 */
	public Rect setMoveEnd() {
		tuneCoverSrcRect(mDrawItem);
		return mCoverSrcRect;
	}

	/**
	 * Stores references to arrays owned by the caller. CalculateGrid and the other layout methods
	 * write their results into these same objects, so the caller sees them without a copy. Style 0
	 * touches indices 0 to 3, and styles 3 and 5 touch MultiGridActivity.THUMB_DRAW_TOTAL_NUL
	 * indices, whatever the count, so the arrays need that many filled entries.
	 */
	void SetGridInfo(RectF[] DrawRect, Rect[] drawSrcRect, MultigridStampStyleElement element, Rect[] buttonRect,
			Path[] drawPath, Region[] drawRegion, Bitmap bitmap) {
		mDrawRect = DrawRect;
		mStampStyleElement = element;
		mDrawSrcRect = drawSrcRect;
		mButtonRect = buttonRect;
		mDrawPath = drawPath;
		mDrawRegion = drawRegion;
		minusBM = bitmap;
	}

	/**
	 * Replaces the object, not its values; the clickable area keeps its old bounds until
	 * changeClickablePoint runs.
	 */
	void setControlPoint1(RectF pt) {
		mControlPoint1 = pt;
	}

	void setControlPoint2(RectF pt) {
		mControlPoint2 = pt;
	}

	RectF getControlPoint1() {
		return mControlPoint1;
	}

	RectF getControlPoint2() {
		return mControlPoint2;
	}

	RectF getControlPoint1Clickable() {
		return mControlPoint1Click;
	}

	RectF getControlPoint2Clickable() {
		return mControlPoint2Click;
	}

	/**
	 * Returns a centred crop of an nImageWidth × nImageHeight image whose aspect matches cell
	 * nDrawRectIndex. A 1000 × 500 image (ratio 2) in a square cell is the wider one, so the width
	 * becomes 500 × 1 = 500 and is centred at 250, giving (250, 0, 750, 500). Equal ratios return
	 * the whole image.
	 */
	Rect CalculateDefaultSrcRect(int nDrawRectIndex, int nImageWidth, int nImageHeight) {
		Rect rtSRC = new Rect(0, 0, nImageWidth, nImageHeight);
		float fWidthRatio = (float) nImageWidth / nImageHeight;
		float fHeightRatio = mDrawRect[nDrawRectIndex].width() / mDrawRect[nDrawRectIndex].height();
		if (fWidthRatio < fHeightRatio) {
			int nHeight = (int) (nImageWidth / fHeightRatio);
			int nSub = (nImageHeight - nHeight) / 2;
			rtSRC.top = nSub;
			rtSRC.bottom = nSub + nHeight;
		} else if (fWidthRatio > fHeightRatio) {
			int nWidth = (int) (nImageHeight * fHeightRatio);
			int nSub = (nImageWidth - nWidth) / 2;
			rtSRC.left = nSub;
			rtSRC.right = nSub + nWidth;
		}

		return rtSRC;
	}

	/**
	 * Rebuilds every cell of the layout from the control points or stamp rects. After the stamp
	 * defaults it makes sure mVertexPoint has the row shape the style needs, then fills bounds,
	 * paths, corners and button positions per style. One loop then finishes button sizes and hit
	 * regions for nCount cells. For the stamp styles it then fits each stamp rect to its image's
	 * aspect. bFullDraw false also empties every cell's source crop rect.
	 */
	public void CalculateGrid(int nStyle, int nCount, boolean bFullDraw) {

		// default stamp rects for the current grid count
		switch (nCount) {
		case 2:
			// Integer arithmetic multiplies before dividing, so on a 900-pixel-wide canvas this is
			// 900 × 2 / 5 = 360, and the right edge is 900 × 4 / 5 = 720.
			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH * 2 / 5, 0);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 4 / 5, 0);
			mStampStyleElement.setDrawRectTop(0, 0);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT / 3, 0);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 6, 1);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 5 / 6, 1);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 5, 1);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 1);

			break;
		case 3:
			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 12, 0);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 0);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 16, 0);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 4 / 9, 0);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 3, 1);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 9 / 10, 1);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 11, 1);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 8 / 11, 1);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 9, 2);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 2);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 3, 2);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 2);

			break;
		case 4:
			mStampStyleElement.setDrawRectLeft(0, 0);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 2 / 5, 0);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 8, 0);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 2 / 5, 0);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 3, 1);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 7 / 8, 1);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 5, 1);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 4 / 5, 1);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 9, 2);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 2);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 3, 2);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 2);

			mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 2, 3);
			mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 4 / 5, 3);
			mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 5, 3);
			mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 12 / 13, 3);

			break;
		}
		// A vertex array built for another style or count, such as the 5-point and 3-point rows of
		// two-cell style 1, would not fit the rows written below, so it is dropped and rebuilt.
		if (!checkVertexPointValid(nStyle, nCount)) {
			destroyVertexPoint();
		}
		if (mVertexPoint == null) {
			remakeVertexPoint(nStyle, nCount);
		}

		// Style 0 splits the canvas along horizontal and vertical lines through the centre of
		// control point 1. Two cells split at its y. Three cells add a vertical split of the top
		// half at its x. Four cells make quadrants.
		if (nStyle == 0) {
			switch (nCount) {
			case 2:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = MAX_DRAW_WIDTH;
				mDrawRect[0].top = 0.f;
				mDrawRect[0].bottom = mControlPoint1.centerY();

				mDrawRect[1].left = 0.0f;
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = mControlPoint1.centerY();
				mDrawRect[1].bottom = MAX_DRAW_HEIGHT;

				break;
			case 3:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = mControlPoint1.centerX();
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY();

				mDrawRect[1].left = mControlPoint1.centerX();
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = 0.0f;
				mDrawRect[1].bottom = mControlPoint1.centerY();

				mDrawRect[2].left = 0.0f;
				mDrawRect[2].right = MAX_DRAW_WIDTH;
				mDrawRect[2].top = mControlPoint1.centerY();
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				break;
			case 4:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = mControlPoint1.centerX();
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY();

				mDrawRect[1].left = mControlPoint1.centerX();
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = 0.0f;
				mDrawRect[1].bottom = mControlPoint1.centerY();

				mDrawRect[2].left = 0.0f;
				mDrawRect[2].right = mControlPoint1.centerX();
				mDrawRect[2].top = mControlPoint1.centerY();
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[3].left = mControlPoint1.centerX();
				mDrawRect[3].right = MAX_DRAW_WIDTH;
				mDrawRect[3].top = mControlPoint1.centerY();
				mDrawRect[3].bottom = MAX_DRAW_HEIGHT;
				break;
			}
			// Corners go clockwise from top-left, one row of four per cell.
			for (int i = 0; i < mVertexPoint.length; i++) {
				mVertexPoint[i][0].set((int) mDrawRect[i].left, (int) mDrawRect[i].top);
				mVertexPoint[i][1].set((int) mDrawRect[i].right, (int) mDrawRect[i].top);
				mVertexPoint[i][2].set((int) mDrawRect[i].right, (int) mDrawRect[i].bottom);
				mVertexPoint[i][3].set((int) mDrawRect[i].left, (int) mDrawRect[i].bottom);
			}
			// Buttons sit in each cell's top-right corner, inset by the margin. Only left and top
			// are set here; right and bottom follow in the loop after the style branches.
			for (int i = 0; i < 4; i++) {
				mButtonRect[i].left = (int) (mDrawRect[i].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[i].top = (int) (mDrawRect[i].top + CONST_MINUSBTN_MARGIN);

				mDrawPath[i].reset();
				mDrawPath[i].moveTo(mDrawRect[i].left, mDrawRect[i].top);
				mDrawPath[i].lineTo(mDrawRect[i].right, mDrawRect[i].top);
				mDrawPath[i].lineTo(mDrawRect[i].right, mDrawRect[i].bottom);
				mDrawPath[i].lineTo(mDrawRect[i].left, mDrawRect[i].bottom);
				mDrawPath[i].lineTo(mDrawRect[i].left, mDrawRect[i].top);
			}
		} else if (nStyle == 1) {
			switch (nCount) {
			case 2:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = MAX_DRAW_WIDTH;
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[1].left = mControlPoint1.centerX() - mControlPoint1.centerY();
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = 0.0f;
				mDrawRect[1].bottom = mControlPoint1.centerY() + (MAX_DRAW_WIDTH - mControlPoint1.centerX());

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[1].left, 0);
				mDrawPath[0].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[0].lineTo(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mDrawPath[0].lineTo(0, MAX_DRAW_HEIGHT);
				mDrawPath[0].lineTo(0, 0);

				mDrawPath[1].reset();
				mDrawPath[1].moveTo(mDrawRect[1].left, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[1].lineTo(mDrawRect[1].left, 0);

				mVertexPoint[0][0].set(0, 0);
				// Cell 0's corners next to the line are pulled back by the line thickness, so its
				// polygon stops short of cell 1's and leaves room for the divider.
				mVertexPoint[0][1].set((int) mDrawRect[1].left - CONST_LINE_THICK, 0);
				mVertexPoint[0][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom + CONST_LINE_THICK);
				mVertexPoint[0][3].set(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mVertexPoint[0][4].set(0, MAX_DRAW_HEIGHT);
				mVertexPoint[1][0].set((int) mDrawRect[1].left, 0);
				mVertexPoint[1][1].set(MAX_DRAW_WIDTH, 0);
				mVertexPoint[1][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom);

				// Moves control point 1's top-left onto the midpoint of the diagonal, (600, 300)
				// in the example above, before its right and bottom are reset from its centre.
				mControlPoint1.left = (MAX_DRAW_WIDTH + mDrawRect[1].left) / 2.0f;
				mControlPoint1.top = (0.0f + mDrawRect[1].bottom) / 2.0f;
				mControlPoint1.right = mControlPoint1.centerX() + CONST_LINE_THICK;
				mControlPoint1.bottom = mControlPoint1.centerY() + CONST_LINE_THICK;

				mButtonRect[0].left = (int) (mDrawRect[1].left - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[1].top + CONST_MINUSBTN_MARGIN);

				break;
			// Three cells add a second 45-degree line through the same centre, running down to the
			// left, which meets the left edge at y = cx + cy. Cell 0 is the four-sided top-left
			// piece, cell 1 the top-right triangle, and cell 2 the five-sided piece below both
			// lines.
			case 3:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = mControlPoint1.centerX();
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY() + mControlPoint1.centerX();

				mDrawRect[1].left = mControlPoint1.centerX() - mControlPoint1.centerY();
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = 0.0f;
				mDrawRect[1].bottom = mControlPoint1.centerY() + (MAX_DRAW_WIDTH - mControlPoint1.centerX());

				mDrawRect[2].left = 0.0f;
				mDrawRect[2].right = MAX_DRAW_WIDTH;
				// The bottom cell's bounds start a line thickness above the crossing point.
				mDrawRect[2].top = mControlPoint1.centerY() - CONST_LINE_THICK;
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[1].left, 0);
				mDrawPath[0].lineTo(mDrawRect[0].right, mControlPoint1.centerY());
				mDrawPath[0].lineTo(0, mDrawRect[0].bottom);
				mDrawPath[0].lineTo(0, 0);
				mDrawPath[1].reset();
				mDrawPath[1].moveTo(mDrawRect[1].left, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[1].lineTo(mDrawRect[1].left, 0);
				mDrawPath[2].reset();
				mDrawPath[2].moveTo(0, mDrawRect[0].bottom);
				mDrawPath[2].lineTo(mDrawRect[0].right, mDrawRect[2].top);
				mDrawPath[2].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[2].lineTo(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mDrawPath[2].lineTo(0, MAX_DRAW_HEIGHT);
				mDrawPath[2].lineTo(0, mDrawRect[0].bottom + CONST_LINE_THICK);

				mVertexPoint[0][0].set(0, 0);
				mVertexPoint[0][1].set((int) mDrawRect[1].left - CONST_LINE_THICK, 0);
				mVertexPoint[0][2].set((int) mDrawRect[0].right, (int) mControlPoint1.centerY());
				mVertexPoint[0][3].set(0, (int) mDrawRect[0].bottom);
				mVertexPoint[1][0].set((int) mDrawRect[1].left, 0);
				mVertexPoint[1][1].set(MAX_DRAW_WIDTH, 0);
				mVertexPoint[1][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom);
				mVertexPoint[2][0].set(0, (int) mDrawRect[0].bottom + CONST_LINE_THICK);
				mVertexPoint[2][1].set((int) mDrawRect[0].right + CONST_LINE_THICK, (int) mDrawRect[2].top);
				mVertexPoint[2][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom + CONST_LINE_THICK);
				mVertexPoint[2][3].set(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mVertexPoint[2][4].set(0, MAX_DRAW_HEIGHT);

				mButtonRect[0].left = (int) (mDrawRect[1].left - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[1].top + CONST_MINUSBTN_MARGIN);
				// The third button is centred horizontally on the crossing point, just below the
				// control point handle.
				mButtonRect[2].left = (int) (mDrawRect[0].right - minusBM.getWidth() / 2);
				mButtonRect[2].top = (int) (mDrawRect[2].top + (CONST_MINUSBTN_MARGIN + CONST_CTRLPT_THICK));

				break;
			// Four cells add a line running down to the right through control point 2, reaching
			// the bottom edge at x = c2x + height − c2y. It splits the lower piece into a
			// four-sided cell 2 and a five-sided cell 3. The shared corner at control point 2 lies
			// on the down-left line because moveControlPoint keeps control point 2's x + y sum
			// equal to that line's.
			case 4:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = mControlPoint1.centerX();
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY() + mControlPoint1.centerX();

				mDrawRect[1].left = mControlPoint1.centerX() - mControlPoint1.centerY();
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = 0.0f;
				mDrawRect[1].bottom = mControlPoint1.centerY() + (MAX_DRAW_WIDTH - mControlPoint1.centerX());

				mDrawRect[2].left = 0.0f;
				mDrawRect[2].right = mControlPoint2.centerX() + MAX_DRAW_HEIGHT - mControlPoint2.centerY();
				mDrawRect[2].top = mControlPoint2.centerY() - CONST_LINE_HALF_THICK;
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[3].left = mControlPoint2.centerX();
				mDrawRect[3].right = MAX_DRAW_WIDTH;
				mDrawRect[3].top = mControlPoint1.centerY() - CONST_LINE_HALF_THICK;
				mDrawRect[3].bottom = MAX_DRAW_HEIGHT;

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[1].left, 0);
				mDrawPath[0].lineTo(mDrawRect[0].right, mControlPoint1.centerY());
				mDrawPath[0].lineTo(0, mDrawRect[0].bottom);
				mDrawPath[0].lineTo(0, 0);

				mDrawPath[1].reset();
				mDrawPath[1].moveTo(mDrawRect[1].left, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, 0);
				mDrawPath[1].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[1].lineTo(mDrawRect[1].left, 0);

				mDrawPath[2].reset();
				mDrawPath[2].moveTo(0, mDrawRect[0].bottom);
				mDrawPath[2].lineTo(mDrawRect[3].left, mDrawRect[2].top);
				mDrawPath[2].lineTo(mDrawRect[2].right, MAX_DRAW_HEIGHT);
				mDrawPath[2].lineTo(0, MAX_DRAW_HEIGHT);
				mDrawPath[2].lineTo(0, mDrawRect[0].bottom);

				mDrawPath[3].reset();
				mDrawPath[3].moveTo(mDrawRect[3].left, mDrawRect[2].top);
				mDrawPath[3].lineTo(mDrawRect[0].right, mDrawRect[3].top);
				mDrawPath[3].lineTo(MAX_DRAW_WIDTH, mDrawRect[1].bottom);
				mDrawPath[3].lineTo(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mDrawPath[3].lineTo(mDrawRect[2].right, MAX_DRAW_HEIGHT);
				mDrawPath[3].lineTo(mDrawRect[3].left, mDrawRect[2].top);

				mVertexPoint[0][0].set(0, 0);
				mVertexPoint[0][1].set((int) mDrawRect[1].left - CONST_LINE_THICK, 0);
				mVertexPoint[0][2].set((int) mDrawRect[0].right, (int) mControlPoint1.centerY());
				mVertexPoint[0][3].set(0, (int) mDrawRect[0].bottom);
				mVertexPoint[1][0].set((int) mDrawRect[1].left, 0);
				mVertexPoint[1][1].set(MAX_DRAW_WIDTH, 0);
				mVertexPoint[1][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom);
				mVertexPoint[2][0].set(0, (int) mDrawRect[0].bottom + CONST_LINE_THICK);
				mVertexPoint[2][1].set((int) mDrawRect[3].left - CONST_LINE_THICK, (int) mDrawRect[2].top);
				mVertexPoint[2][2].set((int) mDrawRect[2].right, MAX_DRAW_HEIGHT);
				mVertexPoint[2][3].set(0, MAX_DRAW_HEIGHT);
				mVertexPoint[3][0].set((int) mDrawRect[3].left, (int) mDrawRect[2].top - CONST_LINE_THICK);
				mVertexPoint[3][1].set((int) mDrawRect[0].right + CONST_LINE_THICK, (int) mDrawRect[3].top);
				mVertexPoint[3][2].set(MAX_DRAW_WIDTH, (int) mDrawRect[1].bottom + CONST_LINE_THICK);
				mVertexPoint[3][3].set(MAX_DRAW_WIDTH, MAX_DRAW_HEIGHT);
				mVertexPoint[3][4].set((int) mDrawRect[2].right + CONST_LINE_THICK, MAX_DRAW_HEIGHT);

				mButtonRect[0].left = (int) (mDrawRect[1].left - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[1].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[2].left = (int) (mDrawRect[3].left - minusBM.getWidth() / 2);
				mButtonRect[2].top = (int) (mDrawRect[2].top + (CONST_MINUSBTN_MARGIN + CONST_CTRLPT_THICK));
				mButtonRect[3].left = (int) (mDrawRect[0].right - minusBM.getWidth() / 2);
				mButtonRect[3].top = (int) (mDrawRect[3].top + (CONST_MINUSBTN_MARGIN + CONST_CTRLPT_THICK));

				break;
			}
		} else if (nStyle == 2) {
			switch (nCount) {
			case 2:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = MAX_DRAW_WIDTH;
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY() + (mDrawRect[0].right - mControlPoint1.centerX())
						* CONST_TYPE_D_SLOPE;

				mDrawRect[1].left = 0.0f;
				mDrawRect[1].right = MAX_DRAW_WIDTH;
				mDrawRect[1].top = mControlPoint1.centerY() - mControlPoint1.centerX() * CONST_TYPE_D_SLOPE;
				mDrawRect[1].bottom = MAX_DRAW_HEIGHT;

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].top);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].bottom);
				mDrawPath[0].lineTo(0, mDrawRect[1].top);
				mDrawPath[0].lineTo(0, 0);

				mDrawPath[1].reset();
				mDrawPath[1].moveTo(0, mDrawRect[1].top);
				mDrawPath[1].lineTo(mDrawRect[1].right, mDrawRect[0].bottom);
				mDrawPath[1].lineTo(mDrawRect[1].right, mDrawRect[1].bottom);
				mDrawPath[1].lineTo(0, mDrawRect[1].bottom);
				mDrawPath[1].lineTo(0, mDrawRect[1].top);

				mVertexPoint[0][0].set(0, 0);
				mVertexPoint[0][1].set((int) mDrawRect[0].right, (int) mDrawRect[0].top);
				mVertexPoint[0][2].set((int) mDrawRect[0].right, (int) mDrawRect[0].bottom);
				// Cell 0's lower-left corner is raised, and cell 1's upper-right corner lowered,
				// by the style 2 line thickness, so the two polygons leave a band for the divider.
				mVertexPoint[0][3].set(0, (int) mDrawRect[1].top - CONST_TYPE_D_LINE_THICK);
				mVertexPoint[1][0].set(0, (int) mDrawRect[1].top);
				mVertexPoint[1][1].set((int) mDrawRect[1].right, (int) mDrawRect[0].bottom + CONST_TYPE_D_LINE_THICK);
				mVertexPoint[1][2].set((int) mDrawRect[1].right, (int) mDrawRect[1].bottom);
				mVertexPoint[1][3].set(0, (int) mDrawRect[1].bottom);

				mButtonRect[0].left = (int) (mDrawRect[0].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[0].bottom + CONST_MINUSBTN_MARGIN);

				break;
			// Three cells add a vertical split below the sloped line at the control point's x.
			// Cell 1 is on the left, and cell 2 is on the right, starting at the control point's
			// centre.
			case 3:
				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = MAX_DRAW_WIDTH;
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint1.centerY() + (mDrawRect[0].right - mControlPoint1.centerX())
						* CONST_TYPE_D_SLOPE;

				mDrawRect[1].left = 0.0f;
				mDrawRect[1].right = mControlPoint1.centerX();
				mDrawRect[1].top = mControlPoint1.centerY() - mControlPoint1.centerX() * CONST_TYPE_D_SLOPE;
				mDrawRect[1].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[2].left = mControlPoint1.centerX();
				mDrawRect[2].right = MAX_DRAW_WIDTH;
				mDrawRect[2].top = mControlPoint1.centerY();
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].top);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].bottom);
				mDrawPath[0].lineTo(0, mDrawRect[1].top);
				mDrawPath[0].lineTo(0, 0);

				mDrawPath[1].reset();
				mDrawPath[1].moveTo(0, mDrawRect[1].top);
				// The left cell's upper-right corner is lifted by the control point's width times
				// the slope.
				mDrawPath[1].lineTo(mDrawRect[1].right, mDrawRect[2].top - mControlPoint1.width() * CONST_TYPE_D_SLOPE);
				mDrawPath[1].lineTo(mDrawRect[1].right, MAX_DRAW_HEIGHT);
				mDrawPath[1].lineTo(0, MAX_DRAW_HEIGHT);
				mDrawPath[1].lineTo(0, mDrawRect[1].top);

				mDrawPath[2].reset();
				mDrawPath[2].moveTo(mDrawRect[2].left, mDrawRect[2].top);
				mDrawPath[2].lineTo(mDrawRect[2].right, mDrawRect[0].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].right, mDrawRect[2].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].left, mDrawRect[2].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].left, mDrawRect[2].top);

				mVertexPoint[0][0].set(0, 0);
				mVertexPoint[0][1].set((int) mDrawRect[0].right, (int) mDrawRect[0].top);
				mVertexPoint[0][2].set((int) mDrawRect[0].right, (int) mDrawRect[0].bottom);
				mVertexPoint[0][3].set(0, (int) mDrawRect[1].top - CONST_TYPE_D_LINE_THICK);
				mVertexPoint[1][0].set(0, (int) mDrawRect[1].top);
				mVertexPoint[1][1].set((int) mDrawRect[1].right, (int) (mDrawRect[2].top - mControlPoint1.width()
						* CONST_TYPE_D_SLOPE));
				mVertexPoint[1][2].set((int) mDrawRect[1].right, MAX_DRAW_HEIGHT);
				mVertexPoint[1][3].set(0, MAX_DRAW_HEIGHT);
				mVertexPoint[2][0].set((int) mDrawRect[2].left, (int) mDrawRect[2].top);
				mVertexPoint[2][1]
						.set((int) mDrawRect[2].right, (int) mDrawRect[0].bottom + CONST_TYPE_D_LINE_THICK);
				mVertexPoint[2][2].set((int) mDrawRect[2].right, (int) mDrawRect[2].bottom);
				mVertexPoint[2][3].set((int) mDrawRect[2].left, (int) mDrawRect[2].bottom);

				mButtonRect[0].left = (int) (mDrawRect[0].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[2].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[2].left = (int) (mDrawRect[2].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[2].top = (int) (mDrawRect[0].bottom + CONST_MINUSBTN_MARGIN);

				break;
			// Four cells put both control points on one sloped line, with a vertical split above
			// it at control point 2's x and one below it at control point 1's x. Cell 0 is
			// top-left, cell 3 top-right, cell 1 bottom-left and cell 2 bottom-right.
			// moveControlPoint keeps the two points on the same slope, so the pieces of the line
			// meet.
			case 4:

				mDrawRect[0].left = 0.0f;
				mDrawRect[0].right = mControlPoint2.centerX();
				mDrawRect[0].top = 0.0f;
				mDrawRect[0].bottom = mControlPoint2.centerY();

				mDrawRect[1].left = 0.0f;
				mDrawRect[1].right = mControlPoint1.centerX();
				mDrawRect[1].top = mControlPoint2.centerY() - mControlPoint2.centerX() * CONST_TYPE_D_SLOPE;
				mDrawRect[1].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[2].left = mControlPoint1.centerX();
				mDrawRect[2].right = MAX_DRAW_WIDTH;
				mDrawRect[2].top = mControlPoint1.centerY();
				mDrawRect[2].bottom = MAX_DRAW_HEIGHT;

				mDrawRect[3].left = mControlPoint2.centerX();
				mDrawRect[3].right = MAX_DRAW_WIDTH;
				mDrawRect[3].top = 0.0f;
				mDrawRect[3].bottom = mControlPoint1.centerY() + (MAX_DRAW_WIDTH - mControlPoint1.centerX())
						* CONST_TYPE_D_SLOPE;

				mDrawPath[0].reset();
				mDrawPath[0].moveTo(0, 0);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].top);
				mDrawPath[0].lineTo(mDrawRect[0].right, mDrawRect[0].bottom);
				mDrawPath[0].lineTo(0, mDrawRect[1].top);
				mDrawPath[0].lineTo(0, 0);

				mDrawPath[1].reset();
				mDrawPath[1].moveTo(0, mDrawRect[1].top);
				mDrawPath[1].lineTo(mDrawRect[1].right, mDrawRect[2].top - mControlPoint1.width() * CONST_TYPE_D_SLOPE);
				mDrawPath[1].lineTo(mDrawRect[1].right, MAX_DRAW_HEIGHT);
				mDrawPath[1].lineTo(0, MAX_DRAW_HEIGHT);
				mDrawPath[1].lineTo(0, mDrawRect[1].top);

				mDrawPath[2].reset();
				mDrawPath[2].moveTo(mDrawRect[2].left, mDrawRect[2].top);
				mDrawPath[2].lineTo(mDrawRect[2].right, mDrawRect[3].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].right, mDrawRect[2].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].left, mDrawRect[2].bottom);
				mDrawPath[2].lineTo(mDrawRect[2].left, mDrawRect[2].top);

				mDrawPath[3].reset();
				mDrawPath[3].moveTo(mDrawRect[3].left, mDrawRect[3].top);
				mDrawPath[3].lineTo(mDrawRect[3].right, mDrawRect[3].top);
				mDrawPath[3].lineTo(mDrawRect[3].right, mDrawRect[3].bottom);
				mDrawPath[3].lineTo(mDrawRect[3].left, mDrawRect[0].bottom + mControlPoint1.width()
						* CONST_TYPE_D_SLOPE);
				mDrawPath[3].lineTo(mDrawRect[3].left, mDrawRect[3].top);

				mVertexPoint[0][0].set(0, 0);
				mVertexPoint[0][1].set((int) mDrawRect[0].right, (int) mDrawRect[0].top);
				mVertexPoint[0][2].set((int) mDrawRect[0].right, (int) mDrawRect[0].bottom);
				mVertexPoint[0][3].set(0, (int) mDrawRect[1].top - CONST_TYPE_D_LINE_THICK);
				mVertexPoint[1][0].set(0, (int) mDrawRect[1].top);
				mVertexPoint[1][1].set((int) mDrawRect[1].right, (int) (mDrawRect[2].top - mControlPoint1.width()
						* CONST_TYPE_D_SLOPE));
				mVertexPoint[1][2].set((int) mDrawRect[1].right, MAX_DRAW_HEIGHT);
				mVertexPoint[1][3].set(0, MAX_DRAW_HEIGHT);
				mVertexPoint[2][0].set((int) mDrawRect[2].left, (int) mDrawRect[2].top);
				mVertexPoint[2][1]
						.set((int) mDrawRect[2].right, (int) mDrawRect[3].bottom + CONST_TYPE_D_LINE_THICK);
				mVertexPoint[2][2].set((int) mDrawRect[2].right, (int) mDrawRect[2].bottom);
				mVertexPoint[2][3].set((int) mDrawRect[2].left, (int) mDrawRect[2].bottom);
				mVertexPoint[3][0].set((int) mDrawRect[3].left, (int) mDrawRect[3].top);
				mVertexPoint[3][1].set((int) mDrawRect[3].right, (int) mDrawRect[3].top);
				mVertexPoint[3][2].set((int) mDrawRect[3].right, (int) mDrawRect[3].bottom);
				mVertexPoint[3][3].set((int) mDrawRect[3].left, (int) (mDrawRect[0].bottom + mControlPoint1.width()
						* CONST_TYPE_D_SLOPE));

				mButtonRect[0].left = (int) (mDrawRect[0].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[0].top = (int) (mDrawRect[0].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[1].left = (int) (mDrawRect[1].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[1].top = (int) (mDrawRect[2].top + CONST_MINUSBTN_MARGIN);
				mButtonRect[2].left = (int) (mDrawRect[2].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[2].top = (int) (mDrawRect[3].bottom + CONST_MINUSBTN_MARGIN);
				mButtonRect[3].left = (int) (mDrawRect[3].right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[3].top = (int) (mDrawRect[3].top + CONST_MINUSBTN_MARGIN);

				break;
			}
		} else if (nStyle == 3) {
			switch (nCount) {
			case 2:

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH * 2 / 5, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 4 / 5, 0);
				mStampStyleElement.setDrawRectTop(0, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT / 3, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 6, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 5 / 6, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 5, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 1);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(0, 1);
				break;

			case 3:

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 12, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 0);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 16, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 4 / 9, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 3, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 9 / 10, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 11, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 8 / 11, 1);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 9, 2);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 2);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 3, 2);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 2);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(0, 1);
				mStampStyleElement.setDrawAngle(0, 2);
				break;
			case 4:

				mStampStyleElement.setDrawRectLeft(0, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 2 / 5, 0);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 8, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 2 / 5, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 3, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 7 / 8, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 5, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 4 / 5, 1);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 9, 2);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 2);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 2 / 3, 2);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 2);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 2, 3);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 4 / 5, 3);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 5, 3);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 12 / 13, 3);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(0, 1);
				mStampStyleElement.setDrawAngle(0, 2);
				mStampStyleElement.setDrawAngle(0, 3);
				break;
			}
			// An out-of-range vertex index is caught here, and the rest of that cell's corners are
			// skipped.
			for (int i = 0; i < mVertexPoint.length; i++) {
				try {
					mVertexPoint[i][0].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][1].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][2].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).bottom);
					mVertexPoint[i][3].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).bottom);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}
			// Buttons and paths are built for MultiGridActivity.THUMB_DRAW_TOTAL_NUL cells, not
			// just nCount, so the stamp element must return a rect for each of those indices.
			for (int i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
				mButtonRect[i].left = (int) (mStampStyleElement.getDrawRect(i).right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[i].top = (int) (mStampStyleElement.getDrawRect(i).top + CONST_MINUSBTN_MARGIN);

				mDrawPath[i].reset();
				mDrawPath[i].moveTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right, mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right, mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).top);
			}

		} else if (nStyle == 5) {
			switch (nCount) {
			case 2:

				mStampStyleElement.setDrawRectLeft(0, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH, 0);
				mStampStyleElement.setDrawRectTop(0, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 12, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 16, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT / 3, 1);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(-2, 1);

				break;

			case 3:

				mStampStyleElement.setDrawRectLeft(0, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH, 0);
				mStampStyleElement.setDrawRectTop(0, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 12, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 16, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT / 3, 1);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH * 9 / 16, 2);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 15 / 16, 2);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 8, 2);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 6 / 8, 2);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(-2, 1);
				mStampStyleElement.setDrawAngle(3, 2);

				break;
			case 4:

				mStampStyleElement.setDrawRectLeft(0, 0);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH, 0);
				mStampStyleElement.setDrawRectTop(0, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 0);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 12, 1);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH / 2, 1);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT / 16, 1);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT / 3, 1);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH * 9 / 16, 2);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 15 / 16, 2);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 3 / 8, 2);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 6 / 8, 2);

				mStampStyleElement.setDrawRectLeft(MAX_DRAW_WIDTH / 16, 3);
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH * 7 / 16, 3);
				mStampStyleElement.setDrawRectTop(MAX_DRAW_HEIGHT * 5 / 8, 3);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT * 12 / 13, 3);

				mStampStyleElement.setDrawAngle(0, 0);
				mStampStyleElement.setDrawAngle(-2, 1);
				mStampStyleElement.setDrawAngle(3, 2);
				mStampStyleElement.setDrawAngle(-4, 3);
				break;
			}
			// Same as style 3, but an out-of-range index is logged.
			for (int i = 0; i < mVertexPoint.length; i++) {
				try {
					mVertexPoint[i][0].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][1].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][2].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).bottom);
					mVertexPoint[i][3].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).bottom);
				} catch (ArrayIndexOutOfBoundsException e) {
					QuramUtil.LogE("MultiGridViewControl - CalculateGrid() - mVertexPoint : " + e.toString());
				}
			}
			for (int i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
				mButtonRect[i].left = (int) (mStampStyleElement.getDrawRect(i).right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[i].top = (int) (mStampStyleElement.getDrawRect(i).top + CONST_MINUSBTN_MARGIN);

				mDrawPath[i].reset();
				mDrawPath[i].moveTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right, mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right, mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left, mStampStyleElement.getDrawRect(i).top);
			}

		}
		// Shared finish for the first nCount cells. Button rects get the bitmap's size. Each hit
		// region is the area of the cell's path, clipped to the path's exact bounds, which setPath
		// takes as its clip.
		for (int i = 0; i < nCount; i++) {
			mButtonRect[i].right = mButtonRect[i].left + minusBM.getWidth();
			mButtonRect[i].bottom = mButtonRect[i].top + minusBM.getHeight();

			RectF newRect = new RectF();
			mDrawPath[i].computeBounds(newRect, true);
			mDrawRegion[i].setPath(mDrawPath[i],
					new Region((int) newRect.left, (int) newRect.top, (int) newRect.right, (int) newRect.bottom));

			// With bFullDraw false each source crop rect is emptied; with true the crops are kept.
			if (bFullDraw == false)
				mDrawSrcRect[i].setEmpty();
		}
		// Stamp styles then fit each stamp rect to the aspect of its cell's bitmap. Cells with no
		// item or no bitmap are skipped, and so is the background cell 0 in style 5.
		if (nStyle == 3 || nStyle == 5) {
			for (int i = 0; i < nCount; i++) {
				if (mGridView.getDrawItem()[i] != null && !(nStyle == 5 && i == 0)) {
					Bitmap bitmap = mGridView.getDrawItem()[i].getBitmap();
					if (bitmap != null) {
						int nImageWidth = bitmap.getWidth();
						int nImageHeight = bitmap.getHeight();
						adjustStampGridRatio(nImageWidth, nImageHeight, i);
					}
				}
			}
			if (nStyle == 5) { // Don't Adjust
								// GridRect
				mStampStyleElement.setDrawRectLeft(0, 0);
				// Cell 0 is set back to the full canvas after the loop.
				mStampStyleElement.setDrawRectRight(MAX_DRAW_WIDTH, 0);
				mStampStyleElement.setDrawRectTop(0, 0);
				mStampStyleElement.setDrawRectBottom(MAX_DRAW_HEIGHT, 0);
			}

		}

	}

	/**
	 * Reshapes stamp rect myIndex so its width is its height times the image's aspect ratio,
	 * capped at 2. It then keeps the rect within the canvas, the stamp size limits and twice the
	 * preset height, and rebuilds that cell's corners, button, path and region. A 300 × 200 rect
	 * for a 4000 × 3000 image becomes 266.7 wide; for a 3:1 image the cap makes it 400 wide.
	 */
	public void adjustStampGridRatio(int originWidth, int originHeight, int myIndex) {

		float originRatio = originWidth / (float) originHeight;
		float limitRatio = 2;
		RectF buffer = new RectF(mStampStyleElement.getDrawRect(myIndex));
		RectF originrRoi = new RectF(buffer);

		float width = buffer.width();
		float height = buffer.height();

		float bufferRatio = buffer.width() / buffer.height();

		float totalDifRatio = buffer.width() / buffer.height();

		if (originRatio <= limitRatio) {
			// width / bufferRatio is the rect's height, so this sets the width to the height times
			// the ratio.
			width = (width / bufferRatio) * originRatio;
		} else {
			width = (width / bufferRatio) * limitRatio;
		}
		buffer.right = buffer.left + width;
		buffer.set(buffer.left, buffer.top, buffer.right, buffer.bottom);

		checkBoundary(buffer);

		float curRatio = buffer.width() / buffer.height();

		// Each size clamp sets one side to its limit and recomputes the other from the ratio
		// measured after the first boundary fit, so the rect keeps that shape. Width is fixed
		// first, then height, and the later clamp wins.
		if (buffer.width() < CONST_LIMIT_STAMP_MIN_WIDTH) {
			buffer.right = buffer.left + CONST_LIMIT_STAMP_MIN_WIDTH;
			buffer.bottom = buffer.top + (buffer.width() / curRatio);
		} else if (buffer.width() > CONST_LIMIT_STAMP_MAX_WIDTH) {
			buffer.right = buffer.left + CONST_LIMIT_STAMP_MAX_WIDTH;
			buffer.bottom = buffer.top + (buffer.width() / curRatio);
		}

		if (buffer.height() < CONST_LIMIT_STAMP_MIN_HEIGHT) {
			buffer.bottom = buffer.top + CONST_LIMIT_STAMP_MIN_HEIGHT;
			buffer.right = buffer.left + (buffer.height() * curRatio);
		} else if (buffer.height() > CONST_LIMIT_STAMP_MAX_HEIGHT) {
			buffer.bottom = buffer.top + CONST_LIMIT_STAMP_MAX_HEIGHT;
			buffer.right = buffer.left + (buffer.height() * curRatio);
		}

		// The height may grow at most to twice the preset height, again keeping the shape.
		if (buffer.height() > originrRoi.height() * 2.0f) {
			buffer.bottom = buffer.top + originrRoi.height() * 2;
			buffer.right = buffer.left + (buffer.height() * curRatio);
		}
		// The clamps move only right and bottom, so the rect is fitted to the canvas a second
		// time.
		checkBoundary(buffer);

		mStampStyleElement.setDrawRect(buffer, myIndex);

		try {
			mVertexPoint[myIndex][0].set((int) mStampStyleElement.getDrawRect(myIndex).left,
					(int) mStampStyleElement.getDrawRect(myIndex).top);
			mVertexPoint[myIndex][1].set((int) mStampStyleElement.getDrawRect(myIndex).right,
					(int) mStampStyleElement.getDrawRect(myIndex).top);
			mVertexPoint[myIndex][2].set((int) mStampStyleElement.getDrawRect(myIndex).right,
					(int) mStampStyleElement.getDrawRect(myIndex).bottom);
			mVertexPoint[myIndex][3].set((int) mStampStyleElement.getDrawRect(myIndex).left,
					(int) mStampStyleElement.getDrawRect(myIndex).bottom);
		} catch (ArrayIndexOutOfBoundsException e) {
			QuramUtil.LogE("MultiGridViewControl - adjustStampGridRatio() - mVertexPoint : " + e.toString());
		}

		// This cell's button gets all four edges here, since the shared loop in CalculateGrid has
		// already run.
		mButtonRect[myIndex].left = (int) (mStampStyleElement.getDrawRect(myIndex).right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
		mButtonRect[myIndex].top = (int) (mStampStyleElement.getDrawRect(myIndex).top + CONST_MINUSBTN_MARGIN);

		mDrawPath[myIndex].reset();
		mDrawPath[myIndex].moveTo(mStampStyleElement.getDrawRect(myIndex).left, mStampStyleElement
				.getDrawRect(myIndex).top);
		mDrawPath[myIndex].lineTo(mStampStyleElement.getDrawRect(myIndex).right, mStampStyleElement
				.getDrawRect(myIndex).top);
		mDrawPath[myIndex].lineTo(mStampStyleElement.getDrawRect(myIndex).right, mStampStyleElement
				.getDrawRect(myIndex).bottom);
		mDrawPath[myIndex].lineTo(mStampStyleElement.getDrawRect(myIndex).left, mStampStyleElement
				.getDrawRect(myIndex).bottom);
		mDrawPath[myIndex].lineTo(mStampStyleElement.getDrawRect(myIndex).left, mStampStyleElement
				.getDrawRect(myIndex).top);

		mButtonRect[myIndex].right = mButtonRect[myIndex].left + minusBM.getWidth();
		mButtonRect[myIndex].bottom = mButtonRect[myIndex].top + minusBM.getHeight();

		RectF newRect = new RectF();
		mDrawPath[myIndex].computeBounds(newRect, true);
		mDrawRegion[myIndex].setPath(mDrawPath[myIndex],
				new Region((int) newRect.left, (int) newRect.top, (int) newRect.right, (int) newRect.bottom));

	}

	/**
	 * Moves a rect that touches or crosses an edge back inside with a 30-pixel gap while keeping
	 * its size: left −10 and right 200 become left 30 and right 240. Each edge is tested once,
	 * left before right and top before bottom.
	 */
	public void checkBoundary(RectF buffer) {

		int bdryOffset = 30;
		float deltaX, deltaY;

		if (buffer.left <= 0) { // left boundary
			deltaX = 0.0f - buffer.left;

			buffer.left = bdryOffset;
			buffer.right = buffer.right + deltaX + bdryOffset;
		}
		if (buffer.right >= MAX_DRAW_WIDTH) { // right boundary
			deltaX = buffer.right - MAX_DRAW_WIDTH;

			buffer.right = (float) (MAX_DRAW_WIDTH - bdryOffset);
			buffer.left = buffer.left - deltaX - bdryOffset;
		}
		if (buffer.top <= 0) { // top boundary
			deltaY = 0.0f - buffer.top;

			buffer.top = bdryOffset;
			buffer.bottom = buffer.bottom + deltaY + bdryOffset;

		}
		if (buffer.bottom >= MAX_DRAW_HEIGHT) { // bottom boundary
			deltaY = buffer.bottom - MAX_DRAW_HEIGHT;

			buffer.bottom = (float) (MAX_DRAW_HEIGHT - bdryOffset);
			buffer.top = buffer.top - deltaY - bdryOffset;
		}

	}

	/**
	 * Swaps the element that CalculateGrid and refreshStampStyle read and write.
	 */
	public void setStampStyleElement(MultigridStampStyleElement element) {
		mStampStyleElement = element;
	}

	public MultigridStampStyleElement getStampStyleElement() {
		return mStampStyleElement;
	}

	/**
	 * Rebuilds the corners, buttons, paths and hit regions of the stamp styles from the rects the
	 * element already holds, without CalculateGrid's defaults, so stamps stay where they were
	 * placed. The cases fall through from 4 to 3 to 2 and set each rect edge and angle of cells 0
	 * to nCount − 1 to its own current value. Other styles are left alone.
	 */
	public void refreshStampStyle(int nStyle, int nCount, boolean bDrawThumb) {
		if (nStyle == 3 || nStyle == 5) {
			switch (nCount) {
			case 4:
				mStampStyleElement
						.setDrawRectLeft(mStampStyleElement.getDrawRect(3).left, 3);
				mStampStyleElement.setDrawRectRight(mStampStyleElement.getDrawRect(3).right, 3);
				mStampStyleElement.setDrawRectTop(mStampStyleElement.getDrawRect(3).top, 3);
				mStampStyleElement.setDrawRectBottom(mStampStyleElement.getDrawRect(3).bottom, 3);
				mStampStyleElement.setDrawAngle(mStampStyleElement.getDrawAngle(3), 3);
			case 3:
				mStampStyleElement
						.setDrawRectLeft(mStampStyleElement.getDrawRect(2).left, 2);
				mStampStyleElement.setDrawRectRight(mStampStyleElement.getDrawRect(2).right, 2);
				mStampStyleElement.setDrawRectTop(mStampStyleElement.getDrawRect(2).top, 2);
				mStampStyleElement.setDrawRectBottom(mStampStyleElement.getDrawRect(2).bottom, 2);
				mStampStyleElement.setDrawAngle(mStampStyleElement.getDrawAngle(2), 2);
			case 2:
				mStampStyleElement
						.setDrawRectLeft(mStampStyleElement.getDrawRect(0).left, 0);
				mStampStyleElement.setDrawRectRight(mStampStyleElement.getDrawRect(0).right, 0);
				mStampStyleElement.setDrawRectTop(mStampStyleElement.getDrawRect(0).top, 0);
				mStampStyleElement.setDrawRectBottom(mStampStyleElement.getDrawRect(0).bottom, 0);

				mStampStyleElement
						.setDrawRectLeft(mStampStyleElement.getDrawRect(1).left, 1);
				mStampStyleElement.setDrawRectRight(mStampStyleElement.getDrawRect(1).right, 1);
				mStampStyleElement.setDrawRectTop(mStampStyleElement.getDrawRect(1).top, 1);
				mStampStyleElement.setDrawRectBottom(mStampStyleElement.getDrawRect(1).bottom, 1);
				mStampStyleElement.setDrawAngle(mStampStyleElement.getDrawAngle(0), 0);
				mStampStyleElement.setDrawAngle(mStampStyleElement.getDrawAngle(1), 1);

				break;
			}

			for (int i = 0; i < mVertexPoint.length; i++) {
				try {
					mVertexPoint[i][0].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][1].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).top);
					mVertexPoint[i][2].set((int) mStampStyleElement.getDrawRect(i).right,
							(int) mStampStyleElement.getDrawRect(i).bottom);
					mVertexPoint[i][3].set((int) mStampStyleElement.getDrawRect(i).left,
							(int) mStampStyleElement.getDrawRect(i).bottom);
				} catch (ArrayIndexOutOfBoundsException e) {
				}
			}

			// As in CalculateGrid, buttons and paths cover MultiGridActivity.THUMB_DRAW_TOTAL_NUL
			// cells, while the button sizes and regions below cover only nCount.
			for (int i = 0; i < MultiGridActivity.THUMB_DRAW_TOTAL_NUL; i++) {
				mButtonRect[i].left = (int) (mStampStyleElement.getDrawRect(i).right - minusBM.getWidth() - CONST_MINUSBTN_MARGIN);
				mButtonRect[i].top = (int) (mStampStyleElement.getDrawRect(i).top + CONST_MINUSBTN_MARGIN);

				mDrawPath[i].reset();
				mDrawPath[i].moveTo(mStampStyleElement.getDrawRect(i).left,
						mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right,
						mStampStyleElement.getDrawRect(i).top);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).right,
						mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left,
						mStampStyleElement.getDrawRect(i).bottom);
				mDrawPath[i].lineTo(mStampStyleElement.getDrawRect(i).left,
						mStampStyleElement.getDrawRect(i).top);
			}

			for (int i = 0; i < nCount; i++) {
				mButtonRect[i].right = mButtonRect[i].left + minusBM.getWidth();
				mButtonRect[i].bottom = mButtonRect[i].top + minusBM.getHeight();

				RectF newRect = new RectF();
				mDrawPath[i].computeBounds(newRect, true);

				mDrawRegion[i].setPath(
						mDrawPath[i],
						new Region((int) newRect.left, (int) newRect.top, (int) newRect.right,
								(int) newRect.bottom));

				// With bDrawThumb false the source crop rects are emptied, as bFullDraw does in
				// CalculateGrid.
				if (bDrawThumb == false) {
					mDrawSrcRect[i].setEmpty();
				}
			}
		}
	}

	/**
	 * Returns the live region used for hit tests; the index is not range-checked here.
	 */
	public Region getDrawRegion(int index) {
		return mDrawRegion[index];
	}

	/**
	 * Returns the live array that CalculateGrid writes into.
	 */
	public Point[][] getVertexPoint() {
		return mVertexPoint;
	}

	/**
	 * The next CalculateGrid checks the given array against the style and count, and replaces it
	 * when its shape does not fit.
	 */
	public void setVertexPoint(Point[][] pt) {
		mVertexPoint = pt;
	}

	/**
	 * True only when the outer array has nCount rows, each row has the length the style writes,
	 * and every Point is present. Styles 0, 2 and 3 need 4 points per row. Style 1 needs 5 and 3,
	 * or 4, 3 and 5, or 4, 3, 4 and 5, by count. Other styles, such as 5, skip the length check
	 * and go straight to the Point scan.
	 */
	private boolean checkVertexPointValid(int nStyle, int nCount) {
		if (mVertexPoint != null && mVertexPoint.length == nCount) {
			switch (nStyle) {
			case 0:
			case 2:
			case 3:
				for (int i = 0; i < mVertexPoint.length; i++) {
					if (mVertexPoint[i] != null && mVertexPoint[i].length == 4) {
						continue;
					} else {
						return false;
					}
				}
				break;
			case 1:
				for (int i = 0; i < mVertexPoint.length; i++) {
					if (mVertexPoint[i] == null) {
						return false;
					}
				}
				switch (nCount) {
				case 2:
					if (mVertexPoint[0].length == 5 && mVertexPoint[1].length == 3) {
					} else {
						return false;
					}
					break;
				case 3:
					if (mVertexPoint[0].length == 4 && mVertexPoint[1].length == 3
							&& mVertexPoint[2].length == 5) {
					} else {
						return false;
					}
					break;
				case 4:
					if (mVertexPoint[0].length == 4 && mVertexPoint[1].length == 3
							&& mVertexPoint[2].length == 4 && mVertexPoint[3].length == 5) {
					} else {
						return false;
					}
					break;
				}
				break;
			}
		} else {
			return false;
		}

		// CalculateGrid calls set on each Point, so a missing one also forces a rebuild.
		for (int i = 0; i < mVertexPoint.length; i++) {
			for (int j = 0; j < mVertexPoint[i].length; j++) {
				if (mVertexPoint[i][j] != null) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clears every Point and row, then the field, so the null check in CalculateGrid leads to
	 * remakeVertexPoint.
	 */
	private void destroyVertexPoint() {
		if (mVertexPoint != null) {
			for (int i = 0; i < mVertexPoint.length; i++) {
				if (mVertexPoint[i] != null) {
					for (int j = 0; j < mVertexPoint[i].length; j++) {
						mVertexPoint[i][j] = null;
					}
					mVertexPoint[i] = null;
				}
			}
		}
		mVertexPoint = null;
	}

	/**
	 * Allocates nCount rows with the lengths checkVertexPointValid expects and fills them with new
	 * Points. For style 4 the rows stay null, since neither the switch nor the fill loop runs for
	 * it.
	 */
	private void remakeVertexPoint(int nStyle, int nCount) {
		int i, j;
		mVertexPoint = new Point[nCount][];
		switch (nStyle) {
		case 0:
		case 2:
		case 3:
		case 5:
			for (i = 0; i < nCount; i++) {
				mVertexPoint[i] = new Point[4];
			}
			break;
		case 1:
			switch (nCount) {
			case 2:
				mVertexPoint[0] = new Point[5];
				mVertexPoint[1] = new Point[3];
				break;
			case 3:
				mVertexPoint[0] = new Point[4];
				mVertexPoint[1] = new Point[3];
				mVertexPoint[2] = new Point[5];
				break;
			case 4:
				mVertexPoint[0] = new Point[4];
				mVertexPoint[1] = new Point[3];
				mVertexPoint[2] = new Point[4];
				mVertexPoint[3] = new Point[5];
				break;
			}
			break;
		}
		if (nStyle != 4) {
			for (i = 0; i < mVertexPoint.length; i++) {
				for (j = 0; j < mVertexPoint[i].length; j++) {
					mVertexPoint[i][j] = new Point();
				}
			}
		}
	}

	// returns 1 or 2 for the touched control point, 0 for none
	public int checkControlPointTouch(float dX, float dY) {
		// When both hit areas contain the touch the nearer centre wins, and a tie goes to point 2.
		// A touch at (100, 100) with centres at (95, 100) and (110, 100) is 5 from point 1 and 10
		// from point 2, so the result is 1. The touch is truncated to whole pixels for the area
		// test only.
		int nCtrlIndex = 0;
		if (mControlPoint1Click.contains((int) dX, (int) dY)) {
			if (mControlPoint2Click.contains((int) dX, (int) dY)) {
				double length_cp1 = Math.sqrt((mControlPoint1.centerX() - dX)
						* (mControlPoint1.centerX() - dX) + (mControlPoint1.centerY() - dY)
						* (mControlPoint1.centerY() - dY));
				double length_cp2 = Math.sqrt((mControlPoint2.centerX() - dX)
						* (mControlPoint2.centerX() - dX) + (mControlPoint2.centerY() - dY)
						* (mControlPoint2.centerY() - dY));
				if (length_cp1 < length_cp2) {
					nCtrlIndex = 1;
				} else {
					nCtrlIndex = 2;
				}
			} else {
				nCtrlIndex = 1;
			}
		} else if (mControlPoint2Click.contains((int) dX, (int) dY)) {
			nCtrlIndex = 2;
		}
		return nCtrlIndex;
	}

	/**
	 * Restores a saved layout. Control points, clickable areas, and the bounds and source crops of
	 * nCount cells are copied from multigridDetailList. Each control point is then replayed
	 * through moveControlPoint with bInitialize true, and CalculateGrid runs with bFullDraw true
	 * so the restored crops stay.
	 */
	public void InitializeControlPoint(MultigridDetailedInfo multigridDetailList, int nStyle, int nCount) {
		mControlPoint1.set(multigridDetailList.getControlPoint(0));
		changeClickablePoint(mControlPoint1, mControlPoint1Click);
		mControlPoint2.set(multigridDetailList.getControlPoint(1));
		mControlPoint2Click.setEmpty();
		if (!mControlPoint2.isEmpty())
			changeClickablePoint(mControlPoint2, mControlPoint2Click);

		for (int i = 0; i < nCount; i++) {
			mDrawRect[i].set(multigridDetailList.getDrawRect(i));
			mDrawSrcRect[i].set(multigridDetailList.getDrawSrcRect(i));
		}
		// For styles 1 and 2 the replay returns at once when the saved corner is already on whole
		// pixels, since it then equals the target; in that case the CalculateGrid call at the end
		// is what builds the geometry.
		switch (nStyle) {
		case 0:
			moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
					1, nStyle, nCount, true, true);
			break;
		case 1:
			switch (nCount) {
			case 2:
			case 3:
				moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
						1, nStyle, nCount, true, true);
				break;
			case 4:
				moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
						1, nStyle, nCount, true, true);
				moveControlPoint((int) mControlPoint2.left, (int) mControlPoint2.top,
						2, nStyle, nCount, true, true);
				break;
			}
			break;
		case 2:
			switch (nCount) {
			case 2:
				moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
						1, nStyle, nCount, true, true);
				break;
			case 3:
				moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
						1, nStyle, nCount, true, true);
				break;
			case 4:
				moveControlPoint((int) mControlPoint1.left, (int) mControlPoint1.top,
						1, nStyle, nCount, true, true);
				moveControlPoint((int) mControlPoint2.left, (int) mControlPoint2.top,
						2, nStyle, nCount, true, true);
				break;
			}
			break;
		}
		if (nStyle != 4)
			CalculateGrid(nStyle, nCount, true);
	}

	/**
	 * Sets the default control points for a style and count, lays out the grid with bFullDraw
	 * false, and refreshes control point 1's clickable area. bInitialize true skips the drag
	 * limits of style 1.
	 */
	public void InitializeControlPoint(int nStyle, int nCount) {
		mControlPoint1.setEmpty();
		mControlPoint2Click.setEmpty();
		mControlPoint2.setEmpty();
		mControlPoint2Click.setEmpty();

		switch (nStyle) {
		case 0:
			// moveControlPoint sets x only for more than two cells, so left and right are centred
			// here first.
			mControlPoint1.left = (MAX_DRAW_WIDTH - CONST_LINE_THICK) / 2;
			mControlPoint1.right = mControlPoint1.left + CONST_LINE_THICK;
			moveControlPoint((MAX_DRAW_WIDTH - CONST_LINE_THICK) / 2,
					(MAX_DRAW_HEIGHT - CONST_LINE_THICK) / 2, 1, nStyle, nCount,
					true, false);
			break;
		case 1:
			switch (nCount) {
			case 2:
			case 3:
				// The start positions keep the two style 1 points on one down-left line of equal x
				// + y: 171 + 89 and 88 + 172 both sum to 260 before conversion to pixels.
				moveControlPoint(Constants.getPixelFromDP(171),
						+Constants.getPixelFromDP(89), 1, nStyle, nCount,
						true, false);
				break;
			case 4:
				moveControlPoint(Constants.getPixelFromDP(171),
						+Constants.getPixelFromDP(89), 1, nStyle, nCount,
						true, false);
				moveControlPoint((Constants.getPixelFromDP(88)),
						 (Constants.getPixelFromDP(172)),
						2, nStyle, nCount, true, false);
				break;
			}
			break;
		case 2:
			switch (nCount) {
			case 2:
				// As in style 0, moveControlPoint sets x only for more than two cells, so it is
				// placed here.
				mControlPoint1.left = Constants.getPixelFromDP(179);
				mControlPoint1.right = mControlPoint1.left + Constants.getPixelFromDP(2);
				moveControlPoint(Constants.getPixelFromDP(179),
						Constants.getPixelFromDP(193), 1, nStyle, nCount,
						true, false);
				break;
			case 3:
				moveControlPoint(Constants.getPixelFromDP(238),
						Constants.getPixelFromDP(219), 1, nStyle, nCount,
						true, false);
				break;
			case 4:
				moveControlPoint(Constants.getPixelFromDP(238),
						Constants.getPixelFromDP(219), 1, nStyle, nCount,
						true, false);
				// Control point 2 starts on the slope through control point 1, since 196 + (238 −
				// 186) × 0.45 ≈ 219.4. Moving it recomputes control point 1's y from that slope.
				moveControlPoint(Constants.getPixelFromDP(186),
						Constants.getPixelFromDP(196), 2, nStyle, nCount,
						true, false);
				break;
			}
			break;
		}
		if (nStyle != 4)
			CalculateGrid(nStyle, nCount, false);
		changeClickablePoint(mControlPoint1, mControlPoint1Click);
	}

	/**
	 * Checks only style 1, and only after CalculateGrid has filled mVertexPoint. The points where
	 * the lines meet the top and left edges, the top of the lower cells and control point 2's
	 * corners must lie within CONST_LIMIT_CD_MIN and CONST_LIMIT_CD_MAX. Every other style returns
	 * true.
	 */
	public boolean checkControlPointPositionValid(int nStyle, int nCount) {
		switch (nStyle) {
		case 1:
			switch (nCount) {
			case 2:
				if (mVertexPoint[0][1].x < CONST_LIMIT_CD_MIN || mVertexPoint[0][1].x > CONST_LIMIT_CD_MAX) {
					return false;
				}
				break;
			case 3:
				if (mVertexPoint[0][1].x < CONST_LIMIT_CD_MIN || mVertexPoint[0][1].x > CONST_LIMIT_CD_MAX
						|| mVertexPoint[0][3].y < CONST_LIMIT_CD_MIN
						|| mVertexPoint[0][3].y > CONST_LIMIT_CD_MAX || mVertexPoint[2][1].y < CONST_LIMIT_CD_MIN) {
					return false;
				}
				break;
			case 4:
				if (mVertexPoint[0][1].x < CONST_LIMIT_CD_MIN || mVertexPoint[0][1].x > CONST_LIMIT_CD_MAX
						|| mVertexPoint[0][3].y < CONST_LIMIT_CD_MIN
						|| mVertexPoint[0][3].y > CONST_LIMIT_CD_MAX || mVertexPoint[3][0].x < CONST_LIMIT_CD_MIN
						|| mVertexPoint[3][1].y < CONST_LIMIT_CD_MIN) {
					return false;
				}
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * Puts both control points back to their values before the last moveControlPoint call and lays
	 * the grid out again.
	 */
	public void cancelLastMoveControlPoint(int nStyle, int nCount, boolean bFullDraw) {
		mControlPoint1.set(mPrevControlPoint1);
		mControlPoint2.set(mPrevControlPoint2);
		CalculateGrid(nStyle, nCount, bFullDraw);
	}

	/**
	 * Moves control point nCurrentCtrlPtIndex to (dX, dY) within the style's limits, updates its
	 * clickable area, and lays out the grid again unless the style is 4. It returns false without
	 * a new layout when, in styles 1 and 2, the target equals the current corner, or when a style
	 * 1 limit rejects the move; both control points are saved first even then. For styles 3 and 5
	 * no point moves, but CalculateGrid still runs and puts the stamp defaults back.
	 */
	public boolean moveControlPoint(int dX, int dY, int nCurrentCtrlPtIndex, int nStyle, int nCount, boolean bInitialize,
			boolean bFullDraw) {
		mPrevControlPoint1.set(mControlPoint1);
		mPrevControlPoint2.set(mControlPoint2);
		if (nStyle == 0) {
			if (nCurrentCtrlPtIndex == 1) {
				// Style 0 clamps y, and also x for more than two cells, to
				// CONST_LIMIT_B_MIN..CONST_LIMIT_B_MAX; on a 900-wide canvas a drag to y 250 is
				// held at 300.
				mControlPoint1.top = dY;
				if (dY < CONST_LIMIT_B_MIN) {
					mControlPoint1.top = CONST_LIMIT_B_MIN;
				} else if (dY > CONST_LIMIT_B_MAX) {
					mControlPoint1.top = CONST_LIMIT_B_MAX;
				}
				if (nCount > 2) {
					mControlPoint1.left = dX;
					if (dX < CONST_LIMIT_B_MIN) {
						mControlPoint1.left = CONST_LIMIT_B_MIN;
					} else if (dX > CONST_LIMIT_B_MAX) {
						mControlPoint1.left = CONST_LIMIT_B_MAX;
					}
					mControlPoint1.right = mControlPoint1.left + CONST_LINE_THICK;
				}
				mControlPoint1.bottom = mControlPoint1.top + CONST_LINE_THICK;
				changeClickablePoint(mControlPoint1, mControlPoint1Click);
			}
		} else if (nStyle == 1) {
			if (nCurrentCtrlPtIndex == 1) {
				if ((dX == mControlPoint1.left && dY == mControlPoint1.top)) {
					return false;
				} else if (bInitialize == false) {
					// Two style 1 cells allow a box of positions. Three or four cells clamp x and
					// then fix y = x − 82, so the point slides along a 45-degree track.
					if (nCount == 2) {
						if(dX > Constants.getPixelFromDP(300)){
							dX = Constants.getPixelFromDP(300);
						}
						if(dX < Constants.getPixelFromDP(216)){
							dX = Constants.getPixelFromDP(216);
						}
						if(dY > Constants.getPixelFromDP(180)){
							dY = Constants.getPixelFromDP(180);
						}
						if(dY < Constants.getPixelFromDP(100)){
							dY = Constants.getPixelFromDP(100);
						}
					} else {
						if(dX > Constants.getPixelFromDP(200)){
							dX = Constants.getPixelFromDP(200);
						}
						if(dX < Constants.getPixelFromDP(120)){
							dX = Constants.getPixelFromDP(120);
						}
						// Control point 2 follows by the same offset, so its new x would be its
						// left − control point 1's left + dX; the move is rejected when that is
						// below 30.
						if(nCount == 4
								&& (mControlPoint2.left - mControlPoint1.left + dX < Constants.getPixelFromDP(30))) {
							return false;
						}
						dY = dX - Constants.getPixelFromDP(82);
					}
				}
				float diffLeft = mControlPoint1.left - dX;
				float diffTop = mControlPoint1.top - dY;
				mControlPoint1.top = dY;
				mControlPoint1.left = dX;
				mControlPoint1.right = mControlPoint1.left + CONST_LINE_THICK;
				mControlPoint1.bottom = mControlPoint1.top + CONST_LINE_THICK;
				changeClickablePoint(mControlPoint1, mControlPoint1Click);

				// With four cells, control point 2 is shifted by the same offset, which keeps it
				// on the down-left line through control point 1.
				if (bInitialize == false && nCount == 4) {
					mControlPoint2.top -= diffTop;
					mControlPoint2.left -= diffLeft;
					mControlPoint2.right = mControlPoint2.left + CONST_LINE_THICK;
					mControlPoint2.bottom = mControlPoint2.top + CONST_LINE_THICK;
					changeClickablePoint(mControlPoint2, mControlPoint2Click);
				}
			} else if (nCurrentCtrlPtIndex == 2) {
				if (dX == mControlPoint2.left && dY == mControlPoint2.top) {
					return false;
				} else if (bInitialize == false) {
					// Control point 2 slides along the down-left line through its current
					// position: x is clamped to 60..150 and y = sum − x. From (88, 172), a drag to
					// x 40 is held at 60, giving y 200. The move is rejected when y would come
					// within 50 of control point 1's bottom.
					float constForSummax = (mControlPoint2.top + mControlPoint2.left);
					if(dX < Constants.getPixelFromDP(60)){
						dX = Constants.getPixelFromDP(60);
					}
					if(dX > Constants.getPixelFromDP(150)){
						dX = Constants.getPixelFromDP(150);
					}
					dY = (int) (-dX + constForSummax);
					if (dY < mControlPoint1.bottom + Constants.getPixelFromDP(50)) {
						return false;
					}
				}
				mControlPoint2.top = dY;
				mControlPoint2.left = dX;
				mControlPoint2.right = mControlPoint2.left + CONST_LINE_THICK;
				mControlPoint2.bottom = mControlPoint2.top + CONST_LINE_THICK;
				changeClickablePoint(mControlPoint2, mControlPoint2Click);
			}
		} else if (nStyle == 2) {
			if (nCurrentCtrlPtIndex == 1) {
				if ((dX == mControlPoint1.left && dY == mControlPoint1.top)) {
					return false;
				}
				mControlPoint1.top = dY;
				if (dY < Constants.getPixelFromDP(120)) {
					mControlPoint1.top = Constants.getPixelFromDP(120);
				} else if (dY > Constants.getPixelFromDP(238)) {
					mControlPoint1.top = Constants.getPixelFromDP(238);
				}
				if (nCount > 2) {
					mControlPoint1.left = dX;
					if (dX < Constants.getPixelFromDP(120)) {
						mControlPoint1.left = Constants.getPixelFromDP(120);
					} else if (dX > Constants.getPixelFromDP(238)) {
						mControlPoint1.left = Constants.getPixelFromDP(238);
					}
					mControlPoint1.right = mControlPoint1.left + CONST_LINE_THICK;
				}
				// With four cells, control point 2's y is set so both points lie on one line of
				// slope 0.45: at x 186, with point 1 at (238, 219), it becomes 219 − 52 × 0.45 =
				// 195.6.
				if (nCount > 3) {
					mControlPoint2.top = (mControlPoint1.top
							+ ((mControlPoint2.left - mControlPoint1.left) * CONST_TYPE_D_SLOPE));
					mControlPoint2.bottom = mControlPoint2.top + CONST_TYPE_D_LINE_THICK;
					changeClickablePoint(mControlPoint2, mControlPoint2Click);
				}
				mControlPoint1.bottom = mControlPoint1.top + CONST_TYPE_D_LINE_THICK;
				changeClickablePoint(mControlPoint1, mControlPoint1Click);

			} else if (nCurrentCtrlPtIndex == 2) {
				if ((dX == mControlPoint2.left && dY == mControlPoint2.top)) {
					return false;
				}
				mControlPoint2.top = dY;
				if (dY < Constants.getPixelFromDP(120)) {
					mControlPoint2.top = Constants.getPixelFromDP(120);
				} else if (dY > Constants.getPixelFromDP(238)) {
					mControlPoint2.top = Constants.getPixelFromDP(238);
				}
				if (nCount > 2) {
					mControlPoint2.left = dX;
					if (dX < Constants.getPixelFromDP(120)) {
						mControlPoint2.left = Constants.getPixelFromDP(120);
					} else if (dX > Constants.getPixelFromDP(238)) {
						mControlPoint2.left = Constants.getPixelFromDP(238);
					}
					mControlPoint2.right = mControlPoint2.left + CONST_LINE_THICK;
				}

				// Mirror of the above: control point 1's y follows control point 2.
				if (nCount > 3) {
					mControlPoint1.top = (mControlPoint2.top
							+ ((mControlPoint1.left - mControlPoint2.left) * CONST_TYPE_D_SLOPE));
					mControlPoint1.bottom = mControlPoint1.top + CONST_TYPE_D_LINE_THICK;
					changeClickablePoint(mControlPoint1, mControlPoint1Click);
				}

				mControlPoint2.bottom = mControlPoint2.top + CONST_TYPE_D_LINE_THICK;
				changeClickablePoint(mControlPoint2, mControlPoint2Click);
			}
		}
		if (nStyle != 4) {
			CalculateGrid(nStyle, nCount, bFullDraw);
		}
		return true;
	}

	/**
	 * Uses the first pointer's position truncated to whole pixels, with drag limits on and source
	 * crops emptied.
	 */
	public boolean moveControlPoint(MotionEvent e, int nCurrentControlPointIndex, int nStyle, int nCount) {
		int dX = (int) e.getX();
		int dY = (int) e.getY();

		return moveControlPoint(dX, dY, nCurrentControlPointIndex, nStyle, nCount, false, false);
	}

	/**
	 * Same limits as the event version; the coordinates are truncated toward zero.
	 */
	public boolean moveControlPoint(float dX, float dY, int nCurrentControlPointIndex, int nStyle, int nCount) {
		return moveControlPoint((int) dX, (int) dY, nCurrentControlPointIndex, nStyle, nCount, false, false);
	}

	/**
	 * Grows the control rect by getPixelFromDP(20) on every side, giving a larger touch target
	 * than the thin line handle.
	 */
	public void changeClickablePoint(RectF controlPoint, RectF controlPointClickable) {
		controlPointClickable.top = controlPoint.top - Constants.getPixelFromDP(20);
		controlPointClickable.left = controlPoint.left - Constants.getPixelFromDP(20);
		controlPointClickable.right = controlPoint.right + Constants.getPixelFromDP(20);
		controlPointClickable.bottom = controlPoint.bottom + Constants.getPixelFromDP(20);
	}
}
