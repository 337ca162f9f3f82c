/*
 * Bridges one item's slider to the list. Each value callback first stores the value on the item,
 * then forwards it with the item to whatever seek bar listener the list holds at that moment.
 */
package listeners;

import adjust.AdjustItem;
import adjust.ProgressListener;

import com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.recycler.EffectModeListView;

/** Kind 26: a mode item's slider reports its value to the list's seek bar listener, with the item. */
public final class ItemTouchListener implements ProgressListener {
    private final int kind;
    private final EffectModeListView list;
    private final AdjustItem item;

    public ItemTouchListener(int kind, EffectModeListView list, AdjustItem item) {
        this.kind = kind;
        this.list = list;
        this.item = item;
    }

    @Override
    public void onProgressChanged(int value) {
        // The value is stored even when no listener is set, so the item always keeps the latest
        // value.
        item.value = value;
        if (list.seekbarListener != null) {
            list.seekbarListener.onValueChanged(item, value);
        }
    }

    @Override
    public void onTrackingChanged(boolean tracking) {
        // Tracking carries no value, so the item is left unchanged.
        if (list.seekbarListener != null) {
            list.seekbarListener.onTrackingChanged(item, tracking);
        }
    }

    @Override
    public void onProgressCommitted(int value) {
        item.value = value;
        if (list.seekbarListener != null) {
            list.seekbarListener.onValueCommitted(item, value);
        }
    }
}
