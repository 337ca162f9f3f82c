package scsvision;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

/** Client stub of the scs.vision.ScsVision service: the channel and call options its calls use. */
public final class ScsVisionStub extends AbstractStub<ScsVisionStub> {
    public ScsVisionStub(Channel channel, CallOptions callOptions) {
        super(channel, callOptions);
    }

    @Override
    protected ScsVisionStub build(Channel channel, CallOptions callOptions) {
        return new ScsVisionStub(channel, callOptions);
    }
}
