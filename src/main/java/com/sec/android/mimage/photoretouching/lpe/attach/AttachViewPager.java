/*
 * A ViewPager whose paging can be switched off with setPagingDisabled. While it is disabled, both
 * touch hooks return false, so the pager neither intercepts nor consumes touches. Otherwise they
 * defer to ViewPager, and an IllegalArgumentException thrown there is printed and reported as
 * false instead of propagating.
 */
package com.sec.android.mimage.photoretouching.lpe.attach;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AttachViewPager extends ViewPager {
	/**
	 * Read on every touch event, so a change takes effect on the next event.
	 */
	private boolean mPagingDisabled = false;
	private static final String TAG = "AttachViewPager";
	
	public AttachViewPager(Context context) {
		super(context);
	}

	/**
	 * Constructor used when inflating from XML
	 * @param context Activity context
	 * @param attrs attributes
	 */
	public AttachViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mPagingDisabled)
			return false;

		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(mPagingDisabled)
			return false;

		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void setPagingDisabled(boolean disable) {
		mPagingDisabled = disable;
	}
}
