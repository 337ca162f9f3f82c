/*
 * Mode carousel that owns a typed EffectModeAdapter. setAdapter links the adapter back to this
 * view, onLayout resizes and centres the items whenever the size changes, and bindItemView wires
 * click and seekbar touch handlers for each item. The view always reports that it can scroll
 * horizontally and refuses focus. Actual scrolling is gated by CarouselLayoutManager's
 * scrollEnabled, which setInitialMode turns on.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import adjust.AdjustItem;
import adjust.AdjustType;
import adjust.ModeClickListener;
import adjust.SeekbarListener;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import clicks.ItemClickListener;

import com.sec.android.mimage.photoretouching.R;

import listeners.ItemTouchListener;

import widget.ModeViewCallbacks;
import widget.SeekbarRecyclerView;

public class EffectModeListView extends SeekbarRecyclerView implements ModeViewCallbacks {
    public EffectModeAdapter adapter;

    public ModeClickListener clickListener;
    public CarouselLayoutManager carouselLayoutManager;
    public SeekbarListener seekbarListener;

    public EffectModeListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Does nothing without an adapter or a view. Items without a mode_item_seekbar_view get only
     * the click listener.
     */
    @Override
    public final void bindItemView(int positionToScroll, View view) {
        final EffectModeAdapter adapter = getAdapter();
        if (adapter == null || view == null) return;

        FixedSeekbarView seekbarView = view.findViewById(R.id.mode_item_seekbar_view);
        if (seekbarView != null) {
            AdjustItem item = getAdapter().getItem(positionToScroll);
            seekbarView.setTouchListener(new ItemTouchListener(26, this, item));
        }
        view.setOnClickListener(new ItemClickListener(this, adapter, positionToScroll));
    }

    @Override
    public final boolean isSnapEnabled() {
        return false;
    }

    @Override
    public EffectModeAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Reports the view as scrollable in either direction; the layout manager decides whether a
     * scroll actually happens.
     */
    @Override
    public final boolean canScrollHorizontally(int direction) {
        return true;
    }

    public void setClickListener(ModeClickListener modeClickListener) {
        this.clickListener = modeClickListener;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // This runs only when the size changes, and the adapter must be set before the first
        // layout.
        if (changed) {
            EffectModeAdapter adapter = getAdapter();
            Context context = getContext();
            int width = getWidth();
            // The item size for this width comes first, so the offset centres items of that size.
            adapter.itemSize = EffectModeAdapter.computeItemSize(context, width, adapter.itemCount);
            adapter.offset = adapter.computeOffset(context, width, adapter.itemSize, adapter.itemCount);
            getAdapter().notifyDataSetChanged();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Refuses every focus request by returning false.
     */
    @Override
    public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public void setAdapter(EffectModeAdapter effectModeAdapter) {
        this.adapter = effectModeAdapter;
        // Stable ids must be set before super.setAdapter registers an observer, because
        // RecyclerView throws if they change while the adapter is observed.
        effectModeAdapter.setHasStableIds(true);
        effectModeAdapter.listView = this;
        super.setAdapter(effectModeAdapter);
    }

    /**
     * adjustType is not read; this only enables scrolling, and carouselLayoutManager must already
     * be set.
     */
    public void setInitialMode(@NonNull AdjustType adjustType) {
        this.carouselLayoutManager.scrollEnabled = true;
    }

    public void setSeekbarListener(SeekbarListener seekbarListener) {
        this.seekbarListener = seekbarListener;
    }
}
