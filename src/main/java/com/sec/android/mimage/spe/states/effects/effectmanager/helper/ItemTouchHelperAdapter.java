/*
 * Position-based reorder and dismiss callbacks; onItemMove reports whether a move happened.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager.helper;

public interface ItemTouchHelperAdapter {
    public boolean onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int position);
}
