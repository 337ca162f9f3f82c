/*
 * A horizontal scroll view that passes touch, hover and scroll changes on to a ScrollListener and
 * measures fling velocity. dispatchTouchEvent opens a VelocityTracker on ACTION_DOWN, feeds it on
 * moves and reads the X velocity on up or cancel. onScrollChanged sets the scrolled flag, which
 * decides whether that final event reaches the superclass. animateScrollTo drives scrollX with an
 * ObjectAnimator whose length grows with the square root of the distance. waitForScrollEnd marks
 * the view as settling while that animator runs, and while settling dispatchTouchEvent skips
 * tracking for touches within 300 ms of the last down.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.tone;

import anim.UpdateCallbackI;

import accessibility.AccessibilityDelegate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.core.view.ViewCompat;

import scroll.ScrollListener;
import scroll.UpdateCallbackF;
import scroll.UpdateCallbackG;

public class ToneScrollView extends HorizontalScrollView {
    public UpdateCallbackG accessibilityScrollListener;
    public int currIndex;
    public Handler h = null;
    public ScrollListener listener;
    public int mScrollPosition;
    public boolean scrollSettling = false;
    public ObjectAnimator scrollX;
    public long touch_time = 0L;
    public boolean touching;
    public VelocityTracker vel;
    public float velocityX;
    /**
     * dispatchTouchEvent sets this true on every touch event; only while it is false does
     * dispatchHoverEvent report scrolling.
     */
    public boolean beforeScrollStart = false;
    /**
     * Cleared on ACTION_DOWN and set by onScrollChanged; if it is true at up or cancel, that event
     * is consumed instead of being passed to the superclass.
     */
    public boolean scrolled = false;

    public final void animateScrollTo(int target) {
        // Duration in ms is 15 times the square root of the pixel distance: a 400 px jump gives
        // sqrt(400) * 15 = 300 ms, and a zero distance gives 0 ms.
        long sqrt = (long) (Math.sqrt((float) Math.abs(getScrollX() - target)) * 15.0d);
        Animator animator = this.scrollX;
        if (animator != null) {
            // Cancels the previous scroll animation so it does not compete with the new one for
            // scrollX.
            animator.cancel();
        }
        ObjectAnimator duration = ObjectAnimator.ofInt(this, "scrollX", target).setDuration(sqrt);
        this.scrollX = duration;
        duration.setInterpolator(new DecelerateInterpolator(1.3f));
        this.scrollX.addListener(new UpdateCallbackI(this, 15));
        this.scrollX.start();
    }

    public final void waitForScrollEnd() {
        Animator animator = this.scrollX;
        if (animator != null && animator.isRunning()) {
            long duration = this.scrollX.getDuration();
            if (duration >= 0) {
                this.scrollSettling = true;
                // Flags the view as settling and posts a callback after the animator's total
                // duration.
                getHandler().postDelayed(new UpdateCallbackF(this, 0), duration);
            }
        } else {
            // With no running animation the view is not settling, so touches are tracked as usual.
            this.scrollSettling = false;
        }
    }

    @Override // android.view.View
    public final boolean dispatchHoverEvent(MotionEvent motionEvent) {
        // Created on the first hover event, on the thread that delivers that event.
        if (this.h == null) {
            this.h = new Handler();
        }
        // 10 is MotionEvent.ACTION_HOVER_EXIT
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            this.h.postDelayed(new UpdateCallbackF(this, 1), 50L);
        } else if (!this.beforeScrollStart && this.mScrollPosition - getScrollX() != 0) {
            ScrollListener scrollListener = this.listener;
            if (scrollListener != null) {
                scrollListener.onHoverScrollChanged(getScrollX(), false);
            }
        }
        // Recorded on every hover event so the next event can detect movement.
        this.mScrollPosition = getScrollX();
        return super.dispatchHoverEvent(motionEvent);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        this.beforeScrollStart = true;
        int actionIndex = motionEvent.getActionIndex();
        int actionMasked = motionEvent.getActionMasked();
        // Id of the pointer behind this event; the velocity is read for this id when the gesture
        // ends.
        int pointerId = motionEvent.getPointerId(actionIndex);
        // Velocity tracking is skipped for touches shortly after a settling scroll animation
        if (!this.scrollSettling || Math.abs(System.currentTimeMillis() - this.touch_time) >= 300) {
            // Tracking starts only on ACTION_DOWN; any other event is tracked only if a tracker is
            // already open.
            if (this.vel != null || actionMasked == MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    VelocityTracker velocityTracker2 = this.vel;
                    if (actionMasked != MotionEvent.ACTION_UP) {
                        if (actionMasked != MotionEvent.ACTION_MOVE) {
                            if (actionMasked != MotionEvent.ACTION_CANCEL) {
                                return super.dispatchTouchEvent(motionEvent);
                            }
                        } else {
                            velocityTracker2.addMovement(motionEvent);
                            return super.dispatchTouchEvent(motionEvent);
                        }
                    }
                    // UP and CANCEL fall through to here. The gesture ends, velocity is computed
                    // in pixels per second (units of 1000 ms), and the tracker is recycled and
                    // cleared.
                    this.touching = false;
                    velocityTracker2.computeCurrentVelocity(1000);
                    this.velocityX = this.vel.getXVelocity(pointerId);
                    ScrollListener scrollListener = this.listener;
                    if (scrollListener != null) {
                        scrollListener.onDispatchTouchEvent(motionEvent);
                    }
                    this.vel.recycle();
                    this.vel = null;
                    // If the view scrolled during this gesture, the final event is consumed and
                    // does not reach the superclass.
                    if (!this.scrolled) {
                        return super.dispatchTouchEvent(motionEvent);
                    }
                    return true;
                }
                // ACTION_DOWN stamps the time used by the 300 ms check, stops any scroll animation
                // and starts a fresh tracker.
                this.touch_time = System.currentTimeMillis();
                this.touching = true;
                ScrollListener scrollListener2 = this.listener;
                if (scrollListener2 != null) {
                    scrollListener2.onDispatchTouchEvent(motionEvent);
                }
                Animator animator = this.scrollX;
                if (animator != null) {
                    animator.cancel();
                }
                VelocityTracker velocityTracker3 = this.vel;
                if (velocityTracker3 == null) {
                    this.vel = VelocityTracker.obtain();
                } else {
                    // A leftover tracker is cleared rather than replaced, which drops samples from
                    // a gesture that never ended.
                    velocityTracker3.clear();
                }
                this.vel.addMovement(motionEvent);
                this.scrolled = false;
                return super.dispatchTouchEvent(motionEvent);
            }
            return super.dispatchTouchEvent(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getCurrIndex() {
        return this.currIndex;
    }

    @Override // android.view.View
    public float getLeftFadingEdgeStrength() {
        // Both edges fade at full strength whenever there is a child, whatever the scroll
        // position.
        return getChildCount() == 0 ? 0.0f : 1.0f;
    }

    @Override // android.view.View
    public float getRightFadingEdgeStrength() {
        return getChildCount() == 0 ? 0.0f : 1.0f;
    }

    public float getXVelocity() {
        return this.velocityX;
    }

    @Override // android.view.View
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // With no listener, this returns before setting scrolled or calling super.
        if (this.listener == null) {
            return;
        }
        this.scrolled = true;
        this.listener.onScrollPositionChanged(left, oldLeft, this.touching);
        super.onScrollChanged(left, top, oldLeft, oldTop);
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        ScrollListener scrollListener = this.listener;
        if (scrollListener != null) {
            // The listener sees each touch event before the superclass handles it.
            scrollListener.onTouch(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setAccessibilityScrollListener(UpdateCallbackG updateCallbackG) {
        this.accessibilityScrollListener = updateCallbackG;
    }

    public void setCurrIndex(int index) {
        this.currIndex = index;
    }

    public void setListener(ScrollListener scrollListener) {
        this.listener = scrollListener;
    }

    public ToneScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ViewCompat.setAccessibilityDelegate(this, new accessibility.AccessibilityDelegate(this, 5));
    }
}
