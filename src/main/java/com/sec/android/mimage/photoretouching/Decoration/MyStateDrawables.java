/*
 * Builds a tab background that swaps drawables by view state, picking theme-aware or default
 * drawables and a state layout from device settings read once at construction. Later,
 * onStateChange may clear a color filter on unselected tabs, then lets StateListDrawable choose
 * the matching entry.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

class MyStateDrawables extends StateListDrawable {
    Drawable background;
    Drawable rippleBackground;
    Drawable normalBG;
    RippleDrawable normalBGUP;
    RippleDrawable UltraPowermodeBg;
    private final int colorControlActivated;
    Context mContext = null;

    public MyStateDrawables(Context context) {
        mContext = context;

        TypedValue outValue = new TypedValue();
        // Passing true resolves references, so outValue.data holds the final color value.
        mContext.getTheme().resolveAttribute(android.R.attr.colorPrimary, outValue, true);
        if (Utils.isThemeInstalled(mContext)) {
            colorControlActivated = outValue.data;
        } else {
            colorControlActivated = mContext.getResources().getColor(android.R.color
                    .holo_orange_dark);
        }

        background = mContext.getResources().getDrawable(R.drawable
                .tab_selector_selected);
        rippleBackground= mContext.getResources().getDrawable(R.drawable.decoration_tab_ripple_background);
        normalBG = mContext.getResources().getDrawable(R.drawable.tab_selector);
        if (Utils.isThemeInstalled(mContext)) {
            normalBGUP = (RippleDrawable)mContext.getResources().getDrawable(R.drawable.sub_btn_tab_ripple_theme);
            UltraPowermodeBg = (RippleDrawable)mContext.getResources().getDrawable(R.drawable
                    .tab_selector_selected_up_theme);
            // With a theme installed, both ripples are tinted from the theme's color state list.
            ColorStateList clt = mContext.getResources().getColorStateList(R.color.attach_text_theme, mContext.getTheme());
            normalBGUP.setColor(clt);
            UltraPowermodeBg.setColor(clt);
        } else {
            normalBGUP = (RippleDrawable)mContext.getResources().getDrawable(R.drawable.tab_selector_up);
            UltraPowermodeBg = (RippleDrawable)mContext.getResources().getDrawable(R.drawable
                    .tab_selector_selected_up);
        }

        // Only one branch runs, so later changes to these settings do not alter the registered
        // states.
        if (!Utils.isUtraPowerSavingMode(mContext)) {
            if (Utils.isButtonBackgroundShown(mContext)) {
                // StateListDrawable uses the first entry that matches, so selected must come
                // before the wildcard: a selected tab shows background, any other shows normalBG.
                addState(new int[]{android.R.attr.state_selected}, background);
                addState(StateSet.WILD_CARD, normalBG);
            } else {
                // A single wildcard entry means every state shows normalBGUP.
                addState(StateSet.WILD_CARD, normalBGUP);
            }
        } else {
            addState(new int[]{android.R.attr.state_selected}, UltraPowermodeBg);
            addState(StateSet.WILD_CARD, normalBGUP);
            addState(new int[]{android.R.attr.state_pressed}, rippleBackground);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean isClicked = false;

        // Any occurrence of state_selected marks the tab as clicked.
        for (int i : stateSet) {
            if (i == android.R.attr.state_selected) {
                isClicked = true;
            }
        }

        // The filter is cleared only when button backgrounds are hidden and power saving is off.
        if (mContext != null && !Utils.isButtonBackgroundShown(mContext) && !Utils.isUtraPowerSavingMode(mContext)) {
            if (!isClicked) clearColorFilter();
        }
        // The superclass selects the drawable for the new state and reports whether it changed.
        return super.onStateChange(stateSet);
    }


}
