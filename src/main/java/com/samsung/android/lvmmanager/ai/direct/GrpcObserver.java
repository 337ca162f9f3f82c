/*
 * Opens a bidirectional gRPC stream for a vision request and routes its responses into the
 * delegate methods of RpcObserverBase. request builds or reuses the stream method descriptor,
 * starts the call, keeps the outgoing observer in mObserver and sends the first request. Incoming
 * onNext, onError and onCompleted each run under mLock, as do cancel and notify, so all of them
 * see the same mIsCanceled and mServerResponseTimeout flags. cancel and notify act on mObserver,
 * so they only reach the server after request has assigned it.
 */
package com.samsung.android.lvmmanager.ai.direct;

import scsvision.ScsVisionGrpc;
import scsvision.ScsVisionRequest;
import scsvision.ScsVisionRequestBuilder;
import scsvision.ScsVisionResponse;
import scsvision.ScsVisionStub;

import io.grpc.ClientCall;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.google.protobuf.ByteString;
import com.samsung.android.lvmmanager.ai.AIDelegate;
import com.samsung.android.lvmmanager.ai.response.ImageResponse;
import com.samsung.android.lvmmanager.ai.response.ResponseSender;
import com.samsung.android.lvmmanager.ai.type.ClientInfo;
import com.samsung.android.lvmmanager.ai.type.EditImageRequestContent;
import com.samsung.android.lvmmanager.utils.LogFilter;
import com.samsung.android.lvmmanager.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the gRPC stream observer that manages the rpc.
 */
public class GrpcObserver extends RpcObserverBase {

    private final static String TAG = "GrpcObserver";

    /**
     * Cancel the current LVM job.
     */
    @Override
    public void cancel() {
        synchronized (mLock) {
            LogFilter.i(TAG, "@cancel");

            // The flag is set before the message goes out, so a later onError or onCompleted
            // passes the canceled state to its delegate.
            mIsCanceled = true;
            try {
                // Starting from the default instance means that only the payload fields set below
                // differ from an empty request.
                ScsVisionRequestBuilder builder = ScsVisionRequest.DEFAULT_INSTANCE.toBuilder();
                builder.payloadCase = 3;
                builder.payload = Boolean.TRUE;
                mObserver.onNext(builder.build());
            } catch (Exception e) {
                // Any failure while sending is only logged; mIsCanceled stays true either way.
                LogFilter.e(TAG, "@cancel, " + e.getMessage());
            }
        }
    }

    /**
     * Handles a request state notification; on TIMEOUT the stream is failed.
     * @param notify the notified state
     */
    @Override
    public void notify(NOTIFY notify) {
        synchronized (mLock) {
            LogFilter.i(TAG, "@notify, " + notify);
            if (notify == NOTIFY.TIMEOUT) {
                // The flag is set before the stream is failed, because the response observer's
                // onError copies it into isTimedOut when it runs.
                mServerResponseTimeout = true;

                if (mObserver != null) {
                    // Calling onError on the outgoing observer cancels the gRPC call, which in
                    // turn delivers an error to the response observer created in request.
                    mObserver.onError(new Throwable("timeout"));
                } else {
                    LogFilter.i(TAG, "@notify, observer is null");
                }
            }
        }
    }

    /**
     * Creates the gRPC call for the stream to the LVM,
     * sets the callback to receive the stream,
     * and transmits the current request parameter to the server.
     *
     * @param reqBuilder the request to send
     * @param requestMs request time to measure elapsed time
     * @param mutableContent editImage request content instance
     * @param clientInfo info of the service client app
     * @param fallbackEnable whether the fail-over option is enabled
     * @param responseSender the response sender instance
     * @param requestDataType type of the request data
     */
    @Override
    public void request(ScsVisionRequest reqBuilder, @NonNull Context context, @NonNull Runnable timeoutTask, @NonNull AIDelegate.Callback callback,
                        @Nullable ManagedChannel messageChannel, @NonNull Handler timeoutHandler, @Nullable ScsVisionStub localStub,
                        long requestMs, @NonNull EditImageRequestContent mutableContent, @NonNull ClientInfo clientInfo,
                        boolean fallbackEnable, @Nullable ResponseSender responseSender, @NonNull SCSAccessServer.REQUEST_DATA_TYPE requestDataType) {
        LogFilter.i(TAG, "@request");

        // No stream is started and the callback gets the error instead. The same happens when the
        // stub is null.
        if (messageChannel == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "message channel is null", "0000");
            return;
        }

        if (localStub == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "stub is null", "0000");
            return;
        }
        // This list collects results across every onNext call and is handed to onCompleteDelegate
        // at the end of the stream.
        ArrayList<ImageResponse> resultResponses = new ArrayList<>();

        // observer for the response stream
        StreamObserver<ScsVisionResponse> streamObserver = new StreamObserver<ScsVisionResponse>() {
            // These two chunk maps live as long as this stream and are passed to every delegate,
            // so partial chunks from several responses can be joined.
            final Map<Integer, Map<Integer, String>> b64ChunksMap  = new HashMap<>();
            final Map<Integer, Map<Integer, ByteString>> byteStringChunksMap = new HashMap<>();
            // Only onError updates this value, so onCompleted passes false unless an error was
            // seen on this stream first.
            volatile boolean isTimedOut = false;

            @Override
            public void onNext(ScsVisionResponse respBuilder) {
                // gRPC invokes these callbacks on its own threads. Holding mLock keeps them from
                // interleaving with cancel, notify and each other.
                synchronized (mLock) {
                    LogFilter.i(TAG, "@onNext");
                    onNextDelegate(respBuilder, b64ChunksMap, byteStringChunksMap, resultResponses, requestDataType, mutableContent);
                }
            }

            @Override
            public void onError(Throwable t) {
                synchronized (mLock) {
                    LogFilter.e(TAG, "@onError " + t.getMessage());
                    // A timeout reported by notify is read here, so onErrorDelegate can tell a
                    // timeout apart from other errors.
                    isTimedOut = mServerResponseTimeout;

                    // call error delegate
                    onErrorDelegate(t, context, timeoutTask, callback, messageChannel, timeoutHandler,
                            mIsCanceled, isTimedOut, b64ChunksMap, byteStringChunksMap, fallbackEnable, clientInfo, mutableContent);
                }
            }

            @Override
            public void onCompleted() {
                synchronized (mLock) {
                    LogFilter.i(TAG, "@onCompleted");

                    // call complete delegate
                    onCompleteDelegate(timeoutTask, callback, messageChannel, resultResponses,
                            timeoutHandler, mutableContent, mIsCanceled, isTimedOut, b64ChunksMap, byteStringChunksMap, requestMs, responseSender, requestDataType);
                }
            }
        };
        // lazily create the bidirectional stream method descriptor
        MethodDescriptor<ScsVisionRequest, ScsVisionResponse> streamMethod = ScsVisionGrpc.scsVisionStreamMethod;
        // Double-checked locking builds the descriptor once and caches it in the shared static
        // field. The second check inside the lock stops two threads from both building it.
        if (streamMethod == null) {
            synchronized (ScsVisionGrpc.class) {
                streamMethod = ScsVisionGrpc.scsVisionStreamMethod;
                if (streamMethod == null) {
                    MethodDescriptor.MethodType methodType = MethodDescriptor.MethodType.BIDI_STREAMING;
                    String fullMethodName = MethodDescriptor.generateFullMethodName("scs.vision.ScsVision", "ScsVisionStream");
                    MethodDescriptor.Marshaller<ScsVisionRequest> requestMarshaller = ProtoLiteUtils.marshaller(ScsVisionRequest.DEFAULT_INSTANCE);
                    MethodDescriptor.Marshaller<ScsVisionResponse> responseMarshaller = ProtoLiteUtils.marshaller(ScsVisionResponse.DEFAULT_INSTANCE);
                    streamMethod = ScsVisionGrpc.scsVisionStreamMethod = MethodDescriptor.<ScsVisionRequest, ScsVisionResponse>newBuilder()
                            .setType(methodType).setFullMethodName(fullMethodName).setRequestMarshaller(requestMarshaller)
                            .setResponseMarshaller(responseMarshaller).setSampledToLocalTracing(true).build();
                }
            }
        }
        // The call uses the stub's channel and call options. messageChannel is only checked above
        // and passed on to the delegates.
        ClientCall<ScsVisionRequest, ScsVisionResponse> call = localStub.getChannel().newCall(streamMethod, localStub.getCallOptions());
        Preconditions.checkNotNull(streamObserver, "responseObserver");
        // This starts the call and returns the observer used to send requests. Responses arrive on
        // streamObserver.
        StreamObserver<ScsVisionRequest> reqObserver = ClientCalls.asyncBidiStreamingCall(call, streamObserver);

        LogFilter.i(TAG, "@request, send to start stream");
        // send the initial request to start the stream
        mObserver = reqObserver;
        reqObserver.onNext(reqBuilder);
    }
}
