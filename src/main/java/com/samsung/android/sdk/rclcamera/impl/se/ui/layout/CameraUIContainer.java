/*
 * Wraps the camera views and turns two-finger pinches into zoom levels on the provider's engine.
 * Every touch passes through handleTouchInternal(), which records the pointer count and feeds the
 * ScaleGestureDetector. While a scale gesture is in progress, the container intercepts events so
 * its children stop receiving them. onScaleBegin() snapshots the starting zoom and starts zooming,
 * onScale() maps the scale factor to a level clamped to the engine's range, and onScaleEnd() stops
 * zooming. initialize() creates the detector and stores the provider; until it runs, touches are
 * passed on untouched.
 */
package com.samsung.android.sdk.rclcamera.impl.se.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.impl.se.R;
import com.samsung.android.sdk.rclcamera.impl.se.RclCameraFragmentImpl;

/**
 * The main container containing all Views associated with camera/recorder.
 */
public class CameraUIContainer extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "RCL/2.0.78/" + CameraUIContainer.class.getSimpleName();

    private ScaleGestureDetector mScaleGestureDetector;
    private Context mContext;
    private RclCameraFragmentImpl mProvider;
    private static final int NUM_POINTER_ALLOWED_FOR_PINCH = 2;
    /**
     * Pointer count of the latest event; the scale callbacks act only when it is exactly two.
     */
    private int mNumberOfPointer = 0;
    private int mInitialZoomValueOnScaleBegin;
    private int newZoomValue = 0;

    /**
     * Offset from the previous onScale() call, compared to tell whether the pinch is still
     * widening or narrowing.
     */
    private int mPreviousCallbackValue = 0;
    /**
     * How far the requested level overshot the range; it is subtracted so that reversing the pinch
     * moves the zoom away from the limit at once.
     */
    private int mOverValue = 0;
    private int mPreOvervalue = 0;

    public CameraUIContainer(Context context) {
        super(context);
    }

    public CameraUIContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraUIContainer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CameraUIContainer(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void initialize(Context context, RclCameraFragmentImpl provider) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mContext = context;
        mProvider = provider;
        mScaleGestureDetector = new ScaleGestureDetector(mContext, this);
    }


    @Override
    public boolean onHoverEvent(MotionEvent me) {
        // Hover events are always reported as consumed.
        super.onHoverEvent(me);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return handleTouchInternal(motionEvent);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mProvider.getEngine().isZoomAvailable() == false) {
            return true;
        }

        if (mNumberOfPointer != NUM_POINTER_ALLOWED_FOR_PINCH) {
            return false;
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        int zoomVelocity = mContext.getResources().getInteger(R.integer.__cp__zoom_velocity);
        int zoomDivideFactor = mContext.getResources().getInteger(R.integer.__cp__zoom_divide_factor);

        //Multiply zoom velocity by the divide factor when the max zoom level exceeds max zoom ratio / divide factor
        if (mProvider.getEngine().getMaxZoomLevel() > mProvider.getEngine().getMaxZoomRatio() / (zoomDivideFactor)) {
            zoomVelocity *= zoomDivideFactor;
        }

        // Logarithmic mapping: with a velocity of 100, spreading the fingers to twice the start
        // span gives 100 * log10(2) = 30 levels, and halving the span gives -30.
        int currentCallbackValue = (int) (zoomVelocity * Math.log10(detector.getScaleFactor()));

        // Overshoot above the max is recorded only while the pinch keeps widening, and it never
        // shrinks within a gesture. For example, with a start of 50 and a max of 100, a value of
        // 70 records 20 and gives 100; narrowing to 60 keeps 20 and gives 90 at once.
        if (mInitialZoomValueOnScaleBegin + currentCallbackValue > mProvider.getEngine().getMaxZoomLevel() &&
                mPreviousCallbackValue < currentCallbackValue) {
            mOverValue = mInitialZoomValueOnScaleBegin + currentCallbackValue - mProvider.getEngine().getMaxZoomLevel();
            if (mPreOvervalue > mOverValue) {
                mOverValue = mPreOvervalue;
            }

        } else if (mInitialZoomValueOnScaleBegin + currentCallbackValue < 0 &&
                mPreviousCallbackValue > currentCallbackValue) {
            // Below zero the overshoot is negative and keeps its lowest value while pinching in.
            mOverValue = mInitialZoomValueOnScaleBegin + currentCallbackValue;
            if (mPreOvervalue < mOverValue) {
                mOverValue = mPreOvervalue;
            }
        }

        newZoomValue = mInitialZoomValueOnScaleBegin + currentCallbackValue - mOverValue;

        mPreviousCallbackValue = currentCallbackValue;
        mPreOvervalue = mOverValue;

        // The result is clamped to 0..max level before it is stored in the setting and applied.
        if (newZoomValue < 0) {
            newZoomValue = 0;
        } else if (newZoomValue > mProvider.getEngine().getMaxZoomLevel()) {
            newZoomValue = mProvider.getEngine().getMaxZoomLevel();
        }

        mProvider.getSetting().setZoomValue(newZoomValue);
        mProvider.getEngine().setZoom();
        // Not consuming the event keeps the scale factor relative to the gesture start
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Refused unless exactly two pointers are down.
        if (mNumberOfPointer != NUM_POINTER_ALLOWED_FOR_PINCH) {
            return false;
        }

        // Returning true still starts the gesture, so child views stop getting touches during the
        // pinch even though no zoom is applied.
        if (mProvider.getEngine().isZoomSupported() == false) {
            mProvider.showNotSupportZoomToast();
            return true;
        }

        if (mProvider.getEngine().isZoomAvailable() == false) {
            return true;
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        // Offsets in onScale() are measured from this level, and the overshoot tracking is reset
        // for the new gesture.
        mInitialZoomValueOnScaleBegin = mProvider.getSetting().getZoomValue();
        mOverValue = 0;
        mPreviousCallbackValue = 0;
        mPreOvervalue = 0;
        // Keeps ancestors from taking the pinch; onScaleEnd() releases this again.
        getParent().requestDisallowInterceptTouchEvent(true);
        mProvider.getEngine().startZoom();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mProvider.getEngine().isZoomAvailable() == false) {
            return;
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.getEngine().stopZoom();
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        handleTouchInternal(motionEvent);
        // Always consumed so the container keeps receiving the rest of the gesture.
        return true;
    }

    private boolean handleTouchInternal(MotionEvent motionEvent) {
        mNumberOfPointer = motionEvent.getPointerCount();
        if (mScaleGestureDetector != null) {
            try {
                mScaleGestureDetector.onTouchEvent(motionEvent);
            } catch (IllegalArgumentException iae) {
                //do nothing
            }

            //interrupt to send touch events to child view
            if (mScaleGestureDetector.isInProgress()) {
                return true;
            }
        }
        return false;
    }
}
