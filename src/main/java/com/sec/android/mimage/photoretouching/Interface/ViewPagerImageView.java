/*
 * Shows an image once setImageBitmap has supplied one that is not recycled. Until then it draws a
 * spinning progress bitmap centred on the screen and schedules its own redraws to keep it turning.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;

public class ViewPagerImageView extends ImageView {
	
	Bitmap mImageBitmap = null;
	Context mContext = null;
	boolean isSetBitmap = false;
	
	Bitmap mBitmap = null;
	int mRotate = 0;
	int mLeft = 0;
	int mTop = 0;

	public ViewPagerImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public ViewPagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	
	/**
	 * Centres by the display size, not the view size, with integer division: a 1080-pixel-wide
	 * display and a 100-pixel bitmap give mLeft = (1080 - 100) / 2 = 490.
	 */
	private void init() {
		mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tw_widget_progressbar_holo_dark );
		mLeft = (mContext.getResources().getDisplayMetrics().widthPixels - mBitmap.getWidth()) / 2;
		mTop = (mContext.getResources().getDisplayMetrics().heightPixels - mBitmap.getHeight()) / 2;
	}
	
	@Override
	@RemotableViewMethod
	public void setImageBitmap(Bitmap bm) {
		isSetBitmap = true;
		mImageBitmap = bm;
		super.setImageBitmap(bm);
	}
	
	
	
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(l);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// A recycled bitmap also falls back to the spinner, since Android cannot draw a recycled
		// bitmap.
		if ( isSetBitmap && ( mImageBitmap != null ) &&( ! mImageBitmap.isRecycled() ) ) {
			
			super.onDraw(canvas);
		} else {
			/* No image yet: draw a spinning progress indicator in the screen center. */
			Matrix matrix = new Matrix();
			// Each frame adds 5 degrees of rotation about the bitmap centre, then moves it to
			// mLeft, mTop; postInvalidateDelayed(10) asks for the next frame about 10 ms later, so
			// the spinner keeps turning until an image arrives.
			mRotate += 5;
			matrix.postRotate(mRotate, mBitmap.getWidth()/2, mBitmap.getHeight()/2);
			matrix.postTranslate(mLeft, mTop);
			canvas.drawBitmap(mBitmap, matrix, null );
			postInvalidateDelayed(10);
		}
		
	}



	/**
	 * Clears the image through the superclass setter, so isSetBitmap and mImageBitmap keep their
	 * values; an exception there is logged, and super.finalize still runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			super.setImageBitmap(null);
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally { 
			super.finalize();
		}	
	}
	
	
	
}
