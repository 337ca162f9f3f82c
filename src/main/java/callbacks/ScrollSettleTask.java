package callbacks;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.AdjustmentScrollView;

/** Kind 3: after a hover left the adjustment scroller, its listener hears the position it settled at. */
public final class ScrollSettleTask implements Runnable {
    private final AdjustmentScrollView view;
    private final int kind;

    public ScrollSettleTask(AdjustmentScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.listener != null) {
            view.listener.onScrollPosition(view.getScrollX(), false);
        }
    }
}
