/*
 * The base of the hand-written messages. Writing goes through the subclass's writeFields, both for
 * writeTo and for measuring getSerializedSize. Parsing starts from the default instance, takes a
 * builder from toBuilder, fills it through mergeFrom and finishes with buildPartial. readMessage
 * does the same for nested messages.
 */
package scsvision;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Base of the hand-written service messages: each message writes its fields in protobuf wire
 * format and reads them back through its builder. There are no descriptors, so reflection-based
 * calls (getAllFields, text format) are not available.
 */
public abstract class WireMessage extends GeneratedMessageV3 {
    /**
     * -1 means not yet measured. The cached size stays correct because every shown subclass keeps
     * its fields final.
     */
    private int mSerializedSize = -1;

    protected abstract void writeFields(CodedOutputStream out) throws IOException;

    @Override
    public abstract WireBuilder<?> toBuilder();

    @Override
    public abstract WireMessage getDefaultInstanceForType();

    @Override
    public WireBuilder<?> newBuilderForType() {
        // A builder copied from the default instance, so it starts with the empty field values.
        return getDefaultInstanceForType().toBuilder();
    }

    @Override
    protected WireBuilder<?> newBuilderForType(BuilderParent parent) {
        return newBuilderForType();
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        throw new UnsupportedOperationException("hand-written message without descriptor");
    }

    @Override
    public boolean isInitialized() {
        // None of the messages has required fields, so build and buildPartial give the same
        // result.
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        writeFields(out);
    }

    @Override
    public int getSerializedSize() {
        // The size is found by encoding into a byte buffer and counting the bytes. writeMessage
        // asks nested messages for their size as a length prefix, so caching spares re-encoding
        // them.
        if (mSerializedSize < 0) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                writeFields(out);
                // CodedOutputStream buffers internally, so without flush bytes.size() would count
                // too few bytes.
                out.flush();
                mSerializedSize = bytes.size();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mSerializedSize;
    }

    @Override
    public Parser<? extends WireMessage> getParserForType() {
        WireMessage defaultInstance = getDefaultInstanceForType();
        return new AbstractParser<WireMessage>() {
            @Override
            public WireMessage parsePartialFrom(CodedInputStream in, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
                try {
                    // Each parse starts from a new builder copied from the default instance, so
                    // separate parses share no builder state.
                    return defaultInstance.toBuilder().mergeFrom(in, registry).buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e);
                }
            }
        };
    }

    /** Reads one length-delimited sub-message of the type of defaultInstance. */
    @SuppressWarnings("unchecked")
    public static <M extends WireMessage> M readMessage(CodedInputStream in, M defaultInstance) throws IOException {
        WireBuilder<?> builder = defaultInstance.toBuilder();
        // CodedInputStream.readMessage reads the length prefix, limits input to that many bytes
        // and calls builder.mergeFrom, whose loop ends when readTag returns 0 at the limit.
        in.readMessage(builder, ExtensionRegistryLite.getEmptyRegistry());
        // The cast holds because each shown default instance's toBuilder gives a builder whose
        // buildPartial makes the same message type.
        return (M) builder.buildPartial();
    }
}
