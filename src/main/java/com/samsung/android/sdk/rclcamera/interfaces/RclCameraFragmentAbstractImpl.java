/*
 * Joins both fragment interfaces into one abstract base and publishes a version string.
 */
package com.samsung.android.sdk.rclcamera.interfaces;

public abstract class RclCameraFragmentAbstractImpl implements RclCameraFragmentAPIs, RclCameraFragmentInterface {
    public static final String VERSION = "2.0.78";
}
