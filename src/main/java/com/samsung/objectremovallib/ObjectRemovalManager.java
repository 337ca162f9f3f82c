/*
 * Runs an object-removal model picked from model header data, either on the calling thread or on
 * one lazily started HandlerThread. Both constructors parse the header for the
 * OBJECT_REMOVAL_MODEL mode and choose a Ver4, Ver5 or Ver6 model by version prefix, leaving the
 * model null for any other version. The volatile flag mIsObjectRemovalDoing marks a run in
 * progress: a call that finds it set is skipped, and each finished run clears it. The asynchronous
 * path goes doObjectRemovalWithLoad, runInBackground, LoadRunnable, lambdaDoObjectRemovalWithLoad,
 * runDoObjectRemovalWithLoad, doObjectRemoval, and ends in the callback's getInpaintedBitmap.
 */
package com.samsung.objectremovallib;

import modelinfo.EffectModeAdapter;
import modelinfo.HeaderEntryReader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * ObjectRemovalManager class, which provide user to do remove object with given rect
 */
public class ObjectRemovalManager {
    private static final String TAG = "SPE_ObjectRemovalManager";
    /**
     * Tag used by the synchronous path and the callback-less constructor.
     */
    private static final String TAG_GENAI = "SPE_ObjectRemovalManager_GENAI";
    private static final String THREAD_NAME = "ObjectRemovalThread";
    private static final boolean RUN_FOR_GENAI = true;
    private static final boolean RUN_FOR_OBJECTERASER = !RUN_FOR_GENAI;

    /**
     * onInitFinished runs on the constructing thread before the constructor returns, even when no
     * model matched; getInpaintedBitmap runs on the background thread and receives the original
     * bitmap whenever removal could not run.
     */
    public interface ObjectRemovalManagerCallback {
        /**
         * onInitFinished.
         *
         * @return void
         */
        void onInitFinished();

        /**
         * getInpaintedBitmap.
         *
         * @param inpaintedImage Bitmap after remove object
         * @return void
         */
        void getInpaintedBitmap(Bitmap inpaintedImage);

    }

    /**
     * Stays null with the callback-less constructor; each use after construction checks for null.
     */
    @Nullable
    private ObjectRemovalManagerCallback mObjectRemovalManagerCallback;

    /**
     * Null when the header version matches no supported prefix; every path that uses it checks for
     * null first.
     */
    private TfliteObjectRemoval mObjectRemovalModel;

    /**
     * ObjectRemovalManager constructor.
     * Call the constructor to activate the model with ObjectRemovalManagerCallback.
     * Callback included onInitFinished() about finish the init, getInpaintedBitmap() about return
     * processed bitmap
     *
     * @param context                      Context
     * @param objectRemovalManagerCallback callback for init and result
     */
    public ObjectRemovalManager(Context context, ObjectRemovalManagerCallback objectRemovalManagerCallback) throws Exception {
        // check context
        if (context == null) {
            Log.e(TAG, "context is null.");
            throw new Exception("context is null.");
        }

        // check ObjectRemovalManagerCallback
        if (objectRemovalManagerCallback == null) {
            Log.e(TAG, "objectRemovalManagerCallback is null.");
            throw new Exception("objectRemovalManagerCallback is null.");
        }

        EffectModeAdapter effectMode = EffectModeAdapter.OBJECT_REMOVAL_MODEL;
        // read infoData
        if (!HeaderEntryReader.readHeader(context, effectMode)) {
            // readHeader and parseInfoData throw the same message, so the exception cannot tell
            // which step failed.
            throw new Exception(effectMode + " Can't parse InfoData!");
        }

        // init info of model
        if (!HeaderEntryReader.parseInfoData(context, effectMode)) {
            throw new Exception(effectMode + " Can't parse InfoData!");
        }

        HeaderEntryReader.clearInfo(effectMode);

        mObjectRemovalManagerCallback = objectRemovalManagerCallback;
        mIsObjectRemovalDoing = false;

        // init TfliteObjectRemoval
        if (effectMode.getVersion().startsWith("4.")) {
            // The prefix includes the dot: "5.3" selects Ver5, while "40.1" or "7.0" matches
            // nothing and leaves the model null.
            mObjectRemovalModel = new TfliteObjectRemovalModelVer4(context, effectMode);
        } else if (effectMode.getVersion().startsWith("5.")) {
            mObjectRemovalModel = new TfliteObjectRemovalModelVer5(context, effectMode);
        } else if (effectMode.getVersion().startsWith("6.")) {
            mObjectRemovalModel = new TfliteObjectRemovalModelVer6(context, effectMode);
        } else {
            // model version is not compatible, so it's not possible to init Module instance
            Log.e(TAG, "Model version mismatch! Need to update the app");
            // Construction still succeeds; later calls then return or report the input image
            // unchanged.
            mObjectRemovalModel = null;
        }

        // new Instance Check
        checkInstances();

        // Called even when the model is null, so receiving it does not mean a model is usable.
        mObjectRemovalManagerCallback.onInitFinished();
    }

    /**
     * Returns null when a run is in progress, the input image when the model is missing or not
     * loaded, otherwise the model output. It never loads the model, so loadModel must succeed
     * first for a real result.
     */
    @Nullable
    public Bitmap doObjectRemovalSync(int[] inputImage, int[] inputMask, int width,
                                      int height, Rect boundingBox) {
        if (!mIsObjectRemovalDoing) {
            // True only if some pixel is exactly 0, fully transparent black; opaque black
            // 0xFF000000 does not count.
            boolean withAlpha = Arrays.stream(inputImage).anyMatch(pixel -> pixel == 0);

            Bitmap inputImageBmp = Bitmap.createBitmap(inputImage, width,
                    height, Bitmap.Config.ARGB_8888);
            Bitmap inputMaskBmp = Bitmap.createBitmap(inputMask, width,
                    height, Bitmap.Config.ARGB_8888);
            // Set after both bitmaps exist, so a createBitmap exception for short arrays leaves
            // the flag clear.
            mIsObjectRemovalDoing = true;

            if (mObjectRemovalModel == null) {
                Log.e(TAG_GENAI, "object removal model didn't exist");
                mIsObjectRemovalDoing = false;
                return inputImageBmp;
            }
            if (!mObjectRemovalModel.isModelLoaded()) {
                Log.d(TAG_GENAI, "object removal model is not loaded");
                mIsObjectRemovalDoing = false;
                return inputImageBmp;
            }
            // Bitmap arguments resolve to the private overload, which clears the flag on both of
            // its exits.
            return doObjectRemovalSync(inputImageBmp, inputMaskBmp, boundingBox, withAlpha);
        } else {
            Log.i(TAG_GENAI, "Last object removal is still running");
        }
        // Null here means busy, which callers can tell apart from the unchanged input returned
        // above.
        return null;
    }

    /**
     * ObjectRemovalManager constructor for sample app.
     * Call the constructor to activate the model.
     *
     * @param context Context
     */
    public ObjectRemovalManager(Context context) throws Exception {
        // check context
        if (context == null) {
            Log.e(TAG_GENAI, "context is null.");
            throw new Exception("context is null.");
        }

        // Same setup as the callback constructor, but with no callback the asynchronous path has
        // nowhere to deliver results, so only doObjectRemovalSync returns one.
        EffectModeAdapter effectMode = EffectModeAdapter.OBJECT_REMOVAL_MODEL;
        // read infoData
        if (!HeaderEntryReader.readHeader(context, effectMode)) {
            throw new Exception(effectMode + " Can't parse InfoData!");
        }

        // init info of model
        if (!HeaderEntryReader.parseInfoData(context, effectMode)) {
            throw new Exception(effectMode + " Can't parse InfoData!");
        }
        HeaderEntryReader.clearInfo(effectMode);
        mIsObjectRemovalDoing = false;

        // init TfliteObjectRemoval
        if (effectMode.getVersion().startsWith("4.")) {
            mObjectRemovalModel = new TfliteObjectRemovalModelVer4(context, effectMode);
        } else if (effectMode.getVersion().startsWith("5.")) {
            mObjectRemovalModel = new TfliteObjectRemovalModelVer5(context, effectMode);
        } else if (effectMode.getVersion().startsWith("6.")) {
            mObjectRemovalModel = new TfliteObjectRemovalModelVer6(context, effectMode);
        } else {
            // model version is not compatible, so it's not possible to init Module instance
            Log.e(TAG_GENAI, "Model version mismatch! Need to update the app");
            mObjectRemovalModel = null;
        }

        // new Instance Check
        checkInstances();
    }

    /**
     * checkInstances method.
     * logs whether the model instance was created
     */
    private void checkInstances() {
        // Only logs; a null model is not treated as an error here.
        if (mObjectRemovalModel != null) {
            Log.d(TAG, "ObjectRemovalManager: Init finished");
        } else {
            Log.e(TAG, "ObjectRemovalManager: mObjectRemovalModel is null, something wrong in init process");
        }
    }

    /**
     * Volatile because it is set on the caller's thread and cleared on the background thread.
     */
    private volatile boolean mIsObjectRemovalDoing;
    private HandlerThread mBgHandlerThread;
    private Handler mBgHandler;
    private boolean mIsHandlerPost;

    /**
     * Creates the thread only while the reference is null, which holds at first use and after
     * runReleaseLib clears it. getLooper blocks until the new thread has prepared its looper, so
     * the Handler is built on that thread's looper.
     */
    private void checkThread() {
        if (mBgHandlerThread == null) {
            mBgHandlerThread = new HandlerThread(THREAD_NAME);
            mBgHandlerThread.start();
            mBgHandler = new Handler(mBgHandlerThread.getLooper());
            mIsHandlerPost = false;
            Log.d(TAG, "ObjectRemoval - init Start mBgHandlerThread id = "
                    + mBgHandlerThread.getThreadId());
        } else {
            Log.d(TAG, "ObjectRemoval - BgThread is already initialized. id = "
                    + mBgHandlerThread.getThreadId());
        }
    }

    /**
     * doObjectRemovalWithLoad method.
     * loads the model if needed and removes the object inside the given rect on a background thread.
     * skipped if the last task is not finished.
     * final bitmap will return by callback.
     *
     * @param inputImage    pixels before process
     * @param inputMask     pixels of mask
     * @param width         image width
     * @param height        image height
     * @param inBoundingBox rect, it means area to remove object.
     * @throws Exception if the input pixels or rect are null or invalid
     */
    public void doObjectRemovalWithLoad(int[] inputImage, int[] inputMask, int width, int height, Rect inBoundingBox) throws Exception {
        // The length is not compared with width * height here. Bitmap.createBitmap below throws if
        // the arrays are too short, before the busy flag is set.
        if (inputImage == null || inputMask == null || inputMask.length != inputImage.length || width <= 0 || height <= 0) {
            Log.e(TAG, "Origin bitmap is null or error.");
            mIsObjectRemovalDoing = false;
            throw new Exception("Origin bitmap is null or error.");
        }
        // Apart from null, only negative sizes are rejected; a zero-width or zero-height rect
        // passes.
        if (inBoundingBox == null || inBoundingBox.width() < 0 || inBoundingBox.height() < 0) {
            Log.e(TAG, "input rect is null or error.");
            mIsObjectRemovalDoing = false;
            throw new Exception("input rect is null or error.");
        }

        // grow the rect by one pixel, clamped to the image size
        Rect boundingBox = new Rect(inBoundingBox);
        // Example on a 100x200 image: rect (10,20,99,199) grows to right 100, bottom 200 and
        // stays; rect (10,20,100,200) grows to 101,201 and is clamped back to 100,200. Left and
        // top are not adjusted.
        boundingBox.right += 1;
        boundingBox.bottom += 1;
        boundingBox.right = Math.min(width, boundingBox.right);
        boundingBox.bottom = Math.min(height, boundingBox.bottom);

        // Runs before the busy check, so the thread is started even for a call that is then
        // skipped.
        checkThread();
        if (!mIsObjectRemovalDoing) {
            boolean withAlpha = Arrays.stream(inputImage).anyMatch(pixel -> pixel == 0);

            Bitmap inputImageBmp = Bitmap.createBitmap(inputImage, width, height, Bitmap.Config.ARGB_8888);
            Bitmap inputMaskBmp = Bitmap.createBitmap(inputMask, width, height, Bitmap.Config.ARGB_8888);
            mIsObjectRemovalDoing = true;

            // The result reaches the caller only through getInpaintedBitmap, on the background
            // thread.
            runInBackground(new LoadRunnable(this, inputImageBmp, inputMaskBmp, boundingBox, withAlpha)
            );
        } else {
            Log.i(TAG, "Last object removal is still running");
        }
    }

    /**
     * Loads on the calling thread and reports whether the model is loaded afterwards; it clears
     * the busy flag only when no model exists.
     */
    public boolean loadModel() {
        if (mObjectRemovalModel == null) {
            Log.e(TAG_GENAI, "object removal model didn't exist");
            mIsObjectRemovalDoing = false;
            return false;
        }
        if (!mObjectRemovalModel.isModelLoaded()) {
            Log.d(TAG_GENAI, "object removal model is not loaded");
            mObjectRemovalModel.loadModel();
        }
        return mObjectRemovalModel.isModelLoaded();
    }

    /**
     * checkThread runs first, so a thread is created just to run the release when none exists; the
     * release itself runs after any removal already queued on that thread.
     */
    public void releaseLib() {
        checkThread();
        runInBackground(
                new tasks.ReleaseRunnable(this, 13)
        );
    }

    /**
     * Releases on the calling thread and, unlike runReleaseLib, leaves the background thread
     * running.
     */
    public void releaseLibSync() {
        Log.i(TAG, "releaseLibSync: release from GenAI");
        if (mObjectRemovalModel != null) {
            Log.i(TAG, "releaseLibSync: release mObjectRemovalModel");
            mObjectRemovalModel.release();
        }
        mIsObjectRemovalDoing = false;
    }

    /**
     * Synchronized so the thread and handler are replaced and used by one caller at a time.
     * Without a handler the runnable is dropped with only a log line.
     */
    private synchronized void runInBackground(Runnable runnable) {
        if (mBgHandler == null || mBgHandlerThread == null) {
            Log.d(TAG, "mBgHandler == null , mBgHandlerThread == null");
            return;
        }

        if (mBgHandlerThread.getState() != Thread.State.RUNNABLE) { // need to check this condition works well
            // Any state other than RUNNABLE gets a fresh thread and handler before posting.
            mBgHandlerThread = new HandlerThread(THREAD_NAME);
            mBgHandlerThread.start();
            mBgHandler = new Handler(mBgHandlerThread.getLooper());
        }
        // Handler.post returns false when the looper is exiting, and the runnable then never runs.
        mIsHandlerPost = mBgHandler.post(runnable);
        if (mIsHandlerPost) {
            Log.d(TAG, "mBgHandler.post success");
        } else {
            Log.d(TAG, "mBgHandler.post fail");
        }
    }

    /**
     * Static, so it holds the manager through an explicit field rather than an implicit outer
     * reference; run forwards to the static bridge below.
     */
    private static class LoadRunnable implements Runnable {
        ObjectRemovalManager manager;
        Bitmap originBitmap;
        Bitmap maskBitmap;
        Rect removeRect;
        boolean withAlpha;

        LoadRunnable(ObjectRemovalManager manager, Bitmap originBitmap, Bitmap maskBitmap, Rect removeRect, boolean withAlpha) {
            this.manager = manager;
            this.originBitmap = originBitmap;
            this.maskBitmap = maskBitmap;
            this.removeRect = removeRect;
            this.withAlpha = withAlpha;
        }

        @Override
        public void run() {
            lambdaDoObjectRemovalWithLoad(manager, this.originBitmap, this.maskBitmap, this.removeRect, this.withAlpha);
        }
    }

    /**
     * Runs on the background thread; the model is loaded here lazily, so the first removal also
     * pays the load time.
     */
    private void runDoObjectRemovalWithLoad(Bitmap originBitmap, Bitmap maskBitmap, Rect removeRect, boolean withAlpha) {
        if (mObjectRemovalModel == null) {
            Log.e(TAG, "object removal model didn't exist");
            mIsObjectRemovalDoing = false;
            if (mObjectRemovalManagerCallback != null) {
                mObjectRemovalManagerCallback.getInpaintedBitmap(originBitmap);
            }
            return;
        }
        if (!mObjectRemovalModel.isModelLoaded()) {
            Log.d(TAG, "object removal model is not loaded");
            mObjectRemovalModel.loadModel();
        }
        doObjectRemoval(originBitmap, maskBitmap, removeRect, withAlpha);
    }

    /**
     * Same flow as doObjectRemoval but returns the bitmap instead of using the callback, and
     * passes true as the last model argument where the asynchronous path passes false. Callers
     * check the model for null before this.
     */
    private Bitmap doObjectRemovalSync(Bitmap originBitmap, Bitmap maskBitmap, Rect removeRect, boolean withAlpha) {
        if (mObjectRemovalModel.isModelLoaded()) {
            Bitmap resultBitmap;
            long resultTotalTime = System.currentTimeMillis();
           resultBitmap = withAlpha ?
                    mObjectRemovalModel.runObjectRemovalWithAlpha(originBitmap, maskBitmap, removeRect, true) :
                    mObjectRemovalModel.runObjectRemoval(originBitmap, maskBitmap, removeRect, true);
            HeaderEntryReader.logTiming(TAG_GENAI, resultTotalTime, System.currentTimeMillis(), EffectModeAdapter.OBJECT_REMOVAL_MODEL + " TotalResultTime");
            mIsObjectRemovalDoing = false;
            return resultBitmap;
        } else {
            Log.e(TAG_GENAI, "object removal model is not loaded");
        }
        mIsObjectRemovalDoing = false;
        return originBitmap;
    }

    private void doObjectRemoval(Bitmap originBitmap, Bitmap maskBitmap, Rect removeRect, boolean withAlpha) {
        if (mObjectRemovalModel.isModelLoaded()) {
            Bitmap resultBitmap;
            long resultTotalTime = System.currentTimeMillis();
            resultBitmap = withAlpha ?
                    mObjectRemovalModel.runObjectRemovalWithAlpha(originBitmap, maskBitmap, removeRect, false) :
                    mObjectRemovalModel.runObjectRemoval(originBitmap, maskBitmap, removeRect, false);
            HeaderEntryReader.logTiming(TAG, resultTotalTime, System.currentTimeMillis(), EffectModeAdapter.OBJECT_REMOVAL_MODEL + " TotalResultTime");
            // Cleared before the callback, so code in getInpaintedBitmap can start the next
            // removal at once.
            mIsObjectRemovalDoing = false;
            if (mObjectRemovalManagerCallback != null) {
                mObjectRemovalManagerCallback.getInpaintedBitmap(resultBitmap);
            }
        } else {
            Log.e(TAG, "object removal model is not loaded");
            mIsObjectRemovalDoing = false;
            if (mObjectRemovalManagerCallback != null) {
                mObjectRemovalManagerCallback.getInpaintedBitmap(originBitmap);
            }
        }
    }

    /**
     * Public static bridge into private runReleaseLib for code outside this class.
     */
    public static void lambdaReleaseLib(ObjectRemovalManager manager) {
        manager.runReleaseLib();
    }

    /**
     * The thread and handler references are both cleared, so checkThread rebuilds them for the next
     * removal.
     */
    private void runReleaseLib() {
        if (mObjectRemovalModel != null) {
            Log.i(TAG, "release mObjectRemovalModel");
            mObjectRemovalModel.release();
        }
        if (mBgHandlerThread != null) {
            Log.i(TAG, "releaseLib End mBgHandlerThread id = " + mBgHandlerThread.getId());
            // quit ends the looper, and queued messages not yet run are discarded.
            mBgHandlerThread.quit();
            // runInBackground drops posts while either reference is null.
            mBgHandler = null;
            mBgHandlerThread = null;
        }
        mIsObjectRemovalDoing = false;
    }

    /**
     * Bridge that LoadRunnable.run calls to reach the private worker.
     */
    public static void lambdaDoObjectRemovalWithLoad(ObjectRemovalManager manager, Bitmap originBitmap, Bitmap maskBitmap, Rect removeRect, boolean withAlpha) {
        manager.runDoObjectRemovalWithLoad(originBitmap, maskBitmap, removeRect, withAlpha);
    }
}
