/*
 * Drives a group of buttons that share one touch listener. A down presses the touched button and
 * disables every other button in the list. An up inside the still-pressed button plays a click and
 * calls the one-argument TouchFunction, and up or cancel enables the others again. Every event not
 * blocked by a running animation is first fed to a GestureDetector, whose long press is reported
 * for the button last touched, and then to the two-argument TouchFunction before the switch runs.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

public class DefaultButtonsListener implements View.OnTouchListener{
	private boolean mIsFunction = false;
	/**
	 * Raw list whose elements are cast to View; when null, no buttons are disabled or enabled.
	 */
	private ArrayList mList = null;
	private DefaultTouchInterface mTouchInterface = null;
	private AnimationCallback mAnimationCallback = null;
	private GestureDetector mGestureDetector = null;
	private View mButton = null;
	
	public DefaultButtonsListener(final Context context, final ArrayList list, DefaultTouchInterface touchInterface) {
		mList = list;
		mTouchInterface = touchInterface;
		
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
					public void onLongPress(MotionEvent e) {
						// mButton is the view from the most recent onTouch, set just before the
						// event is fed to the detector.
						mTouchInterface.GestureLongPress(mButton);
					}
				});
			}
		});
	}
	
	public interface AnimationCallback {
		boolean isAnimation();
	}

	public interface DefaultTouchInterface {
		public void TouchFunction(View view);
		public void TouchFunction(View view, MotionEvent event);
		public void GestureLongPress(View view);
	}
	
	public void setAnimationCallback(AnimationCallback callback) {
		mAnimationCallback = callback;
	}
	
	/**
	 * Compares references, so only the exact touched view keeps its current enabled state.
	 */
	private void disableAnotherButtons(View v) {
		if(mList != null) {
			for(int i = 0; i < mList.size(); i++) {
				View button = (View)mList.get(i);
				if(button != v) {
					button.setEnabled(false);
				}
			}
		}
	}
	
	private void enableButtons(View v) {
		if(mList != null) {
			for(int i = 0; i < mList.size(); i++) {
				View button = (View)mList.get(i);
				if(button != v) {
					button.setEnabled(true);
				}			
			}
		}
	}
	
	public boolean onTouch(View view, MotionEvent event){
		boolean returnValue = true;

		// While an animation runs, touches are consumed but ignored; an up or cancel still clears
		// the pressed state and enables the buttons again.
		if(mAnimationCallback != null && mAnimationCallback.isAnimation() == true) {
			int animAction = event.getAction();
			if(animAction == MotionEvent.ACTION_UP || animAction == MotionEvent.ACTION_CANCEL) {
				view.setPressed(false);
				enableButtons(view);
			}
			return returnValue;
		}
		
		if(mGestureDetector != null) {
			// Recorded so the long-press callback knows which button the press belongs to.
			mButton = view;
			mGestureDetector.onTouchEvent(event);
		}
		
		if(mTouchInterface != null) {
			mTouchInterface.TouchFunction(view, event);
		}
		
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			view.setPressed(true);			
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
			disableAnotherButtons(view);
			break;
		case MotionEvent.ACTION_UP:
			// Fires only if the button is still pressed, which ACTION_MOVE clears when the finger
			// slides outside; mIsFunction keeps the callback from being entered again while it is
			// already running.
			if(view.isPressed() && (mIsFunction == false)){
				mIsFunction = true;
				if (event.getAction() != MotionEvent.ACTION_CANCEL) {
					view.playSoundEffect(android.view.SoundEffectConstants.CLICK);
				}
				view.setPressed(false);
				if(mTouchInterface != null) {
					mTouchInterface.TouchFunction(view);
				}
				mIsFunction = false;
			}
			enableButtons(view);
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps the pressed look in step with whether the finger is over the button, which
			// decides whether the later up counts as a click.
			if(isInButton(view, event) == true) {
				view.setPressed(true);
			}
			else {
				view.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			view.setPressed(false);
			enableButtons(view);
			break;
		}
		return true;
	}	

	/**
	 * Coordinates are local to the view and both edges are inclusive, so for a 100x40 view a touch
	 * at (100, 40) is inside while (101, 20) is not.
	 */
	public boolean isInButton(View view, MotionEvent event) {
		int buttonStartX = 0;
		int buttonStartY = 0;
		int buttonEndX = view.getWidth();
		int buttonEndY = view.getHeight();
		int x = (int)event.getX();
		int y = (int)event.getY();
		if(	x >= buttonStartX && 
			x <= buttonEndX && 
			y >= buttonStartY &&
			y <= buttonEndY) {
						
			return true;
		}
		return false;
	}
}
