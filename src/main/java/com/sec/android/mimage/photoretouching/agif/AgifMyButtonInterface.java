/*
 * Declares a button contract for an animated row: each button reports its size, links to left and
 * right neighbours, and exposes Rect positions plus movement and animation calls.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.graphics.Rect;

public interface AgifMyButtonInterface {
	public void reloadLayout();
	public int getWidth();
	public int getHeight();
	public void copyButtonsNPosition(AgifMyButtonInterface button);
	
	/**
	 * Neighbours are typed as this interface, so a row can chain different implementations through
	 * these getters and setters.
	 */
	public AgifMyButtonInterface getLeftButton();
	public void setLeftButton(AgifMyButtonInterface button);
	public AgifMyButtonInterface getRightButton();
	public void setRightButton(AgifMyButtonInterface button);
	
	public boolean runningAnimation();
	public void setMovePosition(Rect pos);
	public void moveToLeft();
	public void moveToRight();
	public void startAnimation();
	
	public Rect getCurrentPosition();
	public void setCurrentPosition(Rect pos);
}
