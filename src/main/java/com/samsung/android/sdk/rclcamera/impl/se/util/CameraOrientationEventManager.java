/*
 * Delivers device orientation in degrees to registered listeners, using the sensor-hub
 * auto-rotation service when it is available and Android's OrientationEventListener otherwise. The
 * constructor picks the source and stores it in static fields, which the static enable, disable
 * and listener methods then use, so an instance must be created before any of them is called.
 * Sensor events pass through onSemContextChanged and a degree conversion; fallback events pass
 * through rounding. Both paths end in notifyOrientationChaged, which records the last orientation
 * and calls each listener. Unknown readings are dropped, so listeners keep the previous value.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

import com.samsung.android.hardware.context.SemContext;
import com.samsung.android.hardware.context.SemContextAutoRotation;
import com.samsung.android.hardware.context.SemContextEvent;
import com.samsung.android.hardware.context.SemContextListener;
import com.samsung.android.hardware.context.SemContextManager;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraOrientationEventManager implements SemContextListener {
    private static final String TAG = "RCL/2.0.78/" + CameraOrientationEventManager.class.getSimpleName();

    private static final String SENSORHUB_SERVICE_NAME = "scontext";

    /**
     * These fields are static and shared by every instance; a later construction overwrites the
     * source and replaces the listener list.
     */
    private static SemContextManager mSemContextManager = null;
    private static SemContextListener mSemContextListener = null;
    /**
     * Decides which source enable and disable act on; it is set again on each construction.
     */
    private static boolean mIsSContextListenerAvailable = false;

    private static OrientationEventListener mOrientationListener = null;

    /**
     * Starts at 0, becomes ORIENTATION_UNKNOWN (-1) after disable, and otherwise holds the last
     * degree value sent to listeners.
     */
    private static int mLastOrientation = CameraOrientationEventListener.ORIENTATION_0;

    private static ArrayList<CameraOrientationEventListener> mListenerList = null;

    /**
     * The notification path passes listeners degree values such as 90 or 270. Of the constants
     * declared here, ORIENTATION_UNKNOWN is the value used to mark that there is no reading.
     */
    public interface CameraOrientationEventListener {
        public int ORIENTATION_UNKNOWN = -1;
        public int ORIENTATION_0 = 0;
        public int ORIENTATION_90 = 1;
        public int ORIENTATION_180 = 2;
        public int ORIENTATION_270 = 3;

        public void onCameraOrientationChanged(int orientation);
    }

    public CameraOrientationEventManager(Context appContext) {
        mListenerList = new ArrayList<>();

        if (appContext.getPackageManager().hasSystemFeature("com.sec.feature.sensorhub")) {
            mSemContextManager = (SemContextManager) appContext.getSystemService(SENSORHUB_SERVICE_NAME);
            if (mSemContextManager != null) {
                // 6: auto rotation service
                mIsSContextListenerAvailable = mSemContextManager.isAvailableService(6);
            }
        }

        if (mIsSContextListenerAvailable) {
            Log.i(TAG, "using SContextListener");

            // The instance itself becomes the sensor listener, but it is not registered with the
            // service until enable is called.
            setSemContextListener(this);
        } else {
            Log.i(TAG, "using OrientationEventListener of android");

            mOrientationListener = new OrientationEventListener(appContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // This path rounds raw degrees (0 to 359) to the nearest quarter turn, so
                    // listeners get 0, 90, 180 or 270, as on the SContext path.
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        Log.v(TAG, "android onOrientationChanged - ORIENTATION_UNKNOWN");
                    } else if (mLastOrientation != ProviderUtil.roundOrientation(orientation)) {
                        mLastOrientation = ProviderUtil.roundOrientation(orientation);
                        notifyOrientationChaged(mLastOrientation);
                    }
                }
            };
        }
    }

    public static void disable() {
        Log.d(TAG, "orientation listener disabled");

        // The sensor path unregisters from the service, and the fallback path stops the Android
        // listener. Because the orientation is then reset to unknown, a listener registered while
        // disabled first receives -1.
        if (mIsSContextListenerAvailable) {
            mSemContextManager.unregisterListener(mSemContextListener, 6);
        } else if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mLastOrientation = CameraOrientationEventListener.ORIENTATION_UNKNOWN;
    }

    public static void enable() {
        Log.d(TAG, "orientation listener enabled");

        if (mIsSContextListenerAvailable) {
            // The sensor path relies on mSemContextManager and mSemContextListener set by the
            // constructor. The fallback path needs mOrientationListener, which is created only
            // when the sensor service is unavailable.
            mSemContextManager.registerListener(mSemContextListener, 6);
        } else {
            mOrientationListener.enable();
        }
    }

    public static boolean isSContextOrientationEventListenerAvailable() {
        return mIsSContextListenerAvailable;
    }

    public static void registerListener(CameraOrientationEventListener listener) {
        // The listener is told the current orientation at once, before it joins the list, so it
        // starts in step without waiting for the next event.
        listener.onCameraOrientationChanged(mLastOrientation);
        mListenerList.add(listener);
    }

    public static void unregisterListener(CameraOrientationEventListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        mListenerList.remove(listener);
    }

    @Override
    public void onSemContextChanged(SemContextEvent event) {
        SemContext scontext = event.semContext;
        int type = scontext.getType();

        // Only type 6 events are handled and other types are ignored. Unlike the fallback path,
        // every event notifies listeners, even when the angle has not changed.
        switch (type) {
            case 6:
                SemContextAutoRotation autoRotation = event.getAutoRotationContext();
                int orientation = autoRotation.getAngle();

                int newOrientation = convertSemContextOrientationToDegree(orientation);
                notifyOrientationChaged(newOrientation);
                break;
        }
    }

    private int convertSemContextOrientationToDegree(int sContextOrientation) {
        int orientation = 0;

        // Maps the sensor's angle codes to degrees: for example, code 1 becomes 270 and code 3
        // becomes 90. -1 stays -1 so it is dropped later, and any code not listed gives 0.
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
        // An unknown reading leaves mLastOrientation and the listeners untouched.
        if (orientation == CameraOrientationEventListener.ORIENTATION_UNKNOWN) {
            Log.d(TAG, "notifyOrientationChaged - ORIENTATION_UNKNOWN");
        } else {
            mLastOrientation = orientation;

            // Listeners are called in the order they registered, while the list's monitor is held.
            synchronized (mListenerList) {
                Iterator<CameraOrientationEventListener> itr = mListenerList.iterator();
                while (itr.hasNext()) {
                    CameraOrientationEventListener listener = itr.next();
                    listener.onCameraOrientationChanged(mLastOrientation);
                }
            }
        }
    }

    private void setSemContextListener(SemContextListener listener) {
        Log.d(TAG, "setSContextListener");

        mSemContextListener = listener;
    }
}
