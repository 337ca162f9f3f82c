/*
 * An immutable generative-edit request, copied from its builder and written in wire format. Field
 * 3 is the sample count as a varint and field 4 the service version string. toBuilder copies every
 * field back for rebuilding, and the empty default instance is the start point for parsing.
 */
package scsvision;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** scs.vision generative edit: base and mask image, sample count and optional service version. */
public final class EditRequest extends WireMessage {
    public static final EditRequest DEFAULT_INSTANCE = new EditRequest(new EditRequestBuilder());

    public final Image baseImage_;
    public final Image maskImage_;
    public final int sampleCount_;
    /**
     * Never null when built by EditRequestBuilder, which starts it at an empty string; writeFields
     * calls isEmpty on it.
     */
    public final String serviceVersion_;

    EditRequest(EditRequestBuilder builder) {
        baseImage_ = builder.baseImage_;
        maskImage_ = builder.maskImage_;
        sampleCount_ = builder.sampleCount_;
        serviceVersion_ = builder.serviceVersion_;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        if (baseImage_ != null) {
            out.writeMessage(1, baseImage_);
        }
        if (maskImage_ != null) {
            out.writeMessage(2, maskImage_);
        }
        // A zero count or empty version is omitted, and a reading builder starts at the same zero
        // and empty string, so a round trip gives back equal values.
        if (sampleCount_ != 0) {
            out.writeInt32(3, sampleCount_);
        }
        if (!serviceVersion_.isEmpty()) {
            out.writeString(4, serviceVersion_);
        }
    }

    @Override
    public EditRequestBuilder toBuilder() {
        EditRequestBuilder builder = new EditRequestBuilder();
        builder.baseImage_ = baseImage_;
        builder.maskImage_ = maskImage_;
        builder.sampleCount_ = sampleCount_;
        builder.serviceVersion_ = serviceVersion_;
        return builder;
    }

    @Override
    public EditRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
