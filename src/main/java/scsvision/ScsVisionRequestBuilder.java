/*
 * Reads a request's single payload. Fields 1 to 5 each decode to their own type, and the last one
 * read decides both the payload and its case.
 */
package scsvision;

import com.google.protobuf.CodedInputStream;

import proto.SketchGuidedEditingRequest;
import proto.TextGuidedEditingRequest;

import java.io.IOException;

/** Builder of ScsVisionRequest. */
public final class ScsVisionRequestBuilder extends WireBuilder<ScsVisionRequestBuilder> {
    public int payloadCase;
    public Object payload;

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        // The switch uses only the field number and drops the 3 wire-type bits, so field numbers 1
        // to 5 are read as their expected types whatever wire type their tag carries.
        int number = tag >>> 3;
        switch (number) {
            case 1: payload = WireMessage.readMessage(in, EditRequest.DEFAULT_INSTANCE); break;
            case 2: payload = WireMessage.readMessage(in, AIDrawingRequest.DEFAULT_INSTANCE); break;
            case 3: payload = in.readBool(); break;
            case 4: payload = WireMessage.readMessage(in, TextGuidedEditingRequest.DEFAULT_INSTANCE); break;
            case 5: payload = WireMessage.readMessage(in, SketchGuidedEditingRequest.DEFAULT_INSTANCE); break;
            default: return false;
        }
        // Set only after a successful read, so an unknown field leaves the previous payload and
        // case as they were; a later known field replaces both together.
        payloadCase = number;
        return true;
    }

    @Override
    public ScsVisionRequest build() {
        return buildPartial();
    }

    @Override
    public ScsVisionRequest buildPartial() {
        return new ScsVisionRequest(this);
    }

    @Override
    public ScsVisionRequest getDefaultInstanceForType() {
        return ScsVisionRequest.DEFAULT_INSTANCE;
    }
}
