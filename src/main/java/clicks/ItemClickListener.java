/*
 * Each item view gets its own listener bound to its position. A click moves the adapter's
 * selection there and rebinds the old and new rows so their highlight updates. It then reports the
 * position and item to the list's listener, if one is set.
 */
package clicks;

import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeAdapter;
import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeListView;

/** A tap on a mode item selects it and tells the list's click listener. */
public final class ItemClickListener implements View.OnClickListener {
    private final EffectModeListView list;
    private final EffectModeAdapter adapter;
    private final int position;

    public ItemClickListener(EffectModeListView list, EffectModeAdapter adapter, int position) {
        this.list = list;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int previous = adapter.selectedPosition;
        adapter.selectedPosition = position;
        // A negative previous position means nothing was selected, so there is no old row to
        // refresh.
        if (previous >= 0) {
            adapter.notifyItemChanged(previous);
        }
        adapter.notifyItemChanged(position);
        if (list.clickListener != null) {
            list.clickListener.onModeClicked(position, adapter.getItem(position));
        }
    }
}
