/*
 * A horizontal scroll strip for the portrait screen that turns hover events into value selection
 * on an attached handler. On each hover event it rounds the scroll offset to the nearest item,
 * looks up that item's value and, unless the handler's controller is ignoring hover, either
 * reports a hover scroll to the controller or reapplies the handler's current selection. Fading
 * edges on both sides turn on once the strip has a child. An accessibility delegate is installed
 * at construction.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.portrait;

import accessibility.AccessibilityDelegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import androidx.core.view.ViewCompat;

import scroll.AccessibilityScrollListener;
import scroll.PortraitScrollHandler;
import scroll.ScrollListener;
import scroll.ScrollStateController;

public class PortraitScrollView extends HorizontalScrollView {
    public AccessibilityScrollListener accessibilityScrollListener;
    public ScrollListener listener;

    @Override
    public final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        boolean hoverExit = motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT;
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            int scrollX = getScrollX();
            // The cast requires that any listener set here is a PortraitScrollHandler; any other
            // ScrollListener type throws ClassCastException on the first hover.
            PortraitScrollHandler portraitScrollHandler = (PortraitScrollHandler) scrollListener;
            portraitScrollHandler.hovering = true;
            // Round the scroll position to the nearest item index
            float position = (float) scrollX / portraitScrollHandler.itemWidth;
            int index = (int) position;
            // Example: itemWidth 100 and scrollX 250 give position 2.5 and index 2, and since 2.5
            // >= 2.5 the value of item 3 is used.
            float value = portraitScrollHandler.getValueAt(position >= index + 0.5 ? index + 1 : index);
            // hovering stays true for the whole hover and is cleared only when the pointer leaves.
            if (hoverExit) {
                portraitScrollHandler.hovering = false;
            }
            ScrollStateController scrollStateController = portraitScrollHandler.controller;
            // While ignoreHover is set, hover events change nothing until an exit event clears the
            // flag.
            if (scrollStateController.ignoreHover) {
                if (hoverExit) {
                    scrollStateController.ignoreHover = false;
                }
            } else if (value != portraitScrollHandler.selectedValue) {
                // On exit, or at the left end of the strip, the controller handles the scroll
                // position; otherwise the handler's current value is selected again.
                if (hoverExit || scrollX == 0) {
                    portraitScrollHandler.controller.onHoverScroll(scrollX, portraitScrollHandler.itemWidth);
                } else {
                    portraitScrollHandler.selectValue(portraitScrollHandler.selectedValue, true);
                }
            }
        }
        // The superclass receives every hover event, whatever the listener did with it.
        return super.dispatchHoverEvent(motionEvent);
    }

    public PortraitScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ViewCompat.setAccessibilityDelegate(this, new accessibility.AccessibilityDelegate(this, 3));
    }

    @Override // android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            scrollListener.getClass();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public float getLeftFadingEdgeStrength() {
        // Zero strength turns off the edge fade while the strip is empty.
        return getChildCount() == 0 ? 0.0f : 1.0f;
    }

    @Override
    public float getRightFadingEdgeStrength() {
        return getChildCount() == 0 ? 0.0f : 1.0f;
    }

    public void setAccessibilityScrollListener(AccessibilityScrollListener accessibilityScrollListener) {
        this.accessibilityScrollListener = accessibilityScrollListener;
    }

    public void setListener(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }
}
