/*
 * Guards calls into the native video engine, reached through NativeInterface.getInstance(), with a
 * lifecycle held in mCurrentState and a separate summary lifecycle held in mSummaryState. The
 * lifecycle methods run under lockObject and move the engine through its states. launch moves
 * TERMINATE to LAUNCH and starts a TaskOffLoaderThread that shares the lock and this controller,
 * and init moves to INIT. export, pauseExport and resumeExport drive EXPORT and PAUSE_EXPORT,
 * while deinit and terminate walk the state back down. Preview-frame, thumbnail, frame-update and
 * play requests are queued on that thread, while transform, crop, doodle and summary calls go
 * straight to the native side on the caller's thread. A call made in a state that does not allow
 * it is reported to mListener as a wrong-state event instead of throwing. Player events arrive
 * through mEngineListener, which posts message codes to mMainHandler so that playbackComplete and
 * stop run on the handler's thread.
 */
package com.samsung.app.video.editor.external;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.List;

class VEController {

    private static final String TAG = "VEController";

    /**
     * Passed as the last argument to createSummaryNative in createSummary; the shown code sends no
     * other value there.
     */
    private static final int AUTOEDIT_MODE_AUTO = 50;

    private static final int FULL_VERSION_SUMMARY = 0;
    private static final int LITE_VERSION_SUMMARY = 1;

    /**
     * Tells the native transform, surface and layer calls which display a handle belongs to. PAUSE
     * is sent from INIT or PAUSE, and by the layer-transform methods from any accepted state other
     * than PLAY. PLAY is sent while mCurrentState is PLAY.
     */
    private final int DISPLAY_TYPE_PAUSE = 2;
    private final int DISPLAY_TYPE_PLAY  = 1;

    /**
     * Starts at TERMINATE. The lifecycle methods change it inside synchronized(lockObject), but
     * many checks read it without the lock, and setCurrentState writes it directly.
     */
    private VEState mCurrentState;

    /**
     * Kept only to be handed to the TaskOffLoaderThread that launch creates.
     */
    private final AssetManager mAssetManager;

    /**
     * Same object as this; launch passes it to the TaskOffLoaderThread it builds.
     */
    private VEController                mThiz;

    /**
     * Passed to the TaskOffLoaderThread in launch; the lifecycle methods and several engine calls
     * here synchronize on it.
     */
    private Object lockObject;

    /**
     * Moves DEFAULT to CREATING to CREATED, independently of mCurrentState. CREATING blocks play
     * and export, and CREATED is required by the summary query, update and destroy methods.
     */
    private SummaryState mSummaryState;
    /**
     * Null until a successful launch and again after terminate, which is why the queueing methods
     * check it before use.
     */
    private TaskOffLoaderThread mTaskOffLoaderThread;

    /**
     * Player position captured in pausePreview just before the native pause.
     */
    private int mCurrentLocation;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this controller. That thread must have a Looper, and the playbackComplete and
     * stop calls triggered here run on it.
     */
    private Handler mMainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage :: msg.what = "+msg.what);
            // These are the codes mEngineListener posts: 2140 on playback completion, and 2080 on
            // a decode failure, open failure or stop-on-error. Any other code is only logged.
            switch (msg.what) {
                // playback complete
                case 2140:
                    playbackComplete();
            		break;

                // playback or export error
                case 2080:
                    // stop settles the error by state: PLAY and EXPORT return to INIT,
                    // PAUSE_EXPORT goes to LAUNCH, and anything else raises
                    // STOP_CALLED_IN_WRONG_STATE.
                    stop();
                    break;

            }
        }
    };

    /**
     * Receives every event this class raises. It may be null, so each notification is guarded.
     * launch hands its current value to the TaskOffLoaderThread.
     */
    VECallbackListener mListener;

    /**
     * Leaves the engine in TERMINATE and the summary in DEFAULT; no native call is made and no
     * thread is started until launch.
     */
    VEController(AssetManager assetManager) {
        mThiz = this;
        mAssetManager = assetManager;
        lockObject = new Object();

        mCurrentState = VEState.TERMINATE;
        mSummaryState = SummaryState.DEFAULT;
    }

    /**
     * Builds a width x height ARGB_8888 bitmap and copies frameData into it as raw pixels, 4 bytes
     * each. frameData must hold at least width*height*4 bytes, so a 4 x 2 frame needs 32, and a
     * shorter array makes copyPixelsFromBuffer throw. With null frameData it only logs, and the
     * bitmap is returned with nothing copied in, so callers still get one of the requested size.
     */
    private Bitmap getBitmapFrombyteArray(byte[] frameData, int width,
            int height) {

        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            if (frameData != null) {
                ByteBuffer byteBufferData = ByteBuffer.wrap(frameData);
                bitmap.copyPixelsFromBuffer(byteBufferData);
                // clear only resets the wrapper's position and limit; the pixels are already
                // copied and frameData itself is not changed.
                byteBufferData.clear();
            } else {
                Log.d(TAG, "<<<<<<< retouch effect GOT NULL DATA FROM ENGINE >>>>>>>>");
            }
        } else {
            Log.d(TAG, "<<<<<<< Bitmap.createBitmap -  NULL >>>>>>>>");
        }

        return bitmap;
    }

    /**
     * Queues an effect-on-thumbnail request, with its listener, on the TaskOffLoaderThread instead
     * of rendering here. It needs INIT or PAUSE, a running thread and a prepared surface. If any
     * check fails, control falls through to GET_EFFECT_TO_VIDEO_THUMBNAIL_IN_WRONG_STATE.
     */
    void addEffectToVideoThumbnailRequest(int effectType, byte[] imageData, int width,
            int height, int previewFrameTime, LUTInfo lutData, int inputType,
            LayerTransformParams transformData, ThumbnailListener thumbnailListener) {
        Log.d(TAG, "In addEffectToVideoThumbnailRequest");
        if (mCurrentState == VEState.INIT
                || mCurrentState == VEState.PAUSE) {

            if ((mTaskOffLoaderThread != null) && (mTaskOffLoaderThread.isSurfacePrepared()) ) {
                mTaskOffLoaderThread.addEffectToVideoThumbnailRequest(effectType, imageData,
                        width, height, previewFrameTime, lutData,
                        inputType, transformData, thumbnailListener);
                // Returning here is what skips the wrong-state event below, which every failed
                // check reaches.
                return;
            }
        }

        if (mListener != null) {
            mListener.onEvent(VECallback.GET_EFFECT_TO_VIDEO_THUMBNAIL_IN_WRONG_STATE);
        }
    }

    /**
     * Sends the spherical-view toggle to the display that matches the state: the pause display
     * from INIT or PAUSE when the handle is not THUMB_ERROR, and the play display while playing.
     * The PLAY branch does not compare the handle. In any other state it does nothing and raises
     * no event.
     */
    public void changeSphericalSurface(boolean enable) {
        Log.d(TAG, "Inside changeSphericalSurface");
        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().changeSphericalSurfaceNative(enable, DISPLAY_TYPE_PAUSE,
                    mTaskOffLoaderThread.mThumbnailHandle);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().changeSphericalSurfaceNative(enable, DISPLAY_TYPE_PLAY,
                   mTaskOffLoaderThread.mThumbnailHandle);
        }
    }

    /**
     * Drops queued effect-thumbnail requests; does nothing when there is no thread, before launch
     * or after terminate.
     */
    void clearEffectToVideoThumbnailRequest() {
        if (mTaskOffLoaderThread != null) {
            mTaskOffLoaderThread.clearEffectToVideoThumbnailRequest();
        }
    }

    /**
     * Same as above for queued storyboard thumbnail requests.
     */
    void clearStoryBoardThumbnailRequest() {
        if (mTaskOffLoaderThread != null) {
            mTaskOffLoaderThread.clearStoryBoardThumbnailRequest();
        }
    }

     /**
      * Tone settings go straight to the native side, not through the thread, and only from INIT or
      * PAUSE; no lock is taken.
      */
     public void controlTone(ToneParams data) {
         Log.d(TAG, "In controlTone() : Current STATE = " + mCurrentState);
         if (mCurrentState == VEState.INIT
                 || mCurrentState == VEState.PAUSE) {
             NativeInterface.getInstance().controlToneNative(data);
         } else {
             if (mListener != null) {
                 mListener.onEvent(VECallback.SET_TONE_IN_WRONG_STATE);
             }
         }
    }

     /**
      * Passes one doodle stroke to the native side to build a free-hand layer, without the lock or
      * the thread.
      */
     public void createFreeHandLayer(DoodleStroke stroke){
         Log.d(TAG, "Inside createFreeHandLayer");

         // This check only raises DOODLE_EVENT_CALLED_IN_WRONG_STATE and does not return, so the
         // native call below runs in every state.
         if(mCurrentState == VEState.TERMINATE){
             if (mListener != null) {
                 mListener.onEvent(VECallback.DOODLE_EVENT_CALLED_IN_WRONG_STATE);
             }
         }

         NativeInterface.getInstance().createFreeHandLayerNative(stroke);
     }

    /**
     * Builds a summary synchronously on the calling thread, and only from INIT with the summary in
     * DEFAULT. It marks the summary CREATING, creates a native summary instance for the input,
     * then asks it to produce the summary of the given duration for exportFilePath. Both native
     * steps must return true to reach CREATED and return true. A failure in either resets the
     * summary to DEFAULT and returns false with no failure event.
     */
    public boolean createSummary(TranscodeElement inputFilePath,TranscodeElement exportFilePath,
                    double duration,SummaryMode mode) {

        Log.d(TAG, "Inside createSummary : Current state = " + mCurrentState + ", mSummaryState = "+ mSummaryState);

        if((mCurrentState == VEState.INIT) &&
                (mSummaryState ==  SummaryState.DEFAULT)){
            // Set before the native work so that calls made while it runs see CREATING: play and
            // export refuse to start, and forceStopSummaryCreation accepts.
            mSummaryState = SummaryState.CREATING;

            if (mListener != null) {
                mListener.onEvent(VECallback.SUMMARY_CREATING);
            }

            // mode.getValue() selects the summary mode; the third argument is fixed at 0 here.
            if (NativeInterface.getInstance().createInstanceSummaryNative(inputFilePath,
                                                            mode.getValue(), 0)){

                // Nested so that createSummaryNative runs only after the instance was created.
                if (NativeInterface.getInstance().createSummaryNative(inputFilePath,exportFilePath,
                                                        duration, AUTOEDIT_MODE_AUTO)){
                     mSummaryState = SummaryState.CREATED;

                    if (mListener != null) {
                        mListener.onEvent(VECallback.SUMMARY_COMPLETED);
                    }
                    return true;
                }
            }
            // Reached on either native failure. The summary goes back to DEFAULT so createSummary
            // can be tried again.
            mSummaryState = SummaryState.DEFAULT;
            return false;
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.CREATE_SUMMARY_CALLED_IN_WRONG_STATE);
            }
            return false;
        }
    }

    /**
     * Pairs with init: tears down the thumbnail work and the native initialisation, stepping INIT
     * or PAUSE back to LAUNCH so init can be called again. It holds lockObject throughout. Any
     * other state, including PLAY and EXPORT, is refused with DEINIT_CALLED_IN_WRONG_STATE.
     */
    void deinit() {
        synchronized (lockObject) {
            Log.d(TAG, "deinit start : Current state = " + mCurrentState.toString());

            if ((mCurrentState == VEState.INIT)
                    || (mCurrentState == VEState.PAUSE)) {

                // The thread's thumbnail work is torn down before the engine deInit, the same
                // order terminate uses.
                mTaskOffLoaderThread.deinitThumbnail();
                NativeInterface.getInstance().deInit();
                mCurrentState = VEState.LAUNCH;

                if (mListener != null) {
                    mListener.onEvent(VECallback.DEINIT_SUCCESS);
                }
            }
            else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.DEINIT_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "deinit end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Frees the summary output, then deletes the native summary instance; the && means the delete
     * runs only if the free returned true. Only when both succeed does the summary go back to
     * DEFAULT and true come back. On a false it stays CREATED, so the call can be repeated, and no
     * event is sent. Unlike the other summary calls it also accepts LAUNCH, so a summary can still
     * be destroyed after deinit.
     */
    public boolean destroySummary() {
        Log.d(TAG, "Inside destroySummary : Current state = " + mCurrentState + ", mSummaryState = "+ mSummaryState);
        if((mSummaryState == SummaryState.CREATED) &&
                (mCurrentState == VEState.INIT || mCurrentState == VEState.LAUNCH
                    || mCurrentState == VEState.PAUSE)){
            if(NativeInterface.getInstance().freeSummaryOutputNative() &&
                      NativeInterface.getInstance().deleteSummaryInstanceNative()){
                mSummaryState = SummaryState.DEFAULT ;
                return true;
            }
            return false;
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.DESTROY_SUMMARY_CALLED_IN_WRONG_STATE);
            }

            return false;
        }
    }

    /**
     * Detaches the engine from the surface given in prepareSurface and clears the thread's
     * surface-prepared flag. That flag gates the preview, effect-thumbnail and element
     * frame-update requests in this class. It refuses in PLAY or PAUSE, with no thread, or when no
     * surface is prepared, each case with DESTROY_SURFACE_CALLED_IN_WRONG_STATE.
     */
    void destroySurface() {
        synchronized (lockObject) {
            Log.d(TAG, "destroySurface start : Current state = " + mCurrentState.toString());
            if ((mCurrentState != VEState.PLAY) && (mCurrentState != VEState.PAUSE)) {

                if(mTaskOffLoaderThread != null){
                    if(mTaskOffLoaderThread.isSurfacePrepared()){

                        NativeInterface.getInstance().callOnSurfaceDestroyed();
                        if (mTaskOffLoaderThread != null) {
                            mTaskOffLoaderThread.setSurfacePrepared(false);
                        }
                        if (mListener != null) {
                            mListener.onEvent(VECallback.SURFACE_DESTROYED);
                        }
                    }
                    else{
                        if (mListener != null) {
                            mListener.onEvent(VECallback.DESTROY_SURFACE_CALLED_IN_WRONG_STATE);
                        }
                    }
                }
                else{
                    if (mListener != null) {
                        mListener.onEvent(VECallback.DESTROY_SURFACE_CALLED_IN_WRONG_STATE);
                    }
                }
            }
            else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.DESTROY_SURFACE_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "destroySurface end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Starts exporting inputTranscodeElement to outputfd and moves INIT to EXPORT. A null
     * descriptor is checked first and gives EXPORT_ERROR whatever the state. Otherwise the engine
     * must be INIT with no summary being created, and the thumbnail work is stopped before the
     * native export begins. Completion is reported later by playbackComplete as EXPORT_COMPLETED,
     * and errors by mEngineListener as EXPORT_ERROR.
     */
    void export(TranscodeElement inputTranscodeElement,
            TranscodeElement.ExportParameters exportParameters, FileDescriptor outputfd) {
        synchronized (lockObject) {
            Log.d(TAG,
                    "export start : Current state = " + mCurrentState.toString()
                            + ", mSummaryState = " + mSummaryState + ", outputfd = " + outputfd);
            if (outputfd != null) {
                // A CREATED summary does not block export; only one still CREATING does.
                if ((mCurrentState == VEState.INIT) && (mSummaryState != SummaryState.CREATING)) {
                    mTaskOffLoaderThread.deinitThumbnail();
                    NativeInterface.getInstance().export(inputTranscodeElement, exportParameters,
                            outputfd);
                    mCurrentState = VEState.EXPORT;

                    if (mListener != null) {
                        mListener.onEvent(VECallback.EXPORT_STARTED);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onEvent(VECallback.EXPORT_CALLED_IN_WRONG_STATE);
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.EXPORT_ERROR);
                }
            }

            Log.d(TAG, "export end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Passes lutList to the native side from INIT or PAUSE only, without the lock; other states
     * get FETCH_LUT_INFO_CALLED_IN_WRONG_STATE.
     */
    public void fetchLutInfo(List<LUTInfo> lutList) {
        Log.d(TAG, "Inside fetchLutInfo : Current STATE = " + mCurrentState);
        if (mCurrentState == VEState.PAUSE
                || mCurrentState == VEState.INIT) {
            NativeInterface.getInstance().fetchLUTInfoNative(lutList);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.FETCH_LUT_INFO_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Stops a summary still being created and resets it to DEFAULT, returning true. CREATING is
     * visible only while createSummary is still running, so this has to come from another thread
     * or from the SUMMARY_CREATING callback. Otherwise it returns false with an event.
     */
    public boolean forceStopSummaryCreation() {
        Log.d(TAG, "Inside forceStopSummaryCreation : Current state = " + mCurrentState + ", mSummaryState = "+ mSummaryState);
        if((mCurrentState == VEState.INIT) &&
                (mSummaryState ==  SummaryState.CREATING)){
            NativeInterface.getInstance().stopSummaryNative();
            mSummaryState = SummaryState.DEFAULT;
            return true;
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.FORCE_STOP_SUMMARY_CALLED_IN_WRONG_STATE);
            }
            return false;
        }
   }

    /**
     * Passes the pos and scale arrays to the native side under the lock, from INIT or PAUSE with a
     * valid handle only; unlike the transform calls, PLAY is refused.
     */
    public void getCurScalePosInfo(float[] pos, float[] scale){
        Log.d(TAG, "In getCurScalePositionInfo : Current STATE = " + mCurrentState);
        synchronized (lockObject){
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                NativeInterface.getInstance().getCurScalePosInfoNative(pos, scale);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.GET_SCALE_POS_INFO_CALLED_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Reads the player position with no state check and no lock.
     */
    int getCurrentPlayPosition() {
        Log.d(TAG, "Inside getCurrentPlayPosition");

        return NativeInterface.getInstance().getPositionOfPlayer();
    }

    /**
     * Returns the native transform of one graphic layer, or null with an event in TERMINATE or
     * LAUNCH. Every other state is accepted: PLAY queries the play display, and all the rest,
     * EXPORT and PAUSE_EXPORT included, query the pause display.
     */
    public LayerTransformParams getLayerTransformInfo(GraphicLayerType graphicLayerType,
            int layerIndex, boolean mirror) {
        Log.d(TAG, "In getLayerTransformInfo : Current STATE = " + mCurrentState);
        if (mCurrentState == VEState.TERMINATE || mCurrentState == VEState.LAUNCH) {
            if (mListener != null) {
                mListener.onEvent(VECallback.GET_LAYER_TRANSFORM_INFO_IN_WRONG_STATE);
            }
            return null;
        } else {
            if (mCurrentState == VEState.PLAY) {
                return NativeInterface.getInstance().getLayerTransformInfoNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, graphicLayerType,
                        layerIndex, mirror);
            } else {
                return NativeInterface.getInstance().getLayerTransformInfoNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, graphicLayerType,
                        layerIndex, mirror);
            }
        }
    }

    /**
     * Returns the native duration array only when a summary exists and the engine is INIT or
     * PAUSE; otherwise it returns null and sends GET_SUMMARY_DURATION_CALLED_IN_WRONG_STATE.
     */
    public int[] getMinBestMaxSummaryDurations() {
        Log.d(TAG, "Inside getMinBestMaxSummaryDurations : Current STATE = " + mCurrentState + ", mSummaryState = "+ mSummaryState);

        if((mSummaryState == SummaryState.CREATED) &&
                (mCurrentState == VEState.INIT || mCurrentState == VEState.PAUSE)){
            return NativeInterface.getInstance().getMinBestMaxSummaryDurationsNative();
        }

        if (mListener != null) {
            mListener.onEvent(VECallback.GET_SUMMARY_DURATION_CALLED_IN_WRONG_STATE);
        }
        return null;
    }

    /**
     * Only TERMINATE is refused; from LAUNCH onward the native value is returned as is, without
     * the lock.
     */
    public PerspectiveViewParams getPerspectiveViewInfo() {
        if (mCurrentState == VEState.TERMINATE) {
            if (mListener != null) {
                mListener.onEvent(VECallback.GET_PERSPECTIVE_INFO_IN_WRONG_STATE);
            }
            return null;
        } else {
            return NativeInterface.getInstance().getPerspectiveViewInfoNative();
        }
    }

    /**
     * Queues a preview-frame request on the TaskOffLoaderThread, converting previewFrameType to
     * its int value. It needs INIT or PAUSE, a running thread and a prepared surface. Any failed
     * check falls through to GET_PREVIEW_FRAME_CALLED_IN_WRONG_STATE.
     */
    void getPreviewThumbnail(Element vissInputElement, Element audioInputElement,
                                    long previewFrameTime, int width, int height,
                                    boolean isfastmode, PreviewFrameType previewFrameType,
                                    float grabWidth, List<ClipartParams> clipartList,
                                    List<ClipartParams> clipartScrapBoardList, List<StickerParams> stickerParams,
                                    int mediaType, List<DoodleParams> doodleParams) {
        Log.d(TAG, "getPreviewThumbnail : Current state = " + mCurrentState.toString());
        if (mCurrentState == VEState.INIT
                || mCurrentState == VEState.PAUSE) {
            if (mTaskOffLoaderThread != null) {
                if (mTaskOffLoaderThread.isSurfacePrepared()) {
                    mTaskOffLoaderThread.addPreviewThubnailRequest( vissInputElement,
                            										audioInputElement,
                            										previewFrameTime,
                            										width,
                            										height,
                            										isfastmode,
                            										previewFrameType.getValue(),
                            										grabWidth,
                            										clipartList,
                            										clipartScrapBoardList,
                            										stickerParams,
                            										mediaType,
                            										doodleParams );
                    return;
                }
            }
        }

        if (mListener != null) {
            mListener.onEvent(VECallback.GET_PREVIEW_FRAME_CALLED_IN_WRONG_STATE);
        }
    }

    /**
     * Asks the native side for a doodle buffer built from drawingPointsList at width x height,
     * under the lock. It works from INIT or PAUSE only; other states return null with an event.
     */
    public byte[] getStaticDoodleBuffer(List drawingPointsList, int width, int height, int mediatype){
        synchronized (lockObject){
            Log.d(TAG, "Inside getStaticDoodleBuffer");

            if ((mCurrentState == VEState.PAUSE)
                    || (mCurrentState == VEState.INIT)) {
                return NativeInterface.getInstance().getStaticDoodleBufferNative(drawingPointsList,
                        width, height, mediatype);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.DOODLE_EVENT_CALLED_IN_WRONG_STATE);
                }
                return null;
            }
        }
    }

    /**
     * Queues a storyboard thumbnail request with its own listener from INIT or PAUSE. Unlike
     * getPreviewThumbnail, it does not require a prepared surface.
     */
    void getStoryboardThumbnail(Element element, Element audioInputElement, long previewFrameTime,
            int width, int height, boolean enableFastExtract, ThumbnailType thumbType, float grabWidth, List<ClipartParams> clipartList, List<ClipartParams> clipartScrapBoardList, ThumbnailListener thumbnailListener,
            List<DoodleParams> doodleParams) {
        Log.d(TAG, "getStoryboardThumbnail : Current state = " + mCurrentState.toString());
    	if(mCurrentState == VEState.INIT ||
                mCurrentState == VEState.PAUSE) {
            mTaskOffLoaderThread.addStoryBoardThumbnailRequest(element, audioInputElement, previewFrameTime,
                            width, height,
                            enableFastExtract,
                            thumbType.getValue(),
                            grabWidth,
                            clipartList,
                            clipartScrapBoardList,
                            thumbnailListener,
                            doodleParams);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.GET_STORYBOARD_THUMBNAIL_CALLED_IN_WRONG_STATE);
            }
    	}
    }

    /**
     * Passes element and index to the native summary lookup and returns its result. It returns
     * false with an event when no summary exists or the engine is not INIT or PAUSE. A false from
     * the native side sends no event.
     */
    public boolean getSummaryElementInElementList(Element element, int index){
        Log.d(TAG, "Inside getSummaryElementInElementList : Current state = " + mCurrentState + ", mSummaryState = "+ mSummaryState);

        if((mSummaryState == SummaryState.CREATED) &&
                (mCurrentState == VEState.INIT || mCurrentState == VEState.PAUSE)){
            return NativeInterface.getInstance().getSummaryElementInElementListAtNative(element,index);
        }
        if (mListener != null) {
            mListener.onEvent(VECallback.GET_SUMMARY_CALLED_IN_WRONG_STATE);
        }
        return false;
    }

    /**
     * Applies an effect to one frame synchronously on the calling thread, unlike the queued
     * addEffectToVideoThumbnailRequest, and wraps the result in a bitmap. It accepts any state
     * past LAUNCH as long as a thread exists with a prepared surface. When refused it still
     * returns a blank width x height bitmap, because getBitmapFrombyteArray then gets null data.
     * The native output must be width*height*4 bytes to fill it.
     */
    public Bitmap getVideoThumbnail(byte[] imageData, int width, int height, int inputImageType,
           LUTInfo lutData, int effectType, LayerTransformParams transformData) {

        Log.d(TAG, "Inside getVideoThumbnail : Current state = " + mCurrentState);

        byte[] frameData = null;
        if (mCurrentState != VEState.LAUNCH && mCurrentState != VEState.TERMINATE &&
                mTaskOffLoaderThread != null && mTaskOffLoaderThread.isSurfacePrepared()) {
            frameData = NativeInterface.getInstance().applyEffectToVideoThumbnailNative(
                    imageData, width, height, inputImageType, lutData, effectType,
                    transformData);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.GET_EFFECT_TO_VIDEO_THUMBNAIL_IN_WRONG_STATE);
            }
        }
        return getBitmapFrombyteArray(frameData, width, height);
    }

    int getVideoTimestamp() {
        Log.d(TAG, "Inside getVideoTimestamp");

        return NativeInterface.getInstance().getVideoTimestamp();
    }

    /**
     * Moves LAUNCH to INIT with one native initialisation. Any other state, INIT included, gets
     * INIT_CALLED_IN_WRONG_STATE, so two calls in a row initialise only once.
     */
    void init() {
        synchronized (lockObject) {
            Log.d(TAG, "init start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.LAUNCH) {
                NativeInterface.getInstance().native_init();
                mCurrentState = VEState.INIT;

                if (mListener != null) {
                    mListener.onEvent(VECallback.INIT_SUCCESS);
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.INIT_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "init end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Maps the engine's mode number to UHDMode: 0 to UHD_OFF, 1 to UHD_PREVIEW_ONLY, 2 to
     * UHD_PREVIEW_EXPORT_EFFECT and 3 to UHD_PREVIEW_EXPORT_EFFECT_DETAIL. Any other number gives
     * ERROR, as does a call in TERMINATE, which also sends an event.
     */
    public UHDMode isUHDFileSupported() {
        Log.d(TAG, "Inside isUHDFileSupported");
        if (mCurrentState == VEState.TERMINATE ) {
            if (mListener != null) {
                mListener.onEvent(VECallback.IS_UHD_FILE_SUPPORTED_CALLED_IN_WRONG_STATE);
            }
            return UHDMode.ERROR;
        } else {
            int engineMode = NativeInterface.getInstance().isUHDFileSupported();

            switch (engineMode) {
                case 0:
                    return UHDMode.UHD_OFF;

                case 1:
                    return UHDMode.UHD_PREVIEW_ONLY;

                case 2:
                    return UHDMode.UHD_PREVIEW_EXPORT_EFFECT;

                case 3:
                    return UHDMode.UHD_PREVIEW_EXPORT_EFFECT_DETAIL;

                default:
                    return UHDMode.ERROR;
            }

        }
    }

    /**
     * Brings the engine up from TERMINATE. On a successful native launch it reports
     * LAUNCH_SUCCESS, registers mEngineListener, enters LAUNCH and starts a new
     * TaskOffLoaderThread sharing lockObject and this controller. A failed native launch stays in
     * TERMINATE with LAUNCH_ERROR. Any other state gets LAUNCH_CALLED_IN_WRONG_STATE, so a second
     * launch cannot start a second thread.
     */
    void launch() {
        synchronized (lockObject) {
            Log.d(TAG, "launch start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.TERMINATE) {
                if (NativeInterface.getInstance().native_launch() == NativeInterface.SUCCESS) {
                    // Sent before the state changes, so a listener reading getCurrentState in this
                    // callback still sees TERMINATE.
                    if (mListener != null) {
                        mListener.onEvent(VECallback.LAUNCH_SUCCESS);
                    }
                    NativeInterface.getInstance().setStackChangeListener(mEngineListener);

                    mCurrentState = VEState.LAUNCH;

                    mTaskOffLoaderThread = new TaskOffLoaderThread(mAssetManager, lockObject, mThiz);

                        // The thread gets the listener set at this moment; a later
                        // setVEStateChangeListener changes only mListener in this class.
                        mTaskOffLoaderThread.setVEStateChangeListener(mListener);
                        mTaskOffLoaderThread.startThread();

            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.LAUNCH_ERROR);
                }
            }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.LAUNCH_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "launch end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Pauses a running export and returns the native result, where -1 means failure; -1 is also
     * returned, with an event, when the state is not EXPORT. After a successful pause the engine
     * is deInit'd and the state becomes PAUSE_EXPORT, so resumeExport has to initialise it again.
     * A failed pause only logs and stays in EXPORT.
     */
    int pauseExport() {
        synchronized (lockObject) {
            int success = -1;

            Log.d(TAG, "pauseExport start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.EXPORT) {
                success = NativeInterface.getInstance().pauseExport();
                if (success == -1) {
                    Log.d(TAG, "pauseExport Failed");
                } else {
                    NativeInterface.getInstance().deInit();

                    mCurrentState = VEState.PAUSE_EXPORT;
                    if (mListener != null) {
                        mListener.onEvent(VECallback.PAUSED_EXPORT);
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.PAUSE_EXPORT_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "pauseExport end : Current state = " + mCurrentState.toString());
            return success;
        }
    }

    /**
     * Moves PLAY to PAUSE, reading the player position into mCurrentLocation before the native
     * pause. Any other state, PAUSE included, gets PAUSE_CALLED_IN_WRONG_STATE.
     */
    void pausePreview() {
        synchronized (lockObject) {
            Log.d(TAG, "pausePreview start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.PLAY) {
            	mCurrentLocation = NativeInterface.getInstance().getPositionOfPlayer();
                NativeInterface.getInstance().pause();

                mCurrentState = VEState.PAUSE;
                if (mListener != null) {
                    mListener.onEvent(VECallback.PAUSED);
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.PAUSE_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "pausePreview end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Sends a crop with the region, aspect ratio index, mirror flag and the scale, position and
     * angle arrays to the native side, without the lock. Both accepted branches make the same call
     * with no display type. INIT or PAUSE need a valid handle; PLAY does not compare it.
     */
    public void performCrop(ROIInfo roiData, int aspectRatioIdx, int mirror,
                                    float[] scalePosx, float[] scalePosy, float[] rotAngle){

        Log.d(TAG, "In performCrop() : Current STATE = " + mCurrentState);

        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().performCropNative(
                    mTaskOffLoaderThread.mThumbnailHandle, roiData, aspectRatioIdx, mirror,
                    scalePosx, scalePosy, rotAngle);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().performCropNative(
                    mTaskOffLoaderThread.mThumbnailHandle, roiData, aspectRatioIdx, mirror,
                    scalePosx, scalePosy, rotAngle);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.PERFORM_CROP_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Flips along the requested axes on the display that matches the state, under the lock. The
     * handle check applies only to INIT and PAUSE, and other states get
     * PERFORM_FLIP_CALLED_IN_WRONG_STATE.
     */
    public void performFlip(boolean x, boolean y, boolean z) {
    	Log.d(TAG, "In performFlip : Current STATE = " + mCurrentState);
    	synchronized (lockObject){
    		if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
    			NativeInterface.getInstance().performFlipNative(mTaskOffLoaderThread.mThumbnailHandle,
    					DISPLAY_TYPE_PAUSE, x, y, z);
    		} else if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().performFlipNative(mTaskOffLoaderThread.mThumbnailHandle,
                        DISPLAY_TYPE_PLAY, x, y, z);
            } else {
             if (mListener != null) {
                 mListener.onEvent(VECallback.PERFORM_FLIP_CALLED_IN_WRONG_STATE);
             }
         }
    	}
    }

    /**
     * Same state rule as performFlip but without the lock: the pause display from INIT or PAUSE
     * with a valid handle, the play display while playing, and a wrong-state event otherwise.
     */
    public void performPanning(float x, float y) {
        Log.d(TAG, "In performPanning : Current STATE = " + mCurrentState);

        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().performPanningNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, x, y);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().performPanningNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, x, y);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.PERFORM_PANNING_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Rotates on the display that matches the state, under the lock, and returns the native float.
     * When refused it returns 0.0f, so only the PERFORM_ROTATION_CALLED_IN_WRONG_STATE event tells
     * a refusal from a native zero. transformOrder is sent as its int value.
     */
    public float performRotation(RotationType rotDirection, float[] updatedRotAngle,
            ROIInfo roiData,int mirror, int scaleSnapShotState, float[] xShiftFactor,
            float[] yShiftFactor, TransformOrder transformOrder) {

        Log.d(TAG, "In performRotation : Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                return NativeInterface.getInstance().performRotationNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, rotDirection,
                        updatedRotAngle, roiData, mirror, scaleSnapShotState, xShiftFactor,
                        yShiftFactor, transformOrder.getValue());
            } else if (mCurrentState == VEState.PLAY) {
                return NativeInterface.getInstance().performRotationNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, rotDirection,
                        updatedRotAngle, roiData, mirror, scaleSnapShotState, xShiftFactor,
                        yShiftFactor, transformOrder.getValue());
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.PERFORM_ROTATION_CALLED_IN_WRONG_STATE);
                }
            }
        }
        return 0.0f;
    }

    /**
     * Sends the skew factors, transform order as an int, the direction flag and the snapshot
     * factors array; same state rule as performPanning, without the lock.
     */
    public void performSkew(float[] skewFactor, TransformOrder transformOrder, boolean mIsSkewDirectionVertical, float[] snapshotSkewFactor) {

        Log.d(TAG, "In performSkew : Current STATE = " + mCurrentState);

        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().performSkewNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, skewFactor, transformOrder.getValue(), mIsSkewDirectionVertical, snapshotSkewFactor);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().performSkewNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, skewFactor, transformOrder.getValue(), mIsSkewDirectionVertical, snapshotSkewFactor);
        } else{
            if (mListener != null) {
                mListener.onEvent(VECallback.PERFORM_SKEW_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Sends the zoom factor, both centre pairs and the radius to the display that matches the
     * state; same state rule as performPanning, without the lock.
     */
    public void performZoom(float zoomFactor, float xCenter, float yCenter,
            float phyXCenter, float phyYCenter, float radius) {
        Log.d(TAG,"In performZoom : Current STATE = " + mCurrentState);

        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().performZoomNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, zoomFactor,
                    xCenter, yCenter, phyXCenter, phyYCenter, radius);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().performZoomNative(
                    mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, zoomFactor, xCenter,
                    yCenter, phyXCenter, phyYCenter, radius);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.PERFORM_ZOOM_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Hands the start time and element to the TaskOffLoaderThread and returns true once the
     * request is passed, not once playback has begun. It changes no state and sends no event.
     * false means the engine was not INIT or PAUSE, or a summary was being created.
     */
    boolean play(int previewFrameTime, TranscodeElement transcodeElement) {

        Log.d(TAG, "In play : Current state = " + mCurrentState + ", mSummaryState = " + mSummaryState);

        if (((mCurrentState == VEState.INIT) || (mCurrentState == VEState.PAUSE)) &&
                (mSummaryState !=  SummaryState.CREATING)) {

                mTaskOffLoaderThread.play(previewFrameTime, transcodeElement);
                return true;

        }
        return false;
    }

    /**
     * Runs when mMainHandler receives 2140. The same native stop ends either playback or an
     * export; the state returns to INIT and the event tells which one finished. In any other
     * state, for example after stop has already run, it does nothing and sends no event.
     */
    void playbackComplete() {
        synchronized (lockObject) {
            Log.d(TAG, "playbackComplete start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().stop();

                mCurrentState = VEState.INIT;
                if (mListener != null) {
                    mListener.onEvent(VECallback.PLAYBACK_COMPLETED);
                }
            } else if (mCurrentState == VEState.EXPORT) {
                NativeInterface.getInstance().stop();

                mCurrentState = VEState.INIT;
                if (mListener != null) {
                    mListener.onEvent(VECallback.EXPORT_COMPLETED);
                }
            }
            Log.d(TAG, "playbackComplete end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Attaches the engine to a display surface, in INIT and with a non-null surface only. The
     * thread's thumbnail work is torn down first. Then the surface, with its sizes, region data,
     * rotation and orientation, goes to the native side. Finally the thread is marked
     * surface-prepared, which lets the preview, effect-thumbnail and frame-update requests
     * through.
     */
    void prepareSurface(Surface surface, int surfaceWidth, int surfaceHeight, int sourceWidth, int sourceHeight,ROIInfo editInfo,ROIDeltaInfo roiDeltaInfo,
                int playerRotation, int orientationEventType,boolean showPreview){
        synchronized (lockObject) {
            Log.d(TAG,"prepareSurface  with roiDeltaInfo - start : Current state = "+mCurrentState.toString());
            if ((mCurrentState == VEState.INIT) && (surface != null)) {
                Log.d(TAG,"In prepareSurface with roiDeltaInfo");
                mTaskOffLoaderThread.deinitThumbnail();

            	NativeInterface.getInstance().setEngineSurface(surface,
                												surfaceWidth,
                												surfaceHeight,
                												sourceWidth,
                												sourceHeight,
                												editInfo,
                												roiDeltaInfo,
                												playerRotation,
                												orientationEventType,
                												showPreview);
                // Set after setEngineSurface, so the flag turns true only once the engine has been
                // given the surface.
                mTaskOffLoaderThread.setSurfacePrepared(true);
                if (mListener != null) {
                    mListener.onEvent(VECallback.PREPARE_SURFACE_SUCCESS);
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.PREPARE_SURFACE_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "prepareSurface end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Same state rule as changeSphericalSurface: no call and no event outside INIT, PAUSE and
     * PLAY, or in INIT or PAUSE with THUMB_ERROR.
     */
    public void resetSphericalSurface(boolean enable) {
        Log.d(TAG, "Inside resetSphericalSurface");
        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().resetSphericalSurfaceNative(enable, DISPLAY_TYPE_PAUSE,
                    mTaskOffLoaderThread.mThumbnailHandle);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().resetSphericalSurfaceNative(enable, DISPLAY_TYPE_PLAY,
                    mTaskOffLoaderThread.mThumbnailHandle);
        }
    }

    /**
     * Continues an export paused by pauseExport. Because pauseExport deInit'd the engine,
     * native_init runs again before resumeExport(GMFID). The state then returns to EXPORT with the
     * same EXPORT_STARTED event that export sends.
     */
    void resumeExport(int GMFID) {
        synchronized (lockObject) {
            Log.d(TAG, "resumeExport start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.PAUSE_EXPORT) {
                NativeInterface.getInstance().native_init();
                NativeInterface.getInstance().resumeExport(GMFID);

                mCurrentState = VEState.EXPORT;
                if (mListener != null) {
                    mListener.onEvent(VECallback.EXPORT_STARTED);
                }
            }
            else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.RESUME_EXPORT_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "resumeExport end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Forwards deviceId to the native side with no state check or lock; the log line labels it as
     * the name.
     */
    void setAppName(int deviceId) {
        Log.d(TAG, "setAppName : name = " + deviceId);

        NativeInterface.getInstance().setAppName(deviceId);
    }

    /**
     * Sets the state directly, without the lock, without any transition check and without an
     * event, bypassing the rules the lifecycle methods enforce.
     */
    void setCurrentState(VEState state) {
        Log.d(TAG, "In setCurrentState");
        mCurrentState = state;

    }

    /**
     * Accepted in every state but TERMINATE, so unlike getLayerTransformInfo it also runs in
     * LAUNCH. PLAY writes to the play display; every other state writes to the pause display.
     */
    public void setLayerTransformInfo(LayerTransformParams layerInfo) {
        Log.d(TAG, "In setLayerTransformInfo : Current STATE = " + mCurrentState);

        if (mCurrentState == VEState.TERMINATE) {
            if (mListener != null) {
                mListener.onEvent(VECallback.SET_LAYER_TRANSFORM_INFO_IN_WRONG_STATE);
            }
        } else {
            if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().setLayerTransformInfoNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, layerInfo);
            } else {
                NativeInterface.getInstance().setLayerTransformInfoNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, layerInfo);
            }
        }
    }

    /**
     * Stores the thumbnail size on the thread in INIT only; other states ignore it without an
     * event.
     */
    public void setThumbnailParams(int width, int height) {
        if (mCurrentState == VEState.INIT) {
            mTaskOffLoaderThread.setThumbParams(width, height);
        }
    }

    /**
     * Takes effect for this class's next event; it must be set before launch for the
     * TaskOffLoaderThread to receive it as well.
     */
    void setVEStateChangeListener(VECallbackListener veCallback) {
        Log.d(TAG, "In setVEStateChangeListener");
        mListener = veCallback;
    }

    /**
     * Sends the zoom bounds and the limit flag from INIT or PAUSE only, with no handle check.
     */
    public void setZoomLimitation(float minZoomFactor, float maxZoomFactor, boolean limitZoom) {
        Log.d(TAG, "In setZoomLimitation() : Current STATE = " + mCurrentState);

        if (mCurrentState == VEState.PAUSE || mCurrentState == VEState.INIT) {
            NativeInterface.getInstance().setZoomLimitationNative(minZoomFactor, maxZoomFactor,
                    limitZoom);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.SET_ZOOM_LIMITAION_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Stops the engine under the lock and picks the next state from the current one. PLAY and
     * EXPORT return to INIT. PAUSE_EXPORT goes to LAUNCH because pauseExport already deInit'd the
     * engine, which matches where deinit leaves it. PAUSE is not accepted. mMainHandler also calls
     * this after an engine error.
     */
    void stop() {
        synchronized (lockObject) {
            Log.d(TAG, "stop start : Current state = " + mCurrentState.toString());
            if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().stop();

                mCurrentState = VEState.INIT;
                if (mListener != null) {
                    mListener.onEvent(VECallback.PLAYBACK_STOPPED);
                }
            } else if (mCurrentState == VEState.EXPORT) {
                NativeInterface.getInstance().stop();

                mCurrentState = VEState.INIT;
                if (mListener != null) {
                    mListener.onEvent(VECallback.EXPORT_STOPPED);
                }
            } else if (mCurrentState == VEState.PAUSE_EXPORT) {
                NativeInterface.getInstance().stop();

                mCurrentState = VEState.LAUNCH;
                if (mListener != null) {
                    mListener.onEvent(VECallback.EXPORT_STOPPED);
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.STOP_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "stop end : Current state = " + mCurrentState.toString());
        }
    }

    /**
     * Shuts the engine down from INIT, PAUSE or LAUNCH. From INIT or PAUSE it first does the same
     * work as deinit and sends DEINIT_SUCCESS, leaving LAUNCH. The second block then terminates
     * the engine, stops and drops the thread, and ends in TERMINATE. From PLAY, EXPORT,
     * PAUSE_EXPORT or TERMINATE it sends TERMINATE_CALLED_IN_WRONG_STATE, so playback or export
     * has to be stopped first.
     */
    void terminate() {
        synchronized (lockObject) {
            Log.d(TAG, "terminate start : Current state = " + mCurrentState.toString());

            if ((mCurrentState == VEState.INIT)
                    || (mCurrentState == VEState.PAUSE)) {
                mTaskOffLoaderThread.deinitThumbnail();
                NativeInterface.getInstance().deInit();

                mCurrentState = VEState.LAUNCH;

                if (mListener != null) {
                    mListener.onEvent(VECallback.DEINIT_SUCCESS);
                }
            }
            // Deliberately not an else: this block must also see the LAUNCH just set above, so one
            // call goes from INIT to TERMINATE.
            if (mCurrentState == VEState.LAUNCH) {
                NativeInterface.getInstance().terminate();

                mTaskOffLoaderThread.stopThread();
                // Dropped so that methods checking for the thread report wrong state until the
                // next launch creates a new one.
                mTaskOffLoaderThread = null;

                mCurrentState = VEState.TERMINATE;

                if (mListener != null) {
                    mListener.onEvent(VECallback.TERMINATE_SUCCESS);
                }
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.TERMINATE_CALLED_IN_WRONG_STATE);
                }
            }
            Log.d(TAG, "terminate end : Current state = " + mCurrentState.toString());
        }
    }

    public void updateDoodleSurfaceOnTouch(List cumulativePtsList){
        Log.d(TAG, "Inside updateDoodleSurfaceOnTouch");

        // As in createFreeHandLayer, this only raises the event; the native call below still runs
        // in every state.
        if(mCurrentState == VEState.TERMINATE){
            if (mListener != null) {
                mListener.onEvent(VECallback.DOODLE_EVENT_CALLED_IN_WRONG_STATE);
            }
        }

        NativeInterface.getInstance().updateDoodleSurfaceOnTouchNative(cumulativePtsList);
    }

    /**
     * Unlike the stroke and touch doodle calls, this one takes the lock and makes the native call
     * only in INIT or PAUSE.
     */
    public void updateEngineDoodle(DoodleCommandInfo doodleCommanddata){
        synchronized (lockObject){
            Log.d(TAG, "Inside updateEngineDoodle");

            if ((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT)) {
                 NativeInterface.getInstance().updateEngineDoodleNative(doodleCommanddata);
            }else{
                if (mListener != null) {
                    mListener.onEvent(VECallback.DOODLE_EVENT_CALLED_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Refreshes the frame for the current thumbnail handle under the lock, from INIT or PAUSE with
     * a valid handle only; PLAY is refused. The overload taking an element queues its work on the
     * thread instead.
     */
    public void updateFrame() {
        Log.d(TAG, "In updateFrame(): Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                NativeInterface.getInstance().updateFrameNative(mTaskOffLoaderThread.mThumbnailHandle);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.UPDATE_FRAME_CALLED_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Returns the native float array for the next region, or null with an event when refused; same
     * state rule as performFlip, under the lock.
     */
    public float[] updateNextRoi(ROIInfo roiData, TranscodeElement transcodeElement) {
        Log.d(TAG, "In updateNextRoi : Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                return NativeInterface.getInstance().updateNextRoiNative(
                        mTaskOffLoaderThread.mThumbnailHandle, roiData, transcodeElement, DISPLAY_TYPE_PAUSE);
            } else if (mCurrentState == VEState.PLAY) {
                return NativeInterface.getInstance().updateNextRoiNative(
                        mTaskOffLoaderThread.mThumbnailHandle, roiData, transcodeElement, DISPLAY_TYPE_PLAY);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.UPDATE_NEXT_ROI_SUCCESS_IN_WRONG_STATE);
                }
            }
        }
        return null;
    }

    /**
     * Works while playing only; every other state gets UPDATE_PLAYERPARAMS_IN_WRONG_STATE.
     */
    public void updatePlayerParam(PlayerUpdateParams candica_update) {

        Log.d(TAG, "In updatePlayerParam : Current STATE = " + mCurrentState);

        if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().updatePlayerParamNative(candica_update);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.UPDATE_PLAYERPARAMS_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Sends the region change for the current handle under the lock. Both accepted branches make
     * the same call, and the handle check applies only in INIT and PAUSE.
     */
    public void updateRoi(ROIDeltaInfo roiDeltaData) {
        Log.d(TAG, "In updateRoi : Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                NativeInterface.getInstance().updateRoiNative(mTaskOffLoaderThread.mThumbnailHandle, roiDeltaData);
            } else if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().updateRoiNative(mTaskOffLoaderThread.mThumbnailHandle, roiDeltaData);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.UPDATE_ROI_SUCCESS_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Asks the existing summary for a new duration and returns the native result. It returns false
     * with an event when there is no summary or the engine is not INIT or PAUSE; a native false
     * sends no event.
     */
    public boolean updateSummaryDuration(int duration){
        Log.d(TAG, "Inside updateSummaryDuration : Current STATE = " + mCurrentState + ", mSummaryState = "+ mSummaryState);

        if((mSummaryState == SummaryState.CREATED) &&
                (mCurrentState == VEState.INIT || mCurrentState == VEState.PAUSE)) {
            return NativeInterface.getInstance().updateSummaryDurationNative(duration);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.UPDATE_SUMMARY_DURATION_CALLED_IN_WRONG_STATE);
            }
        }
        return false;
    }

    /**
     * Makes no call and sends no event outside the accepted states, like the spherical-surface
     * calls.
     */
    public void updateSurfaceOnTouch(float startX, float startY) {

        Log.d(TAG, "Inside updateSurfaceOnTouch");
        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().updateSurfaceOnTouchNative(startX, startY, DISPLAY_TYPE_PAUSE, mTaskOffLoaderThread.mThumbnailHandle);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().updateSurfaceOnTouchNative(startX, startY, DISPLAY_TYPE_PLAY, mTaskOffLoaderThread.mThumbnailHandle);
        }
    }

    /**
     * Same state rule and silent refusal as updateSurfaceOnTouch.
     */
    public void updateSurfaceOnZoom(float zoomFactor) {
        Log.d(TAG, "Inside updateSurfaceOnZoom");
        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().updateSurfaceOnZoomNative(zoomFactor, DISPLAY_TYPE_PAUSE,
                    mTaskOffLoaderThread.mThumbnailHandle);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().updateSurfaceOnZoomNative(zoomFactor, DISPLAY_TYPE_PLAY,
                    mTaskOffLoaderThread.mThumbnailHandle);
        }
    }

    /**
     * Sends the player size and region delta for the current handle under the lock. Both accepted
     * branches make the same call, and only INIT and PAUSE check the handle.
     */
    public void updateViewport(int playerWidth, int playerHeight, ROIDeltaInfo roiDeltaInfo) {
        Log.d(TAG, "In updateViewport : Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                NativeInterface.getInstance().updateViewportNative(
                        mTaskOffLoaderThread.mThumbnailHandle, playerWidth, playerHeight,
                        roiDeltaInfo);
            } else if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().updateViewportNative(
                        mTaskOffLoaderThread.mThumbnailHandle, playerWidth, playerHeight,
                        roiDeltaInfo);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.UPDATE_VIEWPORT_SUCCESS_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Same state rule as the other performCrop, with isInitialCrop passed through to the native
     * call.
     */
    public void performCrop(ROIInfo roiData, int aspectRatioId, int mirror,
            float[] scalePosx, float[] scalePosy, float[] rotAngle, boolean isInitialCrop) {

        Log.d(TAG, "In performCrop() : Current STATE = " + mCurrentState);

        if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
            NativeInterface.getInstance().performCropNative(
                    mTaskOffLoaderThread.mThumbnailHandle, roiData, aspectRatioId, mirror,
                    scalePosx, scalePosy, rotAngle, isInitialCrop);
        } else if (mCurrentState == VEState.PLAY) {
            NativeInterface.getInstance().performCropNative(
                    mTaskOffLoaderThread.mThumbnailHandle, roiData, aspectRatioId, mirror,
                    scalePosx, scalePosy, rotAngle, isInitialCrop);
        } else {
            if (mListener != null) {
                mListener.onEvent(VECallback.PERFORM_CROP_CALLED_IN_WRONG_STATE);
            }
        }
    }

    /**
     * Queues a frame update with its overlay lists on the thread. It has the same checks as
     * getPreviewThumbnail (INIT or PAUSE, a thread, a prepared surface); otherwise it sends
     * UPDATE_FRAME_CALLED_IN_WRONG_STATE.
     */
    public void updateFrame(Element element, long previewFrameTime, float grabWidth, int width, int height,
                            List<ClipartParams> clipartList, List<ClipartParams> clipartScrapBoardList,
                            List<StickerParams> stickerParams, List<DoodleParams> doodleParams){
        Log.d(TAG, "In updateFrame(): Current STATE  = " + mCurrentState.toString());
        if ((mCurrentState == VEState.INIT)
                || (mCurrentState == VEState.PAUSE)) {

            if ((mTaskOffLoaderThread != null)
                    && (mTaskOffLoaderThread.isSurfacePrepared())) {
                mTaskOffLoaderThread.addUpdateFrameRequest(element, previewFrameTime, grabWidth, width, height, clipartList,
                        clipartScrapBoardList, stickerParams, doodleParams);
                return;
            }
        }
        if (mListener != null) {
            mListener.onEvent(VECallback.UPDATE_FRAME_CALLED_IN_WRONG_STATE);
        }
    }

    /**
     * Adds the snapshot region and snapshot state to the native call; the state rules match the
     * one-argument updateRoi.
     */
    public void updateRoi(ROIDeltaInfo roiDeltaData, ROIDeltaInfo snapShotRoiDeltaInfo, int snapshotState) {
        Log.d(TAG, "In updateRoi : Current STATE = " + mCurrentState);
        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                NativeInterface.getInstance().updateRoiNative(
                        mTaskOffLoaderThread.mThumbnailHandle, roiDeltaData, snapShotRoiDeltaInfo,
                        snapshotState);
            } else if (mCurrentState == VEState.PLAY) {
                NativeInterface.getInstance().updateRoiNative(
                        mTaskOffLoaderThread.mThumbnailHandle, roiDeltaData, snapShotRoiDeltaInfo,
                        snapshotState);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.UPDATE_ROI_SUCCESS_IN_WRONG_STATE);
                }
            }
        }
    }

    /**
     * Same as the other performRotation, with isRotationBtnClicked passed through; here too, 0.0f
     * means either a refusal or a native zero.
     */
    public float performRotation(RotationType rotDirection, float[] updatedRotAngle,
            ROIInfo roiData, int mirror, int scaleSnapShotState, float[] xShiftFactor,
            float[] yShiftFactor, TransformOrder transformOrder, boolean isRotationBtnClicked) {

        Log.d(TAG, "In performRotation : Current STATE = " + mCurrentState);

        synchronized (lockObject) {
            if (((mCurrentState == VEState.PAUSE) || (mCurrentState == VEState.INIT))
                    && (mTaskOffLoaderThread.mThumbnailHandle != TaskOffLoaderThread.THUMB_ERROR)) {
                return NativeInterface.getInstance().performRotationNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PAUSE, rotDirection,
                        updatedRotAngle, roiData, mirror, scaleSnapShotState, xShiftFactor,
                        yShiftFactor, transformOrder.getValue(), isRotationBtnClicked);
            } else if (mCurrentState == VEState.PLAY) {
                return NativeInterface.getInstance().performRotationNative(
                        mTaskOffLoaderThread.mThumbnailHandle, DISPLAY_TYPE_PLAY, rotDirection,
                        updatedRotAngle, roiData, mirror, scaleSnapShotState, xShiftFactor,
                        yShiftFactor, transformOrder.getValue(), isRotationBtnClicked);
            } else {
                if (mListener != null) {
                    mListener.onEvent(VECallback.PERFORM_ROTATION_CALLED_IN_WRONG_STATE);
                }
            }
        }
        return 0.0f;
    }

    /**
     * This and the file queries below call the native side directly, with no state check and no
     * lock.
     */
    int findIfJpeg(String path) {
        return NativeInterface.getInstance().findIfJPEGNative(path);
    }

    /**
     * Read without the lock, so a caller on another thread may see a state that is about to
     * change.
     */
    VEState getCurrentState() {
        return mCurrentState;
    }

    public String getEngineVersion() {
        return NativeInterface.getInstance().getEngineVersionNative();
    }

    int getFileProperties(String path) {
        return NativeInterface.getInstance().getFileProperties(path);
    }

    /**
     * Messages with code 2140 sent to this handler run playbackComplete, and code 2080 runs stop.
     */
    public Handler getHandle() {
        return mMainHandler;
    }

    SummaryState getSummaryState() {
        return mSummaryState;
    }

    int getVideoDuration(String videoPath){
        return NativeInterface.getInstance().getVideoDuration(videoPath);
    }

    /**
     * Forwards the type and value for the element with no state check.
     */
    void update(TranscodeElement transcodeElement, int type, int value) {
         NativeInterface.getInstance().update(transcodeElement, type, value);
    }

    /**
     * Registered with the engine in launch. It changes no state itself: it posts codes to
     * mMainHandler, so the state change happens in playbackComplete or stop, under lockObject, on
     * the handler's thread.
     */
    NativeInterface.previewPlayerStateListener mEngineListener = new NativeInterface.previewPlayerStateListener() {

        @Override
        public void onStateChanged(NativeInterface.playerState state) {
            Log.d(TAG,"In onEvent in previewPlayerStateListener");
            switch (state) {

            case VT_PREVIEW_PLAYER_PLAYBACK_COMPLETE:
            	// Handled as playbackComplete by mMainHandler.
            	Message message = mMainHandler.obtainMessage();
                message.what = 2140;
                mMainHandler.sendMessage(message);
                break;

            case VT_PREVIEW_PLAYER_AUDIO_DECODE_FAIL:
            case VT_PREVIEW_PLAYER_VIDEO_DECODE_FAIL:
            case VT_PREVIEW_PLAYER_FILE_OPEN_FAIL:
            case VT_PREVIEW_PLAYER_STOPED_ON_ERROR:
                // The error event goes out at once, from a state read here without the lock. The
                // posted stop runs later on the handler's thread and sends its own stopped event.
                // In states other than PLAY and EXPORT no error event is sent, but the stop is
                // still posted.
                if (mCurrentState == VEState.PLAY) {
                    if (mListener != null) {
                        mListener.onEvent(VECallback.PLAYBACK_ERROR);
                    }
                }
                if (mCurrentState == VEState.EXPORT) {
                    if (mListener != null) {
                        mListener.onEvent(VECallback.EXPORT_ERROR);
                    }
                }
                Message errorMessage = mMainHandler.obtainMessage();
                errorMessage.what = 2080;
                mMainHandler.sendMessage(errorMessage);
                break;

            // Other player states are ignored.
            default:
                break;
            }
        }
    };

}
