package com.samsung.android.sdk.rclcamera.impl.sdl;

import android.content.Context;

import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.samsung.android.sdk.rclcamera.RclCameraFragment;

/**
 * The camera implementation that RclCameraFragment builds for this platform type. The camera
 * work is the one implementation in com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl.
 */
public class RclCameraFragmentImpl extends com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl {
    public RclCameraFragmentImpl(Context context, RclCameraFragment fragment, RclExpansionHelper expansionHelper) {
        super(context, fragment, expansionHelper);
    }
}
