/*
 * Parses a request field by field: each tag goes to readField, and buildPartial then snapshots
 * duid_ into a new RduTokenRequest.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import scsvision.WireBuilder;

import java.io.IOException;

/** Builder of RduTokenRequest; bit 1 of bitField0_ marks duid_ set. */
public final class RduTokenRequestBuilder extends WireBuilder<RduTokenRequestBuilder> {
    public int bitField0_;
    public String duid_ = "";

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        // Tag 10 is field 1 with wire type 2, a length-delimited string. Any other tag returns
        // false and is not handled here.
        if (tag == ((1 << 3) | 2)) {
            duid_ = in.readStringRequireUtf8();
            return true;
        }
        return false;
    }

    @Override
    public RduTokenRequest buildPartial() {
        return new RduTokenRequest(this);
    }

    @Override
    public RduTokenRequest getDefaultInstanceForType() {
        return RduTokenRequest.DEFAULT_INSTANCE;
    }
}
