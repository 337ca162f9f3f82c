/*
 * Removes an image from one grid slot. The button is hidden at start and shown by setStatus only
 * in the multigrid modes, for a slot that is not main and holds an image buffer. Touch tracking
 * keeps the pressed state only while the finger stays inside the button, and a release while
 * pressed calls TouchFunction.onDelete with this button's index, plays a click and hides the
 * button. setButtonIdx must be called before setMultigridImageInfo, and setTouchFunction before
 * the first release.
 */
package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class MultigridImageRemoveButton extends LinearLayout implements View.OnTouchListener {

	
	
	/**
	 * Returns true for every event, so this view keeps receiving the MOVE and UP that follow a
	 * DOWN.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.setPressed(true);
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();

			int posX = (int) event.getX();
			int posY = (int) event.getY();

			// Coordinates are relative to the view, and both edges count as outside: for a
			// 100-pixel-wide button, x = 0 and x = 100 both release the pressed state.
			if (posX <= 0 || posX >= right - left || posY <= 0
					|| posY >= bottom - top) {
				v.setPressed(false);
			} else {
				v.setPressed(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A drag that leaves the bounds clears the pressed state, so lifting the finger
			// outside deletes nothing.
			if (v.isPressed()) {
				
				v.setPressed(false);
				
				mTouchFunction.onDelete(mButtonIdx);
				
				v.playSoundEffect(SoundEffectConstants.CLICK);
				setVisibility(View.INVISIBLE);
			}
		}

		return true;
	}

	
	public interface TouchFunction {
		void onDelete(int idx);
	};
	
	private int mButtonIdx = -1;
	private TouchFunction mTouchFunction = null;
	private MultigridImageInfo mMultigridImageInfo = null;
	
	public MultigridImageRemoveButton(Context context) {
		super(context);

		initButtons();
	}
	
	public void setTouchFunction(TouchFunction touch){
		mTouchFunction = touch;
	}
	
	public void setButtonIdx(int idx){
		mButtonIdx = idx;
	}
	
	/**
	 * Visibility is refreshed at once, so the button index must already be set.
	 */
	public void setMultigridImageInfo(MultigridImageInfo mii){
		mMultigridImageInfo = mii;
		setStatus();
	}
	
	public MultigridImageRemoveButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initButtons();
	}

	public MultigridImageRemoveButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initButtons();
	}

	private void initButtons() {
		setOnTouchListener((OnTouchListener) this);
		setVisibility(INVISIBLE);
	}

	public void setStatus() {
		
		// only in the multigrid modes
		if(Mode.get() == 771 || Mode.get() == 4867 ||
			Mode.get() == 8963 || Mode.get() == 13059) {
			if(mMultigridImageInfo != null) {
				
				// A main slot never shows its remove button, whatever it holds.
				if(mMultigridImageInfo.getIsMain(mButtonIdx)) {
					setVisibility(INVISIBLE);
				} else {
					MultigridImageInfo.MultigridViewProperty mMultigridViewProperty = mMultigridImageInfo.getMultigridViewProperty(mButtonIdx);
					ImageInfo iInfo = mMultigridViewProperty.getImageInfo();
					if(iInfo.getImageBuff() != null)
						setVisibility(VISIBLE);
					else
						setVisibility(INVISIBLE);
				}
			} else {
				QuramUtil.LogD("setStatus()");
			}
			
		}
		
	}
}
