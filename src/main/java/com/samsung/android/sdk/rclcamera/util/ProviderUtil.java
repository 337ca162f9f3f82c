/*
 * Static helpers for a camera component: argument checks, rounding of orientation values, and
 * comma-separated encoding of string and size lists. Other helpers pick a preview size from the
 * camera's list using the display size, remap touch coordinates, and read call state,
 * device-policy and enterprise-management camera and microphone restrictions, and the status-bar
 * alert flag. Size is the shared value type: it is built from camera sizes, fed to
 * getOptimalPreviewSize, and used by StorageUtils. Apart from a few constants, nothing here keeps
 * state. Each method reads the system services or properties it needs each time it is called.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.app.StatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.app.CscFeature;
import com.sec.android.seccamera.SecCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProviderUtil {

    private static final String TAG = "RCL/1.0.97"
            + "/" + ProviderUtil.class.getSimpleName();

    /**
     * Built once, when the class loads, from the external storage root; getImageSavingDir returns
     * this fixed string.
     */
    private static final String CAMERA_SAVING_DIR =
            Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";

    /**
     * Throws IllegalArgumentException rather than NullPointerException, so callers catching nulls
     * must expect that type; a non-null reference is returned unchanged so the call can wrap an
     * assignment.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new IllegalArgumentException();
        }

        return reference;
    }

    /**
     * The message goes through String.valueOf, so a null errorMessage still builds an exception,
     * with the text "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }

        return reference;
    }

    /**
     * Round device orientation to our camera factors
     * 0, 90, 180, 270
     *
     * @param orientation Degrees in [0,359].
     *
     * @return Degrees round to 0 if less then 45 and greater then 315
     *         Degrees round to 90 if less then 135 and greater then 45
     *         Degrees round to 180 if less then 225 and greater then 135
     *         Degrees round to 270 if less then 315 and greater then 225
     */
    public static int roundOrientation(int orientation) {
        // Adding 45 before the integer division rounds to the nearest multiple of 90, and the
        // modulo folds 360 back to 0: 44 gives 89/90*90 = 0, 45 gives 90, 314 gives 270, 359 gives
        // 404/90*90 = 360, then 0.
        return ((orientation + 45) / 90 * 90) % 360;
    }

    public static String listToString(List<String> values) {
        // The inverse of stringToList; a value that itself contains a comma would split into two
        // entries on the way back.
        return TextUtils.join(",", values);
    }

    public static List<String> stringToList(String encodedValues) {
        String[] values = TextUtils.split(encodedValues, ",");
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(values);
    }

    /**
     * Checks SIM slot 0, then slot 1, then the audio mode, and returns true at the first positive
     * answer. The audio-mode check catches calls that neither slot reports as off-hook.
     */
    public static boolean isVoiceCallOnGoing(Context ctx) {

        boolean isOffHook = MultiSimManager.isOffhook(0);
        Log.v(TAG, "isOffHook_sim1 = " + isOffHook);
        if (!isOffHook) {
            isOffHook = MultiSimManager.isOffhook(1);
            Log.v(TAG, "isOffHook_sim2 = " + isOffHook);
        } else {
            return true;
        }

        if (!isOffHook) {
            AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
            int audioMode = audioManager.getMode();
            if (audioMode == AudioManager.MODE_IN_COMMUNICATION) {
                Log.v(TAG, "audio mode = " + audioMode);
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public static boolean isVTCallOngoing(Context ctx) {
        TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            boolean isVTCallOngoing = false; // stock TelephonyManager has no video-call query
            Log.v(TAG, "isVTCallOngoing = " + isVTCallOngoing);
            return isVTCallOngoing;
        }
        return false;
    }

    private static final double ASPECT_TOLERANCE = 0.001;
    public static Size getOptimalPreviewSize(Context context,
                                             List<Size> supportedPreviewSizes,
                                             Size resolution) {
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Only the shape of the requested resolution is used, e.g. 1920x1080 gives about 1.7778.
        final double targetRatio = (double) resolution.width() / resolution.height();

        // Target height is the shorter side of the display
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point sizePoint = new Point();
        display.getSize(sizePoint);
        // Taking the shorter side makes the target the same in portrait and landscape; a 1080x2220
        // display gives 1080.
        final int targetHeight = Math.min(sizePoint.y, sizePoint.x);

        // Try to find a preview size matching the aspect ratio, closest to the target height
        for (Size size : supportedPreviewSizes) {
            double ratio = (double) size.width / size.height;
            // Sizes whose ratio differs from the target by more than 0.001 are skipped, so
            // 1440x1080 (1.333) is ignored when aiming at 16:9.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Strict less-than keeps the earliest size on ties. With 1280x720 (diff 360) then
            // 1920x1080 (diff 0), the second one wins.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio. This should not happen.
        // Ignore the requirement.
        if (optimalSize == null) {
            // Fallback pass: aspect ratio is dropped and only height distance counts. An empty
            // input list still leaves the result null.
            Log.w(TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Size size : supportedPreviewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }

        return optimalSize;
    }

    /**
     * The max test runs first, so if min exceeds max every x above max returns max rather than
     * min.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Describes a supported camera preview size.
     */
    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Construct a Size from a SecCamera.Size. */
        public Size(SecCamera.Size cameraSize) {
            this.width = cameraSize.width;
            this.height = cameraSize.height;
        }

        /** Convert a list of Size objects to a string. */
        public static String listToString(List<Size> sizes) {
            ArrayList<Integer> values = new ArrayList<>();
            for (Size s : sizes) {
                values.add(s.width());
                values.add(s.height());
            }
            return TextUtils.join(",", values);
        }

        /** Convert a string to a list of Size objects. */
        public static List<Size> stringToList(String encodedSizes) {
            String[] values = TextUtils.split(encodedSizes, ",");
            ArrayList<Size> result = new ArrayList<>();
            for (int i = 0; i < values.length; i += 2) {
                result.add(new Size(Integer.parseInt(values[i]), Integer.parseInt(values[i + 1])));
            }
            return result;
        }

        /** Build a list of Size objects from a list of SecCamera.Size objects. */
        public static List<Size> buildListFromCameraSizes(List<SecCamera.Size> cameraSizes) {
            ArrayList<Size> result = new ArrayList<>(cameraSizes.size());
            for (SecCamera.Size cameraSize : cameraSizes) {
                result.add(new Size(cameraSize));
            }
            return result;
        }

        /** Returns the area of the preview size. Useful for sorting. */
        public long area() {
            // The cast to long happens before the multiply, so large dimensions cannot overflow
            // int.
            return width * (long) height;
        }

        public float aspectRatio() {
            // Float division; a zero height gives infinity or NaN rather than an exception.
            return (float) width / height;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Size) {
                Size other = (Size) o;
                return other.width == this.width && other.height == this.height;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since both use only width and height; this lets Size work as
            // a hash key.
            return width * 31 + height;
        }

        public int height() {
            return height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }

        public int width() {
            return width;
        }
    }


    /**
     * Rewrites the event's coordinates in place, using the view width and height, according to the
     * display rotation. ROTATION_90 leaves the point as is. Any other value falls through the
     * switch unchanged.
     */
    public static void transformEventByScreenOrientation(
            MotionEvent event, int screenOrientation, int width, int height) {
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                event.setLocation(event.getY(), width - event.getX());
                break;
            case Surface.ROTATION_90:
                break;
            case Surface.ROTATION_180:
                event.setLocation(height - event.getY(), event.getX());
                break;
            case Surface.ROTATION_270:
                event.setLocation(width - event.getX(), height - event.getY());
                break;
        }
    }

    /**
     * Check whether the screen is in landscape orientation
     *
     * @param context The context of the parent activity
     *
     * @return true if the current configuration is landscape
     */
    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Compute the orientation of the rotation in degrees
     *
     * @param context The context of the parent activity
     *
     * @return Degrees in [0,359].
     *         0 is default window orientation
     */
    public static int getOrientationFromDisplayRotation(Context context){
        // Stays 0 if the rotation matches none of the four Surface constants.
        int orientation = 0;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();

        switch (rotation){
            case Surface.ROTATION_0:
                orientation = 0;
                break;
            // The 90 and 270 rotations swap, so the returned degrees run opposite to the display
            // rotation.
            case Surface.ROTATION_90:
                orientation = 270;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 90;
                break;
        }

        return orientation;
    }

    /*
     * return true if DMP API say camera is disabled
     */
    public static boolean checkCameraDisabledByDMP(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin component asks whether any active device admin has disabled the camera.
        return dpm.getCameraDisabled(null);
    }

    /*
     * return true if MDM say camera is disabled
     */
    public static boolean checkCameraLockedByMDM() {
        // Both conditions must hold; because && short-circuits, the system property is read only
        // when the CSC feature is enabled.
        return CscFeature.getInstance().getEnableStatus("CscFeature_Camera_SecurityMdmService")
                && isCameraLockEnabled();
    }

    public static boolean isMicrophoneDisabledByMDM(Context context) {

        boolean isMicrophoneDisabled = false;
        Uri uri = Uri.parse("content://com.sec.knox.provider/RestrictionPolicy2");
        // The selection names the policy and the argument asks for "false"; the answer is still
        // read from the returned row, not inferred from a row existing.
        Cursor mdm_policy_cursor = context.getContentResolver().query(uri,
                null,
                "isMicrophoneEnabled",
                new String[]{"false"},
                null);
        if (mdm_policy_cursor != null) {
            try {
                // Only an explicit "false" in the first row counts as disabled. A null or empty
                // cursor, or any other value, leaves the result false.
                if (mdm_policy_cursor.moveToFirst() && "false".equals(mdm_policy_cursor.getString(
                        mdm_policy_cursor.getColumnIndex(
                                "isMicrophoneEnabled")))) {
                    isMicrophoneDisabled = true;
                } else {
                    isMicrophoneDisabled = false;
                }
            } finally {
                // The cursor is closed on every path once it is non-null.
                mdm_policy_cursor.close();
            }
        }

        Log.v(TAG, "MICROPHONE = " + isMicrophoneDisabled);

        return isMicrophoneDisabled;
    }


    /**
     * check camera lock by mdm
     */
    private static boolean isCameraLockEnabled() {
        // Only the exact value "camera_lock.enabled" counts as locked; an unset or different
        // property returns false.
        String dev_camera_lock_state = SystemProperties.get("persist.sys.camera_lock");
        String ENABLED_CAMERA_LOCK = "camera_lock.enabled";

        if (ENABLED_CAMERA_LOCK.equals(dev_camera_lock_state)) {
            return true;
        }

        return false;
    }


    public static String getImageSavingDir() {
        return CAMERA_SAVING_DIR;
    }

    /**
     * Suppresses notification alerts through the status bar. enableAlertSound undoes it by passing
     * DISABLE_NONE, which clears every disable flag this caller set, so the two calls should be
     * made as a pair. Without the STATUS_BAR permission the SecurityException is only logged.
     */
    public static void disableAlertSound(Context context) {
        try {
            StatusBarManager statusbar = (StatusBarManager) context
                    .getSystemService(Context.STATUS_BAR_SERVICE);
            if (statusbar != null) {
                statusbar.disable(StatusBarManager.DISABLE_NOTIFICATION_ALERTS);
            }
        } catch (SecurityException se) {
            Log.e(TAG, "No android.permission.STATUS_BAR. disableAlertSound is returned.");
        }
    }

    public static void enableAlertSound(Context context) {
        try {
            StatusBarManager statusbar = (StatusBarManager) context
                    .getSystemService(Context.STATUS_BAR_SERVICE);
            if (statusbar != null) {
                statusbar.disable(StatusBarManager.DISABLE_NONE);
            }
        } catch (SecurityException se) {
            Log.e(TAG, "No android.permission.STATUS_BAR. enableAlertSound is returned.");
        }
    }
}
