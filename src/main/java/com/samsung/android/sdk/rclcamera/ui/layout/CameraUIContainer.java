/*
 * Hosts the camera preview and UI and turns two-finger pinches into zoom-level changes on the
 * provider's engine. Touches that are intercepted from children and touches delivered directly
 * both go through handleTouchInternal, which records the pointer count and feeds the
 * ScaleGestureDetector. Interception returns true only while a scale is in progress, so children
 * lose the gesture only during a pinch. onScaleBegin records the starting zoom and resets the
 * overshoot tracking, onScale maps the scale factor to a new level, and onScaleEnd stops the zoom.
 * Before initialize, the detector is null and touches are ignored.
 */
package com.samsung.android.sdk.rclcamera.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;

/**
 * Extensive container for Preview, ui.
 */

public class CameraUIContainer extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "RCL/1.0.97/" + CameraUIContainer.class.getSimpleName();
    /**
     * Zoom starts and updates only with exactly two pointers down.
     */
    private static final int NUM_POINTER_ALLOWED_FOR_PINCH = 2;

    private Context mContext;
    /**
     * Zoom value when the pinch began; each onScale offsets from it, not from the last value.
     */
    private int mInitialZoomValueOnScaleBegin;
    private int mNumberOfPointer = 0;
    private RclCameraFragmentImpl mProvider;
    private ScaleGestureDetector mScaleGestureDetector;
    private int newZoomValue = 0;
    private int mPreviousCallbackValue = 0;

    /**
     * How far the pinch has pushed past 0 or the max level. It is subtracted so that reversing
     * direction changes the zoom at once instead of first winding back the overshoot.
     */
    private int mOverValue = 0;
    private int mPreOvervalue = 0;

    public CameraUIContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraUIContainer(Context context) {
        super(context);
    }

    public CameraUIContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraUIContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * initialize ScaleGestureDetector.
     */
    public void initialize(Context context, RclCameraFragmentImpl provider) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        mProvider = provider;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, this);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // The hover event is marked handled after default processing.
        super.onHoverEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return handleTouchInternal(motionEvent);
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Returning true here marks the event handled for the detector; zoom is left unchanged.
        if (!mProvider.getEngine().isZoomAvailable()) {
            return true;
        }
        if (mNumberOfPointer == NUM_POINTER_ALLOWED_FOR_PINCH) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            int mediumZoomVelocity = mContext.getResources().getInteger(R.integer.__cp__zoom_velocity);
            int mediumZoomDivideFactor = mContext.getResources().getInteger(R.integer.__cp__zoom_divide_factor);
            // The resource-defined velocity is scaled up by the divide factor when the engine's
            // max level exceeds maxRatio divided by that factor.
            if (mProvider.getEngine().getMaxZoomLevel() > mProvider.getEngine().getMaxZoomRatio() / mediumZoomDivideFactor) {
                mediumZoomVelocity = mediumZoomVelocity * mediumZoomDivideFactor;
            }
            // With a velocity of 20, a cumulative scale factor of 2.0 gives log10 0.301 × 20 = 6
            // levels; a factor of 0.5 gives -6.
            int currentCallbackValue = (int) (Math.log10(scaleGestureDetector.getScaleFactor()) * mediumZoomVelocity);

            // Example: start 8, max 10, callback 5 gives 13 and an overshoot of 3, so the zoom is
            // 10. Pulling back to callback 4 keeps the overshoot at 3, giving 8 + 4 - 3 = 9.
            // mPreOvervalue stops the overshoot from shrinking while the fingers keep moving
            // outward.
            if (mInitialZoomValueOnScaleBegin + currentCallbackValue > mProvider.getEngine().getMaxZoomLevel()
                    && mPreviousCallbackValue < currentCallbackValue) {
                mOverValue = mInitialZoomValueOnScaleBegin + currentCallbackValue - mProvider.getEngine().getMaxZoomLevel();
                if (mPreOvervalue > mOverValue) {
                    mOverValue = mPreOvervalue;
                }
            } else if (mInitialZoomValueOnScaleBegin + currentCallbackValue < 0
                    && mPreviousCallbackValue > currentCallbackValue) {
                mOverValue = mInitialZoomValueOnScaleBegin + currentCallbackValue;
                if (mPreOvervalue < mOverValue) {
                    mOverValue = mPreOvervalue;
                }
            }
            newZoomValue = mInitialZoomValueOnScaleBegin + currentCallbackValue - mOverValue;
            mPreviousCallbackValue = currentCallbackValue;
            mPreOvervalue = mOverValue;

            // Clamped again, since the overshoot logic alone does not bound the result.
            if (newZoomValue < 0) {
                newZoomValue = 0;
            } else if (newZoomValue > mProvider.getEngine().getMaxZoomLevel()) {
                newZoomValue = mProvider.getEngine().getMaxZoomLevel();
            }
            // The level is written to the setting first; the engine's setZoom then applies it.
            mProvider.getSetting().setZoomValue(newZoomValue);
            mProvider.getEngine().setZoom();
        }
        // Returning false makes the detector keep accumulating, so getScaleFactor stays relative
        // to the start of the gesture, which is what the offset from mInitialZoomValueOnScaleBegin
        // requires.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning false with any other pointer count keeps the detector from starting a scale
        // gesture.
        if (mNumberOfPointer == NUM_POINTER_ALLOWED_FOR_PINCH) {
            if (!mProvider.getEngine().isZoomSupported()) {
                mProvider.showNotSupportZoomToast();
                return true;
            }
            if (!mProvider.getEngine().isZoomAvailable()) {
                return true;
            }
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            mInitialZoomValueOnScaleBegin = mProvider.getSetting().getZoomValue();
            mOverValue = 0;
            mPreviousCallbackValue = 0;
            mPreOvervalue = 0;
            // Stops ancestors from intercepting the pinch; onScaleEnd releases this.
            getParent().requestDisallowInterceptTouchEvent(true);
            mProvider.getEngine().startZoom();
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        // When zoom is unavailable, stopZoom and the parent release are skipped.
        if (mProvider.getEngine().isZoomAvailable() == false) {
            return;
        }
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.getEngine().stopZoom();
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Always consumes the event so the rest of the gesture keeps arriving here.
        handleTouchInternal(motionEvent);
        return true;
    }

    private boolean handleTouchInternal(MotionEvent motionEvent) {
        mNumberOfPointer = motionEvent.getPointerCount();

        if (mScaleGestureDetector != null) {
            try {
                // IllegalArgumentException from the detector is discarded, and the in-progress
                // check still runs.
                mScaleGestureDetector.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
            if (mScaleGestureDetector.isInProgress()) {
                return true;
            }
        }

        return false;
    }
}
