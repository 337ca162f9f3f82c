/*
 * Common contract for buttons in a chain, implemented by MyButton and NullButton: each knows its
 * left and right neighbours, a current slot and a target, and moves to the target on
 * startAnimation.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.graphics.Rect;

public interface MyButtonInterface {
	void startAnimation();
	void copyButtonsNPosition(MyButtonInterface sourceButton);
	MyButtonInterface getLeftButton();
	MyButtonInterface getRightButton();
	boolean runningAnimation();
	void setCurrentPosition(Rect rect);
	void setMovePosition(Rect rect);
	void setLeftButton(MyButtonInterface button);
	void setRightButton(MyButtonInterface button) ;	
	void moveToLeft();
	void moveToRight();
	void reloadLayout();
	Rect getCurrentPosition();
	int getWidth();
	int getHeight();
	
}
