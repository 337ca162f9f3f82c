/*
 * Runs one unary gRPC call to the vision service and routes its outcome through the shared
 * delegates of RpcObserverBase. request checks the channel and stub. It then builds a
 * StreamObserver whose callbacks hold mLock and forward to onNextDelegate, onCompleteDelegate or
 * onErrorDelegate, stores it in mObserver, and starts the call through ClientCalls.asyncUnaryCall.
 * cancel and notify use the same lock and the flags mIsCanceled and mServerResponseTimeout as
 * those callbacks, so a cancel or timeout recorded first is seen by any later callback. notify can
 * only raise an error after request has set mObserver.
 */
package com.samsung.android.lvmmanager.ai.direct;

import scsvision.ScsVisionGrpc;
import scsvision.ScsVisionRequest;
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

public class UnaryRpcObserver extends RpcObserverBase {
    private static final String TAG = "UnaryRpcObserver";

    @Override
    public void cancel() {
        // The flag is set under mLock, so any callback that starts afterwards passes mIsCanceled
        // as true to its delegate. Nothing here stops the gRPC call itself.
        synchronized(mLock) {
            LogFilter.i(TAG, "@cancel");
            this.mIsCanceled = true;
        }
    }

    @Override
    public void notify(NOTIFY notify) {
        synchronized(mLock) {
            LogFilter.i(TAG, "@notify, " + notify);
            // Only TIMEOUT is acted on; any other NOTIFY value is logged and ignored.
            if (notify == NOTIFY.TIMEOUT) {
                // The flag must be set before onError runs, because onError copies
                // mServerResponseTimeout into isTimedOut. Java monitors are reentrant, so the
                // nested synchronized block in onError runs on this thread without deadlock.
                this.mServerResponseTimeout = true;

                // mObserver stays null until request has passed its null checks. A timeout before
                // that, or after a request that returned early, only logs.
                if (this.mObserver != null) {
                    this.mObserver.onError(new Throwable("timeout"));
                } else {
                    LogFilter.i(TAG, "@notify, observer is null");
                }
            }
        }
    }

    @Override
    public void request(
            ScsVisionRequest request,
            @NonNull Context context,
            @NonNull Runnable timeoutRunnable,
            @NonNull AIDelegate.Callback callback,
            @Nullable ManagedChannel channel,
            @NonNull Handler timeoutHandler,
            @Nullable ScsVisionStub stubConfig,
            long requestTime,
            @NonNull EditImageRequestContent mutableContent,
            @NonNull ClientInfo clientInfo,
            boolean useFailOver,
            @Nullable ResponseSender sender,
            @NonNull SCSAccessServer.REQUEST_DATA_TYPE requestDataType) {

        LogFilter.i(TAG, "@request");

        // Both null checks report ERROR_WRONG_RESPONSE with code "0000" and return before
        // mObserver is assigned, so an earlier observer stays in place.
        if (channel == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "message channel is null", "0000");
            return;
        }

        if (stubConfig == null) {
            Utils.sendErrorCallback(TAG, callback, AIDelegate.ERROR_TYPE.ERROR_WRONG_RESPONSE, "stub is null", "0000");
            return;
        }

        // A new list is made for each request and passed to both onNextDelegate and
        // onCompleteDelegate, so both callbacks of this call work on the same list.
        ArrayList<ImageResponse> resultResponses = new ArrayList<>();

        this.mObserver = new StreamObserver<ScsVisionResponse>() {
            // These two-level chunk maps belong to this observer, so each request starts with
            // empty maps. All three callbacks pass them to the delegates, which decide how they
            // are filled and read.
            Map<Integer, Map<Integer, String>> b64ChunksMap = new HashMap<>();
            Map<Integer, Map<Integer, ByteString >> byteStringChunksMap = new HashMap<>();

            // Starts false and is set only in onError, from mServerResponseTimeout. onCompleted
            // passes the current value, so it reports a timeout only if onError ran earlier on
            // this observer.
            volatile boolean isTimedOut = false;

            @Override
            public void onError(Throwable error) {
                synchronized(mLock) {
                    LogFilter.e(TAG, "@onError.unary " + error.getMessage());
                    // mIsCanceled and isTimedOut are read under mLock and passed by value, so the
                    // delegate works on a snapshot taken at this moment.
                    isTimedOut = mServerResponseTimeout;

                    onErrorDelegate(
                            error,
                            context,
                            timeoutRunnable,
                            callback,
                            channel,
                            timeoutHandler,
                            mIsCanceled,
                            isTimedOut,
                            b64ChunksMap,
                            byteStringChunksMap,
                            useFailOver,
                            clientInfo,
                            mutableContent);
                }
            }

            @Override
            public void onCompleted() {
                synchronized(mLock) {
                    LogFilter.i(TAG, "@onCompleted.unary");
                    onCompleteDelegate(
                            timeoutRunnable,
                            callback,
                            channel,
                            resultResponses,
                            timeoutHandler,
                            mutableContent,
                            mIsCanceled,
                            isTimedOut,
                            b64ChunksMap,
                            byteStringChunksMap,
                            requestTime,
                            sender,
                            requestDataType);
                }
            }

            @Override
            public void onNext(ScsVisionResponse aiModelResponse) {
                synchronized(mLock) {
                    LogFilter.i(TAG, "@onNext.unary");
                    onNextDelegate(
                            aiModelResponse,
                            b64ChunksMap,
                            byteStringChunksMap,
                            resultResponses,
                            requestDataType,
                            mutableContent);
                }
            }
        };

        LogFilter.i(TAG, "@request, send to start unary");
        // The call receives this local reference, so a later request that reassigns mObserver does
        // not redirect this call's callbacks.
        StreamObserver<ScsVisionResponse> responseObserver = this.mObserver;

        // Lazily create the unary method descriptor once (double-checked locking)
        MethodDescriptor<ScsVisionRequest, ScsVisionResponse> method = ScsVisionGrpc.scsVisionUnaryMethod;
        if (method == null) {
            synchronized (ScsVisionGrpc.class) {
                method = ScsVisionGrpc.scsVisionUnaryMethod;
                if (method == null) {
                    MethodDescriptor.MethodType methodType = MethodDescriptor.MethodType.UNARY;
                    // generateFullMethodName joins service and method with a slash, giving
                    // "scs.vision.ScsVision/ScsVisionUnary". The marshallers parse and serialize
                    // with the lite protobuf default instances.
                    String fullMethodName = MethodDescriptor.generateFullMethodName("scs.vision.ScsVision", "ScsVisionUnary");
                    MethodDescriptor.Marshaller<ScsVisionRequest> requestMarshaller = ProtoLiteUtils.marshaller(ScsVisionRequest.DEFAULT_INSTANCE);
                    MethodDescriptor.Marshaller<ScsVisionResponse> responseMarshaller = ProtoLiteUtils.marshaller(ScsVisionResponse.DEFAULT_INSTANCE);
                    method = ScsVisionGrpc.scsVisionUnaryMethod = MethodDescriptor.<ScsVisionRequest, ScsVisionResponse>newBuilder()
                            .setType(methodType).setFullMethodName(fullMethodName).setRequestMarshaller(requestMarshaller)
                            .setResponseMarshaller(responseMarshaller).setSampledToLocalTracing(true).build();
                }
            }
        }

        // The call is created on the stub's own channel with the stub's call options. The channel
        // parameter is only null-checked and handed to the error and completion delegates.
        ClientCall<ScsVisionRequest, ScsVisionResponse> call = stubConfig.getChannel().newCall(method, stubConfig.getCallOptions());
        Preconditions.checkNotNull(responseObserver, "responseObserver");
        // Sending exactly one request and then half-closing is what makes this exchange unary; if
        // sending fails, the call is cancelled with the cause.
        ClientCalls.asyncUnaryCall(call, request, responseObserver);
    }
}
