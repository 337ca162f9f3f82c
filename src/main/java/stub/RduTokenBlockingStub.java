/*
 * A gRPC blocking stub for the unary RequestToken call of scs.rdu.RduToken. The method descriptor
 * pairs protobuf-lite marshallers for the request and response types. requestToken blocks the
 * calling thread until the response or an error arrives.
 */
package stub;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;

import proto.RduTokenRequest;
import proto.RduTokenResponse;

/** Blocking client of the RDU token service (scs.rdu.RduToken). */
public final class RduTokenBlockingStub extends AbstractStub<RduTokenBlockingStub> {
    public static final MethodDescriptor<RduTokenRequest, RduTokenResponse> REQUEST_TOKEN_METHOD =
            MethodDescriptor.<RduTokenRequest, RduTokenResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.UNARY)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName("scs.rdu.RduToken", "RequestToken"))
                    .setRequestMarshaller(ProtoLiteUtils.marshaller(RduTokenRequest.DEFAULT_INSTANCE))
                    .setResponseMarshaller(ProtoLiteUtils.marshaller(RduTokenResponse.DEFAULT_INSTANCE))
                    .build();

    public RduTokenBlockingStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }

    public RduTokenResponse requestToken(RduTokenRequest request) {
        // This uses the stub's own channel and call options, so options set through AbstractStub's
        // with-methods apply to the call.
        return ClientCalls.blockingUnaryCall(getChannel(), REQUEST_TOKEN_METHOD, getCallOptions(), request);
    }

    @Override
    protected RduTokenBlockingStub build(Channel channel, CallOptions callOptions) {
        // AbstractStub calls this to build the copies its with-methods return.
        return new RduTokenBlockingStub(channel, callOptions);
    }
}
