/*
 * A touch listener shared by several bottom buttons that lets only one button react per gesture.
 * It plays a click on release, forwards each accepted event to a TouchInterface and tells a
 * CustomBar when a main button is being touched. mSelectedViewId and bDown are shared across every
 * view the listener is attached to. While the top-menu flag is set, events are consumed without
 * being forwarded, and only a release of the selected view clears bDown.
 */
package com.sec.android.mimage.photoretouching.common;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class BottomButtonListener implements View.OnTouchListener {
	private TouchInterface mTouchInterface = null;
	private CustomBar mCustomBarClass = null;

	public BottomButtonListener(TouchInterface touchInterface, CustomBar customBar) {
		mTouchInterface = touchInterface;
		mCustomBarClass = customBar;
		QuramUtil.LogV("sj, BBL - BottomButtonListener() - mCustomBarClass : " + mCustomBarClass);
	}

	/**
	 * While true, every touch is swallowed here and no pressed state, sound or callback happens.
	 */
	private boolean mTopMenuTouchFlag = false;
	public void setTopMenuTouchFlag(boolean flag){
		QuramUtil.LogV("sj, BBL - setTopMenuTouchFlag() - flag : " +flag+ " / this : "+this);
		mTopMenuTouchFlag = flag;
	}

	public void setCustomBar(CustomBar customBar){
		mCustomBarClass = customBar;
	}

	/**
	 * Id of the view that received the current gesture's ACTION_DOWN, and whether that gesture is
	 * still active. Both are cleared on UP or CANCEL of that view.
	 */
	int mSelectedViewId = 0;
	boolean bDown = false;
	
	public boolean onTouch(View v, MotionEvent event) {
		float x = 0.0f;
		float y = 0.0f;

		QuramUtil.LogV("sj, BBL - onTouch() - mTopMenuTouchFlag : " +mTopMenuTouchFlag+ " / this : "+this);
		if(mTopMenuTouchFlag){
			int topAction = event.getAction() & MotionEvent.ACTION_MASK;
			if((topAction == MotionEvent.ACTION_UP || topAction == MotionEvent.ACTION_CANCEL) && v.getId() == mSelectedViewId){
				bDown = false;
			}
			return true;
		}

		// Ignore a second ACTION_DOWN while another button is still held
		if(bDown && ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)){
			return true;
		}
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
			mSelectedViewId = v.getId();
			bDown = true;
		}
		// Events from any other view are consumed without effect until the selected view is
		// released.
		if(v.getId() == mSelectedViewId){
			if ((event.getAction() == MotionEvent.ACTION_UP) && (v.isPressed())) {
				
				v.playSoundEffect(SoundEffectConstants.CLICK);
			}
	
			if (mTouchInterface != null) {
				// Forwarded before the pressed state is updated below, so on ACTION_UP the
				// callback can still see v.isPressed() as true.
				mTouchInterface.TouchFunction(v, event);
			}

			QuramUtil.LogV("sj, BBL - onTouch() - mCustomBarClass : " + mCustomBarClass);

			x = event.getX();
			y = event.getY();

			if (mCustomBarClass != null) {
				mCustomBarClass.setMainButtonTouchFlag(true);
			}

			switch (event.getAction()) {
	
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				break;
	
			case MotionEvent.ACTION_MOVE:
				int vLeft = v.getLeft();
				int vRight = v.getRight();
				int vTop = v.getTop();
				int vBottom = v.getBottom();
	
				// Event coordinates are local to v, so the button counts as pressed only while the
				// finger stays inside its own bounds.
				if ((x > 0.0f) && (x < (vRight - vLeft)) && (y > 0.0f) && (y < (vBottom - vTop))) {
					v.setPressed(true);
				} else {
					v.setPressed(false);
				}
	
				break;
	
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mCustomBarClass != null) {
					mCustomBarClass.setMainButtonTouchFlag(false);
				}
	
				if (v.isPressed()) {
					v.setPressed(false);
				}
				// Releasing here lets the next ACTION_DOWN on any button start a new gesture.
				bDown = false;
				break;
			default:
				break;
			}
		}

		return true;
	}
	
	public interface TouchInterface {
		public void TouchFunction(View v, MotionEvent event);
	}
}
