/*
 * Turns drag and fling gestures into panning of a view rectangle inside an image rectangle for a
 * GLSurfaceView. Touches go through onTouch into a scale detector, whose callbacks only accept the
 * gesture, and a gesture detector, whose scroll and fling callbacks feed adjustCropRect. That
 * method clamps the moved rectangle to the image, shifts mViewRect, adds the shift to mMatrix and
 * requests a render. When movement stops, or pauses for 100 ms, the listener's onFinished runs and
 * the matrix is reset. setViewDimensions must come first, and cleanUp ends use.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class AgifPinchHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener implements GestureDetector.OnGestureListener {
	private static final String TAG = "PEDIT_AgifPinchHelper";
	private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private Context mContext = null;
	private Matrix mMatrix;
	private float[] mValues;
	private RectF mImageRect = null;
	private RectF mViewRect;
	private float mScale = 1.0f;
	private GLSurfaceView mGLContext;
	private OnApplyListener mOnApplyListener = null;
	private float mOffsetX = 0;
	private float mOffsetY = 0;

	/**
	 * Scales fling velocity into a per-step image-space shift; for example, 1000 times 0.015 gives
	 * 15 at scale 1.
	 */
	private float mVelocityFactor = 0.015000001f;
	private float mVelocityX;
	private float mVelocityY;
	private long mPreviousUpdate;
	/**
	 * Fraction of velocity lost per elapsed millisecond in update; 16 ms removes 2 percent.
	 */
	private final static float mDec = 0.0012500f;
	private Handler mHandler;
	private boolean isScrolling;
	
	public AgifPinchHelper(Context context, GLSurfaceView GLContext ) {
		this.mContext = context;
		this.mScaleGestureDetector = new ScaleGestureDetector(context, this);
        this.mGestureDetector = new GestureDetector(context, this);
		this.mMatrix = new Matrix();
		this.mMatrix.reset();
		this.mValues = new float[9];
		mGLContext = GLContext;
		mHandler = new Handler();
	}
	
	public void updateViewRect(RectF viewRect)
	{
		mViewRect = new RectF(viewRect);
	}
	
	public void setViewDimensions(RectF imageRect, RectF viewRect, float scale, float offsetX, float offsetY)
	{
		mImageRect = imageRect;
		// The image rect is kept by reference, while the view rect is copied so later offsets do
		// not change the caller's object.
		mViewRect = new RectF(viewRect);
		mScale = scale;
		mOffsetY = offsetY;
		mOffsetX = offsetX;
	}
	
	public void onTouch(MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		
		 // A new finger down zeroes any leftover fling velocity.
		 switch (event.getAction()) {
		 	case MotionEvent.ACTION_DOWN:
		 		mVelocityX = 0.0f;
		 		mVelocityY = 0.0f;
		 		break;
		 }	
	}
	
	public float getTranslateX() {
		this.mMatrix.getValues(mValues);
		return mValues[Matrix.MTRANS_X];
	}

	public float getTranslateY() {
		this.mMatrix.getValues(mValues);
		return mValues[Matrix.MTRANS_Y];
	}
	
	@Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }
	
	@Override
    public boolean onScale(ScaleGestureDetector detector) {
        return true;
    }
	
	@Override
    public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
    }

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// In each axis, a fling slower than 500 pixels per second leaves that axis still.
		mVelocityX = Math.abs(velocityX) > 500 ? velocityX : 0.0f;
		mVelocityY = Math.abs(velocityY) > 500 ? velocityY : 0.0f;
		mPreviousUpdate = System.currentTimeMillis();
		update();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Scroll distances are old minus new screen position, so they are negated and divided by
		// mScale to give image units; at scale 2, a distanceX of 10 moves the rect by 5.
		adjustCropRect(-distanceX / mScale, -distanceY / mScale);
		return true;
	}

	private void adjustCropRect(float transX, float transY) {
		RectF tmp;
		float left , top, right, bottom;
		// The candidate rect is mViewRect moved by the translation, less the offset, in the same
		// space as mImageRect.
		left = mViewRect.left - transX - mOffsetX ;
		top = mViewRect.top - transY - mOffsetY ;
		right = mViewRect.right - transX - mOffsetX ;
		bottom = mViewRect.bottom - transY - mOffsetY ;
		
		tmp = new RectF(left, top, right, bottom);
		// Clamp the moved view rect to the image bounds
		if(!mImageRect.contains(tmp))
		{
			if(left < mImageRect.left)
			{
				left = mImageRect.left;
				right = left + mViewRect.width();
			}
			if(top < mImageRect.top)
			{
				top = mImageRect.top;
				bottom = top + mViewRect.height();
			}
			if(right > mImageRect.right)
			{
				right = mImageRect.right;
				left = right - mViewRect.width();
			}
			if(bottom > mImageRect.bottom)
			{
				bottom = mImageRect.bottom;
				top = bottom - mViewRect.height();
			}
			tmp = new RectF(left, top, right, bottom);
			// After clamping, the translation is recomputed from the centers as the part of the
			// move still allowed. With view 0..100, offset 0, image 0..200 and transX 5, left
			// becomes -5 and is clamped to 0, so transX becomes 50 - 50 = 0.
			transX = mViewRect.centerX() - mOffsetX - tmp.centerX();
			transY = mViewRect.centerY() - mOffsetY - tmp.centerY();
		}
		
		// No remaining movement means an edge was reached; with a listener set, the pan ends at
		// once and the matrix drops its accumulated translation.
		if(transY == 0 && transX == 0){
			if(mOnApplyListener != null){
				isScrolling = false;
				mOnApplyListener.onFinished();
				mVelocityX = 0.0f;
		 		mVelocityY = 0.0f;
		 		mMatrix.reset();
			}
		} else {
			mViewRect.offset(-transX, -transY);
			mMatrix.postTranslate(-transX, -transY);
			mGLContext.requestRender();
			
			isScrolling = true;
			
			// Each movement cancels the pending finish and schedules a new one, so onFinished runs
			// only after 100 ms without further movement.
			mHandler.removeCallbacksAndMessages(null);
			
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(isScrolling){
						if((mOnApplyListener != null) && (mMatrix != null)){
							mOnApplyListener.onFinished();
							mVelocityX = 0.0f;
							mVelocityY = 0.0f;
							mMatrix.reset();
						}
					}
				}
			}, 100);
		}
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	public void update()
	{
		if(mVelocityX != 0 || mVelocityY != 0 )
		{
			// Velocity decays in proportion to the time since the last step: 20 ms at 1000 leaves
			// 975.
			mVelocityX -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityX;
			mVelocityY -= (System.currentTimeMillis() - mPreviousUpdate) * mDec * mVelocityY;

			if(mVelocityX != 0 || mVelocityY != 0 )
			{
				float transX = mVelocityX * mVelocityFactor /mScale ;
				float transY = mVelocityY * mVelocityFactor /mScale ;
				adjustCropRect(transX , transY);
				
				// Tiny leftovers snap to zero so the decay comes to an end.
				if(Math.abs(mVelocityX) < 0.03)
					mVelocityX = 0;
				if(Math.abs(mVelocityY) < 0.03)
					mVelocityY = 0;
				mPreviousUpdate = System.currentTimeMillis();
			}
		}
	}

	public void setOnApplyListener(OnApplyListener onApplyListener) {
		mOnApplyListener = onApplyListener;
	}
	 public interface OnApplyListener {
	        public void onFinished();
	    }
	 
	public RectF getViewRect()
	{
		// Returns a copy so callers cannot move the internal rect.
		return new RectF(mViewRect);
	}
	
	public void cleanUp() {
		// Dropping queued callbacks keeps the delayed finish from running after cleanup.
		mHandler.removeCallbacksAndMessages(null);
		mScaleGestureDetector = null;
        mGestureDetector = null;
        mContext = null;
		mGLContext = null;
		mMatrix = null;
	}
}
