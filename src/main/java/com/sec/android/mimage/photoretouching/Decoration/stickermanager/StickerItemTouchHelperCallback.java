/*
 * Connects an ItemTouchHelper to the sticker manager's adapter and row holders. A vertical drag
 * becomes onItemMove calls with adapter positions. Rows whose holder implements
 * StickerItemTouchHelperViewHolder are told when a drag picks them up and when it lets them go.
 */
package com.sec.android.mimage.photoretouching.Decoration.stickermanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder the sticker manager's rows. A drag starts from a row's handle (the activity calls
 * startDrag), not by long press; rows are not swiped away.
 */
public class StickerItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final StickerItemTouchHelperAdapter mAdapter;

    public StickerItemTouchHelperCallback(StickerItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions are up and down only; the second argument is the set of swipe
        // directions.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer tells ItemTouchHelper whether the rows really moved; true makes it
        // treat the move as done.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swipes off, any non-idle state here is a drag; the idle call that ends it is left
        // to clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof StickerItemTouchHelperViewHolder) {
            ((StickerItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the helper has reset the row's view, so the holder's own restore comes last.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof StickerItemTouchHelperViewHolder) {
            ((StickerItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
