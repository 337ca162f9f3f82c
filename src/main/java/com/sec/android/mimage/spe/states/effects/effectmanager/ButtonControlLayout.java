/*
 * A FrameLayout that tells a registered LayoutCallback its new left, top, right and bottom
 * whenever a layout pass changes its bounds, then lays out its children as usual; init registers
 * the callback and destroy removes all child views.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonControlLayout extends FrameLayout {

    private LayoutCallback mLayoutCallback = null;

    public interface LayoutCallback {
        public void onLayoutChange(int left, int top, int right, int bottom);
    }

    public ButtonControlLayout(Context context) {
        super(context);
    }

    public ButtonControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void destroy() {
        removeAllViews();
    }

    public void init(LayoutCallback callback) {
        mLayoutCallback = callback;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only passes whose bounds changed are reported, so a repeated layout at the same bounds
        // does not call the callback; init must have run before the first changed pass.
        if (changed) {
            mLayoutCallback.onLayoutChange(l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
    }
}
