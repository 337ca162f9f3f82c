/*
 * FrameLayout that lets touch events through only while a single flag is set; the flag can be
 * written directly or through setCanTouch.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Layout that can block touch events from reaching its child views.
 */
public class AdjustmentSubLayout extends FrameLayout {
    public boolean canTouch = true;

    public AdjustmentSubLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither this layout nor any child handles the event. If this
        // happens on ACTION_DOWN, the rest of that gesture is not delivered here.
        if (!canTouch) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setCanTouch(boolean bool) {
        this.canTouch = bool;
    }
}
