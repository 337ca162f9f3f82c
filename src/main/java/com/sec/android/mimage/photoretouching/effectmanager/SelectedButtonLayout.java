/*
 * A frame layout that, once setEnableIntercept adds a MyButton as a child, makes that button
 * follow the finger, centred on the touch point, until the gesture ends. While intercepting,
 * onInterceptTouchEvent takes events from the children and the layout's own touch listener moves
 * the button and reports its shifted rect through touchMove. Up or cancel on either path removes
 * the button and reports its final rect and the button through touchUp. mPosX and mPosY hold the
 * last touch point and are shared by both paths and by setEnableIntercept.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SelectedButtonLayout extends FrameLayout {
	private MyButton mTempButton = null;
	/**
	 * True from setEnableIntercept until the next up or cancel; while set, mTempButton and the
	 * callback must be non-null.
	 */
	private boolean mIsIntercept = false;
	private float mPosX;
	private float mPosY;
	private ActivityLayoutTouchUpCallback mActivityLayoutTouchUpCallback = null;

	public interface ActivityLayoutTouchUpCallback {
		void touchDown(Rect rect);
		void touchMove(Rect rect);
		void touchUp(Rect rect, MyButton button);
	}
	

	public SelectedButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	public SelectedButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public SelectedButtonLayout(Context context) {
		super(context);
		initLayout();
	}
	
	public void destroy() { 
		mTempButton = null;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		
		// Recorded even when not intercepting, so setEnableIntercept can place the button under
		// the last touch point seen.
		mPosX = ev.getX();
		mPosY = ev.getY();
		
		if(mIsIntercept == true) {
			ret = true;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Centres the button on the finger, e.g. a 100x60 button touched at (300, 200)
				// gets translation (250, 170).
				mTempButton.setTranslationX(mPosX-(mTempButton.getWidth()/2));
				mTempButton.setTranslationY(mPosY-(mTempButton.getHeight()/2));
				ret = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setDisableIntercept(mPosX, mPosY);
				break;				
			}			
		}		
		return ret;
	}
	
	public void setEnableIntercept(MyButton button, ActivityLayoutTouchUpCallback activityLayoutTouchUpCallback) {
		mActivityLayoutTouchUpCallback = activityLayoutTouchUpCallback;
		mIsIntercept = true;
		mTempButton = button;
		this.addView(mTempButton);
		
		// Uses the last recorded touch point; if the new child has not been laid out its width and
		// height are zero, so its top-left corner sits at the finger.
		mTempButton.setTranslationX(mPosX-(mTempButton.getWidth()/2));
		mTempButton.setTranslationY(mPosY-(mTempButton.getHeight()/2));
	}
		
	public void setDisableIntercept(float posX, float posY) {
		mIsIntercept = false;
		
		if(mTempButton != null) {			
			this.removeView(mTempButton);
						
			// The reported rect is the button's layout bounds shifted by the same centring offset
			// as the translation, which is where the button appeared in this layout's coordinates.
			mActivityLayoutTouchUpCallback.touchUp(
					new Rect(
					(int)(mTempButton.getLeft()+mPosX-(mTempButton.getWidth()/2)),
					(int)(mTempButton.getTop()+mPosY-(mTempButton.getHeight()/2)),
					(int)(mTempButton.getRight()+mPosX-(mTempButton.getWidth()/2)),
					(int)(mTempButton.getBottom()+mPosY-(mTempButton.getHeight()/2))),
					mTempButton);
		}
		// Cleared so getPressedButton returns null once the drag has ended.
		mTempButton = null;
	}		
	
	/**
	 * Handles the events that follow interception, which are then delivered to this layout itself
	 * rather than to its children.
	 */
	private void initLayout() {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				boolean ret = false;
				if(mIsIntercept == true) {					
					mPosX = ev.getX();
					mPosY = ev.getY();
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mTempButton.setTranslationX(mPosX-(mTempButton.getWidth()/2));
						mTempButton.setTranslationY(mPosY-(mTempButton.getHeight()/2));

						mActivityLayoutTouchUpCallback.touchMove(
								new Rect(
								(int)(mTempButton.getLeft()+mPosX-(mTempButton.getWidth()/2)),
								(int)(mTempButton.getTop()+mPosY-(mTempButton.getHeight()/2)),
								(int)(mTempButton.getRight()+mPosX-(mTempButton.getWidth()/2)),
								(int)(mTempButton.getBottom()+mPosY-(mTempButton.getHeight()/2))
								));
						ret = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setDisableIntercept(mPosX, mPosY);
						break;				
					}			
				}
				return ret;
			}			
		});
	}
	
	public MyButton getPressedButton() {
		return mTempButton;
	}
}
