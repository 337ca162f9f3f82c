/*
 * Reads an edit request from the wire one tag at a time, under WireBuilder.mergeFrom, and passes
 * the fields to EditRequest's constructor.
 */
package scsvision;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.SingleFieldBuilderV3;

import java.io.IOException;

/** Builder of EditRequest; bitField0_ marks the fields set (1 base, 2 mask, 4 sample count, 0x10 version). */
public final class EditRequestBuilder extends WireBuilder<EditRequestBuilder> {
    public int bitField0_;
    public Image baseImage_;
    public SingleFieldBuilderV3 baseImageBuilder_;
    public Image maskImage_;
    public SingleFieldBuilderV3 maskImageBuilder_;
    public int sampleCount_;
    public String serviceVersion_ = "";

    @Override
    protected boolean readField(int tag, CodedInputStream in) throws IOException {
        switch (tag) {
            // The tags here are base 1<<3|2 = 10, mask 18, sample count as a varint 3<<3 = 24, and
            // version 4<<3|2 = 34.
            case (1 << 3) | 2: baseImage_ = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case (2 << 3) | 2: maskImage_ = WireMessage.readMessage(in, Image.DEFAULT_INSTANCE); return true;
            case 3 << 3: sampleCount_ = in.readInt32(); return true;
            case (4 << 3) | 2: serviceVersion_ = in.readStringRequireUtf8(); return true;
            // Unknown numbers, or known numbers with another wire type, return false so that
            // mergeFrom skips them.
            default: return false;
        }
    }

    @Override
    public EditRequest buildPartial() {
        return new EditRequest(this);
    }

    @Override
    public EditRequest getDefaultInstanceForType() {
        return EditRequest.DEFAULT_INSTANCE;
    }
}
