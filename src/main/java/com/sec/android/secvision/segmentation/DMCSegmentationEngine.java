/*
 * Wraps a native interactive segmentation engine that cuts a user-selected object out of a bitmap
 * from freehand scribbles. initialize sizes the output, marker and mask bitmaps to the input and
 * restarts the native engine on the new source image. Each segment call first checks the scribble
 * against the history, where the first entry must be an AUTO LOOP FG loop. It then picks a mode,
 * appends the scribble to the history and paints it into the marker bitmap as a blue-channel
 * label. The native cut then fills the output and mask bitmaps, and the contour paths and crop
 * bound are rebuilt from the native path array. undo/redo replay history through the native side.
 * The getResultImageSegment methods erase masked pixels from a copy of the input and crop it to
 * the bound. mIsRunning/mIsCancelled are shared with cancelSegmentation, and the native calls are
 * static with no instance handle.
 */
package com.sec.android.secvision.segmentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DMCSegmentationEngine implements ISegmenter {

    private static final String TAG = "PEDIT_DMCSegmentationEngine";
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_DUMP = false;  // Store lots of files on SDCard, be cautious when setting TRUE

    /**
     * Pixels added on every side of the contour bounding box before it is clamped to the image.
     * For example, a contour spanning x 5..200 in a 300-wide image yields left max(5-10,0)=0 and
     * right min(210,300)=210.
     */
    private static int SEGMENT_BOUND_MARGIN = 10;
    /**
     * Turned into a native scale factor of 2^(factor-1) by algoSettingUpdate, so the default 1
     * gives scale 1.
     */
    private static final int DEFAULT_DOWNSIZE_FACTOR = 1;
    /**
     * Used as the stroke width when painting markers and the debug stroke image, and sent to the
     * native side as the marker width.
     */
    private static final int PEN_WIDTH = 4;

    // Define the type of each Marker
    private static final int MARKER_TYPE_NONE = -1;
    /**
     * Integer codes passed to setMarkerImageJNI; writeLatestScribblesToMarkerBitmap maps each of
     * the eight SegmentationMode cases to one of them.
     */
    private static final int MARKER_TYPE_AUTO_LOOP_FG = 0;
    private static final int MARKER_TYPE_AUTO_LOOP_BG = 1;
    private static final int MARKER_TYPE_AUTO_STROKE_FG = 2;
    private static final int MARKER_TYPE_AUTO_STROKE_BG = 3;
    private static final int MARKER_TYPE_MANUAL_LOOP_FG = 4;
    private static final int MARKER_TYPE_MANUAL_LOOP_BG = 5;
    private static final int MARKER_TYPE_MANUAL_STROKE_FG = 6;
    private static final int MARKER_TYPE_MANUAL_STROKE_BG = 7;

    // Define the color of each Marker
    private static final int MARKER_COLOR_UNKNOWN = 0;
    /**
     * These values match the blue-channel labels painted into the marker bitmap: 1 and 2 for
     * definite background and foreground strokes, 3 and 4 for the auto loop background and
     * foreground fills.
     */
    private static final int MARKER_COLOR_BG = 1;
    private static final int MARKER_COLOR_FG = 2;
    private static final int MARKER_COLOR_BG_PROBABLE = 3;
    private static final int MARKER_COLOR_FG_PROBABLE = 4;

    /**
     * Set by startOfProcessing and cleared by resetProcessing. cancelSegmentation raises
     * mIsCancelled while a cut or matte is running, and segment and the matte path read it inside
     * a synchronized block after the native work returns.
     */
    private boolean mIsRunning = false;
    private boolean mIsCancelled = false;
    /**
     * True between initialize and deInitialize. segment, canUndo and canRedo return early when it
     * is false; the other public methods only log an error and carry on.
     */
    private boolean mIsInitialized = false;

    /**
     * Caller's bitmap, stored by reference; every result is built from copies of it.
     */
    private Bitmap mInputBitmap;
    /**
     * ARGB output written by the native cut, undo and redo; its size also clamps the segment
     * bound.
     */
    private Bitmap mOutputBitmap;
    /**
     * Label image sent to the native engine, holding only the latest scribble each time.
     */
    private Bitmap mMarkerBitmap;
    /**
     * ALPHA_8 mask written by the native side; opaque pixels are the ones removed by
     * blendMaskBitmap.
     */
    private Bitmap mMaskBitmap;
    /**
     * Last cropped matte result, kept so dump can write it.
     */
    private Bitmap mResultBitmap;
    private Bitmap mAlphaMatteBitmap;


    // For debug
    private Bitmap mStrokeBitmap;
    private Bitmap mIntermediateBitmap;

    private Canvas mMarkerCanvas;
    private ScribbleHistory mScribbleHistory;
    private RectF mSegmentBound;
    /**
     * The same list instance is returned by segment, undo and redo and cleared on every contour
     * rebuild, so a caller holding it sees its contents replaced.
     */
    private ArrayList<Path> mSegmentContour;
    /**
     * Algorithm switches read once in initialize and forwarded to the native side by
     * algoSettingUpdate.
     */
    private boolean mIsSRIBGraphCut = true;
    private int mDownsizeFactor = DEFAULT_DOWNSIZE_FACTOR;
    private boolean mIsSRIBColorModel = true;
    private boolean mIsIntelligentUpscaling = false;
    private boolean mIsSlimcut = false;
    private boolean mIsROI = true;
    private Bitmap mMatteBitmap;
    /**
     * Profiling results filled by profile_data from the native timing getters.
     */
    public double m_TotalTime;
    public double m_MaxFlowTime;
    public double m_DjikstraTime;
    public double m_ConstructGraphTime;
    public double m_ShapePriorGeodesicTime;
    public double m_BetaSearchTime;
    public double m_ColorEstimateTime;
    public double m_DiceCoefficient;
    public int m_ImageWidth;
    public int m_ImageHeight;

    static {

        // Loaded when the class is first used; a missing library raises UnsatisfiedLinkError at
        // that point.
        System.loadLibrary("SRIBSE_Interface");
        System.loadLibrary("DMCImageMatting");


    }

    protected static native void startJNI(String inputImagePath, String positiveGrassCutPath, String negativeGrassCutPath, String outputImagePath);

    /**
     * markerType is one of the MARKER_TYPE_* codes returned by writeLatestScribblesToMarkerBitmap.
     */
    protected static native void setMarkerImageJNI(Bitmap markerBitmap, int markerType);

    protected static native void setLibrariesJNI(boolean bIsSRIBGraphCut, boolean bIsSRIBColorModel);

    protected static native void setIntelligentUpscaling(boolean bIsIntelligentUpscaling);

    protected static native void setSlimcut(boolean bIsSlimcut);

    protected static native void setROI(boolean bIsROI);

    /**
     * Receives the power-of-two factor computed in algoSettingUpdate.
     */
    protected static native void setScaleFactorJNI(int scaleFactor);

    /**
     * Automatic cut; fills both bitmaps in place.
     */
    protected static native void SegmentJNI(Bitmap outputBitmap, Bitmap maskBitmap);

    protected static native int getImageWidth();

    protected static native int getImageHeight();

    protected static native double getTotalSegmentationTime();

    protected static native double getMaxFlowTime();

    protected static native double getDjikstraTime();

    protected static native double getConstructGraphTime();

    protected static native double getShapePriorGeodesicTime();

    protected static native double getBetaSearchTime();

    protected static native double getGMMColorEstimateTime();

    protected static native double getDiceCoefficient();

    protected static native void saveImagesJNI(String outputImagePath);

    protected native static void setSourceImageJNI(Bitmap inputBitmap);

    protected native static void initSegmentationEngineJNI();

    protected native static void deInitSegmentationEngineJNI();

    protected native static void cancelSegmentationJNI();

    /**
     * Manual-mode counterpart of SegmentJNI, with the same output bitmaps.
     */
    protected native static void ManuallyCutObjectJNI(Bitmap outputBitmap, Bitmap maskBitmap);

    protected native static void resetJNI();

    protected native static void undoJNI(Bitmap outputBitmap);

    protected native static boolean canUndoJNI();

    protected native static void redoJNI(Bitmap outputBitmap);

    protected native static boolean canRedoJNI();

    /**
     * The two-bitmap undo and redo overloads are the ones called here, with the mask bitmap as the
     * second target.
     */
    protected native static void undoJNI(Bitmap outputBitmap, Bitmap outputComplementBitmap);

    protected native static void redoJNI(Bitmap outputBitmap, Bitmap outputComplementBitmap);

    /**
     * markerVector holds interleaved integer x,y pairs built by setCurrentMarkerVector.
     */
    protected native static void setCurrentMarkerVectorJNI(float markerWidth, int[] markerVector);

    /**
     * Flat int array whose layout makeSegmentContour decodes.
     */
    protected native static int[] getPathArrayJNI();

    @Override
    public boolean initialize(Bitmap imageToBeSegmented) {
        Log.v(TAG, "initialize(): input bitmap = " + imageToBeSegmented);

        mIsInitialized = true;

        mInputBitmap = imageToBeSegmented;
        // All working bitmaps share the input's size, which keeps the crop bound computed from
        // mOutputBitmap inside the input image.
        mOutputBitmap = Bitmap.createBitmap(imageToBeSegmented.getWidth(), imageToBeSegmented.getHeight(), Bitmap.Config.ARGB_8888);
        mMarkerBitmap = Bitmap.createBitmap(imageToBeSegmented.getWidth(), imageToBeSegmented.getHeight(), Bitmap.Config.ARGB_8888);
        mMaskBitmap = Bitmap.createBitmap(imageToBeSegmented.getWidth(), imageToBeSegmented.getHeight(), Bitmap.Config.ALPHA_8);

        mMarkerCanvas = new Canvas(mMarkerBitmap);
        mSegmentContour = new ArrayList<Path>();
        mScribbleHistory = new ScribbleHistory();
        mSegmentBound = new RectF();

        Log.v(TAG, "mOutputBitmap sizewidth:" + mOutputBitmap.getWidth () + "   height:" +  mOutputBitmap.getHeight());

        resetProcessing();

        deInitSegmentationEngineJNI();
        resetJNI();

        // Set source image.
        setSourceImageJNI(imageToBeSegmented);

        // Initialize segmentation engine.
        initSegmentationEngineJNI();

        // The returned output bitmap is not needed here.
        algoSettingUpdate(mIsSRIBGraphCut, mDownsizeFactor, mIsSRIBColorModel, mIsROI, mIsIntelligentUpscaling, mIsSlimcut);

        return true;
    }

    @Override
    public ArrayList<Path> segment(ScribblePath inputPath) {
        ArrayList<Path> segmentContour = null;
        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! segment() is called after deinitialization.");
        } else {
            if (!isScribbleValid(inputPath)) {
                Log.v(TAG, "Invalid Input Scribble Path");
                segmentContour = mSegmentContour;
            } else {
                startOfProcessing();

                Log.d(TAG, "input mode = " + inputPath.getSegmentationMode());
                // The chosen mode is written back into the caller's ScribblePath, so the argument
                // is changed by this call.
                SegmentationMode mode = IntelligentModeSelection.decideSegmentationMode(inputPath);
                inputPath.setSegmentationMode(mode);
                Log.d(TAG, "converted mode = " + inputPath.getSegmentationMode());

                // Backup user scribbles.
                mScribbleHistory.add(new ScribblePath(inputPath));
                Log.w(TAG, "Size of mScribbleHistory : " + mScribbleHistory.size());

                int markerType = this.writeLatestScribblesToMarkerBitmap();
                long startTime = System.currentTimeMillis();

                // Perform segmentation.
                this.setCurrentMarkerVector(inputPath);
                this.setMarkerImageJNI(mMarkerBitmap, markerType);

                // The four AUTO modes use the automatic cut; all manual modes go to
                // ManuallyCutObjectJNI.
                if (isAutoMode(mode) == true) {
                    SegmentJNI(mOutputBitmap, mMaskBitmap);

                } else {
                    ManuallyCutObjectJNI(mOutputBitmap, mMaskBitmap);
                }

                long timeTaken = System.currentTimeMillis() - startTime;
                Log.i(TAG, "It has taken " + timeTaken + " ms to segment");

                // On cancel the scribble just added is dropped from the history, so history and
                // undo stay in step with what actually got segmented, and the previous contour is
                // returned unchanged. Either way the flags are cleared before returning.
                synchronized (DMCSegmentationEngine.this) {
                    if (isProcessingCancelled()) {
                        Log.d(TAG, "segment(): Segmentation has been canceled.");

                        mScribbleHistory.removeLast();
                    } else {
                        this.makeSegmentContour();
                    }

                    resetProcessing();
                    segmentContour = mSegmentContour;
                }
            }
        }
        return segmentContour;
    }

    @Override
    public void cancelSegmentation() {
        // The flag is set and the native cancel is issued even when the engine is not initialized.
        Log.v(TAG, "cancelSegmentation()");

        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! cancelSegmentation() is called after deinitialization.");
        }
        mIsCancelled = true;

        cancelSegmentationJNI();
    }

    @Override
    public boolean canUndo() {
        boolean result = false;

        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! canUndo() is called after deinitialization.");
        } else {
            result = canUndoJNI();
            if (0 >= mScribbleHistory.size() - 1) {
                result = false;
            }

            Log.v(TAG, "canUndo() returns " + result + ". " + mScribbleHistory.dump());
        }

        return result;
    }

    @Override
    public ArrayList<Path> undo() {
        if (this.canUndo()) {
            mScribbleHistory.undo();
            Log.i(TAG, "Tesy");
            long startTime = System.currentTimeMillis();
            this.setCurrentMarkerVector(mScribbleHistory.getLast());
            undoJNI(mOutputBitmap, mMaskBitmap);

            long timeTaken = System.currentTimeMillis() - startTime;
            Log.i(TAG, "It has taken " + timeTaken + " ms to undo");

            this.makeSegmentContour();
        } else {
            Log.d(TAG, "No more scribbles to undo");
        }

        return mSegmentContour;
    }

    @Override
    public boolean canRedo() {
        boolean result = false;

        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! canRedo() is called after deinitialization.");
        } else {
            result = canRedoJNI();

            Log.v(TAG, "canRedo() returns " + result + ". " + mScribbleHistory.dump());
        }

        return result;
    }

    @Override
    public ArrayList<Path> redo() {
        if (this.canRedo()) {
            mScribbleHistory.redo();

            long startTime = System.currentTimeMillis();

            this.setCurrentMarkerVector(mScribbleHistory.getLast());
            redoJNI(mOutputBitmap, mMaskBitmap);

            long timeTaken = System.currentTimeMillis() - startTime;
            Log.i(TAG, "It has taken " + timeTaken + " ms to redo");

            this.makeSegmentContour();
        } else {
            Log.d(TAG, "No more scribbles to redo");
        }

        return mSegmentContour;
    }

    @Override
    public Bitmap getResultImageMask() {
        Log.v(TAG, "getResultImageMask()");

        return mMaskBitmap;
    }

    @Override
    public Bitmap getResultImageSegment() {
        Log.v(TAG, "getResultImageSegment()");

        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! getResultImageSegment() is called after deinitialization.");
        }

        /** Creates a bitmap from specified source bitmap. */
        Bitmap bm = this.blendMaskBitmap(mInputBitmap, mMaskBitmap);

        RectF inputRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        // The bound is clamped to mOutputBitmap, which initialize sizes like the input, so this
        // check only logs.
        if (!inputRect.contains(mSegmentBound)) {
            Log.e(TAG, "ERROR! The segment bound exceeds the image boundary.");
        }

        return Bitmap.createBitmap(bm, (int) mSegmentBound.left, (int) mSegmentBound.top, (int) mSegmentBound.width(), (int) mSegmentBound.height(), null, false);
    }

    @Override
    public Bitmap getResultImageSegment(int matteWidth) {
        Log.v(TAG, "getResultImageSegment(" + matteWidth + ")");

        if (!mIsInitialized) {
            Log.e(TAG, "ERROR! getResultImageSegment(matteWidth) is called after deinitialization.");
        }

        if (matteWidth == -1) {
            return this.getResultImageSegment();
        } else {
            long startTime = System.currentTimeMillis();
            Log.v(TAG, "getMatteFromMask(" + matteWidth + ")");

            // Marks the work as running so a cancelSegmentation during matting is seen below.
            startOfProcessing();
            mAlphaMatteBitmap = new ImageMatte(mInputBitmap, mMaskBitmap).getMatteFromMask(matteWidth);

            long timeTaken = System.currentTimeMillis() - startTime;
            Log.i(TAG, "It has taken " + timeTaken + " ms to matte");
            synchronized (DMCSegmentationEngine.this) {
                // Read before resetProcessing, which would otherwise clear the cancel flag.
                boolean cancelled = isProcessingCancelled();
                resetProcessing();
                if (mAlphaMatteBitmap != null && !cancelled) {
                    /** Creates a bitmap from specified source bitmap. */
                    Bitmap bm = this.blendMaskBitmap(mInputBitmap, mAlphaMatteBitmap);

                    RectF inputRect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
                    if (!inputRect.contains(mSegmentBound)) {
                        Log.e(TAG, "ERROR! The segment bound exceeds the image boundary.");
                    }

                    mResultBitmap = Bitmap.createBitmap(bm, (int) mSegmentBound.left, (int) mSegmentBound.top, (int) mSegmentBound.width(), (int) mSegmentBound.height(), null, false);

                    // The cutout built from the plain mask is kept beside the matte result for the
                    // debug dump.
                    Bitmap b = this.blendMaskBitmap(mInputBitmap, mMaskBitmap);
                    mIntermediateBitmap = Bitmap.createBitmap(b, (int) mSegmentBound.left, (int) mSegmentBound.top, (int) mSegmentBound.width(), (int) mSegmentBound.height(), null, false);

                    // Draws the first history entry, the initial AUTO LOOP FG scribble, over the
                    // input.
                    mStrokeBitmap = drawPathOnBitmap(mInputBitmap, mScribbleHistory.get(0));

                    // With DEBUG_DUMP false the dump thread never starts.
                    if (DEBUG) {
                        if (DEBUG_DUMP) {
                            new Thread() {
                                @Override
                                public void run() {
                                    DMCSegmentationEngine.this.dump();
                                }
                            }.start();
                        }
                    }

                    return mResultBitmap;
                }
            }
        }
        return null;
    }

    @Override
    public void deInitialize() {

        Log.v(TAG, "deInitialize()");
        mIsInitialized = false;

        if (isProcessingRunning()) {
            Log.e(TAG, "ERROR! deInitialize() has been called while segmentation is still running.");
            new Exception().printStackTrace();
        } else {
            if (mSegmentContour != null) {
                mSegmentContour.clear();
            }

            if (mScribbleHistory != null) {
                mScribbleHistory.clear();
            }

            deInitSegmentationEngineJNI();

            resetProcessing();
        }
    }

    @Override
    public void reset() {
        Log.v(TAG, "reset()");

        if (mSegmentContour != null) {
            mSegmentContour.clear();
        }

        if (mScribbleHistory != null) {
            mScribbleHistory.clear();
        }

        resetJNI();
    }

    private void startOfProcessing() {
        Log.v(TAG, "startOfProcessing()");

        mIsRunning = true;
        mIsCancelled = false;
    }

    private void resetProcessing() {
        Log.v(TAG, "resetProcessing()");

        mIsRunning = false;
        mIsCancelled = false;
    }

    private boolean isProcessingCancelled() {
        Log.v(TAG, "isProcessingCancelled() returns " + mIsCancelled);
        return mIsCancelled;
    }

    public boolean isProcessingRunning() {
        Log.v(TAG, "isProcessingRunning() returns " + mIsRunning);
        return mIsRunning;
    }

    /**
     * True for the four MODE_AUTO_* values, false for every other mode.
     */
    private boolean isAutoMode(SegmentationMode mode) {
        boolean isAuto = false;

        switch (mode) {
            case MODE_AUTO_LOOP_FG: {
                isAuto = true;
                break;
            }

            case MODE_AUTO_LOOP_BG: {
                isAuto = true;
                break;
            }

            case MODE_AUTO_STROKE_FG: {
                isAuto = true;
                break;
            }

            case MODE_AUTO_STROKE_BG: {
                isAuto = true;
                break;
            }

            default: {
                isAuto = false;
                break;
            }
        }

        return isAuto;
    }

    // Returns Marker Type.
    private int writeLatestScribblesToMarkerBitmap() {
        ScribblePath p = mScribbleHistory.getLast();

        int markerType = MARKER_TYPE_NONE;
        if (null != p) {
            Paint paint = new Paint();
            paint.reset();
            paint.setStrokeWidth(PEN_WIDTH);

            // Opaque black (blue 0) is the unlabelled value, and clearing first removes earlier
            // scribbles from the marker.
            mMarkerBitmap.eraseColor(Color.argb(255, 0, 0, 0));
            switch (p.getSegmentationMode()) {
                case MODE_AUTO_LOOP_FG: {
                    paint.setColor(Color.argb(255, 0, 0, 4));
                    paint.setStyle(Paint.Style.FILL);

                    markerType = MARKER_TYPE_AUTO_LOOP_FG;
                    break;
                }

                case MODE_AUTO_LOOP_BG: {
                    paint.setColor(Color.argb(255, 0, 0, 3));
                    paint.setStyle(Paint.Style.FILL);

                    markerType = MARKER_TYPE_AUTO_LOOP_BG;
                    break;
                }

                case MODE_AUTO_STROKE_FG: {
                    paint.setColor(Color.argb(255, 0, 0, 2));
                    paint.setStyle(Paint.Style.STROKE);

                    markerType = MARKER_TYPE_AUTO_STROKE_FG;
                    break;
                }

                case MODE_AUTO_STROKE_BG: {
                    paint.setColor(Color.argb(255, 0, 0, 1));
                    paint.setStyle(Paint.Style.STROKE);

                    markerType = MARKER_TYPE_AUTO_STROKE_BG;
                    break;
                }

                case MODE_MANUAL_LOOP_FG: {
                    // A manual loop first floods the whole canvas with the opposite label, then
                    // fills the loop. For MANUAL_LOOP_FG, everything outside the loop reads blue 1
                    // and the inside reads blue 2.
                    mMarkerCanvas.drawColor(Color.argb(255, 0, 0, 1));
                    paint.setColor(Color.argb(255, 0, 0, 2));
                    paint.setStyle(Paint.Style.FILL);

                    markerType = MARKER_TYPE_MANUAL_LOOP_FG;
                    break;
                }

                case MODE_MANUAL_LOOP_BG: {
                    mMarkerCanvas.drawColor(Color.argb(255, 0, 0, 2));
                    paint.setColor(Color.argb(255, 0, 0, 1));
                    paint.setStyle(Paint.Style.FILL);

                    markerType = MARKER_TYPE_MANUAL_LOOP_BG;
                    break;
                }

                case MODE_MANUAL_STROKE_FG: {
                    paint.setColor(Color.argb(255, 0, 0, 2));
                    paint.setStyle(Paint.Style.STROKE);

                    markerType = MARKER_TYPE_MANUAL_STROKE_FG;
                    break;
                }

                case MODE_MANUAL_STROKE_BG: {
                    paint.setColor(Color.argb(255, 0, 0, 1));
                    paint.setStyle(Paint.Style.STROKE);

                    markerType = MARKER_TYPE_MANUAL_STROKE_BG;
                    break;
                }

                default: {
                    // The path is still drawn below, with the paint's default opaque black, which
                    // writes label 0.
                    Log.e(TAG, "Invalide segmentation mode");
                    break;
                }
            }

            mMarkerCanvas.drawPath(p.pointsToPath(), paint);
        }

        return markerType;
    }

    /**
     * Copies the source as mutable ARGB and draws the mask with DST_OUT, which scales each pixel's
     * alpha by (1 - mask alpha). Mask alpha 255 makes the pixel transparent, 0 leaves it as it
     * was, and 128 leaves about 127. The source bitmap is not changed.
     */
    private Bitmap blendMaskBitmap(Bitmap sourceBitmap, Bitmap maskBitmap) {
        Bitmap b = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        Canvas c = new Canvas(b);
        c.drawBitmap(maskBitmap, 0, 0, alphaPaint);
        alphaPaint.setXfermode(null);
        return b;
    }



    /**
     * Flattens the points into [x0,y0,x1,y1,...], with the casts dropping the fractions. For
     * example, (12.7,5.2),(13.1,6.9) becomes [12,5,13,6]. For a null path the native vector is not
     * updated.
     */
    private void setCurrentMarkerVector(ScribblePath path) {
        if (null != path) {
            ArrayList<ScribblePoint> pointArray = path.getPointArray();
            int pointArraySize = pointArray.size();
            int[] currentMarkerVectorArray = new int[2 * pointArraySize];

            int index = 0;
            for (ScribblePoint point : pointArray) {
                currentMarkerVectorArray[index++] = (int) point.x;
                currentMarkerVectorArray[index++] = (int) point.y;
            }

            setCurrentMarkerVectorJNI(PEN_WIDTH, currentMarkerVectorArray);
        } else {
            Log.e(TAG, "Scribble path is null");
        }
    }

    /**
     * Decodes [numContours, then for each contour numPoints, numPoints x,y pairs, one trailing
     * element] into closed Paths while tracking the bounding box. For example, [1, 3, 10,20,
     * 30,20, 20,40, t] gives one triangle with box 10..30 by 20..40, which becomes 0..40 by 10..50
     * after the margin.
     */
    private void makeSegmentContour() {
        mSegmentContour.clear();

        int[] contourArray = getPathArrayJNI();
        int contourIndex = 0;

        // Extreme sentinels, so the first point replaces all four values.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        int numContour = contourArray[contourIndex++];
        Log.d(TAG, "numContour = " + numContour);
        if (numContour <= 0) {
            top = left = bottom = right = 0;
        } else {
            for (int i = 0; i < numContour; i++) {
                int numPoints = contourArray[contourIndex++];
                if (numPoints > 0) {
                    Path p = new Path();
                    mSegmentContour.add(p);

                    int x = contourArray[contourIndex++];
                    int y = contourArray[contourIndex++];

                    p.moveTo(x, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);

                    for (int pt = 1; pt < numPoints; pt++) {
                        x = contourArray[contourIndex++];
                        y = contourArray[contourIndex++];

                        p.lineTo(x, y);
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }

                    p.close();
                    // Each contour is followed by one extra element that is skipped.
                    ++contourIndex;
                } else {
                    // A contour with no points takes up only its count and one more element.
                    ++contourIndex;
                }
            }
        }

        // When every contour was empty, this keeps the sentinels out of the bound. After the
        // margin it becomes 0,0,10,10 in an image at least 10 pixels on each side.
        if (mSegmentContour.isEmpty()) {
            top = left = bottom = right = 0;
        }

        // Clamps to [0, width] and [0, height] of the output bitmap, so the crop stays in the
        // image.
        left = Math.max(left - SEGMENT_BOUND_MARGIN, 0);
        right = Math.min(right + SEGMENT_BOUND_MARGIN, mOutputBitmap.getWidth());
        top = Math.max(top - SEGMENT_BOUND_MARGIN, 0);
        bottom = Math.min(bottom + SEGMENT_BOUND_MARGIN, mOutputBitmap.getHeight());
        mSegmentBound.set(left, top, right, bottom);
        Log.d(TAG, "Input bitmap size (width, height): (" + mOutputBitmap.getWidth() + ", " + mOutputBitmap.getHeight() + ")");
        Log.d(TAG, "Segmented bound (left, top, right, bottom, width, height): (" + left + ", " + top + ", " + right + ", " + bottom + ", " + (right - left) + ", " + (bottom - top) + ")");
    }

    /**
     * A first scribble is accepted only if it is AUTO LOOP FG. Later scribbles are refused if they
     * are AUTO LOOP FG or if the history's head is not. The loop scan covers only the stored
     * history, not the new path, and its check fires on the third AUTO LOOP FG entry it meets.
     */
    private boolean isScribbleValid(ScribblePath path) {
        if (0 == mScribbleHistory.size()) {
            if (path.getSegmentationMode() != SegmentationMode.MODE_AUTO_LOOP_FG) {
                Log.w(TAG, "WARNING! The first stroke must be AUTO LOOP.");
                return false;
            }
        } else {
            if (path.getSegmentationMode() == SegmentationMode.MODE_AUTO_LOOP_FG) {
                Log.w(TAG, "WARNING! Currently, consecutive loops are not supported.");
                return false;
            }

            ScribblePath head = mScribbleHistory.get(0);
            if (head.getSegmentationMode() != SegmentationMode.MODE_AUTO_LOOP_FG) {
                Log.w(TAG, "WARNING! The first stroke must be AUTO LOOP.");
                return false;
            }
        }

        int loopCount = 0;
        for (ScribblePath p : mScribbleHistory) {
            if (p.getSegmentationMode() == SegmentationMode.MODE_AUTO_LOOP_FG) {
                if (loopCount > 1) {
                    Log.w(TAG, "WARNING! Currently, there must be only one AUTO LOOP in the scribble history.");
                    return false;
                }
                ++loopCount;
            }
        }

        return true;
    }

    private void save(String outputImagePath) {
        saveImagesJNI(outputImagePath);
    }

    /**
     * The ROI option is sent first and Slimcut last. The downsize factor becomes 2^(factor-1), so
     * 1 gives 1, 2 gives 2 and 3 gives 4. The returned bitmap is not used by initialize.
     */
    private Bitmap algoSettingUpdate(boolean bIsSRIBGraphCut, int nDownsizeFactor, boolean bIsSRIBColorModel, boolean bIsROI, boolean bIsIntelligentUpscaling, boolean bIsSlimcut) {
        // Set ROI option at first
        setROI(bIsROI);

        // Use of Intelligent Upscaling
        setIntelligentUpscaling(bIsIntelligentUpscaling);

        setLibrariesJNI(bIsSRIBGraphCut, bIsSRIBColorModel);

        int nScaleFactor = (int) Math.pow(2, (nDownsizeFactor - 1));
        setScaleFactorJNI(nScaleFactor);

        // Use of Slimcut
        setSlimcut(bIsSlimcut);

        return mOutputBitmap;
    }

    /**
     * Runs the native engine on image files, then copies its size, timing and Dice statistics into
     * the public fields; startJNI has to come before the getters.
     */
    private void profile_data(String inputImagePath, String markerImagePath, String groundTruthImagePath, String resultsPath) {
        startJNI(inputImagePath, markerImagePath, groundTruthImagePath, resultsPath);

        m_ImageWidth = getImageWidth();
        m_ImageHeight = getImageHeight();
        m_ColorEstimateTime = getGMMColorEstimateTime();
        m_ConstructGraphTime = getConstructGraphTime();
        m_DjikstraTime = getDjikstraTime();
        m_ShapePriorGeodesicTime = getShapePriorGeodesicTime();
        m_MaxFlowTime = getMaxFlowTime();
        m_BetaSearchTime = getBetaSearchTime();
        m_TotalTime = getTotalSegmentationTime();

        m_DiceCoefficient = getDiceCoefficient();
    }

    /**
     * Writes the history with Java serialization. Any IOException, including one for a
     * non-serializable object, is printed and not rethrown.
     */
    private void serializeHistory(ScribbleHistory history, String fileName) {
        // Serialization
        FileOutputStream file = null;
        try {
            //Saving of object in a file

            file = new FileOutputStream(fileName);
            ObjectOutputStream out = new ObjectOutputStream (file);

            // Method for serialization of object
            out.writeObject ( history );

            out.close();

        }
        catch(IOException io)
        {
            io.printStackTrace();
        }finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mScribbleHistory is replaced only when the object is read; on a caught exception the current
     * history stays.
     */
    private void deserializeHistory(String fileName) {
        // Deserialization
        FileInputStream file = null;
        try {
            file = new FileInputStream(fileName);

            ObjectInputStream in = new ObjectInputStream(file);

            // Method for de-serialization of object
            mScribbleHistory = (ScribbleHistory) in.readObject();

            in.close();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the history and PNG snapshots of the input, stroke, result and intermediate bitmaps
     * into a directory named for the current second. It reads the matte-path fields, which the
     * matte path sets before starting it.
     */
    private void dump() {
        Log.d(TAG, "Dump Start.");

        String SCREENSHOTS_DIR_NAME = "/mnt/sdcard/AutoShapeDump";
        String SCREENSHOT_FILE_NAME_TEMPLATE_INPUT = "Input_%s_%s_%s.png";
        String SCREENSHOT_FILE_NAME_TEMPLATE_RESULT = "Result_%s_%s_%s.png";
        String SCREENSHOT_FILE_NAME_TEMPLATE_STROKE = "Stroke_%s_%s_%s.png";
        String SCREENSHOT_FILE_NAME_TEMPLATE_INTERMEDIATE_RESULT = "Intermediate_%s_%s_%s.png";
        String SCREENSHOT_FILE_NAME_TEMPLATE_MASK = "Mask_%s_%s_%s.raw";
        String SCREENSHOT_FILE_NAME_TEMPLATE_ALPHA = "AlphaMask_%s_%s_%s.raw";
        String SCREENSHOT_FILE_NAME_TEMPLATE_PATH_HISTORY = "PathHistory_%s.dat";
        String SCREENSHOT_FILE_PATH_TEMPLATE = "%s/%s/%s";

        // Second resolution: two dumps in the same second share a directory, and createNewFile
        // then returns false but the streams still overwrite the files.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String captureTime = df.format(new Date(System.currentTimeMillis()));

        File dir = new File(SCREENSHOTS_DIR_NAME + "/" + captureTime);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Error creating directory");
            }
        }

        try {
            // An empty .nomedia file tells Android's media scanner to skip the directory.
            File file = new File(String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, ".nomedia"));
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Log.e(TAG, "Error creating new file");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_PATH_HISTORY, captureTime);
        String filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);

        // Backup scribble path.
        serializeHistory(mScribbleHistory, filePath);

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_INPUT, mInputBitmap.getWidth(), mInputBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);

        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            mInputBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_STROKE, mStrokeBitmap.getWidth(), mStrokeBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);
        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            mStrokeBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_RESULT, mResultBitmap.getWidth(), mResultBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);

        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            mResultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_INTERMEDIATE_RESULT, mIntermediateBitmap.getWidth(), mIntermediateBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);
        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            mIntermediateBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_MASK, mMaskBitmap.getWidth(), mMaskBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);
        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        fileName = String.format(SCREENSHOT_FILE_NAME_TEMPLATE_ALPHA, mAlphaMatteBitmap.getWidth(), mAlphaMatteBitmap.getHeight(), captureTime);
        filePath = String.format(SCREENSHOT_FILE_PATH_TEMPLATE, SCREENSHOTS_DIR_NAME, captureTime, fileName);
        try {
            File file = new File(filePath);
            if (!file.createNewFile()) {
                Log.e(TAG, "Error creating new file");
            }
            FileOutputStream out = new FileOutputStream(file);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Dump end.");
    }

    /**
     * Draws the path as a red stroke, PEN_WIDTH wide, onto the bitmap returned by
     * Bitmap.createBitmap(inputBitmap).
     */
    private Bitmap drawPathOnBitmap(Bitmap inputBitmap, ScribblePath path) {
        Bitmap bm = Bitmap.createBitmap(inputBitmap);
        Canvas c = new Canvas(bm);
        Paint paint = new Paint();
        paint.reset();
        paint.setStrokeWidth(PEN_WIDTH);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        c.drawPath(path.pointsToPath(), paint);

        return bm;
    }
}
