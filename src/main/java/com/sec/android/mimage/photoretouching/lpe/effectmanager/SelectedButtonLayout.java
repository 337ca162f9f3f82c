/*
 * Lets a button be dragged across a frame layout. setEnableIntercept adds the given button as a
 * child and starts the drag. From then on, every touch is taken from the children, and the button
 * is moved so its centre follows the finger. Each move reports the dragged bounds through the
 * callback. Up or cancel removes the button and reports the final bounds with touchUp. The
 * listener set in initLayout and onInterceptTouchEvent share the touch point, the dragged button
 * and the intercept flag.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.sec.android.mimage.spe.states.effects.effectmanager.MyButton;

public class SelectedButtonLayout extends FrameLayout {
	public interface ActivityLayoutTouchUpCallback {
		void touchDown(Rect pos);
		void touchMove(Rect pos);
		void touchUp(Rect pos, MyButton btn);
	}
	
	/**
	 * Last touch point, stored on every intercept check even when no drag runs. setEnableIntercept
	 * uses it as the starting point.
	 */
	private float mPosX;
	private float mPosY;
	
	private MyButton mTempButton;
	private boolean mIsIntercept;
	
	private ActivityLayoutTouchUpCallback mActivityLayoutTouchUpCallback;
	
	public SelectedButtonLayout(Context context) {
		super(context);
		mTempButton = null;
		mIsIntercept = false;
		mActivityLayoutTouchUpCallback = null;
		initLayout();
	}

	public SelectedButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTempButton = null;
		mIsIntercept = false;
		mActivityLayoutTouchUpCallback = null;
		initLayout();
	}

	public SelectedButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTempButton = null;
		mIsIntercept = false;
		mActivityLayoutTouchUpCallback = null;
		initLayout();
	}
	
	public void destroy() {
		mTempButton = null;
	}

	@Override	
	public boolean onInterceptTouchEvent(MotionEvent event){
		boolean ret = false;
		
		mPosX = event.getX();
		mPosY = event.getY();
		
		if (mIsIntercept) {
			ret = true;
			
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
			case (MotionEvent.ACTION_MOVE):
				mTempButton.setTranslationX(mPosX - (mTempButton.getWidth()/2));
				mTempButton.setTranslationY(mPosY - (mTempButton.getHeight()/2));
				break;
			case (MotionEvent.ACTION_UP):
			case (MotionEvent.ACTION_CANCEL):
				setDisableIntercept(mPosX, mPosY);
				break;
			}
		}
			
		return ret;
	}
	
	/**
	 * The callback must be given here, because setDisableIntercept calls it whenever a button is
	 * being dragged.
	 */
	public void setEnableIntercept(MyButton button, ActivityLayoutTouchUpCallback callback) {
		mActivityLayoutTouchUpCallback = callback;
		
		mIsIntercept = true;
		mTempButton = button;
		this.addView(mTempButton);
		
		// Centres the button on the last touch point using translation, so its layout bounds stay
		// where the frame placed them.
		mTempButton.setTranslationX(mPosX - (mTempButton.getWidth() / 2));
		mTempButton.setTranslationY(mPosY - (mTempButton.getHeight() / 2));
	}
	
	/**
	 * The reported rect uses the stored mPosX and mPosY. It is the button's layout bounds shifted
	 * by the drag offset. For example, a 100x100 button laid out at (0,0) and released at
	 * (250,300) gives (200,250,300,350).
	 */
	public void setDisableIntercept(float posX, float posY) {
		mIsIntercept = false;
		
		if (mTempButton != null) {
			this.removeView(mTempButton);
			
			mActivityLayoutTouchUpCallback.touchUp(
				new Rect((int)(mTempButton.getLeft() + mPosX - mTempButton.getWidth()/2), 
				(int)(mTempButton.getTop() + mPosY - mTempButton.getHeight()/2), 
				(int)(mTempButton.getRight() + mPosX - mTempButton.getWidth()/2), 
				(int)(mTempButton.getBottom() + mPosY - mTempButton.getHeight()/2)), mTempButton);
		}
		
		// Clearing the button here makes a second up or cancel do nothing.
		mTempButton = null;
	}
	
	private void initLayout() {
		// Once events are intercepted they arrive here. Moves report touchMove with the same
		// shifted bounds that touchUp receives.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				
				if (mIsIntercept) {
					mPosX = event.getX();
					mPosY = event.getY();
					
					switch (event.getAction()) {
					case (MotionEvent.ACTION_DOWN):
					case (MotionEvent.ACTION_MOVE):
						ret = true;
						mTempButton.setTranslationX(mPosX - (mTempButton.getWidth() / 2));
						mTempButton.setTranslationY(mPosY - (mTempButton.getHeight() / 2));
						
						mActivityLayoutTouchUpCallback.touchMove(
								new Rect((int)(mTempButton.getLeft()  + mPosX - mTempButton.getWidth()/2), 
								(int)(mTempButton.getTop()    + mPosY - mTempButton.getHeight()/2), 
								(int)(mTempButton.getRight()  + mPosX - mTempButton.getWidth()/2), 
								(int)(mTempButton.getBottom() + mPosY - mTempButton.getHeight()/2)));
						break;
					case (MotionEvent.ACTION_UP):
					case (MotionEvent.ACTION_CANCEL):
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
