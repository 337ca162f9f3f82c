/*
 * RelativeLayout that hands any hover or touch event the default handling left unconsumed to an
 * optional ActionbarTouchListener, which is set through setListener.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import actionbar.ActionbarTouchListener;

public class CustomActionbarLayout extends RelativeLayout {
    public ActionbarTouchListener listener;
    public CustomActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        boolean isEventConsumed = super.onHoverEvent(event);

        if(!isEventConsumed && listener != null) {
            // This branch is reached only for unconsumed events, so the listener always receives
            // false and its return value decides whether the hover counts as handled.
            return listener.onActionbarHover(isEventConsumed);
        }

        return isEventConsumed;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean isEventConsumed = super.onTouchEvent(event);

        if(!isEventConsumed && listener != null) {
            // Returning true after notifying the listener claims the event, so the rest of the
            // gesture keeps arriving here.
            listener.onActionbarTouch(event);
            return true;
        }

        return isEventConsumed;
    }

    public void setListener(ActionbarTouchListener listener) {
        this.listener = listener;
    }
}
