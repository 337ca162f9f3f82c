/*
 * A state-list background that shows one nine-patch indicator for the selected state. On every
 * state change it tints itself with the yellow tab colour when the new states include selected,
 * and clears the tint otherwise. No other state is added, so an unselected state matches no entry
 * and nothing is drawn.
 */
package com.sec.android.mimage.photoretouching.Interface;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.sec.android.mimage.photoretouching.R;

class MyStateDrawables extends StateListDrawable {
	Context mContext = null;
	NinePatchDrawable background;
    public MyStateDrawables(Context context) {
    	mContext = context;
        background =
            (NinePatchDrawable) mContext.getResources().getDrawable(R.drawable.tw_tab_indicator_mtrl_alpha);
        addState(new int[] { android.R.attr.state_selected }, background);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean result = false;
        boolean isClicked = false;
        for (int status : states) {
        	if (status == android.R.attr.state_selected) {
        		isClicked = true;
        	}
        }

       if (isClicked) {
        	// SRC_IN keeps the nine-patch's alpha and replaces its colours with the tint.
        	this.setColorFilter(mContext.getResources().getColor(R.color.deco_tab_selector_yellow), PorterDuff.Mode.SRC_IN);
        } else {
        	this.clearColorFilter();
        }
        result = super.onStateChange(states);
        
        return result;
    }
}
