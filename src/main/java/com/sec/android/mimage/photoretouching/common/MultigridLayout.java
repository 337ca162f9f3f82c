/*
 * Shows a semi-transparent floating copy of a pixel region while a drag is in progress and reports
 * where it was dropped. setEnableIntercept builds the bitmap and ImageView and arms interception.
 * The next touch seen by onInterceptTouchEvent adds the view and takes over the gesture, and the
 * layout's own touch listener then keeps the view centred under the finger. ACTION_UP ends the
 * drag and asks the MultigridController to swap images at the last position, while ACTION_CANCEL
 * ends it without a swap; either way the bitmap is recycled.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.MultigridController;

public class MultigridLayout extends FrameLayout{
	
	/**
	 * Last touch position in layout coordinates, also used as the drop point passed to
	 * swapImageInfo.
	 */
	private float mPosX;
	private float mPosY;
	
	private MultigridController mMultigridController = null;
	private Context mContext = null;
	private ImageView mImageView = null;	
	private Bitmap mBitmap = null;
	
	/**
	 * Half the bitmap size, used to centre the floating view: a 200x120 bitmap gives 100 and 60,
	 * so a touch at (300, 200) places the view at translation (200, 140).
	 */
	private int mWidthBitmap;
	private int mHeightBitmap;
	
	/**
	 * Armed by setEnableIntercept and cleared by setDisableIntercept; while false, both touch
	 * paths return false and children get events normally.
	 */
	private boolean mIsIntercept = false;
	/**
	 * Keeps the floating view from being added twice during one drag.
	 */
	private boolean mIsAdded = false;
	
	public MultigridLayout(Context context) {

		super(context);
		mContext = context;
		initLayout();
	}
	
	public MultigridLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		initLayout();
	}
		
	private void initLayout() {

		this.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				

				if(mIsIntercept) {
					
					mPosX = event.getX();
					mPosY = event.getY();
					
					switch(event.getAction()) {
					
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_MOVE:
							mImageView.setTranslationX(mPosX - mWidthBitmap);
							mImageView.setTranslationY(mPosY - mHeightBitmap);
							break;
						case MotionEvent.ACTION_UP:
							setDisableIntercept();
							break;
						case MotionEvent.ACTION_CANCEL:
							setDisableIntercept(false);
							break;
						default:
							break;
					}
					return true;
				} else return false;
			}
		});
	}
	
	
	/**
	 * Returning true takes the gesture away from the child views, so later events reach the
	 * listener set in initLayout.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		if(mIsIntercept) {
			
			mPosX = ev.getX();
			mPosY = ev.getY();
			
			if(mIsAdded == false) {
				// The view is sized to the bitmap so the half-size offsets centre it exactly.
				addView(mImageView, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
				mIsAdded = true;
			}
			
			if(mBitmap != null && mBitmap.isRecycled() == false) {
				if(mIsAdded) {
					mImageView.setTranslationX(mPosX - mWidthBitmap);
					mImageView.setTranslationY(mPosY - mHeightBitmap);
				}
			}
			return true;
		} else return false;
	}
	
	
	/**
	 * Copies width x height pixels, starting at offset with the given stride, into a new ARGB_8888
	 * bitmap, and shows it at 70 percent opacity.
	 */
	public void setEnableIntercept(int[] pixels, int offset, int stride, int x, int y, int width, int height, MultigridController mctrl){
		
		mMultigridController = mctrl;
		
		mIsIntercept = true;
		
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mBitmap.setPixels(pixels, offset, stride, 0, 0, width, height);
		
		mWidthBitmap = mBitmap.getWidth() / 2;
		mHeightBitmap = mBitmap.getHeight() / 2;
		
		mImageView = new ImageView(mContext);
		mImageView.setImageBitmap(mBitmap);
		mImageView.setAlpha(0.7f);
		
		mIsAdded = false;
	}
	
	
	public void setDisableIntercept() {
		setDisableIntercept(true);
	}
	
	/** drop: whether the images swap at the last touch; a cancelled drag swaps nothing. */
	private void setDisableIntercept(boolean drop) {
		
		mIsIntercept = false;
		// The image is detached and the view removed before the bitmap is recycled below, so no
		// view draws a recycled bitmap.
		mImageView.setImageBitmap(null);
		removeView(mImageView);
		mImageView = null;
		
		if (drop) {
			// Uses the position of the last event seen, and runs before the bitmap is released.
			mMultigridController.swapImageInfo(mPosX, mPosY);
		}
		
		if (mBitmap != null) {
			if(!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mBitmap = null;
			System.gc();
		}
	}

}
