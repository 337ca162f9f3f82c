/*
 * Runs one high-priority worker thread that takes thumbnail, effect, frame-update and play
 * requests from client threads and carries them out on the native engine. Client methods copy
 * their inputs into a job. They put the job in one of three bounded queues, in the single
 * update-frame slot, or set the play flag, then notify requestLockObject. run() wakes and handles
 * one kind of work per pass in a fixed priority order, holding the shared processLockObject, and
 * only while the controller is in INIT or PAUSE. One native thumbnail handle, and the file path it
 * was opened for, are cached across jobs and released before playback starts.
 */
package com.samsung.app.video.editor.external;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class offloads the reading of input jobs from data from the main UI
 * thread jobs * This is part of client - to offload the job of reading the data
 * from the client UI thread * Run on its own thread *
 * 
 */
class TaskOffLoaderThread extends Thread {

    /**
     * Set by play() and cleared by run() after the play branch; while it is set, play is handled
     * before any queued thumbnail work.
     */
    boolean mIsPlayCommandReceived;
    /**
     * Start position handed to the native play call on the next play pass.
     */
    int mPlayPosition;
    /**
     * Count of setSurfacePrepared(true) calls minus setSurfacePrepared(false) calls; playback may
     * start only while it is above zero.
     */
    private AtomicInteger mSurfacePrepared;
    /**
     * Monitor the worker waits on and every producer notifies after queuing work; it also guards
     * the hand-off of the update-frame slot.
     */
    private final Object requestLockObject = new Object();
    /**
     * Lock supplied by the creator and held by the worker for each job, so other holders of the
     * same object cannot run alongside a native call made here.
     */
    private final Object processLockObject;
    /**
     * Its current state and summary state decide whether a pass may do any work.
     */
    private final VEController mVeController;
    TranscodeElement mTranscodeElement;
    private AssetManager mAssetManager;
    /**
     * When true, run() renders mClipVideoThumbnailJob on its next pass; the flag is cleared before
     * the lock is taken.
     */
    private boolean mClipVideoThumbnailRequestAvailable;
    /**
     * Loop condition of run(); stopThread() sets it.
     */
    boolean mTerminateThread;
    ThumbnailListener mListener;
    /**
     * Thumbnail height and width passed to every thumbnailInitialise call; setThumbParams() sets
     * them.
     */
    private int thumbnailHeight;
    private int thumnailWidth;
    private float  mStoryBoardTime;
    private int    mWidth;
    private int    mHeight;

    /**
     * Receives playback, surface, frame and failure events; the worker calls it without a null
     * check, so it must be set before any job runs.
     */
    private VECallbackListener mVECallbackListener;

    /**
     * Preview requests, capacity 200; each pass renders only the newest and reports the older ones
     * as skipped.
     */
    BlockingQueue<ThumbnailJobs> mRetrievePreviewThumbnailJobs;
    /**
     * Single pending update-frame request; a new request overwrites one not yet taken, so only the
     * latest is rendered.
     */
    ThumbnailJobs mRetrievedUpdateFrameRequest;
    /**
     * Effect requests, capacity 200, handled one per pass.
     */
    BlockingQueue<BitmapJobs> mApplyEffectToVideoThumbnailJobs;
    /**
     * Storyboard thumbnail requests, capacity 200, handled one per pass.
     */
    BlockingQueue<ThumbnailJobs> mRetrieveStoryBoardThumbnailJobs;

    private Surface mSurface;

    /**
     * Transcode element and time used by the clip-video branch of run().
     */
    private ClipVideoThumbnailJob mClipVideoThumbnailJob;
    

    /**
     * Cached native thumbnail handle; THUMB_ERROR means no handle is open.
     */
    long mThumbnailHandle = THUMB_ERROR;
    /**
     * File path of the first element the cached handle was opened for; initThumbnail compares it
     * to decide whether to reuse the handle.
     */
    String mInitFile = null;

    /**
     * Sentinel for "no handle" and for a failed thumbnailInitialise.
     */
    static long THUMB_ERROR;

    private final static String TAG = "TaskOffLoaderThread";

    /**
     * Class to hold the bitmap data add command paramters
     */
    private static class BitmapJobs {
        /**
         * Job id, output size, effect type and effect switch, all handed as they are to the native
         * effect call; the id comes back to the listener with the result.
         */
        int id, width, height, effectType, isEffect;
        LUTInfo lutInfo;
        LayerTransformParams param;
        byte[] data;
        ThumbnailListener listener;

        /**
         * Leaves lutInfo and the transform params null, so the native call receives neither.
         */
        public BitmapJobs(int id, byte[] data, int width, int height, int effectType,
                int isEffect, ThumbnailListener listener) {
            super();
            this.id = id;
            this.data = data;
            this.width = width;
            this.height = height;
            this.effectType = effectType;
            this.isEffect = isEffect;
            this.lutInfo = null;
            this.param = null;
            this.listener = listener;
        }

        /**
         * Sets a LUT but leaves the transform params null.
         */
        public BitmapJobs(int id, byte[] data, int width, int height, int effectType,
                LUTInfo lutInfo, int isEffect, ThumbnailListener listener) {
            super();
            this.id = id;
            this.data = data;
            this.width = width;
            this.height = height;
            this.effectType = effectType;
            this.lutInfo = lutInfo;
            this.isEffect = isEffect;
            this.param = null;
            this.listener = listener;
        }

        /**
         * The form used by addEffectToVideoThumbnailRequest, with every field set.
         */
        public BitmapJobs(int id, byte[] data, int width, int height, int effectType,
                LUTInfo lutInfo, int isEffect, LayerTransformParams param,
                ThumbnailListener listener) {
            super();
            this.id = id;
            this.data = data;
            this.width = width;
            this.height = height;
            this.effectType = effectType;
            this.lutInfo = lutInfo;
            this.isEffect = isEffect;
            this.param = param;
            this.listener = listener;
        }
    }

    /**
     * Holds the inputs of one preview frame render: the elements, the time, the output size, the
     * preview type and the overlay lists.
     */
    private static class PreviewFrameJob {
        public int time, width, height, previewType;
        public float storyboardTime;
        public Element firstElement, secondElement;
        ThumbnailListener listener;
        public List<ClipartParams> clipartList;
        public List<ClipartParams> drawList;

        public PreviewFrameJob(Element firstElement, Element secondElement, long time, int width,
                int height, int previewType, float storyboardTime, List<ClipartParams> clipartList,
                List<ClipartParams> drawList) {
            super();
            this.firstElement = firstElement;
            this.secondElement = secondElement;
            this.width = width;
            this.height = height;
            // The long time is narrowed by a cast, so 5000L becomes 5000, while values beyond the
            // int range wrap.
            this.time = (int) time;
            this.previewType = previewType;
            this.storyboardTime = storyboardTime;
            this.clipartList = clipartList;
            this.drawList = drawList;

        }
    }

    /**
     * Class to hold parameters for getTHumnail call
     */
    private static class ThumbnailJobs {
        /**
         * time is the frame time narrowed to int; it is echoed back in callbacks and, for
         * storyboard jobs, used as the key of the result.
         */
        public int time, width, height, previewType;
        public float storyBoardTime;
        public Element firstElement, secondElement;
        /**
         * Read only when a new native handle is initialised; with a cached handle for the same
         * file it has no effect.
         */
        private final boolean isDetailedMode;
        private final List<StickerParams> gifList;
        ThumbnailListener listener;
        public List<ClipartParams> clipartList;
        public List<ClipartParams> drawList;
        private final List<DoodleParams> doodleList;
        /**
         * Echoed back with the time in SURFACE_UPDATED, FRAME_UPDATED and GET_THUMBNAIL_SKIPPED
         * data; storyboard jobs carry -1 and update-frame jobs 0.
         */
        public int Framekey;

        /**
         * Stores the job as given; callers pass copies they built, and the listener is null for
         * preview and update-frame jobs, whose results go through the VECallbackListener.
         */
        public ThumbnailJobs(Element firstElement, Element secondElement, long time, int width,
                int height, boolean isDetailedMode, int previewType, float storyboardTime,
                List<ClipartParams> clipartList, List<ClipartParams> drawList,
                List<StickerParams> gifList, ThumbnailListener listener, int frameKey,
                List<DoodleParams> doodleList) {
            super();
            this.firstElement = firstElement;
            this.secondElement = secondElement;
            this.width = width;
            this.height = height;
            this.time = (int) time;
            this.isDetailedMode = isDetailedMode;
            this.previewType = previewType;
            this.storyBoardTime = storyboardTime;
            this.clipartList = clipartList;
            this.drawList = drawList;
            this.gifList = gifList;
            this.listener = listener;
            this.Framekey = frameKey;
            this.doodleList = doodleList;
        }

    }

    /**
     * One clip-video render request: the element and the time used by the native call.
     */
    private static class ClipVideoThumbnailJob {
        private final TranscodeElement transcodeElement;
        private final float time;

        public ClipVideoThumbnailJob(TranscodeElement transcodeElement, float time) {
            super();
            this.transcodeElement = transcodeElement;
            this.time = time;
        }

    }

    /**
     * Creates the worker thread with the asset manager, the shared processing
     * lock and the controller whose state is checked before each job.
     */

    TaskOffLoaderThread(AssetManager assetMgr, Object processLockObject,
            final VEController veController) {
        // Nothing is processed until startThread() runs and the listener and thumbnail size are
        // set.
        mVeController = veController;
        mIsPlayCommandReceived = false;
        // Each queue is bounded at 200; offer() returns false once 200 jobs are pending, so
        // further requests are dropped.
        mRetrievePreviewThumbnailJobs = new ArrayBlockingQueue<ThumbnailJobs>(200);
        mRetrievedUpdateFrameRequest = null;
        mApplyEffectToVideoThumbnailJobs = new ArrayBlockingQueue<BitmapJobs>(200);
        mRetrieveStoryBoardThumbnailJobs = new ArrayBlockingQueue<ThumbnailJobs>(200);
        mClipVideoThumbnailRequestAvailable = false;
        mTranscodeElement = null;
        mPlayPosition = 0;
        mThumbnailHandle = THUMB_ERROR;
        mInitFile = null;

        this.mAssetManager = assetMgr;
        this.processLockObject = processLockObject;
        // Highest thread priority, so rendering is not starved by ordinary threads.
        this.setPriority(MAX_PRIORITY);
        // Starts at zero, so playback is refused until a surface is reported prepared.
        this.mSurfacePrepared = new AtomicInteger();
    }

    /**
     * Takes one effect job, has the engine apply the effect to the raw pixels, wraps the returned
     * bytes in a bitmap of the job's size, and passes it to the job's listener with the job id, so
     * the caller can match the result to its request.
     */
    private void applyEffectToThumbnail() {
        // Cheap early exit when nothing is queued.
        if (mApplyEffectToVideoThumbnailJobs.size() == 0)
            return;

        BitmapJobs bitmapJobParam = mApplyEffectToVideoThumbnailJobs.poll();

        // The queue can be cleared from another thread after the size check, so a null job is
        // skipped.
        if (bitmapJobParam == null)
            return;
        byte data[] = NativeInterface.getInstance().applyEffectToVideoThumbnailNative(
                bitmapJobParam.data, bitmapJobParam.width, bitmapJobParam.height,
                bitmapJobParam.effectType, bitmapJobParam.lutInfo, bitmapJobParam.isEffect,
                bitmapJobParam.param);
        // The listener must be non-null; addEffectToVideoThumbnailRequest stores the one its
        // caller passes.
        bitmapJobParam.listener.setThumbnailAfterEffectApplied(bitmapJobParam.id,
                getBitmapFrombyteArray(data, bitmapJobParam.width, bitmapJobParam.height));
    }

    /**
     * Builds a width by height ARGB_8888 bitmap and copies raw bytes into it, four per pixel; a
     * 320 by 180 image needs at least 230400 bytes. On null data the new bitmap is returned
     * without engine pixels.
     */
    private Bitmap getBitmapFrombyteArray(byte[] data, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            if (data != null) {

                ByteBuffer buf = ByteBuffer.wrap(data);
                bmp.copyPixelsFromBuffer(buf);
                // clear() only resets the buffer's position and limit; the pixels are already in
                // the bitmap.
                buf.clear();
            } else {
                Log.d(TAG, "<<<<<<< retouch effect GOT NULL DATA FROM ENGINE >>>>>>>>");
            }
        } else {
            Log.d(TAG, "<<<<<<< Bitmap.createBitmap -  NULL >>>>>>>>");
        }
        return bmp;
    }

    /**
     * Gets a handle for the job's first file, has the engine draw the frame itself, caches the
     * handle, then reports SURFACE_UPDATED with the frame time and key. No pixels come back to
     * Java.
     */
    private void getPreviewFrame(ThumbnailJobs thumbnailJob) {

        long initThumbnail = initThumbnail(thumbnailJob);

        // A failed init has already sent GET_THUMBNAIL_FAILED, so no SURFACE_UPDATED follows.
        if (initThumbnail != 0) {
            NativeInterface.getInstance().getThumbnailFromNative(thumbnailJob.firstElement,
                    thumbnailJob.secondElement, initThumbnail, thumbnailJob.time,
                    thumbnailJob.width, thumbnailJob.height,
                    thumbnailJob.previewType, thumbnailJob.clipartList, thumbnailJob.drawList,
                    thumbnailJob.gifList, thumbnailJob.storyBoardTime, thumbnailJob.doodleList);
            // Cached so the next job for the same file reuses the handle instead of initialising
            // again.
            mThumbnailHandle = initThumbnail;
            VECallbackInfo<int[]> callbackInfo = new VECallbackInfo<int[]>();
            callbackInfo.setCallback(VECallback.SURFACE_UPDATED);
            // Two slots, filled through the GETTHUMB_TIME and GETTHUMB_KEY index constants.
            int data[] = {
                    0, 0
            };
            data[VECallbackInfo.GETTHUMB_TIME] = thumbnailJob.time;
            data[VECallbackInfo.GETTHUMB_KEY] = thumbnailJob.Framekey;
            Log.d(TAG, "getPreviewFrame  data[callbackInfo.GETTHUMB_TIME] :"
                    + data[VECallbackInfo.GETTHUMB_TIME]
                    + ", data[callbackInfo.GETTHUMB_KEY] : " + data[VECallbackInfo.GETTHUMB_KEY]);
            callbackInfo.setData(data);
            mVECallbackListener.onEvent(callbackInfo);
        }
    }

    /**
     * Renders only the newest preview request. With jobs queued at 100, 200 and 300 ms, the loop
     * sends GET_THUMBNAIL_SKIPPED for 100 and 200, and the last poll renders 300.
     */
    private void getThumbnailForPreview() {
        // to optimize frame fetching skip frames in the
        // mRetrievePreviewThumbnailJobs queue
        while (mRetrievePreviewThumbnailJobs.size() > 1) {
            ThumbnailJobs skippedThumbnailJob = mRetrievePreviewThumbnailJobs.poll();
            if (skippedThumbnailJob == null)
                break;
            VECallbackInfo<int[]> callbackInfo = new VECallbackInfo<int[]>();
            callbackInfo.setCallback(VECallback.GET_THUMBNAIL_SKIPPED);
            int data[] = {
                    0, 0
            };
            data[VECallbackInfo.GETTHUMB_TIME] = skippedThumbnailJob.time;
            data[VECallbackInfo.GETTHUMB_KEY] = skippedThumbnailJob.Framekey;
            Log.d(TAG, "getThumbnailForPreview - skipped frames  data[callbackInfo.GETTHUMB_TIME] :" + data[VECallbackInfo.GETTHUMB_TIME]
                    + ", data[callbackInfo.GETTHUMB_KEY] : " + data[VECallbackInfo.GETTHUMB_KEY]+", queue size : "+mRetrievePreviewThumbnailJobs.size());
            callbackInfo.setData(data);
            mVECallbackListener.onEvent(callbackInfo);
        }
        // After the loop at most one job remains. The queue can be cleared from another thread,
        // so the job may already be gone.
        ThumbnailJobs previewJob = mRetrievePreviewThumbnailJobs.poll();
        if (previewJob != null)
            getPreviewFrame(previewJob);
    }

    /**
     * Takes one storyboard job, drops it without a callback if the listener reports no view for
     * its time, and otherwise hands the decoded bitmap to setStoryBoardThumbnail keyed by that
     * time.
     */
    private void getThumbnailForStoryboard() {
        ThumbnailJobs thumbnailJob = mRetrieveStoryBoardThumbnailJobs.poll();
        if (thumbnailJob == null)
            return;
        // The listener must be non-null; addStoryBoardThumbnailRequest passes its caller's
        // listener.
        if (!thumbnailJob.listener.isTargetViewExist(thumbnailJob.time)) {
            return;
        }
        long initThumbnail = initThumbnail(thumbnailJob);

        if (initThumbnail != 0) {
            byte[] data = NativeInterface.getInstance().getThumbnailForScrollBarFromNative(
                    thumbnailJob.firstElement, thumbnailJob.secondElement, initThumbnail,
                    thumbnailJob.time, thumbnailJob.width, thumbnailJob.height,
                    thumbnailJob.previewType, thumbnailJob.clipartList, thumbnailJob.drawList,
                    thumbnailJob.storyBoardTime, thumbnailJob.doodleList);
            mThumbnailHandle = initThumbnail;
            thumbnailJob.listener.setStoryBoardThumbnail(
                    thumbnailJob.time,
                    getBitmapFrombyteArray(data, thumbnailJob.width, thumbnailJob.height));
        }
    }

    /**
     * Returns a native handle for the job's first file. With no cached handle it opens one. With a
     * handle for the same path it reuses it. For a different path it releases the old handle, then
     * opens a new one. On failure it sends GET_THUMBNAIL_FAILED and returns THUMB_ERROR. The new
     * handle is not cached here; callers store it after a successful render. firstElement must be
     * non-null.
     */
    private long initThumbnail(ThumbnailJobs thumbnailJob) {
        long initThumbnail = mThumbnailHandle;

        if (initThumbnail == THUMB_ERROR) {
            initThumbnail = NativeInterface.getInstance().thumbnailInitialise(mAssetManager,
                    thumbnailJob.firstElement, thumbnailJob.isDetailedMode,thumnailWidth,thumbnailHeight);
        } else {
            // mInitFile is set whenever a handle was cached, so it is non-null here; equal paths
            // give 0 and keep the handle.
            if (mInitFile.compareTo(thumbnailJob.firstElement.getFilePath()) != 0) {
                // The old handle is released first, so at most one native handle is held at a
                // time.
                this.deinitThumbnail();
                initThumbnail = NativeInterface.getInstance().thumbnailInitialise(mAssetManager,
                        thumbnailJob.firstElement, thumbnailJob.isDetailedMode,thumnailWidth,thumbnailHeight);
            }
        }

        if (initThumbnail == THUMB_ERROR) {
            mVECallbackListener.onEvent(VECallback.GET_THUMBNAIL_FAILED);
        } else {
            // Recorded only on success, so a failed init leaves the path of the last good handle.
            mInitFile = thumbnailJob.firstElement.getFilePath();
        }
        return initThumbnail;
    }
    
    /**
     * Like getPreviewFrame, but uses only the first element and the gif list, calls
     * updateFrameFromNative and reports FRAME_UPDATED with the time and key.
     */
    private void updateFrame(ThumbnailJobs thumbnailJob) {

        long initThumbnail = initThumbnail(thumbnailJob);

        if (initThumbnail != 0) {
            NativeInterface.getInstance().updateFrameFromNative(thumbnailJob.firstElement,
                    initThumbnail, thumbnailJob.time, thumbnailJob.storyBoardTime, thumbnailJob.width, thumbnailJob.height,
                    thumbnailJob.clipartList, thumbnailJob.drawList, thumbnailJob.gifList,
                    thumbnailJob.doodleList);
            mThumbnailHandle = initThumbnail;
            VECallbackInfo<int[]> callbackInfo = new VECallbackInfo<int[]>();
            callbackInfo.setCallback(VECallback.FRAME_UPDATED);
            int data[] = {
                    0, 0
            };
            data[VECallbackInfo.GETTHUMB_TIME] = thumbnailJob.time;
            data[VECallbackInfo.GETTHUMB_KEY] = thumbnailJob.Framekey;
            Log.e(TAG, "getPreviewFrame  data[callbackInfo.GETTHUMB_TIME] :"
                    + data[VECallbackInfo.GETTHUMB_TIME]
                    + ", data[callbackInfo.GETTHUMB_KEY] : " + data[VECallbackInfo.GETTHUMB_KEY]);
            callbackInfo.setData(data);
            mVECallbackListener.onEvent(callbackInfo);
        }
    }

    /**
     * Queues a request to apply an effect to a video thumbnail.
     *
     * @return whether the request was added to the queue
     */
    public boolean addEffectToVideoThumbnailRequest(int id, byte[] data, int width, int height,
            int effectType, LUTInfo lutInfo, int isEffect, LayerTransformParams transformParams,
            ThumbnailListener listener) {

        // Queues the job without blocking, then wakes the worker.
        boolean addStatus = false;
        BitmapJobs bitmapJobParam = new BitmapJobs(id, data, width, height, effectType, lutInfo,
                isEffect, transformParams, listener);
        // false when 200 effect jobs are already pending; the request is then dropped.
        addStatus = mApplyEffectToVideoThumbnailJobs.offer(bitmapJobParam);
        // notify() must be called while holding the monitor, or it throws
        // IllegalMonitorStateException; the worker checks its conditions under the same lock, so
        // this wake-up is not missed.
        synchronized (requestLockObject) {
            try {
                requestLockObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return addStatus;
    }

    /**
     * Add preview request to the queue
     **/
    public void addPreviewThubnailRequest(Element firstElement, Element secondElement, long time,
            int width, int height, boolean isDetailedMode, int previewType, float storyboardTime,
            List<ClipartParams> clipartList, List<ClipartParams> drawList,
            List<StickerParams> gifList, int frameKey, List<DoodleParams> doodleList) {

        // The job is built from copy() of each element and new Vector lists filled through each
        // params copy constructor, not from the caller's lists, and the worker reads it later on
        // its own thread.
        Element firstElementClone = null;
        Element secondElementClone = null;
        List<ClipartParams> clonedClipartList = null;
        List<ClipartParams> clonedDrawList = null;
        List<StickerParams> clonedGifList = null;
        if (firstElement != null)
            firstElementClone = firstElement.copy();
        if (secondElement != null)
            secondElementClone = secondElement.copy();
        List<DoodleParams> clonedDoodleList = null;
        if (clipartList != null) {
            clonedClipartList = new Vector<ClipartParams>();
            for (ClipartParams clipartParam : clipartList) {
                ClipartParams param = new ClipartParams(clipartParam);
                clonedClipartList.add(param);
            }
        }

        if (drawList != null) {
            clonedDrawList = new Vector<ClipartParams>();
            for (ClipartParams drawParam : drawList) {
                ClipartParams param = new ClipartParams(drawParam);
                clonedDrawList.add(param);
            }
        }
        if (gifList != null) {
            clonedGifList = new Vector<StickerParams>();
            for (StickerParams stickerParam : gifList) {
                StickerParams param = new StickerParams(stickerParam);
                clonedGifList.add(param);
            }
        }
        if (doodleList != null) {
            clonedDoodleList = new Vector<DoodleParams>();
            for (DoodleParams doodleParam : doodleList) {
                DoodleParams param = new DoodleParams(doodleParam);
                clonedDoodleList.add(param);
            }
        }

        // No listener: the result is reported through the VECallbackListener with frameKey, so the
        // caller can match events to requests.
        ThumbnailJobs previewFrameJob = new ThumbnailJobs(firstElementClone, secondElementClone,
                time, width, height, isDetailedMode, previewType, storyboardTime,
                clonedClipartList, clonedDrawList, clonedGifList, null, frameKey, clonedDoodleList);
        // The result of offer() is ignored, so a request made while 200 are pending is dropped
        // without notice.
        mRetrievePreviewThumbnailJobs.offer(previewFrameJob);
        synchronized (requestLockObject) {
            try {
                requestLockObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called from client to issue a getthumb nail call
     */
    public boolean addStoryBoardThumbnailRequest(Element firstElement, Element secondElement,
            long time, int width, int height, boolean isDetailedMode, int previewType, float storyboardTime,
            List<ClipartParams> clipartList, List<ClipartParams> drawList,
            ThumbnailListener listener,List<DoodleParams> doodleList) {
        // Returns whether the job was queued; the result bitmap later goes to the given listener.
        boolean addStatus = false;

        Element firstElementClone = null;
        Element secondElementClone = null;
        List<ClipartParams> clonedClipartList = null;
        List<ClipartParams> clonedDrawList = null;
        if (firstElement != null)
            firstElementClone = firstElement.copy();
        if (secondElement != null)
            secondElementClone = secondElement.copy();

        if (clipartList != null) {
            clonedClipartList = new Vector<ClipartParams>();
            for (ClipartParams clipartParam : clipartList) {
                ClipartParams param = new ClipartParams(clipartParam);
                clonedClipartList.add(param);
            }
        }

        if (drawList != null) {
            clonedDrawList = new Vector<ClipartParams>();
            for (ClipartParams drawParam : drawList) {
                ClipartParams param = new ClipartParams(drawParam);
                clonedDrawList.add(param);
            }
        }
        List<DoodleParams> clonedDoodleList = null;
        if (doodleList != null) {
            // Unlike the other lists, the doodle list is copied only at list level: the new Vector
            // holds the same DoodleParams objects.
            clonedDoodleList = new Vector<DoodleParams>(doodleList);
        }

        // Storyboard jobs carry no gif list and use -1 as the frame key.
        ThumbnailJobs previewFrameJob = new ThumbnailJobs(firstElementClone, secondElementClone,
                time, width, height, isDetailedMode, previewType, storyboardTime,
                clonedClipartList, clonedDrawList, null, listener, -1, clonedDoodleList);
        addStatus = mRetrieveStoryBoardThumbnailJobs.offer(previewFrameJob);
        synchronized (requestLockObject) {
            try {
                requestLockObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addStatus;
    }

    /**
     * Update frame request to the queue
     **/
    public void addUpdateFrameRequest(Element firstElement, long time, float storyboardTime, int width,
            int height, List<ClipartParams> clipartList, List<ClipartParams> drawList,
            List<StickerParams> gifList, List<DoodleParams> doodleList) {

        // Update-frame jobs use only the first element, no second element, detailed mode off,
        // preview type 0 and key 0.
        Element firstElementClone = null;
        List<ClipartParams> clonedClipartList = null;
        List<ClipartParams> clonedDrawList = null;
        List<StickerParams> clonedGifList = null;
        if (firstElement != null)
            firstElementClone = firstElement.copy();
        List<DoodleParams> clonedDoodleList = null;
        if (clipartList != null) {
            clonedClipartList = new Vector<ClipartParams>();
            for (ClipartParams clipartParam : clipartList) {
                ClipartParams param = new ClipartParams(clipartParam);
                clonedClipartList.add(param);
            }
        }

        if (drawList != null) {
            clonedDrawList = new Vector<ClipartParams>();
            for (ClipartParams drawParam : drawList) {
                ClipartParams param = new ClipartParams(drawParam);
                clonedDrawList.add(param);
            }
        }

        if (gifList != null) {
            clonedGifList = new Vector<StickerParams>();
            for (StickerParams gifParam : gifList) {
                StickerParams param = new StickerParams(gifParam);
                clonedGifList.add(param);
            }
        }
         if (doodleList != null) {
            clonedDoodleList = new Vector<DoodleParams>();
            for (DoodleParams doodleParam : doodleList) {
                DoodleParams param = new DoodleParams(doodleParam);
                clonedDoodleList.add(param);
            }
        }

        ThumbnailJobs updateFrameJob = new ThumbnailJobs(firstElementClone, null, time, width,
                height, false, 0, storyboardTime, clonedClipartList, clonedDrawList,
                clonedGifList, null, 0, clonedDoodleList);
        // The slot is written under requestLockObject, the lock run() holds to take and null it,
        // so a request is neither lost nor handled twice.
        synchronized (requestLockObject) {
            this.mRetrievedUpdateFrameRequest = updateFrameJob;
            try {
                requestLockObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Releases the cached handle once; further calls do nothing until a new handle is cached.
     * mInitFile is left as is, but initThumbnail ignores it while no handle is open.
     */
    void deinitThumbnail() {

        if (mThumbnailHandle != THUMB_ERROR) {
            NativeInterface.getInstance().thumbnailDeinitialise(mThumbnailHandle);
            mThumbnailHandle = THUMB_ERROR;
        }
    }

    /**
     * Stores a copy of the transcode element and the position, then raises the play flag and wakes
     * the worker; the worker decides whether playback may start.
     */
    public void play(int playPosition, TranscodeElement transcodeElement) {

        TranscodeElement transcdeElementClone = null;
        if (transcodeElement != null) {
            transcdeElementClone = transcodeElement.copy();
        }
        mPlayPosition = playPosition;
        mTranscodeElement = transcdeElementClone;
        mIsPlayCommandReceived = true;
        synchronized (requestLockObject) {
            try {
                requestLockObject.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each pass does one kind of work, in this order: play, clip video, preview, storyboard,
     * effect, update frame. If none is pending, the thread waits. Outside INIT and PAUSE, queued
     * jobs stay in place and are checked again on the next pass.
     */
    @Override
    public void run() {
        super.run();
        Log.i(TAG, "mTaskOffLoaderThread STARTED");
        while (!mTerminateThread) {
            if (mIsPlayCommandReceived) {
                synchronized (processLockObject) {
                    Log.d(TAG, "play start : Current state = "
                            + mVeController.getCurrentState().toString());
                    // Playback starts only from INIT or PAUSE, when no summary is being created,
                    // and while a surface is prepared.
                    if ((mVeController.getCurrentState() == VEState.INIT || mVeController
                            .getCurrentState() == VEState.PAUSE)
                            && mVeController.getSummaryState() != SummaryState.CREATING
                            && mSurfacePrepared.get() > 0) {
                        // Pending thumbnail work is dropped and the thumbnail handle is released
                        // before the engine starts playback.
                        mRetrievePreviewThumbnailJobs.clear();
                        mRetrievedUpdateFrameRequest = null;
                        mApplyEffectToVideoThumbnailJobs.clear();
                        mRetrieveStoryBoardThumbnailJobs.clear();
                        deinitThumbnail();

                        NativeInterface.getInstance().play(mPlayPosition, mTranscodeElement);
                        mVeController.setCurrentState(VEState.PLAY);
                        mVECallbackListener.onEvent(VECallback.PLAYBACK_STARTED);
                    }
                    // Cleared even when the conditions failed, so a refused play request is
                    // dropped rather than retried.
                    mIsPlayCommandReceived = false;
                    Log.d(TAG, "play end : Current state = "
                            + mVeController.getCurrentState().toString());
                }
            } else if (mClipVideoThumbnailRequestAvailable) {
                Log.d(TAG, "Processing Request for clip video thumbnail");
                mClipVideoThumbnailRequestAvailable = false;
                synchronized (processLockObject) {
                    if (mVeController.getCurrentState() == VEState.INIT
                            || mVeController.getCurrentState() == VEState.PAUSE) {
                        NativeInterface.getInstance().getThumbnailForClipVideoFromNative(
                                mClipVideoThumbnailJob.transcodeElement, mClipVideoThumbnailJob.time);
                        mVECallbackListener.onEvent(VECallback.SURFACE_UPDATED);
                    }
                }
            } else if (mRetrievePreviewThumbnailJobs.size() != 0) {
                synchronized (processLockObject) {
                    if (mVeController.getCurrentState() == VEState.INIT
                            || mVeController.getCurrentState() == VEState.PAUSE) {
                        Log.d(TAG, "Processing Request for preview thumbnail");
                        getThumbnailForPreview();
                    }
                }
            } else if (mRetrieveStoryBoardThumbnailJobs.size() != 0) {
                synchronized (processLockObject) {
                    if (mVeController.getCurrentState() == VEState.INIT
                            || mVeController.getCurrentState() == VEState.PAUSE) {
                        Log.d(TAG, "Processing Request for storyboard thumbnail");
                        getThumbnailForStoryboard();
                    }
                }
            } else if (mApplyEffectToVideoThumbnailJobs.size() != 0) {
                synchronized (processLockObject) {
                    if (mVeController.getCurrentState() == VEState.INIT
                            || mVeController.getCurrentState() == VEState.PAUSE) {
                        Log.d(TAG, "Processing Request for applyEffectToThumbnail");

                        applyEffectToThumbnail();
                    }
                }
            } else if (mRetrievedUpdateFrameRequest != null) {
                synchronized (processLockObject) {
                    if (mVeController.getCurrentState() == VEState.INIT
                            || mVeController.getCurrentState() == VEState.PAUSE) {
                        Log.d(TAG, "Processing Request for UpdateFrame");
                        // The slot is taken and nulled under requestLockObject, which writers also
                        // hold. A request posted while this frame is being rendered fills the slot
                        // again and is handled on a later pass.
                        ThumbnailJobs updateFrameJob;
                        synchronized (requestLockObject) {
                            updateFrameJob = this.mRetrievedUpdateFrameRequest;
                            mRetrievedUpdateFrameRequest = null;
                        }
                        updateFrame(updateFrameJob);
                    }
                }
            } else {
                // The conditions are checked again under the same lock producers notify on, so
                // work added just before this point prevents the wait. The 10-second timeout
                // limits how long the thread sleeps without a notify.
                synchronized (requestLockObject) {
                    try {
                        if (!mTerminateThread && !mIsPlayCommandReceived
                                && !mClipVideoThumbnailRequestAvailable
                                && mRetrievePreviewThumbnailJobs.isEmpty()
                                && mRetrieveStoryBoardThumbnailJobs.isEmpty()
                                && mApplyEffectToVideoThumbnailJobs.isEmpty()
                                && mRetrievedUpdateFrameRequest == null)
                            requestLockObject.wait(10000);
                    } catch (InterruptedException e) {
                        // An interrupt only ends the wait; the loop runs on until mTerminateThread
                        // is set.
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i(TAG, "mTaskOffLoaderThread STOPPED");
    }

    public void setListener(ThumbnailListener listener) {

    }

    /**
     * Changes the count under processLockObject, so it never changes while run() is deciding
     * whether to start playback.
     */
    public void setSurfacePrepared(boolean surfacePrepared) {
        Log.d(TAG, "setSurfacePrepared = " + surfacePrepared);
        synchronized (processLockObject) {
            if (surfacePrepared)
                mSurfacePrepared.incrementAndGet();
            else
                mSurfacePrepared.decrementAndGet();
        }
    }

    /**
     * Takes effect at the next thumbnailInitialise; a handle already open keeps its old size until
     * it is opened again.
     */
    public void setThumbParams(int width, int height) {
       this.thumbnailHeight = height;
       this.thumnailWidth = width;
    }

    /**
     * Thread.start() may be called only once; a second call throws IllegalThreadStateException.
     */
    public void startThread() {
        mTerminateThread = false;
        this.start();
    }

    /**
     * Drops pending work and sets the stop flag without a notify, so a waiting worker may exit
     * only when its current wait of up to 10 seconds ends.
     */
    public void stopThread() {
        mRetrieveStoryBoardThumbnailJobs.clear();
        mApplyEffectToVideoThumbnailJobs.clear();
        mRetrievePreviewThumbnailJobs.clear();
        mRetrievedUpdateFrameRequest = null;
        mTerminateThread = true;
        mTranscodeElement = null;
    }

    /**
     * Jobs already taken by the worker still complete and call back.
     */
    public void clearEffectToVideoThumbnailRequest() {
        mApplyEffectToVideoThumbnailJobs.clear();
    }

    /**
     * A storyboard job already taken still completes and calls its listener.
     */
    public void clearStoryBoardThumbnailRequest() {
        mRetrieveStoryBoardThumbnailJobs.clear();
    }

    /**
     * True while more surfaces were reported prepared than released.
     */
    public boolean isSurfacePrepared() {
        return mSurfacePrepared.get() > 0;
    }

    /**
     * Used at the next native thumbnail initialise; a handle already open is unaffected.
     */
    public void setAssetManager(AssetManager assetManager) {
        this.mAssetManager = assetManager;
    }

    /**
     * Must be set before work is queued, since the worker calls it without a null check.
     */
    public void setVEStateChangeListener(VECallbackListener callback) {
        this.mVECallbackListener = callback;
    }

}
