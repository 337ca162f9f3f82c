/*
 * Horizontal list layout whose scrolling can be switched off. canScrollHorizontally needs both
 * scrollEnabled, which is false until set, and the orientation's own answer.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CarouselLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled;

    public CarouselLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public final boolean canScrollHorizontally() {
        return this.scrollEnabled && super.canScrollHorizontally();
    }
}
