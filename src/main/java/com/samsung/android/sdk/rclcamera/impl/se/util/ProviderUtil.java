/*
 * Groups static helpers for a camera session: argument checks, orientation rounding and mapping,
 * preview size choice, touch coordinate remapping, call and policy checks, and comma-separated
 * encodings of string and size lists. Most methods read a system service from the given Context on
 * each call and keep no state. The only shared value is the image directory, fixed once when the
 * class loads. The nested Size type is an immutable width and height pair; getOptimalPreviewSize
 * and the list codecs pass it around, and StorageUtils uses it to estimate image sizes.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.app.SemStatusBarManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import com.samsung.android.camera.core.SemCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProviderUtil {
    private static final String TAG = "RCL/2.0.78/" + ProviderUtil.class.getSimpleName();

    /**
     * Built once when the class loads, so a later change to the storage path is not seen by
     * getImageSavingDir.
     */
    private static final String CAMERA_SAVING_DIR =
            Environment.getExternalStorageDirectory()
                    .toString() + "/DCIM/Camera";

    /**
     * Throws IllegalArgumentException rather than NullPointerException for a null reference.
     * Otherwise it returns the reference unchanged, so the check can sit inside an expression.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new IllegalArgumentException();
        }
        return reference;
    }

    /**
     * Same check, but the message comes from String.valueOf, so a null message becomes the text
     * "null".
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * Rounds to the nearest multiple of 90 by integer division, with halves going up, then wraps
     * 360 to 0. For example, 44 gives 0 and 45 gives 90. For 350, 395/90*90 gives 360, which wraps
     * to 0.
     */
    public static int roundOrientation(int orientation) {
        return ((orientation + 45) / 90 * 90) % 360;
    }

    public static String listToString(List<String> tempList) {
        // Joins with commas and does no escaping, so an element that already holds a comma comes
        // back from stringToList as two elements.
        return TextUtils.join(",", tempList);
    }

    public static List<String> stringToList(String orgString) {
        String[] imgArr = TextUtils.split(orgString, ",");
        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add or
        // remove elements.
        return Arrays.asList(imgArr);
    }

    // return true if incoming or outgoing call is ongoing
    public static boolean isVoiceCallOnGoing(Context context) {
        boolean active = false;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> subs = subscriptionManager.getActiveSubscriptionInfoList();

        // Any subscription in the off-hook state marks a call as active. A null list skips
        // straight to the audio mode check.
        if (null != subs) {
            for (SubscriptionInfo subscriptionInfo : subs) {
                int subId = subscriptionInfo.getSubscriptionId();
                if (manager.semGetCallState(subId) == TelephonyManager.CALL_STATE_OFFHOOK) {
                    active = true;
                }
            }
        }

        // Double checking for active call through the audio mode
        if (!active) {
            // Reached only when no subscription reported off-hook. The result then depends only on
            // whether the audio mode is MODE_IN_COMMUNICATION.
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int mode = audioManager.getMode();
            if (mode == AudioManager.MODE_IN_COMMUNICATION) {
                Log.v(TAG, "audio mode = " + mode);
                active = true;
            } else {
                active = false;
            }
        }

        return active;
    }

    /**
     * Returns the telephony manager's video call flag, or false when the service is unavailable.
     */
    public static boolean isVTCallOngoing(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean active = false;
        if (manager != null) {
            active = manager.semIsVideoCall();
            Log.v(TAG, "isVTCallOngoing = " + active);
        }
        return active;
    }

    /**
     * Picks the size whose height is closest to the shorter screen side. It first looks only at
     * sizes within 0.001 of current's aspect ratio, and falls back to all sizes if none match. The
     * comparison is strict, so ties keep the earlier entry, and an empty list returns null.
     * Example: current 1920x1080 (ratio 1.778) on a 2220x1080 screen gives a target of 1080. From
     * 1280x720, 1440x1080 and 1920x1080, 1440x1080 fails the ratio check, and 1920x1080 wins with
     * a difference of 0 against 360.
     */
    public static Size getOptimalPreviewSize(Context context, List<Size> sizes, Size current) {
        final double AspectTolerance = 0.001;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        double targetRatio = (double)current.width()/current.height();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);

        //Make targetHeight follows the resolution of the screen
        int targetHeight = Math.min(p.y, p.x);

        for (Size size : sizes) {
            double ratio = (double)size.width/size.height;
            if (Math.abs(ratio - targetRatio) > AspectTolerance)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Fallback pass that ignores the aspect ratio and only minimizes the height difference.
        if (optimalSize == null) {
            Log.w(TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Returns max when x is above it and min when x is below it. If min exceeds max, the max check
     * runs first, so an x above max yields max.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * Rewrites the event's coordinates in place for the given Surface rotation. ROTATION_90 and
     * any unlisted value leave them unchanged. Under ROTATION_0 the axes swap: a touch at (100,
     * 200) in a view 1080 wide moves to (200, 980).
     */
    public static void transformEventByScreenOrientation(MotionEvent event,
                                                         int screenOrientation,
                                                         int TextureViewWidth,
                                                         int TextureViewHeight) {
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                event.setLocation(event.getY(), TextureViewWidth - event.getX());
                break;
            case Surface.ROTATION_90:
                break;
            case Surface.ROTATION_180:
                event.setLocation(TextureViewHeight - event.getY(), event.getX());
                break;
            case Surface.ROTATION_270:
                event.setLocation(TextureViewWidth - event.getX(),
                        TextureViewHeight - event.getY());
                break;
        }
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Maps display rotation to degrees in the opposite sense: ROTATION_90 gives 270 and
     * ROTATION_270 gives 90. ROTATION_0 and any unknown value give 0.
     */
    public static int getOrientationFromDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int orientation = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                orientation = 270;
                break;
            case Surface.ROTATION_180:
                orientation = 180;
                break;
            case Surface.ROTATION_270:
                orientation = 90;
                break;
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }

    /**
     * Passing null asks DevicePolicyManager whether any active admin has disabled the camera. The
     * method returns that flag unchanged.
     */
    public static boolean checkCameraDisabledByDMP(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.getCameraDisabled(null) == false) {
            return false;
        }
        return true;
    }

    /**
     * Queries the policy content provider with the flag name as the selection and "false" as its
     * argument. It reports the microphone as disabled only when the first row's column reads
     * exactly "false". A null cursor or an empty result leaves the answer false. The finally block
     * closes the cursor even if reading throws.
     */
    public static boolean isMicrophoneDisabledByMDM(Context context) {
        String KNOX_RESTRICTION_POLICY_URI = "content://com.sec.knox.provider/RestrictionPolicy2";
        String KNOX_RESTRICTION_POLICY_CONTENT_FLAG_MICROPHONE = "isMicrophoneEnabled";
        String KNOX_RESTRICTION_POLICY_CONTENT_VALUE_FALSE = "false";
        boolean microphoneDisableByMDM = false;

        Uri microphone_contentUri = Uri.parse(KNOX_RESTRICTION_POLICY_URI);
        Cursor microphone_contentCursor = context.getContentResolver().query(microphone_contentUri, null, KNOX_RESTRICTION_POLICY_CONTENT_FLAG_MICROPHONE, new String[] { KNOX_RESTRICTION_POLICY_CONTENT_VALUE_FALSE }, null);

        if (microphone_contentCursor != null) {
            try {
                if (microphone_contentCursor.moveToFirst() && KNOX_RESTRICTION_POLICY_CONTENT_VALUE_FALSE.equals(microphone_contentCursor.getString(microphone_contentCursor.getColumnIndex(KNOX_RESTRICTION_POLICY_CONTENT_FLAG_MICROPHONE)))) {
                    microphoneDisableByMDM = true;
                } else {
                    microphoneDisableByMDM = false;
                }
            } finally {
                microphone_contentCursor.close();
            }
        }

        Log.v(TAG, "MICROPHONE = " + microphoneDisableByMDM);
        return microphoneDisableByMDM;
    }

    /**
     * Immutable width and height pair. equals and hashCode both use the two fields, so sizes can
     * serve as set members or map keys.
     */
    public static class Size {
        private final int height;
        private final int width;

        public Size(int w, int h) {
            width = w;
            height = h;
        }

        public Size(SemCamera.Size s) {
            width = s.width;
            height = s.height;
        }

        /**
         * Flattens sizes into alternating width and height values: 640x480 and 1280x720 become
         * "640,480,1280,720".
         */
        public static String listToString(List<Size> sizes) {
            ArrayList<Integer> tempList = new ArrayList<Integer>();
            for (Size s : sizes) {
                tempList.add(s.width());
                tempList.add(s.height());
            }
            return TextUtils.join(",", tempList);
        }

        /**
         * Reverses listToString by reading fields two at a time, so the string must hold an even
         * number of integers. A non-numeric field throws NumberFormatException.
         */
        public static List<Size> stringToList(String orgString) {
            String[] sizeArr = TextUtils.split(orgString, ",");
            ArrayList<Size> sizes = new ArrayList<Size>();
            for (int i = 0; i < sizeArr.length; i += 2)
                sizes.add(new Size(Integer.parseInt(sizeArr[i]), Integer.parseInt(sizeArr[i + 1])));
            return sizes;
        }

        public static List<Size> buildListFromCameraSizes(List<SemCamera.Size> cameraSizes) {
            ArrayList<Size> list = new ArrayList<Size>(cameraSizes.size());
            for (SemCamera.Size s : cameraSizes)
                list.add(new Size(s));
            return list;
        }

        /**
         * Widens to long before multiplying, so large dimensions do not overflow int.
         */
        public long area() {
            return (long) width * height;
        }

        /**
         * Uses float division, so a zero height yields infinity or NaN instead of throwing.
         */
        public float aspectRatio() {
            return (float) width / height;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Size && ((Size) obj).width == width && ((Size) obj).height == height;
        }

        @Override
        public int hashCode() {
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
     * Returns the path fixed at class load, under the external storage root.
     */
    public static String getImageSavingDir() {
        return CAMERA_SAVING_DIR;
    }

    /**
     * Asks the status bar manager to disable using the given flag value. A missing STATUS_BAR
     * permission surfaces as SecurityException, which is logged and swallowed so the caller
     * carries on.
     */
    public static void disableAlertSound(Context context) {
        try {
            SemStatusBarManager statusBarManager = (SemStatusBarManager)
                    context.getSystemService("sem_statusbar");
            if (statusBarManager != null)
                statusBarManager.disable(262144);
        } catch (SecurityException securityException){
            Log.e(TAG, "No android.permission.STATUS_BAR. disableAlertSound is returned.");
        }
    }

    /**
     * Passing 0 to disable clears the flags set by disableAlertSound, so the two calls work as a
     * pair. Permission failures are logged the same way.
     */
    public static void enableAlertSound(Context context) {
        try {
            SemStatusBarManager statusBarManager = (SemStatusBarManager)
                    context.getSystemService("sem_statusbar");
            if (statusBarManager != null)
                statusBarManager.disable(0);
        } catch (SecurityException securityException){
            Log.e(TAG, "No android.permission.STATUS_BAR. enableAlertSound is returned.");
        }
    }
}
