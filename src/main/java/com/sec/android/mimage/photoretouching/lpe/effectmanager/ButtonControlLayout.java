/*
 * Extends a FrameLayout so that it reports its new bounds to a registered callback whenever a
 * layout pass moves or resizes it, and then lays out its children as usual. init sets the
 * callback, and destroy removes every child view.
 */
package com.sec.android.mimage.photoretouching.lpe.effectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonControlLayout extends FrameLayout {
    private LayoutCallback mLayoutCallback;

    public interface LayoutCallback {
        void onLayoutChange(int left, int top, int right, int bottom);
    }

    public ButtonControlLayout(Context context) {
        super(context);
        this.mLayoutCallback = null;
    }

    public ButtonControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mLayoutCallback = null;
    }

    public ButtonControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayoutCallback = null;
    }

    public void destroy() {
        removeAllViews();
    }

    public void init(LayoutCallback layoutCallback) {
        this.mLayoutCallback = layoutCallback;
    }

    /**
     * Reports only when changed is true, and does so before the children are laid out; init must
     * have set a callback before the first such pass.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            this.mLayoutCallback.onLayoutChange(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
