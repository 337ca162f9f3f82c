/*
 * A placeholder button in a row of buttons. It keeps links to its left and right neighbours plus
 * two rectangles, the current bounds and the target bounds. moveToLeft or moveToRight copies a
 * neighbour's position into the target, and startAnimation then jumps to it at once, which is why
 * runningAnimation always returns false. initButton must run before any position method, because
 * it creates both rectangles.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;

public class AgifNullButton extends AgifDefaultButtonFrame implements AgifMyButtonInterface{
	// layout variables
	private AgifMyButtonInterface mLeftButton=null, mRightButton=null;
	private Rect mCurrentPos=null, mMoveToPos=null;
	private LinearLayout mLeftBar=null;
	
	public AgifNullButton(Context context)
	{
		super(context);
	}
	public void reloadLayout()
	{
		super.init();
	}
	public void init()
	{
		super.setGravity(Gravity.LEFT);
		super.init();
	}	
	
	public void initButton(int id, Bitmap img, String title, int layout_id )
	{
		super.initButton(id, img, title, layout_id);
		// Position setters, startAnimation and onLayout dereference these rectangles, so calling
		// them before initButton or after destroy throws a NullPointerException.
		mCurrentPos = new Rect();
		mMoveToPos = new Rect();
		mLeftBar = (LinearLayout)findViewById(R.id.left_bar);
	}

	public void destroy()
	{
		mCurrentPos = null;
		mMoveToPos = null;
		mLeftButton = null;
		mRightButton = null;
		super.destroy();
	}

	public void configurationChanged()
	{
		super.configurationChanged();
	}
	
	/**
	 * On a layout change the bounds are forced back to mCurrentPos, so the parent's l, t, r, b
	 * only reach the superclass call.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			setLeft(mCurrentPos.left);
			setTop(mCurrentPos.top);
			setRight(mCurrentPos.right);
			setBottom(mCurrentPos.bottom);
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setLeftBarColor_Move(int id)
	{
	    if(mLeftBar != null) {
	        mLeftBar.setBackgroundResource(R.drawable.effect_thumbnail_cursor);
	        mLeftBar.setVisibility(View.VISIBLE);
	    }
		
	}

	public void setLeftBarColor_Up()
	{
		mLeftBar.setBackgroundColor(0xff000000);
	}
	
	public void setLeftBarVisibility(int val)
	{
		mLeftBar.setVisibility(val);
	}

	
	public void copyButtonsNPosition(AgifMyButtonInterface src)
	{
		setLeftButton(src.getLeftButton());
		setRightButton(src.getRightButton());
		setCurrentPosition(src.getCurrentPosition());
	}
	
	// MoveTo(Animate) Position interfaces
	public void setMovePosition(Rect r)
	{
		mMoveToPos.set(r.left,r.top,r.right,r.bottom);
	}
	public void startAnimation()
	{
		// Bounds are set directly with no interpolation, and the target then becomes the new
		// current position for later onLayout passes.
		setLeft(mMoveToPos.left);
		setTop(mMoveToPos.top);
		setRight(mMoveToPos.right);
		setBottom(mMoveToPos.bottom);
		mCurrentPos.set(mMoveToPos);
	}
	public AgifMyButtonInterface getLeftButton() {
		return mLeftButton;
	}
	public void setLeftButton(AgifMyButtonInterface val) {
		this.mLeftButton = val;
	}
	public AgifMyButtonInterface getRightButton() {
		return mRightButton;
	}
	public void setRightButton(AgifMyButtonInterface val) {
		this.mRightButton = val;
	}
	public boolean runningAnimation() {
		return false;
	}
	public void moveToLeft()
	{
		if(mLeftButton != null){
			// Only the target is updated here; the view moves when startAnimation is called.
			mMoveToPos.set(mLeftButton.getCurrentPosition());
		}
	}
	public void moveToRight()
	{
		if(mRightButton != null){
			mMoveToPos.set(mRightButton.getCurrentPosition());
		}
	}
	public Rect getCurrentPosition() {
		// A copy is returned, so callers cannot change the stored rectangle.
		return new Rect(mCurrentPos);
	}
	public void setCurrentPosition(Rect pos) {
		mCurrentPos.set(pos.left, pos.top, pos.right, pos.bottom);
	}
}
