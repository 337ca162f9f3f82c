package com.samsung.android.sdk.rclcamera.interfaces.utils;

import android.content.Context;

/**
 * Tells which platform camera library the device carries, so RclCameraFragment picks the matching
 * implementation.
 */
public class PlatformUtils {
    private static final String SEM_CAMERA_CLASS = "com.samsung.android.camera.core.SemCamera";

    /**
     * True on a device whose framework carries the SEM camera library.
     */
    public static boolean isSemDevice(Context context) {
        try {
            Class.forName(SEM_CAMERA_CLASS, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
