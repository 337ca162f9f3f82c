/*
 * Declares what a grid button needs to slide between slots: links to its left and right
 * neighbours, its current and target bounds, and animation control. getWidth and getHeight match
 * View's methods, so a View subclass satisfies them.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.graphics.Rect;

public interface MyButtonInterface {
  public MyButtonInterface getLeftButton();
  public void setLeftButton(MyButtonInterface leftButton);
  public MyButtonInterface getRightButton();
  public void setRightButton(MyButtonInterface rightButton);

  public int getWidth();
  public int getHeight();

  public boolean runningAnimation();
  public void setMovePosition(Rect rect);
  public void startAnimation();
  public void moveToLeft();
  public void moveToRight();
  public void reloadLayout();
  
  public Rect getCurrentPosition();
  public void setCurrentPosition(Rect rect);
  
  public void copyButtonsNPosition(MyButtonInterface button);
}
