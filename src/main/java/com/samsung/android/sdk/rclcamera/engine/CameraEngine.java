/*
 * Drives one SecCamera device through preview, still capture and video recording, and tracks
 * progress in a lock-guarded CAMERA_STATE value. Callers enqueue CameraCommand objects with
 * scheduleCameraCommand into a CommandQueue, and the package-private do* methods carry out the
 * device work. Slow steps (starting preview, preparing the recorder, starting the recorder) run on
 * short-lived threads. Those threads post ENGINE_MESSAGE values to an EngineHandler on a
 * background HandlerThread, which moves the state forward and calls completeCommand on the queue.
 * onResume must run before any of this, because it creates that thread and handler, and onPause
 * drains the queue and tears them down. Captured JPEGs may be cropped to the visible preview area
 * before being written to disk and inserted into MediaStore; recordings go to a temporary file
 * that is renamed and registered when recording stops.
 */
package com.samsung.android.sdk.rclcamera.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Trace;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.setting.CameraSetting;
import com.samsung.android.sdk.rclcamera.ui.layout.CameraRecordingUI;
import com.samsung.android.sdk.rclcamera.ui.widget.AutoFitTextureView;
import com.samsung.android.sdk.rclcamera.util.CameraOrientationEventManager;
import com.samsung.android.sdk.rclcamera.util.ProviderUtil;
import com.sec.android.seccamera.SecCamera;
import com.sec.android.secmediarecorder.SecMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.imaging.ImageReadException;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputDirectory;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;

/**
 * Implements the texture, recorder, setting and orientation listener interfaces, so one object
 * receives all of these callbacks and routes them into its command queue, its state fields or
 * calls on the provider.
 */
public class CameraEngine implements TextureView.SurfaceTextureListener, SecMediaRecorder.OnErrorListener,
        SecMediaRecorder.OnInfoListener, CameraSetting.OnCameraSettingChangedListener, CameraOrientationEventManager.CameraOrientationEventListener {
    private static final String TAG = "RCL/1.0.97/" + CameraEngine.class.getSimpleName();
    /**
     * Milliseconds to wait after an auto-focus result before RESET_AUTO_FOCUS_COMPLETE returns
     * focus to a continuous mode; each new result restarts the wait.
     */
    private static final int DELAY_TIME_TO_RESET_TOUCH_FOCUS = 3000;
    /**
     * Number of open attempts made when the device reports too many users; doOpenCamera sleeps
     * longer before each retry.
     */
    private static final int OPEN_RETRY_NUMBER = 5;
    /**
     * Surface states written by the texture callbacks; the shown checks only compare against
     * PREVIEW_SURFACE_DESTROYED, to abort a preview start once the texture is gone.
     */
    private static final int PREVIEW_SURFACE_DESTROYED = 0;
    private static final int PREVIEW_SURFACE_CREATED = 1;
    private static final int PREVIEW_SURFACE_CHANGED = 2;
    private static final int RECORD_AUTHOR_PARAM = 0;
    /**
     * Values passed to setShootingMode and setBeautyLevel when the front camera opens with beauty
     * requested by the provider.
     */
    private static final int BEAUTY_MODE = 7;
    private static final int DEFAULT_SELFIE_LEVEL = 2;

    /**
     * Completion signals for EngineHandler. A constant's ordinal is sent as Message.what and
     * mapped back with values(), so both ends stay consistent as long as they use the same enum.
     */
    public enum ENGINE_MESSAGE {
        START_PREVIEW_COMPLETED,
        START_PREVIEW_CANCELED,
        PREPARE_RECORDING_COMPLETE,
        START_RECORDING_COMPLETE,
        TAKE_PICTURE_COMPLETE,
        RESET_AUTO_FOCUS_COMPLETE
    }

    /**
     * As used here, IDLE means closed or after an error, INITIALIZED means opened with no preview
     * (also reached after stopping preview or finishing a capture), and PREVIEW_STARTING lasts
     * until the first preview frame arrives, which moves the state to PREVIEWING. CAPTURING and
     * RECORDING are entered from a running preview.
     */
    public enum CAMERA_STATE {
        IDLE,
        INITIALIZED,
        PREVIEW_STARTING,
        PREVIEWING,
        CAPTURING,
        RECORDING
    }

    /**
     * Guards mTextureView against concurrent use by setTextureView, preview start, aspect updates
     * and JPEG cropping, which can run on different threads.
     */
    private final Object mTextureViewLock = new Object();
    /**
     * Monitor for mCameraState; setCameraState notifies on it and waitForCameraState waits on it.
     */
    private final Object mCameraStateLock = new Object();

    private AutoFitTextureView          mTextureView;
    /**
     * Worker threads for the slow device steps; waitForStartPreviewThreadComplete and
     * waitForStartRecordingThreadComplete join the latter two.
     */
    private Thread                      mPrepareRecordingThread;
    private Thread                      mStartPreviewThread;
    private Thread                      mStartRecordingThread;
    private SecCamera                   mCamera;
    private SecMediaRecorder            mMediaRecorder;
    private SecCamera.CameraInfo        mCameraInfo;
    private SecCamera.Parameters        mCameraParameter;
    private ProviderUtil.Size           mPreviewSize;
    /**
     * The recorder writes to this fixed temp path; doStopVideoRecording renames it to
     * mCurrentVideoFileName, the timestamped name that is then registered.
     */
    private String                      mTempVideoFileName;
    private String                      mCurrentVideoFileName;
    /**
     * Filled by createImageFileName and createVideoFileName, and inserted into MediaStore by
     * saveAndRegisterImage and registerVideo.
     */
    private ContentValues               mImageFileContentValues;
    private ContentValues               mVideoFileContentValues;
    /**
     * When true and the flash setting is auto, starting or resuming recording switches the flash
     * to torch, the same as when the setting is on.
     */
    private boolean                     mIsFlashAutoEnabled = false;
    /**
     * Cleared just before the camera is unlocked for the recorder and set again after reconnect or
     * a successful recorder start; setParameters and the zoom methods return early while it is
     * false.
     */
    private boolean                     mIsCameraLocked = true;
    private int                         mRetry = 0;
    private int                         mPreviewSurfaceState = PREVIEW_SURFACE_DESTROYED;
    private boolean                     mIsZoomStarted = false;
    private int mMaxZoomLevel;
    private int mMaxZoomRatio;
    /**
     * Set when a preview aspect change has shown the black overlay; the next
     * START_PREVIEW_COMPLETED hides the overlay and clears this flag.
     */
    private boolean mNeedHideBlackRectVI = false;
    private OrientationEventListener    mOrientationListener;
    /**
     * Rounded device orientation in degrees, or -1 until one is known; it feeds the JPEG rotation
     * and the recorder orientation hint.
     */
    private int                         mLastOrientation = -1;
    /**
     * Rotation applied to the last capture, kept so the MediaStore ORIENTATION column matches the
     * saved file.
     */
    private int                         mJpegOrientationOnTake;
    private Context                     mContext;
    private ContentResolver             mContentResolver;
    private Handler                     mUIHandler;
    private RclCameraFragmentImpl       mProvider;
    private final CameraSetting         mCameraSetting;
    /**
     * Updated from recorder info callbacks while recording and reset to zero when recording is
     * prepared.
     */
    private long                        mVideoFileSizeInByte;
    private long                        mRecordingTimeMilliSecond;
    /**
     * Read from the parameters in doInitializeParameter; it selects whether the zoom getters
     * return device values or fixed fallbacks.
     */
    private boolean mIsConstantGrowthRateZoomSupported = false;
    private boolean mIsEngineStarted = false;
    /**
     * Set by mErrorCallback and cleared in onResume; while set, auto focus, the focus reset and
     * preview start do nothing.
     */
    private boolean mOnError = false;
    private EngineHandler mEngineHandler;

    private CommandQueue mCommandQueue;
    private HandlerThread mBackgroundThread;
    /**
     * Size of the saved image after cropping, or -1 when the capture was not cropped, in which
     * case createImageFileName records the configured picture resolution.
     */
    private int mCroppedWidth;
    private int mCroppedHeight;

    /**
     * Each focus result cancels any pending reset and schedules a new one 3000 ms later, so
     * repeated taps keep the tapped focus until three seconds after the last result.
     */
    private final SecCamera.AutoFocusCallback mAutoFocusCallback = new SecCamera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(int msg, SecCamera camera) {
            Log.d(TAG, "AutoFocusCallback.onAutoFocus : msg[" + msg + "]");

            if (mEngineHandler.hasMessages(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE)) {
                mEngineHandler.removeMessages(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE);
            }
            mEngineHandler.sendEmptyMessageDelayed(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE, DELAY_TIME_TO_RESET_TOUCH_FOCUS);
        }
    };

    /**
     * Runs on the camera callback thread. It crops if needed, writes the file, inserts it into
     * MediaStore and then posts TAKE_PICTURE_COMPLETE. A null buffer returns before that post, so
     * the state stays CAPTURING in that case.
     */
    private final SecCamera.PictureCallback mJpegCallback = new SecCamera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, SecCamera camera) {
            if (null == data){
                Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": data is null!");
                return;
            }
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", mCameraInfo.facing : " + mCameraInfo.facing + ", width : " + mCameraSetting.getCameraResolution().width() + ", height : " + mCameraSetting.getCameraResolution().height() + ", legnth : " + data.length + ", Start [" + System.currentTimeMillis() + "]");
            Trace.beginSection(Thread.currentThread().getStackTrace()[2].getMethodName());

            Log.d(TAG, "Visible area, width= " + (mProvider.getVisibleAreaRatio().first * 100) + "% height= " + (mProvider.getVisibleAreaRatio().second * 100) + "%");
            // Reset before each capture so a previous crop size cannot leak into this image's
            // MediaStore row; cropJpegData overwrites them only when it runs.
            mCroppedWidth = -1;
            mCroppedHeight = -1;
            // Crops when either visible ratio is non-zero and below 1. For example, ratios (1.0,
            // 0.75) crop the height, while (0, 0) or (1, 1) keep the camera's bytes unchanged.
            byte[] jpegData = ((0 != mProvider.getVisibleAreaRatio().first && 1 > mProvider.getVisibleAreaRatio().first)
                                || (0 != mProvider.getVisibleAreaRatio().second && 1 > mProvider.getVisibleAreaRatio().second))
                                ? cropJpegData(data, mProvider.getVisibleAreaRatio()) : data;

            mProvider.abandonAudioFocus();
            Uri imageUri = saveAndRegisterImage(jpegData);
            if (null != imageUri) {
                mProvider.onImageStoringComplete(imageUri);
            } else {
                // A failed save or insert is reported to the provider, but TAKE_PICTURE_COMPLETE
                // is still posted below, so the state and the queue move on.
                mProvider.onErrorOccurred(4);
            }

            mEngineHandler.sendMessage(ENGINE_MESSAGE.TAKE_PICTURE_COMPLETE);
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", End [" + System.currentTimeMillis() + "]");
            Trace.endSection();
        }
    };

    private CAMERA_STATE mCameraState = CAMERA_STATE.IDLE;

    /**
     * Marks the engine as failed, shows an error, reports a code chosen by the switch, and drops
     * any pending focus reset. The rest of the cleanup is posted to the UI handler, which closes
     * the device for every error value except 2.
     */
    private final SecCamera.ErrorCallback mErrorCallback = new SecCamera.ErrorCallback() {
        @Override
        public void onError(final int error, SecCamera camera) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": error=" + error);

            mOnError = true;
            mProvider.showErrorMessage(RclCameraFragmentImpl.MSG_TYPE.MESSAGE_UNABLE_TO_USE);

            switch (error) {
                case 2:
                    mProvider.onErrorOccurred(7);
                    break;
                case 100:
                    mProvider.onErrorOccurred(3);
                    break;
                default:
                    mProvider.onErrorOccurred(4);
                    break;
            }

            mEngineHandler.removeMessages(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE);

            // Cleanup runs on mUIHandler's looper because it shows and hides the recording and
            // camera UI. Recording is cancelled first, then queued commands are cleared so nothing
            // runs against the failed device.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isCurrentState(CAMERA_STATE.RECORDING)) {
                            try {
                                doCancelVideoRecording();
                            } catch (Exception e) {
                                Log.e(TAG, "Ignore. Camera already in error state.", e);
                            }
                            mProvider.getRecordingUI().doCancel();
                            mProvider.getRecordingUI().hide();
                            mProvider.getCameraUI().show();
                        }
                        mCommandQueue.clearRequests();
                        setCameraState(CAMERA_STATE.IDLE);
                        if (error != 2) {
                            doCloseCamera();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Ignore. Camera already in error state.", e);
                    } finally {
                        // Repeats the IDLE transition so that the state is IDLE even when a
                        // cleanup step above throws.
                        setCameraState(CAMERA_STATE.IDLE);
                    }
                }
            });
        }
    };

    /**
     * mUIHandler is bound to the calling thread's Looper, so the engine must be constructed on a
     * thread that has one. mEngineHandler does not exist until onResume.
     */
    public CameraEngine(Context context, RclCameraFragmentImpl provider, CameraSetting cameraSetting) {
        ProviderUtil.checkNotNull(context);
        mContext = context;
        mProvider = provider;
        mCameraSetting = cameraSetting;
        mCommandQueue = new CommandQueue(this);
        mUIHandler = new Handler(Looper.myLooper());
        mContentResolver = mContext.getContentResolver();
        setCameraState(CAMERA_STATE.IDLE);
    }

    /**
     * Rejects a maximum file size smaller than two seconds of video at the chosen bitrate. For
     * example, at 17,000,000 bits per second the threshold is 17,000,000 * 2 / 8 = 4,250,000
     * bytes, so a 4 MB limit returns false. A limit of -1 means none and always passes.
     */
    public boolean checkRequestSize() {
        if (mCameraSetting.getMaxVideoFileSize() != -1) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
            long requestedSize = mCameraSetting.getMaxVideoFileSize();
            // A setting of -1 means the value comes from the MediaProfile for the video
            // resolution; the same convention is used for every recorder setting below.
            int bitrate = (mCameraSetting.getVideoBitrate() == -1) ? profile.videoBitrate : mCameraSetting.getVideoBitrate();
            Log.d(TAG, "Requested size: "+requestedSize+", Ref. size: "+(bitrate*2)/8);
            if (requestedSize < (bitrate*2L)/8) { //bitrate * 2sec
                return false;
            }
        }
        return true;
    }

    /**
     * Runs only in PREVIEWING or RECORDING, when auto focus is supported and no error has
     * occurred. It switches the focus mode to auto and then starts a focus pass whose result arms
     * the delayed reset in mAutoFocusCallback.
     */
    public void doAutoFocusAsync() {
        if (isFocusAvailable(Camera.Parameters.FOCUS_MODE_AUTO)
                && !isCameraErrorHappened()) {
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
            doChangeParameter("camera_focus_key", Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.autoFocus(mAutoFocusCallback);
        }
    }

    public void doExpandToRecorderSize() {
        mProvider.requestExpandAndWait();
    }

    public void doNotifyRecordingFinished() { mProvider.notifyRecordingFinished(); }

    /**
     * Picks the size whose aspect ratio is within 0.01 of the target and whose width is nearest to
     * it. For example, with a 1440x1080 target (1.333), 320x240 differs by 1120 and 512x384 by
     * 928, so 512x384 wins, and 176x144 (1.222) is skipped. If nothing passes the filter, the
     * first entry is returned.
     */
    public SecCamera.Size findThumbnailSize(List<SecCamera.Size> sizes, int targetWidth, int targetHeight) {
        final double ASPECT_TOLERANCE = 0.01;
        if (sizes == null) {
            return null;
        }

        // Start value larger than any width difference expected, so the first matching size always
        // replaces it.
        int targetWidthDiff = 100000;
        int optimalIdx = 0;
        for (SecCamera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // A zero height gives an infinite or NaN ratio; such sizes are skipped rather than
            // compared.
            if (Double.isNaN(ratio) || Double.isInfinite(ratio)) continue;
            if (Math.abs(ratio - (double) targetWidth / targetHeight) > ASPECT_TOLERANCE) continue;
            if (targetWidthDiff > Math.abs(size.width - targetWidth)) {
                optimalIdx = sizes.indexOf(size);
                targetWidthDiff = Math.abs(size.width - targetWidth);
            }
        }
        return sizes.get(optimalIdx);
    }

    /**
     * Combines the display rotation with the sensor mounting angle to get the preview display
     * rotation. For a back sensor at 90 with the display at 90 the result is (90 - 90 + 360) % 360
     * = 0. For a front sensor at 270 with the display at 0 it is (270 + 0) % 360 = 270, then (360
     * - 270) % 360 = 90.
     */
    public int getCameraOrientation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        int rotation =windowManager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        // The front preview is mirrored, so the summed angle is negated; adding 360 in the
        // back-camera branch keeps the remainder non-negative.
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (mCameraInfo.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            degrees = (mCameraInfo.orientation - degrees + 360) % 360;
        }

        return degrees;
    }

    public CommandQueue getCommandQueue () { return mCommandQueue; }

    /**
     * Without constant-growth-rate zoom, fixed fallback values are returned; otherwise these
     * return the values read by setMaxZoom.
     */
    public int getMaxZoomLevel() {
        return mIsConstantGrowthRateZoomSupported ? mMaxZoomLevel : 30;
    }

    public int getMaxZoomRatio() {
        return mIsConstantGrowthRateZoomSupported ? mMaxZoomRatio : 400;
    }

    public long getRecordingTimeInMilliSecond() {
        return mRecordingTimeMilliSecond;
    }

    /**
     * Integer division truncates, so 2999 ms reports as 2 seconds.
     */
    public int getRecordingTimeInSecond() {
        return (int)(mRecordingTimeMilliSecond / 1000);
    }

    public long getVideoFileLengthInByte() {
        return mVideoFileSizeInByte;
    }

    public boolean isCameraErrorHappened() {
        return mOnError;
    }

    /**
     * Also true while a TAKE_PICTURE command is still queued, so callers treat a pending capture
     * the same as one in progress.
     */
    public boolean isCapturing() {
        return isCurrentState(CAMERA_STATE.CAPTURING) || mCommandQueue.searchRequest(CameraCommand.COMMAND_TYPE.TAKE_PICTURE);
    }

    public boolean isConstantGrowthRateZoomSupported() {
        return mIsConstantGrowthRateZoomSupported;
    }

    public boolean isCurrentState(CAMERA_STATE camera_state) {
        return getCameraState() == camera_state;
    }

    public boolean isEngineStarted() {
        return mIsEngineStarted;
    }

    /**
     * Focus modes may change only while a preview or recording is running, and only to a mode
     * listed by the provider's settings.
     */
    public boolean isFocusAvailable(String focus) {
        if ((isCurrentState(CAMERA_STATE.PREVIEWING) || isCurrentState(CAMERA_STATE.RECORDING))
                && mProvider.getSetting().getSupportedFocus().contains(focus)) {
            return true;
        }

        return false;
    }

    /**
     * Phase AF is taken as supported when the parameters carry a "phase-af-values" entry, whatever
     * its value.
     */
    public boolean isPhaseAFSupported() {
        return mCameraParameter != null && mCameraParameter.get("phase-af-values") != null;
    }

    /**
     * True while PREPARE_RECORD is at the head of the queue, or while START_RECORD is at the head
     * but the state has not yet reached RECORDING.
     */
    public boolean isPrepareRecording() {
        if (getCommandQueue().isFirstRequest(CameraCommand.COMMAND_TYPE.PREPARE_RECORD) ||
                (getCommandQueue().isFirstRequest(CameraCommand.COMMAND_TYPE.START_RECORD) && !isCurrentState(CAMERA_STATE.RECORDING))) {
            return true;
        }
        return false;
    }

    /**
     * Counts a queued START_PREVIEW as waiting too, so a preview that has been requested but not
     * started reports true.
     */
    public boolean isPreviewWaiting() {
        if ( EnumSet.of(CAMERA_STATE.PREVIEWING, CAMERA_STATE.PREVIEW_STARTING).contains(getCameraState())
                || mCommandQueue.searchRequest(CameraCommand.COMMAND_TYPE.START_PREVIEW)) {
            return true;
        }
        return false;
    }

    public boolean isPreviewing() {
        if (EnumSet.of(CAMERA_STATE.PREVIEWING).contains(getCameraState())) {
            return true;
        }
        return false;
    }

    /**
     * Includes queued START_RECORD and PREPARE_RECORD commands, so recording is reported from the
     * moment it is requested. RESET_AUTO_FOCUS_COMPLETE uses this to pick the continuous focus
     * mode.
     */
    public boolean isRecording() {
        return isCurrentState(CAMERA_STATE.RECORDING)
                || mCommandQueue.searchRequest(CameraCommand.COMMAND_TYPE.START_RECORD)
                || mCommandQueue.searchRequest(CameraCommand.COMMAND_TYPE.PREPARE_RECORD) ;
    }

    /**
     * Zoom needs device support, a back camera and a running preview or recording; otherwise this
     * logs and returns false.
     */
    public boolean isZoomAvailable() {
        boolean ret = false;
        if (isZoomSupported()) {
            if (isCurrentState(CAMERA_STATE.PREVIEWING) || isCurrentState(CAMERA_STATE.RECORDING)) {
                ret = true;
            } else {
                Log.v(TAG, "Wrong state for scale zoom. It should be previewing or recording.");
            }
        }
        return ret;
    }

    /**
     * The front camera is treated as having no zoom regardless of what its parameters report.
     */
    public boolean isZoomSupported() {
        return (null != mCameraSetting && null != mCameraParameter
                && !mCameraSetting.isFrontCamera() && mCameraParameter.isZoomSupported());
    }

    /**
     * An unknown orientation (-1) is ignored, so the last rounded value stays in use for captures.
     */
    @Override
    public void onCameraOrientationChanged(int orientation) {
        if (-1 != orientation) {
            mLastOrientation = ProviderUtil.roundOrientation(orientation);
        }
    }

    /**
     * Only flash changes are forwarded while the engine is started, as queued CHANGE_PARAMETER
     * commands; other keys and changes made while paused are ignored here.
     */
    @Override
    public void onCameraSettingChanged(String key, String value) {
        if(this.isEngineStarted()){
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "key=" + key + "/value=" + value);
            switch (key) {
            case "camera_flash_key":
                this.scheduleCameraCommand(CameraCommand.COMMAND_TYPE.CHANGE_PARAMETER, key, value);
                break;
            }
        }
    }

    @Override
    public void onError(SecMediaRecorder mediaRecorder, int what, int extra) {
    }

    /**
     * Codes 800 and 801 are the limit events named in the logs. 900 and 901 update the size and
     * time counters read by the getters.
     */
    @Override
    public void onInfo(SecMediaRecorder mediaRecorder, int message, int extra) {
        switch (message) {
            case 800:
                Log.d(TAG, "Max duration limit reached.");
                mProvider.onMaxDurationLimitReached();
                Toast.makeText(mContext, R.string.__cp__video_reach_size_limit,
                        Toast.LENGTH_LONG).show();
                break;
            case 801:
                Log.d(TAG, "Max file size reached.");
                mProvider.onMaxVideoSizeReached();
                break;
            case 900:
                // Masks the int to its unsigned 32-bit value, so a report of -1 becomes 4294967295
                // bytes instead of a negative size.
                mVideoFileSizeInByte = extra & 0x00000000ffffffffL;
                break;
            case 901:
                mRecordingTimeMilliSecond = extra;
                // The provider is asked to show the recording time when the first report of zero
                // arrives.
                if (0 == mRecordingTimeMilliSecond) {
                    mProvider.showRecordingTime();
                }
                break;
        }
    }

    /**
     * Clears the started flag first, so setParameters, a retrying open and setting callbacks stop
     * acting. It then waits up to 5000 ms for queued commands to finish before stopping the queue
     * handler. Worker threads check mEngineHandler for null before posting, which lets late
     * completions be dropped once it is cleared.
     */
    public void onPause() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mIsEngineStarted = false;
        mCameraSetting.unregisterOnCameraSettingChangedListener(this);

        CameraOrientationEventManager.unregisterListener(this);
        CameraOrientationEventManager.disable();

        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        mCommandQueue.waitForQueueEmpty(5000);
        mCommandQueue.stopHandler();
        mCommandQueue.clearRequests();
        mEngineHandler = null;

        stopBackgroundThread();
    }

    /**
     * The background thread must exist before EngineHandler is created, because the handler uses
     * its looper. The queue is restarted empty, and the error flag is cleared so preview and focus
     * work again.
     */
    public void onResume() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mCameraSetting.registerOnCameraSettingChangedListener(this);
        setCameraState(CAMERA_STATE.IDLE);

        startBackgroundThread();
        mEngineHandler = new EngineHandler(mBackgroundThread.getLooper());
        mCommandQueue.startHandler();
        mCommandQueue.clearRequests();

        mIsEngineStarted = true;
        mOnError = false;

        // Seeds the orientation from the display rotation so that a capture taken before the first
        // sensor event still gets a rotation.
        mLastOrientation = ProviderUtil.getOrientationFromDisplayRotation(mContext);
        CameraOrientationEventManager.enable();
        CameraOrientationEventManager.registerListener(this);

        if (mOrientationListener == null) {
            // Rotation is checked on each raw orientation event, except while the camera is IDLE.
            mOrientationListener = new OrientationEventListener(mContext) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (CAMERA_STATE.IDLE != getCameraState()) {
                        mProvider.checkRotation(false);
                    }
                }
            };
        }
        mOrientationListener.enable();
    }

    /**
     * Schedules a preview only if the camera is already opened (INITIALIZED) and no START_PREVIEW
     * is queued, which avoids duplicate preview commands.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mPreviewSurfaceState = PREVIEW_SURFACE_CREATED;
        if (isCurrentState(CAMERA_STATE.INITIALIZED)
                && !mCommandQueue.searchRequest(CameraCommand.COMMAND_TYPE.START_PREVIEW)) {
            scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_PREVIEW);
        }
    }

    /**
     * Marks the surface destroyed first so that a preview thread still starting bails out, then
     * joins that thread. While started, it queues STOP_PREVIEW and blocks up to 5000 ms for
     * INITIALIZED or IDLE, so the camera stops rendering before the texture goes away. Returning
     * true tells TextureView to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        mPreviewSurfaceState = PREVIEW_SURFACE_DESTROYED;
        waitForStartPreviewThreadComplete();

        if (mIsEngineStarted) {
            Log.d(TAG, "Stop preview before destroying surface texture...");
            scheduleCameraCommand(CameraCommand.COMMAND_TYPE.STOP_PREVIEW);
            waitForCameraState(EnumSet.of(CAMERA_STATE.INITIALIZED, CAMERA_STATE.IDLE), 5000);
            Log.d(TAG, "Wait done...");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " width=" + width + " height=" + height);
        mPreviewSurfaceState = PREVIEW_SURFACE_CHANGED;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void removeCameraCommand(CameraCommand.COMMAND_TYPE commandType) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + commandType);
        mCommandQueue.removeRequest(commandType);
    }

    /**
     * Varargs convenience form with no Runnable; a call such as (CHANGE_PARAMETER, key, value)
     * with String arguments resolves here, because only a Runnable second argument selects the
     * other overload.
     */
    public void scheduleCameraCommand(CameraCommand.COMMAND_TYPE commandType, Object... parameters) {
        scheduleCameraCommand(commandType, null, parameters);
    }

    /**
     * Wraps the type, optional Runnable and parameters in a CameraCommand and hands it to the
     * queue; execution order is the queue's.
     */
    public void scheduleCameraCommand(CameraCommand.COMMAND_TYPE commandType, Runnable command, Object... parameters) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + commandType);
        mCommandQueue.addCommand(new CameraCommand(commandType, command, parameters));
    }

    public void setFlashAutoEnabled(boolean isEnabled) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + isEnabled);
        mIsFlashAutoEnabled = isEnabled;
    }

    /**
     * Registers this engine as the view's texture listener under the view lock, so later texture
     * callbacks arrive here.
     */
    public void setTextureView(AutoFitTextureView textureView) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        ProviderUtil.checkNotNull(textureView);

        synchronized (mTextureViewLock) {
            mTextureView = textureView;
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Converts a tap in view pixels into a focus area in the driver's -1000..1000 coordinate
     * space. For example, with a 1080x1440 texture, a 200x200 base and a tap at (540, 720), the
     * box starts at (440, 620). The area becomes left -185, top -139, right 185 and bottom 139.
     */
    public void setTouchFocusPosition(int x, int y) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", x : " + x + ", y : " + y);

        int texture_width;
        int texture_height;
        // At 90 or 270 degrees the preview is rotated relative to the view, so width and height
        // are swapped before mapping.
        if (getCameraOrientation() == 180 || getCameraOrientation() == 0) {
            texture_width = (int) mProvider.getTextureViewWidth();
            texture_height = (int) mProvider.getTextureViewHeight();
        } else {
            texture_width = (int) mProvider.getTextureViewHeight();
            texture_height = (int) mProvider.getTextureViewWidth();
        }

        int base_width = mContext.getResources().getDimensionPixelSize(R.dimen.__cp__af_base_width);
        int base_height = mContext.getResources().getDimensionPixelSize(R.dimen.__cp__af_base_height);

        // Centres the box on the tap and clamps it so that the whole box stays inside the texture.
        int focus_x = ProviderUtil.clamp(x - base_width / 2, 0, texture_width - base_width);
        int focus_y = ProviderUtil.clamp(y - base_height / 2, 0, texture_height - base_height);

        List<SecCamera.Area> tap_area;
        tap_area = new ArrayList<>();
        tap_area.add(new SecCamera.Area(new Rect(), 1));

        // x / size * 2000 - 1000 maps 0 to -1000 and the full size to 1000; clamping guards
        // against values past the edges.
        tap_area.get(0).rect.left = ProviderUtil.clamp(Math.round(((float) focus_x / texture_width) * 2000 - 1000), -1000, 1000);
        tap_area.get(0).rect.top = ProviderUtil.clamp(Math.round(((float) focus_y / texture_height) * 2000 - 1000), -1000, 1000);
        tap_area.get(0).rect.right = ProviderUtil.clamp(Math.round(((float) (focus_x + base_width) / texture_width) * 2000 - 1000), -1000, 1000);
        tap_area.get(0).rect.bottom = ProviderUtil.clamp(Math.round(((float) (focus_y + base_height) / texture_height) * 2000 - 1000), -1000, 1000);

        // The focus area only takes effect through setParameters, which skips the write when the
        // camera is closed, the engine is paused or the camera is unlocked.
        mCameraParameter.setFocusAreas(tap_area);

        setParameters(mCameraParameter);
    }

    /**
     * Pushes the stored zoom value as the raw "zoom" parameter; nothing is done before the
     * parameters have been read at open.
     */
    public void setZoom() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", level : " + mCameraSetting.getZoomValue());
        if(null != mCameraParameter){
            mCameraParameter.set("zoom",mCameraSetting.getZoomValue());
            setParameters(mCameraParameter);
        }
    }

    /**
     * Zoom calls are skipped while the camera is unlocked for the recorder.
     */
    public void startZoom() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if(!mIsCameraLocked) {
            Log.e(TAG, "camera device is unlocked, so return");

            return;
        }

        if (mCamera != null) {
            mCamera.startZoom();
            mIsZoomStarted = true;
        }
    }

    public void stopZoom() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if(!mIsCameraLocked) {
            Log.e(TAG, "camera device is unlocked, so return");

            return;
        }

        // stopZoom is sent only after a startZoom from this engine, tracked by mIsZoomStarted.
        if (mCamera != null && mIsZoomStarted) {
            mCamera.stopZoom();
            mIsZoomStarted = false;
        }
    }

    public void updateTextureViewOrientation() {
        if (mCamera != null) {
            mCamera.setDisplayOrientation(getCameraOrientation());
        }
    }

    /**
     * The orientation is computed on the caller's thread, while the aspect ratio is applied on the
     * UI thread under the view lock. Without a chosen preview size or an opened camera this does
     * nothing.
     */
    public void updateTextureViewSize() {
        if (null == mPreviewSize || null == mCameraInfo) {
            return;
        }

        final int orientation = getCameraOrientation();
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mTextureViewLock) {
                    mTextureView.setAspectRatio(
                            mPreviewSize.width(),
                            mPreviewSize.height(), orientation);
                }
            }
        });
    }

    /**
     * Blocks until the preview worker finishes; interruption ends the wait early without being
     * reported.
     */
    public void waitForStartPreviewThreadComplete() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " - start");
        try {
            if (mStartPreviewThread != null)
                mStartPreviewThread.join();
        } catch (InterruptedException ie) {
        }
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " - end");
    }

    public void waitForStartRecordingThreadComplete() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " - start");
        try {
            if (mStartRecordingThread != null)
                mStartRecordingThread.join();
        } catch (InterruptedException ie) {
        }
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " - end");
    }


    protected CAMERA_STATE getCameraState() {
        synchronized (mCameraStateLock) {
            return mCameraState;
        }
    }

    /**
     * notifyAll runs even when the state is unchanged, so waiters in waitForCameraState recheck
     * after every call.
     */
    void setCameraState(CAMERA_STATE cameraState) {
        synchronized (mCameraStateLock) {
            if (mCameraState != cameraState) {
                Log.d(TAG, "Change camera state from " + mCameraState.name() + " to " + cameraState.name());
                mCameraState = cameraState;
            }

            mCameraStateLock.notifyAll();
        }
    }

    /**
     * Sets the recording hint and, for recording, turns flash-on (and flash-auto when
     * mIsFlashAutoEnabled is set) into torch if torch is supported. The hint reaches the device
     * only with the next setParameters call, which doChangeParameter makes when a flash branch
     * runs.
     */
    protected void setCamcorderPreviewParameterSync() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (null != mCameraParameter) { mCameraParameter.setRecordingHint(true); }

        if (mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_ON)
                && mCameraSetting.getSupportedFlash().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_TORCH);
        } else if (mIsFlashAutoEnabled
                && mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO)
                && mCameraSetting.getSupportedFlash().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_TORCH);
        }
    }

    /**
     * Clears the recording hint and restores flash on or auto from the settings; a setting of off
     * pushes no flash change here.
     */
    protected void setCameraPreviewParameterSync() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (null != mCameraParameter) { mCameraParameter.setRecordingHint(false); }

        if (mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_ON)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_ON);
        } else if (mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_AUTO);
        }
    }

    /**
     * Writes parameters only when an open, started camera holds its lock. Otherwise the call logs
     * and returns, so values set on mCameraParameter meanwhile wait for a later write.
     */
    protected void setParameters(SecCamera.Parameters parameters) {
        if(isCurrentState(CAMERA_STATE.IDLE) || null == mCamera || false == mIsEngineStarted){
            Log.e(TAG, "camera is closed, so return");
            return;
        }

        if(false == mIsCameraLocked) {
            Log.e(TAG, "camera device is unlocked, so return");

            return;
        }

        mCamera.setParameters(parameters);
    }

    /**
     * Resets and releases the recorder (which also reconnects the camera), restores alert sounds
     * and audio focus, and deletes both the temp and the final video files.
     */
    void doCancelVideoRecording() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.keepDeviceOn(false);
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            releaseMediaRecorder();
        }
        mProvider.abandonAudioFocus();
        ProviderUtil.enableAlertSound(mContext);
        cleanupRecordingFile();
    }

    /**
     * Applies one setting key to mCameraParameter and pushes it to the device. Flash auto also
     * turns on the flash-auto callback, and other modes turn it off. A resolution value such as
     * "4000x3000" is split on "x" into 4000 and 3000. An unknown key returns without writing
     * parameters.
     */
    void doChangeParameter(String key, String value) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        switch (key) {
            case "camera_flash_key":
                mCameraParameter.setFlashMode(value);
                if (Camera.Parameters.FLASH_MODE_AUTO.equals(value)) {
                    mCamera.enableFlashAutoCallback(true);
                } else {
                    mCamera.enableFlashAutoCallback(false);
                }
                break;
            case "camera_focus_key":
                mCameraSetting.setFocus(value);
                mCameraParameter.setFocusMode(value);
                break;
            case "camera_resolution_key":
                String[] textSize = TextUtils.split(value, "x");
                mCameraParameter.setPictureSize(Integer.valueOf(textSize[0]), Integer.valueOf(textSize[1]));
                break;
            default:
                Log.e(TAG, "Unknown key(" + key + ")/value(" + value + ")");
                return;
        }
        setParameters(mCameraParameter);
    }

    /**
     * Detaches the error and extra-info callbacks before release so that no callback reaches the
     * engine with a released device.
     */
    void doCloseCamera() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (null != mCamera) {
            mCamera.setErrorCallback(null);
            mCamera.setExtraInfoListener(null);
            mCamera.release();
            mCamera = null;
        }
        mCameraInfo = null;
        setCameraState(CAMERA_STATE.IDLE);
    }

    /**
     * Applies picture size, phase AF (off for the front camera, on for others, only where
     * supported), focus and flash from the settings. The flash-auto callback is enabled after
     * setParameters, and the zoom limits are read only when constant-growth-rate zoom is reported.
     */
    void doInitializeParameter() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mCameraParameter == null) {
            Log.e(TAG, "Return. Camera parameter is null");
            return;
        }

        ProviderUtil.Size camera_resolution = mCameraSetting.getCameraResolution();
        mCameraParameter.setPictureSize(camera_resolution.width(), camera_resolution.height());

        if (isPhaseAFSupported()) {
            if (mCameraSetting.isFrontCamera()) {
                mCameraParameter.set("phase-af", "off");
            } else {
                mCameraParameter.set("phase-af", "on");
            }
        }

        mCameraParameter.setFocusMode(mCameraSetting.getFocus());
        mCameraParameter.setFlashMode(mCameraSetting.getFlash());
        setParameters(mCameraParameter);

        if (mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO)) {
            mCamera.enableFlashAutoCallback(true);
        }
        mIsConstantGrowthRateZoomSupported = getConstantGrowthRateZoomSupported(mCameraParameter);
        if (mIsConstantGrowthRateZoomSupported) {
            setMaxZoom();
        }
    }

    void doLockOrientationChange(boolean needToLockOrientation) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + needToLockOrientation);
        mProvider.lockOrientationChange(needToLockOrientation);
    }

    /**
     * Opens the configured camera and reads its info and parameters, then moves to INITIALIZED and
     * notifies the provider if the engine is still started. When the device has too many users it
     * retries recursively with sleeps of 100, 200, 300 and 400 ms. The fifth failure reports an
     * error, so at most five attempts are made.
     */
    void doOpenCamera() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        try {
            mCamera = SecCamera.open(mCameraSetting.getCameraId());
            mCamera.setShutterSoundEnable(true);
            mCameraInfo = new SecCamera.CameraInfo();
            SecCamera.getCameraInfo(mCameraSetting.getCameraId(), mCameraInfo);

            if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && mProvider.isFrontBeautyRequested()) {
                // Beauty setup failures are ignored, so the camera still opens without that mode.
                try {
                    mCamera.setShootingMode(BEAUTY_MODE);
                    mCamera.setBeautyLevel(true, DEFAULT_SELFIE_LEVEL);
                } catch (Exception e) {}
            }

            mCameraParameter = mCamera.getParameters();
            // Null parameters are turned into an exception so that the generic handler below
            // reports the open as failed.
            if (null == mCameraParameter) {
                Log.e(TAG, "Parameter is null. Camera is opened, but released by evict.");
                throw new RuntimeException("Parameter is null.");
            }

            mCamera.setErrorCallback(mErrorCallback);

            mCamera.setExtraInfoListener(mProvider);

            // If the engine was paused while opening, the state change and the provider
            // notification are skipped.
            if (isEngineStarted()) {
                setCameraState(CAMERA_STATE.INITIALIZED);
                mProvider.onCameraOpened();
            }
        } catch (SecCamera.CameraMaxUsersRuntimeException e) {
            mRetry++;
            Log.v(TAG, "CameraMaxUsersRuntimeException occurred. Retry " + mRetry);
            // A pause during retries stops them at once and resets the counter for the next open.
            if (mRetry < OPEN_RETRY_NUMBER) {
                if (!mIsEngineStarted) {
                    Log.v(TAG, "quit retry right now by pausing cross app");
                    mRetry = 0;
                    return;
                }
                try {
                    Thread.sleep(100 * mRetry);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                doOpenCamera();
                // Returns straight after the nested attempt, which has already reset mRetry on its
                // own way out.
                return;
            } else if (mRetry >= OPEN_RETRY_NUMBER) {
                Log.e(TAG, "Retry to open camera failed", e);
                mProvider.showErrorMessage(RclCameraFragmentImpl.MSG_TYPE.MESSAGE_UNABLE_TO_USE);
                mProvider.onErrorOccurred(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "Open camera failed", e);
            mProvider.showErrorMessage(RclCameraFragmentImpl.MSG_TYPE.MESSAGE_UNABLE_TO_USE);
            mProvider.onErrorOccurred(0);
        }
        mRetry = 0;
    }

    /**
     * Turns the flash off unless the setting is already off, which removes a torch set for
     * recording. Sounds and audio focus are restored, then the camera and after it the recorder
     * are paused.
     */
    void doPauseVideoRecording() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.keepDeviceOn(false);
        if (!mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_OFF)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_OFF);
        }
        ProviderUtil.enableAlertSound(mContext);
        mProvider.abandonAudioFocus();
        mCamera.pauseRecording();
        mMediaRecorder.pause();
    }

    /**
     * Releases any earlier recorder and resets the counters, then builds and prepares the new one
     * on a worker thread. PREPARE_RECORDING_COMPLETE is posted even when preparation fails,
     * because initializeRecord catches its own errors. With no open camera no thread starts and
     * nothing is posted.
     */
    void doPrepareRecordingAsync() {
        if (mProvider.isMicrophonePlugged()) {
            Log.v(TAG, "Headset with microphone is plugged");
            Toast.makeText(mContext, R.string.__cp__recording_using_earphone_mic, Toast.LENGTH_SHORT).show();
        }

        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        assert mContext.checkPermission(android.Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;

        if (mMediaRecorder != null) {
            Log.d(TAG, "MediaRecording is already initialized. Release it first.");
            releaseMediaRecorder();
        }

        mVideoFileSizeInByte = 0;
        mRecordingTimeMilliSecond = 0;

        if (mCamera != null) {
            mPrepareRecordingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Preparing record...");
                    initializeRecord();
                    if (mEngineHandler != null) {
                        mEngineHandler.sendMessage(ENGINE_MESSAGE.PREPARE_RECORDING_COMPLETE);
                    }
                    Log.d(TAG, "Preparing record completed...");
                }
            });
            mPrepareRecordingThread.start();
        }
    }

    /**
     * Mirrors doPauseVideoRecording in reverse: torch comes back under the same rules as
     * setCamcorderPreviewParameterSync, alert sounds are muted and audio focus is taken before the
     * camera and recorder resume.
     */
    void doResumeVideoRecording() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.keepDeviceOn(true);

        if (mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_ON)
                && mCameraSetting.getSupportedFlash().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_TORCH);
        } else if (mIsFlashAutoEnabled
                && mCameraSetting.isCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO)
                && mCameraSetting.getSupportedFlash().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            doChangeParameter("camera_flash_key", Camera.Parameters.FLASH_MODE_TORCH);
        }
        ProviderUtil.disableAlertSound(mContext);
        mProvider.requestAudioFocus();
        mCamera.resumeRecording();
        mMediaRecorder.resume();
    }

    /**
     * Configures preview size, video size, thumbnail size and fps range, attaches the texture and
     * writes the parameters synchronously under the view lock. startPreview then runs on a worker
     * thread, and the first preview frame, caught by a one-shot callback, posts
     * START_PREVIEW_COMPLETED. Every early return calls completeCommand itself, because no engine
     * message will follow.
     */
    void doStartPreviewAsync(boolean for_record) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": for_record=" + for_record);

        synchronized (mTextureViewLock) {
            if (!mTextureView.isAvailable()) {
                Log.d(TAG, "return. TextureView is not yet available.");
                mCommandQueue.completeCommand();
                return;
            }
            if (mPreviewSurfaceState == PREVIEW_SURFACE_DESTROYED) {
                Log.d(TAG, "return. TextureView is destroyed.");
                mCommandQueue.completeCommand();
                return;
            }

            if (null == mCamera) {
                Log.d(TAG, "return. Camera is null.");
                mCommandQueue.completeCommand();
                return;
            }

            if (null == mCameraParameter) {
                Log.e(TAG, "return. Camera parameter is null.");
                mCommandQueue.completeCommand();
                return;
            }

            // The preview size is chosen against the video resolution when recording and against
            // the picture resolution otherwise, so the preview matches the output aspect.
            mPreviewSize = ProviderUtil.getOptimalPreviewSize(mContext,
                    ProviderUtil.Size.buildListFromCameraSizes(mCameraParameter.getSupportedPreviewSizes()),
                    (for_record) ? mCameraSetting.getVideoResolution() : mCameraSetting.getCameraResolution());

            Log.d(TAG, "Picture/Video Size: " + ((for_record) ? mCameraSetting.getVideoResolution() : mCameraSetting.getCameraResolution()) +
                    " Preview Size: " + mPreviewSize.width() + "x" + mPreviewSize.height());

            mCameraParameter.setPreviewSize(mPreviewSize.width(), mPreviewSize.height());

            // "video-size" is set from the profile only where the device lists supported video
            // sizes.
            if (for_record && null != mCameraParameter.getSupportedVideoSizes()) {
                MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
                mCameraParameter.set("video-size",
                        profile.videoWidth + "x" + profile.videoHeight);
            }

            List<SecCamera.Size> thumbnailSizes = mCameraParameter.getSupportedJpegThumbnailSizes();
            // A thumbnail size is chosen only when the device offers more than one; the preview
            // size serves as the target.
            if (null != thumbnailSizes && thumbnailSizes.size() > 1) {
                SecCamera.Size thumbnailsize = findThumbnailSize(thumbnailSizes, mPreviewSize.width(), mPreviewSize.height());
                if (null != thumbnailsize) {
                    Log.d(TAG, "Thumbnail size  width x height: " + thumbnailsize.width + "x" + thumbnailsize.height);
                    mCameraParameter.setJpegThumbnailSize(thumbnailsize.width, thumbnailsize.height);
                }
            }

            int fps_range[];
            // Recording asks for a fixed rate, so 30 fps becomes the range [30000, 30000]; photo
            // preview asks for [15000, 30000]. Values are in thousandths of a frame per second.
            if (for_record) {
                MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
                int fps = (mCameraSetting.getVideoFrameRate() == -1) ? profile.videoFps : mCameraSetting.getVideoFrameRate();
                fps_range = findBestFpsRange(mCameraParameter.getSupportedPreviewFpsRange(), fps*1000, fps*1000);
            }
            else {
                fps_range = findBestFpsRange(mCameraParameter.getSupportedPreviewFpsRange(), 15*1000, 30*1000);
            }

            if(null != fps_range){
                Log.d(TAG, "Setting fps range to " + fps_range[0] + ", " + fps_range[1]);
                mCameraParameter.setPreviewFpsRange(fps_range[0], fps_range[1]);
            }

            try {
                updateTextureViewSize();
                updateTextureViewOrientation();

                mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
                setParameters(mCameraParameter);
            } catch (Exception e) {
                Log.e(TAG, "start preview fail.", e);
                mProvider.onErrorOccurred(1);
                mCommandQueue.completeCommand();
                return;
            }

            mStartPreviewThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Starting preview...");
                    Trace.beginSection("StartPreviewThread");
                    try {
                        // Rechecked on the worker thread because the texture can be destroyed
                        // between scheduling and running; a cancel message lets EngineHandler
                        // complete the command.
                        if (mPreviewSurfaceState == PREVIEW_SURFACE_DESTROYED) {
                            Log.d(TAG, "return. TextureView is destroyed.");
                            if (mEngineHandler != null) {
                                mEngineHandler.sendMessage(ENGINE_MESSAGE.START_PREVIEW_CANCELED);
                            }
                            return;
                        }

                        if (isCameraErrorHappened()) {
                            Log.d(TAG, "camera in error state.");
                            if (mEngineHandler != null) {
                                mEngineHandler.sendMessage(ENGINE_MESSAGE.START_PREVIEW_CANCELED);
                            }
                            return;
                        }

                        mCamera.setOneShotPreviewCallback(new SecCamera.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(byte[] data, SecCamera camera) {
                                if (mEngineHandler != null) {
                                    mEngineHandler.sendMessage(ENGINE_MESSAGE.START_PREVIEW_COMPLETED);
                                }
                                Log.d(TAG, "Preview completed...");
                            }
                        });
                        mCamera.startPreview();

                    } catch (Exception e) {
                        Log.e(TAG, "start preview fail.", e);
                        mProvider.onErrorOccurred(1);
                        if (mEngineHandler != null) {
                            mEngineHandler.sendMessage(ENGINE_MESSAGE.START_PREVIEW_CANCELED);
                        }
                    }
                    Trace.endSection();
                }
            });
            mStartPreviewThread.start();
            // State changes to PREVIEW_STARTING while the view lock is still held, which is the
            // state EngineHandler requires before it accepts the completed or cancelled message.
            setCameraState(CAMERA_STATE.PREVIEW_STARTING);
        }
    }

    /**
     * Starts the recorder on a worker thread. On success it marks the camera as locked, enters
     * RECORDING and posts START_RECORDING_COMPLETE. On failure it cleans up, cancels the recording
     * UI and completes the command directly. notifyRecordingStarted is called in both cases.
     */
    void doStartVideoRecordingAsync() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.keepDeviceOn(true);

        mStartRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMediaRecorder.start();
                    mIsCameraLocked = true;
                    setCameraState(CAMERA_STATE.RECORDING);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Recording start fail.", e);
                    try {
                        releaseMediaRecorder();
                        cleanupRecordingFile();
                    } catch (Exception e2) {
                    }
                    mProvider.onErrorOccurred(2);
                    mProvider.handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_CANCEL);
                    mCommandQueue.completeCommand();
                    return;
                } finally {
                    mProvider.notifyRecordingStarted();
                }
                if (mEngineHandler != null) {
                    mEngineHandler.sendMessage(ENGINE_MESSAGE.START_RECORDING_COMPLETE);
                }
            }
        });
        mStartRecordingThread.start();
    }

    /**
     * Drops a pending focus reset so that it cannot touch parameters after preview stops, and
     * returns the state to INITIALIZED.
     */
    void doStopPreview() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        if (mEngineHandler.hasMessages(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE)) {
            mEngineHandler.removeMessages(ENGINE_MESSAGE.RESET_AUTO_FOCUS_COMPLETE);
        }

        if (mCamera != null) {
            mCamera.stopPreview();
        }
        setCameraState(CAMERA_STATE.INITIALIZED);
    }

    /**
     * Moves the recorder's temp file to the timestamped name; nothing happens unless both names
     * are set, and a failed rename is only logged.
     */
    private void renameTempFile() {
        if (null == mTempVideoFileName || null == mCurrentVideoFileName)
            return;

        File src = new File(mTempVideoFileName);
        File dest = new File(mCurrentVideoFileName);
        boolean result = src.renameTo(dest);
        if(result == false) {
            Log.e(TAG, "Failed to rename temp file.");
        }
    }

    /**
     * Restores device state, renames the temp file to its final name, then stops and releases the
     * recorder and registers the file under the final name. A failure while stopping is reported
     * to the provider.
     */
    void doStopVideoRecording() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mProvider.keepDeviceOn(false);
        mProvider.abandonAudioFocus();
        ProviderUtil.enableAlertSound(mContext);

        renameTempFile();
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                releaseMediaRecorder();

                Uri videoUri = registerVideo();
                if (null != videoUri) {
                    mProvider.onVideoStoringComplete(videoUri);
                } else {
                    mProvider.onErrorOccurred(4);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to stop video recorder.", e);
            mProvider.onErrorOccurred(2);
        }
    }

    /**
     * Advances the setting to the next camera, informs the provider, and updates the UI for the
     * change on the UI thread.
     */
    void doSwitchCamera() {
        mCameraSetting.setNextCamera();
        mProvider.onSwitchButtonClicked();
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mProvider.updateUIforCameraChange();
            }
        });
    }

    /**
     * If the preview aspect for the target mode differs from the view's, a black overlay is
     * animated in and the call waits for it. The flag lets START_PREVIEW_COMPLETED hide it once
     * the new preview shows.
     */
    void doSwitchPreviewAspectForRecording(boolean toCamcorder) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + toCamcorder);
        ProviderUtil.Size size = ProviderUtil.getOptimalPreviewSize(mContext,
                ProviderUtil.Size.buildListFromCameraSizes(mCameraParameter.getSupportedPreviewSizes()),
                (toCamcorder) ? mCameraSetting.getVideoResolution() : mCameraSetting.getCameraResolution());
        double ratio = (double) size.width() / size.height();

        if (needToResizeForAspectRatio(ratio)) {
            Log.d(TAG, "Start VI...");
            mProvider.showBlackOverlayWithAnimation(true);

            mProvider.waitForAspectVI();

            mNeedHideBlackRectVI = true;
        }
    }


    /**
     * Same overlay handling as the recording switch, using the next camera's supported sizes and
     * resolution; an empty size list does nothing.
     */
    void doSwitchPreviewAspectForSwitchingCamera() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        List<ProviderUtil.Size> sizeList =
                mCameraSetting.getSupportedCameraResolution(mCameraSetting.getNextCameraFacing());

        if (sizeList.size() > 0) {
            ProviderUtil.Size sizePreviewAfter = ProviderUtil.getOptimalPreviewSize(mContext, sizeList,
                    mCameraSetting.getCameraResolutionForFacing(mCameraSetting.getNextCameraFacing()));

            double ratio = (double) sizePreviewAfter.width() / sizePreviewAfter.height();

            if (needToResizeForAspectRatio(ratio)) {
                Log.d(TAG, "Start VI...");
                mProvider.showBlackOverlayWithAnimation(true);
                mProvider.waitForAspectVI();

                mNeedHideBlackRectVI = true;
            }
        }
    }

    /**
     * Allowed only in PREVIEWING. A forced shutter sound setting of 1 keeps sound on; otherwise
     * sound is muted during an off-hook call. The JPEG rotation is written before takePicture, and
     * the state becomes CAPTURING after the call returns.
     */
    void doTakePictureAsync() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (!isCurrentState(CAMERA_STATE.PREVIEWING)) {
            Log.e(TAG, "Take picture only can be performed under preview state.");
            return;
        }

        mProvider.onShutterButtonClicked();
        if (mCameraSetting.getForcedShutterSound() == 1) {
            mCamera.setShutterSoundEnable(true);
        } else {
            if (mProvider.getCurrentCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                mCamera.setShutterSoundEnable(false);
            } else {
                mCamera.setShutterSoundEnable(true);
            }
        }

        // Captures the rotation now, so the same value is written to the JPEG parameters and later
        // to the MediaStore row.
        mJpegOrientationOnTake = calculateOrientationForPicture(mLastOrientation);
        mCameraParameter.setRotation(mJpegOrientationOnTake);
        setParameters(mCameraParameter);
        mCamera.takePicture(new SecCamera.ShutterCallback() {
            @Override
            public void onShutter() {
                mProvider.startShutterAnimation();
            }
        }, null, mJpegCallback);

        setCameraState(CAMERA_STATE.CAPTURING);
    }

    /**
     * Waits on the state lock until the state is in the given set. The remaining time is
     * recomputed after each wake-up, because notifyAll fires on every setCameraState call. For
     * example, with timeout 5000 and a wake-up after 1200 ms, the next wait is about 3800 ms.
     * Returns false on timeout and true once the state matches.
     */
    boolean waitForCameraState(final EnumSet<CAMERA_STATE> cameraState, long timeout) {
        final long timeBound = SystemClock.uptimeMillis() + timeout;
        synchronized (mCameraStateLock) {
            while (!cameraState.contains(mCameraState)) {
                try {
                    mCameraStateLock.wait(timeout);
                } catch (InterruptedException e) {
                }
                timeout = timeBound - SystemClock.uptimeMillis();
                if (timeout <= 0) {
                    Log.w(TAG, "Timeout waiting.");
                    return false;
                }
            }
        }
        Log.v(TAG, "Wait done.");
        return true;
    }

    /**
     * Rotation for the saved JPEG and recorder hint, from sensor angle and device orientation. A
     * back sensor at 90 with the device at 90 gives (90 + 90) % 360 = 180, and a front sensor at
     * 270 with the device at 90 gives (270 - 90 + 360) % 360 = 180. It returns 0 when the camera
     * info or the orientation is unknown.
     */
    private int calculateOrientationForPicture(int orientation) {
        int jpegOrientation = 0;
        if (null != mCameraInfo && -1 != orientation) {
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraInfo.facing) {
                jpegOrientation = (mCameraInfo.orientation - orientation + 360) % 360;
            } else {
                jpegOrientation = (mCameraInfo.orientation + orientation) % 360;
            }
        }
        return jpegOrientation;
    }

    /**
     * Each name is cleared only when its file was actually deleted, so a file that could not be
     * deleted keeps its path.
     */
    private void cleanupRecordingFile() {
        if (mCurrentVideoFileName != null) {
            File f = new File(mCurrentVideoFileName);
            if (f.delete()) {
                Log.v(TAG, "Intermediate video file deleted");
                mCurrentVideoFileName = null;
            }
        }
        if (mTempVideoFileName != null) {
            File f = new File(mTempVideoFileName);
            if (f.delete()) {
                Log.v(TAG, "Intermediate video file deleted");
                mTempVideoFileName = null;
            }
        }
    }

    /**
     * Builds a path from the current time in "yyyyMMdd_kkmmss" format with ".jpg". If the file
     * exists, "(0)", then "(1)" and so on are appended until a free name is found. The matching
     * MediaStore values are stored in mImageFileContentValues for saveAndRegisterImage.
     */
    private String createImageFileName() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        createSavingDirectory();

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getDefault());
        long DateTime = calendar.getTimeInMillis();
        String filenameDate = DateFormat.format("yyyyMMdd_kkmmss", DateTime).toString();
        String filenameExt = ".jpg";
        String fileName = filenameDate;
        String name = fileName + filenameExt;

        File file = new File(ProviderUtil.getImageSavingDir() + "/" + name);

        int n = 0;
        while (file.exists()) {
            Log.d(TAG, "Duplicated Image file name.");

            filenameDate = DateFormat.format("yyyyMMdd_kkmmss", DateTime).toString();
            fileName = filenameDate + "(" + n++ + ")";
            name = fileName + filenameExt;

            file = new File(ProviderUtil.getImageSavingDir() + "/" + name);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATE_TAKEN, DateTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());

        // Cropped captures record the real cropped size; others record the configured picture
        // resolution.
        if (mCroppedWidth != -1 && mCroppedHeight != -1) {
            values.put(MediaStore.Images.Media.WIDTH, mCroppedWidth);
            values.put(MediaStore.Images.Media.HEIGHT, mCroppedHeight);
        } else {
            values.put(MediaStore.Images.Media.WIDTH, mCameraSetting.getCameraResolution().width());
            values.put(MediaStore.Images.Media.HEIGHT, mCameraSetting.getCameraResolution().height());
        }

        values.put(MediaStore.Images.Media.ORIENTATION, mJpegOrientationOnTake);
        values.put("langagecode", Locale.getDefault().toString());
        mImageFileContentValues = values;
        return file.getPath();
    }

    private void createSavingDirectory() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        File dir = new File(ProviderUtil.getImageSavingDir());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Fail to Create Directory");
            }
        }
    }

    /**
     * Sets the fixed temp path for the recorder and chooses the final timestamped name, with
     * duplicates suffixed as for images. THREE_GPP gives .3gp and video/3gpp, and any other format
     * gives .mp4 and video/mp4.
     */
    private void createVideoFileName(int outputFormat) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());

        createSavingDirectory();
        mTempVideoFileName = ProviderUtil.getImageSavingDir() + "/temp_video";
        String fileName;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getDefault());
        long DateTime = calendar.getTimeInMillis();
        String filenameExt;
        String mime;
        switch (outputFormat) {
            case MediaRecorder.OutputFormat.THREE_GPP:
                filenameExt = ".3gp";
                mime = "video/3gpp";
                break;
            case MediaRecorder.OutputFormat.MPEG_4:
            default:
                filenameExt = ".mp4";
                mime = "video/mp4";
                break;
        }

        String filenameDate = DateFormat.format("yyyyMMdd_kkmmss", DateTime).toString();
        fileName = filenameDate;
        String name = fileName + filenameExt;

        File file = new File(ProviderUtil.getImageSavingDir() + "/" + name);

        int n = 0;
        while (file.exists()) {
            Log.d(TAG, "Duplicated Video file name.");

            filenameDate = DateFormat.format("yyyyMMdd_kkmmss", DateTime).toString();
            fileName = filenameDate + "(" + n++ + ")";
            name = fileName + filenameExt;

            file = new File(ProviderUtil.getImageSavingDir() + "/" + name);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DATE_TAKEN, DateTime);
        values.put(MediaStore.Video.Media.MIME_TYPE, mime);
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put("langagecode", Locale.getDefault().toString());
        mVideoFileContentValues = values;
        mCurrentVideoFileName = file.getPath();
    }

    /**
     * Crops the JPEG to the visible preview area, offset horizontally by the view's crop offset,
     * then copies the EXIF data. For example, at 4000x3000, orientation 0, ratios (1.0, 0.75) and
     * no offset, the rect centred at the origin (-2000, -1500, 2000, 1500) scales to (-2000,
     * -1125, 2000, 1125). Moved back to the centre it becomes (0, 375, 4000, 2625), so the output
     * is 4000x2250.
     */
    private byte[] cropJpegData(byte[] jpegData, Pair<Float, Float> visibleAreaRatio) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", Start [" + System.currentTimeMillis() + "]");
        Trace.beginSection(Thread.currentThread().getStackTrace()[2].getMethodName());

            int cropWidth = mCameraSetting.getCameraResolution().width();
            int cropHeight = mCameraSetting.getCameraResolution().height();

            mCroppedWidth = cropWidth;
            mCroppedHeight = cropHeight;

            int offsetX = 0;
            RectF outputRect = new RectF(0, 0, cropWidth, cropHeight);
            Matrix matrix = new Matrix();
            matrix.reset();

            RectF srcRect = new RectF(0, 0, cropWidth, cropHeight);
            synchronized (mTextureViewLock) {
                // At 90 or 270 degrees the view's axes are swapped relative to the sensor image,
                // so the ratios and the offset component are swapped; the back camera negates the
                // offset.
                if (getCameraOrientation() == 90 || getCameraOrientation() == 270) {
                    matrix.setScale(visibleAreaRatio.second, visibleAreaRatio.first);
                    offsetX = (int)(mTextureView.getCropOffsetRatio().second * cropWidth);
                    if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                        offsetX = -offsetX;
                } else {
                    matrix.setScale(visibleAreaRatio.first, visibleAreaRatio.second);
                    offsetX = (int)(mTextureView.getCropOffsetRatio().first * cropWidth);
                    if(mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                        offsetX = -offsetX;
                }
            }

            // Scaling about the origin after centring, then moving back to the image centre,
            // shrinks the rect symmetrically around the middle.
            srcRect.offsetTo(-srcRect.centerX(), -srcRect.centerY());
            matrix.mapRect(srcRect);
            srcRect.offset(outputRect.centerX(), outputRect.centerY());
            //Apply crop offset.
            srcRect.offset(-offsetX / 2.0F, 0);

            // Intersecting with the full image keeps the crop inside the bitmap when the offset
            // pushes it past an edge.
            outputRect.intersect(srcRect);

            Log.e(TAG, "cropSize: " + srcRect + " imageSize: " + outputRect);

            // Decodes the full JPEG into a bitmap, crops it, and recompresses at the camera's JPEG
            // quality.
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
            Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, (int)outputRect.left, (int)outputRect.top, (int)outputRect.width(), (int)outputRect.height());
            originalBitmap.recycle();

            ByteArrayOutputStream bos = new ByteArrayOutputStream(jpegData.length);
            if (null != croppedBitmap) {
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, mCameraParameter.getJpegQuality(), bos);
                mCroppedWidth = croppedBitmap.getWidth();
                mCroppedHeight = croppedBitmap.getHeight();
                croppedBitmap.recycle();
            }

            ByteArrayOutputStream bos2 = new ByteArrayOutputStream(bos.size());
            try {
                ImageMetadata metadatas = Imaging.getMetadata(jpegData);
                JpegImageMetadata jpegImageMetadata = null;
                if (metadatas instanceof JpegImageMetadata) {
                    jpegImageMetadata = (JpegImageMetadata) metadatas;
                }
                if (jpegImageMetadata != null && jpegImageMetadata.getExif() != null) {
                    final TiffOutputSet outputSetOriginal = jpegImageMetadata.getExif().getOutputSet();

                    final TiffOutputSet outputSet =
                            new TiffOutputSet(outputSetOriginal.byteOrder);

                    // The IFD1 directory is dropped because it belongs to the uncropped image; all
                    // other EXIF directories are copied across.
                    for (final TiffOutputDirectory dir : outputSetOriginal.getDirectories()) {
                        if (TiffDirectoryType.EXIF_DIRECTORY_IFD1 != TiffDirectoryType.getExifDirectoryType(dir.type)) {
                            outputSet.addDirectory(dir);
                        }
                    }

                    if (outputSet.getExifDirectory() != null) {
                        outputSet.getExifDirectory().removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH);
                        // The stored width and length are written as short values, which hold
                        // sizes up to 32767.
                        outputSet.getExifDirectory().add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH, (short) mCroppedWidth);
                        outputSet.removeField(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH);
                        outputSet.getExifDirectory().add(ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH, (short) mCroppedHeight);
                    }

                    new ExifRewriter().updateExifMetadataLossless(bos.toByteArray(), bos2, outputSet);
                    bos2.close();
                } else {
                    // Without EXIF the recompressed crop is returned as it is.
                    bos2 = bos;
                }
            } catch (ImageReadException | ImageWriteException | IOException e) {
                //copy exif failed, return cropped original data
                Log.e(TAG, "Fail to copy exif.", e);
                return bos.toByteArray();
            }
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", End [" + System.currentTimeMillis() + "]");
            Trace.endSection();
            return bos2.toByteArray();
    }

    /**
     * Scans the list from its end for a range whose maximum equals fps_max. On a match it walks
     * back for a minimum equal to fps_min, or the first below it. The scan stops at the first
     * range whose maximum is below fps_max and returns that range. For
     * [[15000,15000],[15000,30000],[30000,30000]] with 15000..30000, [30000,30000] matches the
     * maximum and the walk back settles on [15000,30000]. An empty list yields {0, 0}.
     */
    private int[] findBestFpsRange (List<int[]> supportedFpsRanges, int fps_min, int fps_max) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        Log.d(TAG, "Request fps range: "+fps_min+", "+fps_max);
        Log.d(TAG, "Will be selected from: "+ Arrays.deepToString( supportedFpsRanges.toArray()));
        int[] best_fps_range = new int[2];

        best_fps_range[0] = 0;
        best_fps_range[1] = 0;
        for (int i = (supportedFpsRanges.size() - 1); i >= 0; i--){
            best_fps_range[0] = supportedFpsRanges.get(i)[0];
            best_fps_range[1] = supportedFpsRanges.get(i)[1];

            if (fps_max == best_fps_range[1]){
                if(fps_min == best_fps_range[0])
                    break;
                if(i != 0){
                    for(int j = i; j >= 0; j--) {
                        best_fps_range[0] = supportedFpsRanges.get(j)[0];
                        best_fps_range[1] = supportedFpsRanges.get(j)[1];
                        if(fps_min == best_fps_range[0])
                            break;
                        if(fps_min > best_fps_range[0])
                            break;
                    }
                }
                break;
            }
            if (fps_max > best_fps_range[1])
                break;
        }

        Log.d(TAG, "find best fps range : "+best_fps_range[0]+", "+best_fps_range[1]);
        return best_fps_range;
    }

    /**
     * Only the exact string "true" counts; a missing key or any other value gives false.
     */
    private boolean getConstantGrowthRateZoomSupported(SecCamera.Parameters parameters) {
        String str = parameters.get("constant-growth-rate-zoom-supported");
        return "true".equals(str);
    }

    /**
     * The lock flag is cleared before unlock so parameter and zoom calls stop, and the camera is
     * unlocked before setCamera hands it to the recorder. All setters run before prepare. On
     * failure START_RECORD is dropped from the queue, the recording UI is cancelled and the
     * recorder and files are cleaned up.
     */
    private void initializeRecord() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        Trace.beginSection(Thread.currentThread().getStackTrace()[2].getMethodName());

        try{
            mCurrentVideoFileName = null;
            mMediaRecorder = new SecMediaRecorder();
            mIsCameraLocked = false;
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);

            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setOnInfoListener(this);

            mMediaRecorder.setAuthor(RECORD_AUTHOR_PARAM);
            setRecordingProfile();
            // Uses the same rotation rule as still captures, so recorded video is tagged for the
            // current device orientation.
            mMediaRecorder.setOrientationHint(calculateOrientationForPicture(mLastOrientation));

            Log.d(TAG, "MediaRecorder.prepare()");
            mMediaRecorder.prepare();
        } catch (Exception e) {
            Log.e(TAG, "Fail to initialize media recorder.", e);

            mCommandQueue.removeRequest(CameraCommand.COMMAND_TYPE.START_RECORD);
            mProvider.handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_CANCEL);
            mProvider.onErrorOccurred(2);
            try {
                releaseMediaRecorder();
                cleanupRecordingFile();
            } catch (Exception e2) {}
        }
        Trace.endSection();
    }

    /**
     * A negative aspect ratio on the view is taken as not yet set and never triggers a resize;
     * otherwise any exact difference does.
     */
    private boolean needToResizeForAspectRatio(double ratio) {
        synchronized (mTextureViewLock) {
            if (null != mTextureView) {
                Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + "Current: " + mTextureView.getAspectRatio() + " Target: " + ratio);
                return !(mTextureView.getAspectRatio() < 0) && Double.compare(ratio, mTextureView.getAspectRatio()) != 0;
            }
        }

        return false;
    }

    /**
     * Adds size, resolution, codec labels and duration, then inserts into the external video
     * table. Codec labels come from the settings or, for -1, from the profile; encoders other than
     * H.263 and H.264, or AAC and AMR-NB, get no label. Duration comes from the file's metadata,
     * falling back to the recorded milliseconds. Any insert error caught here gives null.
     */
    private Uri registerVideo() {
        Uri videoUri = null;
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        mVideoFileContentValues.put(MediaStore.Video.Media.SIZE, new File(mCurrentVideoFileName).length());
        mVideoFileContentValues.put(MediaStore.Video.VideoColumns.RESOLUTION, mCameraSetting.getVideoResolution().toString());

        if (mCameraSetting.getVideoEncoder() == -1) {
            MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
            if (profile.videoEncoder == MediaRecorder.VideoEncoder.H263) {
                mVideoFileContentValues.put("video_codec_info", "H.263");
            } else if (profile.videoEncoder == MediaRecorder.VideoEncoder.H264) {
                mVideoFileContentValues.put("video_codec_info", "H.264");
            }
        } else if (mCameraSetting.getVideoEncoder() == MediaRecorder.VideoEncoder.H263) {
            mVideoFileContentValues.put("video_codec_info", "H.263");
        } else if (mCameraSetting.getVideoEncoder() == MediaRecorder.VideoEncoder.H264) {
            mVideoFileContentValues.put("video_codec_info", "H.264");
        }

        if (mCameraSetting.getAudioEncoder() == -1) {
            MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());
            if (profile.audioEncoder == MediaRecorder.AudioEncoder.AAC) {
                mVideoFileContentValues.put("audio_codec_info", "AAC");
            } else if (profile.audioEncoder == MediaRecorder.AudioEncoder.AMR_NB) {
                mVideoFileContentValues.put("audio_codec_info", "AMR");
            }
        } else if (mCameraSetting.getAudioEncoder() == MediaRecorder.AudioEncoder.AAC) {
            mVideoFileContentValues.put("audio_codec_info", "AAC");
        } else if (mCameraSetting.getAudioEncoder() == MediaRecorder.AudioEncoder.AMR_NB) {
            mVideoFileContentValues.put("audio_codec_info", "AMR");
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mCurrentVideoFileName);
            mVideoFileContentValues.put(MediaStore.Video.Media.DURATION,
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "setDataSource failed");
            mVideoFileContentValues.put(MediaStore.Video.Media.DURATION, mRecordingTimeMilliSecond);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.e(TAG, "retriever release failed", e);
            }
        }

        final String VIDEO_FILE_URI = "content://media/external/video/media";
        try {
            Uri videoTable = Uri.parse(VIDEO_FILE_URI);
            videoUri = mContentResolver.insert(videoTable, mVideoFileContentValues);
        } catch (SQLiteFullException sfe) {
            Log.e(TAG, "Not enough space in database", sfe);
            videoUri = null;
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "insert failed", e);
            videoUri = null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "insert failed", e);
            videoUri = null;
        } catch (SecurityException e) {
            Log.e(TAG, "insert failed", e);
            videoUri = null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "ContentResolver insert failed", e);
            videoUri = null;
        }
        return videoUri;
    }

    /**
     * Detaches the listeners before reset and release so no late callbacks arrive. It then
     * reconnects the camera so this process holds it again, and marks it locked only if the
     * reconnect succeeds.
     */
    private void releaseMediaRecorder() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

        if (mCamera != null) {
            try {
                mCamera.reconnect();
                mIsCameraLocked = true;
            } catch (IOException e) {
                Log.w(TAG, "Camera reconnect fail.", e);
            }
        }
    }

    /**
     * Writes the bytes to a new timestamped file, then inserts its MediaStore row. A write failure
     * returns null before the insert, and an insert failure returns null with the file left on
     * disk.
     */
    private Uri saveAndRegisterImage(byte[] jpegData) {
        String filename = createImageFileName();
        Uri url = null;
        File file = new File(filename);

        try (OutputStream os = new FileOutputStream(file)) {
            os.write(jpegData);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found.", e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "IO Exception.", e);
            return null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException", e);
            return null;
        }

        try {
            url = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageFileContentValues);
        } catch (SQLiteFullException sfe) {
            Log.e(TAG, "Not enough space in database", sfe);
            return null;
        }catch (IllegalArgumentException e) {
            Log.e(TAG, "ContentResolver insert failed", e);
            return null;
        }

        return url;
    }

    /**
     * The ratio read is the zoom ratio list entry at the maximum zoom index; if the list is null,
     * mMaxZoomRatio keeps its previous value.
     */
    private void setMaxZoom() {
        mMaxZoomLevel = mCameraParameter.getMaxZoom();
        if (null != mCameraParameter.getZoomRatios()) {
            mMaxZoomRatio = mCameraParameter.getZoomRatios().get(mMaxZoomLevel);
        }
    }

    /**
     * Sources are set before the output format, and the format before the encoders and sizes, as
     * the recorder's setup order requires. The file size interval depends on the resolution
     * string, and unlisted resolutions leave it unset. Max duration is converted from seconds to
     * milliseconds, and -1 for duration or size becomes 0.
     */
    private void setRecordingProfile() {
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setDurationInterval(50);

        String resolution = mCameraSetting.getVideoResolution().toString();
        switch (resolution) {
            case "1920x1080":
                mMediaRecorder.setFileSizeInterval(700 * 1024L);
                break;
            case "1440x1080":
                mMediaRecorder.setFileSizeInterval(600 * 1024L);
                break;
            case "1280x720":
                mMediaRecorder.setFileSizeInterval(500 * 1024L);
                break;
            case "720x480":
                mMediaRecorder.setFileSizeInterval(120 * 1024L);
                break;
            case "640x480":
                mMediaRecorder.setFileSizeInterval(100 * 1024L);
                break;
            case "320x240":
                mMediaRecorder.setFileSizeInterval(30 * 1024L);
                break;
            case "176x144":
                mMediaRecorder.setFileSizeInterval(6 * 1024L);
                break;
            default:
                break;
        }

        mMediaRecorder.setMaxDuration(
                (mCameraSetting.getVideoMaxDuration() != -1) ?
                        (mCameraSetting.getVideoMaxDuration() * 1000) : 0);
        mMediaRecorder.setMaxFileSize(
                (mCameraSetting.getMaxVideoFileSize() == -1) ?
                        0 : mCameraSetting.getMaxVideoFileSize());

        MediaProfile profile = MediaProfile.getProfile(mCameraSetting.getVideoResolution());

        mMediaRecorder.setOutputFormat((mCameraSetting.getVideoOutputFormat() == -1) ?
                profile.outputFormat : mCameraSetting.getVideoOutputFormat());
        mMediaRecorder.setVideoEncoder((mCameraSetting.getVideoEncoder() == -1) ?
                profile.videoEncoder : mCameraSetting.getVideoEncoder());
        mMediaRecorder.setVideoSize(profile.videoWidth, profile.videoHeight);
        mMediaRecorder.setVideoEncodingBitRate((mCameraSetting.getVideoBitrate() == -1) ?
                profile.videoBitrate : mCameraSetting.getVideoBitrate());
        mMediaRecorder.setVideoFrameRate((mCameraSetting.getVideoFrameRate() == -1) ?
                profile.videoFps : mCameraSetting.getVideoFrameRate());
        mMediaRecorder.setAudioEncoder((mCameraSetting.getAudioEncoder() == -1) ?
                profile.audioEncoder : mCameraSetting.getAudioEncoder());
        mMediaRecorder.setAudioChannels((mCameraSetting.getAudioChannels() == -1) ?
                profile.audioChannel : mCameraSetting.getAudioChannels());
        mMediaRecorder.setAudioSamplingRate((mCameraSetting.getAudioSamplingRate() == -1) ?
                profile.audioSamplingRate : mCameraSetting.getAudioSamplingRate());
        mMediaRecorder.setAudioEncodingBitRate((mCameraSetting.getAudioBitrate() == -1) ?
                profile.audioBitrate : mCameraSetting.getAudioBitrate());

        // The output file names depend on the same format just given to the recorder, so the
        // extension and MIME type match the container.
        createVideoFileName((mCameraSetting.getVideoOutputFormat() == -1) ?
                profile.outputFormat : mCameraSetting.getVideoOutputFormat());

        mMediaRecorder.setOutputFile(mTempVideoFileName);
    }

    /**
     * Creates the "CommandThread" only if none exists, so repeated resumes reuse a live thread.
     */
    private void startBackgroundThread() {
        if(mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CommandThread");
            mBackgroundThread.start();
        }
    }

    /**
     * quitSafely lets messages already due run before the looper exits; join then waits for the
     * thread to end before the field is cleared.
     */
    private void stopBackgroundThread() {
        if(mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                mBackgroundThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread's looper. It turns each completion message into a state change
     * and a completeCommand call, but only when the current state is the one that message expects;
     * otherwise it drops the message.
     */
    private class EngineHandler extends Handler {
        EngineHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message.what is an ENGINE_MESSAGE ordinal, as sent by the wrapper methods at the end
            // of this class.
            ENGINE_MESSAGE engine_message = ENGINE_MESSAGE.values()[msg.what];
            Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "msg=" + engine_message.name());
            switch (engine_message) {

                case TAKE_PICTURE_COMPLETE:
                    if (isCurrentState(CAMERA_STATE.CAPTURING)) {
                        setCameraState(CAMERA_STATE.INITIALIZED);
                        mCommandQueue.completeCommand();
                    }
                    break;
                case PREPARE_RECORDING_COMPLETE:
                    // Preparation completes the command only while preview is running; otherwise
                    // it is left to other paths.
                    if (isCurrentState(CAMERA_STATE.PREVIEWING)) {
                        mCommandQueue.completeCommand();
                    }
                    break;
                case START_PREVIEW_CANCELED:
                    if (isCurrentState(CAMERA_STATE.PREVIEW_STARTING)) {
                        if (!isCurrentState(CAMERA_STATE.IDLE)) {
                            setCameraState(CAMERA_STATE.INITIALIZED);
                        }
                        mCommandQueue.completeCommand();
                    }
                    break;
                case START_PREVIEW_COMPLETED:
                    // The black overlay from an aspect switch is hidden as soon as frames arrive,
                    // even when the state is no longer PREVIEW_STARTING.
                    if (mNeedHideBlackRectVI) {
                        mProvider.showBlackOverlayWithAnimation(false);
                        mProvider.waitForAspectVI();
                        mNeedHideBlackRectVI = false;
                    }
                    if (isCurrentState(CAMERA_STATE.PREVIEW_STARTING)) {
                        setCameraState(CAMERA_STATE.PREVIEWING);
                        mCommandQueue.completeCommand();
                    }
                    break;
                case START_RECORDING_COMPLETE:
                    if (isCurrentState(CAMERA_STATE.RECORDING)) {
                        mCommandQueue.completeCommand();
                    }
                    break;
                // Runs 3000 ms after the last focus result while started and error-free. It clears
                // the tapped area and starts a focus pass with no callback, then switches to
                // continuous video focus when recording or continuous picture focus otherwise, if
                // supported.
                case RESET_AUTO_FOCUS_COMPLETE:
                {
                    Log.d(TAG, "Change to CAF from AutoFocus");
                    if(isEngineStarted() && !isCameraErrorHappened()) {
                        mCameraParameter.setFocusAreas(null);
                        mCamera.autoFocus(null);
                        if (isRecording()) {
                            if (isFocusAvailable(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                doChangeParameter("camera_focus_key", Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                        }
                        else {
                            if (isFocusAvailable(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                doChangeParameter("camera_focus_key", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            }
                        }
                        setParameters(mCameraParameter);
                    }
                    break;
                }
                // Any message without a case, such as one sent by raw integer, raises an exception
                // on the handler thread.
                default:
                    Log.e(TAG, "Unknown message for engine : " + getCameraState().name());
                    throw new RuntimeException("Unknown message for engine.");
            }
        }
        /**
         * These wrappers convert an ENGINE_MESSAGE to its ordinal, so the enum is the only key
         * used for the handler's messages.
         */
        public boolean hasMessages(ENGINE_MESSAGE message) {
            return hasMessages(message.ordinal());
        }
        public void removeMessages(ENGINE_MESSAGE message){
            removeMessages(message.ordinal());
        }
        public void sendEmptyMessageDelayed(ENGINE_MESSAGE message, int time) { sendEmptyMessageDelayed(message.ordinal(), time); }
        public void sendMessage(ENGINE_MESSAGE message){
            sendEmptyMessage(message.ordinal());
        }
    }
}
