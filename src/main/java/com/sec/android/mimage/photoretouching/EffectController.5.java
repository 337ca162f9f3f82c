package com.sec.android.mimage.photoretouching;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.History.EventRotate;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.FaceSurgery;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class EffectController implements Animation.AnimationListener {

	private WorkSpace mWS;
	private ImageInfo mImageInfo;
	
	private WorkspaceView mView;
	private MaskManager mMask;

	private int mCenter_x;
	private int mCenter_y;
	private int mRadius;
	private int mRefraction;
	private static int mStep = 0;

	private  RectF mScaleRect;


	// Straighten
	private int mBeforeStraightenAngle;
	private int mStraightenAngle;
	
	private boolean mIsDrawLine;
	private boolean straightenFromImageView = false;
	private float mStartPosXStraigten;
	private float mStartPosYStraigten;

	// Face Surgery
	private FaceSurgery FS;
	private boolean isFSInitialized = false;
	private int isFSSetUserImage = 0;
	private float mRigidFeaturePoint[];
	private float mRigidFeaturePoint_port[];
	private float mRigidFeaturePoint_land[];
	private float mNonRigidFeaturePoint[];
	
	private int orgSBuff[];
	private int rotSBuff[];
	// Resize	
	/** resize mode :  true(px), false(%) */
	private boolean mIsPixel = false;
	private float oldDist;
	private boolean mResizeTopLeftFlag;
	private boolean mResizeTopRightFlag;
	private boolean mResizeBottomLeftFlag;
	private boolean mResizeBottomRightFlag;
	private float scaleScale;
	private boolean seekbarflag;
	int mZoom;
	private float mScaleValue;
	private AdjustView mAdjustView;
		
	RectF mRect;
	final int MIN_RADIUS;
	int MAX_RADIUS;
	int MIN_RADIUS_PIXELIZE;
	int MAX_RADIUS_PIXELIZE;
	int MIN_RADIUS_DARKEN;
	int MAX_RADIUS_DARKEN;
	private int mRotate;
	private int mMinValue;
	private boolean isPossibleTouchLockRelease;

	private Toast mToast;
	
	public void straightenTouch(MotionEvent event) {
		// While locked, touches are ignored until the finger is lifted.
		if (touchLock) {
			isPossibleTouchLockRelease = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchLock = false;
			}
		} else {
			int angle;
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (y < 120) {
				if (straightenFromImageView) {
					// The top 120 pixels act as a release zone: a drag that began on the image is
					// finished here with the same logic as ACTION_UP, but no history entry is
					// saved and no undo/redo buttons are updated.
					angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
					angle += mStraightenAngle;
					// Folds the sum back into 0..360, so a stored 350 plus a drag of 20 gives 10.
					// Negative sums are not folded.
					if (angle > 360) angle -= 360;
					// Only angles within 25 degrees of level (0..24 or 336..360) are accepted.
					// Anything else falls back to the last angle accepted during ACTION_MOVE.
					if (angle >=25 && angle <= 335) {
						mStraightenAngle = mBeforeStraightenAngle;
					} else {
						mStraightenAngle = angle;
					}

					// Rotation values 1 and 3 use the rotated source buffer with its ROTS
					// dimensions. All other values use the original buffer and its size.
					if((mRotate == 1 ) || (mRotate == 3)){
						Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);				
					}else{
						Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
					}
	        		Rotate_applyButtonCheck();
					mIsDrawLine = false;
					mView.postInvalidate();
					
					straightenFromImageView = false;
					mWS.setBottomMenuEnable(true);
				}
			} else {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsDrawLine = true;
						// Sets the straighten sub-mode before the drag starts so later history
						// entries record it.
						Mode.setSub(2322);
						mWS.setBottomMenuEnable(false);
						mStartPosXStraigten = event.getX();
						mStartPosYStraigten = event.getY();
						straightenFromImageView = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
						angle += mStraightenAngle;
						if (angle > 360) angle -= 360;
						// An out-of-range release restores mBeforeStraightenAngle, the last
						// preview angle shown during the move, not the angle before the drag.
						if (angle >=25 && angle <= 335) {
							mStraightenAngle = mBeforeStraightenAngle;
						} else {
							mStraightenAngle = angle;
						}
						if((mRotate == 1 ) || (mRotate == 3)){
							Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);				
						}else{
							Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
						}
	        			Rotate_applyButtonCheck();
						mIsDrawLine = false;
						mView.postInvalidate();
						
						straightenFromImageView = false;
						mWS.setBottomMenuEnable(true);
						// The history entry is saved after mStraightenAngle is final, so undo sees
						// the committed angle.
						mWS.getHistoryManager().saveHistory(new EventRotate(Mode.get(), Mode.getSub(),
								getRotateAngle(), getRotateHFlip(), getRotateVFlip(),
								mStraightenAngle));
						if (mWS.getCustomBar() != null) {
							mWS.getCustomBar().setUndoEnable(true);
							mWS.getCustomBar().setRedoEnable(false);
							mWS.getCustomBar().setSaveEnable(true);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
						angle += mStraightenAngle;
						if (angle > 360) angle -= 360;
						// While out of range, the move is ignored. The previous preview stays on
						// screen and mBeforeStraightenAngle is left unchanged.
						if (angle >=25 && angle <= 335) {
							break;
						}

						if((mRotate == 1 ) || (mRotate == 3)){
							Engine.runStraightenAngleOnMove(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), angle);				
						}else{
							Engine.runStraightenAngleOnMove(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), angle);
						}
						mView.postInvalidate();
						// Remembers the last shown angle as the fallback for a release that lands
						// out of range.
						mBeforeStraightenAngle = angle;
						break;
				}
			}
		}
	}
	
	private boolean touchLock;
	
	public void initTwirlSphericity() {
		mCenter_x = mImageInfo.getSWidth() / 2;
		mCenter_y = mImageInfo.getSHeight() / 2;
		mRadius = Math.min(mImageInfo.getSWidth() / 4, mImageInfo.getSHeight() / 4);
		
				// Limits the radius to half the smaller preview side.
				MAX_RADIUS = Math.min(mImageInfo.getSHeight() / 2, mImageInfo.getSWidth() / 2);
				
				// radius grows with the brush size from MIN_RADIUS towards MAX_RADIUS
				float SphericityProgress = (mMask.brush.getRadius() - mMinValue) / 35.0f * MAX_RADIUS;
				// These lines give MIN_RADIUS + t * (MAX_RADIUS - MIN_RADIUS) with t = (brush
				// radius - mMinValue) / 35. For example, with MIN 20, MAX 200 and t = 0.5: 100 +
				// 20 - 10 = 110.
				float calMinSphericityProgress = (mMask.brush.getRadius() - mMinValue) / 35.0f * MIN_RADIUS;
				float minSphericityProgress = MIN_RADIUS - calMinSphericityProgress;
				
				// This overwrites the quarter-size radius set above.
				mRadius = (int)(SphericityProgress + minSphericityProgress);
		
		// setting the Refraction index of Twrl mode
		mRefraction = 0;
		// mStep is static, so this reset is seen by every instance.
		mStep = 0;
	}
	
	public void initLightenDarkenPixelize(int splMode) {
		switch (splMode) {
		case 265:
			// Starts at the middle of the range; MIN 10 and MAX 50 give 30. Modes not listed leave
			// mRadius unchanged.
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case 266:
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case 564:
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case 567:
			mRadius = (MAX_RADIUS_PIXELIZE - MIN_RADIUS_PIXELIZE)/2 + MIN_RADIUS_PIXELIZE;	
			break;
		}
	}
	
	public void initResize() {
		// Offsets that centre the preview inside the canvas.
		int x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		mScaleRect.left = x;
		mScaleRect.top = y;
		mScaleRect.right = mImageInfo.getSWidth() + x;
		mScaleRect.bottom = mImageInfo.getSHeight() + y;
		mScaleValue = 0.75f;
		scaleScale = 0.75f;
	}

	
	public int getImageWidth() {
		return mImageInfo.getImageWidth();
	}
	
	public int getImageHeight() {
		return mImageInfo.getImageHeight();
	}
	public boolean getResizeType() {
		
	
		return mIsPixel;
	}
	
	public boolean setResizeTypeToggle(View view) {
	
		TextView t = (TextView)((LinearLayout)view).findViewById(R.id.custom_bar_extra_button);
		if (mIsPixel) {
			mIsPixel = false;
			// The label shows the mode a tap switches to, not the current mode.
			t.setText("px");
		} else {
			mIsPixel = true;
			t.setText("%");
		}
		
		BubbleSeekBar bubbleSeekBar = mAdjustView.getBubbleSeekBar();
		bubbleSeekBar.setPixelMode(mIsPixel);
		bubbleSeekBar.getHandler().sendEmptyMessage(0);
		// Removing the pending kill first means repeated toggles restart the 500 ms timer instead
		// of stacking callbacks.
		bubbleSeekBar.getHandler().removeCallbacks(mAdjustView.killBubble);
		bubbleSeekBar.getHandler().postDelayed(mAdjustView.killBubble, 500);
		
		return mIsPixel;
	}
	
	public float getScaleScale() {
		return scaleScale;
	}
	/**
	 * mScale is a multiplier on the current scaleScale, not an absolute value. The result stays
	 * within 0.1..1.0.
	 */
	public void setScale(float mScale) {

		float temp_scale = scaleScale*mScale;
		
		if(mImageInfo.getCanvasWidth()*temp_scale<1 || mImageInfo.getCanvasHeight()*temp_scale<1){
			float tempwidth = 0;
			float tempheight = 0;
			if(mImageInfo.getImageWidth()*temp_scale<1) tempwidth = 1/(float)mImageInfo.getImageWidth();
			if(mImageInfo.getImageHeight()*temp_scale<1) tempheight = 1/(float)mImageInfo.getImageHeight();
			
			// A tempwidth or tempheight left at 0, or any value below 0.1, forces the 0.1 floor.
			if(tempwidth < 0.1f || tempheight <0.1f) scaleScale = 0.1f;
			else if(tempwidth>=tempheight) scaleScale = tempwidth;
			else scaleScale = tempheight;
		}
		else if(temp_scale<0.1f){
			scaleScale = 0.1f;
		}
		else if(temp_scale>1.0f){
			scaleScale = 1.0f;
		}
		else scaleScale *= mScale;
		
		//show Toast
		
		int nWidth = (int) (mImageInfo.getImageWidth() * scaleScale);
		// For example, a 4000x3000 image at 0.5 shows "2000 X 1500".
		int nHeight = (int) (mImageInfo.getImageHeight() * scaleScale);
		
		String pixel = String.format("%d X %d", nWidth, nHeight);
		// A single Toast is reused so rapid changes replace its text instead of queueing new
		// toasts.
		if (mToast == null) {
			mToast = Toast.makeText(mWS.getContext(), pixel,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(pixel);
		}
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(88*Constants.getDPForTarget()));
		mToast.show();
		
		mView.postInvalidate();
	}
	
	public void setScaleButton(float rate) {
		// Unlike setScale, the rate is used without clamping.
		scaleScale = rate;
		//show Toast
		int nWidth = (int) (mImageInfo.getImageWidth() * scaleScale);
		int nHeight = (int) (mImageInfo.getImageHeight() * scaleScale);
		
		String pixel = String.format("%d X %d", nWidth, nHeight);
		if (mToast == null) {
			mToast = Toast.makeText(mWS.getContext(), pixel,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(pixel);
		}
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(88*Constants.getDPForTarget()));
		mToast.show();
		
		mView.postInvalidate();
	}

	public void setAdjustView(AdjustView adjustview) {
		if(mAdjustView !=null) mAdjustView = null;
		mAdjustView = adjustview;
	}
	
	public AdjustView getAdjustView() {

		return mAdjustView;
	}
	public boolean ResizeTouch(MotionEvent event) {
		boolean ret = true;
		float x = event.getX();
		float y = event.getY();
		Rect visibleRect = new Rect(); 
		mView.getGlobalVisibleRect(visibleRect);
		// Converts screen coordinates into the view's own coordinates so they match mRect.
		x -= visibleRect.left;
		y -= visibleRect.top;
		seekbarflag = false;
		mRect = mView.getResizeRect();
		if (mRect == null) {
			ret = false;
		} else {
		// Masking strips the pointer index so that POINTER_DOWN and POINTER_UP from any finger
		// match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	
    		int width = mView.getResizeIconWidth()/2;
    		int height = mView.getResizeIconHeight()/2;
        	// The hit zone is half the icon size plus 30 px on each side of a corner. On a small
        	// rectangle several flags can be set at once; MOVE then checks them in the order
        	// top-left, top-right, bottom-left, bottom-right.
        	int size = 30; // icon point extension
        	if(( y > mRect.top - (height+size))&&( y < mRect.top + (height+size))){ // top
        		if(( x > mRect.left - (width+size)) && ( x < mRect.left + (width+size))){ // left 
        			mResizeTopLeftFlag = true;
        		}
        	}
        	if(( y > mRect.top - (height+size))&&( y < mRect.top + (height+size))){ // top
        		if(( x > mRect.right - (width+size)) && ( x < mRect.right + (width+size))){ // right
        			mResizeTopRightFlag = true;
        		}
        	}
        	if(( y > mRect.bottom - (height+size))&&( y < mRect.bottom + (height+size))){ // bottom
        		if(( x > mRect.left - (width+size)) && ( x < mRect.left + (width+size))){ // left 
        			mResizeBottomLeftFlag = true;
        		}
        	}
        	if(( y > mRect.bottom - (height+size))&&( y < mRect.bottom + (height+size))){ // bottom
        		if(( x > mRect.right - (width+size)) && ( x < mRect.right + (width+size))){ // right 
        			mResizeBottomRightFlag = true;
        		}
        	}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if(event.getPointerCount() == 2) {
		    	float pointX1 = (float)spacingX(event);
		    	float pointY1 = (float)spacingY(event);

		    	// Pinch zoom starts only when the two fingers are more than 10 px apart.
		    	oldDist = (int)Math.sqrt((pointX1*pointX1) + (pointY1*pointY1));	    
		    	if (oldDist > 10f) {
		    		mZoom = 2;
		    	}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A rectangle under 2 px in either dimension stops resizing.
			if( ((mRect.right-mRect.left) < 2 ) || ((mRect.bottom-mRect.top) < 2 )) {
				ret = false;
			} else {
				if(mResizeTopLeftFlag) {
					float w = x - mRect.left;
					float h = y - mRect.top;
					float dw = mScaleRect.right - mScaleRect.left; 
					float dh = mScaleRect.bottom - mScaleRect.top;
					// The shrink on each axis is compared as an absolute amount, and the larger
					// one sets the ratio. For example, with dw 400 and the finger 40 px inside the
					// edge: 360 / 400 = 0.9. Each move multiplies scaleScale again.
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
					if(scale_dw > scale_dh){
						mScaleValue = scale_dw / dw;
					}
					else{
						mScaleValue = scale_dh / dh;
					}
					setScale(mScaleValue);
				}
				else if(mResizeTopRightFlag) {
					float w = mRect.right - x;
					float h = y - mRect.top;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
					if(scale_dw > scale_dh){
						mScaleValue = scale_dw / dw;
					}
					else{
						mScaleValue = scale_dh / dh;
					}
					setScale(mScaleValue);
				}
				else if(mResizeBottomLeftFlag){
					float w = x - mRect.left;
					float h = mRect.bottom - y;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
			    	if(scale_dw > scale_dh){
			    		mScaleValue = scale_dw / dw;
			    	}
			    	else{
			    		mScaleValue = scale_dh / dh;
			    	}
					setScale(mScaleValue);
				}
				else if(mResizeBottomRightFlag){
					float w = mRect.right - x;
					float h = mRect.bottom - y;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
					float scale_dh = dh - h;
		            if(scale_dw > scale_dh){
				    	mScaleValue = scale_dw / dw;
		            }
		            else{
		            	mScaleValue = scale_dh / dh;
		            }
					setScale(mScaleValue);
				} else {
					if(mZoom == 2) {
			    	if (event.getPointerCount() >= 2) {
				    	float pointX1 = (float)spacingX(event);
				    	float pointY1 = (float)spacingY(event); 
				    	float newDist = (int)Math.sqrt((pointX1*pointX1) + (pointY1*pointY1));
			    		if(newDist > 10f) {
			    				mScaleValue = (float)newDist / oldDist;
			    				setScale(mScaleValue);
				    	}
				    	// oldDist is updated on every move, so each ratio applies to the current
				    	// scale incrementally.
				    	oldDist = newDist;
					}
					} else {
						ret = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
        	// Any finger lifting clears all corner flags and ends the pinch.
        	mResizeTopLeftFlag = false;
        	mResizeTopRightFlag = false;
        	mResizeBottomLeftFlag = false;
        	mResizeBottomRightFlag = false;
        	mZoom=0;
			break;
		}
		}
		return ret;
	}

	public void save() {
		// When the bitmap is missing or recycled, the size is set again before copying. The final
		// copy runs in every case.
		if(mImageInfo.getImageBitmap() == null) {
    		mImageInfo.setImageWidthHeight(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
    	} else {
			if(mImageInfo.getImageBitmap().isRecycled()) {
				mImageInfo.setImageWidthHeight(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
				mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			}
		}
		// The stride equals the image width, so the buffer is read as tightly packed rows.
		mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
	}
	
	public void run(int action, int applytype) {
		// The action must be set before run(applytype) uses it.
		setAction(action);
		run(applytype);
	}
	
	public void makeFS() {
		if (FS == null) {
			FS = new FaceSurgery();	
		}
	}

	public void destroyFS() {
		freeFS();
		FS = null;
	}

	public void initFS(int imageType) {
		switch(imageType) {
		case 1: // original image
			initFS(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), true);
			break;
		case 2: // portrait preview
		case 3: // landscape preview
			initFS(mImageInfo.getSWidth(), mImageInfo.getSHeight(), false);
			break;
		}
	}

	public void initFS(int nWidth, int nHeight, boolean imgType) {
		// The order free, destroy, make always yields a new FaceSurgery instance. The second free
		// inside destroyFS does nothing because isFSInitialized is already false.
		freeFS();
		destroyFS();
		makeFS();
		if (FS != null) {
			if (!isFSInitialized) {
				QuramUtil.LogD("FaceSurgery init size " + nWidth + "x" + nHeight + " = " + nWidth * nHeight);
				FS.Init(nWidth, nHeight, imgType);
				isFSInitialized = true;
			}
		}
		isFSSetUserImage = 0;
	}

	public void freeFS() {
		// isFSInitialized prevents Free from running twice on one instance.
		if (FS != null && isFSInitialized) {
			QuramUtil.LogD("FaceSurgery free");
			FS.Free();
			isFSInitialized = false;
		}
		isFSSetUserImage = 0;
	}

	/**
	 * Requires FS to exist; there is no null check here. Both arrays hold 238 floats, are
	 * allocated on first use, and are reused afterwards.
	 */
	public void getFeaturePointFS() {
		QuramUtil.LogD("FaceSurgery getFeaturePoint");
		if (mRigidFeaturePoint == null) {
			mRigidFeaturePoint = new float[238];
		}
		if (mNonRigidFeaturePoint == null) {
			mNonRigidFeaturePoint = new float[238];
		}
		FS.GetFeaturePoint(mRigidFeaturePoint, mNonRigidFeaturePoint);
	}

	/**
	 * Only types 2 and 3 are handled. Either array being absent or not exactly 238 long makes this
	 * a no-op.
	 */
	public void setFeaturePointFS(int imageType) {
		float rigidFP[];
		switch(imageType) {
		case 2:
			rigidFP = mRigidFeaturePoint_port;
			break;
		case 3:
			rigidFP = mRigidFeaturePoint_land;
			break;
		default:
			return;
		}
		
		if (mNonRigidFeaturePoint == null || rigidFP == null 
				|| mNonRigidFeaturePoint.length != 238 || rigidFP.length != 238) {
			return;
		}
		QuramUtil.LogD("FaceSurgery setFeaturePoint");
		if (FS != null) {
			FS.SetFeaturePoint(rigidFP, mNonRigidFeaturePoint);
		}
	}

	public void calcScaleToFeaturePoint() {
		if (mRigidFeaturePoint == null || mRigidFeaturePoint.length != 238) {
			return;
		}
		
		if (mRigidFeaturePoint_land == null) {
			mRigidFeaturePoint_land = new float[238];
		}
		if (mRigidFeaturePoint_port == null) {
			mRigidFeaturePoint_port = new float[238];
		}
		
		// Dividing by each orientation's scale maps points into preview coordinates; for example,
		// 1200 with scale 4 gives 300.
		float scale_land = mImageInfo.getScale(false);
		float scale_port = mImageInfo.getScale(true);
		for ( int i=0 ; i<238 ; i++) {
			mRigidFeaturePoint_land[i] = mRigidFeaturePoint[i] / scale_land;
			mRigidFeaturePoint_port[i] = mRigidFeaturePoint[i] / scale_port;
		}
	}
	
	public void setUserImageFS() {
		// Re-initialises FaceSurgery at preview size for the current orientation before handing
		// over the image.
		if(mImageInfo.isPortrait()) {
			initFS(2);
			setUserImageFS(2);
		} else {
			initFS(3);
			setUserImageFS(3);
		}
	}
}
