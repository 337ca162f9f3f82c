/*
 * Acts as a scroll view whose scrolling can be switched off. While mScrollable is false, it
 * neither takes nor handles touches, so they pass on to its children or parent. It starts out
 * scrollable.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TogglableScrollView extends ScrollView {
	private boolean mScrollable;
	
	public TogglableScrollView(Context context) {
		super(context);
		mScrollable = true;
	}

	public TogglableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollable = true;
	}

	public TogglableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScrollable = true;
	}
	
	public boolean isScrollable() {
		return mScrollable;
	}
	
	public void setScrollable(boolean setScrollable) {
		mScrollable = setScrollable;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable ? super.onTouchEvent(ev) : false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled keeps a drag inside a child from being taken over as a
		// scroll.
		return mScrollable ? super.onInterceptTouchEvent(ev) : false;
	}
}
