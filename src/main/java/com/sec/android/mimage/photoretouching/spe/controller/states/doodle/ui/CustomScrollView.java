/*
 * Limits touch handling to the effect indicator's area, enlarged to a configured minimum size.
 * Touches outside that area are dropped, and so is every touch while touchEnabled is false.
 * dispatchTouchEvent writes the indicator's hit rect into the shared hitRect and widens it with
 * expandToMinimumSize before scrolling sees the event.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.sec.android.mimage.photoretouching.R;

public class CustomScrollView extends ScrollView {

    public final Rect hitRect = new Rect();
    public boolean touchEnabled = true;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Grows the rect evenly on both sides until it reaches the minimum touch size.
    public final void expandToMinimumSize(Rect rect) {
        int MIN_SIZE = getResources().getDimensionPixelSize(R.dimen.mode_indicator_size);

        if (rect.width() < MIN_SIZE) {
            // diff is negative here, so left moves out by half and right by the remainder: width
            // 31 with minimum 48 gives diff -17, left shifts 8, right 9, ending 48 wide.
            int diff = rect.width() - MIN_SIZE;
            rect.left += diff / 2;
            rect.right -= diff - diff / 2;
        }
        if (rect.height() < MIN_SIZE) {
            int diff = rect.height() - MIN_SIZE;
            rect.top += diff / 2;
            rect.bottom -= diff - diff / 2;
        }
    }

    // Only touches inside the (enlarged) indicator area are passed on.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        // The field rect is refilled on every event instead of a new one being allocated.
        Rect hitRect = this.hitRect;

        View child = findViewById(R.id.effectIndicator);

        if (child != null) {
            child.getHitRect(hitRect);
            expandToMinimumSize(hitRect);

            if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                return super.dispatchTouchEvent(ev);
            }
        }
        // A missing indicator also drops the touch.
        return false;
    }

}
