/*
 * Wraps one ImageResult as field 1. getResult never returns null, and writeFields writes nothing
 * when no result was read.
 */
package scsvision;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** One message from the vision service: a result chunk. */
public final class ScsVisionResponse extends WireMessage {
    public static final ScsVisionResponse DEFAULT_INSTANCE = new ScsVisionResponse(new ScsVisionResponseBuilder());

    public final ImageResult result;

    ScsVisionResponse(ScsVisionResponseBuilder builder) {
        result = builder.result;
    }

    public ImageResult getResult() {
        // Returns the empty default result instead of null, so getResult().getImage() can be
        // called on a response that carried no result.
        return result == null ? ImageResult.DEFAULT_INSTANCE : result;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        if (result != null) {
            out.writeMessage(1, result);
        }
    }

    @Override
    public ScsVisionResponseBuilder toBuilder() {
        ScsVisionResponseBuilder builder = new ScsVisionResponseBuilder();
        builder.result = result;
        return builder;
    }

    @Override
    public ScsVisionResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
