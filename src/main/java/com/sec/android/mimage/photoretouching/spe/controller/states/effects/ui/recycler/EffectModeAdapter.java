/*
 * Binds one list item for each entry of a SparseArray of AdjustItem, in the array's ascending-key
 * order, and uses each key as the item's id. onBindViewHolder gives every item the width itemSize
 * and widens the first one by offset, padding its start by the same amount so its content keeps
 * itemSize. computeItemSize and computeOffset derive those two numbers from the list width.
 * itemSize, offset and selectedPosition are read at bind time, so changes to them show only after
 * the items are bound again.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sec.android.mimage.photoretouching.R;

import adjust.AdjustItem;

/**
 * The sliders of an AI filter as list items: each item shows its label and its seek bar. Items
 * are as wide as the list allows for itemCount of them (at least 96 dp), offset so the row is centred.
 */
public final class EffectModeAdapter extends RecyclerView.Adapter<EffectModeAdapter.Holder> {
    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    public final Context context;
    /**
     * Positions index this array by order, not by key.
     */
    private final SparseArray<AdjustItem> items;
    public EffectModeListView listView;
    public int itemSize;
    /**
     * Taken from items.size() at construction; getItemCount reads the array's current size
     * instead.
     */
    public int itemCount;
    public int offset;
    /**
     * -1 marks no item as selected.
     */
    public int selectedPosition = -1;

    public EffectModeAdapter(Context context, SparseArray<AdjustItem> items) {
        this.context = context;
        this.items = items;
        this.itemCount = items.size();
    }

    public AdjustItem getItem(int position) {
        return items.valueAt(position);
    }

    public static int computeItemSize(Context context, int width, int count) {
        // 96 dp in pixels. Items never go below this width, so a row of many items can be wider
        // than the list.
        int min = Math.round(96 * context.getResources().getDisplayMetrics().density);
        // A count of 0 or less gives the full width. With width 1080, count 4 and density 3,
        // width/count is 270, but the 288 px minimum wins.
        return count <= 0 ? width : Math.max(min, width / count);
    }

    /** Left offset that centres count items of itemSize in width (0 when they do not fit). */
    public int computeOffset(Context context, int width, int itemSize, int count) {
        // Half of the space left after count items, with negative space clamped to 0. Width 1001
        // with itemSize 333 and count 3 gives (1001−999)/2 = 1. In 1080 with itemSize 288 and
        // count 4, the result −72/2 is clamped to 0.
        return Math.max(0, (width - itemSize * count) / 2);
    }

    @Override
    public long getItemId(int position) {
        // The item's key in the array serves as its id.
        return items.keyAt(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_mode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AdjustItem item = getItem(position);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // While itemSize is still 0, the inflated layout width is kept.
        if (itemSize > 0) {
            lp.width = itemSize + (position == 0 ? offset : 0);
            holder.itemView.setLayoutParams(lp);
        }
        // Padding is set on every bind, not only for position 0, so a recycled first-item view
        // loses its padding when it is used at another position.
        holder.itemView.setPaddingRelative(position == 0 ? offset : 0, 0, 0, 0);
        TextView label = holder.itemView.findViewById(R.id.mode_item_label);
        if (label != null) {
            label.setText(item.nameResId);
        }
        FixedSeekbarView seekbar = holder.itemView.findViewById(R.id.mode_item_seekbar_view);
        if (seekbar != null) {
            seekbar.bindItem(position, item, itemSize);
        }
        // Set on every bind so a recycled view does not keep another item's selection.
        holder.itemView.setSelected(position == selectedPosition);
    }
}
