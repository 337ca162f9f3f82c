package scroll;

import com.sec.android.mimage.photoretouching.spe.controller.states.tone.ToneScrollView;

/**
 * Delayed steps of the tone scroller: kind 0 ends the settling after its scroll animation, kind 1
 * reports the position a hover left it at.
 */
public final class UpdateCallbackF implements Runnable {
    private final ToneScrollView view;
    private final int kind;

    public UpdateCallbackF(ToneScrollView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            view.scrollSettling = false;
        } else if (view.listener != null) {
            view.listener.onScrollPosition(view.getScrollX(), false);
        }
    }
}
