/*
 * Holds per-camera capture settings (flash, focus, picture and video resolution) together with
 * recording parameters for one camera session. The constructor counts the cameras, creates one
 * string map per camera id and fills each map from a capability cache, or by opening the camera
 * when the cache is missing or stale; if that fails too, fixed fallback lists are used and
 * initialization is marked as failed. Most getters and setters act on the map of the selected id
 * (mCameraId), which setCameraFacing and setNextCamera change, while the facing-based overloads
 * look the id up by facing. Sizes are stored as text and parsed back by splitting on "x". Flash
 * changes are posted through a Handler to registered listeners, and writeToBundle/readFromBundle
 * save and restore the maps, the selected id and the maximum file size.
 */
package com.samsung.android.sdk.rclcamera.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.sdk.rclcamera.engine.MediaProfile;
import com.samsung.android.sdk.rclcamera.util.CameraParameterCache;
import com.samsung.android.sdk.rclcamera.util.ProviderUtil;
import com.samsung.android.sdk.rclcamera.util.RestrictionPolicyUtil;
import com.sec.android.seccamera.SecCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All per-camera values live as strings in mSettings, so one generic loop in
 * writeToBundle/readFromBundle can save and restore them without knowing each key.
 */
public class CameraSetting {
    private static final String TAG = "RCL/1.0.97/" + CameraSetting.class.getSimpleName();

    /**
     * Used as a prefix with the camera id appended, so camera 1's settings are saved under
     * "bundle_key_camera_setting:1".
     */
    public static final String BUNDLE_KEY_CAMERA_SETTING = "bundle_key_camera_setting:";
    public static final String BUNDLE_KEY_CAMERA_ID = "bundle_key_camera_id";
    public static final String BUNDLE_KEY_MAX_VIDEO_SIZE = "bundle_key_max_video_size";

    public static final String KEY_CAMERA_FLASH = "camera_flash_key";
    public static final String KEY_CAMERA_FOCUS = "camera_focus_key";
    public static final String KEY_CAMERA_RESOLUTION = "camera_resolution_key";
    public static final String KEY_VIDEO_RESOLUTION = "video_resolution_key";

    /**
     * Supported-value lists share the per-camera map with the selected values, so they are saved
     * and restored with the bundle as well, but callers can only reach them through the
     * getSupported* methods.
     */
    private static final String KEY_CAMERA_FLASH_SUPPORTED = "camera_flash_supported_key";
    private static final String KEY_CAMERA_FOCUS_SUPPORTED = "camera_focus_supported_key";
    private static final String KEY_CAMERA_RESOLUTION_SUPPORTED = "camera_resolution_supported_key";
    private static final String KEY_VIDEO_RESOLUTION_SUPPORTED = "video_resolution_supported_key";

    public static final String VALUE_FLASH_AUTO = "auto";
    public static final String VALUE_FLASH_OFF = "off";
    public static final String VALUE_FLASH_ON = "on";
    public static final String VALUE_FLASH_TORCH = "torch";

    public static final String VALUE_FOCUS_AUTO = "auto";
    public static final String VALUE_FOCUS_CONTINUOUS_PICTURE = "continuous-picture";
    public static final String VALUE_FOCUS_CONTINUOUS_VIDEO = "continuous-video";
    public static final String VALUE_FOCUS_FIXED = "fixed";
    public static final String VALUE_FOCUS_INFINITY = "infinity";

    public static final int DEFAULT_MAX_ZOOM_RATIO = 400;
    public static final int DEFAULT_MAX_ZOOM_LEVEL = 30;
    public static final int DEFAULT_ZOOM_VALUE = 0;
    /**
     * Initial value for the maximum file size and duration; their setters reject negatives, so -1
     * appears only before a setter is called.
     */
    public static final int NOT_REQUESTED = -1;

    /**
     * The what-code of the only message mNotificationHandler handles.
     */
    private static final int NOTIFY_CAMERA_SETTING_CHANGE = 1000;

    public static final int FORCED_SHUTTER_SOUND_ON = 1;
    public static final int FORCED_SHUTTER_SOUND_OFF = 0;

    /**
     * Outer key is the camera id from 0 to mMaxCamera - 1; the constructor creates every entry
     * before anything reads it, so get(mCameraId) never returns null for a valid id.
     */
    private final Map<Integer, Map<String, String>> mSettings;
    private final Context mContext;
    /**
     * Guarded by synchronizing on the list itself in register, unregister and the dispatch loop.
     */
    private final List<OnCameraSettingChangedListener> mListeners = new ArrayList<OnCameraSettingChangedListener>();
    private boolean mIsTemperatureHighToUseFlash = false;
    private boolean mIsLowBattery = false;
    /**
     * Facing of each camera id, read from SecCamera in acquireCameraSettings; facing lookups scan
     * it in id order and take the first match.
     */
    private int [] mFacing;
    private int mZoomValue = 0;
    private int mCameraId = 0;
    /**
     * Set when capabilities could not be read and the fallback lists were used; nothing in this
     * class clears it again.
     */
    private boolean mInitializationFailed = false;
    private long mMaxVideoFileSize = NOT_REQUESTED;

    /**
     * Recording parameters start at -1, meaning not set; the setters for channels and sampling
     * rate accept any value, the others validate.
     */
    private int mAudioBitrate = -1;
    private int mAudioChannels = -1;
    private int mAudioEncoder = -1;
    private int mAudioSamplingRate = -1;
    private int mVideoBitrate = -1;
    private int mVideoEncoder = -1;
    private int mVideoFrameRate = -1;
    private int mVideoMaxDuration = NOT_REQUESTED;
    private int mVideoOutputFormat = -1;
    private final int mMaxCamera;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that built this object, and listeners run there rather than on the thread that
     * called setFlash.
     */
    private Handler mNotificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTIFY_CAMERA_SETTING_CHANGE) {
                String[] args = (String[]) msg.obj;
                // Holding the lock while iterating keeps register and unregister calls from other
                // threads from changing the list mid-loop.
                synchronized (mListeners) {
                    for(OnCameraSettingChangedListener l : mListeners) {
                        l.onCameraSettingChanged(args[0], args[1]);
                    }
                }
            }
        }
    };

    private boolean mMultiwindowState = false;

    /**
     * Fills the map for one camera id with its supported lists and default selections; the default
     * video resolution is taken from the MediaProfile-filtered list, not from the raw device list.
     */
    private void acquireCameraSettings(int id) {
        Log.d(TAG, "acquireCameraSettings current version: " + Build.DISPLAY);

        List<String> supportedFlashModes = CameraParameterCache.getCachedFlashModes(mContext, id);
        List<String> supportedFocusModes = CameraParameterCache.getCachedFocusModes(mContext, id);
        List<ProviderUtil.Size> supportedPictureSizes = CameraParameterCache.getCachedPictureSizes(mContext, id);
        List<ProviderUtil.Size> supportedVideoSizes = CameraParameterCache.getCachedVideoSizes(mContext, id);
        // Kept to detect an outdated cache: even when all four lists are cached, a facing that
        // differs from the live value forces a fresh read.
        int prevFacing = CameraParameterCache.getCachedFacing(mContext, id);

        // Facing is always read live from SecCamera, on a cache hit too, because it is both stored
        // and compared against the cached value.
        SecCamera.CameraInfo info = new SecCamera.CameraInfo();
        SecCamera.getCameraInfo(id, info);
        mFacing[id] = info.facing;

        if (supportedFlashModes == null
                || supportedFocusModes == null
                || supportedPictureSizes == null
                || supportedVideoSizes == null
                || mFacing[id] != prevFacing) {
            // No cached data or data is not valid
            Log.w(TAG, "No cached parameter or out-dated.");
            SecCamera.Parameters parameters = null;

            // Do not access the camera while a security policy blocks it
            if (ProviderUtil.checkCameraDisabledByDMP(mContext) || ProviderUtil.checkCameraLockedByMDM() ||
                    RestrictionPolicyUtil.isCameraRestricted(mContext)) {
                Log.e(TAG, "Unable to acquire camera parameter by security policy.");
            } else if (ProviderUtil.isVTCallOngoing(mContext)) {
                Log.e(TAG, "Unable to acquire camera parameter because VT call is ongoing.");
            } else {
                // Update camera capability
                try {
                    // release sits in a finally block so the camera is freed even when
                    // getParameters throws; any exception from open or getParameters ends up in
                    // the fallback branch.
                    SecCamera camera = SecCamera.open(id);
                    try {
                        parameters = camera.getParameters();
                    } finally {
                        camera.release();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Unable to acquire camera parameter.", e);
                    parameters = null;
                }
            }

            if (parameters != null) {
                supportedFlashModes = parameters.getSupportedFlashModes();
                // A device that reports no flash modes is treated as supporting only "off", so
                // setFlash("off") still validates.
                if (supportedFlashModes == null) {
                    supportedFlashModes = Arrays.asList(VALUE_FLASH_OFF);
                }
                supportedFocusModes = parameters.getSupportedFocusModes();
                supportedPictureSizes = ProviderUtil.Size.buildListFromCameraSizes(parameters.getSupportedPictureSizes());
                // When no separate video sizes are reported, the preview sizes serve as the video
                // size list.
                if (parameters.getSupportedVideoSizes() != null) {
                    supportedVideoSizes = ProviderUtil.Size.buildListFromCameraSizes(parameters.getSupportedVideoSizes());
                } else {
                    supportedVideoSizes = ProviderUtil.Size.buildListFromCameraSizes(parameters.getSupportedPreviewSizes());
                }

                Log.w(TAG, "Update parameter cache.");
                // The cache is written only after a real read; the fallback lists are never
                // cached, so the next construction tries the camera again.
                CameraParameterCache.updateFlashModes(mContext, id, supportedFlashModes);
                CameraParameterCache.updateFocusModes(mContext, id, supportedFocusModes);
                CameraParameterCache.updatePictureSizes(mContext, id, supportedPictureSizes);
                CameraParameterCache.updateVideoSizes(mContext, id, supportedVideoSizes);
                CameraParameterCache.updateFacing(mContext, id, mFacing[id]);
            } else {
                // Fallback capabilities: no flash, fixed focus, and fixed picture and video size
                // lists; the first entry of each becomes the default selection below.
                supportedFlashModes = Arrays.asList(VALUE_FLASH_OFF);
                supportedFocusModes = Arrays.asList(VALUE_FOCUS_FIXED);
                supportedPictureSizes = Arrays.asList(
                        new ProviderUtil.Size(2560, 1440),
                        new ProviderUtil.Size(2560, 1080),
                        new ProviderUtil.Size(2160, 2160),
                        new ProviderUtil.Size(2048, 1536),
                        new ProviderUtil.Size(2048, 1152),
                        new ProviderUtil.Size(1920, 1080),
                        new ProviderUtil.Size(1280, 960),
                        new ProviderUtil.Size(1280, 720),
                        new ProviderUtil.Size(960, 720),
                        new ProviderUtil.Size(800, 480),
                        new ProviderUtil.Size(720, 720),
                        new ProviderUtil.Size(640, 480));
                supportedVideoSizes = Arrays.asList(
                        new ProviderUtil.Size(1920, 1080),
                        new ProviderUtil.Size(1440, 1440),
                        new ProviderUtil.Size(1440, 1080),
                        new ProviderUtil.Size(1280, 720),
                        new ProviderUtil.Size(960, 720),
                        new ProviderUtil.Size(720, 480),
                        new ProviderUtil.Size(640, 480),
                        new ProviderUtil.Size(352, 288),
                        new ProviderUtil.Size(320, 240),
                        new ProviderUtil.Size(176, 144));
                mInitializationFailed = true;
            }
        }

        mSettings.get(id).put(KEY_CAMERA_FLASH_SUPPORTED,
                ProviderUtil.listToString(supportedFlashModes));
        mSettings.get(id).put(KEY_CAMERA_FOCUS_SUPPORTED,
                ProviderUtil.listToString(supportedFocusModes));
        mSettings.get(id).put(KEY_CAMERA_RESOLUTION_SUPPORTED,
                ProviderUtil.Size.listToString(supportedPictureSizes));
        // Keeps only device sizes whose width and height equal some MediaProfile, in device order;
        // a size is added once per matching profile, so two profiles with the same dimensions add
        // it twice.
        List<ProviderUtil.Size> supportedVideoSizeList = new ArrayList<ProviderUtil.Size>();

        List<MediaProfile> mediaProfileList = MediaProfile.getProfiles();
        for (ProviderUtil.Size videoSize : supportedVideoSizes) {
            for (MediaProfile mediaProfile : mediaProfileList) {
                if (mediaProfile.videoWidth == videoSize.width() && mediaProfile.videoHeight == videoSize.height()) {
                    supportedVideoSizeList.add(videoSize);
                }
            }
        }

        mSettings.get(id).put(KEY_VIDEO_RESOLUTION_SUPPORTED,
                ProviderUtil.Size.listToString(supportedVideoSizeList));

        // Focus preference is continuous-picture, then auto, fixed, infinity, else fixed; for
        // example ["auto", "infinity"] selects "auto".
        String focusMode;
        if (supportedFocusModes.contains(VALUE_FOCUS_CONTINUOUS_PICTURE)) {
            focusMode = VALUE_FOCUS_CONTINUOUS_PICTURE;
        } else if (supportedFocusModes.contains(VALUE_FOCUS_AUTO)) {
            focusMode = VALUE_FOCUS_AUTO;
        } else if (supportedFocusModes.contains(VALUE_FOCUS_FIXED)) {
            focusMode = VALUE_FOCUS_FIXED;
        } else if (supportedFocusModes.contains(VALUE_FOCUS_INFINITY)) {
            focusMode = VALUE_FOCUS_INFINITY;
        } else {
            focusMode = VALUE_FOCUS_FIXED;
        }
        mSettings.get(id).put(KEY_CAMERA_FOCUS, focusMode);
        // Flash always starts "off" no matter what the device supports.
        mSettings.get(id).put(KEY_CAMERA_FLASH, VALUE_FLASH_OFF);
        // Defaults are the first entry of each list; if no device video size matches a
        // MediaProfile, the filtered list is empty and get(0) throws IndexOutOfBoundsException out
        // of the constructor.
        mSettings.get(id).put(KEY_CAMERA_RESOLUTION, supportedPictureSizes.get(0).toString());
        mSettings.get(id).put(KEY_VIDEO_RESOLUTION, supportedVideoSizeList.get(0).toString());
    }

    /**
     * Returns the lowest id whose facing matches, or throws IllegalArgumentException when none
     * does; it does not change mCameraId.
     */
    private int getCameraIdForFacing(int facing) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + facing);

        for (int i = 0; i < mMaxCamera; i++) {
            Log.e(TAG, "mFacing[" + i + "]: " + mFacing[i]);
            if (mFacing[i] == facing) {
                Log.d(TAG, "Camera device found.");
                return i;
            }
        }
        Log.e(TAG, "Unable to find camera id for given facing.");
        throw new IllegalArgumentException("Given facing device does not exist.");
    }

    /**
     * Reads capabilities for every id in order; with the cache stale, each camera is opened and
     * released in turn.
     */
    private void initialize() {
        for (int i = 0; i < mMaxCamera; i++) {
            acquireCameraSettings(i);
        }
    }

    /**
     * Posts instead of calling listeners directly, so they run later on the handler's thread,
     * after setFlash has stored the new value.
     */
    private void notifyCameraSettingChanged(String key, String value) {
        mNotificationHandler.sendMessage(
                mNotificationHandler.obtainMessage(NOTIFY_CAMERA_SETTING_CHANGE, 0, 0, new String[]{key, value}));
    }

    /**
     * Throws UnsupportedOperationException when the device reports no cameras; otherwise it can
     * open each camera while acquiring capabilities.
     */
    public CameraSetting(Context context) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mContext = context;
        // Fixed for the object's life; every id loop and the wraparound in setNextCamera use it.
        mMaxCamera = SecCamera.getNumberOfCameras();
        mFacing = new int[mMaxCamera];
        mSettings = new HashMap<Integer, Map<String, String>>();
        for (int i = 0; i < mMaxCamera; i++) {
            mSettings.put(i, new HashMap<String, String>());
        }

        // The map is empty only when the camera count is zero, since one entry is added per
        // camera.
        if (mSettings.isEmpty()) {
            throw new UnsupportedOperationException("Device does not have camera device.");
        }

        initialize();
    }

    public int getAudioBitrate() {
        return mAudioBitrate;
    }

    /**
     * Zero is accepted; only negative values are rejected, so -1 can never be set back through
     * this method.
     */
    public void setAudioBitrate(int audioBitrate) {
        if (audioBitrate < 0) {
            throw new IllegalArgumentException("Unsupported audio bitrate:" + audioBitrate);
        }
        this.mAudioBitrate = audioBitrate;
    }

    public int getAudioChannels() {
        return mAudioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.mAudioChannels = audioChannels;
    }

    public int getAudioEncoder() {
        return mAudioEncoder;
    }

    /**
     * Only AAC and AMR_NB are accepted; any other MediaRecorder encoder constant throws.
     */
    public void setAudioEncoder(int audioEncoder) {
        switch (audioEncoder) {
            case MediaRecorder.AudioEncoder.AAC:
            case MediaRecorder.AudioEncoder.AMR_NB:
                break;
            default:
                throw new IllegalArgumentException("Unsupported audio encoder:" + audioEncoder);
        }
        this.mAudioEncoder = audioEncoder;
    }

    public int getAudioSamplingRate() {
        return mAudioSamplingRate;
    }

    public void setAudioSamplingRate(int audioSamplingRate) {
        this.mAudioSamplingRate = audioSamplingRate;
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Parses the stored "WxH" text: "1920x1080" splits into ["1920", "1080"] and becomes
     * Size(1920, 1080); the setters store size.toString(), which this parsing depends on.
     */
    public ProviderUtil.Size getCameraResolution() {
        String[] splittedResolution = TextUtils.split(mSettings.get(mCameraId).get(KEY_CAMERA_RESOLUTION), "x");
        return new ProviderUtil.Size(
                Integer.valueOf(splittedResolution[0]), Integer.valueOf(splittedResolution[1]));
    }

    public void setCameraResolution(ProviderUtil.Size size) {
        // Membership is checked with contains, so matching relies on Size's equals against the
        // list parsed from the stored string.
        if(getSupportedCameraResolution().contains(size) ==false ){
            throw new IllegalArgumentException("Unsupported resolution: " + size.toString());
        }
        mSettings.get(mCameraId).put(KEY_CAMERA_RESOLUTION, size.toString());
    }

    /** Return resolution for given camera facing */
    public ProviderUtil.Size getCameraResolutionForFacing(int facing) {
        // Reads the camera found by facing without changing the selected camera.
        int id = getCameraIdForFacing(facing);
        String[] splittedResolution = TextUtils.split(mSettings.get(id).get(KEY_CAMERA_RESOLUTION), "x");
        return new ProviderUtil.Size(
                Integer.valueOf(splittedResolution[0]), Integer.valueOf(splittedResolution[1]));
    }

    public int getFacing() {
        // Facing of the selected camera, as recorded during initialization.
        return mFacing[mCameraId];
    }

    public String getFlash() {
        return mSettings.get(mCameraId).get(KEY_CAMERA_FLASH);
    }

    /**
     * Validates against the selected camera's supported list, stores the value, and only then
     * notifies, and only when the mode actually changed: "off" to "off" posts nothing, "off" to
     * "torch" posts one message.
     */
    public void setFlash(String flash) {
        List<String> supportedFlash = getSupportedFlash();
        if(supportedFlash.contains(flash) == false) {
            throw new IllegalArgumentException("Unsupported flash mode: " + flash);
        }
        String originalFlashMode = getFlash();
        mSettings.get(mCameraId).put(KEY_CAMERA_FLASH, flash);
        if(!originalFlashMode.equals(flash)){
            notifyCameraSettingChanged(KEY_CAMERA_FLASH, flash);
        }
    }

    public String getFocus() {
        return mSettings.get(mCameraId).get(KEY_CAMERA_FOCUS);
    }

    /**
     * Unlike setFlash, a focus change sends no notification to listeners.
     */
    public void setFocus(String focus) {
        if(getSupportedFocus().contains(focus) == false) {
            throw new IllegalArgumentException("Unsupported focus mode: " + focus);
        }
        mSettings.get(mCameraId).put(KEY_CAMERA_FOCUS, focus);
    }

    /**
     * Reads the system setting "csc_pref_camera_forced_shuttersound_key"; when that setting is
     * absent or no ContentResolver is available, the result is FORCED_SHUTTER_SOUND_OFF.
     */
    public int getForcedShutterSound() {
        int shutterSoundValue = FORCED_SHUTTER_SOUND_OFF;
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver != null) {
            shutterSoundValue = Settings.System.getInt(resolver, "csc_pref_camera_forced_shuttersound_key", FORCED_SHUTTER_SOUND_OFF);
        }
        Log.v(TAG, "getForcedShutterSound: " + shutterSoundValue);
        return shutterSoundValue;
    }

    public long getMaxVideoFileSize() {
        return mMaxVideoFileSize;
    }

    /**
     * Zero is allowed; only negative sizes throw.
     */
    public void setMaxVideoFileSize(long maxVideoFileSize) {
        if (maxVideoFileSize < 0) {
            throw new IllegalArgumentException("Maximum video file size is invalid: " + maxVideoFileSize);
        }
        mMaxVideoFileSize = maxVideoFileSize;
    }

    public int getNextCameraFacing() {
        // Wraps around: with two cameras and id 1, (1 + 1) % 2 gives id 0; mCameraId itself is not
        // changed.
        int nextId = (mCameraId + 1) % mMaxCamera;
        return mFacing[nextId];
    }

    public List<ProviderUtil.Size> getSupportedCameraResolution() {
        // Each call parses the stored string again, so the returned list is new and callers cannot
        // change the stored value through it.
        String resolution = mSettings.get(mCameraId).get(KEY_CAMERA_RESOLUTION_SUPPORTED);
        return ProviderUtil.Size.stringToList(resolution);
    }

    public List<ProviderUtil.Size> getSupportedCameraResolution(int facing) {
        // Uses the first camera with the given facing; throws IllegalArgumentException when none
        // has it.
        int id = getCameraIdForFacing(facing);
        String resolution = mSettings.get(id).get(KEY_CAMERA_RESOLUTION_SUPPORTED);
        return ProviderUtil.Size.stringToList(resolution);
    }

    /**
     * One entry per camera id in id order; two cameras with the same facing give duplicate
     * entries, and the list is unmodifiable.
     */
    public List<Integer> getSupportedFacing() {
        List<Integer> returnValue = new ArrayList<Integer>();
        for (int facing : mFacing) {
            returnValue.add(Integer.valueOf(facing));
        }
        return Collections.unmodifiableList(returnValue);
    }

    public List<String> getSupportedFlash() {
        String flash = mSettings.get(mCameraId).get(KEY_CAMERA_FLASH_SUPPORTED);
        return ProviderUtil.stringToList(flash);
    }

    public List<String> getSupportedFocus() {
        String focus = mSettings.get(mCameraId).get(KEY_CAMERA_FOCUS_SUPPORTED);
        return ProviderUtil.stringToList(focus);
    }

    public List<ProviderUtil.Size> getSupportedVideoResolution() {
        // Returns the MediaProfile-filtered sizes stored during initialization, not every size the
        // device reports.
        String resolution = mSettings.get(mCameraId).get(KEY_VIDEO_RESOLUTION_SUPPORTED);
        return ProviderUtil.Size.stringToList(resolution);
    }

    public List<ProviderUtil.Size> getSupportedVideoResolution(int facing) {
        int id = getCameraIdForFacing(facing);
        String resolution = mSettings.get(id).get(KEY_VIDEO_RESOLUTION_SUPPORTED);
        return ProviderUtil.Size.stringToList(resolution);

    }

    public int getVideoBitrate() {
        return mVideoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        if (videoBitrate < 0) {
            throw new IllegalArgumentException("Unsupported video bitrate:" + videoBitrate);
        }
        this.mVideoBitrate = videoBitrate;
    }

    public int getVideoEncoder() {
        return mVideoEncoder;
    }

    public void setVideoEncoder(int videoEncoder) {
        // Only H263 and H264 are accepted; other MediaRecorder encoder constants throw.
        switch (videoEncoder) {
            case MediaRecorder.VideoEncoder.H263:
            case MediaRecorder.VideoEncoder.H264:
                break;
            default:
                throw new IllegalArgumentException("Unsupported video encoder:" + videoEncoder);
        }
        this.mVideoEncoder = videoEncoder;
    }

    public int getVideoFrameRate() {
        return mVideoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        if (videoFrameRate < 0) {
            throw new IllegalArgumentException("Unsupported video frame rate:" + videoFrameRate);
        }
        this.mVideoFrameRate = videoFrameRate;
    }

    public int getVideoMaxDuration() {
        return mVideoMaxDuration;
    }

    public void setVideoMaxDuration(int maxDuration) {
        // Zero is accepted; only negative durations are rejected.
        if (maxDuration < 0){
            throw new IllegalArgumentException("Unsupported max Duration : " + maxDuration);
        }
        this.mVideoMaxDuration = maxDuration;
    }

    public int getVideoOutputFormat() {
        return mVideoOutputFormat;
    }

    public void setVideoOutputFormat(int videoOutputFormat) {
        // Only MPEG_4 and THREE_GPP output formats are accepted.
        switch (videoOutputFormat) {
            case MediaRecorder.OutputFormat.MPEG_4:
            case MediaRecorder.OutputFormat.THREE_GPP:
                break;
            default:
                throw new IllegalArgumentException("Unsupported output format:" + videoOutputFormat);
        }
        this.mVideoOutputFormat = videoOutputFormat;
    }

    public ProviderUtil.Size getVideoResolution() {
        // Same "WxH" parsing as getCameraResolution, applied to the selected camera's video
        // resolution.
        String[] splittedResolution = TextUtils.split(
                mSettings.get(mCameraId).get(KEY_VIDEO_RESOLUTION), "x");
        return new ProviderUtil.Size(
                Integer.valueOf(splittedResolution[0]), Integer.valueOf(splittedResolution[1]));
    }

    public void setVideoResolution(ProviderUtil.Size size) {
        // Checked against the filtered list, so a size the device supports but no MediaProfile
        // matches is rejected.
        List<ProviderUtil.Size> sizeList = getSupportedVideoResolution();
        if(sizeList.contains(size) == false) {
            throw new IllegalArgumentException("Unsupported resolution: " + size.toString());
        }
        mSettings.get(mCameraId).put(KEY_VIDEO_RESOLUTION, size.toString());
    }

    public int getZoomValue() {
        return mZoomValue;
    }

    public void setZoomValue(int zoomvalue) {
        // Stores any value with no range check; logging happens only when the value changes.
        if (mZoomValue != zoomvalue) {
            Log.v(TAG, "setZoomValue " + zoomvalue);
            mZoomValue = zoomvalue;
        }
    }

    public void initZoomValue() {
        // Resets zoom to DEFAULT_ZOOM_VALUE; setNextCamera and setCameraFacing leave zoom as it
        // was.
        mZoomValue = CameraSetting.DEFAULT_ZOOM_VALUE;
    }

    /**
     * Called through mNotificationHandler with the changed key and new value, currently only for
     * flash changes.
     */
    public interface OnCameraSettingChangedListener {
        public void onCameraSettingChanged (String key, String value);
    }

    public boolean isCurrentFlashMode(String flashMode) {
        // flashMode must be non-null, since equals is called on it.
        return flashMode.equals(getFlash());
    }

    public boolean isFrontCamera() {
        // Decides by id alone, not by the facing array: id 1 counts as front and id 0 as rear.
        return getCameraId() == 1;
    }

    public boolean isInitialized() {
        // False after any camera fell back to the fixed capability lists.
        return !mInitializationFailed;
    }

    public boolean isLowBatteryStatus() {
        // Low-battery and high-temperature flags are plain values set by callers; this class
        // stores them and does not read them.
        return this.mIsLowBattery;
    }

    public void setLowBatteryStatus(boolean isLowBatteryStatus) {
        this.mIsLowBattery = isLowBatteryStatus;
    }

    public boolean isRearCamera() {
        return getCameraId() == 0;
    }

    public boolean isTemperatureHighToUseFlash() {
        return mIsTemperatureHighToUseFlash;
    }

    public void setTemperatureHighToUseFlash(boolean isTemperatureHighToFlash) {
        this.mIsTemperatureHighToUseFlash = isTemperatureHighToFlash;
    }

    /**
     * Expects a bundle written by writeToBundle for the same number of cameras; saved keys
     * overwrite the map entries, keys absent from a saved bundle keep their constructed values,
     * and missing id or size keys read as 0 through Bundle defaults.
     */
    public void readFromBundle(Bundle savedInstanceState) {
        Bundle[] savedSettings = new Bundle[mMaxCamera];
        for (int i = 0; i < mMaxCamera; i++) {

            savedSettings[i] = savedInstanceState.getBundle(BUNDLE_KEY_CAMERA_SETTING + i);
            for(String key : savedSettings[i].keySet()) {
                mSettings.get(i).put(key, savedSettings[i].getString(key));
            }
        }
        mCameraId = savedInstanceState.getInt(BUNDLE_KEY_CAMERA_ID);
        mMaxVideoFileSize = savedInstanceState.getLong(BUNDLE_KEY_MAX_VIDEO_SIZE);
    }

    /**
     * Uses a plain list add, so registering the same listener twice makes it receive each change
     * twice.
     */
    public void registerOnCameraSettingChangedListener(CameraSetting.OnCameraSettingChangedListener listener) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    /**
     * Selects the lowest id with the given facing; when none matches it throws and leaves
     * mCameraId unchanged.
     */
    public void setCameraFacing(int facing) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + facing);

        for (int i = 0; i < mMaxCamera; i++) {
            Log.e(TAG, "mFacing[" + i + "]: " + mFacing[i]);
            if (mFacing[i] == facing) {
                mCameraId = i;
                Log.d(TAG, "Camera device found.");
                return;
            }
        }
        Log.d(TAG, "No camera device exist with given facing.");
        throw new IllegalArgumentException("No camera device exist with given facing.");
    }

    /** Set resolution for given camera facing */
    public void setCameraResolution(int facing, ProviderUtil.Size size) {
        // Changes the camera found by facing without selecting it; the supported list is read for
        // the same id because both lookups use the same scan.
        int id = getCameraIdForFacing(facing);
        if(getSupportedCameraResolution(facing).contains(size) == false){
            throw new IllegalArgumentException("Unsupported resolution: " + size.toString());
        }
        mSettings.get(id).put(KEY_CAMERA_RESOLUTION, size.toString());
    }

    public void setNextCamera() {
        // Cycles ids 0, 1, …, mMaxCamera - 1, then 0 again; zoom is not reset and no listener is
        // notified.
        mCameraId = (mCameraId + 1) % mMaxCamera;
    }

    public void setVideoResolution(int facing, ProviderUtil.Size size) {
        // Same facing lookup as getSupportedVideoResolution(facing), so the validation and the
        // write hit the same camera.
        int id = getCameraIdForFacing(facing);
        List<ProviderUtil.Size> sizeList = getSupportedVideoResolution(facing);
        if(sizeList.contains(size) == false) {
            throw new IllegalArgumentException("Unsupported resolution: " + size.toString());
        }
        mSettings.get(id).put(KEY_VIDEO_RESOLUTION, size.toString());
    }

    public void unregisterOnCameraSettingChangedListener(CameraSetting.OnCameraSettingChangedListener listener) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        synchronized (mListeners) {
            // remove deletes only the first occurrence of a listener registered more than once.
            mListeners.remove(listener);
        }
    }

    /**
     * Saves one nested bundle per camera id, holding both the supported lists and the selections,
     * plus the selected id and maximum file size; recording parameters, zoom and the status flags
     * are not saved.
     */
    public void writeToBundle(Bundle outState) {
        Bundle[] savedSettings = new Bundle[mMaxCamera];

        for (int i = 0; i < mMaxCamera; i++) {
            savedSettings[i] = new Bundle();
            for(String key : mSettings.get(i).keySet()) {
                savedSettings[i].putString(key, mSettings.get(i).get(key));
            }
            outState.putBundle(BUNDLE_KEY_CAMERA_SETTING + i, savedSettings[i]);
        }
        outState.putInt(BUNDLE_KEY_CAMERA_ID, mCameraId);
        outState.putLong(BUNDLE_KEY_MAX_VIDEO_SIZE, mMaxVideoFileSize);
    }

    public boolean getMultiwindowState() {
        // Multi-window state is a flag kept for callers; nothing else in this class reads it.
        return mMultiwindowState;
    }

    public void setMultiwindowState(boolean multiwindowState) {
        mMultiwindowState = multiwindowState;
    }
}
