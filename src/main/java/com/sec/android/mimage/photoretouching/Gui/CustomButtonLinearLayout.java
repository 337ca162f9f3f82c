/*
 * A LinearLayout that notifies one registered listener after each layout pass, once its children
 * have been positioned.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomButtonLinearLayout extends LinearLayout {
    BottomLayoutCallback mBottomLayoutCallback = null;

    public CustomButtonLinearLayout(Context context) {
        super(context);
    }

    public CustomButtonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface BottomLayoutCallback {
        public void onLayoutCallback();
    }

    /**
     * Only one callback is held: setting another replaces it, and null turns notifications off.
     */
    public void setBottomLayoutCallback(BottomLayoutCallback Callback) {
        mBottomLayoutCallback = Callback;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Called after super.onLayout on every pass, whether or not the bounds changed.
        if (mBottomLayoutCallback != null) {
            mBottomLayoutCallback.onLayoutCallback();
        }
    }
}
