/*
 * Colour bar whose pager shows a ColorAdapter. initPager builds the adapter from the hosting
 * Activity and stores it both in the inherited colorAdapter field and on the view pager.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import E2.ColorAdapter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sec.android.mimage.photoretouching.spe.view.customview.ColorBar;

public class HighlightColorBar extends ColorBar {

    public HighlightColorBar(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void initPager() {
        // The view's context must be an Activity, or the cast fails.
        ColorAdapter adapter = new ColorAdapter((Activity) getContext());
        colorAdapter = adapter;
        viewPager.setAdapter(adapter);
    }
}
