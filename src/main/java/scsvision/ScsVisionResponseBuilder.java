/*
 * Decodes a response: only field 1 as a length-delimited message (tag 1<<3|2 = 10) is read; any
 * other tag returns false and mergeFrom skips it.
 */
package scsvision;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/** Builder of ScsVisionResponse. */
public final class ScsVisionResponseBuilder extends WireBuilder<ScsVisionResponseBuilder> {
    public ImageResult result;

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        if (tag == ((1 << 3) | 2)) {
            // A repeated field 1 replaces the earlier result with a freshly read one.
            result = WireMessage.readMessage(in, ImageResult.DEFAULT_INSTANCE);
            return true;
        }
        return false;
    }

    @Override
    public ScsVisionResponse buildPartial() {
        return new ScsVisionResponse(this);
    }

    @Override
    public ScsVisionResponse getDefaultInstanceForType() {
        return ScsVisionResponse.DEFAULT_INSTANCE;
    }
}
