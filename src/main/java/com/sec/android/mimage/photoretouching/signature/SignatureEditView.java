/*
 * Displays a background bitmap that the user can zoom and pan, and draws movable, resizable,
 * rotatable signature images over it. The image matrix is a fit-to-view base matrix built in
 * onLayout followed by a supplementary matrix that zoom, panBy, center and rotate change;
 * getImageMatrix composes the two on demand. setDrawInfo caches each signature's box, center and
 * angle in view coordinates, and drawFrontBdry paints them after the image. Single-finger touches
 * are shifted into image-relative coordinates and passed to the host activity's control objects to
 * select, move or delete, while two-finger gestures go through a gesture detector that zooms and
 * pans and blocks single-touch editing until released. setSignatureData must be called before the
 * first qualifying layout, since onLayout and center read its bitmaps.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class SignatureEditView extends ImageView {

	private float mStartX = (float)150;
	private float mStartY = (float)300;
	private float mViewWidth = (float)0;
	private float mViewHeight = (float)0;

	/**
	 * Per-signature caches indexed like the activity's signature list and sized to MAX_OBJECT;
	 * setDrawInfo fills a slot lazily, so an entry stays null until its index has been set, yet
	 * drawFrontBdry dereferences every index below the signature count.
	 */
	private RectF[] mDrawBdry = null;
	private PointF[] CenterPt = null;
	private Bitmap bm_lrtb = null, bm_rotate = null, bm_delete = null;
	private SignatureData mSignatureData = null;
	private float[] Angle;
	
	private MultiTouchGestureDetector mMultiTouchGestureDetector = null;
	private boolean isMultiTouch = false;
	
	/**
	 * Scale that onLayout puts back into the supplementary matrix; setScale only stores it, so it
	 * takes effect on the next qualifying layout.
	 */
	private float mScale = 1.0f;
	/**
	 * The pair -10000, -10000 means no point; onLayout recenters on this point only when both
	 * coordinates differ from that value.
	 */
	private PointF mDrawPoint = null;
	/**
	 * Result of ControlObject.InitMoveObject for the current gesture: -1 when idle, 0 after a
	 * delete, 6 for the delete handle, and any value of at least 1 for a hit that lets ACTION_MOVE
	 * and ACTION_UP act.
	 */
	private int mTouchType = -1;

	/**
	 * Scratch buffer shared by every getValue call, so each read overwrites the previous values.
	 */
	private final float[] mMatrixValues = new float[9];
	private Matrix inversM = new Matrix();
	private boolean bActionNewErase = false;

	/**
	 * Both getImageMatrix overloads return this same instance, which the next call to either one
	 * rewrites.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Read by zoom and zoomEnd; both keep Java's default of zero until onLayout assigns them.
     */
    protected float maxZoom;
    protected float minZoom;

	public SignatureEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDrawBdry = new RectF[SignatureActivity.MAX_OBJECT];
		CenterPt = new PointF[SignatureActivity.MAX_OBJECT];
		Angle = new float[SignatureActivity.MAX_OBJECT];
		// Handle bitmaps are decoded once here and recycled only by clear.
		bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
		bm_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler);
		bm_delete = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler_delete);
		
		mMultiTouchGestureDetector = new MultiTouchGestureDetector(mContext, new MultiTouchScaleGestureListener());
		mDrawPoint = new PointF(-10000, -10000);
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs again whenever the bounds change or the activity reports the signature is not yet
        // initialised; the block ends with initSignature.
        if(changed || !((SignatureActivity)mContext).IsInitSignature()){
        	QuramUtil.LogD("Cheus, SignatureEditView : onLayout : l/t/r/b : " + left + " / " + top + " / " + right + " / " + bottom );
        	mViewWidth = right-left;
        	mViewHeight = bottom-top;
        	((SignatureActivity)mContext).setPreview(mViewWidth, mViewHeight);

        	// The fit-to-view base matrix is sized from bitmap 4, so mSignatureData must already
        	// be set here.
        	getBaseMatrix(mSignatureData.getBitmap(4, 0).getWidth(), mSignatureData.getBitmap(4, 0).getHeight(), mBaseMatrix);
            
            // Any earlier pan is discarded; only the stored mScale survives a layout.
            mSuppMatrix.reset();
            mSuppMatrix.setScale(mScale, mScale);
            // Moves the saved draw point to where the image center sits under the base matrix: if
            // the point maps to (700, 900) and the center to (540, 960), the supplementary matrix
            // is shifted by (-160, 60).
            if(mDrawPoint.x != -10000 && mDrawPoint.y != -10000){
            	float [] targetPoint = new float[2];
                float [] center = new float[2];
                targetPoint[0] = mDrawPoint.x;
                targetPoint[1] = mDrawPoint.y;
                // The width is cast to int before halving, so this is integer division: a width of
                // 1001 gives 500.
                center[0] = (int)(mSignatureData.getBitmap(4, 0).getWidth())/2;
                center[1] = (int)(mSignatureData.getBitmap(4, 0).getHeight())/2;
                Matrix matrix = getImageMatrix();
                matrix.mapPoints(targetPoint);
                mBaseMatrix.mapPoints(center);
                float dx = center[0]-targetPoint[0];
                float dy = center[1]-targetPoint[1];
                mSuppMatrix.postTranslate(dx, dy);
                // Passing true for isOnLayout keeps center from calling updateControlObject during
                // layout.
                center(true, true, true);
            }
            
            maxZoom = maxZoom();
            minZoom = 1.0f;
        	((SignatureActivity)mContext).updateView(mViewWidth,mViewHeight, getScale(mSuppMatrix));
        	setImageBitmap(mSignatureData.getBitmap(6, 0));
        	((SignatureActivity)mContext).initSignature();
        }
	}

	public void setScale(float scale){
			mScale = scale;
	}

	public void setDrawPoint(PointF pt){
		mDrawPoint.set(pt.x,  pt.y);
	}

	public void resetView(){
        mSuppMatrix.reset();
        mSuppMatrix.setScale(1.0f, 1.0f);
	}
	
	public float getViewWidth(){
		return mViewWidth;
	}
	
	public float getViewHeight(){
		return mViewHeight;
	}
	
	public void setSignatureData(SignatureData data){
		mSignatureData = data;
	}
	
	public void setStartXnY(float startX, float startY){
		mStartX = startX;
		mStartY = startY;
	}
	
	public void addStartXnY(float diffX, float diffY){
		mStartX += diffX;
		mStartY += diffY;
	}
	
	public void setDrawInfo(ControlObject controlObject, int idx){
		float scale = getScale(mSuppMatrix);
		// Margin between the view and the scaled bitmap 6, clamped at 0: a 1080-wide view with an
		// 880-wide bitmap gives 100 at scale 1, and 0 at scale 2.
		float paddingX = (float)(mViewWidth - (mSignatureData.getBitmap(6, 0).getWidth() * scale) )/2;
		float paddingY = (float)(mViewHeight - (mSignatureData.getBitmap(6, 0).getHeight() * scale) )/2;
		if(paddingX < 0) paddingX = 0;
		if(paddingY < 0) paddingY = 0;
		
		if(controlObject != null)
			QuramUtil.LogD("bigheadk, setDrawInfo controlObject.GetDestROI() = " + controlObject.GetDestROI());
		
		QuramUtil.LogD("bigheadk, setDrawInfo idx = " + idx);
		QuramUtil.LogD("bigheadk, setDrawInfo paddingX = " + paddingX);
		QuramUtil.LogD("bigheadk, setDrawInfo paddingY = " + paddingY);
		
		if(mDrawBdry[idx] == null) mDrawBdry[idx] = new RectF();
		
		// A null object collapses the slot to a zero-size box at the origin with angle 0.
		if(controlObject == null){
			mDrawBdry[idx].left = 0;
			mDrawBdry[idx].right = 0;
			mDrawBdry[idx].top = 0;
			mDrawBdry[idx].bottom = 0;
			if(CenterPt[idx] == null) CenterPt[idx] = new PointF();
			CenterPt[idx].set(0, 0);
			Angle[idx] = 0;
		}else{
			// The control object works in the image-relative coordinates that onTouchEvent
			// produces by subtracting this same padding, so adding it back gives view coordinates.
			if(mDrawBdry[idx] != null)mDrawBdry[idx].set(controlObject.GetDestROI());
			mDrawBdry[idx].left    += paddingX;
			mDrawBdry[idx].right   += paddingX;
			mDrawBdry[idx].top     += paddingY;
			mDrawBdry[idx].bottom  += paddingY;
			if(CenterPt[idx] == null) CenterPt[idx] = new PointF();
			CenterPt[idx].set(controlObject.GetCenterPt().x+paddingX, controlObject.GetCenterPt().y+paddingY);
			Angle[idx] = controlObject.GetAngle();
		}
	}
	
	private void drawFrontBdry(Canvas canvas){
		// After clear these arrays are null, so no overlay is drawn.
		if(CenterPt == null || mDrawBdry == null )
			return;
		
		Paint paint = new Paint();
		paint.setColor(0xff115f80);
		paint.setStyle(Paint.Style.FILL);
		int num = mSignatureData.getNumSignature();
		int i;

		Matrix matrix = new Matrix();
		for(i=0; i<num; i++){
			// The signature currently being edited is skipped here.
			if(mSignatureData.doingEdit == true && i == mSignatureData.getCurrentSignatureIndex()){
				// NOP
			}else{
				canvas.save();
				// Rotating the canvas about the cached center lets the axis-aligned box and bitmap
				// be drawn unrotated.
				canvas.rotate(Angle[i], CenterPt[i].x, CenterPt[i].y);
				if(mSignatureData.getBitmap(5, i) != null && ! mSignatureData.getBitmap(5, i).isRecycled()){
					int width = mSignatureData.getBitmap(5, i).getWidth();
				    int height = mSignatureData.getBitmap(5, i).getHeight();
				    // Box edges are treated as inclusive, hence +1: left 100 and right 299 give
				    // 200, and with a 400-wide bitmap scaleWidth is 0.5.
				    float resizeWidth = (float)(mDrawBdry[i].right - mDrawBdry[i].left + 1);
				    float resizeHeight = (float)(mDrawBdry[i].bottom - mDrawBdry[i].top + 1);					
					
					float scaleWidth = ((float) resizeWidth) / width;
					float scaleHeight = ((float) resizeHeight) / height;
					matrix.reset();
					matrix.postScale(scaleWidth, scaleHeight);
					
					Bitmap resizeBitmap = null;
					try {
						// A scaled copy of each signature bitmap is created on every draw.
						resizeBitmap = Bitmap.createBitmap(mSignatureData.getBitmap(5, i), 0, 0, width, height, matrix, true);
						canvas.drawBitmap(resizeBitmap, mDrawBdry[i].left, mDrawBdry[i].top, null); 	
					} catch (Exception e) {
						// An exception ends the whole pass, so signatures after this one are not
						// drawn.
						return;
					}
					
				}
				canvas.restore();
			}
		}
		
		// The selection frame and handles appear only when a signature is selected and no edit is
		// in progress.
		if(mSignatureData.getCurrentSignatureIndex() != -1 && mSignatureData.doingEdit == false){
			i = mSignatureData.getCurrentSignatureIndex();
			canvas.save();
			canvas.rotate(Angle[i], CenterPt[i].x, CenterPt[i].y);
			// Four bars, each 4 px thick and centered on one edge of the box.
			canvas.drawRect(mDrawBdry[i].left -2, mDrawBdry[i].top -2, mDrawBdry[i].right +2, mDrawBdry[i].top +2, paint);
			canvas.drawRect(mDrawBdry[i].right-2, mDrawBdry[i].top-2, mDrawBdry[i].right+2, mDrawBdry[i].bottom+2, paint);
			canvas.drawRect(mDrawBdry[i].left-2, mDrawBdry[i].bottom-2, mDrawBdry[i].right+2, mDrawBdry[i].bottom+2, paint);
			canvas.drawRect(mDrawBdry[i].left-2, mDrawBdry[i].top-2, mDrawBdry[i].left+2, mDrawBdry[i].bottom+2, paint);
			// Resize handles go at the bottom-right and bottom-left corners, the delete handle is
			// centered on the top-left corner, and the rotate handle sits at the top-right.
			canvas.drawBitmap(bm_lrtb, mDrawBdry[i].right - Constants.getPositionForCropRectPoint(), mDrawBdry[i].bottom - Constants.getPositionForCropRectPoint(), null);
	        canvas.drawBitmap(bm_delete, mDrawBdry[i].left - bm_delete.getWidth()/2, mDrawBdry[i].top - bm_delete.getHeight()/2, null);
	        canvas.drawBitmap(bm_lrtb, mDrawBdry[i].left - Constants.getPositionForCropRectPoint(), mDrawBdry[i].bottom - Constants.getPositionForCropRectPoint(), null);
	        
	        canvas.drawBitmap(bm_rotate, mDrawBdry[i].right - Constants.getPositionForBitmapRotate(), mDrawBdry[i].top - Constants.getPositionForBitmapRotate(), null);
			canvas.restore();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float scale = getScale(mSuppMatrix);
		float transX = getTransX(mSuppMatrix);
		float transY = getTransY(mSuppMatrix);
		Matrix matrix = new Matrix();
		
		// The zoom is applied to the canvas only around super.onDraw and restored before the
		// overlay, so drawFrontBdry draws in unscaled view coordinates.
		if(scale != 1.0){
			canvas.save();
			matrix.postScale(scale, scale);
			matrix.postTranslate(transX, transY);
			canvas.concat(matrix);
			
		}
		super.onDraw(canvas);
		if(scale != 1.0){
			canvas.restore();
		}
		drawFrontBdry(canvas);
	}
	
	/**
	 * Always returns null, so a caller can clear its reference in one statement.
	 */
	public Bitmap recycleBitmap(Bitmap bitmap){
		if(bitmap != null && ! bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
		return bitmap;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event){
		float scale = this.getScale(mSuppMatrix);
		float paddingX=0;
		float paddingY=0;
		// With no data or no background there is nothing to hit; the event is still consumed.
		if(mSignatureData == null || mSignatureData.getBitmap(6, 0) == null )return true;
		
		// Converts the touch into image-relative coordinates: with 100 px padding, a touch at x
		// 150 becomes 50.
		paddingX = (float)(mViewWidth - (mSignatureData.getBitmap(6, 0).getWidth() * scale) )/2;
		paddingY = (float)(mViewHeight - (mSignatureData.getBitmap(6, 0).getHeight() * scale) )/2;
		if(paddingX < 0) paddingX = 0;
		if(paddingY < 0) paddingY = 0;
		
		float x = event.getX() - paddingX;
		float y = event.getY() - paddingY;

		// The detector sees every event before the flag check, so a second finger can set
		// isMultiTouch in time.
		mMultiTouchGestureDetector.onTouchEvent(event);

		// prevent move selected object over single/multi touch
		if(isMultiTouch){
			return true;
		}		
		
		ControlObject controlObject = null;
		if(mSignatureData.getCurrentSignatureIndex() != -1){
			controlObject = ((SignatureActivity)mContext).getControlObject(mSignatureData.getCurrentSignatureIndex());
		}
		switch ( event.getAction() ){
		case MotionEvent.ACTION_DOWN:			
			// The selected signature is tested first, so it wins over any signature underneath it.
			if(controlObject != null){
				mTouchType = controlObject.InitMoveObject(x,y);	
			}
			
			if(mTouchType >= 1 ){
				if(mTouchType == 6){
					((SignatureActivity)mContext).deleteSignature(mSignatureData.getCurrentSignatureIndex());
					mTouchType = 0;
					((SignatureActivity)mContext).saveHistory();
				}
			}else{
				int idx, num = mSignatureData.getNumSignature();
				
				// Otherwise signatures are tested in index order and the first hit wins; a plain
				// hit selects it and asks the activity to reorder it.
				for(idx = 0; idx < num; idx++){
					controlObject = ((SignatureActivity)mContext).getControlObject(idx);
					if(controlObject != null){
						mTouchType = controlObject.InitMoveObject(x,y);
						if(mTouchType == 6){
							((SignatureActivity)mContext).deleteSignature(idx);
							mTouchType = 0;
							((SignatureActivity)mContext).saveHistory();
							break;
						}else if(mTouchType >= 1){
							mSignatureData.setCurrentSignatureIndex(idx);
							((SignatureActivity)mContext).reOrdering(idx);
							break;
						}
					}
				}

                // A touch that hits nothing clears the selection.
                if (mTouchType < 1 
						) {
					mSignatureData.setCurrentSignatureIndex(-1);
				}
			}
			
			break;
		case MotionEvent.ACTION_MOVE:			
			// Moves count only after a hit on ACTION_DOWN; after a delete the type is 0, so the
			// rest of that gesture is ignored.
			if (mTouchType < 1 
					) {
				break;
			}
			if(controlObject == null){
				break;
			}
			controlObject.StartMoveObject(x,y, mSignatureData.getBitmap(6, 0));
			
			RectF rect = new RectF();	
			rect.left = controlObject.GetDestROI().left;
			rect.right = controlObject.GetDestROI().right;
			rect.top = controlObject.GetDestROI().top;
			rect.bottom = controlObject.GetDestROI().bottom;
			
			PointF pt = new PointF();
			pt.x = controlObject.GetCenterPt().x;
			pt.y = controlObject.GetCenterPt().y;
			// Refreshes the cached box, center and angle so the next onDraw shows the move.
			setDrawInfo(controlObject, mSignatureData.getCurrentSignatureIndex());
			break;
		case MotionEvent.ACTION_UP:			
			// History is saved once for each finished drag, not on every move.
			if (mTouchType >= 1 && controlObject != null) {
				controlObject.EndMoveObject(x,y, mSignatureData.getBitmap(6, 0));
				
				RectF rect2 = new RectF();	
				rect2.left = controlObject.GetDestROI().left;
				rect2.right = controlObject.GetDestROI().right;
				rect2.top = controlObject.GetDestROI().top;
				rect2.bottom = controlObject.GetDestROI().bottom;
				
				PointF pt2 = new PointF();
				pt2.x = controlObject.GetCenterPt().x;
				pt2.y = controlObject.GetCenterPt().y;
				setDrawInfo(controlObject, mSignatureData.getCurrentSignatureIndex());
				((SignatureActivity)mContext).saveHistory();
			}
			
			((SignatureActivity)mContext).checkTextMode();			
			mTouchType = -1;
			break;
		default:
			break;
		}		
		
		// Redraws after every event and returns true so that later events of the gesture keep
		// arriving.
		invalidate();
		return true;
	}

	/**
	 * After this, drawFrontBdry and onTouchEvent both return early, and onLayout, center and
	 * getPadding can no longer read the bitmaps.
	 */
	public void clear(){
		mDrawBdry = null;
		Angle = null;
		CenterPt = null;
		
		if (bm_lrtb != null && !bm_lrtb.isRecycled()) {
			bm_lrtb.recycle();
		}
		bm_lrtb = null;

		if (bm_rotate != null && !bm_rotate.isRecycled()) {
			bm_rotate.recycle();
		}
		bm_rotate = null;

		if (bm_delete != null && !bm_delete.isRecycled()) {
			bm_delete.recycle();
		}
		bm_delete = null;
		mSignatureData = null;
	}
	
    protected float getValue(Matrix matrix, int whichValue) {
    	matrix.getValues(mMatrixValues);
    	return mMatrixValues[whichValue];
    }
	
    /**
     * Reads only MSCALE_X, which equals the zoom factor while the matrix holds no rotation.
     */
    protected float getScale(Matrix matrix) {
    	  return getValue(matrix, Matrix.MSCALE_X);
    }
    
    protected float getTransX(Matrix matrix) {
        return getValue(matrix, Matrix.MTRANS_X);
    }

    protected float getTransY(Matrix matrix) {
        return getValue(matrix, Matrix.MTRANS_Y);
    }
	
    public float getScale() {
  	  return getScale(mSuppMatrix);
    }

    /**
     * Scale of the inverted display matrix: a display scale of 0.5 yields 2.
     */
    public float getScaleSave(){
    	getImageMatrix().invert(inversM);
    	float scale = getScale(inversM);
    	return scale;
    }

    public float getTransX() {
    	getImageMatrix().invert(inversM);
    	// Translation of the inverted display matrix, which maps view positions back to image
    	// positions, offset by 0.5.
    	float transX = getTransX(inversM)+0.5f;
        return transX;
    }

    public float getTransY() {
    	getImageMatrix().invert(inversM);
    	float transY = getTransY(inversM)+0.5f;
        return transY;
    }
    
    /**
     * Bounds of bitmap 4 in view pixels, clipped by getViewRect.
     */
    public RectF getPadding(){
    	RectF tmp = new RectF(0, 0, (float)(mSignatureData.getBitmap(4, 0).getWidth()), (float)(mSignatureData.getBitmap(4, 0).getHeight()) );
    	RectF drawroi = getViewRect(tmp);
    	return drawroi;    	
    }

    /**
     * Returns the image point under the center of the visible part of the image: if the image
     * spans -200 to 1280 in a 1080-wide view, it is clipped to 0 to 1080 and x 540 is mapped back
     * through the inverse.
     */
    public PointF getDrawPoint(){
    	Matrix m = getImageMatrix();
    	Matrix inverse = new Matrix();
    	m.invert(inverse);
    	
		RectF rect = new RectF(0, 0, (float)(mSignatureData.getBitmap(4, 0).getWidth()), (float)(mSignatureData.getBitmap(4, 0).getHeight()) );
		m.mapRect(rect);
		float left, right, top, bottom;
		left = rect.left; top = rect.top; right = rect.right; bottom = rect.bottom;
		if(rect.left < 0) left = 0;
		if(rect.right > mViewWidth) right = mViewWidth;
		if(rect.top < 0) top = 0;
		if(rect.bottom > mViewHeight) bottom = mViewHeight;
		float [] src = new float[2];
		float [] dst = new float[2];
		src[0] = (float)((right - left)/2 + left);
		src[1] = (float)((bottom - top)/2 + top);
		inverse.mapRect(rect);
		inverse.mapPoints(dst, src);
		PointF point = new PointF((float)(dst[0]), (float)(dst[1]));
		
		return point;
    }

    protected float maxZoom() {

        return 10.0f;
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
    }

    /**
     * Each pan is followed by re-clamping and by updating the control objects with the current
     * scale.
     */
    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        center(true, true, false);
    }

    protected void zoom(float scalefactor) {

        float cx = getWidth()  / 2F;
        float cy = getHeight() / 2F;

        zoom(scalefactor, cx, cy);
    }

    /**
     * Clamps the resulting scale to the zoom limits: from 9 with factor 1.5 the result would be
     * 13.5, so the factor becomes 10/9 and the scale ends at 10.
     */
    public void zoom(float scalefactor, float centerX, float centerY) {
      	float oldScale = getScale();
    	float newScale = oldScale*scalefactor;
    	
    	// When zooming out past the minimum, the focus moves to the view center so the image
    	// shrinks around the middle.
    	if(newScale < minZoom) {
   			centerX = (float) getWidth() / 2;
   			centerY = (float) getHeight() / 2;
			scalefactor = minZoom / oldScale;
		} else if(newScale > maxZoom) {
			scalefactor = maxZoom / oldScale;
		}

        mSuppMatrix.postScale(scalefactor, scalefactor, centerX, centerY);
        center(true, true, false);
    }

    public void zoomTo(float scale) {
        float cx = getWidth()  / 2F;
        float cy = getHeight() / 2F;

        zoomTo(scale, cx, cy);
    }

    /**
     * Converts a target scale to a relative factor: from 2 to 1 the factor is 0.5.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        float oldScale = getScale();
        float deltaScale = scale / oldScale;
        zoom(deltaScale, centerX, centerY);
    }
    
    /**
     * Snaps a scale at or beyond either limit onto that limit and returns the resulting scale.
     */
    public float zoomEnd() {
    	  float oldScale = getScale();
    	  if(oldScale <= minZoom) {
    	  	zoomTo(minZoom);
    	  	oldScale = minZoom;
    	  }
    	  else if(oldScale >= maxZoom) {
    	  	zoomTo(maxZoom);
    	  	oldScale = maxZoom;
    	  }
    	  return oldScale;
    }
    
    public void rotate(float r){
    	mSuppMatrix.postRotate(r);
    	invalidate();
    }
    
    /**
     * Keeps the image filling the view or centered in it: an image 800 high in a 1000-high view
     * with its top at 50 gets deltaY = 100 - 50 = 50; a larger image has its empty edge pulled
     * back to the border.
     */
    protected void center(boolean horizontal, boolean vertical, boolean isOnLayout) {
        Matrix m = getImageMatrix();

        RectF rect = new RectF(0, 0, (float)(mSignatureData.getBitmap(4, 0).getWidth()), (float)(mSignatureData.getBitmap(4, 0).getHeight()) );
  
        m.mapRect(rect);

        float height = rect.height();
        float width  = rect.width();

        float deltaX = 0, deltaY = 0;

        if (vertical) {
          	if (height < mViewHeight) {
           			deltaY = (mViewHeight - height)/2 - rect.top;
           	} else if (rect.top > 0) {
           			deltaY = -rect.top;
           	} else if (rect.bottom < mViewHeight) {
           			deltaY = getHeight() - rect.bottom;
           	}
        }

        if (horizontal) {
          	if (width < mViewWidth) {
           			deltaX = (mViewWidth - width)/2 - rect.left;
           	} else if (rect.left > 0) {
           			deltaX = -rect.left;
           	} else if (rect.right < mViewWidth) {
           			deltaX = mViewWidth - rect.right;
           	}
        }
        float scale = getScale(mSuppMatrix);
        if (!isOnLayout) {
        	((SignatureActivity)mContext).updateControlObject(scale);
        }
        postTranslate(deltaX, deltaY);
        invalidate();
    }

    /**
     * Maps a view position to image coordinates through the inverse of the composed matrix.
     */
    public float[] getImagePoint( float x, float y ){
		float[] image_pt = new float[2];
		image_pt[0] = x;
		image_pt[1] = y;
		
		getImageMatrix().invert(inversM);
		inversM.mapPoints(image_pt);

		return image_pt;
    }

    @Override
    public Matrix getImageMatrix() {

      	// The base matrix is applied first and the supplementary matrix second, so zoom and pan
      	// act in view space.
      	mDisplayMatrix.set(mBaseMatrix);
      	mDisplayMatrix.postConcat(mSuppMatrix);

      	return mDisplayMatrix;
    }
    
    public Matrix getImageMatrix(float dx, float dy){

      	mDisplayMatrix.set(mBaseMatrix);
      	Matrix m = new Matrix();
      	m.set(mSuppMatrix);
      	// The shift is applied before the supplementary matrix, so at scale 2 a dx of 10 moves 20
      	// on screen; the copy leaves mSuppMatrix unchanged.
      	m.preTranslate(dx, dy);
      	mDisplayMatrix.postConcat(m);

      	return mDisplayMatrix;
    }
    
    public Matrix getSuppMatrix(){
    	return mSuppMatrix;
    }
    
    /**
     * Uniform fit-center scale: a 2160x1440 image in a 1080x1920 view gets scale 0.5 and is
     * shifted down by (1920 - 720) / 2 = 600.
     */
    public void getBaseMatrix(float w, float h, Matrix matrix) {
        matrix.reset();
        float widthScale = (float) mViewWidth / w;
        float heightScale = (float) mViewHeight / h;
        float scale = Math.min(widthScale, heightScale);
        matrix.postScale(scale, scale);
        matrix.postTranslate((mViewWidth - (w * scale)) / 2F, (mViewHeight - (h * scale)) / 2F);
    }
    
    /**
     * Uses only the scale and translate entries, subtracts 1 so right and bottom are inclusive
     * pixels, and clamps the result to the view.
     */
    public RectF getViewRect(RectF imageRect) {
		RectF tRect = new RectF(imageRect);
		RectF dst = new RectF();
		
		float[] fmat = new float[9];
		Matrix m = getImageMatrix();
		m.getValues(fmat);
		
		dst.left =   (fmat[0] * tRect.left) + fmat[2];
		dst.right =  (fmat[0] * tRect.right) + fmat[2] - 1;
		dst.top =    (fmat[4] * tRect.top) + fmat[5];
		dst.bottom = (fmat[4] * tRect.bottom) + fmat[5] - 1;
		dst.left = Math.max(dst.left, 0);
		dst.right = Math.min(dst.right, mViewWidth - 1);
		dst.top = Math.max(dst.top, 0);
		
		// clamp the bottom to the workspace canvas height
		if(mContext != null){
			if(((SignatureActivity)mContext).isPortrait()){
				dst.bottom = Math.min(Constants.getCanvasHeightPortraitWorkspace() - 1, Math.min(dst.bottom, mViewHeight - 1));
			}else{
				dst.bottom = Math.min(Constants.getCanvasHeightLandscapeWorkspace() - 1, Math.min(dst.bottom, mViewHeight - 1));
			}
		}
		return dst;
	}
    
    /**
     * Sets isMultiTouch on any two-finger callback and clears it on release, which is what blocks
     * single-touch editing in onTouchEvent.
     */
    public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {
		@Override
		public boolean onMultiTouchDown() {
			
			isMultiTouch = true;
			
			return super.onMultiTouchDown();
		}

		@Override
		public boolean onSingleTouchEvent(MotionEvent e) {
			return true;
		}
		
        @Override
        public boolean onMultiTouchScroll(float distanceX, float distanceY) {
        	
        	isMultiTouch = true;
        	
        	// Two-finger panning applies only while zoomed in; the distances are negated before
        	// being passed to panBy.
        	if( getScale() > 1.0f){
	            panBy(-distanceX, -distanceY);
        	}
            return true;
        }	        
        
        @Override
        public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY) {
        	
        	isMultiTouch = true;
        	zoom(scalefactor, focusX, focusY);
            return true;
        }        
		
		 @Override
		 public boolean onMultiTouchUp() {
	       	 
			isMultiTouch = false;
			// On release, a scale at or beyond a zoom limit is snapped onto that limit.
			zoomEnd();
			
			return true; 
		 }
    }
}
