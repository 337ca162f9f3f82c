/*
 * A HorizontalScrollView whose scroll bar is hidden by every constructor and which reports each
 * finished layout pass to an optional callback.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class QHorizontalScrollView extends HorizontalScrollView {
    /**
     * Null until setScrollViewCallback is called; while null, layouts notify nothing.
     */
    ScrollViewCallback mScrollViewCallback = null;

    public QHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public QHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public QHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
    }

    public void setScrollViewCallback(ScrollViewCallback callback) {
        mScrollViewCallback = callback;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the parent's layout, so the callback sees children already positioned.
        if (mScrollViewCallback != null) {
            mScrollViewCallback.onLayoutCallback();
        }
    }

    public interface ScrollViewCallback {
        void onScrollCallback(int l);

        void onLayoutCallback();
    }

}
