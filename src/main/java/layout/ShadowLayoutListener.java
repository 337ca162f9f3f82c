package layout;

import android.view.View;
import android.view.ViewOutlineProvider;

import base.EditorHost;

/** Kind 1: the editor's root keeps an outline of its bounds, so its shadow follows layout changes. */
public final class ShadowLayoutListener implements View.OnLayoutChangeListener {
    private final EditorHost host;
    private final int kind;

    public ShadowLayoutListener(EditorHost host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getOutlineProvider() != ViewOutlineProvider.BOUNDS) {
            v.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        v.invalidateOutline();
    }
}
