/*
 * runEditImage builds one of four protobuf payloads from the content and makes sure
 * SCSConfiguration has a server address. It then wraps the payload in a vision request and opens a
 * new channel with the headers attached through an interceptor. A new GrpcObserver carries the
 * call, and a runnable posted on the main looper notifies it with TIMEOUT after mTimeoutInSec.
 * mLock guards mIsCanceled and mObserver, so a cancel either reaches the running call's observer
 * or makes the next start stop with CANCEL. Nothing shown here sets mIsCanceled back to false, so
 * every request on this instance after a cancel ends with CANCEL.
 */
package com.samsung.android.lvmmanager.ai.direct;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.GeneratedMessageV3;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.connector.ConnectorSourceBase;
import com.samsung.android.lvmmanager.ai.direct.scs.AIDrawingDataRequestMaker;
import com.samsung.android.lvmmanager.ai.direct.scs.EditDataRequestMaker;
import com.samsung.android.lvmmanager.ai.direct.scs.SketchGuidedEditingRequestMaker;
import com.samsung.android.lvmmanager.ai.direct.scs.TextGuidedEditingRequestMaker;
import com.samsung.android.lvmmanager.ai.response.Base64Sender;
import com.samsung.android.lvmmanager.ai.response.ByteArrayJpegEncodedSender;
import com.samsung.android.lvmmanager.ai.response.ResponseSender;
import com.samsung.android.lvmmanager.ai.type.AIDrawingRequestContent;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.ai.type.SketchGuidedEditingRequestContent;
import com.samsung.android.lvmmanager.ai.type.TextGuidedEditingRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.StringUtil;
import com.samsung.android.lvmmanager.utils.Utils;
import com.samsung.android.lvmmanager.utils.logger.LogLvmToServerTime;
import com.samsung.android.lvmmanager.utils.logger.Logger;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.ManagedChannel;

import proto.SketchGuidedEditingRequest;
import proto.TextGuidedEditingRequest;

import scsvision.AIDrawingRequest;
import scsvision.EditRequest;
import scsvision.ScsVisionRequest;
import scsvision.ScsVisionRequestBuilder;
import scsvision.ScsVisionStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Connector source that sends edit requests to the vision service over a gRPC stream. The server
 * address and access token come from SCSConfiguration; the answer reaches the callback once.
 */
public class SCSAccessServer extends ConnectorSourceBase implements SCSCommonInterface {
    private static final String TAG = "SCSAccessServer";
    /**
     * Seconds allowed before the timeout runnable fires, until setTimeoutTime changes it.
     */
    private static final int TIMEOUT_DEFAULT_SEC = 70;

    /** How images travel in requests and responses. */
    public enum REQUEST_DATA_TYPE {
        BASE64,
        BYTE_STRING
    }

    /**
     * The timeout runnable runs on the main thread. The observer also receives this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    private ClientInfo mClientInfo;
    private int mTimeoutInSec = TIMEOUT_DEFAULT_SEC;
    /**
     * Grows over calls. putAll keeps earlier keys and replaces values for keys given again.
     */
    private final Map<String, String> mMetaDataHeader = new HashMap<>();
    /**
     * Observer of the most recent request, kept so that cancel can reach it.
     */
    private RpcObserverBase mObserver;
    private boolean mIsCanceled = false;

    public void setClientInfo(ClientInfo clientInfo) {
        mClientInfo = clientInfo;
    }

    @Override
    public void setAdditionalMetaDataHeader(@NonNull Map<String, String> metaHeaderMap) {
        mMetaDataHeader.putAll(metaHeaderMap);
    }

    @Override
    public void request(Context context, AIDelegate.REQ_TYPE reqType, AIDelegate.RequestContent content, AIDelegate.Callback callback) {
        LogFilter.i(TAG, "@request, " + reqType);
        // Both kinds take the edit path. content must be an EditImageRequestContent, or
        // ClassCastException is thrown.
        if (reqType == AIDelegate.REQ_TYPE.REQ_TYPE_EDIT_IMG || reqType == AIDelegate.REQ_TYPE.REQ_TYPE_TXT_TO_IMG) {
            runEditImage(context, (EditImageRequestContent) content, callback);
        } else {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, "not supported request " + reqType, "0000");
        }
    }

    @Override
    public void runEditImage(@NonNull Context context, @NonNull EditImageRequestContent requestContent, @NonNull AIDelegate.Callback callback) {
        long startMs = System.currentTimeMillis();
        // Always BYTE_STRING. The same value goes to the maker and to the observer.
        REQUEST_DATA_TYPE dataType = REQUEST_DATA_TYPE.BYTE_STRING;
        GeneratedMessageV3 payload;
        // A sketch picks the sketch-guided edit, a prompt the text-guided one.
        if (requestContent instanceof SketchGuidedEditingRequestContent) {
            // The two subclass checks come before the prompt test, so a sketch or drawing content
            // with a prompt keeps its own payload. Only other contents with a non-empty prompt
            // become text-guided, and the rest become a plain edit.
            payload = SketchGuidedEditingRequestMaker.make(dataType, requestContent, requestContent.prompt);
        } else if (requestContent instanceof AIDrawingRequestContent) {
            payload = AIDrawingDataRequestMaker.make(dataType, requestContent, requestContent.prompt);
        } else if (!StringUtil.isNullOrEmpty(requestContent.prompt)) {
            TextGuidedEditingRequestContent textContent = new TextGuidedEditingRequestContent(requestContent);
            // The wrapper got a new logId from its own initializer, so the original id is copied
            // back to keep the log entries under one key.
            textContent.logId = requestContent.logId;
            payload = TextGuidedEditingRequestMaker.make(dataType, textContent, requestContent.prompt);
        } else {
            payload = EditDataRequestMaker.make(dataType, requestContent);
        }
        // A maker may return null, and nothing is sent in that case.
        if (payload == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_UNSUPPORTED_INPUT_CONTENTS, "request is not made", "0000");
            return;
        }

        // Without client info no token can be asked for, so only a stored address is usable.
        SCSConfiguration configuration = SCSConfiguration.getInstance();
        // requestContent is typed EditImageRequestContent, so when a subclass declares its own
        // useDev or useStg field, the parent field of that name is the one read here.
        boolean hasEndpoint = mClientInfo != null
                ? configuration.updateEndpoint(context, mClientInfo, requestContent.useDev, requestContent.useStg)
                : configuration.loadEndpoint(context);
        if (!hasEndpoint) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_AUTH_FAILED, "no server endpoint", "0000");
            return;
        }

        ScsVisionRequestBuilder builder = ScsVisionRequest.DEFAULT_INSTANCE.toBuilder();
        // The builder must be told which payload class it holds; payloadCase supplies that value.
        builder.payloadCase = payloadCase(payload);
        builder.payload = payload;

        // The request's headers go in a copy, so the access token never enters the shared
        // mMetaDataHeader.
        Map<String, String> headers = new HashMap<>(mMetaDataHeader);
        // The token is null when no updateEndpoint has succeeded in this process, and then the
        // header is left out.
        if (configuration.getAccessToken() != null) {
            headers.put("access-token", configuration.getAccessToken());
        }
        // Each request gets its own channel. It is handed to the observer together with the stub
        // built on it.
        ManagedChannel channel = SCSConfiguration.channelBuilder(configuration.getServerTarget()).build();
        Channel attachedChannel = ClientInterceptors.intercept(channel, LvmClientInterceptor.getInterceptor(headers, mClientInfo));
        ScsVisionStub stub = new ScsVisionStub(attachedChannel, CallOptions.DEFAULT);

        RpcObserverBase observer = new GrpcObserver();
        Runnable timeoutRunnable = () -> observer.notify(RpcObserverBase.NOTIFY.TIMEOUT);
        // Holding the lock across the check and the start means cancel either sees mObserver or
        // leaves the flag for this check.
        synchronized (mLock) {
            if (mIsCanceled) {
                // This channel was never handed to an observer, so it is shut down here.
                channel.shutdownNow();
                callback.onResponse(AIDelegate.Callback.RESULT_CODE.CANCEL, null);
                return;
            }
            mObserver = observer;
            // Multiplying by 1000L does the math in long, so large second counts do not overflow.
            // 70 becomes 70000 ms.
            mMainHandler.postDelayed(timeoutRunnable, mTimeoutInSec * 1000L);
            long toServerMs = System.currentTimeMillis();
            // Records the send time and the preparation time in ms since startMs under the
            // content's logId.
            Logger.getInstance().put(requestContent.logId, new LogLvmToServerTime().setParams(toServerMs, toServerMs - startMs));
            // The sender may be null for a BITMAP or null response type, and it is passed on as
            // is.
            observer.request(builder.build(), context, timeoutRunnable, callback, channel, mMainHandler, stub, toServerMs,
                    requestContent, mClientInfo, true, getResponseStrategy(requestContent.responseImageType), dataType);
        }
    }

    /**
     * Maps each payload class to the value stored in builder.payloadCase. A class not listed gives
     * 0.
     */
    private static int payloadCase(GeneratedMessageV3 payload) {
        if (payload instanceof EditRequest) {
            return 1;
        } else if (payload instanceof AIDrawingRequest) {
            return 2;
        } else if (payload instanceof TextGuidedEditingRequest) {
            return 4;
        }
        return payload instanceof SketchGuidedEditingRequest ? 5 : 0;
    }

    @Nullable
    @Override
    public ResponseSender getResponseStrategy(AIDelegate.RESPONSE_IMAGE_TYPE type) {
        if (type == AIDelegate.RESPONSE_IMAGE_TYPE.BASE64) {
            return new Base64Sender();
        } else if (type == AIDelegate.RESPONSE_IMAGE_TYPE.BYTE_ARRAY_JPEG_ENCODED) {
            return new ByteArrayJpegEncodedSender();
        }
        return null;
    }

    /** Stops the running request; its callback gets CANCEL. */
    @Override
    public void cancel() {
        synchronized (mLock) {
            mIsCanceled = true;
            if (mObserver != null) {
                mObserver.cancel();
            }
        }
    }

    @Override
    public void setTimeoutTime(int timeoutInSec) {
        // The timer is posted at start, so a new value applies only to requests started later.
        mTimeoutInSec = timeoutInSec;
    }
}
