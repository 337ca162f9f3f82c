/*
 * Defines the contract a camera fragment exposes to its host: integer constants for camera facing,
 * error codes, feature bits, audio and video encoders and output formats, and methods that
 * configure capture and recording, control preview, and take pictures or record video.
 * Implementations receive these constants as plain int arguments, so the interface itself checks
 * no ranges.
 */
package com.samsung.android.sdk.rclcamera.interfaces;

import android.util.Size;

import java.util.List;

public interface RclCameraFragmentAPIs {
    /**
     * Constant values are unique only within their own prefix group: VIDEO_ENCODER_H263,
     * VIDEO_OUTPUT_FORMAT_THREE_GPP, AUDIO_ENCODER_AMR_NB and CAMERA_FRONT all equal 1, so a value
     * has meaning only together with the method that receives it.
     */
    public static final int AUDIO_ENCODER_AAC = 3;
    public static final int AUDIO_ENCODER_AMR_NB = 1;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_REAR = 0;
    /**
     * Error codes run 0 through 7 with no gaps and are not bit flags, so compare them by equality
     * rather than masking.
     */
    public static final int ERROR_CAMERA_PRIORITY = 7;
    public static final int ERROR_MEDIA_SERVICE_DIED = 3;
    public static final int ERROR_OPEN_FAILED = 0;
    public static final int ERROR_OPEN_FAILED_VT_CALL = 6;
    public static final int ERROR_RECORD_FAILED = 2;
    public static final int ERROR_SECURITY_FAILED = 5;
    public static final int ERROR_START_PREVIEW = 1;
    public static final int ERROR_UNKNOWN = 4;
    /**
     * Each FEATURE_ value is a distinct power of two from 2 to 128, so they can be ORed together;
     * for example FEATURE_CAMERA | FEATURE_FLASH gives 34, and bit value 1 is unused.
     */
    public static final int FEATURE_CAMCORDER = 4;
    public static final int FEATURE_CAMERA = 2;
    public static final int FEATURE_FLASH = 32;
    public static final int FEATURE_FRONT_BEAUTY = 128;
    public static final int FEATURE_GALLERY = 16;
    public static final int FEATURE_MULTIPLE_CAPTURE = 64;
    public static final int FEATURE_SWITCH_CAMERA = 8;
    public static final int SET_SAVE_AS_FLIPPED_DISABLED = 0;
    public static final int SET_SAVE_AS_FLIPPED_ENABLED = 1;
    public static final int VIDEO_ENCODER_H263 = 1;
    public static final int VIDEO_ENCODER_H264 = 2;
    public static final int VIDEO_OUTPUT_FORMAT_MPEG_4 = 2;
    public static final int VIDEO_OUTPUT_FORMAT_THREE_GPP = 1;

    void forceSwitchCamera(int cameraId);

    int getCameraId();

    List<Integer> getSupportedFacing();

    List<Size> getSupportedPictureSizes(int cameraId);

    List<Size> getSupportedVideoSizes(int cameraId);

    void initialize(boolean flag, int cameraId, int features);

    void notifyCoverStateChanged(boolean state);

    void notifyDexModeState(boolean state);

    void notifyMultiWindowStateChanged(boolean state);

    void pauseRecord();

    void requestEnableCapture(boolean enable);

    void requestEnableRecord(boolean enable);

    void requestEnableSwitchButton(boolean enable);

    void requestNavigationBarState(boolean state);

    void requestStartPreview();

    void requestStopPreview();

    void requestStopRecording();

    void setAudioBitrate(int bitrate);

    void setAudioChannels(int channels);

    void setAudioEncoder(int encoder);

    void setAudioSamplingRate(int samplingRate);

    void setFlashState(String flashState);

    void setMaxContainerSize(Size size);

    void setMaxVideoFileSize(long maxFileSize);

    void setMultiwindowState(boolean state);

    /**
     * The boxed Boolean, unlike the primitive flags elsewhere, lets a caller pass null.
     */
    void setNeedToStartPreview(Boolean needToStartPreview);

    void setPictureSize(int cameraId, int width, int height);

    void setProductName(String productName);

    void setSaveAsFlipped(int mode);

    void setShutterBoxExtraMargin(int margin);

    void setVideoBitrate(int bitrate);

    void setVideoEncoder(int encoder);

    void setVideoFrameRate(int frameRate);

    void setVideoMaxDuration(int maxDuration);

    void setVideoOutputFormat(int outputFormat);

    void setVideoSize(int cameraId, int width, int height);

    void startRecord();

    void stopRecord();

    void takePicture();
}
