/*
 * Implements a brush-driven splash effect over a native engine. init copies the original pixels
 * into a working array and lifts the preview region out of the padded view buffer into a compact
 * array. It then runs that array through Engine.setGrayInSplash and writes it back into the padded
 * output buffer. Each touch is mapped from view space to canvas space and then to original
 * coordinates. Down and move events start a worker thread that calls Engine.drawSplashPreview with
 * the current radius and copies the result back row by row. SplashInfo holds the arrays and radius
 * shared by the UI thread and these workers, which, like destroy, lock on this instance.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.nio.IntBuffer;

public class EffectSplashMode extends EffectInfoInterface {
	/**
	 * True only while init runs; callers read it through isStartInitializing.
	 */
	private boolean mStartInitializing = false;
	/**
	 * Set before each draw thread starts and cleared in that thread's finally block, so it reports
	 * a draw in progress.
	 */
	private boolean mutexOn = false;
	static final int MAX_RADIUS_PIXELIZE = 200;
	static final int MIN_RADIUS_PIXELIZE = 25;
    
	private Context mContext = null;
	private EffectEffect.OnCallback myCallback = null;
	private EffectEffect.OnActionbarCallback myActionbarCallback = null;
	/**
	 * Created by initSplash, and null before init and after destroy, which the brush accessors
	 * check.
	 */
	private SplashInfo mSplashInfo = null;
	private ImageData mImageData = null;

	public EffectSplashMode(Context context, EffectEffect.OnCallback callback, EffectEffect.OnActionbarCallback actionbarCallback, ImageData imageData) 
	{
		super(context, callback, actionbarCallback, imageData);
		myCallback = callback;
		myActionbarCallback = actionbarCallback;
		mImageData =  imageData;
	    mContext = context;
	}

	private class SplashInfo
	{
		/**
		 * Guards the native setup so storeObject and initSplash run once per session; destroy and
		 * applyOriginal clear it, so the next touch sets the engine up again.
		 */
		boolean initSplash;
		float mRadius;
		int [] mTempOriginal;
		int [] mTempPreview;
		
		SplashInfo()
		{
		    // The default radius of 112 lies between MIN_RADIUS_PIXELIZE and MAX_RADIUS_PIXELIZE.
		    mRadius = 112;
		    mTempOriginal = null;
		    mTempPreview = null;
		}
		
		void destroy()
		{
			// Ends the native session before the working arrays are dropped.
			Engine.finishSplash();
			Engine.deleteStoredObject();
			
			this.initSplash = false;
			this.mTempOriginal = null;
			this.mTempPreview = null;			
		}
	}
	
	private void initSplash()
	{
		mSplashInfo = new SplashInfo();
		
		// Both arrays are compact, with no padding: a 1000x800 original needs 800000 ints.
		mSplashInfo.mTempOriginal = new int[mImageData.getOriginalWidth() * mImageData.getOriginalHeight()];
        mSplashInfo.mTempPreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];

        // original
        System.arraycopy(mImageData.getOriginalInputData(), 0, mSplashInfo.mTempOriginal, 0, mSplashInfo.mTempOriginal.length);
        
        // preview
        for(int h=0; h<mImageData.getPreviewHeight(); h++)
	    {
	        // Preview row h starts at (paddingY + h) * viewWidth + paddingX in the padded buffer;
	        // with viewWidth 1080 and padding (20, 100), row 3 starts at 103 * 1080 + 20 = 111260,
	        // and previewWidth ints are copied.
	        IntBuffer input = IntBuffer.wrap(mImageData.getPreviewInputBuffer(), (mImageData.getPreviewPaddingY() + h) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
	        IntBuffer output = IntBuffer.wrap(mSplashInfo.mTempPreview, h * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
	        output.put(input);
	    }
               
        // The ROI spans the whole original, with edges at width - 1 and height - 1: (0, 0, 999,
        // 799) for 1000x800.
        Rect tempROI = new Rect();
        tempROI.left = 0;
        tempROI.top = 0;
        tempROI.right = mImageData.getOriginalWidth() - 1;
        tempROI.bottom = mImageData.getOriginalHeight() - 1;
        // mSplashInfo has just been created with initSplash false, so this branch always runs
        // here.
        if(mSplashInfo != null && !mSplashInfo.initSplash)
        {
        	Engine.storeObject(mSplashInfo.mTempOriginal, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), tempROI);
            Engine.initSplash(mSplashInfo.mTempOriginal, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
            // Source and destination are the same array, so the preview is processed in place.
            Engine.setGrayInSplash(mSplashInfo.mTempPreview, mSplashInfo.mTempPreview, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            mSplashInfo.initSplash = true;
        }
        
        int[] buff = mImageData.getPreviewOutputBuffer();

        // Writes the processed preview back, using the same padded offsets as the read above.
        for(int h=0; h<mImageData.getPreviewHeight(); h++)
	    {
	        IntBuffer input = IntBuffer.wrap(mSplashInfo.mTempPreview, h * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
	        IntBuffer output = IntBuffer.wrap(buff, (mImageData.getPreviewPaddingY() + h) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
	        output.put(input);
	    }
	}
	
	@Override
	public void init(int type)
	{
		// Done stays disabled until a touch up or cancel enables it again.
		mStartInitializing = true;
		if(myActionbarCallback != null)
		{
			myActionbarCallback.ableDone(false);	
		}
		
		
		int[] buff = mImageData.getPreviewInputBuffer();

		// Filling the whole output first gives the padding area the input's pixels before the
		// preview rows are overwritten.
		System.arraycopy(buff, 0, mImageData.getPreviewOutputBuffer(), 0, buff.length);

		initSplash();
		
		((Activity)mContext).runOnUiThread(new Runnable()
        {
            public void run()
            {
            	myCallback.invalidate();
            }
        });
		
		mStartInitializing = false;
	}
	

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void configurationChange()
    {
        int ow = mImageData.getOriginalWidth();
        int oh = mImageData.getOriginalHeight();
        int pw = mImageData.getPreviewWidth();
        int ph = mImageData.getPreviewHeight();
        int vw = mImageData.getViewWidth();

		int[] buff = mImageData.getPreviewOutputBuffer();

		int width = mImageData.getOriginalWidth();
		int height = mImageData.getOriginalHeight();
		int dstWidth = mImageData.getPreviewWidth();
		int dstHeight = mImageData.getPreviewHeight();
		int[] src = buff;

		// Rebuilds the preview at the current preview size by scaling mTempOriginal, then copies
		// it into the padded output; without SplashInfo only afterApplyPreview runs.
		if(mSplashInfo != null)
		{
			if(mSplashInfo.mTempPreview != null)
			{
				mSplashInfo.mTempPreview = null;
			}	
			mSplashInfo.mTempPreview = new int[mImageData.getPreviewWidth() * mImageData.getPreviewHeight()];
			QuramUtil.resizeBuff(mSplashInfo.mTempOriginal, mSplashInfo.mTempPreview, width, height, dstWidth, dstHeight);

			for(int h=0; h<mImageData.getPreviewHeight(); h++)
	        {
	            IntBuffer input = IntBuffer.wrap(mSplashInfo.mTempPreview, h * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
	            IntBuffer output = IntBuffer.wrap(src, (mImageData.getPreviewPaddingY() + h) * vw + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
	            output.put(input);
	        }
		}   
		
		myCallback.afterApplyPreview();
	}
    

	@Override
    public void setStep(int step)
	{
	}
	
    @Override
	public void destroy()
	{
    	// Shares the lock with draw threads, so the engine is never finished mid-draw; a thread
    	// that takes the lock afterwards finds null fields and returns.
    	synchronized(this)
    	{
    	mSplashInfo.destroy();
    	mSplashInfo = null;
    	mImageData = null;
    	}
	}

    // SPLASH_MODE
    public float getMaxBrushSize()
    {
    	// Returns 0 until init has created SplashInfo.
    	float ret = 0;
    	if(mSplashInfo != null)
    	{
    		ret = MAX_RADIUS_PIXELIZE;
    	}
    	return ret;
    }
    
    public int getBrushSize()
    {
    	int ret = 0;
    	if(mSplashInfo != null)
    	{
    		ret = (int) mSplashInfo.mRadius;
    	}
    	return ret;
    }
    
    public void setBrushSize(int value)
    {
    	if(mSplashInfo != null)
		{
			mSplashInfo.mRadius = value;
		}
    }
    
	@Override
	public boolean touch(MotionEvent event)
	{
		// Once destroy has run, touches are refused.
		if(mImageData  == null)
			return false;

		int[] buff = mImageData.getPreviewOutputBuffer();
		Matrix matrix = mImageData.getViewTransformMatrix();
		Matrix inverse = new Matrix();
		// Inverting the view transform puts the event in the canvas space of the draw ROI; this
		// changes the caller's event.
		matrix.invert(inverse);
		event.transform(inverse);

		return applySplashPreview(event, buff);
	}
  
	private boolean applySplashPreview(MotionEvent event, final int[] output)
	{
		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageData.getOriginalWidth() - 1;
		tempROI.bottom = mImageData.getOriginalHeight() - 1;

		// Runs again after applyOriginal has cleared initSplash, which restores the native setup
		// before drawing.
		if(mSplashInfo != null && !mSplashInfo.initSplash)
        {
        	Engine.storeObject(mSplashInfo.mTempOriginal, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), tempROI);
            Engine.setGrayInSplash(mSplashInfo.mTempPreview, mSplashInfo.mTempPreview, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            Engine.initSplash(mSplashInfo.mTempOriginal, mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
            myCallback.invalidate();
            mSplashInfo.initSplash = true;
        }

        float touchX = event.getX();
		float touchY = event.getY();

        // Touches outside the canvas draw nothing, but up and cancel still enable Done below.
        if(mImageData.getDrawCanvasRoiBasedOnViewTransform().contains((int)touchX, (int)touchY))
		{
			// The original-space point is computed on the UI thread and captured as final for the
			// worker.
			final Point point = getRealPosition(touchX, touchY);

			switch (event.getAction())
			{	
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			{
				// Each down or move event starts its own thread; they run one after another under
				// the instance lock, in no guaranteed order.
				mutexOn = true;

				// draw in the background, then copy the preview rows into the padded view buffer
				Thread t = new Thread()
		        {
		            public void run()
		            {
		            	synchronized(EffectSplashMode.this)
		            	{
		            	try
		            	{
		            	// destroy may have run before this thread got the lock.
		            	if(mSplashInfo == null || mImageData == null)
		            		return;
		            	Engine.drawSplashPreview(mSplashInfo.mTempOriginal, point.x, point.y, mImageData.getOriginalWidth(), mImageData.getOriginalHeight(), mSplashInfo.mTempPreview, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), (int)mSplashInfo.mRadius);

		        		for(int h=0; h<mImageData.getPreviewHeight(); h++)
	        			{
		        			IntBuffer input = IntBuffer.wrap(mSplashInfo.mTempPreview, h * mImageData.getPreviewWidth(), mImageData.getPreviewWidth());
		        		    IntBuffer out = IntBuffer.wrap(output, (mImageData.getPreviewPaddingY() + h) * mImageData.getViewWidth() + mImageData.getPreviewPaddingX(), mImageData.getPreviewWidth());
		        			out.put(input);
	        			}
		            	}
		            	finally
		            	{
		            		mutexOn = false;
		            	}
		            	}
		            }
		        };
		        t.start();	
			}
			break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				// The end of a gesture enables Done again.
				if(myActionbarCallback != null)
				{
					myActionbarCallback.ableDone(true);			
				}			    
			}
			break;
						
			default:
	            break;
			}

		}
		else
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if(myActionbarCallback != null)
				{
					myActionbarCallback.ableDone(true);			
				}
			}
			break;
			}			
		}
			
		// Once image data exists, every event counts as consumed.
		return true;
	}
	
	private Point getRealPosition(float touchX, float touchY)
	{
		Point point = new Point();

        if(mImageData != null)
        {
		    Rect roi = mImageData.getDrawCanvasRoiBasedOnViewTransform();

		    // Points outside the ROI return (0, 0).
		    if(roi.contains((int)touchX, (int)touchY))
		    {
		    	// Inverting original-to-preview maps a canvas point to an original pixel: with a
		    	// 0.5 scale, (300, 200) becomes (600, 400), truncated by the int casts.
		    	Matrix matrix = mImageData.getOriginalToPreviewMatrix();
			    Matrix inverse = new Matrix();
			    matrix.invert(inverse);

			    float[] src = new float[2];
			    float[] dstx = new float[2];
			    src[0] = touchX;
			    src[1] = touchY;
			    inverse.mapPoints(dstx, src);
					
			    point.x = (int)dstx[0];
			    point.y = (int)dstx[1];
		    }
        }

		return point;
	}	

	@Override
	public boolean getMutexOn() {
		return mutexOn;
	}
	
    @Override
    public int applyPreview() {
        // Preview application isn't used by this mode; it returns -1.
        return -1;
    }
    
    /**
     * Apply original image
     */
    @Override
    public int[] applyOriginal()
	{
    	int[] retBuff = null;
    	if(mImageData != null)
    	{
    		// The caller gets the input array itself, while ImageData receives retTemp.
    		retBuff = mImageData.getOriginalInputData();
    		int w = mImageData.getOriginalWidth();
    		int h = mImageData.getOriginalHeight();

		    int[] src = retBuff;
		    int[] retTemp = new int[w * h];
		    System.arraycopy(src, 0, retTemp, 0, retTemp.length);

		    // Ends the native session and clears initSplash, so the next touch sets the engine up
		    // again.
		    Engine.deleteStoredObject();
		    Engine.finishSplash();
		    mSplashInfo.initSplash = false;
			
		    // mTempOriginal is the array drawSplashPreview was given as the original; its w * h
		    // pixels become the new original buffer.
		    System.arraycopy(mSplashInfo.mTempOriginal, 0, retTemp, 0, w * h);
		    if(mImageData != null)
		    {
		    	mImageData.updateOriginalBuffer(retTemp);
		    }
		    
		    QuramUtil.LogD("applyOriginal end");
    	}
    	
    	return retBuff;
	}
    
    @Override
	public boolean isStartInitializing()
	{
		return mStartInitializing;
	}		
}
