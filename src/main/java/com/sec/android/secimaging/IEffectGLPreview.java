package com.sec.android.secimaging;

/**
 * Extends IEffectGL with camera preview input and video recording. setPreviewParameters() must
 * come before preview starts and setVideoRecordingParameters() before startVideoRecording().
 * Buffers given to passPreviewFrame() are handed back through
 * PreviewEffectListener.releasePreviewBuffer() so the caller can reuse them.
 */
public interface IEffectGLPreview extends IEffectGL {
    /**
     * Interface for effect listener
     */
    interface PreviewEffectListener extends IEffect.EffectListener {
        /**
         * gives the chance to scripter to release the previewed buffer
         * @param buffer the buffer to be released
         */
        void releasePreviewBuffer(byte[] buffer);
    }


    /**
     * Set the option for preview, called before start preview
     * @param width the width of preview buffer, in pixels
     * @param height the height of preview buffer, in pixels
     * @param format the format of preview buffer
     */
    void setPreviewParameters(int width, int height, int format);

    /**
     * Set the option for video recording, called before start recording
     * @param file the path string of video file
     * @param width the width of video, in pixels
     * @param height the height of video, in pixels
     * @param rate the bit rate of video
     */
    void setVideoRecordingParameters(String file, int width, int height, int rate);

    /**
     * the size of GL surface has changed
     */
    void onGLSurfaceChanged(int width, int height);

    /**
     * start the video recording, must be called after setVideoRecordingParameters() called
     */
    void startVideoRecording();

    /**
     * stop the previously started video recording
     */
    void stopVideoRecording();

    /**
     * pass a preview buffer to the effect for processing
     * @param image the byte array of previewed image
     */
    void passPreviewFrame(byte[] image);

    /**
     * start generate/process preview data
     */
    void startPreviewProcessing();

    /**
     * stop processing preview data
     */
    void stopPreviewProcessing();
}
