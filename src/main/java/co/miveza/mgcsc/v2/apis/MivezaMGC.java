/*
 * Drives a camera-framing assistant: each preview frame (NV21 plus Camera2 focus, exposure,
 * brightness and face data) is posted to one shared worker thread, searched for a composition
 * target by a face rule, object detection with line detection, or smart-crop scoring, and then
 * tracked over later frames to produce a MovementSuggestion telling the user how far to move,
 * rotate or zoom. Caller-facing methods mostly post closures that act on the worker's crop-engine
 * instance, and the blocking getters receive results through a wait/notify handshake. Per-frame
 * state carries across calls through the status of the previous result, which works as a state
 * machine: sensor, focus and brightness gates, a stop-moving check, target search, tracking, a
 * reached countdown to automatic capture, and reset checks queued for the following frame.
 * Analysis coordinates live in a 300 by 300 square centred at (150, 150), and moves are reported
 * scaled to plus or minus 1000 and rotated into screen orientation.
 */
package co.miveza.mgcsc.v2.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;
import android.widget.TextView;

import co.miveza.mgcsc.MivezaBestComposition;
import co.miveza.mgcsc.apis.MivezaMGCInterface;
import co.miveza.mgcsc.base.DebugCanvasViewInterface;
import co.miveza.mgcsc.entities.CropWindow;
import co.miveza.mgcsc.entities.Direction;
import co.miveza.mgcsc.entities.FaceDetected;
import co.miveza.mgcsc.entities.FaceItem;
import co.miveza.mgcsc.entities.HeadPose;
import co.miveza.mgcsc.entities.ImageFeatures;
import co.miveza.mgcsc.entities.ImageParam;
import co.miveza.mgcsc.entities.MovementSuggestion;
import co.miveza.mgcsc.entities.MovementSuggestionDebug;
import co.miveza.mgcsc.entities.ObjectResult;
import co.miveza.mgcsc.entities.StoredSuggestion;
import co.miveza.mgcsc.entities.SuggestionItem;
import co.miveza.mgcsc.utils.LineDetectResult;
import co.miveza.mgcsc.utils.NotProguard;
import co.miveza.mgcsc.v2.EngineInfo;
import co.miveza.mgcsc.v2.ProcessingThread;
import co.miveza.mgcsc.v2.SdkLogHolder;
import co.miveza.mgcsc.v2.config.ConfigParams;
import co.miveza.mgcsc.v2.processors.CropEngine;
import co.miveza.mgcsc.v2.processors.CropFilter;
import co.miveza.mgcsc.v2.processors.FaceTracker;
import co.miveza.mgcsc.v2.processors.ImageStableChecker;
import co.miveza.mgcsc.v2.processors.MosseTracker;
import co.miveza.mgcsc.v2.processors.ObjectDetectionProcessor;
import co.miveza.mgcsc.v2.processors.SceneSimilarityProcessor;
import co.miveza.mgcsc.v2.processors.StableDetector;
import co.miveza.mgcsc.v2.processors.SuggestionRules;
import co.miveza.mgcsc.v2.utils.BitmapCropper;
import co.miveza.mgcsc.v2.utils.ConfigLoader;
import co.miveza.mgcsc.v2.utils.FeatureExtractor;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Public calls post work to the shared processing thread. getCropEngine() returns a MivezaMGC
 * whose private members are used directly, so the live state sits on that instance, not
 * necessarily on the one the caller holds.
 */
public class MivezaMGC implements MivezaMGCInterface {

    /**
     * Minimum smart-crop score for the top crop to become the suggestion in findCompositionTarget;
     * a value of 0 or 20 also drops the face rule there, and 0 skips object detection.
     */
    public static final float SC_THRESHOLD = 9.0f;
    /**
     * A top crop scoring below this gives an explicit noSuggestion; scores from this up to
     * SC_THRESHOLD fall back to the object-detection suggestion when one exists.
     */
    public static final float SC_THRESHOLD_LOW = 5.0f;
    /**
     * When true, findCompositionTarget asks for crops with the upright frame's own aspect ratio
     * and sets cropSizeThresh to 0.3.
     */
    public static final boolean USE_FIXED_RATIO = false;
    /**
     * Default lower crop-size bound handed to CropFilter.filter; setCropSizeThresh keeps it within
     * 0 to 1.
     */
    public static final float CROP_SIZE_THRES = 0.4f;
    /**
     * Default diverseScoreDiffThresh handed to CropFilter.filter; setDiverseScoreDiffThresh keeps
     * it within 0 to 3.
     */
    public static final float DIVERSE_SCORE_DIFFTHRES = 0.0f;
    public static final int SIMILARITY_THRESHOLD = 35;
    public static final float SIMILARITY_MATCHES_PRESERVED = 0.15f;
    public static final int SIMILARITY_FEATURES = 500;
    /**
     * Capacity of storeSuggestions; saveSuggestion drops the oldest entries beyond five.
     */
    public static final int SIMILARITY_BUFFERS = 5;
    /**
     * Default holdingMS: once the stable detector reports a holding time above 10000 ms while the
     * tracked distance has stopped changing, getMovementSuggestion asks for a keep-holding reset
     * check.
     */
    public static final int KEEP_HOLDING_MS = 10000;
    /**
     * Length of the AF ring buffer read by getAfStable, and the upper clamp in setAFCheckFrames.
     */
    private static final int MAX_AF_CHECK_FRAMES = 300;
    /**
     * Default count of most recent frames that must all be focused for getAfStable to return true.
     */
    public static final int AF_CHECK_FRAMES = 3;
    public static final int KEEP_STABLE_TIME = 50;
    /**
     * Default bvThresStart: a frame-to-frame brightness change of this much or more restarts the
     * start timer in getStartBVStable.
     */
    public static final int BRIGHTNESS_VALUE_THRESHOLD = 10;
    public static final int KEEP_STABLE_TIME_RESET = 60;
    /**
     * Default bvThresReset, the same change test used by getResetBVStable during reset checks.
     */
    public static final int BRIGHTNESS_VALUE_THRESHOLD_RESET = 30;
    /**
     * Default keepBvTimeStart in ms: brightness must stay steady for more than 10 seconds before
     * getStartBVStable returns true.
     */
    public static final int BRIGHTNESS_VALUE_KEEP = 10000;
    /**
     * Default keepBvTimeReset in ms for getResetBVStable.
     */
    public static final int BRIGHTNESS_VALUE_KEEP_RESET = 60;
    /**
     * Default shutter countdown in ms, started on the second consecutive target-reached frame and
     * ending in an automatic-capture reset check.
     */
    public static final int SHUTTER_TIMER = 20000;
    /**
     * Default top and bottom margins handed to SuggestionRules for the face and object rules;
     * setFaceLogicMarginTop and setFaceLogicMarginBottom replace them.
     */
    public static final float FACE_TO_EDGE_THRES_TOP = 0.1f;
    public static final float FACE_TO_EDGE_THRES_BOTTOM = 0.25f;
    /**
     * Default driftThresh passed to SuggestionRules.getRotationSuggestion; setRotationThreshold
     * clamps it to 0..1.
     */
    public static final float ROTATION_DRIFT_THRES = 0.15f;
    /**
     * Default closeDistance in 300-unit analysis space: a tracked destination within this of its
     * start point counts as reached. setCheckMarkDistance takes a fraction of the frame and
     * multiplies it by 300.
     */
    public static final float MOVING_MATCH_DISTACNE = 8.0f;
    /**
     * Wider reach radius used when the previous status was 5 or 6, so a reached target stays
     * reached until it drifts more than 15 units instead of 8.
     */
    public static final float MOVING_MATCH_DISTACNE_OUT = 15.0f;
    /**
     * Default zoomRatio; findCompositionTarget caps a suggested zoom at its reciprocal, 2.0 with
     * this value.
     */
    public static final float ZOOM_RATIO = 0.5f;
    /**
     * Default distanceThreshold; getMovementSuggestion multiplies it by 300 and asks for a reset
     * when the tracked distance grows by more than that over its smallest value, so 100 means
     * 30000 units.
     */
    public static final float RESET_DISTANCE_THRES = 100.0f;
    public static final boolean REPEATABILITY_ENABLED = true;
    private static final int MAX_TRACK_LOST_FRAMES = 0;
    public static final int SIMILAR_SCENE_CAPACITY = 3;
    /**
     * Default engine mode. doPoInit treats any mode other than 0 and 1 as CPU for both models with
     * both model files required; repeatability needs exactly 2, and modes other than 0 and 1 run a
     * stop-moving check before analysing a frame.
     */
    private static final int DEFAULT_ENGINE_MODE = 2;
    /**
     * Thread name that poInit searches for among live threads, so every instance in the process
     * reuses one worker.
     */
    private static final String MIVEZA_MGC_THREAD = "MIVEZA_MGC_THREAD";
    /**
     * Name of the helper thread on which doObjectDetection runs line detection alongside object
     * detection.
     */
    private static final String MIVEZA_LINE_DET_THREAD = "MIVEZA_LINE_DET_THREAD";

    private ObjectDetectionProcessor odProcessor;
    private MivezaSmartCrop mivezaSmartCrop;

    /**
     * Read by findCompositionTarget on the crop-engine instance.
     */
    private boolean usefixedRatio = USE_FIXED_RATIO;
    private boolean useSimilarScoreLogic = false;
    private FaceTracker faceTracker;

    private int holdingMS = KEEP_HOLDING_MS;
    private int afCheckFrames = AF_CHECK_FRAMES;
    private int bvThresStart = BRIGHTNESS_VALUE_THRESHOLD, bvThresReset = BRIGHTNESS_VALUE_THRESHOLD_RESET,
            keepBvTimeStart = BRIGHTNESS_VALUE_KEEP, keepBvTimeReset = BRIGHTNESS_VALUE_KEEP_RESET;
    /**
     * Holds a reset-check status requested through checkStableToReset; doProcessing consumes it at
     * the start of the next processed frame and sets it back to 0.
     */
    private int needCheckStableToReset, needCheckStableToResetBeforeEngine = -1;
    /**
     * Current analysis stage as a STATUS value, -1 between stages; written from the worker and
     * from the line-detection thread, read by getCurrentStatus.
     */
    private int currentStatus = -1;
    /**
     * Brightness value of the last frame; Integer.MIN_VALUE means none seen yet or none reported
     * by the camera.
     */
    private int mAnalyzedBrightnessValue = Integer.MIN_VALUE;
    private int afCheckIndex = 0;
    /**
     * targetFound switches doProcessing from search to tracking; isTrackingFace picks faceTracker
     * over mosseTracker; onlyTrackingRotation and trackingZoomout mark targets that have no
     * destination point.
     */
    private boolean trackingRotation, targetFound, isTrackingFace, onlyTrackingRotation, trackingZoomout;
    /**
     * Per-frame focus results for getAfStable; all false after resetAfStates(false).
     */
    private boolean[] afCheckingArray = new boolean[MAX_AF_CHECK_FRAMES];
    private int shutterTimer = SHUTTER_TIMER;
    /**
     * Wall-clock deadline of the running shutter countdown.
     */
    private long nextShutterCountingDownTime = 0;
    private float diverseScoreDiffThresh = DIVERSE_SCORE_DIFFTHRES;
    private float cropSizeThresh = CROP_SIZE_THRES;
    /**
     * Upper crop-size bound handed to CropFilter.filter; setCropSizeThreshHigh clamps it to 0..1.
     */
    private float cropSizeThreshHigh = 1f;
    /**
     * Verdicts of the running reset check, reset to true by resetAndStartStableChecking.
     */
    private ResetCheckItem resetCheckItem = new ResetCheckItem();
    private float faceToEdgeThresTop = FACE_TO_EDGE_THRES_TOP;
    private float faceToEdgeThresBottom = FACE_TO_EDGE_THRES_BOTTOM;
    private boolean isRepeatabilityEnabled = REPEATABILITY_ENABLED;
    private int similarSceneCapacity = SIMILAR_SCENE_CAPACITY;
    private int engineMode = DEFAULT_ENGINE_MODE;

    private static final boolean DO_OBJECT_DETECTION_FIRST = true;

    // Scene Similarity related
    private SceneSimilarityProcessor sceneSimilarityProcessor;

    private DebugCanvasViewInterface debugCanvasView;
    /**
     * Result object of the last target search; doProcessing returns this same object as the frame
     * result after a search, and saveSuggestion copies it for repeatability.
     */
    private MovementSuggestion debugSuggestion;

    private float scThreshold = SC_THRESHOLD;
    private float scThresholdLow = SC_THRESHOLD_LOW;
    private float zoomRatio = ZOOM_RATIO;
    private float distanceThreshold = RESET_DISTANCE_THRES;
    /**
     * While trackingRotation is set, growth of the tracked distance beyond one third of the
     * 300-unit frame, 100 units, ends the target with NO_TARGET_FOUND.
     */
    private float rotationResetThreshold = 0.33333334f;
    private float driftThresh = ROTATION_DRIFT_THRES;
    private StableDetector stableDetector;
    private MosseTracker mosseTracker;
    /**
     * Device tilt in degrees relative to the frame's orientation, recomputed and folded at the
     * start of each doProcessing call.
     */
    private float currentSensorAngle = 0.f;
    private float closeDistance = MOVING_MATCH_DISTACNE;
    private float closeOutDistance = MOVING_MATCH_DISTACNE_OUT;

    /**
     * Start times of the two brightness steadiness timers; 0 means the timer is not running.
     */
    private long lastStartBVTime = 0, lastResetBVTime = 0;

    /**
     * RenderScript context and the YUV-to-RGB intrinsic with its input and output allocations,
     * reused by renderScriptNV21ToRGBA888 until the frame size changes.
     */
    private RenderScript rs;
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Allocation in, out;

    /**
     * Size of the last converted frame; a change reallocates the RenderScript buffers and the
     * bitmap and sets mosseTracker up again.
     */
    private int lastWidth, lastHeight;
    /**
     * Up to SIMILARITY_BUFFERS earlier targets for repeatability, looked up by list position.
     */
    private List<StoredSuggestion> storeSuggestions = new ArrayList<>();

    /**
     * Current target: from is the start point (the centre when null) and to the tracked
     * destination, both in the 300-unit square.
     */
    private SuggestionItem lastSuggestion;
    private ImageStableChecker imageStableCheck;

    /**
     * lastMoveSuggestion is the previous doProcessing result, whose status steers the next frame;
     * lastThreadSuggestion is the last result handed out by checkSuggestion.
     */
    private MovementSuggestion lastMoveSuggestion, lastThreadSuggestion;
    /**
     * Which rule produced the current target; together they give suggestionMode 3 for faces, 1 for
     * smart crop and 2 otherwise.
     */
    private boolean isSmartCorpSuggestion, isFaceSuggestion;
    /**
     * Second half of the ranked crop list from the last smart-crop run, returned by the debug
     * call.
     */
    private List<CropWindow> lastVpnResult;

    private long lastProcessingTime = 0L;
    /**
     * ARGB bitmap holding the last converted frame, replaced only when the frame size changes.
     */
    private Bitmap stitchBmp;
    /**
     * Worker-side copy of the current NV21 frame, reused while the byte length stays the same.
     */
    private byte[] nv21;
    private int inputWidth, inputHeight, rotateDegrees;
    private boolean isFront;
    /**
     * 1 or 0 for the camera facing of the previous frame, -1 after doReset; a change between
     * frames triggers doReset.
     */
    private int lastIsFront;
    private Context mContext;

    private ProcessingThread processingThread;

    /**
     * Verdicts of the running reset check; doProcessing latches stableOk and brightnessOk to false
     * and keeps the previous status only while both are still true.
     */
    public class ResetCheckItem {
        boolean stableOk = true, trackingOk = true, brightnessOk = true;

        private ResetCheckItem() {
        }
    }

    @NotProguard
    public static class STATUS {
        static final int CV_BASED_GEOMETRY_ANALYSIS = 0;
        static final int IDLE = -1;
        static final int OBJECT_DETECTION = 2;
        static final int PRE_PROCESSING = 5;
        static final int RULE_BASED_COMPUTE = 3;
        static final int SMART_CROP = 1;
        static final int STABLE_CHECKING = 6;
        static final int TARGETING = 4;
    }


    @Override
    @NotProguard
    public void checkStableToReset() {
        if (processingThread != null) {
            // Takes two hops on the worker: this task calls the private overload, which posts
            // again, so the request lands behind frames already queued.
            processingThread.post(() -> processingThread.getCropEngine().checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING));
        }
    }

    @Override
    @NotProguard
    public void checkStopMovingToReset() {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getCropEngine().checkStableToReset(MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET));
        }
    }

    /**
     * Writing the field inside a posted task defers it until the current worker task ends, so a
     * call made from doProcessing takes effect on the following frame.
     */
    private void checkStableToReset(int status) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getCropEngine().needCheckStableToReset = status);
        }
    }

    @Override
    @NotProguard
    public MovementSuggestion processing(byte[] nv21, int inputWidth, int inputHeight, int rotateDegrees,
                                         boolean isFront, ImageParam imageParam) {

        // Posts this frame only when the worker is idle and the last result is not a fresh
        // START_PROCESSING_NEXT_FRAME. E.g. when the worker produces START, the first call returns
        // it without posting; the next call, seeing it already handed out, posts a frame while
        // checkSuggestion relabels it IN_PROCESSING. Frames arriving while the worker is busy are
        // dropped.
        if (processingThread != null) {
            if ((processingThread.suggestion == null || processingThread.suggestion.status != MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME
                    || lastThreadSuggestion == null || lastThreadSuggestion.status == processingThread.suggestion.status)
                    && !processingThread.isBusy()) {
                // The caller's nv21 array is read when this task runs on the worker, where
                // doProcessing copies it into its own buffer.
                processingThread.post(() -> {
                    long t = System.currentTimeMillis();
                    processingThread.suggestion = processingThread.getCropEngine().doProcessing(nv21, inputWidth, inputHeight,
                            rotateDegrees, isFront,
                            imageParam.detFaces, imageParam.cPixelRect, imageParam.afMode, imageParam.afState, imageParam.aeState, imageParam.bvValue,
                            imageParam.mode, imageParam.headPose, imageParam.faces);
                    lastProcessingTime = System.currentTimeMillis() - t;
                });
            }

            // Returns the latest finished result at once, not the result for the frame just
            // posted.
            return checkSuggestion();

        }
        // Without init there is no worker and every call returns a default suggestion.
        return new MovementSuggestion();
    }

    @Override
    @NotProguard
    public MovementSuggestion processing(byte[] nv21,
                                         int width,
                                         int height,
                                         int rotateDegrees,
                                         boolean isFront,
                                         Face[] faces,
                                         Rect cPixelRect,
                                         int afMode,
                                         int afState,
                                         int aeState,
                                         int bvValue,
                                         int mode) {
        if (processingThread != null) {

            // Same gating as the ImageParam overload; this form passes no head pose or landmark
            // faces.
            if ((processingThread.suggestion == null || processingThread.suggestion.status != MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME
                    || lastThreadSuggestion == null || lastThreadSuggestion.status == processingThread.suggestion.status)
                    && !processingThread.isBusy()) {
                processingThread.post(() -> {
                    long t = System.currentTimeMillis();
                    processingThread.suggestion = processingThread.getCropEngine().doProcessing(nv21, width, height,
                            rotateDegrees, isFront, faces, cPixelRect, afMode, afState, aeState, bvValue, mode, null, null);
                    lastProcessingTime = System.currentTimeMillis() - t;
                });
            }
            return checkSuggestion();
        } else {
            return new MovementSuggestion();
        }
    }

    @Override
    @NotProguard
    public String engine() {
        return EngineInfo.getEngineName();
    }

    @NotProguard
    public String scModelVersion() {
        return EngineInfo.getScModelVersion();
    }

    @NotProguard
    public String odModelVersion() {
        return EngineInfo.getOdModelVersion();
    }

    @Override
    @NotProguard
    public String sdkVersion() {
        return "2.23";
    }

    public MivezaMGC() {
        // Assigns 5 to a static field shared by all suggestions; the literal 5 compared with the
        // previous status in getMovementSuggestion matches it.
        MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED = 5;
    }

    /**
     * Picks a class by case-insensitive substring of idParam, tested in the order shown, and
     * returns its static version() by reflection. Returns null for a null or unmatched id, or when
     * the class or method is missing or the call fails; e.g. "MyBestComposition" selects the first
     * class.
     */
    public static String GetSOVersion(String idParam) {
        String cls = null;
        if (idParam != null) {
            if (idParam.toLowerCase().contains("bestcomposition")) {
                cls = "co.miveza.mgcsc.MivezaBestComposition";
            } else if (idParam.toLowerCase().contains("feature")) {
                cls = "co.miveza.cv.MivezaFeature";
            } else if (idParam.toLowerCase().contains("tracking")) {
                cls = "co.miveza.cv.MivezaTracking";
            }
        }
        String v = null;
        if (cls != null) {

            try {
                Class<?> clz = Class.forName(cls);
                v = (String) clz.getMethod("version").invoke(null);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Prepares the latest worker result for the caller on the calling thread, editing the shared
     * suggestion object in place: a repeated START_PROCESSING_NEXT_FRAME becomes IN_PROCESSING,
     * the result is recorded as lastThreadSuggestion, and angle is filled from the worker's sensor
     * state.
     */
    private MovementSuggestion checkSuggestion() {
        MovementSuggestion s = processingThread.suggestion;
        if (s == null) {
            return new MovementSuggestion();
        }
        // The first read of a START result leaves it as is; a second read of the same object finds
        // lastThreadSuggestion already at START and relabels it IN_PROCESSING, so the caller sees
        // START once.
        if (s.status == MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME
                && lastThreadSuggestion != null && lastThreadSuggestion.status == s.status) {
            s.status = MovementSuggestion.STATUS_IN_PROCESSING;
        }

        lastThreadSuggestion = s;

        float sensorAngle = 0;
        boolean isShaking = false;
        // The worker's stable detector is read from the calling thread here.
        if (processingThread.getCropEngine().stableDetector != null) {
            sensorAngle = processingThread.getCropEngine().stableDetector.getAngle();
            isShaking = processingThread.getCropEngine().stableDetector.isShaking();
        }

        if (s.suggestionItem != null) {
            // The item carries the folded sensor angle computed in doProcessing rather than the
            // raw detector angle.
            s.suggestionItem.angle = processingThread.getCropEngine().currentSensorAngle;
        }

        // Outside the reached statuses and NO_TARGET_FOUND the angle becomes 360 minus the
        // detector angle, and TARGET_TRACKING turns into ROTATION_REACHED when no rotation is
        // needed or the device shakes; reached results report 0, and 10000 while shaking.
        if (s.status != MovementSuggestion.STATUS_TARGET_REACHED
                && s.status != MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED) {
            if (s.status != MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                SuggestionItem suggestion = SuggestionRules.getRotationSuggestion(processingThread.getCropEngine().currentSensorAngle,
                        processingThread.getCropEngine().driftThresh, false);
                if (suggestion == null || isShaking) {
                    if (s.status == MovementSuggestion.STATUS_TARGET_TRACKING) {
                        s.status = MovementSuggestion.STATUS_ROTATION_REACHED;
                    }
                }
                if (s.angle > 360) {
                    s.angle -= 360;
                }
                if (isShaking) {
                    // 10000 is the shaking marker, also returned by getScreenRotation.
                    s.angle = 10000f;
                } else {
                    s.angle = 360 - sensorAngle;
                }
            }
        } else {
            if (isShaking) {
                s.angle = 10000f;
            } else {
                s.angle = 0f;
            }
            if (s.status == MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                s.moveX = 0;
                s.moveY = 0;
            }
        }

        return s;
    }


    @Override
    @NotProguard
    public void setPitchThreshold(int threshold) {
        // Applies one value to pitch, yaw and roll.
        setPitchThreshold(threshold, threshold, threshold);
    }

    @Override
    @NotProguard
    public void setPitchThreshold(int pitchThreshold, int yawThreshold, int rollThreshold) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getCropEngine().stableDetector.setPitchThreshold(pitchThreshold, yawThreshold, rollThreshold));
        }
    }

    @Override
    @NotProguard
    public void useGPU(boolean enable) {
        // Static switches shared by every instance; doPoInit overwrites both from the engine mode
        // when it runs.
        CropEngine.setGpuEnabled(enable);
        ObjectDetectionProcessor.setGpuEnabled(enable);
    }

    @Override
    @NotProguard
    public void setDebugCanvasView(DebugCanvasViewInterface canvasView) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (canvasView != null) {
                    processingThread.getCropEngine().debugCanvasView = canvasView;
                    // The overlay is told its source is 300x300, the analysis square its
                    // coordinates use.
                    canvasView.updateSrcSize(300, 300);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setTargetRegion(float ratio) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().mosseTracker.setTargetRegion(ratio);
            });
        }
    }

    @Override
    @NotProguard
    public int getCurrentStatus() {
        if (processingThread != null) {
            // Reads the worker's stage from the calling thread.
            return processingThread.getCropEngine().currentStatus;
        }
        return currentStatus;
    }

    @Override
    @NotProguard
    public Bitmap getCurrentBitmap(final int inputWidth, final int inputHeight, final int rotateDegrees,
                                   final boolean isFront, byte[] nv21) {

        // Blocks the caller until the worker has converted the frame, so it must not be called on
        // the worker thread, where the posted task would queue behind the one waiting.
        final AtomicReference<Bitmap> resultBmp = new AtomicReference<>();
        // With no worker done starts true, so the call returns null at once.
        final boolean[] done = {processingThread == null};
        if (processingThread != null) {
            processingThread.post(() -> {
                Bitmap bmp = doGetCurrentBitmap(inputWidth, inputHeight, rotateDegrees, isFront, nv21);

                resultBmp.set(bmp);
                synchronized (resultBmp) {
                    done[0] = true;
                    resultBmp.notify();
                }
            });
        }
        synchronized (resultBmp) {
            try {
                // The loop covers a task that finished before the wait began and wakeups without
                // the flag set; an interrupt ends the wait and returns whatever is set, possibly
                // null.
                while (!done[0]) {
                    resultBmp.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return resultBmp.get();

    }

    @Override
    @NotProguard
    public long getLastProcessingTime() {
        return lastProcessingTime;
    }

    @Override
    @NotProguard
    public boolean init(Context context) {
        SdkLogHolder.logger.log("call init:" + hashCode());

        boolean fpgaOK = false;
        String vendor = null;
        try {
            // Catches Error as well, so linkage errors from that class leave vendor null instead
            // of failing init.
            vendor = MivezaBestComposition.version();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        // A null version or one of the five listed strings selects the model and config files
        // under /vendor; any other version selects /system.
        if (vendor != null && !vendor.equals("1.1") && !vendor.equals("1.2") && !vendor.equals("1.3") && !vendor.equals("1.4") && !vendor.equals("1.5")) {
            fpgaOK = true;
        }

        ConfigParams cParam = null;
        int engineMode = 2;
        try {
            // Without a readable config engineMode stays 2.
            cParam = ConfigLoader.load(fpgaOK ? "/system/saiv/best_composition_db/miveza.param.xml" : "/vendor/saiv/best_composition_db/miveza.param.xml");

            if (cParam != null) {
                engineMode = cParam.engineMode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean inited = poInit(context, fpgaOK ? "/system/saiv/best_composition_db/SmartCrop.miveza.db" : "/vendor/saiv/best_composition_db/SmartCrop.miveza.db",
                fpgaOK ? "/system/saiv/best_composition_db/ObjDet.miveza.db" : "/vendor/saiv/best_composition_db/ObjDet.miveza.db", engineMode);

        // The config is applied on the calling thread right after doPoInit was posted, so it can
        // run before the worker has initialised.
        if (inited && processingThread != null && cParam != null) {
            try {
                ConfigLoader.apply(processingThread.getCropEngine(), cParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // poInit returns true once the worker task is queued, so model loading failures show up on
        // the worker, not in this value.
        return inited;
    }


    @Override
    @NotProguard
    public void onResume() {
        if (processingThread != null) {
            processingThread.post(() -> {
                // Skips when the worker has not built the stable detector yet.
                if (processingThread.getCropEngine() == null || processingThread.getCropEngine().stableDetector == null) {
                    return;
                }
                processingThread.getCropEngine().stableDetector.resume();
            });
        }

    }

    @Override
    @NotProguard
    public void onPause() {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getCropEngine() == null || processingThread.getCropEngine().stableDetector == null) {
                    return;
                }
                processingThread.getCropEngine().stableDetector.pause();
            });
        }
    }

    @Override
    @NotProguard
    public void release() {
        SdkLogHolder.logger.log("call release:" + hashCode());

        if (processingThread != null) {
            // Only hands this instance to the worker as its client; the component teardown is in
            // doRelease.
            processingThread.setClient(this);
        }
    }

    @Override
    @NotProguard
    public void reset() {
        if (processingThread != null) {
            // Clearing the shared result first makes checkSuggestion return a default suggestion
            // until the worker produces a new one.
            processingThread.suggestion = null;
            processingThread.post(() -> {
                processingThread.getCropEngine().doReset();
            });
        }
    }

    /**
     * Tears down the worker-owned components and nulls each one, so doProcessing returns null for
     * any later frame; components already null are skipped, so a repeated call only logs.
     */
    public void doRelease() {
        SdkLogHolder.logger.log("start release:" + hashCode());

        if (odProcessor != null) {
            odProcessor.release();
            SdkLogHolder.logger.log("SNAP od released!");
            odProcessor = null;
        }

        if (mivezaSmartCrop != null) {
            mivezaSmartCrop.release();
            SdkLogHolder.logger.log("SNAP sc released!");
            mivezaSmartCrop = null;
        }

        if (stableDetector != null) {
            stableDetector.pause();
            stableDetector = null;
        }

        if (sceneSimilarityProcessor != null) {
            sceneSimilarityProcessor.release();
            sceneSimilarityProcessor = null;
        }

        if (mosseTracker != null) {
            mosseTracker.release();
            mosseTracker = null;
        }

        if (faceTracker != null) {
            faceTracker.release();
            faceTracker = null;
        }

        if (rs != null) {
            rs.destroy();
            rs = null;
        }

        SdkLogHolder.logger.log("All released! " + hashCode());
    }

    /**
     * Returns the worker to search state: target, tracking and reset-check flags cleared, distance
     * tracking restarted, stable detector and image checker reset (the checker set up for the last
     * converted frame size), AF history emptied, and both previous results dropped so the next
     * frame starts again at the gates.
     */
    private void doReset() {

        if (debugCanvasView != null) {
            debugCanvasView.updateSuggestion(null);
        }

        trackingRotation = false;
        needCheckStableToReset = 0;
        needCheckStableToResetBeforeEngine = -1;
        // -1 marks that no from-to distance has been measured since the reset; the distance tests
        // in getMovementSuggestion need it at 0 or more.
        originalDistance = -1;
        lastDistance = 0;

        targetFound = false;
        isTrackingFace = false;

        lastMoveSuggestion = null;

        if (stableDetector != null) {
            stableDetector.clear();
            stableDetector.resetTracking();
        }

        lastThreadSuggestion = null;
        lastSuggestion = null;
        imageStableCheck.reset();
        imageStableCheck.setup(lastWidth, lastHeight, rotateDegrees);
        resetAfStates(false);

        // -1 keeps the next frame from counting as a camera switch.
        lastIsFront = -1;

    }

    /**
     * Fills the AF ring with value and restarts its index; with false, getAfStable stays false
     * until afCheckFrames focused frames arrive.
     */
    private void resetAfStates(boolean value) {
        for (int i = 0; i < afCheckingArray.length; i++) {
            afCheckingArray[i] = value;
        }
        afCheckIndex = 0;
    }

    /**
     * Records the latest AF state in a ring buffer; stable when the last afCheckFrames entries are all focused.
     */
    private boolean getAfStable(int afState) {
        // An afState other than 1 or -1 records nothing but still runs the check.
        if (afState == 1) {
            afCheckingArray[afCheckIndex++] = true;
        } else if (afState == -1) {
            afCheckingArray[afCheckIndex++] = false;
        }
        afCheckIndex %= afCheckingArray.length;
        // Walks back from the newest entry with wrap-around; e.g. with afCheckFrames 3 and
        // afCheckIndex 1 it reads slots 0, 299 and 298.
        for (int i = afCheckIndex - 1; i >= afCheckIndex - afCheckFrames; i--) {
            int index = i < 0 ? afCheckingArray.length + i : i;
            if (!afCheckingArray[index]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Start-gate brightness timer: a change of bvThresStart or more while a value is reported
     * stops it and returns false; otherwise the first steady frame starts it and it returns true
     * once more than keepBvTimeStart ms have passed. With defaults, changes under 10 for over 10
     * seconds.
     */
    private boolean getStartBVStable(int diffOfBv) {
        if (diffOfBv >= bvThresStart && mAnalyzedBrightnessValue != Integer.MIN_VALUE) {
            lastStartBVTime = 0;
        } else {
            long currentTime = System.currentTimeMillis();
            if (lastStartBVTime == 0) {
                lastStartBVTime = currentTime;
            } else if (currentTime - lastStartBVTime > keepBvTimeStart) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reset-check brightness timer, the same logic with bvThresReset and keepBvTimeReset, 30 and
     * 60 ms by default.
     */
    private boolean getResetBVStable(int diffOfBv) {
        if (diffOfBv >= bvThresReset && mAnalyzedBrightnessValue != Integer.MIN_VALUE) {
            lastResetBVTime = 0;
        } else {
            long currentTime = System.currentTimeMillis();
            if (lastResetBVTime == 0) {
                lastResetBVTime = currentTime;
            } else if (currentTime - lastResetBVTime > keepBvTimeReset) {
                return true;
            }
        }
        return false;
    }

    /**
     * False without a stable detector; otherwise its holding time must exceed holdingMS.
     */
    private boolean isHoldingEnough() {
        if (stableDetector == null) {
            return false;
        }
        return stableDetector.getHoldingTime() > holdingMS;
    }

    /**
     * Prepares a reset check: the stable detector is cleared and switched to reset checking,
     * mosseTracker's target point moves to the last tracked destination, imageStableCheck takes
     * the current frame as its baseline, and the three verdicts start true so later frames can
     * only turn them false.
     */
    private void resetAndStartStableChecking() {
        if (stableDetector != null) {
            stableDetector.clear();
            stableDetector.setResetChecking(true);
        }

        SuggestionItem trackedSuggestion = mosseTracker.lastSuggestion;
        if (trackedSuggestion != null && trackedSuggestion.to != null) {
            mosseTracker.targetPoint.set(trackedSuggestion.to);
        }

        imageStableCheck.reset();
        imageStableCheck.setup(inputWidth, inputHeight, rotateDegrees);
        imageStableCheck.feed(nv21);

        // Back-dates the reset timer by keepBvTimeReset minus 1 ms, so brightness counts as steady
        // about 2 ms later; e.g. primed at 1000 with 60 it holds 941, and at 1002 the difference
        // 61 exceeds 60.
        lastResetBVTime = System.currentTimeMillis() - keepBvTimeReset + 1L;

        resetCheckItem.stableOk = true;
        resetCheckItem.trackingOk = true;
        resetCheckItem.brightnessOk = true;
    }

    @Override
    @NotProguard
    public void setMovingObjectDetectionFrames(int frames) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getCropEngine().mosseTracker != null) {
                    processingThread.getCropEngine().mosseTracker.setMovingFrames(frames);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setTrackingSkipFrames(int frames) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getCropEngine().mosseTracker != null) {
                    processingThread.getCropEngine().mosseTracker.setSkipFrames(frames);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setMovingObjectDeviationThreshold(float threshold) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getCropEngine().mosseTracker != null) {
                    processingThread.getCropEngine().mosseTracker.setDeviationThreshold(threshold);
                }
            });
        }
    }

    @NotProguard
    private boolean poInit(Context context, String smartCropModelPath, String objectDetectionModelPath, Integer mode) {

        mContext = context;

        // Reuses a live worker thread with this name, so all instances in the process post to the
        // same thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ProcessingThread) {
                if (MIVEZA_MGC_THREAD.equals(thread.getName())) {
                    this.processingThread = (ProcessingThread) thread;
                    break;
                }
            }
        }


        // When none exists this instance starts it and becomes its owner; the handler is built on
        // the worker's looper, and a separate line-detection thread gets its own handler.
        if (this.processingThread == null) {
            this.processingThread = new ProcessingThread(MIVEZA_MGC_THREAD);
            this.processingThread.setOwner(this);
            this.processingThread.start();

            this.processingThread.setHandler(new Handler(this.processingThread.getLooper()));

            final HandlerThread subThread = new HandlerThread(MIVEZA_LINE_DET_THREAD);
            subThread.start();
            this.processingThread.setLineDetHandler(new Handler(subThread.getLooper()));
        }

        // Every init makes this instance the worker's client.
        this.processingThread.setClient(this);

        this.processingThread.post(() -> {

            long t = System.currentTimeMillis();
            // A failed init throws on the worker thread, not to the caller; poInit has already
            // returned true by then.
            if (!processingThread.getCropEngine().doPoInit(context, smartCropModelPath, objectDetectionModelPath, mode)) {
                throw new RuntimeException("Miveza Engine Cannot init!");
            }
            lastProcessingTime = System.currentTimeMillis() - t;
        });

        return true;
    }

    /**
     * Runs on the worker: maps the engine mode to GPU switches and required model files, loads
     * both models, then builds the stable detector, scene similarity, both trackers, RenderScript
     * and the image stability checker. Returns false only when a required model file is missing;
     * exceptions while loading models are printed and initialisation goes on.
     */
    private boolean doPoInit(Context context, String smartCropModelPath, String objectDetectionModelPath, int mode) {

        SdkLogHolder.logger.log("start init:" + hashCode());

        try {
            engineMode = mode;
            // Mode 0 checks no files, mode 1 needs the smart-crop file, and any other mode needs
            // both files.
            if (mode == 0) {
                ObjectDetectionProcessor.gpuEnabled = true;
                CropEngine.gpuEnabled = true;
            } else if (mode == 1) {
                ObjectDetectionProcessor.gpuEnabled = true;
                CropEngine.gpuEnabled = false;

                File scFile = new File(smartCropModelPath);
                if (!scFile.exists()) {
                    return false;
                }
            } else {
                ObjectDetectionProcessor.gpuEnabled = false;
                CropEngine.gpuEnabled = false;

                File scFile = new File(smartCropModelPath);
                File odFile = new File(objectDetectionModelPath);
                if (!scFile.exists() || !odFile.exists()) {
                    return false;
                }
            }

            // If loading throws, the remaining components below are still created, and
            // doProcessing's null checks on odProcessor and mivezaSmartCrop make every frame
            // return null.
            odProcessor = new ObjectDetectionProcessor();
            odProcessor.init(context, objectDetectionModelPath);
            SdkLogHolder.logger.log("SNAP od inited!");

            mivezaSmartCrop = new MivezaSmartCrop();
            mivezaSmartCrop.poInit(context, smartCropModelPath);
            SdkLogHolder.logger.log("SNAP sc inited!");

        } catch (Exception e) {
            e.printStackTrace();
        }

        stableDetector = new StableDetector(context);
        stableDetector.resume();
        sceneSimilarityProcessor = new SceneSimilarityProcessor();
        sceneSimilarityProcessor.prepare();
        mosseTracker = new MosseTracker();
        faceTracker = new FaceTracker();

        // RenderScript is created from the application context; initNV21Processing needs it, so
        // the order matters.
        rs = RenderScript.create(context.getApplicationContext());
        initNV21Processing(context);

        // The image checker is built on mosseTracker, so it must follow the tracker's creation.
        imageStableCheck = new ImageStableChecker(mosseTracker);

        SdkLogHolder.logger.log("sdk inited:" + hashCode());

        return true;
    }

    /**
     * Converts NV21 into stitchBmp with the RenderScript intrinsic. Buffers are allocated on the
     * first call with a positive size and whenever the size differs from lastWidth/lastHeight,
     * which start at 0.
     */
    private void renderScriptNV21ToRGBA888(int width, int height, byte[] nv21) {

        // The bitmap made here is recycled and replaced below when the size changes, which it
        // always does on the first call.
        if (stitchBmp == null) {
            stitchBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        if (this.lastWidth != width || this.lastHeight != height) {

            // Create the input allocation
            Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);

            // Create the output allocation
            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);

            this.lastWidth = width;
            this.lastHeight = height;

            stitchBmp.recycle();
            stitchBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // mosseTracker is set up again for the new frame size with the current rotateDegrees
            // field.
            mosseTracker.setup(width, height, rotateDegrees);
        }

        // in is sized to the NV21 length seen at allocation time, so later frames of the same
        // width and height are expected to have that length.
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        out.copyTo(stitchBmp);

    }

    private void initNV21Processing(Context context) {

        // Create the ops
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));

    }

    /**
     * Squashes to 300x300 without keeping the aspect ratio; every analysis coordinate uses this
     * square.
     */
    private Bitmap rescaleProcessing(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 300, 300, true);
    }

    /**
     * Returns an upright full-size copy of the frame, rotated and mirrored by
     * BitmapCropper.transform; it shares stitchBmp with frame processing, which is why it runs on
     * the worker.
     */
    private Bitmap doGetCurrentBitmap(final int inputWidth, final int inputHeight, final int rotateDegrees,
                                      final boolean isFront, byte[] nv21) {
        renderScriptNV21ToRGBA888(inputWidth, inputHeight, nv21);
        return BitmapCropper.transform(stitchBmp, rotateDegrees, isFront, false);
    }

    private Bitmap doGetCurrentScaledBitmap(final int inputWidth, final int inputHeight, final int rotateDegrees,
                                            final boolean isFront, byte[] nv21, final int scaledWidth) {
        renderScriptNV21ToRGBA888(inputWidth, inputHeight, nv21);
        Bitmap bmp = BitmapCropper.transform(stitchBmp, rotateDegrees, isFront, false);
        Bitmap scaledBmp = BitmapCropper.scale(bmp, scaledWidth, scaledWidth);
        // scale may return its input; the intermediate is recycled only when a different bitmap
        // came back.
        if (bmp != scaledBmp) {
            bmp.recycle();
        }
        return scaledBmp;
    }

    @Override
    @NotProguard
    public Bitmap getCurrentScaledBitmap(final int inputWidth, final int inputHeight, final int rotateDegrees,
                                         final boolean isFront, byte[] nv21, final int scaledWidth) {
        final AtomicReference<Bitmap> resultBmp = new AtomicReference<>();
        // Same blocking handshake as getCurrentBitmap; null without a worker.
        final boolean[] done = {processingThread == null};
        if (processingThread != null) {
            processingThread.post(() -> {
                Bitmap bmp = doGetCurrentScaledBitmap(inputWidth, inputHeight, rotateDegrees, isFront, nv21, scaledWidth);
                resultBmp.set(bmp);
                synchronized (resultBmp) {
                    done[0] = true;
                    resultBmp.notify();
                }
            });
        }

        synchronized (resultBmp) {
            try {
                while (!done[0]) {
                    resultBmp.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return resultBmp.get();
    }

    @Override
    @NotProguard
    public void setDebugMode(boolean isDebug) {
        // Debug mode lowers the shared logger to DEBUG, otherwise only warnings and above are
        // logged.
        SdkLogHolder.logger.setLevel(isDebug ? Log.DEBUG : Log.WARN);
    }

    @Override
    @NotProguard
    public void setDebugTextView(TextView tv) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setDebugTextView(tv);
            });
        }
    }

    @Override
    @NotProguard
    public void setKeepStableTime(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setKeepStableTime(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setCropSizeThresh(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().cropSizeThresh = value;
                // Stored as the absolute value clamped to 0..1; e.g. -0.6 becomes 0.6 and 1.4
                // becomes 1.
                processingThread.getCropEngine().cropSizeThresh =
                        Math.abs(processingThread.getCropEngine().cropSizeThresh);
                processingThread.getCropEngine().cropSizeThresh =
                        Math.min(processingThread.getCropEngine().cropSizeThresh, 1f);
                processingThread.getCropEngine().cropSizeThresh =
                        Math.max(processingThread.getCropEngine().cropSizeThresh, 0f);
            });
        }
    }

    @Override
    @NotProguard
    public void setCropSizeThreshHigh(float value) {
        if (processingThread != null) {
            // The same clamp, done on the calling thread with only the final value posted.
            value = Math.abs(value);
            value = Math.min(value, 1f);
            value = Math.max(value, 0f);
            final float realValue = value;
            processingThread.post(() -> {
                processingThread.getCropEngine().cropSizeThreshHigh = realValue;
            });
        }
    }

    @Override
    @NotProguard
    public void setFixedRatio(boolean useRatio) {
        this.usefixedRatio = useRatio;
    }

    @Override
    @NotProguard
    public void setSimilarScoreLogic(boolean useScoreLogic) {
        this.useSimilarScoreLogic = useScoreLogic;
    }

    @Override
    @NotProguard
    public void setDiverseScoreDiffThresh(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().diverseScoreDiffThresh = value;
                // Absolute value clamped to 0..3; e.g. -4 becomes 3.
                processingThread.getCropEngine().diverseScoreDiffThresh =
                        Math.abs(processingThread.getCropEngine().diverseScoreDiffThresh);
                processingThread.getCropEngine().diverseScoreDiffThresh =
                        Math.min(processingThread.getCropEngine().diverseScoreDiffThresh, 3.0f);
                processingThread.getCropEngine().diverseScoreDiffThresh =
                        Math.max(processingThread.getCropEngine().diverseScoreDiffThresh, 0.0f);
            });
        }
    }

    @Override
    @NotProguard
    public void setFaceLogicMarginTop(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().faceToEdgeThresTop = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setFaceLogicMarginBottom(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().faceToEdgeThresBottom = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setRepeatabilityEnabled(boolean enabled) {
        if (processingThread != null) {
            processingThread.post(() -> {
                // The similarity processor is reset only when the setting actually changes.
                if (enabled != processingThread.getCropEngine().isRepeatabilityEnabled) {
                    processingThread.getCropEngine().sceneSimilarityProcessor.reset();
                }
                processingThread.getCropEngine().isRepeatabilityEnabled = enabled;
            });
        }
    }

    @Override
    @NotProguard
    public void setRepeatabilityWindow(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().sceneSimilarityProcessor.setWindow(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setSimilarSceneCapacity(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().similarSceneCapacity = value;
                processingThread.getCropEngine().sceneSimilarityProcessor.setCapacity(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setSimilarityThreshold(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().sceneSimilarityProcessor.setThreshold(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setSimilarityMatches(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().sceneSimilarityProcessor.setMatches(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setSimilarityFeatureSize(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().sceneSimilarityProcessor.setFeatureSize(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setKeepHoldingInMs(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().holdingMS = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setAFCheckFrames(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().afCheckFrames = value;
                // Clamped to 1..300, which keeps getAfStable's look-back inside the ring buffer.
                processingThread.getCropEngine().afCheckFrames = Math.min(processingThread.getCropEngine().afCheckFrames, MAX_AF_CHECK_FRAMES);
                processingThread.getCropEngine().afCheckFrames = Math.max(processingThread.getCropEngine().afCheckFrames, 1);
            });
        }
    }

    @Override
    @NotProguard
    public void setStableThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setStableThreshold(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setShakeStableThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setShakeStableThreshold(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setRotationThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().driftThresh = value;

                // Absolute value clamped to 0..1.
                processingThread.getCropEngine().driftThresh =
                        Math.abs(processingThread.getCropEngine().driftThresh);

                processingThread.getCropEngine().driftThresh =
                        Math.min(processingThread.getCropEngine().driftThresh, 1.0f);

                processingThread.getCropEngine().driftThresh =
                        Math.max(processingThread.getCropEngine().driftThresh, 0.0f);
            });
        }
    }

    @Override
    @NotProguard
    public void setRotationBufferSize(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getCropEngine().stableDetector != null) {
                    processingThread.getCropEngine().stableDetector.setRotationBufferSize(value);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setResetBVThreshold(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().bvThresReset = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setResetBVTime(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().keepBvTimeReset = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setResetImageCheckingThresholds(float thresh1, float threshold2, float threshold3, int resetCount) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().imageStableCheck.setThresholds(thresh1, threshold2, threshold3, resetCount);
            });
        }
    }

    @Override
    @NotProguard
    public void setResetKeepStableTime(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setResetKeepStableTime(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setResetDistanceThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().distanceThreshold = value;
                // Absolute value clamped to 0..100; the default 100 already sits at the top.
                processingThread.getCropEngine().distanceThreshold =
                        Math.abs(processingThread.getCropEngine().distanceThreshold);
                processingThread.getCropEngine().distanceThreshold =
                        Math.min(processingThread.getCropEngine().distanceThreshold, 100.0f);
                processingThread.getCropEngine().distanceThreshold =
                        Math.max(processingThread.getCropEngine().distanceThreshold, 0.0f);
            });
        }
    }

    @Override
    @NotProguard
    public void setResetStableThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setResetStableThreshold(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setResetOptStableThreshold(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().stableDetector.setResetOptStableThreshold(value);
            });
        }
    }

    @Override
    @NotProguard
    public void setStartBVThreshold(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().bvThresStart = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setStartBVTime(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().keepBvTimeStart = value;
            });
        }
    }

    @Override
    @NotProguard
    public int getShutterTimer() {
        return this.shutterTimer;

    }

    @Override
    @NotProguard
    public void setShutterTimer(int value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().shutterTimer = value;
            });
        }
    }

    @Override
    @NotProguard
    public float getScreenRotation() {
        boolean isShaking = false;
        float angle = 0f;
        if (processingThread != null) {
            if (processingThread.getCropEngine() != null && processingThread.getCropEngine().stableDetector != null) {
                angle = processingThread.getCropEngine().stableDetector.getAngle();
                isShaking = processingThread.getCropEngine().stableDetector.isShaking();
            }
        }
        // 10000 marks shaking; otherwise the detector angle is reported as 360 minus it, as in
        // checkSuggestion.
        return isShaking ? 10000f : 360f - angle;
    }

    @Override
    @NotProguard
    public MovementSuggestionDebug getMovementSuggestionDebug(final Bitmap src, final List<FaceDetected> detectedFaces, final boolean isFront) {

        final AtomicReference<MovementSuggestionDebug> sRef = new AtomicReference<>();
        // Same blocking handshake as getCurrentBitmap; null without a worker.
        final boolean[] done = {processingThread == null};
        if (processingThread != null) {
            processingThread.post(() -> {
                MovementSuggestionDebug s = processingThread.getCropEngine().doGetMovementSuggestionDebug(src, detectedFaces, isFront);
                sRef.set(s);
                synchronized (sRef) {
                    done[0] = true;
                    sRef.notify();
                }
            });
        }

        synchronized (sRef) {
            try {
                while (!done[0]) {
                    sRef.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return sRef.get();
    }

    /**
     * Runs one full search on a caller-supplied bitmap outside the frame pipeline: state is reset,
     * the sensor angle zeroed, and the face boxes and landmarks are scaled in place into the
     * 300-unit square, so the caller's FaceDetected objects are changed.
     */
    private MovementSuggestionDebug doGetMovementSuggestionDebug(Bitmap src, List<FaceDetected> detectedFaces, boolean isFront) {
        doReset();
        float moveX = 0;
        currentSensorAngle = 0;
        Bitmap scaledBmp = rescaleProcessing(src);
        for (FaceDetected face : detectedFaces) {
            float scaleX = 300f / src.getWidth();
            float scaleY = 300f / src.getHeight();
            face.rect.left *= scaleX;
            face.rect.right *= scaleX;
            face.rect.top *= scaleY;
            face.rect.bottom *= scaleY;

            face.leftEye.x *= scaleX;
            face.leftEye.y *= scaleY;
            face.rightEye.x *= scaleX;
            face.rightEye.y *= scaleY;
            face.mouth.x *= scaleX;
            face.mouth.y *= scaleY;
        }

        // findCompositionTarget takes the frame size from stitchBmp, so src is swapped into that
        // field for the call and the previous bitmap put back afterwards.
        Bitmap prevStitchBmp = stitchBmp;
        stitchBmp = src;
        targetFound = findCompositionTarget(scaledBmp, detectedFaces, false, isFront, new ArrayList<>());
        stitchBmp = prevStitchBmp;
        scaledBmp.recycle();

        MovementSuggestionDebug debug = new MovementSuggestionDebug(debugSuggestion);
        debug.vpnResults = lastVpnResult;
        debug.status = targetFound ? MovementSuggestion.STATUS_TARGET_TRACKING : MovementSuggestion.STATUS_NO_TARGET_FOUND;
        debug.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);

        SuggestionItem dItem = debugSuggestion.suggestionItem;
        if (dItem != null) {
            debug.suggestionItem.smartCropScore = dItem.smartCropScore;
        }
        // A stay direction reports TARGET_REACHED, as in doProcessing.
        if (debug.suggestionItem != null && debug.suggestionItem.direction == Direction.stay) {
            debug.status = MovementSuggestion.STATUS_TARGET_REACHED;
        }

        if (targetFound && dItem != null) {
            float moveY;
            if (isSmartCorpSuggestion && dItem.to != null) {
                debug.zoomRatio = lastSuggestion.zoomRatio;
                // Smart-crop moves are measured from the centre; other rules measure from the
                // suggestion's own start point when it has one.
                moveX = (lastSuggestion.to.x - 150) / 300f;
                moveY = (lastSuggestion.to.y - 150) / 300f;
            } else {
                debug.zoomRatio = -1;
                if (lastSuggestion != null && lastSuggestion.to != null) {
                    float fromX = 150;
                    float fromY = 150;
                    if (lastSuggestion.from != null) {
                        fromX = lastSuggestion.from.x;
                        fromY = lastSuggestion.from.y;
                    }
                    moveX = (lastSuggestion.to.x - fromX) / 300f;
                    moveY = (lastSuggestion.to.y - fromY) / 300f;
                } else {
                    moveY = 0;
                }
            }

            if (isSmartCorpSuggestion && lastTopSmartCrops != null) {
                debug.smartCropRects = new ArrayList<>();
                for (CropWindow window : lastTopSmartCrops) {
                    debug.smartCropRects.add(new Rect(window.left, window.top, window.right, window.bottom));
                }
            } else {
                debug.smartCropRects = null;
            }

            // Offsets are fractions of 300 scaled by 2000, as in updateMovement; e.g. a
            // destination at x 225 from the centre gives 0.25, then 500.
            debug.moveX = moveX * 2000f;
            debug.moveY = moveY * 2000f;
        }
        return debug;
    }

    @Override
    @NotProguard
    public List<CropWindow> getTopScoreCrops(final Bitmap src, final int targetWidth, final int targetHeight) {
        final AtomicReference<List<CropWindow>> reference = new AtomicReference<>();
        // Same blocking handshake; the crop list is computed on the worker by the smart-crop
        // engine.
        final boolean[] done = {processingThread == null};
        if (processingThread != null) {
            processingThread.post(() -> {
                currentStatus = STATUS.SMART_CROP;
                List<CropWindow> s = processingThread.getCropEngine().mivezaSmartCrop.getTopScoreCrops(src, targetWidth, targetHeight);
                reference.set(s);
                currentStatus = -1;

                synchronized (reference) {
                    done[0] = true;
                    reference.notify();
                }
            });
        }

        synchronized (reference) {
            try {
                while (!done[0]) {
                    reference.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return reference.get();
    }

    @Override
    @NotProguard
    public float getFullImageScore(final Bitmap src) {
        // Starts at 0, so a call without a worker returns 0.
        final AtomicReference<Float> fRef = new AtomicReference<>(0f);
        final boolean[] done = {processingThread == null};
        if (processingThread != null) {
            processingThread.post(() -> {
                Float s = processingThread.getCropEngine().mivezaSmartCrop.getFullImageScore(src);
                fRef.set(s);
                synchronized (fRef) {
                    done[0] = true;
                    fRef.notify();
                }
            });
        }


        synchronized (fRef) {
            try {
                while (!done[0]) {
                    fRef.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return fRef.get();
    }

    @Override
    @NotProguard
    public void setConfigFromAsset(Context context, String assetName) {
        // Runs on the calling thread and needs init to have created the worker.
        ConfigLoader.apply(processingThread.getCropEngine(), ConfigLoader.loadFromAsset(context, assetName));
    }

    @NotProguard
    private void setConfigFromFile(String configPath) {
        ConfigLoader.apply(processingThread.getCropEngine(), ConfigLoader.load(configPath));
    }

    @Override
    @NotProguard
    public void setZoomRatio(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getCropEngine().zoomRatio = value;
            });
        }
    }

    @Override
    @NotProguard
    public void setCheckMarkDistance(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                // The value is a fraction of the frame; e.g. 0.05 gives 15 units in the 300-unit
                // square, the radius within which a tracked target counts as reached.
                processingThread.getCropEngine().closeDistance = value * 300f;
            });
        }
    }

    @Override
    @NotProguard
    public void setCheckMarkAwayDistance(float value) {
        if (processingThread != null) {
            processingThread.post(() -> {
                // Used instead of closeDistance when the previous status was 5 or 6.
                processingThread.getCropEngine().closeOutDistance = value * 300f;
            });
        }
    }

    /**
     * Distances in 300-unit space: originalDistance is the smallest from-to distance seen since
     * initialiseTrackers (-1 after doReset), lastDistance the previous frame's distance.
     */
    private float originalDistance, lastDistance;

    /**
     * Processes one frame on the worker and returns its suggestion, the next step of the per-frame
     * state machine. Every early return and the normal end pass through logMove with a letter
     * telling which exit was taken.
     */
    public MovementSuggestion doProcessing(byte[] nv21,
                                           int inputWidth,
                                           int inputHeight,
                                           int rotateDegrees,
                                           boolean isFront,
                                           Face[] faces,
                                           Rect cPixelRect,
                                           int camera2AfMode,
                                           int camera2AfState,
                                           int camera2AeState,
                                           int camera2BvValue,
                                           int mode,
                                           HeadPose headPose,
                                           List<FaceItem> detectedFaces) {
        // Returns null before doPoInit has built every component, after doRelease, and for an
        // empty frame; checkSuggestion turns a null result into a default suggestion.
        if (odProcessor == null || mivezaSmartCrop == null || stableDetector == null || mosseTracker == null ||
                faceTracker == null || rs == null || (nv21 == null || inputWidth <= 0 || inputHeight <= 0)) {
            return null;
        }

        // Switching between front and back cameras drops all state before this frame is used.
        if (lastIsFront != -1 && lastIsFront != (isFront ? 1 : 0)) {
            doReset();
        }

        lastIsFront = isFront ? 1 : 0;
        // For the front camera 90 and 270 swap, while 0 and 180 stay; every later use of
        // rotateDegrees sees the swapped value.
        if (isFront) {
            if (rotateDegrees == 90) {
                rotateDegrees = 270;
            } else if (rotateDegrees == 270) {
                rotateDegrees = 90;
            }
        }

        // The frame is copied so later steps, trackers and the line-detection thread read a buffer
        // the caller cannot change.
        if (this.nv21 == null || this.nv21.length != nv21.length) {
            this.nv21 = Arrays.copyOf(nv21, nv21.length);
        } else {
            System.arraycopy(nv21, 0, this.nv21, 0, nv21.length);

        }

        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        this.rotateDegrees = rotateDegrees;
        this.isFront = isFront;

        List<FaceDetected> detFaces = new ArrayList<>();

        boolean hasObjectDetectionSuggestion = false;

        // Caller-supplied landmark faces are used only while the previous result is
        // START_PROCESSING_NEXT_FRAME or IN_PROCESSING, the frames on which a search runs.
        if (lastMoveSuggestion != null && (lastMoveSuggestion.status == MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME
                || lastMoveSuggestion.status == MovementSuggestion.STATUS_IN_PROCESSING)) {
            hasObjectDetectionSuggestion = true;
        }

        // 1: focus settled, -1: still focusing
        int afState = camera2AfState == 101
                || (camera2AfMode == 0 && camera2AfState == 0 && camera2AeState == 2)
                || camera2AfMode == 1
                || ((camera2AeState == 2 || camera2AeState == 4) && (camera2AfState == 2 || camera2AfState == 4))
                ? 1 : -1;

        // The field is updated before the timers read it, so their Integer.MIN_VALUE test looks at
        // this frame's value.
        int diffOfBv = Math.abs(camera2BvValue - mAnalyzedBrightnessValue);
        mAnalyzedBrightnessValue = camera2BvValue;

        // curStableCheck needs steady brightness for keepBvTimeStart and a reported value;
        // afStableCheck records this frame's focus and needs the last afCheckFrames frames
        // focused.
        boolean curStableCheck = getStartBVStable(diffOfBv) && camera2BvValue != Integer.MIN_VALUE;
        boolean afStableCheck = getAfStable(afState);

        //calc sensor angle

        float realAngle = stableDetector != null ? stableDetector.getAngle() : 0;
        // Sensor angle relative to the frame orientation, then folded by one 360 subtraction; e.g.
        // rotation 90 with a detector angle of 10 gives 350, then -10.
        currentSensorAngle = getRealRotation(rotateDegrees, 360 - realAngle);

        if (stableDetector != null) {
            switch (rotateDegrees) {
                case 0: {
                    stableDetector.setOrientation(1);
                    break;
                }
                case 180: {
                    stableDetector.setOrientation(3);
                    break;
                }
                case 270: {
                    stableDetector.setOrientation(2);
                    break;
                }
                default: {
                    stableDetector.setOrientation(0);
                    break;
                }
            }
        }

        if (currentSensorAngle > 180) {
            currentSensorAngle -= 360;
        }

        // A queued reset-check request becomes this frame's result when a previous result exists
        // (always for stop-moving): the checks start with fresh baselines and the request is
        // consumed. With no previous result any other request is dropped.
        if (needCheckStableToReset != 0) {
            if (lastMoveSuggestion != null
                    || needCheckStableToReset == MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET) {
                lastMoveSuggestion = new MovementSuggestion();
                lastMoveSuggestion.status = needCheckStableToReset;
                resetAndStartStableChecking();

                // The stop-moving check forces the image checker, unlike the other reset checks.
                if (needCheckStableToReset == MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET) {
                    imageStableCheck.setForced(true);
                }

                if (this.debugCanvasView != null) {
                    debugCanvasView.updateSuggestion(null);
                }

                logMove(lastMoveSuggestion, "A");

                needCheckStableToReset = 0;

                return lastMoveSuggestion;
            } else {

                needCheckStableToReset = 0;
            }
        }

        boolean needRetCurrentSuggestion = false;

        // While a reset check runs, each frame either holds the previous status or ends the check
        // with doReset and continues as a new search.
        if (lastMoveSuggestion != null && (lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING
                || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING
                || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION)) {
            imageStableCheck.feed(this.nv21);
            imageStableCheck.advance();
            boolean isStable2 = stableDetector != null ? stableDetector.isResetStable() : false;

            // On these focus or exposure states the outcome depends only on the stable detector:
            // the previous status is held when it reports ready to reset, otherwise the state is
            // reset.
            if (camera2AfState == 4
                    || camera2AfState == 5
                    || camera2AeState == 3) {

                if (stableDetector == null || stableDetector.isReadyToReset()) {

                    logMove(lastMoveSuggestion, "B");

                    return lastMoveSuggestion;
                } else {
                    doReset();
                    afStableCheck = false;
                }

            } else {
                // getResetBVStable is true while brightness has stayed steady; thanks to the
                // priming in resetAndStartStableChecking, only a jump of bvThresReset or more in
                // the first frames makes it false.
                boolean isNotStableAfterBV = getResetBVStable(diffOfBv) || camera2BvValue == Integer.MIN_VALUE;

                boolean isStable3 = imageStableCheck.isStable();

                // Both verdicts latch: one failing frame keeps them false until the next reset
                // check starts.
                if (!isStable2) {
                    resetCheckItem.stableOk = false;
                }

                if (!isNotStableAfterBV) {
                    resetCheckItem.brightnessOk = false;
                }

                // The previous status is held while imageStableCheck.isStable() is false and
                // neither verdict has failed; otherwise the check ends.
                if (!isStable3 && (resetCheckItem.stableOk && resetCheckItem.brightnessOk)) {
                    logMove(lastMoveSuggestion, "B");
                    return lastMoveSuggestion;
                } else {
                    // doReset clears the previous result and afStableCheck is forced false, so
                    // this frame ends further down as NOT_STABLE_AF.
                    doReset();
                    afStableCheck = false;
                }
            }
        }

        List<FaceDetected> svFaceItems = new ArrayList<>();

        if (faces != null) {
            // Camera2 faces arrive in frame pixel coordinates after formatCamera2Faces.
            List<FaceDetected> fs = formatCamera2Faces(faces, cPixelRect, inputWidth, inputHeight);
            svFaceItems.addAll(fs);
        }

        if (!svFaceItems.isEmpty()) {
            Matrix m = new Matrix();

            // For the front camera a vertical flip followed by an extra 180 degree turn amounts to
            // a horizontal mirror, then rotation by rotateDegrees about the centre (150, 150).
            int r = rotateDegrees;
            if (isFront) {
                m.postScale(1, -1, 150, 150);
                r += 180;
                r %= 360;
            }
            m.postRotate(r, 150, 150);

            // x and y are scaled separately before the rotation, so the frame is squashed into the
            // square first; e.g. x 480 in a 1920-wide frame becomes 75.
            float scaleX = 300f / inputWidth;
            float scaleY = 300f / inputHeight;
            for (FaceDetected face : svFaceItems) {
                face.rect.left *= scaleX;
                face.rect.right *= scaleX;
                face.rect.top *= scaleY;
                face.rect.bottom *= scaleY;

                m.mapRect(face.rect);

                face.leftEye.x *= scaleX;
                face.leftEye.y *= scaleY;
                face.rightEye.x *= scaleX;
                face.rightEye.y *= scaleY;
                face.mouth.x *= scaleX;
                face.mouth.y *= scaleY;

                float[] points = new float[]{face.leftEye.x, face.leftEye.y, face.rightEye.x, face.rightEye.y, face.mouth.x, face.mouth.y};
                m.mapPoints(points);
                face.leftEye.set(points[0], points[1]);
                face.rightEye.set(points[2], points[3]);
                face.mouth.set(points[4], points[5]);
            }

            if (this.debugCanvasView != null && !detFaces.isEmpty()) {
                List<RectF> rects = new ArrayList<>();
                for (FaceDetected item : svFaceItems) {
                    rects.add(item.rect);
                }

            }
        }

        // Landmark faces are mapped like the Camera2 faces, with nose and cheek points as well,
        // only for the back camera and only on search frames.
        if (hasObjectDetectionSuggestion && !isFront && detectedFaces != null) {
            detFaces.addAll(formatFaces(detectedFaces));

            Matrix m = new Matrix();

            int r = rotateDegrees;
            if (isFront) {
                m.postScale(1, -1, 150, 150);
                r += 180;
                r %= 360;
            }
            m.postRotate(r, 150, 150);

            float scaleX = 300f / inputWidth;
            float scaleY = 300f / inputHeight;
            for (FaceDetected face : detFaces) {
                face.rect.left *= scaleX;
                face.rect.right *= scaleX;
                face.rect.top *= scaleY;
                face.rect.bottom *= scaleY;

                m.mapRect(face.rect);

                face.leftEye.x *= scaleX;
                face.leftEye.y *= scaleY;
                face.rightEye.x *= scaleX;
                face.rightEye.y *= scaleY;
                face.mouth.x *= scaleX;
                face.mouth.y *= scaleY;
                face.nose.x *= scaleX;
                face.nose.y *= scaleY;
                face.leftFace.x *= scaleX;
                face.leftFace.y *= scaleY;
                face.rightFace.x *= scaleX;
                face.rightFace.y *= scaleY;

                float[] points = new float[]{face.leftEye.x, face.leftEye.y, face.rightEye.x, face.rightEye.y, face.mouth.x, face.mouth.y, face.leftFace.x, face.leftFace.y, face.rightFace.x, face.rightFace.y, face.nose.x, face.nose.y};
                m.mapPoints(points);
                face.leftEye.set(points[0], points[1]);
                face.rightEye.set(points[2], points[3]);
                face.mouth.set(points[4], points[5]);
                face.leftFace.set(points[6], points[7]);
                face.rightFace.set(points[8], points[9]);
                face.nose.set(points[10], points[11]);
            }

            if (this.debugCanvasView != null && !detFaces.isEmpty()) {
                List<RectF> rects = new ArrayList<>();
                for (FaceDetected item : detFaces) {
                    rects.add(item.rect);
                }
                debugCanvasView.updateFaces(rects);
                // The overlay's face boxes are cleared again 2000 ms later.
                debugCanvasView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        debugCanvasView.updateFaces(null);
                    }
                }, 2000);
            }
        }

        MovementSuggestion motionSuggestion = new MovementSuggestion();

        // After a search found moving objects, each frame runs mosseTracker's moving-object check
        // until it settles, unless faces are being tracked.
        if (lastMoveSuggestion != null && lastMoveSuggestion.status == MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE) {

            if (!isTrackingFace) {
                mosseTracker.setup(this.inputWidth, this.inputHeight, this.rotateDegrees);
                mosseTracker.update(this.nv21);
                int trackedStatus = mosseTracker.getStatus();
                // Tracker status 0 keeps the check running; 1 drops the target and restarts the
                // stability baselines; 2 hands the current target to the tracker and reports
                // TARGET_FOUND.
                switch (trackedStatus) {

                    case 0:
                        motionSuggestion.status = MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE;
                        break;
                    case 1:
                        motionSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                        mosseTracker.lastSuggestion = null;

                        if (stableDetector != null) {
                            stableDetector.clear();
                        }

                        imageStableCheck.reset();
                        imageStableCheck.setup(lastWidth, lastHeight, rotateDegrees);
                        break;
                    case 2:
                        motionSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                        mosseTracker.lastSuggestion = lastSuggestion;
                        mosseTracker.smartCrop = isSmartCorpSuggestion;
                        mosseTracker.rotation = trackingRotation;
                        mosseTracker.suggestion = motionSuggestion;
                        needRetCurrentSuggestion = true;
                        break;
                }
            }
        } else if (targetFound) {

            // A zoom target is analysed again on every frame, so an upright 300x300 copy of this
            // frame is built for getMovementSuggestion.
            Bitmap nBmp = null;
            if (trackingZoomout) {
                renderScriptNV21ToRGBA888(inputWidth, inputHeight, this.nv21);
                Bitmap bmp1 = rescaleProcessing(stitchBmp);
                nBmp = BitmapCropper.transform(bmp1, rotateDegrees, isFront, false);

            }

            MovementSuggestion mS = getMovementSuggestion(nBmp, detFaces, isFront, svFaceItems);


            if (nBmp != null && !nBmp.isRecycled()) {
                nBmp.recycle();
            }

            if (mS != null) {

                // These statuses end the frame early. STATUS_NEED_RESET resets at once, while
                // STATUS_NO_TARGET_FOUND and STATUS_CHECK_STOP_MOVING_TO_RESET queue a reset check
                // for a later frame.
                switch (mS.status) {
                    case MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING: {
                        motionSuggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING;
                        lastMoveSuggestion = motionSuggestion;
                        logMove(motionSuggestion, "C");

                        return motionSuggestion;
                    }
                    case MovementSuggestion.STATUS_NEED_RESET: {
                        motionSuggestion.status = MovementSuggestion.STATUS_NEED_RESET;
                        doReset();

                        logMove(motionSuggestion, "D");

                        return motionSuggestion;
                    }
                    case MovementSuggestion.STATUS_NO_TARGET_FOUND: {
                        motionSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                        mosseTracker.lastSuggestion = null;
                        checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION);

                        logMove(motionSuggestion, "E");

                        return motionSuggestion;
                    }

                    case MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET: {
                        motionSuggestion.status = MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET;
                        mosseTracker.lastSuggestion = null;
                        checkStableToReset(MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET);

                        logMove(motionSuggestion, "E");

                        return motionSuggestion;
                    }

                }

                // Without a suggestion item the target is reported lost; otherwise anything but
                // MOVEMENT_REACHED becomes TARGET_TRACKING, and a stay direction is promoted to
                // TARGET_REACHED further down.
                if (mS.suggestionItem == null) {
                    mS.status = MovementSuggestion.STATUS_TARGET_LOST;
                } else if (mS.status != MovementSuggestion.STATUS_MOVEMENT_REACHED) {
                    mS.status = MovementSuggestion.STATUS_TARGET_TRACKING;
                }

                motionSuggestion = mS;
            }
        } else {
            // These previous statuses skip the gates because a search or stop-moving check is
            // already under way.
            if (lastMoveSuggestion != null &&
                    (lastMoveSuggestion.status == MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME
                            || lastMoveSuggestion.status == MovementSuggestion.STATUS_IN_PROCESSING
                            || lastMoveSuggestion.status == MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE
                            || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET)) {

                // During a stop-moving check each frame is fed to imageStableCheck and the
                // previous status is held until advance() returns true.
                if (lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET) {
                    imageStableCheck.feed(this.nv21);
                    if (!imageStableCheck.advance()) {
                        logMove(lastMoveSuggestion, "B");
                        return lastMoveSuggestion;
                    }
                }
            } else if (!afStableCheck) {
                // No search until focus has been settled for afCheckFrames frames in a row.
                motionSuggestion.status = MovementSuggestion.STATUS_NOT_STABLE_AF;
                logMove(motionSuggestion, "F");
                return motionSuggestion;
            } else if ((stableDetector != null ? !stableDetector.isStableEnough() : true) && !curStableCheck) {
                motionSuggestion.status = MovementSuggestion.STATUS_NOT_STABLE_SENSOR_AND_BV;
                logMove(motionSuggestion, "G");
                return motionSuggestion;
            } else {
                // Gates passed: AF history is cleared, so the next run needs afCheckFrames new
                // focused frames. Outside modes 0 and 1 a stop-moving check is queued for the next
                // frame first.
                resetAfStates(false);
                if (engineMode != 0 && engineMode != 1) {
                    motionSuggestion.status = MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET;
                    mosseTracker.lastSuggestion = null;
                    checkStableToReset(MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET);
                    logMove(motionSuggestion, "E");

                    return motionSuggestion;
                }
            }

            // The search waits one more frame: a first pass, or one right after a stop-moving
            // check, reports START_PROCESSING_NEXT_FRAME, and the next posted frame runs the
            // search.
            if (lastMoveSuggestion == null || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STOP_MOVING_TO_RESET) {
                motionSuggestion.status = MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME;
                lastMoveSuggestion = motionSuggestion;
                logMove(motionSuggestion, "L");
                return motionSuggestion;
            }

            Integer similarity_tag = null;
            int similarity_index = -1;
            // In mode 2 with repeatability on, the frame is matched against remembered scenes;
            // match returns a position in storeSuggestions or -1, and that value is also the tag
            // saved with a new target.
            if (isRepeatabilityEnabled && engineMode == 2) {
                sceneSimilarityProcessor.setup(inputWidth, inputHeight, rotateDegrees);
                similarity_index = sceneSimilarityProcessor.match(this.nv21);
                similarity_tag = similarity_index;
            }

            if (similarity_index != -1 && isRepeatabilityEnabled && engineMode == 2) {
                Point p = sceneSimilarityProcessor.getMatchPoint();
                // A match restores the remembered target with its destination moved to the matched
                // point, in place of a full search.
                targetFound = restoreSuggestion(similarity_tag, new PointF(p.x, p.y), similarity_index);
            }

            // Full search on an upright 300x300 copy of the frame; a found target is remembered
            // for repeatability in mode 2.
            if (!targetFound) {
                renderScriptNV21ToRGBA888(inputWidth, inputHeight, this.nv21);
                Bitmap bmp = rescaleProcessing(stitchBmp);
                Bitmap object1Bmp = BitmapCropper.transform(bmp, rotateDegrees, isFront, false);
                targetFound = findCompositionTarget(object1Bmp, detFaces, false, isFront, svFaceItems);
                if (targetFound && isRepeatabilityEnabled && engineMode == 2) {
                    saveSuggestion(similarity_tag);
                }
                object1Bmp.recycle();
            } else {
                // A restored target still needs its trackers and distances set up from the
                // restored suggestion.
                initialiseTrackers(lastSuggestion, null, false);
            }

            // From here motionSuggestion is the same object as debugSuggestion, and with
            // TARGET_FOUND it is also handed to mosseTracker, so status changes are seen through
            // all three.
            motionSuggestion = debugSuggestion;
            if (targetFound) {
                if (isTrackingFace) {
                    motionSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                    needRetCurrentSuggestion = true;
                } else if (mosseTracker.getState() != 0) {
                    motionSuggestion.status = MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE;
                } else {
                    motionSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                    mosseTracker.lastSuggestion = lastSuggestion;
                    mosseTracker.smartCrop = isSmartCorpSuggestion;
                    mosseTracker.rotation = trackingRotation;
                    mosseTracker.suggestion = motionSuggestion;
                    needRetCurrentSuggestion = true;
                }

                if (trackingRotation) {
                    motionSuggestion.status = MovementSuggestion.STATUS_MOVEMENT_REACHED;
                }
            } else {
                motionSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                mosseTracker.lastSuggestion = null;
            }

            // Except while waiting on moving objects, the sensor and image stability baselines
            // restart from this frame.
            if (motionSuggestion.status != MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE) {
                if (stableDetector != null) {
                    stableDetector.clear();
                }

                imageStableCheck.reset();
                imageStableCheck.setup(lastWidth, lastHeight, rotateDegrees);

            }
        }

        // A frame without a target queues a no-suggestion reset check for the next frame.
        if (motionSuggestion.status == MovementSuggestion.STATUS_NO_TARGET_FOUND) {
            checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION);
        }

        motionSuggestion.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);
        if (debugSuggestion != null
                && debugSuggestion.suggestionItem != null
                && motionSuggestion.suggestionItem != null) {
            motionSuggestion.suggestionItem.smartCropScore = debugSuggestion.suggestionItem.smartCropScore;
        }

        // A stay direction means the framing is already right, so the status becomes
        // TARGET_REACHED.
        if (motionSuggestion.status != MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE &&
                motionSuggestion.suggestionItem != null && motionSuggestion.suggestionItem.direction == Direction.stay) {
            motionSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED;
        }

        if (isSmartCorpSuggestion && lastTopSmartCrops != null) {
            motionSuggestion.smartCropRects = new ArrayList<>();
            motionSuggestion.smartCropRects.addAll(lastTopSmartCrops);
        } else {
            motionSuggestion.smartCropRects = null;
        }

        // rotate the movement into screen orientation
        float x = motionSuggestion.moveX;
        float y = motionSuggestion.moveY;
        // Moves are computed in the upright analysis square and turned into sensor orientation
        // here; e.g. at 90 degrees x 500, y 0 becomes moveX 0, moveY -500.
        switch ((rotateDegrees + 360) % 360) {
            case 0: {
                motionSuggestion.moveX = x;
                motionSuggestion.moveY = y;
                break;
            }
            case 90: {
                motionSuggestion.moveX = y;
                motionSuggestion.moveY = -x;
                break;
            }
            case 180: {
                motionSuggestion.moveX = -x;
                motionSuggestion.moveY = -y;
                break;
            }
            case 270: {
                motionSuggestion.moveX = -y;
                motionSuggestion.moveY = x;
                break;
            }
        }

        // The front camera image is mirrored, so horizontal moves flip.
        if (isFront) {
            motionSuggestion.moveX = -motionSuggestion.moveX;
        }

        // Adds an orientation offset to the angle before normalising.
        switch ((rotateDegrees + 360) % 360) {
            case 0: {
                motionSuggestion.angle += 90;
                break;
            }
            case 90: {
                motionSuggestion.angle += 0;
                break;
            }
            case 180: {
                motionSuggestion.angle += 270;
                break;
            }
            case 270: {
                motionSuggestion.angle += 180;
                break;
            }
        }

        // Normalises to 0..359 for angles from -360 up; e.g. 300 at rotation 0 becomes 390, then
        // 30.
        motionSuggestion.angle = (motionSuggestion.angle + 360) % 360;

        // On the frame a target is first found or a moving-object check ends, reached and tracking
        // statuses are reported as TARGET_FOUND, so the caller sees TARGET_FOUND before tracking
        // results.
        if (needRetCurrentSuggestion) {
            if (motionSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED
                    || motionSuggestion.status == MovementSuggestion.STATUS_MOVEMENT_REACHED
                    || motionSuggestion.status == MovementSuggestion.STATUS_TARGET_TRACKING
                    || motionSuggestion.status == MovementSuggestion.STATUS_ROTATION_REACHED) {
                motionSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
            }
        }
        // Needs a previous result; every path reaching this point has one, since the gates return
        // early when it is null.
        MovementSuggestion prevSuggestion = lastMoveSuggestion;
        if (prevSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED
                || prevSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED) {
            // TARGET_REACHED becomes TARGET_REACHED_AF_FOCUSED only on a second consecutive
            // reached frame with focus settled.
            if (motionSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED) {
                if (afStableCheck) {
                    motionSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED;
                } else {
                    motionSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED;
                }
            }

            // A reached frame following a reached frame with shutterTimer -1 starts the countdown:
            // the deadline is now plus shutterTimer and 19999 is reported with the default. Later
            // reached frames report the remaining ms until the deadline passes, then AUTO_TAKING
            // with a reset check queued.
            if (prevSuggestion.shutterTimer == -1) {
                nextShutterCountingDownTime = System.currentTimeMillis() + shutterTimer;
                motionSuggestion.shutterTimer = shutterTimer - 1;
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime > nextShutterCountingDownTime) {
                    motionSuggestion.shutterTimer = -1;
                    motionSuggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING;
                    checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING);
                } else {
                    motionSuggestion.shutterTimer = (int) (nextShutterCountingDownTime - System.currentTimeMillis());
                }
            }
        } else {
            // Any result after a non-reached frame gets -1, which is what lets the next reached
            // pair start a new countdown.
            motionSuggestion.shutterTimer = -1;
        }


        lastMoveSuggestion = motionSuggestion;
        logMove(motionSuggestion, "M");
        return motionSuggestion;
    }

    /**
     * Maps Camera2 faces into frame pixel coordinates, keeping id and score; returns an empty list
     * when faces or the pixel array rectangle is null.
     */
    private static List<FaceDetected> formatCamera2Faces(Face[] faces, Rect cPixelRect, int width, int height) {
        List<FaceDetected> result = new ArrayList<>();
        if (faces != null && cPixelRect != null) {
            for (Face face : faces) {
                Rect bounds = face.getBounds();
                float pixelWidth = cPixelRect.width();
                float pixelHeight = cPixelRect.height();

                FaceDetected detected = new FaceDetected();
                detected.faceId = face.getId();
                // Bounds are divided by the pixel array size and multiplied by the frame size;
                // e.g. a left edge of 1000 on a 4000-wide array in a 1920-wide frame becomes 480.
                detected.rect.set(bounds.left / pixelWidth, bounds.top / pixelHeight,
                        bounds.right / pixelWidth, bounds.bottom / pixelHeight);

                float fWidth = width;
                float fHeight = height;
                detected.rect.left *= fWidth;
                detected.rect.right *= fWidth;
                detected.rect.top *= fHeight;
                detected.rect.bottom *= fHeight;

                Point leftEyePosition = face.getLeftEyePosition();
                Point rightEyePosition = face.getRightEyePosition();
                Point mouthPosition = face.getMouthPosition();
                // Landmarks may be absent from a Camera2 face; missing ones keep FaceDetected's
                // defaults.
                if (leftEyePosition != null) {
                    detected.leftEye.set(leftEyePosition.x * fWidth / pixelWidth, leftEyePosition.y * fHeight / pixelHeight);
                }
                if (rightEyePosition != null) {
                    detected.rightEye.set(rightEyePosition.x * fWidth / pixelWidth, rightEyePosition.y * fHeight / pixelHeight);
                }
                if (mouthPosition != null) {
                    detected.mouth.set(mouthPosition.x * fWidth / pixelWidth, mouthPosition.y * fHeight / pixelHeight);
                }
                detected.score = face.getScore();
                result.add(detected);
            }
        }
        return result;
    }

    /**
     * Converts landmark faces (35-point or 68-point layouts) into detected faces.
     */
    private static List<FaceDetected> formatFaces(List<FaceItem> items) {
        // Each eye point is the integer midpoint of two landmarks, so (101 + 104) / 2 gives 102.
        // Any list size other than 35 uses the second index set, which reads up to index 66 and so
        // needs at least 67 points.
        List<FaceDetected> result = new ArrayList<>();
        for (FaceItem item : items) {
            FaceDetected detected = new FaceDetected();
            result.add(detected);
            detected.rect.set(item.roi);

            List<Point> lmFaces = item.lmFaces;
            int rightEyeFirst;
            int rightEyeSecond;
            if (lmFaces.size() == 35) {
                detected.nose.set(lmFaces.get(14).x, lmFaces.get(14).y);
                detected.leftFace.set(lmFaces.get(26).x, lmFaces.get(26).y);
                detected.rightFace.set(lmFaces.get(34).x, lmFaces.get(34).y);
                detected.mouth.set(lmFaces.get(25).x, lmFaces.get(25).y);
                detected.leftEye.set((lmFaces.get(7).x + lmFaces.get(9).x) / 2,
                        (lmFaces.get(7).y + lmFaces.get(9).y) / 2);
                rightEyeFirst = 11;
                rightEyeSecond = 13;
            } else {
                detected.nose.set(lmFaces.get(27).x, lmFaces.get(27).y);
                detected.leftFace.set(lmFaces.get(0).x, lmFaces.get(0).y);
                detected.rightFace.set(lmFaces.get(16).x, lmFaces.get(16).y);
                detected.mouth.set(lmFaces.get(66).x, lmFaces.get(66).y);
                detected.leftEye.set((lmFaces.get(36).x + lmFaces.get(39).x) / 2,
                        (lmFaces.get(36).y + lmFaces.get(39).y) / 2);
                rightEyeFirst = 42;
                rightEyeSecond = 45;
            }
            detected.rightEye.set((lmFaces.get(rightEyeFirst).x + lmFaces.get(rightEyeSecond).x) / 2,
                    (lmFaces.get(rightEyeFirst).y + lmFaces.get(rightEyeSecond).y) / 2);
        }
        return result;
    }

    /**
     * Builds a text dump of each face's ROI and landmark list, skipping null entries.
     */
    private String logFaceLandmarks(List<FaceItem> items) {
        StringBuilder builder = new StringBuilder();
        for (FaceItem item : items) {
            if (item != null) {
                builder.append("Face ROI:");
                builder.append(item.roi.toShortString());
                List<Point> lmFaces = item.lmFaces;
                builder.append(". LMs:");
                for (Point point : lmFaces) {
                    builder.append("[");
                    builder.append(point.x);
                    builder.append(", ");
                    builder.append(point.y);
                    builder.append("], ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Writes the face count and, for exactly one non-null face, its bounds.
     */
    private String logFaces(Face[] faces) {
        String s = faces.length + " ";
        if (faces.length == 1) {
            Face face = faces[0];
            if (face != null) {
                Rect bounds = face.getBounds();
                s = s + bounds.toString();
            }
        }
        return s;
    }

    private String logHeadPos(HeadPose headPose) {
        return "roll:" + headPose.roll + ", pitch:" + headPose.pitch + ", yaw:" + headPose.yaw;
    }

    /**
     * The return-point letter names the exit taken: A starts a reset check, B holds the previous
     * status, C keep holding, D immediate reset, E queues a reset check, F focus gate, G sensor
     * and brightness gate, L waits for the next frame, M normal end.
     */
    private void logMove(MovementSuggestion motionSuggestion, String returnPoint) {
        SdkLogHolder.logger.log("MivezaMGC: returnPoint="
                + returnPoint
                + ", moveSuggestion= { moveX: "
                + motionSuggestion.moveX
                + ", moveY: "
                + motionSuggestion.moveY
                + ", status: "
                + motionSuggestion.status
                + ", angle: "
                + motionSuggestion.angle + " }");

    }

    /**
     * Adds a per-rotation offset to the angle; any rotateDegrees other than the four right angles
     * gives 0. E.g. at 180 an angle of 350 becomes 80.
     */
    private float getRealRotation(int rotateDegrees, float angle) {
        float realAngle = 0;
        switch (rotateDegrees) {
            case 0: {
                realAngle = angle + 270;
                break;
            }
            case 90: {
                realAngle = angle;
                break;
            }
            case 180: {
                realAngle = angle - 270;
                break;
            }
            case 270: {
                realAngle = angle - 180;
                break;
            }
        }
        return realAngle;
    }

    /**
     * Mirrors rectangles horizontally across the last frame width; e.g. with width 1920 a rect
     * from 100 to 300 becomes 1620 to 1820.
     */
    private void revertRects(RectF[] rects) {
        for (RectF rect : rects) {
            rect.set(lastWidth - rect.right, rect.top, lastWidth - rect.left, rect.bottom);
        }
    }

    /**
     * To find out a moving suggestion, loading the tracked target position from the object tracker.
     *
     * @return MovementSuggestion
     */
    private MovementSuggestion getMovementSuggestion(Bitmap remoteBmp1,
                                                     List<FaceDetected> faces,
                                                     boolean isFront,
                                                     List<FaceDetected> osFaces) {
        // Only compared with 5 and 6 below; 14 is used when there is no previous result.
        int lastMovingStatus = 14;
        if (lastMoveSuggestion != null) {
            lastMovingStatus = lastMoveSuggestion.status;
        }
        currentStatus = -1;

        long t = System.currentTimeMillis();
        // A zoom target is searched again on the fresh frame: no target ends tracking with null,
        // and a zoom direction is returned as the new result.
        if (trackingZoomout) {
            if (!findCompositionTarget(remoteBmp1, faces, false, isFront, osFaces)) {
                targetFound = false;
                return null;
            }

            if (debugSuggestion.suggestionItem.direction == Direction.zoomIn
                    || debugSuggestion.suggestionItem.direction == Direction.zoomOut) {
                return debugSuggestion;
            }

        }

        // Without a destination target only rotation-only tracking can go on.
        if (lastSuggestion == null && !onlyTrackingRotation) {
            return null;
        }

        MovementSuggestion ret = new MovementSuggestion();
        ret.benchmarkMap = new LinkedHashMap<>();

        ret.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);

        long t0 = SystemClock.uptimeMillis();

        boolean trackingValid;
        boolean stoppedMoving;
        boolean targetReached;

        // Before checkStopTime, for rotation-only targets, or without a destination, tracking is
        // skipped and the target counts as reached.
        if (t < checkStopTime || onlyTrackingRotation || lastSuggestion.to == null) {
            trackingValid = true;
            stoppedMoving = true;
            targetReached = true;
        } else {
            currentStatus = STATUS.TARGETING;

            boolean isTracked = false;
            boolean isMoving = false;
            // Trackers run only while the device is not moving; a moving device leads to a reset
            // below.
            if (stableDetector != null && !stableDetector.isMoving()) {
                if (isTrackingFace) {
                    isTracked = faceTracker.track(osFaces);
                } else {
                    if (remoteBmp1 == null) {
                        mosseTracker.setup(inputWidth, inputHeight, rotateDegrees);
                    }
                    mosseTracker.update(nv21);
                    isTracked = mosseTracker.isTracked();
                    // A tracker that reports the target lost resets the frame budget to 0, which
                    // makes the reset below immediate.
                    if (!isTracked && mosseTracker.isLost()) {
                        trackingLostFrames = 0;
                    }
                }
            } else if (stableDetector != null) {
                isMoving = true;
            }

            long t1 = SystemClock.uptimeMillis();
            ret.benchmarkMap.put("tracking", t1 - t0);

            if (isTracked) {
                // set new suggestion position
                PointF originalPos = new PointF(150, 150);

                // Moves are measured from the suggestion's start point, the centre when it has
                // none.
                if (lastSuggestion.from != null) {
                    originalPos = lastSuggestion.from;
                }

                if (isTrackingFace) {
                    lastSuggestion.to = faceTracker.getPosition();
                } else {
                    lastSuggestion.to = mosseTracker.getPosition(isFront);
                    lastSuggestion.debugTrackingRects = mosseTracker.getDebugRects();

                    if (isFront) {
                        revertRects(lastSuggestion.debugTrackingRects);
                    }
                }

                if (debugCanvasView != null) {
                    debugCanvasView.updateObjectsOffset(lastSuggestion.origionalTo, lastSuggestion.to);
                }

                // Distance in 300-unit space from the start point to the newly tracked
                // destination.
                float movingDistance = FeatureExtractor.distance(originalPos, lastSuggestion.to);
                // Within closeDistance counts as reached, or within the wider closeOutDistance
                // when the previous status was 5 or 6, so a reached target does not flicker at the
                // edge.
                if (((lastMovingStatus == 5 || lastMovingStatus == 6) &&
                        FeatureExtractor.isWithin(lastSuggestion.from, lastSuggestion.to, closeOutDistance))
                        || FeatureExtractor.isWithin(lastSuggestion.from, lastSuggestion.to, closeDistance)) {
                    // Reached target
                    stoppedMoving = false;
                    targetReached = true;
                } else {
                    // With trackingRotation set, e.g. a smallest distance of 40 and a current one
                    // of 145 differ by 105, more than one third of 300, and the target ends.
                    if (trackingRotation && originalDistance >= 0 && (movingDistance - originalDistance) > rotationResetThreshold * 300) {
                        ret.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                        return ret;
                    }

                    // The same test with distanceThreshold times 300; doProcessing answers
                    // NEED_RESET with doReset at once.
                    if (originalDistance >= 0 && (movingDistance - originalDistance) > distanceThreshold * 300) {
                        ret.status = MovementSuggestion.STATUS_NEED_RESET;
                        return ret;
                    }

                    // Stopped means the distance changed by at most one unit since the last frame;
                    // lastDistance is 0 after initialiseTrackers, so the first tracked frame
                    // counts as stopped only at a distance of at most 1.
                    stoppedMoving = Math.abs(movingDistance - lastDistance) <= 1;
                    lastDistance = movingDistance;
                    // originalDistance follows the smallest distance reached, so growth is
                    // measured from the closest approach.
                    if (movingDistance - originalDistance < 0) {
                        originalDistance = movingDistance;
                    }
                    targetReached = false;
                }

                trackingLostFrames = 0;
                trackingValid = true;
            } else {
                // trackingLostFrames is 0 after initialiseTrackers and after every tracked frame,
                // so an untracked frame or a moving device asks for a reset straight away.
                if (trackingLostFrames-- <= 0 || isMoving) {
                    trackingLostFrames = 0;
                    ret.status = MovementSuggestion.STATUS_NEED_RESET;
                    return ret;
                }
                trackingValid = false;
                stoppedMoving = false;
                targetReached = false;
            }
        }

        // Holding still beyond holdingMS hands over to a keep-holding reset check queued for the
        // next frame.
        if (stoppedMoving && isHoldingEnough()) {
            ret.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING;
            if (debugCanvasView != null) {
                debugCanvasView.updateSuggestion(null);
            }
            checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING);
            return ret;
        }

        // Movement clears the stable detector.
        if (!stoppedMoving && stableDetector != null) {
            stableDetector.clear();
        }

        if (remoteBmp1 != null && !remoteBmp1.isRecycled()) {
            remoteBmp1.recycle();
        }

        // Tracking results update moveX and moveY from the new destination; rotation-only targets
        // have none.
        if (trackingValid && !onlyTrackingRotation) {
            updateMovement(ret);
        }

        long t1 = SystemClock.uptimeMillis();

        currentStatus = STATUS.CV_BASED_GEOMETRY_ANALYSIS;
        // The rotation hint is recomputed from the current sensor angle every frame; null means no
        // rotation needed, and shaking overrides it with 10000.
        SuggestionItem sItem = SuggestionRules.getRotationSuggestion(currentSensorAngle, driftThresh, false);

        float rotateAngle = sItem != null ? sItem.angle : 0f;
        if (stableDetector != null && stableDetector.isShaking()) {
            rotateAngle = 10000f;
        }

        ret.benchmarkMap.put("CV-based features", SystemClock.uptimeMillis() - t1);

        currentStatus = -1;
        if (targetReached) {
            SuggestionItem item = new SuggestionItem();

            if (onlyTrackingRotation) {
                SuggestionItem dItem = debugSuggestion.suggestionItem;
                item.suggestionRuleStr = dItem.suggestionRuleStr;
                item.objectsStr = dItem.objectsStr;
            } else if (!isSmartCorpSuggestion) {
                item.suggestionRuleStr = lastSuggestion.suggestionRuleStr;
                item.objectsStr = lastSuggestion.objectsStr;
            }

            // Reached: a pending rotation gives MOVEMENT_REACHED, with a positive angle meaning
            // rotateCW. Otherwise the direction is stay, checkStopTime is stamped and the status
            // is TARGET_REACHED; smart crop keeps its zoom ratio and other rules keep a zoom
            // direction.
            if (t > checkStopTime) {
                checkStopTime = 0;
                item.angle = rotateAngle;
                if (lastSuggestion != null) {
                    item.from = lastSuggestion.from;
                    item.to = lastSuggestion.to;
                    item.smartCropRect = lastSuggestion.smartCropRect;
                }

                if (rotateAngle != 0 && rotateAngle != 10000f) {
                    ret.status = MovementSuggestion.STATUS_MOVEMENT_REACHED;
                    item.direction = rotateAngle > 0 ? Direction.rotateCW : Direction.rotateCCW;
                    if (sItem != null) {
                        item.suggestionRuleStr = sItem.suggestionRuleStr;
                    }
                } else {
                    item.direction = Direction.stay;

                    if (!onlyTrackingRotation && isSmartCorpSuggestion) {
                        if (lastSuggestion.zoomRatio != 0) {
                            item.direction = Direction.stay;
                            item.zoomRatio = lastSuggestion.zoomRatio;
                        }
                    }

                    checkStopTime = t;
                    ret.status = MovementSuggestion.STATUS_TARGET_REACHED;
                }

                if (!isSmartCorpSuggestion && item.direction == Direction.stay && lastSuggestion != null) {
                    if (lastSuggestion.direction == Direction.zoomIn || lastSuggestion.direction == Direction.zoomOut) {
                        item.direction = lastSuggestion.direction;
                    }
                }

                if (debugCanvasView != null) {
                    debugCanvasView.updateSuggestion(item);
                }
            } else {
                // When the frame time is not after checkStopTime a stay item with the current
                // points is returned and the status is left unchanged.
                item.direction = Direction.stay;

                item.from = lastSuggestion.from;
                item.to = lastSuggestion.to;
                if (isSmartCorpSuggestion) {
                    if (lastSuggestion.zoomRatio != 0) {
                        item.direction = Direction.stay;
                        item.zoomRatio = lastSuggestion.zoomRatio;
                    }

                }
            }
            ret.suggestionItem = item;
        } else {
            if (debugCanvasView != null) {
                debugCanvasView.updateSuggestion(lastSuggestion);
            }

            // Not reached: rotate and stay directions turn into move, and without valid tracking
            // no item is returned, which doProcessing reports as TARGET_LOST.
            if (lastSuggestion.direction == Direction.rotateCW || lastSuggestion.direction == Direction.rotateCCW) {
                lastSuggestion.direction = Direction.move;
            }
            if (trackingValid) {
                if (lastSuggestion.direction == Direction.stay) {
                    lastSuggestion.direction = Direction.move;
                }
                ret.suggestionItem = lastSuggestion;
            } else {
                ret.suggestionItem = null;
            }
        }

        if (lastSuggestion == null && t > checkStopTime) {
            return ret;
        }
        currentStatus = -1;
        return ret;
    }

    /**
     * Starts tracking a new or restored target: finds where the destination lies when the start
     * point is moved to the centre, hands that point to scene similarity and the tracker, sets
     * originalDistance to the from-to distance (from the centre when from is null) and writes the
     * move into debugSuggestion. Returns whether mosseTracker accepted the target; face tracking
     * always counts as accepted.
     */
    private boolean initialiseTrackers(SuggestionItem suggestion, List<FaceDetected> detectedFaces, boolean stored) {
        PointF origin = new PointF(150, 150);
        PointF target = suggestion.to;
        PointF diff = target;
        if (suggestion.from != null) {
            // E.g. from (100, 150) and to (200, 180) give (250, 180).
            diff = new PointF(origin.x + suggestion.to.x - suggestion.from.x, origin.y + suggestion.to.y - suggestion.from.y);
        }

        sceneSimilarityProcessor.trackPoint(diff);

        boolean isInited;
        if (isTrackingFace) {
            faceTracker.init(detectedFaces, suggestion.to);
            isInited = true;
        } else {
            isInited = mosseTracker.init(target, diff);
        }
        if (stored) {
            // Stored targets keep a copy of the first destination for the debug offset overlay.
            suggestion.origionalTo = new PointF(suggestion.to.x, suggestion.to.y);
        }

        trackingLostFrames = 0;
        originalDistance = FeatureExtractor.distance(suggestion.from != null ? suggestion.from : origin, suggestion.to);
        lastDistance = 0;

        updateMovement(debugSuggestion);
        return isInited;
    }

    /**
     * Remembers copies of the current target with its repeatability tag; the list is trimmed from
     * the front to SIMILARITY_BUFFERS entries, which shifts the positions of the remaining ones.
     */
    private void saveSuggestion(Object tag) {
        StoredSuggestion storeSuggestion = new StoredSuggestion();
        storeSuggestion.onlyTrackingRotation = onlyTrackingRotation;
        storeSuggestion.trackingZoomout = trackingZoomout;

        storeSuggestion.lastSuggestion = lastSuggestion.copy();
        storeSuggestion.debugSuggestion = debugSuggestion.copy();
        storeSuggestion.isFaceSuggestion = isFaceSuggestion;
        storeSuggestion.tag = tag;
        storeSuggestions.add(storeSuggestion);

        while (storeSuggestions.size() > SIMILARITY_BUFFERS) {
            storeSuggestions.remove(0);
        }
    }

    /**
     * Looks up the stored target by the position match returned; an out-of-range position gives
     * false. The copy gets the matched point as destination while from stays as stored, and
     * debugSuggestion and the face flag come back with it.
     */
    private boolean restoreSuggestion(Object tag, PointF matched, int pIndex) {
        StoredSuggestion storeSuggestion = null;
        if (storeSuggestions.size() > pIndex) {
            storeSuggestion = storeSuggestions.get(pIndex);
        }

        if (storeSuggestion != null) {
            onlyTrackingRotation = storeSuggestion.onlyTrackingRotation;
            trackingZoomout = storeSuggestion.trackingZoomout;
            lastSuggestion = storeSuggestion.lastSuggestion.copy();
            lastSuggestion.to = matched;
            lastSuggestion.suggestionRuleStr = "Repeatability restored an earlier suggestion.";
            debugSuggestion = storeSuggestion.debugSuggestion.copy();
            isFaceSuggestion = storeSuggestion.isFaceSuggestion;
            return true;
        }
        return false;
    }

    /**
     * Turns the target offset into moveX and moveY: the offset in 300-unit space over 300, times
     * 2000, so a destination at x 300 from the centre gives 1000. Smart-crop targets measure from
     * the centre and pass their zoom ratio; other targets measure from from (centre when null),
     * use zoom -1 and give 0 without a destination.
     */
    private void updateMovement(MovementSuggestion ret) {

        PointF origin = new PointF(150, 150);
        PointF target;
        if (isSmartCorpSuggestion && lastSuggestion.to != null) {
            ret.zoomRatio = lastSuggestion.zoomRatio;
            target = lastSuggestion.to;

            float x = (target.x - origin.x) / 300f;
            float y = (target.y - origin.y) / 300f;
            ret.moveX = x * 2000f;
            ret.moveY = y * 2000f;
        } else {
            ret.zoomRatio = -1;
            origin = lastSuggestion.from;
            target = lastSuggestion.to;
            float x = 0;
            float y = 0;
            if (target != null) {
                if (origin == null) {
                    origin = new PointF(150, 150);
                }
                x = (target.x - origin.x) / 300f;
                y = (target.y - origin.y) / 300f;
            }
            ret.moveX = x * 2000f;
            ret.moveY = y * 2000f;
        }
    }

    /**
     * Reached-state time mark, set when a target is reached or when a stay suggestion has no
     * destination; getMovementSuggestion compares each frame's time with it.
     */
    private long checkStopTime;

    /**
     * Remaining frames allowed without tracking; every assignment in this class sets it to 0.
     */
    private int trackingLostFrames;

    /**
     * Searches one upright 300x300 frame for a composition target and sets up tracking when the
     * result has a direction. The face rule runs first, then object detection with line detection,
     * then smart-crop scoring, each used only when earlier rules gave nothing usable. Previous
     * target state is cleared first, the result is left in debugSuggestion, the given bitmap is
     * recycled, and the return value says whether tracking was set up.
     */
    private boolean findCompositionTarget(Bitmap object1Bmp1, List<FaceDetected> detectedFaces, boolean stored,
                                          boolean isFront, List<FaceDetected> osFaces) {
        int inWidth, inHeight;
        // Frame size in upright orientation: for 90 and 270 the stored bitmap's sides swap; e.g. a
        // 1920x1080 frame gives 1080x1920.
        if (rotateDegrees == 90 || rotateDegrees == 270) {
            inWidth = stitchBmp.getHeight();
            inHeight = stitchBmp.getWidth();
        } else {
            inWidth = stitchBmp.getWidth();
            inHeight = stitchBmp.getHeight();
        }
        currentStatus = -1;
        onlyTrackingRotation = false;
        trackingZoomout = false;

        lastSuggestion = null;
        debugSuggestion = null;

        LinkedHashMap<String, Long> benchmarkMap = new LinkedHashMap<>();

        isFaceSuggestion = false;

        // A face result blocks object detection and smart crop.
        SuggestionItem fItem = SuggestionRules.getFaceSuggestion(detectedFaces, stored, faceToEdgeThresTop, faceToEdgeThresBottom);
        SuggestionItem finalSuggestion = null;
        SuggestionItem osSuggestion = null;

        if (fItem.direction != Direction.noSuggestion) {
            finalSuggestion = fItem;
            isFaceSuggestion = true;
            isSmartCorpSuggestion = false;
        }

        //Disable face logic.
        if (scThreshold == 0 || scThreshold == 20) {
            finalSuggestion = null;
        }

        Bitmap object1Bmp = object1Bmp1;

        ImageFeatures features;
        long t;
        try {
            // Features come from the 300x300 bitmap; on OutOfMemoryError the search ends with a
            // noSuggestion item, the bitmap recycled and false returned.
            features = FeatureExtractor.extract(object1Bmp);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (finalSuggestion == null) {
                finalSuggestion = new SuggestionItem();
            }

            finalSuggestion.direction = Direction.noSuggestion;
            finalSuggestion.to = null;

            debugSuggestion = new MovementSuggestion();
            debugSuggestion.suggestionItem = finalSuggestion;


            debugSuggestion.benchmarkMap = benchmarkMap;

            currentStatus = -1;

            if (object1Bmp != null && !object1Bmp.isRecycled()) {
                object1Bmp.recycle();
            }

            return false;
        }

        features.release();

        // Object detection runs only without a face result, with a non-zero threshold and outside
        // mode 0; its result is kept for crop refinement or as a fallback even when it does not
        // win here.
        if (finalSuggestion == null && scThreshold != 0 && engineMode != 0) {

            osSuggestion = doObjectDetection(features, benchmarkMap, detectedFaces, stored, isFront);

            // The object result wins only when an object-detection rule produced it.
            if (osSuggestion.isObjectDetRule) {
                finalSuggestion = osSuggestion;
                isSmartCorpSuggestion = false;
            }
        }

        if (finalSuggestion == null) {
            finalSuggestion = new SuggestionItem();
            currentStatus = STATUS.PRE_PROCESSING;
            t = SystemClock.uptimeMillis();

            currentStatus = STATUS.SMART_CROP;

            int arWidth = -1, arHeight = -1;
            // A fixed ratio asks for crops shaped like the upright frame and sets cropSizeThresh
            // to 0.3 for this and every later search.
            if (usefixedRatio) {
                cropSizeThresh = 0.3f;

                arWidth = inWidth;
                arHeight = inHeight;

            }

            List<CropWindow> topScoreCrops1 =
                    mivezaSmartCrop.getCropEngine().findCrops(features.pixels, features.width, features.height, inWidth, inHeight,
                            arWidth, arHeight);

            List<CropWindow> topScoreCrops =
                    CropFilter.filter(topScoreCrops1, arWidth, arHeight, inWidth, inHeight, 10, true,
                            diverseScoreDiffThresh, cropSizeThresh, cropSizeThreshHigh, useSimilarScoreLogic);

            benchmarkMap.put("Smart crop features", SystemClock.uptimeMillis() - t);
            CropWindow topCrop = topScoreCrops.isEmpty() ? null : topScoreCrops.get(0);
            if (topCrop != null) {
                lastVpnResult = new ArrayList<>();
                // lastVpnResult keeps the second half of the ranked list; e.g. six crops keep
                // indices 3 to 5.
                for (int i = topScoreCrops.size() / 2; i < topScoreCrops.size(); i++) {
                    lastVpnResult.add(topScoreCrops.get(i));
                }
            } else {
                lastVpnResult = null;
            }

            // threshold logic
            if (topCrop != null && topCrop.score >= scThreshold) {
                float scaleX = 300f / inWidth;
                float scaleY = 300f / inHeight;

                finalSuggestion.from = new PointF(150, 150);
                // The destination is the crop centre in 300-unit space; e.g. a crop from 0 to 540
                // in a 1080-wide frame has centre 270, which becomes 75.
                finalSuggestion.to = new PointF((topCrop.left + topCrop.right) / 2 * scaleX, (topCrop.top + topCrop.bottom) / 2 * scaleY);

                if (osSuggestion != null) {
                    finalSuggestion = SuggestionRules.refineSuggestion(finalSuggestion, topCrop, inWidth, inHeight, osSuggestion.objectResults, detectedFaces, isFront);
                }

                // A crop covering the whole frame with no angle means the framing is already
                // right.
                if (topCrop.left == 0 && topCrop.right == inWidth && topCrop.top == 0 && topCrop.bottom == inHeight && finalSuggestion.angle == 0) {
                    finalSuggestion.direction = Direction.stay;
                } else {
                    finalSuggestion.direction = Direction.move;
                    if (finalSuggestion.angle != 0) {
                        finalSuggestion.direction = finalSuggestion.angle > 0 ? Direction.rotateCW : Direction.rotateCCW;
                    }

                    // E.g. a 540-wide crop in a 1080-wide frame asks for 2.0, which the default
                    // cap of 1 / 0.5 leaves unchanged.
                    finalSuggestion.zoomRatio = (float) inWidth / (topCrop.right - topCrop.left);
                    finalSuggestion.zoomRatio = Math.min(finalSuggestion.zoomRatio, 1 / zoomRatio);
                }

                // lastTopSmartCrops holds the top crop followed by the second half of the list;
                // e.g. six crops give the top plus indices 3 to 5.
                lastTopSmartCrops = new ArrayList<>();
                lastTopSmartCrops.add(topCrop);
                for (int i = topScoreCrops.size() / 2; i < topScoreCrops.size(); i++) {
                    lastTopSmartCrops.add(topScoreCrops.get(i));
                }

                // Index 1 is thus the first crop of that second half, stored scaled as
                // smartCropRect.
                if (lastTopSmartCrops.size() >= 2) {
                    finalSuggestion.smartCropRect = new RectF(lastTopSmartCrops.get(1).left * scaleX, lastTopSmartCrops.get(1).top * scaleY, lastTopSmartCrops.get(1).right * scaleX, lastTopSmartCrops.get(1).bottom * scaleY);
                }

                finalSuggestion.objectsStr = "";
                // A sensor rotation hint takes priority over the crop's own angle; while shaking
                // the angle is the 10000 marker.
                SuggestionItem rItem = SuggestionRules.getRotationSuggestion(currentSensorAngle, driftThresh, false);
                if (rItem != null) {
                    if (stableDetector == null || !stableDetector.isShaking()) {
                        finalSuggestion.angle = rItem.angle;
                        finalSuggestion.suggestionRuleStr = rItem.suggestionRuleStr;
                    } else {
                        finalSuggestion.angle = 10000f;
                    }
                } else {
                    // The crop angle is in radians and the cast truncates degrees; e.g. 0.1 rad is
                    // 5.73 degrees and becomes 5.
                    finalSuggestion.angle = (int) (topCrop.angle * 180 / Math.PI);
                }

                if (debugCanvasView != null) {
                    debugCanvasView.updateObjects(null);
                }
                isSmartCorpSuggestion = true;
            } else {
                // No smart crop suggestion
                if (topCrop != null && topCrop.score < scThresholdLow) {
                    finalSuggestion = new SuggestionItem();
                    finalSuggestion.direction = Direction.noSuggestion;
                    finalSuggestion.suggestionRuleStr = "Smart Crop score is too low.";
                } else if (osSuggestion != null) {
                    finalSuggestion = osSuggestion;
                }

                isSmartCorpSuggestion = false;
            }
            finalSuggestion.smartCropScore = topCrop == null ? 0 : topCrop.score;
        }

        debugSuggestion = new MovementSuggestion();

        // Face tracking is chosen only in mode 0 with Camera2 faces present, and isTrackingFace
        // stays set until doReset; otherwise mosseTracker receives the current NV21 frame before
        // initialisation.
        if (engineMode == 0 && osFaces.size() > 0) {
            isTrackingFace = true;
        } else {
            mosseTracker.setFrame(nv21);
        }

        boolean trackingInitialised = false;
        // A result with a destination becomes lastSuggestion and tracking starts; if the tracker
        // refuses, the result turns into noSuggestion.
        if (finalSuggestion.direction != Direction.noSuggestion) {
            if (lastSuggestion == null && finalSuggestion.to != null && finalSuggestion.direction != Direction.noSuggestion) {

                lastSuggestion = finalSuggestion;
                trackingInitialised = initialiseTrackers(lastSuggestion, osFaces, true);
                if (!trackingInitialised) {
                    finalSuggestion.direction = Direction.noSuggestion;
                    finalSuggestion.to = null;
                }
            } else if (finalSuggestion.to == null) {
                if (finalSuggestion.direction == Direction.stay) {
                    checkStopTime = System.currentTimeMillis();
                    lastSuggestion = finalSuggestion;
                } else if (finalSuggestion.direction == Direction.zoomOut || finalSuggestion.direction == Direction.zoomIn) {
                    trackingZoomout = true;
                } else {
                    onlyTrackingRotation = true;

                    if (debugCanvasView != null) {
                        debugCanvasView.updateObjects(null);
                    }
                }
                trackingInitialised = true;
            }
        }
        // When nothing was set up, the similarity processor is cleared in mode 2 with
        // repeatability on.
        if (!trackingInitialised) {
            if (isRepeatabilityEnabled && engineMode == 2) {
                sceneSimilarityProcessor.clear();
            }
        }
        debugSuggestion.suggestionItem = finalSuggestion;
        debugSuggestion.benchmarkMap = benchmarkMap;

        currentStatus = -1;

        if (object1Bmp != null && !object1Bmp.isRecycled()) {
            object1Bmp.recycle();
        }

        return trackingInitialised;
    }

    private List<CropWindow> lastTopSmartCrops;

    /**
     * Runs object detection on the worker while line detection runs on the line-detection thread,
     * waits for the line result, then combines objects, lines, faces, sensor angle and margins
     * into a rule suggestion. The major objects are listed in objectsStr and sent to the debug
     * overlay.
     */
    private SuggestionItem doObjectDetection(ImageFeatures imageFeatures, LinkedHashMap<String, Long> benchmarkLog,
                                             List<FaceDetected> detectedFaces, boolean stored, boolean isFront) {
        final AtomicReference<LineDetectResult> lineDetectInfo = new AtomicReference<>();

        // line detection runs on its own thread while objects are detected here
        processingThread.getLineDetHandler().post(() -> {
            long t = System.currentTimeMillis();
            currentStatus = STATUS.CV_BASED_GEOMETRY_ANALYSIS;

            Bitmap newBitmap = null;

            // stitchBmp holds the frame converted for this search, or the caller's bitmap during
            // the debug call.
            Bitmap srcBmp = stitchBmp;
            if (srcBmp != null) {
                synchronized (srcBmp) {
                    Bitmap bmp1 = BitmapCropper.scale(stitchBmp, 300, 300);

                    newBitmap = BitmapCropper.transform(bmp1, rotateDegrees, isFront, true);
                }
            }
            ImageFeatures imageFeatures1 = FeatureExtractor.extract(newBitmap);
            newBitmap.recycle();

            LineDetectResult info;
            synchronized (lineDetectInfo) {
                info = FeatureExtractor.detectLines(imageFeatures1);
                synchronized (benchmarkLog) {
                    benchmarkLog.put("CV-based features", System.currentTimeMillis() - t);
                }
                lineDetectInfo.set(info);
                lineDetectInfo.notify();
            }

            currentStatus = STATUS.RULE_BASED_COMPUTE;
        });

        long t0 = SystemClock.uptimeMillis();
        currentStatus = STATUS.OBJECT_DETECTION;

        List<ObjectResult> list = odProcessor.detect(imageFeatures.pixels, imageFeatures.width, imageFeatures.height);

        ObjectDetectionProcessor.scaleResults(list, imageFeatures.width, imageFeatures.height);

        // benchmarkLog is written from both threads, so each write holds its lock.
        synchronized (benchmarkLog) {
            benchmarkLog.put("Deep features", SystemClock.uptimeMillis() - t0);
        }

        LineDetectResult info1;

        // Waits only when no result is set yet; the line thread sets the result and notifies under
        // this same lock, so it is either already set here or the notify wakes this wait.
        synchronized (lineDetectInfo) {
            if (lineDetectInfo.get() == null) {
                try {
                    lineDetectInfo.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            info1 = lineDetectInfo.get();
        }

        // The aspect ratio passed to the rules is the line-detection image's height over width.
        SuggestionItem s = SuggestionRules.getObjectSuggestion(list, info1, detectedFaces, stored,
                currentSensorAngle, driftThresh, (float) info1.height / info1.width, false, faceToEdgeThresTop, faceToEdgeThresBottom);

        s.lineDetected = !info1.lines.isEmpty();
        currentStatus = -1;

        // Major objects are kept in text form for the caller and drawn on the debug overlay.
        List<ObjectResult> majorObjs = SuggestionRules.getMajorObjects(list);
        StringBuilder info = new StringBuilder("Major Objects: \n");
        for (ObjectResult writeLabel : majorObjs) {
            info.append(writeLabel.label).append(": ").append(writeLabel.score).append("\n");
        }
        s.objectsStr = info.toString();

        s.objectResults = list;

        if (debugCanvasView != null) {
            debugCanvasView.updateObjects(majorObjs);
        }

        return s;
    }

}
