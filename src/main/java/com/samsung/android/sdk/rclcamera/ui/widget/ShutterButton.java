/*
 * Turns taps on a shutter image button into state callbacks for one OnShutterListener. A touch
 * reports PRESSED on down, then either CLICKED on release or EXTENDED when the finger leaves the
 * button or the gesture is cancelled. Clicks that come without touches report PRESSED and CLICKED
 * back to back. mOnClickByTouch links the two paths, so a touch release is not reported again by
 * the click that follows it.
 */
package com.samsung.android.sdk.rclcamera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

public class ShutterButton extends ImageButton implements View.OnTouchListener,
        View.OnClickListener {
    private static final String TAG = "RCL/1.0.97/" + ShutterButton.class.getSimpleName();

    // Shutter states passed to OnShutterListener.onShutter
    private static final int STATE_PRESSED = 0;
    private static final int STATE_CLICKED = 1;
    private static final int STATE_EXTENDED = 3;

    private OnShutterListener mShutterListener;

    /**
     * True from ACTION_DOWN until the finger leaves, lifts or is cancelled. Only a release while
     * this is true counts as a click.
     */
    private boolean mShutterPressed = false;

    // In case of keyboard event, because keyboard event also raises software touch event.
    private boolean mOnClickByTouch = false;

    public ShutterButton(Context context) {
        super(context);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * Calls go through super because this class's own setOnTouchListener always throws.
     */
    private void initialize() {
        super.setOnTouchListener(this);
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignore click event from keyboard event.
        // If click event is occured by touch event, onTouch have been called.
        if (!mOnClickByTouch) {
            // Without a preceding touch, both states are sent at once so listeners see the same
            // sequence as for a tap.
            if (mShutterListener != null) {
                mShutterListener.onShutter(STATE_PRESSED);
            }

            if (mShutterListener != null) {
                mShutterListener.onShutter(STATE_CLICKED);
            }
        }

        // Cleared on every click, so each touch release suppresses at most one click.
        mOnClickByTouch = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // Ignores events for any other view, in case this listener is attached elsewhere.
        if (v != ShutterButton.this) {
            // This event is not handled in this class.
            return false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mShutterListener != null) {
                    mShutterListener.onShutter(STATE_PRESSED);
                }
                mShutterPressed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving the slop-expanded bounds ends the press with EXTENDED. A later ACTION_UP
                // then produces no CLICKED.
                if (mShutterPressed && !eventInView(motionEvent)) {
                    // User's finger moved out of the button view.
                    if (mShutterListener != null) {
                        mShutterListener.onShutter(STATE_EXTENDED);
                    }
                    mShutterPressed = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mShutterPressed) {
                    // Marks that CLICKED was already sent, so the click callback that follows this
                    // release stays silent.
                    mOnClickByTouch = true;

                    if (mShutterListener != null) {
                        mShutterListener.onShutter(STATE_CLICKED);
                    }
                }
                mShutterPressed = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mShutterListener != null && mShutterPressed) {
                    mShutterListener.onShutter(STATE_EXTENDED);
                }
                mShutterPressed = false;
                break;
        }

        // Returning false lets the button's normal touch handling run too, which keeps pressed
        // visuals and click dispatch working.
        return false;
    }

    public void setOnShutterListener(OnShutterListener shutterListener) {
        mShutterListener = shutterListener;
    }

    /**
     * Always throws, so no caller can replace the listener that drives the shutter states.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        // We need our own listener for other uses.
        throw new UnsupportedOperationException("OnTouchListener cannot be overridden.");
    }

    public static interface OnShutterListener {
        public void onShutter(int state);
    }

    /**
     * Returns true if the given point (relative to this button) is within the
     * shutter area.
     */
    private boolean eventInView(MotionEvent event) {
        float localX = event.getX();
        float localY = event.getY();
        // The bounds are widened by the touch slop on every side, so small drifts just past the
        // edge still count as inside.
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return (localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop)
                && localY < ((getBottom() - getTop()) + slop));
    }
}
