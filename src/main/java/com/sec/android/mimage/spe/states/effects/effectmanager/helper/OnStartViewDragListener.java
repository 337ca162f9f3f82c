/*
 * Callback given a row's view holder when a drag of that row should begin.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartViewDragListener {
    public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
