/*
 * A bottom bar for pen mode with three buttons: back to decoration, pen and eraser. It uses the
 * same press tracking as the multigrid bar, in which other buttons are disabled during a press and
 * a click fires only if the finger lifts inside. Back sets the sub mode and calls the WorkSpace,
 * while pen and eraser clicks go to onBottomClick.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.common.ViewAnimation;

public class PenModeBottomListView extends LinearLayout implements View.OnTouchListener {
	/**
	 * ACTION_DOWN loops up to this count rather than mButton.length, so it must equal the length
	 * of mResID.
	 */
	private final int NUM_OF_BUTTONS = 3;	
	private LinearLayout[] mButton;
	private int[] mResID = new int[] {
			R.id.back_to_decoration_pen,
			R.id.pen_bottom_layout,
			R.id.eraser_bottom_layout,
	};
	private WorkSpace mWS;
	private OnClickListener onBottomClick = null;
	public PenModeBottomListView(Context context, AttributeSet attrs) {
		super(context, attrs);   
		initWidget(context);
	}

	/**
	 * With bForchange true, only the layout is inflated. No buttons are bound and no touch
	 * listeners are attached, so onTouch is never reached.
	 */
	public PenModeBottomListView(Context context, WorkSpace ws, boolean bForchange) {
		super(context);
		mWS = ws;
		if( bForchange )
		{
			LayoutInflater.from(context).inflate(R.layout.pen_bottom, this, true);
		} else
		{
			initWidget(context);	  
		}
	}
	public PenModeBottomListView(Context context)
	{
		super(context);
		initWidget(context);
	}


	private void initWidget(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.pen_bottom, this, true);
		mButton = new LinearLayout[mResID.length];
		for(int i = 0; i < mButton.length; i++) {
			mButton[i] = (LinearLayout)findViewById(mResID[i]);
			mButton[i].setOnTouchListener(this);
		}
		// mWS is non-null only in the WorkSpace constructor, where it is assigned before
		// initWidget runs. Bars built without a WorkSpace keep their buttons to themselves.
		if( mWS != null )
		{
			mWS.setPenButton( mButton );
		}
	}

	public void setPenEraseListener() 
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unlike the multigrid bar, only ViewAnimation.isRunning gates the event here.
		if( !ViewAnimation.isRunning(this, event.getEventTime()) )
		{
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setEnabled(true);
				v.setPressed(true);
				for(int i = 0; i < NUM_OF_BUTTONS; i++) {
					if(v != mButton[i]) {
						mButton[i].setEnabled(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if(v.isPressed()) {
					v.setPressed(false);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					if( v.getId() == R.id.back_to_decoration_pen )
					{
						Mode.setSub(773);
						// The null check lets bars built without a WorkSpace still track presses
						// without failing.
						if( mWS != null )
						{
							mWS.applyOkCancelListener(v);
						}
					} else // pen eraser
					{
						// Pen and eraser clicks take effect only when onBottomClick is non-null.
						if( onBottomClick != null)
						{
							onBottomClick.onClick( v );
						}	
					}
				}
				for(int i = 0; i < mButton.length; i++) {
					mButton[i].setEnabled(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int left = v.getLeft();
				int right = v.getRight();
				int top = v.getTop();
				int bottom = v.getBottom();
				// Converts the touch into parent coordinates, as in the multigrid bar. Edges count
				// as outside.
				int posX = (int)event.getX()+left;
				int posY = (int)event.getY()+top;
				if(posX > left && posX < right) {
					if(posY > top && posY < bottom) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
				} else {
					v.setPressed(false);
				}
				break;
			}
		}
		// Always returns true so the whole gesture keeps coming to this listener.
		return true;
	}
}
