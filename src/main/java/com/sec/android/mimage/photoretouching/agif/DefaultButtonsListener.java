/*
 * A touch listener shared by a group of buttons that lets only one be used at a time. On press it
 * marks the touched view pressed and disables every other view in the list. On release it plays a
 * click, calls the click callback and re-enables the others. Each event not blocked by an
 * animation is also passed to a long-press gesture detector and to the raw touch callback. The
 * field mButton carries the last touched view to the long-press handler.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

public class DefaultButtonsListener implements View.OnTouchListener{

	/**
	 * Set while TouchFunction(v) runs, so a nested release cannot start a second click.
	 */
	private boolean m_IsFunction = false;
	private ArrayList mlist = null;
	private DefaultTouchInterface m_TouchInterface = null;
	private AnimationCallback m_AnimationCallback = null;
	private GestureDetector mGestureDetector = null;
	private View mButton = null;
	
	public interface AnimationCallback
	{
		public boolean isAnimation();		
	}
	
	public interface DefaultTouchInterface 
	{
		public void TouchFunction(View view);
		public void TouchFunction(View view,MotionEvent event);
		public void GestureLongPress(View view);
	}
	
	public void setAnimationCallback(AnimationCallback _callback)
	{
		m_AnimationCallback = _callback;
	}
	
	/**
	 * ctx must be an Activity or the cast throws. The detector is built later on the UI thread,
	 * and until then mGestureDetector is null and long presses are not detected.
	 */
	public DefaultButtonsListener(Context ctx , ArrayList arraylist , final DefaultTouchInterface touchInterface)
	{
		mlist = arraylist;
		m_TouchInterface = touchInterface;
		
		((Activity)ctx).runOnUiThread(new Runnable() 
		{
			@Override
			public void run() {
				mGestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener(){
					@Override
					public void onLongPress(MotionEvent e)
					{
						if(m_TouchInterface != null)
							m_TouchInterface.GestureLongPress(mButton);
					}
				});
			}
		});
	}
	
	/**
	 * Elements of mlist must be Views or the cast throws. The touched view itself stays enabled.
	 */
	private void disableAnotherButtons(View v)
	{
		if(mlist != null)
		{
			for(int i = 0 ; i < mlist.size() ; i++)
			{
				View tmp = (View)mlist.get(i);
				if(tmp != v)
				{
					tmp.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Skips v because v was never disabled by disableAnotherButtons.
	 */
	private void enableButtons(View v)
	{
		if(mlist != null)
		{
			for(int i = 0 ; i < mlist.size() ; i++)
			{
				View tmp = (View)mlist.get(i);
				if(tmp != v)
				{
					tmp.setEnabled(true);
				}
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// While an animation runs, every touch is consumed and ignored; up and cancel still
		// re-enable the buttons disabled earlier.
		if( m_AnimationCallback != null && m_AnimationCallback.isAnimation() )
		{
			if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
			{
				v.setPressed(false);
				enableButtons(v);
			}
			return true;
		}
		
		else
		{
			
			if(mGestureDetector != null){
				// Set before feeding the detector so onLongPress reports this view.
				mButton = v;
				mGestureDetector.onTouchEvent(event);
			} 
					
			if(m_TouchInterface != null){
				m_TouchInterface.TouchFunction(v, event);
			}
		
			switch(event.getAction())
			{
			
				case MotionEvent.ACTION_DOWN:
				{
					v.setPressed(true);
					v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
					disableAnotherButtons(v);
					return true;
				}
				
				case MotionEvent.ACTION_UP:
				{
					
					// A move outside the bounds clears the pressed state, so sliding off a button
					// and lifting gives no click, but the other buttons are still re-enabled.
					if(v.isPressed() && m_IsFunction == false){
						m_IsFunction = true;
						if( event.getAction() != MotionEvent.ACTION_CANCEL )
							v.playSoundEffect(SoundEffectConstants.CLICK);	
						v.setPressed(false);
						if(m_TouchInterface != null){
							m_TouchInterface.TouchFunction(v);
						}
						m_IsFunction = false;
					}
					
					enableButtons(v);
					
					return true;
				}
				
				case MotionEvent.ACTION_MOVE:
				{
					if (isInButton(v,event)) {
						v.setPressed(true);
					} else { 
						v.setPressed(false);
					}
					break;
				}
			
				case MotionEvent.ACTION_CANCEL:
				{
					enableButtons(v);
					return true;
				}
				
			}
		}
		return true;
			
		
	}
	
	/**
	 * Bounds are inclusive and in view-local coordinates: for a 100x50 view, (100,50) is inside
	 * and (101,10) is not.
	 */
	public boolean isInButton(View view, MotionEvent ev) {
		int left = 0;
		int right = view.getWidth();
		int top =0;
		int bottom = view.getHeight();
		int eventX = (int) ev.getX();
		int eventY = (int) ev.getY();	
		return (eventX >= left && eventX <= right && eventY >= top && eventY <= bottom);
	} 
	
}
