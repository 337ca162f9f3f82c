package co.miveza.mgcsc.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.widget.TextView;

import co.miveza.mgcsc.base.DebugCanvasViewInterface;
import co.miveza.mgcsc.entities.CropWindow;
import co.miveza.mgcsc.entities.FaceDetected;
import co.miveza.mgcsc.entities.ImageParam;
import co.miveza.mgcsc.entities.MovementSuggestion;
import co.miveza.mgcsc.entities.MovementSuggestionDebug;
import co.miveza.mgcsc.utils.NotProguard;

import java.util.List;

/**
 * Both MivezaMGC classes that MivezaSDKLoader.LoadMivezaMGC chooses between are returned as this
 * type, so callers relying only on these methods work whichever native library is present.
 */
@NotProguard
public interface MivezaMGCInterface {

    /**
     * return the sdk version
     */
    String sdkVersion();

    /**
     * return the engine name
     */
    String engine();

    /**
     * Initialize the MivezaSDK
     *
     * @return true if initialize success
     */
    boolean init(Context context);

    /**
     * Enable Preview analyze by GPU
     */
    void useGPU(boolean on);

    /**
     * Load config from asset
     */
    void setConfigFromAsset(Context context, String path);

    /**
     * Set pitch thresholds
     */
    void setPitchThreshold(int thresh1, int thresh2, int thresh3);

    /**
     * Set pitch thresh
     */
    void setPitchThreshold(int thresh);

    /**
     * Set stable threshold
     */
    void setStableThreshold(float thresh);

    /**
     * Set Shake Stable threshold
     */
    void setShakeStableThreshold(float thresh);

    /**
     * Set Optimize Stable threshold
     */
    void setResetOptStableThreshold(float thresh);

    /**
     * Set reset stable threshold
     */
    void setResetStableThreshold(float thresh);

    /**
     * Set keep stable time
     */
    void setKeepStableTime(int thresh);

    /**
     * Set status keep ms
     */
    void setKeepHoldingInMs(int time);

    /**
     * Set Reset Features thresh
     */
    void setResetImageCheckingThresholds(float brightness, float contrast, float sharpness, int reset_bv);

    /**
     * Set Start BV Threshold
     */
    void setStartBVThreshold(int bvThresh);

    /**
     * Set Reset distance Threshold
     */
    void setResetDistanceThreshold(float thresh);

    /**
     * Set Reset BV Threshold
     */
    void setResetBVThreshold(int bvThresh);

    /**
     * Set Start BV Time Threshold
     */
    void setStartBVTime(int time);

    /**
     * Set Reset BV Time Threshold
     */
    void setResetBVTime(int time);

    /**
     * Enable Fixed Ratio
     */
    void setFixedRatio(boolean fixed);

    /**
     * Set Check Stop Moving thresh
     */
    void setCheckMarkDistance(float thresh);

    /**
     * Set Check Stop Moving away thresh
     */
    void setCheckMarkAwayDistance(float thresh);

    /**
     * Set shutter Timer
     */
    void setShutterTimer(int time);

    /**
     * Get shutter Timer
     */
    int getShutterTimer();

    /**
     * Set AF check frames
     */
    void setAFCheckFrames(int afCheckFrames);

    /**
     * Set Image checking rotation threshold
     */
    void setRotationThreshold(float threshold);

    /**
     * Set Image checking rotation buffer max
     */
    void setRotationBufferSize(int size);

    /**
     * Set Image checking object detection frames
     */
    void setMovingObjectDetectionFrames(int frames);

    /**
     * Set Image checking object detection deviation threshold
     */
    void setMovingObjectDeviationThreshold(float threshold);

    /**
     * Enable Debug Mode
     */
    void setDebugMode(boolean debug);

    /**
     * Set debug text view
     */
    void setDebugTextView(TextView textView);

    /**
     * Set debug canvas
     */
    void setDebugCanvasView(DebugCanvasViewInterface canvaView);

    /**
     * Set target region from center
     */
    void setTargetRegion(float ratio);

    /**
     * Set target face top margin
     */
    void setFaceLogicMarginTop(float ratio);

    /**
     * Set target face bottom margin
     */
    void setFaceLogicMarginBottom(float ratio);

    /**
     * Set Crop size thresh (low)
     */
    void setCropSizeThresh(float thresh);

    /**
     * Set Crop size thresh (high)
     */
    void setCropSizeThreshHigh(float thresh);

    /**
     * Set Similar Feature size
     */
    void setSimilarityFeatureSize(int featureSize);

    /**
     * Set Similar score threshold
     */
    void setSimilarityThreshold(int similarityThreshold);

    /**
     * Set Similar Matches threshold
     */
    void setSimilarityMatches(float matches);

    /**
     * Set Similar Scene Capacity
     */
    void setSimilarSceneCapacity(int capacity);

    /**
     * Similar score logic
     */
    void setSimilarScoreLogic(boolean toggle);

    /**
     * Repeatability enabled
     */
    void setRepeatabilityEnabled(boolean toggle);

    /**
     * Set Repeatability Scene Window
     */
    void setRepeatabilityWindow(float window);

    /**
     * Set SmartCrop threshold
     */
    void setSmartCropThreshold(float threshold);

    /**
     * Set Diverse Score difference threshold
     */
    void setDiverseScoreDiffThresh(float threshold);

    /**
     * Set Tracking skip frames
     */
    void setTrackingSkipFrames(int frames);

    /**
     * Set Reset keep stable time
     */
    void setResetKeepStableTime(int resetKeepStableTimeThresh);

    void setZoomRatio(float ratio);

    /**
     * Release the engine
     */
    void release();

    /**
     * Reset the engine
     */
    void reset();

    /**
     * Pause the engine
     */
    void onPause();

    /**
     * Resume the engine
     */
    void onResume();

    /**
     * Image processing
     */
    MovementSuggestion processing(byte[] yuvData, int dataWidth, int dataHeight, int rotation, boolean mirror, ImageParam imageParam);

    /**
     * Camera2 overload: besides the preview buffer it takes the detected faces and crop region
     * from the capture, the preview size, and the display, device and sensor orientations.
     */
    MovementSuggestion processing(byte[] previewData, int dataWidth, int dataHeight, int rotation, boolean mirror, Face[] face,
                                  Rect cropRegion, int previewWidth, int previewHeight, int displayRotation, int deviceOri, int sensorOrientation);

    /**
     * get last processing time
     */
    long getLastProcessingTime();

    /**
     * Returns an int status code whose values are defined by the implementation, not by this
     * interface.
     */
    int getCurrentStatus();

    /**
     * Get top score CropWindows
     */
    List<CropWindow> getTopScoreCrops(Bitmap src, int windowWidth, int windowHeight);

    float getScreenRotation();

    /**
     * Builds a Bitmap from the same preview buffer, size, rotation and mirror arguments that
     * processing accepts.
     */
    Bitmap getCurrentBitmap(int dataWidth, int dataHeight, int rotation, boolean mirror, byte[] previewData);

    /**
     * As getCurrentBitmap, with an extra int scale argument.
     */
    Bitmap getCurrentScaledBitmap(int dataWidth, int dataHeight, int rotation, boolean mirror, byte[] previewData, int scale);

    /**
     * Works on an already produced bitmap and the faces located in it, not on raw preview data.
     */
    MovementSuggestionDebug getMovementSuggestionDebug(Bitmap resultBitmap, List<FaceDetected> detectedFaceInBitmap, boolean faceDetection);

    /**
     * Same signature as MivezaSmartCropInterface.getFullImageScore, so one object can satisfy both
     * interfaces.
     */
    float getFullImageScore(Bitmap src);

    void checkStopMovingToReset();

    void checkStableToReset();
}
