package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The sticker pages' pager; paging by touch can be switched off while an item is dragged. */
public class JQuramViewPager extends ViewPager {
	private boolean mPagingEnabled = true;

	public JQuramViewPager(Context context) {
		super(context);
	}

	public JQuramViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
