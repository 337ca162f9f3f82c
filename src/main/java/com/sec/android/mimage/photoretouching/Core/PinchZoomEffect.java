/*
 * Keeps a pan/zoom matrix for an image view in step with touch input. Every event goes first to a
 * ScaleGestureDetector, whose listener post-scales mMatrix about the pinch focus. Two-finger moves
 * in a shared direction translate the matrix when single-touch support is on, and one-finger drags
 * translate it when it is off. After each event, updateMatrix runs matrixTurning, which clamps
 * scale to 1..3, centres the image or pins it to the view edges, records edge flags and the
 * image-space centre, and pushes the matrix to the ImageDataInterface. init must run before touch
 * handling, because mPrev and mCurr are created there and the gesture branch is skipped while they
 * are null.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.Interface.ImageDataInterface;

public class PinchZoomEffect {

	/**
	 * Per-pointer move deltas whose absolute value is below this are zeroed. They are ints, so a
	 * step of 1 pixel never counts toward a shared direction.
	 */
	private static final float TOUCH_TOLERANCE = 2f;

	/**
	 * Latest and previous touch snapshots; set() derives both focus points from their events.
	 */
	private MultiTouchInfo mCurr = null;
	private MultiTouchInfo mPrev = null;

	/**
	 * Taken from the image data's sup matrix in init only when that object is an ImageData;
	 * otherwise it stays null.
	 */
	private Matrix mMatrix = null;
	/**
	 * Last accepted matrix. matrixTurning falls back to its scale and translation when scale
	 * passes a limit, and reset() snapshots the current matrix into it.
	 */
	private Matrix mSavedMatrix = null;

	private boolean mIsMultiTouchStart = false; // 멀티터치 시작 구간 확인
	private boolean mIsMultiTouchEnd = false; // 멀티터치 종료 구간 확인
	private boolean mWithSingleTouch = false;// Sinle Touch지원시에 True

	/**
	 * Set by matrixTurning when the image had to be pushed back against that view edge; endZoom
	 * clears them.
	 */
	private boolean mIsLeftMax = false;
	private boolean mIsRightMax = false;
	private boolean mIsTopMax = false;
	private boolean mIsBottomMax = false;
	/**
	 * One-shot flags that updateMatrix consumes to fire onPinchZoom once and then clear.
	 */
	private boolean mIsTranslate = false;
	private boolean mIsPinchZoom = false;
	private ImageDataInterface mImageData = null;
	private OnPinchZoomCallback mListener = null;
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * Image-space point under the centre of the visible part of the image; configurationChange
	 * uses it to keep the same point centred.
	 */
	private PointF mCenterFromOriginal = null;

	/**
	 * Last one-finger scroll step in pixels, kept for callers; the matrix code does not read
	 * these.
	 */
	private float deltaX = 0;
	private float deltaY = 0;
	
	
	/**
	 * <pre>
	 * Pinch Zoom효과 적용시 필요한 MultiTouchInfo를 가지고 있습니다.
	 *  Multi Touch시 Touch정보및 Focus Touch의 좌표 정보를 가지고 있습니다.
	 */
	private class MultiTouchInfo {
		/**
		 * Copy made with MotionEvent.obtain, owned here and recycled before each replacement.
		 */
		public MotionEvent event;
		public float focusX;
		public float focusY;

		public float fingerDiffX;  //finger의 Getter가 2개 이상일때만 사용
		public float fingerDiffY;  //finger의 Getter가 2개 이상일때만 사용
	}

	/**
	 * <pre>
	 * Pinch Zoom을 사용하는 클래스에서 구현해야하는 Callback Interface
	 */
	public interface OnPinchZoomCallback {
		/** Pinch Zoom효과가 발생하면 호출 */
		public void onPinchZoom();
		/** 화면 갱신을 위하여 호출 */
		public void invalidate();
		/** Single Touch호 처리를 위하여 호출 */
		public boolean onSingleTouchEvent(MotionEvent ev);
	}

	/**
	 * mMatrix stays null until init, so scaling or scrolling before init reaches a null matrix.
	 */
	public PinchZoomEffect(Context context, boolean withSingleTouch) {
		// For Pinch Zoom
		mScaleGestureDetector = new ScaleGestureDetector(context,
				new MySimpleOnScaleGestureListener());
		// For backup
		mSavedMatrix = new Matrix();

		// Single Touch Support
		mWithSingleTouch = withSingleTouch;
		// Center Point of Original
		mCenterFromOriginal = new PointF();
	}
	
	/**
	 * The given detector still receives every touch event, but MySimpleOnScaleGestureListener is
	 * not attached to it, so pinch scaling comes only from that detector's own listener.
	 */
	public PinchZoomEffect(Context context , boolean withSingleTouch , ScaleGestureDetector scaleGestureDetector) {
		mScaleGestureDetector = scaleGestureDetector;
		mSavedMatrix = new Matrix();

		// Single Touch Support
		mWithSingleTouch = withSingleTouch;
		// Center Point of Original
		mCenterFromOriginal = new PointF();
	}

	
	public void init(ImageDataInterface imageData, OnPinchZoomCallback listener) {
		mImageData = imageData;
		mListener = listener;

		mIsMultiTouchStart = false;
		// Starting as ended sends the first events down the one-finger path.
		mIsMultiTouchEnd = true;

		mCurr = new MultiTouchInfo();
		mPrev = new MultiTouchInfo();

		if (imageData instanceof ImageData) {
			mMatrix = ((ImageData) imageData).getSupMatrix();
		}
		
		// Clamps and recentres whatever matrix was picked up, and publishes it.
		updateMatrix();
	}

	/**
	 * After this, onTouchEvent skips all gesture handling because mPrev and mCurr are null.
	 */
	public void destroy() {

		mMatrix = null;
		mImageData = null;
		mSavedMatrix = null;

		if (mPrev != null && mPrev.event != null) {
			mPrev.event.recycle();
		}
		mPrev = null;
		if (mCurr != null && mCurr.event != null) {
			mCurr.event.recycle();
		}
		mCurr = null;

		mCenterFromOriginal = null;

	}

	/**
	 * Rebuilds the matrix for a new view size, keeping scale and the remembered image centre. For
	 * example, with a view of 1000x800, an ROI of 500x400 and scale 2, the translation is 0,0 and
	 * the ROI centre maps to (500,400); a remembered centre mapping to (200,200) gives dx=300 and
	 * dy=200, which moves it to the middle.
	 */
	public void configurationChange() {

		float[] matValue = new float[9];
		float[] points1 = new float[2];
		float[] points2 = new float[2];
		
		points1[0] = mCenterFromOriginal.x;
		points1[1] = mCenterFromOriginal.y;

		if (mImageData != null) {
			points2[0] = mImageData.getDrawCanvasRoi().width() * 0.5f;
			points2[1] = mImageData.getDrawCanvasRoi().height() * 0.5f;

			Matrix curMatrix = mImageData.getSupMatrix();
			curMatrix.getValues(matValue);
			float scaleX = matValue[0];
			float scaleY = matValue[4];
			// Keeps only the two scale entries, dropping translation and skew.
			curMatrix.reset();
			curMatrix.postScale(scaleX, scaleY);

			float transX = (mImageData.getViewWidth() - mImageData.getDrawCanvasRoi().width() * scaleX)* 0.5f;
			float transY = (mImageData.getViewHeight() - mImageData.getDrawCanvasRoi().height() * scaleY)* 0.5f;
			curMatrix.postTranslate(transX, transY);

			// Both points go through the same matrix, so their difference is in screen pixels.
			curMatrix.mapPoints(points2);
			curMatrix.mapPoints(points1);
			float dx = points2[0] - points1[0];
			float dy = points2[1] - points1[1];

			curMatrix.postTranslate(dx, dy);
			updateMatrix(curMatrix);
		}

	}

	public boolean onTouchEvent(MotionEvent ev) {

		boolean ret = true;
		int action = ev.getAction();

		// 항상 touch event를 ScaleGetDetector에 넘겨주고
		// mutil-touch gesture가 발생되었는지를 확인해야 한다.
		if (mScaleGestureDetector != null) {
			mScaleGestureDetector.onTouchEvent(ev);
		}

		if (mPrev != null && mCurr != null) {

			// Cleared per event so that only a translation made by this event triggers
			// onPinchZoom.
			mIsTranslate = false;
			//아래 IF문은 MultiTouch가 시작되않은시를 의미함.
			if (mIsMultiTouchStart != true) {
				//MultiTouch 시작을 알림
				if (action == MotionEvent.ACTION_POINTER_2_DOWN
						|| action == MotionEvent.ACTION_POINTER_DOWN) {
					if (ev.getPointerCount() >= 2) {

						// Recycles stale events and snapshots the matrix before tracking starts.
						reset();

						// prev and curr come from the same event, so the first focus delta is
						// zero.
						mPrev.event = MotionEvent.obtain(ev);
						set(ev);

						mIsMultiTouchStart = true;//MultiTouch가 시작되었음을 표시함.
						mIsMultiTouchEnd = false;
					}
				}
				
				//MultiTouch끝을 확인하고... x작업이 진행될 수 있도록 함.
				if (mIsMultiTouchEnd) {
					// With single-touch support the listener owns one-finger input; otherwise this
					// class scrolls the matrix itself.
					if (mWithSingleTouch) {
						if (mListener != null) {
							mListener.onSingleTouchEvent(ev);
						}
					} else {
						singleTouchScroll(ev);
					}
				} else {
					//Touch Up을 했어도 아직 첫번째 라인 손가락이 떨어지지 않았다면 끝난게 아님.
					if (action == MotionEvent.ACTION_UP) {//MultiTouch시에 첫번째 손가락이 움직이면... 움직이도록...
						if (ev.getPointerCount() == 1) {//2번째 손가락은 떨어지고 
							mIsMultiTouchEnd = true;//!!!!로를 Touch End로 바꿔줌.
						}
					}
				}
			} else {

				// Runs only while two-finger tracking is active.
				switch (action) {
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_2_UP:
					set(ev);
					// Pulls the lifting pointer's index out of the action bits; action 0x0106
					// gives index 1, so pointer 0 remains.
					int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					// focus는 떨어지지 않은 손가락의 위치로 설정
					int remainingIndex = (pointerIndex != 0) ? 0 : 1;
					mCurr.focusX = ev.getX(remainingIndex);
					mCurr.focusY = ev.getY(remainingIndex);
					// mIsMultiTouchEnd stays false, so later events wait for a final one-pointer
					// ACTION_UP.
					mIsMultiTouchStart = false;
					reset();
					break;
					
				case MotionEvent.ACTION_MOVE://Move process for MultiTouch
					set(ev);
					// Coordinates are truncated to int before differencing.
					int deltax0 = (int) mPrev.event.getX(0) - (int) mCurr.event.getX(0);
					int deltay0 = (int) mPrev.event.getY(0) - (int) mCurr.event.getY(0);

					int deltax1 = (int) mPrev.event.getX(1) - (int) mCurr.event.getX(1);
					int deltay1 = (int) mPrev.event.getY(1) - (int) mCurr.event.getY(1);

					if (Math.abs(deltax0) < TOUCH_TOLERANCE) {
						deltax0 = 0;
					}

					if (Math.abs(deltay0) < TOUCH_TOLERANCE) {
						deltay0 = 0;
					}

					if (Math.abs(deltax1) < TOUCH_TOLERANCE) {
						deltax1 = 0;
					}

					if (Math.abs(deltay1) < TOUCH_TOLERANCE) {
						deltay1 = 0;
					}

					// Counts as a pan only when both fingers moved with the same sign on X or Y.
					// For example, deltax0=5 and deltax1=3 give 15>0, while a pinch gives opposite
					// signs and a negative product.
					if (deltax0 * deltax1 > 0 || deltay0 * deltay1 > 0) {
						float dx = mPrev.focusX - mCurr.focusX;
						float dy = mPrev.focusY - mCurr.focusY;
						if (mWithSingleTouch) {
							if (mMatrix != null) {
								// Negated because dx is previous minus current, so the content
								// follows the fingers.
								mMatrix.postTranslate(-dx, -dy);
							}
							mIsTranslate = true;
						}
					}

					// The next move then measures only the incremental step.
					mPrev.event.recycle();
					mPrev.event = MotionEvent.obtain(ev);

					break;
				// mIsMultiTouchEnd stays false here as well.
				case MotionEvent.ACTION_CANCEL://Cancel process for MultiTouch
					mIsMultiTouchStart = false;
					reset();
					break;
				}
			}
		}

		// Runs on every event, so scale changes made by the detector above are also clamped and
		// reported.
		updateMatrix();

		return ret;

	}

	/**
	 * Compares the scale entries with exactly 1.0; when mMatrix is null the array stays zero and
	 * the result is false.
	 */
	public boolean isZoomMinRatio() {
		boolean ret = false;
		float[] value = new float[9];
		if (mMatrix != null) {
			mMatrix.getValues(value);
		}

		if (value[Matrix.MSCALE_X] == 1.0f && value[Matrix.MSCALE_Y] == 1.0f) {
			ret = true;
		}

		return ret;
	}

	public void resetZoom() {
		if (mMatrix != null) {
			// Identity, which updateMatrix then centres in the view.
			mMatrix.reset();
			updateMatrix();
		}
	}

	/**
	 * Multiplies the current scale by 3 around (px,py). Starting from 1 this reaches 3 exactly;
	 * from 1.5 the result of 4.5 makes matrixTurning restore the saved values.
	 */
	public void setZoom(float px, float py) {
		float zoomRatio = 3;

		mMatrix.postScale(zoomRatio, zoomRatio, px, py);
		updateMatrix();
		
	}

	/**
	 * Clamps the ratio so the resulting X scale lands in [1,3]. For example, a current scale of 2
	 * with ratio 2 would give 4, so the ratio becomes 1.5; Y uses the same ratio.
	 */
	public void setZoom(float zoomRatio, float px, float py) {
		float[] value = new float[9];
		mMatrix.getValues(value);
		
		if (value[Matrix.MSCALE_X] * zoomRatio < 1.0f) {
			zoomRatio = 1.0f / value[Matrix.MSCALE_X];
		}
		else if (value[Matrix.MSCALE_X] * zoomRatio > 3.0f) {
			zoomRatio = 3.0f / value[Matrix.MSCALE_X];
		}
		
		mMatrix.postScale(zoomRatio, zoomRatio, px, py);
		updateMatrix();
	}

	/**
	 * matrixTurning sets these again on its next pass.
	 */
	public void endZoom() {
		mIsLeftMax = false;
		mIsRightMax = false;
		mIsTopMax = false;
		mIsBottomMax = false;
	}

	public Matrix getSubMatrix() {
		return mMatrix;
	}

	/**
	 * Order matters: clamp first, then publish, then notify.
	 */
	public void updateMatrix() {

		matrixTurning(mMatrix);
		if (mImageData != null) {
			mImageData.updatePinchZoomMatrix(mMatrix);
		}

		if (mIsPinchZoom || mIsTranslate) {
			if (mListener != null) {
				mListener.onPinchZoom();
			}
			mIsPinchZoom = false;
			mIsTranslate = false;
		}
	}

	/**
	 * Same steps on a given matrix; mImageData must be non-null here.
	 */
	public void updateMatrix(Matrix matrix) {

		matrixTurning(matrix);
		mImageData.updatePinchZoomMatrix(matrix);

		if (mIsPinchZoom || mIsTranslate) {
			if (mListener != null) {
				mListener.onPinchZoom();
			}
			mIsPinchZoom = false;
			mIsTranslate = false;
		}
	}

	public boolean isLeftMax() {
		return mIsLeftMax;
	}

	public boolean isRightMax() {
		return mIsRightMax;
	}

	public boolean isTopMax() {
		return mIsTopMax;
	}

	public boolean isBottomMax() {
		return mIsBottomMax;
	}

	/**
	 * Limits scale to [1,3], then aligns the mapped preview rectangle with the view.
	 */
	public void matrixTurning(Matrix matrix) {
		if (mImageData != null && matrix != null) {
			float width = mImageData.getViewWidth();
			float height = mImageData.getViewHeight();

			float[] xform = new float[9];
			matrix.getValues(xform);

			float[] oxform = new float[9];
			mSavedMatrix.getValues(oxform);

			// Limit max zoom in
			if (xform[Matrix.MSCALE_X] > 3 || xform[Matrix.MSCALE_Y] > 3) {
				// Restore the previous matrix values if we are resizing too big
				xform[Matrix.MSCALE_X] = oxform[Matrix.MSCALE_X];
				xform[Matrix.MSCALE_Y] = oxform[Matrix.MSCALE_Y];
				xform[Matrix.MTRANS_X] = oxform[Matrix.MTRANS_X];
				xform[Matrix.MTRANS_Y] = oxform[Matrix.MTRANS_Y];
				matrix.setValues(xform);
				mSavedMatrix.set(matrix);
				mImageData.setSupMatrix(matrix);
				return;
			}

			// Falls through, so the 1:1 matrix is still aligned below.
			if (xform[Matrix.MSCALE_X] < 1 || xform[Matrix.MSCALE_Y] < 1) { 
				// Too small matrix, change it to be 1:1
				xform[Matrix.MSCALE_X] = (float) 1;
				xform[Matrix.MSCALE_Y] = (float) 1;
				xform[Matrix.MTRANS_X] = oxform[Matrix.MTRANS_X];
				xform[Matrix.MTRANS_Y] = oxform[Matrix.MTRANS_Y];
				matrix.setValues(xform);
				mSavedMatrix.set(matrix);
				mImageData.setSupMatrix(matrix);
			}

			// Vertically, a preview shorter than the view is centred: with height 800, D spanning
			// 50..650 gives deltaY = 100-50 = 50. Otherwise a gap at the top or bottom is closed.
			RectF D = new RectF(0, 0, mImageData.getPreviewWidth(),
					mImageData.getPreviewHeight());
			matrix.mapRect(D);

			// These locals are separate from the scroll fields of the same name.
			float deltaX = 0, deltaY = 0;
			if (D.height() < height) {
				deltaY = ((height - D.height()) / 2 - D.top);
				mIsTopMax = false;
				mIsBottomMax = false;
			} else if (D.top > 0) {
				deltaY = -D.top;
				// Only the flag for the pinned edge is set; the opposite flag keeps its value.
				mIsTopMax = true;
			} else if (D.bottom < height) {
				deltaY = (height - D.bottom);
				mIsBottomMax = true;
			} else {
				mIsTopMax = false;
				mIsBottomMax = false;
			}

			if (D.width() < width) {
				deltaX = ((width - D.width()) / 2 - D.left);
				mIsLeftMax = false;
				mIsRightMax = false;
			} else if (D.left > 0) {
				deltaX = -D.left;
				mIsLeftMax = true;
			} else if (D.right < width) {
				deltaX = (width - D.right);
				mIsRightMax = true;
			} else {
				mIsLeftMax = false;
				mIsRightMax = false;
			}

			matrix.postTranslate(deltaX, deltaY);
			mSavedMatrix.set(matrix);
			mImageData.setSupMatrix(matrix);
			
			//중심점 추출
			Matrix curMatrix = mImageData.getSupMatrix();
			Matrix invertMatrix = new Matrix();
			curMatrix.invert(invertMatrix);

			RectF rectF = new RectF(0, 0, mImageData.getPreviewWidth(),
					mImageData.getPreviewHeight());
			curMatrix.mapRect(rectF);
							
			if (rectF.left < 0) {
				rectF.left = 0;
			}
			if (rectF.right > width) {
				rectF.right = width;
			}
			if (rectF.top < 0) {
				rectF.top = 0;
			}
			if (rectF.bottom > height) {
				rectF.bottom = height;
			}

			float[] points1 = new float[2];
			float[] points2 = new float[2];
						
			//화면계
			points1[0] = rectF.left + (rectF.right - rectF.left) / 2f;
			points1[1] = rectF.top + (rectF.bottom - rectF.top) / 2f;

			//이미지계
			invertMatrix.mapRect(rectF);
			invertMatrix.mapPoints(points2, points1);

			mCenterFromOriginal.set(points2[0], points2[1]);
		}
	}

	/**
	 * A positive dx moves the content left.
	 */
	public void setScroll(float dx, float dy) {
		mMatrix.postTranslate(-dx, -dy);
		updateMatrix();
	}
	
	public void setDeltaScrollX(float deltaX)
	{
		this.deltaX = deltaX;
	}
	
	public float getDeltaScrollX()
	{
		return deltaX;
	}

	public void setDeltaScrollY(float deltaY)
	{
		this.deltaY = deltaY;
	}
	
	public float getDeltaScrollY()
	{
		return deltaY;
	}
	
	public void singleTouchScroll(MotionEvent ev) {
		int action = ev.getAction();
		
		switch (action) {
		// Both snapshots come from this event, so the first move delta is measured from here.
		case MotionEvent.ACTION_DOWN:
			reset();

			if (mPrev != null) {
				mPrev.event = MotionEvent.obtain(ev);
			}
			set(ev);//초기 TouchDown시에 Prev와 Curr모두를 초기화함....
			break;

		case MotionEvent.ACTION_MOVE:
			set(ev);//호출하면 자동으로 두 점(prev,curr)사이의 focus 가 계산됨.

			if (mPrev != null) {
				// For example, a previous focus of 100 and a current one of 130 give dx=-30, which
				// translates by +30 so the content follows the finger.
				float dx = mPrev.focusX - mCurr.focusX;
				float dy = mPrev.focusY - mCurr.focusY;
				setDeltaScrollX(dx);
				setDeltaScrollY(dy);
				// mMatrix must be non-null here.
				mMatrix.postTranslate(-dx, -dy);
				mIsTranslate = true;
				
				if (mPrev.event != null) {
					mPrev.event.recycle();
				}
				mPrev.event = MotionEvent.obtain(ev);
			}
			break;

		case MotionEvent.ACTION_UP:
			set(ev);//갗은 위치에서 set을 한번더 해주는 이유는 한손가락 제어의 경우 focus를 자신이 넣을목적으로.... 
			mCurr.focusX = ev.getX();
			mCurr.focusY = ev.getY();
			// Clears tracking and snapshots the matrix via reset.
			mIsMultiTouchStart = false;
			reset();
			break;
		}

		return;
	}
	
	/**
	 * Recycles both held events and copies mMatrix into mSavedMatrix, the fallback used by
	 * matrixTurning.
	 */
	private void reset() {
		if (mPrev != null && mPrev.event != null) {
			mPrev.event.recycle();
			mPrev.event = null;
		}

		if (mCurr != null && mCurr.event != null) {
			mCurr.event.recycle();
			mCurr.event = null;
		}

		mSavedMatrix.set(mMatrix);

	}

	/**
	 * Focus points are updated only once mPrev holds an event. With two pointers in both events
	 * the focus is their midpoint, so (100,200) and (300,400) give (200,300); otherwise the focus
	 * is pointer 0.
	 */
	private void set(MotionEvent curr) {
		if (mCurr.event != null) {
			mCurr.event.recycle();
		}
		mCurr.event = MotionEvent.obtain(curr);
		
		if (mPrev != null) {
			if (mPrev.event != null) {
				MotionEvent prev = mPrev.event;
				if((mPrev.event.getPointerCount() > 1) && (mCurr.event.getPointerCount() > 1)){
					mPrev.fingerDiffX = prev.getX(1) - prev.getX(0);
					mPrev.fingerDiffY = prev.getY(1) - prev.getY(0);
					mCurr.fingerDiffX = curr.getX(1) - curr.getX(0);
					mCurr.fingerDiffY = curr.getY(1) - curr.getY(0);
	
					//focus를 재계산해줌... 이전과 처럼 없는 어색함이 없도록...
					mCurr.focusX = curr.getX(0) + mCurr.fingerDiffX * 0.5f;
					mCurr.focusY = curr.getY(0) + mCurr.fingerDiffY * 0.5f;
	
					//Previous Touch를 계산해준다.
					mPrev.focusX = prev.getX(0) + mPrev.fingerDiffX * 0.5f;
					mPrev.focusY = prev.getY(0) + mPrev.fingerDiffY * 0.5f;
				}else{
					mCurr.focusX = curr.getX(0);
					mCurr.focusY = curr.getY(0);
	
					//Previous Touch를 계산해준다.
					mPrev.focusX = prev.getX(0);
					mPrev.focusY = prev.getY(0);					
				}

			}
		}
	}

	private class MySimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	    	// Applies the incremental factor about the gesture focus; clamping happens later, when
	    	// onTouchEvent calls updateMatrix.
	    	mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
	    	mIsPinchZoom = true;
	    	return true;
	    }

	    @Override 
	    public boolean onScaleBegin(ScaleGestureDetector detector) {
	    	// Returning true keeps the detector sending onScale for this gesture.
	    	return true; // Do not ignore this scale
	    }

	    @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {
	    }
	}
	
}
