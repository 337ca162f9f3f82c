/*
 * Receives image results that a gRPC stream delivers in numbered chunks, joins them back into
 * whole images, and reports the outcome of the call to an AIDelegate callback. Subclasses supply
 * request, notify and cancel, and the delegate methods take all per-request state as arguments:
 * the chunk maps keyed by image type and chunk number, and the image list that is filled chunk by
 * chunk. Completion and error both remove the pending timeout runnable, add timing logs, clear the
 * chunk maps and shut the channel down before choosing among cancel, timeout, error or success.
 * Errors read their code and message from gRPC trailers, and some failures advance a shared
 * failure counter that can start an endpoint refresh on a background thread.
 */
package com.samsung.android.lvmmanager.ai.direct;

import scsvision.Image;
import scsvision.ImageResult;
import scsvision.ScsVisionRequest;
import scsvision.ScsVisionResponse;
import scsvision.ScsVisionStub;

import io.grpc.ManagedChannel;
import io.grpc.Metadata;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.StreamObserver;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeAbs;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeBase64;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeBuilder;
import com.samsung.android.lvmmanager.ai.direct.scs.ImageTypeByteString;
import com.samsung.android.lvmmanager.ai.error.ErrorLookup;
import com.samsung.android.lvmmanager.ai.response.ImageResponse;
import com.samsung.android.lvmmanager.ai.response.ResponseSender;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.utils.GrpcUtils;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.lvmmanager.utils.logger.LogCanceledTime;
import com.samsung.android.lvmmanager.utils.logger.LogItemTemplate;
import com.samsung.android.lvmmanager.utils.logger.LogLvmToServerTime;
import com.samsung.android.lvmmanager.utils.logger.LogModelLatency;
import com.samsung.android.lvmmanager.utils.logger.LogNetworkLatency;
import com.samsung.android.lvmmanager.utils.logger.LogOutputInfo;
import com.samsung.android.lvmmanager.utils.logger.LogServerExecutionDuration;
import com.samsung.android.lvmmanager.utils.logger.LogServerLog;
import com.samsung.android.lvmmanager.utils.logger.Logger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public abstract class RpcObserverBase {

    /**
     * TIMEOUT is the only signal subclasses receive through notify.
     */
    public enum NOTIFY {
        TIMEOUT
    }

    private final String TAG = "RpcObserverBase";
    /**
     * Volatile so a flag written on one thread is seen by another; in the shown code it is only
     * set to false, here and in the constructor.
     */
    protected volatile boolean mServerResponseTimeout = false;

    /**
     * Returned by isCanceled; the shown code only sets it to false.
     */
    protected boolean mIsCanceled = false;
    protected final Object mLock = new Object();
    protected StreamObserver mObserver;

    public RpcObserverBase() {
        mServerResponseTimeout = false;
        mIsCanceled = false;
    }

    /**
     * Implementations start the call and receive everything the delegate methods later need: the
     * timeout runnable with the handler it runs on, the callback, channel and stub, the deadline,
     * the request content and client info, the fail-over switch, the sender for a successful
     * result, and the data type that decides whether chunks are read as base64 or as byte strings.
     */
    public abstract void request(ScsVisionRequest lvmObserver, @NonNull Context context,
                                 @NonNull Runnable timeoutRunnable,
                                 @NonNull AIDelegate.Callback callback,
                                 @Nullable ManagedChannel channel,
                                 @NonNull Handler mMainHandler,
                                 @Nullable ScsVisionStub request,
                                 long deadline,
                                 @NonNull EditImageRequestContent requestContent,
                                 @NonNull ClientInfo clientInfo,
                                 boolean isFailoverVerifiable,
                                 @Nullable ResponseSender sender,
                                 @NonNull SCSAccessServer.REQUEST_DATA_TYPE requestDataType);

    public abstract void notify(NOTIFY notify);

    /**
     * Handles one streamed message: it records the server debug log, checks that an image is
     * present, and passes the payload to the chunk method that matches requestDataType, which may
     * append a finished ImageResponse to images.
     */
    public void onNextDelegate(@NonNull ScsVisionResponse streamResponse,
                               @NonNull Map<Integer, Map<Integer, String>> base64ChunkData,
                               @NonNull Map<Integer, Map<Integer, ByteString>> byteStringChunkData,
                               @NonNull ArrayList<ImageResponse> images,
                               @NonNull SCSAccessServer.REQUEST_DATA_TYPE requestDataType,
                               @NonNull EditImageRequestContent requestContent) {
        LogFilter.i(TAG, "@onNextDelegate");

        // The debug log is stored before any null check, with an empty string when getResult
        // returns null, so the LogServerLog item that addServerLog later reads exists even for a
        // message dropped below.
        Logger.getInstance().put(requestContent.logId, new LogServerLog().setParams(
                Optional.ofNullable(streamResponse.getResult()).map(ImageResult::getDebugLog).orElse("")));

        ImageResult response = streamResponse.getResult();
        if (response == null) {
            LogFilter.e(TAG, "@onNext, response is null");
            return;
        }

        Image img = response.getImage();
        if(img == null) {
            LogFilter.e(TAG, "@onNext, response Image is null");
            return;
        }

        String debugLog = response.getDebugLog();
        if(!StringUtil.isNullOrEmpty(debugLog)) {
            LogFilter.i(TAG, "@onNext.debugLog, " + debugLog);
        }

        // The two flags are only logged; the branch below is chosen by requestDataType, not by
        // which field the server actually filled.
        int dataType = img.dataCase_; // 1: b64, 4: byte string
        boolean targetIsB64 = (dataType == 1);
        boolean targetIsByteString = (dataType == 4);

        LogFilter.i(TAG, "@onNext, has b64 / byteString? " + targetIsB64 + " / " + targetIsByteString);

        // A requestDataType that is neither BASE64 nor BYTE_STRING stores nothing, so such a
        // message is silently ignored.
        if (requestDataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            // check the returned data contains binary code of b64
            if (StringUtil.isNullOrEmpty(img.getBase64())) {
                LogFilter.e(TAG, "@onNext, response b64 is null");
                return;
            }

            chunkBase64(base64ChunkData, response, images);

        } else if (requestDataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            // check the returned data contains binary code of byte string
            if (StringUtil.isNullOrEmpty(img.getBytes())) {
                LogFilter.e(TAG, "@onNext, response byteString is null");
                return;
            }

            chunkByteString(byteStringChunkData, response, images);
        }
    }

    /**
     * Finishes a stream that ended normally. Cleanup always runs first, and only then is one
     * outcome sent: CANCEL, TIMEOUT, an error when no whole image was built or no sender is given,
     * or the images passed on to the sender.
     */
    public void onCompleteDelegate(@NonNull Runnable timeoutRunnable,
                                   @NonNull AIDelegate.Callback callback,
                                   @NonNull ManagedChannel channel,
                                   @NonNull ArrayList<ImageResponse> images,
                                   @NonNull Handler mMainHandler,
                                   @NonNull EditImageRequestContent requestContent,
                                   boolean isCanceled,
                                   boolean isCallbackSent,
                                   @NonNull  Map<Integer, Map<Integer, String>> base64ChunkData,
                                   @NonNull  Map<Integer, Map<Integer, ByteString>> byteStringChunkData,
                                   long toServerTime,
                                   @Nullable ResponseSender sender,
                                   @NonNull SCSAccessServer.REQUEST_DATA_TYPE requestDataType) {
        LogFilter.i(TAG, "@onCompleteDelegate");

        // Removing the runnable first keeps the timeout from firing after this method has already
        // answered the callback.
        if (timeoutRunnable != null) {
            LogFilter.i(TAG, "timeout runnable is removed");
            mMainHandler.removeCallbacks(timeoutRunnable);
        }

        // Runs before the chunk maps are cleared; it only reads the logger, so the order matters
        // only for the timing it records against the current time.
        addServerLog(requestContent, isCanceled);
        resetChunkState(base64ChunkData);
        resetChunkState(byteStringChunkData);
        // Only a normal completion clears the consecutive-failure count; onErrorDelegate never
        // does.
        SCSConfiguration.getInstance().resetFailureCounter();
        GrpcUtils.shutDown(channel);

        // Cancel is checked before the timeout flag, so a request that was both canceled and timed
        // out reports CANCEL.
        if (isCanceled) {
            LogFilter.i(TAG, "@onComplete, request canceled");
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
            return;
        }

        // When isCallbackSent is true, TIMEOUT is reported here and any collected images are
        // dropped.
        if (isCallbackSent) {
            LogFilter.i(TAG, "@onComplete, request timeout. already send callback");
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.TIMEOUT, null);
            return;
        }

        // An empty list means no image type ever received all of its chunks, for example when the
        // stream ended after chunk 2 of 3.
        if (requestDataType == SCSAccessServer.REQUEST_DATA_TYPE.BASE64) {
            if(images == null || images.isEmpty()) {
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "result b64 array is null or empty", "0000");
                return;
            }

            LogFilter.i(TAG, "@onCompleted, response img type " + requestContent.responseImageType);
            // The sender is checked only after images are known to exist, so an empty result is
            // reported as the empty-array error even when the sender is also null.
            if(sender == null){
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE,
                        "unknown or null response image type", "0000");
                return;
            }

            sender.sendBase64(images, callback, toServerTime);

        } else if(requestDataType == SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING) {
            if (images == null || images.isEmpty()) {
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE,
                        "result byte string array is null or empty", "0000");
                return;
            }

            LogFilter.i(TAG, "@onCompleted, response img type " + requestContent.responseImageType);
            if(sender == null){
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE,
                        "unknown or null response image type", "0000");
                return;
            }

            // Output sizes are logged only on this path because putResponseLog casts every raw
            // payload to ByteString.
            putResponseLog(images, requestContent);
            sender.sendByteString(images, callback, toServerTime);
        }
    }

    /**
     * Finishes a stream that failed. It does the same cleanup as completion except that the
     * failure counter is left alone, then reports CANCEL, a timeout error, an invalid-endpoint
     * error, or the error type looked up from the trailer code.
     */
    public void onErrorDelegate(@Nullable Throwable throwable,
                                @NonNull Context context,
                                @NonNull Runnable timeoutRunnable,
                                @NonNull AIDelegate.Callback callback,
                                @NonNull ManagedChannel channel,
                                @NonNull Handler mMainHandler,
                                boolean isCanceled,
                                @NonNull boolean isCallbackSent,
                                Map<Integer, Map<Integer, String>> base64ChunkData,
                                @NonNull Map<Integer, Map<Integer, ByteString>> byteStringChunkData,
                                boolean isFailoverVerifiable,
                                @NonNull ClientInfo clientInfo,
                                @NonNull EditImageRequestContent requestContent) {
        LogFilter.w(TAG, "@onErrorDelegate");

        if (timeoutRunnable != null) {
            LogFilter.i(TAG, "timeout runnable is removed");
            mMainHandler.removeCallbacks(timeoutRunnable);
        }

        // The chunk maps are cleared so partial chunks from this stream cannot mix with those of a
        // later one.
        addServerLog(requestContent, isCanceled);
        resetChunkState(base64ChunkData);
        resetChunkState(byteStringChunkData);
        GrpcUtils.shutDown(channel);

        // if user canceled the request, send callback for cancel instead of error
        if(isCanceled) {
            LogFilter.i(TAG, "@onErrorDelegate, request canceled. send cancel instead of error");
            callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
            return;
        }

        // if request is already timeout and error occurs, send timeout error
        if (isCallbackSent) {
            if(isCanceled) {
                LogFilter.i(TAG, "@timeoutRunnable, timeout but already canceled");
                callback.onResponse(AIDelegate.Callback.RESULT_CODE.TIMEOUT, null);
            } else {
                // A timeout counts as one consecutive failure, but only when fail-over checking is
                // enabled for this request.
                verifyConsecutiveFailure(context, isFailoverVerifiable, clientInfo);
                LogFilter.i(TAG, "@onError, request timeout");
                Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_TIMEOUT, "timeout", "0000");
            }
            return;
        }

        // An unreachable host clears the stored endpoint and starts a refresh instead of counting
        // a failure; the target logged next is read right after the prefs reset, while
        // updateEndpoint may still be running on its thread.
        if (isUnknownHostException(throwable)) {
            resetAndRefreshEndpoint(context, clientInfo);
            LogFilter.i(TAG, "updated edp is " + SCSConfiguration.getInstance().getServerTarget());
            String errMsg = "invalid endpoint " + throwable.getMessage() + " "
                    + SCSConfiguration.getInstance().getServerTarget();
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, errMsg, "0000");
            return;
        } else {
            // errCode is "0000" when there is no throwable or no trailers or parsing fails, and
            // null when the trailers lack the entry; ErrorLookup receives it as is.
            String errCode = getErrorCode(throwable);
            String errMsg = getErrorMessage(throwable);

            // When the trailers carry no message, the throwable's own message is used.
            errMsg = StringUtil.isNullOrEmpty(errMsg) ? throwable.getMessage() : errMsg;
            AIDelegate.ERROR_TYPE errorType = ErrorLookup.lookup(errCode);

            // Only error types that report isFailureVerifiable advance the failure counter; others
            // just reach the callback.
            if(errorType.isFailureVerifiable()) {
                LogFilter.i(TAG, "@onError, verifiable error type " + errorType);
                verifyConsecutiveFailure(context, isFailoverVerifiable, clientInfo);
            }

            Utils.sendErrorCallback(TAG, callback, errorType, errMsg, errCode);
        }
    }

    public boolean isCanceled(){
        return mIsCanceled;
    }

    public abstract void cancel();

    /**
     * Pulls the base64 payload, the image type, the chunk number and the total from one result and
     * hands them to the overload below; the mask is passed only when hasMaskImage is true.
     */
    public void chunkBase64(@NonNull Map<Integer, Map<Integer, String>> base64ChunkData,
                            @NonNull ImageResult resultImage,
                            @NonNull ArrayList<ImageResponse> results) {
        Image prevImg = resultImage.getImage();
        Image prevMaskImg = null;
        if(resultImage.hasMaskImage()) {
            LogFilter.i(TAG, "@chunkBase64, has patching mask image");
            prevMaskImg = resultImage.getMaskImage();
        }

        chunkBase64(base64ChunkData, prevImg.getBase64(), resultImage.imgType, prevImg.chunkNumber, prevImg.chunkTotal, prevMaskImg, results);
    }

    /**
     * Stores one chunk and builds the whole image once the type holds requestTotal chunks.
     * Example: chunks 2, 1, 3 of type 0 with a total of 3 arrive; after the third, the map for
     * type 0 has size 3, so chunks 1, 2 and 3 are joined in that order, the type entry is removed,
     * and one ImageResponse is appended to results.
     */
    public void chunkBase64(@NonNull Map<Integer, Map<Integer, String>> base64ChunkData,
                            @Nullable String result,
                            int imgType,
                            int chunkNumber,
                            int requestTotal,
                            @Nullable Image maskImage,
                            @NonNull ArrayList<ImageResponse> results) {
        LogFilter.i(TAG, String.format(Locale.US, "chunk " + chunkNumber + " / " + requestTotal + " "));

        // An empty chunk is dropped, so its number stays missing and the image is never completed
        // unless that chunk arrives again.
        if (StringUtil.isNullOrEmpty(result)) {
            LogFilter.e(TAG, "@chunking, input chunk is null or empty");
            return;
        }

        // A repeated chunk number overwrites the earlier piece and does not raise the count.
        base64ChunkData.computeIfAbsent(imgType, _v -> new HashMap<>())
                .put(chunkNumber, result);

        // Completion is judged by how many distinct chunk numbers are stored for the type,
        // compared with the total sent with the current chunk.
        if (base64ChunkData.get(imgType).size() == requestTotal) {
            LogFilter.i(TAG, "@chunking, try to make a full img");

            String fullImgB64 = processCompleteImageBase64(base64ChunkData, imgType, requestTotal);
            if (StringUtil.isNullOrEmpty(fullImgB64)) {
                LogFilter.e(TAG, "@chunking, img " + imgType + "'s full image is null or empty");
                return;
            }

            LogFilter.i(TAG, "@chunking, full b64 is stored " + fullImgB64.length());
            ImageResponse response = new ImageResponse();
            response.setBase(new ImageTypeBase64(fullImgB64));

            // Only the mask carried by the chunk that completes the set is attached; masks on
            // earlier chunks of the same image are not kept.
            if(maskImage != null) {
                LogFilter.d(TAG, "@chunking, refined mask is added");
                response.setMask((ImageTypeAbs) ImageTypeBuilder.build(maskImage, SCSAccessServer.REQUEST_DATA_TYPE.BASE64));
            }
            results.add(response);
        }
    }

    /**
     * Pulls the byte payload, the image type, the chunk number and the total from one result and
     * hands them to the overload below, adding the mask only when hasMaskImage is true.
     */
    public void chunkByteString(@NonNull Map<Integer, Map<Integer, ByteString>> byteStringChunkData,
                                @NonNull ImageResult resultImage,
                                @NonNull ArrayList<ImageResponse> results) {
        Image prevImg = resultImage.getImage();
        Image prevMaskImg = null;
        if(resultImage.hasMaskImage()) {
            LogFilter.i(TAG, "@chunkByteString, has patching mask image");
            prevMaskImg = resultImage.getMaskImage();
        }

        chunkByteString(byteStringChunkData, prevImg.getBytes(), resultImage.imgType, prevImg.chunkNumber, prevImg.chunkTotal, prevMaskImg, results);
    }

    /**
     * Same flow as the base64 overload, but the pieces are ByteString chunks joined by
     * processCompleteImageByteString, and the mask is built as a byte string.
     */
    public void chunkByteString(@NonNull Map<Integer, Map<Integer, ByteString>> byteStringChunkData,
                                @Nullable ByteString byteString,
                                int imgType,
                                int chunkNumber,
                                int requestTotal,
                                @Nullable Image maskImage,
                                @NonNull ArrayList<ImageResponse> results) {
        LogFilter.i(TAG, String.format(Locale.US, "chunk " + chunkNumber + " / " + requestTotal + " "));

        // An empty chunk is not stored, so a type needing it cannot reach its total from this
        // message.
        if (StringUtil.isNullOrEmpty(byteString)) {
            LogFilter.e(TAG, "@chunking, input chunk is null or empty");
            return;
        }

        byteStringChunkData.computeIfAbsent(imgType, _v -> new HashMap<>()).put(chunkNumber, byteString);
        // For example, with a total of 4, the fourth distinct chunk number stored for a type
        // triggers the join, whatever order the chunks came in.
        if (byteStringChunkData.get(imgType).size() == requestTotal) {
            LogFilter.i(TAG, "@chunking, try to make a full img");

            ByteString fullImgByteString = processCompleteImageByteString(byteStringChunkData, imgType, requestTotal);
            if (StringUtil.isNullOrEmpty(fullImgByteString)) {
                LogFilter.e(TAG, "@chunking, img " + imgType + "'s full image is null or empty");
                return;
            }

            LogFilter.i(TAG, "@chunking, full byte string is stored " + fullImgByteString.size());
            ImageResponse response = new ImageResponse();
            response.setBase(new ImageTypeByteString(fullImgByteString));

            if(maskImage != null) {
                LogFilter.d(TAG, "@chunking, refined mask is added");
                response.setMask((ImageTypeAbs) ImageTypeBuilder.build(maskImage, SCSAccessServer.REQUEST_DATA_TYPE.BYTE_STRING));
            }
            results.add(response);
        }
    }

    /**
     * Adds one LogOutputInfo entry that sums base and mask payload sizes over all images, with one
     * ImageInfo per part tagged by the list index; null entries add no info but are still counted
     * in images.size().
     */
    private void putResponseLog(@NonNull ArrayList<ImageResponse> images, @NonNull EditImageRequestContent requestContent) {
        long totalOutputSize = 0;
        LogItemTemplate logOutputInfo = new LogOutputInfo();
        ArrayList<LogOutputInfo.ImageInfo> imageInfos = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null) {
                if (images.get(i).getBase() != null && images.get(i).getBase().getRaw() != null) {
                    long byteCount = ((ByteString)images.get(i).getBase().getRaw()).size();
                    totalOutputSize += byteCount;
                    imageInfos.add(new LogOutputInfo.ImageInfo("base", i, byteCount));
                }
                if (images.get(i).getMask() != null && images.get(i).getMask().getRaw() != null) {
                    long byteCount = ((ByteString)images.get(i).getMask().getRaw()).size();
                    totalOutputSize += byteCount;
                    imageInfos.add(new LogOutputInfo.ImageInfo("mask", i, byteCount));
                }
            }
        }
        // The count passed is the list size, which can be larger than the number of ImageInfo
        // entries when some images have no base or mask.
        logOutputInfo.setParams("Output Images", images.size(), totalOutputSize, imageInfos);
        Logger.getInstance().put(requestContent.logId, logOutputInfo);
    }

    /**
     * This reads the "error-code" entry from the trailers of the throwable cast to StatusRuntimeException. It returns
     * "0000" when the throwable is null, when there are no trailers, or when the cast or the lookup throws.
     * The result can still be null when the entry is absent.
     */
    @Nullable
    private String getErrorCode(@Nullable Throwable throwable) {
        if (throwable == null) {
            LogFilter.e(TAG, "@getErrorCode, throwable is null");
            return "0000";
        }

        String errCode = "0000";
        try {
            Metadata trailers = ((StatusRuntimeException) throwable).getTrailers();
            if (trailers == null) {
                LogFilter.e(TAG, "@getErrorCode, trailers are null");
                return errCode;
            }
            errCode = trailers.get(Metadata.Key.of("error-code", Metadata.ASCII_STRING_MARSHALLER));

            LogFilter.i(TAG, "@getErrorCode, error code " + errCode);
            return errCode;
        } catch (Exception exception) {
            LogFilter.e(TAG, "@getErrorCode, error parsing failed");
            LogFilter.e(TAG, "@getErrorCode, " + exception.getMessage());
        }
        return  errCode;
    }

    /**
     * Works like getErrorCode but reads the "error-message" entry and falls back to an empty
     * string; it returns null when the trailers lack the entry.
     */
    @Nullable
    private String getErrorMessage(@Nullable Throwable throwable) {
        if (throwable == null) {
            LogFilter.e(TAG, "@getErrorMessage, throwable is null");
            return "";
        }

        String errMsg = "";
        try {
            Metadata trailers = ((StatusRuntimeException) throwable).getTrailers();
            if (trailers == null) {
                LogFilter.e(TAG, "@getErrorMessage, trailers are null");
                return errMsg;
            }
            errMsg = trailers.get(Metadata.Key.of("error-message", Metadata.ASCII_STRING_MARSHALLER));

            LogFilter.i(TAG, "@getErrorMessage, error msg " + errMsg);
            return errMsg;
        } catch (Exception exception) {
            LogFilter.e(TAG, "@getErrorMessage, error parsing failed");
            LogFilter.e(TAG, "@getErrorMessage, " + exception.getMessage());
        }
        return  errMsg;
    }

    /**
     * Only the cause chain is searched, and the throwable itself is never tested. Any throwable
     * that is not a StatusRuntimeException ends in the catch and yields false.
     */
    @Nullable
    private boolean isUnknownHostException(@Nullable Throwable throwable) {
        if (throwable == null) {
            LogFilter.e(TAG, "@isUnknownHostException, throwable is null");
            return false;
        }

        try {
            Throwable cause = ((StatusRuntimeException) throwable).getCause();
            if (cause == null) {
                LogFilter.e(TAG, "@isUnknownHostException, cause is null");
                return false;
            }

            // Walks the cause chain to its end, so an UnknownHostException nested several levels
            // deep is still found.
            while (cause != null) {
                LogFilter.i(TAG, "@isUnknownHostException, next root");
                if (cause instanceof UnknownHostException) {
                    LogFilter.e(TAG, "@isUnknownHostException, instance of UnknownHostException");
                    return true;
                }
                cause = cause.getCause();
            }
        } catch (Exception exception) {
            LogFilter.e(TAG, "@isUnknownHostException, " + exception.getMessage());
        }

        LogFilter.e(TAG, "@isUnknownHostException, not UnknownHostException");
        return false;
    }

    /**
     * The stored endpoint prefs are reset on the calling thread, while updateEndpoint runs on a
     * new thread; the method returns without waiting for it.
     */
    private void resetAndRefreshEndpoint(@NonNull Context context, @NonNull ClientInfo clientInfo) {
        LogFilter.i(TAG, "@resetAndRefreshEndpoint");
        SCSConfiguration.getInstance().resetEndPointSharedPrefs(context);
        new Thread(
                () -> {
                    LogFilter.i(TAG, "@resetAndRefreshEndpoint, thread start");
                    SCSConfiguration.getInstance().updateEndpoint(context, clientInfo);
                }).start();
    }
    /**
     * Counts one failure when fail-over checking is on. At the limit the counter is reset before
     * the refresh, so another full run of failures is needed to refresh again; a normal completion
     * also resets it.
     */
    private void verifyConsecutiveFailure(@NonNull Context context, boolean isFailoverVerifiable, @NonNull ClientInfo clientInfo) {
        if(!isFailoverVerifiable) {
            LogFilter.i(TAG, "fail-over for consecutive failure is not enabled");
            return;
        }

        LogFilter.i(TAG, "@verifyConsecutiveFailure, increase failure cnt");
        SCSConfiguration.getInstance().increaseFailureCounter();

        if(SCSConfiguration.getInstance().isOverFailureCountLimit()) {
            LogFilter.i(TAG, "@verifyConsecutiveFailure, over thr and refresh the endpoint");
            SCSConfiguration.getInstance().resetFailureCounter();
            resetAndRefreshEndpoint(context, clientInfo);
        }
    }

    /**
     * Derives timing log items for the request from the LogServerLog item that onNextDelegate
     * stored. With no log or no LogServerLog item, only the cancel time, if any, is recorded.
     */
    private void addServerLog(@NonNull AIDelegate.RequestContent requestContent, boolean isCanceled) {
        if (isCanceled) {
            // The cancel time is recorded first, so it is kept even when the later items cannot be
            // derived.
            Logger.getInstance().put(requestContent.logId,
                    new LogCanceledTime().setParams(System.currentTimeMillis()));
        }

        Logger.Log log = Logger.getInstance().getLog(requestContent.logId);
        if (log == null) {
            return;
        }
        LogItemTemplate logItem = log.getLogItem("LogServerLog");
        if (logItem == null) {
            return;
        }
        // The execution duration needs only the server log, so it is stored even when the upload
        // time is missing below.
        long executionDuration = ((LogServerLog)logItem).getServerExecutionDuration();
        Logger.getInstance().put(requestContent.logId,
                new LogServerExecutionDuration().setParams(executionDuration));

        // Network and model latency need the time the request went to the server; without
        // LogLvmToServerTime the method stops after the execution duration.
        logItem = log.getLogItem("LogLvmToServerTime");
        if (logItem == null) {
            return;
        }

        LogServerLog.NetworkLatency networkLatency =
                ((LogServerLog)log.getLogItem("LogServerLog"))
                        .getNetworkLatency(System.currentTimeMillis(), ((LogLvmToServerTime)logItem).getToServerTimeRaw());
        logItem = new LogNetworkLatency().setParams(networkLatency.networkLatency,
                networkLatency.uploadDuration, networkLatency.downloadDuration);
        Logger.getInstance().put(requestContent.logId, logItem);
        logItem = new LogModelLatency().setParams("Model Latency", ((LogServerLog)log.getLogItem("LogServerLog")).getModelLatency());
        Logger.getInstance().put(requestContent.logId, logItem);
    }

    /**
     * Clears every image type's partial chunks at once; a null map is ignored.
     */
    private <T> void resetChunkState(@Nullable Map<Integer, Map<Integer, T>> chunkData) {
        LogFilter.i(TAG, "@resetChunkState");
        if (chunkData != null) {
            chunkData.clear();
        }
    }

    /**
     * Concatenates chunks 1 through chunkTotalNum in numeric order, whatever order they arrived
     * in, and then removes the type so a later image of the same type starts from an empty map.
     * Returns null when the type has no entry.
     */
    @Nullable
    private String processCompleteImageBase64(@NonNull Map<Integer, Map<Integer, String>> chunkData,
                                              int imgType,
                                              int chunkTotalNum) {
        Map<Integer, String> chunk = chunkData.get(imgType);
        if (chunk == null) {
            LogFilter.e(TAG, "@processCompleteImage, chunk is null " + imgType);
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // make a full img b64 string by merging
        for (int i = 1; i <= chunkTotalNum; i++) {
            stringBuilder.append(chunk.get(i));
        }

        String fullImg = stringBuilder.toString();
        chunkData.remove(imgType);
        return fullImg;
    }

    /**
     * Writes chunks 1 through chunkTotalNum in numeric order into one ByteString, skipping any
     * missing number, and removes the type afterwards. An IOException returns null and leaves the
     * type's chunks in the map.
     */
    @Nullable
    private ByteString processCompleteImageByteString(@NonNull Map<Integer, Map<Integer, ByteString>> chunkData, int imgType, int chunkTotalNum) {
        Map<Integer, ByteString> chunk = chunkData.get(imgType);
        if (chunk == null) {
            LogFilter.e(TAG, "@processCompleteImage, chunk is null " + imgType);
            return null;
        }

        // make a full img byte string by merging
        ByteString.Output stringBuilder = ByteString.newOutput();
        for (int i = 1; i <= chunkTotalNum; i++) {
            ByteString chunk_i = chunk.get(i);
            if (chunk_i != null) {
                try {
                    chunk_i.writeTo(stringBuilder);
                } catch (IOException exception) {
                    LogFilter.e(TAG, exception.getMessage());
                    return null;
                }
            }
        }

        // The type is removed only after a successful join, so a later stream message of the same
        // type begins a new set.
        ByteString fullImg = stringBuilder.toByteString();
        chunkData.remove(imgType);
        return fullImg;
    }
}
