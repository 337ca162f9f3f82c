/*
 * A horizontal scroller that passes touch, hover and scroll changes on to a ScrollListener. When a
 * finger lifts, it records the fling velocity, and it tracks whether the current gesture actually
 * scrolled. touching and scrolled are set by the touch and scroll callbacks and read through the
 * listener calls. Once any touch has been dispatched, touchActive stays true, and hover movement
 * is no longer reported as a position.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.adjustment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

import callbacks.ScrollSettleTask;

import scroll.ScrollListener;

public class AdjustmentScrollView extends HorizontalScrollView {
    public ScrollListener listener;
    public Handler handler = null;
    public VelocityTracker velocityTracker;
    public float velocityX;
    public int currIndex;
    public boolean touching;
    public ObjectAnimator scrollAnimator;

    /**
     * Set by dispatchTouchEvent; while it is true, hover-driven scroll changes are not reported.
     */
    public boolean touchActive = false;
    /**
     * The scrollX seen at the previous hover event, used to spot movement between hover events.
     */
    public int lastScrollX;
    /**
     * Reset on ACTION_DOWN and set by onScrollChanged, so it shows whether this gesture moved the
     * content.
     */
    public boolean scrolled = false;

    public AdjustmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchHoverEvent(MotionEvent event) {
        // The Handler is created lazily on the main looper the first time a hover event arrives.
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_EXIT:
                // Hover exit posts a settle task after 50 ms instead of reporting right away.
                this.handler.postDelayed(new ScrollSettleTask(this, 3), 50L);
                break;
            default:
                // A position is reported only when scrollX changed since the last hover event, for
                // example from 120 to 180, which reports 180.
                if (!touchActive && lastScrollX - getScrollX() != 0) {
                    if (listener != null) {
                        listener.onScrollPosition(getScrollX(), false);
                    }
                }
                break;
        }
        // Updated after every hover event, exit included, so the next comparison starts from the
        // current position.
        lastScrollX = getScrollX();
        return super.dispatchHoverEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        touchActive = true;
        int index = event.getActionIndex();
        int action = event.getActionMasked();
        int id = event.getPointerId(index);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // MOVE events feed the tracker that ACTION_DOWN created.
                this.velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.touching = false;
                // Units of 1000 give pixels per second; the velocity is read for the pointer that
                // caused this event.
                this.velocityTracker.computeCurrentVelocity(1000);
                this.velocityX = this.velocityTracker.getXVelocity(id);
                if (listener != null) {
                    listener.onTouchAction(event);
                }
                // The tracker is released and set to null at every lift or cancel; the next
                // ACTION_DOWN creates a new one.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                if (scrolled) {
                    // If the gesture scrolled, the lift is consumed here and not dispatched to the
                    // scroll view.
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                if (listener != null) {
                    listener.onTouchAction(event);
                }

                if (this.scrollAnimator != null) {
                    // A finger landing on the view stops any running scroll animation.
                    this.scrollAnimator.cancel();
                }

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                scrolled = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Velocity from the last lift or cancel, in pixels per second; positive means the finger moved
     * right.
     */
    public float getXVelocity() {
        return velocityX;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrolled = true;

        // Passing touching lets the listener tell finger-driven scrolling from scrolling that
        // continues after the lift.
        if(listener != null) {
            listener.onScrollChanged(l, oldl, touching);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // The touching flag is set again here from the events that reach the view itself, not only
        // from dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        if(listener != null) {
            listener.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setmListener(ScrollListener listener) {
        this.listener = listener;
    }

}
