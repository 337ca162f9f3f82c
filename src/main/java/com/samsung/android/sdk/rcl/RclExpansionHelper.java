/*
 * Drives the height of one container view between a min-height and a max-height, following
 * vertical drags, flings and programmatic requests. enable() records the container id and
 * requested heights, and setup() looks up the container once an activity and a root view are also
 * set, then registers a global layout listener. That listener turns the requested heights into
 * pixel sizes taken from the parent's measured size, resizes the root view and container, and
 * replays any pending expansion. Touch events pass through onTouchEventInternal, which resizes the
 * container during a drag and, on release, animates it fully expanded, back to min-height, or
 * slides it down and hides it. State changes are reported both to an OnExpansionStatusListener and
 * through a map-based callback that holds a Runnable.
 */
package com.samsung.android.sdk.rcl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

import java.util.Map;

/**
 *  RclExpansionHelper used to apply a dynamic behavior to a RCL container.
 */
public class RclExpansionHelper {
    /**
     * Log tag for the debug output written by statusLog.
     */
    private static final String TAG = "RclExpansionHelper";
    /** @hide */
    public static final int EXPANSION_HEIGHT_AUTO = -1;
    /** @hide */
    public static final int EXPANSION_HEIGHT_MAX = -2;

    /** Indicates current state is moving-up. */
    private static final int STATE_MOVING_UP = 1;
    /** Indicates current state is moving-down. */
    private static final int STATE_MOVING_DOWN = 2;
    /** Indicates current state is shrunk. */
    private static final int STATE_SHRUNK = 3;
    /** Indicates current state is expanded. */
    private static final int STATE_EXPANDED = 4;
    /** Indicates current state is closing. */
    private static final int STATE_CLOSING = 5;
    /** Indicates current state is closed. */
    private static final int STATE_CLOSED = 6;

    /** Indicates that you should process the given values on {@link OnExpansionStatusListener#onStart(boolean)}. */
    private static final int EXPANSION_ON_START = 1;
    /** Indicates that you should process the given values on {@link OnExpansionStatusListener#onProgress(int)}. */
    private static final int EXPANSION_ON_PROGRESS = 2;
    /** Indicates that you should process the given values on {@link OnExpansionStatusListener#onFinish(boolean)}. */
    private static final int EXPANSION_ON_FINISH = 3;
    /** Indicates that an expansion has been requested through {@link #requestExpansion(boolean)}. */
    private static final int EXPANSION_ON_REQUEST = 4;

    /** Keeps the height of the root view at the max-height of the container.
     */
    public static final int EXPANSION_ADJUST_PAN = 2;

    /** Sets the height of the root view to
     *  {@link android.view.ViewGroup.LayoutParams#MATCH_PARENT MATCH_PARENT}.
     */
    public static final int EXPANSION_ADJUST_RESIZE = 1;

    /** Leaves the layout with no changes.
     *  On layout, {@link #EXPANSION_ADJUST_PAN} is chosen if the min-height is 0,
     *  otherwise {@link #EXPANSION_ADJUST_RESIZE}.
     */
    public static final int EXPANSION_ADJUST_UNSPECIFIED = 0;

    /**
     * Weight of each new instantaneous velocity sample in the moving average kept in
     * mAverageVelocity; the old average keeps 0.75. For example, an average of 800 px/s and a new
     * sample of 1600 px/s give 800*0.75 + 1600*0.25 = 1000 px/s.
     */
    private static final float VELOCITY_NEW_WEIGHT = 0.25f;
    private static final float VELOCITY_OLD_WEIGHT = 1.0f - VELOCITY_NEW_WEIGHT;
    /**
     * Milliseconds for the intro fade-in and for the slide used by closeAnimation.
     */
    private static final int DURATION_ALPHA = 300;
    /**
     * Milliseconds for an expand or shrink that starts from a settled state, paired with a path
     * interpolator.
     */
    private static final int DURATION_SCROLL = 500;
    /**
     * Milliseconds for the decelerating settle that follows a drag, when the state is already
     * moving.
     */
    private static final int DURATION_SHORT_SCROLL = 300;

    /**
     * View id that setup() looks up in the activity; it is written to and read back from the
     * saved-state bundle.
     */
    private int mContainerId;
    /**
     * Effective min-height in pixels. It may hold EXPANSION_HEIGHT_AUTO or EXPANSION_HEIGHT_MAX
     * until the layout listener replaces it with a real size no larger than mMaxHeight.
     */
    private int mMinHeight;
    /**
     * Effective max-height; EXPANSION_HEIGHT_AUTO, which is negative, means it has not been
     * measured yet, and while it is negative setExpansion defers its request.
     */
    private int mMaxHeight;
    /**
     * Min-height exactly as passed to enable(); the layout listener reapplies it, and
     * onSaveInstanceState stores it instead of the resolved value.
     */
    private int mRequestedMinHeight;
    /**
     * Max-height exactly as passed to enable(); MATCH_PARENT means the parent's full inner height,
     * and any other value caps that height.
     */
    private int mRequestedMaxHeight;
    /**
     * Subtracted from every height reported through onMaxHeightChanged.
     */
    private int mFixedHeight;
    /**
     * Container height at the start of the current drag; scrollForResize subtracts the finger
     * offset from it.
     */
    private int mInitialValue;
    /**
     * One of the EXPANSION_ADJUST_* values; 0 is replaced on the first layout that changes the
     * heights.
     */
    private int mExpansionMode = 0;
    /**
     * One of the STATE_* values; a new helper starts shrunk.
     */
    private int mState = STATE_SHRUNK;
    /**
     * Deferred target: 1 to expand, -1 to shrink, 0 for none. consumePendingExpansion reads it and
     * then resets it to 0.
     */
    private int mPendingExpansion = 0;
    /**
     * Height at the last progress report; notifyExpansionProgress compares the current height
     * against it so unchanged heights are not reported twice.
     */
    private int mLatestNotifyHeight;
    private int mMinimumFlingVelocity;
    /**
     * Squared touch slop, so a drag distance can be compared without taking a square root.
     */
    private int mTouchSlopSquare;
    /**
     * While true, touch handling ignores every gesture; setExpansion clears it.
     */
    private boolean mIsLocked = false;
    private boolean mFlingToClose = true;
    /**
     * Set by enable and cleared by disable; the layout listener removes itself when it finds this
     * false.
     */
    private boolean mInitialized;
    /**
     * True while a drag owns the gesture: from crossing the slop, or from a down that interrupts
     * an animation, until up or cancel.
     */
    private boolean mIntercept = false;
    /**
     * Set when a downward drag on a container at max-height began within the status bar height of
     * a fullscreen window; such a drag neither resizes nor fling-closes.
     */
    private boolean mSwipefromTop = false;
    /**
     * Asks the next startAnimation to fade the container in; it is set when reopening from closed,
     * or when a deferred request asked for animation.
     */
    private boolean mIntroAnimation = false;
    /**
     * Space left above a capped max-height inside the parent; getPaddingTop adds it to the
     * parent's own padding.
     */
    private int mPaddingTop = 0;
    /**
     * Raw screen coordinates of the down event; they are reset to the current point when
     * intercepting starts, so the drag begins at zero offset.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Raw Y and time of the previous move event, used to compute the velocity of each move.
     */
    private float mLastRawY;
    /**
     * Smoothed vertical velocity in pixels per second; a positive value means the finger moves
     * down.
     */
    private float mAverageVelocity;
    private long mLastEventTime;
    private View mRootView;
    private Activity mActivity;
    private ViewGroup mContainer;
    /**
     * Tree observer captured while the container is attached; the layout listener uses it to
     * remove itself.
     */
    private ViewTreeObserver mRootViewTreeObserver;
    private ValueAnimator mAnimator;
    /**
     * Shared map: each notification writes $what and its values into it, then runs the Runnable
     * stored under $runnable.
     */
    private Map<String, Object> mExpansionStatusCallback;
    private OnExpansionStatusListener mOnExpansionStatusListener;
    private CustomGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * This is a listener to check the status of expansion.
     */
    public interface OnExpansionStatusListener {
        /**
         * Called whenever the status of container is changed.
         *
         * @param isExpand
         *  Flag indicating whether the container is in {@link RclExpansionHelper#STATE_EXPANDED STATE_EXPANDED}.
         */
        void onStart(boolean isExpand);

        /**
         * Called to notify the progress of the expansion.
         *
         * @param progress
         * the notified progress. 0 indicates the height of the container is its min-height.
         * And 100 indicates its max-height.
         */
        void onProgress(int progress);

        /**
         * Called whenever the expansion has finished.
         *
         * @param isExpand
         *  Flag indicating whether the container is in {@link RclExpansionHelper#STATE_EXPANDED STATE_EXPANDED}.
         */
        void onFinish(boolean isExpand);

        /**
         * Instructs to restore the container's height to what you had set.
         */
        void onClose();

        /**
         * Called to notify that the max-height of the container is changed.
         *
         * @param maxHeight
         *  New max-height of the container(The fixed height has been excluded).
         */
        void onMaxHeightChanged(int maxHeight);
    }

    /**
     * Runs on every global layout of the container's tree, turning requested heights into pixel
     * sizes and applying them to the root view and the container.
     */
    class CustomGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Captures the observer here when setup ran before the container was attached.
            if (mRootViewTreeObserver == null && mContainer.isAttachedToWindow()) {
                mRootViewTreeObserver = mContainer.getViewTreeObserver();
            }
            if (mInitialized && mContainer.isAttachedToWindow()) {
                int maxHeight, minHeight;
                if (mState != STATE_CLOSED) {
                    // Max-height is the parent's inner height; for example, a parent measured at
                    // 1000 with 24 top padding and 0 bottom padding gives 976.
                    maxHeight = ((ViewGroup) mContainer.getParent()).getMeasuredHeight()
                            - ((ViewGroup) mContainer.getParent()).getPaddingTop()
                            - ((ViewGroup) mContainer.getParent()).getPaddingBottom();
                    // A requested max-height caps the available height; the rest becomes top padding
                    if (mRequestedMaxHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                        // Example: inner height 976 and a requested 600 give top padding 376 and
                        // max-height 600; a request of 1200 clamps the padding to 0 and keeps
                        // max-height at 976.
                        mPaddingTop = maxHeight - mRequestedMaxHeight;
                        if (mPaddingTop < 0) {
                            mPaddingTop = 0;
                        }
                        maxHeight = Math.min(mRequestedMaxHeight, maxHeight);
                    }
                    // AUTO takes the container's current measured height, and MAX pins min to max
                    // so no range remains; otherwise an explicit request of 0 or more wins over
                    // the stored value.
                    switch (mMinHeight) {
                    case EXPANSION_HEIGHT_AUTO:
                        minHeight = mContainer.getMeasuredHeight();
                        break;
                    case EXPANSION_HEIGHT_MAX:
                        minHeight = maxHeight;
                        break;
                    default:
                        if (mRequestedMinHeight >= 0) {
                            minHeight = mRequestedMinHeight;
                        } else {
                            minHeight = mMinHeight;
                        }
                    }
                    // Keeps min no larger than max, so the progress divisor (max - min) is never
                    // negative.
                    if (minHeight > maxHeight) {
                        minHeight = maxHeight;
                    }
                    // Only a change in either resolved height runs the resizing below; an
                    // unchanged layout only rechecks the state.
                    if (minHeight != mMinHeight  || maxHeight != mMaxHeight) {
                        // Records the current direction as a pending expansion, so
                        // consumePendingExpansion snaps the container back to the same end under
                        // the new sizes.
                        RclExpansionHelper.this.onConfigurationChanged();

                        if (mOnExpansionStatusListener != null) {
                            // Tells the listener the height of the settled state: for a shrunk
                            // container, the max when min is 0 and the min otherwise; for an
                            // expanded one, the new max.
                            if (mState == STATE_SHRUNK && (mMinHeight != minHeight || minHeight == 0)) {
                                if (minHeight == 0) {
                                    mOnExpansionStatusListener.onMaxHeightChanged(maxHeight - mFixedHeight);
                                } else {
                                    mOnExpansionStatusListener.onMaxHeightChanged(minHeight - mFixedHeight);
                                }
                            } else if (mState == STATE_EXPANDED && mMaxHeight != maxHeight) {
                                mOnExpansionStatusListener.onMaxHeightChanged(maxHeight - mFixedHeight);
                            } else if (mIntercept && mMaxHeight != maxHeight) {
                                // During a drag the start height moves by the change in max, so
                                // the dragged height keeps the same gap below the top; for
                                // example, max going from 900 to 1000 turns a start of 700 into
                                // 800.
                                mInitialValue += (maxHeight - mMaxHeight);
                                mLatestNotifyHeight = mInitialValue;
                                mOnExpansionStatusListener.onMaxHeightChanged(maxHeight - mFixedHeight);
                            }
                        }
                        //the height of parent of container has been changed
                        mMinHeight = minHeight;
                        mMaxHeight = maxHeight;
                        // An unspecified mode is settled here: min-height 0 picks pan, and any
                        // other min-height picks resize.
                        if (mExpansionMode == 0) {
                            if (mMinHeight == 0) {
                                mExpansionMode = RclExpansionHelper.EXPANSION_ADJUST_PAN;
                            } else {
                                mExpansionMode = RclExpansionHelper.EXPANSION_ADJUST_RESIZE;
                            }
                        }
                        // In pan mode the root view stays at the max-height, so its content is
                        // moved rather than resized.
                        if (mExpansionMode == RclExpansionHelper.EXPANSION_ADJUST_PAN
                                && mRootView.getLayoutParams().height != mMaxHeight) {
                            mRootView.getLayoutParams().height = mMaxHeight;
                            mRootView.requestLayout();
                        }
                        // Snaps a settled container to the end that matches its state under the
                        // new sizes.
                        if (mState == STATE_EXPANDED
                                && mContainer.getLayoutParams().height != mMaxHeight) {
                            mContainer.getLayoutParams().height = mMaxHeight;
                            mContainer.requestLayout();
                        } else if (mState == STATE_SHRUNK
                                && mContainer.getLayoutParams().height != mMinHeight) {
                            mContainer.getLayoutParams().height = mMinHeight;
                            mContainer.requestLayout();
                        }
                        // Must come after the size updates, because it reads the new min and max.
                        consumePendingExpansion();
                    }
                    // Runs on every layout of an enabled, attached container, even when the
                    // heights did not change.
                    notifyExpansionState();
                }
            } else {
                // not initialized or detached: remove this layout listener
                mRootViewTreeObserver.removeOnGlobalLayoutListener(this);
                // Clearing the field lets a later setup() register a fresh listener.
                mOnGlobalLayoutListener = null;
                mRootViewTreeObserver = null;
            }
        }
    }

    /**
     * Method used to enable a RclExpansionHelper.
     *
     * @param containerId ID of the container
     * @param minHeightPx Minimum height of the container
     * @param maxHeightPx Maximum height of the container
     */
    public void enable(int containerId, int minHeightPx, int maxHeightPx) {
        // Re-enabling first keeps the current direction as pending and tells the listener the
        // settled height under the new values, before those values are stored.
        if (mInitialized) {
            onConfigurationChanged();
            if (mOnExpansionStatusListener != null) {
                if (mState == STATE_EXPANDED && mMaxHeight != maxHeightPx) {
                    mOnExpansionStatusListener.onMaxHeightChanged(maxHeightPx - mFixedHeight);
                } else if (mState == STATE_SHRUNK && mMinHeight != minHeightPx) {
                    if (minHeightPx == 0) {
                        mOnExpansionStatusListener.onMaxHeightChanged(maxHeightPx - mFixedHeight);
                    } else {
                        mOnExpansionStatusListener.onMaxHeightChanged(minHeightPx - mFixedHeight);
                    }
                }
            }
            mContainerId = containerId;
            // Only a changed request resets a height, so re-enabling with the same values keeps
            // the sizes already resolved.
            if (mRequestedMinHeight != minHeightPx) {
                mMinHeight = minHeightPx;
                mRequestedMinHeight = minHeightPx;
            }
            if (mRequestedMaxHeight != maxHeightPx) {
                mRequestedMaxHeight = maxHeightPx;
                // Marks max as unresolved until the next layout; requests made meanwhile are
                // deferred.
                mMaxHeight = EXPANSION_HEIGHT_AUTO;
            }
        } else {
            mInitialized = true;
            mContainerId = containerId;
            mMinHeight = minHeightPx;
            mRequestedMinHeight = minHeightPx;
            mRequestedMaxHeight = maxHeightPx;
            mMaxHeight = EXPANSION_HEIGHT_AUTO;
        }

        // Does nothing until an activity and a root view have also been set.
        setup();
    }

    /** @hide */
    public void enable(Bundle bundle) {
        // Restores the keys written by onSaveInstanceState.
        mInitialized = true;
        mContainerId = bundle.getInt("$containerId");
        mExpansionMode = bundle.getInt("$expansionMode");
        mRequestedMinHeight = mMinHeight = bundle.getInt("$minHeight");
        mRequestedMaxHeight = bundle.getInt("$maxHeight");
        mFixedHeight = bundle.getInt("$fixedHeight");
        mMaxHeight = EXPANSION_HEIGHT_AUTO;
        // The heights are still unresolved, so this only stores the saved direction as a pending
        // request, without animation.
        setExpansion(bundle.getBoolean("$isExpanded"), false);

        setup();
    }

    /**
     * Method used to disable the dynamic behavior for the bound container.
     */
    public void disable() {
        // end(), unlike cancel(), lets the animation's end listener apply the final height and
        // report the finish.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.end();
        }
        // With this cleared, the layout listener removes itself on its next call.
        mInitialized = false;
        mContainerId = EXPANSION_ADJUST_UNSPECIFIED;
        mExpansionMode = EXPANSION_ADJUST_UNSPECIFIED;
        mFixedHeight = EXPANSION_ADJUST_UNSPECIFIED;
        mMaxHeight =  EXPANSION_ADJUST_UNSPECIFIED;
        mMinHeight =  EXPANSION_ADJUST_UNSPECIFIED;
        mRequestedMaxHeight = EXPANSION_ADJUST_UNSPECIFIED;
        mRequestedMinHeight = EXPANSION_ADJUST_UNSPECIFIED;
    }

    /**
     * Sets the fixed-height.
     *
     * @param heightPx Fixed height
     */
    public void setFixedHeight(int heightPx) {
        // Only a settled state reports at once; a moving container reports when it finishes.
        mFixedHeight = heightPx;
        if (mOnExpansionStatusListener != null) {
            if (mState == STATE_EXPANDED) {
                mOnExpansionStatusListener.onMaxHeightChanged(mMaxHeight - mFixedHeight);
            } else if (mState == STATE_SHRUNK) {
                mOnExpansionStatusListener.onMaxHeightChanged(mMinHeight - mFixedHeight);
            }
        }

    }
    
    /** @hide */
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the requested heights, not the resolved ones, so a restore measures them again
        // against the new layout.
        bundle.putInt("$containerId", mContainerId);
        bundle.putBoolean("$isExpanded", isExpanded());
        bundle.putInt("$expansionMode", mExpansionMode);
        bundle.putInt("$minHeight", mRequestedMinHeight);
        bundle.putInt("$maxHeight", mRequestedMaxHeight);
        bundle.putInt("$fixedHeight", mFixedHeight);
    }

    /** @hide */
    private void onConfigurationChanged() {
        // Sets a target only when none is pending; a moving state counts as the direction it is
        // heading, while closing and closed leave nothing pending.
        if (mContainer != null && mPendingExpansion == 0) {
            if (mState == STATE_SHRUNK || mState == STATE_MOVING_DOWN) {
                mPendingExpansion = -1;
            }
            if (mState == STATE_EXPANDED || mState == STATE_MOVING_UP) {
                mPendingExpansion = 1;
            }
        }
    }

    /** @hide */
    public void setActivity(Activity activity) {
        // Only the first activity is kept; later calls are ignored.
        if (mActivity == null) {
            mActivity = activity;
            setup();
        }
    }

    /** @hide */
    public void setRootView(View rootView) {
        mRootView = rootView;
        setup();
    }

    /** @hide */
    private void setup() {
        // Needs enable(), setActivity() and setRootView() in any order; each one calls this, and
        // the last one completes it.
        if (mInitialized && mActivity != null && mRootView != null) {
            mContainer = (ViewGroup) mActivity.findViewById(mContainerId);
            if (mContainer == null) {
                throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(mContainerId));
            } else {
                // The listener is registered once and stays until it finds the helper disabled or
                // the container detached.
                if (mOnGlobalLayoutListener == null) {
                    mOnGlobalLayoutListener = new CustomGlobalLayoutListener();
                    mContainer.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
                    if (mContainer.isAttachedToWindow()) {
                        mRootViewTreeObserver = mContainer.getViewTreeObserver();
                    }
                }
                // Touch slop and fling velocity come from the platform configuration, scaled for
                // the display density.
                Context appContext = mContainer.getContext().getApplicationContext();
                ViewConfiguration vc = ViewConfiguration.get(appContext);
                int touchSlop = vc.getScaledTouchSlop();
                mTouchSlopSquare = touchSlop * touchSlop;
                mMinimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
            }
        }
    }

    /** @hide */
    private int getPaddingTop() {
        // The parent's top padding plus the space left above a capped max-height.
        return ((ViewGroup) mContainer.getParent()).getPaddingTop() + mPaddingTop;
    }

    /** @hide */
    @SuppressWarnings("unused")
    private void statusLog(String tag) {
        // Debug dump of the state, flag and height fields.
        String str = tag + " mState:" + mState + " mIntercept:" + mIntercept
                + " isLocked:" + mIsLocked
                + " height:" + (mContainer == null ? "null" : mContainer.getMeasuredHeight())
                + " mMinHeight:" + mMinHeight + " mMaxHeight:" + mMaxHeight
                + " mPendingExpansion:" + mPendingExpansion
                + " mAnimator running:" + (mAnimator == null ? "null" : mAnimator.isRunning());
        Log.d(TAG, str);
    }

    /** @hide */
    private void consumePendingExpansion() {
        // Animates only if an intro animation was requested or a running animation is being
        // replaced.
        boolean animation = mIntroAnimation;
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
            animation = true;
        }

        int measuredHeight = mContainer.getMeasuredHeight();
        if (mPendingExpansion == 0) {
            // With nothing pending, a container caught between the ends snaps to the nearer one:
            // min 200 and max 1000 give a midpoint of 600, so height 500 shrinks and 700 expands.
            if (measuredHeight != mMinHeight && measuredHeight != mMaxHeight) {
                if (measuredHeight < (mMaxHeight + mMinHeight) / 2) {
                    mPendingExpansion = -1;
                } else {
                    mPendingExpansion = 1;
                }
            }
        }
        // With a min-height of 0 a shrink would collapse a container that is still showing, so one
        // with any height expands instead.
        if (mPendingExpansion == -1 && mMinHeight == 0 && measuredHeight > 0) {
            mPendingExpansion = 1;
        }
        if (mPendingExpansion != 0) {
            setExpansion(mPendingExpansion == 1, animation);
            if (!animation) {
                // skip the next frame so the new height is laid out before drawing
                mContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself before returning false means only one draw pass is
                        // cancelled.
                        RclExpansionHelper.this.mContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
        }
        // Cleared after every call, whether or not a target was applied.
        mPendingExpansion = 0;
    }

    /** @hide */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true once a drag has been taken, so the parent takes over the gesture.
        return onTouchEventInternal(event);
    }

    /** @hide */
    public boolean onTouchEvent(MotionEvent event) {
        // Always claims the event, so the rest of the gesture keeps arriving here.
        onTouchEventInternal(event);
        return true;
    }

    /** @hide */
    private boolean onTouchEventInternal(MotionEvent event) {
        // A locked, closing or closed container lets every event pass.
        if (mIsLocked || mState == STATE_CLOSING || mState == STATE_CLOSED) {
            return false;
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastRawY = event.getRawY();
            mLastEventTime = event.getEventTime();
            mAverageVelocity = 0;
            mSwipefromTop = false;
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            // A touch during an animation stops it and takes the drag at once, starting from the
            // current height.
            if (mAnimator != null && mAnimator.isStarted()) {
                mAnimator.cancel();
                mIntercept = true;
                mInitialValue = mContainer.getMeasuredHeight();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Skips the velocity step for events with the same timestamp, which would divide by
            // zero. Pixels over milliseconds times 1000 gives px/s: 30 px in 16 ms is 1875 px/s.
            if (event.getEventTime() - mLastEventTime > 0) {
                float velocity = ((event.getRawY() - mLastRawY) / (event.getEventTime() - mLastEventTime)) * 1000;
                mAverageVelocity = mAverageVelocity * VELOCITY_OLD_WEIGHT + velocity * VELOCITY_NEW_WEIGHT;
            }
            mLastRawY = event.getRawY();
            mLastEventTime = event.getEventTime();
            if (!mIntercept) {
                // Moves that are more horizontal than vertical are left to the child views.
                if (Math.abs(event.getRawY() - mDownY) < Math.abs(event.getRawX() - mDownX)) {
                    return false;
                }
                int dy = (int) (event.getRawY() - mDownY);
                // Nothing is taken until the vertical travel exceeds the touch slop.
                if ((dy * dy) <= mTouchSlopSquare) {
                    return false;
                }
                int measuredHeight = mContainer.getMeasuredHeight();
                // Takes the drag when the container sits at min with room to grow, or anywhere
                // between the ends; at max it takes only downward drags.
                if ((mMinHeight < mMaxHeight && measuredHeight == mMinHeight)
                        || (measuredHeight != mMinHeight && measuredHeight != mMaxHeight)) {
                    mIntercept = true;
                } else if (measuredHeight == mMaxHeight && dy > 0) {
                    mIntercept = true;
                    // In a fullscreen window, a drag that starts within the status bar height from
                    // the top of the screen is marked, so it moves nothing and cannot fling-close.
                    int flags = mActivity.getWindow().getAttributes().flags;
                    int resourceId = mActivity.getApplicationContext().getResources()
                            .getIdentifier("status_bar_height", "dimen", "android");
                    if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0 && resourceId > 0) {
                        int statusBarHeight = mActivity.getApplicationContext()
                                .getResources().getDimensionPixelSize(resourceId);
                        if (mDownY <= statusBarHeight) {
                            mSwipefromTop = true;
                        }
                    }
                }

                if (mIntercept) {
                    // Re-anchors at the current point, so the height does not jump by the slop
                    // distance.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mInitialValue = measuredHeight;
                    mLatestNotifyHeight = mInitialValue;
                    // The listener gets the max-height as soon as a drag starts from any height
                    // other than the max.
                    if (mOnExpansionStatusListener != null && mInitialValue != mMaxHeight) {
                        mOnExpansionStatusListener.onMaxHeightChanged(mMaxHeight - mFixedHeight);
                    }
                }
            }
            if (mIntercept) {
                if (!mSwipefromTop) {
                    int dy = (int) (event.getRawY() - mDownY);
                    scrollForResize(dy);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (mIntercept) {
                mIntercept = false;
                // A fast downward release at min-height closes the container; the smoothed
                // velocity must be positive, which means downward, and above the platform's
                // minimum fling velocity.
                if (mFlingToClose && !mSwipefromTop && mAverageVelocity > mMinimumFlingVelocity
                        && (mState == STATE_SHRUNK || mState == STATE_EXPANDED)
                        && mContainer.getMeasuredHeight() == mMinHeight) {
                    closeAnimation(true);
                    return true;
                }
                mSwipefromTop = false;
                // Only a drag that changed the height settles: an upward or stopped velocity
                // expands, and a downward one shrinks, or closes when min-height is 0.
                if (mState == STATE_MOVING_DOWN || mState == STATE_MOVING_UP) {
                    if (mAverageVelocity <= 0) {
                        startAnimation(true);
                    } else {
                        if (mMinHeight == 0) {
                            closeAnimation(true);
                        } else {
                            startAnimation(false);
                        }
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // Cancel settles instantly in the direction of the last movement.
            if (mIntercept) {
                mIntercept = false;
                mSwipefromTop = false;
                if (mState == STATE_MOVING_UP) {
                    // The instant path only resizes, so the end is reported here to leave the
                    // moving state.
                    startAnimation(true, false);
                    notifyExpansionEnd(true);
                } else if (mState == STATE_MOVING_DOWN) {
                    if (mMinHeight == 0) {
                        closeAnimation(false);
                    } else {
                        startAnimation(false, false);
                        notifyExpansionEnd(false);
                    }
                }
            }
        }

        // While a drag is taken, this stays true and the gesture stays with this helper.
        return mIntercept;
    }

    /** @hide */
    private void scrollForResize(int dy) {
        // The new height is the start height minus the finger offset, clamped: a start of 400 and
        // a finger moved up 150 px (dy -150) give 550, and with max 500 the result is clamped to
        // 500.
        if (dy != 0) {
            int prevHeight = mContainer.getLayoutParams().height;
            mContainer.getLayoutParams().height = mInitialValue - dy;
            if (mContainer.getLayoutParams().height <= mMinHeight) {
                mContainer.getLayoutParams().height = mMinHeight;
            }
            if (mContainer.getLayoutParams().height >= mMaxHeight) {
                mContainer.getLayoutParams().height = mMaxHeight;
            }
            mContainer.requestLayout();
            // The direction changes only when a progress update was handled; it compares the
            // height before and after this move.
            if (notifyExpansionProgress()) {
                if (prevHeight > mContainer.getLayoutParams().height) {
                    mState = STATE_MOVING_DOWN;
                }
                if (prevHeight < mContainer.getLayoutParams().height) {
                    mState = STATE_MOVING_UP;
                }
            }
        }
    }

    /** @hide */
    private void startAnimation(final boolean expansion) {
        // Animated by default.
        startAnimation(expansion, true);
    }

    /** @hide */
    private void startAnimation(final boolean expansion, boolean animationRequired) {
        // The instant path sets the end height and lets notifyExpansionState reconcile the state.
        if (!animationRequired) {
            mContainer.getLayoutParams().height = expansion ? mMaxHeight : mMinHeight;
            mContainer.requestLayout();
            notifyExpansionState();
            return;
        }

        // Cancelling a running animation suppresses its finish report, because its listener skips
        // notifyExpansionEnd after a cancel.
        if (mAnimator != null && mAnimator.isStarted()) {
            mAnimator.cancel();
        }

        int currentValue = mContainer.getMeasuredHeight();
        if (expansion) {
            // Already at the target: report the end at once without animating, and drop any intro
            // fade.
            if (currentValue == mMaxHeight) {
                if (mIntroAnimation) {
                    mIntroAnimation = false;
                }
                notifyExpansionEnd(true);
                return;
            }
            mAnimator = ValueAnimator.ofInt(currentValue, mMaxHeight);
        } else {
            if (currentValue == mMinHeight) {
                if (mIntroAnimation) {
                    mIntroAnimation = false;
                }
                notifyExpansionEnd(false);
                return;
            }
            mAnimator = ValueAnimator.ofInt(currentValue, mMinHeight);
        }

        // Continuing from a drag uses the shorter decelerating settle; a fresh start sends onStart
        // first and uses the longer curve.
        if (mState == STATE_MOVING_UP || mState == STATE_MOVING_DOWN) {
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.setDuration(DURATION_SHORT_SCROLL);
        } else {
            notifyExpansionStart(expansion);
            mAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.1f, 1));
            mAnimator.setDuration(DURATION_SCROLL);
        }

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value becomes the container's layout height, followed by a
                // progress report.
                RclExpansionHelper.this.mContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                RclExpansionHelper.this.mContainer.requestLayout();
                RclExpansionHelper.this.notifyExpansionProgress();
            }
        });

        mAnimator.addListener(new Animator.AnimatorListener() {
            // Flag belonging to this animator only; a cancel clears it, so the end that follows is
            // silent.
            boolean mNotifyEnd = true;
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end handler runs after a cancel too; the last reported height is recorded
                // either way.
                mAnimator = null;
                if (mNotifyEnd) {
                    notifyExpansionEnd(expansion);
                }
                mLatestNotifyHeight = mContainer.getLayoutParams().height;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mNotifyEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();

        // A reopening container fades in from transparent while its height animates.
        if (mIntroAnimation) {
            mIntroAnimation = false;
            mContainer.setAlpha(0f);
            mContainer.animate().alpha(1f).setDuration(DURATION_ALPHA).start();
        }
    }

    /** @hide */
    private void closeAnimation(boolean animationRequired) {
        // The instant path reports finish and close at once, then hides the container at
        // min-height.
        if (!animationRequired) {
            if (mInitialized && mOnExpansionStatusListener != null) {
                mOnExpansionStatusListener.onFinish(false);
                mOnExpansionStatusListener.onClose();
            }
            mContainer.setVisibility(View.INVISIBLE);
            mContainer.getLayoutParams().height = mMinHeight;
            mContainer.requestLayout();
            mState = STATE_CLOSED;
        } else {
            // Kept so that onFinish(false) is sent only when the close interrupted a moving state.
            final int preState = mState;
            mState = STATE_CLOSING;
            // Slides the container down by the max-height minus its current Y; for example, Y 600
            // and max 1000 move it 400 px.
            mContainer.animate().translationY(mMaxHeight - mContainer.getY()).setDuration(DURATION_ALPHA)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Clears the listener and translation, so a later reopen starts from
                            // the laid-out position, hidden and at min-height.
                            mContainer.animate().setListener(null);
                            mContainer.setTranslationY(0);
                            mContainer.setVisibility(View.INVISIBLE);
                            mContainer.getLayoutParams().height = mMinHeight;
                            mContainer.requestLayout();
                            if (mInitialized && mOnExpansionStatusListener != null) {
                                if (preState == STATE_MOVING_DOWN || preState == STATE_MOVING_UP) {
                                    mOnExpansionStatusListener.onFinish(false);
                                }
                                mOnExpansionStatusListener.onClose();
                            }
                            mState = STATE_CLOSED;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
        }
    }

    /**
     * Lock to prevent any behavior.
     */
    public void lock() {
        mIsLocked = true;
    }

    /**
     * Unlock to respond to the gesture.
     */
    public void unlock() {
        mIsLocked = false;
    }

    /**
     * Check whether the gesture has been locked.
     *
     * @return If the container can't be dragged, true
     */
    public boolean isLocked() {
        return mIsLocked;
    }

    /**
     * Check the container's status.
     *
     * @return If the container has expanded, true
     */
    public boolean isExpanded() {
        // False before setup has found the container, whatever the state.
        return mContainer != null && mState == STATE_EXPANDED;
    }

    /**
     * Control the contents of container.
     *
     * <pre>
     *  Set active:
     *    - If true, the container will show with animation.
     *    - If false, the container will hide with animation.
     *
     *  If the container does not have enough height to show,
     *  the event will be passed and animation will not be displayed.
     * </pre>
     *
     * @param active
     *
     * @return{@code true} if operation succeeded
     */
    public boolean setExpansion(boolean active) {
        // The public entry always asks for animation.
        return setExpansion(active, true);
    }

    /**
     * Control the expansion.
     *
     * @param active
     * If true, the container will show.
     * @param animationRequired
     * If true, the expansion with animation is required.
     *
     * @return {@code true} if operation succeeded
     */
    private boolean setExpansion(boolean active, boolean animationRequired) {
        // Every call unlocks gestures. Without an activity, with unresolved heights, or during a
        // close, the request is stored as pending for consumePendingExpansion and true is still
        // returned.
        mIsLocked = false;
        if (mActivity == null || mMinHeight < 0 || mMaxHeight < 0 || mState == STATE_CLOSING) {
            mPendingExpansion = active ? 1 : -1;
            mIntroAnimation = animationRequired;
        } else {
            // With no range to move through, nothing happens and false is returned.
            if (mMinHeight == mMaxHeight) {
                return false;
            }
            // Reopening from closed fades the container in.
            if (mState == STATE_CLOSED) {
                mIntroAnimation = true;
            }
            mContainer.setVisibility(View.VISIBLE);
            //cancel pending
            mPendingExpansion = 0;
            startAnimation(active, animationRequired);
        }
        return true;
    }

    /**
     * Sets a listener that checks the container's status.
     *
     * @param listener
     *  New listener for checking the status of the container.
     */
    public void setExpansionStatusListener(OnExpansionStatusListener listener) {
        mOnExpansionStatusListener = listener;
    }

    /** @hide */
    public void setExpansionStatusCallback(Object status) {
        // The object must be a map holding a Runnable under $runnable; every notification writes
        // keys into it before running that Runnable.
        mExpansionStatusCallback = (Map<String, Object>) status;
    }

    /** @hide */
    private void notifyExpansionState() {
        // Fixes a mismatch between the state and the laid-out height by sending a full start and
        // finish pair for the direction the height shows; when min equals max, an expanded
        // container is not reported as shrunk.
        if (mState == STATE_EXPANDED && mContainer.getLayoutParams().height == mMinHeight
                && mMinHeight < mMaxHeight) {
            notifyExpansionStart(false);
            notifyExpansionEnd(false);
        } else if (mState == STATE_SHRUNK && mContainer.getLayoutParams().height == mMaxHeight) {
            notifyExpansionStart(true);
            notifyExpansionEnd(true);
        }
    }

    /** @hide */
    private void notifyExpansionStart(boolean isExpand) {
        // Starting always enters a moving state, and touch handling and startAnimation both use it
        // to choose their behavior.
        if (isExpand) {
            mState = STATE_MOVING_UP;
        } else {
            mState = STATE_MOVING_DOWN;
        }

        if (mExpansionStatusCallback != null) {
            Runnable runnable = (Runnable) mExpansionStatusCallback.get("$runnable");
            mExpansionStatusCallback.put("$what", EXPANSION_ON_START);
            mExpansionStatusCallback.put("$isExpanded", isExpand);
            runnable.run();
        }
        if (mOnExpansionStatusListener != null) {
            mOnExpansionStatusListener.onStart(isExpand);
        }

        // The progress baseline starts from the current measured height.
        if (mMaxHeight != mMinHeight) {
            mLatestNotifyHeight = mContainer.getMeasuredHeight();
        }
    }

    /** @hide */
    private boolean notifyExpansionProgress() {
        // Equal heights would divide by zero below.
        if (mMaxHeight == mMinHeight) {
            return false;
        }
        int containerHeight = mContainer.getLayoutParams().height;
        if (containerHeight == mLatestNotifyHeight) {
            return false;
        }

        // A change that begins from a settled state first announces the start: from shrunk it
        // heads up, from expanded it heads down.
        if (mState == STATE_SHRUNK || mState == STATE_EXPANDED) {
            notifyExpansionStart(mState == STATE_SHRUNK);
        }

        // Whole percent of the range: min 200, max 1000 and height 600 give (400*100)/800 = 50.
        // Only a change in the whole percent is reported, yet true is returned so the caller still
        // updates the direction.
        int notifyValue = ((containerHeight - mMinHeight) * 100 / (mMaxHeight - mMinHeight));
        int latestNotifyValue = ((mLatestNotifyHeight - mMinHeight) * 100 / (mMaxHeight - mMinHeight));
        if (notifyValue == latestNotifyValue) {
            return true;
        }

        mLatestNotifyHeight = containerHeight;
        if (mExpansionStatusCallback != null) {
            Runnable runnable = (Runnable) mExpansionStatusCallback.get("$runnable");
            mExpansionStatusCallback.put("$what", EXPANSION_ON_PROGRESS);
            mExpansionStatusCallback.put("$progress", notifyValue);
            runnable.run();
        }

        if (mOnExpansionStatusListener != null) {
            mOnExpansionStatusListener.onProgress(notifyValue);
        }
        return true;
    }

    /** @hide */
    private void notifyExpansionEnd(boolean isExpand) {
        // Sets the settled state first, then reports the settled height through onMaxHeightChanged
        // before sending onFinish.
        if (isExpand) {
            mState = STATE_EXPANDED;
        } else {
            mState = STATE_SHRUNK;
        }

        if (mOnExpansionStatusListener != null) {
            if (mState == STATE_SHRUNK) {
                mOnExpansionStatusListener.onMaxHeightChanged(mMinHeight - mFixedHeight);
            } else {
                mOnExpansionStatusListener.onMaxHeightChanged(mMaxHeight - mFixedHeight);
            }
        }
        if (mExpansionStatusCallback != null) {
            Runnable runnable = (Runnable) mExpansionStatusCallback.get("$runnable");
            mExpansionStatusCallback.put("$what", EXPANSION_ON_FINISH);
            mExpansionStatusCallback.put("$isExpanded", isExpand);
            runnable.run();
        }
        if (mOnExpansionStatusListener != null) {
            mOnExpansionStatusListener.onFinish(isExpand);
        }
    }

    /** @hide */
    public void requestExpansion(boolean expand) {
        // Only forwards the request through the callback map; the container itself is not changed
        // here.
        if (mExpansionStatusCallback != null) {
            Runnable runnable = (Runnable) mExpansionStatusCallback.get("$runnable");
            mExpansionStatusCallback.put("$what", EXPANSION_ON_REQUEST);
            mExpansionStatusCallback.put("$isExpanded", expand);
            runnable.run();
        }
    }

    /**
     * Sets an expansion mode.
     *
     * @param expansionMode
     * New expansion mode; must be one of {@link #EXPANSION_ADJUST_PAN},
     * {@link #EXPANSION_ADJUST_RESIZE} or {@link #EXPANSION_ADJUST_UNSPECIFIED}
     */
    public void setExpansionMode(int expansionMode) {
        // Finishes a running animation, so its final height is in place before the root view
        // changes.
        if (mExpansionMode != expansionMode) {
            if (mAnimator != null && mAnimator.isStarted()) {
                mAnimator.end();
            }

            mExpansionMode = expansionMode;
            // The root view changes only while both heights are resolved; otherwise the next
            // layout that changes the heights applies pan mode.
            if (mMinHeight >= 0 && mMaxHeight >= 0) {
                switch (mExpansionMode) {
                    case EXPANSION_ADJUST_RESIZE: {
                        // Resize lets the root view match its parent again when its height differs
                        // from the container's.
                        if (mRootView.getLayoutParams().height != mContainer.getLayoutParams().height) {
                            mRootView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            mRootView.requestLayout();
                        }
                        break;
                    }
                    case EXPANSION_ADJUST_PAN: {
                        if (mRootView.getLayoutParams().height != mMaxHeight) {
                            mRootView.getLayoutParams().height = mMaxHeight;
                            mRootView.requestLayout();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Get the expansion mode.
     *
     * @return the expansion mode
     */
    public int getExpansionMode() {
        return mExpansionMode;
    }

    /**
     * Get the id of container.
     *
     * @return container id
     */
    public int getContainerId() {
        return mContainerId;
    }

    /**
     * Toggle swipe to close feature
     *
     * @param isChecked
     * New fling status
     */
    public void enableFlingToClose(boolean isChecked) {
        // Turns off only the fling rule in the up handler; a drag released downward while moving,
        // with min-height 0, still closes.
        mFlingToClose = isChecked;
    }
}
