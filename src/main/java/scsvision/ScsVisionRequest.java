/*
 * A request carrying one payload chosen by payloadCase, which is also the field number it is
 * written under. Case 3 is a cancel flag held as a Boolean; the other cases hold a message.
 * toBuilder copies the case and payload together, so the pair stays matched.
 */
package scsvision;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;

import java.io.IOException;

/**
 * One message to the vision service. The payload is one of: 1 EditRequest, 2 AIDrawingRequest,
 * 3 cancel (Boolean), 4 TextGuidedEditingRequest, 5 SketchGuidedEditingRequest.
 */
public final class ScsVisionRequest extends WireMessage {
    public static final ScsVisionRequest DEFAULT_INSTANCE = new ScsVisionRequest(new ScsVisionRequestBuilder());

    public final int payloadCase;
    public final Object payload;

    ScsVisionRequest(ScsVisionRequestBuilder builder) {
        payloadCase = builder.payloadCase;
        payload = builder.payload;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // A bool cannot go through writeMessage, so case 3 is written with writeBool. Any other
        // nonzero case is written as a message under its own number, for example case 2 as an
        // AIDrawingRequest in field 2. Case 0 writes nothing.
        if (payloadCase == 3) {
            out.writeBool(3, (Boolean) payload);
        } else if (payloadCase != 0) {
            out.writeMessage(payloadCase, (MessageLite) payload);
        }
    }

    @Override
    public ScsVisionRequestBuilder toBuilder() {
        ScsVisionRequestBuilder builder = new ScsVisionRequestBuilder();
        builder.payloadCase = payloadCase;
        builder.payload = payload;
        return builder;
    }

    @Override
    public ScsVisionRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
