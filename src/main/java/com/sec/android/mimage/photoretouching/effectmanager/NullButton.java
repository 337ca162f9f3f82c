/*
 * An empty placeholder slot in the same chain as MyButton, holding left and right neighbours and a
 * current and target rect. Unlike MyButton it moves at once: startAnimation applies mMoveToPos to
 * the view bounds immediately and runningAnimation always reports false. A left bar child switches
 * its background between a cursor drawable and black through setLeftBarColor_Move and
 * setLeftBarColor_Up. initButton must run first to create the rects and find the bar.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;

public class NullButton extends DefaultButtonFrame implements MyButtonInterface {	
	private MyButtonInterface mLeftButton = null;
	private MyButtonInterface mRightButton = null;
	private Rect mCurrentPos = null;
	private Rect mMoveToPos = null;
	private LinearLayout mLeftBar = null;
	
	public NullButton(Context context) {
		super(context);		
	}	
	
	public void reloadLayout() {
		super.init();
		
	}
	public void initButton(int buttonId, final Bitmap bitmap, String text, int textColorId) {	
		super.initButton(buttonId, bitmap, text, textColorId);	
		mCurrentPos = new Rect();
		mMoveToPos = new Rect();
		mLeftBar = (LinearLayout)findViewById(R.id.left_bar);
	}	
	/**
	 * The rects are null afterwards, so position methods must not be called after destroy.
	 */
	public void destroy() {
		mCurrentPos = null;
		mMoveToPos = null;
		mLeftButton = null;
		mRightButton = null;
		super.destroy();
	}
	public void configurationChanged() {
		super.configurationChanged();
	}


	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Same slot pinning as MyButton: a changed layout is overridden with mCurrentPos.
		if (changed) {
			this.setLeft(mCurrentPos.left);
			this.setTop(mCurrentPos.top);
			this.setRight(mCurrentPos.right);
			this.setBottom(mCurrentPos.bottom);
		}
		super.onLayout(changed, left, top, right, bottom);
	}	
	public void setLeftBarColor_Move(int unitWidth) {
		mLeftBar.setBackgroundResource(R.drawable.effect_thumbnail_cursor);
	}
	public void setLeftBarColor_Up() {
		mLeftBar.setBackgroundColor(Color.BLACK);
	}
	public void copyButtonsNPosition(MyButtonInterface sourceButton) {
		this.setLeftButton(sourceButton.getLeftButton());
		this.setRightButton(sourceButton.getRightButton());
		this.setCurrentPosition(sourceButton.getCurrentPosition());
	}		
	public void setCurrentPosition(Rect rect) {		
		mCurrentPos.set(rect.left, rect.top, rect.right, rect.bottom);
	}
	public void setMovePosition(Rect rect) {		
		mMoveToPos.set(rect.left, rect.top, rect.right, rect.bottom);
	}	
	/**
	 * No animation: the bounds jump to the target and it becomes the current slot in a single
	 * step.
	 */
	public void startAnimation() {
		this.setLeft(mMoveToPos.left);
		this.setTop(mMoveToPos.top);
		this.setRight(mMoveToPos.right);
		this.setBottom(mMoveToPos.bottom);

		mCurrentPos.set(mMoveToPos);
	}	
	public MyButtonInterface getLeftButton() {
		return mLeftButton;
	}
	
	public MyButtonInterface getRightButton()  {
		return mRightButton;
	}
	public boolean runningAnimation() {
		return false;
	}
	public void setLeftButton(MyButtonInterface leftButton) {
		mLeftButton = leftButton;
	}
	
	public void setRightButton(MyButtonInterface rightButton) {
		mRightButton = rightButton;
	}
	/**
	 * Leaves the target unchanged when there is no left neighbour.
	 */
	public void moveToLeft() {
		if(mLeftButton != null) {
			mMoveToPos.set(mLeftButton.getCurrentPosition());
		}		
	}
	public void moveToRight() {
		if(mRightButton != null) {
			mMoveToPos.set(mRightButton.getCurrentPosition());
		}		
	}
	
	/**
	 * Returns a copy, so a neighbour that stores this slot in moveToLeft or moveToRight gets its
	 * own rect.
	 */
	public Rect getCurrentPosition() {
		return new Rect(mCurrentPos);
	}
}
