// Stand-in for the vendor camera library (SecCamera): the members the rclcamera engine calls, over android.hardware.Camera.
package com.sec.android.seccamera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SecCamera {
    final Camera mCamera;
    private byte[] mLastPreviewFrame;

    private SecCamera(Camera camera) {
        mCamera = camera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public static SecCamera open(int cameraId) {
        return new SecCamera(Camera.open(cameraId));
    }

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static void getCameraInfo(int cameraId, CameraInfo info) {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, ci);
        info.facing = ci.facing;
        info.orientation = ci.orientation;
    }

    public Parameters getParameters() {
        return new Parameters(mCamera.getParameters());
    }

    public void setParameters(Parameters parameters) {
        mCamera.setParameters(parameters.mParameters);
    }

    public void setPreviewTexture(SurfaceTexture texture) throws IOException {
        mCamera.setPreviewTexture(texture);
    }

    public void setDisplayOrientation(int degrees) {
        mCamera.setDisplayOrientation(degrees);
    }

    public void startPreview() {
        mCamera.startPreview();
    }

    public void stopPreview() {
        mCamera.stopPreview();
    }

    public void release() {
        mCamera.release();
    }

    public void reconnect() throws IOException {
        mCamera.reconnect();
    }

    public void unlock() {
        mCamera.unlock();
    }

    /** Continuous zoom is a vendor feature: the plain camera keeps the zoom set by parameters. */
    public void startZoom() {
    }

    public void stopZoom() {
    }

    public void autoFocus(final AutoFocusCallback cb) {
        mCamera.autoFocus((success, camera) -> cb.onAutoFocus(success ? 1 : 0, SecCamera.this));
    }

    /** A camera that gives no JPEG bytes (no sensor) gets the last preview frame, encoded. */
    public void takePicture(final ShutterCallback shutter, final PictureCallback raw, final PictureCallback jpeg) {
        // When the camera hands the JPEG callback no bytes, this stub passes an earlier preview
        // frame in their place, unlike a working camera, whose JPEG callback gets the picture it
        // took; if no frame has been kept, the callback gets an empty array.
        mCamera.takePicture(shutter == null ? null : shutter::onShutter,
                raw == null ? null : (data, c) -> raw.onPictureTaken(data, SecCamera.this),
                jpeg == null ? null : (data, c) -> jpeg.onPictureTaken(
                        data != null && data.length > 0 ? data : previewFrameAsJpeg(), SecCamera.this));
    }

    public void setOneShotPreviewCallback(final PreviewCallback cb) {
        mCamera.setOneShotPreviewCallback(cb == null ? null : (data, c) -> {
            // Only this callback keeps a frame, so takePicture has an image to fall back on only
            // after a one-shot preview callback has run.
            mLastPreviewFrame = data;
            cb.onPreviewFrame(data, SecCamera.this);
        });
    }

    /** The luminance plane of the last NV21 preview frame as a grey JPEG; empty without a frame. */
    private byte[] previewFrameAsJpeg() {
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        byte[] frame = mLastPreviewFrame;
        if (frame == null || size == null || frame.length < size.width * size.height) {
            return new byte[0];
        }
        int[] pixels = new int[size.width * size.height];
        for (int i = 0; i < pixels.length; i++) {
            int y = frame[i] & 0xff;
            pixels[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public void setErrorCallback(final ErrorCallback cb) {
        mCamera.setErrorCallback(cb == null ? null : (error, c) -> cb.onError(error, SecCamera.this));
    }

    /** The plain camera has no vendor extras: these settings have nothing to act on. */
    public void setExtraInfoListener(ExtraInfoListener listener) {
    }

    public void setShutterSoundEnable(boolean enable) {
        mCamera.enableShutterSound(enable);
    }

    public void enableFlashAutoCallback(boolean enable) {
    }

    public void setShootingMode(int mode) {
    }

    public void setBeautyLevel(boolean enable, int level) {
    }

    public void pauseRecording() {
    }

    public void resumeRecording() {
    }

    public static class CameraInfo {
        public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
        public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
        public int facing;
        public int orientation;
    }

    public class Size {
        public int width;
        public int height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Size && ((Size) obj).width == width && ((Size) obj).height == height;
        }

        @Override
        public int hashCode() {
            return width * 32713 + height;
        }
    }

    public static class Area {
        public Rect rect;
        public int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    public class Parameters {
        final Camera.Parameters mParameters;

        Parameters(Camera.Parameters parameters) {
            mParameters = parameters;
        }

        private List<Size> sizes(List<Camera.Size> list) {
            if (list == null) {
                return null;
            }
            List<Size> out = new ArrayList<>();
            for (Camera.Size s : list) {
                out.add(new Size(s.width, s.height));
            }
            return out;
        }

        public String get(String key) {
            return mParameters.get(key);
        }

        public void set(String key, String value) {
            mParameters.set(key, value);
        }

        public void set(String key, int value) {
            mParameters.set(key, value);
        }

        public List<Size> getSupportedPreviewSizes() {
            return sizes(mParameters.getSupportedPreviewSizes());
        }

        public List<Size> getSupportedPictureSizes() {
            return sizes(mParameters.getSupportedPictureSizes());
        }

        public List<Size> getSupportedVideoSizes() {
            return sizes(mParameters.getSupportedVideoSizes());
        }

        public List<Size> getSupportedJpegThumbnailSizes() {
            return sizes(mParameters.getSupportedJpegThumbnailSizes());
        }

        public List<int[]> getSupportedPreviewFpsRange() {
            return mParameters.getSupportedPreviewFpsRange();
        }

        public List<String> getSupportedFocusModes() {
            return mParameters.getSupportedFocusModes();
        }

        public List<String> getSupportedFlashModes() {
            return mParameters.getSupportedFlashModes();
        }

        public List<Integer> getZoomRatios() {
            return mParameters.getZoomRatios();
        }

        public boolean isZoomSupported() {
            return mParameters.isZoomSupported();
        }

        public int getMaxZoom() {
            return mParameters.getMaxZoom();
        }

        public int getJpegQuality() {
            return mParameters.getJpegQuality();
        }

        public void setPreviewSize(int width, int height) {
            mParameters.setPreviewSize(width, height);
        }

        public void setPictureSize(int width, int height) {
            mParameters.setPictureSize(width, height);
        }

        public void setJpegThumbnailSize(int width, int height) {
            mParameters.setJpegThumbnailSize(width, height);
        }

        public void setPreviewFpsRange(int min, int max) {
            mParameters.setPreviewFpsRange(min, max);
        }

        public void setRotation(int rotation) {
            mParameters.setRotation(rotation);
        }

        public void setRecordingHint(boolean hint) {
            mParameters.setRecordingHint(hint);
        }

        public void setFocusMode(String mode) {
            mParameters.setFocusMode(mode);
        }

        public void setFlashMode(String mode) {
            mParameters.setFlashMode(mode);
        }

        public void setFocusAreas(List<Area> areas) {
            List<Camera.Area> list = null;
            if (areas != null) {
                list = new ArrayList<>();
                for (Area a : areas) {
                    list.add(new Camera.Area(a.rect, a.weight));
                }
            }
            mParameters.setFocusAreas(list);
        }
    }

    public interface AutoFocusCallback {
        void onAutoFocus(int msg, SecCamera camera);
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data, SecCamera camera);
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, SecCamera camera);
    }

    public interface ErrorCallback {
        void onError(int error, SecCamera camera);
    }

    public interface ExtraInfoListener {
        void onExtraInfo(int what, int arg, SecCamera camera);
    }

    public static class CameraMaxUsersRuntimeException extends RuntimeException {
        public CameraMaxUsersRuntimeException(String message) {
            super(message);
        }
    }
}
