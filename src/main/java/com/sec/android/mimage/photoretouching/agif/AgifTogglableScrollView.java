/*
 * A horizontal scroll view whose touch scrolling can be switched off and on. It records the latest
 * horizontal offset from scroll callbacks and reports every touch to a registered observer. It
 * also turns D-pad key presses into showing or hiding the hosting activity's grid sub-menu. An
 * observer must be registered before the first touch, and the context must be a
 * MotionPhotoActivity for key handling.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class AgifTogglableScrollView extends HorizontalScrollView{
	private boolean mScrollable = true;
	
	private int scrollValue = 0;
	private MotionPhotoActivity.Observer scrollObserver;
	
	public AgifTogglableScrollView(Context context) {
		super(context);
	}
	public AgifTogglableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AgifTogglableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public boolean isScrollable() {
		return mScrollable;
	}
	public void setScrollable(boolean enabled) {
		this.mScrollable = enabled;
	}
	
	public boolean onTouchEvent(MotionEvent ev){
		// The observer is told about the touch even while scrolling is disabled.
		scrollObserver.updateState(true);
		return (mScrollable)? super.onTouchEvent(ev) : false;
	}
	public boolean onInterceptTouchEvent(MotionEvent ev){
		// Returning false when disabled never steals the gesture, so child views keep receiving
		// it.
		return (mScrollable)? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Stores the horizontal offset l.
		scrollValue = l;
	}
	public void registerScrollObserver(MotionPhotoActivity.Observer observer){
		scrollObserver = observer;
	}
	public int getScrolledValue(){
		return scrollValue;
	}
	/**
	 * Waits 200 ms, then scrolls horizontally by line relative to the current spot. -1 means do
	 * nothing.
	 */
	public void scrollToLine(final int line){
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The scroll is relative: from offset 100, scrollToLine(50) ends at 150.
				if(line != -1) smoothScrollBy(line, 0);
			}
		}, 200);
	}

	public void scrollToLineWithoutDelay(int line){
		// The scroll is absolute, unlike scrollToLine: scrollToLineWithoutDelay(50) ends at 50
		// whatever the current offset.
		if(line != -1) smoothScrollTo(line, 0);
	}

	public void scrollToTop(){
		smoothScrollTo(0, 0);
	}
	public void destroy(){
		destroyDrawingCache();
		scrollObserver = null;
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is acted on, so each press triggers one menu change, and the event still
		// reaches the superclass for normal focus handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || 
					event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
				((MotionPhotoActivity)getContext()).hideGridItemSubMenu();
			} else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || 
					event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER){
				((MotionPhotoActivity)getContext()).showGridItemSubMenu();
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
