/*
 * RecyclerView for a gallery grid, configured from styled attributes. Index 1 turns on the
 * vertical scrollbar, and index 3 gives the item spacing. An AutoFitGridLayoutManager built from
 * the same attributes sizes the columns, and a selection touch listener is attached with each
 * adapter.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.gallerypicker;

import resources.StyleableIds;

import gallery.GalleryItemDecoration;
import gallery.GallerySelectionListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class GalleryRecyclerView extends RecyclerView {
    public final int itemSpacing;
    public final GallerySelectionListener selectionListener = new GallerySelectionListener(this);

    public GalleryRecyclerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.AttachSheetRecyclerView);
        if (obtainStyledAttributes.getBoolean(1, false)) {
            // Stock RecyclerView has no go-to-top button; a long list is scrolled by hand.
            setVerticalScrollBarEnabled(true);
        }
        this.itemSpacing = obtainStyledAttributes.getDimensionPixelSize(3, 0);
        // The spacing decoration is added only when the spacing is positive.
        if (this.itemSpacing > 0) {
            addItemDecoration(new GalleryItemDecoration(this));
        }
        // Passing the same attribute set lets the manager read the same spacing index for its
        // column math.
        setLayoutManager(new AutoFitGridLayoutManager(context, attributeSet, 0, 0));
        obtainStyledAttributes.recycle();
    }

    @Override // androidx.recyclerview.widget.RecyclerView
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Removing the listener first keeps a single registration when setAdapter is called more
        // than once.
        removeOnItemTouchListener(this.selectionListener);
        addOnItemTouchListener(this.selectionListener);
    }
}
