/*
 * A ScrollView whose scrolling can be switched off: while setScrollable(false) is in effect, both
 * touch handling and interception return false, so the view neither scrolls nor takes touches from
 * its children.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TogglableScrollView extends ScrollView {
	private boolean mScrollable = true;
	private Context mContext;

	public TogglableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public TogglableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TogglableScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isScrollable()) {
			return super.onTouchEvent(ev);
		}
		// Returning false on a down also declines the gesture, so its later events are not
		// delivered here.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isScrollable()) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
