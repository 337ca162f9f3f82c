/*
 * Turns pinch and drag gestures into a uniform zoom and pan of an image and exposes the result
 * both as a pixel-space Matrix and as two OpenGL 4x4 matrices written into arrays the caller
 * supplies. Touch events go through onTouch to a ScaleGestureDetector and a GestureDetector, whose
 * callbacks change mMatrix, clamp it with correctTranslate and rebuild the OpenGL arrays in
 * updateMatrix. setDimensions must run before any of these, since they all read mImageRect and the
 * surface size. animateReset only arms a timed reset; update has to be called on every frame to
 * advance it. Each path that settles the scale also copies it into DoodleUtils.scale.
 */
package com.sec.android.mimage.spe.ui;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.states.doodle.util.DoodleUtils;
import com.sec.android.mimage.spe.util.Utils;

public class PinchHelper extends ScaleGestureDetector.SimpleOnScaleGestureListener 
implements GestureDetector.OnGestureListener
{	
	/*
	 * variables for memorizing the scale state
	 */
	private float mScale = 1f;							/* current scale of image */	
	private float mTransX;						    /* translationX in mPinchMatrix */
	private float mTransY;							/* translationY in mPinchMatrix */
    /**
     * Zoom limits used by onScale and update; MIN_SCALE is replaced by the fit-to-margins scale in
     * updatePinchMin.
     */
    private float MAX_SCALE = 4.0F;
    private float MIN_SCALE = 0.5F;
	private RectF mImageRect;					/* holds the current dimensions of loaded image */
	
	private boolean mIsDTAnimating = false;		/* flag for double tap animation */

    protected float origHeight;
    protected float origWidth;

	/* variables for double tap animation, mDT represents Double Tap */
	private float mDTStartScale;
	private float mDTEndScale;
	private float mDTStartTransX;
	private float mDTStartTransY;
	private float mDTEndTransX;
	private float mDTEndTransY;
	private long  mDTAnimStartTime;
	private final static long mDTAnimDuration = 150;

	/* OpenGL related members*/
	private float mSurfaceWidth;
	private float mSurfaceHeight;
	/**
	 * Caller-owned arrays, rewritten in place by updateMatrix, so the caller sees every update
	 * without fetching anything.
	 */
	private float[] oriPinch;
	private float[] oriPinchNormal;
	

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	
	/* set when a scale gesture begins, cleared on ACTION_UP; scrolling is only applied while set */
	private boolean mIsScaling;
	
	/* when set, scroll events are not applied */
	private boolean mIgnoreScroll;
		
	private Matrix mMatrix;
	private float[] mValues;
	
	private GLContext mContext;
	private GLPreview mPreview;
	private OnScaleListener mScaleListener;
	private Matrix mInversePinch = new Matrix();
	
	private int mEndMoveAnimation = 0; //Bottom empty space
	
	/**
	 * -1 means no reset animation has finished yet, so the reset target is 1.0; afterwards it
	 * holds the scale that the last reset reached.
	 */
	private float mPrevResetScale = -1.0f;
			
	public interface AnimListener {
		void onAnimEnd();
	}
	
	private AnimListener mAnimListener;
	
	/**
	 * Quick scale and stylus scale are turned off, so only two-finger pinches drive onScale. Both
	 * arrays start as identity, meaning no zoom until the first updateMatrix.
	 */
	public PinchHelper(GLContext inContext, GLPreview inPreview, float[] pinch, float[] pinchNormal, OnScaleListener l) {
		mScaleGestureDetector = new ScaleGestureDetector(inContext.getContext(), this);
		mGestureDetector = new GestureDetector(inContext.getContext(), this);
		mScaleGestureDetector.setQuickScaleEnabled(false);
		mScaleGestureDetector.setStylusScaleEnabled(false);
		oriPinch = pinch;
		oriPinchNormal = pinchNormal;
		
		mMatrix = new Matrix();
		mValues = new float[9];
		
		mContext = inContext;
		mPreview = inPreview;
		mScaleListener = l;
				
		android.opengl.Matrix.setIdentityM(oriPinch, 0);
		android.opengl.Matrix.setIdentityM(oriPinchNormal, 0);
		
		DoodleUtils.scale = mScale;
	}
	
	public void setDimensions(RectF imgRect, float surfaceWidth, float surfaceHeight) {
		mSurfaceWidth = surfaceWidth;
		mSurfaceHeight = surfaceHeight;
		mImageRect = new RectF(imgRect);
		
		origWidth = mImageRect.width();
		origHeight = mImageRect.height();
	}
	
	public void reset() {
		mScale = 1f;
		mTransX = 0;
		mTransY = 0;
		mMatrix.reset();
		if(mImageRect != null) {
			updateMatrix();
		}
		
		DoodleUtils.scale = mScale;
	}
	
	public void setEndHeight(int endHeight) {
		/*
		The endHeight (empty space at the bottom) is subtracted
		from the surface height when correcting the vertical translation
		*/
		mEndMoveAnimation = endHeight;
	}
	
	public float getScale() {
		return mScale;
	}
	
	/**
	 * Runs under the preview's lock while writing oriPinch and oriPinchNormal, so code
	 * synchronizing on the same preview object never reads a half-built matrix. MSCALE_X is used
	 * for both axes because every path here scales uniformly.
	 */
	private synchronized void updateMatrix() {
		synchronized(mPreview) {
			float pinchTransX;
			float pinchTransY;
					
			float normXCenter;
			float normYCenter;

			/* 1. MAKES THE INITIAL POINT IN THE CENTER */
			
			float[] mPinchMatrix = oriPinch;
			android.opengl.Matrix.setIdentityM(mPinchMatrix, 0);
			
			/* - read 9-values from matrix to do calculation based on it */
			float[] matValues = new float[9];
			mMatrix.getValues(matValues);
			
			final RectF rect = new RectF(mImageRect);
			mMatrix.mapRect(rect);
			
			// Left and top edges the image would have if it were scaled about its own centre;
			// mTransX and mTransY are the pan relative to that centred position.
			final float sTransX = mImageRect.centerX() - mImageRect.width() / 2 * matValues[Matrix.MSCALE_X];
			final float sTransY = mImageRect.centerY() - mImageRect.height() / 2 * matValues[Matrix.MSCALE_X];
			
			mTransX = (rect.left - sTransX);
			mTransY = (rect.top - sTransY);
			
			// Pixels are mapped to normalized coordinates, x = 2px/W - 1 and y = 1 - 2py/H (y
			// flipped), and the longer axis is stretched by the aspect ratio. Example: W=2000,
			// H=1000, aspect 2, mTransX=100 gives pinchTransX = 2*2*100/2000 = 0.2.
			if (mSurfaceWidth > mSurfaceHeight) {
				float aspect = mSurfaceWidth / mSurfaceHeight;
				
				normXCenter = (2 * mImageRect.centerX() / mSurfaceWidth - 1) * aspect;
				normYCenter = 1 - 2 * mImageRect.centerY() / mSurfaceHeight;
				
				pinchTransX = (2 * aspect * mTransX / mSurfaceWidth);
				pinchTransY = (-2 * mTransY / mSurfaceHeight);
			}
			else {
				float aspect = mSurfaceHeight / mSurfaceWidth;
				
				normXCenter = (2 * mImageRect.centerX() / mSurfaceWidth - 1);
				normYCenter = (1 - 2 * mImageRect.centerY() / mSurfaceHeight) * aspect;
				
				pinchTransX = (2 * mTransX / mSurfaceWidth);
				pinchTransY = (-2 * aspect * mTransY / mSurfaceHeight);
			}
			
			/* 2. TRANSLATE => ZOOM => TRANSLATE BACK */
			android.opengl.Matrix.translateM(mPinchMatrix, 0, normXCenter + pinchTransX, normYCenter + pinchTransY, 0);
			android.opengl.Matrix.scaleM(mPinchMatrix, 0, matValues[Matrix.MSCALE_X], matValues[Matrix.MSCALE_X], 1f);
			android.opengl.Matrix.translateM(mPinchMatrix, 0, -normXCenter, -normYCenter, 0);
			
			// Second matrix uses the same steps but without the aspect stretch; both branches
			// below are the same.
			mPinchMatrix = oriPinchNormal;
			
			android.opengl.Matrix.setIdentityM(mPinchMatrix, 0);
			
			if (mSurfaceWidth > mSurfaceHeight) {
				normXCenter = (2 * mImageRect.centerX() / mSurfaceWidth - 1);
				normYCenter = (1 - 2 * mImageRect.centerY() / mSurfaceHeight);
				
				pinchTransX = normXCenter + (2 * mTransX / mSurfaceWidth);
				pinchTransY = normYCenter + (-2 * mTransY / mSurfaceHeight);
			}
			else {
				normXCenter = (2 * mImageRect.centerX() / mSurfaceWidth - 1);
				normYCenter = (1 - 2 * mImageRect.centerY() / mSurfaceHeight);
				
				pinchTransX = normXCenter + (2 * mTransX / mSurfaceWidth);
				pinchTransY = normYCenter + (-2 * mTransY / mSurfaceHeight);
			}
			
			/* 2. TRANSLATE => ZOOM => TRANSLATE BACK */
			android.opengl.Matrix.translateM(mPinchMatrix, 0, pinchTransX, pinchTransY, 0);
			android.opengl.Matrix.scaleM(mPinchMatrix, 0, matValues[Matrix.MSCALE_X], matValues[Matrix.MSCALE_X], 1f);
			android.opengl.Matrix.translateM(mPinchMatrix, 0, -normXCenter, -normYCenter, 0);
		}
	}

	/**
	 * Both detectors get the event before the flags change, so their callbacks still see this
	 * gesture's mIsScaling. Panning stays enabled until the last finger lifts.
	 */
	public void onTouch(final MotionEvent motionEvent) {
		mScaleGestureDetector.onTouchEvent(motionEvent);
		mGestureDetector.onTouchEvent(motionEvent);
		
		switch(motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				mIgnoreScroll = false;
				if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
					mIsScaling = false;
				}
				break;
		}
	}

	/**
	 * Returns how far to shift currentTrans to keep the image covering the area between
	 * extremeLeft and extremeRight. Example: extremes 0, 500, 1000 and width 1500 give an allowed
	 * range of [-250, 250], so -400 returns 150. If the image is not wider than twice the larger
	 * half of the area, the range collapses to [0, 0] and any pan is pulled back to centre.
	 */
	float getCorrectedTranslate(float currentTrans, float extremeLeft, float extremeCenter, float extremeRight, float image_width) {
		float corTrans=0;
		float matTransMin;
		float matTransMax;
		
		float transMin;
		float transMax;
		
		/* if target image width is greater than extreme area of the view, 
		 * matTransMin and matTransMax will have valid boundaries.
		 * 
		 * if target image width is smalled than extreme area, matTransMin and
		 * matTransMax is 0 (initiated to 0)
		 */
		if(image_width > Math.max(extremeCenter-extremeLeft, extremeRight-extremeCenter)*2) {
			matTransMin = -image_width/2+(extremeRight-extremeCenter);
			matTransMax = +image_width/2-(extremeCenter-extremeLeft);
			
			transMin = matTransMin;
			transMax = matTransMax;
		}
		else {
			matTransMin = transMin = 0; 
			matTransMax = transMax = 0;
		}
		
		if(currentTrans < matTransMin) {
			corTrans = transMin - currentTrans;
		}
		else if(currentTrans > matTransMax) {
			corTrans = transMax - currentTrans;
		}
		
		return corTrans;
	}

	/**
	 * Recomputes the pan from mMatrix, clamps each axis with getCorrectedTranslate and rebuilds
	 * the OpenGL matrices. The vertical bound leaves mEndMoveAnimation pixels free at the bottom,
	 * and the image size comes from origWidth and origHeight times mScale.
	 */
	synchronized void correctTranslate() {
		mMatrix.getValues(mValues);

		final RectF rect = new RectF(mImageRect);
		mMatrix.mapRect(rect);

		final float sTransX = mImageRect.centerX() - mImageRect.width() / 2 * mValues[Matrix.MSCALE_X];
		final float sTransY = mImageRect.centerY() - mImageRect.height() / 2 * mValues[Matrix.MSCALE_X];
		
		mTransX = (rect.left - sTransX);
		mTransY = (rect.top - sTransY);
		
		float corX = getCorrectedTranslate(mTransX, 0, mImageRect.centerX(), mSurfaceWidth, origWidth * mScale);
		float corY = getCorrectedTranslate(mTransY, 0, mImageRect.centerY(), mSurfaceHeight-mEndMoveAnimation, origHeight * mScale);

		if(corX != 0 || corY != 0) {
			mMatrix.postTranslate(corX, corY);
		}
		
		updateMatrix();
	}

	/**
	 * Fills and returns the same Matrix object on every call, so a caller keeping it sees it
	 * overwritten by the next call.
	 */
	public Matrix getInversePinchMatrix() {
		mMatrix.invert(mInversePinch);

		return mInversePinch;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	
	/**
	 * Pans only while mIsScaling is set, so a one-finger drag that is not part of a pinch gesture
	 * does nothing. GestureDetector reports old minus new position, hence the negation.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(mIsScaling) {
			if(!mIgnoreScroll) {
				mMatrix.postTranslate(-distanceX, -distanceY);
				correctTranslate();
				if(mScaleListener != null) {
                    mScaleListener.onUpdate();
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

    /**
     * scaleRef multiplies in every raw pinch factor without clamping; scaleStart is mScale when
     * the pinch began. onScaleEnd compares the two.
     */
    private float scaleRef = 1.0f;
    private float scaleStart = 1.0f;

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaleStart = mScale;

        mIsScaling = true;
		
		return true;
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// The factor is clamped so mScale stays in [MIN_SCALE, MAX_SCALE]. Example: mScale 3.8 and
		// factor 1.1 would give 4.18, so mScale becomes 4 and the factor becomes 4/3.8, about
		// 1.053.
		float scaleFactor = detector.getScaleFactor();
		/* multiple zooming cases for max and min boundaries */
		float previous = mScale;
		
		mScale *= scaleFactor;
        scaleRef *= scaleFactor;
		
		/* max scale */
		if(mScale > MAX_SCALE) {
			mScale = MAX_SCALE;
			scaleFactor = MAX_SCALE / previous; /* scale safely within limits */
		}
		/* min scale */
		else if(mScale < MIN_SCALE) {
			mScale = MIN_SCALE;
			scaleFactor = MIN_SCALE / previous; /* scale safely within limits */
		}


        Matrix pinch;
        pinch = mMatrix;
        // Scales about the fingers' focus point, so that point stays under the fingers before
        // correctTranslate clamps the pan.
        pinch.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

		correctTranslate();
		
		if(mScaleListener != null) {
            mScaleListener.onUpdate();
		}
		
		return true;
	}

    /**
     * Disables and dims to 30% alpha the zoom-in button at exactly MAX_SCALE and the zoom-out
     * button at exactly 1.0. Exact comparison works at the maximum because clamping assigns
     * MAX_SCALE itself.
     */
    public void updateEnableZoomButtons(float scale)
    {

        // only applicable for desktop mode.
        if (!Utils.isDesktopMode(mContext.getContext())) return;

        Activity activity = (Activity) mContext.getContext();
        LinearLayout zoomLayout = (LinearLayout) activity.findViewById(R.id.zoom_layout);

        if (null == zoomLayout) return;

        LinearLayout vpZoomIn = (LinearLayout) zoomLayout.findViewById(R.id.btn_zoom_in);
        LinearLayout vpZoomOut = (LinearLayout) zoomLayout.findViewById(R.id.btn_zoom_out);

        boolean enableZoomIn = scale == MAX_SCALE ? false : true;
        boolean enableZoomOut = scale == 1.0 ? false : true;


        ImageView buttonZoomIn = (ImageView) vpZoomIn.getChildAt(0);
        if (buttonZoomIn != null) {
            buttonZoomIn.setEnabled(enableZoomIn);
            buttonZoomIn.setAlpha(enableZoomIn ? 1.0f : 0.3f);
        }

        ImageView buttonZoomOut = (ImageView) vpZoomOut.getChildAt(0);
        if (buttonZoomOut != null) {
            buttonZoomOut.setEnabled(enableZoomOut);
            buttonZoomOut.setAlpha(enableZoomOut ? 1.0f : 0.3f);
        }
    }

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);

        // A pinch that began at 1.0 and whose raw factors shrank below 0.9 notifies the listener
        // once more, even though mScale may have stopped at MIN_SCALE.
        if ((scaleStart == 1.0f) && (scaleRef < 0.9) && mScaleListener != null) {
            mScaleListener.onUpdate();
        }

        scaleRef = mScale;


        updateEnableZoomButtons(mScale);

		DoodleUtils.scale = mScale;
	}
	
	/**
	 * MIN_SCALE becomes the largest scale at which the image fits inside the surface minus the
	 * margins, read as left, top, right, bottom. Example: surface 1080x1920, margins 0, 200, 0,
	 * 400 and image 1000x2000 give min(1320/2000, 1080/1000) = 0.66.
	 */
	public void updatePinchMin(RectF imgRect)
	{
        Activity activity = (Activity) mContext.getContext();
        View subBtnLayout = activity.findViewById(R.id.doodle_bottom_layout);
		View layoutPart = activity.findViewById(R.id.layoutPart);
		
		// neither the sub button layout nor the layout part is present
		if(subBtnLayout == null && layoutPart == null) {
			return;
		}

		int[] margins = Utils.getPreviewSizeForAdjustment(mContext.getContext());
		float tmp = 0;

		float left = margins[0];
		float top = margins[1];
		float right = margins[2];
		float bottom = margins[3];

		tmp = mSurfaceHeight - bottom - top;
		float scale = tmp / imgRect.height();
		float curImgWidth = (mSurfaceWidth - right - left) / imgRect.width();

		MIN_SCALE = Math.min(scale, curImgWidth);
	}
	
	/**
	 * Only the first listener is kept. If the scale already equals the target, or an animation is
	 * already running, that listener is called at once instead of after an animation. Otherwise
	 * the start scale and pan are captured, the end pan is 0, and a render is requested so update
	 * starts running.
	 */
	public void animateReset(AnimListener... listener) {
		mAnimListener = listener != null && listener.length > 0 ? listener[0] : null;
		
		Log.i("animateReset", "mScale: " + mScale + ", mValues scale: " + mValues[Matrix.MSCALE_X]);
		/* no need to reset if the scale already matches the reset scale */
		mMatrix.getValues(mValues);
		
		float endScale = mPrevResetScale == -1.0f ? 1.0f : mPrevResetScale;

		if(mScale != endScale) {
			if (!mIsDTAnimating) {
				mDTStartScale = mValues[Matrix.MSCALE_X];
				mDTEndScale = endScale;
				
				mDTStartTransX = mValues[Matrix.MTRANS_X];
				mDTStartTransY = mValues[Matrix.MTRANS_Y];
				mDTEndTransX = 0;
				mDTEndTransY = 0;
				mDTAnimStartTime = System.currentTimeMillis();
				mIsDTAnimating = true;
				mContext.requestRender();
			}
			else {
				if(mAnimListener != null) {
					mAnimListener.onAnimEnd();
					mAnimListener = null;
				}
			}
		}
		else {
			if(mAnimListener != null) {
				mAnimListener.onAnimEnd();
				mAnimListener = null;
			}
		}
	}
	
	public void onOrientationChanged() {
		correctTranslate();
	}
	
	/**
	 * Each frame interpolates scale and pan linearly over 150 ms. Example: start 2, end 1 and 75
	 * ms elapsed give 1.5. Once the time is up the end values are used, the listener fires once
	 * and the final pass runs correctTranslate.
	 */
	public void update() {
		if(mIsDTAnimating) {
			boolean isDone = false;
			float tmpScale = mDTStartScale
					+ (mDTEndScale - mDTStartScale)
					* (System.currentTimeMillis() - mDTAnimStartTime)
					/ mDTAnimDuration;
			float tmpTransX = mDTStartTransX
					+ (mDTEndTransX - mDTStartTransX)
					* (System.currentTimeMillis() - mDTAnimStartTime)
					/ mDTAnimDuration;
			float tmpTransY = mDTStartTransY
					+ (mDTEndTransY - mDTStartTransY)
					* (System.currentTimeMillis() - mDTAnimStartTime)
					/ mDTAnimDuration;

			if (System.currentTimeMillis() - mDTAnimStartTime >= mDTAnimDuration) {
				mIsDTAnimating = false;

				tmpScale = mDTEndScale;
				tmpTransX = mDTEndTransX;
				tmpTransY = mDTEndTransY;
				
				if(mAnimListener != null) {
					mAnimListener.onAnimEnd();
					mAnimListener = null;
				}
				
				isDone = true;
			}

			float scaleFactor = tmpScale / mScale;
			mScale *= scaleFactor;

			if(MAX_SCALE < mScale)
				mScale = MAX_SCALE;
			else if(MIN_SCALE > mScale)
				mScale = MIN_SCALE;

			// Rebuilds the matrix from scratch as a scale about the origin followed by the
			// interpolated pan, dropping any earlier focus-point scaling.
			mMatrix.reset();
			mMatrix.setScale(mScale, mScale);
			mMatrix.postTranslate(tmpTransX, tmpTransY);
			updateMatrix();

			if(isDone) {
				correctTranslate();
				// Records the reached scale so later resets and isRunAnimating target it instead
				// of 1.0.
				mPrevResetScale = mScale;
			}
			
			mContext.requestRender();
            updateEnableZoomButtons(mScale);

            DoodleUtils.scale = mScale;
		}
	}
	
	public RectF getMappedRect() {
		RectF mapped = new RectF(mImageRect);
		mMatrix.mapRect(mapped);
		return mapped;
	}
	
	/**
	 * Returns the live matrix rather than a copy, so changes made by a caller change this helper's
	 * state.
	 */
	public Matrix getPinchMatrix() {
		return mMatrix;
	}

	public void cleanUp() {
		mScaleGestureDetector = null;
		mGestureDetector = null;
		mContext = null;
	}
	
	public boolean isAnimating() {
		return mIsDTAnimating;
	}

    /**
     * True while a reset is animating, or when the scale differs from the reset target, which is
     * when animateReset would start a new animation.
     */
    public boolean isRunAnimating(){

        boolean result = true;

        if (!mIsDTAnimating)
        {
            float endScale = mPrevResetScale == -1.0f ? 1.0f : mPrevResetScale;
            result = (mScale != endScale) && !mIsDTAnimating;
        }

        return result;
    }

	public interface OnScaleListener {
        public void onUpdate();
	}

}
