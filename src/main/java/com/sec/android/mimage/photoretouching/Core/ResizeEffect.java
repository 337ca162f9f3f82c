/*
 * Drives the on-screen resize tool: it feeds touch events to a ResizeRect, draws a scaled copy of
 * the preview bitmap inside the rectangle's screen position with a white border and four corner
 * handles, and overlays a gauge showing the resulting pixel size. Drags and pinches change the
 * rectangle through resizeTouch and the inner scale listener, and preset buttons go through
 * resizeButtonTouch; each change asks the host to redraw via OnResizeCallback. Drawing can animate
 * the frame from its old to its new position using currentRect, rectToDraw and the per-frame steps
 * from calculateanimationintertval. applyPreview turns the rectangle into width and height ratios
 * and resamples the preview, then applyOriginal reuses those ratios for the full-size image.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ResizeEffect {

	/**
	 * Lets the host redraw; resizeTouch and showResizeToast call invalidate unconditionally, so
	 * setOnCallback must run before any touch arrives.
	 */
	public interface OnResizeCallback {
		public void invalidate();
	}
	public interface OnActionbarCallback {
		public void ableDone(boolean isAble);
	}
	/**
	 * Per-frame distances getRect moves the horizontal and vertical edges;
	 * calculateanimationintertval sets each to one ninth of the gap.
	 */
	float mAnimationIntervaltop = 0.0f;
	float mAnimationIntervalright = 0.0f;
	private float mProgressLeftMagine = 0.0f;
	/**
	 * Value returned by ResizeRect.InitMoveObject on the last ACTION_DOWN; it selects which handle
	 * icon is swapped, and 1 stops the move and end calls.
	 */
	private int mTouchType = 0;
	private Context mContext = null;
	private OnResizeCallback myCallback = null;
	private OnActionbarCallback mOnActionbarCallback = null;
	private ImageData mImageData = null;
	private Paint mRectPaint = null;
	/**
	 * Normal and pressed handle images; the four mHandler_ fields only ever point at one of these
	 * two, not at their own copies.
	 */
	private Bitmap mBitmapResizeIcon;
	private Bitmap mBitmapResizeIconPress;
	private Bitmap mHandler_LT = null;
	private Bitmap mHandler_RT = null;
	private Bitmap mHandler_LB = null;
	private Bitmap mHandler_RB = null;
	/**
	 * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL; setHandlerIconPressed
	 * reads it to pick the pressed or normal image.
	 */
	boolean mTouchPressed = false;
	private Bitmap mBitmap_bg = null;
	private Bitmap mByTextBitmap = null;
	private Bitmap mRezingTextBitmap = null;
	private ResizeRect mResizeRect = null;
	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * Set while the scale detector reports an active pinch; resizeTouch then skips single-finger
	 * handling.
	 */
	private boolean mIsGesture = false;
	/**
	 * Width and height ratios saved by applyPreview and reused by applyOriginal; both stay 0 until
	 * applyPreview runs, and copy carries them over.
	 */
	float mScaleW = 0;
	float mScaleH = 0;
    /**
     * rectToDraw is the target frame in view coordinates; currentRect is what is drawn this frame
     * and walks toward rectToDraw while isAnimating is true.
     */
    private RectF rectToDraw;
	private RectF currentRect;
	private boolean isAnimating = false;
	
	
	public ResizeEffect() {
	}	
	
	/**
	 * mContext must be set before the icons are decoded and setBitmapBG runs, and the ResizeRect
	 * copies the current preview bitmap, so the image data must already hold one.
	 */
	public ResizeEffect(ImageData imageData, Context context) {
		mContext = context;

		mImageData = imageData;
		mResizeRect = new ResizeRect(context, imageData, 1, false);

		mBitmapResizeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler);
		mBitmapResizeIconPress = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_press);

		mHandler_LT = mBitmapResizeIcon;
		mHandler_RT = mBitmapResizeIcon;
		mHandler_LB = mBitmapResizeIcon;
		mHandler_RB = mBitmapResizeIcon;
		
		// The last setColor wins, so the frame is an 8 px white outline.
		mRectPaint = new Paint();
		mRectPaint.setColor(0xffffff);
		mRectPaint.setStyle(Paint.Style.STROKE);
		mRectPaint.setStrokeWidth(8);
		mRectPaint.setColor(Color.WHITE);

		setBitmapBG();
		mScaleGestureDetector = new ScaleGestureDetector(context, new MySimpleOnScaleGestureListener());
		rectToDraw = new RectF();
        currentRect = new RectF();
	}
	
	/**
	 * Shares the same ImageData and takes the saved ratios, so applyOriginal on this object gives
	 * the same output size; the rectangle, bitmaps and callbacks are not copied.
	 */
	public void copy(ResizeEffect resizeEffect) {
		mImageData = resizeEffect.mImageData;
		mScaleW = resizeEffect.mScaleW;
		mScaleH = resizeEffect.mScaleH;		
	}

	public void init(OnActionbarCallback actionBarCallback) {
		mOnActionbarCallback = actionBarCallback;
	}

	/**
	 * mContext and mImageData become null here, so no draw, touch or apply call may follow.
	 */
	public void destroy() {
		mImageData = null;

		QuramUtil.recycleBitmap(mBitmapResizeIcon);
        QuramUtil.recycleBitmap(mBitmapResizeIconPress);
		    
		QuramUtil.recycleBitmap(mHandler_LT);
        QuramUtil.recycleBitmap(mHandler_RT);
        QuramUtil.recycleBitmap(mHandler_LB);
        QuramUtil.recycleBitmap(mHandler_RB);
        
        mBitmap_bg = QuramUtil.recycleBitmap(mBitmap_bg);
        mByTextBitmap = QuramUtil.recycleBitmap(mByTextBitmap);
        mRezingTextBitmap = QuramUtil.recycleBitmap(mRezingTextBitmap);
		
		mOnActionbarCallback = null;
		mContext = null;
	}

	public void setOnCallback(OnResizeCallback callback) {
		myCallback = callback;
	}
	// handler pressed
	private void setHandlerIconPressed(int TouchType) {
		// Case values are the touch types from InitMoveObject: 6 top-left, 9 top-right, 8
		// bottom-left, 7 bottom-right. On press the chosen handle gets the pressed icon and the
		// other three reset; on release only that handle resets. Any other type, such as 1, leaves
		// every icon unchanged.
		switch (TouchType) {
		case 6:
			if (mTouchPressed) {
				mHandler_LT = mBitmapResizeIconPress;
				mHandler_RT = mBitmapResizeIcon;
				mHandler_LB = mBitmapResizeIcon;
				mHandler_RB = mBitmapResizeIcon;
			} else {
				mHandler_LT = mBitmapResizeIcon;
            }
			break;

		case 9:
			if (mTouchPressed) {
				mHandler_RT = mBitmapResizeIconPress;
				mHandler_LT = mBitmapResizeIcon;
				mHandler_LB = mBitmapResizeIcon;
				mHandler_RB = mBitmapResizeIcon;
			} else {
				mHandler_RT = mBitmapResizeIcon;
            }
			break;

		case 8:
			if (mTouchPressed) {
				mHandler_LB = mBitmapResizeIconPress;
				mHandler_LT = mBitmapResizeIcon;
				mHandler_RT = mBitmapResizeIcon;
				mHandler_RB = mBitmapResizeIcon;
			} else {
				mHandler_LB = mBitmapResizeIcon;
            }
			break;
		case 7:
			if (mTouchPressed) {
				mHandler_RB = mBitmapResizeIconPress;
				mHandler_LT = mBitmapResizeIcon;
				mHandler_RT = mBitmapResizeIcon;
				mHandler_LB = mBitmapResizeIcon;
			} else {
				mHandler_RB = mBitmapResizeIcon;
            }
			break;
		}
	}

	public boolean resizeTouch(MotionEvent event) {
		// The detector must see every event first so onScaleBegin and onScaleEnd can flip
		// mIsGesture before the check below.
		mScaleGestureDetector.onTouchEvent(event);
		// gesture doing...
		if (mIsGesture) {
			myCallback.invalidate();
			return true; 
		}
		
		float x = event.getX();
		float y = event.getY();

		// getAction carries pointer-index bits for multi-touch events, and secondary-pointer downs
		// and ups match none of these cases, so they only trigger the redraw.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchPressed = true;
				mTouchType = mResizeRect.InitMoveObject(x, y);
				setHandlerIconPressed(mTouchType);
				break;
	
			case MotionEvent.ACTION_MOVE:
				mTouchPressed = true;
				if (mTouchType != 1) {
					mResizeRect.StartMoveObject(x, y);
				}
				setHandlerIconPressed(mTouchType);
				break;
	
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchPressed = false;
				if (mTouchType != 1) {
					mResizeRect.EndMoveObject();
				}
				setHandlerIconPressed(mTouchType);
				break;
		}
		myCallback.invalidate();
		return true;
	}

	/**
	 * Maps the rectangle's preview-space ROI through the view transform into screen coordinates.
	 * With mFirst true, currentRect and rectToDraw become the same object, so the animation starts
	 * from the present position; otherwise only the target moves.
	 */
	public void  calculateInitialValues(boolean mFirst){
		RectF drawRectRoi = mResizeRect.getDrawROI();

		Matrix m = mImageData.getViewTransformMatrix();
		RectF drawRoi = new RectF();
		m.mapRect(drawRoi, drawRectRoi);
        if(mFirst)
            currentRect = drawRoi;
		rectToDraw = drawRoi;
	}
	/**
	 * Splits the top and right edge gaps into nine equal steps; e.g. a current top of 100 and a
	 * target of 190 give 10 per frame, reaching 190 after nine getRect calls. Call it after the
	 * target is updated.
	 */
	public void calculateanimationintertval(){
		mAnimationIntervaltop = (Math.abs(currentRect.top - rectToDraw.top)) / 9f;
		mAnimationIntervalright = (Math.abs(currentRect.right - rectToDraw.right)) / 9f;
	}

	/**
	 * Refreshes the target each frame, then either steps currentRect toward it or jumps straight
	 * there. The object bitmap is scaled to currentRect: a 1000x800 bitmap in a 500x400 frame gets
	 * scale 0.5, 0.5 and is then shifted to the frame's top-left. Handles are centred on the
	 * corners by subtracting half their size.
	 */
	public void resizeDraw(Canvas canvas, Paint imagePaint) {

		float scale =  rectToDraw.width()/rectToDraw.height();

		calculateInitialValues(false);

		if(isAnimating)
            currentRect = getRect(currentRect,rectToDraw,scale);
		else
			currentRect = rectToDraw;

		int width = mResizeRect.getObjectBitmap().getWidth();
        int height =  mResizeRect.getObjectBitmap().getHeight();
        int resizeWidth = (int) currentRect.width();
        int resizeHeight = (int) currentRect.height();
        float scaleWidth = ((float) resizeWidth) / width;
        float scaleHeight = ((float) resizeHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        matrix.postTranslate(currentRect.left, currentRect.top);
		canvas.drawBitmap(mResizeRect.getObjectBitmap(), matrix, imagePaint);

		canvas.drawRect(currentRect, mRectPaint);


        if (mHandler_LT != null)
            canvas.drawBitmap(mHandler_LT, currentRect.left - mHandler_LT.getWidth() / 2, currentRect.top - mHandler_LT.getHeight() / 2, imagePaint);
        if (mHandler_RT != null)
            canvas.drawBitmap(mHandler_RT, currentRect.right - mHandler_RT.getWidth() / 2, currentRect.top - mHandler_RT.getHeight() / 2, imagePaint);
        if (mHandler_LB != null)
            canvas.drawBitmap(mHandler_LB, currentRect.left - mHandler_LB.getWidth() / 2, currentRect.bottom - mHandler_LB.getHeight() / 2, imagePaint);
        if (mHandler_RB != null)
            canvas.drawBitmap(mHandler_RB, currentRect.right - mHandler_RB.getWidth() / 2, currentRect.bottom - mHandler_RB.getHeight() / 2, imagePaint);

        
	}
	/**
	 * Moves each edge one step toward the target, comparing truncated ints so a sub-pixel gap
	 * counts as arrived. Left and right use the horizontal step, top and bottom the vertical one.
	 * Once all four match, isAnimating goes false and later frames snap to the target. current is
	 * changed in place and returned.
	 */
	private RectF getRect(RectF current, RectF rectToDraw, float scale){

		 if (((int) rectToDraw.left != (int) current.left)) {
	            current.left = stepToward(current.left, rectToDraw.left, mAnimationIntervalright);
	        }
	        if ((int) rectToDraw.top != (int) current.top) {
	            current.top = stepToward(current.top, rectToDraw.top, mAnimationIntervaltop);
	        }
	        if (((int) rectToDraw.right != (int) current.right)) {
	            current.right = stepToward(current.right, rectToDraw.right, mAnimationIntervalright);
	        }

	        if ((int) rectToDraw.bottom != (int) current.bottom) {
	            current.bottom = stepToward(current.bottom, rectToDraw.bottom, mAnimationIntervaltop);
	        }

	        if ((((int) rectToDraw.left == (int) current.left)) && ((int) rectToDraw.top == (int) current.top)&&
	        		((int) rectToDraw.right == (int) current.right)&& ((int) rectToDraw.bottom == (int) current.bottom))
	                isAnimating = false;

	        return current;
	}
	/**
	 * Snaps to the target when the step is zero or negative or would overshoot; e.g. from 100 to
	 * 104 with step 10 returns 104, while from 100 to 130 returns 110.
	 */
	private float stepToward(float from, float to, float step) {
		float gap = Math.abs(to - from);
		if (step <= 0 || step >= gap)
			return to;
		return from < to ? from + step : from - step;
	}
	public void configurationChange(){}

	/**
	 * RESIZE_FREE uses 0.5 like RESIZE_50, and any other id changes nothing.
	 */
	public void resizeButtonTouch(int id) {
		if (id == ViewStatus.SubMode.RESIZE_10) {
			mResizeRect.setResizeScale(0.1f);
		} else if (id == ViewStatus.SubMode.RESIZE_25) {
			mResizeRect.setResizeScale(0.25f);
		} else if (id == ViewStatus.SubMode.RESIZE_50) {
			mResizeRect.setResizeScale(0.5f);
		} else if (id == ViewStatus.SubMode.RESIZE_75) {
			mResizeRect.setResizeScale(0.75f);
		} else if (id == ViewStatus.SubMode.RESIZE_FREE) {
			mResizeRect.setResizeScale(0.5f);
		}
	}

	/**
	 * Converts the ROI's share of the preview into original pixels: a 540-wide ROI on a 1080-wide
	 * preview gives 0.5, so a 4000-wide original shows 2000. The early return avoids dividing by a
	 * zero preview size.
	 */
	public void showResizeToast() {
		if (mImageData.getPreviewWidth() == 0 || mImageData.getPreviewHeight() == 0)
			return;

		float wScale = (mResizeRect.getDrawROI().width() / mImageData.getPreviewWidth());
		float hScale = (mResizeRect.getDrawROI().height() / mImageData.getPreviewHeight());

		int nWidth = (int) (wScale * mImageData.getOriginalWidth());
		int nHeight = (int) (hScale * mImageData.getOriginalHeight());
		String value = nWidth + " X " + nHeight;
		QuramUtil.showToastShort(mContext, value);

		myCallback.invalidate();
	}

	/**
	 * Repeats the showResizeToast size computation and draws the gauge background, the size label
	 * and the title. Each label is rendered by laying out a throwaway TextView and taking its
	 * drawing-cache bitmap. mProgressLeftMagine is set here and read by getRezieGauge and
	 * getProgressText, so those must run after it.
	 */
	public void showResizeText(Canvas canvas) {
		if (mImageData.getPreviewWidth() == 0 || mImageData.getPreviewHeight() == 0)
			return;

		float wScale = (mResizeRect.getDrawROI().width() / mImageData.getPreviewWidth());
		float hScale = (mResizeRect.getDrawROI().height() / mImageData.getPreviewHeight());

		int nWidth = (int) (wScale * mImageData.getOriginalWidth());
		int nHeight = (int) (hScale * mImageData.getOriginalHeight());

		int textTopMagine = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_margin);
		int progressbarRightMagine = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_left_text_margin);
		int progressbarWidth = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_width);
		final int progressbarTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_size);		
		
		// Centres the gauge: a 1080 px canvas and an 800 px gauge give a 140 px margin on each
		// side.
		mProgressLeftMagine = ((canvas.getWidth() - progressbarWidth) / 2);
		
		String value = nWidth + " X " + nHeight;
		
		TextView tv = new TextView(mContext);			
		tv.setText(value);			
		Paint paint = new Paint();			
		paint.setFilterBitmap(true);
		tv.setTextColor(Color.WHITE);			
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressbarTextSize);
		
		Typeface font =Typeface.create("sec-roboto-light", Typeface.NORMAL);				
		tv.setTypeface(font);
		tv.setShadowLayer(1 ,0, 1 , 0xbf000000);
		tv.setDrawingCacheEnabled(true);			
		
        // AT_MOST lets the label size to its text but no larger than the canvas; measure and
        // layout must happen before getDrawingCache can build a bitmap.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST);
        
        tv.measure(widthSpec, heightSpec);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());               
        tv.setGravity(Gravity.CENTER);  
		
		getRezieGauge(canvas);
		       
        mByTextBitmap  = tv.getDrawingCache();   
        if(mByTextBitmap!=null){            	
        	// Right-aligns the size label so it ends one right text margin inside the gauge's
        	// right edge.
        	canvas.drawBitmap(mByTextBitmap, (int) (canvas.getWidth() - mProgressLeftMagine- progressbarRightMagine - mByTextBitmap.getWidth()), textTopMagine, paint);
        }
                                            
        getProgressText(canvas);
	}
	/**
	 * Skips drawing once destroy has recycled the background.
	 */
	private void getRezieGauge(Canvas canvas) {
		int topMargine = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_magine);			
        Paint paint = new Paint();			
		paint.setFilterBitmap(true);
		
		if (mBitmap_bg != null && mBitmap_bg.isRecycled() == false){
        	canvas.drawBitmap(mBitmap_bg, mProgressLeftMagine, (float) topMargine, null);
		}
	}
	
	/**
	 * Draws the fixed title string left-aligned inside the gauge, one line at a fixed width with a
	 * faded edge for long text; the paint adds an outer blur.
	 */
	private void getProgressText(Canvas canvas) {
		int textTopMagine = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_margin);
		int progressbarLeftMagine = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_left_text_margin);		
		final int progressbarTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_size);			
		final int progressbarTextwidth = mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_textview_width_resize);
		Paint paint = new Paint();			
        paint.setFilterBitmap(true);
        paint.setMaskFilter(new BlurMaskFilter(2, Blur.OUTER));     
                    
		TextView tv = new TextView(mContext);			
		tv.setText(QuramUtil.getString(mContext, R.string.resize));		            
		tv.setWidth(progressbarTextwidth);			
		tv.setMaxLines(1);
		tv.setHorizontalFadingEdgeEnabled(true);
		tv.setPadding(0, 0, 20, 0);
		tv.setTextColor(Color.WHITE);			
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, progressbarTextSize);
		Typeface font =Typeface.create("sec-roboto-light", Typeface.NORMAL);				
		tv.setTypeface(font);
		tv.setShadowLayer(1 ,0, 1 , 0xbf000000);
		tv.setDrawingCacheEnabled(true);	
		    
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST);

        tv.measure(widthSpec, heightSpec);
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());         
        tv.setGravity(Gravity.LEFT);            
		mRezingTextBitmap = tv.getDrawingCache();                
        if(mRezingTextBitmap!=null){            	
            canvas.drawBitmap(mRezingTextBitmap, (int) (mProgressLeftMagine + progressbarLeftMagine), textTopMagine, paint);
        }
	}

	private void setBitmapBG() {
		Bitmap gauge_bg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_gauge_bg);
		mBitmap_bg = gauge_bg;
	}	

	/**
	 * Turns the ROI into ratios against the preview and resamples the preview pixels into a new
	 * bitmap: a 540x960 ROI on a 1080x1920 preview gives 0.5 and 0.5 and a 540x960 result. The
	 * ratios are stored for applyOriginal, so this must run first. The result goes to
	 * updatePreviewBuffer and is then recycled.
	 */
	public void applyPreview() {
		if (mImageData.getPreviewWidth() == 0 || mImageData.getPreviewHeight() == 0)
			return;
		
		float scaleW = (mResizeRect.getDrawROI().width() / (float)mImageData.getPreviewWidth());
		float scaleH = (mResizeRect.getDrawROI().height() / (float)mImageData.getPreviewHeight());
		
		mScaleW = scaleW;
		mScaleH = scaleH;
		
		int tempWidth = (int) (mImageData.getPreviewWidth() * scaleW);
		int tempHeight = (int) (mImageData.getPreviewHeight() * scaleH);
		Bitmap result = Bitmap.createBitmap(tempWidth, tempHeight,Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();

		paint.setFilterBitmap(true);
		
		Canvas canvas = new Canvas(result);
		canvas.save();
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		canvas.concat(matrix);
		// Draws the int pixel array with a stride equal to the preview width; the concatenated
		// matrix does the scaling.
		canvas.drawBitmap(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), true, paint);
		canvas.restore();
		mImageData.updatePreviewBuffer(result);
		
		result = QuramUtil.recycleBitmap(result);		
	}
	/**
	 * Resamples the full-size pixels with the saved ratios; e.g. 0.5 on a 4000x3000 original gives
	 * 2000x1500. Before applyPreview the ratios are 0, and Bitmap.createBitmap throws on a zero
	 * size. Returns the pixel data read back after updateOriginalBuffer.
	 */
	public int[] applyOriginal() {
		float scaleW = mScaleW;
		float scaleH = mScaleH;		

		int tempWidth = (int) (mImageData.getOriginalWidth() * scaleW);
		int tempHeight = (int) (mImageData.getOriginalHeight() * scaleH);
		Bitmap result = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();

		paint.setFilterBitmap(true);
		
		Canvas canvas = new Canvas(result);
		canvas.save();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);
		canvas.concat(matrix);
		canvas.drawBitmap(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), true, paint);
		canvas.restore();

		mImageData.updateOriginalBuffer(result);	

		return mImageData.getOriginalInputData();
	}	
	
	/**
	 * Both report the original image size, and 0 once destroy has cleared mImageData.
	 */
	public int getWidth() {
		return mImageData != null? mImageData.getOriginalWidth() : 0;
	}
	
	public int getHeight() {
		return mImageData != null? mImageData.getOriginalHeight() : 0; 
	}
	
	/**
	 * Width ratio only, computed live from the rectangle; 1 when the preview width is 0.
	 */
	public float getCalculatedScale() {
		return mResizeRect != null && mImageData.getPreviewWidth() != 0
					? (mResizeRect.getDrawROI().width() / mImageData.getPreviewWidth()) : 1;
	}	
	
	/**
	 * Ratios saved by applyPreview, 0 before it runs; 1 only when there is no ResizeRect.
	 */
	public float getScaleW() {
		return mResizeRect != null ? mScaleW : 1;
	}
	
	public float getScaleH() {
		return mResizeRect != null ? mScaleH : 1;
	}
	
	public float getScale() {
		return mResizeRect != null ? mResizeRect.getScale() : 1;
	}
	/**
	 * Set by startAnimationDone, cleared by AnimationDone or when getRect reaches the target.
	 */
	public boolean isAnimationStarted() {
		return isAnimating;
	}

	public void AnimationDone() {
		isAnimating = false;
	}

	public void startAnimationDone() {
		isAnimating= true;
	}

	// for pinch scale
	private class MySimpleOnScaleGestureListener extends SimpleOnScaleGestureListener {
		/**
		 * Working scale for the pinch; onScaleBegin replaces this start value with the current
		 * rectangle's size.
		 */
		private float mScale = ResizeRect.START_SCALE_FACTOR;
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			// Accumulates each frame's factor and clamps it to 0.1..1; e.g. 0.5 pinched by 1.5
			// gives 0.75, and a further 1.5 gives 1.125, clamped to 1.
			mScale *= detector.getScaleFactor();
			if (mScale > 1) {
				mScale = 1;
			}
			if (mScale < 0.1f) {
				mScale = 0.1f;
			}
			
			mResizeRect.setResizeScale(mScale);
			
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mIsGesture = true;
			
			// Starts from the square root of the area ratio, so a 540x960 ROI on a 1080x1920
			// preview gives sqrt(0.25) = 0.5 and the pinch continues from the current size without
			// a jump.
			int scaleArea = mImageData.getPreviewWidth() * mImageData.getPreviewHeight();
			int orgArea = (int) (mResizeRect.getDrawROI().width() * mResizeRect.getDrawROI().height());

			mScale = (float) Math.sqrt((float)orgArea / scaleArea);
			QuramUtil.LogI("gesture scale:" + mScale);
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Clearing the flag lets resizeTouch handle single-finger events again.
			mIsGesture = false;
		}
	}
}
