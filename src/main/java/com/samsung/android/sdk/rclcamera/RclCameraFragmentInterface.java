package com.samsung.android.sdk.rclcamera;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface RclCameraFragmentInterface {
    void perform_onAttach(Activity activity);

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
}
