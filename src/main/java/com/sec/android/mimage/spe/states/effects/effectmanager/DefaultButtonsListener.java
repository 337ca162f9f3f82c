/*
 * Makes a group of buttons act as a set in which only one can be pressed at a time. On press the
 * touched view is marked pressed and every other view in the shared list is disabled. While
 * moving, the view keeps its pressed look only while the finger stays inside it. A release while
 * still pressed plays a click and calls TouchFunction(v), and then the others are enabled again.
 * Every event that passes the animation gate is also forwarded raw to TouchFunction(v, e) and to a
 * GestureDetector, which reports long presses.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

public class DefaultButtonsListener implements OnTouchListener {
  /**
   * Raw list; every entry is cast to View when buttons are enabled or disabled.
   */
  ArrayList mList = null;
  DefaultTouchInterface mTouchInterface = null;
  AnimationCallback mAnimationCallback = null;
  private boolean mIsFunction = false;
  GestureDetector mGestureDetector = null;
  View mButton = null;
  
  public static interface AnimationCallback {
    public boolean isAnimation();    
  }
  
  public interface DefaultTouchInterface {
    public void TouchFunction(View v, MotionEvent e);
    public void TouchFunction(View v);    
    public void GestureLongPress(View v);
  }
  
  /**
   * The context must be an Activity. The detector is built through runOnUiThread, which runs at
   * once on the UI thread but otherwise posts the work, so mGestureDetector can still be null when
   * the first events arrive.
   */
  public DefaultButtonsListener(Context context, ArrayList list, DefaultTouchInterface touchInterface) {
    mList = list;
    mTouchInterface = touchInterface;
    
    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
          public void onLongPress(MotionEvent e) {
              mTouchInterface.GestureLongPress(mButton);
          }
      });
      }
    });

  }
  
  public void setAnimationCallback(AnimationCallback animationCallback) {
    this.mAnimationCallback = animationCallback;
  }
  
  private void disableAnotherButtons(View v) {
    if (mList != null) {
      for (int i = 0; i < mList.size(); i++) {
        View button = (View) mList.get(i);
        if (button != v) {
          button.setEnabled(false);
        }
      }
    }
  }
  
  private void enableButtons(View v) {
    if (mList != null) {
      for (int i = 0; i < mList.size(); i++) {
        View button = (View) mList.get(i);
        if (button != v) {
          button.setEnabled(true);
        }
      }
    }
  }

  public boolean onTouch(View v, MotionEvent event) {
    // While an animation runs, every event is consumed; only a release or cancel still restores
    // the press and enabled states.
    if (mAnimationCallback != null && mAnimationCallback.isAnimation() == true) {
      int action = event.getAction();
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        v.setPressed(false);
        enableButtons(v);
      }
      return true;
    }
    
    if(this.mGestureDetector != null) {
        // onLongPress receives only the event, so the touched view is saved first for
        // GestureLongPress to report.
        this.mButton = v;
        this.mGestureDetector.onTouchEvent(event);
    }
    
    if (mTouchInterface != null)
      mTouchInterface.TouchFunction(v, event);
      
    // Actions outside these four, such as a second pointer going down, match no case and are only
    // consumed.
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN :
        v.setPressed(true);
        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        disableAnotherButtons(v);
        break;
      case MotionEvent.ACTION_MOVE:
        if (isInButton(v, event)) {
          v.setPressed(true);
        } else {
          v.setPressed(false);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        v.setPressed(false);
        enableButtons(v);
        break;
      case MotionEvent.ACTION_UP :
        // mIsFunction keeps a nested release from running TouchFunction(v) again while the first
        // call is still inside it. A release after the finger left the view skips the click but
        // still re-enables the other buttons.
        if(v.isPressed() && !mIsFunction) {
          mIsFunction = true;
          if (event.getAction() != MotionEvent.ACTION_CANCEL) 
            v.playSoundEffect(SoundEffectConstants.CLICK);
          v.setPressed(false);
          if (mTouchInterface != null) 
            mTouchInterface.TouchFunction(v);
          
          mIsFunction = false;
        }
        
        enableButtons(v);
        break;
    }
    
    return true;
  }
  
  public boolean isInButton(View v, MotionEvent e) {
    int left = 0;
    int right = v.getWidth();
    int top = 0;
    int bottom = v.getHeight();

    // Coordinates are local to the view, the bounds are inclusive and the cast truncates toward
    // zero. For a view 100 wide, x 100 is inside, and x -0.7 becomes 0 and also counts as inside.
    int posX = (int) e.getX();
    int posY = (int) e.getY();

    if ((posX >= left && posX <= right) && (posY >= top && posY <= bottom)) {
      return true;
    }
    
    return false;
  }
}
