/*
 * A paged horizontal scroller for choosing an aspect ratio. The current page index sets both the
 * scroll offset (page × measured width) and the ratio selected in the listener's controller. A
 * PageTouchListener and a GestureDetector built around this view handle touch. Both fading edges
 * are switched off while the system setting "accessibility_reduce_transparency" is non-zero.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment;

import touch.PageTouchListener;

import gestures.GestureListener;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;

import com.samsung.android.sdk.scs.ai.language.e_2;

import ratio.RatioListener;
import ratio.RatioController;
import ratio.RatioModel;

public class RatioHorizontalScrollView extends HorizontalScrollView {
    public RatioListener listener;
    public int currentPage = 0;
    public final GestureDetector gestureDetector;

    public RatioHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new PageTouchListener(this, 11));
        this.gestureDetector = new GestureDetector(new GestureListener(this, 7));
    }

    /**
     * Does nothing without a listener. Otherwise the listener is cast to e_2, and the page index
     * is both selected and stored in the controller that e_2 holds.
     */
    public final void notifyPageChanged() {
        if (this.listener != null) {
            int page = this.currentPage;
            RatioModel model = ((e_2) this.listener).ratioController;
            model.selectRatio(page);
            model.currentRatioIndex = page;
        }
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        // The setting is read on every call. A missing setting reads as 0, which keeps the normal
        // fade.
        return Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0 ? super.getLeftFadingEdgeStrength() : 0.0F;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return Settings.System.getInt(getContext().getContentResolver(), "accessibility_reduce_transparency", 0) == 0 ? super.getRightFadingEdgeStrength() : 0.0F;
    }

    /**
     * The controller is updated before the view scrolls. With a measured width of 1080 and page 2,
     * the view scrolls to x 2160; before layout the width is 0, so the offset stays at 0.
     */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        notifyPageChanged();
        scrollTo(getMeasuredWidth() * this.currentPage, 0);
    }

    public void setmListener(RatioListener ratioListener) {
        this.listener = ratioListener;
    }
}
