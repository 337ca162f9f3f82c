/*
 * Defines the bridge between a host fragment and a camera implementation: each perform_ method
 * matches a Fragment lifecycle callback or an expansion event for the host to forward, and
 * OnCameraBridgeListener carries camera, capture and recording events back to the consumer.
 */
package com.samsung.android.sdk.rclcamera.interfaces;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface RclCameraFragmentInterface {
    void perform_onAttach(Activity activity);

    /**
     * The bridge carries the consumer callbacks with the fragment typed as a plain Fragment.
     */
    void perform_onAttach(Activity activity, OnCameraBridgeListener listener);

    void perform_onExpansionStart(boolean isExpanded);

    void perform_onExpansionFinish(boolean isExpanded);

    void perform_onConfigurationChanged(Configuration newConfig);

    void perform_onCreate(Bundle savedInstanceState);

    View perform_onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void perform_onDestroy();

    void perform_onDetach();

    void perform_onPause();

    void perform_onResume();

    void perform_onSaveInstanceState(Bundle outState);

    void perform_onStart();

    void perform_onStop();

    interface OnCameraBridgeListener {
        void onCameraOpened(Fragment fragment);

        void onSurfaceTextureAvailable();

        /**
         * onCaptureAvailable and onRecordAvailable return a boolean answer from the consumer and,
         * like onSurfaceTextureAvailable, take no fragment argument.
         */
        boolean onCaptureAvailable();

        void onError(Fragment fragment, int error);

        void onGalleryButtonClicked(Fragment fragment);

        void onPictureTaken(Fragment fragment, Uri uri);

        boolean onRecordAvailable();

        void onRecordButtonClicked(Fragment fragment);

        void onRecordingFinished(Fragment fragment);

        void onRecordingStarted(Fragment fragment);

        void onShutterButtonClicked(Fragment fragment);

        void onVideoTaken(Fragment fragment, Uri uri);

        void onSwitchButtonClicked(Fragment fragment);
    }
}
