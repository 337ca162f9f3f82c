/*
 * Keeps a crop frame over the image being edited as two linked forms: an unrotated rectangle mROI
 * in image coordinates, and four corners DestPt1..DestPt4 that are that rectangle turned by Angle
 * degrees about CenterPT. A touch goes through InitMoveObject, which picks a handle with
 * getTouchType, then StartMoveObject on each move to drag, resize, rotate or ratio-lock the frame,
 * then EndMoveObject, which clamps the corners and rebuilds mROI. When zoom changes, expandedWidth
 * and expandedHeight widen the allowed area by half on each side, and moveObjectIntoCanvasView,
 * resizeObjectIntoCanvasView and checkBoundary shift the corners and push the result to the
 * WorkspaceView. ExecuteCROP maps mROI through the view scale and translation and calls
 * calculateRect, which cuts the rotated area out of the image buffer and stores it back into
 * ImageInfo and the mask.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * One instance serves one crop session; Destroy recycles the bitmap and nulls the points, so no
 * other method may run after it.
 */
public class Crop {
	private MultiTouchGestureDetector mGesture;
	
	/**
	 * Smallest frame side in portrait; getMinOffset scales it for landscape, and edge drags or
	 * ratio fits that would go below it are refused or raised to it.
	 */
	private final int MIN_OFFSET = 70;

	/**
	 * Desaturated, mutable copy of the full image, built once in the constructor and passed to the
	 * view with every setCropBdry call.
	 */
	private Bitmap mGrayBackgroundPort = null;

	private Context mContext = null;

	private WorkspaceView mView = null;

	private ImageInfo mImageInfo = null;
	
	/**
	 * Last touch position; StartMoveObject takes its deltas from it and then overwrites it, so
	 * InitMoveObject must seed it at the start of each gesture.
	 */
	private float mPrevX, mPrevY;
	
	/**
	 * Extra canvas size gained by zooming, set by setExpandedWidth and setExpandedHeight; half of
	 * each is how far a corner may go past the image edge, so with expandedWidth 200 a corner x
	 * may run from -100 to SWidth-1+100.
	 */
	private int expandedWidth = 0;
	private int expandedHeight = 0;
	
	/**
	 * Set by onMultiTouchScale; it is only cleared when setMultiTouchFinished(false) is called.
	 */
	private boolean mMultiTouchMoving = false;
	
	private boolean mMultiTouchFinished = false;
	
	/**
	 * Stay -1 until setPreviousExpandedValue copies the current values; the non-changed branches
	 * of moveObjectIntoCanvasView shift corners by the difference of old and new halves.
	 */
	private int previousExpandedWidth = -1;
	private int previousExpandedHeight = -1;
	
	/**
	 * Last factor reported by onMultiTouchScale; resizeObjectIntoCanvasView scales the corners by
	 * it about CenterPT.
	 */
	private float mScaleFactor = 1.0f;
	
	private boolean mIsMinimumWidth = false;
	
	private boolean mIsMinimumHeight = false;
	
	/**
	 * Extra vertical slack allowed only when a MOVE drag is checked in StartMoveObject; it stays 0
	 * unless setApplyMargin(true) was called before setMargin.
	 */
	private int mMargin = 0;
	
	private boolean bApplyMargin = false;
	
	/**
	 * Handle codes returned by getTouchType, with 0 for none; RIGHT_TOP doubles as the rotate
	 * handle, since StartMoveObject turns the frame for it instead of resizing.
	 */
	private final int MOVE = 1;
	private final int LEFT = 2;
	private final int TOP = 3;
	private final int RIGHT = 4;
	private final int BOTTOM = 5;
	private final int LEFT_TOP = 6;
	private final int RIGHT_BOTTOM = 7;
	private final int LEFT_BOTTOM = 8;
	private final int RIGHT_TOP = 9;
	
	/**
	 * Handle chosen at touch-down by InitMoveObject; EndMoveObject resets it to 0.
	 */
	private int 	mTouchType;

	/**
	 * Ratio terms for fixed-ratio resizing, 0 meaning free; the fixed modes store small terms such
	 * as 4 and 3, while free corner drags copy the current frame size into them, and the
	 * setFixedRatio helpers divide by them.
	 */
	private int mFixedWidth = 0;

	private int mFixedHeight = 0;

	/**
	 * Size that checkBoundray and checkBoundary test against; constructor and Reset set it to the
	 * image size, and setExpandedWidth/Height grow it to image size plus the full expansion.
	 */
	private int mCanvasWidth = 0;
	
	private int mCanvasHeight = 0;
	
	/**
	 * Flipped by each initFixedCrop call to alternate orientation; starting at true, the first
	 * call yields the landscape ratio and the next the portrait one.
	 */
	private boolean mRotateTogle = true;

	/**
	 * The starting rectangle comes from the arguments: each side is clamped on its own in mode
	 * 2419, a well-formed non-negative rectangle is used as given, and anything else produces a
	 * default frame centred in the image.
	 */
	public Crop(WorkSpace ws, final ImageInfo imgInfo, int left, int top, int right, int bottom) {
		mContext = ws.getContext();
		mView = ws.getView();
		mImageInfo = imgInfo;
		
		// The listener created here writes mMultiTouchMoving, mScaleFactor and mMultiTouchFinished
		// from the gesture callbacks.
		setMultiTouchGestureDetector(mContext);

		StartPT = null;
		CenterPT = null;
		EndPT = null;
		Angle = 0;

		// InitPoint
		StartPT = new Point(); // Angle 구할때 필요
		// Holds the midpoint of mROI, the pivot for every rotation in this class.
		CenterPT = new Point(); // mROI의 중심점
		EndPT = new Point(); // Angle 구할때 필요

		DestPt1 = new Point(); // 좌표
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();

		CheckPt1 = new Point();
		CheckPt2 = new Point();
		CheckPt3 = new Point();
		CheckPt4 = new Point();

		mROI = new Rect();

		mDrawROI = new Rect();

		// In mode 2419 the sides are only clipped to the image, with no check that left stays
		// below right or top below bottom.
		if(Mode.get() == 2419) {
			mROI.left = left;
			if(mROI.left < 0)
				mROI.left = 0;
			mROI.right = right;
			if(mROI.right > imgInfo.getSWidth() - 1)
				mROI.right = imgInfo.getSWidth() - 1;
			mROI.top = top;
			if(mROI.top < 0)
				mROI.top = 0;
			mROI.bottom = bottom;
			if(mROI.bottom > imgInfo.getSHeight() - 1)
				mROI.bottom = imgInfo.getSHeight() - 1;
		} else if(left < right && top < bottom && left >= 0 && top >= 0) {
			// Only reached when left < right, top < bottom and both are non-negative; right and
			// bottom are clipped to the image further down.
			mROI.left = left;
			mROI.right = right;
			mROI.top = top;
			mROI.bottom = bottom;
		} else {
			// Create Init ROI
			// Set Default(ROI Crop frame) position to the Mid of View
			mROI.left = 0;
			// Default frame starts at the origin with half the image size, e.g. SWidth 1001 gives
			// right (1000)/2 = 500.
			mROI.right = (imgInfo.getSWidth() - 1) / 2;
			mROI.top = 0;
			mROI.bottom = (imgInfo.getSHeight() - 1) / 2;
			
			// Small images could make the default frame narrower than a handle can grab, so each
			// side is raised to the minimum offset.
			int minOffset = getMinOffset();
			
			if(mROI.right < minOffset) {
				mROI.right = minOffset;
			}
			
			if(mROI.bottom < minOffset) {
				mROI.bottom = minOffset;
			}

			// move cropROI to the Mid
			int hoffset = (imgInfo.getSWidth() - mROI.right) / 2;
			// Shift by half the unused space on each axis to centre the frame; with SWidth 1001
			// and right 500, hoffset is (1001-500)/2 = 250, so the frame spans 250..750.
			int voffset = (imgInfo.getSHeight() - mROI.bottom) / 2;
			mROI.left += hoffset;
			mROI.right += hoffset;
			mROI.top += voffset;
			mROI.bottom += voffset;
		}

		mRotateTogle = true;
		
		// Ratio modes: 2355 fits the frame directly with initFixedCrop, while 2371 and 2387 go
		// through rotateFixedCrop, which first rebuilds a default frame and then calls
		// initFixedCrop.
		switch (Mode.get()) {
		case 2355:
			initFixedCrop(imgInfo);
			break;
		case 2371:
		case 2387:
			rotateFixedCrop(imgInfo);
			break;
		}
		
		// check boundary
		if(mROI.left < 0) mROI.left = 0;
		// The ratio fit above is centred on the old frame and can grow past the image, so all four
		// sides are clipped again; clipping can change the exact ratio.
		if(mROI.right > imgInfo.getSWidth() - 1) mROI.right = imgInfo.getSWidth() - 1;
		
		if(mROI.top < 0) mROI.top = 0;
		if(mROI.bottom > imgInfo.getSHeight() - 1) mROI.bottom = imgInfo.getSHeight() - 1;
		
		// Set drawing value
		mDrawROI.left = mROI.left + imgInfo.getCanvasRoi().left;
		// Drawing rectangle is the image-space frame offset by the canvas ROI origin, so it lines
		// up with the view.
		mDrawROI.right = mROI.right + imgInfo.getCanvasRoi().left;
		mDrawROI.top = mROI.top + imgInfo.getCanvasRoi().top;
		mDrawROI.bottom = mROI.bottom + imgInfo.getCanvasRoi().top;

		// crop frame corners
		DestPt1.set(mROI.left, mROI.top);
		// Angle is 0 here, so the corners are the rectangle corners themselves, ordered top-left,
		// top-right, bottom-right, bottom-left; CheckPointInRect and getTouchType rely on that
		// order.
		DestPt2.set(mROI.right, mROI.top);
		DestPt3.set(mROI.right, mROI.bottom);
		DestPt4.set(mROI.left, mROI.bottom);

		CenterPT.x = (mROI.left + mROI.right) / 2;
		CenterPT.y = (mROI.top + mROI.bottom) / 2;
		
		// Rect edges are inclusive here, hence the +1; a frame from 250 to 750 is 501 pixels wide.
		mROIWidth = mROI.right - mROI.left + 1;
		mROIHeight = mROI.bottom - mROI.top + 1;
		
		mCanvasWidth = imgInfo.getSWidth();
		mCanvasHeight = imgInfo.getSHeight();

		// The image buffer is an ARGB int array of the full image size, turned into a bitmap and
		// copied to a mutable one so it can be drawn on.
		int[] port = imgInfo.getImageBuff();

		Bitmap tmp = Bitmap.createBitmap(port, imgInfo.getImageWidth(), imgInfo.getImageHeight(), Bitmap.Config.ARGB_8888);
		mGrayBackgroundPort = tmp.copy(Bitmap.Config.ARGB_8888, true);
		tmp.recycle();

		Canvas c = new Canvas(mGrayBackgroundPort);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		// Draws the bitmap onto itself through a zero-saturation filter, turning the copy gray in
		// place.
		c.drawBitmap(mGrayBackgroundPort, 0, 0, paint);
	}
	
	/**
	 * Must run before setExpandedWidth/Height when the zoom changes, so the old and new expansions
	 * are both known to moveObjectIntoCanvasView.
	 */
	public void setPreviousExpandedValue() {
		previousExpandedWidth = expandedWidth;
		previousExpandedHeight = expandedHeight;
	}
	
	public boolean isMultiTouchMoving() {
		return mMultiTouchMoving;
	}
	
	/**
	 * Sets both flags to the same value, so passing false is the only way to clear
	 * mMultiTouchMoving.
	 */
	public void setMultiTouchFinished(boolean flag) {
		mMultiTouchFinished = flag;
		mMultiTouchMoving = flag;
	}
	
	public boolean isMultiTouchFinished() {
		return mMultiTouchFinished;
	}
	
	/**
	 * Inclusive frame size cache; the constructor, Reset, rotateFixedCrop and the fixed-ratio
	 * helpers refresh it, but free edge drags in StartMoveObject change mROI without touching it.
	 */
	private int mROIWidth;
	private int mROIHeight;
	/**
	 * Unrotated frame in image coordinates with inclusive right and bottom; turning its corners by
	 * Angle about CenterPT gives DestPt1..DestPt4.
	 */
	private Rect mROI = null;
	private Rect mDrawROI = null;

	/**
	 * Whole degrees, 0 to 360 when set by GetAngle; positive values turn clockwise on screen in
	 * GetRotationPoint.
	 */
	private int Angle;
	/**
	 * StartPT is the frame's unrotated top-right corner captured at a rotate touch-down, EndPT the
	 * current finger; GetAngle measures between them about CenterPT.
	 */
	Point StartPT;
	Point CenterPT;
	Point EndPT;

	/**
	 * Screen-facing corners of the rotated frame, clockwise from top-left; hit testing and all
	 * bounds checks during drags use these.
	 */
	Point DestPt1;
	Point DestPt2;
	Point DestPt3;
	Point DestPt4;

	/**
	 * Scratch corners written only by checkBoundray while testing a candidate rectangle.
	 */
	Point CheckPt1;
	Point CheckPt2;
	Point CheckPt3;
	Point CheckPt4;

	public int GetAngle() {
		return Angle;
	}
	
	public Point GetCenterPt() {
		return CenterPT;
	}
	
	/**
	 * Integer midpoint of mROI; a frame from 0 to 5 gives centre 2.
	 */
	public void setCenterPt() {
		CenterPT.x = (mROI.left + mROI.right) / 2;
		CenterPT.y = (mROI.top + mROI.bottom) / 2;
	}
	
	public void setMultiTouchGestureDetector(Context context) {
		mGesture = new MultiTouchGestureDetector(context, new Crop.MultiTouchScaleGestureListener());
	}

	/**
	 * After this every point and rectangle is null and the bitmap is recycled, so any later call
	 * on this object would fail.
	 */
	public void Destroy() {
		mROI = null;
		mDrawROI = null;

		StartPT = null;
		CenterPT = null;
		EndPT = null;

		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;

		CheckPt1 = null;
		CheckPt2 = null;
		CheckPt3 = null;
		CheckPt4 = null;

		mGrayBackgroundPort.recycle();
		mGrayBackgroundPort = null;
		
		mGesture = null;
	}

	public Bitmap getGrayBackgroundPort() {
		return mGrayBackgroundPort;
	}

	/**
	 * Recomputes the drawing rectangle from mROI on each call and returns the same shared Rect,
	 * not a copy; returns null after Destroy.
	 */
	public Rect GetDrawROI(final ImageInfo imgInfo) {
		Rect rect = null;
		if (mDrawROI != null) {
			mDrawROI.left = mROI.left + imgInfo.getCanvasRoi().left;
			mDrawROI.right = mROI.right + imgInfo.getCanvasRoi().left;
			mDrawROI.top = mROI.top + imgInfo.getCanvasRoi().top;
			mDrawROI.bottom = mROI.bottom + imgInfo.getCanvasRoi().top;

			rect = mDrawROI;
		}

		return rect;
	}

	/**
	 * Expansion is the image width times zoom beyond 1, capped by the free canvas space; e.g.
	 * SWidth 800, scale 1.5 and canvas 1080 give 400, capped to 280, so mCanvasWidth becomes 1080;
	 * a scale below 1 gives a negative value.
	 */
	public void setExpandedWidth() {
		expandedWidth = (int)(mImageInfo.getSWidth() * (mView.getScale() - 1));
		
		int limitValue = mImageInfo.getCanvasWidth() - mImageInfo.getSWidth();
		if (limitValue < expandedWidth)
			expandedWidth = limitValue;
		
		mCanvasWidth = mImageInfo.getSWidth() + expandedWidth;
	}
	
	public int getExpandedWidth() {
		return expandedWidth;
	}

	/**
	 * Same as setExpandedWidth for the vertical axis, capped by canvas height minus image height.
	 */
	public void setExpandedHeight() {
		expandedHeight = (int)(mImageInfo.getSHeight() * (mView.getScale() - 1));
		
		int limitValue = mImageInfo.getCanvasHeight() - mImageInfo.getSHeight();
		if (limitValue < expandedHeight)
			expandedHeight = limitValue;
		
		mCanvasHeight = mImageInfo.getSHeight() + expandedHeight;
	}
	
	public int getExpandedHeight() {
		return expandedHeight;
	}

	private float getDistance(float x1, float y1, float x2, float y2) {
		float distance = 0;

		distance = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));

		return distance;
	}
	
	/**
	 * Picks the handle closest to the touch: a point strictly inside the rotated frame starts as
	 * MOVE with its distance to the centre, then each corner and edge midpoint lying within offset
	 * on both axes replaces it if nearer. For a frame 100..300 and offset 40, a touch at (105,102)
	 * is about 136 from the centre but 5.4 from the top-left corner, so LEFT_TOP wins.
	 */
	public int getTouchType(float x, float y) {
		int ret = 0;
		int offset = Constants.getCropTouchTypeOffset();
		
		// Large starting distance lets the first zone in range win when the touch is outside the
		// frame; on equal distance the earlier zone is kept.
		float distance = 10000.0f;
		float tempDist = 0;
		
		// inside rect
		if(CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)) {
			ret = MOVE;
			tempDist = getDistance(CenterPT.x, CenterPT.y, x, y);
			if(distance > tempDist) {
				distance = tempDist;
			}
		}
		
		// left-top 꼭지점
		if(Math.abs(x - DestPt1.x) < offset && Math.abs(y - DestPt1.y) < offset) {
			tempDist = getDistance(DestPt1.x, DestPt1.y, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = LEFT_TOP;
			}
		}
		
		// r-top 꼭지점
		if(Math.abs(x - DestPt2.x) < offset && Math.abs(y - DestPt2.y) < offset) {
			tempDist = getDistance(DestPt2.x, DestPt2.y, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = RIGHT_TOP;
			}
		}
		
		// r-bottom 꼭지점
		if(Math.abs(x - DestPt3.x) < offset && Math.abs(y - DestPt3.y) < offset) {
			tempDist = getDistance(DestPt3.x, DestPt3.y, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = RIGHT_BOTTOM;
			}
		}
		
		// l-bottom 꼭지점
		if(Math.abs(x - DestPt4.x) < offset && Math.abs(y - DestPt4.y) < offset) {
			tempDist = getDistance(DestPt4.x, DestPt4.y, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = LEFT_BOTTOM;
			}
		}
		
		// top center
		if(Math.abs(x - (DestPt1.x + DestPt2.x) / 2) < offset && Math.abs(y - (DestPt1.y + DestPt2.y) / 2) < offset) {
			tempDist = getDistance((DestPt1.x + DestPt2.x) / 2, (DestPt1.y + DestPt2.y) / 2, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = TOP;
			}
		}
		
		// r-middle 
		if(Math.abs(x - (DestPt2.x + DestPt3.x) / 2) < offset && Math.abs(y - (DestPt2.y + DestPt3.y) / 2) < offset) {
			tempDist = getDistance((DestPt2.x + DestPt3.x) / 2, (DestPt2.y + DestPt3.y) / 2, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = RIGHT;
			}
		}
		
		// bottom center
		if(Math.abs(x - (DestPt3.x + DestPt4.x) / 2) < offset && Math.abs(y - (DestPt3.y + DestPt4.y) / 2) < offset) {
			tempDist = getDistance((DestPt3.x + DestPt4.x) / 2, (DestPt3.y + DestPt4.y) / 2, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = BOTTOM;
			}
		}
		
		// l-middle 
		if(Math.abs(x - (DestPt1.x + DestPt4.x) / 2) < offset && Math.abs(y - (DestPt1.y + DestPt4.y) / 2) < offset) {
			tempDist = getDistance((DestPt1.x + DestPt4.x) / 2, (DestPt1.y + DestPt4.y) / 2, x, y);
			if(distance > tempDist) {
				distance = tempDist;
				ret = LEFT;
			}
		}
		
		// Returns 0 when the touch is outside the frame and outside every handle zone.
		return ret;
	}

	public int InitMoveObject(float x, float y, final ImageInfo imgInfo) {
		// Besides picking the handle, this records the touch as the base for StartMoveObject
		// deltas and, for the rotate handle, the start vector for the angle.
		mTouchType = 0;

		// check touch type
		mTouchType = getTouchType(x, y);
		
		// OnTouchDown. So this function should initialize param for Cropping
		if (mTouchType == RIGHT_TOP) {
			// Outside the fixed-ratio modes the pivot is recentred on the unrotated frame before a
			// rotation starts; in those modes the existing CenterPT is kept.
			int h_mid = (mROI.left + mROI.right) / 2;
			int v_mid = (mROI.top + mROI.bottom) / 2;
			
			switch (Mode.get()) {
			case 2355:
			case 2371:
			case 2387:
				break;
				
			default:
				CenterPT.set(h_mid, v_mid);
				break;
			}
			
			// StartPT is the unrotated top-right corner, so GetAngle later yields the full turn of
			// the frame from mROI to the finger rather than a step from the last move.
			StartPT.set(mROI.right, mROI.top);
		}

		// In the fixed-ratio modes edge handles are turned into 0, so only move, rotate and corner
		// drags act on the frame.
		switch (Mode.get()) {
		case 2355:
		case 2371:
		case 2387:
			switch (mTouchType) {
			case LEFT:
			case TOP:
			case RIGHT:
			case BOTTOM:
				mTouchType = 0;
				mPrevX = x;
				mPrevY = y;
				return mTouchType;

			}
			mPrevX = x;
			mPrevY = y;
			return mTouchType;
		}

		mPrevX = x;
		mPrevY = y;
		return mTouchType;
	}

	/**
	 * Shifts all four corners along one axis after the zoom expansion changes. With mChanged the
	 * extreme corner on the chosen side is placed right on the limit, -expansion/2+1 for the low
	 * side or S-1+expansion/2 for the high side; without it the corners move by the change in half
	 * expansion. mROI is then rebuilt and sent to the view.
	 */
	public void moveObjectIntoCanvasView(ImageInfo imgInfo, boolean isLowLimit, boolean moveHorizontally, boolean isAngled, boolean mChanged) {

		Rect objectROI = new Rect();
		int minDstPtX = 0;
		int minDstPtY = 0;
		int maxDstPtX = 0;
		int maxDstPtY = 0;
		int objectW = 0;
		int objectH = 0;
		int minXIndex = 0;
		int minYIndex = 0;
		int maxXIndex = 0;
		int maxYIndex = 0;

		objectW = mROI.right - mROI.left + 1;
		objectH = mROI.bottom - mROI.top + 1;
		
		if (mChanged) {
			// Finds the corner extremes and which corner holds each, so only that corner's offset
			// from the limit decides the shift; on a tie the lowest corner number is used.
			minDstPtX = Math.min(Math.min(Math.min(DestPt1.x, DestPt2.x), DestPt3.x), DestPt4.x);
			minDstPtY = Math.min(Math.min(Math.min(DestPt1.y, DestPt2.y), DestPt3.y), DestPt4.y);

			maxDstPtX = Math.max(Math.max(Math.max(DestPt1.x, DestPt2.x), DestPt3.x), DestPt4.x);
			maxDstPtY = Math.max(Math.max(Math.max(DestPt1.y, DestPt2.y), DestPt3.y), DestPt4.y);
			if (minDstPtX == DestPt1.x) minXIndex = 1; else if (minDstPtX == DestPt2.x) minXIndex = 2; else if (minDstPtX == DestPt3.x) minXIndex = 3; else if (minDstPtX == DestPt4.x) minXIndex = 4;
			if (minDstPtY == DestPt1.y) minYIndex = 1; else if (minDstPtY == DestPt2.y) minYIndex = 2; else if (minDstPtY == DestPt3.y) minYIndex = 3; else if (minDstPtY == DestPt4.y) minYIndex = 4;
			
			if (maxDstPtX == DestPt1.x) maxXIndex = 1; else if (maxDstPtX == DestPt2.x) maxXIndex = 2; else if (maxDstPtX == DestPt3.x) maxXIndex = 3; else if (maxDstPtX == DestPt4.x) maxXIndex = 4;
			if (maxDstPtY == DestPt1.y) maxYIndex = 1; else if (maxDstPtY == DestPt2.y) maxYIndex = 2; else if (maxDstPtY == DestPt3.y) maxYIndex = 3; else if (maxDstPtY == DestPt4.y) maxYIndex = 4;
		}
		
		if (!moveHorizontally) {
			if (isLowLimit) {
				QuramUtil.LogD("CK expandedHeight=" + expandedHeight);
				QuramUtil.LogD("CK this.DestPt1.y=" + DestPt1.y);
				if (mChanged) {
					int diff = 0;
					
					switch(minYIndex) {
					case 1:
						// Moves the topmost corner to -expandedHeight/2+1; e.g. expandedHeight 200
						// and top corner at -150 give diff -100+150+1 = 51, putting it at -99.
						diff = -expandedHeight / 2 - DestPt1.y + 1;
						DestPt1.y += diff;
						DestPt2.y += diff;
						DestPt3.y += diff;
						DestPt4.y += diff;
						break;
					case 2:
						diff = -expandedHeight / 2 - DestPt2.y + 1;
						DestPt1.y += diff;
						DestPt2.y += diff;
						DestPt3.y += diff;
						DestPt4.y += diff;
						break;
					case 3:
						diff = -expandedHeight / 2 - DestPt3.y + 1;
						DestPt1.y += diff;
						DestPt2.y += diff;
						DestPt3.y += diff;
						DestPt4.y += diff;
						break;
					case 4:
						diff = -expandedHeight / 2 - DestPt4.y + 1;
						DestPt1.y += diff;
						DestPt2.y += diff;
						DestPt3.y += diff;
						DestPt4.y += diff;
						break;
					}
					QuramUtil.LogD("CK after this.DestPt1.y=" + DestPt1.y);
				} else {
					// Shifts by the change in the low limit; previousExpandedHeight 100 and
					// expandedHeight 200 give -100+50 = -50, moving the frame up 50.
					DestPt1.y += (-expandedHeight / 2 - (-previousExpandedHeight / 2));
					DestPt2.y += (-expandedHeight / 2 - (-previousExpandedHeight / 2));
					DestPt3.y += (-expandedHeight / 2 - (-previousExpandedHeight / 2));
					DestPt4.y += (-expandedHeight / 2 - (-previousExpandedHeight / 2));
				}
			} else { // up side
				QuramUtil.LogD("CK expandedHeight=" + expandedHeight);
				QuramUtil.LogD("CK this.DestPt1.y=" + DestPt1.y);
				if (mChanged) {
					int diff = 0;
					switch (maxYIndex) {
					case 1:
						// Pulls the bottom-most corner onto SHeight-1+expandedHeight/2; SHeight
						// 1000, expandedHeight 200 and a corner at 1150 give diff 1150-1099 = 51.
						diff = DestPt1.y - (imgInfo.getSHeight() - 1 + expandedHeight / 2);
						DestPt1.y -= diff;
						DestPt2.y -= diff;
						DestPt3.y -= diff;
						DestPt4.y -= diff;
						break;
					case 2:
						diff = DestPt2.y - (imgInfo.getSHeight() - 1 + expandedHeight / 2);
						DestPt1.y -= diff;
						DestPt2.y -= diff;
						DestPt3.y -= diff;
						DestPt4.y -= diff;
						break;
					case 3:
						diff = DestPt3.y - (imgInfo.getSHeight() - 1 + expandedHeight / 2);
						DestPt1.y -= diff;
						DestPt2.y -= diff;
						DestPt3.y -= diff;
						DestPt4.y -= diff;
						break;
					case 4:
						diff = DestPt4.y - (imgInfo.getSHeight() - 1 + expandedHeight / 2);
						DestPt1.y -= diff;
						DestPt2.y -= diff;
						DestPt3.y -= diff;
						DestPt4.y -= diff;
						break;
					}
					QuramUtil.LogD("CK after this.DestPt1.y=" + DestPt1.y);
				} else {
					// Moves by the change in the high limit; previous 100 and current 200 subtract
					// 50-100, moving the frame down 50.
					DestPt1.y -= (previousExpandedHeight / 2 - expandedHeight / 2);
					DestPt2.y -= (previousExpandedHeight / 2 - expandedHeight / 2);
					DestPt3.y -= (previousExpandedHeight / 2 - expandedHeight / 2);
					DestPt4.y -= (previousExpandedHeight / 2 - expandedHeight / 2);
				}
			}
		} else {
			if (isLowLimit) {
				QuramUtil.LogD("CK expandedWidth=" + expandedWidth);
				QuramUtil.LogD("CK this.DestPt1.x=" + DestPt1.x);
				if (mChanged) {
					int diff = 0;
					
					switch(minXIndex) {
					case 1:
						// Horizontal version of the low-side case: the leftmost corner lands on
						// -expandedWidth/2+1.
						diff = -expandedWidth / 2 - DestPt1.x + 1;
						DestPt1.x += diff;
						DestPt2.x += diff;
						DestPt3.x += diff;
						DestPt4.x += diff;
						break;
					case 2:
						diff = -expandedWidth / 2 - DestPt2.x + 1;
						DestPt1.x += diff;
						DestPt2.x += diff;
						DestPt3.x += diff;
						DestPt4.x += diff;
						break;
					case 3:
						diff = -expandedWidth / 2 - DestPt3.x + 1;
						DestPt1.x += diff;
						DestPt2.x += diff;
						DestPt3.x += diff;
						DestPt4.x += diff;
						break;
					case 4:
						diff = -expandedWidth / 2 - DestPt4.x + 1;
						DestPt1.x += diff;
						DestPt2.x += diff;
						DestPt3.x += diff;
						DestPt4.x += diff;
						break;
					}
					QuramUtil.LogD("CK after this.DestPt1.x=" + DestPt1.x);
				} else {
					// Horizontal shift by the change in the low limit, computed as for the
					// vertical axis above.
					DestPt1.x += (-expandedWidth / 2 - (-previousExpandedWidth / 2));
					DestPt2.x += (-expandedWidth / 2 - (-previousExpandedWidth / 2));
					DestPt3.x += (-expandedWidth / 2 - (-previousExpandedWidth / 2));
					DestPt4.x += (-expandedWidth / 2 - (-previousExpandedWidth / 2));
				}
			} else { // up side
				QuramUtil.LogD("CK expandedWidth=" + expandedWidth);
				QuramUtil.LogD("CK this.DestPt1.x=" + DestPt1.x);
				if (mChanged) {
					int diff = 0;
					switch (maxXIndex) {
					case 1:
						// Rightmost corner is pulled onto SWidth-1+expandedWidth/2.
						diff = DestPt1.x - (imgInfo.getSWidth() - 1 + expandedWidth / 2);
						DestPt1.x -= diff;
						DestPt2.x -= diff;
						DestPt3.x -= diff;
						DestPt4.x -= diff;
						break;
					case 2:
						diff = DestPt2.x - (imgInfo.getSWidth() - 1 + expandedWidth / 2);
						DestPt1.x -= diff;
						DestPt2.x -= diff;
						DestPt3.x -= diff;
						DestPt4.x -= diff;
						break;
					case 3:
						diff = DestPt3.x - (imgInfo.getSWidth() - 1 + expandedWidth / 2);
						DestPt1.x -= diff;
						DestPt2.x -= diff;
						DestPt3.x -= diff;
						DestPt4.x -= diff;
						break;
					case 4:
						diff = DestPt4.x - (imgInfo.getSWidth() - 1 + expandedWidth / 2);
						DestPt1.x -= diff;
						DestPt2.x -= diff;
						DestPt3.x -= diff;
						DestPt4.x -= diff;
						break;
					}
					QuramUtil.LogD("CK after this.DestPt1.x=" + DestPt1.x);
				} else {
					// Horizontal shift by the change in the high limit, computed as for the
					// vertical axis above.
					DestPt1.x -= (previousExpandedWidth / 2 - expandedWidth / 2);
					DestPt2.x -= (previousExpandedWidth / 2 - expandedWidth / 2);
					DestPt3.x -= (previousExpandedWidth / 2 - expandedWidth / 2);
					DestPt4.x -= (previousExpandedWidth / 2 - expandedWidth / 2);
				}
			}
		}
		
		Point pt = new Point();
		
		// For a turned frame, mROI is recovered by turning corners 1 and 3 back by -Angle about
		// the current CenterPT, and the point sent to the view is that centre in view coordinates.
		if (isAngled) {
			Point pt1 = new Point();
			Point pt3 = new Point();
			
			pt1 = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			pt3 = GetRotationPoint(DestPt3, -Angle, CenterPT.x, CenterPT.y);
		
			mROI.left = pt1.x;
			mROI.right = pt3.x;
			mROI.top = pt1.y;
			mROI.bottom = pt3.y;

			pt.x = mImageInfo.getCanvasRoi().left + GetCenterPt().x;
			pt.y = mImageInfo.getCanvasRoi().top + GetCenterPt().y;
		} else {
			// Unturned frame: the centre is taken from the corners' bounding box and DestPt1 gives
			// the new top-left, while width and height measured before the shift keep the size
			// unchanged.
			objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
			objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
			objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
			objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

			CenterPT.x = (objectROI.left + objectROI.right) / 2;
			CenterPT.y = (objectROI.top + objectROI.bottom) / 2;

			pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			
			mROI.left = pt.x;
			mROI.right = mROI.left + objectW - 1;
			mROI.top = pt.y;
			mROI.bottom = mROI.top + objectH - 1;
		}
		
		// The view always gets the gray backdrop, the refreshed drawing rectangle, the point
		// computed above and flag 1, followed by the current angle.
		mView.setCropBdry(getGrayBackgroundPort(), GetDrawROI(mImageInfo), pt, 1);
		
		mView.setAngle(GetAngle());
	}
	
	/**
	 * Scales the four corners by mScaleFactor about CenterPT with an Android Matrix and truncates
	 * them to ints; factor 1.2 about (200,200) moves corner (100,100) to (80,80). mROI is then
	 * rebuilt from corners 1 and 3 turned back by -Angle.
	 */
	public void resizeObjectIntoCanvasView() {
		float mCenterX = CenterPT.x;
		float mCenterY = CenterPT.y;
		
		float[]	srcDestPt1 = new float[2];
		float[]	srcDestPt2 = new float[2];
		float[]	srcDestPt3 = new float[2];
		float[]	srcDestPt4 = new float[2];
		final Matrix transform = new Matrix();
		float[] point1 = new float [2];
		float[] point2 = new float [2];
		float[] point3 = new float [2];
		float[] point4 = new float [2];
		
		point1[0] = DestPt1.x;
		point1[1] = DestPt1.y;
		
		point2[0] = DestPt2.x;
		point2[1] = DestPt2.y;
		
		point3[0] = DestPt3.x;
		point3[1] = DestPt3.y;
		
		point4[0] = DestPt4.x;
		point4[1] = DestPt4.y;
		
		// postScale with a pivot keeps CenterPT fixed, so the frame grows or shrinks around its
		// middle.
		transform.postScale(mScaleFactor, mScaleFactor, mCenterX, mCenterY);
		transform.mapPoints(srcDestPt1, point1);
		transform.mapPoints(srcDestPt2, point2);
		transform.mapPoints(srcDestPt3, point3);
		transform.mapPoints(srcDestPt4, point4);
		DestPt1.set((int) srcDestPt1[0], (int) srcDestPt1[1]);
		DestPt2.set((int) srcDestPt2[0], (int) srcDestPt2[1]);
		DestPt3.set((int) srcDestPt3[0], (int) srcDestPt3[1]);
		DestPt4.set((int) srcDestPt4[0], (int) srcDestPt4[1]);
		
		Point pt1 = new Point();
		Point pt3 = new Point();
		
		pt1 = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
		pt3 = GetRotationPoint(DestPt3, -Angle, CenterPT.x, CenterPT.y);
		
		mROI.left = pt1.x;
		mROI.right = pt3.x;
		mROI.top = pt1.y;
		mROI.bottom = pt3.y;

		// pt1 is reused here as the frame centre in view coordinates for setCropBdry.
		pt1.x = mImageInfo.getCanvasRoi().left + GetCenterPt().x;
		pt1.y = mImageInfo.getCanvasRoi().top + GetCenterPt().y;
		
		mView.setCropBdry(getGrayBackgroundPort(), GetDrawROI(mImageInfo), pt1, 1);
		
		mView.setAngle(GetAngle());
	}
	
	/**
	 * Slides the whole frame back inside the zoomed canvas: the corner bounding box, offset by
	 * half the expansion into 0-based canvas space, must lie within 0..mCanvasWidth and
	 * 0..mCanvasHeight; e.g. expandedWidth 200 and leftmost corner -150 give -50, so diffX is 50.
	 */
	public void checkBoundary() {
		int screenMaxX = mCanvasWidth;
		int screenMaxY = mCanvasHeight;
		int minDstPtX = 0;
		int minDstPtY = 0;
		int maxDstPtX = 0;
		int maxDstPtY = 0;
		int objectW = 0;
		int objectH = 0;
		int diffX = 0;
		int diffY = 0;
		
		objectW = mROI.right - mROI.left + 1;
		objectH = mROI.bottom - mROI.top + 1;
		
		Rect objectROI = new Rect();
		
		minDstPtX = Math.min(Math.min(Math.min(GetDestPt1().x, GetDestPt2().x), GetDestPt3().x), GetDestPt4().x);
		minDstPtY = Math.min(Math.min(Math.min(GetDestPt1().y, GetDestPt2().y), GetDestPt3().y), GetDestPt4().y);
		maxDstPtX = Math.max(Math.max(Math.max(GetDestPt1().x, GetDestPt2().x), GetDestPt3().x), GetDestPt4().x);
		maxDstPtY = Math.max(Math.max(Math.max(GetDestPt1().y, GetDestPt2().y), GetDestPt3().y), GetDestPt4().y);
		
		// Adding half the expansion turns corner coordinates, which may be negative by up to that
		// half, into positions counted from the canvas edge.
		minDstPtX += expandedWidth / 2;
		maxDstPtX += expandedWidth / 2;
		minDstPtY += expandedHeight / 2;
		maxDstPtY += expandedHeight / 2;
		
		if (minDstPtX < 0) diffX = - minDstPtX;
		
		// If the frame overflows both ends, this later assignment wins and the frame is aligned to
		// the high side.
		if (maxDstPtX > screenMaxX) diffX = screenMaxX - maxDstPtX;
		
		if (minDstPtY < 0) diffY = - minDstPtY;
		
		if (maxDstPtY > screenMaxY) diffY = screenMaxY - maxDstPtY;
		
		DestPt1.x += diffX;
		DestPt2.x += diffX;
		DestPt3.x += diffX;
		DestPt4.x += diffX;
		
		DestPt1.y += diffY;
		DestPt2.y += diffY;
		DestPt3.y += diffY;
		DestPt4.y += diffY;

		Point pt = new Point();

		// A turned frame recovers mROI by turning corners 1 and 3 back about the current centre;
		// an unturned one recentres on the corner box and keeps the earlier size.
		if (Angle != 0) {
			Point pt1 = new Point();
			Point pt3 = new Point();
			
			pt1 = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			pt3 = GetRotationPoint(DestPt3, -Angle, CenterPT.x, CenterPT.y);
		
			mROI.left = pt1.x;
			mROI.right = pt3.x;
			mROI.top = pt1.y;
			mROI.bottom = pt3.y;

			pt.x = mImageInfo.getCanvasRoi().left + GetCenterPt().x;
			pt.y = mImageInfo.getCanvasRoi().top + GetCenterPt().y;
		} else {
			objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
			objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
			objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
			objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

			CenterPT.x = (objectROI.left + objectROI.right) / 2;
			CenterPT.y = (objectROI.top + objectROI.bottom) / 2;

			pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			
			mROI.left = pt.x;
			mROI.right = mROI.left + objectW - 1;
			mROI.top = pt.y;
			mROI.bottom = mROI.top + objectH - 1;
		}
		
		mView.setCropBdry(getGrayBackgroundPort(), GetDrawROI(mImageInfo), pt, 1);
		
		mView.setAngle(GetAngle());
	}
	
	/**
	 * Stores the margin only while margins are enabled; otherwise resets it to 0, so
	 * setApplyMargin must come first.
	 */
	public void setMargin(int m) {
		if (bApplyMargin)
			mMargin = m;
		else
			mMargin = 0;
	}
	
	public void setApplyMargin(boolean b) {
		bApplyMargin = b;
	}

	/**
	 * Handles one move event for the handle chosen at touch-down. Limits are taken on the expanded
	 * area, with width and height being image size plus full expansion, so every corner must stay
	 * within -expansion/2 and size-1-expansion/2.
	 */
	public void StartMoveObject(float x, float y, final ImageInfo imgInfo) {
		int width = 0;
		int height = 0;
		int offsetx = 0;
		int offsety = 0;
		
		int dwidth = 0;
		int dheight = 0;

		int offset = getMinOffset();

		Point CurrPt1;
		Point CurrPt2;

		Rect objectROI = new Rect();

		width = imgInfo.getSWidth() + expandedWidth;
		height = imgInfo.getSHeight() + expandedHeight;
		
		// Deltas are truncated to ints and measured from the previous event, because mPrevX and
		// mPrevY are updated at the end of every call.
		offsetx = (int) (x - mPrevX);
		offsety = (int) (y - mPrevY);

		// Rotate handle: the full angle from StartPT to the finger is applied to all four mROI
		// corners, and Angle is kept only if every turned corner lies in the allowed area.
		if (mTouchType == RIGHT_TOP) { // 회전 버튼 event
			Point pt = new Point();
			
			EndPT.set((int) x, (int) y);
			int angle = 0;
			
			angle = GetAngle(CenterPT, StartPT, EndPT);
			
			pt = GetRotationPoint(mROI.left, mROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt1.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt2.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt3.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.left, mROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt4.set(pt.x, pt.y);
			
			if (DestPt1.x >= -expandedWidth / 2 && DestPt1.x <= (width - 1 - expandedWidth / 2) && DestPt1.y >= -expandedHeight / 2
					&& DestPt1.y <= (height - 1 - expandedHeight / 2) && DestPt2.x >= -expandedWidth / 2
					&& DestPt2.x <= (width - 1 - expandedWidth / 2) && DestPt2.y >= -expandedHeight / 2
					&& DestPt2.y <= (height - 1 - expandedHeight / 2) && DestPt3.x >= -expandedWidth / 2
					&& DestPt3.x <= (width - 1 - expandedWidth / 2) && DestPt3.y >= -expandedHeight / 2
					&& DestPt3.y <= (height - 1 - expandedHeight / 2) && DestPt4.x >= -expandedWidth / 2
					&& DestPt4.x <= (width - 1 - expandedWidth / 2) && DestPt4.y >= -expandedHeight / 2
					&& DestPt4.y <= (height - 1 - expandedHeight / 2)) {
				// Only the angle is committed here; mROI stays as it was, so the frame keeps its
				// size while turning.
				Angle = angle;
			}
		} else if (mTouchType > 0) {
			// Move: the x and y parts are accepted separately, so a drag pushing past one edge
			// still slides along the other axis.
			if (mTouchType == MOVE) { // 그 값을 각각 옮겨주면 됨.
				int x1 = DestPt1.x + offsetx;
				int y1 = DestPt1.y + offsety;
				int x2 = DestPt2.x + offsetx;
				int y2 = DestPt2.y + offsety;
				int x3 = DestPt3.x + offsetx;
				int y3 = DestPt3.y + offsety;
				int x4 = DestPt4.x + offsetx;
				int y4 = DestPt4.y + offsety;
				
				if (Angle == 0) {
					if (x1 >= -expandedWidth / 2 && x1 <= (width - 1 - expandedWidth / 2) && x2 >= -expandedWidth / 2 && x2 <= (width - 1 - expandedWidth / 2)
							&& x3 >= -expandedWidth / 2 && x3 <= (width - 1 - expandedWidth / 2) && x4 >= -expandedWidth / 2
							&& x4 <= (width - 1 - expandedWidth / 2)) {
						DestPt1.x = x1;
						DestPt2.x = x2;
						DestPt3.x = x3;
						DestPt4.x = x4;
					}
					
					// The vertical test widens the allowed band by mMargin on both ends.
					if (y1 >= -expandedHeight / 2 - mMargin && y1 <=(height - 1 - expandedHeight / 2 + mMargin) && y2 >= -expandedHeight / 2 - mMargin
							&& y2 <= (height - 1 - expandedHeight / 2 + mMargin) && y3 >= -expandedHeight / 2 - mMargin
							&& y3 <= (height - 1 - expandedHeight / 2 + mMargin) && y4 >= -expandedHeight / 2 - mMargin
							&& y4 <= (height - 1 - expandedHeight / 2 + mMargin)) {
						DestPt1.y = y1;
						DestPt2.y = y2;
						DestPt3.y = y3;
						DestPt4.y = y4;
					}
				} else {
					if (x1 >= -expandedWidth / 2 && x1 <= (width - 1 - expandedWidth / 2) && x2 >= -expandedWidth / 2 && x2 <= (width - 1 - expandedWidth / 2)
							&& x3 >= -expandedWidth / 2 && x3 <= (width - 1 - expandedWidth / 2) && x4 >= -expandedWidth / 2
							&& x4 <= (width - 1 - expandedWidth / 2)) {
						DestPt1.x = x1;
						DestPt2.x = x2;
						DestPt3.x = x3;
						DestPt4.x = x4;
					}
					
					if (y1 >= -expandedHeight / 2 - mMargin && y1 <= (height - 1 - expandedHeight / 2 + mMargin) && y2 >= -expandedHeight / 2 - mMargin
							&& y2 <= (height - 1 - expandedHeight / 2 + mMargin) && y3 >= -expandedHeight / 2 - mMargin
							&& y3 <= (height - 1 - expandedHeight / 2 + mMargin) && y4 >= -expandedHeight / 2 - mMargin
							&& y4 <= (height - 1 - expandedHeight / 2 + mMargin)) {
						DestPt1.y = y1;
						DestPt2.y = y2;
						DestPt3.y = y3;
						DestPt4.y = y4;
					}
				}

				// Size is taken from mROI before rebuilding, then the centre comes from the moved
				// corners' bounding box and the top-left from DestPt1 turned back by -Angle.
				int objectW = mROI.right - mROI.left + 1;
				int objectH = mROI.bottom - mROI.top + 1;

				objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

				CenterPT.x = (objectROI.left + objectROI.right) / 2;
				CenterPT.y = (objectROI.top + objectROI.bottom) / 2;
				
				Point pt = new Point();
				
				pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
				
				mROI.left = pt.x;
				mROI.top = pt.y;
				mROI.right = mROI.left + objectW - 1;
				mROI.bottom = mROI.top + objectH - 1;
			} else if (mTouchType == LEFT) {
				// Both touch positions are turned back by -Angle about the centre, so the delta
				// runs along the frame's own width even when the frame is tilted.
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;

				int left = mROI.left + offsetx;

				dwidth = mROI.right - left + 1;
				left = mROI.right - dwidth + 1;

				// In the fixed-ratio modes the new edge goes to setFixedRatioCrop with half
				// expansions; the ratio there decides whether it is accepted.
				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCrop(left, expandedWidth/2, expandedHeight/2);
					break;

				default:
					// Free mode clears the ratio terms, so a later corner drag starts from the
					// current frame size.
					mFixedWidth = 0;
					mFixedHeight = 0;
					Point pt1 = new Point();
					Point pt4 = new Point();
					
					// The new left edge's two corners are turned forward by Angle to test them
					// against the allowed area in screen space.
					pt1 = GetRotationPoint(left, mROI.top, Angle, CenterPT.x, CenterPT.y);
					pt4 = GetRotationPoint(left, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
					// When the width would drop below the minimum, nothing is written back, so the
					// frame keeps its previous left edge for this event.
					if (dwidth < offset) {
						dwidth = offset;
						left = mROI.right - dwidth + 1;
					} else if (pt1.x >= -expandedWidth / 2 && pt1.x <= (width - 1 - expandedWidth / 2) && pt4.x >= -expandedWidth / 2
							&& pt4.x <= (width - 1 - expandedWidth / 2) &&
							pt1.y >= -expandedHeight / 2 && pt1.y <= (height - 1 - expandedHeight / 2)
							&& pt4.y >= -expandedHeight / 2 && pt4.y <= (height - 1 - expandedHeight / 2)) {
						mROI.left = left;
						DestPt1.set(pt1.x, pt1.y);
						DestPt4.set(pt4.x, pt4.y);
					}
					break;
				}
			} else if (mTouchType == TOP) {
				// Top edge works like the left edge on the vertical axis: the delta is measured in
				// the frame's own axes, and the new top corners must stay in bounds.
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsety = CurrPt1.y - CurrPt2.y;

				int top = mROI.top + offsety;

				dheight = mROI.bottom - top + 1;
				top = mROI.bottom - dheight + 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCrop(top, expandedWidth/2, expandedHeight/2);
					break;

				default:
					mFixedWidth = 0;
					mFixedHeight = 0;
					Point pt1 = new Point();
					Point pt2 = new Point();
					
					pt1 = GetRotationPoint(mROI.left, top, Angle, CenterPT.x, CenterPT.y);
					pt2 = GetRotationPoint(mROI.right, top, Angle, CenterPT.x, CenterPT.y);
					if (dheight < offset) {
						dheight = offset;
						top = mROI.bottom - dheight + 1;
					} else if (pt1.x >= -expandedWidth / 2 && pt1.x <= (width - 1 - expandedWidth / 2) && pt2.x >= -expandedWidth / 2
							&& pt2.x <= (width - 1 - expandedWidth / 2) &&
							pt1.y >= -expandedHeight / 2 && pt1.y <= (height - 1 - expandedHeight / 2)
							&& pt2.y >= -expandedHeight / 2 && pt2.y <= (height - 1 - expandedHeight / 2)) {
						mROI.top = top;
						DestPt1.set(pt1.x, pt1.y);
						DestPt2.set(pt2.x, pt2.y);
					}
					break;
				}
			} else if (mTouchType == RIGHT) {
				// Right edge mirrors the left edge, testing the new top-right and bottom-right
				// corners.
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;

				int right = mROI.right + offsetx;

				dwidth = right - mROI.left + 1;
				right = mROI.left + dwidth - 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCrop(right, expandedWidth/2, expandedHeight/2);
					break;

				default:
					mFixedWidth = 0;
					mFixedHeight = 0;
					Point pt2 = new Point();
					Point pt3 = new Point();
					
					pt2 = GetRotationPoint(right, mROI.top, Angle, CenterPT.x, CenterPT.y);
					pt3 = GetRotationPoint(right, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
					if (dwidth < offset) {
						dwidth = offset;
						right = mROI.left + dwidth - 1;
					} else if (pt2.x >= -expandedWidth / 2 && pt2.x <= (width - 1 - expandedWidth / 2) && pt3.x >= -expandedWidth / 2
							&& pt3.x <= (width - 1 - expandedWidth / 2) &&
							pt2.y >= -expandedHeight / 2 && pt2.y <= (height - 1 - expandedHeight / 2)
							&& pt3.y >= -expandedHeight / 2 && pt3.y <= (height - 1 - expandedHeight / 2)) {
						mROI.right = right;
						DestPt2.set(pt2.x, pt2.y);
						DestPt3.set(pt3.x, pt3.y);
					}
					break;
				}
			} else if (mTouchType == BOTTOM) {
				// Bottom edge mirrors the top edge, testing the new bottom corners.
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsety = CurrPt1.y - CurrPt2.y;

				int bottom = mROI.bottom + offsety;

				dheight = bottom - mROI.top + 1;
				bottom = mROI.top + dheight - 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCrop(bottom, expandedWidth/2, expandedHeight/2);
					break;

				default:
					mFixedWidth = 0;
					mFixedHeight = 0;
					Point pt3 = new Point();
					Point pt4 = new Point();
					
					pt3 = GetRotationPoint(mROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
					pt4 = GetRotationPoint(mROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
					if (dheight < offset) {
						dheight = offset;
						bottom = mROI.top + dheight - 1;
					} else if (pt3.x >= -expandedWidth / 2 && pt3.x <= (width - 1 - expandedWidth / 2) && pt4.x >= -expandedWidth / 2
							&& pt4.x <= (width - 1 - expandedWidth / 2) &&
							pt3.y >= -expandedHeight / 2 && pt3.y <= (height - 1 - expandedHeight / 2)
							&& pt4.y >= -expandedHeight / 2 && pt4.y <= (height - 1 - expandedHeight / 2)) {
						mROI.bottom = bottom;
						DestPt3.set(pt3.x, pt3.y);
						DestPt4.set(pt4.x, pt4.y);
					}
					break;
				}
			} else if (mTouchType == LEFT_TOP) { // 0.0 좌표계를 기준으로 event 핸들
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				int left = mROI.left + offsetx;
				dwidth = mROI.right - left + 1;
				left = mROI.right - dwidth + 1;

				int top = mROI.top + offsety;
				dheight = mROI.bottom - top + 1;
				top = mROI.bottom - dheight + 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCropTouchedCorner(left, top, expandedWidth/2, expandedHeight/2);
					break;

				default:
					// Rect.width() is right-left without the +1, so the stored ratio is based on
					// the exclusive size.
					mFixedWidth = mROI.width();
					mFixedHeight = mROI.height();

					setFixedRatioCropTouchedCorner(left, top, expandedWidth/2, expandedHeight/2);
					break;
				}
			} else if (mTouchType == RIGHT_BOTTOM) { // 0.0 좌표계를 기준으로 event 핸들
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				int right = mROI.right + offsetx;
				dwidth = right - mROI.left + 1;
				right = mROI.left + dwidth - 1;

				int bottom = mROI.bottom + offsety;
				dheight = bottom - mROI.top + 1;
				bottom = mROI.top + dheight - 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCropTouchedCorner(right, bottom, expandedWidth/2, expandedHeight/2);
					break;

				default:
					mFixedWidth = mROI.width();
					mFixedHeight = mROI.height();

					setFixedRatioCropTouchedCorner(right, bottom, expandedWidth/2, expandedHeight/2);
					break;
				}
			} else if (mTouchType == LEFT_BOTTOM) { // 0.0 좌표계를 기준으로 event 핸들
				CurrPt1 = GetRotationPoint((int) x, (int) y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int) mPrevX, (int) mPrevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;

				int left = mROI.left + offsetx;
				dwidth = mROI.right - left + 1;

				int bottom = mROI.bottom + offsety;
				dheight = bottom - mROI.top + 1;

				switch (Mode.get()) {
				case 2355:
				case 2371:
				case 2387:
					setFixedRatioCropTouchedCorner(left, bottom, expandedWidth/2, expandedHeight/2);
					break;

				default:
					mFixedWidth = mROI.width();
					mFixedHeight = mROI.height();

					setFixedRatioCropTouchedCorner(left, bottom, expandedWidth/2, expandedHeight/2);
					break;
				}
			}
		}
		// Stored after every event, accepted or not, so a refused move does not build up into a
		// jump later.
		mPrevX = x;
		mPrevY = y;

	}

	/**
	 * Ends a drag by recomputing all four corners from mROI, Angle and CenterPT and clamping each
	 * coordinate on its own into the expanded area. After a resize, the centre and mROI are
	 * rebuilt from the clamped corners with the old size kept; in every case the handle is reset
	 * to 0.
	 */
	public void EndMoveObject(float x, float y, final ImageInfo imgInfo) {
		int width = 0;
		int height = 0;
		
		Point pt = new Point();
		
		// Move and rotate only need the corners refreshed, since their mROI and Angle already
		// passed the bounds tests during the drag.
		if (mTouchType == RIGHT_TOP || mTouchType == MOVE) {
			width = imgInfo.getSWidth() + expandedWidth;
			height = imgInfo.getSHeight() + expandedHeight;
			
			pt = GetRotationPoint(mROI.left, mROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt1.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt2.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt3.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.left, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt4.set(pt.x, pt.y);
		} else if (mTouchType > 0) {
			// Resize path: clamping may have moved corners, so the centre is taken from their
			// bounding box and mROI rebuilt from DestPt1 turned back, keeping width and height.
			Rect objectROI = new Rect();
			
			width = imgInfo.getSWidth() + expandedWidth;
			height = imgInfo.getSHeight() + expandedHeight;
			
			pt = GetRotationPoint(mROI.left, mROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt1.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt2.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.right, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt3.set(pt.x, pt.y);
			pt = GetRotationPoint(mROI.left, mROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(-expandedWidth / 2, pt.x);
			pt.x = Math.min(width - 1 - expandedWidth / 2, pt.x);
			pt.y = Math.max(-expandedHeight / 2, pt.y);
			pt.y = Math.min(height - 1 - expandedHeight / 2, pt.y);
			
			DestPt4.set(pt.x, pt.y);
			
			int objectW = mROI.right - mROI.left + 1;
			int objectH = mROI.bottom - mROI.top + 1;

			objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
			objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
			objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
			objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

			CenterPT.x = (objectROI.left + objectROI.right) / 2;
			CenterPT.y = (objectROI.top + objectROI.bottom) / 2;
			
			pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			
			mROI.left = pt.x;
			mROI.top = pt.y;
			mROI.right = mROI.left + objectW - 1;
			mROI.bottom = mROI.top + objectH - 1;
		}
		
		mTouchType = 0;
	}

	/**
	 * Lets callers set the ratio terms directly; zero values make the setFixedRatio helpers divide
	 * by zero in float and give non-finite sizes.
	 */
	public void setFixedValue(int w, int h) {
		mFixedWidth = w;
		mFixedHeight = h;
	}

	public int getFixedWidth() {
		return mFixedWidth;
	}

	public int getFixedHeight() {
		return mFixedHeight;
	}

	/**
	 * Converts mROI to view pixels as (value + canvas ROI origin) * draw scale + translation, e.g.
	 * left 100, canvas left 20, scale 2 and transX 10 give 250. This overwrites mROI, so the frame
	 * is no longer in image coordinates after the call.
	 */
	public void ExecuteCROP(final ImageInfo imgInfo, MaskManager mMask, WorkSpace ws) {
		float canvasScale = ws.getDrawScale();
		int transX = ws.getTransX();
		int transY = ws.getTransY();

		mROI.left = (int) ((mROI.left + imgInfo.getCanvasRoi().left) * canvasScale) + transX;
		mROI.right = (int) ((mROI.right + imgInfo.getCanvasRoi().left) * canvasScale) + transX;
		mROI.top = (int) ((mROI.top + imgInfo.getCanvasRoi().top) * canvasScale) + transY;
		mROI.bottom = (int) ((mROI.bottom + imgInfo.getCanvasRoi().top) * canvasScale) + transY;

		// The pivot must match the converted rectangle, because calculateRect turns its corners
		// about CenterPT.
		CenterPT.x = (mROI.left + mROI.right) / 2;
		CenterPT.y = (mROI.top + mROI.bottom) / 2;

		calculateRect(imgInfo, mROI, mMask);

	}

	public int GetROIWidth() {
		return mROIWidth;
	}

	public int GetROIHeight() {
		return mROIHeight;
	}

	public Rect GetROI() {
		return mROI;
	}
	
	/**
	 * Sets the unrotated frame and recentres the pivot but leaves DestPt1..DestPt4 and the cached
	 * sizes untouched.
	 */
	public void setROI(int left, int top, int right, int bottom) {
		mROI.left = left;
		mROI.right = right;
		mROI.top = top;
		mROI.bottom = bottom;
		
		setCenterPt();
	}

	/**
	 * Toggles ratio locking: from 2307 or 2339 it switches to 2403 and locks the current size as
	 * the ratio, from 2403 back to 2339 with the ratio cleared; any other mode is left as is.
	 */
	public void setDynamicFixedRatio() {
		switch(Mode.get()) {
		case 2307:
		case 2339:
			Mode.set(2403);
			mFixedWidth = mROI.width();
			mFixedHeight = mROI.height();
			break;
		case 2403:
			Mode.set(2339);
			mFixedWidth = 0;
			mFixedHeight = 0;
			break;
		}
	}

	/**
	 * Refreshes the drawing rectangle and cached size from mROI and drops any zoom expansion from
	 * the canvas bounds.
	 */
	public void Reset(final ImageInfo imgInfo) {
		// Set drawing value
		mDrawROI.left = mROI.left + imgInfo.getCanvasRoi().left;
		mDrawROI.right = mROI.right + imgInfo.getCanvasRoi().left;
		mDrawROI.top = mROI.top + imgInfo.getCanvasRoi().top;
		mDrawROI.bottom = mROI.bottom + imgInfo.getCanvasRoi().top;
		
		mROIWidth = mROI.right - mROI.left + 1;
		mROIHeight = mROI.bottom - mROI.top + 1;
		
		mCanvasWidth = imgInfo.getSWidth();
		mCanvasHeight = imgInfo.getSHeight();
	}
	
	/**
	 * Does nothing in mode 2355. Otherwise it rebuilds a quarter-size frame, lets initFixedCrop
	 * flip its orientation and fit the ratio, then sets unrotated corners and clears the angle.
	 */
	public void rotateFixedCrop(final ImageInfo imgInfo) {
		if (Mode.get() != 2355) {
			mROI.left = 0;
			mROI.right = (imgInfo.getSWidth() - 1) / 2;
			mROI.top = 0;
			mROI.bottom = (imgInfo.getSHeight() - 1) / 2;
			
			// Offset is right minus half of right; with SWidth 1001, right is 500 and the shift
			// 250, giving 250..750.
			int hoffset = mROI.right - mROI.right / 2;
			int voffset = mROI.bottom - mROI.bottom / 2;
			
			mROI.left += hoffset;
			mROI.right += hoffset;
			mROI.top += voffset;
			mROI.bottom += voffset;
			
			QuramUtil.LogD("CK rotateFixedCrop");
			SetDestROI(mROI.left, mROI.right, mROI.top, mROI.bottom);
			
			// Each call flips mRotateTogle inside initFixedCrop, so repeated calls alternate
			// between landscape and portrait ratios.
			switch (Mode.get()) {
			case 2371:
			case 2387:
				initFixedCrop(imgInfo);
				break;
			}
			
			// Set drawing value
			mDrawROI.left = mROI.left + imgInfo.getCanvasRoi().left;
			mDrawROI.right = mROI.right + imgInfo.getCanvasRoi().left;
			mDrawROI.top = mROI.top + imgInfo.getCanvasRoi().top;
			mDrawROI.bottom = mROI.bottom + imgInfo.getCanvasRoi().top;

			// crop frame corners
			DestPt1.set(mROI.left, mROI.top);
			DestPt2.set(mROI.right, mROI.top);
			DestPt3.set(mROI.right, mROI.bottom);
			DestPt4.set(mROI.left, mROI.bottom);

			CenterPT.x = (mROI.left + mROI.right) / 2;
			CenterPT.y = (mROI.top + mROI.bottom) / 2;
			
			mROIWidth = mROI.right - mROI.left + 1;
			mROIHeight = mROI.bottom - mROI.top + 1;
			
			mCanvasWidth = imgInfo.getSWidth();
			mCanvasHeight = imgInfo.getSHeight();
			
			// Angle is reset last; the corners set just above were already placed unrotated.
			Angle = 0;
		}
	}
	
	/**
	 * Sets the ratio terms for the current mode and flips mRotateTogle, then refits mROI around
	 * its own centre using the shorter side, raised to the minimum offset, as the base. A 400x300
	 * frame in mode 2371 on the first call gets 4:3 and keeps 400x300 centred.
	 */
	private void initFixedCrop(final ImageInfo imgInfo) {
		if (mRotateTogle) {
			switch (Mode.get()) {
			case 2355:
				mFixedWidth = 1;
				mFixedHeight = 1;
				break;

			case 2371:
				mFixedWidth = 4;
				mFixedHeight = 3;
				break;

			case 2387:
				mFixedWidth = 16;
				mFixedHeight = 9;
				break;
			}
			
			mRotateTogle = false;
		} else {
			switch (Mode.get()) {
			case 2355:
				mFixedWidth = 1;
				mFixedHeight = 1;
				break;

			case 2371:
				mFixedWidth = 3;
				mFixedHeight = 4;
				break;

			case 2387:
				mFixedWidth = 9;
				mFixedHeight = 16;
				break;
			}
			
			mRotateTogle = true;
		}
		
		// re-set crop rect
		// 가로, 세로중 작은 쪽을 결정해 작은 쪽을 기준으로 고정비율 계산
		int rectWidth = mROI.width();
		// Rect width and height here are exclusive of the last pixel, unlike mROIWidth.
		int rectHeight = mROI.height();
		if (rectWidth > rectHeight) {
			if (rectHeight < getMinOffset()) {
				rectHeight = getMinOffset();
			}
			
			if (mRotateTogle) {
				// Portrait with a landscape-shaped frame: the base becomes the width and the
				// height grows by H/W, e.g. 3:4 with base 300 gives 300x400.
				int tempWidth = (int) (rectHeight * ((float) mFixedHeight / mFixedWidth));
				int tempHeight = tempWidth;
				tempWidth = rectHeight;
				
				int centerX = mROI.centerX();
				int centerY = mROI.centerY();
				
				// Half sizes are added on both sides of the centre with integer division, so an
				// odd size comes out one pixel smaller.
				int left = centerX - tempWidth / 2;
				int top = centerY - tempHeight / 2;
				int right = centerX + tempWidth / 2;
				int bottom = centerY + tempHeight / 2;
				
				mROI.set(left, top, right, bottom);
			} else {
				// Landscape: the width is base times W/H, e.g. 16:9 with height 270 gives 480.
				int tempWidth = (int) (rectHeight * ((float) mFixedWidth / mFixedHeight));
				int tempHeight = rectHeight;
				
				int centerX = mROI.centerX();
				int centerY = mROI.centerY();
				
				int left = centerX - tempWidth / 2;
				int top = centerY - tempHeight / 2;
				int right = centerX + tempWidth / 2;
				int bottom = centerY + tempHeight / 2;
				
				mROI.set(left, top, right, bottom);
			}
		} else {
			if (rectWidth < getMinOffset()) {
				rectWidth = getMinOffset();
			}
			
			if (mRotateTogle) {
				// Portrait with a tall frame: the width is base times W/H and the height the base,
				// e.g. 9:16 with base 320 gives 180x320.
				int tempHeight = (int) (rectWidth * ((float) mFixedWidth / mFixedHeight));
				int tempWidth = tempHeight;
				tempHeight = rectWidth;
				
				int centerX = mROI.centerX();
				int centerY = mROI.centerY();
				
				int left = centerX - tempWidth / 2;
				int top = centerY - tempHeight / 2;
				int right = centerX + tempWidth / 2;
				int bottom = centerY + tempHeight / 2;
				
				mROI.set(left, top, right, bottom);
			} else {
				// Landscape with a tall frame: width stays the base and height becomes base times
				// H/W.
				int tempHeight = (int) (rectWidth * ((float) mFixedHeight / mFixedWidth));
				int tempWidth = rectWidth;
				
				int centerX = mROI.centerX();
				int centerY = mROI.centerY();
				
				int left = centerX - tempWidth / 2;
				int top = centerY - tempHeight / 2;
				int right = centerX + tempWidth / 2;
				int bottom = centerY + tempHeight / 2;
				
				mROI.set(left, top, right, bottom);
			}
		}
	}

	/**
	 * For a given height, works out the ratio width and moves only the left edge by the
	 * difference; e.g. 4:3 and height 300 need width 400, so a 380-wide frame moves left by 20.
	 * Returns false without change when the height or new width is below the minimum, the left
	 * edge goes negative, or a turned corner leaves the area.
	 */
	private boolean setFixedRatioLeftWidthIncrease(int height, int expandedWidth, int expandedHeight) {
		boolean ret = false;
		
		if(height < getMinOffset()) {
			return ret;
		}

		// 세로 값을 고정값으로 설정한다
		// 필요한 가로값 = 세로값 * (고정가로비 / 고정세로비)
		int rectWidth = mROI.width();
		int tempWidth = (int) (height * ((float) mFixedWidth / mFixedHeight));
		int diff = tempWidth - rectWidth;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempLeft = mROI.left - diff;
		if (tempLeft >= 0 && tempWidth >= getMinOffset()) {
			// Canvas Check
			if(checkBoundray(tempLeft, mROI.right, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
				mROI.left = tempLeft;
				mROIWidth = mROI.right - mROI.left + 1;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Same as the left version but moves the right edge, limited by mCanvasWidth instead of a
	 * minimum width test.
	 */
	private boolean setFixedRatioRightWidthIncrease(int height, int expandedWidth, int expandedHeight) {
		boolean ret = false;
		if (height < getMinOffset()) {
			return ret;
		}

		// 세로 값을 고정값으로 설정한다
		// 필요한 가로값 = 세로값 * (고정가로비 / 고정세로비)
		int rectWidth = mROI.width();
		int tempWidth = (int) (height * ((float) mFixedWidth / mFixedHeight));
		int diff = tempWidth - rectWidth;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempRight = mROI.right + diff;

		if(tempRight <= mCanvasWidth) {
			// Canvas Check
			if(checkBoundray(mROI.left, tempRight, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
				mROI.right = tempRight;
				mROIWidth = mROI.right - mROI.left + 1;
				ret = true;
			}
		}

		return ret;
	}
	
	/**
	 * Turns the candidate rectangle by Angle about the current CenterPT into CheckPt1..4 and
	 * accepts it only when each lies within -expandedWidth..mCanvasWidth-1-expandedWidth and
	 * likewise vertically. Callers pass half expansions, so with SWidth 800 and expansion 200 the
	 * range is -100..899, the same as in StartMoveObject.
	 */
	private boolean checkBoundray(int left, int right, int top, int bottom, int expandedWidth, int expandedHeight) {
    	int CenterPTx = CenterPT.x;
    	int CenterPTy = CenterPT.y;
    	Point pt = new Point();
    	
    	//check if it's out of view after rotation
        pt = GetRotationPoint(left, top, Angle, CenterPTx, CenterPTy);
        CheckPt1.set(pt.x, pt.y);
        pt = GetRotationPoint(right, top, Angle, CenterPTx, CenterPTy);
        CheckPt2.set(pt.x, pt.y);
        pt = GetRotationPoint(right, bottom, Angle, CenterPTx, CenterPTy);
        CheckPt3.set(pt.x, pt.y);
        pt = GetRotationPoint(left, bottom, Angle, CenterPTx, CenterPTy);
        CheckPt4.set(pt.x, pt.y);

        if(CheckPt1.x >= -expandedWidth && CheckPt1.x <= (mCanvasWidth - 1 - expandedWidth) && CheckPt1.y >= -expandedHeight
                && CheckPt1.y <= (mCanvasHeight - 1 - expandedHeight) && CheckPt2.x >= -expandedWidth
                && CheckPt2.x <= (mCanvasWidth - 1 - expandedWidth) && CheckPt2.y >= -expandedHeight
                && CheckPt2.y <= (mCanvasHeight - 1 - expandedHeight) && CheckPt3.x >= -expandedWidth
                && CheckPt3.x <= (mCanvasWidth - 1 - expandedWidth) && CheckPt3.y >= -expandedHeight
                && CheckPt3.y <= (mCanvasHeight - 1 - expandedHeight) && CheckPt4.x >= -expandedWidth
                && CheckPt4.x <= (mCanvasWidth - 1 - expandedWidth) && CheckPt4.y >= -expandedHeight
                && CheckPt4.y <= (mCanvasHeight - 1 - expandedHeight)) {
			return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Z part of the cross product of p1→p2 and p1→p3; with y pointing down it is positive when p3
	 * lies inside an edge of a clockwise frame, e.g. (0,0),(10,0),(5,5) gives 50.
	 */
	private int ccw(Point p1, Point p2, Point p3) {
		return ((p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x));
	}

	/**
	 * Cuts the frame out of the image: the input corners are turned by Angle, their bounding box
	 * clipped to the image is copied out, and for a non-zero angle that block is turned back and a
	 * centred piece of the frame's side lengths is taken. The result replaces the image buffer and
	 * the mask is resized to match.
	 */
	private void calculateRect(final ImageInfo imgInfo, Rect input, MaskManager mMask) {
		int mWidthX = 0;
		int mHeightY = 0;
		Point[] pt = new Point[4];
		int max_x = 0, max_y = 0;

		// The input here is the rectangle produced by ExecuteCROP, turned about the CenterPT that
		// ExecuteCROP set from it.
		pt[0] = GetRotationPoint(input.left, input.top, Angle, CenterPT.x, CenterPT.y);
		pt[1] = GetRotationPoint(input.right, input.top, Angle, CenterPT.x, CenterPT.y);
		pt[2] = GetRotationPoint(input.right, input.bottom, Angle, CenterPT.x, CenterPT.y);
		pt[3] = GetRotationPoint(input.left, input.bottom, Angle, CenterPT.x, CenterPT.y);

		int min_x = pt[0].x;
		int min_y = pt[0].y;
		
		{
			// Side lengths are measured along the turned top and left edges, so they equal the
			// unrotated frame size up to rounding and give the final crop size.
			int ptStartWidthX = pt[1].x - pt[0].x;
			int ptStartWidthY = pt[1].y - pt[0].y;
			mWidthX = (int) Math.sqrt(ptStartWidthX * ptStartWidthX + ptStartWidthY * ptStartWidthY);
			
			int ptStartHeightX = pt[3].x - pt[0].x;
			int ptStartHeightY = pt[3].y - pt[0].y;
			mHeightY = (int) Math.sqrt(ptStartHeightX * ptStartHeightX + ptStartHeightY * ptStartHeightY);
		}

		// 네 꼭지점의 최소 최대값을 구해서 사각 영역을 구한다.
		for (int i = 0; i < 4; i++) {
			if (pt[i].x < min_x)
				min_x = pt[i].x;
			if (pt[i].y < min_y)
				min_y = pt[i].y;
			if (pt[i].x > max_x)
				max_x = pt[i].x;
			if (pt[i].y > max_y)
				max_y = pt[i].y;
		}

		// The box is clipped to the image so the copy below never starts before the buffer or runs
		// past its width and height.
		if (min_x < 0)
			min_x = 0;
		if (min_y < 0)
			min_y = 0;

		if (max_y > imgInfo.getImageHeight() - 1)
			max_y = imgInfo.getImageHeight() - 1;
		if (max_x > imgInfo.getImageWidth() - 1)
			max_x = imgInfo.getImageWidth() - 1;

		// Inclusive size of the clipped box; this is the size of the block handed to the rotation
		// or stored directly.
		int first_crop_width = (int) max_x - min_x + 1;
		int first_crop_heiht = (int) max_y - min_y + 1;

		final int[] mImageBuff = new int[first_crop_width * first_crop_heiht];

		for (int i = 0; i < mImageBuff.length; i++)
			mImageBuff[i] = 0;

		int[] mOriginalImageBuff = imgInfo.getImageBuff();

		int width = mMask.getWidth();
		int height = mMask.getHeight();

		int count = 0;

		// ArrayIndexOutOfBoundsException 예외처리
		if ((max_y * max_x) > mOriginalImageBuff.length) {
			QuramUtil.LogE("java.lang.ArrayIndexOutOfBoundsException");

			// diff is how far the last index max_y*width+max_x runs past the buffer end; max_x or
			// max_y is reduced by it depending on how they compare with the mask size.
			int diff = (max_y * width + max_x) - mOriginalImageBuff.length;

			// 둘 다 이미지 밖인 경우에는 x와 y를 모두 줄인다.
			if (height <= max_x && width <= max_y) {
				max_x -= diff;
				max_y -= diff;
			}

			// 둘 중 하나라도 이미지 밖 일 때,
			if (height <= max_x)
				max_x -= diff;
			else
				max_y -= diff;
		}

		// Copies pixel (j,i) from index i*width+j, with the mask width as row stride; the guard
		// skips any index outside either buffer.
		for (int i = min_y; i <= max_y; i++) {
			for (int j = min_x; j <= max_x; j++) {
				if (mImageBuff.length > 0 && mOriginalImageBuff.length > 0 && mImageBuff.length > count && mOriginalImageBuff.length > (i * width + j)) {
					mImageBuff[count] = mOriginalImageBuff[i * width + j];
					count++;
				}
			}
		}

		float factAngle = 0;

		// Folds the angle so the back-turn is at most 90 degrees either way, since a half turn
		// gives the same outline; Angle 200 becomes 20 and 300 becomes -60.
		if (Angle != 0) {
			if (Angle <= 90 && Angle >= -90) {
				factAngle = Angle;
			} else if (Angle > 90 && Angle <= 180) {
				factAngle = Angle -180;
			} else if (Angle > 180 && Angle <= 270) {
				factAngle = Angle -180;
			} else if (Angle > 270 && Angle <= 360) {
				factAngle = Angle -360;
			}

			Bitmap temp1 = Bitmap.createBitmap(mImageBuff, first_crop_width, first_crop_heiht, Bitmap.Config.ARGB_8888);

			Matrix tempMatrix = new Matrix();

			tempMatrix.reset();
			// Turns the block about its centre; createBitmap with a matrix sizes the result to the
			// turned bounds, so temp2 may be larger than the block.
			tempMatrix.setRotate(-factAngle, (float) (temp1.getWidth() / 2), (float) (temp1.getHeight() / 2));

			Bitmap temp2 = Bitmap.createBitmap(temp1, 0, 0, temp1.getWidth(), temp1.getHeight(), tempMatrix, true);

			int[] mImageBuff2 = new int[temp2.getWidth() * temp2.getHeight()];

			for (int i = 0; i < temp2.getWidth() * temp2.getHeight(); i++) {
				mImageBuff2[i] = 0;
			}
			temp2.getPixels(mImageBuff2, 0, temp2.getWidth(), 0, 0, temp2.getWidth(), temp2.getHeight());

			// The frame sits in the middle of the turned block, so a piece of the side lengths is
			// taken from the centre and clipped to the bitmap.
			int mStartY = (temp2.getHeight() / 2) - (mHeightY / 2);
			int mStartX = (temp2.getWidth() / 2) - (mWidthX / 2);

			if (mStartY < 0) {
				mStartY = 0;
			}
			if (mStartX < 0) {
				mStartX = 0;
			}
			
			if (mStartX + mWidthX > temp2.getWidth()) {
				mWidthX = temp2.getWidth() - mStartX;
			}

			if (mStartY + mHeightY > temp2.getHeight()) {
				mHeightY = temp2.getHeight() - mStartY;
			}

			// Only a positive width is stored; otherwise the image and mask stay as they were.
			if (mWidthX > 0) {
				int[] mImageBuff3 = new int[mWidthX * mHeightY];

				Bitmap ret = Bitmap.createBitmap(temp2, mStartX, mStartY, mWidthX, mHeightY);

				for (int i = 0; i < mImageBuff3.length; i++)
					mImageBuff3[i] = 0;

				ret.getPixels(mImageBuff3, 0, mWidthX, 0, 0, mWidthX, mHeightY);

				imgInfo.setImageBuff(mImageBuff3, mWidthX, mHeightY);

				if (mMask != null)
					mMask.set(mWidthX, mHeightY);
			}
		} else {
			// Unturned frame: the clipped box itself is the crop, so no bitmap round trip is
			// needed.
			imgInfo.setImageBuff(mImageBuff, first_crop_width, first_crop_heiht);

			if (mMask != null)
				mMask.set(first_crop_width, first_crop_heiht);
		}
	}

	/**
	 * For a new height, changes the width to match the ratio equally on both sides, half the
	 * difference each; used for top and bottom edge drags. Fails without change when the height is
	 * below the minimum, the left goes negative, the right passes mCanvasWidth, or a turned corner
	 * leaves the area.
	 */
	private boolean setFixedRatioSideWidthIncrease(int height, int expandedWidth, int expandedHeight) {
		boolean ret = false;
		int minOffset = getMinOffset();
		if(height < minOffset) {
			return ret;
		}

		// 세로 값을 고정값으로 설정한다
		// 필요한 가로값 = 세로값 * (고정가로비 / 고정세로비)
		int rectWidth = mROI.width();
		int tempWidth = (int) (height * ((float) mFixedWidth / mFixedHeight));
		int diff = (tempWidth - rectWidth) / 2;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempLeft = mROI.left - diff;
		if(tempLeft < 0) {
			return ret;
		}
		int tempRight = mROI.right + diff;
		if(tempRight > mCanvasWidth) {
			return ret;
		}
		
		// Canvas Check
		if(checkBoundray(tempLeft, tempRight, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
			mROI.left = tempLeft;
			mROI.right = tempRight;
	        mROIWidth = mROI.right - mROI.left + 1;
			ret = true;
		}
		return ret;
	}

	/**
	 * For a new width, changes the height equally above and below; e.g. 1:1 with width 300 and
	 * height 280 moves top up 10 and bottom down 10.
	 */
	private boolean setFixedRatioSideHeightIncrease(int width, int expandedWidth, int expandedHeight) {
		boolean ret = false;

		int minOffset = getMinOffset();
		if (width < minOffset) {
			return ret;
		}

		// 가로 값을 고정값으로 설정한다
		// 필요한 세로값 = 가로값 * (고정세로비 / 고정가로비)
		int rectHeight = mROI.height();
		int tempHeight = (int) (width * ((float) mFixedHeight / mFixedWidth));
		int diff = (tempHeight - rectHeight) / 2;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempTop = mROI.top - diff;
		if(tempTop < 0) {
		    return ret;
		}
		int tempBottom = mROI.bottom + diff;
		if(tempBottom > mCanvasHeight) {
		    return ret;
		}
		
        // Canvas Check
        if(checkBoundray(mROI.left, mROI.right, tempTop, tempBottom, expandedWidth, expandedHeight)) {
        	mROI.top = tempTop;
        	mROI.bottom = tempBottom;
        	mROIHeight = mROI.bottom - mROI.top + 1;
        	ret = true;
        }
        return ret;
    }

	/**
	 * For a new width, moves only the top edge to reach the ratio height; fails when the width or
	 * new height is below the minimum, the top goes negative, or a turned corner leaves the area.
	 */
	private boolean setFixedRatioUpHeightIncrease(int width, int expandedWidth, int expandedHeight) {
		boolean ret = false;
		int minOffset = getMinOffset();
		if(width < minOffset) {
			return ret;
		}

		// 가로 값을 고정값으로 설정한다
		// 필요한 세로값 = 가로값 * (고정세로비 / 고정가로비)
		int rectHeight = mROI.height();
		int tempHeight = (int) (width * ((float) mFixedHeight / mFixedWidth));
		int diff = tempHeight - rectHeight;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempTop = mROI.top - diff;
		if (tempTop >= 0 && tempHeight  >= minOffset) {
			// Canvas Check
			if(checkBoundray(mROI.left, mROI.right, tempTop, mROI.bottom, expandedWidth, expandedHeight)) {
				mROI.top = tempTop;
				mROIHeight = mROI.bottom - mROI.top + 1;
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Moves only the bottom edge to reach the ratio height; the limit is mCanvasHeight and the new
	 * height must reach the minimum.
	 */
	private boolean setFixedRatioDownHeightIncrease(int width, int expandedWidth, int expandedHeight) {
		boolean ret = false;
		int minOffset = getMinOffset();
		if (width < minOffset) {
			return ret;
		}

		// 가로 값을 고정값으로 설정한다
		// 필요한 세로값 = 가로값 * (고정세로비 / 고정가로비)
		int rectHeight = mROI.height();
		int tempHeight = (int) (width * ((float) mFixedHeight / mFixedWidth));
		int diff = tempHeight - rectHeight;

		// temp left, top 의 범위가 유효한지 검사한다
		int tempBottom = mROI.bottom + diff;
		if((tempBottom <= mCanvasHeight) && (tempHeight >= minOffset)) {
		    // Canvas Check
            if(checkBoundray(mROI.left, mROI.right, mROI.top, tempBottom, expandedWidth, expandedHeight)) {
            	mROI.bottom = tempBottom;
            	mROIHeight = mROI.bottom - mROI.top + 1;
            	ret = true;
            }
        }
        return ret;
    }

	/**
	 * Fixed-ratio edge drag: the other dimension is first refit symmetrically from the dragged
	 * edge's new span, and only if that succeeds is the dragged edge committed after a second
	 * bounds check; a failed refit leaves the frame unchanged.
	 */
	private void setFixedRatioCrop(int value, int expandedWidth, int expandedHeight) {
		
		switch (mTouchType) {
		case LEFT:
			// A left or right edge sets the width, so the height is refit around the middle.
			if (setFixedRatioSideHeightIncrease(mROI.right - value, expandedWidth, expandedHeight)) {
				if(checkBoundray(value, mROI.right, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.left = value;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}
			break;

		case TOP:
			// A top or bottom edge sets the height, so the width is refit around the middle.
			if (setFixedRatioSideWidthIncrease(mROI.bottom - value, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, value, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.top = value;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;

		case RIGHT:
			if (setFixedRatioSideHeightIncrease(value - mROI.left, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, value, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.right = value;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}
			break;

		case BOTTOM:
			if (setFixedRatioSideWidthIncrease(value - mROI.top, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, mROI.top, value, expandedWidth, expandedHeight)) {
					mROI.bottom = value;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;
		}
	}

	/**
	 * Fixed-ratio corner drag in two independent halves: the new horizontal edge sets the width
	 * and the matching vertical edge is moved, then the new vertical edge sets the height and the
	 * matching horizontal edge is moved; either half can succeed while the other is refused.
	 */
	private void setFixedRatioCropTouchedCorner(int value1, int value2, int expandedWidth, int expandedHeight) {
		switch (mTouchType) {
		case LEFT_TOP:
			// Left-top: the span from right to the new left sets the height by moving the top,
			// then the left is committed.
			if (setFixedRatioUpHeightIncrease(mROI.right - value1, expandedWidth, expandedHeight)) {
				if(checkBoundray(value1, mROI.right, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.left = value1;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}

			// Then the span from bottom to the new top sets the width by moving the left edge,
			// then the top is committed.
			if (setFixedRatioLeftWidthIncrease(mROI.bottom - value2, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, value2, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.top = value2;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;

		case RIGHT_BOTTOM:
			// Right-bottom: the new right sets the height by moving the bottom, then the new
			// bottom sets the width by moving the right edge.
			if (setFixedRatioDownHeightIncrease(value1 - mROI.left, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, value1, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.right = value1;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}

			if (setFixedRatioRightWidthIncrease(value2 - mROI.top, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, mROI.top, value2, expandedWidth, expandedHeight)) {
					mROI.bottom = value2;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;

		case LEFT_BOTTOM:
			if (setFixedRatioDownHeightIncrease(mROI.right - value1, expandedWidth, expandedHeight)) {
				if(checkBoundray(value1, mROI.right, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.left = value1;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}

			if (setFixedRatioLeftWidthIncrease(value2 - mROI.top, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, mROI.top, value2, expandedWidth, expandedHeight)) {
					mROI.bottom = value2;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;

		case RIGHT_TOP:
			// Right-top: the new right sets the height by moving the top, then the new top sets
			// the width by moving the right edge.
			if (setFixedRatioUpHeightIncrease(value1 - mROI.left, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, value1, mROI.top, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.right = value1;
					mROIWidth = mROI.right - mROI.left + 1;
				}
			}

			if (setFixedRatioRightWidthIncrease(mROI.bottom - value2, expandedWidth, expandedHeight)) {
				if(checkBoundray(mROI.left, mROI.right, value2, mROI.bottom, expandedWidth, expandedHeight)) {
					mROI.top = value2;
					mROIHeight = mROI.bottom - mROI.top + 1;
				}
			}
			break;
		}
	}

	/**
	 * Touch coordinates are truncated to ints, and all four edge tests must be strictly positive,
	 * so a point exactly on an edge counts as outside; the corners must be in the clockwise order
	 * used by DestPt1..DestPt4.
	 */
	public boolean CheckPointInRect(float x, float y, Point P1, Point P2, Point P3, Point P4) {
		Point currentPoint = new Point();

		currentPoint.set((int) x, (int) y);

		// if all 4 return positive value, that point makes convex angle: point
		// is inside the rectangle.
		return (ccw(P1, P2, currentPoint) > 0) && (ccw(P2, P3, currentPoint) > 0) && (ccw(P3, P4, currentPoint) > 0) && (ccw(P4, P1, currentPoint) > 0);
	}

	/**
	 * Turns the point by angle degrees about (offset_x, offset_y) and rounds to the nearest pixel;
	 * with y pointing down, positive angles turn clockwise on screen, e.g. (10,0) about the origin
	 * by 90 gives (0,10).
	 */
	public Point GetRotationPoint(Point pt, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();

		double radian = Math.toRadians((double) angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (int) Math.round((double) (pt.x - offset_x) * cos - (double) (pt.y - offset_y) * sin);
		retPt.y = (int) Math.round((double) (pt.x - offset_x) * sin + (double) (pt.y - offset_y) * cos);

		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
	}

	/**
	 * Same rotation as the Point version, taking separate coordinates so callers need no temporary
	 * Point.
	 */
	public Point GetRotationPoint(int x, int y, int angle, int offset_x, int offset_y) {
		Point retPt = new Point();

		double radian = Math.toRadians((double) angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (int) Math.round((double) (x - offset_x) * cos - (double) (y - offset_y) * sin);
		retPt.y = (int) Math.round((double) (x - offset_x) * sin + (double) (y - offset_y) * cos);

		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
	}

	// 외적, 내적으로 각도구하기
	public int GetAngle(Point centerPt, Point startPt, Point endPt) {
		// Returns the clockwise screen angle from start to end about the centre, 0..360: acos of
		// the normalised dot product gives 0..180 and a negative cross product flips it to 360
		// minus that. a=(10,0), b=(0,10) gives 90; b=(0,-10) gives 270. If either point sits on
		// the centre the division yields NaN, which the int cast turns into 0.
		Point a = new Point();
		Point b = new Point();

		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;
		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;

		double dist_a = Math.sqrt(a.x * a.x + a.y * a.y);
		double dist_b = Math.sqrt(b.x * b.x + b.y * b.y);

		// 내적 구하는 부분
		int a_b = a.x * b.x + a.y * b.y;

		double value = ((double) a_b / (dist_a * dist_b));

		// 외적 Z성분 구하는 부분
		int temp = a.x * b.y - a.y * b.x;

		double fangle = Math.toDegrees(Math.acos(value));
		int angle = (int) fangle;
		// 외적 Z 성분이 - 일경우 360도에서 빼주면 된다.
		if (temp < 0) {
			// Cross product below zero means the end vector lies anticlockwise on screen, so the
			// angle is measured the long way round.
			angle = 360 - angle;
		}

		if (angle > 360)
			angle -= 360;

		return angle;

	}

	/**
	 * Flips dy to a y-up frame and maps atan2 into a clockwise screen angle; an end below the
	 * start gives 90, above gives 270, and straight right gives 360 instead of 0.
	 */
	public double getAngleforTwoPoint(Point start, Point end) {
		double dx = end.x - start.x;
		double dy = -(end.y - start.y);

		// make dy positive because use 4 quater of trigonometric origin plane
		double inRads = Math.atan2(dy, dx);

		if (inRads < 0)
			inRads = Math.abs(inRads);
		else
			inRads = 2 * Math.PI - inRads;

		return Math.toDegrees(inRads);
	}

	// mROI Rect를 이용하여 DestPt를 세팅한다.
	// - mROI Rect를 세팅하고 DestPt를 세팅시켜줄때에는 각도를 계산한 값을 넣어주면된다.
	public void SetDestROI(int left, int right, int top, int bottom) {
		// Parameters come as left, right, top, bottom, unlike Rect.set; the corners are turned by
		// the current Angle about the new rectangle's own centre, which also becomes CenterPT.
		Point pt = new Point();
		
		mROI.set(left, top, right, bottom);

		int offset_x = (mROI.left + mROI.right) / 2;
		int offset_y = (mROI.top + mROI.bottom) / 2;

		pt = GetRotationPoint(mROI.left, mROI.top, Angle, offset_x, offset_y);
		DestPt1.set(pt.x, pt.y);
		pt = GetRotationPoint(mROI.right, mROI.top, Angle, offset_x, offset_y);
		DestPt2.set(pt.x, pt.y);
		pt = GetRotationPoint(mROI.right, mROI.bottom, Angle, offset_x, offset_y);
		DestPt3.set(pt.x, pt.y);
		pt = GetRotationPoint(mROI.left, mROI.bottom, Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);

		CenterPT.x = (mROI.left + mROI.right) / 2;
		CenterPT.y = (mROI.top + mROI.bottom) / 2;
		
		QuramUtil.LogD("CK setDestROI");
		QuramUtil.LogD("CK this.mROI=" + mROI);
		QuramUtil.LogD("CK this.DestPt1=" + DestPt1);
		QuramUtil.LogD("CK this.DestPt2=" + DestPt2);
		QuramUtil.LogD("CK this.DestPt3=" + DestPt3);
		QuramUtil.LogD("CK this.DestPt4=" + DestPt4);
		QuramUtil.LogD("CK this.CenterPT=" + CenterPT);
	}

	/**
	 * Restores a saved angle without touching the corners or mROI, so SetDestROI or similar must
	 * follow for them to match.
	 */
	public void setAngle(int mPrevAngle) {
		Angle = mPrevAngle;
	}

	/**
	 * Copies the coordinates, so the caller's Point is not shared with this object.
	 */
	public void setCenterPt(Point mPrevPoint) {
		CenterPT.x = mPrevPoint.x;
		CenterPT.y = mPrevPoint.y;
	}

	public Point GetDestPt1() {
		return DestPt1;
	}

	public Point GetDestPt2() {
		return DestPt2;
	}

	public Point GetDestPt3() {
		return DestPt3;
	}

	public Point GetDestPt4() {
		return DestPt4;
	}
	
	/**
	 * Each setter copies coordinates into the existing corner object, so references handed out by
	 * GetDestPt stay valid.
	 */
	public void setDestPt1(Point p) {
		DestPt1.x = p.x;
		DestPt1.y = p.y;
	}
	
	public void setDestPt2(Point p) {
		DestPt2.x = p.x;
		DestPt2.y = p.y;
	}
	
	public void setDestPt3(Point p) {
		DestPt3.x = p.x;
		DestPt3.y = p.y;
	}
	
	public void setDestPt4(Point p) {
		DestPt4.x = p.x;
		DestPt4.y = p.y;
	}
	
	public MultiTouchGestureDetector getGesture() {
		return mGesture;
	}
	
	public void setGesture(MultiTouchGestureDetector gesture) {
		mGesture = gesture;
	}

	/**
	 * Clamps a touch into the area where the image is drawn: image size times zoom plus 1, centred
	 * in the canvas with padding kept within 0..canvas-1. Canvas 1080, image 800 and zoom 1.2 give
	 * width 961 and padding 59, so x 20 becomes 59 and x 1050 becomes 1019.
	 */
	public Point PreviewCheckPoint(float x, float y) {
		int PreviewWidth = (int) (mImageInfo.getImageWidth() * getZoomScale()) + 1;
		int PreviewHeight = (int) (mImageInfo.getImageHeight() * getZoomScale()) + 1;
        int PreviewPaddingX = (mImageInfo.getCanvasWidth() - PreviewWidth) / 2;
        int PreviewPaddingY = (mImageInfo.getCanvasHeight() - PreviewHeight) / 2;
        
        if(PreviewPaddingX < 0) {
        	PreviewPaddingX = 0;
        }
        if(PreviewPaddingX >= mImageInfo.getCanvasWidth()) {
        	PreviewPaddingX = mImageInfo.getCanvasWidth() - 1;
        }
		if(PreviewPaddingY < 0) {
			PreviewPaddingY = 0;
		}
        if(PreviewPaddingY >= mImageInfo.getCanvasHeight()) {
        	PreviewPaddingY = mImageInfo.getCanvasHeight() - 1;
        }
		
		if(x < PreviewPaddingX) {
			x = PreviewPaddingX;
		} else if(x >= PreviewPaddingX + PreviewWidth) {
        	x = PreviewPaddingX + PreviewWidth - 1;
        }
        
        if(y < PreviewPaddingY) {
        	y = PreviewPaddingY;
        } else if(y >= PreviewPaddingY + PreviewHeight) {
	       	y = PreviewPaddingY + PreviewHeight - 1;
	    }
		
		Point result = new Point((int)x, (int)y);
		return result;
	}
	
	/**
	 * Takes entry 0 of the view's image matrix, the horizontal scale in Android Matrix value
	 * order.
	 */
	public float getZoomScale() {
		Matrix mMatrix = mView.getImageMatrix();
		float[] value = new float[9];
		mMatrix.getValues(value);
		
		float result = value[0];
		return result;
	}
	
	public boolean getRotateTogle() {
		return mRotateTogle;
	}
	
	public void setRotateTogle(boolean togle) {
		mRotateTogle = togle;
	}
	
	/**
	 * In portrait the minimum is the fixed 70; otherwise it is scaled by the portrait-to-landscape
	 * scale ratio and truncated, e.g. 0.5 and 1.0 give 35.
	 */
	private int getMinOffset() {
		int ret = 0;
		float landScale = mImageInfo.getScale(false);
		float portScale = mImageInfo.getScale(true);
		
		if(mImageInfo.isPortrait()) {
			ret = MIN_OFFSET;
		} else {
			ret = (int)(MIN_OFFSET * portScale / landScale);
		}
		
		return ret;
	}
	
	/**
	 * Inner listener that writes this Crop's zoom state; every callback returns false when the
	 * view is gone.
	 */
	public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
		
		public boolean onMultiTouchDown() {
			
			return super.onMultiTouchDown();
		}
		
		 /**
		  * Pans only when zoomed in past 1, with the scroll distances reversed; it reports the
		  * event handled either way.
		  */
		 public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			 if(mView == null)
		    	 return false;
			 
			 if (mView.getScale() > 1.0f) {
				 mView.panBy(-distanceX, -distanceY);
			 }
			 
		     return true;
		 }
		 
		 /**
		  * Zooms about the focus point, marks the view scaled, and stores the factor for
		  * resizeObjectIntoCanvasView along with the moving flag.
		  */
		 public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY) {
			 if(mView == null)
				return false;
			 
			 mView.zoom(scalefactor, focusX, focusY);
			 mView.setScaled(true);
			 mMultiTouchMoving = true;
			 mScaleFactor = scalefactor;
			 
			 return true;
		 }
		 
        public boolean onMultiTouchUp() {
			if(mView == null)
				return false;
			
			mView.zoomEnd();
			// Raises the finished flag; it stays set until setMultiTouchFinished(false) clears
			// both flags.
			mMultiTouchFinished = true;
			
	    	return true;
	     }
		 
		 /**
		  * Always returns false, so single touches are left to other handlers.
		  */
		 public boolean onSingleTouchEvent(MotionEvent e) {
			 if(mView == null)
		    	 return false;
			 
			 
			 return false;
		 }
	}
}
