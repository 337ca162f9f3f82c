/*
 * Tracks device rotation as 0, 90, 180 or 270 degrees and passes each change to registered
 * CameraOrientationEventListener objects. The constructor picks a source: the sensor-hub
 * auto-rotation service when both the feature and the service are present, otherwise Android's
 * OrientationEventListener. It keeps that choice and all other state in static fields, so the most
 * recently built instance drives every static call, and it must run before enable, disable or
 * registerListener. enable and disable start and stop the chosen source, and disable also resets
 * the remembered angle to unknown. Both sources end in notifyOrientationChaged, which records the
 * angle and calls each listener while holding a lock on the list.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.content.Context;
import android.hardware.scontext.SContext;
import android.hardware.scontext.SContextAttribute;
import android.hardware.scontext.SContextAutoRotation;
import android.hardware.scontext.SContextAutoRotationAttribute;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextManager;
import android.util.Log;
import android.view.OrientationEventListener;

import java.util.ArrayList;

public class CameraOrientationEventManager implements SContextListener {
    private static final String TAG = "RCL/1.0.97/" + CameraOrientationEventManager.class.getSimpleName();
    private static final String SENSORHUB_FEATURE_NAME = "com.sec.feature.sensorhub";
    private static final String SENSORHUB_SERVICE_NAME = "scontext";
    // SContext service type for auto rotation
    private static final int SCONTEXT_TYPE_AUTO_ROTATION = 6;

    private static SContextManager mSContextManager = null;
    private static SContextListener mSContextListener = null;
    private static boolean mIsSContextListenerAvailable = false;
    private static OrientationEventListener mOrientationListener = null;
    /**
     * Last angle passed to listeners: 0 before any event and -1 after disable; registerListener
     * replays it at once.
     */
    private static int mLastOrientation = 0;
    private static ArrayList<CameraOrientationEventListener> mListenerList = null;

    /**
     * Each construction replaces the listener list, so listeners registered through an earlier
     * instance are dropped.
     */
    public CameraOrientationEventManager(Context applicationContext) {
        mListenerList = new ArrayList<>();
        if (applicationContext.getPackageManager().hasSystemFeature(SENSORHUB_FEATURE_NAME)) {
            mSContextManager = (SContextManager) applicationContext.getSystemService(SENSORHUB_SERVICE_NAME);
            if (mSContextManager != null) {
                mIsSContextListenerAvailable = mSContextManager.isAvailableService(SCONTEXT_TYPE_AUTO_ROTATION);
            }
        }

        if (mIsSContextListenerAvailable) {
            Log.i(TAG, "using SContextListener");
            setSContextListener(this);
        } else {
            Log.i(TAG, "using OrientationEventListener of android");
            mOrientationListener = new OrientationEventListener(applicationContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        Log.v(TAG, "android onOrientationChanged - ORIENTATION_UNKNOWN");
                        return;
                    }
                    // The fallback path rounds raw degrees (0 to 359) to the nearest quadrant, so
                    // listeners get 0, 90, 180 or 270, as on the SContext path.
                    int quadrant = ((orientation + 45) / 90 * 90) % 360;
                    // Worked case: raw 300 gives (345 / 90) * 90 = 270, and raw 330 gives (375 /
                    // 90) * 90 = 360, which % 360 turns into 0. A listener is called only when the
                    // quadrant changes.
                    if (mLastOrientation != quadrant) {
                        mLastOrientation = quadrant;
                        notifyOrientationChaged(mLastOrientation);
                    }
                }
            };
        }
    }

    /**
     * Relies on the constructor having run, since it uses whichever source the constructor set up.
     */
    public static void disable() {
        Log.d(TAG, "orientation listener disabled");
        if (mIsSContextListenerAvailable) {
            mSContextManager.unregisterListener(mSContextListener, SCONTEXT_TYPE_AUTO_ROTATION);
        } else {
            mOrientationListener.disable();
        }

        // After this, the next fallback reading differs from -1, so the first event after
        // re-enabling is always passed on.
        mLastOrientation = CameraOrientationEventListener.ORIENTATION_UNKNOWN;
    }

    public static void enable() {
        Log.d(TAG, "orientation listener enabled");
        if (mIsSContextListenerAvailable) {
            SContextAttribute attribute = new SContextAutoRotationAttribute(0);
            mSContextManager.registerListener(mSContextListener, SCONTEXT_TYPE_AUTO_ROTATION, attribute);
        } else {
            mOrientationListener.enable();
        }
    }

    public static boolean isSContextOrientationEventListenerAvailable() {
        return mIsSContextListenerAvailable;
    }

    /**
     * The new listener gets the current angle before it joins the list, so it starts in step;
     * called after disable, that value is -1.
     */
    public static void registerListener(CameraOrientationEventListener listener) {
        listener.onCameraOrientationChanged(mLastOrientation);
        mListenerList.add(listener);
    }

    public static void unregisterListener(CameraOrientationEventListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        mListenerList.remove(listener);
    }

    @Override
    public void onSContextChanged(SContextEvent event) {
        SContext scontext = event.scontext;
        switch (scontext.getType()) {
            case SCONTEXT_TYPE_AUTO_ROTATION:
                int orientation;
                SContextAutoRotation autoRotation;
                autoRotation = event.getAutoRotationContext();
                // The service reports a rotation index, not degrees, so it is converted before
                // listeners see it.
                orientation = autoRotation.getAngle();
                orientation = convertSContextOrientationToDegree(orientation);
                // Unlike the fallback path, this forwards every event even when the angle has not
                // changed.
                notifyOrientationChaged(orientation);
                break;
            default:
                break;
        }
    }

    /**
     * Index 1 maps to 270 and 3 to 90, so the index runs opposite to the degree direction; -1
     * passes through as unknown and any unlisted value becomes 0.
     */
    private int convertSContextOrientationToDegree(int sContextOrientation) {
        int orientation = 0;
        switch (sContextOrientation) {
            case -1:
                orientation = -1;
                break;
            case 0:
                orientation = 0;
                break;
            case 1:
                orientation = 270;
                break;
            case 2:
                orientation = 180;
                break;
            case 3:
                orientation = 90;
                break;
        }
        return orientation;
    }

    private void notifyOrientationChaged(int orientation) {
        // Unknown readings are dropped without touching mLastOrientation, so the previous angle
        // remains the one replayed to new listeners.
        if (orientation == CameraOrientationEventListener.ORIENTATION_UNKNOWN) {
            Log.d(TAG, "notifyOrientationChaged - ORIENTATION_UNKNOWN");
            return;
        }

        mLastOrientation = orientation;

        synchronized (mListenerList) {
            for (CameraOrientationEventListener listener : mListenerList) {
                listener.onCameraOrientationChanged(mLastOrientation);
            }
        }
    }

    private void setSContextListener(SContextListener listener) {
        Log.d(TAG, "setSContextListener");
        mSContextListener = listener;
    }

    /**
     * ORIENTATION_90, ORIENTATION_180 and ORIENTATION_270 are the indices 1 to 3, not degrees,
     * while callbacks receive degrees; this class compares only against ORIENTATION_UNKNOWN.
     */
    public interface CameraOrientationEventListener {
        int ORIENTATION_UNKNOWN = -1;
        int ORIENTATION_0 = 0;
        int ORIENTATION_90 = 1;
        int ORIENTATION_180 = 2;
        int ORIENTATION_270 = 3;

        void onCameraOrientationChanged(int orientation);
    }
}
