/*
 * Maps a click on one of the indicator layouts to the ViewPager page at the same index;
 * initIndicatorListener must run before any click, as onClick reads mView, and clicks on other
 * views are ignored.
 */
package com.sec.android.mimage.photoretouching.Gui.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorListener implements View.OnClickListener {

	private LinearLayout mView[] = null;
	private ViewPager mPager = null;

	public IndicatorListener() {
	}

	public void initIndicatorListener(LinearLayout view[], ViewPager pager) {
		mView = new LinearLayout[view.length];
		for (int i = 0; i < view.length; i++) {
			mView[i] = view[i];
		}

		mPager = pager;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mView.length; i++) {
			if (v == mView[i]) {
				mPager.setCurrentItem(i);
				break;
			}
		}
	}
}
