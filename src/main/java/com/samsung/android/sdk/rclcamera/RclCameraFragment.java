/*
 * A camera screen as a fragment that hands almost all work to a platform-specific implementation
 * held in IMPL. The context constructor checks that the vendor camera classes exist and then picks
 * the se or sdl implementation with PlatformUtils.isSemDevice. The no-argument constructor leaves
 * IMPL null, and onAttach then builds it from the activity. onAttach also finds an
 * OnCameraListener and hands IMPL a bridge that turns its Fragment-typed events into
 * RclCameraFragment-typed calls. The lifecycle overrides, public API calls and expansion hooks
 * then forward to IMPL.
 */
package com.samsung.android.sdk.rclcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.sdk.rcl.RclExpansionFragment;
import com.samsung.android.sdk.rclcamera.interfaces.RclCameraFragmentAPIs;
import com.samsung.android.sdk.rclcamera.interfaces.RclCameraFragmentAbstractImpl;
import com.samsung.android.sdk.rclcamera.interfaces.RclCameraFragmentInterface;
import com.samsung.android.sdk.rclcamera.interfaces.utils.PlatformUtils;

import java.util.List;

public class RclCameraFragment extends RclExpansionFragment implements RclCameraFragmentAPIs {

    private static final int CAMERA_PROVIDER_IMAGE_CAPTURED = 1000;
    private static final int CAMERA_PROVIDER_VIDEO_RECORDED = 1001;
    private static final int CAMERA_PROVIDER_ERROR = 1002;
    private static final int CAMERA_PROVIDER_CAMERA_OPENED = 1003;
    private static final int CAMERA_PROVIDER_GALLERY_BUTTON_CLICKED = 1004;

    /**
     *  RCL version and simple class name form the TAG
     */
    public static final String VERSION = RclCameraFragmentAbstractImpl.VERSION;

    /**
     * The prefix joined to getSimpleName() gives log lines tagged with the prefix, a slash and
     * "RclCameraFragment".
     */
    private static final String TAG = "RCL/2.0.78" + "/" + RclCameraFragment.class.getSimpleName();

    /**
     * Platform specific implementation the calls are delegated to
     */
    private RclCameraFragmentAbstractImpl IMPL = null;

    /**
     * Constructor without parameters, used when the framework restores the fragment.
     * The implementation is then created in onAttach().
     */
    public RclCameraFragment() {
        // Both constructors write the same banner at error level, then log a method name read from
        // a fixed index of the current thread's stack trace.
        Log.e(TAG, "RclCameraFragment 2.0.78");
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    @SuppressLint("ValidFragment")
    public RclCameraFragment(Context context) {
        Log.e(TAG, "RclCameraFragment 2.0.78");
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Checked first so that a null context fails here with a clear message, not inside
        // PlatformUtils.isSemDevice or the implementation.
        if(context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Class.forName only probes that the vendor classes can be loaded. An SEM device needs
        // SemCamera, and any other device needs both SecCamera and SecMediaRecorder. A
        // ClassNotFoundException for any of them becomes UnsupportedOperationException, so the
        // constructor fails before IMPL is built and no half-made fragment escapes.
        try {
            if (PlatformUtils.isSemDevice(context)) {
                Class.forName("com.samsung.android.camera.core.SemCamera");
            } else {
                Class.forName("com.sec.android.seccamera.SecCamera");
                Class.forName("com.sec.android.secmediarecorder.SecMediaRecorder");
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Required library does not exist.");
            throw new UnsupportedOperationException("Required library does not exist.");
        }

        // The same platform test as the probe above, so the implementation matches the classes
        // just checked. The fragment and the expansion helper from RclExpansionFragment go in so
        // the implementation can call back into both. Because IMPL is set here, onAttach later
        // keeps this instance and does not build another.
        if (PlatformUtils.isSemDevice(context)) {
            IMPL = new  com.samsung.android.sdk.rclcamera.impl.se.RclCameraFragmentImpl(context, this, this.getExpansionHelper());
        } else {
            IMPL = new com.samsung.android.sdk.rclcamera.impl.sdl.RclCameraFragmentImpl(context, this, this.getExpansionHelper());
        }


    }

    /**
     * Like the other API methods below, this calls IMPL directly, so IMPL must already exist: from
     * the context constructor, or from onAttach when the no-argument constructor was used.
     */
    @Override
    public void setNeedToStartPreview(Boolean TrueorFalse) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        IMPL.setNeedToStartPreview(TrueorFalse);
    }

    @Override
    public void requestNavigationBarState(boolean enable) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        IMPL.requestNavigationBarState(enable);
    }

    /**
     * Passed straight through; the fragment keeps no camera id of its own.
     */
    @Override
    public int getCameraId() {
        return IMPL.getCameraId();
    }

    /**
     *
     * @return List of supported camera facing
     */
    @Override
    public List<Integer> getSupportedFacing() {
        // The list comes from IMPL as is; the fragment neither filters nor copies it.
        return IMPL.getSupportedFacing();
    }

    /**
     * Returns the supported Picture Size List
     */
    @Override
    public List<Size> getSupportedPictureSizes(int facing) {
        // facing picks which camera's sizes are listed. The same facing value is what
        // setPictureSize expects.
        return IMPL.getSupportedPictureSizes(facing);
    }

    /**
     * Returns the supported Video Size List
     */
    @Override
    public List<Size> getSupportedVideoSizes(int facing) {
        return IMPL.getSupportedVideoSizes(facing);
    }

    /**
     * Sets initial settings for creating view
     *
     * <p>
     * NOTE: This method should be called before Fragment is added to Activity
     * </p>
     */
    @Override
    public void initialize(boolean isTablet, int facingOfCamera, int action) {
        // Checked before IMPL sees the values, so a call made once the fragment is attached throws
        // IllegalStateException and IMPL's settings stay unchanged.
        if (isAdded()) {
            throw new IllegalStateException("Fragment is already added.");
        }

        IMPL.initialize(isTablet, facingOfCamera, action);
    }

    /**
     * Forwarded only. The fragment does not check cameraId against getSupportedFacing or
     * getCameraId.
     */
    @Override
    public void forceSwitchCamera(int cameraId) {
        IMPL.forceSwitchCamera(cameraId);
    }

    /**
     * The notify methods carry host state (multi-window, DeX, cover) into IMPL; the fragment
     * stores none of it.
     */
    @Override
    public void notifyMultiWindowStateChanged(boolean isMultiWindowMode) {
        IMPL.notifyMultiWindowStateChanged(isMultiWindowMode);
    }

    @Override
    public void notifyDexModeState(boolean isDexMode) {
        IMPL.notifyDexModeState(isDexMode);
    }

    @Override
    public void notifyCoverStateChanged(boolean isCoverOpened) {
        IMPL.notifyCoverStateChanged(isCoverOpened);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment is asked first, then the activity. For example, if both a parent
        // fragment and its activity implement OnCameraListener, only the parent receives
        // callbacks. If neither does, the message of the ClassCastException depends on whether a
        // parent fragment exists.
        OnCameraListener listener = null;
        if (getParentFragment() instanceof OnCameraListener) {
            listener = (OnCameraListener) getParentFragment();
        } else if (activity instanceof OnCameraListener) {
            listener = (OnCameraListener) activity;
        } else if (getParentFragment() == null) {
            throw new ClassCastException("Activity(" + activity
                    + ") must implement OnCameraListener.");
        } else {
            throw new ClassCastException("Either Activity(" + activity + ") or ParentFragment("
                    + getParentFragment() + ") must implement OnCameraListener.");
        }

        // Created here when the fragment was built by the no-argument constructor
        if (IMPL == null) {
            // Here the attaching activity serves as the Context that the context constructor would
            // have received.
            if (PlatformUtils.isSemDevice(activity)) {
                IMPL = new com.samsung.android.sdk.rclcamera.impl.se.RclCameraFragmentImpl(activity, this, this.getExpansionHelper());
            } else {
                IMPL = new com.samsung.android.sdk.rclcamera.impl.sdl.RclCameraFragmentImpl(activity, this, this.getExpansionHelper());
            }
        }

        // listener is assigned in several branches, so it is not effectively final. The anonymous
        // bridge below can only capture this final copy.
        OnCameraListener finalListener = listener;

        // IMPL reports events with a plain Fragment. Each callback that carries one checks that it
        // is an RclCameraFragment, throws RuntimeException if not, and casts it before calling the
        // listener. The three callbacks that take no fragment pass straight through.
        IMPL.perform_onAttach(activity, new RclCameraFragmentInterface.OnCameraBridgeListener() {
            @Override
            public void onCameraOpened(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onCameraOpened((RclCameraFragment) fragment);
            }

            @Override
            public void onSurfaceTextureAvailable() {
                finalListener.onSurfaceTextureAvailable();
            }

            @Override
            public boolean onCaptureAvailable() {
                // The listener's boolean goes back to IMPL unchanged, so the host app decides
                // whether capture may proceed.
                return finalListener.onCaptureAvailable();
            }

            @Override
            public void onError(Fragment fragment, int error) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onError((RclCameraFragment) fragment, error);
            }

            @Override
            public void onGalleryButtonClicked(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onGalleryButtonClicked((RclCameraFragment) fragment);
            }

            @Override
            public void onPictureTaken(Fragment fragment, Uri uri) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onPictureTaken((RclCameraFragment) fragment, uri);
            }

            @Override
            public boolean onRecordAvailable() {
                // Like onCaptureAvailable, the listener's answer is returned to IMPL unchanged,
                // here for recording.
                return finalListener.onRecordAvailable();
            }

            @Override
            public void onRecordButtonClicked(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onRecordButtonClicked((RclCameraFragment) fragment);
            }

            @Override
            public void onRecordingFinished(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onRecordingFinished((RclCameraFragment) fragment);
            }

            @Override
            public void onRecordingStarted(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onRecordingStarted((RclCameraFragment) fragment);
            }

            @Override
            public void onShutterButtonClicked(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onShutterButtonClicked((RclCameraFragment) fragment);
            }

            @Override
            public void onVideoTaken(Fragment fragment, Uri uri) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onVideoTaken((RclCameraFragment) fragment, uri);
            }

            @Override
            public void onSwitchButtonClicked(Fragment fragment) {
                if (!(fragment instanceof RclCameraFragment)) {
                    throw new RuntimeException("Internal Error. Invalid fragment");
                }

                finalListener.onSwitchButtonClicked((RclCameraFragment) fragment);
            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super, as in the other lifecycle overrides, so the base fragment has handled
        // the change before IMPL reacts.
        IMPL.perform_onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IMPL receives the same savedInstanceState that the framework passed in, which may be
        // null on a first creation.
        IMPL.perform_onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // RclExpansionFragment calls this hook in place of onCreateView. The view IMPL builds is
        // returned directly, with no super call.
        return IMPL.perform_onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super runs before IMPL's teardown, the same order used in onDetach, onPause and onStop.
        IMPL.perform_onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // IMPL is not cleared here, so the same instance stays referenced after detach.
        IMPL.perform_onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        IMPL.perform_onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super.onResume, like onStart below.
        IMPL.perform_onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super writes its state into outState first, then IMPL adds its own entries to the same
        // bundle.
        IMPL.perform_onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        IMPL.perform_onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        IMPL.perform_onStop();
    }

    @Override
    public void requestEnableCapture(boolean enable) {
        // These request methods turn capture, switch-button and record controls on or off through
        // IMPL. The flag is passed as given.
        IMPL.requestEnableCapture(enable);
    }

    @Override
    public void requestEnableSwitchButton(boolean enable) {
        IMPL.requestEnableSwitchButton(enable);
    }

    @Override
    public void requestEnableRecord(boolean enable) {
        IMPL.requestEnableRecord(enable);
    }

    @Override
    public void requestStartPreview() {
        // Starting and stopping the preview are separate requests to IMPL; the fragment keeps no
        // preview state of its own.
        IMPL.requestStartPreview();
    }

    @Override
    public void setSaveAsFlipped(int flipped) {
        // The int is forwarded unchanged. Its meaning is defined by IMPL.
        IMPL.setSaveAsFlipped(flipped);
    }

    @Override
    public void setProductName(String prdctName) {
        // The string is passed through as given; an empty or null name is left to IMPL.
        IMPL.setProductName(prdctName);
    }

    @Override
    public void requestStopPreview() {
        IMPL.requestStopPreview();
    }

    @Override
    public void requestStopRecording() {
        // Forwarded with no state check. stopRecord below is a separate entry point into IMPL.
        IMPL.requestStopRecording();
    }

    /**
     * Sets the audio encoding bit rate for recording.
     *
     * @param bitRate
     * the audio encoding bit rate.
     */
    @Override
    public void setAudioBitrate(int bitRate) {
        IMPL.setAudioBitrate(bitRate);
    }

    @Override
    public void setAudioChannels(int channelCount) {
        // The audio setters forward raw ints. Codec and rate values are not checked here.
        IMPL.setAudioChannels(channelCount);
    }

    @Override
    public void setAudioEncoder(int codec) {
        IMPL.setAudioEncoder(codec);
    }

    @Override
    public void setAudioSamplingRate(int samplingRate) {
        IMPL.setAudioSamplingRate(samplingRate);
    }

    /**
     *
     * @param maxContainerSize - max width, max height
     */
    @Override
    public void setMaxContainerSize(Size maxContainerSize) {
        // The width and height of the Size are the bounds named in the Javadoc; they go to IMPL as
        // one object.
        IMPL.setMaxContainerSize(maxContainerSize);
    }

    /**
     * Sets the maximum video file size.
     *
     * @param filesize the maximum video file size in bytes
     */
    @Override
    public void setMaxVideoFileSize(long filesize) {
        IMPL.setMaxVideoFileSize(filesize);
    }

    /**
     * Sets the size of picture to be captured. Supported sizes can be queried by
     * {@link #getSupportedPictureSizes(int)}
     *
     * <p>
     * NOTE: This method should be called before Fragment is added to Activity
     * </p>
     */
    @Override
    public void setPictureSize(int facing, int width, int height) {
        // Same guard as initialize: once the fragment is added, a new picture size is refused with
        // IllegalStateException.
        if (isAdded()) {
            throw new IllegalStateException("Fragment is already added.");
        }
        IMPL.setPictureSize(facing, width, height);
    }

    @Override
    public void setShutterBoxExtraMargin(int size) {
        // The margin value goes to IMPL unchanged.
        IMPL.setShutterBoxExtraMargin(size);
    }

    @Override
    public void setVideoBitrate(int bitRate) {
        // The video setters below pass their ints to IMPL without range checks.
        IMPL.setVideoBitrate(bitRate);
    }

    @Override
    public void setVideoEncoder(int codec) {
        IMPL.setVideoEncoder(codec);
    }

    /**
     * Sets the video frame rate for recording.
     *
     * @param rate
     * the number of frames per second of video to capture.
     */
    @Override
    public void setVideoFrameRate(int rate) {
        IMPL.setVideoFrameRate(rate);
    }

    @Override
    public void setVideoMaxDuration(int millisecond) {
        // The duration is in milliseconds, as the parameter name says; for example, 30000 asks
        // IMPL for thirty seconds.
        IMPL.setVideoMaxDuration(millisecond);
    }

    @Override
    public void setMultiwindowState(boolean state) {
        IMPL.setMultiwindowState(state);
    }

    @Override
    public void setVideoOutputFormat(int format) {
        IMPL.setVideoOutputFormat(format);
    }

    @Override
    public void setVideoSize(int facing, int width, int height) {
        // Unlike setPictureSize, this has no isAdded check, so it reaches IMPL whether or not the
        // fragment is attached.
        IMPL.setVideoSize(facing, width, height);
    }

    @Override
    public void takePicture() {
        // The result comes back through the bridge's onPictureTaken with the saved Uri, not as a
        // return value.
        IMPL.takePicture();
    }

    @Override
    public void startRecord() {
        // Recording progress comes back through onRecordingStarted, onRecordingFinished and
        // onVideoTaken on the listener.
        IMPL.startRecord();
    }

    @Override
    public void pauseRecord() {
        IMPL.pauseRecord();
    }

    @Override
    public void stopRecord() {
        IMPL.stopRecord();
    }

    @Override
    public void setFlashState(String cmd) {
        // The command string is passed to IMPL as given; the fragment does not check it.
        IMPL.setFlashState(cmd);
    }

    // ***********************************************************************************************//

    @Override
    protected void onExpansionFinish(boolean isReversed) {
        // RclExpansionFragment calls these hooks; isReversed is forwarded unchanged for both
        // finish and start.
        IMPL.perform_onExpansionFinish(isReversed);
    }
    @Override
    protected void onExpansionStart(boolean isReversed) {
        IMPL.perform_onExpansionStart(isReversed);
    }


    // ***********************************************************************************************//
    // for RclCameraFragment.OnCameraListener
    public interface OnCameraListener {
        /**
         * Implemented by the activity or the parent fragment found in onAttach. Callbacks that
         * carry a fragment receive this one, already cast by the bridge. The two boolean callbacks
         * answer IMPL's questions about capture and recording.
         */
        public void onCameraOpened(RclCameraFragment fragment);
        public void onSurfaceTextureAvailable();
        public boolean onCaptureAvailable();
        public void onError(RclCameraFragment fragment, int error);
        public void onGalleryButtonClicked(RclCameraFragment fragment);
        public void onPictureTaken(RclCameraFragment fragment, Uri uri);
        public boolean onRecordAvailable();
        public void onRecordButtonClicked(RclCameraFragment fragment);
        public void onRecordingFinished(RclCameraFragment fragment);
        public void onRecordingStarted(RclCameraFragment fragment);
        public void onShutterButtonClicked(RclCameraFragment fragment);
        public void onVideoTaken(RclCameraFragment fragment, Uri uri);
        public void onSwitchButtonClicked(RclCameraFragment fragment);
    }
    // ***********************************************************************************************//



}
