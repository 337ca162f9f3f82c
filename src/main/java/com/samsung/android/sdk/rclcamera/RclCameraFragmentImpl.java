/*
 * Runs an embeddable camera screen and connects three sides: the hosting fragment's lifecycle, a
 * CameraEngine that carries out queued camera commands, and a consumer listener that receives
 * results and button events. The constructor checks permissions and creates the settings and
 * engine; perform_onAttach resolves the listener and a callback Handler; perform_onCreateView
 * builds the views; perform_onResume runs the security and call checks, then queues open,
 * parameter setup and preview and registers the battery, temperature, call and cover listeners,
 * which perform_onPause removes again. User actions and public API calls both go through the same
 * handlers, which check state and then push ordered command sequences onto the engine queue.
 * Whether capture or record is allowed is kept as one provider flag and one consumer flag per
 * button, and a single-shot guard blocks further actions after one capture or recording unless the
 * multiple-capture feature bit is set.
 */
package com.samsung.android.sdk.rclcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.android.sdk.rcl.RclExpansionHelper;
import com.samsung.android.sdk.rclcamera.engine.CameraCommand;
import com.samsung.android.sdk.rclcamera.impl.sdl.CallStateListener;
import com.samsung.android.sdk.rclcamera.interfaces.RclCameraFragmentAbstractImpl;
import com.samsung.android.sdk.rclcamera.engine.CameraEngine;
import com.samsung.android.sdk.rclcamera.engine.MediaProfile;
import com.samsung.android.sdk.rclcamera.setting.CameraSetting;
import com.samsung.android.sdk.rclcamera.ui.layout.AfView;
import com.samsung.android.sdk.rclcamera.ui.layout.CameraMainUI;
import com.samsung.android.sdk.rclcamera.ui.layout.CameraRecordingUI;
import com.samsung.android.sdk.rclcamera.ui.layout.CameraUIContainer;
import com.samsung.android.sdk.rclcamera.ui.widget.AutoFitTextureView;
import com.samsung.android.sdk.rclcamera.util.AnimationUtil;
import com.samsung.android.sdk.rclcamera.util.CallState;
import com.samsung.android.sdk.rclcamera.util.CameraOrientationEventManager;
import com.samsung.android.sdk.rclcamera.util.ProviderUtil;
import com.samsung.android.sdk.rclcamera.util.RestrictionPolicyUtil;
import com.samsung.android.sdk.rclcamera.util.StorageUtils;
import com.samsung.android.telephony.MultiSimManager;
import com.sec.android.emergencymode.EmergencyManager;
import com.sec.android.seccamera.SecCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gets auto-flash status through the ExtraInfoListener callback and flash and recording limits
 * through the temperature listener; everything else arrives through the abstract fragment API or
 * calls from the engine and UI classes.
 */
public class RclCameraFragmentImpl extends RclCameraFragmentAbstractImpl
                                implements  SecCamera.ExtraInfoListener,
                                            TemperatureManager.TemperatureManagerListener {
    private final static String TAG = "RCL/1.0.97/" + RclCameraFragmentImpl.class.getSimpleName();
    /**
     * Length in milliseconds of the overlay fade that startShutterAnimation plays after a picture
     * is taken.
     */
    private final static int SHUTTER_ANIMATION_DURATION = 100; // msec
    /**
     * handleRecordingStart refuses to record when StorageUtils.getRemainTime, fed the combined
     * byte rate, returns less than this.
     */
    private final static int MINIMUM_REMAIN_TIME_TO_RECORD = 2;

    /**
     * Keys shared by perform_onSaveInstanceState and perform_onCreate; renaming one side alone
     * loses the saved value, and getInt then returns 0.
     */
    private static final String BUNDLE_KEY_ENABLED_FEATURE = "enabled_feature";
    private static final String BUNDLE_KEY_EXTRA_MARGIN = "extra_margin";
    private static final String BUNDLE_KEY_MAX_CONTAINER_WIDTH = "max_width";
    private static final String BUNDLE_KEY_MAX_CONTAINER_HEIGHT = "max_height";

    // Synchronizes waiting for the black overlay animation
    private final ConditionVariable mBlackRectVISync  = new ConditionVariable(true);

    /**
     * Chooses the text showErrorMessage shows; MESSAGE_NONE hides the message view and brings the
     * preview back instead.
     */
    public enum MSG_TYPE {
        MESSAGE_CALL,
        MESSAGE_MDM,
        MESSAGE_UNABLE_TO_USE,
        MESSAGE_NONE,
    }

    // class members
    private Context mContext;
    /**
     * Set in perform_onAttach and cleared in perform_onDetach; most UI-thread posts check it for
     * null first and do nothing while detached.
     */
    private Activity mActivity;
    private RclCameraFragment mFragment;
    /**
     * Resolved in perform_onAttach from the parent fragment or the activity; every consumer
     * notification is posted through mCallbackHandler before it reaches this listener.
     */
    private RclCameraFragment.OnCameraListener mCallback;
    private CameraSetting mCameraSetting;
    private CameraEngine mCameraEngine;

    private CameraMainUI mCameraUI;
    private CameraRecordingUI mRecordingUI;
    private AfView mAfView;
    /**
     * Root container returned from perform_onCreateView; the preview, overlays and control layers
     * are all added to it.
     */
    private CameraUIContainer mMainLayout;
    private ViewGroup mMessageUI;
    /**
     * Bound to the looper of the thread that attached, or to the main looper, so consumer
     * callbacks run there and not on the engine's threads.
     */
    private Handler mCallbackHandler;
    /**
     * Fetched lazily by the three focus methods and cleared in perform_onDestroy.
     */
    private AudioManager mAudioManager;

    // fields.
    private int mOriginalOrientation;
    /**
     * Record permission is split in two: the provider side (temperature and call handling) and the
     * consumer side (requestEnableRecord); the button is undimmed only while both are true.
     */
    private boolean mRecordEnabledByProvider;
    private boolean mRecordEnabledByConsumer;
    /**
     * Capture permission follows the same two-sided rule as recording; only requestEnableCapture
     * changes the consumer side.
     */
    private boolean mCaptureEnabledByProvider;
    private boolean mCaptureEnabledByConsumer;

    /**
     * Preview surface found in the inflated layout and handed to the engine by addChildView; it is
     * created once and kept across configuration changes.
     */
    private AutoFitTextureView mTextureView;
    /**
     * Full-size black image above the preview, used for the shutter flash and for fading the
     * preview in and out.
     */
    private ImageView mPreviewBlackOverlay;

    /**
     * Display rotation last seen by checkRotation, refreshed in perform_onResume so the first
     * check after resuming compares against the current screen.
     */
    private int mLastScreenRotation;
    /**
     * Pixel margin applied to the shutter group of both control layers, applied again whenever
     * addChildView rebuilds them.
     */
    private int mExtraMargin;
    /**
     * May be null; every use checks for null, and it is locked in requestExpandAndWait and
     * unlocked when recording finishes, on pause and when an error message is shown.
     */
    final private RclExpansionHelper mExpansionHelper;
    private ScoverManager mCoverManager;
    private ScoverManager.StateListener mCoverStateListener;
    private Scover mScover;
    /**
     * One listener per SIM on dual-SIM devices, otherwise a single one; rebuilt on each resume and
     * unregistered on pause.
     */
    private CallStateListener[] mCallStateListener;
    private Toast mNotSupportZoomToast;
    /**
     * Holds a TelephonyManager call state; starts at 0, the CALL_STATE_IDLE value, and is updated
     * by the call listeners and perform_onResume.
     */
    private int mCurrentCallState;
    private int mFacing;
    /**
     * Focus key returned by CameraMainUI.setFocusedButtons before a rebuild and passed back to
     * focusButton afterwards; null on the first build.
     */
    private String focusedButton;
    private boolean mIsMicrophonePlugged;
    /**
     * Feature bit mask: bit 0x40 turns on multiple-capture mode, bit 0x80 asks for front beauty,
     * and FEATURE_SWITCH_CAMERA is toggled by requestEnableSwitchButton; it is saved and restored
     * with the instance state.
     */
    private int mEnabledFeature;
    /**
     * Stored in rotation-0 terms; (-1, -1) means unset, and the maximum-size getters then fall
     * back to the current layout size.
     */
    private Size mMaxContainerSize;
    /**
     * Starts open so no one blocks before an expansion is requested; requestExpandAndWait closes
     * it and perform_onExpansionFinish(true) opens it.
     */
    private ConditionVariable mExpandCondition;
    /**
     * Last message passed to showErrorMessage, shown again after a configuration change rebuilds
     * the views and reset to MESSAGE_NONE on pause.
     */
    private MSG_TYPE mErrorMsg;

    //battery related
    private int mBatteryTemperature;
    /**
     * Charge as a percentage computed in handleBatteryChanged from the raw level and scale.
     */
    private int mBatteryLevel;
    /**
     * Platform threshold read once in the constructor; handleBatteryChanged compares the raw
     * battery level against it.
     */
    private final int mLowBatteryWarningLevel;
    /**
     * True only while the battery broadcast reports USB or AC power.
     */
    private boolean mIsCharging;

    // Broadcast receiver for monitoring battery status
    private CameraBroadcastReceiver mBroadcastReceiver = null;
    /**
     * Created in the constructor but only listens between perform_onResume and perform_onPause.
     */
    private TemperatureManager mTemperatureManager = null;

    private boolean mIsFinishedByRestriction = false; /* set when onResume was aborted by a restriction */
    /**
     * Derived from bit 0x40 in initialize; when false, mRequestCompleted ends shutter, record and
     * switch handling after the first request.
     */
    private boolean mIsMultipleCaptureMode = false;
    /**
     * Set when a picture is scheduled or a recording is stopped or cancelled, and cleared on each
     * successful resume.
     */
    private boolean mRequestCompleted;  /* this field indicate that one capture/record request completed. */

    /**
     * Sets defaults, builds the helpers that need a Context, checks permissions and then creates
     * the settings and engine, so a failed permission check throws before any engine exists.
     */
    public RclCameraFragmentImpl(Context context, RclCameraFragment fragment, RclExpansionHelper expansionHelper) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + context.getApplicationContext().getPackageName());

        mBatteryTemperature = 0;
        mBatteryLevel = 100;
        mCaptureEnabledByConsumer = true;
        mCaptureEnabledByProvider = true;
        mCurrentCallState = 0;
        mEnabledFeature = 14;
        mErrorMsg = MSG_TYPE.MESSAGE_NONE;
        mExpandCondition = new ConditionVariable(true);
        mExpansionHelper = expansionHelper;
        mExtraMargin = 0;
        mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        mIsMicrophonePlugged = false;
        mMaxContainerSize = new Size(-1, -1);
        mNotSupportZoomToast = null;
        mRecordEnabledByConsumer = true;
        mRecordEnabledByProvider = true;
        mRequestCompleted = false;

        mContext = context;
        mFragment = fragment;

        new CameraOrientationEventManager(mContext);

        // initialize Animation
        AnimationUtil.initialize(mContext);

        // Broadcast receiver for monitoring battery status
        mBroadcastReceiver = new CameraBroadcastReceiver(context.getApplicationContext(), this);

        mTemperatureManager = new TemperatureManager(context);

        // Read lowBatteryWarningLevel from config resource
        mLowBatteryWarningLevel = mContext.getResources().getInteger(
                Resources.getSystem().getIdentifier("config_lowBatteryWarningLevel","integer", "android"));

        // Throws SecurityException when CAMERA or WRITE_EXTERNAL_STORAGE is not granted; the
        // settings and engine are created right after, and every later method assumes both are
        // non-null.
        checkPermission(mContext);

        // perform provider's implementation only parts.
        initializeImplementation();
    }

    /**
     * Releases focus taken by requestAudioFocus or requestTransientAudioFocus; the same listener
     * object must be passed here as to the request for the release to match.
     */
    public void abandonAudioFocus() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mAudioManager == null) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
    }

    /**
     * Synchronized with resume and pause so a rotation check never runs halfway through lifecycle
     * changes. Example: display goes from ROTATION_0 to ROTATION_90 with the engine running, so
     * both size and orientation are updated; onLayout calls with true at the same rotation, so
     * only the size is refreshed.
     */
    synchronized public void checkRotation(boolean canUpdateOrientation) {
        int currentRotation = ((WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        if (currentRotation != mLastScreenRotation || canUpdateOrientation) {
            // The texture view is resized only while the engine runs and no CLOSE_CAMERA is
            // queued, so a camera that is shutting down is not reconfigured.
            if (mCameraEngine.isEngineStarted() && !mCameraEngine.getCommandQueue().searchRequest(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA)) {
                mCameraEngine.updateTextureViewSize();
                /* rotation changed */
                if (currentRotation != mLastScreenRotation) {
                    // Orientation is only pushed to an engine that has left IDLE and has not hit
                    // an error.
                    if (!mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE)) {
                        if (!mCameraEngine.isCameraErrorHappened()) {
                            mCameraEngine.updateTextureViewOrientation();
                        }
                    }
                }
            }
            // Stored even when the engine step was skipped, so a later call at the same rotation
            // does not treat it as a new rotation.
            mLastScreenRotation = currentRotation;
        }
    }

    /**
     * Returns true when camera use is blocked; it shows the MDM message and reports error code 5
     * for either kind of block, and the MDM lock is checked before the policy checks.
     */
    public boolean checkSecurityService() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean ret = false;

        if (ProviderUtil.checkCameraLockedByMDM()) {
            Log.e(TAG, "CAMERA is disabled by CscFeatureTagCamera.TAG_CSCFEATURE_CAMERA_SECURITYMDMSERVICE");
            ret = true;
            showErrorMessage(MSG_TYPE.MESSAGE_MDM);
            onErrorOccurred(5);
        } else if (ProviderUtil.checkCameraDisabledByDMP(mContext) || RestrictionPolicyUtil.isCameraRestricted(mContext)) {
            Log.e(TAG, "CAMERA is disabled by Policy");
            ret = true;
            showErrorMessage(MSG_TYPE.MESSAGE_MDM);
            onErrorOccurred(5);
        }
        return ret;
    }

    /**
     * Example: the provider disables (false, true), so the button dims; the consumer enables
     * (true, false) but the provider flag is still false, so it stays dim; the provider enables
     * again and both are true, so it is undimmed.
     */
    public void enableCaptureButton(boolean enable, boolean isProviderRequest) {
        if (isProviderRequest) {
            mCaptureEnabledByProvider = enable;
        } else {
            mCaptureEnabledByConsumer = enable;
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", enable : " + enable + ", requested by " + ((isProviderRequest)? "Provder" : "Consumer"));

        Log.d(TAG, "mCaptureEnabledByProvider : " + mCaptureEnabledByProvider + ", mCaptureEnabledByConsumer : " + mCaptureEnabledByConsumer);

        // A disable always dims at once, while an enable only undims once neither side is still
        // refusing.
        if (enable) {
            if (mCaptureEnabledByProvider && mCaptureEnabledByConsumer) {
                mCameraUI.setCaptureButtonDim(false);
            } else {
                Log.d(TAG, "Capture Dim is ignored.");
            }
        } else {
            mCameraUI.setCaptureButtonDim(true);
        }
    }

    /**
     * Same two-sided rule as for capture; call and temperature handling pass true for
     * isProviderRequest, and requestEnableRecord passes false.
     */
    public void enableRecordButton(boolean enable, boolean isProviderRequest) {
        if (isProviderRequest) {
            mRecordEnabledByProvider = enable;
        } else {
            mRecordEnabledByConsumer = enable;
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", enable : " + enable + ", requested by " + ((isProviderRequest)? "Provder" : "Consumer"));

        Log.d(TAG, "mRecordEnabledByProvider : " + mRecordEnabledByProvider + ", mRecordEnabledByConsumer : " + mRecordEnabledByConsumer);

        if (enable) {
            if (mRecordEnabledByProvider && mRecordEnabledByConsumer) {
                mCameraUI.setRecordButtonDim(false);
            } else {
                Log.d(TAG, "Record Dim is ignored.");
            }
        } else {
            mCameraUI.setRecordButtonDim(true);
        }
    }

    @Override
    public int getCameraId() {
        return mCameraSetting.getCameraId();
    }

    public CameraMainUI getCameraUI() {
        return mCameraUI;
    }

    public int getCurrentCallState() {
        return mCurrentCallState;
    }

    public CameraEngine getEngine() {
        return mCameraEngine;
    }

    /**
     * Uses the rotation-adjusted maximum size and falls back to the root layout height when no
     * maximum is set. Example: maximum 1080x1920 at ROTATION_90 becomes 1920x1080, so 1080 is
     * returned.
     */
    public int getMaximumContainerHeight() {
        final Size maxContainerSize = getMaxContainerSizeForCurrentRotation();
        return maxContainerSize.getHeight() > 0 ? maxContainerSize.getHeight() : mMainLayout.getHeight();
    }

    /**
     * Same fallback as the height getter; with the unset default (-1, -1) the current layout width
     * is returned.
     */
    public int getMaximumContainerWidth() {
        final Size maxContainerSize = getMaxContainerSizeForCurrentRotation();
        return maxContainerSize.getWidth() > 0 ? maxContainerSize.getWidth() : mMainLayout.getWidth();
    }

    public CameraRecordingUI getRecordingUI() {
        return mRecordingUI;
    }

    public CameraSetting getSetting() {
        return mCameraSetting;
    }

    @Override
    public List<Integer> getSupportedFacing() {
        return mCameraSetting.getSupportedFacing();
    }

    /**
     * Turns the setting's size list into a comma string and parses it back, reading entries two at
     * a time as width and height. Example: "1920,1080,1280,720" gives [1920x1080, 1280x720]; a
     * null string gives an empty list.
     */
    @Override
    public List<Size> getSupportedPictureSizes(int facing) {
        final String sizes =  ProviderUtil.Size.listToString(mCameraSetting.getSupportedCameraResolution(facing));
        List<Size> ret;

        if (sizes != null) {
            final String[] flattenedSizes = TextUtils.split(sizes, ",");
            ArrayList<Size> outList = new ArrayList<>();

            for (int i = 0; i < flattenedSizes.length; i+=2) {
                outList.add(new Size(Integer.parseInt(flattenedSizes[i]),
                        Integer.parseInt(flattenedSizes[i+1])));
            }
            // The list is read-only, so callers cannot change the sizes the setting reports.
            ret = Collections.unmodifiableList(outList);
        } else {
            ret = Collections.unmodifiableList(new ArrayList<Size>());
        }

        return ret;
    }

    /**
     * Same pair-wise parsing as the picture sizes, applied to the video resolutions for the given
     * facing.
     */
    @Override
    public List<Size> getSupportedVideoSizes(int facing) {
        final String sizes =  ProviderUtil.Size.listToString(mCameraSetting.getSupportedVideoResolution(facing));
        List<Size> ret;

        if (sizes != null) {
            final String[] flattenedSizes = TextUtils.split(sizes, ",");
            ArrayList<Size> outList = new ArrayList<>();
            for (int i = 0; i < flattenedSizes.length; i += 2) {
                outList.add(new Size(Integer.parseInt(flattenedSizes[i]),
                        Integer.parseInt(flattenedSizes[i + 1])));
            }
            ret = Collections.unmodifiableList(outList);
        } else {
            ret = Collections.unmodifiableList(new ArrayList<Size>());
        }

        return ret;
    }

    /**
     * Both size getters return the view's current pixel size as a float, 0 before layout.
     */
    public float getTextureViewHeight() {
        return mTextureView.getHeight();
    }

    public float getTextureViewWidth() {
        return mTextureView.getWidth();
    }

    /**
     * Returns the share of the preview covered by the control layer on each axis, capped at 1.
     * Example: UI height 1500 over a 2000-pixel preview gives 0.75, while UI width 1080 over a
     * 1080-pixel preview gives 1.0.
     */
    public Pair<Float, Float> getVisibleAreaRatio() {
        float widthRatio;
        float heightRatio;

        // A preview height of 0 always takes this branch, because a view height is never negative,
        // so the division below never runs with a zero divisor.
        if (mCameraUI.getHeight() >= mTextureView.getHeight()) {
            heightRatio = 1.0f;
        } else {
            heightRatio = (float)mCameraUI.getHeight() / (float)mTextureView.getHeight();
        }

        if (mCameraUI.getWidth() >= mTextureView.getWidth()) {
            widthRatio = 1.0f;
        } else {
            widthRatio = (float)mCameraUI.getWidth() / (float)mTextureView.getWidth();
        }

        return new Pair<>(widthRatio, heightRatio);
    }

    /**
     * Ignored while a capture or recording is in progress; otherwise the consumer is told on the
     * callback thread.
     */
    public void handleGalleryButtonClicked() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mCameraEngine.isCapturing() || mCameraEngine.isRecording()) {
            Log.d(TAG, "Return. Camera is busy.");
            return;
        }

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onGalleryButtonClicked(mFragment);
            }
        });
    }

    /**
     * Guards run in this order: engine error, single-shot completion, microphone blocked by device
     * policy (with a toast), and only then the command is dispatched.
     */
    public void handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND command) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + command);

        if (mCameraEngine.isCameraErrorHappened()) {
            Log.d(TAG, "Camera error. Ignore.");
            return;
        }

        if (mIsMultipleCaptureMode == false
                && mRequestCompleted == true) {
            Log.e(TAG, "Recording/Capture is completed already. Feature : " + mEnabledFeature);
            return;
        }

        if (ProviderUtil.isMicrophoneDisabledByMDM(mContext)) {
            Toast.makeText(mContext, R.string.__cp__microphone_restrict, Toast.LENGTH_SHORT).show();
            Log.d(TAG, "Microphone disabled by mdm");
            return;
        }

        switch (command) {
            case RECORDING_START:
                handleRecordingStart();
                break;
            case RECORDING_CANCEL:
                handleRecordingStop(true);
                break;
            case RECORDING_STOP:
                handleRecordingStop(false);
                break;
            // Pause and resume go straight onto the engine queue; handleRecordingStop later
            // removes any that are still queued.
            case RECORDING_PAUSE:
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.PAUSE_RECORD);
                break;
            case RECORDING_RESUME:
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.RESUME_RECORD);
                break;
            default:
                break;
        }
    }

    /**
     * Updates only when the whole-second count changes, so repeated progress calls within one
     * second do not redraw; the file size is refreshed with the time.
     */
    public void handleRecordingProgressed() {
        if (mRecordingUI.getRecordingTime() != mCameraEngine.getRecordingTimeInSecond()) {
            mRecordingUI.updateRecordingTime(mCameraEngine.getRecordingTimeInSecond());
            mRecordingUI.updateRecordingSize(mCameraEngine.getVideoFileLengthInByte());
        }
    }

    /**
     * Only sequence 1 starts a capture; 2 and any other value are accepted and ignored. A capture
     * needs room for at least one picture at the current resolution, the consumer's approval, and
     * no capture already running.
     */
    public void handleShutterButton(int seq) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": action=" + seq);

        if (mCameraEngine.isCameraErrorHappened()) {
            Log.d(TAG, "Camera error. Ignore.");
            return;
        }

        if (mIsMultipleCaptureMode == false
            && mRequestCompleted == true) {
            Log.e(TAG, "Recording/Capture is completed already. Feature : " + mEnabledFeature);
            return;
        }

        switch (seq) {
            case 1:
                if (StorageUtils.getRemainCount(mCameraSetting.getCameraResolution()) < 1) {
                    Log.e(TAG, "Not enough space to take picture: " + StorageUtils.getAvailableStorage() + ", " + StorageUtils.getRemainCount(mCameraSetting.getCameraResolution()) + " for " + mCameraSetting.getCameraResolution());
                    Toast.makeText(mContext, R.string.__cp__not_enough_space, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!mCallback.onCaptureAvailable()) {
                    Log.e(TAG, "Capture is not available due to Consumer reply.");
                    break;
                }

                if (!mCameraEngine.isCapturing()) {
                    // Short ducking focus is taken before the picture is queued; recording uses
                    // full focus instead.
                    requestTransientAudioFocus();
                    // The picture is followed by START_PREVIEW so the preview restarts once the
                    // capture command is done.
                    mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.TAKE_PICTURE);
                    mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);
                    // Set as soon as the capture is queued, so in single-shot mode a second press
                    // is refused before the first picture is stored.
                    mRequestCompleted = true;
                }
                break;
            case 2:
            default:
                break;
        }
    }

    /**
     * Resets zoom to its initial value and then queues a full camera restart; nothing happens
     * unless a preview is running.
     */
    public void handleSwitchCamera() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mCameraEngine.isCameraErrorHappened()) {
            Log.d(TAG, "Camera error. Ignore.");
            return;
        }

        if (mIsMultipleCaptureMode == false
                && mRequestCompleted == true) {
            Log.e(TAG, "Recording/Capture is completed already. Feature : " + mEnabledFeature);
            return;
        }

        /* Hide AFView*/
        if(mAfView.getVisibility() == View.VISIBLE) {
            mAfView.setVisibility(View.INVISIBLE);
        }

        // Order matters: the aspect check and preview stop come before the camera closes, the
        // switch happens while no camera is open, and the new camera is opened and set up before
        // its preview starts.
        if (mCameraEngine.isPreviewing()) {
            mCameraSetting.initZoomValue();
            mCameraEngine.setZoom();
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CHECK_ASPECT_FOR_SWITCH_CAMERA);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.SWITCH_CAMERA);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.OPEN_CAMERA);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.INITIALIZE_PARAM);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);
        } else {
            Log.e(TAG, "Ignore switch camera.");
        }
    }

    public void hideBlackOverlay() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Leaves alpha as it is; showBlackOverlay sets it back to full before showing again.
        mPreviewBlackOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: feature 0xC0 has both bits 0x40 and 0x80, so multiple-capture mode is on and
     * isFrontBeautyRequested returns true.
     */
    public void initialize(int facing, int feature) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", facing : " + facing + ", feature : " + feature);

        mFacing = facing;
        mEnabledFeature = feature;
        mCameraSetting.setCameraFacing(facing);

        mIsMultipleCaptureMode = (mEnabledFeature & 0x40) != 0;

        Log.d(TAG, "MultipleCaptureMode : " + mIsMultipleCaptureMode);
    }

    @Override
    public void initialize(boolean isTablet, int facing, int feature) {
        // The tablet flag is not used on this path.
        initialize(facing, feature);
    }

    /**
     * The listener that the bridge stands for is the one perform_onAttach(Activity) resolves: the
     * parent fragment first, then the activity.
     */
    @Override
    public void perform_onAttach(Activity activity, OnCameraBridgeListener listener) {
        perform_onAttach(activity);
    }

    /**
     * Only calls handleSwitchCamera when the requested facing differs from the current one, so all
     * of that method's guards still apply.
     */
    @Override
    public void forceSwitchCamera(int facing) {
        if (facing != mCameraSetting.getFacing()) {
            handleSwitchCamera();
        }
    }

    /**
     * Closing the cover stops a recording, as the cover listener does.
     */
    @Override
    public void notifyCoverStateChanged(boolean isCoverOpened) {
        if (!isCoverOpened && mCameraEngine != null && mCameraEngine.isRecording()) {
            mRecordingUI.doStop(true);
        }
    }

    /**
     * Desktop mode shows the provider in a window, as multi-window does.
     */
    @Override
    public void notifyDexModeState(boolean isDexMode) {
        notifyMultiWindowStateChanged(isDexMode);
    }

    /**
     * The public capture and record calls go through the same handlers as the on-screen buttons,
     * so error, single-shot and policy checks apply to them too.
     */
    @Override
    public void takePicture() {
        handleShutterButton(1);
    }

    @Override
    public void startRecord() {
        handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_START);
    }

    @Override
    public void pauseRecord() {
        handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_PAUSE);
    }

    @Override
    public void stopRecord() {
        handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_STOP);
    }

    /**
     * Only changes the bit; the view sees it when addChildView next passes mEnabledFeature to
     * CameraMainUI.initialize.
     */
    @Override
    public void requestEnableSwitchButton(boolean enable) {
        mEnabledFeature = enable ? (mEnabledFeature | FEATURE_SWITCH_CAMERA)
                : (mEnabledFeature & ~FEATURE_SWITCH_CAMERA);
    }

    /**
     * The provider draws no navigation bar of its own.
     */
    @Override
    public void requestNavigationBarState(boolean enable) {
    }

    @Override
    public void setFlashState(String flashState) {
        mCameraSetting.setFlash(flashState);
    }

    /**
     * Null and false both do nothing; Boolean.TRUE.equals handles the null case.
     */
    @Override
    public void setNeedToStartPreview(Boolean needToStartPreview) {
        if (Boolean.TRUE.equals(needToStartPreview)) {
            requestStartPreview();
        }
    }

    /**
     * The picture files carry no product name here.
     */
    @Override
    public void setProductName(String productName) {
    }

    /**
     * Front pictures are stored as the sensor gives them.
     */
    @Override
    public void setSaveAsFlipped(int mode) {
    }

    /**
     * True when bit 0x80 of the feature mask is set.
     */
    public boolean isFrontBeautyRequested() {
        return (mEnabledFeature & 0x80) != 0;
    }

    public boolean isMicrophonePlugged() {
        return mIsMicrophonePlugged;
    }

    protected void setMicrophonePlugged(boolean set) {
        mIsMicrophonePlugged = set;
    }

    /**
     * Switches the screen-on window flag on the UI thread, and only while the fragment still has
     * an activity and a window.
     */
    public void keepDeviceOn(final boolean isOn) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", isOn : " + isOn);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFragment != null && mFragment.getActivity() != null && mFragment.getActivity().getWindow() != null) {
                    if (isOn) {
                        mFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        mFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        });
    }

    /**
     * Locks to the current orientation, and unlocking restores the value captured in
     * perform_onAttach; handleRecordingStart locks before recording.
     */
    public void lockOrientationChange(boolean lock) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ((lock) ? "lock" : "unlock"));

        if (mActivity == null) {
            Log.e(TAG, "Activity is null. return.");
            return;
        }

        if (lock) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            mActivity.setRequestedOrientation(mOriginalOrientation);
        }
    }

    @Override
    synchronized
    public void notifyMultiWindowStateChanged(boolean isEnter) {
    }

    /**
     * Runs on the caller's thread but the consumer is told on the callback thread; the other
     * notify and on-event helpers below work the same way.
     */
    public void notifyRecordButtonClicked() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onRecordButtonClicked(mFragment);
            }
        });
    }

    /**
     * Releases the expansion lock taken in requestExpandAndWait before the consumer is told the
     * recording ended.
     */
    public void notifyRecordingFinished() {
        if (mExpansionHelper != null) {
            mExpansionHelper.unlock();
        }

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onRecordingFinished(mFragment);
            }
        });
    }

    public void notifyRecordingStarted() {
        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onRecordingStarted(mFragment);
            }
        });
    }

    public void onCameraOpened() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onCameraOpened(mFragment);
            }
        });
    }

    /**
     * The code is passed to the consumer unchanged; the codes used here are 4, 5, 6 and 7.
     */
    public void onErrorOccurred(final int error) {
        Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + error);

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onError(mFragment, error);
            }
        });
    }

    @Override
    public void onExtraInfo(int arg0, int arg1, SecCamera arg2) {
        Log.v(TAG, "onExtraInfo arg0: " + arg0 + ", arg1: " + arg1);

        // Only info type 1 is handled; other types are logged and dropped.
        if (arg0 == 1) {
            // arg1 means one kind of status. it is auto-flash on/off and so on.
            if (arg1 == 1) {
                mCameraEngine.setFlashAutoEnabled(true);
            } else {
                mCameraEngine.setFlashAutoEnabled(false);
            }
        }
    }

    /**
     * Passes the stored picture's content Uri to the consumer; onVideoStoringComplete does the
     * same for videos.
     */
    public void onImageStoringComplete(final Uri contentUri) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onPictureTaken(mFragment, contentUri);
            }
        });
    }

    /**
     * Passes true so each layout pass resizes the preview even when the rotation did not change.
     */
    public void onLayout() {
        checkRotation(true);
    }

    /**
     * Reaching the duration limit and reaching the size limit both end the recording through the
     * recording layer, as closing the cover does.
     */
    public void onMaxDurationLimitReached() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mRecordingUI.doStop(true);
    }

    public void onMaxVideoSizeReached() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mRecordingUI.doStop(true);
    }

    public void onShutterButtonClicked() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onShutterButtonClicked(mFragment);
            }
        });
    }

    public void onSwitchButtonClicked() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onSwitchButtonClicked(mFragment);
            }
        });
    }

    /**
     * Handles the flash and recording limits independently. Example: flash limit raised while
     * flash is "auto", so flash is switched off and a toast shown; recording limit raised during a
     * 0-second recording, so it is cancelled, and after 1 second or more it is stopped instead.
     */
    @Override
    public void onTemperatureManagerChanged(boolean isTemperatureHigh, boolean isTemperatureHigherForRecording) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", limitFlash : " + isTemperatureHigh + ", limitRec : " + isTemperatureHigherForRecording);

        if (isTemperatureHigh) {
            mCameraSetting.setTemperatureHighToUseFlash(true);
            // The toast only appears when the flash actually had to be switched off.
            if (!mCameraSetting.isCurrentFlashMode("off")) {
                mCameraSetting.setFlash("off");
                mCameraUI.updateFlashButton();
                Toast.makeText(mContext, R.string.__cp__temperature_too_high_change_flash_off, Toast.LENGTH_SHORT).show();
            }
        } else {
            mCameraSetting.setTemperatureHighToUseFlash(false);
        }

        if (isTemperatureHigherForRecording) {
            if (mRecordingUI.getRecordingState() == CameraRecordingUI.RECORDING_STATE.STATE_START
                    || mRecordingUI.getRecordingState() == CameraRecordingUI.RECORDING_STATE.STATE_PAUSED) {
                Log.w(TAG, "Stop recording by temperature manager.");
                Toast.makeText(mContext, R.string.__cp__temperature_too_high_recording_disable, Toast.LENGTH_SHORT).show();
                // Recordings shorter than one second are cancelled rather than stopped, the same
                // rule as in perform_onPause and requestStopRecording.
                if (mRecordingUI.getRecordingTime() < 1) {
                    mRecordingUI.doCancel();
                } else {
                    mRecordingUI.doStop(false);
                }
            }
            // Uses the provider side, so a consumer enable cannot undim the record button while
            // the device is too hot.
            enableRecordButton(false, true);
        } else {
            enableRecordButton(true, true);
        }
    }

    @Override
    public void onTemperatureManagerStopCamera() {
        Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    public void onVideoStoringComplete(final Uri contentUri) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mCallbackHandler.post(new Runnable() {
            public void run() {
                mCallback.onVideoTaken(mFragment, contentUri);
            }
        });
    }

    /**
     * Looks for the listener on the parent fragment first and then the activity, and throws
     * ClassCastException when neither implements it, with a message that depends on whether a
     * parent exists.
     */
    @Override
    public void perform_onAttach(Activity activity) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mFragment.getParentFragment() instanceof RclCameraFragment.OnCameraListener) {
            mCallback = (RclCameraFragment.OnCameraListener) mFragment.getParentFragment();
        } else if (activity instanceof RclCameraFragment.OnCameraListener) {
            mCallback = (RclCameraFragment.OnCameraListener) activity;
        } else {
            if (mFragment.getParentFragment() == null) {
                throw new ClassCastException("Activity(" + activity + ") must implement OnCameraListener.");
            } else {
                throw new ClassCastException("Either Activity(" + activity + ") or ParentFragment(" + mFragment.getParentFragment() + ") must implement OnCameraListener.");
            }
        }

        // The callback Handler follows the attaching thread's looper; with no looper at all it
        // stays null.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            Log.d(TAG, "Get Lopper from myLooper()");
            mCallbackHandler = new Handler(looper);
        } else {
            looper = Looper.getMainLooper();
            if (looper != null) {
                Log.d(TAG, "Get Lopper from getMainLooper()");
                mCallbackHandler = new Handler(looper);
            } else {
                Log.d(TAG, "No Looper! No Callback!");
                mCallbackHandler = null;
            }
        }

        mActivity = activity;
        // Captured so lockOrientationChange(false) can restore the host's own orientation request.
        mOriginalOrientation = mActivity.getRequestedOrientation();
    }

    /**
     * Skipped during recording so the recording layer stays as it is. Otherwise the camera,
     * recording and AF layers are removed and rebuilt while the preview, black overlay and message
     * layer stay, and the saved focus and message are restored.
     */
    @Override
    public void perform_onConfigurationChanged(Configuration newConfig) {
        /*Hide AFView*/
        if(mAfView.getVisibility() == View.VISIBLE) {
            mAfView.setVisibility(View.INVISIBLE);
        }

        if (mCameraEngine.isRecording()) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " is returned due to recording.");
        } else {
            // Taken before the old layer is removed so focusButton can restore it on the new one.
            focusedButton = mCameraUI.setFocusedButtons();

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : ORIENTATION_LANDSCAPE");

                mMainLayout.removeView(mCameraUI);
                mMainLayout.removeView(mRecordingUI);
                ((ViewGroup) mMainLayout.findViewById(R.id.__cp__textureViewWithMargin)).removeView(mAfView);
                addChildView(false);
                updateUIforCameraChange();
                // Re-applies the last message, because the rebuilt camera layer starts visible and
                // would otherwise cover a shown error.
                showErrorMessage(mErrorMsg);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : ORIENTATION_PORTRAIT");

                mMainLayout.removeView(mCameraUI);
                mMainLayout.removeView(mRecordingUI);
                ((ViewGroup) mMainLayout.findViewById(R.id.__cp__textureViewWithMargin)).removeView(mAfView);
                addChildView(false);
                updateUIforCameraChange();
                showErrorMessage(mErrorMsg);
            }
        }
    }

    /**
     * Restores the feature mask, margin, maximum size and settings saved by
     * perform_onSaveInstanceState; nothing is restored on a fresh start.
     */
    @Override
    public void perform_onCreate(Bundle savedInstanceState) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (savedInstanceState != null) {
            mEnabledFeature = savedInstanceState.getInt(BUNDLE_KEY_ENABLED_FEATURE);
            mExtraMargin = savedInstanceState.getInt(BUNDLE_KEY_EXTRA_MARGIN);
            mMaxContainerSize = new Size(savedInstanceState.getInt(BUNDLE_KEY_MAX_CONTAINER_WIDTH),
                    savedInstanceState.getInt(BUNDLE_KEY_MAX_CONTAINER_HEIGHT));
            mCameraSetting.readFromBundle(savedInstanceState);
        }
    }

    /**
     * Inflates without a parent and lets the host attach the returned view; addChildView(true)
     * creates the one-time preview, black overlay and message layer.
     */
    @Override
    public View perform_onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mMainLayout = (CameraUIContainer) LayoutInflater.from(mContext).inflate(R.layout.__cp__main, null);

        // initialize root layout.
        mMainLayout.initialize(mContext, this);

        addChildView(true);
        updateUIforCameraChange();

        return mMainLayout;
    }

    /**
     * Drops the focus listener and audio manager; the temperature manager reference is cleared
     * too.
     */
    @Override
    public void perform_onDestroy() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
            mAudioManager = null;
        }

        if (mTemperatureManager != null) {
            mTemperatureManager = null;
        }
    }

    @Override
    public void perform_onDetach() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        // After this, showErrorMessage, lockOrientationChange and similar calls return early or
        // skip their UI post.
        mActivity = null;
    }

    //Notify end of expansion which was requested by requestExpandAndWait().
    @Override
    public void perform_onExpansionFinish(boolean isExpanded) {
        // Only an expansion opens the wait; a collapse leaves a waiting requestExpandAndWait to
        // run out its timeout.
        if (isExpanded) {
            mExpandCondition.open();
        }
    }

    @Override
    public void perform_onExpansionStart(boolean isExpanded) {
    }

    /**
     * Tears down in order: hide recording UI, release the expansion lock, wait for engine threads,
     * trim the queue, end any recording, unregister listeners, then queue the camera shutdown.
     */
    @Override
    synchronized
    public void perform_onPause() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Cleared so the next configuration change does not bring back a message from before the
        // pause.
        mErrorMsg = MSG_TYPE.MESSAGE_NONE;

        mRecordingUI.hide();

        /* Release the expansion lock */
        if (mExpansionHelper != null) {
            mExpansionHelper.unlock();
        }

        /* If resume was aborted by a restriction, there is nothing to release. */
        if (mIsFinishedByRestriction) {
            // A resume stopped by a restriction registered nothing, so only the flag is reset.
            mIsFinishedByRestriction = false;
            return;
        }

        // Matches perform_onResume, which starts the camera and registers listeners only when the
        // settings are initialized.
        if (mCameraSetting.isInitialized()) {
            // Waits for a pending preview start so the state checks below see a settled engine.
            mCameraEngine.waitForStartPreviewThreadComplete();

            /* clear all request which are scheduled before activity stops. */
            if (!mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.IDLE) &&
                !mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.PREVIEW_STARTING) &&
                !mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.CAPTURING) &&
                !mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING) &&
                !mCameraEngine.getCommandQueue().isFirstRequest(CameraCommand.COMMAND_TYPE.STOP_RECORD)) {
                // The queue is cleared only when the engine is in none of IDLE, PREVIEW_STARTING,
                // CAPTURING and RECORDING and STOP_RECORD is not the next request, so a capture or
                // recording in flight and a pending stop are left alone.
                mCameraEngine.getCommandQueue().clearRequests();
            }

            // Queued prepare and start-record steps are always dropped so no new recording starts
            // while pausing.
            if (mCameraEngine.getCommandQueue().searchRequest(CameraCommand.COMMAND_TYPE.PREPARE_RECORD)) {
                mCameraEngine.getCommandQueue().removeRequest(CameraCommand.COMMAND_TYPE.PREPARE_RECORD);
            }

            if (mCameraEngine.getCommandQueue().searchRequest(CameraCommand.COMMAND_TYPE.START_RECORD)) {
                mCameraEngine.getCommandQueue().removeRequest(CameraCommand.COMMAND_TYPE.START_RECORD);
            }

            // Waits for a recording that is already starting so the state check below sees it.
            mCameraEngine.waitForStartRecordingThreadComplete();

            /* Stop camera recording */
            if (mCameraEngine.isCurrentState(CameraEngine.CAMERA_STATE.RECORDING)) {
                // Same one-second rule as elsewhere: a near-empty recording is cancelled instead
                // of saved.
                if (mRecordingUI.getRecordingTime() < 1) {
                    mRecordingUI.doCancel();
                } else {
                    mRecordingUI.doStop(false);
                }
            }

            if (mTemperatureManager != null) {
                mTemperatureManager.unregisterTemperatureManagerListener();
            }

            // Pairs with registerReceivers in perform_onResume.
            mBroadcastReceiver.unregisterReceivers();

            // Zoom is reset so the next open starts from the initial value.
            if (mCameraEngine.isZoomAvailable()) {
                mCameraSetting.initZoomValue();
                mCameraEngine.setZoom();
            }

            // Shutdown commands are queued before the engine's own onPause runs.
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.LOCK_ORIENTATION, false);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA);
            mCameraEngine.onPause();

            // Unregister to callstate listener
            if (mCallStateListener != null) {
                // Unregisters the listeners created on the last resume, one per SIM when there
                // were two.
                for (int i = 0; i < mCallStateListener.length; i++) {
                    CallState.unregisterCallstateListener(mContext, mCallStateListener[i]);
                }
            }

            if (mNotSupportZoomToast != null) {
                mNotSupportZoomToast.cancel();
                mNotSupportZoomToast = null;
            }

            abandonAudioFocus();

            // remove onStateChangeListener for smart cover
            if (mCoverManager != null) {
                // The cover manager is dropped and rebuilt by initCoverCamera on the next resume.
                mCoverManager.unregisterListener(mCoverStateListener);
                mCoverManager = null;
            }
        }
    }

    /**
     * Synchronized with perform_onPause and checkRotation. On any restriction it returns early
     * with mIsFinishedByRestriction set so the matching pause skips teardown.
     */
    @Override
    synchronized
    public void perform_onResume() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Ask voice and FM recorders to save their recordings.
        mContext.sendBroadcast(new Intent("com.samsung.media.save_fmrecording_only"));
        mContext.sendBroadcast(new Intent("com.sec.android.app.voicerecorder.rec_save"));
        mContext.sendBroadcast(new Intent("com.sec.android.app.voicenote.rec_save"), "com.sec.android.app.voicenote.Controller");

        // The call check runs only when the security check passes, so at most one message and one
        // error code come out.
        if (checkSecurityService() || checkCallStateBusy()) {
            mIsFinishedByRestriction = true;
            return;
        }

        // An engine error is not cleared here; the instance reports code 4 and stays unusable,
        // while uninitialized settings report code 7.
        if (mCameraEngine.isCameraErrorHappened()) {
            Log.e(TAG, "Camera in error state. RclCameraProvider is not recoverable from this state. Need to create new instance.");
            showErrorMessage(MSG_TYPE.MESSAGE_UNABLE_TO_USE);
            onErrorOccurred(4);
        } else if (!mCameraSetting.isInitialized()) {
            Log.w(TAG, "Camera setting is not initialized.");
            showErrorMessage(MSG_TYPE.MESSAGE_UNABLE_TO_USE);
            onErrorOccurred(7);
        } else {
            abandonAudioFocus();

            // Each successful resume allows one new capture or recording again in single-shot
            // mode.
            mRequestCompleted = false;

            mBroadcastReceiver.registerReceivers();

            if (mTemperatureManager != null) {
                mTemperatureManager.registerTemperatureManagerListener(this);
            }

            mLastScreenRotation = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
                                    .getDefaultDisplay().getRotation();

            // The engine resumes before the open, parameter setup and preview commands are queued.
            mCameraEngine.onResume();
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.OPEN_CAMERA);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.INITIALIZE_PARAM);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);

            // A voice call already in progress blocks recording from the provider side before any
            // call listener fires.
            if (ProviderUtil.isVoiceCallOnGoing(mContext)) {
                mCurrentCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                enableRecordButton(false, true);
            }

            // Register a call state listener per SIM on dual SIM devices
            if (MultiSimManager.getSubscriptionId(0) != null &&
                MultiSimManager.getSubscriptionId(1) != null) {
                // When both SIM slots return subscription ids, the first id of each slot gets its
                // own listener; otherwise a single default listener is used.
                mCallStateListener = new CallStateListener[] {
                    new CallStateListener(MultiSimManager.getSubscriptionId(0)[0]),
                    new CallStateListener(MultiSimManager.getSubscriptionId(1)[0])
                };
                for (int i = 0; i < mCallStateListener.length; i++) {
                    CallState.registerCallStateListener(mContext, mCallStateListener[i]);
                }
            } else {
                mCallStateListener = new CallStateListener[] {
                    new CallStateListener()
                };
                CallState.registerCallStateListener(mContext, mCallStateListener[0]);
            }

            // for smart cover
            initCoverCamera();
        }
    }

    /**
     * Writes the values that perform_onCreate reads back, plus the settings' own state.
     */
    @Override
    public void perform_onSaveInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        savedInstanceState.putInt(BUNDLE_KEY_ENABLED_FEATURE, mEnabledFeature);
        savedInstanceState.putInt(BUNDLE_KEY_EXTRA_MARGIN, mExtraMargin);
        savedInstanceState.putInt(BUNDLE_KEY_MAX_CONTAINER_WIDTH, mMaxContainerSize.getWidth());
        savedInstanceState.putInt(BUNDLE_KEY_MAX_CONTAINER_HEIGHT, mMaxContainerSize.getHeight());
        mCameraSetting.writeToBundle(savedInstanceState);
    }

    @Override
    public void perform_onStart() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    @Override
    public void perform_onStop() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
    }

    /**
     * Full focus for recording; the capture path uses the transient ducking request instead.
     */
    public void requestAudioFocus() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mAudioManager == null) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Consumer-side switch; the provider-side flag can still keep the button dim.
     */
    @Override
    public void requestEnableCapture(boolean enable) {
        Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", enable :" + enable);

        enableCaptureButton(enable, false);
    }

    @Override
    public void requestEnableRecord(boolean enable) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", enable : " + enable);
        enableRecordButton(enable, false);
    }

    /**
     * Asks the UI thread to expand and waits up to 350 ms for perform_onExpansionFinish; a timeout
     * is only logged. The lock taken in the posted task is released by notifyRecordingFinished,
     * perform_onPause or showErrorMessage.
     */
    public void requestExpandAndWait() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if ((mExpansionHelper == null) || (mActivity == null)) {
            return;
        }
        // Closed before posting so an open from the posted task or the finish callback cannot
        // happen before the close.
        mExpandCondition.close();
        Log.d(TAG, "Request expansion.");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Actual request start.");
                // When already expanded no finish callback will come, so the task opens the wait
                // itself.
                if (!mExpansionHelper.isExpanded()) {
                    mExpansionHelper.setExpansion(true);
                } else {
                    /* Already expanded: release the waiting thread here. */
                    mExpandCondition.open();
                }

                mExpansionHelper.lock();
                Log.d(TAG, "Actual request done.");
            }
        });

        boolean result = mExpandCondition.block(350);
        Log.d(TAG, "Expansion done: " + result);
    }

    @Override
    public void requestStartPreview() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);
    }

    @Override
    public void requestStopPreview() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
    }

    /**
     * Acts only while recording or paused; under one second the recording is cancelled, otherwise
     * stopped.
     */
    @Override
    public void requestStopRecording() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mRecordingUI.getRecordingState() == CameraRecordingUI.RECORDING_STATE.STATE_START
                || mRecordingUI.getRecordingState() == CameraRecordingUI.RECORDING_STATE.STATE_PAUSED) {
            if (mRecordingUI.getRecordingTime() < 1) {
                mRecordingUI.doCancel();
            } else {
                mRecordingUI.doStop(false);
            }
        } else {
            Log.w(TAG, "Ignore stop command. Current state is " + mRecordingUI.getRecordingState().name());
        }
    }

    public void requestTransientAudioFocus() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mAudioManager == null) {
            mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * This and the following encoder, bitrate, size and limit setters only store values in
     * CameraSetting; no engine command is queued here.
     */
    @Override
    public void setAudioBitrate(int bitsPerSecond) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", bitrate : " + bitsPerSecond);
        mCameraSetting.setAudioBitrate(bitsPerSecond);
    }

    @Override
    public void setAudioChannels(int numChannels) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", numChannels : " + numChannels);
        mCameraSetting.setAudioChannels(numChannels);
    }

    @Override
    public void setAudioEncoder(int audio_encoder) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", encoder : " + audio_encoder);
        mCameraSetting.setAudioEncoder(audio_encoder);
    }

    @Override
    public void setAudioSamplingRate(int samplingRateHz) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", samplingRate : " + samplingRateHz);
        mCameraSetting.setAudioSamplingRate(samplingRateHz);
    }

    /**
     * Rejects null and non-positive sizes with IllegalArgumentException. The size is kept in
     * rotation-0 terms, and the preview is resized at once only while the engine runs with no
     * close queued.
     */
    @Override
    public void setMaxContainerSize(Size containerSize) {
        if (containerSize == null || containerSize.getWidth() <= 0 || containerSize.getHeight() <= 0) {
            throw new IllegalArgumentException("Given size is invalid.");
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", container size: " + containerSize.toString());

        mMaxContainerSize = new Size(containerSize.getWidth(), containerSize.getHeight());

        if (mCameraEngine != null) {
            if (mCameraEngine.isEngineStarted() && !mCameraEngine.getCommandQueue().searchRequest(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA)) {
                mCameraEngine.updateTextureViewSize();
            }
        }
    }

    @Override
    public void setMaxVideoFileSize(long max_filesize_bytes) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", max_filesize_bytes : " + max_filesize_bytes);
        mCameraSetting.setMaxVideoFileSize(max_filesize_bytes);
    }

    @Override
    public void setPictureSize(int facing, int width, int height) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", facing : " + facing + ", width : " + width + ", height : " + height);
        mCameraSetting.setCameraResolution(facing, new ProviderUtil.Size(width, height));
    }

    /**
     * Negative margins throw. The value is always stored, applied on the UI thread while attached,
     * and otherwise applied by addChildView on the next build.
     */
    @Override
    public void setShutterBoxExtraMargin(int marginInPixels) {
        if (marginInPixels < 0) {
            throw new IllegalArgumentException("Extra margin must greater than or equal to zero.");
        }

        mExtraMargin = marginInPixels;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mRecordingUI.setExtraMarginToShutterGroup(mExtraMargin);
                    mCameraUI.setExtraMarginToShutterGroup(mExtraMargin);
                }
            });
        }
    }

    /**
     * Ignored until addChildView has created the AF view.
     */
    public void setTouchAfPosition(int x, int y) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", x : " + x + ", y : "+ y);
        if (mAfView != null) {
            mAfView.setTouchAfPosition(x,y);
        }
    }

    @Override
    public void setVideoBitrate(int bitsPerSecond) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", bitrate : " + bitsPerSecond);
        mCameraSetting.setVideoBitrate(bitsPerSecond);
    }

    @Override
    public void setVideoEncoder(int video_encoder) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", encoder : " + video_encoder);
        mCameraSetting.setVideoEncoder(video_encoder);
    }

    @Override
    public void setVideoFrameRate(int framesPerSecond) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", frameRate : " + framesPerSecond);
        mCameraSetting.setVideoFrameRate(framesPerSecond);
    }

    @Override
    public void setVideoMaxDuration(int max_duration_millis) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", maxDuration : " + max_duration_millis);
        mCameraSetting.setVideoMaxDuration(max_duration_millis);
    }

    @Override
    public void setMultiwindowState (boolean isMultiwindowEnable) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", multiwindowState : " + isMultiwindowEnable);
        mCameraSetting.setMultiwindowState(isMultiwindowEnable);
    }

    @Override
    public void setVideoOutputFormat(int video_output_format) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", outputFormat : " + video_output_format);
        mCameraSetting.setVideoOutputFormat(video_output_format);
    }

    @Override
    public void setVideoSize(int facing, int width, int height) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", facing : " + facing + ", width : " + width + ", height : " + height);
        mCameraSetting.setVideoResolution(facing, new ProviderUtil.Size(width, height));
    }

    /**
     * Sets full opacity because the fade animations change how the overlay is drawn.
     */
    public void showBlackOverlay() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mPreviewBlackOverlay.setAlpha(1.0f);
        mPreviewBlackOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Closes mBlackRectVISync and opens it when the fade ends; true fades the overlay in and makes
     * it visible, false fades it out. While detached nothing is posted, so waitForAspectVI runs
     * out its full timeout.
     */
    public void showBlackOverlayWithAnimation(final boolean show) {
        mBlackRectVISync.close();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (show) {
                        Animation fadeOutAnimation = AnimationUtil.getAlphaOnAnimation();
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                mBlackRectVISync.open();
                            }

                            public void onAnimationRepeat(Animation animation) { }

                            public void onAnimationStart(Animation animation) { }
                        });
                        mPreviewBlackOverlay.startAnimation(fadeOutAnimation);
                        mPreviewBlackOverlay.setVisibility(View.VISIBLE);
                    } else {
                        Animation fadeInAnimation = AnimationUtil.getAlphaOffAnimation();
                        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                mBlackRectVISync.open();
                            }

                            public void onAnimationRepeat(Animation animation) { }

                            public void onAnimationStart(Animation animation) { }
                        });
                        mPreviewBlackOverlay.startAnimation(fadeInAnimation);
                    }
                }
            });
        }
    }

    /**
     * The message is remembered even while detached so a rebuild can show it again. Any message
     * other than MESSAGE_NONE fades the overlay out, releases the expansion lock, sets the text,
     * hides the preview and both control layers and shows the message layer; MESSAGE_NONE shows
     * the preview again and hides the message.
     */
    public void showErrorMessage(final MSG_TYPE msg) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + msg.name());

        // Save the current message so it can be shown again after a configuration change
        mErrorMsg = msg;

        if (mActivity == null) {
            Log.w(TAG, "Activity is detached. return.");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mMessageUI == null) {
                    Log.w(TAG, "Message view is null. Unable to show message.");
                    return;
                }
                // The message layer exists only after perform_onCreateView, which is why it is
                // checked for null above.
                TextView textMessage = (TextView) mMessageUI.findViewById(R.id.error_status_text);
                if (msg != MSG_TYPE.MESSAGE_NONE) {
                    // Fade out the black overlay
                    showBlackOverlayWithAnimation(false);
                    // unlock expansion on camera error
                    if (mExpansionHelper != null) {
                        mExpansionHelper.unlock();
                    }
                }
                switch (msg) {
                    case MESSAGE_CALL:
                        textMessage.setText(R.string.__cp__cannot_start_camera_msg_during_video_call);
                        break;
                    case MESSAGE_UNABLE_TO_USE:
                        textMessage.setText(R.string.__cp__camera_unable_to_use);
                        break;
                    case MESSAGE_MDM:
                        textMessage.setText(R.string.__cp__camera_security_enter);
                        break;
                    case MESSAGE_NONE:
                    default:
                        if (mTextureView != null) {
                            mTextureView.setVisibility(View.VISIBLE);
                        }
                        if (mMessageUI != null) {
                            mMessageUI.setVisibility(View.GONE);
                        }
                        return;
                }
                if (mTextureView != null) {
                    mTextureView.setVisibility(View.INVISIBLE);
                }

                if (mCameraUI != null) {
                    mCameraUI.setVisibility(View.INVISIBLE);
                }

                if (mRecordingUI != null) {
                    mRecordingUI.setVisibility(View.INVISIBLE);
                }

                if (mMessageUI != null) {
                    mMessageUI.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A new toast is made only when none exists or the last one's view is no longer on screen, so
     * repeated zoom attempts do not stack toasts.
     */
    public void showNotSupportZoomToast() {
        if (mNotSupportZoomToast == null || mNotSupportZoomToast.getView() != null && !mNotSupportZoomToast.getView().isShown()) {
            if (mNotSupportZoomToast != null) {
                mNotSupportZoomToast.cancel();
                mNotSupportZoomToast = null;
            }
            mNotSupportZoomToast = Toast.makeText(mContext, R.string.__cp__not_supported_zoom_toast_popup, Toast.LENGTH_SHORT);
            mNotSupportZoomToast.show();
        }
    }

    public void showRecordingTime() {
        mRecordingUI.startUpdateUI();
    }

    /**
     * Shows the overlay and fades it out over the shutter duration; fill-after keeps the faded
     * state until the end callback hides the overlay.
     */
    public void startShutterAnimation() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mPreviewBlackOverlay != null) {
                    Animation fadeInAnimation = AnimationUtil.getAlphaOffAnimation(SHUTTER_ANIMATION_DURATION);
                    fadeInAnimation.setFillAfter(true);
                    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            Log.v(TAG, "End Shutter Animation");
                            hideBlackOverlay();
                        }

                        public void onAnimationRepeat(Animation animation) { }

                        public void onAnimationStart(Animation animation) { }
                    });
                    mPreviewBlackOverlay.startAnimation(fadeInAnimation);
                    mPreviewBlackOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void updateUIforCameraChange() {
        mCameraUI.updateInterfaceForCameraChange();
    }

    /**
     * Blocks up to 500 ms for the overlay fade started by showBlackOverlayWithAnimation; returns
     * at once when no fade is pending, because the condition starts open.
     */
    public void waitForAspectVI() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        boolean waitResult = false;

        // ACTUAL WAITING
        waitResult = mBlackRectVISync.block(500);

        Log.e(TAG, "Wait: " + ((waitResult) ? "done" : "timeout"));
    }

    /**
     * Example: raw level 15 on scale 100 with a threshold of 15 marks low battery and forces flash
     * off; raw 50 on scale 200 gives mBatteryLevel 25. A missing level defaults to the scale,
     * which reads as full.
     */
    protected void handleBatteryChanged(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale);
        int plugged = intent.getIntExtra("plugged", 0);
        mBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        Log.v(TAG, "handleBatteryChanged : Level = " + rawlevel + "/" + scale + ", Status = " + status + ", battPlugged = " + plugged + ", battTemp = " + mBatteryTemperature);

        // The threshold is compared with the raw level, before it is scaled to a percentage.
        if (rawlevel <= mLowBatteryWarningLevel) {
            mCameraSetting.setLowBatteryStatus(true);
            if (!mCameraSetting.isCurrentFlashMode("off")) {
                mCameraSetting.setFlash("off");
                mCameraUI.updateFlashButton();
            }
        } else {
            mCameraSetting.setLowBatteryStatus(false);
        }

        mBatteryLevel = rawlevel * 100 / scale;
        mIsCharging = false;
        // Only USB and AC count as charging; any other plug type leaves the flag false.
        if ((plugged == BatteryManager.BATTERY_PLUGGED_USB) || (plugged == BatteryManager.BATTERY_PLUGGED_AC)) {
            mIsCharging = true;
        }
    }

    /**
     * With true, also creates the preview binding, black overlay and message layer, which exist
     * once; the camera layer, recording layer and AF view are rebuilt on every call. Adding order
     * sets stacking: overlay under the controls, message layer on top.
     */
    private void addChildView(boolean isNeedAddView) {
        if (isNeedAddView) {
            mTextureView = (AutoFitTextureView) mMainLayout.findViewById(R.id.__cp__textureView);
            mTextureView.initialize(mContext, this);
            mCameraEngine.setTextureView(mTextureView);

            mPreviewBlackOverlay = new ImageView(mContext);
            mPreviewBlackOverlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.__cp__provider_preview_black_rect, mContext.getTheme()));
            mPreviewBlackOverlay.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams paramFills = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramFills.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMainLayout.addView(mPreviewBlackOverlay, paramFills);
        }

        mCameraUI = (CameraMainUI) LayoutInflater.from(mContext).inflate(R.layout.__cp__camera_ui, null);
        RelativeLayout.LayoutParams paramFillp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramFillp.addRule(RelativeLayout.CENTER_IN_PARENT);

        mMainLayout.addView(mCameraUI, paramFillp);
        // The feature mask is read here, so changes to it show up on the next rebuild.
        mCameraUI.initialize(this, mCameraSetting, mEnabledFeature);
        // A freshly inflated layer starts without the dim state, so the stored provider and
        // consumer flags are applied again.
        updateRecordButton();
        updateCaptureButton();
        mCameraUI.focusButton(focusedButton);

        mCameraUI.setExtraMarginToShutterGroup(mExtraMargin);

        mRecordingUI = (CameraRecordingUI) LayoutInflater.from(mContext).inflate(R.layout.__cp__recording_ui, null);
        RelativeLayout.LayoutParams paramFillr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramFillr.addRule(RelativeLayout.CENTER_IN_PARENT);

        mMainLayout.addView(mRecordingUI, paramFillr);
        mRecordingUI.initialize(this);
        mRecordingUI.setExtraMarginToShutterGroup(mExtraMargin);

        // AF View
        mAfView = (AfView) LayoutInflater.from(mContext).inflate(R.layout.af_ui, null);
        // The AF view is sized to the preview's bounds inside the margin container, so touch
        // positions line up with the preview.
        RelativeLayout.LayoutParams afUiLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        afUiLayout.addRule(RelativeLayout.ALIGN_LEFT, R.id.__cp__textureView);
        afUiLayout.addRule(RelativeLayout.ALIGN_RIGHT, R.id.__cp__textureView);
        afUiLayout.addRule(RelativeLayout.ALIGN_TOP, R.id.__cp__textureView);
        afUiLayout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.__cp__textureView);
        mAfView.setVisibility(View.INVISIBLE);
        mAfView.initialize(this);
        ((ViewGroup) mMainLayout.findViewById(R.id.__cp__textureViewWithMargin)).addView(mAfView, afUiLayout);

        if (isNeedAddView) {
            mMessageUI = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.__cp__message_ui, null);
            RelativeLayout.LayoutParams paramFillm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramFillm.addRule(RelativeLayout.CENTER_IN_PARENT);

            mMainLayout.addView(mMessageUI, paramFillm);
        }
    }

    /**
     * A video call in progress shows the call message and reports error code 6.
     */
    private boolean checkCallStateBusy() {
        boolean ret = false;
        if (ProviderUtil.isVTCallOngoing(mContext)) {
            Log.e(TAG, "isVTCallOngoing. Camera is busy");
            ret = true;
            showErrorMessage(MSG_TYPE.MESSAGE_CALL);
            onErrorOccurred(6);
        }
        return ret;
    }

    /**
     * Checks camera before storage and throws SecurityException on the first missing permission.
     */
    private void checkPermission(Context context) {
        if (context.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "No CAMERA permission exist.");
            throw new SecurityException(Manifest.permission.CAMERA + " permission is required.");
        }

        if (context.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "No WRITE_EXTERNAL_STORAGE permission exist.");
            throw new SecurityException(Manifest.permission.WRITE_EXTERNAL_STORAGE + " permission is required.");
        }
    }

    /**
     * The stored size is in rotation-0 terms and is swapped for 90 and 270 degrees. Example:
     * 1080x1920 at ROTATION_270 gives 1920x1080; the unset (-1, -1) stays the same either way.
     */
    private Size getMaxContainerSizeForCurrentRotation() {
        Size ret;

        switch (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                ret = new Size(mMaxContainerSize.getWidth(), mMaxContainerSize.getHeight());
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
            default:
                ret = new Size(mMaxContainerSize.getHeight(), mMaxContainerSize.getWidth());
        }
        return ret;
    }

    /**
     * A bitrate of -1 means use the profile's value. Example: 12,000,000 video plus 128,000 audio
     * bits per second gives 1,516,000 bytes per second for the storage estimate. Storage, size
     * limit, busy state and consumer approval are checked before any UI or audio change.
     */
    private void handleRecordingStart() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
        int videoBps = (mCameraSetting.getVideoBitrate() == -1) ? profile.videoBitrate : mCameraSetting.getVideoBitrate();
        int audioBps = (mCameraSetting.getAudioBitrate() == -1) ? profile.audioBitrate : mCameraSetting.getAudioBitrate();
        long remainTime =  StorageUtils.getRemainTime((videoBps + audioBps) / 8);

        if (remainTime < MINIMUM_REMAIN_TIME_TO_RECORD) {
            Log.e(TAG, "Not enough space to record video: " + StorageUtils.getAvailableStorage() + ", " + remainTime + " for " + (videoBps + audioBps) / 8);
            Toast.makeText(mContext, R.string.__cp__not_enough_space, Toast.LENGTH_SHORT).show();
        } else if (!mCameraEngine.checkRequestSize()) {
            Toast.makeText(mContext, R.string.__cp__message_size_limited, Toast.LENGTH_LONG).show();
        } else {
            if (mCameraEngine.isRecording() || mCameraEngine.isCapturing()) {
                Log.e(TAG,"Ignore. Recording state.");
                return;
            }

            if (!mCallback.onRecordAvailable()) {
                Log.e(TAG, "Recording is not available due to Consumer reply.");
                return;
            }

            // From here on the start is committed: consumer notified, orientation locked, audio
            // focus taken, alert sound turned off and the recording layer shown.
            notifyRecordButtonClicked();

            lockOrientationChange(true);

            requestAudioFocus();

            ProviderUtil.disableAlertSound(mContext);

            mRecordingUI.setMaxVideoFileSize(mCameraSetting.getMaxVideoFileSize());
            mCameraUI.hide();
            mRecordingUI.setCameraSetting(mCameraSetting);
            mRecordingUI.show();

            // Order matters: the view expands and switches to recording aspect, the preview
            // restarts with recording parameters, and only then is the recorder prepared and
            // started.
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.EXPAND_TO_RECORDER_SIZE);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CHECK_ASPECT_TO_CAMCORDER_PREVIEW);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.RECORD_PARAM);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW, "for_record");
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.PREPARE_RECORD);
            mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_RECORD);
        }
    }

    /**
     * Marks the request completed even when detached. The layer swap is posted to the UI thread,
     * pending pause and resume commands are dropped, and after stop or cancel the camera returns
     * to picture preview before the finish notice.
     */
    private void handleRecordingStop(boolean isCancel) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + isCancel);
        mRequestCompleted = true;
        if (mActivity != null && !mFragment.isDetached()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mRecordingUI.hide();
                    mCameraUI.show();
                }
            });

            if (!mCameraEngine.isEngineStarted()) {
                Log.w(TAG, "Engine is stopped. Camera command cannot be scheduled.");
            } else {
                // Removed so a queued pause or resume cannot run after the recording has ended.
                mCameraEngine.removeCameraCommand(CameraCommand.COMMAND_TYPE.PAUSE_RECORD);
                mCameraEngine.removeCameraCommand(CameraCommand.COMMAND_TYPE.RESUME_RECORD);

                if (isCancel) {
                    mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CANCEL_RECORD);
                } else {
                    mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_RECORD);
                }

                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.LOCK_ORIENTATION, false);
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CHECK_ASPECT_TO_CAMERA_PREVIEW);
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CAMERA_PARAM);
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);
                // The finish notice is queued last so the consumer hears of it only after the
                // picture preview is set up again.
                mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.NOTIFY_RECORDING_FINISHED);
            }
        } else {
            Log.w(TAG, "Fragment is already detached. No more control is valid.");
        }
    }

    // for smart cover
    private void initCoverCamera() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        // Cover SDK setup failures are only logged; the manager is still created and its listener
        // registered below.
        mScover = new Scover();
        try {
            mScover.initialize(mContext);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (SsdkUnsupportedException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        mCoverManager = new ScoverManager(mContext);
        mCoverStateListener = new ScoverManager.StateListener() {
            @Override
            public void onCoverStateChanged(ScoverState coverState) {
                if (coverState.getSwitchState()) {
                    Log.v(TAG, "State Cover Open");
                } else {
                    Log.v(TAG, "State Cover Close");
                    if (mCameraEngine.isRecording()) {
                        Log.d(TAG, "Stop Recording by cover-close");
                        mRecordingUI.doStop(true);
                    }
                }
            }
        };
        mCoverManager.registerListener(mCoverStateListener);
    }

    /**
     * Called once from the constructor; the engine keeps a reference to this object and to the
     * setting.
     */
    private void initializeImplementation() {
        mCameraSetting = new CameraSetting(mContext);
        mCameraEngine = new CameraEngine(mContext, this, mCameraSetting);
    }

    /**
     * Used after a rebuild to apply both flags to the new button, without the logging of
     * enableCaptureButton.
     */
    private void updateCaptureButton() {
        if (mCaptureEnabledByProvider && mCaptureEnabledByConsumer) {
            mCameraUI.setCaptureButtonDim(false);
        } else {
            mCameraUI.setCaptureButtonDim(true);
        }
    }

    private void updateRecordButton() {
        if (mRecordEnabledByProvider && mRecordEnabledByConsumer) {
            mCameraUI.setRecordButtonDim(false);
        } else {
            mCameraUI.setRecordButtonDim(true);
        }
    }

    /**
     * Focus changes are only logged; losing focus does not stop capture or recording. This same
     * object is passed to every request and release call.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange " + focusChange);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                default:
                    Log.d(TAG, "Unknown audio focus change code," + focusChange);
                    break;
            }
        }
    };

    /**
     * The id constructor watches one subscription; the plain constructor watches the default one.
     */
    private class CallStateListener extends PhoneStateListener {
        public CallStateListener() {
            super();
        }

        public CallStateListener(int subId) {
            super(subId);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.v(TAG, "onCallStateChanged : " + state);

            switch (state) {
                // Going off-hook blocks recording from the provider side and stops any recording;
                // a video call also shows the call message, reports code 7 and queues preview stop
                // and camera close.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    mCurrentCallState = TelephonyManager.CALL_STATE_OFFHOOK;
                    enableRecordButton(false, true);
                    if (mCameraEngine.isRecording()) {
                        Log.d(TAG, "Stop Recording by calling");
                        mRecordingUI.doStop(true);
                    }

                    if (CallState.isVTCallOngoing(mContext)) {
                        Log.e(TAG, "isVTCallStarted. Camera is busy");
                        showErrorMessage(MSG_TYPE.MESSAGE_CALL);
                        onErrorOccurred(7);
                        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
                        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // The ringing toast appears only during a recording with no video call, when
                    // the camera may stay on during calls, picking the multi-window text or,
                    // outside emergency mode, the normal text.
                    if (mCameraEngine.isRecording() && !CallState.isVTCallOngoing(mContext) && CallState.isCameraEnabledDuringCall(false)) {
                        if (mCameraSetting.getMultiwindowState()) {
                            Toast.makeText(mContext, R.string.__cp__recording_call_multiwindow_msg, Toast.LENGTH_SHORT).show();
                        } else if (!EmergencyManager.isEmergencyMode(mContext)) {
                            Toast.makeText(mContext, R.string.__cp__recording_call_rinning_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A ringing video call is handled like an off-hook one: the recording stops
                    // and the camera is closed.
                    if (CallState.isVTCallOngoing(mContext)) {
                        if (mCameraEngine.isRecording()) {
                            Log.d(TAG, "Stop Recording by VT calling");
                            mRecordingUI.doStop(true);
                        }

                        Log.e(TAG, "isVTCallOngoing. Camera is busy");
                        showErrorMessage(MSG_TYPE.MESSAGE_CALL);
                        onErrorOccurred(7);
                        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
                        mCameraEngine.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CLOSE_CAMERA);
                    }
                    mCurrentCallState = TelephonyManager.CALL_STATE_RINGING;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The record button is re-enabled only when no voice call remains, so with two
                    // SIMs an idle report from one line leaves it dim while the other is busy.
                    if (!ProviderUtil.isVoiceCallOnGoing(mContext)) {
                        mCurrentCallState = TelephonyManager.CALL_STATE_IDLE;
                        enableRecordButton(true, true);
                    }
                    break;
            }
        }
    }
}
