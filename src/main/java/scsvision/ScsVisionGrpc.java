package scsvision;

import io.grpc.MethodDescriptor;

/** The scs.vision.ScsVision service: its methods, made on first use by the observers. */
public final class ScsVisionGrpc {
    public static final String SERVICE_NAME = "scs.vision.ScsVision";

    public static volatile MethodDescriptor<ScsVisionRequest, ScsVisionResponse> scsVisionStreamMethod;
    public static volatile MethodDescriptor<ScsVisionRequest, ScsVisionResponse> scsVisionUnaryMethod;

    private ScsVisionGrpc() {
    }
}
