/*
 * Lays out a horizontal list of mode buttons in a RecyclerView and enlarges the item under the
 * horizontal centre. Every scroll goes through scrollHorizontallyBy, which first scrolls as usual
 * and then works out the centre item's scale and resets the neighbours on both sides.
 * onLayoutChildren calls it with a distance of zero, so the scales are applied after every layout.
 * A pending position, starting at 0, is scrolled to on the next layout with an offset that allows
 * for the different button sizes. The scrollable flag gates scrolling, and smooth scrolls go
 * through an EffectModeAdapter started as the smooth scroller.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.modeList;

import android.content.Context;
import android.graphics.Rect;
import android.util.Range;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.R;

import java.util.Optional;

import editor.IndexedConsumer;

import modelist.EffectModeAdapter;
import modelist.AnimationListener;

import util.DensityUtils;

public class CarouselLayoutManager extends LinearLayoutManager {
    public final float maxScale;
    /**
     * Starts false, so horizontal scrolling stays off until something sets it.
     */
    public boolean scrollable;
    /**
     * Scale factor from the last centre pass, before it is multiplied by selectedScale; it starts
     * at 1.
     */
    public float currentScale;
    public final Context context;
    /**
     * Position to bring into view on the next layout; -1 means nothing is pending.
     */
    public int pendingScrollPosition;
    public AnimationListener centerListener;

    public CarouselLayoutManager(Context context) {
        // Reverse layout is turned on for right-to-left locales.
        super(context, LinearLayoutManager.HORIZONTAL, DensityUtils.isRtl(context));
        this.maxScale = 6.0f;
        this.currentScale = 1.0f;
        this.pendingScrollPosition = 0;
        this.context = context;
    }

    @Override
    public final boolean canScrollHorizontally() {
        return this.scrollable && super.canScrollHorizontally();
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Needs adapter items at position 0 and at the pending position. The offset is half the
        // button-size difference between the two; for example, 200 and 160 give 20. The position
        // is then reset to -1, so this runs only once.
        if (this.pendingScrollPosition != -1 && recycler.getViewForPosition(0).findViewById(R.id.mode_button) != null) {
            scrollToPositionWithOffset(this.pendingScrollPosition, (((ModeListButton) recycler.getViewForPosition(0).findViewById(R.id.mode_button)).getButtonSize() - ((ModeListButton) recycler.getViewForPosition(this.pendingScrollPosition).findViewById(R.id.mode_button)).getButtonSize()) / 2);
            this.pendingScrollPosition = -1;
        }
        super.onLayoutChildren(recycler, state);
        // A scroll of zero distance reruns the scaling pass, so the items are scaled straight
        // after layout.
        scrollHorizontallyBy(0, recycler, state);
    }

    @Override
    public final boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Returning false means RecyclerView never scrolls to bring a requested child rectangle
        // into view.
        return false;
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() != LinearLayoutManager.HORIZONTAL) {
            return 0;
        }
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        // Ratio of the selected button size to the normal size, which is the largest scale the
        // centre item can reach.
        float selectedScale = this.context.getResources().getDimension(R.dimen.genai_btn_size_selected) / this.context.getResources().getDimension(R.dimen.genai_btn_size);
        int centerX = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View base = (ConstraintLayout) getChildAt(i);
            if (base != null) {
                int decoratedRight = getDecoratedRight(base);
                // Signed distance from the list centre to the child's centre; distance below caps
                // its absolute value at half the list width.
                int offset = centerX - (getDecoratedLeft(base) + decoratedRight) / 2;
                int distance = Math.min(centerX, Math.abs(offset));
                View modeItem = (ConstraintLayout) base.findViewById(R.id.mode_item);
                View centerItem = (RelativeLayout) base.findViewById(R.id.center_mode_item);
                // The offset in half item widths; for example, a 60 px offset on a 200 px item
                // gives 0.6.
                float halfWidths = Math.abs(offset / (modeItem.getWidth() / 2.0f));
                Range itemRange = Range.create(modeItem.getLeft(), modeItem.getRight());
                // Scale up the item under the center and reset its neighbours
                if (distance < modeItem.getWidth() && itemRange.contains(Integer.valueOf(centerX))) {
                    // Stays 1 for halfWidths up to 0.5, then falls linearly, e.g. 0.8 gives 0.7. Scale
                    // never drops below 1, since 1.29 × 0.7 clamps to 1.
                    float scaleFactor = 1.0f - Math.max(0.0f, halfWidths - 0.5f);
                    float scale = Math.max(selectedScale * scaleFactor, 1.0f);
                    centerItem.setScaleX(scale);
                    centerItem.setScaleY(scale);
                    centerItem.setTranslationX(0.0f);
                    int[] prevLocation = new int[2];
                    // Walks outward from the centre item and stops at the first child that is
                    // missing or has no centre item, so only neighbours up to that point are
                    // reset.
                    for (int prev = i - 1; prev >= 0; prev--) {
                        View prevChild = getChildAt(prev);
                        if (prevChild == null) {
                            break;
                        }
                        centerItem = prevChild.findViewById(R.id.center_mode_item);
                        if (centerItem == null) {
                            break;
                        }
                        centerItem.setScaleX(1.0f);
                        centerItem.setScaleY(1.0f);
                        centerItem.getLocationOnScreen(prevLocation);
                    }
                    int[] nextLocation = new int[2];
                    for (int next = i + 1; next < getChildCount(); next++) {
                        View nextChild = getChildAt(next);
                        if (nextChild == null) {
                            break;
                        }
                        centerItem = nextChild.findViewById(R.id.center_mode_item);
                        if (centerItem == null) {
                            break;
                        }
                        centerItem.setScaleX(1.0f);
                        centerItem.setScaleY(1.0f);
                        centerItem.getLocationOnScreen(nextLocation);
                    }
                    // Fires the listener only when the factor comes back to exactly 1 from another
                    // value, so it runs once each time an item settles into the flat centre zone.
                    if (Float.compare(scaleFactor, 1.0f) == 0 && Float.compare(this.currentScale, 1.0f) != 0) {
                        Optional.ofNullable(this.centerListener).ifPresent(new IndexedConsumer(8));
                    }
                    this.currentScale = scaleFactor;
                    // Returns after the first child that covers the centre, so at most one item is
                    // enlarged in each pass.
                    return scrolled;
                }
            }
        }
        return scrolled;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A position of -1 counts as no target and is ignored.
        if (position == -1) {
            return;
        }

        // The EffectModeAdapter is built with this manager and given to startSmoothScroll, so it
        // acts as the smooth scroller.
        EffectModeAdapter effectModeAdapter = new EffectModeAdapter(this, recyclerView.getContext());
        effectModeAdapter.setTargetPosition(position);
        startSmoothScroll(effectModeAdapter);
    }
}
