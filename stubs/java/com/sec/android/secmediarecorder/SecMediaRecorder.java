// Stand-in for the vendor media recorder (SecMediaRecorder): the members the rclcamera engine calls, over android.media.MediaRecorder.
package com.sec.android.secmediarecorder;

import android.media.MediaRecorder;

import com.sec.android.seccamera.SecCamera;

import java.io.IOException;

/**
 * In this stub each call goes straight to one platform MediaRecorder, and listeners are rewrapped
 * so that they receive this wrapper. The author tag and the duration and file-size interval
 * settings are ignored. pause and resume need platform API 24.
 */
@SuppressWarnings("deprecation")
public class SecMediaRecorder {
    private final MediaRecorder mRecorder = new MediaRecorder();

    public void setCamera(SecCamera camera) {
        mRecorder.setCamera(camera.getCamera());
    }

    public void setOnErrorListener(final OnErrorListener l) {
        mRecorder.setOnErrorListener(l == null ? null : (mr, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener l) {
        mRecorder.setOnInfoListener(l == null ? null : (mr, what, extra) -> l.onInfo(this, what, extra));
    }

    /** The plain recorder writes no author tag and reports no progress intervals. */
    public void setAuthor(int author) {
    }

    public void setDurationInterval(int interval) {
    }

    public void setFileSizeInterval(long interval) {
    }

    public void setOrientationHint(int degrees) {
        mRecorder.setOrientationHint(degrees);
    }

    public void setVideoSource(int source) {
        mRecorder.setVideoSource(source);
    }

    public void setAudioSource(int source) {
        mRecorder.setAudioSource(source);
    }

    public void setMaxDuration(int ms) {
        mRecorder.setMaxDuration(ms);
    }

    public void setMaxFileSize(long bytes) {
        mRecorder.setMaxFileSize(bytes);
    }

    public void setOutputFormat(int format) {
        mRecorder.setOutputFormat(format);
    }

    public void setVideoEncoder(int encoder) {
        mRecorder.setVideoEncoder(encoder);
    }

    public void setVideoSize(int width, int height) {
        mRecorder.setVideoSize(width, height);
    }

    public void setVideoEncodingBitRate(int bitRate) {
        mRecorder.setVideoEncodingBitRate(bitRate);
    }

    public void setVideoFrameRate(int rate) {
        mRecorder.setVideoFrameRate(rate);
    }

    public void setAudioEncoder(int encoder) {
        mRecorder.setAudioEncoder(encoder);
    }

    public void setAudioChannels(int channels) {
        mRecorder.setAudioChannels(channels);
    }

    public void setAudioSamplingRate(int rate) {
        mRecorder.setAudioSamplingRate(rate);
    }

    public void setAudioEncodingBitRate(int bitRate) {
        mRecorder.setAudioEncodingBitRate(bitRate);
    }

    public void setOutputFile(String path) {
        mRecorder.setOutputFile(path);
    }

    public void prepare() throws IOException {
        mRecorder.prepare();
    }

    public void start() {
        mRecorder.start();
    }

    public void stop() {
        mRecorder.stop();
    }

    public void pause() {
        mRecorder.pause();
    }

    public void resume() {
        mRecorder.resume();
    }

    public void reset() {
        mRecorder.reset();
    }

    public void release() {
        mRecorder.release();
    }

    public interface OnErrorListener {
        void onError(SecMediaRecorder mr, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(SecMediaRecorder mr, int what, int extra);
    }
}
