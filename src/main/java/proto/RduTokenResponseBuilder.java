/*
 * Fills the four response strings from parsed tags and hands them to a new RduTokenResponse in
 * buildPartial; unset strings stay empty.
 */
package proto;

import com.google.protobuf.CodedInputStream;

import scsvision.WireBuilder;

import java.io.IOException;

/** Builder of RduTokenResponse. */
public final class RduTokenResponseBuilder extends WireBuilder<RduTokenResponseBuilder> {
    public String accessToken = "";
    public String serverUrl = "";
    public String createTime = "";
    public String expiredTime = "";

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        // Each tag is the field number shifted left three bits with wire type 2, for example 18
        // for field 2. A repeated field overwrites the earlier value, and unknown tags return
        // false.
        switch (tag) {
            case (1 << 3) | 2: accessToken = in.readStringRequireUtf8(); return true;
            case (2 << 3) | 2: serverUrl = in.readStringRequireUtf8(); return true;
            case (3 << 3) | 2: createTime = in.readStringRequireUtf8(); return true;
            case (4 << 3) | 2: expiredTime = in.readStringRequireUtf8(); return true;
            default: return false;
        }
    }

    @Override
    public RduTokenResponse buildPartial() {
        return new RduTokenResponse(this);
    }

    @Override
    public RduTokenResponse getDefaultInstanceForType() {
        return RduTokenResponse.DEFAULT_INSTANCE;
    }
}
