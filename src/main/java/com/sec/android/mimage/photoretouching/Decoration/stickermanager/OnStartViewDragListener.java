/*
 * Callbacks through which a RecyclerView item's holder asks its listener to start dragging it or
 * to delete it.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import android.support.v7.widget.RecyclerView;

public interface OnStartViewDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onDelete(RecyclerView.ViewHolder viewHolder);
}
