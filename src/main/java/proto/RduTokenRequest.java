/*
 * Carries one device id string as protobuf field 1. RduTokenRequestBuilder parses it, buildPartial
 * copies the builder's value into this immutable message, and toBuilder copies it back out for
 * changes.
 */
package proto;

import com.google.protobuf.CodedOutputStream;

import scsvision.WireMessage;

import java.io.IOException;

/** Token request to the RDU token service: the device id. */
public final class RduTokenRequest extends WireMessage {
    public static final RduTokenRequest DEFAULT_INSTANCE = new RduTokenRequest(new RduTokenRequestBuilder());

    public final String duid_;

    RduTokenRequest(RduTokenRequestBuilder builder) {
        duid_ = builder.duid_;
    }

    @Override
    protected void writeFields(CodedOutputStream out) throws IOException {
        // An empty id is left off the wire, so a reader keeps its starting empty string.
        if (!duid_.isEmpty()) {
            out.writeString(1, duid_);
        }
    }

    @Override
    public RduTokenRequestBuilder toBuilder() {
        RduTokenRequestBuilder builder = new RduTokenRequestBuilder();
        builder.duid_ = duid_;
        return builder;
    }

    @Override
    public RduTokenRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
