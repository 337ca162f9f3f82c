/*
 * Image button that reports shutter gestures to a single listener as integer codes: 0 for press, 1
 * for release, 3 for a cancelled press. Touch handling raises these codes from raw events and
 * returns false so normal click handling still runs. onClick then reports press and release only
 * for clicks that touch did not already report. Its touch listener is fixed to itself and cannot
 * be replaced.
 */
package com.samsung.android.sdk.rclcamera.impl.se.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

public class ShutterButton extends ImageButton implements View.OnTouchListener,
        View.OnClickListener {
    private static final String TAG = "RCL/2.0.78/"
            + ShutterButton.class.getSimpleName();

    /**
     * True between a press and its release or cancel; a release is reported only while it is set.
     */
    private boolean mShutterPressed = false;
    private OnShutterListener mShutterListener;
    /**
     * Set when a touch release was reported, so the click that follows does not report it again;
     * onClick clears it.
     */
    private boolean mOnClickByTouch = false;

    public interface OnShutterListener {
        public void onShutter(int event);
    }

    public ShutterButton(Context context) {
        super(context);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    @Override
    public void onClick(View v) {
        // a click not produced by touch reports both press (0) and release (1)
        if (!mOnClickByTouch) {
            if (mShutterListener != null) {
                mShutterListener
                        .onShutter(0);
            }
            if (mShutterListener != null) {
                mShutterListener
                        .onShutter(1);
            }
        }
        // Cleared on every click so the next non-touch click reports again.
        mOnClickByTouch = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events for other views are left alone.
        if (v != this) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mShutterListener != null) {
                    mShutterListener
                            .onShutter(0);
                }
                mShutterPressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging beyond the bounds plus slop cancels once; the cleared flag stops a
                // later release from reporting.
                if (mShutterPressed && !eventInView(event)) {
                    if (mShutterListener != null) {
                        mShutterListener
                                .onShutter(3);
                    }
                    mShutterPressed = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mShutterPressed) {
                    mOnClickByTouch = true;
                    if (mShutterListener != null) {
                        mShutterListener
                                .onShutter(1);
                    }
                }
                mShutterPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mShutterListener != null && mShutterPressed) {
                    mShutterListener
                            .onShutter(3);
                }
                mShutterPressed = false;
                break;
        }
        // Returning false lets the button's own touch handling continue, which keeps pressed state
        // and click delivery working.
        return false;
    }

    public void setOnShutterListener(OnShutterListener listener) {
        mShutterListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Blocks outside replacement, which would stop the shutter codes; initialize uses the
        // superclass setter instead.
        throw new UnsupportedOperationException("OnTouchListener cannot be overridden.");
    }

    private boolean eventInView(MotionEvent e) {
        final float localX = e.getX();
        final float localY = e.getY();
        final float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // A point counts as inside when it lies within the view bounds widened by the touch slop
        // on every side.
        return localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop) &&
                localY < ((getBottom() - getTop()) + slop);
    }

    private void initialize() {
        super.setOnTouchListener(this);
        super.setOnClickListener(this);
    }
}
