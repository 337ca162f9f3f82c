/*
 * Turns camera NV21 preview frames into framing guidance: processing() queues doProcessing on a
 * shared ProcessingThread and hands back the newest finished result at once, so the answer may
 * belong to an earlier frame. doProcessing waits until autofocus, brightness and motion-sensor
 * readings are ready. It then either searches for a composition target or follows a target it
 * already found. The search uses face rules, object detection run beside line detection, or
 * smart-crop windows, all in a 300x300 working space. Target, tracker, timer and reset-check state
 * is kept in fields across frames and cleared by doReset. Setters and blocking getters queue their
 * work through the same post call; the getters wait on a monitor until the queued task signals
 * that it is done.
 */
package co.miveza.mgcsc.apis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.widget.TextView;

import co.miveza.mgcsc.ProcessingThread;
import co.miveza.mgcsc.SdkLog;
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
import co.miveza.mgcsc.entities.SuggestionItem;
import co.miveza.mgcsc.logic.CropWindowSelector;
import co.miveza.mgcsc.logic.FaceTracker;
import co.miveza.mgcsc.logic.ImageStableCheck;
import co.miveza.mgcsc.logic.MosseTracker;
import co.miveza.mgcsc.logic.StableDetector;
import co.miveza.mgcsc.logic.SuggestionRules;
import co.miveza.mgcsc.utils.BitmapAnalyzer;
import co.miveza.mgcsc.utils.BitmapCropper;
import co.miveza.mgcsc.utils.ConfigLoader;
import co.miveza.mgcsc.utils.LineDetectResult;
import co.miveza.mgcsc.utils.Logger;
import co.miveza.mgcsc.utils.NotProguard;
import co.miveza.mgcsc.v2.EngineInfo;
import co.miveza.mgcsc.v2.inference.CropEngine;
import co.miveza.mgcsc.v2.inference.ObjectDetectionProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every heavy step runs on the thread found or created in poInit. Public methods mostly queue work
 * there and reach fields through processingThread.getEngine() rather than this, so the state that
 * changes belongs to the instance returned by getEngine().
 */
public class MivezaMGC implements MivezaMGCInterface {
    /**
     * Default minimum crop-size ratio handed to CropWindowSelector. setCropSizeThresh keeps the
     * live value within 0 to 1, and fixed-ratio mode overwrites it with 0.3.
     */
    public static final float CROP_SIZE_THRES = 0.4f;
    /**
     * Default score-diversity threshold for CropWindowSelector; setDiverseScoreDiffThresh stores
     * the absolute value, clamped to at most 3.
     */
    public static final float DIVERSE_SCORE_DIFFTHRES = 0.0f;
    private static final boolean DO_OBJECT_DETECTION_FIRST = true;
    /**
     * Brightness change below which processing may start
     */
    public static final int BRIGHTNESS_VALUE_THRESHOLD = 10;
    /**
     * Brightness change at or above which the reset check is not stable
     */
    public static final int BRIGHTNESS_VALUE_THRESHOLD_RESET = 30;
    public static final int KEEP_STABLE_TIME = 350;
    /**
     * Default and ceiling for distanceThreshold, which is multiplied by 300 before use: 100 gives
     * 30000 working pixels, far beyond the roughly 424-pixel diagonal of the 300x300 space.
     */
    public static final float RESET_DISTANCE_THRES = 100;
    /**
     * Default for closeDistance, in 300x300 working pixels: the radius passed to
     * BitmapAnalyzer.isWithin for the normal reached test.
     */
    public static final float MOVING_MATCH_DISTACNE = 8;
    /**
     * Default for closeOutDistance, the wider radius used for the reached test while the previous
     * status is 5 or 6. A point drifting between 8 and 15 pixels still counts as reached in that
     * case.
     */
    public static final float MOVING_MATCH_DISTACNE_OUT = 15;
    /**
     * Default smart-crop score at or above which the best crop window becomes the suggestion. The
     * setter clamps the value to 0..20, and both 0 and 20 also switch off face suggestions.
     */
    public static final float SC_THRESHOLD = 9.f;
    /**
     * When the best window scores below this, the object-detection result is replaced by an
     * explicit no-suggestion. Scores between this value and scThreshold fall back to the
     * object-detection suggestion.
     */
    public static final float SC_THRESHOLD_LOW = 5.f;
    /**
     * Zoom suggestions are capped at 1 / zoomRatio, so the default 0.5 allows at most 2x.
     */
    public static final float ZOOM_RATIO = 0.5f;
    /**
     * Countdown in milliseconds that starts once the previous frame reported TARGET_REACHED. When
     * it runs out, the frame status becomes STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING.
     */
    public static final int SHUTTER_TIMER = 20 * 1000;
    /**
     * Default holdingMS. When stableDetector.getStableTime() exceeds it while the user holds short
     * of the target, tracking switches to the keep-holding reset check.
     */
    public static final int KEEP_HOLDING_MS = 10 * 1000;
    public static final int KEEP_STABLE_TIME_RESET = 60;
    public static final boolean USE_FIXED_RATIO = false;
    /**
     * Default driftThresh passed to SuggestionRules.getRotationSuggestion; setRotationThreshold
     * stores the absolute value, clamped to at most 1.
     */
    public static final float ROTATION_DRIFT_THRES = 0.15f;
    /**
     * Default top and bottom face-to-edge margins, passed to every SuggestionRules face and object
     * rule call in this class.
     */
    public static final float FACE_TO_EDGE_THRES_TOP = 0.1f;
    public static final float FACE_TO_EDGE_THRES_BOTTOM = 0.25f;
    /**
     * Default afCheckFrames: this many of the most recent AF results must all be ready before a
     * search may start.
     */
    public static final int AF_CHECK_FRAMES = 5;
    /**
     * Default keepBvTimeStart in milliseconds: the brightness delta must stay under bvThresStart
     * for this long before brightness counts as stable for starting.
     */
    public static final int BRIGHTNESS_VALUE_KEEP = 10 * 1000;
    /**
     * Default keepBvTimeReset in milliseconds, the much shorter window used while a reset check is
     * running.
     */
    public static final int BRIGHTNESS_VALUE_KEEP_RESET = 60;

    /**
     * Name used by poInit to find a processing thread that is already running, so several
     * instances share one thread.
     */
    private static final String MIVEZA_MGC_THREAD = "MIVEZA_MGC_THREAD";
    private static final String MIVEZA_LINE_DET_THREAD = "MIVEZA_LINE_DET_THREAD";
    /**
     * Length of the AF ring buffer and upper clamp for afCheckFrames. This keeps the look-back in
     * getAfStable from wrapping onto entries it has already checked.
     */
    private static final int MAX_AF_CHECK_FRAMES = 300;
    private static final int MAX_TRACK_LOST_FRAMES = 0;
    private boolean usefixedRatio = USE_FIXED_RATIO;
    private boolean useSimilarScoreLogic = false;
    private int holdingMS = KEEP_HOLDING_MS;
    private int afCheckFrames = AF_CHECK_FRAMES;
    private int bvThresStart = BRIGHTNESS_VALUE_THRESHOLD;
    private int bvThresReset = BRIGHTNESS_VALUE_THRESHOLD_RESET;
    private int keepBvTimeStart = BRIGHTNESS_VALUE_KEEP;
    private int keepBvTimeReset = BRIGHTNESS_VALUE_KEEP_RESET;
    private MosseTracker mosseTracker;
    private FaceTracker faceTracker;
    private MovementSuggestion lastMoveSuggestion;
    private MivezaSmartCrop mivezaSmartCrop;
    /**
     * Distance from the start point to the tracked point on the previous tracking frame; it is
     * used to tell whether the user is holding still.
     */
    private float lastDistance;
    /**
     * Smallest start-to-target distance seen since the target was found, in working pixels. The
     * value -1 set by doReset disables both distance-based resets, because each needs a value of
     * at least 0.
     */
    private float originalDistance;
    /**
     * Becomes true when findCompositionTarget succeeds; while it is true, doProcessing tracks
     * instead of searching.
     */
    private boolean targetFound;
    /**
     * Set when a search with findTarget and at least one face chooses faceTracker over
     * mosseTracker; only doReset clears it.
     */
    private boolean isTrackingFace;
    private int trackingLostFrames; // tolerable frames for tracking lost
    /**
     * When true, a point that moves more than a third of the frame past its closest distance
     * returns NO_TARGET_FOUND, and a newly found target reports MOVEMENT_REACHED.
     */
    private boolean trackingRotation;
    private boolean trackingZoomout;
    /**
     * Suggestion being tracked. The tracker overwrites its to point each frame, while origionalTo
     * keeps the first value.
     */
    private SuggestionItem lastSuggestion;
    private ImageStableCheck imageStableCheck;
    /**
     * Private copy of the latest frame. It is reused when the length matches, so a steady preview
     * size does not allocate a new array per frame.
     */
    private byte[] nv21;
    /**
     * RenderScript YUV-to-RGB objects; renderScriptNV21ToRGBA888 rebuilds in and out whenever the
     * frame size changes.
     */
    private ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
    private Allocation in;
    private Allocation out;
    /**
     * Frame size the allocations and stitchBmp were last built for; both stay 0 until the first
     * conversion.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Size of the latest input frame. It is recorded even on frames that skip conversion, so the
     * tracker can be reinitialised.
     */
    private int inputWidth;
    private int inputHeight;
    /**
     * Full-size RGBA copy of the latest converted frame. Its dimensions give findCompositionTarget
     * the upright side lengths, and line detection locks it while reading it.
     */
    private Bitmap stitchBmp;
    private RenderScript rs;
    private MovementSuggestion debugSuggestion; // debug usage only
    private boolean onlyTrackingRotation;
    /**
     * Image rotation after doProcessing has swapped 90 and 270 for the front camera.
     */
    private int rotateDegrees;
    private boolean isFront;
    /**
     * -1 means unknown (a fresh instance or after doReset); otherwise 1 means front and 0 means
     * back. A change between frames triggers doReset.
     */
    private int lastIsFront;
    private ProcessingThread processingThread;
    /**
     * Wall time of the last queued doProcessing or init task, written on the processing thread and
     * returned by getLastProcessingTime.
     */
    private long lastProcessingTime;
    private StableDetector stableDetector;
    /**
     * Previous result seen by checkSuggestion. It is used to detect repeated statuses and to
     * decide whether a new frame may be queued.
     */
    private MovementSuggestion lastThreadSuggestion;
    /**
     * Stage marker taken from STATUS. The processing and line-detection threads write it, and
     * getCurrentStatus reads it.
     */
    private int currentStatus = STATUS.IDLE;

    /**
     * Brightness last passed to doProcessing. It is updated before the BV helpers run, so their
     * Integer.MIN_VALUE test sees the current frame's value.
     */
    private int mAnalyzedBrightnessValue = Integer.MIN_VALUE;

    /**
     * Stage codes reported by getCurrentStatus while a frame is processed; IDLE marks the time
     * between stages.
     */
    @NotProguard
    public static class STATUS {
        static final int CV_BASED_GEOMETRY_ANALYSIS = 0;
        static final int SMART_CROP = 1;
        static final int OBJECT_DETECTION = 2;
        static final int RULE_BASED_COMPUTE = 3;
        static final int TARGETING = 4;
        static final int IDLE = -1;
        static final int PRE_PROCESSING = 5;
        static final int STABLE_CHECKING = 6;
    }

    /**
     * Write position in afCheckingArray; getAfStable keeps it within 0 to MAX_AF_CHECK_FRAMES - 1.
     */
    private int afCheckIndex;
    /**
     * Ring buffer of per-frame AF readiness; resetAfStates overwrites every slot, so older history
     * is forgotten.
     */
    private boolean[] afCheckingArray = new boolean[MAX_AF_CHECK_FRAMES];

    /**
     * Countdown length in ms. nextShutterCountingDownTime holds the wall-clock deadline once
     * counting has started.
     */
    private int shutterTimer = SHUTTER_TIMER;
    private long nextShutterCountingDownTime = 0;
    /**
     * True when the current suggestion came from a smart-crop window. It selects centre-based
     * movement and zoom in updateMovement and reports suggestion mode 1.
     */
    private boolean isSmartCorpSuggestion;
    private float diverseScoreDiffThresh = DIVERSE_SCORE_DIFFTHRES;
    private float cropSizeThresh = CROP_SIZE_THRES;
    private boolean isFaceSuggestion;
    /**
     * Sensor and BV failures seen during a reset check are stored here. They stay false until
     * resetAndStartStableChecking sets them back to true.
     */
    private ResetCheckItem resetCheckItem = new ResetCheckItem();
    private float faceToEdgeThresTop = FACE_TO_EDGE_THRES_TOP;
    private float faceToEdgeThresBottom = FACE_TO_EDGE_THRES_BOTTOM;
    /**
     * Best smart-crop window followed by the second half of the selector output; it is copied into
     * each result's smartCropRects.
     */
    private List<CropWindow> lastTopSmartCrops;
    private float scThreshold = SC_THRESHOLD;
    private float scThresholdLow = SC_THRESHOLD_LOW;
    private float zoomRatio = ZOOM_RATIO;
    /**
     * Second half of the selector output from the last search, returned in debug results; it is
     * null when no window was found.
     */
    private List<CropWindow> lastVpnResult;
    private float distanceThreshold = RESET_DISTANCE_THRES;
    /**
     * Status queued by checkStableToReset for the next frame; 0 means nothing is pending.
     */
    private int needCheckStableToReset = 0;
    /**
     * Fraction of the 300-pixel frame, about 100 pixels, that a tracked point may move past its
     * closest distance before rotation tracking gives up.
     */
    private float rotationResetThreshold = 0.33333334f;
    private float driftThresh = ROTATION_DRIFT_THRES;
    /**
     * Device rotation in the upright image frame. It is folded toward -180..180 each frame and fed
     * to the rotation rules.
     */
    private float currentSensorAngle;
    /**
     * Reach radii in working pixels; the public setters take fractions of the frame and multiply
     * them by 300.
     */
    private float closeDistance = MOVING_MATCH_DISTACNE;
    private float closeOutDistance = MOVING_MATCH_DISTACNE_OUT;
    private DebugCanvasViewInterface debugCanvasView;
    private long checkStopTime;
    /**
     * Start times of the two brightness stability windows; 0 means that window is not running.
     */
    private long lastStartBVTime;
    private long lastResetBVTime;
    private ObjectDetectionProcessor odProcessor;

    public MivezaMGC() {
        // This writes a static field, so constructing any instance changes this status code for
        // every MovementSuggestion in the process.
        MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED = 16;
    }

    private void initNV21Processing(Context context) {
        // Needs rs, which doPoInit creates just before calling this.
        yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
    }

    /**
     * Converts the rotation reported by the sensor into the frame of the processed image.
     *
     * @param ProcessOutOfRotate rotation of the image from input
     * @param rotationFromSensor rotation of the phone from the sensor
     * @return rotation in the image frame, 0 for unsupported image rotations
     */
    private float getRealRotation(int ProcessOutOfRotate, float rotationFromSensor) {
        float rotate = 0;
        // Example: image rotation 0 with sensor angle 30 gives 300, which doProcessing later folds
        // to -60. Rotation 90 passes 30 through unchanged, and any other rotation leaves 0.
        switch (ProcessOutOfRotate) {
            case 0:
                rotate = rotationFromSensor + 270;
                break;
            case 90:
                rotate = rotationFromSensor;
                break;
            case 180:
                rotate = rotationFromSensor - 270;
                break;
            case 270:
                rotate = rotationFromSensor - 180;
                break;
        }
        return rotate;
    }

    private boolean isHoldingEnough() {
        if (stableDetector == null) {
            return false;
        }
        // The comparison is strict: with the default 10000, a stable time of exactly 10000 still
        // returns false.
        if (stableDetector.getStableTime() > holdingMS) {
            return true;
        }
        return false;
    }

    private void logMove(MovementSuggestion moveSuggestion, String point) {
        // The point letter names the return path in doProcessing that produced the result, so log
        // lines can be matched to branches.
        SdkLog.MivezaLog.info("MivezaMGC: returnPoint=" + point + ", moveSuggestion= { moveX: "
                + moveSuggestion.moveX + ", moveY: " + moveSuggestion.moveY + ", status: "
                + moveSuggestion.status + ", angle: " + moveSuggestion.angle + " }");
    }

    // do initialization for all resources used in SDK
    private boolean doPoInit(Context context, String smartCropDb, String objDetDb) {
        Logger log = SdkLog.MivezaLog;
        log.info("start init:" + hashCode());
        // An exception from model setup is printed and swallowed, and the method still returns
        // true. Only a missing database file makes it return false.
        try {
            File smartCropDbFile = new File(smartCropDb);
            File objDetDbFile = new File(objDetDb);
            // The false return reaches the task queued by poInit, which throws a RuntimeException
            // on the processing thread; nothing else has been created at that point.
            if (!smartCropDbFile.exists() || !objDetDbFile.exists()) {
                return false;
            }
            odProcessor = new ObjectDetectionProcessor();
            odProcessor.init(context, objDetDb);
            log.info("SNAP od inited!");
            // init smart crop processor
            mivezaSmartCrop = new MivezaSmartCrop();
            mivezaSmartCrop.poInit(context, smartCropDb);
            log.info("SNAP sc inited!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are created outside the try, so they exist even when a model fails. mosseTracker
        // must exist before ImageStableCheck, which is built around it, and rs must exist before
        // initNV21Processing.
        stableDetector = new StableDetector(context);
        stableDetector.start();
        mosseTracker = new MosseTracker();
        faceTracker = new FaceTracker();
        rs = RenderScript.create(context.getApplicationContext());
        initNV21Processing(context);
        imageStableCheck = new ImageStableCheck(mosseTracker);
        log.info("sdk inited:" + hashCode());
        return true;
    }

    private void doReset() {
        // Clears target and tracking state so the next frame starts a new search. It is called on
        // a camera switch, on a tracking reset, when a reset check sees motion, and from the
        // public reset and debug paths.
        if (debugCanvasView != null) {
            debugCanvasView.updateSuggestion(null);
        }
        lastMoveSuggestion = null;
        lastThreadSuggestion = null;
        lastSuggestion = null;
        // Setting -1 stops the next frame from taking the camera-switch branch again.
        lastIsFront = -1;

        trackingRotation = false;
        needCheckStableToReset = 0;
        originalDistance = -1;
        lastDistance = 0;
        targetFound = false;
        isTrackingFace = false;
        if (stableDetector != null) {
            stableDetector.reset();
        }
        imageStableCheck.clear();
        // The check is reseeded with lastWidth and lastHeight from the last RenderScript
        // conversion, which are still 0 before any frame has been converted.
        imageStableCheck.init(lastWidth, lastHeight, rotateDegrees);
        // Filling the buffer with false means afCheckFrames fresh ready frames must arrive before
        // the next search can start.
        resetAfStates(false);
    }

    /**
     * find the smart crop suggestion, if there are faces, get suggestion from face
     *
     * @return {@code true} if a target to move to was found, otherwise {@code false}
     */
    private boolean findCompositionTarget(Bitmap bmp, List<FaceDetected> faces, boolean ruleIsFront, boolean isFront, int suggestedMode, boolean findTarget) {
        Logger log = SdkLog.MivezaLog;
        Bitmap bitmap = stitchBmp;
        // Side lengths come from the full-size stitchBmp and are swapped for 90 and 270, so they
        // describe the upright image: a 1920x1080 frame at 90 gives shortSide 1080 and longSide
        // 1920.
        int shortSide = rotateDegrees == 270 || rotateDegrees == 90 ? bitmap.getHeight() : bitmap.getWidth();
        int longSide = rotateDegrees == 270 || rotateDegrees == 90 ? bitmap.getWidth() : bitmap.getHeight();
        // Half of the 300-pixel working size; crop suggestions start from the centre point (150,
        // 150).
        int shortSideCrop = 150;
        // Per-search state is cleared first, so a failed search leaves nothing for
        // getMovementSuggestion to track.
        currentStatus = STATUS.IDLE;

        onlyTrackingRotation = false;
        trackingZoomout = false;
        lastSuggestion = null;
        debugSuggestion = null;

        LinkedHashMap<String, Long> benchmarkMap = new LinkedHashMap<>();
        SuggestionItem faceSuggestion = null;
        isFaceSuggestion = false;

        // face related logic, if has face, set suggestion based on face
        if (suggestedMode == 0) {
            faceSuggestion = SuggestionRules.getFaceSuggestion(faces, ruleIsFront, faceToEdgeThresTop, faceToEdgeThresBottom);
            // Any direction other than noSuggestion wins and suppresses the object-detection and
            // smart-crop steps below.
            if (faceSuggestion.direction != Direction.noSuggestion) {
                isFaceSuggestion = true;
                isSmartCorpSuggestion = false;
            } else {
                faceSuggestion = null;
            }
        }
        // fallback face suggestion used while re-targeting
        if (suggestedMode == 1) {
            faceSuggestion = SuggestionRules.getFaceSuggestionFallback(faces, ruleIsFront, faceToEdgeThresTop, faceToEdgeThresBottom);
            if (faceSuggestion.direction != Direction.noSuggestion) {
                isFaceSuggestion = true;
                isSmartCorpSuggestion = false;
            } else {
                faceSuggestion = null;
            }
        }

        if (scThreshold == 0 || scThreshold == 20) { // disabled suggestion
            faceSuggestion = null;
        }
        // convert bitmap to pixels
        long start = System.currentTimeMillis();
        // Pixels of the 300x300 working bitmap feed both object detection and smart crop; prepare
        // runs once, before either of them reads the pixels.
        ImageFeatures features = BitmapAnalyzer.analyze(bmp);

        log.info("Benchmark: read pixels:" + (System.currentTimeMillis() - start) + "ms");
        features.prepare();

        SuggestionItem aiSuggestion = null;

        // check for AI suggestion
        if (faceSuggestion == null && scThreshold != 0) {
            start = System.currentTimeMillis();
            aiSuggestion = doObjectDetection(features, benchmarkMap, faces, ruleIsFront, isFront);
            log.info("Benchmark: doObjectDetection:" + (System.currentTimeMillis() - start) + "ms");
            // A result marked isObjectDetRule takes the face slot and skips smart crop. Otherwise
            // it is kept, either to refine a crop suggestion or as the fallback when the crop
            // score is too low.
            if (aiSuggestion.isObjectDetRule) {
                faceSuggestion = aiSuggestion;
                isSmartCorpSuggestion = false;
            }
        }

        SuggestionItem suggestion = faceSuggestion;

        // No face or object rule applied, so score smart-crop windows and choose between a crop
        // suggestion, the object-detection suggestion and no suggestion.
        if (suggestion == null) {
            suggestion = new SuggestionItem();
            currentStatus = STATUS.PRE_PROCESSING;

            long smartCropStart = SystemClock.uptimeMillis();
            currentStatus = STATUS.SMART_CROP;
            int minCropWidth = -1;
            int minCropHeight = -1;
            // Fixed ratio requires a crop of the whole upright frame. The 0.3 is written to the
            // field, so it stays in effect for later searches even after setFixedRatio(false).
            if (usefixedRatio) {
                cropSizeThresh = 0.3f;
                minCropHeight = longSide;
                minCropWidth = shortSide;
            }
            float diffthresh2 = diverseScoreDiffThresh;
            float cropSize = cropSizeThresh;

            start = System.currentTimeMillis();
            // Windows come back in the upright full-size space described by shortSide and
            // longSide, which the 300 / side scaling below relies on.
            List<CropWindow> cropws = mivezaSmartCrop.getSmartCropEngine().findCropWindows(features.pixels
                    , features.imageWidth, features.imageHeight,
                    shortSide, longSide, minCropWidth, minCropHeight);
            log.info("Benchmark: smart crop snap:" + (System.currentTimeMillis() - start) + "ms");
            start = System.currentTimeMillis();
            // The selector filters candidates by the diversity and size thresholds; its first
            // entry is taken as the best window.
            List<CropWindow> out = CropWindowSelector.select(cropws, minCropWidth, minCropHeight, shortSide, longSide, 10, true,
                    diffthresh2, cropSize, useSimilarScoreLogic);
            log.info("Benchmark: processForMGC:" + (System.currentTimeMillis() - start) + "ms");

            benchmarkMap.put("Smart crop features", SystemClock.uptimeMillis() - smartCropStart);
            CropWindow cropWindow = null;
            if (out.size() > 0) {
                cropWindow = out.get(0);
                // Only the second half of the list is kept: with 6 candidates, indexes 3 to 5.
                lastVpnResult = new ArrayList<>();
                for (int i = out.size() / 2; i < out.size(); i++) {
                    lastVpnResult.add(out.get(i));
                }
            } else {
                lastVpnResult = null;
            }

            if (cropWindow != null && cropWindow.score >= scThreshold) { // smart crop condition
                // Scales each axis into the working space: with shortSide 1080, a window centred
                // at x 540 maps to 150, meaning no horizontal move.
                float shortSideRatio = 300 / (float) shortSide;
                float longSideRatio = 300 / (float) longSide;
                suggestion.from = new PointF(shortSideCrop, shortSideCrop);
                suggestion.to = new PointF((cropWindow.right + cropWindow.left) / 2 * shortSideRatio,
                        (cropWindow.bottom + cropWindow.top) / 2 * longSideRatio);

                // rule base suggestion combination
                if (aiSuggestion != null) {
                    suggestion = SuggestionRules.refineSuggestion(suggestion, cropWindow, shortSide, longSide,
                            aiSuggestion.objectResults, faces, isFront);
                }

                // A window covering the whole upright frame with no angle means the framing is
                // already best, so the user is told to stay.
                if (cropWindow.left == 0 && cropWindow.right == shortSide &&
                        cropWindow.top == 0 && cropWindow.bottom == longSide && suggestion.angle == 0) {
                    suggestion.direction = Direction.stay;
                } else {
                    suggestion.direction = Direction.move;
                    if (suggestion.angle != 0) {
                        suggestion.direction = suggestion.angle > 0 ? Direction.rotateCW : Direction.rotateCCW;
                    }
                    // Zoom is frame width over window width, capped at 1 / zoomRatio: a 540-wide
                    // window in a 1080 frame gives 2, and a 360-wide window gives 3, capped to 2
                    // at the default.
                    suggestion.zoomRatio = shortSide / (float) (cropWindow.right - cropWindow.left);
                    suggestion.zoomRatio = Math.min(suggestion.zoomRatio, 1 / zoomRatio);
                }
                // The best window comes first, then the second half of the list. With a single
                // candidate the loop adds that window again, so index 1 is the best window itself.
                lastTopSmartCrops = new ArrayList<>();
                lastTopSmartCrops.add(cropWindow);
                for (int i = out.size() / 2; i < out.size(); i++) {
                    lastTopSmartCrops.add(out.get(i));
                }
                if (lastTopSmartCrops.size() >= 2) {
                    // The second entry is exported as smartCropRect, in working-space coordinates.
                    suggestion.smartCropRect = new RectF(lastTopSmartCrops.get(1).left * shortSideRatio, lastTopSmartCrops.get(1).top * longSideRatio
                            , lastTopSmartCrops.get(1).right * shortSideRatio, lastTopSmartCrops.get(1).bottom * longSideRatio);
                }
                suggestion.objectsStr = "";
                // The sensor rotation rule overrides the crop window's own angle. 10000 is the
                // value this class stores whenever stableDetector reports rotation locked.
                SuggestionItem sensorItem = SuggestionRules.getRotationSuggestion(currentSensorAngle, driftThresh, false);
                if (sensorItem != null && stableDetector != null && stableDetector.isRotationLocked()) {

                    suggestion.angle = 10000;
                } else if (sensorItem != null) {
                    suggestion.angle = sensorItem.angle;
                    suggestion.suggestionRuleStr = sensorItem.suggestionRuleStr;
                } else {
                    // Converts radians to degrees, truncated by the int cast: 0.1 rad gives 5.73,
                    // stored as 5.
                    suggestion.angle = (int) ((cropWindow.angle * 180.0) / Math.PI);
                }
                if (debugCanvasView != null) {
                    debugCanvasView.updateObjects(null);
                }
                isSmartCorpSuggestion = true;
            } else {
                // Scores from scThresholdLow up to scThreshold fall through to the
                // object-detection suggestion unchanged.
                if (cropWindow != null && cropWindow.score < scThresholdLow) {
                    // score too low: report no suggestion instead of the object detection result
                    aiSuggestion = new SuggestionItem();
                    aiSuggestion.direction = Direction.noSuggestion;
                    aiSuggestion.suggestionRuleStr = "Smart Crop score is too low.";
                }
                isSmartCorpSuggestion = false;
                suggestion = aiSuggestion;
            }
            // The score is 0 when the selector returned no windows.
            suggestion.smartCropScore = cropWindow == null ? 0 : cropWindow.score;
        }

        debugSuggestion = new MovementSuggestion();

        // Face tracking is chosen only when the caller asks for it and faces exist. Otherwise the
        // current frame becomes mosseTracker's reference before its target is set below.
        if (findTarget && faces.size() > 0) {
            isTrackingFace = true;
        } else {
            mosseTracker.setReferenceFrame(nv21);
        }

        boolean found = false;
        if (suggestion.direction != Direction.noSuggestion) { // suggestion found
            // lastSuggestion was cleared at the top, so this branch runs whenever the suggestion
            // carries a target point.
            if (lastSuggestion == null && suggestion.to != null) {
                lastSuggestion = suggestion;
                // init tracking point & reference frame
                PointF startPoint = new PointF(150, 150);
                PointF targetPoint = lastSuggestion.to;
                // The tracking point expresses the offset relative to the centre: from (140, 150)
                // and to (200, 180) give (210, 180).
                PointF finalTrackingPoint = targetPoint;
                if (lastSuggestion.from != null) {
                    finalTrackingPoint = new PointF(
                            startPoint.x + lastSuggestion.to.x - lastSuggestion.from.x,
                            startPoint.y + lastSuggestion.to.y - lastSuggestion.from.y);
                }
                log.debug("TEST_ROI init: %s", finalTrackingPoint);

                start = System.currentTimeMillis();
                boolean result;
                if (isTrackingFace) {
                    faceTracker.initTracking(faces, lastSuggestion.to);
                    result = true;
                } else {
                    result = mosseTracker.initTarget(targetPoint, finalTrackingPoint);
                }
                // Copy of the first target point. to is overwritten while tracking, and the debug
                // view draws the offset between the two.
                lastSuggestion.origionalTo = new PointF(lastSuggestion.to.x, lastSuggestion.to.y);
                log.info("Benchmark: init tracker:" + (System.currentTimeMillis() - start) + "ms");

                // init tracking reference, distance and movement
                trackingLostFrames = 0;
                PointF startCP = lastSuggestion.from == null ? startPoint : lastSuggestion.from;
                // Starting distance to the target. getMovementSuggestion lowers it as the user
                // approaches and measures any move away against it.
                originalDistance = BitmapAnalyzer.distance(startCP, lastSuggestion.to);
                lastDistance = 0.f;

                // Fills debugSuggestion's move and zoom from lastSuggestion before it is returned
                // as the frame result.
                updateMovement(debugSuggestion);
                // check init tracking condition
                if (!result) { // initialization failed
                    // A failed tracker init reports no suggestion and leaves found false, so
                    // doProcessing reports NO_TARGET_FOUND.
                    suggestion.direction = Direction.noSuggestion;
                    suggestion.to = null;
                } else {
                    found = true;
                }
            } else if (suggestion.to == null) {
                // Without a target point, a stay result records the time and is held as reached,
                // and a rotation is tracked by angle only. A zoom sets trackingZoomout so every
                // tracking frame searches again, and leaves lastSuggestion null.
                if (suggestion.direction == Direction.stay) {
                    checkStopTime = System.currentTimeMillis();
                    lastSuggestion = suggestion;
                } else if (suggestion.direction != Direction.zoomOut && suggestion.direction != Direction.zoomIn) {
                    onlyTrackingRotation = true;
                    lastSuggestion = suggestion;
                    if (debugCanvasView != null) {
                        debugCanvasView.updateObjects(null);
                    }
                } else {
                    trackingZoomout = true;
                }
                found = true;
            }
        }

        // debugSuggestion carries the outcome and timings; after a search, doProcessing returns it
        // as the frame result.
        debugSuggestion.suggestionItem = suggestion;
        debugSuggestion.benchmarkMap = benchmarkMap;
        currentStatus = STATUS.IDLE;
        return found;
    }

    private SuggestionItem doObjectDetection(ImageFeatures features, LinkedHashMap<String, Long> benchmarkMap, List<FaceDetected> faces, boolean ruleIsFront, boolean isFront) {
        // Object detection runs on this thread while line detection runs on the line-detect
        // thread; both finish before the rules combine their results.
        Logger log = SdkLog.MivezaLog;

        // Hand-off slot for the line result. The worker sets it and notifies under its monitor,
        // and the waiter checks it under the same monitor, so a result that arrives first is not
        // waited for.
        AtomicReference<LineDetectResult> atomicReference = new AtomicReference<>();

        // line detection runs on its own thread while object detection runs here
        processingThread.getLineDetectHandler().post(() -> {
            long start = System.currentTimeMillis();
            currentStatus = STATUS.CV_BASED_GEOMETRY_ANALYSIS;
            Bitmap bitmap = null;
            // Works on a 300x300 upright copy of the full frame rather than on bmp, with stitchBmp
            // locked while it is read.
            if (stitchBmp != null) {
                synchronized (stitchBmp) {
                    Bitmap tmp = BitmapCropper.scale(stitchBmp, 300, 300);
                    bitmap = BitmapCropper.transform(tmp, rotateDegrees, isFront, true);
                }
            }
            ImageFeatures bitmapPixels = BitmapAnalyzer.analyze(bitmap);
            bitmap.recycle();
            LineDetectResult rs = BitmapAnalyzer.detectLines(bitmapPixels);
            synchronized (atomicReference) {
                // The benchmark map is a plain LinkedHashMap shared with the calling thread, so
                // both threads write to it only under the atomicReference monitor.
                benchmarkMap.put("CV-based features", System.currentTimeMillis() - start);
                atomicReference.set(rs);
                atomicReference.notify();
            }
            log.info("Benchmark: line detection:" + (System.currentTimeMillis() - start) + "ms");
            currentStatus = STATUS.RULE_BASED_COMPUTE;
        });
        // AI suggestion
        long snapStart = SystemClock.uptimeMillis();
        currentStatus = STATUS.OBJECT_DETECTION;

        long start = System.currentTimeMillis();
        // Detection runs on the working-size pixels, and adjustObjects then receives the same
        // dimensions.
        List<ObjectResult> result = odProcessor.detect(features.pixels, features.imageWidth, features.imageHeight);

        log.info("Benchmark: object detection snap:" + (System.currentTimeMillis() - start) + "ms");

        ObjectDetectionProcessor.adjustObjects(result, features.imageWidth, features.imageHeight);
        long deepFeaturesTime = SystemClock.uptimeMillis() - snapStart;

        LineDetectResult lineDetectResult = null;

        synchronized (atomicReference) {
            benchmarkMap.put("Deep features", deepFeaturesTime);
            lineDetectResult = atomicReference.get();
            if (lineDetectResult == null) {
                try {
                    atomicReference.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            lineDetectResult = atomicReference.get();
        }

        // The line image's aspect ratio is passed as height over width, and lineDetected records
        // whether any line was found.
        SuggestionItem aiItem = SuggestionRules.getObjectSuggestion(result, lineDetectResult,
                faces, ruleIsFront, currentSensorAngle, driftThresh, (float) lineDetectResult.height / lineDetectResult.width, false, faceToEdgeThresTop, faceToEdgeThresBottom);
        aiItem.lineDetected = !lineDetectResult.lines.isEmpty();

        currentStatus = STATUS.IDLE;

        List<ObjectResult> majorResults = SuggestionRules.getMajorObjects(result);
        StringBuilder objectsBuilder = new StringBuilder();
        // The text lists one "label: score" line for each major object, under a fixed heading.
        objectsBuilder.append("Major Objects: \n");
        for (ObjectResult obj : majorResults) {
            objectsBuilder.append(obj.label);
            objectsBuilder.append(": ");
            objectsBuilder.append(obj.score);
            objectsBuilder.append("\n");
        }

        aiItem.objectsStr = objectsBuilder.toString();
        aiItem.objectResults = result;

        if (debugCanvasView != null) {
            debugCanvasView.updateObjects(majorResults);
        }

        return aiItem;
    }

    private void renderScriptNV21ToRGBA888(int width, int height, byte[] nv21) {
        // Converts NV21 into stitchBmp with the YUV-to-RGB intrinsic. On the first call and on any
        // size change, the allocations, bitmap and mosseTracker are rebuilt; otherwise every
        // buffer is reused. The input allocation is sized by array length, for NV21
        // width*height*3/2, for example 3110400 bytes at 1920x1080.
        if (stitchBmp == null) {
            stitchBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (lastWidth != width || lastHeight != height) {
            Type.Builder yuvType = new Type.Builder(rs, Element.U8(rs)).setX(nv21.length);
            in = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT);
            Type.Builder rgbaType = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height);
            out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT);
            lastWidth = width;
            lastHeight = height;
            // The bitmap made by the first-call check is recycled and replaced at the new size.
            stitchBmp.recycle();
            stitchBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Tracker geometry follows the frame size, so a size change restarts the tracker with
            // the current rotation.
            mosseTracker.init(width, height, rotateDegrees);

        }
        in.copyFrom(nv21);

        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);

        // stitchBmp is overwritten in place on every call, so anything still reading it now sees
        // this frame.
        out.copyTo(stitchBmp);
    }

    private Bitmap rescaleProcessing(Bitmap input) { // scale to the 300x300 processing size
        return Bitmap.createScaledBitmap(input, 300, 300, true);
    }

    private void revertRects(RectF[] trackingRects) {
        // Mirrors each rect horizontally within lastWidth for the front camera: with width 1920,
        // left 100 and right 300 become 1620 and 1820.
        for (RectF rect : trackingRects) {
            rect.set(lastWidth - rect.right, rect.top, lastWidth - rect.left, rect.bottom);
        }
    }

    private MovementSuggestion getMovementSuggestion(Bitmap processingBitmap, List<FaceDetected> faces, boolean isFront) {
        // Runs each frame while a target is held. It returns null when nothing is tracked or a
        // zoom re-search fails. Otherwise its result carries one of three statuses: NEED_RESET,
        // NO_TARGET_FOUND or the keep-holding check. Or it is a suggestion that doProcessing
        // finishes.
        Logger log = SdkLog.MivezaLog;
        // Falls back to 14 before any suggestion exists.
        int lastStatus = lastMoveSuggestion != null ? lastMoveSuggestion.status : 14;

        currentStatus = STATUS.IDLE;
        long start = System.currentTimeMillis();
        // Zoom suggestions re-run the search every frame with fallback face mode 1. A zoom result
        // is returned directly, while a move or rotate result drops into tracking below.
        if (trackingZoomout) {
            if (!findCompositionTarget(processingBitmap, faces, false, isFront, 1, isTrackingFace)) {
                targetFound = false;
                return null;
            } else if (debugSuggestion.suggestionItem.direction == Direction.zoomIn || debugSuggestion.suggestionItem.direction == Direction.zoomOut) {
                return debugSuggestion;
            }
        }

        if (lastSuggestion != null || onlyTrackingRotation) { //tracking status
            MovementSuggestion moveSuggestion = new MovementSuggestion();

            moveSuggestion.benchmarkMap = new LinkedHashMap<>();

            // Mode 3 marks face rules, 1 smart crop, and 2 anything else.
            moveSuggestion.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);

            boolean targetReached;
            boolean checkReset;
            boolean trackingUpdated;
            // Benchmark:: Tracking
            long startTracking = SystemClock.uptimeMillis();
            // Holding before checkStopTime, rotation-only tracking and suggestions without a
            // target point all count as reached without tracking, and all enable the hold check.
            if (start < checkStopTime || onlyTrackingRotation || lastSuggestion.to == null) { // holding
                targetReached = true;
                checkReset = true;
                trackingUpdated = true;
            } else {
                boolean trackOK;
                boolean shaking;
                currentStatus = STATUS.TARGETING;

                // Tracking runs only while the detector reports no shaking; shaking counts as lost
                // and forces a reset below.
                if (stableDetector != null && !stableDetector.isShaking()) {
                    if (isTrackingFace) {
                        trackOK = faceTracker.updateFaces(faces);
                    } else {
                        if (processingBitmap == null) {
                            mosseTracker.init(inputWidth, inputHeight, rotateDegrees);
                        }
                        mosseTracker.updateFrame(nv21);

                        trackOK = mosseTracker.isTracked();
                        // A target reported lost zeroes the allowance, so the check below resets
                        // at once.
                        if (!trackOK && mosseTracker.isLost()) {
                            trackingLostFrames = 0;
                        }
                    }
                    shaking = false;
                } else if (stableDetector != null) {
                    log.debug("ALEX: Target lost because of shake");
                    log.info("Reset logic: Shake[%.2f/%.2f]", stableDetector.shakeTime / 1000.0, stableDetector.getShakeThreshold());
                    trackOK = false;
                    shaking = true;
                } else {
                    trackOK = false;
                    shaking = false;
                }
                moveSuggestion.benchmarkMap.put("tracking", SystemClock.uptimeMillis() - startTracking);

                // On success the target point moves with the scene, and for the front camera the
                // debug rects are mirrored back.
                if (trackOK) {
                    PointF startPoint = new PointF(150, 150);
                    if (lastSuggestion.from != null) {
                        startPoint = lastSuggestion.from;
                    }

                    if (isTrackingFace) {
                        lastSuggestion.to = faceTracker.getTrackedPoint();
                    } else {
                        lastSuggestion.to = mosseTracker.getTrackedPoint(isFront);
                        lastSuggestion.debugTrackingRects = mosseTracker.getTrackingRects();
                        if (isFront) {
                            revertRects(lastSuggestion.debugTrackingRects);
                        }
                    }

                    if (debugCanvasView != null) {
                        debugCanvasView.updateObjectsOffset(lastSuggestion.origionalTo, lastSuggestion.to);
                    }


                    // Distance from the start point to where the target is now; the log divides it
                    // by 300 to show it as a fraction of the frame.
                    float dis = BitmapAnalyzer.distance(startPoint, lastSuggestion.to);
                    log.info("Tracking distance from center:" + dis / 300.0f + ", closest distance from center:" + originalDistance / 300.0f);
                    // Hysteresis: after a previous status of 5 or 6, the wider closeOutDistance is
                    // tested first. Otherwise the tighter closeDistance must be met.
                    if ((lastStatus == 5 || lastStatus == 6)
                            && BitmapAnalyzer.isWithin(lastSuggestion.from, lastSuggestion.to, closeOutDistance)) {
                        checkReset = false;
                        targetReached = true;
                        log.debug("Moved to target!");
                    }
                    else if (BitmapAnalyzer.isWithin(lastSuggestion.from, lastSuggestion.to, closeDistance)) {
                        checkReset = false;
                        targetReached = true;
                        log.debug("Moved to target!");
                    } else {
                        if (trackingRotation && originalDistance >= 0 && dis - originalDistance > rotationResetThreshold * 300) { // reset for rotation for easier rotation close
                            moveSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                            log.info("Reset logic: Distance[%.4f/%.4f]", (dis - originalDistance) / 300.f, rotationResetThreshold);
                            return moveSuggestion;
                        } else if (originalDistance >= 0 && dis - originalDistance > distanceThreshold * 300) {
                            moveSuggestion.status = MovementSuggestion.STATUS_NEED_RESET;
                            log.info("Reset logic: Tracking Distance[%.4f/%.4f]", (dis - originalDistance) / 300.f, distanceThreshold);
                            return moveSuggestion;
                        }
                        // A change of at most 1 pixel since the last frame means the user is
                        // holding still short of the target, which arms the hold timer below.
                        if (Math.abs(dis - lastDistance) > 1) {
                            checkReset = false;
                        } else {
                            checkReset = true;
                        }
                        lastDistance = dis;
                        // originalDistance follows the closest approach, so the reset checks
                        // measure how far the user has backed away from it.
                        if (dis - originalDistance < 0) {
                            originalDistance = dis;
                        }
                        targetReached = false;
                    }
                    trackingLostFrames = 0;
                    trackingUpdated = true;
                } else if (trackingLostFrames-- <= 0 || shaking) { // not passed consecutive frames of tracking
                    trackingLostFrames = 0;
                    moveSuggestion.status = MovementSuggestion.STATUS_NEED_RESET;
                    return moveSuggestion;
                } else {
                    targetReached = false;
                    checkReset = false;
                    trackingUpdated = false;
                }
            }
            // Benchmark:: Rule Base
            long startRuleBase = SystemClock.uptimeMillis();

            // check reset logic
            if (checkReset) {
                // After holding longer than holdingMS, the frame reports keep-holding and queues
                // the same status, so the next doProcessing starts the reset check.
                if (isHoldingEnough()) {
                    moveSuggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING;
                    if (debugCanvasView != null) {
                        debugCanvasView.updateSuggestion(null);
                    }
                    checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING);
                    return moveSuggestion;
                }
            } else if (stableDetector != null) {
                // Any movement restarts the detector, so holding time is measured from the last
                // frame on which the user stopped.
                stableDetector.reset();
            }

            // The working bitmap is recycled here, and the isRecycled check in doProcessing stops
            // it being recycled twice.
            if (processingBitmap != null && !processingBitmap.isRecycled()) {
                processingBitmap.recycle();
            }

            if (trackingUpdated && !onlyTrackingRotation) {
                updateMovement(moveSuggestion);
            }

            currentStatus = STATUS.CV_BASED_GEOMETRY_ANALYSIS;
            // Sensor rotation hint: no rule result means target angle 0, and a locked rotation
            // uses 10000.
            SuggestionItem sensorItem = SuggestionRules.getRotationSuggestion(currentSensorAngle, driftThresh, false);
            float targetAngle = sensorItem != null ? sensorItem.angle : 0;
            if (stableDetector != null && stableDetector.isRotationLocked()) {
                targetAngle = 10000;
            }

            moveSuggestion.benchmarkMap.put("CV-based features", SystemClock.uptimeMillis() - startRuleBase);
            currentStatus = STATUS.IDLE;

            // Once reached, a fresh suggestion is built, so lastSuggestion keeps its own direction
            // and points.
            if (targetReached) {
                SuggestionItem resetSuggestion = new SuggestionItem();
                if (onlyTrackingRotation) {
                    resetSuggestion.suggestionRuleStr = debugSuggestion.suggestionItem.suggestionRuleStr;
                    resetSuggestion.objectsStr = debugSuggestion.suggestionItem.objectsStr;
                } else if (!isSmartCorpSuggestion) {
                    resetSuggestion.suggestionRuleStr = lastSuggestion.suggestionRuleStr;
                    resetSuggestion.objectsStr = lastSuggestion.objectsStr;
                }
                // Outside a hold window, ask for rotation if the sensor angle still needs it.
                // Otherwise report TARGET_REACHED with stay and any crop zoom, and start a new
                // hold at this frame's time.
                if (start > checkStopTime) {
                    checkStopTime = 0;
                    resetSuggestion.angle = targetAngle;
                    resetSuggestion.from = lastSuggestion.from;
                    resetSuggestion.to = lastSuggestion.to;
                    resetSuggestion.smartCropRect = lastSuggestion.smartCropRect;
                    if (targetAngle != 0 && targetAngle != 10000) {
                        moveSuggestion.status = MovementSuggestion.STATUS_MOVEMENT_REACHED;
                        resetSuggestion.direction = targetAngle > 0 ? Direction.rotateCW : Direction.rotateCCW;
                        if (sensorItem != null) {
                            resetSuggestion.suggestionRuleStr = sensorItem.suggestionRuleStr;
                        }
                    } else {
                        resetSuggestion.direction = Direction.stay;
                        if (!onlyTrackingRotation && isSmartCorpSuggestion && lastSuggestion.zoomRatio != 0) {
                            resetSuggestion.direction = Direction.stay;
                            resetSuggestion.zoomRatio = lastSuggestion.zoomRatio;
                        }
                        moveSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED;
                        checkStopTime = start;
                    }
                    if (!isSmartCorpSuggestion && resetSuggestion.direction == Direction.stay && lastSuggestion != null) { // keep the zoom of a non smart crop suggestion
                        if (lastSuggestion.direction == Direction.zoomIn || lastSuggestion.direction == Direction.zoomOut) {
                            resetSuggestion.direction = lastSuggestion.direction;
                        }
                    }
                    if (debugCanvasView != null) {
                        debugCanvasView.updateSuggestion(resetSuggestion);
                    }
                } else {
                    // Still inside the hold window, so report stay at the same points and keep any
                    // smart-crop zoom.
                    resetSuggestion.direction = Direction.stay;
                    resetSuggestion.from = lastSuggestion.from;
                    resetSuggestion.to = lastSuggestion.to;
                    if (isSmartCorpSuggestion && lastSuggestion.zoomRatio != 0) {
                        resetSuggestion.direction = Direction.stay;
                        resetSuggestion.zoomRatio = lastSuggestion.zoomRatio;
                    }
                }
                moveSuggestion.suggestionItem = resetSuggestion;
            } else {
                if (debugCanvasView != null) {
                    debugCanvasView.updateSuggestion(lastSuggestion);
                }
                // return suggestion
                if (lastSuggestion.direction == Direction.rotateCW || lastSuggestion.direction == Direction.rotateCCW) {
                    lastSuggestion.direction = Direction.move;
                }
                if (!trackingUpdated) {
                    moveSuggestion.suggestionItem = null;
                } else {
                    if (lastSuggestion.direction == Direction.stay) {
                        lastSuggestion.direction = Direction.move;
                    }
                    moveSuggestion.suggestionItem = lastSuggestion;
                }
            }

            if (lastSuggestion == null && start > checkStopTime) {
                return moveSuggestion;
            } else {
                currentStatus = STATUS.IDLE;
                return moveSuggestion;
            }
        }

        currentStatus = STATUS.IDLE;
        return null;
    }

    private void resetAndStartStableChecking() {
        // Prepares the reset check entered after a hold, an auto-take or a no-target result. It
        // restarts the stable detector in checking mode, seeds the image check with the current
        // frame and marks every sticky flag stable.
        if (stableDetector != null) {
            stableDetector.reset();
            stableDetector.setChecking(true);
        }
        // Moves the tracker's target point to where the last tracked suggestion ended.
        SuggestionItem trackedSuggestion = mosseTracker.lastSuggestion;
        if (trackedSuggestion != null && trackedSuggestion.to != null) {
            mosseTracker.targetPoint.set(trackedSuggestion.to);
        }
        imageStableCheck.clear();
        imageStableCheck.init(lastWidth, lastHeight, rotateDegrees);
        imageStableCheck.updateFrame(nv21);
        imageStableCheck.setEnabled(true);
        // Backdated by keepBvTimeReset - 1 ms so that one more millisecond completes the BV
        // window. With 60 it is set to now - 59, and a frame 33 ms later sees 92 ms elapsed.
        lastResetBVTime = System.currentTimeMillis() - keepBvTimeReset + 1;
        resetCheckItem.sensorStable = true;
        resetCheckItem.imageStable = true;
        resetCheckItem.bvStable = true;
    }

    @NotProguard
    @Override
    public void checkStableToReset() {
        if (processingThread != null) {
            // Two hops: this queued task calls the private overload on the engine, which queues
            // the actual write, so the flag is set in a later queued task.
            processingThread.post(() -> {
                processingThread.getEngine().checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING);
            });
        }
    }

    private void checkStableToReset(int status) {
        // The status is written from a queued task rather than directly. doProcessing acts on it
        // at the start of its next frame and then clears it to 0.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().needCheckStableToReset = status);
        }
    }

    @Override
    public void checkStopMovingToReset() {
    }

    @NotProguard
    private void setConfigFromFile(String path) {
        // Loads the settings and applies them to the bound engine on the calling thread; init
        // calls this and catches any exception.
        ConfigLoader.apply(processingThread.getEngine(), ConfigLoader.loadFromFile(path));
    }

    private boolean getResetBVStable(int bvChanged) {
        // Reset brightness window. A delta under bvThresReset, or a current brightness of
        // Integer.MIN_VALUE, opens the window on first sight and returns true once more than
        // keepBvTimeReset ms have passed. A larger delta clears the window. With threshold 30, a
        // delta of 12 keeps timing and 35 restarts it.
        Logger log = SdkLog.MivezaLog;
        if (bvChanged < bvThresReset || mAnalyzedBrightnessValue == Integer.MIN_VALUE) {
            if (lastResetBVTime == 0) {
                lastResetBVTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastResetBVTime > keepBvTimeReset) {
                    log.info("Reset BV GOOD");
                    return true;
                } else {
                    log.info("Reset BV BAD");
                }
            }
        } else {
            lastResetBVTime = 0;
            log.info("Reset BV BAD");
        }
        return false;
    }

    private boolean getStartBVStable(int bvChanged) {
        // Same window logic for starting, using bvThresStart and keepBvTimeStart (10 s by
        // default). The first calm frame opens the window and returns false, and only calm frames
        // after more than keepBvTimeStart ms return true.
        Logger log = SdkLog.MivezaLog;
        long waitTime = lastStartBVTime;
        long currentTime = System.currentTimeMillis();

        if (bvChanged < bvThresStart || mAnalyzedBrightnessValue == Integer.MIN_VALUE) {
            if (waitTime == 0) {
                lastStartBVTime = currentTime;
            } else {
                if (currentTime - lastStartBVTime > keepBvTimeStart) {
                    log.info("Start BV GOOD");
                    return true;
                }
            }
        } else {
            lastStartBVTime = 0;
            log.info("Start BV BAD");
        }
        return false;
    }

    private boolean getAfStable(int afCheck) {
        // Records this frame's AF result: 1 for ready, -1 for not ready, and any other value
        // records nothing. It passes only if the last afCheckFrames entries are all ready.
        Logger log = SdkLog.MivezaLog;
        if (afCheck == 1) {
            afCheckingArray[afCheckIndex++] = true;
        } else if (afCheck == -1) {
            afCheckingArray[afCheckIndex++] = false;
        }
        // Keeps the write position in range after the post-increment passes the end of the array.
        afCheckIndex = afCheckIndex % afCheckingArray.length;

        // walk back over the ring buffer through the last afCheckFrames entries
        int checkIndex = afCheckIndex - 1;
        int goodFrames = 0;
        while (checkIndex >= afCheckIndex - afCheckFrames) {
            // Negative positions wrap to the end: with afCheckIndex 2 and 5 frames, entries 1, 0,
            // 299, 298 and 297 are checked.
            int arrayIndex = checkIndex < 0 ? afCheckingArray.length + checkIndex : checkIndex;
            if (!afCheckingArray[arrayIndex]) {
                log.info("AF frames:" + goodFrames);
                return false;
            }

            goodFrames++;
            checkIndex--;
        }
        if (goodFrames != afCheckFrames) {
            log.info("AF frames error %d/%d!", goodFrames, afCheckFrames);
        }
        log.info("AF frames:" + goodFrames);
        return true;
    }

    private void updateMovement(MovementSuggestion suggestion) {
        // Turns the target offset into move values scaled by 2000 per full frame. Smart crop
        // measures from the centre: to.x 210 gives (210 - 150) / 300 = 0.2, so moveX is 400. Other
        // suggestions measure from from, or from the centre when from is null, and set zoomRatio
        // to -1.
        float realMoveX;
        float realMoveY;
        if (isSmartCorpSuggestion && lastSuggestion.to != null) {
            float shortCrop = 150;
            suggestion.zoomRatio = lastSuggestion.zoomRatio;
            realMoveX = (lastSuggestion.to.x - shortCrop) / 300;
            realMoveY = (lastSuggestion.to.y - shortCrop) / 300;
        } else {
            suggestion.zoomRatio = -1; // tracking diff
            realMoveX = lastSuggestion.to == null ? 0 : ((lastSuggestion.to.x - (lastSuggestion.from == null ? 150 : lastSuggestion.from.x))) / 300;
            realMoveY = lastSuggestion.to == null ? 0 : (lastSuggestion.to.y - (lastSuggestion.from == null ? 150 : lastSuggestion.from.y)) / 300;
        }
        suggestion.moveX = realMoveX * 2000;
        suggestion.moveY = realMoveY * 2000;
    }


    @NotProguard
    private boolean poInit(Context context, String searchConfig, String longindexPath) {
        // Thread.getAllStackTraces covers every live thread, so a thread with this name left by an
        // earlier instance is reused instead of starting a second one.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ProcessingThread && MIVEZA_MGC_THREAD.equals(t.getName())) {
                processingThread = (ProcessingThread) t;
                break;
            }
        }
        // A new thread gets this instance as its engine and a handler on its looper. It also gets
        // a separate line-detection HandlerThread, so doObjectDetection can run both detectors at
        // once.
        if (processingThread == null) {
            processingThread = new ProcessingThread(MIVEZA_MGC_THREAD);
            processingThread.setEngine(this);
            processingThread.start();
            processingThread.setHandler(new Handler(processingThread.getLooper()));

            HandlerThread thread=new HandlerThread(MIVEZA_LINE_DET_THREAD);
            thread.start();
            processingThread.setLineDetectHandler(new Handler(thread.getLooper()));

        }
        processingThread.bind(this);
        // Model setup runs asynchronously, so init returns true before the databases are checked;
        // a failure throws on the processing thread.
        processingThread.post(() -> {
            long start = System.currentTimeMillis();
            boolean res = processingThread.getEngine().doPoInit(context, searchConfig, longindexPath);
            if (!res) {
                throw new RuntimeException("Zentrix Engine Cannot init!");
            }
            lastProcessingTime = System.currentTimeMillis() - start;
        });
        return true;
    }

    public void doRelease() {
        // Releases models, trackers and RenderScript and nulls each one, which doProcessing
        // detects so that later frames return null. Each step is skipped if that part is already
        // released.
        Logger log = SdkLog.MivezaLog;
        // release smart crop resources
        log.info("start release:" + hashCode());
        if (odProcessor != null) {
            odProcessor.release();
            log.info("SNAP od released!");
            odProcessor = null;
        }
        if (mivezaSmartCrop != null) {
            mivezaSmartCrop.release();
            log.info("SNAP sc released!");
            mivezaSmartCrop = null;
        }
        // release tracker resources
        if (stableDetector != null) {
            stableDetector.stop();
            stableDetector = null;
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
        log.info("All released! " + hashCode());
    }

    // --------------------- Engine Logic ---------------------- //

    @Override
    @NotProguard
    public MovementSuggestion processing(
            byte[] imageData, int width, int height, int rotateDegrees, boolean isFront,
            ImageParam param) {
        MovementSuggestion res;
        if (processingThread != null) {
            // A new frame is queued only when the thread is not busy, and not when the latest
            // result has just turned to status 13; otherwise the frame is dropped. Either way the
            // caller gets checkSuggestion's view of the latest finished result, which may belong
            // to an earlier frame.
            int suggestiionState = processingThread.suggestion != null ? processingThread.suggestion.status : 14;
            if (!(suggestiionState == 13 && lastThreadSuggestion != null && lastThreadSuggestion.status != suggestiionState) && !processingThread.isBusy()) {
                // imageData is read when the task runs, not now, so the caller's buffer must stay
                // unchanged until doProcessing has copied it.
                processingThread.post(() -> {
                    long start = System.currentTimeMillis();
                    processingThread.suggestion = processingThread.getEngine().doProcessing(imageData, width, height, rotateDegrees, isFront,
                            param.detFaces, param.cPixelRect, param.afMode, param.afState, param.aeState, param.bvValue, param.mode,
                            param.headPose, param.faces);
                    lastProcessingTime = System.currentTimeMillis() - start;
                });
            }
            res = checkSuggestion();
        } else {
            res = new MovementSuggestion();
        }
        return res;
    }

    @Override
    @NotProguard
    public MovementSuggestion processing(
            byte[] imageData, int width, int height, int rotateDegrees, boolean isFront,
            Face[] detFaces, Rect cPixelSize, int afMode, int afState, int aeState,
            int brightnessValue, int mode) {
        MovementSuggestion res;
        if (processingThread != null) {
            // Same queuing as the ImageParam overload, but without head pose or landmarks, so the
            // face-landmark branch of doProcessing never runs for these frames.
            int suggestiionState = processingThread.suggestion != null ? processingThread.suggestion.status : 14;
            if (!(suggestiionState == 13 && lastThreadSuggestion != null && lastThreadSuggestion.status != suggestiionState) && !processingThread.isBusy()) {
                processingThread.post(() -> {
                    long start = System.currentTimeMillis();
                    processingThread.suggestion = processingThread.getEngine().doProcessing(imageData, width, height, rotateDegrees, isFront,
                            detFaces, cPixelSize, afMode, afState, aeState, brightnessValue, mode,
                            null, null);
                    lastProcessingTime = System.currentTimeMillis() - start;
                });
            }
            res = checkSuggestion();
        } else {
            res = new MovementSuggestion();
        }
        return res;
    }

    private MovementSuggestion checkSuggestion() {
        // Runs on the caller's thread and edits the thread's latest result in place, so later
        // calls see statuses that have already been converted.
        Logger log = SdkLog.MivezaLog;
        MovementSuggestion suggestion = processingThread.suggestion;
        if (suggestion == null) {
            return new MovementSuggestion();
        }
        // A status returned twice in a row is advanced: a repeated AF-focused result becomes the
        // auto-taking check, and a repeated start-processing becomes in-processing.
        if (suggestion.status == MovementSuggestion.STATUS_TARGET_REACHED_AF_FOCUSED) {
            if (lastThreadSuggestion != null && lastThreadSuggestion.status == suggestion.status) {
                suggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING;
            }
        }
        if (suggestion.status == MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME) {
            if (lastThreadSuggestion != null && lastThreadSuggestion.status == suggestion.status) {
                suggestion.status = MovementSuggestion.STATUS_IN_PROCESSING;
            }
        }
        lastThreadSuggestion = suggestion;
        float angle = 0;
        boolean rotationLocked = false;
        if (processingThread.getEngine().stableDetector != null) {
            angle = processingThread.getEngine().stableDetector.getAngle();
            rotationLocked = processingThread.getEngine().stableDetector.isRotationLocked();
        }

        if (suggestion.suggestionItem != null) {
            // The item angle always reports the engine's current sensor angle, replacing whatever
            // the search stored.
            suggestion.suggestionItem.angle = processingThread.getEngine().currentSensorAngle;
        }

        // Movement statuses get the live screen angle: 360 minus the detector angle, or 10000 when
        // locked. Tracking becomes ROTATION_REACHED once no rotation is needed. NO_TARGET_FOUND
        // clears the movement, and TARGET_REACHED reports angle 0.
        if (suggestion.status != MovementSuggestion.STATUS_TARGET_REACHED) {
            if (suggestion.status != MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                SuggestionItem ort = SuggestionRules.getRotationSuggestion(processingThread.getEngine().currentSensorAngle, processingThread.getEngine().driftThresh, false);
                if ((ort == null || rotationLocked) && suggestion.status == MovementSuggestion.STATUS_TARGET_TRACKING) {
                    suggestion.status = MovementSuggestion.STATUS_ROTATION_REACHED;
                }
                if (suggestion.angle > 360) {
                    suggestion.angle -= 360;
                }
                if (rotationLocked) {
                    suggestion.angle = 10000;
                } else {
                    suggestion.angle = 360 - angle;
                }
            } else {
                suggestion.moveX = 0;
                suggestion.moveY = 0;
            }
        } else {
            suggestion.angle = 0;
            if (suggestion.status == MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                suggestion.moveX = 0;
                suggestion.moveY = 0;
            }
        }
        log.info("Processing called: moveSuggestion= { status: %d, mv:[%.2f, %.2f], angle:[%.2f] ", suggestion.status, suggestion.moveX, suggestion.moveY, suggestion.angle);
        return suggestion;
    }

    public MovementSuggestion doProcessing(
            byte[] data, int width, int height, int rotateDegrees, boolean isFront,
            Face[] detFaces, Rect cPixelSize, int afMode, int afState, int aeState,
            int brightnessValue, int mode,
            HeadPose pose, List<FaceItem> lmFaces) {
        // Per-frame state machine on the processing thread. It copies the frame and computes AF,
        // brightness and sensor readiness, then runs any pending or active reset check. Next it
        // searches, re-checks moving interference or tracks. Finally it rotates the result into
        // the sensor frame and runs the shutter countdown. logMove tags each return with a letter.
        Logger log = SdkLog.MivezaLog;
        log.info("Benchmark: processing start");
        // cPixelSize is dereferenced for this log, so it must be non-null.
        log.info("MivezaMGC processing: { imageData.length: " + (data != null ? data.length : "null") +
                ", width: " + width +
                ", height: " + height +
                ", rotateDegrees: " + rotateDegrees +
                ", isFront: " + isFront +
                ", detFaces.length: " + (detFaces == null ? "null" : detFaces.length) +
                ", cPixelSize:" + cPixelSize.toShortString() +
                ", lmFaces.length: " + (lmFaces == null ? "null" : lmFaces.size()) +
                ", afMode: " + afMode +
                ", afState: " + afState +
                ", aeState: " + aeState +
                ", brightnessValue: " + brightnessValue +
                ", mode: " + mode + " }");
        // After doRelease these are null and every frame returns null. A doPoInit that caught an
        // exception leaves odProcessor or mivezaSmartCrop null, with the same effect.
        if (odProcessor == null || mivezaSmartCrop == null || stableDetector == null || mosseTracker == null || faceTracker == null || rs == null) {
            log.info("Call processing after release()");
            return null;
        }
        if (pose != null) {
            log.info("FACE_LOG: headPose: %s", logHeadPos(pose));
        }
        if (lmFaces != null) {
            log.info("FACE_LOG: faceLandmarks: %s", logFaceLandmarks(lmFaces));
        }
        log.info("MivezaMGC ZentrixFace " + logFaces(detFaces));
        if (data != null && width > 0 && height > 0) {
            if (lastIsFront != -1 && lastIsFront != (isFront ? 1 : 0)) { // camera switched
                doReset();
            }
            lastIsFront = isFront ? 1 : 0;

            // Front-camera frames swap 90 and 270; 0 and 180 are kept.
            int realRotation = rotateDegrees;
            if (isFront) {
                if (rotateDegrees == 90) {
                    realRotation = 270;
                } else if (rotateDegrees == 270) {
                    realRotation = 90;
                }
            }

            // The buffer is reused when the length matches, so a steady preview size does not
            // allocate per frame.
            if (nv21 != null && nv21.length == data.length) {
                System.arraycopy(data, 0, nv21, 0, data.length);
            } else {
                nv21 = Arrays.copyOf(data, data.length);
            }
            this.inputWidth = width;
            this.inputHeight = height;
            this.rotateDegrees = realRotation;
            this.isFront = isFront;
            MovementSuggestion moveSuggestion;
            ArrayList<FaceDetected> faces = new ArrayList<>();

            // check reach target or holding to check reset
            boolean checkReset = false;
            // Face landmarks are used only while the previous status was start-processing or
            // in-processing.
            if (lastMoveSuggestion != null) {
                checkReset = lastMoveSuggestion.status == MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME || lastMoveSuggestion.status == MovementSuggestion.STATUS_IN_PROCESSING;
            }

            // check af state
            boolean afReady = false;
            // Readiness comes from raw camera values: afState 101 passes outright; otherwise one
            // of the afMode, afState and aeState combinations must hold.
            if (afState == 101 || ((afMode == 0 && afState == 0 && aeState == 2) || afMode == 1 || ((aeState == 2 || aeState == 4) && (afState == 2 || afState == 4)))) {
                afReady = true;
            } else {
                afReady = false;
            }
            if (!afReady) {
                log.debug("AF_CHECK: false");
            }
            // The delta is taken against the previous frame, then the field is updated, so the BV
            // helpers see this frame's value in mAnalyzedBrightnessValue.
            int bvChanged = Math.abs(brightnessValue - mAnalyzedBrightnessValue);
            log.info("Delta BV:" + bvChanged);
            mAnalyzedBrightnessValue = brightnessValue;

            boolean bvStable = getStartBVStable(bvChanged);

            // Without brightness data the start check never counts as stable, unlike the reset
            // check below, which treats missing data as stable.
            if (bvStable && brightnessValue == Integer.MIN_VALUE) {
                bvStable = false;
            }
            // The single AF reading becomes the ring-buffer verdict: with the default 5, five
            // ready frames in a row are needed.
            afReady = getAfStable(afReady ? 1 : -1);

            float angle = stableDetector != null ? stableDetector.getAngle() : 0;
            log.debug("TRUE_ANGLE: %f / ROTATE: %d", 360 - angle, realRotation);
            // Example: back camera at rotation 90 with a detector angle of 30 gives 360 - 30 =
            // 330. getRealRotation keeps that value, and it is folded to -30 below.
            currentSensorAngle = getRealRotation(realRotation, 360 - angle);

            if (stableDetector != null) {
                // Image rotation is translated into the detector's orientation codes; unknown
                // rotations use 0.
                switch (realRotation) {
                    case 0:
                        stableDetector.setOrientation(1);
                        break;
                    case 90:
                        stableDetector.setOrientation(0);
                        break;
                    case 180:
                        stableDetector.setOrientation(3);
                        break;
                    case 270:
                        stableDetector.setOrientation(2);
                        break;
                    default:
                        stableDetector.setOrientation(0);
                        break;
                }
            }

            // Folds the angle toward -180..180 for the rotation rules, using a single subtraction
            // or addition.
            if (currentSensorAngle > 180) {
                currentSensorAngle = currentSensorAngle - 360;
            } else if (currentSensorAngle < -180) {
                currentSensorAngle = currentSensorAngle + 360;
            }

            log.info("Checking stable to reset");

            // A reset check queued by checkStableToReset starts only if a previous suggestion
            // exists; otherwise it is dropped. The frame returns the check status (path A) without
            // further work.
            if(needCheckStableToReset != 0) {
                if(lastMoveSuggestion != null) {
                    lastMoveSuggestion = new MovementSuggestion();
                    lastMoveSuggestion.status = needCheckStableToReset;
                    resetAndStartStableChecking();
                    if (debugCanvasView != null) {
                        debugCanvasView.updateSuggestion(null);
                    }
                    logMove(lastMoveSuggestion, "A");
                    log.info("Benchmark: processing end");
                    needCheckStableToReset = 0;
                    return lastMoveSuggestion;
                }else {
                    needCheckStableToReset = 0;
                }
            }

            // \\\\\\\\\\\\\\\\\\\\\\ start check reset logic ///////////////////////////
            log.info("Checking reset logic");
            if (lastMoveSuggestion != null) {
                // While a reset check is active, each frame either returns the same
                // lastMoveSuggestion (path B), so the check status repeats, or finds motion and
                // resets, falling through to a fresh start.
                if (lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING || lastMoveSuggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION) {
                    imageStableCheck.updateFrame(nv21);

                    boolean imageStable = imageStableCheck.isImageStable();
                    boolean sensorStableAfterPhoto = false;
                    if (stableDetector != null) {
                        sensorStableAfterPhoto = stableDetector.isSensorStableAfterPhoto();
                        log.info("Sensor stable after photo: " + stableDetector.getPhotoStableTime() + "ms");
                    }

                    // When neither AF lock state nor AE lock is reported, three things decide:
                    // image movement, sticky sensor stability and sticky BV stability. Otherwise
                    // only the detector's reset-opt stability decides.
                    if (!(afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED || aeState == CaptureResult.CONTROL_AE_STATE_LOCKED)) {

                        boolean bvReset = getResetBVStable(bvChanged);

                        // Missing brightness data counts as stable here.
                        if (!bvReset && brightnessValue == Integer.MIN_VALUE) {
                            bvReset = true;
                        }

                        boolean imageMoved = imageStableCheck.isImageMoved();
                        log.info("Reset: Image:" + imageStable + ". ImageMoved:" + imageMoved + ". Sensor:" + sensorStableAfterPhoto + ". BV:" + bvReset);
                        if (!sensorStableAfterPhoto) {
                            log.info("Reset logic: SensorStable[%.4f/%.4f]", stableDetector.sensorStableTime / 1000.0, stableDetector.getResetThreshold());
                            resetCheckItem.sensorStable = false;
                        }
                        float dis = imageStableCheck.currentDistance;
                        // Integer.MAX_VALUE is the image check's value for a lost track; here it
                        // is only logged.
                        if (dis == (float) Integer.MAX_VALUE) {
                            log.info("Reset logic: ImageStable[Tracking Lost]");
                        } else {
                            float thres = imageStableCheck.stableDistance;
                            if (imageMoved) {
                                thres = imageStableCheck.movedDistance;
                            }
                            log.info("Reset logic: ImageStable[%.4f/%.4f]", dis / 300.0f, thres / 300.0f);
                        }
                        if (brightnessValue == Integer.MIN_VALUE) {
                            log.info("Reset logic: BVStable: No bv in demo app");
                        }
                        if (!bvReset) {
                            log.info("Reset logic: BVStable[%.4f/%.4f]", (System.currentTimeMillis() - lastResetBVTime) / 1000.0f, keepBvTimeReset / 1000.0f);
                            resetCheckItem.bvStable = false;
                        }
                        log.info("Reset logic: History[SensorStable(%s), BVStable(%s)] ImageStable[Moved(%s), Stable(%s)]", resetCheckItem.sensorStable, resetCheckItem.bvStable, imageMoved, imageStable);
                        if (!imageMoved && resetCheckItem.sensorStable && resetCheckItem.bvStable) {
                            logMove(lastMoveSuggestion, "B");
                            log.info("Benchmark: processing end");
                            return lastMoveSuggestion;
                        }
                        log.info("Reset logic: Do reset!");
                    } else {
                        if (stableDetector == null || stableDetector.isResetOptStable()) {
                            logMove(lastMoveSuggestion, "B");
                            log.info("Benchmark: processing end");
                            return lastMoveSuggestion;
                        }
                        log.info("Reset logic: Option 2 SensorStable[%.4f/%.4f]", stableDetector.resetOptStableTime / 1000.0, stableDetector.getResetOptThreshold());
                    }
                    doReset();
                    // After doReset, lastMoveSuggestion is null and targetFound false, so with
                    // afReady false the search gate below returns NOT_STABLE_AF (path F) for this
                    // frame.
                    afReady = false;
                }
            }
            log.info("Checking faces");

            // detect object and faces -> prepare facelandmark list
            if (checkReset && !isFront && lmFaces != null) {
                // Landmark faces are used only for the back camera, during start-processing or
                // in-processing, and only when the ImageParam overload supplied them.
                List<FaceDetected> results = formatFaces(lmFaces);

                faces.addAll(results);
                // The matrix rotates around (150, 150), the centre of the working space, so faces
                // line up with the upright working bitmap.
                Matrix faceMatrix = new Matrix();
                int faceRotation = realRotation;
                if (isFront) {
                    faceMatrix.postScale(1, -1, 150, 150);
                    faceRotation = (realRotation + 180) % 360;
                }
                faceMatrix.postRotate(faceRotation, 150, 150);

                // Scales each axis into the 300x300 space: with width 1920, x 960 becomes 150.
                float widthRatio = 300 / (float) width;
                float heightRatio = 300 / (float) height;

                for (FaceDetected face : faces) {
                    face.rect.left = face.rect.left * widthRatio;
                    face.rect.right = face.rect.right * widthRatio;
                    face.rect.top = face.rect.top * heightRatio;
                    face.rect.bottom = face.rect.bottom * heightRatio;

                    // mapRect stores the bounding box of the rotated rect, so a 90-degree turn
                    // swaps its width and height.
                    faceMatrix.mapRect(face.rect);

                    face.leftEye.x = face.leftEye.x * widthRatio;
                    face.leftEye.y = face.leftEye.y * heightRatio;
                    face.rightEye.x = face.rightEye.x * widthRatio;
                    face.rightEye.y = face.rightEye.y * heightRatio;
                    face.mouth.x = face.mouth.x * widthRatio;
                    face.mouth.y = face.mouth.y * heightRatio;
                    face.nose.x = face.nose.x * widthRatio;
                    face.nose.y = face.nose.y * heightRatio;
                    face.leftFace.x = face.leftFace.x * widthRatio;
                    face.leftFace.y = face.leftFace.y * heightRatio;
                    face.rightFace.x = face.rightFace.x * widthRatio;
                    face.rightFace.y = face.rightFace.y * heightRatio;

                    // Landmarks are packed into one array for a single mapPoints call; the order
                    // here must match the unpacking below.
                    float[] formatedPoints = new float[]{face.leftEye.x, face.leftEye.y, face.rightEye.x, face.rightEye.y, face.mouth.x, face.mouth.y,
                            face.leftFace.x, face.leftFace.y, face.rightFace.x, face.rightFace.y, face.nose.x, face.nose.y};
                    faceMatrix.mapPoints(formatedPoints);
                    face.leftEye.x = formatedPoints[0];
                    face.leftEye.y = formatedPoints[1];
                    face.rightEye.x = formatedPoints[2];
                    face.rightEye.y = formatedPoints[3];
                    face.mouth.x = formatedPoints[4];
                    face.mouth.y = formatedPoints[5];
                    face.leftFace.x = formatedPoints[6];
                    face.leftFace.y = formatedPoints[7];
                    face.rightFace.x = formatedPoints[8];
                    face.rightFace.y = formatedPoints[9];
                    face.nose.x = formatedPoints[10];
                    face.nose.y = formatedPoints[11];
                }

                if (debugCanvasView != null) {
                    if (!faces.isEmpty()) {
                        List<RectF> res = new ArrayList<>();
                        for (FaceDetected faceDetected : faces) {
                            res.add(faceDetected.rect);
                        }
                        debugCanvasView.updateFaces(res);
                        // Faces stay on the debug view for 2 seconds, then the posted runnable
                        // clears them.
                        debugCanvasView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                debugCanvasView.updateFaces(null);
                            }
                        }, 2000);
                    }
                }
            }
            // \\\\\\\\\\\\\\\\\\\\\\ end check reset logic ///////////////////////////

            log.info("Checking target");
            // \\\\\\\\\\\\\\\\\\\\\\ start generate suggestion ///////////////////////////
            moveSuggestion = new MovementSuggestion();
            boolean trackState = false;
            // Moving-interference check: the tracker restarts on this frame and its state chooses
            // the outcome. State 0 keeps checking, and 1 gives up with NO_TARGET_FOUND and
            // restarts the stability checks. State 2 reports TARGET_FOUND and hands the tracker
            // the suggestion context. With face tracking nothing changes and the blank status is
            // kept.
            if (lastMoveSuggestion != null && lastMoveSuggestion.status == MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE) {
                if (!isTrackingFace) {
                    mosseTracker.init(inputWidth, inputHeight, this.rotateDegrees);
                    mosseTracker.updateFrame(nv21);
                    int state = mosseTracker.getState();
                    switch (state) {
                        case 0:
                            moveSuggestion.status = MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE;
                            break;
                        case 1:
                            moveSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                            mosseTracker.lastSuggestion = null;
                            if (stableDetector != null) {
                                stableDetector.reset();
                            }
                            imageStableCheck.clear();
                            imageStableCheck.init(lastWidth, lastHeight, realRotation);
                            break;
                        case 2:
                            moveSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                            trackState = true;
                            mosseTracker.lastSuggestion = lastSuggestion;
                            mosseTracker.isSmartCrop = isSmartCorpSuggestion;
                            mosseTracker.trackingRotation = trackingRotation;
                            mosseTracker.suggestion = moveSuggestion;
                            break;
                    }
                }
            } else if (!targetFound) {
                // The readiness gates apply only when the previous status is not start-processing,
                // in-processing or interference.
                if (lastMoveSuggestion == null || (lastMoveSuggestion.status != MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME &&
                        lastMoveSuggestion.status != MovementSuggestion.STATUS_IN_PROCESSING &&
                        lastMoveSuggestion.status != MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE)) {
                    log.info("checking af, sensor and bv");
                    if (!afReady) {
                        moveSuggestion.status = MovementSuggestion.STATUS_NOT_STABLE_AF;
                        logMove(moveSuggestion, "F");
                        log.info("Benchmark: processing end");
                        return moveSuggestion;
                    } else {
                        boolean sensorStableForEngine = false;
                        if (stableDetector != null) {
                            sensorStableForEngine = stableDetector.isSensorStableForEngine();
                            log.info("Sensor stable before engine: " + stableDetector.getStableTime() + "ms");
                        }
                        // Either a stable sensor or stable brightness is enough to proceed.
                        if (!(sensorStableForEngine || bvStable)) {
                            moveSuggestion.status = MovementSuggestion.STATUS_NOT_STABLE_SENSOR_AND_BV;
                            logMove(moveSuggestion, "G");
                            log.info("Benchmark: processing end");
                            return moveSuggestion;
                        } else {
                            resetAfStates(false); // current state is ok, so reset
                        }
                    }
                    // The first ready frame of a session only reports start-processing (path L).
                    // The search runs on the next frame, which skips these gates.
                    if (lastMoveSuggestion == null) {
                        moveSuggestion.status = MovementSuggestion.STATUS_START_PROCESSING_NEXT_FRAME;
                        lastMoveSuggestion = moveSuggestion;
                        logMove(moveSuggestion, "L");
                        log.info("Benchmark: processing end");
                        return moveSuggestion;
                    }
                }

                log.info("Benchmark: per processing start");
                // Converts the frame, shrinks it to 300x300 and rotates or mirrors it upright for
                // the search. mode picks the face rule: 0 primary, 1 fallback, any other value
                // none.
                renderScriptNV21ToRGBA888(width, height, nv21);
                log.info("Benchmark: nv21 convert");
                Bitmap bitmap = BitmapCropper.transform(rescaleProcessing(stitchBmp), realRotation, isFront, false);
                log.info("Benchmark: rescale and rotate");
                // current status: ready and not found target, start to search composition
                log.info("Benchmark: findCompositionTarget start");
                long start = System.currentTimeMillis();
                targetFound = findCompositionTarget(bitmap, faces, false, isFront, mode, false);
                log.info("Benchmark: findCompositionTarget:" + (System.currentTimeMillis() - start) + "ms");

                log.info("Benchmark: recycle input");
                // The search result is debugSuggestion, which findCompositionTarget rebuilds on
                // every call.
                moveSuggestion = debugSuggestion;
                bitmap.recycle();

                if (targetFound) {
                    // A non-zero tracker state sends the frame into the interference status, which
                    // the branch above re-checks on later frames.
                    if (mosseTracker.checkTargetState() != 0) {
                        moveSuggestion.status = MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE;
                    } else {
                        moveSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                        trackState = true;
                        mosseTracker.lastSuggestion = lastSuggestion;
                        mosseTracker.isSmartCrop = isSmartCorpSuggestion;
                        mosseTracker.trackingRotation = trackingRotation;
                        mosseTracker.suggestion = moveSuggestion;
                    }

                    if (trackingRotation) {
                        moveSuggestion.status = MovementSuggestion.STATUS_MOVEMENT_REACHED;
                    }
                } else {
                    moveSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                    mosseTracker.lastSuggestion = null;
                }
                // Except during interference, the stability timers and image check restart from
                // this frame, so later hold and reset checks measure from here.
                if (moveSuggestion.status != MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE) {
                    if (stableDetector != null) {
                        stableDetector.reset();
                    }
                    imageStableCheck.clear();
                    imageStableCheck.init(lastWidth, lastHeight, realRotation);
                }

                log.info("Benchmark: recycle processing");
            } else {
                // get movement suggestion
                Bitmap bitmap = null;
                // Only the zoom re-search needs a fresh working bitmap; normal tracking passes
                // null and works from nv21.
                if (trackingZoomout) {
                    renderScriptNV21ToRGBA888(width, height, nv21);
                    bitmap = BitmapCropper.transform(rescaleProcessing(stitchBmp), realRotation, isFront, false);
                }
                MovementSuggestion suggestion = getMovementSuggestion(bitmap, faces, isFront);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (suggestion != null) {
                    // Keep-holding is stored (path C). The status queued in getMovementSuggestion
                    // then makes the next frame enter the reset check through path A.
                    if (suggestion.status == MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING) {
                        moveSuggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_KEEP_HOLDING;
                        lastMoveSuggestion = moveSuggestion;
                        logMove(moveSuggestion, "C");
                        log.info("Benchmark: processing end");
                        return moveSuggestion;
                    }
                    // Need-reset clears all target state (path D), and the next frame starts again
                    // from the readiness gates.
                    if (suggestion.status == MovementSuggestion.STATUS_NEED_RESET) {
                        moveSuggestion.status = MovementSuggestion.STATUS_NEED_RESET;
                        doReset();
                        logMove(moveSuggestion, "D");
                        log.info("Benchmark: processing end");
                        return moveSuggestion;
                    }
                    // No target found queues the no-suggestion reset check (path E).
                    if (suggestion.status == MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                        moveSuggestion.status = MovementSuggestion.STATUS_NO_TARGET_FOUND;
                        mosseTracker.lastSuggestion = null;
                        checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION);
                        logMove(moveSuggestion, "E");
                        log.info("Benchmark: processing end");
                        return moveSuggestion;
                    }
                    // A frame without an item is TARGET_LOST and a reached movement stays
                    // MOVEMENT_REACHED; everything else is TARGET_TRACKING.
                    suggestion.status = suggestion.suggestionItem == null ? MovementSuggestion.STATUS_TARGET_LOST :
                            (suggestion.status == MovementSuggestion.STATUS_MOVEMENT_REACHED ? MovementSuggestion.STATUS_MOVEMENT_REACHED : MovementSuggestion.STATUS_TARGET_TRACKING);
                    moveSuggestion = suggestion;
                }
            }

            // A failed search also queues the no-suggestion reset check.
            if (moveSuggestion.status == MovementSuggestion.STATUS_NO_TARGET_FOUND) {
                checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_NO_SUGGESTION);
            }

            moveSuggestion.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);

            // The score from the last search travels with every later result that carries an item.
            if (debugSuggestion != null && debugSuggestion.suggestionItem != null && moveSuggestion.suggestionItem != null) {
                moveSuggestion.suggestionItem.smartCropScore = debugSuggestion.suggestionItem.smartCropScore;
            }

            // A stay item means TARGET_REACHED, except while checking for interference.
            if (moveSuggestion.status != MovementSuggestion.STATUS_DETETCTING_MOVING_INTEREFERENCE &&
                    moveSuggestion.suggestionItem != null && moveSuggestion.suggestionItem.direction == Direction.stay) {
                moveSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED;
            }

            if (isSmartCorpSuggestion && lastTopSmartCrops != null) {
                moveSuggestion.smartCropRects = new ArrayList<>();
                moveSuggestion.smartCropRects.addAll(lastTopSmartCrops);
            } else {
                moveSuggestion.smartCropRects = null;
            }
            // \\\\\\\\\\\\\\\\\\\\\\ end generate suggestion ///////////////////////////

            // rotate movement point with rotation degree of image
            float tempX = moveSuggestion.moveX;
            float tempY = moveSuggestion.moveY;
            // Maps the upright-image move back to the sensor frame: at rotation 90, a move of
            // (400, 0) becomes (0, -400). The front camera then mirrors x.
            int image_angle = (realRotation + 360) % 360;
            switch (image_angle) {
                case 0:
                    moveSuggestion.moveX = tempX;
                    moveSuggestion.moveY = tempY;
                    break;
                case 90:
                    moveSuggestion.moveX = tempY;
                    moveSuggestion.moveY = -tempX;
                    break;
                case 180:
                    moveSuggestion.moveX = -tempX;
                    moveSuggestion.moveY = -tempY;
                    break;
                case 270:
                    moveSuggestion.moveX = -tempY;
                    moveSuggestion.moveY = tempX;
                    break;
            }
            if (isFront) {
                moveSuggestion.moveX = -moveSuggestion.moveX;
            }
            // Adds an angle offset per rotation, then normalises: at rotation 0, an angle of 300
            // becomes 390 and then 30.
            switch ((image_angle + 360) % 360) {
                case 0:
                    moveSuggestion.angle = moveSuggestion.angle + 90;
                    break;
                case 90:
                    moveSuggestion.angle = moveSuggestion.angle + 0;
                    break;
                case 180:
                    moveSuggestion.angle = moveSuggestion.angle + 270;
                    break;
                case 270:
                    moveSuggestion.angle = moveSuggestion.angle + 180;
                    break;
            }
            moveSuggestion.angle = (moveSuggestion.angle + 360) % 360;

            // On the frame a target is found, any reached or tracking status collapses to
            // TARGET_FOUND.
            if (trackState) {
                if (moveSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED || moveSuggestion.status == MovementSuggestion.STATUS_MOVEMENT_REACHED
                        || moveSuggestion.status == MovementSuggestion.STATUS_TARGET_TRACKING || moveSuggestion.status == MovementSuggestion.STATUS_ROTATION_REACHED) {
                    moveSuggestion.status = MovementSuggestion.STATUS_TARGET_FOUND;
                }
            }
            // The countdown keys on the previous frame. Its first TARGET_REACHED frame (timer -1)
            // sets the deadline and reports shutterTimer - 1. Later frames report the remaining
            // ms. Past the deadline, the status becomes the auto-taking check, which is also
            // queued. Example: with a 20000 ms timer, about 15000 is reported 5 s in.
            if (lastMoveSuggestion.status == MovementSuggestion.STATUS_TARGET_REACHED) {
                if (lastMoveSuggestion.shutterTimer == -1) {
                    nextShutterCountingDownTime = System.currentTimeMillis() + shutterTimer;
                    moveSuggestion.shutterTimer = shutterTimer - 1;
                } else {
                    long curTime = System.currentTimeMillis();
                    if (curTime > nextShutterCountingDownTime) {
                        moveSuggestion.shutterTimer = -1;
                        moveSuggestion.status = MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING;
                        checkStableToReset(MovementSuggestion.STATUS_CHECK_STABLE_TO_RESET_AUTO_TAKING);
                    } else {
                        moveSuggestion.shutterTimer = (int) (nextShutterCountingDownTime - System.currentTimeMillis());
                    }
                }
            } else { // timer off, reset af unless the last target was lost or tracking goes on
                if (lastMoveSuggestion.status != MovementSuggestion.STATUS_NO_TARGET_FOUND && !trackState) {
                    resetAfStates(false);
                }
                moveSuggestion.shutterTimer = -1;
            }
            lastMoveSuggestion = moveSuggestion;
            logMove(moveSuggestion, "M");
            log.info("Benchmark: processing end");
            return moveSuggestion;
        } else {
            log.info("Input parameters wrong!");
        }
        return null;
    }

    private void resetAfStates(boolean goodForNow) {
        // Every call in this class passes false, so the next getAfStable needs afCheckFrames fresh
        // ready frames; true would let it pass at once.
        for (int i = 0; i < afCheckingArray.length; i++) {
            afCheckingArray[i] = goodForNow;
        }
        afCheckIndex = 0;
    }

    @Override
    @NotProguard
    public float getFullImageScore(Bitmap full) {
        // Blocking pattern shared by the getters: the task is queued and the caller waits on the
        // result monitor until done is set. With no thread, done starts true and the default value
        // is returned at once.
        AtomicReference<Float> result = new AtomicReference<>(0.0f);
        AtomicBoolean done = new AtomicBoolean(processingThread == null);
        if (processingThread != null) {
            processingThread.post(() -> {
                Float score = processingThread.getEngine().mivezaSmartCrop.getFullImageScore(full);
                result.set(score);
                synchronized (result) {
                    // done is set under the monitor before notify, and the waiter loops on it, so
                    // an early notify or a spurious wake-up is not missed.
                    done.set(true);
                    result.notify();
                }
            });
        }
        synchronized (result) {
            try {
                while (!done.get()) {
                    result.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }
    }

    @Override
    @NotProguard
    public List<CropWindow> getTopScoreCrops(Bitmap fullBitmap, int w, int h) {
        // Same blocking pattern; returns null when there is no processing thread, and
        // currentStatus reads SMART_CROP while the task runs.
        AtomicReference<List<CropWindow>> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean(processingThread == null);
        if (processingThread != null) {
            processingThread.post(() -> {
                currentStatus = STATUS.SMART_CROP;
                result.set(processingThread.getEngine().mivezaSmartCrop.getTopScoreCrops(fullBitmap, w, h));
                currentStatus = STATUS.IDLE;
                synchronized (result) {
                    done.set(true);
                    result.notify();
                }
            });
        }
        synchronized (result) {
            try {
                while (!done.get()) {
                    result.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }
    }

    private Bitmap doGetCurrentBitmap(
            int width, int height, int rotateDegrees, boolean isFront,
            byte[] data) {
        // Converts the given data, not nv21, through the shared stitchBmp and allocations,
        // replacing the frame that doProcessing converted last.
        renderScriptNV21ToRGBA888(width, height, data);
        return BitmapCropper.transform(stitchBmp, rotateDegrees, isFront, false);
    }

    private Bitmap doGetCurrentScaledBitmap(
            int width, int height, int rotateDegrees, boolean isFront,
            byte[] data, int targetSize) {
        renderScriptNV21ToRGBA888(width, height, data);
        Bitmap rotateRes = BitmapCropper.transform(stitchBmp, rotateDegrees, isFront, false);
        Bitmap res = BitmapCropper.scale(rotateRes, targetSize, targetSize);
        // The rotated intermediate is recycled only when scale produced a separate bitmap.
        if (rotateRes != res) {
            rotateRes.recycle();
        }
        return res;
    }

    private MovementSuggestionDebug doGetMovementSuggestionDebug(Bitmap bitmap, List<FaceDetected> faces, boolean isFront) {
        // Debug search on a still bitmap. It resets all target state, assumes sensor angle 0, and
        // scales the caller's faces into the working space in place; only rect, eyes and mouth are
        // scaled.
        doReset();
        currentSensorAngle = 0;
        Bitmap processingBitmap = rescaleProcessing(bitmap);
        for (FaceDetected detected : faces) {
            // With a 1000x2000 bitmap, widthRatio is 0.3 and heightRatio is 0.15.
            float widthRatio = 300 / (float) bitmap.getWidth();
            float heightRatio = 300 / (float) bitmap.getHeight();
            detected.rect.left = detected.rect.left * widthRatio;
            detected.rect.right = detected.rect.right * widthRatio;
            detected.rect.top = detected.rect.top * heightRatio;
            detected.rect.bottom = detected.rect.bottom * heightRatio;

            detected.leftEye.x = detected.leftEye.x * widthRatio;
            detected.leftEye.y = detected.leftEye.y * heightRatio;
            detected.rightEye.x = detected.rightEye.x * widthRatio;
            detected.rightEye.y = detected.rightEye.y * heightRatio;
            detected.mouth.x = detected.mouth.x * widthRatio;
            detected.mouth.y = detected.mouth.y * heightRatio;
        }

        // stitchBmp now refers to a copy of the caller's bitmap, which findCompositionTarget reads
        // for its size.
        stitchBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Mode 0 always tries the primary face rule first.
        targetFound = findCompositionTarget(processingBitmap, faces, false, isFront, 0, false);
        processingBitmap.recycle();
        MovementSuggestionDebug movementSuggestion = new MovementSuggestionDebug(debugSuggestion);

        movementSuggestion.vpnResults = lastVpnResult;
        movementSuggestion.status = targetFound ? MovementSuggestion.STATUS_TARGET_TRACKING : MovementSuggestion.STATUS_NO_TARGET_FOUND;
        movementSuggestion.suggestionMode = isFaceSuggestion ? 3 : (isSmartCorpSuggestion ? 1 : 2);

        SuggestionItem debugItem = debugSuggestion.suggestionItem;
        if (debugItem != null) {
            movementSuggestion.suggestionItem.smartCropScore = debugItem.smartCropScore;
        }

        if (movementSuggestion.suggestionItem != null && movementSuggestion.suggestionItem.direction == Direction.stay) {
            movementSuggestion.status = MovementSuggestion.STATUS_TARGET_REACHED;
        }

        // Movement is computed as in updateMovement, and crop windows are exported as Rect in the
        // upright full-size space.
        if (targetFound && debugItem != null) {
            float shortCrop = 150;
            float moveX = 0;
            float moveY = 0;
            if (isSmartCorpSuggestion && debugItem.to != null) {
                movementSuggestion.zoomRatio = lastSuggestion.zoomRatio;
                moveX = (lastSuggestion.to.x - shortCrop) / 300;
                moveY = (lastSuggestion.to.y - shortCrop) / 300;
            } else {
                movementSuggestion.zoomRatio = -1; // tracking diff
                if (lastSuggestion != null) {
                    moveX = lastSuggestion.to == null ? 0 : (lastSuggestion.to.x - (lastSuggestion.from == null ? 150 : lastSuggestion.from.x)) / 300;
                    moveY = lastSuggestion.to == null ? 0 : (lastSuggestion.to.y - (lastSuggestion.from == null ? 150 : lastSuggestion.from.y)) / 300;
                }
            }
            if (isSmartCorpSuggestion && lastTopSmartCrops != null) {
                movementSuggestion.smartCropRects = new ArrayList<>();
                for (CropWindow cropWindow : lastTopSmartCrops) {
                    movementSuggestion.smartCropRects.add(new Rect(cropWindow.left, cropWindow.top, cropWindow.right, cropWindow.bottom));
                }
            } else {
                movementSuggestion.smartCropRects = null;
            }
            movementSuggestion.moveX = moveX * 2000;
            movementSuggestion.moveY = moveY * 2000;
        }
        return movementSuggestion;
    }

    private static List<FaceDetected> formatFaces(List<FaceItem> faceItems) {
        // Builds FaceDetected values from landmark lists. A 35-point list uses its own indexes,
        // and any other size is read with the 68-point layout, so it needs at least 67 points. Eye
        // centres average two corners with int division: (100, 200) and (141, 204) give (120,
        // 202).
        ArrayList<FaceDetected> faces = new ArrayList<>();
        for (FaceItem faceItem : faceItems) {
            FaceDetected face = new FaceDetected();
            faces.add(face);
            face.rect.set(faceItem.roi);
            List<Point> points = faceItem.lmFaces;
            // 35 landmark model or the 68 landmark layout
            if (points.size() == 35) {
                face.nose.set(points.get(14).x, points.get(14).y);
                face.leftFace.set(points.get(26).x, points.get(26).y);
                face.rightFace.set(points.get(34).x, points.get(34).y);
                face.mouth.set(points.get(25).x, points.get(25).y);
                face.leftEye.set((points.get(7).x + points.get(9).x) / 2, (points.get(7).y + points.get(9).y) / 2);
                face.rightEye.set((points.get(11).x + points.get(13).x) / 2, (points.get(11).y + points.get(13).y) / 2);
            } else {
                face.nose.set(points.get(27).x, points.get(27).y);
                face.leftFace.set(points.get(0).x, points.get(0).y);
                face.rightFace.set(points.get(16).x, points.get(16).y);
                face.mouth.set(points.get(66).x, points.get(66).y);
                face.leftEye.set((points.get(36).x + points.get(39).x) / 2, (points.get(36).y + points.get(39).y) / 2);
                face.rightEye.set((points.get(42).x + points.get(45).x) / 2, (points.get(42).y + points.get(45).y) / 2);
            }
        }
        return faces;
    }

    /**
     * Sticky reset-check flags read in doProcessing; the private constructor limits creation to
     * the enclosing class.
     */
    public class ResetCheckItem {
        boolean sensorStable = true;
        boolean imageStable = true;
        boolean bvStable = true;

        private ResetCheckItem() {
        }
    }

    /**
     * builds a short log string of the detected faces
     */
    private String logFaces(Face[] detFaces) {
        // Logs the face count, plus the bounds only when exactly one non-null face is present.
        StringBuilder builder = new StringBuilder();

        builder.append(detFaces == null ? "null" : String.valueOf(detFaces.length)).append(" ");
        if (detFaces != null && detFaces.length == 1 && detFaces[0] != null) {
            builder.append(detFaces[0].getBounds().toString());
        }
        return builder.toString();
    }

    /**
     * builds a short log string of the face landmarks
     */
    private String logFaceLandmarks(List<FaceItem> faceItems) {
        // Null entries are skipped; each face lists its ROI, then every landmark.
        StringBuilder builder = new StringBuilder();
        for (FaceItem faceItem : faceItems) {
            if (faceItem != null) {
                builder.append("Face ROI:");
                builder.append(faceItem.roi.toShortString());
                List<Point> points = faceItem.lmFaces;
                builder.append(". LMs:");
                for (Point point : points) {
                    builder.append("[").append(point.x).append(", ").append(point.y).append("], ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * builds a short log string of the head pose
     */
    private String logHeadPos(HeadPose pose) {
        // Locale.ENGLISH keeps the number format fixed whatever the device locale.
        return String.format(Locale.ENGLISH, "roll:%d, pitch:%d, yaw:%d", pose.roll, pose.pitch, pose.yaw);
    }

    @Override
    @NotProguard
    public void setConfigFromAsset(Context context, String assetPath) {
        // Unlike the setters, this applies the loaded settings on the calling thread rather than
        // through a queued task.
        if (processingThread == null) {
            return;
        }
        ConfigLoader.apply(processingThread.getEngine(), ConfigLoader.loadFromAsset(context, assetPath));
    }

    @Override
    @NotProguard
    public void useGPU(boolean isGPU) {
        // Static switches on both engines, so the choice applies to every instance.
        CropEngine.setUseGpu(isGPU);
        ObjectDetectionProcessor.setUseGpu(isGPU);
    }

    @Override
    @NotProguard
    public Bitmap getCurrentBitmap(int width, int height, int rotateDegrees, boolean isFront, byte[] data) {
        // Blocks like getFullImageScore and returns null when there is no processing thread.
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean(processingThread == null);
        if (processingThread != null) {
            processingThread.post(() -> {
                Bitmap res = doGetCurrentBitmap(width, height, rotateDegrees, isFront, data);
                result.set(res);
                synchronized (result) {
                    done.set(true);
                    result.notify();
                }
            });
        }
        synchronized (result) {
            try {
                while (!done.get()) {
                    result.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }
    }

    @Override
    @NotProguard
    public Bitmap getCurrentScaledBitmap(int width, int height, int rotateDegrees, boolean isFront, byte[] data, int targetSize) {
        // Same pattern, returning a square bitmap of targetSize.
        AtomicReference<Bitmap> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean(processingThread == null);
        if (processingThread != null) {
            processingThread.post(() -> {
                Bitmap res = doGetCurrentScaledBitmap(width, height, rotateDegrees, isFront, data, targetSize);
                result.set(res);
                synchronized (result) {
                    done.set(true);
                    result.notify();
                }
            });
        }
        synchronized (result) {
            try {
                while (!done.get()) {
                    result.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }
    }

    @Override
    @NotProguard
    public float getScreenRotation() {
        // Read on the caller's thread: 10000 when rotation is locked, otherwise 360 minus the
        // detector angle, so 360 when no detector exists.
        float angle = 0;
        boolean rotationLocked = false;
        if (processingThread != null
                && processingThread.getEngine() != null
                && processingThread.getEngine().stableDetector != null) {
            angle = processingThread.getEngine().stableDetector.getAngle();
            rotationLocked = processingThread.getEngine().stableDetector.isRotationLocked();
        }
        if (rotationLocked) {
            angle = 10000;
        } else {
            angle = 360 - angle;
        }
        return angle;
    }

    @Override
    @NotProguard
    public int getCurrentStatus() {
        // Prefers the bound engine's status, which the processing and line threads update during a
        // frame.
        if (processingThread != null) {
            return processingThread.getEngine().currentStatus;
        } else {
            return currentStatus;
        }
    }

    @Override
    @NotProguard
    public void onResume() {
        // Starts the detector from a task queued on the processing thread.
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getEngine() != null
                        && processingThread.getEngine().stableDetector != null) {
                    stableDetector.start();
                }
            });
        }
    }

    @Override
    @NotProguard
    public void onPause() {
        // Stops the detector from a queued task; onResume starts it again.
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getEngine() != null
                        && processingThread.getEngine().stableDetector != null) {
                    stableDetector.stop();
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setSimilarScoreLogic(boolean isEnabled) {
        // Written directly on this instance rather than through the queue, and read by the next
        // smart-crop search.
        useSimilarScoreLogic = isEnabled;
    }


    @Override
    @NotProguard
    public String engine() {
        return EngineInfo.getEngineName();
    }

    @Override
    @NotProguard
    public MovementSuggestionDebug getMovementSuggestionDebug(Bitmap bitmap, List<FaceDetected> faces, boolean isFront) {
        // Blocking debug search. It runs doReset on the bound engine, so any live tracking is
        // dropped.
        AtomicReference<MovementSuggestionDebug> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean(processingThread == null);
        if (processingThread != null) {
            processingThread.post(() -> {
                MovementSuggestionDebug rs = processingThread.getEngine().doGetMovementSuggestionDebug(bitmap, faces, isFront);
                result.set(rs);
                synchronized (result) {
                    done.set(true);
                    result.notify();
                }
            });
        }
        synchronized (result) {
            try {
                while (!done.get()) {
                    result.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return result.get();
        }
    }

    @Override
    @NotProguard
    public String sdkVersion() {
        return "1.202_v4";
    }

    @NotProguard
    @Override
    public boolean init(Context context) {
        // Queues model setup from fixed on-device database paths, then loads the parameter file on
        // this thread, so the settings may land before the models are ready. Config errors are
        // printed and ignored.
        SdkLog.MivezaLog.info("call init:" + hashCode());
        boolean res = poInit(context, "/vendor/saiv/best_composition_db/SmartCrop.miveza.db", "/vendor/saiv/best_composition_db/ObjDet.miveza.db");
        if (res) {
            if (processingThread != null) {
                try {
                    processingThread.getEngine().setConfigFromFile("/vendor/saiv/best_composition_db/miveza.param.xml");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    @NotProguard
    public long getLastProcessingTime() {
        // Duration in ms of the last task that recorded it, either a frame or init.
        return lastProcessingTime;
    }

    @NotProguard
    @Override
    public void release() {
        // Calls bind only; doRelease is not called from here.
        SdkLog.MivezaLog.info("call release:" + hashCode());
        if (processingThread != null) {
            processingThread.bind(this);
        }
    }

    @Override
    @NotProguard
    public void reset() {
        // The latest result is cleared on the caller's thread, so the next processing call returns
        // a blank suggestion, and the state reset itself is queued.
        if (processingThread != null) {
            processingThread.suggestion = null;
            processingThread.post(() -> processingThread.getEngine().doReset());
        }
    }

    @Override
    @NotProguard
    public void setShutterTimer(int timer) {
        // Queued to the bound engine, while getShutterTimer reads this instance's field.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().shutterTimer = timer);
        }
    }

    @Override
    @NotProguard
    public int getShutterTimer() {
        return shutterTimer;
    }

    @Override
    @NotProguard
    public void setDiverseScoreDiffThresh(float thres) {
        // Stored as the absolute value clamped to 0..3: -5 becomes 5, then 3.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().diverseScoreDiffThresh = thres;
                processingThread.getEngine().diverseScoreDiffThresh = Math.abs(processingThread.getEngine().diverseScoreDiffThresh);
                processingThread.getEngine().diverseScoreDiffThresh = Math.min(processingThread.getEngine().diverseScoreDiffThresh, 3.f);
                processingThread.getEngine().diverseScoreDiffThresh = Math.max(processingThread.getEngine().diverseScoreDiffThresh, 0.f);
            });
        }
    }

    @Override
    @NotProguard
    public void setCropSizeThresh(float thres) {
        // Absolute value clamped to 0..1: -0.4 becomes 0.4, and 1.5 becomes 1.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().cropSizeThresh = thres;
                processingThread.getEngine().cropSizeThresh = Math.abs(processingThread.getEngine().cropSizeThresh);
                processingThread.getEngine().cropSizeThresh = Math.min(processingThread.getEngine().cropSizeThresh, 1.f);
                processingThread.getEngine().cropSizeThresh = Math.max(processingThread.getEngine().cropSizeThresh, 0.f);
            });
        }
    }

    @Override
    public void setCropSizeThreshHigh(float thres) {

    }

    @Override
    @NotProguard
    public void setFixedRatio(boolean useFixed) {
        // Written directly; the next search reads it.
        this.usefixedRatio = useFixed;
    }

    @Override
    @NotProguard
    public void setDebugCanvasView(DebugCanvasViewInterface debugCanvasView) {
        // A null view is ignored and the current view is kept. The new view is told the 300x300
        // working size its coordinates use.
        if (processingThread != null) {
            processingThread.post(() -> {
                if (debugCanvasView != null) {
                    processingThread.getEngine().debugCanvasView = debugCanvasView;
                    debugCanvasView.updateSrcSize(300, 300);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setFaceLogicMarginTop(float thres) {
        // Fractional margins passed to the face and object rules; no clamping is applied.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().faceToEdgeThresTop = thres);
        }
    }

    @Override
    @NotProguard
    public void setFaceLogicMarginBottom(float thres) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().faceToEdgeThresBottom = thres);
        }
    }

    @Override
    @NotProguard
    public void setSmartCropThreshold(float thres) {
        // Clamped to 0..20. Both ends also switch off face suggestions, and 0 also skips object
        // detection.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().scThreshold = thres;
                processingThread.getEngine().scThreshold = Math.min(processingThread.getEngine().scThreshold, 20);
                processingThread.getEngine().scThreshold = Math.max(processingThread.getEngine().scThreshold, 0);
            });
        }
    }

    @Override
    @NotProguard
    public void setZoomRatio(float thres) {
        // Not clamped; zoom suggestions are capped at 1 / this value.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().zoomRatio = thres);
        }
    }

    @Override
    @NotProguard
    public void setResetDistanceThreshold(float threshold) {
        // Absolute value clamped to 0..100 and later multiplied by 300: 0.5 lets the tracked point
        // move 150 pixels past its closest approach.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().distanceThreshold = threshold;
                processingThread.getEngine().distanceThreshold = Math.abs(processingThread.getEngine().distanceThreshold);
                processingThread.getEngine().distanceThreshold = Math.min(processingThread.getEngine().distanceThreshold, RESET_DISTANCE_THRES);
                processingThread.getEngine().distanceThreshold = Math.max(processingThread.getEngine().distanceThreshold, 0);
            });
        }
    }

    @Override
    @NotProguard
    public void setTargetRegion(float targetRegion) {
        // Forwarded to the tracker from a queued task.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().mosseTracker.setTargetRegion(targetRegion));
        }
    }

    @Override
    @NotProguard
    public void setMovingObjectDeviationThreshold(float threshold) {
        // Null-checked because doRelease clears the tracker.
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getEngine().mosseTracker != null) {
                    processingThread.getEngine().mosseTracker.setDeviationThreshold(threshold);
                }
            });
        }
    }

    @Override
    @NotProguard
    public void setMovingObjectDetectionFrames(int frames) {
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getEngine().mosseTracker != null) {
                    processingThread.getEngine().mosseTracker.setDetectionFrames(frames);
                }
            });
        }
    }

    @NotProguard
    public String odModelVersion() {
        return EngineInfo.getOdModelVersion();
    }

    @NotProguard
    public String scModelVersion() {
        return EngineInfo.getScModelVersion();
    }

    @Override
    public void setRepeatabilityEnabled(boolean state) {

    }

    @Override
    public void setRepeatabilityWindow(float ratio) {

    }

    @Override
    public void setSimilarityFeatureSize(int size) {

    }

    @Override
    public void setSimilarityMatches(float matches) {

    }

    @Override
    public void setSimilarSceneCapacity(int capacity) {

    }

    @Override
    public void setSimilarityThreshold(int threshold) {

    }

    @Override
    @NotProguard
    public void setCheckMarkDistance(float distance) {
        // Takes a fraction of the frame: 0.05 becomes 15 working pixels for the reach radius.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().closeDistance = distance * 300);
        }
    }

    @Override
    @NotProguard
    public void setCheckMarkAwayDistance(float distance) {
        // Same scaling for closeOutDistance.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().closeOutDistance = distance * 300);
        }
    }

    @Override
    @NotProguard
    public void setPitchThreshold(int threshold) {
        if (processingThread != null) {
          processingThread.post(() -> processingThread.getEngine().stableDetector.setPitchThreshold(threshold));
        }
    }

    @Override
    public void setPitchThreshold(int threshold, int original, int ignored) {
        // Only threshold is used; the other two arguments are ignored.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setPitchThreshold(threshold));
        }
    }

    @Override
    @NotProguard
    public void setKeepStableTime(int shutterTime) {
        // Stability settings are forwarded to stableDetector from queued tasks.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setKeepStableTime(shutterTime));
        }
    }

    @Override
    @NotProguard
    public void setShakeStableThreshold(float threshold) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setShakeStableThreshold(threshold));
        }
    }

    @Override
    @NotProguard
    public void setStableThreshold(float threshold) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setStableThreshold(threshold));
        }
    }

    @Override
    @NotProguard
    public void setResetStableThreshold(float threshold) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setResetStableThreshold(threshold));
        }
    }

    @Override
    @NotProguard
    public void setResetOptStableThreshold(float min) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setResetOptThreshold(min));
        }
    }

    @Override
    @NotProguard
    public void setResetKeepStableTime(int keepTime) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setResetKeepStableTime(keepTime));
        }
    }

    @Override
    public void setTrackingSkipFrames(int frames) {

    }

    @Override
    @NotProguard
    public void setDebugMode(boolean debugMode) {
        // Selects one of two log levels for the shared logger.
        SdkLog.MivezaLog.init(debugMode ? 3 : 5);
    }

    @Override
    @NotProguard
    public void setDebugTextView(TextView debugTextView) {
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().stableDetector.setDebugTextView(debugTextView));
        }
    }

    @NotProguard
    public void setResetImageCheckingThresholds(float movedThreshold, float stableThreshold) {
        // Forwarded to the image check used by the reset logic.
        if (processingThread != null) {
            processingThread.post(() -> processingThread.getEngine().imageStableCheck.setThresholds(movedThreshold, stableThreshold));
        }
    }

    @Override
    public void setResetImageCheckingThresholds(float movedThreshold, float stableThreshold, float bdThreshold, int bdCheckingTime) {

    }

    @Override
    @NotProguard
    public void setRotationThreshold(float threshold) {
        // Absolute value clamped to 0..1: -0.2 becomes 0.2.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().driftThresh = threshold;
                processingThread.getEngine().driftThresh = Math.abs(processingThread.getEngine().driftThresh);
                processingThread.getEngine().driftThresh = Math.min(processingThread.getEngine().driftThresh, 1);
                processingThread.getEngine().driftThresh = Math.max(processingThread.getEngine().driftThresh, 0);
            });
        }
    }

    @Override
    @NotProguard
    public void setStartBVTime(int startTime) {
        // Milliseconds the brightness delta must stay under bvThresStart; not clamped.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().keepBvTimeStart = startTime;
            });
        }
    }

    @Override
    @NotProguard
    public void setResetBVTime(int resetTime) {
        // Milliseconds for the reset brightness window; not clamped.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().keepBvTimeReset = resetTime;
            });
        }
    }

    @Override
    @NotProguard
    public void setStartBVThreshold(int threshold) {
        // Largest brightness delta still treated as calm when starting.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().bvThresStart = threshold;
            });
        }
    }

    @Override
    @NotProguard
    public void setResetBVThreshold(int threshold) {
        // Largest brightness delta still treated as calm during the reset check.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().bvThresReset = threshold;
            });
        }
    }

    @Override
    @NotProguard
    public void setAFCheckFrames(int afCheckFrames) {
        // Clamped to 1..300 so the look-back fits the ring buffer: 500 becomes 300, and 0 becomes
        // 1.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().afCheckFrames = afCheckFrames;
                processingThread.getEngine().afCheckFrames = Math.min(processingThread.getEngine().afCheckFrames, MAX_AF_CHECK_FRAMES);
                processingThread.getEngine().afCheckFrames = Math.max(processingThread.getEngine().afCheckFrames, 1);
            });
        }
    }

    @Override
    @NotProguard
    public void setKeepHoldingInMs(int keepMs) {
        // Holding time compared with stableDetector.getStableTime() before the keep-holding check
        // starts.
        if (processingThread != null) {
            processingThread.post(() -> {
                processingThread.getEngine().holdingMS = keepMs;
            });
        }
    }

    @Override
    @NotProguard
    public void setRotationBufferSize(int size) {
        // Forwarded only when the detector exists.
        if (processingThread != null) {
            processingThread.post(() -> {
                if (processingThread.getEngine().stableDetector != null) {
                    processingThread.getEngine().stableDetector.setRotationBufferSize(size);
                }
            });
        }
    }
}
