/*
 * Declares the package-private control surface of the camera fragment: setup through initialize
 * with a camera id and feature flags, preview and recording requests, audio and video encoding
 * settings, and queries for supported facings and sizes.
 */
package com.samsung.android.sdk.rclcamera;

import android.util.Size;

import java.util.List;

interface RclCameraFragmentAPIs {

  void initialize(int cameraId, int features);

  void notifyMultiWindowStateChanged(boolean isMultiWindow);

  void requestEnableCapture(boolean isEnabled);

  void requestEnableRecord(boolean isEnabled);

  void requestStartPreview();

  void requestStopPreview();

  void requestStopRecording();

  void setAudioBitrate(int bitrate);

  void setAudioChannels(int numChannels);

  void setAudioEncoder(int encoder);

  void setAudioSamplingRate(int samplingRate);

  void setMaxContainerSize(Size containerSize);

  void setMaxVideoFileSize(long maxFileSizeBytes);

  /**
   * Picture and video sizes are set per camera id, while the supported-size queries below are
   * keyed by facing instead.
   */
  void setPictureSize(int cameraId, int pictureWidth, int pictureHeight);

  void setShutterBoxExtraMargin(int marginDip);

  void setMultiwindowState(boolean multiwindow);

  void setVideoBitrate(int bitrate);

  void setVideoEncoder(int encoder);

  void setVideoFrameRate(int frameRate);

  void setVideoMaxDuration(int maxDuration);

  void setVideoOutputFormat(int outputFormat);

  void setVideoSize(int cameraId, int videoWidth, int videoHeight);

  int getCameraId();

  List<Integer> getSupportedFacing();

  List<Size> getSupportedPictureSizes(int facing);

  List<Size> getSupportedVideoSizes(int facing);
}
