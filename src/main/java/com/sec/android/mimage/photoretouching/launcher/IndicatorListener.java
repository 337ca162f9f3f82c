/*
 * Switches the ViewPager to the page whose index matches the clicked indicator view. A click on a
 * view not in the list does nothing.
 */
package com.sec.android.mimage.photoretouching.launcher;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class IndicatorListener implements View.OnClickListener {

	private ImageView[] mView = null;
	private ViewPager mPager = null;

	public IndicatorListener(ImageView[] iv, ViewPager pager) {
		// Copies the array, so later writes to the caller's array leave the mapping unchanged.
		mView = new ImageView[iv.length];

		for (int i = 0; i < iv.length; i++) {
			mView[i] = iv[i];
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
