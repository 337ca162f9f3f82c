/*
 * An immutable drawing request. It is copied field by field from its builder and written in
 * protobuf wire format by writeFields. toBuilder copies the four fields back, so a request can be
 * changed and rebuilt. The default instance, built from an empty builder, is the template that
 * parsing starts from.
 */
package scsvision;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** scs.vision drawing request: base and mask image, prompt and sample count. */
public final class AIDrawingRequest extends WireMessage {
    /**
     * Built from an empty builder, so both images are null, the prompt is empty and the sample
     * count is 0; writeFields then writes nothing for it.
     */
    public static final AIDrawingRequest DEFAULT_INSTANCE = new AIDrawingRequest(new AIDrawingRequestBuilder());

    public final Image baseImage_;
    public final Image maskImage_;
    public final String prompt_;
    public final int sampleCount_;

    AIDrawingRequest(AIDrawingRequestBuilder builder) {
        baseImage_ = builder.baseImage_;
        maskImage_ = builder.maskImage_;
        prompt_ = builder.prompt_;
        sampleCount_ = builder.sampleCount_;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // A null image, an empty prompt or a zero count is left off the wire, and a reading
        // builder starts at those same values, so leaving them out loses nothing.
        if (baseImage_ != null) {
            out.writeMessage(1, baseImage_);
        }
        if (maskImage_ != null) {
            out.writeMessage(2, maskImage_);
        }
        if (!prompt_.isEmpty()) {
            out.writeString(3, prompt_);
        }
        if (sampleCount_ != 0) {
            out.writeInt32(4, sampleCount_);
        }
    }

    @Override
    public AIDrawingRequestBuilder toBuilder() {
        AIDrawingRequestBuilder builder = new AIDrawingRequestBuilder();
        builder.baseImage_ = baseImage_;
        builder.maskImage_ = maskImage_;
        builder.prompt_ = prompt_;
        builder.sampleCount_ = sampleCount_;
        return builder;
    }

    @Override
    public AIDrawingRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
