/*
 * Grid layout manager that picks its span count from the space available. It reads a column width
 * and a spacing from the same styled attributes that GalleryRecyclerView reads. Before each layout
 * pass it divides the usable extent by their sum.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.gallerypicker;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitGridLayoutManager extends GridLayoutManager {
    public int columnWidth;
    public final int columnSpacing;

    public AutoFitGridLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.AttachSheetRecyclerView, defStyleAttr, defStyleRes);
        this.columnWidth = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        this.columnSpacing = obtainStyledAttributes.getDimensionPixelSize(3, 0);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max;
        // A column width of 0 or less leaves the span count as it is.
        if (this.columnWidth > 0) {
            // Orientation 1 is vertical, so columns divide the width inside the padding; otherwise
            // they divide the height.
            if (getOrientation() == 1) {
                max = (getWidth() - getPaddingRight()) - getPaddingLeft();
            } else {
                max = (getHeight() - getPaddingTop()) - getPaddingBottom();
            }
            // There is at least one span. For example, 1080 px usable with width 300 and spacing
            // 20 gives 1080 / 320 = 3 spans.
            int max2 = Math.max(1, max / (this.columnWidth + this.columnSpacing));
            if (getSpanCount() != max2) {
                setSpanCount(max2);
            }
        }
        super.onLayoutChildren(recycler, state);
    }
}
