package scsvision;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

import java.io.IOException;

/**
 * Builder side of WireMessage: public fields set by the callers, read back from the wire field by
 * field.
 */
public abstract class WireBuilder<B extends WireBuilder<B>> extends GeneratedMessageV3.Builder<B> {

    /** Reads the field of this tag; returns false for a field this message does not know. */
    protected abstract boolean readField(int tag, CodedInputStream in) throws IOException;

    @Override
    public abstract WireMessage buildPartial();

    @Override
    public abstract WireMessage getDefaultInstanceForType();

    @Override
    public WireMessage build() {
        return buildPartial();
    }

    @Override
    @SuppressWarnings("unchecked")
    public B mergeFrom(CodedInputStream in, ExtensionRegistryLite registry) throws IOException {
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            if (!readField(tag, in)) {
                in.skipField(tag);
            }
        }
        return (B) this;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        throw new UnsupportedOperationException("hand-written message without descriptor");
    }
}
